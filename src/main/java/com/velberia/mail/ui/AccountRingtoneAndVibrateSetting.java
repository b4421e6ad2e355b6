/*
 * Settings screen for new-mail notification sound and vibration, with separate sound and vibration
 * controls for received and for sent mail under one master switch. Each switch handler writes its
 * value to UnifiedEmailPreferences at once and updates which dependent views are enabled, so there
 * is no separate save step. Tapping a sound row opens the system ringtone picker, and the request
 * code tells onActivityResult which preference to update. The chosen URI is stored as a string,
 * with an empty string meaning silent, and the sound summaries are rebuilt from the stored URIs in
 * onCreate and after each pick.
 */
package com.velberia.mail.ui;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.widget.UISwitch;

public class AccountRingtoneAndVibrateSetting extends BaseActivity{
    /**
     * The two request codes must differ, because onActivityResult routes a picker result by this
     * value alone.
     */
    private static final int REQUEST_RINGTONE_RECEIVE = 0;
    private static final int REQUEST_RINGTONE_SEND = REQUEST_RINGTONE_RECEIVE + 1;

    private UISwitch mNotifySwitch;
    private TextView mReceiveRingtoneText;
    private UISwitch mReceiveRingtoneSwitch;
    private ViewGroup mReceiveRingtoneItem;
    private TextView mReceiveRingtoneItemTitle;
    private TextView mReceiveRingtoneItemSummary;
    private TextView mReceiveVibrateText;
    private UISwitch mReceiveVibrateSwitch;
    private TextView mSendRingtoneText;
    private UISwitch mSendRingtoneSwitch;
    private ViewGroup mSendRingtoneItem;
    private TextView mSendRingtoneItemTitle;
    private TextView mSendRingtoneItemSummary;
    private TextView mSendVibrateText;
    private UISwitch mSendVibrateSwitch;

    /**
     * Preference store read and written by every handler; onCreate assigns it before any listener
     * can fire.
     */
    private UnifiedEmailPreferences mMailPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMailPrefs = UnifiedEmailPreferences.getInstance(getApplicationContext());

        this.setContentView(R.layout.account_settings_ringtone_and_vibrate_setting_layout);

        initActionBar();

