/*
 * Multi-choice contact list with the CC divider and panel hidden. Its filter admits every contact
 * regardless of account, except type 1 entries, which follow the inherited mContainsGroup flag.
 */
package com.velberia.circle;

import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.mail.contact.MultiChoiceContactListActivity;

public class ContactGroutEditMultiChoiceActivity extends MultiChoiceContactListActivity {
    private View mCcDivider;
    private View mCcPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCcDivider = findViewById(R.id.recipient_cc_divider);
        mCcPanel = findViewById(R.id.recipient_cc_panel);

        mCcDivider.setVisibility(View.GONE);
        mCcPanel.setVisibility(View.GONE);
    }

    @Override
    public boolean isFilteredContact(String account,String email,int type) {
        if (type == 1) {
            return mContainsGroup;
        }
        return true;
    }
}
