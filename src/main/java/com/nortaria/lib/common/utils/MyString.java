package com.nortaria.lib.common.utils;

/**
 * Text joins where an empty or null part brings no separator.
 */
public class MyString {
    private static boolean isEmpty(String pText) {
        // Unlike Variable.isStringEmpty, a text of spaces counts as text here.
        return pText == null || pText.length() == 0;
    }

    /**
     * pText1 + pSeparator + pText2, or the non-empty one alone.
     */
    public static String getMergedTxts(String pText1, String pSeparator, String pText2) {
        // Example: ("a", ", ", null) gives "a"; (null, ", ", null) gives ""; ("a", ", ", "b")
        // gives "a, b".
        if (isEmpty(pText1))
            return isEmpty(pText2) ? "" : pText2;
        if (isEmpty(pText2))
            return pText1;
        return pText1 + pSeparator + pText2;
    }

    /**
     * pPrefix + pText + pPostfix, or "" for an empty text.
     */
    public static String getPrePostTxt(String pPrefix, String pText, String pPostfix) {
        return isEmpty(pText) ? "" : pPrefix + pText + pPostfix;
    }

    /**
     * pPrefix + pText, or "" for an empty text.
     */
    public static String getPrefixedTxt(String pPrefix, String pText) {
        return getPrePostTxt(pPrefix, pText, "");
    }
}
