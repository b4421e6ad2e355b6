/*
 * Preference category that uses a separate title layout. setTitleStr keeps the text and also
 * writes it to the bound view if one exists, and onBindView applies the kept text each time the
 * view is bound.
 */
package com.velberia.email.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

public class MailboxSyncTitlePreference extends PreferenceCategory {
    private String titleStr = "";
    private TextView title; 
    
    public MailboxSyncTitlePreference(Context context) {
        super(context);
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.mailbox_sync_settings_title_prefrence, parent, false);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        title = (TextView)view.findViewById(R.id.title);
        title.setText(titleStr);
    }
    
    /**
     * Before the first bind, only the stored text changes.
     */
    public void setTitleStr(String str) {
        if(title != null) {
            title.setText(str);
        }
        
        this.titleStr = str;
    }
}
