/*
 * Reads an image item that starts with a 5-byte header. The last four header bytes are inclusive
 * start and end coordinates, giving mWidth and mHeight. The method then returns the header bytes
 * followed by width * height * bitsPerPixel / 8 pixel bytes. When mGH is set, the superclass
 * stream decoder is used instead.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataROMIMGH5 extends DataROMIMG {

    public DataROMIMGH5( MapItem pMapItem, int pEndianMode ) {
        super( pMapItem, pEndianMode );
        mHeaderSize = 5;
    }

    public byte[] decode( InputStream pStream ) {
        if( mGH != null )
            return super.decode( pStream );

        // The last 4 header bytes give the X and Y ranges of the image.
        byte[] lHeaderData = new byte[mHeaderSize];
        int lBytesRead = 0;
        try {
            lBytesRead = pStream.read( lHeaderData );
        } catch( IOException ioe ) {
            return null;
        }
        // If the header is short, it is discarded and the existing mWidth and mHeight are used.
        if( lBytesRead == mHeaderSize ) {
            int Unk1 = Bytes.byteToInt( lHeaderData[mHeaderSize - 5] );
            int Info1 = Bytes.byteToInt( lHeaderData[mHeaderSize - 4] ); //width x1
            int Info2 = Bytes.byteToInt( lHeaderData[mHeaderSize - 3] ); //width x2
            int Info3 = Bytes.byteToInt( lHeaderData[mHeaderSize - 2] ); //height x1
            int Info4 = Bytes.byteToInt( lHeaderData[mHeaderSize - 1] ); //height x2

            // The bounds are inclusive, so a start of 10 and an end of 25 give a width of 16.
            mWidth = Info2 - Info1 + 1;
            if( mWidth < 0 )
                System.err.println( "ERROR:DataROMIMGH5:decode:item " + mMapItem.mIndex + ": computed width is negative." );
            mHeight = Info4 - Info3 + 1;
            if( mHeight < 0 )
                System.err.println( "ERROR:DataROMIMGH5:decode:item " + mMapItem.mIndex + ": computed height is negative." );
            mTileWidth = mWidth;
            mTileHeight = mHeight;
        } else
            lHeaderData = null;

        // A size that is zero or negative, from the header or from before, yields null.
        if( mWidth <= 0 || mHeight <= 0 )
            return null;

        // A 16x16 image at 4 bits per pixel needs 128 bytes.
        int lUnitsSize = (int) (mWidth * mHeight * (mBitsPerPixel / 8f));
        byte[] lUnits = new byte[lUnitsSize];
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if( lHeaderData != null )
                baos.write( lHeaderData, 0, mHeaderSize );
            lBytesRead = 0;
            // A single read may return fewer bytes, and only those are copied.
            lBytesRead = pStream.read( lUnits );
            baos.write( lUnits, 0, lBytesRead );
            byte[] lResult = baos.toByteArray();
            baos.close();
            return lResult;
        } catch( IOException ioe ) {
            return null;
        }
    }
}
