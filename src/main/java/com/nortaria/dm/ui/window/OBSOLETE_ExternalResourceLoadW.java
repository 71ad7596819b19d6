/*
 * Window that collects a resource file path and a map file path for each external resource id. On
 * OK it passes them, with the main resource path, to OBSOLETE_ExternalResourceLoadA.actionBatch
 * and hides itself. Another thread can block in waitForAction until a button event arrives.
 * actionPerformed notifies every thread waiting on mWaiter after handling any event, whether or
 * not its command was OK. The three vectors are filled in step, so index i in each refers to the
 * same id.
 */
package com.nortaria.dm.ui.window;

import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.action.OBSOLETE_ExternalResourceLoadA;
import com.nortaria.lib.common.ui.kv.KeyValuePanel;
import com.nortaria.lib.common.ui.kv.SettingsLeaf;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;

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
import javax.swing.JPanel;

public class OBSOLETE_ExternalResourceLoadW
    extends
    JFrame
    implements
    ActionListener
{
    /**
     * Monitor used for the handshake between waitForAction and actionPerformed.
     */
    public Object    mWaiter = new Object();

    /**
     * Main resource path leaf, read when OK is pressed.
     */
    protected SettingsLeafPath mMainResourcePath = null;
    /**
     * Resource-path leaves, one per id, in the order of the supplied id list.
     */
    protected Vector  mExternalResourcePaths = null;
    protected Vector  mExternalResourceMaps = null;
    protected Vector  mExternalResourceIds = null;
    protected MasterPanel mMasterPanel = null;
    protected KeyValuePanel mKVPanel = null;
    protected JButton b1 = null;
    protected Object mMainWaiter = null;

    private static final String[] ACTION_OK = {"OK", "ok"};

    /**
     * Each element of pExternalResourceIds is cast to String when read, so the list must hold only
     * strings.
     */
    public OBSOLETE_ExternalResourceLoadW(                        MasterPanel    pMasterPanel,
                                                                  Vector         pExternalResourceIds,
                                                                  String         pMainResourcePath,
                                                                  Object         pMainWaiter)
    {
        super("External resources");
        mMainWaiter = pMainWaiter;

        getContentPane().setPreferredSize(new Dimension(400, 400));
        this.mMasterPanel = pMasterPanel;

        SettingsLeaf.applyLightStyle();
        mKVPanel = new KeyValuePanel("");

        mMainResourcePath = new SettingsLeafPath(
                "Resource",
                "Selected resource as a file.",
                pMainResourcePath,
                "",
                false,
                "BUTTON1");

        Iterator lExternalResourceIdsIterator = pExternalResourceIds.iterator();
        while(lExternalResourceIdsIterator.hasNext())
        {
            // The vectors are created lazily inside the loop. With an empty id list all three stay
            // null, and null is what the batch action receives.
            if(mExternalResourcePaths == null)
            {
                mExternalResourcePaths = new Vector();
            }
            if(mExternalResourceMaps == null)
            {
                mExternalResourceMaps = new Vector();
            }
            if(mExternalResourceIds == null)
            {
                mExternalResourceIds = new Vector();
            }
            String lExternalResourceId = (String)lExternalResourceIdsIterator.next();
            mExternalResourceIds.add(lExternalResourceId);
            // Each id yields two rows; for example, id "X" gives "X resource" and "X mapfile",
            // each added to the panel and to its matching vector.
            SettingsLeafPath lExternalResourceLeaf = new SettingsLeafPath(
                    lExternalResourceId+" resource",
                    "Selected external resource as a file.",
                    "",
                    "",
                    true,
                    "BUTTON1");
            mKVPanel.addLeaf(lExternalResourceLeaf);
            mExternalResourcePaths.add(lExternalResourceLeaf);

            SettingsLeafPath lExternalResourceMapLeaf = new SettingsLeafPath(
                    lExternalResourceId+" mapfile",
                    "Selected external mapfile for resource as a file.",
                    "",
                    "",
                    true,
                    "BUTTON1");
            mKVPanel.addLeaf(lExternalResourceMapLeaf);
            mExternalResourceMaps.add(lExternalResourceMapLeaf);

        }

        JPanel lPanelInfos = new JPanel();
        lPanelInfos.setLayout(
                new BoxLayout(
                        lPanelInfos,
                        BoxLayout.PAGE_AXIS));
        lPanelInfos.add(mKVPanel);
        lPanelInfos.setBorder(
            BorderFactory.createEmptyBorder(
                0,
                10,
                10,
                10));
        getContentPane().add(
          BorderLayout.CENTER, lPanelInfos);


        // ok
        b1 = new JButton(ACTION_OK[0]);
        b1.setActionCommand(ACTION_OK[1]);
        b1.addActionListener(this);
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
        getContentPane().add(
          BorderLayout.SOUTH, lPanelButtons);
        pack();
    }


    /**
     * Callback function used for button actions
     */
    public void actionPerformed(ActionEvent e)
    {
        // ok
        if(ACTION_OK[1].equals(
            e.getActionCommand()))
        {
            // For the external entries the batch receives the leaf objects themselves, not their
            // values.
            OBSOLETE_ExternalResourceLoadA.actionBatch(
                mMainResourcePath.getValue(),
                mExternalResourcePaths,
                mExternalResourceMaps,
                mExternalResourceIds);
            setVisible(false);
        }

        // Waiters are woken for every action event, even one whose command is not OK.
        synchronized(mWaiter)
        {
            mWaiter.notifyAll();
        }
    }


    /**
     * Blocks the calling thread until the next notifyAll from actionPerformed. It must not be
     * called on the event thread, since that thread delivers the button event that would wake it.
     */
    public void waitForAction()
        throws InterruptedException
    {
        synchronized(mWaiter)
        {
            mWaiter.wait();
        }
    }

}
