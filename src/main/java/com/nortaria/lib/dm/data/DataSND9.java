package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND9 sound: nothing in the tree gives its layout, so the item's bytes are kept as unsigned
 * 8-bit samples, played at SPR (by default the SPR1 rate).
 */
public class DataSND9 extends DataSND {
    /**
     * No overrides: samples and the SPR1 default come from DataSND.
     */
    public DataSND9(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
