package com.nortaria.lib.common.xml;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers; none throws a checked exception: a failure gives null (or an empty list).
 */
public class XMLUtils {
    /**
     * The root element of the document read from pStream when its name is pRootName, else null.
     */
    public static Node getRootNode(InputStream pStream, String pRootName) {
        if (pStream == null)
            return null;
        try {
            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            // A DOCTYPE naming an external DTD is parsed without loading it. A parser that does
            // not know this feature throws, and the method then returns null.
            lFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
            Element lRoot = lBuilder.parse(pStream).getDocumentElement();
            // A well-formed document with another root name also gives null.
            return lRoot.getNodeName().equals(pRootName) ? lRoot : null;
        } catch (Exception e) {
            System.err.println("ERROR: XMLUtils: " + e.getMessage());
            return null;
        }
    }

    /**
     * The first child element named pName, or null.
     */
    public static Node getChildNode(Node pParent, String pName) {
        Vector lNodes = getChildNodes(pParent, pName);
        return lNodes.isEmpty() ? null : (Node) lNodes.get(0);
    }

    /**
     * The child elements named pName, in document order; never null.
     */
    public static Vector getChildNodes(Node pParent, String pName) {
        Vector lResult = new Vector();
        if (pParent == null)
            return lResult;
        // Only direct children are searched. Text, comments and deeper descendants are skipped.
        NodeList lChildren = pParent.getChildNodes();
        for (int i = 0; i < lChildren.getLength(); i++) {
            Node lChild = lChildren.item(i);
            if (lChild.getNodeType() == Node.ELEMENT_NODE && lChild.getNodeName().equals(pName))
                lResult.add(lChild);
        }
        return lResult;
    }

    /**
     * The text (CDATA included) of the child element named pName, or null.
     */
    public static String getNodeValue(Node pParent, String pName) {
        Node lNode = getChildNode(pParent, pName);
        // getTextContent joins the text of all descendants, so the text of nested elements is
        // included.
        return lNode == null ? null : lNode.getTextContent();
    }

    /**
     * The child element's text as an Integer, or null when absent or not a number.
     */
    public static Integer getNodeValueAsInteger(Node pParent, String pName) {
        String lValue = getNodeValue(pParent, pName);
        if (lValue == null)
            return null;
        try {
            // Surrounding blanks are allowed: " 42 " gives 42. "4x2" or a value beyond the int
            // range gives null.
            return Integer.valueOf(lValue.trim());
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * The string value of pXPath in pDocument; null for a null document or a wrong expression.
     */
    public static String getStringsXMLValue(Document pDocument, String pXPath) {
        if (pDocument == null)
            return null;
        try {
            // An expression that matches nothing gives "", not null.
            return XPathFactory.newInstance().newXPath().evaluate(pXPath, pDocument);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isValidXMLCharacter(char pChar) {
        // The XML 1.0 character ranges for one UTF-16 unit. Lone surrogates (0xD800-0xDFFF),
        // 0xFFFE and 0xFFFF are refused.
        return pChar == 0x9 || pChar == 0xA || pChar == 0xD || (pChar >= 0x20 && pChar <= 0xD7FF) || (pChar >= 0xE000 && pChar <= 0xFFFD);
    }

    private static boolean isSurrogatePairAt(String pText, int pIndex) {
        // A high surrogate followed by a low one is a character above 0xFFFF, which XML allows.
        return pIndex + 1 < pText.length() && Character.isSurrogatePair(pText.charAt(pIndex), pText.charAt(pIndex + 1));
    }

    public static boolean hasInvalidXMLCharacters(String pText) {
        // The second unit of a pair is skipped so it is never tested on its own.
        for (int i = 0; i < pText.length(); i++)
            if (isSurrogatePairAt(pText, i))
                i++;
            else if (!isValidXMLCharacter(pText.charAt(i)))
                return true;
        return false;
    }

    /**
     * Each character that XML 1.0 does not allow becomes "[0xNN]".
     */
    public static String convertInvalidXMLCharacters(String pText) {
        StringBuilder lResult = new StringBuilder();
        for (int i = 0; i < pText.length(); i++) {
            char lChar = pText.charAt(i);
            // Pairs are copied whole. Otherwise, 0x1B gives "[0x1B]" and a lone 0xD800 gives
            // "[0xD800]", since %02X sets only a minimum width.
            if (isSurrogatePairAt(pText, i))
                lResult.append(lChar).append(pText.charAt(++i));
            else if (isValidXMLCharacter(lChar))
                lResult.append(lChar);
            else
                lResult.append(String.format("[0x%02X]", (int) lChar));
        }
        return lResult.toString();
    }
}
