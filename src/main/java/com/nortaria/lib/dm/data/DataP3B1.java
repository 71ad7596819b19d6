package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Palette of 16-bit words 0x0RGB with 3-bit components (0 to 7), as the Atari ST holds them;
 * sized by the item (SIZE), as the COLORS property is not one of its own.
 */
public class DataP3B1 extends DataPAL {
    public DataP3B1(MapItem pMapItem, int pEndianMode) {
        // The 0x0RGB nibble layout is shared with DataP4B1; only the top component value differs,
        // 7 rather than 15.
        super(pMapItem, pEndianMode, 2, "4BITS", 7);
    }
}
