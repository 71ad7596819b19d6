/*
 * Labels the FO record and exposes its attribute as a repeat count.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationFO
		extends DataAnimation {
	public static final String TYPE = "FO";

	public DataAnimationFO(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "FOr";
	}

	public int getRepeat() {
		return mAttribute;
	}

	@Override
	public String getAttributeXML() {
		// The repeat attribute is written even when it is 0, unlike the base output.
		return " repeat=\"" + mAttribute + "\"";
	}

	@Override
	public String getTXT(String pPath) {
		return getType() + " repeat=\"" + getRepeat() + "\"";
	}
}
