/*
 * Extracts a small file with -resmap, then opens the resmapui window through RMGUI.main on the
 * resource and the written resmap. On the Swing event thread it reads the hex and ASCII panes,
 * checks the first item's background colour, edits one table line and saves the map. The items are
 * read from RMGUI's static fields afterwards, and those fields are then reset.
 */
package sck.RM;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The resmapui window opened on the __resmap.xml that extract -resmap writes, a line edited in
 * its table and the map saved.
 */
public class RMGUITest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void opensEditsALineAndSavesTheMap() throws Exception {
        File lFile = mTmp.newFile("f.bin");
        Files.write(lFile.toPath(), "Hello resmapui! and some more bytes after".getBytes("US-ASCII"));
        Files.write(new File(lFile.getPath() + ".map").toPath(),
                "FORMAT=EXE&ENDIAN=BIG\r\n0,RAW1,SIZE=6,hello,,\r\n1,PAL,SIZE=32,pal,,\r\n".getBytes("US-ASCII"));
        String lOut = mTmp.getRoot() + File.separator + "o";
        new sck.Extract().run(new String[] { "extract", "-resmap", "-outputdir", lOut, lFile.getPath() });

        RMGUI.main(new String[] { lFile.getPath(), lOut + File.separator + RMGUI.RESMAP_FILE });
        File lSaved = new File(mTmp.getRoot(), "saved.map");
        String[] lPanes = new String[2];
        // The panes and the table are touched on the Swing event thread; lPanes carries the texts
        // out so the asserts run afterwards.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // 18 characters are the six bytes of item 0, "Hello ", as hex pairs each followed
                // by a space.
                lPanes[0] = RMGUI.docResHexa.getText(0, 18);
                lPanes[1] = RMGUI.docResAscii.getText(0, 16);
                assertEquals(new RMGUI_MapItem(0, 6, "RAW1", "").getPreviewColor(),
                        StyleConstants.getBackground(RMGUI.docResHexa.getCharacterElement(0).getAttributes()));
                // Column 3 holds the item's map line; setting row 1's text changes its type to
                // RAW2 and its description.
                RMGUI.tableMap.setValueAt("1,RAW2,SIZE=32,pal,edited,", 1, 3);
                RMGUI.saveAsMapFile(lSaved.getPath(), RMGUI.tableMap, RMGUI.mFirstLine);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // The window is disposed in finally, so it closes even when an assertion inside
                // fails.
                if (RMGUI.mFrame != null)
                    RMGUI.mFrame.dispose();
            }
        });
        assertEquals("RAW2", ((RMGUI_MapItem) RMGUI.mMapItems.get(1)).mType);
        // RMGUI keeps its window, documents and items in static fields, which are cleared here
        // after they are read.
        RMGUI.resetStatic();
        assertEquals("48 65 6C 6C 6F 20 ", lPanes[0]);
        assertEquals("Hello resmapui! ", lPanes[1]);
        assertEquals(List.of("FORMAT=EXE&ENDIAN=BIG", "0,RAW1,SIZE=6,hello,,", "1,RAW2,SIZE=32,pal,edited,"),
                Files.readAllLines(lSaved.toPath()));
    }
}
