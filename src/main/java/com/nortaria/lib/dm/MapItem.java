package com.nortaria.lib.dm;

import com.nortaria.lib.dm.data.Data;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataBMP;
import com.nortaria.lib.dm.data.DataCMD;
import com.nortaria.lib.dm.data.DataCMD1;
import com.nortaria.lib.dm.data.DataCMD2;
import com.nortaria.lib.dm.data.DataCMP;
import com.nortaria.lib.dm.data.DataCOD1;
import com.nortaria.lib.dm.data.DataCW_AMG;
import com.nortaria.lib.dm.data.DataCW_BGD;
import com.nortaria.lib.dm.data.DataCW_BGDCODE;
import com.nortaria.lib.dm.data.DataCW_BGDDECFLOOR;
import com.nortaria.lib.dm.data.DataCW_BGDDECWALL;
import com.nortaria.lib.dm.data.DataCW_BGDDEF;
import com.nortaria.lib.dm.data.DataCW_BGDGRAPH;
import com.nortaria.lib.dm.data.DataCW_BGDMASK;
import com.nortaria.lib.dm.data.DataCW_SND;
import com.nortaria.lib.dm.data.DataCW_WALLDEC;
import com.nortaria.lib.dm.data.DataDUNGEON;
import com.nortaria.lib.dm.data.DataECI;
import com.nortaria.lib.dm.data.DataENT1;
import com.nortaria.lib.dm.data.DataFNT1;
import com.nortaria.lib.dm.data.DataI558;
import com.nortaria.lib.dm.data.DataI559;
import com.nortaria.lib.dm.data.DataIMCP;
import com.nortaria.lib.dm.data.DataIMG11;
import com.nortaria.lib.dm.data.DataIMG13;
import com.nortaria.lib.dm.data.DataIMG5;
import com.nortaria.lib.dm.data.DataIMG6;
import com.nortaria.lib.dm.data.DataIMG9;
import com.nortaria.lib.dm.data.DataIMGA;
import com.nortaria.lib.dm.data.DataIMGB;
import com.nortaria.lib.dm.data.DataIMGC;
import com.nortaria.lib.dm.data.DataIMGEHB;
import com.nortaria.lib.dm.data.DataIMGS;
import com.nortaria.lib.dm.data.DataINT2;
import com.nortaria.lib.dm.data.DataLST;
import com.nortaria.lib.dm.data.DataLST1;
import com.nortaria.lib.dm.data.DataLST2;
import com.nortaria.lib.dm.data.DataLST3;
import com.nortaria.lib.dm.data.DataLST4;
import com.nortaria.lib.dm.data.DataMUS1;
import com.nortaria.lib.dm.data.DataMUS2;
import com.nortaria.lib.dm.data.DataNULL;
import com.nortaria.lib.dm.data.DataOFFSET3;
import com.nortaria.lib.dm.data.DataOFFSET4;
import com.nortaria.lib.dm.data.DataP3B1;
import com.nortaria.lib.dm.data.DataP4B1;
import com.nortaria.lib.dm.data.DataP4B2;
import com.nortaria.lib.dm.data.DataP5B1;
import com.nortaria.lib.dm.data.DataP5B2;
import com.nortaria.lib.dm.data.DataP5B3;
import com.nortaria.lib.dm.data.DataP8B1;
import com.nortaria.lib.dm.data.DataPAL;
import com.nortaria.lib.dm.data.DataPALAN;
import com.nortaria.lib.dm.data.DataPALI;
import com.nortaria.lib.dm.data.DataPALSEL;
import com.nortaria.lib.dm.data.DataRAW1;
import com.nortaria.lib.dm.data.DataRAW2;
import com.nortaria.lib.dm.data.DataRAWINSTR;
import com.nortaria.lib.dm.data.DataROMCHAMPION;
import com.nortaria.lib.dm.data.DataROMDATA;
import com.nortaria.lib.dm.data.DataROMDUNGEON;
import com.nortaria.lib.dm.data.DataROMGH;
import com.nortaria.lib.dm.data.DataROMIMG;
import com.nortaria.lib.dm.data.DataROMIMG1;
import com.nortaria.lib.dm.data.DataROMIMG2;
import com.nortaria.lib.dm.data.DataROMIMG3;
import com.nortaria.lib.dm.data.DataROMIMG4;
import com.nortaria.lib.dm.data.DataROMIMG5;
import com.nortaria.lib.dm.data.DataROMIMG6;
import com.nortaria.lib.dm.data.DataROMIMGH5;
import com.nortaria.lib.dm.data.DataSEQ1;
import com.nortaria.lib.dm.data.DataSEQ2;
import com.nortaria.lib.dm.data.DataSND1;
import com.nortaria.lib.dm.data.DataSND10;
import com.nortaria.lib.dm.data.DataSND2;
import com.nortaria.lib.dm.data.DataSND2B;
import com.nortaria.lib.dm.data.DataSND3;
import com.nortaria.lib.dm.data.DataSND4;
import com.nortaria.lib.dm.data.DataSND56;
import com.nortaria.lib.dm.data.DataSND7;
import com.nortaria.lib.dm.data.DataSND8;
import com.nortaria.lib.dm.data.DataSND9;
import com.nortaria.lib.dm.data.DataSNDS;
import com.nortaria.lib.dm.data.DataSNES558;
import com.nortaria.lib.dm.data.DataSPRITEMAP;
import com.nortaria.lib.dm.data.DataSPRITEMAP2;
import com.nortaria.lib.dm.data.DataSTAT;
import com.nortaria.lib.dm.data.DataTILEMAP1;
import com.nortaria.lib.dm.data.DataTILEMAP1D;
import com.nortaria.lib.dm.data.DataTILEMAP2;
import com.nortaria.lib.dm.data.DataTILEMAP2H;
import com.nortaria.lib.dm.data.DataTILEMAP2H8;
import com.nortaria.lib.dm.data.DataTILEMAP2JP;
import com.nortaria.lib.dm.data.DataTXT1;
import com.nortaria.lib.dm.data.DataTXT2;
import com.nortaria.lib.dm.data.DataTXT3;
import com.nortaria.lib.dm.data.DataTXTS;
import com.nortaria.lib.dm.data.animation.DataAnimationAN;
import com.nortaria.lib.dm.data.animation.DataAnimationBN;
import com.nortaria.lib.dm.data.animation.DataAnimationBR;
import com.nortaria.lib.dm.data.animation.DataAnimationCU;
import com.nortaria.lib.dm.data.animation.DataAnimationDL;
import com.nortaria.lib.dm.data.animation.DataAnimationDO;
import com.nortaria.lib.dm.data.animation.DataAnimationEN;
import com.nortaria.lib.dm.data.animation.DataAnimationFO;
import com.nortaria.lib.dm.data.animation.DataAnimationFS;
import com.nortaria.lib.dm.data.animation.DataAnimationGD;
import com.nortaria.lib.dm.data.animation.DataAnimationMD;
import com.nortaria.lib.dm.data.animation.DataAnimationMF;
import com.nortaria.lib.dm.data.animation.DataAnimationMI;
import com.nortaria.lib.dm.data.animation.DataAnimationNE;
import com.nortaria.lib.dm.data.animation.DataAnimationP8;
import com.nortaria.lib.dm.data.animation.DataAnimationPL;
import com.nortaria.lib.dm.data.animation.DataAnimationSD;
import com.nortaria.lib.dm.data.animation.DataAnimationSF;
import com.nortaria.lib.dm.data.animation.DataAnimationSO;
import com.nortaria.lib.dm.data.animation.DataAnimationTD;
import com.nortaria.lib.dm.data.animation.DataAnimationTR;
import com.nortaria.lib.dm.data.animation.DataAnimationWA;
import com.nortaria.lib.dm.data.animation.DataAnimationXA;

