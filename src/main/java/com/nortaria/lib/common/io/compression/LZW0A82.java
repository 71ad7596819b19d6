package com.nortaria.lib.common.io.compression;

import com.nortaria.lib.common.system.Bytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Decoder of the SNES items whose header starts with the word 0x820A (DataAdapter's COMP_SNES1):
 * three little-endian words, 0x820A, the item's length and the uncompressed length, then the
 * codes, read as LZW reads them without the run-length step (the plainest reading of the name).
 */
public class LZW0A82 extends LZW {
    private static final int mMAGIC = 0x820A;

    public LZW0A82() {
        super(false);
    }

    /**
     * pMode 1: pIn starts with the header, and the output must have the uncompressed length it
     * gives; any other mode: pIn holds the codes only.
     */
    public boolean decode(byte[] pIn, OutputStream pOut, int pMode) {
        if (pMode != 1)
            return decode(pIn, pOut);
        if (pIn.length < 6 || Bytes.bytesToInt(pIn[0], pIn[1], Bytes.ENDIAN_LITTLE) != mMAGIC)
            return false;
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        // The codes after the 6-byte header are decoded into a buffer first, so their size can be
        // counted against the header.
        boolean lResult = decode(Arrays.copyOfRange(pIn, 6, pIn.length), lOut);
        try {
            lOut.writeTo(pOut);
        } catch (IOException ioe) {
            return false;
        }
        // Only the third header word, the uncompressed length, is compared; bytes 0x00 0x10 give
        // 4096. The output reaches pOut before this check, so it is written even when false is
        // returned.
        return lResult && lOut.size() == Bytes.bytesToInt(pIn[4], pIn[5], Bytes.ENDIAN_LITTLE);
    }
}
