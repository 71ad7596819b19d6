/*
 * Declares the sound contract for viewers: preparing and closing audio, playing a sampled clip
 * from four kinds of source, with or without an extra int argument, playing MIDI from two kinds of
 * source, and dumping installation details.
 */
package sck.viewer.vstatic;

import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.animation.DataAnimationMF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Sound and Midi playback for viewers.
 */
public interface IViewerSound
{
   public boolean initSound();
   
   public boolean closeLines();
   
   public boolean playSoundClip(InputStream pStream);
   public boolean playSoundClip(ByteArrayOutputStream pSource);
   public boolean playSoundClip(DataAdapter pSource);
   public boolean playSoundClip(DataAnimationMF pSource);
   /**
    * These overloads match the four above one for one, each adding pLoopPlayback.
    */
   public boolean playSoundClip(InputStream pStream, int pLoopPlayback);
   public boolean playSoundClip(ByteArrayOutputStream pSource, int pLoopPlayback);
   public boolean playSoundClip(DataAdapter pSource, int pLoopPlayback);
   public boolean playSoundClip(DataAnimationMF pSource, int pLoopPlayback);
   
   public void dumpSoundInstallation();
   
   public boolean playMidiClip(DataAdapter pSource);
   public boolean playMidiClip(ByteArrayInputStream pSource);
   public void closeMidi();
}
