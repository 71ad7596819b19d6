package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes FNT1 fonts: CHARS_NBR characters (128 by default) 8 pixels wide and CHAR_HEIGHT pixels
 * high (8 by default), stored as a 1-bit strip: CHAR_HEIGHT rows of CHARS_NBR bytes, byte c of a
 * row holding that row of character c, leftmost pixel in the high bit. The image is the strip,
 * the characters side by side.
 */
public class DataFNT1 extends DataIMGTILES {
    public byte[] mData = null;
    public int mCharsNumber = 0;
    public int mCharHeight = 0;

    public DataFNT1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, BITS_PER_PIXEL_1, pEndianMode);
        // Defaults give a 128 x 8 font, that is 1024 bytes.
        mCharsNumber = getPropertyAsInt("CHARS_NBR", 128);
        mCharHeight = getPropertyAsInt("CHAR_HEIGHT", 8);
    }

    /**
     * Reads the CHARS_NBR x CHAR_HEIGHT bytes of the font (fewer at the end of the stream);
     * mSourceDataLength tells their number.
     */
    public byte[] decode(InputStream pStream) {
        byte[] lData = new byte[0];
        try {
            // A short read gives fewer bytes; after an IOException none are returned.
            lData = pStream.readNBytes(mCharsNumber * mCharHeight);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        mSourceDataLength = lData.length;
        return lData;
    }

    public boolean decode(byte[] pData) {
        mData = pData;
        // Bytes past CHARS_NBR x CHAR_HEIGHT are ignored.
        if (mCharsNumber <= 0 || mCharHeight <= 0 || pData == null || pData.length < mCharsNumber * mCharHeight) {
            return printErrorDecode();
        }
        mWidth = mCharsNumber * 8;
        mHeight = mCharHeight;
        mPixels = new byte[mWidth * mHeight];
        for (int i = 0; i < mPixels.length; i++) {
            // Row y of character c is byte y * CHARS_NBR + c: with 128 characters, row 2 of
            // character 3 is byte 259.
            mPixels[i] = (byte) ((pData[i / 8] >> (7 - i % 8)) & 1);
        }
        return true;
    }
}
