package com.velberia.email.mail.store;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailsync.AbstractSyncService;
import com.velberia.exchange.EasSyncService;
import com.velberia.exchange.service.EmailSyncAdapterService;

import java.io.IOException;

/**
 * The Exchange server of an account. Its check and folder list go to the Exchange code; its
 * mail syncs by mailbox through the Exchange sync adapter, not through store folders.
 */
public class EasStore extends Store {

    private EasStore(Context context, Account account) {
        super(context, account);
    }

    public static EasStore newInstance(Account account, Context context) {
        return new EasStore(context, account);
    }

    @Override
    public Folder2 getFolder(String name) throws MessagingException {
        throw new MessagingException("Exchange mail syncs through the Exchange sync adapter");
    }

    @Override
    public Bundle checkSettings() throws MessagingException {
        return AbstractSyncService.validateAccount(EasSyncService.class,
                mAccount.getOrCreateHostAuthRecv(mContext), mContext);
    }

    @Override
    public void updateFolders() throws MessagingException {
        try {
            EmailSyncAdapterService.syncFolders(mContext, mAccount);
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage());
        }
    }
}
