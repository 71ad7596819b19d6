/*
 * Keeps ESL_Common's decoding of level, x, y and trailing value unchanged, and names the record
 * "indirect_action".
 */
package com.nortaria.lib.dm.csbwin;

public class ESL_IndirectAction extends ESL_Common
{
    public ESL_IndirectAction(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);
    }
    
    @Override
    public String getXMLname()
    {
        return "indirect_action";
    }
}
