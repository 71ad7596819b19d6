/*
 * Turns raw tile-map data into per-cell tile references, draws them with tile sets, and dumps them
 * as text and CSV. decode(InputStream) cuts the item's bytes out of the stream: either an optional
 * header plus WIDTH×HEIGHT entries, or a zero-terminated 16-bit string for Japanese text.
 * decode(byte[]) then unpacks those bytes into parallel per-cell arrays. Flags set by subclasses
 * pick one of three entry layouts: one byte per cell (optionally doubled for 8x16 tiles), Japanese
 * glyph entries, or 16-bit entries with packed attributes. selectUsedDatasForExport joins the
 * tiles of the items named in TILES and tilemapToPixels lays them out; export writes the .txt and
 * .csv dumps before the inherited image export.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.DataException;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.MediaProducer_IMG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataTILEMAP extends DataIMGTILES
{
    /**
     * Header lengths in bytes: 12 holds magic, tileset, origin X, origin Y, size X and size Y as
     * 2-byte values, while 8 has no origin pair.
     */
    protected static final int HEADER_SIZE_12      = 12;
    protected static final int HEADER_SIZE_8       = 8;
    /**
     * Accepted header magic values; only magic 2 makes decode(byte[]) read the origin pair, and
     * any other value just prints a warning.
     */
    protected static final int HEADER_MAGIC_2      = 2;
    protected static final int HEADER_MAGIC_1      = 1;
    protected static final boolean HEADER_NO       = false;
    protected static final boolean HEADER_YES      = true;

    /**
     * The constructor also accepts 8; any other value is reported and leaves 1. Values of 1 or
     * less select the one-byte layout in decode(byte[]).
     */
    public int mBytesPerTile = 1;                          //1 if TILEMAP1; 2 if TILEMAP2
    public boolean mHasHeader = HEADER_NO;
    public boolean mNeedDoubledTiles = false;              //used only in overrided class 8x16 TILEMAP1 (TILEMAP1D)
    public boolean mNeedJapaneseTiles = false;             //used for tilemaps containing japanese signes (see DataTILEMAP2JP)

    /**
     * Values of bits 14-15 of a Japanese entry; the selector minus one, times 16383, is the base
     * index of that set in the joined tiles.
     */
    public static final int mJapaneseTilesSelector_Kanji    = 1;   //japanese tiles contains kanji
    public static final int mJapaneseTilesSelector_Hiragana = 2;   //japanese tiles contains hiragana
    public static final int mJapaneseTilesSelector_Katakana = 3;   //japanese tiles contains katakana

    /**
     * Per-cell data in row-major order, width×height long, allocated by decode(byte[]); the
     * one-byte and Japanese layouts only fill mTilesIndex, leaving the rest false or 0.
     */
    public int[]     mTilesIndex    = null;
    public boolean[] mTilesVFlip    = null;
    public boolean[] mTilesXFlip    = null;
    public boolean[] mTilesPriority = null;
    public int[]     mTilesPalette  = null;

    /**
     * Header values filled by decode(byte[]); size X and Y also overwrite the map's width and
     * height, and the origin pads the CSV dump.
     */
    public int mHeaderMagic     = HEADER_MAGIC_2;
    /**
     * Number of bytes taken as header by decode(InputStream); DataTILEMAP2H8 sets 8.
     */
    public int mHeaderSize      = HEADER_SIZE_12;
    public int mHeaderTileSet   = 0;
    public int mHeaderTileOriginX = 0;
    public int mHeaderTileOriginY = 0;
    public int mHeaderTileSizeX   = 0;
    public int mHeaderTileSizeY   = 0;

    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataTILEMAP(MapItem pMapItem, int pEndianMode, int pBytesPerTile, boolean pHasHeader)   { super(pMapItem, pEndianMode);
        mHasHeader = pHasHeader;
        // An unsupported value is only reported, so mBytesPerTile stays at 1 and the object is
        // still built.
        if ((pBytesPerTile != 1) && (pBytesPerTile != 2) && (pBytesPerTile != 8)) {
            System.err.println("ERROR:DataTILEMAP: specified BytesPerTile ("+pBytesPerTile+") must be in (1,2,8).");
        } else {
            mBytesPerTile = pBytesPerTile;
        }
        // With a header, the size comes from the data at decode time, so WIDTH and HEIGHT are read
        // only here; missing properties keep the current values.
        if (! pHasHeader) {
            mTilemapWidth = getPropertyAsInt("WIDTH",mTilemapWidth);
            mTilemapHeight = getPropertyAsInt("HEIGHT",mTilemapHeight);
        }
    }

    //========================================================================================================================================
    // PUBLIC
    //========================================================================================================================================

    public void selectUsedDatasForExport(ArrayList pItems, Vector pSubMapFiles)  {
        // selection of TILES
        String lPropertyValue = getProperty("TILES");
        // TILES lists tile-set item ids separated by single spaces; each set is appended after the
        // tiles gathered so far, in list order.
        if ((lPropertyValue != null) && (lPropertyValue.length() > 0)) {
            String[] lPropertyValues = lPropertyValue.split(" ");

            //first join tiles
            for (int i=0; i<lPropertyValues.length; i++) {
                try {
                    DataIMGTILES mIMG = (DataIMGTILES)getDataFromId(lPropertyValues[i], DataIMGTILES.class, pItems, pSubMapFiles);

                    // Each set overwrites these, so the last set joined decides the depth and tile
                    // size used by tilemapToPixels.
                    mBitsPerPixel = mIMG.mBitsPerPixel;         //get tiles specs and transmit to tilemap
                    mTileWidthDefault = mIMG.mTileWidthDefault;
                    mTileHeightDefault = mIMG.mTileHeightDefault;
                    if (! hasProperty("PAL")) {     //set default palette if not set before
                        this.useDefaultPalette();
                    }

                    int lTileIndexDelta = 0;
                    // Pads the kanji set (first id) and the hiragana set (second id) with blank
                    // tiles up to 16383 each. Starting from a null mTiles, kanji then begin at 0,
                    // hiragana at 16383 and the third set at 32766, which are the bases
                    // decode(byte[]) computes as (selector-1)×16383.
                    if (mNeedJapaneseTiles) {
                        if (i == 0) {   //kanji tiles
                            lTileIndexDelta = 16384-1 - ((mIMG.mTiles != null)?mIMG.mTiles.length:0);
                        } else if (i == 1) {  //hiragana tiles
                            lTileIndexDelta = 16384-1 - ((mIMG.mTiles != null)?mIMG.mTiles.length:0);
                        }
                        // A set already larger than 16383 tiles gets no padding, which shifts the
                        // bases of the sets after it.
                        if (lTileIndexDelta < 0) lTileIndexDelta = 0;
                    }

                    // code to use if tilemap and tiles have to be joined
                    if ((mTiles != null) && (mIMG.mTiles != null)) {
                        byte[][] lTiles = new byte[mTiles.length + mIMG.mTiles.length + lTileIndexDelta][];

                        // put previous tiles
                        System.arraycopy(mTiles, 0, lTiles, 0, mTiles.length);

                        // put new tiles after previous
                        for (int k=0; k<mIMG.mTiles.length; k++) {
                            // Each new tile gets its own array, so later changes to mTiles leave
                            // the source item's tiles untouched.
                            int lIndex = k + mTiles.length;
                            lTiles[lIndex]=new byte[mIMG.mTiles[k].length];
                            System.arraycopy(mIMG.mTiles[k], 0, lTiles[lIndex], 0, mIMG.mTiles[k].length);
                        }

                        //fill with blank tiles
                        for (int k=0; k<lTileIndexDelta; k++) {
                            // Blank tiles take the size of the set's first tile; an empty set
                            // makes none, leaving those padded slots null.
                            if (mIMG.mTiles.length > 0) {
                                int lIndex = k+mTiles.length+mIMG.mTiles.length;
                                lTiles[lIndex] = new byte[mIMG.mTiles[0].length];
                                java.util.Arrays.fill(lTiles[lIndex], 0, mIMG.mTiles[0].length, (byte)0);
                            }
                        }

                        mTiles=lTiles;
                    } else {
                        // Reached when mTiles is still null: this set becomes the whole tile list.
                        if ((mIMG != null) && (mIMG.mTiles != null)) {
                            mTiles = new byte[mIMG.mTiles.length + lTileIndexDelta][];

                            // put new tiles
                            for (int k=0; k<mIMG.mTiles.length; k++) {
                                mTiles[k]=new byte[mIMG.mTiles[k].length];
                                System.arraycopy(mIMG.mTiles[k], 0, mTiles[k], 0, mIMG.mTiles[k].length);
                            }

                            //fill with blank tiles  (if requiered)
                            for (int k=0; k<lTileIndexDelta; k++) {
                                if (mIMG.mTiles.length > 0) {
                                    int lIndex = k+mIMG.mTiles.length;
                                    mTiles[lIndex] = new byte[mIMG.mTiles[0].length];
                                    java.util.Arrays.fill(mTiles[lIndex], 0, mIMG.mTiles[0].length, (byte)0);
                                }
                            }
                        } else {
                            // A set with no tiles ends the method here, skipping the later ids,
                            // the inherited step and tilemapToPixels.
                            System.err.println( "ERROR: item "+mMapItem.mType+" ("+getItemIndex()+"):selectUsedDatasForDecode: no tile found");
                            return;
                        }
                    }
                } catch (DataException de) {
                    // A set that cannot be resolved yet flags this item for another decode pass,
                    // and the loop moves on to the next id.
                    setDecodeAgain(true);
                }
            }
        }

        // export tiles and align pixel array as defined
        super.selectUsedDatasForExport(pItems, pSubMapFiles);
        // Must follow the joining above, since it needs mTiles and the tile size copied from the
        // sets.
        this.tilemapToPixels();
    }

    /**
     * Replaces mTiles with what MediaProducer_IMG builds from this map and its tiles, then resets
     * the tile size to the defaults copied from the tile sets before tilesToPixels uses it; with
     * no tiles nothing changes.
     */
    public void tilemapToPixels()  {
        if (mTiles != null) {
            mTiles = MediaProducer_IMG.applyTilemapOnTiles(this, mTileWidthDefault, mBitsPerPixel);

            mTileWidth = mTileWidthDefault;
            mTileHeight = mTileHeightDefault;
            this.tilesToPixels();
        }
    }

    //_##################################################################################################
    // DECODING
    //_##################################################################################################

    public byte[] decode(InputStream pStream)  {
        // When mGH is set, the inherited decode handles the stream and none of the tile-map
        // layouts below apply.
        if (mGH != null)   return super.decode(pStream);  //image header present: decode as image

        byte[] lHeaderData = null;

        if (mHasHeader) {
            lHeaderData = new byte[mHeaderSize];
            int lBytesRead = 0;
            try {
                lBytesRead = pStream.read(lHeaderData);
            } catch (IOException ioe) {
                return null;
            }
            // The sizes are the last four header bytes, two per value in the item's endian mode:
            // offsets 8-11 for a 12-byte header, 4-7 for an 8-byte one.
            if (lBytesRead == mHeaderSize) {
                mHeaderTileSizeX = Bytes.bytesToInt(lHeaderData[mHeaderSize-4], lHeaderData[mHeaderSize-3], mEndianMode);
                mHeaderTileSizeY = Bytes.bytesToInt(lHeaderData[mHeaderSize-2], lHeaderData[mHeaderSize-1], mEndianMode);
                mTilemapWidth = mHeaderTileSizeX;
                mTilemapHeight = mHeaderTileSizeY;
            } else {
                // The body is then sized by the constructor's WIDTH and HEIGHT values, and no
                // header is kept in the result.
                lHeaderData = null;   //if not enough data (truncated tilemap data)
            }
        }

        // first tilemap with WIDTH and HEIGHT
        if ((mTilemapWidth > 0) && (mTilemapHeight > 0)) {
            // Example: 32x28 cells with 2 bytes per tile gives 1792 bytes.
            // TILEMAP1D holds a byte for each cell of a pair of rows, so half as many.
            int lUnitsSize = mTilemapWidth * (mNeedDoubledTiles ? mTilemapHeight / 2 : mTilemapHeight) * mBytesPerTile;
            byte[] lUnits = new byte[lUnitsSize];

            try {
                //load datas
                int lBytesRead = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // The header is kept at the front of the result so that decode(byte[]) can parse
                // it again.
                if (lHeaderData != null)
                    baos.write(lHeaderData, 0, mHeaderSize);

                // Reads until the tilemap size is reached or the stream ends; a truncated
                // tilemap keeps only the bytes actually read.
                lBytesRead = pStream.readNBytes(lUnits, 0, lUnitsSize);
                baos.write(lUnits, 0, lBytesRead);

                byte[] lResult = baos.toByteArray();
                baos.close();
                return lResult;
            } catch (IOException ioe) {
                return null;
            }
        }

        // Japanese tilemap
        else  if (mNeedJapaneseTiles) {
            // With no known size, Japanese text is read two bytes at a time up to and including
            // the 0x0000 pair; a short read before it discards the whole item by returning null.
            byte[] lUnits = new byte[2];

            try {
                //load datas
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int lBytesRead;
                do  {
                    lBytesRead = pStream.read(lUnits);
                    if (lBytesRead != 2)  return null;
                    baos.write(lUnits);
                } while  ((lUnits[0] != 0) || (lUnits[1] != 0));  //null-terminated 16 bits string

                byte[] lResult = baos.toByteArray();
                baos.close();
                return lResult;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        // With neither a positive size nor the Japanese layout, no body is read and null is
        // returned, even if a header was consumed.
        return null;
    }

    //###################################################################################################
    public boolean decode(byte[] pData) {
        // Byte offset of the next entry; it moves past the header when one is parsed, else it
        // starts at 0.
        int lDataIndex = 0;
        if ((pData != null) && (pData.length > 0)) {
            // Data shorter than mHeaderSize is parsed without a header, keeping the constructor's
            // width and height.
            if (mHasHeader & (pData.length >= mHeaderSize)) {
                mHeaderMagic = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode);
                lDataIndex += 2;
                if ((mHeaderMagic != HEADER_MAGIC_1) && (mHeaderMagic != HEADER_MAGIC_2)) {
                    System.err.println("WARNING: TILEMAP (item "+mMapItem.mIndex+"): header magic ("+mHeaderMagic+") is not equal to "+HEADER_MAGIC_1+" or "+HEADER_MAGIC_2+". No header? Wrong tilemap type?");
                }
                mHeaderTileSet = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode);
                lDataIndex += 2;
                // Magic 2 adds the origin pair, giving 12 bytes; magic 1 and unknown values read 8
                // bytes.
                if (mHeaderMagic == HEADER_MAGIC_2) {
                    mHeaderTileOriginX = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode);
                    lDataIndex += 2;
                    mHeaderTileOriginY = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode);
                    lDataIndex += 2;
                }
                mHeaderTileSizeX = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode);
                lDataIndex += 2;
                mHeaderTileSizeY = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode);
                lDataIndex += 2;

                mTilemapWidth = mHeaderTileSizeX;
                mTilemapHeight = mHeaderTileSizeY;
            }

            // The width is guessed by walking the entries up to the 0x0000 pair: a kanji adds two
            // columns, a kana one. Example: 0x4005 (selector 1) then 0x8003 (selector 2) gives
            // width 3.
            if (mNeedJapaneseTiles && (mTilemapWidth <= 0)) {  //guess tilemap size
                for (int i = lDataIndex; i < pData.length; i+=2) {
                    if ((pData[i] == 0) && (pData[i+1] == 0))  break;   //end of 16 bits chain
                    int lTilesetSelector = Bytes.bytesToInt(pData[i], pData[i+1], mEndianMode);
                    lTilesetSelector = (lTilesetSelector >> 14) & 0x0003;
                    if (lTilesetSelector == mJapaneseTilesSelector_Kanji) {
                        mTilemapWidth += 2;
                    } else {
                        mTilemapWidth += 1;
                    }
                }
            }

            // With the size still unknown, no arrays are allocated here; if mTilesIndex is still
            // null, the method returns true without decoding any cell.
            if ((mTilemapWidth > 0) && (mTilemapHeight > 0)) {
                mTilesIndex = new int[mTilemapWidth * mTilemapHeight];
                mTilesVFlip = new boolean[mTilemapWidth * mTilemapHeight];
                mTilesXFlip = new boolean[mTilemapWidth * mTilemapHeight];
                mTilesPriority = new boolean[mTilemapWidth * mTilemapHeight];
                mTilesPalette = new int[mTilemapWidth * mTilemapHeight];
            }

            if (mTilesIndex != null) {
                // used to cut big tilemap in two
                int lineindex = 0; 
                // Maps wider than 32 are stored as two halves of width/2 columns: the first half
                // of the entries fills the left columns row by row, the second half the right. For
                // 64x2, entries 0-31 go to row 0 left, 32-63 to row 1 left (cells 64-95), 64-95 to
                // row 0 right (cells 32-63), and 96-127 stay in place.
                int wd2 = (mTilemapWidth/2); 
                int size = (mTilemapWidth*mTilemapHeight);
                int sd2 = (mTilemapWidth*mTilemapHeight/2);
                int i_new;
                boolean isbigtilemap = false;
                if (mTilemapWidth>32) isbigtilemap = true;

                for (int i = 0; i < mTilemapWidth * mTilemapHeight; i++) {
                    // Layouts are tried in this order: one byte per cell, then Japanese glyphs,
                    // then 16-bit attribute entries.
                    if (mBytesPerTile <= 1) {
                        // Byte i fills a cell of row 2*(i/WIDTH) and the cell one row below, with
                        // tiles 2n and 2n+1. Half as many bytes as cells are read, and the map is
                        // returned early as complete.
                        if (mNeedDoubledTiles && (i >= (mTilemapWidth * (mTilemapHeight / 2))) ) {
                            return true;
                        }   //only needed half of tilemap for map8x16
                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        if (mNeedDoubledTiles) {
                            // Example with width 32: byte 33 goes to cell 65 (row 2, column 1),
                            // and a value of 0x10 writes tile 32 there and tile 33 in cell 97
                            // below.
                            int lCell = i + (i / mTilemapWidth) * mTilemapWidth;
                            mTilesIndex[lCell] = Bytes.byteToInt(pData[lDataIndex]) * 2;
                            mTilesIndex[lCell + mTilemapWidth] = (mTilesIndex[lCell] + 1);
                        } else {
                            mTilesIndex[i] = Bytes.byteToInt(pData[lDataIndex]);
                        }
                        lDataIndex += 1;
                    } //end TILEMAP1
                    else if (mNeedJapaneseTiles) {
                        // Each glyph also fills the row below, so entries are placed only in the
                        // first half of the cells; with the default height of 2, that is the first
                        // row.
                        if (i >= mTilemapWidth * mTilemapHeight / 2)       return true;
                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated

                        // Bits 14-15 pick the tile set and bits 0-13 the glyph number.
                        int lTilesetSelector = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode);
                        lTilesetSelector = (lTilesetSelector >> 14) & 0x0003;
                        int lTileIndex = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode);
                        lTileIndex = lTileIndex & 0x3FFF;

                        if (lTilesetSelector == mJapaneseTilesSelector_Kanji) { // kanji (2x2 cells)
                            // A kanji uses four consecutive tiles: top-left, bottom-left,
                            // top-right, bottom-right. For example, 0x4005 gives tiles 20, 21, 22
                            // and 23. The extra i++ skips the column taken by its right half.
                            mTilesIndex[i] = ((16384-1) * (lTilesetSelector - 1)) + (lTileIndex * 4);
                            mTilesIndex[(i + mTilemapWidth)] = (mTilesIndex[i] + 1);
                            mTilesIndex[(i + 1)] = (mTilesIndex[i] + 2);
                            if (i + mTilemapWidth + 1 >= mTilesIndex.length)
                                return false;   //avoids exceptions when tilemap data is truncated
                            mTilesIndex[(i + mTilemapWidth + 1)] = (mTilesIndex[i] + 3);

                            i++;
                        } else if ((lTilesetSelector == mJapaneseTilesSelector_Hiragana) || (lTilesetSelector == mJapaneseTilesSelector_Katakana)) { // hiragana and katakana (2 cells, one above the other)
                            // A kana uses two tiles, top then bottom, above its set's base: 0x8003
                            // gives 16389 and 16390. Selector 0 writes nothing and leaves the cell
                            // at 0.
                            mTilesIndex[i] = ((16384-1) * (lTilesetSelector - 1)) + (lTileIndex * 2);
                            mTilesIndex[(i + mTilemapWidth)] = (mTilesIndex[i] + 1);
                        }

                        lDataIndex += 2;
                    } // end TILEMAP2JP
                    else {  // other tilemap 2
                        i_new = i;
                        if (isbigtilemap) { //only if big tile map, used for cutting tile map in two
                            if ((i % wd2) == 0) {
                                if ((i > 0) && (i < sd2))
                                    lineindex++;
                                if ((i > sd2) && (i < size))
                                    lineindex--;
                            }
                            if (i<sd2) {
                                i_new = (i + (wd2 * lineindex));
                            } else {
                                i_new = (i - (wd2 * lineindex));
                            }
                        }

                        boolean lTransparency = false;

                        // Running out of data returns false and keeps the cells already filled;
                        // each 16-bit entry is read five times, once per field, and lDataIndex
                        // advances by 2 only at the end.
                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        if (lDataIndex + 1 >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        // Entry bits: 0-9 tile index, 10-12 palette (0-7), 13 priority, 14 X flip,
                        // 15 V flip. Example: 0x6C05 gives tile 5, palette 3, priority set, X flip
                        // set and no V flip.
                        mTilesIndex[i_new] = ((Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode) & 0x03FF) >> 0);
                        // An index from 512 to 1023 (bit 9 set) marks a transparent cell, whose
                        // index and palette are forced to 0.
                        if (((mTilesIndex[i_new] >>> 9) & 0x01) == 1)  lTransparency = true;  //null char, transparency 
                        if (lTransparency) mTilesIndex[i_new] = 0;  //use transparency
                        // tile index on the 10 low bits

                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        if (lDataIndex + 1 >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        mTilesPalette[i_new] = ((Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode) & 0x1C00) >> 10);
                        if (lTransparency)  mTilesPalette[i_new] = 0;  //use transparency

                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        if (lDataIndex + 1 >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        mTilesPriority[i_new] = ((Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode) & 0x2000) >> 13) > 0;

                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        if (lDataIndex + 1 >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        mTilesXFlip[i_new] = ((Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode) & 0x4000) >> 14) > 0;

                        if (lDataIndex >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        if (lDataIndex + 1 >= pData.length)  return false;   //avoids exceptions when tilemap data is truncated
                        mTilesVFlip[i_new] = ((Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode) & 0x8000) >> 15) > 0;

                        lDataIndex += 2;
                    } //end TILEMAP2
                }
            }
        }
        else return false;   //no tilemap data

        return true;
    }

    //###################################################################################################
    public boolean toTXT(String pPathName)  {
        // Writes pPathName plus .txt: an optional header block, a heading row, then one line per
        // cell in row order, with fields ending in ';' and flags written as 1 or 0.
        try {
            File outputFile = new File(pPathName+".txt");
            outputFile = fixFilePath(outputFile);
            FileWriter out = new FileWriter(outputFile);

            if (mHasHeader) {
                out.write("header:\r\n");
                out.write("  magic   : "+mHeaderMagic+"\r\n");
                out.write("  tileset : "+mHeaderTileSet+"\r\n");
                out.write("  origin X: "+mHeaderTileOriginX+"\r\n");
                out.write("  origin Y: "+mHeaderTileOriginY+"\r\n");
                out.write("  size X  : "+mHeaderTileSizeX+"\r\n");
                out.write("  size Y  : "+mHeaderTileSizeY+"\r\n");
                out.write("\r\n");
            }

            out.write("char_index;");
            // Columns whose arrays are null are left out of both the heading and the cell lines.
            if (mTilesPalette != null)   out.write("palette_index;");
            if (mTilesPriority != null)   out.write("priority;");
            if (mTilesXFlip != null)   out.write("x_flip;");
            if (mTilesVFlip != null)   out.write("v_flip;");
            out.write("\r\n");

            for (int j = 0; j < mTilemapHeight; j++) {
                for (int i = 0; i < mTilemapWidth; i++) {
                    out.write(mTilesIndex[i + (j * mTilemapWidth)]+";"+
                              ((mTilesPalette != null)?(mTilesPalette[i + (j * mTilemapWidth)]+";"):"")+
                              ((mTilesPriority != null)?((mTilesPriority[i + (j * mTilemapWidth)]?"1":"0")+";"):"")+
                              ((mTilesXFlip != null)?((mTilesXFlip[i + (j * mTilemapWidth)]?"1":"0")+";"):"")+
                              ((mTilesVFlip != null)?((mTilesVFlip[i + (j * mTilemapWidth)]?"1":"0")+";"):""));
                    out.write("\r\n");
                }
            }

            out.close();
        }
        catch (IOException ioe) {
            return false;
        }
        catch (NullPointerException npe) {
            return false;
        }
        return true;
    }

    //###################################################################################################
    public boolean toCsv(String pPathName)    {
        // Writes pPathName plus .csv holding only tile indices, each as tab, value and comma, with
        // one line per map row.
        try {
            File outputFile = new File(pPathName+".csv");
            outputFile = fixFilePath(outputFile);
            FileWriter out = new FileWriter(outputFile);

            // The header origin is drawn as -1 padding: originY blank rows of originX+width cells,
            // then originX cells before each row. Origin (2,1) with width 3 gives one row of five
            // -1 entries, then rows of two -1 entries and three indices.
            if (mHasHeader) {
                for (int j = 0; j < mHeaderTileOriginY; j++) {
                    for (int i = 0; i < (mHeaderTileOriginX+mTilemapWidth); i++) {
                        out.write("\t-1,");
                    }
                    out.write("\r\n");
                }
            }

            for (int j = 0; j < mTilemapHeight; j++) {
                // Without a header, the origin fields keep their values, 0 unless set elsewhere,
                // so no padding is written.
                for (int i = 0; i < mHeaderTileOriginX; i++) {
                    out.write("\t-1,");
                }
                for (int i = 0; i < mTilemapWidth; i++) {
                    out.write("\t"+mTilesIndex[i + (j * mTilemapWidth)]+",");
                }
                out.write("\r\n");
            }

            out.close();
        }
        catch (IOException ioe) {
            return false;
        }
        catch (NullPointerException npe) {
            return false;
        }
        return true;
    }

    //_##################################################################################################
    // SAVING
    //_##################################################################################################
    
    //###################################################################################################
    public void exportSuper(String pOutputPath) {
        // Calls the DataIMGTILES export directly, bypassing this class's override.
        super.export(pOutputPath);
    }    //exportSuper

    /**
     * Writes the .txt and .csv dumps under the same export name before the image export; their
     * true/false results are ignored, so a failed dump does not stop the image.
     */
    public void export(String pOutputPath) { 
        this.toTXT(getExportFileName(pOutputPath));
        this.toCsv(getExportFileName(pOutputPath));
        this.exportSuper(pOutputPath);
    }   //export

}
