package sck.viewer;

import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.animation.DataAnimation;
import com.nortaria.lib.dm.data.animation.DataAnimationAN;
import com.nortaria.lib.dm.resource.Animation;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

import sck.Extract;
import sck.viewer.vstatic.HViewerImageF;
import sck.viewer.vstatic.StaticViewer;

public class Viewer
{
    public static void usage()
    {
        System.out.println("java -jar sck.jar [-fs] [-640] [-spd <number>] \"<animation_file_path>\"");
        System.out.println("  -fs:  view animation in fullscreen");
        System.out.println("  -640: (only with -fs) display animation in 640*480, to have sort of antialiasing");
        System.out.println("  -spd: speed (from 0 to 100000?)");
    }

    public static void main(String[] args)
    {
        // read params
        if (args.length<1)
        {
            usage();
            System.exit(1);
        }
        
        // default params
        String lFilePath = "";
        int lFullScreen = ScreenManager.FULLSCREEN_NO;
        int lResolution = 320;
        boolean lResolutionForced = false;
        int lUserFramerate = -1;
        
        // parsing
        for (int i=0; i<args.length; i++)
            if (args[i].equals("-fs"))
                lFullScreen = ScreenManager.FULLSCREEN_YES;
            else if (args[i].equals("-640"))
            {
                lResolution = 640;
                lResolutionForced = true;
            }
            else if (args[i].equals("-spd"))
                lUserFramerate = (new Integer(args[++i])).intValue();
            else
                lFilePath = args[i];

        // -fs falls back to a window, with its controls, where full screen is not supported
        if (lFullScreen == ScreenManager.FULLSCREEN_YES && !ScreenManager.isFullScreenSupported())
            lFullScreen = ScreenManager.FULLSCREEN_NO;

        // load
        File lFile = new File(lFilePath);
        // A missing or empty path prints nothing and exits normally.
        if (lFile.exists())
        {
            System.out.println("Loading... (" + lFile.getName() + ")");
            ResourceFile lResource = load(lFilePath);
        
            // create window
            System.out.println("Displaying window...");
            HViewerImageF lFrame = null;
            JFrame.setDefaultLookAndFeelDecorated(true);
            lFrame = new HViewerImageF("sck: Animation viewer (" + lFile.getName() + ")", lFullScreen, getViewerSize(lResource), lResolution);
            JPanel lPanel = null;

            // rendering component
            if (lFullScreen == ScreenManager.FULLSCREEN_YES && ScreenManager.isFullScreenSupported())
                lFrame.setVisible(true);
            else
            {
                lPanel = new JPanel();
                lFrame.getContentPane().add(lPanel);
            }

            // render
            System.out.println("Rendering resource...");
            // Resources other than animations are loaded and given a window but are never
            // rendered.
            if (lResource instanceof Animation)
                StaticViewer.render(lFrame, lPanel, lResource, lFullScreen, lUserFramerate, lResolutionForced);
        }
    }
    
 
    // Load resource file
    public static ResourceFile load(String pPath)
    {
        ResourceFile lResource = Extract.getResourceFile(pPath, null, null);
        // The resource must be decoded against the shared id/pool mapping in Extract before its
        // map data can be read.
        lResource.decodeFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool);
        return lResource;
    }

    // Retreive resource size
    public static Dimension getViewerSize(ResourceFile pResource)
    {
        // The size comes from the first AN-type animation item only. A width or height of 0 falls
        // back to 320 or 200. 320x200 is returned when there is no such item or the resource is
        // not an animation.
        if (pResource!=null && pResource instanceof Animation)
        {
            Animation lAnimation = (Animation)pResource;
            if (lAnimation.getMapFile().mItems!=null)
                    for (int i=0; i<lAnimation.getMapFile().mItems.size(); i++)
                    {
                        DataAnimation lData = (DataAnimation)((MapItem)lAnimation.getMapFile().mItems.get(i)).mItemData;
                        if (lData instanceof DataAnimationAN)
                        {
                            DataAnimationAN lDataSpecific = (DataAnimationAN)lData;
                            int lWidth = lDataSpecific.mWidth; if (lWidth==0) lWidth = 320;
                            int lHeight = lDataSpecific.mHeight; if (lHeight==0) lHeight = 200;
                            return new Dimension(lWidth, lHeight);
                        }
                    }
        }
        return new Dimension(320, 200);
    }
}
