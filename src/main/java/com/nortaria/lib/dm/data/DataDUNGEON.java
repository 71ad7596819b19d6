/*
 * Decodes a dungeon resource from raw bytes into the Dungeon held in mDungeon and writes that
 * object out as one XML file. decode is the entry point. It may decrypt the buffer, picks the byte
 * order with extractEndianMode, and reads the optional extended block, the header, the map
 * definitions, the text data, every object category and each map's tiles and graphic lists. It
 * then links objects into per-tile chains and sorts extended pool entries into typed lists.
 * decodeHeader, decodeMapDefinitions and decodeExtendedFeatures each take a read index and return
 * the index past what they consumed, so decode threads one cursor through the buffer in file
 * order.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.io.compression.CsbWinEncryptedDungeonInputStream;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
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
import com.nortaria.lib.dm.game.DSA;
import com.nortaria.lib.dm.game.DSAAction;
import com.nortaria.lib.dm.game.DSAState;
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
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Reads a dungeon file (header, map definitions, CSBwin extended features, texts, objects,
 * maps), detects its endian mode and whether it uses the CSB-Win format, and exports it as XML;
 * the items on one tile form a singly linked list through mNextItem.
 */
public class DataDUNGEON extends DataRAW
{
	/**
	 * Hands the map item and the starting byte order to DataRAW and creates the empty Dungeon that
	 * decode fills. decode later assigns mEndianMode from extractEndianMode, so the mode given
	 * here stands only until a decode runs. The map item is also what isCsbWinFormat and toXML
	 * walk to reach the resource file, so a null map item makes both treat the dungeon as the
	 * plain format.
	 */
	public DataDUNGEON(MapItem pMapItem, int pEndianMode)
	{
		super(pMapItem, pEndianMode);
		// Every decode step writes into this one Dungeon, and both XML writers read from it. A
		// second decode on the same instance would add map definitions to the maps already in
		// mDungeon.mMaps, because decodeMapDefinitions appends.
		mDungeon = new Dungeon();
	}
	
