package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SND10 sound (SNES ROM, GH property): BRR data, 9-byte blocks of a header byte (bits 7-4 shift,
 * bits 3-2 filter, bit 1 loop, bit 0 end) and 16 signed 4-bit samples, high nibble first. The
 * block with the end bit is the last one, which lets the item size itself in a stream. The 15-bit
 * output is kept as unsigned 8-bit samples, played at SPR (by default the SPR1 rate).
 */
public class DataSND10 extends DataSND {
    public static final int BLOCK_SIZE = 9;

    public DataSND10(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    /**
     * Reads blocks up to the one with the end bit; null when the stream ends first.
     */
    public byte[] decode(InputStream pStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte lBlock[] = new byte[BLOCK_SIZE];
        try {
            do {
                if (pStream.readNBytes(lBlock, 0, BLOCK_SIZE) < BLOCK_SIZE)
                    return null;
                // The block with end bit 0 set is still written before the loop stops.
                baos.write(lBlock);
            } while ((lBlock[0] & 1) == 0);
        } catch (IOException ioe) {
            return null;
        }
        return baos.toByteArray();
    }

    public boolean decode(byte[] pData) {
        mSamples = null;
        if ((pData == null) || (pData.length < BLOCK_SIZE))
            return printErrorDecode();
        // A trailing partial block is dropped. Example: 20 bytes give 2 blocks and 32 samples.
        int lBlocks = pData.length / BLOCK_SIZE;
        mSamples = new byte[lBlocks * 16];
        // The two previous outputs feed the filters and carry across blocks.
        int lOld = 0;
        int lOlder = 0;
        for (int b = 0; b < lBlocks; b++) {
            int lHeader = pData[b * BLOCK_SIZE] & 0xFF;
            int lShift = lHeader >> 4;
            int lFilter = (lHeader >> 2) & 3;
            for (int i = 0; i < 16; i++) {
                int lByte = pData[b * BLOCK_SIZE + 1 + i / 2];
                int lNibble = (i % 2 == 0) ? (lByte >> 4) : lByte;
                // Sign-extends the low 4 bits: 0xF gives -1, 0x7 gives 7.
                lNibble = (lNibble << 28) >> 28;
                // Shifts of 13 to 15 give -2048 or 0 instead of shifting.
                int lSample = (lShift <= 12) ? ((lNibble << lShift) >> 1) : ((lNibble < 0) ? -2048 : 0);
                if (lFilter == 1)
                    lSample += lOld + ((-lOld) >> 4);
                else if (lFilter == 2)
                    lSample += (lOld << 1) + ((-lOld * 3) >> 5) - lOlder + (lOlder >> 4);
                else if (lFilter == 3)
                    lSample += (lOld << 1) + ((-lOld * 13) >> 6) - lOlder + ((lOlder * 3) >> 4);
                lSample = Math.max(-32768, Math.min(32767, lSample));
                // Wraps the clamped value into 15 signed bits. Example: 16384 becomes -16384.
                lSample = ((short) (lSample << 1)) >> 1;
                lOlder = lOld;
                lOld = lSample;
                // Example: -16384 gives 0 and 16383 gives 255.
                mSamples[b * 16 + i] = (byte) ((lSample >> 7) + 128);
            }
        }
        return true;
    }
}
