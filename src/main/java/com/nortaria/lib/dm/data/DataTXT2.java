package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The TXT2 type: DataTXT's strings, LINES of them when the item comes without a size.
 */
public class DataTXT2 extends DataTXT {
    public DataTXT2(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
        // Without a LINES property, a sizeless read still takes one string.
        mLines = getPropertyAsInt("LINES", mLines);
    }
}
