/*
 * Runs a two-step extraction wizard in one shared frame, with its state kept in static fields that
 * getInstance and actionPerformed both read and write. getInstance resets every leaf, removes the
 * leaves added during a previous run, and prefills them from the selected resource. The first Next
 * press resolves the file through Extract.getResourceFile. A resource that is not a
 * MapableResource is extracted right away. For a MapableResource, the first press adds a "Dump
 * raw" leaf plus one file leaf and one mapfile leaf for each external id listed in its map file,
 * then returns so the user can fill them. The second press loads those external files into
 * Extract's resource pools and calls ResourceExtractA.actionBatch, which writes into the text
 * area. After extraction only OK stays enabled.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.MainUI;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.action.ResourceExtractA;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafBoolean;
import com.nortaria.lib.common.ui.kv.SettingsLeafBooleanCheck;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sck.Extract;

/**
 * Window to open a file at once and handle it to extract items.
 */
public class WizardExtractW extends JFrame implements ActionListener
{
	/**
	 * The single shared frame, created by the first getInstance call.
	 */
	protected static WizardExtractW										mFrame 								= null;
	
	protected static SettingsLeafPath 									mResource							= null;
	protected static SettingsLeafPath 									mMapfile							= null;
	protected static SettingsLeafPath	 								mOutputDir							= null;
	protected static SettingsLeafBooleanCheck	 						mCleanOutputDir						= null;
	/**
	 * Null until the first Next press on a MapableResource. Together with mExternalResourcePaths,
	 * its null state tells actionPerformed which step it is on.
	 */
	protected static SettingsLeafBooleanCheck	 						mOutputRaw							= null;
	/**
	 * These three vectors are index-aligned: entry i of each one belongs to the same external id.
	 * They stay null when the map file lists no external ids.
	 */
	protected static Vector          						  			mExternalResourcePaths				= null;
	protected static Vector              								mExternalResourceMaps				= null;
	protected static Vector              								mExternalResourceIds				= null;
	
	protected static JTextArea 											mText								= null;
	protected static KeyValuePanel  									mKVPanel 							= null;
	
	protected static JButton											b1									= null;
	protected static JButton											b2									= null;
	protected static JButton											b3									= null;

	private static final String[] ACTION_CANCEL =
	{
			"Cancel",		
			"cancel"		
	};
	
	private static final String[] ACTION_EXTRACT =
	{
			"Next",
			"extract"	
	};

	private static final String[] ACTION_OK =
	{
			"OK",		
			"ok"		
	};
	
