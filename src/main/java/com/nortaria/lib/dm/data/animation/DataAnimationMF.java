package com.nortaria.lib.dm.data.animation;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataMUS1;
import com.nortaria.lib.dm.data.DataMUS2;
import com.nortaria.lib.dm.data.DataSEQ1;
import com.nortaria.lib.dm.data.DataSND;
import com.nortaria.lib.dm.data.DataSND2;
import com.nortaria.lib.dm.data.DataSND3;
import com.nortaria.lib.dm.data.DataSND4;
import com.nortaria.lib.dm.data.DataSNDS;
import com.nortaria.lib.dm.resource.Animation;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.io.File;
import java.io.IOException;

import sck.Extract;

/**
 * Animation that plays music from an external resource file found in the same folder as the
 * current file.
 */
public class DataAnimationMF extends DataAnimation
{
	public static final String TYPE = "MF";
	

	public String mSoundFilename = null;
	public DataAdapter mSound = null;
	public int mSoundIndex = 0;


   /** decode animation for sounds
   */   
   public DataAnimationMF(MapItem pMapItem, int pEndianMode)
   {
      super(pMapItem, pEndianMode);
		mSoundFilename = null;
      mSound = null;
      mSoundIndex = 0;
		
		// A MUSICINDEX property of -1 or absent keeps the default index 0.
		int lMusicIndex = getPropertyAsInt("MUSICINDEX", -1);
		if (lMusicIndex != -1)
			setSoundIndex(lMusicIndex);
   }


   public String getName()
   {
      return "Music File";
   }


   public boolean decodeSubData(byte[] pData)
   {
		// get filename associated to animation
      mSoundFilename = Bytes.toChars(mData, 0, mData.length);
		mSoundFilename = mSoundFilename.trim();
		
		// get directory of current file (a nested animation has no path: its outer file's is used)
		ResourceFile lResourceFile = mMapItem.mParentMapFile.mResourceFile;
		while (lResourceFile instanceof Animation && ((Animation)lResourceFile).mParentData != null)
			lResourceFile = ((Animation)lResourceFile).mParentData.mMapItem.mParentMapFile.mResourceFile;
		File lFile = new File(lResourceFile.mFullPath);
      String lSoundFullFilename = lFile.getParent() + File.separator + mSoundFilename;
      
		// if file doesn't exist in the directory of current file
		if (!isInsideFolder(String.valueOf(lFile.getParent()), lSoundFullFilename) ||
		    !(new File(lSoundFullFilename)).exists())
		{
         System.err.println("ERROR: external file '" + mSoundFilename + "' must exists in the same directory to be able to correctly play the required sound");
		}
		else 
		{
			// load & decode music resource file
			ResourceFile lResource = Extract.getResourceFile(lSoundFullFilename, null, null);
			lResource.decodeFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool);

         if (lResource instanceof MapableResource)
         {
            // use the first item of the resource
		      MapableResource lMapableResource = (MapableResource)lResource;
		      // Only the first item of the external resource is used as the music.
		      MapItem lMapItem = lMapableResource.getMapItem(0);

            // check that item data is usable as music
            if (lMapItem.mItemData != null && (lMapItem.mItemData instanceof DataSND  ||
                                               lMapItem.mItemData instanceof DataMUS1 ||
                                               lMapItem.mItemData instanceof DataMUS2 ||
                                               lMapItem.mItemData instanceof DataSEQ1))
            {
               // save sound data
               mSound = (DataAdapter)lMapItem.mItemData;

               // if data is SND
               if (lMapItem.mItemData instanceof DataSND)
               {
                  // get sample rate property of related sound type
                  String lProperty = "SND.SPR";
                  // DataSND2 to DataSNDS are checked before the SND.SPR default, so each subtype
                  // reads its own sample rate property.
                  if (lMapItem.mItemData instanceof DataSND2) lProperty = "SND2.SPR";
                  else
                  if (lMapItem.mItemData instanceof DataSND3) lProperty = "SND3.SPR";
                  else
                  if (lMapItem.mItemData instanceof DataSND4) lProperty = "SND4.SPR";
                  else
                  if (lMapItem.mItemData instanceof DataSNDS) lProperty = "SNDS.SPR";

                  // get sample rate 
                  String lValue = mMapItem.mParentMapFile.getProperty(lProperty);
                  if (lValue != null && lValue.length() > 0)
                  {
                     // update sample rate
                     ((DataSND)mSound).mSampleRate = (new Integer(lValue)).intValue();
                  }
              }
            }
         }
      }

