package com.velberia.email.activity.setup;

import android.widget.EditText;

class UsernameTextWatcher extends AccountSetupServerFragment.EmailTextWatcher {
    final AccountSetupServerFragment fragment;
    
    UsernameTextWatcher(AccountSetupServerFragment accountsetupserverfragment, EditText editText) 
    {
    	accountsetupserverfragment.super(editText);
    	fragment = accountsetupserverfragment;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        super.onTextChanged(charsequence, i, j, k);
        fragment.mFieldChanged = true;
        if("".equalsIgnoreCase(fragment.mLinkedValue))
            fragment.mLinkedTextView.setText(charsequence.toString());
    }
}
