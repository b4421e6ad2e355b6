/*
 * Toggles underline with the button's selected state as the switch: a selected button is
 * deselected and underline removed, otherwise it is selected and underline applied, and then the
 * toolbar folds its panels.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class UnderlineHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public UnderlineHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.removeUnderline();
        } else {
            view.setSelected(true);
            listener.applyUnderline();
        }
        listener.updateSelection(ComposeToolbar.PanelType.None, false);
    }
}
