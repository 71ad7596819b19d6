package com.nortaria.lib.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers: copy of a file or a folder, recursive delete, a new unused path, name parts.
 */
public class myFile {
    /**
     * Copies a file, or a folder with everything under it, to pDestination.
     */
    public static void copy(String pSource, String pDestination) throws IOException {
        copy(new File(pSource), new File(pDestination));
    }

    private static void copy(File pSource, File pDestination) throws IOException {
        // Existing destination folders are reused, and existing files are replaced.
        if (!pSource.exists())
            throw new IOException("'" + pSource.getPath() + "' does not exist");
        if (pSource.isDirectory()) {
            // A destination that already is a folder is not created again.
            if (!pDestination.isDirectory() && !pDestination.mkdirs())
                throw new IOException("impossible to create '" + pDestination.getPath() + "'");
            String[] lChildren = pSource.list();
            for (int i = 0; i < lChildren.length; i++)
                copy(new File(pSource, lChildren[i]), new File(pDestination, lChildren[i]));
        } else
            Files.copy(pSource.toPath(), pDestination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static boolean delete(File pFile) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because a folder must be empty to be deleted.
        File[] lChildren = pFile.listFiles();
        if (lChildren != null)
            for (int i = 0; i < lChildren.length; i++)
                delete(lChildren[i]);
        // Child results are ignored. A child left behind makes this folder's delete return false.
        return pFile.delete();
    }

    /**
     * A new path in pDirectory that nothing uses yet.
     */
    public static File getTempFile(File pDirectory) throws IOException {
        // The file is created only to get a name nothing in pDirectory uses. "sck" is the shortest
        // prefix createTempFile accepts, and the "" suffix leaves no extension.
        File lFile = File.createTempFile("sck", "", pDirectory);
        // Deleted so the caller gets a path with no file behind it.
        lFile.delete();
        return lFile;
    }

    /**
     * "A.B" gives "A"; a name without a dot is its own base name.
     */
    public static String getBasename(String pName) {
        // The last dot counts: "a.tar.gz" gives "a.tar" and ".profile" gives "".
        int lDot = pName.lastIndexOf('.');
        return lDot < 0 ? pName : pName.substring(0, lDot);
    }

    /**
     * "A.B" gives "B"; a name without a dot has an empty extension.
     */
    public static String getExtension(String pName) {
        // "a.tar.gz" gives "gz", and "a." gives "".
        int lDot = pName.lastIndexOf('.');
        return lDot < 0 ? "" : pName.substring(lDot + 1);
    }
}
