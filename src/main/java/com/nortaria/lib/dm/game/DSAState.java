package com.nortaria.lib.dm.game;

/**
 * A state of a DSA and its actions.
 */
public class DSAState {
    public long stateNum = 0;
    public int m_numAction = 0;
    /**
     * Null until set; m_numAction is not tied to its length.
     */
    public DSAAction[] m_pActions = null;
}
