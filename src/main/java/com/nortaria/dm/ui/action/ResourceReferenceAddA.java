package com.nortaria.dm.ui.action;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.RootPanel;
import com.nortaria.dm.ui.window.ResourceReferenceAddW;
import com.nortaria.lib.dm.resource.MapableResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a file to the bookmarks, under its game.
 */
public class ResourceReferenceAddA extends AbstractAction {
    public ResourceReferenceAddA() {
        super("Add file reference");
    }

    public void actionPerformed(ActionEvent e) {
        ResourceReferenceAddW.getInstance(MasterPanel.getInstance()).setVisible(true);
    }

    /**
     * The game found by its name or created. The bookmark holds no format yet: the map is given
     * when the file is loaded.
     */
    public static void actionBatch(RootPanel pRootPanel, String pPath, String pGame) {
        Game lG = pRootPanel.getG(pGame);
        // An existing game of that name takes the file. Only a new name makes a new Game.
        pRootPanel.addResourceReference(new MapableResource(pPath), lG != null ? lG : new Game(pGame));
    }
}
