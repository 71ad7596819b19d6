package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND4 sound: a 16-bit byte count N in the item's byte order, then N bytes of 4-bit OKI ADPCM
 * (MSM6258 / Dialogic kind), two samples a byte, low nibble first. Its usual rate (SPR4, 5208 Hz)
 * and SND6's (SPR6, 7812 Hz) are rates of the OKI MSM6258 ADPCM chip; ADPCM output is signed by
 * construction, which is why animations accept it without the sign test. Played at SPR, by default
 * the SPR4 rate.
 */
public class DataSND4 extends DataSND1 {
    /**
     * 49 entries, so lStepIndex is clamped to 0..48.
     */
    private static final int STEPS[] = {
        16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
        130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658,
        724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552};
    /**
     * Indexed by the three magnitude bits: codes 0-3 lower the step index by 1, codes 4-7 raise
     * it.
     */
    private static final int STEP_INDEX_CHANGES[] = {-1, -1, -1, -1, 2, 4, 6, 8};

    public DataSND4(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mSampleRate = getSampleRate("SPR4");
    }

    public boolean decode(byte[] pData) {
        // The parent drops the 16-bit count and keeps exactly the N announced bytes.
        if (!super.decode(pData))
            return false;
        mSamples = decodeADPCM(mSamples);
        return true;
    }

    /**
     * Expands OKI ADPCM nibbles (low nibble of each byte first) into unsigned 8-bit samples, from
     * the 12-bit signal the chip produces.
     */
    static byte[] decodeADPCM(byte[] pData) {
        byte lSamples[] = new byte[pData.length * 2];
        int lSignal = 0;
        // Signal and step index start at zero for each item.
        int lStepIndex = 0;
        for (int i = 0; i < lSamples.length; i++) {
            int lNibble = (i % 2 == 0) ? (pData[i / 2] & 0x0F) : ((pData[i / 2] >> 4) & 0x0F);
            int lStep = STEPS[lStepIndex];
            // Example: step 16 and nibble 5 give 2 + 4 + 16 = 22.
            int lDelta = lStep / 8;
            if ((lNibble & 1) != 0)
                lDelta += lStep / 4;
            if ((lNibble & 2) != 0)
                lDelta += lStep / 2;
            if ((lNibble & 4) != 0)
                lDelta += lStep;
            if ((lNibble & 8) != 0)
                lDelta = -lDelta;
            lSignal = Math.max(-2048, Math.min(2047, lSignal + lDelta));
            lStepIndex = Math.max(0, Math.min(STEPS.length - 1, lStepIndex + STEP_INDEX_CHANGES[lNibble & 7]));
            // Example: -2048 gives 0 and 2047 gives 255.
            lSamples[i] = (byte) ((lSignal >> 4) + 128);
        }
        return lSamples;
    }
}
