package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The ECI type. The tree gives no format for it: the item's bytes, kept and exported as DataRAW
 * does.
 */
public class DataECI extends DataRAW {
    /**
     * Forwards to DataRAW, not DataRAW1, with its arguments unchanged.
     */
    public DataECI(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