      return true;
   }
   
   
   public File[] getExportExternalFileList(String pOutputPath)
   {
		File[] lExternalFiles = null;
		
		if (mSound != null)
		{
         // backup mSound.mMapItem.mIndex
         String lMapItemIndex_backup = "";
         if (mSoundFilename != null)
         {
            // The exported name is derived from the index, so it is swapped out temporarily and
            // then restored; with no index set, an empty string is restored.
            if (mSound.mMapItem != null && mSound.mMapItem.mIndex != null)
		      {
               lMapItemIndex_backup = mSound.mMapItem.mIndex;
		      }

            // set mSound.mMapItem.mIndex
            String lSoundFilename = mSoundFilename.replace("\\", "_");
            // Separators and dots become underscores, so "music/a.snd" gives index
            // "<index>_music_a_snd" and the name stays a single flat file name.
            lSoundFilename = lSoundFilename.replace("/", "_");
            lSoundFilename = lSoundFilename.replace(".", "_");
            mSound.mMapItem.mIndex = getIndex() + "_" + lSoundFilename;
         }

			// dump external file info
			lExternalFiles = mSound.getExportFileList(pOutputPath);
		
         // restore mSound.mMapItem.mIndex
         if (mSoundFilename != null)
         {
            mSound.mMapItem.mIndex = lMapItemIndex_backup;
         }
		}
		
		return lExternalFiles;
   }

   /** export sound data
   *****************************************/
   public void export(String pOutputPath)
   {
      if (mSound != null)
      {
		// backup mSound.mMapItem.mIndex
		String lMapItemIndex_backup = "";
		
		if (mSoundFilename != null)
		{
			// backup index
			if (mSound.mMapItem != null && mSound.mMapItem.mIndex != null)
			{
				lMapItemIndex_backup = mSound.mMapItem.mIndex;
			}
			
			// update index file name per file name
			String lSoundFilename = mSoundFilename.replace("\\", "_");
			lSoundFilename = lSoundFilename.replace("/", "_");
			lSoundFilename = lSoundFilename.replace(".", "_");
			mSound.mMapItem.mIndex = getIndex() + "_" + lSoundFilename;
		}
		
			// export sound data
         mSound.export(pOutputPath);
		
		// restore mSound.mMapItem.mIndex
		if (mSoundFilename != null)
		{
			mSound.mMapItem.mIndex = lMapItemIndex_backup;
		}
      }
   }   
   
   
   public String getDataXML(String pPath)
   {
      // write music index
      String lResult = "        music_index=\"" + mSoundIndex + "\"";

      // if sound is required
      if (mSound != null && mSound.mMapItem != null) 
      {
			// write sound type
			lResult += " music_type=\"" + mSound.mDataType + "\"";
      }
		
		// if sound is SND
		if (mSound != null && mSound instanceof DataSND)
		{
			// write sound sample rate
			DataSND lSND = (DataSND)mSound;
			lResult += " music_spr=\"" + lSND.mSampleRate + "\"";
		}
		
		// if sound comes from an external file
      if (mSoundFilename != null)
      {
				// write external file name
				lResult += " external_file=\"" + mSoundFilename + "\"";
		}
		
		// add names of the decoded external files
		File[] lExternalFiles = getExportExternalFileList(pPath);
		if (lExternalFiles != null)
		{
			for (int i=0; i<lExternalFiles.length; i++)
			{
				// A numbered suffix is added only when there are several decoded files.
				lResult += "\r\n        external_file_decoded" + (lExternalFiles.length > 1 ? ("_" + i) : "") + "=\"" + lExternalFiles[i].getName() + "\"";
			}
		}
		
		return lResult;
   }
   
	
	public String getTXT(String pPath)
	{
      // write music index
		String lResult = getType() + " music_index=\"" + mSoundIndex + "\"";
		
      // if sound is required
      if (mSound != null && mSound.mMapItem != null) 
      {
			// write sound type
			lResult += " music_type=\"" + mSound.mDataType + "\"";
      }
		
		// if sound is SND
		if (mSound != null && mSound instanceof DataSND)
		{
			// write sound sample rate
			DataSND lSND = (DataSND)mSound;
			lResult += " music_spr=\"" + lSND.mSampleRate + "\"";
		}
		
		// if sound comes from an external file
      if (mSoundFilename != null)
      {
				// write external file name
				lResult += " external_file=\"" + mSoundFilename + "\"";
		}
		
      return lResult;
	}
	
   
   public void setSoundIndex(int pIndex)
   {
      mSoundIndex = pIndex;
   }


   private static boolean isInsideFolder(String pFolder, String pPath)
   {
      try
      {
         String lBase = new File(pFolder).getCanonicalPath();
         String lTarget = new File(pPath).getCanonicalPath();
         // The trailing separator stops a sibling such as "/dir2" from matching the base "/dir".
         if (!lBase.endsWith(File.separator))
            lBase += File.separator;
         return lTarget.startsWith(lBase);
      }
      catch (IOException ioe)
      {
         return false;
      }
   }
}
