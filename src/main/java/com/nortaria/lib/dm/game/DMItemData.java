package com.nortaria.lib.dm.game;

import com.nortaria.lib.common.xml.XMLUtils;

import org.w3c.dom.Document;

/**
 * One 6-byte record of the object table of structure 559: the type (icon index) word, the floor
 * graphic, the attack combo and a word of the places the object may be put in (bits 0-10).
 */
public class DMItemData {
    private int mType;
    private int mFloorGraphic;
    private int mComboId;
    private int mLocations;

    public DMItemData(int pWord0, byte pByte2, byte pByte3, int pWord4) {
        mType = pWord0;
        // The & 0xFF keeps both bytes in 0 to 255.
        mFloorGraphic = pByte2 & 0xFF;
        mComboId = pByte3 & 0xFF;
        mLocations = pWord4;
    }

    /**
     * The name of object pIndex of the table (0 to 179): 0 the scroll, 1 the chest, 2-22 the
     * potions, 23-68 the weapons, 69-126 the cloths, 127 on the miscellaneous items; each looked
     * up by its index in its own kind; null without a strings document.
     */
    public static String getItemNameFromAbsoluteIndex(Document pExternalStrings, int pIndex) {
        String lKind;
        int lIndex;
        // The tests run from the highest lower bound down, so each index lands in the first range
        // it reaches: 130 is miscellaneous 3, 70 is cloth 1.
        if (pIndex >= 127) {
            lKind = "miscellaneouses/miscellaneous";
            lIndex = pIndex - 127;
        } else if (pIndex >= 69) {
            lKind = "cloths/cloth";
            lIndex = pIndex - 69;
        } else if (pIndex >= 23) {
            lKind = "weapons/weapon";
            lIndex = pIndex - 23;
        } else if (pIndex >= 2) {
            lKind = "potions/potion";
            lIndex = pIndex - 2;
        } else if (pIndex == 1) {
            lKind = "containers/container";
            lIndex = 0;
        } else {
            lKind = "scrolls/scroll";
            lIndex = 0;
        }
        // This looks up @index, while the type names of DMItem look up @type.
        return XMLUtils.getStringsXMLValue(pExternalStrings, "/dungeon/items/" + lKind + "[@index=" + lIndex + "]/text()");
    }

    public int getType() {
        return mType;
    }

    public int getFloorGraphic() {
        return mFloorGraphic;
    }

    public int getComboId() {
        return mComboId;
    }

    private int location(int pBit) {
        // Gives 0 or 1. Bit 0 is the mouth and bit 10 the chest.
        return (mLocations >>> pBit) & 0x01;
    }

    /**
     * Always 1: every object can be held in a hand or under the mouse cursor; no bit says it.
     */
    public int getIsLocationPossible_HandMouseCursor() {
        return 1;
    }

    public int getIsLocationPossible_Mouth() {
        return location(0);
    }

    public int getIsLocationPossible_Head() {
        return location(1);
    }

    public int getIsLocationPossible_Neck() {
        return location(2);
    }

    public int getIsLocationPossible_Torso() {
        return location(3);
    }

    public int getIsLocationPossible_Legs() {
        return location(4);
    }

    public int getIsLocationPossible_Feet() {
        return location(5);
    }

    public int getIsLocationPossible_Quiver1() {
        return location(6);
    }

    public int getIsLocationPossible_Quiver2() {
        return location(7);
    }

    public int getIsLocationPossible_Pouch() {
        return location(8);
    }

    public int getIsLocationPossible_Hands() {
        return location(9);
    }

    public int getIsLocationPossible_Chest() {
        return location(10);
    }

    /**
     * Bits 11 to 15 name no place.
     */
    public int getWord4_11_unused() {
        return location(11);
    }

    public int getWord4_12_unused() {
        return location(12);
    }

    public int getWord4_13_unused() {
        return location(13);
    }

    public int getWord4_14_unused() {
        return location(14);
    }

    public int getWord4_15_unused() {
        return location(15);
    }
}
