/*
 * Opens or closes the font size panel: the button's selected state flips, the toolbar expands the
 * size group (folding the others) or folds it, and then it gets a new panel state.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class FontSizeHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public FontSizeHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.updateSelection(ComposeToolbar.PanelType.FontSize, false);
            listener.setPanelState(1);
        } else {
            view.setSelected(true);
            listener.updateSelection(ComposeToolbar.PanelType.FontSize, true);
            listener.setPanelState(2);
        }
    }
}
