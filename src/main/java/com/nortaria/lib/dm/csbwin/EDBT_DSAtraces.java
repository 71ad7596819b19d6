/*
 * Unpacks p_size - 1 words of bit flags into one boolean per bit, 32 per word, then reads the
 * trailing word into mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_DSAtraces extends ExpoolItem
{
    public boolean[] mTraces = null;
    public int mLastValue = 0;

    public EDBT_DSAtraces(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        int offset = 0;
        
        // p_size 3 gives two flag words and so 64 booleans.
        mTraces = new boolean[(p_size - 1) * 32];
        
        for(int i = 0; i < p_size - 1; i++)
        {
            int m_tracing = 0;
            m_tracing = Bytes.bytesToInt(p_data[offset++],
                                                  p_data[offset++],
                                                  p_data[offset++],
                                                  p_data[offset++],
                                                  p_endianMode);
            
            for(int dsaIndex = 0; dsaIndex < 32; dsaIndex++)
            {
                // Bit b of word i lands at index i * 32 + b; a word value of 5 sets flags 0 and 2
                // of its block of 32.
                mTraces[i * 32 + dsaIndex] = ((m_tracing & (1 << (dsaIndex % 32))) != 0);
            }
        }
        
        mLastValue = Bytes.bytesToInt(p_data[offset++],
                p_data[offset++],
                p_data[offset++],
                p_data[offset++], p_endianMode);

    }

    @Override
    public String getXMLname()
    {
        return "dsa_traces";
    }
}
