package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/**
 * The TXT3 type. The tree gives it no more than DataTXT's form: strings that end with a 0 byte
 * (one string when the item comes without a size).
 */
public class DataTXT3 extends DataTXT {
    /**
     * This behaves like DataTXT, with mLines left at 1.
     */
    public DataTXT3(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }
}
