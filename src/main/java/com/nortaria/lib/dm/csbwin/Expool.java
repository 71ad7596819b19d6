package com.nortaria.lib.dm.csbwin;

/**
 * Reads the class of a CSBwin extension pool record from its key: the master class (the data
 * type, 1 message parameters ... 10 global text) in bits 24-31; below it, a database record
 * (master class 5) keeps its kind in bits 16-23 and its index in bits 0-15, while a special
 * location record (master class 3) is told by the whole low 24 bits.
 */
public class Expool {
    public static int getMasterClass(int pKey) {
        // Unsigned shift and mask keep the class in 0-255 even for a negative key.
        return (pKey >>> 24) & 0xFF;
    }

    public static int getSlaveClass(int pKey) {
        // Example: key 0x05020007 gives master class 5 and slave class 2.
        return (pKey >>> 16) & 0xFF;
    }

    public static int getESLSlaveClass(int pKey) {
        return pKey & 0xFFFFFF;
    }
}
