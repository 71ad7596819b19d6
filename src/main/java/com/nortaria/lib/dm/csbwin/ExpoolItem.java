package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

/**
 * A record of the CSBwin extension pool: mSize 32-bit words of data (the last one a trailing
 * value) filed under a key; the subclasses decode the data of the record kinds they know.
 */
public class ExpoolItem {
    public int mSize = 0;
    public int mKey = 0;
    public byte[] mData = null;
    public int mEndianMode = 0;

    /**
     * The data array is kept as given, not copied.
     */
    public ExpoolItem(int pSize, int pKey, byte[] pData, int pEndianMode) {
        mSize = pSize;
        mKey = pKey;
        mData = pData;
        mEndianMode = pEndianMode;
    }

    public String getXMLname() {
        return "item_unknown";
    }

    /**
     * The data as 32-bit words in the record's byte order.
     */
    public int[] getDataAsInt32List() {
        // A null mData throws here. Bytes past the last full word are dropped: 10 bytes give 2
        // words.
        int[] lResult = new int[mData.length / 4];
        for (int i = 0; i < lResult.length; i++)
            lResult[i] = Bytes.bytesToInt(mData[i * 4], mData[i * 4 + 1], mData[i * 4 + 2], mData[i * 4 + 3], mEndianMode);
        return lResult;
    }
}
