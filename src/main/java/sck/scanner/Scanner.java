/*
 * Walks a directory tree and writes one CSV row per recognized resource file to scan.csv in the
 * working directory. Each row is "path,format,md5", where the MD5 digest of the file is computed
 * first and then passed with the path to the resource library's format lookup. main reads an
 * optional -t format filter and the directory, then scan recurses: it lists the files of each
 * directory before descending into its subdirectories, and it skips any subdirectory whose name
 * contains "out_".
 */
package sck.scanner;

import com.nortaria.lib.common.security.ChecksumMD5;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Scanner {

	public static void usage() {
		System.out.println("java -jar sck.jar [-t <resource_type>] \"<directory>\"");
		System.out.println("  -t: filter resource type to scan");
	}

	public static void main(String[] args) {

		if (args.length < 1) {
			usage();
			System.exit(1);
		}

		String lDirectory = "";
		String lResourceType = null;
		// Arguments are read left to right. "-t" takes the next argument as the type, and any
		// other argument replaces the directory, so the last plain argument wins: "-t FNT1 a b"
		// scans b.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-t")) {
				lResourceType = args[i + 1];
				i++;
			} else {
				lDirectory = args[i];
			}
		}

		File lFile = new File(lDirectory);

		String lResult = scan(lFile, lResourceType);

		try {
			File lFileResult = new File("scan.csv");
			FileWriter out = new FileWriter(lFileResult);
			out.write(lResult);
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static String scan(File pFile, String pType) {

		String lResult = "";

		File[] lFiles = pFile.listFiles();
		// listFiles gives null for a path that is not a readable directory, so an empty result is
		// returned and the caller's concatenation adds nothing.
		if (lFiles == null) {
			System.err.println("ERROR: '" + pFile.getPath() + "' is not a readable directory.");
			return lResult;
		}

		for (int i = 0; i < lFiles.length; i++) {

			File lFile = lFiles[i];

			if (!lFile.isDirectory()) {
				// An IOException from the digest or the format lookup is printed and only that
				// file is skipped.
				try {
					System.out.println("Scanning " + lFile.getName() + "...");

					String lMD5 = ChecksumMD5.digest(lFile.getPath());

					String lFormat = ResourceFile.getFormat(lFile.getPath(), null, lMD5);

					// Discard UNKNOWN files
					if (!lFormat.equals("UNKNOWN")) {
						// A null type keeps every recognized format, and the comparison ignores
						// case, so "fnt1" matches "FNT1".
						if ((pType == null) || (pType.equalsIgnoreCase(lFormat))) {
							String lFound = lFile.getPath() + "," + lFormat + "," + lMD5 + "\r\n";
							System.out.println("    ..." + lFound);

							lResult += lFound;
						}
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		// This second pass puts a directory's own rows before its subdirectories' rows. The "out_"
		// check keeps export folders such as SearchMain's "out_search" out of the scan.
		for (int i = 0; i < lFiles.length; i++) {
			File lFile = lFiles[i];
			if (lFile.isDirectory()) {
				if (!lFile.getName().contains("out_")) {
					lResult += scan(lFile, pType);
				}
			}
		}

		return lResult;
	}
}
