package com.velberia.mail.utils;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mail accounts as the screens ask for them. They come from {@link MailAppProvider}, or
 * straight from the mail store when it is not running.
 */
public class AccountUtils {
    private static final String LOG_TAG = LogTag.getLogTag();

    private AccountUtils() {
    }

    /** The accounts, in the order the mail store lists them; empty when there are none. */
    public static List<Account> getAccountList(Context context) {
        final MailAppProvider provider = MailAppProvider.getInstance();
        if (provider != null) {
            return provider.getAllAccounts();
        }
        final List<Account> accounts = new ArrayList<Account>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://" + EmailContent.AUTHORITY + "/uiaccts"),
                    UIProvider.ACCOUNTS_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    accounts.add(new Account(cursor));
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e(LOG_TAG, e, "Unable to read the accounts");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    public static Account[] getAccounts(Context context) {
        final List<Account> accounts = getAccountList(context);
        return accounts.toArray(new Account[accounts.size()]);
    }

    public static Account[] getAllAccounts(Context context) {
        return getAccounts(context);
    }

    public static Account[] getMailAccounts(Context context) {
        return getAccounts(context);
    }

    public static Account getFirstAccount(Context context) {
        final List<Account> accounts = getAccountList(context);
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** The account last viewed, else the first one. */
    public static Account getDefaultAccount(Context context) {
        final Account account = MailAppProvider.getLastViewedAccount();
        return account != null ? account : getFirstAccount(context);
    }

    public static Account getAccountByAddress(String address, Context context) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        for (Account account : getAccountList(context)) {
            if (address.equalsIgnoreCase(account.getEmailAddress())) {
                return account;
            }
        }
        return null;
    }

    public static Account getUIAccountFromEmail(String address, Context context) {
        return getAccountByAddress(address, context);
    }

    /** The account row at the uri, read now from the mail store. */
    public static Account queryAccount(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, UIProvider.ACCOUNTS_PROJECTION,
                    null, null, null);
            return cursor != null && cursor.moveToFirst() ? new Account(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Account getUIAccountFromUri(Uri uri, Context context) {
        return queryAccount(uri, context);
    }

    public static Account getAccountByUri(Uri uri, Context context) {
        return queryAccount(uri, context);
    }

    public static List<Long> getAccountIds(Context context) {
        final List<Long> ids = new ArrayList<Long>();
        for (Account account : getAccountList(context)) {
            ids.add(account.getAccountKey());
        }
        return ids;
    }

    /** The accounts that can send mail. */
    public static List<Long> getSenderAccountIds(Context context) {
        final List<Long> ids = new ArrayList<Long>();
        for (Account account : getAccountList(context)) {
            if (!account.isSendDisabled()) {
                ids.add(account.getAccountKey());
            }
        }
        return ids;
    }

    /** The accounts' addresses joined by commas, as the ad and reward requests carry them. */
    public static String getAccountInfo(Context context) {
        final StringBuilder sb = new StringBuilder();
        for (Account account : getAccountList(context)) {
            if (TextUtils.isEmpty(account.getEmailAddress())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(account.getEmailAddress());
        }
        return sb.toString();
    }

    public static String getAccounts4AD(Context context) {
        return getAccountInfo(context);
    }

    public static String getAdAccountParam(Context context) {
        return getAccountInfo(context);
    }

    public static String getUserId(Context context) {
        return getAccountInfo(context);
    }

    /**
     * The e-mail addresses of the device's other accounts (from the account manager), each as
     * {"emailAddress": address, "type": account type}; the ones already set up here are left out.
     */
    public static List<Map<String, String>> getRecommendList() {
        final Context context = EmailApplication.getInstance();
        final Set<String> known = new LinkedHashSet<String>();
        for (Account account : getAccountList(context)) {
            if (account.getEmailAddress() != null) {
                known.add(account.getEmailAddress().toLowerCase());
            }
        }
        final List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> entry : getAddressList()) {
            if (!known.contains(entry.get("emailAddress").toLowerCase())) {
                result.add(entry);
            }
        }
        return result;
    }

    /** All e-mail addresses of the device's accounts, as {"emailAddress", "type"} maps. */
    public static List<Map<String, String>> getAddressList() {
        final List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        final Set<String> seen = new LinkedHashSet<String>();
        android.accounts.Account[] accounts;
        try {
            accounts = AccountManager.get(EmailApplication.getInstance()).getAccounts();
        } catch (SecurityException e) {
            return result;
        }
        for (android.accounts.Account a : accounts) {
            if (Address.isEmailAddress(a.name) && seen.add(a.name.toLowerCase())) {
                final Map<String, String> entry = new HashMap<String, String>();
                entry.put("emailAddress", a.name);
                entry.put("type", a.type);
                result.add(entry);
            }
        }
        return result;
    }
}
