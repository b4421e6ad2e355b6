/*
 * Singleton that completes account setup and closes the activities of the login flow.
 * actionSetNames stores the setup data and context and starts a serial background task. That task
 * sets the account's display name to its address, saves the names and backs up the accounts. Back
 * on the main thread, it optionally turns on the bill and recognize switches and calls
 * finishActivity. finishActivity opens the main mail screen, finishes the stacked login activities
 * and records the account as last viewed. Login activities register through push and unregister
 * through remove.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.emailcommon.provider.Account;
import com.velberia.bankbill.BankBillsPreference;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailIntentService;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.provider.AccountBackupRestore;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.mail.providers.MailAppProvider;

import java.util.Stack;

public class AccountSetupEng {
    private static AccountSetupEng instance = null;

    private SetupData mSetupData;
    private Context mContext;
    /**
     * Activities of the current login flow, added by push. finishActivity and clearStack both
     * drain it.
     */
    private Stack<Activity> loginStack = new Stack<>();
    private boolean mIsFromBill = false;
    private boolean mIsOneKeyLogin = false;

    private AccountSetupEng() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AccountSetupEng getInstance() {
        if (instance == null) {
            instance = new AccountSetupEng();
        }
        return instance;
    }

    public void actionSetNames(Context fromActivity, SetupData setupData, boolean isFromBill, boolean isOneKeyLogin) {
        mSetupData = setupData;
        mContext = fromActivity;
        onNext();
        mIsFromBill = isFromBill;
        mIsOneKeyLogin = isOneKeyLogin;
    }

    /**
     * Every activity is popped, but only those not in the foreground are finished.
     */
    public void clearStack() {
        while (loginStack.size() >= 1) {
            Activity activity = loginStack.pop();
            if (!ActivityHelper.isForeground(EmailApplication.getInstance().getApplicationContext(), activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    private void finishActivity() {
        // The main screen is started only when the flow does not come from the bill feature and
        // the context is an Activity. CLEAR_TOP reuses an existing instance of that screen in the
        // task.
        if (!mIsFromBill) {
            if (mContext instanceof Activity) {
                Intent ii = new Intent(mContext, MailActivityEmail.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.putExtra("viewConversationInsideApp", true);

                ((Activity) mContext).startActivity(ii);
            }
        }
        while (loginStack.size() >= 1) {
            try {
                // For bill or one-key login, the bottom activity stays on the stack unfinished.
                // With three stacked activities, for example, only the top two are finished.
                if (loginStack.size() == 1 && (mIsFromBill || mIsOneKeyLogin)) {
                    break;
                }
                Activity activity = loginStack.pop();
                activity.finish();
            } catch (Exception e) {
            }
        }
        Account account = mSetupData.getAccount();
        // Only an account whose id is not -1 is recorded as last viewed.
        if (account != null && account.mId != -1L) {
            try {
                if (MailAppProvider.getInstance() != null) {
                    MailAppProvider.getInstance().setLastViewedAccount(
                            EmailProvider.uiUri("uiaccount", account.mId).toString());
                    EmailIntentService.initEmailData(EmailApplication.getInstance(), EmailIntentService.ACTION_INIT_PROVIDER);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * The setup data must hold an account. SERIAL_EXECUTOR runs setup tasks one at a time in
     * submission order.
     */
    private void onNext() {
        Account account = mSetupData.getAccount();
        account.setDisplayName(account.mEmailAddress);
        new FinalSetupTask(account).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private class FinalSetupTask extends AsyncTask<Void, Void, Boolean> {
        private final Account mAccount;

        public FinalSetupTask(Account account) {
            mAccount = account;
        }

        @Override
        protected Boolean doInBackground(Void... none) {
            // Save the account names
            ContentValues cv = new ContentValues();
            cv.put("displayName", mAccount.getDisplayName());
            cv.put("senderName", mAccount.getSenderName());
            mAccount.update(mContext, cv);
            AccountBackupRestore.backup(mContext);
            // The result is passed to onPostExecute as securityHold.
            return Account.isSecurityHold(mContext, mAccount.mId);
        }

        @Override
        protected void onPostExecute(Boolean securityHold) {
            // Nothing happens, including no navigation, if the task was cancelled.
            if (!isCancelled()) {
                if (mIsFromBill) {
                    BankBillsPreference.get(mContext).setBillSwitch(true);
                    EmailRecognizePreference.get(mContext).setRecognizeSwitch(true);
                    KingsoftAgent.onEventHappened("WPSMAIL_BANK_BILL_0C");
                }
                finishActivity();
            }
        }
    }

    public void push(Activity activity) {
        loginStack.push(activity);
        // Also passes the activity to the statistics agent's foreground scheduler.
        KingsoftAgent.onAppForegroundScheduler(activity);
    }

    public void remove(Activity activity) {
        loginStack.remove(activity);
    }

    /**
     * Like pop, this throws EmptyStackException when the stack is empty.
     */
    public Activity peek() {
        return loginStack.peek();
    }

    public Activity pop() {
        return loginStack.pop();
    }

    public boolean isEmpty() {
        return loginStack.isEmpty();
    }
}
