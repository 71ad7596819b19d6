package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;

import java.io.File;

/**
 * MUS1 music: the item's bytes are a standard MIDI file ("MThd" header), kept in mData and
 * exported as a .mid file.
 */
public class DataMUS1 extends DataAdapter {
    public byte[] mData = null;

    public DataMUS1(MapItem pMapItem, int pEndianMode) {
        super(pMapItem, pEndianMode);
    }

    public boolean decode(byte[] pData) {
        // mData is kept even when the check fails, so a .mid file is still listed and written.
        mData = pData;
        // Only the four-byte "MThd" tag is checked; nothing after it is.
        if ((pData == null) || (pData.length < 4) || (pData[0] != 'M') || (pData[1] != 'T')
                || (pData[2] != 'h') || (pData[3] != 'd'))
            return printErrorDecode();
        return true;
    }

    public File[] getExportFileList(String pOutputPath) {
        // Before decode, no file is listed.
        if (mData == null)
            return new File[0];
        File lResult[] = {getExportFile(pOutputPath, ".mid")};
        return lResult;
    }

    public void export(String pOutputPath) {
        DataRAW.toDAT(getExportFile(pOutputPath, ".mid"), mData);
    }
}
