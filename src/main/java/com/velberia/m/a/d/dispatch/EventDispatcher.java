/*
 * Stores each consumed event in the table for its type, then decides whether to start an upload
 * through EventSender. The decision is a chain of checks: no config or no network stops it, while
 * debug mode, a record flagged sendTimely, or a new local day since the last send triggers at
 * once. Otherwise the power source and Wi-Fi state pick one of five threshold settings held in
 * TimeSync. A send happens once enough minutes have passed or enough rows are stored. One lazily
 * created instance is shared through a holder class.
 */
package com.velberia.m.a.d.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.analytics.storage.db.EventCountDao;
import com.velberia.analytics.storage.db.GeneralEventDao;
import com.velberia.stats.core.util.Logger;
import com.velberia.stats.core.util.NetworkUtils;
import com.velberia.stats.core.util.Prefs;

import java.util.TimeZone;

class EventDispatcher implements EventConsumer {

	private EventDispatcher() {
	
	}
	
	/**
	 * Holder idiom: the instance is created on the first call, and the JVM's class initialization
	 * makes that creation thread-safe.
	 */
	public static EventConsumer getInstance(){
		return DispatcherHolder.INSTANCE;
	}
	
	@Override
	public void consume(final EventRecord record) {
		Logger.info("consumer event, event name is {}," + "type is {}", record.eventName, record.eventType);
		// Records of any other type are neither stored nor sent.
		switch(record.eventType){
		case GENERAL:
			recordGeneral(record);
			break;
		case COUNT:
			recordCount(record);
			break;
		default:
			
			break;
		}
	}
	
	private void recordCount(EventRecord record) {
		// Saving before trySend means the row count taken in trySend already includes this record.
		EventCountDao.getInstance().saveEvent(record);
		trySend(record);
	}

	private void recordGeneral(EventRecord record) {
		GeneralEventDao.getInstance().saveEvent(record);
		trySend(record);
	}
	
	private void trySend(EventRecord record) {
		if(TimeSync.config == null) {
			Logger.info("check send data, app not init.");
			return;
		}	
		Context context = TimeSync.config.getContext();
		if(!NetworkUtils.isNetworkAvailable(context)) {
			Logger.info("check send data, network not available.");
			return;
		}
		
		if(TimeSync.config.isDebug()) {
			Logger.info("check send data, send events data, debug model.");
			EventSender.triggerSend();
			return;
		}
		
		if(record!=null && record.sendTimely) {
			Logger.info("check send data, send events data timely.");
			EventSender.triggerSend();
			return;
		}
		
		long lastSendTime = Prefs.getLong("stat_last_send_events_time", 0L);
		// Day numbers are epoch days shifted by the zone's raw offset, which ignores daylight
		// saving; e.g. with a +8h offset, 23:00 UTC already counts as the next local day. A stored
		// time of 0 means no send yet, giving day 0, so such a device sends at once.
		int lastDay = (int) ((lastSendTime + TimeZone.getDefault().getRawOffset()) / 86400000L);
		int today = (int) ((TimeSync.getCurrentTime() + TimeZone.getDefault().getRawOffset()) / 86400000L);
		if(today != lastDay){
			Logger.info("check send data, send events data, because today != lastDay");
			EventSender.triggerSend();
			return;
		}
		
		// Registering a null receiver for the sticky battery intent returns the latest battery
		// state without subscribing to updates.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int chargeLug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean isWifi = "wifi".equals(NetworkUtils.getNetworkType(context));
		// -1 means no threshold chosen; if no branch below sets them, the check at the end returns
		// without sending.
		int minutes = -1;
		int events = -1;
		if(chargeLug == BatteryManager.BATTERY_PLUGGED_AC){
			// 交流电
			Logger.info("chargeLug is BATTERY_PLUGGED_AC");
			if(isWifi){
				// A missing setting or a negative value becomes 0, and a 0 threshold is met by any
				// non-negative delta or row count, so the send happens at once.
				minutes = TimeSync.sampler == null ? 0 : clampNonNegative(TimeSync.sampler.sendGap);
				events = TimeSync.sampler == null ? 0 : clampNonNegative(TimeSync.sampler.totalSize);
			}else{
				minutes = TimeSync.tracker == null ? 0 : clampNonNegative(TimeSync.tracker.sendGap);
				events = TimeSync.tracker == null ? 0 : clampNonNegative(TimeSync.tracker.totalSize);
			}
		}else if (chargeLug == BatteryManager.BATTERY_PLUGGED_USB){
			// usb
			Logger.info("chargeLug is BATTERY_PLUGGED_USB");
			if(isWifi){
				minutes = TimeSync.parser == null ? 0 : clampNonNegative(TimeSync.parser.sendGap);
				events = TimeSync.parser == null ? 0 : clampNonNegative(TimeSync.parser.totalSize);
			}else{
				minutes = TimeSync.loader == null ? 0 : clampNonNegative(TimeSync.loader.sendGap);
				events = TimeSync.loader == null ? 0 : clampNonNegative(TimeSync.loader.totalSize);
			}
		}else{
			// battery
			float batteryRemainRate = 100.0f * ((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
			if(batteryRemainRate >= (TimeSync.monitor==null ? 20 : TimeSync.monitor.percent)){
				minutes = TimeSync.monitor==null ? 0 : clampNonNegative(TimeSync.monitor.sendGap);
				events = TimeSync.monitor==null ? 0 : clampNonNegative(TimeSync.monitor.totalSize);
			}
		}
		Logger.info("powerAndWifi is: {}", TimeSync.sampler==null ? "" : TimeSync.sampler.toString());
		Logger.info("powerNotWifi is: {}", TimeSync.tracker==null ? "" : TimeSync.tracker.toString());
		Logger.info("usbAndWifi is: {}", TimeSync.parser==null ? "" : TimeSync.parser.toString());
		Logger.info("usbNotWifi is: {}", TimeSync.loader==null ? "" : TimeSync.loader.toString());
		Logger.info("powerRemain is: {}", TimeSync.monitor==null ? "" : TimeSync.monitor.toString());
		if(minutes < 0 || events <0) {
			return;
		}
		
		// Whole minutes since the last send, truncated; e.g. 150000 ms gives 2.
		int deltaTime = (int) ((TimeSync.getCurrentTime() - lastSendTime) / 60000L);
		Logger.info("delta minute is: {}", deltaTime);
		// Either limit suffices: enough elapsed minutes or enough stored rows.
		if(deltaTime >= minutes || totalEventSize() >= events){
			EventSender.triggerSend();
			return;
		}
		
	}

	/**
	 * Rows of both event tables together, compared against the event-count threshold.
	 */
	private long totalEventSize() {
		long count = GeneralEventDao.getInstance().rowCount();
		count += EventCountDao.getInstance().rowCount();
		Logger.info("total event size is: {}", count);
		return count;
	}

	private int clampNonNegative(int minutesOrEvents) {
		return minutesOrEvents < 0 ? 0 : minutesOrEvents;
	}

	private static final class DispatcherHolder {
		public static EventConsumer INSTANCE = new EventDispatcher();
	}
}
