/*
 * Runs the server request that clears praise notifications on a background thread and reports the
 * outcome on the main thread. The constructor starts a dedicated HandlerThread;
 * excuteClearNotificationTask posts sendClearCommand to it; sendClearCommand makes a blocking POST
 * through getHttpResponse and posts the result back to the main looper. The callback fields are
 * shared between both threads and cleared by destroy(), which also stops the background loop, so
 * work posted after destroy() is not run and its callback is not called.
 */
package com.velberia.praise;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.emailcommon.provider.Praise;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.email.EmailApplication;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.URLMapController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Email Praise 网络控制器
 */
public class PraiseNetManager {

	public static final String TAG = "PraiseNetManager";
    //清除通知栏赞的参数user
    public static final String PRAISE_PARAM_EMAIL_USER = "user";
    //清除通知栏赞的参数clientType
    public static final String PRAISE_PARAM_EMAIL_CLIENT_TYPE = "clientType";

    //从服务器返回的结果
    public static final String PRAISE_RESULT_CODE = "code";
    public static final String PRAISE_RESULT_MSG = "msg";

    /**
     * The application context is used, so holding it does not keep an Activity alive.
     */
    private Context mContext;

    private HandlerThread mHandlerThread;
    /**
     * Results are delivered through this handler on the main looper.
     */
    private Handler mUIHandler;
    /**
     * Runs network work on mHandlerThread's looper, one task at a time in posting order.
     */
    private Handler mThreadHandler;

    IPraiseCallback mCallback;

    ISwitchCallback mSwitchCallback;

    IClearCallback mClearCallback;

	public PraiseNetManager(){
		mContext = EmailApplication.getInstance().getApplicationContext();

		// Each instance starts its own thread, which keeps running until destroy() quits it.
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mThreadHandler = new Handler(mHandlerThread.getLooper());
		mUIHandler = new Handler(Looper.getMainLooper());
	}

    public void setCallback(IPraiseCallback callback) {
        mCallback = callback;
    }

	/**
	 * 销毁时执行
	 */
	public void destroy(){
        mCallback = null;
        mSwitchCallback = null;
        mClearCallback = null;
		// The isAlive check skips quitting when the thread has not started or has already ended.
		if(mHandlerThread != null && mHandlerThread.isAlive()){
            boolean hasQuitSafely = false;
            Class<? extends HandlerThread> classType = mHandlerThread.getClass();
            try{
                    // quitSafely is looked up by reflection because older platforms lack it; the
                    // exception path leaves hasQuitSafely false and falls back to quit(), which
                    // drops pending tasks instead of letting already-due ones finish.
                    Method quitSafelyMethod = classType.getDeclaredMethod("quitSafely");
                    if(quitSafelyMethod!=null){
                        hasQuitSafely = true;
                    }
                }catch (NoSuchMethodException e){
                    e.printStackTrace();
            }
            if(!hasQuitSafely){
                mHandlerThread.quit();
            }else {
                mHandlerThread.quitSafely();
            }
		}
	}

    public interface IPraiseCallback {
        /**
         * 未读数量回调
         */
        void onQueryUnreadCountFinish(int count);

        /**
         * 查询未读点赞记录的回调
         */
        void onQueryUnreadPariseFinish(int accountCount, List<Praise> praises);

        /**
         * 点赞结果回调
         */
        void onMakePariseFinish(String acctountId, int count, List<String> args);

        /**
         * 查询点赞结果回调
         */
        void onQueryPariseFinish(String accountId, int accountCount, List<Praise> praises);
    }

    public interface ISwitchCallback {
        /**
         * 查询赞开关完成回调
         */
        void onQueryPariseSwitchFinish();

        Account[] getAllAccounts();

        /**
         * 返回当前用户
         */
        String getUser();
    }

    public interface IClearCallback {
        void onClearNotificationFinish(boolean result);
    }

    /**
     * 在后台线程向服务器发送清除通知的请求
     */
    public void excuteClearNotificationTask(final IClearCallback callback) {
        // Each request carries its own callback, so each call's callback gets that call's result;
        // the field only tells whether destroy() has run since.
        mClearCallback = callback;
        Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                sendClearCommand(callback);
            }
        };
        // The request does not start until earlier posted tasks on the background thread have
        // finished.
        mThreadHandler.post(clearRunnable);
    }

    private void sendClearCommand(final IClearCallback clearCallback) {
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        // The current user is read on the background thread when the task runs, not when it was
        // posted, and is passed again to the HTTP helper.
        requestParams.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_USER, CircleCommonUtils.getCurrentUser()));
        requestParams.add(new BasicNameValuePair(PRAISE_PARAM_EMAIL_CLIENT_TYPE, String.valueOf(1)));
        final String url = URLMapController.getClearNotificationUrl(mContext);
        String result = getHttpResponse(url, requestParams, CircleCommonUtils.getCurrentUser());
        String code = null;
        String msg = null;
        boolean isSuccess = false;
        // On an error result, code stays null, so the success check below fails.
        if(!KingsoftHttpUtils.isErrorResult(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 when "code" is absent; getString throws when "msg" is absent,
                // and the catch leaves msg null. Example: {"code":0,"msg":"SUCCESS"} succeeds,
                // {"code":3,"msg":"SUCCESS"} does not.
                code = jsonObject.optInt(PRAISE_RESULT_CODE)+"";
                msg = jsonObject.getString(PRAISE_RESULT_MSG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if("0".equals(code) && "SUCCESS".equals(msg)) {
            isSuccess = true;
        }
        if(isSuccess){
            // The null selection deletes every Praise row, and this happens only after the server
            // confirms.
            mContext.getContentResolver().delete(Praise.CONTENT_URI, null, null);
        }
        final boolean finalResult = isSuccess;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread at delivery time, so a destroy() between the
                // request and delivery drops the result even though local rows were already
                // deleted.
                if (mClearCallback != null) {
                    clearCallback.onClearNotificationFinish(finalResult);
                }
            }
        };
        mUIHandler.post(runnable);
    }

	/**
	 * Blocks the calling thread until the POST returns, so it is only called from the background
	 * thread.
	 */
	private String getHttpResponse(final String url,List<NameValuePair> requestParams, String current){
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext);
        String result = httpUtils.sentHttpPostRequestV2(url, requestParams, current);
		return result;
	}
}
