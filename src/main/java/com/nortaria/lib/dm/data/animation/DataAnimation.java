/*
 * Parses one animation record (a two-byte type, a two-byte size, a two-byte attribute, then a
 * payload of that size) and renders it as XML or text. decode(InputStream) pulls one whole record
 * off a stream. decode(byte[]) splits it into fields, hands the payload to the decodeSubData hook
 * that subclasses override, then drops the payload. getAsCustomXML stitches together getName,
 * getAttributeXML and getDataXML, which subclasses mostly override.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DataAnimation extends DataAdapter {
	public static final int TYPE_SIZE = 2;
	public static final int SIZE_SIZE = 2;
	public static final int ATTR_SIZE = 2;
	public int mDataSize = 0;
	public int mAttribute = 0;
	public byte[] mData = null;
	public DataAnimation mParentData = null;

	public DataAnimation(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	public File[] getExportFileList(String pOutputPath) {
		return null;
	}

	public String getName() {
		return getType();
	}

	public String getType() {
		if (mMapItem != null) {
			return mMapItem.mType;
		}
		return "UNKNOWN";
	}

	public int getEndian() {
		// Falls back to mode 1 when the item is not attached to a map file; otherwise the map
		// file's mode sets the byte order of every two-byte field.
		if ((mMapItem == null) || (mMapItem.mParentMapFile == null)) {
			return 1;
		}
		return mMapItem.mParentMapFile.getEndianMode();
	}

	@Override
	public byte[] decode(InputStream pStream) {
		try {
			byte[] lType = new byte[TYPE_SIZE];
			pStream.read(lType);
			byte[] lSize = new byte[SIZE_SIZE];
			pStream.read(lSize);
			int size = Bytes.bytesToInt(lSize[0], lSize[1], getEndian());
			// The buffer holds the whole record, so a size of 10 gives 16 bytes. The first four
			// bytes were already consumed from the stream, so they are copied back in by hand
			// below.
			byte[] lAll = new byte[TYPE_SIZE + SIZE_SIZE + ATTR_SIZE + size];
			pStream.read(lAll, TYPE_SIZE + SIZE_SIZE, ATTR_SIZE + size);
			lAll[0] = lType[0];
			lAll[1] = lType[1];
			lAll[2] = lSize[0];
			lAll[3] = lSize[1];
			return lAll;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean decode(byte[] pData) {
		int lOffset = TYPE_SIZE;
		mDataSize = Bytes.bytesToInt(pData[lOffset], pData[lOffset + 1], getEndian());
		lOffset += SIZE_SIZE;
		mAttribute = Bytes.bytesToInt(pData[lOffset], pData[lOffset + 1], getEndian());
		lOffset += ATTR_SIZE;

		// A record without payload stops here and never calls decodeSubData. DataAnimationTD is
		// the exception: it still reaches decodeSubData, with mData null.
		if ((mDataSize <= 0) && !(this instanceof DataAnimationTD)) {
			return true;
		}
		if (mDataSize > 0) {
			this.mData = new byte[mDataSize];
			// Copies at most what the array holds after the six header bytes, so a declared size
			// larger than that leaves the tail zeroed.
			for (int i = 0; i < Math.min(mDataSize, pData.length - lOffset); i++) {
				this.mData[i] = pData[lOffset + i];
			}
		}
		boolean lResult = decodeSubData(this.mData);

		// Subclasses must use mData inside decodeSubData, because it is released right after.
		cleanData();
		return lResult;
	}

	public boolean decodeSubData(byte[] pData) {
		return true;
	}

	public void cleanData() {
		this.mData = null;
	}

	public String getDataXML(String pPath) {
		return "";
	}

	public String getAttributeXML() {
		if (this.mAttribute > 0) {
			return " attribute=\"" + this.mAttribute + "\"";
		}
		return "";
	}

	@Override
	public String getAsCustomXML(String pPath) {
		String lDataXML = getDataXML(pPath);
		String lSizeXML = " size=\"" + mDataSize + "\"";
		if (mDataSize == 0) {
			lSizeXML = "";
		}
		return "    <!-- " + getName() + " //-->\r\n" + "    <animation_item type=\"" + getName() + "\"" + lSizeXML + getAttributeXML() + (lDataXML.length() > 0 ? ("\r\n" + lDataXML + "\r\n" + "    />\r\n") : "/>\r\n");
	}

	public String getTXT(String pPath) {
		return getName();
	}

	/**
	 * Left-pads with zeros to four digits: 7 gives "0007", 42 gives "0042", and 12345 stays
	 * "12345".
	 */
	public static String getIndex(int pCounter) {
		String lIndex = "0000";
		if (pCounter < 10) {
			lIndex = "000" + pCounter;
		} else
			if (pCounter < 100) {
				lIndex = "00" + pCounter;
			} else
				if (pCounter < 1000) {
					lIndex = "0" + pCounter;
				} else {
					lIndex = "" + pCounter;
				}
		return lIndex;
	}

	/**
	 * Each ancestor's index is prefixed with an underscore, so index 1 under a parent with index 3
	 * gives "3_1".
	 */
	public String getIndex() {
		String lIndex = mMapItem.mIndex;
		if (mParentData != null) {
			lIndex = mParentData.getIndex() + "_" + lIndex;
		}
		return lIndex;
	}

	public String getTab() {
		if (mParentData != null) {
			return "  ";
		}
		return "";
	}
}
