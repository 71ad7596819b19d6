package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.utils.Variable;
import com.nortaria.lib.dm.DataException;
import com.nortaria.lib.dm.MapItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * An item kept as its bytes (uncompressed when it was compressed) and exported to a .dat file, or
 * to a file with the extension (without its dot) of its EXT property.
 * With a GH property the item lies in a ROM: GH names the ROMGH item that gives its length, and
 * the item is read following the ROM bank rules (see decodeInBank).
 */
public class DataRAW extends DataAdapter {
    /**
     * Null until selectUsedDatasForDecode finds the item named by GH; while null, the item is read
     * as a plain item.
     */
    public DataROMGH mGH = null;

    public DataRAW(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles) {
        // Once found, the header is kept across later calls.
        if (mGH == null)
            mGH = selectGH(this, pItems, pSubMapFiles);
        super.selectUsedDatasForDecode(pItems, pSubMapFiles);
    }

    public byte[] decode(InputStream pStream) {
        // Without a header, the stream is read by the parent's own rule.
        if (mGH == null)
            return super.decode(pStream);
        return decodeInBank(this, mGH, pStream);
    }

    public boolean decode(byte[] pData) {
        // No parsing, so this always succeeds whatever the bytes.
        return true;
    }

    public void export(String pOutputPath) {
        // Prefers the uncompressed bytes; when both are null, toDAT writes nothing.
        toDAT(getExportFileDAT(pOutputPath), getBytesUncompressed() != null ? getBytesUncompressed() : getBytes());
    }

    public File getExportFileDAT(String pOutputPath) {
        // EXT is given without its dot: "bin" gives ".bin".
        return getExportFile(pOutputPath, "." + getProperty("EXT", "dat"));
    }

    public File[] getExportFileList(String pOutputPath) {
        File lResult[] = { getExportFileDAT(pOutputPath) };
        return lResult;
    }

    /**
     * The ROMGH item named by pData's GH property, or null without one. An item not decoded yet
     * marks pData to be decoded again.
     */
    public static DataROMGH selectGH(DataAdapter pData, ArrayList pItems, Vector pSubMapFiles) {
        String lValue = pData.getProperty("GH");
        // A missing or empty GH means the item is not read from a ROM.
        if (Variable.isStringEmpty(lValue))
            return null;
        try {
            return (DataROMGH) pData.getDataFromId(lValue, DataROMGH.class, pItems, pSubMapFiles);
        } catch (DataException de) {
            // The named item is not available yet; this pass returns null, and the flag asks for
            // another pass.
            pData.setDecodeAgain(true);
            return null;
        }
    }

    /**
     * Reads pData's bytes from a ROM: their length is the entry of pGH at the decode counter; an
     * item never crosses the end of a bank, so when it would, the rest of the bank is skipped (and
     * counted in the bytes skipped) and the item starts the next bank. The bank offset moves past
     * the item. Returns null when pGH has no such entry or the stream fails.
     */
    public static byte[] decodeInBank(DataAdapter pData, DataROMGH pGH, InputStream pStream) {
        // The decode counter picks the entry, so the nth read of an item uses the nth length.
        int lLength = pGH.getLength(pData.getDecodeCounter());
        if (lLength < 0) {
            System.err.println("ERROR: item " + pData.getItemIndex() + ": graphics header " + pGH.getItemIndex()
                    + " has no length at index " + pData.getDecodeCounter() + ".");
            return null;
        }
        // Zero unless the item would cross the end of the current bank.
        int lSkipped = pData.getBytesToSkipToBypassEndOfBank(lLength);
        try {
            // readNBytes returns fewer bytes at the end of the stream without throwing.
            pStream.readNBytes(lSkipped);
            byte lBytes[] = pStream.readNBytes(lLength);
            // The skip count and offset are recorded only after both reads succeed.
            pData.setBytesSkipped(lSkipped);
            // Advances by the bytes actually read, which can be fewer than lLength at the end of
            // the stream.
            pData.setDecodeBankOffset(pData.getDecodeBankOffset() + lBytes.length);
            return lBytes;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Writes pBytes to pFile; false when there are no bytes or the file cannot be written.
     */
    public static boolean toDAT(File pFile, byte[] pBytes) {
        // Returns false without creating the file.
        if (pBytes == null)
            return false;
        try {
            FileOutputStream fos = new FileOutputStream(pFile);
            fos.write(pBytes);
            fos.close();
            return true;
        } catch (IOException ioe) {
            System.err.println("ERROR: impossible to write '" + pFile + "': " + ioe.getMessage());
            return false;
        }
    }

    /**
     * toDAT into pFile with its extension replaced by pExtension (which starts with its dot).
     */
    public static boolean toDAT(File pFile, String pExtension, byte[] pBytes) {
        // "out/a.dat" with ".bmp" gives "out/a.bmp", in the same folder.
        return toDAT(new File(pFile.getParentFile(), myFile.getBasename(pFile.getName()) + pExtension), pBytes);
    }
}
