/*
 * Holds one creature-table record that its caller has already cut into bytes and words. The
 * constructor turns each signed Java byte into 0 to 255 and keeps each word as passed. The getters
 * cut flags and nibbles out of the words with DMItem.getBits on every call, so nothing is
 * precomputed. The only state that changes after construction is the strings document, and only
 * getTypeStr reads it.
 */
package com.nortaria.lib.dm.game;

import com.nortaria.lib.common.xml.XMLUtils;

import org.w3c.dom.Document;

/**
 * One 26-byte record of the creature table of structure 559: bytes 0, 1, 6 to 13, 24, 25 and the
 * words at 2, 4, 14, 16, 18, 20, 22, as the decoder reads them.
 */
public class CreatureData {
    /**
     * Indexed by the two size bits of word 2; value 3 has no entry, so getSizeOnTileStr reports it
     * as unknown.
     */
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
    /**
     * Stays null until setExternalStrings is called.
     */
    private Document mExternalStrings = null;

    public CreatureData(byte pByte0, byte pByte1, int pWord2, int pWord4, byte pByte6, byte pByte7, byte pByte8,
            byte pByte9, byte pByte10, byte pByte11, byte pByte12, byte pByte13, int pWord14, int pWord16,
            int pWord18, int pWord20, int pWord22, byte pByte24, byte pByte25) {
        // The & 0xFF undoes Java's signed byte: a stored byte 0xC8 arrives as -56 and is kept as
        // 200.
        mType = pByte0 & 0xFF;
        mSoundAttackIndirection = pByte1 & 0xFF;
        // Words are kept unmasked, as passed; each getter cuts out only its own field.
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
        // It can be called again to switch documents; getTypeStr uses whichever was set last.
        mExternalStrings = pExternalStrings;
    }

    public int getType() {
        return mType;
    }

    /**
     * The creature name of this type in the strings document, null without one.
     */
    public String getTypeStr() {
        // The index goes into the XPath predicate without quotes, so it is compared as a number:
        // type 12 gives creature[@index=12].
        return XMLUtils.getStringsXMLValue(mExternalStrings, "/dungeon/items/creatures/creature[@index=" + mType + "]/text()");
    }

    public int getSoundAttackIndirection() {
        return mSoundAttackIndirection;
    }

    // word 2: bits 0-1 size on tile, then one flag a bit up to bit 13
    public String getSizeOnTileStr() {
        // Example: word 2 = 0x0006 gives size bits 2, so all_tile, and bit 2 set, so
        // getAttackFromAllSides returns 1.
        int lSize = DMItem.getBits(mWord2, 0, 2);
        return (lSize < SIZES.length) ? SIZES[lSize] : "unknown";
    }

    public int getAttackFromAllSides() {
        return DMItem.getBits(mWord2, 2, 1);
    }

    public int getPreferBackRow() {
        return DMItem.getBits(mWord2, 3, 1);
    }

    public int getAttackEveryPosition() {
        return DMItem.getBits(mWord2, 4, 1);
    }

    public int getLevitates() {
        return DMItem.getBits(mWord2, 5, 1);
    }

    public int getNonmaterial() {
        return DMItem.getBits(mWord2, 6, 1);
    }

    public int getDoorAnimation14() {
        return DMItem.getBits(mWord2, 7, 1);
    }

    public int getDoorAnimation12() {
        return DMItem.getBits(mWord2, 8, 1);
    }

    public int getDropItem() {
        return DMItem.getBits(mWord2, 9, 1);
    }

    public int getAbsorbMissiles() {
        return DMItem.getBits(mWord2, 10, 1);
    }

    public int getCanSeeInvisible() {
        return DMItem.getBits(mWord2, 11, 1);
    }

    public int getCanSeeInDark() {
        return DMItem.getBits(mWord2, 12, 1);
    }

    public int getInvincibleAndTeleports() {
        return DMItem.getBits(mWord2, 13, 1);
    }

    // word 4: graphic flags; bits 12-13 and 14-15 the shift groups
    public int getAdditionalFrontGraphics() {
        // Two bits, so 0 to 3.
        return DMItem.getBits(mWord4, 0, 2);
    }

    public int getCanMirrorImage() {
        return DMItem.getBits(mWord4, 2, 1);
    }

