package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Decodes and exports image compositions (image and parent image pairs).
 */
public class DataIMCP extends DataAdapter
{
  /**
   * Column positions in each row of mImageCompositions; getParent uses the same positions as the
   * literals 0 and 1.
   */
  public static final int IDX_IMAGE  = 0;
  public static final int IDX_PARENT = 1;

  // array of image elements: [0] := image; [1] := parent
  int[][] mImageCompositions = null;


  /**
   * Constructor.
   *
   * @param pMapItem the item decoded by this decoder
   * @param pEndianMode endian mode
   */
  public DataIMCP(MapItem pMapItem, int pEndianMode)
  {
    super(pMapItem, pEndianMode);
  }

  /**
   * Gets the parent for a given Image.
   *
   * @param pImage the child image to find parent for
   * @return parent of the given child image or -1 when it has no parent or the parent could not be found
   */
  public int getParent(int pImage)
  {
    // Returns -1 before any successful decode. The scan is linear, and when an image appears in
    // two rows the first row wins.
    if(mImageCompositions==null) return -1;
    for(int i=0;i<mImageCompositions.length;i++)
    {
      if(mImageCompositions[i][0]==pImage)
      {
        return mImageCompositions[i][1];
      }
    }
    return -1;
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
    int lDataIndex = 0;

    if(pData.length<=0) return false;


    // Each entry is 4 bytes. Trailing 1 to 3 bytes are dropped without warning: 10 bytes give 2
    // entries. Input of 1 to 3 bytes gives an empty table and still returns true.
    int lNumberOfEntries = pData.length/4;
    mImageCompositions = new int[lNumberOfEntries][2];

    for(int i=0;i<lNumberOfEntries;i++)
    {
      // Java evaluates arguments left to right, so the two post-increments take consecutive bytes
      // in file order.
      int lImage = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      int lImageParent = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);

      mImageCompositions[i][IDX_IMAGE] = lImage;
      mImageCompositions[i][IDX_PARENT] = lImageParent;
    }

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
    toXML(getExportFileXML(pOutputPath));
  }


  /**
   * Structure: array of 2 byte image index, 2 byte image index of parent image
   *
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
   * Structure: array of 2 byte image index, 2 byte image index of parent image
   *
   * Gets output files specific for exported data.
   * Note: call this method before calling the export methods.
   *
   * @param pOutputPath the exported data
   * @return Files identifying exported datas
   */
  public File[] getExportFileList(String pOutputPath)
  {
    File[] lResult = {getExportFileXML(pOutputPath)};
    return lResult;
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
      // Needs a successful decode; before one, mImageCompositions is null and this throws
      // NullPointerException.
      FileWriter out = new FileWriter(pOutputFile, StandardCharsets.ISO_8859_1);
      out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n");
      out.write("<imcp entries=\""+mImageCompositions.length+"\">\r\n");

      for(int i=0;i<mImageCompositions.length;i++)
      {
        out.write("<image id=\""+mImageCompositions[i][IDX_IMAGE]+"\" parent_id=\""+mImageCompositions[i][IDX_PARENT]+"\"/>\r\n");
      }

      out.write("</imcp>\r\n");
      out.close();
      return true;
    }
    catch(IOException ioe)
    {
      return false;
    }
  }


}
