/*
 * One end-to-end test drives the ui command on the Swing event thread, through its actions,
 * windows and tree. The helpers run steps on that thread and find showing components, windows and
 * buttons, and select tree nodes by game and path. user.home points at a temporary folder, so
 * settings and bookmarks are written there and read back at a simulated second start.
 */
package com.nortaria.dm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaria.dm.ui.action.RenameGameA;
import com.nortaria.dm.ui.action.ResourceReferenceAddA;
import com.nortaria.dm.ui.editor.DataEditorDispatcher;
import com.nortaria.dm.ui.window.ResourceExtractW;
import com.nortaria.dm.ui.window.ResourceLoadW;
import com.nortaria.dm.ui.window.ResourceShowPropertiesW;
import com.nortaria.dm.ui.window.WizardExtractW;
import com.nortaria.lib.common.io.myFile;
import com.nortaria.lib.common.ui.kv.SettingsLeafBooleanCheck;
import com.nortaria.lib.common.ui.kv.SettingsLeafPath;
import com.nortaria.lib.dm.data.DataAdapter;
import com.nortaria.lib.dm.resource.MapableResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ui command as its menus and keys join it.
 */
public class MainUITest {
    /**
     * A new temporary folder is made for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private interface Step {
        void run() throws Exception;
    }

    /**
     * invokeAndWait blocks until the step has run. A checked exception is wrapped so that
     * invokeAndWait rethrows it as InvocationTargetException, which fails the test.
     */
    private static void onEdt(Step pStep) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                pStep.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The showing components of pClass under pContainer, in their order.
     */
    private static List find(Container pContainer, Class pClass) {
        // The search is depth-first with a parent before its children, so the get(1) and get(2)
        // indexes below depend on the layout order.
        List lFound = new ArrayList();
        for (Component lChild : pContainer.getComponents()) {
            if (pClass.isInstance(lChild) && lChild.isShowing())
                lFound.add(lChild);
            if (lChild instanceof Container)
                lFound.addAll(find((Container) lChild, pClass));
        }
        return lFound;
    }

    private static Window window(Class pClass) {
        for (Window lWindow : Window.getWindows())
            if (pClass.isInstance(lWindow) && lWindow.isShowing())
                return lWindow;
        return null;
    }

    /**
     * Every showing button with that text is clicked, not only the first.
     */
    private static void click(Window pWindow, String pButton) {
        for (Object lButton : find(pWindow, JButton.class))
            if (((JButton) lButton).getText().equals(pButton))
                ((JButton) lButton).doClick();
    }

    private static void select(RootPanel pRootPanel, DefaultMutableTreeNode pBranch, String pGame, String pPath) {
        // The game node is looked up under the branch, then the file's node under that game.
        pRootPanel.mTree.setSelectionPath(new TreePath(pRootPanel.getChildByString(pPath, pRootPanel.getChildByString(pGame, pBranch)).getPath()));
    }

