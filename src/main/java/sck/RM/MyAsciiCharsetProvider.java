/*
 * Lets Charset.forName find the decode-only X-MYASCII charset: one shared instance is listed by
 * charsets and returned for its name in any letter case.
 */
package sck.RM;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Makes the viewer's "X-MYASCII" charset known to Charset.forName (registered in
 * META-INF/services/java.nio.charset.spi.CharsetProvider).
 */
public class MyAsciiCharsetProvider extends CharsetProvider {
    private static final Charset mCharset = new MyAsciiCharset();

    public Iterator<Charset> charsets() {
        return Collections.singleton(mCharset).iterator();
    }

    public Charset charsetForName(String pName) {
        // Any other name gives null, meaning this provider does not supply it.
        return MyAsciiCharset.NAME.equalsIgnoreCase(pName) ? mCharset : null;
    }
}
