package sck.viewer.vstatic;

import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataMUS1;
import com.nortaria.lib.dm.data.animation.DataAnimation;
import com.nortaria.lib.dm.data.animation.DataAnimationAN;
import com.nortaria.lib.dm.data.animation.DataAnimationBR;
import com.nortaria.lib.dm.data.animation.DataAnimationDL;
import com.nortaria.lib.dm.data.animation.DataAnimationEN;
import com.nortaria.lib.dm.data.animation.DataAnimationFO;
import com.nortaria.lib.dm.data.animation.DataAnimationFS;
import com.nortaria.lib.dm.data.animation.DataAnimationGD;
import com.nortaria.lib.dm.data.animation.DataAnimationMD;
import com.nortaria.lib.dm.data.animation.DataAnimationMF;
import com.nortaria.lib.dm.data.animation.DataAnimationMI;
import com.nortaria.lib.dm.data.animation.DataAnimationSD;
import com.nortaria.lib.dm.data.animation.DataAnimationSF;
import com.nortaria.lib.dm.data.animation.DataAnimationSO;
import com.nortaria.lib.dm.data.animation.DataAnimationTD;
import com.nortaria.lib.dm.data.animation.DataAnimationTR;
import com.nortaria.lib.dm.data.animation.DataAnimationWA;
import com.nortaria.lib.dm.data.animation.DataAnimationXA;
import com.nortaria.lib.dm.resource.Animation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sck.viewer.ScreenManager;

/**
 * This is the Viewer for the animation format. mControlStopButton may be null (no controls displayed).
 */
public class AnimationViewer implements ActionListener, ItemListener, ChangeListener
{
   Thread               mSoundThread;
   IViewerImage         mImagePanel;
   JCheckBox            mControlP8Checkbox;
   JButton              mControlStopButton;
   JFrame               mFrame;
   JLabel               mControlActivity;
   Color                mActivityColor;
   Animation            mAnimation;
   Thread               mAnimationThread;
   boolean              mAnimationInterrupted;
   HViewerSound         mSoundPanel;
   int                  mImageToGet;
   static final int     BASE_MIN_DURATION = 1;
   static final int     BASE_FRAMERATE = 10;
   static final int     DEFAULT_FRAMERATE = 10;
   int                  mFramerate;
   int                  mFullScreen;
   boolean              mResolutionForced;

