/*
 * Animation item whose attribute holds the index of the music to play, reported as
 * music_index_to_play in both the XML attributes and the text output.
 */
package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.dm.MapItem;

/** Music initialization animation
*/
public class DataAnimationMI extends DataAnimation
{
	public static final String TYPE = "MI";
	

   public DataAnimationMI(MapItem pMapItem, int pEndianMode)
   {
      super(pMapItem, pEndianMode);
   }


   public String getName()
   {
      return "Music Initialization";
   }
   
   
   /**
    * Returns the attribute value itself as the music index.
    */
   public int getMusicIndexToPlay()
   {
      return mAttribute;
   }


   /** get attribute XML
   *************************************/
   public String getAttributeXML()
   {
      return " music_index_to_play=\"" + getMusicIndexToPlay() + "\"";
	}
   
   
	public String getTXT(String pPath)
	{
      return getType() + " music_index_to_play=\"" + getMusicIndexToPlay() + "\"";
	}	
}
