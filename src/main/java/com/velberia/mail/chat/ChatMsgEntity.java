/*
 * Wraps one mail Message as a chat-style list item and derives display data from it on demand:
 * sender name and address, avatar bitmap, short and long dates, To and Cc name lists, and the
 * folder. Each of these is computed on first request and cached. Most getters read through to the
 * wrapped Message, so the constructor or setUiMessage must supply it first. Names come from
 * ContactHelper lookups relative to the current account address mCurAddress. Dates use one static
 * FormattedDateBuilder shared by every instance. getItemType combines direction and attachment
 * count into one of six view types, and the class also carries per-item UI flags.
 */
package com.velberia.mail.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.ContactHelper;

import java.util.List;

public class ChatMsgEntity implements Comparable<Object> {

    private String mFromName;
    private String mFromAddress;
    private String mMessage;
    private String mBodyHtml;
    private String mDateLong;
    private String mDateShort;
    private List<Attachment> mAttachments;
    private boolean mIsFromMe;
    private Message mUiMessage;
    private Bitmap mIcon;
    private Folder mFolder;
    private boolean mFlagLoaded;
    private boolean mViewType;
    /**
     * Each entity gets its own GestureSign, so its collapse and long-click flags are per item
     * unless setmGestureSign swaps in another instance.
     */
    private GestureSign mGestureSign = new GestureSign();

    /**
     * Stays null until a caller stores a prebuilt span with setCollapseUserInfo; nothing in this
     * class builds it.
     */
    private SpannableStringBuilder collapseUserInfo = null;
    private String mCurAddress;
    /**
     * mTo and mCc are parsed from the To and Cc headers on first use, then reused by both the
     * joined-name getters and the array getters.
     */
    private Address[] mTo;
    private Address[] mCc;

    public SpannableStringBuilder getCollapseUserInfo() {
        return collapseUserInfo;
    }

    public void setCollapseUserInfo(SpannableStringBuilder collapseUserInfo) {
        this.collapseUserInfo = collapseUserInfo;
    }

    /**
     * Mutable holder of three UI toggles, all false until set.
     */
    public static class GestureSign {
        boolean mAttCllaps;
        boolean mIsUserInfoCollaps;
        boolean mIsLongClick;

        public boolean isMattCllaps() {
            return mAttCllaps;
        }

        public void setMattCllaps(boolean mattCllaps) {
            this.mAttCllaps = mattCllaps;
        }

        public boolean isUserInfoCollaps() {
            return mIsUserInfoCollaps;
        }

        public void setIsUserInfoCollaps(boolean isUserInfoCollaps) {
            this.mIsUserInfoCollaps = isUserInfoCollaps;
        }

        public boolean isLongClick() {
            return mIsLongClick;
        }

        public void setIsLongClick(boolean mIsLongClick) {
            this.mIsLongClick = mIsLongClick;
        }

    }

    public GestureSign getGestureSign() {
        return mGestureSign;
    }

    public void setmGestureSign(GestureSign mGestureSign) {
        this.mGestureSign = mGestureSign;
    }

    public boolean getViewType() {
        return mViewType;
    }

    public void setViewType(boolean viewType) {
        this.mViewType = viewType;
    }

    /**
     * Writes straight into the wrapped Message object, so every holder of that same Message sees
     * the change.
     */
    public void setUiMessageRead(boolean flag) {
        this.mUiMessage.read = flag;
    }

    public boolean getUiMessageRead() {
        return this.mUiMessage.read;
    }

    public boolean getFlagLoaded() {
        return mFlagLoaded;
    }

    public void setFlagLoaded(boolean mFlagLoaded) {
        this.mFlagLoaded = mFlagLoaded;
    }

    public String getCurAddress() {
        return mCurAddress;
    }

    public void setCurAddress(String mCurAddress) {
        this.mCurAddress = mCurAddress;
    }

    public String getViaDomain() {
        return mUiMessage.viaDomain;
    }

    /**
     * Caches the folder after the first lookup by the message's mailBoxKey; if the provider
     * returns null, the next call queries again.
     */
    public Folder getFolder(Context context) {

        if (mFolder != null) {
            return mFolder;
        }
        mFolder = EmailProvider.getFolder(context, this.getUiMessage().mailBoxKey);
        return mFolder;

    }

