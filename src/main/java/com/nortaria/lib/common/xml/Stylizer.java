/*
 * Runs an XSLT transform from the command line. main needs two arguments whose paths are existing
 * files, then compiles the XSL file with the JAXP default TransformerFactory and applies it to the
 * XML file.
 */
package com.nortaria.lib.common.xml;

import java.io.File;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The stylize command: an XML file processed with an XSL file, the result written to a file or
 * to standard output.
 */
public class Stylizer {
    public static void usage() {
        System.out.println("  java -jar sck.jar stylize <xml_file> <xsl_file> [<output_file>]");
        System.out.println("description:");
        System.out.println("  processes <xml_file> with <xsl_file>; the result goes to <output_file>, or to the standard output when none is given.");
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            usage();
            return;
        }
        // Only the XML and XSL paths are checked. The output file, when given, need not exist yet.
        for (int i = 0; i < 2; i++) {
            if (!new File(args[i]).isFile()) {
                System.err.println("ERROR: '" + args[i] + "' does not exist");
                return;
            }
        }
        Result lResult = args.length > 2 ? new StreamResult(new File(args[2])) : new StreamResult(System.out);
        try {
            TransformerFactory.newInstance().newTransformer(new StreamSource(new File(args[1]))).transform(new StreamSource(new File(args[0])), lResult);
        } catch (TransformerException te) {
            // Only a message is printed: main returns normally and sets no exit status.
            System.err.println("ERROR: " + te.getMessageAndLocation());
        }
    }
}
