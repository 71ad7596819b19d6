package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The CMD1 type. The tree gives it no more than DataCMD's form.
 */
public class DataCMD1 extends DataCMD {
    /**
     * Forwards the item and endian mode to DataCMD and adds no state.
     */
    public DataCMD1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
