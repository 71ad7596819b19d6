/*
 * Reads each field of a cloth item out of its single word through getBits, by start bit and width.
 * It names the type by looking it up in the clothes section of the strings document.
 */
package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A cloth: bits 0-6 type, bit 7 important, bit 8 cursed, bits 9-12 unused, bit 13 broken, bits
 * 14-15 unused.
 */
public class Cloth extends DMItem {
    public Cloth(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "cloth";
    }

    public int getType() {
        return getBits(mWord1, 0, 7);
    }

    public int getIsImportant() {
        return getBits(mWord1, 7, 1);
    }

    public int getIsCursed() {
        return getBits(mWord1, 8, 1);
    }

    public int getBits_9_12() {
        return getBits(mWord1, 9, 4);
    }

    public int getIsBroken() {
        return getBits(mWord1, 13, 1);
    }

    public int getBits_14_15() {
        return getBits(mWord1, 14, 2);
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getStringsXMLValue(pExternalStrings, getType());
    }

    /**
     * Static, so the name can be found from a bare type number without building a Cloth;
     * getDMTypeStr passes its own type here.
     */
    public static String getStringsXMLValue(Document pExternalStrings, int pType) {
        return getTypeName(pExternalStrings, "clothes", "cloth", pType);
    }
}