   /********************************************************************************************************************/
   /** constructor, to create the animation viewer panels */
   public AnimationViewer(Animation pAnimation, JPanel pContainer, JFrame pFrame, int pFullScreen, int pUserFramerate,
         boolean pResolutionForced)
   {
      mSoundThread = null;
      mImagePanel = null;
      mControlP8Checkbox = null;
      mControlStopButton = null;
      mFrame = null;
      mControlActivity = null;
      mActivityColor = Color.black;
      mAnimation = null;
      mAnimationThread = null;
      mAnimationInterrupted = false;
      mSoundPanel = null;
      mImageToGet = 0;
      mFramerate = DEFAULT_FRAMERATE;
      mFullScreen = 0;
      mResolutionForced = false;

      if (pContainer != null)
      {
         pContainer.setLayout(new BorderLayout());
      }

      mResolutionForced = pResolutionForced;
      mAnimation = pAnimation;
      mFrame = pFrame;

      // fulscreen mode or not ?
      if ((pFullScreen == 1) && ScreenManager.isFullScreenSupported())
      {
         mFullScreen = pFullScreen;
      }

      // what's the frame rate to use?
      if (pUserFramerate <= 0)
      {
         mFramerate = getBestPossibleFramerate(); // try first to find what's the best possible speed
      }
      else
      {
         mFramerate = pUserFramerate;
      }
      if (mFramerate > 100000)
      {
         mFramerate = 100000;
      }

      // create the display panel
      if ((mFullScreen == 1) && pFrame instanceof IViewerImage)
      {
         mImagePanel = (IViewerImage) pFrame;
      }
      else
      {
         mImagePanel = new HViewerImage();
         pContainer.add((HViewerImage) mImagePanel, BorderLayout.CENTER);
      }

      // create the controls, if necessary
      if (pFullScreen == 0)
      {
         // ...framerate
         JPanel lControlPanel = new JPanel();
         lControlPanel.setLayout(new BoxLayout(lControlPanel, BoxLayout.PAGE_AXIS));
         JPanel lControlCheckboxPanel = new JPanel();
         lControlCheckboxPanel.setLayout(new FlowLayout());
         JLabel lFramerateLabel = new JLabel("Speed");
         // The spinner range 1..100000 keeps the framerate positive, which the division in
         // sleepAnimation relies on.
         SpinnerModel model = new SpinnerNumberModel(mFramerate, 1, 100000, 1);
         JSpinner lFramerateValue = new JSpinner(model);
         lFramerateValue.addChangeListener(this);
         lControlCheckboxPanel.add(lFramerateLabel);
         lControlCheckboxPanel.add(lFramerateValue);

         // ...EGA palette
         boolean lHasPL = false;
         boolean lHasP8 = false;
         // The checkbox is offered only when the file has both a PL and a P8 item. The scan stops
         // as soon as both have been seen.
         for (int i = 0; i < pAnimation.getMapFile().mItems.size(); i++)
         {
            DataAnimation lData = (DataAnimation) ((MapItem) pAnimation.getMapFile().mItems.get(i)).mItemData;
            if (lData.mMapItem.mType.equals("PL"))
            {
               lHasPL = true;
               if (lHasP8 == true)
               {
                  break;
               }
            }
            if (lData.mMapItem.mType.equals("P8"))
            {
               lHasP8 = true;
               if (lHasPL == true)
               {
                  break;
               }
            }
         }
         if ((lHasPL == true) && (lHasP8 == true))
         {
            mControlP8Checkbox = new JCheckBox("Use EGA palette");
            mControlP8Checkbox.addItemListener(this);
            lControlCheckboxPanel.add(mControlP8Checkbox);
         }
         lControlPanel.add(lControlCheckboxPanel);

         // ...start/stop
         JPanel lControlButtonPanel = new JPanel();
         lControlButtonPanel.setLayout(new FlowLayout());
         mControlActivity = new JLabel()
         {
            @Override
            protected void paintComponent(Graphics g)
            {
               super.paintComponent(g);

               // The activity light is an 8x8 square filled with the current activity colour, and
               // it is repainted on every instruction.
               BufferedImage lImage = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
               Graphics lG = lImage.getGraphics();
               lG.setColor(mActivityColor);
               lG.fillRect(0, 0, 8, 8);
               g.drawImage(lImage, 0, 0, null);
            }

            @Override
            public Dimension getPreferredSize()
            {
               return new Dimension(8, 8);
            }
         };
         lControlButtonPanel.add(mControlActivity);
         mControlStopButton = new JButton("Stop");
         mControlStopButton.setActionCommand("stop");
         JButton lControlStartButton = new JButton("Start");
         lControlStartButton.setActionCommand("start");
         mControlStopButton.addActionListener(this);
         lControlStartButton.addActionListener(this);
         lControlButtonPanel.add(mControlStopButton);
         lControlButtonPanel.add(lControlStartButton);
         lControlPanel.add(lControlButtonPanel);
         pContainer.add(lControlPanel, BorderLayout.PAGE_END);
      }

      // create the sound system
      mSoundPanel = new HViewerSound();

      // play the resource!
      playAnimation();
   }

   /********************************************************************************************************************/
   /** When an event occurs, change the color and repaint the canvas. The idea is to display a blinking light :) */
   public void notifyActivity()
   {
      // Colours are compared by reference with the Color constants. After the first event the
      // light alternates between orange and red until endActivity sets it back to black.
      if (mActivityColor == Color.black)
      {
         mActivityColor = Color.orange;
      }
      else if (mActivityColor == Color.orange)
      {
         mActivityColor = Color.red;
      }
      else if (mActivityColor == Color.red)
      {
         mActivityColor = Color.orange;
      }

      if (mControlActivity != null)
      {
         mControlActivity.repaint();
      }
   }

