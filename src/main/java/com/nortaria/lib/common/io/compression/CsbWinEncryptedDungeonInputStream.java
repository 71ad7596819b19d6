package com.nortaria.lib.common.io.compression;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Reads an encrypted CSBwin dungeon decrypted. A CSBwin dungeon starts with its extended features
 * block, whose 20-byte sentinel is 19 characters and a zero (DataDUNGEON drops the last one);
 * taken here as "CSBwin dungeon file". In an encrypted dungeon every byte, the sentinel's too, is
 * XORed with the low byte of its offset in the file, so the decrypted file has the same size.
 */
public class CsbWinEncryptedDungeonInputStream extends InputStream {
    private static final byte[] mSENTINEL = "CSBwin dungeon file".getBytes();

    private PushbackInputStream mStream;
    private int mOffset = 0;

    public CsbWinEncryptedDungeonInputStream(PushbackInputStream pStream) {
        mStream = pStream;
    }

    public int read() throws IOException {
        int lByte = mStream.read();
        // End of stream is returned without moving the offset. The & 0xFF keeps only the offset's
        // low byte, so offset 256 XORs with 0.
        return lByte < 0 ? lByte : (lByte ^ mOffset++) & 0xFF;
    }

    /**
     * Peeks at the sentinel and pushes it back (the stream must push back 19 bytes).
     */
    public static boolean isCsbWinEncryptedDungeonStream(PushbackInputStream pStream) throws IOException {
        // At end of file fewer than 19 bytes may come back. Those are pushed back too and match
        // neither sentinel.
        byte[] lHead = pStream.readNBytes(mSENTINEL.length);
        pStream.unread(lHead);
        // A plain, unencrypted dungeon gives false here.
        return kind(lHead) == 2;
    }

    /**
     * 0: no CSBwin dungeon, 1: a plain one, 2: an encrypted one. Reads the sentinel off pStream.
     */
    public static int isCsbWinDungeonStream(InputStream pStream) throws IOException {
        // The bytes read are not pushed back.
        return kind(pStream.readNBytes(mSENTINEL.length));
    }

    private static int kind(byte[] pHead) {
        if (Arrays.equals(pHead, mSENTINEL))
            return 1;
        byte[] lDecrypted = new byte[pHead.length];
        for (int i = 0; i < pHead.length; i++)
            lDecrypted[i] = (byte) (pHead[i] ^ i);
        return Arrays.equals(lDecrypted, mSENTINEL) ? 2 : 0;
    }
}
