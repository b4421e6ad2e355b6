/* Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: a plain one that never has an ad; each request is answered with onNoAD. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(5004);
            }
        });
    }
}
