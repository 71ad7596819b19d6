package sck.RM;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * Caret that never makes the view scroll to follow it.
 */
public class NonScrollingCaret extends DefaultCaret
{
  public NonScrollingCaret()
  {
   
  }
  
  /** Overridde to do nothing as we do not want to scroll the parent JScrollPane
   *  but just select text in the field.
   */
  public void adjustVisibility(Rectangle rec)
  {
    
  }
}
