/*
 * Unpacks a byte array of packed pixels into consecutive tiles of mTileWidthDefault by
 * mTileHeightDefault pixels, one byte per pixel, then calls tilesToPixels on the filled mTiles.
 * mBitsPerPixel sets the packing. The two-argument constructor fixes it at 4 and calls
 * useDefaultSize. The three-argument constructor does not call useDefaultSize.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

public class DataROMIMG1 extends DataIMGTILES {

    public DataROMIMG1( MapItem pMapItem, int pEndianMode ) {
        this( pMapItem, 4, pEndianMode );
        useDefaultSize();
    }

    public DataROMIMG1( MapItem pMapItem, int pBitsPerPixels, int pEndianMode ) {
        super( pMapItem, pBitsPerPixels, pEndianMode );
    }

    public boolean decode( byte[] pData ) {
        if( pData.length <= 0 )
            return false;

        int lDataIndex = 0;
        int lTileNumber = 0;
        int lTileSize = mTileWidthDefault * mTileHeightDefault;
        int lTileIndex = 0;
        int lBitsPerPixelFactor = 8 / mBitsPerPixel;
        // The tile count rounds down, so bytes that cannot fill a whole tile are dropped: 8x8
        // tiles at 4 bits per pixel give lTileSize 64 and factor 2, so 100 bytes make 200 / 64 = 3
        // tiles.
        mTiles = new byte[(pData.length * lBitsPerPixelFactor) / lTileSize][lTileSize];

        mTileWidth = mTileWidthDefault;
        mTileHeight = mTileHeightDefault;
        for( int i = 0; i < pData.length; i++ ) {
            // Each tile takes lTileSize / lBitsPerPixelFactor input bytes, 32 in that example, so
            // every 32nd byte restarts at pixel 0 of the next tile.
            if( i > 0 && i % (lTileSize / lBitsPerPixelFactor) == 0 ) {
                lTileNumber++;
                lTileIndex = 0;
            }
            // Stops at the first byte that would belong to a tile that was not allocated.
            if( lTileNumber >= mTiles.length )
                break;

            if( mBitsPerPixel == 8 ) {
                mTiles[lTileNumber][lTileIndex] = (byte) (Bytes.byteToInt( pData[i] ));
            } else if( mBitsPerPixel == 4 ) {
                byte lByte = pData[i];
                if( mReverseOrder )
                    lByte = Bytes.reverseOrder4b( lByte ).byteValue();
                // The high nibble is the left pixel. The 2- and 1-bit cases below also take the
                // most significant bits first.
                mTiles[lTileNumber][lTileIndex] = Bytes.getHighNibble( lByte );
                mTiles[lTileNumber][lTileIndex + 1] = Bytes.getLowNibble( lByte );
            } else if( mBitsPerPixel == 2 ) {
                mTiles[lTileNumber][lTileIndex] = (byte) ((pData[i] >>> 6) & 3);
                mTiles[lTileNumber][lTileIndex + 1] = (byte) ((pData[i] >>> 4) & 3);
                mTiles[lTileNumber][lTileIndex + 2] = (byte) ((pData[i] >>> 2) & 3);
                mTiles[lTileNumber][lTileIndex + 3] = (byte) ((pData[i] >>> 0) & 3);
            } else if( mBitsPerPixel == 1 ) {
                mTiles[lTileNumber][lTileIndex] = (byte) ((pData[i] >>> 7) & 1);
                mTiles[lTileNumber][lTileIndex + 1] = (byte) ((pData[i] >>> 6) & 1);
                mTiles[lTileNumber][lTileIndex + 2] = (byte) ((pData[i] >>> 5) & 1);
                mTiles[lTileNumber][lTileIndex + 3] = (byte) ((pData[i] >>> 4) & 1);
                mTiles[lTileNumber][lTileIndex + 4] = (byte) ((pData[i] >>> 3) & 1);
                mTiles[lTileNumber][lTileIndex + 5] = (byte) ((pData[i] >>> 2) & 1);
                mTiles[lTileNumber][lTileIndex + 6] = (byte) ((pData[i] >>> 1) & 1);
                mTiles[lTileNumber][lTileIndex + 7] = (byte) ((pData[i] >>> 0) & 1);
            }
            // Moves past the pixels just written from this byte.
            lTileIndex += lBitsPerPixelFactor;
        }
        tilesToPixels();
        return true;
    }
}
