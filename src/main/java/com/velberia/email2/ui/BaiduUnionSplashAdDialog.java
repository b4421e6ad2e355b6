/*
 * Shows a splash ad in a dialog using the SDK's SplashAd: onCreate inflates the splash layout,
 * builds a listener for the dismissed, failed, present and click callbacks, and then constructs
 * the SplashAd on the layout's ad container in real-time mode. The skip view, the back key and the
 * failed or dismissed callbacks all end by dismissing the dialog; all but the dismissed callback
 * record a statistics event.
 */
package com.velberia.email2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.AdsUtils;
import com.velberia.mail.utils.LogUtils;

public class BaiduUnionSplashAdDialog extends Dialog {
    /**
     * Handed to the SplashAd constructor in onCreate.
     */
    Context mContext;
    private View rootView;
    private String TAG = "BaiduUnionSplashAd";

    public BaiduUnionSplashAdDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaiduUnionSplashAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public BaiduUnionSplashAdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ads_splash, null);
        setContentView(rootView);
        // Skip records its event before dismissing.
        View skip = rootView.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_04");
                dismiss();
            }
        });
        RelativeLayout adsParent = (RelativeLayout) rootView.findViewById(R.id.adsRl);
        // The listener is built first because the SplashAd constructor takes it as an argument.
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                jump();
            }

            @Override
            public void onAdFailed(String s) {
                // The SDK's failure message is logged, then the dialog closes the same way a skip
                // would.
                LogUtils.i(TAG, "onAdFailed: " + s);
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_01");
                jump();
            }

            @Override
            public void onAdPresent() {
                // Skip is shown only once an ad is presented.
                skip.setVisibility(View.VISIBLE);
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_02");
            }

            @Override
            public void onAdClick() {
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_03");
            }
        };
        // The SplashAd instance is not stored, so everything after construction runs through the
        // listener.
        new SplashAd(mContext, adsParent, listener, AdsUtils.getUnionAdPlaceId4Splash(), true, SplashAd.SplashType.REAL_TIME);
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_00");

        //开屏页返回键的处理，直接关闭广告
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // The back key records its event and dismisses directly rather than through jump;
                // other keys return false and keep the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    KingsoftAgent.onEventHappened("WPSMAIL_ADS_05");
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * 关闭开屏广告
     */
    private void jump() {
        // Shared exit for the failed and dismissed callbacks.
        dismiss();
    }

}
