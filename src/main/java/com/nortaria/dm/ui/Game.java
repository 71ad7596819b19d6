package com.nortaria.dm.ui;

/**
 * A named group of files. The tree shows a game by its name and matches it by that text.
 */
public class Game {
    protected String mName;

    public Game(String pName) {
        mName = pName;
    }

    public void setName(String pName) {
        mName = pName;
    }

    /**
     * The tree shows and matches a game by this text, so renaming changes both.
     */
    public String toString() {
        return mName;
    }
}
