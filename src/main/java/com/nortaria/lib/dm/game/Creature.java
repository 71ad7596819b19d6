package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A group of one to four creatures: the id of its first possession, the type, the positions (2
 * bits a creature from bit 0), four hit points and a word holding the facing (bits 0-1), the
 * important flag (bit 2), bits 3-7 unused, the in-game data (bits 8-12), the number of
 * creatures less one (bits 13-14) and bit 15 unused.
 */
public class Creature extends DMItem {
    public int mNextPossession = 0;
    public DMItem mNextPossessionItem = null;
    public int mNextPossessionItemPosition = 0;
    /**
     * Type and positions arrive as bytes held in shorts. getType returns the short as given.
     */
    private short mType = 0;
    private short mPositions = 0;
    private int[] mHitPoints = null;
    private int mWord6 = 0;

    public Creature(int pWord1, short pByte1, short pByte2, int pWord2, int pWord3, int pWord4, int pWord5, int pWord6) {
        super(pWord1);
        // Word 1 serves both as the DMItem word and as the id of the first possession.
        mNextPossession = pWord1;
        mType = pByte1;
        mPositions = pByte2;
        // Four hit points are always kept, however many creatures the group holds.
        mHitPoints = new int[] {pWord2, pWord3, pWord4, pWord5};
        mWord6 = pWord6;
    }

    public String getXMLname() {
        return "creature";
    }

    public short getType() {
        return mType;
    }

    public int getCreature1Position() {
        // Each creature takes two bits from bit 0. Positions 0x1B give creatures 1 to 4 the
        // positions 3, 2, 1 and 0.
        return getBits(mPositions, 0, 2);
    }

    public int getCreature2Position() {
        return getBits(mPositions, 2, 2);
    }

    public int getCreature3Position() {
        return getBits(mPositions, 4, 2);
    }

    public int getCreature4Position() {
        return getBits(mPositions, 6, 2);
    }

    public int getCreature1HitPoint() {
        return mHitPoints[0];
    }

    public int getCreature2HitPoint() {
        return mHitPoints[1];
    }

    public int getCreature3HitPoint() {
        return mHitPoints[2];
    }

    public int getCreature4HitPoint() {
        return mHitPoints[3];
    }

    public String getFacingStr() {
        // Bits 0-1 of the last word index DIRECTIONS.
        return DIRECTIONS[getBits(mWord6, 0, 2)];
    }

    public int getIsImportant() {
        return getBits(mWord6, 2, 1);
    }

    public int getByte3_Bits_3_7() {
        return getBits(mWord6, 3, 5);
    }

    public int getInGame() {
        return getBits(mWord6, 8, 5);
    }

    public int getNumberOfCreatures() {
        // The count is stored less one, so the field's 0-3 gives 1 to 4 creatures.
        return getBits(mWord6, 13, 2) + 1;
    }

    public int getByte4_Bit_7() {
        return getBits(mWord6, 15, 1);
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getStringsXMLValue(pExternalStrings, getType());
    }

    public static String getStringsXMLValue(Document pExternalStrings, int pType) {
        return getTypeName(pExternalStrings, "creatures", "creature", pType);
    }
}
