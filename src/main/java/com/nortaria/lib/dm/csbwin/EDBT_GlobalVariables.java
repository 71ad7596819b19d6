/*
 * Decodes a block of global variables: the key's low 16 bits give the index, the first p_size - 1
 * data words fill mVariables, and the final word goes to mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_GlobalVariables extends ExpoolItem
{
    public int[] mVariables = null;
    public int mVariableIndex = 0;
    public int mLastValue = 0;

    public EDBT_GlobalVariables(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);
        
        mVariableIndex = (p_key & 0xffff);

        int offset = 0;

        // Sized at four slots per data word; the loop below writes only slots 0 to p_size - 2, and
        // the rest stay 0.
        mVariables = new int[(p_size - 1) * 4];

        for (int i = 0; i < p_size - 1; i++)
        {
            mVariables[i] = Bytes.bytesToInt(p_data[offset++],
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
        return "global_variables";
    }
}
