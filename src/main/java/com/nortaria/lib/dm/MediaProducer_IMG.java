package com.nortaria.lib.dm;

import com.nortaria.lib.common.io.BitOutputStream;
import com.nortaria.lib.common.media.BMP;
import com.nortaria.lib.dm.data.DataTILEMAP;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Turns tiles into images: tile layout, tilemaps, sub-palettes, palette changes and BMP writing.
 * Pixels are palette indexes, one a byte; palette colours are 4 bytes each (B, G, R, 0).
 */
public class MediaProducer_IMG {

    /**
     * Lays the tiles out row by row, pTilemapWidth tiles a row, in one image of at least
     * pTilemapHeight rows of tiles; more tiles than the tilemap holds add rows. The tilemap cell
     * arrays (indexes, flips, priorities, palettes, sprite mapping) are not read here: a tilemap
     * is applied to its tiles first (applyTilemapOnTiles).
     */
    public static ImagePrimitive tilesToPixels(byte[][] pTiles, int[] pTilesIndex, boolean[] pTilesVFlip,
                                               boolean[] pTilesXFlip, boolean[] pTilesPriority, int[] pTilesPalette,
                                               int[] pTilesMapping, int pTileWidth, int pTileHeight,
                                               int pTilemapWidth, int pTilemapHeight) {
        // A width or height of 0 or less counts as 1, so the grid is never empty and t % lColumns
        // never divides by zero.
        int lColumns = Math.max(pTilemapWidth, 1);
        int lRows = Math.max(pTilemapHeight, 1);
        int lTilesCount = (pTiles != null) ? pTiles.length : 0;
        if (lTilesCount > lColumns * lRows) {
            // Ceiling division: 10 tiles in 4 columns need 3 rows, not 2.
            lRows = (lTilesCount + lColumns - 1) / lColumns;
        }
        int lWidth = lColumns * pTileWidth;
        int lHeight = lRows * pTileHeight;
        // Cells with no tile, or with a null tile, stay at palette index 0.
        byte[] lPixels = new byte[lWidth * lHeight];
        for (int t = 0; t < lTilesCount; t++) {
            if (pTiles[t] == null) {
                continue;
            }
            int lX0 = (t % lColumns) * pTileWidth;
            int lY0 = (t / lColumns) * pTileHeight;
            for (int y = 0; y < pTileHeight; y++) {
                for (int x = 0; x < pTileWidth; x++) {
                    int lSource = y * pTileWidth + x;
                    // A tile shorter than width × height leaves its missing pixels at 0.
                    if (lSource < pTiles[t].length) {
                        lPixels[(lY0 + y) * lWidth + lX0 + x] = pTiles[t][lSource];
                    }
                }
            }
        }
        return new ImagePrimitive(lPixels, lWidth, lHeight);
    }

    /**
     * One tile per tilemap cell, in map order: the cell's tile, flipped as the cell says, its
     * indexes moved to the cell's palette (2^bits colours a palette, 16 at 8 bits, as in
     * DataROMIMGT). A cell naming a missing tile gets a blank one. Without cell indexes the tiles
     * are returned as they are.
     */
    public static byte[][] applyTilemapOnTiles(DataTILEMAP pTileMap, int pTileWidth, int pBitsPerPixel) {
        byte[][] lTiles = pTileMap.mTiles;
        // With no cell indexes, the same array comes back with no cell applied.
        if (lTiles == null || pTileMap.mTilesIndex == null || pTileWidth <= 0) {
            return lTiles;
        }
        // Example: 4 bits give 16 colours a palette and 2 bits give 4. 8 bits also give 16, not
        // 256.
        int lColorsByPalette = (pBitsPerPixel == 8) ? 16 : (1 << pBitsPerPixel);
        // Only cells covered by both the map size and the index array are built.
        int lCells = Math.min(pTileMap.mTilemapWidth * pTileMap.mTilemapHeight, pTileMap.mTilesIndex.length);
        // A blank tile takes the size of tile 0, or a pTileWidth square when there is no tile 0.
        byte[] lBlank = new byte[(lTiles.length > 0 && lTiles[0] != null) ? lTiles[0].length : pTileWidth * pTileWidth];
        byte[][] lResult = new byte[lCells][];
        for (int i = 0; i < lCells; i++) {
            int lIndex = pTileMap.mTilesIndex[i];
            byte[] lTile = (lIndex >= 0 && lIndex < lTiles.length && lTiles[lIndex] != null) ? lTiles[lIndex] : lBlank;
            boolean lXFlip = pTileMap.mTilesXFlip != null && pTileMap.mTilesXFlip[i];
            boolean lVFlip = pTileMap.mTilesVFlip != null && pTileMap.mTilesVFlip[i];
            // Example: palette 2 at 4 bits adds 32 to each index.
            int lShift = (pTileMap.mTilesPalette != null) ? lColorsByPalette * pTileMap.mTilesPalette[i] : 0;
            // Height comes from the tile's length, so tiles need not be square. Pixels past a
            // whole number of rows stay 0.
            int lTileHeight = lTile.length / pTileWidth;
            lResult[i] = new byte[lTile.length];
            for (int y = 0; y < lTileHeight; y++) {
                for (int x = 0; x < pTileWidth; x++) {
                    int lSourceX = lXFlip ? pTileWidth - 1 - x : x;
                    int lSourceY = lVFlip ? lTileHeight - 1 - y : y;
                    // The sum is cut to a byte and wraps modulo 256.
                    lResult[i][y * pTileWidth + x] = (byte) (lTile[lSourceY * pTileWidth + lSourceX] + lShift);
                }
            }
        }
        return lResult;
    }

