/*
 * Holds static registries describing what a DATAMAP may contain: top-level property keys with
 * their allowed values, the property keys each item type accepts, shortcut names that expand to a
 * key and value, and keys that may repeat. Static blocks fill all four registries when the class
 * loads, and the public put methods let callers add more later. Registering an item key also
 * registers "TYPE.KEY" and "ALL.KEY" as top-level properties, so the item and top-level registries
 * stay linked. The get and isKnown lookups ignore case and scan entries in sorted key order, while
 * the repeatable-key check is an exact match. The dump methods print each registry to standard
 * output.
 */
package com.nortaria.lib.dm;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/*
 * DATAMAP constant strings and properties.
 */
public class MapFileProperty {
    /**
     * A trailing "*" on a key passed to the put methods marks it as repeatable; the star is
     * stripped before storing, so "TILES*" is stored as "TILES".
     */
    private static final String SPEC_MULTIPLE = "*";
    /**
     * Separates keys in item-type specs and allowed values in top-level specs; split() treats it
     * as a regular expression, which a single space is.
     */
    private static final String SPEC_KEY_SEPARATOR = " ";
    /**
     * Joins an item type and a key into a compound top-level property name, such as "IMG1.PAL" or
     * "ALL.PAL".
     */
    private static final String SPEC_SHORTCUT_TK_SEPARATOR = ".";
    /**
     * Public so callers can split a shortcut expansion back into key and value, e.g. "SPR 6000".
     */
    public static final String SPEC_SHORTCUT_KV_SEPARATOR = " ";
    /**
     * Top-level key => space separated allowed values, or "" when any value is accepted; it also
     * receives every "TYPE.KEY" and "ALL.KEY" name built by putMapItemPropertySpec.
     */
    private static TreeMap mMapPropertySpecs = new TreeMap();
    // type => space separated property keys
    private static TreeMap mMapItemPropertySpecs = new TreeMap();
    /**
     * Keys that may occur more than once; contains() on this Vector is linear and case-sensitive,
     * and every add path checks contains() first so each key is listed once.
     */
    private static Vector mPropertyMultiples = new Vector();
    // shortcut => key value
    private static TreeMap mPropertyShortcuts = new TreeMap();
    
    static {
        // Static blocks run in textual order after the field initializers above, so the registries
        // already exist here; a key with no value list, like ANMSPEED, is stored with "", meaning
        // any value, while CLOCKMODE stores "PAL NTSC".
        putMapPropertySpec("ANMSPEED");
        putMapPropertySpec("CLOCKMODE", "PAL NTSC");
        putMapPropertySpec("ENDIAN", "BIG LITTLE");
        putMapPropertySpec("FORMAT", "EXE DMCSB1 DMCSB2 DMII SINGLEITEM ROM CMP FTL DUNGEON DUNGEON_CSBWIN CSBGRAPHICS ANIMATION SAVEGAME");
        putMapPropertySpec("IGNORE_POSTPAL", "0 1");
        putMapPropertySpec("MAPFORMATVERSION");
        putMapPropertySpec("MAPVERSION");
    }

