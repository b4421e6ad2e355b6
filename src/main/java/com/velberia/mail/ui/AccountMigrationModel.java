package com.velberia.mail.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.IAccountService;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Brings over the accounts of the MIUI system mail app: names the system accounts of that app that
 * are not set up here, and fetches their settings through the system app's account service.
 */
public class AccountMigrationModel {
    private static final String TAG = "AccountMigrationModel";

    /** Account type and package of the system mail app whose accounts are migrated. */
    static final String SYSTEM_MAIL_PACKAGE = "com.android.email";
    static final String ACTION_ACCOUNT_SERVICE = "com.android.email.ACCOUNT_INTENT";
    /** Key of the account parcel in the bundle the service answers for an address. */
    static final String KEY_ACCOUNT = "account";

    private static AccountMigrationModel sInstance;

    private IAccountService mService;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IAccountService.AccountServiceStub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public static synchronized AccountMigrationModel getInstance() {
        if (sInstance == null) {
            sInstance = new AccountMigrationModel();
        }
        return sInstance;
    }

    /** Binds the system mail app's account service; false where there is none (not MIUI). */
    public boolean bindAccountService() {
        if (!MailUtils.isRunningOnMiui()) {
            return false;
        }
        Context context = EmailApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(ACTION_ACCOUNT_SERVICE).setPackage(SYSTEM_MAIL_PACKAGE);
        try {
            mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "bindAccountService: " + e);
            mBound = false;
        }
        return mBound;
    }

    public void unbindAccountService() {
        if (mBound) {
            EmailApplication.getInstance().getApplicationContext().unbindService(mConnection);
            mBound = false;
        }
        mService = null;
    }

    public boolean isServiceConnected() {
        return mService != null;
    }

    /** The settings of each named account, as the system mail app keeps them. */
    public ArrayList<Account> fetchAccounts(List<String> names) throws RemoteException {
        ArrayList<Account> accounts = new ArrayList<Account>();
        IAccountService service = mService;
        if (service == null || names == null) {
            return accounts;
        }
        for (String name : new ArrayList<String>(names)) {
            Bundle bundle = service.getBundle(name);
            if (bundle == null) {
                continue;
            }
            bundle.setClassLoader(Account.class.getClassLoader());
            Account account = bundle.getParcelable(KEY_ACCOUNT);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** Addresses of the system mail app's accounts that have no account here yet. */
    public static LinkedList<String> getExtraMiAccountNames() {
        LinkedList<String> names = new LinkedList<String>();
        Context context = EmailApplication.getInstance().getApplicationContext();
        android.accounts.Account[] systemAccounts;
        try {
            systemAccounts = android.accounts.AccountManager.get(context)
                    .getAccountsByType(SYSTEM_MAIL_PACKAGE);
        } catch (SecurityException e) {
            return names;
        }
        for (android.accounts.Account systemAccount : systemAccounts) {
            if (Account.restoreAccountWithAddress(context, systemAccount.name) == null
                    && !names.contains(systemAccount.name)) {
                names.add(systemAccount.name);
            }
        }
        return names;
    }
}
