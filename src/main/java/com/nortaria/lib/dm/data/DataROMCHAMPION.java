package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The ROMCHAMPION type, champions in a ROM. The tree gives no format for it: the item's bytes,
 * kept and exported as DataRAW does.
 */
public class DataROMCHAMPION extends DataRAW {
    public DataROMCHAMPION(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
