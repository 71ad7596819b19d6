/*
 * Builds one animation frame by patching 8x8 tiles onto the nearest earlier full-screen frame.
 * decodeSubData reads a display time, then a 2-byte ID and 32 bytes of tile data for each tile,
 * then a packed position word and an ID for each tile. getIndexOfID maps that ID back to its tile
 * slot, so mIDs must be filled before positions are read. The earlier frame's pixels are copied,
 * each tile is written at its position, and palettes are attached last.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataIMGS;
import com.nortaria.lib.dm.data.DataPAL;

import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

public class DataAnimationGD extends DataAnimationFS
{
	public static final String TYPE = "GD";
	
	public byte[][] mPixels = null;
	public Point[] mCoordinates = null;

		
   /** create animation image
   */   
   public DataAnimationGD(MapItem pMapItem, int pEndianMode)
   {
      super(pMapItem, pEndianMode);
      mPixels = null;
      mCoordinates = null;
		mIDs = null;
   }

   
   public String getName()
   {
      return "Graphic Delta";
   }


   /** get number of tiles
   */
   public int getNbrTiles()
   {
      // The tile count is the item's attribute value; it sizes mPixels, mIDs and mCoordinates and
      // bounds every tile loop in decodeSubData.
      return mAttribute;
   }


   /** decode image
   *****************************************/
   public boolean decodeSubData(byte[] pData)
   {
      int lDataIndex = 0;
	   int lEndian = getEndian();
      
		// display time
      try
      { 
		   mDisplayTime = Windows.readDWord(mData, lEndian);
	      lDataIndex += 4;
      }
      catch (IOException ioe) { ioe.printStackTrace(); }

	   // compute item number
	   int lItemPosition = mMapItem.mParentMapFile.getItemPosition(mMapItem.mIndex);

	   // get pixels values
	   mPixels = new byte[getNbrTiles()][];
		
		// IDs
		mIDs = new int[getNbrTiles()];
	   
	   // get coordinates
	   mCoordinates = new Point[getNbrTiles()];

      // decoder for 8x8 tiles
	   String lProps = "WIDTH=" + 8 + "&" + "HEIGHT=" + 8;
      // One 8x8 decoder is reused for every tile; its MapItem has no parent file and carries just
      // the tile size through its properties.
      MapItem lMapItem = new MapItem(null, getIndex(), "GD", lProps , "GD", getName(), "");
	   DataIMGS lDataIMGS = new DataIMGS(lMapItem, lEndian);

		for (int i=0; i<getNbrTiles(); i++)
		{
         try
         {
				// IDs
	         mIDs[i] = Windows.readWord(mData, lDataIndex, lEndian);
		      lDataIndex += 2;
         }
         catch (IOException ioe) { ioe.printStackTrace(); }

			// tiles pixels values
         lDataIMGS.decode(mData, lDataIndex, 32);
         mPixels[i] = lDataIMGS.mPixels;
         lDataIndex += 32; 
		}
      lDataIMGS = null;

		// decode coordinates
		for (int i=0; i<getNbrTiles(); i++)
		{
	      try
	      {
				// decode coordinates  
				int lCoordinates = Windows.readWord(mData, lDataIndex, lEndian);
				lDataIndex += 2;

				// Bits 1-6 give the column and bits 7-11 the row, in 8-pixel units, with the row
				// moved up by two tiles. For the word 0x0184, (0x0184>>1)&0x3f is 2 so lX is 16,
				// and (0x0184>>7)&0x1f is 3 so lY is (3-2)*8 = 8.
				int lX = (((lCoordinates >> 1)&0x3f) - 0) * 8;
				int lY = (((lCoordinates >> 7)&0x1f) - 2) * 8;

				if (lX > 312 || lY > 192) System.out.println("DEBUG: DataAnimationGD: lX,lY = " + lX + "," + lY);

				// ID
				int lID = Windows.readWord(mData, lDataIndex, lEndian);
				lDataIndex += 2;

				// coordinates
				mCoordinates[getIndexOfID(lID)] = new Point(lX, lY);
			}
			catch (IOException ioe) { ioe.printStackTrace(); }
		}




      // compute palette
      Vector lPalettes = null;
		// if a palette precedes this animation
		DataAdapter lDataAdapter = (DataAdapter)((MapItem)mMapItem.mParentMapFile.mItems.get(lItemPosition-1)).mItemData;
		// Only the item directly before this one is checked for a palette animation, and its
		// palette takes priority over the earlier frame's palettes.
		if (lDataAdapter instanceof DataAnimationPL)
		{
			// palette animation
			DataAnimationPL lAnimationPalette = (DataAnimationPL)lDataAdapter;
			lPalettes = new Vector();
         lPalettes.add(lAnimationPalette.mPalette);
		}
			

	   // get image pixels values
		int lWidth = 0;
		int lHeight = 0;
		byte[] lPreviousPixels = null;

      // find the closest previous full screen image
	   for (int i=lItemPosition-1; i>=0; i--)  
	   { 
			lDataAdapter = (DataAdapter)((MapItem)mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			// DataAnimationGD itself extends DataAnimationFS, so the nearest earlier delta frame
			// also qualifies and each delta builds on the last composed frame.
			if (!(lDataAdapter instanceof DataAnimationFS))
				continue;
		
			// get data of previous image
			DataAnimationFS lAnimationImageFS = (DataAnimationFS)lDataAdapter;

         // update palette if not found
         if (lPalettes == null || lPalettes.size() == 0)
         {
            lPalettes = lAnimationImageFS.mImage.mPalettes;
         }

			lWidth = lAnimationImageFS.mImage.mWidth;
			lHeight = lAnimationImageFS.mImage.mHeight;
			lPreviousPixels = lAnimationImageFS.mImage.mPixels;

			// update display duration if required
			if (mDisplayTime >= lAnimationImageFS.mDisplayTime)
			{
				// Duration is the time gap to the earlier frame, e.g. 150 minus 100 gives 50; it
				// is left unchanged when this frame's time is smaller.
				mDisplayDuration = (int)(mDisplayTime - lAnimationImageFS.mDisplayTime);
			}
			
			break;
	   }

      // create image
		MapItem lMapItem2 = new MapItem(null, getIndex(), "GD", "WIDTH="+lWidth+"&"+"HEIGHT="+lHeight, "GD", getName(), "");
		mImage = new DataIMGS(lMapItem2, lEndian);
		mImage.mWidth = lWidth;
		mImage.mHeight = lHeight;
		mImage.mPixels = new byte[lWidth*lHeight];
		for (int i=0; i<mImage.mPixels.length; i++)  
		{
			mImage.mPixels[i] = lPreviousPixels[i];  
		}



		for (int i=0; i<getNbrTiles(); i++)  
		{
			for (int j=0; j<8; j++)  
			{
				for (int k=0; k<8; k++)  
				{
					// The index is the tile's top-left offset plus row j and column k; with width
					// 320 and a tile at (16,8), pixel k=1, j=2 lands at 16 + 8*320 + 1 + 2*320 =
					// 3217.
					mImage.mPixels[mCoordinates[i].x + 
									  mCoordinates[i].y * mImage.mWidth + 
									  k + j * mImage.mWidth] = mPixels[i][k+j*8];
				}
			}
		}


      // free memory
		for (int i=0; i<mPixels.length; i++)  
		{
			// Tile arrays are dropped once composed into mImage, while mIDs and mCoordinates stay
			// set.
			mPixels[i] = null;  
		}
      mPixels = null;
      

      // add palettes
      if (lPalettes != null)
		{
         for (int i=0; i<lPalettes.size(); i++)
         {
	         mImage.addPalette((DataPAL)lPalettes.get(i));
         }
      }

	   return true;
	}
   
	public int[] mIDs = null;
	public int getIndexOfID(int pID)
	{
		for (int i=0; i<mIDs.length; i++)
		{
			if (mIDs[i] == pID)
				return i;
		}
		// Returns the first slot holding pID, or 0 when none does.
		return 0;
	}
   
}
