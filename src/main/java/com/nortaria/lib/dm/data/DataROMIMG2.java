package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Same decoding as DataROMIMG1, with one byte per pixel.
 */
public class DataROMIMG2 extends DataROMIMG1 {

    /**
     * Passes 8 bpp to the three-argument constructor, so useDefaultSize must be called here.
     */
    public DataROMIMG2( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, 8, pEndianMode );
        useDefaultSize();
    }
}
