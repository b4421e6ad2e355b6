package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * OAuth tokens of a login. HostAuth rows point here through credentialKey; the last HostAuth
 * deleted takes its Credential with it (trigger host_auth_delete).
 */
public final class Credential extends EmailContent implements Parcelable {
    public static Uri CONTENT_URI;

    public static final String[] CONTENT_PROJECTION = {
            "_id", "provider", "accessToken", "refreshToken", "expiration"
    };

    public String mProviderId;
    public String mAccessToken;
    public String mRefreshToken;
    /** when mAccessToken expires, in ms since the epoch */
    public long mExpiration;

    public static void initUris() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/credential");
    }

    public Credential() {
        mBaseUri = CONTENT_URI;
    }

    public Credential(long id, String providerId, String accessToken, String refreshToken,
            long expiration) {
        this();
        mId = id;
        mProviderId = providerId;
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mExpiration = expiration;
    }

    public static Credential restoreCredentialWithId(Context context, long id) {
        return restoreContentWithId(context, Credential.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    public static int deleteById(Context context, long id) {
        return delete(context, CONTENT_URI, id);
    }

    /**
     * An unsaved Credential from the keys that the cloud account JSON carries.
     */
    public static Credential fromJson(JSONObject json) {
        final Credential credential = new Credential();
        credential.mProviderId = json.optString("provider");
        credential.mAccessToken = json.optString("accessToken");
        credential.mRefreshToken = json.optString("refreshToken");
        credential.mExpiration = json.optLong("expiration");
        return credential;
    }

    @Override
    public void restore(Cursor cursor) {
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(0);
        mProviderId = cursor.getString(1);
        mAccessToken = cursor.getString(2);
        mRefreshToken = cursor.getString(3);
        mExpiration = cursor.getLong(4);
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("provider", mProviderId);
        values.put("accessToken", mAccessToken);
        values.put("refreshToken", mRefreshToken);
        values.put("expiration", mExpiration);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mProviderId);
        dest.writeString(mAccessToken);
        dest.writeString(mRefreshToken);
        dest.writeLong(mExpiration);
    }

    public Credential(Parcel in) {
        this();
        mId = in.readLong();
        mProviderId = in.readString();
        mAccessToken = in.readString();
        mRefreshToken = in.readString();
        mExpiration = in.readLong();
    }

    public static final Parcelable.Creator<Credential> CREATOR =
            new Parcelable.Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
