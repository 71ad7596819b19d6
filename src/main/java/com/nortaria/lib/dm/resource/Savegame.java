/*
 * Parses a savegame byte stream into decrypted sections and exports them as an XML report with
 * binary dumps. decode(byte[]) retries a fixed list of endian, initial-word, key-offset and
 * champion-size combinations; each attempt reads 16-bit words in file order, decrypts block 2 with
 * a key taken from raw block 1, then uses decrypted block 2's keys and stored checksums for block
 * 3, creatures, champions, timers and timer queue, stopping at the first mismatch. Counts in block
 * 3 size the creature and timer sections, and the bytes left over go to DataDUNGEON. The getters
 * and toXML read the shared fields the last attempt set, so decoding must come before export.
 */
package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataDUNGEON;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * This class contains a parser for NATIVE savefiles.
 * We support Dungeon Master and Chaos Strikes Back .sav formats.
 */
public class Savegame extends MapableResource {

  /**
   * Display decode error messages.
   */
  public boolean mDisplayDecodeError = true;

  /**
   * Has an initial word.
   */
  public static final boolean mInitialWord_yes = true;
  /**
   * No initial word.
   */
  public static final boolean mInitialWord_no = false;
  /**
   * Block1 key offset - DM
   */
  public static final int mBlock1KeyOffset_DM = 10;
  /**
   * CSB.
   */
  public static final int mBlock1KeyOffset_CSB = 29;
  /**
   * Block 1 size in bytes.
   */
  public static final int mBlock1_size = 256;

  // Block 2
  public static final int mBlock2_Byte740_Offset = 0;
  /**
   * Word 22 of block 2 packs two single bytes: getB2_Byte22598 takes the one wordsToBytes would
   * place first and getB2_Byte22596 the other. Like the offsets up to the random game ID at 26, it
   * sits at the same index in both layouts.
   */
  public static final int mBlock2_Byte2259X_Offset = 22;
  /**
   * Empty offset (8 bytes).
   */
  public static final int mBlock2_FILL438_Offset = 23;
  /**
   * Save option.
   */
  public static final int mBlock2_SaveOption_Offset = 25;
  /**
   * RandomGameID (DWORD).
   */
  public static final int mBlock2_RandomGameID_Offset = 26;
  /**
   * Block 3 encryption key.
   */
  public static final int mBlock2_Block3Key_Offset = 27;
  /**
   * Creatures data encryption key.
   */
  public static final int mBlock2_CreaturesDataKey_Offset = 28;
  /**
   * Champion data encryption key.
   */
  public static final int mBlock2_ChampionDataKey_Offset = 29;
  /**
   * WORD.
   */
  public static final int mBlock2_TimersDataKey_Offset = 30;
  /**
   * WORD.
   */
  public static final int mBlock2_TimersQueueKey_Offset = 31;
  /**
   * Total move count (DWORD).
   */
  public static final int mBlock2_TotalMoveCount_Offset = 32;
  /**
   * Block 2 offsets from the block 3 key onward are word indexes for the DM layout. Each getter
   * adds one when mBlock1KeyOffset is mBlock1KeyOffset_CSB, because the CSB random game ID takes
   * two words instead of one. Hash326, for example, is read from word 34 under DM and word 35
   * under CSB.
   */
  public static final int mBlock2_Hash326_Offset = 34;
  public static final int mBlock2_Hash328_Offset = 35;
  public static final int mBlock2_Hash330_Offset = 36;
  public static final int mBlock2_Hash332_Offset = 37;
  public static final int mBlock2_Hash334_Offset = 38;
  public static final int mBlock2_Hash336_Offset = 39;
  public static final int mBlock2_Hash338_Offset = 40;
  public static final int mBlock2_Hash340_Offset = 41;
  public static final int mBlock2_Hash342_Offset = 42;
  /**
   * These five stored checksums are compared in decode with the values decryptBlock returns for
   * block 3, creature data, champion data, timer data and timer queue, in that order.
   */
  public static final int mBlock2_Block3StoredChecksum_Offset = 43;
  public static final int mBlock2_CreaturesDataStoredChecksum_Offset = 44;
  public static final int mBlock2_ChampionDataStoredChecksum_Offset = 45;
  public static final int mBlock2_TimersDataStoredChecksum_Offset = 46;
  public static final int mBlock2_TimersQueueStoredChecksum_Offset = 47;
  /**
   * The words from 48 to 58 (49 to 59 under CSB) are only read out for the XML report; decode does
   * not compare them with anything.
   */
  public static final int mBlock2_Checksum354_Offset = 48;
  public static final int mBlock2_Checksum356_Offset = 49;
  public static final int mBlock2_Checksum358_Offset = 50;
  public static final int mBlock2_Checksum360_Offset = 51;
  public static final int mBlock2_Checksum362_Offset = 52;
  public static final int mBlock2_Checksum364_Offset = 53;
  public static final int mBlock2_Checksum366_Offset = 54;
  public static final int mBlock2_Checksum368_Offset = 55;
  public static final int mBlock2_Checksum370_Offset = 56;
  public static final int mBlock2_Checksum372_Offset = 57;
  public static final int mBlock2_Checksum374_Offset = 58;
  /**
   * Words 59 and 60 (60 and 61 under CSB) are likewise only reported.
   */
  public static final int mBlock2_Word22594_Offset = 59;
  public static final int mBlock2_Word22592_Offset = 60;
  /**
   * The final run of block 2 starts here and reaches the block's last word in both layouts: 67
   * words from 61 under DM, 66 words from 62 under CSB, both ending at word 127.
   */
  public static final int mBlock2_Byte22808_Offset = 61;
  /**
   * Block 3 offsets are word indexes into the 64 decrypted words. Time and RanSeed each span two
   * words and are read as DWORDs, which is why RanSeed starts at 2 and ObjectInHand at 4.
   */
  public static final int mBlock3_Time_Offset = 0;
  public static final int mBlock3_RanSeed_Offset = 2;
  public static final int mBlock3_ObjectInHand_Offset = 4;
  public static final int mBlock3_NumCharacter_Offset = 5;
  public static final int mBlock3_PartyX_Offset = 6;
  public static final int mBlock3_PartyY_Offset = 7;
  public static final int mBlock3_PartyFacing_Offset = 8;
  public static final int mBlock3_PartyLevel_Offset = 9;
  public static final int mBlock3_HandChar_Offset = 10;
  public static final int mBlock3_MagicCaster_Offset = 11;
  public static final int mBlock3_NumTimer_Offset = 12;
  public static final int mBlock3_NextAvailTimer_Offset = 13;
  /**
   * Word 14 is the timer count decode uses directly: timer data reads five words per timer, one
   * 10-byte record each, and the timer queue reads one word per timer. With the 3324-byte champion
   * size the timer data has a fixed length instead.
   */
  public static final int mBlock3_TimersNbr_Offset = 14;
  public static final int mBlock3_ITEM16QueLen_Offset = 15;
  /**
   * Long12950 and Long12954 each take two words, 16-17 and 18-19, read as DWORDs.
   */
  public static final int mBlock3_Long12950_Offset = 16;
  public static final int mBlock3_Long12954_Offset = 18;
  public static final int mBlock3_Word11710_Offset = 20;
  public static final int mBlock3_Word11712_Offset = 21;
  public static final int mBlock3_Word11714_Offset = 22;
  /**
   * Word 23 is the creature count; decode reads it as mDecryptedBlock3[23] to size the creature
   * data at eight words per creature, so the literal there and this constant must change together.
   */
  public static final int mBlock3_CreaturesNbr_Offset = 23;
  /**
   * Fill180 covers four words, 24 to 27, returned as eight bytes.
   */
  public static final int mBlock3_Fill180_Offset = 24;
  /**
   * Creature offsets are byte positions inside each 16-byte record that decode builds from eight
   * decrypted words; Index is a word over bytes 0 and 1.
   */
  public static final int mCreaturesData_Index_Offset = 0;
  /**
   * Bytes 2 and 3 each pack four 2-bit values, one per slot 0 to 3, unpacked by getCrD_Facing and
   * getCrD_Position.
   */
  public static final int mCreaturesData_Facing2_Offset = 2;
  public static final int mCreaturesData_Pos3_Offset = 3;
  public static final int mCreaturesData_Byte4_Offset = 4;
  public static final int mCreaturesData_Byte5_Offset = 5;
  public static final int mCreaturesData_MapXBeingApproched_Offset = 6;
  public static final int mCreaturesData_MapYBeingApproched_Offset = 7;
  public static final int mCreaturesData_ComparedToNewMapX_Offset = 8;
  public static final int mCreaturesData_ComparedToNewMapY_Offset = 9;
  public static final int mCreaturesData_MapX_Offset = 10;
  public static final int mCreaturesData_MapY_Offset = 11;
  /**
   * Byte12 starts the last four bytes of the record, 12 to 15, returned together by getCrD_Byte12.
   */
  public static final int mCreaturesData_Byte12_Offset = 12;
  /**
   * Champion offsets are byte positions inside each champion record. The record is 320 bytes for
   * the 1408 size, 319 for 1404, 800 for 3328 and 799 for 3324, so offsets at or past 319 only
   * work with the larger sizes.
   */
  public static final int mChampionData_Name_Offset = 0;
  public static final int mChampionData_Name_Length = 8;
  public static final int mChampionData_Title_Offset = 8;
  public static final int mChampionData_Title_Length = 16;
  /**
   * Word fields such as Wordx24 span this offset and the next byte and are combined by
   * Bytes.bytesToInt in the current endian mode.
   */
  public static final int mChampionData_Wordx24_Offset = 24;
  public static final int mChampionData_Fill26_Offset = 26;
  public static final int mChampionData_Fill26_Length = 2;
  public static final int mChampionData_Facing_Offset = 28;
  public static final int mChampionData_Position_Offset = 29;
  public static final int mChampionData_Byte30_Offset = 30;
  public static final int mChampionData_Byte31_Offset = 31;
  public static final int mChampionData_AttackType_Offset = 32;
  public static final int mChampionData_Byte33_Offset = 33;
  /**
   * Four incantation bytes, 34 to 37, read one at a time by getChD_Incantation with an index of 0
   * to 3.
   */
  public static final int mChampionData_Incantation_Offset = 34;
  public static final int mChampionData_Incantation_Length = 4;
  public static final int mChampionData_Fill38_Offset = 38;
  public static final int mChampionData_Fill38_Length = 2;
  public static final int mChampionData_Facing3_Offset = 40;
  public static final int mChampionData_Byte41_Offset = 41;
  public static final int mChampionData_PoisonCount_Offset = 42;
  public static final int mChampionData_Byte43_Offset = 43;
  public static final int mChampionData_BusyTimer_Offset = 44;
  public static final int mChampionData_TimerIndex_Offset = 46;
  public static final int mChampionData_Word48_Offset = 48;
  public static final int mChampionData_Ouches_Offset = 50;
  /**
   * HP through Water are consecutive two-byte words from byte 52 to byte 69, ending right before
   * the attribute table.
   */
  public static final int mChampionData_HP_Offset = 52;
  public static final int mChampionData_MaxHP_Offset = 54;
  public static final int mChampionData_Stamina_Offset = 56;
  public static final int mChampionData_MaxStamina_Offset = 58;
  public static final int mChampionData_Mana_Offset = 60;
  public static final int mChampionData_MaxMana_Offset = 62;
  public static final int mChampionData_Word64_Offset = 64;
  public static final int mChampionData_Food_Offset = 66;
  public static final int mChampionData_Water_Offset = 68;
  /**
   * The attribute table holds 7 attributes of 3 bytes each, bytes 70 to 90, so the next byte is
   * Fill91 at 91.
   */
  public static final int mChampionData_Attributes_Offset = 70;
  // 7 attributes
  public static final int mChampionData_Attributes_Length = 7;
  // Attributes' name (must correspond to the static constants indexes below).
  public static final String ChD_ATT_STR[] =
      {"luck", "strength", "dexterity", "wisdom", "vitality", "antimagic",
       "antifire"};
  /**
   * Attribute indexes match the positions in ChD_ATT_STR, which toXML writes as the name
   * attribute; getChD_Attribute multiplies the index by mChampionData_Attribute_Length.
   */
  public static final int ChD_ATT_LUCK = 0;
  public static final int ChD_ATT_STRENGTH = 1;
  public static final int ChD_ATT_DEXTERITY = 2;
  public static final int ChD_ATT_WISDOM = 3;
  public static final int ChD_ATT_VITALITY = 4;
  public static final int ChD_ATT_ANTIMAGIC = 5;
  public static final int ChD_ATT_ANTIFIRE = 6;
  /**
   * Each attribute is three bytes in the order ChD_ATTP_STR lists them; the current strength
   * value, for example, is at 70 + 1 * 3 + 1 = 74.
   */
  public static final int mChampionData_Attribute_Length = 3;
  public static final String ChD_ATTP_STR[] = {"max", "cur", "min"};
  public static final int ChD_ATTP_MAX = 0;
  public static final int ChD_ATTP_CUR = 1;
  public static final int ChD_ATTP_MIN = 2;
  /**
   * Fill91 is the single byte between the attribute table and the skills.
   */
  public static final int mChampionData_Fill91_Offset = 91;
  /**
   * Skills start at 92 and hold 20 records of 6 bytes, ending at 211; mChampionData_Skills_Length
   * counts records, not bytes, and toXML uses it as its loop bound.
   */
  public static final int mChampionData_Skills_Offset = 92;
  public static final int mChampionData_Skills_Length = 20; // 4 * 5 skills (see below).
  // Skill name. Must correspond to the static constants below.
  public static final String ChD_SKILL_STR[] =
      {"fighter_0", "ninja_0", "priest_0", "wizard_0", "fighter_1",
       "fighter_2", "fighter_3", "fighter_4", "ninja_1", "ninja_2", "ninja_3",
       "ninja_4", "priest_1", "priest_2", "priest_3", "priest_4",
       "wizard_1", "wizard_2", "wizard_3", "wizard_4"};
  /**
   * Skill indexes follow ChD_SKILL_STR: four base skills first, one per class, then four
   * sub-skills for each class in the same class order. Index times 6 gives the record offset, so
   * wizard_4 (19) starts at 92 + 114 = 206.
   */
  public static final int ChD_SKILL_FIGHTER_0 = 0;
  public static final int ChD_SKILL_NINJA_0 = 1;
  public static final int ChD_SKILL_PRIEST_0 = 2;
  public static final int ChD_SKILL_WIZARD_0 = 3;
  public static final int ChD_SKILL_FIGHTER_1 = 4;
  public static final int ChD_SKILL_FIGHTER_2 = 5;
  public static final int ChD_SKILL_FIGHTER_3 = 6;
  public static final int ChD_SKILL_FIGHTER_4 = 7;
  public static final int ChD_SKILL_NINJA_1 = 8;
  public static final int ChD_SKILL_NINJA_2 = 9;
  public static final int ChD_SKILL_NINJA_3 = 10;
  public static final int ChD_SKILL_NINJA_4 = 11;
  public static final int ChD_SKILL_PRIEST_1 = 12;
  public static final int ChD_SKILL_PRIEST_2 = 13;
  public static final int ChD_SKILL_PRIEST_3 = 14;
  public static final int ChD_SKILL_PRIEST_4 = 15;
  public static final int ChD_SKILL_WIZARD_1 = 16;
  public static final int ChD_SKILL_WIZARD_2 = 17;
  public static final int ChD_SKILL_WIZARD_3 = 18;
  public static final int ChD_SKILL_WIZARD_4 = 19;
  /**
   * Part selectors are byte offsets inside a 6-byte skill record: a word at 0 and a DWORD at 2,
   * both read by getChD_Skill.
   */
  public static final int ChD_SKILL_PART_WORD = 0;
  public static final int ChD_SKILL_PART_XP = 2;
  /**
   * Skill record size; 20 records take 120 bytes, so possessions start at 92 + 120 = 212.
   */
  public static final int mChampionData_Skill_Length = 6;
  /**
   * Possessions are 30 words, 60 bytes from 212 to 271, each read by index through
   * getChD_Possessions.
   */
  public static final int mChampionData_Possessions_Offset = 212;
  // WORD.
  public static final int mChampionData_Possessions_Length = 30;
  /**
   * Load follows the possessions at 212 + 60 = 272, with ShieldStrength as the next word at 274.
   */
  public static final int mChampionData_Load_Offset = 272;
  public static final int mChampionData_ShieldStrength_Offset = 274;
  /**
   * The 60-byte fill would end at 335, past the end of a 320-byte record, so getChD_Fill276 trims
   * it and returns 320 - 276 = 44 bytes there.
   */
  public static final int mChampionData_Fill276_Offset = 276;
  public static final int mChampionData_Fill276_Length = 60;
  /**
   * Portrait byte position; in an 800-byte record, bytes 336 to 799 are 464 bytes, the same as
   * mChampionPortrait_Size, and getChd_Portrait returns that span.
   */
  public static final int mChampionData_PortraitByte_Offset = 336;
  /**
   * Party offsets are byte positions in the 128-byte party block cut from the end of the champion
   * section.
   */
  public static final int mPartyData_Brightness_Offset = 0;
  public static final int mPartyData_SeeThruWalls_Offset = 4;
  public static final int mPartyData_Byte13279_Offset = 5;
  public static final int mPartyData_Shield_Offset = 6;
  public static final int mPartyData_SpellEffect1_Offset = 8;
  public static final int mPartyData_SpellEffect2_Offset = 10;
  public static final int mPartyData_NumHistEnt_Offset = 12;
  public static final int mPartyData_LifeFrozenTime_Offset = 13;
  public static final int mPartyData_Byte13270_Offset = 14;
  public static final int mPartyData_Byte13269_Offset = 15;
  /**
   * History of moves: 24 words, bytes 16 to 63, each packing map x, map y and level in one word;
   * the next field starts at 16 + 48 = 64.
   */
  public static final int mPartyData_HistoryOfMoves_Offset = 16;
  public static final int mPartyData_HistoryOfMoves_Length = 24;
  /**
   * Selectors for getPD_HistoryOfMoves; any value other than MAPX or MAPY gives the level bits.
   */
  public static final int PD_MOVE_MAPX = 0;
  public static final int PD_MOVE_MAPY = 1;
  public static final int PD_MOVE_LEVEL = 2;
  /**
   * 24 single bytes, 64 to 87, read by index through getPD_Byte13220.
   */
  public static final int mPartyData_Byte13220_Offset = 64;
  public static final int mPartyData_Byte13220_Length = 24;
  public static final int mPartyData_Invisible_Offset = 88;
  /**
   * The last run of the party block: 39 bytes from 89 to 127, so it ends exactly at
   * mPartyDataSize.
   */
  public static final int mPartyData_Byte13195_Offset = 89;
  public static final int mPartyData_Byte13195_Length = 39;
  /**
   * Timer offsets are byte positions in each 10-byte record of mDecryptedTimersDataAsBytes; the
   * DWORD at 0 packs a 24-bit time with a level in its top byte.
   */
  public static final int mTimer_Time_Offset = 0;
  /**
   * Byte 4 holds the function code that getTD_TimerAttributes tests to name bytes 5 to 7.
   */
  public static final int mTimer_TimerFunction_Offset = 4;
  public static final int mTimer_Byte5_Offset = 5;
  public static final int mTimer_Byte6_Offset = 6;
  public static final int mTimer_Byte7_Offset = 7;
  public static final int mTimer_Byte8_Offset = 8;
  public static final int mTimer_Byte9_Offset = 9;
  // Creature data size (in bytes).
  public static final int mCreatureData_Size = 16;
  // Party data size (in bytes).
  public static final int mPartyDataSize = 128;
  // Timer data size (in bytes).
  public static final int mTimerData_Size = 10;
  // Champion portrait size (in bytes).
  public static final int mChampionPortrait_Size = 464;
  // Champion portraits number.
  public static final int mChampionPortrait_Nbr = 4;
  /**
   * Endian mode.
   */
  public int mEndianMode;
  /**
   * Savegame contains is initial word?
   */
  public boolean mHasInitialWord;
  /**
   * Block1 key offset.
   */
  public int mBlock1KeyOffset;
  /**
   * Championsdata size. Useful for savegame compatibility check.
   */
  public int mChampionsDataSize;
  /**
   * Initial word.
   */
  public int mInitialWord = -1;
  /**
   * Block1 (128 words).
   */
  public int[] mBlock1 = null;
  /**
   * Block2 (128 words) - decrypted.
   */
  public int[] mDecryptedBlock2 = null;
  /**
   * Block3 (64 words).
   */
  public int[] mDecryptedBlock3 = null;
  /**
   * Unencrypted creaturesData.
   */
  public int[] mDecryptedCreaturesData = null;
  /**
   * creaturesData. 8 words per creature (dimension 1).
   */
  public byte[][] mCreaturesData = null;
  /**
   * Unencrypted championsData.
   */
  public int[] mDecryptedChampionsData = null;
  /**
   * championsData. One array per champion (dimension 1).
   */
  public byte[][] mChampionsData = null;
  /**
   * partyData.
   */
  public byte[] mPartyData = null;
  /**
   * Unencrypted timersData.
   */
  public int[] mDecryptedTimersData = null;
  /**
   * mDecryptedTimersData as bytes for easy handling (avoids us endianMode
   * problems).
   */
  public byte[] mDecryptedTimersDataAsBytes = null;
  /**
   * Unencrypted timersQueue array.
   */
  public int[] mDecryptedTimersQueue = null;
  /**
   * Champion portraits (max 4 champions * 464 bytes).
   */
  public byte[] mChampionPortraits = null;
  // Savegame contains the DUNGEON data?
  public DataDUNGEON mDungeon = null;

