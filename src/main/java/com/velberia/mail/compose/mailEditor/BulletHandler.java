/*
 * Toggles bullet formatting with the button's selected state as the switch; it folds no panels
 * itself, because in MailEditorToolbar both applyBullets and removeBullets already call
 * updateSelection with None.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class BulletHandler implements ViewActionListener {
    private ComposeToolbar listener;

    public BulletHandler(ComposeToolbar listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            listener.removeBullets();
        } else {
            view.setSelected(true);
            listener.applyBullets();
        }
    }
}
