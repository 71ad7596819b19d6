package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * MUS2 music: nothing in the tree gives its layout, so its bytes are kept and exported as
 * DataRAW1 does.
 */
public class DataMUS2 extends DataRAW1 {
    /**
     * Adds nothing to DataRAW1; reading and export both happen there.
     */
    public DataMUS2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
