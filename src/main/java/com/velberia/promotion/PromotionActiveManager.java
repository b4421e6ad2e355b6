/*
 * Singleton that sends promotion requests to a server and keeps the single current event in one
 * PromotionActive. Each request is a PromotionTask queued on a single-thread executor, so requests
 * run one at a time in queue order; the task builds the URL and signed POST parameters, sends
 * them, and parse updates mActive from the response and recomputes isEffective from the end time.
 * parse then posts the action code, or the failure code, to a main-looper handler that notifies
 * the registered callbacks. A check that reports a new event queues a get-events request, and a
 * found event queues a share-info request whose result is saved to preferences.
 */
package com.velberia.promotion;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类管所有有关活动的操作，一次只有一个具体的活动对象，全局单例对象。
 *
 */
public class PromotionActiveManager {

	public final static String TAG = "PromotionActiveManager";

	/**
	 * Built lazily by getInstance and set back to null by destory, so the next getInstance creates
	 * a fresh manager that restores event 1 again.
	 */
	private static PromotionActiveManager mManager;

	/**
	 * These codes are also the handler's message what values; SYNC_FAILD replaces the action code
	 * of any request whose response is an error.
	 */
	public static final int PROMOTION_ACTION_CHECK_EVENT 		= 0;
	public static final int PROMOTION_ACTION_GET_EVENTS			= 1;
	public static final int PROMOTION_ACTION_CREATE_ACCOUNT 	= 2;
	public static final int PROMOTION_ACTION_SHARE_EVENT 		= 3;
	public static final int PROMOTION_ACTION_GET_SHARE_INFO 	= 4;
	public static final int PROMOTION_ACTION_GET_DRAW_COUNT 	= 5;
	public static final int PROMOTION_ACTION_SYNC_FAILD 		= 6;

	/**
	 * Keys used both as request parameter names and as field names in the server's JSON and the
	 * stored PromotionActive JSON.
	 */
	public static final String PROMOTION_PARAM_EVENT			= "event";
	public static final String PROMOTION_PARAM_EVENTS			= "events";
	public static final String PROMOTION_PARAM_APP_ID			= "appId";
	public static final String PROMOTION_PARAM_APP_VERSION		= "appVersion";
	public static final String PROMOTION_PARAM_AUTHORIZATION	= "authorization";
	public static final String PROMOTION_PARAM_TIME				= "time";
	public static final String PROMOTION_PARAM_DEVICE_ID		= "deviceId";
	public static final String PROMOTION_PARAM_EMAIL			= "email";
	public static final String PROMOTION_PARAM_EMAIL_LIST		= "emailList";
	public static final String PROMOTION_PARAM_TIMESTAMP		= "timestamp";
	public static final String PROMOTION_PARAM_HAVE_NEW_EVENT	= "haveNewEvent";
	public static final String PROMOTION_PARAM_EVENT_ID			= "eventId";
	public static final String PROMOTION_PARAM_EVENT_NAME		= "eventName";
	public static final String PROMOTION_PARAM_EVENT_ICON_URL	= "iconUrl";
	public static final String PROMOTION_PARAM_EVENT_URL 		= "eventUrl";
	public static final String PROMOTION_PARAM_EVENT_END_TIME 	= "endTime";
	public static final String PROMOTION_PARAM_EVENT_ICON_POSITION="iconPosition";
	public static final String PROMOTION_PARAM_SHARE_URL 		= "url";
	public static final String PROMOTION_PARAM_SHARE_TITLE 		= "title";
	public static final String PROMOTION_PARAM_SHARE_DESCRIPTION= "description";
	public static final String PROMOTION_PARAM_SHARE_PIC_URL 	= "picUrl";
	public static final String PROMOTION_PARAM_SHARE_PIC_PATH 	= "picPath";
	public static final String PROMOTION_PARAM_SINATURE 		= "sign";
	public static final String PROMOTION_PARAM_PUSH_SUCCESS_CODE= "code";
	public static final String PROMOTION_PARAM_DRAW_COUNT 		= "drawCount";
	/**
	 * APP_KEY is sent as the authorization parameter; APP_SECRET is only passed to the signature
	 * digest and never sent.
	 */
	private static final String APP_KEY  = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * Set by checkActives and cleared by destory; read on the main thread by the handler and by
	 * getAllAccounts.
	 */
	private PromotionCallback mCallback;
	private HomePageCallback mHomePageCallback;
	/**
	 * One worker thread, so a request queued from inside parse, such as getEvents or getShareInfo,
	 * starts only after the current task finishes.
	 */
	private ExecutorService sThreadPool;
	private Context mContext;
	/**
	 * Written by each task on the worker thread just before its parameters are built; since one
	 * thread runs all tasks, each request sees its own account.
	 */
	private String mCreateAccount;
	private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("ActiveTask");

