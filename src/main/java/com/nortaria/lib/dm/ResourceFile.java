/*
 * Describes one input resource: works out its format, locates and loads the map file that
 * describes its items, reads the format-specific header into those items and hands extraction and
 * export to the MapFile. getFormat and getMapFileName cache their findings in mFormat and
 * mMapFile, and getFormat calls getMapFileName, so format detection can leave a provisional
 * MapFile behind. readMapFile replaces it with the fully read map files; readHeaderFromFile then
 * needs mFormat set and returns a stream positioned after the header, which readItemFromFile
 * passes to the map before export writes the results.
 */
package com.nortaria.lib.dm;

import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.common.system.Windows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ResourceFile {
	/**
	 * Format names returned by getFormat; a FORMAT value from a map file is returned as written,
	 * so it may differ from these.
	 */
	public final static String FORMAT_MAP_DMCSB1 = "DMCSB1";
	public final static String FORMAT_MAP_DMCSB2 = "DMCSB2";
	public final static String FORMAT_MAP_DMII = "DMII";
	public final static String FORMAT_MAP_EXE = "EXE";
	public final static String FORMAT_MAP_ITEM = "SINGLEITEM";
	public final static String FORMAT_HTC = "HTC";
	public final static String FORMAT_ROM = "ROM";
	public final static String FORMAT_ROM_GRAPHICS = "ROM_GRAPHICS";
	
	protected String mFullPath = "";
	protected String mFormat = null;
	/**
	 * Set only by createOutputDirectory, and read by HTCFile.extract.
	 */
	public File mOutputDirectory = null;
	
	protected MapFile mMapFile = null;
	
	/**
	 * Optional map path from the user; an empty string is kept as null so the map lookup skips it.
	 */
	protected String mUserMap = null;
	
public ResourceFile(String pFullPath, String pUserMap)
{
	mFullPath = pFullPath;
	if ((pUserMap != null) && (pUserMap.length() > 0))
	{
		mUserMap = pUserMap;
	}
}

/**
 * Detection order is the cached value, the map file's FORMAT key, a six-byte file signature, then
 * the file name; an empty string means no match or an error, is not cached, and makes the next
 * call retry.
 */
public String getFormat()
{
	if (mFormat != null) {
		return mFormat;
	}
	
	// We try to find map file.
	String lMapFileName = getMapFileName();
	// FORMAT is searched only in the first non-empty line not starting with #, split into
	// comma-separated elements and &-separated KEY=VALUE pairs; "NAME=a&FORMAT=DMII" yields DMII,
	// while a pair with more than one = is ignored.
	if (lMapFileName != null)
	{
		FileReader lReader = null;
		try {
			lReader = new FileReader(lMapFileName);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return "";
		}
		
		BufferedReader lInput = new BufferedReader(lReader);
		String lLine = null;
		
		try {
			while ((lLine = lInput.readLine()) != null) {
				if (lLine.length() <= 0) continue;
				if (lLine.startsWith("#")) continue;
				String[] lElements = lLine.split(",", -1);
				for (int j = 0; j < lElements.length; j++) {
					String[] lProperties = lElements[j].split("&", -1);
					for (int i = 0; i < lProperties.length; i++) {
						String[] lKV = lProperties[i].split("=");
						if (lKV.length == 2) {
							String lKey = lKV[0];
							String lValue = lKV[1];
							
							if (lKey.equalsIgnoreCase("FORMAT"))
							{
								mFormat = lValue;
								return mFormat;
							}
						}
					}
				}
				break; // Read only the row containing attributes.
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return "";
		}
	}
	
	// Else, we try to extract the format by analyzing of the file itself.
	File lFile = new File(mFullPath);
	FileInputStream lStream = null;
	try {
		lStream = new FileInputStream(lFile);
		byte lB1 = Bytes.readByte(lStream);
		byte lB2 = Bytes.readByte(lStream);
		byte lB3 = Bytes.readByte(lStream);
		byte lB4 = Bytes.readByte(lStream);
		byte lB5 = Bytes.readByte(lStream);
		byte lB6 = Bytes.readByte(lStream);
		
		// This exact six-byte signature marks the hint container that HTCFile decodes after
		// skipping these same bytes.
		if (((lB1&0xFF) == 0) && ((lB2&0xFF) == 2) && ((lB3&0xFF) == 0) && ((lB4&0xFF) == 13) && ((lB5&0xFF) == 0) && ((lB6&0xFF) == 3)) {
			mFormat = FORMAT_HTC;
			return mFormat;
		}
		
		// The first two bytes are combined under both modes 1 and 2, and a match in either mode is
		// accepted.
		int lSignatureBIG = Bytes.bytesToInt(lB1, lB2, 1);
		int lSignatureLITTLE = Bytes.bytesToInt(lB1, lB2, 2);
		if ((lSignatureBIG == 0x0180) || (lSignatureLITTLE == 0x0180)) {
			mFormat = FORMAT_MAP_DMCSB2;
			return mFormat;
		}
		if ((lSignatureBIG == 0x0580) || (lSignatureLITTLE == 0x0580)) {
			mFormat = FORMAT_MAP_DMII;
			return mFormat;
		}
	} catch(Exception e) {
		e.printStackTrace();
		return "";
	}
	
	// Else, we try to use the file name.
	if (mFullPath != null) {
		// Name checks are case-insensitive prefix tests, except ROM which needs an .SMC suffix;
		// graphics.dat, for instance, gives DMCSB1.
		File nFile = new File(mFullPath);
		String tName = nFile.getName();
		
		if ((tName.toUpperCase().startsWith("GRAPHICS.")) || (tName.toUpperCase().startsWith("ANIMATE.DAT")) || (tName.toUpperCase().startsWith("HCSB.DAT")) || (tName.toUpperCase().startsWith("NAKED.AMG"))) {
			mFormat = FORMAT_MAP_DMCSB1;
			return mFormat;
		}
		if ((tName.toUpperCase().startsWith("CEDTLS.DAT")) || (tName.toUpperCase().startsWith("DRAGON.AMG")) ||
			(tName.toUpperCase().startsWith("ENTER.SNG")) || (tName.toUpperCase().startsWith("EXPLOS1.AMG")) ||
			(tName.toUpperCase().startsWith("MAGEXPLO.AMG")) || (tName.toUpperCase().startsWith("TELE2.AMG"))) {
			mFormat = FORMAT_MAP_ITEM;
			return mFormat;
		}
		if ((tName.toUpperCase().startsWith("SWOOSH")) || (tName.toUpperCase().startsWith("APPA")) ||
			(tName.toUpperCase().startsWith("APPB")) || (tName.toUpperCase().startsWith("CNFG")) || (tName.toUpperCase().startsWith("SWSH"))) {
			mFormat = FORMAT_MAP_EXE;
			return mFormat;
		}
		if (tName.toUpperCase().endsWith(".SMC")) {
			mFormat = FORMAT_ROM;
			return mFormat;
		}
	}
	
	return "";
}

/**
 * Creates out_<input name> next to the input with &, comma and space replaced by _, so "My
 * Map,1.dat" gives out_My_Map_1.dat; if that cannot be made it falls back to a plain out folder,
 * and returns null when neither exists or the path is empty.
 */
public File createOutputDirectory()
{
	if ((mFullPath != null) && (mFullPath.length() > 0))
	{
		// The first successfully created directory is cached and reused on later calls.
		if (mOutputDirectory != null) {
			return mOutputDirectory;
		}
		File lFile = new File(mFullPath);
		String lProtectedInputFileName = lFile.getName().replace('&', '_');
		lProtectedInputFileName = lProtectedInputFileName.replace(',', '_');
		lProtectedInputFileName = lProtectedInputFileName.replace(' ', '_');
		lFile = lFile.getAbsoluteFile();
		File lOutput = new File(lFile.getParent() + File.separator + "out_" + lProtectedInputFileName);
		if (!lOutput.exists()) {
			lOutput.mkdir();
		}
		if (!lOutput.exists()) {
			lOutput = new File(lFile.getParent() + File.separator + "out");
			if (!lOutput.exists()) {
				lOutput.mkdir();
			}
		}
		if (lOutput.exists()) {
			mOutputDirectory = lOutput;
			return lOutput;
		} else {
			return null;
		}
	}
	else
	{
		return null;
	}
}

// If no map file is found, it returns null.
public String getMapFileName()
{
	// Candidates in order are the user map, the input path plus .map, plus .MAP, then the internal
	// database; the first existing file wins and is wrapped in a MapFile, so later calls answer
	// from mMapFile.
	if ((mFullPath != null) && (mFullPath.length() > 0))
	{
		if (mMapFile != null) {
			return mMapFile.getFileName();
		}
		
		String lMapFileName = "";
		File lMap = null;
		
		// 1. Try to use map file provided by the user.
		if (mUserMap != null) {
			lMapFileName = mUserMap;
			lMap = new File(lMapFileName);
			if (lMap.exists()) {
				lMap = null;
				mMapFile = new MapFile("", lMapFileName);
				return lMapFileName;
			}
		}
		
		// 2. Try to add '.map' extension at the end.
		lMapFileName = mFullPath + ".map";
		lMap = new File(lMapFileName);
		if (lMap.exists()) {
			lMap = null;
			mMapFile = new MapFile("", lMapFileName);
			return lMapFileName;
		}
		
		// 3. Try to add '.MAP' extension at the end.
		lMapFileName = mFullPath + ".MAP";
		lMap = new File(lMapFileName);
		if (lMap.exists()) {
			lMap = null;
			mMapFile = new MapFile("", lMapFileName);
			return lMapFileName;
		}
		
		// 4. Try to find map file from internal database.
		lMapFileName = InternalDB.getMapFilePathFromResource(mFullPath);
		if (lMapFileName != null) {
			System.out.println("map file extracted from internal database.");
			lMap = new File(lMapFileName);
			if (lMap.exists()) {
				lMap = null;
				mMapFile = new MapFile("", lMapFileName);
				return lMapFileName;
			}
		}
		lMap = null;
		
		return null;
	}
	else
	{
		return null;
	}
}

public MapFile getMapFile() {
	return mMapFile;
}

/**
 * Loads every map file listed from the located map; the first becomes mMapFile and the rest are
 * attached to it as sub-map files, each given the secondary palette flag and a back link to this
 * resource.
 */
public void readMapFile(boolean pBuildSecondaryPalette, boolean pBuildVirtualId)
{
	// DISCARD HTC files.
	if (getFormat().equals("HTC")) return;
	
	String lMapFileName = getMapFileName();
	
	File lMap = null;
	if ((lMapFileName != null) && (lMapFileName.length() > 0)) {
		lMap = new File(lMapFileName);
	}
	if (lMap == null) {
		System.err.println("ERROR: impossible to find map file.");
		System.err.println("ERROR: please, provide a map file in the same location than the input file");
		System.err.println("ERROR: and use the name '<input_file_name>.map'");
		// Ends the whole process with status 1 when no map file is found, so the code below always
		// has a non-null map path.
		System.exit(1);
	}
	
	// We read first map file.
	// The others have just to be linked into the first one.
	Vector lMapFiles = MapFile.readMapFiles(lMap.getAbsolutePath(), pBuildVirtualId);
	Iterator it = lMapFiles.iterator();
	int lIndex = 0;
	MapFile lMasterMapFile = null;
	while(it.hasNext()) {
		MapFile lMapFile = (MapFile)it.next();
		lMapFile.buildSecondaryPalette(pBuildSecondaryPalette);
		lMapFile.setResourceFile(this);
		
		if (lIndex == 0) {
			mMapFile = lMapFile;
		} else {
			mMapFile.addSubMapFiles(lMapFile);
		}
		
		lIndex++;
	}
}

public int getEndianMode()
{
	// Without a map file the mode defaults to 1, the same mode HTCFile uses for all its reads.
	if (mMapFile != null) {
		return mMapFile.getEndianMode();
	} else {
		return 1;
	}
}

/**
 * Requires mFormat to be set, otherwise the failed comparison is caught and null is returned; for
 * formats other than DMCSB1, DMCSB2 and DMII nothing is read and the stream is returned at offset
 * 0.
 */
public InputStream readHeaderFromFile()
{
	InputStream lStream = null;
	try
	{
		lStream = new PushbackInputStream(new FileInputStream(mFullPath), 6);
		
		if ((mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMCSB1)) || (mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMCSB2)) || (mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMII)))
		{
			// Skip the signature word.
			if ((mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMCSB2)) || (mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMII))) {
				Windows.readWordAsByte(lStream, getEndianMode());
			}
			// Read the number of items.
			int lItems = Windows.readWord(lStream, getEndianMode());
			System.out.println("Detected item numbers = " + lItems);
			
			// DMCSB1 and DMCSB2 store two word tables of lItems entries, compressed sizes then
			// uncompressed sizes; with 3 items the header is a count word plus six words.
			if ((mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMCSB1)) || (mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMCSB2))) {
				if (mMapFile != null) {
					for (int i = 0; i < lItems; i++) {
						String lCmpSize = String.valueOf(Windows.readWord(lStream, getEndianMode()));
						// Entries beyond the map's item count are still read, keeping the stream
						// aligned for the next table, but are discarded.
						if (i < mMapFile.mItems.size()) {
							MapItem lItem = (MapItem)mMapFile.mItems.get(i);
							if (lItem.mProperties == null) {
								lItem.mProperties = new HashMap();
							}
							lItem.mProperties.put("COMPRESSEDSIZE", lCmpSize);
						}
					}
					
					for (int i = 0; i < lItems; i++) {
						String lUncmpSize = String.valueOf(Windows.readWord(lStream, getEndianMode()));
						if (i < mMapFile.mItems.size()) {
							MapItem lItem = (MapItem)mMapFile.mItems.get(i);
							if (lItem.mProperties == null) {
								lItem.mProperties = new HashMap();
							}
							lItem.mProperties.put("SIZE", lUncmpSize);
						}
					}
				} else {
					System.err.println("ERROR:ResourceFile:readHeaderFromFile: impossible to load header because MapFile is not available.");
					return null;
				}
			}
			
			if ((mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMII))) {
				for (int i = 0; i < lItems; i++) {
					String lSize = "";
					// In DMII only the first item's size is a double word and the rest are words;
					// each value is stored as both COMPRESSEDSIZE and SIZE.
					if (i == 0) {
						lSize = String.valueOf(Windows.readDWord(lStream, getEndianMode()));
					} else {
						lSize = String.valueOf(Windows.readWord(lStream, getEndianMode()));
					}
					
					if (mMapFile != null) {
						if (i < mMapFile.mItems.size()) {
							MapItem lItem = (MapItem)mMapFile.mItems.get(i);
							if (lItem.mProperties == null) {
								lItem.mProperties = new HashMap();
							}
							lItem.mProperties.put("COMPRESSEDSIZE", lSize);
							lItem.mProperties.put("SIZE", lSize);
						}
					} else {
						System.err.println("ERROR:ResourceFile:readHeaderFromFile: impossible to load header becuase MapFile is not available.");
						return null;
					}
				}
			}
			
			// DMCSB2 adds two attribute words per item after the size tables, passed raw to
			// MapItem.setAttributes.
			if ((mFormat.equalsIgnoreCase(ResourceFile.FORMAT_MAP_DMCSB2))) {
				if (mMapFile != null) {
					for (int i = 0; i < lItems; i++) {
						byte[] lWord1 = Windows.readWordAsByte(lStream, getEndianMode());
						byte[] lWord2 = Windows.readWordAsByte(lStream, getEndianMode());
						if (i < mMapFile.mItems.size()) {
							MapItem lItem = (MapItem)mMapFile.mItems.get(i);
							lItem.setAttributes(lWord1, lWord2);
						}
					}
				} else {
					System.err.println("ERROR:ResourceFile:readHeaderFromFile: impossible to load header becuase MapFile is not available.");
					return null;
				}
			}
		}
		return lStream;
	} catch(Exception e) {
		e.printStackTrace();
		return null;
	}
}

public void readItemFromFile(InputStream pStream)
{
	// Read each segment according to the map.
	Vector lInformations = new Vector();
	HashMap lProperties = new HashMap();
	
	// Does nothing when no map is loaded; item extraction is done entirely by the MapFile.
	if (mMapFile == null) return;
	mMapFile.extractItemsFromResource(pStream);
}

/**
 * Needs a loaded map, as mMapFile is dereferenced without a check.
 */
public void export(File pOutputDirectory)
{
	mMapFile.export(pOutputDirectory);
}

}
