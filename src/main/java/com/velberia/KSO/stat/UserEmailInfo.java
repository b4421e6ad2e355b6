/*
 * Builds a statistics event named UserEmailInfo that carries the caller's list of mail addresses
 * and protocols. getContentValues packs the overall version, the event name and the JSON payload
 * into one ContentValues row, and builds the payload again on each call.
 */
package com.velberia.KSO.stat;

import android.content.ContentValues;
import android.content.Context;

import com.velberia.KSO.stat.CustomEvent.MailCustomEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEmailInfo extends MailCustomEvent {

	private final int mUserEmailInfoEventVersion = 1;
	private final String mEventName = "UserEmailInfo";
	private final String MAIL_ADDRESS_AND_PROTOCOL = "mailAddressAndProtocol";
	private final String IMEI_MD5 = "IMEIMD5";
	private String mIMD5 = "";
	private JSONArray mMailAddressAndProtocol;

	public UserEmailInfo(Context context, JSONArray mailAddressProtocolList) {
		super();
		this.mMailAddressAndProtocol = mailAddressProtocolList;
	}

	@Override
	public String getEventValueInJsonStringFormat() {
		JSONObject jsonObj = new JSONObject();
		// If any put throws JSONException, the stack trace is printed and the partly filled object
		// is still returned, so the payload holds whatever keys were added before the failure.
		try {
			// This event's own version (1) travels inside the JSON. The overall custom-event
			// version goes in a separate column of the ContentValues row.
			jsonObj.put("customEventSubVersion", getEventVersion());
			jsonObj.put(MAIL_ADDRESS_AND_PROTOCOL, mMailAddressAndProtocol);
			jsonObj.put(IMEI_MD5, mIMD5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	public String getEventName() {
		return mEventName;
	}

	@Override
	public int getEventVersion() {
		return mUserEmailInfoEventVersion;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("CustomEventOverallVersion",
				getCustomEventOverallVersion());
		contentValues.put("EventName", getEventName());
		contentValues.put("EventValue",
				getEventValueInJsonStringFormat());
		return contentValues;
	}

}
