package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The ROMDATA type, data in a ROM, and the parent of the ROM image decoders: the item's bytes,
 * read (through GH) and kept as DataRAW does. GD names the DataSNES558 table that the image
 * decoders take their sizes from.
 */
public class DataROMDATA extends DataRAW {
    public DataROMDATA(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
