package com.nortaria.lib.dm.game;

import java.util.ArrayList;

/**
 * The text data of a dungeon. Each word holds three 5-bit codes (bits 10-14, 5-9, 0-4): 0-25 the
 * letters A to Z, 26 a space, 27 a period, 28 a line break, 29 and 30 escapes that give a special
 * character with the next code, 31 the end of a text; a text starts on a word. Escape 30 with 0 to
 * 3 gives '?', '!', THE and YOU (written "_THE ", "_YOU " as they could also be plain letters);
 * any other escape is written "{escape,code}". A CSBwin dungeon with indirect text holds instead
 * 32-bit indexes (mData) into a compressed text (mCompressedText) whose coding the dungeon does
 * not give: it is kept as hex words.
 */
public class TextData {
    private static final String[] ESCAPE_30 = {"?", "!", "_THE ", "_YOU "};

    public int[] mData = null;
    public int[] mCompressedText = null;

    public TextData(int[] pData) {
        mData = pData;
    }

    public void setCompressedText(int[] pCompressedText) {
        mCompressedText = pCompressedText;
    }

    /**
     * The texts in the order of the data (for compressed text, one string of its hex words).
     */
    public ArrayList decodeTextDataBuffer() {
        ArrayList lTexts = new ArrayList();
        if (mCompressedText != null) {
            StringBuilder lHex = new StringBuilder();
            for (int i = 0; i < mCompressedText.length; i++)
                lHex.append(String.format("%04X", mCompressedText[i] & 0xFFFF));
            lTexts.add(lHex.toString());
            return lTexts;
        }
        int lOffset = 0;
        // Each decode call moves on at least one word, so the loop ends; a text without an end
        // code runs to the end of the data.
        while (lOffset < mData.length) {
            StringBuilder lText = new StringBuilder();
            lOffset = decode(lOffset, lText);
            lTexts.add(lText.toString());
        }
        return lTexts;
    }

    /**
     * The text starting at word pOffset ("" for compressed text).
     */
    public String decodeText(int pOffset) {
        StringBuilder lText = new StringBuilder();
        if (mCompressedText == null)
            decode(pOffset, lText);
        return lText.toString();
    }

    /**
     * Appends the text starting at word pOffset to pText; returns the index of the word after it.
     */
    private int decode(int pOffset, StringBuilder pText) {
        // Declared outside the loops so an escape that ends one word pairs with the first code of
        // the next.
        int lEscape = 0;
        for (int i = pOffset; i < mData.length; i++) {
            // Codes from bits 10-14, 5-9, then 0-4; bit 15 is dropped by the mask. E.g. 0x035F
            // gives 0, 26, 31: "A " then the end.
            for (int lShift = 10; lShift >= 0; lShift -= 5) {
                int lCode = (mData[i] >> lShift) & 0x1F;
                if (lEscape != 0) {
                    // Escape 29, or 30 with a code of 4 or more, is kept as "{escape,code}".
                    pText.append(lEscape == 30 && lCode < ESCAPE_30.length ? ESCAPE_30[lCode] : "{" + lEscape + "," + lCode + "}");
                    lEscape = 0;
                } else if (lCode < 26)
                    pText.append((char) ('A' + lCode));
                else if (lCode == 26)
                    pText.append(' ');
                else if (lCode == 27)
                    pText.append('.');
                else if (lCode == 28)
                    pText.append('\n');
                else if (lCode < 31)
                    lEscape = lCode;
                else
                    return i + 1;
            }
        }
        // The data ran out without an end code: the end of the data is returned, which stops
        // decodeTextDataBuffer.
        return mData.length;
    }

    /**
     * The character of a code of the wall text font: A to Z, a space, a period, else "{code}".
     */
    public static String getWallTextEncodings(int pCode) {
        // Unlike the text data, codes 28 and above have no character here, so 28 gives "{28}", not
        // a line break.
        if (pCode < 26)
            return String.valueOf((char) ('A' + pCode));
        if (pCode == 26)
            return " ";
        if (pCode == 27)
            return ".";
        return "{" + pCode + "}";
    }
}
