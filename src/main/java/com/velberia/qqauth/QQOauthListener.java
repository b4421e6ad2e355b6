/*
 * Handles the outcome of a tauth login flow. On completion, a non-empty access_token is bound to
 * the account through AccountManager2, the account info is requested again, and the open id, token
 * and expiry go into QQAuthStore, all on a new thread. Errors are only logged, and cancellation
 * does nothing.
 */
package com.velberia.qqauth;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.wpsaccount.account.AccountManager2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQOauthListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        // The cast assumes the completion result is a JSONObject.
        saveToken((JSONObject) o);
    }

    @Override
    public void onError(UiError uiError) {
        com.velberia.email.logger.LogUtils.e("QQOauthListener", uiError.errorDetail);
    }

    @Override
    public void onCancel() {

    }

    private void saveToken(final JSONObject json) {
        // optString gives an empty string for a missing key, so nothing is saved then.
        final String token = json.optString("access_token");
        if (!TextUtils.isEmpty(token)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AccountManager2.getInstance().account.setBindInfo("qq", token, "");
                    AccountManager2.getInstance().requestAccountInfo();

                    QQAuthStore store = QQAuthStore.getInstance(EmailApplication.getInstance());
                    String expiresIn = json.optString("expires_in");
                    store.setOpenId(json.optString("openid"));
                    store.setAccessToken(json.optString("access_token"));
                    // expires_in is a count of seconds turned into an absolute deadline; for
                    // example, "3600" stores now plus 3,600,000 ms.
                    store.setExpiresIn(System.currentTimeMillis()
                            + (Long.parseLong(expiresIn) * 1000));
                }
            }).start();
        }
    }
}
