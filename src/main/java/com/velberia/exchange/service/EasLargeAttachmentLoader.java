/*
 * Downloads one attachment of an Exchange message by fetching the whole message from the server
 * and pulling the attachment out of its MIME content. load() first reports a start status. It then
 * posts a request built by performServerRequest() and streams the response through a MIME parser
 * into a temporary file. Finally it passes the parser's cached attachment file to
 * finishLoadAttachment. A message with a non-empty protocolSearchInfo is treated as a search
 * result and fetched with an ItemOperations request; any other message is fetched with a Sync
 * request using the mailbox's server ID and sync key. Once a response exists, the temporary files,
 * the response and the connection are released whether parsing succeeds or fails.
 */
package com.velberia.exchange.service;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.exchange.Eas;
import com.velberia.exchange.EasResponse;
import com.velberia.exchange.adapter.EmailSyncAdapter;
import com.velberia.exchange.adapter.ItemMimeMessageParser;
import com.velberia.exchange.adapter.MimeMessageParser;
import com.velberia.exchange.adapter.Serializer;
import com.velberia.exchange.adapter.SyncMimeMessageParser;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;

public class EasLargeAttachmentLoader extends EasAttachmentLoader{

	/**
	 * Folder holding the message; it supplies the folder type, collection ID and sync key for the
	 * Sync request.
	 */
	private Mailbox mMailbox;
	/**
	 * Message whose attachment is loaded; a non-empty protocolSearchInfo selects the search path,
	 * and syncServerId names the item on the Sync path.
	 */
	private EmailContent.MessageBody mMessage;
	
	public EasLargeAttachmentLoader(final Context context, 
			final Account account, 
			Mailbox mailbox,
			EmailContent.MessageBody message,
			final IEmailServiceCallback callback) {
		super(context, account, callback);
		mMailbox = mailbox;
		mMessage = message;
	}
	
	/**
	 * Builds the body for whichever command getCommand() reports and posts it. It returns null
	 * when serializing or posting throws an IO or certificate exception, and load() turns that
	 * null into status 32.
	 */
	private EasResponse performServerRequest() {
        EasResponse resp = null;
        try {
            @SuppressWarnings("deprecation")
			final Serializer s = new Serializer();
            boolean isSearchMsg = isSearchMessage();
            if (!isSearchMsg) {
                final String folderClass = Eas.getFolderClass(mMailbox.mType);
                final String syncKey = getSyncKey();
                s.start(5);
                s.start(28);
                s.start(15);
                // Class
                if (getProtocolVersion() < 12.0) {
                    s.data(16, folderClass);
                }
                // SyncKey
                s.data(11, syncKey);
                // CollectionId
                s.data(18, mMailbox.mServerId);
                // Set options
                setSyncOptions(s, mAccount, mMailbox);
                // Asks for the single item by its syncServerId, then closes the elements opened
                // above in nesting order.
                s.start(22);
                // Server ID
                s.start(10);
                s.data(13, mMessage.syncServerId);
                s.end().end();
                s.end();
                s.end().end().done();
            } else {
                s.start(1285);
                s.start(1286);
                // Store
                s.data(1287, "Mailbox");
                if (mMessage != null &&  !TextUtils.isEmpty(mMessage.protocolSearchInfo)) {
                    // ServerId (LongId for search result)
                    s.data(984, mMessage.protocolSearchInfo);
                }
                // Options
                s.start(1288);
                // From 12.0 on, the same body options as setSyncOptions are sent; older versions
                // send a single different option.
                if (getProtocolVersion() >= 12.0) {
                	s.data(34, "2");
                	s.start(1093);
                    s.data(1094, "4");
                    s.end();
                } else {
                    s.data(25, "7");
                }
                s.end().end().end().done();
            }
            // The bytes are posted under the command name chosen by the same isSearchMessage()
            // test, so the body and the command always match.
            final byte[] bytes = s.toByteArray();
            resp = sendHttpClientPostForAttachment(getCommand(), bytes);
        } catch (final IOException e) {
            LogUtils.w("Exchange",
                    "IOException while loading eas large attachment from server: %s", e.getMessage());
        } catch (final CertificateException e) {
            LogUtils.w("Exchange",
                    "CertificateException while loading eas large attachment from server: %s", e.getMessage());
        }
        return resp;
    }
	
