package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND2B sound: the SND1 layout (a 16-bit sample count, then unsigned 8-bit samples). Its type
 * takes no SPR property, so it plays at the rate of the SPR2 shortcut.
 */
public class DataSND2B extends DataSND1 {
    public DataSND2B(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // Replaces the SPR1 default; decoding stays that of DataSND1.
        mSampleRate = getSampleRate("SPR2");
    }
}
