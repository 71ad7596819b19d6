package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.game.CreatureGraphicData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Decodes and exports the structure 558: lightning bolt, cloud and creature
 * coordinates, creature palettes and creature graphic datas.
 */
public class DataI558 extends DataAdapter
{
  /**
   * Holds the input array itself, not a copy, so toDAT writes back every byte given to decode,
   * including trailing bytes no field covers. Set only at the end of a decode that returns true.
   */
  public byte[] mData = null;

  // ----------------------------------
  // data
  public byte[] mLightningBoltCoordinates = null; // 24 bytes for lighting bolt coordinates
  public byte[] mCloudCoordinates = null;          // cloud coordinates
  public byte[] mCreatureCoordinates = null;  // creature coordinates (maximum 55 creatures effective)
  public byte[] mCreatureAnimationShifts = null; // creatures animation continuation shift
  // For each creature 1 byte added to the normal creature type to make animation
  // jump to a specific animation frame to continue the creature animation from its
  // current position.
  public byte[] mPaletteChangeForFarCreatures = null; // palette change for far creatures
  // data palettes
  public DataP4B1 mSpecialColorsForCreatures_1 = null;
  public DataP4B1 mSpecialColorsForCreatures_2 = null;
  public DataP4B1 mSpecialColorsForCreatures_3 = null;
  public DataP4B1 mSpecialColorsForCreatures_4 = null;
  public DataP4B1 mSpecialColorsForCreatures_5 = null;
  public DataP4B1 mSpecialColorsForCreatures_6 = null;
  /**
   * Color priority data, stored interleaved with the above palettes.
   */
  public byte[] mDataPriority = null;
  CreatureGraphicData[] mCreatureGraphicDatas = null;


  /**
   * Constructor
   *
   * @param pMapItem the item decoded by this decoder
   * @param pEndianMode endian mode
   */
  public DataI558(MapItem pMapItem, int pEndianMode)
  {
    super(pMapItem, pEndianMode);
  }