import java.io.InputStream;
import java.util.HashMap;

public class MapItem
{
    public String mIndex              = "";
    public String mType               = "";
    public HashMap mProperties        = null;
    public byte mAttributes[]         = null;
    public String mDescription        = "";
    public String mLongDescription    = "";
    public String mComment            = "";
    public boolean mIsValid           = true; // False for an unknown item type; its properties are then not decoded.
    public MapFile mParentMapFile     = null;
    public String mStringProperties   = "";

    /**
     * Shared running counter that hands out mItemIndexInGH. It starts at -1, so the first item
     * counted gets 0. Items are numbered in the order they are constructed, and that includes
     * clones, because clone goes through the constructor.
     */
    public static int mItemIndexInGHCounter_Tmp = -1;
    /**
     * Stays -1 for an item whose type is unknown, since those items skip property decoding.
     */
    public int mItemIndexInGH         = -1;

    public Data mItemData = null;


    @Override
    public MapItem clone ()
    {
        // The clone has no parent map file. The parent's common properties are therefore not
        // merged in again, and the properties are rebuilt only from mStringProperties. The GH
        // counter still advances if the clone's type is valid. mItemData is not carried over.
        MapItem lMapItem = new MapItem (null, mIndex, mType, mStringProperties, mDescription, mLongDescription, mComment);
        if (mAttributes != null)
        {
            // The attribute bytes are copied into a new array, so the clone and the original never
            // share the array.
            lMapItem.mAttributes = new byte[mAttributes.length];
            for (int i = 0; i< mAttributes.length; i++)
            {
                lMapItem.mAttributes[i] = mAttributes[i];
            }
        }
        // The valid flag is copied from the original, overriding the value the constructor
        // computed for the clone.
        lMapItem.mIsValid = mIsValid;
        return lMapItem;
    }

