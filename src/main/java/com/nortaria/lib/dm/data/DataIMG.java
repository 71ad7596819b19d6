/*
 * Holds an indexed-colour image (width, height, one palette index per byte in mPixels, bits per
 * pixel) together with the palettes, palette animation and sound it refers to, and writes it out
 * as BMP files. The constructor reads the size from the WIDTH/HEIGHT properties and sets PAL to
 * "PAL1" on the map item when it is blank. selectUsedDatasForExport fills mPalettes from the PAL
 * and optional SPAL properties and links PALAN and SND data, flagging decode-again for ids not yet
 * resolvable. export then calls toBMP once per palette, temporarily shifting pixel indices into
 * that palette's sub-range when a sub-index was registered.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.io.BitOutputStream;
import com.nortaria.lib.common.media.BMP;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DataIMG extends DataAdapter {
    public static final int mBitsPerPixel_1 = 1;
    public static final int mBitsPerPixel_2 = 2;
    public static final int mBitsPerPixel_4 = 4;
    public static final int mBitsPerPixel_8 = 8;

    public int mWidth = 0;
    public int mHeight = 0;
    public byte[] mPixels = null;
    /**
     * Palettes in the order they were added; export writes one BMP per entry, so the order decides
     * the numbering in file names.
     */
    public Vector mPalettes = null;
    /**
     * Maps a position in mPalettes to a sub-index; positions with no entry are exported without
     * any pixel shift.
     */
    public HashMap mPalettesSubIndex = null;
    /**
     * When true, the pixels are taken to already carry the palette offset, so export skips the
     * shift and restore steps.
     */
    public boolean mPaletteAlreadyUsedWithPixels = false;
    public DataPALAN mPaletteAnimation = null;
    public DataSND mSound = null;

    public int mBitsPerPixel = 0;
    /**
     * Bit depth the pixels were decoded from; export uses 2^this as the size of one palette
     * sub-range, except when it is 0 or 8, where 16 is used.
     */
    public int mBitsPerPixel_Source = 0;

    public DataIMG(MapItem pMapItem, int pBitsPerPixel, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mWidth = getPropertyAsInt("WIDTH", 0);
        mHeight = getPropertyAsInt("HEIGHT", 0);
        mBitsPerPixel = pBitsPerPixel;

        String lPAL = getProperty("PAL");
        if(lPAL == null || lPAL.length() <= 0) {
            pMapItem.setProperty("PAL", "PAL1");
        }

    }

    public void setPalette(DataPAL pPalette) {
        if(mPalettes == null) {
            mPalettes = new Vector<DataPAL>();
        }
        mPalettes.add(pPalette);
    }

    /**
     * The key is mPalettes.size() before the add, i.e. the index the palette is about to take, so
     * export's lookup by loop index finds it.
     */
    public void setPalette(DataPAL pPalette, Integer pSubIndex) {
        if(mPalettes == null) {
            mPalettes = new Vector<DataPAL>();
        }
        if(mPalettesSubIndex == null) {
            mPalettesSubIndex = new HashMap();
        }
        mPalettesSubIndex.put(mPalettes.size(), pSubIndex);
        mPalettes.add(pPalette);
    }


    /**
     * Builds header, palette colours and pixel bits in memory and writes them only at the end, so
     * a failure partway leaves no partial file; returns false on missing pixels, an out-of-range
     * pixel index or any exception.
     */
    public boolean toBMP(String pPathName, DataPAL pPalette) {
        if(mPixels == null) {
            return false;
        }

        int lBitsPerPixel = 1;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // fall back to the default palette when none is given
            DataPAL lPalette = (pPalette != null?pPalette:DataPAL.loadFromFileById("PAL1"));
            baos.write(BMP.getHeader(mWidth, mHeight, mBitsPerPixel, lPalette.mNumberOfColors));
            baos.write(lPalette.mColors);
            int lBMPReadBitsUnit = 32;
            int lLastBitsOutUnit = 0;
            int lPaddingBits = 0;
            // BMP rows are padded to a multiple of 32 bits
            lLastBitsOutUnit = (mWidth * mBitsPerPixel) % lBMPReadBitsUnit;
            if(lLastBitsOutUnit > 0) {
                lPaddingBits = lBMPReadBitsUnit - lLastBitsOutUnit;
            }
            BitOutputStream bos = new BitOutputStream(baos);
            // BMP stores rows bottom-up, so rows are emitted from the last to the first.
            for (int lY = mHeight - 1; lY >= 0; lY--) {
                for (int lX = 0; lX < mWidth; lX++) {
                    try {
                        if((lY * mWidth) + lX >= mPixels.length) { 
                            System.err.println("ERROR:DataIMG:toBMP: impossible to export data to BMP (wrong pixels decoding).");
                            return false;
                        }
                        else {
                            if(mPixels[(lY * mWidth) + lX] == 1) {
                                int lTemp = 0;
                            }
                            // Only the low mBitsPerPixel bits of each index are written; export
                            // raises this to 8 when shifted indices need the full byte.
                            bos.write(mPixels[(lY * mWidth) + lX], mBitsPerPixel);
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException aioobe) {
                        aioobe.printStackTrace();
                        return false;
                    }
                }

                for (int lX = 0; lX < lPaddingBits; lX++) {
                    bos.write(0, 1);
                }
            }
            bos.flush();
            baos.flush();
            FileOutputStream fos = new FileOutputStream(fixFilePath(pPathName + ".bmp"));
            baos.writeTo(fos);
            fos.close();
            baos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void export(String pOutputPath) {
        String lName = pOutputPath + File.separator;
        if(mSuperData != null) {
            lName += mSuperData.getItemIndex() + ".";
        }
        
        if(mMapItem.mIndex.equals("999047")) {
            int lTemp = 0;
        }

        if (mPalettes == null) {
            System.err.println("ERROR: DataIMG item " + mMapItem.mIndex + ":export: impossible to find Palette.");
            return;
        }
        // Each pass builds a name from the output path, the optional parent item index, this
        // item's index, type and descriptions, and the palette's number (only when there are
        // several), ID (default "PAL") and description.
        for (int i = 0; i < mPalettes.size(); i++) {
            DataPAL lPalette = (DataPAL) mPalettes.get(i);
            String lPaletteLongDescription = "";
            if(lPalette.mMapItem != null) {
                lPaletteLongDescription = lPalette.mMapItem.mLongDescription;
            }
            lPaletteLongDescription = DataAdapter.getPrefixedTxt(" = ", lPaletteLongDescription);
            String lPaletteId = lPalette.getProperty("ID");
            if(lPaletteId == null || lPaletteId.length() <= 0) {
                lPaletteId = "PAL";
            }

            String lPaletteNumber = "";
            if(mPalettes.size() > 1) {
                lPaletteNumber = String.valueOf(i+1) + " ";
            }
            String lDataFullLongDescription = DataAdapter.getPrefixedTxt(" - ", mMapItem.mLongDescription) +
                                              DataAdapter.getPrePostTxt(" (", (lPaletteNumber + lPaletteId + lPaletteLongDescription), ")");
            if(mMapItem != null) {
                lName += mMapItem.mIndex + "." + mMapItem.mType + 
                         DataAdapter.getPrePostTxt(" [", (((mMapItem.mDescription) + lDataFullLongDescription)), "]");
            }
            else {
                lName += "TODO";
            }
            int lBPPBackup = -1;
            // Shift, export, then restore under the same conditions, so mPixels and mBitsPerPixel
            // return to their prior values for the next palette.
            if(!mPaletteAlreadyUsedWithPixels) {
                lBPPBackup = mBitsPerPixel;
                if(mPalettesSubIndex != null) {
                    if(mPalettesSubIndex.get(i) != null) {
                        if(mPixels == null) {
                            System.err.println("ERROR: item " + mMapItem.mType + " (" + mMapItem.mIndex + "):export: no pixel found");
                            // Returning here skips every remaining palette, not just this one.
                            return;
                        }
                        // shift pixels into the palette sub-range
                        for(int j = 0; j < mPixels.length; j++) {
                            int lSwitchValue = 16;
                            if(mBitsPerPixel_Source > 0 && mBitsPerPixel_Source != 8) {
                                lSwitchValue = (int)Math.pow(2, mBitsPerPixel_Source);
                            }
                            // Example: source depth 4 gives 16, sub-index 2 adds 32, so index 3
                            // becomes 35; byte arithmetic wraps, and the matching subtraction
                            // below restores the exact value.
                            mPixels[j] += (lSwitchValue * ((Integer)mPalettesSubIndex.get(i)).intValue());
                        }
                        // 8 bits per pixel so indices pushed past the source range still fit in
                        // the BMP.
                        mBitsPerPixel = 8;
                    }
                }
            }
            toBMP(lName, (DataPAL) mPalettes.get(i));
            if(!mPaletteAlreadyUsedWithPixels) {
                if(mPalettesSubIndex != null) {
                    if(mPalettesSubIndex.get(i) != null) {
                        // restore original pixel values
                        for(int j = 0; j < mPixels.length; j++) {
                            int lSwitchValue = 16;
                            if(mBitsPerPixel_Source > 0 && mBitsPerPixel_Source != 8) {
                                lSwitchValue = (int)Math.pow(2, mBitsPerPixel_Source);
                            }
                            mPixels[j] -= (lSwitchValue * ((Integer)mPalettesSubIndex.get(i)).intValue());
                        }
                        mBitsPerPixel = lBPPBackup;
                    }
                }
            }
            // The name is rebuilt from scratch because the loop appended this palette's suffix to
            // it.
            lName = pOutputPath + File.separator;
            if(mSuperData != null) {
                lName += mSuperData.getItemIndex() + ".";
            }
        }
        
    }

    /**
     * Ids that cannot be resolved yet are recorded for a later decode pass; each palette found is
     * appended to mPalettes and linked back to this image.
     */
    public void selectedPalettesFromProperty(String pKey, ArrayList pItems, Vector pSubMapFiles) {
        Vector lDecodeAgainIds = new Vector(); 
        Vector lPals = DataAdapter.getDatasFromProperty(this, pKey, DataPAL.class, pItems, pSubMapFiles, lDecodeAgainIds);
        if(lDecodeAgainIds.size() > 0) {
            setDecodeAgain(true);
            addDecodeAgainItemId(lDecodeAgainIds);
        }
        Iterator it = lPals.iterator();

        DataPAL lDataPAL;
        while (it.hasNext()) {
            lDataPAL = (DataPAL) it.next();
            setPalette(lDataPAL);
            lDataPAL.linkData(this);
        }
    }

    @Override
    public void selectUsedDatasForExport(ArrayList pItems, Vector pSubMapFiles) {
        // PAL palettes are added before SPAL ones, so they get the lower positions and numbers.
        selectedPalettesFromProperty("PAL", pItems, pSubMapFiles);
        if(mMapItem != null && mMapItem.mParentMapFile != null) {
            MapFile mParentMapFile = mMapItem.mParentMapFile;
            if(MapFile.mDoSPAL) {
                selectedPalettesFromProperty("SPAL", pItems, pSubMapFiles);
            }
        }
        if(hasProperty("PALAN")) {
            Vector lDecodeAgainIds = new Vector(); 
            Vector lPalans = DataAdapter.getDatasFromProperty(this, "PALAN", DataPALAN.class, pItems, pSubMapFiles, lDecodeAgainIds);
            if(lDecodeAgainIds.size() > 0) {
                setDecodeAgain(true);
                addDecodeAgainItemId(lDecodeAgainIds);
            }
            if(lPalans.size() > 0) {
                // Only the first resolved PALAN item is kept; the same holds for SND below.
                DataPALAN lDataPALAN = (DataPALAN)lPalans.get(0);
                mPaletteAnimation = lDataPALAN;
                mPaletteAnimation.linkData(this);
            }
            else {
                System.err.println("ERROR: specific PALAN item can't be found!");
            }
        }

        if(hasProperty("SND")) {
            Vector lDecodeAgainIds = new Vector(); 
            Vector lSnds = DataAdapter.getDatasFromProperty(this, "SND", DataSND.class, pItems, pSubMapFiles, lDecodeAgainIds);
            if(lDecodeAgainIds.size() > 0) {
                setDecodeAgain(true);
                addDecodeAgainItemId(lDecodeAgainIds);
            }
            if(lSnds.size() > 0) {
                DataSND lDataSND = (DataSND)lSnds.get(0);
                mSound = lDataSND;
                mSound.linkData(this);
            }
            else {
                System.err.println("ERROR: specific SND item can't be found!");
            }
        }
    }
}
