package sck.RM;

import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.system.Bytes;
import com.nortaria.lib.common.xml.XMLUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.w3c.dom.Node;

import sck.Main;

public class RMGUI
{
	// internal constants
    public static final String	RESMAP_FILE				= "__resmap.xml";
    
	// XML constants
    public static final String	XML_RM_MAP				= "map";
    public static final String	XML_RM_ITEM				= "item";

    public static final String	XML_RM_OFFSET				= "offsetBegin";
    public static final String	XML_RM_LENGTH				= "length";
    public static final String	XML_RM_TYPE				= "type";
    public static final String	XML_RM_LINE				= "line";
    
    public static final String LABEL_POS						= "Pos: ";
    public static final String LABEL_SIZE						= " on ";
    public static final String LABEL_SEL						= "Bytes sel: ";
    public static final String LABEL_TYP						= "Type sel: ";
    
    /**
     * Each display line holds 16 bytes. Every char and byte conversion below depends on this
     * value.
     */
    public static final int    BYTES_PER_LINE       = 16;
    /**
     * One virtual page is 1000 lines of 16 bytes, which is 16000 bytes.
     */
    public static final int    VIRTUAL_PAGE_SIZE	    = 1000 * BYTES_PER_LINE;
    public static final int    VIRTUAL_PAGE_SIZE_NUMBER = 2;
    
    public static final int LOAD_PREVIOUS = 0;
    public static final int LOAD_NEXT     = 1;
    
    public static final int HEXA_CHARS_PER_BYTE  = 3;
    public static final int ASCII_CHARS_PER_BYTE = 1;
    public static final boolean REMOVE_OPPOSITE      = true;
    public static final boolean DONT_REMOVE_OPPOSITE = false;
    
    public static final int DOC_ID_HEXA  = 0;
    public static final int DOC_ID_ASCII = 1;
    
	// internal data
    public static String				mFirstLine	= null;
    public static Vector				mMapItems		= null;
    public static int				mPreviousSelectedMapItemIndex	= -1;// -1 if not select
    
    public static JRMTextPane 		textPaneResHexa = null;
    public static JScrollPane		scrollPaneRes = null;
    public static JRMTextPane		textPaneResAscii = null;
    public static StyledDocument		docResHexa = null;
    public static StyledDocument		docResAscii = null;
    public static JLabel 			mPosLabel			= new JLabel(LABEL_POS);
    public static JLabel 			mSelLabel			= new JLabel(LABEL_SEL);
    public static JLabel 			mTypeLabel			= new JLabel(LABEL_TYP);
    
    /**
     * The number of the first loaded page, counted from 1. The loaded span covers this page and
     * the next one.
     */
    public static int				mFirstVirtualPage = 1; // starts at 1 
    public static int				mMaxVirtualPage = 1; // maximum value is the number of pages    
    public static boolean	mVirtualPagesLoadingInProgress = false;
    public static int	mFileSize = 0;
    /**
     * The absolute byte offset of the first char shown in both panes.
     */
    public static int	mDocumentLoadedOrigin = 0;
    public static String	mResourcePath = null;
    public static boolean	mMaxVirtualPageComputed = false;
    
    public static int mAbsoluteBytesPosCaret = 0;
    
    public static JTable tableMap					= null;
    
    public static Vector	mTableValues				= null;
    
    public static JFrame mFrame						= null;
    
    public static String mResmapFilePath				= null;
    
    static final JFileChooser mFC = new JFileChooser();
    static {
	mFC.setApproveButtonText("Save");
    }
    
    /**
     * Returns every static field to the state it has before main runs, and creates new labels so
     * the next frame does not share components.
     */
    public static void resetStatic()
    {
    	mFirstLine	= null;
    	mMapItems	= null;
    	mPreviousSelectedMapItemIndex = -1;
    	
    	textPaneResHexa = null;
    	textPaneResAscii = null;
    	docResHexa = null;
    	docResAscii = null;
    	mPosLabel = new JLabel(LABEL_POS);
    	mSelLabel = new JLabel(LABEL_SEL);
    	mTypeLabel = new JLabel(LABEL_TYP);
    	
    	mFirstVirtualPage = 1; // starts at 1 
    	mMaxVirtualPage = 1;
    	mVirtualPagesLoadingInProgress = false;
    	mFileSize = 0;
    	mDocumentLoadedOrigin = 0;
    	mResourcePath = null;
    	mMaxVirtualPageComputed = false;
    	
    	mAbsoluteBytesPosCaret = 0; 
    	
    	tableMap				= null;
    	
    	mTableValues				= null;
    	
    	mFrame					= null;
    	
    	mResmapFilePath		= null;
    }

    public static void usage() {
        System.err.println("ERROR: 2 parameters are necessary.");
	System.err.println("  java -jar sck.jar resmapui <resource_file> <offset_map_file|map_file>");
	System.out.println( "description:");
	System.err.println( "  <resource_file>:  binary file to view");
	System.err.println( "  <offset_map_file>: file in xml with items offset for this binary file. Will be available by extracting items first.");
	System.err.println( "  <map_file>: map file corresponding to the resource_file");
    }
    
