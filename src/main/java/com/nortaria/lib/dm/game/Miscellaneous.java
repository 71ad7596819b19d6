/*
 * Decodes the packed word of a miscellaneous item into its type, important flag, unused bits and
 * two-bit subtype. The subtype is turned into text whose meaning depends on the type: a direction,
 * a waterskin fill or a champion number. Type names come from the external strings document
 * through getTypeName.
 */
package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A miscellaneous item: bits 0-6 type, bit 7 important, bits 8-13 unused, bits 14-15 subtype
 * (the fill of a waterskin, the direction of a compass, the champion of bones).
 */
public class Miscellaneous extends DMItem {
    private static final int COMPASS = 0;
    private static final int WATERSKIN = 1;
    private static final int BONES = 5;
    /**
     * Four fills, one for each value of the two-bit subtype, so any subtype indexes inside the
     * array.
     */
    private static final String[] WATERSKIN_FILLS = {"Empty", "Almost empty", "Almost full", "Full"};

    public Miscellaneous(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "miscellaneous";
    }

    public int getType() {
        return getBits(mWord1, 0, 7);
    }

    public int getIsImportant() {
        return getBits(mWord1, 7, 1);
    }

    public int getBits_8_13() {
        return getBits(mWord1, 8, 6);
    }

    public int getSubType() {
        return getBits(mWord1, 14, 2);
    }

    public boolean hasSubType() {
        // Only these three types give the subtype a meaning; for the others getSubTypeStr still
        // returns a champion text.
        return getType() == COMPASS || getType() == WATERSKIN || getType() == BONES;
    }

    public String getSubTypeStr() {
        if (getType() == COMPASS)
            return DIRECTIONS[getSubType()];
        if (getType() == WATERSKIN)
            return WATERSKIN_FILLS[getSubType()];
        // Reached for every type other than compass and waterskin, not only bones: subtype 0 gives
        // "Champion #1", subtype 3 "Champion #4".
        return "Champion #" + (getSubType() + 1);
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getStringsXMLValue(pExternalStrings, getType());
    }

    public static String getStringsXMLValue(Document pExternalStrings, int pType) {
        return getTypeName(pExternalStrings, "miscellaneouses", "miscellaneous", pType);
    }
}
