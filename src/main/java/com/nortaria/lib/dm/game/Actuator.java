package com.nortaria.lib.dm.game;

import org.w3c.dom.Document;

/**
 * An actuator. Word 1: bits 0-6 type, bits 7-15 data. Word 2: bits 0-1 unused, bit 2 once only,
 * bits 3-4 action type, bit 5 revert effect, bit 6 sound, bits 7-10 delay, bit 11 local action,
 * bits 12-15 graphic. Word 3, for a remote action: bits 0-3 unused, bits 4-5 direction, bits 6-10
 * target x, bits 11-15 target y; for a local action: bits 0-3 unused, bits 4-15 action; for a
 * missile shooter: bits 0-3 unused, bits 4-7 power decrease, bits 8-15 power. The wall and/or gate
 * (wall type 5) keeps four current states and four reference states in its data; the creature
 * generator (floor type 6) keeps its own fields in words 2 and 3. A big CSBwin actuator has a
 * fourth word.
 */
public class Actuator extends DMItem {
    /**
     * This is indexed by the two bits 3-4 of word 2, so every value from 0 to 3 has a name.
     */
    private static final String[] ACTION_TYPES = {"Set", "Clear", "Toggle", "Hold"};

    private int mWord2 = 0;
    private int mWord3 = 0;
    /**
     * This stays 0 unless setData4 is called.
     */
    private int mData4 = 0;

    public Actuator(int pWord1, int pWord2, int pWord3) {
        super(pWord1);
        mWord2 = pWord2;
        mWord3 = pWord3;
    }

    public void setData4(int pData4) {
        mData4 = pData4;
    }

    public String getXMLname() {
        return "actuator";
    }

    public int getType() {
        return getCommon_Type();
    }

    public int getData() {
        return getCommon_Data();
    }

    public int getGraphicNumber() {
        return getCommon_GraphicNumber();
    }

    public int getWord2Bits012() {
        // This returns bits 0-2 together: the two unused bits and the once-only bit, giving 0 to
        // 7.
        return getBits(mWord2, 0, 3);
    }

    public int getWord3() {
        return mWord3;
    }

    public int getCommon_Type() {
        return getBits(mWord1, 0, 7);
    }

    public int getCommon_Data() {
        // The data has nine bits, 0 to 511. For example, word 1 0x0385 gives type 5 and data 7.
        return getBits(mWord1, 7, 9);
    }

    public int getCommon_UnusedWord2() {
        return getBits(mWord2, 0, 2);
    }

    public int getCommon_IsOnceOnly() {
        return getBits(mWord2, 2, 1);
    }

    public String getCommon_ActionTypeStr() {
        return ACTION_TYPES[getBits(mWord2, 3, 2)];
    }

    public int getCommon_HasRevertEffect() {
        return getBits(mWord2, 5, 1);
    }

    public int getCommon_HasSoundEffect() {
        return getBits(mWord2, 6, 1);
    }

    public int getCommon_DelayBeforeAction() {
        return getBits(mWord2, 7, 4);
    }

    public int getCommon_IsActionTargetLocal() {
        return getBits(mWord2, 11, 1);
    }

    public String getCommon_ActionTargetStr() {
        return getCommon_IsActionTargetLocal() == 1 ? "Local" : "Remote";
    }

    public int getCommon_GraphicNumber() {
        return getBits(mWord2, 12, 4);
    }

    public int getCommonR_UnusedWord3() {
        return getBits(mWord3, 0, 4);
    }

    public String getCommonR_DirectionStr() {
        return DIRECTIONS[getBits(mWord3, 4, 2)];
    }

    public int getCommonR_TargetTileX() {
        // Target x and y have five bits each, so a target lies within 0-31 on both axes. Word 3
        // 0x1A40 gives x 9, y 3 and direction bits 0.
        return getBits(mWord3, 6, 5);
    }

    public int getCommonR_TargetTileY() {
        return getBits(mWord3, 11, 5);
    }

