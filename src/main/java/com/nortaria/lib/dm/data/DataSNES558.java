/*
 * Parses a fixed-layout byte block into image sizes for wall, floor and door ornates, door
 * buttons, floor items, missiles and creatures, and can write the raw bytes and a text report of
 * what it parsed. decode walks pData with one running offset. It reads a group id for each ornate,
 * then per-group tables of six-byte entries, and resolves each ornate through its group to a width
 * and height. Every image found gets a global image number, and its size is stored in mImagesList,
 * which getImageSizeFromIndex reads. export, toDAT and toTXT read mData and the lists decode
 * fills, so their output only has content after decode has returned true.
 */
package com.nortaria.lib.dm.data;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

// ----------------------------------------------------------------------------------------------------
public class DataSNES558 extends DataAdapter
{
  // -------------------------------------------------------------------------------------------------

  class WallOrnate
  {
    /**
     * Image numbers for wall ornates start here. Each of the 60 ornates gets two consecutive
     * numbers: ornate i gets 48 + 2i for its left side and 49 + 2i for its front. The range ends
     * at 167, just below the floor ornate range at 168.
     */
    public static final  int mWallOrnatesFirstIndex = 48;

    /**
     * Also the count of group-id bytes decode reads for wall ornates, one byte per ornate.
     */
    public static final int mWallOrnatesNumber    = 60;

    /**
     * Stays -1 until decode assigns an image number; the width and height stay 0 until then as
     * well.
     */
    public int mImageLeftSideIndex        = -1;
    /**
     * Position inside the 13-item wall ornate group whose size this image takes; positions run 0
     * to 12, so 11 and 12 are the last two.
     */
    public int mImageLeftSideIndexInGroup = 11;
    public int mImageLeftSideWidth        = 0;
    public int mImageLeftSideHeight       = 0;

    public int mImageFrontIndex        = -1;
    public int mImageFrontIndexInGroup = 12;
    public int mImageFrontWidth        = 0;
    public int mImageFrontHeight       = 0;

    /**
     * Read from one byte of pData and used as an index into mWallOrnateGroupList. It must be below
     * 8, the number of wall ornate groups, or Vector.get throws ArrayIndexOutOfBoundsException.
     */
    public int mWallOrnateGroup = 0;
  }

  /**
   * Holds the six image numbers and sizes of one floor ornate, as three pairs of left side and
   * front suffixed 3, 2 and 1.
   */
  class FloorOrnate
  {
    /**
     * With six images per ornate, floor ornate i covers 168 + 6i to 173 + 6i, so the ten ornates
     * use 168 to 227.
     */
    public static final  int mFloorOrnatesFirstIndex = 168;

    public static final int mFloorOrnatesNumber = 10;

    public int mImageLeftSide3Index        = -1;
    /**
     * The in-group positions 0, 1, 3, 4, 6 and 7 pick six of the nine items of a floor ornate
     * group. Items 2, 5 and 8 are read into each group, but no floor ornate takes its size from
     * them.
     */
    public int mImageLeftSide3IndexInGroup = 0;
    public int mImageLeftSide3Width        = 0;
    public int mImageLeftSide3Height       = 0;

    public int mImageFront3Index        = -1;
    public int mImageFront3IndexInGroup = 1;
    public int mImageFront3Width        = 0;
    public int mImageFront3Height       = 0;

    public int mImageLeftSide2Index        = -1;
    public int mImageLeftSide2IndexInGroup = 3;
    public int mImageLeftSide2Width        = 0;
    public int mImageLeftSide2Height       = 0;

    public int mImageFront2Index        = -1;
    public int mImageFront2IndexInGroup = 4;
    public int mImageFront2Width        = 0;
    public int mImageFront2Height       = 0;

    public int mImageLeftSide1Index        = -1;
    public int mImageLeftSide1IndexInGroup = 6;
    public int mImageLeftSide1Width        = 0;
    public int mImageLeftSide1Height       = 0;

    public int mImageFront1Index        = -1;
    public int mImageFront1IndexInGroup = 7;
    public int mImageFront1Width        = 0;
    public int mImageFront1Height       = 0;

    /**
     * Ornate 0 is set to 1 by decode without reading a byte. The other nine come from pData and
     * must be 0, 1 or 2, since there are three floor ornate groups.
     */
    public int mFloorOrnateGroup = 0;
  }

  class DoorOrnate
  {
    /**
     * Door ornate i gets the single image number 230 + i, so the 12 ornates use 230 to 241, and
     * the door button follows at 242.
     */
    public static final  int mDoorOrnatesFirstIndex = 230;

    public static final int mDoorOrnatesNumber = 12;
    
    public int mImageIndex        = -1;
    /**
     * Takes the size of item 2, the last of the three items in a door ornate group.
     */
    public int mImageIndexInGroup = 2;
    public int mImageWidth        = 0;
    public int mImageHeight       = 0;

    /**
     * Indexes mDoorOrnateGroupList, so it must be below 5, the number of door ornate groups.
     */
    public int mDoorOrnateGroup = 0;
  }

  class DoorButton
  {
    /**
     * The one door button that is kept is numbered 242; the missile range begins right after it,
     * at 243.
     */
    public static final  int mDoorButtonsFirstIndex = 242;

    public static final int mDoorButtonsNumber = 1;
    
    public int mImageIndex        = -1;
    public int mImageIndexInGroup = 0;
    public int mImageWidth        = 0;
    public int mImageHeight       = 0;

    /**
     * Only 0 resolves in decode, since there is exactly one door button group.
     */
    public int mDoorButtonGroup = 0;
  }

  /**
   * Sizes and image numbers of one creature's front, back, side and attack views. A view counts as
   * present only when both its width and its height are nonzero. The has methods test this, and
   * decode and toTXT use them to skip absent views.
   */
  class Creature
  {
    public static final int mCreaturesNumber = 27;
    /**
     * Base for creature image numbers; byte 0 of each 12-byte creature entry is added to it.
     */
    public static final int mCreaturesFirstIndex = 373;

    /**
     * Stays -1 when the view is absent, because decode only sets an index inside the matching has
     * check.
     */
    public int mImageFrontIndex  = -1;
    public int mImageFrontWidth  = 0;
    public int mImageFrontHeight = 0;

    public int mImageBackIndex  = -1;
    public int mImageBackWidth  = 0;
    public int mImageBackHeight = 0;

    public int mImageSideIndex  = -1;
    public int mImageSideWidth  = 0;
    public int mImageSideHeight = 0;

    public int mImageAttackIndex  = -1;
    public int mImageAttackWidth  = 0;
    public int mImageAttackHeight = 0;
    
    public boolean hasFrontImage()
    {
      // A zero in either dimension means no front image: decode then spends no image number on it,
      // and toTXT leaves it out.
      if((mImageFrontWidth != 0) && (mImageFrontHeight != 0))
        return true;
      return false;
    }

