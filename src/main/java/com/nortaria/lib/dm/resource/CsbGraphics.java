package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.MapFileProperty;
import com.nortaria.lib.dm.MapItem;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CsbGraphics extends MapableResource 
{
    public CsbGraphics(String pFullPath,File pOutputDirectory)
	{
		super(pFullPath,pOutputDirectory);
	}

	public CsbGraphics(String pFullPath)
	{
		this(pFullPath,null);
	}

	
	
    /**
     * Section names are fixed 16-byte fields, padded and trimmed after conversion.
     */
    static final int mHeader_name_size = 16;
    static final int mSignature_size = 4;
    
    int mVersion=0;
    /**
     * Indexed by section type; 7 to 9 share RAW1 and mHeader_type_text_user gives matching display
     * names.
     */
    public static String[] mHeader_type_text={
        "BMP",
        "BMP",
        "CW_SND",
        "CW_BGD",
        "P5B3",
        "CW_AMG",
        "CW_WALLDEC",
        "RAW1",
        "RAW1",
        "RAW1",
        "CW_BGDDEF",
        "CW_BGDGRAPH",
        "CW_BGDMASK",
        "CW_BGDCODE",
        "CW_BGDDECFLOOR",
        "CW_BGDDECWALL"
    };
    
    public static String[] mHeader_type_text_user={
        "ViewportOverlay",
        "Portrait",
        "Sound",
        "Backgrounds",
        "OverlayPalette",
        "AlternateMonsterGraphic",
        "WallDecoration",
        "Unknown",
        "Unknown",
        "Unknown",
        "BackgroundsDefinition",
        "BackgroundGraphic",
        "BackgroundMask",
        "BackgroundCode",
        "BackgroundDecorationFloor",
        "BackgroundDecorationWall"
    };
    
    int mTYPE_VIEWPORT=0;
    int mTYPE_PORTRAIT=1;
    int mTYPE_SOUND=2;
    int mTYPE_BACKGROUND=3;
    int mTYPE_PALETTE=4;
    int mTYPE_MONSTER=5;
    int mTYPE_WALLDECORATION=6;
    int mTYPE_BACKGROUND_DEF=10;
    
  /*
   *   
   *   The file starts with a 4 byte signature.
   *   Then come an int version and an int which says how many data containers are in the file. 
   *   
   *   After that, there is a list for each data container. 
   *   Each of them contains 5 int values and a string:
   *   
   *   - type (int)
   *   - id (int)
   *   - compressed size (int)
   *   - real size (int)
   *   - file offset (int)
   *   - name (string of 16 chars)
   *   
   *   Ints are stored as little endian. 
   *   Compressed size and real size are different when the container data is compressed.
   */


    public void readMapFile(boolean pBuildSecondaryPalette,boolean pBuildVirtualId)
    {
        // The map is built here from the file directory rather than from a separate map file, so
        // both flags are unused.
        mMapFile=new MapFile("",null);


        mMapFile.buildVirtualId(mDoVirtualId);
        // All header values in this format are little endian.
        mMapFile.putProperty("ENDIAN","LITTLE");

        mMapFile.setFormat(getFormat());
        
        mMapFile.mResourceFile=this;
     
    }

    /**
     * Returns the stream positioned just past the directory so section data can be read from it,
     * or null on any error.
     */
    public InputStream readHeaderFromFile()
    {
      InputStream lStream=null;
      try
      {
       //STEP 1: OPEN
       lStream=new CustomPushBackInputStream(ArchiveInputStream.getArchiveInputStream(mFullPath),6);

       //STEP 2: SIGNATURE						
       lStream.skip(mSignature_size);
       
       //STEP 3: VERSION
       mVersion=Windows.readDWord(lStream,getEndianMode());

       //STEP 3: NUMSECTIONS															
       int lNumSection=Windows.readDWord(lStream,getEndianMode());
       // A negative count would make the loop read nothing and hide a corrupt header, so it is
       // rejected.
       if (lNumSection<0) throw new IOException("Invalid section count: "+lNumSection);
       
       //STEP 4: DIRECTORY
       
       for (int i=0;i<lNumSection;i++) 
       {												
          int lHeaderType=Windows.readDWord(lStream,getEndianMode());
          int lHeaderId=Windows.readDWord(lStream,getEndianMode());
          int lHeaderCompressedSize=Windows.readDWord(lStream,getEndianMode());
          int lHeaderUncompressedSize=Windows.readDWord(lStream,getEndianMode());
          int lHeaderFileOffset=Windows.readDWord(lStream,getEndianMode());

          byte[] lTempBytes=new byte[mHeader_name_size];
          // Short reads are repeated until the whole name is read; end of stream stops parsing.
          if (lStream.readNBytes(lTempBytes,0,lTempBytes.length)<lTempBytes.length) throw new EOFException("Unexpected end of directory at section "+i);
          String lHeaderName=Windows.dosExtendedToUTF8(lTempBytes).trim();
          
          
          String lCompressionMethodProperty="";
          // Differing sizes mark the section as compressed, recorded as the OVL method.
          if (lHeaderCompressedSize!=lHeaderUncompressedSize) lCompressionMethodProperty="&COMP=OVL";
          else 
          {
              int lDebug=0;
          }
          
          // Background section id 1 holds the background definitions and is mapped to type 10 so
          // it gets its own name.
          if (lHeaderType==mTYPE_BACKGROUND && lHeaderId==1) 
              lHeaderType=mTYPE_BACKGROUND_DEF;
          
          // Types outside both name tables are rejected before they can be used as indices.
          if (lHeaderType<0 || lHeaderType>=mHeader_type_text.length || lHeaderType>=mHeader_type_text_user.length)
              throw new IOException("Invalid section type: "+lHeaderType);
          
          if (lHeaderId==129)
          {
              int lTemp=0;
          }
          
          // The item index is the section's position in the directory, not its stored id.
          MapItem lItem=new MapItem(mMapFile,String.valueOf(i),mHeader_type_text[lHeaderType],"ID="+lHeaderId+"&COMPRESSEDSIZE="+lHeaderCompressedSize+"&SIZE="+lHeaderUncompressedSize+(MapFileProperty.isKnownMapItemTypeSpec(mHeader_type_text[lHeaderType],"OFFSET")?"&OFFSET="+lHeaderFileOffset:"")+lCompressionMethodProperty,mHeader_type_text_user[lHeaderType],lHeaderName,"");

          mMapFile.mItems.add(lItem);
          
       }   
       
       return lStream;
       
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
       
      return null;

    }   

}