   /********************************************************************************************************************/
   /** When the animation is over, stop the blinking light :) */
   public void endActivity()
   {
      mActivityColor = Color.black;

      if (mControlActivity != null)
      {
         mControlActivity.repaint();
      }
   }

   /********************************************************************************************************************/
   /** display the image and resize the frame */
   public void packFrame(JFrame pFrame)
   {
      // In full-screen mode the frame is never packed or shown here.
      if ((pFrame != null) && (mFullScreen == 0))
      {
         pFrame.pack();
         pFrame.setVisible(true);
      }
   }

   /********************************************************************************************************************/
   /** sleep depending of the display duration required by the animation item */
   public void sleepAnimation(int pDuration)
   {
      try
      {
         // Duration is in frame units; the result is in milliseconds. At 10 fps a duration of 5
         // sleeps 1000*5/10 = 500 ms. Integer division truncates, so at a high framerate a short
         // duration can sleep 0 ms. An interrupted sleep is only logged, and the caller carries on
         // with the next instruction.
         Thread.sleep(1000 * pDuration / mFramerate);
      }
      catch (InterruptedException ie)
      {
         System.err.println(ie.getMessage());
         ie.printStackTrace();
      }
   }

   /********************************************************************************************************************/
   /**
    * find what's the best possible framerate to use
    * @return the framerate
    */
   public int getBestPossibleFramerate()
   {
      // default framerate
      if ((mAnimation == null) || (mAnimation.getMapFile().mItems == null))
      {
         return BASE_FRAMERATE;
      }

      // is there something in the MapFile?!
      int lPossibleSpeedFromMapFile = mAnimation.getMapFile().getAnimationSpeed();
      if (lPossibleSpeedFromMapFile > 0)
      {
         return lPossibleSpeedFromMapFile;
      }

      //****************************
      // browse the animation item and return the smallest duration, which will be matched against the
      //       BASE_MIN_DURATION/BASE_FRAMERATE couple
      //****************************
      int lMinDuration = 0;
      for (int i = 0; i < mAnimation.getMapFile().mItems.size(); i++)
      {
         DataAnimation lData = (DataAnimation) ((MapItem) mAnimation.getMapFile().mItems.get(i)).mItemData;
         if (lData instanceof DataAnimationEN)
         {
            DataAnimationEN lDataSpecific = (DataAnimationEN) lData;
            int lDuration = lDataSpecific.getDisplayDuration();
            // Durations below BASE_MIN_DURATION are ignored, so a 0 duration never becomes the
            // minimum.
            if (lDuration >= BASE_MIN_DURATION)
            {
               if ((lMinDuration == 0) || (lDuration < lMinDuration))
               {
                  lMinDuration = lDuration;
               }
            }
         }
         else if (lData instanceof DataAnimationFS)
         {
            DataAnimationFS lDataSpecific = (DataAnimationFS) lData;
            int lDuration = lDataSpecific.getDisplayDuration();
            if (lDuration >= BASE_MIN_DURATION)
            {
               if ((lMinDuration == 0) || (lDuration < lMinDuration))
               {
                  lMinDuration = lDuration;
               }
            }
         }
      }
      if (lMinDuration != 0)
      {
         // This one minimum value is special-cased to lMinDuration * 11 = 24442 fps, which the
         // constructor then keeps, since it is under the 100000 cap.
         if (lMinDuration == 2222) // 2222 = 0x8AE in hex
         {
            return lMinDuration * 11;
         }

         // The framerate scales with the smallest duration. With a minimum of 3 this gives 10 * 3
         // / 1 = 30 fps, so the shortest frame sleeps 1000 * 3 / 30 = 100 ms.
         return BASE_FRAMERATE * lMinDuration / BASE_MIN_DURATION;
      }

      //****************************
      // no duration found: default framerate
      //****************************
      return DEFAULT_FRAMERATE;
   }

