package sck.viewer.vstatic;

import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataMUS1;
import com.nortaria.lib.dm.data.DataSEQ1;
import com.nortaria.lib.dm.data.DataSND;
import com.nortaria.lib.dm.data.animation.DataAnimationMF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A Viewer abstraction managing a sound output.
 * Optimized for short sounds.
 */
public class HViewerSound implements IViewerSound {

	public Mixer  mMixer      = null;
	public Line.Info mLineInfo = null;
	public Vector  mClips     = null;
	public Vector  mMidis     = null;
	public Synthesizer mSynthesizer = null;

    // MIDI controller number for channel volume
    private static final int CHANGE_VOLUME = 7;

    /**
     * Dump the sound installation
     */
	public void dumpSoundInstallation() {
		Mixer.Info[] lMixerInfos = AudioSystem.getMixerInfo();
		for ( int i=0; i<lMixerInfos.length; i++ ) {
			System.out.println( "** Mixer " + i );
			System.out.println( "Name: " + lMixerInfos[i].getName() );
			System.out.println( "Description: " + lMixerInfos[i].getDescription() );
			System.out.println( "Vendor: " + lMixerInfos[i].getVendor() );
			System.out.println( "Version: " + lMixerInfos[i].getVersion() );
			Mixer lMixer = AudioSystem.getMixer( lMixerInfos[i] );
			Line.Info[] lSourceLineInfos = lMixer.getSourceLineInfo();
			for ( int j=0; j<lSourceLineInfos.length; j++ ) {
				System.out.println( "  ** SourceLine " + j );
				System.out.println( "  Class: " + lSourceLineInfos[j].getLineClass() );
			}
		}
	}
	
	/**
	 * Get the mixer and the clip
	 */
	public boolean initSound() {
		// get mixer
		Mixer.Info[] lMixerInfos = AudioSystem.getMixerInfo();
		for ( int i=0; i<lMixerInfos.length; i++ ) {
			// The first mixer whose name contains "primary" and whose description contains
			// "playback" is preferred. Otherwise the first mixer listed is used, and with no
			// mixers at all initialisation fails.
			if ( ( lMixerInfos[i].getName().toLowerCase().contains("primary") ) && 
					( lMixerInfos[i].getDescription().toLowerCase().contains("playback") ) ) {
				mMixer = AudioSystem.getMixer( lMixerInfos[i] );
				break;
			}
		}
		if ( ( mMixer == null ) && ( lMixerInfos.length > 0 ) ) {
			mMixer = AudioSystem.getMixer( lMixerInfos[0] );
		}
		if ( mMixer == null )
			return false;
		// get line info
		Line.Info[] lSourceLineInfos = mMixer.getSourceLineInfo();
		for ( int j=0; j<lSourceLineInfos.length; j++ ) {
			// The line class is matched by the word "clip" in its name, so later code can cast the
			// line from getLine to Clip.
			if ( lSourceLineInfos[j].getLineClass().getName().toLowerCase().contains("clip") ) {
				mLineInfo = lSourceLineInfos[j];
				break;
			}
		}
		if ( mLineInfo == null )
			return false;
		return true;
	}
	
    /**
     * Play the sound from the provided inputstream
     * @param pInputStream the sound data stream
     * @return true if the stream can be played, false otherwise
     */
    public boolean playSoundClip( InputStream pInputStream ) {
    	return playSoundClip( pInputStream, 0 );
    }

