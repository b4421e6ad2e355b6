/*
 * Shows the signed-in cloud account's profile and edits its avatar, nickname, sex, birthday,
 * job/hobby and address, with user ID and wealth shown read-only. AccountObserver and
 * ExceptionObserver turn account and manager callbacks into Messages for mHandler, so every screen
 * update runs on the main thread: what 0 carries an account-change reason, and what 2 carries an
 * error code with a CloudFileException in its bundle. Each reload or edit calls startTimer, which
 * shows a progress dialog and schedules a MessageTimerTask after 10 seconds; stopTimer cancels
 * that timer and hides the dialog. A new avatar passes through the storage permission, an option
 * dialog, the camera or gallery, a crop activity and an upload, linked by request codes in
 * onActivityResult.
 */
package com.velberia.wpsaccount.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory;
import com.velberia.email.ui.dialog.callback.DialogCallbackAdapter;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.RadioListDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.integral.MissionCache;
import com.velberia.integral.mission.IntegralController;
import com.velberia.integral.model.Mission;
import com.velberia.mail.photo.PictureShower;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.widget.TimePicker;
import com.velberia.vip.VipActivity;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.MessageTimerTask;
import com.velberia.wpsaccount.WpsAccountHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

/**
 * Registers itself as the click listener of every profile row, so one onClick switch handles all
 * taps.
 */
