/*
 * Second step of an extract wizard. It shows rows for the resource path, its user map file when
 * one is set, an output directory and, for mapable resources, a raw-dump check box, above a text
 * area handed to the extraction. Extract disables every button, copies the raw-dump choice into
 * the resource, runs ResourceExtractA.actionBatch on the resource with the text area, then enables
 * only OK. Cancel and OK both just hide the window, so OK is usable only after an extraction has
 * run.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.action.ResourceExtractA;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeafBoolean;
import com.nortaria.lib.common.ui.kv.SettingsLeafBooleanCheck;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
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

public class OBSOLETE_WizardExtractStep2W
    extends
    JFrame
    implements
    ActionListener
{
    /**
     * Resource passed to the extraction; its raw flag is written just before the run.
     */
    protected ResourceFile mResourceFile = null;

    protected SettingsLeafPath mResource = null;
    protected SettingsLeafPath mMapfile = null;
    protected SettingsLeafPath mOutputDir = null;
    /**
     * Created only for MapableResource inputs. The Extract branch reads it under the same check,
     * so it is never read there as null.
     */
    protected SettingsLeafBooleanCheck mOutputRaw = null;

    protected JTextArea mText = null;
    protected KeyValuePanel mKVPanel = null;
    protected JButton b1 = null;
    protected JButton b2 = null;
    protected JButton b3 = null;

    /**
     * Each array is a button label followed by its action command.
     */
    private static final String[] ACTION_CANCEL = {"Cancel", "cancel"};
    private static final String[] ACTION_EXTRACT = {"Extract", "extract"};
    private static final String[] ACTION_OK = {"OK", "ok"};

    public OBSOLETE_WizardExtractStep2W(ResourceFile pResource)
    {
        super("Extract resource wizard - step 2");
        mResourceFile = pResource;

        getContentPane().setPreferredSize(new Dimension(400, 400));
        mKVPanel = new KeyValuePanel("");

        mResource = new SettingsLeafPath(
                "Resource",
                "Resource to handle as a file.",
                pResource.getFullPath(),
                "",
                false,
                "BUTTON1");

        mKVPanel.addLeaf(mResource);

        // Only resources implementing MapableResource can get a map file row; the same check
        // guards the raw row below.
        if(pResource instanceof MapableResource)
        {
            MapableResource lMapableResource = (MapableResource)pResource;
            String lMapfile = lMapableResource.getUserMap();
            // A missing or empty user map leaves mMapfile null and adds no map file row.
            if(    (lMapfile != null)
                   && (lMapfile.length() > 0))
            {
                mMapfile = new SettingsLeafPath(
                        "Mapfile",
                        "Mapfile used to handle the selected resource. If nothing is specified, a known mapfile will be selected if possible.",
                        lMapfile,
                        "",
                        false,
                        "BUTTON2");
                mKVPanel.addLeaf(mMapfile);
            }
        }

        // The output directory row starts with the resource's own full path as its value.
        mOutputDir = new SettingsLeafPath(
                "Output directory",
                "Output directory to extract items. If nothing is specified, a generic one will be created in the same directory than the one containing the resource.",
                pResource.getFullPath(),
                "",
                false,
                "BUTTON3");
        // Restricts the file chooser for this row to directories.
        mOutputDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        mKVPanel.addLeaf(mOutputDir);

        if(pResource instanceof MapableResource)
        {
            MapableResource lMapableResource = (MapableResource)pResource;
            mOutputRaw = new SettingsLeafBooleanCheck(
                    "Dump raw",
                    "Items can be extracted also as raw data (without any transformation). The 'friendly' extracted format is always generated.",
                    SettingsLeafBoolean.getBooleanAsString(lMapableResource.getDoRaw()),
                    "",
                    true,
                    "BUTTON2");
            mKVPanel.addLeaf(mOutputRaw);
        }

        // A 10-row, 40-column area, shown in a 300 by 100 scroll pane below the key/value rows.
        mText = new JTextArea(10, 40);
        JScrollPane lPanelOutput = new JScrollPane();
        lPanelOutput.setViewportView(mText);
        lPanelOutput.setPreferredSize(new Dimension(300, 100));
        JPanel lPanelInfos = new JPanel();
        lPanelInfos.setLayout(
                new BoxLayout(
                        lPanelInfos,
                        BoxLayout.PAGE_AXIS));
        lPanelInfos.add(mKVPanel);
        lPanelInfos.add(lPanelOutput);
        lPanelInfos.setBorder(
            BorderFactory.createEmptyBorder(
                0,
                10,
                10,
                10));
        getContentPane().add(
          BorderLayout.CENTER, lPanelInfos);





        // cancel
        b1 = new JButton(ACTION_CANCEL[0]);
        b1.setActionCommand(ACTION_CANCEL[1]);
        b1.addActionListener(this);
        // extract
        b2 = new JButton(ACTION_EXTRACT[0]);
        b2.setActionCommand(ACTION_EXTRACT[1]);
        b2.addActionListener(this);
        // ok
        b3 = new JButton(ACTION_OK[0]);
        b3.setActionCommand(ACTION_OK[1]);
        b3.addActionListener(this);
        b3.setEnabled(false);
        JPanel     lPanelButtons = new JPanel();
        // set up panel properties
        lPanelButtons.setLayout(
            new BoxLayout(
                lPanelButtons,
                BoxLayout.X_AXIS));
        lPanelButtons.setBorder(
            BorderFactory.createEmptyBorder(
                0,
                10,
                10,
                10));
        lPanelButtons.add(Box.createHorizontalGlue());
        lPanelButtons.add(b1);
        // Rigid 10-pixel gaps separate the three buttons, and the glue added before them pushes
        // them to the right.
        lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
        lPanelButtons.add(b2);
        lPanelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
        lPanelButtons.add(b3);
        getContentPane().add(
          BorderLayout.SOUTH, lPanelButtons);
        pack();
    }


    /**
     * Callback function used for button actions
     */
    public void actionPerformed(ActionEvent e)
    {
        // cancel
        if(ACTION_CANCEL[1].equals(
            e.getActionCommand()))
        {
            // Cancel and OK differ only in their label; both hide the frame without disposing it.
            setVisible(false);
        }
        // ok
        else if(ACTION_OK[1].equals(
            e.getActionCommand()))
        {
            setVisible(false);
        }
        // extract
        else if(ACTION_EXTRACT[1].equals(
            e.getActionCommand()))
        {
            mKVPanel.switchCurrentEditedLeaf();
            b1.setEnabled(false);
            b2.setEnabled(false);
            b3.setEnabled(false);

            if(mResourceFile instanceof MapableResource)
            {
                MapableResource lMapableResource = (MapableResource)mResourceFile;
                // getStringAsBoolean turns the check box's string value back into a boolean for
                // the resource.
                lMapableResource.setDoRaw(
                        SettingsLeafBoolean.getStringAsBoolean(mOutputRaw.getValue()));
            }
            ResourceExtractA.actionBatch(
                mResourceFile,
                mText,
                true);
            // Cancel and Extract stay disabled afterwards, so each window runs at most one
            // extraction and is then dismissed with OK.
            b1.setEnabled(false);
            b2.setEnabled(false);
            b3.setEnabled(true);
        }
    }

}
