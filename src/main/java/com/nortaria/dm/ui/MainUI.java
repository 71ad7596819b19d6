/*
 * Builds the main window on the Swing event thread and keeps the file bookmarks from one run to
 * the next. Shared static actions make up the File menu, and each one acts on the selection of the
 * single MasterPanel's RootPanel. Bookmarks are read into that RootPanel before the frame is
 * shown. The Exit item and the window's close button both go through exit, which writes the
 * bookmarks back only when RootPanel's mModified flag is set.
 */
package com.nortaria.dm.ui;

import com.nortaria.dm.ui.action.RenameGameA;
import com.nortaria.dm.ui.action.ResourceExtractA;
import com.nortaria.dm.ui.action.ResourceLoadA;
import com.nortaria.dm.ui.action.ResourceReferenceAddA;
import com.nortaria.dm.ui.window.AboutW;
import com.nortaria.dm.ui.window.ResourceShowPropertiesW;
import com.nortaria.dm.ui.window.WizardExtractW;
import com.nortaria.lib.common.event.GenericEventListener;
import com.nortaria.lib.common.ui.kv.SettingsLeafBoolean;
import com.nortaria.lib.dm.resource.MapableResource;
import com.nortaria.lib.dm.resource.ResourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The ui command: the main window with the master panel and its menu. The bookmarks are read from
 * a file in the user's home folder at start and written back at exit when they changed.
 */
public class MainUI {
    /**
     * The actions are static, made once when the class loads, and the menu holds these same
     * objects; each one looks up MasterPanel.getInstance() when it runs instead of keeping a
     * panel.
     */
    public static Action mLoadResource = new ResourceLoadA();
    public static Action mExtractResource = new ResourceExtractA();
    public static Action mExtractWizard = new AbstractAction("Extract wizard") {
        public void actionPerformed(ActionEvent e) {
            WizardExtractW.getInstance().setVisible(true);
        }
    };
    public static Action mUnloadResource = new AbstractAction("Unload") {
        public void actionPerformed(ActionEvent e) {
            MasterPanel.getInstance().mRootPanel.removeLoadedResource();
        }
    };
    public static Action mDeleteResource = new AbstractAction("Delete") {
        public void actionPerformed(ActionEvent e) {
            RootPanel lRootPanel = MasterPanel.getInstance().mRootPanel;
            // Delete depends on the branch of the selection: under the loaded branch it unloads
            // the file, and anywhere else it removes the bookmark.
            if (RootPanel.BRANCH_LOADED_GS.equals(lRootPanel.getSelectedGCategory()))
                lRootPanel.removeLoadedResource();
            else
                lRootPanel.removeResourceReference();
        }
    };
    public static Action mRenameGame = new RenameGameA();
    public static Action mAddResourceReference = new ResourceReferenceAddA();
    public static Action mRemoveResourceReference = new AbstractAction("Remove file reference") {
        public void actionPerformed(ActionEvent e) {
            MasterPanel.getInstance().mRootPanel.removeResourceReference();
        }
    };
    public static Action mShowPropertiesResource = new AbstractAction("Properties") {
        public void actionPerformed(ActionEvent e) {
            RootPanel lRootPanel = MasterPanel.getInstance().mRootPanel;
            if (lRootPanel.getSelectedResource() != null)
                new ResourceShowPropertiesW(MasterPanel.getInstance(), lRootPanel.getSelectedG(), lRootPanel.getSelectedResource()).setVisible(true);
        }
    };
    /**
     * Both listeners ignore the source and id and store the parameter, cast to String, as the last
     * chosen path or map; a parameter that is not a String throws ClassCastException.
     */
    public static GenericEventListener mPathListener = (pSource, pId, pParam) -> MasterPanel.getInstance().mRootPanel.mLastSelectedPath = (String) pParam;
    public static GenericEventListener mMapListener = (pSource, pId, pParam) -> MasterPanel.getInstance().mRootPanel.mLastSelectedMap = (String) pParam;