	/**
	 * The same object for the manager's whole life; parse fills it in place, so anyone holding
	 * getActive() sees the updates.
	 */
	private PromotionActive mActive;

	/**
	 * Bound to the main looper so callbacks run on the UI thread although parse runs on the
	 * worker; codes other than the three handled cases are dropped.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A check notifies only the promotion callback, even when it has queued a get-events
			// request that will notify again later.
			case PROMOTION_ACTION_CHECK_EVENT:
				if (mCallback != null) {

					mCallback.onActiveSyncFinish();
				}
				break;
			case PROMOTION_ACTION_GET_EVENTS:

				if (mCallback != null) {

					mCallback.onActiveSyncFinish();
				}
				// home page activity update
				if (mHomePageCallback != null) {

					mHomePageCallback.onActiveSyncSuccess();
				}

				break;
			// A failed request of any action reaches only the home page callback, never the
			// promotion callback.
			case PROMOTION_ACTION_SYNC_FAILD:
				//just deal with home page loading and its sync mission
				if (mHomePageCallback != null) {
					
					mHomePageCallback.onActiveSyncFaild();
				}
				break;
			default:
				break;
			}
		}
	};

	private PromotionActiveManager(){
		mContext = EmailApplication.getInstance().getApplicationContext();
		sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
		mActive = new PromotionActive();
		// Reads only the record stored under event id 1; records saved under other ids are not
		// loaded here.
		mActive.restore(1);
	}

	public static PromotionActiveManager getInstance() {
		if (mManager == null) {
			mManager = new PromotionActiveManager();
		}
		return mManager;
	}

	//get instance of current active
	public PromotionActive getActive() {
		return mActive;
	}

	public boolean isActiveEffective() {
		return mActive.isEffective;
	}

	public Account[] getAllAccounts() {
		// Null when no promotion callback is registered, as before checkActives or after destory.
		return mCallback != null ? mCallback.getAllAccounts() : null;
	}

	/**
	 * check whether there is new active
	 * 
	 */
	public void checkActives(PromotionCallback callback) {
		// Replaces any earlier callback and stays set for later requests, including those queued
		// by parse.
		this.mCallback = callback;
		// The check sends mActive.mTimeStamp, which is 0 on a first run with no stored record.
		sendActiveRequest(PROMOTION_ACTION_CHECK_EVENT);
	}

	public void getEvents() {
		sendActiveRequest(PROMOTION_ACTION_GET_EVENTS);
	}

	/**
	 * Activity create account
	 * 
	 */
	public void creatAccount(String createAccount) {
		// Requests are sent only while the current event is effective. The account travels with its
		// task and is copied to mCreateAccount on the worker thread before the parameters are built.
		if (isActiveEffective()) {
			PromotionTask task = new PromotionTask(PROMOTION_ACTION_CREATE_ACCOUNT);
			task.mAccount = createAccount;
			task.executeOnExecutor(sThreadPool);
		}
	}

	public void shareEvent() {
		// Like getShareInfo, does nothing unless the last parse found the end time still in the
		// future.
		if (isActiveEffective()) {
			sendActiveRequest(PROMOTION_ACTION_SHARE_EVENT);

		}
	}

	public void getShareInfo() {
		if (isActiveEffective()) {
			sendActiveRequest(PROMOTION_ACTION_GET_SHARE_INFO);
		}
	}

	
	private void sendActiveRequest(int action) {
		
		PromotionTask task = new PromotionTask(action);
		task.executeOnExecutor(sThreadPool);
	}

	private class PromotionTask extends AsyncTask<Void, Void, Integer> {

		private int mAction = -1;
		/**
		 * Set only for create-account tasks; every other task copies null into mCreateAccount.
		 */
		private String mAccount;

		public PromotionTask(int action) {
			this.mAction = action;
		}

		@Override
		protected void onCancelled() {
			// 任务终止
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			
			// Copied here so the shared field is written on the worker thread right before this
			// task reads it while building parameters.
			mCreateAccount = mAccount;
			// The network call, parsing and handler message all happen synchronously on this
			// worker thread.
			sendPostRequest(mAction);
			
			return mAction;
		}

		@Override
		protected void onPostExecute(Integer integer) {

		}


		@Override
		protected void onProgressUpdate(Void... values) {
			
			super.onProgressUpdate(values);
		}

	}

