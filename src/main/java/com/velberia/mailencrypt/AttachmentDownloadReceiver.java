/*
 * Receives broadcasts and routes each by its action string to one AttachmentCallback. An
 * attachment-ready broadcast has its extras unpacked into onAttachmentEncrypt arguments, and a
 * decrypt-failure broadcast becomes onDecryptFailed. An archive broadcast hands its whole extras
 * bundle to onArchive. setCallBack must run before any matching broadcast arrives, because
 * onReceive calls the callback directly.
 */
package com.velberia.mailencrypt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AttachmentDownloadReceiver extends BroadcastReceiver {
    public static final String ATTACHMENT_DONE_ACTION = "com.kinsoft.email.Attachment.Encrypt.go";
    public static final String SHOW_DECRYPT_FAILED_PANEL_ACTION = "com.kinsoft.email.decrypt.failed";
    /**
     * Extra keys shared with the code that sends these broadcasts, so both sides must use the same
     * strings.
     */
    public static final String DECRYPT_RESULT = "decrypt_result";
    public static final String FROM = "from";
    public static final String MESSAGE_KEY = "messageKey";
    public static final String MESSAGE_ENCRYPT_KEY = "messageEncryptKey";
    public static final String ATTACHMENT_URI = "attachmentUri";

    /**
     * Every handled action is forwarded here, and broadcasts with other actions are ignored.
     */
    private AttachmentCallback mCallBack;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ATTACHMENT_DONE_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();
            // Bundle getters return 0 for missing long or int extras and null for a missing
            // string, so absent extras arrive as those defaults.
            long messageKey = bundle.getLong(MESSAGE_KEY);
            long messageEncryptKey = bundle.getLong(MESSAGE_ENCRYPT_KEY);
            String attachmentUri = bundle.getString(ATTACHMENT_URI);
            int from = bundle.getInt(FROM);
            mCallBack.onAttachmentEncrypt(attachmentUri, messageKey, messageEncryptKey, from);
        } else if (SHOW_DECRYPT_FAILED_PANEL_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();
            int result = bundle.getInt(DECRYPT_RESULT);
            long messageKey = bundle.getLong(MESSAGE_KEY);
            mCallBack.onDecryptFailed(result, messageKey);
        } else if ("com.velberia.archive.archive".equals(action)) {
            // Archive extras are passed on uninterpreted, and their keys are up to the callback.
            Bundle bundle = intent.getExtras();
            mCallBack.onArchive(bundle);
        }
    }

    public void setCallBack(AttachmentCallback callBack) {
        this.mCallBack = callBack;
    }
}
