/*
 * Variant of DataTILEMAP1 whose constructor only adds mNeedDoubledTiles.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataTILEMAP1D extends DataTILEMAP1 {
    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataTILEMAP1D(MapItem pMapItem, int pEndianMode)   { super(pMapItem, pEndianMode);
        // In the one-byte path of decode(byte[]), this flag makes each byte write tiles 2n and
        // 2n+1 into a cell and the cell below, so half as many bytes are read.
        mNeedDoubledTiles = true;
    }
}
