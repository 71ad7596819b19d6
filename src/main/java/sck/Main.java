/*
 * Command-line entry point that picks one tool by the first argument, compared case-insensitively
 * against the fourteen command constants, and runs it. If there are no arguments or the first one
 * is not a known command, general usage is printed. If a known command other than ui is given with
 * nothing after it, only that command's usage is printed. Otherwise control passes to the matching
 * tool. Most tools get the arguments with the command name removed, while findDelta and extract
 * get the untouched array.
 */
package sck;

import com.nortaria.dm.ui.MainUI;
import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.media.MyMediaConverter;
import com.nortaria.lib.common.security.md5.md5;
import com.nortaria.lib.common.xml.Stylizer;

import sck.RM.RMGUI;
import sck.scanner.Scanner;
import sck.search.SearchMain;
import sck.viewer.Viewer;

/**
 * Holds only constants and the static dispatcher, so it is never instantiated for its own state.
 */
public class Main {
	/**
	 * Printed at the top of both the general and the per-command usage text.
	 */
	public static final String		mVERSION							= "1.4.4@20101129.0";
	/**
	 * Command names are matched with equalsIgnoreCase, so "EXTRACT" or "Extract" select the same
	 * branch as "extract".
	 */
	public static final String		mCOMMAND_UNCOMPRESSDUNGEON			= "uncompressDungeon";
	public static final String		mCOMMAND_DECRYPTDUNGEON				= "decryptDungeon";
	public static final String		mCOMMAND_UNCOMPRESSPAK				= "uncompressPak";
	public static final String		mCOMMAND_DELTA						= "findDelta";
	public static final String		mCOMMAND_MD5						= "md5";
	public static final String		mCOMMAND_EXTRACT					= "extract";
	public static final String		mCOMMAND_UI							= "ui";
	public static final String		mCOMMAND_XSL						= "stylize";
	public static final String		mCOMMAND_UI_MAP						= "resmapui";
	public static final String		mCOMMAND_MEDIA						= "convertMedia";
	public static final String		mCOMMAND_COPY						= "copy";
	public static final String		mCOMMAND_VIEW						= "view";
	public static final String		mCOMMAND_SCAN						= "scan";
	public static final String		mCOMMAND_SEARCH						= "search";

