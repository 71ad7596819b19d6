/*
 * Reads a weapon's fields from its packed word: type, important, cursed, poisoned, charges, broken
 * and a runtime flag. The type is named through the external strings under the weapons and weapon
 * entries.
 */
package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A weapon: bits 0-6 type, bit 7 important, bit 8 cursed, bit 9 poisoned, bits 10-13 charges,
 * bit 14 broken, bit 15 used at runtime (a lit torch).
 */
public class Weapon extends DMItem {
    public Weapon(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "weapon";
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

    public int getIsPoisoned() {
        return getBits(mWord1, 9, 1);
    }

    public int getNumberOfCharges() {
        // A four-bit field, so the charges run from 0 to 15.
        return getBits(mWord1, 10, 4);
    }

    public int getIsBroken() {
        return getBits(mWord1, 14, 1);
    }

    public int getRuntimeBit() {
        return getBits(mWord1, 15, 1);
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getStringsXMLValue(pExternalStrings, getType());
    }

    /**
     * Static, so a weapon type number can be named without building a Weapon.
     */
    public static String getStringsXMLValue(Document pExternalStrings, int pType) {
        return getTypeName(pExternalStrings, "weapons", "weapon", pType);
    }
}
