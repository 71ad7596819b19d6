package com.nortaria.lib.common.io.compression;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW decoder of the DM/CSB graphics items (DMCSB1) and of the hint pages (HTC), as the Unix
 * compress program writes it without its file header: codes of 9 to 12 bits packed from the low
 * bit of each byte, code 256 clears the table, codes are read in groups of 8 (a group is cut
 * short when the code width grows or the table is cleared). With the run-length step (LZW()),
 * 0x90 n in the decoded bytes repeats the byte before it n-1 more times and 0x90 0 stands for
 * 0x90; LZW(false) (hint pages) leaves the decoded bytes as they are.
 */
public class LZW {
    private static final int mCLEAR = 256;
    private static final int mMAX_BITS = 12;
    private static final int mRUN = 0x90;

    private boolean mRunLength;
    private byte[] mIn;
    private int mNext;
    private int mGroup;
    private int mOffset;
    private int mSize;
    private int mBits;
    private int mMaxCode;
    private int mFree;
    private boolean mClear;
    private OutputStream mOut;
    private boolean mInRun;
    private int mLast;

    public LZW() {
        this(true);
    }

    public LZW(boolean pRunLength) {
        mRunLength = pRunLength;
    }

    /**
     * False when a code is not in the table yet, when pIn holds no code, or when a run is cut.
     */
    public boolean decode(byte[] pIn, OutputStream pOut) {
        mIn = pIn;
        mOut = pOut;
        mNext = mOffset = mSize = 0;
        mBits = 9;
        mMaxCode = (1 << mBits) - 1;
        // Codes 0 to 255 are literal bytes and 256 is clear, so new entries start at 257.
        mFree = mCLEAR + 1;
        mClear = mInRun = false;
        mLast = 0;
        // 12-bit codes give 4096 entries. A decoded string is never longer than that, which sizes
        // lStack.
        int[] lPrefix = new int[1 << mMAX_BITS];
        byte[] lSuffix = new byte[1 << mMAX_BITS];
        byte[] lStack = new byte[1 << mMAX_BITS];
        for (int i = 0; i < mCLEAR; i++)
            lSuffix[i] = (byte) i;
        try {
            int lOld = nextCode();
            // The first code must be a literal byte.
            if (lOld < 0 || lOld >= mCLEAR)
                return false;
            byte lFirst = (byte) lOld;
            put(lFirst);
            int lCode;
            while ((lCode = nextCode()) >= 0) {
                if (lCode == mCLEAR) {
                    // After a clear, entries restart at 256, and the next group is read at 9 bits.
                    mFree = mCLEAR;
                    mClear = true;
                    if ((lCode = nextCode()) < 0)
                        break;
                }
                int lInCode = lCode;
                int lTop = 0;
                // A code equal to mFree is the entry being defined: the previous string plus its
                // first byte. Any higher code is invalid.
                if (lCode >= mFree) {
                    if (lCode > mFree)
                        return false;
                    lStack[lTop++] = lFirst;
                    lCode = lOld;
                }
                // Walks the prefix chain back, stacking the bytes from last to first.
                while (lCode >= mCLEAR) {
                    lStack[lTop++] = lSuffix[lCode];
                    lCode = lPrefix[lCode];
                }
                lFirst = lSuffix[lCode];
                lStack[lTop++] = lFirst;
                // Popped, so the bytes come out in order.
                while (lTop > 0)
                    put(lStack[--lTop]);
                // Once 4096 entries exist the table stops growing until a clear.
                if (mFree < (1 << mMAX_BITS)) {
                    lPrefix[mFree] = lOld;
                    lSuffix[mFree] = lFirst;
                    mFree++;
                }
                lOld = lInCode;
            }
        } catch (IOException ioe) {
            return false;
        }
        // A run marker as the last byte, with no count after it, fails the decode.
        return !mInRun;
    }

    private int nextCode() {
        // A new group is read after a clear, at the end of the current group, or when the code
        // width must grow.
        if (mClear || mOffset >= mSize || mFree > mMaxCode) {
            if (mFree > mMaxCode) {
                mBits++;
                // At 12 bits mMaxCode is 4096, which mFree never passes, so the width never grows
                // beyond 12.
                mMaxCode = mBits == mMAX_BITS ? 1 << mMAX_BITS : (1 << mBits) - 1;
            }
            if (mClear) {
                mBits = 9;
                mMaxCode = (1 << mBits) - 1;
                mClear = false;
            }
            // A group is mBits bytes, which is 8 codes. The last group may be shorter.
            int lBytes = Math.min(mBits, mIn.length - mNext);
            mGroup = mNext * 8;
            mNext += lBytes;
            mOffset = 0;
            // Only whole codes fit. For example, 9 bytes at 9 bits give 72 - 8 = 64, so offsets 0,
            // 9, ... 63 give 8 codes.
            mSize = lBytes * 8 - (mBits - 1);
            if (mSize <= 0)
                return -1;
        }
        int lCode = 0;
        for (int i = 0; i < mBits; i++) {
            int lBit = mGroup + mOffset + i;
            // Low bit first: bit i of the code is bit (lBit & 7) of its byte.
            lCode |= ((mIn[lBit >> 3] >> (lBit & 7)) & 1) << i;
        }
        mOffset += mBits;
        return lCode;
    }

    private void put(byte pByte) throws IOException {
        int lByte = pByte & 0xFF;
        if (!mRunLength) {
            mOut.write(lByte);
        } else if (mInRun) {
            mInRun = false;
            // 0x90 0 gives a literal 0x90. 0x90 n repeats the last byte n-1 more times, so A 0x90
            // 3 gives AAA and 0x90 1 adds nothing.
            if (lByte == 0)
                mOut.write(mRUN);
            for (int i = 1; i < lByte; i++)
                mOut.write(mLast);
        } else if (lByte == mRUN) {
            mInRun = true;
        } else {
            // Only bytes written plainly become the byte a later run repeats.
            mLast = lByte;
            mOut.write(lByte);
        }
    }
}
