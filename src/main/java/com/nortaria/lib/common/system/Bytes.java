package com.nortaria.lib.common.system;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte, word and nibble helpers. The endian mode is 1 for big endian and 2 for little endian.
 * Integers built from bytes are unsigned.
 */
public class Bytes {
    public static final int ENDIAN_BIG = 1;
    public static final int ENDIAN_LITTLE = 2;

    private static final String HEX = "0123456789ABCDEF";

    public static int byteToInt(byte pByte) {
        return pByte & 0xFF;
    }

    public static int bytesToInt(byte pByte1, byte pByte2, int pEndianMode) {
        // The masks undo sign extension, so (byte) 0x80 counts as 128, not -128.
        return bytesToInt(pByte1 & 0xFF, pByte2 & 0xFF, pEndianMode);
    }

    public static int bytesToInt(int pByte1, int pByte2, int pEndianMode) {
        // Any mode other than ENDIAN_LITTLE reads big endian. 0x34 0x12 little endian and 0x12
        // 0x34 big endian both give 0x1234.
        if (pEndianMode == ENDIAN_LITTLE)
            return ((pByte2 & 0xFF) << 8) | (pByte1 & 0xFF);
        return ((pByte1 & 0xFF) << 8) | (pByte2 & 0xFF);
    }

    /**
     * A 32-bit value; unsigned values above 0x7FFFFFFF wrap to negative ints.
     */
    public static int bytesToInt(byte pByte1, byte pByte2, byte pByte3, byte pByte4, int pEndianMode) {
        // In little-endian mode the first pair is the low word: 78 56 34 12 gives 0x12345678.
        int lHigh = bytesToInt(pByte1, pByte2, pEndianMode);
        int lLow = bytesToInt(pByte3, pByte4, pEndianMode);
        if (pEndianMode == ENDIAN_LITTLE)
            return (lLow << 16) | lHigh;
        return (lHigh << 16) | lLow;
    }

    /**
     * The first (pFirst true) or second byte of a 16-bit word stored big endian: the high byte,
     * then the low one.
     */
    public static byte getByteFromWord(int pWord, boolean pFirst) {
        return getByteFromWord(pWord, ENDIAN_BIG, pFirst);
    }

    /**
     * The first (pFirst true) or second byte of a 16-bit word stored in pEndianMode order.
     */
    public static byte getByteFromWord(int pWord, int pEndianMode, boolean pFirst) {
        // In little-endian mode the first byte is the low one: 0x1234 gives 0x34 first.
        boolean lHigh = (pEndianMode == ENDIAN_LITTLE) ? !pFirst : pFirst;
        return (byte) (lHigh ? (pWord >>> 8) : pWord);
    }

    public static byte getHighNibble(byte pByte) {
        // The shift sign-extends the byte, and the mask keeps 4 bits: 0xAB gives 0x0A.
        return (byte) ((pByte >>> 4) & 0x0F);
    }

    public static byte getLowNibble(byte pByte) {
        return (byte) (pByte & 0x0F);
    }

    /**
     * The first (high, pFirst true) or second (low) nibble of the byte.
     */
    public static byte getNibble(byte pByte, boolean pFirst) {
        return pFirst ? getHighNibble(pByte) : getLowNibble(pByte);
    }

    /**
     * Two nibbles joined into a byte value, the first one high in big endian mode and low in
     * little endian mode.
     */
    public static int nibblesToByte(int pNibble1, int pNibble2, int pEndianMode) {
        // Nibbles 1 and 2 give 0x21 little endian and 0x12 big endian.
        if (pEndianMode == ENDIAN_LITTLE)
            return ((pNibble2 & 0x0F) << 4) | (pNibble1 & 0x0F);
        return ((pNibble1 & 0x0F) << 4) | (pNibble2 & 0x0F);
    }

    /**
     * The byte with its two 4-bit values in reverse order: 0x12 gives 0x21.
     */
    public static Byte reverseOrder4b(byte pByte) {
        // The mask drops the sign bits >> copies into the high half.
        return Byte.valueOf((byte) (((pByte & 0x0F) << 4) | ((pByte >> 4) & 0x0F)));
    }

    /**
     * One byte of the stream; throws IOException at its end.
     */
    public static byte readByte(InputStream pStream) throws IOException {
        // read returns -1 only at the end of the stream.
        int lByte = pStream.read();
        if (lByte < 0)
            throw new IOException("end of stream");
        return (byte) lByte;
    }

    public static String toChar(byte pByte) {
        // Each byte value becomes the character with the same code, 0 to 255.
        return String.valueOf((char) (pByte & 0xFF));
    }

    /**
     * pLength bytes from pOffset as characters, one a byte, stopping at the end of the array.
     */
    public static String toChars(byte[] pData, int pOffset, int pLength) {
        StringBuilder lResult = new StringBuilder();
        for (int i = pOffset; i < pOffset + pLength && i < pData.length; i++)
            lResult.append((char) (pData[i] & 0xFF));
        return lResult.toString();
    }

    /**
     * Exactly two upper-case hex digits.
     */
    public static String toString(byte pByte) {
        // For example, 0x0A gives "0A".
        return "" + HEX.charAt((pByte >>> 4) & 0x0F) + HEX.charAt(pByte & 0x0F);
    }

    public static String toString(byte[] pBytes) {
        StringBuilder lResult = new StringBuilder();
        // A null array gives "".
        if (pBytes != null)
            for (int i = 0; i < pBytes.length; i++)
                lResult.append(toString(pBytes[i]));
        return lResult.toString();
    }
}
