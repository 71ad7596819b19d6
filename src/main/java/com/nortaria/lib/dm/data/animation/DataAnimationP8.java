/*
 * Decodes an animation item into an EGA palette: each data byte is a color index from 0 to 15, and
 * decodeSubData turns it into a four-byte entry of a new DataPAL kept in mPalette. The values
 * follow the standard 16-color EGA palette with blue in the first byte, green in the second, red
 * in the third and a zero fourth byte.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataPAL;

public class DataAnimationP8 extends DataAnimationPL
{
	public static final String TYPE = "P8";
	
	
   public DataAnimationP8(MapItem pMapItem, int pEndianMode)
   {
      super(pMapItem, pEndianMode);
   }


   public String getName()
   {
      return "EGA Palette";
   }
	
	
   /** decode palette data
	****************************************/
	public boolean decodeSubData(byte[] pData)
	{
      mPalette = new DataPAL(mMapItem, getEndian());
      // Each color takes four bytes, so the loop writes bytes i*4 to i*4+3 for entry i; mDataSize
      // must not exceed mNumberOfColors for these writes to stay inside the array.
      mPalette.mColors = new byte[mPalette.mNumberOfColors*4]; 

      // each data byte is an EGA color index
		for (int i=0; i<mDataSize; i++)  
		{
         // Data byte i becomes palette entry i; for example a byte 9 at i = 2 writes 0xFF, 0x55,
         // 0x55, 0 into bytes 8 to 11.
         switch (Bytes.byteToInt(mData[i]))
         {
            case 0:
			      // Index 0 is black, and the fourth byte of every entry is 0.
			      mPalette.mColors[i*4+0] = (byte)0;
			      mPalette.mColors[i*4+1] = (byte)0;
			      mPalette.mColors[i*4+2] = (byte)0;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 1:
			      // Indexes 1 to 7 are the low-intensity colors built from 0x00 and 0xAA; with
			      // blue first, index 1 is blue and index 4 is red.
			      mPalette.mColors[i*4+0] = (byte)0xAA;
			      mPalette.mColors[i*4+1] = (byte)0x00;
			      mPalette.mColors[i*4+2] = (byte)0x00;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 2:
			      mPalette.mColors[i*4+0] = (byte)0x00;
			      mPalette.mColors[i*4+1] = (byte)0xAA;
			      mPalette.mColors[i*4+2] = (byte)0x00;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 3:
			      mPalette.mColors[i*4+0] = (byte)0xAA;
			      mPalette.mColors[i*4+1] = (byte)0xAA;
			      mPalette.mColors[i*4+2] = (byte)0x00;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 4:
			      mPalette.mColors[i*4+0] = (byte)0x00;
			      mPalette.mColors[i*4+1] = (byte)0x00;
			      mPalette.mColors[i*4+2] = (byte)0xAA;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 5:
               mPalette.mColors[i*4+0] = (byte)0xAA;
			      mPalette.mColors[i*4+1] = (byte)0x00;
			      mPalette.mColors[i*4+2] = (byte)0xAA;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 6:
			      // Index 6 uses 0x55 for green instead of 0xAA, giving the EGA brown rather than
			      // a dark yellow.
			      mPalette.mColors[i*4+0] = (byte)0x00;
			      mPalette.mColors[i*4+1] = (byte)0x55;
			      mPalette.mColors[i*4+2] = (byte)0xAA;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 7:
			      mPalette.mColors[i*4+0] = (byte)0xAA;
			      mPalette.mColors[i*4+1] = (byte)0xAA;
			      mPalette.mColors[i*4+2] = (byte)0xAA;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 8:
			      // Indexes 8 to 15 are the bright variants, built from 0x55 and 0xFF instead of
			      // 0x00 and 0xAA.
			      mPalette.mColors[i*4+0] = (byte)0x55;
			      mPalette.mColors[i*4+1] = (byte)0x55;
			      mPalette.mColors[i*4+2] = (byte)0x55;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 9:
			      mPalette.mColors[i*4+0] = (byte)0xFF;
			      mPalette.mColors[i*4+1] = (byte)0x55;
			      mPalette.mColors[i*4+2] = (byte)0x55;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 10:
			      mPalette.mColors[i*4+0] = (byte)0x55;
			      mPalette.mColors[i*4+1] = (byte)0xFF;
			      mPalette.mColors[i*4+2] = (byte)0x55;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 11:
			      mPalette.mColors[i*4+0] = (byte)0xFF;
			      mPalette.mColors[i*4+1] = (byte)0xFF;
			      mPalette.mColors[i*4+2] = (byte)0x55;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 12:
			      mPalette.mColors[i*4+0] = (byte)0x55;
			      mPalette.mColors[i*4+1] = (byte)0x55;
			      mPalette.mColors[i*4+2] = (byte)0xFF;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 13:
			      mPalette.mColors[i*4+0] = (byte)0xFF;
			      mPalette.mColors[i*4+1] = (byte)0x55;
			      mPalette.mColors[i*4+2] = (byte)0xFF;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 14:
			      mPalette.mColors[i*4+0] = (byte)0x55;
			      mPalette.mColors[i*4+1] = (byte)0xFF;
			      mPalette.mColors[i*4+2] = (byte)0xFF;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            case 15:
			      mPalette.mColors[i*4+0] = (byte)0xFF;
			      mPalette.mColors[i*4+1] = (byte)0xFF;
			      mPalette.mColors[i*4+2] = (byte)0xFF;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
            default:
               // Any other value is reported with the item index and stored as black, so decoding
               // goes on and still returns true.
               System.err.println("ERROR: DataAnimationP8: decodeData: counter = " + mMapItem.mIndex + ": index of color (" + Bytes.byteToInt(mData[i]) + ") is > 15, which is not allowed.");
			      mPalette.mColors[i*4+0] = (byte)0x00;
			      mPalette.mColors[i*4+1] = (byte)0x00;
			      mPalette.mColors[i*4+2] = (byte)0x00;
               mPalette.mColors[i*4+3] = (byte)0;
               break;
         }
		}

		return true;
	}
}
