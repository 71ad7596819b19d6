/*
 * Runs the findDelta command on a deltas file (one integer a line) and a data file built in a
 * temporary folder, captures what it prints to standard output, and checks that text for the
 * offset and method reported. The cases cover deltas between single bytes, between 16-bit
 * little-endian words where the deltas occur twice, and between bytes 4 apart.
 */
package sck;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SckFindDeltaTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** What findDelta prints for these deltas (one a line) in a file of these bytes. */
    private String findDelta(String pDeltas, byte[] pBytes) throws Exception {
        File lDeltas = mFolder.newFile("deltas.txt");
        Files.write(lDeltas.toPath(), pDeltas.getBytes());
        File lData = mFolder.newFile("data.bin");
        Files.write(lData.toPath(), pBytes);

        // System.out is put back in finally, so output from later tests is not lost into the
        // buffer when main throws.
        PrintStream lOut = System.out;
        ByteArrayOutputStream lCaptured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lCaptured));
        try {
            sckFindDelta.main(new String[] { "findDelta", lDeltas.getPath(), lData.getPath() });
        } finally {
            System.setOut(lOut);
        }
        return lCaptured.toString();
    }

    @Test
    public void findsTheDeltasInAFile() throws Exception {
        // values 7, 10, 8, 18 (deltas 3, -2, 10) start at offset 5
        String lText = findDelta("3\n-2\n10\n", new byte[] { 0, 0, 0, 0, 0, 7, 10, 8, 18, 0 });
        assertTrue(lText, lText.contains("at position: 5."));
        assertTrue(lText, lText.contains("Working method:1 byte"));
    }

    @Test
    public void findsTheNextHitOfAWideMethodAfterTheFirst() throws Exception {
        // little endian words 100, 103, 99 then 200, 203, 199 (deltas 3, -4 twice)
        String lText = findDelta("3\n-4\n", new byte[] { 100, 0, 103, 0, 99, 0, (byte) 200, 0, (byte) 203, 0, (byte) 199, 0 });
        // Both runs fit the deltas 3 and -4, at offsets 0 and 6. The test requires offset 6, the
        // run 200, 203, 199, to appear; the (byte) casts are needed because 200 and up do not fit
        // a signed Java byte.
        assertTrue(lText, lText.contains("at position: 6."));
    }

    @Test
    public void givesTheFirstValueOfAnOriginMethod() throws Exception {
        // values 10, 15, 22 in every 4th byte from offset 21
        byte[] lBytes = new byte[36];
        lBytes[21] = 10;
        lBytes[25] = 15;
        lBytes[29] = 22;
        String lText = findDelta("5\n7\n", lBytes);
        assertTrue(lText, lText.contains("at position: 21."));
        assertTrue(lText, lText.contains("Working method:4 bytes origin=1"));
    }
}
