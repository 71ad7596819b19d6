package com.nortaria.lib.dm.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sck.Extract;

/**
 * An animation file (records: type, size, attribute, payload, big endian) extracted as the
 * program does: frames, palettes, sounds, the XML and the .txt script.
 */
public class AnimationTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** A record: two type characters, the payload size, the attribute, the payload. */
    public static byte[] rec(String pType, int pAttribute, byte[] pPayload) {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        lOut.write(pType.charAt(0));
        lOut.write(pType.charAt(1));
        // ByteArrayOutputStream.write keeps only the low 8 bits, so size and attribute are written
        // high byte first with no mask.
        lOut.write(pPayload.length >> 8);
        lOut.write(pPayload.length);
        lOut.write(pAttribute >> 8);
        lOut.write(pAttribute);
        lOut.write(pPayload, 0, pPayload.length);
        return lOut.toByteArray();
    }

    public static byte[] cat(byte[]... pParts) {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        for (byte[] lPart : pParts)
            lOut.write(lPart, 0, lPart.length);
        return lOut.toByteArray();
    }

    /** AN: an 8x4 image of 4 bits. */
    public static final byte[] AN = rec("AN", 0, new byte[] {0, 8, 0, 4, 0, 4, 0, 0});
    /** PL: 4 colours (R, G, B from 0 to 15, then the index): black, red, green, blue. */
    public static final byte[] PL = rec("PL", 0, new byte[] {0, 4, 0, 0, 0, 0, 15, 0, 0, 1, 0, 15, 0, 2, 0, 0, 15, 3});

    /**
     * An IMG1 image 8x4: runs of 8 (command with bit 3, length nibble 6): red, green, the line
     * above, colour 3 given by the next nibble.
     */
    public static byte[] img1() {
        return new byte[] {0, 8, 0, 4, (byte) 0x96, (byte) 0xA6, (byte) 0xE6, (byte) 0xF3, 0x60};
    }

    /** 8-bit unsigned samples around 128, which SD reads as SND2. */
    public static byte[] samples(int pCount) {
        byte[] lSamples = new byte[pCount];
        for (int i = 0; i < pCount; i++)
            lSamples[i] = (byte) (((i / 10) % 2 == 0) ? 88 : 168);
        return lSamples;
    }

    private File write(String pName, byte[] pBytes) throws IOException {
        File lFile = mFolder.newFile(pName);
        Files.write(lFile.toPath(), pBytes);
        return lFile;
    }

    @Test
    public void extractWritesFramesPaletteSoundAndScript() throws Exception {
        // Records are numbered from 0 in file order, which gives the names 0001.PL, 0002.EN and
        // 0003.SD; EN's attribute 5 becomes its display duration.
        File lFile = write("intro.ani", cat(AN, PL, rec("EN", 5, img1()), rec("SD", 0, samples(400)), rec("SO", 1, new byte[0])));
        File lOut = mFolder.newFolder("out");
        new Extract().run(new String[] {"extract", "-outputdir", lOut.getPath(), lFile.getPath()});

        BufferedImage lImage = ImageIO.read(new File(lOut, "0002.EN.bmp"));
        assertEquals(8, lImage.getWidth());
        assertEquals(4, lImage.getHeight());
        // One palette colour for each row; the third row repeats the second because it copies the
        // line above.
        int[] lRows = {0xFF0000, 0x00FF00, 0x00FF00, 0x0000FF};
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 8; x++)
                assertEquals("pixel " + x + "," + y, lRows[y], lImage.getRGB(x, y) & 0xFFFFFF);

        AudioInputStream lWav = AudioSystem.getAudioInputStream(new File(lOut, "0003.SD.wav"));
        // An SND2 sound is written at 10740 Hz with its bytes unchanged.
        assertEquals(10740f, lWav.getFormat().getSampleRate(), 0f);
        assertArrayEquals(samples(400), lWav.readAllBytes());

        // The script name drops the dot from the file name, and every line ends in CRLF.
        String lScript = new String(Files.readAllBytes(new File(lOut, "_introani.txt").toPath()));
        assertEquals("AN width=\"8\" height=\"4\" bit_depth=\"4\" unknown=\"0\"\r\n"
                + "PL file=\"0001.PL.pal\"\r\n"
                + "EN display_duration=\"5\" img_type=\"IMG1\" file=\"0002.EN.bmp\"\r\n"
                + "SD sound_index=\"1\" sound_type=\"SND2\" sound_spr=\"10740\" file=\"0003.SD.wav\"\r\n"
                + "SO sound_index_to_play=\"1\"\r\n", lScript);
        assertTrue(new File(lOut, "0001.PL.pal").isFile());
        assertTrue(new String(Files.readAllBytes(new File(lOut, "_intro.ani.xml").toPath())).contains("display_duration=\"5\""));
    }

    /**
     * A record of an unknown type, an XA whose nested animation names an external music file,
     * and an SD after the XA (read as SNDS, joined into item 9999 without a map SNDS.SPR).
     */
    @Test
    public void unknownRecordNestedAnimationAndJoinedStream() throws Exception {
        // The XA payload is itself a run of records, extracted into its own numbered folder.
        byte[] lXA = rec("XA", 0, cat(rec("MF", 0, "NOFILE.SND".getBytes()), PL, rec("EN", 3, img1())));
        // The unknown ZZ still takes a number, so XA is 0003 and SD is 0004.
        File lFile = write("exit.ani", cat(AN, PL, rec("ZZ", 0, new byte[] {1, 2}), lXA, rec("SD", 0, samples(100))));
        File lOut = mFolder.newFolder("out");
        new Extract().run(new String[] {"extract", "-outputdir", lOut.getPath(), lFile.getPath()});

        assertTrue(new File(lOut, "0003.XA/0002.EN.bmp").isFile());
        assertTrue(new File(lOut, "0004.SD.wav").isFile());
        String lScript = new String(Files.readAllBytes(new File(lOut, "_exitani.txt").toPath()));
        // An unknown record is written as its bare type.
        assertTrue(lScript, lScript.contains("\r\nZZ\r\nXA\r\nMF music_index=\"1\" external_file=\"NOFILE.SND\"\r\n"));
        assertTrue(lScript, lScript.contains("SNDS sound_index=\"0\" sound_type=\"SNDS\" sound_spr=\"6000\""));

        Animation lAnimation = (Animation) Extract.getResourceFile(lFile.getPath(), null, null);
        assertTrue(lAnimation.decodeFromNative(new HashMap(), new HashMap()));
        // With no map entry for SNDS.SPR, the joined stream's SPR is empty.
        assertEquals("", lAnimation.getFullSNDSStream().mMapItem.getProperty("SPR"));
        // A missing file fails to decode instead of throwing.
        assertFalse(new Animation(new File(mFolder.getRoot(), "missing.ani").getPath()).decodeFromNative(new HashMap(), new HashMap()));
    }
}
