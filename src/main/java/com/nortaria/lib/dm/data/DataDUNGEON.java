package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.csbwin.ESL_Common;
import com.nortaria.lib.dm.game.DMMap;
import com.nortaria.lib.dm.game.DSA;
import com.nortaria.lib.dm.game.DSAAction;
import com.nortaria.lib.dm.game.DSAState;
import com.nortaria.lib.dm.game.Dungeon;

/**
 * Reads a dungeon file's header, map definitions, extended features and endian
 * mode from a byte array, and detects whether the file uses the CSB-Win format.
 */
public class DataDUNGEON extends DataRAW
{
	public DataDUNGEON(MapItem pMapItem, int pEndianMode)
	{
		super(pMapItem, pEndianMode);
		mDungeon = new Dungeon();
	}
	
	//***********************************************************
	public int extractEndianMode(byte[] pData, int pDataIndex, int pPartToCheck, long pMapDataSize)
	//***********************************************************
	{ // Check for valid endian mode; returns 3 when none fits.
		if(pData.length - pDataIndex < 44)
			return 3;
		
		int lDataIndex = pDataIndex;
		int lEndianMode;
		boolean lEndianOk = true;
		lEndianMode = 2;
		if(isCsbWinFormat() && pPartToCheck == 1)
		{
			byte[] lData = new byte[24];
			for(int i=0; i<lData.length; i++)
				lData[i] = pData[i];
			lDataIndex = pDataIndex + 20;
			lEndianMode = 1;
			long lDataMapLength = Bytes.bytesToInt(lData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], lEndianMode) & 0xFFFFFFFFL;
			if(lDataMapLength <= 65535)
			{
				lEndianOk = true;
			}
			else
			{
				lDataIndex -= 4;
				lEndianMode = 2;
				lDataMapLength = Bytes.bytesToInt(lData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], lEndianMode) & 0xFFFFFFFFL;
				lEndianOk = true;
			}
		}
		else
		{
			Dungeon lDungeon = new Dungeon();
			
			//DUNGEON
			
			int lDataIndexBeforeDungeon = lDataIndex;
			lDataIndex = decodeHeader(pData, lDataIndex, lDungeon, lEndianMode);
			if(pMapDataSize > 0)
				lDungeon.mMapsDataSize = pMapDataSize;
			
			if(pData.length-pDataIndex < 44 + lDungeon.mNumberOfMaps * 16)
				lEndianOk = false;
			else
			{
				lDataIndex = decodeMapDefinitions(pData, lDataIndex, lDungeon, lEndianMode);
				int lComputeSize = lDungeon.computeSize(pData, lDataIndexBeforeDungeon, isCsbWinFormat(), mDungeon.hasIndirectText(), mDungeon.hasBigActuators());
				lEndianOk = pData.length - pDataIndex == lComputeSize || pData.length - pDataIndex == lComputeSize + 2;
			}
			
			if(!lEndianOk)
			{
				lDataIndex = pDataIndex;
				lEndianOk = true;
				lEndianMode = 1;
				
				//DUNGEON
				
				lDataIndexBeforeDungeon = lDataIndex;
				lDataIndex = decodeHeader(pData, lDataIndex, lDungeon, lEndianMode);
				if(pMapDataSize > 0)
					lDungeon.mMapsDataSize = pMapDataSize;
				
				if(pData.length-pDataIndex < 44 + lDungeon.mNumberOfMaps * 16)
					lEndianOk = false;
				else
				{
					lDataIndex = decodeMapDefinitions(pData, lDataIndex, lDungeon, lEndianMode);
					int lComputeSize = lDungeon.computeSize(pData, lDataIndexBeforeDungeon, isCsbWinFormat(), mDungeon.hasIndirectText(), mDungeon.hasBigActuators());
					lEndianOk = pData.length - pDataIndex == lComputeSize || pData.length - pDataIndex == lComputeSize + 2;
				}
			}
		}
		
		return lEndianOk == false ? 3 : lEndianMode;
	}
	
	public int decodeExtendedFeatures(byte[] pData, int pDataIndex, Dungeon pDungeon, int pEndianMode)
	{
		if(pData.length <= 0)
			return 0;
		int lDataIndex = pDataIndex;
		
		pDungeon.mSentinel = Bytes.toChars(pData, lDataIndex, 20);
		lDataIndex += 20;
		
		pDungeon.dataMapLength = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		
		// extended fields
		pDungeon.dataTypeMapChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.dataIndexMapChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.extendedFeaturesChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.version = Bytes.byteToInt(pData[lDataIndex++]);
		pDungeon.flags = Bytes.byteToInt(pData[lDataIndex++]);
		
		pDungeon.numDSA = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFF;
		pDungeon.editingOptions = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.gameInfoSize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.cellFlagArraySize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.graphicsSignature1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.graphicsSignature2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		byte lSpellfilterLocationData[] = new byte[4];
		for(int i=0; i<lSpellfilterLocationData.length; i++)
			lSpellfilterLocationData[i] = pData[lDataIndex++];
		pDungeon.spellFilterLocation = new ESL_Common(1, 0, lSpellfilterLocationData, pEndianMode);
		pDungeon.spellFilterLocation.mXmlName = "spell_filter";
		
		pDungeon.extendedFlags = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.overlayOrdinal = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP3 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP4 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.CSBgraphicsSignature1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.CSBgraphicsSignature2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.hintKey = new byte[8];
		for(int i=0; i<pDungeon.hintKey.length; i++)
			pDungeon.hintKey[i] = (byte) Bytes.byteToInt(pData[lDataIndex++]);
		// the rest of the first 512 bytes is kept as filler
		pDungeon.fill = new byte[512-lDataIndex];
		for(int i=0; i<pDungeon.fill.length; i++)
			pDungeon.fill[i] = pData[lDataIndex++];
		
		pDungeon.dataTypeMap = new byte[(int) pDungeon.dataMapLength];
		for(int i=0; i<pDungeon.dataMapLength; i++)
			pDungeon.dataTypeMap[i] = pData[lDataIndex++];
		pDungeon.dataIndexMap = new int[(int) pDungeon.dataMapLength];
		for(int i=0; i<pDungeon.dataMapLength; i++)
			pDungeon.dataIndexMap[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0x0000FFFF;
		
		if(pDungeon.numDSA != 0)
		{
			pDungeon.mDSAs = new DSA[pDungeon.numDSA];
			for(int i=0; i<pDungeon.numDSA; i++)
			{
				pDungeon.mDSAs[i] = new DSA();
				
				pDungeon.mDSAs[i].dsaNum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
				pDungeon.mDSAs[i].m_description = Bytes.toChars(pData, lDataIndex, 80);
				lDataIndex += 80;
				pDungeon.mDSAs[i].m_state = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
				pDungeon.mDSAs[i].m_localState = Bytes.byteToInt(pData[lDataIndex++]);
				pDungeon.mDSAs[i].m_groupId = Bytes.byteToInt(pData[lDataIndex++]);
				pDungeon.mDSAs[i].m_numState = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
				pDungeon.mDSAs[i].m_firstDisplayState = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
				pDungeon.mDSAs[i].numNonEmptySpaces = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
				pDungeon.mDSAs[i].m_pStates = new DSAState[(int) pDungeon.mDSAs[i].numNonEmptySpaces];
				for(int j=0; j<pDungeon.mDSAs[i].numNonEmptySpaces; j++)
				{
					pDungeon.mDSAs[i].m_pStates[j] = new DSAState();
					pDungeon.mDSAs[i].m_pStates[j].stateNum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
					pDungeon.mDSAs[i].m_pStates[j].m_numAction = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
					pDungeon.mDSAs[i].m_pStates[j].m_pActions = new DSAAction[pDungeon.mDSAs[i].m_pStates[j].m_numAction];
					for(int k=0; k<pDungeon.mDSAs[i].m_pStates[j].m_numAction; k++)
					{
						pDungeon.mDSAs[i].m_pStates[j].m_pActions[k] = new DSAAction();
						pDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_column = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
						pDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_numPgmWords = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
						pDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_program = new int[pDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_numPgmWords];
						for(int l=0; l<pDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_numPgmWords; l++)
							pDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_program[l] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
					}
				}
			}
			pDungeon.fileChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		}
		pDungeon.gameInfo = Bytes.toChars(pData, lDataIndex, (int)pDungeon.gameInfoSize);
		lDataIndex += pDungeon.gameInfoSize;
		
		if(mDungeon.hasLevelDSAInfoPresent())
		{
			mDungeon.DSALevelIndex = new int[64][32];
			do
			{
				// (level, row, value) triples, ended by a level above 63
				int lLevel = Bytes.byteToInt(pData[lDataIndex++]);
				int lRow = Bytes.byteToInt(pData[lDataIndex++]);
				int lValue = Bytes.byteToInt(pData[lDataIndex++]);
				if(lLevel > 63)
					break;
				mDungeon.DSALevelIndex[lLevel][lRow] = lValue;
			}
			while(true);
		}
		
		return lDataIndex;
	}
	
	public int decodeHeader(byte[] pData, int pDataIndex, Dungeon pDungeon, int pEndianMode)
	{
		if(pData.length <= 0)
			return 0;
		int lDataIndex = pDataIndex;
		pDungeon.mSeed = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mMapsDataSize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.setNumberOfMaps((short) Bytes.byteToInt(pData[lDataIndex++]));
		pDungeon.mUnused1 = (short) Bytes.byteToInt(pData[lDataIndex++]);
		pDungeon.mTextsDataSizeInWords = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mStartingPartyPosition = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mFirstObjectsListSizeInWords = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfDoors = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfTeleporters = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfTexts = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfActuators = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfCreatures = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfWeapons = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfClothes = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfScrolls = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfPotions = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfContainers = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfMiscellaneous = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfUnusedItem1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfUnusedItem2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfUnusedItem3 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfMissiles = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mNumberOfClouds = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		return lDataIndex;
	}
	
	public static int decodeMapDefinitions(byte[] pData, int pDataIndex, Dungeon pDungeon, int pEndianMode)
	{
		if(pData.length <= 0)
			return 0;
		int lDataIndex = pDataIndex;
		for(int i=0; i<pDungeon.mNumberOfMaps; i++)
		{
			DMMap lMap = new DMMap();
			lMap.mOffsetOfMapData = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			lMap.mUnknown1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			lMap.mUnused1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			lMap.mOffsetX = (short) Bytes.byteToInt(pData[lDataIndex++]);
			lMap.mOffsetY = (short) Bytes.byteToInt(pData[lDataIndex++]);
			lMap.mSize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			lMap.mNumberOfGraphics = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			lMap.mDifficulty = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			lMap.mDoorGraphics = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
			pDungeon.mMaps.add(lMap);
		}
		return lDataIndex;
	}
	
	public boolean isCsbWinFormat()
	{
		if(mMapItem!=null && mMapItem.mParentMapFile!=null && mMapItem.mParentMapFile.mResourceFile!=null && mMapItem.mParentMapFile.mResourceFile.getFormat().equals("DUNGEON_CSBWIN"))
			return true;
		else
			return false;
	}
	
	public int mEndianMode_efb=0;
	public Dungeon mDungeon=null;
}
