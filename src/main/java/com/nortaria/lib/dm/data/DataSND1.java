package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * SND1 sound: a 16-bit sample count N in the item's byte order, then N unsigned 8-bit samples.
 * The count is what lets the item size itself in a stream; nothing in the tree tells more of the
 * layout. Played at SPR, by default the SPR1 rate.
 */
public class DataSND1 extends DataSND {
    public static final int HEADER_SIZE = 2;

    public DataSND1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    /**
     * Reads the count and the samples it announces; null when the stream ends first.
     */
    public byte[] decode(InputStream pStream) {
        try {
            byte lHeader[] = new byte[HEADER_SIZE];
            // readNBytes returns fewer bytes only when the stream ends, so a short count means a
            // truncated item.
            if (pStream.readNBytes(lHeader, 0, HEADER_SIZE) < HEADER_SIZE)
                return null;
            int lCount = Bytes.bytesToInt(lHeader[0], lHeader[1], mEndianMode);
            // The count stays at the front so decode(byte[]) can read it again from the same
            // bytes.
            byte lResult[] = new byte[HEADER_SIZE + lCount];
            System.arraycopy(lHeader, 0, lResult, 0, HEADER_SIZE);
            if (pStream.readNBytes(lResult, HEADER_SIZE, lCount) < lCount)
                return null;
            return lResult;
        } catch (IOException ioe) {
            return null;
        }
    }

    public boolean decode(byte[] pData) {
        mSamples = null;
        if ((pData == null) || (pData.length < HEADER_SIZE))
            return printErrorDecode();
        int lCount = Bytes.bytesToInt(pData[0], pData[1], mEndianMode);
        // Bytes after the announced samples are ignored; fewer than announced fail.
        if (lCount > pData.length - HEADER_SIZE)
            return printErrorDecode();
        mSamples = new byte[lCount];
        System.arraycopy(pData, HEADER_SIZE, mSamples, 0, lCount);
        return true;
    }
}
