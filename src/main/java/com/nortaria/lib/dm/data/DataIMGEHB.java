package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Decodes IMGEHB images: Amiga Extra Half-Brite bitmaps, 6 bitplanes laid out as DataIMG5 reads
 * them. Colours 32 to 63 are colours 0 to 31 at half intensity: a 32-colour palette is extended so.
 */
public class DataIMGEHB extends DataIMG5 {
    /**
     * Six bitplanes give colour indexes 0 to 63, which do not fit in 4 bits, so the default depth
     * here is 8 bits per pixel.
     */
    public DataIMGEHB(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mPlanes = 6;
        mBitsPerPixel = getPropertyAsInt("BITS_PER_PIXEL", BITS_PER_PIXEL_8);
    }

    public boolean writeBMP(OutputStream pStream, byte[] pPaletteColors, int pPaletteNumberOfColors, int pSubPaletteIndex, int pSubPaletteNumberOfColors, Vector pPaletteModifications) throws IOException {
        // Only a 32-colour palette is extended; any other count is passed through unchanged.
        if (pPaletteNumberOfColors != 32) {
            return super.writeBMP(pStream, pPaletteColors, pPaletteNumberOfColors, pSubPaletteIndex, pSubPaletteNumberOfColors, pPaletteModifications);
        }
        // 4 bytes a colour (B, G, R, 0): the second half is the first one halved
        byte[] lColors = new byte[64 * 4];
        System.arraycopy(pPaletteColors, 0, lColors, 0, 32 * 4);
        for (int i = 0; i < 32 * 4; i++) {
            // The mask stops bytes of 128 and above going negative before the shift: 0xF0 gives
            // 0x78. The fourth byte of each colour, 0, stays 0.
            lColors[32 * 4 + i] = (byte) ((pPaletteColors[i] & 0xFF) >> 1);
        }
        return super.writeBMP(pStream, lColors, 64, pSubPaletteIndex, pSubPaletteNumberOfColors, pPaletteModifications);
    }
}
