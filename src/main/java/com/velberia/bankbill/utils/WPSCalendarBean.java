/*
 * Builds a calendar event as JSON for upload: a Builder collects summary, id, location, a date or
 * date-time range and a reminder type, and the constructor turns the range into start and end
 * objects. The id is the MD5 hex digest of the given id, or of the summary when the id is empty,
 * so the same input always yields the same id. toJSON emits id, summary, start and end, and adds
 * location and type only when they are non-empty.
 */
package com.velberia.bankbill.utils;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class WPSCalendarBean {
	public static final String SYNC_CALENDAR_ID= "id";
	public static final String SYNC_CALENDAR_SUMMARY = "summary";
	public static final String SYNC_CALENDAR_LOCATION = "location";
	public static final String SYNC_CALENDAR_START = "start";
	public static final String SYNC_CALENDAR_END = "end";
	public static final String SYNC_CALENDAR_TIME_DATE = "date";
	public static final String SYNC_CALENDAR_TIME_TIMEZONE = "timeZone";
	public static final String SYNC_CALENDAR_TIME_DATE_TIME = "dateTime";
	public static final String SYNC_CALENDAR_TYPE = "type";

	String mId;
	String mSummary;
	String mLocation;
	JSONObject mStart;
	JSONObject mEnd;
	/**
	 * Written under the "type" key by toJSON.
	 */
	String mRemenders;
	/**
	 * A null startTime selects the all-day form, with a "date" and zone "UTC"; otherwise
	 * "dateTime" with a fixed regional zone is used. addDate and addDateTime each clear the
	 * other's fields, so the one called last decides the branch.
	 */
	public WPSCalendarBean(Builder builder) {
		mId = builder.id;
		mSummary = builder.summary;
		mLocation= builder.location;
		mStart = new JSONObject();
		mEnd   = new JSONObject();
		try {
			if (builder.startTime == null) {
				mStart.put(SYNC_CALENDAR_TIME_DATE, builder.start);
				mStart.put(SYNC_CALENDAR_TIME_TIMEZONE, "UTC");
				mEnd.put(SYNC_CALENDAR_TIME_DATE, builder.end);
				mEnd.put(SYNC_CALENDAR_TIME_TIMEZONE, "UTC");
			}
			else {
				mStart.put(SYNC_CALENDAR_TIME_DATE_TIME, builder.startTime);
				mStart.put(SYNC_CALENDAR_TIME_TIMEZONE, "Asia/Shanghai");
				mEnd.put(SYNC_CALENDAR_TIME_DATE_TIME, builder.endTime);
				mEnd.put(SYNC_CALENDAR_TIME_TIMEZONE, "Asia/Shanghai");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRemenders = builder.reminders;
	}

	public static Builder create() {
		return new Builder();
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put(SYNC_CALENDAR_ID, mId);
			json.put(SYNC_CALENDAR_SUMMARY, mSummary);
			json.put(SYNC_CALENDAR_START, mStart);
			json.put(SYNC_CALENDAR_END, mEnd);
			if (!TextUtils.isEmpty(mLocation)) {
				json.put(SYNC_CALENDAR_LOCATION, mLocation);
			}
			if (!TextUtils.isEmpty(mRemenders)) {
				json.put(SYNC_CALENDAR_TYPE, mRemenders);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "CalendarBean{" +
				"mId='" + mId + '\'' +
				", mSummary='" + mSummary + '\'' +
				", mLocation='" + mLocation + '\'' +
				", mStart=" + mStart +
				", mEnd=" + mEnd +
				", mRemenders='" + mRemenders + '\'' +
				'}';
	}

	public static class Builder {
		String id;
		String summary;
		String location;
		String startTime;
		String endTime;
		String start;
		String end;
		String reminders;

		public Builder() {

		}

		public WPSCalendarBean build() {
			return new WPSCalendarBean(this);
		}

		public Builder addSummary(String summary, String id) {
			this.summary = summary;
			// An empty id falls back to the summary, so hash throws IllegalArgumentException only
			// when both are empty.
			this.id = hash(TextUtils.isEmpty(id)?summary:id);
			return this;
		}

		public Builder addLocation(String location) {
			this.location = location;
			return this;
		}

		public Builder addDateTime(String start, String end) {
			this.startTime = start;
			// An empty end is replaced by start, giving a range that begins and ends at the same
			// value.
			this.endTime = TextUtils.isEmpty(end)?start:end;
			this.start = null;
			this.end = null;
			return this;
		}

		public Builder addDate(String start, String end) {
			this.start = start;
			this.end = TextUtils.isEmpty(end)?start:end;
			this.startTime = null;
			this.endTime = null;
			return this;
		}

		public Builder addReminder(String reminder) {
			this.reminders = reminder;
			return this;
		}

		private String hash(String summary) {
			if(TextUtils.isEmpty(summary)) {
				throw new IllegalArgumentException(" summary should not be empty");
			}
			String localId = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// Hex.encodeHexString turns the 16-byte MD5 digest into 32 lowercase hex
				// characters.
				localId = Hex.encodeHexString(md.digest(summary.getBytes()));

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// Stays null if MD5 is unavailable; org.json's put drops a key whose value is null, so
			// toJSON then writes no id.
			return localId;
		}
	}
}