    public boolean playSoundClip( InputStream pInputStream, int pLoop ) {
    	// get mixer
    	if ( ( mMixer == null ) || ( mLineInfo == null ) ) {
    		boolean lResult = initSound();
    		if ( !lResult )
    			return false;
    	}
    	
    	if ( mClips == null ) {
    		mClips = new Vector();
    	}
    	
    	// try to reuse any clip
    	Clip lClip = null;
    	// Every idle clip found is closed, but only the last one is kept for reuse; the loop does
    	// not stop at the first.
    	for ( int i=0; i<mClips.size(); i++ ) {
			Clip lClip_tmp = (Clip)mClips.get(i);
			if ( !lClip_tmp.isActive() ) {
				if ( lClip_tmp.isOpen() ) {
					lClip_tmp.close();
				}
				lClip = lClip_tmp;
			}
		}
    	boolean lClipToAdd = false;
    	if ( lClip == null ) {
        	// retrieve clip
    		try {
    			// A newly obtained clip is added to the pool only after it starts, so a clip that
    			// fails to open is never kept.
    			lClip = (Clip)mMixer.getLine(mLineInfo);
    			lClipToAdd = true;
    		} catch (LineUnavailableException lue) {
    			lClip = null;
    			System.out.println(lue.getMessage());
    			lue.printStackTrace();
    		}
    	}
    	if ( lClip == null ) {
    		return false;
    	}
    	
    	// play the clip
    	try {
    		AudioInputStream lAudioInputStream = AudioSystem.getAudioInputStream(pInputStream);
    		lClip.open( lAudioInputStream );
    		// With pLoop 0 the clip plays once; otherwise it plays pLoop extra times, and
    		// Clip.LOOP_CONTINUOUSLY repeats it without end.
    		if ( pLoop != 0 ) {
    			lClip.loop(pLoop);
    		}
    		lClip.start();
    		// Clips are never removed here; the pool only empties through closeLines with
    		// pStopOnly false.
    		if ( lClipToAdd )
    			mClips.add(lClip);
    		return true;
    	} catch (UnsupportedAudioFileException uafe) {
    		System.out.println(uafe.getMessage());
    		uafe.printStackTrace();
    		return false;
    	} catch ( LineUnavailableException lue ) {
    		System.out.println(lue.getMessage());
    		lue.printStackTrace();
    		return false;
    	} catch ( IOException ioe ) {
    		System.out.println(ioe.getMessage());
    		ioe.printStackTrace();
    		return false;
    	}
    }


    /**
     * Play the sound from the provided outputstream
     * @param pOutputStream the sound data stream
     * @return true if the stream can be played, false otherwise
     */
    public boolean playSoundClip( ByteArrayOutputStream pOutputStream ) {
    	return playSoundClip( pOutputStream, 0 );
    }

    public boolean playSoundClip( ByteArrayOutputStream pOutputStream, int pLoop ) {
    	if ( pOutputStream != null ) {
    		// The buffer is copied into a fresh input stream, so the same output stream can be
    		// played again.
    		return playSoundClip( new ByteArrayInputStream(pOutputStream.toByteArray()),
    				pLoop );
    	} else {
    		return false;
    	}
    }

    /**
     * Play the sound from the provided input data
     * The data is first converted into an appropriate outputstream
     * @param pInputData the sound data
     * @return true if the data can be played, false otherwise
     */
    public boolean playSoundClip( DataAdapter pInputData ) {
    	return playSoundClip( pInputData, 0 );
    }

    public boolean playSoundClip( DataAdapter pInputData, int pLoop ) {
    	// convert sound to suitable type
    	ByteArrayOutputStream baos = null;
    	if ( pInputData instanceof DataSEQ1 ) {
            DataSEQ1 lSEQ = (DataSEQ1)pInputData;
            // Types other than SEQ1 and SND leave baos null, and the null check below then returns
            // false.
            baos = lSEQ.exportAsWAVBytes();
    	} else if ( pInputData instanceof DataSND ) {
            DataSND lSND = (DataSND)pInputData;
            baos = lSND.exportAsWAVBytes();
    	}
    	return playSoundClip( baos, pLoop );
    }

    /**
     * Play the sound from the provided input animation
     * The animation sound is converted for play into an appropriate form
     * @param pInputData the animation sound
     * @return true if the data can be played, false otherwise
     */
    public boolean playSoundClip( DataAnimationMF pInputData ) {
    	return playSoundClip( pInputData, 0 );
    }

    public boolean playSoundClip( DataAnimationMF pInputData, int pLoop ) {
    	if ( ( pInputData == null ) || ( pInputData.mSound == null ) )
    		return false;
    	return playSoundClip( pInputData.mSound, pLoop );
    }

    /**
     * Stop all clips and release them
     * @return true if the operation is ok, false otherwise
     */
    public boolean closeLines() {
    	return closeLines( false );
    }
    
    public boolean closeLines( boolean pStopOnly ) {
    	if ( mClips == null ) {
    		return true;
    	}
    	for ( int i=0; i<mClips.size(); i++ ) {
    		Clip lClip = (Clip)mClips.get(i);
    		if ( lClip.isActive() ) {
    			lClip.stop();
    		}
    		// With pStopOnly true the clips stay open and pooled, so they can be reused without a
    		// new line.
    		if ( !pStopOnly && lClip.isOpen() ) {
    			lClip.close();
    		}
    	}
    	if ( !pStopOnly )
    		mClips.removeAllElements();
    	return true;
    }

    /**
     * Play the sound from a MUS1 data
     * @param pData the initial data to be managed
     * @return true if the operation is a success, false otherwise
     */
    public boolean playMidiClip( DataAdapter pData ) {
        // Has it data in its own format ?
        if ( pData instanceof DataMUS1 ) {
        	DataMUS1 lDataSpecific = (DataMUS1)pData;
        	return playMidiClip( new ByteArrayInputStream(lDataSpecific.mData) );
        }
        // other data formats are not supported
        return false;
    }

