/*
 * Sends a quick reply to an open message and provides the address, locale and broadcast helpers
 * around it. sendQuickReply checks the input and builds a QuickReplyTask. The task's constructor
 * runs on the calling thread: it hides the keyboard, may leave the activity, and fills
 * ContentValues with sender, recipients, subject, attachments, reference uri and an HTML body of
 * comment, signature and quoted original. A new thread then runs the task, which passes those
 * values to the content resolver's call through callSendMethod. Reply-all recipients come from
 * pickRecipients and addNonOwnAddresses and are deduplicated by bare address after RFC 822
 * tokenizing. Progress is announced by local broadcasts whose extras use the three public key
 * fields.
 */
package com.velberia.mail.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.mail.common.base.StringUtil;
import com.google.common.collect.Sets;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.widget.text.HtmlConverter;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.AddressParser;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.MessageModification;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.OwnAddressMatcher;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickReplyHelper {
    /**
     * Extra key that broadcastSendStart uses for the original message id and broadcastSendId uses
     * for sendId, so both broadcasts carry the same value under this key.
     */
    public static String sendIdExtra = "send_id";
    /**
     * Extra key for the message id in the failure, success and encrypt-failure broadcasts, and for
     * the newly created message id in the id broadcast.
     */
    public static String sendMsgIdExtra = "send_msg_id";
    public static String messageAccountKeyExtra = "message_account_key";
    /**
     * Tag passed to MailStatistics.logSentMessage so quick-reply sends can be told apart in the
     * sent-message log.
     */
    private static String quickReplyTag = "quickReplyMessage";

    /**
     * Does nothing when account is null. Sends when StringUtil.isEmpty returns false for the trimmed text or at
     * least one attachment is given; otherwise only a toast is shown. Must run on the UI thread,
     * because building the task touches the keyboard, the activity and editText.
     */
    public static void sendQuickReply(Context context, boolean finishActivity, EditText editText,
                                      Account account, Message message, Handler handler, ArrayList<Attachment> attachments) {
        // The event is logged before the account check, so it is recorded even when nothing is
        // sent.
        MailStatistics.logEvent("WPSMAIL_LINK_ONCLICK_13");
        if (account != null) {
            // Text that is only whitespace counts as empty, so a reply of spaces with no
            // attachments shows the toast and sends nothing.
            if (!StringUtil.isEmpty(editText.getText().toString().trim()) || (attachments != null && attachments.size() >= 1)) {
                // Constructing the task already builds all reply values on this thread and clears
                // editText. Only the send itself runs on the new thread.
                Runnable quickReplyTask = new QuickReplyTask(context, finishActivity, editText, account, message, handler, attachments, message.id);
                Thread thread = new Thread(quickReplyTask, "CoCreateQuickReplyMessage");
                thread.start();

                // Sent right after the thread starts, so listeners may get it before or after the
                // send call runs. It carries message.id, the same value later passed as sendId.
                broadcastSendStart(context, message.id);

                ArrayList<String> addresses = new ArrayList<String>();
                // The statistics describe the original message's To and Cc and its attachments,
                // not the recipients or attachments of the reply.
                collectAddresses(message, addresses);
                ArrayList<String> attachmentNames = new ArrayList<String>();
                // attachmentNames is filled as a side effect, while the returned string maps each
                // name to its size.
                String attachmentSizes = buildAttachmentSizeJson(message, attachmentNames);
                MailStatistics.logSentMessage(message.serverId, message.subject, addresses,
                        attachmentNames, message.getSize(), message.id, attachmentSizes, message.getTo(), message.getCc(),
                        message.getBcc(), quickReplyTag);
            } else {
                ToastUtils.showToast(context, context.getString(R.string.empty_email_tip), 0);
            }
        }
    }

    /**
     * 从Message对象内的Address信息中，采集收件人和抄送人邮箱地址
     */
    public static void collectAddresses(Message message, List<String> addresses) {
        // To addresses are appended first, then Cc. Order and duplicates are kept, and entries
        // whose address is null are skipped.
        EmailAddress[] toAddresses = EmailAddress.parse(message.to);
        EmailAddress[] ccAddresses = EmailAddress.parse(message.cc);
        for (EmailAddress emailAddress : toAddresses) {
            if (emailAddress != null && emailAddress.getAddress() != null) {
                addresses.add(emailAddress.getAddress());
            }
        }
        for (EmailAddress emailAddress : ccAddresses) {
            if (emailAddress != null && emailAddress.getAddress() != null) {
                addresses.add(emailAddress.getAddress());
            }
        }
    }

    /**
     * 从Message对象内的Attachments中，采集附件名和附件尺寸信息
     *
     * @return 以附件名为键、附件尺寸为值的JSON字符串
     */
    public static String buildAttachmentSizeJson(Message message, List<String> attachmentNames) {
        Map<String, String> attachmentNameSizeMap = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        // With a null message or no attachment list, the result is the empty JSON object "{}".
        if (message != null && message.getAttachments() != null) {
            for (Attachment attachment : message.getAttachments()) {
                // Reset for each attachment, so an attachment whose size cannot be read is
                // reported as 0.
                long fileSizeLong = 0l;
                if (attachment != null && attachment.getName() != null) {
                    attachmentNames.add(attachment.getName());
                    if (!TextUtils.isEmpty(attachment.getContentUri().toString())) {
                        if (attachment.getContentUri().toString().startsWith("content://")) {
                            fileSizeLong = attachment.size;
                            ;
                        } else {
                            //如果是file类型的uri，通过下面的方式可以得到文件的大小，content类型的使用附件记录的大小
                            File file;
                            try {
                                file = new File(new URI(attachment.getContentUri().toString()));
                                fileSizeLong = file.length();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // An empty uri string also falls back to the recorded size.
                        fileSizeLong = attachment.size;
                    }
                }
                try {
                    // JSONObject.put replaces an existing key, so two attachments named a.pdf with
                    // sizes 10 and 20 give {"a.pdf":"20"}, while attachmentNames lists both.
                    json.put(attachment.getName(), String.valueOf(fileSizeLong));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    /**
     * 采集当前Account下的收件人和抄送人信息
     *
     * @param action 0 为回复发件人，1 为回复全部
     */
    private static void addReplyRecipients(Context context, final Account account,
                                           Message message, int action, final List<String> to, final List<String> cc) {

        // senderAddress is the first Reply-To address if there is one, otherwise the first From
        // address. recipientAddress is always the first From address.
        final String[] sentToMe = message.getToAddresses();
        final String[] replyToAddresses = message.getReplyToAddresses();
        String senderAddress = replyToAddresses.length > 0 ? replyToAddresses[0] : null;

        final String[] fromAddresses = message.getFromAddresses();
        final String recipientAddress = fromAddresses.length > 0 ? fromAddresses[0] : null;
        if (TextUtils.isEmpty(senderAddress)) {
            senderAddress = recipientAddress;
        }

        // Action 0 replies to the sender only and action 1 replies to all. In this class it is
        // called only with 1.
        switch (action) {
            case 0:
                addAddresses(pickRecipients(context, account, recipientAddress, senderAddress, sentToMe), to);
                break;
            case 1: {
                final Set<String> replyCc = Sets.newHashSet();
                // A LinkedHashSet keeps the picked reply address first, then the original To
                // addresses, then the other recipients, and drops exact duplicate strings.
                final Set<String> replyTo = pickRecipients(context, account, recipientAddress, senderAddress, sentToMe);
                // add the original recipients, except own addresses, to TO
                addNonOwnAddresses(context, account, replyTo, sentToMe);
                addNonOwnAddresses(context, account, replyTo, message.recipientAddresses);

                // Copying into the list tokenizes each entry and keeps bare addresses, skipping
                // any already present when compared without case.
                addAddresses(replyTo, to);
                removeOwnAddresses(context, account, replyCc, message.getFolderId());
                // Every address already placed in replyTo is passed as the exclusion list, so an
                // address cannot end up in both To and Cc.
                addRecipientTokens(replyCc, replyTo, cc);
            }
            break;
        }
    }

    public static void removeOwnAddresses(Context context, Account account, Set<String> addresses, long folderId) {
        // Only sets of two or more are filtered, and only for messages in a sent folder. For
        // example, {me, bob} in Sent becomes {bob}, while {me} is kept.
        if (addresses.size() > 1) {
            final Folder folder = Folder.getById(context, folderId);
            if (folder != null && folder.isSent()) {
                final Iterator<String> iter = addresses.iterator();
                while (iter.hasNext()) {
                    if (isOwnAddress(account, iter.next())) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Picks reply-to addresses for a reply from the senderAddress and the
     * sentToMe addresses. First choice is the sender address (if non-empty). If
     * not, the addresses the message was sent to are used, except own ones.
     *
     * @param context          上下文
     * @param account          当前登陆账号
     * @param recipientAddress 收件人地址
     * @param senderAddress    发送人地址
     * @param sentToMe         消息内携带的发送至我的地址
     * @return 回复的收件人地址集合
     */
    public static Set<String> pickRecipients(Context context, final Account account,
                                             final String recipientAddress, String senderAddress, final String[] sentToMe) {

        // Insertion order is kept, so the sender stays first when the set is later copied into To.
        final Set<String> recipients = Sets.newLinkedHashSet();
        // 如果有明确的回复地址（发信人地址），采用回复地址
        if (!TextUtils.isEmpty(senderAddress)) {
            recipients.add(senderAddress);
        } else {
            // case where sender = rcpt and sentToMe count = 1
            if ((sentToMe.length == 1) && isOwnAddress(account, recipientAddress)
                    && isOwnAddress(account, sentToMe[0])) {
                recipients.add(sentToMe[0]);
            } else {
                // add to addresses, except any that are mine
                for (final String to : sentToMe) {
                    if (!isOwnAddress(account, to)) {
                        recipients.add(to);
                    }
                }
            }
        }
        return recipients;
    }

    /**
     * Checks if the supplied address is one of the user's own addresses.
     *
     * @param account 当前登陆的账号
     * @param address 待检测的地址
     * @return 给定的地址是否是自己的地址
     */
    private static boolean isOwnAddress(Account account, String address) {
        // A null address never matches, which covers a message without From when pickRecipients
        // checks recipientAddress.
        if (address == null) {
            return false;
        }
        // The match covers the account's address and its aliases.
        return OwnAddressMatcher.matches(account, address, account.getAliases());

    }

    /**
     * Adds all addresses from the list toAdd to the list addresses,
     * ensuring that no duplicate addresses are added.
     *
     * @param toAdd     the list of addresses in RFC822-compatible form
     * @param addresses the list of address to add to
     */
    private static void addAddresses(Collection<String> toAdd, List<String> addresses) {
        addTokenizedAddresses(toAdd, addresses);
    }

    /**
     * Adds tokenizable addresses from a list.
     *
     * @param addressList  the list of tokenizable addresses
     * @param addresses the list of address to add to
     */
    private static void addTokenizedAddresses(Collection<String> addressList, List<String> addresses) {
        for (String address : addressList) {
            // Each entry is normalized by AddressParser before tokenizing, so one entry may yield
            // several addresses.
            addParsedAddresses(AddressParser.normalize(address), addresses);
        }
    }

    /**
     * Given the list of addresses tokenize and add them to the currently
     * accumulated list, skipping addresses that are already in it.
     *
     * @param listToParse            These are the entries we're adding to the list
     * @param addressList            This is the list we're building
     */
    private static void addParsedAddresses(String listToParse, List<String> addressList) {
        // Null input or a null target list is ignored without adding anything.
        if (listToParse == null || addressList == null) {
            return;
        }

        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(listToParse);
        for (int i = 0; i < tokens.length; i++) {
            String address = tokens[i].getAddress();
            // don't add duplicates
            if (!containsAddress(addressList, address)) {
                addressList.add(address);
            }
        }
    }

    /**
     * Determines if the specified address list contains the given address.
     * Does a comparison without the "personal" part of the e-mail address.
     *
     * @param addressList the list of addresses to search
     * @param address     the address to search for
     * @return true if the address exists in the list, false otherwise
     */
    private static boolean containsAddress(List<String> addressList, final String address) {
        // An empty or null list contains nothing, so the first address is always added.
        if (addressList == null || addressList.size() == 0) {
            return false;
        }

        // An address that Address.getEmailAddress cannot parse counts as absent and is added by
        // the callers.
        Address searchAddress = Address.getEmailAddress(address);
        if (searchAddress == null) {
            return false;
        }

        for (String otherAddressString : addressList) {
            Address otherAddress = Address.getEmailAddress(otherAddressString);
            if (otherAddress == null) {
                continue;
            }
            String otherAddrString = otherAddress.getAddress();
            if (!TextUtils.isEmpty(otherAddrString) &&
                    otherAddrString.equalsIgnoreCase(searchAddress.getAddress())) {
                return true;
            }
        }

        return false;
    }

    private static void addRecipientTokens(Collection<String> addressList, Collection<String> replyToAddresses,
                                           List<String> addList) {
        // A null reply-to collection turns off exclusion instead of failing.
        final boolean hasReplyTo = replyToAddresses != null;

        final List<Rfc822Token[]> inputTo = tokenizeAll(addressList);
        final List<Rfc822Token[]> replyTo = hasReplyTo ? tokenizeAll(replyToAddresses) : null;

        addTokensExcluding(inputTo, replyTo, addList);
    }

    private static void addTokensExcluding(List<Rfc822Token[]> addList,
                                           List<Rfc822Token[]> excludeLists, List<String> outputList) {
        if (excludeLists == null) {
            // No exclusion list, just add all the tokens one at a time.
            for (final Rfc822Token[] addedTokens : addList) {
                for (int i = 0; i < addedTokens.length; i++) {
                    // The token's full string keeps the display-name form, unlike
                    // addParsedAddresses, which keeps only the bare address.
                    final String formatted = addedTokens[i].toString();
                    // don't add duplicates
                    if (!containsAddress(outputList, formatted)) {
                        outputList.add(formatted);
                    }
                }
            }
        } else {
            // Exclusion uses an exact, case-sensitive set lookup on the token's bare address,
            // while the duplicate check against outputList ignores case.
            final HashSet<String> excludedSet = ComposeActivity.convertToHashSet(excludeLists);
            for (final Rfc822Token[] addedTokens : addList) {
                for (int i = 0; i < addedTokens.length; i++) {
                    final String formatted = addedTokens[i].toString();
                    if (!excludedSet.contains(addedTokens[i].getAddress()) &&
                            !containsAddress(outputList, formatted)) {
                        outputList.add(formatted);
                    }
                }
            }
        }
    }

    public static void addNonOwnAddresses(Context context, final Account account,
                                          Set<String> recipients, String[] sourceRecipients) {
        for (String sourceRecipient : sourceRecipients) {
            // Entries that cannot be parsed are skipped rather than added raw.
            Address sourceEmailAddress = Address.getEmailAddress(sourceRecipient);
            if (sourceEmailAddress == null) {
                continue;
            }
            final String sAddress = sourceEmailAddress.getAddress();
            if (!isOwnAddress(account, sAddress)) {
                String sourceEmail = sourceRecipient.replace("\"\"", "").replace("\t", "");
                // The set removes only exact-string duplicates. Case and display-name differences
                // are removed later by addAddresses.
                recipients.add(sourceEmail);
            }
        }
    }

    /**
     * RFC822 tokenize all the addresses in `list`.
     *
     * @param list The addresses to tokenize.
     * @return The tokens in the supplied addresses.
     */
    public static List<Rfc822Token[]> tokenizeAll(final Collection<String> list) {
        // Each input entry gives one token array, even when the entry holds several addresses. An
        // empty collection gives an empty list.
        List<Rfc822Token[]> tokenList = new ArrayList<Rfc822Token[]>();
        for (String address : list) {
            tokenList.add(Rfc822Tokenizer.tokenize(address));
        }
        return tokenList;
    }

    /**
     * Fills in the draft message values from a reply comment.
     *
     * @param account            当前的Account
     * @param message            当前的Message
     * @param comment            需要发送的内容
     * @param recipients         收件人地址集合
     * @param recipientsExcluded 抄送人地址集合
     * @param values             保存上述信息的ContentValue
     */
    private static void fillReplyValues(Context context, Account account, Message message,
                                        Editable comment, List<String> recipients, List<String> recipientsExcluded,
                                        ContentValues values, ArrayList<Attachment> attachments) {
        /////////////////////////////////////发件人/////////////拿当前的Account////////////
        MessageModification.putCustomFromAddress(values, new Address(account.getSenderName(), account.getEmailAddress()).toHeader());

        /////////////////////////////////////收件人/////////////////////////////////////
        addReplyRecipients(context, account, message, 1, recipients, recipientsExcluded);

        /////////////////////////////////////收件人/////////////////////////////////////
        MessageModification.putToAddresses(values, recipients.toArray(new String[0]));
        // recipients and recipientsExcluded were filled by addReplyRecipients with action 1 just
        // before, so To and Cc follow reply-all rules.
        MessageModification.putCcAddresses(values, recipientsExcluded.toArray(new String[0]));
        // When the preference for the sender's address is set, the user's own address is added as
        // the only Bcc.
        if (UnifiedEmailPreferences.getInstance(context).isAlwaysBccToMyself(account.getEmailAddress())) {
            MessageModification.putBccAddresses(values, new String[]{account.getEmailAddress()});
        }
        /////////////////////////////////////邮件主题////////////////////////////////////
        StringBuilder subject = new StringBuilder(context.getResources().getString(
                R.string.reply_subject_label));
        // An empty subject becomes the reply label alone.
        if (TextUtils.isEmpty(message.subject)) {
            MessageModification.putSubject(values, subject.toString());
        } else if (!message.subject.startsWith(subject.toString())) {
            // The label is added only once. A subject that already starts with it is kept, so
            // replying to a reply does not stack prefixes.
            MessageModification.putSubject(values, subject.append(message.subject).toString());
        } else {
            MessageModification.putSubject(values, message.subject);
        }
        /////////////////////////////////////添加附件////////////////////////////////////
        if (attachments != null && attachments.size() > 0) {
            // Attachments are stored only when at least one was given, so a text-only reply
            // carries no attachment entry.
            MessageModification.putAttachments(values, attachments);
        }
        /////////////////////////////////////消息ID////////////////////////////////////
        MessageModification.putRefMessageId(values, message.uri.toString());
        /////////////////////////////////////邮件内容////////////////////////////////////
        if (context.getResources().getBoolean(R.bool.use_quote_text_in_quick_reply)) {
            // Build the quoted text, inserting the date and sender inline.
            DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

            // Everything from here, including the body and draft type, is written only when the
            // use_quote_text_in_quick_reply resource is true. Otherwise the values carry no body.
            String quote_begin = context.getResources().getString(R.string.quote_begin);
            // The attribution uses the received time of the original, formatted with a medium date
            // and a short time in the default locale.
            Date date = new Date(message.dateReceivedMs);
            StringBuilder quotedText;
            try {
                // The first attempt quotes the whole original body.
                quotedText = buildQuotedText(context, message, dateTimeFormat, quote_begin, date, false);
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError, the quote is rebuilt with bodies over 300000
                // characters cut to that length.
                quotedText = buildQuotedText(context, message, dateTimeFormat, quote_begin, date, true);
            }

            // Only a null signature falls back to the default. An empty one stays empty, and
            // insertSignature then adds an empty signature block.
            String signature = account.settings.signature;
            if (signature == null) {
                signature = context.getResources().getString(R.string.default_signature);
            }
            // The editor is never shown. It turns the typed comment plus the signature into HTML
            // with links added.
            MailEditor mailEditor = new MailEditor(context, null);
            mailEditor.innerGetEditText().append(comment);
            mailEditor.innerGetEditText().append(String.format(context.getResources().getString(R.string.signature), ""));
            mailEditor.innerGetEditText().append(HtmlConverter.fromHtml(signature, null, null));
            mailEditor.removeComposingSpans();
            mailEditor.addLinks(15);
            String body = mailEditor.getHtml();
            // Wraps the signature text found in the body in the signature div.
            body = insertSignature(body, signature);

            // Stays -1 when no quote is added, and then no quote position is stored.
            int quotedTextOffset = -1;
            boolean quoteIncluded = !TextUtils.isEmpty(quotedText);

            StringBuilder composeText = new StringBuilder(body);
            if (quoteIncluded) {
                String quotedTextStr = quotedText.toString();
                int indexOfQuoteBegin = quotedTextStr.indexOf(quote_begin);
                // buildQuotedText starts the quote with quote_begin, so it is found at index 0
                if (indexOfQuoteBegin >= 0) {
                    // The stored position counts from the start of the whole body. For example, a
                    // 200-character body and a quote offset of 40 give 240.
                    quotedTextOffset = composeText.length() + QuotedTextView.getQuotedTextOffset(quotedTextStr);
                    composeText.append(quotedTextStr);
                    MessageModification.putQuoteStartPos(values, quotedTextOffset);
                    // Quote position and the append flag are stored only when quote_begin is found
                    // in the quote.
                    MessageModification.putAppendRefMessageContent(values, quoteIncluded);
                } else {
                    // A quote without quote_begin: nothing is greyed
                    composeText.append(quotedTextStr);
                }
            }
            // Draft type and body are set together after the body is complete.
            MessageModification.putDraftType(values, 3);
            MessageModification.putBodyHtml(values, composeText.toString());
        }
    }

    private static StringBuilder buildQuotedText(Context context, Message message, DateFormat dateTimeFormat, String quote_begin, Date date, boolean outofMemoryError) {
        StringBuilder quotedText = new StringBuilder();
        // The quote starts with quote_begin, which fillReplyValues searches for to place the quote
        // position.
        quotedText.append(quote_begin);

        ///////////////////////////////////回复的联系人//////////////////////////////////////
        String from = message.getFrom();
        // The From header is MIME-decoded and cleaned before it is used in the attribution.
        from = Utils.cleanUpString(MimeUtility.decode(from), true);

        ///////////////////////////////////xx回复的xx时间//////////////////////////////////////
        String time = dateTimeFormat.format(date);
        String citeAttribution = String.format(context.getResources().getString(R.string.reply_attribution), from, time);
        quotedText.append(citeAttribution);

        ///////////////////////////////////加上引用标识//////////////////////////////////////
        quotedText.append(QuotedTextView.HEADER_SEPARATOR);
        quotedText.append("<blockquote class=\"quote\" style=\"margin:0 0 0 .8ex;border-left:1px #ccc solid;padding-left:1ex\">");
        // An empty paragraph before the quoted text.
        quotedText.append("<p/>");
        ///////////////////////////////////引用的正文//////////////////////////////////////
        if (message.bodyHtml != null) {
            // Truncation happens only on the retry after an OutOfMemoryError; 150 * 2000 caps the
            // body at 300000 characters. HTML bodies take priority over plain text.
            if (outofMemoryError && message.bodyHtml.length() > 150 * 2000) {
                // Truncate the quoted text to avoid OOM exceptions
                quotedText.append(message.bodyHtml.substring(0, 150 * 2000));
            } else {//如果正文不是过长就还是显示回复的内容
                // Without an HTML or text body, the blockquote stays empty apart from the leading
                // empty paragraph.
                quotedText.append(message.bodyHtml);
            }
        } else if (message.bodyText != null) {

            if (outofMemoryError && message.bodyText.length() > 150 * 2000) {
                // Truncate the quoted text to avoid OOM exceptions
                quotedText.append(Html.toHtml(ComposeActivity.removeComposingSpans(
                        new SpannableString(message.bodyText.substring(0, 150 * 2000)))));
            } else {
                // Convert the plain text body of the original email into HTML.
                quotedText.append(Html.toHtml(ComposeActivity.removeComposingSpans(
                        new SpannableString(message.bodyText))));
            }
        }

        quotedText.append("</blockquote>");
        // Closes the quote after the blockquote; this is the last part of the text that
        // fillReplyValues appends after the body.
        quotedText.append("</div>");
        return quotedText;
    }

    public static Bundle callSendMethod(ContentResolver contentResolver, Account account, String messageId, ContentValues values, boolean encryptOnly, long sendId) {
        // Only String, Boolean, Integer and Long values are copied. Any other type, or null, is
        // logged and left out of the bundle.
        final Bundle bundle = new Bundle(values.size());
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            final Object value = entry.getValue();
            final String key = entry.getKey();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else {
                LogUtils.wtf("Unexpected object type: %s", value == null ? "null" : value
                        .getClass().getName());
            }
        }
        if (encryptOnly) {
            // The flag is added only when encryption is requested. Quick replies pass false, so
            // they never set it.
            bundle.putBoolean("MailEncryptKey", true);
        }
        //发送邮件给后台，后台返回新邮件的messageUri
        Bundle updateId = contentResolver.call(account.uri, messageId, account.uri.toString(), bundle);
        // A null reply from the provider skips the id broadcast, and null is returned to the
        // caller.
        if (updateId != null) {
            // The new message id is the last path segment of messageUri. A missing uri or a
            // non-numeric segment is caught and printed, and the bundle is still returned.
            Uri messageUri = updateId.getParcelable("messageUri");
            try {
                // Links the new message id to sendId, which in the quick-reply path is the
                // original message id also sent in the start broadcast.
                broadcastSendId(EmailApplication.getInstance(), Long.parseLong(messageUri.getLastPathSegment()), sendId, account.getAccountId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateId;
    }

    // Builds the reply values when created; run() sends them.
    static class QuickReplyTask implements Runnable {
        /**
         * Filled once by prepareValues during construction and only read by run.
         */
        private ContentValues values;
        private Context context;
        private boolean finishActivity;
        private EditText editText;
        private Account account;
        private Message message;
        private Handler handler;
        private ArrayList<Attachment> attachments;
        /**
         * The original message id, later passed to callSendMethod as sendId.
         */
        private long messageId;

        public QuickReplyTask(Context context, boolean finishActivity, EditText editText,
                              Account account, Message message, Handler handler, ArrayList<Attachment> attachments, long messageId) {
            this.context = context;
            this.finishActivity = finishActivity;
            this.editText = editText;
            this.account = account;
            this.message = message;
            this.handler = handler;
            this.attachments = attachments;
            this.messageId = messageId;
            // Runs on the constructing thread, which sendQuickReply requires to be the UI thread,
            // because it touches the keyboard, the activity and editText.
            prepareValues();
        }

        private void prepareValues() {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // Leaving the activity happens before the text is read, so the reply still uses the
            // typed content.
            if (finishActivity && context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
            // This is the live Editable. It must be copied into the reply values before the field
            // is cleared below, or the body would be empty.
            Editable comment = editText.getText();
            ArrayList<String> recipients = new ArrayList<String>();
            ArrayList<String> recipientsExcluded = new ArrayList<String>();

            values = new ContentValues();
            fillReplyValues(context, account, message, comment, recipients, recipientsExcluded, values, attachments);
            // Cleared only after fillReplyValues has appended the comment into the MailEditor.
            editText.setText("");
        }

        @Override
        public void run() {
            ToastUtils.showToast(context, context.getString(R.string.sending_message), 0);
            // The event follows the same condition used when leaving the activity in
            // prepareValues.
            if (finishActivity && context instanceof Activity) {
                MailStatistics.logEventWithValue("WPSMAIL_B03", account.getEmailAddress());
            } else {
                MailStatistics.logEventWithValue("WPSMAIL_B02", account.getEmailAddress());
            }
            // The method name is send_message, encryption is off, and the original message id is
            // passed as sendId. The returned bundle is not used.
            QuickReplyHelper.callSendMethod(context.getContentResolver(),account, "send_message", values, false, messageId);
        }
    }

    public static String insertSignature(String body, String signature) {
        // Without a signature, an empty signature div is still appended so the body always has the
        // block.
        if (TextUtils.isEmpty(signature)) {
            return body + "<div class=\"wps_signature\"></div>";
        } else {
            // The signature is converted to HTML and then HTML-unescaped, so it can match the text
            // MailEditor produced.
            String signatureTemp = StringEscapeUtils.unescapeHtml4(HtmlConverter
                    .toHtml(ComposeActivity.removeComposingSpans(
                            new SpannableString(signature))));
            // If the locale is not Chinese and the body lacks the signature, the default signature
            // is rebuilt with a space after its first N characters. N is the length of the
            // defalut_send string; for example, abcdef with N = 3 gives abc def.
            if (!ToastUtils.isChineseLanguage(EmailApplication.getInstance())
                    && !body.contains(signatureTemp)) {
                int sign = EmailApplication.getInstance().getString(R.string.defalut_send).length();
                String old = EmailApplication.getInstance().getString(R.string.default_signature);
                String front = old.substring(0, sign);
                String after = old.substring(sign);
                signatureTemp = StringEscapeUtils.unescapeHtml4(HtmlConverter
                        .toHtml(ComposeActivity.removeComposingSpans(
                                new SpannableString(front + " " + after))));
            }
            // Every occurrence is wrapped. If the text is not found, the body is returned
            // unchanged, with no signature div.
            return body.replace(signatureTemp, "<div class=\"wps_signature\">"
                    + signatureTemp + "</div>");
        }
    }

    /**
     * 判断是否为中文环境下的长英文内容，用于日志统计。
     *
     * @return true 表示系统为中文环境且内容为不含汉字、至少30个字母的英文
     */
    public static boolean isChineseContent(Context context, String content) {
        boolean isChinese = true;
        // True only for a Chinese locale together with text that has no Han characters and at
        // least 30 ASCII letters. For example, zh_CN with a long English sentence gives true.
        isChinese = isChineseLocale(context) && isLongEnglishText(content);
        return isChinese;
    }

    /**
     * 测试文本是否为不含有汉字的长英文
     */
    public static boolean isLongEnglishText(String text) {
        return !containsChinese(text) && hasEnoughLetters(text);
    }

    /**
     * 测试text是否包含中文
     */
    public static boolean containsChinese(String text) {
        // Matches any character from U+4E00 to U+9FA5. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * 判断是否中文内容 根据手机的语言环境来判断
     *
     * @return true if chinese ,false if english
     */
    public static boolean isChineseLocale(Context context) {
        Locale mLocale = context.getResources().getConfiguration().locale;
        String language = mLocale.getLanguage();
        String country = mLocale.getCountry();
        Locale chinese = getChineseLocale(context);
        // Any language ending in zh counts, and so does any language with country TW or HK. For
        // example, en_HK gives true here, while getChineseLocale returns null for it.
        return language.endsWith("zh")
                || "TW".equalsIgnoreCase(country)
                || "HK".equalsIgnoreCase(country);
    }

    /**
     * Get Chinese locale.
     *
     * @return Locale.CHINA for 简体中文, Locale.TAIWAN for 台湾,
     * Locale.TRADITIONAL_CHINESE for 香港, null if the language is not Chinese
     */
    public static Locale getChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // zh_TW gives TAIWAN, zh_HK gives TRADITIONAL_CHINESE, other zh locales give CHINA, and
        // every other language gives null.
        return language.endsWith("zh") ?
                "TW".equalsIgnoreCase(country) ? Locale.TAIWAN :
                        "HK".equalsIgnoreCase(country) ? Locale.TRADITIONAL_CHINESE
                                : Locale.CHINA
                : null;
    }

    /**
     * 测试文本中英文字母是否大于等于30
     */
    public static boolean hasEnoughLetters(String text) {
        boolean has = false;
        int count = 0;
        // Only ASCII letters are counted, so accented or other scripts add nothing. For example,
        // Hello world counts 10 and gives false.
        for (int i = 0; i < text.length(); i++) {
            if ((text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')
                    || (text.charAt(i) >= 'a' && text.charAt(i) <= 'z')) {
                count++;
            }
            // The loop stops at the 30th letter, so long texts are not fully scanned.
            if (count >= 30) {
                has = true;
                break;
            }
        }
        return has;
    }

    public static Configuration configureLocale(Context context, boolean isChino) {
        Configuration config = context.getResources().getConfiguration();
        // true selects English and false selects Chinese (China). The locale is set on the
        // configuration returned by getResources and that same object is returned.
        if (isChino) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.CHINA;
        }
        return config;
    }

    /**
     * @param targetLocale 目标语言环境
     */
    public static Configuration configureLocale(Context context, java.util.Locale targetLocale) {
        Configuration config = context.getResources().getConfiguration();
        config.locale = targetLocale;
        return config;
    }

    public static Resources createResources(Context context, Configuration configuration) {
        // Builds a separate Resources with the context's assets and display metrics but the given
        // configuration, so strings resolve in that locale without changing the context's own
        // resources.
        Resources resources = new Resources(context.getResources().getAssets(), context.getResources().getDisplayMetrics(), configuration);
        return resources;
    }

    public static void broadcastSendFailure(Context context, long messageId) {
        // All broadcasts go through LocalBroadcastManager, so only receivers registered in this
        // app's process get them.
        final Intent intent = new Intent("com.velberia.email.send_email.failure");
        intent.putExtra(sendMsgIdExtra, messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastSendStart(Context context, long messageId) {
        final Intent intent = new Intent("com.velberia.email.send_email.start");
        // The start broadcast puts its id under send_id, while failure and success put it under
        // send_msg_id.
        intent.putExtra(sendIdExtra, messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastSendId(Context context, long msgId, long sendId, long accountKey) {
        final Intent intent = new Intent("com.velberia.email.send_email.id");
        intent.putExtra(sendMsgIdExtra, msgId);
        // Carries both ids, so a listener can match this send_id with the earlier start broadcast
        // and learn the new message id from send_msg_id.
        intent.putExtra(sendIdExtra, sendId);
        intent.putExtra(messageAccountKeyExtra, accountKey);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastSendSuccess(Context context, long messageId) {
        // The event is logged before the success broadcast is sent.
        MailStatistics.logEvent("WPSMAIL_CON_60");
        final Intent intent = new Intent("com.velberia.email.send_email.success");
        intent.putExtra(sendMsgIdExtra, messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastRemoveSendToast(Context context) {
        final Intent intent = new Intent("com.velberia.email.remove.send_toast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastEncryptFailure(Context context, long messageId) {
        final Intent intent = new Intent("com.velberia.email.encript.failure");
        intent.putExtra(sendMsgIdExtra, messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
