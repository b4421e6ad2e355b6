package com.velberia.email.activity.setup;

import android.content.Context;
import android.view.View;

import com.velberia.email.R;

/**
 * A dialog to choose one of a list: a tap on a row is the choice, so the positive button is
 * hidden until a caller shows it for an extra action.
 */
public class SettingsRadioDialog extends BaseDialog {

    public SettingsRadioDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public SettingsRadioDialog(Context context, int theme) {
        super(context, theme);
        getPositiveButton().setVisibility(View.GONE);
    }
}
