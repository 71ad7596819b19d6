/*
 * Decodes a resource in a fixed order: readMapFile finds the map, readHeaderFromFile opens the
 * file and stores its item size tables in the map's items, and the map then extracts the items
 * from the stream left just past the header. The map is the state everything shares: the header
 * reader indexes its item list and takes the endian mode from it, so the map must be read first.
 * Decode counters are also kept here, and other code can read and move them during extraction.
 * exportFromMemory writes the items and, when their flags are set, an MD5 list, a resource map and
 * a tilemap CSV.
 */
package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.security.ChecksumMD5;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * A resource read with a map file: the map lists the items, MapItem picks their decoders, and the
 * decoded items are exported to the output directory.
 */
public class MapableResource extends ResourceFile {

    /**
     * The master map, with any sub-maps attached to it. It stays null until readMapFile or
     * setMapFile sets it.
     */
    protected MapFile mMapFile = null;

    /**
     * mDoSPAL and mDoVirtualId are passed to readMapFile by decodeFromNative. mDoMD5, mDoResmap
     * and mDoTilemaps pick the extra files in exportFromMemory. mDoRaw is only kept for getDoRaw.
     */
    protected boolean mDoSPAL = false;
    protected boolean mDoVirtualId = false;
    protected boolean mDoRaw = false;
    protected boolean mDoResmap = false;
    protected boolean mDoTilemaps = false;
    protected boolean mDoMD5 = false;

    protected Document mExternalStrings = null;
    protected String mExternalStringsPath = null;

    // decode state shared by the items while they are read
    protected int mDecodeBank = 0;
    protected int mDecodeBankOffset = 0;
    protected int mDecodeCounter = 0;
    /**
     * Set by readHeaderFromFile to the number of bytes the header took, measured as the drop in
     * available().
     */
    protected int mOffsetCurrent = 0;

    public MapableResource(String pFullPath) {
        this(pFullPath, null);
    }

    public MapableResource(String pFullPath, File pOutputDirectory) {
        super(pFullPath, pOutputDirectory);
    }

