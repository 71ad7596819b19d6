package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * A palette selection item, linked to the images that name it. Neither the tree nor the public
 * facts about the game formats give its layout, so its bytes are kept and exported as DataRAW1
 * does.
 */
public class DataPALSEL extends DataRAW1 {
    /**
     * Adds nothing to DataRAW1: decode, export and file list are inherited unchanged.
     */
    public DataPALSEL(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
