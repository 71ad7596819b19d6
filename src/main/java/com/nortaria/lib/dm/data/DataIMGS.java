package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

/**
 * Decodes IMGS images: 4-bit pixels, two a byte, high nibble first, row by row from the top left.
 * As an item: a header of two words (width, then height, in the endian mode) unless NO_HEADER is
 * set (the size then comes from WIDTH and HEIGHT), then TMWIDTH x TMHEIGHT such tiles one after
 * the other, each starting on a byte. The animations decode a screen of WIDTH x HEIGHT pixels, or
 * 8x8 tiles, at an offset.
 */
public class DataIMGS extends DataIMGTILES {
    public DataIMGS(MapItem pMapItem, int pEndianMode) {
        // The property is read from pMapItem because no instance method can be called before
        // super() returns.
        super(pMapItem, pMapItem.getPropertyAsInt("BITS_PER_PIXEL", BITS_PER_PIXEL_4), pEndianMode);
    }

    public boolean decode(byte[] pData) {
        // -1 means the two header words could not be read.
        int lOffset = readSizeHeader(pData);
        if (lOffset < 0) {
            return printErrorDecode();
        }
        int lTilePixels = mTileWidth * mTileHeight;
        // A zero width or height, from the header or from WIDTH and HEIGHT left unset with
        // NO_HEADER, is rejected here.
        if (lTilePixels <= 0) {
            return printErrorDecode();
        }
        mTiles = new byte[mTilemapWidth * mTilemapHeight][];
        for (int i = 0; i < mTiles.length; i++) {
            // Each tile takes its pixel count halved and rounded up, so every tile starts on a
            // byte: a 3x3 tile takes 5 bytes.
            mTiles[i] = toPixels(pData, lOffset + i * ((lTilePixels + 1) / 2), lTilePixels);
            if (mTiles[i] == null) {
                return printErrorDecode();
            }
        }
        // This replaces mWidth and mHeight with the size of the whole tilemap.
        tilesToPixels();
        return true;
    }

    /**
     * A screen of mWidth x mHeight pixels starting at pOffset.
     */
    public boolean decode(byte[] pData, int pOffset) {
        mPixels = toPixels(pData, pOffset, mWidth * mHeight);
        return (mPixels != null) || printErrorDecode();
    }

    /**
     * The pLength bytes at pOffset (one 8x8 tile for 32 bytes) into a new mPixels.
     */
    public boolean decode(byte[] pData, int pOffset, int pLength) {
        // Two pixels a byte, so pLength bytes give twice as many pixels.
        mPixels = toPixels(pData, pOffset, pLength * 2);
        return (mPixels != null) || printErrorDecode();
    }

    /**
     * Null when the data holds fewer than pCount pixels from pOffset.
     */
    private static byte[] toPixels(byte[] pData, int pOffset, int pCount) {
        // The byte count is rounded up: 5 pixels need 3 bytes, and the low nibble of the last byte
        // is left unread.
        if (pOffset < 0 || pOffset + (pCount + 1) / 2 > pData.length) {
            return null;
        }
        byte[] lPixels = new byte[pCount];
        for (int i = 0; i < pCount; i++) {
            // Even pixels take the first nibble of their byte and odd pixels the second.
            lPixels[i] = Bytes.getNibble(pData[pOffset + i / 2], (i % 2) == 0);
        }
        return lPixels;
    }
}
