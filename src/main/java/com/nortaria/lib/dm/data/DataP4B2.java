package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Palette of 16-bit words 0x0BGR with 4-bit components.
 */
public class DataP4B2 extends DataPAL {
    public DataP4B2(MapItem pMapItem, int pEndianMode) {
        // Same as DataP4B1 with the red and blue nibbles swapped.
        super(pMapItem, pEndianMode, 2, "4BITS_BGR", 15);
    }
}
