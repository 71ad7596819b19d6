/*
 * Track reset record whose only content is its attribute, exposed by getAttribute and written
 * under the name attribute by both getAttributeXML and getTXT; the text form is prefixed with the
 * record type.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationTR extends DataAnimation {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "TR";

	public DataAnimationTR(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override public String getName() {
		return "Track Reset";
	}

	public int getAttribute() {
		return mAttribute;
	}

	// --------------------------------------------------------------------------
	// overriden methods from DataAnimation
	// --------------------------------------------------------------------------

	@Override public String getAttributeXML() {
		return " attribute=\"" + getAttribute() + "\"";
	}

	@Override public String getTXT(String pPath) {
		return getType() + " attribute=\"" + getAttribute() + "\"";
	}
}
