package com.nortaria.lib.common.io.compression;

/**
 * Decoder of the compressed sections of a CSBwin CSBgraphics.dat (COMP=OVL, set when a section's
 * compressed and real sizes differ). Read as byte runs: a count byte n from 0 to 127 is followed
 * by n+1 bytes to copy, n from -127 to -1 by one byte written 1-n times, and -128 is skipped.
 */
public class OVL {
    /**
     * Fills pOut with pUncompressedSize bytes; false when pIn ends first or a run goes past it.
     */
    public boolean decode(byte[] pIn, int pUncompressedSize, byte[] pOut) {
        int lIn = 0;
        int lOut = 0;
        while (lOut < pUncompressedSize && lIn < pIn.length) {
            // Count bytes are signed. 0x80 reads as -128 and 0xFF as -1, a run of 2.
            int lCount = pIn[lIn++];
            if (lCount >= 0) {
                // The n+1 bytes must lie both in pIn and within pUncompressedSize. For example, n
                // 3 copies 4 bytes.
                if (lIn + lCount + 1 > pIn.length || lOut + lCount + 1 > pUncompressedSize)
                    return false;
                System.arraycopy(pIn, lIn, pOut, lOut, lCount + 1);
                lIn += lCount + 1;
                lOut += lCount + 1;
            } else if (lCount != -128) {
                // A repeat writes 1-n bytes: n -1 writes 2 and n -127 writes 128.
                if (lIn >= pIn.length || lOut + 1 - lCount > pUncompressedSize)
                    return false;
                for (int i = 0; i < 1 - lCount; i++)
                    pOut[lOut++] = pIn[lIn];
                lIn++;
            }
        }
        // Input left after pUncompressedSize bytes is ignored. Input ending first gives false.
        return lOut == pUncompressedSize;
    }
}