    public MapItem (MapFile _pParentMapFile, String _pIndex, String _pType, String _pStringProperties,
                    String _pDescription, String _pLongDescription, String _pComment)
    {
        mStringProperties = _pStringProperties;
        mIndex = _pIndex;
        mParentMapFile = _pParentMapFile;
        mType = _pType;

        // An unknown type leaves mProperties null and mItemIndexInGH at -1. The description, long
        // description and comment are still stored below.
        if (! MapFileProperty.isKnownMapItemTypeSpec(mType))
        {
            mIsValid = false;
        }

        if (mIsValid)
        {
            if (mParentMapFile != null)
            {
                // Common properties of the parent map file are applied before the item's own
                // properties are parsed. An item property with the same key then overwrites the
                // common value, or, for a multiple-value key, adds to it.
                mParentMapFile.putMapCommonTypePropertyIntoItem (this);
            }
            // The property string is a list of key=value pairs joined by '&'. A pair with no '='
            // is stored with a null value. Example: "SIZE=12&GH" gives SIZE mapped to "12" and GH
            // mapped to null. Empty pieces from doubled or trailing '&' are skipped. Any text
            // after a second '=' in a pair is dropped, because only lKV[1] is used.
            String lProperties[] = _pStringProperties.split("&");
            for (int i = 0; i < lProperties.length; i++)
            {
                if ((lProperties[i] != null) && (lProperties[i].length() > 0))
                {
                    String lKV[] = lProperties[i].split("=");
                    boolean lResult = true;
                    if (lKV.length == 1)
                    {
                        lResult = putProperty (lKV[0], null);
                    } else
                    {
                        lResult = putProperty (lKV[0], lKV[1]);
                    }
                    if (!lResult)
                    {
                        System.out.println("WARNING: item " + mIndex + ": unknown property '" + lKV[0] + "' for type '" + _pType + "' or unknown type '" + _pType + "', so properties will not be decoded.");
                    }
                }
            }

            // "GH" property is valid, if it has no value, so getProperty will not return null value.
            String lGH = getProperty ("GH");
            // The length test is always true once lGH is non-null, and getProperty never returns
            // null, so every valid item counts here, with or without a GH value. The counter is
            // static and shared by all items across every map file, and it is never reset by this
            // class. Item ordinals therefore keep climbing across loads: the first counted item
            // gets 0, the next 1, and so on.
            if ((lGH != null) && (lGH.length() >= 0))
            {
                mItemIndexInGHCounter_Tmp++;
                mItemIndexInGH = mItemIndexInGHCounter_Tmp;
            }
        }
        mDescription = _pDescription;
        mLongDescription = _pLongDescription;
        mComment = _pComment;
    }


    public void setAttributes (byte _pBytes[])
    {
        // The caller's array is kept as is, not copied, so later changes to it show through this
        // item.
        mAttributes = _pBytes;
    }


    /**
     * Packs two 2-byte words into a 4-byte array, first word then second, in the byte order they
     * are given. Each array needs at least 2 bytes.
     */
    public void setAttributes (byte _pWord1[], byte _pWord2[])
    {
        mAttributes = new byte[4];
        mAttributes[0] = _pWord1[0];
        mAttributes[1] = _pWord1[1];
        mAttributes[2] = _pWord2[0];
        mAttributes[3] = _pWord2[1];
    }