    /**
     * The pixels moved to sub-palette pSubPaletteIndex of pSubPaletteNumberOfColors colours, as a
     * copy; the pixels themselves when no sub-palette is given (index below 0).
     */
    public static byte[] applySubPaletteOnPixels(byte[] pPixels, int pSubPaletteIndex, int pSubPaletteNumberOfColors) {
        if (pPixels == null || pSubPaletteIndex < 0) {
            return pPixels;
        }
        byte[] lPixels = new byte[pPixels.length];
        for (int i = 0; i < pPixels.length; i++) {
            // Example: sub-palette 3 of 16 colours adds 48 to each index; the sum wraps within a
            // byte.
            lPixels[i] = (byte) (pPixels[i] + pSubPaletteIndex * pSubPaletteNumberOfColors);
        }
        return lPixels;
    }

    /**
     * A copy of the palette colours with each PaletteEntry of pPaletteModifications applied; an
     * entry's index counts in the sub-palette when one is given. Indexes past the palette are
     * skipped.
     */
    public static byte[] applyPaletteModificationOnPaletteColors(Vector pPaletteModifications, byte[] pPaletteColors,
                                                                 int pSubPaletteIndex, int pSubPaletteNumberOfColors) {
        if (pPaletteModifications == null || pPaletteColors == null) {
            return pPaletteColors;
        }
        // Cloned so the caller's palette is left as it was.
        byte[] lColors = pPaletteColors.clone();
        for (int i = 0; i < pPaletteModifications.size(); i++) {
            PaletteEntry lEntry = (PaletteEntry) pPaletteModifications.get(i);
            // & 0xFF reads the byte as 0-255, not as a negative number. Example: index 5 in
            // sub-palette 2 of 16 colours is colour 37, bytes 148-151.
            int lIndex = (lEntry.mIndex & 0xFF) + ((pSubPaletteIndex >= 0) ? pSubPaletteIndex * pSubPaletteNumberOfColors : 0);
            // The whole 4-byte colour must fit in the palette, or the entry is skipped.
            if (lIndex * 4 + 3 >= lColors.length) {
                continue;
            }
            // Colour bytes are stored in the order B, G, R, then the fourth byte.
            if (lEntry.mB != null) lColors[lIndex * 4] = lEntry.mB;
            if (lEntry.mG != null) lColors[lIndex * 4 + 1] = lEntry.mG;
            if (lEntry.mR != null) lColors[lIndex * 4 + 2] = lEntry.mR;
            if (lEntry.mA != null) lColors[lIndex * 4 + 3] = lEntry.mA;
        }
        return lColors;
    }

    /**
     * Writes an indexed BMP: header, pNumberOfColors palette colours (at most what the depth
     * holds), then the rows bottom first, padded to 32 bits. BMP has no 2-bit form, so 2-bit
     * images are written at 4 bits. Returns false, writing nothing, when pixels are missing.
     */
    public static boolean writeAsBMP(OutputStream pStream, byte[] pPixels, int pBitsPerPixel, int pWidth, int pHeight,
                                     byte[] pPaletteColors, int pNumberOfColors) throws IOException {
        // This is checked before the header, so nothing reaches the stream on false.
        if (pPixels == null || pPixels.length < pWidth * pHeight) {
            return false;
        }
        int lBitsPerPixel = (pBitsPerPixel == 2) ? 4 : pBitsPerPixel;
        // Example: 256 colours at 4 bits are cut to 16.
        int lColors = Math.min(pNumberOfColors, 1 << lBitsPerPixel);
        pStream.write(BMP.getHeader(pWidth, pHeight, lBitsPerPixel, lColors));
        // Palette entries past pPaletteColors stay 0.
        byte[] lPalette = new byte[lColors * 4];
        if (pPaletteColors != null) {
            System.arraycopy(pPaletteColors, 0, lPalette, 0, Math.min(lPalette.length, pPaletteColors.length));
        }
        pStream.write(lPalette);
        // Example: 5 pixels at 4 bits take 20 bits, so 12 bits pad the row to 32. The outer % 32
        // makes a row of exactly 32 bits get 0 padding, not 32.
        int lPaddingBits = (32 - (pWidth * lBitsPerPixel) % 32) % 32;
        BitOutputStream lBits = new BitOutputStream(pStream);
        // The last pixel row is written first, as the rows go bottom first.
        for (int y = pHeight - 1; y >= 0; y--) {
            for (int x = 0; x < pWidth; x++) {
                lBits.write(pPixels[y * pWidth + x], lBitsPerPixel);
            }
            lBits.write(0, lPaddingBits);
        }
        lBits.flush();
        return true;
    }
}
