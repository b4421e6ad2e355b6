/*
 * Completes account setup once the account exists. start sets the display name to the email
 * address and saves it on AsyncTask's serial executor. When the save finishes, onPostExecute
 * optionally switches on the bank-bill and recognition preferences. finishSetup then records the
 * account as last viewed and sets the activity result. Unless the setup type is 9 and the activity
 * is AccountSetupBasics, it opens the mailbox, and it finishes the activity in either case.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.emailcommon.provider.Account;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailIntentService;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.mail.providers.MailAppProvider;

public class AccountSetupFinisher {

    private SetupData setupData;
    private Context context;

    private boolean bankBillEnabled;
    private boolean showPrompt;

    /**
     * saveAccountNames launches the task before bankBillEnabled is stored. When start runs on the
     * main thread this still holds, because onPostExecute is delivered on the main thread and
     * cannot run until start returns.
     */
    public void start(Context context, SetupData setupData, boolean bankBillEnabled, boolean showPrompt) {
        this.setupData = setupData;
        this.context = context;
        saveAccountNames();
        this.bankBillEnabled = bankBillEnabled;
        this.showPrompt = showPrompt;
    }

    private void finishSetup(int setupType) {
        final Account account = setupData.getAccount();
        // Remember the newly set up account as the last viewed one.
        if (account != null && account.mId != -1L) {
            // Only an account with an id other than -1 is recorded. An exception here is only
            // logged, so the activity is still finished below.
            try {
                if (MailAppProvider.getInstance() != null) {
                    MailAppProvider.getInstance().setLastViewedAccount(
                            EmailProvider.uiUri("uiaccount", account.mId)
                                    .toString());
                    EmailIntentService.initEmailData(EmailApplication.getInstance(), EmailIntentService.ACTION_INIT_PROVIDER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (context != null && (context instanceof Activity)) {
            // Pass result code 1002 back to the caller activity.
            final Activity target = (Activity)context;
            target.setResult(AccountSetupBasics.LOGIN_SUCCESS, target.getIntent());
            // Setup type 9 does not open the mailbox afterwards.
            if (target instanceof AccountSetupBasics
                    && setupType != 9) {
                final Intent intent = new Intent(target, MailActivityEmail.class);
                // With CLEAR_TOP, activities above an existing mailbox instance in the task are
                // closed instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                target.startActivity(intent);
            }
            target.finish();
            // Clearing context makes a second finishSetup call leave the activity alone.
            context = null;
        }
    }

    private void saveAccountNames() {
        Account account = setupData.getAccount();
        // The display name is always reset to the email address, overwriting any earlier value.
        account.setDisplayName(account.mEmailAddress);
        // SERIAL_EXECUTOR queues this save behind other AsyncTasks on the same executor.
        new SaveAccountTask(account, setupData.getSetupType()).executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR);
    }

    private class SaveAccountTask extends AsyncTask<Void, Void, Boolean> {

        private final Account account;
        /**
         * Holds the setup type, not a result code; finishSetup uses it to decide whether the
         * mailbox opens.
         */
        private int resultCode;

        public SaveAccountTask(final Account account, final int setupType) {
            this.account = account;
            this.resultCode = setupType;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final ContentValues cv = new ContentValues();
            cv.put("displayName", account.getDisplayName());
            cv.put("senderName", account.getSenderName());
            account.update(EmailApplication.getInstance().getApplicationContext(), cv);

            // After the update, reports whether the account row can still be loaded by id.
            final boolean addAccount = Account.restoreAccountWithId(EmailApplication.getInstance().getApplicationContext(), account.mId) != null;

            return addAccount;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            // A cancelled task skips the preferences and finishSetup, leaving the activity open.
            if (isCancelled()) {
                return;
            }
            if (bankBillEnabled) {
                BankBillPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).setBillSwitch(true);
                EmailRecognizePreference.get(EmailApplication.getInstance().getApplicationContext()).setRecognizeSwitch(true);
                MailStatistics.logEvent("WPSMAIL_BANK_BILL_0C");
            }
            finishSetup(resultCode);

        }
    }
}
