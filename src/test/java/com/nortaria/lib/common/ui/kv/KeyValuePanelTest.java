/*
 * Drives a KeyValuePanel and a SettingsTree by clicking row buttons and typing into fields. It
 * checks that typed text becomes a row's value only when editing moves elsewhere, and that each
 * commit reaches the registered listeners once.
 */
package com.nortaria.lib.common.ui.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

import com.nortaria.lib.common.event.GenericEventListener;

/**
 * Rows edited and committed in a KeyValuePanel and in a SettingsTree.
 */
public class KeyValuePanelTest {
    /**
     * Each event lands here as "name id param" in arrival order, so both tests compare the whole
     * list as one string.
     */
    private Vector mEvents = new Vector();
    /**
     * Casts the event source to SettingsLeaf; the tree's events in the second test also print the
     * leaf's name, so they too carry the leaf as source.
     */
    private GenericEventListener mListener = (pSource, pId, pParam) -> mEvents.add(((SettingsLeaf) pSource).getName() + " " + pId + " " + pParam);

    /**
     * Names the leaf and hooks the shared listener, then returns the same leaf with its own type
     * so it can be built and set up in one expression.
     */
    private <T extends SettingsLeaf> T leaf(T pLeaf, String pName) {
        pLeaf.setName(pName);
        pLeaf.registerNewLeafValueListener(mListener);
        return pLeaf;
    }

    @Test
    public void editedRowsAreCommittedAndTold() {
        SettingsLeaf.applyLightStyle();
        KeyValuePanel lPanel = new KeyValuePanel("");
        SettingsLeafString lString = leaf(new SettingsLeafString("Game", "tip", "", "", true, "BUTTON1"), "string");
        SettingsLeafPath lPath = leaf(new SettingsLeafPath("File", "tip", null, "", true, "BUTTON2"), "path");
        lPanel.addLeaf(lString);
        lPanel.addLeaf(lPath);
        assertNull(lPath.getValue());

        // Clicking a row's button puts that row in edit; setText only fills the field and leaves
        // getValue unchanged until a commit.
        lString.mButton.doClick();
        lString.mField.setText("DM");
        // starting to edit the path commits the string row
        lPath.mButton.doClick();
        assertEquals("DM", lString.getValue());
        lPath.mField.setText("/tmp/a.dat");
        lPanel.switchCurrentEditedLeaf();
        assertEquals("/tmp/a.dat", lPath.getValue());
        assertEquals("[string SETTINGSLEAF_NEWVALUE DM, path SETTINGSLEAF_NEWVALUE /tmp/a.dat]", mEvents.toString());
        // nothing left to commit
        lPanel.switchCurrentEditedLeaf();
        assertEquals(2, mEvents.size());
    }

    @Test
    public void aTreeCommitsTheEditedRowWhenAnotherBranchIsSelected() {
        SettingsTree lTree = new SettingsTree(new SettingsBranch("Options"));
        lTree.registerNewLeafValueListener(mListener);
        SettingsBranch lString = new SettingsBranch("Test/String"), lOther = new SettingsBranch("Other");
        SettingsLeafString lLeaf = leaf(new SettingsLeafString("String", "tip", "a", "a", true, "BUTTON"), "leaf");
        lString.addLeaf(lLeaf);
        lTree.addBranch(lString);
        lTree.addBranch(lOther);
        lTree.setDefaultBranch(lString);
        assertEquals(lString, lTree.mBranchView.getViewport().getView());

        lLeaf.mButton.doClick();
        lLeaf.mField.setText("b");
        // Selecting another branch swaps the viewport's view and commits the row still in edit,
        // which is why the value becomes b here.
        lTree.setDefaultBranch(lOther);
        assertEquals(lOther, lTree.mBranchView.getViewport().getView());
        assertEquals("b", lLeaf.getValue());
        // the leaf's own listener and the tree's
        assertEquals("[leaf SETTINGSLEAF_NEWVALUE b, leaf SETTINGSLEAF_NEWVALUE b]", mEvents.toString());
        assertEquals(4, lTree.mTree.getRowCount());
    }
}
