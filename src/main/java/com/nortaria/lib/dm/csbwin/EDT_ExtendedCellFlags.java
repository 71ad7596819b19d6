/*
 * Decodes one map column's cell flags: the key gives level and column, the first data word gives
 * one flag per row, and the last four bytes give mLastValue.
 */
package com.nortaria.lib.dm.csbwin;

import com.nortaria.lib.common.system.Bytes;

public class EDT_ExtendedCellFlags extends ExpoolItem
{
    public int mLevel = 0;
    public int mX = 0;
    public int[] mFootprintsY = null; 
    public int mLastValue = 0;

    public EDT_ExtendedCellFlags(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);

        // Key bits 0-4 are the column and bits 5-23 the level; key 101 gives x 5 and level 3.
        mLevel = (p_key >> 5) & 0x7ffff;
        mX = p_key & 0x1f;
        mFootprintsY = new int[32];
        
        // The first word holds one flag a row, row y in bit y.
        int footprints = Bytes.bytesToInt(p_data[0], p_data[1], p_data[2], p_data[3], p_endianMode);
        for(int y = 0; y < 32; y++)
        {
            mFootprintsY[y] = (footprints >> y) & 0x01;
        }
        
        // The last four bytes hold the trailing value
        int offset = p_data.length - 4;
        
        // The trailing word is read only when data is at least 5 bytes long; otherwise mLastValue
        // stays 0.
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
        return "extended_cell_flags";
    }
}
