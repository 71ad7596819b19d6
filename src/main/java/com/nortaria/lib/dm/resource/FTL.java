/*
 * Parses a hunk-structured program file into header, header-part and hunk objects, rebuilds its
 * checksums, and writes it out as XML plus a raw code dump. readDataFromFile reads in this order:
 * the 20-byte common header, one 12-byte header part per hunk, then each hunk body in header
 * order. Jump hunks are decoded field by field. Data hunks have area 1 expanded from zero runs,
 * and code hunks are decrunched from a nibble stream. Data and extra hunks then get their map
 * items parsed, and a copy of the file with recomputed checksums is written when any differs.
 * Every later step reads the shared fields mFTLHeaderCommon, mFTLHeaderHunkParts, mFTLHunks and
 * mItemPerHunk, so toXML and export only describe what a previous readDataFromFile stored.
 */
package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CustomPushBackInputStream;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.Data;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataRAW;
import com.nortaria.lib.dm.data.animation.DataAnimation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds one decoded file. The data and code branches of the decoder read sizes and checksums from
 * the last jump hunk seen, so a jump hunk must come before them in the header order.
 */
public class FTL extends MapableResource
{	public FTL(String pFullPath)
	{	this(pFullPath,(File)null);
	}
	
	/**
	 * pOutputDirectory may be null, as the one-argument constructor passes; the checksum-fixed
	 * copy is then written beside the source file instead of into it.
	 */
	public FTL(String pFullPath,File pOutputDirectory)
	{	super(pFullPath,pOutputDirectory);
	}
	
	/**
	 * The type words are compared with the string built from a header part's first two bytes, each
	 * turned into text by Bytes.toString and concatenated.
	 */
	public static final String 				mHUNK_JUMP = "0010";
	public static final String 				mHUNK_DATA = "0011";
	public static final String 				mHUNK_CODE = "0012";
	public static final String 				mHUNK_ATR1 = "0020"; // strange hunk
	public static final String 				mHUNK_ATR2 = "0030"; // strange hunk 
	/**
	 * Each header part holds a type word, an unknown word, an offset long and a size long: 2+2+4+4
	 * bytes.
	 */
	public static final int					mHEADER_HUNKPART_SIZE = 12; // bytes
	/**
	 * Bytes 0 to 19 of the file: magic word, checksum word, unknown word, 12 unknown bytes and the
	 * hunk count word.
	 */
	public static final int					mHEADER_COMMONPART_SIZE = 20; // bytes
	/**
	 * A crunched code hunk carries a table of this many 2-byte words, 3840 bytes, after its 8-byte
	 * crunch header; nibble codes index into it.
	 */
	public static final int					mHUNK_CODE_CRUNCH_TABLESIZE = 1920; //words	
	/**
	 * First byte of a crunched code hunk; MAGIC2 must follow it for the decrunch branch to run.
	 */
	public static final int					mHUNK_CODE_CRUNCH_MAGIC1 = 0x52;
	public static final int					mHUNK_CODE_CRUNCH_MAGIC2 = 0x23;	
	/**
	 * Filled by readDataFromFile and read back by toXML; it also carries the recomputed checksums
	 * and where they sit in the file.
	 */
	public FTLHeaderCommon					mFTLHeaderCommon =  null;
	/**
	 * One FTLHeaderHunkPart per hunk, in file order; mFTLHunks gets exactly one entry per part in
	 * the same order, so one index addresses both lists.
	 */
	public Vector							mFTLHeaderHunkParts = null;
	public Vector							mFTLHunks = null;
	public boolean							mItemPerHunk = false; // the map came empty: each data hunk got an item of its own
		

	/* ****** FILE CHUNKS *****
	 *
	 * 
	 * First area 20 bytes
	 * 	Generic header = magic word, checksum word, unknown bytes + number of hunks
	 * 
	 * Header parts = one part of 12 bytes per hunk = type word, word, offset long, size long
	 *
	 * Data = n hunk(s) = jump,data,code (+ extra hunks)
	 * 	code = crunched if it begins with 0x5223
	 */
	public class FTLHeaderCommon
	{		
		/**
		 * Bytes 0 and 1, each as Bytes.toString text, concatenated.
		 */
		public String 						mMagicWord = null; //bytes 0 and 1	
		/**
		 * Compared with mHeaderChecksumWordComputed; a mismatch alone is enough to write the fixed
		 * copy.
		 */
		public int							mHeaderChecksumWord = 0; //bytes 2 and 3		
		public String 						mWord_4_5 = null; //bytes 4 and 5
		
		/**
		 * Each element is the text of one byte; toXML writes them back to back with no separator.
		 */
		public String []					mBytes_6_17 = new String[12]; //some strange data bytes from 6 to 17    
		/**
		 * Both header-part loops and the map-item selection loop run this many times.
		 */
		public int							mHunksNumberWord = 0;  //bytes 18 and 19
		
		/* following property computed during the file loading */
		public int							mHeaderChecksumWordComputed = 0; 
		/**
		 * Word sum of the jump hunk without its own checksum word; the stored data and code
		 * checksum words it contains are swapped for the recomputed ones once those hunks are
		 * read.
		 */
		public int							mHunk0010ChecksumWordComputed = 0;
		public int							mHunk0012ChecksumWordComputed = 0;
		public int							mHunk0011ChecksumWordComputed = 0;
		/**
		 * Absolute file position of the header checksum word, always 2. The fixed copy gets the
		 * recomputed word written there.
		 */
		public int							mHeaderChecksumOffsetComputed = 0;
		/**
		 * Set to the jump hunk buffer's start plus 34, 36 and 38 for the three checksum words, so
		 * the fixed copy can be patched in place.
		 */
		public int							mHunk0010ChecksumOffsetComputed = 0;
		public int							mHunk0012ChecksumOffsetComputed = 0;
		public int							mHunk0011ChecksumOffsetComputed = 0;
	}

	/**
	 * One entry of the header table. Only mTypeWord and mSizeLong drive decoding; the hunk bodies
	 * are read back to back from the stream rather than by seeking to mOffsetInFileLong.
	 */
	public class FTLHeaderHunkPart
	{	public String 						mTypeWord = null; // 0010,0011,...					
		public String 						mWord_2_3 = null;
		/**
		 * Read and written to the XML only; decoding does not seek to it.
		 */
		public int							mOffsetInFileLong = 0;
		/**
		 * Number of body bytes read for this hunk. A negative value, or one larger than the bytes
		 * still available, stops decoding with null.
		 */
		public int							mSizeLong = 0;
	}
	
	//this class is only an extends, no properties
	public class FTLHunk
	{
	}
	
	//base class of the hunks holding raw data
	public class FTLHunkData extends FTLHunk
	{	public byte []						mData = null;
	}
	
	/**
	 * Made for type word 0020; its body is kept as is, and when the map came empty it gets one map
	 * item parsed from those bytes.
	 */
	public class FTLHunk0020 extends FTLHunkData
	{	public FTLHunk0020()
		{	super();
		}
	}

	/**
	 * Made for type word 0030 and handled exactly like FTLHunk0020.
	 */
	public class FTLHunk0030 extends FTLHunkData
	{	public FTLHunk0030()
		{	super();
		}
	}

	/**
	 * Made for any type word other than the five known ones; body kept as is, item handling as for
	 * 0020.
	 */
	public class FTLHunkUnk extends FTLHunkData
	{	public FTLHunkUnk()
		{	super();
		}
	}

