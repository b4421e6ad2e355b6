/*
 * Toggles bullets. A selected button is deselected and the bullet style is cleared; otherwise the
 * button is selected and bullets are applied. Both manager calls also close any open panel.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarBulletCharSelector implements IMailEditorToolsBarItemLogic {
  private AbstractMailEditorManager mEditorManager;

  public MailEditorToolsBarBulletCharSelector(AbstractMailEditorManager editorManager) {
    this.mEditorManager = editorManager;
  }

  @Override
  public void onCall(View view, Object... params) {
    if (view.isSelected()) {
      view.setSelected(false);
      mEditorManager.clearBullet();
    } else {
      view.setSelected(true);
      mEditorManager.setBullet();
    }
  }
}