   /********************************************************************************************************************/
   public boolean isTRusedAsIndex(Vector pTrackFiles)
   {
      // return true if at least one TrackFile is using ExternalIndex
      for (int i = 0; i < pTrackFiles.size(); i++)
      {
         DataAnimationTD lData = (DataAnimationTD) pTrackFiles.get(i);
         // Any TD with an external index above 0 switches TR and MI into the index mode used by
         // instructionEngine.
         if (lData.getTrackExternalIndex() > 0)
         {
            return true;
         }
      }
      return false;
   }

   /********************************************************************************************************************/
   public boolean instructionEngine(ArrayList pInstructions, Vector pSoundFiles, Vector pMusicFiles, Vector pTrackFiles,
         DataAnimationSD pSDStream, boolean pFirstImage, int pStartIndex, int pEndIndex)
   {
      // ...the instruction engine: animation items are played as a list of instructions
      boolean lFirstImage = pFirstImage;
      boolean lSNDSRunning = false;
      DataAnimationXA lXA = null;

      // ...search for SO
      boolean lHasSO = false;
      // A pre-scan for SO: when any SO is present, plain SD sounds are only registered here and
      // are played later by index through SO.
      for (int i = 0; i < pInstructions.size(); i++)
      {
         DataAnimation lData = (DataAnimation) ((MapItem) pInstructions.get(i)).mItemData;
         if (lData instanceof DataAnimationSO)
         {
            lHasSO = true;
            break;
         }
      }

      // ...playing the instructions
      int lStart = ((pStartIndex >= 0) && (pStartIndex < pInstructions.size()) ? pStartIndex : 0);
      // The end index is the last item played; a negative end plays nothing.
      int lEnd = (pEndIndex < pInstructions.size() ? pEndIndex : pInstructions.size() - 1);
      // The interrupt flag is checked before each instruction, so Stop takes effect only after the
      // current item's sleep or wait has finished.
      for (int i = lStart; (i <= lEnd) && (mAnimationInterrupted == false); i++)
      {
         // get the item
         DataAnimation lData = (DataAnimation) ((MapItem) pInstructions.get(i)).mItemData;

         // handle the item type
         if (lData.mMapItem.mType.equals("AN"))
         {
            // draw the image
            DataAnimationAN lDataSpecific = (DataAnimationAN) lData;
            // ...default to 320x200 when width or height is 0
            int lWidth = lDataSpecific.mWidth;
            // A width or height of 0 falls back to 320x200.
            if (lWidth == 0)
            {
               lWidth = 320;
            }
            int lHeight = lDataSpecific.mHeight;
            if (lHeight == 0)
            {
               lHeight = 200;
            }

            // The image panel is resized only in windowed mode. In full-screen mode the panel is
            // the frame itself.
            if (mFullScreen == 0)
            {
               ((HViewerImage) mImagePanel).setSize(lWidth, lHeight);
            }
            System.out.println("   ...size = " + lWidth + "x" + lHeight);
            mImagePanel.displayImage(Color.black, lWidth, lHeight);

            // first animation?
            if (lFirstImage == false)
            {
               packFrame(mFrame);
               lFirstImage = true;
            }
         }
         else if (lData.mMapItem.mType.equals("BR"))
         {
            // change break status (stop button)
            DataAnimationBR lDataSpecific = (DataAnimationBR) lData;
            // Without controls (full-screen) only the log line is written. Otherwise the Stop
            // button follows the item's interruptible flag.
            if (mControlStopButton != null)
            {
               if (lDataSpecific.canBeInterrupted() == false)
               {
                  mControlStopButton.setEnabled(false);
               }
               else
               {
                  mControlStopButton.setEnabled(true);
               }
            }
            System.out.println("   ...animation is "
                  + (lDataSpecific.canBeInterrupted() ? "interruptible" : "not interruptible"));
         }
         else if (lData.mMapItem.mType.equals("DL"))
         {
            // draw the image
            DataAnimationDL lDataSpecific = (DataAnimationDL) lData;
            mImagePanel.displayImage(lDataSpecific, mImageToGet);

            // first animation?
            if (lFirstImage == false)
            {
               packFrame(mFrame);
               lFirstImage = true;
            }

            // sleep
            sleepAnimation(lDataSpecific.getDisplayDuration());
         }
         else if (lData.mMapItem.mType.equals("EN"))
         {
            // draw the image
            DataAnimationEN lDataSpecific = (DataAnimationEN) lData;
            mImagePanel.displayImage(lDataSpecific, mImageToGet);

            // first animation?
            if (lFirstImage == false)
            {
               packFrame(mFrame);
               lFirstImage = true;
            }

            // sleep
            sleepAnimation(lDataSpecific.getDisplayDuration());
         }
         else if (lData.mMapItem.mType.equals("FO"))
         {
            // play the loop :)
            DataAnimationFO lDataSpecific = (DataAnimationFO) lData;
            System.out.println("   ...loop is played (" + lDataSpecific.getRepeat() + ")");

            // ...retrieving FO/NE/BN indexes
            int FO_index = i;
            // The search is bounded by this call's own end, so a loop nested in an outer pass only
            // looks inside that pass. A missing NE or BN comes back as -1, which turns into a
            // negative end, so that pass plays nothing.
            Point lLoopEnds = getLoopEnds(pInstructions, i + 1, lEnd + 1); // x=NE_index, y=BN_index

            // ...playing the loop!
            for (int j = 0; j < lDataSpecific.getRepeat(); j++)
            {
               // Pass bounds depend on the pass. The first pass starts just after the FO, and
               // later passes start one item further on. Every pass but the last ends before the
               // BN, and the last ends before the NE. With FO=10, NE=15, BN=18 and repeat 2, pass
               // 0 plays 11..17 and pass 1 plays 12..14.
               System.out.println("   ......loop " + j);
               int lLoopStart = 0;
               int lLoopEnd = 0;
               if (j == 0)
               {
                  lLoopStart = FO_index + 1;
               }
               else
               {
                  lLoopStart = FO_index + 2;
               }
               if (j == lDataSpecific.getRepeat() - 1)
               {
                  lLoopEnd = lLoopEnds.x - 1;
               }
               else
               {
                  lLoopEnd = lLoopEnds.y - 1;
               }
               // Each pass is handed pFirstImage, not the running lFirstImage, so a pass can pack
               // the frame again if the caller had not shown an image yet. The outer for loop
               // continues after the BN once all passes are done.
               lFirstImage = instructionEngine(pInstructions, pSoundFiles, pMusicFiles, pTrackFiles, pSDStream,
                     pFirstImage, lLoopStart, lLoopEnd);
            }
            if (lLoopEnds.y > i)
            {
               i = lLoopEnds.y;
            }
         }
         else if (lData.mMapItem.mType.equals("FS"))
         {
            // draw the image
            DataAnimationFS lDataSpecific = (DataAnimationFS) lData;
            mImagePanel.displayImage(lDataSpecific, mImageToGet);

            // first animation?
            if (lFirstImage == false)
            {
               packFrame(mFrame);
               lFirstImage = true;
            }

            // sleep
            sleepAnimation(lDataSpecific.getDisplayDuration());
         }
         else if (lData.mMapItem.mType.equals("GD"))
         {
            // draw the image
            DataAnimationGD lDataSpecific = (DataAnimationGD) lData;
            mImagePanel.displayImage(lDataSpecific, mImageToGet);

            // first animation?
            if (lFirstImage == false)
            {
               packFrame(mFrame);
               lFirstImage = true;
            }

            // sleep
            sleepAnimation(lDataSpecific.getDisplayDuration());
         }
         else if (lData.mMapItem.mType.equals("MD"))
         {
            // ...register the music
            DataAnimationMD lDataSpecific = (DataAnimationMD) lData;
            pMusicFiles.add(lDataSpecific);
            System.out.println("   ...music is loaded");
         }
         else if (lData.mMapItem.mType.equals("MF"))
         {
            // ...register the music
            DataAnimationMF lDataSpecific = (DataAnimationMF) lData;
            pMusicFiles.add(lDataSpecific);
            System.out.println("   ...music is loaded");
         }
         else if (lData.mMapItem.mType.equals("MI"))
         {
            // ...play the music
            DataAnimationMI lDataSpecific = (DataAnimationMI) lData;
            // While any TD has an external index, TR plays the tracks and MI only stops the
            // sounds. Otherwise MI plays registered music by a 1-based index.
            if (isTRusedAsIndex(pTrackFiles) == false)
            {
               System.out.println("   ...music is played");
               // The index is 1-based. A value of 0, or one past the registered count, is ignored
               // without any output.
               if ((lDataSpecific.getMusicIndexToPlay() > 0)
                     && (pMusicFiles.size() > (lDataSpecific.getMusicIndexToPlay() - 1)))
               {
                  DataAnimation lMusicToPlay = (DataAnimation) pMusicFiles.get(lDataSpecific.getMusicIndexToPlay() - 1);
                  if (((DataAnimationMF) lMusicToPlay).mSound instanceof DataMUS1)
                  {
                     mSoundPanel.playMidiClip(((DataAnimationMF) lMusicToPlay).mSound);
                  }
                  else
                  {
                     mSoundPanel.playSoundClip((DataAnimationMF) lMusicToPlay, -1);
                  }
               }
            }
            else // ...if TR is used as index, then MI is the opposite :)
            {
               // stop! (not yet supported)
               mSoundPanel.stop(3);
               System.out.println("   ...sounds are stopped (with fade-out) (not yet supported)");
            }
         }
         else if (lData.mMapItem.mType.equals("PL"))
         {
            // pass!!
            System.out.println("   ...palette is loaded");
         }
         else if (lData.mMapItem.mType.equals("P8"))
         {
            // palette!
            System.out.println("   ...EGA palette is loaded");
         }
         else if (lData.mMapItem.mType.equals("SD"))
         {
            // ...play the sound
            DataAnimationSD lDataSpecific = (DataAnimationSD) lData;
            pSoundFiles.add(lDataSpecific); // registering the sound to play
            if (lSNDSRunning == false)
            {
               System.out.println("   ...sound is loaded");
            }
            // The full SNDS stream is started at most once per engine call, on the first SD marked
            // SNDS. It is skipped when the animation has no stream.
            if ((lDataSpecific.isSNDS() == true) && (lSNDSRunning == false))
            {
               // play the SDStream
               if (pSDStream != null)
               {
                  lSNDSRunning = true;
                  mSoundPanel.playSoundClip(pSDStream);
                  System.out.println("   ...... and played!");
               }
            }
            if ((lDataSpecific.isSNDS() == false) && (lHasSO == false))
            {
               // play the raw sound
               mSoundPanel.playSoundClip(lDataSpecific);
               System.out.println("   ...... and played!");
            }
         }
         else if (lData.mMapItem.mType.equals("SF"))
         {
            // ...register the sound to play
            DataAnimationSF lDataSpecific = (DataAnimationSF) lData;
            pSoundFiles.add(lDataSpecific);
            System.out.println("   ...sound is loaded");
         }
         else if (lData.mMapItem.mType.equals("SO"))
         {
            // ...play the sound
            DataAnimationSO lDataSpecific = (DataAnimationSO) lData;
            System.out.println("   ...sound is played");
            // The sound index is 1-based into the registered sound list. An index that is out of
            // range is ignored.
            if ((lDataSpecific.getSoundIndexToPlay() > 0)
                  && (pSoundFiles.size() > (lDataSpecific.getSoundIndexToPlay() - 1)))
            {
               mSoundPanel.playSoundClip((DataAnimationMF) pSoundFiles.get(lDataSpecific.getSoundIndexToPlay() - 1));
            }
         }
         else if (lData.mMapItem.mType.equals("TD"))
         {
            // ...register the sound to play (both as sound track or external sound resources)
            DataAnimationTD lDataSpecific = (DataAnimationTD) lData;
            // A TD is registered in both lists, so it also takes up a slot in the sound index used
            // by SO.
            pSoundFiles.add(lDataSpecific);
            pTrackFiles.add(lDataSpecific);
            System.out.println("   ...sound is loaded");
         }
         else if (lData.mMapItem.mType.equals("TR"))
         {
            // ...play the sound
            DataAnimationTR lDataSpecific = (DataAnimationTR) lData;
            // TR's attribute is a 1-based index into the registered TD list. An empty filename
            // only logs a warning.
            if (isTRusedAsIndex(pTrackFiles) == true)
            {
               if ((lDataSpecific.getAttribute() > 0) && (pTrackFiles.size() > (lDataSpecific.getAttribute() - 1)))
               {
                  DataAnimationTD lMusicToPlay = (DataAnimationTD) pTrackFiles.get(lDataSpecific.getAttribute() - 1);
                  try
                  {
                     if ((lMusicToPlay.mSoundFilename != null) && (lMusicToPlay.mSoundFilename.length() > 0))
                     {
                        mSoundPanel.playSoundClip(new FileInputStream(lMusicToPlay.mSoundFilename), -1);
                     }
                     else
                     {
                        System.err
                              .println("WARN ING: unable to find the external sound file to play from index "
                                    + "(" + lMusicToPlay.getTrackExternalIndex() + ")!");

                     }
                  }
                  catch (FileNotFoundException fnfe)
                  {
                     fnfe.printStackTrace();
                  }
               }
               System.out.println("   ...sound is played");
            }
            else // ...if TR is not used as index, then this TR is a stop
            {
               // stop!
               mSoundPanel.stop(6);
               System.out.println("   ...sounds are stopped (with fade-out)");
            }
         }
         else if (lData.mMapItem.mType.equals("WA"))
         {
            // ...wait till all sound are stopped
            DataAnimationWA lDataSpecific = (DataAnimationWA) lData;
            mSoundPanel.waitForSoundStop();
            System.out.println("   ...wait for sounds stopped");
         }
         else if (lData.mMapItem.mType.equals("XA"))
         {
            // EXIT the animation :) 
            DataAnimationXA lDataSpecific = (DataAnimationXA) lData;
            lXA = lDataSpecific;
            System.out.println("   ...exit animation loaded");
         }

         // notify the activity
         notifyActivity();
      }

      // ...then the animation is exited, does it need to play another animation?
      if ((mAnimationInterrupted == true) && (lXA != null))
      {
         if (lXA.mInternalAnimation == null)
         {
            System.err.println("ERROR: XA doesn't seem to have an internal animation");
         }
         else
         {
            DataAnimationSD lFullSNDSStream = lXA.mInternalAnimation.getFullSNDSStream();
            mAnimationInterrupted = false;
            System.out.println("   ...animation is interrupted");
            instructionEngine(lXA.mInternalAnimation.getMapFile().mItems, pSoundFiles, pMusicFiles, pTrackFiles,
                  lFullSNDSStream, pFirstImage, 0, lXA.mInternalAnimation.getMapFile().mItems.size() - 1);
         }
      }

      // return
      return lFirstImage;
   }