public class WPSAccountActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = WPSAccountActivity.class.getSimpleName();
    public static String tag = "wps_account_activity";
    /**
     * Compared, ignoring case, with the current locale's string in initView and
     * onConfigurationChanged to set isCN, which gates the address and hobby rows.
     */
    public static final String CN = "";

    private UIRevisableView mSpaceView;
    private ImageView mHeadView;
    private UIRevisableView mNickNameView;
    private UIRevisableView mSexView;
    private UIRevisableView mBirthdayView;
    private UIRevisableView mHobbyView;
    private UIUnrevisableView mUserIDView;
    private UIUnrevisableView mWealthView;
    private UIRevisableLinearLayout mAddress;
    private RelativeLayout mHeadLayout;
    private LinearLayout mSettingLayout;
    private TextView mLogoutView;
    private Toolbar mToolBar;
    private TextView mHeadTitleView;
    private ProgressDialog mProgressDailog;

    private RelativeLayout mActionBarView;
    private AccountManager2 mWPSManager;
    private WpsAccount mWPSAccount;
    private AccountObserver mAccountObserver;
    private ExceptionObserver mExceptionObserver;
    /**
     * Display labels for sex, parallel to mEntryValues: index i in one array matches index i in
     * the other. Both are loaded from resources in initView.
     */
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    /**
     * Starts at the time the activity was created, seeds the date picker, and keeps the last
     * picked date between dialogs, even when that date was rejected.
     */
    private Calendar showDate;
    /**
     * headerImage and imageUri are set by getImageFileUri. The camera writes to imageUri, and the
     * crop result is uploaded from headerImage.
     */
    private File headerImage;
    private Uri imageUri;
    private boolean isCN = false;

    private PermissionCallback mPermissionCallback;
    public static String HEADERURI = "headerUri";
    /**
     * Path of the newest image file. It is saved in onSaveInstanceState so the crop result can
     * rebuild headerImage if the activity is recreated while the camera or crop screen is open.
     */
    private String headerUri;
    public int mViewMode = 0;
    /**
     * Non-null only while a timeout is pending; startTimer never schedules a second one while this
     * is set.
     */
    private Timer mTimer;
    MessageTimerTask mTimerTask;
    /**
     * Read from the "extra_from" intent extra. A value of 1 makes a successful login return
     * RESULT_OK and close this screen at once.
     */
    int mFrom = 0;

    /**
     * Created on the main thread as an instance field, so it runs every observer callback and
     * timer message there. msg.what picks the group and msg.arg1 carries the code.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                // Reloads the whole account only when the manager reports ready. Nothing here
                // stops the timer otherwise, so the progress dialog stays up.
                case 202:
                    if (mWPSManager.isReady()) {
                        loadWPSAccount();
                    }
                    break;
                // Refreshes the editable fields, resets the action bar to mode 0 and ends the wait
                // started by an edit.
                case 203:
                    loadAccountInfo();
                    setActionBar(0);
                    stopTimer();
                    break;
                // Stops the wait started by logout and leaves the screen, through the foreground
                // check in onHandleBackPressed.
                case 1:
                    stopTimer();
                    onHandleBackPressed();
                    break;
                case 20:
                    refreshHeader();
                    break;
                // Code 19 arrives after changeHeadPic asks the manager for action 19. With no
                // upload token it shows a toast and stops; with one it opens the option dialog.
                case 19:
                    if (TextUtils.isEmpty(mWPSAccount.uploadToken)) {
                        ToastUtils.showToast(WPSAccountActivity.this, R.string.circle_upload_image_oversize);
                        break;
                    }

                    modifyAccountHeader();
                    break;
                default:
                    break;
                }

                break;
            // Failure group: code 1 toasts a timeout, 202 loads the account if the manager is
            // ready and otherwise toasts and leaves, and 203 toasts an upload failure.
            case 1:
                switch (msg.arg1) {

                case 1:
                    ToastUtils.showToast(WPSAccountActivity.this, R.string.wps_exception_logout_timeout);
                    stopTimer();
                    break;
                case 202:
                    if (mWPSManager.isReady()) {
                        loadWPSAccount();
                    } else {
                        ToastUtils.showToast(WPSAccountActivity.this, R.string.wps_exception_login_default);
                        onHandleBackPressed();
                    }
                    break;
                case 203:
                    ToastUtils.showToast(WPSAccountActivity.this, R.string.wps_exception_upload_info_default);
                    break;
                default:
                    break;
                }

                break;
            // Error group from ExceptionObserver. The toast text is built from arg1 and the
            // exception. The screen closes only when the exception's own error code is 19,
            // whatever arg1 was.
            case 2:
                stopTimer();
                Bundle bundle = msg.getData();
                CloudFileException exception;
                exception = bundle.getParcelable("cloud_exception");
                ToastUtils.showToast(WPSAccountActivity.this, WPSAccountViewUtils.getExceptionToast(msg.arg1, exception));
                switch (exception.getErrorCode()) {
                case 19:
                    onHandleBackPressed();
                    break;
                }
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: restore headerUri, then read the shared account, then read the token
        // from the data URI's "token" query parameter and "extra_from". customizeActionbar must
        // run before initView, because initView calls setActionBar, which looks up views inside
        // mActionBarView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_account_activity_layout);
        if (null != savedInstanceState)
            headerUri = savedInstanceState.getString(HEADERURI, "");
        showDate = Calendar.getInstance();
        mWPSManager = AccountManager2.getInstance();
        mWPSAccount = mWPSManager.account;
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                mWPSAccount.firstLoginToken = uri.getQueryParameter("token");
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mFrom = bundle.getInt("extra_from");
            }

        }
        mToolBar = getToolBar();
        customizeActionbar();
        initView();
        // When logged in, the screen waits on code 202 and asks the manager to announce an account
        // change, which reaches the handler through the observers. Otherwise it starts login
        // instead.
        if (mWPSManager.isLoggedIn()) {
            startTimer(202);
            AccountManager2.getInstance().onAccountChanged(false);
            MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT03");
        } else {
            CloudFileHelper.startLoginActivity(this);
        }
        // The observers are registered last, after the views exist, because their messages update
        // those views. onDestroy removes both.
        mAccountObserver = new AccountObserver();
        mWPSAccount.addListener(mAccountObserver);
        mExceptionObserver = new ExceptionObserver();
        mWPSManager.addListener(mExceptionObserver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe-back gesture consumes the event; all other touches take the normal dispatch
        // path.
        return SwipeBackHelper.handleSwipeBack(this, ev) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // chekFinishInfo runs first, while the account and the row visibilities are still intact.
        // Then the listeners are removed, the timer is cancelled and every pending message is
        // cleared, so no late callback touches a destroyed activity.
        chekFinishInfo();

        if (null != mWPSAccount) {
            mWPSAccount.removeListener(mAccountObserver);
        }

        if (null != mWPSManager) {
            mWPSManager.removeListener(mExceptionObserver);
        }
        stopTimer();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the framework's back handling is caught and printed
        // instead of crashing the app.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler messages can arrive after the user has left or while another screen is on top. In
     * those cases the back action is skipped.
     */
    private void onHandleBackPressed() {
        if (ActivityUtils.isFinishingOrDestroyed(this)
                || !ActivityHelper.isForeground(WPSAccountActivity.this, this.getClass().getName())) {
            return;
        }
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty path is saved; onCreate restores an empty string when none was saved.
        if (!TextUtils.isEmpty(headerUri))
            outState.putString(HEADERURI, headerUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99 is a login result. Success with data waits on code 202, and when mFrom is 1
        // it also finishes at once with RESULT_OK. Any other outcome closes the screen.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                startTimer(202);
                if (mFrom == 1) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }

            } else {
                finish();
            }
        } else if (WPSAccountViewUtils.CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            cropImage(imageUri);
        } else if (202 == requestCode && Activity.RESULT_OK == resultCode) {
            Uri uri = data.getData();
            cropImage(uri);
        } else if (WPSAccountViewUtils.CROP_IMAGE_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // If the activity was recreated, headerImage is null, so it is rebuilt from the saved
            // headerUri before the upload.
            if (headerImage == null && !TextUtils.isEmpty(headerUri)) {
                headerImage = new File(headerUri);
            }
            if (headerImage != null)
                mWPSManager.uploadFile(headerImage);

        }
        // The hobby result is checked on its own, apart from the chain above. Title and subtitle
        // set the job title and job; a title alone fills both; a null title changes nothing.
        if (requestCode == VipActivity.REQUEST_CODE_HOBBY) {
            if (resultCode == VipActivity.RESULT_CODE) {
                String title = data.getStringExtra("title");
                String subtitle = data.getStringExtra("subtitle");
                String[] hobby = data.getStringArrayExtra("hobby");
                if (title != null && subtitle != null) {
                    mWPSAccount.setJobTitle(title);
                    mWPSAccount.setJob(subtitle);
                    mWPSAccount.setHobbies(hobby);
                } else if (title != null && subtitle == null) {
                    mWPSAccount.setJobTitle(title);
                    mWPSAccount.setJob(title);
                    mWPSAccount.setHobbies(hobby);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An upload token is reused only while it is non-empty and unexpired. Otherwise action 19 is
     * requested, and the handler opens the dialog when reason 19 comes back.
     */
    private void changeHeadPic() {
        if (!TextUtils.isEmpty(mWPSManager.account.uploadToken)
                && WPSAccountViewUtils.isTokenEffective(mWPSAccount.uploadTokenExpires)) {
            modifyAccountHeader();
        } else {
            mWPSManager.requestAction(19);
        }
    }

    private void handleExternalStroagePermission() {
        MailStatistics.logEvent("");
        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            changeHeadPic();
        } else {
            // Request code 102 ties the one-shot callback below to this permission request.
            // onRequestPermissionsResult calls the callback and clears it.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
                    if (requestCode == 102) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            changeHeadPic();
                        } else {
                            ToastUtils
                                    .showToast(WPSAccountActivity.this.getBaseContext(),
                                            R.string.open_write_or_read_external_storage_permission);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network connection no row reacts, not even logout or the avatar preview.
        if (!WPSAccountViewUtils.checkNetwork(WPSAccountActivity.this)) {
            return;
        }
        switch (v.getId()) {
        case R.id.wps_setting_head:
            handleExternalStroagePermission();
            break;
        case R.id.wps_setting_head_pic:
            MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT12");
            // The preview opens only when a local avatar file is known; it is shown read-only.
            if (TextUtils.isEmpty(AccountManager2.getInstance().account.headLocalUri)) {
                return;
            }
            Intent intent = new Intent(this, PictureShower.class);
            intent.setPackage(getPackageName());
            intent.putExtra("picture_type", 2);
            intent.putExtra("uri",
                    AccountManager2.getInstance().account.headLocalUri);
            intent.putExtra("read_only", true);
            intent.putExtra("picture_show_title", this.getResources().getString(
                    R.string.change_header_image));
            startActivity(intent);
            break;
        case R.id.wps_setting_nick_name:
            modifyNickNamen();
            break;
        case R.id.wps_setting_birthday:
            showSystemTimePick();
            break;
        case R.id.wps_setting_sex:
            modifySex();
            break;
        case R.id.wps_setting_hobby:
            MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT13");
            VipLauncher.openHobby(this);
            break;
        case R.id.wps_setting_address:
            MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT14");
            VipLauncher.openAddress(this);
            break;
        // This row signs out of the cloud file engine and does not wait on a timer.
        case R.id.wps_setting_space:
            CloudFileEngine.getInstance().signOut(this);
            MailStatistics.logEvent("WPSMAIL_bottom_bar_0F");
            break;
        case R.id.wps_setting_logout:
            MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT05");
            // Logout asks the manager for the default request and waits on code 1. A matching
            // handler message stops the timer and closes the screen.
            mWPSManager.requestDefault();
            startTimer(1);
            break;
        }
    }

    private void initView() {
        isCN = CN.equalsIgnoreCase(getResources().getConfiguration().locale.toString());
        mHeadLayout = (RelativeLayout) findViewById(R.id.wps_setting_head);
        mHeadTitleView = (TextView) findViewById(R.id.wps_setting_head_pic_title);
        mHeadView = (ImageView) findViewById(R.id.wps_setting_head_pic);
        mNickNameView = (UIRevisableView) findViewById(R.id.wps_setting_nick_name);
        mUserIDView = (UIUnrevisableView) findViewById(R.id.wps_setting_experience);
        mAddress = (UIRevisableLinearLayout) findViewById(R.id.wps_setting_address);
        mWealthView = (UIUnrevisableView) findViewById(R.id.wps_setting_wealth);
        mBirthdayView = (UIRevisableView) findViewById(R.id.wps_setting_birthday);
        mAddress.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        mHobbyView = (UIRevisableView) findViewById(R.id.wps_setting_hobby);
        mHobbyView.setOnClickListener(this);
        // The address and hobby rows are made visible here only when isShowAddressAndHobby allows
        // it. onConfigurationChanged can show or hide them later.
        if (isShowAddressAndHobby()) {
            mHobbyView.setVisibility(View.VISIBLE);
            mAddress.setVisibility(View.VISIBLE);
        }
        mSpaceView = (UIRevisableView) findViewById(R.id.wps_setting_space);
        mSexView = (UIRevisableView) findViewById(R.id.wps_setting_sex);
        mLogoutView = (TextView) findViewById(R.id.wps_setting_logout);
        mSettingLayout = (LinearLayout) findViewById(R.id.wps_setting_layout);

        // Feature-limited builds cannot change the avatar; the avatar image itself stays tappable
        // for the preview.
        if (!ToastUtils.isFeatureLimited(getApplicationContext()))
            mHeadLayout.setOnClickListener(this);
        mSpaceView.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
        mNickNameView.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        if (ToastUtils.isFeatureLimited(this)) {
            mSpaceView.setVisibility(View.GONE);
        }
        mLogoutView.setOnClickListener(this);
        setActionBar(0);
        // Display labels and stored values must be loaded with the same length and order, because
        // findShowSexValue and modifySex match them by index.
        mEntries = getResources().getStringArray(R.array.wps_account_show_sex);
        mEntryValues = getResources().getStringArray(R.array.wps_account_sex_enumeration);
    }

    /**
     * Full refresh after login or reload: avatar, read-only ID and wealth, then the editable
     * fields. stopTimer ends the 202 wait.
     */
    private void loadWPSAccount() {
        refreshHeader();
        mUserIDView.setContent(String.valueOf(mWPSAccount.userId));
        mWealthView.setContent(String.valueOf(mWPSAccount.getWealth()));
        loadAccountInfo();
        stopTimer();
    }

    private void loadAccountInfo() {
        if (!TextUtils.isEmpty(mWPSAccount.sex)) {
            mSexView.setContent(findShowSexValue(mWPSAccount.sex));
        } else {
            mSexView.setContent(getResources().getString(R.string.wps_setting_content_unset));
        }
        mNickNameView.setContent(mWPSAccount.nickname);
        // A birth time of 0 means unset, so the row shows the unset text instead of a formatted
        // date.
        if (mWPSAccount.getBirthTime() == 0) {
            mBirthdayView.setContent(getResources().getString(R.string.wps_setting_content_unset));
        } else {
            mBirthdayView.setContent(formatDate(mWPSAccount.getBirthTime()));
        }
        // Address and job are filled only while their rows can be shown. An address is cut to 12
        // characters by getPrettyAddress.
        if (isShowAddressAndHobby()) {
            if (!TextUtils.isEmpty(mWPSAccount.getAddress())) {
                mAddress.setContent(getPrettyAddress(mWPSAccount.getAddress()));
            } else {
                mAddress.setContent(getResources().getString(R.string.wps_setting_content_unset));
            }
            if (!TextUtils.isEmpty(mWPSAccount.getJob())) {
                mHobbyView.setContent(mWPSAccount.getJob());
            } else {
                mHobbyView.setContent(getResources().getString(R.string.wps_setting_content_unset));
            }
        }
    }

    /**
     * Scans the values from the last one back to the first and returns the label at the first
     * matching index. For example, if the values are {"m","f"} and value is "f", it returns
     * mEntries[1]. A null value, or no match, gives "".
     */
    public String findShowSexValue(String value) {
        if (value != null) {
            if (mEntryValues != null) {
                for (int i = mEntryValues.length - 1; i >= 0; i--) {
                    if (mEntryValues[i].equals(value)) {
                        return mEntries[i].toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Forwards only the listed codes to the handler as what 2, with the exception in a bundle; any
     * other code is dropped. The callback may come from another thread, and the handler moves the
     * work to the main thread.
     */
    class ExceptionObserver implements AccountManager2.ErrorListener {

        @Override
        public void onError(int errorCode, CloudFileException exception) {
            switch (errorCode) {

            case 0:
            case 1:
            case 2:
            case 19:
            case 20:
            case 25:
            case 202:
            case 203:
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = errorCode;
                Bundle bundle = new Bundle();
                bundle.putParcelable("cloud_exception", exception);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                break;
            }
        }

    }

    /**
     * Forwards only the listed reasons as what 0 with the reason in arg1; any other reason is
     * ignored.
     */
    class AccountObserver implements WpsAccount.AccountListener {

        @Override
        public void onAccountChanged(int reason) {
            switch (reason) {
            case 0:
            case 1:
            case 2:
            case 19:
            case 20:
            case 25:
            case 202:
            case 203:
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = reason;
                mHandler.sendMessage(msg);
                break;
            }

        }

    }

    private void modifyNickNamen() {
        MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT10");
        // The dialog is prefilled with the current nickname. A hint TextView is added to the
        // dialog's fg_add_info frame, and the margins below place it under the edit field.
        final EditDialog dialog = new EditDialog.EditDialogBuilder(WPSAccountActivity.this,
                R.style.CustomDialog).setTitle(R.string.wps_setting_nickname_title)
                .setMessage(mWPSAccount.getNickname()).create();
        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.nickname_prompt));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.vip_drawer_sign_text));
        FrameLayout fl = (FrameLayout) dialog.findViewById(R.id.fg_add_info);
        fl.addView(tv);
        fl.setVisibility(View.VISIBLE);

        // addView gave the TextView default FrameLayout params, so this cast holds and the margins
        // apply to the hint.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
        int marginTen = getResources().getDimensionPixelSize(R.dimen.vip_margin_ten);
        int marginTwe = getResources().getDimensionPixelSize(R.dimen.vip_margin_twenty);
        params.setMargins(marginTwe, 0, marginTwe, marginTen);

        LinearLayout editLayout = (LinearLayout) dialog.findViewById(R.id.edit_layout);

        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) editLayout
                .getLayoutParams();
        int margin = getResources().getDimensionPixelSize(R.dimen.vip_member_rice_margin);
        editParams.setMargins(marginTwe, marginTwe, marginTwe, margin);

        dialog.setInputTextWatcher(null, true);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputKeyBoard(dialog);
                if (TextUtils.isEmpty(dialog.getInputText())) {
                    ToastUtils.showToast(WPSAccountActivity.this,
                            R.string.wps_account_min_nickname_prompt);
                } else if (dialog.getInputText().getBytes().length > 30) {
                    ToastUtils.showToast(WPSAccountActivity.this,
                            R.string.wps_account_max_nickname_prompt);
                } else if (TextUtils.equals(mWPSAccount.getNickname(), dialog.getInputText())) {
                    dialog.dismiss();
                } else {
                    mWPSAccount.setNickname(dialog.getInputText());
                    startTimer(203);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideInputKeyBoard(dialog);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void hideInputKeyBoard(Dialog dialog) {
        // peekDecorView returns null if the window has no decor yet, and then there is no keyboard
        // to hide.
        View v = dialog.getWindow().peekDecorView();
        if (null != v && null != v.getWindowToken()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void modifySex() {
        MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT11");
        // Only the first two stored values are checked for the preselected item. Any other value
        // leaves whichItem at -1, so nothing is checked.
        int whichItem = -1;
        if (mEntryValues[0].equals(mWPSAccount.sex)) {
            whichItem = 0;
        } else if (mEntryValues[1].equals(mWPSAccount.sex)) {
            whichItem = 1;
        }
        RadioListDialog
                .create(this, R.style.CustomDialog, R.string.wps_setting_sex_title, mEntries,
                        whichItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a changed choice is stored, sent with action 203 and waited
                                // on; picking the current value just closes the dialog.
                                if (!TextUtils.equals(mEntryValues[which].toString(),
                                        mWPSAccount.sex)) {
                                    mWPSAccount.setSex(mEntryValues[which].toString());
                                    mWPSManager
                                            .requestAction(203);
                                    startTimer(203);
                                }
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void showProgressDialog(int what) {
        // Each call builds a new dialog. The message depends on the wait code, and cancelling the
        // dialog also cancels the timer.
        mProgressDailog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mProgressDailog.setIndeterminate(true);
        mProgressDailog.setCanceledOnTouchOutside(false);
        mProgressDailog.show();
        mProgressDailog.setMessage(WPSAccountViewUtils.getProgressMessage(this, what));
        mProgressDailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopTimer();
            }
        });
    }

    private void hideProgressDialog() {
        // The reference is cleared only when a showing dialog is dismissed.
        if (mProgressDailog != null && mProgressDailog.isShowing()) {
            mProgressDailog.dismiss();
            mProgressDailog = null;
        }
    }

    public void setViewMode(int mode) {

        mViewMode = mode;
        setActionBar(mViewMode);

    }

    private void customizeActionbar() {
        if (mToolBar != null) {
            // The custom bar fills the whole toolbar. Its back icon goes through onBackPressed,
            // and its logout button starts hidden.
            mActionBarView = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.wps_account_actionbar_view, null);
            mActionBarView.findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mActionBarView.findViewById(R.id.logout).setVisibility(View.GONE);

            mToolBar.addView(mActionBarView,
                    new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                            Toolbar.LayoutParams.MATCH_PARENT));
            dynamicAddActionBarView((View) mToolBar.getParent());
        }
    }

    private void dynamicAddActionBarView(View bar) {
        // Registers the bar background, title color and back icon color with the base activity's
        // skin support, so theme changes restyle them.
        dynamicAddView(bar, "background", R.drawable.action_bar_bg, true);
        dynamicAddSkinEnableView(bar.findViewById(R.id.ab_title), "textColor", R.color.t2);
        dynamicAddSkinEnableView(bar.findViewById(R.id.ic_back), "imageColor", R.color.i2);
    }

    /**
     * Setup actions in the action bar
     */
    private void setActionBar(final int mode) {
        // Posting through runOnUiThread makes this callable from any thread; on the main thread it
        // runs at once. Mode 1 shows logout, mode 2 hides it, and every other mode shows the
        // personal info title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {

                case 1:
                    mActionBarView.findViewById(R.id.logout).setVisibility(View.VISIBLE);
                    ((TextView) mActionBarView.findViewById(R.id.ab_title))
                            .setText(R.string.wps_account_actionbar_wps_roaming);
                    break;
                case 2:
                    mActionBarView.findViewById(R.id.logout).setVisibility(View.GONE);
                    ((TextView) mActionBarView.findViewById(R.id.ab_title))
                            .setText(R.string.wps_account_actionbar_devices);
                    break;
                default:
                    mActionBarView.findViewById(R.id.logout).setVisibility(View.GONE);
                    ((TextView) mActionBarView.findViewById(R.id.ab_title))
                            .setText(R.string.integral_personal_info);
                    break;
                }
            }
        });

    }

    public void refreshHeader() {
        // The helper decodes the bitmap from the account's local avatar path; the result goes
        // straight into the avatar view.
        Bitmap bitmap = WpsAccountHelper.loadHeaderBitmap(this, mWPSAccount.headLocalUri);
        mHeadView.setImageBitmap(bitmap);
    }

    /* Option 0 picks an image from the gallery, option 1 takes a photo */
    private void modifyAccountHeader() {
        DialogFactory.createOptionDialog(this, new DialogCallbackAdapter() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 picks from the gallery (request 202), position 1 takes a photo into a
                // fresh file, and any other position is only logged.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 202);
                } else if (position == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageFileUri());
                    startActivityForResult(intent, WPSAccountViewUtils.CAPTURE_COMPOSE_IMAGE_ACTIVITY_REQUEST_CODE);
                } else {
                    LogUtils.w(TAG, "unknown position: " + position);
                }
            }
        }).show();
    }

    /**
     * Besides returning a URI, this sets headerUri, headerImage and imageUri on every successful
     * call. It returns null when external storage is not mounted or the pictures subfolder cannot
     * be created.
     */
    private Uri getImageFileUri() {
        Uri fileUri = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "wpsmail");
            // If the directory does not exist and cannot be created
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.d(TAG, "failed to create directory");
            } else {
                String timepStamp = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
                String fileName = "IMG_" + timepStamp + ".jpg";
                headerUri = dir.getPath() + File.separator + fileName;
                headerImage = new File(headerUri);
                imageUri = Uri.fromFile(headerImage);
                fileUri = imageUri;
            }
        }
        return fileUri;
    }

    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Calling getImageFileUri again gives the crop its own new output file, so headerImage
        // then points at the cropped image, not at the camera photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageFileUri());
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Asks for a square crop scaled to a 100 by 100 pixel output.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        if (uri == null) {
            LogUtils.e(TAG, "Can't crop the image: " + uri);
        } else {
            // With return-data false, the crop is written to the output file and not returned as
            // an in-memory bitmap. The result arrives under CROP_IMAGE_REQUEST_CODE.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            try {
                startActivityForResult(intent, WPSAccountViewUtils.CROP_IMAGE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                LogUtils.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Every path that ends a wait calls this, so the progress dialog is always hidden with the
     * timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        hideProgressDialog();
    }

    private void startTimer(int what) {
        // The dialog is shown on every call, but a new task is scheduled only when no timer is
        // pending. 10 * 1000 gives a 10000 ms delay, after which the task acts with this code on
        // mHandler.
        showProgressDialog(what);
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new MessageTimerTask(what, mHandler);
            mTimer.schedule(mTimerTask, 10 * 1000);
        }
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The callback runs once and is then cleared, so a later permission result with no new
        // callback does nothing.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }
    }

    private void showSystemTimePick() {
        // The picker opens on showDate. showDate keeps its original time of day, so picking today
        // gives a time no later than now and is accepted. A future date shows a toast and is not
        // stored.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                showDate.set(Calendar.YEAR, year);
                showDate.set(Calendar.MONTH, monthOfYear);
                showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date currentDate = new Date();
                long date = showDate.getTimeInMillis();
                if (currentDate.getTime() < date) {
                    ToastUtils.showToast(WPSAccountActivity.this, R.string.vip_birthday_toast);
                } else {
                    mWPSAccount.setBirthTime(date);
                }
            }
        }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate
                .get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePickDialog() {
        View view = View.inflate(this, R.layout.lighting_pick_date_view, null);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        timePicker.setDayVisibility(View.VISIBLE);

        // A one-element array lets the listener change the total from inside the anonymous class.
        final long elapsed[] = {
            0
        };

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int days, int hours, int minutes) {
                // DAY_IN_MILLIS is a long, so the sum is computed in long. For example, 1 day, 2
                // hours and 30 minutes gives 86400000 + 7200000 + 1800000 = 95400000 ms.
                elapsed[0] = days * DateUtils.DAY_IN_MILLIS + hours * DateUtils.HOUR_IN_MILLIS
                        + minutes
                        * DateUtils.MINUTE_IN_MILLIS;
            }
        });
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this).hideTitle()
                .setCustomView(view).create();

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elapsed[0] > 0) {

                }
                // OK always dismisses the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String formatDate(long time) {
        // A time of 0 formats as an empty string; any other time shows as year-month-day.
        return time != 0 ? (String) DateFormat.format("yyyy-MM-dd", new Date(time)) : "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isCN is recomputed from the new locale. The address and hobby rows are then shown and
        // refilled, or hidden, to match.
        isCN = CN.equalsIgnoreCase(newConfig.locale.toString());
        if (isShowAddressAndHobby()) {
            mAddress.setVisibility(View.VISIBLE);
            mHobbyView.setVisibility(View.VISIBLE);
            mAddress.setContent(getPrettyAddress(mWPSAccount.getAddress()));
            mHobbyView.setContent(mWPSAccount.getJob());
        } else {
            mAddress.setVisibility(View.GONE);
            mHobbyView.setVisibility(View.GONE);
        }
    }

    private boolean isShowAddressAndHobby() {
        // Both conditions must hold: the build is not feature-limited, and the locale matched CN.
        return !ToastUtils.isFeatureLimited(getApplicationContext()) && isCN;
    }

    private String getPrettyAddress(String address) {
        // Keeps at most the first 12 characters. A 15-character address shows its first 12; null
        // and shorter strings come back unchanged.
        return address != null && address.length() > 12 ? address.substring(0, 12) : address;
    }

    private void chekFinishInfo() {
        // Mission 4 is checked only when it is cached and inactive. Then every profile field must
        // be filled and both optional rows must be visible for it to complete with value 100, so a
        // hidden address row blocks completion.
        Mission mission = MissionCache.getInstance().getMission(4L);
        if (mission == null || mission.isActive()) {
            return;
        }
        if (!TextUtils.isEmpty(mWPSAccount.headLocalUri) && !TextUtils.isEmpty(mWPSAccount.nickname)
                && mWPSAccount.getBirthTime() != 0
                && mAddress.getVisibility() == View.VISIBLE
                && mHobbyView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mWPSAccount.getJob())
                && !TextUtils.isEmpty(mWPSAccount.getAddress())) {
            IntegralController.completeMission(this, 4L, 100);
            MailStatistics.logEvent("WPSMAIL_INTEGRAL_0A");
        }
    }
}
