/*
 * Parses a hint-container resource into location records, named hint records and per-hint text
 * pages, then dumps everything as a CRLF text report. decode fills the public fields in file order
 * and must run before toTXT, which reads them without null checks. extract chains the two, and
 * export picks the report path from the shared ResourceFile. The private *_INDEX fields name the
 * columns of the two int record tables, and each hint's content is one LZW block whose
 * decompressed bytes are split into zero-terminated pages, each converted through
 * Windows.dosExtendedToUnicode.
 */
package com.nortaria.lib.dm;

import com.nortaria.lib.common.io.compression.LZW;
import com.nortaria.lib.common.system.Windows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class HTCFile {
	public ResourceFile mResourceFile = null;
	
	public int mNumberOfLocationRecords = 0;
	public int mSizeOfLocationRecord = 0;
	public int[][] mListOfLocationRecords = null; // LocationRecord = [0: X, 1: Y, 2: level, 3: unused, 4: hintnumber].
	public int mNumberOfHintRecords = 0;
	public int mSizeOfHintRecord = 0;
	public int[][] mListOfHintRecords = null; // HintRecord = [0: firstpageindex, 1: numberofpage].
	public byte[][] mListOfHintRecords_HintName = null; // HintRecord = [0: hintname].
	public int mTotalNumberOfPage = 0;
	public int[] mListOfCompressedSizeForHintContent = null;
	public byte[][] mListOfHintCompressedContent = null;
	public String[][] mListOfHintUncompressedContent = null;
	
	private int X_INDEX = 0;
	private int Y_INDEX = 1;
	private int LEVEL_INDEX = 2;
	private int UNUSED_INDEX = 3;
	private int HINTNUMBER_INDEX = 4;
	
	private int FIRSTPAGE_INDEX = 0;
	private int NUMBEROFPAGE_INDEX = 1;
	
	private int COMPRESSEDCONTENT_INDEX = 0;
	private int UNCOMPRESSEDCONTENT_INDEX = 1;
	
public HTCFile(ResourceFile pResource)
{
	mResourceFile = pResource;
}

/**
 * Needs mResourceFile.mOutputDirectory to be set already, for example by createOutputDirectory,
 * because its path is read directly.
 */
public void extract()
{
	decode();
	export(mResourceFile.mOutputDirectory.getAbsolutePath());
}

/**
 * Reads the header and all tables in one sequential pass, every word through Windows.readWord in
 * mode 1, so where each table starts depends on the exact counts read before it.
 */
public void decode()
{
	FileInputStream lStream = null;
	try
	{
		lStream = new FileInputStream(mResourceFile.mFullPath);
		// Skips the six signature bytes that ResourceFile.getFormat matches to recognise this
		// format.
		lStream.skip(6);
		
		mNumberOfLocationRecords = Windows.readWord(lStream, 1);
		mSizeOfLocationRecord = Windows.readWord(lStream, 1);
		mListOfLocationRecords = new int[mNumberOfLocationRecords][5];
		for (int i = 0; i < mNumberOfLocationRecords; i++)
		{
			// Each location record is four single bytes followed by one word, stored in the
			// columns named by the *_INDEX fields.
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
		for (int i = 0; i < mNumberOfHintRecords; i++)
		{
			// Hint names are a fixed 22 bytes, kept raw and only turned into text by toTXT.
			byte[] lListOfHintRecords_HintName = new byte[22];
			lStream.read(lListOfHintRecords_HintName);
			mListOfHintRecords_HintName[i] = lListOfHintRecords_HintName;
			mListOfHintRecords[i][FIRSTPAGE_INDEX] = Windows.readWord(lStream, 1);
			mListOfHintRecords[i][NUMBEROFPAGE_INDEX] = Windows.readWord(lStream, 1);
		}
		
		mTotalNumberOfPage = Windows.readWord(lStream, 1);
		// One compressed size per page, indexed by global page number.
		mListOfCompressedSizeForHintContent = new int[mTotalNumberOfPage];
		for (int i = 0; i < mTotalNumberOfPage; i++)
		{
			mListOfCompressedSizeForHintContent[i] = Windows.readWord(lStream, 1);
		}
		
		mListOfHintCompressedContent = new byte[mNumberOfHintRecords][];
		mListOfHintUncompressedContent = new String[mNumberOfHintRecords][];
		for (int i = 0; i < mNumberOfHintRecords; i++)
		{
			// A hint's whole compressed block is sized by the table entry of its first page, so
			// for a hint whose first page is 5 the read length is
			// mListOfCompressedSizeForHintContent[5], and the stream then sits at the next hint's
			// block.
			mListOfHintCompressedContent[i] = new byte[mListOfCompressedSizeForHintContent[mListOfHintRecords[i][FIRSTPAGE_INDEX]]];
			lStream.read(mListOfHintCompressedContent[i]);
			if (i == 12)
			{
				int lTemp = 0;
			}
			mListOfHintUncompressedContent[i] = new String[mListOfHintRecords[i][NUMBEROFPAGE_INDEX]];
			ByteArrayOutputStream lUncompStream = new ByteArrayOutputStream();
			boolean lResult = (new LZW(false)).decode(mListOfHintCompressedContent[i], lUncompStream);
			if (lResult)
			{
				byte[] lUncompressedContent = lUncompStream.toByteArray();
				ByteArrayOutputStream lUncompressedPage = new ByteArrayOutputStream();
				int lPageIndex = 0;
				// Each zero byte closes one page: decompressed bytes 'A','B',0,'C',0 give the
				// pages "AB" and "C", and bytes after the last zero are not stored.
				for (int j = 0; j < lUncompressedContent.length; j++)
				{
					if (lUncompressedContent[j] != 0)
					{
						lUncompressedPage.write(lUncompressedContent[j]);
					}
					else
					{
						// When a hint has more zero-terminated pages than declared, the page array
						// grows by one and the stored page count is raised, so toTXT later lists
						// the extra page as well.
						if (lPageIndex >= mListOfHintUncompressedContent[i].length)
						{
							System.err.println("WARNING:HTCFile: impossible to uncompress (unlzw) hint record content number '" +
											   i + "': PageIndex > NumberOfPage specified (" + mListOfHintRecords[i][NUMBEROFPAGE_INDEX] + ").");
							System.err.println("WARNING:HTCFile: => we are trying to fix decoding process on-the-fly.");
							
							// Fix decoding process.
							mListOfHintRecords[i][NUMBEROFPAGE_INDEX]++;
							String[] lFixedArray = new String[mListOfHintUncompressedContent[i].length + 1];
							for (int fix = 0; fix < mListOfHintUncompressedContent[i].length; fix++)
							{
								lFixedArray[fix] = mListOfHintUncompressedContent[i][fix];
							}
							lFixedArray[lFixedArray.length - 1] = Windows.dosExtendedToUnicode(lUncompressedPage.toByteArray());
							mListOfHintUncompressedContent[i] = lFixedArray;
						}
						else
						{
							mListOfHintUncompressedContent[i][lPageIndex] = Windows.dosExtendedToUnicode(lUncompressedPage.toByteArray());
						}
						lPageIndex++;
						lUncompressedPage = new ByteArrayOutputStream();
					}
				}
			}
			else
			{
				// The page array for this hint keeps its declared length with null entries, which
				// toTXT prints as null.
				System.err.println("ERROR: impossible to uncompress (unlzw) hint record content number '" + i + "'.");
				continue;
			}
		}
	}
	catch(IOException ioe)
	{
		// Fields read before the failure stay filled and later ones keep their defaults.
		ioe.printStackTrace();
		return;
	}
	finally
	{
		if (lStream != null)
		{
			try
			{
				lStream.close();
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}
}

/**
 * Writes the report to pPathName plus ".txt" and returns false only on IOException; decode must
 * have filled the tables first, since they are dereferenced unchecked.
 */
public boolean toTXT(String pPathName)
{
	try
	{
		File outputFile = new File(pPathName + ".txt");
		FileWriter out = new FileWriter(outputFile);
		
		out.write("Number of location records: " + mNumberOfLocationRecords + "\r\n");
		out.write("Size of location records: " + mSizeOfLocationRecord + "\r\n");
		out.write("\r\n");
		
		for (int i = 0; i < mListOfLocationRecords.length; i++)
		{
			out.write("Location record " + i + ":\r\n");
			out.write("  X: " + mListOfLocationRecords[i][X_INDEX] + "\r\n");
			out.write("  Y: " + mListOfLocationRecords[i][Y_INDEX] + "\r\n");
			out.write("  level: " + mListOfLocationRecords[i][LEVEL_INDEX] + "\r\n");
			out.write("  unused: " + mListOfLocationRecords[i][UNUSED_INDEX] + "\r\n");
			out.write("  hint number: " + mListOfLocationRecords[i][HINTNUMBER_INDEX] + "\r\n");
		}
		
		out.write("\r\n");
		out.write("Number of hint records: " + mNumberOfHintRecords + "\r\n");
		out.write("Size of hint records: " + mSizeOfHintRecord + "\r\n");
		out.write("\r\n");
		
		for (int i = 0; i < mNumberOfHintRecords; i++)
		{
			out.write("Hint record " + i + ":\r\n");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The raw 22 name bytes become text through the platform default charset, padding
			// bytes included.
			baos.write(mListOfHintRecords_HintName[i]);
			out.write("  hint name: " + baos.toString() + "\r\n");
			out.write("  first page index: " + mListOfHintRecords[i][FIRSTPAGE_INDEX] + "\r\n");
			out.write("  number of pages: " + mListOfHintRecords[i][NUMBEROFPAGE_INDEX] + "\r\n");
		}
		
		out.write("\r\n");
		out.write("Total number of pages: " + mTotalNumberOfPage + "\r\n");
		out.write("\r\n");
		
		for (int i = 0; i < mNumberOfHintRecords; i++)
		{	
			out.write("Hint record " + i + " content:\r\n");
			// Reports the size decode used to read the block, the entry at the hint's first page.
			out.write("  compressed size of hint content: " + mListOfCompressedSizeForHintContent[mListOfHintRecords[i][FIRSTPAGE_INDEX]] + "\r\n");
			out.write("  content:\r\n");
				
			for (int j = 0; j < mListOfHintUncompressedContent[i].length; j++)
			{	
				out.write("    page " + (j+1) + ": " + mListOfHintUncompressedContent[i][j] + "\r\n");
			}
		}
		
		out.close();
		
		return true;
	}
	catch(IOException ioe)
	{
		return false;
	}
}

/**
 * For an output path /x/out_A.HTC and input file A.HTC the report is written to
 * /x/out_A.HTC/A.HTC.txt.
 */
public void export(String pOutputPath)
{
	String lName = pOutputPath + File.separator;
	File lFile = new File(mResourceFile.mFullPath);
	lName += lFile.getName();
	
	toTXT(lName);
}
}
