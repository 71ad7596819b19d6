package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.io.compression.CsbWinEncryptedDungeonInputStream;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.csbwin.EDBT_AltMonGraphics;
import com.nortaria.lib.dm.csbwin.EDBT_DSAtraces;
import com.nortaria.lib.dm.csbwin.EDBT_Debuging;
import com.nortaria.lib.dm.csbwin.EDBT_DeleteDuplicateTimers;
import com.nortaria.lib.dm.csbwin.EDBT_DisableSaves;
import com.nortaria.lib.dm.csbwin.EDBT_GlobalVariables;
import com.nortaria.lib.dm.csbwin.EDBT_MonsterNames;
import com.nortaria.lib.dm.csbwin.EDBT_ObjectWeights;
import com.nortaria.lib.dm.csbwin.EDBT_RuntimeFileSignatures;
import com.nortaria.lib.dm.csbwin.EDT_ExtendedCellFlags;
import com.nortaria.lib.dm.csbwin.EDT_GlobalText;
import com.nortaria.lib.dm.csbwin.EDT_MessageParameters;
import com.nortaria.lib.dm.csbwin.EDT_Skins;
import com.nortaria.lib.dm.csbwin.ESL_ActionNameFilter;
import com.nortaria.lib.dm.csbwin.ESL_AdjustSkillsFilter;
import com.nortaria.lib.dm.csbwin.ESL_CharacterDeathFilter;
import com.nortaria.lib.dm.csbwin.ESL_Common;
import com.nortaria.lib.dm.csbwin.ESL_CursorFilter;
import com.nortaria.lib.dm.csbwin.ESL_DeleteMonsterFilter;
import com.nortaria.lib.dm.csbwin.ESL_EquipFilter;
import com.nortaria.lib.dm.csbwin.ESL_FeedingFilter;
import com.nortaria.lib.dm.csbwin.ESL_IndirectAction;
import com.nortaria.lib.dm.csbwin.ESL_MissileEncounterFilter;
import com.nortaria.lib.dm.csbwin.ESL_MonsterAttackFilter;
import com.nortaria.lib.dm.csbwin.ESL_MonsterMoveFilter;
import com.nortaria.lib.dm.csbwin.ESL_PartyAttackFilter;
import com.nortaria.lib.dm.csbwin.ESL_SoundFilter;
import com.nortaria.lib.dm.csbwin.ESL_ViewingFilter;
import com.nortaria.lib.dm.csbwin.Expool;
import com.nortaria.lib.dm.csbwin.ExpoolItem;
import com.nortaria.lib.dm.game.Actuator;
import com.nortaria.lib.dm.game.Cloth;
import com.nortaria.lib.dm.game.Cloud;
import com.nortaria.lib.dm.game.Container;
import com.nortaria.lib.dm.game.Creature;
import com.nortaria.lib.dm.game.DMItem;
import com.nortaria.lib.dm.game.DMMap;
import com.nortaria.lib.dm.game.Door;
import com.nortaria.lib.dm.game.Dungeon;
import com.nortaria.lib.dm.game.Miscellaneous;
import com.nortaria.lib.dm.game.Missile;
import com.nortaria.lib.dm.game.Potion;
import com.nortaria.lib.dm.game.Scroll;
import com.nortaria.lib.dm.game.Teleporter;
import com.nortaria.lib.dm.game.Text;
import com.nortaria.lib.dm.game.TextData;
import com.nortaria.lib.dm.game.UnusedItem1;
import com.nortaria.lib.dm.game.UnusedItem2;
import com.nortaria.lib.dm.game.UnusedItem3;
import com.nortaria.lib.dm.game.Weapon;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DataDUNGEON extends DataRAW {
	public int mEndianMode_efb = 0;
	public Dungeon mDungeon = null;

	@Override
	public boolean decode(byte[] pData) {
		int lDataIndex = 0;

		/* do nothing if we have no data */
		if ( pData.length <= 0 )
			return false;

		/* extract formats configuration */
		boolean lIsCsbWinFormat = isCsbWinFormat();

		/* decrypt dungeon if needed */
		if ( lIsCsbWinFormat ) {
			try {
				PushbackInputStream lDataStream = new PushbackInputStream(new ByteArrayInputStream ( pData ), 19);
				if ( CsbWinEncryptedDungeonInputStream.isCsbWinEncryptedDungeonStream(lDataStream) ) {
					byte[] lDataDecrypted = new byte[pData.length];
					CsbWinEncryptedDungeonInputStream lStream = new CsbWinEncryptedDungeonInputStream(lDataStream);
					lStream.read(lDataDecrypted, 0, pData.length);
					pData = lDataDecrypted;
				}
			} catch(IOException ioe) {
				ioe.printStackTrace();
				return false;
			}
		}

		/* extract endian mode */
		mEndianMode = extractEndianMode(pData, lDataIndex, 1, 0L);
		mEndianMode_efb = mEndianMode;		// default endian mode for 'IndirectText'

		/* decode extended feature header if present */
		long lMapDataSize = 0L;
		if (lIsCsbWinFormat) {
			System.out.println("INFO: decoding extended features...");
			lDataIndex = decodeExtendedFeatures(	pData, lDataIndex,
													mDungeon,
													mEndianMode);
			lMapDataSize = mDungeon.cellFlagArraySize > 0 ? mDungeon.cellFlagArraySize : 0L;
		}

		/* extract endian mode */
		mEndianMode = extractEndianMode(pData, lDataIndex, 0, lMapDataSize);

		/* debug */
		int lEndianMode_dungeon = mEndianMode;

		/* decode header */
		System.out.println("INFO: decoding header...");
		lDataIndex = decodeHeader(	pData, lDataIndex,
									mDungeon,
									mEndianMode);
		mDungeon.mMapsDataSize = mDungeon.cellFlagArraySize > 0 ? mDungeon.cellFlagArraySize : mDungeon.mMapsDataSize;	// override map data size with the cell flag array size

		/* decode maps definitions */
		System.out.println("INFO: decoding maps definitions...");
		lDataIndex = decodeMapDefinitions(	pData, lDataIndex,
											mDungeon,
											mEndianMode);

		/* skip the column index words (one per map column) */
		int lTotalWidth = 0;
		for (int i=0; i<mDungeon.mNumberOfMaps; i++) {
			DMMap lMap = (DMMap)(mDungeon.mMaps.get(i));
			lTotalWidth += lMap.getSize_Width();
		}
		lTotalWidth *= 2;
		lDataIndex += lTotalWidth;

		/* decode 1st object tile list */
		System.out.println("INFO: decoding 1st object on tiles...");
		mDungeon.mFirstObjectIDsOnTiles = new int[mDungeon.mFirstObjectsListSizeInWords];
		for (int i=0; i<mDungeon.mFirstObjectsListSizeInWords; i++)
			mDungeon.mFirstObjectIDsOnTiles[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
		if ( lIsCsbWinFormat )
			mDungeon.mFirstObjectsListSizeInWords += 300;

		if (mDungeon.hasIndirectText()) {
		}

		/* decode text data list (can be encoded raw or huffman compressed) */
		System.out.println("INFO: decoding text data...");
		if (mDungeon.hasIndirectText()) {
			int[] lTextDataWords = new int[mDungeon.mTextsDataSizeInWords];
			for (int i=0; i<mDungeon.mTextsDataSizeInWords; i++) {
				lTextDataWords[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], mEndianMode_efb);		// 32bits words always
				int lTemp = 0;
			}
			mDungeon.mTextData = new TextData(lTextDataWords);
		} else {
			int[] lTextDataWords = new int[mDungeon.mTextsDataSizeInWords];
			for (int i=0; i<mDungeon.mTextsDataSizeInWords; i++)
				lTextDataWords[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			mDungeon.mTextData = new TextData(lTextDataWords);
		}
		if ( lIsCsbWinFormat
				&& mDungeon.hasIndirectText() ) {
			System.out.println("INFO: decoding compressed text...");
			long lSizeOfCompressedText = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], mEndianMode_efb) & 0xFFFFFFFFL;
			if ( lSizeOfCompressedText > (long)(pData.length - lDataIndex) / 2 ) {
				System.err.println("ERROR: DataDungeon: decode: compressed text size '" + lSizeOfCompressedText + "' exceeds the remaining dungeon data.");
				return false;
			}
			int[] lCompressedText = new int[(int) lSizeOfCompressedText];
			for (int i=0; i<lCompressedText.length; i++) {
				lCompressedText[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
				int lTemp = 0;
			}
			mDungeon.mTextData.setCompressedText(lCompressedText);
		}

		/* extract doors */
		System.out.println("INFO: decoding doors...");
		int[] lDoorsNextID = new int[mDungeon.mNumberOfDoors];
		mDungeon.mDoors = new ArrayList(mDungeon.mNumberOfDoors);
		ArrayList lList = mDungeon.mDoors;
		for (int i=0; i<mDungeon.mNumberOfDoors; i++) {
			lDoorsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Door(Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode)));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode teleporters */
		System.out.println("INFO: decoding teleporters...");
		int[] lTeleportersNextID = new int[mDungeon.mNumberOfTeleporters];
		mDungeon.mTeleporters = new ArrayList(mDungeon.mNumberOfTeleporters);
		lList = mDungeon.mTeleporters;
		for (int i=0; i<mDungeon.mNumberOfTeleporters; i++) {
			lTeleportersNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord2 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Teleporter(lWord1, lWord2));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode texts */
		System.out.println("INFO: decoding texts...");
		int[] lTextsNextID = new int[mDungeon.mNumberOfTexts];
		mDungeon.mTexts = new ArrayList(mDungeon.mNumberOfTexts);
		lList = mDungeon.mTexts;
		for (int i=0; i<mDungeon.mNumberOfTexts; i++) {
			lTextsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Text(Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode),mDungeon.mTextData));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode actuators */
		System.out.println("INFO: decoding actuators...");
		int[] lActuatorsNextID = new int[mDungeon.mNumberOfActuators];
		mDungeon.mActuators = new ArrayList(mDungeon.mNumberOfActuators);
		lList = mDungeon.mActuators;
		for (int i=0; i<mDungeon.mNumberOfActuators; i++) {
			lActuatorsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord2 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord3 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			Actuator lActuator = new Actuator(lWord1, lWord2, lWord3);
			// big actuators carry a fourth data word
			if ( lIsCsbWinFormat
					&& mDungeon.hasBigActuators() ) {
				int lWord4 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
				lActuator.setData4(lWord4);
			}
			lList.add(lActuator);
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode creatures */
		System.out.println("INFO: decoding creatures...");
		int[] lCreaturesNextID = new int[mDungeon.mNumberOfCreatures];
		mDungeon.mCreatures = new ArrayList(mDungeon.mNumberOfCreatures);
		lList = mDungeon.mCreatures;
		for (int i=0; i<mDungeon.mNumberOfCreatures; i++) {
			lCreaturesNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			short lByte1 = (short)Bytes.byteToInt(pData[lDataIndex++]);
			short lByte2 = (short)Bytes.byteToInt(pData[lDataIndex++]);
			int lWord2 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord3 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord4 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord5 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord6 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Creature(lWord1, lByte1, lByte2, lWord2, lWord3, lWord4, lWord5, lWord6));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode weapons */
		System.out.println("INFO: decoding weapons...");
		int[] lWeaponsNextID = new int[mDungeon.mNumberOfWeapons];
		mDungeon.mWeapons = new ArrayList(mDungeon.mNumberOfWeapons);
		lList = mDungeon.mWeapons;
		for (int i=0; i<mDungeon.mNumberOfWeapons; i++) {
			lWeaponsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Weapon(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode clothes */
		System.out.println("INFO: decoding clothes...");
		int[] lClothesNextID = new int[mDungeon.mNumberOfClothes];
		mDungeon.mClothes = new ArrayList(mDungeon.mNumberOfClothes);
		lList = mDungeon.mClothes;
		for (int i=0; i<mDungeon.mNumberOfClothes; i++) {
			lClothesNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Cloth(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode scrolls */
		System.out.println("INFO: decoding scrolls...");
		int[] lScrollsNextID = new int[mDungeon.mNumberOfScrolls];
		mDungeon.mScrolls = new ArrayList(mDungeon.mNumberOfScrolls);
		lList = mDungeon.mScrolls;
		for (int i=0; i<mDungeon.mNumberOfScrolls; i++) {
			lScrollsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			Scroll lScroll = new Scroll(lWord1, mDungeon.mTexts);
			if (lIsCsbWinFormat) {
				int lWord2 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
				lScroll.setData2(lWord2);
				lScroll.setDungeon(mDungeon);
			}
			lList.add(lScroll);
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode potions */
		System.out.println("INFO: decoding potions...");
		int[] lPotionsNextID = new int[mDungeon.mNumberOfPotions];
		mDungeon.mPotions = new ArrayList(mDungeon.mNumberOfPotions);
		lList = mDungeon.mPotions;
		for (int i=0; i<mDungeon.mNumberOfPotions; i++) {
			lPotionsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Potion(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode containers */
		System.out.println("INFO: decoding containers...");
		int[] lContainersNextID = new int[mDungeon.mNumberOfContainers];
		int[] lInsideContainersNextID = new int[mDungeon.mNumberOfContainers];
		mDungeon.mContainers = new ArrayList(mDungeon.mNumberOfContainers);
		lList = mDungeon.mContainers;
		for (int i=0; i<mDungeon.mNumberOfContainers; i++) {
			lContainersNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lInsideContainersNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord2 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Container(lWord1, lWord2));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode miscellaneouses */
		System.out.println("INFO: decoding miscellaneouses...");
		int[] lMiscellaneousNextID = new int[mDungeon.mNumberOfMiscellaneous];
		mDungeon.mMiscellaneous = new ArrayList(mDungeon.mNumberOfMiscellaneous);
		lList = mDungeon.mMiscellaneous;
		for (int i=0; i<mDungeon.mNumberOfMiscellaneous; i++) {
			lMiscellaneousNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Miscellaneous(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode unused 1 list */
		System.out.println("INFO: decoding unused1...");
		int[] lUnusedItem1NextID = new int[mDungeon.mNumberOfUnusedItem1];
		mDungeon.mUnusedItem1 = new ArrayList(mDungeon.mNumberOfUnusedItem1);
		lList = mDungeon.mUnusedItem1;
		for (int i=0; i<mDungeon.mNumberOfUnusedItem1; i++) {
			lUnusedItem1NextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			byte[] lUnused1Content = new byte[252];
			for (int j=0; j<lUnused1Content.length; j++)
				lUnused1Content[j] = pData[lDataIndex++];
			lList.add(new UnusedItem1(lWord1, lUnused1Content));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode unused 2 list */
		System.out.println("INFO: decoding unused2...");
		mDungeon.mUnusedItem2 = new ArrayList(mDungeon.mNumberOfUnusedItem2);
		lList = mDungeon.mUnusedItem2;
		for (int i=0; i<mDungeon.mNumberOfUnusedItem2; i++) {
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new UnusedItem2(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode unused 3 list */
		System.out.println("INFO: decoding unused3...");
		mDungeon.mUnusedItem3 = new ArrayList(mDungeon.mNumberOfUnusedItem3);
		lList = mDungeon.mUnusedItem3;
		for (int i=0; i<mDungeon.mNumberOfUnusedItem3; i++) {
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new UnusedItem3(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* extract missiles */
		System.out.println("INFO: decoding missiles...");
		int[] lMissilesNextID = new int[mDungeon.mNumberOfMissiles];
		mDungeon.mMissiles = new ArrayList(mDungeon.mNumberOfMissiles);
		lList = mDungeon.mMissiles;
		for (int i=0; i<mDungeon.mNumberOfMissiles; i++) {
			lMissilesNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			short lByte1 = (short)Bytes.byteToInt(pData[lDataIndex++]);
			short lByte2 = (short)Bytes.byteToInt(pData[lDataIndex++]);
			int lWord2 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Missile(lWord1, lByte1, lByte2, lWord2));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* extract clouds */
		System.out.println("INFO: decoding clouds...");
		int[] lCloudsNextID = new int[mDungeon.mNumberOfClouds];
		mDungeon.mClouds = new ArrayList(mDungeon.mNumberOfClouds);
		lList = mDungeon.mClouds;
		for (int i=0; i<mDungeon.mNumberOfClouds; i++) {
			lCloudsNextID[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
			lList.add(new Cloud(lWord1));
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode maps (tiles, decorations, map graphics lists, ...) */
		for (int i=0; i<mDungeon.mNumberOfMaps; i++) {
			/* debug */
			System.out.println("INFO: decoding map " + i + "...");

			/* extract map */
			DMMap lMap = (DMMap)(mDungeon.mMaps.get(i));
			int lMapHeight = lMap.getSize_Height();
			int lMapWidth = lMap.getSize_Width();
			short[] lTiles = new short[lMapHeight * lMapWidth];
			for (int j=0; j<(lMapHeight * lMapWidth); j++) {
				short lByte = (short)Bytes.byteToInt(pData[lDataIndex++]);
				lTiles[j] = lByte;
			}
			// tiles are stored column by column; keep them in y, x order
			lMap.mTiles = new short[lMapHeight][lMapWidth];
			int lIndex1 = 0;
			int lIndex2 = 0;
			for (int j=0; j<(lMapHeight * lMapWidth); j++) {
				lMap.mTiles[lIndex1][lIndex2] = lTiles[j];
				if ((++lIndex1) >= lMapHeight) {
					lIndex1 = 0;
					++lIndex2;
				}
			}

			/* compute random wall decorations, including the border around the map */
			if (lMap.mRandomWallDecorationsNorth == null)
				lMap.mRandomWallDecorationsNorth = new HashMap();
			if (lMap.mRandomWallDecorationsEast == null)
				lMap.mRandomWallDecorationsEast = new HashMap();
			if (lMap.mRandomWallDecorationsSouth == null)
				lMap.mRandomWallDecorationsSouth = new HashMap();
			if (lMap.mRandomWallDecorationsWest == null)
				lMap.mRandomWallDecorationsWest = new HashMap();
			for (int y=-1; y<(lMapHeight+1); y++) {
				for (int x=-1; x<(lMapWidth+1); x++) {
					/* extract raw tile datas */
					boolean lCheckNorthSide = true;
					boolean lCheckEastSide = true;
					boolean lCheckSouthSide = true;
					boolean lCheckWestSide = true;
					boolean lIsFalseWall = false;
					int lTileBorderKey = 0;
					if ( x >= 0
							&& x < lMapWidth
							&& y >= 0
							&& y < lMapHeight ) {
						short lTile = lMap.mTiles[y][x];

						/* extract raw tile datas */
						short lTileType = DMMap.getTile_Type(lTile);

						/* verify visible wall decoration on each side and if nearest wall is walkable. extract is_fakewall info */
						lCheckNorthSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 2, lTileType);
						lCheckEastSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 3, lTileType);
						lCheckSouthSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 0, lTileType);
						lCheckWestSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 1, lTileType);
						if (lCheckNorthSide)
							lCheckNorthSide = y - 1 < 0							? false : Dungeon.isTileWalkable(lMap.mTiles[y - 1][		x		]);
						if (lCheckEastSide)
							lCheckEastSide = (x + 1 >= lMap.mTiles[y].length)	? false : Dungeon.isTileWalkable(lMap.mTiles[	 y		][ x + 1	]);
						if (lCheckSouthSide)
							lCheckSouthSide = (y + 1 >= lMap.mTiles.length)		? false : Dungeon.isTileWalkable(lMap.mTiles[ y + 1		][	 x		]);
						if (lCheckWestSide)
							lCheckWestSide = x - 1 < 0							? false : Dungeon.isTileWalkable(lMap.mTiles[	 y		][ x - 1	]);
						if (DMMap.getTile_Type(lTile) == 6) {
							if (DMMap.getTileTrickWall_IsImaginary(lTile) != 0)
									lIsFalseWall = true;
						}
					} else {
						/* tiles outside the map only check the side facing the map */
						lTileBorderKey = 2048;		// separate the keys of border tiles from the map tiles
						if ( x < 0 ) {
							lCheckNorthSide = false;
							lCheckEastSide = y >= 0 && y < lMapHeight	? (lCheckEastSide & Dungeon.isTileWalkable(lMap.mTiles[	 y		][ x + 1	])) : false;
							lCheckSouthSide = false;
							lCheckWestSide = false;
						}
						if ( x >= lMapWidth ) {
							lCheckNorthSide = false;
							lCheckEastSide = false;
							lCheckSouthSide = false;
							lCheckWestSide = y >= 0 && y < lMapHeight	? (lCheckWestSide & Dungeon.isTileWalkable(lMap.mTiles[	 y		][ x - 1	])) : false;
						}
						if ( y < 0 ) {
							lCheckNorthSide = false;
							lCheckEastSide = false;
							lCheckSouthSide = x >= 0 && x < lMapWidth	? (lCheckSouthSide & Dungeon.isTileWalkable(lMap.mTiles[ y + 1		][	 x		])) : false;
							lCheckWestSide = false;
						}
						if ( y >= lMapHeight ) {
							lCheckNorthSide = x >= 0 && x < lMapWidth	? (lCheckNorthSide & Dungeon.isTileWalkable(lMap.mTiles[ y - 1		][	 x		])) : false;
							lCheckEastSide = false;
							lCheckWestSide = false;
							lCheckSouthSide = false;
						}
					}

					/* now that we have the raw tile data and the environment data for it, compute the full decoration list for this tile */
					int lDecorationNorth = 0;
					int lDecorationEast = 0;
					int lDecorationSouth = 0;
					int lDecorationWest = 0;
					if (lCheckNorthSide)
						lDecorationNorth = Dungeon.getRandomWallDecorationId(x, y, 2, lIsFalseWall, lMap.getLevelNumber(), lMapHeight, lMapWidth, lMap.getNumberOfGraphics_RandomWall(), mDungeon.mSeed);
					if (lCheckEastSide)
						lDecorationEast = Dungeon.getRandomWallDecorationId(x, y, 3, lIsFalseWall, lMap.getLevelNumber(), lMapHeight, lMapWidth, lMap.getNumberOfGraphics_RandomWall(), mDungeon.mSeed);
					if (lCheckSouthSide)
						lDecorationSouth = Dungeon.getRandomWallDecorationId(x, y, 0, lIsFalseWall, lMap.getLevelNumber(), lMapHeight, lMapWidth, lMap.getNumberOfGraphics_RandomWall(), mDungeon.mSeed);
					if (lCheckWestSide)
						lDecorationWest = Dungeon.getRandomWallDecorationId(x, y, 1, lIsFalseWall, lMap.getLevelNumber(), lMapHeight, lMapWidth, lMap.getNumberOfGraphics_RandomWall(), mDungeon.mSeed);
					String lTileKey = String.valueOf((y * 32 + x) + lTileBorderKey);
					if (lDecorationNorth != 0)
						lMap.mRandomWallDecorationsNorth.put(lTileKey, String.valueOf(lDecorationNorth));
					if (lDecorationEast != 0)
						lMap.mRandomWallDecorationsEast.put(lTileKey, String.valueOf(lDecorationEast));
					if (lDecorationSouth != 0)
						lMap.mRandomWallDecorationsSouth.put(lTileKey, String.valueOf(lDecorationSouth));
					if (lDecorationWest != 0)
						lMap.mRandomWallDecorationsWest.put(lTileKey, String.valueOf(lDecorationWest));
				}
			}

			/* compute random floor decorations */
			boolean lCheck;
			if (lMap.mRandomFloorDecorations == null)
				lMap.mRandomFloorDecorations = new HashMap();
			for (int y=0; y<(lMapHeight); y++) {
				for (int x=0; x<(lMapWidth); x++) {
					/* extract raw tile datas. verify TILE_TYPE */
					lCheck = true;
					short lTile = lMap.mTiles[y][x];
					lCheck = lCheck && Dungeon.isTileAllowsToSeeFloorDecoration(lTile);

					/* extract the random floor decoration id */
					int lDecoration = 0;
					if (lCheck)
						lDecoration = Dungeon.getRandomFloorDecorationId(x, y, lMap.getLevelNumber(), lMapHeight, lMapWidth, lMap.getNumberOfGraphics_RandomFloor(), mDungeon.mSeed);
					String lTileKey = String.valueOf((y * 32+x));
					if (lDecoration != 0)
						lMap.mRandomFloorDecorations.put(lTileKey, String.valueOf(lDecoration));
				}
			}

			/* extract graphics id list depending values used by the level */
			lMap.mCreatureGraphicList = new short[lMap.getNumberOfCreatureTypesAllowed()];
			for (int j=0; j<lMap.getNumberOfCreatureTypesAllowed(); j++) {
				short lByte = (short)Bytes.byteToInt(pData[lDataIndex]);
				++lDataIndex;
				lMap.mCreatureGraphicList[j] = lByte;
			}
			lMap.mWallDecorationGraphicList = new short[lMap.getNumberOfGraphics_Wall()];
			for (int j=0; j<lMap.getNumberOfGraphics_Wall(); j++) {
				short lByte = (short)Bytes.byteToInt(pData[lDataIndex]);
				++lDataIndex;
				lMap.mWallDecorationGraphicList[j] = lByte;
			}
			lMap.mFloorDecorationGraphicList = new short[lMap.getNumberOfGraphics_Floor()];
			for (int j=0; j<lMap.getNumberOfGraphics_Floor(); j++) {
				short lByte = (short)Bytes.byteToInt(pData[lDataIndex]);
				++lDataIndex;
				lMap.mFloorDecorationGraphicList[j] = lByte;
			}
			lMap.mDoorDecorationGraphicList = new short[lMap.getNumberOfGraphics_Door()];
			for (int j=0; j<lMap.getNumberOfGraphics_Door(); j++) {
				short lByte = (short)Bytes.byteToInt(pData[lDataIndex]);
				++lDataIndex;
				lMap.mDoorDecorationGraphicList[j] = lByte;
			}
		}

		/* read checksum */
		if (lDataIndex < pData.length) {
			int lWord1 = Bytes.bytesToInt(pData[lDataIndex],pData[lDataIndex+1],mEndianMode);
			lDataIndex += 2;
			mDungeon.mChecksum = lWord1;
		}

		/* associate items (bind the references together) */
		associateItems(mDungeon.mDoors,lDoorsNextID, mDungeon);
		associateItems(mDungeon.mTeleporters,lTeleportersNextID, mDungeon);
		associateItems(mDungeon.mTexts,lTextsNextID, mDungeon);
		associateItems(mDungeon.mActuators,lActuatorsNextID, mDungeon);
		associateItems(mDungeon.mCreatures,lCreaturesNextID, mDungeon);
		associateItems(mDungeon.mWeapons,lWeaponsNextID, mDungeon);
		associateItems(mDungeon.mClothes,lClothesNextID, mDungeon);
		associateItems(mDungeon.mScrolls,lScrollsNextID, mDungeon);
		associateItems(mDungeon.mPotions,lPotionsNextID, mDungeon);
		associateItems(mDungeon.mContainers,lContainersNextID, mDungeon);
		associateItems(mDungeon.mMiscellaneous,lMiscellaneousNextID, mDungeon);
		associateItems(mDungeon.mMissiles,lMissilesNextID, mDungeon);
		associateItems(mDungeon.mClouds,lCloudsNextID, mDungeon);

		/* associate the items held by containers and creatures */
		for (int i=0; i<mDungeon.mContainers.size(); i++) {
			int lNextContainerItemId = lInsideContainersNextID[i];
			if ( lNextContainerItemId != 65534
					&& lNextContainerItemId != 65535) {
				Container lContainer = (Container)mDungeon.mContainers.get(i);
				if (lContainer.mNextContainerItem == null) {
					lContainer.mNextContainerItem = Dungeon.getItemFromId(lNextContainerItemId, mDungeon);
					lContainer.mNextContainerItemPosition = DMItem.getPositionOnTile(lNextContainerItemId, mDungeon.dataTypeMap);
				}
			}
		}
		for (int i=0; i<mDungeon.mCreatures.size(); i++) {
			Creature lCreature = (Creature)mDungeon.mCreatures.get(i);
			int lNextCreatureItemId = lCreature.mNextPossession;
			if ( lNextCreatureItemId != 65534
					&& lNextCreatureItemId != 65535) {
				if (lCreature.mNextPossessionItem == null) {
					lCreature.mNextPossessionItem = Dungeon.getItemFromId(lNextCreatureItemId, mDungeon);
					lCreature.mNextPossessionItemPosition = DMItem.getPositionOnTile(lNextCreatureItemId, mDungeon.dataTypeMap);
				}
			}
		}

		/* associate the first object on tiles using the dedicated list. we need mTexts, mActuators, ... set for that */
		int lFirstObjectCounter = 0;
		for (int i=0; i<mDungeon.mNumberOfMaps; i++) {
			DMMap lMap = (DMMap)(mDungeon.mMaps.get(i));
			for (int x=0; x<lMap.getSize_Width(); x++) {
				for (int y=0; y<lMap.getSize_Height(); y++) {
					short lTile = lMap.mTiles[y][x];
					if (DMMap.getTile_HasObjects(lTile) != 0) {
						int lId = 65535;
						if (lFirstObjectCounter < mDungeon.mFirstObjectIDsOnTiles.length)
							lId = mDungeon.mFirstObjectIDsOnTiles[lFirstObjectCounter];
						else
							System.err.println("ERROR: DataDungeon: decode: impossible to find the specified dungeon item '" + lFirstObjectCounter + "' from the mFirstObjectIDsOnTiles list. Trying to continue anyway.");
						++lFirstObjectCounter;

						// get the item using its id
						if (lId != 65534 && lId != 65535) {
							DMItem lItem = Dungeon.getItemFromId(lId, mDungeon);
							int lItemPosition = DMItem.getPositionOnTile(lId, mDungeon.dataTypeMap);

							String lTileKey = String.valueOf((y * 32+x));
							if (lItem != null) {
								if (lMap.mFirstItemOnTiles == null)
									lMap.mFirstItemOnTiles = new HashMap();
								lMap.mFirstItemOnTiles.put(lTileKey, lItem);

								if (lMap.mFirstItemPositionOnTiles == null)
									lMap.mFirstItemPositionOnTiles = new HashMap();
								lMap.mFirstItemPositionOnTiles.put(lTileKey, new Integer(lItemPosition));
							}
						}
					}
				}
			}
		}

		/* decode the CSBwin expool data held in the unused1 items */
		if ( mDungeon.mUnusedItem1 != null) {
			System.out.println("INFO: decoding csbwin unused1...");
			for (int i=0; i<mDungeon.mUnusedItem1.size(); i++) {
				UnusedItem1 lUnusedItem1 = (UnusedItem1)mDungeon.mUnusedItem1.get(i);
				int lItemIndex = 0;

				/* read sub items into the right object categories if possible */
				int lSubItemKey = 0;
				lItemIndex += 4;													// skip the leading 4 bytes
				while (lItemIndex<lUnusedItem1.mData1.length) {
					lSubItemKey = Bytes.bytesToInt(lUnusedItem1.mData1[lItemIndex++], lUnusedItem1.mData1[lItemIndex++], lUnusedItem1.mData1[lItemIndex++], lUnusedItem1.mData1[lItemIndex++], mEndianMode);
					if (lUnusedItem1.mSize > 0) {
						byte[] lSubItemData = new byte[(lUnusedItem1.mSize-1)*4];
						for (int j=0; j<((lUnusedItem1.mSize-1)*4); j++)
							if (lItemIndex < lUnusedItem1.mData1.length)
								lSubItemData[j] = lUnusedItem1.mData1[lItemIndex++];

						if (Expool.getMasterClass(lSubItemKey) == 1) {
							EDT_MessageParameters lSubItem = new EDT_MessageParameters((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExMessageParameters == null)
								mDungeon.mExMessageParameters = new ArrayList();
							mDungeon.mExMessageParameters.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 2) {
							EDT_ExtendedCellFlags lSubItem = new EDT_ExtendedCellFlags((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExExtendedCellFlags == null)
								mDungeon.mExExtendedCellFlags = new ArrayList();
							mDungeon.mExExtendedCellFlags.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
								&& Expool.getESLSlaveClass(lSubItemKey) == 0) {
							ESL_MonsterAttackFilter lSubItem = new ESL_MonsterAttackFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExMonsterAttackFilter == null)
								mDungeon.mExMonsterAttackFilter = new ArrayList();
							mDungeon.mExMonsterAttackFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 1) {
							ESL_FeedingFilter lSubItem = new ESL_FeedingFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExFeedingFilter == null)
								mDungeon.mExFeedingFilter = new ArrayList();
							mDungeon.mExFeedingFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 2) {
							ESL_MonsterMoveFilter lSubItem = new ESL_MonsterMoveFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExMonsterMoveFilter == null)
								mDungeon.mExMonsterMoveFilter = new ArrayList();
							mDungeon.mExMonsterMoveFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 3) {
							ESL_ViewingFilter lSubItem = new ESL_ViewingFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExViewingFilter == null)
								mDungeon.mExViewingFilter = new ArrayList();
							mDungeon.mExViewingFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 4) {
							ESL_PartyAttackFilter lSubItem = new ESL_PartyAttackFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExPartyAttackFilter == null)
								mDungeon.mExPartyAttackFilter = new ArrayList();
							mDungeon.mExPartyAttackFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 5) {
							ESL_IndirectAction lSubItem = new ESL_IndirectAction((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExIndirectActions == null)
								mDungeon.mExIndirectActions = new ArrayList();
							mDungeon.mExIndirectActions.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 6) {
							ESL_AdjustSkillsFilter lSubItem = new ESL_AdjustSkillsFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExAdjustSkillsFilter == null)
								mDungeon.mExAdjustSkillsFilter = new ArrayList();
							mDungeon.mExAdjustSkillsFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 7) {
							ESL_DeleteMonsterFilter lSubItem = new ESL_DeleteMonsterFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExDeleteMonsterFilter == null)
								mDungeon.mExDeleteMonsterFilter = new ArrayList();
							mDungeon.mExDeleteMonsterFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 8) {
							ESL_SoundFilter lSubItem = new ESL_SoundFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExSoundFilter == null)
								mDungeon.mExSoundFilter = new ArrayList();
							mDungeon.mExSoundFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 9) {
							ESL_CursorFilter lSubItem = new ESL_CursorFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExCursorFilter == null)
								mDungeon.mExCursorFilter = new ArrayList();
							mDungeon.mExCursorFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 10) {
							ESL_ActionNameFilter lSubItem = new ESL_ActionNameFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExActionNameFilter == null)
								mDungeon.mExActionNameFilter = new ArrayList();
							mDungeon.mExActionNameFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 11) {
							ESL_CharacterDeathFilter lSubItem = new ESL_CharacterDeathFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExCharacterDeathFilter == null)
								mDungeon.mExCharacterDeathFilter = new ArrayList();
							mDungeon.mExCharacterDeathFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 12) {
							ESL_EquipFilter lSubItem = new ESL_EquipFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExEquipFilter == null)
								mDungeon.mExEquipFilter = new ArrayList();
							mDungeon.mExEquipFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& Expool.getESLSlaveClass(lSubItemKey) == 13) {
							ESL_MissileEncounterFilter lSubItem = new ESL_MissileEncounterFilter((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExMissileEncounterFilter == null)
								mDungeon.mExMissileEncounterFilter = new ArrayList();
							mDungeon.mExMissileEncounterFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 3
							&& (Expool.getESLSlaveClass(lSubItemKey) == 14
									|| Expool.getESLSlaveClass(lSubItemKey) == 15
									|| Expool.getESLSlaveClass(lSubItemKey) == 16
									|| Expool.getESLSlaveClass(lSubItemKey) == 17
									|| Expool.getESLSlaveClass(lSubItemKey) == 18
									|| Expool.getESLSlaveClass(lSubItemKey) == 19
									|| Expool.getESLSlaveClass(lSubItemKey) == 20)) {
							ESL_Common lSubItem = new ESL_Common((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExUnknownFilter == null)
								mDungeon.mExUnknownFilter = new ArrayList();
							mDungeon.mExUnknownFilter.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 4) {
							EDT_Skins lSubItem = new EDT_Skins((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExSkins == null)
								mDungeon.mExSkins = new ArrayList();
							mDungeon.mExSkins.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 0) {
							EDBT_ObjectWeights lSubItem = new EDBT_ObjectWeights((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExObjectWeights == null)
								mDungeon.mExObjectWeights = new ArrayList();
							mDungeon.mExObjectWeights.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 1) {
							EDBT_DeleteDuplicateTimers lSubItem = new EDBT_DeleteDuplicateTimers((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExDeleteDuplicateTimers == null)
								mDungeon.mExDeleteDuplicateTimers = new ArrayList();
							mDungeon.mExDeleteDuplicateTimers.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 2) {
							EDBT_RuntimeFileSignatures lSubItem = new EDBT_RuntimeFileSignatures((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExRuntimeFileSignatures == null)
								mDungeon.mExRuntimeFileSignatures = new ArrayList();
							mDungeon.mExRuntimeFileSignatures.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 3) {
							EDBT_Debuging lSubItem = new EDBT_Debuging((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExDebuging == null)
								mDungeon.mExDebuging = new ArrayList();
							mDungeon.mExDebuging.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 4) {
							EDBT_GlobalVariables lSubItem = new EDBT_GlobalVariables((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExGlobalVariables == null)
								mDungeon.mExGlobalVariables = new ArrayList();
							mDungeon.mExGlobalVariables.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 5) {
							EDBT_DisableSaves lSubItem = new EDBT_DisableSaves((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExDisableSaves == null)
								mDungeon.mExDisableSaves = new ArrayList();
							mDungeon.mExDisableSaves.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 6) {
							EDBT_MonsterNames lSubItem = new EDBT_MonsterNames((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExMonsterNames == null)
								mDungeon.mExMonsterNames = new ArrayList();
							mDungeon.mExMonsterNames.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 7) {
							EDBT_DSAtraces lSubItem = new EDBT_DSAtraces((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExDSAtraces == null)
								mDungeon.mExDSAtraces = new ArrayList();
							mDungeon.mExDSAtraces.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 5
								&& Expool.getSlaveClass(lSubItemKey) == 8) {
							EDBT_AltMonGraphics lSubItem = new EDBT_AltMonGraphics((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExAltMonGraphics == null)
								mDungeon.mExAltMonGraphics = new ArrayList();
							mDungeon.mExAltMonGraphics.add(lSubItem);
						} else if (Expool.getMasterClass(lSubItemKey) == 10) {
							EDT_GlobalText lSubItem = new EDT_GlobalText((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExGlobalText == null)
								mDungeon.mExGlobalText = new ArrayList();
							mDungeon.mExGlobalText.add(lSubItem);
						} else {
							ExpoolItem lExpoolItem = new ExpoolItem((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExUnknown == null)
								mDungeon.mExUnknown = new ArrayList();
							mDungeon.mExUnknown.add(lExpoolItem);
						}

						/* EDT_Statistics: not decoded yet */
						if (Expool.getMasterClass(lSubItemKey) == 6) {
							System.out.println("WARNING: DataDUNGEON:decode: EDT_Statistics found (key = " + lSubItemKey + ") in expool but decoding not yet implemented.");
						}

						/* ESTAT_NumMonsterKilled: not decoded yet */
						if (Expool.getMasterClass(lSubItemKey) == 6
								&& Expool.getSlaveClass(lSubItemKey) == 0) {
							System.out.println("WARNING: DataDUNGEON:decode: ESTAT_NumMonsterKilled found (key = " + lSubItemKey + ") in expool but decoding not yet implemented.");
						}

						/* EDT_Palette: not decoded yet */
						if (Expool.getMasterClass(lSubItemKey) == 7) {
							System.out.println("WARNING: DataDUNGEON:decode: EDT_Palette found (key = " + lSubItemKey + ") in expool but decoding not yet implemented.");
						}

						/* EDT_Character: not decoded yet */
						if (Expool.getMasterClass(lSubItemKey) == 8) {
							System.out.println("WARNING: DataDUNGEON:decode: EDT_Character found (key = " + lSubItemKey + ") in expool but decoding not yet implemented.");
						}

						/* EDT_ChampionBones: not decoded yet */
						if (Expool.getMasterClass(lSubItemKey) == 9) {
							System.out.println("WARNING: DataDUNGEON:decode: EDT_ChampionBones found (key = " + lSubItemKey + ") in expool but decoding not yet implemented.");
						}
					}
				}
			}
		}

		return true;
	}

	public void associateItems(ArrayList pItems, int[] pItemsNextID, Dungeon pDungeon) {
		for (int i=0; i<pItems.size(); i++) {
			int lNextItemId = pItemsNextID[i];
			if ( lNextItemId != 65534
					&& lNextItemId != 65535) {
				DMItem lItem = (DMItem)pItems.get(i);

				if (lItem.mNextItem == null) {
					lItem.mNextItem = Dungeon.getItemFromId(lNextItemId, pDungeon);
					if (lItem.mNextItem != null)
						lItem.mNextItemPosition = DMItem.getPositionOnTile(lNextItemId, pDungeon.dataTypeMap);
					else
						System.err.println("ERROR: impossible to find the specified dungeon item id '" + lNextItemId + "' to build an item list. Trying to continue anyway.");
				}
			}
		}
	}

	@Override
	public void export(String pOutputPath) {
		toXML(getExportFileXML(pOutputPath), pOutputPath);
	}

	public File getExportFileXML(String pOutputPath) {
		String lName = getExportFileName(pOutputPath);
		File lFile = new File(lName + ".xml");
		lFile = fixFilePath(lFile);
		return lFile;
	}

	@Override
	public File[] getExportFileList(String pOutputPath) {
		File[] lResult = {getExportFileXML(pOutputPath)};
		return lResult;
	}
}
