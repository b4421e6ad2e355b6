/*
 * Loader callbacks that query the circle contact table for one user and hand that row's column 2
 * value to a CallBack. The user is the given email address, or CircleCommonUtils.getCurrentUser()
 * when the address is null. onLoadFinished reads only the first row and reports nothing when the
 * cursor is null or empty, and a loader reset does nothing.
 */
package com.velberia.mail.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.velberia.circle.db.CircleContent;
import com.velberia.circle.CircleCommonUtils;

public class HeadLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	private CallBack mCallBack;
	private String mEmailAddress;
	private Context mContext;

	public HeadLoaderCallbacks(Context context, String emailAddress, CallBack callback) {
		mContext = context;
		mEmailAddress = emailAddress;
		mCallBack = callback;
	}

	public interface CallBack {
		void onLoadFinish(String userImgUrl);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(mContext, CircleContent.CircleContact.CONTENT_URI,
				CircleContent.CircleContact.CONTENT_PROJECTION, "user = ? ",
				new String[] { (mEmailAddress == null) ? CircleCommonUtils.getCurrentUser() : mEmailAddress },
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data != null && data.moveToFirst()) {
			// column 2: user header image url
			String localUrl = data
					.getString(2);
			// A null callback is allowed, and the loaded value is then dropped.
			if (mCallBack != null) {
				mCallBack.onLoadFinish(localUrl);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

}
