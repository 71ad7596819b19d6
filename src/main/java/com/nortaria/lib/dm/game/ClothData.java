package com.nortaria.lib.dm.game;

/**
 * One 4-byte record of the cloth (armour) table of structure 559: weight in tenths of a
 * kilogram, protection, a flag byte and an unused byte.
 */
public class ClothData {
    private int mWeight;
    private int mProtection;
    private int mByte2;
    private int mByte3;

    public ClothData(byte pByte0, byte pByte1, byte pByte2, byte pByte3) {
        // Each byte is masked to 0-255. A weight byte 0xC8 reads 200, which getWeight turns into
        // 20.0.
        mWeight = pByte0 & 0xFF;
        mProtection = pByte1 & 0xFF;
        mByte2 = pByte2 & 0xFF;
        mByte3 = pByte3 & 0xFF;
    }

    /**
     * In kilograms.
     */
    public float getWeight() {
        return mWeight / 10f;
    }

    public int getProtection() {
        return mProtection;
    }

    /**
     * Bits 0-2 of byte 2: eighths of the protection kept against cutting weapons.
     */
    public int getProtectionEfficiency() {
        return mByte2 & 0x07;
    }

    public int getByte2_3_6_unused() {
        // Shifting, then masking, keeps bits 3-6 only, giving 0 to 15.
        return (mByte2 >>> 3) & 0x0F;
    }

    /**
     * Bit 7 of byte 2: 1 for a shield, 0 for an armour.
     */
    public int getIsShield() {
        return (mByte2 >>> 7) & 0x01;
    }

    public int getByte3_unused() {
        return mByte3;
    }
}
