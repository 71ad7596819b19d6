package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

/**
 * Decodes images of types IMG9 (little endian) and IMG10 (big endian) into a single tile.
 */
public class DataIMG9 extends DataIMG6
{
  /**
   * Constructor.
   *
   * @param pMapItem the item decoded by this decoder
   * @param pEndianMode endian mode
   */
  public DataIMG9(MapItem pMapItem, int pEndianMode)
  {
    super(pMapItem, pEndianMode);
    // The type is named IMG9 in both endian modes.
    mDataType = "IMG9";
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
    // Header fields are read from offset 0; pixels start at offset 10.
    int lDataIndex = 0;
    int lWidth;
    int lHeight;


    // Input shorter than the 10-byte header (two 2-byte sizes, bpp, one more byte, two
    // more 2-byte sizes) is rejected.
    if(pData.length<10) return printErrorDecode();

    // read out details like bpp, width, heigth etc.

    int lWidth2 = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode)&0x1ff;
    lDataIndex += 2;

    int lHeight2 = Bytes.bytesToInt(pData[lDataIndex  ], pData[lDataIndex+1], mEndianMode) &0x1ff;
    lDataIndex += 2;

    int lBpp = Bytes.byteToInt(pData[lDataIndex]);
    lDataIndex++;

    int lUnknown = Bytes.byteToInt(pData[lDataIndex]);
    lDataIndex++;

    // The tile is sized from this second pair, each masked to 9 bits (0 to 511).
    lWidth = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex+1], mEndianMode)&0x1ff;
    lDataIndex += 2;

    lHeight = Bytes.bytesToInt(pData[lDataIndex  ], pData[lDataIndex+1], mEndianMode) &0x1ff;
    lDataIndex += 2;


    // At most 511 x 511 = 261121 pixels, one byte each.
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
      // Each byte is one pixel, copied as it is.
      lPixels[i] = pData[lDataIndex];
      lDataIndex++;
    }

    // Short data is reported, yet decode returns true; pixels past the end stay 0.
    if(lError)
    {
      System.err.println("ERROR: item "+mMapItem.mIndex+" doesn't have enough bytes stored to decode the specified width and height.");
    }

    // now create a tile and replace the mTiles with this
    mTiles = new byte[1][];
    mTiles[0] = lPixels;
    // The tile size comes from this header, replacing any tile size set before.
    mTileWidth = lWidth;
    mTileHeight = lHeight;
    tilesToPixels();

    return true;
  }


}
