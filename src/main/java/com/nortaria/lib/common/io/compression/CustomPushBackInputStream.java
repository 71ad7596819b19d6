package com.nortaria.lib.common.io.compression;

import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * The stream through which an item's header is peeked and pushed back. PushbackInputStream's
 * available() adds the bytes pushed back to those of the stream below, so it stays exact after
 * unread when the stream below is exact (as ArchiveInputStream and ByteArrayInputStream are).
 */
public class CustomPushBackInputStream extends PushbackInputStream {
    public CustomPushBackInputStream(InputStream pStream, int pSize) {
        // pSize bounds how many bytes unread can take. isCsbWinEncryptedDungeonStream needs at
        // least 19.
        super(pStream, pSize);
    }
}
