/*
 * Instance getters decode the four definition words into their fields through DMItem.getBits, each
 * adding nothing but the +1 on the width and height. The static tile helpers take a raw tile value
 * rather than reading mTiles, so any tile can be decoded without a map instance. Bits 0-3 mean
 * something different for each tile type, so a caller must check getTile_Type before choosing a
 * per-type helper. Decoration names are looked up in the optional strings document and come back
 * as "" when it has none.
 */
package com.nortaria.lib.dm.game;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * A map (a level) of a dungeon. Its definition words: mSize holds the level (bits 0-5), the width
 * less one (bits 6-10) and the height less one (bits 11-15); mNumberOfGraphics the counts of wall,
 * random wall, floor and random floor graphics (4 bits each from bit 0); mDifficulty the count of
 * door decorations, of creature types, 4 unused bits and the difficulty; mDoorGraphics the floor
 * and map styles and the graphics of door types 0 and 1. Tiles are kept [y][x]; a tile byte holds
 * its type in bits 5-7, whether objects lie on it in bit 4 and flags of its type in bits 0-3.
 * The decoration and first item tables are keyed by y * 32 + x (2048 more for the border).
 */
public class DMMap {
    /**
     * Indexed by the three type bits, so its eight entries cover every value from 0 to 7.
     */
    private static final String[] TILE_TYPES = {"Wall", "Floor", "Pit", "Stairs", "Door", "Teleporter", "Trick wall", "Map exit"};
    /**
     * Indexed by the three door state bits; values 6 and 7 have no known meaning and both read
     * "Unknown".
     */
    private static final String[] DOOR_STATES = {"Open", "1/4 closed", "1/2 closed", "3/4 closed", "Closed", "Destroyed", "Unknown", "Unknown"};

    public int mOffsetOfMapData = 0;
    public int mUnknown1 = 0;
    public int mUnused1 = 0;
    public short mOffsetX = 0;
    public short mOffsetY = 0;
    public int mSize = 0;
    public int mNumberOfGraphics = 0;
    public int mDifficulty = 0;
    public int mDoorGraphics = 0;
    /**
     * Indexed [y][x], row first, unlike the x, y order of the getters' parameters.
     */
    public short[][] mTiles = null;
    /**
     * Raw maps, so every read needs a cast; keys follow the y * 32 + x scheme of the class
     * comment.
     */
    public HashMap mRandomWallDecorationsNorth = null;
    public HashMap mRandomWallDecorationsEast = null;
    public HashMap mRandomWallDecorationsSouth = null;
    public HashMap mRandomWallDecorationsWest = null;
    public HashMap mRandomFloorDecorations = null;
    public HashMap mFirstItemOnTiles = null;
    public HashMap mFirstItemPositionOnTiles = null;
    public short[] mCreatureGraphicList = null;
    public short[] mWallDecorationGraphicList = null;
    public short[] mFloorDecorationGraphicList = null;
    public short[] mDoorDecorationGraphicList = null;

    public int getLevelNumber() {
        return DMItem.getBits(mSize, 0, 6);
    }

    /**
     * Example: mSize 0xFBC3 gives level 0xFBC3 & 63 = 3, width ((0xFBC3 >>> 6) & 31) + 1 = 16 and
     * height ((0xFBC3 >>> 11) & 31) + 1 = 32.
     */
    public int getSize_Width() {
        return DMItem.getBits(mSize, 6, 5) + 1;
    }

    public int getSize_Height() {
        return DMItem.getBits(mSize, 11, 5) + 1;
    }

    public int getNumberOfGraphics_Wall() {
        return DMItem.getBits(mNumberOfGraphics, 0, 4);
    }

    public int getNumberOfGraphics_RandomWall() {
        return DMItem.getBits(mNumberOfGraphics, 4, 4);
    }

    public int getNumberOfGraphics_Floor() {
        return DMItem.getBits(mNumberOfGraphics, 8, 4);
    }

    public int getNumberOfGraphics_RandomFloor() {
        return DMItem.getBits(mNumberOfGraphics, 12, 4);
    }

    /**
     * The door decoration count sits in the low nibble of mDifficulty, not in mDoorGraphics.
     */
    public int getNumberOfGraphics_Door() {
        return DMItem.getBits(mDifficulty, 0, 4);
    }

    public int getNumberOfCreatureTypesAllowed() {
        return DMItem.getBits(mDifficulty, 4, 4);
    }

    public int getDifficulty_Unused() {
        return DMItem.getBits(mDifficulty, 8, 4);
    }

    public int getDifficulty() {
        return DMItem.getBits(mDifficulty, 12, 4);
    }

    public int getFloorAndCeilingGraphicsStyle() {
        return DMItem.getBits(mDoorGraphics, 0, 4);
    }

    public int getMapGraphicsStyle() {
        return DMItem.getBits(mDoorGraphics, 4, 4);
    }

    /**
     * Only style 0 has a name; every other value reads "Unknown".
     */
    public String getMapGraphicsStyleStr() {
        return getMapGraphicsStyle() == 0 ? "Dungeon" : "Unknown";
    }

    public int getGraphicForDoorType0() {
        return DMItem.getBits(mDoorGraphics, 8, 4);
    }

    public int getGraphicForDoorType1() {
        return DMItem.getBits(mDoorGraphics, 12, 4);
    }

    public String getWallDecorationGraphicStr(Document pExternalStrings, short pGraphic) {
        return getDecorationStr(pExternalStrings, "wall", pGraphic);
    }

