/*
 * Decodes single map items of a resource and is the base for the type-specific decoders. The final
 * decode(InputStream, …) peeks at a six-byte header, picks a decompression method, reads the
 * item's raw bytes, inflates them when needed and hands the result to the subclass's
 * decode(byte[]). Bank, bank offset, decode counter and read offset all live on the parent map
 * file's resource file, so every item of that resource advances the same counters as it is
 * decoded. Cross references between items go through getDataFromId, which searches the map file's
 * items, then its sub map files, then external resources. A reference to an item not decoded yet
 * raises TO_BE_DECODED_AGAIN and marks the referring item to be decoded again.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.io.compression.LZW;
import com.nortaria.lib.common.io.compression.LZW0A82;
import com.nortaria.lib.common.io.compression.OVL;
import com.nortaria.lib.common.io.compression.SNES_H03;
import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.security.ChecksumMD5;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.DataException;
import com.nortaria.lib.common.utils.MyString;
import com.nortaria.lib.common.utils.Variable;
import com.nortaria.lib.common.xml.XMLUtils;
import com.nortaria.lib.dm.InternalDB;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.animation.DataAnimation;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import db.ResourceAnchor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class DataAdapter implements Data {
    /**
     * Compiled once and shared by every lookup; group 1 is the external resource id and group 2
     * the id inside it, so "[ext]42" gives "ext" and "42".
     */
    private static final Pattern mPattern1;

    static {
        // Matches ids of the form "[externalResourceId]realId"
        mPattern1 = Pattern.compile("\\[(.+)\\](.+)");
    }

    /**
     * Compression method names, compared case-insensitively with the format default and the COMP
     * property inside decode; SNES0 is read through the uncompressed branch.
     */
    public static final String COMP_LZW = "LZW";
    public static final String COMP_NONE = "NONE";
    public static final String COMP_OVL = "OVL";
    public static final String COMP_SNES0 = "SNES0";
    public static final String COMP_SNES1 = "SNES1";
    public static final String COMP_SNES2 = "SNES2";
    public static final String COMP_SNES3 = "SNES3";
    /**
     * Type name taken from the concrete class, for example "TXT" for DataTXT or "DUNGEON" for
     * DataDUNGEON.
     */
    public String mDataType;

    /**
     * Every field is first set to its default, then the map item and endian mode are stored, so a
     * new data starts with no bytes, no links, no parent and a source length of -1.
     */
    public DataAdapter(MapItem pMapItem, int pEndianMode) {
        super();

        // the type decoded as: the class name without "Data" ("Adapter" for this class)
        this.mDataType = getClass().getSimpleName().substring("Data".length());
        this.mMapItem = null;
        this.mEndianMode = 1;
        this.mLinkedDatas = null;
        this.mSubDatas = null;
        this.mSuperData = null;
        this.mBytesMD5 = "";
        this.mBytesMD5Uncompressed = "";
        this.mBytes = null;
        this.mBytesUncompressed = null;
        this.mSourceDataLength = -1;
        this.mDecodeAgain = false;
        this.mDecodeAgainItemId = null;
        this.mOffsetInResource = 0;
        this.mBytesSkipped = 0;
        this.mEntries = null;
        this.mMapItem = pMapItem;
        this.mEndianMode = pEndianMode;
    }

    /**
     * Adds the whole vector as one element of mDecodeAgainItemId, not its ids one by one, and
     * flags this data for a second decode pass.
     */
    public void addDecodeAgainItemId(Vector pIds) {
        if (this.mDecodeAgainItemId == null)
            this.mDecodeAgainItemId = new Vector();

        this.mDecodeAgainItemId.add(pIds);
        this.setDecodeAgain(true);
    }

    /**
     * Records one id whose data was not ready and sets the flag, so getDecodeAgain turns true and
     * getDataFromId lookups that land on this item throw until the flag is cleared.
     */
    public void addDecodeAgainItemId(String pId) {
        if (this.mDecodeAgainItemId == null)
            this.mDecodeAgainItemId = new Vector();

        this.mDecodeAgainItemId.add(pId);
        this.setDecodeAgain(true);
    }

    /**
     * Stores the shared resource offset as this item's start, then moves the shared offset past
     * pOffset bytes. For example, a current offset of 1000 and pOffset 250 leave getOffset at 1000
     * and the resource at 1250. Each exit of decode calls it exactly once.
     */
    public void addOffset(int pOffset) {
        this.mOffsetInResource = this.getOffsetCurrent();
        this.setOffsetCurrent(this.mOffsetInResource + pOffset);
    }

    /**
     * Appends to the children, creating the list on first use, and points the child back at this
     * data through addSuperData.
     */
    public void addSubData(Data pData) {
        if (this.mSubDatas == null)
            this.mSubDatas = new Vector();

        this.mSubDatas.add(pData);
        pData.addSuperData(this);
    }

    /**
     * Stores pDatas itself as the children list, replacing any earlier list, and sets this data as
     * the parent of each entry.
     */
    public void addSubDatas(Vector pDatas) {
        this.mSubDatas = pDatas;

        Iterator it = pDatas.iterator();
        while (it.hasNext()) {
            Data lData = (Data) it.next();
            lData.addSuperData(this);
        }

        return;
    }

    /**
     * A data has a single parent; a later call overwrites the earlier one.
     */
    public void addSuperData(Data pData) {
        this.mSuperData = pData;
    }

    /**
     * Default type-specific parse. It only logs and reports failure, so subclasses override it.
     * decode(InputStream, …) calls it with the uncompressed bytes when there are any, otherwise
     * with the raw ones.
     */
    public boolean decode(byte[] pData) {
        System.err
                .println("ERROR:DataAdapter: boolean decode(byte[] pData) function to be implemented for this specific Data item.");
        return false;
    }

    /**
     * Default stream reader, used only when no size is known and the format is not read whole.
     * Returning null makes decode(InputStream, …) log that the item cannot be decoded.
     */
    public byte[] decode(InputStream pStream) {
        System.err
                .println("ERROR:DataAdapter: byte[] decode(InputStream pStream) function to be implemented for this specific Data item.");
        return null;
    }

    /**
     * Chains the two decoders: the stream form reads the bytes and the byte form parses them. With
     * both defaults the byte form receives null and returns false.
     */
    public boolean decodeEx(InputStream pStream) {
        return this.decode(this.decode(pStream));
    }

    /**
     * Writes the raw bytes, and the uncompressed ones when present, under the item's export name
     * with ".dat" and ".dat.uncompressed" endings. It does nothing unless the resource file has an
     * output directory.
     */
    public void dumpRaw(byte[] pBytes, byte[] pBytesUncompressed) {
        if ((this.mMapItem.mParentMapFile != null)
                && (this.mMapItem.mParentMapFile.mResourceFile != null)
                && (this.mMapItem.mParentMapFile.mResourceFile.mOutputDirectory != null)) {
            // a sub map item goes into its parent's folder, as MapFile.export puts it
            String lSuperMapAddon = "";
            if (this.mMapItem.mParentMapFile.mSuperData != null) {
                lSuperMapAddon = File.separator + this.mMapItem.mParentMapFile.mSuperData.getItemIndex();
                new File(this.mMapItem.mParentMapFile.mResourceFile.mOutputDirectory, lSuperMapAddon).mkdir();
            }

            DataRAW
                    .toDAT(
                            this.getExportFile(this.mMapItem.mParentMapFile.mResourceFile.mOutputDirectory.getPath() + lSuperMapAddon, ".dat"),
                            pBytes);
            if (pBytesUncompressed != null)
                DataRAW
                        .toDAT(
                                this.getExportFile(this.mMapItem.mParentMapFile.mResourceFile.mOutputDirectory.getPath() + lSuperMapAddon, ".dat"),
                                ".dat.uncompressed", pBytesUncompressed);
        }

        return;
    }

    public void export(String pOutputPath) {
    }

    /**
     * Trims a short read. When the stream returned fewer bytes than the size the map item
     * specifies, a warning is logged and only the bytes read are kept, so a 100-byte item with 60
     * bytes left comes back as a 60-byte array. Otherwise the same buffer is returned.
     */
    private byte[] fixBytesRead(byte[] pBytesRead, int pReadSize, int pSpecifiedSize) {
        if (pReadSize < pSpecifiedSize) {
            System.err
                    .println((new StringBuilder(
                            "WARNING: map item has a specified size ("))
                            .append(pSpecifiedSize).append(") > available bytes (")
                            .append(pReadSize)
                            .append("). Please, correct the specified size in the properties of this map item.")
                            .toString());
            byte mBytesTemp[] = new byte[pReadSize];
            for (int i = 0; i < pReadSize; i++)
                mBytesTemp[i] = pBytesRead[i];

            return mBytesTemp;
        } else
            return pBytesRead;
    }

    public int getBytesSkipped() {
        return this.mBytesSkipped;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public byte[] getBytesUncompressed() {
        return mBytesUncompressed;
    }

    public String getAsCustomFilesXML(String pOutputPath) {
        String lXMLFiles = "";
        File lFiles[] = getExportFileList(pOutputPath);
        if (lFiles != null) {
            for (int i = 0; i < lFiles.length; i++)
                lXMLFiles = (new StringBuilder(
                        String.valueOf(lXMLFiles))).append("      <file>")
                        .append(lFiles[i].getAbsolutePath()).append("</file>\r\n")
                        .toString();

        }
        return lXMLFiles;
    }

    /**
     * Extra XML that subclasses add inside <item>, after the files block.
     */
    public String getAsCustomXML(String pOutputPath) {
        return "";
    }

    /**
     * Builds the item element. The long description is first looked up in the external strings
     * document at the item's index. A value starting with "xpath:" is itself an XPath into that
     * document, and an empty result falls back to the map item's own long description.
     */
    public String getAsXML(String pOutputPath) {
        String lId = mMapItem.getProperty("ID");
        if (lId == null)
            lId = "";
        Document lExternalStrings = null;
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            lExternalStrings = mMapItem.mParentMapFile.mResourceFile
                    .getExternalStrings();
        String lLongDescription = XMLUtils
                .getStringsXMLValue(
                        lExternalStrings,
                        (new StringBuilder(
                                "/dungeon/graphics_dat/item[@index=")).append(
                                mMapItem.mIndex).append("]/@long_description")
                                .toString());
        if ((lLongDescription != null) && (lLongDescription.length() > 0)
                && lLongDescription.startsWith("xpath:")) {
            lLongDescription = lLongDescription
                    .substring("xpath:".length());
            lLongDescription = XMLUtils.getStringsXMLValue(
                    lExternalStrings, lLongDescription);
        }
        if ((lLongDescription == null) || (lLongDescription.length() <= 0))
            lLongDescription = mMapItem.mLongDescription;
        if (lLongDescription != null) {
            // Shorten overly long words of the description
            String lLongDescriptions[] = lLongDescription.split(" ");
            if (lLongDescriptions != null) {
                lLongDescription = "";
                // Words longer than lMax plus the length of lWith are cut: a 23-character word
                // stays whole, while a 24-character one becomes its first 20 characters plus
                // "...". Splitting on single spaces keeps empty words, so double spaces survive
                // the rebuild.
                int lMax = 20;
                String lWith = "...";
                for (int i = 0; i < lLongDescriptions.length; i++) {
                    if (lLongDescriptions[i].length() > lMax
                            + lWith.length())
                        lLongDescription = (new StringBuilder(
                                String.valueOf(lLongDescription)))
                                .append(lLongDescriptions[i]
                                        .substring(0, lMax)).append(lWith)
                                .toString();
                    else
                        lLongDescription = (new StringBuilder(
                                String.valueOf(lLongDescription)))
                                .append(lLongDescriptions[i]).toString();
                    if (i < lLongDescriptions.length - 1)
                        lLongDescription = (new StringBuilder(
                                String.valueOf(lLongDescription)))
                                .append(" ").toString();
                }

            }
        }
        // The files block is added only when at least one export file line was produced.
        String lFilesXML = getAsCustomFilesXML(pOutputPath);
        if ((lFilesXML != null) && (lFilesXML.length() > 0))
            lFilesXML = (new StringBuilder(
                    "    <files>\r\n")).append(lFilesXML)
                    .append("    </files>\r\n").toString();
        // uncompressed_raw_size is mSourceDataLength, the byte count decode consumed from the
        // stream, or -1 before decoding. custom_id, description and long_description appear only
        // when they are not empty.
        return (new StringBuilder("  <item id=\"")).append(mMapItem.mIndex)
                .append("\" uncompressed_raw_size=\"")
                .append(mSourceDataLength).append("\">\r\n")
                .append(lId.length() <= 0 ? ""
                        : (new StringBuilder(
                        "    <custom_id>")).append(lId)
                        .append("</custom_id>\r\n").toString())
                .append("    <type>").append(mMapItem.mType)
                .append("</type>\r\n")
                .append(mMapItem.mDescription.length() <= 0 ? ""
                        : (new StringBuilder(
                        "    <description><![CDATA[")).append(
                        mMapItem.mDescription).append("]]></description>\r\n")
                        .toString())
                .append(lLongDescription.length() <= 0 ? ""
                        : (new StringBuilder(
                        "    <long_description><![CDATA[")).append(
                        lLongDescription).append(
                        "]]></long_description>\r\n").toString())
                .append(lFilesXML).append(getAsCustomXML(pOutputPath))
                .append("  </item>").toString();
    }

    /**
     * Default method tried by decode when the sizes suggest compression but no method is known
     * yet: LZW for the DMCSB1 format, NONE for every other format.
     */
    public String getCompressionMethod() {
        String lCompressionMethod = "NONE";
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.getFormat() != null)
                && mMapItem.mParentMapFile.getFormat()
                .equalsIgnoreCase("DMCSB1"))
            lCompressionMethod = "LZW";
        return lCompressionMethod;
    }

    /**
     * Absolute position from the bank counters: 512 header bytes, plus 32768 per bank, plus the
     * offset inside the bank. Bank 1 at offset 100 gives 33380.
     */
    public int getCurrentOffset() {
        return 512 + getDecodeBank() * 32768 + getDecodeBankOffset();
    }

    /**
     * The bank counters live on the resource file, so all items of a resource share them. Without
     * a resource file they read as 0 and the matching setters do nothing.
     */
    public int getDecodeBank() {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            return mMapItem.mParentMapFile.mResourceFile.getDecodeBank();
        else
            return 0;
    }

    public int getDecodeBankOffset() {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            return mMapItem.mParentMapFile.mResourceFile.getDecodeBankOffset();
        else
            return 0;
    }

    /**
     * Counts decoded items that carry the GH property; decodeEnd and the success path of decode
     * both increment it.
     */
    public int getDecodeCounter() {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            return mMapItem.mParentMapFile.mResourceFile.getDecodeCounter();
        else
            return 0;
    }

    public boolean getDecodeAgain() {
        return this.mDecodeAgain;
    }

    /**
     * True only when the map item has a parent map file and the static MapFile.mDoSPAL flag is
     * set, so the flag applies to all map files at once.
     */
    public boolean getDoSPAL() {
        boolean lDoSPAL = false;
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null) && MapFile.mDoSPAL)
            lDoSPAL = true;
        return lDoSPAL;
    }

    /**
     * Finds the data of pClass for pId. It searches in order the items, the items of each sub map
     * file, then an external resource named in the id. Ids compare case-insensitively, and a null
     * pId matches the first item of pClass. Returns null when nothing matches, and throws
     * DataException TO_BE_DECODED_AGAIN when a matching item has no data yet, so callers can retry
     * once more items are decoded.
     */
    public static Data getDataFromId(String pId, Class pClass,
                                     ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping,
                                     HashMap pResourcesPool) throws DataException {
        // An empty id or a missing item list ends the lookup at once with null.
        if ((pId != null) && ((pId.length() <= 0) || (pItems == null)))
            return null;
        for (int i = 0; i < pItems.size(); i++) {
            MapItem lItem = (MapItem) pItems.get(i);
            String lId = lItem.getProperty("ID");
            if ((pId == null) || (lId.equalsIgnoreCase(pId))) {
                Data lData = lItem.mItemData;
                // In the main items, a match flagged for decoding again also counts as not ready.
                // This check comes before the class check, so a not-ready item of another class
                // still throws.
                if ((lData == null) || lData.getDecodeAgain())
                    throw new DataException("TO_BE_DECODED_AGAIN", lId);
                // A match of the wrong class does not stop the search; a later item with the same
                // id may still be returned.
                if ((lData != null) && pClass.isInstance(lData))
                    return lData;
            }
        }

        if (pSubMapFiles != null) {
            for (int i = 0; i < pSubMapFiles.size(); i++) {
                MapFile lSubMapFile = (MapFile) pSubMapFiles.get(i);
                for (int j = 0; j < lSubMapFile.mItems.size(); j++) {
                    MapItem lSubItem = (MapItem) lSubMapFile.mItems.get(j);
                    String lId = lSubItem.getProperty("ID");
                    if ((pId == null) || (lId.equalsIgnoreCase(pId))) {
                        Data lData = lSubItem.mItemData;
                        // Sub map items are checked only for missing data, not for the
                        // decode-again flag.
                        if (lData == null)
                            throw new DataException("TO_BE_DECODED_AGAIN", lId);
                        if ((lData != null) && pClass.isInstance(lData))
                            return lData;
                    }
                }

            }

        }
        // The external step needs both maps. The recursive call below passes null for them, so an
        // external lookup goes only one resource deep.
        if ((pResourcesPool == null) || (pIdAndPoolMapping == null))
            return null;
        Matcher matcher = mPattern1.matcher(pId);
        String lExternalResourceId = null;
        String lRealId = null;
        // An id without the "[resource]id" form leaves both parts null and ends the search with
        // null.
        if (matcher.find() && (matcher.groupCount() >= 2)) {
            lExternalResourceId = matcher.group(1);
            lRealId = matcher.group(2);
        }
        if ((lExternalResourceId == null) || (lRealId == null))
            return null;
        // Look the id up in the map file of the referenced external resource
        Set lIdAndPoolMappingSet = pIdAndPoolMapping.entrySet();
        for (Iterator lIdAndPoolMappingIterator = lIdAndPoolMappingSet
                .iterator(); lIdAndPoolMappingIterator.hasNext(); ) {
            Map.Entry lIdAndPoolMappingEntry = (Map.Entry) lIdAndPoolMappingIterator
                    .next();
            String lMappingId = (String) lIdAndPoolMappingEntry.getKey();
            // The resource id maps to an MD5 key. The pool entry under the same key, ignoring
            // case, is the external resource, and only a mapable resource's map file items and sub
            // map files are searched.
            if (lMappingId.equalsIgnoreCase(lExternalResourceId)) {
                String lMappingMD5 = (String) lIdAndPoolMappingEntry
                        .getValue();
                Set lResourcesPoolSet = pResourcesPool.entrySet();
                for (Iterator lResourcesPoolIterator = lResourcesPoolSet
                        .iterator(); lResourcesPoolIterator.hasNext(); ) {
                    Map.Entry lResourcesPoolEntry = (Map.Entry) lResourcesPoolIterator
                            .next();
                    String lPoolMD5 = (String) lResourcesPoolEntry.getKey();
                    if (lMappingMD5.equalsIgnoreCase(lPoolMD5)) {
                        ResourceFile lExternalResource = (ResourceFile) lResourcesPoolEntry
                                .getValue();
                        if (lExternalResource instanceof MapableResource) {
                            MapableResource lExternalMapableResource = (MapableResource) lExternalResource;
                            return getDataFromId(lRealId, pClass,
                                    lExternalMapableResource.getMapFile().mItems,
                                    lExternalMapableResource.getMapFile().mSubMapFiles, null,
                                    null);
                        }
                    }
                }

            }
        }

        return null;
    }

    /**
     * getDataFromId in the pools that the last select call was given.
     */
    public Data getDataFromId(String pId, Class pClass, ArrayList pItems, Vector pSubMapFiles) throws DataException {
        // mIdAndPoolMapping and mResourcesPool stay null until one of the four-argument select
        // calls has run, and null pools skip the external step.
        return getDataFromId(pId, pClass, pItems, pSubMapFiles, mIdAndPoolMapping, mResourcesPool);
    }

    /**
     * The datas of class pClass named by the space-separated ids of pData's property pKey, in that
     * order. An id whose item is not decoded yet goes into pDecodeAgainIds; an id found nowhere is
     * left out.
     */
    public static Vector getDatasFromProperty(DataAdapter pData, String pKey, Class pClass, ArrayList pItems,
                                              Vector pSubMapFiles, Vector pDecodeAgainIds) {
        Vector lDatas = new Vector();
        String lValue = pData.getProperty(pKey);
        if (Variable.isStringEmpty(lValue))
            return lDatas;
        // Ids are split on single spaces, so "3 7" looks up "3" and then "7".
        String lIds[] = lValue.split(" ");
        for (int i = 0; i < lIds.length; i++) {
            try {
                Data lData = pData.getDataFromId(lIds[i], pClass, pItems, pSubMapFiles);
                if (lData != null)
                    lDatas.add(lData);
            } catch (DataException de) {
                // A not-ready target only records its id, so the remaining ids are still tried and
                // the caller decides whether to decode again.
                pDecodeAgainIds.add(lIds[i]);
            }
        }
        return lDatas;
    }

    /**
     * Builds "<path><separator><index>.<type>" followed by the description and long description
     * through the MyString helpers. The file extension is added later by getExportFile.
     */
    public String getExportFileName(String pOutputPath) {
        String lName = (new StringBuilder(
                String.valueOf(pOutputPath))).append(File.separator)
                .toString();
        if (mMapItem != null)
            lName = (new StringBuilder(
                    String.valueOf(lName))).append(mMapItem.mIndex)
                    .append(".").append(mMapItem.mType)
                    .append(MyString.getPrePostTxt(" [", (new StringBuilder(
                            String.valueOf(mMapItem.mDescription)))
                            .append(
                                    MyString.getPrefixedTxt(" - ",
                                            mMapItem.mLongDescription))
                            .toString(), "]")).toString();
        else
            lName = (new StringBuilder(String.valueOf(lName)))
                    .append("TODO").toString();
        return lName;
    }

    /**
     * The files export writes; none by default.
     */
    public File[] getExportFileList(String pOutputPath) {
        return new File[0];
    }

    /**
     * Appends pExtension to the export name and caps the full path length through fixFilePath.
     */
    public File getExportFile(String pOutputPath, String pExtension) {
        String lName = getExportFileName(pOutputPath);
        File lFile = new File((new StringBuilder(
                String.valueOf(lName))).append(pExtension)
                .toString());
        lFile = fixFilePath(lFile);
        return lFile;
    }

    /**
     * Both return empty strings without a map item, and the error messages of decode rely on them.
     */
    public String getItemIndex() {
        return mMapItem == null ? "" : mMapItem.mIndex;
    }

    public String getItemType() {
        return mMapItem == null ? "" : mMapItem.mType;
    }

    /**
     * Both digests stay empty until decode computes them from mBytes and mBytesUncompressed.
     */
    public String getMD5() {
        return this.mBytesMD5;
    }

    public String getMD5Uncompressed() {
        return this.mBytesMD5Uncompressed;
    }

    /**
     * Start of this item in the resource as set by addOffset; getOffsetCurrent gives the shared
     * position now.
     */
    public int getOffset() {
        return this.mOffsetInResource;
    }

    public int getOffsetCurrent() {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            return mMapItem.mParentMapFile.mResourceFile.getOffsetCurrent();
        else
            return 0;
    }

    /**
     * Returns the map item's own property map rather than a copy, so changes to it change the
     * item; null without a map item.
     */
    public HashMap getProperties() {
        if (this.mMapItem != null)
            return this.mMapItem.mProperties;
        else
            return null;
    }

    public String getProperty(String pKey) {
        return getProperty(pKey, "");
    }

    /**
     * An empty value counts as missing, so both null and "" yield pDefault.
     */
    public String getProperty(String pKey, String pDefault) {
        String lValue = null;

        if (mMapItem != null) {
            lValue = mMapItem.getProperty(pKey);
            if ((lValue != null) && (lValue.length() > 0))
                return lValue;
        }
        return pDefault;
    }

    public int getPropertyAsInt(String pKey, int pDefault) {
        if (mMapItem != null)
            return mMapItem.getPropertyAsInt(pKey, pDefault);
        else
            return pDefault;
    }

    public long getPropertyAsLong(String pKey, long pDefault) {
        if (mMapItem != null)
            return mMapItem.getPropertyAsLong(pKey, pDefault);
        else
            return pDefault;
    }

    /**
     * Collects every data of pClass from the items and then from each sub map file, in list order.
     * Any item without data aborts the whole call with TO_BE_DECODED_AGAIN, even one that would
     * not be of pClass. A null item list gives an empty vector.
     */
    public static Vector getDatasFromClass(Class pClass, ArrayList pItems,
                                           Vector pSubMapFiles, HashMap pIdAndPoolMapping,
                                           HashMap pResourcesPool) throws DataException {
        Vector lDatas = new Vector();
        if ((pItems == null))
            return lDatas;
        for (int i = 0; i < pItems.size(); i++) {
            MapItem lItem = (MapItem) pItems.get(i);
            String lId = lItem.getProperty("ID");
            Data lData = lItem.mItemData;
            if (lData == null)
                throw new DataException("TO_BE_DECODED_AGAIN", lId);
            if ((lData != null) && pClass.isInstance(lData))
                lDatas.add(lData);
        }

        if (pSubMapFiles != null) {
            for (int i = 0; i < pSubMapFiles.size(); i++) {
                MapFile lSubMapFile = (MapFile) pSubMapFiles.get(i);
                for (int j = 0; j < lSubMapFile.mItems.size(); j++) {
                    MapItem lSubItem = (MapItem) lSubMapFile.mItems.get(j);
                    String lId = lSubItem.getProperty("ID");
                    Data lData = lSubItem.mItemData;
                    if (lData == null)
                        throw new DataException("TO_BE_DECODED_AGAIN", lId);
                    if ((lData != null) && pClass.isInstance(lData))
                        lDatas.add(lData);
                }

            }

        }
        return lDatas;
    }

    public Vector getSubDatas() {
        return this.mSubDatas;
    }

    public Data getSuperData() {
        return this.mSuperData;
    }

    /**
     * Passes null as the default, so an empty value also counts as absent.
     */
    public boolean hasProperty(String pKey) {
        return getProperty(pKey, null) != null;
    }

    public void setBytesSkipped(int pBytesSkipped) {
        this.mBytesSkipped = pBytesSkipped;
    }

    public void setDecodeAgain(boolean pDecodeAgain) {
        this.mDecodeAgain = pDecodeAgain;
    }

    /**
     * These setters forward to the resource file and are ignored when the item has none.
     */
    public void setDecodeBank(int pDecodeBank) {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            mMapItem.mParentMapFile.mResourceFile.setDecodeBank(pDecodeBank);
    }

    public void setDecodeBankOffset(int pDecodeBankOffset) {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            mMapItem.mParentMapFile.mResourceFile
                    .setDecodeBankOffset(pDecodeBankOffset);
    }

    public void setDecodeCounter(int pDecodeCounter) {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            mMapItem.mParentMapFile.mResourceFile
                    .setDecodeCounter(pDecodeCounter);
    }

    public void setOffsetCurrent(int pOffsetCurrent) {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null))
            mMapItem.mParentMapFile.mResourceFile
                    .setOffsetCurrent(pOffsetCurrent);
    }

    /**
     * The property is written only when the item belongs to a map file.
     */
    public void setProperty(String pKey, String pValue) {
        if ((mMapItem != null) && (mMapItem.mParentMapFile != null))
            mMapItem.putProperty(pKey, pValue);
    }

    /**
     * Moves to the next bank when the item would not fit in the current one, and returns the gap
     * to skip. With bank 2, offset 32000 and length 1000, the possible offset 98048 becomes 98816
     * in bank 3, so the result is 768. An item that fits returns 0.
     */
    public int getBytesToSkipToBypassEndOfBank(int pItemLength) {
        // Banks are 32 KB long, after a 512 byte header
        int lPossibleOffset = 512 + getDecodeBank() * 32768 + getDecodeBankOffset();
        int lNewOffset = lPossibleOffset;
        // Offset 32000 with length 767 sums to 32767 and stays in the bank, while length 768 moves
        // to the next one.
        if (getDecodeBankOffset() + pItemLength > 32767) {
            setDecodeBank(getDecodeBank() + 1);
            setDecodeBankOffset(0);
            lNewOffset = 512 + getDecodeBank() * 32768 + getDecodeBankOffset();
        }
        return lNewOffset - lPossibleOffset;
    }

    /**
     * Records a data that refers to this one; selectUsedDatasForDecode adds each item that uses an
     * ENT1 data here.
     */
    public void linkData(Data pData) {
        if (this.mLinkedDatas == null)
            this.mLinkedDatas = new Vector();
        this.mLinkedDatas.add(pData);
    }

    public void forceMapDescription() {
    }

    /**
     * Paths longer than 253 characters are cut before the extension returned by
     * myFile.getExtension, so the result is exactly 253 characters. For example, a 260-character
     * path loses the 7 characters just ahead of its extension.
     */
    public static File fixFilePath(File pFile) {
        if ((pFile != null) && (pFile.getAbsolutePath().length() > 253)) {
            String lFullPath = pFile.getAbsolutePath();
            System.err
                    .println((new StringBuilder(
                            "WARNING: extracted file will use a too long file name ("))
                            .append(lFullPath).append("). It will be truncated.")
                            .toString());
            String lExtension = myFile.getExtension(lFullPath);
            int lToDelete = lFullPath.length() - 253;
            lFullPath = lFullPath.substring(0, lFullPath.length() - lToDelete
                    - lExtension.length())
                    + lExtension;
            return new File(lFullPath);
        } else {
            return pFile;
        }
    }

    public static File fixFilePath(String pPath) {
        return fixFilePath(new File(pPath));
    }

    public static String getPrefixedTxt(String pPrefix, String pText) {
        return MyString.getPrefixedTxt(pPrefix, pText);
    }

    public static String getPrePostTxt(String pPrefix, String pText, String pPostfix) {
        return MyString.getPrePostTxt(pPrefix, pText, pPostfix);
    }

    /**
     * Gives a short label only for DataTXT items; any other data returns an empty string.
     */
    public String getShortText() {
        String lResult = "";
        if (this instanceof DataTXT) {
            DataTXT lTXT = (DataTXT) this;
            // Starts from the first text entry and drops two-character angle tags, everything from
            // a colon to the line end, and the word NULL, so "<1A>Sword: sharp" becomes "Sword".
            lResult = lTXT.mText[0].replaceAll("<..>", "");
            lResult = lResult.replaceAll(":.*", "");
            lResult = lResult.replaceAll("NULL", "");
            // These four replacements remove braces holding zero to three characters, such as
            // "{12}".
            lResult = lResult.replaceAll("\\{\\}", "");
            lResult = lResult.replaceAll("\\{.\\}", "");
            lResult = lResult.replaceAll("\\{..\\}", "");
            lResult = lResult.replaceAll("\\{...\\}", "");
            String lResult2 = "";
            // Keeps only ASCII letters, digits and spaces; the trim below then removes outer
            // spaces.
            for (int i = 0; i < lResult.length(); i++) {
                char lC = lResult.charAt(i);
                if ((lC == 'A') || (lC == 'a') || (lC == 'B') || (lC == 'b')
                        || (lC == 'C') || (lC == 'c') || (lC == 'D') || (lC == 'd')
                        || (lC == 'E') || (lC == 'e') || (lC == 'F') || (lC == 'f')
                        || (lC == 'G') || (lC == 'g') || (lC == 'H') || (lC == 'h')
                        || (lC == 'I') || (lC == 'i') || (lC == 'J') || (lC == 'j')
                        || (lC == 'K') || (lC == 'k') || (lC == 'L') || (lC == 'l')
                        || (lC == 'M') || (lC == 'm') || (lC == 'N') || (lC == 'n')
                        || (lC == 'O') || (lC == 'o') || (lC == 'P') || (lC == 'p')
                        || (lC == 'Q') || (lC == 'q') || (lC == 'R') || (lC == 'r')
                        || (lC == 'S') || (lC == 's') || (lC == 'T') || (lC == 't')
                        || (lC == 'U') || (lC == 'u') || (lC == 'V') || (lC == 'v')
                        || (lC == 'W') || (lC == 'w') || (lC == 'X') || (lC == 'x')
                        || (lC == 'Y') || (lC == 'y') || (lC == 'Z') || (lC == 'z')
                        || (lC == ' ') || (lC == '1') || (lC == '2') || (lC == '3')
                        || (lC == '4') || (lC == '5') || (lC == '6') || (lC == '7')
                        || (lC == '8') || (lC == '9') || (lC == '0'))
                    lResult2 = (new StringBuilder(String.valueOf(lResult2))).append(lC).toString();
            }

            lResult = lResult2;
        }
        lResult = lResult.trim();
        return lResult;
    }

    /**
     * Called on the early failure returns of decode, so GH items keep the decode counter in step
     * when decompression fails. Unlike the success path, it does not move the bank offset.
     */
    protected void decodeEnd() {
        String lIsInROMGD = getProperty("GH", "");
        if ((lIsInROMGD != null) && (lIsInROMGD.length() > 0))
            setDecodeCounter(getDecodeCounter() + 1);
    }

    /**
     * Reads one item from pStream and parses it. pSize and pCompressedSize may be -1 when unknown,
     * and the header or the map file format can override them. Every exit moves the shared offset
     * by the bytes consumed. Returns false on end of stream or a failed decompression, and true
     * otherwise, even when the subclass parse fails.
     */
    public final boolean decode(InputStream pStream, int pSize,
                                int pCompressedSize, HashMap pIdAndPoolMapping,
                                HashMap pResourcesPool) {
        // References such as the ENT entries are resolved before anything is read, and the pools
        // are stored for later getDataFromId calls.
        selectUsedDatasForDecode(mMapItem.mParentMapFile.mItems,
                mMapItem.mParentMapFile.mSubMapFiles, pIdAndPoolMapping, pResourcesPool);
        String lCompressionMethod = "NONE";
        // Peek at the 6 byte header (magic, length, uncompressed length), pushed back afterwards
        byte lBytesBuffer[] = new byte[6];
        int lBytesReadTmp = 0;
        try {
            // The stream must be a CustomPushBackInputStream here, or the cast throws. The peeked
            // bytes are pushed back below, so the item is then read from its start.
            CustomPushBackInputStream lCustomPushBackInputStream = (CustomPushBackInputStream) pStream;
            lBytesReadTmp = lCustomPushBackInputStream.read(lBytesBuffer);
            lCustomPushBackInputStream.available();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // A peek shorter than six bytes leaves the given sizes and the method unchanged.
        if (lBytesReadTmp >= 6) {
            // The endian value 2 is used unless an ANIMATION map file's DataAnimation supplies its
            // own.
            int lEndian = 2;
            if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                    && mMapItem.mParentMapFile.getFormat().equalsIgnoreCase(
                    "ANIMATION") && (this instanceof DataAnimation)) {
                DataAnimation lDataAnimation = (DataAnimation) this;
                lEndian = lDataAnimation.getEndian();
            }
            int nMagic = Bytes.bytesToInt(lBytesBuffer[0], lBytesBuffer[1],
                    lEndian);
            int nLen = Bytes.bytesToInt(lBytesBuffer[2], lBytesBuffer[3],
                    lEndian);
            int nUncompressedLen = Bytes.bytesToInt(lBytesBuffer[4],
                    lBytesBuffer[5], lEndian);
            // For ANIMATION map files, the size is the length field plus the six header bytes, so
            // 100 gives 106. Otherwise a header with magic 33290 marks SNES1 data: the third field
            // becomes the uncompressed size, and the second field the compressed size unless the
            // caller gave one.
            if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                    && mMapItem.mParentMapFile.getFormat().equalsIgnoreCase(
                    "ANIMATION"))
                pSize = nLen + 2 + 2 + 2;
            else if (nMagic == 33290) {
                lCompressionMethod = "SNES1";
                pSize = nUncompressedLen;
                if (pCompressedSize == -1)
                    pCompressedSize = nLen;
            }
        }
        // The peek hit the end of the stream, so there is nothing to decode and no offset moves.
        if (lBytesReadTmp == -1)
            return false;
        // Only the bytes actually read are pushed back, so a peek of fewer than six bytes is
        // restored exactly.
        byte lBytesBuffer2[] = new byte[lBytesReadTmp];
        for (int i = 0; i < lBytesReadTmp; i++)
            lBytesBuffer2[i] = lBytesBuffer[i];

        try {
            if (pStream instanceof CustomPushBackInputStream) {
                CustomPushBackInputStream lCustomPushBackStream = (CustomPushBackInputStream) pStream;
                lCustomPushBackStream.unread(lBytesBuffer2);
                lCustomPushBackStream.available();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // With no size, or with two different sizes and no method yet, the format default is
        // tried, and a method still NONE then comes from the COMP property. For example, size 400
        // with compressed size 250 in a DMCSB1 file gives LZW; in other formats COMP decides.
        if ((pSize == -1)
                || ((pSize != -1)
                && (pCompressedSize != -1)
                && (pSize != pCompressedSize) && lCompressionMethod
                .equalsIgnoreCase("NONE")))
            lCompressionMethod = getCompressionMethod();
        if (lCompressionMethod.equalsIgnoreCase("NONE"))
            lCompressionMethod = getProperty("COMP", "NONE");
        // Measured after the push-back, so the six header bytes count toward the item's consumed
        // length.
        int lAvailableBeforeDecode = 0;
        try {
            lAvailableBeforeDecode = pStream.available();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        int lDecodedLength = 0;
        boolean lDecodeByStream = false;
        // Both branches read the raw bytes in the same order of preference: the compressed size
        // first, then the plain size, then the whole rest of the stream for SINGLEITEM, CMP and
        // FTL formats (an FTL item is a whole hunk), and otherwise the subclass's stream decoder.
        // SNES0 falls into the uncompressed branch.
        if (!lCompressionMethod.equalsIgnoreCase("NONE")
                && !lCompressionMethod.equalsIgnoreCase("SNES0")) {
            if (pCompressedSize != -1) {
                mBytes = new byte[pCompressedSize];
                try {
                    int lBytesRead = pStream.read(mBytes);
                    mBytes = fixBytesRead(mBytes, lBytesRead, pCompressedSize);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    System.err.println(ioe.getMessage());
                }
            } else if (pSize != -1) {
                mBytes = new byte[pSize];
                try {
                    int lBytesRead = pStream.read(mBytes);
                    mBytes = fixBytesRead(mBytes, lBytesRead, pSize);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    System.err.println(ioe.getMessage());
                }
            } else if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                    && (mMapItem.mParentMapFile.getFormat()
                    .equalsIgnoreCase("SINGLEITEM") || mMapItem.mParentMapFile
                    .getFormat().equalsIgnoreCase("CMP") || mMapItem.mParentMapFile
                    .getFormat().equalsIgnoreCase("FTL")))
                mBytes = decodeSingleItem(pStream);
            else {
                lDecodeByStream = true;
                mBytes = decode(pStream);
            }
            int lAvailableAfterDecode = 0;
            try {
                lAvailableAfterDecode = pStream.available();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // Only the failure returns below use this value; the success path measures again after
            // the parse.
            lDecodedLength = lAvailableBeforeDecode - lAvailableAfterDecode;

            if (mBytes == null) {
                // nothing was read: reported below as impossible to decode
            } else if (lCompressionMethod.equalsIgnoreCase("LZW")) {
                // LZW inflation. A size mismatch against pSize is only reported, and the bytes are
                // kept.
                ByteArrayOutputStream lUncompStream = new ByteArrayOutputStream();
                boolean lResult = (new LZW()).decode(mBytes, lUncompStream);
                mBytesUncompressed = lUncompStream.toByteArray();
                if ((pSize != -1) && (pCompressedSize != -1)
                        && (mBytesUncompressed.length != pSize))
                    System.out.println((new StringBuilder(
                            "ERROR: item ")).append(mMapItem.mType).append(" (")
                            .append(mMapItem.mIndex)
                            .append(") decoding error as uncompressed size is not the one specified.")
                            .toString());
                // On failure, the raw and partial bytes are dumped, the counter and offset still
                // advance, and the subclass parse is skipped.
                if (!lResult) {
                    System.out
                            .println("ERROR: item "
                                    + mMapItem.mType
                                    + " ("
                                    + mMapItem.mIndex
                                    + ") impossible to completely decompress item (not LZW?)");
                    dumpRaw(mBytes, mBytesUncompressed);
                    decodeEnd();
                    addOffset(lDecodedLength);
                    return false;
                }
            } else if (lCompressionMethod.equalsIgnoreCase("OVL")) {
                // OVL takes its output size from the SIZE property, which gives an empty buffer
                // when the property is missing.
                int lUncompressedSize = getPropertyAsInt("SIZE", 0);
                mBytesUncompressed = new byte[lUncompressedSize];
                (new OVL()).decode(mBytes, lUncompressedSize,
                        mBytesUncompressed);
            } else if (lCompressionMethod.equalsIgnoreCase("SNES1")) {
                // SNES1 uses the LZW0A82 decoder and handles failure the same way as LZW.
                ByteArrayOutputStream lUncompStream = new ByteArrayOutputStream();
                boolean lResult = (new LZW0A82()).decode(mBytes, lUncompStream, 1);
                mBytesUncompressed = lUncompStream.toByteArray();
                if (!lResult) {
                    System.out
                            .println((new StringBuilder(
                                    "ERROR: item "))
                                    .append(mMapItem.mType)
                                    .append(" (")
                                    .append(mMapItem.mIndex)
                                    .append(
                                            ") impossible to completely decompress item (not LZW0A82?)")
                                    .toString());
                    dumpRaw(mBytes, mBytesUncompressed);
                    decodeEnd();
                    addOffset(lDecodedLength);
                    return false;
                }
            } else if (lCompressionMethod.equalsIgnoreCase("SNES2")) {
            } else if (lCompressionMethod.equalsIgnoreCase("SNES3")) {
                ByteArrayOutputStream lUncompStream = new ByteArrayOutputStream();
                boolean lResult = (new SNES_H03()).decode(mBytes, lUncompStream, 1);
                mBytesUncompressed = lUncompStream.toByteArray();
                if (!lResult) {
                    System.out
                            .println((new StringBuilder(
                                    "ERROR: item "))
                                    .append(mMapItem.mType)
                                    .append(" (")
                                    .append(mMapItem.mIndex)
                                    .append(
                                            ") impossible to completely decompress item (not SNES3?)")
                                    .toString());
                    dumpRaw(mBytes, mBytesUncompressed);
                    decodeEnd();
                    addOffset(lDecodedLength);
                    return false;
                }
            } else {
                // An unknown method name ends the decode without parsing; the bytes already read
                // still move the offset.
                System.out
                        .println((new StringBuilder(
                                "ERROR: unknown decompression algorithm ("))
                                .append(lCompressionMethod).append(")").toString());
                decodeEnd();
                addOffset(lDecodedLength);
                return false;
            }
        } else {
            if (pCompressedSize != -1) {
                mBytes = new byte[pCompressedSize];
                try {
                    int lBytesRead = pStream.read(mBytes);
                    mBytes = fixBytesRead(mBytes, lBytesRead, pCompressedSize);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    System.err.println(ioe.getMessage());
                }
            } else if (pSize != -1) {
                mBytes = new byte[pSize];
                try {
                    int lBytesRead = pStream.read(mBytes);
                    mBytes = fixBytesRead(mBytes, lBytesRead, pSize);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    System.err.println(ioe.getMessage());
                }
            } else if ((mMapItem != null)
                    && (mMapItem.mParentMapFile != null)
                    && (mMapItem.mParentMapFile.getFormat() != null)
                    && (mMapItem.mParentMapFile.getFormat()
                    .equalsIgnoreCase("SINGLEITEM") || mMapItem.mParentMapFile
                    .getFormat().equalsIgnoreCase("CMP") || mMapItem.mParentMapFile
                    .getFormat().equalsIgnoreCase("FTL")))
                mBytes = decodeSingleItem(pStream);
            else {
                lDecodeByStream = true;
                mBytes = decode(pStream);
            }
        }
        // MD5 digests of the raw and uncompressed bytes; a failing digest leaves the previous
        // values in place.
        try {
            if (mBytes != null) {
                mBytesMD5 = ChecksumMD5.digest(new ByteArrayInputStream(mBytes));
                if (mBytesUncompressed != null)
                    mBytesMD5Uncompressed = ChecksumMD5
                            .digest(new ByteArrayInputStream(mBytesUncompressed));
            }
        } catch (IOException ioe) {
        }
        // -raw: every item is also dumped as it was read
        if ((mBytes != null) && (mMapItem != null) && (mMapItem.mParentMapFile != null)
                && (mMapItem.mParentMapFile.mResourceFile != null)
                && mMapItem.mParentMapFile.mResourceFile.getDoRaw())
            dumpRaw(mBytes, mBytesUncompressed);
        // The subclass parses the uncompressed bytes when there are any, otherwise the raw bytes.
        // Only the raw-bytes parse has its result checked and logged.
        if (mBytesUncompressed != null)
            decode(mBytesUncompressed);
        else if (mBytes != null) {
            boolean lDecodeResult = decode(mBytes);
            if (!lDecodeResult)
                System.err
                        .println((new StringBuilder(
                                "ERROR: DataAdapter:decode: impossible to decode item '"))
                                .append(getItemIndex())
                                .append("' of type ")
                                .append(getItemType()).toString());
        } else
            System.err
                    .println((new StringBuilder(
                            "ERROR: DataAdapter:decode[2]: impossible to decode item '"))
                            .append(getItemIndex()).append("' of type ")
                            .append(getItemType()).toString());
        // The consumed length covers the header peek, the raw read and any reading done during the
        // parse. It moves the shared offset and becomes mSourceDataLength.
        int lAvailableAfterDecode = 0;
        try {
            lAvailableAfterDecode = pStream.available();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        lDecodedLength = lAvailableBeforeDecode - lAvailableAfterDecode;
        addOffset(lDecodedLength);
        mSourceDataLength = lDecodedLength;
        // For GH items, the decode counter advances, and the bank offset moves by the raw length
        // unless the stream decoder read the bytes itself.
        String lIsInROMGD = getProperty("GH", "");
        if ((lIsInROMGD != null) && (lIsInROMGD.length() > 0)) {
            setDecodeCounter(getDecodeCounter() + 1);
            if (!lDecodeByStream)
                setDecodeBankOffset(getDecodeBankOffset() + mBytes.length);
        }
        // Load the strings file of the resource once, if not already loaded
        try {
            if ((mMapItem != null) && (mMapItem.mParentMapFile != null)
                    && (mMapItem.mParentMapFile.mResourceFile != null)) {
                // lStringsFileSpecific stays -1 except for dungeon data, where the number of maps
                // is passed to the strings file lookups.
                int lStringsFileSpecific = -1;
                DocumentBuilderFactory lFactory = DocumentBuilderFactory
                        .newInstance();
                // External entities and external DTDs are turned off before any strings file is
                // parsed.
                lFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                lFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                lFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = lFactory.newDocumentBuilder();
                Document lDocument = null;
                // Runs only while the resource has no strings document, so the first item that
                // finds one stores it and later items reuse it.
                if (mMapItem.mParentMapFile.mResourceFile
                        .getExternalStrings() == null)
                    if (mMapItem.mParentMapFile.mResourceFile
                            .getExternalStringsPath() == null) {
                        // Without a configured path, the internal database is searched by the
                        // resource's MD5, then by map file format, then for a default file.
                        if (this instanceof DataDUNGEON) {
                            DataDUNGEON lDataDungeon = (DataDUNGEON) this;
                            lStringsFileSpecific = lDataDungeon.mDungeon.mNumberOfMaps;
                        }
                        InputStream is = InternalDB
                                .getStringsFileFromMD5(
                                        mMapItem.mParentMapFile.mResourceFile.mMD5,
                                        lStringsFileSpecific);
                        if (is != null) {
                            System.out
                                    .println("INFO: strings file found from internal_mappings/MD5");
                            lDocument = builder.parse(is);
                        } else {
                            is = InternalDB
                                    .getStringsFileFromFormat(
                                            mMapItem.mParentMapFile.getFormat(),
                                            lStringsFileSpecific);
                            if (is != null) {
                                System.out
                                        .println("INFO: strings file found from internal_mappings/Format");
                                lDocument = builder.parse(is);
                            } else {
                                is = InternalDB
                                        .getDefaultStringsFileFromMappings();
                                if (is != null)
                                    lDocument = builder.parse(is);
                            }
                        }
                    } else {
                        // A configured path is read from disk when the file exists; otherwise its
                        // file name is looked up under db/strings/ among the bundled resources.
                        File lFile = new File(
                                mMapItem.mParentMapFile.mResourceFile
                                        .getExternalStringsPath());
                        if (lFile.exists()) {
                            lDocument = builder.parse(lFile);
                        } else {
                            String lPath = (new StringBuilder(
                                    "db/strings/")).append(lFile.getName())
                                    .toString();
                            InputStream is2 = ResourceAnchor
                                    .getResourceAsStream(lPath);
                            if (is2 != null) {
                                System.out
                                        .println("INFO: strings file found from external_mappings");
                                lDocument = builder.parse(is2);
                            } else
                                System.err
                                        .println((new StringBuilder(
                                                "ERROR: impossible to find the strings file '"))
                                                .append(
                                                        lFile.getAbsoluteFile())
                                                .append("'.").toString());
                        }
                    }
                // If no document was found the strings stay unset, so the next decoded item
                // searches again.
                if (lDocument != null)
                    mMapItem.mParentMapFile.mResourceFile
                            .setExternalStrings(lDocument);
            }
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return true;
    }

    /**
     * The four-argument forms, which the map file calls, keep the pools for the lookups of
     * getDataFromId and reach the two-argument forms that the decoders override.
     */
    public void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
        mIdAndPoolMapping = pIdAndPoolMapping;
        mResourcesPool = pResourcesPool;
        selectUsedDatasForDecode(pItems, pSubMapFiles);
    }

    /**
     * By default an item uses the DataENT1 named by its ENT property, and DataENT1 itself never
     * looks one up. Once mEntries is set, later calls skip the lookup. A target that is not
     * decoded yet sets the decode-again flag instead of failing. An ENT value that matches nothing
     * clears the flag and leaves mEntries null, so the lookup repeats on the next call.
     */
    public void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles) {
        if ((this instanceof DataENT1))
            return;
        if (mEntries == null) {
            String lValue = getProperty("ENT");
            if (!Variable.isStringEmpty(lValue))
                try {
                    mEntries = (DataENT1) getDataFromId(lValue, DataENT1.class, pItems, pSubMapFiles);
                    if (mEntries != null)
                        mEntries.linkData(this);
                    setDecodeAgain(false);
                } catch (DataException de) {
                    setDecodeAgain(true);
                }
        }
        return;
    }

    public void selectUsedDatasForDecodeAgain(ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
        mIdAndPoolMapping = pIdAndPoolMapping;
        mResourcesPool = pResourcesPool;
        selectUsedDatasForDecodeAgain(pItems, pSubMapFiles);
    }

    /**
     * The second pass repeats the first selection unless a subclass overrides either method.
     */
    public void selectUsedDatasForDecodeAgain(ArrayList pItems, Vector pSubMapFiles) {
        selectUsedDatasForDecode(pItems, pSubMapFiles);
    }

    public void selectUsedDatasForExport(ArrayList pItems, Vector pSubMapFiles, HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
        mIdAndPoolMapping = pIdAndPoolMapping;
        mResourcesPool = pResourcesPool;
        selectUsedDatasForExport(pItems, pSubMapFiles);
    }

    /**
     * No references are needed for export by default.
     */
    public void selectUsedDatasForExport(ArrayList pItems, Vector pSubMapFiles) {
    }

    /**
     * Reads the rest of the stream in 1024-byte chunks until a read returns 0 or -1, and returns
     * all the bytes read. Returns an empty array at the end of the stream and null on an
     * IOException.
     */
    public static byte[] decodeSingleItem(InputStream pStream) {
        byte lUnits[] = new byte[1024];
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int lBytesRead = 0;
            do {
                lBytesRead = pStream.read(lUnits);
                if (lBytesRead > 0)
                    baos.write(lUnits, 0, lBytesRead);
            } while (lBytesRead > 0);
            byte lResult[] = baos.toByteArray();
            baos.close();
            return lResult;
        } catch (IOException ioe) {
            System.err.println(ioe.getMessage());
            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the class name and item index, then returns false, the same failure value that
     * decode(byte[]) reports.
     */
    public boolean printErrorDecode() {
        System.err.println((new StringBuilder(
                "ERROR:")).append(getClass().getSimpleName()).append(" ")
                .append(mMapItem.mIndex)
                .append(
                        ":decode: impossible to use this decoding algorithm for this item.")
                .toString());
        return false;
    }

    /**
     * Set only through setBytesSkipped; nothing in this class changes it otherwise.
     */
    public int mBytesSkipped;
    /**
     * Bytes as read from the stream, still compressed when a method applies; null until decode
     * reads them.
     */
    public byte[] mBytes;
    public String mBytesMD5;
    public String mBytesMD5Uncompressed;
    /**
     * Output of decompression; stays null for items read through the uncompressed branch.
     */
    public byte[] mBytesUncompressed;
    public boolean mDecodeAgain;

    /**
     * Ids, or vectors of ids, whose data was missing when this item was decoded.
     */
    public Vector mDecodeAgainItemId;

    /**
     * The DataENT1 named by the ENT property, set by selectUsedDatasForDecode.
     */
    public DataENT1 mEntries;

    /**
     * Stored from the constructor; the header peek in decode uses its own endian value instead.
     */
    public int mEndianMode;

    // The pools of external resources, kept by the four-argument select calls for getDataFromId
    protected HashMap mIdAndPoolMapping;

    protected HashMap mResourcesPool;

    /**
     * Datas that refer to this one, filled by linkData; null until the first link.
     */
    public Vector mLinkedDatas;

    /**
     * Owning map item. Most accessors return defaults when it is null, while decode and the XML
     * methods read it directly.
     */
    public MapItem mMapItem;

    public int mOffsetInResource;

    /**
     * Bytes consumed from the stream by the last successful decode; -1 before that.
     */
    public int mSourceDataLength;

    /**
     * Children, null until the first addSubData or addSubDatas call.
     */
    public Vector mSubDatas;

    public Data mSuperData;

}
