/*
 * Decodes one global text entry: the key's low 16 bits give its index, all bytes but the last four
 * become mText, and those four become mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDT_GlobalText extends ExpoolItem
{
    public int mIndex = 0;
    public String mText = null; 
    public int mLastValue = 0;

    public EDT_GlobalText(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        mIndex = (p_key & 0xffff);

        mText = Bytes.toChars(p_data, 0, p_data.length - 4);
        
        // The last four bytes hold the trailing value
        int offset = p_data.length - 4;
        
        // Read only when at least one text byte precedes the last four; otherwise mLastValue stays
        // 0.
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
        return "global_text";
    }
}
