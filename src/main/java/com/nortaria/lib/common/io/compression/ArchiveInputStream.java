package com.nortaria.lib.common.io.compression;

import com.nortaria.lib.common.system.Bytes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A resource file read whole into memory: the first entry of a ZIP archive, or the file itself;
 * a compressed dungeon in either is uncompressed. available() gives exactly the bytes left.
 * <p>
 * Compressed dungeon (DM/CSB): word 0x8104 (bytes 81 04 on Atari/Amiga, 04 81 on PC; that order
 * is also the order of the next long), long uncompressed size, the 4 commonest byte values, the
 * 16 next ones, then a bit stream read from the high bit of each byte down: 0 and 2 bits pick one
 * of the 4, 10 and 4 bits one of the 16, 11 and 8 bits give the byte itself. Atari PAK files are
 * read the same way (uncompressPak).
 */
public class ArchiveInputStream extends ByteArrayInputStream {
    private static final int mDUNGEON_SIGNATURE = 0x8104;
    /**
     * 26 bytes: 2 of signature, 4 of size, 4 commonest values and 16 next values.
     */
    private static final int mDUNGEON_HEADER = 26;

    private ArchiveInputStream(byte[] pBytes) {
        super(pBytes);
    }

    /**
     * Null when the file cannot be read, or when its compressed dungeon data is wrong (told on
     * stderr).
     */
    public static ArchiveInputStream getArchiveInputStream(String pPath) {
        try {
            byte[] lBytes = readFirstEntry(pPath);
            if (isCompressedDungeon(lBytes)) {
                lBytes = uncompressDungeon(lBytes);
                if (lBytes == null) {
                    System.err.println("ERROR: the compressed data of " + pPath + " ends before its uncompressed size.");
                    return null;
                }
            }
            return new ArchiveInputStream(lBytes);
        } catch (IOException ioe) {
            // Any read error, a missing file included, gives null.
            return null;
        }
    }

    public static boolean isCompressedDungeonStream(String pPath) throws FileNotFoundException {
        try {
            return isCompressedDungeon(readFirstEntry(pPath));
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            return false;
        }
    }

    /**
     * The name (without folders) of the ZIP archive's first entry, or the file's own name.
     */
    public static String getFirstEntryName(String pPath) {
        try {
            byte[] lBytes = readFile(pPath);
            if (isZip(lBytes)) {
                // Only the first entry is looked at. A ZIP with no entry falls back to the file's
                // own name.
                ZipEntry lEntry = new ZipInputStream(new ByteArrayInputStream(lBytes)).getNextEntry();
                if (lEntry != null)
                    return new File(lEntry.getName()).getName();
            }
        } catch (IOException ioe) {
        }
        return new File(pPath).getName();
    }

    private static byte[] readFile(String pPath) throws IOException {
        try (FileInputStream lStream = new FileInputStream(pPath)) {
            return lStream.readAllBytes();
        }
    }

    private static boolean isZip(byte[] pBytes) {
        // PK 03 04 starts a ZIP local file header.
        return pBytes.length >= 4 && pBytes[0] == 'P' && pBytes[1] == 'K' && pBytes[2] == 3 && pBytes[3] == 4;
    }

    private static byte[] readFirstEntry(String pPath) throws IOException {
        byte[] lBytes = readFile(pPath);
        if (isZip(lBytes)) {
            ZipInputStream lZip = new ZipInputStream(new ByteArrayInputStream(lBytes));
            // A ZIP with no entry is returned as read.
            if (lZip.getNextEntry() != null)
                lBytes = lZip.readAllBytes();
        }
        return lBytes;
    }

    private static boolean isCompressedDungeon(byte[] pBytes) {
        // The signature is accepted in either byte order.
        return pBytes.length >= mDUNGEON_HEADER
                && (Bytes.bytesToInt(pBytes[0], pBytes[1], Bytes.ENDIAN_BIG) == mDUNGEON_SIGNATURE
                || Bytes.bytesToInt(pBytes[0], pBytes[1], Bytes.ENDIAN_LITTLE) == mDUNGEON_SIGNATURE);
    }

    /**
     * Null when the bits end before the uncompressed size is reached.
     */
    private static byte[] uncompressDungeon(byte[] pBytes) {
        int lEndian = Bytes.bytesToInt(pBytes[0], pBytes[1], Bytes.ENDIAN_BIG) == mDUNGEON_SIGNATURE
                ? Bytes.ENDIAN_BIG : Bytes.ENDIAN_LITTLE;
        int lSize = Bytes.bytesToInt(pBytes[2], pBytes[3], pBytes[4], pBytes[5], lEndian);
        // Kept as long so the bit count of a large file cannot overflow an int.
        long lBits = pBytes.length * 8L;
        int lPos = mDUNGEON_HEADER * 8;
        // Each byte takes 3 bits at least.
        if (lSize < 0 || lSize > (lBits - lPos) / 3)
            return null;
        byte[] lOut = new byte[lSize];
        for (int i = 0; i < lSize; i++) {
            // Each branch checks that its whole code fits in the remaining bits before reading it.
            if (lPos + 3 <= lBits && bits(pBytes, lPos, 1) == 0) {
                // For example, bits 0 11 give pBytes[9], the last of the 4 commonest values.
                lOut[i] = pBytes[6 + bits(pBytes, lPos + 1, 2)];
                lPos += 3;
            } else if (lPos + 6 <= lBits && bits(pBytes, lPos + 1, 1) == 0) {
                // For example, bits 10 0000 give pBytes[10], the first of the 16.
                lOut[i] = pBytes[10 + bits(pBytes, lPos + 2, 4)];
                lPos += 6;
            } else if (lPos + 10 <= lBits) {
                // Prefix 11, then the byte's own 8 bits.
                lOut[i] = (byte) bits(pBytes, lPos + 2, 8);
                lPos += 10;
            } else {
                return null;
            }
        }
        return lOut;
    }

    private static int bits(byte[] pBytes, int pPos, int pCount) {
        int lValue = 0;
        for (int i = pPos; i < pPos + pCount; i++)
            lValue = (lValue << 1) | ((pBytes[i >> 3] >> (7 - (i & 7))) & 1);
        return lValue;
    }
}