	@SuppressWarnings("deprecation")
    private void setSyncOptions (Serializer s, Account account, Mailbox mailbox) throws IOException {
        s.data(19, "0");
        s.start(23);
        s.data(24, EmailSyncAdapter.getEmailFilter(account, mailbox));
        s.data(34, "2");
        s.start(1093);
        s.data(1094, "4");
        s.end().end();
    }
	
	private boolean isSearchMessage() {
        return (mMessage != null && !TextUtils.isEmpty(mMessage.protocolSearchInfo));
    }
	
	/**
	 * Returns null when there is no mailbox. A missing key is replaced by "0" on the mailbox
	 * object itself, so later readers of mMailbox see that value too.
	 */
	private String getSyncKey() {
		String syncKey = null;
		if(mMailbox == null) {
			return null;
		}

		if (mMailbox.mSyncKey == null) {
			mMailbox.mSyncKey = "0";
		}
		syncKey = mMailbox.mSyncKey;
		return syncKey;
	}

	protected String getCommand() {
		 return isSearchMessage() ? "ItemOperations" : "Sync";
	}

	/**
	 * Returns 32 with no response, 17 for a non-200 or empty response, 3 on an IO error, and 34
	 * when the parser signals cancellation; otherwise it returns the status from
	 * finishLoadAttachment.
	 */
	@Override
	public int load(final EmailContent.Attachment attachment) {
        int status = 0;
        File emlFile = null;
        FileOutputStream fos = null;
        MimeMessageParser mimeParser = null;
        // Reports status 1 with progress 0 before the network request starts.
        doStatusCallback(mCallback, attachment.messageKey, attachment.mId, 1,
                0);
        final EasResponse resp = performServerRequest();
        if (resp == null) {
            return 32;
        }
        final InputStream instream = resp.getInputStream();
        try {
            status = resp.getStatus();
            if (status == 200 && !resp.isEmpty()) {
                // The raw message goes to a temp file in the cache directory while the parser
                // extracts the attachment into its own cache file.
                emlFile = File.createTempFile("eas_", "tmp", mContext.getCacheDir());
                fos = new FileOutputStream(emlFile);
                final ProgressCallback callback = new ProgressCallback(mCallback, attachment);
                if (isSearchMessage()) {
                    mimeParser = new ItemMimeMessageParser(mContext, instream, fos, attachment, callback, emlFile);
                } else {
                    mimeParser = new SyncMimeMessageParser(mContext, instream, fos, attachment, callback, emlFile);
                }
                mimeParser.parse();
                status = finishLoadAttachment(attachment, mimeParser.getCacheAttachmentFile(), callback.mCallback);
            } else {
            	status = 17;
            }
        } catch (final IOException e) {
            LogUtils.w(LogUtils.TAG, "EasLargeAttachmentLoader load io exception", e);
            status = 3;
        } catch (final AttachmentCancelException e) {
            LogUtils.w(LogUtils.TAG, "EasLargeAttachmentLoader load client cancel", e);
            status = 34;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                	//Do nothing
                }
            }
            // Both the temp message file and the parser's cache copy are deleted here, so
            // finishLoadAttachment must be done with the cache file before it returns.
            if(emlFile != null) {
            	emlFile.delete();
            }
            if (mimeParser != null) {
            	mimeParser.deleteCacheAttachmentFile();
            }
            // Runs after every parse attempt, successful ones included, so the connection is
            // aborted and the stream and response are closed each time.
            abort();
            IOCleaner.clean(instream, resp);
        }

        return status;
    }

}
