package com.nortaria.lib.dm.game;

import com.nortaria.lib.common.xml.XMLUtils;

import org.w3c.dom.Document;

/**
 * One 26-byte record of the creature table of structure 559: bytes 0, 1, 6 to 13, 24, 25 and the
 * words at 2, 4, 14, 16, 18, 20, 22, as the decoder reads them.
 */
public class CreatureData {
    private static final String[] SIZES = { "tile/4", "tile/2", "all_tile" };

    private int mType;
    private int mSoundAttackIndirection;
    private int mWord2;
    private int mWord4;
    private int mMoveSpeed;
    private int mMinimumAttackSpeed;
    private int mArmorClass;
    private int mBaseHP;
    private int mAttackPower;
    private int mPoisonPower;
    private int mHitProbability;
    private int mByte13;
    private int mWord14;
    private int mWord16;
    private int mWord18;
    private int mWord20;
    private int mWord22;
    private int mDamageType;
    private int mByte25;
    private Document mExternalStrings = null;

    public CreatureData(byte pByte0, byte pByte1, int pWord2, int pWord4, byte pByte6, byte pByte7, byte pByte8,
            byte pByte9, byte pByte10, byte pByte11, byte pByte12, byte pByte13, int pWord14, int pWord16,
            int pWord18, int pWord20, int pWord22, byte pByte24, byte pByte25) {
        mType = pByte0 & 0xFF;
        mSoundAttackIndirection = pByte1 & 0xFF;
        mWord2 = pWord2;
        mWord4 = pWord4;
        mMoveSpeed = pByte6 & 0xFF;
        mMinimumAttackSpeed = pByte7 & 0xFF;
        mArmorClass = pByte8 & 0xFF;
        mBaseHP = pByte9 & 0xFF;
        mAttackPower = pByte10 & 0xFF;
        mPoisonPower = pByte11 & 0xFF;
        mHitProbability = pByte12 & 0xFF;
        mByte13 = pByte13 & 0xFF;
        mWord14 = pWord14;
        mWord16 = pWord16;
        mWord18 = pWord18;
        mWord20 = pWord20;
        mWord22 = pWord22;
        mDamageType = pByte24 & 0xFF;
        mByte25 = pByte25 & 0xFF;
    }

    /**
     * The strings document that getTypeStr() looks the creature name up in; may be null.
     */
    public void setExternalStrings(Document pExternalStrings) {
        mExternalStrings = pExternalStrings;
    }

    private static int bits(int pWord, int pShift, int pMask) {
        return (pWord >>> pShift) & pMask;
    }

    public int getType() {
        return mType;
    }

    /**
     * The creature name of this type in the strings document, null without one.
     */
    public String getTypeStr() {
        return XMLUtils.getStringsXMLValue(mExternalStrings, "/dungeon/items/creatures/creature[@index=" + mType + "]/text()");
    }

    public int getSoundAttackIndirection() {
        return mSoundAttackIndirection;
    }

    // word 2: bits 0-1 size on tile, then one flag a bit up to bit 13
    public String getSizeOnTileStr() {
        int lSize = bits(mWord2, 0, 0x03);
        return (lSize < SIZES.length) ? SIZES[lSize] : "unknown";
    }

    public int getAttackFromAllSides() {
        return bits(mWord2, 2, 1);
    }

    public int getPreferBackRow() {
        return bits(mWord2, 3, 1);
    }

    public int getAttackEveryPosition() {
        return bits(mWord2, 4, 1);
    }

    public int getLevitates() {
        return bits(mWord2, 5, 1);
    }

    public int getNonmaterial() {
        return bits(mWord2, 6, 1);
    }

    public int getDoorAnimation14() {
        return bits(mWord2, 7, 1);
    }

    public int getDoorAnimation12() {
        return bits(mWord2, 8, 1);
    }

    public int getDropItem() {
        return bits(mWord2, 9, 1);
    }

    public int getAbsorbMissiles() {
        return bits(mWord2, 10, 1);
    }

    public int getCanSeeInvisible() {
        return bits(mWord2, 11, 1);
    }

    public int getCanSeeInDark() {
        return bits(mWord2, 12, 1);
    }

