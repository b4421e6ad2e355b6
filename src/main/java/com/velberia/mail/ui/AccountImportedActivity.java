/*
 * Offers to import the extra mail accounts reported by AccountMigrationModel and then sends the
 * user on. onCreate calls exit() at once unless MailUtils.isRunningOnMiui holds. Otherwise
 * startMigrationIfNecessary checks the migration service and the GET_ACCOUNTS permission, a worker
 * thread fetches account details, and mHandler shows at most three of them until the more button
 * reveals the rest. The import button uploads the fetched accounts through CloudAccountUtils and
 * tallies each result, which decides between exit, a toast or a failure dialog. exit picks setup
 * or the mail list, records whether migration completed, and finishes the activity.
 */
package com.velberia.mail.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.cloudfile.account.CloudAccountService;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.c.TitleBarListener;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.SettingsProgressDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AccountImportedActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AccountImportedActivity";
    /**
     * Cap on the rows shown at first. For example, with 5 fetched accounts the first 3 are shown
     * and the more button stays visible.
     */
    private static final int ACCOUNT_COUNT_TO_SHOW = 3;

    /**
     * Delay after which mHandler hides the initial progress dialog, whatever state the fetch is
     * in.
     */
    private static final int PROCESS_DIALOG_DURATION_TIME_MS = 3000;
    private static final int FLAG_FOR_ACCOUNT_HANDLER = 1;
    private static final int FLAG_FOR_CANCEL_PROCESS_DIALOG = 2;

    /**
     * Names from the current import run, cleared at the start of each run and read in
     * onAllFinished.
     */
    List<String> mAccountLoginSuccess = new ArrayList<String>();
    List<String> mAccountLoginFailed = new ArrayList<String>();

    /**
     * Static, so it is loaded once when the class is initialized and shared by every instance.
     * onLoginResult removes names from it, so it shrinks for the life of the process.
     */
    private static LinkedList<String> mExtraMiAccounts;
    private SettingsProgressDialog mProgressDailog;

    private ListView mAccountList;
    private AccountListAdapter mAccountAdapter;
    private Button mImport;
    private Button mCancel;
    private Button mMoreBtn;

    /**
     * Replaced by the worker thread with the fetched accounts; the adapter shows either this list
     * or a view of its first three items.
     */
    ArrayList<com.android.emailcommon.provider.Account> mAccountToLogin = new ArrayList<Account>();

    static {
        mExtraMiAccounts = AccountMigrationModel.getExtraMiAccountNames();
    }

    public static boolean hasExtraMiAccounts() {
        LogUtils.d(TAG, "Size of extra mi accounts: " + mExtraMiAccounts.size());
        return !(mExtraMiAccounts.size() == 0);
    }

    public static void startAccountImportedActivity(Activity caller) {
        caller.startActivity(new Intent(caller, AccountImportedActivity.class));
    }

    public void exit() {
        exit(false);
    }

    /**
     * Users with no session in AccountManager2 and no mail accounts go to account setup; everyone
     * else goes to the mail list. The migrated flag is stored as !bException, so only exit(true),
     * called on a permission denial, records migration as not done.
     */
    public void exit(boolean bException) {

        if (!AccountManager2.getInstance().isLoggedIn() &&  MailAppProvider.getInstance().getAccountCount() == 0) {
            // go to log in.
            LogUtils.d(TAG, "to log in");
            AccountSetupController.startNewAccountSetup(this);
        } else {
            LogUtils.d(TAG, "to mail list");

            startActivity(new Intent(this, MailActivityEmail.class));
        }

        LogUtils.d(TAG, "AccountImportedActivity finished");
        hideProgressDialog();
        MailPreferences.getInstance(this).setAccountAlreadyMigrated(
                !bException);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_imported_layout);
        initActionBar();
        initView();

        if (!com.velberia.mail.utils.MailUtils.isRunningOnMiui()) {
            LogUtils.e(TAG, "not running on miui or bindService fail!");
            exit();

            return;
        }
        startMigrationIfNecessary();
        // The dialog is shown after startMigrationIfNecessary. If that method has already called
        // exit() and finish(), the isFinishing check inside showProgressDialog keeps the dialog
        // from appearing.
        Message msgMessage = mHandler.obtainMessage(FLAG_FOR_CANCEL_PROCESS_DIALOG);
        mHandler.sendMessageDelayed(msgMessage, PROCESS_DIALOG_DURATION_TIME_MS);
        showProgressDialog(getResources().getString(R.string.wps_progress_msg_default));
    }

    private void initActionBar() {
        com.velberia.email.accountsetup.ToolbarHelper.inflateToolbarView(this, new TitleBarListener() {

            @Override
            public void onBackBtnClick() {
                MailStatistics.logEvent("WPSMAIL_account_migration_03");
                exit();
            }

            @Override
            public void setTitle(TextView title) {
                title.setText(R.string.mail_account_login);
            }

            @Override
            public void onDoneClick() {

            }

            @Override
            public void setDoneBtn(View btnDone) {

            }
        }, true, false, R.layout.actionbar_view_4_set_up_basics);
    }

    private void initView() {
        mAccountList = (ListView) findViewById(R.id.account_list);
        mAccountAdapter = new AccountListAdapter();
        mAccountList.setAdapter(mAccountAdapter);
        mImport = (Button) findViewById(R.id.import_xiaomi_button);
        mImport.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.cancel_import_xiaomi_button);
        mCancel.setOnClickListener(this);
        mMoreBtn = (Button) findViewById(R.id.more_xiaomi_button);
        mMoreBtn.setOnClickListener(this);
    }

    /**
     * Three outcomes: the migration service is not connected, so exit; the permission is missing
     * on API 23 or later, so request it; or the permission is already held, so fetch accounts now.
     * Any exception thrown along the way also ends in exit().
     */
    private void startMigrationIfNecessary() {
        try {
            if (!AccountMigrationModel.getInstance().isServiceConnected()) {
                LogUtils.d(TAG, "no need to migrate");

                exit();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !PermissionUtil.hasPermission(AccountImportedActivity.this,
                            Manifest.permission.GET_ACCOUNTS)) {

                // The callback registered below acts only on request code 114, the same code
                // passed here. A denial shows a toast and calls exit(true).
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.GET_ACCOUNTS }, 114);
                this.setPermissionCallback(new PermissionCallback() {

                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions,
                            int[] grantResults) {
                        if (requestCode == 114) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                getUserAccounts();
                            } else {
                                ToastUtils.showToast(EmailApplication.getInstance()
                                        .getBaseContext(), R.string.open_get_accounts_permission);
                                AccountImportedActivity.this.exit(true);
                            }
                        }
                    }
                });
            } else {
                getUserAccounts();
            }

        } catch (Exception e) {
            e.printStackTrace();

            exit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Shows the full fetched list in place of the first three and hides the more button, so
        // this runs at most once per screen.
        case R.id.more_xiaomi_button:
            MailStatistics.logEvent("WPSMAIL_account_migration_02");
            mMoreBtn.setVisibility(View.GONE);
            mAccountAdapter.setAccounts(mAccountToLogin);
            mAccountAdapter.notifyDataSetChanged();
            break;
        // Without a network only a toast is shown. With an empty account list the tap does
        // nothing.
        case R.id.import_xiaomi_button:
            MailStatistics.logEvent("WPSMAIL_account_migration_00");
            if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(EmailApplication.getInstance()
                        .getBaseContext(), R.string.network_try_again);
            } else if (mAccountToLogin.size() > 0) {
                showProgressDialog(getResources().getString(R.string.xiaomi_logining_tip));
                AccountLoginCheckTaskControl(mAccountToLogin, false);
            }
            break;
        case R.id.cancel_import_xiaomi_button:
            MailStatistics.logEvent("WPSMAIL_account_migration_01");
            exit();
            break;

        default:
            break;
        }
    }

    private void getUserAccounts() {
        if (mExtraMiAccounts.size() == 0) {
            exit();
        } else {
            requestAccountData();
        }
    }

    /**
     * The fetch runs off the main thread, and the result reaches the adapter through mHandler on
     * the main thread. A null or empty result, or any exception, ends in exit().
     */
    private void requestAccountData() {
        if (mExtraMiAccounts.size() > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mAccountToLogin = AccountMigrationModel.getInstance().fetchAccounts(
                                mExtraMiAccounts);
                        if (mAccountToLogin != null && mAccountToLogin.size() > 0) {
                            Message msgMessage = new Message();
                            msgMessage.what = FLAG_FOR_ACCOUNT_HANDLER;
                            mHandler.sendMessage(msgMessage);
                        } else {
                            exit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exit();
                    }
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * handles the dialog timeout and the arrival of fetched accounts.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FLAG_FOR_CANCEL_PROCESS_DIALOG:
                hideProgressDialog();
                break;
            case FLAG_FOR_ACCOUNT_HANDLER:
                // With more than three accounts the adapter gets a subList view of the first
                // three. With three or fewer it gets the whole list and the more button is hidden.
                if (mAccountToLogin.size() > ACCOUNT_COUNT_TO_SHOW) {
                    mAccountAdapter.setAccounts(mAccountToLogin.subList(0, ACCOUNT_COUNT_TO_SHOW));
                } else {
                    mAccountAdapter.setAccounts(mAccountToLogin);
                    mMoreBtn.setVisibility(View.GONE);
                }

                mAccountAdapter.notifyDataSetChanged();
                hideProgressDialog();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Names are joined with ",\n" and no separator after the last one, and the failure text
     * follows right after. For example, ["a","b"] gives "a,\nb" followed by the message. With the
     * cancel button hidden, OK and its exit() is the only way out of the dialog.
     */
    private void showFailAccountAlertDialog(Context context, List<String> accountFailed) {
        if (isFinishing()) {
            LogUtils.e(TAG, "fail to showFailAccountAlertDialog for activity is finished!");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accountFailed.size(); i++) {
            if (i < accountFailed.size() - 1) {
                sb.append(accountFailed.get(i));
                sb.append(",\n");
            } else {
                sb.append(accountFailed.get(i));
            }
        }

        EditDialog dialog = new EditDialog.SimpleDialogBuilder(this).setTitle(
                R.string.wps_exception_login_default).setMessage(
                sb.append(context.getResources().getString(
                        R.string.wps_exception_login_import_account_failed))).create();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        dialog.hideCancelButton();
        dialog.show();
    }

    /**
     * Clears the tallies before uploading, so each import run starts fresh. isSyncContacts is
     * passed through unchanged; the only caller here passes false.
     */
    private void AccountLoginCheckTaskControl(ArrayList<Account> accounts, boolean isSyncContacts) {
        mAccountLoginSuccess.clear();
        mAccountLoginFailed.clear();
        CloudAccountUtils.uploadAccounts(accounts, isSyncContacts, new CloudAccountService.TaskCallback() {

            @Override
            public void onLoginResult(boolean isSuccess, String usrName) {
                // Each reported name leaves the static pending list, and onAllFinished relies on
                // that list being empty. A failure is added only once per name, while every
                // success adds the name and shows a toast.
                if (mExtraMiAccounts.contains(usrName)) {
                    mExtraMiAccounts.remove(usrName);
                }
                if (isSuccess) {
                    mAccountLoginSuccess.add(usrName);
                    ToastUtils.showMessageToast(EmailApplication.getInstance()
                            .getBaseContext(), EmailApplication.getInstance()
                            .getBaseContext().getString(R.string.login_successed_ticker, usrName));
                } else if (!mAccountLoginFailed.contains(usrName)) {
                    mAccountLoginFailed.add(usrName);
                }
            }

            @Override
            public void onAllFinished() {
                // Acts only when no names remain pending. If none failed, it exits. If none
                // succeeded, it shows a toast and keeps the screen open for a retry. Otherwise it
                // lists the failures in a dialog; for example, 2 successes and 1 failure show a
                // dialog naming the one account that failed.
                if (mExtraMiAccounts.size() == 0) {
                    hideProgressDialog();
                    if (mAccountLoginFailed.size() == 0) {
                        MailStatistics.logEvent("WPSMAIL_account_migration_06");
                        exit();
                    } else if (mAccountLoginSuccess.size() == 0) {
                        MailStatistics.logEvent("WPSMAIL_account_migration_04");
                        ToastUtils.showToast(
                                EmailApplication.getInstance()
                                        .getBaseContext(), R.string.xiaomi_import_all_faild);
                    } else if (mAccountLoginFailed.size() > 0) {
                        MailStatistics.logEvent("WPSMAIL_account_migration_05");
                        showFailAccountAlertDialog(AccountImportedActivity.this,
                                mAccountLoginFailed);
                    }
                }
            }
        });
    }

    /**
     * The dialog is created lazily and shown only if not already showing, so repeated calls just
     * replace the message.
     */
    public void showProgressDialog(String msg) {
        if(!isFinishing()){
            if (mProgressDailog == null) {
                mProgressDailog = new SettingsProgressDialog(this);
                mProgressDailog.setCanceledOnTouchOutside(false);
            }
            if (mProgressDailog != null) {
                if (!mProgressDailog.isShowing()) {
                    mProgressDailog.show();
                    mProgressDailog.setHostActivity(this);
                }
                mProgressDailog.setMessage(msg);
            }
        }
    }

    /**
     * The reference is cleared after dismissing, so the next show builds a fresh dialog.
     */
    public void hideProgressDialog() {
        if (mProgressDailog != null && mProgressDailog.isShowing()) {
            mProgressDailog.dismiss();
            mProgressDailog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        hideProgressDialog();
        super.onDestroy();
    }
}
