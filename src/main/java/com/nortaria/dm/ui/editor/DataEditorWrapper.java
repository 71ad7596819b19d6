/*
 * Table cell editor that shows each edited cell as a DataEditorDispatcher button and, when
 * clicked, opens that button's item viewer. Editing stops at once, since the cell value itself is
 * never changed.
 */
package com.nortaria.dm.ui.editor;

import com.nortaria.lib.dm.data.DataAdapter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DataEditorWrapper
    extends
    AbstractCellEditor
    implements
    TableCellEditor,
    ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        DataEditorDispatcher lSource = (DataEditorDispatcher) e.getSource();
        if(DataEditorDispatcher.EDIT.equals(e.getActionCommand()))
        {
            lSource.createFrame(this);
            // Editing stops before the frame is shown, so the table releases the button while the
            // viewer stays open on its own.
            fireEditingStopped();
            lSource.editor.setVisible(true);
        }
    }

    public Object getCellEditorValue()
    {
        return null;
    }


    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
        DataEditorDispatcher button = new DataEditorDispatcher();
        button.setActionCommand(DataEditorDispatcher.EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);
        // A value that is not a DataAdapter leaves currentData null on the returned button.
        if(value instanceof DataAdapter)
        {
            button.currentData = (DataAdapter) value;
        }
        return button;
    }
}
