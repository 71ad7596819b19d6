/*
 * Test viewer that shows the image file named by the -item argument in a window and outlines a
 * rectangle on top of it in red. main parses the arguments, sizes the panel to the image, then
 * calls drawImage and drawRecpos. Both only store their values and request a repaint, and
 * paintComponent reloads and draws everything from those fields on each paint.
 */
package sck.recpos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Main extends JPanel
{
  String mPath = null;
  /**
   * A value of -1 in any of the four coordinates means no rectangle is drawn.
   */
  int x = -1;
  int y = -1;
  int w = -1;
  int h = -1;
  
  public static void main(String[] args)
  {
    Vector lArgs = new Vector();
    
    for (int i = 0; i<args.length; ++i)
      lArgs.add(args[i]);
    
    String lDirectory = null;
    String lItemPath = null;
    
    for (int i = 0; i<lArgs.size(); ++i)
    {
      // Each flag takes the following argument as its value; a flag in last position makes get
      // throw.
      if(lArgs.get(i).equals("-id"))
      {
        ++i;
        lDirectory = (String) lArgs.get(i);
      }
      if(lArgs.get(i).equals("-item"))
      {
        ++i;
        lItemPath = (String) lArgs.get(i);
      }
    }
    
    // new File throws NullPointerException when no -id was given; the result of the listing is
    // discarded.
    File lFileDirectory = new File(lDirectory);
    
    lFileDirectory.list();
    
    
    
    
    JFrame f = new JFrame("Essai");
    f.addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          System.exit(0);
        }
      });

    Main ti = new Main();
    f.getContentPane().add("Center", ti );
    ImageIcon lIcon = new ImageIcon(lItemPath);
    // ImageIcon loads the image fully, so its width and height are known here for packing the
    // frame.
    ti.setPreferredSize(new Dimension(lIcon.getIconWidth(), lIcon.getIconHeight()));
    f.pack();
    f.show();
    
    // Draws the "-item" image.
    ti.drawImage(lItemPath);
    ti.drawRecpos(0,0,20,40);
  }

  public void drawRecpos(int px, int py, int pw, int ph)
  {
    x = px;
    y = py;
    w = pw;
    h = ph;
    
    repaint();
    revalidate();
  }
  
  public void drawImage(String pPath)
  {
    mPath = pPath;
 
    repaint();
    revalidate();
    
    // Both lines print a width under the same "x = " label: first the preferred width, then the
    // current one.
    System.out.println("x = "+getPreferredSize().width);
    System.out.println("x = "+getSize().width);
 }
 
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    Image img = null;
    
    
    
    int width   = 0;
    int height  = 0;
    
    
    if(mPath != null)
    {
      // The image is loaded again on every paint; MediaTracker blocks until it is ready, and any
      // failure while waiting is ignored.
      img = Toolkit.getDefaultToolkit().getImage(mPath);

      try
      {
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage (img, 0);
        tracker.waitForID (0);
      }
      catch (Exception e) 
      {}
 
 
      width = img.getWidth(this);
      height =  img.getHeight(this);
    }
    
    int panelW = getSize().width;
    int panelH = getSize().height;
    
    // The panel grows to the image size when it is smaller in either direction.
    if ( panelW < width || panelH < height )
      setSize(new Dimension(width, height));

    g2.setColor(Color.LIGHT_GRAY);
    g2.fillRect(0,0,getSize().width,getSize().height);

    if(img!= null)
      g2.drawImage(img, 0, 0, width, height, this);
 
    if( x != -1 && y != -1 && w != -1 && h != -1 )
    {
      Color fg3D = Color.RED;
     
      g2.setPaint(fg3D);
      g2.draw(new Rectangle2D.Double(x, y, w, h));
    }
 }
}
