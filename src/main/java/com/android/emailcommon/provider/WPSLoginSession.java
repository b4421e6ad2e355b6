/*
 * Holds one WPS cloud login session, built either from a login JSON response or from a row of the
 * provider table at CONTENT_URI. decodeFromString parses the JSON, insertSessionDB writes the
 * session after clearing the table, and getSession reads it back through restore.
 * initWPSCloudLoginSession must run before any instance is built, because both constructors copy
 * the static CONTENT_URI into mBaseUri and it stays null until then. The two group ids live only
 * in memory and start at -1.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.mail.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPS云登陆Session
 */
public class WPSLoginSession extends EmailContent {
	public static Uri CONTENT_URI;
	public static final String TABLE_NAME = "WPSLoginSession";
	/**
	 * The order of this array fixes the CONTENT_*_COLUMN indices below, from _id at 0 to nick_name
	 * at 7, so reordering it means renumbering those constants.
	 */
	public static String[] CONTENT_PROJECTION = new String[] { "_id",
			"access_id", "secret_key",
			"user_id", "wps_sid",
			"wps_sid_expire", "picture",
			"nick_name" };
	/**
	 * JSON keys for the JSON constructor: ACCESS_ID through SECRET_KEY2 and RESULT are read at the
	 * top level, while USER names the nested object that holds USER_ID, NICK_NAME and PICTURE.
	 */
	private final String USER = "user";
	private final String ACCESS_ID = "accessid";
	private final String WPS_SID = "wps_sid";
	private final String SECRET_KEY = "secretkey";
	private final String WPS_SID_EXPIRE = "wps_sid_expire";
	private final String SECRET_KEY2 = "secret_key";
	private final String RESULT = "result";
	public static final String RESULT_OK = "ok";

	private final String USER_ID = "userid";
	private final String NICK_NAME = "nickname";
	private final String PICTURE = "pic";

	private Long mUserID;
	private String mNickName;
	private String mPicture;
	private String mAccessID;
	private String mWPS_sid;
	private String mSecretKey;
	private String mResult;
	private Long mWPS_sid_expire;
	private String mSecret_key;

	private Long mUserGroupID;
	private Long mTempUserGroupID;

	private static final String TAG = "Session";
	public static final int CONTENT_ID_COLUMN = 0;
	public static final int CONTENT_ACCESS_ID_COLUMN = 1;
	public static final int CONTENT_SECRET_KEY_COLUMN = 2;
	public static final int CONTENT_USER_ID_COLUMN = 3;
	public static final int CONTENT_SID_COLUMN = 4;
	public static final int CONTENT_SID_EXPIRE_COLUMN = 5;
	public static final int CONTENT_SID_PITCURE_COLUMN = 6;
	public static final int CONTENT_SID_NICKNAME_COLUMN = 7;

	/**
	 * Used by getSession before restore fills the fields, so a loaded session has both group ids
	 * at -1.
	 */
	public WPSLoginSession() {
		mBaseUri = CONTENT_URI;
		mUserGroupID = -1L;
		mTempUserGroupID = -1L;
	}

	/**
	 * Every key is read with a getter that throws JSONException when it is missing, so a response
	 * lacking any field or the user object fails as a whole. userid arrives as a string, and
	 * Long.parseLong throws NumberFormatException on non-numeric text.
	 */
	public WPSLoginSession(JSONObject jsonObject) throws JSONException {
		mBaseUri = CONTENT_URI;
		mAccessID = jsonObject.getString(ACCESS_ID);
		mWPS_sid = jsonObject.getString(WPS_SID);
		mSecretKey = jsonObject.getString(SECRET_KEY);
		mResult = jsonObject.getString(RESULT);
		mWPS_sid_expire = jsonObject.getLong(WPS_SID_EXPIRE);
		mSecret_key = jsonObject.getString(SECRET_KEY2);

		JSONObject userObject = jsonObject.getJSONObject(USER);
		mUserID = Long.parseLong(userObject.getString(USER_ID));
		mPicture = userObject.getString(PICTURE);
		mNickName = userObject.getString(NICK_NAME);
		
		mUserGroupID = -1L;
		mTempUserGroupID = -1L;
	}