    /**
     * Never returns null. A missing key, a key stored with no value, or an item with no properties
     * all give "". Callers cannot tell "absent" from "present without value" through this method.
     */
    public String getProperty (String _pKey)
    {
        if (mProperties != null)
        {
            String lStr = (String) mProperties.get (_pKey);
            if (lStr == null)
            {
                lStr = "";
            }
            return lStr;
        }
        return "";
    }


    public void cleanProperties()
    {
        if (mProperties != null)
        {
            mProperties.clear();
        }
    }


    /**
     * Returns false, and stores nothing, for a null or empty key or for a key that is not allowed
     * on this item's type. The key is checked after any shortcut expansion. The property map is
     * created on first use, so it stays null until a key is accepted or the check fails after
     * creation.
     */
    public boolean putProperty (String _pKey, String _pValue)
    {
        if ((_pKey != null) && (_pKey.length() > 0))
        {
            if (mProperties == null)
            {
                mProperties = new HashMap<String, String> ();
            }
            String lKey = _pKey;
            String lValue = _pValue;

            // A shortcut key expands to a real key and value, written as a space-separated pair.
            // The value from the item string is then ignored. Only the first two space-separated
            // parts of the expansion are used.
            String lShortcutKV = MapFileProperty.getPropertyShortcutSpec (_pKey);
            if (lShortcutKV != null)
            {
                String lKV[] = lShortcutKV.split (" ");
                lKey = lKV[0];
                lValue = lKV[1];
            }
            boolean lIsKnownProperty = false;
            if (MapFileProperty.isKnownMapItemTypeSpec (mType, lKey))
            {
                lIsKnownProperty = true;
            }
            if (lIsKnownProperty)
            {
                // A multiple-value key gathers its values into one space-separated string. A value
                // already present, compared without case, is not added again. Example: adding "b"
                // then "B" to "a" gives "a b".
                if (MapFileProperty.isPropertyMultipleSpec (lKey))
                {
                    String lPossibleValueForKey = (String) mProperties.get (lKey);
                    if (lPossibleValueForKey != null)
                    {
                        String lValues[] = lPossibleValueForKey.split (" ");
                        boolean lValueAlreadyHere = false;
                        for (int i = 0; i < lValues.length; i++)
                        {
                            // If lValue is null, this comparison is always false, so a null value
                            // for a key that already holds values is appended as the text "null".
                            if (lValues[i].equalsIgnoreCase (lValue))
                            {
                                lValueAlreadyHere = true;
                                break;
                            }
                        }
                        if (!lValueAlreadyHere)
                        {
                            mProperties.put (lKey, lPossibleValueForKey + " " + lValue);
                        }
                        return true;
                    } else
                    {
                        mProperties.put (lKey, lValue);
                    }
                } else
                {
                    mProperties.put (lKey, lValue);
                }
                return true;
            }
            System.out.println("WARNING: trying to set unknown property '" + lKey + "' for type '" + mType + "'");
            return false;
        }
        return false;
    }


    /**
     * putProperty for the decoders, which set properties their constructors derive.
     */
    public void setProperty (String _pKey, String _pValue)
    {
        putProperty (_pKey, _pValue);
    }


    /**
     * Empty, missing or non-numeric text gives _pDefault. getProperty never returns null, so the
     * null test never skips the parse.
     */
    public int getPropertyAsInt (String _pKey, int _pDefault)
    {
        String lProperty = getProperty (_pKey);
        if (lProperty != null)
        {
            try
            {
                return Integer.parseInt (lProperty);
            } catch (NumberFormatException nfe)
            {
                return _pDefault;
            }
        }
        return _pDefault;
    }


    /**
     * Same rules as getPropertyAsInt, using long parsing.
     */
    public long getPropertyAsLong (String _pKey, long _pDefault)
    {
        String lProperty = getProperty (_pKey);
        long lLong = _pDefault;
        if (lProperty != null)
        {
            try
            {
                lLong = Long.valueOf (lProperty);
            } catch (NumberFormatException nfe)
            {
                return _pDefault;
            }
        }
        return lLong;
    }


    /**
     * Returns -1 when SIZE is absent or not an integer. extractFromResource treats -1 as "not
     * given".
     */
    public int getSize()
    {
        return getPropertyAsInt ("SIZE", -1);
    }


    public int getCompressedSize()
    {
        return getPropertyAsInt ("COMPRESSEDSIZE", -1);
    }


