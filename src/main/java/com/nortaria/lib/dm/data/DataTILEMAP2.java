/*
 * Two-byte-per-cell tile map whose 16-bit entries are unpacked by DataTILEMAP.decode(byte[]); the
 * public constructor builds it without a header.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataTILEMAP2 extends DataTILEMAP {
    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataTILEMAP2(MapItem pMapItem, int pEndianMode)   { super(pMapItem, pEndianMode, 2, HEADER_NO);
    }
    
    /**
     * Lets subclasses choose whether a header comes before the entries; they then set mHeaderSize.
     */
    protected DataTILEMAP2(MapItem pMapItem, int pEndianMode, boolean pHasHeader)   { super(pMapItem, pEndianMode, 2, pHasHeader);
    }
}
