/*
 * Decodes a run-length image packed in 4-bit nibbles. Two 16-bit words give the width and height,
 * three bytes give a six-entry local palette, and the rest is a nibble stream of control codes,
 * colors and run counts. The whole image becomes a single tile in the inherited mTiles, mTileWidth
 * and mTileHeight, and tilesToPixels then builds mPixels, mWidth and mHeight from it. A read past
 * the data, a size out of range or a pixel index out of bounds stops decoding with the result of
 * printErrorDecode.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

public class DataIMGB extends DataIMGTILES
{
	/**
	 * Holds the six palette nibbles read from the three bytes after the size words; it is set only
	 * when decode succeeds.
	 */
	public byte[] mLocalPalette = null;
	
	public DataIMGB(MapItem pMapItem, int pEndianMode)
	{
		// Fixing 4 bits per pixel makes the superclass constructor pick the PAL1 default palette
		// when the item has no PAL property.
		super(pMapItem, DataIMGTILES.BITS_PER_PIXEL_4, pEndianMode);
	}
	
	public boolean decode(byte[] pData)
	{
		int lDataIndex = 0;
		
		if (!(pData.length > 0))
		{
			return printErrorDecode();
		}
		
		// CHECK DATA SIZE + READ WIDTH AND HEIGHT
		
		if (!(lDataIndex < pData.length))
		{
			return printErrorDecode();
		}
		
		// Both bytes of the width must exist; bytesToInt combines them in the order given by
		// mEndianMode.
		if (!(lDataIndex + 1 < pData.length))
		{
			return printErrorDecode();
		}
		
		int lWidth = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode);
		
		lDataIndex += 2;
		
		if (!(lDataIndex < pData.length))
		{
			return printErrorDecode();
		}
		
		if (!(lDataIndex + 1 < pData.length))
		{
			return printErrorDecode();
		}
		
		int lHeight = Bytes.bytesToInt(pData[lDataIndex], pData[lDataIndex + 1], mEndianMode);
		
		lDataIndex += 2;
		
		int lMaxNumberOfPixels = lWidth * lHeight;
		
		// Each side is limited to 1000 and the pixel count to 2..100000, so a 300 by 400 image
		// (120000 pixels) is rejected even though both sides pass.
		if (!(lWidth <= 1000 && lHeight <= 1000))
		{
			return printErrorDecode();
		}
		
		if (!(lMaxNumberOfPixels >= 2 && lMaxNumberOfPixels <= 100000))
		{
			return printErrorDecode();
		}
		
		// READ LOCAL PALETTE
		
		byte[] lLocalPalette = new byte[6];
		
		if (!(lDataIndex < pData.length))
		{
			return printErrorDecode();
		}
		
		// Each palette byte holds two entries, high nibble first, so palette indexes 0..5 come
		// from data bytes 4, 4, 5, 5, 6, 6.
		lLocalPalette[0] = Bytes.getHighNibble(pData[lDataIndex]);
		lLocalPalette[1] = Bytes.getLowNibble(pData[lDataIndex]);
		
		lDataIndex++;
		
		if (!(lDataIndex < pData.length))
		{
			return printErrorDecode();
		}
		
		lLocalPalette[2] = Bytes.getHighNibble(pData[lDataIndex]);
		lLocalPalette[3] = Bytes.getLowNibble(pData[lDataIndex]);
		
		lDataIndex++;
		
		if (!(lDataIndex < pData.length))
		{
			return printErrorDecode();
		}
		
		lLocalPalette[4] = Bytes.getHighNibble(pData[lDataIndex]);
		lLocalPalette[5] = Bytes.getLowNibble(pData[lDataIndex]);
		
		lDataIndex++;
		
		// DIVIDE BYTES DATA ON DATA NIBBLES
		
		int lDataSizeForPixels = pData.length - lDataIndex;
		
		// Every remaining byte yields two nibbles, high then low, so from here on positions count
		// nibbles rather than bytes.
		byte[] lDataNibbles = new byte[(pData.length - lDataIndex) * 2];
		
		for (int i=0; i < lDataSizeForPixels; i++)
		{
			lDataNibbles[i * 2] = Bytes.getHighNibble(pData[lDataIndex]);
			lDataNibbles[(i * 2) + 1] = Bytes.getLowNibble(pData[lDataIndex]);
			lDataIndex++;
		}
		
		// CREATE PIXELS ARRAY + INIT VAR
		
		lDataIndex = 0;
		
		// lDataIndex now walks lDataNibbles from the start; lPixels holds one color value per
		// pixel, row after row.
		byte[] lPixels = new byte[lMaxNumberOfPixels];
		int lDEBUG_ONLY_Iteration = 1;
		String lDEBUG_ONLY_Case = "";
		boolean lCopyColor = false;
		byte lColorOfPixels = 0;
		int lNumberOfPixels;
		int lPixelsComputed = 0;
		int IndexDebug = 0;
		
		// FILL PIXELS ARRAY
		
		while (lPixelsComputed < lMaxNumberOfPixels)
		{
			// Each pass decodes one command: a control nibble whose low three bits choose the
			// color source and whose bit 3 chooses a single pixel or a run.
			lNumberOfPixels = 0;
			lCopyColor = false;
			
			if (!(lDataIndex < lDataNibbles.length))
			{
				return printErrorDecode();
			}
			
			byte lControlNibble = lDataNibbles[lDataIndex];
			
			lDataIndex++;
			
			if ((lControlNibble & 0x7) == 0x7) // Next nibble has color value
			{
				if (!(lDataIndex < lDataNibbles.length))
				{
					return printErrorDecode();
				}
				
				lColorOfPixels = lDataNibbles[lDataIndex];
				lDataIndex++;
			}
			else if ((lControlNibble & 0x7) == 0x6) // Copy color from the previous line
			{
				// Copied pixels take the value one row above, lWidth positions back, so this code
				// cannot be used within the first row.
				lCopyColor = true;
			}
			else // Color from local palette
			{
				if (!((lControlNibble & 0x7) < lLocalPalette.length))
				{
					return printErrorDecode();
				}
				lColorOfPixels = lLocalPalette[(lControlNibble & 0x7)];
			}
			
			byte lTmpByte = (byte)((lControlNibble >>> 3) & 0x1);
			
			if (((lControlNibble >>> 3) & 0x1) == 0) // Bit 3 clear: single pixel, otherwise next nibbles give the number of same pixels
			{
				lNumberOfPixels = 1;
			}
			else
			{
				if (!(lDataIndex < lDataNibbles.length))
				{
					return printErrorDecode();
				}
				byte lNibble1 = lDataNibbles[lDataIndex];
				lDataIndex++;
				
				// Run lengths grow in steps: a first nibble below 15 gives 2..16 pixels, so nibble
				// 4 gives 6.
				if ((lNibble1 & 0xF) < 0xF)
				{
					lNumberOfPixels = Bytes.byteToInt(lNibble1) + 2;
				}
				else
				{
					if (!(lDataIndex < lDataNibbles.length))
					{
						return printErrorDecode();
					}
					byte lNibble2 = lDataNibbles[lDataIndex];
					lDataIndex++;
					
					if (!(lDataIndex < lDataNibbles.length))
					{
						return printErrorDecode();
					}
					byte lNibble3 = lDataNibbles[lDataIndex];
					lDataIndex++;
					
					// After a 15, two nibbles form a byte; below 255 it gives 17..271 pixels, so
					// nibbles 0 and 3 give 3 + 17 = 20.
					if ((((lNibble2 & 0xF) << 4) + (lNibble3 & 0xF)) < 0xFF)
					{
						lNumberOfPixels = (((lNibble2 & 0xF) << 4) + (lNibble3 & 0xF)) + 17;
					}
					else
					{
						if (!(lDataIndex < lDataNibbles.length))
						{
							return printErrorDecode();
						}
						byte lNibble4 = lDataNibbles[lDataIndex];
						lDataIndex++;
						
						if (!(lDataIndex < lDataNibbles.length))
						{
							return printErrorDecode();
						}
						byte lNibble5 = lDataNibbles[lDataIndex];
						lDataIndex++;
						
						if (!(lDataIndex < lDataNibbles.length))
						{
							return printErrorDecode();
						}
						byte lNibble6 = lDataNibbles[lDataIndex];
						lDataIndex++;
						
						if (!(lDataIndex < lDataNibbles.length))
						{
							return printErrorDecode();
						}						
						byte lNibble7 = lDataNibbles[lDataIndex];
						lDataIndex++;
						
						// After 15 and then 255, four nibbles form a 16-bit count, high nibble
						// first, used with no offset added.
						lNumberOfPixels = ((lNibble4 & 0xF) << 12) + ((lNibble5 & 0xF) << 8) + ((lNibble6 & 0xF) << 4) + (lNibble7 & 0xF);
					}
				}
			}
			
			for (int i=0; i < lNumberOfPixels; i++)
			{
				if (lCopyColor)
				{
					if (!(lPixelsComputed + i < lPixels.length))
					{
						return printErrorDecode();
					}
					// The source index must lie inside the image, which rejects a copy that
					// reaches above row 0.
					if (!((lPixelsComputed + i - lWidth < lPixels.length) && (lPixelsComputed + i - lWidth >= 0)))
					{
						return printErrorDecode();
					}
					lPixels[lPixelsComputed + i] = lPixels[lPixelsComputed + i - lWidth];
				}
				else			
				{
					if (!(lPixelsComputed + i < lPixels.length))
					{
						return printErrorDecode();
					}
					lPixels[lPixelsComputed + i] = lColorOfPixels;
				}
			}
			
			// A run may cross row ends. The loop ends once lMaxNumberOfPixels values are written,
			// and a run that would go further fails the bounds check above.
			lPixelsComputed += lNumberOfPixels;
			IndexDebug++;
		}
		
		// The stream must be used up, apart from one spare nibble, because the last byte can carry
		// a single unused low nibble.
		if (!(lDataIndex == lDataNibbles.length -1 || lDataIndex == lDataNibbles.length))
		{
			return printErrorDecode();
		}
		
		// The image is kept as one full-size tile, so tilesToPixels lays it out using the tilemap
		// size from TMWIDTH and TMHEIGHT, which defaults to 1 by 1.
		mTiles = new byte[1][];
		mTiles[0] = lPixels;
		mTileWidth = lWidth;
		mTileHeight = lHeight;
		mLocalPalette = lLocalPalette;
		
		tilesToPixels();
		
		return true;
	}
}
