package com.nortaria.lib.dm.game;

/**
 * A missile in flight: the id of the flying object, two energy bytes and the index of its timer.
 */
public class Missile extends DMItem {
    private short mEnergy = 0;
    private short mEnergy2 = 0;
    private int mTimer = 0;

    public Missile(int pWord1, short pByte1, short pByte2, int pWord2) {
        super(pWord1);
        mEnergy = pByte1;
        mEnergy2 = pByte2;
        mTimer = pWord2;
    }

    public String getXMLname() {
        return "missile";
    }

    /**
     * The whole first word, the id of the flying object, with no bits split out.
     */
    public int getMissile() {
        return mWord1;
    }

    public short getEnergy() {
        return mEnergy;
    }

    public short getEnergy2() {
        return mEnergy2;
    }

    /**
     * The index of this missile's timer, as read.
     */
    public int getTimer() {
        return mTimer;
    }
}
