/*
 * Walks a token-encoded response and, depending on the constructor, either streams attachment data
 * to an OutputStream or rebuilds a message body and stores it through the content resolver. parse
 * checks the root tag, then descends through parseResponse, parseMessage and parseBody, which
 * dispatch on tag numbers and skip tags they don't handle. Values under tag 1292 are wrapped in
 * EncryptionInfo and copied with copyWithProgress; body-part tags fill the shared body object,
 * which saveBody writes when the body tag closes. The status field, set at the root or inside a
 * message, decides whether that save happens.
 */
package com.velberia.exchange.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.ProviderException;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.MessageConverter;
import com.velberia.email.mail.attachment.ErrorCodeException;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.HtmlCleaner;
import com.velberia.emailcommon.utility.TextSnippets;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.service.AttachmentService.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This class handles the parsing of attachment data. It implements the standard parser interface,
 * but also has a method for saving the data, as it comes in, to a stream.
 */
public class AttachmentResponseParser extends TokenParser {
    private final OutputStream outputStream;
    private final long totalSize;
    private final ProgressListener progressListener;
    // Cancel download id
    private long downloadId;
    private Mailbox mailbox;
    private Account account;

    // Status from the response; the body is saved only when it is 1
    private int status = 0;
    private Context context;
    /**
     * One MessageBody is shared by every message in the response; fields from an earlier message
     * stay unless later tags overwrite them.
     */
    private EmailContent.MessageBody body = new EmailContent.MessageBody();
    private int truncationLimit;
    private int isTruncated;

    /**
     * Streaming form for attachment data; mailbox, account and context stay unset.
     */
    public AttachmentResponseParser(final InputStream in, final OutputStream _outputStream, final long _totalSize,
                                    final ProgressListener _progressListener)
            throws IOException {
        super(in);
        outputStream = _outputStream;
        totalSize = _totalSize;
        progressListener = _progressListener;
    }

    // Constructor for fetching a message body
    public AttachmentResponseParser(final InputStream in, final String serverId, Mailbox _mailbox,
                                    Account _account, Context _context) throws IOException {
        super(in);
        mailbox = _mailbox;
        body.syncServerId = serverId;
        account = _account;
        context = _context;
        outputStream = null;
        totalSize = 0;
        // A downloadId of -1 makes copyWithProgress skip its per-chunk cancel check.
        downloadId = -1;
        progressListener = null;
    }

