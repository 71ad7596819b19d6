/*
 * Gives BN records the "Branch Next" label and otherwise keeps the base parsing unchanged.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationBN
		extends DataAnimation {
	public static final String TYPE = "BN";

	public DataAnimationBN(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public String getName() {
		return "Branch Next";
	}
}
