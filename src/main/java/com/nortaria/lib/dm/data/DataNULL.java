package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.File;
import java.io.InputStream;

/**
 * The NULL type: a place in the map that holds nothing to export. It reads no bytes, unless its GH
 * names a graphics header, whose entry it then reads past as DataRAW does.
 */
public class DataNULL extends DataRAW {
    public DataNULL(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public byte[] decode(InputStream pStream) {
        // With a graphics header, its entry is read past as DataRAW reads it.
        if (mGH != null)
            return super.decode(pStream);
        // An empty array rather than null, so the decode counts as successful with no bytes.
        return new byte[0];
    }

    public void export(String pOutputPath) {
    }

    public File[] getExportFileList(String pOutputPath) {
        return new File[0];
    }
}
