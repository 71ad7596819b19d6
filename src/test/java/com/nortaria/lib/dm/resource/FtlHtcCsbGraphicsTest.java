package com.nortaria.lib.dm.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An FTL program, an HTC hint file and a CSBwin graphics file, each made here and extracted as
 * the extract command does.
 */
public class FtlHtcCsbGraphicsTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File extract(String pName, byte[] pBytes) throws Exception {
        File lFile = mFolder.newFile(pName);
        Files.write(lFile.toPath(), pBytes);
        File lOut = new File(mFolder.getRoot(), "out_" + pName);
        new sck.Extract().run(new String[] { "extract", "-outputdir", lOut.getPath(), lFile.getPath() });
        return lOut;
    }

    private static String read(File pDir, String pName) throws Exception {
        return Files.readString(new File(pDir, pName).toPath());
    }

    private static byte[] bytes(File pDir, String pName) throws Exception {
        return Files.readAllBytes(new File(pDir, pName).toPath());
    }

    /**
     * Hunks 0010 (jump table of two offsets), 0011 (area 1 "AB" 00 00 +3 zeros "CD", one reloc16),
     * 0012 (plain code) and 0020, with no map: each data hunk gives one item; checksums left at 0.
     * Then with a map of area 1.
     */
    @Test
    public void ftlWritesItsHunks() throws Exception {
        // The two jump offsets sit at 40 and 44; 0x200 is the 512 the XML shows.
        ByteBuffer l10 = ByteBuffer.allocate(48).putInt(4, 9).putInt(8, 16).putInt(20, 4).putInt(24, 20);
        l10.putInt(40, 0x100).putInt(44, 0x200);
        // The 3 after "AB" 00 00 expands to three zero bytes before "CD", making 9 bytes; the
        // final 4 is the reloc16.
        byte[] l11 = { 0, 0, 0, 0, 0, 8, 0, 0, 0, 2, 'A', 'B', 0, 0, 0, 3, 'C', 'D', 0, 4 };
        byte[] l12 = { 0x4E, 0x75, 0x4E, 0x71 };
        byte[][] lHunks = { l10.array(), l11, l12, "XYZ!".getBytes() };
        int[] lTypes = { 0x10, 0x11, 0x12, 0x20 };
        // The file starts with 0x61 0x60 and the hunk count at 18, followed by 12-byte entries
        // from 20 (type, offset at +4, length at +8), so data begins at 20 + 4 * 12 = 68.
        ByteBuffer lFile = ByteBuffer.allocate(68 + 48 + 20 + 4 + 4).put((byte) 0x61).put((byte) 0x60).putShort(18, (short) 4);
        int lOffset = 68;
        for (int i = 0; i < 4; i++) {
            lFile.putShort(20 + 12 * i, (short) lTypes[i]).putInt(24 + 12 * i, lOffset).putInt(28 + 12 * i, lHunks[i].length);
            // Hunks are packed back to back in table order.
            lFile.put(lOffset, lHunks[i]);
            lOffset += lHunks[i].length;
        }
        File lOut = extract("p.ftl", lFile.array());
        String lXML = read(lOut, "_p.ftl [Amiga or Atari program].xml");
        assertTrue(lXML.contains("<type>0020</type>") && lXML.contains("<jump>512</jump>") && lXML.contains("<reloc16>4</reloc16>"));
        assertTrue(lXML.contains("<checksum_0012_computed>386</checksum_0012_computed>"));
        // Item numbers run across data hunks, so 0020's item comes after 0011's item 0000.
        assertTrue(lXML.substring(lXML.indexOf("<hunk0020>")).contains("<item id=\"0001\""));
        assertArrayEquals(new byte[] { 'A', 'B', 0, 0, 0, 0, 0, 'C', 'D' }, bytes(lOut, "0000.RAW1 [0011].dat"));
        assertArrayEquals("XYZ!".getBytes(), bytes(lOut, "0001.RAW1 [0020].dat"));
        assertArrayEquals(l12, bytes(lOut, "_HUNK0012.HUNK [Code].dat"));
        // the copy with the checksums fixed goes to the output directory
        assertTrue(new File(lOut, "p.ftl.fixed_checksum").isFile());
        assertFalse(new File(mFolder.getRoot(), "p.ftl.fixed_checksum").exists());
        // with the user's map of area 1, its item holds area 1's bytes and the XML is written whole
        File lMap = mFolder.newFile("p.map");
        // A format line, then one line for each item; SIZE=9 matches area 1 once its zeros are
        // expanded.
        Files.writeString(lMap.toPath(), "FORMAT=FTL&ENDIAN=BIG\n0000,RAW1,SIZE=9,raw,,\n");
        lOut = new File(mFolder.getRoot(), "out_map");
        // The same p.ftl is read again, now with the map.
        new sck.Extract().run(new String[] { "extract", "-outputdir", lOut.getPath(), "-map", lMap.getPath(), new File(mFolder.getRoot(), "p.ftl").getPath() });
        assertArrayEquals(new byte[] { 'A', 'B', 0, 0, 0, 0, 0, 'C', 'D' }, bytes(lOut, "0000.RAW1 [raw].dat"));
        assertTrue(read(lOut, "_p.ftl [Amiga or Atari program].xml").endsWith("</ftl>\r\n"));
    }

    /**
     * One location, one hint "Door" of one page "Go north.": its bytes as 9-bit LZW codes, low
     * bit first.
     */
    @Test
    public void htcWritesItsHintText() throws Exception {
        byte[] lText = "Go north.\0".getBytes();
        // 10 characters at 9 bits each make 90 bits, rounded up to 12 bytes.
        byte[] lLZW = new byte[(lText.length * 9 + 7) / 8];
        for (int i = 0; i < lText.length * 9; i++)
            lLZW[i / 8] |= ((lText[i / 9] >> (i % 9)) & 1) << (i % 8);
        ByteBuffer lFile = ByteBuffer.allocate(50 + lLZW.length).put(new byte[] { 0, 2, 0, 13, 0, 3 });
        lFile.putShort((short) 1).putShort((short) 6).put(new byte[] { 3, 4, 1, 0, 0, 0 });
        lFile.putShort((short) 1).putShort((short) 26).put("Door".getBytes()).position(42);
        // The word at 44 is the page count, followed by the code length and the codes.
        lFile.putShort((short) 0).putShort((short) 1).putShort((short) 1).putShort((short) lLZW.length).put(lLZW);
        File lOut = extract("h.htc", lFile.array());
        assertTrue(read(lOut, "h.htc.txt").contains("page 1: Go north.\r\n"));
        String lXML = read(lOut, "h.htc.xml");
        assertTrue(lXML.contains("<page index=\"0\">Go north.</page>") && lXML.contains("name=\"Door\""));
        assertTrue(lXML.contains("x=\"3\" y=\"4\" level=\"1\""));
        // a second declared page that no zero byte ends is written empty
        lOut = extract("h2.htc", lFile.putShort(44, (short) 2).array());
        assertTrue(read(lOut, "h2.htc.xml").contains("<page index=\"1\"></page>"));
    }

    /**
     * A palette section (red, blue as 0RRRRRGGGGGBBBBB words) and a section of an unknown type.
     */
    @Test
    public void csbGraphicsWritesItsSections() throws Exception {
        // Little endian: "CSBg", two ints, then 36-byte entries of five ints and a 16-byte name;
        // 12 + 2 * 36 puts the first data at 84.
        ByteBuffer lFile = ByteBuffer.allocate(91).order(ByteOrder.LITTLE_ENDIAN).put("CSBg".getBytes()).putInt(1).putInt(2);
        lFile.putInt(4).putInt(0).putInt(4).putInt(4).putInt(84).put("pal             ".getBytes());
        // Its data starts at 88 = 84 + 4, right after the palette's 4 bytes, and the 3 bytes end
        // the file at 91.
        lFile.putInt(7).putInt(5).putInt(3).putInt(3).putInt(88).put("raw             ".getBytes());
        lFile.putShort((short) 0x7C00).putShort((short) 0x001F).put(new byte[] { 1, 2, 3 });
        File lOut = extract("c.dat", lFile.array());
        // The 5-bit channels 31 scale to 255; the file starts with the count, 2.
        assertTrue(read(lOut, "0.P5B3 [OverlayPalette - pal].pal").contains("2\r\n255 0 0\r\n0 0 255"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, bytes(lOut, "1.RAW1 [Unknown - raw].dat"));
    }
}
