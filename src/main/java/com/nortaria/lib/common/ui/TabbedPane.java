package com.nortaria.lib.common.ui;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Tabs holding a component or the text of a stream.
 */
public class TabbedPane extends JTabbedPane {
    public void addTextTab(String pTitle, Component pComponent) {
        // The component is added as is, whatever it holds.
        addTab(pTitle, pComponent);
    }

    /**
     * The text of pStream, read to its end and closed, in a read-only scrolling area.
     */
    public void addStreamTab(String pTitle, InputStream pStream) throws IOException {
        if (pStream == null)
            throw new IOException("no stream for tab '" + pTitle + "'");
        JTextArea lText;
        // The caller's stream is closed here, even when reading fails.
        try (InputStream lStream = pStream) {
            // The text is read as UTF-8. The String constructor replaces malformed sequences.
            lText = new JTextArea(new String(lStream.readAllBytes(), StandardCharsets.UTF_8));
        }
        lText.setEditable(false);
        // Keeps the scrolling view at the first line.
        lText.setCaretPosition(0);
        addTab(pTitle, new JScrollPane(lText));
    }
}