  /**
   * Decodes data.
   *
   * @param pData data to decode
   * @return true when decode was ok
   */
  @Override
  public boolean decode(byte[] pData)
  {
    // Fixed layout, read strictly in this order: 24 + 240 + 330 + 24 + 32 = 650 bytes of plain
    // arrays, 182 bytes of interleaved palettes, then 27 * 12 = 324 bytes of graphic data, 1156
    // bytes in all. Shorter input throws ArrayIndexOutOfBoundsException part way, after earlier
    // fields were already replaced.
    int lDataIndex = 0;

    // Empty input is refused before any field changes; a null array throws NullPointerException
    // here.
    if(pData.length<=0) return false;

    // ----------------------------------------------
    // read specific parts of the datas

    // 24 bytes for lighting bolt coordinates
    mLightningBoltCoordinates = new byte[24];
    for(int i=0;i<mLightningBoltCoordinates.length;i++)
        mLightningBoltCoordinates[i] = pData[lDataIndex++];

    // cloud coordinates
    mCloudCoordinates = new byte[8*30];
    for(int i=0;i<mCloudCoordinates.length;i++)
        mCloudCoordinates[i] = pData[lDataIndex++];

    // creature coordinates (maximum 55 creatures effective)
    mCreatureCoordinates = new byte[330];
    for(int i=0;i<mCreatureCoordinates.length;i++)
        mCreatureCoordinates[i] = pData[lDataIndex++];

    // creature animation shift (24 creatures)
    mCreatureAnimationShifts = new byte[24];
    for(int i=0;i<mCreatureAnimationShifts.length;i++)
        mCreatureAnimationShifts[i] = pData[lDataIndex++];

    // palette change for far creatures
    mPaletteChangeForFarCreatures = new byte[8*4];
    for(int i=0;i<mPaletteChangeForFarCreatures.length;i++)
        mPaletteChangeForFarCreatures[i] = pData[lDataIndex++];

    // special colors for creatures
    byte[] lDataPal1 = new byte[3*8+2];
    byte[] lDataPal2 = new byte[3*8+2];
    byte[] lDataPal3 = new byte[3*8+2];
    byte[] lDataPal4 = new byte[3*8+2];
    byte[] lDataPal5 = new byte[3*8+2];
    byte[] lDataPal6 = new byte[3*8+2];
    mDataPriority = new byte[3*8+2];

    // Each palette is 3*8+2 = 26 bytes, 13 entries of 2 bytes, matching COLORS=13 below. The input
    // stores them interleaved: each entry is a 14-byte row holding 2 bytes for each of the 7 color
    // types in switch order. Entry e, type t starts at 650 + e*14 + t*2, so the priority bytes of
    // entry 1 are at 676 and 677. Reordering the cases changes which palette gets which bytes.
    for(int l9Colors=0;l9Colors<13;l9Colors++) // number of palette repetitions
    {
      for(int lColorType=0;lColorType<7;lColorType++) // number of different colors types
      {
        // each of the 13 entries holds 2 bytes per color type:
        // - 00: for full brightness
        // - 01: slightly darker
        // - 02: slightly darker than 01
        // - 03: slightly darker than 02
        // - 04: in the dark
        // - 05: strong in the shadow

        // - 06: color priority palette
        switch(lColorType)
        {
          case 0:
            lDataPal1[l9Colors*2] = pData[lDataIndex++];
            lDataPal1[l9Colors*2+1] = pData[lDataIndex++];
            break;
          case 1:
            lDataPal2[l9Colors*2] = pData[lDataIndex++];
            lDataPal2[l9Colors*2+1] = pData[lDataIndex++];
            break;
          case 2:
            lDataPal3[l9Colors*2] = pData[lDataIndex++];
            lDataPal3[l9Colors*2+1] = pData[lDataIndex++];
            break;
          case 3:
            lDataPal4[l9Colors*2] = pData[lDataIndex++];
            lDataPal4[l9Colors*2+1] = pData[lDataIndex++];
            break;
          case 4:
            lDataPal5[l9Colors*2] = pData[lDataIndex++];
            lDataPal5[l9Colors*2+1] = pData[lDataIndex++];
            break;
          case 5:
            lDataPal6[l9Colors*2] = pData[lDataIndex++];
            lDataPal6[l9Colors*2+1] = pData[lDataIndex++];
            break;
          case 6:
            mDataPriority[l9Colors*2] = pData[lDataIndex++];
            mDataPriority[l9Colors*2+1] = pData[lDataIndex++];
            break;
        } // switch
      } // for lColorType
    }

    // Sub-items take this item's index plus _001 to _006, in the same order as the darkness levels
    // written by toXML.
    MapItem lMapItem = new MapItem(
      mMapItem.mParentMapFile,
      mMapItem.mIndex+"_001",
      "P4B1",
      "COLORS=13",
      "Special colors 9 and 10 for creatures",
      "full brightness",
      "");
    mSpecialColorsForCreatures_1 = new DataP4B1(lMapItem, mEndianMode);
    // The results of the six palette decodes are not checked, so this decode can still return true
    // after one of them returns false.
    mSpecialColorsForCreatures_1.decode(lDataPal1);
    lMapItem = new MapItem(
      mMapItem.mParentMapFile,
      mMapItem.mIndex+"_002",
      "P4B1",
      "COLORS=13",
      "Special colors 9 and 10 for creatures",
      "full brightness - 1",
      "");
    mSpecialColorsForCreatures_2 = new DataP4B1(lMapItem, mEndianMode);
    mSpecialColorsForCreatures_2.decode(lDataPal2);
    lMapItem = new MapItem(
      mMapItem.mParentMapFile,
      mMapItem.mIndex+"_003",
      "P4B1",
      "COLORS=13",
      "Special colors 9 and 10 for creatures",
      "full brightness - 2",
      "");
    mSpecialColorsForCreatures_3 = new DataP4B1(lMapItem, mEndianMode);
    mSpecialColorsForCreatures_3.decode(lDataPal3);
    lMapItem = new MapItem(
      mMapItem.mParentMapFile,
      mMapItem.mIndex+"_004",
      "P4B1",
      "COLORS=13",
      "Special colors 9 and 10 for creatures",
      "full brightness - 3",
      "");
    mSpecialColorsForCreatures_4 = new DataP4B1(lMapItem, mEndianMode);
    mSpecialColorsForCreatures_4.decode(lDataPal4);
    lMapItem = new MapItem(
      mMapItem.mParentMapFile,
      mMapItem.mIndex+"_005",
      "P4B1",
      "COLORS=13",
      "Special colors 9 and 10 for creatures",
      "full brightness - 4",
      "");
    mSpecialColorsForCreatures_5 = new DataP4B1(lMapItem, mEndianMode);
    mSpecialColorsForCreatures_5.decode(lDataPal5);
    lMapItem = new MapItem(
      mMapItem.mParentMapFile,
      mMapItem.mIndex+"_006",
      "P4B1",
      "COLORS=13",
      "Special colors 9 and 10 for creatures",
      "full brightness - 5",
      "");
    mSpecialColorsForCreatures_6 = new DataP4B1(lMapItem, mEndianMode);
    mSpecialColorsForCreatures_6.decode(lDataPal6);

    // ---- 12 bytes of graphic data per creature
    mCreatureGraphicDatas = new CreatureGraphicData[27];
    for(int i=0;i<mCreatureGraphicDatas.length;i++)
    {
      byte lByte0 = pData[lDataIndex++];
      byte lByte1 = pData[lDataIndex++];
      byte lByte2 = pData[lDataIndex++];
      byte lByte3 = pData[lDataIndex++];
      byte lByte4 = pData[lDataIndex++];
      byte lByte5 = pData[lDataIndex++];
      byte lByte6 = pData[lDataIndex++];
      byte lByte7 = pData[lDataIndex++];
      byte lByte8 = pData[lDataIndex++];
      byte lByte9 = pData[lDataIndex++];
      byte lByte10 = pData[lDataIndex++];
      byte lByte11 = pData[lDataIndex++];

      CreatureGraphicData lCGD = new CreatureGraphicData(
        lByte0, lByte1, lByte2,
        lByte3, lByte4, lByte5,
        lByte6, lByte7, lByte8,
        lByte9, lByte10, lByte11
      );
      mCreatureGraphicDatas[i] = lCGD;
    }


    // Extra trailing bytes only produce a warning; decode still returns true and mData keeps them.
    if(lDataIndex<pData.length)
      System.out.println("WARNING: DataI558:decode: decoded data ("+lDataIndex+") are less than available data ("+pData.length+").");

    mData = pData;
    return true;
  }

