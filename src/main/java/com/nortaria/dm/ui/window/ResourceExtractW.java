/*
 * Shows the extraction settings of the resource selected under the root panel's loaded-files
 * category, lets the user edit them, and then runs the extraction. The constructor reads the
 * selected game and resource from mMasterPanel.mRootPanel and fills the key/value leaves; it adds
 * the raw, resmap and tilemaps checkboxes only when that resource is a MapableResource.
 * actionPerformed writes the edited values back into the resource, sets the root panel's mModified
 * flag when something changed, and hands the resource and the output text area to
 * ResourceExtractA.actionBatch. Cancel and OK only hide the window.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MainUI;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.action.ResourceExtractA;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafBoolean;
import com.nortaria.lib.common.ui.kv.SettingsLeafBooleanCheck;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.common.ui.kv.SettingsLeafString;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ResourceExtractW extends JFrame implements ActionListener
{
  protected     SettingsLeafString        mG                 = null;
  protected     SettingsLeafPath          mResource          = null;
  protected     SettingsLeafPath          mMapfile           = null;
  protected     SettingsLeafPath          mOutputDir         = null;
  /**
   * These three checkbox leaves stay null unless the resource selected at construction is a
   * MapableResource, which is why actionPerformed tests each one for null before reading it.
   */
  protected     SettingsLeafBooleanCheck  mCleanOutputDir    = null;
  protected     SettingsLeafBooleanCheck  mOutputRaw         = null;
  protected     SettingsLeafBooleanCheck  mOutputResmap      = null;
  protected     SettingsLeafBooleanCheck  mOutputTilemaps    = null;
  protected     MasterPanel               mMasterPanel       = null;
  /**
   * Resource captured when the window was built. When extracting it takes priority over whatever
   * is selected in the root panel at that moment, and the current selection is used only when this
   * is null.
   */
  private       ResourceFile              mSelectedResource  = null;
  protected     JTextArea                 mText              = null;
  protected     KeyValuePanel             mKVPanel           = null;
  protected     JButton                   b1                 = null;
  protected     JButton                   b2                 = null;
  protected     JButton                   b3                 = null;
  /**
   * Index 0 of each pair is the button label and index 1 is the action command that
   * actionPerformed compares against.
   */
  private   static final String[]               ACTION_CANCEL      = {"Cancel", "cancel"};
  private   static final String[]               ACTION_EXTRACT     = {"Extract", "extract"};
  private   static final String[]               ACTION_OK          = {"OK", "ok"};

  /**
   * The window is filled once from the root panel selection at construction time, so showing it
   * again does not pick up a new selection.
   */
  public ResourceExtractW(MasterPanel pMasterPanel)
  {
    super("Extract resource");

    this.getContentPane().setPreferredSize(new Dimension(400, 400));

    mMasterPanel = pMasterPanel;

        SettingsLeaf.applyLightStyle();

    mKVPanel = new KeyValuePanel("");

    mG  = new  SettingsLeafString (
      "G",
      "Game containing this file.",
      "",
      "",
      false,
      "BUTTON1");
    mKVPanel.addLeaf(mG);

    mResource  = new  SettingsLeafPath (
      "File",
      "Selected file.",
      "",
      "",
      false,
      "BUTTON2");
    // The file choosers open in the directory of the last path or map selected in the root panel,
    // and the registered MainUI listeners receive each new value chosen in these leaves.
    mResource.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedPathAsDirectory());
    mResource.registerNewLeafValueListener(MainUI.mPathListener);
    mKVPanel.addLeaf(mResource);

    mMapfile  = new  SettingsLeafPath (
      "Mapfile",
      "Mapfile used to handle the selected file. If nothing is specified, a known mapfile will be selected if possible.",
      "",
      "",
      false,
      "BUTTON3");
    mMapfile.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedMapAsDirectory());
    mMapfile.registerNewLeafValueListener(MainUI.mMapListener);
    mKVPanel.addLeaf(mMapfile);

    mOutputDir  = new  SettingsLeafPath (
      "Output directory",
      "Output directory to extract items. If nothing is specified, a generic one will be created in the same directory than the one containing the file.",
      "",
      "",
      true,
      "BUTTON4");
    // Limits the chooser for this leaf to directories, because the value is used as the extraction
    // target folder.
    mOutputDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    mKVPanel.addLeaf(mOutputDir);

    mCleanOutputDir  = new  SettingsLeafBooleanCheck (
      "Clean output",
      "Delete all files existing in the output directory before extracting items",
      "0",
      "",
      true,
      "BUTTON5");
    mKVPanel.addLeaf(mCleanOutputDir);

    // Fields are prefilled only for a selection under "Files loaded in memory". For any other
    // category the leaves stay empty, mSelectedResource stays null and the extra checkboxes are
    // never created.
    String lGCategory = pMasterPanel.mRootPanel.getSelectedGCategory();
    if (lGCategory != null && lGCategory.equals("Files loaded in memory"))
    {
      Game lG = pMasterPanel.mRootPanel.getSelectedG();
      if (lG != null)
      {
        mG.setValue(lG.toString());
        ResourceFile lResource = pMasterPanel.mRootPanel.getSelectedResource();
        // Stored even when null, in which case Extract falls back to the root panel's current
        // selection.
        mSelectedResource = lResource;
        if (lResource != null)
        {
          mResource.setValue(lResource.toString());
          mOutputDir.setValue(lResource.getOutputDirectory());
          mCleanOutputDir.setValue(SettingsLeafBoolean.getBooleanAsString(lResource.getCleanOutputDirectory()));
          if (lResource instanceof MapableResource)
          {
            MapableResource lMapableResource = (MapableResource) lResource;
            String lMap = lMapableResource.getUserMap();
            // A null or empty user map leaves the Mapfile leaf empty.
            if (lMap != null && lMap.length() > 0)
            {
              mMapfile.setValue(lMap);
            }

            // add the options to dump raw / resmap / tilemaps only for mapable resources
            if (lResource instanceof MapableResource)
            {
              mOutputRaw  = new  SettingsLeafBooleanCheck (
                "Dump raw",
                "Items can be extracted also as raw data (without any transformation). The 'friendly' extracted format is always generated.",
                "0",
                "",
                true,
                "BUTTON6");
              mKVPanel.addLeaf(mOutputRaw);
              // Boolean settings travel through the leaves as strings, so each flag is converted
              // with getBooleanAsString here and back with getStringAsBoolean when extracting.
              mOutputRaw.setValue(SettingsLeafBoolean.getBooleanAsString(lMapableResource.getDoRaw()));

              mOutputResmap  = new  SettingsLeafBooleanCheck (
                "Dump resmap.xml file",
                "The resmap.xml file is used by the resmapui command provided also by the command-line tool.",
                "0",
                "",
                true,
                "BUTTON7");
              mKVPanel.addLeaf(mOutputResmap);
              mOutputResmap.setValue(SettingsLeafBoolean.getBooleanAsString(lMapableResource.getDoResmap()));

              mOutputTilemaps  = new  SettingsLeafBooleanCheck (
                "Dump tilemaps.csv file",
                "The tilemaps.csv file can be used by anyone to do research on tilemaps for DM SNES.",
                "0",
                "",
                true,
                "BUTTON8");
              mKVPanel.addLeaf(mOutputTilemaps);
              mOutputTilemaps.setValue(SettingsLeafBoolean.getBooleanAsString(lMapableResource.getDoTilemaps()));
            }
          }
        }
      }
    }

    mText = new JTextArea(10, 40);
    JScrollPane lPanelOutput = new JScrollPane();
    lPanelOutput.setViewportView(mText);
    lPanelOutput.setPreferredSize(new Dimension(300, 100));

    JPanel lPanelInfos  = new JPanel();
    lPanelInfos.setLayout(new BoxLayout(lPanelInfos, BoxLayout.PAGE_AXIS));
    lPanelInfos.add(mKVPanel);
    lPanelInfos.add(lPanelOutput);
    lPanelInfos.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

    getContentPane().add(lPanelInfos, BorderLayout.CENTER);

    b1 = new JButton(ACTION_CANCEL[0]);
    b1.setActionCommand(ACTION_CANCEL[1]);
    b1.addActionListener(this);

    b2 = new JButton(ACTION_EXTRACT[0]);
    b2.setActionCommand(ACTION_EXTRACT[1]);
    b2.addActionListener(this);

    b3 = new JButton(ACTION_OK[0]);
    b3.setActionCommand(ACTION_OK[1]);
    b3.addActionListener(this);
    // OK stays disabled until an extraction has run.
    b3.setEnabled(false);

    JPanel lPanelButtons  = new JPanel();
    lPanelButtons.setLayout(new BoxLayout(lPanelButtons, BoxLayout.LINE_AXIS));
    lPanelButtons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    lPanelButtons.add(Box.createHorizontalGlue());
    lPanelButtons.add(b1);
    lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
    lPanelButtons.add(b2);
    lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
    lPanelButtons.add(b3);
    getContentPane().add(lPanelButtons, BorderLayout.SOUTH);

    pack();
  }

  /**
   * Extract follows a fixed order: commit the leaf being edited, disable every button, copy the
   * settings into the resource, run the extraction, then enable only OK.
   */
  public void actionPerformed(ActionEvent e)
  {
    // for now whatever the button we just leave
    if (ACTION_CANCEL[1].equals(e.getActionCommand()) || ACTION_OK[1].equals(e.getActionCommand()))
    {
      // to keep memory, we directly set invisible instead of calling dispose()
      // in case we don't use this anymore, we should completely loose the window to free the memory
      setVisible(false);
    }
    // extract
    else if (ACTION_EXTRACT[1].equals(e.getActionCommand()))
    {
      // update current edited leaf to take it into account if needed
      mKVPanel.switchCurrentEditedLeaf();

      b1.setEnabled(false);
      b2.setEnabled(false);
      b3.setEnabled(false);

      mResource.getValue();
      mG.getValue();
      mMapfile.getValue();
      String lOutputDir = mOutputDir.getValue();
      String lCleanOutputDir = mCleanOutputDir.getValue();

      // store the edited settings in the selected resource
      ResourceFile lResource = mSelectedResource != null ? mSelectedResource : mMasterPanel.mRootPanel.getSelectedResource();
      if (lResource != null)
      {
        // The output directory is copied only when it is non-empty and differs from the stored
        // one, so clearing the field never erases a stored directory. For example, stored "out"
        // with an empty field stays "out".
        if ((lResource.getOutputDirectory() == null || !lResource.getOutputDirectory().equals(lOutputDir)) && lOutputDir != null && lOutputDir.length() > 0)
        {
          lResource.setOutputDirectory(lOutputDir);
          // Marks the root panel's data as changed; the same flag is set after each setting that
          // is actually updated below.
          mMasterPanel.mRootPanel.mModified = true;
        }
        // An empty or null checkbox string skips the update entirely, so the stored clean flag is
        // kept.
        if (lResource.getCleanOutputDirectory() != SettingsLeafBoolean.getStringAsBoolean(lCleanOutputDir) && lCleanOutputDir != null && lCleanOutputDir.length() > 0)
        {
          lResource.setCleanOutputDirectory(SettingsLeafBoolean.getStringAsBoolean(lCleanOutputDir));
          mMasterPanel.mRootPanel.mModified = true;
        }

        if (lResource instanceof MapableResource)
        {
          MapableResource lMapableResource = (MapableResource) lResource;

          // output 'raw' may have been specified
          if (mOutputRaw != null)
          {
            String lOutputRaw = mOutputRaw.getValue();
            // Writes the flag and sets mModified only when the checkbox differs from the resource;
            // the resmap and tilemaps blocks below follow the same rule.
            if (lMapableResource.getDoRaw() != SettingsLeafBoolean.getStringAsBoolean(lOutputRaw))
            {
              lMapableResource.setDoRaw(SettingsLeafBoolean.getStringAsBoolean(lOutputRaw));
              mMasterPanel.mRootPanel.mModified = true;
            }
          }

          // output 'resmap' may have been specified
          if (mOutputResmap != null)
          {
            String lOutputResmap = mOutputResmap.getValue();
            if (lMapableResource.getDoResmap() != SettingsLeafBoolean.getStringAsBoolean(lOutputResmap))
            {
              lMapableResource.setDoResmap(SettingsLeafBoolean.getStringAsBoolean(lOutputResmap));
              mMasterPanel.mRootPanel.mModified = true;
            }
          }

          // output 'tilemaps' may have been specified
          if (mOutputTilemaps != null)
          {
            String lOutputTilemaps = mOutputTilemaps.getValue();
            if (lMapableResource.getDoTilemaps() != SettingsLeafBoolean.getStringAsBoolean(lOutputTilemaps))
            {
              lMapableResource.setDoTilemaps(SettingsLeafBoolean.getStringAsBoolean(lOutputTilemaps));
              mMasterPanel.mRootPanel.mModified = true;
            }
          }
        }
      }

      // Progress and results are written into mText by the extraction action.
      ResourceExtractA.actionBatch(lResource, mText, false);

      // After extraction only OK is enabled, so Cancel and Extract stay off and the window can
      // only be dismissed.
      b1.setEnabled(false);
      b2.setEnabled(false);
      b3.setEnabled(true);
    }
  }

}
