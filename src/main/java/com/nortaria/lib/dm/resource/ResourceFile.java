package com.nortaria.lib.dm.resource;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CsbWinEncryptedDungeonInputStream;
import com.nortaria.lib.common.security.ChecksumMD5;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.dm.InternalDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents a file holding a collection of resources.
 * Subclasses decode the resources from the native file and export them.
 */
public class ResourceFile {

	public static final String FORMAT_MAP_DMCSB1  = "DMCSB1";
	public static final String FORMAT_MAP_DMCSB2  = "DMCSB2";
	public static final String FORMAT_MAP_DMII    = "DMII";
	public static final String FORMAT_MAP_EXE     = "EXE";
	public static final String FORMAT_MAP_ITEM    = "SINGLEITEM";
	public static final String FORMAT_MAP_CMP     = "CMP";
	public static final String FORMAT_HTC         = "HTC";
	public static final String FORMAT_ROM         = "ROM";
	public static final String FORMAT_ROM_GRAPHICS= "ROM_GRAPHICS";
	public static final String FORMAT_MAP_FTL     = "FTL";
	public static final String FORMAT_DUNGEON     = "DUNGEON";
	public static final String FORMAT_DUNGEON_CSBWIN   = "DUNGEON_CSBWIN";
	public static final String FORMAT_UNKNOWN     = "UNKNOWN";
	public static final String FORMAT_CSBGRAPHICS = "CSBGRAPHICS";
	public static final String FORMAT_SAVEGAME    = "SAVEGAME";
	public static final String FORMAT_ANIMATION   = "ANIMATION";

	public String mFullPath = ""; // Complete path to the DAT

	protected String mFormat = null;

	public File mOutputDirectory = null; // Where to export

	protected String mUserMap = null;    // Path to the user specified .map
	protected boolean mCleanOutputDirectory = false;

	public String mMD5 = null;

	public Vector mExternalResourcePaths = null;
	public Vector mExternalResourceMaps  = null;
	public Vector mExternalResourceIds   = null;
	
	public ResourceFile(String pFullPath){
		this(pFullPath, null);
	}
    public ResourceFile(String pFullPath, File pOutputDirectory){
    	mFullPath = pFullPath;
    	if (pOutputDirectory != null){
    		mOutputDirectory = pOutputDirectory;
    	}
    }
    
    // Always returns the original input path
    public String toString(){
    	return mFullPath;
    }
    
    /**
     * Decodes the resources from the native file encoding (like DUNGEON.DAT)
     * into memory, then exports them with exportFromMemory.
     * 
     * @param pIdAndPoolMapping
     * @param pResourcesPool
     * @return boolean Indicating success or failure
     */
    public boolean extractFromNative(HashMap pIdAndPoolMapping,
    		                         HashMap pResourcesPool){
    	boolean lResult = true;
    	// Export runs only when decoding succeeded; the result is true only if both steps succeed.
    	lResult &= decodeFromNative(pIdAndPoolMapping, pResourcesPool);
    	lResult = lResult && exportFromMemory(pIdAndPoolMapping, pResourcesPool);
    	return lResult;
    }

    /**
     * @param pIdAndPoolMapping
     * @param pResourcesPool
     * @return boolean Indicating success or failure
     */
    public boolean decodeFromNative(HashMap pIdAndPoolMapping, 
    		                        HashMap pResourcesPool){
        // The base class decodes nothing and reports failure; a subclass has to override this for
        // extractFromNative to succeed.
        return false;
    }

    /**
     * Export to disk the resources that were extracted from the native file
     * into memory using the decodeFromNative method. This creates the
     * output directory itself.
     * 
	 * @param pIdAndPoolMapping
	 * @param pResourcesPool
     * @return boolean Indicating success or failure
     */
    public boolean exportFromMemory(HashMap pIdAndPoolMapping,
		                            HashMap pResourcesPool){
    	// Cleaning deletes only the direct children; File.delete fails on a directory that is not
    	// empty, so such subdirectories stay in place.
    	if (mCleanOutputDirectory &&
		    mOutputDirectory != null &&
		    mOutputDirectory.exists()){
			System.out.println("INFO: Cleaning target directory...");
    		// listFiles returns null when the path is not a directory or cannot be read, and the
    		// loop below would then throw.
    		File[] lFiles = mOutputDirectory.listFiles();
    		for (int i=0; i<lFiles.length; i++){
    			if (!lFiles[i].getName().equals("..") && !lFiles[i].getName().equals(".")){
    				lFiles[i].delete();
    			}
    		}
		}

    	// The directory is created after cleaning, so a clean followed by export always finds it
    	// in place; a null output directory makes the export fail.
    	if (mOutputDirectory != null && !mOutputDirectory.exists()){
			mOutputDirectory.mkdirs();
		}
    	
    	if (mOutputDirectory == null){
    		return false;
    	}
    	
    	return true;
    }

    
    /* Accessors and modifiers ************************************************/
    
