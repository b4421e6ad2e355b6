/*
 * Turns debug logging on and off through a static flag and schedules a sync-log upload once every
 * non-virtual account has reported a finished sync, or after a 10-second delay, whichever comes
 * first. setSyncCallBack arms the delayed watcher and installs the callback, syncFinish feeds
 * account names to it, and the watcher uploads through FeedbackLogUploader and then calls clear to
 * reset all static state.
 */
package com.velberia.feedback;

import android.util.Log;

import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;

public class SyncFileLogger {
    private static boolean DEBUG = false;
    private static final String TAG = "****SyncLog****";
    /**
     * 10 * 1000 = 10,000 ms after the latest setSyncCallBack call, the upload runs even if some
     * accounts never reported.
     */
    private static final long SYNC_LOG_MAX_TIME= 10 * 1000;// 设置上传日志的延时时间
    private static SyncCallBack mSyncCallBack;
    private static ArrayList<String> mAllAccountName;
    private static Runnable mUploadWatcher;
    public static void log(String tag, String format, Object...objects) {
        if (DEBUG) {
            Log.d(TAG + "[" + tag + "]" , String.format(format, objects));
        }
    }

    public static void log(String tag, String text) {
        if (DEBUG) {
            Log.d(TAG + "[" + tag + "]" ,  text);
        }
    }

    public synchronized static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * Each call cancels the pending watcher and restarts the 10-second timer. If a watcher already
     * exists it is reused, so it keeps the listener from the call that created it until clear
     * runs.
     */
    public synchronized static void setSyncCallBack(final FeedbackModel.SendListener onMessageUpdateListener) {
        if(mUploadWatcher == null){
            mUploadWatcher = new Runnable() {
                @Override
                public void run() {
                    FeedbackLogUploader.uploadSyncLogs(onMessageUpdateListener);
                    SyncFileLogger.clear();
                }
            };
        }
        Utility.getMainThreadHandler().removeCallbacks(mUploadWatcher);
        Utility.getMainThreadHandler().postDelayed(mUploadWatcher, SYNC_LOG_MAX_TIME);
        mSyncCallBack = new SyncCallBack() {
            @Override
            public void syncCallBack(String name) {
                // The list of pending accounts is built lazily on the first report, from the names
                // of all non-virtual accounts.
                if(mAllAccountName == null) {
                    mAllAccountName = new ArrayList<String>();
                    Account[] accounts = AccountUtils.getAccounts(EmailApplication.getInstance());
                    for (Account account : accounts) {
                        if (!account.isVirtualAccount())
                            mAllAccountName.add(account.name);
                    }
                }
                // Names not in the list, or reported twice, change nothing. With accounts a and b,
                // syncFinish("a") leaves [b], and syncFinish("b") empties the list and posts the
                // upload at once.
                mAllAccountName.remove(name);
                if(mAllAccountName.size() == 0) {
                    Utility.getMainThreadHandler().removeCallbacks(mUploadWatcher);
                    Utility.getMainThreadHandler().post(mUploadWatcher);
                }
            }
        };
    }

    /**
     * After this, syncFinish does nothing until setSyncCallBack is called again, and that call
     * builds a new watcher and account list.
     */
    private synchronized static void clear() {
        mSyncCallBack = null;
        mAllAccountName = null;
        mUploadWatcher = null;
        setDebug(false);
    }
    public synchronized static void syncFinish(String name) {
        if(mSyncCallBack != null) {
            mSyncCallBack.syncCallBack(name);
        }
    }

    public interface SyncCallBack{
        void syncCallBack(String name);
    }

}
