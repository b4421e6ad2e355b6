/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads), which no registry serves: a plain one that never has an ad; each splash request fails. */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
