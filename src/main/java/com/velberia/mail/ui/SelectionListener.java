/*
 * Reports selection changes: whether the set emptied, and the select-all state.
 */
package com.velberia.mail.ui;

public interface SelectionListener {
    public void onSelectionChanged(boolean selectionSetEmpty);
    public void onSelectAllChanged(boolean selectAll);
}