	//***********************************************************
	public int extractEndianMode(byte[] pData, int pDataIndex, int pPartToCheck, long pMapDataSize)
	//***********************************************************
	{ // Check for valid endian mode; returns 3 when none fits.
		// Returns 1 or 2 for the byte order that fits, or 3 when neither does. With pPartToCheck 1
		// on an extended-format file, it reads only the length field of the extended block.
		// Otherwise it decodes the 44-byte header and the 16-byte map definitions into a scratch
		// Dungeon. It accepts a mode only when the size computed from them equals the bytes left,
		// with or without the 2 trailing checksum bytes that decode reads last. Fewer than 44
		// bytes from pDataIndex leave no room for a header, so 3 comes back at once.
		if(pData.length - pDataIndex < 44)
			return 3;
		
		int lDataIndex = pDataIndex;
		int lEndianMode;
		boolean lEndianOk = true;
		// Mode 2 is tried first on both paths, and mode 1 is the fallback. The order matters only
		// when both modes would pass the size test, because the first success wins.
		lEndianMode = 2;
		// Only the first call from decode uses part 1. On a plain file that call still takes the
		// else branch, so plain files get the full size test on both calls.
		if(isCsbWinFormat() && pPartToCheck == 1)
		{
			byte[] lData = new byte[24];
			for(int i=0; i<lData.length; i++)
				lData[i] = pData[i];
			// Moves to the 32-bit data map length that sits 20 bytes past pDataIndex, right after
			// the 20-character sentinel that decodeExtendedFeatures reads first. That length
			// decides the mode here, before any other extended field is trusted.
			lDataIndex = pDataIndex + 20;
			lEndianMode = 1;
			long lDataMapLength = Bytes.bytesToInt(lData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], lEndianMode) & 0xFFFFFFFFL;
			// A length of at most 65535 read in mode 1 is taken as proof that mode 1 is right. Any
			// larger reading, for example 3,000,000, sends the same four bytes back through mode
			// 2. Both outcomes set lEndianOk to true, so this path never returns 3 once the
			// 44-byte check has passed.
			if(lDataMapLength <= 65535)
			{
				lEndianOk = true;
			}
			else
			{
				// Steps back over the four bytes just consumed, so mode 2 rereads the very same
				// field instead of the next one.
				lDataIndex -= 4;
				lEndianMode = 2;
				lDataMapLength = Bytes.bytesToInt(lData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], lEndianMode) & 0xFFFFFFFFL;
				lEndianOk = true;
			}
		}
		else
		{
			// The trial decode goes into a throwaway Dungeon, so a wrong byte order never leaves
			// bad counts or maps in mDungeon.
			Dungeon lDungeon = new Dungeon();
			
			//DUNGEON
			
			int lDataIndexBeforeDungeon = lDataIndex;
			// The header gives the object counts, the map count and the text size that computeSize
			// needs. In the wrong byte order these counts come out scrambled, and the size
			// comparison below then fails.
			lDataIndex = decodeHeader(pData, lDataIndex, lDungeon, lEndianMode);
			// A positive pMapDataSize replaces the header's map data size before the size is
			// computed. decode passes the extended block's cell flag array size here, and passes 0
			// for plain files so the header value stays.
			if(pMapDataSize > 0)
				lDungeon.mMapsDataSize = pMapDataSize;
			
			// The 44 header bytes plus 16 bytes per map definition must be present before
			// decodeMapDefinitions may read them. For example, 10 maps need 204 bytes from
			// pDataIndex. A shorter buffer fails this mode without reading past the end.
			if(pData.length-pDataIndex < 44 + lDungeon.mNumberOfMaps * 16)
				lEndianOk = false;
			else
			{
				lDataIndex = decodeMapDefinitions(pData, lDataIndex, lDungeon, lEndianMode);
				// computeSize starts from lDataIndexBeforeDungeon. It also takes the format flag
				// and mDungeon's indirect-text and big-actuator answers, which are read from the
				// shared mDungeon rather than the scratch copy. On the second call from decode,
				// those answers reflect the extended block decoded in between.
				int lComputeSize = lDungeon.computeSize(pData, lDataIndexBeforeDungeon, isCsbWinFormat(), mDungeon.hasIndirectText(), mDungeon.hasBigActuators());
				// The +2 allows for the optional trailing checksum word that decode reads only
				// when bytes remain after the last map.
				lEndianOk = pData.length - pDataIndex == lComputeSize || pData.length - pDataIndex == lComputeSize + 2;
			}
			
			// Second attempt: the same steps restart at pDataIndex in mode 1. The scratch Dungeon
			// is reused, and its header fields are overwritten by the new decodeHeader call.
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
				
				// Same room check as in the first attempt, now against the map count read in mode
				// 1.
				if(pData.length-pDataIndex < 44 + lDungeon.mNumberOfMaps * 16)
					lEndianOk = false;
				else
				{
					lDataIndex = decodeMapDefinitions(pData, lDataIndex, lDungeon, lEndianMode);
					int lComputeSize = lDungeon.computeSize(pData, lDataIndexBeforeDungeon, isCsbWinFormat(), mDungeon.hasIndirectText(), mDungeon.hasBigActuators());
					// If this comparison also fails, lEndianOk stays false and the caller receives
					// 3.
					lEndianOk = pData.length - pDataIndex == lComputeSize || pData.length - pDataIndex == lComputeSize + 2;
				}
			}
		}
		
		// Mode 3 is the failure signal that decode tests for after its second call.
		return lEndianOk == false ? 3 : lEndianMode;
	}
	
	/**
	 * Reads the extended block at pDataIndex: the fixed fields of the first 512 bytes, the data
	 * type and data index maps, the DSA records, the game info text and, when flagged, the DSA
	 * level table. It returns the index past the block, or 0 for an empty buffer. The filler
	 * length is 512 minus the absolute index, so the 512-byte block is counted from the start of
	 * pData; decode always calls this with index 0.
	 */
	public int decodeExtendedFeatures(byte[] pData, int pDataIndex, Dungeon pDungeon, int pEndianMode)
	{
		if(pData.length <= 0)
			return 0;
		int lDataIndex = pDataIndex;
		
		// The sentinel takes 20 bytes as characters. The 4-byte field that follows is the one
		// extractEndianMode checks on its first call.
		pDungeon.mSentinel = Bytes.toChars(pData, lDataIndex, 20);
		lDataIndex += 20;
		
		// dataMapLength sizes both maps read after the filler: a length of N takes N bytes of
		// types and then 2N bytes of indexes. Each 32-bit field is masked with 0xFFFFFFFFL, so a
		// value with its top bit set stays positive in the long field; for example, all-ones bytes
		// give 4294967295 rather than -1.
		pDungeon.dataMapLength = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		
		// extended fields
		pDungeon.dataTypeMapChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.dataIndexMapChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.extendedFeaturesChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		// version and flags are single unsigned bytes. The has... flag queries used later in
		// decode and toXML are answered from this state.
		pDungeon.version = Bytes.byteToInt(pData[lDataIndex++]);
		pDungeon.flags = Bytes.byteToInt(pData[lDataIndex++]);
		
		// A 16-bit count of DSA records. When it is zero, neither DSA records nor the file
		// checksum are read.
		pDungeon.numDSA = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFF;
		pDungeon.editingOptions = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.gameInfoSize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		// cellFlagArraySize is passed by decode into extractEndianMode and, when positive,
		// replaces the header's map data size.
		pDungeon.cellFlagArraySize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.graphicsSignature1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.graphicsSignature2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		// The four spell-filter bytes go raw into an ESL_Common with size 1 and key 0. The XML
		// name spell_filter set on 193 is the element name toXML writes for it.
		byte lSpellfilterLocationData[] = new byte[4];
		for(int i=0; i<lSpellfilterLocationData.length; i++)
			lSpellfilterLocationData[i] = pData[lDataIndex++];
		pDungeon.spellFilterLocation = new ESL_Common(1, 0, lSpellfilterLocationData, pEndianMode);
		pDungeon.spellFilterLocation.mXmlName = "spell_filter";
		
		pDungeon.extendedFlags = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		// The overlay ordinal and its four parameters are not masked, so they stay signed ints. A
		// field with all bits set exports as -1.
		pDungeon.overlayOrdinal = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP3 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.overlayP4 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.CSBgraphicsSignature1 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		pDungeon.CSBgraphicsSignature2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		// Eight hint-key bytes, copied one by one through byteToInt and back to byte.
		pDungeon.hintKey = new byte[8];
		for(int i=0; i<pDungeon.hintKey.length; i++)
			pDungeon.hintKey[i] = (byte) Bytes.byteToInt(pData[lDataIndex++]);
		// the rest of the first 512 bytes is kept as filler
		pDungeon.fill = new byte[512-lDataIndex];
		for(int i=0; i<pDungeon.fill.length; i++)
			pDungeon.fill[i] = pData[lDataIndex++];
		
		// dataMapLength is cast to int for the array size. Later, associateItems and
		// getPositionOnTile use dataTypeMap to find where each item lies on its tile.
		pDungeon.dataTypeMap = new byte[(int) pDungeon.dataMapLength];
		for(int i=0; i<pDungeon.dataMapLength; i++)
			pDungeon.dataTypeMap[i] = pData[lDataIndex++];
		// Each index entry is a 16-bit word masked to the range 0 to 65535.
		pDungeon.dataIndexMap = new int[(int) pDungeon.dataMapLength];
		for(int i=0; i<pDungeon.dataMapLength; i++)
			pDungeon.dataIndexMap[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0x0000FFFF;
		
		if(pDungeon.numDSA != 0)
		{
			// DSA record layout: 4-byte number, 80 description characters, 2-byte state, 1-byte
			// local state, 1-byte group id, 4-byte state count, 4-byte first display state and a
			// 4-byte count of stored states. Each state adds a 4-byte number and a 4-byte action
			// count. Each action adds a 4-byte column, a 4-byte word count and that many 16-bit
			// program words. One DSA with one state holding one 3-word action takes 100+8+8+6 =
			// 122 bytes.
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
				// The states array is sized by numNonEmptySpaces, not by m_numState, so only
				// stored states are read and exported.
				pDungeon.mDSAs[i].m_pStates = new DSAState[(int) pDungeon.mDSAs[i].numNonEmptySpaces];
				for(int j=0; j<pDungeon.mDSAs[i].numNonEmptySpaces; j++)
				{
					pDungeon.mDSAs[i].m_pStates[j] = new DSAState();
					pDungeon.mDSAs[i].m_pStates[j].stateNum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
					pDungeon.mDSAs[i].m_pStates[j].m_numAction = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
					// A count of zero makes an empty array, and the inner loop reads nothing for
					// that state.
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
			// The file checksum follows the DSA list and is read only inside this branch. Without
			// DSAs, fileChecksum keeps whatever value the Dungeon already held.
			pDungeon.fileChecksum = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pEndianMode) & 0xFFFFFFFFL;
		}
		// gameInfo is read as gameInfoSize characters, and the cursor moves by the same count.
		pDungeon.gameInfo = Bytes.toChars(pData, lDataIndex, (int)pDungeon.gameInfoSize);
		lDataIndex += pDungeon.gameInfoSize;
		
		// The flag is taken from mDungeon, not from pDungeon, and the table is written into
		// mDungeon too. decode passes mDungeon as pDungeon, so both refer to the same object
		// there.
		if(mDungeon.hasLevelDSAInfoPresent())
		{
			// The table covers 64 levels of 32 entries. Entries not named in the stream stay 0.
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
	
	/**
	 * Reads the fixed 44-byte header into pDungeon and returns pDataIndex plus 44, or 0 for an
	 * empty buffer. The layout is a 2-byte seed, a 2-byte map data size, a 1-byte map count, 1
	 * unused byte, and then 19 16-bit words. These words are the text size, the start position,
	 * the first-object list size and the counts of the 16 object categories.
	 */
	public int decodeHeader(byte[] pData, int pDataIndex, Dungeon pDungeon, int pEndianMode)
	{
		if(pData.length <= 0)
			return 0;
		int lDataIndex = pDataIndex;
		// The seed feeds both random decoration generators in decode.
		pDungeon.mSeed = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mMapsDataSize = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		// A single byte, so 0 to 255 maps. It drives how many 16-byte definitions
		// decodeMapDefinitions reads.
		pDungeon.setNumberOfMaps((short) Bytes.byteToInt(pData[lDataIndex++]));
		pDungeon.mUnused1 = (short) Bytes.byteToInt(pData[lDataIndex++]);
		// The text size is counted in words. The plain layout reads 2 bytes per word and the
		// indirect layout reads 4, so 100 words take 200 or 400 bytes.
		pDungeon.mTextsDataSizeInWords = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		// The start position is packed into one word; toXML splits it with the
		// getStartingPartyPosition getters.
		pDungeon.mStartingPartyPosition = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		pDungeon.mFirstObjectsListSizeInWords = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pEndianMode);
		// The counts follow the same order in which decode reads the object categories. Each count
		// sizes both a list and its parallel next-id array.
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
	
	/**
	 * Reads pDungeon.mNumberOfMaps definitions of 16 bytes each and appends one DMMap per
	 * definition to pDungeon.mMaps without clearing the list. It returns the index past the last
	 * definition, or 0 for an empty buffer. The method is static and touches only its arguments,
	 * so extractEndianMode can run it on a scratch Dungeon.
	 */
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
			// Offsets are single unsigned bytes, 0 to 255, widened to short.
			lMap.mOffsetX = (short) Bytes.byteToInt(pData[lDataIndex++]);
			lMap.mOffsetY = (short) Bytes.byteToInt(pData[lDataIndex++]);
			// mSize, mNumberOfGraphics, mDifficulty and mDoorGraphics are packed words. They are
			// read later through DMMap getters such as getSize_Width, getLevelNumber and
			// getNumberOfGraphics_Wall.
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
		// True only when the map item, its parent map file and the resource file all exist and the
		// format string equals DUNGEON_CSBWIN. Any missing link gives false, so the dungeon is
		// then decoded and exported as the plain format.
		if(mMapItem!=null && mMapItem.mParentMapFile!=null && mMapItem.mParentMapFile.mResourceFile!=null && mMapItem.mParentMapFile.mResourceFile.getFormat().equals("DUNGEON_CSBWIN"))
			return true;
		else
			return false;
	}
	

	/** A dungeon item has no size: it is the rest of the resource. */
	@Override
	public byte[] decode(InputStream pStream) {
		return decodeSingleItem(pStream);
	}

	/**
	 * Returns true after a full decode. It returns false for an empty buffer, an I/O error while
	 * decrypting, no fitting byte order, or a compressed text count larger than the bytes left.
	 * Steps must run in file order, because each read starts where the previous one ended. Texts
	 * need the text data, scrolls need the texts, and linking needs every category already built.
	 */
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
				// The PushbackInputStream can hold 19 bytes, so the signature check can read ahead
				// and put those bytes back before the decrypting stream reads from the start.
				PushbackInputStream lDataStream = new PushbackInputStream(new ByteArrayInputStream ( pData ), 19);
				if ( CsbWinEncryptedDungeonInputStream.isCsbWinEncryptedDungeonStream(lDataStream) ) {
					// The decrypted copy has the same length as the input, and pData is swapped
					// for it. Every later step then reads plain bytes.
					byte[] lDataDecrypted = new byte[pData.length];
					CsbWinEncryptedDungeonInputStream lStream = new CsbWinEncryptedDungeonInputStream(lDataStream);
					lStream.read(lDataDecrypted, 0, pData.length);
					pData = lDataDecrypted;
				}
			} catch(IOException ioe) {
				// Decryption failure aborts the decode. mDungeon keeps only what earlier calls
				// left there.
				ioe.printStackTrace();
				return false;
			}
		}

		/* extract endian mode */
		mEndianMode = extractEndianMode(pData, lDataIndex, 1, 0L);
		// The extended block and the 32-bit indirect text words are always read in the mode found
		// here. The header and objects use the mode from the second pass, which may differ.
		mEndianMode_efb = mEndianMode;		// default endian mode for 'IndirectText'

		/* decode extended feature header if present */
		long lMapDataSize = 0L;
		if (lIsCsbWinFormat) {
			System.out.println("INFO: decoding extended features...");
			lDataIndex = decodeExtendedFeatures(	pData, lDataIndex,
													mDungeon,
													mEndianMode);
			// A positive cell flag array size becomes the map data size for the second pass;
			// otherwise 0 leaves the header's own value.
			lMapDataSize = mDungeon.cellFlagArraySize > 0 ? mDungeon.cellFlagArraySize : 0L;
		}

		/* extract endian mode */
		mEndianMode = extractEndianMode(pData, lDataIndex, 0, lMapDataSize);
		if ( mEndianMode == 3 ) {
			System.err.println("ERROR: no dungeon sck can read: its size fits neither byte order.");
			return false;
		}

		/* debug */
		int lEndianMode_dungeon = mEndianMode;

		/* decode header */
		System.out.println("INFO: decoding header...");
		lDataIndex = decodeHeader(	pData, lDataIndex,
									mDungeon,
									mEndianMode);
		// The override keeps the size check in extractEndianMode and the exported maps_data_size
		// consistent: both use the cell flag array size when it is positive.
		mDungeon.mMapsDataSize = mDungeon.cellFlagArraySize > 0 ? mDungeon.cellFlagArraySize : mDungeon.mMapsDataSize;	// override map data size with the cell flag array size

		/* decode maps definitions */
		System.out.println("INFO: decoding maps definitions...");
		// Map definitions must be read before the skip below, because the widths that size the
		// skip come from them.
		lDataIndex = decodeMapDefinitions(	pData, lDataIndex,
											mDungeon,
											mEndianMode);

		/* skip the column index words (one per map column) */
		int lTotalWidth = 0;
		// One 16-bit column index word is stored per map column and skipped here. For example,
		// maps 32 and 20 columns wide give 52 words, so 104 bytes are skipped.
		for (int i=0; i<mDungeon.mNumberOfMaps; i++) {
			DMMap lMap = (DMMap)(mDungeon.mMaps.get(i));
			lTotalWidth += lMap.getSize_Width();
		}
		lTotalWidth *= 2;
		lDataIndex += lTotalWidth;

		/* decode 1st object tile list */
		System.out.println("INFO: decoding 1st object on tiles...");
		// Each tile flagged as holding objects takes one id from this list, in the order of the
		// first-object pass near the end of decode.
		mDungeon.mFirstObjectIDsOnTiles = new int[mDungeon.mFirstObjectsListSizeInWords];
		for (int i=0; i<mDungeon.mFirstObjectsListSizeInWords; i++)
			mDungeon.mFirstObjectIDsOnTiles[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
		// The +300 is applied after the array is allocated. The array still holds the stored count
		// and bounds the lookups, while the exported objects_list_size shows the raised value.
		if ( lIsCsbWinFormat )
			mDungeon.mFirstObjectsListSizeInWords += 300;

		if (mDungeon.hasIndirectText()) {
		}

		/* decode text data list (can be encoded raw or huffman compressed) */
		System.out.println("INFO: decoding text data...");
		// With indirect text, each text data word takes 4 bytes and is read in the extended
		// block's byte order. Otherwise each word takes 2 bytes in the main mode. Both layouts
		// give TextData an int array of mTextsDataSizeInWords entries.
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
		// Compressed text follows only for extended-format files with indirect text. It is a
		// 32-bit count of words, followed by that many 16-bit words.
		if ( lIsCsbWinFormat
				&& mDungeon.hasIndirectText() ) {
			System.out.println("INFO: decoding compressed text...");
			long lSizeOfCompressedText = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], pData[lDataIndex++], mEndianMode_efb) & 0xFFFFFFFFL;
			// Each word needs 2 bytes, so with 1000 bytes left the count may be at most 500. A
			// larger count stops the decode before allocating or reading past the end.
			if ( lSizeOfCompressedText > (long)(pData.length - lDataIndex) / 2 ) {
				System.err.println("ERROR: DataDungeon: decode: compressed text size '" + lSizeOfCompressedText + "' exceeds the remaining dungeon data.");
				return false;
			}
			int[] lCompressedText = new int[(int) lSizeOfCompressedText];
			for (int i=0; i<lCompressedText.length; i++) {
				lCompressedText[i] = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
				int lTemp = 0;
			}
			// TextData keeps the compressed words beside the indirect indexes. In toXML, the
			// presence of this array is the test for writing indirect_index elements.
			mDungeon.mTextData.setCompressedText(lCompressedText);
		}

		/* extract doors */
		System.out.println("INFO: decoding doors...");
		// Every category except the two 1-word unused lists begins each record with a 2-byte
		// next-item id. The id goes into a parallel array and is resolved in associateItems once
		// all categories exist, because it may point into a category not decoded yet. A door
		// record is that id plus one data word, 4 bytes in all.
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
		// A teleporter record is 6 bytes: the next id and two data words.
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
		// Texts are built on mTextData, which is why the text data must be decoded before this
		// loop. A text record is 4 bytes.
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
		// An actuator record is 8 bytes: the next id and three data words. A fourth word makes it
		// 10 bytes when the file has big actuators.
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
				// This extra word must be consumed here; without it, every later record and map
				// would be read 2 bytes off.
				int lWord4 = Bytes.bytesToInt(pData[lDataIndex++],pData[lDataIndex++],mEndianMode);
				lActuator.setData4(lWord4);
			}
			lList.add(lActuator);
			((DMItem)lList.get(lList.size()-1)).mPositionInCategory = lList.size()-1;
		}

		/* decode creatures */
		System.out.println("INFO: decoding creatures...");
		// A creature record is 16 bytes: the next id, one word, two single bytes and five words.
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
		// Weapons, clothes, potions, miscellaneous items and clouds all use 4-byte records: the
		// next id and one data word.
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
			// Scrolls receive mTexts, so the texts list must already be built when this loop runs.
			Scroll lScroll = new Scroll(lWord1, mDungeon.mTexts);
			// Extended-format scrolls carry a second word, 6 bytes in all, and a reference to
			// mDungeon. Plain scrolls are 4 bytes.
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
		// A container record is 8 bytes. It holds two link ids: the next item on the same tile or
		// list, and the first item inside the container. The second id is resolved after the
		// regular linking.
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
		// An unused1 record is 256 bytes: the next id, one word and 252 content bytes. The content
		// is parsed as extended pool entries at the end of decode.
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
		// Unused2 and unused3 records hold a single word with no next id. They get no parallel
		// array and are never linked.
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
		// A missile record is 8 bytes: the next id, one word, two single bytes and one word.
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
			// Each map's tile bytes come next, one byte per tile. For example, an 8 by 12 map
			// takes 96 bytes before its graphic lists.
			int lMapHeight = lMap.getSize_Height();
			int lMapWidth = lMap.getSize_Width();
			short[] lTiles = new short[lMapHeight * lMapWidth];
			for (int j=0; j<(lMapHeight * lMapWidth); j++) {
				short lByte = (short)Bytes.byteToInt(pData[lDataIndex++]);
				lTiles[j] = lByte;
			}
			// tiles are stored column by column; keep them in y, x order
			lMap.mTiles = new short[lMapHeight][lMapWidth];
			// The file stores tiles column by column, so the row index advances first. With height
			// 3, byte 4 lands at row 1, column 1, which is mTiles[1][1].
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
			// The loops run from -1 to the size inclusive. This adds a one-tile ring around the
			// map, so walls facing outward from the edge can still get decorations.
			for (int y=-1; y<(lMapHeight+1); y++) {
				for (int x=-1; x<(lMapWidth+1); x++) {
					/* extract raw tile datas */
					boolean lCheckNorthSide = true;
					boolean lCheckEastSide = true;
					boolean lCheckSouthSide = true;
					boolean lCheckWestSide = true;
					boolean lIsFalseWall = false;
					// Tiles inside the map keep a key offset of 0.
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
						// Side codes passed to Dungeon are north 2, east 3, south 0 and west 1.
						// toXML writes positions as north 0, east 1, south 2 and west 3, so the
						// two numberings must not be mixed.
						lCheckEastSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 3, lTileType);
						lCheckSouthSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 0, lTileType);
						lCheckWestSide &= Dungeon.isTileAllowsToSeeWallDecoration(lTile, 1, lTileType);
						// A side counts only when the neighbour on that side exists and is
						// walkable. Sides facing off the map are rejected here, because the border
						// ring below handles them.
						if (lCheckNorthSide)
							lCheckNorthSide = y - 1 < 0							? false : Dungeon.isTileWalkable(lMap.mTiles[y - 1][		x		]);
						if (lCheckEastSide)
							lCheckEastSide = (x + 1 >= lMap.mTiles[y].length)	? false : Dungeon.isTileWalkable(lMap.mTiles[	 y		][ x + 1	]);
						if (lCheckSouthSide)
							lCheckSouthSide = (y + 1 >= lMap.mTiles.length)		? false : Dungeon.isTileWalkable(lMap.mTiles[ y + 1		][	 x		]);
						if (lCheckWestSide)
							lCheckWestSide = x - 1 < 0							? false : Dungeon.isTileWalkable(lMap.mTiles[	 y		][ x - 1	]);
						// Type 6 tiles with the imaginary flag set are passed to the generator as
						// false walls, which can change the decoration picked.
						if (DMMap.getTile_Type(lTile) == 6) {
							if (DMMap.getTileTrickWall_IsImaginary(lTile) != 0)
									lIsFalseWall = true;
						}
					} else {
						/* tiles outside the map only check the side facing the map */
						lTileBorderKey = 2048;		// separate the keys of border tiles from the map tiles
						// A border tile checks only the side that faces into the map, against the
						// walkability of the tile next to it. Corners such as (-1,-1) face no
						// in-map tile and get no decoration.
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
					// Keys use a fixed row stride of 32 whatever the width. For example, border
					// tile (x=-1, y=3) gets 3*32-1+2048 = 2143, and toXML rebuilds the same string
					// to find it.
					String lTileKey = String.valueOf((y * 32 + x) + lTileBorderKey);
					// An id of 0 means no decoration and is not stored. A missing key therefore
					// means an empty wall side, and toXML relies on that.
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
			// Floor decorations are computed only for in-map tiles. There is no border ring, and
			// keys carry no offset.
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
			// After its tiles, each map stores four byte lists: creature graphics, wall
			// decorations, floor decorations and door decorations. Their lengths come from the
			// counts packed in the map definition, and the next map's tiles start right after the
			// last list.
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
			// The trailing word is read only when at least one byte remains. This is the same
			// optional 2 bytes that extractEndianMode allows for, and a zero checksum is not
			// exported.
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
			// 65534 and 65535 both mark the end of a chain, so containers holding one of them stay
			// empty.
			int lNextContainerItemId = lInsideContainersNextID[i];
			if ( lNextContainerItemId != 65534
					&& lNextContainerItemId != 65535) {
				Container lContainer = (Container)mDungeon.mContainers.get(i);
				// Resolves only a still-unset pointer, so a link already in place is left alone.
				if (lContainer.mNextContainerItem == null) {
					lContainer.mNextContainerItem = Dungeon.getItemFromId(lNextContainerItemId, mDungeon);
					// The on-tile position is computed from the raw id and dataTypeMap, and
					// toXML_ItemsOnTile writes it as the position attribute of the first inner
					// item.
					lContainer.mNextContainerItemPosition = DMItem.getPositionOnTile(lNextContainerItemId, mDungeon.dataTypeMap);
				}
			}
		}
		for (int i=0; i<mDungeon.mCreatures.size(); i++) {
			Creature lCreature = (Creature)mDungeon.mCreatures.get(i);
			// Creatures read their first possession from their own mNextPossession field, taken
			// from the record words, rather than from a parallel array.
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
		// This pass needs every category list built, because getItemFromId looks into them. The
		// counter runs across all maps, so the first-object list is shared by the whole dungeon in
		// map order.
		for (int i=0; i<mDungeon.mNumberOfMaps; i++) {
			DMMap lMap = (DMMap)(mDungeon.mMaps.get(i));
			// Columns form the outer loop, the same order as the stored tile bytes. The n-th tile
			// flagged with objects, counted column by column, takes the n-th id in the list.
			for (int x=0; x<lMap.getSize_Width(); x++) {
				for (int y=0; y<lMap.getSize_Height(); y++) {
					short lTile = lMap.mTiles[y][x];
					if (DMMap.getTile_HasObjects(lTile) != 0) {
						// When the list runs short, the fallback 65535 makes the tile keep no
						// first item. An error is printed and the decode goes on.
						int lId = 65535;
						if (lFirstObjectCounter < mDungeon.mFirstObjectIDsOnTiles.length)
							lId = mDungeon.mFirstObjectIDsOnTiles[lFirstObjectCounter];
						else
							System.err.println("ERROR: DataDungeon: decode: impossible to find the specified dungeon item '" + lFirstObjectCounter + "' from the mFirstObjectIDsOnTiles list. Trying to continue anyway.");
						// The counter advances even past the end of the list, so every later tile
						// with objects also falls back to 65535.
						++lFirstObjectCounter;

						// get the item using its id
						if (lId != 65534 && lId != 65535) {
							DMItem lItem = Dungeon.getItemFromId(lId, mDungeon);
							int lItemPosition = DMItem.getPositionOnTile(lId, mDungeon.dataTypeMap);

							// Same key formula as the decorations, so toXML finds items and
							// decorations of a tile with one key.
							String lTileKey = String.valueOf((y * 32+x));
							if (lItem != null) {
								if (lMap.mFirstItemOnTiles == null)
									lMap.mFirstItemOnTiles = new HashMap();
								lMap.mFirstItemOnTiles.put(lTileKey, lItem);

								if (lMap.mFirstItemPositionOnTiles == null)
									lMap.mFirstItemPositionOnTiles = new HashMap();
								// Both maps are filled together, so toXML can expect a position
								// whenever it finds a first item under a key.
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
				// The first 4 bytes of each unused1 content are skipped. After that, each sub-item
				// is a 4-byte key followed by (mSize-1)*4 data bytes. With mSize 3, for example,
				// each sub-item takes 4+8 = 12 bytes, so 248 bytes hold 20 of them with 8 bytes
				// left over for a last key.
				lItemIndex += 4;													// skip the leading 4 bytes
				while (lItemIndex<lUnusedItem1.mData1.length) {
					lSubItemKey = Bytes.bytesToInt(lUnusedItem1.mData1[lItemIndex++], lUnusedItem1.mData1[lItemIndex++], lUnusedItem1.mData1[lItemIndex++], lUnusedItem1.mData1[lItemIndex++], mEndianMode);
					// With mSize 0 or less, only keys are read and nothing is stored, so the loop
					// just walks the bytes 4 at a time.
					if (lUnusedItem1.mSize > 0) {
						// Near the end of the content the copy stops early, and any unread
						// trailing bytes of lSubItemData stay 0.
						byte[] lSubItemData = new byte[(lUnusedItem1.mSize-1)*4];
						for (int j=0; j<((lUnusedItem1.mSize-1)*4); j++)
							if (lItemIndex < lUnusedItem1.mData1.length)
								lSubItemData[j] = lUnusedItem1.mData1[lItemIndex++];

						// Entries are sorted by master class. Class 1 gives message parameters, 2
						// extended cell flags, 3 filters chosen by the ESL slave class, 4 skins, 5
						// database entries chosen by the plain slave class, and 10 global text.
						// Every other combination falls to the generic list at the end.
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
							// ESL slave classes 0 to 13 each map to their own filter type and
							// list.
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
							// Class 3 with ESL slave classes 14 to 20 is stored as ESL_Common in
							// mExUnknownFilter. It is still exported with level, x and y
							// attributes.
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
							// Class 5 uses getSlaveClass, not getESLSlaveClass, to pick among
							// slave classes 0 to 8. A class 5 entry with any other slave class
							// goes to mExUnknown.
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
							// Anything unmatched is kept as a raw ExpoolItem with its size and
							// key. toXML writes these as item_unknown elements of unsigned 32-bit
							// values, so no entry is lost from the export.
							ExpoolItem lExpoolItem = new ExpoolItem((lUnusedItem1.mSize-1), lSubItemKey, lSubItemData, mEndianMode);
							if (mDungeon.mExUnknown == null)
								mDungeon.mExUnknown = new ArrayList();
							mDungeon.mExUnknown.add(lExpoolItem);
						}

						/* EDT_Statistics: not decoded yet */
						if (Expool.getMasterClass(lSubItemKey) == 6) {
							// Classes 6 to 9 already went to mExUnknown through the final else.
							// These checks only add console warnings, and a class 6 entry with
							// slave class 0 prints two of them.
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

		// True here means the whole buffer was walked. The checksum read above is not compared
		// against anything before returning.
		return true;
	}

	/**
	 * Turns the parallel next-id array of one category into mNextItem links, building a singly
	 * linked list per tile or per container. pItemsNextID must hold one entry per item in pItems,
	 * in the same order. 65534 and 65535 mark the end of a chain, and an id that resolves to no
	 * item is reported and skipped.
	 */
	public void associateItems(ArrayList pItems, int[] pItemsNextID, Dungeon pDungeon) {
		for (int i=0; i<pItems.size(); i++) {
			int lNextItemId = pItemsNextID[i];
			if ( lNextItemId != 65534
					&& lNextItemId != 65535) {
				DMItem lItem = (DMItem)pItems.get(i);

				// Only unset links are filled, so an item linked by an earlier call keeps its
				// link.
				if (lItem.mNextItem == null) {
					lItem.mNextItem = Dungeon.getItemFromId(lNextItemId, pDungeon);
					// The position of the next item is stored on the current item.
					// toXML_ItemsOnTile reads it after writing the current item, to label the item
					// that follows.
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
		// Export always produces exactly one file, the XML path from getExportFileXML, and ignores
		// the boolean from toXML.
		toXML(getExportFileXML(pOutputPath), pOutputPath);
	}

	public File getExportFileXML(String pOutputPath) {
		// The export name comes from DataRAW for pOutputPath. Adding .xml here and passing the
		// result through fixFilePath gives the same File that getExportFileList reports.
		String lName = getExportFileName(pOutputPath);
		File lFile = new File(lName + ".xml");
		lFile = fixFilePath(lFile);
		return lFile;
	}

	@Override
	public File[] getExportFileList(String pOutputPath) {
		// A single entry, matching the one file that export writes.
		File[] lResult = {getExportFileXML(pOutputPath)};
		return lResult;
	}

   /**
    * Writes mDungeon as XML in ISO-8859-1 with CRLF line ends. The order is header attributes, the
    * extended block for extended-format files, text data, objects, the extended pool or an empty
    * unuseditems1, empty unuseditems2 and unuseditems3, missiles, clouds, maps and a non-zero
    * checksum. Returns true after closing the file and false on any IOException.
    */
   public boolean toXML(File pOutputFile, String pOutputPath) {
      System.out.println("INFO: dumping xml...");

      boolean lIsCsbWinFormat = isCsbWinFormat();

      try {
         FileWriter out;

         Document lExternalStrings = null;

         String lEntry;
         DMItem lItem;
         int lItemPosition;

         // External strings come from the resource file when the map item chain is complete.
         // Otherwise null is passed to every getDMTypeStr call.
         if ((mMapItem != null) && (mMapItem.mParentMapFile != null) && (mMapItem.mParentMapFile.mResourceFile != null))
            lExternalStrings = mMapItem.mParentMapFile.mResourceFile.getExternalStrings();

         // header
         System.out.println("INFO: dumping header...");

         // FileWriter replaces the content of an existing file, so a file already present at
         // pOutputFile does not stop the export.
         pOutputFile.createNewFile();
         out = new FileWriter(pOutputFile, StandardCharsets.ISO_8859_1);

         // Header attributes come straight from decodeHeader's fields, except objects_list_size.
         // For extended-format files that value includes the 300 that decode adds.
         out.write(
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n" +
            "  <!-- seed = random seed used to display random decorations on walls and floors -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "  <!--   known values: -->\r\n" +
            "  <!--     dungeon master:            99 -->\r\n" +
            "  <!--     chaos strikes back prison:  8 -->\r\n" +
            "  <!--     chaos strikes back:        13 -->\r\n" +
            "  <!--     dungeon master 2:           0 -->\r\n" +
            "  <!-- maps_data_size = size in bytes of all maps data -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "  <!-- number_of_maps = number of maps -->\r\n" +
            "  <!--   1 byte with possible decimal values: 0 to 255 -->\r\n" +
            "  <!--   for dungeon master and chaos strikes back, there is 1 map per level: number of maps = number of levels -->\r\n" +
            "  <!--   for dungeon master 2, there are x maps per level: the number of maps is greater than the number of levels -->\r\n" +
            "  <!-- unused1 = unused (padding with number of maps, empty) -->\r\n" +
            "  <!--   1 byte with possible decimal values: 0 to 255 -->\r\n" +
            "  <!-- texts_data_size = size in words of all texts data -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "  <!--   value expressed in words (value in bytes = value * 2) -->\r\n" +
            "  <!-- start_x = starting party position: X coordinate (always on map 0) -->\r\n" +
            "  <!--   5 bits with possible decimal values: 0 to 31 -->\r\n" +
            "  <!-- start_y = starting party position: Y coordinate (always on map 0) -->\r\n" +
            "  <!--   5 bits with possible decimal values: 0 to 31 -->\r\n" +
            "  <!-- start_facing = starting party position: facing -->\r\n" +
            "  <!--   2 bits with possible decimal values: 0 to 3 -->\r\n" +
            "  <!--   value expressed as a string: 0 = North, 1 = East, 2 = South, 3 = West -->\r\n" +
            "  <!-- start_unused = starting party position: unused bits 12 to 15 -->\r\n" +
            "  <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "  <!-- objects_list_size = size in words of the list of object IDs of first objects on tiles -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "  <!--   value expressed in words (value in bytes = value * 2) -->\r\n" +
            "  <!-- number_of_doors = number of doors -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_teleporters = number of teleporters -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_texts = number of texts -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_actuators = number of actuators -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_creatures = number of creatures -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_weapons = number of weapons -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_clothes = number of clothes -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_scrolls = number of scrolls -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_potions = number of potions -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_containers = number of containers -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_miscellaneous = number of miscellaneous items -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_unused1 = number of 'unused1' -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_unused2 = number of 'unused2' -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_unused3 = number of 'unused3' -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_missiles = number of missiles -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "  <!-- number_of_clouds = number of clouds -->\r\n" +
            "  <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "<dungeon seed=\""                      + mDungeon.mSeed                                 + "\"\r\n" +
            "         maps_data_size=\""            + mDungeon.mMapsDataSize                         + "\"\r\n" +
            "         number_of_maps=\""            + mDungeon.mNumberOfMaps                         + "\"\r\n" +
            "         unused1=\""                   + mDungeon.mUnused1                              + "\"\r\n" +
            "         texts_data_size=\""           + mDungeon.mTextsDataSizeInWords                 + "\"\r\n" +
            "         start_x=\""                   + mDungeon.getStartingPartyPosition_X()          + "\"\r\n" +
            "         start_y=\""                   + mDungeon.getStartingPartyPosition_Y()          + "\"\r\n" +
            "         start_facing=\""              + mDungeon.getStartingPartyPosition_FacingStr () + "\"\r\n" +
            "         start_unused=\""              + mDungeon.getStartingPartyPosition_Bits_12_15() + "\"\r\n" +
            "         objects_list_size=\""         + mDungeon.mFirstObjectsListSizeInWords          + "\"\r\n" +
            "         number_of_doors=\""           + mDungeon.mNumberOfDoors                        + "\"\r\n" +
            "         number_of_teleporters=\""     + mDungeon.mNumberOfTeleporters                  + "\"\r\n" +
            "         number_of_texts=\""           + mDungeon.mNumberOfTexts                        + "\"\r\n" +
            "         number_of_actuators=\""       + mDungeon.mNumberOfActuators                    + "\"\r\n" +
            "         number_of_creatures=\""       + mDungeon.mNumberOfCreatures                    + "\"\r\n" +
            "         number_of_weapons=\""         + mDungeon.mNumberOfWeapons                      + "\"\r\n" +
            "         number_of_clothes=\""         + mDungeon.mNumberOfClothes                      + "\"\r\n" +
            "         number_of_scrolls=\""         + mDungeon.mNumberOfScrolls                      + "\"\r\n" +
            "         number_of_potions=\""         + mDungeon.mNumberOfPotions                      + "\"\r\n" +
            "         number_of_containers=\""      + mDungeon.mNumberOfContainers                   + "\"\r\n" +
            "         number_of_miscellaneous=\""   + mDungeon.mNumberOfMiscellaneous                + "\"\r\n" +
            "         number_of_unused1=\""         + mDungeon.mNumberOfUnusedItem1                  + "\"\r\n" +
            "         number_of_unused2=\""         + mDungeon.mNumberOfUnusedItem2                  + "\"\r\n" +
            "         number_of_unused3=\""         + mDungeon.mNumberOfUnusedItem3                  + "\"\r\n" +
            "         number_of_missiles=\""        + mDungeon.mNumberOfMissiles                     + "\"\r\n" +
            "         number_of_clouds=\""          + mDungeon.mNumberOfClouds                       + "\">\r\n\r\n"
         );

         // extended features
         if (lIsCsbWinFormat) {
            System.out.println("INFO: dumping extended features...");

            out.write(
               "  <extended_features>\r\n" +
               "    <sentinel>"                       + mDungeon.mSentinel.substring(0, mDungeon.mSentinel.length() - 1)                                                                                 + "</sentinel>\r\n" +
               "    <data_map_length>"                + mDungeon.dataMapLength                                                                                                                           + "</data_map_length>\r\n" +
               "    <data_type_map_checksum>"         + mDungeon.dataTypeMapChecksum                                                                                                                     + "</data_type_map_checksum>\r\n" +
               "    <data_index_map_checksum>"        + mDungeon.dataIndexMapChecksum                                                                                                                    + "</data_index_map_checksum>\r\n" +
               "    <extended_features_checksum>"     + mDungeon.extendedFeaturesChecksum                                                                                                                + "</extended_features_checksum>\r\n" +
               "    <version>"                        + mDungeon.version                                                                                                                                 + "</version>\r\n" +
               "    <flags value=\""                  + mDungeon.flags                                                                                                                                   + "\">\r\n" +
               "      <level_dsa_info_present>"       + (mDungeon.hasLevelDSAInfoPresent( ) ? "yes" : "no")                                                                                              + "</level_dsa_info_present>\r\n" +
               "      <editing_options_present>"      + (mDungeon.hasEditingOptionsPresent( )  ? "yes" : "no")                                                                                           + "</editing_options_present>\r\n" +
               "      <simple_encryption>"            + (mDungeon.hasSimpleEncryption( ) ? "yes" : "no")                                                                                                 + "</simple_encryption>\r\n" +
               "      <indirect_text>"                + (mDungeon.hasIndirectText( ) ? "yes" : "no")                                                                                                     + "</indirect_text>\r\n" +
               "      <auto_record>"                  + (mDungeon.hasAutoRecord( ) ? "yes" : "no")                                                                                                       + "</auto_record>\r\n" +
               "      <expanded_portraits>"           + (mDungeon.hasExpandedPortraits( ) ? "yes" : "no")                                                                                                + "</expanded_portraits>\r\n" +
               "      <dm_rules>"                     + (mDungeon.hasDMRules( ) ? "yes" : "no")                                                                                                          + "</dm_rules>\r\n" +
               "      <big_actuators>"                + (mDungeon.hasBigActuators( ) ? "yes" : "no")                                                                                                     + "</big_actuators>\r\n" +
               "    </flags>\r\n" +
               "    <num_dsa>"                        + mDungeon.numDSA                                                                                                                                  + "</num_dsa>\r\n" +
               "    <editing_options value=\""        + mDungeon.editingOptions                                                                                                                          + "\">\r\n" +
               "      <allow_illegal_stairs>"         + (mDungeon.hasAllowIllegalStairs( ) ? "yes" : "no")                                                                                               + "</allow_illegal_stairs>\r\n" +
               "      <allow_illegal_pits>"           + (mDungeon.hasAllowIllegalPits( ) ? "yes" : "no")                                                                                                 + "</allow_illegal_pits>\r\n" +
               "      <allow_enhanced_and_or>"        + (mDungeon.hasAllowEnhancedAndOr( ) ? "yes" : "no")                                                                                               + "</allow_enhanced_and_or>\r\n" +
               "      <allow_unimportant_objects>"    + (mDungeon.hasAllowUnimportantObjects( ) ? "yes" : "no")                                                                                          + "</allow_unimportant_objects>\r\n" +
               "      <allow_orphaned_objects>"       + (mDungeon.hasAllowOrphanedObjects( ) ? "yes" : "no")                                                                                             + "</allow_orphaned_objects>\r\n" +
               "      <allow_cloned_objects>"         + (mDungeon.hasAllowClonedObjects( ) ? "yes" : "no")                                                                                               + "</allow_cloned_objects>\r\n" +
               "      <allow_objects_on_stairs>"      + (mDungeon.hasAllowObjectsOnStairs( ) ? "yes" : "no")                                                                                             + "</allow_objects_on_stairs>\r\n" +
               "      <allow_pew_ra_kath>"            + (mDungeon.hasAllowPewRaKath( ) ? "yes" : "no")                                                                                                   + "</allow_pew_ra_kath>\r\n" +
               "      <use_dm_object_names>"          + (mDungeon.hasUseDMObjectNames( ) ? "yes" : "no")                                                                                                 + "</use_dm_object_names>\r\n" +
               "      <allow_random_skin_decoration>" + (mDungeon.hasAllowRanSkinDec( ) ? "yes" : "no")                                                                                                  + "</allow_random_skin_decoration>\r\n" +
               "    </editing_options>\r\n" +
               "    <game_info_size>"                 + mDungeon.gameInfoSize                                                                                                                            + "</game_info_size>\r\n" +
               "    <cell_flag_array_size>"           + mDungeon.cellFlagArraySize                                                                                                                       + "</cell_flag_array_size>\r\n" +
               "    <graphics_signature1>"            + mDungeon.graphicsSignature1                                                                                                                      + "</graphics_signature1>\r\n" +
               "    <graphics_signature2>"            + mDungeon.graphicsSignature2                                                                                                                      + "</graphics_signature2>\r\n"
            );

            // The spell filter element uses the XML name set in decodeExtendedFeatures.
            if (mDungeon.spellFilterLocation != null) {
               ESL_Common lExItem = mDungeon.spellFilterLocation;

               out.write(
                  "    <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                     " x=\"" + lExItem.mX + "\"" +
                                                     " y=\"" + lExItem.mY + "\"" + "/>\r\n"
               );
            }

            out.write(
               "    <extended_flags value=\""       + mDungeon.extendedFlags                                                                                                                           + "\">\r\n" +
               "      <overlay_active>"             + (mDungeon.hasOverlayActive( ) ? "yes" : "no")                                                                                                    + "</overlay_active>\r\n" +
               "      <invisible_monsters>"         + (mDungeon.hasInvisibleMonsters( ) ? "yes" : "no")                                                                                                + "</invisible_monsters>\r\n" +
               "      <draw_as_size_4_monsters>"    + (mDungeon.hasDrawAsSize4Monsters( ) ? "yes" : "no")                                                                                              + "</draw_as_size_4_monsters>\r\n" +
               "      <dm_rules_option>"            + (mDungeon.hasDMRulesOption( ) ? "yes" : "no")                                                                                                    + "</dm_rules_option>\r\n" +
               "      <extended_wall_decorations>"  + (mDungeon.hasExtendedWallDecorations( ) ? "yes" : "no")                                                                                          + "</extended_wall_decorations>\r\n" +
               "    </extended_flags>\r\n" +
               "    <overlay_ordinal>"              + mDungeon.overlayOrdinal                                                                                                                          + "</overlay_ordinal>\r\n" +
               "    <overlay_p1>"                   + mDungeon.overlayP1                                                                                                                               + "</overlay_p1>\r\n" +
               "    <overlay_p2>"                   + mDungeon.overlayP2                                                                                                                               + "</overlay_p2>\r\n" +
               "    <overlay_p3>"                   + mDungeon.overlayP3                                                                                                                               + "</overlay_p3>\r\n" +
               "    <overlay_p4>"                   + mDungeon.overlayP4                                                                                                                               + "</overlay_p4>\r\n" +
               "    <csb_graphics_signature1>"      + mDungeon.CSBgraphicsSignature1                                                                                                                   + "</csb_graphics_signature1>\r\n" +
               "    <csb_graphics_signature2>"      + mDungeon.CSBgraphicsSignature2                                                                                                                   + "</csb_graphics_signature2>\r\n" +
               "    <hint_keys>\r\n"
            );

            // Eight hint_key elements follow, one per stored byte.
            for (int i = 0; i < mDungeon.hintKey.length; i++)
               out.write("      <hint_key index=\"" + i + "\">" + mDungeon.hintKey[i] + "</hint_key>\r\n");

            // The filler bytes go through Bytes.toString, and one data element per data map entry
            // follows.
            out.write(
               "    </hint_keys>\r\n" +
               "    <fill>\r\n"                  + Bytes.toString(mDungeon.fill)                                                                                                                      + "    </fill>\r\n" +
               "    <data_map>\r\n"
            );

            for (int i = 0; i < mDungeon.dataMapLength; i++)
               out.write("    <data nbr=\"" + i + "\" index=\"" + mDungeon.getDataIndex_DB(i) + "\" type=\"" + mDungeon.getDataType_DB(i) + "\" type_str=\"" + mDungeon.getDataTypeStr_DB(i) + "\" position=\"" + mDungeon.getDataPosition_DB(i) + "\"/>\r\n");

            out.write("    </data_map>\r\n");

            // dsa
            System.out.println("INFO: dumping dsa...");

            out.write("    <dsas>\r\n");

            // The nesting mirrors decodeExtendedFeatures: DSAs, then stored states
            // (numNonEmptySpaces), then actions, then program words.
            for (int i = 0; i < mDungeon.numDSA; i++) {
               out.write(
                  "      <dsa index=\"" + i + "\">\r\n" +
                  "        <dsa_num>" + mDungeon.mDSAs[i].dsaNum + "</dsa_num>\r\n" +
                  "        <m_description>"+ mDungeon.mDSAs[i].m_description + "</m_description>\r\n" +
                  "        <m_state>" + mDungeon.mDSAs[i].m_state + "</m_state>\r\n" +
                  "        <m_localState>" + mDungeon.mDSAs[i].m_localState + "</m_localState>\r\n" +
                  "        <m_groupId>" + mDungeon.mDSAs[i].m_groupId + "</m_groupId>\r\n" +
                  "        <m_numState>" + mDungeon.mDSAs[i].m_numState + "</m_numState>\r\n" +
                  "        <m_firstDisplayState>" + mDungeon.mDSAs[i].m_firstDisplayState + "</m_firstDisplayState>\r\n" +
                  "        <numNonEmptySpaces>" + mDungeon.mDSAs[i].numNonEmptySpaces + "</numNonEmptySpaces>\r\n" +
                  "        <dsa_states>\r\n"
               );

               for (int j = 0; j < mDungeon.mDSAs[i].numNonEmptySpaces; j++) {
                  out.write(
                     "          <dsa_state index=\"" + j + "\">\r\n" +
                     "            <state_num>" + mDungeon.mDSAs[i].m_pStates[j].stateNum + "</state_num>\r\n" +
                     "            <m_numAction>" + mDungeon.mDSAs[i].m_pStates[j].m_numAction + "</m_numAction>\r\n" +
                     "            <dsa_actions>\r\n"
                  );

                  for (int k = 0; k < mDungeon.mDSAs[i].m_pStates[j].m_numAction; k++) {
                     out.write(
                        "              <dsa_action index=\"" + k + "\">\r\n" +
                        "                <m_column>" + mDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_column + "</m_column>\r\n" +
                        "                <m_numPgmWords>" + mDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_numPgmWords + "</m_numPgmWords>\r\n" +
                        "                <m_program>"
                     );

                     for (int l = 0; l < mDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_program.length; l++)
                        out.write(String.valueOf(mDungeon.mDSAs[i].m_pStates[j].m_pActions[k].m_program[l]));

                     out.write(
                        "</m_program>\r\n" +
                        "              </dsa_action>\r\n"
                     );
                  }

                  out.write(
                     "            </dsa_actions>\r\n" +
                     "          </dsa_state>\r\n"
                  );
               }

               out.write(
                  "        </dsa_states>\r\n" +
                  "      </dsa>\r\n"
               );
            }

            out.write(
               "    </dsas>\r\n" +
               "    <file_checksum>"   + mDungeon.fileChecksum                                                                               + "</file_checksum>\r\n" +
               "    <game_info>"       + mDungeon.gameInfo                                                                                   + "</game_info>\r\n" +
               "    <dsa_level_indexes>\r\n"
            );

            // The level table is written in full: 64 levels of 32 entries, so 2048 dsa_index
            // elements whatever the stream contained.
            for (int level = 0; level < mDungeon.DSALevelIndex.length; level++) {
               out.write("      <level index=\"" + level + "\">\r\n");

               for (int index = 0; index < mDungeon.DSALevelIndex[level].length; index++)
                  out.write("        <dsa_index index=\"" + index + "\">" + mDungeon.DSALevelIndex[level][index] + "</dsa_index>\r\n");

               out.write("      </level>\r\n");
            }

            out.write("    </dsa_level_indexes>\r\n  </extended_features>\r\n\r\n");
         }

         // text data
         System.out.println("INFO: dumping text data...");

         out.write(
            "  <textdata>\r\n" +
            "    <!-- Allowed regular characters are: -->\r\n" +
            "    <!--   'A' to 'Z', '.', ' ' , <carriage return>, -->\r\n" +
            "    <!-- Allowed special characters are: -->\r\n" +
            "    <!--   'AND', 'THE', 'YOU', '!', '0' to '7' -->\r\n" +
            "    <!-- Each triplet of characters of each text is coded on 1 word (5 bits by character). -->\r\n" +
            "    <!-- Consequently, if the number of characters of a text is not a multiple of 3, -->\r\n" +
            "    <!-- it will be padded with x characters 'A' (corresponding to 5 'empty' bits 00000) -->\r\n" +
            "    <!-- after the end-of-text code, in a dungeon file. -->\r\n" +
            "    <!-- Note that special characters will use two slots of 5 bits: -->\r\n" +
            "    <!--   one for the 'escape' code -->\r\n" +
            "    <!--   one for the character itself -->\r\n" +
            "    <!-- Ambiguous special characters are indicated here with the non-allowed character '_'. -->\r\n" +
            "    <!-- Ambiguous special characters are the one that can be expressed by a special character OR x regular characters . -->\r\n" +
            "    <!--   'AND', 'THE', 'YOU' -->\r\n" +
            "    <!-- and must be written as '_AND', '_THE', '_YOU'. -->\r\n"
         );

         if (mDungeon.mTextData != null) {
            // Indirect indexes are written only when compressed text was decoded, and they come
            // before the decoded text strings.
            if (mDungeon.mTextData.mCompressedText != null) {
               for (int i = 0; i < mDungeon.mTextData.mData.length; i++)
                  out.write("    <indirect_index>" + mDungeon.mTextData.mData[i] + "</indirect_index>\r\n");
            }

            // decodeTextDataBuffer supplies the strings written as text elements, in list order.
            ArrayList lTexts = mDungeon.mTextData.decodeTextDataBuffer( );

            for (int i = 0; i < lTexts.size(); i++)
               out.write("    <text>" + (String)lTexts.get(i) + "</text>\r\n");
         }

         out.write("  </textdata>\r\n\r\n");

         //====================
         // objects
         //====================
         out.write("  <objects>\r\n");

         // doors
         System.out.println("INFO: dumping doors...");

         out.write(
            "    <doors>\r\n" +
            "        <!-- type = Type -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 to 1 -->\r\n" +
            "        <!--   see map.graphics_door0 and map.graphics_door1 -->\r\n" +
            "        <!-- ornate = Ornate number -->\r\n" +
            "        <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "        <!--   only use a value between 0 and map.graphics_door -->\r\n" +
            "        <!-- opening = Opening direction -->\r\n" +
            "        <!--   1 bit with possible value: 'Horizontal' or 'Vertical' -->\r\n" +
            "        <!-- button = Has button -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) or 1 (yes) -->\r\n" +
            "        <!-- fireball = Destroyable by fireball -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) or 1 (yes) -->\r\n" +
            "        <!-- force = Destroyable by chopping -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) or 1 (yes) -->\r\n" +
            "        <!-- bits_9_15 = Unknown -->\r\n" +
            "        <!--   7 bits with possible decimal values: 0 to 127 -->\r\n"
         );

         // Each category block below writes one element per decoded item. A category list left
         // null writes only its opening and closing tags.
         if (mDungeon.mDoors != null) {
            for (int i = 0; i < mDungeon.mDoors.size(); i++) {
               Door lDoor = (Door)mDungeon.mDoors.get(i);

               out.write(
                  "      <door index=\"" + i + "\"\r\n" +
                  "            type=\"" + lDoor.getType( ) + "\"\r\n" +
                  "            ornate=\"" + lDoor.getOrnateNumber( ) + "\"\r\n" +
                  "            opening=\"" + lDoor.getOpeningDirectionStr( ) + "\"\r\n" +
                  "            button=\"" + lDoor.getHasButton( ) + "\"\r\n" +
                  "            fireball=\"" + lDoor.getIsDestroyableByMagic( ) + "\"\r\n" +
                  "            force=\"" + lDoor.getIsDestroyableByForce( ) + "\"\r\n" +
                  "            bits_9_15=\"" + lDoor.getBits_9_15( ) + "\"/>\r\n"
               );
            }
         }

         out.write("    </doors>\r\n\r\n");

         // teleporters
         System.out.println("INFO: dumping teleporters...");

         out.write(
            "    <teleporters>\r\n" +
            "        <!-- Teleporter objects must always be created on teleporter tiles -->\r\n" +
            "        <!-- word_2_bits_0_7 = Unused in DM and CSB -->\r\n" +
            "        <!--   8 bits with possible decimal values: 0 to 255 -->\r\n" +
            "        <!-- dest_map = Destination map -->\r\n" +
            "        <!--   8 bits with possible decimal values: 0 to 255 -->\r\n" +
            "        <!--   only use a value corresponding to a valid map -->\r\n" +
            "        <!-- dest_map_x = Destination X coordinate without the map offset -->\r\n" +
            "        <!--   5 bits with possible decimal values: 0 to 31 -->\r\n" +
            "        <!-- dest_map_y = Destination Y coordinate without the map offset -->\r\n" +
            "        <!--   5 bits with possible decimal values: 0 to 31 -->\r\n" +
            "        <!-- rotation = Rotation (depending of the rotation type) -->\r\n" +
            "        <!--   2 bits with possible values: -->\r\n" +
            "        <!--   0   = no rotation   (relative) or North (absolute)  -->\r\n" +
            "        <!--   90  = 90 clockwise  (relative) or East  (absolute)  -->\r\n" +
            "        <!--   180 = 180           (relative) or South (absolute)  -->\r\n" +
            "        <!--   270 = 270 clockwise (relative) or West  (absolute)  -->\r\n" +
            "        <!-- rotation_type = Rotation type -->\r\n" +
            "        <!--   1 bit with possible values: -->\r\n" +
            "        <!--   'Relative' = Relative rotation based on current party orientation -->\r\n" +
            "        <!--   'Absolute' = Absolute rotation from North -->\r\n" +
            "        <!-- scope = Scope -->\r\n" +
            "        <!--   2 bits with possible values: -->\r\n" +
            "        <!--   'Items'       = teleport items -->\r\n" +
            "        <!--   'Creatures'   = teleport creatures -->\r\n" +
            "        <!--   'Items_Party' = teleport the party and the items -->\r\n" +
            "        <!--   'All'         = teleport all -->\r\n" +
            "        <!-- sound = Has sound -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) or 1 (yes) -->\r\n"
         );

         if (mDungeon.mTeleporters != null) {
            for (int i = 0; i < mDungeon.mTeleporters.size(); i++) {
               Teleporter lTeleporter = (Teleporter)mDungeon.mTeleporters.get(i);

               out.write(
                  "      <teleporter index=\"" + i + "\"\r\n" +
                  "                  word_2_bits_0_7=\"" + lTeleporter.getWord_2_Bits_0_7( ) + "\"\r\n" +
                  "                  dest_map=\"" + lTeleporter.getDestMap( ) + "\"\r\n" +
                  "                  dest_map_x=\"" + lTeleporter.getDestMap_X( ) + "\"\r\n" +
                  "                  dest_map_y=\"" + lTeleporter.getDestMap_Y( ) + "\"\r\n" +
                  "                  rotation=\"" + lTeleporter.getRotationStr( ) + "\"\r\n" +
                  "                  rotation_type=\"" + lTeleporter.getRotationTypeStr( ) + "\"\r\n" +
                  "                  scope=\"" + lTeleporter.getScopeStr( ) + "\"\r\n" +
                  "                  sound=\"" + lTeleporter.getHasSound( ) + "\"/>\r\n"
               );
            }
         }

         out.write("    </teleporters>\r\n\r\n");

         // texts
         System.out.println("INFO: dumping texts...");

         out.write(
            "    <texts>\r\n" +
            "        <!-- visible = Visibility -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) or 1 (yes) -->\r\n" +
            "        <!-- actuator = Only used in Dungeon Master II to use actuator in text items -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 to 1 -->\r\n" +
            "        <!-- complex = Unused in DM/CSB. DM2 usage unknown yet -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 to 1 -->\r\n" +
            "        <!-- text_data = Offset in text data of beginning of text in number of words -->\r\n" +
            "        <!-- offset is valid only if actuator = 0 and complex = 0 -->\r\n" +
            "        <!-- if actuator = 1 or complex = 1, text_data are not offset and yet unknown -->\r\n" +
            "        <!--   13 bits with possible decimal values: 0 to 8191 -->\r\n" +
            "        <!-- UNSUPPORTED hard_offset = Offset in text data must not be computed but used as-is -->\r\n" +
            "        <!-- UNSUPPORTED   possible value: 0 (no) or 1 (yes) -->\r\n" +
            "        <!-- the string itself is repeated here but it is a read-only data. -->\r\n" +
            "        <!-- the modification of the string must be done directly in the textdata part. -->\r\n"
         );

         if (mDungeon.mTexts != null) {
            for (int i = 0; i < mDungeon.mTexts.size(); i++) {
               Text lText = (Text)mDungeon.mTexts.get(i);

               out.write(
                  "      <text index=\"" + i + "\"\r\n" +
                  "            visible=\"" + lText.getIsVisible( ) + "\"\r\n" +
                  "            actuator=\"" + lText.getDM2Actuator( ) + "\"\r\n" +
                  "            complex=\"" + lText.getDM2Complex( ) + "\"\r\n" +
                  "            text_data=\"" + lText.getTextData( ) + "\"");

               // Texts flagged complex or actuator carry no text offset, so they are written as
               // empty elements without a string.
               if ((lText.getDM2Complex( ) == 1) || (lText.getDM2Actuator( ) == 1))
                  out.write("/>\r\n");
               else
                  out.write("\r\n>" + lText.getTextStr( ) + "</text>\r\n");
            }
         }

         out.write("    </texts>\r\n\r\n");

         // actuators
         System.out.println("INFO: dumping actuators...");

         out.write("    <actuators>\r\n");

         if (mDungeon.mActuators != null) {
            for (int i = 0; i < mDungeon.mActuators.size(); i++) {
               Actuator lActuator = (Actuator)mDungeon.mActuators.get(i);

               out.write(
                  "      <actuator index=\"" + i + "\"\r\n" +
                  "            type=\"" + lActuator.getType( ) + "\"\r\n" +
                  "            data=\"" + lActuator.getData( ) + "\"\r\n" +
                  "            graphic_number=\"" + lActuator.getGraphicNumber( ) + "\"\r\n" +
                  "            word2_bits012=\"" + lActuator.getWord2Bits012( ) + "\"\r\n" +
                  "            word3=\"" + lActuator.getWord3( ) + "\"/>\r\n"
               );
            }
         }

         out.write("    </actuators>\r\n\r\n");

         // creatures
         System.out.println("INFO: dumping creatures...");

         out.write(
            "    <creatures>\r\n" +
            "        <!-- possession = Next possession id -->\r\n" +
            "        <!--   1 word with possible decimal values: 0 to 65534 -->\r\n" +
            "        <!--   65534 = no next possession. if no possession, this attribute is not shown here. -->\r\n" +
            "        <!-- type = Type of creature -->\r\n" +
            "        <!--   1 byte with possible decimal values: 0 to 255 -->\r\n" +
            "        <!-- position_1 = Position of creature 1 -->\r\n" +
            "        <!--   2 bits with possible decimal values: 0 to 3 -->\r\n" +
            "        <!--   when there is only one creature in the center, the decimal value must be 3 and is not shown here. -->\r\n" +
            "        <!-- position_2 = Position of creature 2 -->\r\n" +
            "        <!--   2 bits with possible decimal values: 0 to 3 -->\r\n" +
            "        <!-- position_3 = Position of creature 3 -->\r\n" +
            "        <!--   2 bits with possible decimal values: 0 to 3 -->\r\n" +
            "        <!-- position_4 = Position of creature 4 -->\r\n" +
            "        <!--   2 bits with possible decimal values: 0 to 3 -->\r\n" +
            "        <!-- hit_point_1 = Hit points of creature 1 -->\r\n" +
            "        <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "        <!-- hit_point_2 = Hit points of creature 2 -->\r\n" +
            "        <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "        <!-- hit_point_3 = Hit points of creature 3 -->\r\n" +
            "        <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "        <!-- hit_point_4 = Hit points of creature 4 -->\r\n" +
            "        <!--   1 word with possible decimal values: 0 to 65535 -->\r\n" +
            "        <!-- facing = Hit points of creature 4 -->\r\n" +
            "        <!--   2 bits with possible decimal values: North (00), East (01), South (10), West (11) -->\r\n" +
            "        <!-- is_important = is this group important (not flushable) -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) or 1 (yes) -->\r\n" +
            "        <!-- byte_3_bits_3_7 = Unused in DM and CSB -->\r\n" +
            "        <!--   5 bits -->\r\n" +
            "        <!-- in_game = used only during the game -->\r\n" +
            "        <!--   5 bits -->\r\n" +
            "        <!-- number_of_creatures = number of creatures in this group -->\r\n" +
            "        <!--   2 bits with possible decimal values: 1 to 4 -->\r\n" +
            "        <!-- byte_4_bit_7 = Unused in DM and CSB -->\r\n" +
            "        <!--   1 bit -->\r\n"
         );

         if (mDungeon.mCreatures != null) {
            for (int i = 0; i < mDungeon.mCreatures.size(); i++) {
               Creature lCreature = (Creature)mDungeon.mCreatures.get(i);

               out.write(
                  "      <creature index=\"" + i + "\"\r\n" +
                  "            type=\"" + lCreature.getType( ) + "\"\r\n" +
                  "            number_of_creatures=\"" + lCreature.getNumberOfCreatures( ) + "\"\r\n");

               // The count limits which positions and hit points appear. A group of 2 writes
               // position_1, position_2, hit_point_1 and hit_point_2. A single creature at
               // position 3 omits position_1.
               if (lCreature.getNumberOfCreatures( ) > 0)
                  if ((lCreature.getNumberOfCreatures( ) > 1) || (lCreature.getCreature1Position( ) != 3))
                     out.write("            position_1=\"" + lCreature.getCreature1Position( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 1)
                  out.write("            position_2=\"" + lCreature.getCreature2Position( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 2)
                  out.write("            position_3=\"" + lCreature.getCreature3Position( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 3)
                  out.write("            position_4=\"" + lCreature.getCreature4Position( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 0)
                  out.write("            hit_point_1=\"" + lCreature.getCreature1HitPoint( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 1)
                  out.write("            hit_point_2=\"" + lCreature.getCreature2HitPoint( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 2)
                  out.write("            hit_point_3=\"" + lCreature.getCreature3HitPoint( ) + "\"\r\n");

               if (lCreature.getNumberOfCreatures( ) > 3)
                  out.write("            hit_point_4=\"" + lCreature.getCreature4HitPoint( ) + "\"\r\n");

               // The closing comment shows the type name from external strings, or whatever
               // getDMTypeStr returns when they are null.
               out.write(
                  "            facing=\"" + lCreature.getFacingStr( ) + "\"\r\n" +
                  "            is_important=\"" + lCreature.getIsImportant( ) + "\"\r\n" +
                  "            byte_3_bits_3_7=\"" + lCreature.getByte3_Bits_3_7( ) + "\"\r\n" +
                  "            in_game=\"" + lCreature.getInGame( ) + "\"\r\n" +
                  "            byte_4_bit_7=\"" + lCreature.getByte4_Bit_7( ) + "\"/> <!-- " + lCreature.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </creatures>\r\n\r\n");

         // weapons
         System.out.println("INFO: dumping weapons...");

         out.write(
            "    <weapons>\r\n" +
            "        <!-- runtime = Used at runtime, for example set when torch is lit -->\r\n" +
            "        <!--   1 bit -->\r\n" +
            "        <!-- is_broken = Broken -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!-- number_of_charges = Number of charges -->\r\n" +
            "        <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "        <!-- is_poisoned = Poisoned -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!-- is_cursed = Cursed -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!--   this attribute has no effect in Dungeon Master because it was never implemented in the game (however it was implemented in Chaos Strikes Back). -->\r\n" +
            "        <!--   falchions dropped by Animated Armours and Deth Knights have this attribute set. -->\r\n" +
            "        <!-- is_important = Important -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!--   an important item will not be flushed if the game has no more free space to store items dropped by creatures. -->\r\n" +
            "        <!--   only non important items can be flushed. Items dropped by creatures have this bit set to 0. -->\r\n" +
            "        <!-- type = Weapon type -->\r\n" +
            "        <!--   7 bits with possible decimal values: 0 to 1 127 -->\r\n"
         );

         if (mDungeon.mWeapons != null) {
            for (int i = 0; i < mDungeon.mWeapons.size(); i++) {
               Weapon lWeapon = (Weapon)mDungeon.mWeapons.get(i);

               out.write(
                  "      <weapon index=\"" + i + "\"\r\n" +
                  "            runtime=\"" + lWeapon.getRuntimeBit( ) + "\"\r\n" +
                  "            is_broken=\"" + lWeapon.getIsBroken( ) + "\"\r\n" +
                  "            number_of_charges=\"" + lWeapon.getNumberOfCharges( ) + "\"\r\n" +
                  "            is_poisoned=\"" + lWeapon.getIsPoisoned( ) + "\"\r\n" +
                  "            is_cursed=\"" + lWeapon.getIsCursed( ) + "\"\r\n" +
                  "            is_important=\"" + lWeapon.getIsImportant( ) + "\"\r\n" +
                  "            type=\"" + lWeapon.getType( ) + "\"/> <!-- " + lWeapon.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </weapons>\r\n\r\n");

         // clothes
         System.out.println("INFO: dumping clothes...");

         out.write(
            "    <clothes>\r\n" +
            "        <!-- bits_9_12 = Unused in DM and CSB -->\r\n" +
            "        <!--   2 bits -->\r\n" +
            "        <!-- is_broken = Broken -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!-- bits_14_15 = Unused in DM and CSB -->\r\n" +
            "        <!--   4 bits -->\r\n" +
            "        <!-- is_cursed = Cursed -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!--   this attribute has no effect in Dungeon Master because it was never implemented in the game (however it was implemented in Chaos Strikes Back). -->\r\n" +
            "        <!--   Torso plate, Armet, Foot plate and Leg plate dropped by Animated Armours and Deth Knights have this attribute set. -->\r\n" +
            "        <!-- is_important = Important -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!--   an important item will not be flushed if the game has no more free space to store items dropped by creatures. -->\r\n" +
            "        <!--   only non important items can be flushed. Items dropped by creatures have this bit set to 0. -->\r\n" +
            "        <!-- type = Cloth type -->\r\n" +
            "        <!--   7 bits with possible decimal values: 0 to 1 127 -->\r\n"
         );

         if (mDungeon.mClothes != null) {
            for (int i = 0; i < mDungeon.mClothes.size(); i++) {
               Cloth lCloth = (Cloth)mDungeon.mClothes.get(i);

               out.write(
                  "      <cloth index=\"" + i + "\"\r\n" +
                  "            bits_9_12=\"" + lCloth.getBits_9_12( ) + "\"\r\n" +
                  "            is_broken=\"" + lCloth.getIsBroken( ) + "\"\r\n" +
                  "            bits_14_15=\"" + lCloth.getBits_14_15( ) + "\"\r\n" +
                  "            is_cursed=\"" + lCloth.getIsCursed( ) + "\"\r\n" +
                  "            is_important=\"" + lCloth.getIsImportant( ) + "\"\r\n" +
                  "            type=\"" + lCloth.getType( ) + "\"/> <!-- " + lCloth.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </clothes>\r\n\r\n");

         // scrolls
         System.out.println("INFO: dumping scrolls...");

         out.write(
            "    <scrolls>\r\n" +
            "        <!-- bits_11_15 = Unused in DM and CSB -->\r\n" +
            "        <!--   5 bits -->\r\n" +
            "        <!-- runtime = Open status used only at runtime -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!-- referred_text = Referred text in list of text objects. -->\r\n" +
            "        <!--   10 bits -->\r\n" +
            "        <!--   scrolls ignore the visibility attribute of the referred text. -->\r\n" +
            "        <!--   in some versions like Chaos Strikes Back for Amiga v3.3, if the text is MAGICMAP or CREANAME -->\r\n" +
            "        <!--   then the scroll acts either as the magic map or displays the name of the creature in front of the party. -->\r\n" +
            "        <!--   there are 14 characters maximum on each line, including the end of text character but not the carriage return characters. -->\r\n" +
            "        <!--   if the end of text character is the 15th character on a line, then garbage will be displayed after. -->\r\n" +
            "        <!--   in some versions, you need at least two lines of text or the program will display an additional line with garbage. -->\r\n"
         );

         if (mDungeon.mScrolls != null) {
            for (int i = 0; i < mDungeon.mScrolls.size(); i++) {
               Scroll lScroll = (Scroll)mDungeon.mScrolls.get(i);

               // Scrolls are written with the referenced text string as element content.
               out.write(
                  "      <scroll index=\"" + i + "\"\r\n" +
                  "            bits_11_15=\"" + lScroll.getBits_11_15( ) + "\"\r\n" +
                  "            runtime=\"" + lScroll.getRuntimeOpen( ) + "\"\r\n" +
                  "            referred_text=\"" + lScroll.getReferredText( ) + "\"\r\n" +
                  ">" + lScroll.getReferredTextStr( ) + "</scroll>\r\n"
               );
            }
         }

         out.write("    </scrolls>\r\n\r\n");

         // potions
         System.out.println("INFO: dumping potions...");

         out.write(
            "    <potions>\r\n" +
            "        <!-- power = Potion power -->\r\n" +
            "        <!--   8 bits with possible decimal values: 1 to 255 -->\r\n" +
            "        <!--   0 is an invalid value. The program accepts all possible values. -->\r\n" +
            "        <!--   In Dungeon Master and Chaos Strikes Back, the power displayed to the player is obtained by dividing the power value by 40. -->\r\n" +
            "        <!--   The result is the rune number between 1 and 6. In Dungeon Master II, the potion power is displayed to the player with a bar. -->\r\n" +
            "        <!-- is_power_visible = Visible power (unused in Dungeon Master). Determines whether the player can see the power of the potion. -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!-- type = Potion type. -->\r\n" +
            "        <!--   7 bits -->\r\n"
         );

         if (mDungeon.mPotions != null) {
            for (int i = 0; i < mDungeon.mPotions.size(); i++) {
               Potion lPotion = (Potion)mDungeon.mPotions.get(i);

               out.write(
                  "      <potion index=\"" + i + "\"\r\n" +
                  "            power=\"" + lPotion.getPower( ) + "\"\r\n" +
                  "            is_power_visible=\"" + lPotion.getIsPowerVisible( ) + "\"\r\n" +
                  "            type=\"" + lPotion.getType( ) + "\"/> <!-- " + lPotion.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </potions>\r\n\r\n");

         // containers
         System.out.println("INFO: dumping containers...");

         out.write(
            "    <containers>\r\n" +
            "        <!-- bit_0 = Unknown (seems to have random content) -->\r\n" +
            "        <!--   1 bit -->\r\n" +
            "        <!-- bit_3_15 = Unknown (seems to have random content) -->\r\n" +
            "        <!--   13 bits -->\r\n" +
            "        <!-- word2 = Unused in DM and CSB -->\r\n" +
            "        <!--   16 bits -->\r\n" +
            "        <!-- type = Container type. -->\r\n" +
            "        <!--   2 bits -->\r\n" +
            "        <!--   in Dungeon Master and Chaos Strikes Back, the only valid value is 00 for the Chests. -->\r\n"
         );

         if (mDungeon.mContainers != null) {
            for (int i = 0; i < mDungeon.mContainers.size(); i++) {
               Container lContainer = (Container)mDungeon.mContainers.get(i);

               out.write(
                  "      <container index=\"" + i + "\"\r\n" +
                  "            bit_0=\"" + lContainer.getBit_0( ) + "\"\r\n" +
                  "            bit_3_15=\"" + lContainer.getBits_3_15( ) + "\"\r\n" +
                  "            word2=\"" + lContainer.getWord2( ) + "\"\r\n" +
                  "            type=\"" + lContainer.getType( ) + "\"/> <!-- " + lContainer.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </containers>\r\n\r\n");

         // miscellaneouses
         System.out.println("INFO: dumping miscellaneouses...");

         out.write(
            "    <miscellaneouses>\r\n" +
            "        <!-- subtype = Used for Waterskin / Compass / Bones -->\r\n" +
            "        <!--   2 bits with possible decimal values: 0 to 3 -->\r\n" +
            "        <!--   '00' Empty / North / Champion #1 -->\r\n" +
            "        <!--   '01' Almost empty / East / Champion #2 -->\r\n" +
            "        <!--   '10' Almost full / South / Champion #3 -->\r\n" +
            "        <!--   '11' Full / West / Champion #4 -->\r\n" +
            "        <!-- bits_8_13 = Unused in DM and CSB -->\r\n" +
            "        <!--   6 bits -->\r\n" +
            "        <!-- is_important = Important -->\r\n" +
            "        <!--   1 bit with possible decimal values: 0 (no) to 1 (yes) -->\r\n" +
            "        <!--   an important item will not be flushed if the game has no more free space to store items dropped by creatures. -->\r\n" +
            "        <!--   only non important items can be flushed. Items dropped by creatures have this bit set to 0. -->\r\n" +
            "        <!-- type = Miscellaneous type -->\r\n" +
            "        <!--   7 bits -->\r\n"
         );

         if (mDungeon.mMiscellaneous != null) {
            for (int i = 0; i < mDungeon.mMiscellaneous.size(); i++) {
               Miscellaneous lMiscellaneous = (Miscellaneous)mDungeon.mMiscellaneous.get(i);

               // subtype_str appears only when hasSubType reports one.
               out.write(
                  "      <miscellaneous index=\"" + i + "\"\r\n" +

                  "            subtype=\"" + lMiscellaneous.getSubType( ) + "\"" +
                  (lMiscellaneous.hasSubType( ) ? " subtype_str=\"" + lMiscellaneous.getSubTypeStr( ) + "\"" : "") + "\r\n" +

                  "            bits_8_13=\"" + lMiscellaneous.getBits_8_13( ) + "\"\r\n" +
                  "            is_important=\"" + lMiscellaneous.getIsImportant( ) + "\"\r\n" +
                  "            type=\"" + lMiscellaneous.getType( ) + "\"/> <!-- " + lMiscellaneous.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </miscellaneouses>\r\n\r\n");

         // expool
         if (lIsCsbWinFormat) {
            System.out.println("INFO: dumping csbwin expool...");

            // Each expool list is written only when decode created it. Decode creates a list on
            // its first entry, so an absent entry type writes nothing.
            out.write("    <expool>\r\n");

            if (mDungeon.mExMessageParameters != null)
               for (int i = 0; i < mDungeon.mExMessageParameters.size(); i++) {
                  EDT_MessageParameters lExItem = (EDT_MessageParameters)mDungeon.mExMessageParameters.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " timer_id=\"" + lExItem.mTimerId + "\"" +
                                                      " last_value=\"" + lExItem.mLastValue + "\"" + ">\r\n"
                  );

                  for (int j = 0; j < lExItem.mValues.length; j++)
                     out.write("        <value index=\"" + j + "\">" + lExItem.mValues[j] + "</value>\r\n");

                  out.write("      </" + lExItem.getXMLname( ) + ">\r\n");
               }

            if (mDungeon.mExExtendedCellFlags != null)
               for (int i = 0; i < mDungeon.mExExtendedCellFlags.size(); i++) {
                  EDT_ExtendedCellFlags lExItem = (EDT_ExtendedCellFlags)mDungeon.mExExtendedCellFlags.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + ">\r\n"
                  );

                  // Only footprint rows with value 1 are written, so a cell without footprints
                  // gives an empty element.
                  for (int y = 0; y < lExItem.mFootprintsY.length; y++)
                     if (lExItem.mFootprintsY[y] == 1)
                        out.write("        <footprint y=\"" + y + "\">true</footprint>\r\n");

                  out.write("      </" + lExItem.getXMLname( ) + ">\r\n");
               }

            if (mDungeon.mExMonsterAttackFilter != null)
               for (int i = 0; i < mDungeon.mExMonsterAttackFilter.size(); i++) {
                  ESL_MonsterAttackFilter lExItem = (ESL_MonsterAttackFilter)mDungeon.mExMonsterAttackFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExFeedingFilter != null)
               for (int i = 0; i < mDungeon.mExFeedingFilter.size(); i++) {
                  ESL_FeedingFilter lExItem = (ESL_FeedingFilter)mDungeon.mExFeedingFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExMonsterMoveFilter != null)
               for (int i = 0; i < mDungeon.mExMonsterMoveFilter.size(); i++) {
                  ESL_MonsterMoveFilter lExItem = (ESL_MonsterMoveFilter)mDungeon.mExMonsterMoveFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " party_level_only=\"" + lExItem.mPartyLevelOnly + "\"" +
                                                        " max_distance=\"" + lExItem.mMaxDistance + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExViewingFilter != null)
               for (int i = 0; i < mDungeon.mExViewingFilter.size(); i++) {
                  ESL_ViewingFilter lExItem = (ESL_ViewingFilter)mDungeon.mExViewingFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExPartyAttackFilter != null)
               for (int i = 0; i < mDungeon.mExPartyAttackFilter.size(); i++) {
                  ESL_PartyAttackFilter lExItem = (ESL_PartyAttackFilter)mDungeon.mExPartyAttackFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExIndirectActions != null)
               for (int i = 0; i < mDungeon.mExIndirectActions.size(); i++) {
                  ESL_IndirectAction lExItem = (ESL_IndirectAction)mDungeon.mExIndirectActions.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExAdjustSkillsFilter != null)
               for (int i = 0; i < mDungeon.mExAdjustSkillsFilter.size(); i++) {
                  ESL_AdjustSkillsFilter lExItem = (ESL_AdjustSkillsFilter)mDungeon.mExAdjustSkillsFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExDeleteMonsterFilter != null)
               for (int i = 0; i < mDungeon.mExDeleteMonsterFilter.size(); i++) {
                  ESL_DeleteMonsterFilter lExItem = (ESL_DeleteMonsterFilter)mDungeon.mExDeleteMonsterFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExSoundFilter != null)
               for (int i = 0; i < mDungeon.mExSoundFilter.size(); i++) {
                  ESL_SoundFilter lExItem = (ESL_SoundFilter)mDungeon.mExSoundFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExCursorFilter != null)
               for (int i = 0; i < mDungeon.mExCursorFilter.size(); i++) {
                  ESL_CursorFilter lExItem = (ESL_CursorFilter)mDungeon.mExCursorFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExActionNameFilter != null)
               for (int i = 0; i < mDungeon.mExActionNameFilter.size(); i++) {
                  ESL_ActionNameFilter lExItem = (ESL_ActionNameFilter)mDungeon.mExActionNameFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExCharacterDeathFilter != null)
               for (int i = 0; i < mDungeon.mExCharacterDeathFilter.size(); i++) {
                  ESL_CharacterDeathFilter lExItem = (ESL_CharacterDeathFilter)mDungeon.mExCharacterDeathFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExEquipFilter != null)
               for (int i = 0; i < mDungeon.mExEquipFilter.size(); i++) {
                  ESL_EquipFilter lExItem = (ESL_EquipFilter)mDungeon.mExEquipFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExMissileEncounterFilter != null)
               for (int i = 0; i < mDungeon.mExMissileEncounterFilter.size(); i++) {
                  ESL_MissileEncounterFilter lExItem = (ESL_MissileEncounterFilter)mDungeon.mExMissileEncounterFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExUnknownFilter != null)
               for (int i = 0; i < mDungeon.mExUnknownFilter.size(); i++) {
                  ESL_Common lExItem = (ESL_Common)mDungeon.mExUnknownFilter.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        " x=\"" + lExItem.mX + "\"" +
                                                        " y=\"" + lExItem.mY + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExSkins != null)
               for (int i = 0; i < mDungeon.mExSkins.size(); i++) {
                  EDT_Skins lExItem = (EDT_Skins)mDungeon.mExSkins.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " level=\"" + lExItem.mLevel + "\"" +
                                                        (lExItem.isDefaultSkin( ) ? " is_default=\"yes\"" : "")  +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + ">\r\n"
                  );

                  // Skin numbers are written for both stored columns, mX1 and mX2, but only where
                  // the number is positive.
                  for (int y = 0; y < lExItem.mSkinNumX1.length; y++)
                     if (lExItem.mSkinNumX1[y] > 0)
                        out.write("        <skin_num x=\"" + lExItem.mX1 + "\" y=\"" + y + "\">" + lExItem.mSkinNumX1[y] + "</skin_num>\r\n");

                  for (int y = 0; y < lExItem.mSkinNumX2.length; y++)
                     if (lExItem.mSkinNumX2[y] > 0)
                        out.write("        <skin_num x=\"" + lExItem.mX2 + "\" y=\"" + y + "\">" + lExItem.mSkinNumX2[y] + "</skin_num>\r\n");

                  out.write("      </" + lExItem.getXMLname( ) + ">\r\n");
               }

            if (mDungeon.mExObjectWeights != null)
               for (int i = 0; i < mDungeon.mExObjectWeights.size(); i++) {
                  EDBT_ObjectWeights lExItem = (EDBT_ObjectWeights)mDungeon.mExObjectWeights.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " object_index=\"" + lExItem.mObjectIndex + "\"" +
                                                        " name=\"" + lExItem.getObjectName( ) + "\"" +
                                                        " weight=\"" + lExItem.mObjectWeight + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExDeleteDuplicateTimers != null)
               for (int i = 0; i < mDungeon.mExDeleteDuplicateTimers.size(); i++) {
                  EDBT_DeleteDuplicateTimers lExItem = (EDBT_DeleteDuplicateTimers)mDungeon.mExDeleteDuplicateTimers.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " value=\"" + lExItem.getDataAsText( ) + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
                  }

            if (mDungeon.mExRuntimeFileSignatures != null)
               for (int i = 0; i < mDungeon.mExRuntimeFileSignatures.size(); i++) {
                  EDBT_RuntimeFileSignatures lExItem = (EDBT_RuntimeFileSignatures)mDungeon.mExRuntimeFileSignatures.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " signature_file=\"" + lExItem.getSignatureFileAsText( ) + "\"" +
                                                        " signature=\"" + lExItem.mSignature + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n");
                  }

            if (mDungeon.mExDebuging != null)
               for (int i = 0; i < mDungeon.mExDebuging.size(); i++) {
                  EDBT_Debuging lExItem = (EDBT_Debuging)mDungeon.mExDebuging.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " value=\"" + lExItem.getDataAsText( ) + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExGlobalVariables != null)
               for (int i = 0; i < mDungeon.mExGlobalVariables.size(); i++) {
                  EDBT_GlobalVariables lExItem = (EDBT_GlobalVariables)mDungeon.mExGlobalVariables.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " variable_index=\"" + lExItem.mVariableIndex + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + ">\r\n"
                  );

                  for (int j = 0; j < lExItem.mVariables.length; j++)
                     out.write("        <value index=\"" + j + "\">" + lExItem.mVariables[j] + "</value>\r\n");

                  out.write("      </" + lExItem.getXMLname( ) + ">\r\n");
               }

            if (mDungeon.mExDisableSaves != null)
               for (int i = 0; i < mDungeon.mExDisableSaves.size(); i++) {
                  EDBT_DisableSaves lExItem = (EDBT_DisableSaves)mDungeon.mExDisableSaves.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " value=\"" + lExItem.getDataAsText( ) + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExMonsterNames != null)
               for (int i = 0; i < mDungeon.mExMonsterNames.size(); i++) {
                  EDBT_MonsterNames lExItem = (EDBT_MonsterNames)mDungeon.mExMonsterNames.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " monster_index=\"" + lExItem.mMonsterIndex + "\"" +
                                                        " names=\"" + lExItem.mMonsterNames + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + "/>\r\n"
                  );
               }

            if (mDungeon.mExDSAtraces != null)
               for (int i = 0; i < mDungeon.mExDSAtraces.size(); i++) {
                  EDBT_DSAtraces lExItem = (EDBT_DSAtraces)mDungeon.mExDSAtraces.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " last_value=\"" + lExItem.mLastValue + "\"" + ">\r\n"
                  );

                  // Only DSA indexes whose trace flag is true are written.
                  for (int j = 0; j < lExItem.mTraces.length; j++)
                     if (lExItem.mTraces[j] == true)
                        out.write("        <dsa index=\"" + j + "\">" + lExItem.mTraces[j] + "</dsa>\r\n");

                  out.write("      </" + lExItem.getXMLname( ) + ">\r\n");
               }

            if (mDungeon.mExAltMonGraphics != null)
               for (int i = 0; i < mDungeon.mExAltMonGraphics.size(); i++) {
                  EDBT_AltMonGraphics lExItem = (EDBT_AltMonGraphics)mDungeon.mExAltMonGraphics.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " monster=\"" + lExItem.mMonster + "\"" +
                                                        " level=\"" + lExItem.mLevel + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" + ">\r\n"
                  );

                  for (int j = 0; j < lExItem.mGraphicsMapping.length; j++)
                     out.write("        <graphic index=\"" + j + "\" mapping=\"" + lExItem.mGraphicsMapping[j] + "\"/>\r\n");

                  out.write("      </" + lExItem.getXMLname( ) + ">\r\n");
               }

            if (mDungeon.mExGlobalText != null)
               for (int i = 0; i < mDungeon.mExGlobalText.size(); i++) {
                  EDT_GlobalText lExItem = (EDT_GlobalText)mDungeon.mExGlobalText.get(i);

                  out.write(
                     "      <" + lExItem.getXMLname( ) + " index=\"" + lExItem.mIndex + "\"" +
                                                        " last_value=\"" + lExItem.mLastValue + "\"" +
                                                        ">" + lExItem.mText + "</" + lExItem.getXMLname( ) + ">\r\n"
                  );
               }

            if (mDungeon.mExUnknown != null)
               for (int i = 0; i < mDungeon.mExUnknown.size(); i++) {
                  ExpoolItem lExpoolItem = (ExpoolItem)mDungeon.mExUnknown.get(i);

                  out.write(
                     "      <item_unknown size=\"" + lExpoolItem.mSize + "\" key=\"" + lExpoolItem.mKey + "\">\r\n"
                  );

                  int[] lValues = lExpoolItem.getDataAsInt32List( );

                  // Each raw value is masked to unsigned 32 bits, so -1 is written as 4294967295.
                  for (int j = 0; j < lValues.length; j++)
                     out.write("        <value>" + (0xFFFFFFFFL & lValues[j]) + "</value>\r\n");

                  out.write("      </item_unknown>\r\n");
               }

            out.write("    </expool>\r\n");
         } else {
            // unuseditems1
            System.out.println("INFO: dumping unused1...");

            // Plain files write these as empty placeholder elements, since their unused items
            // carry no decoded fields.
            out.write(
               "    \r\n" +
               "<unuseditems1>\r\n" +
               "    </unuseditems1>\r\n"
            );
         }

         // unuseditems2
         System.out.println("INFO: dumping unused2...");

         out.write(
            "    \r\n" +
            "<unuseditems2>\r\n" +
            "    </unuseditems2>\r\n"
         );

         // unuseditems3
         System.out.println("INFO: dumping unused3...");

         out.write(
            "    \r\n" +
            "<unuseditems3>\r\n" +
            "    </unuseditems3>\r\n"
         );

         // missiles
         System.out.println("INFO: dumping missiles...");

         out.write(
            "    <missiles>\r\n" +
            "        <!-- object = Missile object (dagger, fireball, etc.) -->\r\n" +
            "        <!--   1 word -->\r\n" +
            "        <!-- energy = Energy remaining -->\r\n" +
            "        <!--   1 byte -->\r\n" +
            "        <!-- energy2 = Energy remaining 2 -->\r\n" +
            "        <!--   1 byte -->\r\n" +
            "        <!-- timer = Timer index -->\r\n" +
            "        <!--   1 word -->\r\n"
         );

         if (mDungeon.mMissiles != null) {
            for (int i = 0; i < mDungeon.mMissiles.size(); i++) {
               Missile lMissile = (Missile)mDungeon.mMissiles.get(i);

               out.write(
                  "      <missile index=\"" + i + "\"\r\n" +
                  "            object=\"" + lMissile.getMissile( ) + "\"\r\n" +
                  "            energy=\"" + lMissile.getEnergy( ) + "\"\r\n" +
                  "            energy2=\"" + lMissile.getEnergy2( ) + "\"\r\n" +
                  "            timer=\"" + lMissile.getTimer( ) + "\"/>\r\n"
               );
            }
         }

         out.write("    </missiles>\r\n\r\n");

         // clouds
         System.out.println("INFO: dumping clouds...");

         out.write(
            "    <clouds>\r\n" +
            "        <!-- value = Value like damage -->\r\n" +
            "        <!--   8 bits -->\r\n" +
            "        <!-- bit_7 = Unknown -->\r\n" +
            "        <!--   1 bit -->\r\n" +
            "        <!-- type = Cloud type -->\r\n" +
            "        <!--   7 bits -->\r\n"
         );

         if (mDungeon.mClouds != null) {
            for (int i = 0; i < mDungeon.mClouds.size(); i++) {
               Cloud lCloud = (Cloud)mDungeon.mClouds.get(i);

               out.write(
                  "      <cloud index=\"" + i + "\"\r\n" +
                  "            value=\"" + lCloud.getValue( ) + "\"\r\n" +
                  "            bit_7=\"" + lCloud.getBit_7( ) + "\"\r\n" +
                  "            type=\"" + lCloud.getType( ) + "\"/> <!-- " + lCloud.getDMTypeStr(lExternalStrings) + " -->\r\n"
               );
            }
         }

         out.write("    </clouds>\r\n\r\n");

         //====================
         // maps
         //====================
         out.write(
            "  </objects>\r\n\r\n" +
            "  <maps>\r\n" +
            "      <!-- offset_map_data = Offset of map data -->\r\n" +
            "      <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "      <!-- unused1 = Unused -->\r\n" +
            "      <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "      <!-- unused2 = Unused -->\r\n" +
            "      <!--   1 word with possible decimal values: 0 to 65536 -->\r\n" +
            "      <!-- offsetx = Offset X -->\r\n" +
            "      <!--   1 word with possible decimal values: 0 to 255 -->\r\n" +
            "      <!-- offsety = Offset Y -->\r\n" +
            "      <!--   1 byte with possible decimal values: 0 to 255 -->\r\n" +
            "      <!-- level = Level number -->\r\n" +
            "      <!--   6 bits with possible decimal values: 0 to 63 -->\r\n" +
            "      <!-- width = Width -->\r\n" +
            "      <!--   5 bits with possible decimal values: 0 to 31 -->\r\n" +
            "      <!-- height = Height -->\r\n" +
            "      <!--   5 bits with possible decimal values: 0 to 31 -->\r\n" +
            "      <!-- graphics_wall = Number of wall graphics available -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- graphics_wall_random = Number of wall graphics available for random decoration -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- graphics_floor = Number of floor graphics available -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- graphics_floor_random = Number of floor graphics available for random decoration -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- graphics_door = Number of door decoration graphics -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- creature_types = Number of creature types allowed -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- unused3 = Unused -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!-- difficulty = Difficulty -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!--   used as an experience multiplier -->\r\n" +
            "      <!--   used to determine the initial hit points of generated creatures -->\r\n" +
            "      <!--   value 0 = permanent light, as in the Hall of Champions -->\r\n" +
            "      <!-- graphics_floor_style = Floor and ceiling graphics style -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!--   must be 0 to avoid a crash -->\r\n" +
            "      <!-- graphics_map_style = Map graphics style -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!--   must be 0 to avoid a crash for DM and CSB -->\r\n" +
            "      <!-- graphics_door0 = Graphic for door type 0 -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!--   0 = Porticullis / 1 = Wooden / 2 = Iron / 3 = Ra / others = unknown -->\r\n" +
            "      <!-- graphics_door1 = Graphic for door type 1 -->\r\n" +
            "      <!--   4 bits with possible decimal values: 0 to 15 -->\r\n" +
            "      <!--   0 = Porticullis / 1 = Wooden / 2 = Iron / 3 = Ra / others = unknown -->\r\n"
         );

         // Maps are written in definition order. The XML index equals the position in
         // mDungeon.mMaps.
         for (int i = 0; i < mDungeon.mNumberOfMaps; i++) {
            DMMap lMap = (DMMap)mDungeon.mMaps.get(i);

            System.out.println("INFO: dumping map " + i + "...");

            out.write(
               "    <map index=\"" + i + "\"\r\n" +
               "         offset_map_data=\"" + lMap.mOffsetOfMapData + "\"\r\n" +
               "         unused1=\"" + lMap.mUnknown1 + "\"\r\n" +
               "         unused2=\"" + lMap.mUnused1 + "\"\r\n" +
               "         offsetx=\"" + lMap.mOffsetX + "\"\r\n" +
               "         offsety=\"" + lMap.mOffsetY + "\"\r\n" +
               "         level=\"" + lMap.getLevelNumber( ) + "\"\r\n" +
               "         width=\"" + lMap.getSize_Width( ) + "\"\r\n" +
               "         height=\"" + lMap.getSize_Height( ) + "\"\r\n" +
               "         graphics_wall=\"" + lMap.getNumberOfGraphics_Wall( ) + "\"\r\n" +
               "         graphics_wall_random=\"" + lMap.getNumberOfGraphics_RandomWall( ) + "\"\r\n" +
               "         graphics_floor=\"" + lMap.getNumberOfGraphics_Floor( ) + "\"\r\n" +
               "         graphics_floor_random=\"" + lMap.getNumberOfGraphics_RandomFloor( ) + "\"\r\n" +
               "         graphics_door=\"" + lMap.getNumberOfGraphics_Door( ) + "\"\r\n" +
               "         creature_types=\"" + lMap.getNumberOfCreatureTypesAllowed( ) + "\"\r\n" +
               "         unused3=\"" + lMap.getDifficulty_Unused( ) + "\"\r\n" +
               "         difficulty=\"" + lMap.getDifficulty( ) + "\"\r\n" +
               "         graphics_floor_style=\"" + lMap.getFloorAndCeilingGraphicsStyle( ) + "\"\r\n" +
               "         graphics_map_style=\"" + lMap.getMapGraphicsStyle( ) + "\" graphics_map_style_str=\"" + lMap.getMapGraphicsStyleStr( ) + "\"\r\n" +
               "         graphics_door0=\"" + lMap.getGraphicForDoorType0( ) + "\"\r\n" +
               "         graphics_door1=\"" + lMap.getGraphicForDoorType1( ) + "\">\r\n");

            // overview
            out.write("      <overview>\r\n");

            // The overview prints one character per tile, one row per y. Type 7 and any other type
            // outside 0 to 6 print '?'.
            for (int j = 0; j < lMap.mTiles.length; j++) {
               for (int k = 0; k < lMap.mTiles[j].length; k++) {
                  short lTile = lMap.mTiles[j][k];

                  switch (DMMap.getTile_Type(lTile)) {
                     case 0 : out.write("W"); break;
                     case 1 : out.write("."); break;
                     case 2 : out.write("p"); break;
                     case 3 : out.write("s"); break;
                     case 4 : out.write("d"); break;
                     case 5 : out.write("t"); break;
                     case 6 : out.write("w"); break;
                     default : out.write("?");
                  }
               }

               out.write("\r\n");
            }

            out.write("      </overview>\r\n\r\n");

            // tiles
            out.write("      <tiles>\r\n");

            for (int y = 0; y < lMap.mTiles.length; y++) {
               for (int x = 0; x < lMap.mTiles[y].length; x++) {
                  short lTile = lMap.mTiles[y][x];

                  short lTileType = DMMap.getTile_Type(lTile);

                  // The tile index attribute uses the real width, y*width + x. The lookups below
                  // use the 32-stride key, so the two numbers differ on maps narrower than 32.
                  out.write(
                     "        <!-- " + lMap.getTile_TypeStr(lTile) + " (" + x + ";" + y + ") -->\r\n" +
                     "        <tile index=\"" + (y * lMap.getSize_Width( ) + x) + "\"\r\n" +
                     "              type=\"" + lTileType + "\"\r\n" +
                     "              has_objects=\"" + DMMap.getTile_HasObjects(lTile) + "\"\r\n");

                  // Extra attributes depend on tile type, from 0x0 to 0x7. Other types write only
                  // type and has_objects.
                  if (lTileType == 0x0) {
                     out.write(
                        "              allow_decoration_east=\"" + DMMap.getTileWall_AllowRandomDecorationEast(lTile) + "\"\r\n" +
                        "              allow_decoration_north=\"" + DMMap.getTileWall_AllowRandomDecorationNorth(lTile) + "\"\r\n" +
                        "              allow_decoration_south=\"" + DMMap.getTileWall_AllowRandomDecorationSouth(lTile) + "\"\r\n" +
                        "              allow_decoration_west=\"" + DMMap.getTileWall_AllowRandomDecorationWest(lTile) + "\"\r\n");
                  } else if (lTileType == 0x1) {
                     out.write(
                        "              allow_decoration=\"" + DMMap.getTileFloor_AllowRandomDecoration(lTile) + "\"\r\n" +
                        "              unused=\"" + DMMap.getTileFloor_Unused(lTile) + "\"\r\n");
                  } else if (lTileType == 0x2) {
                     out.write(
                        "              is_imaginary=\"" + DMMap.getTilePit_IsImaginary(lTile) + "\"\r\n" +
                        "              is_invisible=\"" + DMMap.getTilePit_IsInvisible(lTile) + "\"\r\n" +
                        "              is_open=\"" + DMMap.getTilePit_IsOpen(lTile) + "\"\r\n" +
                        "              unused=\"" + DMMap.getTilePit_Unused(lTile) + "\"\r\n");
                  } else if (lTileType == 0x3) {
                     out.write(
                        "              direction=\"" + DMMap.getTileStairs_Direction(lTile) + "\" direction_str=\"" + DMMap.getTileStairs_DirectionStr(lTile) + "\"\r\n" +
                        "              orientation=\"" + DMMap.getTileStairs_Orientation(lTile) + "\" orientation_str=\"" + DMMap.getTileStairs_OrientationStr(lTile) + "\"\r\n" +
                        "              unused=\"" + DMMap.getTileStairs_Unused(lTile) + "\"\r\n");
                  } else if (lTileType == 0x4) {
                     out.write(
                        "              orientation=\"" + DMMap.getTileDoor_Orientation(lTile) + "\" orientation_str=\"" + DMMap.getTileDoor_OrientationStr(lTile) + "\"\r\n" +
                        "              state=\"" + DMMap.getTileDoor_State(lTile) + "\" state_str=\"" + DMMap.getTileDoor_StateStr(lTile) + "\"\r\n");
                  } else if (lTileType == 0x5) {
                     out.write(
                        "              is_open=\"" + DMMap.getTileTeleporter_IsOpen(lTile) + "\"\r\n" +
                        "              is_visible=\"" + DMMap.getTileTeleporter_IsVisible(lTile) + "\"\r\n" +
                        "              unused=\"" + DMMap.getTileTeleporter_Unused(lTile) + "\"\r\n");
                  } else if (lTileType == 0x6) {
                     out.write(
                        "              allow_decoration=\"" + DMMap.getTileTrickWall_AllowRandomDecoration(lTile) + "\"\r\n" +
                        "              is_imaginary=\"" + DMMap.getTileTrickWall_IsImaginary(lTile) + "\"\r\n" +
                        "              is_open=\"" + DMMap.getTileTrickWall_IsOpen(lTile) + "\"\r\n" +
                        "              unused=\"" + DMMap.getTileTrickWall_Unused(lTile) + "\"\r\n");
                  } else if (lTileType == 0x7) {
                     out.write("              unused=\"" + DMMap.getTileMapExit_Unused(lTile) + "\"\r\n");
                  }

                  // items on tile
                  out.write("        >\r\n");

                  // the tile key is used to find the items and decorations on a tile.
                  lEntry = String.valueOf(y * 32 + x);
               
                  // The key rebuilt from y*32+x matches the keys that decode stored for items and
                  // decorations.
                  lItem = null;

                  if (lMap.mFirstItemOnTiles != null)
                     lItem = (DMItem)lMap.mFirstItemOnTiles.get(lEntry);

                  String lDecorationIdNorth = (lMap.mRandomWallDecorationsNorth != null)  ? (String)lMap.mRandomWallDecorationsNorth.get(lEntry)  : null;
                  String lDecorationIdEast = (lMap.mRandomWallDecorationsEast != null)  ? (String)lMap.mRandomWallDecorationsEast.get(lEntry) : null;
                  String lDecorationIdSouth = (lMap.mRandomWallDecorationsSouth != null) ? (String)lMap.mRandomWallDecorationsSouth.get(lEntry) : null;
                  String lDecorationIdWest = (lMap.mRandomWallDecorationsWest != null)  ? (String)lMap.mRandomWallDecorationsWest.get(lEntry)  : null;
                  String lDecorationId = (lMap.mRandomFloorDecorations != null)     ? (String)lMap.mRandomFloorDecorations.get(lEntry)     : null;
               
                  // items
                  lItemPosition = 0;

                  // The items element is written only when the tile has a first item or at least
                  // one decoration, so empty tiles stay compact.
                  if ((lItem != null) ||
                      (lDecorationIdNorth != null) || (lDecorationIdEast != null) || (lDecorationIdSouth != null) || (lDecorationIdWest != null) ||
                      (lDecorationId != null)) {
                     out.write("          <items>\r\n");

                     if (lItem != null) {
                        // The position comes from the map filled together with mFirstItemOnTiles,
                        // so a found item always has an entry here.
                        lItemPosition = ((Integer)lMap.mFirstItemPositionOnTiles.get(lEntry)).intValue( );

                        toXML_ItemsOnTile(lItem, lItemPosition, out, "", lTile, lExternalStrings);
                     }

                     // random decorations
                     if (lMap.mRandomWallDecorationsNorth != null)
                        if (lDecorationIdNorth != null)
                           out.write("            <random_wall_decoration graphic=\"" + lDecorationIdNorth + "\" position=\"0\"/> <!-- north -->\r\n");

                     // Wall decorations are written north, east, south, west, with position 0 to
                     // 3. This numbering differs from the side codes used to compute them.
                     if (lMap.mRandomWallDecorationsEast != null)
                        if (lDecorationIdEast != null)
                           out.write("            <random_wall_decoration graphic=\"" + lDecorationIdEast  + "\" position=\"1\"/> <!-- east -->\r\n");

                     if (lMap.mRandomWallDecorationsSouth != null)
                        if (lDecorationIdSouth != null)
                           out.write("            <random_wall_decoration graphic=\"" + lDecorationIdSouth + "\" position=\"2\"/> <!-- south -->\r\n");

                     if (lMap.mRandomWallDecorationsWest != null)
                        if (lDecorationIdWest != null)
                           out.write("            <random_wall_decoration graphic=\"" + lDecorationIdWest  + "\" position=\"3\"/> <!-- west -->\r\n");

                     if (lMap.mRandomFloorDecorations != null)
                        if (lDecorationId != null)
                           out.write("            <random_floor_decoration graphic=\"" + lDecorationId + "\"/>\r\n");

                     out.write("          </items>\r\n");
                  }

                  out.write("        </tile>\r\n");
               }
            }

            out.write("      </tiles>\r\n\r\n");

            // border random decorations
            out.write("      <border_random_decorations>\r\n");

            // The border ring reuses decode's keys with the 2048 offset. The width is read from
            // row 0, so it assumes every row has the same length.
            for (int y = -1; y < lMap.mTiles.length + 1; y++)
               for (int x = -1; x < lMap.mTiles[0].length + 1; x++) {
                  if ((y < 0) || (y >= lMap.mTiles.length) || (x < 0) || (x >= lMap.mTiles[0].length)) {
                     // border tiles are keyed with an offset of 2048
                     lEntry = String.valueOf(y * 32 + x + 2048);

                     String lDecorationIdNorth = (lMap.mRandomWallDecorationsNorth != null)  ? (String)lMap.mRandomWallDecorationsNorth.get(lEntry)  : null;
                     String lDecorationIdEast = (lMap.mRandomWallDecorationsEast != null)  ? (String)lMap.mRandomWallDecorationsEast.get(lEntry) : null;
                     String lDecorationIdSouth = (lMap.mRandomWallDecorationsSouth != null) ? (String)lMap.mRandomWallDecorationsSouth.get(lEntry) : null;
                     String lDecorationIdWest = (lMap.mRandomWallDecorationsWest != null)  ? (String)lMap.mRandomWallDecorationsWest.get(lEntry)  : null;

                     if (lMap.mRandomWallDecorationsNorth != null)
                        if (lDecorationIdNorth != null)
                           out.write("        <random_wall_decoration graphic=\"" + lDecorationIdNorth + "\" position=\"0\" x=\"" + x + "\" y=\"" + y + "\"/> <!-- north -->\r\n");

                     if (lMap.mRandomWallDecorationsEast != null)
                        if (lDecorationIdEast != null)
                           out.write("        <random_wall_decoration graphic=\"" + lDecorationIdEast  + "\" position=\"1\" x=\"" + x + "\" y=\"" + y + "\"/> <!-- east -->\r\n");

                     if (lMap.mRandomWallDecorationsSouth != null)
                        if (lDecorationIdSouth != null)
                           out.write("        <random_wall_decoration graphic=\"" + lDecorationIdSouth + "\" position=\"2\" x=\"" + x + "\" y=\"" + y + "\"/> <!-- south -->\r\n");

                     if (lMap.mRandomWallDecorationsWest != null)
                        if (lDecorationIdWest != null)
                           out.write("        <random_wall_decoration graphic=\"" + lDecorationIdWest  + "\" position=\"3\" x=\"" + x + "\" y=\"" + y + "\"/> <!-- west -->\r\n");
                  }
               }

            out.write("      </border_random_decorations>\r\n\r\n");

            // creature graphics
            out.write("      <creature_graphics>\r\n");

            // Each graphic list gets a comment with the name looked up in the external strings.
            for (int j = 0; j < lMap.mCreatureGraphicList.length; j++)
               out.write(
                  "        <creature_graphic index=\"" + j + "\"\r\n" +
                  "                          type=\"" + lMap.mCreatureGraphicList[j] + "\"/> <!-- " + Creature.getStringsXMLValue(lExternalStrings,lMap.mCreatureGraphicList[j]) + " -->\r\n"
               );

            out.write("      </creature_graphics>\r\n\r\n");

            // wall decoration graphics
            out.write("      <wall_decoration_graphics>\r\n");

            for (int j = 0; j < lMap.mWallDecorationGraphicList.length; j++)
               out.write(
                  "        <wall_decoration_graphic index=\"" + j + "\"\r\n" +
                  "                                 type=\"" + lMap.mWallDecorationGraphicList[j] + "\"/> <!-- " + lMap.getWallDecorationGraphicStr(lExternalStrings,lMap.mWallDecorationGraphicList[j]) + " -->\r\n"
               );

            out.write("      </wall_decoration_graphics>\r\n\r\n      <floor_decoration_graphics>\r\n");

            // floor decoration graphics
            for (int j = 0; j < lMap.mFloorDecorationGraphicList.length; j++)
               out.write(
                  "        <floor_decoration_graphic index=\"" + j + "\"\r\n" +
                  "                                  type=\"" + lMap.mFloorDecorationGraphicList[j] + "\"/> <!-- " + lMap.getFloorDecorationGraphicStr(lExternalStrings,lMap.mFloorDecorationGraphicList[j]) + " -->\r\n"
               );

            out.write("      </floor_decoration_graphics>\r\n\r\n      <door_decoration_graphics>\r\n");

            // door decoration graphics
            for (int j = 0; j < lMap.mDoorDecorationGraphicList.length; j++)
               out.write(
                  "        <door_decoration_graphic index=\"" + j + "\"\r\n" +
                  "                                 type=\"" + lMap.mDoorDecorationGraphicList[j] + "\"/> <!-- " + lMap.getDoorDecorationGraphicStr(lExternalStrings,lMap.mDoorDecorationGraphicList[j]) + " -->\r\n"
               );

            out.write(
               "      </door_decoration_graphics>\r\n\r\n" +
               "    </map>\r\n"
            );
         }

         out.write("  </maps>\r\n\r\n");

         // checksum
         if (mDungeon.mChecksum != 0x0)
            out.write("  <checksum value=\"" + mDungeon.mChecksum + "\"/>\r\n\r\n");
         
         // The root element closes after the optional checksum. flush and close on 2755 and 2756
         // then make the file complete.
         out.write("</dungeon>\r\n");

         // done
         out.flush( );
         out.close( );

         return true;
      }
      catch(IOException ioe) {
         // Any I/O failure, whether creating, writing or closing the file, ends in false with no
         // message.
         return false;
      }
   }

  /**
   * Writes one chain of items, starting at pItem and following mNextItem. It recurses into
   * container contents and creature possessions with four more spaces of indent. pItemPosition
   * labels only the first item; each later item takes its position from the mNextItemPosition of
   * the item before it. pTile decides whether actuators are written in the wall layout or the
   * floor layout. The return value is always true, and write errors propagate as IOException.
   */
  public boolean toXML_ItemsOnTile(DMItem pItem, int pItemPosition,
    Writer out, String pTab, short pTile, Document pExternalStrings)
    throws IOException
  {
    DMItem lItem;
    DMItem lNextContainerItem;
    DMItem lNextPossessionItem;
    Container lContainer;
    Creature lCreature;
    Actuator lActuator;
    int lItemPosition = pItemPosition;
    boolean lAtLeastOneDone = false;

    // The loop ends at the first null link, so a chain closed by 65534 or 65535 in decode stops
    // here.
    for (lItem = pItem; lItem != null; lItem = lItem.mNextItem)
    {
      String lItemTypeName = lItem.getDMTypeStr(pExternalStrings);
      String lItemName = lItem.getXMLname();

      // Items are recognised by XML name. Containers, creatures and actuators get nested output,
      // and all other names share the self-closing form at the end.
      if (lItemName.equals("container"))
      {
        if ((lItemTypeName != null) && (lItemTypeName.length() > 0))
          out.write("            "+pTab+"<!-- "+lItem.getDMTypeStr(pExternalStrings)+" -->\r\n");

        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\">\r\n");
        lContainer = (Container)lItem;
        lNextContainerItem = lContainer.mNextContainerItem;

        // An empty container still writes open and close tags, but no items element.
        if (lNextContainerItem != null)
        {
          int lNextContainerItemPosition;

          lNextContainerItemPosition = lContainer.mNextContainerItemPosition;
          out.write("              "+pTab+"<items>\r\n");
     // The inner list starts at the first contained item with its own stored position, independent
     // of lItemPosition.
     toXML_ItemsOnTile(lNextContainerItem, lNextContainerItemPosition, out, pTab+"    ", pTile, pExternalStrings);
          out.write("              "+pTab+"</items>\r\n");
        }

        out.write("            "+pTab+"</"+lItemName+"> <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      else
      if (lItemName.equals("creature"))
      {
        if ((lItemTypeName != null) && (lItemTypeName.length() > 0))
          out.write("            "+pTab+"<!-- "+lItem.getDMTypeStr(pExternalStrings)+" -->\r\n");

        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\"");
        lCreature = (Creature)lItem;
        lNextPossessionItem = lCreature.mNextPossessionItem;

        // A creature with possessions gets an open tag, an items block and a closing tag.
        // Otherwise the element closes itself with the '/' written below, and both forms end with
        // the position comment on 2828.
        if (lNextPossessionItem != null)
        {
          int lNextPossessionItemPosition;

          out.write(">\r\n");
          lNextPossessionItemPosition = lCreature.mNextPossessionItemPosition;
          out.write("              "+pTab+"<items>\r\n");
     toXML_ItemsOnTile(lNextPossessionItem, lNextPossessionItemPosition, out, pTab+"    ", pTile, pExternalStrings);
          out.write("              "+pTab+"</items>\r\n");
          out.write("            "+pTab+"</"+lItemName);
        }
        else
          out.write("/");

        out.write("> <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      else
      if (lItemName.equals("actuator"))
      {
        lActuator = (Actuator)lItem;
        int lActuatorCommonType = lActuator.getCommon_Type();
        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\">\r\n");

        // Tile type 0 selects the wall actuator layout. Any other tile type uses the floor layout,
        // and only for types 0 to 9.
        if (DMMap.getTile_Type(pTile) == 0)
        {
          if (lActuatorCommonType == 6)
            out.write("              "+pTab+"<!-- Wall 06 specific: position ignored -->\r\n");

          if (lActuatorCommonType == 0)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Inactive -->\r\n");
          else
          if (lActuatorCommonType == 1)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Any item / Empty hand -->\r\n");
          else
          if (lActuatorCommonType == 2)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Any Item / No empty hand -->\r\n");
          else
          if (lActuatorCommonType == 3)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item -->\r\n");
          else
          if (lActuatorCommonType == 4)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item / Removed -->\r\n");
          else
          if (lActuatorCommonType == 5)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - And/Or gate -->\r\n");
          else
          if (lActuatorCommonType == 6)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Counter -->\r\n");
          else
          if (lActuatorCommonType == 7)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Weapon missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 8)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Magic missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 9)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Double weapon missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 10)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Double magic missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 11)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item / Removed / Begin -->\r\n");
          else
          if (lActuatorCommonType == 12)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item creator -->\r\n");
          else
          if (lActuatorCommonType == 13)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item storage -->\r\n");
          else
          if (lActuatorCommonType == 14)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 15)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Double item missile shooter -->\r\n");
          else
          if (lActuatorCommonType == 16)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Item exchanger -->\r\n");
          else
          if (lActuatorCommonType == 17)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Specific item / Removed / Begin / Removed -->\r\n");
          else
          if (lActuatorCommonType == 18)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - End game -->\r\n");
          else
          if (lActuatorCommonType == 127)
            out.write("              "+pTab+"<!-- Wall actuator: "+lActuatorCommonType+" - Champion portrait -->\r\n");

          out.write("              "+pTab+"<type>"+lActuatorCommonType+"</type>\r\n");

          // Type 5 splits its data into four current and four reference states plus unused bits.
          // Every other type writes the data as a single number.
          if (lActuator.getCommon_Type() != 5)
            out.write("              "+pTab+"<data>"+lActuator.getCommon_Data()+"</data>");
          else
          {
            out.write("              "+pTab+"<data>\r\n");
            out.write("              "+pTab+"  <!-- Wall 05 specific -->\r\n");
            out.write("              "+pTab+"  <current_state_north>"+lActuator.getWall5_CurrentStateNorth()+"</current_state_north>\r\n");
            out.write("              "+pTab+"  <current_state_east>"+lActuator.getWall5_CurrentStateEast()+"</current_state_east>\r\n");
            out.write("              "+pTab+"  <current_state_south>"+lActuator.getWall5_CurrentStateSouth()+"</current_state_south>\r\n");
            out.write("              "+pTab+"  <current_state_west>"+lActuator.getWall5_CurrentStateWest()+"</current_state_west>\r\n");
            out.write("              "+pTab+"  <reference_state_north>"+lActuator.getWall5_ReferenceStateNorth()+"</reference_state_north>\r\n");
            out.write("              "+pTab+"  <reference_state_east>"+lActuator.getWall5_ReferenceStateEast()+"</reference_state_east>\r\n");
            out.write("              "+pTab+"  <reference_state_south>"+lActuator.getWall5_ReferenceStateSouth()+"</reference_state_south>\r\n");
            out.write("              "+pTab+"  <reference_state_west>"+lActuator.getWall5_ReferenceStateWest()+"</reference_state_west>\r\n");
            out.write("              "+pTab+"  <unused>"+lActuator.getWall5_Unused()+"</unused>\r\n");
            out.write("              "+pTab+"</data>");
          }

          // Types 4 and 11 to 17 carry an item identifier in their data, and types 7 to 10 a
          // missile identifier. Type 127 carries a champion identifier.
          if ((lActuatorCommonType == 4) || ((lActuatorCommonType >= 11) && (lActuatorCommonType <= 17)))
            out.write(" <!-- item identifier -->");

          if ((lActuatorCommonType >= 7) && (lActuatorCommonType <= 10))
            out.write(" <!-- missile identifier: "+lActuator.getMissile_Str(pExternalStrings)+" -->");

          if (lActuatorCommonType == 127)
            out.write(" <!-- champion identifier: "+lActuator.getChampionStr(pExternalStrings)+" -->");

          out.write("\r\n");
          out.write("              "+pTab+"<graphic>"+lActuator.getCommon_GraphicNumber()+"</graphic> <!-- 0 = invisible -->\r\n");
          out.write("              "+pTab+"<action_target>"+lActuator.getCommon_ActionTargetStr()+"</action_target>\r\n");
          out.write("              "+pTab+"<delay>"+lActuator.getCommon_DelayBeforeAction()+"</delay>\r\n");
          out.write("              "+pTab+"<has_sound>"+lActuator.getCommon_HasSoundEffect()+"</has_sound>\r\n");
          out.write("              "+pTab+"<has_revert>"+lActuator.getCommon_HasRevertEffect()+"</has_revert>\r\n");
          out.write("              "+pTab+"<action_type>"+lActuator.getCommon_ActionTypeStr()+"</action_type>\r\n");
          out.write("              "+pTab+"<once_only>"+lActuator.getCommon_IsOnceOnly()+"</once_only>\r\n");
          out.write("              "+pTab+"<unused_word2>"+lActuator.getCommon_UnusedWord2()+"</unused_word2>\r\n");

          // Missile shooters, types 7 to 10, replace the target fields with power, power decrease
          // and word 3. Other types write remote target fields when the action target is not
          // local, and the local action otherwise.
          if ((lActuatorCommonType >= 7) && (lActuatorCommonType <= 10))
          {
            out.write("              "+pTab+"<power>"+lActuator.getMissile_Power()+"</power> <!-- missile specific -->\r\n");
            out.write("              "+pTab+"<power_decrease>"+lActuator.getMissile_PowerDecrease()+"</power_decrease> <!-- missile specific -->\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getMissile_UnusedWord3()+"</unused_word3> <!-- missile specific -->\r\n");
          }
          else
          if (lActuator.getCommon_IsActionTargetLocal() == 0)
          {
            out.write("              "+pTab+"<target_y>"+lActuator.getCommonR_TargetTileY()+"</target_y> <!-- remote specific -->\r\n");
            out.write("              "+pTab+"<target_x>"+lActuator.getCommonR_TargetTileX()+"</target_x> <!-- remote specific -->\r\n");
            out.write("              "+pTab+"<direction>"+lActuator.getCommonR_DirectionStr()+"</direction> <!-- remote specific -->");

            if (lActuatorCommonType == 6)
              out.write("<!-- Wall 06 specific: ignored -->");

            out.write("\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonR_UnusedWord3()+"</unused_word3> <!-- remote specific -->\r\n");
          }
          else
          {
            out.write("              "+pTab+"<action>"+lActuator.getCommonL_Action()+"</action> <!-- local specific: "+lActuator.getCommonL_ActionStr()+" -->\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonL_UnusedWord3()+"</unused_word3> <!-- local specific -->\r\n");
          }
        }
        else
        if ((lActuatorCommonType >= 0) && (lActuatorCommonType <= 9))
        {
          // Floor types above 9 write nothing between the open and close tags, not even their
          // type.
          if (lActuatorCommonType == 0)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Inactive -->\r\n");
          else
          if (lActuatorCommonType == 1)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - TPCI -->\r\n");
          else
          if (lActuatorCommonType == 2)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - TPC -->\r\n");
          else
          if (lActuatorCommonType == 3)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - P -->\r\n");
          else
          if (lActuatorCommonType == 4)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - I -->\r\n");
          else
          if (lActuatorCommonType == 5)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Stairs -->\r\n");
          else
          if (lActuatorCommonType == 6)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Creature generator -->\r\n");
          else
          if (lActuatorCommonType == 7)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - C -->\r\n");
          else
          if (lActuatorCommonType == 8)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Party possession detector -->\r\n");
          else
          if (lActuatorCommonType == 9)
            out.write("              "+pTab+"<!-- Floor actuator: "+lActuatorCommonType+" - Version detector -->\r\n");

          out.write("              "+pTab+"<type>"+lActuatorCommonType+"</type>\r\n");
          out.write("              "+pTab+"<data>"+lActuator.getCommon_Data()+"</data>");

          if (lActuatorCommonType == 3)
          {
            out.write("<!-- type 3 specific: ");
            // Type 3 data values 0 to 4 get a facing note. Other values write an empty note.
            switch (lActuator.getCommon_Data())
            {
              case 0: out.write("always activated"); break;
              case 1: out.write("activated only if party faces north"); break;
              case 2: out.write("activated only if party faces east"); break;
              case 3: out.write("activated only if party faces south"); break;
              case 4: out.write("activated only if party faces west"); break;
            }
            out.write(" -->");
          }
          else
          if ((lActuatorCommonType == 4) || (lActuatorCommonType == 8))
            out.write("<!-- item identifier -->");

          out.write("\r\n");

          // Type 6 uses its own word layout for creature generation instead of the common fields
          // and target fields.
          if (lActuatorCommonType != 6)
          {
            out.write("              "+pTab+"<graphic>"+lActuator.getCommon_GraphicNumber()+"</graphic> <!-- 0 = invisible -->\r\n");
            out.write("              "+pTab+"<action_target>"+lActuator.getCommon_ActionTargetStr()+"</action_target>\r\n");
            out.write("              "+pTab+"<delay>"+lActuator.getCommon_DelayBeforeAction()+"</delay>\r\n");
            out.write("              "+pTab+"<has_sound>"+lActuator.getCommon_HasSoundEffect()+"</has_sound>\r\n");
            out.write("              "+pTab+"<has_revert>"+lActuator.getCommon_HasRevertEffect()+"</has_revert>\r\n");
            out.write("              "+pTab+"<action_type>"+lActuator.getCommon_ActionTypeStr()+"</action_type>\r\n");
            out.write("              "+pTab+"<once_only>"+lActuator.getCommon_IsOnceOnly()+"</once_only>\r\n");
            out.write("              "+pTab+"<unused_word2>"+lActuator.getCommon_UnusedWord2()+"</unused_word2>\r\n");

            if (lActuator.getCommon_IsActionTargetLocal() == 0)
            {
              out.write("              "+pTab+"<target_y>"+lActuator.getCommonR_TargetTileY()+"</target_y> <!-- remote specific -->\r\n");
              out.write("              "+pTab+"<target_x>"+lActuator.getCommonR_TargetTileX()+"</target_x> <!-- remote specific -->\r\n");
              out.write("              "+pTab+"<direction>"+lActuator.getCommonR_DirectionStr()+"</direction> <!-- remote specific -->");

              out.write("\r\n");
              out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonR_UnusedWord3()+"</unused_word3> <!-- remote specific -->\r\n");
            }
            else
            {
              out.write("              "+pTab+"<action>"+lActuator.getCommonL_Action()+"</action> <!-- local specific: "+lActuator.getCommonL_ActionStr()+" -->\r\n");
              out.write("              "+pTab+"<unused_word3>"+lActuator.getCommonL_UnusedWord3()+"</unused_word3> <!-- local specific -->\r\n");
            }
          }
          else // type 6 -> creature generator
          {
            out.write("              "+pTab+"<word2_bits01>"+lActuator.getFloor6_Word2_Bits_0_1()+"</word2_bits01>\r\n");
            out.write("              "+pTab+"<once_only>"+lActuator.getFloor6_IsOnceOnly()+"</once_only>\r\n");
            out.write("              "+pTab+"<word2_bits35>"+lActuator.getFloor6_Word2_Bits_3_5()+"</word2_bits35>\r\n");
            out.write("              "+pTab+"<has_sound>"+lActuator.getFloor6_HasSoundEffect()+"</has_sound>\r\n");
            out.write("              "+pTab+"<number_of_creatures>"+lActuator.getFloor6_NumberOfCreatures()+"</number_of_creatures>\r\n");
            out.write("              "+pTab+"<is_max_number>"+lActuator.getFloor6_IsMaxNumberOfCreatures()+"</is_max_number>\r\n");
            out.write("              "+pTab+"<word2_bits11>"+lActuator.getFloor6_Word2_Bit_11()+"</word2_bits11>\r\n");
            out.write("              "+pTab+"<graphic>"+lActuator.getFloor6_Graphic()+"</graphic>\r\n");
            out.write("              "+pTab+"<unused_word3>"+lActuator.getFloor6_Word3_Unused()+"</unused_word3>\r\n");
            out.write("              "+pTab+"<hit_point_multiplier>"+lActuator.getFloor6_HitPointMultiplier()+"</hit_point_multiplier><!-- if 0, map multiplier is used -->\r\n");
            out.write("              "+pTab+"<delay>"+lActuator.getFloor6_DelayBeforeNextGeneration()+"</delay>\r\n");
          }
        }

        // Every actuator element closes with the position label, whatever layout was chosen
        // inside.
        out.write("            "+pTab+"</"+lItemName+"> <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      else
      {
        if ((lItemTypeName != null) && (lItemTypeName.length() > 0))
          out.write("            "+pTab+"<!-- "+lItem.getDMTypeStr(pExternalStrings)+" -->\r\n");

        // Remaining item kinds, such as weapons, scrolls or teleporters, are written as
        // self-closing elements with index and position.
        out.write("            "+pTab+"<"+lItemName+" index=\""+lItem.mPositionInCategory+"\" position=\""+lItemPosition+"\"/>"+
                                  " <!-- "+DMItem.getPositionStr(lItemPosition)+" -->\r\n");
      }
      // The position read here belongs to the next item in the chain. decode stored it on the
      // current item when it resolved the link.
      lItemPosition = lItem.mNextItemPosition;
    }
    return true;
    }

	/**
	 * Byte order used for the extended block and for the 32-bit indirect text words. decode sets
	 * it from the first extractEndianMode pass, and it may differ from mEndianMode.
	 */
	public int mEndianMode_efb=0;
	/**
	 * Filled by decode and read by every export method. The constructor sets it to a new Dungeon,
	 * so null appears only in this initializer.
	 */
	public Dungeon mDungeon=null;
}
