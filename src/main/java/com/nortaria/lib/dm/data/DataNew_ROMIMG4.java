package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Uses the DataNew_ROMIMG3 planar layout with 2 bits per pixel, so only the first-part planes are
 * written.
 */
public class DataNew_ROMIMG4 extends DataNew_ROMIMG3 {

    public DataNew_ROMIMG4( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, 2, pEndianMode );
        useDefaultSize();
    }
}
