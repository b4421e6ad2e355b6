/*
 * Receives a login result from a web page through a JavaScript bridge and decodes it into a
 * session object. On an "ok" result it saves the session to the database and passes it to
 * CloudFileManager. In every case it then records an outcome event, returns the success flag to
 * the calling activity as the login_result extra, and finishes that activity.
 */
package com.velberia.email.WPSCloud;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.android.emailcommon.provider.WPSLoginSession;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.mail.utils.LogUtils;

public class WPSCloudLoginJSCallBack {

	private static final String TAG  = "WPSCloudLogin";
	
	private Activity mActivity = null;
	
	public WPSCloudLoginJSCallBack(Activity activity){
		mActivity  = activity;
	}
	
	@JavascriptInterface
	public void loginCallback(String session){
		parseCallbackJson(session);
	}
	
	/**
	 * SESSION格式：
	 * 	{
		 "userid":"10000000",   
		 "sesid":"YOUR_SESSION_ID",
		 "device":"mobile",
		 "result":"ok",
		 "profile":"http://profile.example/10000000/80_profile.jpg",
		 "expiretime":"1391589910",
		 "bindphone":"0",  
		 "nickname":"sampleuser"
		}
	 */
	
	private void parseCallbackJson(String session){
		boolean loginSucess = false;
		WPSLoginSession mSession = null;
		// A decoding failure is logged and swallowed. mSession then stays null and the flow falls
		// through to the failure path.
		try {
			mSession = WPSLoginSession.decodeFromString(session);
		} catch (Exception e) {
			LogUtils.e(TAG, "login callback parse json error", e);
		}
		if(null != mSession){
            // The result is compared case-insensitively; any other value, or a null result, counts
            // as failure.
            if ("ok".equalsIgnoreCase(mSession.getResult())) {
				mSession.insertSessionDB(mActivity.getApplicationContext());
                // Success is taken from setSession's return value, so a session already saved to
                // the database can still be reported as a failure.
                loginSucess = CloudFileManager.setSession(mSession);
            }
		}
        KingsoftAgent.onEventHappened(loginSucess ? "WPSMAIL_CA00" : "WPSMAIL_CA01");
        Intent intent = new Intent();
        intent.putExtra("login_result", loginSucess);
        // RESULT_OK is sent even on failure, so the caller must read login_result to tell the
        // outcomes apart.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
	}
}
