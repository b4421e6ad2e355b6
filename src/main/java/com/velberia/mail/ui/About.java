/*
 * Builds the about screen: onCreate inflates the layout, sets up the toolbar and wires each row to
 * a private handler that opens a page, copies text, shares or checks for an update, most of them
 * logging a statistics event first. The version row is also a hidden trigger. Taps are counted in
 * mClickCount, a Handler resets the count two seconds after the first tap, and the fourth tap
 * inside that window shows a dialog titled with the commit id from AppDeviceInfoBasic. The update
 * row first asks for the external-storage write permission, registering the result callback before
 * the request so the result can reach it.
 */
package com.velberia.mail.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.integral.mission.IntegralController;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.hotfix.utils.AppDeviceInfoBasic;
import com.velberia.share.ShareDialog;
import com.velberia.upgrade.UpgradeChecker;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * About screen: version, update, share, contact and agreement entries.
 */
public class About extends BaseActivity {

    /**
     * Moves through 0 to 3 and back to 0 in onClickVersion; the reset runnable also sets it back
     * to 0.
     */
    private int mClickCount = 0; // taps on the version text
    /**
     * Created on the thread that builds the activity and used only to schedule and cancel
     * mClearClickRunnable.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reset window in milliseconds, as postDelayed takes it; taps after it expires start counting
     * again from zero.
     */
    private final int CLEAR_CLICK_DELAY = 2000;
    /**
     * Zeroes the tap count, so taps spread over more than the window do not add up to the hidden
     * dialog.
     */
    private final Runnable mClearClickRunnable = new Runnable() {
        @Override
        public void run() {
            mClickCount = 0;
        }
    };
    /**
     * Request code for the storage permission request; the callback compares against it, so
     * results for other request codes are ignored.
     */
    private static final int PERMISSION_CODE_UPDATE = 0;
    private static final String WEIXIN_ID = "ExampleApp";
    private static final String WEIBO_ID = "ExampleApp";
    private static final String WEIBO_URL = "http://weibo.com/exampleapp";
    private static final String AGREEMENT_URL = "http://docs.exampleapp.example/html/userLicenseAgreement.html";
    /**
     * setContentView must run before any findViewById below, since every lookup assumes the about
     * layout is already inflated.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings_about);

        initActionBar();

        final TextView versionText = (TextView) findViewById(R.id.version);
        versionText.setText(getVersion());
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVersion();
            }
        });
        final View update_divider = findViewById(R.id.update_divider);
        
        final View updateItem = findViewById(R.id.update);
        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUpdate();
            }
        });
        // Hides the update row and its divider together, so no divider is left standing alone when
        // updates are disabled.
        if(ToastUtils.isUpdateHidden(this)){
            update_divider.setVisibility(View.GONE);
            updateItem.setVisibility(View.GONE);
        }
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShare();
            }
        });
        findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWeiXin();
            }
        });
        // WEIXIN_ID is shown in this text and is also what onClickWeiXin copies to the clipboard,
        // so both stay in step.
        final TextView weiXinText = (TextView)findViewById(R.id.weixin_text);
        weiXinText.setText(String.format(getString(R.string.about_weixin), WEIXIN_ID));

        findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWeiBo();
            }
        });
        final TextView weiBoText = (TextView)findViewById(R.id.weibo_text);
        weiBoText.setText(String.format(getString(R.string.about_weibo), WEIBO_ID));

        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAgreement();
            }
        });

        findViewById(R.id.mail_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });


        findViewById(R.id.mail_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackLauncher.openStoreRating(About.this);
            }
        });
    }

    /**
     * Logs the help statistics event before handing off to FeedbackLauncher to show the help page.
     */
    private void openHelp() {
        MailStatistics.logEvent("WPSMAIL_F18");
        FeedbackLauncher.openHelpPage(this);
    }

    /**
     * The title comes from a string resource, back delegates to onBackPressed, and the done-button
     * hooks are empty, so that button does nothing on this screen.
     */
    private void initActionBar() {
        ToolbarHelper.inflateToolbarView(this, new TitleBarListener(){
            @Override
            public void setTitle(TextView titleTV) {
               titleTV.setText(R.string.about_wps_mail);
            }

            @Override
            public void setDoneBtn(View doneBtn) {
            }

            @Override
            public void onBackBtnClick() {
                onBackPressed();
            }

            @Override
            public void onDoneClick() {
            }},true, false, R.layout.actionbar_view_4_set_up_basics);
    }

    /** 获取应用版本号 */
    private String getVersion() {
        // Formats the version name reported by DeviceIdInfo into the current_version_name string
        // resource.
        final DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(this);
        return String.format(getString(R.string.current_version_name),deviceIdInfo.getVersionName());
    }



