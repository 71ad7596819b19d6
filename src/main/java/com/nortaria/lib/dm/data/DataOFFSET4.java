package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The OFFSET4 type: DataOFFSET3's table with offsets of 4 bytes each.
 */
public class DataOFFSET4 extends DataOFFSET3 {
    public DataOFFSET4(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // Only the field size changes; NUMBER is still read by DataOFFSET3.
        mFieldSizes = new int[] { 4 };
    }
}
