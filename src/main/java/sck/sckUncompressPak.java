package sck;

/**
 * Command that writes an uncompressed Atari PAK file as uncompressDungeon does: a PAK file is
 * compressed as a dungeon is (ArchiveInputStream), with its sizes in big endian only.
 */
public class sckUncompressPak extends sckUncompressDungeon {

	/**
	 * Only the words in messages change; argument handling and decoding are inherited.
	 */
	public sckUncompressPak() {
		mSTRING_FILE="PAK file";
		mSTRING_COMMAND="uncompressPak";
	}

	public void usage() {
		_usage();
	}
}
