/*
 * Opens or closes the bullets panel by toggling the bullets button's selected state. Passing
 * Bullets with true to setPanelVisible closes the other panels, and the padding type sent
 * afterwards is 2 while the panel is open and 1 once it is closed.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarBulletsSelector implements IMailEditorToolsBarItemLogic {
  private AbstractMailEditorManager mEditorManager;

  public MailEditorToolsBarBulletsSelector(AbstractMailEditorManager editorManager) {
    this.mEditorManager = editorManager;
  }

  @Override
  public void onCall(View view, Object... params) {
    if (view.isSelected()) {
      view.setSelected(false);
      mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.Bullets, false);
      mEditorManager.setComposePaddingBottom(1);
    } else {
      view.setSelected(true);
      mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.Bullets, true);
      mEditorManager.setComposePaddingBottom(2);
    }
  }

}
