package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The TXTS type: DataTXT's strings in a ROM. With a GH property the item is read as DataRAW reads
 * it (its length from the graphics header, following the bank rules); otherwise one string.
 */
public class DataTXTS extends DataTXT {
    public DataROMGH mGH = null;

    public DataTXTS(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles) {
        // The GH item is chosen once, before the superclass selection runs. A value that is
        // already set is kept.
        if (mGH == null)
            mGH = DataRAW.selectGH(this, pItems, pSubMapFiles);
        super.selectUsedDatasForDecode(pItems, pSubMapFiles);
    }

    public byte[] decode(InputStream pStream) {
        // Without a GH item, reading stops after the mLines-th 0 byte, as it does in DataTXT.
        if (mGH == null)
            return super.decode(pStream);
        return DataRAW.decodeInBank(this, mGH, pStream);
    }
}
