package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataMUS1;
import com.nortaria.lib.dm.data.DataSND;

import java.io.File;

/**
 * Music data stored inline in the animation rather than in an external file.
 */
public class DataAnimationMD extends DataAnimationMF
{
	public static final String TYPE = "MD";
	
	
   public DataAnimationMD(MapItem pMapItem, int pEndianMode)
   {
      super(pMapItem, pEndianMode);
   }


   public String getName()
   {
      return "Music Data";
   }


   public boolean decodeSubData(byte[] pData)
   {
      // check data
      if (mData.length > 2)
      {
         // decode sound
         mSound = new DataMUS1(mMapItem, getEndian());
			mSound.decode(mData);
      }
      
      return true;
   }
   
   
   public void cleanData()
	{
	}
   

   /**
    * Returns null when no sound was decoded.
    */
   public File[] getExportFileList(String pOutputPath)
   {
		if (mSound != null)
			return mSound.getExportFileList(pOutputPath);
		return null;
   }


   /** export sound data
   *****************************************/
   public void export(String pOutputPath)
   {
      if (mSound != null)
      {
         mSound.export(pOutputPath);
      }
   }   
   
   
   public String getDataXML(String pPath)
   {
      // write music index
      String lResult = "        music_index=\"" + mSoundIndex + "\"";
		
		// unknown music data
		if (mSound == null && mData.length == 2)
		{
			lResult += " unknown_music_data=\"0x" + Bytes.toString(mData) + "\"";
		}
		
      // if sound is required
      if (mSound != null)
      {
			// if sound has a map item
			if (mSound.mMapItem != null) 
			{
				// write sound type
				lResult += " music_type=\"" + mSound.mDataType + "\"";
			}

			// if music is SND
			if (mSound instanceof DataSND)
			{
				// write music sample rate 
				DataSND lSND = (DataSND)mSound;
				lResult += " music_spr=\"" + lSND.mSampleRate + "\"";
			}
      }
		
		return lResult;
   }


	public String getTXT(String pPath)
	{
      // write music index
		String lResult = getType() + " music_index=\"" + mSoundIndex + "\"";
			
		// unknown music data
		if (mSound == null && mData.length == 2)
		{
			lResult += " unknown_music_data=\"0x" + Bytes.toString(mData) + "\"";
		}
		
      // if sound is required
      if (mSound != null)
      {
			// if sound has a map item
			if (mSound.mMapItem != null) 
			{
				// write sound type
					lResult += " music_type=\"" + mSound.mDataType + "\"";
			}

			// if music is SND
			if (mSound instanceof DataSND)
			{
				// write music sample rate 
				DataSND lSND = (DataSND)mSound;
				lResult += " music_spr=\"" + lSND.mSampleRate + "\"";
			}
			
			// A SND with no samples is not exported, so no file names are listed for it.
			boolean lFileExport = true;
			
			// if audio has no sample
			if (mSound instanceof DataSND && 
				 ((DataSND)mSound).mSamples == null)
			{
				// no dump
				lFileExport = false;
			}
			
			// if file must be exported
			if (lFileExport)
			{
				// add exported file names
				File[] lFiles = mSound.getExportFileList(pPath);
				if (lFiles != null)
				{
					for (int i=0; i<lFiles.length; i++)
					{
						lResult += " file=\"" + lFiles[i].getName() + "\"";
					}
				}
			}
      }
		
		return lResult;
	}	
}
