/*
 * Uses the level, x, y and trailing value decoded by ESL_Common, under the name "equip_filter".
 */
package com.nortaria.lib.dm.csbwin;

public class ESL_EquipFilter extends ESL_Common
{
    public ESL_EquipFilter(int p_size, int p_key, byte[] p_data,
                             int p_endianMode)
    {
        super(p_size, p_key, p_data, p_endianMode);
    }
    
    @Override
    public String getXMLname()
    {
        return "equip_filter";
    }
}
