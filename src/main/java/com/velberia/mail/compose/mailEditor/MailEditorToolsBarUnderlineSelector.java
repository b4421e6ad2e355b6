/*
 * Toggles underline from its toolbar button: a selected button is cleared and underline is
 * removed, otherwise it is selected and underline is applied.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarUnderlineSelector implements IMailEditorToolsBarItemLogic{

	private AbstractMailEditorManager mEditorManager;
	
	public MailEditorToolsBarUnderlineSelector(AbstractMailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object... datas) {
		if(view.isSelected()){
    		view.setSelected(false);
    		mEditorManager.clearFontUnderline();
    	}else{
    		view.setSelected(true);
    		mEditorManager.setFontUnderline();
    	}
		// Runs after either branch and passes PanelType.None with false to the manager.
		mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.None, false);
	}

}