    public boolean hasBackImage()
    {
      if((mImageBackWidth != 0) && (mImageBackHeight != 0))
        return true;
      return false;
    }

    public boolean hasSideImage()
    {
      if((mImageSideWidth != 0) && (mImageSideHeight != 0))
        return true;
      return false;
    }

    public boolean hasAttackImage()
    {
      if((mImageAttackWidth != 0) && (mImageAttackHeight != 0))
        return true;
      return false;
    }
  }

  /**
   * Same presence rule as Creature, with front, back and side views and image numbers based at
   * 243.
   */
  class Missile
  {
    public static final int mMissilesNumber = 14;
    public static final int mMissilesFirstIndex = 243;

    /**
     * The back and side views have no size bytes of their own in the data; decode copies this
     * front size into them.
     */
    public int mImageFrontIndex  = -1;
    public int mImageFrontWidth  = 0;
    public int mImageFrontHeight = 0;

    public int mImageBackIndex  = -1;
    public int mImageBackWidth  = 0;
    public int mImageBackHeight = 0;

    public int mImageSideIndex  = -1;
    public int mImageSideWidth  = 0;
    public int mImageSideHeight = 0;
    
    public boolean hasFrontImage()
    {
      if((mImageFrontWidth != 0) && (mImageFrontHeight != 0))
        return true;
      return false;
    }

    public boolean hasBackImage()
    {
      if((mImageBackWidth != 0) && (mImageBackHeight != 0))
        return true;
      return false;
    }

    public boolean hasSideImage()
    {
      if((mImageSideWidth != 0) && (mImageSideHeight != 0))
        return true;
      return false;
    }
  }

  /**
   * Front and alcove views of one floor item. The alcove view exists only when bit 4 of the
   * entry's flag byte is set, and it then copies the front size.
   */
  class ItemOnFloor
  {
    public static final int mItemsOnFloorNumber = 85;
    public static final int mItemsOnFloorFirstIndex = 287;
    
    /**
     * Keeps -1 for an item whose front width or height is zero.
     */
    public int mImageFrontIndex  = -1;
    public int mImageFrontWidth  = 0;
    public int mImageFrontHeight = 0;

    public int mImageAlcoveIndex  = -1;
    public int mImageAlcoveWidth  = 0;
    public int mImageAlcoveHeight = 0;

    public boolean hasFrontImage()
    {
      if((mImageFrontWidth != 0) && (mImageFrontHeight != 0))
        return true;
      return false;
    }

    public boolean hasAlcoveImage()
    {
      if((mImageAlcoveWidth != 0) && (mImageAlcoveHeight != 0))
        return true;
      return false;
    }
  }

  /**
   * One six-byte entry of a wall ornate group table, read in field order Xg, Xd, Yh, Yb, half
   * width, height. decode uses only the last two for image sizes; the other four appear only in
   * the text report.
   */
  class WallOrnateGroupItem
  {
    /**
     * 8 groups of 13 entries of 6 bytes make the wall ornate group table 624 bytes long.
     */
    public static final int mWallOrnateGroupNumber = 8;
    public static final int mWallOrnateGroupImagesNumber = 13;

    public int mImageXg        = 0;
    public int mImageXd        = 0;
    public int mImageYh        = 0;
    public int mImageYb        = 0;
    /**
     * Stored halved. Every width decode derives is a byte value times 2, so all image widths are
     * even; a half width of 20 gives 40.
     */
    public int mImageWidthDiv2 = 0;
    public int mImageHeight    = 0;
  }
  
  class FloorOrnateGroupItem
  {
    /**
     * 3 groups of 9 entries of 6 bytes make the floor ornate group table 162 bytes long.
     */
    public static final int mFloorOrnateGroupNumber = 3;
    public static final int mFloorOrnateGroupImagesNumber = 9;
    
    public int mImageXg        = 0;
    public int mImageXd        = 0;
    public int mImageYh        = 0;
    public int mImageYb        = 0;
    public int mImageWidthDiv2 = 0;
    public int mImageHeight    = 0;
  }
  
  class DoorOrnateGroupItem
  {
    /**
     * 5 groups of 3 entries of 6 bytes make the door ornate group table 90 bytes long.
     */
    public static final int mDoorOrnateGroupNumber = 5;
    public static final int mDoorOrnateGroupImagesNumber = 3;

    public int mImageXg        = 0;
    public int mImageXd        = 0;
    public int mImageYh        = 0;
    public int mImageYb        = 0;
    public int mImageWidthDiv2 = 0;
    public int mImageHeight    = 0;
  }

  class DoorButtonGroupItem
  {
    /**
     * One group with one entry, so the door button table is a single 6-byte entry.
     */
    public static final int mDoorButtonGroupNumber = 1;
    public static final int mDoorButtonGroupImagesNumber = 1;

    public int mImageXg        = 0;
    public int mImageXd        = 0;
    public int mImageYh        = 0;
    public int mImageYb        = 0;
    public int mImageWidthDiv2 = 0;
    public int mImageHeight    = 0;
  }

  // **************************************************************
  // **                      Data members                        **
  // **************************************************************

  // --------------------------------------------------------------
  // Bytes array
  // --------------------------------------------------------------
  public byte[] mData = null;

  // --------------------------------------------------------------
  public Vector mCreaturesList = new Vector();
  /**
   * Each list holds objects of the matching inner class, appended in order by decode. The lists
   * are never cleared, so decoding twice on one instance appends a second set of entries.
   */
  public Vector mMissilesList = new Vector();
  public Vector mItemsOnFloorList = new Vector();
  /**
   * Maps an image number (Integer) to a Point whose x is the width and y the height. A later put
   * with the same number replaces the earlier size.
   */
  public HashMap mImagesList = new HashMap();
  
  /**
   * Each element of a group list is itself a Vector of that kind's group items, looked up first by
   * group id and then by position in the group.
   */
  public Vector mWallOrnateGroupList = new Vector();
  public Vector mWallOrnateList = new Vector();
  public Vector mFloorOrnateGroupList = new Vector();
  public Vector mFloorOrnateList = new Vector();
  public Vector mDoorOrnateGroupList = new Vector();
  public Vector mDoorOrnateList = new Vector();
  public Vector mDoorButtonGroupList = new Vector();
  public Vector mDoorButtonList = new Vector();
  
