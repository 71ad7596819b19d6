package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The CMD2 type. The tree gives it no more than DataCMD's form.
 */
public class DataCMD2 extends DataCMD {
    /**
     * Same as DataCMD1: only forwards its arguments to DataCMD.
     */
    public DataCMD2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
