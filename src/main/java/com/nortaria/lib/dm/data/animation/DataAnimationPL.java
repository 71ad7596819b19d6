package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataPAL;

import java.io.File;
import java.io.IOException;

/**
 * Palette item of an animation list. Its colors are also attached to the image of the item just
 * before it, when that item is an FS one.
 */
public class DataAnimationPL extends DataAnimation {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "PL";
	public DataPAL mPalette = null;

	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	public DataAnimationPL(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override public String getName() {
		return "PaLette";
	}

	@Override public boolean decodeSubData(byte[] pData) {

		// Kept as the color count when the leading word can't be read. The error is only logged
		// and decoding goes on.
		int lNumberOfColors = 16;
		try {
			// The first word of the item data, read in the item's endian mode, is the number of
			// colors.
			lNumberOfColors = Windows.readWord(mData, 0, getEndian());
		} catch(IOException ioe) {
			System.err.println(ioe.getMessage());
			ioe.printStackTrace();
		}


		// store useful information
		mMapItem.putProperty("COLORS", String.valueOf(lNumberOfColors));


		mPalette = new DataPAL(mMapItem, getEndian());
		mPalette.decode(mData);

		// load an eventual image previously decoded to add the current palette
		int lItemPosition = mMapItem.mParentMapFile.getItemPosition(mMapItem.mIndex);
		// Only the item directly before this one in the parent map file is looked at, not any
		// earlier FS item; a PL that is the first record has none.
		DataAdapter lDataAdapter = (lItemPosition > 0) ? (DataAdapter) ((MapItem) mMapItem.mParentMapFile.mItems.get(lItemPosition-1)).mItemData : null;
		if(lDataAdapter instanceof DataAnimationFS) {
			DataAnimationFS lAnimationFS = (DataAnimationFS) lDataAdapter;
			// The palette is added to an image that was decoded earlier, so the FS item must come
			// before this PL item in the list.
			lAnimationFS.mImage.addPalette(mPalette);
		}

		// continue to decoding the current animation list
		return true;
	}

	/**
	 * mPalette is set only by decodeSubData, so these calls expect the item to be decoded first.
	 */
	@Override public File[] getExportFileList(String pOutputPath) {
		return mPalette.getExportFileList(pOutputPath);
	}

	@Override public void export(String pOutputPath) {
		mPalette.export(pOutputPath);
	}

	@Override public String getTXT(String pPath) {
		String lFileStr = "";
		java.io.File [] lFiles = mPalette.getExportFileList(pPath);
		for(int i=0; i<lFiles.length; i++) {
			// One file attribute is written per exported palette file, in the order the palette
			// lists them.
			lFileStr += " file=\"" + lFiles[i].getName() + "\"";
		}
		
		return getType() + lFileStr;
	}
}
