/*
 * Decodes a sound record by trying up to four sound decoders on its bytes (SND2, SND3, SND4, then
 * SNDS) and keeping the first one that yields samples in mSound. When any earlier item in the
 * parent map file is an XA or FS record, only the SNDS decoder is tried. Before each attempt a
 * per-decoder sample rate property of the parent map file, when set, is copied into this item as
 * SPR. getDataXML and getTXT then report the sound index, the decoder type and its sample rate,
 * and getTXT also lists the exported files.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataSND;
import com.nortaria.lib.dm.data.DataSND2;
import com.nortaria.lib.dm.data.DataSND3;
import com.nortaria.lib.dm.data.DataSND4;
import com.nortaria.lib.dm.data.DataSNDS;

import java.io.File;

public class DataAnimationSD extends DataAnimationMD {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "SD";
	static public final String FULL_SNDS_INDEX = "9999";

	public DataAnimationSD(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);

		// A SOUNDINDEX property on the item sets the sound index; -1 is passed as the fallback, so
		// an explicit -1 cannot be set this way.
		int lSoundIndex = getPropertyAsInt("SOUNDINDEX", -1);
		if(lSoundIndex != - 1) {
			setSoundIndex(lSoundIndex);
		}
	}

	@Override public String getName() {
		return "Sound Data";
	}

	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	@Override public boolean decodeSubData(byte[] pData) {

		// Each flag gates one decoder attempt below; failures clear flags so later attempts can be
		// skipped.
		boolean lCanBeSND2 = true;
		boolean lCanBeSND3 = true;
		boolean lCanBeSND4 = true;
		boolean lCanBeSNDS = true;

		MapItem lMapItem = null;

		// determine if a previous item is an XA or an FS item
		int lItemPosition = mMapItem.mParentMapFile.getItemPosition(mMapItem.mIndex);
		// Scans backwards over every earlier item, not only the one just before; an item at
		// position 0 skips the loop and keeps all four decoders enabled.
		find_previous_element: for(int i=lItemPosition-1; i >= 0; i--) {
			DataAdapter lDataAdapter = (DataAdapter) ((MapItem) mMapItem.mParentMapFile.mItems.get(i)).mItemData;
			if((lDataAdapter instanceof DataAnimationXA) || (lDataAdapter instanceof DataAnimationFS)) {
				// only the SNDS algorithm is tried in that case
				lCanBeSND2 = false; lCanBeSND3 = false; lCanBeSND4 = false; lCanBeSNDS = true;
				break find_previous_element;
			}
		}

		// test the provided data as a SND2 item
		if(lCanBeSND2) {
			// The parent map file holds one sample rate property per decoder, named like
			// "SND2.SPR"; an empty or missing value leaves the item's SPR as it was.
			String lValue = mMapItem.mParentMapFile.getProperty("SND2.SPR");
			if(lValue != null && lValue.length() > 0)
				mMapItem.putProperty("SPR", lValue);

			mSound = new DataSND2(mMapItem, getEndian());
			mSound.decode(mData);
			// SND2 is kept only if it produced samples and those samples pass the sign check;
			// samples that fail the check fall through to SND3.
			if(((DataSND)mSound).mSamples != null) {
				if(DataSND.isSoundDataSignOk(((DataSND)mSound).mSamples)) {
					return true;
				}
			} else {
				// A SND2 attempt that produced no samples also rules out SND3, so decoding goes
				// straight to SND4.
				lCanBeSND2 = false; lCanBeSND3 = false;
			}
		}

		// test the provided data as a SND3 item
		if(lCanBeSND3) {
			String lValue = mMapItem.mParentMapFile.getProperty("SND3.SPR");
			if(lValue != null && lValue.length() > 0)
				mMapItem.putProperty("SPR", lValue);

			mSound = new DataSND3(mMapItem, getEndian());
			mSound.decode(mData);
			if(((DataSND)mSound).mSamples != null) {
				if(DataSND.isSoundDataSignOk(((DataSND)mSound).mSamples)) {
					return true;
				}
			} else {
				lCanBeSND3 = false;
			}
		}

		// test the provided data as a SND4 item
		if(lCanBeSND4) {
			String lValue = mMapItem.mParentMapFile.getProperty("SND4.SPR");
			if(lValue != null && lValue.length() > 0)
				mMapItem.putProperty("SPR", lValue);

			mSound = new DataSND4(mMapItem, getEndian());
			mSound.decode(mData);
			// Unlike SND2 and SND3, SND4 and SNDS are accepted as soon as samples exist, with no
			// sign check.
			if(((DataSND)mSound).mSamples != null) {
				return true;
			} else {
				lCanBeSND4 = false;
			}
		}


		// test the provided data as a SNDS item
		if(lCanBeSNDS) {
			String lValue = mMapItem.mParentMapFile.getProperty("SNDS.SPR");
			if(lValue != null && lValue.length() > 0)
				mMapItem.putProperty("SPR", lValue);

			// SNDS is told to treat the whole record as samples, so its sample size is set before
			// decode runs.
			mSound = new DataSNDS(mMapItem, getEndian());
			((DataSNDS)mSound).mSamplesSize = mData.length;
			mSound.decode(mData);
			if(((DataSND)mSound).mSamples != null) {
				return true;
			} else {
				lCanBeSNDS = false;
			}
		}


		// return false when the data can not be decoded in a playable sound File
		System.err.println("DataAnimationSD: decodeData: unable to find a correct algorithm to decode this sound item (" + mMapItem.mIndex + ")");
		// mSound still holds the last decoder tried, so on this path it is the SNDS attempt with
		// no samples.
		return false;
	}

	/**
	 * Empty, so this call leaves mData as it is; getDataXML and getTXT still read it.
	 */
	@Override public void cleanData() {
	}

	/**
	 * Also true after a failed decode, since the failed SNDS attempt stays in mSound.
	 */
	public boolean isSNDS() {
		if((mSound != null) && (mSound instanceof DataSNDS)) {
			return true;
		}
		return false;
	}

	@Override public String getDataXML(String pPath) {
		String lResult = "        sound_index=\"" + mSoundIndex + "\"";
		// Raw bytes are printed in hex only when no decoder is set and the record is exactly 2
		// bytes long.
		if(mSound == null && mData.length == 2) {
			lResult += " unknown_sound_data=\"0x" + Bytes.toString(mData) + "\"";
		}
		if(mSound != null) {
			// sound_type is written only when the decoder carries a map item.
			if(mSound.mMapItem != null) {
				lResult += " sound_type=\"" + mSound.mDataType + "\"";
			}
			if(mSound instanceof DataSND) {
				DataSND lSND = (DataSND)mSound;
				lResult += " sound_spr=\"" + lSND.mSampleRate + "\"";
			}
		}
		return lResult;
	}

	@Override public String getTXT(String pPath) {
		String lResult = getType() + " sound_index=\"" + mSoundIndex + "\"";
		if(mSound == null && mData.length == 2) {
			lResult += " unknown_sound_data=\"0x" + Bytes.toString(mData) + "\"";
		}
		if(mSound != null) {
			if(mSound.mMapItem != null) {
				lResult += " sound_type=\"" + mSound.mDataType + "\"";
			}
			if(mSound instanceof DataSND) {
				DataSND lSND = (DataSND) mSound;
				lResult += " sound_spr=\"" + lSND.mSampleRate + "\"";
			}

			// also export the related file of this sound data
			boolean lFileExport = true;
			// A DataSND decoder without samples has nothing to export, so no file names are listed
			// for it.
			if((mSound instanceof DataSND) && (((DataSND) mSound).mSamples == null)) {
				lFileExport = false;
			}
			if(lFileExport) {
				// The labelled block lets a null file list skip the loop without an extra nesting
				// level.
				files_to_export: {
					File [] lFiles = mSound.getExportFileList(pPath);
					if(lFiles == null) {
						break files_to_export;
					}
					for(int i=0; i<lFiles.length; i++) {
						lResult += " file=\"" + lFiles[i].getName() + "\"";
					}
				}
			}
		}
		return lResult;
	}
}
