/*
 * Decodes an image stored as square tiles, optionally rearranged and recoloured by a DataTILEMAP.
 * The constructor derives a SIZE property from the tile-map dimensions when no SIZE or GH is
 * given. Decode resolution looks up the TILEMAP property before delegating to the superclass.
 * After raw tiles are in lNonTilemapedTiles, applyTilemapOnTiles produces lTiles in map order with
 * palette offsets and flips, and buildImageFromTiles lays lTiles out row by row into the DataIMG
 * pixel buffer; the static variants let other code run the same steps.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.DataException;
import com.nortaria.lib.dm.MapItem;

import java.util.ArrayList;
import java.util.Vector;

public class DataROMIMGT extends DataROMIMG {
    public int TILE_WIDTH = 8;
    public int TILEMAP_WIDTH_DEFAULT = 16;
    public int TILEMAP_HEIGHT_DEFAULT = 16;

    public int mTileMapWidth = 0;
    public int mTileMapHeight = 0;
    public DataTILEMAP mTileMap = null;
    /**
     * Tiles in final map order; input to buildImageFromTiles.
     */
    public byte[][] lTiles = null;
    /**
     * Raw tiles in stored order, one byte per pixel; input to applyTilemapOnTiles.
     */
    public byte[][] lNonTilemapedTiles = null;

    public DataROMIMGT(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mTileMapWidth = getPropertyAsInt("TMWIDTH", 0);
        mTileMapHeight = getPropertyAsInt("TMHEIGHT", 0);
        int lSize = pMapItem.getPropertyAsInt("SIZE", 0);
        String lGH = pMapItem.getProperty("GH");
        if(mTileMapWidth > 0 && mTileMapHeight > 0 && lSize <= 0 && (lGH == null || lGH.length() <= 0)) {
            // Byte size of all tiles: an 8x8 tile at b bits per pixel takes 8*b bytes. Example:
            // 32x28 tiles at 4 bpp gives 32*28*4*8 = 28672.
            lSize = mTileMapWidth * mTileMapHeight * mBitsPerPixel * TILE_WIDTH;
            pMapItem.setProperty("SIZE", String.valueOf(lSize));
        }
    }

    public byte[][] getNonTilemapedTiles() {
        return lNonTilemapedTiles;
    }

    @Override
    public void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles) {
        String lPropertyTemp = getProperty("TILEMAP");
        if(lPropertyTemp != null && lPropertyTemp.length() > 0) {
            try {
                mTileMap = (DataTILEMAP)getDataFromId(lPropertyTemp, DataTILEMAP.class, pItems, pSubMapFiles);
            }
            catch(DataException de) {
                // An unresolvable tilemap does not stop decoding; the failing ids are recorded so
                // a later pass can retry.
                setDecodeAgain(true);
                addDecodeAgainItemId(de.mIds);
            }
        }
        super.selectUsedDatasForDecode(pItems, pSubMapFiles);
    }

    @Override
    public void selectUsedDatasForDecodeAgain(ArrayList pItems, Vector pSubMapFiles) {
        // Retrying is the same lookup again, now that more items may be decoded.
        selectUsedDatasForDecode(pItems, pSubMapFiles);
    }

    public void applyTilemapOnTiles() {
        lTiles = applyTilemapOnTilesSTATIC(mTileMap, lNonTilemapedTiles, 
                                           TILE_WIDTH, mBitsPerPixel);
    }
    public static byte[][] applyTilemapOnTilesSTATIC(DataTILEMAP pTileMap, byte[][] pNonTilemapedTiles,
                                               int pTileWidth, int pBitsPerPixel) {
        if(pTileMap != null) {
            if(pTileMap.mMapItem.mIndex.equals("999689")) {
                int lTemp = 0;
            }
        }
        // Without a tilemap the raw tiles are returned as they are, so lTiles then aliases
        // lNonTilemapedTiles.
        if(pTileMap == null || pNonTilemapedTiles == null) {
            return pNonTilemapedTiles;
        }

        int lTileSize = pTileWidth * pTileWidth;
        byte[][] lOrderedTiles = new byte[pTileMap.mWidth * pTileMap.mHeight][lTileSize];

        for (int i = 0; i < pTileMap.mWidth * pTileMap.mHeight; i++) {
            if(pTileMap.mTilesIndex[i] >= pNonTilemapedTiles.length) {
                System.err.println("WARNING: TILEMAP " + pTileMap.mMapItem.mIndex + ": index " + pTileMap.mTilesIndex[i] + " is >= max number of available tiles (" + pNonTilemapedTiles.length + ")");
                // Out-of-range indices are replaced with tile 0 in the tilemap itself, so the
                // change persists after this call.
                pTileMap.mTilesIndex[i] = 0;
            }
            if(i >= lOrderedTiles.length) {
                break;
            }
            for (int j = 0; j < pNonTilemapedTiles[pTileMap.mTilesIndex[i]].length; j++) {
                int lSwitchValue = (int)Math.pow(2, pBitsPerPixel);
                if(pBitsPerPixel == 8) {
                    lSwitchValue = 16;
                }
                // Palette number times sub-range size is added to each index. Example: 4 bpp gives
                // 16, palette 3, pixel 5 becomes 53; at 8 bpp the sub-range is 16 rather than 256.
                lOrderedTiles[i][j] =  (byte)(pNonTilemapedTiles[pTileMap.mTilesIndex[i]][j] + (pTileMap.mTilesPalette != null?(lSwitchValue * pTileMap.mTilesPalette[i]):0));
            }
            // X flip mirrors each row by swapping column c with pTileWidth-1-c.
            if(pTileMap.mTilesXFlip != null && pTileMap.mTilesXFlip[i]) {
                for (int line = 0;line<pTileWidth;line++) {
                    for (int column = 0;column<pTileWidth/2;column++) {
                        byte column_tmp = lOrderedTiles[i][line*pTileWidth + column];
                        lOrderedTiles[i][line*pTileWidth + column] = lOrderedTiles[i][line*pTileWidth+pTileWidth-1-column];
                        lOrderedTiles[i][line*pTileWidth+pTileWidth-1-column] = column_tmp;
                    }
                }
            }
            // V flip swaps line l with line pTileWidth-1-l in every column; the offset expression
            // equals column + (pTileWidth-1-l)*pTileWidth.
            if(pTileMap.mTilesVFlip != null && pTileMap.mTilesVFlip[i]) {
                for (int column = 0;column<pTileWidth;column++) {
                    for (int line = 0;line<pTileWidth/2;line++) {
                        byte line_tmp = lOrderedTiles[i][column + line*pTileWidth];
                        lOrderedTiles[i][column + line*pTileWidth] = lOrderedTiles[i][column+pTileWidth*(pTileWidth-1)-line*pTileWidth];
                        lOrderedTiles[i][column+pTileWidth*(pTileWidth-1)-line*pTileWidth] = line_tmp;
                    }
                }
            }
        }
        return lOrderedTiles;
    }

    public boolean buildImageFromTiles() {
        return buildImageFromTilesSTATIC(TILE_WIDTH, mTileMapWidth, mTileMapHeight,
                                  TILEMAP_WIDTH_DEFAULT, TILEMAP_HEIGHT_DEFAULT,
                                  mTileMap, mIMG, lTiles);
    }

    public static boolean buildImageFromTilesSTATIC(int pTileWidth, int pTileMapWidth, int pTileMapHeight,
                                                    int pTileMapWidthDefault, int pTileMapHeightDefault,
                                                    DataTILEMAP pTileMap, DataIMG pIMG, byte[][] pTiles) {
        int lTileSize = pTileWidth * pTileWidth;

        // Map size in tiles: the defaults, overridden by the tilemap's size, overridden in turn by
        // explicit positive arguments.
        int lTileMapWidth = pTileMapWidthDefault;
        int lTileMapHeight = pTileMapHeightDefault;
        if(pTileMap != null && pTileMap.mWidth > 0) {
            lTileMapWidth = pTileMap.mWidth;
        }
        if(pTileMap != null && pTileMap.mHeight > 0) {
            lTileMapHeight = pTileMap.mHeight;
        }
        if(pTileMapWidth > 0) {
            lTileMapWidth = pTileMapWidth;
        }
        if(pTileMapHeight > 0) {
            lTileMapHeight = pTileMapHeight;
        }

        pIMG.mPixels = new byte[lTileMapWidth * pTileWidth * lTileMapHeight * pTileWidth];
        int lTileRowIndex = 0;
        for (int lTileIndex = 0; lTileIndex < lTileMapWidth * lTileMapHeight; lTileIndex++) {
            if(lTileIndex != 0) {
                // Tile t sits at tile row t / width and tile column t - row*width.
                lTileRowIndex = lTileIndex / lTileMapWidth;
            }
            int lTileInRow = lTileIndex - (lTileRowIndex * lTileMapWidth);
            for (int lY = 0; lY < pTileWidth; lY++) {
                for (int lX = 0; lX < pTileWidth; lX++) {
                    // Example: map width 16, 8x8 tiles, tile 17 is row 1, column 1; its pixel
                    // (2,3) lands at 1024 + 8 + 2 + 384 = 1418, i.e. x 10, y 11 in a
                    // 128-pixel-wide image.
                    if((lTileRowIndex * lTileMapWidth * lTileSize) + (lTileInRow * pTileWidth) + (lX) + (lY * pTileWidth * lTileMapWidth) >= pIMG.mPixels.length) {
                        // On any false return the pixel buffer is left partly filled and
                        // mWidth/mHeight keep their old values.
                        return false;
                    }
                    if (lTileIndex >= pTiles.length) {
                        return false;
                    }
                    if (pTiles[lTileIndex] == null) {
                        return false;
                    }
                    if (lX + (lY * pTileWidth) >= pTiles[lTileIndex].length) {
                        return false;
                    }
                    if(pTileMap != null && pTileMap.mMapItem.mIndex.equals("039189")) {
                        if(pTiles[lTileIndex][lX + (lY * pTileWidth)] == 1) {
                             int lTemp = 0;
                        }
                    }
                    if(pTileMap != null && pTileMap.mMapItem.mIndex.equals("999667")) {
                        if(pTiles[lTileIndex][lX + (lY * pTileWidth)] != 0) {
                             int lTemp = 0;
                        }
                    }
                    pIMG.mPixels[(lTileRowIndex * lTileMapWidth * lTileSize) + (lTileInRow * pTileWidth) + (lX) + (lY * pTileWidth * lTileMapWidth)] = pTiles[lTileIndex][lX + (lY * pTileWidth)];
                }
            }
        }
        // Image size in pixels is set only after every tile was placed.
        pIMG.mWidth = lTileMapWidth * pTileWidth;
        pIMG.mHeight = lTileMapHeight * pTileWidth;

        return true;
    }
}
