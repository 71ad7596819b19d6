/*
 * Two-byte tile map with a 12-byte header, whose magic, tileset, origin and size decode(byte[])
 * reads before the entries.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataTILEMAP2H extends DataTILEMAP2 {
    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataTILEMAP2H(MapItem pMapItem, int pEndianMode)   { super(pMapItem, pEndianMode, HEADER_YES);
        // decode(InputStream) reads exactly this many header bytes and takes the sizes from the
        // last four.
        mHeaderSize = HEADER_SIZE_12;
    }
}
