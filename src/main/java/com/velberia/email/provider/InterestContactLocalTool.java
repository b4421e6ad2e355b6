/*
 * Marks a conversation's sender as interesting or not interesting for the conversation's account.
 * Both paths read the account id from the last segment of the account URI and look up the Account.
 * When ContactHelper returns -1 for the sender, they insert a stranger row through
 * ContactDataProvider. They then write the chosen state into flagShow on that account's messages
 * from the sender. Only the interest path also calls ContactHelper.changeContactMark.
 * BackgroundTask runs either path off the main thread and then calls a callback.
 */
package com.velberia.email.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;

public class InterestContactLocalTool {
    
    /**
     * applyMessage writes INTEREST or NOT_INTEREST into flagShow, and DEFAULT_STATE fills three
     * arguments of changeContactMark.
     */
    public static final int DEFAULT_STATE = 0;
    public static final int INTEREST = 1;
    public static final int NOT_INTEREST = -1;

    /**
     * Marks the sender of the conversation as interesting,
     * adding them to the contacts as a stranger if they are not there yet.
     * @param context
     * @param conversation
     */
    public static void updateContactInterestState(Context context, Conversation conversation) {
        if (conversation != null) {
            // Stays 0 when the last segment is not a number or any step throws, which makes the
            // method do nothing; ".../7" gives 7.
            long account_id = 0;
            try {
                account_id = Integer.parseInt(conversation.accountUri.getLastPathSegment());
            } catch (Exception e) {
            }
            if (account_id > 0) {
                Account account = MailAppProvider.getAccountFromAccountKey(account_id);
                // A result of -1 triggers the insert below, and changeContactMark still receives
                // this value from before the insert.
                int isExist = ContactHelper .
                        isExistInContactListIndeed(context,conversation.mFromAddress,account.getEmailAddress());
                if ( isExist == - 1 ) {
                    insertStrangerToContactList(context, conversation.mFromAddress, account);
                }
                ContactHelper.changeContactMark(context, account,
                        conversation.senders, conversation.mFromAddress,
                        isExist, DEFAULT_STATE,
                        DEFAULT_STATE, DEFAULT_STATE, true);
                // Writes INTEREST into flagShow on every message of this account from the sender.
                applyMessage(context, conversation.mFromAddress, account, INTEREST);
            }
        }
    }

    /**
     * Marks the sender of the conversation as not interesting,
     * adding them to the contacts as a stranger if they are not there yet.
     * @param context
     * @param conversation
     */
    public static void updateContactNotInterestState(Context context, Conversation conversation) {
        if (conversation != null) {
            long account_id = 0;
            try {
                account_id = Integer.parseInt(conversation.accountUri.getLastPathSegment());
            } catch (Exception e) {
            }
            if (account_id > 0) {
                Account account = MailAppProvider.getAccountFromAccountKey(account_id);
                // The account is looked up a second time here only to read its email address.
                int isExist = ContactHelper.isExistInContactListIndeed(context,conversation.mFromAddress, 
                        MailAppProvider.getAccountFromAccountKey(account_id).getEmailAddress());
                if (isExist == -1) {
                    insertStrangerToContactList(context, conversation.mFromAddress, account);
                }
                applyMessage(context, conversation.mFromAddress, account, NOT_INTEREST);
            }
        }
    }
    
    /**
     * Inserts a single row with email, myemail set to the account address, and stranger=1.
     * Provider errors are printed and swallowed, so the caller goes on to applyMessage.
     */
    private static void insertStrangerToContactList(Context context, String email, Account account) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("myemail", account.getEmailAddress());
        values.put("stranger", 1);
        operations.add(ContentProviderOperation.newInsert(ContactDataProvider.contactUri).withValues(values).build());
        try {
            context.getContentResolver()
                    .applyBatch(ContactDataProvider.authority, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the flagShow value of all messages of the account sent from the given address.
     * @param context
     * @param email
     * @param account
     */
    private static void applyMessage(Context context, String email, Account account, int value) {
        // With a null address or account, no messages are updated.
        if (email == null || account == null) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = 
                new ArrayList<ContentProviderOperation>();
        // The sender is matched with COLLATE NOCASE, and accountKey limits the update to this
        // account; the update goes through MessageBody.MESSAGE_URI.
        String selection = "fromAddress = ? COLLATE NOCASE AND "
                + "accountKey = ? ";
        operations
                .add(ContentProviderOperation
                        .newUpdate(
                                EmailContent.MessageBody.MESSAGE_URI)
                        .withSelection(
                                selection,
                                new String[] {
                                        email.toLowerCase(),
                                        String.valueOf(account.getAccountKey())
                                }).withValue("flagShow", value)
                        .build());
        try {
            context.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * InterestContactLocalTool.
     */
    class SelectionArgs {
        String email;
        String owner;
        int updateValue;
    }
    
    /**
     * The first execute argument picks the action: TYPE_LOCAL_INTEREST or TYPE_LOCAL_NOT_INTEREST.
     * Other values, or no arguments, do nothing, and the result is always 0.
     */
    static public class BackgroundTask extends AsyncTask<Integer , Integer , Integer> {

        private final Context mContext;
        public static final int TYPE_LOCAL_INTEREST = 0;
        public static final int TYPE_LOCAL_NOT_INTEREST = 1;
        private final Conversation mConversation;
        private final BackgroundTaskCallBack mCallBack;
        private Account mAccount;

        public BackgroundTask(Context context, Conversation conversation, BackgroundTaskCallBack callBack) {
            mContext = context;
            mConversation = conversation;
            mCallBack = callBack;
        }

        public void setAccount(Account account) {
            mAccount = account;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            if ( params.length > 0 ) {
                int type = params[0];
                switch (type) {
                    case TYPE_LOCAL_INTEREST:
                        updateContactInterestState(mContext, mConversation);
                        break;
                    case TYPE_LOCAL_NOT_INTEREST:
                        updateContactNotInterestState(mContext, mConversation);
                        break;
                    default:
                        break;
                }
            }
            return 0;
        }
        
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (mCallBack != null) {
                mCallBack.callBacks();
            }
        }
    }

    /**
     * Called once each time a BackgroundTask finishes, if one was supplied.
     */
    public interface BackgroundTaskCallBack {
        public void callBacks();
    }
}
