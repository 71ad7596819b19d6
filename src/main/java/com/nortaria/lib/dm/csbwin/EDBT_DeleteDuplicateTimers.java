/*
 * Reads a delete-duplicate-timers word and, when enough bytes remain, a trailing word;
 * getDataAsText turns the first word into "yes" or "no".
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_DeleteDuplicateTimers extends ExpoolItem
{
    public int mDelete = 0;
    public int mLastValue = 0;

    public EDBT_DeleteDuplicateTimers(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        int offset = 0;

        mDelete = Bytes.bytesToInt(p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_endianMode);
        
        // Only the trailing read is guarded: with fewer than 8 bytes, mLastValue keeps 0 and an
        // error goes to standard error, while the first read still needs 4 bytes.
        if(offset + 4 <= p_data.length)
        {
            mLastValue = Bytes.bytesToInt(p_data[offset++],
                                           p_data[offset++],
                                           p_data[offset++],
                                           p_data[offset++], p_endianMode);
        }
        else
        {
            System.err.println("ERROR: EDBT_DeleteDuplicateTimers: not enough data to decode the last value.");
        }
    }

    public String getDataAsText()
    {
        // "yes" needs mSize above 1 and a positive mDelete.
        return (mSize > 1 && mDelete > 0) ? "yes" : "no";
    }
    
    @Override
    public String getXMLname()
    {
        return "delete_duplicate_timers";
    }
}
