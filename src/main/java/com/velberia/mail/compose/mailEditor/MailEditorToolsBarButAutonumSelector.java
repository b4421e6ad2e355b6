/*
 * Toggles numbered paragraphs. The button's selected state decides whether the manager clears or
 * applies P_NUMBERING, and the manager also closes any open panel.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarButAutonumSelector implements IMailEditorToolsBarItemLogic {
  private AbstractMailEditorManager mEditorManager;

  public MailEditorToolsBarButAutonumSelector(AbstractMailEditorManager editorManager) {
    this.mEditorManager = editorManager;
  }

  @Override
  public void onCall(View view, Object... params) {
    if (view.isSelected()) {
      view.setSelected(false);
      mEditorManager.clearBulletNum();
    } else {
      view.setSelected(true);
      mEditorManager.setBulletNum();
    }
  }
}
