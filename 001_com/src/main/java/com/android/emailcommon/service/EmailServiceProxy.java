package com.android.emailcommon.service;

import android.content.Context;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * Reaches the mail service of an account's protocol. The services run in this process, so the
 * calls go straight to the protocol's code; a failure comes back as RemoteException, as a
 * failed call to a remote service would.
 */
public class EmailServiceProxy {
    private final Context mContext;

    public EmailServiceProxy(Context context) {
        mContext = context;
    }

    /**
     * Brings the account's mailboxes in line with the server's folders.
     */
    public void updateFolderList(long accountId) throws RemoteException {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account == null) {
            return;
        }
        try {
            Store store = Store.getInstance(account, mContext);
            if (store != null) {
                store.updateFolders();
            }
        } catch (MessagingException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Answers the meeting request of the message (1 accept, 2 tentative, 3 decline); only
     * Exchange accounts have a meeting response command.
     */
    public void sendMeetingResponse(long messageId, int response) throws RemoteException {
        try {
            com.velberia.exchange.service.EasMeetingResponder.send(mContext, messageId, response);
        } catch (java.io.IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