    /**
     * Main method.
     * @param args contains the resource path (first) and <br>
     * the correspondant mapfile path (second).
     */
    public static void main(String[] args) {
	// check parameters
	if (args.length < 2) {
	    System.err.println("ERROR: RMGUI needs 2 arguments (resource path + mapfile path).");
	    System.exit(1);
	}
	if (!(new File(args[0])).exists()) {
	    System.err.println("ERROR: resource path '"+args[0]+"' doesn't exist.");
	    System.exit(1);
	}
	if (!(new File(args[1])).exists()) {
	    System.err.println("ERROR: mapfile path '"+args[1]+"' doesn't exist.");
	    System.exit(1);
	}
	
	// colors initialization
	RMGUI_MapItem.initColorsFromXml();
	
	// read resmapfile between offset map file path and resource file path
	mResmapFilePath = computeResmapFile(args[1], args[0]);
	if ((mResmapFilePath == null) || (!(new File(mResmapFilePath)).exists())) {
	    System.err.println("ERROR: resmapfile path '"+mResmapFilePath+"' doesn't exist.");
	    System.exit(1);
	}
	
	// get informations about map items from xml file
	System.out.println("INFO: reading xml file...");
	mMapItems = getMapItemsFromResmapFile(mResmapFilePath);
	getOtherItemsFromResmapFile(mResmapFilePath);
	
	// build GUI and display it 
	// create a variable compliant with "final" and "runnable" restrictions to refer later in the code
	String[] lArgs = args;
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI(lArgs);
            }
        });
    }
    
    /**
     * Create the GUI and show it.  For the purists, this method should be invoked
     * only from the event-dispatching thread.
     * @param args contains resource path (first) and correspondant mapfile path (second)
     */
    public static void createAndShowGUI(String[] args) {
	mResourcePath = args[0];
	
	// build GUI
	System.out.println("INFO: building GUI...");
	
	// Assumes a char width of 8 pixels. The hexa pane gets at least 8*16*3 = 384 px and the ascii
	// pane 128 px.
	int mCharWidth = 8;
	textPaneResHexa = new JRMTextPane();
	textPaneResHexa.setMinimumSize(new Dimension(mCharWidth*BYTES_PER_LINE*HEXA_CHARS_PER_BYTE,0));
	docResHexa = textPaneResHexa.getStyledDocument();
	
	textPaneResAscii = new JRMTextPane(); 
	textPaneResAscii.setMinimumSize(new Dimension(mCharWidth*BYTES_PER_LINE*ASCII_CHARS_PER_BYTE,0));
	docResAscii = textPaneResAscii.getStyledDocument();
	
	// create map table data
	Vector columnNames = new Vector();
    	columnNames.add(" ");
    	columnNames.add("offset");
    	columnNames.add("length");
    	columnNames.add("item");
    	mTableValues = new Vector();
    	for (Iterator it2 = mMapItems.iterator(); it2.hasNext();) {
    	   RMGUI_MapItem lMapItem = (RMGUI_MapItem)it2.next();
    	   Vector lVector = new Vector();
    	   BufferedImage bi = new BufferedImage(10, 10,
    		        BufferedImage.TYPE_INT_RGB);
    		Graphics2D big = bi.createGraphics();
    		big.setColor(lMapItem.getPreviewColor());
    		big.fillRect(0, 0, 10, 10);
    	   lVector.add(new ImageIcon(bi));
    	   // The offset is shown both in hex and in decimal, for example "1aH, 26".
    	   lVector.add(Integer.toHexString(new Integer(lMapItem.mOffsetBegin)) + 
    		   	   "H, " + String.valueOf(lMapItem.mOffsetBegin));
    	   lVector.add(String.valueOf(lMapItem.mLength));
    	   lVector.add(lMapItem.mLine);
    	   mTableValues.add(lVector);
    	}
       	// create the table (only the "item" column is editable, see TableModelListener below)
        tableMap = new JTable(mTableValues, columnNames) {
        	public boolean isCellEditable(int row, int col) {
        		// Only column 3 ("item") can be edited, and saveAsMapFile reads only that column.
        		return (col < 3) ? false : true;
        	}
        };
        // new table initializations
        // icon that displays the color
        TableColumn col = tableMap.getColumnModel().getColumn(0);
        col.setCellRenderer(tableMap.getDefaultRenderer(Icon.class));
        col.setCellEditor(tableMap.getDefaultEditor(Icon.class));
        // width
        int width = 15;
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setMaxWidth(width);
        // offset
        col = tableMap.getColumnModel().getColumn(1);
        width = 130;
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setMaxWidth(width);
        // length
        col = tableMap.getColumnModel().getColumn(2);
        width = 70;
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setMaxWidth(width);
        
        // only one row can be selected at a time
        tableMap.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// listen to row changes
        ListSelectionModel rowSM = tableMap.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener () {
            public void valueChanged(ListSelectionEvent e) {
               //Ignore extra messages.
               if (e.getValueIsAdjusting()) return;

               // Selection changes are ignored during a load, because the documents are being
               // rewritten at that moment.
               if (mVirtualPagesLoadingInProgress) return;
               
               ListSelectionModel lsm = (ListSelectionModel)e.getSource();

               // remove highlighting for previously selected item
               if (mPreviousSelectedMapItemIndex != -1) {
        	   // Removes the bold from the previous item before the new one is made bold.
        	   changeVirtualSelectionHighlighting(mMapItems,
        			   mPreviousSelectedMapItemIndex, false, docResHexa, docResAscii);
               }
               
               // add highlighting to selected item
               if (!lsm.isSelectionEmpty()) {
                  // change caret position to beginning of selected map item
                  int selectedRow = lsm.getMinSelectionIndex();
                  RMGUI_MapItem lMapItem = (RMGUI_MapItem)mMapItems.get(selectedRow);
                  // Moves the caret first, which may reload pages. The new highlighting is applied
                  // after that, on the text that ends up loaded.
                  gotoPosition(lMapItem.mOffsetBegin);
                  
                  mTypeLabel.setText(LABEL_TYP+lMapItem.mType);

                  mPreviousSelectedMapItemIndex = selectedRow;
                  
                  changeVirtualSelectionHighlighting(mMapItems, selectedRow, true, docResHexa, docResAscii);
               }
            }
        });
        tableMap.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {

                int row = e.getFirstRow();
                int column = e.getColumn();
                TableModel model = (TableModel)e.getSource();
                String columnName = model.getColumnName(column);
                // Only edits in the "item" column are copied back into the map item.
                if (columnName.equals("item")) {
                    String data = (String)model.getValueAt(row, column);
                    RMGUI_MapItem lMapItem = (RMGUI_MapItem)mMapItems.get(row);
                    lMapItem.mLine = data;
                    // set type attribute (text between the first and the second comma)
                    //"index,type,properties,description,long description,comment"
                    int lIndexTypeBegin = data.indexOf(",");
                    int lIndexTypeEnd = data.indexOf(",", lIndexTypeBegin+1);
                    if (lIndexTypeEnd >= 0) {
                	String lNewType = data.substring(lIndexTypeBegin+1, lIndexTypeEnd);
                	lMapItem.mType = lNewType;
                    }
                }
            }
        });
	
	// position + length pane creation
	JPanel positionPane = new JPanel();
	mPosLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	mSelLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	mTypeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	positionPane.setLayout(new BoxLayout(positionPane, BoxLayout.Y_AXIS));
	positionPane.add(mPosLabel);
	positionPane.add(mSelLabel);
	positionPane.add(mTypeLabel);
	
	// add 2 textPane (view)
	JPanel lPanel1 = new JPanel();
	lPanel1.setLayout(new BorderLayout());
	lPanel1.add(textPaneResHexa, BorderLayout.LINE_START);
	lPanel1.add(textPaneResAscii, BorderLayout.CENTER);
	// put the resource pane into a scroll pane
        scrollPaneRes = new JScrollPane(lPanel1);
        scrollPaneRes.getVerticalScrollBar().setUnitIncrement(textPaneResHexa.getScrollableUnitIncrement());
        scrollPaneRes.getVerticalScrollBar().setBlockIncrement(textPaneResHexa.getScrollableBlockIncrement());
        
    	// add table
    	JScrollPane scrollPaneMap = new JScrollPane(tableMap);
        
        // replace view
    	JSplitPane splitPane = new JSplitPane(
        		JSplitPane.HORIZONTAL_SPLIT,
        		scrollPaneRes,
        		scrollPaneMap);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(0.1);
        
	// load a virtual page
    	loadVirtualPages(2, LOAD_NEXT, false);
	
	// coloring
	colorVirtualPage();
	
	// create frame
        JFrame frame = new JFrame("Mapped Resource Viewer - "+mResmapFilePath);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
	mFrame = frame;
	
	// create menu
	JMenuBar menuBar = new JMenuBar();
	
        // File
	JMenu menu1 = new JMenu("File");
	menuBar.add(menu1);
        // save as map file
	JMenuItem menuItem1 = new JMenuItem("SaveAs Mapfile");
	menuItem1.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		        int returnVal = mFC.showOpenDialog(frame);
	
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = mFC.getSelectedFile();
		            saveAsMapFile(file.getPath(), tableMap, mFirstLine);
		        }
		}
	});
	menu1.add(menuItem1);
	// extract to a temporary directory
	JMenuItem menuItem12 = new JMenuItem("Extract");
	menuItem12.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		String lOutputDir = extract();
		JOptionPane.showMessageDialog(frame,
		    "Extraction is done.\nOutput directory = "+lOutputDir,
		    "Extraction status", JOptionPane.INFORMATION_MESSAGE);		
	    }
	});
	menu1.add(menuItem12);
	// exit
	JMenuItem menuItem13 = new JMenuItem("Exit");
	menuItem13.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {		    
		        System.exit(0);
		}
	});
	menu1.add(menuItem13);
        
	// Edit
	JMenu menu2 = new JMenu("Edit");
	menuBar.add(menu2);
	// copy in hexa
	JMenuItem menuItem2 = new JMenuItem("Copy Hexa");
	menuItem2.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // !! Notes: a combination of copies are performing a "one-direction copy":
		    // .Hexa+Ascii selection => Hexa (text)
		    // .Ascii+Hexa selection => Ascii (text) 
		    // .Hexa single selection => Hexa
		    // .Ascii single selection => Ascii
		    if ((textPaneResHexa.getSelectionStart() == textPaneResHexa.getSelectionEnd())
		            &&
		            (textPaneResAscii.getSelectionStart() != textPaneResAscii.getSelectionEnd())) {
		        // Ascii selection => select for Hexa then copy then redo the Ascii selection
		        // get Ascii selection
			int lCharsPositionStartAscii = textPaneResAscii.getSelectionStart();
			int lCharsPositionEndAscii = textPaneResAscii.getSelectionEnd();
			// convert to hexa offset sizes
			int lCharsPositionStartHexa = relativeCharsPosToRelativeCharsPos(lCharsPositionStartAscii, ASCII_CHARS_PER_BYTE, HEXA_CHARS_PER_BYTE);
			int lCharsPositionEndHexa = relativeCharsPosToRelativeCharsPos(lCharsPositionEndAscii, ASCII_CHARS_PER_BYTE, HEXA_CHARS_PER_BYTE);
			// select Hexa
			textPaneResHexa.select(lCharsPositionStartHexa, lCharsPositionEndHexa);
		        // copy selection from Hexa
		        textPaneResHexa.copy();
		        // re-select Ascii (keep the same state as user left it: text selection only in Ascii)
			textPaneResAscii.select(lCharsPositionStartAscii, lCharsPositionEndAscii);
		    } else {
			// copy what is selected in Hexa
			textPaneResHexa.copy();
		    }
		}
	});
	menu2.add(menuItem2);	
	// copy in Ascii
	JMenuItem menuItem3 = new JMenuItem("Copy Ascii");
	menuItem3.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // !! Notes: a combination of copies are performing a "one-direction copy":
		    // .Hexa+Ascii selection => Hexa (text)
		    // .Ascii+Hexa selection => Ascii (text) 
		    // .Hexa single selection => Hexa
		    // .Ascii single selection => Ascii
		    if ((textPaneResAscii.getSelectionStart() == textPaneResAscii.getSelectionEnd())
			    &&
			    (textPaneResHexa.getSelectionStart() != textPaneResHexa.getSelectionEnd())) {
			// Hexa selection => select for Ascii then copy then redo the Hexa selection
			// get Hexa selection
			int lRelativeCharsPosStartHexa = textPaneResHexa.getSelectionStart();
			int lRelativeCharsPosEndHexa = textPaneResHexa.getSelectionEnd();
			// convert to Ascii offsets
			int lRelativeCharsPosStartAscii = relativeCharsPosToRelativeCharsPos(lRelativeCharsPosStartHexa, HEXA_CHARS_PER_BYTE, ASCII_CHARS_PER_BYTE);
			int lRelativeCharsPosEndAscii = relativeCharsPosToRelativeCharsPos(lRelativeCharsPosEndHexa, HEXA_CHARS_PER_BYTE, ASCII_CHARS_PER_BYTE);
			// select Ascii
			textPaneResAscii.select(lRelativeCharsPosStartAscii, lRelativeCharsPosEndAscii);
		        // copy selection from Ascii
		        textPaneResAscii.copy();
		        // re-select Hexa
			textPaneResHexa.select(lRelativeCharsPosStartHexa, lRelativeCharsPosEndHexa);
		    } else {
			// copy what is selected in Ascii
		        textPaneResAscii.copy();
		    }
		}
	});
	menu2.add(menuItem3);

	// Split
	JMenuItem menuItem6 = new JMenuItem("Split map item");
	menuItem6.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
                if (mPreviousSelectedMapItemIndex != -1) {
	               // find last map item clicked
	               Iterator lMapItemsIterator = mMapItems.iterator();
	               int index = 0;
	               while (lMapItemsIterator.hasNext()) {
	                   RMGUI_MapItem lMapItem = (RMGUI_MapItem)lMapItemsIterator.next();
	                   // Looks for the item containing the caret. Its bold is removed only when it
	                   // is the selected row, before insertRow changes the list.
	                   if ((lMapItem.mOffsetBegin <= mAbsoluteBytesPosCaret)
	                	   &&
	                	   (mAbsoluteBytesPosCaret < lMapItem.mOffsetBegin + lMapItem.mLength)) { // caret inside the map item
	                	// remove highlighting
	                       if (index == mPreviousSelectedMapItemIndex) {
	                           changeVirtualSelectionHighlighting(mMapItems, index, false, docResHexa, docResAscii);
	                       }
	                       break; // leave the while loop
	                   }
	                   index++;
	               }
                }                
	        // split after/on the position caret
	        insertRow();
                // re-highlight the previous map item
                if (mPreviousSelectedMapItemIndex != -1) {
                    // The stored index is reapplied after the insert. Rows after the inserted one
                    // have shifted by one.
                    changeVirtualSelectionHighlighting(mMapItems, mPreviousSelectedMapItemIndex, true, docResHexa, docResAscii);
                }
	    }
	});
	menu2.add(menuItem6);
	// Merge with previous
	JMenuItem menuItem7 = new JMenuItem("Delete item (previous)");
	menuItem7.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	deleteRow(true);
	    }
	});
	menu2.add(menuItem7);
	// Merge with next
	JMenuItem menuItem72 = new JMenuItem("Delete item (next)");
	menuItem72.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	deleteRow(false);
	    }
	});
	menu2.add(menuItem72);
	// test the edited mapfile (save it and relaunch the viewer with it)
	JMenuItem menuItem8 = new JMenuItem("Test mapfile");
	menuItem8.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		extractAgain();
	    }
	});
	menu2.add(menuItem8);
	
        // Search
	JMenu menu4 = new JMenu("Search");
	menuBar.add(menu4);
        // goto
	JMenuItem menuItem = new JMenuItem("Goto address");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        String s = (String)JOptionPane.showInputDialog(
                        frame,
                        "For HEX address type 0x????"+"\n"+
                        		"For Decimal address"+
                        		"type in number directly",
                        "Goto address",
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        "");

                String lAnswer;
		//If a string was returned, use it.
                if ((s != null) && (s.length() > 0)) {
                        lAnswer = s;
                } else {
			// else, do nothing
                        return;
                }
                Integer lAnswerInt = null;
                // Only a lower-case "0x" prefix is read as hex. Anything else is parsed as
                // decimal.
                if (s.startsWith("0x")) {// test for hexa
                	lAnswer = s.substring(2);
                        try {
				lAnswerInt = Integer.parseInt(lAnswer, 16);
			} catch (NumberFormatException nfe) {
				// do nothing => don't go anywhere
				return;
			}
                } else { // test for decimal
			try {
				lAnswerInt = Integer.parseInt(lAnswer, 10);
			} catch (NumberFormatException nfe) {
                                // do nothing => don't go anywhere
                                return;
                        }
                }

                // Addresses outside the file are ignored silently.
                if (lAnswerInt >= 0 && lAnswerInt < mFileSize) {
                    gotoPosition(lAnswerInt);
                }
            }
	});
	menu4.add(menuItem);
	// select the map item
	JMenuItem menuItem4 = new JMenuItem("Select map item");
	menuItem4.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
			System.out.println("DEBUG: mAbsoluteBytesPosCaret = "+mAbsoluteBytesPosCaret);
	               // find map item from the position caret
	               Iterator lMapItemsIterator = mMapItems.iterator();
	               int index = 0;
	               while (lMapItemsIterator.hasNext()) {
	                    RMGUI_MapItem lMapItem = (RMGUI_MapItem)lMapItemsIterator.next();
	                    if ((lMapItem.mOffsetBegin <= mAbsoluteBytesPosCaret)
	                	   &&
	                	   (mAbsoluteBytesPosCaret < lMapItem.mOffsetBegin + lMapItem.mLength)) { // caret inside the map item
	                	// select in map item selection
	        	       tableMap.setRowSelectionInterval(index, index);
	        	       scrollToVisible(tableMap, index, 0);
	                       break; // leave the while loop
	                   }
	                   index++;
	               }
		}
	});
	menu4.add(menuItem4);
	
	// map resource caret listener 
        textPaneResHexa.addCaretListener(new CaretListener() {
	    public void caretUpdate(CaretEvent e) {
	      caretCommonUpdate(e, textPaneResHexa, textPaneResAscii, HEXA_CHARS_PER_BYTE, ASCII_CHARS_PER_BYTE, DOC_ID_HEXA, DOC_ID_ASCII);
	    }
        });
        textPaneResAscii.addCaretListener(new CaretListener() {
	    public void caretUpdate(CaretEvent e) {
	      caretCommonUpdate(e, textPaneResAscii, textPaneResHexa, ASCII_CHARS_PER_BYTE, HEXA_CHARS_PER_BYTE, DOC_ID_ASCII, DOC_ID_HEXA);
	    }
        });
	
	frame.setJMenuBar(menuBar);
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        
        // Add content to the window.
        contentPane.add(splitPane, BorderLayout.CENTER);
	// status line below
	contentPane.add(positionPane, BorderLayout.SOUTH);
        
        //Display the window (screen width, screen height minus 100 pixels).
        frame.getSize();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension lScreenSize = toolkit.getScreenSize();
        Dimension lNewSize = new Dimension(lScreenSize.width, lScreenSize.height-100);
        frame.setPreferredSize(lNewSize);
        frame.pack();
        frame.setVisible(true);
    }
    
    /**
     * Split the map item containing the caret position in two items: <br>
     * the second one begins at the caret position. <br>
     * It automatically updates mMapItems and tableMap. <br>
     * It will ALWAYS work on the map item where is the caret position is contained
     * (so don't prevent user to change this position...).
     */
    public static void insertRow() {
	// compute map item to change
	int lAbsoluteBytesPositionCurrent = mAbsoluteBytesPosCaret;
	             // find last map item clicked
	             Iterator lMapItemsIterator = mMapItems.iterator();
	             int index = 0;
	             RMGUI_MapItem lMapItem = null;
	             while (lMapItemsIterator.hasNext()) {
	                 lMapItem = (RMGUI_MapItem)lMapItemsIterator.next();
	                 if ((lMapItem.mOffsetBegin <= lAbsoluteBytesPositionCurrent)
	                	   &&
	                       (lAbsoluteBytesPositionCurrent < lMapItem.mOffsetBegin + lMapItem.mLength)) { // caret inside the map item
	                     break; // leave the while loop
	                 }
	                 index++;
	             }
	             if (index == mMapItems.size()) lMapItem = null; // caret outside every item

       // insert a cell
	// should be only called if offsetBegin is NOT already OK (this would create an length of 0)
	if ((lMapItem != null)
		&&
		(lAbsoluteBytesPositionCurrent != lMapItem.mOffsetBegin)) {
		// modify the maps items (mMapItem / mTableValues) to fit the new one inserted
	   int lNewItemLength = lMapItem.mOffsetBegin + lMapItem.mLength - 
		   				lAbsoluteBytesPositionCurrent;
	   int lNewOffsetBegin = lAbsoluteBytesPositionCurrent;
	   String lNewType = lMapItem.mType;
	   String lNewLine = lMapItem.mLine;
	   //"script = {TYPE=SCRIPT LABEL=ITEM00044_PRGS OFFSET=F0654H"+
	   //" SIZE=8513B }"
	   lNewLine = lNewLine.replaceFirst("SIZE=\\d+","SIZE="+String.valueOf(lNewItemLength));

	   // Inserting right after the split item keeps mMapItems ordered by offset.
	   int lInsertionIndex = index+1;
	   // modify mMapItems: add a map item in sorted order (offset)
	   RMGUI_MapItem lNewItem = new RMGUI_MapItem(lNewOffsetBegin, lNewItemLength,
		   lNewType, lNewLine);
	   mMapItems.add(lInsertionIndex, lNewItem);
	   
	   // modify old map item (from it offset to the new offset created)
	   lMapItem.mLength -= lNewItemLength;
	   lMapItem.mLine = lMapItem.mLine.replaceFirst("SIZE=\\d+","SIZE="+String.valueOf(lMapItem.mLength));

	   // modify mTableValues (update the line for index of the item updated)
	   	Vector lOldItemVector = new Vector();
		BufferedImage bi = new BufferedImage(10, 10,
			BufferedImage.TYPE_INT_RGB);
		Graphics2D big = bi.createGraphics();
		big.setColor(lMapItem.getPreviewColor());
		big.fillRect(0, 0, 10, 10);
		lOldItemVector.add(new ImageIcon(bi));
		lOldItemVector.add(Integer.toHexString(new Integer(lMapItem.mOffsetBegin)) + 
			   	   "H, " + String.valueOf(lMapItem.mOffsetBegin));
		lOldItemVector.add(String.valueOf(lMapItem.mLength));
		lOldItemVector.add(lMapItem.mLine);
		// mTableValues is the data behind tableMap, so each of its rows must stay at the same
		// index as its item in mMapItems.
		mTableValues.set(index, lOldItemVector);
		// add the new one (at insertion index)
		Vector lNewItemVector = new Vector();
		bi = new BufferedImage(10, 10,
			BufferedImage.TYPE_INT_RGB);
		big = bi.createGraphics();
		big.setColor(lNewItem.getPreviewColor());
		big.fillRect(0, 0, 10, 10);
		lNewItemVector.add(new ImageIcon(bi));
		lNewItemVector.add(Integer.toHexString(new Integer(lNewItem.mOffsetBegin)) + 
			   	   "H, " + String.valueOf(lNewItem.mOffsetBegin));
		lNewItemVector.add(String.valueOf(lNewItem.mLength));
		lNewItemVector.add(lNewItem.mLine);
		// insert line 
		mTableValues.add(lInsertionIndex, lNewItemVector);
		// The table is refreshed after its backing Vector has been changed directly.
		tableMap.addNotify(); // update the table

		// recolor
		colorVirtualPage();
		
	   }
	
    } // end of insertRow()
    
    /**
     * Delete the map item containing the caret position and merge it into
     * the previous (pRAWMergedWithPrevious=true) or the next (pRAWMergedWithPrevious=false) one.<br>
     * It automatically updates mMapItems and tableMap. <br>
     * It will ALWAYS work on the map item where is the caret position is contained
     * (so don't prevent user to change this position...).
     */
    public static void deleteRow(boolean pRAWMergedWithPrevious) {
    	// compute map item to change
    	int lAbsoluteBytesPositionCurrent = mAbsoluteBytesPosCaret;
    	             // find last map item clicked
    	             Iterator lMapItemsIterator = mMapItems.iterator();
    	             int index = 0;
    	             RMGUI_MapItem lMapItem = null;
    	             while (lMapItemsIterator.hasNext()) {
    	                 lMapItem = (RMGUI_MapItem)lMapItemsIterator.next();
    	                 if ((lMapItem.mOffsetBegin <= lAbsoluteBytesPositionCurrent)
    	                	   &&
    	                	   (lAbsoluteBytesPositionCurrent < lMapItem.mOffsetBegin + lMapItem.mLength)) { // caret inside the map item
    	                     break; // leave the while loop
    	                 }
    	                 index++;
    	             }
    	             if (index == mMapItems.size()) lMapItem = null; // caret outside every item

    	// merge with next or previous then delete
    	if (lMapItem != null) {
    		// merge with previous/next (always with next when the item is the first one);
    		// no merge when it is the only item
    		RMGUI_MapItem lMapItemToUpdate = null;
    		// The first item is always merged into the next one, the last into the previous one. An
    		// only item has index -1 and is removed without a merge.
    		int lIndexToUpdate = (index == 0 && mMapItems.size() > 1) ? 
    				                index+1 : (mMapItems.size() > 1) ?
    				                		(pRAWMergedWithPrevious || index+1 == mMapItems.size()) ? index-1 : index+1 : -1;
    		if (lIndexToUpdate != -1) {
    			lMapItemToUpdate = (RMGUI_MapItem)mMapItems.get(lIndexToUpdate);
    		}
    		if (lMapItemToUpdate != null) {
	    		// merge
	    		int lNewOffsetBegin = (lMapItemToUpdate.mOffsetBegin < lMapItem.mOffsetBegin) ?
	    				lMapItemToUpdate.mOffsetBegin : lMapItem.mOffsetBegin;
	    		int lNewLength = lMapItem.mLength + lMapItemToUpdate.mLength;
	    		// update map item
	    		lMapItemToUpdate.mOffsetBegin = lNewOffsetBegin;
	    		lMapItemToUpdate.mLength = lNewLength;
	    		// update line item
	    		//"script = {TYPE=SCRIPT LABEL=ITEM00044_PRGS OFFSET=F0654H"+
	    		//" SIZE=8513B }"
	    		lMapItemToUpdate.mLine = lMapItemToUpdate.mLine.replaceFirst("SIZE=\\d+",
	    				"SIZE="+String.valueOf(lMapItemToUpdate.mLength));
    		}
    		
    		// delete entry
    		mMapItems.remove(index);
    		if (mPreviousSelectedMapItemIndex == index) {
    			mPreviousSelectedMapItemIndex = -1;
    		} else if (mPreviousSelectedMapItemIndex > index) {
    			mPreviousSelectedMapItemIndex--;
    		}
    		if (lMapItemToUpdate != null) {
	    		// update table
		   		Vector lOldItemVector = new Vector();
				BufferedImage bi = new BufferedImage(10, 10,
					BufferedImage.TYPE_INT_RGB);
				Graphics2D big = bi.createGraphics();
				big.setColor(lMapItemToUpdate.getPreviewColor());
				System.out.println("DEBUG:RMGUI:deleteRow: lMapItemToUpdate.getPreviewColor(): R="+lMapItemToUpdate.getPreviewColor().getRed()+
						" G="+lMapItemToUpdate.getPreviewColor().getGreen()+
						" B="+lMapItemToUpdate.getPreviewColor().getBlue());
				big.fillRect(0, 0, 10, 10);
				lOldItemVector.add(new ImageIcon(bi));
				lOldItemVector.add(Integer.toHexString(new Integer(lMapItemToUpdate.mOffsetBegin)) + 
					   	   "H, " + String.valueOf(lMapItemToUpdate.mOffsetBegin));
				lOldItemVector.add(String.valueOf(lMapItemToUpdate.mLength));
				lOldItemVector.add(lMapItemToUpdate.mLine);
				mTableValues.set(lIndexToUpdate, lOldItemVector);
    		}
			// delete row 
			mTableValues.remove(index);
			
			tableMap.addNotify(); // update the table

			// recolor
			colorVirtualPage();
    		
    	}
	
    } // end of deleteRow()
    
    /**
     * Extract (to a temporary directory) and return the directory of the extraction.
     * @return the path where items were extracted.
     */
    public static String extract() {
	// create temp dir (create path + delete temp file +
        // create directory according to this temp dir
        String lNewOutputTempDir = null;
        try {
            lNewOutputTempDir = myFile.getTempFile(new File(System.getProperty("user.dir"))).getPath();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // When getTempFile fails, the path stays null and this constructor throws.
        File lNewOutputTempDirAsFile = new File(lNewOutputTempDir);
        lNewOutputTempDirAsFile.mkdir();

        // create a temporary map file (based on previous map items modified by editor)
        String lNewMapFilePath = lNewOutputTempDirAsFile.getPath()+File.separator+(new File(mResourcePath)).getName()+".map";

	// save map file
	saveAsMapFile(lNewMapFilePath, tableMap, mFirstLine);

	// extract with the new tempmap
	String[] args2 = { "extract", "-map", lNewMapFilePath, "-outputdir",
	    lNewOutputTempDir, mResourcePath };
	try {
	    Main.main(args2);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	return lNewOutputTempDir;
    }

    // not used
    public static void copyFileBuffered(String currentFile, String newFile, int bufferSize) throws java.io.FileNotFoundException, java.io.IOException {
	BufferedReader in =
		      new BufferedReader(new FileReader(currentFile), bufferSize*1024);
	BufferedWriter out =
		      new BufferedWriter(new FileWriter(newFile), bufferSize*1024);

	for (int s = in.read(); s != -1; s = in.read())
		out.write(s);

	out.flush();
	out.close();
	in.close(); 
    }
    
    /**
     * Save the edited mapfile to a temporary directory and relaunch the GUI with it
     * (falls back to the previous mapfile if the relaunch fails).
     */
    public static void extractAgain() {
	// create temp dir (create path + delete temp file +
        // create directory according to this temp dir
        String lNewOutputTempDir = null;
        try {
            lNewOutputTempDir = myFile.getTempFile(new File(System.getProperty("user.dir"))).getPath();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        File lNewOutputTempDirAsFile = new File(lNewOutputTempDir);
        lNewOutputTempDirAsFile.mkdir();

        // create a temporary map file (based on previous map items modified by editor)
        String lNewMapFilePath = lNewOutputTempDirAsFile.getPath()+File.separator+(new File(mResourcePath)).getName()+".map";

        
    	// save map file
    	saveAsMapFile(lNewMapFilePath, tableMap, mFirstLine);
    	
    	// relaunch the GUI with everything reset
    	mFrame.setVisible(false);
    	mFrame.dispose();
    	// regenerate main parameter
    	String lBackup_mResourcePath = mResourcePath;
    	String lBackup_mResmapFilePath = mResmapFilePath;
	String[] args = { lBackup_mResourcePath, lNewMapFilePath };
	// resetStatic clears mResourcePath and mResmapFilePath, so both are backed up first.
	resetStatic(); // also resets mResourcePath
	try {
	    // main rebuilds every static field and schedules a new frame. The old frame has already
	    // been disposed.
	    main(args);
	} catch (Exception e) {
	    e.printStackTrace();
	    resetStatic();
	    // relaunch with the default mapfile (not the new one) and a
	    // new reset (also)
	    String[] args2 = { lBackup_mResourcePath, lBackup_mResmapFilePath };
	    main(args2);
	}
    }

    public static void scrollToVisible(JTable table, int rowIndex, int vColIndex) {
	    if (!(table.getParent() instanceof JViewport)) {
	    return;
	    }
	    JViewport viewport = (JViewport)table.getParent();
	
	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).
	    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);
	
	    // The location of the viewport relative to the table
	    Point pt = viewport.getViewPosition();
	
	    // Translate the cell location so that it is relative
	    // to the view, assuming the northwest corner of the
	    // view is (0,0)
	    rect.setLocation(rect.x-pt.x, rect.y-pt.y);
	
	    // Scroll the area into view
	    viewport.scrollRectToVisible(rect);
	}

    /**
     * Caret listener for Hexa and Ascii resource text area.
     */
    public static void caretCommonUpdate(CaretEvent e, JRMTextPane pOwnTextPane,
	    JRMTextPane pOtherTextPane, int pOwnNumberOfBytesPerChar, int pOtherNumberOfBytesPerChar,
	    int pOwnDocId, int pOtherDocId) {
	System.out.println("DEBUG:caretCommonUpdate: begin");

	// get the actual char position
	int lRelativeCharsPosMin = Math.min(e.getDot(), e.getMark());
	int lRelativeCharsPosMax = Math.max(e.getDot(), e.getMark());
	System.out.println("DEBUG:caretCommonUpdate: lRelativeCharsPosMin = "+lRelativeCharsPosMin);
	
	// set position label (min byte)
	int lAbsoluteBytesPosMin = 
	    	relativeCharsPosToAbsoluteBytesPos(lRelativeCharsPosMin, pOwnNumberOfBytesPerChar);
	mPosLabel.setText(LABEL_POS
			+Integer.toHexString(lAbsoluteBytesPosMin).toUpperCase()+
			"H, "+lAbsoluteBytesPosMin+LABEL_SIZE+mFileSize);

	// save absolute position caret (in bytes)
	mAbsoluteBytesPosCaret = lAbsoluteBytesPosMin;
	
	// get the actual char position
	int lAbsoluteBytesPosMax = 
	    	relativeCharsPosToAbsoluteBytesPos(lRelativeCharsPosMax, pOwnNumberOfBytesPerChar);
	int lSelection = lAbsoluteBytesPosMax - lAbsoluteBytesPosMin;
	mSelLabel.setText(LABEL_SEL+((lSelection != 0)?lSelection:""));

	// do the highlighting manually in the OTHER text pane
	// do the real "un-highlighting" first
	pOwnTextPane.removeHighlights();
	pOtherTextPane.removeHighlights();
	// then highlight
	// use "absolute bytes pos" to get OTHER (not own) "relative chars positions" to highlight corresponding absolute bytes positions
	int lRelativeCharsPosMinOther = absoluteBytesPosToRelativeCharsPos(lAbsoluteBytesPosMin, pOtherNumberOfBytesPerChar);
	int lRelativeCharsPosMaxOther = absoluteBytesPosToRelativeCharsPos(lAbsoluteBytesPosMax, pOtherNumberOfBytesPerChar);
	// The span can shrink to 0 chars when the selection lies inside a single byte.
	int lSelectionOther = lRelativeCharsPosMaxOther-lRelativeCharsPosMinOther;// ! could be 0 (if byte not selected)
	// At least one unit is highlighted, so a bare caret still marks its byte in the other pane.
	lSelectionOther = (lSelectionOther == 0) ? 1 : lSelectionOther; // !! mark at least the first byte (if no selection)
	pOtherTextPane.highlight(lRelativeCharsPosMinOther, lSelectionOther);
	
	// no new virtual page while a loading is in progress
	if (mVirtualPagesLoadingInProgress) {
	    return;
	}
	
	// test for loading from the beginning
	int lRelativeBytesPos = absoluteBytesPosToRelativeBytesPos(lAbsoluteBytesPosMin);
	// The caret must stay inside the middle half of the loaded span. With 2 pages of 16000 bytes
	// the limits are 8000 and 24000 bytes relative to the origin.
	int lRelativeBytesPosLimitPrevious = (VIRTUAL_PAGE_SIZE*VIRTUAL_PAGE_SIZE_NUMBER)/4;
	// test for loading at the end
	int lRelativeBytesPosLimitNext = VIRTUAL_PAGE_SIZE*VIRTUAL_PAGE_SIZE_NUMBER - lRelativeBytesPosLimitPrevious;

	System.out.println("DEBUG:caretCommonUpdate: caret position (relative in bytes) = "+lRelativeBytesPos);
	System.out.println("DEBUG:caretCommonUpdate: begin limit to load a new virtual page (relative in bytes) = "+lRelativeBytesPosLimitPrevious);
	System.out.println("DEBUG:caretCommonUpdate: end limit to load a new virtual page (relative in bytes) = "+lRelativeBytesPosLimitNext);

	// A page before the loaded span exists only when mFirstVirtualPage > 1, because the pages are
	// counted from 1.
	if ((lRelativeBytesPos < lRelativeBytesPosLimitPrevious)
		&&
		// check that a virtual page is available at the beginning 
		(mFirstVirtualPage > 1)) {
	    System.out.println("INFO:caretCommonUpdate: new thread to load a virtual page at the beginning...");
	    // The load is queued on the event thread and runs after this caret event, so loads never
	    // run at the same time.
	    Runnable longTask = new Runnable () {
	            public void run() {
			    System.out.println("INFO:caretCommonUpdate: loading a virtual page at the beginning...");
			    loadVirtualPages(1, LOAD_PREVIOUS, true);
			    colorVirtualPage();
	            }
	        };
	    SwingUtilities.invokeLater(longTask);
	} else if ((lRelativeBytesPos > lRelativeBytesPosLimitNext)
		&&
		// check that a virtual page is available at the end
		((mFirstVirtualPage+1) < mMaxVirtualPage)) {
	    System.out.println("INFO:caretCommonUpdate: new thread to load a virtual page at the end...");
	    Runnable longTask = new Runnable () {
	            public void run() {
			    System.out.println("INFO:caretCommonUpdate: loading a virtual page at the end...");
			    loadVirtualPages(1, LOAD_NEXT, true);
			    colorVirtualPage();
	            }
	        };
	    SwingUtilities.invokeLater(longTask);
	}
	
	System.out.println("DEBUG:caretCommonUpdate: end");
    } // end of caretCommonUpdate()
    
    /**
     * Set text attributes according to pMapItem.
     */
    public static void setMapItemAttributes(int pCharsPerByte, StyledDocument pDocument, RMGUI_MapItem pMapItem,
	    MutableAttributeSet pAttributeSet) {
	    // convert bytes offset/length to chars offset/length 
		int lRelativeCharsItemStart = absoluteBytesPosToRelativeCharsPos(pMapItem.mOffsetBegin,pCharsPerByte);
	    int lRelativeCharsItemEnd = absoluteBytesPosToRelativeCharsPos(pMapItem.mOffsetBegin
		    + pMapItem.mLength, pCharsPerByte);
	    int lCharsItemLength = lRelativeCharsItemEnd - lRelativeCharsItemStart;

            // The lock is the document object. The loaders in this class lock on the same document
            // before inserting or removing text.
            synchronized (pDocument) {
	        pDocument.setCharacterAttributes(lRelativeCharsItemStart, lCharsItemLength, pAttributeSet, false);
            }
    } // end of setMapItemAttributes()

    /**
     * Load pVirtualPagesNumber pages at the determined (pLoadPreviousOrNext)<br>
     * position (respecting the origin of the file to be loaded),<br>
     * removing for pMustRemoveOpposite a virtual page at the opposite position
     * (at the end OR at the beginning).<br>
     * !! for caret management:<br>
     * - if load the previous page, shift caret/selection by the inserted amount<br>
     * - if a page has been removed at the beginning, modify caret (or mark) positions<br>
     * - if never removed a page, keep caret/mark as-is<br> 
     * @param pVirtualPagesNumber
     * @param pLoadPreviousOrNext
     * @param pMustRemoveOpposite
     */
    public static void loadVirtualPages(int pVirtualPagesNumber,
	    int pLoadPreviousOrNext,
	    boolean pMustRemoveOpposite) {
	
	System.out.println("DEBUG:loadVirtualPages: begin");
	System.out.println("INFO: loading "+pVirtualPagesNumber+" virtual page(s) from resource file...");
	
	// disable color check of position
	if (mVirtualPagesLoadingInProgress) return;
	mVirtualPagesLoadingInProgress = true;
	
        // save cursor position (current and first visible)
        int lRelativeCharsCaretPosHexa = textPaneResHexa.getCaretPosition();
        int lRelativeCharsCaretPosStartHexa = textPaneResHexa.getSelectionStart();
        int lRelativeCharsCaretPosEndHexa = textPaneResHexa.getSelectionEnd(); 
        // save cursor position (first visible) - get it in view (Hexa)
        Rectangle lViewRes = scrollPaneRes.getViewport().getViewRect();
        int lIndexOfFirstVisibleRelativeCharsCaretPosHexa = textPaneResHexa.viewToModel(new Point(lViewRes.x,lViewRes.y));
        
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(mResourcePath);
	    // get file size (before goto)
	    if (!mMaxVirtualPageComputed) {
	        // available() is used as the file size, and it is computed only once per session,
	        // before the skip.
	        mFileSize = fis.available();
	        // get max virtual pages
	        mMaxVirtualPage = mFileSize / VIRTUAL_PAGE_SIZE;
	        if ((mFileSize % VIRTUAL_PAGE_SIZE) > 0) {
	            mMaxVirtualPage++;
	        }
	        mMaxVirtualPageComputed = true;
	    }
	    
	    // LOAD_NEXT reads from the end of what is shown (the origin when nothing is), LOAD_PREVIOUS
	    // the pages just before the origin.
	    fis.skip((pLoadPreviousOrNext == LOAD_NEXT)
		    ? relativeCharsPosToAbsoluteBytesPos(docResHexa.getLength(), HEXA_CHARS_PER_BYTE)
		    : mDocumentLoadedOrigin - VIRTUAL_PAGE_SIZE*pVirtualPagesNumber);
	} catch(Exception e){
	    e.printStackTrace();
	}

	// set position to "not computed"
	mPosLabel.setText(LABEL_POS
			+"? on "+mFileSize);
	
	int lBytesToReadIncrement = BYTES_PER_LINE;
	byte[] lBytes = new byte[lBytesToReadIncrement];
	int lBytesRead = 0;
	int lBytesReadTotal = 0;
	
	// get last position of the text
	int lRelativeCharsPosOriginHexa = 0;
	int lRelativeCharsPosOriginAscii = 0;
	// LOAD_NEXT appends at the end of the document, and LOAD_PREVIOUS inserts at char 0.
	if (pLoadPreviousOrNext == LOAD_NEXT) {
	    lRelativeCharsPosOriginHexa = textPaneResHexa.getDocument().getLength();
	}
	lRelativeCharsPosOriginAscii = relativeCharsPosToRelativeCharsPos(
			lRelativeCharsPosOriginHexa,HEXA_CHARS_PER_BYTE,ASCII_CHARS_PER_BYTE);
	
	StringBuffer lBuffer = new StringBuffer();
	StringBuffer lBufferAscii = new StringBuffer();
	while ((lBytesReadTotal < (VIRTUAL_PAGE_SIZE*pVirtualPagesNumber))) {
	    // check that last block is SMALLER
	    if ((lBytesReadTotal + BYTES_PER_LINE) > (VIRTUAL_PAGE_SIZE*pVirtualPagesNumber)) {
		 lBytesToReadIncrement = (VIRTUAL_PAGE_SIZE*pVirtualPagesNumber) - lBytesReadTotal;
		 lBytes = new byte[lBytesToReadIncrement];
	    }
	    try {
		lBytesRead = fis.read(lBytes);
	    } catch (IOException ioe) {
		ioe.printStackTrace();
	    }
	    // A read returning -1 at end of file is added to the total before the loop breaks, so the
	    // total is one less at EOF.
	    lBytesReadTotal += lBytesRead;
	    if (lBytesRead <= 0) {
		// last block
		break;
	    }    
	    for (int i = 0; i < lBytesRead; i++) {
	        // convert byte to hexadecimal string
	        lBuffer.append(Bytes.toString(lBytes[i]));
	        lBuffer.append(" ");
	    }
	    // Each read ends a display line. A short read in the middle of the file would produce a
	    // short line and shift every later position calculation.
	    lBuffer.append("\n");
            try {
                // use special ASCII charset for bytes above 127
                lBufferAscii.append(new String(lBytes, 0, lBytesRead, "X-MYASCII")+"\n");
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
	}
	try {
	    if (fis != null) fis.close();
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	}
	try {
	    synchronized(docResHexa) {
		    docResHexa.insertString(lRelativeCharsPosOriginHexa, lBuffer.toString(), docResHexa.getStyle("regular"));
	    }
	    synchronized(docResAscii) {
		    docResAscii.insertString(lRelativeCharsPosOriginAscii, 
                            new String (lBufferAscii.toString().getBytes("ISO-8859-15"), "ISO-8859-15")
                            , docResAscii.getStyle("regular"));
	    }

	} catch (BadLocationException ble) {
	    ble.printStackTrace();
	} catch (UnsupportedEncodingException uee) {
        uee.printStackTrace();
    }
	
	if (pLoadPreviousOrNext == LOAD_PREVIOUS) {
		// change origin (here and not later to get bytesRead)
		mDocumentLoadedOrigin -= lBytesReadTotal;
		System.out.println("DEBUG:loadVirtualPages: change origin to (byte) "+mDocumentLoadedOrigin);
		mFirstVirtualPage--;

		// set caret position by OFFSET (the hexa chars inserted)
		int lRelativeCharsCaretPosHexaAfterInsert = lRelativeCharsCaretPosHexa + lBuffer.length(); 
		lRelativeCharsCaretPosHexaAfterInsert = (lRelativeCharsCaretPosHexaAfterInsert >= 0) ? 
		        lRelativeCharsCaretPosHexaAfterInsert : 0;

		int lRelativeCharsCaretPosStartHexaAfterInsert = lRelativeCharsCaretPosStartHexa + lBuffer.length();
		lRelativeCharsCaretPosStartHexaAfterInsert = (lRelativeCharsCaretPosStartHexaAfterInsert >= 0) ? 
			lRelativeCharsCaretPosStartHexaAfterInsert : 0;

		int lRelativeCharsCaretPosEndHexaAfterInsert = lRelativeCharsCaretPosEndHexa + lBuffer.length();
		lRelativeCharsCaretPosEndHexaAfterInsert = (lRelativeCharsCaretPosEndHexaAfterInsert >= 0) ? 
			lRelativeCharsCaretPosEndHexaAfterInsert : 0;

		System.out.println("DEBUG:loadVirtualPages: set caret to "+lRelativeCharsCaretPosHexaAfterInsert+" (relative chars pos)");
	        textPaneResHexa.setCaretPosition(lRelativeCharsCaretPosHexaAfterInsert);
	        
	        // change selection with same offset as before
	        if (lRelativeCharsCaretPosStartHexaAfterInsert != 
	        	lRelativeCharsCaretPosEndHexaAfterInsert) {
	    	    textPaneResHexa.setSelectionStart(lRelativeCharsCaretPosStartHexaAfterInsert);
	    	    textPaneResHexa.setSelectionEnd(lRelativeCharsCaretPosEndHexaAfterInsert);
	        }
	} 
	
	// remove opposite virtual page to avoid memory overflow
	if (pMustRemoveOpposite) {
	    System.out.println("DEBUG:loadVirtualPages: remove a page");
	        
	        if (pLoadPreviousOrNext == LOAD_NEXT) {
	    	    System.out.println("DEBUG:loadVirtualPages: remove a page at the beginning");
	            // Exactly one page is dropped from the front. This is 49000 hexa chars and 17000
	            // ascii chars, because pages hold whole lines.
	            int lRelativeBytesPosToBeRemoved = VIRTUAL_PAGE_SIZE;
	            int lRelativeCharsPosToBeRemovedHexa = relativeBytesPosToRelativeCharsPos(lRelativeBytesPosToBeRemoved, HEXA_CHARS_PER_BYTE);
	            int lRelativeCharsPosToBeRemovedAscii = relativeBytesPosToRelativeCharsPos(lRelativeBytesPosToBeRemoved, ASCII_CHARS_PER_BYTE);
	            // at least 0 chars to remove
	            lRelativeCharsPosToBeRemovedHexa = (lRelativeCharsPosToBeRemovedHexa >= 0) ? lRelativeCharsPosToBeRemovedHexa : 0;
	            lRelativeCharsPosToBeRemovedAscii = (lRelativeCharsPosToBeRemovedAscii >= 0) ? lRelativeCharsPosToBeRemovedAscii : 0;
		    try {
			synchronized (docResHexa) {
			    System.out.println("DEBUG:loadVirtualPages: remove "+lRelativeCharsPosToBeRemovedHexa+
				    " chars at the beginning (hexa chars)");
			    docResHexa.remove(0, lRelativeCharsPosToBeRemovedHexa);
			}
	            // remove the same bytes in the Ascii document
			synchronized (docResAscii) {
			    docResAscii.remove(0, lRelativeCharsPosToBeRemovedAscii);
			}
		    } catch (BadLocationException ble) {
				ble.printStackTrace();
		    }
		    
		    // change origin
		    mDocumentLoadedOrigin += lRelativeBytesPosToBeRemoved;
		    System.out.println("DEBUG:loadVirtualPages: change origin to (byte) "+mDocumentLoadedOrigin);
		    mFirstVirtualPage ++;

		    // set caret position (MINUS the chars removed)
		    int lRelativeCharsCaretPosHexaAfterRemove = 
		    	lRelativeCharsCaretPosHexa - lRelativeCharsPosToBeRemovedHexa;
		    lRelativeCharsCaretPosHexaAfterRemove = (lRelativeCharsCaretPosHexaAfterRemove >= 0) ? 
			    lRelativeCharsCaretPosHexaAfterRemove : 0;

		    int lRelativeCharsCaretPosStartHexaAfterRemove = lRelativeCharsCaretPosStartHexa - lRelativeCharsPosToBeRemovedHexa;
		    lRelativeCharsCaretPosStartHexaAfterRemove = (lRelativeCharsCaretPosStartHexaAfterRemove >= 0) ? 
			    lRelativeCharsCaretPosStartHexaAfterRemove : 0;

		    int lRelativeCharsCaretPosEndHexaAfterRemove = lRelativeCharsCaretPosEndHexa - lRelativeCharsPosToBeRemovedHexa;
		    lRelativeCharsCaretPosEndHexaAfterRemove = (lRelativeCharsCaretPosEndHexaAfterRemove >= 0) ? 
			    lRelativeCharsCaretPosEndHexaAfterRemove : 0;

		    System.out.println("DEBUG:loadVirtualPages: set caret to "+lRelativeCharsCaretPosHexaAfterRemove+" (relative chars pos)");
	    	    textPaneResHexa.setCaretPosition(lRelativeCharsCaretPosHexaAfterRemove);

	    	    // change selection with same offset as before
	            if (lRelativeCharsCaretPosStartHexaAfterRemove != 
	        	lRelativeCharsCaretPosEndHexaAfterRemove) {
	        	textPaneResHexa.setSelectionStart(lRelativeCharsCaretPosStartHexaAfterRemove);
	        	textPaneResHexa.setSelectionEnd(lRelativeCharsCaretPosEndHexaAfterRemove);
	            }

	            // compute the first visible position after the removal
	            int lIndexOfFirstVisibleRelativeCharsCaretPosHexaAfterRemove = 
	            	lIndexOfFirstVisibleRelativeCharsCaretPosHexa - lRelativeCharsPosToBeRemovedHexa;
	            lIndexOfFirstVisibleRelativeCharsCaretPosHexaAfterRemove =
	            		(lIndexOfFirstVisibleRelativeCharsCaretPosHexaAfterRemove >= 0) ?
	            				lIndexOfFirstVisibleRelativeCharsCaretPosHexaAfterRemove : 0;
	            // set the scroll pane view position (in pixels) to keep the same text visible
	            try {
	        	Rectangle lViewResAfterRemove = textPaneResHexa.modelToView(lIndexOfFirstVisibleRelativeCharsCaretPosHexaAfterRemove);
	        	scrollPaneRes.getViewport().setViewPosition(new Point(lViewResAfterRemove.x,lViewResAfterRemove.y));
		    } catch (BadLocationException ble) {
			ble.printStackTrace();
		    }
	
	       } else { // pLoadPreviousOrNext == LOAD_PREVIOUS
	    	   System.out.println("DEBUG:loadVirtualPages: remove a page at the end");
	            int lRelativeCharsPosEndHexa = docResHexa.getLength();
	            // convert lRelativeCharsPosEndHexa to "absolute" position then modulo to get the length in bytes to remove
	            int lAbsoluteBytesPosEnd = relativeCharsPosToAbsoluteBytesPos(lRelativeCharsPosEndHexa, HEXA_CHARS_PER_BYTE);
	            // The last page may be partial. The remainder modulo VIRTUAL_PAGE_SIZE is its
	            // length, and 0 means a full page.
	            int lRelativeBytesPosToBeRemoved = (lAbsoluteBytesPosEnd % VIRTUAL_PAGE_SIZE);
	            lRelativeBytesPosToBeRemoved = (lRelativeBytesPosToBeRemoved > 0) ? lRelativeBytesPosToBeRemoved : VIRTUAL_PAGE_SIZE;
	            int lRelativeCharsPosToBeRemovedHexa = relativeBytesPosToRelativeCharsPos(lRelativeBytesPosToBeRemoved, HEXA_CHARS_PER_BYTE);
	            int lRelativeCharsPosToBeRemovedAscii = relativeBytesPosToRelativeCharsPos(lRelativeBytesPosToBeRemoved, ASCII_CHARS_PER_BYTE);
		    try {
			synchronized (docResHexa) {
			    docResHexa.remove(docResHexa.getLength()-lRelativeCharsPosToBeRemovedHexa, lRelativeCharsPosToBeRemovedHexa);
			}
			synchronized (docResAscii) {
			    docResAscii.remove(docResAscii.getLength()-lRelativeCharsPosToBeRemovedAscii, lRelativeCharsPosToBeRemovedAscii);
			}
		    } catch (BadLocationException ble) {
				ble.printStackTrace();
		    }
		    // keep the same text visible: the lines inserted above pushed it down
		    try {
			Rectangle lViewResAfterInsert = textPaneResHexa.modelToView(lIndexOfFirstVisibleRelativeCharsCaretPosHexa + lBuffer.length());
			scrollPaneRes.getViewport().setViewPosition(new Point(lViewResAfterInsert.x,lViewResAfterInsert.y));
		    } catch (BadLocationException ble) {
			ble.printStackTrace();
		    }
	    }
	}

	// re-highlight the last map item selected if it contains the caret
        Iterator lMapItemsIterator = mMapItems.iterator(); 
            int index = 0;
	    while (lMapItemsIterator.hasNext()) {
	       RMGUI_MapItem lMapItem = (RMGUI_MapItem)lMapItemsIterator.next();
	       // caret position outside the map item
	       if ((lMapItem.mOffsetBegin > mAbsoluteBytesPosCaret)
		    ||
		    (mAbsoluteBytesPosCaret >= lMapItem.mOffsetBegin + lMapItem.mLength)){
	           index++;
	           continue; // next iteration
	       }
		// re-highlight and stop searching since the map item has been found...
               if (index == mPreviousSelectedMapItemIndex) {
        	   changeVirtualSelectionHighlighting(mMapItems,index,true,docResHexa,docResAscii); 
               }
	       break; // leave the while loop whatever is the index
	    }
	
	mVirtualPagesLoadingInProgress = false;
	
	System.out.println("DEBUG:loadVirtualPages:origin in bytes = "+mDocumentLoadedOrigin);
	System.out.println("DEBUG:loadVirtualPages:hexa displayed chars = "+docResHexa.getLength());
	
	System.out.println("DEBUG:loadVirtualPages: end");
    } // end of loadVirtualPages()
    
    /**
     * color ALL map items in the virtual page(s)
     */
    public static void colorVirtualPage() {
	System.out.println("INFO: coloring virtual pages...");
        // color map items
        for (Iterator it = mMapItems.iterator(); it.hasNext();) {
            RMGUI_MapItem lMapItem = (RMGUI_MapItem) it.next();
            
            // only to be colored if at least one byte is inside the real current 
            // "virtual page" 
            if (((lMapItem.mOffsetBegin + lMapItem.mLength) >= mDocumentLoadedOrigin)
        	    &&
        	    (lMapItem.mOffsetBegin < (mDocumentLoadedOrigin + (VIRTUAL_PAGE_SIZE*VIRTUAL_PAGE_SIZE_NUMBER)))) {
	    		MutableAttributeSet attr = new SimpleAttributeSet();
	                // color map item (hexa)
		        StyleConstants.setBackground(attr, lMapItem.getBackgroundColor(textPaneResHexa));
		        setMapItemAttributes(HEXA_CHARS_PER_BYTE,docResHexa,lMapItem, attr);
		        
		        MutableAttributeSet attr2 = new SimpleAttributeSet();
	                // color map item (ascii)
		        StyleConstants.setBackground(attr2, lMapItem.getBackgroundColor(textPaneResAscii));
		        setMapItemAttributes(ASCII_CHARS_PER_BYTE,docResAscii,lMapItem, attr2);
            }
        }
    } // end of colorVirtualPages()
    
    /**
     * Compute "relative" char position in the textPaneRes document <br>
     * (takes into account ONLY the relative origin position (in bytes / globally chars), <br>
     * not about the real (absolute) position inside the file.) <br>
     * The unit to convert from is "bytes" 
     * 
     * @param pBytesPosition absolute bytes position in the document
     * @param pCharsPerByte the chars / byte ratio (indicates the original unit is byte)
     * @return the relative chars position in the text pane
     */
    public static int absoluteBytesPosToRelativeCharsPos(int pBytesPosition, int pCharsPerByte) {
	// "pBytesPosition - mDocumentLoadedOrigin" : compute from mDocumentLoadedOrigin (!!! not from 0 !!!)
	 int lCharsPosition = (pBytesPosition - mDocumentLoadedOrigin) * pCharsPerByte;
	 // + NUMBER OF '\n': according to the textPaneRes content (0 on the first line...)
	 lCharsPosition = lCharsPosition + (lCharsPosition/(BYTES_PER_LINE*pCharsPerByte));
	 return lCharsPosition;
    } // end of absoluteBytesPosToRelativeCharsPos() 
    
    /**
     * Compute "relative" chars position in the text pane from a "relative" bytes position<br>
     * (counted from the loaded origin)
     */
    public static int relativeBytesPosToRelativeCharsPos(int pBytesPosition, int pCharsPerByte) {
	 // Same as absoluteBytesPosToRelativeCharsPos, but the input already counts from the loaded
	 // origin. Removing one VIRTUAL_PAGE_SIZE of 16000 bytes gives 48000 + 1000 = 49000 hexa
	 // chars, or 16000 + 1000 = 17000 ascii chars.
	 int lCharsPosition = (pBytesPosition) * pCharsPerByte;
	 // + NUMBER OF '\n': according to the textPaneRes content (0 on the first line...)
	 lCharsPosition = lCharsPosition + (lCharsPosition/(BYTES_PER_LINE*pCharsPerByte));
	 return lCharsPosition;
    } // end of relativeBytesPosToRelativeCharsPos() 
    
    /**
     * Compute "absolute" bytes position in the resource file<br>
     * (takes into the origin position (in bytes / globally chars)
     */ 
    public static int relativeCharsPosToAbsoluteBytesPos(int pCharsPosition, int pCharsPerByte) {
	 // Inverts the layout of a line: each line holds BYTES_PER_LINE*pCharsPerByte chars plus one
	 // '\n', so the newlines are subtracted first. For hexa (3 chars per byte) a line is 49 chars;
	 // char 49 is the first byte of line two, 49 - 1 = 48, and 48/3 = 16 bytes, plus
	 // mDocumentLoadedOrigin.
	 int lBytesPosition = pCharsPosition - (pCharsPosition / ((BYTES_PER_LINE * pCharsPerByte + 1)));
	 // !! integer division !!
	 lBytesPosition = (lBytesPosition / pCharsPerByte) + mDocumentLoadedOrigin;
	 return lBytesPosition;
    } // relativeCharsPosToAbsoluteBytesPos() 

    /**
     * Compute RELATIVE chars position in the OTHER doc from origin (relative position)<br>
     * (! THIS IS NOT THE ABSOLUTE BYTE OFFSET !) !!
     * !! outputs a value to be only used in the displayed textPane !!
     */ 
    public static int relativeCharsPosToRelativeCharsPos(int pCharsPosition,
	    		 				    int pCharsPerByteSrc,
							    int pCharsPerByteDst) {
	// Goes through the absolute byte position so that the conversion is the same in both panes.
	// One hexa char in the middle of a byte maps to the start of that byte in the ascii pane.
	int lBytesPos = relativeCharsPosToAbsoluteBytesPos(pCharsPosition,pCharsPerByteSrc);
	return absoluteBytesPosToRelativeCharsPos(lBytesPos,pCharsPerByteDst);
    } // end of relativeCharsPosToRelativeCharsPos()
    
    /**
     * Compute "relative" bytes position in the displayed GUI (relative position to the
     * resource file from origin value).
     * @param pAbsoluteBytesPos the offset in the resource file.
     * @return the offset in the GUI page
     */
    public static int absoluteBytesPosToRelativeBytesPos(int pAbsoluteBytesPos) {
	// Can be negative, or larger than the loaded span, when the position lies outside the loaded
	// pages.
	return pAbsoluteBytesPos - mDocumentLoadedOrigin;
    }
    
    /**
     * Compute "absolute"bytes position in the resource file from "relative" bytes position<br>
     * (in the displayed GUI).<br>
     * (takes into the origin position (in bytes / globally chars)
     * @param pRelativeBytesPos the relative bytes position in the GUI
     * @return the absolute bytes position in the resource file
     */
    public static int relativeBytesPosToAbsoluteBytesPos(int pRelativeBytesPos) {
	return pRelativeBytesPos + mDocumentLoadedOrigin;
    }
    
    /**
     * Goto to pAbsoluteBytesPosMapItemStart in the document loaded. <br>
     * <ul>
     * <li> Near the beginning, load the previous "page" (if not the beginning of the file already...)</li>
     * <li> Near the end, load the next "page" (if not the end of the file already...)</li>
     * <li> Outside the loaded pages, reload the pages around pAbsoluteBytesPosMapItemStart</li>
     * </ul>
     * Pages are colored, then the caret is moved to the position.
     * @param pAbsoluteBytesPosMapItemStart
     */
    public static void gotoPosition(int pAbsoluteBytesPosMapItemStart) {
	// get max index loaded (on the LAST CHARACTER !!)
	// must substract -1 for the last chars to get the last bytes
	int lAbsoluteBytesPosMax = relativeCharsPosToAbsoluteBytesPos(docResHexa.getLength()-1, HEXA_CHARS_PER_BYTE);

	// Inside the loaded span, a position less than half a page from either end loads one page on
	// that side so that the target moves toward the middle.
	if ((pAbsoluteBytesPosMapItemStart >= mDocumentLoadedOrigin)
		    &&
		    (pAbsoluteBytesPosMapItemStart <= lAbsoluteBytesPosMax)) {
		if ((pAbsoluteBytesPosMapItemStart >= mDocumentLoadedOrigin)
			    &&
			(pAbsoluteBytesPosMapItemStart < (mDocumentLoadedOrigin+(VIRTUAL_PAGE_SIZE*0.5)))
			&&
			// only if there's pages before...
			(mFirstVirtualPage > 1)) {
			// load previous page to have a file portion with pRelativeBytesPos in the middle
			loadVirtualPages(1, LOAD_PREVIOUS, true);
			colorVirtualPage();
		} else if ((pAbsoluteBytesPosMapItemStart <= lAbsoluteBytesPosMax)
				&&
				(pAbsoluteBytesPosMapItemStart > (lAbsoluteBytesPosMax-(VIRTUAL_PAGE_SIZE*0.5)))
				&&
				// only if there's pages after...
				((mFirstVirtualPage + 1) < mMaxVirtualPage)) {
			// load next page to have a file portion with pRelativeBytesPos in the middle
			loadVirtualPages(1, LOAD_NEXT, true);
			colorVirtualPage();
		}
	} else { 
	    if (mVirtualPagesLoadingInProgress) return;
	    mVirtualPagesLoadingInProgress = true;
	    // Outside the loaded span, all text is dropped and the pages around the target are
	    // reloaded.
	    try {
		synchronized(docResHexa) {
		    docResHexa.remove(0,docResHexa.getLength());
		}
		synchronized(docResAscii) {
	            docResAscii.remove(0,docResAscii.getLength());
		}
	    } catch (BadLocationException ble) {
		ble.printStackTrace();
	    }
	    mVirtualPagesLoadingInProgress = false;
	    // set virtual page 
	    int lAbsoluteNumberOfPagesToLoad = pAbsoluteBytesPosMapItemStart / VIRTUAL_PAGE_SIZE;
	    // substract 1 if number of positions left int the last page < VIRTUAL_PAGE_SIZE/2
	    int lRelativeBytesInLastPage = pAbsoluteBytesPosMapItemStart % VIRTUAL_PAGE_SIZE;
	    if (lRelativeBytesInLastPage < (VIRTUAL_PAGE_SIZE*0.5) && lAbsoluteNumberOfPagesToLoad > 0) {
		lAbsoluteNumberOfPagesToLoad--;
	    }
	    // set offset of the document 
	    mDocumentLoadedOrigin = lAbsoluteNumberOfPagesToLoad * VIRTUAL_PAGE_SIZE;
	    mFirstVirtualPage = lAbsoluteNumberOfPagesToLoad + 1;
	    // load whole
	    loadVirtualPages(VIRTUAL_PAGE_SIZE_NUMBER, LOAD_NEXT, false);
	    colorVirtualPage();
	}
	// put caret of the textpane at the selected position
	try {
	    int lRelativeCharsPosCaret = absoluteBytesPosToRelativeCharsPos(
		    pAbsoluteBytesPosMapItemStart,
		    HEXA_CHARS_PER_BYTE);
	    textPaneResHexa.getDocument().getLength();
	    textPaneResHexa.setCaretPosition(lRelativeCharsPosCaret);
	    // put the scrollbar at the right place (for the caret to be in the view)
	    Rectangle rectangle = textPaneResHexa.modelToView(lRelativeCharsPosCaret);
	    textPaneResHexa.scrollRectToVisible(rectangle);
	} catch (BadLocationException ble) {
	    ble.printStackTrace();
	}
    } // end of gotoPosition()

    /**
     * Return the MapFile file to e used. If mapfile XML, return mapfile, else extract the resmapfile
     * to a temporary directory and return the path of the resmapfile.
     * @param pMapFile the path of the file extracted from command line
     * @param pResourceFile the path of the resource file corresponding to the mapfile
     * @return the real mapfile file to read (in XML format).
     */
    public static String computeResmapFile(String pMapFile, String pResourceFile) {
    	// A name ending in ".xml" is treated as a resmap file already. Any other name is run
    	// through the extractor to produce one.
    	if (pMapFile.endsWith(".xml")) {
    		return pMapFile;
    	}
    	
    	// create temp dir if necessary (create path + delete temp file +
            // create directory according to this temp dir
            String lNewOutputTempDir = null;
            try {
                lNewOutputTempDir = myFile.getTempFile(new File(System.getProperty("user.dir"))).getPath();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            File lNewOutputTempDirAsFile = new File(lNewOutputTempDir);
            lNewOutputTempDirAsFile.mkdir();

            // create the resmapfile in the temporary dir
            System.out.println("INFO: extracting a resmap file from resource (resmap = '"+
            	lNewOutputTempDir+File.separator+RESMAP_FILE+"').");
            String[] args2 = { "extract", "-outputdir",
        	    lNewOutputTempDir, "-resmap", "-map", pMapFile, pResourceFile };
            Main.main(args2);

            // keep only the resmap file in the temporary dir
            if (lNewOutputTempDirAsFile.isDirectory()) {
		String[] children = lNewOutputTempDirAsFile.list();

		// The temporary dir is cleaned of all extraction output except the resmap file.
		for (int i=0; i<children.length; i++)
		{
		    if (!children[i].endsWith(RESMAP_FILE))
		    myFile.delete(new File(lNewOutputTempDir, children[i])); 
		}
        }
        // The path is returned even when extraction produced nothing. main checks that the file
        // exists.
        return lNewOutputTempDir+File.separator+RESMAP_FILE;
    }
    
    /**
     * Either highlight (bold) or remove highlighting of a map item in the virtual pages loaded.<br>
     * @param pItemsList
     * @param pItemIndex
     * @param pBold
     */
    public static void changeVirtualSelectionHighlighting(Vector pItemsList, int pItemIndex, boolean pBold, StyledDocument pDocumentHexa, StyledDocument pDocumentAscii) {
	// get correspondant map item
        RMGUI_MapItem lMapItem = (RMGUI_MapItem)pItemsList.get(pItemIndex);
    	MutableAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setBold(attr, pBold);
        // Hexa
        setMapItemAttributes(HEXA_CHARS_PER_BYTE,pDocumentHexa,lMapItem, attr);
        // Ascii
	MutableAttributeSet attr_Ascii = new SimpleAttributeSet();
        StyleConstants.setBold(attr_Ascii, pBold);
        setMapItemAttributes(ASCII_CHARS_PER_BYTE,pDocumentAscii,lMapItem, attr_Ascii);
    }
    
    /**
     * Get the map items (offset, length,...) from the resmap file.
     */
    public static Vector getMapItemsFromResmapFile(String pResmapFile) {
           Vector lMapItems = new Vector();
	    InputStream lis = null;
	    try {
		lis = new FileInputStream(pResmapFile);
	    } catch (FileNotFoundException fnfe) {
		fnfe.printStackTrace();
	    }
		Node lMapNode = XMLUtils.getRootNode(lis,XML_RM_MAP);
		Vector lItemNodes = XMLUtils.getChildNodes(lMapNode,
							   XML_RM_ITEM);
		for (Iterator lItemIterator = lItemNodes.iterator();
		    lItemIterator.hasNext();) {
		    Node lNode = (Node)lItemIterator.next(); 
		    // offset + size
		    Integer lOffsetBegin = XMLUtils.getNodeValueAsInteger(lNode, XML_RM_OFFSET);
		    Integer lLength = XMLUtils.getNodeValueAsInteger(lNode, XML_RM_LENGTH);
		    // Items without an offset or a length are skipped. The others are kept in file order,
		    // and the split, delete and lookup code expects them sorted by offset.
		    if ((lOffsetBegin != null) && (lLength != null)) {
                        lMapItems.add(new RMGUI_MapItem (
        					lOffsetBegin.intValue(),
        					lLength.intValue(),
        					XMLUtils.getNodeValue(lNode, XML_RM_TYPE),
        					XMLUtils.getNodeValue(lNode, XML_RM_LINE)));
		    }
		}
	   return lMapItems;
   }
    
   /**
    * Read the first line of the mapfile from the resmap file.
    */
   public static void getOtherItemsFromResmapFile(String pResmapFile) {
	   Vector lItems = new Vector();
	    InputStream lis = null;
	    try {
		lis = new FileInputStream(pResmapFile);
	    } catch (FileNotFoundException fnfe) {
		fnfe.printStackTrace();
	    }
		Node lMapNode = XMLUtils.getRootNode(lis,XML_RM_MAP);
		// The first line is written back unchanged as the first line of any saved map file.
		mFirstLine = XMLUtils.getNodeValue(lMapNode, "firstLine");
   }
    
    /**
     * Save values to mapfile
     * <br>
     */
    public static void saveAsMapFile(String pNewPath, JTable pTable, String pFirstLine) {
	      try {
	       File outputFile = new File(pNewPath);
	       FileWriter out = new FileWriter(outputFile);
	       // first line
	       out.write(pFirstLine+"\r\n");
	       // save all lines of the table ("item" column)
	       for (int i=0; i<pTable.getModel().getRowCount(); i++) {
	           String lLine = (String)pTable.getModel().getValueAt(i, 3);
		   // save line
		  out.write(lLine+"\r\n");
	       } 
	       out.close();
	      } catch (IOException ioe) {
		  ioe.printStackTrace();
	      }
    }

} // end of RMGUI