    public AttachmentResponseParser(final InputStream in, final OutputStream out, final long totalSize,
            final ProgressListener progressListener, long downloadId) throws IOException {
        this(in, out, totalSize, progressListener);
        this.downloadId = downloadId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Loops over the children of tag 1291 until nextTag returns 3. Tag 1098 fills the body text or
     * HTML, 152 is parsed as an address list whose first display name is kept, and 148 becomes the
     * subject. An IOException from the copy is printed and replaced by a bare IOException.
     */
    private void parseBody() throws ErrorCodeException, IOException {
        while (nextTag(1291) != 3) {
            if (tag == 1292) {
                final EncryptionInfo info = new EncryptionInfo(getValueStream());
                try {
                    copyWithProgress(info, outputStream, totalSize, progressListener, downloadId);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException();
                }
            } else if (tag == 1098) {
                parseBodyPart();
            } else if (tag == 152) {
                String to = getValue();
                EmailAddress[] addressArray =
                        EmailAddress.parseWithLimit(to, 152);
                if (addressArray != null && addressArray.length > 0) {
                    body.displayName = addressArray[0].getDisplayName();
                }
                body.fromList = EmailAddress.joinEncoded(addressArray);
            } else if (tag == 148) {
                body.subject = getValue();
            } else {
                skipTag();
            }
        }

        // Saving needs a non-empty server id, which parseMessage sets from tag 13 or the body
        // constructor sets up front.
        if (body.syncServerId != null && !body.syncServerId.isEmpty()) {
            saveBody();
        }
    }

    /**
     * Type defaults to "1", and only the value "2" routes data into htmlContent; any other type
     * goes to textContent. Data stays an empty string when no 1099 tag arrives.
     */
    private void parseBodyPart() throws IOException {
        String type = "1"; // type=plain text
        String data = "";
        while (nextTag(1098) != 3) {
            switch (tag) {
                case 1094:
                    type = getValue();
                    break;
                case 1100:
                    truncationLimit = getValueInt();
                    break;
                case 1101:
                	 // Accepts "true" or "1" after trimming and lowercasing, so " TRUE " gives 1
                	 // while "false" or a null value gives 0.
                	 String _isTruncated = getValue();
                     if (_isTruncated == null) {
                    	 _isTruncated = "";
                     }
                     _isTruncated = _isTruncated.trim().toLowerCase();
                     if ("true".equals(_isTruncated)) {
                    	 isTruncated = 1;
                     } else if("1".equals(_isTruncated)) {
                    	 isTruncated = 1;
                    } else {
                   	 	isTruncated = 0;
                    }
                     break;
                case 1099:
                    data = getValue();
                    break;
                default:
                    skipTag();
            }
        }

        if (type.equals("2")) {
            body.htmlContent = data;
        } else {
            body.textContent = data;
        }
    }

    /**
     * Looks up the message row by server id and mailbox, then writes only if a row exists and its
     * flagLoaded is not 1. It updates the body row when flagLoaded is 2 and inserts one otherwise,
     * caches an in-memory copy, marks the message loaded with its snippet and attachment flag, and
     * copies the message type into the ext table.
     */
    private void saveBody() {
        if (status == 1) {
            String messageId = null;
            int flagLoaded = -1;
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                        new String[]{"_id", "flagLoaded", "flags", "meetingInfo"},
                        "syncServerId=? and mailboxKey=?",
                        new String[]{body.syncServerId, String.valueOf(mailbox.mId)}, null);
                if (cur != null && cur.moveToFirst()) {
                    messageId = cur.getString(0);
                    int index = cur.getColumnIndex("flagLoaded");
                    flagLoaded = cur.getInt(index);
                    int flagIndex = cur.getColumnIndex("flags");
                    body.flags = cur.getInt(flagIndex);
                    int meetingIndex = cur.getColumnIndex("meetingInfo");
                    body.meetingInfo = cur.getString(meetingIndex);
                }
            } catch (ProviderException e) {
                //Suppress provider error
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            // Nothing is saved when no row matched, which includes a suppressed provider error, or
            // when the body is already flagged loaded.
            if (messageId != null && 1 != flagLoaded) {
                body.mailboxKey = mailbox.mId;
                body.accountKey = account.mId;
                try {
                    body.mId = Long.valueOf(messageId);
                    if (body.htmlContent != null) {
                        // Each engine call gets its own StringBuffer copy of the HTML; afterward
                        // htmlContent is taken from the buffer given to containsCloudData. Cloud
                        // attachments get the background flag only when the account allows
                        // background attachments and ToastUtils.isRestricted returns false.
                        StringBuffer buffer = new StringBuffer(body.htmlContent);
                        if (CloudFileEngine.getInstance().containsCloudData(buffer)) {
                            StringBuffer buffer2 = new StringBuffer(body.htmlContent);
                            List<EmailContent.Attachment> cloudAttList = CloudFileEngine.getInstance()
                                    .getAttachments(context, buffer2);
                            if (cloudAttList != null && cloudAttList.size() > 0) {
                            	MessageConverter.addCloudAttachments(context, body, cloudAttList, !ToastUtils.isRestricted(account, body) && ((account.mFlags & Account.FLAGS_BACKGROUND_ATTACHMENTS) != 0));

                            }
                            body.htmlContent = buffer.toString();
                        }
                    }

                    AttachmentUtils.updateMessageAttachments(body, context, null);
                } catch (NumberFormatException e) {
                    // A non-numeric id skips cloud handling and the attachment update, but the
                    // body is still written below.
                    e.printStackTrace();
                }

                // Captured before HtmlCleaner may rewrite textContent, so the cached copy keeps
                // the text as parsed.
                EmailContent.MessageBodyText inHeapBody = new EmailContent.MessageBodyText();
                inHeapBody.htmlContent = body.htmlContent;
                inHeapBody.textContent = body.textContent;
                // Generate snippet
                TextSnippets.SnippetResult snippetResult;

                // HTML is preferred over text for the snippet; with neither, an empty buffer still
                // yields a result, so the columns below are always filled.
                if (body.htmlContent != null && body.htmlContent.length() > 0) {
                    snippetResult = TextSnippets.buildSnippet(body.fromList, body.subject, new StringBuffer(body.htmlContent), context);
                } else if (body.textContent != null && body.textContent.length() > 0) {
                    snippetResult = TextSnippets.buildFromBuffer(new StringBuffer(body.textContent), false);
                } else {
                    snippetResult = TextSnippets.buildFromBuffer(new StringBuffer(""), false);
                }

                String snippet = snippetResult.getSummary();
                String shortBody = snippetResult.getText().toString();
                boolean isComplete = snippetResult.isReady();
                long offset = snippetResult.getOffset();

                ContentValues values = new ContentValues();
                values.put("messageKey", messageId);
                values.put("htmlContent", body.htmlContent);
                values.put("shortBody", shortBody);
                values.put("quoteIndex", offset);

                // When either bit of 0xc is set in the flags read from the message row,
                // HtmlCleaner regenerates the text and it is stored too.
                if ((body.flags & 0xc) != 0) {
                    HtmlCleaner.clean(context, body);
                    values.put("textContent", body.textContent);
                }

                if (2 == flagLoaded) {
                    String[] idArgs = {messageId};
                    context.getContentResolver().update(EmailContent.MessageBodyText.BODY_URI,
                            values, "messageKey=?", idArgs);

                } else {
                    context.getContentResolver().insert(EmailContent.MessageBodyText.BODY_URI, values);
                }
                EmailApplication.getInstance().putBody(messageId, inHeapBody);

                String[] idArgs = {messageId};
                ContentValues values1 = new ContentValues();
                values1.put("snippet", snippet);
                values1.put("flagCalcBody", isComplete);
                values1.put("flagLoaded", 1);
                values1.put("flagAttachment", body.flagAttachment);

                // Marks the message when either part exceeds one million characters or one million
                // bytes in the default charset; for example, 400000 characters of three-byte text
                // is 1200000 bytes and is marked.
                if ((body.htmlContent != null && (body.htmlContent.length() > 1000000 || body.htmlContent.getBytes().length > 1000000))
                        || (body.textContent != null && (body.textContent.length() > 1000000 || body.textContent.getBytes().length > 1000000))) {
                    values1.put("turncated", 1);
                }

                context.getContentResolver().update(EmailContent.MessageBody.MESSAGE_URI, values1, "_id=?", idArgs);
                // values1 is cleared before reuse, so only the two type columns go to the ext row
                // with the same id.
                MessageExt messageExt = MessageExt.restoreByMessageId(context, body.mId);
                if (messageExt != null) {
                    values1.clear();
                    values1.put("messageType", messageExt.getMessageType());
                    values1.put("messageTypeDetail", messageExt.getMessageTypeDetail());
                    context.getContentResolver().update(MessageExt.messageExtUri, values1, "_id=?", idArgs);
                }

                // Notifies the download service only when the attachment update left at least one
                // attachment on the body.
                if (body.attachments != null && body.attachments.size() > 0) {
                	AttachmentDownloadService.attachmentChanged(context);
                }
            }
        }
    }

