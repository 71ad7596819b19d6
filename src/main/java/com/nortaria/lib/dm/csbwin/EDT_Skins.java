/*
 * Decodes skin numbers for two adjacent map columns: the key gives the level and the column pair,
 * each two-byte entry before the last four bytes gives one skin per column, and those four bytes
 * give mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDT_Skins extends ExpoolItem
{
    public int mLevel = 0;
    public int mX1 = 0;
    public int mX2 = 0;
    public int[] mSkinNumX1 = null; 
    public int[] mSkinNumX2 = null; 
    public int mLastValue = 0;

    public EDT_Skins(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        mLevel = (p_key >> 4) & 0xfffff;
        // Key bits 0-3 pick pair n, covering columns 2n and 2n + 1, and bits 4-23 give the level;
        // key 0x35 gives level 3 and columns 10 and 11.
        mX1 = (p_key & 0x0f) * 2;
        mX2 = (p_key & 0x0f) * 2 + 1;
        // Ten data bytes leave six before the trailing word, so three entries per column.
        mSkinNumX1 = new int[(p_data.length - 4) / 2];
        mSkinNumX2 = new int[(p_data.length - 4) / 2];
        
        // The index steps by 2, so each pair is read from bytes i and i + 1.
        for(int i = 0; i + 1 < (p_data.length - 4); i++, i += 1)
        {
            mSkinNumX1[i/2] = p_data[i];
            mSkinNumX2[i/2] = p_data[i + 1];
        }
        
        // The last four bytes hold the trailing value
        int offset = p_data.length - 4;
        
        if(offset >= 1)
        {
            mLastValue = Bytes.bytesToInt(p_data[offset++],
                    p_data[offset++],
                    p_data[offset++],
                    p_data[offset++], p_endianMode);
        }
    }

    @Override
    public String getXMLname()
    {
        return "skins";
    }
    
    public boolean isDefaultSkin()
    {
        // True when the low 24 bits are 0x800000, that is, bit 23 alone is set.
        return (mKey & 0xffffff) == 8388608;
    }
}
