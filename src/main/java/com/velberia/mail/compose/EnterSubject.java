/*
 * Subject text field that rewrites the keyboard options on every input connection. When the
 * requested action bits share any bit with the next action's value, the action is replaced by
 * exactly "next". The no-enter-action flag is cleared, so the keyboard shows that action key.
 */
package com.velberia.mail.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EnterSubject extends EditText {

	public EnterSubject(Context context) {
		super(context);		
	}

	public EnterSubject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnterSubject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection conn = super.onCreateInputConnection(outAttrs);
		int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
		if ((imeActions & EditorInfo.IME_ACTION_NEXT) != 0) {
			// XOR with the extracted bits clears every action bit before the next action is set.
			outAttrs.imeOptions ^= imeActions;
			outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
		}
		if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		}
		return conn;
	}
}