    public Sequencer getSequencer() {
    	Sequencer lSequencer = null;
		boolean lNewSequencer = true;
		if ( mMidis != null ) {
			for ( int i=0; i<mMidis.size(); i++ ) {
				Sequencer lSequencer_tmp = (Sequencer)mMidis.get(i);
				// The first sequencer that is not running is reused, and it is closed so it can be
				// reopened cleanly below.
				if ( !lSequencer_tmp.isRunning() ) {
					if ( lSequencer_tmp.isOpen() ) {
						lSequencer_tmp.close();
					}
					lSequencer = lSequencer_tmp;
					lNewSequencer = false;
					break;
				}
			}
		}
		// get a new sequencer if none is suitable
    	if ( lNewSequencer ) {
    		try {
    			lSequencer = MidiSystem.getSequencer();
    			// A new sequencer is pooled only if the pool already exists; playMidiClip creates
    			// it first.
    			if ( ( lSequencer != null ) && ( mMidis != null ) ) {
    				mMidis.add(lSequencer);
       			}
  		    } catch (MidiUnavailableException mue) {
		       		mue.printStackTrace();
  		    }
    	}			
		// open the sequencer if not already opened
    	try {
	    	if ( ( lSequencer != null ) && ( !lSequencer.isOpen() ) ) {
				lSequencer.open();			
	    	}
		} catch (MidiUnavailableException mude) {
       		mude.printStackTrace();
		}
    	return lSequencer;
    }
    
    public static void loadSequence( Sequencer pSequencer, InputStream pSequence ) {
    	// read the sequence
		try {
			pSequencer.setSequence(MidiSystem.getSequence(pSequence));			
		} catch (InvalidMidiDataException imde) {
       		imde.printStackTrace();
		} catch (IOException ioe) {
       		ioe.printStackTrace();
		}    		
    }

    public static Synthesizer getSynthesizer( Sequencer pSequencer ) {
	    try {
			Synthesizer synthesizer = MidiSystem.getSynthesizer();
			if ( !synthesizer.isOpen() ) {
				synthesizer.open();
			}
			// With no soundbank the synthesizer cannot make sound, so events go to the system
			// default receiver instead.
			if (synthesizer.getDefaultSoundbank() == null) {
				pSequencer.getTransmitter().setReceiver(MidiSystem.getReceiver());
			} else {
				pSequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
			}
			return synthesizer;
	    } catch (MidiUnavailableException mude) {
       		mude.printStackTrace();
       		return null;
	    }
    }
    
    /**
     * Play the sound from the provided inputstream
     * @param pInputStream the sound data stream
     * @return true if the stream can be played, false otherwise
     */
    public boolean playMidiClip( ByteArrayInputStream pInputStream ) {
    	if ( mMidis == null ) {
    		mMidis = new Vector();
    	}
    	// get a sequencer
    	Sequencer lSequencer = getSequencer();
    	// A null sequencer from getSequencer makes the play fail.
    	if ( lSequencer == null )
    		return false;
    	loadSequence( lSequencer, pInputStream );
		// get synthesizer for volume control, reusing the one already opened
		if ( ( mSynthesizer != null ) && mSynthesizer.isOpen() ) {
			try {
				lSequencer.getTransmitter().setReceiver( mSynthesizer.getDefaultSoundbank() == null ?
						MidiSystem.getReceiver() : mSynthesizer.getReceiver() );
			} catch (MidiUnavailableException mue) {
				mue.printStackTrace();
			}
		} else {
			mSynthesizer = getSynthesizer(lSequencer);
		}
		// set the volume to max before begin
		setVolume(127, mSynthesizer);
		// play the sound
		if ( lSequencer != null )
			lSequencer.start( );
		// This returns true even when no sequence could be obtained.
		return true;
    }

    /**
     * Stop all midis and release them
     */
    public void closeMidi() {
    	if ( mMidis != null ) {
   	    	for ( int i=0; i<mMidis.size(); i++ ) {
   	    		Sequencer lSequencer = (Sequencer)mMidis.get(i);
   	    		if ( lSequencer.isRunning() ) {
   		    		lSequencer.stop();
   	    		}
   	    		if ( lSequencer.isOpen() ) {
   	    			lSequencer.close();
   	    		}
   	    	}
    		mMidis.removeAllElements();
    	}
    	if ( mSynthesizer != null ) {
    		if ( mSynthesizer.isOpen() ) {
    			mSynthesizer.close();
    		}
    		mSynthesizer = null;
    	}
    }
    
