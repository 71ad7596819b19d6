package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * Palette of 16-bit words 0RRRRRGGGGGBBBBB (5-bit components) sized by the item (SIZE), as the
 * COLORS property is not one of its own: CsbGraphics gives this type to the overlay palettes of a
 * CSBGRAPHICS file.
 */
public class DataP5B3 extends DataPAL {
    /**
     * Same defaults as DataP5B2; without COLORS, decode reads SIZE bytes and counts the colours
     * from them.
     */
    public DataP5B3(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode, 2, "5BITS", 31);
    }
}
