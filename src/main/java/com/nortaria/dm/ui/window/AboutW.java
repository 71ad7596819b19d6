package com.nortaria.dm.ui.window;

import com.nortaria.lib.common.ui.TabbedPane;

import db.ResourceAnchor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutW
    extends
    JFrame
    implements
    ActionListener
{
    /**
     * The single shared instance; actionPerformed also uses it to hide the window.
     */
    protected static AboutW mFrame = null;

    /**
     * A button label followed by its action command.
     */
    private static final String[] ACTION_OK = {"OK", "ok"};

    private AboutW()
    {
        super("About");

        getContentPane().setPreferredSize(new Dimension(400, 400));
        TabbedPane  mTabs = new TabbedPane();
        mTabs.addTextTab(
          "Root",
          new JLabel("<HTML><CENTER><BR>Swoosh Construction Kit (sck)<BR>copyright 2005-2006 Alex Example</CENTER></HTML>"));

        // Each resource tab is loaded in its own try block, so a failure to read one still leaves
        // the other tabs in place.
        try
        {
            mTabs.addStreamTab(
                "Credits",
                ResourceAnchor.getResourceAsStream("db/doc/credits.txt"));
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }

        try
        {
            mTabs.addStreamTab(
                "Release notes",
                ResourceAnchor.getResourceAsStream("db/doc/releasenotes.txt"));
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }


        mTabs.setPreferredSize(new Dimension(350, 350));
        add(mTabs, BorderLayout.CENTER);
        // ok
        JButton b1 = new JButton(ACTION_OK[0]);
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
                10,
                10,
                10,
                10));
        lPanelButtons.add(Box.createHorizontalGlue());
        lPanelButtons.add(b1);
        getContentPane().add(
          lPanelButtons, BorderLayout.SOUTH);
        // pack sizes the frame from the preferred sizes set above: 400 by 400 for the content pane
        // and 350 by 350 for the tabs.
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
            mFrame.setVisible(false);
        }
    }


    public static AboutW getInstance()
    {
        // The frame is created on the first call only; later calls return the same, possibly
        // hidden, frame.
        if(mFrame == null)
        {
            mFrame = new AboutW();
        }

        return(mFrame);
    }
}