   /********************************************************************************************************************/
   /**
    * retrieves NE_INDEX and BN_INDEX of the loop. Sub loops FO/NE/BN are skipped.
    * @param pInstructions the instructions
    * @param pStartIndex the index just after the FO
    * @param pEndIndex the index where the search stops
    * @return x = NE index, y = BN index (-1 when not found)
    */
   public Point getLoopEnds(ArrayList pInstructions, int pStartIndex, int pEndIndex)
   {
      int NE_index = -1;
      int BN_index = -1;

      // go through the instructions (starting just after the FO) until the BN that ends the loop
      int lSubLoops = 0;
      // Nested FO items raise the depth, and each BN at depth > 0 closes one level. Only an NE or
      // BN found at depth 0 belongs to this loop. The search stops at the first depth-0 BN, so an
      // NE that comes after it is never recorded.
      for (int i = pStartIndex; i < pEndIndex; i++)
      {
         DataAnimation lDataLoop = (DataAnimation) ((MapItem) pInstructions.get(i)).mItemData;
         if (lDataLoop.getType().equals("FO")) // omg subloop?
         {
            lSubLoops++;
         }
         else if (lDataLoop.getType().equals("NE"))
         {
            if (lSubLoops == 0) // ignore it if lSubLoop > 0 :)
            {
               NE_index = i;
            }
         }
         else if (lDataLoop.getType().equals("BN")) // the BN that ends the loop
         {
            if (lSubLoops == 0) // ignore it if lSubLoop > 0 :)
            {
               BN_index = i;
            }
            if (lSubLoops > 0)
            {
               lSubLoops--;
            }
         }
         if (BN_index != -1)
         {
            break;
         }
      }

      // found it?
      if ((NE_index == -1) || (BN_index == -1))
      {
         System.err.println("ERROR: unable to find a NE and/or BN item for the FO item");
      }

      // return
      return new Point(NE_index, BN_index);
   }