    /**
     * Tag 13 supplies the server id and 1293 the status; because saveBody runs at the end of
     * parseBody, both must come before tag 1291 in the message for the save to happen.
     */
    private void parseMessage() throws ErrorCodeException, IOException {
        while (nextTag(1286) != 3) {
            if (tag == 13) {
                body.syncServerId = getValue();
            } else if (tag == 1293) {
                status = getValueInt();
            } else if (tag == 1291) {
                try {
                    parseBody();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException();
                }
            } else {
                skipTag();
            }
        }
    }

    private void parseResponse() throws ErrorCodeException, IOException {
        while (nextTag(1294) != 3) {
            if (tag == 1286) {
                try {
                    parseMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException();
                }
            } else {
                skipTag();
            }
        }
    }

    /**
     * Requires 1285 as the first tag or throws IOException; a status at this level also counts for
     * saveBody. Always returns false.
     */
    @Override
    public boolean parse() throws ErrorCodeException, IOException {
        if (nextTag(0) != 1285) {
            throw new IOException();
        }

        while (nextTag(0) != 3) {
            if (tag == 1293) {
                status = getValueInt();
            } else if (tag == 1294) {
                try {
                    parseResponse();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException();
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                skipTag();
            }
        }

        return false;
    }

    /**
     * Copies all or some of one stream to another, publishing progress updates
     */
    public static void copyWithProgress(InputStream in, OutputStream out, long totalSize,
            ProgressListener progressListener, long downloadId) throws IOException, ErrorCodeException {
        // Reads up to 16384 bytes at a time and writes each chunk. It reports only when the
        // percentage has risen and more than 16384 bytes have passed since the last report. With
        // totalSize 100000 and full reads, the first chunk (16384) is not more than the interval,
        // and the second (32768) reports 32 percent, passing the byte count 32768 to onProgress. A
        // totalSize of 0 or less means no reports.
        long lastReport = -1;
        int totalRead = 0;

        int UPDATE_INTERVAL = 0x4000;
        int lastUpdateCount = 0;
        byte[] buffer = new byte[UPDATE_INTERVAL];
        while (true) {
            // Unless the id is -1, a cancel request ends the loop early.
            if (downloadId != -1 && AttachmentDownloadService.isCancelingDownload(downloadId)) {
                break;
            }
			int length = in.read(buffer, 0, buffer.length);
			if (length < 0)
				break;

			totalRead += length;
			out.write(buffer, 0, length);

			if (totalSize > 0) {
				int progress = (int) (totalRead * 100L / totalSize);

				if (progress > lastReport && (totalRead > lastUpdateCount + UPDATE_INTERVAL)) {
					lastUpdateCount = totalRead;
					lastReport = progress;
					progressListener.onProgress(1, totalRead);
				}
			}

        }
        // Checked after the loop however it ended, turning a cancel into ErrorCodeException with
        // code 1.
        if (AttachmentDownloadService.isCancelingDownload(downloadId)) {
            throw new ErrorCodeException(1);
        }
    }

}
