/*
 * Static helpers act on the default screen device of the local graphics environment: they enter
 * and leave full-screen mode, change the display mode, size and center windows, and pick a display
 * mode close to a requested one. getHostNearestDisplayMode narrows the device's modes one field at
 * a time (width, then height within that width, then bit depth, then refresh rate) and returns the
 * first mode matching all four. When full screen is off or unsupported it returns a mode sized to
 * the usable window area instead. Each call looks the device up again, and no state is kept
 * between calls.
 */
package sck.viewer;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

public class ScreenManager
{
    /**
     * Values for the pFullScreen argument of getHostNearestDisplayMode, where YES and AUTO both
     * try full screen only if the device supports it.
     */
    public static final int FULLSCREEN_NO = 0;
    public static final int FULLSCREEN_YES = 1;
    public static final int FULLSCREEN_AUTO = 2;
    public static final boolean CENTER_WINDOW = true;
    public static final boolean DO_NOT_CENTER_WINDOW = false;

    
    // return if the host supports fullscreen mode on the default screen device
    public static boolean isFullScreenSupported()
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        return gd.isFullScreenSupported();
    }

    
    // return if the full screen window is forced on the default screen device
    public static boolean isFullScreen()
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        return gd.getFullScreenWindow() != null;
    }

    
    // set and unset full screen mode on the default screen device for a specified window
    public static void setFullScreenWindow(Window pWindow)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // On a device without full-screen support the window is neither made full screen nor
        // moved.
        if (isFullScreenSupported())
        {
            gd.setFullScreenWindow(pWindow);
            pWindow.setLocation(0,0);
        }
    }

 
    /**
     * The mode is set after entering full screen because many platforms allow display changes only
     * in full-screen exclusive mode; where changes are unsupported the current mode stays.
     */
    public static void setFullScreenWindow(Window pWindow, DisplayMode pDisplayMode)
    {
        setFullScreenWindow(pWindow);
        setDisplayMode(pDisplayMode);
    }

 
    /**
     * This overload never centers the window.
     */
    public static void setSizedWindow(Window pWindow, DisplayMode pDisplayMode) { setSizedWindow(pWindow, pDisplayMode, false); }
    public static void setSizedWindow(Window pWindow, DisplayMode pDisplayMode, boolean pCenterWindow)
    {
        pWindow.setSize(pDisplayMode.getWidth(), pDisplayMode.getHeight());
        if (pCenterWindow)
            centerWindow(pWindow);
    }
    
 
    public static void centerWindow(Window pWindow)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle rect = ge.getMaximumWindowBounds();
        // Centering uses the usable window bounds, e.g. bounds 1280x984 and a 640x480 window give
        // x=320, y=252; a window larger than the bounds gets negative coordinates.
        int lCenterX = (rect.width - pWindow.getWidth()) / 2;
        int lCenterY = (rect.height - pWindow.getHeight()) / 2;
        System.out.println("INFO: center window x=" + lCenterX + " y=" + lCenterY);
        pWindow.setLocation(lCenterX,lCenterY);
    }

 
    public static void unsetFullScreenWindow(DisplayMode pDisplayMode)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // Does nothing unless a window is full screen; the given mode is restored before the
        // full-screen window is released, while display changes are still allowed.
        if (isFullScreen())
        {
            setDisplayMode(pDisplayMode);
            gd.setFullScreenWindow(null);
        }
    }
    

    // get and set the display mode of the default screen device
    public static DisplayMode getDisplayMode()
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        return gd.getDisplayMode();
    }

 
    public static void setDisplayMode(DisplayMode pDisplayMode)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // A device without display changes keeps its mode.
        if (gd.isDisplayChangeSupported())
            gd.setDisplayMode(pDisplayMode);
    }

    
    // get the nearest supported display mode on the default screen device
    public static DisplayMode getHostNearestDisplayMode(DisplayMode pSourceDisplayMode, int pFullScreen, boolean pMaxForWindow)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();

        // try to get a fullscreen display mode
        boolean lUseFullScreen = false;
        // FULLSCREEN_NO, or any other value, goes straight to the windowed branch.
        if (pFullScreen == ScreenManager.FULLSCREEN_AUTO || pFullScreen == ScreenManager.FULLSCREEN_YES)
            lUseFullScreen = ScreenManager.isFullScreenSupported();
        if (lUseFullScreen)
        {
            DisplayMode dms[] = gd.getDisplayModes();
            
            // get the nearest width, if found
            int lSelectedWidth = -1;
            // The first mode seeds the pick; while the pick is below the target it moves up to any
            // width not above the target, while above it moves down to any width not below it. The
            // result depends on list order: with target 640 and widths 1024, 320, 512 the pick
            // stays 1024, since the smaller widths are below 640.
            for (int i=0; i<dms.length; i++)
            {
                if (lSelectedWidth == -1)
                    lSelectedWidth = dms[i].getWidth();
                else if (lSelectedWidth < pSourceDisplayMode.getWidth())
                {
                    if (dms[i].getWidth()>lSelectedWidth && dms[i].getWidth()<=pSourceDisplayMode.getWidth())
                        lSelectedWidth =  dms[i].getWidth();
                }
                else if (lSelectedWidth > pSourceDisplayMode.getWidth())
                {
                    if (dms[i].getWidth()<lSelectedWidth && dms[i].getWidth()>=pSourceDisplayMode.getWidth())
                        lSelectedWidth =  dms[i].getWidth();
                }
            }
            
            // get the nearest height for this width
            int lSelectedHeight = -1;
            // Same rule for height, only among modes with the chosen width; an exact match can
            // never be replaced.
            for (int i=0; i<dms.length; i++)
            {
                if (dms[i].getWidth() != lSelectedWidth) continue;
                if (lSelectedHeight == -1)
                    lSelectedHeight = dms[i].getHeight();
                else if (lSelectedHeight < pSourceDisplayMode.getHeight())
                {
                    if (dms[i].getHeight()>lSelectedHeight && dms[i].getHeight()<=pSourceDisplayMode.getHeight())
                        lSelectedHeight =  dms[i].getHeight();
                }
                else
                {
                    if (dms[i].getHeight()<lSelectedHeight && dms[i].getHeight()>=pSourceDisplayMode.getHeight())
                        lSelectedHeight =  dms[i].getHeight();
                }
            }

            // get the nearest color depth for this width & height
            int lSelectedBitDepth = -1;
            for (int i=0; i<dms.length; i++)
            {
                if (dms[i].getWidth() != lSelectedWidth || dms[i].getHeight() != lSelectedHeight) continue;
                if (lSelectedBitDepth == -1)
                    lSelectedBitDepth = dms[i].getBitDepth();
                else if (lSelectedBitDepth < pSourceDisplayMode.getBitDepth())
                {
                    if (dms[i].getBitDepth()>lSelectedBitDepth && dms[i].getBitDepth()<=pSourceDisplayMode.getBitDepth())
                        lSelectedBitDepth =  dms[i].getBitDepth();
                }
                else
                {
                    if (dms[i].getBitDepth()<lSelectedBitDepth && dms[i].getBitDepth()>=pSourceDisplayMode.getBitDepth())
                        lSelectedBitDepth =  dms[i].getBitDepth();
                }
            }

            // get the nearest refresh rate for this width & height & color depth
            int lSelectedRefreshRate = -1;
            // A source refresh rate of 0 or unknown is treated as a 60 Hz target.
            int lSourceRefreshRate = pSourceDisplayMode.getRefreshRate()!=0 && pSourceDisplayMode.getRefreshRate()!=DisplayMode.REFRESH_RATE_UNKNOWN ? pSourceDisplayMode.getRefreshRate() : 60;
            for (int i=0; i<dms.length; i++)
            {
                if (dms[i].getWidth() != lSelectedWidth || dms[i].getHeight() != lSelectedHeight || dms[i].getBitDepth() != lSelectedBitDepth) continue;
                if (lSelectedRefreshRate == -1)
                    lSelectedRefreshRate = dms[i].getRefreshRate();
                else if (lSelectedRefreshRate < lSourceRefreshRate)
                {
                    if (dms[i].getRefreshRate()>lSelectedRefreshRate && dms[i].getRefreshRate()<=lSourceRefreshRate)
                        lSelectedRefreshRate =  dms[i].getRefreshRate();
                }
                else
                {
                    if (dms[i].getRefreshRate()<lSelectedRefreshRate && dms[i].getRefreshRate()>=lSourceRefreshRate)
                        lSelectedRefreshRate =  dms[i].getRefreshRate();
                }
            }
            
            // get the corresponding display mode
            for (int i=0; i<dms.length; i++)
            {
                // Each stage picked its value from a mode matching the earlier stages, so a
                // matching mode exists whenever the device lists any.
                if (dms[i].getWidth() != lSelectedWidth || dms[i].getHeight() != lSelectedHeight || dms[i].getBitDepth() != lSelectedBitDepth || dms[i].getRefreshRate() != lSelectedRefreshRate) continue;
                System.out.println(dms[i].getWidth() + "*" + dms[i].getHeight() + " " + dms[i].getBitDepth() + "bits " + dms[i].getRefreshRate() + "Hz");
                return dms[i];
            }
            // Reached only when the device lists no display modes, since every pick then stays -1.
            return null;
        }
        // or a windowed display mode
        else
        {
            Rectangle rect = ge.getMaximumWindowBounds();
            // The source mode is kept only when it fits the usable bounds and pMaxForWindow is
            // false; otherwise a bounds-sized mode with 16 bits and 60 Hz is built.
            if (pMaxForWindow || pSourceDisplayMode.getWidth() > rect.width || pSourceDisplayMode.getHeight() > rect.height)
                return new DisplayMode(rect.width, rect.height, 16, 60);
            else
                return pSourceDisplayMode;
        }
    }
    
    public static float getScaleFactor(DisplayMode pSourceDisplayMode, DisplayMode pNewDisplayMode, int pScaleUnit)
    {
        // The divisions are on ints, so each ratio is truncated, then rounded down to a multiple
        // of pScaleUnit: new 1280x1024 over source 320x200 with unit 2 gives 4 and 4, so 4. A unit
        // or source size of 0 throws ArithmeticException, and a new mode smaller than the source
        // gives 0.
        float lWidth = pNewDisplayMode.getWidth()/pSourceDisplayMode.getWidth()/pScaleUnit*pScaleUnit;
        float lHeight = pNewDisplayMode.getHeight()/pSourceDisplayMode.getHeight()/pScaleUnit*pScaleUnit;
        return Math.min(lWidth, lHeight);
    }
    
    public static int getScaledValue(int pValue, float pScaleFactor, int pShift)
    {
        // The product is truncated toward zero before the shift is added, e.g. 13 at factor 2.5
        // with shift 8 gives 32 + 8 = 40.
        return (int)((float)pValue*pScaleFactor) + pShift;
    }
}
