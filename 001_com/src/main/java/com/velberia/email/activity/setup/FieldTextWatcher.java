package com.velberia.email.activity.setup;

import android.widget.EditText;

class FieldTextWatcher extends AccountSetupServerFragment.EmailTextWatcher {
    final AccountSetupServerFragment fragment;
    
    FieldTextWatcher(AccountSetupServerFragment accountsetupserverfragment, EditText editText) 
    {
    	accountsetupserverfragment.super(editText);
    	fragment = accountsetupserverfragment;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        super.onTextChanged(charsequence, i, j, k);
        fragment.mFieldChanged = true;
    }
}
