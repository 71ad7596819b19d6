package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapFileProperty;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Base of the sampled sounds: 8-bit unsigned mono samples played at mSampleRate, exported as a WAV
 * file. The rate is the SPR property (a map-level SNDx.SPR reaches the item as its SPR); without
 * one, the rate of the SPR1 shortcut. Here the samples are the item's bytes as they are; the
 * subclasses decode their own layouts.
 */
public class DataSND extends DataAdapter {
    /**
     * Null means nothing to export: exportAsWAVBytes returns null and getExportFileList an empty
     * array.
     */
    public byte[] mSamples = null;
    public int mSampleRate = 0;

    public DataSND(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mSampleRate = getSampleRate("SPR1");
    }

    /**
     * The SPR property, or else the rate that the shortcut pShortcut (SPR1..SPR6) stands for.
     */
    protected int getSampleRate(String pShortcut) {
        // The spec's second field after the separator must parse as an int, or parseInt throws
        // NumberFormatException.
        String lShortcut[] = MapFileProperty.getPropertyShortcutSpec(pShortcut)
                .split(MapFileProperty.SPEC_SHORTCUT_KV_SEPARATOR);
        return getPropertyAsInt("SPR", Integer.parseInt(lShortcut[1]));
    }

    public boolean decode(byte[] pData) {
        // The array itself is kept, so later changes to pData show in mSamples.
        mSamples = pData;
        return mSamples != null;
    }

    /**
     * Tells whether 8-bit samples read as unsigned are centred on 128, as unsigned sounds are:
     * their distance to 128 is then no larger than their distance to 0 when read as signed.
     * Signed data read as unsigned gathers near 0 and 255 and fails the test.
     */
    public static boolean isSoundDataSignOk(byte[] pSamples) {
        // Longs hold the sums: each byte adds up to 128, so an int could wrap past about 16.7
        // million bytes.
        long lUnsignedDistance = 0;
        long lSignedDistance = 0;
        for (int i = 0; i < pSamples.length; i++) {
            lUnsignedDistance += Math.abs((pSamples[i] & 0xFF) - 128);
            lSignedDistance += Math.abs(pSamples[i]);
        }
        // A tie, including an empty array, counts as unsigned.
        return lUnsignedDistance <= lSignedDistance;
    }

    /**
     * A RIFF/WAVE file: 44-byte PCM header (mono, 8 bits, mSampleRate), then the samples, padded
     * to an even length as RIFF chunks are. Null when there are no samples.
     */
    public ByteArrayOutputStream exportAsWAVBytes() {
        if (mSamples == null)
            return null;
        // Example: 11 samples give a pad of 1, a RIFF size of 36 + 11 + 1 = 48 and a data size of
        // 11.
        int lPad = mSamples.length % 2;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeChars(baos, "RIFF");
        writeInt(baos, 36 + mSamples.length + lPad, 4);
        writeChars(baos, "WAVEfmt ");
        writeInt(baos, 16, 4);
        writeInt(baos, 1, 2); // PCM
        writeInt(baos, 1, 2); // channels
        writeInt(baos, mSampleRate, 4);
        writeInt(baos, mSampleRate, 4); // bytes per second
        writeInt(baos, 1, 2); // block align
        writeInt(baos, 8, 2); // bits per sample
        writeChars(baos, "data");
        writeInt(baos, mSamples.length, 4);
        baos.write(mSamples, 0, mSamples.length);
        if (lPad > 0)
            baos.write(0);
        return baos;
    }

    private static void writeChars(ByteArrayOutputStream pStream, String pChars) {
        // Only the low 8 bits of each char are written, so tags must be ASCII.
        for (int i = 0; i < pChars.length(); i++)
            pStream.write(pChars.charAt(i));
    }

    /**
     * Little endian, as RIFF values are.
     */
    private static void writeInt(ByteArrayOutputStream pStream, int pValue, int pSize) {
        // Example: 8000 with size 4 gives bytes 40 1F 00 00.
        for (int i = 0; i < pSize; i++)
            pStream.write(pValue >>> (8 * i));
    }

    public File[] getExportFileList(String pOutputPath) {
        if (mSamples == null)
            return new File[0];
        File lResult[] = {getExportFile(pOutputPath, ".wav")};
        return lResult;
    }

    public void export(String pOutputPath) {
        ByteArrayOutputStream lWAV = exportAsWAVBytes();
        if (lWAV != null)
            DataRAW.toDAT(getExportFile(pOutputPath, ".wav"), lWAV.toByteArray());
    }
}
