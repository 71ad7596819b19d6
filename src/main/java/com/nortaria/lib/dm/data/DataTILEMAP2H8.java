/*
 * Two-byte tile map with an 8-byte header: magic, tileset and size, with no origin pair.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataTILEMAP2H8 extends DataTILEMAP2 {
    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataTILEMAP2H8(MapItem pMapItem, int pEndianMode)   { super(pMapItem, pEndianMode, HEADER_YES);
        // The size words then sit at header offsets 4-7; this layout matches magic 1, which skips
        // the origin pair.
        mHeaderSize = HEADER_SIZE_8;
    }
}
