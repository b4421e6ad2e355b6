/*
 * Reads the result of a Gmail OAuth login from an Intent into a Parcelable holder and passes it to
 * a listener. It also tests whether a MessagingException's message, or its cause's, reports an
 * auth-token error.
 */
package com.velberia.email.mail.internet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.emailcommon.mail.MessagingException;

public class GmailHandle {

    public static class GmailOauthInfo implements Parcelable {
        public String emailAddress;
        public String accessToken;
        public String refreshToken;
        /**
         * Stored and parcelled as a long, but parseOauthResult fills it from an int extra.
         */
        public long expiresIn;

        public GmailOauthInfo() {
        }

        /**
         * Fields must be read in the same order writeToParcel writes them; changing one order
         * without the other shifts every later value.
         */
        public GmailOauthInfo(Parcel in, ClassLoader loader) {
            emailAddress = in.readString();
            accessToken = in.readString();
            refreshToken = in.readString();
            expiresIn = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(emailAddress);
            dest.writeString(accessToken);
            dest.writeString(refreshToken);
            dest.writeLong(expiresIn);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Both createFromParcel variants go through readFrom to the Parcel constructor; the
         * variant without a class loader passes null.
         */
        public static final Parcelable.ClassLoaderCreator<GmailOauthInfo> CREATOR = new Parcelable.ClassLoaderCreator<GmailOauthInfo>() {
            @Override
            public GmailOauthInfo createFromParcel(Parcel source) {
                return readFrom(source);
            }

            @Override
            public GmailOauthInfo createFromParcel(Parcel source, ClassLoader classLoader) {
                return readFrom(source, classLoader);
            }

            @Override
            public GmailOauthInfo[] newArray(int i) {
                return createArray(i);
            }

            public GmailOauthInfo readFrom(Parcel in, ClassLoader loader) {
                return new GmailOauthInfo(in, loader);
            }

            public GmailOauthInfo readFrom(Parcel in) {
                return new GmailOauthInfo(in, null);
            }

            public GmailOauthInfo[] createArray(int size) {
                return new GmailOauthInfo[size];
            }
        };
    }

    /**
     * The listener is always called right away, even when token extras are missing and their
     * fields are null.
     */
    public static void parseOauthResult(Intent intent, String emailAddress, OauthLoginListener listener) {
        GmailOauthInfo result = new GmailOauthInfo();
        result.accessToken = intent.getStringExtra("accessToken");
        result.refreshToken = intent.getStringExtra("refreshToken");
        result.emailAddress = intent.getStringExtra("emailAddress");
        // A missing extra gives 0, which is widened to long.
        result.expiresIn = intent.getIntExtra("expiresIn", 0);
        // The intent's address wins; the caller's value is used only when the intent has no
        // "emailAddress" extra.
        if (result.emailAddress == null) {
            result.emailAddress = emailAddress;
        }
        listener.onOauthLoginSuccess(result);
    }

    public interface OauthLoginListener {
        void onOauthLoginSuccess(GmailOauthInfo oauthInfo);
    }

    public static boolean isAuthErrorException(MessagingException me) {
        if (me == null) {
            return false;
        }
        String errorMessage = me.getMessage();
        // Fall back to the cause's message when the exception carries none
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = me.getCause() == null ? null : me.getCause().getMessage();
        }
        // Both messages empty or null, including a null cause, counts as not an auth error.
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }

        // Case-sensitive substring match, so "IOException: Auth error getting auth token" matches
        // but "auth error" alone does not.
        return errorMessage.contains("Auth error getting auth token");
    }

}
