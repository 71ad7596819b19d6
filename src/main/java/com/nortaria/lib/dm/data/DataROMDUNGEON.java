package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The ROMDUNGEON type, a dungeon in a ROM. The tree gives no format for it: the item's bytes,
 * kept and exported as DataRAW does.
 */
public class DataROMDUNGEON extends DataRAW {
    public DataROMDUNGEON(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