	/**
	 * The raw response, including the HTTP utility's error results, goes to parse, which tells
	 * errors apart.
	 */
	private void sendPostRequest(int action) {
		String url = makeUrl(action);
		List<NameValuePair> params = makeRequestParams(action);
		KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext);
		String response = httpUtils.sentHttpPostRequest(url, params);
		LogUtils.d(TAG, "http response = " + response);
		parse(action, response);
	}

	/**
	 * Unknown codes, SYNC_FAILD among them, fall back to the check-event URL.
	 */
	private String makeUrl(int action) {
		String url;
		switch (action) {
		case PROMOTION_ACTION_CHECK_EVENT:
			url = URLMapController.getPromoteCheckEventUrl();
			break;
		case PROMOTION_ACTION_CREATE_ACCOUNT:
			url = URLMapController.getPromoteCreateAccountUrl();
			break;
		case PROMOTION_ACTION_GET_DRAW_COUNT:
			url = URLMapController.getPromoteDrawCountUrl();
			break;
		case PROMOTION_ACTION_GET_EVENTS:
			url = URLMapController.getPromoteGetEventsUrl();
			break;
		case PROMOTION_ACTION_GET_SHARE_INFO:
			url = URLMapController.getPromoteGetShareInfoUrl();
			break;
		case PROMOTION_ACTION_SHARE_EVENT:
			url = URLMapController.getPromoteShareEventUrl();
			break;
		default:
			url = URLMapController.getPromoteCheckEventUrl();
			break;
		}
		return url;
	}

	private List<NameValuePair> makeRequestParams(int action) {
		// Action-specific pairs come first and the common ones are appended, so the signature
		// covers every pair added before it.
		return makeCommonRequestParams(makeSpecialRequestParams(action));
	}

	private List<NameValuePair> makeCommonRequestParams(List<NameValuePair> specialParams) {

		List<NameValuePair> params =  specialParams;
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		// One time string is both sent and fed to the digest, so the two always match.
		String time = buildTime();
		params.add(new BasicNameValuePair(PROMOTION_PARAM_AUTHORIZATION, APP_KEY));
		params.add(new BasicNameValuePair(PROMOTION_PARAM_TIME, time));
		// Computed before this pair is added, so the signed set holds every pair except sign
		// itself, authorization and time included.
		params.add(new BasicNameValuePair(PROMOTION_PARAM_SINATURE, buildSignature(params, time)));
		return params;
	}

	/**
	 * Each request carries appId and appVersion, 1 for the domestic build and 2 when
	 * isInternational is true; deviceId goes with all but share-info. Example: a check ends up
	 * with appId, appVersion, deviceId, timestamp, then authorization, time, sign.
	 */
	private List<NameValuePair> makeSpecialRequestParams(int action) {
		String appId;
		boolean isInternational = Utility.isInternational(mContext);
		if (!isInternational) { // 如果是国内版本
			appId = "1";
		} else {
			appId = "2";
		}
		String deviceId = AppDeviceInfo.getTheAppDeviceInfo(mContext).getDeviceID();
		String appVersion = AppDeviceInfo.getTheAppDeviceInfo(mContext).getAppVersionName();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PROMOTION_PARAM_APP_ID, appId));
		params.add(new BasicNameValuePair(PROMOTION_PARAM_APP_VERSION, appVersion));

		switch (action) {
		case PROMOTION_ACTION_CHECK_EVENT:
			params.add(new BasicNameValuePair(PROMOTION_PARAM_DEVICE_ID, deviceId));
			params.add(new BasicNameValuePair(PROMOTION_PARAM_TIMESTAMP, String.valueOf(mActive.mTimeStamp)));
			break;
		case PROMOTION_ACTION_CREATE_ACCOUNT:
			params.add(new BasicNameValuePair(PROMOTION_PARAM_DEVICE_ID, deviceId));
			params.add(new BasicNameValuePair(PROMOTION_PARAM_EVENT_ID, String.valueOf(mActive.mEventId)));
			// Holds the account this task copied just before, or null if none was given.
			params.add(new BasicNameValuePair(PROMOTION_PARAM_EMAIL, mCreateAccount));
			break;
		case PROMOTION_ACTION_GET_DRAW_COUNT:
			params.add(new BasicNameValuePair(PROMOTION_PARAM_DEVICE_ID, deviceId));
			params.add(new BasicNameValuePair(PROMOTION_PARAM_EVENT_ID, String.valueOf(mActive.mEventId)));
			break;
		case PROMOTION_ACTION_GET_EVENTS:
			params.add(new BasicNameValuePair(PROMOTION_PARAM_DEVICE_ID, deviceId));
			break;
		case PROMOTION_ACTION_GET_SHARE_INFO:
			params.add(new BasicNameValuePair(PROMOTION_PARAM_EVENT_ID, String.valueOf(mActive.mEventId)));
			break;
		case PROMOTION_ACTION_SHARE_EVENT:
			params.add(new BasicNameValuePair(PROMOTION_PARAM_DEVICE_ID, deviceId));
			params.add(new BasicNameValuePair(PROMOTION_PARAM_EVENT_ID, String.valueOf(mActive.mEventId)));
			break;
		default:
			break;
		}

		return params;
	}

	private String buildTime() {
		long time = System.currentTimeMillis();
		return String.valueOf(time);
	}

	/**
	 * Each pair becomes name_value, the strings are sorted so list order does not matter, and they
	 * are joined with a bar. Example: time=5 and appId=1 give appId_1|time_5, which is digested
	 * with SHA1, the secret and the time.
	 */
	private String buildSignature(List<NameValuePair> params, String time) {
		String result = "";

		int paramsSize = params.size();
		String[] paramsArray = new String[paramsSize];

		String temp = "";
		for (int i = 0; i < paramsSize; i++) {
			temp = params.get(i).getName() + "_" + params.get(i).getValue();
			paramsArray[i] = temp;
		}

		// Natural String order compares UTF-16 code units, so uppercase letters sort before
		// lowercase ones.
		Arrays.sort(paramsArray);
		temp = "";
		for (int i = 0; i < paramsArray.length; i++) {
			temp += paramsArray[i];
			// No bar after the last entry; an empty list would yield an empty string.
			if (i < paramsArray.length - 1) {
				temp += "|";
			}
		}

		result = Utility.digest("SHA1", temp, APP_SECRET, time);

		return result;
	}

	private void parse(int action, String response) {
		int whatToOperate = action ;
		
		// An error or network-error result skips all parsing and swaps the message code for
		// SYNC_FAILD, but the effectiveness check below still runs.
		if (KingsoftHttpUtils.isErrorResult(response) || KingsoftHttpUtils.isNetErrorResult(response)) {
			
			whatToOperate = PROMOTION_ACTION_SYNC_FAILD;
			LogUtils.d(TAG, response);
			
		} else {
			switch (action) {

			case PROMOTION_ACTION_CHECK_EVENT:
				parseCheckEvent(response);
				break;
			case PROMOTION_ACTION_GET_DRAW_COUNT:
				parseGetDrawCount(response);
				break;
			case PROMOTION_ACTION_GET_EVENTS:
				parseGetEvent(response);
				break;
			case PROMOTION_ACTION_GET_SHARE_INFO:
				parseGetShareInfo(response);
				break;
			case PROMOTION_ACTION_CREATE_ACCOUNT:
				parseAddAccountState(response);
				break;
			case PROMOTION_ACTION_SHARE_EVENT:
				parseShareState(response);
				break;
			default:
				break;
			}
		}
		
		// Recomputed after every response, failed ones included. Example: mEndTime 1000 with
		// current time 2000 gives false, so share and create-account requests stop.
		if (mActive.mEndTime > System.currentTimeMillis()) {
			mActive.isEffective = true;
		} else {
			mActive.isEffective = false;
		}

		// Posted only after mActive is updated, so main-thread callbacks see the new state.
		mHandler.obtainMessage(whatToOperate).sendToTarget();
	}

	private void parseAddAccountState(String response) {
		//success : 0
		try {
			JSONObject json = new JSONObject(response);
			int succe = json.getInt(PROMOTION_PARAM_PUSH_SUCCESS_CODE);
			// Only code 0 refreshes the home page; other codes and malformed JSON just print a
			// stack trace.
			if (succe == 0	&& mHomePageCallback != null) {
				mHomePageCallback.refreshHomePage();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the share response exactly as the create-account response is handled.
	 */
	private void parseShareState(String response) {
		//success : 0
		try {
			JSONObject json = new JSONObject(response);
			int succe = json.getInt(PROMOTION_PARAM_PUSH_SUCCESS_CODE);
			if (succe == 0	&& mHomePageCallback != null) {
				mHomePageCallback.refreshHomePage();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseCheckEvent(String response) {
		//success
		try {
			JSONObject json = new JSONObject(response);
			// A missing haveNewEvent skips the timestamp too, and the old mHaveNewEvent value
			// still decides the follow-up request below.
			mActive.mHaveNewEvent = json.getBoolean(PROMOTION_PARAM_HAVE_NEW_EVENT);
			mActive.mTimeStamp = json.getLong(PROMOTION_PARAM_TIMESTAMP);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Queued on the same executor, so the get-events request runs after this task ends.
		if (mActive.mHaveNewEvent) {
			getEvents();
		}
	}

	private void parseGetEvent(String response) {
		//success
		try {
			JSONObject json = new JSONObject(response);
			JSONArray events = json.getJSONArray(PROMOTION_PARAM_EVENTS);
			// An empty list ends the event: end time 0 also makes parse set isEffective false.
			if (events.length() < 1) {
				
				mActive.isEffective = false;
				mActive.mEndTime = 0;
				//accept that there is new active, but the context is empty
				if (mActive.mEventId > 0) {
					//still have a foregone active, it overdue or be blocked
					LogUtils.d(TAG, mActive.mEventName + " this active has been overdue!!");
					
					// Only the stored record is removed; the in-memory fields keep the old event,
					// except its end time.
					UnifiedEmailPreferences.getInstance(mContext).removePromotionActivityInfo(mActive.mEventId);
				}
				
			} else {
				
				// Only the first listed event is taken; any others are ignored.
				JSONObject active = events.getJSONObject(0);

				//current active
				mActive.mEventId = active.getInt(PROMOTION_PARAM_EVENT_ID);
				mActive.mEventName = active.getString(PROMOTION_PARAM_EVENT_NAME);
				mActive.mIconUrl = active.getString(PROMOTION_PARAM_EVENT_ICON_URL);
				mActive.mIconPosition = active.getInt(PROMOTION_PARAM_EVENT_ICON_POSITION);
				mActive.mEventUrl = active.getString(PROMOTION_PARAM_EVENT_URL);
				mActive.mEndTime = active.getLong(PROMOTION_PARAM_EVENT_END_TIME);
				// Set before getShareInfo so its isActiveEffective check passes; these fields
				// reach preferences only when the share-info response is parsed and conserve runs,
				// so a failed share-info request leaves them in memory only.
				mActive.isEffective = true;
				
				//fetch the share info of the new active
				getShareInfo();

				// The icon's cache path is derived from its URL the same way the share picture
				// path is derived below.
				PromotionUtils.downloadFile(mActive.mIconUrl, PromotionUtils.getCacheFilePath(
						mActive.mIconUrl)); //下载icon图片
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseGetShareInfo(String response) {
		//success
		try {
			JSONObject json = new JSONObject(response);
			mActive.mShareUrl = json.getString(PROMOTION_PARAM_SHARE_URL);
			mActive.mShareTitle = json.getString(PROMOTION_PARAM_SHARE_TITLE);
			mActive.mShareDescription = json.getString(PROMOTION_PARAM_SHARE_DESCRIPTION);
			mActive.mSharePicUrl = json.getString(PROMOTION_PARAM_SHARE_PIC_URL);

			PromotionUtils.downloadFile(mActive.mSharePicUrl, PromotionUtils.getCacheFilePath(
					mActive.mSharePicUrl)); //下载share图片
			// Set from the URL alone, whatever the download call did.
			mActive.mSharePicPath = PromotionUtils.getCacheFilePath(mActive.mSharePicUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a JSON error, so partly updated fields are still saved, under the
		// current mEventId.
		mActive.conserve(); //把获取的内容保存到本地
		
	}

	private void parseGetDrawCount(String response) {
		//success
		try {
			JSONObject json = new JSONObject(response);
			// Kept in memory only; toJson does not include it.
			mActive.mRemainderNum = json.getInt(PROMOTION_PARAM_DRAW_COUNT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * manager destory, set activity callback and the singleton instance null
	 * 
	 */
	public void destory() {
		// Only the promotion callback and singleton reference are cleared; the home page callback
		// and executor stay with this old instance.
		mCallback = null;
		mManager = null;
	}

	/**
	 * initialize the HomePageCallback
	 * 
	 * @param callback: callback with home page
	 */
	public void setHomePageCallback(final HomePageCallback callback) {
		// Replaces any earlier callback; it hears get-events success, every failure, and refresh
		// requests after create-account or share code 0.
		mHomePageCallback = callback;
	}

	// promotion request result callback
	public interface PromotionCallback {

		void onActiveSyncFinish();
		
		/**
		 * Backs the manager's getAllAccounts.
		 */
		Account[] getAllAccounts();
		
		String getUser();

	}
	
	// homepage request result callback
	public interface HomePageCallback {
		
		void onActiveSyncSuccess();

		void onActiveSyncFaild();
		
		void refreshHomePage();
		
	}

}