	/**
	 * Stores every widget in static fields, so building a second instance would replace the leaves
	 * and buttons used by the first. getInstance is the path that also resets them.
	 */
	public WizardExtractW()
	{
		super( "Extract file wizard");

		getContentPane().setPreferredSize(new Dimension(400,400));
		
		// Register all needed leaves
		SettingsLeaf.applyLightStyle();
		mKVPanel = new KeyValuePanel("");
		mResource			= new SettingsLeafPath			("File", "File to handle.", "", "", true, "BUTTON1");
		// MasterPanel.getInstance() must already return a panel with mRootPanel set, because it is
		// read here and in getInstance.
		mResource.setFileChooserRoot(MasterPanel.getInstance().mRootPanel.getLastSelectedPathAsDirectory());
		mResource.registerNewLeafValueListener(MainUI.mPathListener);
		mKVPanel.addLeaf(mResource);
		mMapfile			= new SettingsLeafPath			("Mapfile", "Mapfile used to handle the selected file. If nothing is specified, a known mapfile will be selected if possible.", "", "", true, "BUTTON2");
		mMapfile.setFileChooserRoot(MasterPanel.getInstance().mRootPanel.getLastSelectedMapAsDirectory());
		mMapfile.registerNewLeafValueListener(MainUI.mMapListener);
		mKVPanel.addLeaf(mMapfile);
		mOutputDir			= new SettingsLeafPath			("Output directory", "Output directory to extract items. If nothing is specified, a generic one will be created in the same directory than the one containing the file.", "", "", true, "BUTTON3");
		// The output directory chooser accepts only directories.
		mOutputDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		mKVPanel.addLeaf(mOutputDir);
		// Starts with the same "0" value that getInstance writes back on every call.
		mCleanOutputDir	    = new SettingsLeafBooleanCheck	("Clean output", "Delete all files existing in the output directory before extracting items", "0", "", true, "BUTTON5");
		mKVPanel.addLeaf(mCleanOutputDir);

		// Receives the extraction log, because it is passed to ResourceExtractA.actionBatch.
		mText 						= new JTextArea(10, 40);
		JScrollPane lPanelOutput 	= new JScrollPane();
		lPanelOutput.setViewportView(mText);
		lPanelOutput.setPreferredSize(new Dimension(300, 100));
		
		JPanel lPanelInfos = new JPanel();
		lPanelInfos.setLayout(new BoxLayout(lPanelInfos, BoxLayout.PAGE_AXIS));
		lPanelInfos.add(mKVPanel);
		lPanelInfos.add(lPanelOutput);
		lPanelInfos.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		getContentPane().add(BorderLayout.CENTER, lPanelInfos);
		
		// Build buttons cancel/next/ok
		WizardExtractW.b1 = new JButton(WizardExtractW.ACTION_CANCEL[0]);
	    WizardExtractW.b1.setActionCommand(WizardExtractW.ACTION_CANCEL[1]);
	    WizardExtractW.b1.addActionListener(this);    	
		WizardExtractW.b2 = new JButton(WizardExtractW.ACTION_EXTRACT[0]);
	    WizardExtractW.b2.setActionCommand(WizardExtractW.ACTION_EXTRACT[1]);
	    WizardExtractW.b2.addActionListener(this);    	
		WizardExtractW.b3 = new JButton(WizardExtractW.ACTION_OK[0]);
	    WizardExtractW.b3.setActionCommand(WizardExtractW.ACTION_OK[1]);
	    WizardExtractW.b3.addActionListener(this);    	
	    // OK stays disabled until an extraction has run; until then only Cancel and Next are
	    // usable.
	    WizardExtractW.b3.setEnabled(false);
		JPanel lPanelButtons 	= new JPanel();
		lPanelButtons.setLayout(new BoxLayout(lPanelButtons, BoxLayout.LINE_AXIS));
		lPanelButtons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		lPanelButtons.add(Box.createHorizontalGlue());
		lPanelButtons.add(WizardExtractW.b1);
		lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
		lPanelButtons.add(WizardExtractW.b2);
		lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
		lPanelButtons.add(WizardExtractW.b3);
		getContentPane().add(BorderLayout.SOUTH, lPanelButtons);
		
		pack();
	}
	
