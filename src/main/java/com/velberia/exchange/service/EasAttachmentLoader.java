package com.velberia.exchange.service;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.exchange.Eas;
import com.velberia.exchange.EasResponse;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;

import org.apache.commons.io.FileUtils;

/**
 * Base of the loaders of Exchange attachments: the server request and the storing of the file.
 * Status codes as the callback gets them: 0 done, 1 in progress.
 */
public abstract class EasAttachmentLoader {

    protected final Context mContext;
    protected final Account mAccount;
    protected final IEmailServiceCallback mCallback;
    private EasResponse mResponse;

    public EasAttachmentLoader(Context context, Account account, IEmailServiceCallback callback) {
        mContext = context;
        mAccount = account;
        mCallback = callback;
    }

    /** Loads the attachment; 0 when it was stored. */
    public abstract int load(EmailContent.Attachment attachment);

    protected double getProtocolVersion() {
        return Eas.getProtocolVersionDouble(mAccount.mProtocolVersion);
    }

    protected EasResponse sendHttpClientPostForAttachment(String cmd, byte[] bytes)
            throws IOException, CertificateException {
        mResponse = EasResponse.post(mContext, mAccount, cmd, bytes);
        return mResponse;
    }

    protected void abort() {
        if (mResponse != null) {
            mResponse.close();
        }
    }

    protected static void doStatusCallback(IEmailServiceCallback callback, long messageKey,
            long attachmentId, int status, int progress) {
        if (callback == null) {
            return;
        }
        try {
            callback.loadAttachmentStatus(messageKey, attachmentId, status, progress);
        } catch (RemoteException e) {
            // the caller is gone
        }
    }

    /** Copies the loaded file into the attachment directory and marks the attachment saved. */
    protected int finishLoadAttachment(EmailContent.Attachment attachment, File loaded,
            IEmailServiceCallback callback) throws IOException {
        if (loaded == null) {
            doStatusCallback(callback, attachment.messageKey, attachment.mId, 17, 0);
            return 17;
        }
        File dir = AttachmentUtilities.getAttachmentDirectoryExternal(mContext);
        dir.mkdirs();
        File file = AttachmentUtilities.createUniqueAttachmentFilename(dir, attachment.fileName);
        if (file == null) {
            throw new IOException("Can't create the attachment file " + attachment.fileName);
        }
        FileUtils.copyFile(loaded, file);
        ContentValues values = new ContentValues(3);
        values.put("contentUri", Uri.fromFile(file).toString());
        values.put("uiDownloadedSize", file.length());
        values.put("uiState", 3);
        attachment.update(mContext, values);
        doStatusCallback(callback, attachment.messageKey, attachment.mId, 0, 100);
        return 0;
    }

    /** Progress of one attachment, told to the service callback. */
    public static class ProgressCallback {
        public final IEmailServiceCallback mCallback;
        private final EmailContent.Attachment mAttachment;

        public ProgressCallback(IEmailServiceCallback callback, EmailContent.Attachment attachment) {
            mCallback = callback;
            mAttachment = attachment;
        }

        public void onProgress(long bytesRead) {
            int progress = mAttachment.size > 0 ? (int) (bytesRead * 100 / mAttachment.size) : 0;
            doStatusCallback(mCallback, mAttachment.messageKey, mAttachment.mId, 1, progress);
        }
    }
}
