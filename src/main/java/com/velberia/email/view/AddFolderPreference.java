/*
 * Preference row that inflates the mailbox add layout unattached and without any extra setup.
 */
package com.velberia.email.view;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;

public class AddFolderPreference extends Preference {
    public AddFolderPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.mailbox_add_preference, parent, false);
    }
}
