/*
 * Lets the user turn a silence period on or off and pick its start and end times with two time
 * pickers. onCreate reads the stored packed times and enable flag into fields, keeps copies as a
 * baseline, then seeds the pickers and switch from them. Picker changes only update the fields,
 * while the switch writes its flag to preferences at once. onBackPressed compares the current
 * values with the baseline, and only when something differs does it write the times and tell
 * SilenceSwitch the settings changed.
 */
package com.velberia.mail.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.widget.TimePicker;
import com.velberia.mail.widget.UISwitch;

public class AccountSilencePeriodSetting extends BaseActivity implements
        TimePicker.OnTimeChangedListener, UISwitch.OnChangedListener {
    private TimePicker mStartTimePicker;
    private TimePicker mEndTimePicker;
    private TextView mStartTv;
    private TextView mEndTv;
    /**
     * Working copy of the chosen times, updated by onTimeChanged and written out only in
     * onBackPressed.
     */
    private int mStartHour;
    private int mStartMinute;
    private int mEndHour;
    private int mEndMinute;
    private UISwitch mSilencePeriodView;
    /**
     * Enable flag as loaded; after onCreate the switch itself holds the live state.
     */
    private boolean mSilencePeriodEnable;
    private UnifiedEmailPreferences mMailPrefs;
    
    // Values loaded at start, used to detect changes when leaving
    private int mOldStartHour;
    private int mOldStartMinute;
    private int mOldEndHour;
    private int mOldEndMinute;
    private boolean mOldDisturb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMailPrefs = UnifiedEmailPreferences.getInstance(this.getApplicationContext());
        setContentView(R.layout.account_settings_silence_period_layout);
        initActionBar();
        // Must run before initTimePicker, which seeds the pickers from the fields this fills.
        initTimeData();
        initTimePicker();
        mSilencePeriodView = (UISwitch)findViewById(R.id.preference_silence_period_checkbox);
        mSilencePeriodView.setSelected(mSilencePeriodEnable);
        mSilencePeriodView.setOnChangedListener(this);
        // The title views must be found before setTitleTextColor runs below, since it calls
        // setTextColor on both of them.
        mStartTv = (TextView)findViewById(R.id.startTimePicker_title);
        mEndTv = (TextView)findViewById(R.id.endTimePicker_title);
        setTitleTextColor(mSilencePeriodEnable);
        mStartTimePicker.setEnabled(mSilencePeriodEnable);
        mEndTimePicker.setEnabled(mSilencePeriodEnable);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed swipe-back gesture ends dispatch here, so the views below never see the
        // event.
        if (SwipeBackHelper.handleSwipeBack(AccountSilencePeriodSetting.this, ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
    
    private void initTimeData() {
        // Packed as start hour, start minute, end hour, end minute (one byte each)
    	int data = mMailPrefs.getSilencePeriodStartEnd();
        // Example: stored bytes 22, 30, 7, 0 give a start of 22:30 and an end of 07:00.
        mStartHour = data >> 24;
        mStartMinute = (data >> 16) & 0xff;
        mEndHour = (data >> 8) & 0xff;
        mEndMinute = data & 0xff;
        mSilencePeriodEnable = mMailPrefs.isSilencePeriod();
        
        // Baseline copies that onBackPressed compares against to decide whether anything must be
        // saved.
        mOldStartHour = mStartHour;
        mOldStartMinute = mStartMinute;
        mOldEndHour = mEndHour;
        mOldEndMinute = mEndMinute;
        mOldDisturb = mSilencePeriodEnable;
    }
    
    private void initTimePicker() {
        mStartTimePicker = (TimePicker)findViewById(R.id.startTimePicker);
        mStartTimePicker.setCurrentHour(mStartHour);
        mStartTimePicker.setCurrentMinute(mStartMinute);
        mStartTimePicker.setOnTimeChangedListener(this);
        mEndTimePicker = (TimePicker)findViewById(R.id.endTimePicker);
        mEndTimePicker.setCurrentHour(mEndHour);
        mEndTimePicker.setCurrentMinute(mEndMinute);
        mEndTimePicker.setOnTimeChangedListener(this);
    }
    
    private void initActionBar() {
        ToolbarHelper.inflateToolbarView(this, new TitleBarListener() {
            
            @Override
            public void setTitle(TextView v) {
                v.setText(R.string.silence_mode);
            }
            
            @Override
            public void setDoneBtn(View v) {
                
            }
            
            @Override
            public void onDoneClick() {
                
            }
            
            @Override
            public void onBackBtnClick() {
                AccountSilencePeriodSetting.this.onBackPressed();
                
            }
        },true,false, R.layout.actionbar_view_4_set_up_basics);
    }
    
    @Override
    public void onTimeChanged(TimePicker view, int dialog, int hourOfDay,
            int minute) {
        // Both pickers share this listener, so the source view decides which pair of fields
        // changes; nothing is stored until the user leaves.
        if (view == mStartTimePicker) {
            mStartHour = hourOfDay;
            mStartMinute = minute;
        } else if (view == mEndTimePicker) {
            mEndHour = hourOfDay;
            mEndMinute = minute;
        }
    }

    @Override
    public void onChanged(boolean checked) {
    	if(checked){
    		MailStatistics.logEvent("WPSMAIL_GS09");
    	}else{
    		MailStatistics.logEvent("WPSMAIL_GS0A");
    	}
        // Pickers and titles follow the switch, so the times can only be edited while the period
        // is on.
        mStartTimePicker.setEnabled(checked);
        mEndTimePicker.setEnabled(checked);
        setTitleTextColor(checked);
        // Unlike the times, the flag is stored immediately on each toggle.
        mMailPrefs.setSilencePeriod(checked);
    }
    
    private void setTitleTextColor(boolean checked) {
        // Gray marks the titles as inactive while the period is off.
        mStartTv.setTextColor(checked ? getResources().getColor(R.color.sender_color) : Color.GRAY);
        mEndTv.setTextColor(checked ? getResources().getColor(R.color.sender_color) : Color.GRAY);
    }
    
    @Override
    public void onBackPressed() {
        // Because the switch state is compared with the baseline, a toggle alone also triggers the
        // save and the SilenceSwitch notice, even when the times are unchanged.
        if(mOldDisturb != mSilencePeriodView.isChecked()||
                mOldStartMinute != mStartMinute
                || mOldStartHour != mStartHour
                || mOldEndHour != mEndHour
                || mOldEndMinute != mEndMinute) {
            mMailPrefs.setSilencePeriodStartEnd(mStartHour, mStartMinute, mEndHour, mEndMinute);
            SilenceSwitch.getInstance(AccountSilencePeriodSetting.this).setSettingsChanged(true);
        }
        // Saving happens before the superclass call, which by default finishes the activity.
        super.onBackPressed();
    }
}
