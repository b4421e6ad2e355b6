/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads), which no registry serves: a plain one that never has an ad; each splash request fails. */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public enum SplashType {
        REAL_TIME, CACHE
    }

    public SplashAd(Context context, ViewGroup parent, final SplashAdListener listener, String placeId, boolean canClick, SplashType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
