/*
 * Runs the dungeon and PAK tools on files built in a temporary folder. A hand-made compressed file
 * must expand to "bCZd", in big-endian form for the dungeon and little-endian form for the PAK,
 * and a dungeon whose bytes are XORed with their own index must decrypt to the plain bytes.
 */
package sck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UncompressCommandsTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * A compressed dungeon of "bCZd": signature and size in the given byte order, the 4 and the 16
     * byte tables, then 0 01 (b), 10 0010 (C), 11 01011010 (Z), 0 11 (d) from the high bit down.
     */
    private File compressed(String pName, boolean pBig, int pSize) throws Exception {
        // The 29 bytes are a 6-byte header (2 signature bytes, then a 4-byte size from offset 2),
        // the 4- and 16-byte tables at offsets 6 to 25, and 3 bytes of codes. Only the lowest size
        // byte is set, at offset 5 in big endian and 2 in little endian, so pSize must be below
        // 256.
        byte[] lBytes = new byte[29];
        lBytes[pBig ? 0 : 1] = (byte) 0x81;
        lBytes[pBig ? 1 : 0] = 0x04;
        lBytes[pBig ? 5 : 2] = (byte) pSize;
        System.arraycopy("abcdABCDEFGHIJKLMNOP".getBytes(), 0, lBytes, 6, 20);
        // 0x31 0x6B 0x4C are 00110001 01101011 01001100, and the four codes fill the first 22 of
        // those bits, leaving two zero bits. For example, 10 0010 picks entry 2 of the 16-byte
        // table, C, and 11 01011010 is 0x5A, Z.
        lBytes[26] = 0x31;
        lBytes[27] = 0x6B;
        lBytes[28] = 0x4C;
        File lFile = mFolder.newFile(pName);
        Files.write(lFile.toPath(), lBytes);
        return lFile;
    }

    @Test
    public void uncompressDungeonWritesThePlainDungeon() throws Exception {
        File lDungeon = compressed("DUNGEON.DAT", true, 4);
        new sckUncompressDungeon().uncompress(new String[] { lDungeon.getPath() });
        assertEquals("bCZd", Files.readString(new File(lDungeon.getPath() + ".uncompress").toPath()));
        // Data ending before the size, or a folder given as the dungeon: nothing is written.
        File lOut = mFolder.newFolder("out");
        // SHORT.DAT declares 5 characters but holds codes for only 4.
        new sckUncompressDungeon().uncompress(new String[] { "-outputdir", lOut.getPath(), compressed("SHORT.DAT", true, 5).getPath() });
        new sckUncompressDungeon().uncompress(new String[] { "-outputdir", lOut.getPath() });
        assertEquals(0, lOut.list().length);
    }

    @Test
    public void uncompressPakWritesThePlainFile() throws Exception {
        File lPak = compressed("GAME.PAK", false, 4);
        File lOut = new File(mFolder.getRoot(), "out");
        new sckUncompressPak().uncompress(new String[] { "-outputdir", lOut.getPath(), lPak.getPath() });
        assertEquals("bCZd", Files.readString(new File(lOut, "GAME.PAK.uncompress").toPath()));
    }

    @Test
    public void decryptDungeonWritesThePlainDungeon() throws Exception {
        byte[] lPlain = "CSBwin dungeon file\0maps".getBytes();
        byte[] lEncrypted = new byte[lPlain.length];
        for (int i = 0; i < lPlain.length; i++)
            lEncrypted[i] = (byte) (lPlain[i] ^ i);
        File lDungeon = mFolder.newFile("DUNGEON.DAT");
        Files.write(lDungeon.toPath(), lEncrypted);
        sckDecryptDungeon.decrypt(new String[] { lDungeon.getPath() });
        assertArrayEquals(lPlain, Files.readAllBytes(new File(lDungeon.getPath() + ".decrypt").toPath()));
    }
}
