package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * IMG13 (endian mode 2) and IMG14 (endian mode 1) images. Neither the tree nor a certain public
 * fact gives its layout: its bytes are kept and exported as DataRAW1 does.
 */
public class DataIMG13 extends DataRAW1 {
    /**
     * One class serves both types; only the endian mode passed tells them apart.
     */
    public DataIMG13(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
