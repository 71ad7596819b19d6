/*
 * Decodes a ROM image in one of two ways and then calls tilesToPixels. With COMP set to SNES2, it
 * uses DataIMGA.decodePrimitive and the size that call returns. Otherwise it splits each byte
 * after mHeaderSize into two 4-bit pixels, taking the size from the linked DataSNES558 data or
 * from WIDTH and HEIGHT.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.ImagePrimitive;
import com.nortaria.lib.dm.MapItem;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DataROMIMG extends DataIMGTILES
{
	public DataIMG mIMG = null;
	
	public DataROMIMG(MapItem pMapItem, int pEndianMode)
	{
		super(pMapItem, DataIMGTILES.BITS_PER_PIXEL_4, pEndianMode);
	}
	
	public boolean decode(byte[] pData)
	{
		if (pData.length > 0)
		{
			int lDataIndex = 0;
			
			if (getProperty("COMP").equalsIgnoreCase("SNES2"))
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(pData);
				ImagePrimitive lImagePrimitive = DataIMGA.decodePrimitive(bais, mEndianMode, getItemIndex());
				
				try
				{ 
					bais.close();  
				} 
				catch (IOException ioe)
				{
					System.err.println(ioe.getMessage());
					ioe.printStackTrace(); 
				} 
				
				mTiles = new byte[1][];
				mTiles[0] = lImagePrimitive.mPixels;
				mTileWidth = lImagePrimitive.mWidth;
				mTileHeight = lImagePrimitive.mHeight;
			}
			else
			{
				if (m558 != null)
				{
					// The size is looked up by the decode counter, so each decode can get the
					// entry for its own image.
					Point lPoint = m558.getImageSizeFromIndex(getDecodeCounter());
					if (lPoint != null)
					{
						mTileWidth = lPoint.x;
						mTileHeight = lPoint.y;
					}
				}
				
				if (mTileWidth == 0 || mTileHeight == 0)
				{
					System.err.println("ERROR:"+getClass().getSimpleName()+" "+getItemIndex()+": impossible to find image width and/or height - "+getDecodeCounter());
					return false;
				}
				
				// Each byte gives two pixels, high nibble first, so 10 bytes with a 2-byte header
				// give 16 pixels.
				byte[] lPixels = new byte[(pData.length - mHeaderSize) * 2];
				
				for (int i=mHeaderSize; i < pData.length; i++)
				{
					lPixels[(i-mHeaderSize) * 2] = Bytes.getHighNibble(pData[i]);
					lPixels[((i-mHeaderSize) * 2) + 1] = Bytes.getLowNibble(pData[i]);
				}
				
				mTiles = new byte[1][];
				mTiles[0] = lPixels;
			}
			
			tilesToPixels();
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
