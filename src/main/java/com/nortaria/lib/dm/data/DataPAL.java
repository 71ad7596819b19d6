package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.common.utils.MyString;
import com.nortaria.lib.dm.MapItem;

import db.ResourceAnchor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A palette. mColors holds mNumberOfColors colours of 4 bytes (B, G, R, 0), as a BMP wants them.
 * The stored form comes from the properties: IGNOREBYTES bytes to skip first, then COLORS colours
 * of BYTESPERCOLOR bytes. STORAGE names the layout: "<n>BITS" is the width of a component field;
 * a colour of 1 or 2 bytes is one value (a word in the item's byte order) holding R, G, B from the
 * high field to the low one ("BGR": B, G, R), so "4BITS" is the 0x0RGB word; a colour of 3 bytes
 * or more holds one byte a component in the same order, and "INDEX_<k>" says that byte k (from 1)
 * holds the colour's index instead (IGNOREINDEX=1: colours stay in their stored order).
 * Components run from 0 to MAXINDEX, scaled to 0..255. Without COLORS the number of colours
 * comes from the data size. Built-in palettes are JASC-PAL files in db/palettes/; the export
 * writes one too.
 */
public class DataPAL extends DataAdapter {
    public byte[] mColors = null;
    /**
     * Used only when COLORS is set; otherwise decode(byte[]) recounts the colours from the data
     * length.
     */
    public int mNumberOfColors = 16;

    protected int mBytesPerColor;
    protected int mComponentBits = 8;
    protected boolean mBGR = false;
    /**
     * -1 means no byte holds an index; INDEX_<k> stores k - 1.
     */
    protected int mIndexByte = -1;
    protected boolean mIgnoreIndex;
    protected int mMaxIndex;
    protected int mIgnoreBytes;

    public DataPAL(MapItem pMapItem, int pEndianMode) {
        this(pMapItem, pEndianMode, 3, "8BITS", 255);
    }

    /**
     * The types of palettes give their own default layout; the properties override it.
     */
    protected DataPAL(MapItem pMapItem, int pEndianMode, int pBytesPerColor, String pStorage, int pMaxIndex) {
        super(pMapItem, pEndianMode);
        mNumberOfColors = getPropertyAsInt("COLORS", mNumberOfColors);
        mBytesPerColor = getPropertyAsInt("BYTESPERCOLOR", pBytesPerColor);
        mIgnoreBytes = getPropertyAsInt("IGNOREBYTES", 0);
        mIgnoreIndex = getPropertyAsInt("IGNOREINDEX", 0) != 0;
        String lStorage = getProperty("STORAGE", pStorage);
        // Splitting on "_" turns "INDEX_3" into the tokens INDEX and 3; upper-casing lets
        // lower-case values match.
        String[] lTokens = lStorage.toUpperCase().split("_");
        try {
            for (int i = 0; i < lTokens.length; i++) {
                if (lTokens[i].endsWith("BITS")) {
                    mComponentBits = Integer.parseInt(lTokens[i].substring(0, lTokens[i].length() - 4));
                } else if (lTokens[i].equals("BGR")) {
                    mBGR = true;
                } else if (lTokens[i].equals("INDEX") && i + 1 < lTokens.length) {
                    // ++i consumes the number token so the loop doesn't parse it again.
                    mIndexByte = Integer.parseInt(lTokens[++i]) - 1;
                }
            }
        } catch (NumberFormatException nfe) {
            // Fields parsed before the bad token keep their values; the tokens after it are
            // ignored.
            System.err.println("ERROR:" + getClass().getSimpleName() + ":item " + getItemIndex() + ": wrong STORAGE '" + lStorage + "'.");
        }
        // The type's own maximum applies only when STORAGE is left exactly as the type's default;
        // any other layout gets the full field range, so "4BITS" gives 15.
        mMaxIndex = getPropertyAsInt("MAXINDEX", (lStorage.equals(pStorage)) ? pMaxIndex : (1 << mComponentBits) - 1);
        // scale() divides by mMaxIndex and the colour count divides by mBytesPerColor, so neither
        // may be 0.
        if (mMaxIndex <= 0 || mBytesPerColor <= 0) {
            System.err.println("ERROR:" + getClass().getSimpleName() + ":item " + getItemIndex() + ": MAXINDEX and BYTESPERCOLOR must be > 0.");
            mMaxIndex = 255;
            mBytesPerColor = Math.max(mBytesPerColor, 1);
        }
    }

    /**
     * Reads the skipped bytes and the colours; null when the stream ends before.
     */
    public byte[] decode(InputStream pStream) {
        // With IGNOREBYTES 2 and 16 colours of 2 bytes, this is 34 bytes.
        int lSize = mIgnoreBytes + mNumberOfColors * mBytesPerColor;
        byte[] lData = new byte[hasProperty("COLORS") ? lSize : getPropertyAsInt("SIZE", lSize)];
        try {
            // readFully throws EOFException, an IOException, when the stream ends early.
            new DataInputStream(pStream).readFully(lData);
        } catch (IOException ioe) {
            return null;
        }
        return lData;
    }

    /**
     * Fills mColors; false when the data holds fewer colours than asked (the colours read so far
     * are kept).
     */
    public boolean decode(byte[] pData) {
        if (pData == null) {
            return false;
        }
        if (!hasProperty("COLORS")) {
            // Rounds down, dropping a partial trailing colour: 50 bytes at 3 bytes a colour give
            // 16 colours.
            mNumberOfColors = (pData.length - mIgnoreBytes) / mBytesPerColor;
        }
        // mColors keeps its earlier contents when there is nothing to read.
        if (mNumberOfColors <= 0) {
            return false;
        }
        // The fourth byte of each colour is never written and stays 0.
        mColors = new byte[mNumberOfColors * 4];
        // Five bits give 0x1F.
        int lMask = (1 << mComponentBits) - 1;
        for (int i = 0; i < mNumberOfColors; i++) {
            int lOffset = mIgnoreBytes + i * mBytesPerColor;
            // Colours past this point stay 0 in mColors.
            if (lOffset + mBytesPerColor > pData.length) {
                return false;
            }
            int[] lComponents = new int[3];
            int lIndex = i;
            if (mBytesPerColor <= 2) {
                // One byte is read unsigned; two bytes form a word in the item's byte order.
                int lValue = (mBytesPerColor == 2) ? Bytes.bytesToInt(pData[lOffset], pData[lOffset + 1], mEndianMode) : Bytes.byteToInt(pData[lOffset]);
                for (int c = 0; c < 3; c++) {
                    // c = 0 takes the highest field: at 5 bits the shifts are 10, 5 and 0, so
                    // 0x7FFF gives 31, 31, 31.
                    lComponents[c] = (lValue >> (mComponentBits * (2 - c))) & lMask;
                }
            } else {
                // b counts bytes and c counts components; the index byte is not a component, and
                // bytes after the third component are skipped.
                for (int b = 0, c = 0; b < mBytesPerColor; b++) {
                    if (b == mIndexByte) {
                        if (!mIgnoreIndex) {
                            lIndex = Bytes.byteToInt(pData[lOffset + b]);
                        }
                    } else if (c < 3) {
                        lComponents[c++] = Bytes.byteToInt(pData[lOffset + b]);
                    }
                }
            }
            // A colour whose index is out of range is dropped; when two colours name the same
            // index, the later one wins.
            if (lIndex >= mNumberOfColors) {
                continue;
            }
            // BGR swaps the first and third components; green is always the middle one.
            int lRed = mBGR ? lComponents[2] : lComponents[0];
            int lBlue = mBGR ? lComponents[0] : lComponents[2];
            mColors[lIndex * 4] = scale(lBlue);
            mColors[lIndex * 4 + 1] = scale(lComponents[1]);
            mColors[lIndex * 4 + 2] = scale(lRed);
        }
        return true;
    }

    private byte scale(int pComponent) {
        // Values above MAXINDEX are clamped; with a maximum of 31, a component of 16 gives 16 *
        // 255 / 31 = 131, rounded down.
        return (byte) (Math.min(pComponent, mMaxIndex) * 255 / mMaxIndex);
    }

    /**
     * The built-in palette pId (db/palettes/pId.pal), or null when there is none.
     */
    public static DataPAL loadFromFileById(String pId) throws IOException {
        // A null stream means there is no such palette.
        InputStream lStream = ResourceAnchor.getResourceAsStream("db/palettes/" + pId + ".pal");
        if (lStream == null) {
            return null;
        }
        try (BufferedReader lReader = new BufferedReader(new InputStreamReader(lStream, "US-ASCII"))) {
            lReader.readLine(); // JASC-PAL
            lReader.readLine(); // 0100
            // Only mNumberOfColors and mColors are read from the file; the layout fields keep the
            // 8-bit defaults.
            DataPAL lPalette = new DataPAL(null, Bytes.ENDIAN_LITTLE);
            // The third line holds the colour count; a missing line makes trim() throw, which the
            // catch turns into an IOException.
            lPalette.mNumberOfColors = Integer.parseInt(lReader.readLine().trim());
            lPalette.mColors = new byte[lPalette.mNumberOfColors * 4];
            for (int i = 0; i < lPalette.mNumberOfColors; i++) {
                // Each line is "R G B" in decimal, stored here as B, G, R.
                String[] lRGB = lReader.readLine().trim().split("\\s+");
                lPalette.mColors[i * 4] = (byte) Integer.parseInt(lRGB[2]);
                lPalette.mColors[i * 4 + 1] = (byte) Integer.parseInt(lRGB[1]);
                lPalette.mColors[i * 4 + 2] = (byte) Integer.parseInt(lRGB[0]);
            }
            return lPalette;
        } catch (RuntimeException re) {
            throw new IOException("wrong palette file '" + pId + "'", re);
        }
    }

    /**
     * Added to the name of an image exported with this palette as its palette number pIndex
     * (from 0), so that the images of one item differ.
     */
    public String getLabelToExportImage(int pIndex) {
        String lLongDescription = (mMapItem != null) ? MyString.getPrefixedTxt(" = ", mMapItem.mLongDescription) : "";
        // With no ID and no item, pIndex 0 gives " (1 PAL)".
        return " (" + (pIndex + 1) + " " + getProperty("ID", "PAL") + lLongDescription + ")";
    }

    public File[] getExportFileList(String pOutputPath) {
        return new File[] {getExportFile(pOutputPath, ".pal")};
    }

    /**
     * Writes the colours as a JASC-PAL text file.
     */
    public void export(String pOutputPath) {
        // Nothing is written before a decode has filled the colours.
        if (mColors == null) {
            return;
        }
        try (FileWriter lOut = new FileWriter(getExportFile(pOutputPath, ".pal"))) {
            // CRLF line ends, with the header lines in the same form the loader skips.
            lOut.write("JASC-PAL\r\n0100\r\n" + mNumberOfColors + "\r\n");
            // The second bound stops at the end of mColors even when mNumberOfColors is larger.
            for (int i = 0; i < mNumberOfColors && i * 4 + 2 < mColors.length; i++) {
                lOut.write(Bytes.byteToInt(mColors[i * 4 + 2]) + " " + Bytes.byteToInt(mColors[i * 4 + 1]) + " " + Bytes.byteToInt(mColors[i * 4]) + "\r\n");
            }
        } catch (IOException ioe) {
            System.err.println("ERROR:" + getClass().getSimpleName() + ":export:item " + getItemIndex() + ": " + ioe.getMessage());
        }
    }
}
