/*
 * Splits a cloud item's word into its type, an unknown bit and an 8-bit value, then names the type
 * from the clouds section of the strings document.
 */
package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A cloud (explosion): bits 0-6 type, bit 7 unknown, bits 8-15 value (such as damage).
 */
public class Cloud extends DMItem {
    public Cloud(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "cloud";
    }

    public int getType() {
        return getBits(mWord1, 0, 7);
    }

    public int getBit_7() {
        return getBits(mWord1, 7, 1);
    }

    /**
     * The top byte, so 0 to 255.
     */
    public int getValue() {
        return getBits(mWord1, 8, 8);
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getTypeName(pExternalStrings, "clouds", "cloud", getType());
    }
}
