package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * COD1 items (an image: WIDTH, HEIGHT and PAL). Neither the tree nor a certain public fact gives
 * its layout: its bytes are kept and exported as DataRAW1 does.
 */
public class DataCOD1 extends DataRAW1 {
    /**
     * Adds nothing to DataRAW1; WIDTH, HEIGHT and PAL are not read here.
     */
    public DataCOD1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
