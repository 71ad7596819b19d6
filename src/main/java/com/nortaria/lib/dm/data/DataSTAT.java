package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The STAT type. The tree gives no format for it: the item's bytes, kept and exported as DataRAW
 * does.
 */
public class DataSTAT extends DataRAW {
    /**
     * Adds no behaviour of its own; decoding and export come from DataRAW.
     */
    public DataSTAT(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
