/*
 * Marks the owning fragment as edited on each change and, while the fragment's linked value is
 * empty, copies the typed username into its linked text view.
 */
package com.velberia.email.activity.setup;

import android.widget.EditText;

class UsernameTextWatcher extends AccountSetupServerFragment.EmailTextWatcher {
    final AccountSetupServerFragment fragment;
    
    UsernameTextWatcher(AccountSetupServerFragment fragment, EditText editText) 
    {
    	fragment.super(editText);
    	this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s, start, before, count);
        fragment.mFieldChanged = true;
        if("".equalsIgnoreCase(fragment.mLinkedValue))
            fragment.mLinkedTextView.setText(s.toString());
    }
}
