package com.nortaria.lib.common.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values bit by bit, most significant bit first, over an OutputStream.
 */
public class BitOutputStream {
    private OutputStream mStream;
    private int mBuffer = 0;
    private int mBitsInBuffer = 0;

    public BitOutputStream(OutputStream pStream) {
        mStream = pStream;
    }

    /**
     * Writes the pBits low bits of pValue.
     */
    public void write(int pValue, int pBits) throws IOException {
        for (int i = pBits - 1; i >= 0; i--) {
            // Bits above pBits are dropped. For example, write(5, 3) adds 1, 0, 1.
            mBuffer = (mBuffer << 1) | ((pValue >>> i) & 1);
            mBitsInBuffer++;
            if (mBitsInBuffer == 8) {
                mStream.write(mBuffer);
                mBuffer = 0;
                mBitsInBuffer = 0;
            }
        }
    }

    /**
     * Writes a last partial byte, padded with zero bits, then flushes the stream.
     */
    public void flush() throws IOException {
        // Nothing is added on a byte boundary. After a flush the buffer is empty, so writing goes
        // on at the next byte.
        if (mBitsInBuffer > 0)
            write(0, 8 - mBitsInBuffer);
        mStream.flush();
    }
}
