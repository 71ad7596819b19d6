/*
 * Tests the decompressors and stream helpers of the compression package on small hand-built
 * inputs. codes packs 9-bit LZW codes low bit first and concat joins byte arrays. Each decoder is
 * checked on a valid input and on a broken or short one, for which decode must return false.
 */
package com.nortaria.lib.common.io.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DecompressorsTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** Lays 9-bit codes out from the low bit of each byte. */
    private static byte[] codes(int... pCodes) {
        // Trace: codes(65, 66) uses 18 bits, so (18+7)/8 = 3 bytes. Bits 0 and 6 of 65 give byte 0
        // = 0x41. Bits 1 and 6 of 66 land on bits 10 and 15, giving byte 1 = 0x84.
        byte[] lBytes = new byte[(pCodes.length * 9 + 7) / 8];
        for (int i = 0; i < pCodes.length * 9; i++)
            if (((pCodes[i / 9] >> (i % 9)) & 1) != 0)
                lBytes[i >> 3] |= 1 << (i & 7);
        return lBytes;
    }

    private static byte[] concat(byte[] pA, byte[] pB) {
        byte[] lBytes = java.util.Arrays.copyOf(pA, pA.length + pB.length);
        System.arraycopy(pB, 0, lBytes, pA.length, pB.length);
        return lBytes;
    }

    @Test
    public void lzwDecodesCodesClearsAndRuns() {
        // A B AB ABA (a code not yet in the table), clear (the rest of the group of 8 is
        // skipped), then C C in a new group.
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        // The first group has exactly 8 codes, 72 bits or 9 bytes, so the codes after the clear
        // start on a byte boundary in the second array.
        assertTrue(new LZW(false).decode(concat(codes(65, 66, 257, 259, 256, 0, 0, 0), codes(67, 67)), lOut));
        assertEquals("ABABABACC", lOut.toString());
        // Run-length step: 0x90 3 repeats A twice more, 0x90 0 is 0x90.
        lOut.reset();
        assertTrue(new LZW().decode(codes(65, 0x90, 3, 0x90, 0), lOut));
        assertArrayEquals(new byte[] { 65, 65, 65, (byte) 0x90 }, lOut.toByteArray());
        // Code 300 is not yet in the table, and a trailing 0x90 has no count byte: both must fail.
        assertFalse(new LZW().decode(codes(65, 300), new ByteArrayOutputStream()));
        assertFalse(new LZW().decode(codes(65, 0x90), new ByteArrayOutputStream()));
    }

    @Test
    public void snesDecodersCheckTheirHeader() {
        byte[] lLzw = concat(new byte[] { 0x0A, (byte) 0x82, 10, 0, 3, 0 }, codes(65, 66, 67));
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        assertTrue(new LZW0A82().decode(lLzw, lOut, 1));
        assertEquals("ABC", lOut.toString());
        lLzw[4] = 4;
        // Changing header byte 4 alone must make the decode fail.
        assertFalse(new LZW0A82().decode(lLzw, new ByteArrayOutputStream(), 1));

        // copy "ab", fill x x x, words pq pq, 1 2 3, repeat "ab" from offset 0, long fill z z z
        byte[] lH03 = { 3, 0, 23, 0, 17, 0, 0x01, 'a', 'b', 0x22, 'x', 0x43, 'p', 'q', 0x62, 1,
                (byte) 0x81, 0, 0, (byte) 0xE4, 2, 'z', (byte) 0xFF };
        lOut.reset();
        assertTrue(new SNES_H03().decode(lH03, lOut, 1));
        assertEquals("abxxxpqpq\1\2\3abzzz", lOut.toString());
        // The same stream cut short by one byte must fail.
        assertFalse(new SNES_H03().decode(java.util.Arrays.copyOf(lH03, lH03.length - 1), new ByteArrayOutputStream(), 1));
    }

    @Test
    public void ovlFillsTheGivenSize() {
        byte[] lIn = { 2, 'a', 'b', 'c', -2, 'z' };
        byte[] lOut = new byte[6];
        assertTrue(new OVL().decode(lIn, 6, lOut));
        assertEquals("abczzz", new String(lOut));
        // The same input cannot fill 8 bytes, so asking for 8 must fail.
        assertFalse(new OVL().decode(lIn, 8, new byte[8]));
    }

    @Test
    public void archiveReadsTheFirstZipEntryWithExactAvailable() throws Exception {
        File lZip = mFolder.newFile("game.zip");
        try (ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(lZip))) {
            lOut.putNextEntry(new ZipEntry("DM/GRAPHICS.DAT"));
            lOut.write("0123456789".getBytes());
        }
        // The first entry's name is returned without its folder, and a plain path gives its own
        // file name.
        assertEquals("GRAPHICS.DAT", ArchiveInputStream.getFirstEntryName(lZip.getPath()));
        assertEquals("plain.dat", ArchiveInputStream.getFirstEntryName(new File(mFolder.getRoot(), "plain.dat").getPath()));
        CustomPushBackInputStream lStream = new CustomPushBackInputStream(ArchiveInputStream.getArchiveInputStream(lZip.getPath()), 6);
        byte[] lHeader = new byte[6];
        assertEquals(6, lStream.read(lHeader));
        lStream.unread(lHeader);
        // After 6 bytes are read and pushed back, available counts them again: all 10 bytes.
        assertEquals(10, lStream.available());
        assertEquals(null, ArchiveInputStream.getArchiveInputStream(new File(mFolder.getRoot(), "none").getPath()));
    }

    @Test
    public void csbWinDungeonsAreToldApart() throws Exception {
        // The encrypted copy XORs each byte with its index. The check returns 1 for plain, 2 for
        // encrypted and 0 for neither.
        byte[] lPlain = "CSBwin dungeon file\0rest".getBytes();
        byte[] lEncrypted = new byte[lPlain.length];
        for (int i = 0; i < lPlain.length; i++)
            lEncrypted[i] = (byte) (lPlain[i] ^ i);
        assertEquals(1, CsbWinEncryptedDungeonInputStream.isCsbWinDungeonStream(new ByteArrayInputStream(lPlain)));
        assertEquals(2, CsbWinEncryptedDungeonInputStream.isCsbWinDungeonStream(new ByteArrayInputStream(lEncrypted)));
        assertEquals(0, CsbWinEncryptedDungeonInputStream.isCsbWinDungeonStream(new ByteArrayInputStream(new byte[3])));
        // This uses the same 19-byte pushback as the decrypt command. After the check the
        // decrypted stream must match the plain bytes from the start.
        PushbackInputStream lStream = new PushbackInputStream(new ByteArrayInputStream(lEncrypted), 19);
        assertTrue(CsbWinEncryptedDungeonInputStream.isCsbWinEncryptedDungeonStream(lStream));
        assertArrayEquals(lPlain, new CsbWinEncryptedDungeonInputStream(lStream).readAllBytes());
    }
}