    public String getFullPath(){
    	return mFullPath;
    }

    public String getOutputDirectory(){
    	return (mOutputDirectory!=null) ? mOutputDirectory.getPath(): null;
    }
    
    /**
     * A null argument leaves the current directory unchanged, so this setter cannot clear it.
     */
    public void setOutputDirectory(String pOutputDir){
    	if (pOutputDir != null){
    		mOutputDirectory = new File(pOutputDir);
    	}
    }
    
    public void setCleanOutputDirectory(boolean pCleanOutputDirectory){
    	mCleanOutputDirectory = pCleanOutputDirectory;
    }
    
    public boolean getCleanOutputDirectory(){
    	return mCleanOutputDirectory;
    }
    
    public static HashMap mFormatCache = new HashMap();
    
    /**
     * This function implements the method used to discover what kind of 
     * resource file the object is constructed from. An engine who knows how
     * to extract the resource will call this function to know what to do.
     * 
     * @return The file type
     */
    public static String getFormat(String pFullPath, String pUserMap, String pMD5){

    	InputStream lMapFileStream = getMapFileStream(pFullPath, pUserMap, null, pMD5);

		if (lMapFileStream != null){
			InputStreamReader lReader = null;
			lReader = new InputStreamReader(lMapFileStream);
			BufferedReader lInput = new BufferedReader(lReader);
			String lKey;
			String lValue;
			String lLine = null;
	
			try{
				while ((lLine = lInput.readLine()) != null){
					if (lLine.length() > 0 &&
							!lLine.startsWith("#")){
						// Only the first meaningful line is searched for a FORMAT=value pair
						String[] lElements = lLine.split(",", -1);
						for (int j=0; j<lElements.length; j++){
							String[] lProperties = lElements[j].split("&", -1);
							for (int i=0; i<lProperties.length; i++){
								// With no limit, trailing empty strings are dropped, so "FORMAT="
								// yields one element and is skipped; "a=b=c" yields three and is
								// skipped as well.
								String[] lKV = lProperties[i].split("=");
								if (lKV.length == 2){
									lKey = lKV[0];
									lValue = lKV[1];
									
									if (lKey.equalsIgnoreCase("FORMAT")){
										return lValue;
									}
								}
							}
						}
						// Only the first line that is neither empty nor a "#" comment is searched;
						// if it holds no FORMAT key, the loop stops and detection goes on with the
						// file contents.
						break;
					}
				}
			}
			catch (IOException ioe){
				ioe.printStackTrace();
				return FORMAT_UNKNOWN;
			}
		}
		
    	// The map is read at each call, as the user may give another one; only what the file's own
    	// content or name gives is cached per path.
    	String lFormatCache = (String)mFormatCache.get(pFullPath);
    	if (lFormatCache != null){
    		return lFormatCache;
    	}
    	
		// .map file based format not found or could not be loaded. Try with real content //
		
		// Try to find out based on some hardcoded file signatures of other formats //
		ArchiveInputStream lStream = null;
		try {
			lStream = ArchiveInputStream.getArchiveInputStream(pFullPath);
			if (lStream == null) {
				return FORMAT_UNKNOWN;
			}
			
			// Get the first few bytes
			byte b1 = Bytes.readByte(lStream);
			byte b2 = Bytes.readByte(lStream);
	
			byte b3 = Bytes.readByte(lStream);
			byte b4 = Bytes.readByte(lStream);
	
			byte b5 = Bytes.readByte(lStream);
			byte b6 = Bytes.readByte(lStream);
	
			lStream.close();
			
			// Bytes are masked with 0xFF before comparing, because a Java byte is signed and 0x91
			// would otherwise widen to a negative int.
			if ( ((int)b1&0xFF) == 0x00 &&
			     ((int)b2&0xFF) == 0x02 &&
			     ((int)b3&0xFF) == 0x00 &&
			     ((int)b4&0xFF) == 0x0D &&
			     ((int)b5&0xFF) == 0x00 &&
			     ((int)b6&0xFF) == 0x03){
				mFormatCache.put(pFullPath, FORMAT_HTC);
				return FORMAT_HTC;
			}
	
			// The order of these checks matters: a file starting 0x61 0x60 is reported as FTL
			// before the .dat signature checks below run.
			if ( ((int)b1&0xFF) == 0x61 && ((int)b2&0xFF) == 0x60){
				mFormatCache.put(pFullPath, FORMAT_MAP_FTL);
				return FORMAT_MAP_FTL;
			}
	
			if ( ((int)b1&0xFF) == 0x91 && ((int)b2&0xFF) == 0xA7){
				mFormatCache.put(pFullPath, FORMAT_MAP_CMP);
				return FORMAT_MAP_CMP;
			}
	
			if ( ((int)b1&0xFF) == 0x43 &&
			     ((int)b2&0xFF) == 0x53 &&
			     ((int)b3&0xFF) == 0x42 &&
			     ((int)b4&0xFF) == 0x67){
				mFormatCache.put(pFullPath, FORMAT_CSBGRAPHICS);
				return FORMAT_CSBGRAPHICS;
			}
			
			if ((((int) b1 & 0xFF) == 0x41 && ((int) b2 & 0xFF) == 0x4E) ||
				(((int) b1 & 0xFF) == 0x42 && ((int) b2 & 0xFF) == 0x52)) {
				mFormatCache.put(pFullPath, FORMAT_ANIMATION);
				return FORMAT_ANIMATION;
			}
	
			// Check for the .dat signature in either byte order: 0x0180 for DMCSB2 and 0x0580 for DMII
			int lSignatureBIG = Bytes.bytesToInt(b1, b2, 1);
			int lSignatureLITTLE = Bytes.bytesToInt(b1, b2, 2);
			if (lSignatureBIG == 384 || lSignatureLITTLE == 384) {
				mFormatCache.put(pFullPath, FORMAT_MAP_DMCSB2);
				return FORMAT_MAP_DMCSB2;
			} else if (lSignatureBIG == 1408 || lSignatureLITTLE == 1408) {
				mFormatCache.put(pFullPath, FORMAT_MAP_DMII);
				return FORMAT_MAP_DMII;
			}
	
			// The first stream was closed after six bytes, so the archive is reopened here so the
			// CSBWin check starts reading from the beginning of the file.
			lStream = ArchiveInputStream.getArchiveInputStream(pFullPath);
			int lCsbWinFormatResult = CsbWinEncryptedDungeonInputStream.isCsbWinDungeonStream(lStream);
			// Check for CSBWin file format (Encrypted or not)
			if (lCsbWinFormatResult == 1){
				System.out.println("INFO: Format DUNGEON_CSBWIN detected, not encrypted.");
				mFormatCache.put(pFullPath, FORMAT_DUNGEON_CSBWIN);
				return FORMAT_DUNGEON_CSBWIN;
			}
			else if (lCsbWinFormatResult == 2) {
				System.out.println("INFO: Format DUNGEON_CSBWIN detected, but encrypted!");
				// An encrypted CSBWin dungeon is cached as UNKNOWN, so later calls for this path
				// return UNKNOWN without being probed again.
				mFormatCache.put(pFullPath, FORMAT_UNKNOWN);
				return FORMAT_UNKNOWN;
			}
		}
		catch (Exception e){
			System.err.println("ERROR: impossible to read the signature of '" + pFullPath + "': " + e.getMessage());
			mFormatCache.put(pFullPath, FORMAT_UNKNOWN);
			return FORMAT_UNKNOWN;
		}

		// Not found from the content, fall back on the file names
		if (pFullPath != null){
			// Name prefixes are matched case-insensitively, and the first matching group wins, so
			// "GRAPHICS.DAT" is DMCSB1 even though CSBGRAPHICS.DAT is checked later.
			String lFileName = new File(pFullPath).getName();
			if (lFileName.toUpperCase().startsWith("GRAPHICS.") || 
				lFileName.toUpperCase().startsWith("ANIMATE.DAT") || 
				lFileName.toUpperCase().startsWith("HCSB.DAT") || 
				lFileName.toUpperCase().startsWith("NAKED.AMG") ){
				mFormatCache.put(pFullPath, FORMAT_MAP_DMCSB1);
				return FORMAT_MAP_DMCSB1;
			}
			if (lFileName.toUpperCase().startsWith("CEDTLS.DAT") || 
				lFileName.toUpperCase().startsWith("DRAGON.AMG") || 
				lFileName.toUpperCase().startsWith("ENTER.SNG") || 
				lFileName.toUpperCase().startsWith("EXPLOS1.AMG") || 
				lFileName.toUpperCase().startsWith("MAGEXPLO.AMG") || 
				lFileName.toUpperCase().startsWith("TELE2.AMG") ){
				mFormatCache.put(pFullPath, FORMAT_MAP_ITEM);
				return FORMAT_MAP_ITEM;
			}
			if (lFileName.toUpperCase().startsWith("SWOOSH") || 
			    lFileName.toUpperCase().startsWith("APPA") || 
			    lFileName.toUpperCase().startsWith("APPB") || 
			    lFileName.toUpperCase().startsWith("CNFG") || 
			    lFileName.toUpperCase().startsWith("SWSH")){
				mFormatCache.put(pFullPath, FORMAT_MAP_EXE);
				return FORMAT_MAP_EXE;
			}
			if (lFileName.toUpperCase().endsWith(".SMC")){
				mFormatCache.put(pFullPath, FORMAT_ROM);
				return FORMAT_ROM;
			}
			if (lFileName.toUpperCase().endsWith(".FTL")){
				// This branch does not store its result in the cache, so the file is probed again
				// on the next call.
				return FORMAT_MAP_FTL;
			}
			// Substring matches, so for example "MYDUNGEON.DAT.BAK" also counts as DUNGEON.
			if (lFileName.toUpperCase().indexOf("DUNGEON.DAT") != -1 ||
			    lFileName.toUpperCase().indexOf("DUNGEONF.DAT") != -1 ||
			    lFileName.toUpperCase().indexOf("DUNGEONG.DAT") != -1 ||
			    lFileName.toUpperCase().indexOf("DUNGEON.GAME") != -1 ||
			    lFileName.toUpperCase().indexOf("DUNGEON.BONUS") != -1 ||
			    lFileName.toUpperCase().indexOf("DUNGEONB.DAT") != -1 ){
				mFormatCache.put(pFullPath, FORMAT_DUNGEON);
				return FORMAT_DUNGEON;
			}
			if (lFileName.toUpperCase().indexOf("MINI.DAT") != -1 ||
				lFileName.toUpperCase().indexOf("MINIF.DAT") != -1 ||
				lFileName.toUpperCase().indexOf("MINIG.DAT") != -1 ||
				lFileName.toUpperCase().indexOf("DMSAVE.DAT") != -1 ||
				lFileName.toUpperCase().indexOf("DMGAME.DAT") != -1 ||
				lFileName.toUpperCase().indexOf("CSBGAME.DAT") != -1 ){
				mFormatCache.put(pFullPath, FORMAT_SAVEGAME);
				return FORMAT_SAVEGAME;
			}
			if (lFileName.toUpperCase().indexOf("CSBGRAPHICS.DAT") != -1 ){
				mFormatCache.put(pFullPath, FORMAT_CSBGRAPHICS);
				return FORMAT_CSBGRAPHICS;
			}
			if (lFileName.toUpperCase().indexOf("TITL.DAT") != -1){
				mFormatCache.put(pFullPath, FORMAT_ANIMATION);
				return FORMAT_ANIMATION;
			}
		}
		
		mFormatCache.put(pFullPath, FORMAT_UNKNOWN);
		return FORMAT_UNKNOWN;
    }
    
