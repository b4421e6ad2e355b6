package com.velberia.exchange.service;

import android.os.RemoteException;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;

/**
 * Loading of Exchange attachments: progress goes to the caller's service callback.
 */
public class AttachmentService {

    public static class ProgressListener {
        public final IEmailServiceCallback callback;
        private final EmailContent.Attachment mAttachment;

        public ProgressListener(IEmailServiceCallback callback, EmailContent.Attachment attachment) {
            this.callback = callback;
            mAttachment = attachment;
        }

        /** bytesRead of the attachment's size arrived; status 1 is "in progress". */
        public void onProgress(int status, int bytesRead) {
            int progress = mAttachment.size > 0 ? (int) (bytesRead * 100L / mAttachment.size) : 0;
            try {
                callback.loadAttachmentStatus(mAttachment.messageKey, mAttachment.mId, status, progress);
            } catch (RemoteException e) {
                // the caller is gone; the download goes on
            }
        }
    }
}
