/*
 * Checks two resources the viewer's panes rely on. The first is the X-MYASCII charset, which keeps
 * printable bytes and shows the others as dots. The second is the colour table, where each item
 * type printed by the property dump has a colour, unknown types fall back to DEFAULT's first
 * shade, and consecutive items of one type alternate shades.
 */
package sck.RM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.nortaria.lib.dm.MapFileProperty;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * What the resource viewer's panes rest on: the X-MYASCII charset and the colours of db/resmapui.
 */
public class RMResourcesTest {
    @Test
    public void asciiPaneCharsetShowsPrintableBytesAndDotsTheOthers() throws Exception {
        byte[] lLine = { 'A', ' ', '~', 0x00, '\n', 0x7F, (byte) 0x80, (byte) 0xE9, (byte) 0xFF, 'z' };
        // Bytes 0x20 to 0x7E keep their characters; NUL, newline, 0x7F and every byte from 0x80 up
        // each become a dot.
        assertEquals("A ~......z", new String(lLine, "X-MYASCII"));
    }

    @Test
    public void everyItemTypeHasItsColourAndTheOthersTheDefault() throws Exception {
        // The colours are loaded from the XML before any lookup.
        RMGUI_MapItem.initColorsFromXml();
        PrintStream lOut = System.out;
        ByteArrayOutputStream lCaptured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lCaptured));
        try {
            // Each line of the dump starts with a type name, and each such type must have a colour
            // entry.
            MapFileProperty.dumpMapItemPropertySpec();
        } finally {
            System.setOut(lOut);
        }
        for (String lLine : lCaptured.toString().split("\\R")) {
            String lType = lLine.split(" ")[0];
            assertNotNull(lType, RMGUI_MapItem.mTypes.get(lType));
        }
        RMGUI_MapItem lDefault = new RMGUI_MapItem(0, 1, "UNKNOWN", "");
        // An unknown type takes the first shade of DEFAULT.
        assertEquals(RMGUI_MapItem.mColors[(Integer) RMGUI_MapItem.mTypes.get("DEFAULT")][0], lDefault.getPreviewColor());
        assertNotEquals(lDefault.getPreviewColor(), new RMGUI_MapItem(0, 1, "IMG1", "").getPreviewColor());

        // two items of one type in a row take the two shades of its colour
        JRMTextPane lPane = new JRMTextPane();
        RMGUI_MapItem lItem = new RMGUI_MapItem(0, 1, "PAL", "");
        // Two calls in a row on one pane return different shades.
        assertNotEquals(lItem.getBackgroundColor(lPane), lItem.getBackgroundColor(lPane));
    }
}
