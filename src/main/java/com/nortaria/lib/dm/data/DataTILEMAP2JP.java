/*
 * Tile map of Japanese text: a zero-terminated string of 16-bit entries, each naming a kanji (2x2
 * cells) or a kana (two stacked cells) in one of the joined tile sets.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataTILEMAP2JP extends DataTILEMAP2 {
    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataTILEMAP2JP(MapItem pMapItem, int pEndianMode)   { super(pMapItem, pEndianMode);
        mNeedJapaneseTiles = true;

        String lTilemapHeightStr = getProperty("HEIGHT");
        // Without a HEIGHT property the map has two rows: the upper for glyphs and the lower for
        // their bottom halves.
        if ((lTilemapHeightStr == null) || (lTilemapHeightStr.length() <= 0))   mTilemapHeight = 2;

        String lTilemapWidthStr = getProperty("WIDTH");
        // A width of 0 makes decode(InputStream) read up to the 0x0000 pair rather than a fixed
        // size.
        if ((lTilemapWidthStr == null) || (lTilemapWidthStr.length() <= 0))   mTilemapWidth = 0;   //will be set automatically in decode()
    }
}
