package com.nortaria.lib.common.ui.kv;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A column of key/value rows; one row at a time is edited.
 */
public class KeyValuePanel extends JPanel {
    protected SettingsLeaf mCurrentEditedLeaf = null;

    public KeyValuePanel(String pName) {
        setName(pName);
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    }

    public void addLeaf(SettingsLeaf pLeaf) {
        // The row reports the start and end of its edit to this panel through mPanel.
        pLeaf.mPanel = this;
        add(pLeaf);
        revalidate();
    }

    public void removeLeaf(SettingsLeaf pLeaf) {
        // A removed row is forgotten, so a later commit never switches a row no longer shown.
        if (mCurrentEditedLeaf == pLeaf)
            mCurrentEditedLeaf = null;
        pLeaf.mPanel = null;
        remove(pLeaf);
        revalidate();
        repaint();
    }

    /**
     * Commits the row being edited, if any, and leaves no row marked as edited.
     */
    public void switchCurrentEditedLeaf() {
        if (mCurrentEditedLeaf == null)
            return;
        SettingsLeaf lBackupLeaf = mCurrentEditedLeaf;
        // Cleared before switchValue, which calls back setEditedLeaf. Had the row not been
        // editing, that callback would start switching the same row again.
        mCurrentEditedLeaf = null;
        lBackupLeaf.switchValue();
    }

    /**
     * Told by a row that starts (the row edited before is committed) or ends its edit.
     */
    void setEditedLeaf(SettingsLeaf pLeaf, boolean pEditing) {
        if (pEditing) {
            // The previous row is committed before the new one is recorded, so only one row is
            // ever marked as edited.
            switchCurrentEditedLeaf();
            mCurrentEditedLeaf = pLeaf;
        } else if (mCurrentEditedLeaf == pLeaf)
            mCurrentEditedLeaf = null;
    }
}
