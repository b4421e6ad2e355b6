/*
 * Toggles the font size panel from its toolbar button. The button's selected state flips, the
 * FontSize panel is shown or hidden to match, and the compose padding is set to 2 while the panel
 * is open and to 1 once it closes.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarFontSizeSelector implements IMailEditorToolsBarItemLogic{

	private AbstractMailEditorManager mEditorManager;
	
	public MailEditorToolsBarFontSizeSelector(AbstractMailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object... datas) {
		if(view.isSelected()){
			view.setSelected(false);
			mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.FontSize, false);
			mEditorManager.setComposePaddingBottom(1);
		}else{
			view.setSelected(true);
			mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.FontSize, true);
			mEditorManager.setComposePaddingBottom(2);
		}
	}

}
