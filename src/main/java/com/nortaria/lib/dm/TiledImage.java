/*
 * Plain holder of public fields for a tiled image: tile map size and data, tile byte arrays and a
 * palette, with no behavior.
 */
package com.nortaria.lib.dm;

import com.nortaria.lib.dm.data.DataPAL;
import com.nortaria.lib.dm.data.DataTILEMAP;

public class TiledImage {
	public int mTileMapWidth = 0;
	public int mTileMapHeight = 0;
	public DataTILEMAP mTileMap = null;
	public byte[][] mTiles = null;
	public byte[][] lNonTilemapedTiles = null;
	public DataPAL mPalette = null;
}
