package com.nortaria.lib.common.media;

/**
 * The headers of an indexed BMP file.
 */
public class BMP {
    /**
     * The 14-byte file header and 40-byte info header of a bottom-up indexed bitmap; the palette
     * of pNumberOfColors 4-byte entries and the rows padded to 32 bits follow them.
     */
    public static byte[] getHeader(int pWidth, int pHeight, int pBitsPerPixel, int pNumberOfColors) {
        // Rows are padded to 4 bytes. For example, width 10 at 4 bits is 40 bits, stored as 8
        // bytes.
        int lRowSize = ((pWidth * pBitsPerPixel + 31) / 32) * 4;
        // For example, 256 colors put the pixels at 54+1024, so 1078.
        int lDataOffset = 14 + 40 + pNumberOfColors * 4;
        byte[] lHeader = new byte[54];
        lHeader[0] = 'B';
        lHeader[1] = 'M';
        putInt(lHeader, 2, lDataOffset + lRowSize * pHeight);
        putInt(lHeader, 10, lDataOffset);
        putInt(lHeader, 14, 40);
        putInt(lHeader, 18, pWidth);
        // A positive height means the rows are stored bottom-up.
        putInt(lHeader, 22, pHeight);
        lHeader[26] = 1;
        lHeader[28] = (byte) pBitsPerPixel;
        putInt(lHeader, 34, lRowSize * pHeight);
        // 2835 pixels per meter is 72 dpi, horizontally and vertically.
        putInt(lHeader, 38, 2835);
        putInt(lHeader, 42, 2835);
        putInt(lHeader, 46, pNumberOfColors);
        putInt(lHeader, 50, pNumberOfColors);
        return lHeader;
    }

    private static void putInt(byte[] pData, int pOffset, int pValue) {
        // BMP fields are little endian, low byte first.
        for (int i = 0; i < 4; i++)
            pData[pOffset + i] = (byte) (pValue >>> (8 * i));
    }
}