	// Hunk jump
	public class FTLHunk0010 extends FTLHunk
	{
		/**
		 * First long of the jump hunk body (bytes 0 to 3).
		 */
		public int							mBssAndJumpTableSizeInMemoryLong = 0; // bss and jump table size in memory	
		/**
		 * Gives the exact length of the buffer that data hunk area 1 expands into. The decoder
		 * rejects a value above the largest expansion the compressed area can produce.
		 */
		public int							mHunk0011Area1SizeInMemoryLong = 0; // size of the uncompressed area 1 of hunk 0011
		/**
		 * The file holds only half this many bytes of jump table. With 4-byte offsets a value of
		 * 64 gives 32 bytes, that is 8 offsets.
		 */
		public int							mJumpTableSizeInMemoryLong = 0; //jump offsets table length
		public int							mBssSizeInMemoryLong = 0;
		public int							mLong_16_19 = 0;	
		/**
		 * Length of the decoded code buffer of a crunched code hunk; it is not used when the code
		 * is stored plain.
		 */
		public int							mHunk0012SizeLong = 0;		
		/**
		 * Only written to the XML.
		 */
		public int							mHunk0011SizeLong = 0;
		public String 						mWord_28_29 = null;
		public String 						mFlagWord = null;
		public String 						mWord_32_33 = null;
		/**
		 * Checked against mHunk0010ChecksumWordComputed; also subtracted from the jump-hunk word
		 * sum, since the checksum cannot cover itself.
		 */
		public int							mHunk0010ChecksumWord = 0; //bytes 34 and 35		
		/**
		 * Summed into the jump-hunk checksum as read, then swapped out for the recomputed code
		 * checksum once the code hunk is decoded.
		 */
		public int							mHunk0012ChecksumWord = 0; //bytes 36 and 37		
		/**
		 * Handled like mHunk0012ChecksumWord, with the data hunk's recomputed byte sum replacing
		 * it.
		 */
		public int							mHunk0011ChecksumWord = 0; //bytes 38 and 39
				
		//jump offsets following the checksum words
		public int []						mJumpOffsetsLong = null;

		public FTLHunk0010()
		{	super();			
		}
	}
		
	// Hunk data
	public class FTLHunk0011 extends FTLHunk
	{
		/**
		 * Bytes 0 and 1 of the data hunk body.
		 */
		public String 						mWord_1_2 = null;
		/**
		 * Compressed length of area 1 in the file; the expanded length comes from the jump hunk.
		 */
		public int							mArea1SizeLong = 0;
		/**
		 * Bytes copied as is right after area 1; toXML prints them as 16-bit values, two bytes at
		 * a time.
		 */
		public int							mArea2SizeLong = 0;
		/**
		 * The expanded area 1. Map items are parsed from it, not from the file bytes.
		 */
		public byte []						mArea1 = null;
		/**
		 * Stays null when mArea2SizeLong is zero; toXML checks the size before reading it.
		 */
		public byte []						mArea2 = null;
		
		public FTLHunk0011()
		{	super();
		}
	}

	// Hunk code
	public class FTLHunk0012 extends FTLHunk
	{
		/**
		 * The decrunched words for a crunched hunk, or a plain copy of the body otherwise; the
		 * code checksum is summed over these bytes.
		 */
		public byte []						mCode = null;
	
		public FTLHunk0012()
		{	super();
		}
	}
	
