/*
 * Gives DO records the "DOne" label and otherwise keeps the base parsing unchanged.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationDO
		extends DataAnimation {
	public static final String TYPE = "DO";

	public DataAnimationDO(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "DOne";
	}
}
