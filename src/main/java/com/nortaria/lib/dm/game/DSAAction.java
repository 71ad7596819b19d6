package com.nortaria.lib.dm.game;

/**
 * An action of a DSA state: a column and its program words.
 */
public class DSAAction {
    public int m_column = 0;
    public int m_numPgmWords = 0;
    /**
     * Nothing in this class ties m_numPgmWords to the array's length.
     */
    public int[] m_program = null;
}