	/**
	 * Loads the map file first so that mMapFile exists when readDataFromFile decides whether to
	 * build items. It then parses the resource and returns false when parsing gave no stream. The
	 * returned stream is only closed, since every value it held is already stored in fields.
	 */
	@Override
	public boolean decodeFromNative(HashMap pIdAndPoolMapping,HashMap pResourcesPool)
	{	this.readMapFile(mDoSPAL,mDoVirtualId);
		InputStream lStream = this.readDataFromFile(pIdAndPoolMapping,pResourcesPool);		
		
		if (lStream==null) return false;
		
		try
		{	lStream.close();
		}
		catch (IOException ioe)
		{	ioe.printStackTrace();
		}
		
		// A failed close is only printed; the decode still counts as done.
		return true;
	}
	
	
/**
 * Reads the whole file into the header, header-part and hunk fields, builds and parses map items,
 * and recomputes the four checksums. Returns the opened stream positioned after the last hunk, or
 * null when a size check fails or any exception is thrown. lIndex is the read position inside the
 * current buffer. lGlobalIndex adds up how far lIndex got in each earlier buffer, which gives the
 * file offset of the current buffer only while each earlier buffer was read to its end, as the
 * header and header parts are.
 */
public InputStream readDataFromFile(HashMap pIdAndPoolMapping,HashMap pResourcesPool)
{	InputStream lStream = null;
	try
	{	lStream = new CustomPushBackInputStream(ArchiveInputStream.getArchiveInputStream(this.mFullPath),6);
		// A single read fills the 20-byte common header; every field below is taken from this
		// buffer by advancing lIndex.
		byte [] lData = new byte[FTL.mHEADER_COMMONPART_SIZE];
	
		lStream.read(lData);
		int lIndex = 0;
		int lGlobalIndex = 0;
		
		this.mFTLHeaderCommon = new FTLHeaderCommon();
		this.mFTLHeaderCommon.mMagicWord = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);

		// lGlobalIndex is 0 and lIndex is 2 here, so the header checksum sits at file offset 2.
		this.mFTLHeaderCommon.mHeaderChecksumOffsetComputed = lGlobalIndex+lIndex;
		this.mFTLHeaderCommon.mHeaderChecksumWord = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],1);
		this.mFTLHeaderCommon.mWord_4_5 = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);
		for (int i=0;i<12;i++)
		{	this.mFTLHeaderCommon.mBytes_6_17[i] = Bytes.toString(lData[lIndex++]);
		}
		this.mFTLHeaderCommon.mHunksNumberWord = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],1);
	
		//computing header common checksum, we begin after magic words and checksum word 
		int lCheckumBeginIndex = 4;
		// Covers bytes 4 to 19 (16 bytes), each weighted by its own file offset since base 4 plus
		// i gives it and the modifier is 0; a byte of value 16 at offset 4 adds 64.
		this.mFTLHeaderCommon.mHeaderChecksumWordComputed = FTL.getWordChecksumByAddByteAndMultOffset(lData, lCheckumBeginIndex , FTL.mHEADER_COMMONPART_SIZE - lCheckumBeginIndex ,1,lCheckumBeginIndex,0);

		//reading headers hunks
		this.mFTLHeaderHunkParts = new Vector();
		for (int i=0;i< this.mFTLHeaderCommon.mHunksNumberWord;i++)
		{
			lData = new byte[FTL.mHEADER_HUNKPART_SIZE];
			lStream.read(lData);
			// For the first part lIndex is still 20, so the part starts at file offset 20; each
			// later part adds 12.
			lGlobalIndex = lGlobalIndex+lIndex;
			lIndex = 0;
			FTLHeaderHunkPart lFTLHeaderHunkPart = new FTLHeaderHunkPart();
			lFTLHeaderHunkPart.mTypeWord = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);
			lFTLHeaderHunkPart.mWord_2_3 = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);
			lFTLHeaderHunkPart.mOffsetInFileLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
			lFTLHeaderHunkPart.mSizeLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
			// Each part's 12 bytes are then added to the header checksum with weight i*12+j+1, j
			// being the byte's place in the part, so the first byte of the second part (i=1)
			// weighs 13. Unlike the common header, the weight is not the file offset.
			this.mFTLHeaderHunkParts.add(lFTLHeaderHunkPart);
			
			//computing header hunk checksum
			this.mFTLHeaderCommon.mHeaderChecksumWordComputed += FTL.getWordChecksumByAddByteAndMultOffset(lData, 0 , FTL.mHEADER_HUNKPART_SIZE ,1,i*FTL.mHEADER_HUNKPART_SIZE,1);
		}
		
		// Each call result is already below 65536, but their sum over many parts can pass it, so
		// it is reduced once more to compare with a 16-bit stored word.
		this.mFTLHeaderCommon.mHeaderChecksumWordComputed %= 65536;
		
		// Reading mapfile
		boolean lIsMapFileEmpty = true;
		// A missing map file, a missing item list and an empty item list all count as empty.
		if (this.mMapFile!=null && this.mMapFile.mItems != null) lIsMapFileEmpty = this.mMapFile.mItems.size()>0?false:true;
		// Stored because toXML decides from it whether extra hunks carry their own item.
		this.mItemPerHunk = lIsMapFileEmpty;
		
		if (this.mMapFile!=null)
		{	Vector lMapItemParts = new Vector(); // the hunks that get an item
			
			//we do not create mapfile's item for the jump and code hunks, so the item list of the mapfile will stay ordered in correct way 			
			if (lIsMapFileEmpty)
			{	for (int i=0;i<this.mFTLHeaderCommon.mHunksNumberWord;i++)
				{	FTLHeaderHunkPart lFTLHeaderHunkPart = (FTLHeaderHunkPart)this.mFTLHeaderHunkParts.get(i);
					// Only the data hunk and extra hunks get an item; skipping the jump and code
					// hunks keeps item i lined up with the i-th data or extra hunk in header
					// order.
					if (!lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_JUMP) && !lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_CODE))
				   {  
				   		lMapItemParts.add(lFTLHeaderHunkPart);
				   }
				}
			}

			// Stays 0, so the new items take DataAnimation.getIndex(0), getIndex(1) and so on in
			// hunk order.
			int lInitialSize = 0;
				
			// With a non-empty map nothing was selected above, so this adds nothing and the user's
			// items are left as they are.
			for (int i=0;i<lMapItemParts.size();i++)
			{	FTLHeaderHunkPart lFTLHeaderHunkPart = (FTLHeaderHunkPart)lMapItemParts.get(i);
				// Each new item carries the hunk's type word. Being appended to an empty list, it
				// lands at the same position lMapCounter will have when its hunk is parsed below.
				MapItem lItem = new MapItem(this.mMapFile
					,DataAnimation.getIndex(lInitialSize+i)
					,"RAW1"
					,"NULL"
					,lFTLHeaderHunkPart.mTypeWord
					,""
					,""); 
					
				this.mMapFile.mItems.add(lItem);
			}
		}
		else
		{	System.err.println("ERROR: FTL:unable to decode file as the mapfile if empty");
		}
		
		//reading hunks data
		this.mFTLHunks = new Vector();
		// Second pass over the same header parts; bodies are taken from the stream one after
		// another, so they must lie back to back in header order after the header table.
		Iterator it = this.mFTLHeaderHunkParts.iterator();
		FTLHeaderHunkPart lFTLHeaderHunkPart;
		// Last jump hunk decoded; the data and code branches read the area 1 memory size, the code
		// size and the stored checksums from it.
		FTLHunk0010 lFTLHunkTemp = null;
		
		while (it.hasNext())
		{	lFTLHeaderHunkPart = (FTLHeaderHunkPart)it.next();
			
			// Guards the allocation and read below; a body size that cannot fit in what is left of
			// the stream marks the file as not decodable.
			if (lFTLHeaderHunkPart.mSizeLong < 0 || lFTLHeaderHunkPart.mSizeLong > lStream.available())
			{	System.err.println("ERROR: impossible to decode the FTL file '"+this.mFullPath+"' (not FTL?)");
				return null;
			}			
			
			lData = new byte[lFTLHeaderHunkPart.mSizeLong];
			lStream.read(lData);
			// Moves the file offset past the previous buffer before lIndex restarts at 0 for this
			// body.
			lGlobalIndex = lGlobalIndex+lIndex;
			lIndex = 0;
				
			// Jump hunk body: seven longs (bytes 0 to 27), three unknown words (28 to 33), three
			// checksum words (34 to 39), then the jump table.
			if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_JUMP))
			{	FTLHunk0010 lFTLHunk  = new FTLHunk0010();
				int i;				

				lFTLHunk.mBssAndJumpTableSizeInMemoryLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				lFTLHunk.mHunk0011Area1SizeInMemoryLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				lFTLHunk.mJumpTableSizeInMemoryLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				
				lFTLHunk.mBssSizeInMemoryLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				lFTLHunk.mLong_16_19 = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				
				lFTLHunk.mHunk0012SizeLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);				
				lFTLHunk.mHunk0011SizeLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				lFTLHunk.mWord_28_29 = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);
				lFTLHunk.mFlagWord = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]); 
				lFTLHunk.mWord_32_33 = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);
				
				// Records the file offset of each checksum word so the fixed copy can overwrite
				// them later.
				this.mFTLHeaderCommon.mHunk0010ChecksumOffsetComputed = lGlobalIndex+lIndex;
				lFTLHunk.mHunk0010ChecksumWord = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],1);
				
				this.mFTLHeaderCommon.mHunk0012ChecksumOffsetComputed = lGlobalIndex+lIndex;
				lFTLHunk.mHunk0012ChecksumWord = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],1);
				
				this.mFTLHeaderCommon.mHunk0011ChecksumOffsetComputed = lGlobalIndex+lIndex;
				lFTLHunk.mHunk0011ChecksumWord = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],1);
				
				// The file holds half the memory size of the jump table, and it must fit in the
				// body bytes left after offset 40.
				if (lFTLHunk.mJumpTableSizeInMemoryLong < 0 || lFTLHunk.mJumpTableSizeInMemoryLong / 2 > lData.length - lIndex)
				{	System.err.println("ERROR: impossible to decode the FTL file '"+this.mFullPath+"' (not FTL?)");
					return null;
				}
				
				// Halved for the file size, then divided by 4 bytes per offset; for 64 this gives
				// 8 entries.
				lFTLHunk.mJumpOffsetsLong = new int[(lFTLHunk.mJumpTableSizeInMemoryLong / 2) / 4];
				for (i=0;i<(lFTLHunk.mJumpTableSizeInMemoryLong / 2) / 4;i++)
				{	lFTLHunk.mJumpOffsetsLong[i] = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				}
				
				//jump hunk checksum computation
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed = FTL.getWordChecksumByAddWord(lData, 0 , lFTLHeaderHunkPart.mSizeLong-(lFTLHunk.mJumpTableSizeInMemoryLong / 2),1);
				//the checksum includes the jump table, which takes half of its memory size in the file				
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed += FTL.getWordChecksumByAddWord(lData, lFTLHeaderHunkPart.mSizeLong-(lFTLHunk.mJumpTableSizeInMemoryLong / 2) , (lFTLHunk.mJumpTableSizeInMemoryLong / 2),1);
				//we delete the checksum value of the checksum bytes
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed -= lFTLHunk.mHunk0010ChecksumWord;
				// The two sums above cover the body as 16-bit words, split where the file jump
				// table starts; the stored jump checksum is then taken off. Java's % keeps the
				// sign, so the result can be negative here; the data and code branches add 65536
				// back when it is.
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed %= 65536;
				
				this.mFTLHunks.add(lFTLHunk);
				lFTLHunkTemp = lFTLHunk;
			}
			else if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_DATA))
			{	FTLHunk0011 lFTLHunk  = new FTLHunk0011();
				int i;		
				
				//data hunk checksum computation
				this.mFTLHeaderCommon.mHunk0011ChecksumWordComputed = FTL.getWordChecksumByAddByte(lData, lIndex , lFTLHeaderHunkPart.mSizeLong ,1);
				// The data checksum just computed is the byte sum of the whole body. In the jump
				// sum, the stored data checksum is replaced by it: a sum of 1000 holding a stored
				// 200 becomes 1050 when the recomputed value is 250.
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed -= lFTLHunkTemp.mHunk0011ChecksumWord;
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed += this.mFTLHeaderCommon.mHunk0011ChecksumWordComputed;
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed %= 65536;
				
				// Keeps the value in 0..65535 so it can be compared with a stored word and written
				// as two bytes.
				if (this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed <0)
				{	this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed += 65536;
				}
				
				// Data hunk body: an unknown word, the area 1 and area 2 sizes, 10 bytes in all,
				// then compressed area 1, then area 2.
				lFTLHunk.mWord_1_2 = Bytes.toString(lData[lIndex++])+Bytes.toString(lData[lIndex++]);
				lFTLHunk.mArea1SizeLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
				lFTLHunk.mArea2SizeLong = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
			
				//DATA HUNK AREA1 uncompression: we read the file and write the uncompressed data into an array
				//each group of 4 bytes (00 00 + counter word) gives at most 2+65535 bytes
				long lArea1MaxUncompressedSize = ((long)lFTLHunk.mArea1SizeLong / 4 + 1) * 65537L;
				// Both areas must fit in the body after the 10 header bytes. The jump hunk's
				// memory size must not exceed the bound computed above; with an area 1 size of 8
				// that bound is (8/4+1)*65537 = 196611 bytes.
				if (lFTLHunk.mArea1SizeLong < 0 || lFTLHunk.mArea1SizeLong > lData.length - lIndex
					|| lFTLHunk.mArea2SizeLong > lData.length - lIndex - lFTLHunk.mArea1SizeLong
					|| lFTLHunkTemp.mHunk0011Area1SizeInMemoryLong > lArea1MaxUncompressedSize)
				{	System.err.println("ERROR: impossible to decode the FTL file '"+this.mFullPath+"' (not FTL?)");
					return null;
				}
				// The expansion writes into exactly the memory size given by the jump hunk, not a
				// size worked out from the compressed data.
				byte []lUncompressedData = new byte[lFTLHunkTemp.mHunk0011Area1SizeInMemoryLong];
				int lUncompressedDataIndex = 0;
				// Absolute end of compressed area 1 inside the body; area 2 starts here.
				int lArea1MaxOffsetInHunk = lIndex+lFTLHunk.mArea1SizeLong;
				
				// The data is walked two bytes at a time. Any pair other than 00 00 is copied as
				// is. A 00 00 pair is kept and followed by a count word of zeros, so 00 00 with a
				// count of 3 expands to five zero bytes.
				while (lIndex<lArea1MaxOffsetInHunk)
				{	//easy case: data= nn nn, we read nn nn from file and write nn nn into uncompressed data area
					if (lData[lIndex]!= 0x00 || lData[lIndex+1]!= 00)
					{	lUncompressedData[lUncompressedDataIndex++] = lData[lIndex];
						lUncompressedData[lUncompressedDataIndex++] = lData[lIndex+1];
						lIndex+=2;
						continue;
					}
					//hard case: we see 00 00 (nb: bad solution if nn are not CPU wordaligned )					
					lUncompressedData[lUncompressedDataIndex++] = lData[lIndex];
					lUncompressedData[lUncompressedDataIndex++] = lData[lIndex+1];
					
					lIndex+=2;
					int lNbrOfZeroToAdd = Bytes.bytesToInt(lData[lIndex],lData[lIndex+1],1);
					
					for (i=0;i<lNbrOfZeroToAdd;i++)
					//but we write 00 lNbrOfZeroToAdd times into uncompressed data area
					{	lUncompressedData[lUncompressedDataIndex++] = 0;
					}
					// Skips the count word, so a zero run takes 4 file bytes in all.
					lIndex+=2;
				}
				lFTLHunk.mArea1 = lUncompressedData;

				// Area 2 is copied only when its size is positive.
				if (lFTLHunk.mArea2SizeLong>0)
				{	lFTLHunk.mArea2 = new byte[lFTLHunk.mArea2SizeLong];
					for (i=0;i<lFTLHunk.mArea2SizeLong;i++)
					{	lFTLHunk.mArea2[i] = lData[lIndex++];
					}
				}
				this.mFTLHunks.add(lFTLHunk);
			}
			else if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_CODE))
			{	FTLHunk0012 lFTLHunk  = new FTLHunk0012();
			 	
				// True means the next nibble to read is the first one of lData[lIndex], false the
				// second. lIndex moves on only after both nibbles of a byte are used, which every
				// nibble read below repeats.
				boolean lNibblePart = true; // the first nibble of the byte is true
				boolean lIsCrunched = false;
			 	byte lNibble1; // nibble 1
			 	byte lNibble1_1; // nibble 1.1
			 	byte lNibble1_2; // nibble 1.2
							 	
			 	// UNCRUNCHING IF CRUNCHED CODE
			 	
			 	if (lData[lIndex] == FTL.mHUNK_CODE_CRUNCH_MAGIC1 && lData[lIndex+1] == FTL.mHUNK_CODE_CRUNCH_MAGIC2)
			 	{	lIsCrunched = true;
			 		// Skips the two magic bytes.
			 		lIndex = lIndex+2;
			 		System.out.println("INFO:Hunk 12 (code):begin with 5223 => decrunching code...");
			 		
			 		// Skips the crunch type word, which is not interpreted.
			 		lIndex = lIndex+2;//crunching type word plan
			 		
			 		// Number of words to decode; each pass of the loop below writes exactly two
			 		// bytes.
			 		int lNbDec = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],lData[lIndex++],lData[lIndex++],1);
			 		int [] lMostFrequentWords = new int[FTL.mHUNK_CODE_CRUNCH_TABLESIZE];
			 		
			 		// The table follows the 8-byte crunch header; the nibble stream starts right
			 		// after its 3840 bytes.
			 		for (int i=0;i<FTL.mHUNK_CODE_CRUNCH_TABLESIZE;i++)
			 		{	lMostFrequentWords[i] = Bytes.bytesToInt(lData[lIndex++],lData[lIndex++],1); 
			 		}
			 		// Every decoded word takes at least two nibbles, one byte, so n crunched bytes
			 		// left can give at most 2n code bytes; the check below rejects a code size
			 		// larger than that.
			 		int lCodeIndex = 0;
			 		
			 		//each word takes at least 2 nibbles in the crunched data
			 		if (lFTLHunkTemp.mHunk0012SizeLong > 2L * (lData.length - lIndex))
			 		{	System.err.println("ERROR: impossible to decode the FTL file '"+this.mFullPath+"' (not FTL?)");
			 			return null;
			 		}
			 		// Sized from the jump hunk's code size; the lNbDec words each write two bytes
			 		// into it.
			 		lFTLHunk.mCode = new byte[lFTLHunkTemp.mHunk0012SizeLong];
			 		
			 		// A first nibble of 15 is followed by two literal bytes. From 8 to 14 it is
			 		// followed by two more nibbles that index the table. From 0 to 7 it is
			 		// followed by one more nibble that indexes the table.
			 		for (int i=0;i<lNbDec;i++)
			 		{	//we copy the first nibble of the byte in lNibble1
			 			if (lNibblePart)// if it was the beginning of a byte
						{	lNibble1 = Bytes.getNibble(lData[lIndex],lNibblePart);
						}
						else//if it was the beginning of the second nibble of the byte 
						{	lNibble1 = Bytes.getNibble(lData[lIndex++],lNibblePart);
						}
						lNibblePart = !lNibblePart;
					
						//words are replaced by indexes into a table of 0x780 most frequent words					
						if (lNibble1>=8) //in this case, we continue processig with the next 2 nibbles
						{	//we continue reading the nibbles
							// The literal form takes five nibbles: F,1,2,3,4 writes bytes 0x12 and
							// 0x34.
							if (lNibble1 == 15) //0xF: the next 2 bytes are stored as they are					
							{	//we read the next nibble
								if (lNibblePart)// if it was the beginning of a byte
								{	lNibble1_1 = (byte)(Bytes.getNibble(lData[lIndex],lNibblePart)&0xf);
								}
								else//if it was the beginning of the second nibble of the byte 
								{	lNibble1_1 = (byte)(Bytes.getNibble(lData[lIndex++],lNibblePart)&0xf);
								}
								lNibblePart = !lNibblePart;
								
								if (lNibblePart)// if it was the beginning of a byte
								{	lNibble1_2 = (byte)(Bytes.getNibble(lData[lIndex],lNibblePart)&0xf);
								}
								else//if it was the beginning of the second nibble of the byte 
								{	lNibble1_2 = (byte)(Bytes.getNibble(lData[lIndex++],lNibblePart)&0xf);
								}
								lNibblePart = !lNibblePart;
								
								lFTLHunk.mCode[lCodeIndex++] = (byte)(lNibble1_1<<4|lNibble1_2);
								
								//second byte of the word
								//we read the next nibble
								if (lNibblePart)// if it was the beginning of a byte
								{	lNibble1_1 = (byte)(Bytes.getNibble(lData[lIndex],lNibblePart)&0xf);
								}
								else//if it was the beginning of the second nibble of the byte 
								{	lNibble1_1 = (byte)(Bytes.getNibble(lData[lIndex++],lNibblePart)&0xf);
								}
								lNibblePart = !lNibblePart;
								
								if (lNibblePart)// if it was the beginning of a byte
								{	lNibble1_2 = (byte)(Bytes.getNibble(lData[lIndex],lNibblePart)&0xf);
								}
								else//if it was the beginning of the second nibble of the byte 
								{	lNibble1_2 = (byte)(Bytes.getNibble(lData[lIndex++],lNibblePart)&0xf);
								}
								lNibblePart = !lNibblePart;
								
								lFTLHunk.mCode[lCodeIndex++] = (byte)(lNibble1_1<<4|lNibble1_2);															
							}
							else //8 to 14: 3 nibbles give the word index, minus 1920
							{	//we read the next nibble
								if (lNibblePart)// if it was the beginning of a byte
								{	lNibble1_1 = (byte)(Bytes.getNibble(lData[lIndex],lNibblePart)&0xf);
								}
								else//if it was the beginning of the second nibble of the byte 
								{	lNibble1_1 = (byte)(Bytes.getNibble(lData[lIndex++],lNibblePart)&0xf);
								}
								lNibblePart = !lNibblePart;
								
								if (lNibblePart)// if it was the beginning of a byte
								{	lNibble1_2 = (byte)(Bytes.getNibble(lData[lIndex],lNibblePart)&0xf);
								}
								else//if it was the beginning of the second nibble of the byte 
								{	lNibble1_2 = (byte)(Bytes.getNibble(lData[lIndex++],lNibblePart)&0xf);
								}
								lNibblePart = !lNibblePart;								
								
								// The first nibble supplies the high bits above the byte built
								// from the next two nibbles, and 1920 is taken off to index the
								// table; first nibble 8 followed by 0,0 gives 2048, index 128.
								int lWord3 = lNibble1<<8 | Bytes.nibblesToByte(lNibble1_1,lNibble1_2,1);//word idx reference
								
								lWord3 = lWord3-1920;
								// Both bytes of the table word are written, in the order
								// Bytes.getByteFromWord gives for true, then false.
								lFTLHunk.mCode[lCodeIndex++] = Bytes.getByteFromWord(lMostFrequentWords[lWord3],true);
								lFTLHunk.mCode[lCodeIndex++] = Bytes.getByteFromWord(lMostFrequentWords[lWord3],false);
							}
						}
						else //0 to 7: 2 nibbles give the word index
						{	byte lByte2 = (byte)(lNibble1<<4|(Bytes.getNibble(lData[lIndex],lNibblePart))&0xf); // 1 byte= 2 nibbles					
							// The shortest form, two nibbles for one word: the first nibble (0 to
							// 7) and the next form a byte index, so 1,2 gives entry 0x12 = 18.
							// lIndex advances only when the nibble just taken was the second of
							// its byte.
							if (lNibblePart == false)// if it was the beginning of the second nibble of the byte 
							{	lIndex++;
							}
							lNibblePart = !lNibblePart;
							//we must read the word
							lFTLHunk.mCode[lCodeIndex++] = Bytes.getByteFromWord(lMostFrequentWords[lByte2],true);
							lFTLHunk.mCode[lCodeIndex++] = Bytes.getByteFromWord(lMostFrequentWords[lByte2],false);
						}
			 		}	
			 	}
			 	else
			 	{	lFTLHunk.mCode = new byte[lFTLHeaderHunkPart.mSizeLong];			 	 
					// Stored plain: the whole body is the code and its length is the header part
					// size.
					for (int i=0;i<lFTLHeaderHunkPart.mSizeLong;i++)
					{	lFTLHunk.mCode[i] = lData[lIndex++];
					}
			 	}			 	
			 	
			 	//we compute the code hunk chekcsum 
			 	this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed = FTL.getWordChecksumByAddByte(lFTLHunk.mCode, 0 , lFTLHunk.mCode.length,1);
			 	// The code checksum just computed sums the decoded bytes, so for a crunched hunk
			 	// it is over the decrunched code, not the file bytes.
			 	System.out.println("INFO:Hunk 12 (code): computed checksum = "+this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed);
			 	System.out.println("INFO:Hunk 12 (code): read checksum     = "+lFTLHunkTemp.mHunk0012ChecksumWord);
			 	
			 	// Same swap as for the data hunk: the stored code checksum in the jump sum is
			 	// replaced by the recomputed one, then the value is brought back into 0..65535.
			 	this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed -= lFTLHunkTemp.mHunk0012ChecksumWord;
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed += this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed;
				this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed %= 65536;
				if (this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed<0)
				{	this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed += 65536;
				}
			 			 	
				this.mFTLHunks.add(lFTLHunk);
			}
			else if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_ATR1))
			{	FTLHunk0020 lFTLHunk = new FTLHunk0020();
				
				// lIndex is 0 here, so the whole body is copied; 0030 and unknown hunks do the
				// same.
				lFTLHunk.mData = new byte[lFTLHeaderHunkPart.mSizeLong];			 	 
				for (int i=0;i<lFTLHeaderHunkPart.mSizeLong;i++)
				{	lFTLHunk.mData[i] = lData[lIndex++];
				}
				
				this.mFTLHunks.add(lFTLHunk);
			}
			else if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_ATR2))
			{	FTLHunk0030 lFTLHunk = new FTLHunk0030();
				
				lFTLHunk.mData = new byte[lFTLHeaderHunkPart.mSizeLong];			 	 
				for (int i=0;i<lFTLHeaderHunkPart.mSizeLong;i++)
				{	lFTLHunk.mData[i] = lData[lIndex++];
				}
				
				this.mFTLHunks.add(lFTLHunk);
			}
			else
			{	FTLHunkUnk lFTLHunk = new FTLHunkUnk();
				
				lFTLHunk.mData = new byte[lFTLHeaderHunkPart.mSizeLong];			 	 
				for (int i=0;i<lFTLHeaderHunkPart.mSizeLong;i++)
				{	lFTLHunk.mData[i] = lData[lIndex++];
				}
				
				this.mFTLHunks.add(lFTLHunk);
			}
		}
		
		// Reading map items
		it = this.mFTLHeaderHunkParts.iterator();		
		// lCounter indexes mFTLHunks in step with the header parts, since exactly one hunk was
		// added per part. lMapCounter counts data and extra hunks, matching the order in which
		// items were created.
		int lCounter = 0;
		int lMapCounter = 0;

		
		while (it.hasNext())
		{	lFTLHeaderHunkPart = (FTLHeaderHunkPart)it.next();
			
			if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_DATA))
			{	FTLHunk0011 lFTLHunk = (FTLHunk0011)this.mFTLHunks.get(lCounter);
				InputStream lStreamArea1 = new CustomPushBackInputStream(new ByteArrayInputStream(lFTLHunk.mArea1),6);
				
				// When the items were built above, lMapCounter equals this hunk's item position in
				// mItems and is passed on. With a user map, the plain overload parses area 1
				// instead.
				if (lIsMapFileEmpty) this.readItemFromFile(lStreamArea1,pIdAndPoolMapping,pResourcesPool,lMapCounter,1);
				else this.readItemFromFile(lStreamArea1,pIdAndPoolMapping,pResourcesPool);
				lMapCounter++;	
			}
			else if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_JUMP))
			{
			}
			else if (lFTLHeaderHunkPart.mTypeWord.equals(FTL.mHUNK_CODE))
			{
			}
			else
			{	FTLHunk lFTLHunk = (FTLHunk)this.mFTLHunks.get(lCounter);		
				// Parts that are not jump, data or code produced a 0020, 0030 or unknown hunk, all
				// of which hold their bytes in mData.
				if (lFTLHunk instanceof FTLHunkData)
				{	FTLHunkData lFTLHunkData = (FTLHunkData)lFTLHunk;				
					InputStream lStreamArea1 = new CustomPushBackInputStream(new ByteArrayInputStream(lFTLHunkData.mData),6);
					
					//the user's map holds area 1's items: an extra hunk has none
					if (lIsMapFileEmpty) this.readItemFromFile(lStreamArea1,pIdAndPoolMapping,pResourcesPool,lMapCounter,1);
					// Incremented even with a user map, so the count stays in step with hunk order
					// either way.
					lMapCounter++;
				}
			}
			lCounter++;
		}
		
		boolean lNewFTL = false;
		
		// A header checksum mismatch already decides the rewrite, so the hunk checksums are
		// compared only when the header matches.
		if (this.mFTLHeaderCommon.mHeaderChecksumWord == this.mFTLHeaderCommon.mHeaderChecksumWordComputed)
		{	it = this.mFTLHunks.iterator();
			while (it.hasNext())
			{	FTLHunk lFTLHunk = (FTLHunk)it.next();
				
				if (lFTLHunk instanceof FTLHunk0010)
				{	FTLHunk0010 lHunk = (FTLHunk0010)lFTLHunk;
					// Each stored checksum in the first jump hunk is compared with its recomputed
					// value; any difference triggers the rewrite.
					if (	   lHunk.mHunk0010ChecksumWord != this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed
							|| lHunk.mHunk0011ChecksumWord != this.mFTLHeaderCommon.mHunk0011ChecksumWordComputed
							|| lHunk.mHunk0012ChecksumWord != this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed)
					{	lNewFTL = true;
					}
					break;
				}
			}
		}
		else lNewFTL = true;
		
		//a copy of the file with the re-computed checksums is written when they differ
		if (lNewFTL)
		{	InputStream lStream2 = ArchiveInputStream.getArchiveInputStream(this.mFullPath);
			// Reopens the file and reads it whole into a buffer sized by available(), then patches
			// that buffer.
			byte [] lData2 = new byte[lStream2.available()];
			lStream2.read(lData2);
			
			// All four recomputed words are written, even those that matched, high byte first:
			// 0x1234 puts 0x12 at the offset and 0x34 after it.
			lData2[this.mFTLHeaderCommon.mHeaderChecksumOffsetComputed] = (byte)((this.mFTLHeaderCommon.mHeaderChecksumWordComputed>>>8)&0xFF);
			lData2[this.mFTLHeaderCommon.mHeaderChecksumOffsetComputed+1] = (byte)((this.mFTLHeaderCommon.mHeaderChecksumWordComputed>>>0)&0xFF);
			
			lData2[this.mFTLHeaderCommon.mHunk0010ChecksumOffsetComputed] = (byte)((this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed>>>8)&0xFF);
			lData2[this.mFTLHeaderCommon.mHunk0010ChecksumOffsetComputed+1] = (byte)((this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed>>>0)&0xFF);
			
			lData2[this.mFTLHeaderCommon.mHunk0011ChecksumOffsetComputed] = (byte)((this.mFTLHeaderCommon.mHunk0011ChecksumWordComputed>>>8)&0xFF);
			lData2[this.mFTLHeaderCommon.mHunk0011ChecksumOffsetComputed+1] = (byte)((this.mFTLHeaderCommon.mHunk0011ChecksumWordComputed>>>0)&0xFF);
			
			lData2[this.mFTLHeaderCommon.mHunk0012ChecksumOffsetComputed] = (byte)((this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed>>>8)&0xFF);
			lData2[this.mFTLHeaderCommon.mHunk0012ChecksumOffsetComputed+1] = (byte)((this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed>>>0)&0xFF);
			
			//into the output directory when there is one, else beside the file
			File lFixed = new File(this.mFullPath+".fixed_checksum");
			// Keeps the source name with the .fixed_checksum suffix, moved into the output
			// directory when one was given.
			if (this.mOutputDirectory!=null) lFixed = new File(this.mOutputDirectory,lFixed.getName());
			FileOutputStream fos = new FileOutputStream(lFixed);
			fos.write(lData2);
		}
		
		// Returned still open; decodeFromNative closes it.
		return lStream;
	}
	catch (Exception e)
	{	e.printStackTrace();
		
		// Any exception during parsing, including failed casts and out-of-range reads, ends here,
		// and decodeFromNative then reports false.
		return null;
	}
}		
	
	/**
	 * Exports the map file's items first, then writes the resource's XML into the same directory
	 * under the name getExportFileFTL builds.
	 */
	@Override
	public void export(File pOutputDirectory)
	{	//it calls indirectly mapfile export, no need to create a specific directory for this resource
		this.mMapFile.export(pOutputDirectory);
		toXML(this.getExportFileFTL(pOutputDirectory.getAbsolutePath()),pOutputDirectory.getAbsolutePath());
	}
	
	/**
	 * Builds "_" + source file name + a fixed suffix ending in ".xml" inside pOutputPath and
	 * passes it through DataAdapter.fixFilePath before returning it.
	 */
	public File getExportFileFTL(String pOutputPath)
	{	
		String lPath = this.getFullPath();
		File lFile = new File(lPath);
		String lName = pOutputPath+File.separator+"_"+lFile.getName()+" [Amiga or Atari program].xml";				
		File lFileResult = new File(lName);
		lFileResult = DataAdapter.fixFilePath(lFileResult); 
		return lFileResult;
	}

	/** an extra hunk's item in the XML: it has one only when the map came empty, none with the user's map */
	private void writeExtraHunkItem(FileWriter out, int pCounterMapItem, String pOutputPath) throws IOException
	{	if (this.mItemPerHunk)
			out.write(((DataAdapter)((MapItem)this.mMapFile.mItems.get(pCounterMapItem)).mItemData).getAsXML(pOutputPath)+"\r\n");
	}

	/**
	 * Writes the header, the header-part table and each hunk as XML, skipping any section whose
	 * field is still null. It writes the code hunk to its own .dat file and returns false on any
	 * IOException. The data hunk section lists every map item, so mMapFile must be set.
	 */
	@Override
	public boolean toXML(File pOutputFile,String pOutputPath)
	{	try
		{	FileWriter out = new FileWriter(pOutputFile);
			out.write("<ftl resource=\""+new File(this.mFullPath).getName()+"\">\r\n");
			
			if (this.mFTLHeaderCommon!=null)
			{	out.write("  <header>\r\n");				
				out.write("    <!-- magic (hexa) -->\r\n");
				out.write("    <magic_header>"+this.mFTLHeaderCommon.mMagicWord+"</magic_header>\r\n");
				out.write("    <!-- checksum (decimal) -->\r\n");
				out.write("    <header_checksum>"+this.mFTLHeaderCommon.mHeaderChecksumWord+"</header_checksum>\r\n");
				out.write("    <!-- checksum header re-computed during file loading (decimal) -->\r\n");
				out.write("    <header_checksum_computed>"+this.mFTLHeaderCommon.mHeaderChecksumWordComputed+"</header_checksum_computed>\r\n");				
				out.write("    <!-- unknown word (hexa) -->\r\n");
				out.write("    <bytes_4_5>"+this.mFTLHeaderCommon.mWord_4_5+"</bytes_4_5>\r\n");
				out.write("    <!-- unknown bytes (hexa) -->\r\n");
				out.write("    <bytes_6_17>");
				// The 12 byte texts go out back to back with no separator.
				for (int i=0;i<this.mFTLHeaderCommon.mBytes_6_17.length;i++) out.write(this.mFTLHeaderCommon.mBytes_6_17[i]);
				out.write("</bytes_6_17>\r\n");
				out.write("    <!-- 3 hunks minimum are required (decimal) -->\r\n");
				out.write("    <hunks_number>"+this.mFTLHeaderCommon.mHunksNumberWord+"</hunks_number>\r\n");
				out.write("  </header>\r\n");
			}
			
			if (this.mFTLHeaderHunkParts!=null)
			{	out.write("  <headers_hunk>\r\n");
				Iterator it = this.mFTLHeaderHunkParts.iterator();
				
				while (it.hasNext())
				{	FTLHeaderHunkPart lFTLHeaderHunkPart = (FTLHeaderHunkPart)it.next();
					
					out.write("    <header_hunk>\r\n");
					out.write("      <!-- hunk types 0010, 0011 and 0012 are required -->\r\n");
					out.write("      <!-- 0010 = jumps table -->\r\n");
					out.write("      <!-- 0011 = data -->\r\n");
					out.write("      <!-- 0012 = code -->\r\n");
					out.write( "      <type>"+lFTLHeaderHunkPart.mTypeWord+"</type>\r\n");
					out.write("      <!-- unknown bytes (hexa) -->\r\n");
					out.write( "      <bytes_2_3>"+lFTLHeaderHunkPart.mWord_2_3+"</bytes_2_3>\r\n");
					out.write("      <!-- offset in file (decimal) -->\r\n");
					out.write( "      <offset>"+lFTLHeaderHunkPart.mOffsetInFileLong+"</offset>\r\n");
					out.write("      <!-- size in file (decimal) -->\r\n");
					out.write( "      <size>"+lFTLHeaderHunkPart.mSizeLong+"</size>\r\n");
					out.write("    </header_hunk>\r\n");
				}
				out.write("  </headers_hunk>\r\n");
			}
			
			if (this.mFTLHunks!=null)
			{	out.write("  <hunks>\r\n");
				Iterator it = this.mFTLHunks.iterator();
				FTLHunk lFTLHunk;
				int lCounter = 0;
				// Counts data and extra hunks in the same order as the decoder, so for an extra
				// hunk it points at the item built for it when the map came empty.
				int lCounterMapItem = 0;
				
				while (it.hasNext())
				{	lFTLHunk = (FTLHunk)it.next();

					if (lFTLHunk instanceof FTLHunk0010)
					{	out.write("    <!-- Hunk for jump table -->\r\n");
						out.write("    <hunk0010>\r\n");
						
						FTLHunk0010 lHunk = (FTLHunk0010)lFTLHunk;
						out.write("      <!-- bss and jump table size in memory (decimal) -->\r\n");
						out.write("      <bss_jump_memory_size>"+lHunk.mBssAndJumpTableSizeInMemoryLong+"</bss_jump_memory_size>\r\n");
						out.write("      <!-- hunk 0011 area 1 (data described by the mapfile) in memory (decimal) -->\r\n");
						out.write("      <hunk0011_area1_memory_size>"+lHunk.mHunk0011Area1SizeInMemoryLong+"</hunk0011_area1_memory_size>\r\n");
						out.write("      <!-- jump table size in memory (= 2 * jump table data size int his hunk) (decimal) -->\r\n");						
						out.write("      <jump_memory_size>"+lHunk.mJumpTableSizeInMemoryLong+"</jump_memory_size>\r\n");
						out.write("      <!-- bss size in memory (decimal) -->\r\n");
						out.write("      <bss_memory_size>"+lHunk.mBssSizeInMemoryLong+"</bss_memory_size>\r\n");
						out.write("      <!-- unknown long (decimal) -->\r\n");
						out.write("      <long_16_19>"+lHunk.mLong_16_19+"</long_16_19>\r\n");						
						out.write("      <!-- hunk 0012 size in memory (= in file if not crunched) (decimal) -->\r\n");
						out.write("      <hunk0012_size>"+lHunk.mHunk0012SizeLong+"</hunk0012_size>\r\n");
						out.write("      <!-- hunk 0011 size in file (decimal) -->\r\n");
						out.write("      <hunk0011_size>"+lHunk.mHunk0011SizeLong+"</hunk0011_size>\r\n");
						out.write("      <!-- unknown word (hexa) -->\r\n");
						out.write("      <bytes_28_29>"+lHunk.mWord_28_29+"</bytes_28_29>\r\n");						
						out.write("      <!-- unknown word (hexa) -->\r\n");
						out.write("      <flag>"+lHunk.mFlagWord+"</flag>\r\n");
						out.write("      <!-- unknown word (hexa) -->\r\n");
						out.write("      <bytes_32_33>"+lHunk.mWord_32_33+"</bytes_32_33>\r\n");						
						out.write("      <!-- checksum hunk 0010 (decimal) -->\r\n");						
						out.write("      <checksum_0010>"+lHunk.mHunk0010ChecksumWord+"</checksum_0010>\r\n");
						if (this.mFTLHeaderCommon!=null)
						{	out.write("      <!-- checksum hunk 0010 re-computed during file loading (decimal) -->\r\n");
							out.write("      <checksum_0010_computed>"+this.mFTLHeaderCommon.mHunk0010ChecksumWordComputed+"</checksum_0010_computed>\r\n");
						}
						out.write("      <!-- checksum hunk 0012 (decimal) -->\r\n");
						out.write("      <checksum_0012>"+lHunk.mHunk0012ChecksumWord+"</checksum_0012>\r\n");
						if (this.mFTLHeaderCommon!=null)
						{	out.write("      <!-- checksum hunk 0012 re-computed during file loading (decimal) -->\r\n");
							out.write("      <checksum_0012_computed>"+this.mFTLHeaderCommon.mHunk0012ChecksumWordComputed+"</checksum_0012_computed>\r\n");
						}
						out.write("      <!-- checksum hunk 0011 (decimal) -->\r\n");
						out.write("      <checksum_0011>"+lHunk.mHunk0011ChecksumWord+"</checksum_0011>\r\n");
						if (this.mFTLHeaderCommon!=null)
						{	out.write("      <!-- checksum hunk 0011 re-computed during file loading (decimal) -->\r\n");
							out.write("      <checksum_0011_computed>"+this.mFTLHeaderCommon.mHunk0011ChecksumWordComputed+"</checksum_0011_computed>\r\n");
						}
						out.write("      <!-- jump offsets (decimal) -->\r\n");
						out.write("      <jumps>\r\n");
						// Writes one element per decoded offset, (jump memory size / 2) / 4 of
						// them.
						for (int i = 0;i<lHunk.mJumpOffsetsLong.length;i++)
						{	out.write("      <jump>"+lHunk.mJumpOffsetsLong[i]+"</jump>\r\n");
						}
						out.write("      </jumps>\r\n");

						out.write("    </hunk0010>\r\n");
					}
					else if (lFTLHunk instanceof FTLHunk0011)
					{	out.write("    <!-- Hunk for data -->\r\n");
						out.write("    <hunk0011>\r\n");
						
						FTLHunk0011 lHunk = (FTLHunk0011)lFTLHunk;
						out.write("      <!-- unknown word (hexa) -->\r\n");
						out.write("      <bytes_1_2>"+ lHunk.mWord_1_2+"</bytes_1_2>\r\n");
						out.write("      <!-- area 1 (data described by the mapfile) size in file (decimal) -->\r\n");
						out.write("      <area1_size>"+ lHunk.mArea1SizeLong+"</area1_size>\r\n");
						out.write("      <!-- area 2 (reloc16) size in file (decimal) -->\r\n");
						out.write("      <area2_size>"+ lHunk.mArea2SizeLong+"</area2_size>\r\n");
						out.write("      <area1>\r\n");
						out.write("        <!-- Data is crunched in file -->\r\n");
						out.write("        <!-- Output files use or dump the decrunched data -->\r\n");
						out.write("        <!-- IMPORTANT: mapfile must use decrunched data -->\r\n");
						// The count covers the whole map, including any items built for extra
						// hunks.
						out.write("        <items_number>"+this.mMapFile.mItems.size()+"</items_number>\r\n");
						
						Iterator itItems = this.mMapFile.mItems.iterator();
						int lIndex = 1;
	
						out.write("        <!-- uncompressed_raw_size = size after the generic decompression algorithm used to handle all the area 1 -->\r\n");
						out.write("        <!-- it is not the size after specific decompression like the one used in IMG1,IMG2,IMG3,... -->\r\n");
					
						while (itItems.hasNext())
						{	MapItem lItem = (MapItem)itItems.next();							
							Data lData = lItem.mItemData;
							DataAdapter lDataAd = (DataAdapter)lData;
							
							out.write(lDataAd.getAsXML(pOutputPath)+"\r\n");
						}
						out.write("      </area1>\r\n");
						out.write("      <area2>\r\n");
						// Each pair of area 2 bytes is printed as one decimal 16-bit value.
						if (lHunk.mArea2SizeLong>0)
						{	for (int i=0;i<lHunk.mArea2.length;i=i+2)
							{	out.write("        <reloc16>"+ Bytes.bytesToInt(lHunk.mArea2[i],lHunk.mArea2[i+1],1)+"</reloc16>\r\n");
							}	    
						}
						out.write("      </area2>\r\n");
						out.write("    </hunk0011>\r\n");
						lCounterMapItem++; //the data hunk took an item when reading, as the extra hunks do
					}
					else if (lFTLHunk instanceof FTLHunk0012)
					{	out.write("    <!-- Hunk for code -->\r\n");
						out.write("    <hunk0012>\r\n");
						out.write("      <!-- Code is crunched in file if it begins with 0x5223 -->\r\n");
						out.write("      <!-- If crunched, output dat is the decrunched data -->\r\n");
						
						FTLHunk0012 lHunk = (FTLHunk0012)lFTLHunk;
						// Fixed file name in the output path, passed through
						// DataAdapter.fixFilePath like the XML file; the decoded code bytes are
						// written as they are.
						File lFileHunk0012 = new File(pOutputPath+File.separator+"_HUNK0012.HUNK [Code].dat");
						lFileHunk0012 = DataAdapter.fixFilePath(lFileHunk0012);
						DataRAW.toDAT(lFileHunk0012,lHunk.mCode);
						out.write("      <code>"+lFileHunk0012.getName()+"</code>\r\n");
						out.write("    </hunk0012>\r\n");
					}
					else if (lFTLHunk instanceof FTLHunk0020)
					{	out.write("    <!-- Hunk for data -->\r\n");
						out.write("    <hunk0020>\r\n");

						FTLHunk0020 lHunk = (FTLHunk0020)lFTLHunk;
						out.write("      <area1>\r\n");
						// 1 only when items were built per hunk; with a user map an extra hunk has
						// no item and writeExtraHunkItem writes nothing.
						out.write("        <items_number>"+(this.mItemPerHunk?1:0)+"</items_number>\r\n");
						
						writeExtraHunkItem(out, lCounterMapItem, pOutputPath);
						out.write("      </area1>\r\n");
						out.write("    </hunk0020>\r\n");
						// Advances even when nothing was written, keeping the item position in
						// step with hunk order.
						lCounterMapItem++;
					}
					else if (lFTLHunk instanceof FTLHunk0030)
					{	out.write("    <!-- Hunk for data -->\r\n");
						out.write("    <hunk0030>\r\n");

						FTLHunk0030 lHunk = (FTLHunk0030)lFTLHunk;
						out.write("      <area1>\r\n");
						out.write("        <items_number>"+(this.mItemPerHunk?1:0)+"</items_number>\r\n");
						
						writeExtraHunkItem(out, lCounterMapItem, pOutputPath);
						out.write("      </area1>\r\n");
						out.write("    </hunk0030>\r\n");
						lCounterMapItem++;
					}
					else
					{	out.write("    <!-- Unknown hunk -->\r\n");
						out.write("    <hunk>\r\n");

						out.write("      <area1>\r\n");
						out.write("        <items_number>"+(this.mItemPerHunk?1:0)+"</items_number>\r\n");
						
						writeExtraHunkItem(out, lCounterMapItem, pOutputPath);
						out.write("      </area1>\r\n");
						out.write("    </hunk>\r\n");
						lCounterMapItem++;
					}
					lCounter ++;
				}

				out.write("  </hunks>\r\n");
			}

			out.write("</ftl>\r\n");
			
			out.flush();
			out.close();
			return true;			
		}
		catch (IOException ioe)
		{	return false;	
		}

	}

	//sum of the bytes, each multiplied by its offset (offset base + modifier added), modulo 65536
	public static int getWordChecksumByAddByteAndMultOffset(byte [] pData,int pIndexBegin,int pSize,int pEndianMode,int pOffsetBase,int pOffsetModifier)
	{	int lChecksum = 0;
		// Each byte goes through Bytes.bytesToInt with a zero partner byte and is weighted by i +
		// pOffsetBase + pOffsetModifier. With base 4 and modifier 0, index i is weighted by its
		// own place in the buffer.
		for (int i=0;i<pSize;i++)
		{	lChecksum += Bytes.bytesToInt((byte)0,pData[pIndexBegin+i],pEndianMode)*(i+pOffsetBase+pOffsetModifier);
			// Reducing after each step keeps the running sum below 65536 before the next addition,
			// so the int stays in range while each weighted term does.
			lChecksum %= 65536;
		}
		lChecksum %= 65536;
		return lChecksum;
	}

	//sum of the bytes modulo 65536
	public static int getWordChecksumByAddByte(byte [] pData,int pIndexBegin,int pSize,int pEndianMode)
	{	int lChecksum = 0;
		// Same widening of each byte as above, with no weight; used for the data hunk body and the
		// decoded code.
		for (int i=0;i<pSize;i++)
		{	lChecksum += Bytes.bytesToInt((byte)0,pData[pIndexBegin+i],pEndianMode);
			lChecksum %= 65536;
		}
		lChecksum %= 65536;
		return lChecksum;
	}

	//sum of the words modulo 65536
	public static int getWordChecksumByAddWord(byte [] pData,int pIndexBegin,int pSize,int pEndianMode)
	{	int lChecksum = 0;
		// Steps two bytes at a time, pairing pData[i] and pData[i+1] through Bytes.bytesToInt.
		// pSize is expected to be even; otherwise the last pair takes the byte just past the
		// range.
		for (int i=0;i<pSize;i=i+2)
		{	lChecksum += Bytes.bytesToInt(pData[pIndexBegin+i],pData[pIndexBegin+i+1],pEndianMode);
			lChecksum %= 65536;
		}
		lChecksum %= 65536;
		return lChecksum;
	}
}
