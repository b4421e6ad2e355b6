package com.velberia.exchange.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;

/**
 * The Exchange accounts' sync service as silence mode sees it (SilenceManager): silence mode
 * stops it together with the accounts' ping (push) tasks and, when it ends, starts the pings again.
 */
public class EmailSyncAdapterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stops the service, and with it the Exchange accounts' ping tasks. */
    public void stopServiceWithPingTask() {
        for (Account account : getExchangeAccounts()) {
            ContentResolver.cancelSync(account, EmailContent.AUTHORITY);
        }
        stopSelf();
    }

    /** Starts the ping of every Exchange account again: one sync request per account. */
    public void restartAllPingTask() {
        for (Account account : getExchangeAccounts()) {
            ContentResolver.requestSync(account, EmailContent.AUTHORITY, Bundle.EMPTY);
        }
    }

    private Account[] getExchangeAccounts() {
        return AccountManager.get(this).getAccountsByType(getString(R.string.account_manager_type_exchange));
    }
}
