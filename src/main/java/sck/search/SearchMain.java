/*
 * Tries every byte offset of one input file as the possible start of a resource and exports
 * whatever decodes plausibly there. main takes the byte count once and calls search for each
 * offset, writing all hits into an "out_search" folder beside the input. For each enabled format
 * flag (only FNT1 is true as written), search opens a new stream and reads into an offset-sized
 * array to advance it. It builds a MapItem carrying the offset and format tags, then decodes in
 * two steps: stream to raw bytes, then bytes to fields. A format-specific plausibility test
 * decides whether to export, and the decoded arrays are dropped before the next format runs.
 */
package sck.search;

import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataFNT1;
import com.nortaria.lib.dm.data.DataIMGA;
import com.nortaria.lib.dm.data.DataP4B1;
import com.nortaria.lib.dm.data.DataP4B2;
import com.nortaria.lib.dm.data.DataSND1;
import com.nortaria.lib.dm.data.DataSND2B;
import com.nortaria.lib.dm.data.DataSND4;

import java.io.File;
import java.io.FileInputStream;

public class SearchMain {
	public static void main(String[] args) {

		// args[0] is the path of the single file to search.
		String lFilename = args[0];

		try {

			FileInputStream lInputStream = new FileInputStream(lFilename);
			// The count from available() serves as the number of offsets to try. The stream is
			// closed right away because search opens its own streams.
			int lAvailable = lInputStream.available();
			lInputStream.close();

			// Output folder path
			String lParent = new File(lFilename).getAbsoluteFile().getParent() + File.separator + "out_search";

			// Each offset is tried on its own. A file reporting 1000 bytes gives 1000 calls, for
			// offsets 0 to 999.
			for (int i = 0; i < lAvailable; i++) {
				search(lFilename, i, lParent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on every path, so results show only as console lines and exported files. A
	 * single try block covers all formats, so an exception at one format is printed and the
	 * remaining formats for that offset are skipped.
	 */
	public static boolean search(String pFilename, int pOffset, String pOutputDirectory) {

		// Each flag turns on one decoder block below. Only lDoFNT1 is true here, so only fonts are
		// searched.
		boolean lDoIMG1 = false;
		boolean lDoFNT1 = true;
		boolean lDoSND1 = false;
		boolean lDoSND2B = false;
		boolean lDoSND4 = false;
		boolean lDoP4B1 = false;
		boolean lDoP4B2 = false;

		// At offset 0 this array is empty, and reading into it consumes nothing, so decoding
		// starts at the first byte.
		byte[] lBeginning = new byte[pOffset];

		try {

			// -----
			// IMG1
			if (lDoIMG1) {
				System.out.println("Searching IMG1...");

				FileInputStream lInputStream = new FileInputStream(pFilename);

				// An offset at or past the reported byte count decodes nothing for this format.
				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					// The offset goes into the MapItem as text, together with the format tags.
					// Every format block below repeats this pattern.
					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "IMG1", "PAL1", "", "", "");
					DataIMGA lDataItem = new DataIMGA(lMapItem, 1);

					// decode(InputStream) returns raw bytes taken from the current stream
					// position. decode(byte[]) then parses them into the item's fields and reports
					// success.
					byte[] lBytesTmp = lDataItem.decode(lInputStream);
					boolean lResult = lDataItem.decode(lBytesTmp);

					// An image counts only if parsing succeeded and it has more than 50 pixel
					// values.
					if ((lResult) && (lDataItem.mPixels != null) && (lDataItem.mPixels.length > 50)) {
						// Select data to export
						lDataItem.selectUsedDatasForExport(null, null, null, null);

						System.out.println("Possible item found at offset " + pOffset + " - original size = " + lDataItem.mSourceDataLength + " - final size = " + lDataItem.mPixels.length);

						File lFile = new File(pOutputDirectory);
						// The output folder is created only on the first hit, so an offset scan
						// with no hits leaves no folder behind.
						if (!lFile.exists()) {
							lFile.mkdirs();
						}

						lDataItem.export(pOutputDirectory);
					}

					// Free memory
					lBytesTmp = null;
					// Only non-empty arrays are set to null; empty ones are left in place.
					if ((lDataItem.mPixels != null) && (lDataItem.mPixels.length > 0)) {
						lDataItem.mPixels = null;
					}
					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}
					if ((lDataItem.mData != null) && (lDataItem.mData.length > 0)) {
						lDataItem.mData = null;
					}

				}

				// The stream is closed whether or not the offset fit, and each format opens its
				// own stream from the file start.
				lInputStream.close();
			}

			// -----
			// FNT1
			if (lDoFNT1) {
				System.out.println("Searching FNT1...");

				FileInputStream lInputStream = new FileInputStream(pFilename);

				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "FNT1", "NULL", "", "", "");
					DataFNT1 lDataItem = new DataFNT1(lMapItem, 1);

					// Standard parsing
					byte[] lBytesTmp = lDataItem.decode(lInputStream);
					boolean lResult = lDataItem.decode(lBytesTmp);

					// Unlike IMG1, a font needs only a successful parse and a non-null pixel
					// array, with no minimum length.
					if ((lResult) && (lDataItem.mPixels != null)) {
						// Select data to export
						lDataItem.selectUsedDatasForExport(null, null, null, null);

						System.out.println("Possible item found at offset " + pOffset + " - original size = " + lDataItem.mSourceDataLength + " - final size = " + lDataItem.mPixels.length);

						File lFile = new File(pOutputDirectory);
						if (!lFile.exists()) {
							lFile.mkdirs();
						}

						lDataItem.export(pOutputDirectory);

					}

					// Free memory
					lBytesTmp = null;
					if ((lDataItem.mPixels != null) && (lDataItem.mPixels.length > 0)) {
						lDataItem.mPixels = null;
					}
					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}
					if ((lDataItem.mData != null) && (lDataItem.mData.length > 0)) {
						lDataItem.mData = null;
					}
				}

				lInputStream.close();
			}

