/*
 * Edits a "1"/"0" flag through a two-item combo box, created once and reselected from the edited
 * value on each getEditor call.
 */
package com.nortaria.lib.common.ui.kv;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A row holding a boolean as "1" or "0", chosen in a list.
 */
public class SettingsLeafBoolean extends SettingsLeaf {
    protected JComboBox mChoice;

    public SettingsLeafBoolean(String pKey, String pTooltip, String pValue, String pDefaultValue, boolean pEditable, String pButtonId) {
        super(pKey, pTooltip, pValue, pDefaultValue, pEditable, pButtonId);
    }

    public static String getBooleanAsString(boolean pValue) {
        return pValue ? "1" : "0";
    }

    /**
     * True for "1" only.
     */
    public static boolean getStringAsBoolean(String pValue) {
        return "1".equals(pValue);
    }

    protected JComponent getEditor() {
        if (mChoice == null)
            mChoice = new JComboBox(new String[] { "1", "0" });
        // The round trip normalises the value, so null, "true" or any other text than "1" selects
        // "0".
        mChoice.setSelectedItem(getBooleanAsString(getStringAsBoolean(getEditedValue())));
        return mChoice;
    }

    protected String getEditorValue() {
        // Needs getEditor to have run first, since mChoice is created there.
        return (String) mChoice.getSelectedItem();
    }
}
