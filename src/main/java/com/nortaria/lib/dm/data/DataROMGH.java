package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

/**
 * The ROMGH type, the graphics header of a ROM: the lengths of the items that the map reads after
 * it with a GH property naming it, one 16-bit word each in the map's endian mode (an item never
 * crosses a 32 KB bank), in the order of the decode counter. Its bytes are also kept and exported
 * as DataRAW does.
 */
public class DataROMGH extends DataRAW {
    public int[] mLengths = null;

    public DataROMGH(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public boolean decode(byte[] pData) {
        // An odd trailing byte is ignored: 7 bytes give 3 lengths.
        mLengths = new int[pData.length / 2];
        for (int i = 0; i < mLengths.length; i++)
            mLengths[i] = Bytes.bytesToInt(pData[i * 2], pData[i * 2 + 1], mEndianMode);
        return true;
    }

    /**
     * The length at pIndex, or -1 outside the table.
     */
    public int getLength(int pIndex) {
        // Also -1 before decode has run; decodeInBank treats any negative length as missing.
        if ((mLengths == null) || (pIndex < 0) || (pIndex >= mLengths.length))
            return -1;
        return mLengths[pIndex];
    }
}
