/*
 * A reusable window for loading a file, with its game name and optional mapfile, into the root
 * panel. Every field is static: getInstance creates the single frame on first use and, on each
 * call, clears its fields and any dynamic leaves, then prefills them from the root panel
 * selection. Loading takes two clicks when the mapfile declares external resources. The first Load
 * click adds a file leaf and a mapfile leaf per external resource id and returns, and the next
 * click passes those leaves to ResourceLoadA.actionBatch. Without external resources a single
 * click loads directly.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MainUI;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.RootPanel;
import com.nortaria.dm.ui.action.ResourceLoadA;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.common.ui.kv.SettingsLeafString;
import com.nortaria.lib.dm.MapFile;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sck.Extract;

public class ResourceLoadW extends JFrame implements ActionListener
{
  /**
   * Single shared frame, created lazily by getInstance and reused afterwards.
   */
  protected   static    ResourceLoadW             mFrame = null;
  /**
   * These statics are assigned by the constructor and then reset by getInstance each time the
   * window is requested.
   */
  protected   static    SettingsLeafPath          mResource;
  protected   static    SettingsLeafPath          mMapfile;
  protected   static    SettingsLeafString        mG;
  /**
   * Parallel vectors in which entry i of the paths, maps and ids belongs to the same external
   * resource. Null paths mean the external fields have not been added for this load, which makes
   * the next Load click inspect the mapfile.
   */
  protected   static    Vector                    mExternalResourcePaths  = null;
  protected   static    Vector                    mExternalResourceMaps   = null;
  protected   static    Vector                    mExternalResourceIds    = null;
  protected   static    MasterPanel               mMasterPanel            = null;
  protected   static    JTextArea                 mText                   = null;
  protected   static    KeyValuePanel             mKVPanel                = null;
  protected   static    JButton                   b2                      = null;
  protected   static    JButton                   b3                      = null;
  protected   static    JButton                   b1                      = null;
  private   static final String[]               ACTION_CANCEL           = {"Cancel", "cancel"};
  private   static final String[]               ACTION_LOAD             = {"Load", "load"};
  private   static final String[]               ACTION_OK               = {"OK", "ok"};


  /**
   * Builds only the static layout; clearing and prefilling the fields is left to getInstance.
   */
  public ResourceLoadW(MasterPanel pMasterPanel)
  {
    super("Load resource");

    this.getContentPane().setPreferredSize(new Dimension(400, 400));

    mMasterPanel = pMasterPanel;

    SettingsLeaf.applyLightStyle();

    mKVPanel = new KeyValuePanel("");

    mG  = new  SettingsLeafString (
      "Game",
      "Game containing this file. A game is just a group of files. Only mix files if they are working together: it will be useful for extraction using multiple/linked files at the same time.",
      "",
      "",
      true,
      "BUTTON1");
    mKVPanel.addLeaf(mG);

    mResource  = new  SettingsLeafPath (
      "File",
      "Selected file.",
      "",
      "",
      true,
      "BUTTON2");
    mResource.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedPathAsDirectory());
    mResource.registerNewLeafValueListener(MainUI.mPathListener);
    mKVPanel.addLeaf(mResource);

    mMapfile  = new  SettingsLeafPath (
      "Mapfile",
      "Mapfile used to handle the selected file. If nothing is specified, a known mapfile will be selected if possible.",
      "",
      "",
      true,
      "BUTTON3");
    mMapfile.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedMapAsDirectory());
    mMapfile.registerNewLeafValueListener(MainUI.mMapListener);
    mKVPanel.addLeaf(mMapfile);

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

    b2 = new JButton(ACTION_LOAD[0]);
    b2.setActionCommand(ACTION_LOAD[1]);
    b2.addActionListener(this);

    b3 = new JButton(ACTION_OK[0]);
    b3.setActionCommand(ACTION_OK[1]);
    b3.addActionListener(this);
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
   * Returns the shared window after resetting it, whether or not it was just created. Callers
   * should obtain the window here rather than through the constructor, because the reset and the
   * prefill happen only in this method.
   */
  public static ResourceLoadW getInstance(MasterPanel pMasterPanel)
  {
    if (mFrame == null)
    {
      mFrame = new ResourceLoadW(pMasterPanel);
    }

    // reset fields

    mResource.setValue("");
    // The chooser roots are refreshed on every call so they follow the root panel's latest
    // selections.
    mResource.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedPathAsDirectory());

    mG.setValue("");

    mMapfile.setValue("");
    mMapfile.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedMapAsDirectory());

    mText.setText("");

    // need also to delete maybe dynamic fields
    if (mExternalResourcePaths != null)
    {
      // Removes the external-resource leaves added by an earlier Load, so they do not pile up
      // across uses of the shared panel.
      for(int i = 0; i < mExternalResourcePaths.size(); i++)
      {
        mKVPanel.removeLeaf((SettingsLeaf) mExternalResourcePaths.get(i));
      }
    }
    // Nulling the vectors returns the window to its first phase, so the next Load click looks at
    // the mapfile again.
    mExternalResourcePaths = null;
    if (mExternalResourceMaps != null)
    {
      for(int i = 0; i < mExternalResourceMaps.size(); i++)
      {
        mKVPanel.removeLeaf((SettingsLeaf) mExternalResourceMaps.get(i));
      }
    }
    mExternalResourceMaps = null;
    mExternalResourceIds = null;

    // Re-enables Cancel and Load and disables OK, undoing the button state left by a previous load
    // or failure.
    b1.setEnabled(true);
    b2.setEnabled(true);
    b3.setEnabled(false);

    // complete with data from the current selected resource

    String lGCategory = mFrame.mMasterPanel.mRootPanel.getSelectedGCategory();
    if (lGCategory != null)
    {
      Game lG = mFrame.mMasterPanel.mRootPanel.getSelectedG();
      if (lG != null)
      {
        mG.setValue(lG.toString());
      }

      if (lGCategory.equals("Bookmarks to available resources"))
      {
        ResourceFile lResource = mFrame.mMasterPanel.mRootPanel.getSelectedResource();
        if (lResource != null)
        {
          mResource.setValue(lResource.toString());

          if (lResource instanceof MapableResource)
          {
            MapableResource lMapableResource = (MapableResource) lResource;
            String lMap = lMapableResource.getUserMap();
            if (lMap != null && lMap.length() > 0)
            {
              mMapfile.setValue(lMap);
            }
          }
        }
      }

    }

    return mFrame;
  }

  /**
   * Cancel and OK only hide the shared window, and Load runs the checks and steps below in order.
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
    // load
    else if (ACTION_LOAD[1].equals(e.getActionCommand()))
    {
      // update current edited leaf to take it into account if needed
      mKVPanel.switchCurrentEditedLeaf();

      b1.setEnabled(false);
      b2.setEnabled(false);
      b3.setEnabled(false);

      String lG = mG.getValue();
      String lResource = mResource.getValue();
      String lMap = mMapfile.getValue();

      if (lG == null || lG.length() <= 0)
      {
        // An empty game name falls back to "unknown", so the load still has a group to attach the
        // file to.
        lG = "unknown";
      }
      // With no file chosen, Cancel and Load are re-enabled and nothing is loaded.
      if (lResource == null || lResource.length() <= 0)
      {
        b1.setEnabled(true);
        b2.setEnabled(true);
        return;
      }

      // first, check if the file is already loaded: in this case, stop here : the user must first unload the old file to load a new one

      RootPanel lRootPanel = mFrame.mMasterPanel.mRootPanel;
      // A file is considered already loaded when the root panel finds it under the same game name
      // and path; reloading it requires an explicit unload first.
      ResourceFile lResourceFileLoaded = lRootPanel.getLoadedResource(lG, lResource);
      if (lResourceFileLoaded != null)
      {
        JOptionPane.showMessageDialog(this, "The specified file is already loaded: you must first explicitly unload it.", "File already loaded", JOptionPane.WARNING_MESSAGE);
        b1.setEnabled(true);
        b2.setEnabled(true);
        b3.setEnabled(false);
        return;
      }

      // second, check whether the selected mapfile needs external resources

      if (mExternalResourcePaths == null)
      {
        // A temporary resource object is built only to read its mapfile; it is not the one that
        // gets loaded.
        ResourceFile lResourceFile = Extract.getResourceFile(lResource, lMap, null);
        if (lResourceFile != null)
        {
          if (lResourceFile instanceof MapableResource)
          {
            MapableResource lMapableResource = (MapableResource) lResourceFile;
            lMapableResource.getMapFileStream(lMapableResource.getFormat());
            MapFile lMapFile = lMapableResource.getMapFile();

            Vector lExternalResourceIds = lMapFile.getExternalResourceIdsFromMapFile();
            // When the mapfile lists no external ids, execution falls through to a direct load
            // with all three vectors still null.
            if (lExternalResourceIds.size() > 0)
            {
              // append needed resource keys
              Iterator lExternalResourceIdsIterator = lExternalResourceIds.iterator();
              while(lExternalResourceIdsIterator.hasNext())
              {
                // The vectors are created inside the loop, so they stay null when there are no
                // ids.
                if (mExternalResourcePaths == null)
                {
                  mExternalResourcePaths = new Vector();
                }
                if (mExternalResourceMaps == null)
                {
                  mExternalResourceMaps = new Vector();
                }
                if (mExternalResourceIds == null)
                {
                  mExternalResourceIds = new Vector();
                }

                String lExternalResourceId = (String) lExternalResourceIdsIterator.next();
                mExternalResourceIds.add(lExternalResourceId);
                // try to get the previously filled values
                int lReUseIndex = -1;
                ResourceFile lResourceSelected = mMasterPanel.mRootPanel.getSelectedResource();
                MapableResource lMapableResourceSelected = null;
                if (lResourceSelected != null && lResourceSelected instanceof MapableResource)
                {
                  lMapableResourceSelected = (MapableResource) lResourceSelected;
                }
                if (lMapableResourceSelected != null && lMapableResourceSelected.mExternalResourceIds != null)
                {
                  int lIndex = 0;
                  for(Iterator it = lMapableResourceSelected.mExternalResourceIds.iterator(); it.hasNext(); )
                  {
                    String lId = (String) it.next();
                    if (lId.equalsIgnoreCase(lExternalResourceId))
                    {
                      lReUseIndex = lIndex;
                    }
                    lIndex++;
                  }
                }
                // An empty string is used when no match was found, leaving the new leaf blank.
                String lReUseResourceValue = lReUseIndex != -1 ? ((SettingsLeafPath) lMapableResourceSelected.mExternalResourcePaths.get(lReUseIndex)).getValue() : "";

                // resource
                SettingsLeafPath lExternalResourceLeaf  = new  SettingsLeafPath (
                  lExternalResourceId + " file",
                  "Selected external file needed to extract the main file.",
                  lReUseResourceValue,
                  "",
                  true,
                  "BUTTON" + String.valueOf(1));
                lExternalResourceLeaf.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedPathAsDirectory());
                lExternalResourceLeaf.registerNewLeafValueListener(MainUI.mPathListener);
                mKVPanel.addLeaf(lExternalResourceLeaf);
                mExternalResourcePaths.add(lExternalResourceLeaf);

                // map
                lReUseResourceValue = lReUseIndex != -1 ? ((SettingsLeafPath) lMapableResourceSelected.mExternalResourceMaps.get(lReUseIndex)).getValue() : "";
                SettingsLeafPath lExternalResourceMapLeaf  = new  SettingsLeafPath (
                  lExternalResourceId + " mapfile",
                  "Selected external mapfile used by the file.",
                  lReUseResourceValue,
                  "",
                  true,
                  "BUTTON" + String.valueOf(1));
                lExternalResourceMapLeaf.setFileChooserRoot(mMasterPanel.mRootPanel.getLastSelectedMapAsDirectory());
                lExternalResourceMapLeaf.registerNewLeafValueListener(MainUI.mMapListener);
                mKVPanel.addLeaf(lExternalResourceMapLeaf);
                mExternalResourceMaps.add(lExternalResourceMapLeaf);

                // Re-lays out the frame so the newly added leaves become visible.
                validate();
              }

              // Stops after adding the fields so the user can fill them in; the next Load click
              // skips the mapfile inspection and performs the load.
              b1.setEnabled(true);
              b2.setEnabled(true);
              b3.setEnabled(false);
              // note: next click on LOAD will load current file as now the UI will have filled the additional parameters
              return;
            }
          }
        }
      }


      // all seems ok, start
      boolean lResult = ResourceLoadA.actionBatch(lRootPanel, mText, lResource, lG, lMap, mExternalResourcePaths, mExternalResourceMaps, mExternalResourceIds);

      // On failure only Cancel stays enabled, so retrying means reopening the window through
      // getInstance, which re-enables Load.
      if (!lResult)
      {
        b1.setEnabled(true);
        b2.setEnabled(false);
        b3.setEnabled(false);
        return;
      }

      // On success only OK is enabled, so the same file cannot be loaded twice from this window.
      b1.setEnabled(false);
      b2.setEnabled(false);
      b3.setEnabled(true);

    }
  }

}
