/*
 * Decodes a chunked animation resource into map items with their data, and exports them.
 * decodeFromNative loads the map file and opens the archive at mFullPath, then decodeFromStream
 * buffers the whole input and reads it twice: fillMapFileFromFile creates one MapItem per chunk,
 * then readItemFromFile fills in the item data and appends a combined "9999" SNDS item that joins
 * all sound samples. getFullSNDSStream returns that combined item, and export writes the map file,
 * an XML file and a TXT listing built from each item's getTXT.
 */
package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataSNDS;
import com.nortaria.lib.dm.data.animation.DataAnimation;
import com.nortaria.lib.dm.data.animation.DataAnimationSD;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class Animation extends MapableResource 
{
	public DataAnimation mParentData=null;
	
	public Animation(String pFullPath,File pOutputDirectory)
	{
		super(pFullPath,pOutputDirectory);
	}

	public Animation(String pFullPath)
	{
		this(pFullPath,null);
	}

	
	
	
    /**
     * Returns false when no archive could be opened for mFullPath. The finally block closes the
     * archive even when decoding throws, and an error on close is only printed.
     */
    public boolean decodeFromNative(HashMap pIdAndPoolMapping,HashMap pResourcesPool){
        
      readMapFile(mDoSPAL,mDoVirtualId);
    	         
      ArchiveInputStream lArchive=ArchiveInputStream.getArchiveInputStream(mFullPath);
      
      if (lArchive==null) return false;
      
      try
      {
    	return decodeFromStream(new CustomPushBackInputStream(lArchive,6),pIdAndPoolMapping,pResourcesPool);
      }
      finally
      {
         try
         {
            lArchive.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
    	
    }

    /**
     * The input is copied into memory because it is parsed twice from the start. An IOException is
     * printed and the method still returns true, so true does not mean the whole stream was read.
     */
    public boolean decodeFromStream(InputStream pStream,HashMap pIdAndPoolMapping,HashMap pResourcesPool)
	{
      try 
      {
         ByteArrayOutputStream bAOut=new ByteArrayOutputStream();
         BufferedOutputStream bufOut=new BufferedOutputStream(bAOut,512);
         
         int c=-1;
         byte[] bs=new byte[512];
         // Stops on the first read that returns 0 or less; -1 marks end of stream.
         while ((c=pStream.read(bs))>0)
         {
            bufOut.write(bs,0,c);           
         }
         // Flushing pushes the last buffered bytes into bAOut before toByteArray copies them out.
         bufOut.flush();
         byte[] bA=bAOut.toByteArray();
         bufOut.close();
         

         ByteArrayInputStream bais=new ByteArrayInputStream(bA);
         // First pass: only builds the item list. The second pass below reads a fresh stream over
         // the same bytes, so it starts again at offset zero and can rely on the items already
         // being present.
         this.fillMapFileFromFile(bais);
         bais.close();
         
         CustomPushBackInputStream cpbis=new CustomPushBackInputStream(new ByteArrayInputStream(bA),6);
         this.readItemFromFile(cpbis,pIdAndPoolMapping,pResourcesPool);
         cpbis.close();
      }
      catch (IOException ioe)
      {
         ioe.printStackTrace();
      }
      
      return true;
      
  	}
	
	/**
	 * Returns false only for null input. Otherwise it returns decodeFromStream's result, with no
	 * id mapping or resource pool supplied.
	 */
	public boolean decode(byte[] pData)
	{
		if (pData==null) return false;
		boolean lResult=true;
		
		 ByteArrayInputStream bais=new ByteArrayInputStream(pData);
		 lResult=this.decodeFromStream(bais,null,null);
		 
	    try
	    {
	    	bais.close();
	    }
	    catch (IOException ioe)
	    {
	    	System.err.println(ioe.getMessage());
	    	ioe.printStackTrace();
	    }		 
		 
		return lResult;
		
	}
	
	
	/**
	 * Each chunk is two type characters, then a word holding the size, then size+2 further bytes
	 * that are skipped here. For example, a chunk with size 100 skips 102 bytes after its size
	 * field.
	 */
	public boolean fillMapFileFromFile(InputStream pStream)
	{
        int lCounter=0;
        
	    try
	    {
          int lSFDCounter=0;
          int lMFDCounter=0;
          int lTDCounter=0;
          int lAvailable=0;

	        
     	
	        // The loop relies on available(), which for the ByteArrayInputStream passed in from
	        // decodeFromStream is the count of unread bytes. An IOException, such as one from a
	        // truncated chunk, silently ends parsing and keeps the items already added. The method
	        // returns true in every case.
	        while ((lAvailable=pStream.available())>0) 
           {
	        //TYPE
	        byte b1=Bytes.readByte(pStream);
	        byte b2=Bytes.readByte(pStream);
	        
	        if (lCounter>=890)
	        {
	            int lTemp=0;
	        }

	        String lType=Bytes.toChar(b1)+Bytes.toChar(b2);
	        
	         //SIZE
	        int size=Windows.readWord(pStream,mMapFile.getEndianMode());
	        pStream.skip(size+2);
	            
	            
	        MapItem lItem=null;
	        // MD and MF share one music counter. SD, SF and TD share one sound counter, and TD
	        // also keeps its own track counter. Both counters start at 1. For example, the chunks
	        // SD, TD, SF give SOUNDINDEX=1, then SOUNDINDEX=2&TRACKINDEX=1, then SOUNDINDEX=3.
	        if (lType.equals("MD")) 
	        {
	           lMFDCounter+=1;
             lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"MUSICINDEX="+lMFDCounter,"","","");
	        }
	        else if (lType.equals("MF")) 
	        {
	           lMFDCounter+=1;
             lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"MUSICINDEX="+lMFDCounter,"","","");
	        }
	        else if (lType.equals("SD")) 
	        {
	           lSFDCounter+=1;
             lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"SOUNDINDEX="+lSFDCounter,"","","");
	        }
           else if (lType.equals("SF")) 
           {
              lSFDCounter+=1;
              lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"SOUNDINDEX="+lSFDCounter,"","","");
           }
           else if (lType.equals("TD")) 
           {
              lSFDCounter+=1;
              lTDCounter+=1;
              lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"SOUNDINDEX="+lSFDCounter+"&TRACKINDEX="+lTDCounter,"","","");
           }
           else if (lType.equals("P8")) 
           {
              // For P8 chunks, the chunk's size field is stored as the COLORS property.
              lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"COLORS="+size,"","","");
           }
           else if (lType.equals("PL")) 
           {
              lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"IGNOREBYTES=2&STORAGE=8BITS_INDEX_4&MAXINDEX=15&BYTESPERCOLOR=4","","","");
           }
	        else 
	        {
             // Any other type gets a MapItem with empty properties.
             lItem=new MapItem(mMapFile,DataAnimation.getIndex(lCounter),lType,"","","","");
	        }
	        
    	    mMapFile.mItems.add(lItem);
    
    	    // lCounter is the chunk's ordinal in the file, and it is passed to
    	    // DataAnimation.getIndex for the next item.
    	    lCounter++;
	        }
	    }
	    catch (IOException ioe)
	    {
	    }
	    
       return true;
	}

	/**
	 * Every item's data is cast to DataAnimation. Sample bytes from each DataAnimationSD whose
	 * sound is a DataSNDS are joined in list order. Items indexed "9999" are skipped, so a
	 * combined item that is already in the list is not folded into a new one.
	 */
	public void readItemFromFile(InputStream pStream,HashMap pIdAndPoolMapping,HashMap pResourcesPool)
	{
	    super.readItemFromFile(pStream,pIdAndPoolMapping,pResourcesPool);
	    
	    boolean lHasSNDS=false;
	    
	    ByteArrayOutputStream baos=new ByteArrayOutputStream();
	    
	    for (int i=0;i<mMapFile.mItems.size();i++)
	    {
	        DataAnimation lData=(DataAnimation)((MapItem)mMapFile.mItems.get(i)).mItemData;
	        if (lData instanceof DataAnimationSD)
	        {
	            if (!lData.mMapItem.mIndex.equals("9999"))
	            {
	                DataAnimationSD lDataSpecific=(DataAnimationSD)lData;
	                if (lDataSpecific.mSound instanceof DataSNDS)
	                {
	                    lHasSNDS=true;
	                    
	                    DataSNDS lDataSNDS=(DataSNDS)lDataSpecific.mSound;
	                    try
	                    {
	                        baos.write(lDataSNDS.mSamples);
	                    }
	                    catch (IOException ioe2)
	                    {
	                        ioe2.printStackTrace();
	                    }
	                    
	                }   
	            }
	        }
	    }
	    
	    // The combined item is added only when at least one SNDS sound was found. Its index "9999"
	    // is the key that getFullSNDSStream looks up.
	    if (lHasSNDS)
	    {
	        byte[] lSamples=baos.toByteArray();
	        
  	        String lSPRValue=mMapFile.getProperty("SNDS.SPR");
	        
	        // The combined item has no owning map file and takes its sample rate from the SNDS.SPR
	        // property, when there is one.
	        MapItem lMapItem=new MapItem(null,"9999","SNDS",(lSPRValue!=null && lSPRValue.length()>0) ? "SPR="+lSPRValue : "","SD","SDFull","");
	        
	        DataSNDS lSound=new DataSNDS(lMapItem,mMapFile.getEndianMode());
	        // The size is the total of all joined sample arrays. For example, sounds with 1000 and
	        // 500 sample bytes give 1500.
	        lSound.mSamplesSize=lSamples.length;
	        lSound.mSamples=lSamples;
	        
	        DataAnimationSD mSDStream=new DataAnimationSD(lMapItem,mMapFile.getEndianMode());
	        mSDStream.mSound=lSound;
	       
	        lMapItem.mItemData=mSDStream;
            	        	        	        
	        mMapFile.mItems.add(lMapItem);
	    }
	}
	
	/**
	 * Returns null when getItemPosition finds no "9999" item, or when that item does not hold a
	 * DataSNDS sound.
	 */
	public DataAnimationSD getFullSNDSStream()
    {
	    int lPosition=mMapFile.getItemPosition("9999");
	    if (lPosition!=-1)
	    {
	        DataAnimation lData=(DataAnimation)((MapItem)mMapFile.mItems.get(lPosition)).mItemData;
	        if (lData instanceof DataAnimationSD)
	        {
	            DataAnimationSD lDataSpecific=(DataAnimationSD)lData;
	            if (lDataSpecific.mSound instanceof DataSNDS)
	            {
	                return lDataSpecific;
	            }   
	        }
	    }
	    
	    return null;
    }
	
	/**
	 * The map file, the XML file and the TXT file are all written into the same output directory.
	 */
	public void export(File pOutputDirectory)
	{
      mMapFile.export(pOutputDirectory);
      
      toXML(getExportFileXML(pOutputDirectory.getAbsolutePath()),pOutputDirectory.getAbsolutePath());
      toTXT(getExportFileTXT(pOutputDirectory.getAbsolutePath()),pOutputDirectory.getAbsolutePath());
	}

	/**
	 * The name is "_" plus the basename, with the extension appended when it differs from the
	 * basename. For example, basename INTRO with extension ANM gives _INTROANM.txt. The path is
	 * then passed through DataAdapter.fixFilePath.
	 */
	public File getExportFileTXT(String pOutputPath)
    {
	     
        String lPath=getFullPath();
    
        File lFile=new File(lPath);
        
        String lFileBasename=myFile.getBasename(lFile.getName());
        String lFileExtension=myFile.getExtension(lFile.getName());
    
        String lIndex="_"+lFileBasename;
    
        if (!lFileBasename.equals(lFileExtension)) lIndex=lIndex+lFileExtension;
    
        String lName=pOutputPath+File.separator+lIndex+".txt";
    
        File lFileResult=new File(lName);
        //Fix FilePath
        lFileResult=DataAdapter.fixFilePath(lFileResult);
        
        return lFileResult;
        
    }
	
	/**
	 * Returns false on any IOException while writing, and true otherwise.
	 */
	public boolean toTXT(File pOutputFile,String pOutputPath)
    {
        try
        {
            FileWriter out=new FileWriter(pOutputFile);
            
            out.write(toTXTString(pOutputPath));
            out.flush();
            out.close();
        
        }   
        catch (IOException ioe)
        {
            return false;
        }
        
        return true;
    }
	
    /**
     * Builds one CRLF-terminated line per item, in list order. The line for the combined "9999"
     * item is included when that item exists.
     */
    public String toTXTString(String pPathName)
    {
        String lResult="";
        Iterator it=mMapFile.mItems.iterator();
        while (it.hasNext())
        {
            MapItem lItem=(MapItem)it.next();
        
            DataAnimation lData=(DataAnimation)lItem.mItemData;
        
            lResult+=lData.getTXT(pPathName)+"\r\n";
        }
        return lResult;
    }
	
	
	
}