    public int getHasSideImage() {
        return DMItem.getBits(mWord4, 3, 1);
    }

    public int getHasBackImage() {
        return DMItem.getBits(mWord4, 4, 1);
    }

    public int getHasAttackImage() {
        return DMItem.getBits(mWord4, 5, 1);
    }

    public int getWord4_6_unused() {
        return DMItem.getBits(mWord4, 6, 1);
    }

    public int getWord4_7_unknown2() {
        return DMItem.getBits(mWord4, 7, 1);
    }

    public int getWord4_8_unknown3() {
        return DMItem.getBits(mWord4, 8, 1);
    }

    public int getCanMirrorAttackImage() {
        return DMItem.getBits(mWord4, 9, 1);
    }

    public int getCannotMirrorWhileAttacking() {
        return DMItem.getBits(mWord4, 10, 1);
    }

    public int getWord4_11_unused() {
        return DMItem.getBits(mWord4, 11, 1);
    }

    public int getXShiftGroup() {
        // Example: word 4 = 0x9000 gives an X shift group of 1 (bits 12-13 are 01) and a Y shift
        // group of 2 (bits 14-15 are 10).
        return DMItem.getBits(mWord4, 12, 2);
    }

    public int getYShiftGroup() {
        return DMItem.getBits(mWord4, 14, 2);
    }

    // bytes 6 to 13
    public int getMoveSpeed() {
        // Each of these returns the unsigned byte stored at construction, 0 to 255.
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
        // Example: word 14 = 0x3204 gives a sight range of 4, an unused nibble of 0, a detection
        // range of 2 and a spell casting range of 3.
        return DMItem.getBits(mWord14, 0, 4);
    }

    public int getWord14_4_7_unused() {
        return DMItem.getBits(mWord14, 4, 4);
    }

    public int getDetectionRange() {
        return DMItem.getBits(mWord14, 8, 4);
    }

    public int getSpellCastingRange() {
        return DMItem.getBits(mWord14, 12, 4);
    }

    public int getWord16_0_3_unused() {
        return DMItem.getBits(mWord16, 0, 4);
    }

    public int getBravery() {
        return DMItem.getBits(mWord16, 4, 4);
    }

    public int getXPClass() {
        return DMItem.getBits(mWord16, 8, 4);
    }

    public int getAvoidSuicideByLevelTeleportation() {
        return DMItem.getBits(mWord16, 12, 4);
    }

    public int getWord18_0_3_unused() {
        return DMItem.getBits(mWord18, 0, 4);
    }

    public int getMagicResistance() {
        return DMItem.getBits(mWord18, 4, 4);
    }

    public int getPoisonResistance() {
        return DMItem.getBits(mWord18, 8, 4);
    }

    public int getWord18_12_15_unused() {
        return DMItem.getBits(mWord18, 12, 4);
    }

    public int getAttackLength() {
        return DMItem.getBits(mWord20, 0, 4);
    }

    public int getAnimationSpeed() {
        return DMItem.getBits(mWord20, 4, 4);
    }

    /**
     * The name another decoder gives getAnimationSpeed().
     */
    public int getStatusUpdate() {
        // Delegates rather than reading its own bits, so the two names always return the same
        // value.
        return getAnimationSpeed();
    }

    public int getAttackAnimationSpeed() {
        return DMItem.getBits(mWord20, 8, 4);
    }

    /**
     * The name another decoder gives getAttackAnimationSpeed().
     */
    public int getAttackStatusUpdate() {
        // Delegates in the same way, so a change to bits 8-11 of word 20 shows under both names.
        return getAttackAnimationSpeed();
    }

    public int getWord20_12_15_unused() {
        return DMItem.getBits(mWord20, 12, 4);
    }

    /**
     * Nibble pIndex (0 to 3) of word 22, from the least significant one.
     */
    public int getDamageLocationMask(int pIndex) {
        // The start bit is pIndex * 4: word 22 = 0x4321 gives 1 for index 0 and 4 for index 3. The
        // index is not checked here and goes straight to getBits.
        return DMItem.getBits(mWord22, pIndex * 4, 4);
    }

    public int getDamageType() {
        // Byte 24, kept as 0 to 255 and returned without any lookup.
        return mDamageType;
    }

    public int getByte25_unused() {
        return mByte25;
    }
}
