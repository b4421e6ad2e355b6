/*
 * Resolves a stored message to an Intent that views its conversation, doing the lookup off the
 * main thread while a progress dialog is shown. onPreExecute adds the dialog, and doInBackground
 * finds the folder, account and conversation row and builds the Intent. onPostExecute then passes
 * the Intent to handleResult, which removes the dialog unless the activity is going away. The
 * context must be an Activity, because the pre and post steps both cast it. The public finished
 * flag is set when the activity is finishing or no Intent could be built.
 */
package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.ui.dialog3.LogoutDialogFragment.TransProgressDialogFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.utils.MailUtils;

/**
 *  附件打开任务
 */
public class AttachmentOpenTask extends AsyncTask<Void, Void, Object> {
    private Context context;
    private int folderId;
    private int accountId;
    private int messageId;
    private long attachmentId;
    private boolean useAttachmentId = false;
    /**
     * Set true only in handleResult and never reset.
     */
    public  boolean finished = false;
    private TransProgressDialogFragment progressFragment;

    public AttachmentOpenTask(Context context, int folderId, int accountId, int messageId) {
        this.context = context;
        this.folderId = folderId;
        this.accountId = accountId;
        this.messageId = messageId;
    }
  
    /**
     * The id is restored as a MessageBody row, and that row's mailbox, account and message keys
     * are used; folderId, accountId and messageId stay zero.
     */
    public AttachmentOpenTask(Context context, long attachmentId,boolean useAttachmentId) {
        this.context = context;
        this.attachmentId = attachmentId;
        this.useAttachmentId = useAttachmentId;
    }

    @Override
    protected void onPreExecute() {
        progressFragment = TransProgressDialogFragment.newInstance();
        // Needs an Activity context, or the cast throws ClassCastException.
        android.app.FragmentTransaction ft = ((Activity)context).getFragmentManager().beginTransaction();
        ft.add(progressFragment, "");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
        super.onPreExecute();
    }

    /**
     * Returns null when the folder or account is not found or the query yields no row; when there
     * are several rows, only the first is used.
     */
    private Intent buildOpenIntent(int folderId, int accountId, int messageId) {
        Intent openIntent = null;

        Folder folder = AttachmentUtils.getFolderById(context, (long) folderId);
        if (folder == null) {
            LogUtils.w("Invalid folder!");
            return openIntent;
        }

        Account account = AttachmentUtils.getAccountById(context, (long) accountId);
        if (account == null) {
            LogUtils.w("Invalid account!");
            return openIntent;
        }

        Uri.Builder uriBuilder = folder.conversationListUri.buildUpon();
        // Narrows the folder's conversation list to the one message, e.g. messageId 42 adds
        // messageKey=42.
        uriBuilder.appendQueryParameter("messageKey", String.valueOf(messageId));
        Cursor convCursor = context.getContentResolver().query(uriBuilder.build(), MailProjections.CONVERSATION_PROJECTION, null, null, null);

        if (convCursor != null) {
            try {
                if (convCursor.moveToFirst()) {
                    Conversation conv = new Conversation(convCursor);
                    openIntent = MailUtils.createViewConversationIntent(context, folder, account, conv, uriBuilder.build());
                }
            } finally {
                // Closing in finally releases the cursor even if Conversation or the Intent
                // builder throws.
                convCursor.close();
            }
        }
        return openIntent;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Intent out;
        if (useAttachmentId) {
            EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(context, this.attachmentId);
            if (message != null) {
                // The long keys are narrowed to int to match buildOpenIntent's parameters.
                out = buildOpenIntent((int) message.mailboxKey, (int) message.accountKey, (int) message.mId);
            } else {
                out = null;
            }
        } else {
            out = buildOpenIntent(folderId, accountId, messageId);
        }
        return out;
    }

    /**
     * Subclasses that override onPostExecute hand the result on to handleResult themselves.
     */
    @Override
    protected void onPostExecute(Object result) {
        handleResult((Intent) result);
    }

    protected void handleResult(Intent intent) {

    	// While the activity is finishing or destroyed, the dialog is left in place and no
    	// fragment transaction is started.
    	if (context instanceof Activity && ActivityUtils.isFinishingOrDestroyed((Activity)context)) {
    		finished=true;
    	}else {
    		if (progressFragment != null) {
    			android.app.FragmentTransaction ft = ((Activity)context).getFragmentManager().beginTransaction();
                ft.remove(progressFragment);
                ft.commitAllowingStateLoss();
			}
    		 if (intent == null) {
                 // finished stays false only when an Intent was built.
                 finished = true;
			}else {
			       super.onPostExecute(intent);		
			}
    		
		}
       
    }
}
