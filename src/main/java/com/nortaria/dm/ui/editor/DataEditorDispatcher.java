/*
 * Builds a read-only viewer window for one table cell's data item. DataEditorWrapper creates the
 * dispatcher as the cell's button and sets currentData. On Edit, the wrapper calls createFrame,
 * which stacks a label for each non-empty map field and, for DataIMGTILES data, the tile image
 * panel. The Close button routes back to actionPerformed, which hides the frame and drops the
 * reference.
 */
package com.nortaria.dm.ui.editor;

import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.data.DataIMGTILES;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class DataEditorDispatcher
    extends
    JButton
    implements
    ActionListener
{
    /**
     * Set by DataEditorWrapper when the cell value is a DataAdapter; createFrame reads it, so it
     * must be set before that call.
     */
    public DataAdapter currentData;
    public               JButton button;
    public               JFrame  editor;
    /**
     * Shared with DataEditorWrapper, which opens the viewer only for events carrying this command.
     */
    protected static final String EDIT = "Edit";

    public DataEditorDispatcher()
    {
    }


    public void createFrame(DataEditorWrapper pWrapper)
    {
        editor = new JFrame();
        editor.setTitle("Item viewer");

        BoxLayout lBL = new BoxLayout(
            editor.getContentPane(),
            javax.swing.BoxLayout.Y_AXIS);
        editor.getContentPane().setLayout(lBL);

        // Each optional field gets a label only when both the map item and the field are present
        // and non-empty. An item with none of them yields a frame holding just the Close button.
        if(     (currentData.mMapItem != null)
                && (currentData.mMapItem.mDescription != null)
                && (currentData.mMapItem.mDescription.length() > 0))
        {
            JLabel lDesc = new JLabel("Description:");
            lDesc.setText(lDesc.getText() + " " + currentData.mMapItem.mDescription);
            editor.getContentPane().add(lDesc);
        }

        if(     (currentData.mMapItem != null)
                && (currentData.mMapItem.mLongDescription != null)
                && (currentData.mMapItem.mLongDescription.length() > 0))
        {
            JLabel lDesc = new JLabel("Long description:");
            lDesc.setText(lDesc.getText() + " " + currentData.mMapItem.mLongDescription);
            editor.getContentPane().add(lDesc);
        }


        // BoxLayout stacks components in the order they are added, so the type-specific panel
        // appears between the description labels and the format and id labels.
        if(currentData instanceof DataIMGTILES)
        {
            DataIMGTILESEditor lCustomEditor = new DataIMGTILESEditor();
            JComponent         lPanel        = lCustomEditor.getPanel(currentData);
            editor.getContentPane().add(lPanel);
        }

        if(     (currentData.mMapItem != null)
                && (currentData.mMapItem.mType != null)
                && (currentData.mMapItem.mType.length() > 0))
        {
            JLabel lFormat = new JLabel("Format:");
            lFormat.setText(lFormat.getText() + " " + currentData.mMapItem.mType);
            editor.getContentPane().add(lFormat);
        }

        if(     (currentData.mMapItem != null)
                && (currentData.mMapItem.mIndex != null)
                && (currentData.mMapItem.mIndex.length() > 0))
        {
            JLabel lItemId = new JLabel("Item id:");
            lItemId.setText(lItemId.getText() + " " + currentData.mMapItem.mIndex);
            editor.getContentPane().add(lItemId);
        }

        buttonClose = new JButton("Close");
        buttonClose.addActionListener(this);
        editor.getContentPane().add(buttonClose);
        editor.pack();
    }
    public JButton buttonClose;



    public void actionPerformed(ActionEvent pAE)
    {
        // The frame is hidden, not disposed; clearing the field means the next Edit builds a fresh
        // frame through createFrame.
        editor.setVisible(false);
        editor = null;
    }
}
