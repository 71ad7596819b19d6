/*
 * Decodes one fixed-layout binary block of tables into public arrays and record objects, and
 * writes it back out as raw bytes or as a commented XML listing. The tables are creature facing
 * masks, text encodings, door flags, creature drop lists, sound indexes, creature, cloth, weapon
 * and object records, database entry tables and direction deltas. decode must run first: the
 * getters and toXML read the arrays it fills, and toDAT writes the byte array it keeps. Display
 * names come from an external strings Document, reached through mMapItem, its parent map file and
 * that file's resource file, and only when every link in that chain is present. export runs toDAT
 * and then toXML on file names built by getExportFile.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.game.Cloth;
import com.nortaria.lib.dm.game.ClothData;
import com.nortaria.lib.dm.game.CreatureData;
import com.nortaria.lib.dm.game.DMItem;
import com.nortaria.lib.dm.game.DMItemData;
import com.nortaria.lib.dm.game.Door;
import com.nortaria.lib.dm.game.Miscellaneous;
import com.nortaria.lib.dm.game.TextData;
import com.nortaria.lib.dm.game.Weapon;
import com.nortaria.lib.dm.game.WeaponData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Holds every decoded table in a public field that decode creates with a fixed size. Until decode
 * succeeds, the array fields stay null, so the getters that index them throw NullPointerException.
 * An index beyond a table's fixed size throws ArrayIndexOutOfBoundsException, because no getter
 * checks its index.
 */
public class DataS559 extends DataAdapter {
	/**
	 * The very array passed to decode, kept by reference and not rebuilt from the fields below.
	 * toDAT therefore writes the input bytes, including any trailing bytes that were never
	 * decoded. Changes made to the decoded fields do not reach the DAT output.
	 */
	public byte[] mData = null;
	/**
	 * Four packed bytes, one per tile position, each holding four 2-bit values that
	 * getCreatureFacing extracts.
	 */
	public byte[] mCreatureFacings = null;
	/**
	 * 32 strings, one per 8-byte entry. Each non-zero byte of an entry is mapped through
	 * TextData.getWallTextEncodings and appended.
	 */
	public String[] mWallTextEncoding = null;
	/**
	 * 32 characters, one per 2-byte entry, holding only the first byte of each entry as a value
	 * from 0 to 255.
	 */
	public char[] mCharacterEncoding = null;
	/**
	 * 32 strings, one per 8-byte entry, built like mWallTextEncoding but with each non-zero byte
	 * converted by Bytes.toChar.
	 */
	public String[] mTextEncoding = null;
	/**
	 * Four 16-bit words, one per door index. One byte of each word gives the strength and the
	 * other carries the flag bits read by the door getters.
	 */
	public int[] mDoorsCharacteristics = null;
	/**
	 * 40 words: the low 8 bits are the item number, bits 8 to 14 form a 7-bit field, and bit 15 is
	 * the fifty-percent drop flag.
	 */
	public int[] mCreatureDroppings = null;
	/**
	 * Eight bytes kept signed, as read; getSound turns each into 0 to 255.
	 */
	public int[] mSounds = null;
	/**
	 * 27 records, each built from a 26-byte entry and given the external strings Document.
	 */
	public CreatureData[] mCreatures = null;
	public int mWord2 = 0;
	public int mWord4 = 0;
	/**
	 * Eight words, of which getFood reports only the low 8 bits.
	 */
	public int[] mFoodValues = null;
	/**
	 * 54 signed bytes, each a weight in tenths; getMiscWeight converts them.
	 */
	public int[] mMiscWeights = null;
	/**
	 * Holds -1 until decode reads its single word. Because getProtection masks to 8 bits, it
	 * returns 255 before decode has run.
	 */
	public int mProtection = -1;
	/**
	 * 58 records, each built from a 4-byte entry.
	 */
	public ClothData[] mCloths = null;
	/**
	 * 46 records, each built from a 6-byte entry: four bytes and one word.
	 */
	public WeaponData[] mWeapons = null;
	/**
	 * 180 records, each built from a 6-byte entry: one word, two bytes, one word.
	 */
	public DMItemData[] mObjects = null;
	/**
	 * 16 values from 0 to 255, one per byte.
	 */
	public int[] mExtraDBEntries = null;
	/**
	 * 16 values from 0 to 255, one per byte.
	 */
	public int[] mSizeDBEntries = null;
	/**
	 * Four values sign-extended from 16 bits, so they can be negative.
	 */
	public int[] mDeltaY = null;
	/**
	 * Four values sign-extended from 16 bits, like mDeltaY.
	 */
	public int[] mDeltaX = null;
	
	/**
	 * Both arguments go to DataAdapter. decode and the getters later read mEndianMode for every
	 * word and mMapItem to reach the external strings.
	 */
	public DataS559(MapItem pMapItem, int pEndianMode) {
		super(pMapItem, pEndianMode);
	}

