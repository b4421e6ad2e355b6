/*
 * Stores messages fetched from a server into the email content provider, alongside unrelated
 * static helpers. The account-based copyOneMessageToProvider finds or creates the local row, then
 * its overload splits the MIME tree, parses body fields, lets negotiate re-sort parts by the
 * content ids the HTML references, and writes body and message through saveOrUpdate. Before the
 * message row is written, checkAndAssignMessageType keeps a stored classification or computes one
 * with updateMessageType. A newly inserted message whose sender passes
 * ContactHelper.isEmailRealJunk4Sync is then handed to moveToJunkFolder. The class holds no
 * mutable state.
 */
package com.velberia.email.provider;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.ads.AdsUtils;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.LegacyConversions;
import com.velberia.email.R;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.AdvertisementAddressInfor;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.ConversionUtilities;
import com.velberia.emailcommon.utility.IntentUtilities;
import com.velberia.emailcommon.utility.TextUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.lib.base.Strings;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.LogUtils;
import com.velberia.otherevents.view.ClassMailPreferences;
import com.velberia.wpsaccount.account.AccountManager2;
import com.oem.classify.XOppo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    public static final String TAG = "Utilities";
    public static final String FLOW_SAVE_TOTAL_SIZE = "flow_save_total_size";

    /**
     * Looks up the local row for a server message by account id, mailbox id and server uid, then
     * delegates to the MessageBody overload. The cursor is closed in the finally block on every
     * path, including the early returns.
     */
    public static void copyOneMessageToProvider(Context context, Message message,
            Account account, Mailbox folder, int loadStatus) {
        Cursor c = null;
        EmailContent.MessageBody localMessage = null;
        try {
            c = context.getContentResolver().query(EmailContent.MessageBody.CONTENT_URI,
                    EmailContent.MessageBody.FULL_PROJECTION,
                    "accountKey=?" +
                    " AND " + "mailboxKey=?" +
                    " AND " + "syncServerId=?",
                    new String[] {
                    String.valueOf(account.mId),
                    String.valueOf(folder.mId),
                    String.valueOf(message.getUid())
            }, null);
            // A null cursor stops the copy without storing anything.
            if (c == null)
                return;
            // The first matching row is reused, so a resync updates the existing message rather
            // than inserting another; with no match and loadStatus 1 nothing is stored, and any
            // other status starts a fresh unsaved MessageBody.
            if (c.moveToNext()) {
                localMessage = EmailContent.getContent(c, EmailContent.MessageBody.class);
            } else if (1 == loadStatus) {
                return;
            } else {
                localMessage = new EmailContent.MessageBody();
            }
            // Keys are set on both reused and new rows so the delegate and its helpers see the
            // mailbox and account being synced.
            localMessage.mailboxKey = folder.mId;
            localMessage.accountKey = account.mId;
            // The last argument is false for senders Utility.isMessageFromAdJunkSender reports;
            // otherwise it is true only when bit 0x100 of the account flags is set.
            copyOneMessageToProvider(context, message, localMessage, loadStatus,
                    (!Utility.isMessageFromAdJunkSender(account, localMessage)
                    ? ((account.mFlags & 0x100) != 0) : false));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Collects the content ids that img tags reference through src="cid:...", in document order
     * and with duplicates kept; null HTML returns null, which negotiate treats as nothing
     * referenced.
     */
    public static ArrayList<String> getAllCids(String html) {
        if (html != null) {
            ArrayList<String> result = new ArrayList<String>();
            // The tag, src and the "cid" prefix match in any case, and the id is everything up to
            // the closing double quote, so <IMG SRC="CID:logo@x"> yields "logo@x"; single-quoted
            // or unquoted src values are not matched.
            Matcher m = Pattern.compile("<img[^>]*src=\"cid(?-i):([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
            while (m.find()) {
                String content_id = m.group(1);
                // Blank ids are dropped, so src="cid:" or src="cid:  " adds nothing.
                if (content_id != null && content_id.trim().length() > 0) {
                    result.add(content_id);
                }
            }
            return result;
        } else
            return null;
    }

    /**
     * Re-sorts parts into inline viewables and attachments, depending on
     * whether the HTML body references them by content id.
     */
    public static void negotiate(String html, ArrayList<Part> viewables,
            ArrayList<Part> attachments) {

        // Null lists leave both inputs untouched; only a warning is logged.
        if (viewables == null || attachments == null) {
            LogUtils.w(LogUtils.TAG, "viewable or attachment is null");
            return;
        }
        // Results are built in fresh lists and copied back only at the end, so the inputs are
        // never left half-sorted.
        ArrayList<String> allCids = getAllCids(html);
        ArrayList<Part> lastAttachments = new ArrayList<Part>();
        ArrayList<Part> lastViewables = new ArrayList<Part>();
        try {
            for (Part p : viewables) {
                // A missing MIME type becomes the empty string, which falls to the last branch
                // below.
                String mimeType = Strings.nullToEmpty(p.getMimeType()).toLowerCase();
                // A text part counts as named when its Content-Type carries a name parameter or,
                // failing that, its Content-Disposition carries a filename.
                if (mimeType.startsWith("text")) {
                    String name = MimeUtility.getHeaderParameter(
                            MimeUtility.unfoldAndDecode(p.getContentType()), "name");
                    if (name == null) {
                        name = MimeUtility.getHeaderParameter(MimeUtility.unfoldAndDecode(p
                                .getDisposition()), "filename");
                    }
                    // Without a content id a named text part becomes an attachment and an unnamed
                    // one stays viewable; with one, a named part the HTML does not reference
                    // becomes an attachment with its body dropped, and every other text part stays
                    // viewable.
                    if (p.getContentId() == null) {
                        if (name != null) {
                            lastAttachments.add(p);
                        } else {
                            lastViewables.add(p);
                        }
                    } else {
                        if (name != null && (allCids == null || !allCids.contains(p.getContentId()))) {
                            lastAttachments.add(p);
                            p.setBody(null);
                        } else {
                            lastViewables.add(p);
                        }
                    }
                } else if (mimeType.startsWith("image")) {
                    // Images are sorted on having a content id, not on whether the HTML references
                    // it: no id moves the part to attachments with its body dropped.
                    if (p.getContentId() == null) {
                        p.setBody(null);
                        lastAttachments.add(p);
                    } else {
                        lastViewables.add(p);
                    }
                } else {
                    // Any other type stays viewable only when its content id is referenced in the
                    // HTML; otherwise its body is dropped and it becomes an attachment.
                    if (allCids != null && allCids.contains(p.getContentId())) {
                        lastViewables.add(p);
                    } else {
                        p.setBody(null);
                        lastAttachments.add(p);
                    }
                }
            }
            // Collected attachments are promoted to viewables when the HTML references their
            // content id, except image/tiff; e.g. an image/png with id "a1" and HTML containing
            // src="cid:a1" becomes viewable.
            for (Part p : attachments) {
                String mimeType = Strings.nullToEmpty(p.getMimeType()).toLowerCase();
                if (allCids != null && allCids.contains(p.getContentId())
                        && !mimeType.equals("image/tiff")) {
                    lastViewables.add(p);
                } else {
                    lastAttachments.add(p);
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
            return;
        }
        // This does not run after a MessagingException. The input lists are then left as they
        // were.
        viewables.clear();
        viewables.addAll(lastViewables);
        attachments.clear();
        attachments.addAll(lastAttachments);
    }

    /**
     * Fills localMessage and its MessageBodyText from a parsed message and stores both; flag
     * selects the load mode and is stored as flagLoaded. Mode 5 skips body parsing, the body save
     * and the body cache; mode 1 also strips cloud-attachment tags, runs negotiate and notifies
     * AttachmentDownloadService; mode 4 stores one placeholder attachment instead of the real
     * ones. Failures are logged, not thrown, and rows already written stay written.
     */
    public static void copyOneMessageToProvider(Context context, Message message,
            EmailContent.MessageBody localMessage, int flag, boolean attWlanAutoDownload) {
        EmailContent.MessageBodyText body = null;

        try {
            // An mId of -1 marks an unsaved message, so only stored messages have a body row to
            // restore; otherwise a new body is started.
            if (localMessage.mId != -1) {
                body = EmailContent.MessageBodyText.restoreByMessageKey(context, localMessage.mId);
            }
            boolean newMessage = (body == null);
            if (newMessage) {
                body = new EmailContent.MessageBodyText();
            }

            try {
                // Header fields are copied first because parseBodyFields below reads fromList and
                // subject from localMessage.
                LegacyConversions.updateMessageFields(localMessage, message, localMessage.accountKey,
                        localMessage.mailboxKey);

                ArrayList<Part> viewables = new ArrayList<Part>();
                ArrayList<Part> attachments = new ArrayList<Part>();
                // collectParts walks the MIME tree and fills the two lists every later step works
                // on.
                MimeUtility.collectParts(message, viewables, attachments);

                // In mode 5 the body fields are not recomputed; body keeps whatever was restored,
                // or stays empty for a new message.
                if (flag != 5) {
                    ConversionUtilities.BodyFieldData data =
                        ConversionUtilities.parseBodyFields(viewables, localMessage.fromList, localMessage.subject,
                                localMessage.accountKey);
                    localMessage.setFlags(data.isQuotedReply, data.isQuotedForward);
                    localMessage.snippet = data.snippet;
                    localMessage.isBodyCalc = data.isBodyCalc;
                    localMessage.mText = data.textContent;
                    localMessage.mHtml = data.htmlContent;
                    localMessage.quoteIndex = data.quoteIndex;

                    // Meeting info is set only when the parser found some, so an empty result
                    // never clears stored meeting info.
                    if (!TextUtils.isEmpty(data.meetingInfo)) {
                        localMessage.meetingInfo = data.meetingInfo;
                        TextUtilities.setMeetingInfo2Text(context, localMessage);
                    }

                    body.textContent = localMessage.mText;
                    body.htmlContent = localMessage.mHtml;
                    body.htmlReply = data.htmlReply;
                    body.textReply = data.textReply;
                    body.introText = data.introText;
                    body.shortBody = data.shortBody;
                    body.quoteIndex = data.quoteIndex;
                }

                // Each image/tiff attachment has the img tag carrying its content id removed from
                // the HTML.
                for (int index = 0; index < attachments.size(); index++) {
                    if (attachments.get(index).isMimeType("image/tiff")) {
                        body.htmlContent = AttachmentUtilities.removeImgTag(body.htmlContent,
                                attachments.get(index).getContentId());
                    }
                }
                boolean foundCloudAttachment = false;
                // removeCloudAttachmentTag edits the buffer copy and reports whether it found a
                // tag; the HTML is replaced only then.
                if (flag == 1 && body.htmlContent != null) {
                    StringBuffer htmlContentBuffer = new StringBuffer(body.htmlContent);
                    foundCloudAttachment = CloudFileEngine.getInstance().removeCloudAttachmentTag(htmlContentBuffer);
                    if (foundCloudAttachment) {
                        body.htmlContent = htmlContentBuffer.toString();
                    }
                }
                body.messageKey = localMessage.mId;
                if (flag != 5) {
                    saveOrUpdate(body, context);
                }

                // negotiate gets the HTML after TIFF and cloud tags are removed, so a TIFF whose
                // img tag was removed no longer counts as referenced.
                if (flag == 1) {
                    negotiate(body.htmlContent, viewables, attachments);
                }

                LegacyConversions.updateViewables(context, localMessage, viewables, body);

                if (flag != 4) {
                    LegacyConversions.updateAttachments(context, localMessage, attachments, attWlanAutoDownload);
                } else {
                    // Only metadata was loaded: store a placeholder attachment sized like the message
                    EmailContent.Attachment att = new EmailContent.Attachment();
                    att.fileName = "";
                    att.size = message.getSize();
                    att.mimeType = "text/plain";
                    att.messageKey = localMessage.mId;
                    att.accountKey = localMessage.accountKey;
                    att.flags = 1024;
                    att.save(context);
                    localMessage.flagAttachment = true;
                }

                // Cloud attachments are read from localMessage.mHtml, which still holds the parsed
                // HTML with its cloud tags; only afterwards is mHtml replaced by the stripped body
                // HTML, so swapping these steps would leave nothing to extract.
                if (foundCloudAttachment) {
                    List<EmailContent.Attachment> cloudAttachments = CloudFileEngine.getInstance()
                            .extractCloudAttachmentFromHtml(context, new StringBuffer(localMessage.mHtml));
                    if (cloudAttachments != null && cloudAttachments.size() > 0) {
                        LegacyConversions.updateCloudAttachments(context, localMessage, cloudAttachments, attWlanAutoDownload);
                    }
                    localMessage.mHtml = body.htmlContent;
                }

                localMessage.flagLoaded = flag;
                // Either content is marked truncated when it exceeds 1,000,000 characters or
                // 1,000,000 bytes in the default encoding; e.g. 400,000 characters of three bytes
                // each give 1,200,000 bytes and set truncated though the character count is under
                // the limit. This method never resets it to 0.
                if ((body.htmlContent != null && (body.htmlContent.length() > 1000000 || body.htmlContent.getBytes().length > 1000000))
                        || (body.textContent != null && (body.textContent.length() > 1000000 || body.textContent.getBytes().length > 1000000))) {
                    localMessage.truncated = 1;
                }

                // The account is reloaded from the message's key; when it is null the statistics
                // event and junk check are skipped, and a new message keeps its existing type
                // fields.
                Account account = Account.restoreAccountWithId(context, localMessage.accountKey);
                if (localMessage.attachments != null && localMessage.attachments.size() > 0 && account != null) {
                    KingsoftAgent.onEventHappened("WPSMAIL_B18", account.mEmailAddress);
                }

                localMessage.mBodySize = message.getSize();

                // isSaved is read before the save, so only a message first inserted by this call
                // can be moved; a resynced message stays where it is.
                boolean hasSaved = localMessage.isSaved();
                // Classification runs before the save so the type is written with the rest of the
                // row.
                checkAndAssignMessageType(localMessage, account);
                saveOrUpdate(localMessage, context);

                // moveToJunkFolder uses the id assigned by the save just above.
                if (account != null && ContactHelper.isEmailRealJunk4Sync(localMessage.fromAddress, account.mEmailAddress) && !hasSaved) {
                    moveToJunkFolder(context, localMessage.mId, account, String.valueOf(localMessage.mailboxKey));
                }

                // The application-wide body cache is keyed by the message id as a string.
                if (flag != 5) {
                    EmailApplication.getInstance().putBody(String.valueOf(localMessage.mId), body);
                }
                // The download service is notified only in mode 1 and only when the message had
                // any parts.
                if (flag == 1
                        && (viewables.size() > 0 || attachments.size() > 0))
                    AttachmentDownloadService.attachmentChanged(context);
            } catch (MessagingException me) {
                LogUtils.e(Logging.LOG_TAG, "Error while copying downloaded message." + me);
            }
        } catch (RuntimeException rte) {
            LogUtils.e(Logging.LOG_TAG, "RuntimeException rte Error while storing downloaded message."
                    + rte.toString() + " localMessage.mId = " + localMessage.mId);
        } catch (IOException ioe) {
            LogUtils.e(Logging.LOG_TAG, "Error while storing attachment." + ioe.toString());
        }
    }

    /**
     * Updates content that is already saved with all its current values and inserts content that
     * is not, so callers can store new and reloaded rows alike.
     */
    public static void saveOrUpdate(EmailContent content, Context context) {
        if (content.isSaved()) {
            content.update(context, content.toContentValues());
        } else {
            content.save(context);
        }
    }

    /**
     * Moves one message into the account's mailbox of type 7 by updating its mailboxKey through
     * the synced-message URI. The query parameters carry the message id, the old mailbox key and
     * notifyUI=false to the provider that handles this URI.
     */
    public static void moveToJunkFolder(Context context, long messageId, Account account, String oldMailBoxKey) {
        long mailboxId = Mailbox.findMailboxOfType(EmailApplication.getInstance(), account.getId(),
                7);
        ContentValues ourValues = new ContentValues();
        ourValues.put("mailboxKey", mailboxId);

        Uri ourUri = ContentUris.withAppendedId(EmailContent.MessageBody.SYNCED_MESSAGE_URI, messageId);
        // Each buildUpon/build pair appends one more parameter, so the result equals appending all
        // four on a single builder.
        ourUri = ourUri.buildUpon().appendQueryParameter("is_uiprovider", "true").build()
                .buildUpon()
                .appendQueryParameter("ids", String.valueOf(messageId)).build().buildUpon()
                .appendQueryParameter("notifyUI", "false").build().buildUpon()
                .appendQueryParameter("mailboxKey", oldMailBoxKey).build();
        context.getContentResolver().update(ourUri, ourValues, null, null);
    }

    /**
     * Only the active network is checked; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isAvailable());
    }

    /**
     * Only the type of the active network is checked; no active network gives false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns true when there is no network, after showing a short toast, so a caller can stop at
     * once.
     */
    public static boolean showErrorToastIfNoNetwork(Context context) {
        boolean showError = !isNetworkAvailable(context);
        if (showError) {
            Utility.showToast(context, R.string.net_check_title, Toast.LENGTH_SHORT);
        }
        return showError;
    }

    /**
     * Formats a byte count as MB above one mebibyte, as KB above one kibibyte, else as plain
     * bytes. Division keeps two decimals rounded up and float text drops trailing zeros: 1536
     * gives "1.5KB", 1025 gives "1.01KB", 2621440 gives "2.5MB", and 1024 gives exactly 1.0 in KB,
     * which is not above 1, so "1024B".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + "KB");
        return (bytes + "B");
    }

    /**
     * Only the first From address is checked through ContactHelper.getContactVip; -1 is returned
     * when there is no sender or no account.
     */
    public static int getContactType(Context context, Account account, Message message) throws MessagingException {
        int type = -1;
        Address[] froms = message.getFrom();
        if (froms != null && froms.length > 0 && account != null) {
            String destination = froms[0].getAddress();
            return ContactHelper.getContactVip(context, destination, account.getEmailAddress());
        }
        return type;
    }

    public static boolean isIPAddress(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        String rexp = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(addr);
        boolean ipAddress = mat.find();
        return ipAddress;
    }

    /**
     * Keeps contacts of type 0 or 2 in their original order and drops all others, returning a new
     * list.
     */
    public static List<EmailSmallBean> expandLocalContactGroup(Context context, List<EmailSmallBean> list, HashSet<String> invitees) {
        List<EmailSmallBean> ret = new ArrayList<EmailSmallBean>();
        for (EmailSmallBean contact : list) {
            if (contact.type == 0
                    || contact.type == 2) {
                ret.add(contact);
            }
        }
        return ret;
    }

    /**
     * Prompts on a WebView SSL error; the positive button calls proceed and the negative button
     * calls cancel on the handler.
     */
    public static void handleWebviewSslError(final SslErrorHandler handler, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.webview_sslerror_handle_hitmessage);
        builder.setPositiveButton(R.string.webview_sslerror_handle_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(R.string.webview_sslerror_handle_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts the restart intent from the application context, so no activity needs to be at hand.
     */
    public static void restartApplication() {
        Context context = EmailApplication.getInstance().getApplicationContext();
        final Intent intent = IntentUtilities.createRestartAppIntent(context, MailActivityEmail.class);
        context.startActivity(intent);
    }

    /**
     * Logs the four inputs, then returns true only when the first logged check and hasOemEmail are
     * false, the account held by AccountManager2 has no membership, and IsOpenMainAds is true.
     * Each check runs twice, once for the log and once for the result.
     */
    public static boolean isOpenADFunc(Context ctx) {
        LogUtils.i("MainAD", "hasOppoOA:" + XOppo.hasOppoOA(ctx) + "   isVip:" +
                AccountManager2.getInstance().account.hasMembership() + "  IsOpenMainAds:" +
                AdsUtils.IsOpenMainAds(ctx) + "  hasOemEmail:" + AdsUtils.hasOemEmail(ctx));
        if (!XOppo.hasOppoOA(ctx) && !AccountManager2.getInstance().account.hasMembership() && AdsUtils.IsOpenMainAds(ctx) && !AdsUtils.hasOemEmail(ctx)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the negation of Utility.isInternational.
     */
    public static boolean isOpenGT(Context ctx) {
        if (!Utility.isInternational(ctx)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true installs thread and VM policies that detect every checked violation; false swaps both
     * for the LAX policies, which detect nothing.
     */
    public static void enableStrictMode(final boolean lock) {

        StrictMode.setThreadPolicy(lock ? new StrictMode.ThreadPolicy.Builder().detectAll()
                .build() : StrictMode.ThreadPolicy.LAX);

        StrictMode.setVmPolicy(lock ? new StrictMode.VmPolicy.Builder().detectAll()
                .build() : StrictMode.VmPolicy.LAX);

    }

    public static long getMessageHashkey(String subject, String from, String to, String cc) {
        ArrayList<String> totalList = new ArrayList<String>();
        totalList.add(subject);
        Address fromAddress = Address.unpackFirst(from);
        if (fromAddress != null && fromAddress.getAddress() != null) {
            totalList.add(fromAddress.getAddress().toLowerCase());
        }
        Set<String> set = new HashSet<String>();
        Address[] toAddress = Address.unpack(to);
        if (toAddress != null && toAddress.length > 0) {
            for (Address address : toAddress) {
                if (address.getAddress() != null) {
                    set.add(address.getAddress().toLowerCase());
                }
            }
        }
        Address[] ccAddress = Address.unpack(cc);
        if (ccAddress != null && ccAddress.length > 0) {
            for (Address address : ccAddress) {
                if (address.getAddress() != null) {
                    set.add(address.getAddress().toLowerCase());
                }
            }
        }
        ArrayList<String> toCcList = new ArrayList<String>();
        toCcList.addAll(set);
        Collections.sort(toCcList);
        totalList.addAll(toCcList);
        return totalList.size() > 0 ? totalList.hashCode() : -1;
    }

    /**
     * Sends an update with no values to the "messageimportant" UI URI with id -1; the provider
     * handling that URI does the work.
     */
    public static void updateMessageImportantByDomain(Context context) {
        Uri uri = EmailProvider.uiUri("messageimportant", -1);
        context.getContentResolver().update(uri, null, null, null);
    }

    /**
     * Sets messageType 100 on one message when the sender's domain is flagged in the domain table
     * and no matching contact row exists.
     */
    public static void updateMessageImportantBySingleAddress(Context context, String address, long msgId) {
        if (address != null && address.split("@").length == 2) {
            ContentResolver contentResolver = context.getContentResolver();
            long timeValue = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put("messageType", 100);
            int count = 0;
            Cursor contactCursor = contentResolver.query(ContactProvider.CONTENT_URI, null, "email" +
                      " = ? and " + "blacklist" + " = " + 0 + " and " +
                      "dirty" + " = " + 2, new String[]{address}, null);
            Cursor domainCursor = contentResolver.query(ContactProvider.MESSAGE_DOMAIN_URI, null, "domain_recommand" +
                      " = ? and (" + "domain_flag" + "&" + 1 + ") > 0", new
                      String[]{address.split("@")[1]}, null);
            // The update runs only when no contact row has this email with blacklist 0 and dirty
            // 2, and a domain row has domain_recommand equal to the domain with bit 1 of
            // domain_flag set.
            if ((contactCursor == null || !contactCursor.moveToFirst()) && domainCursor != null && domainCursor.moveToFirst()) {
                count = contentResolver.update(EmailContent.MessageBody.CONTENT_URI, contentValues, "_id" + " = " + msgId, null);
            }
            if (domainCursor != null) {
                domainCursor.close();
            }
            if (contactCursor != null) {
                contactCursor.close();
            }
            // Logs how many rows changed and the milliseconds spent.
            LogUtils.d("bx", count + "  timecost: " + (System.currentTimeMillis() -
                      timeValue), new Object[0]);
        }
    }

    /**
     * Sets mMessageType and messageTypeDetail from contact data about the sender; a null message
     * or account changes nothing.
     */
    public static void updateMessageType(EmailContent.MessageBody msg, Account mAccount) {
        if (msg != null && mAccount != null) {
            boolean localhasChange = ContactHelper.isNeedUpdateMsg(msg.fromAddress, mAccount.getEmailAddress());
            int localChangeMark = EmailApplication.getInstance().getLocalMark4Con(msg.fromAddress, mAccount.getEmailAddress());
            // A sender ContactHelper.isEmailRealJunk4Sync reports always gets 0/0, overriding any
            // local mark.
            if (ContactHelper.isEmailRealJunk4Sync(msg.fromAddress, mAccount.getEmailAddress())) {
                msg.mMessageType = 0;
                msg.messageTypeDetail = 0;
            } else {
                // Mark 2 gives type 100. In the next test && binds tighter than ||, so the ad
                // cache is consulted when the mark is 3 or -1, or when it is 0 and ContactHelper
                // reports a change.
                if (localChangeMark == 2) {
                    msg.mMessageType =
                              100;
                    msg.messageTypeDetail = 0;
                } else if (localhasChange && localChangeMark == 0 || localChangeMark ==
                      3 || localChangeMark == -1) {
                    // The cache is keyed by the lowercased sender address; a hit copies its group
                    // and category and enables that category's view in ClassMailPreferences.
                    AdvertisementAddressInfor info = (AdvertisementAddressInfor) AdvertisementAddressLoader.getADLoadCache().get(msg.fromAddress.toLowerCase());
                    if (info != null) {
                        msg.mMessageType = info.mGroupId;
                        msg.messageTypeDetail = info.mCategory;
                        ClassMailPreferences.getPreferences(EmailApplication.getInstance()).setMessageTypeShowView(info.mCategory, true);
                    } else {
                        // Without a cache hit, mark 3 gives type 1 with detail 4, and marks 0 or
                        // -1 give 0/0.
                        if (localChangeMark == 3) {
                            msg.mMessageType = 1;
                            msg.messageTypeDetail = 4;
                        } else {
                            msg.mMessageType = 0;
                            msg.messageTypeDetail = 0;
                        }
                    }
                } else if (ContactHelper.isContactInClassList(localChangeMark)) {
                    // Marks in the class list give type 1 with a detail converted from the mark,
                    // and also enable that category's view.
                    msg.mMessageType = 1;
                    msg.messageTypeDetail = ContactHelper.getContactTypeConvertADType(localChangeMark);
                    ClassMailPreferences.getPreferences(EmailApplication.getInstance()).setMessageTypeShowView(ContactHelper.getContactTypeConvertADType(localChangeMark), true);
                } else {
                    msg.mMessageType = 0;
                    msg.messageTypeDetail = 0;
                }
            }
        }
    }

    /**
     * A message that is already stored keeps the type and detail of its stored row, so a resync
     * does not reclassify it; only a new message is classified through updateMessageType. Null
     * input does nothing.
     */
    public static void checkAndAssignMessageType(EmailContent.MessageBody localMessage, Account mAccount) {
        if (localMessage != null) {
            if (localMessage.isSaved()) {
                EmailContent.MessageBody oriMsg = EmailContent.MessageBody.restoreById(EmailApplication.getInstance().getApplicationContext(), localMessage.mId);
                localMessage.mMessageType = oriMsg.mMessageType;
                localMessage.messageTypeDetail = oriMsg.messageTypeDetail;
            } else {
                updateMessageType(localMessage, mAccount);
            }
        }
    }
}
