package com.nortaria.lib.dm.game;

import com.nortaria.lib.common.xml.XMLUtils;

import org.w3c.dom.Document;

/**
 * An object of a dungeon (door, teleporter, text, actuator, creature group, item, missile,
 * cloud). The objects lying on one tile, in one container or carried by one creature group form
 * a chain through mNextItem; the position of the next object on its tile is kept beside the link.
 * Names of types come from the optional strings document, under
 * /dungeon/items/&lt;kinds&gt;/&lt;kind&gt;[@type='n'].
 */
public abstract class DMItem {
    private static final String[] POSITIONS = {"North-West", "North-East", "South-East", "South-West"};
    static final String[] DIRECTIONS = {"North", "East", "South", "West"};

    public int mPositionInCategory = 0;
    public DMItem mNextItem = null;
    public int mNextItemPosition = 0;
    protected int mWord1 = 0;

    protected DMItem(int pWord1) {
        mWord1 = pWord1;
    }

    /**
     * The element name of the object in the dungeon XML.
     */
    public abstract String getXMLname();

    /**
     * The name of the object's type, "" for kinds without a type.
     */
    public String getDMTypeStr(Document pExternalStrings) {
        return "";
    }

    /**
     * The place of an object on its tile (0 north-west, 1 north-east, 2 south-east, 3 south-west).
     */
    public static String getPositionStr(int pPosition) {
        // Only the low two bits count, so any int names a corner: 5 gives North-East.
        return POSITIONS[pPosition & 3];
    }

    /**
     * The position (0-3) held by an object id: its bits 14-15, or, in a dungeon with a CSBwin data
     * map, bits 6-7 of the map's type byte for the id.
     */
    public static int getPositionOnTile(int pId, byte[] pDataTypeMap) {
        // An empty map counts as absent. An id at or past the map's end gives position 0 rather
        // than throwing.
        if (pDataTypeMap != null && pDataTypeMap.length > 0)
            return pId < pDataTypeMap.length ? (pDataTypeMap[pId] >> 6) & 3 : 0;
        // Example: id 0x4005 gives position 1.
        return (pId >> 14) & 3;
    }

    public static String getStringsXMLValue(Document pExternalStrings, String pXPath) {
        return XMLUtils.getStringsXMLValue(pExternalStrings, pXPath);
    }

    /**
     * The name of type pType of a kind, "" when the strings document has none.
     */
    protected static String getTypeName(Document pExternalStrings, String pKinds, String pKind, int pType) {
        String lName = getStringsXMLValue(pExternalStrings, "/dungeon/items/" + pKinds + "/" + pKind + "[@type='" + pType + "']/text()");
        return lName == null ? "" : lName;
    }

    /**
     * pCount bits of pWord from bit pFirst.
     */
    protected static int getBits(int pWord, int pFirst, int pCount) {
        // The >>> keeps the sign bit from filling the high bits, and pCount must be 1 to 31.
        // Example: getBits(0x1234, 4, 4) is 3.
        return (pWord >>> pFirst) & ((1 << pCount) - 1);
    }
}
