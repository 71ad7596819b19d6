/*
 * Shows one shared window where the user picks a file and a group name, then passes both to
 * ResourceReferenceAddA.actionBatch with the root panel. getInstance creates the frame on first
 * use. On every call it clears both leaves, points the file chooser at the root panel's last
 * selected directory, and prefills the leaves from the current tree selection. getInstance does
 * not make the frame visible, so the caller must show it. actionPerformed hides the window on
 * Cancel. On any other command it reads the leaves, puts "unknown" in place of an empty group, and
 * then either warns about a missing file or hides the window and runs the add action.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MainUI;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.action.ResourceReferenceAddA;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.common.ui.kv.SettingsLeafString;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Window to add a file reference into the GUI.
 */
public class ResourceReferenceAddW extends JFrame implements ActionListener
{
	/**
	 * The single shared frame: null until the first getInstance call, then reused by every later
	 * call.
	 */
	protected static ResourceReferenceAddW								mFrame 					= null;
	
	protected 		 SettingsLeafPath 									mResource				= null;
	protected		 SettingsLeafString									mG						= null;

	/**
	 * Kept from the first getInstance call only; later calls pass a MasterPanel that is used just
	 * for the chooser root.
	 */
	protected 		 MasterPanel 										mMasterPanel			= null;
	protected		 KeyValuePanel										mKVPanel				= null;
	
	private static final String[] ACTION_CANCEL =
	{
			"Cancel",		
			"cancel"		
	};
	
	private static final String[] ACTION_OK =
	{
			"OK",		
			"ok"		
	};
	
	/**
	 * Private, so frames are created only through getInstance. Lays out a key/value panel in the
	 * centre and a right-aligned Cancel/OK row at the bottom.
	 */
	private ResourceReferenceAddW(MasterPanel pMasterPanel)
	{
		super( "Add file reference");
		mMasterPanel = pMasterPanel;
		
		getContentPane().setPreferredSize(new Dimension(400,400));
		
		// Register all needed leaves
		SettingsLeaf.applyLightStyle();
		mKVPanel = new KeyValuePanel("");
		mResource		= new SettingsLeafPath	("File", "File to handle.", "", "", true, "BUTTON1");
		// Only the starting chooser root; getInstance sets it again on every call, because the
		// last selected path can change between openings.
		mResource.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedPathAsDirectory());
		// Value changes of the file leaf are reported to the shared MainUI.mPathListener.
		mResource.registerNewLeafValueListener(MainUI.mPathListener);
		mKVPanel.addLeaf(mResource);
		mG		= new SettingsLeafString	("Game", "Game containing this file. A game is just a group of files. Only mix resources if they are working together: it will be useful for extraction using multiple/linked files at the same time. If nothing is specified, a generic name will be used.", "", "", true, "BUTTON2");
		mKVPanel.addLeaf(mG);
		
		getContentPane().add(BorderLayout.CENTER, mKVPanel);
		
		// Build buttons cancel/ok
		JButton b1 = new JButton(ResourceReferenceAddW.ACTION_CANCEL[0]);
	    // actionPerformed compares this command string, not the button label, so the visible text
	    // can change without breaking the dispatch.
	    b1.setActionCommand(ResourceReferenceAddW.ACTION_CANCEL[1]);
	    b1.addActionListener(this);    	
		JButton b2 = new JButton(ResourceReferenceAddW.ACTION_OK[0]);
	    b2.setActionCommand(ResourceReferenceAddW.ACTION_OK[1]);
	    b2.addActionListener(this);    	
		JPanel lPanelButtons 	= new JPanel();
		lPanelButtons.setLayout(new BoxLayout(lPanelButtons, BoxLayout.LINE_AXIS));
		lPanelButtons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		// The glue takes up the free width, pushing both buttons to the right edge, and the rigid
		// area keeps them 10 pixels apart.
		lPanelButtons.add(Box.createHorizontalGlue());
		lPanelButtons.add(b1);
		lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
		lPanelButtons.add(b2);
		getContentPane().add(BorderLayout.SOUTH, lPanelButtons);
		
		pack();
	}
	
	public static ResourceReferenceAddW getInstance(MasterPanel pMasterPanel)
	{
		if 	(ResourceReferenceAddW.mFrame 					== null)	{ ResourceReferenceAddW.mFrame 				= new ResourceReferenceAddW(pMasterPanel); }
		// Both leaves are reset on each call, so values typed before the window was last hidden
		// never carry over.
		ResourceReferenceAddW.mFrame.mResource.setValue(""); ResourceReferenceAddW.mFrame.mResource.setFileChooserRoot(pMasterPanel.mRootPanel.getLastSelectedPathAsDirectory());
		ResourceReferenceAddW.mFrame.mG.setValue("");
		// The group is prefilled only when a category and a Game are both selected. The file path
		// is added only when a resource is selected as well; otherwise the leaves stay empty.
		String lGCategory = ResourceReferenceAddW.mFrame.mMasterPanel.mRootPanel.getSelectedGCategory();
		if (lGCategory != null)
		{
			Game lG = ResourceReferenceAddW.mFrame.mMasterPanel.mRootPanel.getSelectedG();
			if (lG != null)
			{
				ResourceReferenceAddW.mFrame.mG.setValue(lG.toString());
				ResourceFile lResource = ResourceReferenceAddW.mFrame.mMasterPanel.mRootPanel.getSelectedResource();
				if (lResource != null)
				{
					ResourceReferenceAddW.mFrame.mResource.setValue(lResource.getFullPath());
				}
			}
		}
		return ResourceReferenceAddW.mFrame;
	}

	public void actionPerformed(ActionEvent e) 
	{
		// Only Cancel is tested, so the OK command and any other command are handled as a
		// confirmation.
		if 			(ResourceReferenceAddW.ACTION_CANCEL[1].equals(e.getActionCommand()))
		{
			setVisible(false);
		}
		else
		{
			// Called before the leaves are read with getValue below.
			mKVPanel.switchCurrentEditedLeaf();			
			
			// Retrieve file		
			String lResourceString	= mResource.getValue();
			
			// Get file/G
			String lGString	= mG.getValue();
			// A null or empty group is replaced, so typing nothing gives the group name "unknown".
			if 	(	lGString == null
				||	lGString.length() <= 0)
			{
				lGString = "unknown";
			}

			if 	(	(	lResourceString == null)
				||	(	lResourceString.length() <= 0))
			{
				// The window stays open after this warning, so the user can choose a file and
				// press OK again.
				JOptionPane.showMessageDialog(this,"You must select a file.", "File not specified", JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				// The window is hidden before the add action runs, not after.
				setVisible(false);
				ResourceReferenceAddA.actionBatch(mMasterPanel.mRootPanel, lResourceString, lGString);
			}
		}
	}	
}
