package com.nortaria.lib.dm.game;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.csbwin.ESL_Common;

import java.util.ArrayList;

/**
 * A decoded dungeon: the header, the CSBwin extended features, the text data, the sixteen object
 * lists (in the order of their type number, 0 doors ... 15 clouds), the maps and the CSBwin
 * extension pool records (mEx*). An object id holds its position on the tile in bits 14-15, its
 * type in bits 10-13 and its index in the list in bits 0-9; a CSBwin dungeon with a data map
 * instead looks the id up there (type in bits 0-3 and position in bits 6-7 of the type byte, index
 * in the index word). The flag predicates read, bit 0 first, the extended features' flags, editing
 * options and extended flags in the order of their names below.
 */
public class Dungeon {
    /**
     * Indexed by the 4-bit type, in the same order as the object lists and as lLists in
     * getItemFromId.
     */
    private static final String[] DATA_TYPES = {"Door", "Teleporter", "Text", "Actuator", "Creature", "Weapon", "Cloth", "Scroll",
        "Potion", "Container", "Miscellaneous", "Unused1", "Unused2", "Unused3", "Missile", "Cloud"};

    // header
    public int mSeed = 0;
    public long mMapsDataSize = 0;
    public short mNumberOfMaps = 0;
    public short mUnused1 = 0;
    public int mTextsDataSizeInWords = 0;
    public int mStartingPartyPosition = 0;
    public int mFirstObjectsListSizeInWords = 0;
    public int mNumberOfDoors = 0;
    public int mNumberOfTeleporters = 0;
    public int mNumberOfTexts = 0;
    public int mNumberOfActuators = 0;
    public int mNumberOfCreatures = 0;
    public int mNumberOfWeapons = 0;
    public int mNumberOfClothes = 0;
    public int mNumberOfScrolls = 0;
    public int mNumberOfPotions = 0;
    public int mNumberOfContainers = 0;
    public int mNumberOfMiscellaneous = 0;
    public int mNumberOfUnusedItem1 = 0;
    public int mNumberOfUnusedItem2 = 0;
    public int mNumberOfUnusedItem3 = 0;
    public int mNumberOfMissiles = 0;
    public int mNumberOfClouds = 0;

    // contents
    public ArrayList mMaps = new ArrayList();
    public int[] mFirstObjectIDsOnTiles = null;
    public TextData mTextData = null;
    public ArrayList mDoors = null;
    public ArrayList mTeleporters = null;
    public ArrayList mTexts = null;
    public ArrayList mActuators = null;
    public ArrayList mCreatures = null;
    public ArrayList mWeapons = null;
    public ArrayList mClothes = null;
    public ArrayList mScrolls = null;
    public ArrayList mPotions = null;
    public ArrayList mContainers = null;
    public ArrayList mMiscellaneous = null;
    public ArrayList mUnusedItem1 = null;
    public ArrayList mUnusedItem2 = null;
    public ArrayList mUnusedItem3 = null;
    public ArrayList mMissiles = null;
    public ArrayList mClouds = null;
    public int mChecksum = 0;

    // CSBwin extended features
    public String mSentinel = null;
    public long dataMapLength = 0;
    public long dataTypeMapChecksum = 0;
    public long dataIndexMapChecksum = 0;
    public long extendedFeaturesChecksum = 0;
    public int version = 0;
    public int flags = 0;
    public int numDSA = 0;
    public long editingOptions = 0;
    public long gameInfoSize = 0;
    public long cellFlagArraySize = 0;
    public long graphicsSignature1 = 0;
    public long graphicsSignature2 = 0;
    public ESL_Common spellFilterLocation = null;
    public long extendedFlags = 0;
    public int overlayOrdinal = 0;
    public int overlayP1 = 0;
    public int overlayP2 = 0;
    public int overlayP3 = 0;
    public int overlayP4 = 0;
    public long CSBgraphicsSignature1 = 0;
    public long CSBgraphicsSignature2 = 0;
    public byte[] hintKey = null;
    public byte[] fill = null;
    public byte[] dataTypeMap = null;
    public int[] dataIndexMap = null;
    public DSA[] mDSAs = null;
    public long fileChecksum = 0;
    public String gameInfo = null;
    /**
     * An empty array, not null, until levels are read.
     */
    public int[][] DSALevelIndex = new int[0][0];

