/*
 * Decodes a play-sound record: byte 0 is the left volume, byte 1 the right volume, and bytes 2 to
 * 3 a word read as the playback rate using the item's endian mode. The sound index to play is the
 * record's attribute. getDataXML and getTXT always write that index and write the other three
 * fields only when they are non-zero.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;

import java.io.IOException;

public class DataAnimationSO extends DataAnimation {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "SO";
	public int mLeftVolume = 0;
	public int mRightVolume = 0;
	public int mPlaybackRate = 0;

	public DataAnimationSO(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override public String getName() {
		return "SOund";
	}
	
	public int getSoundIndexToPlay() {
		return mAttribute;
	}

	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	@Override public boolean decodeSubData(byte[] pData) {

		// Each field needs enough bytes; a 3-byte record, for example, sets both volumes but
		// leaves the playback rate at 0, since the word needs bytes 2 and 3.
		if(mDataSize >= 1) mLeftVolume = Bytes.byteToInt(mData[0]);
		if(mDataSize >= 2) mRightVolume = Bytes.byteToInt(mData[1]);
		if(mDataSize >= 4) {
			try {
				mPlaybackRate = Windows.readWord(mData, 2, getEndian());
			} catch(IOException ioe) {
				System.err.println(ioe.getMessage());
				ioe.printStackTrace();
			}
		}

		return true;
	}

	@Override public String getDataXML(String pPath) {
		String lResult = "";
		// Every XML field ends with CRLF except the playback rate, the last one that can be
		// written.
		lResult        += " sound_index_to_play=\"" + getSoundIndexToPlay() + "\"\r\n";
		if(mLeftVolume != 0)    lResult += " left_volume=\""   + mLeftVolume    + "\"\r\n";
		if(mRightVolume != 0)   lResult += " right_volume=\""  + mRightVolume   + "\"\r\n";
		if(mPlaybackRate != 0)  lResult += " playback_rate=\"" + mPlaybackRate  + "\"";

		return lResult;
	}

	@Override public String getTXT(String pPath) {
		String lResult = "";
		lResult        += " sound_index_to_play=\"" + getSoundIndexToPlay() + "\"";
		if(mLeftVolume != 0)    lResult += " left_volume=\""   + mLeftVolume    + "\"";
		if(mRightVolume != 0)   lResult += " right_volume=\""  + mRightVolume   + "\"";
		if(mPlaybackRate != 0)  lResult += " playback_rate=\"" + mPlaybackRate  + "\"";

		return getType() + lResult;
	}
}
