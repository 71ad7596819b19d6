package sck.RM;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * The "X-MYASCII" charset of the resource viewer's ASCII pane: one character a byte, the
 * printable ASCII bytes (20H to 7EH) as themselves and every other byte as a dot. Decoding only.
 */
public class MyAsciiCharset extends Charset {
    /**
     * Registered name, matched without case by the provider; a constructor with no aliases makes
     * this the only name.
     */
    public static final String NAME = "X-MYASCII";

    public MyAsciiCharset() {
        super(NAME, null);
    }

    public boolean contains(Charset pCharset) {
        return pCharset instanceof MyAsciiCharset;
    }

    public CharsetDecoder newDecoder() {
        // Average and maximum of 1 char per byte: every input byte yields exactly one char.
        return new CharsetDecoder(this, 1f, 1f) {
            protected CoderResult decodeLoop(ByteBuffer pIn, CharBuffer pOut) {
                while (pIn.hasRemaining()) {
                    // Checked before reading, so no byte is consumed when OVERFLOW returns and the
                    // caller resumes at that byte.
                    if (!pOut.hasRemaining())
                        return CoderResult.OVERFLOW;
                    // Masked to 0..255 so the range reads bytes as unsigned; 7FH and above, like
                    // below 20H, become '.'.
                    int lByte = pIn.get() & 0xFF;
                    pOut.put((lByte >= 0x20 && lByte < 0x7F) ? (char) lByte : '.');
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    public boolean canEncode() {
        return false;
    }

    public CharsetEncoder newEncoder() {
        throw new UnsupportedOperationException(NAME + " only decodes");
    }
}
