/*
 * Styled text pane that shows text in a monospaced font, blocks the Ctrl+C and Ctrl+V keys, and
 * highlights one range at a time. Scrolling moves by one text line per unit and twenty lines per
 * block, both worked out lazily from the font height. The two public colour-state fields are read
 * and updated by RMGUI_MapItem.getBackgroundColor on each call, so that consecutive items of the
 * same colour alternate shades.
 */
package sck.RM;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class JRMTextPane extends JTextPane
{
  /**
   * Marker subclass: removeHighlights recognises this pane's own highlights by this type and
   * leaves any other highlights in place.
   */
  class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
  {
    public MyHighlightPainter(Color color)
    {
      super(color);
    }
  }


  public JRMTextPane()
  {
    // The caret never scrolls the enclosing scroll pane when the selection moves.
    setCaret(new NonScrollingCaret());
    setMargin(new Insets(5,5,5,5));

    Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    Style regular = this.getStyledDocument().addStyle("regular", def);
    // The font family is set on the shared default style after "regular" is derived from it;
    // "regular", and "bold" built on it, inherit it from there.
    StyleConstants.setFontFamily(def, "Monospaced");

    Style s = this.getStyledDocument().addStyle("bold", regular);
    StyleConstants.setBold(s, true);
    
    // Binds Ctrl+V to the action name "none", so the paste keystroke no longer reaches the default
    // paste action.
    getInputMap().put(paste, actionKey);
  }
  
  /**
   * Colour entry index used by the last getBackgroundColor call; -1 means none yet.
   */
  public int mLastColorId = -1;  // id du dernier bloc colorié
  /**
   * Which of that entry's two shades (0 or 1) was used last.
   */
  public int mColorIndex = 0;   // no du dernier jumeau 
  
  public int mCharHeight=-1;
  public int mBlockHeight=-1;

  /**
   * A null colour makes DefaultHighlightPainter paint with the pane's selection colour.
   */
  Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(null);
  
  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction)
  {
    return getScrollableUnitIncrement();
  }

  
  public int getScrollableUnitIncrement()
  {
    // Cached on first use: a font height of 15 gives 16 pixels per unit, and a later font change
    // does not update it.
    if(mCharHeight==-1)
      mCharHeight = getFontMetrics(getFont()).getHeight()+1;
    
    return mCharHeight;
  }


  
  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction)
  {
    return getScrollableBlockIncrement();
  } 
  
  public int getScrollableBlockIncrement()
  {
    if(mBlockHeight==-1)
    {
      if(mCharHeight==-1)
        mCharHeight = getFontMetrics(getFont()).getHeight()+1;
  
      // Twenty lines per block, e.g. 16 * 20 = 320 pixels.
      mBlockHeight = mCharHeight*20;
    }
    
    return mBlockHeight;
  }
 
  private static String actionKey = "none";
  private static KeyStroke paste  = KeyStroke.getKeyStroke(KeyEvent.VK_V, 2);

  public void processKeyEvent(KeyEvent e)
  {
    // Ctrl+C is consumed here so it never reaches the default key bindings.
    if(e.getKeyCode()==KeyEvent.VK_C && e.isControlDown())
      e.consume();
    else
      super.processKeyEvent(e);
  }
  
  public void highlight(int pOffsetBegin, int pLength)
  {
    // The previous highlight is cleared first, even when the new range turns out to be empty.
    removeHighlights();
    Document doc =  getDocument();

    if (pOffsetBegin>=doc.getLength())
      return;

    // Clamps the range to the document end: with a document length of 100, begin 90 and length 20
    // become the range 90..100.
    if (pOffsetBegin+pLength>=doc.getLength())
      pLength = doc.getLength()-pOffsetBegin;

    try
    {
      Highlighter hilite = getHighlighter();
      hilite.addHighlight(pOffsetBegin, pOffsetBegin+pLength, myHighlightPainter);
    }
    catch (BadLocationException ble)
    {
      ble.printStackTrace();
    }
  }

  public void removeHighlights()
  {
    Highlighter hilite = getHighlighter();
    Highlighter.Highlight[] hilites = hilite.getHighlights();

    for (int i=0; i<hilites.length; i++)
    {
      if (hilites[i].getPainter() instanceof MyHighlightPainter)
      {
        hilite.removeHighlight(hilites[i]);
      }
    }
  }



}
