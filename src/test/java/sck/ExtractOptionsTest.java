/*
 * Each test writes a resource file and a map into a temporary folder, runs the extract command
 * with a set of options, and checks the files or the log it produces. The extract helper passes
 * arguments as sck.Main would and captures everything printed, so error messages can be asserted
 * without an exception escaping. Images are checked through the BMP palette entries of two
 * colours, which shows whether a palette was resolved. One test loads sck.Main in a separate class
 * loader, so the lookup of a map by MD5 reads a database written by the test.
 */
package sck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaria.lib.common.security.ChecksumMD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The options of the extract command, through Extract.run as sck.Main hands it the arguments.
 */
public class ExtractOptionsTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** 16 grey levels as 0x0RGB words. */
    private static byte[] greyPalette() {
        byte[] lPalette = new byte[32];
        for (int i = 0; i < 16; i++) {
            // Word i is 0x0iii big endian: byte 2i holds R = i, and byte 2i+1 holds G and B = i.
            // For example, colour 3 is 0x0333.
            lPalette[2 * i] = (byte) i;
            lPalette[2 * i + 1] = (byte) (i << 4 | i);
        }
        return lPalette;
    }

    /** A 4 x 3 IMG1 image: row 0 colour 3, row 1 colour 9 then 3 copied from above, row 2 colour 9. */
    private static final byte[] IMAGE = { 0, 4, 0, 3, (byte) 0xB2, 0x79, (byte) 0xE1, (byte) 0xF9, 0x20 };

    private File write(String pName, byte[] pData) throws Exception {
        File lFile = new File(mFolder.getRoot(), pName);
        Files.write(lFile.toPath(), pData);
        return lFile;
    }

    private File write(String pName, String pText) throws Exception {
        return write(pName, pText.getBytes("ISO-8859-1"));
    }

    private static byte[] concat(byte[]... pParts) {
        ByteArrayOutputStream lResult = new ByteArrayOutputStream();
        for (byte[] lPart : pParts)
            lResult.write(lPart, 0, lPart.length);
        return lResult.toByteArray();
    }

    private static String read(File pFile) throws Exception {
        return new String(Files.readAllBytes(pFile.toPath()), "ISO-8859-1");
    }

    /**
     * Prepends "extract" as sck.Main would, and sends both System.out and System.err into one
     * buffer. The finally block restores the streams even when run throws.
     */
    private static String extract(String... pArgs) {
        PrintStream lOut = System.out, lErr = System.err;
        ByteArrayOutputStream lCaptured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lCaptured));
        System.setErr(new PrintStream(lCaptured));
        try {
            String[] lArgs = new String[pArgs.length + 1];
            lArgs[0] = "extract";
            System.arraycopy(pArgs, 0, lArgs, 1, pArgs.length);
            new Extract().run(lArgs);
        } finally {
            System.setOut(lOut);
            System.setErr(lErr);
        }
        // The captured text is decoded with the platform default charset.
        return lCaptured.toString();
    }

    /** The palette entries (B, G, R, 0) of the BMP's colours 3 and 9. */
    private static byte[] bmpColours3And9(File pBmp) throws Exception {
        byte[] lBmp = Files.readAllBytes(pBmp.toPath());
        // The BMP palette starts after the 14-byte file header and the 40-byte info header, at
        // byte 54, with four bytes per colour. Colour 3 is at 66 to 69 and colour 9 at 90 to 93.
        return concat(Arrays.copyOfRange(lBmp, 54 + 3 * 4, 54 + 4 * 4), Arrays.copyOfRange(lBmp, 54 + 9 * 4, 54 + 10 * 4));
    }

    @Test
    public void md5ResmapTilemapsAndMapFilesAreWritten() throws Exception {
        // a raw item, then a tilemap with a 12-byte header (magic 2, set 7, origin 1,2, 2 x 1 cells),
        // then an item read through the sub-map BOX as two texts
        byte[] lRaw = { 1, 2, 3, 4 };
        byte[] lTilemap = { 0, 2, 0, 7, 0, 1, 0, 2, 0, 2, 0, 1, 0, 0, 0, 0 };
        // Items lie back to back: raw at 0, the tilemap at 4, and both FOO (size 0) and BOX at 20.
        // Inside BOX, "a\0" takes two bytes, so sub-item 1, "bc\0", starts at 22 with length 3, as
        // the resmap check below expects.
        File lFile = write("GAME.BIN", concat(lRaw, lTilemap, "a\0bc\0".getBytes("ISO-8859-1")));
        write("GAME.BIN.map", "FORMAT=EXE&ENDIAN=BIG\n0000,RAW1,SIZE=4,raw,,\n0001,TILEMAP2H,SIZE=16,map,,\n0002,FOO,SIZE=0,unknown,,\n"
                + "0003,RAW1,SIZE=5&ID=BOX,box,,\nBOX:\n0,TXT1,,a,,\n1,TXT1,,salt & pepper,,\n");
        File lOut = new File(mFolder.getRoot(), "o");
        extract("-md5", "-resmap", "-tilemaps", "-map_type", "-map_desc", "-raw", "-outputdir", lOut.getPath(), lFile.getPath());

        String lMD5 = read(new File(lOut, "__md5.txt"));
        // Each MD5 line is a tab, the item id, a tab, the digest and a tab; sub-items get ids such
        // as 0003.1.
        assertTrue(lMD5, lMD5.startsWith("\t0000\t" + ChecksumMD5.digest(new ByteArrayInputStream(lRaw)) + "\t"));
        assertTrue(lMD5, lMD5.contains("\t0003.1\t"));
        String lResmap = read(new File(lOut, "__resmap.xml"));
        assertTrue(lResmap, lResmap.contains("<offsetBegin>4</offsetBegin>\r\n    <length>16</length>\r\n    <type>TILEMAP2H</type>"));
        assertTrue(lResmap, lResmap.contains("<offsetBegin>22</offsetBegin>\r\n      <length>3</length>"));
        // The parse succeeds only if the description "salt & pepper" is escaped in the XML.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(lOut, "__resmap.xml"));
        // With -raw, sub-items go into a folder named after their parent's id, with the
        // description kept as written in the file name.
        assertTrue(new File(lOut, "0003/1.TXT1 [salt & pepper].dat").exists());
        String lTilemaps = read(new File(lOut, "__tilemaps.csv"));
        // Each tilemap line is its map line followed by the six header words 2,7,1,2,2,1.
        assertTrue(lTilemaps, lTilemaps.contains("\r\n0001,TILEMAP2H,SIZE=16,map,,,2,7,1,2,2,1,\r\n"));
        // the unknown type was decoded as RAW1
        assertTrue(read(new File(lOut, "_mapfile_type.map")).contains("0002,RAW1,SIZE=0,unknown,,"));
        // The map is written header first, with CRLF line ends.
        assertTrue(read(new File(lOut, "_mapfile_desc.map")).startsWith("FORMAT=EXE&ENDIAN=BIG\r\n0000,RAW1,SIZE=4,raw,,"));
    }

    @Test
    public void rawVidAndCleanOutputDirectory() throws Exception {
        // the image refers to the palette by its index, which is an ID only with -vid
        File lFile = write("GAME.BIN", concat(greyPalette(), IMAGE));
        write("GAME.BIN.map", "FORMAT=EXE&ENDIAN=BIG\n0000,P4B1,COLORS=16,palette,,\n0001,IMG1,SIZE=9&PAL=0000,image,,\n");
        File lOut = mFolder.newFolder("o");
        File lStale = new File(lOut, "stale.txt");
        Files.write(lStale.toPath(), new byte[1]);
        // -cleanoutputdir empties the existing folder before extracting, so stale.txt is removed.
        extract("-raw", "-vid", "-cleanoutputdir", "-outputdir", lOut.getPath(), lFile.getPath());

        assertFalse(lStale.exists());
        // The .dat from -raw holds the item's bytes unchanged.
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(lOut, "0001.IMG1 [image].dat").toPath()));
        // Greys 3 and 9 come out as 0x33 and 0x99, the 4-bit level times 17, which shows the
        // palette was found through PAL=0000.
        assertArrayEquals(new byte[] { 0x33, 0x33, 0x33, 0, (byte) 0x99, (byte) 0x99, (byte) 0x99, 0 }, bmpColours3And9(new File(lOut, "0001.IMG1 [image].bmp")));
    }

    @Test
    public void mapAndExternalResource() throws Exception {
        // the palette is in another file, named like its id beside the resource, with its own map
        write("PALS", greyPalette());
        write("pals.map", "FORMAT=EXE&ENDIAN=BIG\n0000,P4B1,ID=GREY&COLORS=16,grey,,\n");
        File lFile = write("IMAGE.BIN", IMAGE);
        File lMap = write("image.map", "FORMAT=EXE&ENDIAN=BIG\n0000,IMG1,SIZE=9&PAL=[PALS]GREY,image,,\n");
        // The map is given by -map because it is not named IMAGE.BIN.map. -external_resource names
        // PALS with an empty part before the comma and pals.map after it, so PAL=[PALS]GREY can be
        // resolved.
        String lLog = extract("-map", lMap.getPath(), "-external_resource", "PALS=," + new File(mFolder.getRoot(), "pals.map").getPath(), lFile.getPath());

        // Without -outputdir, the output goes to out_ plus the file name, beside the resource.
        File lBmp = new File(new File(mFolder.getRoot(), "out_IMAGE.BIN"), "0000.IMG1 [image].bmp");
        assertTrue(lLog, lBmp.exists());
        assertArrayEquals(new byte[] { 0x33, 0x33, 0x33, 0, (byte) 0x99, (byte) 0x99, (byte) 0x99, 0 }, bmpColours3And9(lBmp));
    }

    @Test
    public void mfdMissingFileAndMissingMapGiveMessages() throws Exception {
        File lFile = write("UNKNOWN.BIN", new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 });
        // -mfd only prints the item definitions and creates no output folder.
        assertTrue(extract("-mfd", lFile.getPath()).contains("Map file items definition:"));
        assertFalse(new File(mFolder.getRoot(), "out_UNKNOWN.BIN").exists());

        String lLog = extract(new File(mFolder.getRoot(), "NONE.BIN").getPath());
        assertTrue(lLog, lLog.contains("not found"));
        lLog = extract(lFile.getPath());
        // A file with no map beside it gets the naming hint, with no stack trace in the log.
        assertTrue(lLog, lLog.contains("a map file named '< file>.map' is required"));
        assertFalse(lLog, lLog.contains("Exception"));
    }

    @Test
    public void mapNamedByMD5InTheInternalDatabase() throws Exception {
        // a database of its own, first on the class path of a class loader of its own
        byte[] lData = { 5, 6, 7 };
        File lFile = write("STUFF.BIN", lData);
        // newFolder returns cp/db/maps; two parents up is cp, the class path root that holds db.
        File lPath = mFolder.newFolder("cp", "db", "maps").getParentFile().getParentFile();
        write("cp/db/internal_mappings.xml", "<mapping><maps><map file=\"stuff.map\" md5=\"" + ChecksumMD5.digest(lFile.getPath()) + "\"/></maps></mapping>");
        write("cp/db/maps/stuff.map", "FORMAT=EXE&ENDIAN=BIG\n0000,RAW1,SIZE=3,stuff,,\n");
        // cp comes before the code location of Extract, so db/internal_mappings.xml is looked up
        // there first.
        URL[] lURLs = { lPath.toURI().toURL(), Extract.class.getProtectionDomain().getCodeSource().getLocation() };
        // The platform loader does not see the application classes, so sck.Main and the classes it
        // loads are defined anew by this loader and read its class path.
        try (URLClassLoader lLoader = new URLClassLoader(lURLs, ClassLoader.getPlatformClassLoader())) {
            // No STUFF.BIN.map exists; the map is found through the file's MD5 in the internal
            // mappings.
            lLoader.loadClass("sck.Main").getMethod("main", String[].class).invoke(null, (Object) new String[] { "extract", lFile.getPath() });
        }
        assertArrayEquals(lData, Files.readAllBytes(new File(mFolder.getRoot(), "out_STUFF.BIN/0000.RAW1 [stuff].dat").toPath()));
    }

    @Test
    public void cutFilesEndInTheirMessages() throws Exception {
        // a DMCSB1 file cut inside its header; a dungeon of one map whose object list runs past its end
        File lFile = write("GRAPHICS.DAT", new byte[] { 0, 2, 0 });
        write("GRAPHICS.DAT.map", "FORMAT=DMCSB1&ENDIAN=BIG\n0000,RAW1,,a,,\n");
        String lLog = extract(lFile.getPath());
        // Only the end of the trimmed log is checked, so the read failure must be the last
        // message.
        assertTrue(lLog, lLog.trim().endsWith("end of stream"));
        byte[] lDungeon = new byte[100];
        lDungeon[4] = 1;
        lDungeon[10] = 0x40;
        // No map is written for DUNGEON.DAT, and the log reports the dungeon as unreadable.
        lLog = extract(write("DUNGEON.DAT", lDungeon).getPath());
        assertTrue(lLog, lLog.contains("ERROR: no dungeon sck can read"));
    }
}
