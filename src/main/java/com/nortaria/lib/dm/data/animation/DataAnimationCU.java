/*
 * Labels the CU record and reads its attribute as a display switch, reported in both the XML and
 * the text output.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationCU
		extends DataAnimation {
	public static final String TYPE = "CU";

	public DataAnimationCU(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "CUt";
	}

	/**
	 * The inverse of the BR flag: any attribute other than 1, including 0, means enabled.
	 */
	public boolean isDisplayEnabled() {
		if (mAttribute != 1) {
			return true;
		}
		return false;
	}

	@Override
	public String getAttributeXML() {
		return " is_display_enabled=\"" + (isDisplayEnabled() ? "true" : "false") + "\"";
	}

	@Override
	public String getTXT(String pPath) {
		return getType() + " is_display_enabled=\"" + (isDisplayEnabled() ? "true" : "false") + "\"";
	}
}