    static {
        // type => property keys (spec, key)
        putMapItemPropertiesSpec("CMD", "NULL ID ENT TFORMAT");
        // Each call also adds "TYPE.KEY" and "ALL.KEY" entries to the top-level registry, so
        // "ALL.ID" is created by the first type and rewritten with "" by each later one.
        putMapItemPropertiesSpec("CMD1", "NULL ID ENT TFORMAT");
        putMapItemPropertiesSpec("CMD2", "NULL ID ENT TFORMAT");
        putMapItemPropertiesSpec("CMP", "NULL ID SIZE COMPRESSEDSIZE COMP PAL WIDTH HEIGHT COLORCHANGE");
        putMapItemPropertiesSpec("COD1", "NULL ID SIZE WIDTH HEIGHT PAL");
        putMapItemPropertiesSpec("ECI", "NULL ID SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("ENT1", "NULL ID SIZE");
        putMapItemPropertiesSpec("IMCP", "NULL ID ENT SIZE");
        putMapItemPropertiesSpec("IMG1", "NULL ID ENT NO_HEADER SIZE COMPRESSEDSIZE PAL SPAL PALI PALAN SND COLORCHANGE BITS_PER_PIXEL IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG2", "NULL ID ENT NO_HEADER PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG3", "NULL ID ENT NO_HEADER PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG4", "NULL ID ENT NO_HEADER PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG5", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT PALAN SND PLANES IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG6", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG7", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG8", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG9", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG10", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG11", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG12", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG13", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        putMapItemPropertiesSpec("IMG14", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT IGNORE_POSTPAL DESC CP");
        // The run of spaces splits into empty tokens, which putMapItemPropertySpec drops, so
        // IMGEHB gets NULL ID NO_HEADER and the rest, without ENT.
        putMapItemPropertiesSpec("IMGEHB", "NULL ID     NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT CP");
        putMapItemPropertiesSpec("IMGS", "NULL ID ENT NO_HEADER WIDTH HEIGHT PAL SPAL PALI COLORCHANGE BITS_PER_PIXEL TMWIDTH TMHEIGHT CP");
        putMapItemPropertiesSpec("INT2", "NULL ID ENT");
        putMapItemPropertiesSpec("LST", "NULL ID ENT TFORMAT ITYPE"); 
        putMapItemPropertiesSpec("LST1", "NULL ID ENT TFORMAT ITYPE");
        putMapItemPropertiesSpec("LST2", "NULL ID ENT TFORMAT ITYPE");
        putMapItemPropertiesSpec("LST3", "NULL ID ENT TFORMAT ITYPE");
        putMapItemPropertiesSpec("LST4", "NULL ID ENT TFORMAT ITYPE");
        putMapItemPropertiesSpec("MUS1", "NULL ID ENT");
        putMapItemPropertiesSpec("MUS2", "NULL ID ENT");
        putMapItemPropertiesSpec("SND1", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND2", "NULL ID ENT SIZE COMPRESSEDSIZE SPR");
        putMapItemPropertiesSpec("SND2B", "NULL ID ENT");
        putMapItemPropertiesSpec("SND3", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND4", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND5", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND6", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND7", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND8", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND9", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SND10", "NULL ID ENT SPR GH");
        putMapItemPropertiesSpec("SNDA", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("SNDS", "NULL ID ENT SPR");
        putMapItemPropertiesSpec("STAT", "NULL ID ENT");
        putMapItemPropertiesSpec("FNT1", "NULL ID ENT CHARS_NBR CHAR_HEIGHT PAL");
        putMapItemPropertiesSpec("SEQ1", "NULL ID ENT");
        putMapItemPropertiesSpec("SEQ2", "NULL ID ENT");
        putMapItemPropertiesSpec("TXT1", "NULL ID ENT");
        putMapItemPropertiesSpec("TXT2", "NULL ID ENT SIZE COMPRESSEDSIZE LINES");
        putMapItemPropertiesSpec("TXT3", "NULL ID ENT");
        putMapItemPropertiesSpec("TXTS", "NULL ID ENT GH");
        putMapItemPropertiesSpec("TY01", "NULL ID ENT");
        putMapItemPropertiesSpec("TY02", "NULL ID ENT");
        putMapItemPropertiesSpec("TY03", "NULL ID ENT");
        putMapItemPropertiesSpec("TY04", "NULL ID ENT");
        putMapItemPropertiesSpec("TY05", "NULL ID ENT");
        putMapItemPropertiesSpec("TY06", "NULL ID ENT");
        putMapItemPropertiesSpec("TY07", "NULL ID ENT");
        putMapItemPropertiesSpec("TY08", "NULL ID ENT");
        putMapItemPropertiesSpec("TY09", "NULL ID ENT");
        putMapItemPropertiesSpec("TY10", "NULL ID ENT");
        putMapItemPropertiesSpec("TY11", "NULL ID ENT");
        putMapItemPropertiesSpec("TY12", "NULL ID ENT");
        putMapItemPropertiesSpec("TY13", "NULL ID ENT");
        putMapItemPropertiesSpec("TY14", "NULL ID ENT");
        putMapItemPropertiesSpec("OFFSET3", "NULL ID ENT SIZE COMPRESSEDSIZE NUMBER");
        putMapItemPropertiesSpec("OFFSET4", "NULL ID ENT SIZE COMPRESSEDSIZE NUMBER");
        putMapItemPropertiesSpec("PAL", "NULL ID ENT SIZE COMPRESSEDSIZE COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("P3B1", "NULL ID ENT SIZE COMPRESSEDSIZE OFFSET COMP");
        putMapItemPropertiesSpec("P4B1", "NULL ID ENT COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("P4B2", "NULL ID ENT COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("P5B1", "NULL ID ENT COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("P5B2", "NULL ID ENT COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("P5B3", "NULL ID ENT SIZE COMPRESSEDSIZE OFFSET COMP");
        putMapItemPropertiesSpec("P8B1", "NULL ID ENT COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("P8B2", "NULL ID ENT COLORS BYTESPERCOLOR MAXINDEX STORAGE IGNOREBYTES IGNOREINDEX");
        putMapItemPropertiesSpec("PALAN", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("PALSEL", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("PALI", "NULL ID ENT SIZE PAL");
        putMapItemPropertiesSpec("RAW1", "NULL ID ENT SIZE COMPRESSEDSIZE GH EXT COMP");
        putMapItemPropertiesSpec("RAW2", "NULL ID ENT SIZE COMPRESSEDSIZE GH EXT");
        putMapItemPropertiesSpec("RAWINSTR", "NULL ID ENT SIZE COMPRESSEDSIZE GH EXT");
        putMapItemPropertiesSpec("RAWINSTR_AMIGA", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("ROMGH", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("ROMDATA", "NULL ID ENT SIZE GH COMP GD");
        putMapItemPropertiesSpec("ROMIMG", "NULL ID ENT SIZE GH COMP GD PAL WIDTH HEIGHT COLORCHANGE");
        putMapItemPropertiesSpec("ROMIMG1", "NULL ID ENT SIZE GH COMP PAL TMWIDTH TMHEIGHT PALSEL PALSEL_INCR TILESBYITEM COLORCHANGE REVERSEORDER");
        putMapItemPropertiesSpec("ROMIMG2", "NULL ID ENT SIZE GH COMP PAL TMWIDTH TMHEIGHT PALSEL PALSEL_INCR TILESBYITEM COLORCHANGE");
        putMapItemPropertiesSpec("ROMIMG3", "NULL ID ENT SIZE GH COMP PAL TMWIDTH TMHEIGHT PALSEL PALSEL_INCR TILESBYITEM COLORCHANGE");
        putMapItemPropertiesSpec("ROMIMG4", "NULL ID ENT SIZE GH COMP PAL TMWIDTH TMHEIGHT PALSEL PALSEL_INCR TILESBYITEM COLORCHANGE");
        putMapItemPropertiesSpec("ROMIMG5", "NULL ID ENT SIZE GH COMP PAL TMWIDTH TMHEIGHT PALSEL PALSEL_INCR TILESBYITEM COLORCHANGE");
        putMapItemPropertiesSpec("ROMIMG6", "NULL ID ENT SIZE GH COMP PAL TMWIDTH TMHEIGHT PALSEL PALSEL_INCR TILESBYITEM COLORCHANGE");
        putMapItemPropertiesSpec("ROMIMGH5", "NULL ID ENT SIZE GH COMP GD PAL WIDTH HEIGHT COLORCHANGE");
        putMapItemPropertiesSpec("ROMDUNGEON", "NULL ID ENT");
        putMapItemPropertiesSpec("DUNGEON", "NULL ID ENT");
        putMapItemPropertiesSpec("ROMCHAMPION", "NULL ID ENT");
        putMapItemPropertiesSpec("TILEMAP1", "NULL ID ENT SIZE GH COMP PAL TILES WIDTH HEIGHT");
        putMapItemPropertiesSpec("TILEMAP1D", "NULL ID ENT SIZE GH COMP PAL TILES WIDTH HEIGHT");
        putMapItemPropertiesSpec("TILEMAP2", "NULL ID ENT SIZE GH COMP PAL TILES WIDTH HEIGHT");
        putMapItemPropertiesSpec("TILEMAP2H", "NULL ID ENT SIZE GH COMP PAL TILES");
        putMapItemPropertiesSpec("TILEMAP2H8", "NULL ID ENT SIZE GH COMP PAL TILES");
        putMapItemPropertiesSpec("TILEMAP2JP", "NULL ID ENT SIZE GH COMP PAL TILES WIDTH HEIGHT");
        putMapItemPropertiesSpec("SPRITEMAP", "NULL ID ENT SIZE GH COMP PAL TILES TILETYPE"); 
        putMapItemPropertiesSpec("SPRITEMAP2", "NULL ID ENT SIZE GH COMP PAL TILES TILETYPE"); 
        putMapItemPropertiesSpec("SNES558", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("I558", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("I559", "NULL ID ENT SIZE COMPRESSEDSIZE");
        putMapItemPropertiesSpec("NULL", "NULL ID ENT GH");
        putMapItemPropertiesSpec("BMP", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL");
        putMapItemPropertiesSpec("CW_SND", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP");
        putMapItemPropertiesSpec("CW_BGD", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL");
        putMapItemPropertiesSpec("CW_BGDDEF", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP");
        putMapItemPropertiesSpec("CW_BGDGRAPH", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL HEIGHT WIDTH");
        putMapItemPropertiesSpec("CW_BGDMASK", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL");
        putMapItemPropertiesSpec("CW_BGDCODE", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP");
        putMapItemPropertiesSpec("CW_BGDDECFLOOR", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL HEIGHT WIDTH");
        putMapItemPropertiesSpec("CW_BGDDECWALL", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL HEIGHT WIDTH");
        putMapItemPropertiesSpec("CW_AMG", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL");
        putMapItemPropertiesSpec("CW_WALLDEC", "NULL ID SIZE COMPRESSEDSIZE OFFSET COMP PAL HEIGHT WIDTH");
        putMapItemPropertiesSpec("AN", "NULL ID");
        putMapItemPropertiesSpec("BN", "NULL ID");
        putMapItemPropertiesSpec("BR", "NULL ID");
        putMapItemPropertiesSpec("CU", "NULL ID");
        putMapItemPropertiesSpec("DL", "NULL ID PAL");
        putMapItemPropertiesSpec("DO", "NULL ID");
        putMapItemPropertiesSpec("EN", "NULL ID PAL");
        putMapItemPropertiesSpec("FO", "NULL ID");
        putMapItemPropertiesSpec("FS", "NULL ID WIDTH HEIGHT PAL");
        putMapItemPropertiesSpec("GD", "NULL ID WIDTH HEIGHT PAL");
        putMapItemPropertiesSpec("MD", "NULL ID MUSICINDEX");
        putMapItemPropertiesSpec("MF", "NULL ID MUSICINDEX");
        putMapItemPropertiesSpec("MI", "NULL ID");
        putMapItemPropertiesSpec("NE", "NULL ID");
        putMapItemPropertiesSpec("P8", "NULL ID COLORS IGNOREBYTES STORAGE MAXINDEX BYTESPERCOLOR");
        putMapItemPropertiesSpec("PL", "NULL ID COLORS IGNOREBYTES STORAGE MAXINDEX BYTESPERCOLOR");
        putMapItemPropertiesSpec("SD", "NULL ID SOUNDINDEX SPR");
        putMapItemPropertiesSpec("SF", "NULL ID SOUNDINDEX SPR");
        putMapItemPropertiesSpec("SO", "NULL ID");
        putMapItemPropertiesSpec("TD", "NULL ID SOUNDINDEX TRACKINDEX");
        putMapItemPropertiesSpec("TR", "NULL ID");
        putMapItemPropertiesSpec("WA", "NULL ID");
        // XA is the only type in this block registered without NULL; its stored list is " ID".
        putMapItemPropertiesSpec("XA", "ID");
    }

    static {
        // Each shortcut expands to "KEY VALUE": PAL1 becomes "PAL PAL1" and SPR1 becomes "SPR
        // 6000".
        putPropertyShortcutSpec("PAL1", "PAL", "PAL1");
        putPropertyShortcutSpec("SPR1", "SPR", "6000");
        putPropertyShortcutSpec("SPR2", "SPR", "10740");
        putPropertyShortcutSpec("SPR4", "SPR", "5208");
        putPropertyShortcutSpec("SPR5", "SPR", "11025");
        putPropertyShortcutSpec("SPR6", "SPR", "7812");
        putPropertyShortcutSpec("NULL", "NULL", "NULL");
    }

    // Keys that may occur multiple times.
    static {
        // No spec string in the blocks above carries the "*" suffix, so at load these four are the
        // only repeatable keys.
        putPropertiesMultipleSpec("ID PAL SPAL TILES");
    }

    /**
     * Registers a key that takes any value; null or empty keys are ignored here and in each
     * overload.
     */
    public static void putMapPropertySpec(String pKey) {
        if (pKey == null || pKey.length() <= 0) {
            return;
        }

        putMapPropertySpec(pKey, "");
    }

    /**
     * "FOO*" is stored as "FOO" and marked repeatable; a key without the star is stored as given
     * and keeps any earlier repeatable mark.
     */
    public static void putMapPropertySpec(String pKey, String pValue) {
        if (pKey == null || pKey.length() <= 0) {
            return;
        }
        
        // Only a trailing star counts; a star elsewhere stays part of the key.
        if (pKey.endsWith(SPEC_MULTIPLE)) {
            String lKey = pKey.substring(0, pKey.length() - 1);
            putMapPropertySpec(lKey, pValue, true);
        } else {
            putMapPropertySpec(pKey, pValue, false);
        }
    }
    
    /**
     * TreeMap.put replaces an existing value list stored under the same exact-case key; the
     * repeatable flag is only ever added here, never cleared.
     */
    public static void putMapPropertySpec(String pKey, String pValue, boolean pIsMultiple) {
        if (pKey == null || pKey.length() <= 0) {
            return;
        }

        mMapPropertySpecs.put(pKey, pValue);
        if (pIsMultiple && !mPropertyMultiples.contains(pKey)) {
            mPropertyMultiples.add(pKey);
        }
    }

    /**
     * Scans in sorted order comparing without case, so "clockmode" returns "PAL NTSC", "anmspeed"
     * returns "" (known, any value) and an unknown key returns null.
     */
    public static String getMapPropertySpec(String pKey) {
        if (pKey == null || pKey.length() <= 0) {
            return null;
        }

        Set lSet = mMapPropertySpecs.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lKey = (String) lEntry.getKey();
            if (!lKey.equalsIgnoreCase(pKey)) {
                continue;
            }
            
            return (String) lEntry.getValue();
        }

        return null;
    }

    /**
     * Prints one line per key in sorted order, e.g. "CLOCKMODE (PAL NTSC)", and leaves off the
     * parentheses when the value list is empty.
     */
    public static void dumpMapPropertySpec() {

        Set lSet = mMapPropertySpecs.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lKey = (String) lEntry.getKey();
            String lValue = (String) lEntry.getValue();
            System.out.println(lKey + (lValue.length() > 0 ? " (" + lValue + ")" : ""));
        }
    }
        
    /**
     * Splits the list on single spaces and registers each token in order; a null type is passed on
     * and rejected per key.
     */
    public static void putMapItemPropertiesSpec(String pType, String pKeys) {
        if (pKeys == null) {
            return;
        }

        String[] lKeysA = pKeys.split(SPEC_KEY_SEPARATOR);
        for (int i = 0; i < lKeysA.length; i++) {
            putMapItemPropertySpec(pType, lKeysA[i]);
        }
    }
    
    /**
     * Strips a trailing "*" and registers the key as repeatable, so ("SND1", "GH*") stores GH
     * under SND1 and marks GH, SND1.GH and ALL.GH repeatable.
     */
    public static void putMapItemPropertySpec(String pType, String pKey) {
        if (pKey == null || pKey.length() <= 0) {
            return;
        }
        
        if (pKey.endsWith(SPEC_MULTIPLE)) {
            String lKey = pKey.substring(0, pKey.length() - 1);
            putMapItemPropertySpec(pType, lKey, true);
        } else {
            putMapItemPropertySpec(pType, pKey, false);
        }
    }

    /**
     * Reads the type's current list ignoring case, skips the key if it is already listed in any
     * case, and otherwise appends it. A key already present is left as it was, including its
     * repeatable state, so adding "PAL*" to a type that already lists PAL marks nothing.
     */
    public static void putMapItemPropertySpec(String pType, String pKey, boolean pIsMultiple) {
        if (pType == null || pType.length() <= 0) {
            return;
        }
        if (pKey == null || pKey.length() <= 0) {
            return;
        }

        boolean lMustBeAdded = true;
        String lKeys = getMapItemPropertySpec(pType);
        if (lKeys != null) {
            String[] lKeysA = lKeys.split(SPEC_KEY_SEPARATOR);
            for (int i = 0; i < lKeysA.length; i++) {
                // Case-insensitive, so adding "pal" to a type listing "PAL" is a no-op.
                if (lKeysA[i].equalsIgnoreCase(pKey)) {
                    lMustBeAdded = false;
                    break;
                }
            }
        } else {
            // First key for a type: starting from "" makes the stored list " KEY", with a leading
            // separator.
            lKeys = "";
        }
        if (lMustBeAdded) {
            lKeys = lKeys + SPEC_KEY_SEPARATOR + pKey;
            mMapItemPropertySpecs.put(pType, lKeys);
            if (pIsMultiple && !mPropertyMultiples.contains(pKey)) {
                mPropertyMultiples.add(pKey);
            }
            // Also registers "TYPE.KEY" and "ALL.KEY" as any-value top-level keys; the second is
            // shared by all types and is rewritten each time another type adds that key.
            putMapPropertySpec(pType + SPEC_SHORTCUT_TK_SEPARATOR + pKey, "", pIsMultiple);
            putMapPropertySpec("ALL" + SPEC_SHORTCUT_TK_SEPARATOR + pKey, "", pIsMultiple);
        }
    }
    
    /**
     * Returns the raw stored list, leading separator included, e.g. " NULL ID ENT" for "stat";
     * null for an unknown, null or empty type.
     */
    public static String getMapItemPropertySpec(String pType) {
        if (pType == null || pType.length() <= 0) {
            return null;
        }

        Set lSet = mMapItemPropertySpecs.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lKey = (String) lEntry.getKey();
            if (!lKey.equalsIgnoreCase(pType)) {
                continue;
            }
            return (String) lEntry.getValue();
        }

        return null;
    }

    /**
     * True when a type with this name in any case has been registered, e.g. "img1" or "IMG1".
     */
    public static boolean isKnownMapItemTypeSpec(String pType) {
        if (pType == null || pType.length() <= 0) {
            return false;
        }

        Set lSet = mMapItemPropertySpecs.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lKey = (String) lEntry.getKey();
            if (!lKey.equalsIgnoreCase(pType)) {
                continue;
            }
            
            return true;
        }

        return false;
    }

    /**
     * Checks only the first type entry that matches without case, then stops: ("img5", "planes")
     * is true, while ("IMG6", "PLANES") is false since IMG6 lists no PLANES.
     */
    public static boolean isKnownMapItemTypeSpec(String pType, String pKey) {
        if (pType == null || pType.length() <= 0) {
            return false;
        }
        if (pKey == null || pKey.length() <= 0) {
            return false;
        }

        Set lSet = mMapItemPropertySpecs.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lKey = (String) lEntry.getKey();
            if (!lKey.equalsIgnoreCase(pType)) {
                continue;
            }
            
            String lValues = (String) lEntry.getValue();
            // The leading empty token from the stored list is compared too, but pKey was checked
            // non-empty so it cannot match.
            String[] lValuesA = lValues.split(SPEC_KEY_SEPARATOR);
            for (int i = 0; i < lValuesA.length; i++) {
                if (lValuesA[i].equalsIgnoreCase(pKey)) {
                    return true;
                }
            }
            // Don't need to continue.
            break;
        }

        return false;
    }

    /**
     * Output looks like "CMD ( NULL ID ENT TFORMAT)": the leading separator of each stored list
     * shows inside the parentheses, and every stored list is non-empty.
     */
    public static void dumpMapItemPropertySpec() {

        Set lSet = mMapItemPropertySpecs.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lKey = (String) lEntry.getKey();
            String lValue = (String) lEntry.getValue();
            System.out.println(lKey + (lValue.length() > 0 ? " (" + lValue + ")" : ""));
        }
    }
        
    /**
     * All three parts must be non-empty or nothing is stored; a shortcut already stored under the
     * same exact case is replaced.
     */
    public static void putPropertyShortcutSpec(String pShortcut, String pKey, String pValue) {
        if (pShortcut == null || pShortcut.length() <= 0) {
            return;
        }
        if (pKey == null || pKey.length() <= 0) {
            return;
        }
        if (pValue == null || pValue.length() <= 0) {
            return;
        }

        // ("SPR2", "SPR", "10740") is stored as "SPR 10740"; getPropertyShortcutSpec callers split
        // on SPEC_SHORTCUT_KV_SEPARATOR to get key and value back.
        mPropertyShortcuts.put(pShortcut, pKey + SPEC_SHORTCUT_KV_SEPARATOR + pValue);
    }

    /**
     * Case-insensitive: "spr5" returns "SPR 11025", and an unknown shortcut returns null.
     */
    public static String getPropertyShortcutSpec(String pShortcut) {
        if (pShortcut == null || pShortcut.length() <= 0) {
            return null;
        }

        Set lSet = mPropertyShortcuts.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lShortcut = (String) lEntry.getKey();
            if (!lShortcut.equalsIgnoreCase(pShortcut)) {
                continue;
            }
            
            return (String) lEntry.getValue();
        }

        return null;
    }

    /**
     * Prints each shortcut in sorted order, e.g. "SPR1 = SPR 6000".
     */
    public static void dumpPropertyShortcutSpec() {

        Set lSet = mPropertyShortcuts.entrySet();
        Iterator it = lSet.iterator();
        while (it.hasNext()) {
            Map.Entry lEntry = (Map.Entry) it.next();
            String lShortcut = (String) lEntry.getKey();
            String lKV = (String) lEntry.getValue();
            System.out.println(lShortcut + " = " + lKV);
        }
    }
        
    /**
     * Tokens go straight to putPropertyMultipleSpec without star stripping, so "PAL*" passed here
     * would be stored with its star.
     */
    public static void putPropertiesMultipleSpec(String pKeys) {
        if (pKeys == null) {
            return;
        }

        String[] lKeysA = pKeys.split(SPEC_KEY_SEPARATOR);
        for (int i = 0; i < lKeysA.length; i++) {
            putPropertyMultipleSpec(lKeysA[i]);
        }
    }
    
    /**
     * Only null is refused, so an empty string would be accepted as a key; an exact-case duplicate
     * is not added twice.
     */
    public static void putPropertyMultipleSpec(String pKey) {
        if (pKey == null) {
            return;
        }

        if (!mPropertyMultiples.contains(pKey)) {
            mPropertyMultiples.add(pKey);
        }
    }

    /**
     * Exact-case match, unlike the lookups above: "PAL" is true and "pal" is false. Compound keys
     * such as "ALL.PAL" are listed only when registered with the star.
     */
    public static boolean isPropertyMultipleSpec(String pKey) {
        if (pKey == null) {
            return false;
        }

        if (mPropertyMultiples.contains(pKey)) {
            return true;
        }
        
        return false;
    }

    /**
     * Prints the repeatable keys one per line in the order they were added; at load that is ID,
     * PAL, SPAL, TILES.
     */
    public static void dumpPropertyMultipleSpec() {

        Iterator it = mPropertyMultiples.iterator();
        while (it.hasNext()) {
            String lKey = (String) it.next();
            System.out.println(lKey);
        }
    }

}
