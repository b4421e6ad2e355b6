/*
 * Static factories that turn device, page, app-lifecycle, installed-app and exception data into
 * named events through EventBuilder, with most fields stored as string parameters.
 * deviceRegistryEvent reads the Android context from TimeSync.config and returns null until that
 * config exists; the other factories need no config. appListEvent and exceptionLogEvents wrap
 * their events in EventRecord, ready for the queue. The other factories return a bare Event for
 * the caller to wrap.
 */
package com.velberia.m.a.d.dispatch;

import android.content.Context;

import com.velberia.m.event.Event;
import com.velberia.m.event.Event.EventBuilder;
import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.a.d.event.StatRecord;
import com.velberia.stats.core.util.DeviceInfo;
import com.velberia.stats.core.util.Prefs;
import com.velberia.stats.core.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventBuilders {
	
	public static Event deviceRegistryEvent(){
		// The device fields need a context, so without config no event is built at all.
		if(TimeSync.config == null) {
			return null;
		}
		Context context = TimeSync.config.getContext();
		
		return new EventBuilder().setName("_device_registry")
				.putParam("imei", DeviceInfo.getImei(context))
				.putParam("mac", DeviceInfo.getMac(context))
				.putParam("device_id", DeviceInfo.getDeviceId(context))
				.putParam("brand", DeviceInfo.getBrand())
				.putParam("os", "android")
				.putParam("os_ver", DeviceInfo.getOsVersion())
				.putParam("model", DeviceInfo.getModel())
				.putParam("manufacture", DeviceInfo.getManufacturer())
				.putParam("screen", DeviceInfo.getScreenSize(context))
				.putParam("cpu", DeviceInfo.getCpu())
				.build();
	}
	
	/**
	 * The whole app list goes in as one list-valued parameter, which QueuedEventHandler can
	 * encrypt map by map if the event's channel lists app_list.
	 */
	public static EventRecord appListEvent(List<Map<String, String>> appList){
		
		return EventRecord.fromEvent(new EventBuilder().setName("_apps")
				.putListParam("app_list", appList)
				.build());
	}
	
	/**
	 * Durations are stored as decimal strings, e.g. loadUseTime 350 becomes "350"; openUrl is
	 * stored under the refer key.
	 */
	public static Event pageViewEvent(String routerName, String url, String openUrl, long loadUseTime, long pageUseTime) {
		return new EventBuilder().setName("_page_view")
								 .putParam("title", routerName)
								 .putParam("refer", openUrl)
								 .putParam("url", url)
								 .putParam("load_time", String.valueOf(loadUseTime))
								 .putParam("use_time", String.valueOf(pageUseTime))
								 .build();
	}
	
	
	public static Event appStartEvent(boolean isFirst, int type, boolean fromBgToFont) {
		// process_id is read from preferences and is an empty string when none was ever stored.
		String processId = Prefs.getString("stat_main_process_id", "");
		return new EventBuilder().setName("_app_start").setUrgent(true)
								 .putParam("process_id", processId)
								 .putParam("is_first_time", String.valueOf(isFirst))
								 .putParam("start_type", String.valueOf(type))
								 .putParam("resume_from_background", String.valueOf(fromBgToFont))
								 .build();
	}
	
	public static Event appEndEvent(long useTime) {
		String processId = Prefs.getString("stat_main_process_id", "");
		return new EventBuilder().setName("_app_end")
								 .putParam("process_id", processId)
								 .putParam("start_type", String.valueOf(1))
								 .putParam("use_duration", String.valueOf(useTime))
								 .build();
	}
	
	/**
	 * Builds one _exception_log record per StatRecord, in list order; a null or empty list gives
	 * an empty list, never null.
	 */
	public static List<EventRecord> exceptionLogEvents(List<StatRecord> exceptions) {
		List<EventRecord> records = new ArrayList<EventRecord>();
		int count = exceptions == null ? 0 : exceptions.size();
		EventBuilder builder;
		for(int i=0; i<count; i++){
			// A fresh builder on each pass keeps one exception's params from carrying into the
			// next record.
			builder = new EventBuilder().setName("_exception_log");
			StatRecord exception = exceptions.get(i);
			builder.putParam("excpt_key", exception.key);
			// The count is put as an int parameter, unlike the other exception fields, which are
			// strings.
			builder.putIntParam("excpt_count", exception.count);
			builder.putParam("excpt_stack", exception.value);
			builder.putParam("excpt_first_time", formatTime(exception.firstTime));
			builder.putParam("excpt_current_time", formatTime(exception.lastTime));
			records.add(EventRecord.fromEvent(builder.build()));
		}
		return records;
	}

	/**
	 * Formats epoch milliseconds with the millisecond-and-zone pattern, the same one
	 * PayloadBuilder uses for upload times.
	 */
	private static String formatTime(long pageLoadTime) {
		return TimeFormatter.format(pageLoadTime, TimeFormatter.Pattern.YMD_HH_MM_SS_SSS_Z);
	}
	
}
