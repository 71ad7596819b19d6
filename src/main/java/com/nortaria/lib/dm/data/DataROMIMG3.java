/*
 * Decodes planar 4-bit tiles, each written row by row in 8-pixel units. For every row, the first
 * half of a tile's bytes holds bit planes 0 and 1 as byte pairs, and the second half holds planes
 * 2 and 3. Each plane bit is ORed into the freshly zeroed mTiles before tilesToPixels builds the
 * image.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

public class DataROMIMG3 extends DataIMGTILES {

    public DataROMIMG3( MapItem pMapItem, int pEndianMode ) {
        this( pMapItem, 4, pEndianMode );
        useDefaultSize();
    }

    public DataROMIMG3( MapItem pMapItem, int pBitsPerPixels, int pEndianMode ) {
        super( pMapItem, pBitsPerPixels, pEndianMode );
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
        for( int i = 0; i < pData.length; i++ ) {
            // With 8x8 tiles at 4 bits per pixel a tile is 32 bytes. Bytes 0 to 15 fill planes 0
            // and 1, and bytes 16 to 31 fill planes 2 and 3.
            if( i > 0 && i % (lTileSize / lBitsPerPixelFactor) == 0 ) {
                lTileNumber++;
                lTileIndex = 0;
                lTileFirstPart = true;
            }
            // A quarter-tile boundary that is not a half-tile boundary is the middle of the tile.
            // There, writing restarts at pixel 0 for the upper planes.
            if( mBitsPerPixel == 4 && i > 0 && i % (lTileSize / 4) == 0 ) {
                lTileIndex = 0;
                if( (i % (lTileSize / 2)) != 0 )
                    lTileFirstPart = false;
            }
            if( lTileNumber >= mTiles.length )
                break;

            if( lTileFirstPart ) {
                for( int j = 0; j < 8; j++ )
                    mTiles[lTileNumber][lTileIndex + j] |= ((pData[i] >> (7 - j)) & 1) << 0 & 1;
                // The pair's second byte is consumed inside the body, so the loop steps two bytes
                // per pass.
                i++;
                for( int j = 0; j < 8; j++ )
                    mTiles[lTileNumber][lTileIndex + j] |= ((pData[i] >> (7 - j)) & 1) << 1 & 2;
            } else {
                for( int j = 0; j < 8; j++ )
                    mTiles[lTileNumber][lTileIndex + j] |= ((pData[i] >> (7 - j)) & 1) << 2 & 4;
                i++;
                for( int j = 0; j < 8; j++ )
                    mTiles[lTileNumber][lTileIndex + j] |= ((pData[i] >> (7 - j)) & 1) << 3 & 8;
            }
            // One byte pair covers one 8-pixel row.
            lTileIndex += 8;
        }
        tilesToPixels();
        return true;
    }
}
