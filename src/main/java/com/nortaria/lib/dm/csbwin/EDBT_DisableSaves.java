/*
 * Reads a disable-saves word followed by a trailing word, and shows the first as "yes" or "no"
 * text.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_DisableSaves extends ExpoolItem
{
    public int mDisable = 0;
    public int mLastValue = 0;

    public EDBT_DisableSaves(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        // Data must hold 8 bytes: the flag word at bytes 0-3 and the trailing word at 4-7.
        int offset = 0;

        mDisable = Bytes.bytesToInt(p_data[offset++],
                                     p_data[offset++],
                                     p_data[offset++],
                                     p_data[offset++],
                                     p_endianMode);

        mLastValue = Bytes.bytesToInt(p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++], p_endianMode);

    }

    public String getDataAsText()
    {
        // A positive mDisable with mSize above 1 gives "yes"; zero or negative gives "no".
        return (mSize > 1 && mDisable > 0) ? "yes" : "no";
    }
    
    @Override
    public String getXMLname()
    {
        return "disable_saves";
    }
}
