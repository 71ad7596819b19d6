/*
 * Reads one image file with javax.imageio and writes it again in the format named by the output
 * file's extension. The input path is checked before any reading. Failures are reported on
 * standard error and the method returns, with no exception thrown: a missing input, an unreadable
 * image, no writer for the format, or an I/O error.
 */
package com.nortaria.lib.common.media;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.nortaria.lib.common.io.myFile;

/**
 * The convertMedia command: an image read by javax.imageio (BMP, PNG, GIF, JPEG) written in the
 * format named by the output file's extension.
 */
public class MyMediaConverter {
    public static void usage() {
        System.out.println("  java -jar sck.jar convertMedia <input_image> <output_image>");
        System.out.println("description:");
        System.out.println("  converts <input_image> (bmp, png, gif, jpg) to the format of <output_image>'s extension.");
    }

    /**
     * Fewer than two arguments prints the usage text instead of converting. Any extra arguments
     * are ignored.
     */
    public static void main(String[] args) {
        if (args.length < 2) {
            usage();
            return;
        }
        File lInput = new File(args[0]);
        if (!lInput.isFile()) {
            System.err.println("ERROR: '" + args[0] + "' does not exist");
            return;
        }
        // The extension is lower-cased before it is used as the writer format name, so "out.PNG"
        // asks for "png".
        String lFormat = myFile.getExtension(args[1]).toLowerCase();
        try {
            BufferedImage lImage = ImageIO.read(lInput);
            // ImageIO.read returns null when no installed reader recognizes the file, and
            // ImageIO.write returns false when no writer handles the format.
            if (lImage == null)
                System.err.println("ERROR: '" + args[0] + "' is not a known image format");
            else if (!ImageIO.write(lImage, lFormat, new File(args[1])))
                System.err.println("ERROR: no writer for format '" + lFormat + "' of this image");
        } catch (IOException ioe) {
            System.err.println("ERROR: " + ioe.getMessage());
        }
    }
}
