/*
 * Reads and decodes a sprite layout of 8-byte entries. Each entry holds a 2-byte tile index, a
 * 2-byte x and a 2-byte y (in mEndianMode order), a size selector byte and a byte expected to be
 * zero. The stream decode collects 2-byte units up to an FF FF pair. decode(byte[]) makes two
 * passes over the entries: the first grows mWidth and mHeight to cover every sprite, and the
 * second writes tile indices into mTilesMapping. tilemapToPixels and toCsv both read that mapping.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class DataSPRITEMAP extends DataTILEMAP {
    /**
     * Selects one of six small/large sprite size pairs in pixels: 0 is 8/16, 1 is 8/32, 2 is 8/64,
     * 3 is 16/32, 4 is 16/64, 5 is 32/64.
     */
    public int mTileType = 0;
    /**
     * One slot per pixel of the mWidth by mHeight area. Only the top-left pixel of each 8x8 cell
     * gets a tile index, and every other slot stays -1.
     */
    public int[] mTilesMapping = null;

    public DataSPRITEMAP( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, pEndianMode, 8, false );
        String lTileTypeStr = getProperty( "TILETYPE" );
        if( lTileTypeStr != null && lTileTypeStr.length() > 0 )
            mTileType = new Integer( lTileTypeStr );
        // An out-of-range type is reported and replaced by 0.
        if( mTileType < 0 || mTileType > 5 ) {
            System.err.println( "ERROR: item SPRITEMAP '" + mMapItem.mIndex + "' has not a valid TILETYPE (" + mTileType + "): must be >= 0 and <= 5." );
            mTileType = 0;
        }
    }

    public byte[] decode( InputStream pStream ) {
        if( mGH != null )
            return super.decode( pStream );

        // Read IN 16bits until FFFF, then stop reading
        byte[] lUnits = new byte[2];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int lBytesRead = 0;
        try {
            while( true ) {
                lBytesRead = pStream.read( lUnits );
                if( lBytesRead <= 0 )
                    break;
                baos.write( lUnits, 0, lBytesRead );
                // The terminating FF FF pair is written before stopping, so the result ends with
                // it.
                if( (lUnits[0] & 0xff) == 0xff && (lUnits[1] & 0xff) == 0xff )
                    break;
            }
            byte[] lResult = baos.toByteArray();
            baos.close();
            return lResult;
        } catch( IOException ioe ) {
            return null;
        }
    }

    public boolean decode( byte[] pData ) {
        if( pData.length <= 0 )
            return false;

        int lDataIndex = 0;

        // Create Tilemap
        int lTileSizeDefault = 8; //standard tile size for all ROM Tilemaps
        int lTileSize = lTileSizeDefault;
        // Only complete 8-byte entries are read. With three entries plus the terminator (26
        // bytes), two bytes remain after the third entry and the loop ends.
        while( (pData.length - lDataIndex) >= 8 ) {
            // first 2 bytes represent the tile index in the data set()
            // next 2 represent the x coordinant on the tile map.
            // next 2 represent the y coordinant on the tile map.
            int idxinset = Bytes.bytesToInt( pData[lDataIndex], pData[lDataIndex + 1], mEndianMode );
            lDataIndex += 2;
            int lOriginX = Bytes.bytesToInt( pData[lDataIndex], pData[lDataIndex + 1], mEndianMode );
            lDataIndex += 2;
            int lOriginY = Bytes.bytesToInt( pData[lDataIndex], pData[lDataIndex + 1], mEndianMode );
            lDataIndex += 2;

            // the final 2 bytes represent the dimensions of the tile.
            int lType01 = Bytes.byteToInt( pData[lDataIndex] );
            lDataIndex += 1;
            int lUnknown = Bytes.byteToInt( pData[lDataIndex] );
            lDataIndex += 1;

            if( lUnknown != 0 )
                System.err.println( "ERROR: item SPRITEMAP '" + mMapItem.mIndex + "' has not a valid last byte (" + lUnknown + "): must be = 0 and <= 5." );

            // A zero selector picks the smaller size of the pair and any other value picks the
            // larger.
            if( mTileType == 0 ) {
                if( lType01 == 0 )
                    lTileSize = 8;
                else
                    lTileSize = 16;
            } else if( mTileType == 1 ) {
                if( lType01 == 0 )
                    lTileSize = 8;
                else
                    lTileSize = 32;
            } else if( mTileType == 2 ) {
                if( lType01 == 0 )
                    lTileSize = 8;
                else
                    lTileSize = 64;
            } else if( mTileType == 3 ) {
                if( lType01 == 0 )
                    lTileSize = 16;
                else
                    lTileSize = 32;
            } else if( mTileType == 4 ) {
                if( lType01 == 0 )
                    lTileSize = 16;
                else
                    lTileSize = 64;
            } else if( mTileType == 5 ) {
                if( lType01 == 0 )
                    lTileSize = 32;
                else
                    lTileSize = 64;
            }

            // The extent only grows: a 32-pixel sprite at x = 100 makes mWidth at least 132.
            mWidth = Math.max( lOriginX + lTileSize, mWidth );
            mHeight = Math.max( lOriginY + lTileSize, mHeight );
        }
        // map tiles
        if( (long) mWidth * mHeight > Integer.MAX_VALUE ) {
            System.err.println( "ERROR: item SPRITEMAP '" + mMapItem.mIndex + "' has a tilemap size too large (" + mWidth + "x" + mHeight + ")." );
            return false;
        }
        // Every slot starts at -1, meaning empty.
        mTilesMapping = new int[mWidth * mHeight];
        for( int i = 0; i < mWidth * mHeight; i++ )
            mTilesMapping[i] = -1;

        // Create tilemap mapping
        lDataIndex = 0;
        while( (pData.length - lDataIndex) >= 8 ) {
            // first 2 bytes represent the tile index in the data set()
            // next 2 represent the x coordinant on the tile map.
            // next 2 represent the y coordinant on the tile map.
            int lTileIndex = Bytes.bytesToInt( pData[lDataIndex], pData[lDataIndex + 1], mEndianMode );
            lDataIndex += 2;
            int lOriginX = Bytes.bytesToInt( pData[lDataIndex], pData[lDataIndex + 1], mEndianMode );
            lDataIndex += 2;
            int lOriginY = Bytes.bytesToInt( pData[lDataIndex], pData[lDataIndex + 1], mEndianMode );
            lDataIndex += 2;

            // the final 2 bytes represent the dimensions of the tile.
            int lType01 = Bytes.byteToInt( pData[lDataIndex] );
            lDataIndex += 1;
            int lUnknown = Bytes.byteToInt( pData[lDataIndex] );
            lDataIndex += 1;

            // This pass measures sprites in 8-pixel cells, so 32 pixels becomes 4 cells per side.
            if( mTileType == 0 ) {
                if( lType01 == 0 )
                    lTileSize = 8 / lTileSizeDefault;
                else
                    lTileSize = 16 / lTileSizeDefault;
            } else if( mTileType == 1 ) {
                if( lType01 == 0 )
                    lTileSize = 8 / lTileSizeDefault;
                else
                    lTileSize = 32 / lTileSizeDefault;
            } else if( mTileType == 2 ) {
                if( lType01 == 0 )
                    lTileSize = 8 / lTileSizeDefault;
                else
                    lTileSize = 64 / lTileSizeDefault;
            } else if( mTileType == 3 ) {
                if( lType01 == 0 )
                    lTileSize = 16 / lTileSizeDefault;
                else
                    lTileSize = 32 / lTileSizeDefault;
            } else if( mTileType == 4 ) {
                if( lType01 == 0 )
                    lTileSize = 16 / lTileSizeDefault;
                else
                    lTileSize = 64 / lTileSizeDefault;
            } else if( mTileType == 5 ) {
                if( lType01 == 0 )
                    lTileSize = 32 / lTileSizeDefault;
                else
                    lTileSize = 64 / lTileSizeDefault;
            }

            // Each sprite row continues 16 tiles further in the tile set
            for( int k = 0; k < lTileSize; k++ ) {
                // A sprite's tiles are laid out 16 per row in the tile set. For a 16-pixel sprite
                // with tile index 5, row 0 gets tiles 5 and 6, and row 1 gets tiles 21 and 22.
                int lTileIndexCustom = lTileIndex + k * 16;
                for( int j = 0; j < lTileSize; j++ ) {
                    // Cell (k, j) starts at pixel (originX + 8 * j, originY + 8 * k) in the
                    // mWidth-wide area.
                    long lMappingIndex = (long) lOriginY * mWidth + lOriginX + (long) k * lTileSizeDefault * mWidth + (long) j * lTileSizeDefault;
                    // Indices outside the area are skipped, and a later entry overwrites an
                    // earlier one at the same cell.
                    if( lMappingIndex >= 0 && lMappingIndex < mTilesMapping.length )
                        mTilesMapping[(int) lMappingIndex] = lTileIndexCustom;
                    lTileIndexCustom++;
                }
            }
        }
        return true;
    }

    /**
     * Writes the mapping as CSV before the inherited export.
     */
    public void export( String pOutputPath ) {
        toCsv( getExportFileName( pOutputPath ) );
        exportSuper( pOutputPath );
    }

    public void tilemapToPixels() {
        int lTileSizeDefault = 8;
        // Each mapped slot marks a tile's top-left pixel. Its 8x8 tile from mTiles is copied row
        // by row into the buffer, and unmapped pixels stay 0.
        mPixels = new byte[(mWidth * mHeight)];
        for( int i = 0; i < mWidth * mHeight; i++ ) {
            if( mTilesMapping[i] == -1 )
                continue;
            for( int line = 0; line < lTileSizeDefault; line++ )
                for( int col = 0; col < lTileSizeDefault; col++ ) {
                    mPixels[i + (line * mWidth) + col] = mTiles[mTilesMapping[i]][(line * lTileSizeDefault + col)];
                }
        }
        mWidth = mWidth;
        mHeight = mHeight;
    }

    /**
     * Appends ".csv" to the path and writes mHeight lines of mWidth tab-prefixed, comma-ended
     * values with CRLF endings. Returns false on any IOException.
     */
    public boolean toCsv( String pPathName ) {
        try {
            File outputFile = new File( pPathName + ".csv" );
            outputFile = fixFilePath( outputFile );
            FileWriter out = new FileWriter( outputFile );

            for( int j = 0; j < mHeight; j++ ) {
                for( int i = 0; i < mWidth; i++ )
                    out.write( "\t" + mTilesMapping[i + j * mWidth] + "," );
                out.write( "\r\n" );
            }
            out.close();
        } catch( IOException ioe ) {
            return false;
        }
        return true;
    }
}
