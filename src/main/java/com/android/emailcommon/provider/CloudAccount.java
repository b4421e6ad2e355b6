/*
 * Maps a cloud-side mail account between three forms: a row under the cloudaccount content URI, a
 * JSON object exchanged with the cloud service, and a Parcel. Server JSON goes through fromJson,
 * which builds receive and send HostAuth objects and optional credentials. save then inserts
 * credentials, host auths and the account in one batch linked by back-references, while
 * updateOrSave instead updates an existing row matched by email address. Outbound, toJson reads
 * the local Account, its host auths and preferences to build the upload object. isFullyConfigured
 * removes an account row together with its host auths and credentials, and importAccounts drives
 * the whole inbound pass over the server's account list.
 */
package com.android.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.content.CursorCreator;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Address;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equality and hash code follow the email address only, while natural ordering follows only the
 * marked flag, so two accounts can compare as 0 and still be unequal.
 */
public final class CloudAccount extends EmailContent implements Parcelable , Comparable {

    public static Uri baseUri = Uri.parse(EmailContent.CONTENT_URI + "/cloudaccount");

    public String displayName;
    public String emailAddress;
    public String syncKey;
    /**
     * The no-arg constructor starts syncLookback and syncInterval at -1 rather than 0, and
     * isValidCheckFrequency accepts -1 as an interval.
     */
    public int syncLookback;
    public int syncInterval;
    /**
     * Row ids of the receive and send HostAuth records; save fills them from the batch results,
     * and isFullyConfigured and updateOrSave use them to find those rows.
     */
    public long recvHostAuthKey;
    public long sendHostAuthKey;
    public int flags;
    public String compatibilityUuid;
    public String senderName;
    public String accountProtocol;
    @Deprecated
    public String protocolVersion;

    public String securitySyncKey;
    public int prefetchedAttachmentSize;

    public long policyKey;
    public long pingDuration;

    /**
     * Cached host auth records.
     */
    public transient HostAuth recvAuth;
    public transient HostAuth sendAuth;
    /**
     * Cached policy.
     */
    public transient Policy policy;
    // 扩展字段，用于存储同步拉取过来的协议数据
    public int accountSyncDays;
    /**
     * These are kept as booleans here, and restore reads them back as true only when the stored
     * integer is 1.
     */
    public boolean accountSyncContacts;
    public boolean accountSyncCalendar;
    public boolean accountBackgroundAttachments;
    public int accountCheckFrequency;
    public int accountMessageDownloadType;
    // 被标记的项在compareMarked中排在前面
    private boolean marked = false;

    /**
     * Static, process-wide cache from account row id to receive protocol, filled lazily by
     * getProtocol; the code here only adds entries, so an id keeps the first protocol cached for
     * it.
     */
    private static HashMap<Long, String> protocolCache = new HashMap<Long, String>();

    /**
     * Starts an unsaved account; mId is not set here and both sync values use -1.
     */
    public CloudAccount() {
        mBaseUri = baseUri;
        syncInterval = -1;
        syncLookback = -1;
        flags = 0;
        compatibilityUuid = "";
    }

    /**
     * Column names of the table; the queries in this class pass a null projection, so restore's
     * fixed indexes follow the table's own column order, while the later fields are looked up by
     * name.
     */
    public static final String[] PROJECTION = {
            "_id", "displayName", "emailAddress", "syncKey", "syncLookback",
            "syncInterval", "hostAuthKeyRecv", "hostAuthKeySend", "flags", "compatibilityUuid",
            "senderName", "protocolVersion", "securitySyncKey", "signature", "policyKey",
            "pingDuration", "prefetchedAttachmentSize",
            "accountCheckFrequency", "accountSyncDays", "accountSyncContacts", "accountSyncCalendar",
            "accountBackgroundAttachments", "accountMessageDownloadType", "accountprotocol"
    };
    /**
     * Fixed cursor positions used by restore for the leading columns.
     */
    private static final int CONTENT_ID_COLUMN = 0;
    private static final int CONTENT_DISPLAY_NAME_COLUMN = 1;
    private static final int CONTENT_EMAIL_ADDRESS_COLUMN = 2;
    private static final int CONTENT_SYNC_KEY_COLUMN = 3;
    private static final int CONTENT_SYNC_LOOKBACK_COLUMN = 4;
    private static final int CONTENT_SYNC_INTERVAL_COLUMN = 5;
    private static final int CONTENT_HOST_AUTH_KEY_RECV_COLUMN = 6;
    private static final int CONTENT_HOST_AUTH_KEY_SEND_COLUMN = 7;
    private static final int CONTENT_FLAGS_COLUMN = 8;
    private static final int CONTENT_COMPATIBILITY_UUID_COLUMN = 9;
    private static final int CONTENT_SENDER_NAME_COLUMN = 10;

    /**
     * With a null cursor nothing is set: mBaseUri, mId and every field keep Java defaults, unlike
     * the no-arg constructor.
     */
    public CloudAccount(Cursor cursor) {
        if (cursor != null) {
            restore(cursor);
        }
    }

