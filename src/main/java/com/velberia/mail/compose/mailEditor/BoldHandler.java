/*
 * Toggles bold with the button's selected state as the switch: a selected button is deselected and
 * bold removed, otherwise it is selected and bold applied, and then the toolbar folds its panels.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class BoldHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public BoldHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.removeBold();
        } else {
            view.setSelected(true);
            listener.applyBold();
        }
        listener.updateSelection(ComposeToolbar.PanelType.None, false);
    }
}
