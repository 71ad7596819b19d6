package com.nortaria.lib.dm.game;

/**
 * A teleporter: word 1 holds the destination x (bits 0-4) and y (bits 5-9), the rotation (bits
 * 10-11, quarter turns), the rotation type (bit 12, absolute), the scope (bits 13-14) and the
 * sound (bit 15); word 2 the destination map (bits 8-15).
 */
public class Teleporter extends DMItem {
    private static final String[] SCOPES = {"Items", "Creatures", "Items_Party", "All"};
    private int mWord2 = 0;

    public Teleporter(int pWord1, int pWord2) {
        super(pWord1);
        mWord2 = pWord2;
    }

    public String getXMLname() {
        return "teleporter";
    }

    /**
     * The low byte of word 2, kept as a number since only bits 8-15 are given a meaning.
     */
    public int getWord_2_Bits_0_7() {
        return getBits(mWord2, 0, 8);
    }

    public int getDestMap() {
        return getBits(mWord2, 8, 8);
    }

    public int getDestMap_X() {
        return getBits(mWord1, 0, 5);
    }

    public int getDestMap_Y() {
        return getBits(mWord1, 5, 5);
    }

    public String getRotationStr() {
        // Quarter turns in degrees: bits 10-11 of 3 give "270".
        return String.valueOf(getBits(mWord1, 10, 2) * 90);
    }

    public String getRotationTypeStr() {
        return getBits(mWord1, 12, 1) == 1 ? "Absolute" : "Relative";
    }

    public String getScopeStr() {
        // Two bits give 0 to 3, one entry of SCOPES each.
        return SCOPES[getBits(mWord1, 13, 2)];
    }

    public int getHasSound() {
        return getBits(mWord1, 15, 1);
    }
}
