/*
 * Passes feedback operations from the screen to a FeedbackModel obtained by context. Send and
 * praise calls also get the current account, the full account list and the user name given at
 * construction. Query, image download, delete, compression and mark-read calls are forwarded
 * unchanged. A helper hides the soft keyboard for a given window token.
 */
package com.velberia.email.feedback;

import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.velberia.mail.providers.Account;

import java.util.List;

public class FeedbackController {

    /**
     * Static, so a single value is shared by all controllers in the process.
     */
    public static boolean sHasUnreadFeedback;

    FeedbackModel mFeedbackModel;
    Account mCurrentAccount;
    private String mUserName;
    Account[] mAllAccounts;

    public FeedbackController(Context context, Account currentAccount, Account[] accounts, String userName) {
        // The model comes from FeedbackModel.getInstance, so work queued through one controller is
        // handled by that shared model.
        mFeedbackModel = FeedbackModel.getInstance(context);
        mCurrentAccount = currentAccount;
        mAllAccounts = accounts;
        mUserName = userName;
    }

    public Account getAccount(){
        return mCurrentAccount;
    }

    public Cursor queryAllMessages() {
        Cursor cursor = mFeedbackModel.queryAllMessages();
        return cursor;
    }

    /**
     * isResend is passed through, so the model can tell a retried message from a new one.
     */
    public void sendMessageAsync(List<FeedbackMessage> lstMsgs, FeedbackModel.OnMessageUpdateListener onMessageUpdateListener, boolean isResend) {
        mFeedbackModel.sendMessageAsync(lstMsgs, onMessageUpdateListener, isResend, mCurrentAccount, mAllAccounts, mUserName);
    }

    public void reDownloadImageAsync(List<FeedbackMessage> lstMsgs, FeedbackModel.OnMessageUpdateListener onMessageUpdateListener, Context context, FeedbackDBOperator dBOperator) {
        mFeedbackModel.downloadImage(lstMsgs, onMessageUpdateListener, context, dBOperator);
    }

    public void deleteAllMessageAsync(FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        mFeedbackModel.deleteAllMessageAsync(onMessageUpdateListener);
    }

    public void praiseMessage(FeedbackMessage refMessage, FeedbackModel.OnMessageUpdateListener onMessageUpdateListener, boolean isNeedSend) {
        mFeedbackModel.praiseMessageAsync(refMessage, onMessageUpdateListener, mCurrentAccount, mAllAccounts, mUserName);
    }

    /**
     * Runs asynchronously, and the result is reported through the completion listener.
     */
    public void compressImageAsync(List<String> imagePathList, List<FeedbackImage> imageList, FeedbackModel.OnCompressCompletedListener onCompressCompletedListener){
        mFeedbackModel.compressImageAsync(imagePathList,imageList,onCompressCompletedListener);
    }

    public void markAllMessageRead() {
        mFeedbackModel.markAllMessageRead();
    }

    public void hideSoftKeyboard(Context context, IBinder ibinder) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard without conditions for the window identified by the token.
        imm.hideSoftInputFromWindow(ibinder, 0);
    }
}