    public long getMailBoxKey() {
        return mUiMessage.id;
    }

    public void setFolder(Folder mFolder) {
        this.mFolder = mFolder;
    }

    public ChatMsgEntity() {

    }

    /**
     * Stores the arguments as given: admin becomes the plain message text and body the HTML.
     * Sender name, folder, icon and dates start null so their getters compute them on first call,
     * and isFromMe stays false until setFromMe.
     */
    public ChatMsgEntity(Context context, String emailAddr, Message message, String admin,
            String body, boolean flag) {
        mCurAddress = emailAddr;
        mUiMessage = message;
        mFromName = null;
        mMessage = admin;
        mBodyHtml = body;
        mFolder = null;
        mFlagLoaded = flag;

    }

    public long getId() {
        return mUiMessage.id;
    }

    /**
     * Parses the From header and joins each address's contact display name with a bare comma, e.g.
     * two senders give "Ann,Bob". The result is cached; setName(null) forces a rebuild.
     */
    public String getName(Context context) {
        if (mFromName != null) {
            return mFromName;
        }
        String from = mUiMessage.getFrom();

        Address[] fromAddresses = Address.parse(from);

        mFromName = parseNames(fromAddresses, mCurAddress, ",", context).toString();

        return mFromName;
    }

    public void setName(String name) {
        mFromName = name;

    }

    /**
     * These are static and shared by every instance: each getTimestampLong call overwrites both
     * values, and mDateBuilder is created once by checkDateBuilder and then kept.
     */
    public static CharSequence mTimestampShort;
    public static CharSequence mTimestampLong;
    public static FormattedDateBuilder mDateBuilder;

    public CharSequence getTimestampShort(Long timestamp) {
        return mDateBuilder.formatShortDate(timestamp);
    }

    /**
     * Needs mDateBuilder already set. getDateLong ensures this through checkDateBuilder, but a
     * direct call before any date getter throws NullPointerException.
     */
    public static CharSequence getTimestampLong(Long timestamp) {
        ensureTimestamps(timestamp);
        return mDateBuilder.formatLongDateTime(timestamp);
    }

    private static void ensureTimestamps(Long timestamp) {

        mTimestampShort = mDateBuilder.formatShortDate(timestamp);
        mTimestampLong = mDateBuilder.formatLongDateTime(timestamp);
    }

    /**
     * Formats dateReceivedMs once per entity and keeps the resulting string.
     */
    public String getDateShort(Context context) {
        if (mDateShort == null) {
            checkDateBuilder(context);
            mDateShort = getTimestampShort(mUiMessage.dateReceivedMs).toString();
        }
        return mDateShort;
    }

    public String getDateLong(Context context) {
        if (mDateLong == null) {
            checkDateBuilder(context);
            mDateLong = getTimestampLong(mUiMessage.dateReceivedMs).toString();
        }
        return mDateLong;
    }

    private void checkDateBuilder(Context context) {
        if (mDateBuilder == null) {
            mDateBuilder = new FormattedDateBuilder(context);
        }
    }

    public boolean isFromMe() {
        return mIsFromMe;
    }

