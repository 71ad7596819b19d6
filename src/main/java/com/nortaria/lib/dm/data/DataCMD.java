package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The CMD type: one entry of DataLST's form, its fields given by TFORMAT, with no count before it.
 * The tree gives no other format for the CMD types.
 */
public class DataCMD extends DataLST {
    public DataCMD(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // Set after super, so these values win over any that DataLST's constructor sets.
        mCountSize = 0;
        mCount = 1;
    }
}
