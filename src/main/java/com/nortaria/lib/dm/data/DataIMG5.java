package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Decodes IMG5 bitplane images: a header of two words (width, then height, in the endian mode)
 * unless NO_HEADER is set (the size then comes from WIDTH and HEIGHT), then TMWIDTH x TMHEIGHT
 * tiles one after the other. The tree gives the planes (PLANES, 4 by default) but not their
 * arrangement; a tile is read as whole planes one after the other (the Amiga layout), each plane
 * HEIGHT rows of WIDTH bits padded to a 16-bit word, leftmost pixel in the high bit, plane p
 * giving bit p of the colour.
 */
public class DataIMG5 extends DataIMGTILES {
    public int mPlanes = 4;

    public DataIMG5(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, BITS_PER_PIXEL_4, pEndianMode);
        mPlanes = getPropertyAsInt("PLANES", mPlanes);
        // Over 4 planes colours pass 15, so the default depth becomes 8.
        mBitsPerPixel = getPropertyAsInt("BITS_PER_PIXEL", (mPlanes <= 4) ? BITS_PER_PIXEL_4 : BITS_PER_PIXEL_8);
    }

    public boolean decode(byte[] pData) {
        int lOffset = readSizeHeader(pData);
        if (lOffset < 0) {
            return printErrorDecode();
        }
        // Rows pad to whole 16-bit words: a 20-pixel row takes 4 bytes.
        int lRowBytes = ((mTileWidth + 15) / 16) * 2;
        int lPlaneBytes = lRowBytes * mTileHeight;
        // Example: a 16 x 16 tile of 4 planes takes 2 * 16 * 4 = 128 bytes.
        int lTileBytes = lPlaneBytes * mPlanes;
        mTiles = new byte[mTilemapWidth * mTilemapHeight][];
        // The whole tilemap must fit after the header, so pixel reads below never pass the data.
        if (mTileWidth <= 0 || mTileHeight <= 0 || mPlanes <= 0 || lOffset + lTileBytes * mTiles.length > pData.length) {
            return printErrorDecode();
        }
        for (int i = 0; i < mTiles.length; i++) {
            byte[] lPixels = new byte[mTileWidth * mTileHeight];
            for (int y = 0; y < mTileHeight; y++) {
                for (int x = 0; x < mTileWidth; x++) {
                    int lColor = 0;
                    for (int p = 0; p < mPlanes; p++) {
                        int lByte = pData[lOffset + i * lTileBytes + p * lPlaneBytes + y * lRowBytes + x / 8];
                        // Plane 0 gives the lowest colour bit.
                        lColor |= ((lByte >> (7 - x % 8)) & 1) << p;
                    }
                    lPixels[y * mTileWidth + x] = (byte) lColor;
                }
            }
            mTiles[i] = lPixels;
        }
        tilesToPixels();
        return true;
    }
}