    public void setFromMe(boolean isFromMe) {
        mIsFromMe = isFromMe;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setAttachments(List<Attachment> atts) {
        this.mAttachments = atts;
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    /**
     * Returns 0 when the message is from the current account and 1 otherwise; getItemType branches
     * on exactly these two values.
     */
    public int getMsgType(Context context) {
        return (isFromMe() ? 0 : 1);
    }

    /**
     * Buckets the attachment count: a null or empty list gives 0, exactly one gives 1, and two or
     * more give 2.
     */
    public int getAttType() {
        List<Attachment> atts = mUiMessage.getAttachments();

        if (atts == null || (atts.size() == 0)) {
            return 0;
        } else if (atts.size() == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Outgoing messages map to 0..2 and incoming ones to 3..5, the incoming value being the
     * outgoing one plus 3. For example, an incoming message with four attachments returns 5.
     */
    public int getItemType(Context context) {
        int item_type_out_text = 0;
        int item_type_out_single_Att = 1;
        int item_type_out_Mult_Att = 2;
        int item_type_inc_text = 3;
        int item_type_inc_single_Att = 4;
        int item_type_inc_Mult_Att = 5;
        int type = getMsgType(context);
        List<Attachment> atts = mUiMessage.getAttachments();
        if (type == 0) {
            if (atts == null || (atts.size() == 0)) {
                return item_type_out_text;
            } else if (atts.size() == 1) {
                return item_type_out_single_Att;
            } else {
                return item_type_out_Mult_Att;
            }
        } else {
            if (atts == null || (atts.size() == 0)) {
                return item_type_inc_text;
            } else if (atts.size() == 1) {
                return item_type_inc_single_Att;
            } else {
                return item_type_inc_Mult_Att;
            }
        }
    }

    /**
     * Built once and cached. Messages from the current account use the own-account tile; others
     * get a contact icon looked up by sender name and lowercased sender address. getFromEmailAddr
     * never returns null, so the lowercasing cannot throw.
     */
    public Bitmap getIcon(Context context) {
        if (mIcon != null) {
            return mIcon;
        }
        if (isFromMe()) {
            mIcon = LetterTileProvider.getMeBitmap4Chat(context, mCurAddress);
        } else {
            String fName = getName(context);
            String emailAddr = getFromEmailAddr();

            mIcon = LetterTileProvider.getContactIcon(context, fName, emailAddr.toLowerCase(),
                    mCurAddress, true);
        }

        return mIcon;
    }

    public String getFromEmailAddr() {

        if (mFromAddress == null) {
            String from = mUiMessage.getFrom();
            if (from != null) {
                Rfc822Token[] senders = Rfc822Tokenizer.tokenize(from);
                if (senders.length > 0) {
                    mFromAddress = senders[0].getAddress();
                } else {
                    mFromAddress = from;
                }
            } else {
                mFromAddress = "";
            }
        }

        return mFromAddress;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    private String toName = "";
    private String ccName = "";

    /**
     * The joined names are cached in toName, but an empty result counts as not cached and is
     * rebuilt on every call. Names are separated by SEPARATOR.
     */
    public String getToName(Context ctx) {
        if (toName.isEmpty()) {
            if (mTo == null) {
                mTo = Address.parse(mUiMessage.getTo());
            }
            toName = getAllReceivers(mTo, mCurAddress, ctx);
        }
        return toName;
    }

    /**
     * Counts To plus Cc addresses only; Bcc recipients are not included.
     */
    public int getReceiversCount() {
        return getReceiverCount(mUiMessage);
    }

    public String getCcName(Context ctx) {
        if (ccName.isEmpty()) {
            if (mCc == null) {
                mCc = Address.parse(mUiMessage.getCc());
            }
            ccName = getAllReceivers(mCc, mCurAddress, ctx);
        }
        return ccName;
    }

    /**
     * Returns one display name per To address, in header order, rebuilt on every call.
     */
    public String[] getToNamesArray(Context ctx) {
        if (mTo == null) {
            mTo = Address.parse(mUiMessage.getTo());
        }
        return getReceiversArray(mTo, mCurAddress, ctx);
    }

    public String[] getCcNamesArray(Context ctx) {
        if (mCc == null) {
            mCc = Address.parse(mUiMessage.getCc());
        }
        return getReceiversArray(mCc, mCurAddress, ctx);
    }

    public void setUiMessage(Message uiMessage) {
        this.mUiMessage = uiMessage;
    }

    public Message getUiMessage() {
        return mUiMessage;
    }

    /**
     * Matches against the lowercased current address, so mCurAddress must be set or this throws.
     */
    public boolean isCcToMe() {
        return isCCed(mCurAddress.toLowerCase(), mUiMessage);
    }

    public boolean isBccToMe() {
        return isBCCed(mCurAddress.toLowerCase(), mUiMessage);
    }

    /**
     * Returns null when there are no To entries or the first entry is null. Otherwise it prefers
     * the simplified name and falls back to the full name when that is empty.
     */
    private static String getFirstReceiver(Message msg) {
        String firstReceiver = null;
        if (msg.getToAddresses().length == 0) {
            return firstReceiver;
        }

        String special = msg.getToAddresses()[0];
        if (special == null) {
            return firstReceiver;
        }
        Address address = Address.getEmailAddress(special);
        if (address.getSimplifiedName().length() > 0) {
            firstReceiver = address.getSimplifiedName();
        } else {
            firstReceiver = address.getName();
        }

        return firstReceiver;
    }

    private static int getReceiverCount(Message msg) {
        int to = msg.getToAddresses().length + msg.getCcAddresses().length;
        return to;
    }

    private static boolean isCCed(String address, Message msg) {
        address = "<" + address + ">";
        String to = msg.getTo();
        if (to == null || !to.toLowerCase().contains(address)) {
            to = msg.getCc();
            if (to != null && to.toLowerCase().contains(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same bracketed, case-insensitive match, but is true only when the address is in
     * neither To nor Cc and does appear in Bcc.
     */
    private static boolean isBCCed(String address, Message msg) {
        String myAddress = "<" + address + ">";
        String to = msg.getTo();
        if (to == null || !to.toLowerCase().contains(myAddress)) {
            to = msg.getCc();
            if (to == null || !to.toLowerCase().contains(myAddress)) {
                to = msg.getBcc();
                if (to != null && to.toLowerCase().contains(myAddress)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an Account from the first row of the accounts query. Returns null for a null or empty
     * cursor, and closes the cursor in every case.
     */
    public static Account getUIAccountFromUri(Uri accountUri, Context context) {
        Cursor accountCursor = null;
        Account account = null;

        accountCursor = context.getContentResolver().query(accountUri,
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        try {
            if (accountCursor != null) {
                if (accountCursor.moveToFirst()) {
                    account = new Account(accountCursor);
                }
            }
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }

        return account;
    }

    /**
     * Resolves each address to a display name relative to myEMail and puts the separator before
     * every name except the first. An empty array yields an empty builder.
     */
    private static StringBuilder parseNames(Address[] addresses, String myEMail, String SEPARATOR,
            Context context) {
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            String name = ContactHelper.queryDisplayNameBySendEMailAndMyEmail(
                    address.getAddress(), myEMail, context);
            sb.append(name);
        }
        return sb;
    }

    private static String[] getReceiversArray(Address[] addresses, String myEMail, Context context) {
        String[] array = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            array[i] = ContactHelper.queryDisplayNameBySendEMailAndMyEmail(
                    addresses[i].getAddress(), myEMail, context);
        }
        return array;
    }

    /**
     * Public and mutable; getAllReceivers reads it on each call, so a change affects any To or Cc
     * string not yet cached.
     */
    public static String SEPARATOR = ", ";

    private static String getAllReceivers(Address[] addresses, String myEMail, Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(parseNames(addresses, myEMail, SEPARATOR, context));
        return builder.toString();
    }

    public String[] getFromAddrs() {
        return mUiMessage.getFromAddresses();
    }

    public String[] getToAddrs() {
        return mUiMessage.getToAddresses();
    }

    public String[] getCcAddrs() {
        return mUiMessage.getCcAddresses();
    }

    public String[] getBccAddrs() {
        return mUiMessage.getBccAddresses();
    }

    public String[] getReplyToAddrs() {
        return mUiMessage.getReplyToAddresses();
    }

    public boolean isStared() {
        return mUiMessage.starred;
    }

    public void setStar(boolean isStar) {
        this.mUiMessage.starred = isStar;
    }

    public String getBodyHtml() {
        return mBodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.mBodyHtml = bodyHtml;
    }

    /**
     * Reports every pair as equal, so a stable sort of entities keeps their existing order.
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }

    /**
     * downloadInline and needExpend are plain UI flags, false until set; this class only stores
     * them.
     */
    private boolean downloadInline = false;
    private boolean needExpend = false;

    public boolean isDownloadInline() {
        return downloadInline;
    }

    public void setDownloadInline(boolean downloadInlineStatus) {
        this.downloadInline = downloadInlineStatus;
    }

    public boolean isNeedExpend() {
        return needExpend;
    }

    public void setNeedExpend(boolean needExpend) {
        this.needExpend = needExpend;
    }

}
