/*
 * Shows a splash ad whose JSON was saved in the ads preferences, once the account state allows it.
 * onCreate inflates the layout and parses the saved ad. initView sets up the auto-close timer, the
 * click and skip handlers, and key blocking, then calls displayAd. displayAd loads the picture
 * only when the account is synced and has no membership. A content observer on the account splash
 * Uri calls displayAd again later. This dialog is also the image loader's listener, so the load
 * callbacks enable clicking, show the skip control and report events. The observer is registered
 * in onCreate and unregistered in dismiss or by the timer.
 */
package com.velberia.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.statistics.ExceptionUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KmailSplashAdDialog extends Dialog implements ImageLoadingListener {

    private String                TAG               = "KmailSplashAd";
    /**
     * Auto-close delay in milliseconds. initView replaces it with the ad's duration only when that
     * duration is positive, so an ad with duration 0 still closes after 3000 ms.
     */
    private int                   DISPLAY_DURATION  = 3000;
    private ImageView             mAdView;
    private View                  mSkip;
    /**
     * Empty until initView fills it for a supported ad type. The observer checks its size so it
     * only calls displayAd after the ad's links are known.
     */
    private HashMap<String, String>   mAdDataMap        = new HashMap<>();
    private AdData                mAdData;
    /**
     * The timers cast this to Activity, so the dialog must be built with an Activity context or
     * those casts throw ClassCastException.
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

        // Registered before any dismiss path can run, including the dismiss for empty data just
        // below, so the unregister in dismiss has a matching registration.
        getContext().getApplicationContext().getContentResolver().registerContentObserver(WpsAccount.splashUri, false, mWpsAccountObserver);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ads_splash, null);
        setContentView(rootView);
        mAdView = (ImageView) rootView.findViewById(R.id.ad_view);
        mSkip = rootView.findViewById(R.id.skip);

        mAdView.setVisibility(View.VISIBLE);

        // An empty saved ad closes the dialog at once. A malformed one only prints the stack
        // trace, and initView is skipped, so no timer, listeners or image load are set up.
        String data = AdsPreference.getInstance(getContext()).getSplashAd();
        if (TextUtils.isEmpty(data)) {
            dismiss();
        } else {
            AdClient adClient = AdsUtils.getAdClientInstance();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                AdData adData = adClient.parseAdData(jsonObject);
                initView(rootView, adData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void jump() {
        dismiss();
    }

    /**
     * Only type ids 1 and 8 are handled. For any other type the method does nothing, and
     * mAdDataMap stays empty. Example: an ad with duration 5000 closes after 5000 ms, while one
     * with duration 0 keeps the 3000 ms default.
     */
    private void initView(View rootView, final AdData data) {
        mAdData = data;
        int typeId = mAdData.getTypeId();
        switch (typeId) {
            case 1:
            case 8:
                final int actionId = mAdData.getActionId();
                if (mAdData.getDuration() > 0) {
                    DISPLAY_DURATION = mAdData.getDuration();
                }
                // When the activity is already dead, the timer skips dismiss and only releases the
                // observer, so the observer does not stay registered.
                mAdView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityHelper.isActivityDead((Activity)mContext)) {
                            dismiss();
                        } else {
                            getContext().getApplicationContext().getContentResolver().unregisterContentObserver(mWpsAccountObserver);
                        }
                    }
                }, DISPLAY_DURATION);

                // Supplies the "deepLink" and "url" keys used on click and the "picUrl" key read
                // by displayAd.
                mAdDataMap = AdsUtils.getUrlLink4Ad(mAdData);
                mAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the ad's action id and both links, records the click on the ad
                        // data, then closes the dialog one second later if the activity is still
                        // alive.
                        AdsUtils.clickEvent(mContext, actionId, mAdDataMap.get("deepLink"), mAdDataMap.get("url"));
                        mAdData.collectClickInfo();
                        mAdView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ActivityHelper.isActivityDead((Activity)mContext)) {
                                    dismiss();
                                }
                            }
                        }, 1000);
                    }
                });
                // Kept unclickable until onLoadingComplete enables it, so taps before the picture
                // is shown do nothing.
                mAdView.setClickable(false);
                mSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump();
                        KingsoftAgent.onEventHappened("WPSMAIL_ADS_0A");
                    }
                });

                // Consumes back and home, so the dialog only closes through the timer, skip, an ad
                // click, or the other dismiss calls.
                setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                            return true;
                        }
                        return false;
                    }
                });

                displayAd();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        getContext().getApplicationContext().getContentResolver().unregisterContentObserver(mWpsAccountObserver);
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_06");
        mAdData.collectLoadInfo();
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_07");
        // Uploads the cause's message and stack trace when a cause exists. Otherwise it sends only
        // the failure type name.
        Throwable cause = failReason.getCause();
        if (cause != null) {
            ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_08", 2001, cause.getMessage(), Log.getStackTraceString(cause), failReason.getType().name());
        }else{
            ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_08", 2001, null, null, failReason.getType().name());
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The picture is now visible, so clicks and the skip control are enabled and a show is
        // recorded.
        mAdView.setClickable(true);
        if (mSkip != null) {
            mSkip.setVisibility(View.VISIBLE);
        }
        KingsoftAgent.onEventHappened("WPSMAIL_ADS_08");
        ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_08", 2001, null, null, "Success");
        mAdData.collectShowInfo();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_08", 2001, null, null, "Cancelled");
    }

    /**
     * When the account is not yet synced, nothing is loaded here. The observer triggers the next
     * try. A synced account with membership closes the dialog instead of showing the ad.
     */
    private void displayAd() {
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        boolean isComplete = AccountManager2.getInstance().isSynced();
        if (isComplete) {
            WpsAccount account = AccountManager2.getInstance().getAccount();
            if (account.hasMembership()) {
                dismiss();
            }else{
                ImageLoader.getInstance().displayImage(mAdDataMap.get("picUrl"),
                        mAdView, AdsEngine.getOptionForSplashAd(), this);
            }
        }
    }

    /**
     * The Handler is created when the field is initialised, so onChange runs on the looper of the
     * thread that constructs the dialog.
     */
    private ContentObserver mWpsAccountObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            // Ignores other Uris and ignores changes that arrive before initView has filled the
            // link map.
            if (uri.equals(WpsAccount.splashUri)) {
                if (mAdDataMap.size() > 0) {
                    displayAd();
                }
            }
        }
    };
}
