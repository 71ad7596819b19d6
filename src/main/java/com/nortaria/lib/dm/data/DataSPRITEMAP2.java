/*
 * Turns a sprite entry list into a tile map, using the superclass's decoding whenever mGH is set.
 * The stream decode copies out one count byte followed by three bytes per entry: tile index, X
 * origin and Y origin. The byte-array decode reads those same entries twice. The first pass grows
 * mWidth and mHeight to cover every tile, and the second fills mTilesMapping with tile indices.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Another way of decoding sprites
 *
 */
public class DataSPRITEMAP2 extends DataSPRITEMAP {
	public
	DataSPRITEMAP2(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	@Override
	public
	byte[] decode(InputStream pStream) {
		
		// With mGH present, both the stream and array paths are handled entirely by DataSPRITEMAP.
		if (mGH != null) {
			return super.decode(pStream);
		}
	
		byte lUnits[] = new byte[1];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int lBytesRead = 0;

		try {
			lBytesRead = pStream.read(lUnits);
			// At end of stream read returns -1, so nothing is written and the count stays at the
			// array's initial zero.
			baos.write(lUnits, 0, Math.max(lBytesRead, 0));
			
			int lSize = Bytes.byteToInt(lUnits[0]);
			lUnits = new byte[lSize*3];
			// A truncated stream yields fewer bytes, and only the bytes actually read are copied.
			lBytesRead = pStream.readNBytes(lUnits, 0, lUnits.length);
			baos.write(lUnits, 0, lBytesRead);

			byte lResult[] = baos.toByteArray();
			baos.close();
			return lResult;
		}
		catch (IOException ioe) {
		}
		// Reached only when the stream throws IOException.
		return null;
	}

	@Override
	public
	boolean decode(byte[] pData) {
		// An empty array is rejected. Shorter-than-declared data would still throw on indexing.
		if (pData.length <= 0) {
			return false;
		}
		
		int i;
		int lDataIndex = 0;
		int lSize;
		int lIntraIndex;
		int lOriginX;
		int lOriginY;
		int lType01;
		
		int lTileSizeDefault = 8;
		int lTileSize = lTileSizeDefault ;
		
		lSize = Bytes.byteToInt(pData[lDataIndex]);
		lDataIndex++;
		
		// Find the size of the bitmap
		for (i=0; i<lSize; i++) {
			lIntraIndex = Bytes.byteToInt(pData[lDataIndex]);
			lDataIndex++;
			lOriginX = Bytes.byteToInt(pData[lDataIndex]);
			lDataIndex++;
			lOriginY = Bytes.byteToInt(pData[lDataIndex]);
			lDataIndex++;
			
			lType01 = 0;
			// The pixel size of a tile comes from mTileType and lType01. Any other mTileType keeps
			// the previous size.
			if (mTileType == 0) {
				if (lType01 == 0) {
					lTileSize = 8;
				}
				else {
					lTileSize = 16;
				}
			}
			else if (mTileType == 1) {
				if (lType01 == 0) {
					lTileSize = 8;
				}
				else {
					lTileSize = 32;
				}
			}
			else if (mTileType == 2) {
				if (lType01 == 0) {
					lTileSize = 8;
				}
				else {
					lTileSize = 64;
				}
			}
			else if (mTileType == 3) {
				if (lType01 == 0) {
					lTileSize = 16;
				}
				else {
					lTileSize = 32;
				}
			}
			else if (mTileType == 4) {
				if (lType01 == 0) {
					lTileSize = 16;
				}
				else {
					lTileSize = 64;
				}
			}
			else if (mTileType == 5) {
				if (lType01 == 0) {
					lTileSize = 32;
				}
				else {
					lTileSize = 64;
				}
			}
			
			// The bounds only ever grow from the current field values, so they are never reset
			// here.
			mWidth = Math.max(lOriginX+lTileSize, mWidth);
			mHeight = Math.max(lOriginY+lTileSize, mHeight);
		}

		// The map holds one slot per pixel. Slots that receive no tile stay -1.
		mTilesMapping = new int[mWidth*mHeight];
		
		for (i=0; i<mWidth*mHeight; i++) {
			mTilesMapping[i] = -1;
		}
		
		// Draw the tiles
		lDataIndex = 1;
		// This pass restarts after the count byte and sizes tiles in 8-pixel cells. For example,
		// with mTileType 3 a 16-pixel tile becomes 2 cells.
		for (i=0; i<lSize; i++) {
			lIntraIndex = Bytes.byteToInt(pData[lDataIndex]);
			lDataIndex++;
			lOriginX = Bytes.byteToInt(pData[lDataIndex]);
			lDataIndex++;
			lOriginY = Bytes.byteToInt(pData[lDataIndex]);
			lDataIndex++;
			
			lType01 = 0;
			if (mTileType == 0) {
				if (lType01 == 0) {
					lTileSize = 8/lTileSizeDefault;
				}
				else {
					lTileSize = 16/lTileSizeDefault;
				}
			}
			else if (mTileType == 1) {
				if (lType01 == 0) {
					lTileSize = 8/lTileSizeDefault;
				}
				else {
					lTileSize = 32/lTileSizeDefault;
				}
			}
			else if (mTileType == 2) {
				if (lType01 == 0) {
					lTileSize = 8/lTileSizeDefault;
				}
				else {
					lTileSize = 64/lTileSizeDefault;
				}
			}
			else if (mTileType == 3) {
				if (lType01 == 0) {
					lTileSize = 16/lTileSizeDefault;
				}
				else {
					lTileSize = 32/lTileSizeDefault;
				}
			}
			else if (mTileType == 4) {
				if (lType01 == 0) {
					lTileSize = 16/lTileSizeDefault;
				}
				else {
					lTileSize = 64/lTileSizeDefault;
				}
			}
			else if (mTileType == 5) {
				if (lType01 == 0) {
					lTileSize = 32/lTileSizeDefault;
				}
				else {
					lTileSize = 64/lTileSizeDefault;
				}
			}
			
			int lTileIndexCustom;
			for (int k=0; k<lTileSize; k++) {
				// Each cell row advances the index by 16. For index 5 at origin (0,0), the slots
				// 0, 8, 8*mWidth and 8*mWidth+8 receive 5, 6, 21 and 22.
				lTileIndexCustom = lIntraIndex + (k*16);
				for (int j=0; j<lTileSize; j++) {
					mTilesMapping[lOriginY*mWidth
						+ lOriginX
						+ k*(lTileSizeDefault*mWidth)
						+ j*(lTileSizeDefault)
					] = lTileIndexCustom;

					lTileIndexCustom++;
				}
			}
		}
		return true;
	}
}
