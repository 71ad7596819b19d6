package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The LST1 type. The tree gives it no more than DataLST's form.
 */
public class DataLST1 extends DataLST {
    /**
     * Reads TFORMAT and ITYPE exactly as DataLST does; no fields are added.
     */
    public DataLST1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
