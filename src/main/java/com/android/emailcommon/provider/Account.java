package com.android.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.email.logger.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A mail account row. The receive and send HostAuth rows and the Policy row are linked through
 * hostAuthKeyRecv, hostAuthKeySend and policyKey; save() writes them together in one batch.
 */
public final class Account extends EmailContent implements Parcelable {
    public static Uri CONTENT_URI;

    /** mFlags bits */
    public static final int FLAGS_INCOMPLETE = 0x10;
    public static final int FLAGS_SECURITY_HOLD = 0x20;
    public static final int FLAGS_BACKGROUND_ATTACHMENTS = 0x100;
    public static final int FLAGS_DELETE_POLICY_MASK = 0x0C;
    public static final int FLAGS_DELETE_POLICY_SHIFT = 2;
    public static final int FLAGS_TEMPORARY = 0x1000;
    /** syncInterval value of an account that is pushed rather than polled */
    public static final int CHECK_INTERVAL_PUSH = -2;

    public static final String[] CONTENT_PROJECTION = {
            "_id", "displayName", "emailAddress", "syncKey", "syncLookback", "syncInterval",
            "hostAuthKeyRecv", "hostAuthKeySend", "flags", "isDefault", "compatibilityUuid",
            "senderName", "protocolVersion", "securitySyncKey", "signature", "policyKey",
            "pingDuration"
    };
    private static final String[] ID_FLAGS_PROJECTION = { "_id", "flags" };
    private static final String[] POLICY_KEY_PROJECTION = { "_id", "policyKey" };

    public String mDisplayName;
    public String mEmailAddress;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags;
    public boolean mIsDefault;
    public String mCompatibilityUuid;
    public String mSenderName;
    public String mProtocolVersion;
    public String mSecuritySyncKey;
    public String mSignature;
    public long mPolicyKey;
    public long mPingDuration;

    // Not columns: filled while an account is set up or loaded on demand.
    public transient HostAuth mHostAuthRecv;
    public transient HostAuth mHostAuthSend;
    public transient Policy mPolicy;
    public transient boolean supportIdel;
    public transient boolean bundleIdle;
    public transient boolean isQqAccount;
    public transient boolean mPrefilled;
    public transient boolean mSyncEnabled = true;

