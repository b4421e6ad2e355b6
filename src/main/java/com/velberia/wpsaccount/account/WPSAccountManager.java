/*
 * Holds the app's single signed-in account and runs its network requests, which are identified by
 * integer type, on one background thread. Callers queue a type with sendWPSAccountRequest, which
 * runs sendRequest on that thread. sendRequest checks the session, sends the request through
 * WPSAccountHandler, and on an "ok" result passes the JSON to parse, which stores it in the shared
 * WPSAccount and notifies the account's listeners. A failure becomes a CloudFileException handed
 * to handleException, which may clear the account and then tells each registered
 * WPSExceptionObserver.
 */
package com.velberia.wpsaccount.account;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.drive.WPSDriveManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WPSAccountManager {

	/**
	 * Lazily created by getInstance and shared by every caller in the process.
	 */
	private static WPSAccountManager mWPSAccountManager;

	private Context mContext;
	public WPSAccount mWPSAccount;
	private final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("WPSAccountThread");
	/**
	 * A single-thread executor, so every queued task runs one at a time in submission order. For
	 * example, the 25, 202 and 201 requests from startSyncWPSAccountRequest never overlap.
	 */
	private ExecutorService sThreadPool = Executors
			.newSingleThreadExecutor(sThreadFactory);

	/**
	 * Guarded by this in registerObserver, unRegisterObserver and handleException.
	 */
	public ArrayList<WPSExceptionObserver> mExceptionObserverList = new ArrayList<WPSExceptionObserver>();
	
	/**
	 * Set once by onPostWPSAccountLoaded and never reset in this class.
	 */
	private boolean mIsLoadComplete;
	
	private WPSAccountManager(Context mContext) {
		this.mContext = mContext;
		this.mWPSAccount = new WPSAccount();
	}

	public synchronized static WPSAccountManager getInstance() {
		if (mWPSAccountManager == null) {
			// Uses the application context, so the long-lived singleton holds no shorter-lived
			// context.
			mWPSAccountManager = new WPSAccountManager(EmailApplication.getInstance().getApplicationContext());
		}
		return mWPSAccountManager;
	}
	
	public void loadWPSAccount() {
		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// Fills the in-memory account from local storage first, because isUserLoggedIn
				// only sees a session after this has run.
				WPSAccountUtils.queryAccount(mContext, mWPSAccount);
				if (isUserLoggedIn()) {
					// The result of request 201 is ignored. Only request 16's result decides
					// whether the archive folder is looked up. Both calls run synchronously on
					// this worker thread.
					sendRequest(201);
					boolean bRet = sendRequest(16);
					if (bRet) {
						queryArchiveFolder();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the main thread after the load finishes, whether or not a user was
				// logged in.
				onPostWPSAccountLoaded();
				super.onPostExecute(result);
			}
		};
		task.executeOnExecutor(sThreadPool);
	}

	public void clearAccount() {
		// Captured before clear() so the queued database delete targets the ID the account held
		// when this was called.
		final long userId = mWPSAccount.mUserID;
		mWPSAccount.clear();
		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				WPSAccountUtils.clearDB(mContext, userId);
				return null;
			}
		};
		task.executeOnExecutor(sThreadPool);
	}

	private boolean checkSession() {
		// A session needs a non-empty account plus both an access ID and a secret key. If either
		// is null, every request gated by isLegalRequest is refused.
		return (mWPSAccount != null) && !mWPSAccount.isEmpty()
				&&  (mWPSAccount.mUserAccessID != null)
				&&  (mWPSAccount.mUserSecretKey != null);
	}
	
	public boolean isLegalRequest(int reqType) {
		switch (reqType) {
		// login requests are allowed without a session
		case 0:
		case 26:
		case 27:
		case 28:
			return true;
		default: // 其他请求
			return isUserLoggedIn();
		}
	}

	public boolean isUserLoggedIn() {
		return checkSession();
	}
	
	public boolean checkLoginState() {
		boolean flag = false;
		
		if (isUserLoggedIn()) {
			// Being logged in is not enough. The head picture URL must be set, and outside
			// international builds the total space must be non-zero. So logged in, with a URL, not
			// international and mTotalSpace 0 gives false.
			if (TextUtils.isEmpty(mWPSAccount.mHeadPicRemoteUrl)) {
				flag = false;
			} else if (Utility.isInternational(mContext) || mWPSAccount.mTotalSpace != 0) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public void logout() {
		sendWPSAccountRequest(1);
	}

	public void sendWPSAccountRequest(final int reqType) {
		sendWPSAccountRequest(reqType, null);
	}
	
	/**
	 * 发送网络请求，不阻塞UI线程
	 */
	public void sendWPSAccountRequest(final int reqType, final WPSResultObserver observer) {
		AsyncTask<Object, Void, Boolean> task = new AsyncTask<Object, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				return sendRequest(reqType);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The observer is optional and is called on the main thread after the request
				// finishes.
				if (result) {
					if (observer != null) {
						observer.onSuccess();
					}
				} else {
					if (observer != null) {
						observer.onFailed();
					}
				}
			}
		};
		task.executeOnExecutor(sThreadPool);
	}

	/**
	 * 发送网络请求，阻塞UI线程
	 */
	public boolean sendRequest(int reqType) {
		boolean success = false;
		try {
			if (isLegalRequest(reqType)) {
				// Runs synchronously on the caller's thread. Through sendWPSAccountRequest, that
				// is the executor thread.
				JSONObject jsonObj = WPSAccountHandler.sendRequest(mWPSAccount, reqType);
				if (jsonObj != null) {
					// A null response or any result other than "ok" leaves success false. That
					// path throws CloudFileException(14), so observers hear about an empty reply
					// as well as a rejected one.
					success = "ok".equals(jsonObj.getString("result"));
				}
				if (success) {
					parse(jsonObj, reqType);
					
				} else {
					throw new CloudFileException(14);
				}

			} else {
				LogUtils.d("WPSAccountManager", "illegal request " + reqType);
				// A request refused by isLegalRequest is reported as type 1 through the same
				// handleException path as a network failure.
				throw new CloudFileException(1);
			}
		} catch (CloudFileException e) {
			LogUtils.e("WPSAccountManager", "http request failed, action = " + reqType + "|| exception = " + e.getMessage());
			// Observers are notified on the thread that called sendRequest.
			handleException(reqType, e);
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public void LoginFromOauth() {
		sendRequest(26);
	}
	
	public void LoginFromWps() {
		sendRequest(0);
	}
	
	public void syncVipAccountInfo() {
		if (!Utility.isInternational(mContext)) {
			sendWPSAccountRequest(201);
		}
	}

	public void getUserWealth() {
		if (isUserLoggedIn())
			sendWPSAccountRequest(7);
	}

	public void getDeletedWealth() {
		sendWPSAccountRequest(10);
	}

	public void getAddedWealth() {
		sendWPSAccountRequest(9);
	}

	public void getWealthDetails30Day() {
		sendWPSAccountRequest(6);
	}

	public void addWealthtoUser() {
		sendWPSAccountRequest(9);
	}
	
	public void updatePicture(final File file) {

		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				UploadManager uploadManager = new UploadManager();
				UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// Only a successful upload with a JSON body updates the account. The
						// follow-up request 20 then stores the header image through parse.
						if (info.isOK() && response != null) {
							mWPSAccount.setQiniuKey(response);
							mWPSAccount.mHeaderLocalUri = Uri.fromFile(file)
									.toString();
							sendWPSAccountRequest(20);
						}
					}
				};
				if (file.exists()) {
					// The upload token must already be in mWPSAccount, for example from a
					// successful type 19 request, which calls saveUploadToken.
					uploadManager.put(file, null, mWPSAccount.mUploadToken , upCompletionHandler,null);
				} else {
					LogUtils.d("WPSAccountManager",
							"the uploading file dose not exist");
				}
				return null;
			}
		};
		task.executeOnExecutor(sThreadPool);
	}

	private void parse(JSONObject jsonObj, int reqType) {
		switch (reqType) {
		case 1:
			// Logout success queues the database clear behind the request currently running on the
			// executor.
			clearAccount();
			break;
		case 20:
			mWPSAccount.saveHeaderImage(jsonObj);
			break;
		case 7:
			mWPSAccount.saveUserWealth(jsonObj);
			break;
		case 6:
			mWPSAccount.saveWealthDetails(jsonObj);
			break;
		case 0:
			mWPSAccount.saveQingAuth(jsonObj);
			break;
		case 201:
			mWPSAccount.saveVipInfo(jsonObj);
			break;
		case 21:
			mWPSAccount.saveDevices(jsonObj);
			break;
		case 25:
			mWPSAccount.saveSpaceInfo(jsonObj);
			break;
		case 202:
			mWPSAccount.saveUserState(jsonObj);
			break;
		case 203:
			mWPSAccount.updateAccountInfo(jsonObj);
            break;
		case 204:
			mWPSAccount.saveAccountContract(jsonObj);
            break;
		case 19:
			mWPSAccount.saveUploadToken(jsonObj);
			break;
		case 26:
			mWPSAccount.saveWeChatAuth(jsonObj);
			break;
		default:
			break;
		}
		// Runs for every successful type, including types with no case above, so listeners hear
		// about each one.
		mWPSAccount.notify(reqType);
	}

	public void startSyncWPSAccountRequest(boolean justlogin) {

		if (!Utility.isInternational(mContext)) {
			sendWPSAccountRequest(25);
			// The archive folder is fetched again after a fresh login, or when no positive folder
			// ID is stored yet.
			if (justlogin || mWPSAccount.mArchiveFolder <= 0) {
				getArchiveFolder();
			}
		}
		sendWPSAccountRequest(202);
		sendWPSAccountRequest(201);

		if (justlogin) {
			// Runs only right after login, after the sync requests have been queued but not
			// necessarily finished.
			IntegralLocalController.pushUserId();
			IntegralLocalController.checkFinishedTask(EmailApplication
					.getInstance().getApplicationContext());
		}
	}

	public interface WPSResultObserver {
		public void onFailed();

		public void onSuccess();
	}

	public interface WPSExceptionObserver {
		public void notifyException(int flag, CloudFileException e);
	}

	/**
	 * 注册WPSAccount异常和弹窗
	 */
	public synchronized void registerObserver(WPSExceptionObserver bo) {
		// Duplicates are ignored, so an observer registered twice is notified once per failure.
		if (!mExceptionObserverList.contains(bo)) {
			mExceptionObserverList.add(bo);
		}
	}

	/**
	 * 取消注册WPSAccount异常和弹窗
	 */
	public synchronized void unRegisterObserver(WPSExceptionObserver bo) {
		mExceptionObserverList.remove(bo);
	}

	public void handleException(int flag, CloudFileException e) {
		
		// Runs before observers are told, so an account cleared here is already empty when they
		// react.
		handleExceptionBackground(flag, e);
		
		synchronized (this) {
			for (WPSExceptionObserver bo : mExceptionObserverList) {
				bo.notifyException(flag, e);
			}
		}
	}
	
	private void handleExceptionBackground(int flag, CloudFileException e) {
		switch (flag) {
		// Only these request types act on the exception type. For example, flag 16 with type 19
		// clears the account, while flag 7 with type 19 does nothing.
		case 0:
		case 1:
		case 16:
		case 26:
			handlerException(e.getType());
			break;
		default:
			break;
		}
	}
	
	private void handlerException(int type) {
		switch(type) {
		case 19:
			clearAccount();
			break;
		case 15:
			// Type 15 shows a timeout toast. Other types have no local effect.
			Utility.showToast(mContext, R.string.time_out_error);
			break;
		}
	}
	
	public void queryArchiveFolder() {
		// Matches a directory row for the current user with the fixed folder name, and reads
		// column 1 of the first match as the folder ID.
		String accountWhere = "type =1 and user_id=? and is_dir=1 and name=?";
		Cursor cursor = mContext.getContentResolver().query(CloudFile.CONTENT_URI,
				CloudFile.CONTENT_PROJECTION, accountWhere,
				new String[]{
					String.valueOf(mWPSAccount.mUserID),
					"WPS邮箱收藏邮件"
				}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				mWPSAccount.mArchiveFolder = cursor.getLong(1);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Falls back to the remote lookup when no local row gave a positive ID. The call runs on
		// the current thread, which is the executor thread when called from loadWPSAccount.
		if (mWPSAccount.mArchiveFolder <= 0) {
			mWPSAccount.mArchiveFolder = WPSDriveManager.getInstance().getArchiveFolderCurrentThread();
		}
	}
	
	private void getArchiveFolder() {
		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// Always asks the drive manager, even when a folder ID is already stored.
				mWPSAccount.mArchiveFolder = WPSDriveManager.getInstance().getArchiveFolderCurrentThread();
				return null;
			}
		};
		task.executeOnExecutor(sThreadPool);
	}
	
	public KeyStore getKeyStore() throws CertificateException,
			NoSuchAlgorithmException, IOException, KeyStoreException {
		InputStream ins = mContext.getResources().openRawResource(R.raw.img_wps_cn);
		// The store is read from a raw app resource in BKS format. The stream is closed in the
		// finally block even if load throws.
		KeyStore trustStore = KeyStore.getInstance("BKS");

		try {
			trustStore.load(ins, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
		} finally {
			ins.close();
		}
		return trustStore;
	}
	
	private void onPostWPSAccountLoaded() {
		// The analytics event records whether loading ended with a session, and is only sent while
		// the proxy switch is enabled.
		if (GmailProxyEngine.getInstance().isGmailProxySwitchEnable()) {
			if (WPSAccountManager.getInstance().isUserLoggedIn())
				KingsoftAgent.onEventHappened("WPSMAIL_WPS_ACCOUNT06");
			else
				KingsoftAgent.onEventHappened("WPSMAIL_WPS_ACCOUNT07");
			
			GmailProxyEngine.getInstance().fetchGmailProxyIfGmailSync();
		}
		mIsLoadComplete = true;
		// Notifies observers of the splash URI so they can re-check isLoadComplete, which is now
		// true.
		mContext.getContentResolver().notifyChange(WPSAccount.CONTENT_URI_SPLASH, null);
	}
	
	public WPSAccount getWPSAccount(){
		return mWPSAccount;
	}
	
	public boolean isLoadComplete() {
		return mIsLoadComplete;
	}
}
