/*
 * Builds a savegame in memory, encrypting each block with the same key and checksum scheme the
 * extractor decrypts, then appends a dungeon. It writes the result as CSBGAME.DAT in a temporary
 * folder and runs the extract command on it. Block 2 is the hub: it carries the key and the
 * checksum of each of the five blocks that follow it, and block 1 carries block 2's own key and
 * checksum. The tests read back the XML written for the savegame and the dungeon, and check
 * champion, dungeon and initial-word values.
 */
package com.nortaria.lib.dm.resource;

import static org.junit.Assert.assertEquals;

import com.nortaria.lib.dm.data.DataDUNGEONTest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class SavegameTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** pPlain encrypted with pKey as Savegame.decryptBlock reads it; the checksum it computes last. */
    private static int[] encrypt(int[] pPlain, int pKey) {
        // The result is one word longer than the input; the extra last slot receives the checksum,
        // so an empty block yields just {pKey}.
        int[] lResult = new int[pPlain.length + 1];
        int lKey = pKey;
        int lChecksum = pKey;
        for (int i = 0; i < pPlain.length; i++) {
            // Key and checksum both start at pKey. Each word is XORed with the running key, then
            // the key advances by the number of words left. For {1, 2, 3, 4, 5} under 0x444: word
            // 0 becomes 1 ^ 0x444 = 0x445 and the key moves to 0x449, so word 1 becomes 2 ^ 0x449
            // = 0x44B.
            lResult[i] = pPlain[i] ^ lKey;
            // The checksum adds both the encrypted and the plain word, kept to 16 bits.
            lChecksum = (lChecksum + lResult[i] + pPlain[i]) & 0xFFFF;
            lKey = (lKey + pPlain.length - i) & 0xFFFF;
        }
        lResult[pPlain.length] = lChecksum;
        return lResult;
    }

    /**
     * Writes only the first pCount words, each as a big-endian 16-bit value; callers pass the
     * plain length to leave out the checksum slot.
     */
    private static void write(DataOutputStream pOut, int[] pWords, int pCount) throws Exception {
        for (int i = 0; i < pCount; i++)
            pOut.writeShort(pWords[i]);
    }

    /**
     * The first layout tried: big endian, an initial word, the CSB key offsets, 1408 bytes of
     * champions and party; no creature, one timer. Without pInitialWord, the second layout.
     */
    private File extract(boolean pInitialWord) throws Exception {
        int[] lBlock3 = new int[64];
        lBlock3[14] = 1;
        // 704 words are the 1408 bytes of champions and party; the first two words spell HALK big
        // endian, read back as the first champion's name.
        int[] lChampions = new int[704];
        lChampions[0] = ('H' << 8) | 'A';
        lChampions[1] = ('L' << 8) | 'K';
        int[][] lBlocks = {lBlock3, {}, lChampions, {1, 2, 3, 4, 5}, {0}};
        int[][] lEncrypted = new int[5][];
        int[] lBlock2 = new int[128];
        for (int i = 0; i < 5; i++) {
            // Keys run 0x111, 0x222 up to 0x555 at words 28 to 32, and each block's checksum goes
            // to the matching word among 44 to 48.
            lBlock2[28 + i] = 0x111 * (i + 1);
            lEncrypted[i] = encrypt(lBlocks[i], lBlock2[28 + i]);
            lBlock2[44 + i] = lEncrypted[i][lBlocks[i].length];
        }
        // block 1 holds block 2's key at word 29 and gives block 2's decryption checksum
        int[] lBlock1 = new int[128];
        lBlock1[29] = 0x1234;
        // Word 0 is block 2's checksum under key 0x1234, XORed with that same key.
        lBlock1[0] = encrypt(lBlock2, 0x1234)[128] ^ 0x1234;

        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        DataOutputStream lOut = new DataOutputStream(lBytes);
        if (pInitialWord)
            lOut.writeShort(7);
        write(lOut, lBlock1, 128);
        // Block 2 is written encrypted but only as its 128 words; its checksum is kept in block 1
        // instead.
        write(lOut, encrypt(lBlock2, 0x1234), 128);
        for (int i = 0; i < 5; i++)
            write(lOut, lEncrypted[i], lBlocks[i].length);
        // 1856 zero bytes sit between the blocks and the dungeon.
        lOut.write(new byte[4 * 464]);
        lOut.write(DataDUNGEONTest.dungeon(2 << 10, 0, 5 << 10));
        File lFile = mFolder.newFile("CSBGAME.DAT");
        Files.write(lFile.toPath(), lBytes.toByteArray());

        File lOutput = mFolder.newFolder("out");
        // Extract writes CSBGAME.DAT.xml for the savegame and 0001.DUNGEON.xml for the dungeon
        // into lOutput, where the tests read them.
        new sck.Extract().run(new String[] {"extract", "-outputdir", lOutput.getPath(), lFile.getPath()});
        return lOutput;
    }

    @Test
    public void extractDecryptsTheBlocksAndWritesChampionsAndDungeon() throws Exception {
        File lOutput = extract(true);
        Document lSave = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(lOutput, "CSBGAME.DAT.xml"));
        Document lDungeon = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(lOutput, "0001.DUNGEON.xml"));
        assertEquals("HALK", XPathFactory.newInstance().newXPath().evaluate("//championdata[@index=0]/name", lSave));
        assertEquals("20", XPathFactory.newInstance().newXPath().evaluate("count(//championdata[@index=0]/skill)", lSave));
        assertEquals("ninja_0", XPathFactory.newInstance().newXPath().evaluate("//championdata[@index=0]/skill[2]/@name", lSave));
        assertEquals("1", XPathFactory.newInstance().newXPath().evaluate("/dungeon/@number_of_maps", lDungeon));
        assertEquals("HI.", XPathFactory.newInstance().newXPath().evaluate("//objects/texts/text", lDungeon));
        // 256 bytes are the 128 words of block 2.
        assertEquals(256, new File(lOutput, "block2.bin").length());
        // The word 7 written first by extract(true) shows up as initial_word.
        assertEquals("7", XPathFactory.newInstance().newXPath().evaluate("/savegame/initial_word", lSave));
    }

    @Test
    public void aSavegameWithoutInitialWordShowsNone() throws Exception {
        Document lSave = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(extract(false), "CSBGAME.DAT.xml"));
        // Without the leading word the file is still read, through the second layout, and no
        // initial_word element is written.
        assertEquals("0", XPathFactory.newInstance().newXPath().evaluate("count(//initial_word)", lSave));
    }
}
