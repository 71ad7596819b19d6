package com.nortaria.lib.dm.game;

/**
 * A CSBwin DSA (a programmable actuator) of the extended features, with its states.
 */
public class DSA {
    public int dsaNum = 0;
    public String m_description = null;
    public int m_state = 0;
    public int m_localState = 0;
    public int m_groupId = 0;
    public int m_numState = 0;
    public int m_firstDisplayState = 0;
    public long numNonEmptySpaces = 0;
    /**
     * Nothing in this class keeps m_numState equal to the array's length.
     */
    public DSAState[] m_pStates = null;
}
