/*
 * Tests the md5, stylize, convertMedia and copy commands on files in a temporary folder. run
 * captures what a command prints, so errors can be checked as text instead of exceptions.
 */
package com.nortaria.lib.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.media.MyMediaConverter;
import com.nortaria.lib.common.security.md5.md5;
import com.nortaria.lib.common.xml.Stylizer;

/**
 * The md5, stylize, convertMedia and copy commands, each through the code sck.Main calls.
 */
public class CommandsTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Parent folders are created, so names like "src/sub/b.txt" work.
     */
    private File write(String pName, String pText) throws Exception {
        File lFile = new File(mFolder.getRoot(), pName);
        lFile.getParentFile().mkdirs();
        Files.write(lFile.toPath(), pText.getBytes("UTF-8"));
        return lFile;
    }

    /** Standard output and error of a run, together. */
    private String run(Runnable pRun) {
        // Both streams go into one buffer, so normal and error lines keep their order. finally
        // restores them even when the command throws.
        PrintStream lOut = System.out, lErr = System.err;
        ByteArrayOutputStream lCaptured = new ByteArrayOutputStream();
        PrintStream lStream = new PrintStream(lCaptured);
        System.setOut(lStream);
        System.setErr(lStream);
        try {
            pRun.run();
        } finally {
            System.setOut(lOut);
            System.setErr(lErr);
        }
        return lCaptured.toString();
    }

    @Test
    public void md5PrintsEachFileAndReportsTheUnreadable() throws Exception {
        String lA = write("a.txt", "abc").getPath(), lB = write("b.txt", "").getPath();
        String lMissing = new File(mFolder.getRoot(), "none.txt").getPath();
        // One line is expected per argument, in argument order: an unreadable file gives an error
        // line and does not stop the others. \R matches any line break, so platform line endings
        // do not matter.
        String[] lLines = run(() -> md5.main(new String[] { lA, lMissing, lB })).split("\\R");
        assertEquals("900150983cd24fb0d6963f7d28e17f72 " + lA, lLines[0]);
        assertTrue(lLines[1], lLines[1].startsWith("ERROR: " + lMissing));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e " + lB, lLines[2]);
    }

    @Test
    public void stylizeWritesTheTransformedXml() throws Exception {
        String lXml = write("in.xml", "<a><b>hello</b></a>").getPath();
        String lXsl = write("s.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/><xsl:template match=\"/\">[<xsl:value-of select=\"a/b\"/>]</xsl:template></xsl:stylesheet>").getPath();
        File lOut = new File(mFolder.getRoot(), "out.txt");
        // With an output path the result goes to that file; with two arguments it is printed. The
        // text output method keeps an XML declaration out of the result.
        Stylizer.main(new String[] { lXml, lXsl, lOut.getPath() });
        assertEquals("[hello]", new String(Files.readAllBytes(lOut.toPath()), "UTF-8"));
        assertEquals("[hello]", run(() -> Stylizer.main(new String[] { lXml, lXsl })));
        String lText = run(() -> Stylizer.main(new String[] { lXml + ".none", lXsl }));
        assertTrue(lText, lText.startsWith("ERROR: '" + lXml + ".none' does not exist"));
    }

    @Test
    public void convertMediaTurnsABmpIntoAPngAndBack() throws Exception {
        // TYPE_3BYTE_BGR has no alpha. Reading the PNG back gives the green pixel with full alpha,
        // 0xFF00FF00.
        BufferedImage lImage = new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR);
        lImage.setRGB(0, 0, 0xFF0000);
        lImage.setRGB(1, 1, 0x00FF00);
        File lBmp = new File(mFolder.getRoot(), "i.bmp"), lPng = new File(mFolder.getRoot(), "i.png"), lBack = new File(mFolder.getRoot(), "back.bmp");
        ImageIO.write(lImage, "bmp", lBmp);
        MyMediaConverter.main(new String[] { lBmp.getPath(), lPng.getPath() });
        // Bytes 1 to 3 of a PNG signature are "PNG".
        assertEquals("PNG", new String(Files.readAllBytes(lPng.toPath()), 1, 3, "US-ASCII"));
        assertEquals(0xFF00FF00, ImageIO.read(lPng).getRGB(1, 1));
        MyMediaConverter.main(new String[] { lPng.getPath(), lBack.getPath() });
        // Converting back must give exactly the bytes that ImageIO wrote for the original BMP.
        assertArrayEquals(Files.readAllBytes(lBmp.toPath()), Files.readAllBytes(lBack.toPath()));
        String lText = run(() -> MyMediaConverter.main(new String[] { lBmp.getPath() + ".none", lPng.getPath() }));
        assertTrue(lText, lText.startsWith("ERROR: '" + lBmp.getPath() + ".none' does not exist"));
    }

    @Test
    public void copyCopiesAFolderWithEverythingUnderIt() throws Exception {
        write("src/a.txt", "A");
        write("src/sub/b.txt", "B");
        File lDestination = new File(mFolder.getRoot(), "dst");
        // Subfolders are copied too, as sub/b.txt shows.
        myFile.copy(new File(mFolder.getRoot(), "src").getPath(), lDestination.getPath());
        assertEquals("A", new String(Files.readAllBytes(new File(lDestination, "a.txt").toPath())));
        assertEquals("B", new String(Files.readAllBytes(new File(lDestination, "sub/b.txt").toPath())));
    }
}
