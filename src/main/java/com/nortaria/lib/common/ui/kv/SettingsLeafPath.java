/*
 * Puts the inherited text field in a panel with a "..." button. The button opens a file chooser,
 * and an approved choice replaces the field's text, which the inherited getEditorValue then reads.
 * The chooser starts from the typed path, or from the root set by setFileChooserRoot when the
 * field is empty.
 */
package com.nortaria.lib.common.ui.kv;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A row holding a path, edited in a text field or chosen with a file chooser.
 */
public class SettingsLeafPath extends SettingsLeafString {
    protected File mFileChooserRoot = null;
    protected int mFileSelectionMode = JFileChooser.FILES_ONLY;
    protected JPanel mEditor;

    public SettingsLeafPath(String pKey, String pTooltip, String pValue, String pDefaultValue, boolean pEditable, String pButtonId) {
        super(pKey, pTooltip, pValue, pDefaultValue, pEditable, pButtonId);
    }

    /**
     * The folder the chooser opens in when the row holds no path.
     */
    public void setFileChooserRoot(File pRoot) {
        mFileChooserRoot = pRoot;
    }

    /**
     * JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES.
     */
    public void setFileSelectionMode(int pMode) {
        mFileSelectionMode = pMode;
    }

    protected JComponent getEditor() {
        // Runs first so that mField exists and holds the edited value before it goes into the
        // panel. Later calls only reload the text and return the same panel.
        super.getEditor();
        if (mEditor == null) {
            mEditor = new JPanel(new BorderLayout());
            mEditor.add(mField, BorderLayout.CENTER);
            JButton lBrowse = new JButton("...");
            lBrowse.addActionListener(e -> choose());
            mEditor.add(lBrowse, BorderLayout.EAST);
        }
        return mEditor;
    }

    protected void choose() {
        File lCurrent = new File(mField.getText());
        // An empty field opens at mFileChooserRoot. When that root is null, JFileChooser uses its
        // default folder.
        JFileChooser lChooser = new JFileChooser(mField.getText().length() > 0 ? lCurrent : mFileChooserRoot);
        if (mField.getText().length() > 0)
            lChooser.setSelectedFile(lCurrent);
        lChooser.setFileSelectionMode(mFileSelectionMode);
        if (lChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            mField.setText(lChooser.getSelectedFile().getPath());
    }
}
