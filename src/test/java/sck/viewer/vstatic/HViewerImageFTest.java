package sck.viewer.vstatic;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.border.LineBorder;

import org.junit.Test;

/**
 * The viewer's frame paints its image with the Graphics of a Swing paint cycle, which the cycle
 * goes on using afterwards (for the border and the children).
 */
public class HViewerImageFTest {
    @Test
    public void theBorderIsPaintedAfterTheImage() {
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
