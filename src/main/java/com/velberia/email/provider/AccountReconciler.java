/*
 * Reconciles the email accounts stored in the provider database with the IMAP, POP3 and Exchange
 * accounts held by the system AccountManager, deleting whichever side has no counterpart.
 * reconcileAccount loads both lists and passes them to reconcileInternal. reconcileInternal first
 * records the system account count in MailPreferences. It then removes provider accounts missing
 * from AccountManager, and removes AccountManager accounts with no provider account. If any
 * provider account was deleted, it finishes by restarting the mail service, broadcasting a close
 * request to the settings screen and possibly resetting the gesture lock.
 */
package com.velberia.email.provider;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.google.common.collect.ImmutableList;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.push.PushManager2;
import com.velberia.womail.WoMailLogin;
import com.velberia.womail.http.WoMailHttpRequeset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A helper class that handles reconciling the account manager accounts with the
 * email provider accounts.
 */
public class AccountReconciler {
    /**
     * @return The IMAP, POP3 and Exchange accounts from the AccountManager.
     */
    public static List<Account> getAllAccounts(final Context context) {
        // The three type strings come from resources, so the accounts returned are limited to
        // whatever types those resources name, in the order IMAP, POP3, Exchange.
        ArrayList<String> accountTypes = new ArrayList<String>();
        accountTypes.add(context.getString(R.string.account_manager_type_legacy_imap));
        accountTypes.add(context.getString(R.string.account_manager_type_pop3));
        accountTypes.add(context.getString(R.string.account_manager_type_exchange));
        return getAccountsByTypes(context, accountTypes);
    }

    /**
     * @param dataArray the account types to look up.
     * @return Accounts of the specified type(s)
     */
    public static List<Account> getAccountsByTypes(final Context context,
            final ArrayList<String> dataArray) {
        // Results from each type lookup are appended in the order of dataArray into one immutable
        // list; a type listed twice would add its accounts twice.
        final AccountManager accountManager = AccountManager.get(context);
        final ImmutableList.Builder accountListBuilder = ImmutableList.builder();

        for (String mAccountType : dataArray) {
            List<Account> list = Arrays.asList(accountManager.getAccountsByType(mAccountType));
            accountListBuilder.addAll(list);
        }
        return accountListBuilder.build();
    }

    /**
     * Reads every row of the provider Account table into restored Account objects. A null cursor
     * yields an empty list, and the cursor is closed in finally even if restore throws.
     */
    private static List<com.android.emailcommon.provider.Account> loadProviderAccounts(
            final Context context) {
        final Cursor c = context.getContentResolver().query(
                com.android.emailcommon.provider.Account.CONTENT_URI,
                com.android.emailcommon.provider.Account.CONTENT_PROJECTION, null, null, null);
        if (c == null) {
            return Collections.emptyList();
        }

        final ImmutableList.Builder listBuilder = ImmutableList.builder();
        try {
            while (c.moveToNext()) {
                final com.android.emailcommon.provider.Account account = new com.android.emailcommon.provider.Account();
                account.restore(c);
                listBuilder.add(account);
            }
        } finally {
            c.close();
        }
        return listBuilder.build();
    }

    public static void reconcileAccounts(final Context context) {
        // A null replace hint means no incomplete provider account is spared from the
        // incomplete-account skip rule.
        reconcileAccount(context, null);
    }

    /**
     * Reconcile the given account. This function makes sure the database
     * entries match the accounts information stored on the device.
     * 
     * @param replace An account hint of a newly replaced account. If this
     *            parameter is null, the reconciler only presents the current
     *            state of the accounts. If this parameter is not null, the
     *            reconciler may consider this account as an already legit
     *            account and hence will not delete it during the account
     *            reconciler process.
     */
    public static void reconcileAccount(final Context context, final Account replace) {
        final List<Account> accountManagerAccounts = getAllAccounts(context);
        final List<com.android.emailcommon.provider.Account> providerAccounts =
                loadProviderAccounts(context);
        // isReconcileAccount is passed as true, so deletions are actually performed; the boolean
        // result of reconcileInternal is discarded here.
        reconcileInternal(context, providerAccounts, accountManagerAccounts, true, replace);
    }