    @Override
    public boolean decodeFromNative(HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
        // Resets the shared decode state, so decoding the same object again starts from bank 0 and
        // counter 0.
        mDecodeBank = mDecodeBankOffset = mDecodeCounter = 0;
        // The map is read before the header, because the header sizes are stored in the map's
        // items and the endian mode comes from the map.
        readMapFile(mDoSPAL, mDoVirtualId);
        InputStream lStream = readHeaderFromFile();
        // A resource that cannot be opened fails the decode. A missing map does not, because
        // readMapFile then keeps an empty one.
        if (lStream == null)
            return false;
        // The items are read from the same stream right after the header, so nothing may read from
        // it in between.
        readItemFromFile(lStream, pIdAndPoolMapping, pResourcesPool);
        try {
            lStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean exportFromMemory(HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
        // Nothing is written unless the base export succeeds and a map exists.
        if (!super.exportFromMemory(pIdAndPoolMapping, pResourcesPool) || mMapFile == null)
            return false;
        export(mOutputDirectory);
        // The extra files have fixed names inside the output directory.
        String lDirectory = mOutputDirectory.getPath() + File.separator;
        if (mDoMD5)
            mMapFile.writeMD5(lDirectory + "__md5.txt");
        if (mDoResmap)
            mMapFile.writeRM(lDirectory + "__resmap.xml");
        if (mDoTilemaps)
            mMapFile.writeTilemapCsv(lDirectory + "__tilemaps.csv");
        return true;
    }

    public void export(File pOutputDirectory) {
        mMapFile.export(pOutputDirectory);
    }

    /**
     * Reads the map found for this resource: the first map is the master, the others are its
     * sub-maps. Without a map an empty one with the resource's format is kept.
     */
    public void readMapFile(boolean pBuildSecondaryPalette, boolean pBuildVirtualId) {
        // This is a static field, so the setting applies to every MapFile, not only to the maps of
        // this resource.
        MapFile.mDoSPAL = pBuildSecondaryPalette;
        InputStream lStream = getMapFileStream(mFullPath, mUserMap, getFormat(), getMD5());
        // With no map, an empty MapFile of the resource's format is kept. getEndianMode then reads
        // from it, and putItemProperty's bound check drops every header size.
        if (lStream == null) {
            mMapFile = new MapFile("", null);
            mMapFile.setFormat(getFormat());
            mMapFile.buildVirtualId(pBuildVirtualId);
            mMapFile.setResourceFile(this);
            return;
        }
        Vector lMapFiles = MapFile.readMapFiles(lStream, pBuildVirtualId);
        try {
            lStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Cleared so that the first map in the list becomes the master. If the list is empty,
        // mMapFile stays null.
        mMapFile = null;
        Iterator it = lMapFiles.iterator();
        while (it.hasNext()) {
            MapFile lMapFile = (MapFile) it.next();
            // The virtual id flag is not applied here; it was already passed to readMapFiles.
            lMapFile.buildSecondaryPalette(pBuildSecondaryPalette);
            lMapFile.setResourceFile(this);
            if (mMapFile == null)
                mMapFile = lMapFile;
            else
                mMapFile.addSubMapFiles(lMapFile);
        }
    }

    /**
     * Opens the resource and reads the item count and size tables of the formats that have them;
     * returns the stream positioned on the first item, or null.
     */
    public InputStream readHeaderFromFile() {
        ArchiveInputStream lArchive = ArchiveInputStream.getArchiveInputStream(mFullPath);
        if (lArchive == null) {
            System.err.println("ERROR: impossible to open '" + mFullPath + "'.");
            return null;
        }
        CustomPushBackInputStream lStream = new CustomPushBackInputStream(lArchive, 6);
        String lFormat = getFormat();
        try {
            // The byte count before the header is read; the count after it gives the header
            // length.
            int lAvailable = lStream.available();
            boolean lDMCSB1 = lFormat.equalsIgnoreCase(FORMAT_MAP_DMCSB1);
            boolean lDMCSB2 = lFormat.equalsIgnoreCase(FORMAT_MAP_DMCSB2);
            boolean lDMII = lFormat.equalsIgnoreCase(FORMAT_MAP_DMII);
            // Other formats read no header: the stream is returned at its start and mOffsetCurrent
            // becomes 0.
            if (lDMCSB1 || lDMCSB2 || lDMII) {
                int lEndianMode = getEndianMode();
                // DMCSB2 and DMII open with a signature word, which is read and discarded.
                if (lDMCSB2 || lDMII)
                    Windows.readWordAsByte(lStream, lEndianMode); // signature
                int lItems = Windows.readWord(lStream, lEndianMode);
                if (lDMII) {
                    // the first size is a double word, the others words; one size serves both
                    for (int i = 0; i < lItems; i++) {
                        String lSize = String.valueOf(i == 0 ? Windows.readDWord(lStream, lEndianMode) : Windows.readWord(lStream, lEndianMode));
                        putItemProperty(i, "COMPRESSEDSIZE", lSize);
                        putItemProperty(i, "SIZE", lSize);
                    }
                } else {
                    // Two whole tables follow one another: first every compressed size, then every
                    // plain size, each in item order.
                    for (int i = 0; i < lItems; i++)
                        putItemProperty(i, "COMPRESSEDSIZE", String.valueOf(Windows.readWord(lStream, lEndianMode)));
                    for (int i = 0; i < lItems; i++)
                        putItemProperty(i, "SIZE", String.valueOf(Windows.readWord(lStream, lEndianMode)));
                }
                // DMCSB2 adds two attribute words per item. They are read for every item so the
                // stream stays in step, but they are set only on items the map lists.
                if (lDMCSB2) {
                    for (int i = 0; i < lItems; i++) {
                        byte[] lWord1 = Windows.readWordAsByte(lStream, lEndianMode);
                        byte[] lWord2 = Windows.readWordAsByte(lStream, lEndianMode);
                        if (i < mMapFile.mItems.size())
                            ((MapItem) mMapFile.mItems.get(i)).setAttributes(lWord1, lWord2);
                    }
                }
            }
            // For example, DMCSB1 with 3 items and two-byte words gives 2 + 3*2 + 3*2 = 14.
            mOffsetCurrent = lAvailable - lStream.available();
            return lStream;
        } catch (IOException ioe) {
            // Returning null makes decodeFromNative report failure.
            System.err.println("ERROR: impossible to read the header of '" + mFullPath + "': " + ioe.getMessage());
            return null;
        }
    }

    /**
     * Values for indexes past the map's item list are dropped. An item's properties map is created
     * the first time it is needed.
     */
    private void putItemProperty(int pIndex, String pKey, String pValue) {
        if (pIndex < mMapFile.mItems.size()) {
            MapItem lItem = (MapItem) mMapFile.mItems.get(pIndex);
            if (lItem.mProperties == null)
                lItem.mProperties = new HashMap();
            lItem.mProperties.put(pKey, pValue);
        }
    }

    /**
     * Without a map, nothing is read and the stream stays where it was.
     */
    public void readItemFromFile(InputStream pStream, HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
        if (mMapFile != null)
            mMapFile.extractItemsFromResource(pStream, pIdAndPoolMapping, pResourcesPool);
    }

    public void readItemFromFile(InputStream pStream, HashMap pIdAndPoolMapping, HashMap pResourcesPool, int pMapItemStart, int pMapLength) {
        if (mMapFile != null)
            mMapFile.extractItemsFromResource(pStream, pIdAndPoolMapping, pResourcesPool, pMapItemStart, pMapLength);
    }

    /**
     * Also keeps a map file reading this stream: the windows ask it for the external resource ids
     * before decoding, which reads the map again.
     */
    public InputStream getMapFileStream(String pFormat) {
        InputStream lStream = getMapFileStream(mFullPath, mUserMap, pFormat, getMD5());
        // Replaces any map read before. The same stream goes to the caller, so the caller and this
        // map read from one stream.
        mMapFile = new MapFile("", lStream);
        return lStream;
    }

    public String getMapFileMD5(InputStream pStream) throws IOException {
        return ChecksumMD5.digest(pStream);
    }

    /**
     * The XML of every item of the master map.
     */
    public String toXMLString(String pOutputPath) {
        StringBuilder lResult = new StringBuilder();
        if (mMapFile != null) {
            Iterator it = mMapFile.mItems.iterator();
            while (it.hasNext()) {
                MapItem lItem = (MapItem) it.next();
                // Only items of the master map whose data is a DataAdapter are written, each
                // followed by CRLF.
                if (lItem.mItemData instanceof DataAdapter)
                    lResult.append(((DataAdapter) lItem.mItemData).getAsXML(pOutputPath)).append("\r\n");
            }
        }
        return lResult.toString();
    }

    public boolean toXML(File pOutputFile, String pOutputPath) {
        try {
            FileWriter out = new FileWriter(pOutputFile);
            // Only the file name, without its directory, goes into the resource attribute.
            out.write("<resource file=\"" + new File(mFullPath).getName() + "\">\r\n");
            out.write(toXMLString(pOutputPath));
            out.write("</resource>\r\n");
            out.close();
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
    }

    public File getExportFileXML(String pOutputPath) {
        // For example, resource path a/GRAPHICS.DAT with output path out gives
        // out/_GRAPHICS.DAT.xml before fixFilePath is applied.
        return DataAdapter.fixFilePath(new File(pOutputPath + File.separator + "_" + new File(mFullPath).getName() + ".xml"));
    }

    public int getEndianMode() {
        // With no map, the endian mode is 1.
        return (mMapFile != null) ? mMapFile.getEndianMode() : 1;
    }

    public MapFile getMapFile() {
        return mMapFile;
    }

    public void setMapFile(MapFile pMapFile) {
        mMapFile = pMapFile;
        // Links the map back to this resource, as readMapFile does for each map it reads.
        if (pMapFile != null)
            pMapFile.setResourceFile(this);
    }

    public MapItem getMapItem(int pIndex) {
        // A missing map or an index out of range gives null rather than an exception.
        if (mMapFile == null || pIndex < 0 || pIndex >= mMapFile.mItems.size())
            return null;
        return (MapItem) mMapFile.mItems.get(pIndex);
    }

    public String getUserMap() {
        return mUserMap;
    }

    public void setUserMap(String pUserMap) {
        // An empty user map is stored as null, so it counts as no user map.
        mUserMap = (pUserMap != null && pUserMap.length() > 0) ? pUserMap : null;
    }

    public boolean getDoRaw() {
        return mDoRaw;
    }

    public void setDoRaw(boolean pDoRaw) {
        mDoRaw = pDoRaw;
    }

    public boolean getDoResmap() {
        return mDoResmap;
    }

    public void setDoResmap(boolean pDoResmap) {
        mDoResmap = pDoResmap;
    }

    public boolean getDoTilemaps() {
        return mDoTilemaps;
    }

    public void setDoTilemaps(boolean pDoTilemaps) {
        mDoTilemaps = pDoTilemaps;
    }

    public void setDoMD5(boolean pDoMD5) {
        mDoMD5 = pDoMD5;
    }

    public void setDoVirtualId(boolean pDoVirtualId) {
        mDoVirtualId = pDoVirtualId;
    }

    public Document getExternalStrings() {
        return mExternalStrings;
    }

    public void setExternalStrings(Document pExternalStrings) {
        mExternalStrings = pExternalStrings;
    }

    public String getExternalStringsPath() {
        return mExternalStringsPath;
    }

    public void setExternalStringsPath(String pExternalStringsPath) {
        mExternalStringsPath = pExternalStringsPath;
    }

    /**
     * The bank, bank offset and counter are reset only by decodeFromNative; these accessors let
     * other code read and move them while items are decoded.
     */
    public int getDecodeBank() {
        return mDecodeBank;
    }

    public void setDecodeBank(int pDecodeBank) {
        mDecodeBank = pDecodeBank;
    }

    public int getDecodeBankOffset() {
        return mDecodeBankOffset;
    }

    public void setDecodeBankOffset(int pDecodeBankOffset) {
        mDecodeBankOffset = pDecodeBankOffset;
    }

    public int getDecodeCounter() {
        return mDecodeCounter;
    }

    public void setDecodeCounter(int pDecodeCounter) {
        mDecodeCounter = pDecodeCounter;
    }

    public int getOffsetCurrent() {
        return mOffsetCurrent;
    }

    public void setOffsetCurrent(int pOffsetCurrent) {
        mOffsetCurrent = pOffsetCurrent;
    }
}
