/*
 * Runs VIP account requests off the main thread and feeds the replies into the logged-in account.
 * A lazily created singleton holds the application context, registers a content observer on the
 * WPS account notifier URI and owns a single-thread executor. Because of that executor, requests
 * run one at a time in the order they were submitted. Each task calls WPSVipHandler with the
 * account's session id; a login-info reply is parsed into the account, whose listeners are then
 * notified.
 */
package com.velberia.wpsaccount.vip;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;

import com.velberia.email.EmailApplication;
import com.velberia.email.provider.EmailProvider;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class WPSVipManager {
    private static final String LOG_TAG = "WPSVipManager";

    private static WPSVipManager mWPSVipManager = null;
    private Context mContext;

    private final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("WPSVipThread");
    private ExecutorService sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);

    ContentObserver mObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
        }
    };

    private WPSVipManager(Context context)
    {
        mContext = context;
        mContext.getContentResolver().registerContentObserver(EmailProvider.WPS_ACCOUNT_NOTIFIER_URI, true, mObserver);
    }

    public static synchronized WPSVipManager getInstance()
    {
        if(mWPSVipManager == null)
            mWPSVipManager = new WPSVipManager(EmailApplication.getInstance().getApplicationContext());
        return mWPSVipManager;
    }

    /**
     * Undoes the constructor's registration and stops the executor. The singleton is not cleared,
     * so tasks sent to it afterwards are rejected by the shut-down executor.
     */
    public void onDestroy()
    {
    	mContext.getContentResolver().unregisterContentObserver(mObserver);
        if (!sThreadPool.isShutdown()) {
            sThreadPool.shutdown();
        }
    }

    /**
     * Does nothing when no one is logged in, so no request is made without a session.
     */
    public void syncVipAccountInfo() {
        if(AccountManager2.getInstance().isLoggedIn()) {
            sendWPSVipRequest(WPSVipUtil.WPS_VIP_REQUEST_ACTION_USER_LOGIN_INFO);
        }
    }

    public void sendWPSVipRequest(int action) {
    	WPSVipTask requestTask = new WPSVipTask(action);
    	requestTask.executeOnExecutor(sThreadPool);
    }

    /**
     * Runs on the executor thread. Any CloudFileException is printed and dropped, so on failure
     * the account keeps its old VIP data and no listener is notified.
     */
    private void sendRequest(int action) {
        JSONObject response = null;

        try {
            response = WPSVipHandler.sendRequest(action, AccountManager2.getInstance().account.wpsSid);
            parse(response, action);
        } catch (CloudFileException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject response, int action)
    {
        // Only the login-info action changes state; any other action is ignored.
        switch(action) {
            case WPSVipUtil.WPS_VIP_REQUEST_ACTION_USER_LOGIN_INFO:
                AccountManager2.getInstance().account.parseVipInfo(response);
                AccountManager2.getInstance().account.notifyListeners(11);
                break;
        }
    }

    private class WPSVipTask extends AsyncTask<Void, Void, Void> {
        private int mAction;

        public WPSVipTask(int action) {
            super();
            mAction = action;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sendRequest(mAction);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }
}
