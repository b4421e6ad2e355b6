/*
 * Toggles italic from its toolbar button: a selected button is cleared and italic is removed,
 * otherwise it is selected and italic is applied.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarItalicSelector implements IMailEditorToolsBarItemLogic{

	private AbstractMailEditorManager mEditorManager;
	
	public MailEditorToolsBarItalicSelector(AbstractMailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object... datas) {
		if(view.isSelected()){
    		view.setSelected(false);
    		mEditorManager.clearFontItalic();
    	}else{
    		view.setSelected(true);
    		mEditorManager.setFontItalic();
    	}
		// Runs after either branch and passes PanelType.None with false to the manager.
		mEditorManager.setPanelVisible(AbstractMailEditorManager.PanelType.None, false);
	}

}
