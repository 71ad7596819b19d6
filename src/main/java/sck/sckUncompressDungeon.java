/*
 * Unpacks one compressed file named on the command line into a new file carrying the .uncompress
 * suffix. uncompress parses the arguments and picks the output directory, creating it if needed.
 * It then checks the input with the archive library's compressed test and copies the decompressed
 * stream into the output file. The public fields mSTRING_FILE and mSTRING_COMMAND feed every
 * message, so setting them on an instance changes the wording of errors and help.
 */
package sck;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class sckUncompressDungeon {
	
	// CONSTANTS
	
	public final static String mOUTPUT_SUFFIX=".uncompress";
	public final static String mPARAMETER_OUPUTDIR="-outputdir";
	
	// OTHER REFERENCES
	
	public String mSTRING_FILE="dungeon"; // Possible to redefined
	public String mSTRING_COMMAND="uncompressDungeon"; // Possible to redefined
	
	// INVOCATION
	
	public void uncompress(String args[]) {
		if(args==null||args.length<1) {
			usage();
			return;
		}

		// Gather parameters
			
		String lOutputDir=null;
		// The loop always runs to the end, so i finishes at args.length and the decrement below
		// selects the last argument as the input. A repeated -outputdir keeps its last value, and
		// the flag matches in any letter case.
		int i=0;
		for(i=0;i<args.length;i++) {
			if(args[i].equalsIgnoreCase(mPARAMETER_OUPUTDIR)) {
				i++;
				if(i>=args.length) {
					System.err.println("ERROR: "+mPARAMETER_OUPUTDIR+" parameter must be followed by the directory.");
					return;
				}
				lOutputDir=args[i];
			}
		}

		// The last parameter must be the dungeon

		i--;
		if(i>=args.length) {
			System.err.println("ERROR: the "+mSTRING_FILE+" must be specified as the last parameter.");
			return;
		}
		
		// Check the dungeon
		
		String lInputFile=args[i];
		
		// Check the potential output directory

		if(lOutputDir==null) {
			// Without -outputdir, output goes beside the input, and a relative name is resolved
			// against the working directory. For example, data/a.bin gives <working
			// dir>/data/a.bin.uncompress.
			lOutputDir=new File(lInputFile).getAbsoluteFile().getParent();
		}
		
		if(!(new File(lInputFile).exists())) {
			System.err.println("ERROR: the "+mSTRING_FILE+" ("+lInputFile+") must be an existing file.");
			return;
		}
		
		File lFile=new File(lOutputDir);
		if(!lFile.exists()) {
			// mkdirs reports failure only through its ignored return value, so existence is
			// checked again below.
			lFile.mkdirs();
		}
		if(!lFile.exists()) {
			System.err.println("ERROR: unable to find/create the output directory ("+lOutputDir+").");
			return;
		}
		
		// Compressed file or not ?
		
		try {
			// A FileNotFoundException thrown by the check is reported as a missing file.
			if(!isCompressedFile(lInputFile)) {
				System.err.println("ERROR: the "+mSTRING_FILE+" ("+lInputFile+") doesn't seem to be a compressed "+mSTRING_FILE+".");
				return;
			}
		} catch(FileNotFoundException fnfe) {
			System.err.println("ERROR: impossible to find the specified "+mSTRING_FILE+" ("+lInputFile+").");
			fnfe.printStackTrace();
			return;
		}
		
		// Uncompressed as a different name

		String lOutputFile=lOutputDir+File.separator+new File(lInputFile).getAbsoluteFile().getName()+mOUTPUT_SUFFIX;
		
		// Everything looks correct

		ArchiveInputStream lStream=ArchiveInputStream.getArchiveInputStream(lInputFile);
		// A null stream ends the run before the output file is opened, so no empty file is left
		// behind.
		if(lStream==null) {
			System.err.println("ERROR: impossible to uncompress the "+mSTRING_FILE+" ("+lInputFile+").");
			return;
		}
		// Copies in 1 KB chunks until read returns 0 or less. Any exception is printed, and then
		// the INFO line below is not.
		byte lBuffer[]=new byte[1024];
		try {
			FileOutputStream fos=null;
			// lRead starts at 1 only so the loop body runs at least once.
			int lRead=1;
			fos=new FileOutputStream(lOutputFile);
			while(lRead>0) {
				lRead=lStream.read(lBuffer);
				if(lRead>0) {
					fos.write(lBuffer,0,lRead);
				}
			}
			fos.flush();
			fos.close();
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		System.out.println("INFO: "+mSTRING_FILE+" created ("+lOutputFile+").");		
	}
	
	// SPECIAL CHECK
	
	/**
	 * Check if the specified file is a compressed dungeon
	 */
	public boolean isCompressedFile(String lFile) throws FileNotFoundException {
		return ArchiveInputStream.isCompressedDungeonStream(lFile);
	}
	
	// USAGE
	
	public void usage() {
		// Prints the shared text from _usage, then one extra line. Both build their text from the
		// public fields, so redefined values appear in the help.
		_usage();
		System.out.println("                  "+mSTRING_FILE+"s in little or big endian are supported.");
	}
	
	public void _usage() {
		System.out.println("java -jar sck.jar "+mSTRING_COMMAND+" ["+mPARAMETER_OUPUTDIR+" <dir>] <"+mSTRING_FILE+" path>");
		System.out.println("description:");
		System.out.println("  "+mPARAMETER_OUPUTDIR+": output directory to generate the uncompressed "+mSTRING_FILE+".");
		System.out.println("              if not specified, the "+mSTRING_FILE+" directory will be used.");
		System.out.println("              if not existing, it will be created if possible.");
		System.out.println("              the name of the uncompressed "+mSTRING_FILE+" will be: '<input_name>"+mOUTPUT_SUFFIX+"'.");
		System.out.println("  <"+mSTRING_FILE+" path>: the path to the "+mSTRING_FILE+" to uncompress.");
		System.out.println("                   it must be an existing and compressed "+mSTRING_FILE+".");
	}
}
