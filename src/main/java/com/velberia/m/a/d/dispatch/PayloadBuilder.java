/*
 * Serializes event records into one JSON upload body. It holds a header of app and device
 * identity, config extras added at the top level, a device object under _add, and an event array
 * under _events. Each part catches and logs its own exceptions, so a failure leaves that part
 * partly filled instead of losing the whole string. GENERAL events carry their params plus time,
 * session and event ids, while COUNT events carry only a time and a count.
 */
package com.velberia.m.a.d.dispatch;

import android.content.Context;

import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.a.d.event.EventConfig.NameUrlPair;
import com.velberia.stats.core.util.DeviceInfo;
import com.velberia.stats.core.util.GpsUtils;
import com.velberia.stats.core.util.Logger;
import com.velberia.stats.core.util.NetworkUtils;
import com.velberia.stats.core.util.StringUtils2;
import com.velberia.stats.core.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayloadBuilder {

	private static String getRid() {
		return StringUtils2.generateRid();
	}

	/**
	 * Wraps the single record in a one-element list so both paths share the list serializer.
	 */
	public static String toJson(EventRecord event, boolean abTest) {
		List<EventRecord> events = new ArrayList<EventRecord>();
		events.add(event);
		return toJson(events, abTest);
	}

	/**
	 * Passing false means the A/B fields are added whenever TimeSync.listener is set.
	 */
	public static String toJson(List<EventRecord> events) {
		return toJson(events, false);
	}

	/**
	 * Extras are put after the header fields, so an extra whose key matches a header key replaces
	 * that header value; _add and _events are put last and replace any extras of those names.
	 */
	public static String toJson(List<EventRecord> events, boolean abTest) {
		JSONObject payload = buildHeader();
		try {
			addCustomProperties(payload);
			payload.put("_add", buildDeviceInfo());
			payload.put("_events", buildEvents(events, abTest));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// A string is returned even after an error, holding whatever was filled in before the
		// failure.
		return payload.toString();
	}

	private static JSONObject buildHeader() {
		JSONObject header = new JSONObject();
		Context context = null;
		try {
			// The context stays null without config and is still passed to DeviceInfo.
			context = TimeSync.config == null ? null : TimeSync.config.getContext();
			String androidId = DeviceInfo.getDeviceId(context);
			String gid = DeviceInfo.getGid();
			header.put("_p", 10);
			header.put("_st", "android");
			header.put("_sv", "1.1.2");
			header.put("_app", TimeSync.config == null ? "" : TimeSync.config.getAppKey());
			header.put("_gid", gid);
			header.put("_did", androidId);
			header.put("_aid", TimeSync.config==null ? "" : TimeSync.config.getAppId());
			header.put("_ut", formatTime(TimeSync.getCurrentTime()));
			header.put("_rid", getRid());
			header.put("_av", DeviceInfo.getAppVersion(context));
			header.put("_ch", TimeSync.config==null ? "" : TimeSync.config.getChannel());
			// Without config _dbg is an empty string; with config it is a boolean.
			header.put("_dbg", TimeSync.config==null ? "" : TimeSync.config.isDebug());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return header;
	}

	private static void addCustomProperties(JSONObject json) {
		try {
			if (TimeSync.config != null && TimeSync.config.getExtras() != null) {
				Object obj;
				for (Map.Entry<String, Object> entry :
					TimeSync.config.getExtras().entrySet()) {
					String key = entry.getKey();
					obj = entry.getValue();
					// Only these scalar types are copied, all as strings, e.g. Integer 5 becomes
					// "5"; Dates become formatted times and any other type is dropped.
					if(obj instanceof String
							|| obj instanceof Integer
							|| obj instanceof Long
							|| obj instanceof Float
							|| obj instanceof Double
							|| obj instanceof Boolean) {
						json.put(key, String.valueOf(obj));
					}else if (obj instanceof Date) {
						json.put(key, formatTime(((Date) obj).getTime()));
					}
					// 过滤掉无效的格式数据
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JSONObject buildDeviceInfo() {
		JSONObject device = new JSONObject();
		try {
			// Without config this dereference throws, the exception is logged, and an empty device
			// object is returned.
			Context context = TimeSync.config.getContext();
			device.put("_brand", DeviceInfo.getBrand());
			device.put("_os", "android");
			device.put("_model", DeviceInfo.getModel());
			device.put("_screen", DeviceInfo.getScreenSize(context));
			device.put("_os_ver", DeviceInfo.getOsVersion());
			device.put("_carrier", DeviceInfo.getCarrier(context));
			device.put("_network", NetworkUtils.getNetworkType(context));
			device.put("_language", DeviceInfo.getLanguage());
			device.put("_gps", GpsUtils.getGpsInfo(context));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return device;
	}

	private static JSONArray buildEvents(List<EventRecord> events, boolean abTest) {
		JSONArray eventsArray = new JSONArray();
		try {
			// A null or empty list yields an empty array, and records for which buildEvent returns
			// null are skipped.
			int count = StringUtils2.isEmpty(events) ? 0 : events.size();
			for (int i=0; i<count; i++) {
				JSONObject eventObj = buildEvent(events.get(i), abTest);
				if (eventObj != null) {
					eventsArray.put(eventObj);
				}
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return eventsArray;
	}

	private static JSONObject buildEvent(EventRecord event, boolean abTest) {
		// Null or nameless records give null and are left out of the array.
		if (event == null || StringUtils2.isEmpty(event.eventName)) {
			return null;
		}
		JSONObject eventObj = new JSONObject();
		try {
			switch (event.eventType) {
				case GENERAL:
					eventObj.put("_type", "general");
					// The record's own params form the base, replaced by an empty object when
					// toJson gives null.
					JSONObject eventParams = event.toJson();
					if(eventParams == null) {
						eventParams = new JSONObject();
					}
					// _time is written only for positive times here, while COUNT always writes it.
					if(event.eventTime > 0)
						eventParams.put("_time", formatTime(event.eventTime));
					eventParams.put("_session_id", event.eventSession);
					eventParams.put("_event_id", event.eventId);
					addAbTest(eventParams, TimeSync.listener, abTest);
					// The event name is the key wrapping the params, e.g.
					// {"_type":"general","_page_view":{...}}.
					eventObj.put(event.eventName, eventParams);
					break;
				case COUNT:
					eventObj.put("_type", "count");
					JSONObject eventCountParams = new JSONObject();
					addAbTest(eventCountParams, TimeSync.listener, abTest);
					eventCountParams.put("_time", formatTime(event.eventTime));
					// For COUNT records the flags field supplies the count value.
					eventCountParams.put("_count", event.flags);
					eventObj.put(event.eventName, eventCountParams);
					break;
				// Other types leave an object with no keys, which is non-null, so buildEvents
				// still adds it.
				default:
					break;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return eventObj;
	}

	/**
	 * The listener's key and value are added only when abTest is false; passing true suppresses
	 * them.
	 */
	private static void addAbTest(JSONObject params, NameUrlPair listener, boolean abTest) {
		if (!abTest && listener != null) {
			try {
				params.put("_abtest_name", listener.key);
				params.put("_abtest_group_id", listener.value);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	private static String formatTime(long pageLoadTime) {
		return TimeFormatter.format(pageLoadTime, TimeFormatter.Pattern.YMD_HH_MM_SS_SSS_Z);
	}

}
