/*
 * Computes MD5 digests of a file path or of an open stream, reading the data in 8192-byte blocks.
 * The result is returned as 32 lower-case hex digits. The path form opens the file, passes it to
 * the stream form, and closes it afterwards.
 */
package com.nortaria.lib.common.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hexadecimal MD5 digests.
 */
public class ChecksumMD5 {
    public static String digest(String pPath) throws IOException {
        // try-with-resources closes the file even when reading fails; the stream form leaves
        // closing to its caller.
        try (InputStream lStream = new FileInputStream(pPath)) {
            return digest(lStream);
        }
    }

    public static String digest(InputStream pStream) throws IOException {
        MessageDigest lDigest;
        try {
            lDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            // A missing MD5 provider is rethrown as IOException, so callers handle only one
            // exception type.
            throw new IOException(nsae);
        }
        byte[] lBuffer = new byte[8192];
        int lRead;
        while ((lRead = pStream.read(lBuffer)) > 0)
            lDigest.update(lBuffer, 0, lRead);
        StringBuilder lResult = new StringBuilder();
        byte[] lHash = lDigest.digest();
        // Masking with 0xFF keeps negative bytes positive, so byte -1 prints as "ff" and not
        // "ffffffff".
        for (int i = 0; i < lHash.length; i++)
            lResult.append(String.format("%02x", lHash[i] & 0xFF));
        return lResult.toString();
    }
}
