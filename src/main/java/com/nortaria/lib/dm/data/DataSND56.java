package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND5 and SND6 sounds: the item's bytes are 4-bit OKI ADPCM with no header, decoded as SND4's
 * data. Played at SPR, by default the rate of the SPR5 or SPR6 shortcut as the type says.
 */
public class DataSND56 extends DataSND {
    public DataSND56(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // A null item or any type other than SND6 is taken as SND5.
        mDataType = ((pMapItem != null) && "SND6".equals(pMapItem.mType)) ? "SND6" : "SND5";
        mSampleRate = getSampleRate(mDataType.equals("SND6") ? "SPR6" : "SPR5");
    }

    public boolean decode(byte[] pData) {
        mSamples = null;
        if (pData == null)
            return printErrorDecode();
        // Every byte is ADPCM here; there is no count to strip.
        mSamples = DataSND4.decodeADPCM(pData);
        return true;
    }
}
