package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.content.CursorCreator;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An account as the UI sees it: one row of the provider's account list (see
 * {@link UIProvider#ACCOUNTS_PROJECTION}). Its uri ends in the account id, as
 * EmailProvider.uiUri("uiaccount", id) builds it. Ids from 0x10000000 up are the virtual
 * accounts (0x10000000 the combined view, 0x10000001 the phone book of the contact screens).
 */
public class Account implements Parcelable {
    private static final String LOG_TAG = LogUtils.TAG;

    /** Id of the combined ("all accounts") view. */
    public static final long COMBINED_ACCOUNT_ID = 0x10000000L;

    /** Flag bits of the account row, as the mail store keeps them. */
    public static final int FLAGS_INCOMPLETE = 0x10;
    public static final int FLAGS_SECURITY_HOLD = 0x20;
    public static final int FLAGS_TEMPORARY = 0x1000;

    /** Account manager type of an account that is no real account (the virtual ones). */
    public static final String TYPE_UNKNOWN = "unknown";

    /** Display name of the account. */
    public final String name;
    public final String emailAddress;
    private final String senderName;
    /** Account manager type, e.g. R.string.account_manager_type_exchange. */
    public final String accountType;
    private final String protocol;
    public final Long accountKey;
    public final Uri uri;
    public final int capabilities;
    /** The flags of the account row; 0x20 marks a security hold. */
    public final int flags;
    /** {@link UIProvider.SyncStatus} bits. */
    public final int syncStatus;
    public final int syncLookback;
    public final int color;
    public final int iconID;
    public final String uuid;
    public final Uri folderListUri;
    public final Uri fullFolderListUri;
    public final Uri composeIntentUri;
    public final Uri expungeMessageUri;
    public final Uri removeMessageUri;
    public final Uri manualSyncUri;
    public final Uri viewProxyUri;
    public final Uri viewIntentProxyUri;
    public final Uri inboxUri;
    public final Settings settings;
    private final String replyFromsJson;
    private List<ReplyFromAccount> replyFroms;

    public static final CursorCreator<Account> FACTORY = new CursorCreator<Account>() {
        @Override
        public Account createFromCursor(Cursor c) {
            return new Account(c);
        }

        @Override
        public String toString() {
            return "Account CursorCreator";
        }
    };

    public static final CursorCreator<Account> CURSOR_CREATOR = FACTORY;

    /**
     * An account that has no row: the virtual accounts (combined view, phone book) and the
     * stand-in that screens use when there is no account yet (id -1).
     */
    public Account(long id) {
        accountKey = id;
        uri = uiUri("uiaccount", id);
        name = "";
        emailAddress = "";
        senderName = null;
        accountType = TYPE_UNKNOWN;
        protocol = "";
        capabilities = 0;
        flags = 0;
        syncStatus = 0;
        syncLookback = 0;
        color = 0;
        iconID = 0;
        uuid = null;
        folderListUri = null;
        fullFolderListUri = null;
        composeIntentUri = Uri.EMPTY;
        expungeMessageUri = Uri.EMPTY;
        removeMessageUri = Uri.EMPTY;
        manualSyncUri = null;
        viewProxyUri = Uri.EMPTY;
        viewIntentProxyUri = Uri.EMPTY;
        inboxUri = Uri.EMPTY;
        settings = Settings.EMPTY_SETTINGS;
        replyFromsJson = null;
    }

    public Account(Cursor cursor) {
        final UIProvider.Row r = new UIProvider.Row(cursor);
        accountKey = r.getLong(UIProvider.AccountColumns._ID);
        name = r.getString(UIProvider.AccountColumns.NAME);
        emailAddress = r.getString(UIProvider.AccountColumns.EMAIL_ADDRESS);
        senderName = r.getString(UIProvider.AccountColumns.SENDER_NAME);
        accountType = r.getString(UIProvider.AccountColumns.TYPE);
        protocol = r.getString(UIProvider.AccountColumns.PROTOCOL);
        final Uri rowUri = r.getUri(UIProvider.AccountColumns.URI);
        uri = rowUri != null ? rowUri : uiUri("uiaccount", accountKey);
        capabilities = r.getInt(UIProvider.AccountColumns.CAPABILITIES);
        flags = r.getInt(UIProvider.AccountColumns.FLAGS);
        syncStatus = r.getInt(UIProvider.AccountColumns.SYNC_STATUS);
        syncLookback = r.getInt(UIProvider.AccountColumns.SYNC_LOOKBACK);
        color = r.getInt(UIProvider.AccountColumns.COLOR);
        iconID = r.getInt(UIProvider.AccountColumns.ICON_ID);
        uuid = r.getString(UIProvider.AccountColumns.UUID);
        folderListUri = r.getUri(UIProvider.AccountColumns.FOLDER_LIST_URI);
        fullFolderListUri = r.getUri(UIProvider.AccountColumns.FULL_FOLDER_LIST_URI);
        composeIntentUri = r.getUriOrEmpty(UIProvider.AccountColumns.COMPOSE_URI);
        expungeMessageUri = r.getUriOrEmpty(UIProvider.AccountColumns.EXPUNGE_MESSAGE_URI);
        removeMessageUri = r.getUriOrEmpty(UIProvider.AccountColumns.REMOVE_MESSAGE_URI);
        manualSyncUri = r.getUri(UIProvider.AccountColumns.MANUAL_SYNC_URI);
        viewProxyUri = r.getUriOrEmpty(UIProvider.AccountColumns.VIEW_PROXY_URI);
        viewIntentProxyUri = r.getUriOrEmpty(UIProvider.AccountColumns.VIEW_INTENT_PROXY_URI);
        inboxUri = r.getUriOrEmpty(UIProvider.AccountColumns.DEFAULT_INBOX_URI);
        replyFromsJson = r.getString(UIProvider.AccountColumns.ACCOUNT_FROM_ADDRESSES);
        settings = new Settings(cursor);
    }

    private Account(JSONObject json) throws JSONException {
        accountKey = json.optLong(UIProvider.AccountColumns._ID, -1L);
        name = json.optString(UIProvider.AccountColumns.NAME, "");
        emailAddress = json.optString(UIProvider.AccountColumns.EMAIL_ADDRESS, "");
        senderName = json.optString(UIProvider.AccountColumns.SENDER_NAME, null);
        accountType = json.optString(UIProvider.AccountColumns.TYPE, TYPE_UNKNOWN);
        protocol = json.optString(UIProvider.AccountColumns.PROTOCOL, "");
        final Uri jsonUri = jsonUri(json, UIProvider.AccountColumns.URI);
        uri = jsonUri != null ? jsonUri : uiUri("uiaccount", accountKey);
        capabilities = json.optInt(UIProvider.AccountColumns.CAPABILITIES);
        flags = json.optInt(UIProvider.AccountColumns.FLAGS);
        syncStatus = json.optInt(UIProvider.AccountColumns.SYNC_STATUS);
        syncLookback = json.optInt(UIProvider.AccountColumns.SYNC_LOOKBACK);
        color = json.optInt(UIProvider.AccountColumns.COLOR);
        iconID = json.optInt(UIProvider.AccountColumns.ICON_ID);
        uuid = json.optString(UIProvider.AccountColumns.UUID, null);
        folderListUri = jsonUri(json, UIProvider.AccountColumns.FOLDER_LIST_URI);
        fullFolderListUri = jsonUri(json, UIProvider.AccountColumns.FULL_FOLDER_LIST_URI);
        composeIntentUri = orEmpty(jsonUri(json, UIProvider.AccountColumns.COMPOSE_URI));
        expungeMessageUri = orEmpty(jsonUri(json, UIProvider.AccountColumns.EXPUNGE_MESSAGE_URI));
        removeMessageUri = orEmpty(jsonUri(json, UIProvider.AccountColumns.REMOVE_MESSAGE_URI));
        manualSyncUri = jsonUri(json, UIProvider.AccountColumns.MANUAL_SYNC_URI);
        viewProxyUri = orEmpty(jsonUri(json, UIProvider.AccountColumns.VIEW_PROXY_URI));
        viewIntentProxyUri = orEmpty(jsonUri(json, UIProvider.AccountColumns.VIEW_INTENT_PROXY_URI));
        inboxUri = orEmpty(jsonUri(json, UIProvider.AccountColumns.DEFAULT_INBOX_URI));
        replyFromsJson = json.optString(UIProvider.AccountColumns.ACCOUNT_FROM_ADDRESSES, null);
        final JSONObject settingsJson = json.optJSONObject(UIProvider.AccountColumns.SETTINGS);
        settings = settingsJson != null ? new Settings(settingsJson) : Settings.EMPTY_SETTINGS;
    }

    private Account(Parcel in) {
        accountKey = in.readLong();
        name = in.readString();
        emailAddress = in.readString();
        senderName = in.readString();
        accountType = in.readString();
        protocol = in.readString();
        uri = in.readParcelable(null);
        capabilities = in.readInt();
        flags = in.readInt();
        syncStatus = in.readInt();
        syncLookback = in.readInt();
        color = in.readInt();
        iconID = in.readInt();
        uuid = in.readString();
        folderListUri = in.readParcelable(null);
        fullFolderListUri = in.readParcelable(null);
        composeIntentUri = in.readParcelable(null);
        expungeMessageUri = in.readParcelable(null);
        removeMessageUri = in.readParcelable(null);
        manualSyncUri = in.readParcelable(null);
        viewProxyUri = in.readParcelable(null);
        viewIntentProxyUri = in.readParcelable(null);
        inboxUri = in.readParcelable(null);
        replyFromsJson = in.readString();
        settings = in.readParcelable(Settings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getAccountKey());
        dest.writeString(name);
        dest.writeString(emailAddress);
        dest.writeString(senderName);
        dest.writeString(accountType);
        dest.writeString(protocol);
        dest.writeParcelable(uri, 0);
        dest.writeInt(capabilities);
        dest.writeInt(this.flags);
        dest.writeInt(syncStatus);
        dest.writeInt(syncLookback);
        dest.writeInt(color);
        dest.writeInt(iconID);
        dest.writeString(uuid);
        dest.writeParcelable(folderListUri, 0);
        dest.writeParcelable(fullFolderListUri, 0);
        dest.writeParcelable(composeIntentUri, 0);
        dest.writeParcelable(expungeMessageUri, 0);
        dest.writeParcelable(removeMessageUri, 0);
        dest.writeParcelable(manualSyncUri, 0);
        dest.writeParcelable(viewProxyUri, 0);
        dest.writeParcelable(viewIntentProxyUri, 0);
        dest.writeParcelable(inboxUri, 0);
        dest.writeString(replyFromsJson);
        dest.writeParcelable(settings, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /** content://&lt;store&gt;/type/id, the form EmailProvider.uiUri gives. */
    static Uri uiUri(String type, long id) {
        return Uri.parse("content://" + EmailContent.AUTHORITY + "/" + type + "/" + id);
    }

    private static Uri jsonUri(JSONObject json, String key) {
        final String s = json.optString(key, null);
        return TextUtils.isEmpty(s) ? null : Uri.parse(s);
    }

    private static Uri orEmpty(Uri u) {
        return u == null ? Uri.EMPTY : u;
    }

    private static void putUri(JSONObject json, String key, Uri value) throws JSONException {
        if (value != null) {
            json.put(key, value.toString());
        }
    }

    /**
     * The account as JSON, the form {@link #newInstance(String)} reads back (intent extras of
     * widgets and notifications carry it as a string).
     */
    public String serialize() {
        final JSONObject json = new JSONObject();
        try {
            json.put(UIProvider.AccountColumns._ID, getAccountKey());
            json.put(UIProvider.AccountColumns.NAME, name);
            json.put(UIProvider.AccountColumns.EMAIL_ADDRESS, emailAddress);
            json.put(UIProvider.AccountColumns.SENDER_NAME, senderName);
            json.put(UIProvider.AccountColumns.TYPE, accountType);
            json.put(UIProvider.AccountColumns.PROTOCOL, protocol);
            putUri(json, UIProvider.AccountColumns.URI, uri);
            json.put(UIProvider.AccountColumns.CAPABILITIES, capabilities);
            json.put(UIProvider.AccountColumns.FLAGS, flags);
            json.put(UIProvider.AccountColumns.SYNC_STATUS, syncStatus);
            json.put(UIProvider.AccountColumns.SYNC_LOOKBACK, syncLookback);
            json.put(UIProvider.AccountColumns.COLOR, color);
            json.put(UIProvider.AccountColumns.ICON_ID, iconID);
            json.put(UIProvider.AccountColumns.UUID, uuid);
            putUri(json, UIProvider.AccountColumns.FOLDER_LIST_URI, folderListUri);
            putUri(json, UIProvider.AccountColumns.FULL_FOLDER_LIST_URI, fullFolderListUri);
            putUri(json, UIProvider.AccountColumns.COMPOSE_URI, composeIntentUri);
            putUri(json, UIProvider.AccountColumns.EXPUNGE_MESSAGE_URI, expungeMessageUri);
            putUri(json, UIProvider.AccountColumns.REMOVE_MESSAGE_URI, removeMessageUri);
            putUri(json, UIProvider.AccountColumns.MANUAL_SYNC_URI, manualSyncUri);
            putUri(json, UIProvider.AccountColumns.VIEW_PROXY_URI, viewProxyUri);
            putUri(json, UIProvider.AccountColumns.VIEW_INTENT_PROXY_URI, viewIntentProxyUri);
            putUri(json, UIProvider.AccountColumns.DEFAULT_INBOX_URI, inboxUri);
            json.put(UIProvider.AccountColumns.ACCOUNT_FROM_ADDRESSES, replyFromsJson);
            json.put(UIProvider.AccountColumns.SETTINGS, settings.toJSON());
        } catch (JSONException e) {
            LogUtils.wtf(LOG_TAG, e, "Could not serialize account with name %s", name);
        }
        return json.toString();
    }

    /** Reads an account that {@link #serialize()} wrote; null when the text is no account. */
    public static Account newInstance(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        try {
            return new Account(new JSONObject(serialized));
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, e, "Could not create an account from this input: \"%s\"",
                    serialized);
            return null;
        }
    }

    public static Account newinstance(String serialized) {
        return newInstance(serialized);
    }

    public static Account fromString(String serialized) {
        return newInstance(serialized);
    }

    public static String getAccountUriString(long accountId) {
        return uiUri("uiaccount", accountId).toString();
    }

    /** The account id: the last segment of {@link #uri}. */
    public long getAccountKey() {
        if (accountKey != null) {
            return accountKey;
        }
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    public long getAccountId() {
        return getAccountKey();
    }

    public long getId() {
        return getAccountKey();
    }

    /** The id of the combined view when this is a virtual account, else 0. */
    public long getCombinedId() {
        return isVirtualAccount() ? getAccountKey() : 0L;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmail() {
        return emailAddress;
    }

    public String getMyEmail() {
        return emailAddress;
    }

    /** The name the account has in the account manager: its address. */
    public String getAccountName() {
        return emailAddress;
    }

    public String getDisplayName() {
        return name;
    }

    /** The name that goes into the From header: the sender name, else the display name. */
    public String getSenderName() {
        return TextUtils.isEmpty(senderName) ? name : senderName;
    }

    public String getDomain() {
        if (emailAddress == null) {
            return null;
        }
        final int at = emailAddress.lastIndexOf('@');
        return at < 0 ? null : emailAddress.substring(at + 1);
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isPop3() {
        return "pop3".equalsIgnoreCase(protocol);
    }

    public boolean isGmailAccount() {
        final String domain = getDomain();
        return domain != null
                && (domain.equalsIgnoreCase("gmail.com") || domain.equalsIgnoreCase("googlemail.com"));
    }

    public String getType() {
        return accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountManagerType() {
        return accountType;
    }

    public boolean isAccountType(String type) {
        return TextUtils.equals(accountType, type);
    }

    public boolean isEqualType(String type) {
        return isAccountType(type);
    }

    public android.accounts.Account getAccountManagerAccount() {
        return new android.accounts.Account(emailAddress, accountType);
    }

    public int getColor() {
        return color;
    }

    public int getFlags() {
        return flags;
    }

    public boolean supportsCapability(int capability) {
        return (capabilities & capability) != 0;
    }

    public boolean isVirtualAccount() {
        return getAccountKey() >= COMBINED_ACCOUNT_ID;
    }

    public boolean isVirtual() {
        return isVirtualAccount();
    }

    public boolean isCombinedAccount() {
        return getAccountKey() == COMBINED_ACCOUNT_ID;
    }

    /** The stand-in account of screens that run without one (id -1) is no account at all. */
    public boolean isInvalid() {
        return getAccountKey() <= 0;
    }

    public boolean isAnonymous() {
        return getAccountKey() <= 0;
    }

    public boolean isTemporary() {
        return isInvalid() || (flags & FLAGS_TEMPORARY) != 0;
    }

    /** An account that is being removed is no longer handed out with a row. */
    public boolean isPendingDeletion() {
        return isInvalid() || (flags & FLAGS_INCOMPLETE) != 0;
    }

    public boolean needsSetup() {
        return (flags & FLAGS_INCOMPLETE) != 0;
    }

    public boolean isSyncing() {
        return (syncStatus & UIProvider.SyncStatus.INITIAL_SYNC_NEEDED) != 0;
    }

    public boolean isSyncReady() {
        return !needsSetup() && !isSyncing()
                && (syncStatus & UIProvider.SyncStatus.MANUAL_SYNC_REQUIRED) == 0;
    }

    public boolean isAccountReady() {
        return isSyncReady();
    }

    public boolean requiresSecurityPolicy() {
        return (flags & FLAGS_SECURITY_HOLD) != 0;
    }

    public boolean isSecurityPolicyActive() {
        return !requiresSecurityPolicy();
    }

    public boolean isSecurityEnforced() {
        return !requiresSecurityPolicy();
    }

    /** Sending is out while the account is on a security hold or has no row. */
    public boolean isSendDisabled() {
        return isVirtualAccount() || isInvalid() || requiresSecurityPolicy();
    }

    public synchronized List<ReplyFromAccount> getReplyFroms() {
        if (replyFroms == null) {
            replyFroms = new ArrayList<ReplyFromAccount>();
            if (!TextUtils.isEmpty(replyFromsJson)) {
                try {
                    final JSONArray accounts = new JSONArray(replyFromsJson);
                    for (int i = 0; i < accounts.length(); i++) {
                        final ReplyFromAccount a = ReplyFromAccount.deserialize(this,
                                accounts.getJSONObject(i));
                        if (a != null) {
                            replyFroms.add(a);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(LOG_TAG, e, "Unable to parse accountFromAddresses. name=%s", name);
                }
            }
        }
        return replyFroms;
    }

    public List<ReplyFromAccount> getAliases() {
        return getReplyFroms();
    }

    /** True when a reload of the account brings settings that the UI has to apply. */
    public boolean settingsDiffer(Account other) {
        if (other == null) {
            return true;
        }
        return syncStatus != other.syncStatus
                || flags != other.flags
                || capabilities != other.capabilities
                || !TextUtils.equals(name, other.name)
                || !equalUris(folderListUri, other.folderListUri)
                || !settings.equals(other.settings);
    }

    private static boolean equalUris(Uri a, Uri b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Account)) {
            return false;
        }
        final Account other = (Account) o;
        return equalUris(uri, other.uri) && TextUtils.equals(name, other.name)
                && TextUtils.equals(accountType, other.accountType);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return serialize();
    }

    /** The accounts of the loaded rows, in their order. */
    public static Account[] getAllAccounts(com.velberia.mail.content.ObjectCursor<Account> cursor) {
        final Account[] accounts = new Account[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                accounts[i++] = cursor.getModel();
            } while (cursor.moveToNext());
        }
        return accounts;
    }
}
