/*
 * Callback for a toolbar item: onCall takes a view and a variable argument list that each
 * implementation interprets.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public interface IMailEditorToolsBarItemLogic {
    void onCall(View v, Object... args);
}
