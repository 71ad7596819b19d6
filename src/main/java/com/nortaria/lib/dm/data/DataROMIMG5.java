/*
 * Decodes 16x16 tiles at 4 bits per pixel from 128-byte blocks. Each block holds four bit planes
 * of 32 bytes each. Within a plane, two bytes describe one 16-pixel row: the second byte gives the
 * left 8 pixels and the first byte gives the right 8. The constructor fixes the tile size and
 * gives the tilemap a height of 32 when the inherited value is 1 or less.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

public class DataROMIMG5 extends DataIMGTILES {
    public DataROMIMG5( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, 4, pEndianMode );
        mTileWidthDefault = 16;
        mTileHeightDefault = 16;
        if( mTilemapHeight <= 1 )
            mTilemapHeight = 32;
        useDefaultSize();
    }

    public boolean decode( byte[] pData ) {
        if( pData.length <= 0 )
            return false;

        int lDataIndex = 0;
        int lTileNumber = 0;
        int lTileSize = mTileWidthDefault * mTileHeightDefault;

        int lTileIndex = 0;
        boolean lTileFirstPart = true;
        int lBitsPerPixelFactor = 8 / mBitsPerPixel;
        mTiles = new byte[(pData.length * lBitsPerPixelFactor) / lTileSize][lTileSize];

        mTileWidth = mTileWidthDefault;
        mTileHeight = mTileHeightDefault;

        int srcindex = 0;


        // Only whole 128-byte blocks are decoded, matching the length / 128 tiles allocated above.
        for( int k = 0; k + mTileWidthDefault * (mTileHeightDefault / 2) <= pData.length; k += mTileWidthDefault * (mTileHeightDefault / 2) ) {
            srcindex = 0;
            int destindex = 0;

            // i is the row. Its two plane bytes sit at srcindex = 2 * i, and its pixels start at
            // destindex = 16 * i.
            for( int i = 0; i < mTileWidthDefault; i++ ) {
                for( int j = 0; j < mTileHeightDefault / 2; j++ ) {
                    // The shifted value starts at 128, so pix selects bit 7 for j = 0 down to bit
                    // 0 for j = 7.
                    int pix = (mTileWidthDefault * (mTileHeightDefault / 2)) >> j;

                    // Planes 0 to 3 lie 0, 32, 64 and 96 bytes apart and supply pixel bits 1, 2, 4
                    // and 8.
                    mTiles[lTileNumber][destindex + j] = (byte) (((pData[k + srcindex + 1] & 0xff & pix) != 0 ? 1 : 0)
                            | ((pData[k + srcindex + 33] & 0xff & pix) != 0 ? 2 : 0)
                            | ((pData[k + srcindex + 65] & 0xff & pix) != 0 ? 4 : 0)
                            | ((pData[k + srcindex + 97] & 0xff & pix) != 0 ? 8 : 0))
                    ;

                    mTiles[lTileNumber][destindex + j + mTileHeightDefault / 2] = (byte) (((pData[k + srcindex + 0] & 0xff & pix) != 0 ? 1 : 0)
                            | ((pData[k + srcindex + 32] & 0xff & pix) != 0 ? 2 : 0)
                            | ((pData[k + srcindex + 64] & 0xff & pix) != 0 ? 4 : 0)
                            | ((pData[k + srcindex + 96] & 0xff & pix) != 0 ? 8 : 0))
                    ;
                }
                srcindex += 2;
                destindex += mTileWidthDefault;
            }
            lTileNumber++;
        }
        tilesToPixels();
        return true;
    }
}
