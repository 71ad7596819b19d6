/*
 * Sound file record: behaves as its MF parent, except that a SOUNDINDEX property on the item, when
 * present, sets the sound index at construction; -1 is the fallback meaning the property is
 * missing.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationSF extends DataAnimationMF {

	// --------------------------------------------------------------------------
	// internal data
	// --------------------------------------------------------------------------

	static public final String TYPE = "SF";

	public DataAnimationSF(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);

		int lSoundIndex = getPropertyAsInt("SOUNDINDEX", -1);
		if(lSoundIndex != - 1) {
			setSoundIndex(lSoundIndex);
		}
	}

	@Override public String getName() {
		return "Sound File";
	}
}
