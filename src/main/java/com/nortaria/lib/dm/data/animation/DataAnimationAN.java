/*
 * Reads the header of an animation: up to four 16-bit words holding width, height, bit depth and a
 * fourth value, which the XML and text output repeat. DataAnimationFS reads mWidth and mHeight
 * from this record to size its images.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;

import java.io.IOException;

public class DataAnimationAN extends DataAnimation {
	public static final String TYPE = "AN";
	public int mWidth = 0;
	public int mHeight = 0;

	public int mBitDepth = 0;

	public int mUnknown = 0;

	public DataAnimationAN(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "ANimation";
	}

	@Override
	public boolean decodeSubData(byte[] pData) {
		// Each word is read only if the payload reaches it, so a 4-byte payload sets width and
		// height and leaves the other two at 0. A read failure makes decode return false.
		try {
			if (pData.length >= 2) {
				mWidth = Windows.readWord(pData, 0, getEndian());
			}
			if (pData.length >= 4) {
				mHeight = Windows.readWord(pData, 2, getEndian());
			}
			if (pData.length >= 6) {
				mBitDepth = Windows.readWord(pData, 4, getEndian());
			}
			if (pData.length >= 8) {
				mUnknown = Windows.readWord(pData, 6, getEndian());
			}
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			ioe.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public String getDataXML(String pPath) {
		return "        width=\"" + mWidth + "\" height=\"" + mHeight + "\" bit_depth=\"" + mBitDepth + "\" unknown=\"" + mUnknown + "\"";
	}

	@Override
	public String getTXT(String pPath) {
		return getType() + " width=\"" + mWidth + "\" height=\"" + mHeight + "\" bit_depth=\"" + mBitDepth + "\" unknown=\"" + mUnknown + "\"";
	}
}
