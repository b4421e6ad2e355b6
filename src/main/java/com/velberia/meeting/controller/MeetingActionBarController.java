/*
 * Extends the drawer calendar-settings controller for the meeting screen and toggles its
 * right-side setting area by page mode. initCustomView must receive a non-null view before
 * changeMode is called.
 */
package com.velberia.meeting.controller;

import android.app.Activity;
import android.view.View;

import com.velberia.bankbill.utils.DrawerCalendarSettingController;
import com.velberia.email.R;
import com.velberia.meeting.view.MeetingActivity;

/**
 * 会议页面的ActionBar管理器
 */

public class MeetingActionBarController extends DrawerCalendarSettingController{

    public static final int MEETING_LIST = 1;
    public static final int MEETING_SETTING = 2;
    private View mCustomView;
    private View mLSetting;
    public MeetingActionBarController(Activity activity, ControllerGetter getter) {
        super(activity, getter);
    }



    public void initCustomView(MeetingActivity activity, View customView) {
        // A null view leaves any earlier references unchanged.
        if (customView != null) {
            mCustomView = customView;
            mLSetting = mCustomView.findViewById(R.id.ll_right);
        }
    }

    /**
     * 状态变更
     * @param mode MEETING_LIST 或 MEETING_SETTING
     */
    public void changeMode(int mode) {
        // Modes other than MEETING_LIST and MEETING_SETTING leave visibility untouched.
        switch (mode) {
            case MEETING_LIST:
                mLSetting.setVisibility(View.VISIBLE);
                break;
            case MEETING_SETTING:
                // GONE rather than INVISIBLE also frees the space the setting area took.
                mLSetting.setVisibility(View.GONE);
                break;

        }
    }
}
