/*
 * Searches binary files for a run of values whose successive differences equal a list of integers
 * read from a text file, one per line. main accepts a file or a directory. For a directory it runs
 * mainUnit once for each plain file inside it, without descending into subdirectories. mainUnit
 * tries every method constant in turn and keeps calling the dispatcher for each one. On every call
 * the target is opened afresh, skipped to the start offset and read in values of the chosen width
 * and alignment until the differences match. After each hit the loop restarts past it, and a
 * method ends when the reader returns -1.
 */
package sck;

import com.nortaria.lib.common.system.Bytes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class sckFindDelta {
	
	// Supported methods
	
	public final static String METHOD_1B="1 byte";
	/**
	 * Even and odd refer to where the 2-byte values start relative to the search start, since odd
	 * drops one byte first. The 10 bits variants keep only the low 10 bits of each value.
	 */
	public final static String METHOD_2B_EVEN_LE="2 bytes even little endian";
	public final static String METHOD_2B_ODD_LE="2 bytes odd little endian";
	public final static String METHOD_2B_EVEN_BE="2 bytes even big endian";
	public final static String METHOD_2B_ODD_BE="2 bytes odd big endian";
	public final static String METHOD_2B_EVEN_LE_10B="2 bytes even little endian 10 bits";
	public final static String METHOD_2B_ODD_LE_10B="2 bytes odd little endian 10 bits";
	public final static String METHOD_2B_EVEN_BE_10B="2 bytes even big endian 10 bits";
	public final static String METHOD_2B_ODD_BE_10B="2 bytes odd big endian 10 bits";
	/**
	 * The number after origin= becomes pMethodOrigin. The four 4-byte constants, the three 3-byte
	 * ones and the two 2-byte ones together cover every starting remainder modulo their group
	 * size.
	 */
	public final static String METHOD_4B_0="4 bytes origin=0";
	public final static String METHOD_4B_1="4 bytes origin=1";
	public final static String METHOD_4B_2="4 bytes origin=2";
	public final static String METHOD_4B_3="4 bytes origin=3";
	public final static String METHOD_3B_0="3 bytes origin=0";
	public final static String METHOD_3B_1="3 bytes origin=1";
	public final static String METHOD_3B_2="3 bytes origin=2";
	public final static String METHOD_2B_0="2 bytes origin=0";
	public final static String METHOD_2B_1="2 bytes origin=1";

	/**
	 * Needs at least three array entries, but only args[1], the delta file, and args[2], the
	 * target, are read by this class. A missing target ends the run with no message. For a
	 * directory, args[2] is overwritten with each entry's absolute path before mainUnit is called,
	 * so the caller's array is changed.
	 */
	public static void main(String args[]) {
		if( args.length < 3 ) {
			usage();
			System.exit(1);
		}
		String lResource=args[2];
		File lResourceFile=new File(lResource);
		if(!lResourceFile.exists()) {
			return;
		}
		if(lResourceFile.isDirectory()) {
			File lFiles[]=lResourceFile.listFiles();
			// listFiles gives no guaranteed order, so per-file output follows whatever order the
			// file system returns.
			for(int i=0; i<lFiles.length; i++) {
				// Ignore . and ..
				if(lFiles[i].getName().equals(".")) {;}
				else if(lFiles[i].getName().equals("..")) {;}
				else if(lFiles[i].isDirectory()) {;}
				else {
					args[2]=lFiles[i].getAbsolutePath();
					mainUnit(args);
				}
			}
			return;
		}
		mainUnit(args);
	}
		
	/**
	 * Re-reads the delta list from args[1] on every call, so for a directory it is parsed once per
	 * file. Prints one dot per file as progress, then runs one loop per method in the order the
	 * constants are declared. Each loop starts at offset 0 and stops on -1, and every hit of every
	 * method is printed.
	 */
	public static void mainUnit(String args[]) {
		if( args.length < 3 ) {
			usage();
			System.exit(1);
		}
		Vector lDeltaList = getDeltaList(new File(args[1])); 
		int lResult=0;
		boolean lSuccess=false;
		System.out.print(".");
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_1B);
			// Example with three deltas: a 1-byte match at offset 10 spans four values at offsets
			// 10 to 13, so the next search starts at 14.
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				// Restarts just past the match, so hits that overlap the previous one are not
				// reported. Wide methods restart one full match length ahead, less their origin,
				// which the reader skips again.
				lResult=lResult+lDeltaList.size()+1;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_EVEN_LE);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				// Four 2-byte values from offset 10 end at 17, so the search resumes at 18. This
				// keeps the values on even offsets counted from 0.
				lResult=lResult+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_ODD_LE);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				// An odd-method hit lies on an odd offset. For example, a hit at 11 with three
				// deltas restarts at 11-1+8=18, and the reader's one-byte skip resumes reading at
				// 19, right after the match.
				lResult=lResult-1+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_EVEN_BE);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_ODD_BE);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-1+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_EVEN_LE_10B);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_ODD_LE_10B);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-1+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_EVEN_BE_10B);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_ODD_BE_10B);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-1+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_4B_0);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				// A 4-byte-group hit at 8 with three deltas covers 16 bytes, so the next search
				// starts at 24.
				lResult=lResult+(lDeltaList.size()+1)*4;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_4B_1);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-1+(lDeltaList.size()+1)*4;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_4B_2);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				// A hit at 10 restarts at 10-2+16=24. The reader then skips 2 and resumes at 26,
				// keeping the offsets at 2 past a multiple of 4.
				lResult=lResult-2+(lDeltaList.size()+1)*4;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_4B_3);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-3+(lDeltaList.size()+1)*4;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_3B_0);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult+(lDeltaList.size()+1)*3;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_3B_1);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-1+(lDeltaList.size()+1)*3;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_3B_2);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				// Three-byte groups advance by 3 per value. A hit at 5 with three deltas restarts
				// at 5-2+12=15, and reading resumes at 17.
				lResult=lResult-2+(lDeltaList.size()+1)*3;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_0);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult+(lDeltaList.size()+1)*2;
			}
		}
		lResult=0;
		while( lResult>=0 ) {
			lResult=getDeltaListPosition(lDeltaList,new File(args[2]),lResult,METHOD_2B_1);
			if(lResult>=0) {
				lSuccess=true;
				System.out.println("\nSUCCESS!\nDelta list found in '"+args[2]+"' at position: "+lResult+".");
				lResult=lResult-1+(lDeltaList.size()+1)*2;
			}
		}
	}
	
	/**
	 * Writes the help to standard error, except the description heading, which goes to standard
	 * output. args[0] is not read by this class.
	 */
	public static void usage() {
		System.err.println("ERROR: 2 parameters are necessary.");
		System.err.println("  java -jar sck.jar findDelta <delta_file> <target_file|target_directory>");
		System.out.println("description:");
		System.err.println("  <delta_file>:  text file with one delta by line");
		System.err.println("  <target_file|target_directory>: binary file or directory to find binary files");		
	}
	
	/**
	 * Returns the file's values as Integers in file order, reading with RandomAccessFile.readLine,
	 * which takes each byte as one character. Empty lines are skipped. Any other line must parse
	 * as a decimal int, otherwise new Integer throws NumberFormatException, and leading or
	 * trailing spaces also make it fail. A missing file or a read error prints a message and exits
	 * the JVM with status 1.
	 */
	public static Vector getDeltaList(File pDeltaFile) {
		RandomAccessFile lTmp=null;
		try {
			lTmp=new RandomAccessFile(pDeltaFile,"r");
		} catch (FileNotFoundException fnfe) {
			System.err.println("Impossible to find the file '"+pDeltaFile+"'");
			System.exit(1);
		}
		Vector lDeltaList = new Vector();
		String lItem="";
		// readLine returns null at end of file, which ends the loop.
		while(lItem!=null) {
			try {
				lItem=lTmp.readLine();
			} catch (IOException ioe) {
				System.err.println("IO error on file '"+pDeltaFile+"'");
				System.exit(1);
			}
			if(lItem!=null&&
			   lItem.length()>0) {
				Integer lItemInt=new Integer(lItem);
			    lDeltaList.add(lItemInt);
			}
		}
		return lDeltaList;
	}
	
	/**
	 * Maps a method name onto the reader that handles it; an unknown name returns -1. The "Working
	 * method" line is printed for every match.
	 */
	public static int getDeltaListPosition(Vector pDeltaList, File pTargetFile, int pStartPosition, String pMethod) {
		int lResult=-1;
		if( pMethod.equals(METHOD_1B) ) {
			// With 1-byte values the byte order flag passed here has no effect, because a single
			// byte is converted without it.
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, false, false, pStartPosition,true,false);
		} else if( pMethod.equals(METHOD_2B_EVEN_LE) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, false, pStartPosition,false, false);			
		} else if( pMethod.equals(METHOD_2B_ODD_LE) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, true, pStartPosition,false, false);			
		} else if( pMethod.equals(METHOD_2B_EVEN_BE) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, false, pStartPosition,true, false);			
		} else if( pMethod.equals(METHOD_2B_ODD_BE) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, true, pStartPosition,true, false);			
		} else if( pMethod.equals(METHOD_2B_EVEN_LE_10B) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, false, pStartPosition,false, true);			
		} else if( pMethod.equals(METHOD_2B_ODD_LE_10B) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, true, pStartPosition,false, true);			
		} else if( pMethod.equals(METHOD_2B_EVEN_BE_10B) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, false, pStartPosition,true, true);			
		} else if( pMethod.equals(METHOD_2B_ODD_BE_10B) ) {
			lResult=getDeltaListPosition(pDeltaList, pTargetFile, true, true, pStartPosition,true, true);			
		} else if( pMethod.equals(METHOD_4B_0) ) {
			// The 2-byte XB variants compare only the first byte of each pair, unlike the 2-byte
			// methods above, which combine both bytes into one value.
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,0,4);
		} else if( pMethod.equals(METHOD_4B_1) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,1,4);
		} else if( pMethod.equals(METHOD_4B_2) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,2,4);
		} else if( pMethod.equals(METHOD_4B_3) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,3,4);
		} else if( pMethod.equals(METHOD_3B_0) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,0,3);
		} else if( pMethod.equals(METHOD_3B_1) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,1,3);
		} else if( pMethod.equals(METHOD_3B_2) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,2,3);
		} else if( pMethod.equals(METHOD_2B_0) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,0,2);
		} else if( pMethod.equals(METHOD_2B_1) ) {
			lResult=getDeltaListPositionXB(pDeltaList, pTargetFile, pStartPosition,1,2);
		}
		if( lResult>=0 ) {
			System.out.println("\nWorking method:"+pMethod);	
		}
		return lResult;
	}
	
	/**
	 * Reads 1- or 2-byte values from pStartPosition and counts how many consecutive differences
	 * equal the list in order. Returns the byte offset of the first value of the match, or -1. A
	 * mismatch resets the count, and the current difference is tried again as a first
	 * element. With an empty list, the first value already ends the search.
	 */
	public static int getDeltaListPosition(Vector pDeltaList, File pTargetFile, boolean pValueOn2Bytes, boolean pValueOdd, int pStartPosition, boolean pUseBigEndian, boolean pUse10bits) {
		FileInputStream lStream=null;
		try {
			lStream=new FileInputStream(pTargetFile);
		} catch ( FileNotFoundException fnfe ) {
			System.err.println("Impossible to find the file '"+pTargetFile+"'");
	       System.exit(1);
		}
		try {
			// The stream's position is not queried. lTargetPosition counts from pStartPosition by
			// itself, and the returned offset is derived from that counter.
			lStream.skip(pStartPosition);
		} catch (IOException ioe) {
			System.err.println("IO error on file '"+pTargetFile+"'");
			System.exit(1);
			}	
		int lDeltaIndex=0;
		int lPreviousValue=0;
		int lTargetPosition=pStartPosition;
		boolean lPreviousValueRead=false;
		// Dropping one byte shifts every following pair one byte later than in the even method.
		if( pValueOn2Bytes && pValueOdd ) {
			try {
				lStream.read();
			} catch (IOException ioe) {
				System.err.println("IO error on file '"+pTargetFile+"'");
				System.exit(1);
			}
			lTargetPosition++;
		}
		int lAvailable=0;
		try {
			lAvailable=lStream.available();
		} catch (IOException ioe) {
			System.err.println("IO error on file '"+pTargetFile+"'");
			System.exit(1);
		}
		int lRequired=1;
		if(pValueOn2Bytes) {
			lRequired=2;
		}
		// A value is read only while all its bytes are still available, so a single trailing byte
		// that cannot form a 2-byte value is never read.
		while(lAvailable>=lRequired) {
			byte lTmp[]=new byte[lRequired];
			try {
				int lRead=lStream.read(lTmp);
				if(lRead<=0) {
					break;
				}
				lTargetPosition+=lRead;
			} catch(IOException ioe) {
				System.err.println("IO error on file '"+pTargetFile+"'");
				System.exit(1);
			}
			int lCurrentValue=0;
			if(lRequired==2) {
				// Byte order: 1 for big endian, 2 for little endian
				if(pUseBigEndian) {
					lCurrentValue=Bytes.bytesToInt( lTmp[0], lTmp[1], 1 );
				} else {
					lCurrentValue=Bytes.bytesToInt( lTmp[0], lTmp[1], 2 );				
				}
			} else {
				lCurrentValue=Bytes.byteToInt( lTmp[0] );
			}
			if(pUse10bits) {
				// The mask keeps the low 10 bits, so 0x1234 becomes 0x234 (564).
				lCurrentValue=lCurrentValue&0x3FF;
			}
			if(lPreviousValueRead) {
				// Example with list [3, -1]: values 10, 13, 12 give deltas 3 and then -1, so the
				// index reaches 2 on the value 12 and the search stops. On a failed delta the
				// index drops to 0, or to 1 when that delta equals the first entry. Values before
				// the failing one are not re-examined.
				int lDelta=lCurrentValue-lPreviousValue;
				// The index never reaches the list size here, because the method returns as soon
				// as it does.
				if(lDelta==((Integer)pDeltaList.get(lDeltaIndex)).intValue()) {
					lDeltaIndex++;
				} else {
					lDeltaIndex=0;
					if(lDelta==((Integer)pDeltaList.get(0)).intValue()) {
						lDeltaIndex=1;
					}
				}
			} else {
				lPreviousValueRead=true;
			}
			lPreviousValue=lCurrentValue;
			if(lDeltaIndex>=pDeltaList.size()) {
				try {
					if (lStream != null) {
						lStream.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				// lTargetPosition is the offset just past the last value read. Taking off all n+1
				// values gives the first value's offset, so three 2-byte deltas ending at 18 give
				// 18-6-2=10.
				return lTargetPosition-pDeltaList.size()*lRequired-lRequired;
			}
			try {
				// If available fails, the error is printed and the loop continues with the
				// previous count.
				lAvailable=lStream.available();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		try {
			if (lStream != null) {
				lStream.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Like the 1/2-byte reader, but a value is pStartPosition+pMethodOrigin and then every
	 * pOnXBytes bytes, and only the first byte of each group is compared. pMethodOrigin must be
	 * smaller than pOnXBytes to cover each alignment once.
	 */
	public static int getDeltaListPositionXB(Vector pDeltaList, File pTargetFile, int pStartPosition, int pMethodOrigin, int pOnXBytes) {
		FileInputStream lStream=null;
		try {
			lStream=new FileInputStream(pTargetFile);
		} catch ( FileNotFoundException fnfe ) {
			System.err.println("Impossible to find the file '"+pTargetFile+"'");
		       System.exit(1);
			}
		try {
			lStream.skip(pStartPosition);
		} catch (IOException ioe) {
			System.err.println("IO error on file '"+pTargetFile+"'");
			System.exit(1);
			}	
		int lDeltaIndex=0;
		int lPreviousValue=0;
		int lTargetPosition=pStartPosition;
		boolean lPreviousValueRead=false;
		for(int i=0; i<pMethodOrigin; i++) {
			try {
				lStream.read();
			} catch (IOException ioe) {
				System.err.println("IO error on file '"+pTargetFile+"'");
				System.exit(1);
			}
			lTargetPosition++;
		}
		int lAvailable=0;
		try {
			lAvailable=lStream.available();
		} catch (IOException ioe) {
			System.err.println("IO error on file '"+pTargetFile+"'");
			System.exit(1);
		}
		int lRequired=pOnXBytes;
		// A group is read only while all pOnXBytes bytes are available, so a short tail is
		// ignored.
		while(lAvailable>=lRequired) {
			byte lTmp[]=new byte[lRequired];
			try {
				int lRead=lStream.read(lTmp);
				if(lRead<=0) {
					break;
				}
				lTargetPosition+=lRead;
			} catch(IOException ioe) {
				System.err.println("IO error on file '"+pTargetFile+"'");
				System.exit(1);
			}
			int lCurrentValue=0;
			// Only lTmp[0] forms the value; the rest of the group is read just to advance the
			// stream.
			lCurrentValue=Bytes.byteToInt( lTmp[0] );
			if(lPreviousValueRead) {
				int lDelta=lCurrentValue-lPreviousValue;
				if(lDelta==((Integer)pDeltaList.get(lDeltaIndex)).intValue()) {
					lDeltaIndex++;
				} else {
					lDeltaIndex=0;
					if(lDelta==((Integer)pDeltaList.get(0)).intValue()) {
						lDeltaIndex=1;
					}
				}
			} else {
				lPreviousValueRead=true;
			}
			lPreviousValue=lCurrentValue;
			if(lDeltaIndex>=pDeltaList.size()) {
				try {
					if (lStream != null) {
						lStream.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				// This uses the same arithmetic with the group size. With origin 1, four-byte
				// groups and three deltas, reading ends at 17 and the result is 17-12-4=1.
				return lTargetPosition-pDeltaList.size()*lRequired-lRequired;
			}
			try {
				lAvailable=lStream.available();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		try {
			if (lStream != null) {
				lStream.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}		return -1;
	}
}
