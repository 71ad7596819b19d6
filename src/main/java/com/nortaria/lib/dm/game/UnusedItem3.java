package com.nortaria.lib.dm.game;

/**
 * An object of the third unused list: one word.
 */
public class UnusedItem3 extends DMItem {
    /**
     * Only the word is kept; the XML name tells the unused lists apart.
     */
    public UnusedItem3(int pWord1) {
        super(pWord1);
    }

    public String getXMLname() {
        return "unuseditem3";
    }
}
