/*
 * Preference category drawn from a custom layout whose title view shows a string kept in this
 * object, so a title set before or after binding is displayed.
 */
package com.velberia.email.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

public class MailboxAddPreference extends PreferenceCategory {
    private String titleStr = "";
    private TextView title; 
    
    public MailboxAddPreference(Context context) {
        super(context);
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.mailbox_sync_settings_preference_layout, parent, false);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        title = (TextView) view.findViewById(R.id.title);
        title.setText(titleStr);
    }
    
    /**
     * Updates the bound view right away if one exists and stores the text for the next bind; this
     * String overload does not pass the text to the base preference title.
     */
    public void setTitle(String str) {
        if (title != null) {
            title.setText(str);
        }
        this.titleStr = str;
    }

}
