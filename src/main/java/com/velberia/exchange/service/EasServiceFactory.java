package com.velberia.exchange.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * Makes the EAS service object for one mailbox sync request.
 */
public class EasServiceFactory {

    public static EasBodyDownloader create(Context context, ContentResolver resolver,
            android.accounts.Account amAccount, Account account, Mailbox mailbox, Bundle extras,
            SyncResult syncResult) {
        return new EasBodyDownloader(context, account, mailbox);
    }
}
