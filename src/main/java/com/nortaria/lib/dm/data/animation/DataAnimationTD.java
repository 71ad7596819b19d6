/*
 * Resolves the sound for a track definition record from its attribute, the track external index.
 * The constructor applies the SOUNDINDEX and TRACKINDEX item properties. decodeSubData first takes
 * the directory of the parent map file's resource file. For attributes 1 to 49 it then looks in
 * that directory for a matching .wav file and stores its path in mSoundFilename. For attributes
 * above 50 it opens the first GRAPHICS.DAT found under that directory and keeps that file's item
 * at the attribute index as mSound. Attributes 0, 50 and below 0 load nothing. getTXT and
 * getAttributeXML report the sound, track indices and file name.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataSND;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.io.File;

import sck.Extract;

public class DataAnimationTD extends DataAnimationMF {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "TD";
	/**
	 * Static, so the first GRAPHICS.DAT opened is shared by every instance, even ones whose
	 * animation directory differs.
	 */
	static public ResourceFile mResource = null;
	public File mAnimationDirectory = null;

	public int mTrackIndex = 0;

	public DataAnimationTD(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);

		int lSoundIndex = getPropertyAsInt("SOUNDINDEX", -1);
		if(lSoundIndex != - 1) {
			setSoundIndex(lSoundIndex);
		}

		int lTrackIndex = getPropertyAsInt("TRACKINDEX", -1);
		if(lTrackIndex != - 1) {
			setTrackIndex(lTrackIndex);
		}
	}

	@Override public String getName() {
		return "Track Definition";
	}

	public int getTrackExternalIndex() {
		return mAttribute;
	}

	/**
	 * Only the last occurrence of the suffix is checked, and it need not end the name; for suffix
	 * "7.wav", "x7.wav" matches (position 1, preceded by 'x') but "a17.wav" does not (preceded by
	 * '1').
	 */
	private static boolean matchesTrackName(String pName, String pSuffix) {
		int lPos = pName.lastIndexOf(pSuffix);
		return lPos != -1 && (lPos == 0 || !Character.isDigit(pName.charAt(lPos - 1)));
	}

	/**
	 * A path naming a file is replaced by its parent directory; a path that is neither an existing
	 * file nor a directory leaves mAnimationDirectory unchanged.
	 */
	public void setAnimationDirectory(String pPath) {
		if(pPath == null || pPath.length() <= 0)
			return;

		File lFile = new File(pPath);
		if(lFile.isFile()) {
			lFile = lFile.getParentFile();
		}
		if(lFile.isDirectory()) {
			mAnimationDirectory = lFile;
		}
	}
	
	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	@Override public void setSoundIndex(int pIndex) {
		// Only stores the index; the inherited setSoundIndex is not called.
		mSoundIndex = pIndex;
	}

	public void setTrackIndex(int pIndex) {
		mTrackIndex = pIndex;
	}

	@Override public boolean decodeSubData(byte[] pData) {

		// Without a parent resource file, no directory is set and both external lookups below are
		// skipped.
		if(mMapItem != null &&
				mMapItem.mParentMapFile != null &&
				mMapItem.mParentMapFile.mResourceFile != null) {

			// set the animation's directory to retrieve the required sound
			setAnimationDirectory(mMapItem.mParentMapFile.mResourceFile.mFullPath);
		}

		// load it when it's an external wav file in the animation's directory
		if(getTrackExternalIndex() > 0 && getTrackExternalIndex() < 50 && mAnimationDirectory != null) {
			// Attributes 1 to 49 name an external file. The first listed file whose name contains
			// the number, not preceded by another digit, followed by ".wav" is taken. For example,
			// index 7 matches "x7.wav" but not "x17.wav".
			File [] lFiles = mAnimationDirectory.listFiles();
			// listFiles gives no fixed order, so when several files match, which one is taken is
			// not fixed.
			for(int i=0; i<lFiles.length; i++) {
				File lFile = lFiles[i];
				if(lFile.isFile()) {
					if(matchesTrackName(lFile.getName(), "" + getTrackExternalIndex() + ".wav")) {
						mSoundFilename = lFile.getAbsolutePath();
						break;
					} else if(lFile.getName().lastIndexOf("" + getTrackExternalIndex() + ".mp3") != -1) {
						System.out.println("DataAnimationTD: mp3 is not yet supported! use wav file instead, please.");
					}
				}
			}
			// A missing file is only reported; decoding still returns true with no sound file
			// name.
			if(mSoundFilename == null) {
				System.err.println("ERROR: unable to find an external track named '<xxx>" + getTrackExternalIndex() + ".wav' in the same directory to be able to correctly play the required sound");
			}
		}
		
		// load it from an external GRAPHICS.DAT file when the index is above 50
		if(getTrackExternalIndex() > 50 && mAnimationDirectory != null) {
			// Candidates are checked in this order: DATA, EUDATA, JDATA, CDATA, CJDATA, then the
			// directory itself; the first that exists is used.
			String lExternalRepository = null;
			String lExternalRepository1 = mAnimationDirectory + java.io.File.separator + "DATA" + java.io.File.separator + "GRAPHICS.DAT";
			String lExternalRepository2 = mAnimationDirectory + java.io.File.separator + "EUDATA" + java.io.File.separator + "GRAPHICS.DAT";
			String lExternalRepository3 = mAnimationDirectory + java.io.File.separator + "JDATA" + java.io.File.separator + "GRAPHICS.DAT";
			String lExternalRepository4 = mAnimationDirectory + java.io.File.separator + "CDATA" + java.io.File.separator + "GRAPHICS.DAT";
			String lExternalRepository5 = mAnimationDirectory + java.io.File.separator + "CJDATA" + java.io.File.separator + "GRAPHICS.DAT";
			String lExternalRepository6 = mAnimationDirectory + java.io.File.separator + "GRAPHICS.DAT";

			if(new File(lExternalRepository1).exists()) {
				lExternalRepository = lExternalRepository1;
			} else if(new File(lExternalRepository2).exists()) {
				lExternalRepository = lExternalRepository2;
			} else if(new File(lExternalRepository3).exists()) {
				lExternalRepository = lExternalRepository3;
			} else if(new File(lExternalRepository4).exists()) {
				lExternalRepository = lExternalRepository4;
			} else if(new File(lExternalRepository5).exists()) {
				lExternalRepository = lExternalRepository5;
			} else if(new File(lExternalRepository6).exists()) {
				lExternalRepository = lExternalRepository6;
			}
			// The error names only the first candidate path, though all six were checked.
			if(lExternalRepository == null || !new File(lExternalRepository).exists()) {
				System.err.println("ERROR: external file '" + lExternalRepository1 + "' must exists to be able to correctly extract the required sound");
			} else {
				// extract the requested MapItem only once
				if(mResource == null) {
					// Later calls reuse this resource whatever their own directory is.
					mResource = Extract.getResourceFile(lExternalRepository, null, null);
					mResource.decodeFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool);
				}

				// keep a reference of the external sound item without decoding it
				if(mResource instanceof MapableResource) {
					MapableResource lMapableResource = (MapableResource) mResource;
					// The attribute is used directly as the item index in the external resource.
					MapItem lItem = lMapableResource.getMapItem(getTrackExternalIndex());
					mSound = (DataAdapter) lItem.mItemData;
					System.out.println("INFO: external sound extracted from " + lExternalRepository + " at index " + getTrackExternalIndex());
				}
			}
		}

		return true;
	}

	@Override public String getTXT(String pPath) {
		String lResult = getType() + " sound_index=\"" + mSoundIndex + "\"";
		if(mSound != null) {
			if(mSound instanceof DataSND) {
				if(mSound.mMapItem != null) {
					lResult += " sound_type=\"" + mSound.mMapItem.mType + "\"";
				}
				DataSND lSND = (DataSND) mSound;
				lResult     += " sound_spr=\"" + lSND.mSampleRate + "\"";
			}
		}

		// Track information is written whether or not a sound was resolved.
		lResult += " track_index=\"" + mTrackIndex + "\" track_external_index=\"" + getTrackExternalIndex() + "\"";
		if(mSoundFilename != null)
			lResult += " track=\"" + new File(mSoundFilename).getName() + "\"";

		return lResult;
	}

	/**
	 * Same fields as getTXT, indented and without the type prefix.
	 */
	@Override public String getAttributeXML() {
		String lResult = "        sound_index=\"" + mSoundIndex + "\"";
		if(mSound != null) {
			if(mSound instanceof DataSND) {
				if(mSound.mMapItem != null) {
					lResult += " sound_type=\"" + mSound.mMapItem.mType + "\"";
				}
				DataSND lSND = (DataSND) mSound;
				lResult     += " sound_spr=\"" + lSND.mSampleRate + "\"";
			}
		}

		lResult += " track_index=\"" + mTrackIndex + "\" track_external_index=\"" + getTrackExternalIndex() + "\"";
		if(mSoundFilename != null)
			lResult += " track=\"" + new File(mSoundFilename).getName() + "\"";

		return lResult;
	}
}
