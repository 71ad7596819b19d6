package com.nortaria.dm.ui.action;

import com.nortaria.dm.ui.Game;
import com.nortaria.dm.ui.MasterPanel;
import com.nortaria.dm.ui.RootPanel;
import com.nortaria.dm.ui.window.ResourceLoadW;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

import sck.Extract;

/**
 * Loads a file with its map (and the external files its map asks for) into memory, under its game.
 */
public class ResourceLoadA extends AbstractAction {
    public ResourceLoadA() {
        super("Load");
    }

    public void actionPerformed(ActionEvent e) {
        ResourceLoadW.getInstance(MasterPanel.getInstance()).setVisible(true);
    }

    /**
     * Returns whether the file was loaded. pPathLeaves and pMapLeaves hold the SettingsLeafPath of
     * each external id in pIds (all null when the map asks for none). A bookmark of the same game
     * and file gives its output folder and flags to the loaded file, and then holds it.
     */
    public static boolean actionBatch(RootPanel pRootPanel, JTextArea pText, String pPath, String pGame, String pMap, Vector pPathLeaves, Vector pMapLeaves, Vector pIds) {
        pText.append("Loading '" + pPath + "'...\n");
        // External files are decoded into the pool before the file itself, which decodes against
        // Extract.mResourcesPool.
        if (pIds != null) {
            HashMap lResourcesPool = new HashMap();
            // pPathLeaves and pMapLeaves are read at the same index as pIds, so both must be at
            // least as long as pIds.
            for (int i = 0; i < pIds.size(); i++)
                Extract.fillResourcePool(Extract.mResourcesPool, lResourcesPool, Extract.lIdAndPoolMapping, ((SettingsLeafPath) pPathLeaves.get(i)).getValue(),
                        ((SettingsLeafPath) pMapLeaves.get(i)).getValue(), (String) pIds.get(i), new File(pPath).getParent());
            Extract.decodeResourcePool(lResourcesPool);
        }
        // Null when neither the file nor pMap tells its format.
        ResourceFile lResource = Extract.getResourceFile(pPath, pMap, null);
        if (lResource == null) {
            pText.append("ERROR: unknown format: give the map of the file.\n");
            return false;
        }
        // The external settings are kept on the loaded file, null when there are none.
        lResource.mExternalResourcePaths = pPathLeaves;
        lResource.mExternalResourceMaps = pMapLeaves;
        lResource.mExternalResourceIds = pIds;
        if (!lResource.decodeFromNative(Extract.lIdAndPoolMapping, Extract.mResourcesPool)) {
            pText.append("ERROR: the file could not be decoded.\n");
            return false;
        }
        // Reusing the game of that name means the loaded file and its bookmark share one Game,
        // which the rename action relies on.
        Game lG = pRootPanel.getG(pGame);
        if (lG == null)
            lG = new Game(pGame);
        // Matched by game name and path.
        ResourceFile lBookmark = pRootPanel.getResource(pGame, pPath);
        if (lBookmark != null) {
            lResource.setOutputDirectory(lBookmark.getOutputDirectory());
            lResource.setCleanOutputDirectory(lBookmark.getCleanOutputDirectory());
            if (lResource instanceof MapableResource && lBookmark instanceof MapableResource) {
                ((MapableResource) lResource).setDoRaw(((MapableResource) lBookmark).getDoRaw());
                ((MapableResource) lResource).setDoResmap(((MapableResource) lBookmark).getDoResmap());
                ((MapableResource) lResource).setDoTilemaps(((MapableResource) lBookmark).getDoTilemaps());
            }
            pRootPanel.addResourceReference(lResource, lG, false);
        }
        // Added to the loaded branch in every case, bookmarked or not.
        pRootPanel.addLoadedResource(lResource, lG);
        pText.append("Loaded (" + lResource.getFormat() + ").\n");
        return true;
    }
}