    public int getCommonL_UnusedWord3() {
        return getBits(mWord3, 0, 4);
    }

    public int getCommonL_Action() {
        // This has twelve bits above the four unused ones. Only 0 and 10 have a name below, and
        // any other value is "Unknown".
        return getBits(mWord3, 4, 12);
    }

    public String getCommonL_ActionStr() {
        switch (getCommonL_Action()) {
            case 0: return "Rotate actuators";
            case 10: return "Add experience";
            default: return "Unknown";
        }
    }

    public int getMissile_UnusedWord3() {
        return getBits(mWord3, 0, 4);
    }

    public int getMissile_PowerDecrease() {
        return getBits(mWord3, 4, 4);
    }

    public int getMissile_Power() {
        // Word 3 0x6450 gives power 100 and power decrease 5.
        return getBits(mWord3, 8, 8);
    }

    /**
     * The name of the missile that a shooter throws (its data).
     */
    public String getMissile_Str(Document pExternalStrings) {
        // The missile type is the actuator data, looked up in the missiles list of the strings
        // document.
        return getTypeName(pExternalStrings, "missiles", "missile", getCommon_Data());
    }

    /**
     * The name of the champion of a portrait (its data).
     */
    public String getChampionStr(Document pExternalStrings) {
        // The index is compared as a quoted string against the champion's index attribute.
        return getStringsXMLValue(pExternalStrings, "/dungeon/champions/champion[@index='" + getCommon_Data() + "']/text()");
    }

    public int getWall5_CurrentStateNorth() {
        // The wall and/or gate states come from the 9-bit data, not from word 1 directly. Data
        // 0x2F sets all four current states plus the east reference state.
        return getBits(getCommon_Data(), 0, 1);
    }

    public int getWall5_CurrentStateEast() {
        return getBits(getCommon_Data(), 1, 1);
    }

    public int getWall5_CurrentStateSouth() {
        return getBits(getCommon_Data(), 2, 1);
    }

    public int getWall5_CurrentStateWest() {
        return getBits(getCommon_Data(), 3, 1);
    }

    public int getWall5_ReferenceStateNorth() {
        return getBits(getCommon_Data(), 4, 1);
    }

    public int getWall5_ReferenceStateEast() {
        return getBits(getCommon_Data(), 5, 1);
    }

    public int getWall5_ReferenceStateSouth() {
        return getBits(getCommon_Data(), 6, 1);
    }

    public int getWall5_ReferenceStateWest() {
        return getBits(getCommon_Data(), 7, 1);
    }

    public int getWall5_Unused() {
        return getBits(getCommon_Data(), 8, 1);
    }

    public int getFloor6_Word2_Bits_0_1() {
        // The creature generator reads words 2 and 3 with its own layout. Only bit 2, bit 6 and
        // bits 12-15 agree with the common layout.
        return getBits(mWord2, 0, 2);
    }

    public int getFloor6_IsOnceOnly() {
        return getBits(mWord2, 2, 1);
    }

    public int getFloor6_Word2_Bits_3_5() {
        return getBits(mWord2, 3, 3);
    }

    public int getFloor6_HasSoundEffect() {
        return getBits(mWord2, 6, 1);
    }

    public int getFloor6_NumberOfCreatures() {
        // This is three bits, 0 to 7, returned as stored with no offset added.
        return getBits(mWord2, 7, 3);
    }

    public int getFloor6_IsMaxNumberOfCreatures() {
        return getBits(mWord2, 10, 1);
    }

    public int getFloor6_Word2_Bit_11() {
        return getBits(mWord2, 11, 1);
    }

    public int getFloor6_Graphic() {
        return getBits(mWord2, 12, 4);
    }

    public int getFloor6_Word3_Unused() {
        return getBits(mWord3, 0, 4);
    }

    public int getFloor6_HitPointMultiplier() {
        return getBits(mWord3, 4, 4);
    }

    public int getFloor6_DelayBeforeNextGeneration() {
        return getBits(mWord3, 8, 8);
    }
}
