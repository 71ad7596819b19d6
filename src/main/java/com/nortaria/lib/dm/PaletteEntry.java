package com.nortaria.lib.dm;

/**
 * A change of one palette colour (COLORCHANGE property): its index and the components to set; a
 * component left null keeps the palette's value.
 */
public class PaletteEntry {
    /**
     * Read as 0-255 by applyPaletteModificationOnPaletteColors, which masks it with 0xFF.
     */
    public byte mIndex;
    public Byte mR = null;
    public Byte mG = null;
    public Byte mB = null;
    public Byte mA = null;

    /**
     * All four components start null, so a new entry changes nothing until a setter is called.
     */
    public PaletteEntry(byte pIndex) {
        mIndex = pIndex;
    }

    public void setR(Byte pR) {
        mR = pR;
    }

    public void setG(Byte pG) {
        mG = pG;
    }

    public void setB(Byte pB) {
        mB = pB;
    }

    public void setA(Byte pA) {
        mA = pA;
    }
}
