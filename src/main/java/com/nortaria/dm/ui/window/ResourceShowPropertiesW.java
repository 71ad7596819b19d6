/*
 * Shows a window with four leaves for a resource: the group from pGame.toString(), the file name
 * taken from the full path, the format and the MD5. All four values are read once in the
 * constructor, and no leaf is refreshed afterwards. The OK button only hides the window. The
 * fields are static, so building a new window replaces the leaves, panel and button that earlier
 * windows referred to.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafString;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window to show a file properties.
 */
public class ResourceShowPropertiesW extends JFrame implements ActionListener
{
	/**
	 * Static, so the most recently constructed window overwrites these leaves for every instance.
	 */
	protected static SettingsLeafString	mG							= null;
	protected static SettingsLeafString	mResource					= null;
	protected static SettingsLeafString	mFormat						= null;
	protected static SettingsLeafString	mMD5						= null;
	
	protected static MasterPanel		mMasterPanel				= null;
	protected static KeyValuePanel 		mKVPanel 					= null;
	
	protected static JButton			b1							= null;
	
	private static final String[] ACTION_OK =
	{
			"OK",		
			"ok"		
	};
	
	/**
	 * pGame and pResource must be non-null, because toString, getFullPath, getFormat and getMD5
	 * are called on them directly.
	 */
	public ResourceShowPropertiesW(MasterPanel pMasterPanel, Game pGame, ResourceFile pResource)
	{
		super( "Resource properties");
		getContentPane().setPreferredSize(new Dimension(400,400));

		mMasterPanel = pMasterPanel;
		
		SettingsLeaf.applyLightStyle();
		mKVPanel = new KeyValuePanel("");
		// Each leaf is built with false in the fifth argument, where the add and wizard windows
		// pass true.
		mG			= new SettingsLeafString ("Game", "Game containing this file. A game is just a group of files.", pGame.toString(), "", false, "BUTTON1");
		mKVPanel.addLeaf(mG);
		// File is used only to cut off the directory part, so "/data/set/level1.dat" is shown as
		// "level1.dat".
		File lFile = new File(pResource.getFullPath());
		mResource	= new SettingsLeafString ("File", "", lFile.getName(), "", false, "BUTTON2");
		mKVPanel.addLeaf(mResource);
		mFormat		= new SettingsLeafString ("Format", "", pResource.getFormat(), "", false, "BUTTON3");
		mKVPanel.addLeaf(mFormat);
		mMD5		= new SettingsLeafString ("MD5", "", pResource.getMD5(), "", false, "BUTTON4");
		mKVPanel.addLeaf(mMD5);
		getContentPane().add(BorderLayout.CENTER, mKVPanel);
		
		// Build OK button
		ResourceShowPropertiesW.b1 = new JButton(ResourceShowPropertiesW.ACTION_OK[0]);
	    ResourceShowPropertiesW.b1.setActionCommand(ResourceShowPropertiesW.ACTION_OK[1]);
	    ResourceShowPropertiesW.b1.addActionListener(this);    	
		JPanel lPanelButtons 	= new JPanel();
		lPanelButtons.setLayout(new BoxLayout(lPanelButtons, BoxLayout.LINE_AXIS));
		lPanelButtons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		lPanelButtons.add(Box.createHorizontalGlue());
		lPanelButtons.add(ResourceShowPropertiesW.b1);
		getContentPane().add(BorderLayout.SOUTH, lPanelButtons);
		
		pack();
	}

	public void actionPerformed(ActionEvent e) 
	{
		// Only the ok command is handled; any other command is ignored.
		if (ResourceShowPropertiesW.ACTION_OK[1].equals(e.getActionCommand()))
		{
			// The frame is only hidden, so the instance and its static leaves stay alive after the
			// window closes.
			setVisible(false);
		}
	}	
}
