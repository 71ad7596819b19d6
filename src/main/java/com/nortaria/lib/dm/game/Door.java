package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A door: bit 0 door type (0 or 1, see the map's door graphics), bits 1-4 ornate, bit 5 opening
 * vertical, bit 6 button, bit 7 destroyable by magic, bit 8 destroyable by force.
 */
public class Door extends DMItem {
    public Door(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "door";
    }

    public int getType() {
        // Bit 0 picks door type 0 or 1, which the map's getGraphicForDoorType0 or
        // getGraphicForDoorType1 gives a graphic.
        return getBits(mWord1, 0, 1);
    }

    public int getOrnateNumber() {
        // Four bits give ornate 0 to 15: a word of 0x1E gives 15.
        return getBits(mWord1, 1, 4);
    }

    public String getOpeningDirectionStr() {
        return getBits(mWord1, 5, 1) == 1 ? "Vertical" : "Horizontal";
    }

    public int getHasButton() {
        return getBits(mWord1, 6, 1);
    }

    public int getIsDestroyableByMagic() {
        return getBits(mWord1, 7, 1);
    }

    public int getIsDestroyableByForce() {
        return getBits(mWord1, 8, 1);
    }

    public int getBits_9_15() {
        return getBits(mWord1, 9, 7);
    }

    /**
     * The name of a door graphic type.
     */
    public static String getStringsXMLValue(Document pExternalStrings, int pType) {
        // This is an overload of DMItem's two-argument method, not an override, because it takes a
        // type number.
        return getTypeName(pExternalStrings, "doors", "door", pType);
    }
}
