package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * A list: a count, then that many entries. TFORMAT gives the fields of an entry and ITYPE the field
 * of the count, one letter a field: B a byte, L a 32-bit long, any other a 16-bit word (both "W"
 * by default). Values are unsigned, in the map's endian mode. Exported as a .txt file, one entry a
 * line, its values separated by spaces. The tree gives no other format for the LST types.
 */
public class DataLST extends DataAdapter {
    // Bytes of each field of an entry
    public int[] mFieldSizes;
    // Bytes of the count before the entries; 0 for none
    public int mCountSize;
    // Entries without a count before them; -1 for as many as the item's bytes hold
    public int mCount = -1;
    public long[][] mValues = null;

    public DataLST(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mFieldSizes = getFieldSizes(getProperty("TFORMAT", "W"));
        // Only the first letter of ITYPE is used.
        mCountSize = getFieldSizes(getProperty("ITYPE", "W"))[0];
    }

    /**
     * Letters are case-insensitive: "bWl" gives {1, 2, 4}.
     */
    public static int[] getFieldSizes(String pFormat) {
        int lSizes[] = new int[pFormat.length()];
        for (int i = 0; i < lSizes.length; i++) {
            char lLetter = Character.toUpperCase(pFormat.charAt(i));
            lSizes[i] = (lLetter == 'B') ? 1 : ((lLetter == 'L') ? 4 : 2);
        }
        return lSizes;
    }

    /**
     * "BWL" gives 1 + 2 + 4 = 7 bytes an entry.
     */
    public int getEntrySize() {
        int lSize = 0;
        for (int i = 0; i < mFieldSizes.length; i++)
            lSize += mFieldSizes[i];
        return lSize;
    }

    /**
     * The unsigned value of pSize bytes at pIndex.
     */
    public long getValue(byte[] pData, int pIndex, int pSize) {
        long lValue = 0;
        for (int i = 0; i < pSize; i++)
            lValue = (lValue << 8) | Bytes.byteToInt(pData[pIndex + ((mEndianMode == Bytes.ENDIAN_LITTLE) ? pSize - 1 - i : i)]);
        return lValue;
    }

    /**
     * Reads the count and the entries it gives, or mCount entries.
     */
    public byte[] decode(InputStream pStream) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int lCount = mCount;
            if (mCountSize > 0) {
                byte lCountBytes[] = pStream.readNBytes(mCountSize);
                baos.write(lCountBytes);
                // A count cut short by the end of the stream is returned as the item's bytes, with
                // no entries after it.
                if (lCountBytes.length < mCountSize)
                    return baos.toByteArray();
                lCount = (int) getValue(lCountBytes, 0, mCountSize);
            }
            // A negative count only comes from mCount -1 with no count field; the item's extent is
            // then left to DataAdapter.
            if (lCount < 0)
                return super.decode(pStream);
            // readNBytes stops at the end of the stream, so a short item yields fewer bytes
            // without an error.
            baos.write(pStream.readNBytes(lCount * getEntrySize()));
            return baos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    public boolean decode(byte[] pData) {
        int lIndex = 0;
        int lCount = mCount;
        if (mCountSize > 0) {
            if (pData.length < mCountSize)
                return printErrorDecode();
            lCount = (int) getValue(pData, 0, mCountSize);
            lIndex = mCountSize;
        }
        // Trailing bytes too few for a whole entry are ignored: 11 bytes of 4-byte entries give 2
        // entries.
        int lAvailable = (pData.length - lIndex) / getEntrySize();
        if ((lCount >= 0) && (lCount > lAvailable))
            System.err.println("WARNING: item " + getItemIndex() + " holds " + lAvailable + " of its " + lCount + " entries.");
        // A negative count means "as many as fit", and a count that is too large is cut to what
        // fits.
        if ((lCount < 0) || (lCount > lAvailable))
            lCount = lAvailable;
        mValues = new long[lCount][mFieldSizes.length];
        for (int i = 0; i < lCount; i++) {
            for (int j = 0; j < mFieldSizes.length; j++) {
                mValues[i][j] = getValue(pData, lIndex, mFieldSizes[j]);
                lIndex += mFieldSizes[j];
            }
        }
        return true;
    }

    public void export(String pOutputPath) {
        toTXT(getExportFileTXT(pOutputPath));
    }

    public File getExportFileTXT(String pOutputPath) {
        return getExportFile(pOutputPath, ".txt");
    }

    public File[] getExportFileList(String pOutputPath) {
        File lResult[] = { getExportFileTXT(pOutputPath) };
        return lResult;
    }

    public boolean toTXT(File pOutputFile) {
        // Before a successful decode, no file is written.
        if (mValues == null)
            return false;
        try {
            FileWriter out = new FileWriter(pOutputFile);
            for (int i = 0; i < mValues.length; i++) {
                String lLine = "";
                for (int j = 0; j < mValues[i].length; j++)
                    lLine += (j > 0 ? " " : "") + mValues[i][j];
                // Lines end in CR LF whatever the platform.
                out.write(lLine + "\r\n");
            }
            out.close();
            return true;
        } catch (IOException ioe) {
            System.err.println("ERROR: item " + getItemIndex() + " could not be written to " + pOutputFile);
            ioe.printStackTrace();
            return false;
        }
    }
}
