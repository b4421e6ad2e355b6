/*
 * Opens or closes the font color panel: the button's selected state flips, the toolbar expands the
 * color group (folding the others) or folds it, and then it gets a new panel state.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class FontColorHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public FontColorHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.updateSelection(ComposeToolbar.PanelType.FontColor, false);
            listener.setPanelState(1);
        } else {
            view.setSelected(true);
            listener.updateSelection(ComposeToolbar.PanelType.FontColor, true);
            listener.setPanelState(2);
        }
    }
}
