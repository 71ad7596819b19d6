package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * SND7 and SNDA sounds: nothing in the tree gives their layout, so the item's bytes are kept as
 * unsigned 8-bit samples, played at SPR (by default the SPR1 rate). The second constructor
 * argument (1 for SND7, 2 for SNDA) is kept as the endian mode; single bytes do not depend on it.
 */
public class DataSND7 extends DataSND {
    public DataSND7(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        mDataType = "SND7";
    }
}
