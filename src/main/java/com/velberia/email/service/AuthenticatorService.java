package com.velberia.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.android.emailcommon.provider.EmailContent;

/**
 * The authenticator of the app's system accounts. Adding an account needs the options that
 * MailServiceHelper.setupAccountManagerAccount gives: the account is added and its mail (and
 * for Exchange contacts and calendar) sync turned on as asked.
 */
public class AuthenticatorService extends Service {
    public static final String OPTIONS_USERNAME = "username";
    public static final String OPTIONS_PASSWORD = "password";
    public static final String OPTIONS_CONTACTS_SYNC_ENABLED = "contacts";
    public static final String OPTIONS_CALENDAR_SYNC_ENABLED = "calendar";
    public static final String OPTIONS_EMAIL_SYNC_ENABLED = "email";

    class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options) {
            if (options == null || !options.containsKey(OPTIONS_USERNAME)) {
                return null;
            }
            Account account = new Account(options.getString(OPTIONS_USERNAME), accountType);
            AccountManager.get(AuthenticatorService.this).addAccountExplicitly(account,
                    options.getString(OPTIONS_PASSWORD), null);
            boolean email = options.getBoolean(OPTIONS_EMAIL_SYNC_ENABLED);
            ContentResolver.setIsSyncable(account, EmailContent.AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, EmailContent.AUTHORITY, email);
            boolean contacts = options.getBoolean(OPTIONS_CONTACTS_SYNC_ENABLED);
            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, contacts ? 1 : 0);
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, contacts);
            boolean calendar = options.getBoolean(OPTIONS_CALENDAR_SYNC_ENABLED);
            ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, calendar ? 1 : 0);
            ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, calendar);

            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            return result;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle loginOptions) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] features) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle loginOptions) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return new Authenticator(this).getIBinder();
        }
        return null;
    }
}
