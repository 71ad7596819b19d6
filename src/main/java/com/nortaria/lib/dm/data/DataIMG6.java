package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

/**
 * Decodes an uncompressed image into a single tile: BITS_PER_PIXEL bits a pixel (8 by default),
 * high bits first, row after row. With NO_HEADER the size comes from WIDTH and HEIGHT; otherwise
 * the data starts with width and height words, as IMG3 and IMG4 images do.
 */
public class DataIMG6 extends DataIMGTILES
{
  public int mNoHeader = 0;

  public DataIMG6(MapItem pMapItem, int pEndianMode)
  {
    super(pMapItem, pMapItem.getPropertyAsInt("BITS_PER_PIXEL", BITS_PER_PIXEL_8), pEndianMode);
    mNoHeader = getPropertyAsInt("NO_HEADER", 0);
  }

  @Override
  public boolean decode(byte[] pData)
  {
    int lDataIndex = 0;
    int lWidth = mTileWidth;
    int lHeight = mTileHeight;

    if(pData.length<=0 || mBitsPerPixel<=0 || (8 % mBitsPerPixel) != 0) return printErrorDecode();

    if(mNoHeader==0)
    {
      if(pData.length<4) return printErrorDecode();
      lWidth = Bytes.bytesToInt(pData[0], pData[1], mEndianMode);
      lHeight = Bytes.bytesToInt(pData[2], pData[3], mEndianMode);
      lDataIndex = 4;
    }

    int lPixelsByByte = 8 / mBitsPerPixel;
    byte[] lPixels = new byte[lWidth*lHeight];
    for(int i=0;i<lPixels.length;i++)
    {
      if(lDataIndex + i/lPixelsByByte >= pData.length)
      {
        System.err.println("ERROR: item "+mMapItem.mIndex+" doesn't have enough bytes stored to decode the specified width and height.");
        break;
      }
      int lShift = 8 - mBitsPerPixel * (1 + i%lPixelsByByte);
      lPixels[i] = (byte)((pData[lDataIndex + i/lPixelsByByte] >> lShift) & ((1 << mBitsPerPixel) - 1));
    }

    mTiles = new byte[1][];
    mTiles[0] = lPixels;
    mTileWidth = lWidth;
    mTileHeight = lHeight;
    tilesToPixels();

    return true;
  }
}
