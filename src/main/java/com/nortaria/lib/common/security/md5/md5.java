/*
 * Prints one line per argument on standard output, in argument order. Each line is the digest
 * followed by the path. A file that fails to read gives an ERROR line instead, and the loop goes
 * on to the next file.
 */
package com.nortaria.lib.common.security.md5;

import java.io.IOException;

import com.nortaria.lib.common.security.ChecksumMD5;

/**
 * The md5 command: prints the MD5 digest of each file given, one line each.
 */
public class md5 {
    public static void usage() {
        System.out.println("  java -jar sck.jar md5 <file> [<file>...]");
        System.out.println("description:");
        System.out.println("  prints '<md5> <file>' for each file; a file that cannot be read is reported on its line.");
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            usage();
            return;
        }
        // Each file has its own try block, so one failure does not stop the files after it.
        for (int i = 0; i < args.length; i++) {
            try {
                System.out.println(ChecksumMD5.digest(args[i]) + " " + args[i]);
            } catch (IOException ioe) {
                System.out.println("ERROR: " + args[i] + ": " + ioe.getMessage());
            }
        }
    }
}