        mNotifySwitch = (UISwitch) findViewById(R.id.notify_switch);
        // Each listener only forwards to a named handler below, so the behavior of every control
        // lives in those methods.
        mNotifySwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            
            @Override
            public void onChanged(boolean checkState) {
                // 通知音和震动 总控开关
                onChangedNotifySwitch(checkState);
            }
        });

        mReceiveRingtoneText = (TextView) findViewById(R.id.receive_ringtone_text);
        mReceiveRingtoneSwitch = (UISwitch) findViewById(R.id.receive_ringtone_switch);
        mReceiveRingtoneSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                // 收到新邮件通知音 开关
                onChangedReceiveRingtoneSwitch(checkState);
            }
        });
        mReceiveRingtoneItem = (ViewGroup) findViewById(R.id.receive_ringtone_item);
        mReceiveRingtoneItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击通知音条目
                onClickReceiveRingtoneItem();
            }
        });
        mReceiveRingtoneItemTitle = (TextView) findViewById(R.id.receive_ringtone_title);
        mReceiveRingtoneItemSummary = (TextView) findViewById(R.id.receive_ringtone_summary);

        mReceiveVibrateText = (TextView) findViewById(R.id.receive_vibrate_text);
        mReceiveVibrateSwitch = (UISwitch) findViewById(R.id.receive_vibrate_switch);
        mReceiveVibrateSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                // 收到新邮件震动开关
                onChangedReceiveVibrateSwitch(checkState);
            }
        });

        mSendRingtoneText = (TextView) findViewById(R.id.send_ringtone_text);
        mSendRingtoneSwitch = (UISwitch) findViewById(R.id.send_ringtone_switch);
        mSendRingtoneSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                // 发送邮件通知音 开关
                onChangedSendRingtoneSwitch(checkState);
            }
        });
        mSendRingtoneItem = (ViewGroup) findViewById(R.id.send_ringtone_item);
        mSendRingtoneItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击通知音条目
                onClickSendRingtoneItem();
            }
        });
        mSendRingtoneItemTitle = (TextView) findViewById(R.id.send_ringtone_title);
        mSendRingtoneItemSummary = (TextView) findViewById(R.id.send_ringtone_summary);

        mSendVibrateText = (TextView) findViewById(R.id.send_vibrate_text);
        mSendVibrateSwitch = (UISwitch) findViewById(R.id.send_vibrate_switch);
        mSendVibrateSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                // 发送邮件震动开关
                onChangedSendVibrateSwitch(checkState);
            }
        });

        // The master switch starts from the stored enabled flag, and both summaries are built from
        // the stored URI strings. An empty stored string parses to an empty Uri, which
        // getRingtoneSummary shows as the silent label.
        mNotifySwitch.setChecked(mMailPrefs.isEmailNotificationsEnabled());
        Uri uri = Uri.parse(mMailPrefs.getNotificationRingtone());
        mReceiveRingtoneItemSummary.setText(getRingtoneSummary(uri));

        Uri sendUri = Uri.parse(mMailPrefs.getNotificationRingtoneSend());
        mSendRingtoneItemSummary.setText(getRingtoneSummary(sendUri));
    }

    /**
     * SwipeBackHelper sees each touch first; when it reports the event as handled, normal dispatch
     * to the views is skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手势事件切割
        if ((SwipeBackHelper.handleSwipeBack(this, ev))) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 通知音和震动 总控开关的处理
     */
    private void onChangedNotifySwitch(boolean checkState) {
        // Persists the master flag, then enables or disables the four child labels and switches
        // together. On and off record different statistics events.
        mMailPrefs.setEmailNotificationsEnabled(checkState);

        // 先处理UI，再进行统计
        mReceiveRingtoneText.setEnabled(checkState);
        mReceiveRingtoneSwitch.setEnabled(checkState);
        mReceiveVibrateSwitch.setEnabled(checkState);
        mReceiveVibrateText.setEnabled(checkState);

        mSendRingtoneText.setEnabled(checkState);
        mSendRingtoneSwitch.setEnabled(checkState);
        mSendVibrateSwitch.setEnabled(checkState);
        mSendVibrateText.setEnabled(checkState);

        // Switching the master off shows every child as unselected, but these calls write no child
        // preference. Switching it back on restores each child from its stored value.
        if (!checkState) {
            setReceiveRingtoneSwitchSelected(false);
            mReceiveVibrateSwitch.setSelected(false);

            setSendRingtoneSwitchSelected(false);
            mSendVibrateSwitch.setSelected(false);
        } else {
            setReceiveRingtoneSwitchSelected(mMailPrefs.isNotificationRingtoneSwitch());
            mReceiveVibrateSwitch.setSelected(mMailPrefs.isNotificationVibrate());

            setSendRingtoneSwitchSelected(mMailPrefs.isNotificationRingtoneSwitchSend());
            mSendVibrateSwitch.setSelected(mMailPrefs.isNotificationVibrateSend());
        }

        if (checkState) {
            MailStatistics.recordEvent("WPSMAIL_AS2A");
        } else {
            MailStatistics.recordEvent("WPSMAIL_AS2B");
        }
    }

    /**
     * Keeps a ringtone switch and its picker row in step: when the switch shows off, the row,
     * title and summary are disabled, so the picker cannot be opened from it.
     */
    private void setReceiveRingtoneSwitchSelected(boolean checkState) {
        mReceiveRingtoneSwitch.setSelected(checkState);
        setReceiveRingtoneItemEnable(checkState);
    }

    private void setSendRingtoneSwitchSelected(boolean checkState) {
        mSendRingtoneSwitch.setSelected(checkState);
        setSendRingtoneItemEnable(checkState);
    }

    /**
     * 收到新邮件通知音 开关
     */
    private void onChangedReceiveRingtoneSwitch(boolean checkState) {
        // Unlike the master switch, a ringtone switch both persists its choice and enables or
        // disables its picker row.
        mMailPrefs.setNotificationRingtoneSwitch(checkState);
        setReceiveRingtoneItemEnable(checkState);
    }
    
    
    /**
     * 点击收到新邮件通知音条目
     */
    private void onClickReceiveRingtoneItem() {
        // Records the tap, then opens the picker with the receive request code, so the result is
        // saved as the receive ringtone.
        MailStatistics.recordEvent("WPSMAIL_AS2C");

        showRingtonePicker(REQUEST_RINGTONE_RECEIVE);
    }

    /**
     * 收到新邮件震动开关
     */
    private void onChangedReceiveVibrateSwitch(boolean checkState) {
        // The vibration switches only persist their value and record an on or off event; no other
        // view depends on them.
        mMailPrefs.setNotificationVibrate(checkState);

        if (checkState) {
            MailStatistics.recordEvent("WPSMAIL_AS2D");
        } else {
            MailStatistics.recordEvent("WPSMAIL_AS2E");
        }
    }

    /**
     * 发送邮件通知音 开关处理
     */
    private void onChangedSendRingtoneSwitch(boolean checkState) {
        // Same as the receive ringtone switch, but for the send preference and row.
        mMailPrefs.setNotificationRingtoneSwitchSend(checkState);
        setSendRingtoneItemEnable(checkState);
    }

    /**
     * 点击发送邮件通知音条目
     */
    private void onClickSendRingtoneItem() {
        // Send counterpart of the receive row click, using REQUEST_RINGTONE_SEND.
        MailStatistics.recordEvent("WPSMAIL_AS49");

        showRingtonePicker(REQUEST_RINGTONE_SEND);
    }

    /**
     * 发送邮件震动开关处理
     */
    private void onChangedSendVibrateSwitch(boolean checkState) {
        mMailPrefs.setNotificationVibrateSend(checkState);

        if (checkState) {
            MailStatistics.recordEvent("WPSMAIL_AS4A");
        } else {
            MailStatistics.recordEvent("WPSMAIL_AS4B");
        }
    }

    /**
     * 收到新邮件通知音 部分控件是否可以点击
     */
    private void setReceiveRingtoneItemEnable(boolean checkState) {
        // Enables or disables the whole receive ringtone row and its two labels together; the send
        // version below does the same for the send row.
        mReceiveRingtoneItem.setEnabled(checkState);
        mReceiveRingtoneItemTitle.setEnabled(checkState);
        mReceiveRingtoneItemSummary.setEnabled(checkState);
    }

    /**
     * 发送邮件通知音 部分控件是否可以点击
     */
    private void setSendRingtoneItemEnable(boolean checkState) {
        mSendRingtoneItem.setEnabled(checkState);
        mSendRingtoneItemTitle.setEnabled(checkState);
        mSendRingtoneItemSummary.setEnabled(checkState);
    }

    /**
     * 显示选择通知音弹出框
     */
    private void showRingtonePicker(int requestId) {
        // Builds a picker request for notification sounds. The current choice is preselected only
        // when a non-empty URI is stored, and requestId decides which stored URI that is. The
        // picker also lists a Default entry, which points to the system default notification
        // sound, and a Silent entry.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        String ringtoneUri = requestId == REQUEST_RINGTONE_SEND ? mMailPrefs.getNotificationRingtoneSend()
                : mMailPrefs.getNotificationRingtone();

        if (!TextUtils.isEmpty(ringtoneUri)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(ringtoneUri));
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                Settings.System.DEFAULT_NOTIFICATION_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION);

        // requestId doubles as the request code, so the result comes back to onActivityResult
        // under the same value.
        startActivityForResult(intent, requestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data changes anything; a cancelled picker leaves the stored sound
        // and its summary as they were. The picked URI is null when Silent is chosen, and that
        // null is passed on.
        switch (requestCode) {
            case REQUEST_RINGTONE_RECEIVE: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    setReceiveRingtone(uri);
                }

                break;
            }
            case REQUEST_RINGTONE_SEND: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    setSendRingtone(uri);
                }

                break;
            }
        }
    }

    /**
     * 收到新邮件通知音设置
     */
    private void setReceiveRingtone(Uri uri) {
        // A null URI (Silent) is stored as an empty string, which showRingtonePicker treats as no
        // selection and getRingtoneSummary shows as silent.
        String ringtoneUri = uri != null ? uri.toString() : "";
        mMailPrefs.setNotificationRingtone(ringtoneUri);

        mReceiveRingtoneItemSummary.setText(getRingtoneSummary(uri));
    }
    
    /**
     * 发送邮件通知音设置
     */
    private void setSendRingtone(Uri uri) {
        String ringtoneUri = uri != null ? uri.toString() : "";
        mMailPrefs.setNotificationRingtoneSend(ringtoneUri);

        mSendRingtoneItemSummary.setText(getRingtoneSummary(uri));
    }

    /**
     * 获取通知音显示文字
     */
    private String getRingtoneSummary(Uri uri) {
        // Returns the silent label for a null URI, an empty URI string, or a URI that
        // RingtoneManager cannot resolve; otherwise it returns the ringtone's title.
        String summary = getString(R.string.silent_ringtone);

        if (uri != null) {
            if (TextUtils.isEmpty(uri.toString())) {
                return summary;
            }

            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            if (ringtone != null) {
                summary = ringtone.getTitle(this);
                // 外部存储的铃声，若标题与路径最后一段相同，则显示为静音
                String ringString = ringtone.toString();
                // Example: a string form ending in .../media/external/audio/media/42 splits on "/"
                // with "42" as its last segment, so a title of "42" is replaced by the silent
                // label, while any other title is kept.
                if (ringString != null && ringString.contains("media/external")) {
                    String[] ringSplite = ringString.split("/");
                    int length = ringSplite.length;
                    if (length > 0 && summary.equals(ringSplite[length - 1])) {
                        summary = getString(R.string.silent_ringtone);
                    }
                }
            }
        }

        return summary;
    }
    
    /**
     * 初始化顶部Actionbar
     */
    private void initActionBar() {
        // The toolbar shows the new-mail-notification title and its back button calls
        // onBackPressed. The done-button hooks are empty, so this screen has no done action.
        final TitleBarListener titleBarListener = new TitleBarListener() {
            @Override
            public void setTitle(TextView titleTextView) {
                titleTextView.setText(R.string.the_new_mail_notification);
            }

            @Override
            public void onBackBtnClick() {
                AccountRingtoneAndVibrateSetting.this.onBackPressed();
            }

            @Override
            public void setDoneBtn(View doneBtn) {
            }

            @Override
            public void onDoneClick() {
            }
        };
        ToolbarHelper.inflateToolbarView(this, titleBarListener, true, false, R.layout.actionbar_view_4_set_up_basics);
    }
}
