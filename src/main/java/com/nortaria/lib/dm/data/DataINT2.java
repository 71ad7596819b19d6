package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The INT2 type: one 16-bit integer, in the map's endian mode, exported as DataLST does.
 */
public class DataINT2 extends DataLST {
    public DataINT2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // The fixed layout replaces the TFORMAT and ITYPE values DataLST read.
        mFieldSizes = new int[] { 2 };
        mCountSize = 0;
        // No count comes first; exactly one entry is read.
        mCount = 1;
    }
}
