/*
 * Marks the owning server fragment as edited each time this field's text changes, after the base
 * watcher has handled the change.
 */
package com.velberia.email.activity.setup;

import android.widget.EditText;

class FieldTextWatcher extends AccountSetupServerFragment.EmailTextWatcher {
    final AccountSetupServerFragment fragment;
    
    FieldTextWatcher(AccountSetupServerFragment fragment, EditText editText) 
    {
    	fragment.super(editText);
    	this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s, start, before, count);
        fragment.mFieldChanged = true;
    }
}
