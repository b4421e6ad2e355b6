/*
 * Builds and sends a quick "reply all" from an inline reply field. createQuickReplyMessage checks
 * that there is reply text or at least one attachment, then creates a SendMailRunnable. Its
 * constructor runs on the caller's thread: it hides the keyboard, may navigate back, fills a
 * ContentValues through createMessageValues and clears the field. Its run method, on a new thread,
 * only records a statistics event and hands those values to the account provider's "send_message"
 * call. The recipient helpers drop addresses belonging to this account, and the list helpers skip
 * addresses already present, comparing the bare address without regard to case.
 */
package com.velberia.mail.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.mail.common.base.StringUtil;
import com.google.common.collect.Sets;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.HtmlConverter;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.utility.MimeUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.MessageModification;
import com.velberia.mail.providers.ReplyFromAccount;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class ComposeMailUtils {

    /**
     * Does nothing when account is null. All message values are built inside the SendMailRunnable
     * constructor, on this thread, so the reply field is read and cleared before the worker thread
     * starts. The worker thread only performs the provider call.
     */
    public static void createQuickReplyMessage (Context context, boolean fromVip, EditText replyEdit, Account account, Message msg,
            Handler handler, ArrayList<Attachment> attachments) {
        if (account != null) {
            Editable replyText = replyEdit.getText();

            // The text is trimmed before the check. Whitespace-only text with no attachments shows
            // the empty-mail toast and sends nothing. The same whitespace-only text with one
            // attachment is still sent.
            if (StringUtil.isEmpty(replyText.toString().trim()) && (attachments == null || attachments.size() < 1)) {
                Utility.showToast(context, context.getString(R.string.empty_email_tip), Toast.LENGTH_SHORT);
            } else {
                SendMailRunnable runnable = new SendMailRunnable(context, fromVip, replyEdit, account, msg, handler, attachments);
                new Thread(runnable, "CoCreateQuickReplyMessage").start();
            }
        }
    }

    /**
     * Initialize the recipients TO and CC, noting the desired action type.
     *
     * @param action 0 for reply, 1 for reply all
     * @param to List of addresses to fill
     * @param cc List of addresses to fill
     */
    private static void initReplyRecipients(Context context, Account emailAccount, Message referenceMessage, int action,
            List<String> to, List<String> cc) {
        // Only the first Reply-To and the first From address are used. When there is no Reply-To,
        // the first From address stands in, so replyTo is empty only if the message has neither.
        String[] sentTo = referenceMessage.getToAddressesUnescaped();
        String[] replyToList = referenceMessage.getReplyToAddressesUnescaped();
        String replyTo = replyToList.length > 0 ? replyToList[0] : null;
        String[] froms = referenceMessage.getFromAddressesUnescaped();
        String from = froms.length > 0 ? froms[0] : null;
        if (TextUtils.isEmpty(replyTo)) {
            replyTo = from;
        }
        // Action 0 fills only the To list and leaves cc untouched. Any action other than 0 or 1
        // leaves both lists unchanged.
        if (action == 0) {
            // Reply
            Set<String> recipients = initToRecipients(context, emailAccount, from, replyTo, sentTo);
            addToAddresses(recipients, to);
        } else if (action == 1) {
            // Reply all
            Set<String> ccRecipients = Sets.newHashSet();
            // replyTo is normally non-empty here, so initToRecipients usually returns just that
            // address. The original To recipients that are not this account are then added after
            // it, and the set keeps insertion order. Example: From a@x, To me and b@z, Cc c@w and
            // me gives To {a@x, b@z} and Cc {c@w}.
            Set<String> toRecipients = initToRecipients(context, emailAccount, from, replyTo, sentTo);
            addRecipients(context, emailAccount, toRecipients, sentTo);
            removeSelf(context, emailAccount, toRecipients, referenceMessage.mailBoxKey);
            addToAddresses(toRecipients, to);
            addRecipients(context, emailAccount, ccRecipients, referenceMessage.getCcAddressesUnescaped());
            // Cc is built from the original Cc minus this account. addCcAddresses then leaves out
            // anyone already chosen for To.
            addCcAddresses(ccRecipients, toRecipients, cc);
        }
    }

    /**
     * toRecipients is modified in place. Nothing is removed unless there are at least two
     * recipients and the referenced message's mailbox resolves to a Sent folder.
     */
    public static void removeSelf(Context context, Account emailAccount, Set<String> toRecipients, long mailboxId) {
        // Don't bother if only one recipient or the only recipient is not me, even if it's
        // a "sent" message. It's valid to send a message to yourself.
        if (toRecipients.size() > 1) {
            // An unknown mailboxId yields null, and then the set is left as it is.
            Folder mailbox = Folder.getFolder(context, mailboxId);
            if (mailbox != null && mailbox.isSent()) {
                Iterator<String> iterator = toRecipients.iterator();
                while (iterator.hasNext()) {
                    String recipient = iterator.next();
                    if(recipientMatchesThisAccount(emailAccount, recipient)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * inToAddresses is only dereferenced when replyToAddress is empty, so a null array matters
     * only in that case. The LinkedHashSet keeps the order in which addresses are added.
     */
    public static Set<String> initToRecipients(Context context, Account emailAccount, String senderAddress, String replyToAddress, String[] inToAddresses) {
        // Use the reply-to address if there is one; if the message is from ourselves to a
        // single recipient that is also ourselves, reply to that recipient; otherwise reply
        // to all recipients that are not this account.
        final Set<String> toRecipients = Sets.newLinkedHashSet();
        if (!TextUtils.isEmpty(replyToAddress)) {
            toRecipients.add(replyToAddress);
        } else if (inToAddresses.length == 1 && recipientMatchesThisAccount(emailAccount, senderAddress) &&
                recipientMatchesThisAccount(emailAccount, inToAddresses[0])) {
            toRecipients.add(inToAddresses[0]);
        } else {
            for (final String address : inToAddresses) {
                // Do not include my address in the list of recipients
                if (!recipientMatchesThisAccount(emailAccount, address)) {
                    toRecipients.add(address);
                }
            }
        }
        return toRecipients;
    }

    /**
     * A null address never counts as this account. Otherwise the address is checked against the
     * account and its custom reply-from identities.
     */
    private static boolean recipientMatchesThisAccount(Account emailAccount, String emailAddress) {
        if(emailAddress == null) {
            return false;
        }
        return ReplyFromAccount.matchesAccountOrCustomFrom(emailAccount,
                emailAddress, emailAccount.getReplyFroms());
    }

    /**
     * Add the recipients in the given collection to the target list of addresses.
     */
    private static void addToAddresses(Collection<String> sourceRecipients, List<String> target) {
        addAddressesToList(sourceRecipients, target );
    }

    /**
     * Add all addresses in the collection addresses to the list targetToken
     * @param addresses the address strings, MIME-decoded before they are added
     * @param targetToken the list of plain email addresses to add to
     */
    private static void addAddressesToList(Collection<String> addresses, List<String> targetToken) {
        for (String address : addresses) {
            // Each string goes through MimeUtil.MimeDecode before tokenizing, so the tokenizer
            // sees decoded text rather than the raw header form.
            address = MimeUtil.MimeDecode(address);
            addAddressToList(address, targetToken);
        }
    }

    /**
     * Add the email addresses found in an address string to the list targetToken,
     * skipping addresses already in it
     * @param address the address string to tokenize
     * @param targetToken the list of plain email addresses to add to
     */
    private static void addAddressToList(String address, List<String> targetToken ) {
        if (address == null || targetToken == null) {
            return;
        }
        // One string may hold several addresses. Only each token's bare address is kept and
        // display names are dropped, so "Ann <a@x>, b@y" adds "a@x" and "b@y". This is also where
        // a reply-to and a To entry that name the same address collapse into one.
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
        for (int n= 0; n < tokens.length; n++) {
            String emailAdd = tokens[n].getAddress();
            if (!containAddress(targetToken, emailAdd)) {
                targetToken.add(emailAdd);
            }
        }
    }

    /**
     * Returns false for a null or empty list, and also when newAdd cannot be parsed, so such input
     * is always added by the caller. Existing entries that fail to parse or have an empty address
     * are skipped. The first entry whose address matches ignoring case stops the loop.
     */
    private static boolean containAddress (List<String> targetToken, String newAdd) {
        if (targetToken == null || targetToken.size() == 0) {
            return false;
        }
        boolean contain = false;
        Address newAddress = Address.getEmailAddress(newAdd);
        if (newAddress != null) {
            for (String oldAddress : targetToken) {
                Address oldAdd = Address.getEmailAddress(oldAddress);
                if (oldAdd != null) {
                    String oldEmailAdd = oldAdd.getAddress();
                    if (!TextUtils.isEmpty(oldEmailAdd)) {
                        String newEmailAdd = newAddress.getAddress();
                        if (oldEmailAdd.equalsIgnoreCase(newEmailAdd)) {
                            contain = true;
                            break;
                        }
                    }
                }
            }
        }
        return contain;
    }

    /**
     * Add all addresses in the collection addresses that are not already in the to list
     * or the cc list. toAddresses can be null.
     * @param addresses the addresses to be added to cc
     * @param toAddresses addresses to compare to
     * @param cc list of the addresses to add to
     */
    private static void addCcAddresses(Collection<String> addresses, Collection<String> toAddresses, List<String> cc) {
        // Each input string becomes its own token array. A null toAddresses means no To filtering
        // is applied.
        List<Rfc822Token[]> addressesTokens = tokenizeAddressList(addresses);
        List<Rfc822Token[]> toAddressesTokens = toAddresses != null ? tokenizeAddressList(toAddresses) : null;

        addCcAddressesToList(addressesTokens, toAddressesTokens, cc);
    }

    /**
     * Add all addresses in addCcAddresses that are not already in toList or addCcToThisList
     * @param addCcAddresses the tokenized addresses to be added to cc
     * @param toList is the list of token addresses to compare to;
     * if toList is null all addresses of addCcAddresses are added
     * @param addCcToThisList is the list of the addresses to add to
     */
    private static void addCcAddressesToList(List<Rfc822Token[]> addCcAddresses, List<Rfc822Token[]> toList,
            List<String> addCcToThisList) {
        // Without a To list, each Cc token's full string, display name included, is added unless
        // containAddress already finds its address in the target.
        if (toList == null) {
            for( Rfc822Token[] addressToBeAdded : addCcAddresses) {
                for (int n = 0; n < addressToBeAdded.length; n++) {
                    String cc = addressToBeAdded[n].toString();
                    if (!containAddress(addCcToThisList, cc)) {
                        addCcToThisList.add(cc);
                    }
                }
            }
        } else {
            // The To tokens are turned into a set with ComposeActivity.convertToHashSet, and each
            // Cc token's bare address is looked up in it. The containAddress check that follows
            // prevents repeats within the Cc list itself.
            HashSet<String> emailSet = ComposeActivity.convertToHashSet(toList);
            for( Rfc822Token[] addressToBeAdded : addCcAddresses ) {
                for (int n= 0; n < addressToBeAdded.length; n++) {
                    String ccStr = addressToBeAdded[n].toString();
                    if (!emailSet.contains(addressToBeAdded[n].getAddress())) {
                        if (!containAddress(addCcToThisList, ccStr)) {
                            addCcToThisList.add(ccStr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Add all recipients in the given strings that are not this account to the target collection.
     */
    public static void addRecipients(Context context, Account account, Set<String> list, String recipientStrings[]) {
        // Strings that Address.getEmailAddress cannot parse are skipped. The original string is
        // kept with its display name, but with every pair of adjacent double quotes and every tab
        // removed, so "" <b@z> becomes " <b@z>". Because the target is a Set, only exactly equal
        // strings collapse here; the same address under two display names stays twice until
        // addToAddresses compares bare addresses.
        for (String recipientString : recipientStrings) {
            final Address address = Address.getEmailAddress(recipientString);
            if (address == null) {
                continue;
            }
            final String recipientAddress = address.getAddress();
            if (!recipientMatchesThisAccount(account, recipientAddress)) {
                recipientString = recipientString.replace("\"\"", "");
                recipientString = recipientString.replace("\t", "");
                list.add(recipientString);
            }
        }
    }

    /**
     * Turn a collection of strings (many of which may have multiple addresses in them)
     * into a list of token arrays, one array per string.
     */
    public static List<Rfc822Token[]> tokenizeAddressList(Collection<String> in) {
        // The result has one array per input string, in iteration order.
        List<Rfc822Token []> out = new ArrayList<Rfc822Token[]>();
        for (String inAddress : in) {
            out.add(Rfc822Tokenizer.tokenize(inAddress));
        }
        return out;
    }

    /**
     * Writes a complete reply-all into values and also fills the caller's to and cc lists as
     * output. The steps run in order: sender, recipients, optional Bcc, subject, attachments,
     * reference id and, when enabled, the body.
     */
    private static void createMessageValues(Context context, Account account, Message msg, Editable replyText, List<String> to,
            List<String> cc, ContentValues values, ArrayList<Attachment> attachments) {
        // Initialize the recipients and subject
        Address fromAddress = new Address(account.getSenderName(), account.getEmailAddress());
        // The custom from address packs the account's sender name together with its email address.
        MessageModification.putCustomFromAddress(values, fromAddress.pack());

        // Reply all
        initReplyRecipients(context, account, msg, 1, to, cc);

        // Initialize the visible recipients fields.
        MessageModification.putToAddresses(values, to.toArray(new String[0]));
        // The arrays are taken only after initReplyRecipients has filled the lists, so this order
        // must not change.
        MessageModification.putCcAddresses(values, cc.toArray(new String[0]));

        UnifiedEmailPreferences mMailPrefs = UnifiedEmailPreferences.getInstance(context);
        // The Bcc value is set only when the always-Bcc-to-myself preference is on for this
        // account's address.
        if (mMailPrefs.isAlwaysBccToMyself(account.getEmailAddress())) {
            MessageModification.putBccAddresses(values, new String[] {account.getEmailAddress()});
        }

        // Subject
        StringBuilder replyLabel = new StringBuilder( context.getResources().getString( R.string.reply_subject_label ) );
        // With label L, an empty subject gives L alone and "Hello" gives L followed by "Hello". A
        // subject that already starts with L is kept unchanged, so repeated replies do not stack
        // labels; this prefix test is case-sensitive.
        if (TextUtils.isEmpty(msg.subject)) {
            MessageModification.putSubject(values, replyLabel.toString());
        } else if (!msg.subject.startsWith(replyLabel.toString())) {
            MessageModification.putSubject(values, replyLabel.append(msg.subject).toString());
        } else {
            MessageModification.putSubject(values, msg.subject);
        }

        // Attachments
        if (attachments != null && attachments.size() > 0) {
            // Attachments are written only when there is at least one.
            MessageModification.putAttachments(values, attachments);
        }

        // Action & Body
        MessageModification.putRefMessageId(values, msg.uri.toString());

        // Set body for quick reply, quoting the referenced message.
        if (context.getResources().getBoolean(R.bool.use_quote_text_in_quick_reply)) {
            // The body, quote position and draft type are written only when the
            // use_quote_text_in_quick_reply resource is true. The attribution date comes from
            // dateReceivedMs, with a medium date and a short time.
            final DateFormat dateFormat = DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.SHORT);
            String sQuoteBegin = context.getResources().getString(R.string.quote_begin);
            final Date date = new Date(msg.dateReceivedMs);

            StringBuilder quotedText = null;
            // The first attempt copies the whole original body. If that throws OutOfMemoryError,
            // it is retried with truncation on, which caps the body at 300,000 characters.
            try {
                quotedText = spliceQuoteText(context, msg, dateFormat, sQuoteBegin, date, false);
            } catch (OutOfMemoryError e) {
                quotedText = spliceQuoteText(context, msg, dateFormat, sQuoteBegin, date, true);
            }

            // Only a null signature falls back to the default resource. An empty string is kept,
            // which later makes formatWpsSignature append an empty signature div.
            String signature = account.settings.signature;
            if (signature == null) {
                signature = context.getResources().getString(R.string.default_signature);
            }

            // An off-screen MailEditor turns the reply text, the formatted separator and the
            // signature into one HTML string with links added. Composing spans are removed before
            // getHtml is read.
            MailEditor mailEditor = new MailEditor(context, null);
            EditText signatureEditText = mailEditor.innerGetEditText();
            signatureEditText.append(replyText);
            signatureEditText.append(String.format(context.getResources().getString(R.string.signature), ""));
            signatureEditText.append(HtmlConverter.fromHtml(signature, null, null));
            mailEditor.removeComposingSpans();
            mailEditor.addLinks(Linkify.ALL);

            // From here signature holds the whole reply HTML, with the signature part wrapped in a
            // div, and the body starts with it.
            signature = formatWpsSignature(mailEditor.getHtml(), signature);
            boolean includeQuotedText = !TextUtils.isEmpty(quotedText);
            StringBuilder body = new StringBuilder(signature);
            if (includeQuotedText) {
                String addBody = quotedText.toString();
                // The quote start is the length of the reply HTML plus the offset QuotedTextView
                // finds inside the quote. For example, a reply HTML of 120 characters and an
                // offset of 40 store 160. The position and the append-reference flag are set only
                // on this branch.
                if (addBody.indexOf(sQuoteBegin) >= 0) {
                    int offset = QuotedTextView.getQuotedTextOffset(addBody);
                    int quotedTextPos = body.length() + offset;
                    body.append(addBody);
                    MessageModification.putQuoteStartPos(values, quotedTextPos);
                    MessageModification.putAppendRefMessageContent(values, includeQuotedText);
                } else {
                    body.append(addBody);
                }
            }

            // Draft type 3: reply all
            MessageModification.putDraftType(values, 3);
            // The full HTML body is stored last, after the draft type.
            MessageModification.putBodyHtml(values, body.toString());
        }
    }

    /**
     * Assembles the quoted original as HTML: the quote-begin marker, an attribution line with the
     * cleaned sender and formatted date, the header separator, and a styled blockquote containing
     * the original. The HTML body is preferred over plain text. When in is true, either body is
     * cut to its first 300,000 characters.
     */
    private static StringBuilder spliceQuoteText(Context context, Message msg, final DateFormat dateFormat, String sQuoteBegin, final Date date,
            boolean in) {
        StringBuilder body;
        body = new StringBuilder();
        body.append(sQuoteBegin);
        body.append( String.format(
                context.getResources().getString( R.string.reply_attribution ),
                Utils.cleanUpString( MimeUtility.decode( msg.getFrom() ), true ),
                dateFormat.format( date ) ) );
        body.append( QuotedTextView.HEADER_SEPARATOR );
        body.append( "<blockquote class=\"quote\""
                + " style=\"margin:0 0 0 .8ex;border-left:1px #ccc solid;padding-left:1ex\">" );
        body.append( "<p/>" );
        if ( msg.bodyHtml != null ) {
            // When truncating, keep only the first 300000 characters of the body
            if (in && msg.bodyHtml.length() > 300 * 1000) {
                body.append(msg.bodyHtml.substring(0, 300 * 1000));
            } else {
                body.append(msg.bodyHtml);
            }
        } else if ( msg.bodyText != null ) {
            // Plain text is cut before it is converted to HTML, so the converted output can be
            // longer than 300,000 characters.
            if (in && msg.bodyText.length() > 300 * 1000) {
                body.append(Html.toHtml(ComposeActivity.removeComposingSpans(new SpannableString(
                        msg.bodyText.substring(0, 300 * 1000)))));
            }else{
                body.append(Html.toHtml(ComposeActivity.removeComposingSpans(new SpannableString(
                        msg.bodyText))));
            }
        }
        body.append("</blockquote>");
        body.append("</div>");
        return body;
    }

    /**
     * Copies values into a Bundle, keeping only String, Boolean, Integer and Long entries. Any
     * other type, or a null value, is logged with wtf and left out. The provider's call method is
     * then invoked on the account URI with the given method name and the URI string as its
     * argument, and whatever Bundle the provider returns is passed back.
     */
    public static Bundle callAccountSendSaveMethod(ContentResolver contentResolver, Account account, String sendSaveMethod,
            ContentValues values, boolean encrypt) {
        Bundle accountExtras = new Bundle(values.size());
        for (Map.Entry<String,Object> mapObj : values.valueSet()) {
            Object value = mapObj.getValue();
            String key = mapObj.getKey();
            if (value instanceof String) {
                accountExtras.putString(key, (String)value);
            } else if (value instanceof Boolean) {
                accountExtras.putBoolean(key, (Boolean)value);
            } else if (value instanceof Integer) {
                accountExtras.putInt(key, (Integer)value);
            } else if (value instanceof Long) {
                accountExtras.putLong(key, (Long)value);
            } else {
                final String type = (null == value ? "null" : value.getClass().getName());
                LogUtils.wtf(LogUtils.TAG, "Unexpected object type: %s", type);
            }
        }

        if (encrypt) {
            // The encryption flag is added only when requested. The quick-reply path passes false,
            // so it never sets it.
            accountExtras.putBoolean("MailEncryptKey", true);
        }

        return contentResolver.call(account.uri, sendSaveMethod, account.uri.toString(), accountExtras);
    }

    /**
     * body is HTML and signature is the raw signature text. An empty signature appends an empty
     * signature div at the end. Otherwise the signature is rendered to HTML and its entities are
     * unescaped so it can be matched against body, and String.replace wraps every occurrence in
     * the signature div. If no occurrence is found, body is returned unchanged.
     */
    public static String formatWpsSignature( String body, String signature) {
        if (TextUtils.isEmpty(signature)) {
            body = body + "<div class=\"wps_signature\"></div>";
        } else {
            String sigStr = signature;
            SpannableString spannableSig = ComposeActivity.removeComposingSpans(new SpannableString(sigStr));
            String sigHtml = HtmlConverter.toHtml(spannableSig);
            String decodedSig = StringEscapeUtils.unescapeHtml4(sigHtml);

            // When not international and the signature is not found in body, the text searched for
            // is switched to the default signature with a space inserted. This assumes body shows
            // the default signature in that form.
            if (!Utility.isInternational(EmailApplication.getInstance()) && !body.contains(decodedSig)) {
                // For example, if defalut_send has 4 characters, a default signature "ABCDEFG"
                // becomes "ABCD EFG". default_signature must be at least as long as defalut_send,
                // or substring throws StringIndexOutOfBoundsException.
                int index = EmailApplication.getInstance().getString(R.string.defalut_send).length();
                String defaultSignature = EmailApplication.getInstance().getString(R.string.default_signature);

                String head = defaultSignature.substring(0, index);
                String tail = defaultSignature.substring(index);

                defaultSignature = head + " " + tail;

                SpannableString spannableDefault = ComposeActivity.removeComposingSpans(new SpannableString(defaultSignature));
                String defaultHtml = HtmlConverter.toHtml(spannableDefault);
                decodedSig = StringEscapeUtils.unescapeHtml4(defaultHtml);
            }

            String newSignature = "<div class=\"wps_signature\">" + decodedSig + "</div>";
            body = body.replace(decodedSig, newSignature);
        }
        return body;
    }

    private static String handleSignature(String signature) {
        if (!Utility.isInternational(EmailApplication.getInstance())) {
            if (EmailApplication.getInstance().getString(R.string.default_signature).equals(signature)) {
                int index = EmailApplication.getInstance().getString(R.string.defalut_send).length();

                String head = signature.substring(0, index);
                String tail = signature.substring(index);

                signature = head+ " <a href=\""+ EmailApplication.getInstance().getString(R.string.official_site) + "\">"+ tail+"</a>";
            }
        }
        return signature;
    }

    /**
     * Holds the inputs for one quick reply. The constructor builds mCv eagerly on the creating
     * thread, which does the view and keyboard work there, so run only has to send.
     */
    static class SendMailRunnable implements Runnable{

        private Context context;
        private boolean fromVip;
        private EditText replyEdit;
        private Account account;
        private Message msg;
        private Handler handler;
        /**
         * Written once by generateValues before the thread starts, then read by run. Thread.start
         * makes this write visible to the new thread.
         */
        private ContentValues mCv;
        private ArrayList< Attachment > mAttachments;

        public SendMailRunnable(Context context, boolean fromVip, EditText replyEdit, Account account, Message msg, Handler handler,
                ArrayList<Attachment> attachments) {
            this.context = context;
            this.fromVip = fromVip;
            this.replyEdit = replyEdit;
            this.account = account;
            this.msg = msg;
            this.handler = handler;
            this.mAttachments = attachments;

            generateValues();
        }

        private void generateValues() {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the reply field's window token.
            imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);

            // A VIP reply made from an Activity triggers back navigation before the message is
            // built.
            if (fromVip && context instanceof Activity) {
                Activity activity = (Activity)context;
                activity.onBackPressed();
            }
            Editable replyText = replyEdit.getText();

            List<String> to = new ArrayList<String>();
            List<String> cc= new ArrayList<String>();
            mCv = new ContentValues();
            createMessageValues(context, account, msg, replyText, to, cc, mCv, mAttachments);

            // The field is cleared only after createMessageValues has copied the reply text into
            // the HTML body. Moving this line earlier would send an empty reply.
            replyEdit.setText("");
        }

        @Override
        public void run() {
            // The same VIP-and-Activity test used in generateValues chooses which of the two
            // statistics event codes is recorded. The message is then sent through the
            // "send_message" provider method without encryption.
            if (fromVip && context instanceof Activity) {
                KingsoftAgent.onEventHappened("WPSMAIL_B03",account.getEmailAddress());
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_B02",account.getEmailAddress());
            }
            callAccountSendSaveMethod(context.getContentResolver(), account, "send_message", mCv, false);
        }
    }
}
