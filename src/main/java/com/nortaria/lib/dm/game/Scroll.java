package com.nortaria.lib.dm.game;

import java.util.ArrayList;

/**
 * A scroll: bits 0-9 the index of its text in the dungeon's texts, bit 10 open (runtime), bits
 * 11-15 unused. A CSBwin scroll carries a second word.
 */
public class Scroll extends DMItem {
    private ArrayList mTexts = null;
    private int mData2 = 0;
    private Dungeon mDungeon = null;

    public Scroll(int pWord1, ArrayList pTexts) {
        super(pWord1);
        mTexts = pTexts;
    }

    /**
     * The second word a CSBwin scroll carries; other scrolls keep 0.
     */
    public void setData2(int pData2) {
        mData2 = pData2;
    }

    public void setDungeon(Dungeon pDungeon) {
        mDungeon = pDungeon;
    }

    public String getXMLname() {
        return "scroll";
    }

    public int getReferredText() {
        return getBits(mWord1, 0, 10);
    }

    public int getRuntimeOpen() {
        return getBits(mWord1, 10, 1);
    }

    public int getBits_11_15() {
        return getBits(mWord1, 11, 5);
    }

    /**
     * The string of the referred text, "" when the dungeon has no such text.
     */
    public String getReferredTextStr() {
        // Ten bits reach 1023 while the dungeon may hold fewer texts; an index past the list, or
        // no list, gives "" instead of failing.
        if (mTexts == null || getReferredText() >= mTexts.size())
            return "";
        return ((Text) mTexts.get(getReferredText())).getTextStr();
    }
}