    // CSBwin extension pool
    public ArrayList mExMessageParameters = null;
    public ArrayList mExExtendedCellFlags = null;
    public ArrayList mExMonsterAttackFilter = null;
    public ArrayList mExFeedingFilter = null;
    public ArrayList mExMonsterMoveFilter = null;
    public ArrayList mExViewingFilter = null;
    public ArrayList mExPartyAttackFilter = null;
    public ArrayList mExIndirectActions = null;
    public ArrayList mExAdjustSkillsFilter = null;
    public ArrayList mExDeleteMonsterFilter = null;
    public ArrayList mExSoundFilter = null;
    public ArrayList mExCursorFilter = null;
    public ArrayList mExActionNameFilter = null;
    public ArrayList mExCharacterDeathFilter = null;
    public ArrayList mExEquipFilter = null;
    public ArrayList mExMissileEncounterFilter = null;
    public ArrayList mExUnknownFilter = null;
    public ArrayList mExSkins = null;
    public ArrayList mExObjectWeights = null;
    public ArrayList mExDeleteDuplicateTimers = null;
    public ArrayList mExRuntimeFileSignatures = null;
    public ArrayList mExDebuging = null;
    public ArrayList mExGlobalVariables = null;
    public ArrayList mExDisableSaves = null;
    public ArrayList mExMonsterNames = null;
    public ArrayList mExDSAtraces = null;
    public ArrayList mExAltMonGraphics = null;
    public ArrayList mExGlobalText = null;
    public ArrayList mExUnknown = null;

    public void setNumberOfMaps(short pNumberOfMaps) {
        mNumberOfMaps = pNumberOfMaps;
        // Replaces mMaps with an empty list, dropping any maps added before, so call this before
        // adding maps.
        mMaps = new ArrayList(pNumberOfMaps);
    }

    private static boolean bit(long pValue, int pBit) {
        // Takes a long so editingOptions and extendedFlags need no cast. The int flags widen
        // without changing bits 0-31.
        return ((pValue >> pBit) & 1) != 0;
    }

    public boolean hasLevelDSAInfoPresent() { return bit(flags, 0); }
    public boolean hasEditingOptionsPresent() { return bit(flags, 1); }
    public boolean hasSimpleEncryption() { return bit(flags, 2); }
    public boolean hasIndirectText() { return bit(flags, 3); }
    public boolean hasAutoRecord() { return bit(flags, 4); }
    public boolean hasExpandedPortraits() { return bit(flags, 5); }
    public boolean hasDMRules() { return bit(flags, 6); }
    public boolean hasBigActuators() { return bit(flags, 7); }

    public boolean hasAllowIllegalStairs() { return bit(editingOptions, 0); }
    public boolean hasAllowIllegalPits() { return bit(editingOptions, 1); }
    public boolean hasAllowEnhancedAndOr() { return bit(editingOptions, 2); }
    public boolean hasAllowUnimportantObjects() { return bit(editingOptions, 3); }
    public boolean hasAllowOrphanedObjects() { return bit(editingOptions, 4); }
    public boolean hasAllowClonedObjects() { return bit(editingOptions, 5); }
    public boolean hasAllowObjectsOnStairs() { return bit(editingOptions, 6); }
    public boolean hasAllowPewRaKath() { return bit(editingOptions, 7); }
    public boolean hasUseDMObjectNames() { return bit(editingOptions, 8); }
    public boolean hasAllowRanSkinDec() { return bit(editingOptions, 9); }

    public boolean hasOverlayActive() { return bit(extendedFlags, 0); }
    public boolean hasInvisibleMonsters() { return bit(extendedFlags, 1); }
    public boolean hasDrawAsSize4Monsters() { return bit(extendedFlags, 2); }
    public boolean hasDMRulesOption() { return bit(extendedFlags, 3); }
    public boolean hasExtendedWallDecorations() { return bit(extendedFlags, 4); }

    /**
     * The starting party position: x in bits 0-4, y in bits 5-9, facing in bits 10-11.
     */
    public int getStartingPartyPosition_X() {
        // Example: 0x0865 gives x 5, y 3 and facing 2, South.
        return mStartingPartyPosition & 0x1F;
    }

    public int getStartingPartyPosition_Y() {
        return (mStartingPartyPosition >> 5) & 0x1F;
    }

    public String getStartingPartyPosition_FacingStr() {
        return DMItem.DIRECTIONS[(mStartingPartyPosition >> 10) & 3];
    }

    public int getStartingPartyPosition_Bits_12_15() {
        return (mStartingPartyPosition >> 12) & 0x0F;
    }

    public int getDataIndex_DB(int pIndex) {
        // pIndex must lie inside the map; getItemFromId checks the type map's length before
        // calling.
        return dataIndexMap[pIndex];
    }

    public int getDataType_DB(int pIndex) {
        // The & 0x0F keeps a negative byte in 0 to 15, so DATA_TYPES is never indexed out of
        // range.
        return dataTypeMap[pIndex] & 0x0F;
    }

    public String getDataTypeStr_DB(int pIndex) {
        return DATA_TYPES[getDataType_DB(pIndex)];
    }

