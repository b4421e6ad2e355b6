/*
 * Shows the gesture-lock settings screen: a main switch that turns the lock on or off, a switch
 * that hides the drawn track, and a row that opens GestureActivity to change the pattern. onCreate
 * loads UnifiedEmailPreferences before building the toolbar and views, because initView reads the
 * stored lock and hide-track flags to seed both switches. Toggling the main switch first updates
 * which rows are enabled through setEnableGestrue, then writes the lock flag or, when no pattern
 * is stored, starts GestureActivity with request code 12. onActivityResult turns the switch back
 * off if that flow left no pattern saved, and disables the modify row after a recent change.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;

public class GestureConfigActivity extends BaseActivity {

    private DragUISwitch preference_gesture_pwd_checkbox;
    private DragUISwitch preference_gesture_hidden_track_checkbox;
    private ViewGroup preference_modify_gesture_pwd_layout;
    private ViewGroup preference_gesture_hidden_track_layout;
    private UnifiedEmailPreferences mMailPrefs;

    /**
     * Starts this screen for a result under the caller's request code; the shown code never calls
     * setResult, so the caller gets the default result.
     */
    public static void goGestureConfigActivity(Activity activity, int code) {
        Intent intent = new Intent(activity, GestureConfigActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because initView and every listener read and write the lock flags through
        // this one preferences object.
        mMailPrefs = UnifiedEmailPreferences.getInstance(getApplicationContext());
        initActionBar();
        setContentView(R.layout.account_setting_preference_gesture_config_layout);
        initView();
    }

    private void initView() {
        preference_gesture_pwd_checkbox = (DragUISwitch)findViewById(R.id.preference_gesture_pwd_checkbox);
        preference_gesture_hidden_track_checkbox = (DragUISwitch)findViewById(R.id.preference_gesture_hidden_track_checkbox);
        preference_modify_gesture_pwd_layout = (ViewGroup)findViewById(R.id.preference_modify_gesture_pwd_layout);
        preference_gesture_hidden_track_layout = (ViewGroup)findViewById(R.id.preference_gesture_hidden_track_layout);


        // The main switch is seeded from the stored flag and the dependent rows are then set to
        // match, so with the lock off both dependent rows start disabled.
        preference_gesture_pwd_checkbox.setChecked(mMailPrefs.isGestureLock());
        setEnableGestrue(preference_gesture_pwd_checkbox.isChecked());

        preference_gesture_pwd_checkbox.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checked) {
                setEnableGestrue(checked);

                if (checked) {
                    // 打开手势解锁
                    MailStatistics.logEvent("WPSMAIL_GS02");
                } else {
                    // 关闭手势解锁
                    MailStatistics.logEvent("WPSMAIL_GS03");
                }
                // Runs after setEnableGestrue, so the dependent rows already match the new state
                // before the lock flag is written or the pattern setup screen opens.
                switchGestureLock(checked);
            }
        });

        // With the lock on, the stored hide-track value is shown; with it off, the switch is
        // forced off and that false is also saved, so the hide-track preference stays off while
        // the lock is off.
        if (preference_gesture_pwd_checkbox.isChecked()) {
           preference_gesture_hidden_track_checkbox.setChecked(mMailPrefs.isGestureHideTrack());
        } else {
           preference_gesture_hidden_track_checkbox.setChecked(preference_gesture_pwd_checkbox.isChecked());
           mMailPrefs.setGestureHideTrack(preference_gesture_pwd_checkbox.isChecked());
        }
        preference_gesture_hidden_track_checkbox.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checked) {
                if (checked) {
                    // 开启了隐藏手势轨迹
                    ToastUtils.showToast(GestureConfigActivity.this, R.string.gesture_hide_track_toast, Toast.LENGTH_SHORT);
                    MailStatistics.logEvent("WPSMAIL_GS15");
                }else {
                    // 关闭了隐藏手势轨迹
                    MailStatistics.logEvent("WPSMAIL_GS16");
                }

                // Saved in both directions; only turning it on shows the explanatory toast.
                mMailPrefs.setGestureHideTrack(checked);
            }
        });

        preference_modify_gesture_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pattern editor (request code 14) only while the lock switch is on,
                // whatever the row's enabled state.
                if (preference_gesture_pwd_checkbox.isChecked()) {
                    modifyGestureLock();
                }
            }
        });
    }

    /**
     * With the lock on, the modify row and its label are enabled only when isModifyGestureRecent
     * is false, and the hide-track row is always enabled. With the lock off, both rows are
     * disabled. The duplicated setEnabled calls pass the same value as the branch they sit in: in
     * the recent-change branch, !checked and the ternary both give false.
     */
    private void setEnableGestrue(boolean checked) {
        if (checked) {
            boolean modifyFlag = mMailPrefs.isModifyGestureRecent();
            if (!modifyFlag) {  //刚刚修改过手势密码时不可以继续修改
                preference_modify_gesture_pwd_layout.setEnabled(checked);
                View textView = preference_modify_gesture_pwd_layout.findViewById(R.id.preference_modify_gesture_pwd_label);
                textView.setEnabled(checked);
            } else {
                preference_modify_gesture_pwd_layout.setEnabled(!checked);
                View textView = preference_modify_gesture_pwd_layout.findViewById(R.id.preference_modify_gesture_pwd_label);
                textView.setEnabled(checked ? false : true);
            }
            // 隐藏手势轨迹开关
            View textView = preference_gesture_hidden_track_layout.findViewById(R.id.preference_gesture_hidden_track_label);
            textView.setEnabled(checked);
            preference_gesture_hidden_track_checkbox.setEnabled(checked);

        } else {
            preference_modify_gesture_pwd_layout.setEnabled(checked);
            View textView = preference_modify_gesture_pwd_layout.findViewById(R.id.preference_modify_gesture_pwd_label);
            textView.setEnabled(checked);

            //隐藏手势轨迹
            preference_gesture_hidden_track_checkbox.setChecked(checked);
            preference_gesture_hidden_track_checkbox.setEnabled(checked);
            View textView2 = preference_gesture_hidden_track_layout.findViewById(R.id.preference_gesture_hidden_track_label);
            textView2.setEnabled(checked);

        }
    }

    /**
     * Turning on without a stored pattern does not write the lock flag here; the pattern screen is
     * opened instead, and onActivityResult unchecks the switch if it returns with the pattern
     * still empty. On every path setShowGestureLock(false) is then called on the application.
     */
    private void switchGestureLock(boolean checked) {
        if (checked) {
            if(TextUtils.isEmpty(mMailPrefs.getGesturePassword())) {
                // 尚未设置手势密码，先去设置
                GestureActivity.startGestureActivity(this, 12, 12);
            } else {
                mMailPrefs.setGestureLock(true);
            }
        } else {
            mMailPrefs.setGestureLock(false);
        }
        ((EmailApplication)getApplication()).setShowGestureLock(false);
    }

    private void modifyGestureLock() {
        GestureActivity.startGestureActivity(this, 14, 14);
    }

    /**
     * init actionbar
     */
    private void initActionBar() {
        ToolbarHelper.inflateToolbarView(this, new TitleBarListener() {

            @Override
            public void setTitle(TextView v) {
                v.setText(R.string.general_preference_confirm_gesture_pwd);
            }

            @Override
            public void setDoneBtn(View v) {}

            @Override
            public void onDoneClick() {
            }

            @Override
            public void onBackBtnClick() {
                onBackPressed();
            }
        }, true, false, R.layout.actionbar_view_4_set_up_basics);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 修改手势密码返回
        if (requestCode == 14) {
            // Back from the pattern editor: if the editor marked the pattern as recently modified,
            // the modify row is disabled at once instead of waiting for the next setEnableGestrue
            // call.
            if (preference_gesture_pwd_checkbox.isChecked()) {
                boolean modifyFlag = mMailPrefs.isModifyGestureRecent();
                if (modifyFlag) {
                    preference_modify_gesture_pwd_layout.setEnabled(false);
                    View textView = preference_modify_gesture_pwd_layout.findViewById(R.id.preference_modify_gesture_pwd_label);
                    textView.setEnabled(false);
                }
            }
        } else if (requestCode == 12
                || requestCode == 11) {
            // 从手势界面返回但没设置手势密码时，将开关置为关闭状态
            if (TextUtils.isEmpty(mMailPrefs.getGesturePassword())) {
                preference_gesture_pwd_checkbox.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Swipe-back handling sees each touch first; normal dispatch runs only when it returns
        // false.
        return SwipeBackHelper.handleSwipeBack(this, event) || super.dispatchTouchEvent(event);
    }
}
