package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The BackgroundDecorationFloor section of a CSBwin graphics file. Neither the tree nor a certain
 * public fact gives its layout: its bytes are kept and exported as DataRAW1 does.
 */
public class DataCW_BGDDECFLOOR extends DataRAW1 {
    /**
     * Forwards its arguments to DataRAW1 unchanged; the section's bytes are not interpreted.
     */
    public DataCW_BGDDECFLOOR(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
