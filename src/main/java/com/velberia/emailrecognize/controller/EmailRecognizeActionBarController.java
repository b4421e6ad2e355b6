/*
 * Switches a custom action bar between a recognition list mode and a settings mode by changing its
 * title and showing or hiding a settings area. initCustomView must run with a non-null view before
 * changeMode, which dereferences the views and activity it stores.
 */
package com.velberia.emailrecognize.controller;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bankbill.utils.DrawerCalendarSettingController;
import com.velberia.email.R;

public class EmailRecognizeActionBarController extends DrawerCalendarSettingController {

    private TextView mActionBarTitle;
    private LinearLayout mLSetting;
    private View mCustomView;
    private Activity mActivity;

    public static final int RECOGNIZE_LIST = 1;
    public static final int RECOGNIZE_SETTING = 2;

    public EmailRecognizeActionBarController(Activity activity, ControllerGetter contentGetter) {
        super(activity, contentGetter);
    }

    /**
     * Keeps the activity and looks up the title and settings views inside customView; a null view
     * returns early, leaving the fields unset.
     */
    public void initCustomView(Activity act, View customView) {
        if (customView == null)
            return;
        mCustomView = customView;
        mActivity = act;
        mActionBarTitle = (TextView) mCustomView.findViewById(R.id.recognize_actionbar_title);
        mLSetting = (LinearLayout) mCustomView.findViewById(R.id.action_bar_setting);
    }

    public void changeMode(int mode) {
        // Any mode other than the two constants falls to default and changes nothing.
        switch (mode) {
            case RECOGNIZE_LIST:
                mLSetting.setVisibility(View.VISIBLE);
                mActionBarTitle.setText(mActivity.getString(R.string.recognize_title));
                break;

            case RECOGNIZE_SETTING:
                // GONE, unlike INVISIBLE, also frees the settings area's space in the layout.
                mLSetting.setVisibility(View.GONE);
                mActionBarTitle.setText(mActivity.getString(R.string.recognize_setting_title));
                break;

            default:
                break;
        }

    }
}
