/*
 * Keeps one process-wide launcher that creates a PayManager2 on the first start() and reuses it
 * for later requests until release() drops it.
 */
package com.velberia.vip.pay;

import android.app.Activity;

public class PayLauncher {

    private PayManager2 delegate;
    private static PayLauncher instance;
    private static Object lock = new Object();


    public static PayLauncher getInstance() {
        if (instance == null) {
            synchronized (lock) {
                //考虑到多线程问题，对instance再进行一次判空处理
                if (instance == null) {
                    instance = new PayLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call's Activity reaches PayManager2; Activities passed to later calls are
     * ignored until release() clears the delegate.
     */
    public void start(Activity activity, PayRequest request) {
        if (delegate == null) {
            delegate = new PayManager2(activity);
        }
        delegate.pay(request);
    }

    public void release() {
        if (delegate != null) {
            delegate.release();
            delegate = null;
        }
    }
}
