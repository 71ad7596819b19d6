/*
 * One-bit-per-pixel form of DataROMIMG1 with a 16 by 16 tilemap unless the TMWIDTH and TMHEIGHT
 * properties override it.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

public class DataROMIMG6 extends DataROMIMG1 {

    public DataROMIMG6( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, 1, pEndianMode );
        mTilemapWidth = 16;
        mTilemapHeight = 16;
        mTilemapWidth = getPropertyAsInt( "TMWIDTH", mTilemapWidth );
        mTilemapHeight = getPropertyAsInt( "TMHEIGHT", mTilemapHeight );
        // The three-argument parent constructor skips useDefaultSize, so this is its only call,
        // made after the overrides.
        useDefaultSize();
    }
}
