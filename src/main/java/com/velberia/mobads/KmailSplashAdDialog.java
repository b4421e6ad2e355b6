/*
 * Shows the next cached splash-ad image from AdsUtils.getCurrentSplashAd in a dialog that
 * dismisses itself after a fixed delay. A tap on the image either opens the circle screen or hands
 * the click URL to an ACTION_VIEW activity. The dialog also acts as the ImageLoader listener for
 * that image, turning load start, failure, completion and cancellation into analytics events and
 * ExceptionReporter reports. Back and Home key events are consumed. The timer, the skip button and
 * a tap when there is no click URL dismiss it.
 */
package com.velberia.mobads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velberia.ads.AdsEngine;
import com.velberia.circle.CircleEngine;
import com.velberia.email.R;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class KmailSplashAdDialog extends Dialog implements ImageLoadingListener {

    private String TAG = "KmailSplashAd";
    private ImageView mAdView;
    /**
     * Milliseconds before the auto-dismiss; set to 0 when there is no image URL, so the posted
     * dismiss runs without waiting.
     */
    private int DISPLAY_DURATION = 3000;

    /**
     * The context passed to the constructor, used for the image loader, resources and starting
     * activities; getContext() may return a themed wrapper instead.
     */
    Context mContext;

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

        View root = LayoutInflater.from(getContext()).inflate(R.layout.ads_splash, null);
        setContentView(root);

        mAdView = (ImageView) root.findViewById(R.id.ad_view);
        mAdView.setVisibility(View.VISIBLE);
        // Reads and advances the ad rotation, so each new dialog moves to the next ad; a null
        // image URL means nothing is cached.
        final String[] adData = AdsUtils.getCurrentSplashAd(getContext());
        if (TextUtils.isEmpty(adData[0])) {
            DISPLAY_DURATION = 0;
        }

        // The timer is posted on the image view, so dismiss runs on the UI thread whether or not
        // the image has loaded.
        mAdView.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, DISPLAY_DURATION);

        // Prepares the loader before the display call; this dialog is passed as the listener, so
        // the onLoading callbacks below report the outcome.
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        ImageLoader.getInstance().displayImage(adData[0], mAdView,
                    AdsEngine.getOptionForSplashAd(), this);

        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click URL a tap just closes the ad; a URL equal to the discovery string
                // opens the circle instead of a browser.
                if (TextUtils.isEmpty(adData[1])) {
                    dismiss();
                } else {
                    String toDiscovery = mContext.getResources().getString(R.string.ad_to_discovery_url);
                    if (TextUtils.equals(adData[1], toDiscovery)) {
                        CircleEngine.getInstance().enterCircle(mContext, 4);
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_37");
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_ADS_09");
                        try {
                            // Other URLs go to an ACTION_VIEW activity tagged with this package
                            // name. If no activity handles the URL, the exception is only printed.
                            // The dialog is not dismissed on this path either way.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData[1]));
                            intent.putExtra("com.android.browser.application_id", mContext.getPackageName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        View skipView = root.findViewById(R.id.skip);
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_0A");
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back and Home, so these keys neither cancel nor dismiss
                // the dialog.
                return (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME);
            }
        } );
    }

    private void jump() {
        dismiss();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_06");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_07");
        // The cause can be null, in which case only the failure type name is reported.
        Throwable throwable = failReason.getCause();
        if (throwable != null) {
            ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, throwable.getMessage(),
                    Log.getStackTraceString(throwable), failReason.getType().name());
        } else {
            ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, null,
                    null, failReason.getType().name());
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_08");
        // A successful load is reported under the same code as failures, with "Success" as its
        // detail.
        ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, null,
                null, "Success");
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, null,
                null, "Cancelled");
    }

}
