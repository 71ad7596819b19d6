package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

/**
 * Decodes images of type IMG11 into a single tile.
 */
public class DataIMG11 extends DataIMG6
{
  /**
   * Constructor.
   *
   * @param pMapItem the item decoded by this decoder
   * @param pEndianMode endian mode
   */
  public DataIMG11(MapItem pMapItem, int pEndianMode)
  {
    super(pMapItem, pEndianMode);
    mDataType = "IMG11";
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
    int lWidth;
    int lHeight;


    if(pData.length<=0) return printErrorDecode();

    // Without a header, the size must already be in mTileWidth and mTileHeight, and pixels start
    // at byte 0. A 16 by 16 tile reads the first 256 bytes.
    lWidth=mTileWidth;
    lHeight=mTileHeight;
    // read out details like bpp, width, heigth etc. from the data
    // when the data has a header
    if(mNoHeader==0)
    {
      if(pData.length<10) return printErrorDecode();

      // The header is five 2-byte fields, 10 bytes in all, each masked to 9 bits. Only the last
      // two set the tile size.
      int lWidth2 = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode)&0x1ff;
      lDataIndex += 2;

      int lHeight2 = Bytes.bytesToInt(pData[lDataIndex  ], pData[lDataIndex+1], mEndianMode) &0x1ff;
      lDataIndex += 2;

      int lBpp = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode)&0x1ff;
      lDataIndex += 2;

      lWidth = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode)&0x1ff;
      lDataIndex += 2;

      lHeight = Bytes.bytesToInt(pData[lDataIndex  ], pData[lDataIndex+1], mEndianMode) &0x1ff;
      lDataIndex += 2;
    }

    int lMaxNumberOfPixels = lWidth*lHeight;
    boolean lError = false;

    byte[] lPixels = new byte[lMaxNumberOfPixels];
    for(int i=0;i<lMaxNumberOfPixels;i++)
    {
      if(lDataIndex>=pData.length)
      {
        lError = true;
        break;
      }
      lPixels[i] = pData[lDataIndex];
      lDataIndex++;
    }

    // Missing bytes leave pixels at 0, and decode still returns true.
    if(lError)
    {
      System.err.println("ERROR: item "+mMapItem.mIndex+" doesn't have enough bytes stored to decode the specified width and height.");
    }

    // now create a tile and replace the mTiles with this
    mTiles = new byte[1][];
    mTiles[0] = lPixels;
    mTileWidth = lWidth;
    mTileHeight = lHeight;
    tilesToPixels();

    return true;
  }


}