  /**
   * Constructor.
   */
  public Savegame(String pFullPath, File pOutputDirectory) {
    // Path and output directory go to the superclass; nothing is decoded until decodeFromNative or
    // decode is called.
    super(pFullPath, pOutputDirectory);
  }

  /**
   * Constructor.
   */
  public Savegame(String pFullPath) {
    // Builds a savegame with no output directory.
    this(pFullPath, null);
  }

  /**
   * readMapFile runs before any parsing; decode later passes mMapFile to the MapItem it builds for
   * the dungeon.
   */
  @Override
  public boolean decodeFromNative(HashMap pIdAndPoolMapping,
                                  HashMap pResourcesPool) {
    readMapFile(mDoSPAL, mDoVirtualId);

    InputStream lStream = ArchiveInputStream.getArchiveInputStream(mFullPath);

    // On a null stream the method returns false without parsing.
    if (lStream == null) {
      return false;
    }

    // The stream is wrapped in a CustomPushBackInputStream with an argument of 6 and read in full
    // by decodeFromStream.
    return decodeFromStream(new CustomPushBackInputStream(lStream, 6), pIdAndPoolMapping, pResourcesPool);
  }

  /**
   * Copies the whole stream into memory and returns the result of decode(byte[]) on that byte
   * array, so the format checks run only on complete data.
   */
  public boolean decodeFromStream(InputStream pStream, HashMap pIdAndPoolMapping,
                                  HashMap pResourcesPool) {

    try {
      ByteArrayOutputStream bAOut = new ByteArrayOutputStream();
      BufferedOutputStream bufOut = new BufferedOutputStream(bAOut, 512);
      int c = -1;
      byte[] b = new byte[512];

      // The loop stops at the first read that returns 0 or less.
      while ( (c = pStream.read(b)) > 0) {
        bufOut.write(b, 0, c);
      }

      // Flushing before toByteArray matters: bytes still held in the 512-byte buffer would
      // otherwise be missing from the array.
      bufOut.flush();
      byte[] bA = bAOut.toByteArray();
      bufOut.close();
      return decode(bA);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    return true;
  }

  /**
   * Decodes data, trying all possible combinations.
   */
  public boolean decode(byte[] pData) {
    // Null data fails at once. Each attempt below rewrites the shared fields, so after a success
    // they describe the passing layout, and after a total failure they hold whatever the last
    // attempt set.
    if (pData == null) {
      return false;
    }
    boolean lResult = true;
    try {
      // Attempts run in a fixed order and stop at the first that passes every checksum; each names
      // endian mode, initial word, block 1 key offset and champion section size.
      lResult = false;
      if (!lResult) {
        // First try: endian mode 1 with a leading word, CSB key offset and 1408 bytes of champion
        // data. It is the only combination for which the accepted timer-data pair in the other
        // decode method can apply, since that check requires all four of these settings.
        lResult = decode(pData, 1, true, mBlock1KeyOffset_CSB, 1408);
      }
      if (!lResult) {
        // Same as the first try but without the initial word, so block 1 starts at byte 0 instead
        // of 2.
        lResult = decode(pData, 1, false, mBlock1KeyOffset_CSB, 1408);
      }
      if (!lResult) {
        // Endian mode 2 for the CSB 1408 layout.
        lResult = decode(pData, 2, false, mBlock1KeyOffset_CSB, 1408);
      }
      if (!lResult) {
        // 3328 and 3324 are the sizes whose champion records carry portrait bytes, while 1408 and
        // 1404 are followed by a separate 1856-byte portrait section.
        lResult = decode(pData, 1, false, mBlock1KeyOffset_CSB, 3328);
      }
      if (!lResult) {
        // From here the DM key offset is tried. With mDisplayDecodeError set, every failed attempt
        // prints its checksum mismatch to standard error, so a file that passes on a late attempt
        // still logs the earlier failures.
        lResult = decode(pData, 2, false, mBlock1KeyOffset_DM, 1404);
      }
      if (!lResult) {
        lResult = decode(pData, 1, false, mBlock1KeyOffset_DM, 1408);
      }
      if (!lResult) {
        lResult = decode(pData, 1, false, mBlock1KeyOffset_DM, 3328);
      }
      if (!lResult) {
        // DM layout with 799-byte champion records and the fixed-length timer data that the 3324
        // size selects.
        lResult = decode(pData, 2, false, mBlock1KeyOffset_DM, 3324);
      }
      if (!lResult) {
        // Last fallback: endian mode 2, CSB key offset, 1404 bytes.
        lResult = decode(pData, 2, false, mBlock1KeyOffset_CSB, 1404);
      }
    } catch (IOException ioe) {
      // An IOException from any attempt skips the remaining ones; lResult still holds false from
      // the last attempt that returned.
      ioe.printStackTrace();
    }

    return lResult;
  }

  /**
   * Decodes original savegame (.sav).
   *
   * @param pEndianMode int
   * @param pHasInitialWord boolean
   * @param pBlock1KeyOffset int
   * @param pChampionsDataSize int
   * @return boolean
   * @throws IOException
   */
  public boolean decode(byte[] pData, int pEndianMode, boolean pHasInitialWord,
                        int pBlock1KeyOffset,
                        int pChampionsDataSize) throws IOException {
    // Parses one layout in file order: optional initial word, block 1, block 2, block 3, creature
    // data, champion data, timer data, timer queue, optional portraits, then the dungeon bytes.
    // lDataIndex is the single read cursor, so the order of the sections below must match the
    // file. It returns false on null data or the first checksum mismatch, and every shared field
    // set before that keeps its new value.
    if (pData == null) {
      return false;
    }

    boolean lResult = true;
    int lDataIndex = 0;
    // Parameters are stored first because the getB2_ getters called during parsing read
    // mBlock1KeyOffset, and wordsToBytes calls read mEndianMode.
    mEndianMode = pEndianMode;
    mHasInitialWord = pHasInitialWord;
    mBlock1KeyOffset = pBlock1KeyOffset;
    mChampionsDataSize = pChampionsDataSize;
    // Reset to -1 so an attempt without an initial word does not keep one from an earlier attempt;
    // toXML writes the element only when it is not -1.
    mInitialWord = -1;

    // Initial word (if present).
    if (pHasInitialWord) {
      // Each word takes two bytes from pData, so the cursor moves by 2 after every read.
      mInitialWord = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    // ---------- BLOCK1 (128 words - endianMode unknown).
    mBlock1 = new int[mBlock1_size / 2];
    // Block 1 is kept as read, without decryption; its word at mBlock1KeyOffset (10 or 29) becomes
    // the block 2 key through getB1_Block2Key.
    for (int i = 0; i < mBlock1.length; i++) {
      // We read 2 bytes at a time.
      mBlock1[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    //---------- CHECKSUM (on block1).
    int lBlock2StoredChecksum = 0;
    // Block 1 also yields the expected block 2 checksum: in groups of four words it adds the
    // first, XORs the second, subtracts the third and XORs the fourth, keeping 16 bits. For words
    // 1, 2, 3, 4 from a start of 0: 0 + 1 = 1, 1 ^ 2 = 3, 3 - 3 = 0, 0 ^ 4 = 4. The 128 words form
    // 32 such groups.
    for (int i = 0; i < mBlock1_size / 2; i += 4) {
      lBlock2StoredChecksum = (lBlock2StoredChecksum + mBlock1[i]) % 0x10000;
      lBlock2StoredChecksum = (lBlock2StoredChecksum ^ mBlock1[i + 1]);
      // Adding 0x10000 before the remainder keeps the value non-negative, since Java's % keeps the
      // sign of a negative left side: 2 - 5 gives -3, and -3 + 65536 = 65533.
      lBlock2StoredChecksum =
          ( (lBlock2StoredChecksum - mBlock1[i + 2]) + 0x10000) % 0x10000;
      lBlock2StoredChecksum = (lBlock2StoredChecksum ^ mBlock1[i + 3]);
    }

    // ---------- BLOCK2 (128 words).
    int[] lBlock2 = new int[mBlock1_size / 2];
    for (int i = 0; i < lBlock2.length; i++) {
      // We read 2 bytes at a time.
      lBlock2[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    // Block 2 is decrypted with the key from block 1 and checked against the value derived from
    // block 1, not against any word inside block 2.
    mDecryptedBlock2 = new int[lBlock2.length];
    int lBlock2ComputedChecksum =
        decryptBlock(lBlock2, 0, getB1_Block2Key(), mDecryptedBlock2);

    // On a mismatch the attempt ends; decode(byte[]) then tries its next combination.
    if (lBlock2StoredChecksum != lBlock2ComputedChecksum) {
      if (mDisplayDecodeError) {
        System.err.println("Savegame: decode: block2 checksum expected = " +
                           lBlock2StoredChecksum + " - computed = " +
                           lBlock2ComputedChecksum);
      }
      return false;
    }

    int lOffsetShift = 0;
    if (pBlock1KeyOffset == mBlock1KeyOffset_CSB) {
      lOffsetShift = 1;
    }

    // ---------- BLOCK3 (64 words).
    int[] lBlock3 = new int[64];
    // Block 3 is 64 words in both layouts; its key and stored checksum come from decrypted block 2
    // through getters that already apply the CSB shift.
    for (int i = 0; i < lBlock3.length; i++) {
      lBlock3[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    mDecryptedBlock3 = new int[lBlock3.length];
    int lBlock3ComputedChecksum =
        decryptBlock(lBlock3, 0, getB2_Block3Key(), mDecryptedBlock3);

    if (getB2_Block3StoredChecksum() != lBlock3ComputedChecksum) {
      if (mDisplayDecodeError) {
        System.err.println("Savegame: decode: block3 checksum expected = " +
                           getB2_Block3StoredChecksum() + " - computed = " +
                           lBlock3ComputedChecksum);
      }
      return false;
    }

    // ---------- CreaturesData (8 words per creature).
    int[] lCreaturesData = new int[mDecryptedBlock3[23] * 8];
    // The creature section length comes from decrypted block 3 word 23, so block 3 must pass its
    // check first; 5 creatures, for example, means 40 words or 80 bytes read.
    for (int i = 0; i < lCreaturesData.length; i++) {
      lCreaturesData[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    mDecryptedCreaturesData = new int[lCreaturesData.length];
    int lCreaturesDataComputedChecksum =
        decryptBlock(lCreaturesData, 0, getB2_CreaturesDataKey(),
                     mDecryptedCreaturesData);
    if (getB2_CreaturesDataStoredChecksum() !=
        lCreaturesDataComputedChecksum) {
      if (mDisplayDecodeError) {
        System.err.println(
            "Savegame: decode: CreaturesData checksum expected = " +
            getB2_CreaturesDataStoredChecksum() + " - computed = " +
            lCreaturesDataComputedChecksum);
      }
      return false;
    }
    // Each creature gets its own 16-byte array built from its eight words in the current endian
    // mode; the creature getters index these byte arrays rather than the word array.
    mCreaturesData = new byte[mDecryptedBlock3[23]][];

    // We convert the 8 words of each creature to 16 bytes.
    for (int i = 0; i < mDecryptedBlock3[23]; i++) {
      mCreaturesData[i] = wordsToBytes(mDecryptedCreaturesData, i * 8, 8,
                                       mEndianMode);
    }

    // ---------- ChampionsData.
    int[] lChampionsData = new int[pChampionsDataSize / 2];
    // The whole champion section, four champions plus the party block, is read as one encrypted
    // run of pChampionsDataSize / 2 words, 704 words for the 1408 size.
    for (int i = 0; i < lChampionsData.length; i++) {
      lChampionsData[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    // One key and one stored checksum cover all four champion records and the party block
    // together.
    mDecryptedChampionsData = new int[lChampionsData.length];
    int lChampionsDataComputedChecksum =
        decryptBlock(lChampionsData, 0, getB2_ChampionDataKey(),
                     mDecryptedChampionsData);
    if (getB2_ChampionDataStoredChecksum() !=
        lChampionsDataComputedChecksum) {
      if (mDisplayDecodeError) {
        System.err.println(
            "Savegame: decode: ChampionsData checksum expected = " +
            getB2_ChampionDataStoredChecksum() + " - computed = " +
            lChampionsDataComputedChecksum);
      }
      return false;
    }

    /**
     * As champion data size depends on the game, we split mDecryptedChampionsData
     * into 5 arrays (4 champions data + party data).
     */
    byte[] mDecryptedChampionsDataAsBytes = wordsToBytes(mDecryptedChampionsData, 0,
        mDecryptedChampionsData.length, mEndianMode);
    // Champion data size (in bytes):
    int lChampionDataSize = (pChampionsDataSize - mPartyDataSize) / 4;
    // Building the 4 champions arrays:
    mChampionsData = new byte[4][];
    // The decrypted section is cut into four equal champion records followed by the 128-byte party
    // block. With 1408 bytes each record is (1408 - 128) / 4 = 320 bytes and champion i starts at
    // byte i * 320; with 1404 the division gives 319, and 4 * 319 + 128 = 1404 uses every byte.
    for (int i = 0; i < mChampionsData.length; i++) {
      mChampionsData[i] = new byte[lChampionDataSize];
      for (int j = 0; j < lChampionDataSize; j++) {
        mChampionsData[i][j] = mDecryptedChampionsDataAsBytes[i *
            lChampionDataSize + j];
      }
    }
    // Building the party array:
    mPartyData = new byte[mPartyDataSize];
    // The party block starts right after the fourth record, at byte 4 * 320 = 1280 for the 1408
    // size.
    for (int i = 0; i < mPartyData.length; i++) {
      mPartyData[i] = mDecryptedChampionsDataAsBytes[lChampionDataSize * 4 + i];
    }

    // ---------- timersData.
    int[] lTimersData = null;
    // The 3324 size reads a fixed 3736 words of timer data; every other size reads five words per
    // timer counted in block 3 word 14.
    if (pChampionsDataSize == 3324) {
      lTimersData = new int[3736];
    } else {
      lTimersData = new int[mDecryptedBlock3[14] * 5];
    }
    for (int i = 0; i < lTimersData.length; i++) {
      lTimersData[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    // Timer data uses its own key from block 2 and is checked against its own stored value below.
    mDecryptedTimersData = new int[lTimersData.length];
    int lTimersDataComputedChecksum =
        decryptBlock(lTimersData, 0, getB2_TimersDataKey(), mDecryptedTimersData);

    // One known stored/computed checksum pair is accepted although it does not match.
    if (! (lTimersDataComputedChecksum == 0xF96E & getB2_TimersDataStoredChecksum() == 0x8456 &
           mHasInitialWord & mEndianMode == 1 & mBlock1KeyOffset == mBlock1KeyOffset_CSB &
           mChampionsDataSize == 1408)) {
      // Outside the accepted pair, timer data follows the same rule as the other sections: a
      // stored/computed mismatch ends the attempt.
      if ( (getB2_TimersDataStoredChecksum() != lTimersDataComputedChecksum)) {
        if (mDisplayDecodeError) {
          System.err.println(
              "Savegame: decode: TimersData checksum expected = " +
              getB2_TimersDataStoredChecksum() + " - computed = " +
              lTimersDataComputedChecksum);
        }
        return false;
      }
    }
    /* Used for easy handling. */
    mDecryptedTimersDataAsBytes =
        wordsToBytes(mDecryptedTimersData, 0, mDecryptedTimersData.length,
                     mEndianMode);

    // ---------- timersQueue.
    int[] lTimersQueue = new int[mDecryptedBlock3[14]];
    // The timer queue holds one word per timer counted in block 3 word 14, even for the 3324 size
    // whose timer data used a fixed length.
    for (int i = 0; i < lTimersQueue.length; i++) {
      lTimersQueue[i] = Windows.readWord(pData, lDataIndex, pEndianMode);
      lDataIndex += 2;
    }

    // The queue is the last section checked; only after it passes are portraits and dungeon bytes
    // read.
    mDecryptedTimersQueue = new int[lTimersQueue.length];
    int lTimersQueueComputedChecksum =
        decryptBlock(lTimersQueue, 0, getB2_TimersQueueKey(),
                     mDecryptedTimersQueue);

    if (getB2_TimersQueueStoredChecksum() !=
        lTimersQueueComputedChecksum) {
      if (mDisplayDecodeError) {
        System.err.println(
            "Savegame: decode: TimersQueue checksum expected = " +
            getB2_TimersQueueStoredChecksum() + " - computed = " +
            lTimersQueueComputedChecksum);
      }
      return false;
    }

    // Portraits follow as plain bytes only for the 1404 and 1408 sizes: 4 * 464 = 1856 bytes
    // copied without decryption or checksum. The larger sizes read no separate portrait section.
    if (pChampionsDataSize < 2000) {
      // ---------- Champion portraits.
      mChampionPortraits =
          new byte[mChampionPortrait_Size * mChampionPortrait_Nbr];
      for (int i = 0; i < mChampionPortraits.length; i++) {
        mChampionPortraits[i] = pData[lDataIndex];
        lDataIndex++;
      }
    }

    // Everything from the cursor to the end of pData is copied as dungeon data; when nothing is
    // left the array has length zero.
    byte[] lDungeonData = new byte[pData.length - lDataIndex];
    for (int i = 0; i < lDungeonData.length; i++) {
      lDungeonData[i] = pData[lDataIndex];
      lDataIndex++;
    }

    // ---------- dungeon.dat (needs to be parsed after).
    MapItem lMapItem = new MapItem(mMapFile, "0001", "DUNGEON", "NULL", "", "",
                                   "");
    // The dungeon is decoded with the same endian mode as the savegame, only after every savegame
    // check has passed; the result of its decode call does not change this method's return value.
    mDungeon = new DataDUNGEON(lMapItem, pEndianMode);
    mDungeon.decode(lDungeonData);

    // lResult is not changed after its first assignment, so reaching this line returns true.
    return lResult;
  }

  /**
   * Decrypts a data block.
   * @return computed checksum
   */
  int decryptBlock(int[] pEncryptedBlock, int pStartIndex, int pKey,
                   int[] pDecryptedBlock) {

    // We fill-in pDecryptedBlock.
    for (int i = 0; i < pDecryptedBlock.length; i++) {
      // Copies pEncryptedBlock from pStartIndex into pDecryptedBlock, whose length sets how many
      // words are handled, then decrypts in place. The checksum starts at the key and adds each
      // word before and after XOR with a running key, modulo 0x10000; the running key then grows
      // by the remaining length. With key 5, length 2 and words 3, 10: checksum 8, word 3 ^ 5 = 6,
      // checksum 14, key 7; then checksum 24, word 10 ^ 7 = 13, checksum 37, key 8. It returns 37.
      pDecryptedBlock[i] = pEncryptedBlock[i + pStartIndex];
    }

    int lKey = pKey;
    int lComputedChecksum = pKey;

    // Decryption.
    for (int i = 0; i < pDecryptedBlock.length; i++) {
      lComputedChecksum =
          (lComputedChecksum + pDecryptedBlock[i]) % 0x10000;
      pDecryptedBlock[i] = (pDecryptedBlock[i]) ^ lKey;
      lComputedChecksum =
          (lComputedChecksum + pDecryptedBlock[i]) % 0x10000;
      // The key step shrinks by one per word, from the block length down to 1, so for a 128-word
      // block the first step is 128 and the last is 1.
      lKey = (lKey + pDecryptedBlock.length - i) % 0x10000;
    }

    return lComputedChecksum;
  }

  /**
   * Block 2's key is the raw block 1 word at the layout's key offset, 10 for DM or 29 for CSB;
   * mBlock1 must already be filled.
   */
  public int getB1_Block2Key() {
    return mBlock1[mBlock1KeyOffset];
  }

  /**
   * Last raw word of block 1, word 127, reported only in the XML.
   */
  public int getB1_Block1Last() {
    return mBlock1[mBlock1.length - 1];
  }

  /**
   * The first 22 words of block 2 as 44 bytes, in the order wordsToBytes gives.
   */
  public byte[] getB2_Byte740() {
    return wordsToBytes(mDecryptedBlock2, mBlock2_Byte740_Offset, 22, mEndianMode);
  }

  /**
   * Passing true selects the byte that wordsToBytes places first for a word; getB2_Byte22596
   * passes false for the other one.
   */
  public byte getB2_Byte22598() {
    return Bytes.getByteFromWord(mDecryptedBlock2[mBlock2_Byte2259X_Offset],
                                 mEndianMode, true);
  }

  public byte getB2_Byte22596() {
    return Bytes.getByteFromWord(mDecryptedBlock2[mBlock2_Byte2259X_Offset],
                                 mEndianMode, false);
  }

  /**
   * Four words from index 23, returned as eight bytes.
   */
  public byte[] getB2_FILL438() {
    return wordsToBytes(mDecryptedBlock2, mBlock2_FILL438_Offset, 4, mEndianMode);
  }

  /**
   * The save option is word 25 in both layouts, before the point where CSB indexes shift.
   */
  public int getB2_SaveOption() {
    return mDecryptedBlock2[mBlock2_SaveOption_Offset];
  }

  /**
   * Under CSB the random game ID spans words 26 and 27, turned into four bytes and read as one
   * DWORD in the current endian mode; under DM it is the single word 26. That extra CSB word is
   * why every later block 2 field moves by one.
   */
  public int getB2_RandomGameID() {
    if (mBlock1KeyOffset == mBlock1KeyOffset_CSB) { // CSB.
      byte[] lBytes = wordsToBytes(mDecryptedBlock2,
                                   mBlock2_RandomGameID_Offset, 2,
                                   mEndianMode);
      // A failed DWORD read prints its stack trace and returns 0.
      try {
        return (int) Windows.readDWord(lBytes, mEndianMode);
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      return 0;
    } else { // DM.
      return mDecryptedBlock2[mBlock2_RandomGameID_Offset];
    }
  }

  /**
   * Index 27 for DM, 28 for CSB; decode uses this key on block 3 right after block 2 passes its
   * check.
   */
  public int getB2_Block3Key() {
    return mDecryptedBlock2[mBlock2_Block3Key_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Creature data key, word 28 for DM or 29 for CSB.
   */
  public int getB2_CreaturesDataKey() {
    return mDecryptedBlock2[mBlock2_CreaturesDataKey_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Key for the whole champion section, party block included.
   */
  public int getB2_ChampionDataKey() {
    return mDecryptedBlock2[mBlock2_ChampionDataKey_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Timer data key, word 30 for DM or 31 for CSB.
   */
  public int getB2_TimersDataKey() {
    return mDecryptedBlock2[mBlock2_TimersDataKey_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Timer queue key, word 31 for DM or 32 for CSB.
   */
  public int getB2_TimersQueueKey() {
    return mDecryptedBlock2[mBlock2_TimersQueueKey_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * The total move count is a DWORD over two words, 32-33 under DM or 33-34 under CSB; a failed
   * read returns 0.
   */
  public int getB2_TotalMoveCount() {
    byte[] lBytes =
        wordsToBytes(mDecryptedBlock2,
                     (mBlock2_TotalMoveCount_Offset +
                      (mBlock1KeyOffset == mBlock1KeyOffset_CSB ? 1 : 0)), 2,
                     mEndianMode);
    try {
      return (int) Windows.readDWord(lBytes, mEndianMode);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return 0;
  }

  /**
   * Each Hash getter returns one decrypted block 2 word at its offset plus the CSB shift; the
   * values go to the XML report.
   */
  public int getB2_Hash326() {
    return mDecryptedBlock2[mBlock2_Hash326_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash328() {
    return mDecryptedBlock2[mBlock2_Hash328_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash330() {
    return mDecryptedBlock2[mBlock2_Hash330_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash332() {
    return mDecryptedBlock2[mBlock2_Hash332_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash334() {
    return mDecryptedBlock2[mBlock2_Hash334_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash336() {
    return mDecryptedBlock2[mBlock2_Hash336_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash338() {
    return mDecryptedBlock2[mBlock2_Hash338_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash340() {
    return mDecryptedBlock2[mBlock2_Hash340_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Hash342() {
    return mDecryptedBlock2[mBlock2_Hash342_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Stored checksums are read from decrypted block 2, so they only make sense after block 2 passed
   * its own check; decode compares this one with block 3's computed value.
   */
  public int getB2_Block3StoredChecksum() {
    return mDecryptedBlock2[mBlock2_Block3StoredChecksum_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Compared in decode with the checksum computed over the creature section.
   */
  public int getB2_CreaturesDataStoredChecksum() {
    return mDecryptedBlock2[mBlock2_CreaturesDataStoredChecksum_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Compared in decode with the checksum computed over the whole champion section.
   */
  public int getB2_ChampionDataStoredChecksum() {
    return mDecryptedBlock2[mBlock2_ChampionDataStoredChecksum_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Compared with the timer data checksum, apart from the one accepted pair.
   */
  public int getB2_TimersDataStoredChecksum() {
    return mDecryptedBlock2[mBlock2_TimersDataStoredChecksum_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Compared with the timer queue checksum, the last check decode makes.
   */
  public int getB2_TimersQueueStoredChecksum() {
    return mDecryptedBlock2[mBlock2_TimersQueueStoredChecksum_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * The Checksum getters read words 48 to 58 (49 to 59 under CSB) for the report only.
   */
  public int getB2_Checksum354() {
    return mDecryptedBlock2[mBlock2_Checksum354_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum356() {
    return mDecryptedBlock2[mBlock2_Checksum356_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum358() {
    return mDecryptedBlock2[mBlock2_Checksum358_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum360() {
    return mDecryptedBlock2[mBlock2_Checksum360_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum362() {
    return mDecryptedBlock2[mBlock2_Checksum362_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum364() {
    return mDecryptedBlock2[mBlock2_Checksum364_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum366() {
    return mDecryptedBlock2[mBlock2_Checksum366_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum368() {
    return mDecryptedBlock2[mBlock2_Checksum368_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum370() {
    return mDecryptedBlock2[mBlock2_Checksum370_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum372() {
    return mDecryptedBlock2[mBlock2_Checksum372_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Checksum374() {
    return mDecryptedBlock2[mBlock2_Checksum374_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ?
                                    1 : 0)];
  }

  /**
   * Word 59, or 60 under CSB.
   */
  public int getB2_Word22594() {
    return mDecryptedBlock2[mBlock2_Word22594_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  public int getB2_Word22592() {
    return mDecryptedBlock2[mBlock2_Word22592_Offset +
                                   (mBlock1KeyOffset ==
                                    mBlock1KeyOffset_CSB ? 1 : 0)];
  }

  /**
   * Both branches return bytes through word 127: 66 words from 62 under CSB give 132 bytes, and 67
   * words from 61 under DM give 134 bytes.
   */
  public byte[] getB2_Byte22808() {
    if (mBlock1KeyOffset == mBlock1KeyOffset_CSB) {
      return wordsToBytes(mDecryptedBlock2, (mBlock2_Byte22808_Offset + 1), 66,
                          mEndianMode);
    } else {
      return wordsToBytes(mDecryptedBlock2, mBlock2_Byte22808_Offset, 67,
                          mEndianMode);
    }
  }

  /**
   * Block 3 time is words 0 and 1 read as one DWORD in the current endian mode; a failed read
   * prints the trace and returns 0.
   */
  public int getB3_Time() {
    byte[] lBytes = wordsToBytes(mDecryptedBlock3, mBlock3_Time_Offset, 2,
                                 mEndianMode);
    try {
      return (int) Windows.readDWord(lBytes, mEndianMode);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return 0;
  }

  /**
   * Random seed from words 2 and 3, read the same way as the time.
   */
  public int getB3_RanSeed() {
    byte[] lBytes =
        wordsToBytes(mDecryptedBlock3, mBlock3_RanSeed_Offset, 2, mEndianMode);
    try {
      return (int) Windows.readDWord(lBytes, mEndianMode);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return 0;
  }

  public int getB3_ObjectInHand() {
    return mDecryptedBlock3[mBlock3_ObjectInHand_Offset];
  }

  public int getB3_NumCharacter() {
    return mDecryptedBlock3[mBlock3_NumCharacter_Offset];
  }

  public int getB3_PartyX() {
    return mDecryptedBlock3[mBlock3_PartyX_Offset];
  }

  public int getB3_PartyY() {
    return mDecryptedBlock3[mBlock3_PartyY_Offset];
  }

  public int getB3_PartyFacing() {
    return mDecryptedBlock3[mBlock3_PartyFacing_Offset];
  }

  public int getB3_PartyLevel() {
    return mDecryptedBlock3[mBlock3_PartyLevel_Offset];
  }

  public int getB3_HandChar() {
    return mDecryptedBlock3[mBlock3_HandChar_Offset];
  }

  public int getB3_MagicCaster() {
    return mDecryptedBlock3[mBlock3_MagicCaster_Offset];
  }

  /**
   * Word 12; decode sizes the timer sections from word 14, not from this one.
   */
  public int getB3_NumTimer() {
    return mDecryptedBlock3[mBlock3_NumTimer_Offset];
  }

  public int getB3_NextAvailTimer() {
    return mDecryptedBlock3[mBlock3_NextAvailTimer_Offset];
  }

  /**
   * The same word 14 that sizes the timer data and queue in decode.
   */
  public int getB3_TimersNbr() {
    return mDecryptedBlock3[mBlock3_TimersNbr_Offset];
  }

  public int getB3_ITEM16QueLen() {
    return mDecryptedBlock3[mBlock3_ITEM16QueLen_Offset];
  }

  /**
   * Words 16 and 17 as a DWORD; 0 on a failed read.
   */
  public int getB3_Long12950() {
    byte[] lBytes = wordsToBytes(mDecryptedBlock3, mBlock3_Long12950_Offset, 2,
                                 mEndianMode);
    try {
      return (int) Windows.readDWord(lBytes, mEndianMode);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return 0;
  }

  /**
   * Words 18 and 19 as a DWORD; 0 on a failed read.
   */
  public int getB3_Long12954() {
    byte[] lBytes = wordsToBytes(mDecryptedBlock3, mBlock3_Long12954_Offset, 2, mEndianMode);
    try {
      return (int) Windows.readDWord(lBytes, mEndianMode);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return 0;
  }

  public int getB3_Word11710() {
    return mDecryptedBlock3[mBlock3_Word11710_Offset];
  }

  public int getB3_Word11712() {
    return mDecryptedBlock3[mBlock3_Word11712_Offset];
  }

  public int getB3_Word11714() {
    return mDecryptedBlock3[mBlock3_Word11714_Offset];
  }

  /**
   * Word 23, the creature count that also bounds toXML's creature loop; indexes passed to the
   * getCrD_ methods must stay below it.
   */
  public int getB3_CreaturesNbr() {
    return mDecryptedBlock3[mBlock3_CreaturesNbr_Offset];
  }

  public byte[] getB3_Fill180() {
    return wordsToBytes(mDecryptedBlock3, mBlock3_Fill180_Offset, 4, mEndianMode);
  }

  /**
   * Bytes 0 and 1 of creature pC combined as a word in the current endian mode; pC must be below
   * the creature count or the array access throws.
   */
  public int getCrD_Index(int pC) {
    return Bytes.bytesToInt(mCreaturesData[pC][mCreaturesData_Index_Offset + 0],
                            mCreaturesData[pC][mCreaturesData_Index_Offset + 1],
                            mEndianMode);
  }

  public byte getCrD_Facing2(int pC) {
    return mCreaturesData[pC][mCreaturesData_Facing2_Offset];
  }

  /**
   * Takes the 2-bit field for slot pCiG (0 to 3) from byte 2; masking with 0xFF first keeps the
   * sign bit from spreading before the unsigned shift. For byte 0xB4, slots 0 to 3 give 0, 1, 3
   * and 2.
   */
  public short getCrD_Facing(int pC, int pCiG) {
    return (short) ( (getCrD_Facing2(pC) & 0xFF) >>> (pCiG * 2) & 3);
  }

  /**
   * Names the 2-bit facing; for byte 0xB4, slots 0 to 3 read North, East, West and South.
   */
  public String getCrD_FacingStr(int pC, int pCiG) {
    switch (getCrD_Facing(pC, pCiG)) {
      case 0:
        return "North";
      case 1:
        return "East";
      case 2:
        return "South";
      case 3:
        return "West";
      default:
        return "?";
    }
  }

  public byte getCrD_Pos3(int pC) {
    return mCreaturesData[pC][mCreaturesData_Pos3_Offset];
  }

  /**
   * Same 2-bit extraction as getCrD_Facing but on byte 3, giving a value from 0 to 3 per slot.
   */
  public short getCrD_Position(int pC, int pCiG) {
    return (short) ( (getCrD_Pos3(pC) & 0xFF) >>> (pCiG * 2) & 3);
  }

  public byte getCrD_Byte4(int pC) {
    return mCreaturesData[pC][mCreaturesData_Byte4_Offset];
  }

  public byte getCrD_Byte5(int pC) {
    return mCreaturesData[pC][mCreaturesData_Byte5_Offset];
  }

  /**
   * The single-byte creature getters return the raw signed byte, so a stored 200 reads as -56.
   */
  public byte getCrD_MapXBeingApproched(int pC) {
    return mCreaturesData[pC][mCreaturesData_MapXBeingApproched_Offset];
  }

  public byte getCrD_MapYBeingApproched(int pC) {
    return mCreaturesData[pC][mCreaturesData_MapYBeingApproched_Offset];
  }

  public byte getCrD_ComparedToNewMapX(int pC) {
    return mCreaturesData[pC][mCreaturesData_ComparedToNewMapX_Offset];
  }

  public byte getCrD_ComparedToNewMapY(int pC) {
    return mCreaturesData[pC][mCreaturesData_ComparedToNewMapY_Offset];
  }

  public byte getCrD_MapX(int pC) {
    return mCreaturesData[pC][mCreaturesData_MapX_Offset];
  }

  public byte getCrD_MapY(int pC) {
    return mCreaturesData[pC][mCreaturesData_MapY_Offset];
  }

  /**
   * The last four bytes of the creature record, 12 to 15, copied into a new array.
   */
  public byte[] getCrD_Byte12(int pC) {
    return bytesToBytes(mCreaturesData[pC], mCreaturesData_Byte12_Offset, 4);
  }

  /**
   * Turns 8 bytes into text through Bytes.toChars and drops the first NUL and everything after it,
   * so a zero-padded name keeps only its leading characters; (?s) lets the pattern match across
   * line breaks in the tail.
   */
  public String getChD_Name(int pC) {
    return Bytes.toChars(mChampionsData[pC], mChampionData_Name_Offset,
                         mChampionData_Name_Length).replaceAll("(?s)\\x00.*", ""); // NUL padded
  }

  /**
   * The 16-byte title, trimmed at its first NUL the same way as the name.
   */
  public String getChD_Title(int pC) {
    return Bytes.toChars(mChampionsData[pC], mChampionData_Title_Offset,
                         mChampionData_Title_Length).replaceAll("(?s)\\x00.*", ""); // NUL padded
  }

  public int getChD_Wordx24(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_Wordx24_Offset],
                            mChampionsData[pC][mChampionData_Wordx24_Offset +1], mEndianMode);
  }

  public byte[] getChD_Fill26(int pC) {
    return bytesToBytes(mChampionsData[pC], mChampionData_Fill26_Offset,
                        mChampionData_Fill26_Length);
  }

  public byte getChD_Facing(int pC) {
    return mChampionsData[pC][mChampionData_Facing_Offset];
  }

  public byte getChD_Position(int pC) {
    return mChampionsData[pC][mChampionData_Position_Offset];
  }

  public byte getChD_Byte30(int pC) {
    return mChampionsData[pC][mChampionData_Byte30_Offset];
  }

  public byte getChD_Byte31(int pC) {
    return mChampionsData[pC][mChampionData_Byte31_Offset];
  }

  public byte getChD_AttackType(int pC) {
    return mChampionsData[pC][mChampionData_AttackType_Offset];
  }

  public byte getChD_Byte33(int pC) {
    return mChampionsData[pC][mChampionData_Byte33_Offset];
  }

  /**
   * pIndex 0 to 3 selects bytes 34 to 37; larger indexes read into Fill38 and beyond.
   */
  public byte getChD_Incantation(int pC, int pIndex) {
    return mChampionsData[pC][mChampionData_Incantation_Offset + pIndex];
  }

  public byte[] getChD_Fill38(int pC) {
    return bytesToBytes(mChampionsData[pC], mChampionData_Fill38_Offset,
                        mChampionData_Fill38_Length);
  }

  public byte getChD_Facing3(int pC) {
    return mChampionsData[pC][mChampionData_Facing3_Offset];
  }

  public byte getChD_Byte41(int pC) {
    return mChampionsData[pC][mChampionData_Byte41_Offset];
  }

  public byte getChD_PoisonCount(int pC) {
    return mChampionsData[pC][mChampionData_PoisonCount_Offset];
  }

  public byte getChD_Byte43(int pC) {
    return mChampionsData[pC][mChampionData_Byte43_Offset];
  }

  /**
   * Word over bytes 44 and 45 in the current endian mode.
   */
  public int getChD_BusyTimer(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_BusyTimer_Offset],
                            mChampionsData[pC][mChampionData_BusyTimer_Offset+1], mEndianMode);
  }

  public int getChD_TimerIndex(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_TimerIndex_Offset],
                            mChampionsData[pC][mChampionData_TimerIndex_Offset+1], mEndianMode);
  }

  public int getChD_Word48(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_Word48_Offset],
                            mChampionsData[pC][mChampionData_Word48_Offset+1], mEndianMode);
  }

  public int getChD_Ouches(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_Ouches_Offset],
                            mChampionsData[pC][mChampionData_Ouches_Offset+1], mEndianMode);
  }

  /**
   * HP and the words after it are built from two bytes each by Bytes.bytesToInt in the current
   * endian mode.
   */
  public int getChD_HP(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_HP_Offset],
                            mChampionsData[pC][mChampionData_HP_Offset+1], mEndianMode);
  }

  public int getChD_MaxHP(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_MaxHP_Offset],
                            mChampionsData[pC][mChampionData_MaxHP_Offset+1], mEndianMode);
  }

  public int getChD_Stamina(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_Stamina_Offset],
                            mChampionsData[pC][mChampionData_Stamina_Offset+1], mEndianMode);
  }

  public int getChD_MaxStamina(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_MaxStamina_Offset],
                            mChampionsData[pC][mChampionData_MaxStamina_Offset+1], mEndianMode);
  }

  public int getChD_Mana(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_Mana_Offset],
                            mChampionsData[pC][mChampionData_Mana_Offset+1], mEndianMode);
  }

  public int getChD_MaxMana(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_MaxMana_Offset],
                            mChampionsData[pC][mChampionData_MaxMana_Offset+1], mEndianMode);
  }

  public int getChD_Word64(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_Word64_Offset],
                            mChampionsData[pC][mChampionData_Word64_Offset+1], mEndianMode);
  }

  public int getChD_Food(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_Food_Offset],
                            mChampionsData[pC][mChampionData_Food_Offset+1], mEndianMode);
  }

  public int getChD_Water(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_Water_Offset],
                            mChampionsData[pC][mChampionData_Water_Offset+1], mEndianMode);
  }

  /**
   * Reads byte 70 + pAttribute * 3 + pProp, with pProp following ChD_ATTP_*, so the minimum wisdom
   * value (3, 2) is at 70 + 9 + 2 = 81. The byte is returned sign-extended, so 0xC8 reads as -56.
   */
  public int getChD_Attribute(int pC, int pAttribute, int pProp) {
    return mChampionsData[pC][mChampionData_Attributes_Offset +
         pAttribute * mChampionData_Attribute_Length + pProp];
  }

  public byte getChD_Fill91(int pC) {
    return mChampionsData[pC][mChampionData_Fill91_Offset];
  }

  /**
   * Each skill record is 6 bytes from 92. ChD_SKILL_PART_WORD returns the word at its start; any
   * other pPart returns the DWORD at offset 2. For skill 1 (ninja_0) the word is bytes 98-99 and
   * the XP DWORD bytes 100-103; a failed DWORD read returns 0.
   */
  public int getChD_Skill(int pC, int pSkill, int pPart) {
    // WORD value.
    if (pPart == ChD_SKILL_PART_WORD) {
      return Bytes.bytesToInt(mChampionsData[pC][mChampionData_Skills_Offset +
                               pSkill * mChampionData_Skill_Length],
                              mChampionsData[pC][mChampionData_Skills_Offset +
                               pSkill * mChampionData_Skill_Length +1], mEndianMode);
    }
    // DWORD value.
    try {
      return (int) Windows.readDWord(mChampionsData[pC],
                                     mChampionData_Skills_Offset +
                                     pSkill * mChampionData_Skill_Length +
                                     ChD_SKILL_PART_XP, mEndianMode);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return 0;
  }

  /**
   * Word pIndex of 30 at byte 212 + 2 * pIndex; index 29 reads bytes 270 and 271, just before
   * Load.
   */
  public int getChD_Possessions(int pC, int pIndex) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_Possessions_Offset +
                             pIndex * 2],
                            mChampionsData[pC][mChampionData_Possessions_Offset +
                             pIndex * 2 + 1], mEndianMode);
  }

  /**
   * Word at bytes 272 and 273, right after the possessions.
   */
  public int getChD_Load(int pC) {
    return Bytes.bytesToInt(mChampionsData[pC][mChampionData_Load_Offset],
                            mChampionsData[pC][mChampionData_Load_Offset+1], mEndianMode);
  }

  /**
   * Word at bytes 274 and 275.
   */
  public int getChD_ShieldStrength(int pC) {
    return Bytes.bytesToInt( (int)
                            mChampionsData[pC][mChampionData_ShieldStrength_Offset],
                            mChampionsData[pC][mChampionData_ShieldStrength_Offset+1], mEndianMode);
  }

  /**
   * Returns up to 60 bytes from 276, cut at the end of the record: 44 bytes for a 320-byte record
   * and 60 for 799 or 800 bytes.
   */
  public byte[] getChD_Fill276(int pC) {
    return bytesToBytes(mChampionsData[pC], mChampionData_Fill276_Offset,
                        Math.min(mChampionData_Fill276_Length, mChampionsData[pC].length - mChampionData_Fill276_Offset));
  }

  /**
   * True only when the record ends exactly at byte 336, a 337-byte record. For the record sizes
   * decode(byte[]) produces (319, 320, 799, 800) this is false, so getChd_PortraitByte returns 0
   * for them.
   */
  public boolean getChd_HasPortraitByte(int pC) {
    if (mChampionData_PortraitByte_Offset ==
        (mChampionsData[pC].length - 1)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the byte at 336 when the record ends there, else 0, so toXML can write the element for
   * any record length.
   */
  public byte getChd_PortraitByte(int pC) {
    if (getChd_HasPortraitByte(pC)) {
      return mChampionsData[pC][mChampionData_PortraitByte_Offset];
    }
    return 0;
  }

  /**
   * True when the record runs past byte 337, as the 799 and 800-byte records do; false for 319 and
   * 320.
   */
  public boolean getChd_HasPortrait(int pC) {
    if (mChampionData_PortraitByte_Offset <
        (mChampionsData[pC].length - 1)) {
      return true;
    }
    return false;
  }

  /**
   * Copies from byte 336 to the end of the record: 800 - 336 = 464 bytes, or 463 for a 799-byte
   * record; null when the record is too short.
   */
  public byte[] getChd_Portrait(int pC) {
    if (getChd_HasPortrait(pC)) {
      return bytesToBytes(mChampionsData[pC],
                          mChampionData_PortraitByte_Offset,
                          mChampionsData[pC].length -
                          mChampionData_PortraitByte_Offset);
    }
    return null;
  }

  /**
   * Word over bytes 0 and 1 of the party block.
   */
  public int getPD_Brightness() {
    return Bytes.bytesToInt(mPartyData[mPartyData_Brightness_Offset],
                            mPartyData[mPartyData_Brightness_Offset+1], mEndianMode);
  }

  /**
   * Single party bytes such as this one are returned sign-extended as int.
   */
  public int getPD_SeeThruWalls() {
    return mPartyData[mPartyData_SeeThruWalls_Offset];
  }

  public int getPD_Byte13279() {
    return mPartyData[mPartyData_Byte13279_Offset];
  }

  /**
   * Word over bytes 6 and 7.
   */
  public int getPD_Shield() {
    return Bytes.bytesToInt( (int) mPartyData[mPartyData_Shield_Offset],
                            (int) mPartyData[mPartyData_Shield_Offset+1], mEndianMode);
  }

  public int getPD_SpellEffect1() {
    return Bytes.bytesToInt( (int)
                            mPartyData[mPartyData_SpellEffect1_Offset],
                            (int) mPartyData[mPartyData_SpellEffect1_Offset+1], mEndianMode);
  }

  public int getPD_SpellEffect2() {
    return Bytes.bytesToInt( (int)
                            mPartyData[mPartyData_SpellEffect2_Offset],
                            (int) mPartyData[mPartyData_SpellEffect2_Offset+1], mEndianMode);
  }

  /**
   * Byte 12 of the party block.
   */
  public int getPD_NumHistEnt() {
    return mPartyData[mPartyData_NumHistEnt_Offset];
  }

  public int getPD_LifeFrozenTime() {
    return mPartyData[mPartyData_LifeFrozenTime_Offset];
  }

  public int getPD_Byte13270() {
    return mPartyData[mPartyData_Byte13270_Offset];
  }

  public int getPD_Byte13269() {
    return mPartyData[mPartyData_Byte13269_Offset];
  }

  /**
   * Returns entry values for each history of moves's item.
   *
   */
  public int getPD_HistoryOfMoves(int pIndex, int pPart) {
    // Entry pIndex (0 to 23) is the word at 16 + 2 * pIndex. Bits 0-4 hold map x, 5-9 map y and
    // 10-15 the level, so word 0x0C45 gives x 5, y 2 and level 3.
    int lMove = Bytes.bytesToInt(mPartyData[mPartyData_HistoryOfMoves_Offset + pIndex * 2],
                                 mPartyData[mPartyData_HistoryOfMoves_Offset + pIndex * 2 +
                                  1], mEndianMode);
    if (pPart == PD_MOVE_MAPX) { // Last 5 bits.
      return (lMove >>> 0) & ( (1 << 5) - 1);
    } else if (pPart == PD_MOVE_MAPY) { // 5 bits.
      return (lMove >>> 5) & ( (1 << 5) - 1);
    }
    // 6 bits (first).
    return (lMove >>> 10) & ( (1 << 6) - 1);
  }

  /**
   * pIndex 0 to 23 reads bytes 64 to 87; the value is sign-extended.
   */
  public int getPD_Byte13220(int pIndex) {
    return mPartyData[mPartyData_Byte13220_Offset + pIndex];
  }

  /**
   * Byte 88 of the party block.
   */
  public int getPD_Invisible() {
    return mPartyData[mPartyData_Invisible_Offset];
  }

  /**
   * Bytes 89 to 127, the end of the party block.
   */
  public byte[] getPD_Byte13195() {
    return bytesToBytes(mPartyData, mPartyData_Byte13195_Offset,
                        mPartyData_Byte13195_Length);
  }

  /**
   * Reads the DWORD at the start of timer record pIndex (byte pIndex * 10) and keeps its low 24
   * bits; for 0x05001234 that is 0x1234. A failed read returns 0.
   */
  public int getTD_Time(int pIndex) {
    try {
      return (int) Windows.readDWord(mDecryptedTimersDataAsBytes,
                                     pIndex * mTimerData_Size +
                                     mTimer_Time_Offset, mEndianMode) &
          ( (1 << 24) - 1);
    } catch (IOException ioe) {
      return 0;
    }
  }

  /**
   * Same DWORD as getTD_Time, top 8 bits; 0x05001234 gives 5. A failed read returns 0.
   */
  public int getTD_PartyLevel(int pIndex) {
    try {
      return (int) (Windows.readDWord(mDecryptedTimersDataAsBytes,
                                      pIndex * mTimerData_Size +
                                      mTimer_Time_Offset, mEndianMode) >>>
                    24) &
          ( (1 << 8) - 1);
    } catch (IOException ioe) {
      return 0;
    }
  }

  /**
   * Byte 4 of record pIndex, sign-extended; pIndex * 10 + 9 must stay inside
   * mDecryptedTimersDataAsBytes for the record to be complete.
   */
  public int getTD_TimerFunction(int pIndex) {
    return (int) mDecryptedTimersDataAsBytes[pIndex * mTimerData_Size + mTimer_TimerFunction_Offset];
  }

  /**
   * Bytes 5 to 9 of a record are each returned sign-extended.
   */
  public int getTD_Byte5(int pIndex) {
    return (int) mDecryptedTimersDataAsBytes[pIndex * mTimerData_Size + mTimer_Byte5_Offset];
  }

  public int getTD_Byte6(int pIndex) {
    return (int) mDecryptedTimersDataAsBytes[pIndex * mTimerData_Size + mTimer_Byte6_Offset];
  }

  public int getTD_Byte7(int pIndex) {
    return (int) mDecryptedTimersDataAsBytes[pIndex * mTimerData_Size + mTimer_Byte7_Offset];
  }

  public int getTD_Byte8(int pIndex) {
    return (int) mDecryptedTimersDataAsBytes[pIndex * mTimerData_Size + mTimer_Byte8_Offset];
  }

  public int getTD_Byte9(int pIndex) {
    return (int) mDecryptedTimersDataAsBytes[pIndex * mTimerData_Size + mTimer_Byte9_Offset];
  }

  /**
   * Returns the timer's attributes (for each TD_Timer). Result is a String[x][2] array, in which : [][0]: name of the attribute, [][1]: value
   * of the attribute. The type of timer depends on its function (value of mTimer_TimerFunction).
   *
   * @return String[][]
   */
  public String[][] getTD_TimerAttributes(int pIndex) {
    // Function codes 1, 2 and 5 to 10 report bytes 6 and 7 as mapx and mapy; 11 and 12 report byte
    // 5 as character_index. Any other code, such as 0, 3 or 4, leaves the result null, so callers
    // must check for null.
    String[][] lResult = null;
    int lFunction = getTD_TimerFunction(pIndex);

    // Timers whose bytes 6 and 7 hold map coordinates.
    if (lFunction == 1 || lFunction == 2 || lFunction == 5 || lFunction == 6 ||
        lFunction == 7
        ||
        lFunction == 8 || lFunction == 9 || lFunction == 10) {

      lResult = new String[2][2];
      lResult[0][0] = "mapx";
      lResult[0][1] = String.valueOf(getTD_Byte6(pIndex));

      lResult[1][0] = "mapy";
      lResult[1][1] = String.valueOf(getTD_Byte7(pIndex));
    }

    // Timers whose byte 5 holds a character index.
    if (lFunction == 11 || lFunction == 12) {
      lResult = new String[1][2];
      lResult[0][0] = "character_index";
      lResult[0][1] = String.valueOf(getTD_Byte5(pIndex));
    }

    return lResult;
  }

  @Override
  public void export(File pOutputDirectory) {
    // Exports the map file, then writes the XML report into the same directory under the name from
    // getExportFileXML; a decode must have succeeded first, since toXML reads every decoded array.
    mMapFile.export(pOutputDirectory);
    toXML(getExportFileXML(pOutputDirectory.getAbsolutePath()),
          pOutputDirectory.getAbsolutePath());
  }

  @Override
  public File getExportFileXML(String pOutputPath) {
    // Joins the output path, the platform separator, the savegame's file name and .xml, so output
    // directory out and savegame save.sav give out/save.sav.xml before DataAdapter.fixFilePath
    // adjusts it.
    String lPath = getFullPath();
    File lFile = new File(lPath);
    String lName = pOutputPath +
        File.separator + lFile.getName();
    File lFileResult = new File(lName + ".xml");
    lFileResult = DataAdapter.fixFilePath(lFileResult);
    return lFileResult;
  }

  /**
   * Exports everything in XML files. Also generates BIN files with the decrypted data (block1, block2).
   * @param pOutputFile File
   * @return boolean
   */
  @Override
  public boolean toXML(File pOutputFile, String pOutputPath) {

    // Exports the dungeon first when one was decoded, then writes the XML in a fixed order:
    // initial word, block 1, block 2, block 3, creatures, champions and party. block1.bin and
    // block2.bin go next to the report under fixed names, so a later export of another savegame
    // into the same directory replaces them. Any IOException makes the method return false.
    if (mDungeon != null) {
      // Exports the dungeon data.
      mDungeon.export(pOutputPath);
    }

    try {
      FileWriter out = new FileWriter(pOutputFile);

      out.write("<savegame resource=\"" + (new File(mFullPath)).getName() +
                "\">\r\n");
      // -1 marks an attempt without an initial word, so the element is left out.
      if (mInitialWord != -1) {
        out.write("  <initial_word>" + mInitialWord + "</initial_word>\r\n");
      }

      // Block1.
      out.write("  <block1_block2Key>" + getB1_Block2Key() +
                "</block1_block2Key>\r\n");
      out.write("  <block1_last>" + getB1_Block1Last() + "</block1_last>\r\n");
      // Block 1 is dumped as read, through toBIN with the current endian mode.
      String lFilename = pOutputPath + File.separator + "block1.bin";
      toBIN(new File(lFilename), mBlock1);
      out.write("  <block1 file=\"" + new File(lFilename).getName() + "\"/>\r\n");

      // Block2.
      out.write("  <block2_bytes740>" + Bytes.toString(getB2_Byte740()) +
                "</block2_bytes740>\r\n");
      out.write("  <block2_byte22598>" + Bytes.toString(getB2_Byte22598()) +
                "</block2_byte22598>\r\n");
      out.write("  <block2_byte22596>" + Bytes.toString(getB2_Byte22596()) +
                "</block2_byte22596>\r\n");
      out.write("  <block2_fill438>" + Bytes.toString(getB2_FILL438()) +
                "</block2_fill438>\r\n");
      out.write("  <block2_saveOption>" + getB2_SaveOption() + "</block2_saveOption>\r\n");
      out.write("  <block2_randomGameID>" + getB2_RandomGameID() + "</block2_randomGameID>\r\n");
      out.write("  <block2_block3Key>" + getB2_Block3Key() + "</block2_block3Key>\r\n");
      out.write(
          "  <block2_creaturesDataKey>" + getB2_CreaturesDataKey() +
          "</block2_creaturesDataKey>\r\n");
      out.write(
          "  <block2_championDataKey>" + getB2_ChampionDataKey() +
          "</block2_championDataKey>\r\n");
      out.write("  <block2_timersDataKey>" + getB2_TimersDataKey() +
                "</block2_timersDataKey>\r\n");
      out.write("  <block2_timersQueueKey>" + getB2_TimersQueueKey() +
                "</block2_timersQueueKey>\r\n");
      out.write("  <block2_totalMoveCount>" + getB2_TotalMoveCount() +
                "</block2_totalMoveCount>\r\n");
      out.write("  <block2_hash326>" + getB2_Hash326() + "</block2_hash326>\r\n");
      out.write("  <block2_hash328>" + getB2_Hash328() + "</block2_hash328>\r\n");
      out.write("  <block2_hash330>" + getB2_Hash330() + "</block2_hash330>\r\n");
      out.write("  <block2_hash332>" + getB2_Hash332() + "</block2_hash332>\r\n");
      out.write("  <block2_hash334>" + getB2_Hash334() + "</block2_hash334>\r\n");
      out.write("  <block2_hash336>" + getB2_Hash336() + "</block2_hash336>\r\n");
      out.write("  <block2_hash338>" + getB2_Hash338() + "</block2_hash338>\r\n");
      out.write("  <block2_hash340>" + getB2_Hash340() + "</block2_hash340>\r\n");
      out.write("  <block2_hash342>" + getB2_Hash342() + "</block2_hash342>\r\n");
      out.write(
          "  <block2_block3StoredChecksum>" + getB2_Block3StoredChecksum() +
          "</block2_block3StoredChecksum>\r\n");
      out.write(
          "  <block2_creaturesDataStoredChecksum>" + getB2_CreaturesDataStoredChecksum() +
          "</block2_creaturesDataStoredChecksum>\r\n");
      out.write(
          "  <block2_championDataStoredChecksum>" + getB2_ChampionDataStoredChecksum() +
          "</block2_championDataStoredChecksum>\r\n");
      out.write(
          "  <block2_timersDataStoredChecksum>" + getB2_TimersDataStoredChecksum() +
          "</block2_timersDataStoredChecksum>\r\n");
      out.write(
          "  <block2_timersQueueStoredChecksum>" + getB2_TimersQueueStoredChecksum() +
          "</block2_timersQueueStoredChecksum>\r\n");
      out.write("  <block2_checksum354>" + getB2_Checksum354() +
                "</block2_checksum354>\r\n");
      out.write("  <block2_checksum356>" + getB2_Checksum356() +
                "</block2_checksum356>\r\n");
      out.write("  <block2_checksum358>" + getB2_Checksum358() +
                "</block2_checksum358>\r\n");
      out.write("  <block2_checksum360>" + getB2_Checksum360() +
                "</block2_checksum360>\r\n");
      out.write("  <block2_checksum362>" + getB2_Checksum362() +
                "</block2_checksum362>\r\n");
      out.write("  <block2_checksum364>" + getB2_Checksum364() + "</block2_checksum364>\r\n");
      out.write("  <block2_checksum366>" + getB2_Checksum366() + "</block2_checksum366>\r\n");
      out.write("  <block2_checksum368>" + getB2_Checksum368() + "</block2_checksum368>\r\n");
      out.write("  <block2_checksum370>" + getB2_Checksum370() + "</block2_checksum370>\r\n");
      out.write("  <block2_checksum372>" + getB2_Checksum372() + "</block2_checksum372>\r\n");
      out.write("  <block2_checksum374>" + getB2_Checksum374() + "</block2_checksum374>\r\n");
      out.write("  <block2_word22594>" + getB2_Word22594() + "</block2_word22594>\r\n");
      out.write("  <block2_word22592>" + getB2_Word22592() + "</block2_word22592>\r\n");
      out.write("  <block2_byte22808>" + Bytes.toString(getB2_Byte22808()) + "</block2_byte22808>\r\n");
      // Block2 dump binary.
      lFilename = pOutputPath + File.separator + "block2.bin";
      // Block 2 is dumped in its decrypted form.
      toBIN(new File(lFilename), mDecryptedBlock2);
      out.write("  <block2 file=\"" + new File(lFilename).getName() + "\"/>\r\n");
      // Block3.
      out.write("  <block3_time>" + (getB3_Time()) + "</block3_time>\r\n");
      out.write("  <block3_ranSeed>" + getB3_RanSeed() + "</block3_ranSeed>\r\n");
      out.write("  <block3_objectInHand>" + getB3_ObjectInHand() + "</block3_objectInHand>\r\n");
      out.write("  <block3_numCharacter>" + getB3_NumCharacter() + "</block3_numCharacter>\r\n");
      out.write("  <block3_partyX>" + getB3_PartyX() + "</block3_partyX>\r\n");
      out.write("  <block3_partyY>" + getB3_PartyY() + "</block3_partyY>\r\n");
      out.write("  <block3_partyFacing>" + getB3_PartyFacing() + "</block3_partyFacing>\r\n");
      out.write("  <block3_partyLevel>" + getB3_PartyLevel() + "</block3_partyLevel>\r\n");
      out.write("  <block3_handChar>" + getB3_HandChar() + "</block3_handChar>\r\n");
      out.write("  <block3_magicCaster>" + getB3_MagicCaster() + "</block3_magicCaster>\r\n");
      out.write("  <block3_numTimer>" + getB3_NumTimer() + "</block3_numTimer>\r\n");
      out.write("  <block3_nextAvailTimer>" + getB3_NextAvailTimer() + "</block3_nextAvailTimer>\r\n");
      out.write("  <block3_timersNbr>" + getB3_TimersNbr() + "</block3_timersNbr>\r\n");
      out.write("  <block3_ITEM16QueLen>" + getB3_ITEM16QueLen() + "</block3_ITEM16QueLen>\r\n");
      out.write("  <block3_long12950>" + getB3_Long12950() + "</block3_long12950>\r\n");
      out.write("  <block3_long12954>" + getB3_Long12954() + "</block3_long12954>\r\n");
      out.write("  <block3_word11710>" + getB3_Word11710() + "</block3_word11710>\r\n");
      out.write("  <block3_word11712>" + getB3_Word11712() + "</block3_word11712>\r\n");
      out.write("  <block3_word11714>" + getB3_Word11714() + "</block3_word11714>\r\n");
      out.write("  <block3_creaturesNbr>" + getB3_CreaturesNbr() + "</block3_creaturesNbr>\r\n");
      out.write("  <block3_fill180>" + Bytes.toString(getB3_Fill180()) + "</block3_fill180>\r\n");
      // ------------------------
      // Creature data.
      for (int i = 0; i < getB3_CreaturesNbr(); i++) {
        // One element per creature, up to block 3 word 23, the same count that sized
        // mCreaturesData.
        out.write("  <creaturesdata index=\"" + i + "\">\r\n");
        out.write("    <index>" + getCrD_Index(i) + "</index>\r\n");
        out.write("    <facing");
        // Each of the four slots gets a facing name and a 2-bit position as attributes c0 to c3.
        for (int j = 0; j < 4; j++) {
          out.write(" c" + j + "=\"" + getCrD_FacingStr(i, j) + "\"");
        }
        out.write("/>\r\n");
        out.write("    <position");
        for (int j = 0; j < 4; j++) {
          out.write(" c" + j + "=\"" + getCrD_Position(i, j) + "\"");
        }
        out.write("/>\r\n");
        out.write("    <byte4>" + getCrD_Byte4(i) + "</byte4>\r\n");
        out.write("    <byte5>" + getCrD_Byte5(i) + "</byte5>\r\n");
        out.write("    <mapXBeingApproched>" + getCrD_MapXBeingApproched(i) +
                  "</mapXBeingApproched>\r\n");
        out.write("    <mapYBeingApproched>" + getCrD_MapYBeingApproched(i) +
                  "</mapYBeingApproched>\r\n");
        out.write("    <comparedToNewMapX>" + getCrD_ComparedToNewMapX(i) +
                  "</comparedToNewMapX>\r\n");
        out.write("    <comparedToNewMapY>" + getCrD_ComparedToNewMapY(i) +
                  "</comparedToNewMapY>\r\n");
        out.write("    <mapX>" + getCrD_MapX(i) + "</mapX>\r\n");
        out.write("    <mapY>" + getCrD_MapY(i) + "</mapY>\r\n");
        out.write("    <byte12>" + Bytes.toString(getCrD_Byte12(i)) +
                  "</byte12>\r\n");
        out.write("  </creaturesdata>\r\n");
      }

      // Champion data.
      for (int i = 0; i < 4; i++) {
        // Exactly four records are written, matching the four that decode cut from the champion
        // section.
        out.write("  <championdata index=\"" + i + "\">\r\n");
        out.write("    <name>" + getChD_Name(i) + "</name>\r\n");
        out.write("    <title>" + getChD_Title(i) + "</title>\r\n");
        out.write("    <wordx24>" + getChD_Wordx24(i) + "</wordx24>\r\n");
        out.write("    <fill26>" + Bytes.toString(getChD_Fill26(i)) + "</fill26>\r\n");
        out.write("    <facing>" + getChD_Facing(i) + "</facing>\r\n");
        out.write("    <position>" + getChD_Position(i) + "</position>\r\n");
        out.write("    <byte30>" + getChD_Byte30(i) + "</byte30>\r\n");
        out.write("    <byte31>" + getChD_Byte31(i) + "</byte31>\r\n");
        out.write("    <attacktype>" + getChD_AttackType(i) +
                  "</attacktype>\r\n");
        out.write("    <byte33>" + getChD_Byte33(i) + "</byte33>\r\n");
        for (int j = 0; j < 4; j++) {
          out.write("    <incantation index=\"" + j + "\">" +
                    getChD_Incantation(i, j) + "</incantation>\r\n");
        }
        out.write("    <fill38>" + Bytes.toString(getChD_Fill38(i)) +
                  "</fill38>\r\n");
        out.write("    <facing3>" + getChD_Facing3(i) + "</facing3>\r\n");
        out.write("    <byte41>" + getChD_Byte41(i) + "</byte41>\r\n");
        out.write("    <poisoncount>" + getChD_PoisonCount(i) +
                  "</poisoncount>\r\n");
        out.write("    <byte43>" + getChD_Byte43(i) + "</byte43>\r\n");
        out.write("    <busytimer>" + getChD_BusyTimer(i) + "</busytimer>\r\n");
        out.write("    <timerindex>" + getChD_TimerIndex(i) + "</timerindex>\r\n");
        out.write("    <word48>" + getChD_Word48(i) + "</word48>\r\n");
        out.write("    <ouches>" + getChD_Ouches(i) + "</ouches>\r\n");
        out.write("    <hp>" + getChD_HP(i) + "</hp>\r\n");
        out.write("    <maxhp>" + getChD_MaxHP(i) + "</maxhp>\r\n");
        out.write("    <stamina>" + getChD_Stamina(i) + "</stamina>\r\n");
        out.write("    <maxstamina>" + getChD_MaxStamina(i) +"</maxstamina>\r\n");
        out.write("    <mana>" + getChD_Mana(i) + "</mana>\r\n");
        out.write("    <maxmana>" + getChD_MaxMana(i) + "</maxmana>\r\n");
        out.write("    <word64>" + getChD_Word64(i) + "</word64>\r\n");
        out.write("    <food>" + getChD_Food(i) + "</food>\r\n");
        out.write("    <water>" + getChD_Water(i) + "</water>\r\n");
        // Seven attributes with three values each, named from ChD_ATT_STR and ChD_ATTP_STR.
        for (int att = 0; att < 7; att++) {
          out.write("    <attribute name=\"" + ChD_ATT_STR[att] + "\"");
          for (int prop = 0; prop < 3; prop++) {
            out.write("      " + ChD_ATTP_STR[prop] + "=\"" +
                      getChD_Attribute(i, att, prop) + "\"");
          }
          out.write("    />\r\n");
        }
        out.write("    <fill91>" + getChD_Fill91(i) + "</fill91>\r\n");
        // mChampionData_Skills_Length is the record count 20, so every ChD_SKILL_STR name is
        // written with its word and XP values.
        for (int skill = 0; skill < mChampionData_Skills_Length; skill++) {
          out.write("    <skill name=\"" + ChD_SKILL_STR[skill] +
                    "\" word0=\"" +
                    getChD_Skill(i, skill, ChD_SKILL_PART_WORD) +
                    "\" xp=\"" +
                    getChD_Skill(i, skill, ChD_SKILL_PART_XP) + "\"/>\r\n");
        }
        // All 30 possession words, in index order.
        for (int possession = 0; possession < 30; possession++) {
          out.write("    <possession index=\"" + possession + "\">" +
                    getChD_Possessions(i, possession) + "</possession>\r\n");
        }
        out.write("    <load>" + getChD_Load(i) + "</load>\r\n");
        out.write("    <shieldstrength>" + getChD_ShieldStrength(i) +"</shieldstrength>\r\n");
        out.write("    <fill276>" + Bytes.toString(getChD_Fill276(i)) + "</fill276>\r\n");
        // For the record sizes decode produces this writes 0, since getChd_HasPortraitByte is
        // false for them.
        out.write("    <portraitbyte>" + getChd_PortraitByte(i) + "</portraitbyte>\r\n");
        out.write("  </championdata>\r\n");
      }

      // Party data.
      out.write("  <partydata>\r\n");
      out.write("    <brightness>" + getPD_Brightness() + "</brightness>\r\n");
      out.write("    <seethruwalls>" + getPD_SeeThruWalls() +"</seethruwalls>\r\n");
      out.write("    <byte13279>" + getPD_Byte13279() + "</byte13279>\r\n");
      out.write("    <shield>" + getPD_Shield() + "</shield>\r\n");
      out.write("    <spelleffect1>" + getPD_SpellEffect1() + "</spelleffect1>\r\n");
      out.write("    <spelleffect2>" + getPD_SpellEffect2() + "</spelleffect2>\r\n");
      out.write("    <numhistent>" + getPD_NumHistEnt() + "</numhistent>\r\n");
      out.write("    <lifefrozentime>" + getPD_LifeFrozenTime() +"</lifefrozentime>\r\n");
      out.write("    <byte13270>" + getPD_Byte13270() + "</byte13270>\r\n");
      out.write("    <byte13269>" + getPD_Byte13269() + "</byte13269>\r\n");
      // 24 move-history entries, each split into map x, map y and level.
      for (int i = 0; i < 24; i++) {
        out.write("    <historyofmoves index=\"" + i + "\" mapx=\"" +
                  getPD_HistoryOfMoves(i, PD_MOVE_MAPX) + "\" mapy=\"" +
                  getPD_HistoryOfMoves(i, PD_MOVE_MAPY) + "\" level=\"" +
                  getPD_HistoryOfMoves(i, PD_MOVE_LEVEL) +
                  "\"/>\r\n");
      }
      for (int i = 0; i < 24; i++) {
        out.write("    <byte13220 index=\"" + (i) + "\">" +
                  getPD_Byte13220(i) + "</byte13220>\r\n");
      }
      out.write("    <invisible>" + getPD_Invisible() + "</invisible>\r\n");
      out.write("    <byte13195>" + Bytes.toString(getPD_Byte13195()) + "</byte13195>\r\n");
      out.write("  </partydata>\r\n");

      // End.
      out.write("</savegame>\r\n");

      out.flush();
      out.close();

    } catch (IOException ioe) {
      return false;
    }

    return true;
  }

  /**
   * Copies pLength bytes from pStartIndex into a new array; the whole range must lie inside
   * pBytes.
   */
  public static byte[] bytesToBytes(byte[] pBytes, int pStartIndex,
                                    int pLength) {
    byte[] lBytes = new byte[pLength];
    for (int i = 0; i < lBytes.length; i++) {
      lBytes[i] = pBytes[pStartIndex + i];
    }
    return lBytes;
  }

  /**
   * Converts words (int) to bytes.
   */
  public static byte[] wordsToBytes(int[] pWords, int pStartIndex, int pLength,
                                    int pEndianMode) {
    // Each word gives two bytes, first the one Bytes.getByteFromWord returns for true, then the
    // one for false, both under pEndianMode; pLength words from pStartIndex give 2 * pLength
    // bytes, so 4 words give 8.
    byte[] lArray_bytes = new byte[pLength * 2];
    for (int i = 0; i < pLength; i++) {
      lArray_bytes[i * 2] = Bytes.getByteFromWord(
          pWords[i + pStartIndex],
          pEndianMode, true);
      lArray_bytes[i * 2 + 1] = Bytes.getByteFromWord(
          pWords[i + pStartIndex],
          pEndianMode, false);

    }
    return lArray_bytes;
  }

  /**
   * Converts words array to BIN file.
   * @param pOutputFile File
   * @param pWords int[]
   * @return boolean
   */
  public boolean toBIN(File pOutputFile, int[] pWords) {
    // Serialises with the current mEndianMode, so the dump's byte order follows the mode of the
    // last decode attempt.
    return toBIN(pOutputFile, wordsToBytes(pWords, 0, pWords.length, mEndianMode));
  }

  /**
   * Converts bytes array to BIN file.
   * @param pOutputFile File
   * @param pBytes byte[]
   * @return boolean
   */
  public static boolean toBIN(File pOutputFile, byte[] pBytes) {
    // Null bytes return false without creating a file; otherwise the whole array is written and
    // the stream closed.
    if (pBytes == null) {
      return false;
    }
    try {
      FileOutputStream fos = new FileOutputStream(pOutputFile);
      fos.write(pBytes);
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

}
