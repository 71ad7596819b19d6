/*
 * Decodes the record payload into a DataIMGA image and attaches palettes found in earlier records
 * of the same map file. Export and file listing delegate to that image, so decode must run before
 * export, getExportFileList or getTXT. The attribute is read as the display duration.
 * DataAnimationDL extends this class and reads mImage from earlier instances.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataIMGA;

import java.io.File;

public class DataAnimationEN
		extends DataAnimation {
	public static final String TYPE = "EN";
	public DataIMGA mImage = null;

	public DataAnimationEN(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "ENcoded image";
	}

	public int getDisplayDuration() {
		return this.mAttribute;
	}

	@Override
	public String getAttributeXML() {
		String lResult = "";
		// A zero duration is left out, and img_type appears only when the image has a map item.
		if (getDisplayDuration() != 0) {
			lResult += " display_duration=\"" + getDisplayDuration() + "\"";
		}
		if ((this.mImage != null) && (this.mImage.mMapItem != null)) {
			lResult += " img_type=\"" + this.mImage.mDataType + "\"";
		}
		return lResult;
	}

	@Override
	public boolean decodeSubData(byte[] pData) {
		this.mImage = new DataIMGA(this.mMapItem, getEndian());
		this.mImage.decode(this.mData);
		int lItemPosition = mMapItem.mParentMapFile.getItemPosition(mMapItem.mIndex);
		// Two separate backward searches run here. The nearest PL palette is added first, then the
		// nearest P8 palette, so an image can end up with two palettes, or with none if neither
		// exists.
		for (int i = lItemPosition - 1; i >= 0; i--) {
			DataAdapter lDataAdapter = (DataAdapter) ((MapItem) mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if ((lDataAdapter instanceof DataAnimationPL)) {
				DataAnimationPL lAnimationPalette = (DataAnimationPL) lDataAdapter;

				this.mImage.addPalette(lAnimationPalette.mPalette);

				break;
			}
		}
		for (int i = lItemPosition - 1; i >= 0; i--) {
			DataAdapter lDataAdapter = (DataAdapter) ((MapItem) mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if ((lDataAdapter instanceof DataAnimationP8)) {
				DataAnimationP8 lAnimationPalette = (DataAnimationP8) lDataAdapter;

				this.mImage.addPalette(lAnimationPalette.mPalette);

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
	public String getTXT(String pPath) {
		String lFileStr = "";
		File[] lFiles = this.mImage.getExportFileList(pPath);
		// Each exported file adds one file attribute, in the order the image lists them.
		for (int i = 0; i < lFiles.length; i++) {
			lFileStr = lFileStr + " file=\"" + lFiles[i].getName() + "\"";
		}
		String lImg = "";
		if ((this.mImage != null) && (this.mImage.mMapItem != null)) {
			lImg = lImg + (new StringBuilder()).append(" img_type=\"").append(this.mImage.mDataType).append("\"").toString();
		}
		return getType() + (getDisplayDuration() != 0 ? " display_duration=\"" + getDisplayDuration() + "\"" : "") + lImg + lFileStr;
	}
}
