/*
 * Preference row inflated from a custom layout whose title view shows text kept in this object
 * instead of the standard preference title. Both setTitle overloads end in the String version,
 * which updates the bound view if one exists and keeps the text for the next bind.
 */
package com.velberia.email.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

public class MailboxSyncSettingPreference extends Preference {
    private TextView mTitleView;
    private String mTitle = "";
    private Context mContext = null;

    public MailboxSyncSettingPreference(Context context) {
        this(context, null);
    }

    public MailboxSyncSettingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the context that setTitle(int) uses to resolve string resources.
     */
    public MailboxSyncSettingPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mTitleView = (TextView)view.findViewById(R.id.folder_setting_title);
        // Applies the kept text on every bind, so a title set before the view existed still
        // appears.
        mTitleView.setText(mTitle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.mailbox_sync_settings_preference_layout, parent, false);
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        mTitle = title;
    }
    
    @Override
    public void setTitle(int titleResId) {
        // The resource id is turned into a string and routed through the String overload, so the
        // custom title view is updated rather than the base title.
        setTitle(mContext.getString(titleResId));
    }
}
