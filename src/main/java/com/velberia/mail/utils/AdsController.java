/*
 * Process-wide singleton that sends ad-view feedback URLs as HTTP GET requests on a background
 * pool of three threads. getInstance stores the application context. feedbackAdViewEvent ignores
 * null or empty URLs and calls ensureThreadPool, which creates the pool on first use or recreates
 * it after a shutdown. It then queues a task that calls KingsoftHttpUtils.sentHttpGetRequest with
 * false.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.mail.classification.Utils.KingsoftHttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AdsController {

    private static AdsController sInstance;

    private final Context mContext;

    private ThreadFactory sThreadFactory = new CustomThreadPoolFactory("AdsControllerPool");
    private ExecutorService mThreadPool = null;

    private AdsController(Context context) {
        this.mContext = context;
    }

    public static AdsController getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's, so the long-lived instance
            // does not hold an Activity.
            sInstance = new AdsController(context.getApplicationContext());
        }
        return sInstance;
    }

    private void ensureThreadPool() {
        if (sThreadFactory == null) {
            sThreadFactory = new CustomThreadPoolFactory("AdsControllerPool");
        }

        if (mThreadPool == null || mThreadPool.isShutdown()) {
            // Exactly three worker threads. Any further requests wait in the executor's unbounded
            // queue rather than being rejected.
            mThreadPool = Executors.newFixedThreadPool(3, sThreadFactory);
        }
    }

    public void feedbackAdViewEvent(final String url) {
        if (TextUtils.isEmpty(url)) return;
        ensureThreadPool();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                KingsoftHttpUtils instance = KingsoftHttpUtils.getInstance(mContext);
                instance.sentHttpGetRequest(url, false);
            }
        });
    }
}
