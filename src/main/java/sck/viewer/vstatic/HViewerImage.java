package sck.viewer.vstatic;

import com.nortaria.lib.dm.data.animation.DataAnimationEN;
import com.nortaria.lib.dm.data.animation.DataAnimationFS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A Viewer abstraction showing a graphic inside a jpanel
 */
public class HViewerImage extends JPanel implements IViewerImage {

	BufferedImage   mImage  = null;
	
	/**
	 * Get a BufferedImage built from a ByteArrayOutputStream
	 */
	public static BufferedImage getImage( ByteArrayOutputStream pBaos ) {
		BufferedImage lImage = null;
        try {
			// ImageIO.read returns null when no registered reader recognises the bytes, so callers
			// get null both for unknown formats and for read errors.
			lImage = ImageIO.read( new ByteArrayInputStream(pBaos.toByteArray()) );
		} catch (IOException ioe) {
    		System.err.println(ioe.getMessage());
    		ioe.printStackTrace();
		}
		return lImage;
	}
	
	/**
	 * Get a BufferedImage specified level of an EN animation
	 */
	public static BufferedImage getImage( DataAnimationEN pImage, int pFlavor ) {
		// Every level is exported to bitmap bytes even though only one is used, so the cost grows
		// with the number of levels.
		Vector lBaos = pImage.mImage.exportAsBMPBytes_all();
		// A flavor index past the end of the exported list yields null rather than an exception; a
		// negative index is not guarded and would throw.
		if ( lBaos.size() > pFlavor ) {
			return getImage( (ByteArrayOutputStream)lBaos.get(pFlavor) );
		}
		return null;
	}

	/**
	 * Get a BufferedImage specified level of an FS animation
	 */
	public static BufferedImage getImage( DataAnimationFS pImage, int pFlavor ) {
		Vector lBaos = pImage.mImage.exportAsBMPBytes_all();
		if ( lBaos.size() > pFlavor ) {
			return getImage( (ByteArrayOutputStream)lBaos.get(pFlavor) );
		}
		return null;
	}

	/**
	 * Get a BufferedImage filled with a specified color and size
	 */
	public static BufferedImage getImage( Color pColor, int pWidth, int pHeight ) {
		// TYPE_INT_ARGB keeps the alpha of pColor, so a translucent colour stays translucent when
		// drawn.
		BufferedImage lImage = new BufferedImage( pWidth, pHeight, BufferedImage.TYPE_INT_ARGB );
		Graphics     lG    = lImage.getGraphics();
		lG.setColor( pColor );
		lG.fillRect(0,0,pWidth,pHeight);
		return lImage;
	}
		
	/**
	 * Display a specified animation flavor
	 */
	public void displayImage( DataAnimationEN pImage, int pFlavor ) {
		mImage = getImage( pImage, pFlavor );
		repaint();
	}

	/**
	 * Display a specified animation flavor
	 */
	public void displayImage( DataAnimationFS pImage, int pFlavor ) {
		mImage = getImage( pImage, pFlavor );
		repaint();
	}

	/**
	 * Display a BufferedImage
	 */
	public void displayImage( BufferedImage pImage ) {
		mImage = pImage;
		repaint();
	}

	/**
	 * Display a plain image of a given color and size
	 */
	public void displayImage( Color pColor, int pWidth, int pHeight ) {
		mImage = getImage( pColor, pWidth, pHeight );
		repaint();
	}
	
	/**
	 * Refresh the display
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if ( mImage != null ) {
			// Drawn unscaled at the top-left corner; getPreferredSize reports the same image size
			// so a layout can fit the panel to it.
			g.drawImage( mImage, 0, 0, null );
		}
	}
	
	/**
	 * Preferred size is the size of the displayed image
	 */
	public Dimension getPreferredSize() {
		if ( mImage != null ) {
			return new Dimension(mImage.getWidth(),mImage.getHeight());
		}
		// With no image the panel asks for no space at all.
		return new Dimension(0,0);
	}

}
