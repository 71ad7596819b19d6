package com.nortaria.lib.dm.game;

/**
 * One 12-byte record of the creature graphic table of structure 558: byte 1 the index of the
 * front image, bytes 4 to 9 the front, side and attack images' widths (in bytes of two pixels)
 * and heights, byte 10 the coordinates group and transparent colour, byte 11 the replacement
 * sets of colours 9 and 10 (one a nibble, high first).
 */
public class CreatureGraphicData {
    public int mByte0;
    private int mByte1;
    public int mByte2;
    public int mByte3;
    private int[] mSizes = new int[6];
    private int mByte10;
    private int mByte11;

    public CreatureGraphicData(byte pByte0, byte pByte1, byte pByte2, byte pByte3, byte pByte4, byte pByte5,
            byte pByte6, byte pByte7, byte pByte8, byte pByte9, byte pByte10, byte pByte11) {
        // The & 0xFF keeps each byte unsigned (0 to 255); without it a byte of 0x80 or more would
        // read negative.
        mByte0 = pByte0 & 0xFF;
        mByte1 = pByte1 & 0xFF;
        mByte2 = pByte2 & 0xFF;
        mByte3 = pByte3 & 0xFF;
        byte[] lSizes = { pByte4, pByte5, pByte6, pByte7, pByte8, pByte9 };
        for (int i = 0; i < mSizes.length; i++)
            mSizes[i] = lSizes[i] & 0xFF;
        mByte10 = pByte10 & 0xFF;
        mByte11 = pByte11 & 0xFF;
    }

    public int getFrontImageIndex() {
        return mByte1;
    }

    public int getFrontImageWidth() {
        // Widths are stored in bytes of two pixels, so a stored 16 gives 32 pixels.
        return mSizes[0] * 2;
    }

    public int getFrontImageHeight() {
        return mSizes[1];
    }

    public int getSideImageWidth() {
        return mSizes[2] * 2;
    }

    public int getSideImageHeight() {
        return mSizes[3];
    }

    public int getAttackImageWidth() {
        return mSizes[4] * 2;
    }

    public int getAttackImageHeight() {
        return mSizes[5];
    }

    public int getCoordinatesGroupForDisplay() {
        // High nibble the group, low nibble the transparent colour: 0xA3 gives group 10 and colour
        // 3.
        return mByte10 >>> 4;
    }

    public int getTransparencyIndex() {
        return mByte10 & 0x0F;
    }

    public int getColor9Index() {
        return mByte11 >>> 4;
    }

    public int getColor10Index() {
        return mByte11 & 0x0F;
    }
}
