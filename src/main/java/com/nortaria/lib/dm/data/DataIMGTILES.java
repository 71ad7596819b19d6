/*
 * Represents a tiled image item configured from its map item properties, and resolves by id the
 * palettes, palette animation, sound and DataSNES558 data it refers to. The constructor reads the
 * tile and tilemap sizes, COLORCHANGE palette edits, the default palette and REVERSEORDER. The
 * select methods link the referenced data and set the decode-again flag when a DataException
 * occurs. Subclasses decode into mTiles and the tile size, then call tilesToPixels, which fills
 * mPixels, mWidth and mHeight. Export writes one BMP per entry of mPalettes, and position i in
 * mPalettes is also the key for that palette's sub palette in mSubPaletteIndexes and
 * mSubPaletteColorsNumber.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.dm.DataException;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.common.utils.Variable;
import com.nortaria.lib.dm.ImagePrimitive;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.MediaProducer_IMG;
import com.nortaria.lib.dm.PaletteEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DataIMGTILES extends DataROMDATA
{
	/**
	 * Holds DataPAL objects in the order the PAL ids and then the SPAL ids were resolved; export
	 * writes one image per entry.
	 */
	public Vector mPalettes = null;
	/**
	 * Holds the PaletteEntry edits parsed from COLORCHANGE, which are passed along with every
	 * exported palette.
	 */
	public Vector mPaletteModifications = null;
	
	public static final String SUBPALETTE_COLORS_NUMBER_DEFAULT = "16";
	/**
	 * Both maps are keyed by an Integer position in mPalettes and hold strings: the color count,
	 * filled here with the default "16", and the sub palette index given after '!'.
	 */
	public HashMap mSubPaletteColorsNumber = null;
	public HashMap mSubPaletteIndexes = null;
	
	/**
	 * In the decoders shown, this holds a single tile with one value per pixel.
	 */
	public byte[][] mTiles = null;
	
	public static final int TILE_WIDTH_DEFAULT = 8;
	public static final int TILE_HEIGHT_DEFAULT = 8;
	public int mTileWidthDefault = TILE_WIDTH_DEFAULT;
	public int mTileHeightDefault = TILE_HEIGHT_DEFAULT;
	/**
	 * Zero means the tile size is still unknown; decoders must set it before calling
	 * tilesToPixels.
	 */
	public int mTileWidth = 0;
	public int mTileHeight = 0;
	public static final int TILEMAP_WIDTH_DEFAULT = 1;
	public static final int TILEMAP_HEIGHT_DEFAULT = 1;
	/**
	 * Gives the number of tiles across and down; tilesToPixels uses these values to arrange
	 * mTiles.
	 */
	public int mTilemapWidth = TILEMAP_WIDTH_DEFAULT;
	public int mTilemapHeight = TILEMAP_HEIGHT_DEFAULT;
	
	public static final int BITS_PER_PIXEL_1 = 1;
	public static final int BITS_PER_PIXEL_2 = 2;
	public static final int BITS_PER_PIXEL_4 = 4;
	public static final int BITS_PER_PIXEL_8 = 8;
	public static final int BITS_PER_PIXEL_DEFAULT = BITS_PER_PIXEL_4;
	public int mBitsPerPixel = BITS_PER_PIXEL_DEFAULT;
	
	public DataPALAN mPaletteAnimation = null;
	public DataSND mSoundAnimation = null;
	public DataSNES558 m558 = null;
	
	public static final int HEADER_SIZE_DEFAULT = 0;
	public int mHeaderSize = HEADER_SIZE_DEFAULT;
	
	public boolean mReverseOrder = false;
	
	/**
	 * These are replaced by tilesToPixels; before that call, mWidth and mHeight mirror the tile
	 * size taken from WIDTH and HEIGHT.
	 */
	public int mWidth = 0;
	public int mHeight = 0;
	public byte[] mPixels = null;
	
	// Where the image is drawn, relative to its origin
	public int mOffsetX = 0;
	public int mOffsetY = 0;
	
	public DataIMGTILES(MapItem pMapItem, int pBitsPerPixel, int pEndianMode)
	{
		super(pMapItem, pEndianMode);
		
		mBitsPerPixel = pBitsPerPixel;
		
		// Only positive WIDTH and HEIGHT values replace the current tile size.
		int lTileWidth = getPropertyAsInt("WIDTH", 0);
		
		if (lTileWidth > 0)
		{
			mTileWidth = lTileWidth;
		}
		
		int lTileHeight = getPropertyAsInt("HEIGHT", 0);
		
		if (lTileHeight > 0)
		{
			mTileHeight = lTileHeight;
		}
		
		if (mTileWidth > 0)
		{
			mWidth = mTileWidth;
		}
		
		if (mTileHeight > 0)
		{
			mHeight = mTileHeight;
		}
		
		mTilemapWidth = getPropertyAsInt("TMWIDTH", mTilemapWidth);
		
		mTilemapHeight = getPropertyAsInt("TMHEIGHT", mTilemapHeight);
		
		// COLORCHANGE lists space-separated entries of the form "index;R;G;B;A" where only the
		// index is required; "3;10;20;30" edits color 3 and never calls setA.
		String lColorChanges = getProperty("COLORCHANGE");
		
		if (!Variable.isStringEmpty(lColorChanges))
		{
			String[] lColorChangesSplitted = lColorChanges.split(" ");
			
			for (int i=0; i < lColorChangesSplitted.length; i++)
			{
				String[] lColorChangeSplitted = lColorChangesSplitted[i].split(";");
				
				if (lColorChangeSplitted.length > 0)
				{
					try
					{
						// Each field is parsed as a signed Byte, so values must lie in -128..127;
						// a value such as 200 throws NumberFormatException, and that entry is
						// skipped after the message.
						PaletteEntry lPaletteEntry = new PaletteEntry(new Byte(lColorChangeSplitted[0]).byteValue());
						
						if (lColorChangeSplitted.length > 1)
						{
							lPaletteEntry.setR(new Byte(lColorChangeSplitted[1]));
						}
						
						if (lColorChangeSplitted.length > 2)
						{
							lPaletteEntry.setG(new Byte(lColorChangeSplitted[2]));
						}
						
						if (lColorChangeSplitted.length > 3)
						{
							lPaletteEntry.setB(new Byte(lColorChangeSplitted[3]));
						}
						
						if (lColorChangeSplitted.length > 4)
						{
							lPaletteEntry.setA(new Byte(lColorChangeSplitted[4]));
						}
						
						if (mPaletteModifications == null)
						{
							mPaletteModifications = new Vector();
						}
						mPaletteModifications.add(lPaletteEntry);
					}
					catch (NumberFormatException nfe)
					{
						System.err.println("ERROR:"+getClass().getSimpleName()+":constructor:item "+getItemIndex()+": impossible get COLOR_CHANGE value(s). Index, R, G and B must be short integer.");
					}
				}
			}
		}
		
		// This must run after mBitsPerPixel is set, because the default palette depends on it.
		if (!hasProperty("PAL"))
		{
			useDefaultPalette();
		}
		
		// Any non-zero REVERSEORDER value turns on reverse order.
		int lReverseOrder = getPropertyAsInt("REVERSEORDER", 0);
		
		if (lReverseOrder != 0)
		{
			mReverseOrder = true;
		}
	}
	
	// Constructor for extended class
	public DataIMGTILES(MapItem pMapItem, int pEndianMode)
	{
		// Leaves bits per pixel, sizes and palettes at their field defaults and skips all property
		// parsing.
		super(pMapItem, pEndianMode);
	}
	
	/**
	 * 1 bit per pixel gets BW and 4 bits gets PAL1; other depths, or a null map item, leave PAL
	 * unset.
	 */
	public void useDefaultPalette()
	{
		if (mMapItem != null)
		{
			if (mBitsPerPixel == BITS_PER_PIXEL_1)
			{
				mMapItem.setProperty("PAL", "BW");
			}
			else if (mBitsPerPixel == BITS_PER_PIXEL_4)
			{
				mMapItem.setProperty("PAL", "PAL1");
			}
		}
	}
	
	public void useDefaultSize()
	{
		// A SIZE is derived only when a tilemap size is given, by both TMWIDTH and TMHEIGHT or by
		// both values above 1, and only when neither SIZE nor GH is set.
		if (((hasProperty("TMWIDTH") && hasProperty("TMHEIGHT")) || (mTilemapWidth > TILEMAP_WIDTH_DEFAULT && mTilemapHeight > TILEMAP_HEIGHT_DEFAULT)) && 
			!hasProperty("SIZE") &&
			!hasProperty("GH"))
		{
			// The size in bytes is the tile count times bytes per pixel times the default tile
			// area, so a 4 by 2 tilemap at 4 bits gives 4*2*0.5*8*8 = 256.
			int lSize = (int)(mTilemapWidth * mTilemapHeight * (mBitsPerPixel / 8.0F) * mTileWidthDefault * mTileHeightDefault);
			mMapItem.setProperty("SIZE", String.valueOf(lSize));
		}
	}
	
	public void selectUsedDatasForDecode(ArrayList pItems, Vector pSubMapFiles)
	{
		// The GD link is resolved only once. While m558 is still null, each call tries again, and
		// a DataException marks the item to be decoded again.
		if (m558 == null)
		{
			String lValue = getProperty("GD");
			if (!Variable.isStringEmpty(lValue))
			{
				try
				{
					m558 = (DataSNES558)getDataFromId(lValue, DataSNES558.class, pItems, pSubMapFiles);
					if (m558 != null)
					{
						m558.linkData(this);
					}
				}
				catch (DataException de)
				{
					setDecodeAgain(true);
				}
			}
		}
		
		// The inherited selection runs after the GD link is made.
		super.selectUsedDatasForDecode(pItems, pSubMapFiles);
	}
	
	public void getPalettesFromProperty(String pKey, ArrayList pItems, Vector pSubMapFiles)
	{
		String lPaletteValues = getProperty(pKey);
		
		if (!Variable.isStringEmpty(lPaletteValues))
		{
			// Each space-separated entry is "id" or "id!sub"; "P1 P2!3" adds two palettes and
			// gives the second a sub palette index of "3" with 16 colors.
			String[] lPaletteValuesSplitted = lPaletteValues.split(" ");
			
			for (int i=0; i < lPaletteValuesSplitted.length; i++)
			{
				String[] lPaletteValueSplitted = lPaletteValuesSplitted[i].split("!");
				
				try
				{
					// An id not found among the items is loaded from a file by that id; if loading
					// fails, the error is logged and the palette is left out.
					DataPAL lPalette = (DataPAL)getDataFromId(lPaletteValueSplitted[0], DataPAL.class, pItems, pSubMapFiles);
					
					if (lPalette == null)
					{
						try {
							lPalette = DataPAL.loadFromFileById(lPaletteValueSplitted[0]);
						} catch (IOException ioe) {
							System.err.println("ERROR:"+getClass().getSimpleName()+":getPalettesFromProperty:item "+getItemIndex()+": impossible to load palette '"+lPaletteValueSplitted[0]+"' from file.");
							ioe.printStackTrace();
						}
					}
					
					if (lPalette != null)
					{
						if (mPalettes == null)
						{
							mPalettes = new Vector();
						}
						
						lPalette.linkData(this);
						mPalettes.add(lPalette);
						
						// Add sub palette index
						if (lPaletteValueSplitted.length > 1 && lPaletteValueSplitted[1].length() > 0)
						{
							if (mSubPaletteIndexes == null)
							{
								mSubPaletteIndexes = new HashMap();
							}
							// The key is the position just added, so it matches the index that
							// export and getSubPalette use.
							mSubPaletteIndexes.put(new Integer(mPalettes.size() - 1), lPaletteValueSplitted[1]);
							
							if (mSubPaletteColorsNumber == null)
							{
								mSubPaletteColorsNumber = new HashMap();
							}
							mSubPaletteColorsNumber.put(new Integer(mPalettes.size() - 1), SUBPALETTE_COLORS_NUMBER_DEFAULT);
						}
					}
				}
				catch (DataException de)
				{
					setDecodeAgain(true);
				}
			}
		}
	}
	
	/**
	 * Appends without linking or adding a sub palette entry, so this palette is exported with no
	 * sub palette.
	 */
	public void addPalette(DataPAL pPalette)
	{
		if (mPalettes == null)
		{
			mPalettes = new Vector();
		}
		mPalettes.add(pPalette);
	}
	
	public void getPaletteAnimationFromProperty(ArrayList pItems, Vector pSubMapFiles)
	{
		String lPaletteAnimationValue = getProperty("PALAN");
		
		if (!Variable.isStringEmpty(lPaletteAnimationValue))
		{
			try
			{
				// A missing item leaves mPaletteAnimation null, while a DataException sets
				// decode-again; getSoundAnimationFromProperty follows the same pattern for SND.
				mPaletteAnimation = (DataPALAN)getDataFromId(lPaletteAnimationValue, DataPALAN.class, pItems, pSubMapFiles);
				if (mPaletteAnimation != null)
				{
					mPaletteAnimation.linkData(this);
				}
			}
			catch (DataException de)
			{
				setDecodeAgain(true);
			}
		}
	}
	
	public void getSoundAnimationFromProperty(ArrayList pItems, Vector pSubMapFiles)
	{
		String lSoundAnimationValue = getProperty("SND");
		
		if (!Variable.isStringEmpty(lSoundAnimationValue))
		{
			try
			{
				mSoundAnimation = (DataSND)getDataFromId(lSoundAnimationValue, DataSND.class, pItems, pSubMapFiles);
				if (mSoundAnimation != null)
				{
					mSoundAnimation.linkData(this);
				}
			}
			catch (DataException de)
			{
				setDecodeAgain(true);
			}
		}
	}
	
	public void selectUsedDatasForExport(ArrayList pItems, Vector pSubMapFiles)
	{
		// PAL palettes come first and SPAL palettes are appended after them, which fixes the
		// export order and the file names.
		getPalettesFromProperty("PAL", pItems, pSubMapFiles);
		if (hasProperty("PAL") && mPalettes == null)
		{
			System.err.println("ERROR:"+getClass().getSimpleName()+":selectUsedDatasForExport:item "+getItemIndex()+": impossible to find used PAL item.");
		}
		
		if (getDoSPAL())
		{
			getPalettesFromProperty("SPAL", pItems, pSubMapFiles);
		}
		if (hasProperty("SPAL") && mPalettes == null)
		{
			System.err.println("ERROR:"+getClass().getSimpleName()+":selectUsedDatasForExport:item "+getItemIndex()+": impossible to find used SPAL item.");
		}
		
		getPaletteAnimationFromProperty(pItems, pSubMapFiles);
		if (hasProperty("PALAN") && mPaletteAnimation == null)
		{
			System.err.println("ERROR:"+getClass().getSimpleName()+":selectUsedDatasForExport:item "+getItemIndex()+": impossible to find used PALAN item.");
		}
		
		getSoundAnimationFromProperty(pItems, pSubMapFiles);
		if (hasProperty("SND") && mSoundAnimation == null)
		{
			System.err.println("ERROR:"+getClass().getSimpleName()+":selectUsedDatasForExport:item "+getItemIndex()+": impossible to find used SND item.");
		}
	}
	
	public boolean toBMP(String pPathName, byte[] pPaletteColors, int pPaletteNumberOfColors, int pSubPaletteIndex, int pSubPaletteNumberOfColors, Vector pPaletteModifications)
	{
		if (mPixels == null)
		{
			return false;
		}
		
		try
		{
			// The ".bmp" extension is added here, so pPathName comes without one; a failure to
			// open or write returns false.
			FileOutputStream fos = new FileOutputStream(fixFilePath(pPathName+".bmp"));
			boolean lResult = writeBMP(fos, pPaletteColors, pPaletteNumberOfColors, pSubPaletteIndex, pSubPaletteNumberOfColors, pPaletteModifications);
			fos.close();
			
			return lResult;
		}
		catch (FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
			return false;
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			return false;
		}
	}
	
	public boolean writeBMP(OutputStream pStream, byte[] pPaletteColors, int pPaletteNumberOfColors, int pSubPaletteIndex, int pSubPaletteNumberOfColors, Vector pPaletteModifications) throws IOException
	{
		// The sub palette index and color count go to both steps; getSubPalette supplies -1 and -1
		// when a palette has none.
		byte[] lPixels = MediaProducer_IMG.applySubPaletteOnPixels(mPixels, pSubPaletteIndex, pSubPaletteNumberOfColors);
		byte[] lPaletteColors = MediaProducer_IMG.applyPaletteModificationOnPaletteColors(pPaletteModifications, pPaletteColors, pSubPaletteIndex, pSubPaletteNumberOfColors);
		// Write as 8 bits per pixel when the palette has more than 16 colors
		int lBitsPerPixel = (pPaletteNumberOfColors > 16 && mBitsPerPixel < BITS_PER_PIXEL_8) ? BITS_PER_PIXEL_8 : mBitsPerPixel;
		return MediaProducer_IMG.writeAsBMP(pStream, lPixels, lBitsPerPixel, mWidth, mHeight, lPaletteColors, pPaletteNumberOfColors);
	}
	
	/**
	 * The name, without extension, of the image exported with palette pPaletteIndex; only
	 * palettes after the first add a label to the name.
	 */
	public String getExportImageName(String pOutputPath, int pPaletteIndex)
	{
		String lName = pOutputPath+File.separator;
		
		// An item linked under a super item gets that item's index and a dot as a prefix.
		if (mSuperData != null)
		{
			lName += mSuperData.getItemIndex()+".";
		}
		
		if (mMapItem != null)
		{
			// When mMapItem is set, mPalettes must be non-null and must hold pPaletteIndex.
			DataPAL lPalette = (DataPAL)mPalettes.get(pPaletteIndex);
			String lDataFullLongDescription = DataAdapter.getPrefixedTxt(" - ", mMapItem.mLongDescription) + ((pPaletteIndex > 0) ? lPalette.getLabelToExportImage(pPaletteIndex) : "");
			lName += mMapItem.mIndex + "." + mMapItem.mType + DataAdapter.getPrePostTxt(" [", mMapItem.mDescription + lDataFullLongDescription, "]");
		}
		
		return lName;
	}
	
	/**
	 * One BMP per palette, none when no palette was found.
	 */
	public File[] getExportFileList(String pOutputPath)
	{
		int lCount = (mPalettes == null) ? 0 : mPalettes.size();
		File[] lFiles = new File[lCount];
		for (int i=0; i < lCount; i++)
		{
			// Each name comes from getExportImageName with the same index, so it matches the file
			// that export writes.
			lFiles[i] = fixFilePath(new File(getExportImageName(pOutputPath, i)+".bmp"));
		}
		return lFiles;
	}
	
	/**
	 * Sub palette index and number of colors used with palette pPaletteIndex, -1 and -1 for none.
	 */
	private int[] getSubPalette(int pPaletteIndex)
	{
		int[] lSubPalette = {-1, -1};
		String lSubPaletteIndexStr = null;
		if (mSubPaletteIndexes != null)
		{
			lSubPaletteIndexStr = (String)mSubPaletteIndexes.get(new Integer(pPaletteIndex));
		}
		if (!Variable.isStringEmpty(lSubPaletteIndexStr))
		{
			// Both values are set together, because getPalettesFromProperty stores a color count
			// beside each index; a non-numeric index throws NumberFormatException from the Integer
			// constructor.
			lSubPalette[0] = new Integer(lSubPaletteIndexStr);
			lSubPalette[1] = new Integer((String)mSubPaletteColorsNumber.get(new Integer(pPaletteIndex)));
		}
		return lSubPalette;
	}
	
	/**
	 * Writes one BMP per palette, in the order of getExportFileList; nothing is written when no
	 * palette was found.
	 */
	public void export(String pOutputPath)
	{
		if (mPalettes == null)
		{
			return;
		}
		
		for (int i=0; i < mPalettes.size(); i++)
		{
			DataPAL lPalette = (DataPAL)mPalettes.get(i);
			// Position i selects the palette, its sub palette and its name, which keeps these
			// three aligned.
			int[] lSubPalette = getSubPalette(i);
			toBMP(getExportImageName(pOutputPath, i), lPalette.mColors, lPalette.mNumberOfColors, lSubPalette[0], lSubPalette[1], mPaletteModifications);
		}
	}
	
	/**
	 * The BMP of each palette, as export writes them, in memory; empty without pixels or palette.
	 */
	public Vector exportAsBMPBytes_all()
	{
		Vector lResult = new Vector();
		if (mPalettes == null || mPixels == null)
		{
			return lResult;
		}
		
		for (int i=0; i < mPalettes.size(); i++)
		{
			DataPAL lPalette = (DataPAL)mPalettes.get(i);
			int[] lSubPalette = getSubPalette(i);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				writeBMP(baos, lPalette.mColors, lPalette.mNumberOfColors, lSubPalette[0], lSubPalette[1], mPaletteModifications);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			// A stream is added for each palette even when writing fails, so the result keeps one
			// entry per palette, but that entry's content may be partial.
			lResult.add(baos);
		}
		return lResult;
	}
	
	/**
	 * Reads the tile size from the width and height words that start pData, unless NO_HEADER is
	 * set (the size then comes from WIDTH and HEIGHT); returns the offset of the data after them,
	 * or -1 when pData is too short.
	 */
	protected int readSizeHeader(byte[] pData)
	{
		// With NO_HEADER set, the tile size stays as the constructor read it, and the data starts
		// at offset 0.
		if (getPropertyAsInt("NO_HEADER", 0) != 0)
		{
			return 0;
		}
		try
		{
			// The width is stored before the height is read, so a failing second read leaves the
			// new width paired with the old height.
			mTileWidth = Windows.readWord(pData, 0, mEndianMode);
			mTileHeight = Windows.readWord(pData, 2, mEndianMode);
		}
		catch (IOException ioe)
		{
			return -1;
		}
		return 4;
	}
	
	public void tilesToPixels()
	{
		// Must be called after decoding, because it reads mTiles, the tile size and the tilemap
		// size; all six optional inputs are passed as null.
		ImagePrimitive lImagePrimitive = MediaProducer_IMG.tilesToPixels(mTiles, null, null, null, null, null, null, mTileWidth, mTileHeight, mTilemapWidth, mTilemapHeight);
		mPixels = lImagePrimitive.mPixels;
		mWidth = lImagePrimitive.mWidth;
		mHeight = lImagePrimitive.mHeight;
	}
	
	public boolean decode(byte[] pData)
	{
		// Pixels already decoded are kept, so a repeated call returns true without reading pData.
		if (mPixels != null)
		{
			return true;
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(pData);
		byte[] lResult = decode(bais);
		
		try
		{ 
			bais.close();
		} 
		catch (IOException ioe)
		{
			System.err.println(ioe.getMessage());
			ioe.printStackTrace(); 
		} 
		
		// A null result from the stream overload signals that decoding failed.
		if (lResult != null)
		{
			return true;
		}
		
		return false;
	}
}
