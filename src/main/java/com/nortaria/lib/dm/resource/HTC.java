/*
 * Parses a binary hint resource into public fields and dumps it as text and XML. decodeFromNative
 * reads its parts in order: location records (coordinates, level and a hint number), then hint
 * records (a fixed-width name plus a first page and a page count), then a table of compressed
 * sizes indexed by page, and finally one LZW block per hint whose decoded bytes are split at zero
 * bytes into pages. toTXT and toXML only read the fields that decoding filled, so they must run
 * after a successful decodeFromNative. extractFromNative enforces that order, and exportFromMemory
 * builds the output file names and calls both writers.
 */
package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.LZW;
import com.nortaria.lib.common.system.Windows;
import com.nortaria.lib.common.xml.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class HTC extends ResourceFile
{
	public HTC(String pFullPath, File pOutputDirectory)
	{
		super(pFullPath, pOutputDirectory);
	}

	public HTC(String pFullPath)
	{
		this(pFullPath, null);
	}
	
	/**
	 * Count read from the header; it sizes mListOfLocationRecords.
	 */
	public int mNumberOfLocationRecords = 0;
	
	/**
	 * Read from the header and only echoed in the text and XML dumps; parsing reads fixed-width
	 * records regardless of it.
	 */
	public int mSizeOfLocationRecord = 0;
	
	/**
	 * One row per location record, five ints addressed by the X_INDEX to HINTNUMBER_INDEX columns.
	 */
	public int[][] mListOfLocationRecords = null;
	
	public int mNumberOfHintRecords = 0;
	
	public int mSizeOfHintRecord = 0;

	public int[][] mListOfHintRecords = null;
	
	/**
	 * Raw 22-byte name per hint, kept undecoded; toXML rewrites control bytes in these arrays in
	 * place, so a toTXT run afterwards would see spaces there.
	 */
	public byte[][] mListOfHintRecords_HintName = null;
	
	public int mTotalNumberOfPage = 0;
	
	/**
	 * One entry per page, yet decoding uses only the entries at each hint's first page index,
	 * which give the byte length of that hint's single compressed block.
	 */
	public int[] mListOfCompressedSizeForHintContent = null;
	
	public byte[][] mListOfHintCompressedContent = null;
	
	/**
	 * Decoded pages per hint; a slot stays null when its page never appears in the data, and all
	 * of a hint's slots stay null when LZW decoding fails.
	 */
	public String[][] mListOfHintUncompressedContent = null;
	
	/**
	 * Column positions inside a location-record row.
	 */
	private int X_INDEX             = 0;
	private int Y_INDEX             = 1;
	private int LEVEL_INDEX         = 2;
	private int UNUSED_INDEX        = 3;
	private int HINTNUMBER_INDEX    = 4;
	
	/**
	 * Column positions inside a hint-record row.
	 */
	private int FIRSTPAGE_INDEX     = 0;
	private int NUMBEROFPAGE_INDEX  = 1;
	
	private int COMPRESSEDCONTENT_INDEX   = 0;
	private int UNCOMPRESSEDCONTENT_INDEX = 1;
	
	@Override
	public boolean extractFromNative(HashMap pIdAndPoolMapping, HashMap pResourcesPool)
	{
		boolean lResult = true;
		
		// Exports only when decoding succeeded; the result
		// is the AND of both steps.
		lResult &= decodeFromNative(pIdAndPoolMapping, pResourcesPool);
		
		if (lResult)
		{
			lResult &= exportFromMemory(pIdAndPoolMapping, pResourcesPool);
		}
		
		return lResult;
	}
	
	/**
	 * Returns false on any IOException, including the range checks below, after printing its stack
	 * trace; fields filled before the failure keep their values, and the stream is closed in every
	 * case.
	 */
	@Override
	public boolean decodeFromNative(HashMap pIdAndPoolMapping, HashMap pResourcesPool)
	{
		InputStream lStream = null;
		
		try
		{
			lStream = ArchiveInputStream.getArchiveInputStream(mFullPath);
			
			// The first six bytes are skipped without being interpreted; every later field is read
			// strictly in sequence, so this offset must stay in step with the layout.
			lStream.skip(6);

			mNumberOfLocationRecords = Windows.readWord(lStream, 1);
			mSizeOfLocationRecord = Windows.readWord(lStream, 1);

			mListOfLocationRecords = new int[mNumberOfLocationRecords][5];
			// Each record takes four single bytes and then one word; InputStream.read returns -1
			// at end of stream, and that value is stored as is.
			for (int i=0 ; i < mNumberOfLocationRecords ; i++)
			{
				mListOfLocationRecords[i][X_INDEX] = lStream.read();
				mListOfLocationRecords[i][Y_INDEX] = lStream.read();
				mListOfLocationRecords[i][LEVEL_INDEX] = lStream.read();
				mListOfLocationRecords[i][UNUSED_INDEX] = lStream.read();
				mListOfLocationRecords[i][HINTNUMBER_INDEX] = Windows.readWord(lStream, 1);
			}
			mNumberOfHintRecords = Windows.readWord(lStream, 1);
			mSizeOfHintRecord = Windows.readWord(lStream, 1);
			
			mListOfHintRecords = new int[mNumberOfHintRecords][2];
			mListOfHintRecords_HintName = new byte[mNumberOfHintRecords][];
			for (int i=0 ; i < mNumberOfHintRecords ; i++)
			{
				// A new buffer per record, so each stored name owns its own array; names are
				// always 22 bytes, including any trailing zeros.
				byte lListOfHintRecords_HintName[] = new byte[22];
				lStream.read(lListOfHintRecords_HintName);
				mListOfHintRecords_HintName[i] = lListOfHintRecords_HintName;
				mListOfHintRecords[i][FIRSTPAGE_INDEX] = Windows.readWord(lStream, 1);
				mListOfHintRecords[i][NUMBEROFPAGE_INDEX] = Windows.readWord(lStream, 1);
			}
			mTotalNumberOfPage = Windows.readWord(lStream, 1);
			
			mListOfCompressedSizeForHintContent = new int[mTotalNumberOfPage];
			for (int i=0 ; i < mTotalNumberOfPage ; i++)
			{
				mListOfCompressedSizeForHintContent[i] = Windows.readWord(lStream, 1);
			}
			
			// All page indices are checked before the first compressed block is read, so a bad
			// first page aborts decoding with an IOException instead of an index error later; with
			// 10 pages, for example, a first page of 10 is rejected.
			for (int i=0 ; i < mNumberOfHintRecords ; i++)
			{
				int lFirstPage = mListOfHintRecords[i][FIRSTPAGE_INDEX];
				if ( (lFirstPage < 0) || (lFirstPage >= mTotalNumberOfPage) )
				{
					throw new IOException("Hint record "+ i +": first page index "+ lFirstPage +" is out of range (total number of pages: "+ mTotalNumberOfPage +").");
				}
				if (mListOfHintRecords[i][NUMBEROFPAGE_INDEX] < 0)
				{
					throw new IOException("Hint record "+ i +": invalid number of pages "+ mListOfHintRecords[i][NUMBEROFPAGE_INDEX] +".");
				}
				if (mListOfCompressedSizeForHintContent[lFirstPage] < 0)
				{
					throw new IOException("Hint record "+ i +": invalid compressed content size "+ mListOfCompressedSizeForHintContent[lFirstPage] +".");
				}
			}
			
			mListOfHintCompressedContent = new byte[mNumberOfHintRecords][];
			mListOfHintUncompressedContent = new String[mNumberOfHintRecords][];
			
			// Compressed blocks follow one another in hint order, one per hint, each sized by the
			// table entry at that hint's first page; a hint whose first page is 3 reads as many
			// bytes as entry 3 holds.
			for (int i=0 ; i < mNumberOfHintRecords ; i++)
			{
				mListOfHintCompressedContent[i] = new byte[mListOfCompressedSizeForHintContent[mListOfHintRecords[i][FIRSTPAGE_INDEX]]];
				lStream.read(mListOfHintCompressedContent[i]);
				mListOfHintUncompressedContent[i] = new String[mListOfHintRecords[i][NUMBEROFPAGE_INDEX]];
				
				
				// Each block gets its own decoder instance.
				LZW lLZW = new LZW(false);
				
				ByteArrayOutputStream lUncompStream = new ByteArrayOutputStream();
				
				// On failure only an error line is printed and the loop goes on; the method still
				// returns true, leaving that hint's pages null.
				boolean lResult = lLZW.decode(mListOfHintCompressedContent[i], lUncompStream);
				
				if (lResult)
				{
					byte lUncompressedContent[] = lUncompStream.toByteArray();
					
					
					// pages are separated by a zero byte
					ByteArrayOutputStream lUncompressedPage = new ByteArrayOutputStream();
					int lPageIndex = 0;
					
					// Bytes after the last zero byte are not emitted as a page. For example,
					// decoded bytes 'A','B',0,'C',0 give pages "AB" and "C", and two adjacent
					// zeros give an empty page.
					for (int j=0 ; j < lUncompressedContent.length ; j++)
					{
						if (lUncompressedContent[j] != 0)
						{
							lUncompressedPage.write( lUncompressedContent[j] );
						}
						else
						{
							byte lUncompressedPageByteArray[] = lUncompressedPage.toByteArray();
							
							// When the data holds more pages than declared, the array grows by one
							// and the stored page count is raised to match. lPageIndex reaches the
							// array length one step at a time, so the appended page lands exactly
							// at lPageIndex: with 1 declared page and two zero-terminated runs,
							// the second run grows the array to 2 and sets the count to 2.
							if (lPageIndex >= mListOfHintUncompressedContent[i].length)
							{
								System.err.println("WARNING:HTCFile: impossible to uncompress (unlzw) hint record content number '"+ i +"': PageIndex > NumberOfPage specified ("+ mListOfHintRecords[i][NUMBEROFPAGE_INDEX] +").");
								System.err.println("WARNING:HTCFile: => we are trying to fix decoding process on-the-fly.");
								mListOfHintRecords[i][NUMBEROFPAGE_INDEX]++;
								String lFixedArray[] = new String[mListOfHintUncompressedContent[i].length+1];
								for (int fix=0 ; fix < mListOfHintUncompressedContent[i].length ; fix++)
								{
									lFixedArray[fix] = mListOfHintUncompressedContent[i][fix];
								}
								lFixedArray[lFixedArray.length-1] = Windows.dosExtendedToUnicode( lUncompressedPageByteArray );
								mListOfHintUncompressedContent[i] = lFixedArray;
								
							}
							else
							{
								mListOfHintUncompressedContent[i][lPageIndex] = Windows.dosExtendedToUnicode( lUncompressedPageByteArray );
							}
							lPageIndex++;
							lUncompressedPage = new ByteArrayOutputStream();
						}
					}
				}
				else
				{
					System.err.println("ERROR: impossible to uncompress (unlzw) hint record content number '"+ i +"'.");
				}
			}

		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (lStream != null)
				{
					lStream.close();
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		
		return true;
	}

	/**
	 * Writes pPathName plus ".txt" with CRLF line endings, assuming the decoded fields are
	 * populated; an IOException yields false with no message.
	 */
	public boolean toTXT(String pPathName)
	{
		try
		{
			File outputFile = new File(pPathName +".txt");
			FileWriter out = new FileWriter(outputFile);
			
			
			out.write("Number of location records: "+ mNumberOfLocationRecords +"\r\n");
			out.write("Size of location records: "+ mSizeOfLocationRecord +"\r\n");
			out.write("\r\n");
			for (int i=0 ; i < mListOfLocationRecords.length ; i++)
			{
				out.write("Location record "+ i +":\r\n");
				out.write("  X: "+ mListOfLocationRecords[i][X_INDEX] +"\r\n");
				out.write("  Y: "+ mListOfLocationRecords[i][Y_INDEX] +"\r\n");
				out.write("  level: "+ mListOfLocationRecords[i][LEVEL_INDEX] +"\r\n");
				out.write("  unused: "+ mListOfLocationRecords[i][UNUSED_INDEX] +"\r\n");
				out.write("  hint number: "+ mListOfLocationRecords[i][HINTNUMBER_INDEX] +"\r\n");
			}
			out.write("\r\n");
			
			out.write("Number of hint records: "+ mNumberOfHintRecords +"\r\n");
			out.write("Size of hint records: "+ mSizeOfHintRecord +"\r\n");
			out.write("\r\n");
			for (int i=0 ; i < mNumberOfHintRecords ; i++)
			{
				out.write("Hint record "+ i +":\r\n");
				
				byte lHintName[] = mListOfHintRecords_HintName[i];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(lHintName);
				// The whole 22-byte name is converted with the platform default charset, so its
				// zero padding is written as well.
				out.write("  hint name: "+ baos.toString() +"\r\n");
				
				out.write("  first page index: "+ mListOfHintRecords[i][FIRSTPAGE_INDEX] +"\r\n");
				out.write("  number of pages: "+ mListOfHintRecords[i][NUMBEROFPAGE_INDEX] +"\r\n");
			}
			out.write("\r\n");
			
			out.write("Total number of pages: "+ mTotalNumberOfPage +"\r\n");
			out.write("\r\n");
			for (int i=0 ; i < mNumberOfHintRecords ; i++)
			{
				out.write("Hint record "+ i +" content:\r\n");
				// Shows the size-table entry at the hint's first page, the same value used to read
				// its block.
				out.write("  compressed size of hint content: "+ mListOfCompressedSizeForHintContent[mListOfHintRecords[i][FIRSTPAGE_INDEX]] +"\r\n");
				out.write("  content:\r\n");
				for (int j=0 ; j < mListOfHintUncompressedContent[i].length ; j++)
				{
					// Page numbers restart at 1 for each hint; a null page prints as the text
					// "null" through string concatenation.
					out.write("    page "+ (j+1) +": "+ mListOfHintUncompressedContent[i][j] +"\r\n");
				}
			}
			
			out.close();
		}
		catch (IOException ioe)
		{
			return false;
		}
		return true;
	}

	public boolean toXML(String pPathName)
	{
		try
		{
			File outputFile = new File(pPathName +".xml");
			FileWriter out = new FileWriter(outputFile);
			
			
			// Scans the pages for the marker sequence and stops at the first hit; only then is an
			// XML declaration with that encoding written, otherwise the file has no declaration.
			boolean lIso8859 = false;
			for (int i=0 ; i < mNumberOfHintRecords ; i++)
			{
				for (int j=0 ; j < mListOfHintUncompressedContent[i].length ; j++)
				{
					if (mListOfHintUncompressedContent[i][j] != null && (
							(mListOfHintUncompressedContent[i][j].indexOf("\u00ef\u00bf\u00bd") != -1) ||
							(mListOfHintUncompressedContent[i][j].indexOf("\u00ef\u00bf\u00bd") != -1) ||
							(mListOfHintUncompressedContent[i][j].indexOf("\u00ef\u00bf\u00bd") != -1) ) )
					{
						lIso8859 = true;
						break;
					}
				}
				if (lIso8859)
				{
					break;
				}
			}
			if (lIso8859)
			{
				out.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\r\n");
			}
			
			out.write("<htc resource=\""+ new File(mFullPath).getName() +"\" location_size=\""+ mSizeOfLocationRecord +"\" hint_size=\""+ mSizeOfHintRecord +"\">\r\n");
			
			out.write("  <locations>\r\n");
			// group the location records by level, x and y
			HashMap lHash = new HashMap();
			for (int i=0 ; i < mListOfLocationRecords.length ; i++)
			{
				String lKey = String.valueOf(mListOfLocationRecords[i][LEVEL_INDEX]) +"_"+ String.valueOf(mListOfLocationRecords[i][X_INDEX]) +"_"+  String.valueOf(mListOfLocationRecords[i][Y_INDEX]); 
				java.util.Vector lValueList = ((java.util.Vector)lHash.get(lKey));
				if (lValueList == null)
				{
					lValueList = new java.util.Vector();
				}
				lValueList.add(mListOfLocationRecords[i]);
				lHash.put(lKey, lValueList);
			}
			
			Iterator it = lHash.keySet().iterator();
			// i is reused as the hint and page loop counter further down.
			int i=0;
			while (it.hasNext())
			{
				String lKey = (String)(it.next());
				java.util.Vector lLocationRecords = (java.util.Vector)(lHash.get(lKey));
				
				Iterator it2 = lLocationRecords.iterator();
				int j=0;
				while (it2.hasNext())
				{
					int[] lLocationRecord = (int[])(it2.next());
					// Only the first record of a group supplies the location attributes; two
					// records at level 1, x 3, y 4 with hints 5 and 7 give one location with two
					// hint children.
					if (j == 0)
					{
						out.write("    <location index=\""+ i +"\" x=\""+ lLocationRecord[X_INDEX] +"\" y=\""+ lLocationRecord[Y_INDEX] +"\" level=\""+ lLocationRecord[LEVEL_INDEX] +"\" unused=\""+ lLocationRecord[UNUSED_INDEX] +"\">\r\n");
					}
					out.write("      <hint index=\""+ lLocationRecord[HINTNUMBER_INDEX] +"\"/>\r\n");
					j++;
				}
				out.write("    </location>\r\n");
				i++;
			}
			
			out.write("  </locations>\r\n");
			
			out.write("  <hints>\r\n");
			for (i=0 ; i < mNumberOfHintRecords ; i++)
			{
				byte lHintName[] = mListOfHintRecords_HintName[i];
				for (int j=0 ; j < lHintName.length ; j++)
				{
					// Bytes 1 to 31 become spaces directly in the stored name array; zero bytes
					// are kept so the name can be cut at the first one below.
					if ( (lHintName[j] >= 1) && (lHintName[j] <= 31) )
					{
						System.err.println("WARNING:HTCFile: unallowed (non-printable) XML character '"+ lHintName[j] + "' found in the hint name for hint record content number '"+ i +"'.");
						System.err.println("WARNING:HTCFile: => it will be translated into a space into the XML output file.");
						lHintName[j] = ((byte)32);
					}
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(lHintName);
				String lName = baos.toString();
				// Cuts the name at the first NUL, dropping the zero padding.
				if (lName.indexOf(0) != -1)
				{
					lName = lName.substring(0, lName.indexOf(0));
				}
				
				out.write("    <hint index=\""+ i +"\" name=\""+ lName +"\" first_page=\""+ mListOfHintRecords[i][FIRSTPAGE_INDEX] +"\" number_of_pages=\""+ mListOfHintRecords[i][NUMBEROFPAGE_INDEX] +"\" compressed_content_size=\""+ mListOfCompressedSizeForHintContent[mListOfHintRecords[i][FIRSTPAGE_INDEX]] +"\" />\r\n");
				
				baos.close();
			}
			out.write("  </hints>\r\n");
			
			out.write("  <pages>\r\n");
			// Page indices run on across all hints starting at 0, unlike the per-hint numbering in
			// toTXT; null pages are written as empty elements.
			int lPage=0;
			for (i=0 ; i < mNumberOfHintRecords ; i++)
			{
				for (int j=0 ; j < mListOfHintUncompressedContent[i].length ; j++)
				{
					String lContentString = mListOfHintUncompressedContent[i][j];
					if (lContentString == null)
					{
						lContentString = "";
					}
					
					// Content that XMLUtils flags is passed through its converter before it is
					// written, and a warning names the hint.
					if ( XMLUtils.hasInvalidXMLCharacters(lContentString) )
					{
						System.err.println("WARNING:HTCFile: invalid (non-printable) XML character(s) inside the pages, for the hint record content number '"+ i +"'.");
						lContentString = XMLUtils.convertInvalidXMLCharacters(lContentString);
					}
					
					out.write("  <page index=\""+ lPage +"\">"+ lContentString +"</page>\r\n");
					lPage++;
				}
			}
			out.write("  </pages>\r\n");
			
			out.write("</htc>\r\n");
			
			out.close();
		}
		catch (IOException ioe)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public boolean exportFromMemory(HashMap pIdAndPoolMapping, HashMap pResourcesPool)
	{
		// The directory is created before the superclass export runs and before file names are
		// built from it.
		createOutputDirectory();
		
		super.exportFromMemory(pIdAndPoolMapping, pResourcesPool);
		
		System.out.println("INFO: output directory = '"+ mOutputDirectory +"'");
		
		String pOutputPath = mOutputDirectory.getAbsolutePath();
		
		// The base name is the output directory plus the source file's name, so a source "x.htc"
		// yields "x.htc.txt" and "x.htc.xml".
		String lName = pOutputPath + File.separator;
		
		File lFile = new File(mFullPath);
		
		lName += lFile.getName();
		
		// Both writers' results are ignored; this method returns true whether or not the files
		// were written.
		toTXT(lName);
		toXML(lName);
		
		return true;
	}
}
