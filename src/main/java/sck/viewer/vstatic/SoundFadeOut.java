/*
 * Fades a MIDI sequencer, through its synthesizer, or a sampled clip linearly down to silence over
 * mDt milliseconds, then stops and closes it. The run loop polls every 200 ms and hands each new
 * level to HViewerSound.setVolume. It ends early once nothing is both open and running.
 */
package sck.viewer.vstatic;

import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.Clip;

/**
 * Make a sound or Midi fade out in time in the following way :
 * 
 * [          fadeout                        ]
 * ^                                         ^
 * |                                         |
 * Tbegin                                    Tend
 * 
 * then stop and close the sequencer or clip.
 */
public class SoundFadeOut implements Runnable
{
   Clip mClip = null;
   Sequencer mSequencer = null;
   
   /**
    * Fade length in milliseconds, measured against System.currentTimeMillis; at zero or below the
    * loop never runs and playback stops at once.
    */
   int mDt = 0;
   
   Synthesizer mSynthesizer = null;
   
   public SoundFadeOut(Sequencer pSequencer, int pDt, Synthesizer pSynthesizer)
   {
      mSequencer = pSequencer;
      mDt = pDt;
      mSynthesizer = pSynthesizer;
   }
   
   public SoundFadeOut(Clip pClip, int pDt)
   {
      mClip = pClip;
      mDt = pDt;
   }
   
   public void run()
   {
      long lTbegin = System.currentTimeMillis();
      long lTcurrent = System.currentTimeMillis();
      
      try
      {
         while(lTbegin + mDt > lTcurrent)
         {
            boolean lCanBreak = true;
            
            lTcurrent = System.currentTimeMillis();
            
            if(mSequencer != null && mSequencer.isOpen() && mSequencer.isRunning())
            {
               // MIDI level falls from 127. For example, with mDt 2000 and 500 ms elapsed, 63500 /
               // 2000 = 31.75 truncates to 31, giving 96.
               int lVolume = 127 - (int)((float)((lTcurrent - lTbegin) * 127L) / mDt);
                  HViewerSound.setVolume(lVolume, mSynthesizer);
                  
                  lCanBreak = false;
            }
            
            if(mClip != null && mClip.isOpen() && mClip.isRunning())
            {
               // Clip gain falls from 1.0; with 500 of 2000 ms elapsed it is 0.75.
               double lGain = 1.0 - (double)(lTcurrent - lTbegin) / (double)mDt;
                  HViewerSound.setVolume(lGain, mClip);
                  
                  lCanBreak = false;
            }
            
            // No source is still playing, for example because the clip ended on its own, so
            // waiting longer is pointless.
            if(lCanBreak)
               break;
            
            Thread.sleep(200L);
         }
      }
      catch (InterruptedException ie)
      {
         // An interrupt cuts the fade short but still falls through to the stop and close steps
         // below.
         ie.printStackTrace();
      }
      
      if(mSequencer != null && mSequencer.isRunning())
         mSequencer.stop();
      
      if(mSequencer != null && mSequencer.isOpen())
         mSequencer.close();
      
      if(mClip != null && mClip.isRunning())
         mClip.stop();
      
      if(mClip != null && mClip.isOpen())
         mClip.close();
   }
}
