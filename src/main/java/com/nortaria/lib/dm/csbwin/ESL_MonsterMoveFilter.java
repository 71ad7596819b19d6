/*
 * Adds to the shared decoding two fields taken from the same first data word: a party-level-only
 * bit and a maximum distance.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class ESL_MonsterMoveFilter extends ESL_Common
{
    public int mPartyLevelOnly = 0;
    public int mMaxDistance = 0;
    
    public ESL_MonsterMoveFilter(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);
        
        int offset = 0;
        
        // Requires more than four bytes, whereas ESL_Common reads the packed word from exactly
        // four.
        if(p_data.length > 4)
        {
            int value = Bytes.bytesToInt(p_data[offset++],
                                                  p_data[offset++],
                                                  p_data[offset++],
                                                  p_data[offset++], p_endianMode);
            
            // Bit 18 is the flag and bits 19-23 the distance, so 0x1C0000 gives flag 1 and
            // distance 3.
            mPartyLevelOnly = ((value & 0x40000) >> 18);
            mMaxDistance = ((value & 0xF80000) >> 19);
        }
    }
    
    @Override
    public String getXMLname()
    {
        return "monster_move_filter";
    }
}
