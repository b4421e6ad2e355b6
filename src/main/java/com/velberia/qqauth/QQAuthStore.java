/*
 * Process-wide singleton that reads and writes an open id, an access token and an expiry time in
 * the private "QQOauth" shared preferences. getInstance keeps the application context, and later
 * calls ignore their context argument. Getters return null, or 0 for the expiry, when nothing has
 * been stored. Setters use apply, so each write is committed asynchronously.
 */
package com.velberia.qqauth;

import android.content.Context;

public class QQAuthStore {
	private static QQAuthStore instance;
	private Context context;

	private QQAuthStore(Context context) {
		this.context = context;
	}

	public static synchronized QQAuthStore getInstance(Context context) {
		if (instance == null) {
			instance = new QQAuthStore(context.getApplicationContext());
		}
		return instance;
	}

	public String getOpenId() {
		return context.getSharedPreferences("QQOauth", Context.MODE_PRIVATE)
				.getString("openid", null);
	}

	public void setOpenId(String openId) {
		context.getSharedPreferences("QQOauth", Context.MODE_PRIVATE).edit()
				.putString("openid", openId).apply();
	}

	public String getAccessToken() {
		return context
				.getSharedPreferences("QQOauth", Context.MODE_PRIVATE)
				.getString("access_token", null);
	}

	public void setAccessToken(String accessToken) {
		context.getSharedPreferences("QQOauth", Context.MODE_PRIVATE).edit()
				.putString("access_token", accessToken).apply();
	}

	/**
	 * Holds exactly what setExpiresIn stored; QQOauthListener writes an absolute time in epoch
	 * milliseconds.
	 */
	public long getExpiresIn() {
		return context.getSharedPreferences("QQOauth", Context.MODE_PRIVATE)
				.getLong("expires_in", 0);
	}

	public void setExpiresIn(long expiresIn) {
		context.getSharedPreferences("QQOauth", Context.MODE_PRIVATE).edit()
				.putLong("expires_in", expiresIn).apply();
	}
}
