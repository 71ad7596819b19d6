package com.nortaria.lib.dm.data.ENT1;

import java.util.Vector;

/**
 * The known ENT1 entries: a description for each category (or range of categories "8-11"), type
 * and index. The data value given with each row is not kept: nothing reads it.
 */
public class ENT1_spec {
    private Vector mRows = new Vector();

    public void add(int pCategory, int pType, int pIndex, int pData, String pDescription) {
        // A single category is stored as the range "n-n", so lookups only need one form.
        add(pCategory + "-" + pCategory, pType, pIndex, pData, pDescription);
    }

    public void add(String pCategories, int pType, int pIndex, int pData, String pDescription) {
        // "8-11" gives first 8 and last 11. A text without '-' gives the same first and last. Text
        // that is not a number makes parseInt throw NumberFormatException.
        String lCategories[] = pCategories.split("-");
        int lFirst = Integer.parseInt(lCategories[0].trim());
        int lLast = Integer.parseInt(lCategories[lCategories.length - 1].trim());
        mRows.add(new Object[] { new int[] { lFirst, lLast, pType, pIndex }, pDescription });
    }

    /**
     * The description of the first row matching the entry's category, type and index, or null.
     */
    public String getDescription(ENT1_entry pEntry) {
        // Rows are checked in insertion order. An earlier row with a wider range hides a later one
        // with the same type and index.
        for (int i = 0; i < mRows.size(); i++) {
            Object lRow[] = (Object[]) mRows.get(i);
            int lKey[] = (int[]) lRow[0];
            if ((pEntry.mCategory >= lKey[0]) && (pEntry.mCategory <= lKey[1])
                    && (pEntry.mType == lKey[2]) && (pEntry.mIndex == lKey[3]))
                return (String) lRow[1];
        }
        return null;
    }
}
