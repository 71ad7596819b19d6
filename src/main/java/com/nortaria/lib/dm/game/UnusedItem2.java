package com.nortaria.lib.dm.game;

/**
 * An object of the second unused list: one word.
 */
public class UnusedItem2 extends DMItem {
    /**
     * Only the word is kept; no bits are split out.
     */
    public UnusedItem2(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "unuseditem2";
    }
}
