/*
 * Splash dialog for the app's own ad. It shows the current splash image for a fixed time, opens
 * the ad's link on tap, and closes on the skip button, on the back key or when the timer fires.
 * AdsUtils.getCurrentSplashAd supplies an array with the image URI at index 0 and the link at
 * index 1. Both indexes are read, so the array needs at least two entries.
 */
package com.velberia.email2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velberia.ads.AdsEngine;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.utils.AdsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KmailSplashAdDialog extends Dialog {

    private ImageView mAdView;
    Context mContext;
    private String TAG = "KmailSplashAd";
    /**
     * Milliseconds before the posted dismiss runs; onCreate sets it to 0 when there is no image
     * URI.
     */
    private int DISPLAY_DURATION = 5000;

    public KmailSplashAdDialog(Context context) {
        super(context);
        mContext = context;
    }

    public KmailSplashAdDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public KmailSplashAdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ads_splash, null);
        setContentView(rootView);

        mAdView = (ImageView) rootView.findViewById(R.id.ad_view);
        mAdView.setVisibility(View.VISIBLE);

        final String[] adData = AdsUtils.getCurrentSplashAd(getContext());
        // With no image URI the dismiss is posted with zero delay, so the dialog closes as soon as
        // the message queue reaches it rather than after 5000 ms.
        if (TextUtils.isEmpty(adData[0])) {
            DISPLAY_DURATION = 0;
        }
        // The dismiss is posted on the image view whatever the user taps, so opening the link
        // leaves the dialog up until the timer fires.
        mAdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISPLAY_DURATION);

        // Must run before ImageLoader.getInstance().displayImage, which needs an initialized
        // loader.
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        ImageLoader.getInstance().displayImage(adData[0], mAdView, AdsEngine.getOptionForSplashAd(), null);

        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad with no link closes on tap. An ad with a link opens it through ACTION_VIEW
                // in a separate document task, tagged with this package as the application id.
                if (TextUtils.isEmpty(adData[1])) {
                    dismiss();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData[1]));
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                    int flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION;
                    intent.setFlags(flags);
                    mContext.startActivity(intent);
                }
            }
        });

        View skip = rootView.findViewById(R.id.skip);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_0A");
            }
        });

        KingsoftAgent.onEventHappened("WPSMAIL_ADS_06");

        setOnKeyListener(new OnKeyListener() {// 返回键关闭广告页
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed; every other key returns false and keeps its
                // default handling.
                boolean eventConsumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    jump();
                    eventConsumed = true;
                    KingsoftAgent.onEventHappened("WPSMAIL_ADS_0B");
                }
                return eventConsumed;
            }
        });
    }

    private void jump() {
        dismiss();
    }
}
