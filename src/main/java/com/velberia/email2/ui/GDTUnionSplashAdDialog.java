/*
 * Splash dialog that hands its container to the SplashAD SDK and closes itself when the SDK
 * reports the ad finished or unavailable. onCreate builds the view and creates the ad, and after
 * that the SDK drives the dialog through the SplashADListener callbacks. dispatchTouchEvent and
 * clickInSkip only record statistics events about taps. The context passed to the constructor must
 * be an Activity, because onCreate casts it for SplashAD.
 */
package com.velberia.email2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.AdsUtils;
import com.velberia.mail.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class GDTUnionSplashAdDialog extends Dialog implements SplashADListener {

    private View rootView;
    private View mSkip;
    Context mContext;
    private View mContainer;
    private String TAG = "GDTUnionSplashAd";

    public GDTUnionSplashAdDialog(Context context) {
        super(context);
        mContext = context;
    }

    public GDTUnionSplashAdDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public GDTUnionSplashAdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ads_splash, null);
        setContentView(rootView);

        mContainer = rootView.findViewById(R.id.adsRl);
        mContainer.setVisibility(View.VISIBLE);
        mSkip = rootView.findViewById(R.id.skip);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_04");
                dismiss();
            }
        });
        // The SplashAD object is not kept; the SDK reports back only through this dialog's
        // listener methods.
        new SplashAD((Activity)mContext, (ViewGroup) mContainer, AdsUtils.GDT_APP_ID, AdsUtils.getUnionAdPlaceId4Splash(), this);
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_00");

        setOnKeyListener(new OnKeyListener() {// 设置按键点击监听事件，返回键和 home 键不响应
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Guarded by isShowing, so a callback that arrives after the skip button has already closed
     * the dialog does not dismiss it a second time.
     */
    private void jump() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onADDismissed() {
        jump();
    }

    @Override
    public void onNoAD(int errorCode) {
        jump();
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_01");
        LogUtils.i(TAG, "LoadSplashADFail,ecode=" + errorCode);
    }

    @Override
    public void onADPresent() {
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_02");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float clickX = ev.getRawX();
            float clickY = ev.getRawY();
            if (clickY < mContainer.getBottom() && !clickInSkip(clickX, clickY)) {
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_03");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A point is in the skip zone when x is right of the left-margin dimension and y lies strictly
     * between the top and bottom margin dimensions. With 600, 40 and 120 pixels, a release at
     * (650, 80) is a skip and one at (650, 130) is not. A match also records the skip event.
     */
    private boolean clickInSkip(float x, float y) {
        Resources res = getContext().getResources();
        if (x > res.getDimensionPixelSize(R.dimen.gdt_splash_skip_left_margin) && y < res.getDimensionPixelSize(R.dimen.gdt_splash_skip_bottom_margin) &&
                y > res.getDimensionPixelSize(R.dimen.gdt_splash_skip_top_margin)) {
            KingsoftAgent.onEventHappened("WPSMAIL_ADS_04");
            return true;
        }
        return false;
    }
}
