/*
 * Holds one signature word for a runtime file, with the file's index in the key's low 16 bits,
 * followed by a trailing word; getSignatureFileAsText maps the index to a file name.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDBT_RuntimeFileSignatures extends ExpoolItem
{
    public int mSignatureIndex = 0;
    public int mSignature = 0;
    public int mLastValue = 0;

    public EDBT_RuntimeFileSignatures(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        mSignatureIndex = (p_key & 0xffff);

        int offset = 0;

        // Bytes 0-3 hold the signature and bytes 4-7 the trailing word.
        mSignature = Bytes.bytesToInt(p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_data[offset++],
                                   p_endianMode);
        
        mLastValue = Bytes.bytesToInt(p_data[offset++],
                p_data[offset++],
                p_data[offset++],
                p_data[offset++], p_endianMode);
    }

    public String getSignatureFileAsText()
    {
        // Indices 0, 1 and 2 map to file names; any other index falls through and comes back as
        // its decimal digits, so 7 gives "7".
        switch(mSignatureIndex)
        {
            case 0: return "CSBGraphics.dat";
            case 1: return "Graphics.dat";
            case 2: return "CSBwin.exe";
        }
        
        return String.valueOf(mSignatureIndex);
    }
    
    @Override
    public String getXMLname()
    {
        return "runtime_file_signature";
    }
}
