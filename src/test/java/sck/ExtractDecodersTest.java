package sck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaria.lib.dm.resource.ResourceFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The decoder families, each through Extract.run on a resource file and map made here.
 */
public class ExtractDecodersTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mOut;

    /** Writes the resource and its .map, extracts it into mOut. */
    private void extract(String pName, byte[] pData, String pMap) throws Exception {
        File lFile = new File(mFolder.getRoot(), pName);
        Files.write(lFile.toPath(), pData);
        // The map sits beside the resource as its name plus ".map"; ISO-8859-1 keeps each map
        // character one byte.
        Files.write(new File(lFile.getPath() + ".map").toPath(), pMap.getBytes("ISO-8859-1"));
        // mOut is set before the run so read and text resolve against this extraction's folder.
        mOut = new File(mFolder.getRoot(), "out");
        new Extract().run(new String[] { "extract", "-outputdir", mOut.getPath(), lFile.getPath() });
    }

    private byte[] read(String pName) throws Exception {
        return Files.readAllBytes(new File(mOut, pName).toPath());
    }

    private String text(String pName) throws Exception {
        return new String(read(pName), "ISO-8859-1");
    }

    private static byte[] bytes(int... pValues) {
        byte[] lBytes = new byte[pValues.length];
        for (int i = 0; i < pValues.length; i++)
            lBytes[i] = (byte) pValues[i];
        return lBytes;
    }

    private static byte[] concat(byte[]... pParts) {
        ByteArrayOutputStream lResult = new ByteArrayOutputStream();
        for (byte[] lPart : pParts)
            lResult.write(lPart, 0, lPart.length);
        return lResult.toByteArray();
    }

    /** A DMCSB1 file: the item count, the compressed then the plain sizes (big endian), the items. */
    private static byte[] dmcsb1(byte[]... pItems) {
        // Two bytes of count, then two 16-bit sizes per item: for two items, 2 + 8 = 10 bytes.
        ByteBuffer lHeader = ByteBuffer.allocate(2 + 4 * pItems.length);
        lHeader.putShort((short) pItems.length);
        // i % length writes every item's length twice, first as the compressed size and then as
        // the plain size, so the items are stored as they are. The short cast would cut lengths
        // over 65535.
        for (int i = 0; i < 2 * pItems.length; i++)
            lHeader.putShort((short) pItems[i % pItems.length].length);
        return concat(lHeader.array(), concat(pItems));
    }

    /** The colour indexes of a 4 bpp BMP of the given size, top row first, its header checked. */
    private int[] bmp4(String pName, int pWidth, int pHeight) throws Exception {
        byte[] lBmp = read(pName);
        ByteBuffer lHeader = ByteBuffer.wrap(lBmp).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("BM", new String(lBmp, 0, 2, "ISO-8859-1"));
        assertEquals(lBmp.length, lHeader.getInt(2));
        assertEquals(pWidth, lHeader.getInt(18));
        assertEquals(pHeight, lHeader.getInt(22));
        assertEquals(4, lHeader.getShort(28));
        int lOffset = lHeader.getInt(10);
        // BMP rows are padded to a multiple of 4 bytes: width 16 gives 8 bytes, width 6 gives 4,
        // width 20 gives 12.
        int lRowSize = (pWidth * 4 + 31) / 32 * 4;
        assertEquals(lOffset + lRowSize * pHeight, lBmp.length);
        int[] lPixels = new int[pWidth * pHeight];
        for (int i = 0; i < lPixels.length; i++) {
            // BMP stores the bottom row first, so the row index is inverted; two pixels share a
            // byte.
            int lByte = lBmp[lOffset + (pHeight - 1 - i / pWidth) * lRowSize + (i % pWidth) / 2];
            // The even pixel is the high nibble; the mask drops the sign the byte carries into the
            // int.
            lPixels[i] = (i % pWidth % 2 == 0) ? (lByte >> 4) & 15 : lByte & 15;
        }
        return lPixels;
    }

    @Test
    public void rawTextOffsetAndListItems() throws Exception {
        // items without a size (TXT1, TXT2, OFFSET3, LST) read their own length: the last item lands right
        extract("DATA.BIN", concat(bytes(1, 2, 3, 4), "Hello\0ab\0c\1\0".getBytes("ISO-8859-1"),
                bytes(0, 0, 0x10, 1, 2, 3), bytes(0, 2, 1, 0, 5, 2, 1, 0), bytes(7, 8, 9)),
                "FORMAT=EXE&ENDIAN=BIG\n0,RAW1,SIZE=4,raw,,\n1,TXT1,,t1,,\n2,TXT2,LINES=2,t2,,\n3,OFFSET3,NUMBER=2,off,,\n"
                        + "4,LST,TFORMAT=BW&ITYPE=W,lst,,\n5,RAW1,SIZE=3&EXT=bin,ext,,\n");
        assertArrayEquals(bytes(1, 2, 3, 4), read("0.RAW1 [raw].dat"));
        assertEquals("Hello\r\n", text("1.TXT1 [t1].txt"));
        // Byte 1 inside a line is written as {1}.
        assertEquals("ab\r\nc{1}\r\n", text("2.TXT2 [t2].txt"));
        // OFFSET3 values are 3-byte big endian: 00 00 10 is 16, and 01 02 03 is 66051.
        assertEquals("16\r\n66051\r\n", text("3.OFFSET3 [off].txt"));
        // The LST starts with a word count of 2, then each entry is a byte and a big endian word:
        // 1 with 0x0005, then 2 with 0x0100.
        assertEquals("1 5\r\n2 256\r\n", text("4.LST [lst].txt"));
        assertArrayEquals(bytes(7, 8, 9), read("5.RAW1 [ext].bin"));
    }

    private static int tile(int pTile, int pX, int pY) {
        // The two patterns differ at most cells, so a swapped or flipped tile changes the expected
        // indexes.
        return (pTile == 0) ? (pX + pY) % 16 : 15 - (pX * pY) % 16;
    }

    /** The 559 tables with no strings document: no creature is named, so none is opened or closed. */
    @Test
    public void gameTablesWithoutStringsAreWellFormedXml() throws Exception {
        byte[] lTable = new byte[3086];
        Arrays.fill(lTable, (byte) 'A');
        extract("t.bin", dmcsb1(lTable), "FORMAT=DMCSB1&ENDIAN=BIG\n0,I559,,i,,\n");
        // Parsing throws if the XML is not well formed, which is the whole check.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(mOut, "0.I559 [i].xml"));
    }

    @Test
    public void paletteTileSetAndTilemapsToBmp() throws Exception {
        // P4B1: colour i is the word 0x0RGB with R = i, G = 15 - i, B = i / 2
        ByteBuffer lPalette = ByteBuffer.allocate(32);
        // For i = 3 the word is 0x300 | 0xC0 | 1 = 0x3C1.
        for (int i = 0; i < 16; i++)
            lPalette.putShort((short) (i << 8 | (15 - i) << 4 | i / 2));
        // ROMIMG1: two 8x8 tiles of linear 4 bpp pixels
        byte[] lTiles = new byte[64];
        // 128 pixels are packed two per byte: i / 64 picks the tile, i % 8 is x, i / 8 % 8 is y,
        // and the even pixel goes in the high nibble.
        for (int i = 0; i < 128; i++)
            lTiles[i / 2] |= tile(i / 64, i % 8, i / 8 % 8) << ((i % 2 == 0) ? 4 : 0);
        // TILEMAP1 2x2 of byte cells; TILEMAP2 2x1 of words, the first with its X flip bit
        extract("TILES.BIN", concat(lPalette.array(), lTiles, bytes(1, 0, 0, 1), bytes(0x40, 1, 0, 0)),
                "FORMAT=EXE&ENDIAN=BIG\n0,P4B1,ID=P,pal,,\n1,ROMIMG1,ID=T&TMWIDTH=2&TMHEIGHT=1&PAL=P,tiles,,\n"
                        + "2,TILEMAP1,WIDTH=2&HEIGHT=2&TILES=T&PAL=P,map1,,\n3,TILEMAP2,WIDTH=2&HEIGHT=1&TILES=T&PAL=P,map2,,\n");

        byte[] lBmp = read("1.ROMIMG1 [tiles].bmp");
        // BMP palette entries start at offset 54, 4 bytes each as B, G, R, 0. A 4-bit level times
        // 17 spans 0 to 255, so colour 3 is 17, 204, 51.
        for (int i = 0; i < 16; i++)
            assertArrayEquals(bytes(i / 2 * 17, (15 - i) * 17, i * 17, 0), Arrays.copyOfRange(lBmp, 54 + 4 * i, 58 + 4 * i));
        // TMWIDTH=2 and TMHEIGHT=1 lay the two 8x8 tiles side by side, 16 by 8 pixels.
        int[] lSet = bmp4("1.ROMIMG1 [tiles].bmp", 16, 8);
        int[] lMap1 = bmp4("2.TILEMAP1 [map1].bmp", 16, 16);
        int[] lMap2 = bmp4("3.TILEMAP2 [map2].bmp", 16, 8);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (y < 8) {
                    assertEquals(tile(x / 8, x % 8, y), lSet[y * 16 + x]);
                    // The first TILEMAP2 word 0x4001 is tile 1 with its X flip, so its columns
                    // read 7 - x; the second word is tile 0 unflipped.
                    assertEquals(x < 8 ? tile(1, 7 - x, y) : tile(0, x - 8, y), lMap2[y * 16 + x]);
                }
                // TILEMAP1 cells 1, 0, 0, 1 put tile 1 on the diagonal.
                assertEquals(tile((x / 8 == y / 8) ? 1 : 0, x % 8, y % 8), lMap1[y * 16 + x]);
            }
        }
    }

    @Test
    public void img1AndImgsToBmp() throws Exception {
        // IMG1 4x3: 3 x4 | 9, 3 copied from above x3 | 9 x4; IMG1 20x1: colour 5 run of 15, 3 + 17;
        // IMGS 4x2 with its size first, two tiles side by side; IMGS 6x2 sized by the map
        extract("GRAPHICS.DAT", dmcsb1(bytes(0, 4, 0, 3, 0xB2, 0x79, 0xE1, 0xF9, 0x20), bytes(0, 20, 0, 1, 0xDF, 0x03),
                bytes(0, 4, 0, 2, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xEF), bytes(0xFE, 0xDC, 0xBA, 0x98, 0x76, 0x54)),
                "FORMAT=DMCSB1&ENDIAN=BIG\n0,IMG1,,a,,\n1,IMG1,,b,,\n2,IMGS,TMWIDTH=2,c,,\n3,IMGS,NO_HEADER=1&WIDTH=6&HEIGHT=2,d,,\n");
        assertArrayEquals(new int[] { 3, 3, 3, 3, 9, 3, 3, 3, 9, 9, 9, 9 }, bmp4("0.IMG1 [a].bmp", 4, 3));
        int[] lRun = new int[20];
        Arrays.fill(lRun, 5);
        assertArrayEquals(lRun, bmp4("1.IMG1 [b].bmp", 20, 1));
        // Each 4x2 tile holds 8 pixels, 0 to 7 and then 8 to 15; with TMWIDTH=2 the second tile
        // fills columns 4 to 7 of each row.
        assertArrayEquals(new int[] { 0, 1, 2, 3, 8, 9, 10, 11, 4, 5, 6, 7, 12, 13, 14, 15 }, bmp4("2.IMGS [c].bmp", 8, 2));
        // NO_HEADER takes the 6x2 size from the map, so all six bytes are pixels.
        assertArrayEquals(new int[] { 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4 }, bmp4("3.IMGS [d].bmp", 6, 2));
    }

    @Test
    public void romImagesAndDoubledTilemap() throws Exception {
        // ROMIMG COMP=SNES2: IMG1 code of a 4x2 image; ROMIMG1 REVERSEORDER: each byte's nibbles swapped;
        // TILEMAP1D 1x4: a byte per pair of rows, tiles 2n and 2n+1; the TXT1 after it starts right
        extract("ROM.BIN", concat(bytes(0, 4, 0, 2, 0x12, 0x34, 0xD2), bytes(0x12, 0x34, 0x56, 0x78), new byte[28],
                bytes(1, 2), "next\0".getBytes("ISO-8859-1")),
                "FORMAT=EXE&ENDIAN=BIG\n0,ROMIMG,COMP=SNES2&SIZE=7&GD=X,a,,\n1,ROMIMG1,REVERSEORDER=1&SIZE=32,b,,\n"
                        + "2,TILEMAP1D,WIDTH=1&HEIGHT=4,c,,\n3,TXT1,,d,,\n");
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 5, 5, 5 }, bmp4("0.ROMIMG [a].bmp", 4, 2));
        // Only the first row is checked: 0x12 becomes 2, 1 once its nibbles are swapped.
        assertArrayEquals(new int[] { 2, 1, 4, 3, 6, 5, 8, 7 }, Arrays.copyOf(bmp4("1.ROMIMG1 [b].bmp", 8, 8), 8));
        assertEquals("\t2,\r\n\t3,\r\n\t4,\r\n\t5,\r\n", text("2.TILEMAP1D [c].csv"));
        // TILEMAP1D must consume exactly its 2 bytes, or the text would start elsewhere.
        assertEquals("next\r\n", text("3.TXT1 [d].txt"));

        // ROMGH lengths bank the TXTS and ROMDATA items; decoded again (as the ui's Load, then its
        // Extract with raw dumps) the items read their lengths from the start again
        extract("GH.BIN", concat(bytes(0, 3, 0, 2), "Hi\0".getBytes("ISO-8859-1"), bytes(0xDE, 0xAD)),
                "FORMAT=EXE&ENDIAN=BIG\n0,ROMGH,ID=GH&SIZE=4,gh,,\n1,TXTS,GH=GH,txts,,\n2,ROMDATA,GH=GH,romdata,,\n");
        // The same file is reopened and decoded a second time on the static pools Extract kept
        // from the run above.
        ResourceFile lRom = Extract.getResourceFile(new File(mFolder.getRoot(), "GH.BIN").getPath(), null, null);
        mOut = new File(mFolder.getRoot(), "again");
        lRom.setOutputDirectory(mOut.getPath());
        // Both steps report success as true.
        assertTrue(lRom.decodeFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool));
        assertTrue(lRom.extractFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool));
        // The ROMGH words 3 and 2 give the lengths of "Hi\0" and of 0xDE 0xAD; a second decode
        // must not read on from where the first one stopped.
        assertEquals("Hi\r\n", text("1.TXTS [txts].txt"));
        assertArrayEquals(bytes(0xDE, 0xAD), read("2.ROMDATA [romdata].dat"));
    }

    @Test
    public void soundToWav() throws Exception {
        // SND1: a sample count in the item's byte order, then the samples; the rate from the item,
        // else from the map's SND1.SPR
        extract("SOUND.BIN", bytes(3, 0, 0x80, 0xFF, 0x00, 2, 0, 0x10, 0x20),
                "FORMAT=EXE&ENDIAN=LITTLE&SND1.SPR=8000\n0,SND1,SPR=11025,a,,\n1,SND1,,b,,\n");
        ByteBuffer lWav = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: the RIFF size 40 is the 48 bytes less 8; PCM, mono.
        lWav.put("RIFF".getBytes()).putInt(40).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // The byte rate equals the sample rate for 1-byte mono samples; block align 1, 8 bits.
        lWav.putInt(11025).putInt(11025).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(3);
        // The three data bytes take a 0 pad to an even length, hence 48 bytes.
        lWav.put(bytes(0x80, 0xFF, 0x00, 0));
        assertArrayEquals(lWav.array(), read("0.SND1 [a].wav"));
        byte[] lSecond = read("1.SND1 [b].wav");
        // Two samples need no pad: 44 + 2 = 46.
        assertEquals(46, lSecond.length);
        // Offset 24 holds the sample rate, taken from the map's SND1.SPR since this item gives
        // none.
        assertEquals(8000, ByteBuffer.wrap(lSecond).order(ByteOrder.LITTLE_ENDIAN).getInt(24));
        // Offset 40 holds the data size 2, then the two samples.
        assertArrayEquals(bytes(2, 0, 0, 0, 0x10, 0x20), Arrays.copyOfRange(lSecond, 40, 46));
    }
}
