package com.nortaria.lib.dm.game;

/**
 * An object of the first unused list: a word and 252 bytes. CSBwin keeps its extension pool
 * there, as records of mSize 32-bit words (the key first) after 4 leading bytes.
 */
public class UnusedItem1 extends DMItem {
    public int mSize = 0;
    public byte[] mData1 = null;

    public UnusedItem1(int pWord1, byte[] pData1) {
        super(pWord1);
        // The same first word serves as the record size, in 32-bit words, of the extension pool.
        mSize = pWord1;
        mData1 = pData1;
    }

    public String getXMLname() {
        return "unuseditem1";
    }
}
