package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Uses the DataROMIMG3 planar layout with 2 bits per pixel, so only the first-part planes are
 * written.
 */
public class DataROMIMG4 extends DataROMIMG3 {

    /**
     * Passes 2 bpp to the three-argument constructor, so it calls useDefaultSize itself.
     */
    public DataROMIMG4( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, 2, pEndianMode );
        useDefaultSize();
    }
}