    public int getDataPosition_DB(int pIndex) {
        // The >> keeps the byte's sign, but & 3 then leaves only bits 6-7.
        return (dataTypeMap[pIndex] >> 6) & 3;
    }

    /**
     * The number of bytes of the dungeon starting at pDataIndex (where the header was read) up to
     * the end of the maps data, the trailing checksum word left out, as DataDUNGEON.decode reads
     * them: the header and map definitions, one word per map column, the first object list, the
     * text data (32-bit words with indirect text), the CSBwin compressed text (a 32-bit word count,
     * read as big endian unless that gives more than 65535, then the words), the objects (with a
     * fourth actuator word for big CSBwin actuators and a second scroll word in CSBwin) and the maps
     * data. -1 when the compressed text count lies past the end of pData.
     */
    public int computeSize(byte[] pData, int pDataIndex, boolean pIsCsbWinFormat, boolean pHasIndirectText, boolean pHasBigActuators) {
        // 44 bytes of header and 16 per map definition, so 3 maps give 92.
        int lSize = 44 + mNumberOfMaps * 16;
        // One word per column, so a map 18 wide adds 36 bytes. This counts only the maps already
        // in mMaps, so load them first.
        for (int i = 0; i < mMaps.size(); i++)
            lSize += ((DMMap) mMaps.get(i)).getSize_Width() * 2;
        lSize += mFirstObjectsListSizeInWords * 2;
        // With indirect text each text word takes 4 bytes instead of 2.
        lSize += mTextsDataSizeInWords * (pHasIndirectText ? 4 : 2);
        if (pIsCsbWinFormat && pHasIndirectText) {
            int lIndex = pDataIndex + lSize;
            // lIndex < 0 catches an int overflow of pDataIndex + lSize.
            if (lIndex < 0 || lIndex + 4 > pData.length)
                return -1;
            // The mask reads the 32 bits unsigned, so a count with its top bit set does not turn
            // negative.
            long lCount = Bytes.bytesToInt(pData[lIndex], pData[lIndex + 1], pData[lIndex + 2], pData[lIndex + 3], Bytes.ENDIAN_BIG) & 0xFFFFFFFFL;
            // A big-endian count above 65535 is taken as little endian: bytes 10 00 00 00 read
            // 0x10000000 big endian, so the count becomes 16.
            if (lCount > 65535)
                lCount = Bytes.bytesToInt(pData[lIndex], pData[lIndex + 1], pData[lIndex + 2], pData[lIndex + 3], Bytes.ENDIAN_LITTLE) & 0xFFFFFFFFL;
            // Four count bytes plus two per word, so a count of 16 adds 36.
            lSize += 4 + (int) lCount * 2;
        }
        lSize += mNumberOfDoors * 4 + mNumberOfTeleporters * 6 + mNumberOfTexts * 4;
        // Big actuators count only in CSBwin format: 10 bytes each there, 8 otherwise.
        lSize += mNumberOfActuators * (pIsCsbWinFormat && pHasBigActuators ? 10 : 8);
        lSize += mNumberOfCreatures * 16 + mNumberOfWeapons * 4 + mNumberOfClothes * 4;
        lSize += mNumberOfScrolls * (pIsCsbWinFormat ? 6 : 4);
        lSize += mNumberOfPotions * 4 + mNumberOfContainers * 8 + mNumberOfMiscellaneous * 4;
        lSize += mNumberOfUnusedItem1 * 256 + mNumberOfUnusedItem2 * 2 + mNumberOfUnusedItem3 * 2;
        lSize += mNumberOfMissiles * 8 + mNumberOfClouds * 4;
        // The trailing checksum word is not counted.
        return lSize + (int) mMapsDataSize;
    }

    /**
     * The object an id names, or null when its list holds no such object.
     */
    public static DMItem getItemFromId(int pId, Dungeon pDungeon) {
        int lType;
        int lIndex;
        // An empty data type map counts as absent, as in DMItem.getPositionOnTile.
        if (pDungeon.dataTypeMap != null && pDungeon.dataTypeMap.length > 0) {
            if (pId >= pDungeon.dataTypeMap.length)
                return null;
            lType = pDungeon.getDataType_DB(pId);
            lIndex = pDungeon.getDataIndex_DB(pId);
        } else {
            // Example: id 0x4C05 gives type 3 (actuator) and index 5. Bits 14-15, the position,
            // play no part.
            lType = (pId >> 10) & 0x0F;
            lIndex = pId & 0x3FF;
        }
        // In the order of DATA_TYPES. A type whose list is null yields null.
        ArrayList[] lLists = {pDungeon.mDoors, pDungeon.mTeleporters, pDungeon.mTexts, pDungeon.mActuators, pDungeon.mCreatures,
            pDungeon.mWeapons, pDungeon.mClothes, pDungeon.mScrolls, pDungeon.mPotions, pDungeon.mContainers, pDungeon.mMiscellaneous,
            pDungeon.mUnusedItem1, pDungeon.mUnusedItem2, pDungeon.mUnusedItem3, pDungeon.mMissiles, pDungeon.mClouds};
        ArrayList lList = lLists[lType];
        // An index past the list's end yields null rather than throwing.
        return lList != null && lIndex < lList.size() ? (DMItem) lList.get(lIndex) : null;
    }

