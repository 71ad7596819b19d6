/*
 * Reads one object's weight word and a trailing word, with the object index in the key's low 16
 * bits, and gives a display name for that index.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_ObjectWeights extends ExpoolItem
{
    public int mObjectIndex = 0;
    public int mObjectWeight = 0;
    public int mLastValue = 0;

    public EDBT_ObjectWeights(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        mObjectIndex = (p_key & 0xffff);

        int offset = 0;

        // Bytes 0-3 hold the weight and bytes 4-7 the trailing word, so data needs at least 8
        // bytes.
        mObjectWeight = Bytes.bytesToInt(p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_endianMode);
        
        mLastValue = Bytes.bytesToInt(p_data[offset++],
                p_data[offset++],
                p_data[offset++],
                p_data[offset++], p_endianMode);
    }

    public String getObjectName()
    {
        // Index 0 is the only one with a name; every other index returns "Unknown".
        switch(mObjectIndex)
        {
            case 0: return "Chest";
            default: return "Unknown";
        }
    }
    
    @Override
    public String getXMLname()
    {
        return "object_weights";
    }
}
