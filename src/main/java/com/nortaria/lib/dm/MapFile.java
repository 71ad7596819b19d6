package com.nortaria.lib.dm;

import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.utils.BubbleSort;
import com.nortaria.lib.common.utils.MyString;
import com.nortaria.lib.common.xml.XMLUtils;
import com.nortaria.lib.dm.data.Data;
import com.nortaria.lib.dm.data.DataENT1;
import com.nortaria.lib.dm.data.DataTILEMAP;
import com.nortaria.lib.dm.data.DataTILEMAP2H;
import com.nortaria.lib.dm.data.DataTILEMAP2H8;
import com.nortaria.lib.dm.data.animation.DataAnimation;
import com.nortaria.lib.dm.resource.MapableResource;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MapFile {

  // global properties name constants (separators,misc...)
  public static final String PROPERTY_NULL = "NULL";
  // *-------------------------------------------------------------------------*
  
  // map spec constants
  public static final String KEY_SEPARATOR = "&";
  public static final String ELT_SEPARATOR = ",";
  public static final String VALUE_SEPARATOR = "=";
  public static final String COMMENT_START = "#";
  public static boolean mDoSPAL = false;
  // store all map informations

  public ArrayList mItems = new ArrayList();

  public String mId = "";

  // store data coming from file
  public InputStream mFileStream = null;

  public Vector mSubMapFiles = null;

  // for a sub map: the data of the parent item its items are read from
  public Data mSuperData = null;

  public Vector mLinkedResources = null;

  // if we need to build virtual ID in case that item doen't have any ID.
  // this is used during loading step
  protected boolean mBuildVirtualId = true;

  // if we need to build secondary palette step in case that we detect linked
  // palettes
  protected boolean mBuildSecondaryPalette = false;

  // resource file to which this MapFile is linked
  public MapableResource mResourceFile = null;

  public String mFirstLine = "";

  // matches item lines referring to an external resource id between brackets
  private static final Pattern mPattern1 = Pattern.compile(".*,.*,\\s*.*\\[(.+)\\].+");

  // matches a map name header ("name:" alone on its line)
  private static final Pattern mPattern2 = Pattern.compile("^(\\w+:)$");

  public MapFile(String pId) {
    this.mId = pId;
  }

  public MapFile(String pId, InputStream pStream) {
    this(pId);
    this.mFileStream = pStream;
  }

  public void setResourceFile(MapableResource pResource) {
    this.mResourceFile = pResource;
  }

  /** set this flag to true if we want to create virtual ID for each item */
  public void buildVirtualId(boolean pBuildVirtualId) {
    mBuildVirtualId = pBuildVirtualId;
  }

  /**
   * set this flag to true if we want to create secondary palette for this
   * MapFile
   */
  public void buildSecondaryPalette(boolean pBuildSecondaryPalette) {
    mBuildSecondaryPalette = pBuildSecondaryPalette;
  }

  public InputStream getFileStream() {
    return this.mFileStream;
  }

  public void addSubMapFiles(MapFile pSubMapFile) {
    if (this.mSubMapFiles == null) {
      this.mSubMapFiles = new Vector();
    }
    this.mSubMapFiles.add(pSubMapFile);
  }

  /**
   * This consumes mFileStream to its end. A later load() on the same stream then reads nothing
   * unless the caller supplies a fresh stream.
   */
  public Vector getExternalResourceIdsFromMapFile() {
    Vector lResult = new Vector();
    if (this.mFileStream == null) {
      return lResult;
    }

    InputStreamReader lReader = null;
    lReader = new InputStreamReader(this.mFileStream);
    BufferedReader lInput = new BufferedReader(lReader);
    String lLine = null;
    int lIndex = 0;

    try {
      // read line by line
      while ((lLine = lInput.readLine()) != null) {
        if (lLine != null && lLine.length() > 0) // check if this line contains
                                                 // some info
        {
          // check if this is possible to have comment
          if (lLine.startsWith(MapFile.COMMENT_START) == false) {
            // check if there are any segments to load from external resources
            // if so, then get set of resource ids
            Matcher lMatcher = mPattern1.matcher(lLine);
            String lExternalResourceId = null;
            if (lMatcher.find()) {
              lExternalResourceId = lMatcher.group(1);
              // Duplicates are dropped, and ids keep the order in which they first appear.
              if (lResult.contains(lExternalResourceId) == false) {
                lResult.add(lExternalResourceId);
              }
            }
          }
        }
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return lResult;
  }

  public int getItemPosition(String pItemId) {
    if (this.mItems != null) {
      for (int i = 0; i < this.mItems.size(); i++) {
        MapItem lItem = ((MapItem) this.mItems.get(i));
        if (lItem.mIndex.equals(pItemId)) {
          return i;
        }
      }
    }

    return -1;
  }

  public MapItem getItemFromType(String pType) {
    if (this.mItems != null) {
      for (int i = 0; i < this.mItems.size(); i++) {
        MapItem lItem = ((MapItem) this.mItems.get(i));
        if (lItem.mType.equals(pType)) {
          return lItem;
        }
      }
    }

    return null;
  }

  public MapItem getItemFromIndex(String pIndex) {
    if (this.mItems != null) {
      for (int i = 0; i < this.mItems.size(); i++) {
        MapItem lItem = ((MapItem) this.mItems.get(i));
        if (lItem.mIndex.equals(pIndex)) {
          return lItem;
        }
      }
    }

    return null;
  }

  public MapItem getItemFromId(String pId) {
    if (this.mItems != null) {
      for (int i = 0; i < this.mItems.size(); i++) {
        MapItem lItem = ((MapItem) this.mItems.get(i));
        String lId = lItem.getProperty("ID");
        if (lId != null && lId.length() > 0 && lId.equals(pId)) {
          return lItem;
        }
      }
    }

    return null;
  }

  /** return name of sprites from CI of dm2 format */
  public String getItemNameFromCI_dm2(int pCategory, int pIndex) {
    String lItemName = null;
    MapItem lMapItem = getItemFromType("ENT1");
    if (lMapItem != null) {
      DataENT1 lENT1 = ((DataENT1) lMapItem.mItemData);
      if (lENT1 != null) {
        int lMapItemForName_index = lENT1.getMapItemForNameFromCI(pCategory, pIndex);
        // get name : coming from map item
        if (lMapItemForName_index >= 0) {
          MapItem lMapItemForName = getItemFromIndex(DataAnimation.getIndex(lMapItemForName_index));
          if (lMapItemForName != null) {
            if (lMapItemForName.mItemData != null) {
              lItemName = lMapItemForName.mItemData.getShortText();
            }
          }
        }
      }
    }

    return lItemName;
  }

  public boolean load() {
    if (this.mFileStream == null) {
      System.err.println("ERROR: impossible to load MapFile: file is not available.");
      return false;
    }

    // use buffering, reading one line at a time
    // FileReader always assumes default encoding is OK!
    InputStreamReader lReader = null;

    lReader = new InputStreamReader(this.mFileStream);

    BufferedReader lInput = new BufferedReader(lReader);
    String lLine = null; // not declared within while loop
    /*
     * readLine is a bit quirky : it returns the content of a line MINUS the
     * newline. it returns null only for the END of the stream. it returns an
     * empty String if two newlines appear in a row.
     */
    int lIndex = 0;
    boolean lMapFind = false;
    try {
      while ((lLine = lInput.readLine()) != null) {
        if (lLine != null && lLine.length() > 0) // check if this line contains
                                                 // some info
        {
          // check if this is possible to have comment
          if (lLine.startsWith(MapFile.COMMENT_START) == false) {

            // check if this is map name
            Matcher lMatcher = mPattern2.matcher(lLine);
            String lMapId = "";
            if (lMatcher.find()) {
              lMapId = lMatcher.group();
              // This drops the trailing colon from the matched header, so "SUB1:" gives the map id
              // "SUB1".
              lMapId = lMapId.substring(0, lMapId.length() - 1);
              if (lMapId.equals(this.mId)) {
                lMapFind = true;
              }
              else {
                lMapFind = false;
              }
            }
            else
            {
            // Until this map's own header has been seen, only the first non-comment line is parsed
            // as global properties. Every other line before the header just advances lIndex.
            if (lMapFind == false) {
              if (lIndex == 0) {
                // FIRST LINE : loading of main parameters
                // -----------------------------------------
                this.mFirstLine = lLine;
                // The -1 limit keeps trailing empty fields, so the element count matches the
                // separators in the line.
                String[] lElements = lLine.split(MapFile.ELT_SEPARATOR, -1);
                for (int j = 0; j < lElements.length; j++) {
                  String[] lProperties = lElements[j].split(MapFile.KEY_SEPARATOR, -1);
                  for (int i = 0; i < lProperties.length; i++) {
                    // This split has no limit, so "KEY=" yields one part and "A=B=C" yields three.
                    // Both are skipped silently by the length check below.
                    String[] lKV = lProperties[i].split(MapFile.VALUE_SEPARATOR);
                    if (lKV.length == 2) {
                      String lKey = lKV[0];
                      String lValue = lKV[1];

                      // Unknown keys are only reported, never stored. Parsing continues with the
                      // next pair.
                      if (putProperty(lKey, lValue) == false) {
                        System.out.println("Unknown map property = '" + lKey + "' with value '" + lValue + "'");
                      }
                    }
                  }
                }
              }
              // increment index
              lIndex++;
            }
            else {
              // FOLLOWING LINES : loading of map items parameters
              // -------------------------------------------------
              if (lMapFind) {
                // Because lIndex was already advanced while looking for the header, item lines of
                // this map are normally counted past zero here.
                if (lIndex != 0) // get item info
                {
                  String[] lItemProperties = lLine.split(MapFile.ELT_SEPARATOR, -1);
                  // FIXME : remove 6 and replace by lItemProperties
                  String[] lItemPropertiesFull = new String[6];
                  for (int i = 0; i < lItemPropertiesFull.length; i++) {
                    if (i < lItemProperties.length) {
                      lItemPropertiesFull[i] = lItemProperties[i];
                    }
                    else {
                      lItemPropertiesFull[i] = "";
                    }
                  }
                  // fill map items
                  if (lItemPropertiesFull.length >= 6) {
                    MapItem lItem = new MapItem(this, lItemPropertiesFull[0], lItemPropertiesFull[1],
                        lItemPropertiesFull[2], lItemPropertiesFull[3], lItemPropertiesFull[4], lItemPropertiesFull[5]);
                    this.mItems.add(lItem);
                  }
                }
                lIndex++;
              }
            }
          }
          }
        }
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * read all map files from inputStream.
   */
  public static Vector readMapFiles(InputStream pStream, boolean pBuildVirtualId) {
    Vector lResult = new Vector();
    // use buffering, reading one line at a time
    // FileReader always assumes default encoding is OK!
    InputStreamReader lReader = null;

    lReader = new InputStreamReader(pStream);

    BufferedReader lInput = new BufferedReader(lReader);
    String lLine = null; // not declared within while loop
    /*
     * readLine is a bit quirky : it returns the content of a line MINUS the
     * newline. it returns null only for the END of the stream. it returns an
     * empty String if two newlines appear in a row.
     */
    int lIndex = 0;
    // Lines before the first header belong to a map with an empty id. That map is added to the
    // result first.
    MapFile lMap = new MapFile("", pStream);
    lMap.buildVirtualId(pBuildVirtualId);
    try {
      while ((lLine = lInput.readLine()) != null) {
        if (lLine != null && lLine.length() > 0) // check if this line contains
                                                 // some info
        {
          // check if this is possible to have comment
          if (lLine.startsWith(MapFile.COMMENT_START) == false) {

            // check if this is map name
            Matcher lMatcher = mPattern2.matcher(lLine);
            String lMapId = "";
            if (lMatcher.find()) {
              lMapId = lMatcher.group();
              lMapId = lMapId.substring(0, lMapId.length() - 1);
              // The map being built is closed when a new header appears. The next map starts with
              // the header's id.
              lResult.add(lMap);
              MapFile lNextMap = new MapFile(lMapId, pStream);
              lNextMap.buildVirtualId(pBuildVirtualId);
              // Only the reference is assigned, so every following map shares one property table
              // with the previous one. putProperty on any of them changes all of them.
              lNextMap.mProperties = lMap.mProperties;
              lMap = lNextMap;
              // The line after the header is fetched here so that the block below processes it
              // straight away. It may be null at end of stream, which the null check below allows.
              lLine = lInput.readLine();
            }
            // check if not end of current Map or if there isn't any other map
            if (lLine != null && lLine.length() > 0 && lLine.startsWith(MapFile.COMMENT_START) == false) {
              // lIndex is never reset per map. Only the very first data line of the whole stream
              // is read as global properties, and the first line after each header becomes an
              // item.
              if (lIndex == 0) {
                // FIRST LINE : loading of main parameters
                // -----------------------------------------
                lMap.mFirstLine = lLine;
                String[] lElements = lLine.split(MapFile.ELT_SEPARATOR, -1);
                for (int j = 0; j < lElements.length; j++) {
                  String[] lProperties = lElements[j].split(MapFile.KEY_SEPARATOR, -1);
                  for (int i = 0; i < lProperties.length; i++) {
                    String[] lKV = lProperties[i].split(MapFile.VALUE_SEPARATOR);
                    if (lKV.length == 2) {
                      String lKey = lKV[0];
                      String lValue = lKV[1];

                      if (lMap.putProperty(lKey, lValue) == false) {
                        System.out.println("Unknown map property = '" + lKey + "' with value '" + lValue + "'");
                      }
                    }
                  }
                }
              }
              else {
                // FOLLOWING LINES : loading of map items parameters
                // -------------------------------------------------
                String[] lItemProperties = lLine.split(MapFile.ELT_SEPARATOR, -1);
                // FIXME : remove 6 and replace by lItemProperties
                String[] lItemPropertiesFull = new String[6];
                for (int i = 0; i < lItemPropertiesFull.length; i++) {
                  if (i < lItemProperties.length) {
                    lItemPropertiesFull[i] = lItemProperties[i];
                  }
                  else {
                    lItemPropertiesFull[i] = "";
                  }
                }
                // fill map items
                if (lItemPropertiesFull.length >= 6) {
                  MapItem lItem = new MapItem(lMap, lItemPropertiesFull[0], lItemPropertiesFull[1],
                      lItemPropertiesFull[2], lItemPropertiesFull[3], lItemPropertiesFull[4], lItemPropertiesFull[5]);
                  lMap.mItems.add(lItem);
                }
              }

              // increment index
              lIndex++;
            }
          }
        }
      } // end of while
        // if still in map, insert it into result !
      lResult.add(lMap);
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return lResult;
    }

    // now if we need to create Virtual ID
    if (pBuildVirtualId) {
      Iterator it = lResult.iterator();
      int lIndex2 = 0;
      while (it.hasNext()) {
        MapFile lMapFile = ((MapFile) it.next());
        if (lMapFile.mBuildVirtualId) {
          Iterator it2 = lMapFile.mItems.iterator();
          while (it2.hasNext()) {
            MapItem lMapItem = (MapItem) it2.next();
            if (lMapItem.getProperty("ID").length() <= 0) {
              if (lMapItem.mProperties == null) {
                lMapItem.mProperties = new HashMap();
              }
              // set ID if currently not set
              if (lIndex2 == 0) {
                lMapItem.mProperties.put("ID", lMapItem.mIndex);
              } else {
                // set ID for submap
                lMapItem.mProperties.put("ID", "SUB_" + lMapItem.mIndex);
              }
            }
          }
        }
        // The position counter advances even for maps whose mBuildVirtualId is off, so the "SUB_"
        // rule still follows list position.
        lIndex2++;
      }
    }
    return lResult;
  }

  // generate MD5 strings for content of map items
  public boolean writeMD5(String pFilePath) {
    try {
      // create output stream
      File outputFile = new File(pFilePath);
      FileWriter out = new FileWriter(outputFile);
      Iterator it = this.mItems.iterator();
      int lCounter = 0;
      while (it.hasNext()) {
        MapItem lItem = (MapItem) it.next();
        Data lData = lItem.mItemData;
        // One tab-separated line per item holds map id, item index, MD5 and the MD5 of the
        // uncompressed bytes. The last field is empty when there are no uncompressed bytes.
        out.write(this.mId + "\t" + lData.getItemIndex() + "\t" + lData.getMD5() + "\t"
            + ((lData.getBytesUncompressed() != null) ? lData.getMD5Uncompressed() : "") + "\r\n");
      }
      // check if we have submapfiles
      if (this.mSubMapFiles != null) {
        // write artificial index
        Iterator lMapFilesIt = this.mSubMapFiles.iterator();
        while (lMapFilesIt.hasNext()) {
          MapFile lMapFile = (MapFile) lMapFilesIt.next();
          it = lMapFile.mItems.iterator();
          while (it.hasNext()) {
            MapItem lItem = (MapItem) it.next();
            Data lData = lItem.mItemData;
            // Sub map items are written under the parent map id. Their index is prefixed with the
            // super data index, as in "12.3", so entries do not clash with top-level ones.
            String lPrefix = (lData.getSuperData() != null ? lData.getSuperData().getItemIndex() + "." : "");
            out.write(this.mId + "\t" + lPrefix + lData.getItemIndex() + "\t" + lData.getMD5() + "\t"
                + ((lData.getBytesUncompressed() != null) ? lData.getMD5Uncompressed() : "") + "\r\n");
          }
        }
      }
      out.flush();
      out.close();
      return true;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    return false;
  }

  // generate RM XML strings for content of map items
  public boolean writeRM(String pFilePath) {
    try {
      // create output stream
      File outputFile = new File(pFilePath);
      FileWriter out = new FileWriter(outputFile);
      Iterator it = this.mItems.iterator();
      int lCounter = 0;
      // The header declares ISO-8859-1, while FileWriter writes in the platform default charset.
      out.write("<?xml version='1.0' encoding='ISO-8859-1'?>\r\n");
      out.write("<map>\r\n");
      // CDATA carries the raw first line so that separators and markup characters in it need no
      // escaping.
      out.write("  <firstLine>" + "<![CDATA[" + this.mFirstLine + "]]>" + "</firstLine>\r\n");
      while (it.hasNext()) {
        MapItem lItem = (MapItem) it.next();
        Data lData = lItem.mItemData;
        out.write("  <item>\r\n");
        out.write("    <offsetBegin>" + lData.getOffset() + "</offsetBegin>\r\n");
        // The length covers the decoded bytes plus the bytes skipped, or 0 when the item has no
        // bytes.
        out.write("    <length>"
            + (lData.getBytes() != null ? (lData.getBytes().length + lData.getBytesSkipped()) : 0) + "</length>\r\n");
        out.write("    <type>" + lItem.mType + "</type>\r\n");
        // The six item columns are rejoined in load order, so the line can be split again with the
        // same comma rule.
        out.write("    <line>" + "<![CDATA[" + lItem.mIndex + "," + lItem.mType + "," + lItem.mStringProperties + ","
            + lItem.mDescription + "," + lItem.mLongDescription + "," + lItem.mComment + "]]>" + "</line>\r\n");
        out.write("  </item>\r\n");
      }
      // check if we have submapfiles
      if (this.mSubMapFiles != null) {
        out.write("<submaps>\r\n");
        // write artificial index
        Iterator lMapFilesIt = this.mSubMapFiles.iterator();
        while (lMapFilesIt.hasNext()) {
          out.write("  <submap>\r\n");
          MapFile lMapFile = (MapFile) lMapFilesIt.next();
          it = lMapFile.mItems.iterator();
          while (it.hasNext()) {
            MapItem lItem = (MapItem) it.next();
            Data lData = lItem.mItemData;
            out.write("    <item>\r\n");
            out.write("      <offsetBegin>" + lData.getOffset() + "</offsetBegin>\r\n");
            out.write("      <length>"
                + ((lData.getBytes() != null) ? (lData.getBytes().length + lData.getBytesSkipped()) : 0)
                + "</length>\r\n");
            out.write("      <type>" + lItem.mType + "</type>\r\n");
            out.write("      <line>" + "<![CDATA[" + lItem.mIndex + "," + lItem.mType + "," + lItem.mStringProperties + ","
                + lItem.mDescription + "," + lItem.mLongDescription + "," + lItem.mComment + "]]>" + "</line>\r\n");
            out.write("    </item>\r\n");
          }
          out.write("  </submap>\r\n");
        }
        out.write("</submaps>\r\n");
      }
      out.write("</map>\r\n");

      out.flush();
      out.close();
      return true;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    return false;
  }

  // generate CSV strings for tilemaps
  public boolean writeTilemapCsv(String pFilePath) {
    try {
      // create output stream
      File outputFile = new File(pFilePath);
      FileWriter out = new FileWriter(outputFile);
      Iterator it = this.mItems.iterator();
      int lCounter = 0;
      out.write(
          "map_index,map_type,map_attributes,map_description,map_long_description,map_comment,magic,set,origin_x,origin_y,size_x,size_y,\r\n");
      while (it.hasNext()) {
        MapItem lItem = (MapItem) it.next();
        // Only the two header-bearing tilemap types are written. Every other item is skipped, so
        // the file may hold only the header row.
        if ((lItem.mItemData instanceof DataTILEMAP2H) || (lItem.mItemData instanceof DataTILEMAP2H8)) {
          DataTILEMAP lData = (DataTILEMAP) lItem.mItemData;
          out.write(lItem.mIndex + ",");
          out.write(lItem.mType + ",");
          out.write(lItem.mStringProperties + ",");
          out.write(lItem.mDescription + ",");
          out.write(lItem.mLongDescription + ",");
          out.write(lItem.mComment + ",");
          out.write(lData.mHeaderMagic + ",");
          out.write(lData.mHeaderTileSet + ",");
          out.write(lData.mHeaderTileOriginX + ",");
          out.write(lData.mHeaderTileOriginY + ",");
          out.write(lData.mHeaderTileSizeX + ",");
          out.write(lData.mHeaderTileSizeY + ",");
          out.write("\r\n");
        }
      }
      out.flush();
      out.close();
      return true;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    return false;
  }


  /**
   * extract items from resource
   * 
   * @param pStream
   *          input stream of resource
   * @param pIdAndPoolMapping
   *          hashmap containing IDs
   * @param pResourcesPool
   *          hashmap containing the set of resources
   */
  public boolean extractItemsFromResource(InputStream pStream, HashMap pIdAndPoolMapping, HashMap pResourcesPool) {
    return extractItemsFromResource(pStream, pIdAndPoolMapping, pResourcesPool, -1, -1);
  }

  /**
   * extract items from resource
   * 
   * @param pStream
   *          input stream of resource
   * @param pIdAndPoolMapping
   *          hashmap containing IDs
   * @param pResourcesPool
   *          hashmap containing the set of resources
   */
  public boolean extractItemsFromResource(InputStream pStream, HashMap pIdAndPoolMapping, HashMap pResourcesPool,
      int pMapItemStart, int pMapLength) {
    // for each map item,extract + decode node from resource if found an id
    // then
    Iterator it = this.mItems.iterator();
    int lCounter = 0;
    // -1 means "no limit". It is replaced by 65000, so the window covers at most 65000 items.
    if (pMapLength == -1) {
      pMapLength = 65000;
    }
    while (it.hasNext()) {
      // The window is [start, start + length). With the defaults start = -1 and length = 65000,
      // counters 0 to 64998 qualify, which is 64999 items. Items outside the window still have to
      // be stepped over to keep the counter aligned.
      if ((lCounter >= pMapItemStart) && (lCounter < (pMapItemStart + pMapLength))) {
        MapItem lItem = (MapItem) it.next();
        // extract from resources
        lItem.extractFromResource(pStream, pIdAndPoolMapping, pResourcesPool);
      }
      else {
        it.next();
      }
      lCounter++;
    }
    // check if we have submapfiles
    // FIXME : to optimize by merging with previous loop
    if (this.mSubMapFiles != null) {
      Iterator lMapFilesIt = this.mSubMapFiles.iterator();
      while (lMapFilesIt.hasNext()) {
        MapFile lMapFile = (MapFile) lMapFilesIt.next();
        // A sub map is filled from the bytes of the parent item whose ID property equals the sub
        // map id. Only the first such item is used; its items' offsets start at the parent's bytes.
        it = this.mItems.iterator();
        while (it.hasNext()) {
          MapItem lItem = (MapItem) it.next();
          Data lData = lItem.mItemData;
          String lDataId = lData.getProperty("ID");
          if (lDataId.equals(lMapFile.mId)) {
            lMapFile.mSuperData = lData;
            this.mResourceFile.setOffsetCurrent(lData.getOffset() + lData.getBytesSkipped());
            lMapFile.extractItemsFromResource(
                new CustomPushBackInputStream(new ByteArrayInputStream(lData.getBytes()), 6), pIdAndPoolMapping,
                pResourcesPool);
            break;
          }
        }
      }
    }
    // check if we have submapfiles
    // now merge subdatas to datas, based on submapids
    // FIXME : to optimize by merging with previous loop
    if (this.mSubMapFiles != null) {
      // Sub data are attached only after the sub maps have been extracted. Otherwise their items
      // would carry no data yet.
      it = this.mItems.iterator();
      while (it.hasNext()) {
        MapItem lItem = (MapItem) it.next();
        Data lData = lItem.mItemData;
        String lId = lData.getProperty("ID");
        // Items with an empty ID are never matched to a sub map.
        if (lId.length() > 0) {
          // check if some submapfiles have this name
          Iterator lMapFilesIt = this.mSubMapFiles.iterator();
          while (lMapFilesIt.hasNext()) {
            MapFile lMapFile = (MapFile) lMapFilesIt.next();
            if (lId.equals(lMapFile.mId)) {
              // submapfile found --> then copy data to parent
              Iterator lItemsIt = lMapFile.mItems.iterator();
              while (lItemsIt.hasNext()) {
                MapItem lSubItem = (MapItem) lItemsIt.next();
                Data lSubData = lSubItem.mItemData;
                lData.addSubData(lSubData);
              }
            }
          }
        }
      }
    }
    // check if we have some items needing to decode again
    boolean lNeedToDecodeAgain = true;
    // Decoding passes repeat while any item in the window still asks for another pass. This lets
    // an item be decoded again after the items it depends on have been decoded.
    while (lNeedToDecodeAgain) {
      // no need to decode again
      lNeedToDecodeAgain = false;
      it = this.mItems.iterator();
      lCounter = 0;
      while (it.hasNext()) {
        if ((lCounter >= pMapItemStart) && (lCounter < (pMapItemStart + pMapLength))) {

          MapItem lItem = (MapItem) it.next();
          Data lData = lItem.mItemData;
          // if data is null or don't allow decode again, no need to decode
          if ((lData != null) && (lData.getDecodeAgain())) {
            // select used data for decodeAgain()
            lData.selectUsedDatasForDecodeAgain(this.mItems, this.mSubMapFiles, pIdAndPoolMapping, pResourcesPool);
            // by default get uncompressed bytes if existing,else original
            // bytes.
            lData.decode(lData.getBytesUncompressed() != null ? lData.getBytesUncompressed() : lData.getBytes());
            // again?
            if (lData.getDecodeAgain() == true) {
              // then activate flag
              lNeedToDecodeAgain = true;
            }
          }
        }
        else {
          it.next();
        }
        lCounter++;
      }
    }

    // do a loop to select used data for export() to speedup processing,To
    // store them into arrays,
    // if needed
    it = this.mItems.iterator();
    lCounter = 0;
    while (it.hasNext()) {
      if ((lCounter >= pMapItemStart) && (lCounter < (pMapItemStart + pMapLength))) {
        MapItem lItem = (MapItem) it.next();
        Data lData = lItem.mItemData;
        // select used data for export
        lData.selectUsedDatasForExport(this.mItems, this.mSubMapFiles, pIdAndPoolMapping, pResourcesPool);
      }
      else {
        it.next();
      }
      lCounter++;
    }

    return true;
  }

  /**
   * prints short description of map file format (items structure and global
   * properties)
   */
  public static void printMapFileFormat() {
    System.out.println("Map file items definition:");
    System.out.println("--------------------------");
    System.out.println("Global properties:");
    MapFileProperty.dumpMapPropertySpec();
    System.out.println("Items:");
    MapFileProperty.dumpMapItemPropertySpec();
    System.out.println("Items summary:");
    System.out.println(" ROMIMG  = 4bpp linear (found in SNES)");
    System.out.println(" ROMIMG1 = 4bpp linear tile 8*8 (found in SNES)");
    System.out.println(" ROMIMG2 = 8bpp linear tile 8*8 (found in SNES)");
    System.out.println(" ROMIMG3 = 4bpp planar composite(2*2bpp) tile 8*8 (found in SNES/PCE)");
    System.out.println(" ROMIMG4 = 2bpp planar tile 8*8 (found in SNES)");
    System.out.println(" ROMIMG5 = 4bpp planar composite tile 16*16 (found in PCE)");
    System.out.println(" ROMIMG6 = 1bpp linear tile 8*8 (found in SNES/PCE)");

    System.out.println("Multiple properties:");
    MapFileProperty.dumpPropertyMultipleSpec();
    System.out.println("Properties shorcuts:");
    MapFileProperty.dumpPropertyShortcutSpec();

    // display all know maps
    System.out.println("Known files:");
    InternalDB.readMapping();
    if (InternalDB.mDocumentMapping != null) {
      Element lMappingElt = InternalDB.mDocumentMapping.getDocumentElement();
      // maps available for all games
      Node lMapsNode = null;

      lMapsNode = XMLUtils.getChildNode(lMappingElt, "maps");

      Vector lMapsList = XMLUtils.getChildNodes(lMapsNode, "map");

      for (int i = 0; i < lMapsList.size(); i++) {
        Node lMap = (Node) lMapsList.get(i);

        NamedNodeMap lMapAttributes = lMap.getAttributes();

        // get fileName
        Node lNodeFile = lMapAttributes.getNamedItem("file");
        String lFile = lNodeFile != null ? lNodeFile.getNodeValue() : "";
        // get md5
        Node lNodeMD5 = lMapAttributes.getNamedItem("md5");
        String lMD5 = lNodeMD5 != null ? lNodeMD5.getNodeValue() : "";
        // Maps whose md5 has the "MD5VIRTUAL_" prefix are listed as available for every game.
        if (lMD5.startsWith("MD5VIRTUAL_")) {
          System.out.println("  (all) " + lFile);
        }
      }

      Node lGamesNode = XMLUtils.getChildNode(lMappingElt, "games");
      Vector lGamesList = XMLUtils.getChildNodes(lGamesNode, "game");

      for (int i = 0; i < lGamesList.size(); i++) {
        Node lGame = (Node) lGamesList.get(i);

        NamedNodeMap lAttributes = lGame.getAttributes();
        // get id
        Node lNodeId = lAttributes.getNamedItem("id");
        String lId = lNodeId != null ? lNodeId.getNodeValue() : "";
        // get name
        Node lNodeName = lAttributes.getNamedItem("name");
        String lName = lNodeName != null ? lNodeName.getNodeValue() : "";
        Node lNodeMachine = lAttributes.getNamedItem("machine");
        String lMachine = lNodeMachine != null ? lNodeMachine.getNodeValue() : "";
        Node lNodeVersion = lAttributes.getNamedItem("version");
        String lVersion = lNodeVersion != null ? lNodeVersion.getNodeValue() : "";
        Node lNodeLanguage = lAttributes.getNamedItem("languages");
        String lLanguage = lNodeLanguage != null ? lNodeLanguage.getNodeValue() : "";
        Node lNodeSubVersion = lAttributes.getNamedItem("subversion");
        String lSubVersion = lNodeSubVersion != null ? lNodeSubVersion.getNodeValue() : "";
        Node lNodeComment = lAttributes.getNamedItem("comment");
        String lComment = lNodeComment != null ? lNodeComment.getNodeValue() : "";

        // The display name is built as name - machine - version subversion - languages (comment).
        // Empty parts are handled by getMergedTxts.
        String lFullId = MyString.getMergedTxts(lName, " - ", lMachine);
        String lFullVersion = MyString.getMergedTxts(lVersion, " ", lSubVersion);
        lFullId = MyString.getMergedTxts(lFullId, " - ", lFullVersion);
        lFullId = MyString.getMergedTxts(lFullId, " - ", lLanguage);
        lFullId = MyString.getMergedTxts(lFullId, " ", MyString.getPrePostTxt("(", lComment, ")"));

        System.out.println("  " + lFullId);

        // select maps by looking at game
        lMapsNode = XMLUtils.getChildNode(lMappingElt, "maps");

        lMapsList = XMLUtils.getChildNodes(lMapsNode, "map");

        // Every game lists each map whose nested games block contains that game's id.
        for (int j = 0; j < lMapsList.size(); j++) {
          Node lMap = (Node) lMapsList.get(j);

          NamedNodeMap lMapAttributes = lMap.getAttributes();

          // get fileName
          Node lNodeFile = lMapAttributes.getNamedItem("file");
          String lFile = lNodeFile != null ? lNodeFile.getNodeValue() : "";
          // get md5
          Node lNodeMD5 = lMapAttributes.getNamedItem("md5");
          String lMD5 = lNodeMD5 != null ? lNodeMD5.getNodeValue() : "";

          Node lMapGamesNode = XMLUtils.getChildNode(lMap, "games");

          // check if we have some linked games to present
          if (lMapGamesNode != null) {
            Vector lMapGamesList = XMLUtils.getChildNodes(lMapGamesNode, "game");

            for (int k = 0; k < lMapGamesList.size(); k++) {
              // check if this map have this specified game
              Node lMapGame = (Node) lMapGamesList.get(k);

              NamedNodeMap lMapGameAttributes = lMapGame.getAttributes();

              // get game id
              Node lNodeMapGameId = lMapGameAttributes.getNamedItem("id");
              String lMapGameId = lNodeMapGameId != null ? lNodeMapGameId.getNodeValue() : "";

              if (lMapGameId.equals(lId)) {
                System.out.println("    " + lFile);
              }
            }
          }
        }
      }
    }
  }

  // export method
  public void export(File pOutputDirectory) {
    // The parent directories are created as needed before any item is written.
    if (pOutputDirectory.exists() == false) {
      pOutputDirectory.mkdirs();
    }

    // export all items to given directory
    Iterator it = this.mItems.iterator();
    while (it.hasNext()) {
      MapItem lItem = (MapItem) it.next();
      Data lData = lItem.mItemData;
      System.out.println("INFO: exporting item " + lData.getItemIndex() + "...");
      lData.export(pOutputDirectory.getAbsolutePath());

      Vector lSubDatas = lData.getSubDatas();
      if (lSubDatas != null) {
        Iterator it2 = lSubDatas.iterator();
        while (it2.hasNext()) {
          Data lSubData = (Data) it2.next();

          // Each sub data goes into a subdirectory named after its super data's item index. An
          // existing directory is reused.
          String lOutputSubDir = pOutputDirectory.getAbsolutePath() + File.separator
              + lSubData.getSuperData().getItemIndex();
          File lOutputSubDirFile = new File(lOutputSubDir);
          boolean lResult = false;
          // create sub directory corresponding to ID
          if (lOutputSubDirFile.exists() == false) {
            lResult = lOutputSubDirFile.mkdir();
          }
          // if ok
          if (lOutputSubDirFile.isDirectory()) {
            lSubData.export(lOutputSubDirFile.getAbsolutePath());
          }
        }
      }
    }
  }

  // sort things by using ID information
  public void sortItems() {

    if (this.mItems != null) {
      // sort items
      MapItemPropertyComp lComparator = new MapItemPropertyComp();
      // Items are ordered with MapItemPropertyComp. Sub maps are sorted recursively by the same
      // rule.
      BubbleSort.sort(this.mItems, lComparator);

      if (this.mSubMapFiles != null) {
        Iterator lSubMapFilesIterator = this.mSubMapFiles.iterator();
        while (lSubMapFilesIterator.hasNext()) {
          MapFile lMapFile = (MapFile) lSubMapFilesIterator.next();
          lMapFile.sortItems();
        }
      }
    }
  }

  /** global animation speed for all players */
  public int getAnimationSpeed() {
    // This returns -1 when the property is absent or not a number.
    return getPropertyAsInt("ANMSPEED");
  }

  public int getIgnorePostPalette() {
    return getPropertyAsInt("IGNORE_POSTPAL");
  }

  /** if little endian then return value 2 else returns 1 */
  public int getEndianMode() {
    String lStr = getProperty("ENDIAN");
    int lEndianMode = 1;
    if ((lStr != null) && (lStr.equals("LITTLE"))) {
      lEndianMode = 2;
    }
    return lEndianMode;
  }

  /** set big or little endian mode */
  public void setEndianMode(int pEndianMode) {
    // Any mode other than 2 is stored as "BIG".
    if (pEndianMode == 2) {
      putProperty("ENDIAN", "LITTLE");
    }
    else {
      putProperty("ENDIAN", "BIG");
    }
  }

  public String getFormat() {
    return getProperty("FORMAT");
  }

  public void setFormat(String pFormat) {
    putProperty("FORMAT", pFormat);
  }

  // map properties, filled by putProperty
  private HashMap mProperties = new HashMap();

  public boolean putProperty(String pKey, String pValue) {
    // A null or empty key is rejected before any lookup.
    if ((pKey == null) || (pKey.length() <= 0)) {
      return false;
    }

    String lKey = pKey;
    String lValue = pValue;

    // check if this is a shortcut
    String lShortcutKV = MapFileProperty.getPropertyShortcutSpec(pKey);
    // A shortcut spec is "KEY VALUE" split on a single space. It replaces both the given key and
    // the given value, so the value passed in is discarded.
    if (lShortcutKV != null) {
      String[] lKV = lShortcutKV.split(" ");
      lKey = lKV[0];
      lValue = lKV[1];
    }
    // check if this KEY is known, according to specification
    boolean lIsKnownProperty = false;
    // The key is checked after shortcut expansion. A shortcut that expands to an unknown key is
    // therefore rejected too.
    if (MapFileProperty.getMapPropertySpec(lKey) != null) {
      lIsKnownProperty = true;
    }

    // default behaviour : if don't know this key/pair, don't insert it..
    // TODO --> maybe error handling here ?
    if (!lIsKnownProperty) {
      return false;
    }

    // check if this is a multiple property
    String[] lKeys = lKey.split("\\.");
    if ((lKeys.length > 1) && (MapFileProperty.isPropertyMultipleSpec(lKeys[1]))) {
      String lPossibleValueForKey = (String) mProperties.get(lKey);
      if (lPossibleValueForKey != null) {
        // multiple ! --> now split and count
        String[] lValues = lPossibleValueForKey.split(" ");
        // check if this value is not already here
        boolean lValueAlreadyHere = false;
        for (int i = 0; i < lValues.length; i++) {
          if (lValues[i].equalsIgnoreCase(lValue)) {
            lValueAlreadyHere = true;
            break;
          }
        }
        // add if not already here
        if (lValueAlreadyHere == false) {
          mProperties.put(lKey, lPossibleValueForKey + " " + lValue);
        }
      }
      else {
        mProperties.put(lKey, lValue);
      }
    }
    else {
      // std
      mProperties.put(lKey, lValue);
    }

    return true;
  }

  public void putMapCommonTypePropertyIntoItem(MapItem pMapItem) {
    // get all entries
    Set lSet = mProperties.entrySet();
    // get an iterator
    Iterator it = lSet.iterator();
    // copy matching entries into the item
    while (it.hasNext()) {
      Map.Entry lEntry = (Map.Entry) it.next();

      String lKey = (String) lEntry.getKey();
      // The item-type prefix is stripped first. A key like "ROMIMG.ALL.X" then also matches the
      // "ALL." test below for an item of type ROMIMG.
      if (lKey.startsWith(pMapItem.mType + ".")) {
        lKey = lKey.substring((pMapItem.mType + ".").length());
        String lValue = (String) lEntry.getValue();
        pMapItem.putProperty(lKey, lValue);
      }
      // "ALL." entries apply to every item type, whatever the type.
      if (lKey.startsWith("ALL.")) {
        lKey = lKey.substring("ALL.".length());
        String lValue = (String) lEntry.getValue();
        pMapItem.putProperty(lKey, lValue);
      }
    }
  }

  /**
   * get String value of property pKey
   * 
   * @return String. null if not found or if empty.
   */
  public String getProperty(String pKey) {
    if ((pKey == null) || (pKey.length() <= 0)) {
      return null;
    }
    String lStr = (String) mProperties.get(pKey);
    // An empty stored value is reported as absent, just like a missing key.
    if ((lStr == null) || (lStr.length() <= 0)) {
      return null;
    }
    return lStr;
  }

  /**
   * get int value of property pKey
   * 
   * @return int. -1 if not found
   */
  public int getPropertyAsInt(String pKey) {
    String lValue = getProperty(pKey);
    try {
      // -1 is returned both for a missing value and for an unparsable one, so it cannot be told
      // apart from a stored -1.
      if (lValue == null) {
        return -1;
      }
      else {
        int lResult = Integer.parseInt(lValue);
        return lResult;
      }
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
      return -1;
    }
  }
}
