/*
 * Declares the methods every decoded map item offers. It has two decode forms: a stream with its
 * size, compressed size and the id and resource pool maps, or a byte array. It has three
 * selectUsedDatas passes over the item list, the sub-map files and the same maps, and export to an
 * output path together with its file list. It also gives accessors for bytes, MD5s, offset and
 * properties, and links to sub-datas and one super-data.
 */
package com.nortaria.lib.dm.data;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A decoded map item, as the map file and the resources see it. Every decoder implements it
 * through DataAdapter.
 */
public interface Data {
    boolean decode(InputStream pStream, int pSize, int pCompressedSize, HashMap pIdAndPoolMapping,
                   HashMap pResourcesPool);

    boolean decode(byte[] pData);

    void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping,
                                  HashMap pResourcesPool);

    void selectUsedDatasForDecodeAgain(ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping,
                                       HashMap pResourcesPool);

    void selectUsedDatasForExport(ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping,
                                  HashMap pResourcesPool);

    void export(String pOutputPath);

    File[] getExportFileList(String pOutputPath);

    String getItemIndex();

    String getMD5();

    String getMD5Uncompressed();

    byte[] getBytes();

    byte[] getBytesUncompressed();

    int getBytesSkipped();

    int getOffset();

    String getProperty(String pKey);

    boolean getDecodeAgain();

    void addSubData(Data pData);

    void addSuperData(Data pData);

    Vector getSubDatas();

    Data getSuperData();

    String getShortText();
}
