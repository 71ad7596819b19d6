package sck.viewer.vstatic;

import com.nortaria.lib.common.utils.Resource;
import com.nortaria.lib.dm.data.animation.DataAnimationEN;
import com.nortaria.lib.dm.data.animation.DataAnimationFS;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import sck.viewer.ScreenManager;

/**
 * A Viewer abstraction showing a graphic in a JFrame w/ fullscreen support
 */
public class HViewerImageF extends JFrame implements IViewerImage, WindowListener {

	/** Graphics */
	BufferedImage   mImage  = null;

	/** Display modes */
	public static DisplayMode sourceDisplayMode        = null;   // the source displays mode
	public static DisplayMode oldDisplayMode           = null;   // the initial displays mode
	public static DisplayMode newDisplayMode           = null;   // the final user displays mode
	public static DisplayMode windowedDisplayMode      = null;   // the windowed displays mode
	public static DisplayMode fullscreenDisplayMode    = null;   // the fullscreen displays mode
	public static float       scaleFactor              = 1.0f;   // the scale factor between source and new displays mode
	public static int         centeringX               = 0;      // x shift value (due to scaling)
	public static int         centeringY               = 0;      // y shift value (due to scaling)

	JPanel           mPanel        = null;
	

	/**
	 * Hide the cursor
	 */
	public static void hideCursor(JFrame pFrame) {
	    BufferedImage bim = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
	    pFrame.setCursor(pFrame.getToolkit().createCustomCursor(bim, new Point(0, 0), "HiddenCursor"));
	}
	
	/**
	 * Sets up a keystroke callback to check for the escape key
	 * and exit the java process if it is pressed.
	 */
	public void closeOnEscape() {
	    // The listener is global to the toolkit: Escape in any window of the process exits it, and
	    // each new frame adds another listener.
	    Toolkit.getDefaultToolkit().addAWTEventListener(
	        new AWTEventListener() {
	            public void eventDispatched(AWTEvent event) {
	                // The listener is registered with KEY_EVENT_MASK only, so every event received
	                // can be cast to KeyEvent.
	                KeyEvent ke = (KeyEvent) event;
	                if ( (ke.getID() == KeyEvent.KEY_PRESSED) &&
	                     (ke.getKeyCode() == KeyEvent.VK_ESCAPE) ) {
	                    // The host display mode is restored before exiting, or the screen could
	                    // stay in the changed resolution.
	                    ScreenManager.unsetFullScreenWindow(oldDisplayMode);
	                    System.exit(0);
	                }
	            }
	        }, AWTEvent.KEY_EVENT_MASK);
	}
	
