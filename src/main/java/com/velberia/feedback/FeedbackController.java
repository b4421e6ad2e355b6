package com.velberia.feedback;

import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.velberia.feedback.FeedbackModel.SendListener;
import com.velberia.mail.providers.Account;

import java.util.List;

/**
 * Front of FeedbackModel for the feedback screens: sends with the current account, all accounts
 * and the user name, and holds the cursor of the conversation.
 */
public class FeedbackController {

    public static boolean hasUnread;
    public static boolean hasNewHelp;
    public static boolean needRefresh;

    private Account mCurrentAccount;
    private Account[] mAllAccounts;
    private String mUserName;
    private Cursor mCursor;

    public FeedbackController(Account currentAccount, Account[] accounts, String userName) {
        mCurrentAccount = currentAccount;
        mAllAccounts = accounts;
        mUserName = userName;
    }

    /**
     * Marks the stored messages read when the conversation opens.
     */
    public void initialize() {
        FeedbackModel.getInstance().clearMessages();
    }

    /**
     * Fetches the help answers for a failed account setup off the main thread and stores them;
     * the listener is told when done.
     */
    public void checkDomainSetup(SendListener listener, String domain, String errorCode,
            String protocolType, String word) {
        FeedbackModel.getInstance().deleteAllMessages(listener, domain, errorCode, protocolType, word);
    }

    /**
     * Queries the messages again; the adapter that gets the new cursor closes the old one.
     */
    public void refreshMessages() {
        mCursor = FeedbackModel.getInstance().queryMessages();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public void sendMessages(List<FeedbackMessage> messages, SendListener listener, boolean isStored) {
        FeedbackModel.getInstance().sendMessages(messages, listener, isStored, mCurrentAccount,
                mAllAccounts, mUserName);
    }

    public void compressImages(List<String> imagePaths, List<FeedbackContact> contacts,
            FeedbackModel.CompressListener listener) {
        FeedbackModel.getInstance().compressImages(imagePaths, contacts, listener);
    }

    /**
     * Deletes the stored conversation off the main thread; the listener is told when done.
     */
    public void deleteAllMessageAsync(final SendListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackManager.getInstance().deleteAll();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }, "FeDeleteAllMessageAsync").start();
    }

    public Account getAccount() {
        return mCurrentAccount;
    }

    public void praiseMessage(FeedbackMessage message, SendListener listener) {
        FeedbackModel.getInstance().sendPraise(message, listener, mCurrentAccount, mAllAccounts, mUserName);
    }

    public void hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, 0);
    }
}
