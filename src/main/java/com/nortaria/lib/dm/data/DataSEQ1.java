package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SEQ1 sound: nothing in the tree gives its layout, so the item's bytes are kept as unsigned 8-bit
 * samples, exported and played as a WAV at the rate of the SPR1 shortcut (its type takes no SPR
 * property).
 */
public class DataSEQ1 extends DataSND {
    /**
     * No overrides: decoding comes from DataSND and the rate stays the SPR1 default set there.
     */
    public DataSEQ1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
