package com.velberia.mail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app's list of mail accounts. It keeps the accounts the mail store serves (its "uiaccts"
 * rows) in memory, answers queries on {@link #getAccountsUri()} with them, and tells observers
 * of that uri when they change. It also remembers the account last viewed and the account last
 * sent from.
 */
public class MailAppProvider extends ContentProvider {
    private static final String LOG_TAG = LogUtils.TAG;
    private static final String PREFS_NAME = "MailAppProvider";
    private static final String LAST_VIEWED_ACCOUNT_KEY = "lastViewedAccount";
    private static final String LAST_SENT_FROM_ACCOUNT_KEY = "lastSendFromAccount";
    private static final String AUTHORITY_SUFFIX = ".accountcache";

    private static volatile MailAppProvider sInstance;
    private static String sAuthority;

    private final Map<Uri, Account> mAccounts = new LinkedHashMap<Uri, Account>();
    private boolean mLoaded;
    private ContentObserver mAccountsObserver;
    private SharedPreferences mPrefs;

    public static MailAppProvider getInstance() {
        return sInstance;
    }

    /** The uri of the account list; observers of it hear of every change of the accounts. */
    public static Uri getAccountsUri() {
        String authority = sAuthority;
        if (authority == null) {
            authority = EmailContent.EMAIL_PACKAGE_NAME + AUTHORITY_SUFFIX;
        }
        return Uri.parse("content://" + authority + "/");
    }

    private static Uri getStoreAccountsUri() {
        return Uri.parse("content://" + EmailContent.AUTHORITY + "/uiaccts");
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        EmailContent.init(context);
        sAuthority = context.getPackageName() + AUTHORITY_SUFFIX;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sInstance = this;
        mAccountsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                reloadAccounts();
            }
        };
        context.getContentResolver().registerContentObserver(getStoreAccountsUri(), true,
                mAccountsObserver);
        return true;
    }

    /** Reads the account rows of the mail store again and tells the observers. */
    private void reloadAccounts() {
        synchronized (mAccounts) {
            mLoaded = false;
        }
        ensureLoaded();
        getContext().getContentResolver().notifyChange(getAccountsUri(), null);
    }

    private void ensureLoaded() {
        synchronized (mAccounts) {
            if (mLoaded) {
                return;
            }
            mAccounts.clear();
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(getStoreAccountsUri(),
                        UIProvider.ACCOUNTS_PROJECTION, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final Account account = new Account(cursor);
                        mAccounts.put(account.uri, account);
                    }
                }
                mLoaded = true;
            } catch (RuntimeException e) {
                LogUtils.e(LOG_TAG, e, "Unable to load the accounts");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /** The accounts, in the order the mail store lists them. */
    public List<Account> getAllAccounts() {
        ensureLoaded();
        synchronized (mAccounts) {
            return new ArrayList<Account>(mAccounts.values());
        }
    }

    public int getAccountCount() {
        return getAllAccounts().size();
    }

    /** True once the account rows were read. */
    public boolean isFullyLoaded() {
        ensureLoaded();
        synchronized (mAccounts) {
            return mLoaded;
        }
    }

    /** No mail account and no WPS account: the app starts with the account setup. */
    public boolean isNoAccount() {
        return getAccountCount() == 0 && !hasWpsAccount();
    }

    /** Signed in to WPS only, with no mail account yet. */
    public boolean isOnlyWpsAccount() {
        return getAccountCount() == 0 && hasWpsAccount();
    }

    /** True when a WPS account is signed in (the store's wpsaccount table has its row). */
    private boolean hasWpsAccount() {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(
                    Uri.parse("content://" + EmailContent.AUTHORITY + "/wpsaccount"),
                    new String[] {"_id"}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The addresses of all accounts, lower case. */
    public Set<String> getCachedAddresses() {
        final Set<String> addresses = new TreeSet<String>();
        for (Account account : getAllAccounts()) {
            if (!TextUtils.isEmpty(account.getEmailAddress())) {
                addresses.add(account.getEmailAddress().toLowerCase());
            }
        }
        return addresses;
    }

    public Collection<Long> getAllAccountKeys() {
        final List<Long> keys = new ArrayList<Long>();
        for (Account account : getAllAccounts()) {
            keys.add(account.getAccountKey());
        }
        return keys;
    }

    public static Account getAccountFromAccountUri(Uri uri) {
        final MailAppProvider provider = getInstance();
        if (provider == null || uri == null) {
            return null;
        }
        provider.ensureLoaded();
        synchronized (provider.mAccounts) {
            return provider.mAccounts.get(uri);
        }
    }

    public static Account getAccountFromAccountKey(long accountKey) {
        final MailAppProvider provider = getInstance();
        if (provider == null) {
            return null;
        }
        for (Account account : provider.getAllAccounts()) {
            if (account.getAccountKey() == accountKey) {
                return account;
            }
        }
        return null;
    }

    public static Account getAccountFromAccountKey(Long accountKey) {
        return accountKey == null ? null : getAccountFromAccountKey(accountKey.longValue());
    }

    public static Account getAccountFromAccountAddress(String address) {
        final MailAppProvider provider = getInstance();
        if (provider == null || TextUtils.isEmpty(address)) {
            return null;
        }
        for (Account account : provider.getAllAccounts()) {
            if (address.equalsIgnoreCase(account.getEmailAddress())) {
                return account;
            }
        }
        return null;
    }

    /** The account last viewed; the first account when none was, or it is gone. */
    public static Account getLastViewedAccount() {
        final MailAppProvider provider = getInstance();
        if (provider == null) {
            return null;
        }
        final String lastViewed = provider.getLastViewedAccountUri();
        if (lastViewed != null) {
            final Account account = getAccountFromAccountUri(Uri.parse(lastViewed));
            if (account != null) {
                return account;
            }
        }
        final List<Account> accounts = provider.getAllAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public String getLastViewedAccountUri() {
        return mPrefs.getString(LAST_VIEWED_ACCOUNT_KEY, null);
    }

    public void setLastViewedAccount(String accountUri) {
        mPrefs.edit().putString(LAST_VIEWED_ACCOUNT_KEY, accountUri).apply();
    }

    public String getLastSentFromAccount() {
        return mPrefs.getString(LAST_SENT_FROM_ACCOUNT_KEY, null);
    }

    public void setLastSentFromAccount(String accountUri) {
        mPrefs.edit().putString(LAST_SENT_FROM_ACCOUNT_KEY, accountUri).apply();
    }

    /** Opens the account setup, for screens that need an account when there is none. */
    public static Intent getNoAccountIntent(Context context) {
        final Intent intent = new Intent();
        intent.setClassName(context, "com.velberia.email.activity.setup.AccountSetupBasics");
        intent.putExtra("FLOW_MODE", 8);
        intent.putExtra("ACCOUNT_SUBJECT", 9);
        intent.putExtra("EXTRA_SHOW_ACTIONBAR", false);
        return intent;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final Cursor cursor = getContext().getContentResolver().query(getStoreAccountsUri(),
                projection == null ? UIProvider.ACCOUNTS_PROJECTION : projection, selection,
                selectionArgs, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), getAccountsUri());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The account list is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The account list is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The account list is read only");
    }
}