  /**
   * Exports data.
   *
   * @param pOutputPath output path
   */
  @Override
  public void export(String pOutputPath)
  {
    // Needs a successful decode first. DAT is written before XML, and the XML step also exports
    // the six palettes.
    toDAT(getExportFileDAT(pOutputPath));
    toXML(getExportFileXML(pOutputPath));
  }

  /**
   * Gets output file specific for exported data.
   * Note: call this method before calling the export methods.
   *
   * @param pOutputPath the exported data
   * @return File identifying exported data
   */
  public File getExportFileXML(String pOutputPath)
  {
    return getExportFile(pOutputPath, ".xml");
  }

  /**
   * Gets output file specific for exported data.
   * Note: call this method before calling the export methods.
   *
   * @param pOutputPath the exported data
   * @return File identifying exported data
   */
  public File getExportFileDAT(String pOutputPath)
  {
    return getExportFile(pOutputPath, ".dat");
  }

  /**
   * Gets output files specific for exported data.
   * Note: call this method before calling the export methods.
   *
   * @param pOutputPath the exported data
   * @return Files identifying exported datas
   */
  public File[] getExportFileList(String pOutputPath)
  {
    // XML first, then DAT, although export writes them the other way round.
    File[] lResult = {getExportFileXML(pOutputPath), getExportFileDAT(pOutputPath)};
    return lResult;
  }

