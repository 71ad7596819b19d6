package com.nortaria.lib.dm;

import db.ResourceAnchor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nortaria.lib.common.xml.XMLUtils;

/**
 * The internal database in db/ on the class path: db/internal_mappings.xml maps a file's MD5 (or
 * "MD5VIRTUAL_" + a format, for the maps every game shares) to a map file of db/maps/, and names
 * the strings files of db/strings/.
 */
public class InternalDB {
    public static final String MAPPING_PATH = "db/internal_mappings.xml";
    public static final String MD5_VIRTUAL = "MD5VIRTUAL_";

    public static Document mDocumentMapping = null;

    public static void readMapping() {
        // Read once. A failed read leaves the document null, so the next call tries again.
        if (mDocumentMapping != null)
            return;
        try {
            InputStream lStream = ResourceAnchor.getResourceAsStream(MAPPING_PATH);
            if (lStream != null) {
                mDocumentMapping = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lStream);
                lStream.close();
            }
        } catch (Exception e) {
            System.err.println("ERROR: InternalDB: impossible to read '" + MAPPING_PATH + "': " + e.getMessage());
        }
    }

    /**
     * The map of the file with that MD5, else the virtual map of its format; null when none.
     */
    public static InputStream getMapFileFromResource(String pFullPath, String pFormat, String pMD5) {
        String lFile = getMapFileName(pMD5);
        // The virtual map is only a fallback; a map listed under the file's own MD5 wins.
        if (lFile == null && pFormat != null)
            lFile = getMapFileName(MD5_VIRTUAL + pFormat);
        return lFile == null ? null : open("db/maps/" + lFile);
    }

    public static InputStream getStringsFileFromMD5(String pMD5, int pSpecific) {
        return getStringsFile("md5", pMD5, pSpecific);
    }

    public static InputStream getStringsFileFromFormat(String pFormat, int pSpecific) {
        return getStringsFile("format", pFormat, pSpecific);
    }

    public static InputStream getDefaultStringsFileFromMappings() {
        // Matches the file whose "default" attribute is "1", whatever its maps attribute says.
        return getStringsFile("default", "1", -1);
    }

    /**
     * A strings file whose attribute pName is pValue and, when pSpecific is not -1, whose "maps"
     * attribute is absent or equal to it.
     */
    private static InputStream getStringsFile(String pName, String pValue, int pSpecific) {
        readMapping();
        // No strings file can be found when the mapping could not be read.
        if (mDocumentMapping == null || pValue == null)
            return null;
        // A missing <strings> element gives an empty list, not an exception.
        Vector lNodes = XMLUtils.getChildNodes(XMLUtils.getChildNode(mDocumentMapping.getDocumentElement(), "strings"), "file");
        for (int i = 0; i < lNodes.size(); i++) {
            Element lNode = (Element) lNodes.get(i);
            String lMaps = lNode.getAttribute("maps");
            // getAttribute gives "" for an absent attribute, so a file with no maps attribute fits
            // every pSpecific. Example: pSpecific 2 matches maps="2" or no maps, but not maps="1".
            // Values are compared ignoring case, and the first match in document order wins.
            if (pValue.equalsIgnoreCase(lNode.getAttribute(pName)) && (pSpecific == -1 || lMaps.length() == 0 || lMaps.equals(String.valueOf(pSpecific))))
                return open("db/strings/" + lNode.getAttribute("name"));
        }
        return null;
    }

    /**
     * The file of the first map whose md5 is pMD5, or null.
     */
    private static String getMapFileName(String pMD5) {
        readMapping();
        if (mDocumentMapping == null || pMD5 == null)
            return null;
        Vector lNodes = XMLUtils.getChildNodes(XMLUtils.getChildNode(mDocumentMapping.getDocumentElement(), "maps"), "map");
        for (int i = 0; i < lNodes.size(); i++) {
            Element lNode = (Element) lNodes.get(i);
            // Ignoring case lets upper- and lower-case hex digests match.
            if (pMD5.equalsIgnoreCase(lNode.getAttribute("md5")))
                return lNode.getAttribute("file");
        }
        return null;
    }

    /**
     * An IOException gives null, as a failed lookup does.
     */
    private static InputStream open(String pPath) {
        try {
            return ResourceAnchor.getResourceAsStream(pPath);
        } catch (IOException ioe) {
            return null;
        }
    }
}
