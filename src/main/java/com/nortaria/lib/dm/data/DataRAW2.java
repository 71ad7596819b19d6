package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The RAW2 type. The tree gives no more of its format than of RAW1's: the item's bytes, kept and
 * exported as DataRAW does.
 */
public class DataRAW2 extends DataRAW {
    public DataRAW2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
