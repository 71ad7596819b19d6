/*
 * Checks the Bytes number helpers and the Windows word readers against hand-made bytes in both
 * endian modes: mode 1 makes the first byte the most significant, mode 2 the least.
 */
package com.nortaria.lib.common.system;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class BytesTest {
    @Test
    public void wordsFollowTheEndianModeAndStayUnsigned() throws Exception {
        assertEquals(0xFFFE, Bytes.bytesToInt((byte) 0xFF, (byte) 0xFE, 1));
        assertEquals(0xFEFF, Bytes.bytesToInt((byte) 0xFF, (byte) 0xFE, 2));
        assertEquals(0x40000001, Bytes.bytesToInt((byte) 0x40, (byte) 0, (byte) 0, (byte) 1, 1));
        assertEquals(0x01000040, Bytes.bytesToInt((byte) 0x40, (byte) 0, (byte) 0, (byte) 1, 2));
        assertEquals(0x80FF, Bytes.bytesToInt(0xFF, 0x80, 2));
        // The byte 200 is negative when signed, so this shows the result is masked back into 0 to
        // 255.
        assertEquals(200, Bytes.byteToInt((byte) 200));
        assertEquals(0x0F, Bytes.getHighNibble((byte) 0xF3));
        assertEquals("0A", Bytes.toString((byte) 10));
        byte[] lData = { 0, (byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78 };
        assertEquals(0x3412, Windows.readWord(lData, 1, 2));
        assertEquals(0x78563412L, Windows.readDWord(lData, 1, 2));
        assertEquals(0x12345678, Windows.readDWord(new ByteArrayInputStream(lData, 1, 4), 1));
    }
}
