package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The security policy a server (Exchange) sets for an account. protocolPoliciesUnsupported
 * lists, separated by 0x1e, the policies the device cannot meet.
 */
public final class Policy extends EmailContent implements Parcelable {
    public static Uri CONTENT_URI;

    public static final char POLICY_STRING_DELIMITER = '\u001e';

    public static final int PASSWORD_MODE_NONE = 0;
    public static final int PASSWORD_MODE_SIMPLE = 1;
    public static final int PASSWORD_MODE_STRONG = 2;

    public static final String[] CONTENT_PROJECTION = {
            "_id", "passwordMode", "passwordMinLength", "passwordExpirationDays",
            "passwordHistory", "passwordComplexChars", "passwordMaxFails", "maxScreenLockTime",
            "requireRemoteWipe", "requireEncryption", "requireEncryptionExternal",
            "requireManualSyncRoaming", "dontAllowCamera", "dontAllowAttachments",
            "dontAllowHtml", "maxAttachmentSize", "maxTextTruncationSize",
            "maxHTMLTruncationSize", "maxEmailLookback", "maxCalendarLookback",
            "passwordRecoveryEnabled", "protocolPoliciesEnforced", "protocolPoliciesUnsupported"
    };

    public int mPasswordMode;
    public int mPasswordMinLength;
    public int mPasswordExpirationDays;
    public int mPasswordHistory;
    public int mPasswordComplexChars;
    public int mPasswordMaxFails;
    public int mMaxScreenLockTime;
    public boolean mRequireRemoteWipe;
    public boolean mRequireEncryption;
    public boolean mRequireEncryptionExternal;
    public boolean mRequireManualSyncWhenRoaming;
    public boolean mDontAllowCamera;
    public boolean mDontAllowAttachments;
    public boolean mDontAllowHtml;
    public int mMaxAttachmentSize;
    public int mMaxTextTruncationSize;
    public int mMaxHtmlTruncationSize;
    public int mMaxEmailLookback;
    public int mMaxCalendarLookback;
    public boolean mPasswordRecoveryEnabled;
    public String mProtocolPoliciesEnforced;
    public String mProtocolPoliciesUnsupported;

    public static void initUris() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/policy");
    }

    public Policy() {
        mBaseUri = CONTENT_URI;
    }

    public static Policy restorePolicyWithId(Context context, long id) {
        return restoreContentWithId(context, Policy.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    @Override
    public void restore(Cursor cursor) {
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(0);
        mPasswordMode = cursor.getInt(1);
        mPasswordMinLength = cursor.getInt(2);
        mPasswordExpirationDays = cursor.getInt(3);
        mPasswordHistory = cursor.getInt(4);
        mPasswordComplexChars = cursor.getInt(5);
        mPasswordMaxFails = cursor.getInt(6);
        mMaxScreenLockTime = cursor.getInt(7);
        mRequireRemoteWipe = cursor.getInt(8) == 1;
        mRequireEncryption = cursor.getInt(9) == 1;
        mRequireEncryptionExternal = cursor.getInt(10) == 1;
        mRequireManualSyncWhenRoaming = cursor.getInt(11) == 1;
        mDontAllowCamera = cursor.getInt(12) == 1;
        mDontAllowAttachments = cursor.getInt(13) == 1;
        mDontAllowHtml = cursor.getInt(14) == 1;
        mMaxAttachmentSize = cursor.getInt(15);
        mMaxTextTruncationSize = cursor.getInt(16);
        mMaxHtmlTruncationSize = cursor.getInt(17);
        mMaxEmailLookback = cursor.getInt(18);
        mMaxCalendarLookback = cursor.getInt(19);
        mPasswordRecoveryEnabled = cursor.getInt(20) == 1;
        mProtocolPoliciesEnforced = cursor.getString(21);
        mProtocolPoliciesUnsupported = cursor.getString(22);
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("passwordMode", mPasswordMode);
        values.put("passwordMinLength", mPasswordMinLength);
        values.put("passwordExpirationDays", mPasswordExpirationDays);
        values.put("passwordHistory", mPasswordHistory);
        values.put("passwordComplexChars", mPasswordComplexChars);
        values.put("passwordMaxFails", mPasswordMaxFails);
        values.put("maxScreenLockTime", mMaxScreenLockTime);
        values.put("requireRemoteWipe", mRequireRemoteWipe);
        values.put("requireEncryption", mRequireEncryption);
        values.put("requireEncryptionExternal", mRequireEncryptionExternal);
        values.put("requireManualSyncRoaming", mRequireManualSyncWhenRoaming);
        values.put("dontAllowCamera", mDontAllowCamera);
        values.put("dontAllowAttachments", mDontAllowAttachments);
        values.put("dontAllowHtml", mDontAllowHtml);
        values.put("maxAttachmentSize", mMaxAttachmentSize);
        values.put("maxTextTruncationSize", mMaxTextTruncationSize);
        values.put("maxHTMLTruncationSize", mMaxHtmlTruncationSize);
        values.put("maxEmailLookback", mMaxEmailLookback);
        values.put("maxCalendarLookback", mMaxCalendarLookback);
        values.put("passwordRecoveryEnabled", mPasswordRecoveryEnabled);
        values.put("protocolPoliciesEnforced", mProtocolPoliciesEnforced);
        values.put("protocolPoliciesUnsupported", mProtocolPoliciesUnsupported);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        final ContentValues values = toContentValues();
        values.writeToParcel(dest, flags);
    }

    public Policy(Parcel in) {
        this();
        mId = in.readLong();
        final ContentValues values = ContentValues.CREATOR.createFromParcel(in);
        final Object[] row = new Object[CONTENT_PROJECTION.length];
        row[0] = mId;
        for (int i = 1; i < CONTENT_PROJECTION.length; i++) {
            Object value = values.get(CONTENT_PROJECTION[i]);
            if (value instanceof Boolean) {
                value = ((Boolean) value) ? 1 : 0;
            }
            row[i] = value;
        }
        final android.database.MatrixCursor c = new android.database.MatrixCursor(CONTENT_PROJECTION, 1);
        c.addRow(row);
        c.moveToFirst();
        restore(c);
        c.close();
    }

    public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel in) {
            return new Policy(in);
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
}
