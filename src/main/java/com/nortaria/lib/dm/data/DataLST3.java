package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The LST3 type. The tree gives it no more than DataLST's form.
 */
public class DataLST3 extends DataLST {
    /**
     * Reads TFORMAT and ITYPE exactly as DataLST does; no fields are added.
     */
    public DataLST3(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
