/*
 * Keeps ESL_Common's decoding of level, x, y and trailing value unchanged, and names the record
 * "character_death_filter".
 */
package com.nortaria.lib.dm.csbwin;

public class ESL_CharacterDeathFilter extends ESL_Common
{
    public ESL_CharacterDeathFilter(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);
    }
    
    @Override
    public String getXMLname()
    {
        return "character_death_filter";
    }
}
