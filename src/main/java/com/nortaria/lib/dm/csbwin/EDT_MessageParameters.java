/*
 * Decodes the parameters of one timer message: the key's low 24 bits identify the timer, p_size -
 * 1 data words become mValues, and the word after them becomes mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDT_MessageParameters extends ExpoolItem
{
    public int mTimerId = 0;
    public int[] mValues = null; 
    public int mLastValue = 0;

    public EDT_MessageParameters(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        // Key bits 24-31 are dropped, so key 0x01000010 gives timer 16.
        mTimerId = p_key & 0xffffff;
        
        int offset = 0;
        
        mValues = new int[p_size - 1];
        
        // Word i occupies bytes 4i to 4i + 3, so data needs 4 * p_size bytes.
        for(int i = 0; i < p_size - 1; i++)
        {
            mValues[i] = Bytes.bytesToInt(p_data[offset++],
                                           p_data[offset++],
                                           p_data[offset++],
                                           p_data[offset++], p_endianMode);
        }
        
        mLastValue = Bytes.bytesToInt(p_data[offset++],
                p_data[offset++],
                p_data[offset++],
                p_data[offset++], p_endianMode);
    }

    @Override
    public String getXMLname()
    {
        return "messages_parameters";
    }
}
