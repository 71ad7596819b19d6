package com.nortaria.lib.common.ui.kv;

import com.nortaria.lib.common.event.GenericEventListener;

/**
 * The rows of one node of a SettingsTree; its full name is the path of short names joined by
 * SettingsTree.mBranchSeparator. In a tree the edited row is the tree's, and committed values
 * are told to the tree's listeners too.
 */
public class SettingsBranch extends KeyValuePanel implements GenericEventListener {
    protected String mFullName;
    protected SettingsTree mTree = null;

    public SettingsBranch(String pFullName) {
        super(pFullName);
        mFullName = pFullName;
    }

    public String getFullName() {
        return mFullName;
    }

    /**
     * "A/B" gives "B".
     */
    public String getShortName() {
        // Without a separator lastIndexOf gives -1, so the whole name is returned.
        return mFullName.substring(mFullName.lastIndexOf(SettingsTree.mBranchSeparator) + 1);
    }

    public void setTree(SettingsTree pTree) {
        mTree = pTree;
    }

    public void addLeaf(SettingsLeaf pLeaf) {
        super.addLeaf(pLeaf);
        // The branch listens to its own rows so that their commits reach the tree.
        pLeaf.registerNewLeafValueListener(this);
    }

    void setEditedLeaf(SettingsLeaf pLeaf, boolean pEditing) {
        // Without a tree the panel tracks its own row. With a tree there is one edited row across
        // all branches.
        if (mTree == null)
            super.setEditedLeaf(pLeaf, pEditing);
        else if (pEditing) {
            // The tree's edited row, possibly in another branch, is committed before this one is
            // recorded.
            mTree.switchCurrentEditedLeaf();
            mTree.setCurrentEditedLeaf(pLeaf);
        } else if (mTree.getCurrentEditedLeaf() == pLeaf)
            mTree.setCurrentEditedLeaf(null);
    }

    public void update(Object pSource, String pId, Object pParam) {
        if (mTree != null)
            mTree.mEventNewValue.fire(pSource, pParam);
    }

    /**
     * The tree shows the short name.
     */
    public String toString() {
        return getShortName();
    }
}
