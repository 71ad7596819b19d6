/*
 * Decodes an expool item whose key packs a level and a monster number. The data is p_size 4-byte
 * words: every word but the last becomes one entry of mGraphicsMapping, and the last becomes
 * mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_AltMonGraphics extends ExpoolItem
{
    public int[] mGraphicsMapping = null;
    public int mMonster = 0;
    public int mLevel = 0;
    public int mLastValue = 0;

    public EDBT_AltMonGraphics(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        // Key bits 8-15 give the level and bits 0-7 the monster, so key 0x0305 gives level 3,
        // monster 5.
        mLevel = (p_key >> 8) & 0xff;
        mMonster = p_key & 0xff;

        int offset = 0;

        // p_data must hold at least 4 * p_size bytes, or a read below runs past its end.
        mGraphicsMapping = new int[p_size - 1];

        for (int i = 0; i < p_size - 1; i++)
        {
            mGraphicsMapping[i] = Bytes.bytesToInt(p_data[offset++],
                                                  p_data[offset++],
                                                  p_data[offset++],
                                                  p_data[offset++],
                                                  p_endianMode);
        }

        mLastValue = Bytes.bytesToInt(p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++], p_endianMode);

    }

    @Override
    public String getXMLname()
    {
        return "alternate_monster_graphics";
    }
}
