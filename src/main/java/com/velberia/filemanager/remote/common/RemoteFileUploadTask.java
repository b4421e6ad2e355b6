package com.velberia.filemanager.remote.common;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.remote.RemoteClientManager;

/**
 * Sends one attachment to a cloud drive on the network pool; the callback hears the progress and
 * the outcome (RemoteClientManager.uploadAttachmentInternal).
 */
public class RemoteFileUploadTask implements Runnable {
    private final Client client;
    private final Context context;
    private final EmailContent.Attachment attachment;
    private final IEmailServiceCallback callback;

    public RemoteFileUploadTask(Client client, Context context, EmailContent.Attachment attachment,
            IEmailServiceCallback callback) {
        this.client = client;
        this.context = context;
        this.attachment = attachment;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            RemoteClientManager.uploadAttachmentInternal(RemoteClientManager.getRemoteClient(context, client), context,
                    attachment, attachment.mId, callback);
        } catch (RemoteException e) {
            LogUtils.w("RemoteFileUploadTask", "upload failed: " + e.getMessage());
        }
    }
}
