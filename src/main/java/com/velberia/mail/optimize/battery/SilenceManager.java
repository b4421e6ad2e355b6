/*
 * Switches all mail accounts between a daily quiet window and normal syncing, based on a start and
 * end time stored in one packed int preference. handleSilenceMode checks whether the current time
 * falls inside the window. If it does, enterSilenceMode stops IMAP push, the ping tasks of the
 * registered sync adapter service and the normal periodic syncs. It then schedules a periodic sync
 * flagged true that fires before the window ends. exitSilenceMode restores normal syncing and
 * schedules a sync flagged false at the window start. mSilencePeriodicTime and mLastSettedTime
 * throttle repeated calls, and mLastSilenceMode records which mode was last applied.
 */
package com.velberia.mail.optimize.battery;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.email.service.ImapPushService;
import com.velberia.emailcommon.utility.AndroidAccountUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.service.EmailSyncAdapterService;
import com.velberia.feedback.SyncFileLogger;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

public class SilenceManager {
	public static String LOGTAG = "SilenceManager";
	public static String BUNDLE_FOR_SILENCE_MODE = "SilenceMode";
	private static long SECOND_PER_HOUR = 60 * 60;
	private static long MIN_SILENCE_PERIODIC_TIME = 30 * 60;
	private static double CONFIENCE_PERIODIC_TIME = 0.9;
	private static int SILENCE_NONE = 0;
	private static int SILENCE_MODE = 1;
	private static int SILENCE_NORMAL = 2;
	private static SilenceManager sSilenceManager;
	private Context mContext;
	/**
	 * Interval in seconds last passed to the special periodic sync; -1 means none is set and
	 * disables the throttle in handleSilenceMode.
	 */
	private long mSilencePeriodicTime = -1;
	/**
	 * Wall-clock milliseconds when that interval was set; -1 when unset.
	 */
	private long mLastSettedTime = -1;
	private int mLastSilenceMode = SILENCE_NONE;
	private EmailSyncAdapterService mEmailSyncAdapterService;
	
	public static synchronized SilenceManager getInstance(Context context) {
		if(sSilenceManager==null)
			sSilenceManager = new SilenceManager(context.getApplicationContext());
		return sSilenceManager;
	}
	
	private SilenceManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * True when the last applied mode is normal or the clock is outside the window. With
	 * SILENCE_NONE inside the window, both this and isInSilenceMode are false.
	 */
	public boolean isInNormalMode() {
		if(mLastSilenceMode == SILENCE_NORMAL || !getIsSilencePeriodBlocked())
			return true;
		return false;
	}
	
	public boolean isInSilenceMode() {
		if(mLastSilenceMode == SILENCE_MODE && getIsSilencePeriodBlocked())
			return true;
		return false;
	}
	
	public boolean getIsSilencePeriodBlocked() {
		boolean ret = false;
		UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(mContext);
		if(mailPrefs.isSilencePeriod()) {
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			int curHour = now.get(Calendar.HOUR_OF_DAY);
			int curMinute = now.get(Calendar.MINUTE);
			// silence time is packed as start hour, start minute, end hour, end minute (one byte each)
			int time = mailPrefs.getSilencePeriodStartEnd();
			int startHour = time>>24,startMinute = (time>>16)&0xff,endHour=(time>>8)&0xff,endMinute = time&0xff;
			if(Utility.isDebug(mContext))
				SyncFileLogger.log("Silence Infor", "currentHour = "+ curHour+" currentMinute = " 
						+ curMinute + " startHour = " + startHour + " startMinute = " + startMinute 
						+ " endHour = " + endHour + " endMinute = " + endMinute);
			// Start later than end means the window wraps past midnight. For 22:30 to 07:00, 23:10
			// matches through curHour>startHour and 06:59 through curHour<endHour.
			if(startHour>endHour || (startHour==endHour && startMinute>endMinute)) {
				if(curHour>startHour || (curHour==startHour && curMinute>=startMinute) || curHour<endHour
						|| (curHour==endHour && curMinute<endMinute))
					ret = true;
			}
			else {
				if((curHour>startHour || (curHour==startHour && curMinute>=startMinute)) 
						&& (curHour<endHour || (curHour==endHour && curMinute<endMinute)))
					ret = true;
			}
		}
		return ret;
	}
	
	public Calendar getSilenceCalendar(boolean getStartTime) {
		UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(mContext);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		// Seconds are zeroed but milliseconds are kept, so the target can sit up to a second
		// before the exact minute.
		now.set(Calendar.SECOND, 0);
		int time = mailPrefs.getSilencePeriodStartEnd();
		int startHour = time>>24,startMinute = (time>>16)&0xff,endHour=(time>>8)&0xff,endMinute = time&0xff;
		if(getStartTime) {
			now.set(Calendar.HOUR_OF_DAY, startHour);
			now.set(Calendar.MINUTE, startMinute);
		} else {
			now.set(Calendar.HOUR_OF_DAY, endHour);
			now.set(Calendar.MINUTE, endMinute);
		}
		// A time already passed today moves to tomorrow. At 23:00 with an end of 07:00, the result
		// is 07:00 the next day, so the result is never earlier than now.
		if(System.currentTimeMillis()>now.getTimeInMillis())
			now.add(Calendar.DATE, 1);
		return now;
	}
	
