package com.nortaria.lib.common.ui.kv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.nortaria.lib.common.event.GenericEvent;
import com.nortaria.lib.common.event.GenericEventListener;

/**
 * A row showing a key and a value, with a button that switches the row to editing and back; the
 * kinds give the editor. Committing an edit tells the listeners 'SETTINGSLEAF_NEWVALUE'.
 */
public abstract class SettingsLeaf extends JPanel implements ActionListener {
    /**
     * The style is static, so it is shared by every row. It is read only in the constructor.
     */
    protected static boolean mLightStyle = false;

    protected String mValue;
    protected String mDefaultValue;
    protected boolean mEditing = false;
    protected JLabel mValueLabel = new JLabel();
    protected JButton mButton = new JButton("Edit");
    protected JComponent mShown = null;
    protected KeyValuePanel mPanel = null;
    protected GenericEvent mEventNewValue = new GenericEvent("SETTINGSLEAF_NEWVALUE");

    public SettingsLeaf(String pKey, String pTooltip, String pValue, String pDefaultValue, boolean pEditable, String pButtonId) {
        mValue = pValue;
        mDefaultValue = pDefaultValue;
        setLayout(new BorderLayout(5, 0));
        JLabel lKey = new JLabel(pKey);
        // A fixed key width of 120 pixels lines the values up across rows.
        lKey.setPreferredSize(new Dimension(120, lKey.getPreferredSize().height));
        lKey.setToolTipText(pTooltip);
        add(lKey, BorderLayout.WEST);
        mButton.setActionCommand(pButtonId);
        mButton.setToolTipText(pTooltip);
        // A row that is not editable has no working button, though switchValue can still be called
        // on it.
        mButton.setEnabled(pEditable);
        mButton.addActionListener(this);
        add(mButton, BorderLayout.EAST);
        if (mLightStyle)
            mButton.setMargin(new Insets(0, 4, 0, 4));
        else
            setBorder(BorderFactory.createEtchedBorder());
        // Shows the value from the start, before any edit.
        showValue();
    }

    /**
     * Rows created after this call have no border and a small button.
     */
    public static void applyLightStyle() {
        mLightStyle = true;
    }

    /**
     * The editor, loaded with the value to edit.
     */
    protected abstract JComponent getEditor();

    /**
     * The value the editor holds.
     */
    protected abstract String getEditorValue();

    /**
     * The component that shows the value while the row is not edited.
     */
    protected JComponent getView() {
        // The label is refreshed from the value each time the view is shown.
        mValueLabel.setText(getEditedValue());
        return mValueLabel;
    }

    /**
     * The value, or the default value when there is none.
     */
    protected String getEditedValue() {
        // Value null with default "8" shows "8". Both null show "".
        return mValue != null ? mValue : (mDefaultValue != null ? mDefaultValue : "");
    }

    protected void showValue() {
        // The old component is removed so that the center holds only one.
        if (mShown != null)
            remove(mShown);
        // getEditor is asked again at each switch, so the editor starts from the current value.
        mShown = mEditing ? getEditor() : getView();
        add(mShown, BorderLayout.CENTER);
        mButton.setText(mEditing ? "OK" : "Edit");
        // The height is pinned to the preferred height so the BoxLayout column does not stretch
        // rows. The width is left free.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
        revalidate();
        repaint();
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String pValue) {
        // This change tells no listener; only a commit through switchValue does.
        mValue = pValue;
        showValue();
    }

    /**
     * Starts editing the row, or commits the edit and tells the listeners.
     */
    public void switchValue() {
        // Toggled first so the panel and showValue see the new state.
        mEditing = !mEditing;
        if (!mEditing)
            mValue = getEditorValue();
        if (mPanel != null)
            mPanel.setEditedLeaf(this, mEditing);
        showValue();
        if (!mEditing)
            mEventNewValue.fire(this, mValue);
    }

    public void actionPerformed(ActionEvent e) {
        switchValue();
    }

    /**
     * Register a GenericEvent listener on value change event.<br>Event name: SETTINGSLEAF_NEWVALUE
     */
    public void registerNewLeafValueListener(GenericEventListener pListener) {
        mEventNewValue.register(pListener);
    }
}
