/*
 * Builds, off the main thread, the intent that opens a message's conversation while a progress
 * dialog is shown. It also records in the public flag returned whether the task ended without an
 * intent to use. The first constructor passes mailbox, account and message keys straight to
 * AttachmentManagerUtilities.buildConversationIntent. The second loads the message body by id and
 * takes the keys from it.
 */
package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.ui.dialog3.LogoutDialogFragment.TransProgressDialogFragment;

public class EnterConversationTask extends AsyncTask<Void, Void, Intent> {
    private Context context;
    private int mailBoxKey;
    private int accountKey;
    private int messageKey;
    private long msgId;
    private TransProgressDialogFragment progress;
    private boolean queryMsg = false;
    /**
     * Set true when the activity is dead or no intent was built; stays false once an intent was
     * produced.
     */
    public boolean returned = false;

    public EnterConversationTask(Context context, int mailBoxKey, int accountKey, int messageKey) {
        super();
        this.context = context;
        this.mailBoxKey = mailBoxKey;
        this.accountKey = accountKey;
        this.messageKey = messageKey;
    }

    public EnterConversationTask(Context context, long msgId, boolean queryMsg) {
        super();
        this.context = context;
        this.msgId = msgId;
        this.queryMsg = queryMsg;
    }

    @Override
    protected void onPreExecute() {
        // The context must be an Activity here, since its fragment manager hosts the dialog.
        progress = TransProgressDialogFragment.newInstance();
        progress.show(((Activity) context).getFragmentManager(), "");
        super.onPreExecute();
    }

    @Override
    protected Intent doInBackground(Void... params) {
        Intent intent = null;
        if (queryMsg) {
            EmailContent.MessageBody msg = EmailContent.MessageBody.restoreById(context, msgId);
            if (msg != null) {
                // Keys from the stored message are narrowed to int to match the builder's
                // parameters.
                intent = AttachmentManagerUtilities.buildConversationIntent(context, (int)msg.mailboxKey, (int)msg.accountKey, (int)msg.mId);
            }
        } else {
            intent = AttachmentManagerUtilities.buildConversationIntent(context, mailBoxKey, accountKey, messageKey);
        }

        return intent;
    }

    @Override
    protected void onPostExecute(Intent result) {
        // When the activity is dead the dialog is left alone and only the flag is set.
        if (context instanceof Activity && ActivityHelper.isActivityDead((Activity) context)) {
            returned = true; // the activity is gone, nothing to show
        } else {
            if (progress != null) {
                progress.dismissAllowingStateLoss();
            }

            if (result == null) {
                returned = true;
            } else {
                // Reached only with a non-null intent, so returned stays false.
                super.onPostExecute(result);
            }
        }
    }

}
