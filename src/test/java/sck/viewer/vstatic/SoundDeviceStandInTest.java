package sck.viewer.vstatic;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.Test;

import standin.sound.StandInSoundDevice;

/**
 * The stand-in sound device (stubs/) is on the test class path and gives the lines the player opens,
 * in the calls HViewerSound and SoundFadeOut make: a WAV clip played once more through loop(1) with
 * its gain set, and a MIDI sequence through the synthesizer, whose SourceDataLine plays at 44.1 kHz.
 */
public class SoundDeviceStandInTest {

    @Test
    public void clipAndSynthesizerPlayThroughTheStandIn() throws Exception {
        // the mixer and the clip line, chosen as HViewerSound.initSound does
        Mixer lMixer = null;
        for (Mixer.Info lInfo : AudioSystem.getMixerInfo())
            if (lInfo.getName().toLowerCase().contains("primary") && lInfo.getDescription().toLowerCase().contains("playback"))
                lMixer = AudioSystem.getMixer(lInfo);
        Line.Info lClipInfo = null;
        for (Line.Info lInfo : lMixer.getSourceLineInfo())
            if (lInfo.getLineClass().getName().toLowerCase().contains("clip"))
                lClipInfo = lInfo;
        Clip lClip = (Clip) lMixer.getLine(lClipInfo);

        // a WAV of 400 frames, played twice
        AudioFormat lFormat = new AudioFormat(8000f, 8, 1, false, false);
        ByteArrayOutputStream lWav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[400]), lFormat, 400), AudioFileFormat.Type.WAVE, lWav);
        lClip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(lWav.toByteArray())));
        lClip.loop(1);
        lClip.start();
        ((FloatControl) lClip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(-6f);
        while (lClip.isRunning())
            Thread.sleep(10);
        lClip.close();
        assertTrue(StandInSoundDevice.getPlayed().toString(),
                StandInSoundDevice.getPlayed().contains("Clip: 800 frames of " + lFormat));

        // a half-second note, through the sequencer and the synthesizer as HViewerSound joins them
        Sequence lSequence = new Sequence(Sequence.PPQ, 24);
        Track lTrack = lSequence.createTrack();
        lTrack.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        lTrack.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 24));
        ByteArrayOutputStream lMidi = new ByteArrayOutputStream();
        MidiSystem.write(lSequence, 0, lMidi);
        Sequencer lSequencer = MidiSystem.getSequencer();
        lSequencer.open();
        lSequencer.setSequence(MidiSystem.getSequence(new ByteArrayInputStream(lMidi.toByteArray())));
        Synthesizer lSynthesizer = MidiSystem.getSynthesizer();
        lSynthesizer.open();
        lSequencer.getTransmitter().setReceiver(lSynthesizer.getReceiver());
        lSequencer.start();
        while (lSequencer.isRunning())
            Thread.sleep(10);
        lSequencer.close();
        lSynthesizer.close();
        long lFrames = 0;
        Pattern lLine = Pattern.compile("SourceDataLine: (\\d+) frames of PCM_SIGNED 44100.0 Hz, 16 bit, stereo.*");
        for (String lReport : StandInSoundDevice.getPlayed()) {
            Matcher lMatch = lLine.matcher(lReport);
            if (lMatch.matches())
                lFrames = Math.max(lFrames, Long.parseLong(lMatch.group(1)));
        }
        assertTrue(StandInSoundDevice.getPlayed().toString(), lFrames >= 44100 / 2);
    }
}
