/*
 * Verifies that the user knows the credentials of one of the stored mail accounts, and finishes
 * with RESULT_OK when the check passes. The spinner lists the stored accounts, minus the first
 * when there are several. Picking one runs AccountCheckTask on a single-thread executor to load
 * that account's stored receive password, and refreshView then shows the password field, the code
 * field, or neither. The check button runs the same task again, then compares the typed password,
 * requests an access token with the entered code, or starts Gmail OAuth, depending on the account.
 * A Timer drives the send-code button's countdown; onDestroy cancels it and shuts the executor
 * down.
 */
package com.velberia.email.activity.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.ToolbarHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.email.view.KSOSpinner;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.womail.WoMailLogin;
import com.velberia.womail.http.WoMailHttpRequeset;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GestureForgetActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Intent extra read in onCreate with a default of 0; when the value is 0 or less, Back moves
     * the task to the background instead of closing this screen.
     */
    public static final String GESTURE_SURPLUS_TIMES = "gesture_surplus_times";
    private KSOSpinner mSp;
    private Button mBtn;
    private EditText mET;
    private EditText mIdentifyET;
    private Button mCountDownBtn;

    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes straight into
     * this array, both in onClick and in AccountCheckTask.
     */
    private Account[] mAccounts;

    private Timer mTimer;
    /**
     * Seconds left on the send-code countdown; set to 90 by startTimer and counted down on the UI
     * thread.
     */
    private int mTimerCounts = 0;
    private RelativeLayout mPasswordLayout,mIdentifyLayout;
    private int mGestureSurplusTimes;
    private CustomProgressDialog mProgressDialog;
    private final ThreadFactory mThreadFactory = new NamedThreadFactory("GestureForgetThread");
    /**
     * A single worker runs the AccountCheckTask instances one at a time, in the order they were
     * submitted.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor(mThreadFactory);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGestureSurplusTimes = getIntent().getIntExtra(GESTURE_SURPLUS_TIMES, 0);
        setContentView(R.layout.activity_gesture_forget);
        setupView();
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return SwipeBackHelper.handleSwipeBack(this, event) || super.dispatchTouchEvent(event);
    }

    /**
     * set actionbar
     */
    private void initActionBar(){
        ToolbarHelper.inflateToolbarView(this, new TitleBarListener() {

            @Override
            public void setTitle(TextView v) {
                v.setText(R.string.gesture_modify_gesture_pwd);
            }

            @Override
            public void setDoneBtn(View v) {
            }

            @Override
            public void onDoneClick() {

            }

            @Override
            public void onBackBtnClick() {
                onBackPressed();
            }
        }, true, false, R.layout.actionbar_view_4_set_up_basics);
    }
    /**
     * midView初始化
     */
    private void setupView() {
        initActionBar();
        mSp = (KSOSpinner) findViewById(R.id.sp_account);
        mSp.hasPadding = false;
        mET = (EditText) findViewById(R.id.et_password);
        mBtn = (Button) findViewById(R.id.btn_check);
        mIdentifyET = (EditText) findViewById(R.id.et_identify);
        mCountDownBtn = (Button) findViewById(R.id.bt_count_down);

        mPasswordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        mIdentifyLayout = (RelativeLayout) findViewById(R.id.identify_code_layout);

        mET.addTextChangedListener(this);
        mIdentifyET.addTextChangedListener(this);

        mBtn.setOnClickListener(this);
        mCountDownBtn.setOnClickListener(this);
        mSp.setSpinnerItemListener(new KSOSpinner.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                refreshView(position);
            }
        });
        // 小眼睛显示密码
        View view = findViewById(R.id.iv_password_show);
        view.setOnClickListener(new View.OnClickListener() {
            // Per-listener state: false means the password is masked now, so the first tap reveals
            // it.
            boolean flag = false;

            @Override
            public void onClick(View v) {
                if (flag) {
                    mET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation method
                    // is swapped.
                    mET.setSelection(mET.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_normal);

                } else {
                    mET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mET.setSelection(mET.getEditableText().toString().length());
                    ((ImageView) v).setImageResource(R.drawable.password_show_press);
                }

                flag = !flag;
            }
        });
        // Created once and made non-cancelable, so the user cannot dismiss it while the token
        // request is running.
        if(mProgressDialog == null){
            mProgressDialog = CustomProgressDialog.createMessageDialog(GestureForgetActivity.this,
                    EmailApplication.getInstance().getString(R.string.gesture_identifying));
        }
        mProgressDialog.setCancelable(false);
    }

    /**
     * Rebuilds the account list and the spinner; onRestart calls it again, so accounts added or
     * removed in the meantime appear on return. With several accounts the first is dropped, for
     * example [A, B, C] becomes [B, C]. A single account is kept, so this step never empties the
     * list.
     */
    private void initData() {
        mAccounts = AccountUtils.getAccounts(this);
        //排除第一个账户
        if(mAccounts.length > 1){
            Account[] newAccounts = new Account[mAccounts.length-1];
            for (int i=1,len = mAccounts.length;i<len;i++){
                newAccounts[i-1] = mAccounts[i];
            }
            mAccounts = newAccounts;
        }
        int len = mAccounts.length;
        String[] data = new String[len];
        for (int i = 0; i < len; i++){
            data[i] = mAccounts[i].getEmailAddress();
        }

        // Read before setData so the previous choice can be restored if it is still in range after
        // the reload.
        int oldSelect = mSp.getSelectItem();

        mSp.setData(data);
        if(oldSelect >= 0 && oldSelect < len) {
            mSp.setSelectItem(oldSelect);
        }
        refreshView(mSp.getSelectItem());
    }

    /**
     * A negative position means nothing is selected, so nothing is loaded. Which layout to show
     * depends on the stored password, so it is decided in the task's callback. An isWoEmail
     * account with no stored password shows only the code field. A Gmail address shows neither
     * field and enables the check button at once. Any other account clears and shows the password
     * field.
     */
    private void refreshView(int position) {
        if(mSp == null || position < 0) {
            return;
        }

        AccountCheckTask task = new AccountCheckTask(new ResultCallback() {
            @Override
            public void onResult(Account account, com.android.emailcommon.provider.Account emailAccount, HostAuth hostAuth, String password) {
                String accEmail = account.getEmailAddress();
                if(WoMailLogin.isWoEmail(accEmail) && TextUtils.isEmpty(password)) {
                    mPasswordLayout.setVisibility(View.GONE);
                    mIdentifyLayout.setVisibility(View.VISIBLE);
                    // The check button stays disabled until afterTextChanged sees non-blank text.
                    mBtn.setEnabled(false);
                } else if(MailUtils.isGmailAddress(accEmail)){
                    mPasswordLayout.setVisibility(View.GONE);
                    mIdentifyLayout.setVisibility(View.GONE);
                    mBtn.setEnabled(true);
                }  else {
                    mET.setText("");// 当切换帐号时将密码框初始化
                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mIdentifyLayout.setVisibility(View.GONE);
                    mBtn.setEnabled(false);
                }
            }
        });
        // The position is passed as the task parameter and indexes mAccounts inside fetchPassword.
        task.executeOnExecutor(mThreadPool, position);
    }

    /**
     * Stops any running countdown and resets the send-code button to a clickable, unselected state
     * with its original label. It is called when the count reaches zero, when sending fails, when
     * the token request fails, and when no account is selected.
     */
    private void initSendCodeView() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mCountDownBtn.setEnabled(true);
        mCountDownBtn.setClickable(true);
        mCountDownBtn.setSelected(false);
        mCountDownBtn.setText(R.string.womail_get_code);
    }

    /**
     * Starts with no delay and ticks every 1000 ms. Each tick is posted to the button's thread,
     * which decrements and shows the count, so the first tick shows 89. On the tick after the
     * count reaches 0, initSendCodeView cancels the timer. An existing Timer is reused instead of
     * creating a new one.
     */
    private void startTimer() {
        mTimerCounts = 90;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCountDownBtn != null) {
                    mCountDownBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimerCounts == 0) {
                                initSendCodeView();
                            } else {
                                mTimerCounts--;
                                mCountDownBtn.setText(String.valueOf(mTimerCounts));
                            }
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        initData();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before destruction, so no further ticks post to the button.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        // The executor then refuses new tasks; a task already running is not interrupted by
        // shutdown.
        mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bt_count_down:
                // With nothing selected, the button is simply reset and no request is made.
                int index = mSp.getSelectItem();
                if(index < 0) {
                    initSendCodeView();
                    return;
                }

                Account account = mAccounts[index];
                // The part of the address before '@' is used as the phone number for the code
                // request; an address without '@' does nothing.
                int atIndex = account.getEmailAddress().indexOf("@");
                if (atIndex != -1) {
                    final String phoneNumber = account.getEmailAddress().substring(0, atIndex);
                    if (MailUtils.isPhoneNumber(phoneNumber)) {
                        // The button is disabled before the timer starts, so another tap cannot
                        // start a second request while the count is running.
                        mCountDownBtn.setClickable(false);
                        mCountDownBtn.setEnabled(false);
                        mCountDownBtn.setSelected(true);
                        startTimer();
                        // The request runs on a new thread; on failure its callback resets the
                        // button through runOnUiThread, because it may run off the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    WoMailHttpRequeset.sendLoginCode(phoneNumber, new WoMailHttpRequeset.WoMailRequestCallBack() {
                                        @Override
                                        public void getResponse(int responseCode, String responseMsg) {
                                            // 发送验证码失败
                                            if (responseCode != 200) {
                                                // Both outcomes are reported through
                                                // ExceptionReporter with the number and protocol; a
                                                // failure uses level 5 and a success uses -1.
                                                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09",
                                                        5,"Code send fail！,responseCode="+responseCode+",responseMsg="+responseMsg,null,phoneNumber,"protocol=wo");
                                                MailStatistics.logEvent("WPSMAIL_womail_09"); // 点击获取验证码失败
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initSendCodeView();
                                                    }
                                                });
                                            } else { // 验证码发送成功
                                                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09",
                                                        -1,"Code send Success!",null,phoneNumber,"protocol=wo");
                                                MailStatistics.logEvent("WPSMAIL_womail_08"); // 点击获取验证码成功
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        ToastUtils.showToast(this, R.string.womail_invalid_phonenumber);
                    }
                }
                break;
            case R.id.btn_check:
                // The task runs again to get a fresh stored password and HostAuth for the selected
                // account before choosing how to verify.
                final int index1 = mSp.getSelectItem();
                if(index1 < 0) return;
                AccountCheckTask task = new AccountCheckTask(new ResultCallback() {
                    @Override
                    public void onResult(Account account, com.android.emailcommon.provider.Account emailAccount, HostAuth hostAuth, String password) {
                        // Without a provider account or its receive HostAuth there is nothing to
                        // check against, so the check fails and the field is cleared.
                        if(emailAccount == null || hostAuth == null){
                            //账户信息不存在，无法验证
                            ToastUtils.showToast(GestureForgetActivity.this, R.string.gesture_account_pwd_error);
                            mET.setText("");
                            return;
                        }
                        if (WoMailLogin.isWoEmail(account.getEmailAddress()) && TextUtils.isEmpty(password)) {
                            int atIndex = account.getEmailAddress().indexOf("@");
                            if (atIndex != -1) {
                                final String phoneNumber = account.getEmailAddress().substring(0, atIndex);
                                if (!MailUtils.isPhoneNumber(phoneNumber)) {
                                    ToastUtils.showToast(GestureForgetActivity.this, R.string.womail_invalid_phonenumber);
                                } else if (TextUtils.isEmpty(phoneNumber)) {
                                    ToastUtils.showToast(GestureForgetActivity.this, R.string.womail_null_code);
                                } else {

                                    // Shown before the thread starts and dismissed in the response
                                    // callback, whatever the result.
                                    if(mProgressDialog != null && !mProgressDialog.isShowing()){
                                        mProgressDialog.show();
                                    }

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The entered code is read on the worker thread; the
                                            // response is posted through ToastUtils' handler
                                            // before any dialog or view is touched.
                                            WoMailHttpRequeset.getAccessToken(mIdentifyET.getText().toString().trim(),
                                                    phoneNumber.trim(), new WoMailHttpRequeset.WoMailRequestCallBack() {
                                                        @Override
                                                        public void getResponse(final int responseCode, final String responseMsg) {
                                                            ToastUtils.getHandler().post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if(mProgressDialog != null && mProgressDialog.isShowing()){
                                                                        mProgressDialog.dismiss();
                                                                    }

                                                                    // Only HTTP 200 counts as verified; any other code
                                                                    // clears the entered code and re-enables the
                                                                    // send-code button.
                                                                    if(responseCode == 200) {
                                                                        MailStatistics.logEvent("WPSMAIL_womail_0A");// 点击登录成功
                                                                        setResult(RESULT_OK);
                                                                        ToastUtils.showToast(GestureForgetActivity.this, R.string.gesture_check_success);
                                                                        finish();
                                                                    } else {
                                                                        // 失败重置验证码
                                                                        MailStatistics.logEvent("WPSMAIL_womail_0B");// 点击登录失败
                                                                        mIdentifyET.setText("");
                                                                        initSendCodeView();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                        }
                                    },"getWomailToken thread").start();
                                }
                            }
                        } else if (MailUtils.isGmailAddress(account.getEmailAddress())) {
                            // 谷歌验证
                            OAuthAuthenticationActivity.startGmailOauthForResult(GestureForgetActivity.this, account.getEmailAddress(), false, false);
                        }
                        else {
                            // The trimmed text is compared exactly with the stored password; a
                            // null stored password never matches, because equals(null) is false.
                            String pwd = mET.getText().toString().trim();
                            if(pwd.equals(password)){
                                setResult(RESULT_OK);
                                ToastUtils.showToast(GestureForgetActivity.this, R.string.gesture_check_success);
                                finish();
                            }else{
                                ToastUtils.showToast(GestureForgetActivity.this, R.string.gesture_account_pwd_error);
                                mET.setText("");
                            }
                        }
                    }
                });
                task.executeOnExecutor(mThreadPool, index1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no extra attempts left, Back does not return to the caller; the whole task moves to
        // the background instead.
        if(mGestureSurplusTimes > 0) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gmail OAuth 验证返回
        if (requestCode == 1) {
            // Request code 1 is the Gmail OAuth result; it passes only with resultCode 1 and
            // non-null data, and anything else is treated as a failed check.
            if (resultCode == 1 && data != null) {
                setResult(RESULT_OK);
                ToastUtils.showToast(GestureForgetActivity.this, R.string.gesture_check_success);
                finish();
            } else {
                ToastUtils.showToast(GestureForgetActivity.this, R.string.gesture_account_pwd_error);
                mET.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Both text fields share this watcher, so the check button follows whichever field was edited
     * last: typing "a" enables it, and deleting back to only spaces disables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().trim().length() > 0)
            mBtn.setEnabled(true);
        else
            mBtn.setEnabled(false);
    }

    /**
     * Receives the account at the chosen position, its provider Account, its receive HostAuth and
     * the stored password; any argument after the first may be null.
     */
    private interface ResultCallback {
        public void onResult(Account account, com.android.emailcommon.provider.Account emailAccount, HostAuth hostAuth, String password);
    }

    /**
     * Loads credentials for one spinner position on the executor thread. The fields set in
     * fetchPassword are read in onPostExecute on the UI thread, where the listener gets them along
     * with the password.
     */
    @SuppressLint("StaticFieldLeak")
    private class AccountCheckTask extends AsyncTask<Integer,Void,String>{
        ResultCallback listener;
        Account account;
        com.android.emailcommon.provider.Account emailAccount;
        HostAuth hostAuth;

        AccountCheckTask(ResultCallback l){
            listener = l;
        }

        @Override
        protected String doInBackground(Integer... params) {
            return fetchPassword(params);
        }

        @Override
        protected void onPostExecute(String s) {
            deliverPassword(s);
        }

        /**
         * Returns null when either the provider account or its HostAuth is missing. The
         * check-button callback then reports an error, while refreshView treats the null as an
         * empty password.
         */
        protected String fetchPassword(Integer... params){
            int index1 = params[0];
            account = mAccounts[index1];
            // Looks up the provider-side account by the UI account's id; the result is also kept
            // in a field for the callback.
            emailAccount = com.android.emailcommon.provider.Account.restoreAccountWithId(GestureForgetActivity.this, account.getAccountId());
            if (emailAccount != null) {
                hostAuth = emailAccount.getOrCreateHostAuthRecv(GestureForgetActivity.this);
                if (hostAuth != null) {
                    return hostAuth.mPassword;
                }
            }
            return null;
        }

        protected void deliverPassword(String pwd){
            if(listener != null) listener.onResult(account, emailAccount, hostAuth, pwd);
        }
    }
}