  /**
   * Exports data to dat.
   *
   * @param pOutputFile output file
   * @return true/false
   */
  public boolean toDAT(File pOutputFile)
  {
    // Only the stored input array is passed, so changes made to the decoded fields never reach
    // this file.
    return DataRAW.toDAT(pOutputFile, mData);
  }

  /**
   * Export data to xml.
   *
   * @param pOutputFile output file
   * @return true/false
   */
  public boolean toXML(File pOutputFile)
  {
    try
    {
      // Every array and palette must be set by decode first; otherwise this throws
      // NullPointerException, which the catch below does not handle. Bytes are written as signed
      // decimals, so 0xFF appears as -1.
      FileWriter out = new FileWriter(pOutputFile, StandardCharsets.ISO_8859_1);
      out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n");
      out.write("<structure_558>\r\n");

      out.write("  <lightningbolt_coordinates>\r\n");
      for(int i=0;i<mLightningBoltCoordinates.length;i++)
        out.write("    <byte index=\""+i+"\">"+mLightningBoltCoordinates[i]+"</byte>\r\n");
      out.write("  </lightningbolt_coordinates>\r\n\r\n");

      out.write("  <cloud_coordinates>\r\n");
      for(int i=0;i<mCloudCoordinates.length;i++)
        out.write("    <byte index=\""+i+"\">"+mCloudCoordinates[i]+"</byte>\r\n");
      out.write("  </cloud_coordinates>\r\n\r\n");

      out.write("  <creature_coordinates>\r\n");
      for(int i=0;i<mCreatureCoordinates.length;i++)
        out.write("    <byte index=\""+i+"\">"+mCreatureCoordinates[i]+"</byte>\r\n");
      out.write("  </creature_coordinates>\r\n\r\n");

      out.write("  <palettechange_far_creatures>\r\n");
      for(int i=0;i<mPaletteChangeForFarCreatures.length;i++)
        out.write("    <byte index=\""+i+"\">"+mPaletteChangeForFarCreatures[i]+"</byte>\r\n");
      out.write("  </palettechange_far_creatures>\r\n\r\n");

      out.write("  <special_colors_for_creatures>\r\n");
      // Each palette's file names and its export both use this XML file's directory, so the listed
      // names point at the files the export call below writes. The file_i numbering follows the
      // order DataP4B1.getExportFileList returns.
      File[] lFiles = mSpecialColorsForCreatures_1.getExportFileList(pOutputFile.getParent());
      out.write("    <palette darkness=\"0\"\r\n");
      for(int i=0;i<lFiles.length;i++)
        out.write("             file_"+i+"=\""+lFiles[i].getName()+"\"\r\n");
      out.write("    />\r\n");
      mSpecialColorsForCreatures_1.export(pOutputFile.getParent());

      lFiles = mSpecialColorsForCreatures_2.getExportFileList(pOutputFile.getParent());
      out.write("    <palette darkness=\"1\"\r\n");
      for(int i=0;i<lFiles.length;i++)
        out.write("             file_"+i+"=\""+lFiles[i].getName()+"\"\r\n");
      out.write("    />\r\n");
      mSpecialColorsForCreatures_2.export(pOutputFile.getParent());

      lFiles = mSpecialColorsForCreatures_3.getExportFileList(pOutputFile.getParent());
      out.write("    <palette darkness=\"2\"\r\n");
      for(int i=0;i<lFiles.length;i++)
        out.write("             file_"+i+"=\""+lFiles[i].getName()+"\"\r\n");
      out.write("    />\r\n");
      mSpecialColorsForCreatures_3.export(pOutputFile.getParent());

      lFiles = mSpecialColorsForCreatures_4.getExportFileList(pOutputFile.getParent());
      out.write("    <palette darkness=\"3\"\r\n");
      for(int i=0;i<lFiles.length;i++)
        out.write("             file_"+i+"=\""+lFiles[i].getName()+"\"\r\n");
      out.write("    />\r\n");
      mSpecialColorsForCreatures_4.export(pOutputFile.getParent());

      lFiles = mSpecialColorsForCreatures_5.getExportFileList(pOutputFile.getParent());
      out.write("    <palette darkness=\"4\"\r\n");
      for(int i=0;i<lFiles.length;i++)
        out.write("             file_"+i+"=\""+lFiles[i].getName()+"\"\r\n");
      out.write("    />\r\n");
      mSpecialColorsForCreatures_5.export(pOutputFile.getParent());

      lFiles = mSpecialColorsForCreatures_6.getExportFileList(pOutputFile.getParent());
      out.write("    <palette darkness=\"5\"\r\n");
      for(int i=0;i<lFiles.length;i++)
        out.write("             file_"+i+"=\""+lFiles[i].getName()+"\"\r\n");
      out.write("    />\r\n");
      mSpecialColorsForCreatures_6.export(pOutputFile.getParent());

      // The 26 priority bytes go inline inside the palette section, not into a file of their own.
      out.write("    <colors_priority>\r\n");
      for(int i=0;i<mDataPriority.length;i++)
        out.write("    <byte index=\""+i+"\">"+mDataPriority[i]+"</byte>\r\n");
      out.write("  </colors_priority>\r\n\r\n");


      out.write("  </special_colors_for_creatures>\r\n");

      out.write("  <creature_graphic_datas>\r\n");
      out.flush();
      // 27 elements. Only byte0, byte2 and byte3 are written raw; every other attribute comes from
      // a CreatureGraphicData getter.
      for(int i=0;i<mCreatureGraphicDatas.length;i++)
      {
        out.write("  <creature index=\""+i+"\"\r\n");
        out.write("     byte0=\""+mCreatureGraphicDatas[i].mByte0+"\"\r\n");
        out.write("     front_image_index=\""+mCreatureGraphicDatas[i].getFrontImageIndex()+"\"\r\n");
        out.write("     byte2=\""+mCreatureGraphicDatas[i].mByte2+"\"\r\n");
        out.write("     byte3=\""+mCreatureGraphicDatas[i].mByte3+"\"\r\n");
        out.write("     front_image_width=\""+mCreatureGraphicDatas[i].getFrontImageWidth()+"\"\r\n");
        out.write("     front_image_height=\""+mCreatureGraphicDatas[i].getFrontImageHeight()+"\"\r\n");
        out.write("     side_image_width=\""+mCreatureGraphicDatas[i].getSideImageWidth()+"\"\r\n");
        out.write("     side_image_height=\""+mCreatureGraphicDatas[i].getSideImageHeight()+"\"\r\n");
        out.write("     attack_image_width=\""+mCreatureGraphicDatas[i].getAttackImageWidth()+"\"\r\n");
        out.write("     attack_image_height=\""+mCreatureGraphicDatas[i].getAttackImageHeight()+"\"\r\n");
        out.write("     coordinates_group=\""+mCreatureGraphicDatas[i].getCoordinatesGroupForDisplay()+"\"\r\n");
        out.write("     transparency_index=\""+mCreatureGraphicDatas[i].getTransparencyIndex()+"\"\r\n");
        out.write("     color9_index=\""+mCreatureGraphicDatas[i].getColor9Index()+"\"\r\n");
        out.write("     color10_index=\""+mCreatureGraphicDatas[i].getColor10Index()+"\"\r\n");
        out.write("  />\r\n");
      }
      out.write("  </creature_graphic_datas>\r\n");

      out.write("</structure_558>\r\n");
    out.close();
    return true;
    }
    catch(IOException ioe)
    {
      return false;
    }
  }



}