	/**
	 * Display an image in a frame.
	 * The images are rendered through a scaling filter for best quality.
	 * @param pTitle the window title
	 * @param pFullScreen use a fullscreen or windowed frame (0=No Fullscreen, 1=Fullscreen, 2=Fullscreen if possible otherwise windowed)
	 * @param pSize the original size of the frame elements
	 * @param pResolution the resolution to upscale to (640 = 640*480)
	 */
	public HViewerImageF( String pTitle, int pFullScreen, Dimension pSize, int pResolution ) {
		super(pTitle);
		
		// set icon
        Image     lIcon         = Resource.getImage("icon.png");
		setIconImage(lIcon);
		
		// hide cursor if fullscreen
		if ( pFullScreen == 1 ) {
			hideCursor(this);
		}
		closeOnEscape();
		
		// create the panel area covering the whole frame
		mPanel = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				// This paints the children, not the panel background; the black fill below covers
				// the area only when an image is set.
				super.paintComponents(g);
                try {
            		if ( mImage != null ) {
                		RenderingHints hints = new RenderingHints(null);
                        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                        // apply best-look scale factor
                		AffineTransform affineTransform = AffineTransform.getScaleInstance(scaleFactor,scaleFactor);
                        AffineTransformOp affineTransformOp = new AffineTransformOp(affineTransform,hints);
                		// A new scaled copy is built on every paint; with scaleFactor 2.0 a
                		// 320*200 image becomes 640*400, and in a 640*480 mode that gives offsets
                		// 0 and 40.
                		BufferedImage lView = affineTransformOp.filter(mImage,null);
                		// compute centering offsets
                		centeringX = (newDisplayMode.getWidth()-lView.getWidth())/2;
                		centeringY = (newDisplayMode.getHeight()-lView.getHeight())/2;
                        // fill frame with black rectangle
                		g.setColor( Color.black );
                		g.fillRect(0,0,getWidth(),getHeight());
                		// draw image at centered position
                		g.drawImage( lView, centeringX, centeringY, null );
            		}
                } catch ( Exception e )               {
                    System.out.println("Graphics context error: " + e);
                }		
			}
		};
		add(mPanel, "Center");
		
		if ( pFullScreen == 1 ) {
			setUndecorated(true);
		}
		
		// init display modes
		// display source (original) resolution
		sourceDisplayMode     = new DisplayMode( pSize.width, pSize.height, 16, DisplayMode.REFRESH_RATE_UNKNOWN );
		System.out.println( "Source DisplayMode: " + sourceDisplayMode.getWidth() +"*" + sourceDisplayMode.getHeight() + " " + sourceDisplayMode.getBitDepth() + "bits " + sourceDisplayMode.getRefreshRate()+ "Hz");
		// display desired (target) resolution
		DisplayMode desiredDisplayMode = sourceDisplayMode;
		// Only 640 has a meaning; any other value keeps the source size.
		if ( pResolution == 640 ) {
    		desiredDisplayMode  = new DisplayMode( 640, 480, 16, DisplayMode.REFRESH_RATE_UNKNOWN );
		} else {
    		desiredDisplayMode  = new DisplayMode( pSize.width, pSize.height, 16, DisplayMode.REFRESH_RATE_UNKNOWN );
		}
		System.out.println( "Desired DisplayMode: " + desiredDisplayMode.getWidth() +"*" +desiredDisplayMode.getHeight() + " " + desiredDisplayMode.getBitDepth() + "bits " + desiredDisplayMode.getRefreshRate()+ "Hz");
		System.out.println( "Desired FullScreen: " + pFullScreen );
		// extract windowed and fullscreen display mode
		windowedDisplayMode   = ScreenManager.getHostNearestDisplayMode( desiredDisplayMode, 0, false );
		fullscreenDisplayMode = ScreenManager.getHostNearestDisplayMode( desiredDisplayMode, 1, false );
		// determine display mode choice
		boolean lHostFullScreen = false;
		// Modes 1 and 2 behave the same here: both fall back to a window when fullscreen is not
		// supported.
		if ( ( ( pFullScreen == 2 ) || ( pFullScreen == 1 ) ) && 
				 ScreenManager.isFullScreenSupported() ) {
			lHostFullScreen = true;
			newDisplayMode  = fullscreenDisplayMode;
		} else {
			newDisplayMode  = windowedDisplayMode; 
		}
		System.out.println( "Host DisplayMode: " + newDisplayMode.getWidth() +"*" + newDisplayMode.getHeight() + " " + newDisplayMode.getBitDepth() + "bits " + newDisplayMode.getRefreshRate()+ "Hz");
		// compute scale factor
		scaleFactor = ScreenManager.getScaleFactor( sourceDisplayMode, newDisplayMode, 1 );
		System.out.println( "Display ScaleFactor: " + scaleFactor );
		
		// display the frame in specified mode
		oldDisplayMode = ScreenManager.getDisplayMode();
		if ( lHostFullScreen) {
			ScreenManager.setFullScreenWindow(this,newDisplayMode);
		} else {
			ScreenManager.setSizedWindow(this,newDisplayMode,true);
		}
		// set window event handling
		addWindowListener( this );
	}
	
	public void displayImage( DataAnimationEN pImage, int pFlavor ) {
		mImage = HViewerImage.getImage( pImage, pFlavor );
		// The EN, colour and plain image variants repaint only the panel; the FS variant repaints
		// the whole frame.
		mPanel.repaint();
	}

	public void displayImage( DataAnimationFS pImage, int pFlavor ) {
		mImage = HViewerImage.getImage( pImage, pFlavor );
		repaint();
	}

	public void displayImage( Color pColor, int pWidth, int pHeight ) {
		mImage = HViewerImage.getImage( pColor, pWidth, pHeight );
		mPanel.repaint();
	}
	
	public void displayImage( BufferedImage pImage ) {
		mImage = pImage;
		mPanel.repaint();
	}
	
	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window restores the saved mode and ends the process, matching the Escape
		// behaviour.
		ScreenManager.unsetFullScreenWindow(oldDisplayMode);
        System.exit(0);
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

}