    public static void initUris() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");
    }

    public Account() {
        mBaseUri = CONTENT_URI;
        mSyncInterval = -1;
        mSyncLookback = -1;
        mFlags = 0;
        mCompatibilityUuid = java.util.UUID.randomUUID().toString();
    }

    public static Account restoreAccountWithId(Context context, long id) {
        return restoreContentWithId(context, Account.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /**
     * Returns the first account whose address matches, ignoring case, or null.
     */
    public static Account restoreAccountWithAddress(Context context, String emailAddress) {
        if (emailAddress == null) {
            return null;
        }
        final Cursor c = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                "emailAddress=? COLLATE NOCASE", new String[] { emailAddress }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? getContent(c, Account.class) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Every account row, in id order; never null.
     */
    public static ArrayList<Account> getAllAccounts(Context context) {
        final ArrayList<Account> accounts = new ArrayList<Account>();
        final Cursor c = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                null, null, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    accounts.add(getContent(c, Account.class));
                }
            } finally {
                c.close();
            }
        }
        return accounts;
    }

    /**
     * The id of the account whose compatibilityUuid is uuid, or -1.
     */
    public static long getAccountId(Context context, String uuid) {
        final Cursor c = context.getContentResolver().query(CONTENT_URI, ID_PROJECTION,
                "compatibilityUuid=?", new String[] { uuid }, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Returns lastUsedId when that account still exists; otherwise the default account, else
     * the first one; -1 when there is no account.
     */
    public static long getDefaultAccountId(Context context, long lastUsedId) {
        long firstId = -1;
        long defaultId = -1;
        final Cursor c = context.getContentResolver().query(CONTENT_URI,
                new String[] { "_id", "isDefault" }, null, null, "_id");
        if (c == null) {
            return -1;
        }
        try {
            while (c.moveToNext()) {
                final long id = c.getLong(0);
                if (id == lastUsedId) {
                    return id;
                }
                if (firstId == -1) {
                    firstId = id;
                }
                if (defaultId == -1 && c.getInt(1) == 1) {
                    defaultId = id;
                }
            }
        } finally {
            c.close();
        }
        return defaultId != -1 ? defaultId : firstId;
    }

    /**
     * The protocol of the account's receive HostAuth, or null when either row is missing.
     */
    public static String getProtocol(Context context, long accountId) {
        final Account account = restoreAccountWithId(context, accountId);
        return account == null ? null : account.getProtocol(context);
    }

    public static boolean isSecurityHold(Context context, long accountId) {
        final Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(CONTENT_URI, accountId), ID_FLAGS_PROJECTION,
                null, null, null);
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst() && (c.getInt(1) & FLAGS_SECURITY_HOLD) != 0;
        } finally {
            c.close();
        }
    }

    /**
     * True when the account's policy asks for manual sync while roaming and the active network
     * is roaming.
     */
    public static boolean isAutomaticSyncDisabledByRoaming(Context context, long accountId) {
        final Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(CONTENT_URI, accountId), POLICY_KEY_PROJECTION,
                null, null, null);
        long policyKey = 0;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    policyKey = c.getLong(1);
                }
            } finally {
                c.close();
            }
        }
        if (policyKey <= 0) {
            return false;
        }
        final Policy policy = Policy.restorePolicyWithId(context, policyKey);
        if (policy == null || !policy.mRequireManualSyncWhenRoaming) {
            return false;
        }
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isRoaming();
    }

    /**
     * An unsaved account built from a cloud account. Its host auths are the cloud account's
     * cached ones.
     */
    public static Account fromCloudAccount(CloudAccount ca) {
        final Account account = new Account();
        account.mId = ca.mId;
        account.mEmailAddress = ca.emailAddress;
        account.mDisplayName = ca.displayName;
        account.mSenderName = ca.senderName;
        account.mFlags = ca.flags;
        account.mSyncInterval = ca.syncInterval;
        account.mSyncLookback = ca.syncLookback;
        account.mSyncKey = ca.syncKey;
        account.mCompatibilityUuid = ca.compatibilityUuid;
        account.mProtocolVersion = ca.protocolVersion;
        account.mHostAuthRecv = ca.recvAuth;
        account.mHostAuthSend = ca.sendAuth;
        return account;
    }

    /**
     * The JSON that the cloud account service uploads for this account.
     */
    public JSONObject toCloudJson(Context context, int versionCode) throws JSONException {
        getOrCreateHostAuthRecv(context);
        getOrCreateHostAuthSend(context);
        return CloudAccount.fromAccount(this).toJson(context, versionCode);
    }

    public long getId() {
        return mId;
    }

    /** Its server pushes the account's mail over IMAP IDLE (unless found unsupported at setup). */
    public boolean isPushEnabled(Context context) {
        return com.velberia.mail.prefs.AccountPreferences.isSupportIdle(context, mEmailAddress);
    }

    /** The push server tells this device of the account's new mail: its topic is subscribed. */
    public boolean isPushRegistered(Context context) {
        com.velberia.pushmessage.MiPushRegContext push = com.velberia.pushmessage.MiPushRegContext.getInstance(context);
        return push.getAllTopic().contains(push.getAccountTopic(mEmailAddress));
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public int getSyncInterval() {
        return mSyncInterval;
    }

    public void setSyncInterval(int minutes) {
        mSyncInterval = minutes;
    }

    public int getSyncLookback() {
        return mSyncLookback;
    }

    public void setSyncLookback(int value) {
        mSyncLookback = value;
    }

    public String getUuid() {
        return mCompatibilityUuid;
    }

    public void setDeletePolicy(int policy) {
        mFlags &= ~FLAGS_DELETE_POLICY_MASK;
        mFlags |= (policy << FLAGS_DELETE_POLICY_SHIFT) & FLAGS_DELETE_POLICY_MASK;
    }

    public int getDeletePolicy() {
        return (mFlags & FLAGS_DELETE_POLICY_MASK) >> FLAGS_DELETE_POLICY_SHIFT;
    }

    /**
     * An account still in setup carries FLAGS_INCOMPLETE; the reconciler leaves it alone.
     */
    public void setInSetup(boolean inSetup) {
        if (inSetup) {
            mFlags |= FLAGS_INCOMPLETE;
        } else {
            mFlags &= ~FLAGS_INCOMPLETE;
        }
    }

    public boolean isTemporary() {
        return (mFlags & FLAGS_TEMPORARY) != 0;
    }

    public void setTemporary(boolean temporary) {
        if (temporary) {
            mFlags |= FLAGS_TEMPORARY;
        } else {
            mFlags &= ~FLAGS_TEMPORARY;
        }
    }

    public void setDefaultAccount(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setPrefilled(boolean prefilled) {
        mPrefilled = prefilled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        mSyncEnabled = syncEnabled;
    }

    /**
     * Loads the receive HostAuth from hostAuthKeyRecv the first time, or makes a new one when
     * the account has none yet.
     */
    public HostAuth getOrCreateHostAuthRecv(Context context) {
        if (mHostAuthRecv == null) {
            if (mHostAuthKeyRecv != 0) {
                mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv);
            }
            if (mHostAuthRecv == null) {
                mHostAuthRecv = new HostAuth();
            }
        }
        return mHostAuthRecv;
    }

    public HostAuth getOrCreateHostAuthSend(Context context) {
        if (mHostAuthSend == null) {
            if (mHostAuthKeySend != 0) {
                mHostAuthSend = HostAuth.restoreHostAuthWithId(context, mHostAuthKeySend);
            }
            if (mHostAuthSend == null) {
                mHostAuthSend = new HostAuth();
            }
        }
        return mHostAuthSend;
    }

    /**
     * The receive protocol ("imap", "pop3", "eas"), or null without a receive HostAuth.
     */
    public String getProtocol(Context context) {
        final HostAuth hostAuth = mHostAuthRecv != null ? mHostAuthRecv
                : HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv);
        return hostAuth == null ? null : hostAuth.mProtocol;
    }

    public boolean isUsingImap(Context context) {
        return "imap".equals(getProtocol(context));
    }

    public android.accounts.Account getAccountManagerAccount(String accountType) {
        return new android.accounts.Account(mEmailAddress, accountType);
    }

    @Override
    public void restore(Cursor cursor) {
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(0);
        mDisplayName = cursor.getString(1);
        mEmailAddress = cursor.getString(2);
        mSyncKey = cursor.getString(3);
        mSyncLookback = cursor.getInt(4);
        mSyncInterval = cursor.getInt(5);
        mHostAuthKeyRecv = cursor.getLong(6);
        mHostAuthKeySend = cursor.getLong(7);
        mFlags = cursor.getInt(8);
        mIsDefault = cursor.getInt(9) == 1;
        mCompatibilityUuid = cursor.getString(10);
        mSenderName = cursor.getString(11);
        mProtocolVersion = cursor.getString(12);
        mSecuritySyncKey = cursor.getString(13);
        mSignature = cursor.getString(14);
        mPolicyKey = cursor.getLong(15);
        mPingDuration = cursor.getLong(16);
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("emailAddress", mEmailAddress);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("hostAuthKeyRecv", mHostAuthKeyRecv);
        values.put("hostAuthKeySend", mHostAuthKeySend);
        values.put("flags", mFlags);
        values.put("isDefault", mIsDefault ? 1 : 0);
        values.put("compatibilityUuid", mCompatibilityUuid);
        values.put("senderName", mSenderName);
        values.put("protocolVersion", mProtocolVersion);
        values.put("securitySyncKey", mSecuritySyncKey);
        values.put("signature", mSignature);
        values.put("policyKey", mPolicyKey);
        values.put("pingDuration", mPingDuration);
        return values;
    }

    /**
     * A new account is written in one batch with its unsaved receive/send HostAuth (and their
     * credentials) and policy; the keys of the account row are back-referenced to those inserts.
     * A saved account is updated alone.
     */
    @Override
    public Uri save(Context context) {
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int recvCredIndex = -1, sendCredIndex = -1, recvIndex = -1, sendIndex = -1, policyIndex = -1;
        if (mHostAuthRecv != null && mHostAuthRecv.mCredential != null
                && !mHostAuthRecv.mCredential.isSaved()) {
            recvCredIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(Credential.CONTENT_URI)
                    .withValues(mHostAuthRecv.mCredential.toContentValues()).build());
        }
        if (mHostAuthSend != null && mHostAuthSend.mCredential != null
                && !mHostAuthSend.mCredential.isSaved()
                && mHostAuthSend.mCredential != (mHostAuthRecv == null ? null : mHostAuthRecv.mCredential)) {
            sendCredIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(Credential.CONTENT_URI)
                    .withValues(mHostAuthSend.mCredential.toContentValues()).build());
        } else if (mHostAuthSend != null && mHostAuthRecv != null
                && mHostAuthSend.mCredential != null
                && mHostAuthSend.mCredential == mHostAuthRecv.mCredential) {
            sendCredIndex = recvCredIndex;
        }
        if (mHostAuthRecv != null && !mHostAuthRecv.isSaved()) {
            recvIndex = ops.size();
            addHostAuthInsert(ops, mHostAuthRecv, recvCredIndex);
        }
        if (mHostAuthSend != null && !mHostAuthSend.isSaved()) {
            sendIndex = ops.size();
            addHostAuthInsert(ops, mHostAuthSend, sendCredIndex);
        }
        if (mPolicy != null && !mPolicy.isSaved()) {
            policyIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(Policy.CONTENT_URI)
                    .withValues(mPolicy.toContentValues()).build());
        }
        final int accountIndex = ops.size();
        final ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(mBaseUri)
                .withValues(toContentValues());
        final ContentValues backRefs = new ContentValues();
        if (recvIndex >= 0) {
            backRefs.put("hostAuthKeyRecv", recvIndex);
        }
        if (sendIndex >= 0) {
            backRefs.put("hostAuthKeySend", sendIndex);
        }
        if (policyIndex >= 0) {
            backRefs.put("policyKey", policyIndex);
        }
        if (backRefs.size() > 0) {
            b.withValueBackReferences(backRefs);
        }
        ops.add(b.build());
        // The HostAuth rows learn their account in a last step.
        if (recvIndex >= 0) {
            ops.add(ContentProviderOperation.newUpdate(HostAuth.CONTENT_URI)
                    .withSelection("_id=?", new String[] { "-1" })
                    .withSelectionBackReference(0, recvIndex)
                    .withValueBackReference("accountKey", accountIndex).build());
        }
        if (sendIndex >= 0) {
            ops.add(ContentProviderOperation.newUpdate(HostAuth.CONTENT_URI)
                    .withSelection("_id=?", new String[] { "-1" })
                    .withSelectionBackReference(0, sendIndex)
                    .withValueBackReference("accountKey", accountIndex).build());
        }
        try {
            final ContentProviderResult[] results =
                    context.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
            if (recvCredIndex >= 0) {
                mHostAuthRecv.mCredential.mId = ContentUris.parseId(results[recvCredIndex].uri);
                mHostAuthRecv.mCredentialKey = mHostAuthRecv.mCredential.mId;
            }
            if (sendCredIndex >= 0 && mHostAuthSend != null && mHostAuthSend.mCredential != null) {
                mHostAuthSend.mCredential.mId = ContentUris.parseId(results[sendCredIndex].uri);
                mHostAuthSend.mCredentialKey = mHostAuthSend.mCredential.mId;
            }
            if (recvIndex >= 0) {
                mHostAuthRecv.mId = ContentUris.parseId(results[recvIndex].uri);
                mHostAuthKeyRecv = mHostAuthRecv.mId;
            }
            if (sendIndex >= 0) {
                mHostAuthSend.mId = ContentUris.parseId(results[sendIndex].uri);
                mHostAuthKeySend = mHostAuthSend.mId;
            }
            if (policyIndex >= 0) {
                mPolicy.mId = ContentUris.parseId(results[policyIndex].uri);
                mPolicyKey = mPolicy.mId;
            }
            final Uri uri = results[accountIndex].uri;
            mId = ContentUris.parseId(uri);
            if (mHostAuthRecv != null) {
                mHostAuthRecv.mAccountKey = mId;
            }
            if (mHostAuthSend != null) {
                mHostAuthSend.mAccountKey = mId;
            }
            return uri;
        } catch (Exception e) {
            LogUtils.w("Account", "save failed: " + e);
            return null;
        }
    }

    private static void addHostAuthInsert(ArrayList<ContentProviderOperation> ops,
            HostAuth hostAuth, int credentialIndex) {
        final ContentProviderOperation.Builder b = ContentProviderOperation
                .newInsert(HostAuth.CONTENT_URI).withValues(hostAuth.toContentValues());
        if (credentialIndex >= 0) {
            b.withValueBackReference("credentialKey", credentialIndex);
        }
        ops.add(b.build());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBaseUri, flags);
        dest.writeLong(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mEmailAddress);
        dest.writeString(mSyncKey);
        dest.writeInt(mSyncLookback);
        dest.writeInt(mSyncInterval);
        dest.writeLong(mHostAuthKeyRecv);
        dest.writeLong(mHostAuthKeySend);
        dest.writeInt(mFlags);
        dest.writeInt(mIsDefault ? 1 : 0);
        dest.writeString(mCompatibilityUuid);
        dest.writeString(mSenderName);
        dest.writeString(mProtocolVersion);
        dest.writeString(mSecuritySyncKey);
        dest.writeString(mSignature);
        dest.writeLong(mPolicyKey);
        dest.writeLong(mPingDuration);
        dest.writeParcelable(mHostAuthRecv, flags);
        dest.writeParcelable(mHostAuthSend, flags);
    }

    public Account(Parcel in) {
        mBaseUri = in.readParcelable(Uri.class.getClassLoader());
        mId = in.readLong();
        mDisplayName = in.readString();
        mEmailAddress = in.readString();
        mSyncKey = in.readString();
        mSyncLookback = in.readInt();
        mSyncInterval = in.readInt();
        mHostAuthKeyRecv = in.readLong();
        mHostAuthKeySend = in.readLong();
        mFlags = in.readInt();
        mIsDefault = in.readInt() == 1;
        mCompatibilityUuid = in.readString();
        mSenderName = in.readString();
        mProtocolVersion = in.readString();
        mSecuritySyncKey = in.readString();
        mSignature = in.readString();
        mPolicyKey = in.readLong();
        mPingDuration = in.readLong();
        mHostAuthRecv = in.readParcelable(HostAuth.class.getClassLoader());
        mHostAuthSend = in.readParcelable(HostAuth.class.getClassLoader());
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @Override
    public String toString() {
        return "Account " + mId + " " + mEmailAddress;
    }
}
