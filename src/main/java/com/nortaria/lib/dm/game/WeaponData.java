package com.nortaria.lib.dm.game;

/**
 * One 6-byte record of the weapon table of structure 559: weight in tenths of a kilogram, class,
 * damage, initial energy, then a word holding the shoot damage (bits 0-7, signed) and the throw
 * graphic (bits 8-12).
 */
public class WeaponData {
    private static final String[] THROW_GRAPHICS = { "floor_graphic", "arrow", "dagger", "axe", "lightning_unused",
            "slayer_arrow", "stone_club", "wooden_club", "dart", "sword", "throwing_star" };

    private int mWeight;
    private int mClass;
    private int mDamage;
    private int mEnergyInitial;
    private int mWord4;

    public WeaponData(byte pByte0, byte pByte1, byte pByte2, byte pByte3, int pWord4) {
        // Java bytes are signed: masking gives 0 to 255, so a weight byte of 0xC8 is 200, or 20.0
        // kg.
        mWeight = pByte0 & 0xFF;
        mClass = pByte1 & 0xFF;
        mDamage = pByte2 & 0xFF;
        mEnergyInitial = pByte3 & 0xFF;
        mWord4 = pWord4;
    }

    /**
     * In kilograms.
     */
    public float getWeight() {
        return mWeight / 10f;
    }

    public int getWeaponClass() {
        return mClass;
    }

    public String getWeaponClassStr() {
        // The exact values come before the ranges, else 0x0A and 0x0B would fall in "throw"; each
        // range test relies on the tests above it.
        if (mClass == 0x00)
            return "hand_weapon";
        if (mClass == 0x0A)
            return "throw_arrow";
        if (mClass == 0x0B)
            return "stone";
        if (mClass < 0x10)
            return "throw";
        if (mClass < 0x20)
            return "bow";
        if (mClass < 0x30)
            return "sling";
        if (mClass < 0x70)
            return "unused";
        if (mClass < 0x80)
            return "missile_thrower";
        if (mClass < 0xA0)
            return "magic";
        if (mClass < 0xC0)
            return "unknown";
        return "not_weapon";
    }

    /**
     * The energy a shot missile loses each move: the class less 16 for a bow, less 32 for a
     * sling; 0 for the other classes.
     */
    public int getEnergyDecrement() {
        // Only bows (0x10-0x1F) and slings (0x20-0x2F); the low four bits equal the class less 16
        // or less 32, e.g. 0x23 gives 3.
        if ((mClass >= 0x10) && (mClass < 0x30))
            return mClass & 0x0F;
        return 0;
    }

    public int getDamage() {
        return mDamage;
    }

    public int getEnergyInitial() {
        return mEnergyInitial;
    }

    public int getShootDamage() {
        // The byte cast signs the low byte: 0x00F6 gives -10.
        return (byte) mWord4;
    }

    public int getThrowGraphic() {
        return (mWord4 >>> 8) & 0x1F;
    }

    public String getThrowGraphicStr() {
        // Five bits reach 31 but only 0 to 10 are named; the rest give "unknown".
        return (getThrowGraphic() < THROW_GRAPHICS.length) ? THROW_GRAPHICS[getThrowGraphic()] : "unknown";
    }

    public int getWord4_13_unused() {
        return (mWord4 >>> 13) & 0x01;
    }

    public int getWord4_14_15_unused() {
        return (mWord4 >>> 14) & 0x03;
    }
}