    public String getFloorDecorationGraphicStr(Document pExternalStrings, short pGraphic) {
        return getDecorationStr(pExternalStrings, "floor", pGraphic);
    }

    public String getDoorDecorationGraphicStr(Document pExternalStrings, short pGraphic) {
        return getDecorationStr(pExternalStrings, "door", pGraphic);
    }

    /**
     * The name of a decoration graphic, "" when the strings document has none.
     */
    private static String getDecorationStr(Document pExternalStrings, String pKind, short pGraphic) {
        // For kind "wall" and graphic 5 the path is
        // /dungeon/decorations/wall_decorations/wall_decoration[@type='5']/text(); a null lookup
        // becomes "".
        String lName = DMItem.getStringsXMLValue(pExternalStrings, "/dungeon/decorations/" + pKind + "_decorations/" + pKind + "_decoration[@type='" + pGraphic + "']/text()");
        return lName == null ? "" : lName;
    }

    /**
     * The short widens to int with its sign, but the unsigned shift and the 3-bit mask still keep
     * only bits 5-7, so the result is always 0 to 7 and a safe TILE_TYPES index.
     */
    public static short getTile_Type(short pTile) {
        return (short) DMItem.getBits(pTile, 5, 3);
    }

    public static String getTile_TypeStr(short pTile) {
        return TILE_TYPES[getTile_Type(pTile)];
    }

    /**
     * Bit 4 is shared by every tile type.
     */
    public static int getTile_HasObjects(short pTile) {
        return DMItem.getBits(pTile, 4, 1);
    }

    /**
     * The four wall flags run from bit 3 (north) down to bit 0 (west) and mean this only on a tile
     * of type 0.
     */
    public static int getTileWall_AllowRandomDecorationNorth(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static int getTileWall_AllowRandomDecorationEast(short pTile) {
        return DMItem.getBits(pTile, 2, 1);
    }

    public static int getTileWall_AllowRandomDecorationSouth(short pTile) {
        return DMItem.getBits(pTile, 1, 1);
    }

    public static int getTileWall_AllowRandomDecorationWest(short pTile) {
        return DMItem.getBits(pTile, 0, 1);
    }

    /**
     * Reads the same bit 3 as the wall's north flag, so it is only a floor flag once the type is
     * 1.
     */
    public static int getTileFloor_AllowRandomDecoration(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static int getTileFloor_Unused(short pTile) {
        return DMItem.getBits(pTile, 0, 3);
    }

    public static int getTilePit_IsOpen(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static int getTilePit_IsImaginary(short pTile) {
        return DMItem.getBits(pTile, 2, 1);
    }

    public static int getTilePit_Unused(short pTile) {
        return DMItem.getBits(pTile, 1, 1);
    }

    public static int getTilePit_IsInvisible(short pTile) {
        return DMItem.getBits(pTile, 0, 1);
    }

    /**
     * 1 means North-South and 0 East-West, as the Str variant shows.
     */
    public static int getTileStairs_Orientation(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static String getTileStairs_OrientationStr(short pTile) {
        return getTileStairs_Orientation(pTile) == 1 ? "North-South" : "East-West";
    }

    public static int getTileStairs_Direction(short pTile) {
        return DMItem.getBits(pTile, 2, 1);
    }

    public static String getTileStairs_DirectionStr(short pTile) {
        return getTileStairs_Direction(pTile) == 1 ? "Up" : "Down";
    }

    public static int getTileStairs_Unused(short pTile) {
        return DMItem.getBits(pTile, 0, 2);
    }

    /**
     * Example: tile 0x8C has type (0x8C >>> 5) & 7 = 4, a door, orientation bit 3 = 1,
     * North-South, and state 0x8C & 7 = 4, "Closed".
     */
    public static int getTileDoor_Orientation(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static String getTileDoor_OrientationStr(short pTile) {
        return getTileDoor_Orientation(pTile) == 1 ? "North-South" : "East-West";
    }

    /**
     * Three bits, 0 to 7, so the result always indexes DOOR_STATES; bit 3 is the door's
     * orientation.
     */
    public static int getTileDoor_State(short pTile) {
        return DMItem.getBits(pTile, 0, 3);
    }

    public static String getTileDoor_StateStr(short pTile) {
        return DOOR_STATES[getTileDoor_State(pTile)];
    }

    public static int getTileTeleporter_IsOpen(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static int getTileTeleporter_IsVisible(short pTile) {
        return DMItem.getBits(pTile, 2, 1);
    }

    public static int getTileTeleporter_Unused(short pTile) {
        return DMItem.getBits(pTile, 0, 2);
    }

    /**
     * A trick wall carries a single decoration flag in bit 3, not one per side as a wall does.
     */
    public static int getTileTrickWall_AllowRandomDecoration(short pTile) {
        return DMItem.getBits(pTile, 3, 1);
    }

    public static int getTileTrickWall_IsOpen(short pTile) {
        return DMItem.getBits(pTile, 2, 1);
    }

    public static int getTileTrickWall_Unused(short pTile) {
        return DMItem.getBits(pTile, 1, 1);
    }

    public static int getTileTrickWall_IsImaginary(short pTile) {
        return DMItem.getBits(pTile, 0, 1);
    }

    /**
     * A map exit uses none of bits 0-3; this returns all four as one value.
     */
    public static int getTileMapExit_Unused(short pTile) {
        return DMItem.getBits(pTile, 0, 4);
    }
}
