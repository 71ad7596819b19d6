package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Palette of 16-bit words 0RRRRRGGGGGBBBBB (5-bit components).
 */
public class DataP5B2 extends DataPAL {
    /**
     * Two bytes a colour in three 5-bit fields; components run 0..31, scaled to 0..255.
     */
    public DataP5B2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode, 2, "5BITS", 31);
    }
}