    /**
     * A bookmark added, loaded with a wrong map then with its map, its properties shown, its items
     * listed and one viewed, extracted with raw dumps, its game renamed (not to a name in use), the
     * menu shown where the tree is clicked, extracted again through the wizard with raw dumps into
     * a new folder, unloaded with the Delete key, and the bookmarks read back at the next start.
     */
    @Test
    public void bookmarkLoadExtractRenameViewUnloadAndRestart() throws Exception {
        // This must be set before MainUI is created, so that no real user folder is read or
        // written.
        System.setProperty("user.home", mTmp.newFolder("home").getPath());
        File lData = mTmp.newFile("game.dat");
        // DMCSB1, big endian: two items, their compressed sizes, their sizes, then the items
        Files.write(lData.toPath(), new byte[] { 0, 2, 0, 6, 0, 4, 0, 6, 0, 4, 'H', 'E', 'L', 'L', 'O', 0, 1, 2, 3, 4 });
        File lMap = mTmp.newFile("mine.map");
        // The map's first line declares format and endian. Each item line has index, type,
        // properties, description, long description and comment, the same fields writeMapLines
        // writes.
        Files.write(lMap.toPath(), "FORMAT=DMCSB1&ENDIAN=BIG\n0,TXT1,,Greeting,,\n1,RAW1,,Blob,,\n".getBytes());
        File lOut = new File(mTmp.getRoot(), "out");
        String lPath = lData.getPath();

        new MainUI();
        onEdt(() -> {
            MasterPanel lMasterPanel = MasterPanel.getInstance();
            RootPanel lRootPanel = lMasterPanel.mRootPanel;
            assertTrue(lMasterPanel.isShowing());
            // Simulates a new path setting. The last selected directory becomes the data file's
            // folder, the temporary root.
            MainUI.mPathListener.update(null, "SETTINGSLEAF_NEWVALUE", lPath);
            assertEquals(mTmp.getRoot(), lRootPanel.getLastSelectedPathAsDirectory());

            // The same file is bookmarked under two games, "DM" and "CSB".
            ResourceReferenceAddA.actionBatch(lRootPanel, lPath, "DM");
            ResourceReferenceAddA.actionBatch(lRootPanel, lPath, "CSB");
            select(lRootPanel, lRootPanel.mNode_Gs, "DM", lPath);
            MainUI.mLoadResource.actionPerformed(null);
            Window lLoad = window(ResourceLoadW.class);
            ((SettingsLeafPath) find(lLoad, SettingsLeafPath.class).get(1)).setValue(lMap.getPath() + ".mpa");
            click(lLoad, "Load");
            assertNull(lRootPanel.getLoadedResource("DM", lPath));
            MainUI.mLoadResource.actionPerformed(null);
            ((SettingsLeafPath) find(lLoad, SettingsLeafPath.class).get(1)).setValue(lMap.getPath());
            click(lLoad, "Load");
            assertNotNull(lRootPanel.getLoadedResource("DM", lPath));

            select(lRootPanel, lRootPanel.mNode_LoadedGs, "DM", lPath);
            assertEquals("DMCSB1", lRootPanel.getSelectedResource().getFormat());
            MainUI.mShowPropertiesResource.actionPerformed(null);
            assertNotNull(window(ResourceShowPropertiesW.class));

            // the item viewer opens from the item's cell, which keeps the item
            assertEquals(2, lMasterPanel.mTable.getRowCount());
            lMasterPanel.mTable.editCellAt(0, 3);
            // Editing column 3 of row 0 yields the item editor; clicking it opens the item's
            // viewer.
            DataEditorDispatcher lView = (DataEditorDispatcher) lMasterPanel.mTable.getEditorComponent();
            lView.doClick();
            assertTrue(lView.editor.isShowing());
            assertTrue(lMasterPanel.mTable.getValueAt(0, 3) instanceof DataAdapter);

            MainUI.mExtractResource.actionPerformed(null);
            Window lExtract = window(ResourceExtractW.class);
            ((SettingsLeafPath) find(lExtract, SettingsLeafPath.class).get(2)).setValue(lOut.getPath());
            ((SettingsLeafBooleanCheck) find(lExtract, SettingsLeafBooleanCheck.class).get(1)).setValue("1");
            click(lExtract, "Extract");
            // The export name is built from index, type and description, "0.TXT1 [Greeting]". trim
            // drops trailing characters up to space, such as a zero byte.
            assertEquals("HELLO", new String(Files.readAllBytes(new File(lOut, "0.TXT1 [Greeting].txt").toPath())).trim());
            File lDump = new File(lOut, "0.TXT1 [Greeting].dat");
            assertTrue(lDump.exists());

            Game lG = lRootPanel.getSelectedG();
            assertTrue(RenameGameA.isContextOk());
            // Renaming to "CSB" fails because the same file is already bookmarked under that game.
            // The rename that succeeds changes both the loaded and the bookmark trees.
            assertFalse(RenameGameA.actionBatch(lRootPanel, lG, "CSB"));
            assertTrue(RenameGameA.actionBatch(lRootPanel, lG, "Dungeon"));
            assertNotNull(lRootPanel.getChildByString("Dungeon", lRootPanel.mNode_LoadedGs));
            assertNotNull(lRootPanel.getChildByString("Dungeon", lRootPanel.mNode_Gs));

            // the menu opens where the tree was clicked
            Rectangle lBounds = lRootPanel.mTree.getPathBounds(lRootPanel.mTree.getSelectionPath());
            // The click point is 5 px inside the node and relative to the tree. The menu is
            // expected at the tree's screen origin plus that point.
            Point lClick = new Point(lBounds.x + 5, lBounds.y + 5);
            lRootPanel.showMenu(lClick);
            JPopupMenu lMenu = (JPopupMenu) find(SwingUtilities.getWindowAncestor(lRootPanel), JPopupMenu.class).get(0);
            Point lExpected = lRootPanel.mTree.getLocationOnScreen();
            lExpected.translate(lClick.x, lClick.y);
            assertEquals(lExpected, lMenu.getLocationOnScreen());
            lMenu.setVisible(false);

            // the wizard takes the bookmark's map and folder (made again); its first Next only asks for more
            File lExported = new File(lOut, "0.TXT1 [Greeting].txt");
            // The output folder is deleted, so finding the export again proves the wizard
            // recreated it.
            myFile.delete(lOut);
            select(lRootPanel, lRootPanel.mNode_Gs, "Dungeon", lPath);
            MainUI.mExtractWizard.actionPerformed(null);
            click(window(WizardExtractW.class), "Next");
            assertFalse(lExported.exists());
            ((SettingsLeafBooleanCheck) find(window(WizardExtractW.class), SettingsLeafBooleanCheck.class).get(1)).setValue("1");
            click(window(WizardExtractW.class), "Next");
            assertTrue(lExported.exists());
            assertTrue(lDump.exists());

            select(lRootPanel, lRootPanel.mNode_LoadedGs, "Dungeon", lPath);
            // The tree's "delete_leaf" action unloads the resource, which empties the loaded
            // branch and the item table and marks the bookmarks as modified.
            lRootPanel.mTree.getActionMap().get("delete_leaf").actionPerformed(null);
            assertEquals(0, lRootPanel.mNode_LoadedGs.getChildCount());
            assertEquals(0, lMasterPanel.mTable.getRowCount());
            assertTrue(lRootPanel.mModified);
            MainUI.saveBookmarks(lRootPanel);

            // A fresh panel reads the saved bookmarks. The renamed game keeps its user map and
            // output folder, the other game's bookmark is kept, and a fresh load is not marked
            // modified.
            RootPanel lNextStart = new RootPanel();
            MainUI.loadBookmarks(lNextStart);
            MapableResource lBookmark = (MapableResource) lNextStart.getResource("Dungeon", lPath);
            assertEquals(lMap.getPath(), lBookmark.getUserMap());
            assertEquals(lOut.getPath(), lBookmark.getOutputDirectory());
            assertNotNull(lNextStart.getResource("CSB", lPath));
            assertFalse(lNextStart.mModified);
        });
    }
}