			// -----
			// SND1
			if (lDoSND1) {
				System.out.println("Searching SND1...");

				FileInputStream lInputStream = new FileInputStream(pFilename);
				lInputStream = new FileInputStream(pFilename);

				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "SND1", "SPR1", "", "", "");
					DataSND1 lDataItem = new DataSND1(lMapItem, 1);

					// Does not fail until an upper limit!
					byte[] lBytesTmp = lDataItem.decode(lInputStream);

					// Raw data that is null or 100000 bytes or larger is never parsed: 99999 bytes
					// go on to parsing, 100000 do not.
					if ((lBytesTmp != null) && (lBytesTmp.length < 100000)) {
						// Standard parsing

						boolean lResult = lDataItem.decode(lBytesTmp);

						// A sound counts only with a successful parse, more than 50 samples and a
						// sample rate above zero.
						if ((lResult) && (lDataItem.mSamples != null) && (lDataItem.mSamples.length > 50) && (lDataItem.mSampleRate > 0)) {
							// Select data to export
							lDataItem.selectUsedDatasForExport(null, null, null, null);

							System.out.println("Possible item found at offset " + pOffset + " - size = " + lDataItem.mSamples.length);

							File lFile = new File(pOutputDirectory);
							if (!lFile.exists()) {
								lFile.mkdirs();
							}

							lDataItem.export(pOutputDirectory);
						}
					}

