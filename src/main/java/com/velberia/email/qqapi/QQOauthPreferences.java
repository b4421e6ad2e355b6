/*
 * Process-wide store for QQ login data, kept as three keys in the private "QQOauth"
 * SharedPreferences file. Each getter and setter opens that file through the application context
 * held by the singleton. Setters persist with apply(), which updates the in-memory values at once
 * and writes to disk in the background, so a read made after a setter returns sees the new value.
 */
package com.velberia.email.qqapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * QQ第三方登录数据存储类
 */
public class QQOauthPreferences {
	private static final String QQ_OAUTH = "QQOauth";
	private static final String OPENID = "openid";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String EXPIRES_IN = "expires_in";

	private Context mContext;
	private static QQOauthPreferences mPrefs = null;

	private QQOauthPreferences(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the application context rather than the caller's, so the singleton does not hold an
	 * Activity. Once the instance exists, later context arguments are ignored.
	 */
	public static synchronized QQOauthPreferences getInstance(Context context) {
		if (mPrefs == null) {
			mPrefs = new QQOauthPreferences(context.getApplicationContext());
		}
		return mPrefs;
	}

	public String getOpenId() {
		SharedPreferences sp = mContext.getSharedPreferences(QQ_OAUTH, Context.MODE_PRIVATE);
		return sp.getString(OPENID, null);
	}

	public void setOpenId(String openId) {
		SharedPreferences sp = mContext.getSharedPreferences(QQ_OAUTH, Context.MODE_PRIVATE);
		sp.edit().putString(OPENID, openId).apply();
	}

	public String getAccessToken() {
		SharedPreferences sp = mContext.getSharedPreferences(QQ_OAUTH, Context.MODE_PRIVATE);
		return sp.getString(ACCESS_TOKEN, null);
	}

	public void setAccessToken(String accessToken) {
		SharedPreferences sp = mContext.getSharedPreferences(QQ_OAUTH, Context.MODE_PRIVATE);
		sp.edit().putString(ACCESS_TOKEN, accessToken).apply();
	}

	/**
	 * Returns the absolute expiry in epoch milliseconds as written by QQOauthListener, or 0 if
	 * none has been stored; the other getters return null when unset.
	 */
	public long getExpiresIn() {
		SharedPreferences sp = mContext.getSharedPreferences(QQ_OAUTH, Context.MODE_PRIVATE);
		return sp.getLong(EXPIRES_IN, 0);
	}

	public void setExpiresIn(long expiresIn) {
		SharedPreferences sp = mContext.getSharedPreferences(QQ_OAUTH, Context.MODE_PRIVATE);
		sp.edit().putLong(EXPIRES_IN, expiresIn).apply();
	}
}
