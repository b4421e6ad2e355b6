/*
 * Preference row that uses the same mailbox add layout as AddFolderPreference but always renders
 * as disabled and cannot be tapped.
 */
package com.velberia.email.view;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.email.R;

public class AddFolderUnTouchAblePreference extends Preference {
    public AddFolderUnTouchAblePreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // Disabling the preference itself stops it from being clicked in the list.
        setEnabled(false);
        View preView = LayoutInflater.from(getContext()).inflate(R.layout.mailbox_add_preference, parent, false);
        ((ImageView) preView.findViewById(R.id.folder_setting_img)).setEnabled(false);
        // The icon and the root view are both disabled, so each one shows its disabled drawable
        // state.
        preView.setEnabled(false);
        return preView;
    }
}