    public int getInvincibleAndTeleports() {
        return bits(mWord2, 13, 1);
    }

    // word 4: graphic flags; bits 12-13 and 14-15 the shift groups
    public int getAdditionalFrontGraphics() {
        return bits(mWord4, 0, 0x03);
    }

    public int getCanMirrorImage() {
        return bits(mWord4, 2, 1);
    }

    public int getHasSideImage() {
        return bits(mWord4, 3, 1);
    }

    public int getHasBackImage() {
        return bits(mWord4, 4, 1);
    }

    public int getHasAttackImage() {
        return bits(mWord4, 5, 1);
    }

    public int getWord4_6_unused() {
        return bits(mWord4, 6, 1);
    }

    public int getWord4_7_unknown2() {
        return bits(mWord4, 7, 1);
    }

    public int getWord4_8_unknown3() {
        return bits(mWord4, 8, 1);
    }

    public int getCanMirrorAttackImage() {
        return bits(mWord4, 9, 1);
    }

    public int getCannotMirrorWhileAttacking() {
        return bits(mWord4, 10, 1);
    }

    public int getWord4_11_unused() {
        return bits(mWord4, 11, 1);
    }

    public int getXShiftGroup() {
        return bits(mWord4, 12, 0x03);
    }

    public int getYShiftGroup() {
        return bits(mWord4, 14, 0x03);
    }

    // bytes 6 to 13
    public int getMoveSpeed() {
        return mMoveSpeed;
    }

    public int getMinimumAttackSpeed() {
        return mMinimumAttackSpeed;
    }

    public int getArmorClass() {
        return mArmorClass;
    }

    public int getBaseHP() {
        return mBaseHP;
    }

    public int getAttackPower() {
        return mAttackPower;
    }

    public int getPoisonPower() {
        return mPoisonPower;
    }

    public int getHitProbability() {
        return mHitProbability;
    }

    public int getByte13_unused() {
        return mByte13;
    }

    // words 14 to 20: four nibbles each, bits 0-3 first
    public int getSightRange() {
        return bits(mWord14, 0, 0x0F);
    }

    public int getWord14_4_7_unused() {
        return bits(mWord14, 4, 0x0F);
    }

    public int getDetectionRange() {
        return bits(mWord14, 8, 0x0F);
    }

    public int getSpellCastingRange() {
        return bits(mWord14, 12, 0x0F);
    }

    public int getWord16_0_3_unused() {
        return bits(mWord16, 0, 0x0F);
    }

    public int getBravery() {
        return bits(mWord16, 4, 0x0F);
    }

    public int getXPClass() {
        return bits(mWord16, 8, 0x0F);
    }

    public int getAvoidSuicideByLevelTeleportation() {
        return bits(mWord16, 12, 0x0F);
    }

    public int getWord18_0_3_unused() {
        return bits(mWord18, 0, 0x0F);
    }

    public int getMagicResistance() {
        return bits(mWord18, 4, 0x0F);
    }

    public int getPoisonResistance() {
        return bits(mWord18, 8, 0x0F);
    }

    public int getWord18_12_15_unused() {
        return bits(mWord18, 12, 0x0F);
    }

    public int getAttackLength() {
        return bits(mWord20, 0, 0x0F);
    }

    public int getAnimationSpeed() {
        return bits(mWord20, 4, 0x0F);
    }

    /**
     * The name another decoder gives getAnimationSpeed().
     */
    public int getStatusUpdate() {
        return getAnimationSpeed();
    }

    public int getAttackAnimationSpeed() {
        return bits(mWord20, 8, 0x0F);
    }

    /**
     * The name another decoder gives getAttackAnimationSpeed().
     */
    public int getAttackStatusUpdate() {
        return getAttackAnimationSpeed();
    }

    public int getWord20_12_15_unused() {
        return bits(mWord20, 12, 0x0F);
    }

    /**
     * Nibble pIndex (0 to 3) of word 22, from the least significant one.
     */
    public int getDamageLocationMask(int pIndex) {
        return bits(mWord22, pIndex * 4, 0x0F);
    }

    public int getDamageType() {
        return mDamageType;
    }

    public int getByte25_unused() {
        return mByte25;
    }
}
