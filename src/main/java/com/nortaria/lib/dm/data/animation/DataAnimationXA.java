/*
 * Decodes a record whose payload is itself a whole animation. decodeSubData builds a new Animation
 * with its own MapFile and decodes mData into it. When a parent map file exists, the nested file
 * takes its endian mode and the ANIMATION format. export, getAsCustomXML and getTXT all place the
 * nested output at "<index>.<type>" under the given path. getAsCustomXML and getTXT use
 * mInternalAnimation without a null check, so decodeSubData must run before them.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.resource.Animation;

import java.io.File;

public class DataAnimationXA extends DataAnimation {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "XA";

	public Animation mInternalAnimation = null;

	public DataAnimationXA(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override public String getName() {
		return "eXit Animation";
	}

	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	@Override public boolean decodeSubData(byte[] pData) {

		// decode the subdata using the standard animation mechanism
		Animation lAnimation = new Animation(null, null);
		mInternalAnimation = lAnimation;
		// The back reference is set before decode so the nested animation can reach this record
		// while decoding.
		mInternalAnimation.mParentData = this;
		MapFile lMap = new MapFile("", null);
		// Without a parent map file, the nested map keeps its default endian mode and format.
		if(mMapItem != null && mMapItem.mParentMapFile != null) {
			// use the same endian mode as the parent map file
			lMap.setEndianMode(mMapItem.mParentMapFile.getEndianMode());
			lMap.setFormat("ANIMATION");
		}
		mInternalAnimation.setMapFile(lMap);
		mInternalAnimation.decode(mData);

		return true;
	}

	@Override public void export(String pOutputPath) {
		if(mInternalAnimation != null && mInternalAnimation.getMapFile() != null) {
			mInternalAnimation.getMapFile().export(new File(pOutputPath + java.io.File.separator + mMapItem.mIndex + "." + mMapItem.mType));
		}
	}

	@Override public String getAsCustomXML(String pPath) {
		String lDataXML = getDataXML(pPath);
		String lSizeXML = " size=\"" + mDataSize + "\"";
		// A zero size is omitted from the XML rather than written as size="0".
		if(mDataSize == 0) {
			lSizeXML = "";
		}
		String lSubXML = mInternalAnimation.toXMLString(pPath + java.io.File.separator + mMapItem.mIndex + "." + mMapItem.mType);
		// With data XML, the attributes are followed by the data lines and a "/" line; without it,
		// the tag is closed with ">" so the nested XML follows as element content.
		String lResult =
			"    <!-- " + getName() + " //-->\r\n" +
			"    <animation_item type=\"" + getName() + "\"" + lSizeXML + getAttributeXML() + (lDataXML.length() > 0 ? ("\r\n" + lDataXML + "\r\n" + "    /\r\n"): ">\r\n");
		if(lSubXML.length() > 0) {
			lResult += "\r\n" + lSubXML;
		}
		lResult += "</animation_item>\r\n";
		return lResult;
	}

	@Override public String getTXT(String pPath) {
		return getType() + "\r\n" + mInternalAnimation.toTXTString(pPath + java.io.File.separator + mMapItem.mIndex + "." + mMapItem.mType);
	}
}
