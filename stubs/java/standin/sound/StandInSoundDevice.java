/*
 * STAND-IN FOR A SOUND DEVICE, because these machines have none (Java Sound lists no mixer there).
 * Not part of the program: it is on the class path only for tests and runs here (see the README).
 * A Java Sound mixer provider, registered in META-INF/services, whose one mixer gives Clip and
 * SourceDataLine lines for PCM data. The lines consume their data at the format's frame rate,
 * without any output, and report what was played (format and frame count) on stderr and in
 * getPlayed() when they are closed, or when the program exits with lines still open.
 */
package standin.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class StandInSoundDevice extends MixerProvider {

    private static final List<String> sPlayed = new ArrayList<>();
    private static final Set<StandInLine> sOpenLines = new LinkedHashSet<>();
    private static final Device sDevice = new Device();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (StandInLine lLine : openLines())
                lLine.close();
        }));
    }

    /** What the lines played so far, one entry per line closed: "Clip: 800 frames of <format>". */
    public static synchronized List<String> getPlayed() {
        return new ArrayList<>(sPlayed);
    }

    private static synchronized void report(String pReport) {
        sPlayed.add(pReport);
        System.err.println("stand-in sound device: " + pReport);
    }

    private static synchronized List<StandInLine> openLines() {
        return new ArrayList<>(sOpenLines);
    }

    private static synchronized void setOpen(StandInLine pLine, boolean pOpen) {
        if (pOpen)
            sOpenLines.add(pLine);
        else
            sOpenLines.remove(pLine);
    }

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { sDevice.getMixerInfo() };
    }

    @Override
    public Mixer getMixer(Mixer.Info pInfo) {
        if (pInfo == null || pInfo.equals(sDevice.getMixerInfo()))
            return sDevice;
        throw new IllegalArgumentException("not a stand-in mixer: " + pInfo);
    }

    /** The mixer: any number of Clip and SourceDataLine lines for PCM data. */
    static class Device implements Mixer {
        private static final float ANY = AudioSystem.NOT_SPECIFIED;
        private static final AudioFormat[] FORMATS = {
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, -1, -1, -1, ANY, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, -1, -1, -1, ANY, true),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, -1, -1, -1, ANY, false),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, -1, -1, -1, ANY, true) };
        private final Mixer.Info mInfo = new Mixer.Info("Primary stand-in sound device", "sck stand-in",
                "Stand-in playback device (no sound hardware)", "1.0") { };
        private final Line.Info[] mSourceInfos = {
            new DataLine.Info(Clip.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED),
            new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED) };

        public Mixer.Info getMixerInfo() { return mInfo; }
        public Line.Info[] getSourceLineInfo() { return mSourceInfos.clone(); }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info pInfo) { return new Line.Info[0]; }
        public int getMaxLines(Line.Info pInfo) { return AudioSystem.NOT_SPECIFIED; }
        public Line[] getSourceLines() { return openLines().toArray(new Line[0]); }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] pLines, boolean pMaintainSync) { throw new IllegalArgumentException("no synchronization"); }
        public void unsynchronize(Line[] pLines) { }
        public boolean isSynchronizationSupported(Line[] pLines, boolean pMaintainSync) { return false; }

        public Line.Info[] getSourceLineInfo(Line.Info pInfo) {
            List<Line.Info> lInfos = new ArrayList<>();
            for (Line.Info lInfo : mSourceInfos)
                if (pInfo.matches(lInfo))
                    lInfos.add(lInfo);
            return lInfos.toArray(new Line.Info[0]);
        }

        public boolean isLineSupported(Line.Info pInfo) {
            return getSourceLineInfo(pInfo).length > 0;
        }

        public Line getLine(Line.Info pInfo) {
            if (pInfo.matches(mSourceInfos[0]))
                return new StandInClip(mSourceInfos[0]);
            if (pInfo.matches(mSourceInfos[1])) {
                // open() with no format takes the one asked for here, as AudioSystem.getSourceDataLine(format) expects
                AudioFormat[] lFormats = ((DataLine.Info) pInfo).getFormats();
                return new StandInSourceLine(mSourceInfos[1], lFormats.length > 0 && lFormats[0].getFrameRate() > 0
                        ? lFormats[0] : new AudioFormat(44100f, 16, 2, true, false));
            }
            throw new IllegalArgumentException("line not supported: " + pInfo);
        }

        // the mixer itself is always open
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type pType) { return false; }
        public Control getControl(Control.Type pType) { throw new IllegalArgumentException("no control " + pType); }
        public void addLineListener(LineListener pListener) { }
        public void removeLineListener(LineListener pListener) { }
    }

    /** A line whose frames are played by the clock, at the format's frame rate, up to limit(). */
    abstract static class StandInLine implements DataLine {
        private final Line.Info mInfo;
        private final FloatControl mGain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") { };
        AudioFormat mFormat;
        volatile boolean mOpen;
        volatile boolean mRunning;
        long mPlayed;       // frames played before the current start
        long mStart;        // System.nanoTime() of the current start

        StandInLine(Line.Info pInfo) {
            mInfo = pInfo;
        }

        /** The frame count at which playing stops for lack of data. */
        abstract long limit();

        synchronized long played() {
            if (!mRunning)
                return mPlayed;
            long lClock = mPlayed + (long) ((System.nanoTime() - mStart) * (double) mFormat.getFrameRate() / 1e9);
            return Math.min(lClock, limit());
        }

        synchronized void opened(AudioFormat pFormat) {
            if (pFormat.getFrameRate() <= 0 || pFormat.getFrameSize() <= 0)
                throw new IllegalArgumentException("unsupported format: " + pFormat);
            mFormat = pFormat;
            mOpen = true;
            mRunning = false;
            mPlayed = 0;
            setOpen(this, true);
        }

        public synchronized void close() {
            if (!mOpen)
                return;
            stop();
            mOpen = false;
            setOpen(this, false);
            report(getClass().getInterfaces()[0].getSimpleName() + ": " + mPlayed + " frames of " + mFormat);
        }

        public synchronized void start() {
            if (mOpen && !isRunning()) {
                mPlayed = played();
                mStart = System.nanoTime();
                mRunning = true;
            }
        }

        public synchronized void stop() {
            mPlayed = played();
            mRunning = false;
        }

        public boolean isRunning() { return mRunning && played() < limit(); }
        public boolean isActive() { return isRunning(); }
        public boolean isOpen() { return mOpen; }
        public AudioFormat getFormat() { return mFormat; }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public long getLongFramePosition() { return played(); }
        public long getMicrosecondPosition() { return mFormat == null ? 0 : (long) (played() * 1e6 / mFormat.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return mInfo; }
        public Control[] getControls() { return new Control[] { mGain }; }
        public boolean isControlSupported(Control.Type pType) { return pType == FloatControl.Type.MASTER_GAIN; }
        /**
         * Listeners are dropped in this stub, so no LineEvent (OPEN, START, STOP, CLOSE) ever
         * reaches them. Java Sound lines send one on each such change, so code that waits for the
         * STOP at the end of a clip gets none here.
         */
        public void addLineListener(LineListener pListener) { }
        public void removeLineListener(LineListener pListener) { }

        public Control getControl(Control.Type pType) {
            if (!isControlSupported(pType))
                throw new IllegalArgumentException("no control " + pType);
            return mGain;
        }

        /** Waits until the frames up to pFrame are played, or the line is stopped or closed. */
        void waitFor(long pFrame) {
            while (mOpen && mRunning && played() < pFrame) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** A clip: its data is played once, loop() more times, or without end. */
    static class StandInClip extends StandInLine implements Clip {
        private byte[] mData;
        private int mPosition;      // frame where the next start begins
        private int mLoops;
        private long mLimit;

        StandInClip(Line.Info pInfo) {
            super(pInfo);
        }

        long limit() { return mLimit; }

        public synchronized void open(AudioFormat pFormat, byte[] pData, int pOffset, int pLength) {
            if (mOpen)
                throw new IllegalStateException("clip already open");
            opened(pFormat);
            mData = java.util.Arrays.copyOfRange(pData, pOffset, pOffset + pLength);
            mPosition = 0;
            mLimit = 0;
        }

        public void open(AudioInputStream pStream) throws IOException {
            ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
            pStream.transferTo(lBytes);
            open(pStream.getFormat(), lBytes.toByteArray(), 0, lBytes.size());
        }

        public synchronized void start() {
            if (mOpen && !isRunning()) {
                stop();
                long lFrames = getFrameLength();
                mLimit = mPlayed + (mLoops == LOOP_CONTINUOUSLY ? Long.MAX_VALUE / 2 : lFrames - mPosition + mLoops * lFrames);
                mLoops = 0;
                super.start();
            }
        }

        public synchronized void stop() {
            if (mRunning && getFrameLength() > 0)
                mPosition = (int) ((mPosition + played() - mPlayed) % getFrameLength());
            super.stop();
        }

        public synchronized void loop(int pCount) {
            mLoops = pCount;
            start();
        }

        public void open() { throw new IllegalArgumentException("a clip opens with its data"); }
        public void drain() { waitFor(limit()); }
        public void flush() { }
        public int getBufferSize() { return mData == null ? 0 : mData.length; }
        public int available() { return 0; }
        public int getFrameLength() { return mData == null ? 0 : mData.length / mFormat.getFrameSize(); }
        public long getMicrosecondLength() { return mData == null ? 0 : (long) (getFrameLength() * 1e6 / mFormat.getFrameRate()); }
        public synchronized void setFramePosition(int pFrame) { mPosition = pFrame; }
        public void setMicrosecondPosition(long pMicroseconds) { setFramePosition((int) (pMicroseconds * mFormat.getFrameRate() / 1e6)); }
        /**
         * The loop points are ignored: loop() here always repeats the whole data from frame 0. A
         * Java Sound Clip repeats only the frames from pStart to pEnd.
         */
        public void setLoopPoints(int pStart, int pEnd) { }
    }

    /** A streamed line: write() blocks while its buffer is full, as a device does. */
    static class StandInSourceLine extends StandInLine implements SourceDataLine {
        private long mWritten;      // frames written since open
        private int mBufferFrames;
        private final AudioFormat mDefaultFormat;

        StandInSourceLine(Line.Info pInfo, AudioFormat pDefaultFormat) {
            super(pInfo);
            mDefaultFormat = pDefaultFormat;
        }

        long limit() { return mWritten; }

        public synchronized void open(AudioFormat pFormat, int pBufferSize) {
            opened(pFormat);
            mWritten = 0;
            mBufferFrames = pBufferSize > 0 ? Math.max(1, pBufferSize / pFormat.getFrameSize()) : (int) pFormat.getFrameRate() / 2;
        }

        public void open(AudioFormat pFormat) { open(pFormat, AudioSystem.NOT_SPECIFIED); }
        public void open() { open(mDefaultFormat); }

        public int write(byte[] pData, int pOffset, int pLength) {
            int lFrameSize = mFormat.getFrameSize();
            // A length that is not a whole number of frames is cut down to whole frames here, for
            // example 5 bytes of 2-byte frames write 4, and a negative length writes 0. A Java
            // Sound SourceDataLine throws IllegalArgumentException for both.
            long lFrames = pLength / lFrameSize;
            long lDone = 0;
            while (lDone < lFrames && mOpen) {
                synchronized (this) {
                    if (mRunning && played() >= mWritten) {
                        // ran dry: the clock starts again from the new data
                        mPlayed = mWritten;
                        mStart = System.nanoTime();
                    }
                    long lFree = Math.min(mBufferFrames - (mWritten - played()), lFrames - lDone);
                    if (lFree > 0) {
                        mWritten += lFree;
                        lDone += lFree;
                        continue;
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie) {
                    break;
                }
            }
            return (int) (lDone * lFrameSize);
        }

        public void drain() { waitFor(mWritten); }
        public synchronized void flush() { mWritten = played(); }
        public int getBufferSize() { return mBufferFrames * mFormat.getFrameSize(); }
        public synchronized int available() { return (int) (mBufferFrames - (mWritten - played())) * mFormat.getFrameSize(); }
    }
}