    /**
     * Whether the party can stand on a tile: neither a wall nor a closed trick wall.
     */
    public static boolean isTileWalkable(short pTile) {
        short lType = DMMap.getTile_Type(pTile);
        // Type 6, a trick wall, can be walked on while open or imaginary.
        if (lType == 6)
            return DMMap.getTileTrickWall_IsOpen(pTile) != 0 || DMMap.getTileTrickWall_IsImaginary(pTile) != 0;
        // Every type but 0 (wall) counts as walkable, pits, stairs and doors included, whatever
        // their state.
        return lType != 0;
    }

    /**
     * Whether a random decoration may show on the side of a tile seen by a party facing pSide
     * (0 north ... 3 west; 2 sees the north side): a wall allowing it on that side, or a closed
     * trick wall allowing it.
     */
    public static boolean isTileAllowsToSeeWallDecoration(short pTile, int pSide, short pTileType) {
        if (pTileType == 0) {
            // The party sees the face of the tile ahead that is opposite its facing, so facing
            // east (1) sees the west side.
            switch (pSide & 3) {
                case 0: return DMMap.getTileWall_AllowRandomDecorationSouth(pTile) != 0;
                case 1: return DMMap.getTileWall_AllowRandomDecorationWest(pTile) != 0;
                case 2: return DMMap.getTileWall_AllowRandomDecorationNorth(pTile) != 0;
                default: return DMMap.getTileWall_AllowRandomDecorationEast(pTile) != 0;
            }
        }
        // A trick wall shows a decoration only while closed.
        if (pTileType == 6)
            return DMMap.getTileTrickWall_AllowRandomDecoration(pTile) != 0 && DMMap.getTileTrickWall_IsOpen(pTile) == 0;
        return false;
    }

    public static boolean isTileAllowsToSeeFloorDecoration(short pTile) {
        return DMMap.getTile_Type(pTile) == 1 && DMMap.getTileFloor_AllowRandomDecoration(pTile) != 0;
    }

    /**
     * The random decoration (1 to pCount, 0 for none) of the side of tile (pX, pY) seen by a party
     * facing pSide, as the game draws it from the seed, the tile, the map and its size (16-bit
     * arithmetic). The game also drops alcoves from false walls and tiles outside the map; that
     * needs the map's graphics, so pIsFalseWall is not used here.
     */
    public static int getRandomWallDecorationId(int pX, int pY, int pSide, boolean pIsFalseWall, int pLevel, int pHeight, int pWidth, int pCount, int pSeed) {
        // (pSide + 2) & 3 turns the facing into the side seen, so the multiplier runs 1 to 4.
        // Facing north at y 4 passes 5 * 3 = 15.
        return getRandomDecorationId(pX, (pY + 1) * (((pSide + 2) & 3) + 1), pLevel, pHeight, pWidth, pCount, pSeed);
    }

    public static int getRandomFloorDecorationId(int pX, int pY, int pLevel, int pHeight, int pWidth, int pCount, int pSeed) {
        return getRandomDecorationId(pX, pY, pLevel, pHeight, pWidth, pCount, pSeed);
    }

    private static int getRandomDecorationId(int pX, int pY, int pLevel, int pHeight, int pWidth, int pCount, int pSeed) {
        // Each sum is cut to 16 bits as the game does. Changing that changes which decorations
        // appear.
        int lValue1 = (2000 + (pX << 5) + pY) & 0xFFFF;
        int lValue2 = (3000 + (pLevel << 6) + pWidth + pHeight) & 0xFFFF;
        // lValue1 is at most 65535, so lValue1 * 31417 stays under 2^31. The product is cut to 16
        // bits before >> 1 and the sum again before >> 2, which leaves 0 to 16383.
        int lIndex = (((((lValue1 * 31417) & 0xFFFF) >> 1) + lValue2 * 11 + pSeed) & 0xFFFF) >> 2;
        // With all other inputs 0, lValue1 is 2000, lValue2 is 3000 and lIndex is 14 here, giving
        // decoration 15 when pCount exceeds 14 and none otherwise. A pCount of 30 or more always
        // gives a decoration.
        lIndex %= 30;
        return lIndex < pCount ? lIndex + 1 : 0;
    }
}
