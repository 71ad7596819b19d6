package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * A palette index item, linked to the images that name it. Neither the tree nor the public facts
 * about the game formats give its layout, so its bytes are kept and exported as DataRAW1 does.
 */
public class DataPALI extends DataRAW1 {
    /**
     * Adds nothing to DataRAW1; all decoding and export are inherited.
     */
    public DataPALI(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
