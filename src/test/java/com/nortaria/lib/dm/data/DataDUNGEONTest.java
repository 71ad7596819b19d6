/*
 * Builds small dungeon files by hand, runs the extract command on them and queries the written XML
 * with XPath. The first case is a plain big-endian dungeon read with a strings file. The second
 * puts a 525-byte block with a sentinel, a data map and game info in front of the same dungeon, so
 * its item ids go through the map.
 */
package com.nortaria.lib.dm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import sck.Extract;

public class DataDUNGEONTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * writeShort keeps only the low 16 bits of each int, big endian, so 0xFFFE is written as FF
     * FE.
     */
    static void words(DataOutputStream pOut, int... pWords) throws Exception {
        for (int lWord : pWords)
            pOut.writeShort(lWord);
    }

    /**
     * A big endian dungeon: one 2 x 3 map (columns: wall with a text, closed door, wall; wall,
     * floor with a weapon, floor), texts "HI.", a door, a text, a weapon of type 8, the checksum.
     */
    public static byte[] dungeon(int... pFirstObjects) throws Exception {
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        DataOutputStream lOut = new DataOutputStream(lBytes);
        words(lOut, 99, 8, 0x0100, 2, 0, 3, 1, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // (2 << 11) | (1 << 6) is the same size value smallDungeon gives its DMMap, a map 3 high
        // and 2 wide.
        words(lOut, 0, 0, 0, 0, (2 << 11) | (1 << 6), 1, 1 << 4, 0);
        words(lOut, 0, 2);
        words(lOut, pFirstObjects);
        // The same text words DungeonTest decodes: codes 7, 8 and 27 give HI., and 31 ends the
        // text.
        words(lOut, (7 << 10) | (8 << 5) | 27, 31 << 10);
        words(lOut, 0xFFFE, 0, 0xFFFE, 1, 0xFFFE, 8);
        lOut.write(new byte[] {0x10, (byte) 0x90, 0, 0, 0x30, 0x20, 3, 5});
        words(lOut, 1234);
        return lBytes.toByteArray();
    }

    static Document extract(File pFile, File pOut, String pXml, String... pOptions) throws Exception {
        // Four slots besides the options: the command name, -outputdir, its directory and the
        // input file, which goes last.
        String[] lArgs = new String[pOptions.length + 4];
        lArgs[0] = "extract";
        System.arraycopy(pOptions, 0, lArgs, 1, pOptions.length);
        lArgs[lArgs.length - 3] = "-outputdir";
        lArgs[lArgs.length - 2] = pOut.getPath();
        lArgs[lArgs.length - 1] = pFile.getPath();
        new Extract().run(lArgs);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(pOut, pXml));
    }

    static String xpath(Document pDocument, String pPath) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(pPath, pDocument);
    }

    @Test
    public void extractWritesTheDungeonXmlWithTheFriendlyNames() throws Exception {
        File lFile = mFolder.newFile("DUNGEON.DAT");
        // By the id layout DungeonTest checks, 2 << 10 and 5 << 10 are a text and a weapon, each
        // with index 0 and position 0.
        Files.write(lFile.toPath(), dungeon(2 << 10, 0, 5 << 10));
        File lStrings = mFolder.newFile("strings.xml");
        Files.writeString(lStrings.toPath(), "<dungeon><items><weapons><weapon type=\"8\">DAGGER</weapon></weapons></items></dungeon>");
        File lOut = mFolder.newFolder("out");
        Document lXml = extract(lFile, lOut, "0000.DUNGEON [Dungeon].xml", "-strings", lStrings.getPath());

        assertEquals("1", xpath(lXml, "/dungeon/@number_of_maps"));
        assertEquals("1", xpath(lXml, "count(//maps/map)"));
        assertEquals("6", xpath(lXml, "count(//maps/map/tiles/tile)"));
        assertEquals("3", xpath(lXml, "count(//objects/*/*)"));
        assertEquals("HI.", xpath(lXml, "//objects/texts/text"));
        assertEquals("0", xpath(lXml, "//tile[@index=0]/items/text/@index"));
        assertEquals("4", xpath(lXml, "//tile[items/door]/@type"));
        assertEquals("1", xpath(lXml, "//tile[items/weapon]/@type"));
        assertEquals("1234", xpath(lXml, "/dungeon/checksum/@value"));
        // The weapon's type 8 is looked up in the strings file, and its name is written into the
        // XML as a comment.
        assertTrue(Files.readString(new File(lOut, "0000.DUNGEON [Dungeon].xml").toPath()).contains("<!-- DAGGER -->"));
    }

    @Test
    public void aCsbWinDungeonIsFoundByItsSentinelAndReadThroughItsDataMap() throws Exception {
        // the extended features: sentinel, a data map of 3, game info of 4 bytes; the block is 512 bytes
        byte[] lFeatures = new byte[512 + 3 + 6 + 4];
        System.arraycopy("CSBwin dungeon file".getBytes(), 0, lFeatures, 0, 19);
        lFeatures[23] = 3;
        lFeatures[36] = 1;
        lFeatures[47] = 4;
        // Data map bytes just after the 512-byte block: 2 for id 0, 0x40 for id 1 and 5 for id 2.
        // As in getItemFromId, the top two bits are the position and the low bits the type.
        lFeatures[512] = 2;
        lFeatures[513] = 0x40;
        lFeatures[514] = 5;
        System.arraycopy("GAME".getBytes(), 0, lFeatures, 521, 4);
        File lFile = mFolder.newFile("csb.dat");
        Files.write(lFile.toPath(), lFeatures);
        // The dungeon follows the block, and its first-object words 0, 1 and 2 are ids taken
        // through the data map: a door at position 1, then a weapon.
        Files.write(lFile.toPath(), dungeon(0, 1, 2), java.nio.file.StandardOpenOption.APPEND);
        Document lXml = extract(lFile, mFolder.newFolder("out"), "0000.DUNGEON [Dungeon].xml");

        assertEquals("3", xpath(lXml, "count(//extended_features/data_map/data)"));
        assertEquals("GAME", xpath(lXml, "//extended_features/game_info"));
        assertEquals("1", xpath(lXml, "//tile[@index=2]/items/door/@position"));
        assertEquals("0", xpath(lXml, "//tile[@index=3]/items/weapon/@index"));
        assertEquals("HI.", xpath(lXml, "//objects/texts/text"));
    }
}
