/*
 * Builds one name string from p_size - 1 four-byte words of character data, keyed by the low 16
 * bits of the key, then reads the final word as mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_MonsterNames extends ExpoolItem
{
    public int mMonsterIndex = 0;
    public String mMonsterNames = "";
    public int mLastValue = 0;

    public EDBT_MonsterNames(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        mMonsterIndex = (p_key & 0xffff);

        int offset = 0;

        for (int j = 0; j < p_size - 1; j++)
        {
            // Characters are stored in reverse order within each 4-byte word
            for (int k = 3; k >= 0; k--)
            {
                // A word holding bytes 'e', 'r', 'g', 'o' is read as k = 3, 2, 1, 0 and gives
                // "ogre".
                char s = (char) p_data[offset + k];

                // Zero bytes pad short words and are dropped, not appended.
                if (s != 0)
                {
                    mMonsterNames += s;
                }
            }

            offset += 4;
        }

        mLastValue = Bytes.bytesToInt(p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++], p_endianMode);

    }

    @Override
    public String getXMLname()
    {
        return "monster_names";
    }
}
