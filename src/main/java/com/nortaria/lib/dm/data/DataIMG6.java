package com.nortaria.lib.dm.data;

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
    // Depth must divide 8 (1, 2, 4 or 8), so no pixel spans two bytes.
    if(pData.length<=0 || mBitsPerPixel<=0 || (8 % mBitsPerPixel) != 0) return printErrorDecode();

    int lDataIndex = readSizeHeader(pData);
    if(lDataIndex<0) return printErrorDecode();

    int lPixelsByByte = 8 / mBitsPerPixel;
    byte[] lPixels = new byte[mTileWidth*mTileHeight];
    for(int i=0;i<lPixels.length;i++)
    {
      // Short data stops here: remaining pixels stay 0 and the decode still succeeds.
      if(lDataIndex + i/lPixelsByByte >= pData.length)
      {
        System.err.println("ERROR: item "+mMapItem.mIndex+" doesn't have enough bytes stored to decode the specified width and height.");
        break;
      }
      // High bits first: at 2 bits, pixel i % 4 = 0 shifts by 6 and 3 by 0.
      int lShift = 8 - mBitsPerPixel * (1 + i%lPixelsByByte);
      lPixels[i] = (byte)((pData[lDataIndex + i/lPixelsByByte] >> lShift) & ((1 << mBitsPerPixel) - 1));
    }

    mTiles = new byte[1][];
    mTiles[0] = lPixels;
    tilesToPixels();

    return true;
  }
}
