package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.email.crypto.SignatureUtil;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Server settings of one side (receive or send) of an account: protocol, host, port, security
 * flags and login. An OAuth login keeps its tokens in the Credential row that credentialKey
 * points to.
 */
public final class HostAuth extends EmailContent implements Parcelable {
    public static Uri CONTENT_URI;

    public static final int FLAG_NONE = 0x00;
    public static final int FLAG_SSL = 0x01;
    public static final int FLAG_TLS = 0x02;
    public static final int FLAG_AUTHENTICATE = 0x04;
    public static final int FLAG_TRUST_ALL = 0x08;
    public static final int FLAG_OAUTH = 0x10;

    public static final String[] CONTENT_PROJECTION = {
            "_id", "protocol", "address", "port", "flags", "login", "password", "domain",
            "accountKey", "certAlias", "credentialKey"
    };

    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    public String mPassword;
    public String mDomain;
    public long mAccountKey;
    public String mClientCertAlias;
    public long mCredentialKey = -1;

    // Not columns
    public transient Credential mCredential;
    /** id of the provider config the settings came from; -1 when entered by hand */
    public transient int mConfigId;
    /** where the provider config came from (local or server) */
    public transient int from;

    public static void initUris() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");
    }

    public HostAuth() {
        mBaseUri = CONTENT_URI;
        mPort = -1;
    }

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return restoreContentWithId(context, HostAuth.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    public static int updateById(Context context, long id, ContentValues values) {
        return update(context, CONTENT_URI, id, values);
    }

    public static int deleteById(Context context, long id) {
        return delete(context, CONTENT_URI, id);
    }

    /**
     * Reads settings of the form "protocol[+ssl|+tls][+trustallcerts]+://[user[:password]@]host[:port]".
     * A missing port keeps -1.
     */
    public static void setHostAuthFromString(HostAuth auth, String uriString)
            throws URISyntaxException {
        final URI uri = new URI(uriString);
        final String path = uri.getPath();
        String domain = null;
        if (!TextUtils.isEmpty(path)) {
            // Strip off the leading slash that begins the path.
            domain = path.substring(1);
        }
        auth.mDomain = domain;

        final String userInfo = uri.getUserInfo();
        if (userInfo != null) {
            final String[] parts = userInfo.split(":", 2);
            auth.setLogin(parts[0], parts.length > 1 ? parts[1] : auth.mPassword);
        }
        auth.setConnection(uri.getScheme(), uri.getHost(), uri.getPort());
    }

    /**
     * Splits a scheme such as "imap+ssl+" into the protocol and the security flags.
     */
    public void setConnection(String scheme, String host, int port) {
        final String[] schemeParts = scheme == null ? new String[] { null } : scheme.split("\\+");
        final String protocol = schemeParts[0];
        int flags = FLAG_NONE;
        if (schemeParts.length > 1) {
            final String security = schemeParts[1];
            if ("ssl".equals(security)) {
                flags |= FLAG_SSL;
            } else if ("tls".equals(security)) {
                flags |= FLAG_TLS;
            }
            if (schemeParts.length > 2 && "trustallcerts".equals(schemeParts[2])) {
                flags |= FLAG_TRUST_ALL;
            }
        }
        setConnection(protocol, host, port, flags);
    }

    public void setConnection(String protocol, String address, int port, int flags) {
        // Only the security and OAuth bits come from the caller; the authenticate bit follows
        // the login.
        mProtocol = protocol;
        mAddress = address;
        mPort = port;
        mFlags = (mFlags & FLAG_AUTHENTICATE)
                | (flags & (FLAG_SSL | FLAG_TLS | FLAG_TRUST_ALL | FLAG_OAUTH));
    }

    /**
     * An empty login clears the authenticate flag.
     */
    public void setLogin(String login, String password) {
        mLogin = login;
        mPassword = password;
        if (TextUtils.isEmpty(mLogin)) {
            mFlags &= ~FLAG_AUTHENTICATE;
        } else {
            mFlags |= FLAG_AUTHENTICATE;
        }
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public boolean isOAuth() {
        return (mFlags & FLAG_OAUTH) != 0;
    }

    /**
     * The Credential of an OAuth login, loaded on first use; null when there is none.
     */
    public Credential getCredential(Context context) {
        if (mCredential == null && mCredentialKey > 0) {
            mCredential = Credential.restoreCredentialWithId(context, mCredentialKey);
        }
        return mCredential;
    }

    /**
     * Like getCredential, but makes a new unsaved Credential when there is none, and marks this
     * login as OAuth.
     */
    public Credential getOrCreateCredential(Context context) {
        mFlags |= FLAG_OAUTH;
        if (getCredential(context) == null) {
            mCredential = new Credential();
        }
        return mCredential;
    }

    /**
     * The password as the cloud account service expects it: DES-enciphered, in hex.
     */
    public String getEncryptedPassword() {
        return TextUtils.isEmpty(mPassword) ? "" : SignatureUtil.decrypt(mPassword);
    }

    /**
     * A new HostAuth keeps an unsaved credential and writes it first.
     */
    @Override
    public Uri save(Context context) {
        if (mCredential != null && !mCredential.isSaved()) {
            mCredential.save(context);
            mCredentialKey = mCredential.mId;
        }
        return super.save(context);
    }

    @Override
    public void restore(Cursor cursor) {
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(0);
        mProtocol = cursor.getString(1);
        mAddress = cursor.getString(2);
        mPort = cursor.getInt(3);
        mFlags = cursor.getInt(4);
        mLogin = cursor.getString(5);
        mPassword = cursor.getString(6);
        mDomain = cursor.getString(7);
        mAccountKey = cursor.getLong(8);
        mClientCertAlias = cursor.getString(9);
        mCredentialKey = cursor.isNull(10) ? -1 : cursor.getLong(10);
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("protocol", mProtocol);
        values.put("address", mAddress);
        values.put("port", mPort);
        values.put("flags", mFlags);
        values.put("login", mLogin);
        values.put("password", mPassword);
        values.put("domain", mDomain);
        values.put("accountKey", mAccountKey);
        values.put("certAlias", mClientCertAlias);
        values.put("credentialKey", mCredentialKey);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBaseUri, flags);
        dest.writeLong(mId);
        dest.writeString(mProtocol);
        dest.writeString(mAddress);
        dest.writeInt(mPort);
        dest.writeInt(mFlags);
        dest.writeString(mLogin);
        dest.writeString(mPassword);
        dest.writeString(mDomain);
        dest.writeLong(mAccountKey);
        dest.writeString(mClientCertAlias);
        dest.writeLong(mCredentialKey);
        dest.writeParcelable(mCredential, flags);
    }

    public HostAuth(Parcel in) {
        mBaseUri = in.readParcelable(Uri.class.getClassLoader());
        mId = in.readLong();
        mProtocol = in.readString();
        mAddress = in.readString();
        mPort = in.readInt();
        mFlags = in.readInt();
        mLogin = in.readString();
        mPassword = in.readString();
        mDomain = in.readString();
        mAccountKey = in.readLong();
        mClientCertAlias = in.readString();
        mCredentialKey = in.readLong();
        mCredential = in.readParcelable(Credential.class.getClassLoader());
    }

    public static final Parcelable.Creator<HostAuth> CREATOR = new Parcelable.Creator<HostAuth>() {
        @Override
        public HostAuth createFromParcel(Parcel in) {
            return new HostAuth(in);
        }

        @Override
        public HostAuth[] newArray(int size) {
            return new HostAuth[size];
        }
    };

    @Override
    public String toString() {
        return "[protocol " + mProtocol + "]";
    }
}
