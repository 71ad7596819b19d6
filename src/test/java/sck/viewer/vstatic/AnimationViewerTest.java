package sck.viewer.vstatic;

import static com.nortaria.lib.dm.resource.AnimationTest.PL;
import static com.nortaria.lib.dm.resource.AnimationTest.cat;
import static com.nortaria.lib.dm.resource.AnimationTest.rec;
import static com.nortaria.lib.dm.resource.AnimationTest.samples;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaria.lib.dm.resource.Animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sck.viewer.Viewer;
import standin.sound.StandInSoundDevice;

/**
 * The player on an animation loaded as view loads it: frames with their durations, a sound
 * played by SO, a loop FO ... NE ... BN, a wait for the sound, and the exit animation of an XA
 * when Stop is pressed. The frames shown are read at each frame's sleep.
 */
public class AnimationViewerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** An 8x4 frame shown for pDuration, one colour a row (a run of 8 each). */
    private static byte[] en(int pDuration, int... pRows) {
        byte[] lImage = {0, 8, 0, 4, 0, 0, 0, 0};
        for (int y = 0; y < 4; y++)
            lImage[4 + y] = (byte) (((8 | pRows[y]) << 4) | 6);
        return rec("EN", pDuration, lImage);
    }

    private List<String> play(boolean pStopAtRed) throws Exception {
        File lFile = mFolder.newFile("view.ani");
        Files.write(lFile.toPath(), cat(rec("AN", 0, new byte[] {0, 8, 0, 4}), PL, en(10, 1, 1, 3, 3),
                rec("SD", 0, samples(800)), rec("SO", 1, new byte[0]), rec("XA", 0, cat(PL, en(7, 3, 3, 3, 2))),
                rec("FO", 2, new byte[0]), en(2, 2, 2, 2, 2), en(3, 3, 3, 3, 0), rec("NE", 0, new byte[0]),
                en(4, 1, 1, 1, 1), rec("BN", 0, new byte[0]), en(6, 2, 2, 2, 1), rec("WA", 0, new byte[0])));
        Animation lAnimation = (Animation) Viewer.load(lFile.getPath());
        final List<String> lShown = Collections.synchronizedList(new ArrayList<String>());
        AnimationViewer lViewer = new AnimationViewer(lAnimation, new JPanel(), null, 0, 1000, false) {
            @Override
            public void sleepAnimation(int pDuration) {
                lShown.add(pDuration + " " + Integer.toHexString(((HViewerImage) mImagePanel).mImage.getRGB(0, 3) & 0xFFFFFF));
                if (pStopAtRed && pDuration == 4)
                    actionPerformed(new ActionEvent(this, 0, "stop"));
            }
        };
        lViewer.mAnimationThread.join(20000);
        return lShown;
    }

    @Test
    public void playsTheRecordsInOrderToTheEnd() throws Exception {
        // the loop's first pass plays B C NE D, its last one C (after the item following FO, up to NE)
        assertEquals(Arrays.asList("10 ff", "2 ff00", "3 0", "4 ff0000", "3 0", "6 ff0000"), play(false));
        assertTrue(StandInSoundDevice.getPlayed().toString(),
                StandInSoundDevice.getPlayed().contains("Clip: 800 frames of PCM_UNSIGNED 10740.0 Hz, 8 bit, mono, 1 bytes/frame"));
    }

    @Test
    public void stopPlaysTheExitAnimation() throws Exception {
        assertEquals(Arrays.asList("10 ff", "2 ff00", "3 0", "4 ff0000", "7 ff00"), play(true));
    }

    /** The full-screen frame paints its image with the Graphics that Swing goes on using for the border. */
    @Test
    public void theFullScreenFramePaintsItsBorderAfterTheImage() {
        HViewerImageF lFrame = new HViewerImageF("view", 0, new Dimension(8, 4), 0);
        try {
            lFrame.displayImage(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB));
            lFrame.mPanel.setSize(8, 4);
            BufferedImage lTarget = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
            Graphics2D lGraphics = lTarget.createGraphics();
            lFrame.mPanel.setBorder(new LineBorder(Color.white));
            lFrame.mPanel.paint(lGraphics);
            assertEquals(0xFFFFFF, lTarget.getRGB(0, 0) & 0xFFFFFF);
        } finally {
            lFrame.dispose();
        }
    }
}
