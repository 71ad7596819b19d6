package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SEQ2 item: nothing in the tree gives its layout, so its bytes are kept and exported as DataRAW1
 * does.
 */
public class DataSEQ2 extends DataRAW1 {
    /**
     * No overrides: reading, decoding and export all come from DataRAW1.
     */
    public DataSEQ2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