  // **************************************************************
  // **                       Constructors                       **
  // **************************************************************

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public DataSNES558(MapItem pMapItem, int pEndianMode)
  {
    // Both arguments go to DataAdapter; no bytes are parsed until decode is called.
    super(pMapItem, pEndianMode);
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public Point getImageSizeFromIndex(int pIndex)
  {
    // Returns null for any number decode did not register. For example, 228 and 229 fall between
    // the floor ornate range, which ends at 227, and the door ornate range, which starts at 230.
    Point lPoint = (Point)mImagesList.get(new Integer(pIndex));
    return lPoint;
  }
  
  // --------------------------------------------------------------
  // --------------------------------------------------------------
  @Override
  public boolean decode(byte[] pData)
  {
    // Only an empty array returns false. A null pData throws NullPointerException. The highest
    // byte read below is 4072, so any array shorter than 4073 bytes throws
    // ArrayIndexOutOfBoundsException instead of returning false.
    if(pData.length <= 0)
      return false;
      
    // The offset only moves forward. After 26 header bytes the group id table starts at byte 26,
    // and the later sections start at 1155 (wall group table), 2037 (floor items), 2547 (missiles)
    // and 3751 (creatures).
    int lDataIndex = 0;

    // skip header bytes
    lDataIndex += 0x1a;

    // --------------------------------------------------------
    // group ids: wall ornates, floor ornates (the first one
    // is fixed to group 1), door ornates, door buttons
    // --------------------------------------------------------

    for(int i=0; i<WallOrnate.mWallOrnatesNumber; i++)
    {
      // The 60 wall ornate group ids occupy bytes 26 to 85, one byte each.
      WallOrnate lWallOrnate = new WallOrnate();
      lWallOrnate.mWallOrnateGroup  = Bytes.byteToInt(pData[lDataIndex]);
      lDataIndex += 1;
      
      mWallOrnateList.add(lWallOrnate);
    }
    for(int i=0; i<FloorOrnate.mFloorOrnatesNumber; i++)
    {
      FloorOrnate lFloorOrnate = new FloorOrnate();
      // Floor ornate 0 gets group 1 without consuming a byte. The nine ids read for ornates 1 to 9
      // therefore occupy bytes 86 to 94, and the door ornate ids start at 95.
      if(i == 0)
      {
        lFloorOrnate.mFloorOrnateGroup = 1;
      }
      else
      {
        lFloorOrnate.mFloorOrnateGroup  = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
      }
      mFloorOrnateList.add(lFloorOrnate);
    }

    for(int i=0; i<DoorOrnate.mDoorOrnatesNumber; i++)
    {
      // The 12 door ornate group ids occupy bytes 95 to 106.
      DoorOrnate lDoorOrnate = new DoorOrnate();
      lDoorOrnate.mDoorOrnateGroup  = Bytes.byteToInt(pData[lDataIndex]);
      lDataIndex += 1;

      mDoorOrnateList.add(lDoorOrnate);
    }
    // two bytes are read, only the first door button is kept
    for(int i=0; i<DoorButton.mDoorButtonsNumber + 1; i++)
    {
      // Bytes 107 and 108 are both consumed so the offset stays aligned, but only the object built
      // from byte 107 is added to the list.
      DoorButton lDoorButton = new DoorButton();
      lDoorButton.mDoorButtonGroup  = Bytes.byteToInt(pData[lDataIndex]);
      lDataIndex += 1;
      if(i == 0)
        mDoorButtonList.add(lDoorButton);
    }

    // Byte 109 is passed over here. With the 0x415 (1045) bytes skipped next, the wall ornate
    // group table starts at 1155.
    lDataIndex ++;
    
    // skip unknown bytes
    lDataIndex += 0x415;

    // Tables are read group by group and, within a group, entry by entry, in the order Xg, Xd, Yh,
    // Yb, half width, height. This read order fixes the byte layout, so reordering the reads would
    // shift every later field.
    for(int i=0; i<WallOrnateGroupItem.mWallOrnateGroupNumber; i++)
    {
      Vector lWallOrnateGroup = new Vector();
      for(int j=0; j<WallOrnateGroupItem.mWallOrnateGroupImagesNumber; j++)
      {
        WallOrnateGroupItem lWallOrnateGroupItem = new WallOrnateGroupItem();
        lWallOrnateGroupItem.mImageXg = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lWallOrnateGroupItem.mImageXd = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lWallOrnateGroupItem.mImageYh = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lWallOrnateGroupItem.mImageYb = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lWallOrnateGroupItem.mImageWidthDiv2 = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lWallOrnateGroupItem.mImageHeight = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lWallOrnateGroup.add(lWallOrnateGroupItem);
      }
      mWallOrnateGroupList.add(lWallOrnateGroup);
    }
    {
      // Resolution runs only after all eight groups are read, because an ornate's group id can
      // point at any of them. Numbers are handed out in list order, left side then front, so
      // ornate 0 gets 48 and 49 and ornate 59 gets 166 and 167.
      int lWallOrnateImageIndex = WallOrnate.mWallOrnatesFirstIndex;
      for(int i=0; i<mWallOrnateList.size(); i++)
      {
        WallOrnate lWallOrnate = (WallOrnate)mWallOrnateList.get(i);
        Vector lWallOrnateGroup = (Vector)mWallOrnateGroupList.get(lWallOrnate.mWallOrnateGroup);
        // For example, an ornate with group id 2 takes its left side size from item 11 of group 2;
        // a half width of 20 and a height of 30 give a 40 by 30 image.
        WallOrnateGroupItem lWallOrnateGroupItem = (WallOrnateGroupItem)lWallOrnateGroup.get(lWallOrnate.mImageLeftSideIndexInGroup);
          
        mImagesList.put(
          new Integer(lWallOrnateImageIndex),
          new Point(
            lWallOrnateGroupItem.mImageWidthDiv2 *2,
            lWallOrnateGroupItem.mImageHeight
            ));
        // The index is stored before the counter moves, so it equals the key just used in
        // mImagesList.
        lWallOrnate.mImageLeftSideIndex = lWallOrnateImageIndex;
        lWallOrnateImageIndex ++;
        lWallOrnate.mImageLeftSideWidth  = lWallOrnateGroupItem.mImageWidthDiv2 * 2;
        lWallOrnate.mImageLeftSideHeight = lWallOrnateGroupItem.mImageHeight;

        lWallOrnateGroupItem = (WallOrnateGroupItem)lWallOrnateGroup.get(lWallOrnate.mImageFrontIndexInGroup);
        mImagesList.put(
          new Integer(lWallOrnateImageIndex),
          new Point(
            lWallOrnateGroupItem.mImageWidthDiv2 *2,
            lWallOrnateGroupItem.mImageHeight
            ));
        lWallOrnate.mImageFrontIndex = lWallOrnateImageIndex;
        lWallOrnateImageIndex ++;
        lWallOrnate.mImageFrontWidth  = lWallOrnateGroupItem.mImageWidthDiv2 * 2;
        lWallOrnate.mImageFrontHeight = lWallOrnateGroupItem.mImageHeight;
      }
    }

    // After the wall table the offset is 1155 + 8*13*6 = 1779, where the nine-entry floor ornate
    // groups begin.
    for(int i=0; i<FloorOrnateGroupItem.mFloorOrnateGroupNumber; i++)
    {
      Vector lFloorOrnateGroup = new Vector();
      for(int j=0; j<FloorOrnateGroupItem.mFloorOrnateGroupImagesNumber; j++)
      {
        FloorOrnateGroupItem lFloorOrnateGroupItem = new FloorOrnateGroupItem();
        lFloorOrnateGroupItem.mImageXg = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lFloorOrnateGroupItem.mImageXd = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lFloorOrnateGroupItem.mImageYh = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lFloorOrnateGroupItem.mImageYb = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lFloorOrnateGroupItem.mImageWidthDiv2 = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lFloorOrnateGroupItem.mImageHeight = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lFloorOrnateGroup.add(lFloorOrnateGroupItem);
      }
      mFloorOrnateGroupList.add(lFloorOrnateGroup);
    }
    {
      // Each floor ornate takes six consecutive numbers, in the order left side 3, front 3, left
      // side 2, front 2, left side 1, front 1; ornate 2, for instance, gets 180 to 185.
      int lFloorOrnateImageIndex = FloorOrnate.mFloorOrnatesFirstIndex;
      for(int i=0; i<mFloorOrnateList.size(); i++)
      {
        FloorOrnate lFloorOrnate = (FloorOrnate)mFloorOrnateList.get(i);
        // Because ornate 0 has group 1 forced, group 1 is always looked up at least once.
        Vector lFloorOrnateGroup = (Vector)mFloorOrnateGroupList.get(lFloorOrnate.mFloorOrnateGroup);
        FloorOrnateGroupItem lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(lFloorOrnate.mImageLeftSide3IndexInGroup);

        mImagesList.put(
          new Integer(lFloorOrnateImageIndex),
          new Point(
            lFloorOrnateGroupItem.mImageWidthDiv2 *2,
            lFloorOrnateGroupItem.mImageHeight
            ));
        lFloorOrnate.mImageLeftSide3Index = lFloorOrnateImageIndex;
        lFloorOrnateImageIndex ++;
        lFloorOrnate.mImageLeftSide3Width  = lFloorOrnateGroupItem.mImageWidthDiv2 * 2;
        lFloorOrnate.mImageLeftSide3Height = lFloorOrnateGroupItem.mImageHeight;

        lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(lFloorOrnate.mImageFront3IndexInGroup);
        mImagesList.put(
          new Integer(lFloorOrnateImageIndex),
          new Point(
            lFloorOrnateGroupItem.mImageWidthDiv2 *2,
            lFloorOrnateGroupItem.mImageHeight
            ));
        lFloorOrnate.mImageFront3Index = lFloorOrnateImageIndex;
        lFloorOrnateImageIndex ++;
        lFloorOrnate.mImageFront3Width  = lFloorOrnateGroupItem.mImageWidthDiv2 * 2;
        lFloorOrnate.mImageFront3Height = lFloorOrnateGroupItem.mImageHeight;

        lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(lFloorOrnate.mImageLeftSide2IndexInGroup);
        mImagesList.put(
          new Integer(lFloorOrnateImageIndex),
          new Point(
            lFloorOrnateGroupItem.mImageWidthDiv2 *2,
            lFloorOrnateGroupItem.mImageHeight
            ));
        lFloorOrnate.mImageLeftSide2Index = lFloorOrnateImageIndex;
        lFloorOrnateImageIndex ++;
        lFloorOrnate.mImageLeftSide2Width  = lFloorOrnateGroupItem.mImageWidthDiv2 * 2;
        lFloorOrnate.mImageLeftSide2Height = lFloorOrnateGroupItem.mImageHeight;

        lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(lFloorOrnate.mImageFront2IndexInGroup);
        mImagesList.put(
          new Integer(lFloorOrnateImageIndex),
          new Point(
            lFloorOrnateGroupItem.mImageWidthDiv2 *2,
            lFloorOrnateGroupItem.mImageHeight
            ));
        lFloorOrnate.mImageFront2Index = lFloorOrnateImageIndex;
        lFloorOrnateImageIndex ++;
        lFloorOrnate.mImageFront2Width  = lFloorOrnateGroupItem.mImageWidthDiv2 * 2;
        lFloorOrnate.mImageFront2Height = lFloorOrnateGroupItem.mImageHeight;

        lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(lFloorOrnate.mImageLeftSide1IndexInGroup);
        mImagesList.put(
          new Integer(lFloorOrnateImageIndex),
          new Point(
            lFloorOrnateGroupItem.mImageWidthDiv2 *2,
            lFloorOrnateGroupItem.mImageHeight
            ));
        lFloorOrnate.mImageLeftSide1Index = lFloorOrnateImageIndex;
        lFloorOrnateImageIndex ++;
        lFloorOrnate.mImageLeftSide1Width  = lFloorOrnateGroupItem.mImageWidthDiv2 * 2;
        lFloorOrnate.mImageLeftSide1Height = lFloorOrnateGroupItem.mImageHeight;

        lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(lFloorOrnate.mImageFront1IndexInGroup);
        mImagesList.put(
          new Integer(lFloorOrnateImageIndex),
          new Point(
            lFloorOrnateGroupItem.mImageWidthDiv2 *2,
            lFloorOrnateGroupItem.mImageHeight
            ));
        lFloorOrnate.mImageFront1Index = lFloorOrnateImageIndex;
        lFloorOrnateImageIndex ++;
        lFloorOrnate.mImageFront1Width  = lFloorOrnateGroupItem.mImageWidthDiv2 * 2;
        lFloorOrnate.mImageFront1Height = lFloorOrnateGroupItem.mImageHeight;
      }
    }

    // The door ornate groups begin at 1941 (1779 + 162) and hold three entries each.
    for(int i=0; i<DoorOrnateGroupItem.mDoorOrnateGroupNumber; i++)
    {
      Vector lDoorOrnateGroup = new Vector();
      for(int j=0; j<DoorOrnateGroupItem.mDoorOrnateGroupImagesNumber; j++)
      {
        DoorOrnateGroupItem lDoorOrnateGroupItem = new DoorOrnateGroupItem();
        lDoorOrnateGroupItem.mImageXg = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lDoorOrnateGroupItem.mImageXd = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lDoorOrnateGroupItem.mImageYh = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lDoorOrnateGroupItem.mImageYb = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lDoorOrnateGroupItem.mImageWidthDiv2 = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lDoorOrnateGroupItem.mImageHeight = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lDoorOrnateGroup.add(lDoorOrnateGroupItem);
      }
      mDoorOrnateGroupList.add(lDoorOrnateGroup);
    }
    {
      // Door ornate i takes item 2 of its group and gets number 230 + i; with 12 ornates the last
      // number is 241.
      int lDoorOrnateImageIndex = DoorOrnate.mDoorOrnatesFirstIndex;
      for(int i=0; i<mDoorOrnateList.size(); i++)
      {
        DoorOrnate lDoorOrnate = (DoorOrnate)mDoorOrnateList.get(i);
        Vector lDoorOrnateGroup = (Vector)mDoorOrnateGroupList.get(lDoorOrnate.mDoorOrnateGroup);
        DoorOrnateGroupItem lDoorOrnateGroupItem = (DoorOrnateGroupItem)lDoorOrnateGroup.get(lDoorOrnate.mImageIndexInGroup);

        mImagesList.put(
          new Integer(lDoorOrnateImageIndex),
          new Point(
            lDoorOrnateGroupItem.mImageWidthDiv2 *2,
            lDoorOrnateGroupItem.mImageHeight
            ));
        lDoorOrnate.mImageIndex = lDoorOrnateImageIndex;
        lDoorOrnateImageIndex ++;
        lDoorOrnate.mImageWidth  = lDoorOrnateGroupItem.mImageWidthDiv2 * 2;
        lDoorOrnate.mImageHeight = lDoorOrnateGroupItem.mImageHeight;
      }
    }

    // The single six-byte door button entry sits at bytes 2031 to 2036.
    for(int i=0; i<DoorButtonGroupItem.mDoorButtonGroupNumber; i++)
    {
      Vector lDoorButtonGroup = new Vector();
      for(int j=0; j<DoorButtonGroupItem.mDoorButtonGroupImagesNumber; j++)
      {
        DoorButtonGroupItem lDoorButtonGroupItem = new DoorButtonGroupItem();
        lDoorButtonGroupItem.mImageXg = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lDoorButtonGroupItem.mImageXd = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lDoorButtonGroupItem.mImageYh = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;
        
        lDoorButtonGroupItem.mImageYb = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lDoorButtonGroupItem.mImageWidthDiv2 = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lDoorButtonGroupItem.mImageHeight = Bytes.byteToInt(pData[lDataIndex]);
        lDataIndex += 1;

        lDoorButtonGroup.add(lDoorButtonGroupItem);
      }
      mDoorButtonGroupList.add(lDoorButtonGroup);
    }
    {
      // Only one door button was kept, so this loop stores exactly one size, under 242.
      int lDoorButtonImageIndex = DoorButton.mDoorButtonsFirstIndex;
      for(int i=0; i<mDoorButtonList.size(); i++)
      {
        DoorButton lDoorButton = (DoorButton)mDoorButtonList.get(i);
        Vector lDoorButtonGroup = (Vector)mDoorButtonGroupList.get(lDoorButton.mDoorButtonGroup);
        DoorButtonGroupItem lDoorButtonGroupItem = (DoorButtonGroupItem)lDoorButtonGroup.get(lDoorButton.mImageIndexInGroup);

        mImagesList.put(
          new Integer(lDoorButtonImageIndex),
          new Point(
            lDoorButtonGroupItem.mImageWidthDiv2 *2,
            lDoorButtonGroupItem.mImageHeight
            ));
        lDoorButton.mImageIndex = lDoorButtonImageIndex;
        lDoorButtonImageIndex ++;
        lDoorButton.mImageWidth  = lDoorButtonGroupItem.mImageWidthDiv2 * 2;
        lDoorButton.mImageHeight = lDoorButtonGroupItem.mImageHeight;
      }
    }

    // items on floor: 6 bytes per entry
    {
      // Each 6-byte entry holds byte 0 as the image offset, byte 2 as the half width, byte 3 as
      // the height and byte 4 as flags. Bytes 1 and 5 are not read. Offsets and sizes are
      // unsigned, so a half width of 0x90 gives 288.
      for(int i=0; i<ItemOnFloor.mItemsOnFloorNumber; i++)
      {
        // Entries are addressed as lDataIndex + 6*i while lDataIndex stays at the table start,
        // 2037, for the whole loop.
        ItemOnFloor lItemOnFloor = new ItemOnFloor();
        // Byte 0 of each 6-byte entry is an offset added to 287: 0x05 gives index 292.
        int lImageIndex = ItemOnFloor.mItemsOnFloorFirstIndex + Bytes.byteToInt(pData[lDataIndex + 0x06 * i]);
        // The stored half width is doubled here, so 0x14 gives a width of 40.
        lItemOnFloor.mImageFrontWidth  = Bytes.byteToInt(pData[lDataIndex + 0x06 * i + 2]) * 2;
        lItemOnFloor.mImageFrontHeight = Bytes.byteToInt(pData[lDataIndex + 0x06 * i + 3]);
        // Numbering is relative to the entry's base. When the front has no size, no number is
        // used, and a flagged alcove takes the base number instead of base + 1.
        if(lItemOnFloor.hasFrontImage())
        {
          mImagesList.put(
            new Integer(lImageIndex),
            new Point(
              lItemOnFloor.mImageFrontWidth,
              lItemOnFloor.mImageFrontHeight
              ));
          lItemOnFloor.mImageFrontIndex = lImageIndex;
          lImageIndex ++;
        }
        // The byte is sign-extended to int before the shift, but masking with 1 after shifting by
        // 4 still isolates bit 4 of the byte. A flag byte of 0x10 or 0x90 adds an alcove image;
        // 0x0f does not.
        if(((pData[lDataIndex + 0x06 * i + 4] >>> 4) & 1) == 1)
        {
          // The alcove view has no size bytes of its own. It copies the front size, so it can be
          // present only when the front is.
          lItemOnFloor.mImageAlcoveWidth  = lItemOnFloor.mImageFrontWidth;
          lItemOnFloor.mImageAlcoveHeight = lItemOnFloor.mImageFrontHeight;
          if(lItemOnFloor.hasAlcoveImage())
          {
            mImagesList.put(
              new Integer(lImageIndex),
              new Point(
                lItemOnFloor.mImageAlcoveWidth,
                lItemOnFloor.mImageAlcoveHeight
                ));
            lItemOnFloor.mImageAlcoveIndex = lImageIndex;
            lImageIndex ++;
          }

        }
        mItemsOnFloorList.add(lItemOnFloor);
      }
    }
    // Moves past all 85 six-byte entries (510 bytes), to 2547.
    lDataIndex += 6 * ItemOnFloor.mItemsOnFloorNumber;

    // missiles: 6 bytes per entry
    {
      for(int i=0; i<Missile.mMissilesNumber; i++)
      {
        Missile lMissile = new Missile();
        // Byte 0 is an offset from 243; an offset of 3 numbers the front 246.
        int lImageIndex = Missile.mMissilesFirstIndex + Bytes.byteToInt(pData[lDataIndex + 0x06 * i]);
        lMissile.mImageFrontWidth  = Bytes.byteToInt(pData[lDataIndex + 0x06 * i + 2]) * 2;
        lMissile.mImageFrontHeight = Bytes.byteToInt(pData[lDataIndex + 0x06 * i + 3]);
        if(lMissile.hasFrontImage())
        {
          mImagesList.put(
            new Integer(lImageIndex),
            new Point(
              lMissile.mImageFrontWidth,
              lMissile.mImageFrontHeight
              ));
          lMissile.mImageFrontIndex = lImageIndex;
          lImageIndex ++;
        }
        // A back image is added when bit 1 of the flag byte is clear. With offset 3 and a nonzero
        // size, flags 0x10 give front 246, back 247 and side 248, while flags 0x02 give front 246
        // only.
        if(((pData[lDataIndex + 0x06 * i + 4] >>> 1) & 1) == 0)
        {
          lMissile.mImageBackWidth  = lMissile.mImageFrontWidth;
          lMissile.mImageBackHeight = lMissile.mImageFrontHeight;
          if(lMissile.hasBackImage())
          {
            mImagesList.put(
              new Integer(lImageIndex),
              new Point(
                lMissile.mImageBackWidth,
                lMissile.mImageBackHeight
                ));
            lMissile.mImageBackIndex = lImageIndex;
            lImageIndex ++;
          }

        }
        // The side view also copies the front size and is flagged by bit 4, the same test used for
        // floor item alcoves.
        if(((pData[lDataIndex + 0x06 * i + 4] >>> 4) & 1) == 1)
        {
          lMissile.mImageSideWidth  = lMissile.mImageFrontWidth;
          lMissile.mImageSideHeight = lMissile.mImageFrontHeight;
          if(lMissile.hasSideImage())
          {
            mImagesList.put(
              new Integer(lImageIndex),
              new Point(
                lMissile.mImageSideWidth,
                lMissile.mImageSideHeight
                ));
            lMissile.mImageSideIndex = lImageIndex;
            lImageIndex ++;
          }

        }
        mMissilesList.add(lMissile);
      }
    }
    // The missile loop left the offset at 2547 after reading up to byte 2629. This jump of 0x04b4
    // (1204) lands on the creature table at 3751.
    lDataIndex += 0x04b4;

    // creatures: 12 bytes per entry
    {
      for(int i=0; i<Creature.mCreaturesNumber; i++)
      {
        Creature lCreature = new Creature();
        // Unlike the two tables above, the offset here moves forward by 12 at the end of each
        // entry, so pData[lDataIndex] is byte 0 of the current creature, an offset from 373.
        int lImageIndex = Creature.mCreaturesFirstIndex + Bytes.byteToInt(pData[lDataIndex]);
        // Bytes 4 to 9 of each entry are three half-width/height pairs: front, then side, then
        // attack. Bytes 1 to 3, 10 and 11 are not read.
        lCreature.mImageFrontWidth  = Bytes.byteToInt(pData[0x04 + lDataIndex    ]) * 2;
        lCreature.mImageFrontHeight = Bytes.byteToInt(pData[0x04 + lDataIndex + 1]);
        if(lCreature.hasFrontImage())
        {
          mImagesList.put(
            new Integer(lImageIndex),
            new Point(
              lCreature.mImageFrontWidth,
              lCreature.mImageFrontHeight
              ));
          lCreature.mImageFrontIndex = lImageIndex;
          lImageIndex ++;
        }
        // Numbers are given in the order front, side, back, attack, each only when present. With
        // offset 16 and all views present, a creature gets 389, 390, 391 and 392; with no side
        // view its attack takes 390.
        lCreature.mImageSideWidth  = Bytes.byteToInt(pData[0x04 + lDataIndex + 2]) * 2;
        lCreature.mImageSideHeight = Bytes.byteToInt(pData[0x04 + lDataIndex + 3]);
        if(lCreature.hasSideImage())
        {
          mImagesList.put(
            new Integer(lImageIndex),
            new Point(
              lCreature.mImageSideWidth,
              lCreature.mImageSideHeight
              ));
          lCreature.mImageSideIndex = lImageIndex;
          lImageIndex ++;
        }
        // The back view has no size bytes. It is added with the front size, and only for creatures
        // that have both a side view and a nonzero front size.
        if(lCreature.hasSideImage())
        {
          lCreature.mImageBackWidth  = lCreature.mImageFrontWidth;
          lCreature.mImageBackHeight = lCreature.mImageFrontHeight;
          if(lCreature.hasBackImage())
          {
            mImagesList.put(
              new Integer(lImageIndex),
              new Point(
                lCreature.mImageBackWidth,
                lCreature.mImageBackHeight
                ));
            lCreature.mImageBackIndex = lImageIndex;
            lImageIndex ++;
          }
        }
        lCreature.mImageAttackWidth  = Bytes.byteToInt(pData[0x04 + lDataIndex + 4]) * 2;
        lCreature.mImageAttackHeight = Bytes.byteToInt(pData[0x04 + lDataIndex + 5]);
        if(lCreature.hasAttackImage())
        {
          mImagesList.put(
            new Integer(lImageIndex),
            new Point(
              lCreature.mImageAttackWidth,
              lCreature.mImageAttackHeight
              ));
          lCreature.mImageAttackIndex = lImageIndex;
          lImageIndex ++;
        }
        
        mCreaturesList.add(lCreature);
        // Advancing only after all reads keeps pData[lDataIndex] at byte 0 of the next entry; the
        // 27 entries end at byte 4074.
        lDataIndex += 12;
      }
    }
    
    // data extracted
    mData = pData;

    // if ok return true
    return true;
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  @Override
  public void export(String pOutputPath)
  {
    // DAT is written before TXT. The boolean results of both are ignored, so a failure in one does
    // not stop the other.
    toDAT(getExportFileDAT(pOutputPath));
    toTXT(getExportFileTXT(pOutputPath));
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public File getExportFileTXT(String pOutputPath)
  {
    // getExportFile is inherited; this method and getExportFileDAT only choose the extension.
    return getExportFile(pOutputPath, ".txt");
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public File getExportFileDAT(String pOutputPath)
  {
    return getExportFile(pOutputPath, ".dat");
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public File[] getExportFileList(String pOutputPath)
  {
    // The list order is TXT then DAT, the reverse of the order export writes them.
    File[] lResult =
    {
      getExportFileTXT(pOutputPath),
      getExportFileDAT(pOutputPath)
    };
    return lResult;
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public boolean toDAT(File pOutputFile)
  {
    // Passes the array decode stored, which is the whole input including the header and skipped
    // bytes. Before a successful decode, mData is still null.
    return DataRAW.toDAT(pOutputFile, mData);
  }

  // --------------------------------------------------------------
  // --------------------------------------------------------------
  public boolean toTXT(File pOutputFile)
  {
    try 
    {
      // Each line ends in CRLF whatever the platform. Sections follow the order wall groups, wall
      // ornates, floor groups, floor ornates, door groups, door ornates, door button groups, door
      // buttons, creatures, missiles, floor items.
      FileWriter out = new FileWriter (pOutputFile);
      
      out.write("Wall ornate groups:\r\n");
      for(int i=0; i<mWallOrnateGroupList.size(); i++)
      {
        Vector lWallOrnateGroup = (Vector)mWallOrnateGroupList.get(i);
        // Group numbers printed here are the ids that the ornate entries further down refer to.
        out.write("  Wall ornate group " + i +":\r\n");
        for(int j=0; j<lWallOrnateGroup.size(); j++)
        {
          WallOrnateGroupItem lWallOrnateGroupItem = (WallOrnateGroupItem)lWallOrnateGroup.get(j);

          out.write("    item "   + j + ":\r\n");
          out.write("      Xg:      " + lWallOrnateGroupItem.mImageXg        + "\r\n");
          out.write("      Xd:      " + lWallOrnateGroupItem.mImageXd        + "\r\n");
          out.write("      Yh:      " + lWallOrnateGroupItem.mImageYh        + "\r\n");
          out.write("      Yb:      " + lWallOrnateGroupItem.mImageYb        + "\r\n");
          out.write("      width/2: " + lWallOrnateGroupItem.mImageWidthDiv2 + "\r\n");
          out.write("      height:  " + lWallOrnateGroupItem.mImageHeight    + "\r\n");
        }
      }
      out.write("\r\n");
      out.write("Wall ornates:\r\n");
      for(int i=0; i<mWallOrnateList.size(); i++)
      {
        WallOrnate lWallOrnate = (WallOrnate)mWallOrnateList.get(i);

        out.write("  Wall ornate " + i + ":\r\n");
        // After a full decode every wall ornate has both indexes set, so no -1 appears in this
        // section.
        out.write("    group:            " + lWallOrnate.mWallOrnateGroup        + "\r\n");
        out.write("    left side index:  " + lWallOrnate.mImageLeftSideIndex  + "\r\n");
        out.write("    left side width:  " + lWallOrnate.mImageLeftSideWidth  + "\r\n");
        out.write("    left side height: " + lWallOrnate.mImageLeftSideHeight + "\r\n");
        out.write("    front index:      " + lWallOrnate.mImageFrontIndex  + "\r\n");
        out.write("    front width:      " + lWallOrnate.mImageFrontWidth  + "\r\n");
        out.write("    front height:     " + lWallOrnate.mImageFrontHeight + "\r\n");
      }
      
      out.write("\r\n");
      out.write("Floor ornate groups:\r\n");
      for(int i=0; i<mFloorOrnateGroupList.size(); i++)
      {
        Vector lFloorOrnateGroup = (Vector)mFloorOrnateGroupList.get(i);
        out.write("  Floor ornate group " + i +":\r\n");
        for(int j=0; j<lFloorOrnateGroup.size(); j++)
        {
          FloorOrnateGroupItem lFloorOrnateGroupItem = (FloorOrnateGroupItem)lFloorOrnateGroup.get(j);

          out.write("    item "   + j + ":\r\n");
          out.write("      Xg:      " + lFloorOrnateGroupItem.mImageXg        + "\r\n");
          out.write("      Xd:      " + lFloorOrnateGroupItem.mImageXd        + "\r\n");
          out.write("      Yh:      " + lFloorOrnateGroupItem.mImageYh        + "\r\n");
          out.write("      Yb:      " + lFloorOrnateGroupItem.mImageYb        + "\r\n");
          out.write("      width/2: " + lFloorOrnateGroupItem.mImageWidthDiv2 + "\r\n");
          out.write("      height:  " + lFloorOrnateGroupItem.mImageHeight    + "\r\n");
        }
      }
      
      out.write("\r\n");
      out.write("Floor ornates:\r\n");
      for(int i=0; i<mFloorOrnateList.size(); i++)
      {
        FloorOrnate lFloorOrnate = (FloorOrnate)mFloorOrnateList.get(i);

        out.write("  Floor ornate " + i + ":\r\n");
        out.write("    group:              " + lFloorOrnate.mFloorOrnateGroup        + "\r\n");
        out.write("    left side 3 index:  " + lFloorOrnate.mImageLeftSide3Index  + "\r\n");
        out.write("    left side 3 width:  " + lFloorOrnate.mImageLeftSide3Width  + "\r\n");
        out.write("    left side 3 height: " + lFloorOrnate.mImageLeftSide3Height + "\r\n");
        out.write("    front 3 index:      " + lFloorOrnate.mImageFront3Index  + "\r\n");
        out.write("    front 3 width:      " + lFloorOrnate.mImageFront3Width  + "\r\n");
        out.write("    front 3 height:     " + lFloorOrnate.mImageFront3Height + "\r\n");
        out.write("    left side 2 index:  " + lFloorOrnate.mImageLeftSide2Index  + "\r\n");
        out.write("    left side 2 width:  " + lFloorOrnate.mImageLeftSide2Width  + "\r\n");
        out.write("    left side 2 height: " + lFloorOrnate.mImageLeftSide2Height + "\r\n");
        out.write("    front 2 index:      " + lFloorOrnate.mImageFront2Index  + "\r\n");
        out.write("    front 2 width:      " + lFloorOrnate.mImageFront2Width  + "\r\n");
        out.write("    front 2 height:     " + lFloorOrnate.mImageFront2Height + "\r\n");
        out.write("    left side 1 index:  " + lFloorOrnate.mImageLeftSide1Index  + "\r\n");
        out.write("    left side 1 width:  " + lFloorOrnate.mImageLeftSide1Width  + "\r\n");
        out.write("    left side 1 height: " + lFloorOrnate.mImageLeftSide1Height + "\r\n");
        out.write("    front 1 index:      " + lFloorOrnate.mImageFront1Index  + "\r\n");
        out.write("    front 1 width:      " + lFloorOrnate.mImageFront1Width  + "\r\n");
        out.write("    front 1 height:     " + lFloorOrnate.mImageFront1Height + "\r\n");
      }
      
      out.write("\r\n");
      out.write("Door ornate groups:\r\n");
      for(int i=0; i<mDoorOrnateGroupList.size(); i++)
      {
        Vector lDoorOrnateGroup = (Vector)mDoorOrnateGroupList.get(i);
        out.write("  Door ornate group " + i +":\r\n");
        for(int j=0; j<lDoorOrnateGroup.size(); j++)
        {
          DoorOrnateGroupItem lDoorOrnateGroupItem = (DoorOrnateGroupItem)lDoorOrnateGroup.get(j);

          out.write("    item "   + j + ":\r\n");
          out.write("      Xg:      " + lDoorOrnateGroupItem.mImageXg        + "\r\n");
          out.write("      Xd:      " + lDoorOrnateGroupItem.mImageXd        + "\r\n");
          out.write("      Yh:      " + lDoorOrnateGroupItem.mImageYh        + "\r\n");
          out.write("      Yb:      " + lDoorOrnateGroupItem.mImageYb        + "\r\n");
          out.write("      width/2: " + lDoorOrnateGroupItem.mImageWidthDiv2 + "\r\n");
          out.write("      height:  " + lDoorOrnateGroupItem.mImageHeight    + "\r\n");
        }
      }
      
      out.write("\r\n");
      out.write("Door ornates:\r\n");
      for(int i=0; i<mDoorOrnateList.size(); i++)
      {
        DoorOrnate lDoorOrnate = (DoorOrnate)mDoorOrnateList.get(i);

        out.write("  Door ornate " + i + ":\r\n");
        out.write("    group:  " + lDoorOrnate.mDoorOrnateGroup        + "\r\n");
        out.write("    index:  " + lDoorOrnate.mImageIndex  + "\r\n");
        out.write("    width:  " + lDoorOrnate.mImageWidth  + "\r\n");
        out.write("    height: " + lDoorOrnate.mImageHeight + "\r\n");
      }
      
      out.write("\r\n");
      out.write("Door button groups:\r\n");
      for(int i=0; i<mDoorButtonGroupList.size(); i++)
      {
        Vector lDoorButtonGroup = (Vector)mDoorButtonGroupList.get(i);
        out.write("  Door button group " + i +":\r\n");
        for(int j=0; j<lDoorButtonGroup.size(); j++)
        {
          DoorButtonGroupItem lDoorButtonGroupItem = (DoorButtonGroupItem)lDoorButtonGroup.get(j);

          out.write("    item "   + j + ":\r\n");
          out.write("      Xg:      " + lDoorButtonGroupItem.mImageXg        + "\r\n");
          out.write("      Xd:      " + lDoorButtonGroupItem.mImageXd        + "\r\n");
          out.write("      Yh:      " + lDoorButtonGroupItem.mImageYh        + "\r\n");
          out.write("      Yb:      " + lDoorButtonGroupItem.mImageYb        + "\r\n");
          out.write("      width/2: " + lDoorButtonGroupItem.mImageWidthDiv2 + "\r\n");
          out.write("      height:  " + lDoorButtonGroupItem.mImageHeight    + "\r\n");
        }
      }
      
      out.write("\r\n");
      out.write("Door Buttons:\r\n");
      for(int i=0; i<mDoorButtonList.size(); i++)
      {
        DoorButton lDoorButton = (DoorButton)mDoorButtonList.get(i);

        out.write("  Door Button " + i + ":\r\n");
        // Prints the group id read from byte 107; the extra byte read after it is not shown
        // anywhere.
        out.write("    group:  " + lDoorButton.mDoorButtonGroup        + "\r\n");
        out.write("    index:  " + lDoorButton.mImageIndex  + "\r\n");
        out.write("    width:  " + lDoorButton.mImageWidth  + "\r\n");
        out.write("    height: " + lDoorButton.mImageHeight + "\r\n");
      }
      
      out.write("\r\n");
      out.write("Creatures list:\r\n");
      for(int i=0; i<mCreaturesList.size(); i++)
      {
        Creature lCreature = (Creature)mCreaturesList.get(i);
        
        out.write("Creature " + i + ":\r\n");
        // Views whose width or height is zero are left out, so a creature with no view present
        // prints only its heading line.
        if(lCreature.hasFrontImage())
        {
          out.write("  front index:   " + lCreature.mImageFrontIndex  + "\r\n");
          out.write("  front width:   " + lCreature.mImageFrontWidth  + "\r\n");
          out.write("  front height:  " + lCreature.mImageFrontHeight + "\r\n");
        }
        if(lCreature.hasSideImage())
        {
          out.write("  side index:    " + lCreature.mImageSideIndex  + "\r\n");
          out.write("  side width:    " + lCreature.mImageSideWidth  + "\r\n");
          out.write("  side height:   " + lCreature.mImageSideHeight + "\r\n");
        }
        if(lCreature.hasBackImage())
        {
          out.write("  back index:    " + lCreature.mImageBackIndex  + "\r\n");
          out.write("  back width:    " + lCreature.mImageBackWidth  + "\r\n");
          out.write("  back height:   " + lCreature.mImageBackHeight + "\r\n");
        }
        if(lCreature.hasAttackImage())
        {
          out.write("  attack index:  " + lCreature.mImageAttackIndex  + "\r\n");
          out.write("  attack width:  " + lCreature.mImageAttackWidth  + "\r\n");
          out.write("  attack height: " + lCreature.mImageAttackHeight + "\r\n");
        }
      }

      out.write("\r\n");
      out.write("Missiles list:\r\n");
      for(int i=0; i<mMissilesList.size(); i++)
      {
        Missile lMissile = (Missile)mMissilesList.get(i);
        
        out.write("Missile " + i + ":\r\n");
        if(lMissile.hasFrontImage())
        {
          out.write("  front index:   " + lMissile.mImageFrontIndex  + "\r\n");
          out.write("  front width:   " + lMissile.mImageFrontWidth  + "\r\n");
          out.write("  front height:  " + lMissile.mImageFrontHeight + "\r\n");
        }
        // Missiles print side before back, though decode numbers back before side; the printed
        // index values show the numbering order.
        if(lMissile.hasSideImage())
        {
          out.write("  side index:    " + lMissile.mImageSideIndex  + "\r\n");
          out.write("  side width:    " + lMissile.mImageSideWidth  + "\r\n");
          out.write("  side height:   " + lMissile.mImageSideHeight + "\r\n");
        }
        if(lMissile.hasBackImage())
        {
          out.write("  back index:    " + lMissile.mImageBackIndex  + "\r\n");
          out.write("  back width:    " + lMissile.mImageBackWidth  + "\r\n");
          out.write("  back height:   " + lMissile.mImageBackHeight + "\r\n");
        }
      }

      out.write("\r\n");
      out.write("Items on floor list:\r\n");
      for(int i=0; i<mItemsOnFloorList.size(); i++)
      {
        ItemOnFloor lItemOnFloor = (ItemOnFloor)mItemsOnFloorList.get(i);
        
        out.write("ItemOnFloor " + i + ":\r\n");
        if(lItemOnFloor.hasFrontImage())
        {
          out.write("  front index:   " + lItemOnFloor.mImageFrontIndex  + "\r\n");
          out.write("  front width:   " + lItemOnFloor.mImageFrontWidth  + "\r\n");
          out.write("  front height:  " + lItemOnFloor.mImageFrontHeight + "\r\n");
        }
        // Alcove lines appear only for items whose flag had bit 4 set and whose front size is
        // nonzero.
        if(lItemOnFloor.hasAlcoveImage())
        {
          out.write("  alcove index:  " + lItemOnFloor.mImageAlcoveIndex  + "\r\n");
          out.write("  alcove width:  " + lItemOnFloor.mImageAlcoveWidth  + "\r\n");
          out.write("  alcove height: " + lItemOnFloor.mImageAlcoveHeight + "\r\n");
        }
      }

      out.write("\r\n");
      // Closing flushes the writer, so the report is complete only after this call.
      out.close ();
    }
    catch (IOException ioe)
    {
      // Any IOException from opening or writing the file is reported only through this false
      // result; no exception reaches the caller.
      return false;
    }
    return true;
  }
}
