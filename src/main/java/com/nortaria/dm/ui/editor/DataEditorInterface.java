/*
 * Contract for building a type-specific panel that displays one data object.
 */
package com.nortaria.dm.ui.editor;

import javax.swing.JComponent;

public interface DataEditorInterface
{
    public JComponent getPanel(Object pData);
}
