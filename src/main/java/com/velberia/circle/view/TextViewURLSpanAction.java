/*
 * Handles a tap on a linked span by opening a CircleNormalMsgFragment for the stored email address
 * in the circle container. The fragment is added to the back stack, so Back returns to the
 * previous screen.
 */
package com.velberia.circle.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.velberia.email.R;

public class TextViewURLSpanAction implements TextViewURLSpan.TextViewURLSpanListener {
    private String mEmailAddress;
    /**
     * This must be an Activity, because onClick casts it to reach the fragment manager.
     */
    private Context mContext;

    public TextViewURLSpanAction(String emailAddress, Context context) {
        mEmailAddress = emailAddress;
        mContext = context;
    }

    @Override
    public boolean onClick() {
        CircleNormalMsgFragment fragment = new CircleNormalMsgFragment();
        Bundle args = new Bundle();
        // The address goes in the fragment's arguments bundle under this key, so it survives the
        // fragment being recreated.
        args.putString("loader_arg_email_address", mEmailAddress);
        fragment.setArguments(args);
        FragmentManager fm = ((Activity) mContext).getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.circle_fragment_container, fragment);
        transaction.addToBackStack("");
        transaction.commit();
        return false;
    }

}
