/*
 * Builds CreatureData and WeaponData from a hand-made byte table, splitting it into the bytes and
 * big-endian words each constructor takes. It then checks every decoded field, plus the creature
 * name taken from an external strings document.
 */
package com.nortaria.lib.dm.game;

import static org.junit.Assert.assertEquals;

import com.nortaria.lib.common.system.Bytes;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class GameDataTablesTest {
    /**
     * Two bytes as an unsigned big-endian word, so FF C5 gives 0xFFC5 rather than a negative
     * value.
     */
    private static int word(byte[] pTable, int pIndex) {
        return Bytes.bytesToInt(pTable[pIndex], pTable[pIndex + 1], Bytes.ENDIAN_BIG);
    }

    /**
     * Keeps the low 8 bits of each int, so literals above 0x7F need no casts in the table.
     */
    private static byte[] table(int... pBytes) {
        byte[] lTable = new byte[pBytes.length];
        for (int i = 0; i < pBytes.length; i++)
            lTable[i] = (byte) pBytes[i];
        return lTable;
    }

    @Test
    public void creatureAndWeaponRecordsDecodeAsDataI559BuildsThem() throws Exception {
        // a 26-byte creature record then a 6-byte weapon record, big endian
        byte[] t = table(0x05, 0x03, 0x22, 0x62, 0x70, 0x38, 0x0C, 0x14, 0xC8, 0x50, 0x3C, 0x00, 0x23, 0x00,
                0x42, 0x03, 0xA7, 0xF0, 0x0F, 0x50, 0x05, 0x21, 0xFF, 0xC5, 0x03, 0x00,
                0x21, 0x12, 0x1E, 0xC8, 0x29, 0xFF);
        // The arguments follow the record in order: two bytes, two words, eight bytes, five words
        // and two bytes, 26 bytes in all.
        CreatureData c = new CreatureData(t[0], t[1], word(t, 2), word(t, 4), t[6], t[7], t[8], t[9], t[10], t[11],
                t[12], t[13], word(t, 14), word(t, 16), word(t, 18), word(t, 20), word(t, 22), t[24], t[25]);
        assertEquals("all_tile", c.getSizeOnTileStr());
        assertEquals("11111", "" + c.getLevitates() + c.getNonmaterial() + c.getDropItem() + c.getInvincibleAndTeleports()
                + c.getHasAttackImage());
        assertEquals("0000", "" + c.getAttackFromAllSides() + c.getDoorAnimation14() + c.getCanSeeInDark() + c.getCanMirrorImage());
        assertEquals(3, c.getXShiftGroup());
        assertEquals(1, c.getYShiftGroup());
        // The byte 0xC8 reads back as 200, so the armour class comes back unsigned.
        assertEquals(200, c.getArmorClass());
        assertEquals(0x3C, c.getAttackPower());
        assertEquals(0x23, c.getHitProbability());
        assertEquals("3 2 4", c.getSightRange() + " " + c.getDetectionRange() + " " + c.getSpellCastingRange());
        assertEquals("15 7 10", c.getBravery() + " " + c.getXPClass() + " " + c.getAvoidSuicideByLevelTeleportation());
        assertEquals("5 15", c.getMagicResistance() + " " + c.getPoisonResistance());
        assertEquals("1 2 5", c.getAttackLength() + " " + c.getAnimationSpeed() + " " + c.getAttackAnimationSpeed());
        assertEquals(c.getAnimationSpeed(), c.getStatusUpdate());
        assertEquals("5 12 15 15", c.getDamageLocationMask(0) + " " + c.getDamageLocationMask(1) + " "
                + c.getDamageLocationMask(2) + " " + c.getDamageLocationMask(3));
        assertEquals(3, c.getDamageType());
        // The strings document maps creature index 5 to Wasp, which getTypeStr then returns for
        // this record.
        c.setExternalStrings(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<dungeon><items><creatures><creature index='5'>Wasp</creature></creatures></items></dungeon>".getBytes())));
        assertEquals("Wasp", c.getTypeStr());

        WeaponData w = new WeaponData(t[26], t[27], t[28], t[29], word(t, 30));
        // 0x21 is 33 tenths, so 3.3; likewise damage 0x1E gives 30 and initial energy 0xC8 gives
        // 200.
        assertEquals(3.3f, w.getWeight(), 0.001f);
        assertEquals("bow", w.getWeaponClassStr());
        assertEquals(2, w.getEnergyDecrement());
        assertEquals(30, w.getDamage());
        assertEquals(200, w.getEnergyInitial());
        assertEquals(-1, w.getShootDamage());
        assertEquals("sword", w.getThrowGraphicStr());
        assertEquals(1, w.getWord4_13_unused());
    }
}
