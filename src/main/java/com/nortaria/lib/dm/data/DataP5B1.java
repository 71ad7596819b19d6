package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Palette of 16-bit words 0BBBBBGGGGGRRRRR (5-bit components), as the SNES holds them.
 */
public class DataP5B1 extends DataPAL {
    public DataP5B1(MapItem pMapItem, int pEndianMode) {
        // Two bytes a colour, each 5-bit component ranging from 0 to 31.
        super(pMapItem, pEndianMode, 2, "5BITS_BGR", 31);
    }
}
