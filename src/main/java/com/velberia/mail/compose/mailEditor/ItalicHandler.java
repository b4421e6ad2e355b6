/*
 * Toggles italic with the button's selected state as the switch: a selected button is deselected
 * and italic removed, otherwise it is selected and italic applied, and then the toolbar folds its
 * panels.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class ItalicHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public ItalicHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.removeItalic();
        } else {
            view.setSelected(true);
            listener.applyItalic();
        }
        listener.updateSelection(ComposeToolbar.PanelType.None, false);
    }
}
