/*
 * Animation item that adds only its type code and display name to DataAnimation.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

public class DataAnimationNE extends DataAnimation
{
	public static final String TYPE = "NE";
	
	
   public DataAnimationNE(MapItem pMapItem, int pEndianMode)
   {
      super(pMapItem, pEndianMode);
   }


   public String getName()
   {
      return "NExt";
   }
	
}
