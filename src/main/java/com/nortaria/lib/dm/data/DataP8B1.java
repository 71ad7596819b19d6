package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Palette of 3 bytes a colour: R, G, B.
 */
public class DataP8B1 extends DataPAL {
    /**
     * One byte a component with a maximum of 255, so scaling leaves the values unchanged.
     */
    public DataP8B1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode, 3, "8BITS", 255);
    }
}
