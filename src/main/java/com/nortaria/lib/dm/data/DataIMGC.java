package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * IMG7 (endian mode 2) and IMG8 (endian mode 1) images. Neither the tree nor a certain public fact
 * gives its layout: its bytes are kept and exported as DataRAW1 does.
 */
public class DataIMGC extends DataRAW1 {
    public DataIMGC(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // Endian mode 2 is named IMG7, any other mode IMG8.
        mDataType = (pEndianMode == 2) ? "IMG7" : "IMG8";
    }
}
