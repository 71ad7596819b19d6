/*
 * Checks Dungeon's size count, id lookup and tile predicates, DMMap's packed fields, text
 * decoding, and the CSBwin Expool key and record decoders. Most inputs are built with shifts so
 * that each field can be traced.
 */
package com.nortaria.lib.dm.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortaria.lib.dm.csbwin.EDT_ExtendedCellFlags;
import com.nortaria.lib.dm.csbwin.Expool;
import com.nortaria.lib.dm.csbwin.ExpoolItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DungeonTest {
    /** One 2 x 3 map, 2 first object words, 3 text words, one object of each kind, 8 map bytes. */
    private static Dungeon smallDungeon() {
        Dungeon lDungeon = new Dungeon();
        lDungeon.setNumberOfMaps((short) 1);
        DMMap lMap = new DMMap();
        // Height minus one sits from bit 11 and width minus one from bit 6, as tileTypesAndFlags
        // shows, so this map is 3 high and 2 wide.
        lMap.mSize = (2 << 11) | (1 << 6);
        lDungeon.mMaps.add(lMap);
        lDungeon.mFirstObjectsListSizeInWords = 2;
        lDungeon.mTextsDataSizeInWords = 3;
        lDungeon.mNumberOfDoors = lDungeon.mNumberOfTeleporters = lDungeon.mNumberOfTexts = lDungeon.mNumberOfActuators = 1;
        lDungeon.mNumberOfCreatures = lDungeon.mNumberOfWeapons = lDungeon.mNumberOfClothes = lDungeon.mNumberOfScrolls = 1;
        lDungeon.mNumberOfPotions = lDungeon.mNumberOfContainers = lDungeon.mNumberOfMiscellaneous = lDungeon.mNumberOfUnusedItem1 = 1;
        lDungeon.mNumberOfUnusedItem2 = lDungeon.mNumberOfUnusedItem3 = lDungeon.mNumberOfMissiles = lDungeon.mNumberOfClouds = 1;
        lDungeon.mMapsDataSize = 8;
        return lDungeon;
    }

    @Test
    public void computeSizeCountsTheBytesTheDecoderReads() {
        // header, map definition, one column word a column, first objects, texts
        int lStart = 44 + 16 + 2 * 2 + 2 * 2;
        // door 4, teleporter 6, text 4, actuator 8, creature 16, weapon, cloth, scroll, potion 4,
        // container 8, miscellaneous 4, unused 256 + 2 + 2, missile 8, cloud 4
        int lObjects = 4 + 6 + 4 + 8 + 16 + 4 + 4 + 4 + 4 + 8 + 4 + 256 + 2 + 2 + 8 + 4;
        // With every option off, each text word is 2 bytes and the trailing 8 are the map data; a
        // zeroed 2000-byte array is long enough for every read.
        assertEquals(lStart + 3 * 2 + lObjects + 8, smallDungeon().computeSize(new byte[2000], 0, false, false, false));

        // CSBwin, indirect text (32-bit text words, then 5 compressed words), big actuators and
        // two-word scrolls; the dungeon starts at 100, the compressed word count in either order
        int lSize = lStart + 3 * 4 + 4 + 5 * 2 + lObjects + 2 + 2 + 8;
        for (int lEndian = 1; lEndian <= 2; lEndian++) {
            byte[] lData = new byte[100 + lSize];
            // Puts 5 in the low byte of the 4-byte count, the last byte in mode 1 and the first in
            // mode 2, counted from where the dungeon starts at 100.
            lData[100 + lStart + 3 * 4 + (lEndian == 1 ? 3 : 0)] = 5;
            assertEquals(lSize, smallDungeon().computeSize(lData, 100, true, true, true));
        }
        // a count past the end of the data
        assertEquals(-1, smallDungeon().computeSize(new byte[100 + lStart], 100, true, true, false));
    }

    @Test
    public void getItemFromIdResolvesTypeIndexAndPosition() {
        Dungeon lDungeon = new Dungeon();
        lDungeon.mWeapons = new ArrayList(Arrays.asList(new Weapon(1), new Weapon(2)));
        // Position 2 from bit 14, type 5 from bit 10 and index 1 below, so this id names the
        // second weapon.
        int lId = (2 << 14) | (5 << 10) | 1;
        assertSame(lDungeon.mWeapons.get(1), Dungeon.getItemFromId(lId, lDungeon));
        assertEquals(2, DMItem.getPositionOnTile(lId, lDungeon.dataTypeMap));
        assertNull(Dungeon.getItemFromId((5 << 10) | 2, lDungeon));
        assertNull(Dungeon.getItemFromId(1, lDungeon));

        // CSBwin data map: id 1 is weapon 0 at position 3
        lDungeon.dataTypeMap = new byte[] {0, (byte) 0xC5};
        lDungeon.dataIndexMap = new int[] {0, 0};
        assertSame(lDungeon.mWeapons.get(0), Dungeon.getItemFromId(1, lDungeon));
        assertEquals(3, DMItem.getPositionOnTile(1, lDungeon.dataTypeMap));
        assertEquals("Weapon", lDungeon.getDataTypeStr_DB(1));
    }

    @Test
    public void tileTypesAndFlags() {
        // Type 4 sits from bit 5 and 0x10 is the has-objects flag; 0x08 with the low value 4 reads
        // back as a closed north-south door.
        short lDoor = (short) ((4 << 5) | 0x10 | 0x08 | 4);
        assertEquals(4, DMMap.getTile_Type(lDoor));
        assertEquals(1, DMMap.getTile_HasObjects(lDoor));
        assertEquals("North-South", DMMap.getTileDoor_OrientationStr(lDoor));
        assertEquals("Closed", DMMap.getTileDoor_StateStr(lDoor));

        // A type 0 tile with bits 0x08 and 0x01 allows wall decoration for the second argument 1
        // or 2, but not 3.
        short lWall = (short) (0x08 | 0x01);
        assertTrue(Dungeon.isTileAllowsToSeeWallDecoration(lWall, 2, (short) 0));
        assertTrue(Dungeon.isTileAllowsToSeeWallDecoration(lWall, 1, (short) 0));
        assertFalse(Dungeon.isTileAllowsToSeeWallDecoration(lWall, 3, (short) 0));
        assertFalse(Dungeon.isTileWalkable(lWall));

        short lClosedTrickWall = (short) ((6 << 5) | 0x08);
        assertFalse(Dungeon.isTileWalkable(lClosedTrickWall));
        assertTrue(Dungeon.isTileAllowsToSeeWallDecoration(lClosedTrickWall, 0, (short) 6));
        assertTrue(Dungeon.isTileWalkable((short) ((6 << 5) | 0x04)));
        assertTrue(Dungeon.isTileAllowsToSeeFloorDecoration((short) ((1 << 5) | 0x08)));
        assertFalse(Dungeon.isTileAllowsToSeeFloorDecoration((short) (1 << 5)));

        DMMap lMap = new DMMap();
        // Stored minus one: 31 and 1 give 32 high and 2 wide, and the low bits hold level 3.
        lMap.mSize = (31 << 11) | (1 << 6) | 3;
        assertEquals(32, lMap.getSize_Height());
        assertEquals(2, lMap.getSize_Width());
        assertEquals(3, lMap.getLevelNumber());
    }

    @Test
    public void textsAreDecodedFromTheirCodes() {
        // "HI." then the end; escape 30 + 2 (THE), a line break, B, the end
        TextData lTextData = new TextData(new int[] {(7 << 10) | (8 << 5) | 27, 31 << 10, (30 << 10) | (2 << 5) | 28, (1 << 10) | (31 << 5)});
        assertEquals(Arrays.asList("HI.", "_THE \nB"), lTextData.decodeTextDataBuffer());
        // A text value shifted right by 3 is its first word: 1 starts at word 0 and (2 << 3) | 1
        // at word 2.
        ArrayList lTexts = new ArrayList(Arrays.asList(new Text(1, lTextData), new Text((2 << 3) | 1, lTextData)));
        assertEquals("_THE \nB", ((Text) lTexts.get(1)).getTextStr());
        assertEquals("HI.", new Scroll(0, lTexts).getReferredTextStr());
    }

    @Test
    public void expoolRecordsAreClassifiedByTheirKey() {
        // The master class is the top byte of the key and the slave class the byte below it.
        assertEquals(5, Expool.getMasterClass(0x05070000));
        assertEquals(7, Expool.getSlaveClass(0x05070000));
        assertEquals(3, Expool.getMasterClass(0x0300000D));
        assertEquals(13, Expool.getESLSlaveClass(0x0300000D));

        byte[] lData = {0, 0x10, 0, 1};
        assertArrayEquals(new int[] {0x00100001}, new ExpoolItem(1, 0, lData, 1).getDataAsInt32List());
        assertArrayEquals(new int[] {0x01001000}, new ExpoolItem(1, 0, lData, 2).getDataAsInt32List());

        // Level comes from bit 5 up and x from the low bits; the bytes 00 10 00 01 read big endian
        // set footprint bits 0 and 20.
        EDT_ExtendedCellFlags lFlags = new EDT_ExtendedCellFlags(2, (2 << 24) | (3 << 5) | 4, new byte[] {0, 0x10, 0, 1, 0, 0, 0, 0}, 1);
        assertEquals(3, lFlags.mLevel);
        assertEquals(4, lFlags.mX);
        assertEquals(1, lFlags.mFootprintsY[20]);
        assertEquals(1, lFlags.mFootprintsY[0]);
        assertEquals(0, lFlags.mFootprintsY[8]);
    }
}
