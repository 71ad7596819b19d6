/*
 * Unpacks one fixed-layout binary record of game tables into typed arrays, offers accessors that
 * unpack bit fields from them, and writes the record back out both as the untouched bytes and as
 * an annotated XML description. decode walks the buffer with one running offset and fills each
 * table in a fixed order, so every array stays null until decode has run. The getters and toXML
 * read those arrays. Names for doors, creatures and items come from an external-strings document
 * reached through the map item's parent map file and its resource file. export calls toDAT and
 * then toXML to produce both files for one output path.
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
 * The getters index the arrays directly with the caller's index, so callers must keep indexes
 * inside each table's length (0 to 3 for doors, 0 to 39 for drops) or get an
 * ArrayIndexOutOfBoundsException.
 */
public class DataI559 extends DataAdapter
{
  /**
   * Holds the exact array passed to the last successful decode, assigned by reference rather than
   * copied, so toDAT writes those same bytes, including any trailing bytes decode did not consume.
   */
  public byte[] mData = null;
  /**
   * Four mask bytes, one per tile position around the player, each packing four 2-bit values that
   * getCreatureFacing reads.
   */
  public byte[] mCreatureFacings = null;
  /**
   * Thirty-two wall-text entries, each built from up to eight mapped byte codes with zero bytes
   * left out.
   */
  public String[] mWallTextEncoding = null;
  /**
   * Thirty-two characters, one per 2-byte source entry, each taken from the unsigned value of the
   * entry's first byte.
   */
  public char[] mCharacterEncoding = null;
  public String[] mTextEncoding = null;
  /**
   * Four raw words, one per door type; one byte of each word is the resistance and the other holds
   * the flag bits read by the door getters.
   */
  public int[] mDoorsCharacteristics = null;
  /**
   * Forty raw drop words: the low byte is the item number, bits 8 to 14 form a 7-bit field, and
   * bit 15 is the 50 percent drop flag.
   */
  public int[] mCreatureDroppings = null;
  /**
   * Eight sound indirection entries stored as signed bytes; getSound masks them back to 0 to 255.
   */
  public int[] mSounds = null;
  /**
   * Twenty-seven creature records of 26 bytes each, each also handed the external-strings document
   * so it can resolve its own names.
   */
  public CreatureData[] mCreatures = null;
  public int mWord2 = 0;
  public int mWord4 = 0;
  /**
   * Eight food words; getFood reports only their low byte.
   */
  public int[] mFoodValues = null;
  /**
   * Fifty-four weights in tenths of a kilogram, stored as signed bytes and converted by
   * getMiscWeight.
   */
  public int[] mMiscWeights = null;
  /**
   * Starts at -1, so getProtection reports -1 & 0xFF = 255 before decode has run.
   */
  public int mProtection = -1;
  /**
   * Fifty-eight 4-byte cloth records in file order, matching the cloth name index used in toXML.
   */
  public ClothData[] mCloths = null;
  /**
   * Forty-six 6-byte weapon records, each four single bytes followed by one word.
   */
  public WeaponData[] mWeapons = null;
  /**
   * One hundred eighty 6-byte object records, each a word, two bytes, and another word.
   */
  public DMItemData[] mObjects = null;
  /**
   * Sixteen unsigned bytes, one per database entry type, giving how many extra entries to reserve.
   */
  public int[] mExtraDBEntries = null;
  /**
   * Sixteen unsigned bytes giving the entry size for each database entry type.
   */
  public int[] mSizeDBEntries = null;
  /**
   * Four per-direction steps on the y axis; a word read as 0xFFFF becomes -1 during decode.
   */
  public int[] mDeltaY = null;
  public int[] mDeltaX = null;

  /**
   * decode and the name lookups tolerate a null map item by working without an external-strings
   * document; the endian mode decides the byte order of every word read and which byte is taken
   * from each door word.
   */
  public DataI559(MapItem pMapItem, int pEndianMode) { super(pMapItem, pEndianMode); }