					// Free memory
					lBytesTmp = null;
					// Sound items clear mSamples, mBytes and mBytesUncompressed; mPixels and mData
					// are not touched here.
					if ((lDataItem.mSamples != null) && (lDataItem.mSamples.length > 0)) {
						lDataItem.mSamples = null;
					}

					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}

				}

				lInputStream.close();
			}

			// -----
			// SND2B
			if (lDoSND2B) {
				System.out.println("Searching SND2B...");

				FileInputStream lInputStream = new FileInputStream(pFilename);
				lInputStream = new FileInputStream(pFilename);

				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "SND2B", "NULL", "", "", "");
					DataSND2B lDataItem = new DataSND2B(lMapItem, 1);

					// Does not fail until an upper limit!
					byte[] lBytesTmp = lDataItem.decode(lInputStream);

					// Applies the same 100000-byte cap and the same sample checks as SND1.
					if ((lBytesTmp != null) && (lBytesTmp.length < 100000)) {
						// Standard parsing

						boolean lResult = lDataItem.decode(lBytesTmp);

						if ((lResult) && (lDataItem.mSamples != null) && (lDataItem.mSamples.length > 50) && (lDataItem.mSampleRate > 0)) {
							// Select data to export
							lDataItem.selectUsedDatasForExport(null, null, null, null);

							System.out.println("Possible item found at offset " + pOffset + " - size = " + lDataItem.mSamples.length);

							File lFile = new File(pOutputDirectory);
							if (!lFile.exists()) {
								lFile.mkdirs();
							}

							lDataItem.export(pOutputDirectory);
						}
					}

					// Free memory
					lBytesTmp = null;
					if ((lDataItem.mSamples != null) && (lDataItem.mSamples.length > 0)) {
						lDataItem.mSamples = null;
					}

					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}

				}

				lInputStream.close();
			}

			// -----
			// SND4
			if (lDoSND4) {
				System.out.println("Searching SND4...");

				FileInputStream lInputStream = new FileInputStream(pFilename);
				lInputStream = new FileInputStream(pFilename);

				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "SND4", "NULL", "", "", "");
					DataSND4 lDataItem = new DataSND4(lMapItem, 1);

					// Does not fail until an upper limit!
					byte[] lBytesTmp = lDataItem.decode(lInputStream);

					// Applies the same 100000-byte cap and the same sample checks as SND1.
					if ((lBytesTmp != null) && (lBytesTmp.length < 100000)) {
						// Standard parsing

						boolean lResult = lDataItem.decode(lBytesTmp);

						if ((lResult) && (lDataItem.mSamples != null) && (lDataItem.mSamples.length > 50) && (lDataItem.mSampleRate > 0)) {
							// Select data to export
							lDataItem.selectUsedDatasForExport(null, null, null, null);

							System.out.println("Possible item found at offset " + pOffset + " - size = " + lDataItem.mSamples.length);

							File lFile = new File(pOutputDirectory);
							if (!lFile.exists()) {
								lFile.mkdirs();
							}

							lDataItem.export(pOutputDirectory);
						}
					}

					// Free memory
					lBytesTmp = null;
					if ((lDataItem.mSamples != null) && (lDataItem.mSamples.length > 0)) {
						lDataItem.mSamples = null;
					}

					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}

				}

				lInputStream.close();
			}

			// -----
			// P4B1
			if (lDoP4B1) {
				System.out.println("Searching P4B1...");

				FileInputStream lInputStream = new FileInputStream(pFilename);
				lInputStream = new FileInputStream(pFilename);

				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "P4B1", "NULL", "", "", "");
					DataP4B1 lDataItem = new DataP4B1(lMapItem, 1);

					// Standard parsing
					byte[] lBytesTmp = lDataItem.decode(lInputStream);
					boolean lResult = lDataItem.decode(lBytesTmp);

					// A palette must parse successfully and have a non-null color array before the
					// black-entry count runs.
					if ((lResult) && (lDataItem.mColors != null)) {

						// Case we have colors full of black, ignore this files
						int lCounter = 0;
						for (int i = 0; i < lDataItem.mColors.length; i++) {
							if (lDataItem.mColors[i] == 0) {
								lCounter++;
							}
						}
						// The palette is ignored when zero entries number at least length minus
						// 26. With 256 colors, 230 or more zeros reject it. A palette of 26 or
						// fewer entries is always rejected, since the bound is zero or below.
						if (lCounter >= (lDataItem.mColors.length - 26)) {
							System.out.println("P4B1: nearly all colors = black. ignore it.");
						} else {
							// Select data to export
							lDataItem.selectUsedDatasForExport(null, null, null, null);

							System.out.println("Possible item found at offset " + pOffset);

							File lFile = new File(pOutputDirectory);
							if (!lFile.exists()) {
								lFile.mkdirs();
							}

							lDataItem.export(pOutputDirectory);
						}
					}

					// Free memory
					lBytesTmp = null;
					// Palette items clear mColors in place of pixel or sample arrays.
					if ((lDataItem.mColors != null) && (lDataItem.mColors.length > 0)) {
						lDataItem.mColors = null;
					}
					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}

				}

				lInputStream.close();
			}

			// -----
			// P4B2
			if (lDoP4B2) {
				System.out.println("Searching P4B2...");

				FileInputStream lInputStream = new FileInputStream(pFilename);
				lInputStream = new FileInputStream(pFilename);

				if (lInputStream.available() > pOffset) {
					lInputStream.read(lBeginning);

					MapItem lMapItem = new MapItem(null, String.valueOf(pOffset), "P4B2", "NULL", "", "", "");
					DataP4B2 lDataItem = new DataP4B2(lMapItem, 1);

					// Standard parsing
					byte[] lBytesTmp = lDataItem.decode(lInputStream);
					boolean lResult = lDataItem.decode(lBytesTmp);

					if ((lResult) && (lDataItem.mColors != null)) {

						// Case we have colors full of black, ignore this files
						int lCounter = 0;
						for (int i = 0; i < lDataItem.mColors.length; i++) {
							if (lDataItem.mColors[i] == 0) {
								lCounter++;
							}
						}
						// Uses the same rule as P4B1: with 256 colors, 230 or more zero entries
						// reject the palette.
						if (lCounter >= (lDataItem.mColors.length - 26)) {
							System.out.println("P4B2: nearly all colors = black. ignore it.");
						} else {
							// Select data to export
							lDataItem.selectUsedDatasForExport(null, null, null, null);

							System.out.println("Possible item found at offset " + pOffset);

							File lFile = new File(pOutputDirectory);
							if (!lFile.exists()) {
								lFile.mkdirs();
							}

							lDataItem.export(pOutputDirectory);
						}
					}

					// Free memory
					lBytesTmp = null;
					if ((lDataItem.mColors != null) && (lDataItem.mColors.length > 0)) {
						lDataItem.mColors = null;
					}
					if ((lDataItem.mBytes != null) && (lDataItem.mBytes.length > 0)) {
						lDataItem.mBytes = null;
					}
					if ((lDataItem.mBytesUncompressed != null) && (lDataItem.mBytesUncompressed.length > 0)) {
						lDataItem.mBytesUncompressed = null;
					}

				}

				lInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No path returns true, even after an export.
		return false;
	}

}
