package com.nortaria.lib.common.io.compression;

import com.nortaria.lib.common.system.Bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Decoder of DataAdapter's COMP_SNES3 items. Read as LZW0A82 is named, by its header word: three
 * little-endian words, 0x0003, the item's length and the uncompressed length; then the command
 * bytes common to SNES games: CCCLLLLL gives command C and length L+1 (111CCCLL LLLLLLLL for
 * lengths up to 1024), C 0 copies the next L+1 bytes, 1 repeats the next byte, 2 repeats the next
 * two bytes in turn, 3 writes the next byte increasing by one each time, 4 copies from the
 * output, from the big-endian offset in the next two bytes on; 0xFF ends the data.
 */
public class SNES_H03 {
    private static final int mMAGIC = 0x0003;
    private static final int mEND = 0xFF;

    /**
     * pMode 1: pIn starts with the header, and the output must have the uncompressed length it
     * gives; any other mode: pIn holds the commands only. False on a wrong header, an unknown
     * command, a copy from outside the output, or data ending before 0xFF.
     */
    public boolean decode(byte[] pIn, OutputStream pOut, int pMode) {
        int lPos = 0;
        if (pMode == 1) {
            if (pIn.length < 6 || Bytes.bytesToInt(pIn[0], pIn[1], Bytes.ENDIAN_LITTLE) != mMAGIC)
                return false;
            lPos = 6;
        }
        // The buffer starts at 1024 bytes and grows to twice the size needed whenever a command
        // would pass its end.
        byte[] lOut = new byte[1024];
        int lSize = 0;
        boolean lEnd = false;
        while (lPos < pIn.length && !lEnd) {
            // The mask makes 0xFF compare as 255 rather than -1.
            int lHead = pIn[lPos++] & 0xFF;
            if (lHead == mEND) {
                lEnd = true;
                continue;
            }
            int lCommand = lHead >> 5;
            int lLength = (lHead & 0x1F) + 1;
            // Long form: three bits of command and ten of length. For example, 0xE5 0x10 gives
            // command 1 with length 0x110+1, so 273.
            if (lCommand == 7) {
                if (lPos >= pIn.length)
                    return false;
                lCommand = (lHead >> 2) & 7;
                lLength = (((lHead & 3) << 8) | (pIn[lPos++] & 0xFF)) + 1;
            }
            // The argument bytes after the head: L+1 for a plain copy, 1 for a repeated or
            // increasing byte, and 2 for a pair or an offset.
            int lArgs = lCommand == 0 ? lLength : lCommand == 1 || lCommand == 3 ? 1 : 2;
            // Commands 5 and 6 are unknown. So is a long-form inner command 7, heads 0xFC to 0xFE.
            if (lCommand > 4 || lPos + lArgs > pIn.length)
                return false;
            // This word only matters for command 4, where lArgs is 2. For the other commands it is
            // computed and left unused.
            int lFrom = Bytes.bytesToInt(pIn[lPos], pIn[lPos + lArgs - 1], Bytes.ENDIAN_BIG);
            // The offset must fall in output already written. The copy may run into bytes it
            // writes itself: offset lSize-2 with length 5 repeats the last two bytes.
            if (lCommand == 4 && lFrom >= lSize)
                return false;
            if (lSize + lLength > lOut.length)
                lOut = Arrays.copyOf(lOut, 2 * (lSize + lLength));
            for (int i = 0; i < lLength; i++) {
                if (lCommand == 0)
                    lOut[lSize++] = pIn[lPos + i];
                else if (lCommand == 1)
                    lOut[lSize++] = pIn[lPos];
                else if (lCommand == 2)
                    lOut[lSize++] = pIn[lPos + (i & 1)];
                else if (lCommand == 3)
                    lOut[lSize++] = (byte) (pIn[lPos] + i);
                else
                    lOut[lSize++] = lOut[lFrom + i];
            }
            lPos += lArgs;
        }
        try {
            pOut.write(lOut, 0, lSize);
        } catch (IOException ioe) {
            return false;
        }
        // Output is written before the checks, so pOut gets it even when false is returned. Data
        // without 0xFF gives false.
        return lEnd && (pMode != 1 || lSize == Bytes.bytesToInt(pIn[4], pIn[5], Bytes.ENDIAN_LITTLE));
    }
}