   /********************************************************************************************************************/
   /** the animation instruction player */
   public void playAnimation()
   {
      // if the thread is running, wait till he's finished
      if (mAnimationThread != null)
      {
         // The animation thread checks this flag only between instructions. This spin can
         // therefore last up to one full sleepAnimation period or one blocking sound wait. The
         // flag is cleared before the new thread starts so that it does not stop at once.
         mAnimationInterrupted = true;
         while (mAnimationThread.isAlive())
         {
            /* busy wait...sorry */
         }
         mAnimationInterrupted = false;
      }

      // create the animation thread
      mAnimationThread = new Thread()
      {

         @Override
         public void run()
         {
            System.out.println("   ...format = 'Animation'");
            System.out.println("   ...framerate = " + mFramerate + "fps");

            // ...playing the instructions
            boolean lFirstImage = false;
            Vector lMFDs = new Vector();
            Vector lSFDs = new Vector();
            Vector lTDs = new Vector();
            DataAnimationSD lFullSNDSStream = mAnimation.getFullSNDSStream();
            if (mControlStopButton != null)
            {
               mControlStopButton.setEnabled(true);
            }

            // The whole item list of the map file is played from index 0. The vectors start empty
            // for each run, so sound and music indexes never carry over from a previous Start.
            instructionEngine(mAnimation.getMapFile().mItems, lMFDs, lSFDs, lTDs, lFullSNDSStream, lFirstImage, 0,
                  mAnimation.getMapFile().mItems.size() - 1);

            // When the end is reached, re-enable the stop button and stop the activity light
            if (mControlStopButton != null)
            {
               mControlStopButton.setEnabled(true);
            }
            // This flag is reset so that a Stop that ended this run does not cancel the next one.
            mAnimationInterrupted = false;
            mSoundPanel.close();
            endActivity();
         }
      };

      // start the new animation thread
      mAnimationThread.start();
   }

