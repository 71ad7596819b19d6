package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The RAW1 type, and the decoder of any unknown type: the item's bytes, kept and exported as
 * DataRAW does (COMP names their compression).
 */
public class DataRAW1 extends DataRAW {
    public DataRAW1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
