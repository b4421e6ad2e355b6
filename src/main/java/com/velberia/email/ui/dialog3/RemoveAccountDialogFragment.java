package com.velberia.email.ui.dialog3;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.AccountReconciler;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory3;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.meeting.util.MeetingUtils;

public class RemoveAccountDialogFragment extends DialogFragment {

    /**
     * The storage-side account. Its email address keys the account preferences and the removal
     * report.
     */
    private com.android.emailcommon.provider.Account emailAccount;
    /**
     * The UI-side account. It supplies the system account, the id and the email address used
     * during removal.
     */
    private Account uiAccount;

    public static RemoveAccountDialogFragment create(com.android.emailcommon.provider.Account emailAccount,
                                                     Account uiAccount) {
        RemoveAccountDialogFragment fragment = new RemoveAccountDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("mAccount", emailAccount);
        args.putParcelable("mUiAccount", uiAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Both accounts are read back from the arguments each time the dialog is created, so they
        // survive recreation of the fragment.
        emailAccount = (com.android.emailcommon.provider.Account) args.getParcelable("mAccount");
        uiAccount = (Account) args.getParcelable("mUiAccount");
        EditDialog.SimpleDialogBuilder dialogBuilder = new EditDialog.SimpleDialogBuilder(getActivity(), R.style.CustomDialog);
        dialogBuilder.setTitle(getString(R.string.remove_account_confirm)).hideMessage().applyCustomizer(new EditDialog.DialogCustomizer() {
            @Override
            public void customize(EditDialog dialog) {
                dialog.setOkTextColor(getResources().getColor(R.color.sender_color));
                dialog.setCancelTextColor(getResources().getColor(R.color.sender_color));
            }
        });

        final EditDialog dialog = dialogBuilder.create();
        // The button listeners are attached on show, and only while the fragment is still added,
        // because the handlers call getActivity.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            	if(isAdded()){
            		dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 统计删除结果
                            logRemovalResult();

                            // Skipped when no storage account was passed. The preferences are
                            // keyed by that account's email address.
                            if (emailAccount != null) {
                                AccountPreferences pers = new AccountPreferences(getActivity(), emailAccount.getEmailAddress());
                                // 如果是匿名登录帐号
                                if (pers.isAnonymousLoginAccount()) {
                                    MailStatistics.logEvent("WPSMAIL_L8B");
                                }
                                // 清除首选项缓存
                                pers.clearPreferences();
                            }

                            LogUtils.pStart("delete_ui_account", "delete_ui_account");

                            // With at most one account before removal, none will remain
                            // afterwards. In that case the gesture lock is turned off and its
                            // remaining check count is reset to 5.
                            Account[] accounts = AccountUtils.getAccounts(getActivity());
                            UnifiedEmailPreferences unifiedEmailPreferences = UnifiedEmailPreferences
                                    .getInstance(getActivity());
                            if (accounts != null && accounts.length <= 1) {
                                unifiedEmailPreferences.setGestureLock(false);
                                unifiedEmailPreferences.setGestureSurplusCheckTimes(5);
                            }
                            // Set on every removal, whatever the account count is.
                            unifiedEmailPreferences.setGestureDeleteAccount(true);

                            AccountManager accountManager = AccountManager.get(getActivity());
                            final android.accounts.Account account = uiAccount.getAccountManagerAccount();
                            if (accountManager != null) {
                                android.accounts.Account[] accountsByType = accountManager
                                        .getAccountsByType(account.type);
                                // haveAccount becomes false only when the account is found among
                                // the system accounts of its type. A found account is removed
                                // through AccountManager. Otherwise the account is reconciled from
                                // the database on a named background thread, and the mail service
                                // is started again.
                                boolean haveAccount = true;
                                for (android.accounts.Account tmpAccount : accountsByType) {
                                    if (tmpAccount.equals(account)) {
                                        haveAccount = false;
                                        break;
                                    }
                                }
                                if (!haveAccount) {
                                    accountManager.removeAccount(account, null, null);
                                } else {
                                    // 账户服务缺少这个账户, 删伴随的账户，先从数据库中删除这个账户
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AccountReconciler.reconcileAccount(EmailApplication.getInstance(), account);
                                            MailServiceHelper.startService(EmailApplication.getInstance());
                                        }
                                    },"reconcileAccounts").start();
                                }
                            }

                            // The account id keys both the meeting deletion and the preference key
                            // removed on the next line.
                            long mId = uiAccount.getAccountId();
                            MeetingUtils.deleteMeetingsByAccount(getActivity()
                                    .getApplicationContext(), mId);
                            unifiedEmailPreferences.removeKey(String.valueOf(mId));
                            unifiedEmailPreferences.setAlwaysBccToMyself(uiAccount.getEmailAddress(), false);

                            dismiss();
                            showSettingsProgress(getActivity());
                            removeAccountPreference(uiAccount, getActivity()
                                    .getApplicationContext());
                        }
                    });
            		dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
            	}
            }
        });
        return dialog;
    }

    /**
     * Removes this account from the comma-separated list of account ids whose sends failed. The id
     * is formed by numeric addition before the string conversion: account id 5 gives 10005, so the
     * text ,10005 is removed. When the list ends up empty, a toast broadcast is sent with the
     * fixed arguments below.
     */
    private void removeAccountPreference(final Account uiAccount, Context context) {
        String account_id = 10000 + uiAccount.getAccountId()+"";
        String toastBarSendFailedAccountId = MailPreferences.getInstance(context).getToastBarSendFailedAccountId();
        boolean isAccountSendFailed = toastBarSendFailedAccountId.contains(account_id);
        if (isAccountSendFailed) {
            String s = "," + account_id;
            String remove = toastBarSendFailedAccountId.replace(s, "");
            MailPreferences.getInstance(context).setToastBarSendFailedAccountId(remove);
            if (remove.length() < 1) {
                ToastBarUtils.sendToastBroadcastForAccount(true, 19, -1L, -99L, context);
            }
        }
    }

    /**
     * 统计 删除最后一个帐号和不是最有一个帐号的统计
     */
    private void logRemovalResult() {
        // Called first in the OK handler, before anything is removed, so the count read here still
        // includes the account being removed.
        ContentResolver cr = getActivity().getContentResolver();
        Cursor qc = null;
        try {
            // Counts all accounts through the mail provider. A count of exactly 1 reports code
            // 1000 with event AS42; any other count, including 0, reports code 1001 with event
            // AS43.
            qc = cr.query(MailAppProvider.getAccountsUri(), MailProjections.ACCOUNT_PROJECTION,
                    null, null, null);
            if (qc != null) {
                String message = "";
                int errorCode;
                if (qc.getCount() == 1) {
                    errorCode = 1000;
                    message = "The deleted account is the last one!";
                    MailStatistics.logEvent("WPSMAIL_AS42");
                } else {
                    errorCode = 1001;
                    message = "The deleted account is not the last one!";
                    MailStatistics.logEvent("WPSMAIL_AS43");
                }
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_07",
                        errorCode, null, null, emailAccount.getEmailAddress(), message);
            }
        } finally {
            // The cursor is closed in finally, so a failure while reporting does not leave it
            // open.
            if (qc != null) {
                qc.close();
            }
        }
    }
    /**
     * Shows the factory's settings progress dialog on the given activity's fragment manager,
     * tagged with the dialog's class name.
     */
    private static void showSettingsProgress(Activity activity) {
        DialogFactory3 mFactory3 = DialogFactory3.getInstance();
        DialogFragment fragment = mFactory3.createDialog(DialogFactory3.DialogType.SettingsProgressDialog,
                activity);
        fragment.show(activity.getFragmentManager(), fragment.getClass().getName());
    }

}