	public static WizardExtractW getInstance()
	{
		if 	(WizardExtractW.mFrame 					== null)	{ WizardExtractW.mFrame 				= new WizardExtractW(); }
		// Every call resets the static leaves, so a reused frame never shows values from the
		// previous run.
		WizardExtractW.mResource.setValue(""); WizardExtractW.mResource.setFileChooserRoot(MasterPanel.getInstance().mRootPanel.getLastSelectedPathAsDirectory());
		WizardExtractW.mMapfile.setValue(""); WizardExtractW.mMapfile.setFileChooserRoot(MasterPanel.getInstance().mRootPanel.getLastSelectedMapAsDirectory());
		mOutputDir.setValue("");
		mCleanOutputDir.setValue("0");
		mText.setText("");
		// Removes the leaves added by a previous first step and nulls their holders, so the next
		// Next press starts again at step one instead of extracting.
		if (mOutputRaw != null)				{ mKVPanel.removeLeaf(mOutputRaw); } mOutputRaw = null;
		if (mExternalResourcePaths != null)	{ for (int i = 0; i < mExternalResourcePaths.size(); i++) { mKVPanel.removeLeaf((SettingsLeaf) mExternalResourcePaths.get(i)); } } mExternalResourcePaths = null;
		if (mExternalResourceMaps != null)	{ for (int i = 0; i < mExternalResourceMaps.size(); i++)  { mKVPanel.removeLeaf((SettingsLeaf) mExternalResourceMaps.get(i));  } } mExternalResourceMaps  = null;
		mExternalResourceIds = null;

		// Restores the step-one button state: Cancel and Next enabled, OK disabled.
		WizardExtractW.b1.setEnabled(true);
		WizardExtractW.b2.setEnabled(true);
		WizardExtractW.b3.setEnabled(false);
		
		MasterPanel lMasterPanel = MasterPanel.getInstance();
		String lGCategory = lMasterPanel.mRootPanel.getSelectedGCategory();
		// Prefilling happens only when a category and a resource are selected. The user map is
		// copied only when it is non-empty; otherwise the mapfile leaf stays empty.
		if (lGCategory != null)
		{
			ResourceFile lResource = lMasterPanel.mRootPanel.getSelectedResource();
			if (lResource != null)
			{
				WizardExtractW.mResource.setValue(lResource.toString());
				mOutputDir.setValue(lResource.getOutputDirectory());
				mCleanOutputDir.setValue(SettingsLeafBoolean.getBooleanAsString(lResource.getCleanOutputDirectory()));
				if 	(lResource instanceof MapableResource)
				{
					MapableResource lMapableResource = (MapableResource)lResource;
					String lMap = lMapableResource.getUserMap();
					if 	(	(lMap != null)
						&&	(lMap.length() > 0))
					{
						WizardExtractW.mMapfile.setValue(lMap);
					}
				}
			}
		}
		
		return WizardExtractW.mFrame;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		// Cancel and OK both just hide the frame. The next getInstance call clears its state.
		if 			(	(WizardExtractW.ACTION_CANCEL[1].equals(e.getActionCommand()))
					||	(WizardExtractW.ACTION_OK[1].equals(e.getActionCommand())))
		{
			setVisible(false);
		}
		else if 	(WizardExtractW.ACTION_EXTRACT[1].equals(e.getActionCommand()))
		{
			// Called before any leaf value is read below.
			mKVPanel.switchCurrentEditedLeaf();			
			
			// Disable buttons
			WizardExtractW.b1.setEnabled(false);
			WizardExtractW.b2.setEnabled(false);
			WizardExtractW.b3.setEnabled(false);

			// Retrieve file/map & resource
			String lResourceString	= WizardExtractW.mResource.getValue();
			String lMapfile			= WizardExtractW.mMapfile.getValue();
			String lOutputDir		= WizardExtractW.mOutputDir.getValue();
			String lCleanOutputDir	= WizardExtractW.mCleanOutputDir.getValue();

			if 	(lResourceString != null
				&&	lResourceString.length() > 0)
			{
				// When this returns null, nothing is extracted and no message is shown, and
				// control falls through to the state where only OK is enabled.
				ResourceFile lResource = Extract.getResourceFile(lResourceString, lMapfile, null);
				if (lResource != null)
				{
					// An empty output directory or clean flag leaves the resource's own setting as
					// it is; only non-empty leaf values replace it.
					if 	(	lOutputDir != null
						&&	lOutputDir.length() > 0)
					{
						lResource.setOutputDirectory(lOutputDir);
					}
					if 	(	lCleanOutputDir != null
						&&	lCleanOutputDir.length() > 0)
					{
						lResource.setCleanOutputDirectory(SettingsLeafBoolean.getStringAsBoolean(lCleanOutputDir));
					}

					if 	(lResource instanceof MapableResource)
					{
						MapableResource lMapableResource = (MapableResource)lResource;
					
						lMapableResource.getMapFileStream(lMapableResource.getFormat());
												
						// Get internal utilities
						MapFile lMapFile = lMapableResource.getMapFile();

						// Both holders being null means this is the first press in this run, so
						// the extra leaves are built and the method returns without extracting.
						if 	(	WizardExtractW.mOutputRaw == null
							&&	WizardExtractW.mExternalResourcePaths == null)
						{
							// Build leaf
							WizardExtractW.mOutputRaw 				= new SettingsLeafBooleanCheck	("Dump raw", "Items can be extracted also as raw data (without any transformation). The 'friendly' extracted format is always generated.", SettingsLeafBoolean.getBooleanAsString(lMapableResource.getDoRaw()), "", true, "BUTTON2");
							mKVPanel.addLeaf(WizardExtractW.mOutputRaw);
							// Each external id listed by the map file gets one file leaf and one
							// mapfile leaf, added in list order.
							Vector lExternalResourceIds = lMapFile.getExternalResourceIdsFromMapFile();
							if 	(lExternalResourceIds.size() > 0)
							{
								Iterator lExternalResourceIdsIterator = lExternalResourceIds.iterator();
								while	(lExternalResourceIdsIterator.hasNext())
								{
									// The vectors are created only when at least one id exists, so
									// a map file without external ids leaves them null.
									if (WizardExtractW.mExternalResourcePaths == null) 	{ WizardExtractW.mExternalResourcePaths = new Vector(); }
									if (WizardExtractW.mExternalResourceMaps == null) 	{ WizardExtractW.mExternalResourceMaps  = new Vector(); }
									if (WizardExtractW.mExternalResourceIds == null)  	{ WizardExtractW.mExternalResourceIds   = new Vector(); }

									String lExternalResourceId = (String)lExternalResourceIdsIterator.next();
									WizardExtractW.mExternalResourceIds.add(lExternalResourceId);
									
									// Looks up the same id, ignoring case, in the currently
									// selected resource so its earlier choices can be reused. The
									// last match wins: with the ids [PAL, Gfx, pal] and the
									// current id "pal", lReUseIndex ends at 2.
									int lReUseIndex = -1;
					        		ResourceFile lResourceSelected = MasterPanel.getInstance().mRootPanel.getSelectedResource();
					        		MapableResource lMapableResourceSelected = null;
					        		if 	(	lResourceSelected != null
					        			&&	lResourceSelected instanceof MapableResource)
					        		{
					        			lMapableResourceSelected = (MapableResource)lResourceSelected;
					        		}
					        		if 	(	lMapableResourceSelected != null
					        			&&  lMapableResourceSelected.mExternalResourceIds != null)
					        		{
					        			Iterator it = lMapableResourceSelected.mExternalResourceIds.iterator();
					        			int lIndex = 0;
					        			while (it.hasNext())
					        			{
					        				String lId = (String)it.next();
					        				if (lId.equalsIgnoreCase(lExternalResourceId))
					        				{
					        					lReUseIndex = lIndex;
					        				}
					        				lIndex++;
					        			}
					        		}

									// Entry lReUseIndex of the selected resource's path vector
									// gives the default value; with no match the leaf starts
									// empty.
									String lReUseResourceValue = (lReUseIndex != -1 ? ((SettingsLeafPath)lMapableResourceSelected.mExternalResourcePaths.get(lReUseIndex)).getValue() : "");
									SettingsLeafPath lExternalResourceLeaf = new SettingsLeafPath(lExternalResourceId + " file", "Selected external file needed to extract the main file.", lReUseResourceValue, "", true, "BUTTON1");
									lExternalResourceLeaf.setFileChooserRoot(MasterPanel.getInstance().mRootPanel.getLastSelectedPathAsDirectory());
									lExternalResourceLeaf.registerNewLeafValueListener(MainUI.mPathListener);
									mKVPanel.addLeaf(lExternalResourceLeaf);
									WizardExtractW.mExternalResourcePaths.add(lExternalResourceLeaf);
									
									lReUseResourceValue = (lReUseIndex != -1 ? ((SettingsLeafPath)lMapableResourceSelected.mExternalResourceMaps.get(lReUseIndex)).getValue() : "");
									SettingsLeafPath lExternalResourceMapLeaf = new SettingsLeafPath(lExternalResourceId + " mapfile", "Selected external mapfile used by the file.", lReUseResourceValue, "", true, "BUTTON1");
									lExternalResourceMapLeaf.setFileChooserRoot(MasterPanel.getInstance().mRootPanel.getLastSelectedMapAsDirectory());
									lExternalResourceMapLeaf.registerNewLeafValueListener(MainUI.mMapListener);
									mKVPanel.addLeaf(lExternalResourceMapLeaf);
									WizardExtractW.mExternalResourceMaps.add(lExternalResourceMapLeaf);
									// Re-lays out the frame after each pair of leaves is added.
									this.validate();
								}
							}
							this.validate();
							
							// Restore buttons
							WizardExtractW.b1.setEnabled(true);
							WizardExtractW.b2.setEnabled(true);
							WizardExtractW.b3.setEnabled(false);	
							return;
						}
						else
						{
							// Reads the Dump raw choice the user made after step one.
							lMapableResource.setDoRaw(SettingsLeafBoolean.getStringAsBoolean(WizardExtractW.mOutputRaw.getValue()));
							
							File lFile = new File(lResource.getFullPath());
							// The main file's directory is passed to every fillResourcePool call;
							// "/games/x/main.dat" gives "/games/x".
							String lParent = lFile.getParent();

							// Handle each external resource
							if (WizardExtractW.mExternalResourceIds != null)
							{
								Iterator lExternalResourceIdsIterator = WizardExtractW.mExternalResourceIds.iterator();
								HashMap lResourcesPool = new HashMap();
								// i walks the mapfile and file leaf vectors in step with the ids,
								// relying on their shared order.
								int i = 0;
								while	(lExternalResourceIdsIterator.hasNext())
								{
									String lExternalResourceId = (String)lExternalResourceIdsIterator.next();
									SettingsLeafPath lExternalResourceMap = (SettingsLeafPath)WizardExtractW.mExternalResourceMaps.get(i);
									SettingsLeafPath lExternalResourcePath = (SettingsLeafPath)WizardExtractW.mExternalResourcePaths.get(i);
									// Each call takes Extract's shared pool, the local pool for
									// this run and Extract's id mapping, together with this id's
									// chosen file, mapfile and the parent directory.
									Extract.fillResourcePool(Extract.mResourcesPool, lResourcesPool, Extract.lIdAndPoolMapping, lExternalResourcePath.getValue(), lExternalResourceMap.getValue(), lExternalResourceId, lParent);
									i++;
								}
								
								// Finish to decode all the resources
								Iterator it = lResourcesPool.entrySet().iterator();
							    while (it.hasNext())
							    {
							    	Map.Entry lEntry = (Map.Entry)it.next();
							    	ResourceFile lExternalResource = (ResourceFile)lEntry.getValue();
									lExternalResource.decodeFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool);
									Extract.mResourcesPool.put(lEntry.getKey(), lExternalResource);
							    }
							}
							
							// Do extraction now!
							ResourceExtractA.actionBatch(lResource, WizardExtractW.mText, true);			
						}
					}
					else
					{
						// Do extraction now!
						ResourceExtractA.actionBatch(lResource, WizardExtractW.mText, true);			
					}				
				}
				
				// Enable an OK button to close the window
				WizardExtractW.b1.setEnabled(false);
				// After extraction, or when no resource could be resolved, only OK is enabled;
				// starting another run needs a new getInstance call.
				WizardExtractW.b2.setEnabled(false);
				WizardExtractW.b3.setEnabled(true);

			}
			else
			{
				// No file was given, so the user is warned and the step-one buttons are restored
				// for another attempt.
				JOptionPane.showMessageDialog(this,"You must select a file.", "File not specified", JOptionPane.WARNING_MESSAGE);
				
				// Enable buttons
				WizardExtractW.b1.setEnabled(true);
				WizardExtractW.b2.setEnabled(true);
				WizardExtractW.b3.setEnabled(false);
			}
		}
	}	
}
