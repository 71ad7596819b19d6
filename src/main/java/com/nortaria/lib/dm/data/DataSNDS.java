package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SNDS sound (a piece of an animation's sound stream): the first mSamplesSize bytes of the item
 * (all of them when mSamplesSize is not set) are unsigned 8-bit samples, played at SPR (by default
 * the SPR1 rate). An animation joins the pieces into one SNDS whose mSamples it sets itself.
 */
public class DataSNDS extends DataSND {
    /**
     * -1 means not set, and decode then keeps every byte.
     */
    public int mSamplesSize = -1;

    public DataSNDS(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public boolean decode(byte[] pData) {
        mSamples = null;
        if (pData == null)
            return printErrorDecode();
        int lSize = pData.length;
        // A size past the data is capped at the data length. Example: 100 on 60 bytes keeps 60.
        if ((mSamplesSize >= 0) && (mSamplesSize < lSize))
            lSize = mSamplesSize;
        mSamples = new byte[lSize];
        System.arraycopy(pData, 0, mSamples, 0, lSize);
        return true;
    }
}
