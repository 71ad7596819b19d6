package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The BackgroundsDefinition section of a CSBwin graphics file (a Backgrounds section of id 1).
 * Neither the tree nor a certain public fact gives its layout: its bytes are kept and exported as
 * DataRAW1 does.
 */
public class DataCW_BGDDEF extends DataRAW1 {
    /**
     * Id 1 is not checked here; the arguments go to DataRAW1 unchanged.
     */
    public DataCW_BGDDEF(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
