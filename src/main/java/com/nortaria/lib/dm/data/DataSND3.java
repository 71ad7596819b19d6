package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND3 sound: the item's bytes are signed 8-bit samples, turned into unsigned ones. It is the
 * signed reading of SND2's data, tried when SND2's samples fail DataSND.isSoundDataSignOk. Played
 * at SPR, by default the SPR2 rate (no SPR3 shortcut exists).
 */
public class DataSND3 extends DataSND {
    public DataSND3(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mSampleRate = getSampleRate("SPR2");
    }

    public boolean decode(byte[] pData) {
        mSamples = null;
        if (pData == null)
            return printErrorDecode();
        // Empty input gives an empty array, not a failure.
        mSamples = new byte[pData.length];
        for (int i = 0; i < pData.length; i++)
            mSamples[i] = (byte) (pData[i] ^ 0x80);
        return true;
    }
}
