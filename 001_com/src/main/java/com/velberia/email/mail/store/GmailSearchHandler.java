package com.velberia.email.mail.store;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.SearchParams;
import com.velberia.auth.AndroidAuthenticationHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.activity.setup.AccountSetupHelper;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.mail.internet.InternetMailHelper;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.oauth.OAuthProvider;
import com.velberia.emailcommon.utility.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Gmail search related class.
 */
public class GmailSearchHandler {
    private static final String TAG = "GmailSearchHandler";                                        // Tag for Log.

    private static GmailSearchHandler sInstance;                                                   // GmailSearchHandler instance.

    private Context context;                                                                       // Context.
    private com.c.b.a.d.c_2 httpTransport;

    //~ Method.
    /**
     * <p>Constructor.</p>
     * @param context
     */
    private GmailSearchHandler(Context context) {
        this.context = context.getApplicationContext();
        this.httpTransport = com.c.b.a.d.a.a_2.a();
    }

    public static synchronized GmailSearchHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GmailSearchHandler(context);
        }

        return sInstance;
    }

    private com.c.b.b.a.a_2 buildService(Account account) throws MessagingException, IOException {
        com.c.b.a.c.a.e_2 accessCredential = buildCredential(account.mEmailAddress);

        com.c.b.a.a.a.c_2.b_2 builder = new com.c.b.a.a.a.c_2.b_2(com.c.b.a.a.a.a_2.a())
            .a(accessCredential)
            .a(httpTransport)
            .a("https://accounts.google.com/o/oauth2/token")
            .a(com.c.b.a.f.g_2.a);

        // Restore the client info for Gmail OAuth.
        OAuthProvider provider = AccountSetupHelper.loadOAuthProvider(context,
                "Gmail");
        if (provider == null) {
            LogUtils.w(TAG, "findOauthProvider return null, be careful!");
        }
        else {
            builder.a(new com.c.b.a.a.a.b_2( //
                    provider.clientId, //
                    provider.clientSecret));
        }

        com.c.b.a.a.a.c_2 credential = builder.a();

        InternetMailHelper.getInstance().refreshAccessInfo(context, account);
        InternetMailHelper.InternetAccessInfo ainfo = InternetMailHelper.getInstance().getAccessInfo(context, account);

        credential.a(ainfo.getAccessToken())
            .a(ainfo.getExpirationTime())
            .b(ainfo.getRefreshToken());

        return new com.c.b.b.a.a_2.a_3(accessCredential, httpTransport, credential)
            .i("").a();
    }

    private com.c.b.a.c.a.e_2 buildCredential(String accountName) {
        com.c.b.a.c.a.e_2.a_2 builder = new com.c.b.a.c.a.e_2.a_2();
        AndroidAuthenticationHelper.getInstance().configureTransport(builder, accountName);
        return builder.a();
    }

    public List<SearchResult> search(Account account, String folderName, SearchParams searchParams)
            throws MessagingException {
        MailStatistics.logEventWithValue("WPSMAIL_B1A", account.mEmailAddress);

        com.c.b.b.a.a_2 service = null;
        String query = null;
        PageResult result = null;

        try {
            service = buildService(account);
            query = buildQuery(folderName, searchParams.mEndDate, searchParams.mFilter);
            result = searchPage(service, account.mEmailAddress, query, searchParams.mPageToken);
            searchParams.mPageToken = result.nextPageToken;

            return fetchHeaders(service, account.mEmailAddress, result.messages);
        } catch (IOException e) {
            throw new MessagingException(33, "IO Error", e);
        }
    }

    private String buildQuery(String mailbox, Date beforeDate, String keyword) {
        StringBuilder query = new StringBuilder();

        if (mailbox != null) {
            String folderName = mailbox.trim();

            if (!TextUtils.isEmpty(folderName)) {
                query.append("").append(folderName).append(" ");
            }
        }

        if (beforeDate != null) {
            // "yyyy/MM/dd" is UTC time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            query.append("before:").append(format.format(beforeDate)).append(" ");
        }

        query.append("\"").append(keyword).append("\"");

        return query.toString();
    }

    private PageResult searchPage(com.c.b.b.a.a_2 service, String accountName, String query,
            String pageToken) throws IOException {
        PageResult pageResult = new PageResult();

        com.c.b.b.a.a.a_2 response = service.j()
            .a()
            .a(accountName)
            .a(query)
            .b(pageToken)
            .f();

        if (response.a() != null ) {
            pageResult.messages = new ArrayList<com.c.b.b.a.a.b_2>();
            pageResult.messages.addAll(response.a());
        }

        pageResult.nextPageToken = response.d();

        return pageResult;
    }

    private List<SearchResult> fetchHeaders(final com.c.b.b.a.a_2 service, final String accountName,
            List<com.c.b.b.a.a.b_2> messages) throws IOException {
        if (messages == null || messages.size() == 0) {
            return null;
        }

        List<SearchResult> results = new ArrayList<SearchResult>();

        List<String> headers = Arrays.asList("MIME-Version", "Date", "Message-ID",
                "Subject", "From", "", "Content-Type");

        com.c.b.a.b.a.b_2 batch = service.g();

        Iterator<com.c.b.b.a.a.b_2> iterator = messages.iterator();
        while (iterator.hasNext()) {
            com.c.b.b.a.a.b_2 message = iterator.next();

            com.c.b.a.b.a.a_2 callback = new com.c.b.a.b.a.a_2() {
                @Override
                public void a(Object t, com.c.b.a.c.l_2 errors) {
                    handleHeaders((com.c.b.b.a.a.b_2) t, errors);
                }

                @Override
                public void b(Object t, com.c.b.a.c.l_2 errors) {
                    handleFailure((IOException) t, errors);
                }

                public void handleHeaders(com.c.b.b.a.a.b_2 message, com.c.b.a.c.l_2 errors) {
                    List<com.c.b.b.a.a.e_2> headers = message.d().e();

                    SearchResult item = new SearchResult();
                    item.messageId = message.f();
                    item.headers.setUid(message.a());

                    for (com.c.b.b.a.a.e_2 header : headers) {
                        try {
                            item.headers.addHeader(header.a(), header.d());
                        } catch (MessagingException ignored) {
                            // In fact, root src shows that it can't cause MessageException.
                            LogUtils.i(TAG, "Add header fail. In fact, root src shows that it can't cause MessageException!");
                        }
                    }

                    item.size = message.e();
                    results.add(item);
                }

                public void handleFailure(IOException error, com.c.b.a.c.l_2 errors) {
                    LogUtils.w(TAG, "One message fetch fail!");
                    ExceptionReporter.reportException("WPSMAIL_EXCEPTION_02",
                            33, error.getMessage(),
                            Log.getStackTraceString(error), accountName,
                                "GmailSearchHandler.batchGetMimeMessageHeads(...).onFailure(..)");
                }
            };

            batch.a(service.j().a()
                .a(accountName, message.a())
                .a("metadata")
                .a(headers)
                .d(), com.c.b.b.a.a.b_2.class, IOException.class, callback);
        }

        batch.a();

        return results;
    }

    public void fetchBodies(Account account, long mailboxId, List<String> messageIds)
            throws MessagingException {
        // TODO: why BODY do the statistics.
        MailStatistics.logEventWithValue("WPSMAIL_B1B", account.mEmailAddress);

        com.c.b.b.a.a_2 service = null;
        EmailContent.Message message = null;
        com.c.b.b.a.a.b_2 gmailMessage = null;
        String messageId = null;
        StringBuilder text = null;
        StringBuilder html = null;
        ArrayList<PartInfo> parts = null;

        try {
            service = buildService(account);

            Iterator<String> iterator = messageIds.iterator();
            while (iterator.hasNext()) {
                messageId = iterator.next();

                message = findMessage(mailboxId, messageId);
                if (message == null) {
                    continue;
                }

                gmailMessage = service.j().a().a(account.mEmailAddress, messageId).f();

                text = new StringBuilder();
                html = new StringBuilder();
                parts = new ArrayList<PartInfo>();

                collectParts(gmailMessage.d(), html, text, parts);
                saveBody(account, message, html, text, parts);
            }
        } catch (IOException e) {
            throw new MessagingException(33, "IO Error", e);
        }
    }

    private EmailContent.Message findMessage(long mailboxId, String messageId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                    EmailContent.Message.CONTENT_PROJECTION, "mailboxKey=? AND syncServerId=?", new String[] {
                            String.valueOf(mailboxId), messageId
                    }, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToNext()) {
                return EmailContent.getContent(cursor, EmailContent.Message.class);
            }

            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void collectParts(com.c.b.b.a.a.c_2 message, StringBuilder html, StringBuilder text,
            ArrayList<PartInfo> parts) {
        String mimeType = message.f();
        if (mimeType == null) {
            return;
        }

        if (mimeType.startsWith("multipart")) {
            Iterator<com.c.b.b.a.a.c_2> iterator = message.h().iterator();
            while (iterator.hasNext()) {
                collectParts(iterator.next(), html, text, parts);
            }
        }
        else if (TextUtils.isEmpty(message.d()) && mimeType.startsWith("text")) {
            if (TextUtils.isEmpty(message.a().d())) {
                LogUtils.w(TAG, "mp.getBody().getData() is empty, and mimeType = " + mimeType);
                return;
            }

            byte[] bytes = ContentCodec.decode(message.a().d());
            try {
                if ("text/html".equalsIgnoreCase(mimeType)) {
                    if (html.length() > 0) {
                        html.append('\n');
                    }
                    html.append(new String(bytes, "utf-8"));
                }
                else {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(new String(bytes, "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "New String(byte[], charset) cause UnsupportedEncodingException!");
            }
        }
        else {
            PartInfo pi = new PartInfo();

            pi.location = message.a().a();
            pi.size = message.a().e();
            pi.name = message.d();

            List<com.c.b.b.a.a.e_2> headers = message.e();
            if (headers == null) {
                LogUtils.e(TAG, "mp.getHeaders() is null, and mimeType = " + mimeType);
                return;
            }

            Iterator<com.c.b.b.a.a.e_2> iterator = headers.iterator();
            while (iterator.hasNext()) {
                com.c.b.b.a.a.e_2 header = iterator.next();

                if (pi.encoding == null
                        && "Content-Transfer-Encoding".equalsIgnoreCase(header.a())) {
                    pi.encoding = header.d().substring(0, 1); // Only the first char.
                }
                else if (pi.contentId == null
                        && "Content-ID".equalsIgnoreCase(header.a())) {
                    pi.contentId = ContentCodec.parseContentId(header.d());
                }

                if (pi.encoding != null && pi.contentId != null) {
                    break;
                }
            }

            pi.mimeType = mimeType;
            parts.add(pi);
        }
    }

    private void saveBody(Account account, EmailContent.Message message, StringBuilder html,
            StringBuilder text, List<PartInfo> parts) {
        // First, create and save Body object.
        EmailContent.Body body = new EmailContent.Body();
        body.mHtmlContent = html.toString();
        body.mTextContent = text.toString();
        body.mMessageKey = message.mId;

        MailUtils.saveContent(body, context);

        message.mFlagLoaded = 1;

        // Check really length.
        if ((body.mHtmlContent != null && (body.mHtmlContent.length() > 1000000 || body.mHtmlContent
                .getBytes().length > 1000000))
                || (body.mTextContent != null
                        && (body.mTextContent.length() > 1000000 || body.mTextContent
                                .getBytes().length > 1000000))) {
            message.mFlagTruncated = 1;
        }

        // Save attachments.
        if (parts.size() > 0) {
            Iterator<PartInfo> iterator = parts.iterator();
            while (iterator.hasNext()) {
                PartInfo pi = iterator.next();

                saveAttachment(account, message, pi);
            }
        }

        // Then, update message.
        MailUtils.saveContent(message, context);
        EmailApplication.getInstance().putBody(String.valueOf(message.mId), body);
    }

    private void saveAttachment(Account account, EmailContent.Message message, PartInfo part) {
        boolean alreadyExists = false;
        EmailContent.Attachment attachment = null;

        // Check to see if we've already got this attachment
        Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.MESSAGE_ID_URI, message.mId);
        Cursor attachmentCursor = context.getContentResolver().query(uri,
                EmailContent.Attachment.CONTENT_PROJECTION, null, null, null);
        if (attachmentCursor != null) {
            try {
                while (attachmentCursor.moveToNext()) {
                    attachment = new EmailContent.Attachment();
                    attachment.restore(attachmentCursor);
                    if (!AttachmentUtils.stringsDiffer(attachment.mFileName, part.getFileName())
                            && !AttachmentUtils.stringsDiffer(attachment.mMimeType, part.mimeType)
                            && !AttachmentUtils.stringsDiffer(attachment.mContentId, part.contentId)
                            && !AttachmentUtils.stringsDiffer(attachment.mLocation, part.location)) {
                        alreadyExists = true;
                        break;
                    }
                }
            } finally {
                attachmentCursor.close();
            }
        }

        if (!alreadyExists) {
            // Write out the rest of the Attachment data
            attachment = new EmailContent.Attachment();

            attachment.mMimeType = part.mimeType;
            attachment.mFileName = part.getFileName();
            attachment.mSize = part.size;
            attachment.mUiDownloadedSize = 0;
            attachment.mContentId = part.contentId;
            attachment.setContentUri(null);
            attachment.mLocation = part.location;
            attachment.mEncoding = "";

            // Attach matching message id.
            attachment.mMessageKey = message.mId;
            attachment.mAccountKey = message.mAccountKey;

            if (account != null) {
                attachment.mFlags |= (ToastUtils.isExempt(account, message) || (account.mFlags & 0x100) == 0 ? 0
                : 262144);
            }

            attachment.save(context);
        }

        if (message.mAttachments == null) {
            message.mAttachments = new ArrayList<EmailContent.Attachment>();
        }

        message.mAttachments.add(attachment);

        if (TextUtils.isEmpty(part.contentId)) {
            message.mFlagAttachment = true;
        }
    }

    public InputStream openAttachment(Account account, String messageId, String attachmentId)
            throws MessagingException {
        MailStatistics.logEventWithValue("WPSMAIL_B1C", account.mEmailAddress);

        try {
            com.c.b.b.a.a_2 service = buildService(account);
            com.c.b.b.a.a.d_2 response = service.j()
                .a()
                .a()
                .a(account.mEmailAddress, messageId, attachmentId)
                .f();

            if (response.e() <= 0) {
                throw new MessagingException("Attachment load fail but no IOException!");
            }

            return new ByteArrayInputStream(ContentCodec.decode(response.d()));
        } catch (IOException e) {
            throw new MessagingException(33, "IO Error", e);
        }
    }

    //~ Inner Class.
    public static class SearchResult {
        public String messageId = "";

        public MimeMessage headers = new MimeMessage();

        /**
         * <p>Message size read from the Gmail server.</p>
         */
        public int size = 0;
    }

    private static class PageResult {
        public List<com.c.b.b.a.a.b_2> messages;
        public String nextPageToken;
    }

    private class PartInfo {
        public String location;
        public int size;
        private String name;
        public String contentId;
        public String mimeType;
        public String encoding;

        public String getFileName() {
            if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(name) || !name.contains(".")) {
                return name;
            }

            int dotIndex = name.lastIndexOf('.');
            return contentId + name.substring(dotIndex);
        }
    }
}
