/*
 * True for null text or text that trims to nothing, such as "  ".
 */
package com.nortaria.lib.common.utils;

public class Variable {
    public static boolean isStringEmpty(String pText) {
        return pText == null || pText.trim().length() == 0;
    }
}
