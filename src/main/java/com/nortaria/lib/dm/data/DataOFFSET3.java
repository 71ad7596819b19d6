package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The OFFSET3 type: a table of NUMBER offsets of 3 bytes each, in the map's endian mode (as many
 * as the item's bytes hold when NUMBER is not given), exported as DataLST does.
 */
public class DataOFFSET3 extends DataLST {
    public DataOFFSET3(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mFieldSizes = new int[] { 3 };
        mCountSize = 0;
        // Without NUMBER, -1 makes decode take every whole 3-byte entry: 10 bytes give 3 offsets
        // and the last byte is ignored.
        mCount = getPropertyAsInt("NUMBER", -1);
    }
}
