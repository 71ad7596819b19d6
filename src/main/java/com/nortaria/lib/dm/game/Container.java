package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * A container: word 1 bit 0 unknown, bits 1-2 type, bits 3-15 unknown; word 2 unused. Its
 * contents form a chain of their own.
 */
public class Container extends DMItem {
    /**
     * This is the head of the contents chain, kept apart from the chain this container itself sits
     * in.
     */
    public DMItem mNextContainerItem = null;
    public int mNextContainerItemPosition = 0;
    private int mWord2 = 0;

    public Container(int pWord1, int pWord2) {
        super(pWord1);
        mWord2 = pWord2;
    }

    public String getXMLname() {
        return "container";
    }

    public int getBit_0() {
        return getBits(mWord1, 0, 1);
    }

    public int getType() {
        // The type uses bits 1-2 only, not bits 0-6 as other items do, so there are just four
        // types.
        return getBits(mWord1, 1, 2);
    }

    public int getBits_3_15() {
        return getBits(mWord1, 3, 13);
    }

    public int getWord2() {
        return mWord2;
    }

    public String getDMTypeStr(Document pExternalStrings) {
        return getTypeName(pExternalStrings, "containers", "container", getType());
    }
}
