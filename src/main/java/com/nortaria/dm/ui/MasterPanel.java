package com.nortaria.dm.ui;

import com.nortaria.dm.ui.editor.DataEditorWrapper;
import com.nortaria.lib.dm.MapItem;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The panel of the main window: the tree of games and files, and beside it the items of the
 * selected loaded file, each opening in the item viewer.
 */
public class MasterPanel extends JPanel {
    /**
     * Made on the first getInstance call and shared by every action after that.
     */
    protected static MasterPanel mInstance = null;

    public RootPanel mRootPanel;
    public JTable mTable;
    protected DefaultTableModel mItems;

    protected MasterPanel() {
        super(new BorderLayout());
        mRootPanel = new RootPanel();
        mItems = new DefaultTableModel(new Object[] { "Id", "Type", "Description", "Item" }, 0) {
            public boolean isCellEditable(int pRow, int pColumn) {
                // Only the Item cell holding a DataAdapter is editable, which is what lets its
                // View button open the viewer.
                return pColumn == 3 && getValueAt(pRow, pColumn) instanceof DataAdapter;
            }

            // the viewer gives back no value: the item stays in its cell
            public void setValueAt(Object pValue, int pRow, int pColumn) {
            }
        };
        mTable = new JTable(mItems);
        mTable.getColumnModel().getColumn(3).setCellEditor(new DataEditorWrapper());
        // Cells with no DataAdapter still draw a button, but with no label.
        mTable.getColumnModel().getColumn(3).setCellRenderer((pTable, pValue, pSelected, pFocus, pRow, pColumn) -> new JButton(pValue instanceof DataAdapter ? "View" : ""));
        // Any change of tree selection refills the table.
        mRootPanel.mTree.addTreeSelectionListener(e -> showItems());
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mRootPanel, new JScrollPane(mTable)), BorderLayout.CENTER);
    }

    public static MasterPanel getInstance() {
        if (mInstance == null)
            mInstance = new MasterPanel();
        return mInstance;
    }

    /**
     * Lists the map items of the selected file when it is a loaded one; empties the table otherwise.
     */
    protected void showItems() {
        // Emptied first, so the table is blank whenever the early return below is taken.
        mItems.setRowCount(0);
        ResourceFile lResource = mRootPanel.getSelectedResource();
        // The file must be under the loaded branch, be a MapableResource, and have its map file
        // read.
        if (!RootPanel.BRANCH_LOADED_GS.equals(mRootPanel.getSelectedGCategory()) || !(lResource instanceof MapableResource)
                || ((MapableResource) lResource).getMapFile() == null)
            return;
        Iterator it = ((MapableResource) lResource).getMapFile().mItems.iterator();
        while (it.hasNext()) {
            MapItem lItem = (MapItem) it.next();
            mItems.addRow(new Object[] { lItem.mIndex, lItem.mType, lItem.mDescription, lItem.mItemData });
        }
    }
}
