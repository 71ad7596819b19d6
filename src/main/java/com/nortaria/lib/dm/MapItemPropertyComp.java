package com.nortaria.lib.dm;

import java.util.Comparator;

/**
 * Orders map items by their ID property.
 */
public class MapItemPropertyComp implements Comparator {
    public int compare(Object pItem1, Object pItem2) {
        // Both arguments must be MapItem; anything else throws ClassCastException.
        return ((MapItem) pItem1).getProperty("ID").compareTo(((MapItem) pItem2).getProperty("ID"));
    }
}
