/*
 * Runs mailbox searches, body downloads and attachment reads for a Gmail account through the Gmail
 * REST API, using one shared instance for the whole application. Each public entry point first
 * builds an authenticated Gmail client from the account's stored OAuth tokens, which
 * InternetMailHelper refreshes, with transport setup handed to GmailProxyEngine. search turns
 * folder, end date and keyword into a Gmail query, lists one page of matches, writes the next page
 * token back into the SearchParams, then fetches headers for the listed messages in one batch
 * request. fetchBodies downloads full messages for ids already stored locally, walks each MIME
 * tree into HTML, plain text and attachment parts, and saves them through the content provider.
 * openAttachment returns one attachment's decoded bytes from memory.
 */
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
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.activity.setup.AccountSetupHelper;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.mail.internet.InternetMailHelper;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.config.OAuthProviderInfo;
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

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static GmailSearchHandler sInstance;                                                   // GmailSearchHandler instance.

    /**
     * Holds the application context only, so the long-lived singleton never keeps a caller's
     * Activity alive.
     */
    private Context context;                                                                       // Context.
    /**
     * Jackson JSON factory shared by every client this handler builds; both the OAuth credential
     * and the Gmail service parse responses with it.
     */
    private com.google.api.client.json.JsonFactory httpTransport;

    //~ Method.
    /**
     * <p>Constructor.</p>
     * @param context
     */
    private GmailSearchHandler(Context context) {
        this.context = context.getApplicationContext();
        this.httpTransport = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
    }

    /**
     * Only the first caller's context creates the instance and later contexts are ignored, which
     * works because the constructor keeps just the application context.
     */
    public static synchronized GmailSearchHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GmailSearchHandler(context);
        }

        return sInstance;
    }

    /**
     * Builds a new Gmail client on every call, with nothing cached: a per-account transport, a
     * Bearer-token credential pointing at Google's token endpoint, and the account's current
     * access token, expiry and refresh token copied in.
     */
    private com.google.api.services.gmail.Gmail buildService(Account account) throws MessagingException, IOException {
        com.google.api.client.http.javanet.NetHttpTransport accessCredential = buildCredential(account.mEmailAddress);

        com.google.api.client.auth.oauth2.Credential.Builder builder = new com.google.api.client.auth.oauth2.Credential.Builder(com.google.api.client.auth.oauth2.BearerToken.authorizationHeaderAccessMethod())
            .setTransport(accessCredential)
            .setJsonFactory(httpTransport)
            .setTokenServerEncodedUrl("https://accounts.google.com/o/oauth2/token")
            .setClock(com.google.api.client.util.Clock.SYSTEM);

        // Restore the client info for Gmail OAuth.
        OAuthProviderInfo provider = AccountSetupHelper.loadOAuthProvider(context,
                "Gmail");
        // A missing provider record is only logged; the credential is still built, just without
        // client id and secret.
        if (provider == null) {
            LogUtils.w(TAG, "findOauthProvider return null, be careful!");
        }
        else {
            builder.setClientAuthentication(new com.google.api.client.auth.oauth2.ClientParametersAuthentication( //
                    provider.clientId, //
                    provider.clientSecret));
        }

        com.google.api.client.auth.oauth2.Credential credential = builder.build();

        // The refresh must run before getAccessInfo so that the token, expiry and refresh token
        // copied into the credential below are the refreshed ones.
        InternetMailHelper.getInstance().refreshAccessInfo(context, account);
        InternetMailHelper.InternetAccessInfo ainfo = InternetMailHelper.getInstance().getAccessInfo(context, account);

        credential.setAccessToken(ainfo.getAccessToken())
            .setExpirationTimeMilliseconds(ainfo.getExpirationTime())
            .setRefreshToken(ainfo.getRefreshToken());

        // The same transport carries both the Gmail API requests and the credential's token
        // requests.
        return new com.google.api.services.gmail.Gmail.Builder(accessCredential, httpTransport, credential)
            .setApplicationName("").build();
    }

    /**
     * Returns an HTTP transport whose builder GmailProxyEngine configures for the given account
     * before it is built.
     */
    private com.google.api.client.http.javanet.NetHttpTransport buildCredential(String accountName) {
        com.google.api.client.http.javanet.NetHttpTransport.Builder builder = new com.google.api.client.http.javanet.NetHttpTransport.Builder();
        GmailProxyEngine.getInstance().setNetHttpTransportBuilder(builder, accountName);
        return builder.build();
    }

    /**
     * Returns one page of header-only results, or null when the page has no messages. It mutates
     * searchParams.mPageToken so the next call with the same object continues from the following
     * page. Any IOException from building the client, listing or fetching is wrapped in a
     * MessagingException.
     */
    public List<SearchResult> search(Account account, String folderName, SearchParams searchParams)
            throws MessagingException {
        // The statistics event is logged before any network work, so it is counted even when the
        // search fails.
        MailStatistics.logEventWithValue("WPSMAIL_B1A", account.mEmailAddress);

        com.google.api.services.gmail.Gmail service = null;
        String query = null;
        PageResult result = null;

        try {
            service = buildService(account);
            query = buildQuery(folderName, searchParams.mEndDate, searchParams.mFilter);
            result = searchPage(service, account.mEmailAddress, query, searchParams.mPageToken);
            // On the last page the response carries no next page token, so this stores null.
            searchParams.mPageToken = result.nextPageToken;

            return fetchHeaders(service, account.mEmailAddress, result.messages);
        } catch (IOException e) {
            throw new MessagingException(33, "IO Error", e);
        }
    }

    /**
     * Builds a Gmail search string from folder, end date and keyword; the keyword is always
     * wrapped in double quotes. Example: mailbox " label:work " and keyword "invoice" with no date
     * give label:work "invoice".
     */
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
            // Without the UTC zone the formatter would use the device's zone, so near midnight the
            // before: day could differ by one.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            query.append("before:").append(format.format(beforeDate)).append(" ");
        }

        query.append("\"").append(keyword).append("\"");

        return query.toString();
    }

    /**
     * Performs one list call and copies the ids into a PageResult; messages stays null, not empty,
     * when the response has none.
     */
    private PageResult searchPage(com.google.api.services.gmail.Gmail service, String accountName, String query,
            String pageToken) throws IOException {
        PageResult pageResult = new PageResult();

        com.google.api.services.gmail.model.ListMessagesResponse response = service.users()
            .messages()
            .list(accountName)
            .setQ(query)
            .setPageToken(pageToken)
            .execute();

        // A page with no matches leaves messages null, which fetchHeaders turns into a null
        // result.
        if (response.getMessages() != null ) {
            pageResult.messages = new ArrayList<com.google.api.services.gmail.model.Message>();
            pageResult.messages.addAll(response.getMessages());
        }

        pageResult.nextPageToken = response.getNextPageToken();

        return pageResult;
    }

    /**
     * Queues one metadata-only get per message into a single batch; the callbacks fill results
     * while batch.execute runs. A failed item is reported and skipped, so the list can be shorter
     * than the input and follows callback order. Null or empty input returns null before any
     * request.
     */
    private List<SearchResult> fetchHeaders(final com.google.api.services.gmail.Gmail service, final String accountName,
            List<com.google.api.services.gmail.model.Message> messages) throws IOException {
        if (messages == null || messages.size() == 0) {
            return null;
        }

        List<SearchResult> results = new ArrayList<SearchResult>();

        // Only these headers are asked for, so the payload of each metadata response carries just
        // these.
        List<String> headers = Arrays.asList("MIME-Version", "Date", "Message-ID",
                "Subject", "From", "", "Content-Type");

        com.google.api.client.googleapis.batch.BatchRequest batch = service.batch();

        Iterator<com.google.api.services.gmail.model.Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            com.google.api.services.gmail.model.Message message = iterator.next();

            // A separate callback is created for every queued request; all of them add to the same
            // results list and report with the captured accountName.
            com.google.api.client.googleapis.batch.BatchCallback callback = new com.google.api.client.googleapis.batch.BatchCallback() {
                @Override
                public void onSuccess(Object t, com.google.api.client.http.HttpHeaders errors) {
                    handleHeaders((com.google.api.services.gmail.model.Message) t, errors);
                }

                @Override
                public void onFailure(Object t, com.google.api.client.http.HttpHeaders errors) {
                    handleFailure((IOException) t, errors);
                }

                public void handleHeaders(com.google.api.services.gmail.model.Message message, com.google.api.client.http.HttpHeaders errors) {
                    List<com.google.api.services.gmail.model.MessagePartHeader> headers = message.getPayload().getHeaders();

                    SearchResult item = new SearchResult();
                    item.messageId = message.getId();
                    // The Gmail id is used both as the result id and as the MimeMessage uid, the
                    // form fetchBodies and openAttachment expect later.
                    item.headers.setUid(message.getId());

                    for (com.google.api.services.gmail.model.MessagePartHeader header : headers) {
                        try {
                            item.headers.addHeader(header.getName(), header.getValue());
                        } catch (MessagingException ignored) {
                            // In fact, root src shows that it can't cause MessageException.
                            LogUtils.i(TAG, "Add header fail. In fact, root src shows that it can't cause MessageException!");
                        }
                    }

                    // The size is the server's size estimate, not a count of the headers received.
                    item.size = message.getSizeEstimate();
                    results.add(item);
                }

                // A single failed get is logged and reported but does not stop the batch; that
                // message simply does not appear in results.
                public void handleFailure(IOException error, com.google.api.client.http.HttpHeaders errors) {
                    LogUtils.w(TAG, "One message fetch fail!");
                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_02",
                            33, error.getMessage(),
                            Log.getStackTraceString(error), accountName,
                                "GmailSearchHandler.batchGetMimeMessageHeads(...).onFailure(..)");
                }
            };

            // IOException.class is the declared error type, which is what lets onFailure cast its
            // argument to IOException.
            batch.queue(service.users().messages()
                .get(accountName, message.getId())
                .setFormat("metadata")
                .setMetadataHeaders(headers)
                .buildHttpRequest(), com.google.api.services.gmail.model.Message.class, IOException.class, callback);
        }

        // execute sends every queued request and runs all callbacks before it returns, so results
        // is complete at the return below.
        batch.execute();

        return results;
    }

    /**
     * For each id, finds the matching local message row in the mailbox, downloads the full Gmail
     * message and stores its body and attachments. An IOException on any id stops the loop;
     * messages saved before it stay saved.
     */
    public void fetchBodies(Account account, long mailboxId, List<String> messageIds)
            throws MessagingException {
        // TODO: why BODY do the statistics.
        MailStatistics.logEventWithValue("WPSMAIL_B1B", account.mEmailAddress);

        com.google.api.services.gmail.Gmail service = null;
        EmailContent.MessageBody message = null;
        com.google.api.services.gmail.model.Message gmailMessage = null;
        String messageId = null;
        StringBuilder text = null;
        StringBuilder html = null;
        ArrayList<PartInfo> parts = null;

        try {
            service = buildService(account);

            Iterator<String> iterator = messageIds.iterator();
            while (iterator.hasNext()) {
                messageId = iterator.next();

                // Ids with no local row in this mailbox are skipped before any network request.
                message = findMessage(mailboxId, messageId);
                if (message == null) {
                    continue;
                }

                // Without a format the get returns the full message, including the MIME tree with
                // inline body data.
                gmailMessage = service.users().messages().get(account.mEmailAddress, messageId).execute();

                // Fresh buffers for each message keep one message's content out of the next.
                text = new StringBuilder();
                html = new StringBuilder();
                parts = new ArrayList<PartInfo>();

                collectParts(gmailMessage.getPayload(), html, text, parts);
                saveBody(account, message, html, text, parts);
            }
        } catch (IOException e) {
            throw new MessagingException(33, "IO Error", e);
        }
    }

    /**
     * Looks up the message by mailboxKey and syncServerId and returns the first row, or null when
     * there is none or the query gives no cursor; the cursor is closed on every path.
     */
    private EmailContent.MessageBody findMessage(long mailboxId, String messageId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    EmailContent.MessageBody.FULL_PROJECTION, "mailboxKey=? AND syncServerId=?", new String[] {
                            String.valueOf(mailboxId), messageId
                    }, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToNext()) {
                return EmailContent.getContent(cursor, EmailContent.MessageBody.class);
            }

            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Walks the MIME tree depth first. Multipart nodes recurse, text parts without a filename are
     * decoded into html or text, and every other part becomes a PartInfo. Example:
     * multipart/alternative with text/plain and text/html puts the plain part in text and the HTML
     * part in html.
     */
    private void collectParts(com.google.api.services.gmail.model.MessagePart message, StringBuilder html, StringBuilder text,
            ArrayList<PartInfo> parts) {
        String mimeType = message.getMimeType();
        if (mimeType == null) {
            return;
        }

        if (mimeType.startsWith("multipart")) {
            Iterator<com.google.api.services.gmail.model.MessagePart> iterator = message.getParts().iterator();
            while (iterator.hasNext()) {
                collectParts(iterator.next(), html, text, parts);
            }
        }
        else if (TextUtils.isEmpty(message.getFilename()) && mimeType.startsWith("text")) {
            // A text part with no inline data adds nothing to either buffer.
            if (TextUtils.isEmpty(message.getBody().getData())) {
                LogUtils.w(TAG, "mp.getBody().getData() is empty, and mimeType = " + mimeType);
                return;
            }

            // The Gmail API sends part data base64url-encoded; it is decoded to raw bytes before
            // the charset is applied.
            byte[] bytes = com.google.api.client.util.Base64.decodeBase64(message.getBody().getData());
            // UTF-8 is the default; every Content-Type header with a charset that Java recognizes
            // overwrites it, so the last valid one wins.
            String charset = "utf-8";
            if (message.getHeaders() != null) {
                for (com.google.api.services.gmail.model.MessagePartHeader header : message.getHeaders()) {
                    if ("Content-Type".equalsIgnoreCase(header.getName())) {
                        try {
                            // Charset.forName gives the canonical name, so a header value
                            // text/plain; charset=utf8 yields UTF-8.
                            charset = java.nio.charset.Charset.forName(MimeUtility.getHeaderParameter(header.getValue(), "charset")).name();
                        } catch (RuntimeException e) {
                            // No charset or an unknown one: UTF-8.
                        }
                    }
                }
            }
            try {
                // Only exactly text/html goes to html; any other text subtype, such as
                // text/calendar, is added to text.
                if ("text/html".equalsIgnoreCase(mimeType)) {
                    // A newline separates consecutive parts of the same kind, so two text/plain
                    // parts end up on separate lines.
                    if (html.length() > 0) {
                        html.append('\n');
                    }
                    html.append(new String(bytes, charset));
                }
                else {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(new String(bytes, charset));
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "New String(byte[], charset) cause UnsupportedEncodingException!");
            }
        }
        else {
            // Named parts and non-text parts become attachments; location holds the Gmail
            // attachment id that openAttachment later takes.
            PartInfo pi = new PartInfo();

            pi.location = message.getBody().getAttachmentId();
            pi.size = message.getBody().getSize();
            pi.name = message.getFilename();

            List<com.google.api.services.gmail.model.MessagePartHeader> headers = message.getHeaders();
            // A part without headers is dropped entirely and is never added to parts.
            if (headers == null) {
                LogUtils.e(TAG, "mp.getHeaders() is null, and mimeType = " + mimeType);
                return;
            }

            Iterator<com.google.api.services.gmail.model.MessagePartHeader> iterator = headers.iterator();
            while (iterator.hasNext()) {
                com.google.api.services.gmail.model.MessagePartHeader header = iterator.next();

                // The first occurrence of each header is kept, and the loop stops once both are
                // found.
                if (pi.encoding == null
                        && "Content-Transfer-Encoding".equalsIgnoreCase(header.getName())) {
                    // Only the first character is stored, so base64 becomes b.
                    pi.encoding = header.getValue().substring(0, 1); // Only the first char.
                }
                else if (pi.contentId == null
                        && "Content-ID".equalsIgnoreCase(header.getName())) {
                    pi.contentId = MimeUtility.stripContentId(header.getValue());
                }

                if (pi.encoding != null && pi.contentId != null) {
                    break;
                }
            }

            pi.mimeType = mimeType;
            parts.add(pi);
        }
    }

    /**
     * Saves the body row first, then marks the message loaded and maybe truncated, saves or
     * matches its attachments, and finally updates the message row and caches the body in the
     * application.
     */
    private void saveBody(Account account, EmailContent.MessageBody message, StringBuilder html,
            StringBuilder text, List<PartInfo> parts) {
        // First, create and save Body object.
        EmailContent.MessageBodyText body = new EmailContent.MessageBodyText();
        body.htmlContent = html.toString();
        body.textContent = text.toString();
        body.messageKey = message.mId;

        MailUtils.saveContent(body, context);

        // The flag is only set on the in-memory object here; the saveContent call at the end
        // writes it out.
        message.flagLoaded = 1;

        // Check really length.
        if ((body.htmlContent != null && (body.htmlContent.length() > 1000000 || body.htmlContent
                .getBytes().length > 1000000))
                || (body.textContent != null
                        && (body.textContent.length() > 1000000 || body.textContent
                                .getBytes().length > 1000000))) {
            // Set when either body is over 1,000,000 characters or over 1,000,000 bytes in the
            // default encoding; for example 400,000 CJK characters are only 400,000 characters but
            // 1,200,000 UTF-8 bytes.
            message.truncated = 1;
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
        // The body is cached under the message id as a string, after the message row itself has
        // been updated.
        EmailApplication.getInstance().putBody(String.valueOf(message.mId), body);
    }

    /**
     * Reuses an existing attachment row of this message when file name, MIME type, Content-ID and
     * location all match, so fetching the same message again adds no duplicate row. A new row is
     * saved only when none matches, and in either case the attachment is appended to
     * message.attachments.
     */
    private void saveAttachment(Account account, EmailContent.MessageBody message, PartInfo part) {
        boolean alreadyExists = false;
        EmailContent.Attachment attachment = null;

        // Check to see if we've already got this attachment
        Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.ATTACHMENT_MESSAGE_URI, message.mId);
        Cursor attachmentCursor = context.getContentResolver().query(uri,
                EmailContent.Attachment.PROJECTION, null, null, null);
        if (attachmentCursor != null) {
            try {
                while (attachmentCursor.moveToNext()) {
                    attachment = new EmailContent.Attachment();
                    attachment.restore(attachmentCursor);
                    // getFileName is used both here and when saving, so a derived name compares
                    // equal to the one stored earlier.
                    if (!AttachmentUtils.stringsDiffer(attachment.fileName, part.getFileName())
                            && !AttachmentUtils.stringsDiffer(attachment.mimeType, part.mimeType)
                            && !AttachmentUtils.stringsDiffer(attachment.contentId, part.contentId)
                            && !AttachmentUtils.stringsDiffer(attachment.location, part.location)) {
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

            attachment.mimeType = part.mimeType;
            attachment.fileName = part.getFileName();
            attachment.size = part.size;
            attachment.uiDownloadedSize = 0;
            attachment.contentId = part.contentId;
            // Nothing has been downloaded yet, so there is no content URI and the downloaded size
            // starts at zero.
            attachment.setContentUri(null);
            attachment.location = part.location;
            attachment.encoding = "";

            // Attach matching message id.
            attachment.messageKey = message.mId;
            attachment.accountKey = message.accountKey;

            if (account != null) {
                // The extra flag bit is set only when the account has flag bit 0x100 and
                // ToastUtils.isExempt returns false.
                attachment.flags |= (ToastUtils.isExempt(account, message) || (account.mFlags & 0x100) == 0 ? 0
                : 262144);
            }

            attachment.save(context);
        }

        if (message.attachments == null) {
            message.attachments = new ArrayList<EmailContent.Attachment>();
        }

        message.attachments.add(attachment);

        // Only parts without a Content-ID set flagAttachment; parts with one leave the flag as it
        // was.
        if (TextUtils.isEmpty(part.contentId)) {
            message.flagAttachment = true;
        }
    }

    /**
     * Downloads one attachment in a single request and returns its decoded bytes as an in-memory
     * stream.
     */
    public InputStream openAttachment(Account account, String messageId, String attachmentId)
            throws MessagingException {
        MailStatistics.logEventWithValue("WPSMAIL_B1C", account.mEmailAddress);

        try {
            com.google.api.services.gmail.Gmail service = buildService(account);
            com.google.api.services.gmail.model.MessagePartBody response = service.users()
                .messages()
                .attachments()
                .get(account.mEmailAddress, messageId, attachmentId)
                .execute();

            // A size of zero or less is treated as a failure; this MessagingException is not an
            // IOException, so it leaves the method unwrapped.
            if (response.getSize() <= 0) {
                throw new MessagingException("Attachment load fail but no IOException!");
            }

            return new ByteArrayInputStream(com.google.api.client.util.Base64.decodeBase64(response.getData()));
        } catch (IOException e) {
            throw new MessagingException(33, "IO Error", e);
        }
    }

    //~ Inner Class.
    public static class SearchResult {
        public String messageId = "";

        /**
         * Filled only with the metadata headers requested in fetchHeaders; its uid is the Gmail
         * message id.
         */
        public MimeMessage headers = new MimeMessage();

        /**
         * <p>Message size read from the Gmail server.</p>
         */
        public int size = 0;
    }

    /**
     * messages is null when the page had no matches, and nextPageToken is null on the last page.
     */
    private static class PageResult {
        public List<com.google.api.services.gmail.model.Message> messages;
        public String nextPageToken;
    }

    /**
     * One attachment or non-text part collected by collectParts and later turned into an
     * Attachment row by saveAttachment.
     */
    private class PartInfo {
        public String location;
        public int size;
        private String name;
        public String contentId;
        public String mimeType;
        public String encoding;

        /**
         * When both a Content-ID and a dotted name exist, keeps the extension but replaces the
         * base name with the Content-ID: contentId img1 with name photo.final.png gives img1.png.
         * Otherwise returns the name unchanged, which may be empty.
         */
        public String getFileName() {
            if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(name) || !name.contains(".")) {
                return name;
            }

            int dotIndex = name.lastIndexOf('.');
            return contentId + name.substring(dotIndex);
        }
    }
}
