/*
 * Keeps the single WpsAccount of the app and runs numbered account actions against the server.
 * Most requests are queued as AsyncTasks on one single-thread executor, so they run one at a time
 * in the order queued. performAction does the work: it checks the action is allowed, calls
 * AccountHttpClient.executeRequest, requires "result" to be "ok", and then applyResponse has the
 * account parse the reply and notify its own listeners. Failures go through notifyError, which for
 * some actions shows a timeout toast or logs out before telling the ErrorListeners. refresh fills
 * the account, checks the session with action 16, fetches account info with 201, and then marks
 * the manager synced.
 */
package com.velberia.wpsaccount.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velberia.archive.ArchiveService;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.integral.mission.IntegralController;
import com.velberia.mail.utils.NamedThreadFactory;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager2 {
	private static final String TAG = "WPSAccountManager";

	public interface ErrorListener {

        /**
         * Called when an error has occurred.
         */
        public void onError(int action, CloudFileException pEx);
    }

	/**
	 * Both methods are called from onPostExecute, so on the UI thread, once per
	 * requestActionWithCallback.
	 */
	public interface ActionCallback {
		public void onSuccess();
		public void onFailure();
	}

    private static AccountManager2 instance;
    /**
     * Set only by onSyncComplete and never cleared.
     */
    private boolean synced;

	public WpsAccount account;
	/**
	 * One worker thread, so a login queued before another action finishes before that action
	 * starts.
	 */
	private ExecutorService executor;
	private final ThreadFactory threadFactory = new NamedThreadFactory("WPSAccountThread");
	private Context context;

	private AccountManager2(Context pContext) {
		context = pContext;
		executor = Executors.newSingleThreadExecutor(threadFactory);
		account = new WpsAccount();
	}

	public static synchronized AccountManager2 getInstance() {
		if (instance == null) {
			// The application context is used, so the singleton keeps no Activity alive.
			instance = new AccountManager2(
					EmailApplication.getInstance().getApplicationContext());
		}
		return instance;
	}

	public void refresh() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
	            WpsApiUtil.queryAccount(context, account);
				// Action 201 runs only when a session exists and the session check (16) succeeded;
				// both run on the worker thread in that order.
				if (isLoggedIn() && performAction(16)) {
					performAction(201);
				}
				return null;
			}
			// Runs even when the actions fail, so every refresh ends with synced set to true.
			protected void onPostExecute(Object result) {
				onSyncComplete();
				super.onPostExecute(result);
			}
		}.executeOnExecutor(executor);
	}

    public void logout() {
    	// The user id is read before the reset, so the background delete and archive logout still
    	// target the old user; the reset itself happens on the calling thread, before the task
    	// runs.
    	final long userId = account.userId;
    	account.reset();
    	new AsyncTask<Object, Object, Object>(){
    		@Override
    		protected Object doInBackground(Object... params) {
    			WpsApiUtil.deleteAccount(context, userId);
    			ArchiveService.startActionLogout(context, userId);
    			return null;
    		}
    	
    	}.executeOnExecutor(executor);
    }

    private boolean hasValidSession() {
		return account != null && !account.isAnonymous()
				&& account.accessId != null && account.secretKey != null;
	}

    /**
     * Example: action 7 with no accessId is refused, and performAction reports code 1.
     */
    public boolean isActionAllowed(int action) {
    	boolean allowed;
    	switch (action) {
    		// these actions do not require a logged-in session
    		case 0:
    		case 26:
    		case 27:
    		case 28:
    			allowed = true;	
    			break;
    		default: 
    			allowed = isLoggedIn();
    			break;
    	}
    	return allowed;
    }

    public boolean isLoggedIn() {
		return hasValidSession();
	}
    
    public boolean isReady() {
    	// Besides a valid session, this needs a head picture URL and either the international
    	// edition or a nonzero totalSpace.
    	return isLoggedIn() 
    			&& !TextUtils.isEmpty(account.headPicUrl) 
    			&&( ToastUtils.isInternational(context) || (0 != account.totalSpace));
    }
    
    /**
     * Signs in with the code a login page handed back (the WPS cloud login): the code is the
     * login token of action 0, which then runs on the executor.
     */
    public void requestLoginInfo(String code) {
        account.firstLoginToken = code;
        requestAction(0);
    }

    public void requestDefault() {
		requestAction(1);
	}

	public void requestAction(int action) {
		requestActionWithCallback(action, null);
	}

    public void requestActionWithCallback(final int action, final ActionCallback callback) {
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				// performAction catches its own errors and returns false, so every failure path
				// ends in onFailure.
				return performAction(action);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					if (callback != null) {
						callback.onFailure();
					}
				}
			}
		}.executeOnExecutor(executor);
	}

	/**
	 * Runs on the calling thread; the request methods wrap it in a task, while requestAccountInfo,
	 * requestBaseInfo and refresh call it directly.
	 */
	public boolean performAction(int action) {
		try {
			if (!isActionAllowed(action)) {
				LogUtils.d(TAG, "illegal request " + action);
				throw new CloudFileException(1);
			}
			JSONObject response = AccountHttpClient.executeRequest(account, action);
			
			boolean result =  false;
			// org.json's getString throws when "result" is missing, and that is reported as code
			// 14.
			if (response != null) {
				result = ("ok").equals(response.getString("result"));
			} 
			
			if (!result) {
				throw new CloudFileException(14);
			}
			// Only a reply whose "result" is "ok" is applied; any other value is thrown as code 14
			// first.
			applyResponse(response, action);
			return result;
			
		} catch (CloudFileException e) {
			LogUtils.e(TAG, "http request failed, action = " + action + "|| exception = " + e.getMessage());
			// Called on the thread that ran performAction, usually the executor's worker.
			notifyError(action, e);
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtils.e(TAG, "malformed response, action = " + action + "|| exception = " + e.getMessage());
			notifyError(action, new CloudFileException(14));
			e.printStackTrace();
		}
		return false;
	}

    public void requestAccountInfo(){
    	performAction(26);
    }  
    
    public void requestBaseInfo() {
		performAction(0);
	} 

	public void requestDeferredSync() {
		if (!ToastUtils.isInternational(context)) {
			requestAction(201);
		}
	}
	
	public void requestIfLoggedIn() {
		if (isLoggedIn()) {
			requestAction(7);
		}
	}

    public void requestSettings() {
		requestAction(6);
	}
	

    public void uploadFile(final File pFile) {
    	new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
	            UploadManager uploadManager = new UploadManager();
	            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
	                @Override
	                public void complete(String key, ResponseInfo info, JSONObject response) {
	                	// The image info and local URI are stored before action 20 is queued, so
	                	// that request sees them.
	                	if (info.isOK() && response != null) {
	                		account.updateImageInfo(response);                    	
	                		account.headLocalUri = Uri.fromFile(pFile).toString();
	                		requestAction(20);	                		
						}
	                }
	            };
	            
	            if (pFile.exists()) {
	            	// The upload uses account.uploadToken and passes a null key.
	            	uploadManager.put(pFile, null, account.uploadToken, upCompletionHandler, null);
				} else {
					LogUtils.d(TAG, "the uploading file dose not exist");
				}
	            
				return null;
			}

    	}
    	.executeOnExecutor(executor);
    }

    private void applyResponse(JSONObject response, int action) {
		switch (action) {
		case 0:
			account.handleLogin(response);
			break;
		case 1:
			// A successful action 1 logs out locally, resetting the account before notifyListeners
			// runs.
			logout();
			break;
		case 6:
			account.parseWealthDetails(response);
			break;
		case 7:
			account.updateWealth(response);
			break;
		case 19:
			account.updateHeadToken(response);
			break;
		case 20:
			account.updateHeadPic(response);
			break;
		case 21:
			account.parseDevices(response);
			break;
		case 25:
			account.updateSpace(response);
			break;
		case 26:
			account.handleLoginResult(response);
			break;
		case 201:
			account.updateAccountInfo(response);
			break;
		case 202:
			account.parsePersonInfo(response);
			break;
		case 203:
			account.handleUpdateResult(response);
			break;
		default:
			break;
		}
		// Listeners hear of every successful action, including ones with no parsing case above.
		account.notifyListeners(action);
	}

    public void onAccountChanged(boolean pChanged) {
    	if (!ToastUtils.isInternational(context)) {
    		// Each action is queued on its own, so they run as 25, 202, 201 on the worker, while
    		// the cache and cloud-data clearing below runs at once on the caller's thread.
    		requestAction(25);
		}
    	requestAction(202);
    	requestAction(201);
    	if (pChanged) {
    		IntegralController.resetMissionCache();
    		IntegralController.checkAccountsAndSync(EmailApplication.getInstance().getApplicationContext());
			CloudAccountUtils.clearCloudData(context, true, null);
		}
    }

	public ArrayList<ErrorListener> listeners = new ArrayList<ErrorListener>();

	public synchronized void addListener(ErrorListener pListener) {
		// A listener already added is ignored, so each is called once per error.
		if (!listeners.contains(pListener)) {
			listeners.add(pListener);
		}
	}

	public synchronized void removeListener(ErrorListener pListener) {
		listeners.remove(pListener);
	}

	/**
	 * handleFailure runs first, so a logout for code 19 happens before any listener is told;
	 * listeners are called under the lock and must not add or remove listeners from inside
	 * onError.
	 */
	public void notifyError(int action, CloudFileException pError) {
		handleFailure(action, pError);
		synchronized (this) {
			for (ErrorListener listener : listeners) {
				listener.onError(action, pError);
			}
		}
    }

	private void handleFailure(int action, CloudFileException pError) {
		// Only actions 0, 1, 16 and 26 react to the error code; other actions only reach the
		// listeners.
		switch (action) {
		case 0:
		case 1:
		case 16:
		case 26:
			handleErrorCode(pError.getErrorCode());
			break;
		default:
			break;
		}
	}

	private void handleErrorCode(int errorCode) {
		switch (errorCode) {
			// connection timeout
			case 15:
				ToastUtils.showToastRes(context, R.string.time_out_error);
				break;
			// user is not logged in on the server
			case 19:
				logout();
				break;
			default:
				break;
		}
	}

	private void onSyncComplete() {
		// The login or logout statistics event and the proxy fetch happen only when the proxy
		// switch is on.
		if (GmailProxyEngine.getInstance().isGmailProxySwitchEnable()) {
			if (getInstance().isLoggedIn()) {
				MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT06");				
			} else {
				MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT07");
			}
    		GmailProxyEngine.getInstance().fetchGmailProxyIfGmailSync();
    	}
		
        synced = true;
        MailStatistics.uploadLoadedAccountInfo(context);
        // Observers of splashUri learn that the sync has finished.
        context.getContentResolver().notifyChange(WpsAccount.splashUri, null);
	}

	public WpsAccount getAccount() {
		return account;
	}

	public boolean isSynced() {
		return synced;
	}
}
