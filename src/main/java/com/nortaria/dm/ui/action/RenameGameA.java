/*
 * Asks for a new game name, then renames the one Game object that tree nodes share and refreshes
 * every node holding it in the loaded and bookmark branches.
 */
package com.nortaria.dm.ui.action;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.RootPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renames the selected game, in the bookmarks and among the loaded files alike.
 */
public class RenameGameA extends AbstractAction {
    public RenameGameA() {
        super("Rename game");
    }

    /**
     * True when a game, or a file under it, is selected.
     */
    public static boolean isContextOk() {
        return MasterPanel.getInstance().mRootPanel.getSelectedG() != null;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isContextOk())
            return;
        MasterPanel lMasterPanel = MasterPanel.getInstance();
        Game lG = lMasterPanel.mRootPanel.getSelectedG();
        String lName = JOptionPane.showInputDialog(lMasterPanel, "New name of the game:", lG.toString());
        // Cancel, an empty name or the current name do nothing; the warning shows only for a name
        // another game already has.
        if (lName != null && lName.length() > 0 && !lName.equals(lG.toString()) && !actionBatch(lMasterPanel.mRootPanel, lG, lName))
            JOptionPane.showMessageDialog(lMasterPanel, "Another game is already named '" + lName + "'.", "Name in use", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns false, renaming nothing, when another game has the name already.
     */
    public static boolean actionBatch(RootPanel pRootPanel, Game pG, String pName) {
        // Checked before any change, so a refused name leaves the game and the tree untouched.
        if (pRootPanel.getG(pName) != null)
            return false;
        pG.setName(pName);
        DefaultMutableTreeNode[] lBranches = { pRootPanel.mNode_LoadedGs, pRootPanel.mNode_Gs };
        for (int i = 0; i < lBranches.length; i++)
            for (int j = 0; j < lBranches[i].getChildCount(); j++)
                if (((DefaultMutableTreeNode) lBranches[i].getChildAt(j)).getUserObject() == pG) {
                    pRootPanel.mTreeModel.nodeChanged(lBranches[i].getChildAt(j));
                    // Only a bookmark node marks the bookmarks modified, so renaming a game that
                    // is only loaded is not written at exit.
                    if (lBranches[i] == pRootPanel.mNode_Gs)
                        pRootPanel.mModified = true;
                }
        return true;
    }
}
