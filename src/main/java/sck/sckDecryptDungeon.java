/*
 * decrypt reads an encrypted dungeon, possibly from an archive through ArchiveInputStream, and
 * writes its decrypted bytes to "<input name>.decrypt". A pushback stream lets the header check
 * read the start of the data and put it back, so decryption starts at byte zero. usage prints the
 * matching help.
 */
package sck;

import com.nortaria.lib.common.io.compression.ArchiveInputStream;
import com.nortaria.lib.common.io.compression.CsbWinEncryptedDungeonInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Command that writes the decrypted content of an encrypted CSBwin dungeon next to the input, or
 * into -outputdir, under the input name plus ".decrypt".
 */
public class sckDecryptDungeon {

	public final static String mOUTPUT_SUFFIX=".decrypt";

	public static void decrypt(String args[]) {
		String lOutputDir=null;
		String lInputFile=null;
		// The output directory flag is matched ignoring case and needs a following value. Every
		// other argument is taken as the input, and the last one wins.
		for(int i=0;i<args.length;i++) {
			if(args[i].equalsIgnoreCase(sckUncompressDungeon.mPARAMETER_OUPUTDIR)&&i+1<args.length)
				lOutputDir=args[++i];
			else
				lInputFile=args[i];
		}
		// A missing input file, or no input at all, gives a null stream and an error.
		InputStream lArchive=lInputFile==null?null:ArchiveInputStream.getArchiveInputStream(lInputFile);
		if(lArchive==null) {
			System.err.println("ERROR: the dungeon ("+lInputFile+") must be an existing file.");
			return;
		}
		File lInput=new File(lInputFile).getAbsoluteFile();
		// The input is made absolute first, so a bare file name still has a parent directory: the
		// working directory.
		File lDir=lOutputDir==null?lInput.getParentFile():new File(lOutputDir);
		lDir.mkdirs();
		File lOutput=new File(lDir,lInput.getName()+mOUTPUT_SUFFIX);
		// The buffer of 19 bytes bounds what the check can unread.
		try(PushbackInputStream lStream=new PushbackInputStream(lArchive,19)) {
			if(!CsbWinEncryptedDungeonInputStream.isCsbWinEncryptedDungeonStream(lStream)) {
				System.err.println("ERROR: the dungeon ("+lInputFile+") doesn't seem to be an encrypted CSBwin dungeon.");
				return;
			}
			// The output file is created only after the check passes, but the directory may
			// already have been made above.
			try(FileOutputStream lOut=new FileOutputStream(lOutput)) {
				new CsbWinEncryptedDungeonInputStream(lStream).transferTo(lOut);
			}
		} catch(IOException ioe) {
			// If writing fails partway, the partly written output is left in place.
			System.err.println("ERROR: impossible to write "+lOutput+" ("+ioe.getMessage()+").");
			return;
		}
		System.out.println("INFO: dungeon decrypted ("+lOutput+").");
	}

	public static void usage() {
		System.out.println("java -jar sck.jar decryptDungeon ["+sckUncompressDungeon.mPARAMETER_OUPUTDIR+" <dir>] <dungeon path>");
		System.out.println("description:");
		System.out.println("  "+sckUncompressDungeon.mPARAMETER_OUPUTDIR+": output directory to generate the decrypted dungeon.");
		System.out.println("              if not specified, the dungeon directory will be used.");
		System.out.println("              the name of the decrypted dungeon will be: '<input_name>"+mOUTPUT_SUFFIX+"'.");
		System.out.println("  <dungeon path>: the path to an encrypted CSBwin dungeon.");
	}
}
