/* Stand-in for the Baidu SSP aggregate splash SDK (com.baidu.ssp.mobile.splash), which no registry serves: a plain one that never has an ad; each splash request fails. */
package com.baidu.ssp.mobile.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdBaiduSplash {
    public AdBaiduSplash(Activity activity, String placeId, ViewGroup parent) {
    }

    public void setAdListener(final AdBaiduSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed();
            }
        });
    }
}