    private static boolean containsAccount(final List<Account> accounts, final String name,
            final String protocol) {
        final int N = accounts.size();
        for (int i = 0; i < N; i++) {
            final Account account = accounts.get(i);
            final String accountName = account.name;
            if (accountName.equalsIgnoreCase(name)
                    && account.type.equalsIgnoreCase(protocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by email address only, ignoring type, so an AccountManager account survives if any
     * provider account shares its address.
     */
    private static boolean containsProviderAccount(
            final List<com.android.emailcommon.provider.Account> providerAccounts,
            final String emailAddress) {
        final int N = providerAccounts.size();
        for (int i = 0; i < N; i++) {
            final com.android.emailcommon.provider.Account account = providerAccounts.get(i);
            if (account.mEmailAddress.equalsIgnoreCase(emailAddress)) {
                return true;
            }
        }
        return false;
    }

    private static boolean reconcileInternal(final Context context,
            final List<com.android.emailcommon.provider.Account> providerAccounts,
            final List<Account> accountManagerAccounts, final boolean isReconcileAccount,
            final Account replace) {
        boolean changed = false;
        boolean accountsRestart = false;
        String deleteAddress = null;
        LogUtils.d("reconcileAccountsInternal");

        boolean accountsAdded = false;
        boolean grantedPermission = false;

        // grantedPermission ends up true when GET_ACCOUNTS is not held or the AccountManager list
        // is null; in both cases provider rows are never deleted in this pass.
        if (!PermissionUtil.hasPermission(context, Manifest.permission.GET_ACCOUNTS)) {
            grantedPermission = true;
            LogUtils.e("reconcileAccountsInternal grantedPermission failed");
        }
        if (accountManagerAccounts != null && !grantedPermission) {
            final int currentAccountsCount = accountManagerAccounts.size();
            MailPreferences mailPreferences = MailPreferences.getInstance(EmailApplication.getInstance());
            int lastAccountsCount = mailPreferences.getSystemAccountCounts();
            // Example: stored count 2 and current count 3 give accountsAdded true, so no provider
            // account is deleted now; the count is then stored as 3, so a later pass with 3
            // accounts compares 0 and deletions can proceed.
            accountsAdded = currentAccountsCount - lastAccountsCount > 0;
            mailPreferences.setSystemAccountCounts(currentAccountsCount); // 记录当前数目
        } else {
            grantedPermission = true;
        }

        final int N = providerAccounts.size();
        for (int i = 0; i < N; i++) {
            final com.android.emailcommon.provider.Account providerAccount = providerAccounts.get(i);

            final String emailAddress = providerAccount.mEmailAddress;

            final MailServiceHelper.ProtocolInfo protocolInfo = MailServiceHelper.getProtocolInfo(
                    context, providerAccount.mId);

            // A provider account with no protocol info is treated the same as one missing from
            // AccountManager.
            if (protocolInfo == null
                    || !containsAccount(accountManagerAccounts, emailAddress, protocolInfo.accountType)) {
                // Account does not exist in account manager.
                // Incomplete accounts (flag 0x10) are skipped unless they match the replacement hint.
                if (protocolInfo != null && (providerAccount.mFlags & 0x10) != 0
                        && (replace == null
                                || !providerAccount.getAccountManagerAccount(protocolInfo.accountType)
                                        .equals(replace))) {
                    LogUtils.w("Account reconciler noticed incomplete account; ignoring");
                    continue;
                }

                // changed is set even when the deletion below is suppressed, so the return value
                // reports a mismatch rather than an actual delete.
                changed = true;
                // Do not delete provider account when accounts changed .
                if (isReconcileAccount && !accountsAdded
                        && !grantedPermission) {
                    LogUtils.d("Account deleted in AccountManager; deleting from provider: " + emailAddress);
                    // The receive HostAuth is fetched before deletion because its address is
                    // needed later for the service restart.
                    final HostAuth hostAuth = providerAccount.getOrCreateHostAuthRecv(context);
                    try {
                        // Only OAuth accounts for which isWoEmail is true and that have a stored
                        // access token trigger a server-side deleteAccount call; any exception
                        // here is printed and the local deletion still goes ahead.
                        if (WoMailLogin.isWoEmail(providerAccount.getEmailAddress())) {
                            if (hostAuth.isOAuth()) {
                                Credential credential = Credential.restoreCredentialWithId(context,
                                        hostAuth.mCredentialKey);
                                if (credential != null) {
                                    if (credential.mAccessToken != null) {
                                        WoMailHttpRequeset.deleteAccount(credential.mAccessToken, null);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("deleted account with hostAuth " + hostAuth);
                    // If several accounts are deleted in one pass, only the last one's receive
                    // address is kept for restartService.
                    if (hostAuth != null) {
                        deleteAddress = hostAuth.mAddress;
                    }
                    // Pending body-sync requests, notifications and cached state for the account
                    // are cleared before its row is deleted through the UI account URI.
                    BodySyncManager.getInstance(context).removeRequestsForAccount(context, providerAccount);
                    NotificationController.cancelNotifications(context, providerAccount);
                    ToastBarUtils.sendClearCacheBroadcast(providerAccount.mId);
                    context.getContentResolver().delete(
                            EmailProvider.uiUri("uiaccount", providerAccount.mId), null, null);
                    accountsRestart = true;

                    // addTopic is called only when PushManager2 has been initialized, so an
                    // uninitialized push client is never touched here.
                    if (PushManager2.isInitialized()) {
                        PushManager2.getInstance().addTopic(providerAccount.getEmailAddress());
                    }
                }
            }
        }

        // Remove AccountManager accounts that have no provider account.
        for (Account account : accountManagerAccounts) {
            // Second pass: each AccountManager account whose name matches no provider email
            // address is removed from the system when isReconcileAccount is true.
            final String accountName = account.name;
            final boolean exists = containsProviderAccount(providerAccounts, accountName);
            if (!exists) {
                changed = true;
                if (isReconcileAccount) {
                    LogUtils.d("Account deleted from provider; deleting from AccountManager: " + accountName);
                    final AccountManagerFuture<Boolean> accFuture = AccountManager.get(
                            context).removeAccount(account, null, null);

                    try {
                        // getResult blocks until the AccountManager removal completes;
                        // cancellation, authenticator and IO failures are only logged, and the
                        // loop continues with the next account.
                        accFuture.getResult();
                    } catch (OperationCanceledException e) {
                        LogUtils.w(e.toString());
                    } catch (AuthenticatorException e) {
                        LogUtils.w(e.toString());
                    } catch (IOException e) {
                        LogUtils.w(e.toString());
                    }
                }
            }
        }

        // Restart steps run only if at least one provider account was deleted; the service restart
        // is skipped when no receive address was captured.
        if (accountsRestart) {
            LogUtils.e("Restarting because account deleted");
            if (!TextUtils.isEmpty(deleteAddress)) {
                MailServiceHelper.restartService(context, deleteAddress);
            }
            LogUtils.pEnd("delete_ui_account");
            context.sendBroadcast(new Intent("com.velberia.email.activity.setup.AccountSettingsFragment.closeActivity"));
            com.velberia.mail.providers.Account[] uiAccounts = AccountUtils.getAccounts(context);
            if (uiAccounts != null) {
                // When the UI account list exists but is empty, the gesture lock is turned off and
                // its remaining check count is set back to 5.
                if (uiAccounts.length <= 0) {
                    UnifiedEmailPreferences.getInstance(context).setGestureLock(false);
                    UnifiedEmailPreferences.getInstance(context).setGestureSurplusCheckTimes(5);
                }
            }
        }

        return changed;
    }
}
