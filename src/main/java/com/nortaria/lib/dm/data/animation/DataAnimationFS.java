/*
 * Decodes a full-screen record: a 32-bit display time followed by image data, decoded into a
 * DataIMGS sized from an earlier AN record. The display duration is not stored in the record. It
 * is derived from the time of the previous FS record, so records must be decoded in file order.
 * Palette, export and file listing all work through mImage.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataIMGS;

import java.io.File;
import java.io.IOException;

public class DataAnimationFS extends DataAnimation {
	public static final String TYPE = "FS";
	int mDisplayDuration = 0;
	long mDisplayTime = 0L;
	public DataIMGS mImage = null;

	public DataAnimationFS(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "Full Screen";
	}

	public int getDisplayDuration() {
		return this.mDisplayDuration;
	}

	public long getDisplayTime() {
		return this.mDisplayTime;
	}

	@Override
	public boolean decodeSubData(byte[] pData) {
		try {
			// If the read fails, the time stays 0 and decoding continues.
			this.mDisplayTime = Windows.readDWord(this.mData, getEndian());
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		DataAnimationAN lDataAN = null;
		int lItemPosition = mMapItem.mParentMapFile.getItemPosition(this.mMapItem.mIndex);
		// There is no break, so the loop keeps overwriting and the earliest AN in the file wins,
		// not the nearest one.
		for (int i = lItemPosition - 1; i >= 0; i--) {
			DataAdapter lDataAdapter = (DataAdapter) ((MapItem) this.mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if ((lDataAdapter instanceof DataAnimationAN)) {
				lDataAN = (DataAnimationAN) lDataAdapter;
			}
		}
		// Without any AN record the image is sized 320 by 200.
		int lAN_width = 320;
		int lAN_height = 200;

		if (lDataAN != null) {
			lAN_width = lDataAN.mWidth;
			lAN_height = lDataAN.mHeight;
		}
		// The image gets its own detached map item whose parameter string carries the size, for
		// example WIDTH=320&HEIGHT=200.
		MapItem lMapItem = new MapItem(null, getIndex(), "FS", "WIDTH=" + lAN_width + "&HEIGHT=" + lAN_height, "FS", getName(), "");

		this.mImage = new DataIMGS(lMapItem, getEndian());
		// The 4 passed here matches the four-byte display time read above.
		this.mImage.decode(this.mData, 4);

		// Only the item directly before this one is checked for a palette; a PL further back is
		// ignored.
		DataAdapter lDataAdapter = (DataAdapter) ((MapItem) this.mMapItem.mParentMapFile.mItems.get(lItemPosition - 1)).mItemData;
		if ((lDataAdapter instanceof DataAnimationPL)) {
			DataAnimationPL lAnimationPalette = (DataAnimationPL) lDataAdapter;

			this.mImage.addPalette(lAnimationPalette.mPalette);
		}
		for (int i = lItemPosition - 1; i >= 0; i--) {
			lDataAdapter = (DataAdapter) ((MapItem) this.mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if ((lDataAdapter instanceof DataAnimationFS)) {
				DataAnimationFS lAnimationImageFS = (DataAnimationFS) lDataAdapter;
				// The duration is the gap to the nearest earlier FS record: times of 1500 and 1000
				// give 500. If the earlier time is larger, or no FS record comes before, it stays
				// 0.
				if (this.mDisplayTime >= lAnimationImageFS.mDisplayTime) {
					this.mDisplayDuration = ((int) (this.mDisplayTime - lAnimationImageFS.mDisplayTime));
				}
				break;
			}
		}
		return true;
	}

	@Override
	public File[] getExportFileList(String pOutputPath) {
		return this.mImage.getExportFileList(pOutputPath);
	}

	@Override
	public void export(String pOutputPath) {
		this.mImage.export(pOutputPath);
	}

	@Override
	public String getDataXML(String pPath) {
		String lResult = "";

		lResult += "        display_time=\"" + getDisplayTime() + "\"";
		lResult += "\r\n        display_duration=\"" + getDisplayDuration() + "\"";
		if ((this.mImage != null) && (this.mImage.mMapItem != null)) {
			lResult = lResult + " img_type=\"" + this.mImage.mDataType + "\"";
		}
		return lResult;
	}

	@Override
	public String getTXT(String pPath) {
		String lFileStr = "";
		File[] lFiles = this.mImage.getExportFileList(pPath);
		for (int i = 0; i < lFiles.length; i++) {
			lFileStr = lFileStr + " file=\"" + lFiles[i].getName() + "\"";
		}
		String lImg = "";
		if ((this.mImage != null) && (this.mImage.mMapItem != null)) {
			lImg = lImg + (new StringBuilder()).append(" img_type=\"").append(this.mImage.mDataType).append("\"").toString();
		}
		return getType() + (" attribute=\"" + this.mAttribute + "\" display_time=\"" + getDisplayTime() + "\" display_duration=\"" + getDisplayDuration() + "\"") + lImg + lFileStr;
	}
}