	private Bundle buildSilenceBundle(boolean isSilenceMode) {
		Bundle bundle = new Bundle(1);
		bundle.putBoolean(BUNDLE_FOR_SILENCE_MODE, isSilenceMode);
		return bundle;
	}
	
	public void removeAllAccountsPeriod() {
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "removeAllAccountsPeriod");
			SyncFileLogger.log(LOGTAG, "removeAllAccountsPeriod");
		}
		ImapPushService.actionShutdown(mContext);
		if(mEmailSyncAdapterService!=null) {
			if(Utility.isDebug(mContext)) {
				LogUtils.e(LOGTAG, "goto stopServiceWithPingTask");
				SyncFileLogger.log(LOGTAG, "goto stopServiceWithPingTask");
			}
			mEmailSyncAdapterService.stopServiceWithPingTask();
			mEmailSyncAdapterService = null;
		}
		AndroidAccountUtils.removePeridicSyncForAllAccounts(mContext);
	}
	
	public void restoreAllAccountsPeriod() {
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "restoreAllAccountsPeriod");
			SyncFileLogger.log(LOGTAG, "restoreAllAccountsPeriod");
		}
		ImapPushService.actionStart(mContext, -1);
		if(mEmailSyncAdapterService!=null) {
			if(Utility.isDebug(mContext)) {
				LogUtils.e(LOGTAG, "goto restartAllPingTask");
				SyncFileLogger.log(LOGTAG, "goto restartAllPingTask");
			}
			mEmailSyncAdapterService.restartAllPingTask();
		}
		AndroidAccountUtils.fixNormalPeriodicSyncForAllAccounts(mContext);
	}
	
	private long getNextPeriodicTime(boolean getStartTime, boolean getFromSyncNow) {
		Calendar calendar = getSilenceCalendar(getStartTime);
		// Whole seconds from now until that start or end time.
		long silencePeriodic = (calendar.getTimeInMillis()-System.currentTimeMillis())/1000;
		if(Utility.isDebug(mContext)) { 
			LogUtils.e(LOGTAG, "origin periodic time is "+ silencePeriodic);
			SyncFileLogger.log(LOGTAG, "origin periodic time is "+ silencePeriodic);
		}
		// Scheduled intervals over 30 minutes are cut to 90 percent, and the compound assignment
		// truncates back to long. For example, 28800 s (8 h) becomes 25920 s, so the sync fires
		// before the boundary. Calls from a sync-now keep the exact value.
		if(!getFromSyncNow && silencePeriodic > MIN_SILENCE_PERIODIC_TIME)
			silencePeriodic *= CONFIENCE_PERIODIC_TIME;
		return silencePeriodic;
	}
	
	/**
	 * Runs handleSilenceMode on a new thread; its lock serializes overlapping calls.
	 */
	public void handleSilenceModeAsync(final boolean fromSyncNow) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handleSilenceMode(fromSyncNow);
			}
		},"SiHandleSilenceModeAsync").start();;
	}
	
	public synchronized void handleSilenceMode(boolean fromSyncNow) {
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "begin to handleSilenceMode");
			SyncFileLogger.log(LOGTAG, "begin to handleSilenceMode");
		}
		List<Account> accounts = Account.getAllAccounts(mContext);
		if(accounts==null || accounts.size()==0)
			return;
		// The throttle skips work until the last interval has elapsed, unless the call comes from
		// a sync-now. For example, with a 25920 s interval set two hours ago, the call returns
		// early.
		if((mSilencePeriodicTime>0 && mLastSettedTime>0) && !fromSyncNow && 
				System.currentTimeMillis() - mLastSettedTime < mSilencePeriodicTime*1000) {
			if(Utility.isDebug(mContext)) {
				LogUtils.e(LOGTAG, "doesn't reach periodic time");
				SyncFileLogger.log(LOGTAG, "doesn't reach periodic time");
			}
			return;
		}
		if(Utility.isDebug(mContext)) {
			SyncFileLogger.log(LOGTAG, "from SilenceManager " + "handleSilenceMode");
		}
		// When the preference is off, getIsSilencePeriodBlocked returns false, so exitSilenceMode
		// runs and then closeSilenceMode.
		boolean needEnter = getIsSilencePeriodBlocked();
		if(needEnter)
			enterSilenceMode();
		else
			exitSilenceMode();
	}
	
	private void enterSilenceMode() {
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "begin to enterSilenceMode");
			SyncFileLogger.log(LOGTAG, "begin to enterSilenceMode");
		}
		// Seconds until the window end, scaled by getNextPeriodicTime.
		long silencePeriodic = getNextPeriodicTime(false, false);
		// With 30 minutes or less left, normal mode is applied at once instead of suspending
		// syncing for the remainder.
		if(silencePeriodic <= MIN_SILENCE_PERIODIC_TIME) {
			if(Utility.isDebug(mContext)) {
				LogUtils.e(LOGTAG, "silencePeriodic < " + MIN_SILENCE_PERIODIC_TIME  + " and exitSilenceMode");
				SyncFileLogger.log(LOGTAG, "silencePeriodic < " + MIN_SILENCE_PERIODIC_TIME  + " and exitSilenceMode");
			}
			exitSilenceMode();
			return;
		}
		// removeAllAccountsPeriod clears mEmailSyncAdapterService. Ping tasks are restarted later
		// only if setEmailSyncAdapterServer is called again first.
		removeAllAccountsPeriod();
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "enterSilenceMode next periodic = " + silencePeriodic);
			SyncFileLogger.log(LOGTAG, "enterSilenceMode next periodic = " + silencePeriodic);
		}
		Bundle bundle = buildSilenceBundle(true);
		mSilencePeriodicTime = silencePeriodic;
		mLastSettedTime = System.currentTimeMillis();
		mLastSilenceMode = SILENCE_MODE;
		// The bundle marks this periodic sync as the silence one, so closeSilenceMode can remove
		// it by the same extras.
		AndroidAccountUtils.fixSpeicalPeriodicSyncForAllAccounts(mContext, silencePeriodic, bundle);
	}
	
	private void exitSilenceMode() {
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "begin to exitSilenceMode");
			SyncFileLogger.log(LOGTAG, "begin to exitSilenceMode");
		}
		UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(mContext);
		// Silence turned off in preferences drops all special scheduling rather than timing the
		// next window start.
		if(!mailPrefs.isSilencePeriod()) {
			closeSilenceMode();
			return;
		}
		// Unscaled seconds until the window start. Because getSilenceCalendar never returns a past
		// time, this reaches 0 only when the start is the current minute.
		long silencePeriodic = getNextPeriodicTime(true, true);
		if(silencePeriodic <= 0) {
			if(Utility.isDebug(mContext)) {
				LogUtils.e(LOGTAG, "silencePeriodic < 0 and enterSilenceMode");
				SyncFileLogger.log(LOGTAG, "silencePeriodic < 0 and enterSilenceMode");
			}
			enterSilenceMode();
			return;
		}
		Bundle bundle = buildSilenceBundle(false);
		mSilencePeriodicTime = silencePeriodic;
		mLastSettedTime = System.currentTimeMillis();
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "mLastSilenceMode = " + mLastSilenceMode + " next periodic = " + silencePeriodic);
			SyncFileLogger.log(LOGTAG, "mLastSilenceMode = " + mLastSilenceMode + " next periodic = " + silencePeriodic);
		}
		// Push, pings and normal syncs are restored only on a change of mode, so repeated passes
		// in normal mode do not restart them.
		if(mLastSilenceMode != SILENCE_NORMAL) {
			mLastSilenceMode = SILENCE_NORMAL;
			restoreAllAccountsPeriod();
		}
		AndroidAccountUtils.fixSpeicalPeriodicSyncForAllAccounts(mContext, silencePeriodic, bundle);
	}
	
	private void closeSilenceMode() {
		if(Utility.isDebug(mContext)) {
			LogUtils.e(LOGTAG, "begin to closeSilenceMode");
			SyncFileLogger.log(LOGTAG, "begin to closeSilenceMode");
		}
		// Both flagged variants are removed, since either one may be scheduled depending on the
		// last mode applied.
		Bundle silenceModeBundle = buildSilenceBundle(true);
		AndroidAccountUtils.removeSpeicalPeriodicSyncForAllAccounts(mContext, silenceModeBundle);
		Bundle normalModeBundle = buildSilenceBundle(false);
		AndroidAccountUtils.removeSpeicalPeriodicSyncForAllAccounts(mContext, normalModeBundle);
		if(mLastSilenceMode != SILENCE_NORMAL) {
			mLastSilenceMode = SILENCE_NORMAL;
			restoreAllAccountsPeriod();
		}
		// Resetting the throttle lets the next handleSilenceMode evaluate the window immediately.
		mSilencePeriodicTime = -1;
		mLastSettedTime = -1;
	}
	
	/**
	 * Must be set before removeAllAccountsPeriod or restoreAllAccountsPeriod for their ping-task
	 * steps to run.
	 */
	public void setEmailSyncAdapterServer(EmailSyncAdapterService server) {
		mEmailSyncAdapterService = server;
	}
	
}
