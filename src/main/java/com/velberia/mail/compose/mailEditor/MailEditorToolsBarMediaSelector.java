/*
 * Toggles the media panel from its toolbar button. The button's selected state flips, the Media
 * panel is shown or hidden to match, and the compose padding is set to 2 while the panel is open
 * and to 1 once it closes.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarMediaSelector implements IMailEditorToolsBarItemLogic{

	private AbstractMailEditorManager mEditorManager;
	
	public MailEditorToolsBarMediaSelector(AbstractMailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object... datas) {
		if(view.isSelected()){
			view.setSelected(false);
			mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.Media, false);
			mEditorManager.setComposePaddingBottom(1);
		}else{
			view.setSelected(true);
			mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.Media, true);
			mEditorManager.setComposePaddingBottom(2);
		}
	}

}
