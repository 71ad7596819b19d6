/*
 * Runs the scanner and the search tool as separate Java processes with the test's own class path
 * and the temporary folder as working directory. Each process must exit with 0, and the test then
 * checks the files it left there. The scan test builds a small folder tree of known and unknown
 * files; the search test hides a font among other bytes and compares every exported pixel.
 */
package sck;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sck.scanner.Scanner;

/** The scan and search commands, each run through its own main in a JVM started in a temporary folder. */
public class ScanSearchTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private void run(String pClass, String... pArgs) throws Exception {
        String[] lCommand = new String[pArgs.length + 4];
        // The same java binary and class path as the test are used, so the child runs the same
        // classes.
        lCommand[0] = System.getProperty("java.home") + "/bin/java";
        lCommand[1] = "-cp";
        lCommand[2] = System.getProperty("java.class.path");
        lCommand[3] = pClass;
        System.arraycopy(pArgs, 0, lCommand, 4, pArgs.length);
        // The working directory is the temporary folder, so scan.csv and out_search are written
        // there; output is discarded and only the exit code is checked.
        Process lProcess = new ProcessBuilder(lCommand).directory(mFolder.getRoot())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // waitFor blocks until the child ends, and a nonzero exit fails the test.
        assertEquals(0, lProcess.waitFor());
    }

    @Test
    public void scanWritesEachKnownFileOfTheFolderTree() throws Exception {
        File lDir = mFolder.newFolder("games");
        new File(lDir, "sub").mkdir();
        new File(lDir, "out_hints").mkdir();
        byte[] lHTC = { 0, 2, 0, 0x0D, 0, 3 };
        Files.write(new File(lDir, "hints.bin").toPath(), lHTC);
        // The copy under out_hints is not listed in scan.csv, and neither is notes.txt.
        Files.write(new File(lDir, "out_hints/hints.bin").toPath(), lHTC);
        Files.write(new File(lDir, "notes.txt").toPath(), "nothing known".getBytes());
        Files.write(new File(lDir, "sub/DUNGEON.DAT").toPath(), new byte[8]);

        run("sck.scanner.Scanner", lDir.getPath());
        assertEquals(lDir + File.separator + "hints.bin,HTC,4b1ecf326863872e73c5c6aa52635e44\r\n"
                + lDir + File.separator + "sub" + File.separator + "DUNGEON.DAT,DUNGEON,7dea362b3fac8e00956a4952a3d4f474\r\n",
                new String(Files.readAllBytes(new File(mFolder.getRoot(), "scan.csv").toPath())));
        // a missing folder yields nothing instead of throwing
        assertEquals("", Scanner.scan(new File(lDir, "missing"), null));
    }

    @Test
    public void searchExportsAFontFoundAmongOtherBytes() throws Exception {
        // The font's 1024 bytes sit at offset 7 with 5 bytes after them; filling with i * 37 + 5
        // gives each position a varied byte.
        byte[] lFile = new byte[7 + 1024 + 5];
        for (int i = 0; i < lFile.length; i++) {
            lFile[i] = (byte) (i * 37 + 5);
        }
        Files.write(new File(mFolder.getRoot(), "font.bin").toPath(), lFile);

        // The name 7.FNT1.bmp carries the offset where the font was found.
        run("sck.search.SearchMain", "font.bin");
        // FNT1: 8 rows of 128 bytes, one byte per character row, high bit leftmost
        BufferedImage lImage = ImageIO.read(new File(mFolder.getRoot(), "out_search/7.FNT1.bmp"));
        assertEquals(1024, lImage.getWidth());
        assertEquals(8, lImage.getHeight());
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 1024; x++) {
                // Pixel (x, y) is bit 7 - x % 8 of byte 7 + y * 128 + x / 8; for x = 9, y = 1,
                // that is bit 6 of byte 136.
                assertEquals((lFile[7 + y * 128 + x / 8] >> (7 - x % 8)) & 1, lImage.getRaster().getSample(x, y, 0));
            }
        }
    }
}