    /**
     * Kept so that a further four-tap sequence does not stack a second dialog while one is
     * showing; set to null when the OK button dismisses it.
     */
    private EditDialog mSettingsDialog4CommitId;
    /**
     * Worked trace: tap 1 sees a count of 0, schedules the reset two seconds out and sets 1; taps
     * 2 and 3 raise it to 2 and 3; tap 4 sees 3, zeroes the count and shows the dialog. If the
     * reset fires before tap 4, the sequence restarts at tap 1.
     */
    private void onClickVersion() {
        // 连续4次点击，显示提交信息
        if(mClickCount == 0){
            // Removing first keeps at most one pending reset, so the window is measured from the
            // first tap of the current sequence.
            mHandler.removeCallbacks(mClearClickRunnable);
            mHandler.postDelayed(mClearClickRunnable, CLEAR_CLICK_DELAY);
            mClickCount ++;
        }else if (mClickCount < 3){
            mClickCount ++ ;
        }else {
            mClickCount = 0;
            // A new dialog is built only when none exists or the previous one is no longer
            // showing.
            if(mSettingsDialog4CommitId == null || !mSettingsDialog4CommitId.isShowing()){
                mSettingsDialog4CommitId = new EditDialog.SimpleDialogBuilder(About.this).setTitle(AppDeviceInfoBasic.getTheAppDeviceInfoBasic(this).getAppCommitId()).hideCancelButton().setCanceledOnTouchOutside(false).create();
                mSettingsDialog4CommitId.show();
                // The listener is attached after show(); OK dismisses the dialog and drops the
                // reference, so the next fourth tap builds a fresh dialog.
                mSettingsDialog4CommitId.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSettingsDialog4CommitId != null && mSettingsDialog4CommitId.isShowing()){
                            mSettingsDialog4CommitId.dismiss();
                            mSettingsDialog4CommitId = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * The event is logged on every tap, before the permission check, so it counts taps whether or
     * not an update check runs.
     */
    private void onClickUpdate() {
        MailStatistics.logEvent("WPSMAIL_F02");
        if (!PermissionUtil.hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Set before requestPermissions so the result delivered to the activity finds it; a
            // denial shows a toast asking for the storage permission instead of updating.
            setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == PERMISSION_CODE_UPDATE) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            doUpdate();
                        }else{
                            ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                        }
                    }
                }
            });
            // The request is asynchronous, so on this path doUpdate runs later from the callback
            // rather than here.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CODE_UPDATE);
        } else {
            doUpdate();
        }
    }
    
    private UpgradeChecker mKingsoftUpgrade;
    /**
     * The checker is created on first use and reused by later taps; check is called with false
     * each time.
     */
    private void doUpdate() {

        if (mKingsoftUpgrade == null) {
            mKingsoftUpgrade = new UpgradeChecker(this);
        }
        mKingsoftUpgrade.check(false);
    }

    /**
     * Opens the share dialog with a localized title and description. For a logged-in account,
     * mission 6 is then completed, unless isMissionDone already reports it as done.
     */
    private void onClickShare() {
    	final String description = getString(R.string.about_share_description);
        ShareDialog.shareContent(this,"http://app.qq.com/#id=detail&appid=YOUR_APP_ID",description,getString(R.string.about_share_title),null,0,null,null);
        if(AccountManager2.getInstance().isLoggedIn()&&!IntegralController.isMissionDone(this, 6)){
        	IntegralController.completeMission(this, 6, 101);
        }
    }

    private ClipboardManager mClipboardManager;
    /**
     * Copies WEIXIN_ID to the clipboard as plain text and confirms with a toast; the
     * ClipboardManager is fetched on first use and kept in the field.
     */
    private void onClickWeiXin() {
        MailStatistics.logEvent("WPSMAIL_F16");
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        final ClipData clipData = ClipData.newPlainText("simple text", WEIXIN_ID);
        mClipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToastText(this,getString(R.string.about_weixin_toast));
    }

    /**
     * Opens WEIBO_URL with an ACTION_VIEW intent, leaving the choice of app to the system.
     */
    private void onClickWeiBo() {
        MailStatistics.logEvent("WPSMAIL_F17");
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_URL));
        startActivity(intent);
    }

    /**
     * Opens the agreement inside OnlyWebviewActivity, passing the page address under the extra key
     * url and the toolbar title under actionbar_title_text.
     */
    private void onClickAgreement() {
        final Intent i = new Intent(this,OnlyWebviewActivity.class);
        i.putExtra("url", AGREEMENT_URL);
        i.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
        startActivity(i);
    }

}
