/*
 * Settings screen with one switch that turns automatic meeting reminders on or off. The switch
 * reads the stored preference when the view is built and writes the preference back on every
 * toggle. remindEnabled remembers the state last acted on, so onStop starts a background recompute
 * of meeting reminder times only when the switch differs from it. A result with request code 99
 * reloads the switch from preferences. The static checkOnceScan runs a calendar sync over a host
 * activity's meeting list at most once.
 */
package com.velberia.meeting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.bankbill.utils.SettingSwitchHolder;
import com.velberia.bankbill.utils.WPSCalendarController;
import com.velberia.bankbill.utils.WPSCalendarSyncEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.meeting.MeetingPreference;
import com.velberia.meeting.MeetingPreferences;
import com.velberia.meeting.model.MeetingBean;
import com.velberia.meeting.util.MeetingUtils;
import com.velberia.mail.widget.UISwitch;

import java.util.List;

/**
 * 日程设置页
 */

public class MeetingSettingFragment extends PermissionFragment {

    private View rootView;
    private SettingSwitchHolder remindSwitch;
    /**
     * The reminder state last acted on. onStop compares it with the switch to decide whether
     * reminder times need recomputing.
     */
    private boolean remindEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_setting_layout, container, false);
        remindSwitch = new SettingSwitchHolder(rootView.findViewById(R.id.auto_remind_calendar));
        remindSwitch.setDescribeText(getResources().getString(R.string.meeting_setting_discribe));
        final MeetingPreferences prefs = MeetingPreferences.getInstance(getActivity());
        if (prefs.isAutoRemind()) {
            remindSwitch.setChecked(true);
            remindEnabled = true;
        } else {
            remindSwitch.setChecked(false);
            remindEnabled = false;
        }
        // Each toggle is saved at once. Turning the switch off also logs a statistics event.
        remindSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                if (!checkState) {
                    prefs.setAutoRemind(false);
                    MailStatistics.logEvent("WPSMAIL_MEETING_05");
                } else {
                    prefs.setAutoRemind(true);
                }
            }
        });
        return rootView ;
    }

    /**
     * Repeats the setup done in onCreateView, for when the preference may have changed while this
     * screen was away.
     */
    private void refreshRemindState() {
        if (MeetingPreferences.getInstance(getActivity()).isAutoRemind()) {
            remindSwitch.setChecked(true);
            remindEnabled = true;
        } else {
            remindSwitch.setChecked(false);
            remindEnabled = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MeetingActivity)getActivity()).getActionBarController().changeMode(2);
    }

    @Override
    public void onStop() {
        // Switching on and back off before leaving compares equal, so no refresh runs.
        if (remindEnabled != remindSwitch.isChecked()) {
            remindEnabled = remindSwitch.isChecked();
            // A plain thread runs the refresh on its own, apart from the fragment's lifecycle.
            Thread refresh = new Thread(new RemindTimeRefresher(), "MeetingSetting-refreshRemindTime");
            refresh.start();
        }
        super.onStop();
    }

    private class RemindTimeRefresher implements Runnable {

        @Override
        public void run() {
            // Reads remindEnabled when the thread runs, not when it was started.
            MeetingUtils.queryMeetingRemindTime(EmailApplication.getInstance(), remindEnabled);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs a one-time calendar sync of the meeting list the activity holds. It does nothing unless
     * the activity is an EmailListBaseActivity showing meetings, calendar sync is on (which needs
     * a WPS login) and the scan has not run yet; the done flag is set even for a null list.
     */
    public static void checkOnceScan(Activity activity) {
        if (activity instanceof EmailListBaseActivity) {
            MeetingPreference prefs = MeetingPreference.get(activity);
            EmailListBaseActivity listActivity = (EmailListBaseActivity) activity;
            if (prefs.isCalendarSync() && !prefs.isOnceScanDone()
                    && WPSCalendarController.REMINDER_TYPE[3].equals(listActivity.getListType())) {
                List list = listActivity.getUIList();
                if (list != null) {
                    WPSCalendarSyncEngine engine = WPSCalendarSyncEngine.getInstance();
                    // Items of any other type in the list are skipped.
                    for (Object object : list) {
                        if (object instanceof MeetingBean) {
                            engine.setAndSync(activity, (MeetingBean) object, null);
                        }
                    }
                }
                prefs.markOnceScanDone();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 refreshes. Because refreshRemindState also updates remindEnabled,
        // onStop will not start a refresh for a change made elsewhere.
        if (requestCode == 99) {
            refreshRemindState();
        }
    }
}