    /**
     * Close all opened resources
     */
    public void close() {
    	closeLines();
    	closeMidi();
    }
    
    /**
     * Wait for sound termination
     */
    public void waitForSoundStop() {
    	// Poll for midis running status
    	if ( mMidis != null ) {
    		for ( int i=0; i<mMidis.size(); i++ ) {
    			Sequencer lSequencer = (Sequencer)mMidis.get(i);
    			// These are busy waits in steps of 100 ms; looping or endless playback blocks the
    			// caller for good, and interrupts are swallowed.
    			while ( lSequencer.isRunning() ) {
    				try {
    					Thread.sleep(100);
    				} catch (InterruptedException ie) {
    					// ignore
    				}
    			}
    		}
    	}
    	// Poll for clips running status
    	if ( mClips != null ) {
    	   	for ( int i=0; i<mClips.size(); i++ ) {
    	   		Clip lClip = (Clip)mClips.get(i);
    	   		while ( lClip.isRunning() ) {
    				try {
    					Thread.sleep(100);
    				} catch (InterruptedException ie) {
    					// ignore
    				}
    	   		} 		
    	   	}
    	}
    }
    
    /**
     * Stop all active lines
     */
    public void stop( int pTimeout ) {
    	// Nicely stop the midis
    	if ( mMidis != null ) {
    		for ( int i=0; i<mMidis.size(); i++ ) {
   	    		Sequencer lSequencer = (Sequencer)mMidis.get(i);
   	    		// pTimeout is in seconds and is turned into milliseconds for the fade; every
   	    		// sequencer shares the one synthesizer stored by the last MIDI play.
   	    		SoundFadeOut lSoundFadeOut = new SoundFadeOut(lSequencer,pTimeout*1000,mSynthesizer);
   	    		Thread lT = new Thread(lSoundFadeOut);
   	    		lT.start();
    		}
    	}
    	if ( mClips != null ) {
    	   	for ( int i=0; i<mClips.size(); i++ ) {
    	   		Clip lClip = (Clip)mClips.get(i);
    	   		SoundFadeOut lSoundFadeOut = new SoundFadeOut(lClip,pTimeout*1000);
   	    		Thread lT = new Thread(lSoundFadeOut);
   	    		lT.start();
    	   	}
    	}
    }
    
    /**
     * Set global volume for midi mode
     * @param midiVolume between 0 <> 127
     * @param pSynthesizer synthesizer reference
     */
    public static void setVolume(int midiVolume, Synthesizer pSynthesizer) {
        // Ensure volume is always 0-127, as required by MIDI standard.
        if (midiVolume < 0)
            midiVolume = 0;
        if (midiVolume > 127)
            midiVolume = 127;
        Synthesizer lSynthesizer = pSynthesizer;
        if (lSynthesizer != null) {
            MidiChannel[] channels = pSynthesizer.getChannels();
            // Controller 7 sets channel volume on each synthesizer channel.
            for (int c = 0; channels != null && c < channels.length; c++)
                channels[c].controlChange(CHANGE_VOLUME, midiVolume);
        } else {
            try {
                Receiver receiver = MidiSystem.getReceiver();
                ShortMessage volumeMessage = new ShortMessage();
                // Without a synthesizer the message goes to all 16 MIDI channels of the default
                // receiver; the timestamp -1 means "send now".
                for (int c = 0; c < 16; c++) {
                    volumeMessage.setMessage(ShortMessage.CONTROL_CHANGE, c, CHANGE_VOLUME, midiVolume);
                    receiver.send(volumeMessage, -1);
                }
            } catch (MidiUnavailableException mue) {
            	mue.printStackTrace();
            } catch (InvalidMidiDataException imde) {
            	imde.printStackTrace();
            }
        }
    }
    
    /**
     * Set global volume for wav mode
     * @param pGain gain between 0.0 <> 1.0
     * @param pClip clip for the gain to be applied to
     */
    public static void setVolume(double pGain, Clip pClip) {
    	if (pGain < 0.0)
    		pGain = 0.0;
    	if (pGain > 1.0)
    		pGain = 1.0;
    	FloatControl gainControl = (FloatControl)pClip.getControl( FloatControl.Type.MASTER_GAIN );
    	// This turns linear gain into decibels: 0.5 gives about -6.02 dB and 1.0 gives 0 dB.
    	float dB = (float)( Math.log(pGain)/Math.log(10.0)*20.0 );
    	// a zero gain gives -Infinity dB, keep it within the control range
    	dB = Math.max( dB, gainControl.getMinimum() );
    	gainControl.setValue( dB );
		System.out.println( "DEBUG: setVolume (Clip): " + pGain );
    }

}
