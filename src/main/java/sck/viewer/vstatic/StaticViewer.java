/*
 * Opens a viewer for a resource. Only Animation resources get an AnimationViewer, receiving the
 * panel, frame, full-screen mode, framerate and resolution flag; any other resource is silently
 * ignored.
 */
package sck.viewer.vstatic;

import com.nortaria.lib.dm.resource.Animation;
import com.nortaria.lib.dm.resource.ResourceFile;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class StaticViewer 
{
   
   public static void render
   (    JFrame   pFrame
      ,JPanel    pPanel
      ,ResourceFile  pResource
      ,int pFullScreen
      ,int pUserFramerate
      ,boolean pResolutionForced
   )
   {
      /* **************************************************
       * only animation resources are played
       */
      if(pResource instanceof Animation)
         new AnimationViewer((Animation)pResource, pPanel, pFrame, pFullScreen, pUserFramerate, pResolutionForced);
   }
   
}