	/**
	 * Decodes the fixed layout of this structure, in file order, and keeps the raw bytes for
	 * export. Every table below has a fixed entry count, so a full read consumes 3086 bytes:
	 * 4+256+64+256+8+80+8+702+16+54+2+232+276+1080+16+16+8+8. Only an empty array is rejected up
	 * front. Any other input shorter than 3086 bytes throws ArrayIndexOutOfBoundsException part
	 * way through the read. Longer input is accepted and only logged as a warning.
	 */
	public boolean decode(byte[] pData) {
		// i and j are shared by every loop below, so each loop resets them itself.
		int i, j;
		// The single cursor into pData. No table offsets are stored, so each table is found only
		// by reading all earlier ones in this exact order. Reordering, adding or dropping a read
		// shifts every later table.
		int lDataIndex = 0;
		// Only a zero-length array is refused here; a null pData throws NullPointerException on
		// the length check.
		if (pData.length <= 0) {
			return false;
		}
		//load external resources
		Document lExternalStrings = null;
		// When any link of this chain is null, lExternalStrings stays null and that null is handed
		// to every creature record below.
		if (mMapItem != null && mMapItem.mParentMapFile != null && mMapItem.mParentMapFile.mResourceFile != null) {
			lExternalStrings = mMapItem.mParentMapFile.mResourceFile.getExternalStrings();
		}

		// The four facing bytes are copied unchanged; getCreatureFacing unpacks them later.
		mCreatureFacings = new byte[4];
		for (i=0; i<mCreatureFacings.length; i++)
			mCreatureFacings[i] = pData[lDataIndex++];

		// Each entry always consumes exactly 8 bytes. A zero byte at any position adds nothing to
		// the string but still advances the cursor. For example, bytes 5, 3, 0, 0, 0, 0, 0, 0 give
		// the mapping of 5 followed by the mapping of 3.
		mWallTextEncoding = new String[32];
		for (i=0; i<mWallTextEncoding.length; i++) {
			mWallTextEncoding[i] = "";
			// The inner loop runs a fixed 8 times regardless of where the first zero byte falls,
			// which keeps the cursor aligned for the next entry.
			for (j=0; j<8; j++) {
				if ((pData[lDataIndex] & 0xFF) != 0) {
					mWallTextEncoding[i] = mWallTextEncoding[i] + TextData.getWallTextEncodings(pData[lDataIndex] & 0xFF);
				}
				lDataIndex++;
			}
		}
	
		// Each new char starts as zero, so the += stores just the masked byte. Masking with 0xFF
		// keeps the value from 0 to 255: byte 0xE9 becomes char 233, not a negative value.
		mCharacterEncoding = new char[32];
		for (i=0; i<mCharacterEncoding.length; i++) {
			mCharacterEncoding[i] += (char) (pData[lDataIndex++] & 0xFF);
			// Passes over the second byte of each 2-byte entry, so the 32 entries consume 64
			// bytes.
			lDataIndex++;
		}
	
		// Same 8-byte rule as the wall text table. Zero bytes are skipped, but every entry still
		// takes 8 bytes.
		mTextEncoding = new String[32];
		for (i=0; i<mTextEncoding.length; i++) {
			mTextEncoding[i] = "";
			for (j=0; j<8; j++) {
				if ((pData[lDataIndex] & 0xFF) != 0) {
					mTextEncoding[i] = mTextEncoding[i] + Bytes.toChar(pData[lDataIndex]);
				}
				lDataIndex++;
			}
		}

		// Each word combines two consecutive bytes through Bytes.bytesToInt using mEndianMode.
		// Java evaluates arguments left to right, so the first argument is always the earlier byte
		// in the file.
		mDoorsCharacteristics = new int[4];
		for (i=0; i<mDoorsCharacteristics.length; i++)
			mDoorsCharacteristics[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
	
		// 40 words read the same way, 80 bytes in all.
		mCreatureDroppings = new int[40];
		for (i=0; i<mCreatureDroppings.length; i++)
			mCreatureDroppings[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);

		// Stored as signed bytes; for example, 0xC8 is kept as -56 and getSound later reports it
		// as 200.
		mSounds = new int[8];
		for (i=0; i<mSounds.length; i++)
			mSounds[i] = pData[lDataIndex++];

		// Each creature entry is 26 bytes: two single bytes, two words, eight bytes, five words,
		// then two bytes.
		mCreatures = new CreatureData[27];
		for (i=0; i<mCreatures.length; i++) {
			// The local names give each value's byte offset inside the 26-byte entry, e.g. byte24
			// is the entry's byte at offset 24.
			byte	word0_0_7, word0_8_15, byte6, byte7, byte8, byte9, byte10, byte11, byte12, byte13, byte24, byte25;
			int		word2, word4, word14, word16, word18, word20, word22;
			// The first two bytes of the entry are passed separately and not combined into a word,
			// so they keep file order regardless of mEndianMode.
			word0_0_7	= pData[lDataIndex++];
			word0_8_15	= pData[lDataIndex++];
			word2		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			word4		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			byte6		= pData[lDataIndex++];
			byte7		= pData[lDataIndex++];
			byte8		= pData[lDataIndex++];
			byte9		= pData[lDataIndex++];
			byte10		= pData[lDataIndex++];
			byte11		= pData[lDataIndex++];
			byte12		= pData[lDataIndex++];
			byte13		= pData[lDataIndex++];
			word14		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			word16		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			word18		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			word20		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			word22		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			byte24		= pData[lDataIndex++];
			byte25		= pData[lDataIndex++];
			// The constructor receives the fields in file order. Any change to the entry layout
			// must keep this argument order in step.
			mCreatures[i] = new CreatureData(word0_0_7, word0_8_15, word2, word4, byte6, byte7, byte8, byte9, byte10, byte11, byte12, byte13, word14, word16, word18, word20, word22, byte24, byte25);
			//load external resources
			mCreatures[i].setExternalStrings(lExternalStrings);
		}
	
		// Eight food words, 16 bytes.
		mFoodValues = new int[8];
		for (i=0; i<mFoodValues.length; i++)
			mFoodValues[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
	
		// Weights kept as signed bytes; getMiscWeight masks them back to 0 to 255 before scaling.
		mMiscWeights = new int[54];
		for (i=0; i<mMiscWeights.length; i++)
			mMiscWeights[i] = pData[lDataIndex++];

		// A single word between the weight table and the cloth records.
		mProtection = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
	
		// Each cloth entry is 4 bytes, read in file order into ClothData.
		mCloths = new ClothData[58];
		for (i=0; i<mCloths.length; i++) {
			byte cWeight, cProtection, cProtectionEfficiency, cDummy;
			cWeight				= pData[lDataIndex++];
			cProtection			= pData[lDataIndex++];
			cProtectionEfficiency	= pData[lDataIndex++];
			cDummy				= pData[lDataIndex++];
			mCloths[i] = new ClothData(cWeight, cProtection, cProtectionEfficiency, cDummy);
		}
	
		// Each weapon entry is 6 bytes: four single bytes and then one word.
		mWeapons = new WeaponData[46];
		for (i=0; i<mWeapons.length; i++) {
			byte wWeight, wClass, wEnergyDecrement, wDamage;
			int wEnergyInitial;
			wWeight				= pData[lDataIndex++];
			wClass				= pData[lDataIndex++];
			wEnergyDecrement		= pData[lDataIndex++];
			wDamage				= pData[lDataIndex++];
			wEnergyInitial		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			mWeapons[i] = new WeaponData(wWeight, wClass, wEnergyDecrement, wDamage, wEnergyInitial);
		}
	
		// Each object entry is 6 bytes: a word, two single bytes, and a second word.
		mObjects = new DMItemData[180];
		for (i=0; i<mObjects.length; i++) {
			int dType, dFlags;
			byte dGraphic, dComboID;
			dType		= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			dGraphic	= pData[lDataIndex++];
			dComboID	= pData[lDataIndex++];
			dFlags	= Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
			mObjects[i] = new DMItemData(dType, dGraphic, dComboID, dFlags);
		}
	
		mExtraDBEntries = new int[16];
		// 16 single bytes follow, one entry per index.
		for (i=0; i<mExtraDBEntries.length; i++) {
			// extra DB entries are unsigned bytes
			mExtraDBEntries[i] = pData[lDataIndex++] & 0xFF;
		}

		// Another 16 single bytes follow.
		mSizeDBEntries = new int[16];
		for (i=0; i<mSizeDBEntries.length; i++) {
			// size DB entries are unsigned bytes
			mSizeDBEntries[i] = pData[lDataIndex++] & 0xFF;
		}

		// The short cast keeps the low 16 bits and sign-extends them. If bytesToInt yields 65535
		// the stored value is -1, while a result of 1 stays 1.
		mDeltaY = new int[4];
		for (i=0; i<mDeltaY.length; i++) {
			mDeltaY[i] = (short) Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
		}

		// Read exactly like mDeltaY, so values can be negative.
		mDeltaX = new int[4];
		for (i=0; i<mDeltaX.length; i++) {
			mDeltaX[i] = (short) Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
		}

		// This point is reached only when every read above succeeded, so lDataIndex is 3086 here.
		// Trailing bytes are not decoded, but they stay in mData and toDAT writes them out.
		if (lDataIndex < pData.length) {
			System.out.println("WARNING: DataS559:decode: decoded data (" + lDataIndex + ") are less than available data (" + pData.length + ").");
		}
		//keep raw data in a array (for direct write)
		mData = pData;
		return true;
	}

	/**
	 * Shifts the tile's byte right by two bits per creature position and keeps 2 bits, giving 0 to
	 * 3. For byte 0xE4 (binary 11100100): position 1 gives 1, position 3 gives 3. Sign extension
	 * of the byte does not matter, because the mask removes it for positions 0 to 3.
	 */
	public byte getCreatureFacing(int pTilePosition, int pCreaturePosition) {
		return (byte)((mCreatureFacings[pTilePosition] >> pCreaturePosition*2) & 0x3);
	}

	/**
	 * Fetches the external strings again on every call and passes pIndex to
	 * Door.getStringsXMLValue unchanged, without checking it against the four door entries.
	 */
	public String getDoorTypeName(int pIndex) {
		//load external resources
		Document	lExternalStrings = null;
		if (mMapItem != null && mMapItem.mParentMapFile != null && mMapItem.mParentMapFile.mResourceFile != null) {
			lExternalStrings = mMapItem.mParentMapFile.mResourceFile.getExternalStrings();
		}
		return Door.getStringsXMLValue(lExternalStrings, pIndex);
	}

	/**
	 * Strength is the byte that Bytes.getByteFromWord returns for false, widened to 0 to 255.
	 */
	public int getDoorCharacteristicsStrength(int pDoorNumber) {
		return (Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, false) & 0xFF);
	}

	/**
	 * Bit 0 of the flag byte (the byte returned for true); the shift by 0 keeps the same form as
	 * the sibling getters. For a flag byte of 0x05 this returns 1.
	 */
	public int getDoorCharacteristicsPassNonmaterial(int pDoorNumber) {
		return (((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 0) & 0x01);
	}

	/**
	 * Bit 1 of the same flag byte; for 0x05 this returns 0.
	 */
	public int getDoorCharacteristicsPassProjectile(int pDoorNumber) {
		return (((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 1) & 0x01);
	}

	/**
	 * Bit 2 of the same flag byte; for 0x05 this returns 1.
	 */
	public int getDoorCharacteristicsRandomlyAnimated(int pDoorNumber) {
		return (((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 2) & 0x01);
	}

	/**
	 * Bits 3 to 7 of the flag byte as one 5-bit value from 0 to 31; for 0x05 this returns 0 and
	 * for 0xFF it returns 31.
	 */
	public int getDoorCharacteristicsBits3_7_unused(int pDoorNumber) {
		return (((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 3) & 0x1F);
	}

	/**
	 * Maps the drop's item number to a name by range. The thresholds are tested from the highest
	 * down, so each value falls into exactly one branch.
	 */
	public String getCreatureDroppingsItemName(int pIndex) {
		//load external resources
		Document lExternalStrings = null;
		if (mMapItem != null && mMapItem.mParentMapFile != null && mMapItem.mParentMapFile.mResourceFile != null) {
			lExternalStrings = mMapItem.mParentMapFile.mResourceFile.getExternalStrings();
		}
		// The item number is the low 8 bits of the drop word, so it runs from 0 to 255.
		int lItemIndex = getCreatureDroppingsItem(pIndex);
		// Items 0x7F and up index the miscellaneous names, counted from 0x7F; item 0x80 becomes
		// miscellaneous index 1.
		if (lItemIndex >= 0x7F) {
			lItemIndex -= 0x7F;
			return Miscellaneous.getStringsXMLValue(lExternalStrings, lItemIndex);
		} else if (lItemIndex >= 0x45) {
			lItemIndex -= 0x45;
			return Cloth.getStringsXMLValue(lExternalStrings, lItemIndex);
		} else if (lItemIndex >= 0x17) {
			lItemIndex -= 0x17;
			return Weapon.getStringsXMLValue(lExternalStrings, lItemIndex);
		} else {
			return "";
		}
	}

	/**
	 * Low 8 bits of the drop word; for word 0x8045 this is 0x45.
	 */
	public int getCreatureDroppingsItem(int pIndex) {
		return (mCreatureDroppings[pIndex] & 0xFF);
	}

	/**
	 * Bits 8 to 14 as a 7-bit value; for word 0x8045 this is 0.
	 */
	public int getCreatureDroppingsBits_8_14(int pIndex) {
		return (mCreatureDroppings[pIndex] >> 8) & 0x7F;
	}

	/**
	 * Bit 15 alone; for word 0x8045 this is 1, and toXML writes it as dropped_50_50.
	 */
	public int getCreatureDroppingsDropped50(int pIndex) {
		return (mCreatureDroppings[pIndex] >> 15) & 0x1;
	}

	/**
	 * Masks the signed stored byte back to 0 to 255, so -56 becomes 200.
	 */
	public int getSound(int pIndex) {
		return (mSounds[pIndex] & 0xFF);
	}

	/**
	 * Only the low 8 bits of the food word are returned: a word of 0x0123 gives 35.
	 */
	public int getFood(int pIndex) {
		return (mFoodValues[pIndex] & 0xFF);
	}

	/**
	 * Does not read mFoodValues. It runs an XPath text query for the miscellaneous item whose food
	 * attribute equals pIndex and returns what DMItem.getStringsXMLValue gives for it.
	 */
	public String getFoodStr(int pIndex, Document pExternalStrings) {
		return DMItem.getStringsXMLValue(pExternalStrings, "/dungeon/items/miscellaneouses/miscellaneous[@food='" + pIndex + "']/text()");
	}

	/**
	 * Masks to 0 to 255, then divides by 10: a stored 0x96 (kept as -106) becomes 150 and then
	 * 15.0.
	 */
	public float getMiscWeight(int pIndex) {
		return (mMiscWeights[pIndex] & 0xFF) / 10f; 
	}

	/**
	 * Low 8 bits of the protection word; the initial -1 reports as 255.
	 */
	public int getProtection() {
		return mProtection & 0xFF;
	}

	/**
	 * Writes the raw DAT copy first and then the XML listing. The boolean results of both are
	 * discarded, so export gives no sign of a failed write.
	 */
	public void export(String pOutputPath) {
		toDAT(getExportFileDAT(pOutputPath));
		toXML(getExportFileXML(pOutputPath));
	}

	/**
	 * The file name comes from getExportFile with the .xml extension appended to its base.
	 */
	public File getExportFileXML(String pOutputPath) {
		return getExportFile(pOutputPath, ".xml");
	}

	public File getExportFileDAT(String pOutputPath) {
		return getExportFile(pOutputPath, ".dat");
	}

	/**
	 * Lists the XML file before the DAT file, the reverse of the order in which export writes
	 * them.
	 */
	public File[] getExportFileList(String pOutputPath) {
		File[] lResult = { getExportFileXML(pOutputPath), getExportFileDAT(pOutputPath) };
		return lResult;
	}

	/**
	 * Delegates to DataRAW.toDAT with the bytes kept by decode, so this needs a completed decode
	 * to have anything to write.
	 */
	public boolean toDAT(File pOutputFile) {
		return DataRAW.toDAT(pOutputFile, mData);
	}

	/**
	 * Writes every table as an XML section, each preceded by a descriptive comment, using CRLF
	 * line endings. Values come from the decoded fields and getters, and names come from the
	 * external strings when present.
	 */
	public boolean toXML(File pOutputFile) {
		int i, j;
		Document lExternalStrings = null;
		XPath lXPath = null;
		//load external resources
		if (mMapItem != null && mMapItem.mParentMapFile != null && mMapItem.mParentMapFile.mResourceFile != null) {
			lExternalStrings = mMapItem.mParentMapFile.mResourceFile.getExternalStrings();
			lXPath = XPathFactory.newInstance().newXPath();
		}
		try {
			// The charset matches the encoding declared in the header line, so characters 128 to
			// 255 from the encoding tables are each written as one byte.
			FileWriter out = new FileWriter(pOutputFile, StandardCharsets.ISO_8859_1);
			// <!-- header -->
			out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n");
			// Root element; every section below follows the same pattern of a comment followed by
			// one element holding the entries.
			out.write("<structure_559>\r\n");
			out.write("  <!-- creature_facing: masks allowing to detect if creatures and player are face to face\r\n");
			out.write("         depending on the tile_position around the player and the creature position\r\n");
			out.write("         inside the tile\r\n");
			out.write("       4 bytes\r\n");
			out.write("       1 byte for each tile position (4 possible positions) around the player\r\n");
			out.write("       2 bits for each creature position (4 possible positions) inside a tile -->\r\n");
			out.write("  <creature_facings>\r\n");
			// line for each tile position and creature position
			for (i=0; i<mCreatureFacings.length; i++) {
				for (j=0; j<4; j++) {
					out.write("    <facing tile_position=\"" + i + "\" creature_position=\"" + j + "\">" + getCreatureFacing(i, j) + "</facing>\r\n");
				}
			}
			out.write("  </creature_facings>\r\n\r\n");
			out.write("  <!-- wall_texts_encoding: mapping between real word and special combinaisons beginning with '0x1E' for wall texts\r\n");
			out.write("       index of tile in graphical item showing character police for wall text\r\n");
			out.write("       256 bytes = 32 entries of 8 bytes\r\n");
			out.write("       each entry must be terminated by byte 0, allowing up to 7 characters\r\n");
			out.write("       each character of an entry is itself encoded in non-ascii -->\r\n");
			out.write("  <wall_texts_encoding>\r\n");
			// Each decoded string is written as element text exactly as decode built it.
			for (i=0; i<mWallTextEncoding.length; i++) {
				out.write("    <encoding id=\"" + i + "\">" + mWallTextEncoding[i] + "</encoding>\r\n");
			}
			out.write("  </wall_texts_encoding>\r\n\r\n");

				out.write("  <!-- characters_encoding: mapping between real character and special combinaisons beginning with '0x1D'\r\n");
				out.write("       64 bytes: 32 entries of 2 bytes\r\n");
				out.write("       each entry must be terminated by byte 0\r\n");
				out.write("       each character of an entry is encoded in ascii -->\r\n");
				out.write("  <characters_encoding>\r\n");
				// Each character is written as element text; an entry whose first byte was zero
				// writes a NUL character.
				for (i=0; i<mCharacterEncoding.length; i++) {
					out.write("    <encoding id=\"" + i + "\">" + mCharacterEncoding[i] + "</encoding>\r\n");
				}
				out.write("  </characters_encoding>\r\n\r\n");

			out.write("  <!-- texts_encoding: mapping between real word and special combinaisons beginning with '0x1E' for non-wall texts\r\n");
			out.write("       256 bytes = 32 entries of 8 bytes\r\n");
			out.write("       each entry must be terminated by byte 0, allowing up to 7 characters\r\n");
			out.write("       each character of an entry is itself encoded in ascii -->\r\n");
			out.write("  <texts_encoding>\r\n");
			// Written in the same form as the wall text entries.
			for (i=0; i<mTextEncoding.length; i++) {
				out.write("    <encoding id=\"" + i + "\">" + mTextEncoding[i] + "</encoding>\r\n");
			}
			out.write("  </texts_encoding>\r\n\r\n");
			out.write("  <!-- doors_characteristics:\r\n");
			out.write("       4 words, one for each door type\r\n");
			out.write("       for each door\r\n");
			out.write("         pass_nonmaterial: non-material creature can pass\r\n");
			out.write("         pass_projectile: projectile can pass\r\n");
			out.write("         animated: random door animation possible\r\n");
			out.write("         bits_3_7_unused: unused\r\n");
			out.write("         strength: resistance to destruction\r\n");
			out.write("         additional data added by sck:\r\n");
			out.write("           type: door type\r\n");
			out.write("           type_name: door type name -->\r\n");
			out.write("  <doors_characteristics>\r\n");
			// line for each door
			for (i=0; i<mDoorsCharacteristics.length; i++) {
				out.write("    <door index=\"" + i + "\" type=\"" + i + "\" type_name=\"" + getDoorTypeName(i) + "\" pass_nonmaterial=\"" + getDoorCharacteristicsPassNonmaterial(i) + "\" pass_projectile=\"" + getDoorCharacteristicsPassProjectile(i) + "\" animated=\"" + getDoorCharacteristicsRandomlyAnimated(i) + "\" strength=\"" + getDoorCharacteristicsStrength(i) + "\" bits_3_7_unused=\"" + getDoorCharacteristicsBits3_7_unused(i) + "\"/>\r\n");
			}
			out.write("  </doors_characteristics>\r\n\r\n");
			out.write("  <!-- creature_droppings: list of drop for creatures\r\n");
			out.write("       one word by drop, x drops by creatures (x hard-coded in DM/CSB)\r\n");
			out.write("       creature drop list separation is done using 00\r\n");
			out.write("       for each creature\r\n");
			out.write("         additional data added by sck:\r\n");
			out.write("           name: creature name -->\r\n");
			out.write("       for each drop\r\n");
			out.write("         item: item id\r\n");
			out.write("         dropped_50_50:\r\n");
			out.write("           0 = drop probability is 100%\r\n");
			out.write("           1 = drop probability is 50%\r\n");
			out.write("         bits_8_14: unused\r\n");
			out.write("         additional data added by sck:\r\n");
			out.write("           item_name: item name -->\r\n");
			out.write("  <creatures_droppings>\r\n");
			// words
			String lCreatureName, lPreviousCreatureName = "";
			int lDropSubIndex = 0;
			for (i=0; i<mCreatureDroppings.length; i++) {
				// Selects the creature whose drop_first to drop_end range contains i. For example,
				// a creature with drop_first 3 and drop_end 7 is chosen for i = 5.
				lCreatureName = DMItem.getStringsXMLValue(lExternalStrings, "/dungeon/items/creatures/creature[" + i + " >= @drop_first and " + i + " <= @drop_end]/text()");
				//new creature?
				if (lCreatureName != null && !lCreatureName.equals(lPreviousCreatureName)) {
					// Before the first creature there is no open element to close yet. For every
					// later one, the previous creature is closed and the drop numbering restarts at 0.
					if (lPreviousCreatureName.length() > 0) {
						//finish to write the previous creature
						out.write("    </creature>\r\n");
						// Drop numbering restarts only when a different creature name appears.
						lDropSubIndex = 0;
					}
					//start new creature
  						out.write("    <creature name=\"" + lCreatureName + "\">\r\n");
  						// Remembered so that following drop words with the same name stay inside
  						// this element.
  						lPreviousCreatureName = lCreatureName;
			 	}
				//detail of the drop
				if (getCreatureDroppingsItem(i) > 0) {
					out.write("      <drop index=\"" + lDropSubIndex + "\" item_name=\"" + getCreatureDroppingsItemName(i) + "\" item=\"" + getCreatureDroppingsItem(i) + "\" dropped_50_50=\"" + getCreatureDroppingsDropped50(i) + "\" bits_8_14=\"" + getCreatureDroppingsBits_8_14(i) + "\"/>\r\n");
					lDropSubIndex++;
				}
			}
			// Closes the element for the last creature, if one was opened at all.
			if (lPreviousCreatureName.length() > 0) {
				out.write("    </creature>\r\n");
			}
			out.write("  </creatures_droppings>\r\n\r\n");
			out.write("  <!-- sound_attack_indirections:\r\n");
			out.write("       table of index indirections between attack sound property of creature table and attack sound table found in item 562\r\n");
			out.write("       it allows to find sound used by creatures\r\n");
			out.write("       8 bytes, one byte by sound index -->\r\n");
			out.write("  <sound_attack_indirections>\r\n");
			// bytes
			for (i=0; i<mSounds.length; i++) {
				out.write("    <sound index=\"" + i + "\">" + getSound(i) + "</sound>\r\n");
			}
			out.write("  </sound_attack_indirections>\r\n\r\n");
			out.write("  <!-- creatures: creatures description\r\n");
			out.write("       27 entries of 26 bytes\r\n");
			out.write("       type: creature type/graphic\r\n");
			out.write("       sound_attack_indirection_index: index in the sound_attack_indirections table\r\n");
			out.write("         to find the sound attack of the creature\r\n");
			out.write("         value  = 0: no sound\r\n");
			out.write("         value != 0: = index+1 in sound_attack_indirections table\r\n");

			out.write("       size_on_tile: tile/4   = 4 creatures max by tile\r\n");
			out.write("                     tile/2   = 2 creatures max by tile\r\n");
			out.write("                     all_tile = 1 creature max by tile\r\n");
			out.write("       attack_from_all_sides: attacks no matter if facing or not (always faces)\r\n");
			out.write("         can attack from front, back and side positions.\r\n");
			out.write("         no need to be on the user direction to detect him\r\n");
			out.write("       prefer_back_row: tend to hang back in the back row, whereas other creatures\r\n");
			out.write("         will step up to the front row when the party is near and they want to attack.\r\n");
			out.write("       attack_every_position: allows to attack character on every possible position (NE, NW, SE, SW)\r\n");
			out.write("       levitate: don't fall into pit, levitation\r\n");
			out.write("       nonmaterial: nonmaterial creature\r\n");
			out.write("         + can be hit only by vorpal/disrupt/dispell\r\n");
			out.write("         + all items and projectiles (except dispell) pass through the creature\r\n");
			out.write("         + take half fire damage (Fireball)\r\n");
			out.write("       door_animation_14: adds 1/4 to door animation goes farther under a creature\r\n");
			out.write("       door_animation_12: adds 1/2 to door animation goes farther under a creature\r\n");
			out.write("         when 1/4 flag is unset and 1/2 flag is unset, the door isn`t animated at all (but creature still gets a damage),\r\n");
			out.write("         when 1/4 flag is set and 1/2 flag is set, the door is animated from 1/2 of its size to 3/4 of its size,\r\n");
			out.write("         when 1/4 flag is set and 1/2 flag is unset, the door is animated from the top of its size to 1/4 of its size,\r\n");
			out.write("         when 1/4 flag is unset and 1/2 flag is set, the door is animated from 1/4 of its size to 1/2 of its size.\r\n");
			out.write("       drop_item: when die, drop all items from its specific list of items (see creatures_droppings data)\r\n");
			out.write("       absorb_missiles: probability to absorbs list of specific missiles: arrows, slayers, darts, stars, daggers\r\n");
			out.write("         (list hard-coded in code)\r\n");
			out.write("         when hit by any item, the creature has a chance to automatically carry the item until death\r\n");
			out.write("           if the item is not carried, it falls to floor\r\n");
			out.write("       can_see_invisible: can see invisible = ignore user invisibility spell\r\n");
			out.write("       can_see_in_dark: can see in dark = ignore see length reduction when darker\r\n");
			out.write("         the creature's visibility is unaffected by the light level of the dungeon\r\n");
			out.write("         (in darkness, creature's sightrange is normally lowered)\r\n");
			out.write("       invincible: invincible = ignore damage = health never reduced\r\n");
			out.write("         ? + teleportation possible on 1 or 2 tiles (ex: Lord Chaos)\r\n");
			out.write("         ? + take care of fluxcage when moving\r\n");
			out.write("       additional_front_graphics: define number of additional front pics\r\n");
			out.write("         used to store additional size of graphics (= different scaling)\r\n");
			out.write("         if = 1, 2 scaled size of graphic are added\r\n");
			out.write("         if = 2, 2*2 scaled size of graphic are added\r\n");
			out.write("         ? usage of these scaled images? when?\r\n");
			out.write("       can_mirror_image: creature graphics is periodically mirrored (horizontally) to simulate an animation\r\n");
			out.write("         = mirror image for non-attack animation\r\n");
			out.write("         ? seems to be used also in the behavior handling code\r\n");
			out.write("       has_side_image: has side image (always 1 if has_back_image=1, but it's not mandatory)\r\n");
			out.write("       has_back_image: has back image\r\n");
			out.write("       has_attack_image: has attack image\r\n");
			out.write("       word4_6_unused: unused\r\n");
			out.write("       word4_7_unknown2: canXShiftForF2FrontMirrorImage?\r\n");
			out.write("         F2 = Far, 2 cells away\r\n");
			out.write("         used during creature drawing (and mirror also?) within two cells of us\r\n");
			out.write("         when the creature is  2 cells far from the player\r\n");
			out.write("              and shows front\r\n");
			out.write("              and word4_8_unknown3 = 1\r\n");
			out.write("              and word4_8_unknown2 = 1\r\n");
			out.write("           allow srcOffsetX >0 to draw creature\r\n");
			out.write("           add a X shift to front image\r\n");
			out.write("       word4_8_unknown3: canMirrorFarFrontImage?\r\n");
			out.write("         Far = Far, 2+ celles away != F2\r\n");
			out.write("         used during creature drawing and mirror within at least two cells of us\r\n");
			out.write("         word4_8_unknown2 and word4_8_unknown3 are linked in the code (hard-coded)\r\n");
			out.write("           if word4_7_unknown2 = 0, word4_8_unknown3 = 1 has no effect\r\n");
			out.write("           if word4_8_unknown3 = 0, word4_7_unknown2 = 1 has no effect\r\n");
			out.write("       can_mirror_attack_image: at the start of the attack, the image is mirrored\r\n");
			out.write("       cannot_mirror_while_attacking: during attack, image can be mirrored or not\r\n");
			out.write("       word4_11_unused: unused\r\n");
			out.write("       x_shift_group: x shift group?\r\n");
			out.write("       y_shift_group: y shift group?\r\n");
			out.write("       move_speed: the minimum amount of time required to pass before a creature can move again\r\n");
			out.write("         00 -> faster, FF -> don't move\r\n");
			out.write("         255 - value: 00 -> don't move, FF -> faster\r\n");
			out.write("       minimum_attack_speed: the minimum amount of time required to pass before a creature can attack again.\r\n");
			out.write("         minimum time between two attacks or move during attack?\r\n");
			out.write("         minimum attack speed\r\n");
			out.write("         agility?\r\n");
			out.write("       armor_class: damage resistance for hit (material creatures) and dispell (non-material creatures)\r\n");
			out.write("       base_hp: base health, used when a creature of this type is created (ex: generator)\r\n");
			out.write("       attack_power: power of spell casted and attack\r\n");
			out.write("         the base value for how much damage the creature inflicts\r\n");
			out.write("       poison_power: poisonousness of attack\r\n");
			out.write("         the amount of poison inflicted when the creature successfully hits a character\r\n");
			out.write("       hit_probability: hit probability for player, creature defense, dexterity?\r\n");
			out.write("       byte13_unused: unused\r\n");
			out.write("       sight_range: sight range, how far creature can see, reduced by 1/2 for each darkness level\r\n");
			out.write("       word14_4_7_unused: unused\r\n");
			out.write("       awareness_range: How far the creature can automatically detect the player and persue them\r\n");
			out.write("       spell_casting_range: how far the creature can attack from a distance (cast spells)\r\n");
			out.write("         spellrange?\r\n");
			out.write("       word16_0_3_unused: unused\r\n");
			out.write("       bravery: bravery, how immune (resistance) to warcry, calm, brandish, blowhorn.\r\n");
			out.write("         15=never afraid\r\n");
			out.write("       xp_class: amount of skill characters gain when damaged/damage creature\r\n");
			out.write("         XP multiplier\r\n");
			out.write("       avoid_suicide_by_level_teleportation:\r\n");
			out.write("         >=10 = teleportation forbidden if letal\r\n");
			out.write("         <10  = teleportation allowed even if letal\r\n");
			out.write("         if a creature is moving to a square with an active teleporter that teleports\r\n");
			out.write("         creatures and the destination does not allow that kind of creature\r\n");
			out.write("         AND the value in that field is greater than 9\r\n");
			out.write("         then we prevent the creature from entering the teleporter\r\n");
			out.write("       word18_0_3_unused: unused\r\n");
			out.write("       magic_resistance: resistance to magic (15 = immune)\r\n");
			out.write("       poison_resistance: resistance to poison/cloud/bolt (15 = immune)\r\n");
			out.write("       word18_12_15_unused: unused\r\n");
			out.write("       attack_length: amount of time to display attack graphic.\r\n");
			out.write("       status_update: probability of L/R mirroring and changing its X/Y shiftgroup\r\n");
			out.write("         in the same creature status (front), 15 = never changes L/R and X/Y\r\n");
			out.write("       attack_status_update: probability of L/R mirroring and changing its X/Y shiftgroup\r\n");
			out.write("         in the same creature status(attack), 15 = never changes L/R and X/Y.\r\n");
			out.write("       word20_12_15_unused: unused\r\n");
			out.write("       damage_location_mask:\r\n");
			out.write("         in 75% of damage computation, a random number allows to select one of the 4 nibbles\r\n");
			out.write("         of this word (displayed here in a 4 entries table, one for each nible).\r\n");
			out.write("         this selection corresponds to the value of the random and the value of the nibble itself.\r\n");
			out.write("         then, the nibble nibble index in the table (0, 1, 2, or 3) allows to select an entry\r\n");
			out.write("         in the uByte590 (4 ui8) table of item 562.\r\n");
			out.write("         so, damage_location_mask is a mask allowing to statistically favorise an index to go inside\r\n");
			out.write("         the uByte590 table.\r\n");
			out.write("         so, damage_location_mask is a mask allowing to statistically favorise the usage of each\r\n");
			out.write("         value of the uByte590 table.\r\n");
			out.write("         the entry selected in uByte590 table is also a mask used inside the computation of the\r\n");
			out.write("         damage done on the player\r\n");
			out.write("         what is the final utility of this mask? good question.\r\n");
			out.write("       damage_type: damage type\r\n");
			out.write("         00 nothing (don't do any damage) for creature - used when stamina=0 for victime\r\n");
			out.write("         01 fire (damage is modified by victime's anti-fire value)\r\n");
			out.write("         02 the armor of the victim is halved when calculating damage\r\n");
			out.write("              never used in original game for creature\r\n");
			out.write("              can be used in custom games\r\n");
			out.write("            used when the player hits a wall\r\n");
			out.write("         03 standard hit/attack\r\n");
			out.write("         04 piercing damage (affect armor behavior)\r\n");
			out.write("         05 magic (damage is modified by victime's anti-magic value)\r\n");
			out.write("         06 energy (damage is modified by victim's wisdom value)\r\n");
			out.write("       byte25_unused: unused\r\n");
			out.write("       additional data added by sck:\r\n");
			out.write("         type_name: name of the creature -->\r\n");
			out.write("  <creatures>\r\n");
			// lines, one for each creature (27)
			for (i=0; i<mCreatures.length; i++) {
				out.write("    <creature");
				out.write(" index=\"" + i + "\"");
				out.write(" type=\"" + mCreatures[i].getType() + "\"");
				out.write(" type_name=\"" + mCreatures[i].getTypeStr() + "\"\r\n");

				out.write("       sound_attack_indirection_index=\"" + mCreatures[i].getSoundAttackIndirection() + "\"\r\n");
				out.write("       size_on_tile=\"" + mCreatures[i].getSizeOnTileStr() + "\"\r\n");
				out.write("       attack_from_all_sides=\"" + mCreatures[i].getAttackFromAllSides() + "\"\r\n");
				out.write("       prefer_back_row=\"" + mCreatures[i].getPreferBackRow() + "\"\r\n");
				out.write("       attack_every_position=\"" + mCreatures[i].getAttackEveryPosition() + "\"\r\n");
				out.write("       levitate=\"" + mCreatures[i].getLevitates() + "\"\r\n");
				out.write("       nonmaterial=\"" + mCreatures[i].getNonmaterial() + "\"\r\n");
				out.write("       door_animation_14=\"" + mCreatures[i].getDoorAnimation14() + "\"\r\n");
				out.write("       door_animation_12=\"" + mCreatures[i].getDoorAnimation12() + "\"\r\n");
				out.write("       drop_item=\"" + mCreatures[i].getDropItem() + "\"\r\n");
				out.write("       absorb_missiles=\"" + mCreatures[i].getAbsorbMissiles() + "\"\r\n");
				out.write("       can_see_invisible=\"" + mCreatures[i].getCanSeeInvisible() + "\"\r\n");
				out.write("       can_see_in_dark=\"" + mCreatures[i].getCanSeeInDark() + "\"\r\n");
				out.write("       invincible=\"" + mCreatures[i].getInvincibleAndTeleports() + "\"\r\n");
				out.write("       additional_front_graphics=\"" + mCreatures[i].getAdditionalFrontGraphics() + "\"\r\n");
				out.write("       can_mirror_image=\"" + mCreatures[i].getCanMirrorImage() + "\"\r\n");
				out.write("       has_side_image=\"" + mCreatures[i].getHasSideImage() + "\"\r\n");
				out.write("       has_back_image=\"" + mCreatures[i].getHasBackImage() + "\"\r\n");
				out.write("       has_attack_image=\"" + mCreatures[i].getHasAttackImage() + "\"\r\n");
				out.write("       word4_6_unused=\"" + mCreatures[i].getWord4_6_unused() + "\"\r\n");
				out.write("       word4_7_unknown2=\"" + mCreatures[i].getWord4_7_unknown2() + "\"\r\n");
				out.write("       word4_8_unknown3=\"" + mCreatures[i].getWord4_8_unknown3() + "\"\r\n");
				out.write("       can_mirror_attack_image=\"" + mCreatures[i].getCanMirrorAttackImage() + "\"\r\n");
				out.write("       cannot_mirror_while_attacking=\"" + mCreatures[i].getCannotMirrorWhileAttacking() + "\"\r\n");
				out.write("       word4_11_unused=\"" + mCreatures[i].getWord4_11_unused() + "\"\r\n");
				out.write("       x_shift_group=\"" + mCreatures[i].getXShiftGroup() + "\"\r\n");
				out.write("       y_shift_group=\"" + mCreatures[i].getYShiftGroup() + "\"\r\n");
				out.write("       move_speed=\"" + mCreatures[i].getMoveSpeed() + "\"\r\n");
				out.write("       minimum_attack_speed=\"" + mCreatures[i].getMinimumAttackSpeed() + "\"\r\n");
				out.write("       armor_class=\"" + mCreatures[i].getArmorClass() + "\"\r\n");
				out.write("       base_hp=\"" + mCreatures[i].getBaseHP() + "\"\r\n");
				out.write("       hit_probability=\"" + mCreatures[i].getHitProbability() + "\"\r\n");
				out.write("       poison_power=\"" + mCreatures[i].getPoisonPower() + "\"\r\n");
				out.write("       attack_power=\"" + mCreatures[i].getAttackPower() + "\"\r\n");
				out.write("       byte13_unused=\"" + mCreatures[i].getByte13_unused() + "\"\r\n");
				out.write("       sight_range=\"" + mCreatures[i].getSightRange() + "\"\r\n");
				out.write("       word14_4_7_unused=\"" + mCreatures[i].getWord14_4_7_unused() + "\"\r\n");
				out.write("       detection_range=\"" + mCreatures[i].getDetectionRange() + "\"\r\n");
				out.write("       spell_casting_range=\"" + mCreatures[i].getSpellCastingRange() + "\"\r\n");
				out.write("       word16_0_3_unused=\"" + mCreatures[i].getWord16_0_3_unused() + "\"\r\n");
				out.write("       bravery=\"" + mCreatures[i].getBravery() + "\"\r\n");
				out.write("       xp_class=\"" + mCreatures[i].getXPClass() + "\"\r\n");
				out.write("       avoid_suicide_by_level_teleportation=\"" + mCreatures[i].getAvoidSuicideByLevelTeleportation() + "\"\r\n");
				out.write("       word18_0_3_unused=\"" + mCreatures[i].getWord18_0_3_unused() + "\"\r\n");
				out.write("       magic_resistance=\"" + mCreatures[i].getMagicResistance() + "\"\r\n");
				out.write("       poison_resistance=\"" + mCreatures[i].getPoisonResistance() + "\"\r\n");
				out.write("       word18_12_15_unused=\"" + mCreatures[i].getWord18_12_15_unused() + "\"\r\n");
				out.write("       attack_length=\"" + mCreatures[i].getAttackLength() + "\"\r\n");
				out.write("       status_update=\"" + mCreatures[i].getStatusUpdate() + "\"\r\n");
				out.write("       attack_status_update=\"" + mCreatures[i].getAttackStatusUpdate() + "\"\r\n");
				out.write("       word20_12_15_unused=\"" + mCreatures[i].getWord20_12_15_unused() + "\"\r\n");
				// The mask is written as four separate attributes numbered 0 to 3, each from
				// getDamageLocationMask.
				for (j=0; j<4; j++) {
					out.write("       damage_location_mask_" + j + "=\"" + mCreatures[i].getDamageLocationMask(j) + "\"\r\n");
				}
				out.write("       damage_type=\"" + mCreatures[i].getDamageType() + "\"\r\n");
				out.write("       byte25_unused=\"" + mCreatures[i].getByte25_unused() + "\"\r\n");
				out.write("    />\r\n");
			}
			out.write("  </creatures>\r\n\r\n");
			out.write("  <!-- food_values: energy brought by each eatable item \r\n");
			out.write("       8 words -->\r\n");
			out.write("  <food_values>\r\n");
			// words
			for (i=0; i<mFoodValues.length; i++) {
				// The name comes from the food-attribute query in getFoodStr, and the value is the
				// low byte from getFood.
				out.write("    <food index=\"" + i + "\" name=\"" + getFoodStr(i, lExternalStrings) + "\">" + getFood(i) + "</food>\r\n");
			}
			out.write("  </food_values>\r\n\r\n");
			out.write("  <!-- misc_weights: weight of each item of category 'miscellaneous'\r\n");
			out.write("       additional data added by sck: misc item name\r\n");
			out.write("       54 bytes, expressed by increment of 100g, translated here in kg -->\r\n");
			out.write("  <misc_weights>\r\n");
			// bytes
			for (i=0; i<mMiscWeights.length; i++) {
				// The name is looked up by the weight's table index i; the value is in kilograms
				// from getMiscWeight, e.g. 15.0.
				out.write("    <weight index=\"" + i + "\" name=\"" + Miscellaneous.getStringsXMLValue(lExternalStrings, i) + "\">" + getMiscWeight(i) + "</weight>\r\n");
			}
			out.write("  </misc_weights>\r\n\r\n");
			out.write("  <!-- protection: something to do with game protection mechanism, 1 word -->\r\n");
			// word
			out.write("  <protection>" + getProtection() + "</protection>\r\n");
			out.write("  <!-- cloths: cloths description\r\n");
			out.write("       weight: weight of each item of category 'cloth',\r\n");
			out.write("         expressed by increment of 100g, translated here in kg\r\n");
			out.write("       protection: protective value of the cloth/armor\r\n");
			out.write("       protection_efficiency: efficiency versus type 4 weapons (cut)\r\n");
			out.write("         in 1/8 of the value of the protection\r\n");
			out.write("         min =\t0 - max = 7/8\r\n");
			out.write("       byte2_3_6_unused: unused\r\n");
			out.write("       is_shield: 0 = armor, 1 = shield\r\n");
			out.write("       byte3_unused: unused\r\n");
			out.write("       additional data added by sck: cloth item name\r\n");
			out.write("       58 entries of 4 bytes, one entry for each cloth/armor item -->\r\n");
			out.write("  <cloths>\r\n");
			// lines, one for each cloth (58)
			for (i=0; i<mCloths.length; i++) {
				// Cloth names are looked up by table index i directly, counted from 0 like the
				// records.
				out.write("    <cloth index=\"" + i + "\" name=\"" + Cloth.getStringsXMLValue(lExternalStrings, i) + "\"\r\n");
				out.write("       weight=\"" + mCloths[i].getWeight() + "\"\r\n");
				out.write("       protection=\"" + mCloths[i].getProtection() + "\"\r\n");
				out.write("       protection_efficiency=\"" + mCloths[i].getProtectionEfficiency() + "\"\r\n");
				out.write("       byte2_3_6_unused=\"" + mCloths[i].getByte2_3_6_unused() + "\"\r\n");
				out.write("       is_shield=\"" + mCloths[i].getIsShield() + "\"\r\n");
				out.write("       byte3_unused=\"" + mCloths[i].getByte3_unused() + "\"\r\n");
				out.write("    />\r\n");
			}
			out.write("  </cloths>\r\n\r\n");
			out.write("  <!-- weapons: weapons description\r\n");
			out.write("       weight: weight of each item of category 'cloth',\r\n");
			out.write("         expressed by increment of 100g, translated here in kg\r\n");
			out.write("       class: weapon class, with shoot energy decrement (each move of the missile\r\n");
			out.write("         use this enery value\r\n");
			out.write("         00    hand weapon\r\n");
			out.write("         01-0f\tthrow\r\n");
			out.write("           0a\tthrow_arrow (used with bow)\r\n");
			out.write("           0b\tstone (used with sling)\r\n");
			out.write("         10-1f\tbow (decrement: -16)\r\n");
			out.write("         20-2f sling (decrement: -32)\r\n");
			out.write("         30-6f\tunused\r\n");
			out.write("         70-7f missile thrower\r\n");
			out.write("         80-9f magic (staff, ring)\r\n");
			out.write("         c0-ff\tnot weapon (horn of fear, firestaff)\r\n");
			out.write("       energy_decrement: each move of the missile use this amount of energy (used for shoot length)\r\n");
			out.write("       damage: weapon efficiency, amount of damage\r\n");
			out.write("       energy_initial: amount of initial energy, when throwing the weapon (used for shoot length)\r\n");
			out.write("       shoot_damage: damage modifier when this weapon is used with missiles (signed value)\r\n");
			out.write("       throw_graphic: item graphic when throwed\r\n");
			out.write("         0  floor_graphic\r\n");
			out.write("         1  arrow\r\n");
			out.write("         2  dagger\r\n");
			out.write("         3  axe\r\n");
			out.write("         4  lightning_unused\r\n");
			out.write("         5  slayer_arrow\r\n");
			out.write("         6  stone_club\r\n");
			out.write("         7  wood_club\r\n");
			out.write("         8  dart\r\n");
			out.write("         9  sword\r\n");
			out.write("        10  throwing_star\r\n");
			out.write("       word4_13_unused: unused (sometimes 1, but really unused in code)\r\n");
			out.write("       word4_14_15_unused: unused\r\n");
			out.write("       additional data added by sck: class name, throw_graphic_name\r\n");
			out.write("       46 entries of 6 bytes, one entry for each weapon item -->\r\n");
			out.write("  <weapons>\r\n");
			// lines, one for each weapon (46)
			for (i=0; i<mWeapons.length; i++) {
				// Weapon names are looked up by table index i directly; class_name and
				// throw_graphic_name below come from WeaponData.
				out.write("    <weapon index=\"" + i + "\" name=\"" + Weapon.getStringsXMLValue(lExternalStrings, i) + "\"\r\n");
				out.write("       weight=\"" + mWeapons[i].getWeight() + "\"\r\n");
				out.write("       class=\"" + mWeapons[i].getWeaponClass() + "\"\r\n");
				out.write("       class_name=\"" + mWeapons[i].getWeaponClassStr() + "\"\r\n");
				out.write("       energy_decrement=\"" + mWeapons[i].getEnergyDecrement() + "\"\r\n");
				out.write("       damage=\"" + mWeapons[i].getDamage() + "\"\r\n");
				out.write("       energy_initial=\"" + mWeapons[i].getEnergyInitial() + "\"\r\n");
				out.write("       shoot_damage=\"" + mWeapons[i].getShootDamage() + "\"\r\n");
				out.write("       throw_graphic=\"" + mWeapons[i].getThrowGraphic() + "\"\r\n");
				out.write("       throw_graphic_name=\"" + mWeapons[i].getThrowGraphicStr() + "\"\r\n");
				out.write("       word4_13_unused=\"" + mWeapons[i].getWord4_13_unused() + "\"\r\n");
				out.write("       word4_14_15_unused=\"" + mWeapons[i].getWord4_14_15_unused() + "\"\r\n");
				out.write("    />\r\n");
			}
			out.write("  </weapons>\r\n\r\n");
			out.write("  <!-- objects: objects description\r\n");
			out.write("       type: object identifier for data field of actuator (getbasicobjecttype)\r\n");
			out.write("         allows to find the object name from item 556\r\n");
			out.write("         allows to find the object graphic, as type is also the tile\r\n");
			out.write("           position inside the image containing all items graphic\r\n");
			out.write("       floor_graphic: graphic when put on floor\r\n");
			out.write("       combo_id: attack combo identifier\r\n");
			out.write("       is_location_possible_handmousecursor: can be put on handmousecursor\r\n");
			out.write("       is_location_possible_mouth: can be eaten\r\n");
			out.write("       is_location_possible_head: can be put on head\r\n");
			out.write("       is_location_possible_neck: can be put on neck\r\n");
			out.write("       is_location_possible_torso: can be put on torso\r\n");
			out.write("       is_location_possible_legs: can be put on legs\r\n");
			out.write("       is_location_possible_feet: can be put on feet\r\n");
			out.write("       is_location_possible_quiver1: can be put on quiver1\r\n");
			out.write("       is_location_possible_quiver2: can be put on quiver2\r\n");
			out.write("       is_location_possible_pouch: can be put on pouch\r\n");
			out.write("       is_location_possible_hands: can be put on hands\r\n");
			out.write("       is_location_possible_chest: can be put on chest\r\n");
			out.write("       word4_11_unused: unused\r\n");
			out.write("       word4_12_unused: unused\r\n");
			out.write("       word4_13_unused: unused\r\n");
			out.write("       word4_14_unused: unused\r\n");
			out.write("       word4_15_unused: unused\r\n");
			out.write("       180 entries of 6 bytes, one entry for each object -->\r\n");
			out.write("  <objects>\r\n");
			// lines, one for each object (180)
			for (i=0; i<mObjects.length; i++) {
				// The item name is written inside an XML comment before each object.
				out.write("    <!-- " + DMItemData.getItemNameFromAbsoluteIndex(lExternalStrings, i) + " -->\r\n");
				// The index is the record's position in the 180-entry table, which is what
				// getItemNameFromAbsoluteIndex receives as i.
				out.write("    <object index=\"" + i + "\"\r\n");
				out.write("       type=\"" + mObjects[i].getType() + "\"\r\n");
				out.write("       floor_graphic=\"" + mObjects[i].getFloorGraphic() + "\"\r\n");
				out.write("       combo_id=\"" + mObjects[i].getComboId() + "\"\r\n");
				out.write("       is_location_possible_handmousecursor=\"" + mObjects[i].getIsLocationPossible_HandMouseCursor() + "\"\r\n");
				out.write("       is_location_possible_mouth=\"" + mObjects[i].getIsLocationPossible_Mouth() + "\"\r\n");
				out.write("       is_location_possible_head=\"" + mObjects[i].getIsLocationPossible_Head() + "\"\r\n");
				out.write("       is_location_possible_neck=\"" + mObjects[i].getIsLocationPossible_Neck() + "\"\r\n");
				out.write("       is_location_possible_torso=\"" + mObjects[i].getIsLocationPossible_Torso() + "\"\r\n");
				out.write("       is_location_possible_legs=\"" + mObjects[i].getIsLocationPossible_Legs() + "\"\r\n");
				out.write("       is_location_possible_feet=\"" + mObjects[i].getIsLocationPossible_Feet() + "\"\r\n");
				out.write("       is_location_possible_quiver1=\"" + mObjects[i].getIsLocationPossible_Quiver1() + "\"\r\n");
				out.write("       is_location_possible_quiver2=\"" + mObjects[i].getIsLocationPossible_Quiver2() + "\"\r\n");
				out.write("       is_location_possible_pouch=\"" + mObjects[i].getIsLocationPossible_Pouch() + "\"\r\n");
				out.write("       is_location_possible_hands=\"" + mObjects[i].getIsLocationPossible_Hands() + "\"\r\n");
				out.write("       is_location_possible_chest=\"" + mObjects[i].getIsLocationPossible_Chest() + "\"\r\n");
				out.write("       word4_11_unused=\"" + mObjects[i].getWord4_11_unused() + "\"\r\n");
				out.write("       word4_12_unused=\"" + mObjects[i].getWord4_12_unused() + "\"\r\n");
				out.write("       word4_13_unused=\"" + mObjects[i].getWord4_13_unused() + "\"\r\n");
				out.write("       word4_14_unused=\"" + mObjects[i].getWord4_14_unused() + "\"\r\n");
				out.write("       word4_15_unused=\"" + mObjects[i].getWord4_15_unused() + "\"\r\n");
				out.write("    />\r\n");
			}
			out.write("  </objects>\r\n\r\n");
			out.write("  <!-- extra_db_entries: extra entries in database\r\n");
			out.write("       free slots to allocate new objects in-game -->\r\n");
			out.write("  <extra_db_entries>\r\n");
			// lines (16)
			for (i=0; i<mExtraDBEntries.length; i++) {
				// Values were masked to 0 to 255 in decode, so none are negative.
				out.write("    <entry index=\"" + i + "\">" + mExtraDBEntries[i] + "</entry>\r\n");
			}
			out.write("  </extra_db_entries>\r\n\r\n");
			out.write("  <!-- size_db_entries: entries size in bytes for each database entry type -->\r\n");
			out.write("  <size_db_entries>\r\n");
			// lines (16)
			for (i=0; i<mSizeDBEntries.length; i++) {
				// Also masked to 0 to 255 in decode.
				out.write("    <entry index=\"" + i + "\">" + mSizeDBEntries[i] + "</entry>\r\n");
			}
			out.write("  </size_db_entries>\r\n\r\n");
			out.write("  <!-- delta_y: add to y coordinates depending of the direction\r\n");
			out.write("         so -1,0,1,0 for n,e,s,o -->\r\n");
			out.write("  <delta_y>\r\n");
			// lines (4)
			for (i=0; i<mDeltaY.length; i++) {
				// Written as the sign-extended values, so -1 appears as -1.
				out.write("    <delta index=\"" + i + "\">" + mDeltaY[i] + "</delta>\r\n");
			}
			out.write("  </delta_y>\r\n\r\n");
			out.write("  <!-- delta_x: add to x coordinates depending of the direction\r\n");
			out.write("         so 0,1,0,-1 for n,e,s,o -->\r\n");
			out.write("  <delta_x>\r\n");
			// lines (4)
			for (i=0; i<mDeltaX.length; i++) {
				// Written the same way as delta_y.
				out.write("    <delta index=\"" + i + "\">" + mDeltaX[i] + "</delta>\r\n");
			}
			out.write("  </delta_x>\r\n\r\n");
			out.write("</structure_559>\r\n");
			// Closing flushes the writer. It is reached only when every write before it succeeded.
			out.close();
		}
		catch (IOException ioe) {
			// Any IOException from opening the file or from a write ends the export with false.
			return false;
		}
		// True means every section was written and the writer was closed.
		return true;
	}

}
