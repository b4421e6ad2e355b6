package com.velberia.email.mail.internet;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;

import java.util.HashMap;

/**
 * The OAuth tokens stored for an account (the Credential of its incoming server), as the Gmail
 * API client takes them.
 */
public class InternetMailHelper {

    private static final InternetMailHelper sInstance = new InternetMailHelper();

    private final HashMap<Long, InternetAccessInfo> mAccessInfos = new HashMap<Long, InternetAccessInfo>();

    public static InternetMailHelper getInstance() {
        return sInstance;
    }

    /** Reads the account's stored tokens again (the sign-in or a refresh may have replaced them). */
    public synchronized void refreshAccessInfo(Context context, Account account) {
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        recv.mCredential = null;
        Credential cred = recv.getCredential(context);
        InternetAccessInfo info = new InternetAccessInfo();
        if (cred != null) {
            info.accessToken = cred.mAccessToken;
            info.refreshToken = cred.mRefreshToken;
            info.expirationTime = cred.mExpiration;
        }
        mAccessInfos.put(account.mId, info);
    }

    public synchronized InternetAccessInfo getAccessInfo(Context context, Account account) {
        if (!mAccessInfos.containsKey(account.mId)) {
            refreshAccessInfo(context, account);
        }
        return mAccessInfos.get(account.mId);
    }

    public static class InternetAccessInfo {
        private String accessToken;
        private String refreshToken;
        private long expirationTime;

        public String getAccessToken() {
            return accessToken;
        }

        public Long getExpirationTime() {
            return expirationTime;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
