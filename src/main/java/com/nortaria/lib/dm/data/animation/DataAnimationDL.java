/*
 * Decodes a delta image built on top of the nearest earlier encoded image in the same map file,
 * and reuses palettes from the records before it. It inherits EN's mImage, export and output code
 * and only changes how the image is produced. Earlier items must already be decoded, because their
 * mImage is read here.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataIMGA;
import com.nortaria.lib.dm.data.DataPAL;

import java.io.IOException;
import java.util.Vector;

public class DataAnimationDL extends DataAnimationEN {
	public static final String TYPE = "DL";
	public int mSignature = 0;

	public DataAnimationDL(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "Delta Layer";
	}

	@Override
	public boolean decodeSubData(byte[] pData) {
		try {
			// The leading word is stored as the signature; a read failure is printed and decoding
			// goes on.
			mSignature = Windows.readWord(mData, 0, getEndian());
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			ioe.printStackTrace();
		}

		byte[] lPreviousFullImage = null;
		int lItemPosition = mMapItem.mParentMapFile.getItemPosition(mMapItem.mIndex);
		// Any EN record supplies the base pixels, including another DL, since DL extends EN. If
		// none is found, the base stays null.
		for (int i = lItemPosition - 1; i >= 0; i--) {
			DataAdapter lDataAdapter = (DataAdapter) ((MapItem) mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if ((lDataAdapter instanceof DataAnimationEN)) {
				DataAnimationEN lAnimationImageEN = (DataAnimationEN) lDataAdapter;
				lPreviousFullImage = lAnimationImageEN.mImage.mPixels;

				break;
			}
		}
		this.mImage = new DataIMGA(this.mMapItem, getEndian());
		this.mImage.decode(this.mData, lPreviousFullImage, 2);

		// Stops at whichever comes first, the nearest EN or the nearest PL. An EN passes on all of
		// its palettes; a PL passes on only its one palette.
		for (int i = lItemPosition - 1; i >= 0; i--) {
			DataAdapter lDataAdapter = (DataAdapter) ((MapItem) mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if ((lDataAdapter instanceof DataAnimationEN)) {
				DataAnimationEN lAnimationImageEN = (DataAnimationEN) lDataAdapter;
				Vector lPalettes = lAnimationImageEN.mImage.mPalettes;
				if (lPalettes != null) {
					for (int j = 0; j < lPalettes.size(); j++) {
						mImage.addPalette((DataPAL) lPalettes.get(j));
					}
				}
				break;
			} else
				if ((lDataAdapter instanceof DataAnimationPL)) {
					DataAnimationPL lAnimationPalette = (DataAnimationPL) lDataAdapter;

					this.mImage.addPalette(lAnimationPalette.mPalette);

					break;
				}
		}
		return true;
	}
}
