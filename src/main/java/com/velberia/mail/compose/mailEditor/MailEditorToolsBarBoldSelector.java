/*
 * Toggles bold from the toolbar. The button's selected state is flipped before the manager applies
 * or clears bold, and any open panel is closed afterwards.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarBoldSelector implements IMailEditorToolsBarItemLogic {
  private AbstractMailEditorManager mEditorManager;

  public MailEditorToolsBarBoldSelector(AbstractMailEditorManager editorManager) {
    this.mEditorManager = editorManager;
  }

  @Override
  public void onCall(View view, Object... params) {
    if (view.isSelected()) {
      view.setSelected(false);
      mEditorManager.clearFontBold();
    } else {
      view.setSelected(true);
      mEditorManager.setFontBold();
    }
    mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.None, false);
  }

}