    /**
     * Defaults to "PAL" when there is no parent map file or the parent has no CLOCKMODE.
     */
    public String getClockMode()
    {
        String lStr = null;
        if (mParentMapFile != null)
        {
            lStr = mParentMapFile.getProperty ("CLOCKMODE");
        }
        return (lStr == null) ? "PAL" : lStr;
    }


    /**
     * Chooses a decoder from mType and decodes this item's bytes from _pStream. This method needs
     * a parent map file, because almost every branch reads its endian mode. The return value is
     * always true, so any failure can only surface from decode itself.
     */
    public boolean extractFromResource (InputStream _pStream, HashMap _pIdAndPoolMapping, HashMap _pResourcesPool)
    {
        if (mType.equals  ("RAWINSTR") ||  mType.equals  ("RAWINSTR_AMIGA"))
        {
            mItemData = new DataRAWINSTR (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CMD"))
        {
            mItemData = new DataCMD (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CMD1"))
        {
            mItemData = new DataCMD1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CMD2"))
        {
            mItemData = new DataCMD2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("RAW1"))
        {
            mItemData = new DataRAW1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("RAW2"))
        {
            mItemData = new DataRAW2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("NULL"))
        {
            mItemData = new DataNULL (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ENT1"))
        {
            mItemData = new DataENT1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TXT1"))
        {
            mItemData = new DataTXT1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TXT2"))
        {
            mItemData = new DataTXT2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TXT3"))
        {
            mItemData = new DataTXT3 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TXTS"))
        {
            mItemData = new DataTXTS (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("PAL"))
        {
            mItemData = new DataPAL (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P3B1"))
        {
            mItemData = new DataP3B1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P4B1"))
        {
            mItemData = new DataP4B1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P4B2"))
        {
            mItemData = new DataP4B2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P5B1"))
        {
            mItemData = new DataP5B1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P5B2"))
        {
            mItemData = new DataP5B2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P5B3"))
        {
            mItemData = new DataP5B3 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P8B1"))
        {
            mItemData = new DataP8B1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("PALAN"))
        {
            mItemData = new DataPALAN (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("PALSEL"))
        {
            mItemData = new DataPALSEL (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("PALI"))
        {
            mItemData = new DataPALI (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("FNT1"))
        {
            mItemData = new DataFNT1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("IMCP"))
        {
            mItemData = new DataIMCP (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("IMG1"))
        {
            // For IMG1 through IMG4, and for IMG10, IMG12 and IMG14, the type tag is set after
            // construction because one decoder class serves two item types. IMG7, IMG8, IMG9,
            // IMG11 and IMG13 are left with whatever tag the constructor sets.
            mItemData = new DataIMGA (this, 1);// for IMGA, 1 is for IMG1
            ((DataAdapter)mItemData).mDataType = "IMG1";
        }
        else if (mType.equals  ("IMG2"))
        {
            mItemData = new DataIMGA (this, 2);// for IMGA, 2 is for IMG2
            ((DataAdapter)mItemData).mDataType = "IMG2";
        }
        else if (mType.equals  ("IMG3"))
        {
            mItemData = new DataIMGB (this, 2);// for IMGB, 2 is for IMG3
            ((DataAdapter)mItemData).mDataType = "IMG3";
        }
        else if (mType.equals  ("IMG4"))
        {
            mItemData = new DataIMGB (this, 1);// for IMGB, 1 is for IMG4
            ((DataAdapter)mItemData).mDataType = "IMG4";
        }
        else if (mType.equals  ("IMG5"))
        {
            mItemData = new DataIMG5 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("IMG6"))
        {
            mItemData = new DataIMG6 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("IMG7"))
        {
            mItemData = new DataIMGC (this, 2); // For IMGC, 2 is for IMG7
        }
        else if (mType.equals  ("IMG8"))
        {
            mItemData = new DataIMGC (this, 1); // For IMGC, 1 is for IMG8
        }
        else if (mType.equals  ("IMG9"))
        {
            mItemData = new DataIMG9 (this, 2); // For IMG9, 2 is for IMG9
        }
        else if (mType.equals  ("IMG10"))
        {
            mItemData = new DataIMG9 (this, 1); // For IMG9, 1 is for IMG10
            ((DataAdapter)mItemData).mDataType = "IMG10";
        }
        else if (mType.equals  ("IMG11"))
        {
            mItemData = new DataIMG11 (this, 2); // For IMG11, 2 is for IMG11
        }
        else if (mType.equals  ("IMG12"))
        {
            mItemData = new DataIMG11 (this, 1); // For IMG11, 1 is for IMG12
            ((DataAdapter)mItemData).mDataType = "IMG12";
        }
        else if (mType.equals  ("IMG13"))
        {
            mItemData = new DataIMG13 (this, 2); // For IMG13, 2 is for IMG13
        }
        else if (mType.equals  ("IMG14"))
        {
            mItemData = new DataIMG13 (this, 1); // For IMG13, 1 is for IMG14
            ((DataAdapter)mItemData).mDataType = "IMG14";
        }
        else if (mType.equals  ("IMGEHB"))
        {
            mItemData = new DataIMGEHB (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("IMGS"))
        {
            mItemData = new DataIMGS (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("LST"))
        {
            mItemData = new DataLST (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("LST1"))
        {
            mItemData = new DataLST1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("LST2"))
        {
            mItemData = new DataLST2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("LST3"))
        {
            mItemData = new DataLST3 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("LST4"))
        {
            mItemData = new DataLST4 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("MUS1"))
        {
            mItemData = new DataMUS1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("MUS2"))
        {
            mItemData = new DataMUS2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SEQ1"))
        {
            mItemData = new DataSEQ1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SEQ2"))
        {
            mItemData = new DataSEQ2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND1"))
        {
            mItemData = new DataSND1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND2"))
        {
            // These branches pass a variant number in place of the endian mode: SND2 and SND7 use
            // 1, SNDA reuses DataSND7 with 2, and SND9 uses 2.
            mItemData = new DataSND2 (this, 1);
        }
        else if (mType.equals  ("SND2B"))
        {
            mItemData = new DataSND2B (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND3"))
        {
            mItemData = new DataSND3 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND4"))
        {
            mItemData = new DataSND4 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND5") || mType.equals  ("SND6"))
        {
            mItemData = new DataSND56 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND7"))
        {
            mItemData = new DataSND7 (this, 1);
        }
        else if (mType.equals  ("SND8"))
        {
            mItemData = new DataSND8 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SND9"))
        {
            mItemData = new DataSND9 (this, 2);
        }
        else if (mType.equals  ("SND10"))
        {
            mItemData = new DataSND10 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SNDA"))
        {
            mItemData = new DataSND7 (this, 2);
        }
        else if (mType.equals  ("SNDS"))
        {
            mItemData = new DataSNDS (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("STAT"))
        {
            mItemData = new DataSTAT (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMGH"))
        {
            mItemData = new DataROMGH (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMDATA"))
        {
            mItemData = new DataROMDATA (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG"))
        {
            mItemData = new DataROMIMG (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG1"))
        {
            mItemData = new DataROMIMG1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG2"))
        {
            mItemData = new DataROMIMG2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG3"))
        {
            mItemData = new DataROMIMG3 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG4"))
        {
            mItemData = new DataROMIMG4 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG5"))
        {
            mItemData = new DataROMIMG5 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMG6"))
        {
            mItemData = new DataROMIMG6 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMIMGH5"))
        {
            mItemData = new DataROMIMGH5 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMDUNGEON"))
        {
            mItemData = new DataROMDUNGEON (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ROMCHAMPION"))
        {
            mItemData = new DataROMCHAMPION (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TILEMAP1"))
        {
            mItemData = new DataTILEMAP1 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TILEMAP1D"))
        {
            mItemData = new DataTILEMAP1D (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TILEMAP2"))
        {
            mItemData = new DataTILEMAP2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TILEMAP2H"))
        {
            mItemData = new DataTILEMAP2H (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TILEMAP2H8"))
        {
            mItemData = new DataTILEMAP2H8 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TILEMAP2JP"))
        {
            mItemData = new DataTILEMAP2JP (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SPRITEMAP"))
        {
            mItemData = new DataSPRITEMAP (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SPRITEMAP2"))
        {
            mItemData = new DataSPRITEMAP2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("OFFSET3"))
        {
            mItemData = new DataOFFSET3 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("OFFSET4"))
        {
            mItemData = new DataOFFSET4 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SNES558"))
        {
            mItemData = new DataSNES558 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("ECI"))
            {
                mItemData = new DataECI (this, mParentMapFile.getEndianMode());
            }
        else if (mType.equals  ("CMP"))
        {
            mItemData = new DataCMP (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("INT2"))
        {
            mItemData = new DataINT2 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("DUNGEON"))
        {
            mItemData = new DataDUNGEON (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("BMP"))
        {
            mItemData = new DataBMP (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_SND"))
        {
            mItemData = new DataCW_SND (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGD"))
        {
            mItemData = new DataCW_BGD (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGDDEF"))
        {
            mItemData = new DataCW_BGDDEF (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGDGRAPH"))
        {
            mItemData = new DataCW_BGDGRAPH (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGDMASK"))
        {
            mItemData = new DataCW_BGDMASK (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGDDECFLOOR"))
        {
            mItemData = new DataCW_BGDDECFLOOR (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGDDECWALL"))
        {
            mItemData = new DataCW_BGDDECWALL (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_BGDCODE"))
        {
            mItemData = new DataCW_BGDCODE (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_WALLDEC"))
        {
            mItemData = new DataCW_WALLDEC (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CW_AMG"))
        {
            mItemData = new DataCW_AMG (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("I558"))
        {
            mItemData = new DataI558 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("I559"))
        {
            mItemData = new DataI559 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("COD1"))
        {
            mItemData = new DataCOD1 (this, mParentMapFile.getEndianMode());
        }

        else if (mType.equals  ("AN"))
        {
            mItemData = new DataAnimationAN (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("BN"))
        {
            mItemData = new DataAnimationBN (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("BR"))
        {
            mItemData = new DataAnimationBR (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("CU"))
        {
            mItemData = new DataAnimationCU (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("DL"))
        {
            mItemData = new DataAnimationDL (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("DO"))
        {
            mItemData = new DataAnimationDO (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("EN"))
        {
            mItemData = new DataAnimationEN (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("FO"))
        {
            mItemData = new DataAnimationFO (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("FS"))
        {
            mItemData = new DataAnimationFS (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("GD"))
        {
            mItemData = new DataAnimationGD (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("MD"))
        {
            mItemData = new DataAnimationMD (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("MF"))
        {
            mItemData = new DataAnimationMF (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("MI"))
        {
            mItemData = new DataAnimationMI (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("NE"))
        {
            mItemData = new DataAnimationNE (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("P8"))
        {
            mItemData = new DataAnimationP8 (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("PL"))
        {
            mItemData = new DataAnimationPL (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SD"))
        {
            mItemData = new DataAnimationSD (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SF"))
        {
            mItemData = new DataAnimationSF (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("SO"))
        {
            mItemData = new DataAnimationSO (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TD"))
        {
            mItemData = new DataAnimationTD (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("TR"))
        {
            mItemData = new DataAnimationTR (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("WA"))
        {
            mItemData = new DataAnimationWA (this, mParentMapFile.getEndianMode());
        }
        else if (mType.equals  ("XA"))
        {
            mItemData = new DataAnimationXA (this, mParentMapFile.getEndianMode());
        }
        else
        {
            // An unrecognised type is still decoded, as raw data through DataRAW1, instead of
            // stopping the load.
            System.err.println ("Item '"+ mIndex + "': unknown type = '"+ mType + "'");
            System.err.println ("  => RAW1 type will be used.");
            mItemData = new DataRAW1 (this, mParentMapFile.getEndianMode());
        }

        // When only one of SIZE and COMPRESSEDSIZE is present, it stands in for the other, so both
        // are set if either is. Example: SIZE=1024 with no COMPRESSEDSIZE decodes with 1024 for
        // both. When neither is present, both stay -1, and decode receives -1 for each.
        int lItemSize = getSize();

        int lItemCompressedSize = getCompressedSize();

        if (lItemSize == -1)
        {
            if (lItemCompressedSize != -1)
            {
                lItemSize = lItemCompressedSize;
            }
        } // else lItemSize OK.
        if (lItemCompressedSize == -1)
        {
            if (lItemSize != -1)
            {
                lItemCompressedSize = lItemSize;
            }
        } // else lItemCompressedSize OK.

        if (lItemSize == -1)
        {
            int lDebug = 0;
        }

        // Only this call reads from the stream; every branch above only picks and builds the
        // decoder. Exactly one decoder is always assigned, since the final else falls back to
        // DataRAW1, so mItemData is never null here.
        mItemData.decode (_pStream, lItemSize, lItemCompressedSize, _pIdAndPoolMapping, _pResourcesPool);

        return true;
    }

}
