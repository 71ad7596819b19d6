package com.nortaria.lib.dm.game;

/**
 * A text: bit 0 visible, bit 1 actuator and bit 2 complex (Dungeon Master II), bits 3-15 the
 * offset of the text in the text data, in words.
 */
public class Text extends DMItem {
    private TextData mTextData = null;

    public Text(int pWord1, TextData pTextData) {
        super(pWord1);
        mTextData = pTextData;
    }

    public String getXMLname() {
        return "text";
    }

    public int getIsVisible() {
        return getBits(mWord1, 0, 1);
    }

    public int getDM2Actuator() {
        return getBits(mWord1, 1, 1);
    }

    public int getDM2Complex() {
        return getBits(mWord1, 2, 1);
    }

    public int getTextData() {
        // Offset in words into the text data, up to 8191 with 13 bits; decodeText starts there.
        return getBits(mWord1, 3, 13);
    }

    public String getTextStr() {
        // "" when the text has no text data.
        return mTextData == null ? "" : mTextData.decodeText(getTextData());
    }
}