    public MainUI() {
        // invokeLater builds every Swing component on the event dispatch thread, so the
        // constructor returns before the window exists.
        SwingUtilities.invokeLater(() -> {
            JFrame lFrame = new JFrame("sck");
            MasterPanel lMasterPanel = MasterPanel.getInstance();
            // Bookmarks are loaded before the panel goes into the frame, so the tree is already
            // filled when the window appears.
            loadBookmarks(lMasterPanel.mRootPanel);
            JMenuBar lMenuBar = new JMenuBar();
            JMenu lMenu = new JMenu("File");
            Action[] lActions = { mAddResourceReference, mRemoveResourceReference, mLoadResource, mUnloadResource, mExtractResource, mExtractWizard, mRenameGame, mShowPropertiesResource, mDeleteResource };
            for (int i = 0; i < lActions.length; i++)
                lMenu.add(lActions[i]);
            lMenu.addSeparator();
            lMenu.add(new AbstractAction("Exit") {
                public void actionPerformed(ActionEvent e) {
                    exit(lMasterPanel.mRootPanel);
                }
            });
            lMenuBar.add(lMenu);
            JMenu lHelp = new JMenu("Help");
            lHelp.add(new AbstractAction("About") {
                public void actionPerformed(ActionEvent e) {
                    AboutW.getInstance().setVisible(true);
                }
            });
            lMenuBar.add(lHelp);
            lFrame.setJMenuBar(lMenuBar);
            lFrame.getContentPane().add(lMasterPanel);
            // The frame does nothing on its own when closed; the listener below sends the close
            // through exit, the same path as the Exit item.
            lFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            lFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    exit(lMasterPanel.mRootPanel);
                }
            });
            lFrame.setSize(800, 500);
            lFrame.setVisible(true);
        });
    }

    /**
     * A failed save is only reported on stderr; the program exits anyway.
     */
    protected static void exit(RootPanel pRootPanel) {
        if (pRootPanel.mModified)
            saveBookmarks(pRootPanel);
        System.exit(0);
    }

    /**
     * One line a bookmark: game, path, map, output folder, then the clean, raw, resmap and tilemaps
     * flags, separated by tabs.
     */
    public static File getBookmarksFile() {
        return new File(System.getProperty("user.home"), ".sck_bookmarks");
    }

    public static void loadBookmarks(RootPanel pRootPanel) {
        File lFile = getBookmarksFile();
        if (!lFile.isFile())
            return;
        try (BufferedReader lReader = new BufferedReader(new FileReader(lFile))) {
            String lLine;
            while ((lLine = lReader.readLine()) != null) {
                // Limit -1 keeps trailing empty fields, so the count is the real column count;
                // lines with fewer than 8 fields are skipped without notice and extra fields are
                // ignored.
                String[] lFields = lLine.split("\t", -1);
                if (lFields.length < 8)
                    continue;
                MapableResource lResource = new MapableResource(lFields[1]);
                lResource.setUserMap(lFields[2]);
                // An empty output field means no output folder, since saveBookmarks writes an
                // empty field for null; the map field is set even when empty.
                if (lFields[3].length() > 0)
                    lResource.setOutputDirectory(lFields[3]);
                // Fields 4 to 7 are the clean, raw, resmap and tilemaps flags, in the order
                // saveBookmarks writes them.
                lResource.setCleanOutputDirectory(SettingsLeafBoolean.getStringAsBoolean(lFields[4]));
                lResource.setDoRaw(SettingsLeafBoolean.getStringAsBoolean(lFields[5]));
                lResource.setDoResmap(SettingsLeafBoolean.getStringAsBoolean(lFields[6]));
                lResource.setDoTilemaps(SettingsLeafBoolean.getStringAsBoolean(lFields[7]));
                // A new Game is made only when getG finds none by that name.
                Game lG = pRootPanel.getG(lFields[0]);
                pRootPanel.addResourceReference(lResource, lG != null ? lG : new Game(lFields[0]), false);
            }
        } catch (IOException ioe) {
            // A read error keeps the bookmarks added before it and still reaches the flag reset
            // below.
            System.err.println("ERROR: impossible to read the bookmarks '" + lFile + "': " + ioe.getMessage());
        }
        // Adding references while loading is not a user change, so the flag is cleared after the
        // loop; otherwise every exit would rewrite the file.
        pRootPanel.mModified = false;
    }

    public static void saveBookmarks(RootPanel pRootPanel) {
        File lFile = getBookmarksFile();
        try (FileWriter lWriter = new FileWriter(lFile)) {
            // Each child of mNode_Gs is a game node, and each of its children holds a ResourceFile
            // as user object; the cast throws if it finds another object.
            for (int i = 0; i < pRootPanel.mNode_Gs.getChildCount(); i++) {
                DefaultMutableTreeNode lGNode = (DefaultMutableTreeNode) pRootPanel.mNode_Gs.getChildAt(i);
                for (int j = 0; j < lGNode.getChildCount(); j++) {
                    ResourceFile lResource = (ResourceFile) ((DefaultMutableTreeNode) lGNode.getChildAt(j)).getUserObject();
                    // A file that is not a MapableResource gets an empty map and false for the
                    // raw, resmap and tilemaps flags.
                    MapableResource lMapable = lResource instanceof MapableResource ? (MapableResource) lResource : null;
                    String lMap = lMapable != null ? lMapable.getUserMap() : null;
                    String lOutput = lResource.getOutputDirectory();
                    // A game node prints as its user object's toString, which for a Game is its
                    // name, and that becomes the first field; a null map or output is written as
                    // empty text.
                    lWriter.write(lGNode + "\t" + lResource.getFullPath() + "\t" + (lMap != null ? lMap : "") + "\t" + (lOutput != null ? lOutput : "")
                            + "\t" + SettingsLeafBoolean.getBooleanAsString(lResource.getCleanOutputDirectory())
                            + "\t" + SettingsLeafBoolean.getBooleanAsString(lMapable != null && lMapable.getDoRaw())
                            + "\t" + SettingsLeafBoolean.getBooleanAsString(lMapable != null && lMapable.getDoResmap())
                            + "\t" + SettingsLeafBoolean.getBooleanAsString(lMapable != null && lMapable.getDoTilemaps()) + "\n");
                }
            }
            // The flag is cleared only when every line was written; after an error it stays set.
            pRootPanel.mModified = false;
        } catch (IOException ioe) {
            System.err.println("ERROR: impossible to write the bookmarks '" + lFile + "': " + ioe.getMessage());
        }
    }
}
