package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.velberia.email.R;

/**
 * A dialog that shows a message and a spinner while work runs; it has no buttons and goes away
 * when the work dismisses it, unless its activity is already gone.
 */
public class SettingsProgressDailog extends BaseDialog {

    private Activity mActivity;

    public SettingsProgressDailog(Context context) {
        super(context, R.style.CustomDialog);
        setTitleDismiss();
        setButtonPanelDismiss();
        setCustomView(new ProgressBar(context));
    }

    /**
     * The activity that shows this dialog.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void dismiss() {
        if (mActivity == null || !isUnableToShow(mActivity)) {
            super.dismiss();
        }
    }
}
