/*
 * Edits a text value in one text field, created on first use and refilled with the edited value on
 * every getEditor call. getEditorValue returns what the field holds, so getEditor must run first.
 */
package com.nortaria.lib.common.ui.kv;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A row holding a text, edited in a text field.
 */
public class SettingsLeafString extends SettingsLeaf {
    protected JTextField mField;

    public SettingsLeafString(String pKey, String pTooltip, String pValue, String pDefaultValue, boolean pEditable, String pButtonId) {
        super(pKey, pTooltip, pValue, pDefaultValue, pEditable, pButtonId);
    }

    protected JComponent getEditor() {
        if (mField == null)
            mField = new JTextField();
        mField.setText(getEditedValue());
        return mField;
    }

    protected String getEditorValue() {
        return mField.getText();
    }
}