    /**
     * The format is looked up once per instance and then kept; changing mUserMap or mMD5
     * afterwards does not trigger a new lookup.
     */
    public String getFormat(){
    	if (mFormat == null){
        	mFormat = getFormat(mFullPath, mUserMap, mMD5);
    	}

    	return mFormat;
    }

    public String getMD5() {
    	if (mMD5 != null) {
    		return mMD5;
    	}
    	
    	// If hashing fails, mMD5 stays null, so the next call tries again.
    	if (mFullPath != null && mFullPath.length() > 0) {
			try {
				mMD5 = ChecksumMD5.digest(mFullPath);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
    	}
    	
    	return mMD5;
    }
    
    /**
     * Null is ignored, so a computed or set MD5 cannot be cleared through this setter.
     */
    public void setMD5(String pMD5) {
    	if (pMD5 == null) {
    		return;
    	}
    	
    	mMD5 = pMD5;
    }
    
    /**
     * Creates a sensible default output directory
     * based on a file name that was given to be
     * processed.
     * 
     * @param pFullPath
     * @return The created directory, or null if none could be created
     */
    public static File createOutputDirectory(String pFullPath){
    	// Determine where output should go
    	File lFile = new File(pFullPath);
		String lName = ArchiveInputStream.getFirstEntryName(pFullPath);
    	// "&", "," and space are the separators used in .map lines, so they are replaced in the
    	// directory name, e.g. "my map,1.dat" becomes "out_my_map_1.dat".
    	String lProtectedInputFileName = lName.replace('&', '_');
    	lProtectedInputFileName = lProtectedInputFileName.replace(',', '_');
    	lProtectedInputFileName = lProtectedInputFileName.replace(' ', '_');
    	lFile = lFile.getAbsoluteFile(); // Make sure there is a complete abs path
    	File lOutput = new File(lFile.getParent()+File.separator+"out_"+lProtectedInputFileName);
    	if (!lOutput.exists()){
        	lOutput.mkdir();
    	}
    	
    	// If the name-specific directory could not be made, a shared "out" directory beside the
    	// input is used instead.
    	if (!lOutput.exists()){
    		// Fallback to a generic location in this case
    		lOutput = new File(lFile.getParent()+File.separator+"out");
    		if (!lOutput.exists()){
    			lOutput.mkdir();
    		}
    	}
    	
    	// Return the output if that's been created
    	if (lOutput.exists()){
    		return lOutput;
    	}
    	
    	return null;
    }
    
    /**
     * An output directory that is already set is kept; one is created only when none was given.
     */
    public File createOutputDirectory(){
    	if (mFullPath != null && mFullPath.length() > 0){
    		if (mOutputDirectory == null){
    			mOutputDirectory = createOutputDirectory(mFullPath);
    		}
    		
    		return mOutputDirectory;
    	}
    	
    	return null;
    }
    
    /**
     * Lookup order is the user map if it exists, then "<path>.map", then "<path>.MAP", then
     * InternalDB. An empty or null path always yields null.
     */
    public static InputStream getMapFileStream(String pFullPath, String pUserMap, String pFormat, String pMD5){
		if (pFullPath != null && pFullPath.length() > 0){
			String lMapFileName = "";
			InputStream lMapFileStream = null;
			File lMap = null;

			// A user map path that does not exist is skipped without error, and lookup goes on
			// with the files next to the input.
			if (pUserMap != null){
				lMapFileName = pUserMap;
				lMap = new File(lMapFileName);
				if (lMap.exists()){
					lMap = null;
					try{
						lMapFileStream = new FileInputStream(lMapFileName);
						return lMapFileStream;
					}
					catch (FileNotFoundException fnfe){
						// No .map
					}
				}
			}
			
			lMapFileName = pFullPath + ".map";
			lMap = new File(lMapFileName);
			if (lMap.exists()){
				lMap = null;
				try{
					lMapFileStream = new FileInputStream(lMapFileName);
					return lMapFileStream;
				}
				catch (FileNotFoundException fnfe){
					// No .map
				}
			}
			
			lMapFileName = pFullPath + ".MAP";
			lMap = new File(lMapFileName);
			if (lMap.exists()){
				lMap = null;
				try{
					lMapFileStream = new FileInputStream(lMapFileName);
					return lMapFileStream;
				}
				catch (FileNotFoundException fnfe){
					// No .map
				}
			}

			// Not found locally, check if included resource
			lMapFileStream = InternalDB.getMapFileFromResource(pFullPath, pFormat, pMD5);
			if (lMapFileStream != null){
				return lMapFileStream;
			}
		
			lMap = null;
			return null;
		}	

		return null;
    }
    
    /**
     * The result joins the file MD5 with the map MD5; with no map it is just the file MD5, and it
     * can hold the text "null" when hashing failed.
     */
    public String getMapAndResourceMD5() {
    	String lResult = "";
    	try {
			lResult += getMD5();
			if (this instanceof MapableResource) {
				InputStream lMapFileStream = getMapFileStream(mFullPath, mUserMap, getFormat(), getMD5());
				if (lMapFileStream != null) {
					MapableResource lMapableResource = (MapableResource)this;
					lResult += lMapableResource.getMapFileMD5(lMapFileStream);
				}		
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return lResult;
    }
    
}
