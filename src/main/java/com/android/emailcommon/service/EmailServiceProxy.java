package com.android.emailcommon.service;

import android.content.Context;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * Reaches the mail service of an account's protocol. The services run in this process, so the
 * calls go straight to the protocol's code; a failed meeting response comes back as
 * RemoteException, as a failed call to a remote service would.
 */
public class EmailServiceProxy {
    private static final String TAG = "EmailServiceProxy";
    private final Context mContext;

    public EmailServiceProxy(Context context) {
        mContext = context;
    }

    /**
     * Brings the account's mailboxes in line with the server's folders. A failure (no connection,
     * a refused login) is logged only, as the service would; the mailbox sync reports it.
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
            LogUtils.w(TAG, e, "folder list not updated");
        }
    }

    /**
     * Answers the meeting request of the message (1 accept, 2 tentative, 3 decline); only
     * Exchange accounts have a meeting response command, so for any other account nothing is sent.
     */
    public void sendMeetingResponse(long messageId, int response) throws RemoteException {
        EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(mContext, messageId);
        if (message != null && !mContext.getString(R.string.protocol_eas).equals(Account.getProtocol(mContext, message.accountKey))) {
            return;
        }
        try {
            com.velberia.exchange.service.EasMeetingResponder.send(mContext, messageId, response);
        } catch (java.io.IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
