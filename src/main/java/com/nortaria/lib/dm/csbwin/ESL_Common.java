/*
 * Decodes the fields shared by the filter and action records: the first data word packs level, x
 * and y, and the last four bytes give mLastValue; subclasses reuse this constructor.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class ESL_Common extends ExpoolItem
{
    public int mLevel = 0;
    public int mX = 0;
    public int mY = 0;
    
    public int mLastValue = 0;
    /**
     * Returned by getXMLname here; each subclass shown overrides that method with its own fixed
     * name.
     */
    public String mXmlName = "esl_common";

    public ESL_Common(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);
        
        int offset = 0;
        
        if(p_data.length >= 4)
        {
            int value = Bytes.bytesToInt(p_data[offset++],
                                                 p_data[offset++],
                                                 p_data[offset++],
                                                 p_data[offset++], p_endianMode);
            
            // Bits 10-15 give the level, bits 5-9 x and bits 0-4 y, so a word of 2215 gives level
            // 2, x 5, y 7.
            mLevel = ((value >> (5 + 5)) & 0x3f);
            mX = ((value >> 5) & 0x1f);
            mY = ((value >> 0) & 0x1f);
        }
        
        offset = p_data.length - 4;
        
        // The trailing read needs at least 8 bytes, so it never overlaps the packed first word.
        if(offset >= 4)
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
        return mXmlName;
    }
}
