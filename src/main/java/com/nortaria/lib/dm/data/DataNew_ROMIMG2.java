package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Same decoding as DataNew_ROMIMG1, with one byte per pixel.
 */
public class DataNew_ROMIMG2 extends DataNew_ROMIMG1 {

    public DataNew_ROMIMG2( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, 8, pEndianMode );
        useDefaultSize();
    }
}
