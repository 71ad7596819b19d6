/*
 * Wait record whose attribute is read as a pause-until-event value; getPauseUntilEvent exposes it,
 * and both the XML attribute string and the text line write it as pause_until_event, the text line
 * prefixed with the record type.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationWA extends DataAnimation {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "WA";

	public DataAnimationWA(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override public String getName() {
		return "WAit";
	}

	public int getPauseUntilEvent() {
		return mAttribute;
	}

	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	@Override public String getAttributeXML() {
		return " pause_until_event=\"" + getPauseUntilEvent() + "\"";
	}

	@Override public String getTXT(String pPath) {
		return getType() + " pause_until_event=\"" + getPauseUntilEvent() + "\"";
	}
}
