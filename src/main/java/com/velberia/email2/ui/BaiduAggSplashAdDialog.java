/*
 * Shows a splash ad inside a dialog: onCreate inflates the splash layout, binds the aggregated
 * splash SDK to its ad container, and reacts to its load, failure, click and close callbacks.
 * Every exit (the skip view, an ad failure, the ad closing, or the back key) dismisses the dialog,
 * and all but the close callback record a statistics event.
 */
package com.velberia.email2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.ssp.mobile.splash.AdBaiduSplash;
import com.baidu.ssp.mobile.splash.AdBaiduSplashListener;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.AdsUtils;
import com.velberia.mail.utils.LogUtils;

public class BaiduAggSplashAdDialog extends Dialog {

    /**
     * Kept because onCreate casts it to Activity for the SDK, so callers must pass an Activity or
     * that cast throws ClassCastException.
     */
    Context mContext;
    private String TAG = "BaiduAggSplashAd";

    public BaiduAggSplashAdDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaiduAggSplashAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public BaiduAggSplashAdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ads_splash, null);
        setContentView(rootView);
        View skip = rootView.findViewById(R.id.skip);
        // Skip dismisses first, then records its event.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_0A");
            }
        });
        RelativeLayout adsParent = (RelativeLayout) rootView.findViewById(R.id.adsRl);

        // The splash is bound to the adsRl container of the inflated layout and is held only in
        // this local variable.
        AdBaiduSplash splash = new AdBaiduSplash((Activity) mContext, AdsUtils.getAggAdPlaceId4Splash(), adsParent);
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_06");
        splash.setAdListener(new AdBaiduSplashListener() {

            public void onAdLoaded() {
                // Skip is made visible here, once an ad has loaded.
                skip.setVisibility(View.VISIBLE);
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_08");
            }

            //加载广告时的错误回调
            public void onAdFailed() {
                LogUtils.e(TAG, "agg onAdFailed");
                jump();
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_07");
            }

            //广告被点击时的回调
            public void onAdClick() {
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_09");
            }

            //广告被关闭时的回调
            public void onAdClose() {
                // Closing the ad dismisses the dialog without recording an event.
                jump();
            }
        });

        //开屏页返回键的处理，直接关闭广告
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the back key is consumed and closes the dialog; other keys return false and
                // keep the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    jump();
                    result = true;
                    KingsoftAgent.onEventHappened("WPSMAIL_ADS_0B");
                }
                return result;
            }
        });
    }

    /*关闭开屏广告*/
    private void jump() {
        // Shared exit for the failure, close and back key paths; it only dismisses.
        dismiss();
    }
}
