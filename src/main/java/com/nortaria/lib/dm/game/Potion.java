/*
 * Reads a potion's power, type and power-visible flag from its packed word, and looks up the name
 * of the type in the external strings under the potions and potion entries.
 */
package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A potion: bits 0-7 power, bits 8-14 type, bit 15 power visible.
 */
public class Potion extends DMItem {
    public Potion(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "potion";
    }

    public int getPower() {
        return getBits(mWord1, 0, 8);
    }

    public int getType() {
        return getBits(mWord1, 8, 7);
    }

    public int getIsPowerVisible() {
        return getBits(mWord1, 15, 1);
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getTypeName(pExternalStrings, "potions", "potion", getType());
    }
}
