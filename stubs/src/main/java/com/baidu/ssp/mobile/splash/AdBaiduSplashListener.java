/* Stand-in for the Baidu SSP aggregate splash SDK (com.baidu.ssp.mobile.splash), which no registry serves: a plain one that never has an ad; each splash request fails. */
package com.baidu.ssp.mobile.splash;

public interface AdBaiduSplashListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdClick();

    void onAdClose();
}
