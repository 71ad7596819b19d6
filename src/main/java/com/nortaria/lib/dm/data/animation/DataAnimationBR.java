/*
 * Labels the BR record and turns its attribute into an interrupt flag that both the XML and the
 * text output report.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationBR
		extends DataAnimation {
	public static final String TYPE = "BR";

	public DataAnimationBR(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "BReak";
	}

	/**
	 * True only when the attribute is exactly 1; 0 or 2 give false.
	 */
	public boolean canBeInterrupted() {
		if (mAttribute != 1) {
			return false;
		}
		return true;
	}

	@Override
	public String getAttributeXML() {
		return " can_be_interrupted=\"" + (canBeInterrupted() ? "true" : "false") + "\"";
	}

	@Override
	public String getTXT(String pPath) {
		return getType() + " can_be_interrupted=\"" + (canBeInterrupted() ? "true" : "false") + "\"";
	}
}