  /**
   * Consumes exactly 3086 bytes in this order: 4 facing bytes, 256 wall-text bytes, 64 character
   * bytes, 256 text bytes, 4 door words, 40 drop words, 8 sound bytes, 27 creatures of 26 bytes, 8
   * food words, 54 weights, the protection word, 58 cloths of 4 bytes, 46 weapons of 6 bytes, 180
   * objects of 6 bytes, two 16-byte database tables, and two sets of 4 delta words. Every offset
   * depends on all the tables before it, so changing one count shifts everything after it.
   */
  @Override
  public boolean decode(final byte[] pData) {
    // Every table loop shares this one offset, and each read post-increments it. Java evaluates
    // arguments left to right, so the two index expressions in one bytesToInt call take bytes n
    // and n+1 in order.
    int lDataIndex = 0;

    // Only an empty buffer is rejected here; in that case the fields keep their earlier values and
    // mData is not replaced.
    if(pData.length <= 0) {
      return(false); // wrong data
    }

    // Resolved once and handed to every creature; it is null when the map item, its parent map
    // file or that file's resource file is missing.
    final Document lExternalStrings = ((mMapItem != null) && (mMapItem.mParentMapFile != null) && (mMapItem.mParentMapFile.mResourceFile != null))
                                      ? mMapItem.mParentMapFile.mResourceFile.getExternalStrings() : null;

    // Facing masks are copied as raw signed bytes; getCreatureFacing masks after shifting, so the
    // sign does not affect the result.
    mCreatureFacings = new byte[4];
    for(int i = 0; i < mCreatureFacings.length; i++) {
      mCreatureFacings[i] = pData[lDataIndex++];
    }

    // Each of the 32 entries advances exactly eight bytes, so a zero byte in the middle is skipped
    // rather than ending the entry, and each entry starts on a fixed 8-byte boundary (offsets 4 to
    // 259). An entry made only of zero bytes stays empty.
    mWallTextEncoding = new String[32];
    for(int i = 0; i < mWallTextEncoding.length; i++) {
      mWallTextEncoding[i] = "";
      for(int j = 0; j < 8; j++) {
        // The byte is masked to 0 to 255 before both the test and the lookup, so values above 127
        // are not passed on as negative numbers.
        if((pData[lDataIndex] & 0xFF) != 0) {
          mWallTextEncoding[i] += TextData.getWallTextEncodings(pData[lDataIndex] & 0xFF);
        }
        lDataIndex++;
      }
    }

    mCharacterEncoding = new char[32];
    for(int i = 0; i < mCharacterEncoding.length; i++) {
      // A new char array starts with every element at zero, so the compound add works as a plain
      // store of the masked byte; the table spans offsets 260 to 323.
      mCharacterEncoding[i] += (char) (pData[lDataIndex++] & 0xFF);
      // each entry is 2 bytes, only the first one is used
      lDataIndex++;
    }

    // Uses the same fixed 8-byte stride as the wall texts, at offsets 324 to 579, but each
    // non-zero byte goes through Bytes.toChar instead of the wall-text mapping.
    mTextEncoding = new String[32];
    for(int i = 0; i < mTextEncoding.length; i++) {
      mTextEncoding[i] = "";
      for(int j = 0; j < 8; j++) {
        if((pData[lDataIndex] & 0xFF) != 0) {
          mTextEncoding[i] += Bytes.toChar(pData[lDataIndex]);
        }
        lDataIndex++;
      }
    }

    // Door words occupy offsets 580 to 587, directly after the three text tables.
    mDoorsCharacteristics = new int[4];
    for(int i = 0; i < mDoorsCharacteristics.length; i++) {
      // Both bytes of each door word are kept together here; the split into resistance and flags
      // happens later, in the getters.
      mDoorsCharacteristics[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
    }

    // Drop words span offsets 588 to 667; the lists for separate creatures sit back to back in
    // this one table.
    mCreatureDroppings = new int[40];
    for(int i = 0; i < mCreatureDroppings.length; i++) {
      mCreatureDroppings[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
    }

    // Read at offsets 668 to 675 without masking; masking is left to getSound.
    mSounds = new int[8];
    for(int i = 0; i < mSounds.length; i++) {
      mSounds[i] = pData[lDataIndex++];
    }

    // Creature records cover offsets 676 to 1377. Within one record the layout is bytes 0 and 1,
    // words at 2 and 4, bytes 6 to 13, words at 14, 16, 18, 20 and 22, then bytes 24 and 25, for
    // 26 bytes in all.
    mCreatures = new CreatureData[27];
    for(int i = 0; i < mCreatures.length; i++) {
      final byte b0 = pData[lDataIndex++];
      final byte b1 = pData[lDataIndex++];
      final int w2 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final int w4 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final byte b6 = pData[lDataIndex++];
      final byte b7 = pData[lDataIndex++];
      final byte b8 = pData[lDataIndex++];
      final byte b9 = pData[lDataIndex++];
      final byte b10 = pData[lDataIndex++];
      final byte b11 = pData[lDataIndex++];
      final byte b12 = pData[lDataIndex++];
      final byte b13 = pData[lDataIndex++];
      final int w14 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final int w16 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final int w18 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final int w20 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final int w22 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final byte b24 = pData[lDataIndex++];
      final byte b25 = pData[lDataIndex++];
      // The local names follow each value's byte offset inside the record, so b6 is the byte at
      // offset 6 and w14 the word starting at offset 14.
      mCreatures[i] = new CreatureData(b0, b1, w2, w4, b6, b7, b8, b9, b10, b11, b12, b13, w14, w16, w18, w20, w22, b24, b25);
      // Every record gets the same document reference, so each creature receives null when no
      // resource file is attached.
      mCreatures[i].setExternalStrings(lExternalStrings);
    }

    // Food words sit at offsets 1378 to 1393.
    mFoodValues = new int[8];
    for(int i = 0; i < mFoodValues.length; i++) {
      mFoodValues[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
    }

    // Weights sit at offsets 1394 to 1447 and are stored unmasked.
    mMiscWeights = new int[54];
    for(int i = 0; i < mMiscWeights.length; i++) {
      // A byte of 0xFA is held here as -6 until getMiscWeight masks it.
      mMiscWeights[i] = pData[lDataIndex++];
    }

    // A single word at offsets 1448 and 1449, between the weights and the cloth records.
    mProtection = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);

    // Cloth records sit at offsets 1450 to 1681 and are read as four plain bytes each, with no
    // word reads.
    mCloths = new ClothData[58];
    for(int i = 0; i < mCloths.length; i++) {
      final byte b0 = pData[lDataIndex++];
      final byte b1 = pData[lDataIndex++];
      final byte b2 = pData[lDataIndex++];
      final byte b3 = pData[lDataIndex++];
      mCloths[i] = new ClothData(b0, b1, b2, b3);
    }

    // Weapon records sit at offsets 1682 to 1957; only the word at record offset 4 is combined
    // according to the endian mode, while the first four bytes stay separate.
    mWeapons = new WeaponData[46];
    for(int i = 0; i < mWeapons.length; i++) {
      final byte b0 = pData[lDataIndex++];
      final byte b1 = pData[lDataIndex++];
      final byte b2 = pData[lDataIndex++];
      final byte b3 = pData[lDataIndex++];
      final int w4 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      mWeapons[i] = new WeaponData(b0, b1, b2, b3, w4);
    }

    // The largest table, at offsets 1958 to 3037; each record is a word at 0, bytes at 2 and 3,
    // and a word at 4.
    mObjects = new DMItemData[180];
    for(int i = 0; i < mObjects.length; i++) {
      final int w0 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      final byte b2 = pData[lDataIndex++];
      final byte b3 = pData[lDataIndex++];
      final int w4 = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      mObjects[i] = new DMItemData(w0, b2, b3, w4);
    }

    // Both 16-byte database tables (offsets 3038 to 3069) are masked when read, unlike the sounds
    // and weights, so they hold 0 to 255 directly.
    mExtraDBEntries = new int[16];
    for(int i = 0; i < mExtraDBEntries.length; i++) {
      mExtraDBEntries[i] = (pData[lDataIndex++] & 0xFF);
    }

    mSizeDBEntries = new int[16];
    for(int i = 0; i < mSizeDBEntries.length; i++) {
      mSizeDBEntries[i] = (pData[lDataIndex++] & 0xFF);
    }

    // The two delta tables end the record, at offsets 3070 to 3085.
    mDeltaY = new int[4];
    for(int i = 0; i < mDeltaY.length; i++) {
      mDeltaY[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      // A word read as 0xFFFF is stored as -1, so a step of minus one exports as -1 instead of
      // 65535; any other value, for example 1, stays as read.
      if(mDeltaY[i] == 0xFFFF) {
        mDeltaY[i] = -1;
      }
    }

    mDeltaX = new int[4];
    for(int i = 0; i < mDeltaX.length; i++) {
      mDeltaX[i] = Bytes.bytesToInt(pData[lDataIndex++], pData[lDataIndex++], mEndianMode);
      // Applies the same 0xFFFF to -1 mapping as the y table, for the four x steps.
      if(mDeltaX[i] == 0xFFFF) {
        mDeltaX[i] = -1;
      }
    }

    // For a 3100-byte buffer the offset stops at 3086, so the warning compares 3086 with 3100 and
    // decode still succeeds. A buffer shorter than 3086 bytes ends earlier with an
    // ArrayIndexOutOfBoundsException from one of the reads.
    if(lDataIndex < pData.length) {
      System.out.println("WARNING: DataI559:decode: decoded data (" + lDataIndex + ") are less than available data (" + pData.length + ").");
    }

    // Stored only after every table read has completed, so an exception during the reads leaves
    // the previous buffer in place.
    mData = pData;
    return(true);
  }

  /**
   * pTilePosition selects one of the four mask bytes and pCreaturePosition selects a 2-bit pair
   * inside it, lowest pair first. For a mask byte of 0xB4 (binary 10110100), positions 0 to 3 give
   * 0, 1, 3 and 2. The shift works on the sign-extended byte, but the final & 0x03 keeps only the
   * selected bits, so the result is always 0 to 3.
   */
  public byte getCreatureFacing(int pTilePosition, final int pCreaturePosition) {
    return((byte) ((mCreatureFacings[pTilePosition] >> (pCreaturePosition * 2)) & 0x03));
  }

  /**
   * Looks up the name by door type index. The document is resolved again on each call, with the
   * same null guard that decode uses.
   */
  public String getDoorTypeName(final int pIndex) {
    final Document lExternalStrings = ((mMapItem != null) && (mMapItem.mParentMapFile != null) && (mMapItem.mParentMapFile.mResourceFile != null))
                                      ? mMapItem.mParentMapFile.mResourceFile.getExternalStrings() : null;
    return(Door.getStringsXMLValue(lExternalStrings, pIndex));
  }

  /**
   * Resistance is the byte of the door word that Bytes.getByteFromWord returns when its flag is
   * false, masked to 0 to 255; the four flag getters read the other byte.
   */
  public int getDoorCharacteristicsResistance(final int pDoorNumber) {
    return(Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, false) & 0xFF);
  }

  /**
   * Each flag getter shifts the flag byte and keeps one bit: bit 0 here, bit 1 for projectiles and
   * bit 2 for animation. With a flag byte of 0x05, see-through is 1, projectile-through is 0 and
   * animated is 1.
   */
  public int getDoorCharacteristicsSeeThrough(final int pDoorNumber) {
    return((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 0 & 0x01);
  }

  public int getDoorCharacteristicsProjectileThrough(final int pDoorNumber) {
    return((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 1 & 0x01);
  }

  public int getDoorCharacteristicsAnimated(final int pDoorNumber) {
    return((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 2 & 0x01);
  }

  /**
   * Keeps the five bits above the three flags, so a flag byte of 0xFF gives 31 here.
   */
  public int getDoorCharacteristicsBits3_7_unused(final int pDoorNumber) {
    return((Bytes.getByteFromWord(mDoorsCharacteristics[pDoorNumber], mEndianMode, true) & 0xFF) >>> 3 & 0x1F);
  }

  /**
   * The item number picks a category by ranges tested from the top: 127 and up are miscellaneous
   * items, 69 to 126 cloths, and 23 to 68 weapons. Each is rebased by subtracting the start of its
   * range, and numbers below 23 give an empty string. For example, item 133 becomes miscellaneous
   * index 6 and item 70 becomes cloth index 1.
   */
  public String getCreatureDroppingsItemName(final int pIndex) {
    final Document lExternalStrings = ((mMapItem != null) && (mMapItem.mParentMapFile != null) && (mMapItem.mParentMapFile.mResourceFile != null))
                                      ? mMapItem.mParentMapFile.mResourceFile.getExternalStrings() : null;
    // getCreatureDroppingsItem supplies the item byte, 0 to 255, that the range tests below divide
    // up.
    int lItemIndex = getCreatureDroppingsItem(pIndex);
    // Order matters: testing the highest threshold first means each later branch only sees values
    // below the threshold before it.
    if(lItemIndex >= 127) {
      lItemIndex -= 127;
      return(Miscellaneous.getStringsXMLValue(lExternalStrings, lItemIndex));
    } else if(lItemIndex >= 69) {
      lItemIndex -= 69;
      return(Cloth.getStringsXMLValue(lExternalStrings, lItemIndex));
    } else if(lItemIndex >= 23) {
      lItemIndex -= 23;
      return(Weapon.getStringsXMLValue(lExternalStrings, lItemIndex));
    } else {
      return("");
    }
  }

  /**
   * Keeps only the low byte, so item numbers run from 0 to 255; toXML writes no drop element for
   * item 0.
   */
  public int getCreatureDroppingsItem(final int pIndex) {
    return(mCreatureDroppings[pIndex] & 0xFF);
  }

  /**
   * For a drop word of 0x8085 this returns 0, while getCreatureDroppingsDropped50 returns 1 and
   * getCreatureDroppingsItem returns 133.
   */
  public int getCreatureDroppingsBits_8_14(final int pIndex) {
    return(mCreatureDroppings[pIndex] >> 8 & 0x7F);
  }

  public int getCreatureDroppingsDropped50(final int pIndex) {
    return(mCreatureDroppings[pIndex] >> 15 & 0x01);
  }

  /**
   * Reports the indirection entry as 0 to 255, removing the sign kept when decode stored the raw
   * byte.
   */
  public int getSound(final int pIndex) {
    return(mSounds[pIndex] & 0xFF);
  }

  /**
   * Masks to the low byte, so a food word of 0x0130 reports 48.
   */
  public int getFood(final int pIndex) {
    return(mFoodValues[pIndex] & 0xFF);
  }

  /**
   * Finds the miscellaneous item whose food attribute equals the table index, so food index 2 is
   * named after the item with food="2"; pIndex is a position in the food table, not an item
   * number.
   */
  public String getFoodStr(final int pIndex, final Document pExternalStrings) {
    return(DMItem.getStringsXMLValue(pExternalStrings, "/dungeon/items/miscellaneouses/miscellaneous[@food='" + pIndex + "']/text()"));
  }

  /**
   * The stored byte is masked to 0 to 255 first, so a byte of 0xFA gives 25.0 and a byte of 25
   * gives 2.5.
   */
  public float getMiscWeight(final int pIndex) { // divide by 10 to be in kg
    return((mMiscWeights[pIndex] & 0xFF) / 10f);
  }

  /**
   * Reports only the low byte of the protection word.
   */
  public int getProtection() {
    return(mProtection & 0xFF);
  }

  /**
   * Writes the raw file first and then the XML file; both names are derived from the same output
   * path with different extensions.
   */
  @Override
  public void export(final String pOutputPath) {
    toDAT(getExportFileDAT(pOutputPath));
    toXML(getExportFileXML(pOutputPath));
  }

  /**
   * Both export names are built by getExportFile from the same output path and differ only in
   * extension.
   */
  public File getExportFileXML(final String pOutputPath) {
    return(getExportFile(pOutputPath, ".xml"));
  }

  public File getExportFileDAT(final String pOutputPath) {
    return(getExportFile(pOutputPath, ".dat"));
  }

  /**
   * Lists the XML file first and the raw file second, the reverse of the order in which export
   * writes them.
   */
  public File[] getExportFileList(final String pOutputPath) {
    final File[] lResult = { getExportFileXML(pOutputPath), getExportFileDAT(pOutputPath) };
    return(lResult);
  }

  /**
   * Passes DataRAW the buffer kept by decode, so the output reproduces the input bytes; before any
   * successful decode, mData is null.
   */
  public boolean toDAT(final File pOutputFile) {
    return(DataRAW.toDAT(pOutputFile, mData));
  }

  /**
   * Emits one XML element group per table, in the same order decode read them, each preceded by an
   * explanatory XML comment, with every line ending in CRLF. It needs a completed decode, because
   * each loop reads its array's length. Returns false if opening the file or any write throws an
   * IOException, and true otherwise.
   */
  public boolean toXML(final File pOutputFile) {
    Document lExternalStrings = null;
    XPath lXPath = null;

    // Uses the same null guard as decode; when the guard fails, the name lookups receive a null
    // document.
    if((mMapItem != null) && (mMapItem.mParentMapFile != null) && (mMapItem.mParentMapFile.mResourceFile != null)) {
      lExternalStrings = mMapItem.mParentMapFile.mResourceFile.getExternalStrings();
      lXPath = XPathFactory.newInstance().newXPath();
    }

    try {
      // ISO-8859-1 is used for writing and is also declared in the XML prolog below, so the two
      // must change together.
      FileWriter out = new FileWriter(pOutputFile, StandardCharsets.ISO_8859_1);

      out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n");
      out.write("<structure_559>\r\n");

      out.write("  <!-- creature_facing: masks allowing to detect if creatures and player are face to face\r\n");
      out.write("         depending on the tile_position around the player and the creature position\r\n");
      out.write("         inside the tile\r\n");
      out.write("       4 bytes\r\n");
      out.write("       1 byte for each tile position (4 possible positions) around the player\r\n");
      out.write("       2 bits for each creature position (4 possible positions) inside a tile -->\r\n");
      out.write("  <creature_facings>\r\n");
      // The outer loop follows the four mask bytes and the inner loop the four 2-bit positions,
      // giving 16 facing elements.
      for(int tile = 0; tile < mCreatureFacings.length; tile++) {
        for(int creature = 0; creature < 4; creature++) {
          out.write("    <facing tile_position=\"" + tile + "\" creature_position=\"" + creature + "\">" + getCreatureFacing(tile, creature) + "</facing>\r\n");
        }
      }
      out.write("  </creature_facings>\r\n\r\n");

      out.write("  <!-- wall_texts_encoding: mapping between real word and special combinations beginning with '0x1E' for wall texts\r\n");
      out.write("       index of tile in graphical item showing character font for wall text\r\n");
      out.write("       256 bytes = 32 entries of 8 bytes\r\n");
      out.write("       each entry must be terminated by byte 0, allowing up to 7 characters\r\n");
      out.write("       each character of an entry is itself encoded in non-ascii -->\r\n");
      out.write("  <wall_texts_encoding>\r\n");
      for(int text = 0; text < mWallTextEncoding.length; text++) {
        out.write("    <encoding id=\"" + text + "\">" + mWallTextEncoding[text] + "</encoding>\r\n");
      }
      out.write("  </wall_texts_encoding>\r\n\r\n");

      out.write("  <!-- characters_encoding: mapping between real character and special combinations beginning with '0x1D'\r\n");
      out.write("       64 bytes: 32 entries of 2 bytes\r\n");
      out.write("       each entry must be terminated by byte 0\r\n");
      out.write("       each character of an entry is encoded in ascii -->\r\n");
      out.write("  <characters_encoding>\r\n");
      for(int character = 0; character < mCharacterEncoding.length; character++) {
        out.write("    <encoding id=\"" + character + "\">" + mCharacterEncoding[character] + "</encoding>\r\n");
      }
      out.write("  </characters_encoding>\r\n\r\n");

      out.write("  <!-- texts_encoding: mapping between real word and special combinations beginning with '0x1E' for non-wall texts\r\n");
      out.write("       256 bytes = 32 entries of 8 bytes\r\n");
      out.write("       each entry must be terminated by byte 0, allowing up to 7 characters\r\n");
      out.write("       each character of an entry is itself encoded in ascii -->\r\n");
      out.write("  <texts_encoding>\r\n");
      for(int text = 0; text < mTextEncoding.length; text++) {
        out.write("    <encoding id=\"" + text + "\">" + mTextEncoding[text] + "</encoding>\r\n");
      }
      out.write("  </texts_encoding>\r\n\r\n");

      out.write("  <!-- doors_characteristics:\r\n");
      out.write("       4 words, one for each door type\r\n");
      out.write("       for each door\r\n");
      out.write("         seethrough: non-material creature can see through\r\n");
      out.write("         projectilethrough: projectile can pass through\r\n");
      out.write("         animated: graphic is periodically reversed\r\n");
      out.write("         bits_3_7_unused: unused\r\n");
      out.write("         resistance: resistance to destruction\r\n");
      out.write("         additional data added by jdoe:\r\n");
      out.write("           type: door type\r\n");
      out.write("           type_name: door type name -->\r\n");
      out.write("  <doors_characteristics>\r\n");
      // The door index doubles as its type, and each door's name comes from a fresh
      // external-strings lookup.
      for(int door = 0; door < mDoorsCharacteristics.length; door++) {
        out.write("    <door index=\"" + door + "\" " +
            "type=\"" + door + "\" " +
            "type_name=\"" + getDoorTypeName(door) + "\" " +
            "seethrough=\"" + getDoorCharacteristicsSeeThrough(door) + "\" " +
            "projectilethrough=\"" + getDoorCharacteristicsProjectileThrough(door) + "\" " +
            "animated=\"" + getDoorCharacteristicsAnimated(door) + "\" " +
            "resistance=\"" + getDoorCharacteristicsResistance(door) + "\" " +
            "bits_3_7_unused=\"" + getDoorCharacteristicsBits3_7_unused(door) + "\"/>\r\n");
      }
      out.write("  </doors_characteristics>\r\n\r\n");

      out.write("  <!-- creature_droppings: list of drop for creatures\r\n");
      out.write("       one word by drop, x drops by creatures (x hard-coded in DM/CSB)\r\n");
      out.write("       creature drop list separation is done using 00\r\n");
      out.write("       for each creature\r\n");
      out.write("         additional data added by jdoe:\r\n");
      out.write("           name: creature name\r\n");
      out.write("       for each drop\r\n");
      out.write("         item: item id\r\n");
      out.write("         dropped_50_50:\r\n");
      out.write("           0 = drop probability is 100%" + "\r\n");
      out.write("           1 = drop probability is 50%" + "\r\n");
      out.write("         bits_8_14: unused\r\n");
      out.write("         additional data added by jdoe:\r\n");
      out.write("           item_name: item name -->\r\n");
      out.write("  <creatures_droppings>\r\n");
      // Counts the drops written inside the current creature element; it restarts at 0 only when
      // one creature element is closed and another is opened.
      int lDropSubIndex = 0;
      String lCreatureName;
      // Stays empty until the first creature name is found, which is how the loop and the closing
      // check tell whether a creature element is open.
      String lPreviousCreatureName = "";
      for(int drop = 0; drop < mCreatureDroppings.length; drop++) {
        // The XPath matches the creature whose drop_first to drop_end range contains this drop
        // slot; for slot 5 the predicate reads 5 >= @drop_first and 5 <= @drop_end.
        lCreatureName = DMItem.getStringsXMLValue(lExternalStrings, "/dungeon/items/creatures/creature[" + drop + " >= @drop_first and " + drop + " <= @drop_end]/text()");

        // A new element opens only when the lookup returns a name different from the previous one.
        // A null result, or the same name, keeps adding drops to the element already open, or to
        // no element if no name has been found yet.
        if(((lCreatureName != null) && (!lCreatureName.equals(lPreviousCreatureName)))) {
          // The previous creature's element is closed before the new one opens, and only if one
          // was opened.
          if(lPreviousCreatureName.length() > 0) {
            out.write("    </creature>\r\n");
            lDropSubIndex = 0;
          }
          out.write("    <creature name=\"" + lCreatureName + "\">\r\n");
          lPreviousCreatureName = lCreatureName;
        }

        // Slots whose item byte is 0 produce no drop element and do not advance the sub-index, so
        // the written drop indexes stay consecutive.
        if(getCreatureDroppingsItem(drop) > 0) {
          out.write("      <drop index=\"" + lDropSubIndex + "\" " +
              "item_name=\"" + getCreatureDroppingsItemName(drop) + "\" " +
              "item=\"" + getCreatureDroppingsItem(drop) + "\" " +
              "dropped_50_50=\"" + getCreatureDroppingsDropped50(drop) + "\" " +
              "bits_8_14=\"" + getCreatureDroppingsBits_8_14(drop) + "\"/>\r\n");
          // Advanced only after a drop element has been written.
          lDropSubIndex++;
        }
      }

      // This closes the last creature element opened in the loop, if one was opened at all.
      if(lPreviousCreatureName.length() > 0) {
        // Writes the closing tag only if at least one creature name was found during the loop.
        out.write("    </creature>\r\n");
      }
      out.write("  </creatures_droppings>\r\n\r\n");

      out.write("  <!-- sound_attack_indirections:\r\n");
      out.write("       table of index indirections between attack sound property of creature table and attack sound table found in item 562\r\n");
      out.write("       it allows to find sound used by creatures\r\n");
      out.write("       8 bytes, one byte by sound index -->\r\n");
      out.write("  <sound_attack_indirections>\r\n");
      for(int sound = 0; sound < mSounds.length; sound++) {
        out.write("    <sound index=\"" + sound + "\">" + getSound(sound) + "</sound>\r\n");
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
      out.write("         0: no additional graphics generated\r\n");
      out.write("         1: 1 set of 2 scaled down (factor 16) size of graphics is added\r\n");
      out.write("         2: 2 set of 2 scaled down (factor 16 for set 1, 20 for set 2) size of graphics are added\r\n");
      out.write("         3: -\r\n");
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
      out.write("       x_shift_group: maximum horizontal offset range\r\n");
      out.write("         defines the maximum horizontal offset range to display the creature graphics\r\n");
      out.write("         the exact value is randomly chosen in the range\r\n");
      out.write("         this value behaves like the maximum vertical offset\r\n");
      out.write("       y_shift_group: Maximum vertical offset range\r\n");
      out.write("         defines the maximum vertical offset range to display the creature graphics\r\n");
      out.write("         the exact value is randomly chosen in the range:\r\n");
      out.write("         this value should probably have had the following effect:\r\n");
      out.write("           * 0: No animation\r\n");
      out.write("           * 1: -1 to +1 pixels\r\n");
      out.write("           * 2: -2 to +2 pixels\r\n");
      out.write("           * 3: -3 to +3 pixels\r\n");
      out.write("         but there seems to be a mistake in the code that produces this effect (a random modulo n output a number between 0 and 0-1, not between 0 and n\r\n");
      out.write("         see function NextMonsterUpdateTime in CSBwin and the call to STRandom):\r\n");
      out.write("           * 0: No animation\r\n");
      out.write("           * 1: No animation\r\n");
      out.write("           * 2: -1 to +1 pixels. In this case, the probabilities are:\r\n");
      out.write("             Chances of having -1: 1/4\r\n");
      out.write("             Chances of having 0: 2/4\r\n");
      out.write("             Chances of having +1: 1/4\r\n");
      out.write("           * 3: -2 to +2 pixels. In this case, the probabilities are:\r\n");
      out.write("             Chances of having -2: 1/6\r\n");
      out.write("             Chances of having -1: 1/6\r\n");
      out.write("             Chances of having 0: 2/6\r\n");
      out.write("             Chances of having +1: 1/6\r\n");
      out.write("             Chances of having +2: 1/6\r\n");
      out.write("       move_speed: this is the number of clock ticks (1/6th of a second) per movement,\r\n");
      out.write("         defining the movement speed of the creature\r\n");
      out.write("         this is the minimum of time required between two movements.\r\n");
      out.write("         00 -> faster, FF -> don't move\r\n");
      out.write("         255 - value: 00 -> don't move, FF -> faster\r\n");
      out.write("       minimum_attack_speed: This is the number of clock ticks (1/6th of a second) per attack,\r\n");
      out.write("         defining the attack speed of the creature\r\n");
      out.write("         this is the minimum amount of time required between two attacks.\r\n");
      out.write("       armor_class: damage resistance for hit (material creatures) and dispell (non-material creatures)\r\n");
      out.write("       base_hp: base health, used when a creature of this type is created (ex: generator)\r\n");
      out.write("       attack_power: power of spell casted and attack\r\n");
      out.write("         the base value for how much damage the creature inflicts\r\n");
      out.write("       poison_power: poisonousness of attack\r\n");
      out.write("         the amount of poison inflicted when the creature successfully hits a character\r\n");
      out.write("       hit_probability: hit probability for player, creature defense, dexterity?\r\n");
      out.write("       byte13_unused: unused\r\n");
      out.write("       sight_range: Maximum number of tiles between creature and party needed to see the party,\r\n");
      out.write("         reduced by 1/2 for each darkness level\r\n");
      out.write("         this applies only if the creature is facing the party\r\n");
      out.write("       word14_4_7_unused: unused\r\n");
      out.write("       awareness_range: detection range. maximum number of tiles between creature and party needed\r\n");
      out.write("         to detect and turn towards the party, perhaps to shoot a projectile\r\n");
      out.write("         this applies even if the creature is not facing the party\r\n");
      out.write("       spell_casting_range: maximum number of tiles between creature and party needed to perform a distance attack (cast a spell)\r\n");
      out.write("       word16_0_3_unused: unused\r\n");
      out.write("       bravery: bravery, how immune (resistance) to warcry, calm, brandish, blowhorn.\r\n");
      out.write("         15=never afraid\r\n");
      out.write("       xp_class: used as a multiplier to compute the experience earned by champions when killing the creature\r\n");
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
      out.write("       animation_speed: probability of L/R mirroring and changing its X/Y shiftgroup\r\n");
      out.write("         when the creature is in front of the party and not attacking. 15 = never changes L/R and X/Y\r\n");
      out.write("       attack_animation_speed: probability of L/R mirroring and changing its X/Y shiftgroup\r\n");
      out.write("         when the creature is attacking the party. 15 = never changes L/R and X/Y.\r\n");
      out.write("       word20_12_15_unused: unused\r\n");
      out.write("       damage_location_mask: inflicted wounds\r\n");
      out.write("         this word is used to define how the creature can wound champions.\r\n");
      out.write("         when a creature attacks a champion, there is a 75% chance that it can cause wounds to the champion.\r\n");
      out.write("         in this case, to determine the wounds caused by the attack, the engine generates a random number between 0 and 15.\r\n");
      out.write("         this value is compared to each of the four nibbles in this word starting from the least significant nibble\r\n");
      out.write("         until the number value is lesser than or equal to the nibble value.\r\n");
      out.write("         in order to prevent an infinite loop, the last nibble is always set to 15.\r\n");
      out.write("         the index of the nibble (0 to 3) is used to refer to a table in item 562 (ubyte590 in CSBwin) that contains masks defining which body parts are wounded.\r\n");
      out.write("         define the probabilities that the creature will hit each part of the body.\r\n");
      out.write("           * Bits 15-12: Head\r\n");
      out.write("           * Bits 11-8: Torso\r\n");
      out.write("           * Bits 7-4: Legs\r\n");
      out.write("           * Bits 3-0: Feet\r\n");
      out.write("         no matter the value of the number, there is always a 1/8 probability that one hand or the other (random) is wounded.\r\n");
      out.write("         example with the Worm that has this word defined to FFC5h. When hit by a Worm:\r\n");
      out.write("         the champion has 1/8 chance of being wounded to one hand and 7/8 chances of being wounded elsewhere.\r\n");
      out.write("           6/16 chances of being wounded to the feet (values 5 to 0)\r\n");
      out.write("           7/16 chances of being wounded to the legs (values 12 to 6)\r\n");
      out.write("           3/16 chances of being wounded to the torso (values 15 to 13)\r\n");
      out.write("           0/16 chances of being wounded to the head\r\n");
      out.write("       damage_type: damage type\r\n");
      out.write("         00 no damage for creature. used when stamina=0 for victime\r\n");
      out.write("         01 fire damage. damage is modified by victime's anti-fire value)\r\n");
      out.write("         02 critical damage. the armor of the victim is halved when calculating damage\r\n");
      out.write("              never used in original game for creature\r\n");
      out.write("              can be used in custom games\r\n");
      out.write("            used when the player hits a wall\r\n");
      out.write("         03 normal damage. standard hit/attack\r\n");
      out.write("         04 piercing damage. affect armor behavior\r\n");
      out.write("         05 magic damage. damage is modified by victime's anti-magic value\r\n");
      out.write("         06 psychic damage. damage is modified by victim's wisdom value\r\n");
      out.write("       byte25_unused: unused\r\n");
      out.write("       additional data added by jdoe:\r\n");
      out.write("         type_name: name of the creature -->\r\n");
      out.write("  <creatures>\r\n");
      // Each creature's attributes are concatenated into one string; the four damage-location
      // masks follow in a loop before the element is closed.
      for(int i = 0; i < mCreatures.length; i++) {
        out.write("    <creature index=\"" + i + "\" " +
            "type=\"" + mCreatures[i].getType() + "\" " +
            "type_name=\"" + mCreatures[i].getTypeStr() + "\"\r\n" +
            "       sound_attack_indirection_index=\"" + mCreatures[i].getSoundAttackIndirection() + "\"\r\n" +
            "       size_on_tile=\"" + mCreatures[i].getSizeOnTileStr() + "\"\r\n" +
            "       attack_from_all_sides=\"" + mCreatures[i].getAttackFromAllSides() + "\"\r\n" +
            "       prefer_back_row=\"" + mCreatures[i].getPreferBackRow() + "\"\r\n" +
            "       attack_every_position=\"" + mCreatures[i].getAttackEveryPosition() + "\"\r\n" +
            "       levitate=\"" + mCreatures[i].getLevitates() + "\"\r\n" +
            "       nonmaterial=\"" + mCreatures[i].getNonmaterial() + "\"\r\n" +
            "       door_animation_14=\"" + mCreatures[i].getDoorAnimation14() + "\"\r\n" +
            "       door_animation_12=\"" + mCreatures[i].getDoorAnimation12() + "\"\r\n" +
            "       drop_item=\"" + mCreatures[i].getDropItem() + "\"\r\n" +
            "       absorb_missiles=\"" + mCreatures[i].getAbsorbMissiles() + "\"\r\n" +
            "       can_see_invisible=\"" + mCreatures[i].getCanSeeInvisible() + "\"\r\n" +
            "       can_see_in_dark=\"" + mCreatures[i].getCanSeeInDark() + "\"\r\n" +
            "       invincible=\"" + mCreatures[i].getInvincibleAndTeleports() + "\"\r\n" +
            "       additional_front_graphics=\"" + mCreatures[i].getAdditionalFrontGraphics() + "\"\r\n" +
            "       can_mirror_image=\"" + mCreatures[i].getCanMirrorImage() + "\"\r\n" +
            "       has_side_image=\"" + mCreatures[i].getHasSideImage() + "\"\r\n" +
            "       has_back_image=\"" + mCreatures[i].getHasBackImage() + "\"\r\n" +
            "       has_attack_image=\"" + mCreatures[i].getHasAttackImage() + "\"\r\n" +
            "       word4_6_unused=\"" + mCreatures[i].getWord4_6_unused() + "\"\r\n" +
            "       word4_7_unknown2=\"" + mCreatures[i].getWord4_7_unknown2() + "\"\r\n" +
            "       word4_8_unknown3=\"" + mCreatures[i].getWord4_8_unknown3() + "\"\r\n" +
            "       can_mirror_attack_image=\"" + mCreatures[i].getCanMirrorAttackImage() + "\"\r\n" +
            "       cannot_mirror_while_attacking=\"" + mCreatures[i].getCannotMirrorWhileAttacking() + "\"\r\n" +
            "       word4_11_unused=\"" + mCreatures[i].getWord4_11_unused() + "\"\r\n" +
            "       x_shift_group=\"" + mCreatures[i].getXShiftGroup() + "\"\r\n" +
            "       y_shift_group=\"" + mCreatures[i].getYShiftGroup() + "\"\r\n" +
            "       move_speed=\"" + mCreatures[i].getMoveSpeed() + "\"\r\n" +
            "       minimum_attack_speed=\"" + mCreatures[i].getMinimumAttackSpeed() + "\"\r\n" +
            "       armor_class=\"" + mCreatures[i].getArmorClass() + "\"\r\n" +
            "       base_hp=\"" + mCreatures[i].getBaseHP() + "\"\r\n" +
            "       hit_probability=\"" + mCreatures[i].getHitProbability() + "\"\r\n" +
            "       poison_power=\"" + mCreatures[i].getPoisonPower() + "\"\r\n" +
            "       attack_power=\"" + mCreatures[i].getAttackPower() + "\"\r\n" +
            "       byte13_unused=\"" + mCreatures[i].getByte13_unused() + "\"\r\n" +
            "       sight_range=\"" + mCreatures[i].getSightRange() + "\"\r\n" +
            "       word14_4_7_unused=\"" + mCreatures[i].getWord14_4_7_unused() + "\"\r\n" +
            "       detection_range=\"" + mCreatures[i].getDetectionRange() + "\"\r\n" +
            "       spell_casting_range=\"" + mCreatures[i].getSpellCastingRange() + "\"\r\n" +
            "       word16_0_3_unused=\"" + mCreatures[i].getWord16_0_3_unused() + "\"\r\n" +
            "       bravery=\"" + mCreatures[i].getBravery() + "\"\r\n" +
            "       xp_class=\"" + mCreatures[i].getXPClass() + "\"\r\n" +
            "       avoid_suicide_by_level_teleportation=\"" + mCreatures[i].getAvoidSuicideByLevelTeleportation() + "\"\r\n" +
            "       word18_0_3_unused=\"" + mCreatures[i].getWord18_0_3_unused() + "\"\r\n" +
            "       magic_resistance=\"" + mCreatures[i].getMagicResistance() + "\"\r\n" +
            "       poison_resistance=\"" + mCreatures[i].getPoisonResistance() + "\"\r\n" +
            "       word18_12_15_unused=\"" + mCreatures[i].getWord18_12_15_unused() + "\"\r\n" +
            "       attack_length=\"" + mCreatures[i].getAttackLength() + "\"\r\n" +
            "       animation_speed=\"" + mCreatures[i].getAnimationSpeed() + "\"\r\n" +
            "       attack_animation_speed=\"" + mCreatures[i].getAttackAnimationSpeed() + "\"\r\n" +
            "       word20_12_15_unused=\"" + mCreatures[i].getWord20_12_15_unused() + "\"\r\n");
        // Writes one attribute per mask, for mask indexes 0 to 3, each taken from
        // getDamageLocationMask.
        for(int mask = 0; mask < 4; mask++) {
          out.write("       damage_location_mask_" + mask + "=\"" + mCreatures[i].getDamageLocationMask(mask) + "\"\r\n");
        }
        // The damage type and the last byte end each creature as a self-closing element.
        out.write("       damage_type=\"" + mCreatures[i].getDamageType() + "\"\r\n" +
            "       byte25_unused=\"" + mCreatures[i].getByte25_unused() + "\"\r\n" +
            "    />\r\n");
      }
      out.write("  </creatures>\r\n\r\n");

      out.write("  <!-- food_values: energy brought by each eatable item \r\n");
      out.write("       8 words -->\r\n");
      out.write("  <food_values>\r\n");
      // Each food entry's name comes from getFoodStr, using the document resolved at the start of
      // this method.
      for(int food = 0; food < mFoodValues.length; food++) {
        out.write("    <food index=\"" + food + "\" name=\"" + getFoodStr(food, lExternalStrings) + "\">" + getFood(food) + "</food>\r\n");
      }
      out.write("  </food_values>\r\n\r\n");

      out.write("  <!-- misc_weights: weight of each item of category 'miscellaneous'" + "\r\n");
      out.write("       additional data added by jdoe: misc item name" + "\r\n");
      out.write("       54 bytes, expressed by increment of 100g, translated here in kg -->" + "\r\n");
      out.write("  <misc_weights>" + "\r\n");
      // The weight index doubles as the miscellaneous name index, so entry 0 is named after
      // miscellaneous item 0.
      for(int weight = 0; weight < mMiscWeights.length; weight++) {
        out.write("    <weight index=\"" + weight + "\" name=\"" + Miscellaneous.getStringsXMLValue(lExternalStrings, weight) + "\">" + getMiscWeight(weight) + "</weight>" + "\r\n");
      }
      out.write("  </misc_weights>" + "\r\n\r\n");

      out.write("  <!-- protection: something to do with game protection mechanism, 1 word -->" + "\r\n");
      out.write("  <protection>" + getProtection() + "</protection>" + "\r\n");

      out.write("  <!-- cloths: cloths description" + "\r\n");
      out.write("       weight: weight of each item of category 'cloth'," + "\r\n");
      out.write("         expressed by increment of 100g, translated here in kg" + "\r\n");
      out.write("       protection: protective value of the cloth/armor" + "\r\n");
      out.write("       protection_efficiency: efficiency versus type 4 weapons (cut)" + "\r\n");
      out.write("         in 1/8 of the value of the protection" + "\r\n");
      out.write("         min =\t0 - max = 7/8" + "\r\n");
      out.write("       byte2_3_6_unused: unused" + "\r\n");
      out.write("       is_shield: 0 = armor, 1 = shield" + "\r\n");
      out.write("       byte3_unused: unused" + "\r\n");
      out.write("       additional data added by jdoe: cloth item name" + "\r\n");
      out.write("       58 entries of 4 bytes, one entry for each cloth/armor item -->" + "\r\n");
      out.write("  <cloths>" + "\r\n");
      // Cloth entries are named by their position in their own table, the same rebased index the
      // drop names use.
      for(int i = 0; i < mCloths.length; i++) {
        out.write("    <cloth index=\"" + i + "\" name=\"" + Cloth.getStringsXMLValue(lExternalStrings, i) + "\"\r\n" +
            "       weight=\"" + mCloths[i].getWeight() + "\"\r\n" +
            "       protection=\"" + mCloths[i].getProtection() + "\"\r\n" +
            "       protection_efficiency=\"" + mCloths[i].getProtectionEfficiency() + "\"\r\n" +
            "       byte2_3_6_unused=\"" + mCloths[i].getByte2_3_6_unused() + "\"\r\n" +
            "       is_shield=\"" + mCloths[i].getIsShield() + "\"\r\n" +
            "       byte3_unused=\"" + mCloths[i].getByte3_unused() + "\"\r\n" +
            "    />\r\n");
      }
      out.write("  </cloths>" + "\r\n\r\n");

      out.write("  <!-- weapons: weapons description" + "\r\n");
      out.write("       weight: weight of each item of category 'weapon'," + "\r\n");
      out.write("         expressed by increment of 100g, translated here in kg" + "\r\n");
      out.write("       class: weapon class, with shoot energy decrement (each move of the missile" + "\r\n");
      out.write("         use this enery value" + "\r\n");
      out.write("         00    hand weapon" + "\r\n");
      out.write("         01-0f\tthrow" + "\r\n");
      out.write("           0a\tthrow_arrow (used with bow)" + "\r\n");
      out.write("           0b\tstone (used with sling)" + "\r\n");
      out.write("         10-1f\tbow (decrement: -16)" + "\r\n");
      out.write("         20-2f sling (decrement: -32)" + "\r\n");
      out.write("         30-6f\tunused" + "\r\n");
      out.write("         70-7f missile thrower" + "\r\n");
      out.write("         80-9f magic (staff, ring)" + "\r\n");
      out.write("         c0-ff\tnot weapon (horn of fear, firestaff)" + "\r\n");
      out.write("       energy_decrement: each move of the missile use this amount of energy (used for shoot length)" + "\r\n");
      out.write("       damage: weapon efficiency, amount of damage" + "\r\n");
      out.write("       energy_initial: amount of initial energy, when throwing the weapon (used for shoot length)" + "\r\n");
      out.write("       shoot_damage: damage modifier when this weapon is used with missiles (signed value)" + "\r\n");
      out.write("       throw_graphic: item graphic when throwed" + "\r\n");
      out.write("         0  same graphic as the one used to display the item on floor" + "\r\n");
      out.write("         1  arrow" + "\r\n");
      out.write("         2  dagger" + "\r\n");
      out.write("         3  axe" + "\r\n");
      out.write("         4  lightning_unused" + "\r\n");
      out.write("         5  slayer_arrow" + "\r\n");
      out.write("         6  stone_club" + "\r\n");
      out.write("         7  wooden_club" + "\r\n");
      out.write("         8  dart" + "\r\n");
      out.write("         9  sword" + "\r\n");
      out.write("        10  throwing_star" + "\r\n");
      out.write("       word4_13_unused: unused (sometimes 1, but really unused in code)" + "\r\n");
      out.write("       word4_14_15_unused: unused" + "\r\n");
      out.write("       additional data added by jdoe: class name, throw_graphic_name" + "\r\n");
      out.write("       46 entries of 6 bytes, one entry for each weapon item -->" + "\r\n");
      out.write("  <weapons>" + "\r\n");
      // Weapon entries are likewise named by their position in the weapon table.
      for(int i = 0; i < mWeapons.length; i++) {
        out.write("    <weapon index=\"" + i + "\" name=\"" + Weapon.getStringsXMLValue(lExternalStrings, i) + "\"\r\n" +
            "       weight=\"" + mWeapons[i].getWeight() + "\"\r\n" +
            "       class=\"" + mWeapons[i].getWeaponClass() + "\"\r\n" +
            "       class_name=\"" + mWeapons[i].getWeaponClassStr() + "\"\r\n" +
            "       energy_decrement=\"" + mWeapons[i].getEnergyDecrement() + "\"\r\n" +
            "       damage=\"" + mWeapons[i].getDamage() + "\"\r\n" +
            "       energy_initial=\"" + mWeapons[i].getEnergyInitial() + "\"\r\n" +
            "       shoot_damage=\"" + mWeapons[i].getShootDamage() + "\"\r\n" +
            "       throw_graphic=\"" + mWeapons[i].getThrowGraphic() + "\"\r\n" +
            "       throw_graphic_name=\"" + mWeapons[i].getThrowGraphicStr() + "\"\r\n" +
            "       word4_13_unused=\"" + mWeapons[i].getWord4_13_unused() + "\"\r\n" +
            "       word4_14_15_unused=\"" + mWeapons[i].getWord4_14_15_unused() + "\"\r\n" +
            "    />\r\n");
      }
      out.write("  </weapons>" + "\r\n\r\n");

      out.write("  <!-- objects: objects description" + "\r\n");
      out.write("       type: Global item index: Each item type in the game has a unique global item index" + "\r\n");
      out.write("         this is the index value to use in the data field of some actuators that only apply to a specific item type" + "\r\n");
      out.write("         this value is used as an index in item 556 to find the name of the item" + "\r\n");
      out.write("         it is also used to obtain the item image from graphics items 42 to 47" + "\r\n");
      out.write("         values range from 00h to C6h" + "\r\n");
      out.write("         this value is returned by getbasicobjecttype" + "\r\n");
      out.write("       floor_graphic: item on floor graphics index: this is the index of the graphics to use to display the item when it is on the dungeon floor" + "\r\n");
      out.write("         this index is added to a base index of 361 indicating which graphics.dat item is the first graphics of this category" + "\r\n");
      out.write("         there is an exception for the Chest where this byte is 00h and that has two graphic items 360 and 361 (one on the floor and one in an alcove)" + "\r\n");
      out.write("       combo_id: attack combo identifier" + "\r\n");
      out.write("       is_location_possible_handmousecursor: can be put on handmousecursor" + "\r\n");
      out.write("       is_location_possible_mouth: can be eaten" + "\r\n");
      out.write("       is_location_possible_head: can be put on head" + "\r\n");
      out.write("       is_location_possible_neck: can be put on neck" + "\r\n");
      out.write("       is_location_possible_torso: can be put on torso" + "\r\n");
      out.write("       is_location_possible_legs: can be put on legs" + "\r\n");
      out.write("       is_location_possible_feet: can be put on feet" + "\r\n");
      out.write("       is_location_possible_quiver1: can be put on quiver1" + "\r\n");
      out.write("       is_location_possible_quiver2: can be put on quiver2" + "\r\n");
      out.write("       is_location_possible_pouch: can be put on pouch" + "\r\n");
      out.write("       is_location_possible_hands: can be put on hands" + "\r\n");
      out.write("       is_location_possible_chest: can be put on chest" + "\r\n");
      out.write("       word4_11_unused: unused" + "\r\n");
      out.write("       word4_12_unused: unused" + "\r\n");
      out.write("       word4_13_unused: unused" + "\r\n");
      out.write("       word4_14_unused: unused" + "\r\n");
      out.write("       word4_15_unused: unused" + "\r\n");
      out.write("       180 entries of 6 bytes, one entry for each object -->" + "\r\n");
      out.write("  <objects>" + "\r\n");
      for(int i = 0; i < mObjects.length; i++) {
        // Each object is preceded by an XML comment naming it by its absolute index in the
        // 180-entry table.
        out.write("    <!-- " + DMItemData.getItemNameFromAbsoluteIndex(lExternalStrings, i) + " -->\r\n");
        out.write("    <object index=\"" + i + "\"\r\n" +
            "       type=\"" + mObjects[i].getType() + "\"\r\n" +
            "       floor_graphic=\"" + mObjects[i].getFloorGraphic() + "\"\r\n" +
            "       combo_id=\"" + mObjects[i].getComboId() + "\"\r\n" +
            "       is_location_possible_handmousecursor=\"" + mObjects[i].getIsLocationPossible_HandMouseCursor() + "\"\r\n" +
            "       is_location_possible_mouth=\"" + mObjects[i].getIsLocationPossible_Mouth() + "\"\r\n" +
            "       is_location_possible_head=\"" + mObjects[i].getIsLocationPossible_Head() + "\"\r\n" +
            "       is_location_possible_neck=\"" + mObjects[i].getIsLocationPossible_Neck() + "\"\r\n" +
            "       is_location_possible_torso=\"" + mObjects[i].getIsLocationPossible_Torso() + "\"\r\n" +
            "       is_location_possible_legs=\"" + mObjects[i].getIsLocationPossible_Legs() + "\"\r\n" +
            "       is_location_possible_feet=\"" + mObjects[i].getIsLocationPossible_Feet() + "\"\r\n" +
            "       is_location_possible_quiver1=\"" + mObjects[i].getIsLocationPossible_Quiver1() + "\"\r\n" +
            "       is_location_possible_quiver2=\"" + mObjects[i].getIsLocationPossible_Quiver2() + "\"\r\n" +
            "       is_location_possible_pouch=\"" + mObjects[i].getIsLocationPossible_Pouch() + "\"\r\n" +
            "       is_location_possible_hands=\"" + mObjects[i].getIsLocationPossible_Hands() + "\"\r\n" +
            "       is_location_possible_chest=\"" + mObjects[i].getIsLocationPossible_Chest() + "\"\r\n" +
            "       word4_11_unused=\"" + mObjects[i].getWord4_11_unused() + "\"\r\n" +
            "       word4_12_unused=\"" + mObjects[i].getWord4_12_unused() + "\"\r\n" +
            "       word4_13_unused=\"" + mObjects[i].getWord4_13_unused() + "\"\r\n" +
            "       word4_14_unused=\"" + mObjects[i].getWord4_14_unused() + "\"\r\n" +
            "       word4_15_unused=\"" + mObjects[i].getWord4_15_unused() + "\"\r\n" +
            "    />\r\n");
      }
      out.write("  </objects>" + "\r\n\r\n");

      out.write("  <!-- extra_db_entries: additional object entries created when loading dungeon.dat" + "\r\n");
      out.write("         when loading a dungeon.dat file, the game engine will allocate additional space" + "\r\n");
      out.write("         for more entries of each type of object in the file in order to accommodate for new objects created while playing" + "\r\n");
      out.write("         there is one byte for each object type:" + "\r\n");
      out.write("           * 00h (Doors)" + "\r\n");
      out.write("           * 00h (Teleporters)" + "\r\n");
      out.write("           * 00h (Texts)" + "\r\n");
      out.write("           * 00h (Actuators)" + "\r\n");
      out.write("           * 4Bh (Creatures)" + "\r\n");
      out.write("           * 64h (Weapons)" + "\r\n");
      out.write("           * 78h (Clothes)" + "\r\n");
      out.write("           * 00h (Scrolls)" + "\r\n");
      out.write("           * 05h (Potions)" + "\r\n");
      out.write("           * 00h (Containers)" + "\r\n");
      out.write("           * 8Ch (Miscellaneous items)" + "\r\n");
      out.write("           * 00h (Unused object type)" + "\r\n");
      out.write("           * 00h (Unused object type)" + "\r\n");
      out.write("           * 00h (Unused object type)" + "\r\n");
      out.write("           * 3Ch (Missiles)" + "\r\n");
      out.write("           * 32h (Clouds)" + "\r\n");
      out.write("   -->" + "\r\n");
      out.write("  <extra_db_entries>" + "\r\n");
      // The database counts are written as the unsigned values decode stored.
      for(int i = 0; i < mExtraDBEntries.length; i++) {
        out.write("    <entry index=\"" + i + "\">" + mExtraDBEntries[i] + "</entry>" + "\r\n");
      }
      out.write("  </extra_db_entries>" + "\r\n\r\n");

      out.write("  <!-- size_db_entries: entries size in bytes for each database entry type -->" + "\r\n");
      out.write("  <size_db_entries>" + "\r\n");
      for(int i = 0; i < mSizeDBEntries.length; i++) {
        out.write("    <entry index=\"" + i + "\">" + mSizeDBEntries[i] + "</entry>" + "\r\n");
      }
      out.write("  </size_db_entries>" + "\r\n\r\n");

      out.write("  <!-- delta_y: when moving, add to y coordinates depending of the direction" + "\r\n");
      out.write("         so -1,0,1,0 for n,e,s,o -->" + "\r\n");
      out.write("  <delta_y>" + "\r\n");
      // Deltas are written as stored, so entries converted from 0xFFFF appear as -1.
      for(int i = 0; i < mDeltaY.length; i++) {
        out.write("    <delta index=\"" + i + "\">" + mDeltaY[i] + "</delta>" + "\r\n");
      }
      out.write("  </delta_y>" + "\r\n\r\n");

      out.write("  <!-- delta_x: when moving, add to x coordinates depending of the direction" + "\r\n");
      out.write("         so 0,1,0,-1 for n,e,s,o -->" + "\r\n");
      out.write("  <delta_x>" + "\r\n");
      for(int i = 0; i < mDeltaX.length; i++) {
        out.write("    <delta index=\"" + i + "\">" + mDeltaX[i] + "</delta>" + "\r\n");
      }
      out.write("  </delta_x>" + "\r\n\r\n");

      out.write("</structure_559>\r\n");
      // Closing flushes the written text to the file.
      out.close();
    } catch(IOException ioe) {
      // Any IOException, from opening the file or from a write, ends the export with false, and
      // the file may then be only partly written.
      return(false);
    }
    return(true);
  }
}