   /********************************************************************************************************************/
   /** When the user clicks on the Start/Stop buttons, intercept the messages */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // set the state of the flag
      if (e.getActionCommand().equals("stop"))
      {
         // This only sets the flag. The running thread notices it before its next instruction.
         mAnimationInterrupted = true;
      }
      else if (e.getActionCommand().equals("start"))
      {
         playAnimation();
      }
   }

   /********************************************************************************************************************/
   /** When the user clicks on the EGA pallete checkbox, intercept the messages */
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      Object source = e.getItemSelectable();
      if (source == mControlP8Checkbox)
      {
         if (e.getStateChange() == ItemEvent.DESELECTED)
         {
            mImageToGet = 0;
         }
         else
         {
            mImageToGet = 1;
         }
      }
   }

   /********************************************************************************************************************/
   /**
    * When the user changes the framerate
    */
   @Override
   public void stateChanged(ChangeEvent e)
   {
      JSpinner lSpinner = (JSpinner) e.getSource();
      SpinnerModel model = lSpinner.getModel();
      if (model instanceof SpinnerNumberModel)
      {
         // The new rate applies from the next sleep. It is always at least 1 because of the
         // spinner's minimum.
         mFramerate = ((SpinnerNumberModel) model).getNumber().intValue();
      }
   }
}
