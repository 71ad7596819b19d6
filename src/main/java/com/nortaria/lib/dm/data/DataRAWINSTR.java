package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The RAWINSTR and RAWINSTR_AMIGA types (instruments of a music). The tree gives no format for
 * them: the item's bytes, kept and exported as DataRAW does.
 */
public class DataRAWINSTR extends DataRAW {
    public DataRAWINSTR(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
