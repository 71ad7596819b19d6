package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * CW_SND: the sound section of a CSBwin graphics file, after its OVL decompression. A section that
 * is a RIFF/WAVE file is exported as it is, its samples and rate taken from its "data" and "fmt "
 * chunks; any other section is kept as unsigned 8-bit samples at the rate of the SPR1 shortcut
 * (its type takes no SPR property).
 */
public class DataCW_SND extends DataSND {
    /**
     * The whole RIFF file from the last decode; null sends export through DataSND.
     */
    public byte[] mWAV = null;

    public DataCW_SND(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public boolean decode(byte[] pData) {
        // Cleared first, so a non-RIFF decode never exports an earlier file.
        mWAV = null;
        if (!isChunk(pData, 0, "RIFF") || !isChunk(pData, 8, "WAVE"))
            return super.decode(pData);
        try {
            // Chunks follow the 12-byte RIFF header: an id, a little endian size, then the data
            // padded to an even length.
            int lOffset = 12;
            while (lOffset + 8 <= pData.length) {
                // Capped at the data length so the int casts below never overflow.
                long lSize = Math.min(Windows.readDWord(pData, lOffset + 4, 2), pData.length);
                if (isChunk(pData, lOffset, "fmt "))
                    mSampleRate = (int) Windows.readDWord(pData, lOffset + 12, 2);
                else if (isChunk(pData, lOffset, "data")) {
                    // A data chunk longer than what remains is cut to the bytes present.
                    mSamples = new byte[(int) Math.min(lSize, pData.length - lOffset - 8)];
                    System.arraycopy(pData, lOffset + 8, mSamples, 0, mSamples.length);
                }
                // Odd sizes skip a pad byte: a 5-byte chunk advances 14 bytes.
                lOffset += 8 + (int) lSize + (int) (lSize % 2);
            }
        } catch (IOException ioe) {
            return printErrorDecode();
        }
        if (mSamples == null)
            return printErrorDecode();
        mWAV = pData;
        return true;
    }

    private static boolean isChunk(byte[] pData, int pOffset, String pId) {
        if ((pData == null) || (pData.length < pOffset + 4))
            return false;
        for (int i = 0; i < 4; i++)
            if (pData[pOffset + i] != pId.charAt(i))
                return false;
        return true;
    }

    public ByteArrayOutputStream exportAsWAVBytes() {
        if (mWAV == null)
            return super.exportAsWAVBytes();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(mWAV, 0, mWAV.length);
        return baos;
    }
}