	/**
	 * Swoosh construction kit main.
	 * 
	 * @param args
	 *            Arguments of the program.
	 */
	public static void main(String args[]) {
		// Test if arguments are good.
		if (args.length <= 0 || (!args[0].equalsIgnoreCase(mCOMMAND_EXTRACT) && !args[0].equalsIgnoreCase(mCOMMAND_DELTA) && !args[0].equalsIgnoreCase(mCOMMAND_UI_MAP) && !args[0].equalsIgnoreCase(mCOMMAND_XSL) && !args[0].equalsIgnoreCase(mCOMMAND_MD5) && !args[0].equalsIgnoreCase(mCOMMAND_UNCOMPRESSDUNGEON) && !args[0].equalsIgnoreCase(mCOMMAND_DECRYPTDUNGEON) && !args[0].equalsIgnoreCase(mCOMMAND_UNCOMPRESSPAK)
				&& !args[0].equalsIgnoreCase(mCOMMAND_MEDIA) && !args[0].equalsIgnoreCase(mCOMMAND_COPY) && !args[0].equalsIgnoreCase(mCOMMAND_UI) && !args[0].equalsIgnoreCase(mCOMMAND_VIEW) && !args[0].equalsIgnoreCase(mCOMMAND_SCAN) && !args[0].equalsIgnoreCase(mCOMMAND_SEARCH))) {
			// Reached when args is empty or args[0] matches none of the fourteen commands; the
			// empty check comes first so args[0] is never read on an empty array.
			System.out.println("Swoosh construction kit " + mVERSION);
			System.out.println("usage:");
			System.out.println("  java -jar sck.jar " + mCOMMAND_EXTRACT + "|" + mCOMMAND_UI + "|" + mCOMMAND_UNCOMPRESSDUNGEON + "|" + mCOMMAND_DECRYPTDUNGEON + "|" + mCOMMAND_UNCOMPRESSPAK + "|" + mCOMMAND_DELTA + "|" + mCOMMAND_UI_MAP + "|"
					+ mCOMMAND_XSL + "|" + mCOMMAND_MEDIA + "|" + mCOMMAND_COPY);
			System.out.println("description:");
			System.out.println("  extract: extract known items for a FTL supported file.");
			System.out.println("  ui: user interface to easily do extraction.");
			System.out.println("  uncompressDungeon: uncompress compressed dungeon.");
			System.out.println("  uncompressPak: uncompress Atari PAK file.");
			System.out.println("  findDelta: search for a sequence of delta between consecutive bytes (ex: to find tilemap).");
			System.out.println("  resmapui: allow to see map items in the resource file.");
			System.out.println("  md5: compute md5 of multiple files.");
			System.out.println("  stylize: shortcut to process xml file with a xsl.");
			System.out.println("  convertMedia: convert image format to another.");
			System.out.println("  copy: copy files or directories.");
			System.out.println("  view: standalone resource viewer.");
			System.out.println("  scan: scan directory and sub-directories to find extractable resources.");
			System.out.println("  search: search into one file to find extractable items [experimental].");
		} else if (args.length <= 1 && !args[0].equalsIgnoreCase(mCOMMAND_UI)) {
			// Known command without arguments: display its own usage.
			System.out.println("Swoosh construction kit " + mVERSION);
			System.out.println("usage:");
			// Extract has no usage method of its own here, so its full option list is printed
			// inline.
			if (args[0].equalsIgnoreCase(mCOMMAND_EXTRACT)) {
				System.out.println("  java -jar sck.jar extract [-mfd] [-md5] [-vid] [-raw] [-outputdir <dir>] [-cleanoutputdir] [-resmap] [-tilemaps] [-map <mapfile>] [-external_resource '<id>=<path>,<map>'] [-strings <path>] < file>");
				System.out.println("  java -jar sck.jar extract [-outputdir <dir>] [-cleanoutputdir] <HTC_file>");
				System.out.println("description:");
				System.out.println("  -mfd: map file definition (optional argument). It will display the map file known items and their properties.");
				System.out.println("    (items extraction is disabled by -mfd)");
				System.out.println("  -md5: create file '__md5.txt' with all md5 for all items");
				System.out.println("  -map_type: create file '_mapfile_type.map'");
				System.out.println("  -map_desc: create file '_mapfile_desc.map'");
				System.out.println("  -vid: enable the automatic creation of ID property for items without specified ID");
				System.out.println("    virtual ID will be 'item index' for items in master map");
				System.out.println("    virtual ID will be 'SUB_' + 'item index' for items in secondary maps");
				System.out.println("  -raw: all items are extracted in their known format if any AND as raw (useful to debug, investigate, etc.)");
				System.out.println("  -outputdir <dir>: all items are extracted in <dir>.");
				System.out.println("  -cleanoutputdir: remove all files in the outputdir before extracting items. Use it very carefully.");
				System.out.println("  -resmap: create the file '__resmap.xml' used by the resmapui command.");
				System.out.println("  -tilemaps: create the file '__tilemaps.csv' which can be used by anybody to do research on tilemaps for DM SNES.");
				System.out.println("  -map <mapfile>: the mapfile used to extract all items.");
				System.out.println("  -external_resource '<id>=<path>,<map>': allow to specify external resource necessary to extract the main resource.");
				System.out.println("    ex: some graphics.dat need to have palettes extracted from kaos.ftl resource to extract their own images");
				System.out.println("    id = id used in the main resource mapfile");
				System.out.println("    path = path of the external resource. optional if present in the same directory than the main resource and named like the id");
				System.out.println("    map = path of the external resource mapfile. optional if mapfile is already known by sck or named as <path>.map");
				System.out.println("  -strings <path>: allow to specify an external xml file where user friendly items descriptions are stored (currently used only to extract dungeon.dat).");
				System.out.println("  a map file named '< file>.map' is required IF sck doesn't have it in its internal database or if -map is not used.");
				System.out.println("  a directory named '<file_path>/out_<src_file_name>' will be created to extract all items if -outputdir is not used.");
			} else if (args[0].equalsIgnoreCase(mCOMMAND_UNCOMPRESSDUNGEON)) {
				// The two uncompress tools are called through a fresh instance, while the other
				// usage methods are called statically.
				new sckUncompressDungeon().usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_DECRYPTDUNGEON)) {
				sckDecryptDungeon.usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_UNCOMPRESSPAK)) {
				new sckUncompressPak().usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_DELTA)) {
				sckFindDelta.usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_MD5)) {
				md5.usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_XSL)) {
				Stylizer.usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_MEDIA)) {
				MyMediaConverter.usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_VIEW)) {
				Viewer.usage();
			} else if (args[0].equalsIgnoreCase(mCOMMAND_SCAN)) {
				Scanner.usage();
			} else {
				// Any other known command reaching this branch is resmapui or search, since every
				// other one has its own test above, so both print the RMGUI usage.
				RMGUI.usage();
			}
		} else if (args[0].equalsIgnoreCase(mCOMMAND_DELTA)) {
			// Receives the whole array with the command name still at index 0, unlike the tools
			// below.
			sckFindDelta.main(args);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_MD5)) {
			// Builds a copy without the command name; for example ["md5", "a.bin", "b.bin"]
			// becomes ["a.bin", "b.bin"]. args.length is at least 2 here, so newArgs is never
			// empty.
			String newArgs[] = new String[args.length - 1];
			for (int i = 1; i < args.length; i++)
				newArgs[i - 1] = args[i];
			md5.main(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_XSL)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 1; i < args.length; i++)
				newArgs[i - 1] = args[i];
			Stylizer.main(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_UI_MAP)) {
			String newArgs[] = new String[args.length - 1];
			// Same removal of args[0] as above, written with the index shifted on the source side
			// instead of the target side.
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			RMGUI.main(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_UNCOMPRESSDUNGEON)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			// A new instance is made for each run, so no state carries over between calls.
			new sckUncompressDungeon().uncompress(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_DECRYPTDUNGEON)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			sckDecryptDungeon.decrypt(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_UNCOMPRESSPAK)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			new sckUncompressPak().uncompress(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_MEDIA)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			MyMediaConverter.main(newArgs);
		} else if (args[0].equalsIgnoreCase(mCOMMAND_COPY)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			// With exactly one path after "copy" nothing is done and nothing is printed; any paths
			// after the second are ignored.
			if (newArgs.length > 1) {
				try {
					// The first remaining argument is the source and the second the destination.
					myFile.copy(newArgs[0], newArgs[1]);
				} catch (Exception e) {
					// Failures are reported on stderr with the exception message and are not
					// rethrown, so main returns normally.
					System.err.println("ERROR: " + e.getMessage());
				}
			}
		} else if (args[0].equalsIgnoreCase(mCOMMAND_UI)) {
			// Reachable even with no further arguments, because the per-command usage branch
			// excludes ui; any extra arguments are ignored.
			new MainUI();
		} else if (args[0].equalsIgnoreCase(Main.mCOMMAND_VIEW)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			Viewer.main(newArgs);
		} else if (args[0].equalsIgnoreCase(Main.mCOMMAND_SCAN)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			Scanner.main(newArgs);
		} else if (args[0].equalsIgnoreCase(Main.mCOMMAND_SEARCH)) {
			String newArgs[] = new String[args.length - 1];
			for (int i = 0; i < args.length - 1; i++)
				newArgs[i] = args[i + 1];
			SearchMain.main(newArgs);
		} else {
			// Only extract can reach this branch, since every other known command is handled above
			// and unknown ones were caught by the usage check. It gets the full array, command
			// name included.
			Extract extract = new Extract();
			extract.run(args);
		}
	}
}