    /**
     * Returns the first row whose emailAddress equals address, or null when there is none, the
     * cursor is null, or the query throws; failures are logged and the cursor is closed in
     * finally. Only the host auth keys are loaded, not the HostAuth objects.
     */
    public static CloudAccount findByAddress(Context context, String address) {
        CloudAccount account = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(baseUri, null, "emailAddress= ?",
                    new String[] {
                        address
                    }, null);
            if (c != null) {
                if (c.moveToNext()) {
                    account = new CloudAccount();
                    account.restore(c);
                }
            }

        } catch (Exception e) {
            LogUtils.e("Email",
                    "CloudAccount.restoreAccountWithAddress failed for Exception:"
                            + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (account == null) {
            LogUtils.e("Email", "Not found Account in CloudAccount.restoreAccountWithAddress");
        }

        return account;
    }

    /**
     * Returns accounts whose synctime column is greater than synctime, each with recvAuth and
     * sendAuth loaded by their keys. A null cursor yields null; an exception after the list is
     * created yields the accounts read so far, and one before it yields null.
     */
    public static List<CloudAccount> findSyncedAfter(Context context, long synctime) {
        Cursor c = null;
        List<CloudAccount> accounts = null;
        try {
            c = context.getContentResolver().query(baseUri, null, "synctime > ? ",
                    new String[] {
                        String.valueOf(synctime)
                    }, null);
            if (c == null) {
                return null;
            }
            accounts = new ArrayList<CloudAccount>();
            while (c.moveToNext()) {
                CloudAccount account = new CloudAccount(c);
                account.recvAuth = HostAuth.restoreHostAuthWithId(context, account.recvHostAuthKey);
                account.sendAuth = HostAuth.restoreHostAuthWithId(context, account.sendHostAuthKey);
                accounts.add(account);
            }
        } catch (Exception e) {
            LogUtils.e("Email",
                    "CloudAccount.restoreAccountWithAddress failed for Exception:"
                            + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return accounts;
    }

    /**
     * Returns the number of rows deleted for the address; only the account row is touched, not its
     * host auths or credentials.
     */
    public static int deleteByAddress(Context context, String address) {
        return context.getContentResolver().delete(baseUri, "emailAddress=?",
                new String[] {
                    address
                });
    }

    /**
     * Returns the number of rows updated; importers pass toSyncContentValues here so the stored
     * address and host auth keys stay as they are.
     */
    public static int updateByAddress(Context context, String address, ContentValues cv) {
        return context.getContentResolver().update(baseUri, cv, "emailAddress=?",
                new String[] {
                    address
                });
    }

    /**
     * Copies fields from a local Account into a new unsaved CloudAccount, keeping the HostAuth
     * objects by reference. account.mHostAuthRecv must be non-null because its protocol becomes
     * accountProtocol. Row id and host auth keys are not copied, so recvHostAuthKey and
     * sendHostAuthKey stay 0 until save fills them.
     */
    public static CloudAccount fromAccount(Account account) {
        CloudAccount ca = new CloudAccount();
        ca.emailAddress = account.mEmailAddress;
        ca.flags = account.mFlags;
        ca.recvAuth = account.mHostAuthRecv;
        ca.sendAuth = account.mHostAuthSend;
        ca.displayName = account.mDisplayName;
        ca.senderName = account.mSenderName;
        ca.syncInterval = account.mSyncInterval;
        ca.syncKey = account.mSyncKey;
        ca.syncLookback = account.mSyncLookback;
        ca.compatibilityUuid = account.mCompatibilityUuid;
        ca.accountProtocol = ca.recvAuth.mProtocol;
        return ca;
    }

    @Override
    public void restore(Cursor cursor) {
        // The leading fields are read by fixed position, so they depend on the table's column
        // order and shift if that order changes.
        mId = cursor.getLong(CONTENT_ID_COLUMN);
        mBaseUri = baseUri;
        displayName = cursor.getString(CONTENT_DISPLAY_NAME_COLUMN);
        emailAddress = cursor.getString(CONTENT_EMAIL_ADDRESS_COLUMN);
        syncKey = cursor.getString(CONTENT_SYNC_KEY_COLUMN);
        syncLookback = cursor.getInt(CONTENT_SYNC_LOOKBACK_COLUMN);
        syncInterval = cursor.getInt(CONTENT_SYNC_INTERVAL_COLUMN);
        recvHostAuthKey = cursor.getLong(CONTENT_HOST_AUTH_KEY_RECV_COLUMN);
        sendHostAuthKey = cursor.getLong(CONTENT_HOST_AUTH_KEY_SEND_COLUMN);
        flags = cursor.getInt(CONTENT_FLAGS_COLUMN);
        compatibilityUuid = cursor.getString(CONTENT_COMPATIBILITY_UUID_COLUMN);
        senderName = cursor.getString(CONTENT_SENDER_NAME_COLUMN);
        protocolVersion = cursor.getString(12);
        securitySyncKey = cursor.getString(14);
        policyKey = cursor.getLong(16);
        pingDuration = cursor.getLong(17);
        prefetchedAttachmentSize = cursor.getInt(18);

        // The newer fields are looked up by name and do not depend on position; each boolean is
        // true only for a stored value of 1.
        accountSyncDays = cursor.getInt(cursor.getColumnIndex("accountSyncDays"));
        accountSyncContacts = cursor.getInt(cursor.getColumnIndex("accountSyncContacts")) == 1;
        accountSyncCalendar = cursor.getInt(cursor.getColumnIndex("accountSyncCalendar")) == 1;
        accountBackgroundAttachments =
                cursor.getInt(cursor.getColumnIndex("accountBackgroundAttachments")) == 1;
        accountCheckFrequency = cursor.getInt(cursor.getColumnIndex("accountCheckFrequency"));
        accountMessageDownloadType =
                cursor.getInt(cursor.getColumnIndex("accountMessageDownloadType"));
        accountProtocol = cursor.getString(cursor.getColumnIndex("accountprotocol"));
    }

    /**
     * Parses the second path segment as the row id; a result URI with path segments [table, 42]
     * gives 42, and a non-numeric segment throws NumberFormatException.
     */
    private static long idFromUri(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    /**
     * Get the email address for this Account
     *
     * @return the email address
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Checks the cache first; a missing or empty entry falls back to loading the receive HostAuth
     * by recvHostAuthKey and caching its protocol under mId. When no HostAuth is found, null is
     * returned and nothing is cached, so the next call queries again.
     */
    public String getProtocol(Context context) {
        String protocol = protocolCache.get(mId);
        if (TextUtils.isEmpty(protocol)) {
            com.android.emailcommon.provider.HostAuth hostAuth = com.android.emailcommon.provider.HostAuth
                    .restoreHostAuthWithId(context, recvHostAuthKey);
            if (hostAuth != null) {
                protocolCache.put(mId, hostAuth.mProtocol);
                protocol = hostAuth.mProtocol;
            } else {
                protocol = null;
            }
        }
        return protocol;
    }

    /**
     * Inserts a new account only; an already saved object throws UnsupportedOperationException.
     * When a host auth is attached or no policy is set, every row goes into one applyBatch so the
     * account can take the host auth ids, and each host auth its credential id, before any of them
     * exist; otherwise the base class save does a plain insert.
     */
    @Override
    public Uri save(Context context) {
        Uri resultUri = null;
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        if (recvAuth != null || sendAuth != null
                || this.policy == null) {
            int recvAuthOp = -1;
            int sendAuthOp = -1;
            int recvCredOp = -1;
            int sendCredOp = -1;
            // index为下一个加入操作集的操作的位置
            int index = 0;
            // 用于存储操作的数组
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // 如果存在recvAuth可用Credentials
            if (recvAuth != null) {
                if (recvAuth.mCredential != null) {
                    // The receive credential is also assigned to sendAuth, so sendAuth must be
                    // non-null whenever recvAuth carries a credential; that shared object lets the
                    // send branch below reuse this insert.
                    sendAuth.mCredential = recvAuth.mCredential;
                    // Each position is reserved with index++ right before its add, so recvCredOp,
                    // recvAuthOp and the others equal the op's place in ops and in the results
                    // array.
                    recvCredOp = index++;
                    // 使用操作来进行存储
                    ops.add(ContentProviderOperation.newInsert(recvAuth.mCredential.mBaseUri)
                            .withValues(recvAuth.mCredential.toContentValues())
                            .build());
                }
                // recvAuth的index
                recvAuthOp = index++;
                // 构建recvAuth的content provider operation
                final ContentProviderOperation.Builder b =
                        ContentProviderOperation.newInsert(HostAuth.CONTENT_URI);
                b.withValues(recvAuth.toContentValues());
                if (recvCredOp >= 0) {
                    ContentValues cv = new ContentValues();
                    // 在插入recvCred之后，执行插入cv数据
                    cv.put("credentialKey", recvCredOp);
                    // The back-reference fills credentialKey with the id from the result at
                    // position recvCredOp, linking the host auth row to the credential inserted
                    // earlier in this batch.
                    b.withValueBackReferences(cv);
                }
                ops.add(b.build());
            }
            // 对于发送接口同理
            // 发送和接收采用同一权限信息时，引用接收端插入的权限信息
            if (sendAuth != null) {
                if (sendAuth.mCredential != null) {
                    // A new credential insert is queued only when the send credential differs from
                    // the receive one; an equal one reuses recvCredOp so one row serves both.
                    // Example: with a shared receive credential, ops become credential 0, receive
                    // auth 1, send auth 2, account 3, and both auths back-reference 0.
                    if (recvAuth.mCredential == null || !recvAuth.mCredential.equals(sendAuth.mCredential)) {
                        sendCredOp = index++;
                        ops.add(ContentProviderOperation.newInsert(sendAuth.mCredential.mBaseUri)
                                .withValues(sendAuth.mCredential.toContentValues())
                                .build());
                    } else {
                        sendCredOp = recvCredOp;
                    }
                }
                sendAuthOp = index++;
                final ContentProviderOperation.Builder b =
                        ContentProviderOperation.newInsert(HostAuth.CONTENT_URI);
                b.withValues(sendAuth.toContentValues());
                if (sendCredOp >= 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("credentialKey", sendCredOp);
                    b.withValueBackReferences(cv);
                }
                ops.add(b.build());
            }

            // 插入完HostAuth之后，插入Account(添加uri的备份)
            // 需要检测到底插入了几个hostauth
            final ContentValues cv;
            // Host auth keys are back-referenced only for inserts actually queued; with neither
            // queued, the account keeps the keys from toContentValues.
            if (recvAuthOp >= 0 || sendAuthOp >= 0) {
                cv = new ContentValues();
                if (recvAuthOp >= 0)
                    cv.put("hostAuthKeyRecv", recvAuthOp);
                if (sendAuthOp >= 0)
                    cv.put("hostAuthKeySend", sendAuthOp);
            } else {
                cv = null;
            }
            // 添加操作
            final ContentProviderOperation.Builder b = ContentProviderOperation
                    .newInsert(baseUri);
            // toContentValues still carries the current host auth keys; the back-references
            // overwrite them with the new ids when the batch is applied.
            b.withValues(toContentValues());
            if (cv != null) {
                b.withValueBackReferences(cv);
            }
            ops.add(b.build());

            try {
                final ContentProviderResult[] results = context.getContentResolver()
                        .applyBatch(EmailContent.AUTHORITY, ops);
                // On success the host auth ids are read back from their result positions and
                // stored both on this object and on the cached HostAuth objects.
                if (results != null && results.length != 0) {
                    if (recvAuthOp >= 0) {
                        recvHostAuthKey = idFromUri(results[recvAuthOp].uri);
                        recvAuth.mId = recvHostAuthKey;
                    }
                    if (sendAuthOp >= 0) {
                        sendHostAuthKey = idFromUri(results[sendAuthOp].uri);
                        sendAuth.mId = sendHostAuthKey;
                    }
                    // index now equals the account insert's position because every earlier add
                    // advanced it; in the example above it is 3.
                    resultUri = results[index].uri;
                    mId = idFromUri(resultUri);
                }
            } catch (RemoteException e) {
                // There is nothing to be done here; fail by returning null
            } catch (OperationApplicationException e) {
                // There is nothing to be done here; fail by returning null
            }
        } else {
            resultUri = super.save(context);
        }
        return resultUri;
    }

    @Override
    public ContentValues toContentValues() {
        // Full column set, including emailAddress and both host auth keys, as used for a new
        // insert.
        ContentValues values = new ContentValues();
        values.put("displayName", displayName);
        values.put("emailAddress", emailAddress);
        values.put("syncKey", syncKey);
        values.put("syncLookback", syncLookback);
        values.put("syncInterval", syncInterval);
        values.put("hostAuthKeyRecv", recvHostAuthKey);
        values.put("hostAuthKeySend", sendHostAuthKey);
        values.put("flags", flags);
        values.put("compatibilityUuid", compatibilityUuid);
        values.put("senderName", senderName);
        values.put("protocolVersion", protocolVersion);
        values.put("securitySyncKey", securitySyncKey);
        values.put("policyKey", policyKey);
        values.put("pingDuration", pingDuration);
        values.put("prefetchedAttachmentSize",
                prefetchedAttachmentSize);

        values.put("accountSyncDays", accountSyncDays);
        values.put("accountSyncContacts", accountSyncContacts);
        values.put("accountSyncCalendar", accountSyncCalendar);
        values.put("accountMessageDownloadType", accountMessageDownloadType);
        values.put("accountBackgroundAttachments", accountBackgroundAttachments);
        values.put("accountCheckFrequency", accountCheckFrequency);

        values.put("accountprotocol", accountProtocol);

        return values;
    }

    /**
     * 用于同步数据回来时，不用同步不用设置的字段。
     */
    public ContentValues toSyncContentValues() {
        // Unlike toContentValues it leaves out emailAddress and both host auth keys, so an update
        // by address keeps the row's identity and its links to the local HostAuth rows.
        ContentValues values = new ContentValues();
        values.put("displayName", displayName);
        values.put("syncKey", syncKey);
        values.put("syncLookback", syncLookback);
        values.put("syncInterval", syncInterval);

        values.put("flags", flags);
        values.put("compatibilityUuid", compatibilityUuid);
        values.put("senderName", senderName);
        values.put("protocolVersion", protocolVersion);
        values.put("securitySyncKey", securitySyncKey);
        values.put("policyKey", policyKey);
        values.put("pingDuration", pingDuration);
        values.put("prefetchedAttachmentSize",
                prefetchedAttachmentSize);

        values.put("accountSyncDays", accountSyncDays);
        values.put("accountSyncContacts", accountSyncContacts);
        values.put("accountSyncCalendar", accountSyncCalendar);
        values.put("accountMessageDownloadType", accountMessageDownloadType);
        values.put("accountBackgroundAttachments", accountBackgroundAttachments);
        values.put("accountCheckFrequency", accountCheckFrequency);

        values.put("accountprotocol", accountProtocol);

        // 记录同步时间
        values.put("synctime", System.currentTimeMillis());
        return values;
    }

    /**
     * Values holding only the synctime column, the column findSyncedAfter compares against; no
     * other field is touched.
     */
    public static ContentValues syncTimeValues(long syncTime) {
        ContentValues values = new ContentValues();
        values.put("synctime", syncTime);
        return values;
    }

    /**
     * Builds the outgoing HostAuth from the send keys plus the shared loginName, mailPassword and
     * domain keys. A missing sendProtocol, sendAddress, sendPort, sendFlags or loginName makes its
     * getter throw JSONException, which is logged and turns the result into null; optString gives
     * an empty string for an absent password or domain.
     */
    protected static HostAuth parseSendAuth(JSONObject jsonAccountInfo) {
        HostAuth auth;
        try {
            auth = new HostAuth();
            auth.mProtocol = jsonAccountInfo.getString("sendProtocol"); // protocol

            auth.mAddress = jsonAccountInfo.getString("sendAddress");// address
            auth.mPort = jsonAccountInfo.getInt("sendPort");
            auth.mFlags = jsonAccountInfo.getInt("sendFlags");
            auth.mLogin = jsonAccountInfo.getString("loginName");
            // password
            auth.mPassword = jsonAccountInfo.optString("mailPassword");
            // Only a non-empty password goes through decryptIfValid, so an absent one stays empty.
            if (!TextUtils.isEmpty(auth.mPassword)) {
                auth.mPassword = SignatureUtil.decryptIfValid(auth.mPassword, null);
            }
            /*
             * Make sure to write "" rather than leaving a null entry here.
             */
            auth.mDomain = jsonAccountInfo.optString("domain");
        } catch (JSONException e) {
            LogUtils.d(e, "Exception while deserializing HostAuth");
            auth = null;
        }
        return auth;
    }

    /**
     * Same as parseSendAuth for the recv keys; both read the same loginName, password and domain,
     * so the two host auths share login data from one JSON object.
     */
    protected static HostAuth parseRecvAuth(JSONObject jsonAccountInfo) {
        HostAuth auth = null;
        try {
            auth = new HostAuth();
            auth.mProtocol = jsonAccountInfo.getString("recvProtocol"); // protocol
            auth.mAddress = jsonAccountInfo.getString("recvAddress");// address
            auth.mPort = jsonAccountInfo.getInt("recvPort");
            auth.mFlags = jsonAccountInfo.getInt("recvFlags");
            auth.mLogin = jsonAccountInfo.getString("loginName");

            // password
            auth.mPassword = jsonAccountInfo.optString("mailPassword");
            if (!TextUtils.isEmpty(auth.mPassword)) {
                auth.mPassword = SignatureUtil.decryptIfValid(auth.mPassword, null);
            }
            /*
             * Make sure to write "" rather than leaving a null entry here.
             */
            auth.mDomain = jsonAccountInfo.optString("domain");
        } catch (JSONException e) {
            LogUtils.d(e, "Exception while deserializing HostAuth");
            auth = null;
        }
        return auth;
    }

    /**
     * Returns null when mailUsername is missing, when the address fails Address.isValidAddress,
     * when either host auth cannot be parsed, or on any JSONException. drType 1 returns an account
     * carrying only the address, which importAccounts uses to remove the local copy.
     */
    public static CloudAccount fromJson(JSONObject json, int drType) {
        CloudAccount ca = null;
        try {
            ca = new CloudAccount();
            ca.emailAddress = json.getString( "mailUsername");
            if (!Address.isValidAddress(ca.emailAddress))
                return null;

            // dr为1时只需要邮箱地址
            if (drType == 1)
                return ca;

            // Full entries are marked unsaved with mId -1 and take loginName as the display name,
            // empty when absent.
            ca.mId = -1L;
            ca.displayName = json.optString("loginName");

            // Optional settings are read only when present, so absent keys leave the Java defaults
            // of false and 0.
            if (json.has("accountSyncContacts")) {
                ca.accountSyncContacts = json.getBoolean("accountSyncContacts");
            }

            if (json.has("accountSyncCalendar")) {
                ca.accountSyncCalendar = json.getBoolean("accountSyncCalendar");
            }

            if (json.has("accountSyncDays")) {
                ca.accountSyncDays = json.getInt("accountSyncDays");
            }
            
            if (json.has("accountCheckFrequency")) {
                ca.accountCheckFrequency = json.getInt("accountCheckFrequency");
            }

            if (json.has("accountMessageDownloadType")) {
                ca.accountMessageDownloadType = json.getInt("accountMessageDownloadType");
            }

            if (json.has("accountBackgroundAttachments")) {
                ca.accountBackgroundAttachments = json.getBoolean("accountBackgroundAttachments");
            }

            ca.recvAuth = parseRecvAuth(json);
            ca.sendAuth = parseSendAuth(json);
            if (ca.recvAuth == null || ca.sendAuth == null)
                return null;
            // A non-empty provider key means token credentials, and each host auth gets its own
            // Credential built from the same JSON object.
            if (json.has("provider") && !TextUtils.isEmpty(json.getString("provider"))) {
                ca.recvAuth.mCredential = Credential.fromJson(json);
                ca.sendAuth.mCredential = Credential.fromJson(json);
            }
            ca.accountProtocol = ca.recvAuth.mProtocol;
            // For protocols containing eas, out-of-range settings still produce an account and
            // only raise a toast naming the address plus a warning log. Example: an absent
            // accountSyncDays stays 0, which isValidSyncDays rejects, so the toast appears.
            if (ca.accountProtocol.contains("eas")) {
                if (!isValidSyncDays(ca.accountSyncDays)
                        || !isValidCheckFrequency(ca.accountCheckFrequency)
                        || !isValidDownloadType(ca.accountMessageDownloadType)) {
                    ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance()
                            .getString(R.string.download_accountinfo_miss, ca.emailAddress));
                    LogUtils.w("some param are illegal when fromJson.");
                }
            }
        } catch (JSONException e) {
            LogUtils.d(e, "Exception while deserializing Account");
            e.printStackTrace();
            ca = null;
        }
        return ca;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; each HostAuth is preceded by a
     * presence byte of 1 or 0 and is written only when present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(displayName);
        dest.writeString(emailAddress);
        dest.writeString(syncKey);
        dest.writeInt(syncLookback);
        dest.writeInt(syncInterval);
        dest.writeLong(recvHostAuthKey);
        dest.writeLong(sendHostAuthKey);
        // this.flags is the account field; the parameter flags is the parcel flag passed on to the
        // HostAuth writes.
        dest.writeInt(this.flags);
        dest.writeString(compatibilityUuid);
        dest.writeString(senderName);
        dest.writeString(protocolVersion);
        dest.writeString(securitySyncKey);
        dest.writeLong(policyKey);
        dest.writeByte((byte)(recvAuth != null ? 1 : 0));
        if (recvAuth != null) {
            recvAuth.writeToParcel(dest, flags);
        }
        dest.writeByte((byte)(sendAuth != null ? 1 : 0));
        if (sendAuth != null) {
            sendAuth.writeToParcel(dest, flags);
        }
        dest.writeInt(prefetchedAttachmentSize);

        dest.writeInt(accountCheckFrequency);
        dest.writeInt(accountSyncDays);
        dest.writeInt(accountSyncContacts ? 1 : 0);
        dest.writeInt(accountSyncCalendar ? 1 : 0);
        dest.writeInt(accountBackgroundAttachments ? 1 : 0);
        dest.writeInt(accountMessageDownloadType);
        dest.writeString(accountProtocol);
    }

    public static final Parcelable.Creator<CloudAccount> CREATOR
            = new Parcelable.Creator<CloudAccount>() {
        public CloudAccount createFromParcel(Parcel in) {
            return new CloudAccount(in);
        }

        public CloudAccount[] newArray(int size) {
            return new CloudAccount[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; a presence byte of 1 means a HostAuth follows
     * and is read in place.
     */
    public CloudAccount(Parcel p) {
        mBaseUri = baseUri;
        mId = p.readLong();
        displayName = p.readString();
        emailAddress = p.readString();
        syncKey = p.readString();
        syncLookback = p.readInt();
        syncInterval = p.readInt();
        recvHostAuthKey = p.readLong();
        sendHostAuthKey = p.readLong();
        flags = p.readInt();
        compatibilityUuid = p.readString();
        senderName = p.readString();
        protocolVersion = p.readString();
        securitySyncKey = p.readString();
        policyKey = p.readLong();

        recvAuth = null;
        boolean auth = p.readByte() == 1;
        if (auth) {
            recvAuth = new HostAuth(p);
        }
        sendAuth = null;
        auth = p.readByte() == 1;
        if (auth) {
            sendAuth = new HostAuth(p);
        }
        prefetchedAttachmentSize = p.readInt();
        accountCheckFrequency = p.readInt();
        accountSyncDays = p.readInt();
        accountSyncContacts = p.readInt() == 1;
        accountSyncCalendar = p.readInt() == 1;
        accountBackgroundAttachments = p.readInt() == 1;
        accountMessageDownloadType = p.readInt();
        accountProtocol = p.readString();
    }

    /**
     * Lets generic cursor loaders build instances through the cursor constructor, so a null cursor
     * yields an empty account.
     */
    public static final CursorCreator<CloudAccount> CURSOR_CREATOR =
            new CursorCreator<CloudAccount>() {
        @Override
        public CloudAccount createFromCursor(Cursor c) {
            return fromCursor(c);
        }

        public CloudAccount fromCursor(Cursor c) {
            return new com.android.emailcommon.provider.CloudAccount(c);
        }

        @Override
        public String toString() {
            return "Account CursorCreator";
        }
    };

    @Override
    public String toString() {
        // Builds protocol:displayName:emailAddress:senderName followed by ']', with null parts
        // left empty; the protocol prefix appears only when recvAuth and its protocol are set.
        // Example: protocol imap, display name Work and empty address and sender give
        // imap:Work::].
        StringBuilder s = new StringBuilder(91);
        if (recvAuth != null && recvAuth.mProtocol != null) {
            s.append(recvAuth.mProtocol);
            s.append(':');
        }
        if (displayName != null) {
            s.append(displayName);
        }
        s.append(':');
        if (emailAddress != null) {
            s.append(emailAddress);
        }
        s.append(':');
        if (senderName != null) {
            s.append(senderName);
        }
        return s.append(']').toString();
    }

    /**
     * Hash follows the email address to match equals; with a null address it falls back to the
     * inherited hash.
     */
    @Override
    public int hashCode() {
        return emailAddress != null ? emailAddress.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CloudAccount) {
            CloudAccount a = (CloudAccount) o;
            return TextUtils.equals(emailAddress, a.getEmailAddress());
        }
        return false;
    }

    /**
     * Delegates to compareMarked after an unchecked cast, so a non-CloudAccount argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareMarked((CloudAccount) another);
    }

    /**
     * Orders only by the marked flag: a marked receiver sorts first, an unmarked one after a
     * marked argument, and two accounts with the same flag compare equal.
     */
    public int compareMarked(CloudAccount another) {
        if (this == another)
            return 0;
        if (this.marked)
            return another.marked ? 0 : -1;
        else {
            if (another.marked)
                return 1;
            return 0;
        }
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    /**
     * Deletes the account row by address, then its credentials and both HostAuth rows by the keys
     * held on the passed object, and removes the address from the cloud SMTP preference store.
     * Returns true only when each delete removed at least one row; the credential results start at
     * 1 so an account without credentials can still succeed. The HostAuth rows must exist, since
     * their fields are read without a null check.
     */
    public static boolean isFullyConfigured(Context context, CloudAccount account) {
        boolean nullAccount = false;
        if (account != null) {
            int recvAuthCredDeleted = 1;
            int sendAuthCredDeleted = 1;

            int result = CloudAccount.deleteByAddress(context, account.emailAddress);
            HostAuth recvAuth = HostAuth.restoreHostAuthWithId(context, account.recvHostAuthKey);
            // Credentials are examined only when the receive auth has a credential key; the send
            // auth is then loaded for its key too.
            if (recvAuth.mCredentialKey > 0) {
                long recvCredId = recvAuth.mCredentialKey;
                long sendCredId = HostAuth.restoreHostAuthWithId(context, account.sendHostAuthKey).mCredentialKey;
                if (recvCredId > 0) {
                    recvAuthCredDeleted = Credential.deleteById(context,
                            recvCredId);
                }

                // A send credential with the same id as the receive one is not deleted twice.
                // Example: both keys 7 delete row 7 once and leave sendAuthCredDeleted at 1.
                if (sendCredId > 0 && recvCredId != sendCredId) {
                    sendAuthCredDeleted = Credential.deleteById(context,
                            sendCredId);
                }
            }

            int recvAuthDeleted = HostAuth.deleteById(context,
                    account.recvHostAuthKey);
            int sendAuthDeleted = HostAuth.deleteById(context,
                    account.sendHostAuthKey);
            // The preference is removed whatever the earlier delete counts were.
            AccountPreferences.getCloudSmtpAccount().removePref(account.emailAddress);

            nullAccount = result > 0 && recvAuthCredDeleted > 0 &&
                    sendAuthCredDeleted > 0 &&
                    recvAuthDeleted > 0 && sendAuthDeleted > 0;

        }
        return nullAccount;
    }

    /**
     * Writes the SMTP verification preference first, then inserts account when there is no local
     * copy, or updates the local row and both HostAuth rows by the local keys. Any exception is
     * logged and yields false; the update path succeeds only when all three updates hit a row.
     */
    public static boolean updateOrSave(CloudAccount localAccount, Context mContext,
            CloudAccount account) {
        boolean updateResult = false;
        try {

            boolean isUseSmtpVerify = AccountPreferences
                    .getAccount(mContext, account.getEmailAddress()).isSmtpIndependentVerification();

            // The preference is written only for non-eas accounts that either use independent SMTP
            // verification or already exist as a local Account.
            if (!TextUtils.equals("eas", account.accountProtocol)
                    && (isUseSmtpVerify || Account
                            .restoreAccountWithAddress(mContext, account.getEmailAddress()) != null)) {
                AccountPreferences.getCloudSmtpAccount().setBooleanPref(
                        account.getEmailAddress(), isUseSmtpVerify);
            }
            /*
             * 1.如果本地库不存在，则插入本地库
             * 2.如果本地已经存在，则更新本地库
             */
            if (localAccount == null) {
                Uri uri = account.save(mContext);
                updateResult = uri != null;
            } else {
                // Rows are matched by the local address and keys, while the new values come from
                // account, whose sendAuth and recvAuth must be set, as fromJson ensures for full
                // entries.
                int account_res = CloudAccount.updateByAddress(mContext,
                        localAccount.getEmailAddress(), account.toSyncContentValues());
                int sendauth_res = HostAuth.updateById(mContext, localAccount.sendHostAuthKey,
                        account.sendAuth.toContentValues());
                int recvauth_res = HostAuth.updateById(mContext, localAccount.recvHostAuthKey,
                        account.recvAuth.toContentValues());
                updateResult = account_res > 0 && sendauth_res > 0 && recvauth_res > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("CloudAccount", "updateCloudDBMsg" + e.getMessage());
        }
        return updateResult;
    }

    /**
     * 删除本地库的云端账户及其所有信息。
     */
    public static void deleteAll(Context context) {
        // Queries every row and passes each to isFullyConfigured, which removes it with its host
        // auths and credentials; the per-account results are ignored, and any exception ends the
        // loop, is logged, and leaves the remaining rows in place.
        Cursor c = null;
        CloudAccount localAccount = null;
        try {
            c = context.getContentResolver().query(CloudAccount.baseUri, null, null, null, null);
            while (c.moveToNext()) {
                localAccount = new CloudAccount(c);
                CloudAccount.isFullyConfigured(context, localAccount);
            }
        } catch (Exception e) {
            LogUtils.e("CloudAccountUtils", "deleteAllDBCloudAccounts,err msg =" + e);
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Builds the upload JSON. When a local Account exists for the address, recvAuth and sendAuth
     * are reloaded from its keys, replacing the cached ones; otherwise the cached ones must
     * already be set, as they are dereferenced throughout.
     */
    public JSONObject toJson(Context context, int version_code) throws JSONException {
        JSONObject jsonAccountInfo = new JSONObject();
        Account account = Account.restoreAccountWithAddress(context, emailAddress);
        if (account != null) {
            recvAuth = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
            sendAuth = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeySend);
        }
        // For version_code 2 or 3 the password is sent empty and also cleared on both cached
        // HostAuth objects; other versions send the send auth's encrypted password.
        if (version_code == 2
                || version_code == 3) {
            jsonAccountInfo.put("mailPassword", "");

            recvAuth.mPassword = "";
            sendAuth.mPassword = "";
        } else {
            jsonAccountInfo.put("mailPassword", sendAuth.getEncryptedPassword());
        }
        // Login name and domain come from the send auth, while protocol, address, port and flags
        // are written for both sides.
        jsonAccountInfo.put("mailUsername", getEmailAddress());
        jsonAccountInfo.put("loginName", sendAuth.mLogin);
        jsonAccountInfo.put("domain", sendAuth.mDomain);

        jsonAccountInfo.put("recvProtocol", recvAuth.mProtocol);
        jsonAccountInfo.put("sendProtocol", sendAuth.mProtocol);
        jsonAccountInfo.put("recvAddress", recvAuth.mAddress);
        jsonAccountInfo.put("sendAddress", sendAuth.mAddress);
        jsonAccountInfo.put("recvPort", recvAuth.mPort);
        jsonAccountInfo.put("sendPort", sendAuth.mPort);
        jsonAccountInfo.put("recvFlags", recvAuth.mFlags);
        jsonAccountInfo.put("sendFlags", sendAuth.mFlags);

        boolean isUseSmtpVerify = AccountPreferences.getAccount(context, emailAddress)
                .isSmtpIndependentVerification();
        // Same condition as in updateOrSave, but tested on the send protocol.
        if (!TextUtils.equals("eas", sendAuth.mProtocol)
                && (isUseSmtpVerify || Account.restoreAccountWithAddress(context, emailAddress) != null)) {
            jsonAccountInfo.put("isSmtpVerification", isUseSmtpVerify);
        }

        boolean needAlterCommonFail = false;
        if (account == null)
            LogUtils.w("account is null when CloudAccount getJObject.");

        // putImapInfo runs for every protocol and reports an invalid download type or check
        // frequency; needAlterCommonFail stops the exchange branch from showing a second toast for
        // the same account.
        if (!putImapInfo(account, jsonAccountInfo, this)) {
            needAlterCommonFail = true;
            ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance()
                    .getResources().getString(R.string.uplode_accountinfo_miss, account.getEmailAddress()));
            LogUtils.w("some param are illegal when Account.getJObject from getCommonAccountInfo.");
        }
        // Exchange accounts take contacts, calendar, sync days and background attachment settings
        // from the system sync state and account flags; IMAP accounts get fixed values instead.
        if (TextUtils.equals("eas", recvAuth.mProtocol)) {// exchange account
            if (!putExchangeInfo(context, account, jsonAccountInfo, this)) {
                if (!needAlterCommonFail) {
                    ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getResources()
                            .getString(R.string.uplode_accountinfo_miss, account.getEmailAddress()));
                }
                LogUtils.w("some param are illegal when CloudAccount.getJObject from exchange account.");
            }
        } else if (recvAuth.mProtocol.contains("imap") && account != null) {
            // 0x100: 后台下载附件标志位
            boolean isBackground = (account.getFlags() & 0x100) != 0;
            jsonAccountInfo.put("accountBackgroundAttachments", isBackground);
            // IMAP accounts send contacts and calendar sync as false and sync days fixed at 1.
            jsonAccountInfo.put("accountSyncContacts", false);
            jsonAccountInfo.put("accountSyncCalendar", false);
            jsonAccountInfo.put("accountSyncDays", 1);
        }
        // Token fields are added only when the receive auth refers to a stored credential.
        if (recvAuth.mCredentialKey > 0) {
            CloudAccount.putCredentials(context, account, jsonAccountInfo);
        }
        return jsonAccountInfo;
    }

    /**
     * Adds provider, accessToken, refreshToken and expiration from the credential of the account's
     * receive HostAuth, loading that HostAuth into account.mHostAuthRecv when it is missing. A
     * null account, HostAuth or credential leaves the JSON unchanged.
     */
    public static void putCredentials(Context context, Account account,
            JSONObject jsonAccountInfo) {
        if (account != null) {
            if (account.mHostAuthRecv == null) {
                account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(context,
                        account.mHostAuthKeyRecv);
            }
            if (account.mHostAuthRecv != null) {
                try {

                    Credential credential = Credential.restoreCredentialWithId(context,
                            account.mHostAuthRecv.mCredentialKey);

                    if (credential != null) {
                        jsonAccountInfo.put("provider", credential.mProviderId);
                        jsonAccountInfo.put("accessToken", credential.mAccessToken);
                        jsonAccountInfo.put("refreshToken", credential.mRefreshToken);
                        jsonAccountInfo.put("expiration", credential.mExpiration);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads contact and calendar auto-sync for the system account named by the address and typed
     * by the protocol's account type, plus the 0x100 flag and the sync lookback, writing them to
     * the JSON and copying them onto cloudAccount. Returns false only when the lookback fails
     * isValidSyncDays; a null account returns true, and exceptions are logged without changing the
     * result flag.
     */
    public static boolean putExchangeInfo(Context context, Account account,
            JSONObject jsonAccountInfo, CloudAccount cloudAccount) {
        boolean needAlterCommonFail = false;
        if (account != null) {
            try {
                String emailAddress = account.mEmailAddress;
                MailServiceHelper.ProtocolInfo pi = MailServiceHelper.getServiceInfo(context,
                        Account.getProtocol(context, account.mId));
                android.accounts.Account amAcount = new android.accounts.Account(emailAddress,
                        pi.accountType);

                boolean isConatctAutoSync = ContentResolver.getSyncAutomatically(amAcount,
                        "com.android.contacts");
                boolean isCalendarAutoSync = ContentResolver.getSyncAutomatically(amAcount,
                        "com.android.calendar");
                // 0x100: 后台下载附件标志位
                boolean isBackground = (account.getFlags() & 0x100) != 0;

                jsonAccountInfo.put("accountSyncContacts", isConatctAutoSync);
                jsonAccountInfo.put("accountSyncCalendar", isCalendarAutoSync);
                if (!isValidSyncDays(account.getSyncLookback())) {
                    needAlterCommonFail = true;
                }
                jsonAccountInfo.put("accountSyncDays", account.getSyncLookback());
                jsonAccountInfo.put("accountBackgroundAttachments", isBackground);
                if (cloudAccount != null) {
                    cloudAccount.accountBackgroundAttachments = isBackground;
                    cloudAccount.accountSyncContacts = isConatctAutoSync;
                    cloudAccount.accountSyncCalendar = isCalendarAutoSync;
                    cloudAccount.accountSyncDays = account.getSyncLookback();
                }

            } catch (Exception e) {
                LogUtils.e("CloudAccount", "uploadExchangeInfo fail,err msg =" + e);
                e.printStackTrace();
            }
        }

        return !needAlterCommonFail;
    }

    /**
     * Writes the sync interval as check frequency and the per-address message load preference,
     * read with 4 as its fallback, as download type. Returns false when either value is invalid or
     * an exception occurs, and true for a null account. Example: interval 15 fails
     * isValidCheckFrequency, so the result is false though both keys are still written.
     */
    public static boolean putImapInfo(Account account,
            JSONObject jsonAccountInfo, CloudAccount cloudAccount) {
        boolean needAlterCommonFail = false;
        if (account != null) {
            try {
                // 默认的下载方式
                int prefType = 4;

                Context context = EmailApplication.getInstance();
                prefType = AccountPreferences.getAccount(context, account.getEmailAddress())
                        .getMessageLoad(account.getEmailAddress(), prefType);

                if (!isValidDownloadType(prefType) || !isValidCheckFrequency(account.getSyncInterval())) {
                    needAlterCommonFail = true;
                }

                jsonAccountInfo.put("accountCheckFrequency", account.getSyncInterval());
                jsonAccountInfo.put("accountMessageDownloadType", prefType);
                if (cloudAccount != null) {
                    cloudAccount.accountMessageDownloadType = prefType;
                }

            } catch (Exception e) {
                e.printStackTrace();
                needAlterCommonFail = true;
            }
        }
        return !needAlterCommonFail;
    }

    /**
     * Each entry of emailBindingParams is parsed, any local copy of its address is removed, dr 1
     * entries stop there, and the rest get their SMTP preference set and are saved. Listeners hear
     * true before processing when the array is non-empty and false when it is empty; a non-empty
     * array returns SUCCESS even when a save failed.
     */
    public static String importAccounts(JSONObject body, Context context, boolean isCloudImport)
            throws JSONException {
        JSONArray accounts = body.getJSONArray("emailBindingParams");
        MailStatistics.logEvent("WPSMAIL_CA66");
        String result = "";
        boolean SUCCESS = true;
        if (accounts != null && accounts.length() > 0) {
            CloudAccountUtils.getInstance().getListenerRegistry().notifyListeners(SUCCESS);

            JSONObject postParams;
            CloudAccount ca;
            ArrayList<CloudAccount> accountList = null;

            // Saved accounts are collected for re-upload only on cloud imports.
            if (isCloudImport)
                accountList = new ArrayList<CloudAccount>();

            for (int i = 0; i < accounts.length(); i++) {
                postParams = accounts.getJSONObject(i);
                int dr = postParams.optInt("dr", 0);
                ca = CloudAccount.fromJson(postParams, dr);
                if (ca == null)
                    continue;

                // The local copy, with its host auths and credentials, is removed before the new
                // account is inserted, for full and dr 1 entries alike.
                CloudAccount localAccount = CloudAccount.findByAddress(context, ca.emailAddress);
                if (localAccount != null)
                    CloudAccount.isFullyConfigured(context, localAccount);

                // dr 1 entries only delete; fromJson returned them carrying just an address.
                if (dr == 1)
                    continue;

                if (postParams.has("isSmtpVerification"))
                    AccountPreferences.getCloudSmtpAccount().setBooleanPref(ca.getEmailAddress(),
                            postParams.getBoolean("isSmtpVerification"));

                Uri uri = ca.save(context);
                // A failed save clears SUCCESS for the rest of the loop, which blocks the sync
                // time and preference updates below.
                if (uri == null)
                    SUCCESS = false;

                if (accountList != null) {
                    accountList.add(ca);
                }
            }

            if (accountList != null) {
                CloudAccountUtils.uploadCloudAccounts(accountList, isCloudImport, null);
            }
            // getLong throws JSONException when timestamp is missing, after the accounts have
            // already been saved.
            long timeStamp = body.getLong("timestamp");
            // Sync time and the import and agreement preferences are set only when the timestamp
            // is positive and every save returned a URI.
            if (timeStamp > 0 && SUCCESS) {
                WpsApiUtil.updateSyncTime(context, timeStamp,
                        String.valueOf(AccountManager2.getInstance().account.userId));

                MailPreferences prefs = MailPreferences.getInstance(EmailApplication.getInstance());
                boolean isCloudImportedAccount = prefs.isImportCloudAccount();
                boolean isAgreeToUserProtocol = prefs.isUserAgreeProtocol();
                if (!isAgreeToUserProtocol) {
                    prefs.setUserAgreeProtocol(true, true);
                }

                if (!isCloudImportedAccount) {
                    prefs.setImportCloudAccount(true, true);
                }
            }
            result = "SUCCESS";
        } else {
            CloudAccountUtils.getInstance().getListenerRegistry()
                    .notifyListeners(false);
            result = "";
        }
        return result;
    }

    /**
     * Accepts sync day codes 1 through 6 only; 0, the Java default for an absent value, is
     * rejected.
     */
    public static boolean isValidSyncDays(int syncDays) {
        boolean b;
        switch (syncDays) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                b = true;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    /**
     * Accepts exactly -3, -2, -1, 10, 60, 240 and 720; any other interval, including 0 and 15, is
     * rejected.
     */
    public static boolean isValidCheckFrequency(int checkFrequency) {
        boolean b;
        switch (checkFrequency) {
            case -3:
            case -2:
            case -1:
            case 10:
            case 60:
            case 240:
            case 720:
                b = true;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    /**
     * Accepts download types 1 through 4; 4 is also the fallback putImapInfo passes when reading
     * the preference.
     */
    public static boolean isValidDownloadType(int downloadType) {
        boolean b;
        switch (downloadType) {
            case 1:
            case 2:
            case 3:
            case 4:
                b = true;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }
}
