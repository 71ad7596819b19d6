/*
 * Sorts a list in place by bubble passes and stops early once a pass makes no swap.
 */
package com.nortaria.lib.common.utils;

import java.util.Comparator;
import java.util.List;

/**
 * A stable in-place sort: equal elements keep their order.
 */
public class BubbleSort {
    public static void sort(List pList, Comparator pComparator) {
        boolean lSwapped = true;
        for (int lEnd = pList.size() - 1; lEnd > 0 && lSwapped; lEnd--) {
            lSwapped = false;
            for (int i = 0; i < lEnd; i++) {
                if (pComparator.compare(pList.get(i), pList.get(i + 1)) > 0) {
                    // List.set returns the element it replaced, so this one line swaps items i and
                    // i+1.
                    pList.set(i, pList.set(i + 1, pList.get(i)));
                    lSwapped = true;
                }
            }
        }
    }
}
