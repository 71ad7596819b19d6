package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

/*_##################################################################################################
    MAP DATAS
##################################################################################################*/

public class DataNew_TILEMAP2 extends DataNew_TILEMAP {
    //========================================================================================================================================
    // CONSTRUCTOR
    //========================================================================================================================================

    public DataNew_TILEMAP2(MapItem pMapItem, int pEndianMode)   { super(pMapItem, pEndianMode, 2, HEADER_NO);
    }
    
    /**
     * Lets header-based subclasses keep two bytes per tile while turning on header parsing.
     */
    protected DataNew_TILEMAP2(MapItem pMapItem, int pEndianMode, boolean pHasHeader)   { super(pMapItem, pEndianMode, 2, pHasHeader);
    }
}