	/**
	 * Reads only the first row returned, and closes the cursor in every case. Returns null when
	 * there is no row, the cursor is null or the query throws. mResult and mSecret_key stay unset
	 * on the result because restore does not fill them.
	 */
	public static WPSLoginSession getSession(Context context) {
		WPSLoginSession session = null;
		// Load the object from the database
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI,
					CONTENT_PROJECTION, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				session = new WPSLoginSession();
				session.restore(cursor);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "get session from db error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return session;
	}

	/**
	 * 清除数据库WPS云登陆session
	 */
	public void clearSessionDB(Context context) {
		// A null selection asks the provider to delete all rows under mBaseUri.
		context.getContentResolver().delete(mBaseUri, null, null);
	}

	/**
	 * 往数据库中插入WPS云登陆session
	 */
	public void insertSessionDB(Context context) {
		// clear old WPSLoginSession table
		clearSessionDB(context);
		// Deleting first leaves the new values as the only row, which is the one getSession picks
		// up.
		context.getContentResolver().insert(mBaseUri, toContentValues());
	}

	/**
	 * Decodes a session from its JSON form; returns null if it can't be parsed.
	 */
	public static WPSLoginSession decodeFromString(String info) {

		WPSLoginSession session = null;

		// Catching Exception covers JSONException from both the parse and the constructor, as well
		// as the NumberFormatException from the user id.
		try {
			JSONObject jsonObject = new JSONObject(info);
			session = new WPSLoginSession(jsonObject);
		} catch (Exception e) {
			LogUtils.w(TAG, "can not decode session from string", e);
			session = null;
		}
		return session;

	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		// The secret_key column takes mSecretKey, the key that signs requests. mResult, mSecret_key
		// and the group ids are not written.
		values.put("access_id", mAccessID);
		values.put("secret_key", mSecretKey);
		values.put("user_id", mUserID);

		values.put("wps_sid", mWPS_sid);
		values.put("wps_sid_expire", mWPS_sid_expire);
		values.put("nick_name", mNickName);
		values.put("picture", mPicture);
		return values;
	}

	@Override
	public void restore(Cursor cursor) {
		mBaseUri = CONTENT_URI;
		// The indices follow CONTENT_PROJECTION, so the cursor must come from a query with that
		// projection, as in getSession.
		mId = cursor.getLong(CONTENT_ID_COLUMN);

		mAccessID = cursor.getString(CONTENT_ACCESS_ID_COLUMN);
		mSecretKey = cursor.getString(CONTENT_SECRET_KEY_COLUMN);
		mUserID = cursor.getLong(CONTENT_USER_ID_COLUMN);

		mWPS_sid = cursor.getString(CONTENT_SID_COLUMN);
		mWPS_sid_expire = cursor.getLong(CONTENT_SID_EXPIRE_COLUMN);

		mPicture = cursor.getString(CONTENT_SID_PITCURE_COLUMN);
		mNickName = cursor.getString(CONTENT_SID_NICKNAME_COLUMN);
		return;
	}
	
	public static void initWPSCloudLoginSession(){
		// Appends the table path to EmailContent.CONTENT_URI. Instances created before this call
		// keep a null mBaseUri.
		CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/wpsloginsession");
	}

	public String getmNickName() {
		return mNickName;
	}

	public String getmPicture() {
		return mPicture;
	}

	public Long getUserID() {
		return mUserID;
	}

	public Long getUserGroupID() {
		return mUserGroupID;
	}
	
	public void setUserGroupID(Long mUserGroupID) {
		this.mUserGroupID = mUserGroupID;
	}

	public Long getTempUserGroupID() {
		return mTempUserGroupID;
	}
	
	public void setTempUserGroupID(Long mTempUserGroupID) {
		this.mTempUserGroupID = mTempUserGroupID;
	}

	public String getAccessID() {
		return mAccessID;
	}

	public String getWPSSid() {
		return mWPS_sid;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public String getResult() {
		return mResult;
	}

	public Long getWPS_sid_expire() {
		return mWPS_sid_expire;
	}

	public String getSecret_key() {
		return mSecret_key;
	}

}
