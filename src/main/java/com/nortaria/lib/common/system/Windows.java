/*
 * Reads 16-bit and 32-bit unsigned values from streams or byte arrays in either endian order.
 * Array reads check their bounds first, and any shortfall is raised as IOException. Stream reads
 * take bytes with Bytes.readByte, which throws at end of stream. DOS text is turned into a Java
 * string through a code page 437 table for its high half.
 */
package com.nortaria.lib.common.system;

import java.io.IOException;
import java.io.InputStream;

/**
 * Word readers (endian mode 1 big endian, 2 little endian; unsigned results) and DOS text
 * conversion.
 */
public class Windows {
    /**
     * Code page 437 characters 128 to 255.
     */
    private static final String CP437_HIGH =
        "\u00C7\u00FC\u00E9\u00E2\u00E4\u00E0\u00E5\u00E7\u00EA\u00EB\u00E8\u00EF\u00EE\u00EC\u00C4\u00C5"
        + "\u00C9\u00E6\u00C6\u00F4\u00F6\u00F2\u00FB\u00F9\u00FF\u00D6\u00DC\u00A2\u00A3\u00A5\u20A7\u0192"
        + "\u00E1\u00ED\u00F3\u00FA\u00F1\u00D1\u00AA\u00BA\u00BF\u2310\u00AC\u00BD\u00BC\u00A1\u00AB\u00BB"
        + "\u2591\u2592\u2593\u2502\u2524\u2561\u2562\u2556\u2555\u2563\u2551\u2557\u255D\u255C\u255B\u2510"
        + "\u2514\u2534\u252C\u251C\u2500\u253C\u255E\u255F\u255A\u2554\u2569\u2566\u2560\u2550\u256C\u2567"
        + "\u2568\u2564\u2565\u2559\u2558\u2552\u2553\u256B\u256A\u2518\u250C\u2588\u2584\u258C\u2590\u2580"
        + "\u03B1\u00DF\u0393\u03C0\u03A3\u03C3\u00B5\u03C4\u03A6\u0398\u03A9\u03B4\u221E\u03C6\u03B5\u2229"
        + "\u2261\u00B1\u2265\u2264\u2320\u2321\u00F7\u2248\u00B0\u2219\u00B7\u221A\u207F\u00B2\u25A0\u00A0";

    /**
     * Returns the two bytes in the order they come from the stream; running out of data throws
     * IOException.
     */
    public static byte[] readWordAsByte(InputStream pStream, int pEndianMode) throws IOException {
        byte[] lWord = new byte[2];
        lWord[0] = Bytes.readByte(pStream);
        lWord[1] = Bytes.readByte(pStream);
        return lWord;
    }

    /**
     * The endian mode decides which byte is high: bytes 0x34, 0x12 in little endian give 0x1234.
     */
    public static int readWord(InputStream pStream, int pEndianMode) throws IOException {
        byte[] lWord = readWordAsByte(pStream, pEndianMode);
        return Bytes.bytesToInt(lWord[0], lWord[1], pEndianMode);
    }

    public static int readWord(byte[] pData, int pOffset, int pEndianMode) throws IOException {
        checkBounds(pData, pOffset, 2);
        return Bytes.bytesToInt(pData[pOffset], pData[pOffset + 1], pEndianMode);
    }

    /**
     * The unsigned long from the array reader is cast to int, so values above 0x7FFFFFFF come back
     * negative.
     */
    public static int readDWord(InputStream pStream, int pEndianMode) throws IOException {
        byte[] lDWord = new byte[4];
        for (int i = 0; i < 4; i++)
            lDWord[i] = Bytes.readByte(pStream);
        return (int) readDWord(lDWord, 0, pEndianMode);
    }

    public static long readDWord(byte[] pData, int pEndianMode) throws IOException {
        return readDWord(pData, 0, pEndianMode);
    }

    /**
     * Masking with 0xFFFFFFFFL keeps the result unsigned: bytes FF FF FF FF give 4294967295 rather
     * than -1.
     */
    public static long readDWord(byte[] pData, int pOffset, int pEndianMode) throws IOException {
        checkBounds(pData, pOffset, 4);
        return Bytes.bytesToInt(pData[pOffset], pData[pOffset + 1], pData[pOffset + 2], pData[pOffset + 3], pEndianMode) & 0xFFFFFFFFL;
    }

    /**
     * Example: a word at offset 3 of a 4-byte array needs 3 + 2 = 5 bytes, which is more than 4,
     * so it throws.
     */
    private static void checkBounds(byte[] pData, int pOffset, int pLength) throws IOException {
        if (pData == null || pOffset < 0 || pOffset + pLength > pData.length)
            throw new IOException("no " + pLength + " bytes at offset " + pOffset);
    }

    /**
     * Bytes below 128 become the character with the same code; bytes 128 to 255 index CP437_HIGH
     * at byte minus 128, so byte 200 picks entry 72.
     */
    public static String dosExtendedToUnicode(byte[] pData) {
        StringBuilder lResult = new StringBuilder();
        for (int i = 0; i < pData.length; i++) {
            int lByte = pData[i] & 0xFF;
            lResult.append(lByte < 128 ? (char) lByte : CP437_HIGH.charAt(lByte - 128));
        }
        return lResult.toString();
    }

    /**
     * Returns the same Java string that dosExtendedToUnicode builds.
     */
    public static String dosExtendedToUTF8(byte[] pData) {
        return dosExtendedToUnicode(pData);
    }
}
