package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND2 sound: the item's bytes (sized by SIZE) are unsigned 8-bit samples; DataSND3 reads the same
 * bytes as signed. Played at SPR, by default the SPR2 rate.
 */
public class DataSND2 extends DataSND {
    public DataSND2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // Replaces the SPR1 default set by DataSND; an SPR property still takes precedence.
        mSampleRate = getSampleRate("SPR2");
    }
}
