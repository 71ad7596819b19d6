/*
 * Shows the flag as one check box that getView disables and getEditor enables, and turns its
 * ticked state back into "1" or "0" when read.
 */
package com.nortaria.lib.common.ui.kv;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A boolean row shown as a check box, which can be ticked while the row is edited.
 */
public class SettingsLeafBooleanCheck extends SettingsLeafBoolean {
    protected JCheckBox mCheck;

    public SettingsLeafBooleanCheck(String pKey, String pTooltip, String pValue, String pDefaultValue, boolean pEditable, String pButtonId) {
        super(pKey, pTooltip, pValue, pDefaultValue, pEditable, pButtonId);
    }

    protected JComponent getEditor() {
        // Reuses getView to create the box and load the value, then enables it so it can be
        // ticked.
        getView();
        mCheck.setEnabled(true);
        return mCheck;
    }

    protected JComponent getView() {
        if (mCheck == null)
            mCheck = new JCheckBox();
        mCheck.setSelected(getStringAsBoolean(getEditedValue()));
        mCheck.setEnabled(false);
        return mCheck;
    }

    protected String getEditorValue() {
        return getBooleanAsString(mCheck.isSelected());
    }
}
