/*
 * Toggles numbering with the button's selected state as the switch; the toolbar's applyNumbering
 * and removeNumbering fold the panels, so this handler does not.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class NumberingHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public NumberingHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.removeNumbering();
        } else {
            view.setSelected(true);
            listener.applyNumbering();
        }
    }
}
