/*
 * Represents one colour-coded item of a text map: an offset, a length, a type name and the line
 * text shown for it. Colours come from static tables that initColorsFromXml fills from the
 * "mapping" XML resource: a list of colour entries with two shades each, and a map from type name
 * to entry index. getPreviewColor returns an entry's first shade, while getBackgroundColor
 * alternates the two shades through state stored on the JRMTextPane. mTypes is null until
 * initColorsFromXml has run, so it must be called before either colour method.
 */
package sck.RM;

import com.nortaria.lib.common.xml.XMLUtils;

import db.ResourceAnchor;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RMGUI_MapItem
{
  public static final String XML_COLOR_MAPPING  = "mapping";
  public static final String XML_COLOR_LIST     = "colors";
  public static final String XML_COLOR_ITEM     = "color";
  public static final String XML_TYPE_LIST      = "types";
  public static final String XML_TYPE_ITEM      = "type";
  public static final String XML_COLOR_NAME     = "name";
  public static final String XML_TYPE_NAME      = "name";
  public static final String XML_TYPE_COLOR     = "color";
  
  /**
   * Path of the colour mapping resource, resolved through ResourceAnchor.
   */
  public static final String XML_PATH = "db/resmapui/colors.xml";
 
  public int mOffsetBegin = -1;
  public int mLength  = -1;
  public String mType = "";
  public String mLine = "";
  
  /**
   * One row per colour element, in document order; column 0 holds the r,g,b shade and column 1 the
   * r2,g2,b2 shade.
   */
  public static Color[][] mColors = null;
  /**
   * Maps a type name to its Integer row index in mColors.
   */
  public static HashMap mTypes = null;
  
  public static void initColorsFromXml()
  {    
    InputStream lMappingPath = null;
    try
    {
      lMappingPath = ResourceAnchor.getResourceAsStream(XML_PATH);
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    
    Node lMapNode = XMLUtils.getRootNode(lMappingPath, RMGUI_MapItem.XML_COLOR_MAPPING);
    Node lColorsNodes = XMLUtils.getChildNode(lMapNode, RMGUI_MapItem.XML_COLOR_LIST);
    
    Vector lColorNodes = XMLUtils.getChildNodes(lColorsNodes, RMGUI_MapItem.XML_COLOR_ITEM);

    mColors = new Color[lColorNodes.size()][2];
    Iterator lColorIterator = lColorNodes.iterator();
    int index = 0;
    while(lColorIterator.hasNext())
    {
      Node lColorElt = (Node)lColorIterator.next();
      NamedNodeMap lColorAttr = lColorElt.getAttributes();
      // Each attribute is parsed as a decimal int; a missing attribute or a non-numeric value
      // throws, and Color rejects values outside 0 to 255.
      mColors[index][0] = new Color(Integer.valueOf(lColorAttr.getNamedItem("r").getNodeValue()).intValue(),
                                    Integer.valueOf(lColorAttr.getNamedItem("g").getNodeValue()).intValue(),
                                    Integer.valueOf(lColorAttr.getNamedItem("b").getNodeValue()).intValue());

      mColors[index][1] = new Color(Integer.valueOf(lColorAttr.getNamedItem("r2").getNodeValue()).intValue(),
                                    Integer.valueOf(lColorAttr.getNamedItem("g2").getNodeValue()).intValue(),
                                    Integer.valueOf(lColorAttr.getNamedItem("b2").getNodeValue()).intValue());
      ++index;
    }

    Node lTypesNodes = XMLUtils.getChildNode(lMapNode, RMGUI_MapItem.XML_TYPE_LIST);

    Vector lTypeNodes = XMLUtils.getChildNodes(lTypesNodes, RMGUI_MapItem.XML_TYPE_ITEM);

    mTypes = new HashMap();
    Iterator lTypeIterator = lTypeNodes.iterator();
    index = 0;
    while(lTypeIterator.hasNext())
    {
      Node lTypeElt = (Node)lTypeIterator.next();

      NamedNodeMap lTypeAttr = lTypeElt.getAttributes();
      // Linear search by colour name over the same element list, so index2 matches the row filled
      // above for that element.
      Iterator lColorIterator2 = lColorNodes.iterator();
      
      int index2 = 0;
      
      while(lColorIterator2.hasNext())
      {
        Node lColorElt = (Node)lColorIterator2.next();
        NamedNodeMap lColorAttr = lColorElt.getAttributes();
        // Types whose colour name matches no colour entry are left out of mTypes; for duplicate
        // type names the later one wins.
        if(lColorAttr.getNamedItem("name").getNodeValue().equals(lTypeAttr.getNamedItem("color").getNodeValue()))
        {
          mTypes.put(lTypeAttr.getNamedItem("name").getNodeValue(), index2);
          break;
        }
        ++index2;
      }
    }
  }
  
  public RMGUI_MapItem(int pOffsetBegin, int pLength, String pType, String pLine)
  {
    mOffsetBegin = pOffsetBegin;
    mLength  = pLength;
    mLine = pLine;
    mType = pType;
  }
  
  public Color getPreviewColor()
  {
    // Lookup order: the item's own type, then the "DEFAULT" type, then a fixed colour.
    if ( mType!=null && mType.length()>0)
    {
      Integer lColorIndexInColorsArray = (Integer)mTypes.get(mType);
     
      if ( lColorIndexInColorsArray != null )
        return mColors[lColorIndexInColorsArray.intValue()][0];
    }
     
    // default colors from map
    Integer lColorIndexInColorsArray = (Integer)mTypes.get("DEFAULT");
    if ( lColorIndexInColorsArray != null )
    {
      return mColors[lColorIndexInColorsArray.intValue()][0];
    }
     
    return new Color(204,255,255);

  }

  public Color getBackgroundColor(JRMTextPane pTextPane)
  {
    // Same lookup order as getPreviewColor, but the shade column depends on the pane's state, so
    // calls must follow display order. Example: three consecutive items of a type mapped to row 2,
    // following an item from another row, get shades [2][0], [2][1], then [2][0].
    if ( mType!=null && mType.length()>0)
    {
      Integer lColorIndexInColorsArray = (Integer)mTypes.get(mType);
      if ( lColorIndexInColorsArray != null )
      {
        // Same entry as the previous call: flip between shades 0 and 1; otherwise record the new
        // entry and restart at shade 0.
        if (lColorIndexInColorsArray.intValue() == pTextPane.mLastColorId)
          pTextPane.mColorIndex = pTextPane.mColorIndex==0 ? 1 : 0;
        else
        {
          pTextPane.mLastColorId = lColorIndexInColorsArray.intValue();
          pTextPane.mColorIndex = 0;
        }

        return mColors[lColorIndexInColorsArray.intValue()][pTextPane.mColorIndex];
      }
    }
     
    // default colors from map
    Integer lColorIndexInColorsArray = (Integer)mTypes.get("DEFAULT");
     
    if ( lColorIndexInColorsArray != null )
    {
      if (lColorIndexInColorsArray.intValue() == pTextPane.mLastColorId)
        pTextPane.mColorIndex = pTextPane.mColorIndex==0 ? 1 : 0;
      else
      {
        pTextPane.mLastColorId = lColorIndexInColorsArray.intValue();
        pTextPane.mColorIndex = 0;
      }
     
      return mColors[lColorIndexInColorsArray.intValue()][pTextPane.mColorIndex];
    }
     
    // The fixed fallback leaves the pane's alternation state untouched.
    return new Color(204,255,255);
  }
  
  public String toString()
  {
    // Rendering the item as text yields its line, not its offsets or type.
    return mLine;
  }
  

}
