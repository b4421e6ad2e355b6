/*
 * Handles the result of a QQ login. On success it takes the access token from the JSON reply and
 * binds it to the current account. It then asks for fresh account info and stores the openid, the
 * token and an absolute expiry time in QQOauthPreferences, all on a new background thread.
 */
package com.velberia.email.qqapi;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.AccountManager2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ第三方登录回调类
 */
public class QQOauthListener implements IUiListener {
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(final Object response) {
		doComplete((JSONObject)response);
	}

	@Override
	public void onError(UiError e) {
		LogUtils.e("QQOauthListener", e.errorDetail);
	}

	/**
	 * Does nothing when access_token is missing or empty. Expiry is stored in epoch millis: an
	 * expires_in of "7776000" seconds read at time T gives T + 7776000000.
	 */
	private void doComplete(final JSONObject jObject) {
		final String accessToken = jObject.optString("access_token");
		if(!TextUtils.isEmpty(accessToken)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					AccountManager2.getInstance().account.setBindInfo("qq", accessToken, "");
					AccountManager2.getInstance().requestAccountInfo();

					QQOauthPreferences prefs = QQOauthPreferences.getInstance(EmailApplication.getInstance());
					final String expiresIn = jObject.optString("expires_in");
					prefs.setOpenId(jObject.optString("openid"));
					prefs.setAccessToken(jObject.optString("access_token"));
					prefs.setExpiresIn(System.currentTimeMillis() + Long.parseLong(expiresIn)*1000);
				}
			}).start();
		}
	}
}
