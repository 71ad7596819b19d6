package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

/**
 * Decodes CMP images: the item's bytes, once uncompressed by its COMP method, are WIDTH x HEIGHT
 * pixels row by row from the top left. The tree gives no depth: bytes enough for one pixel a byte
 * are read so, else two 4-bit pixels a byte, high nibble first.
 */
public class DataCMP extends DataIMGTILES {
    public DataCMP(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, BITS_PER_PIXEL_8, pEndianMode);
    }

    public boolean decode(byte[] pData) {
        int lCount = mWidth * mHeight;
        // At least half a byte a pixel: 100 pixels need 50 bytes.
        if (lCount <= 0 || pData.length * 2 < lCount) {
            return printErrorDecode();
        }
        // Depth comes from length alone: 100 pixels in 100 or more bytes are 8-bit, in 50 to 99
        // bytes 4-bit.
        mBitsPerPixel = (pData.length >= lCount) ? BITS_PER_PIXEL_8 : BITS_PER_PIXEL_4;
        mPixels = new byte[lCount];
        for (int i = 0; i < lCount; i++) {
            mPixels[i] = (mBitsPerPixel == BITS_PER_PIXEL_8) ? pData[i] : Bytes.getNibble(pData[i / 2], (i % 2) == 0);
        }
        return true;
    }
}
