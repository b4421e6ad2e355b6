/*
 * Shows a launch ad image built from the ad JSON kept in AdConfigStore, or leaves the page at once
 * when there is no usable ad. onCreateView registers an account observer, parses the JSON and
 * hands the result to bindAd. bindAd checks the ad type, starts the auto-dismiss timer, wires the
 * image and skip clicks, and asks loadAdImage to display the picture. The fragment is also the
 * image loader's listener: it reports each loading outcome and makes the ad clickable once the
 * image arrives. The observer calls loadAdImage again when the account state changes, but only
 * after bindAd has filled adParams.
 */
package com.velberia.email.ui.launch;

import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.ad.AdConfigStore;
import com.velberia.ad.AdController;
import com.velberia.ad.AdManager;
import com.velberia.email.AdData;
import com.velberia.email.AdDataParser;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.ExceptionStatistics;
import com.velberia.email.statistics.Statistics;
import com.velberia.mail.helper.ActivityHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KingsoftAdFragment extends LaunchFragment implements ImageLoadingListener {

    public static KingsoftAdFragment newInstance() {
        KingsoftAdFragment fragment = new KingsoftAdFragment();
        return fragment;
    }

    private String TAG = KingsoftAdFragment.class.getSimpleName();
    private ImageView adImage;
    private AdData adData;
    /**
     * Default display time in milliseconds, replaced in bindAd by a positive display time from the
     * ad.
     */
    private int adDisplayMillis = 3000;
    /**
     * Starts empty, and the observer only reloads the image while it is non-empty, so nothing is
     * reloaded before bindAd has run.
     */
    private HashMap<String, String> adParams = new HashMap<String, String>();

    private View skipButton;

    public KingsoftAdFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered on the application context before any early return, so every created view has
        // a matching unregister in onDestroyView.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(WpsAccount.splashUri, false,
                adObserver);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.fragment_kingsoft_ad, null);
        adImage = (ImageView) rootView.findViewById(R.id.ad_view);
        skipButton = rootView.findViewById(R.id.skip);
        adImage.setVisibility(View.VISIBLE);
        AdConfigStore configStore = AdConfigStore.getInstance(getActivity());
        String adJson = configStore.getLaunchAdJson();
        // No stored ad means there is nothing to show, so the page is dismissed but the view is
        // still returned to the framework.
        if (TextUtils.isEmpty(adJson)) {
            listener.dismissAndJump();
            return rootView;
        }
        AdDataParser adParser = AdManager.getAdDataParser();

        try {
            // This local adData shadows the field; bindAd copies it into the field that the
            // listener callbacks use.
            AdData adData = adParser.parse(new JSONObject(adJson));
            bindAd(rootView, adData);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.dismissAndJump();
            return rootView;
        }
        return rootView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Statistics.onEvent("WPSMAIL_ADS_06");
        adData.reportLoadStarted();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        Statistics.onEvent("WPSMAIL_ADS_07");
        // When there is a cause, its message and stack trace are sent; otherwise only the failure
        // type name is sent. Every outcome uses the same event code and 2001, and only the last
        // argument tells them apart.
        Throwable t = failReason.getCause();
        if (t != null) {
            ExceptionStatistics.onException(
                    "WPSMAIL_EXCEPTION_08",
                    2001, t.getMessage(),
                    Log.getStackTraceString(t), failReason.getType().name());
        } else {
            ExceptionStatistics.onException(
                    "WPSMAIL_EXCEPTION_08",
                    2001, null,
                    null, failReason.getType().name());
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        // Clicks were turned off in bindAd, so the ad can only be opened once its image is on
        // screen, and the skip button appears at the same moment.
        adImage.setClickable(true);
        if (skipButton != null) {
            skipButton.setVisibility(View.VISIBLE);
        }
        Statistics.onEvent("WPSMAIL_ADS_08");
        ExceptionStatistics.onException(
                "WPSMAIL_EXCEPTION_08",
                2001, null,
                null, "Success");
        adData.reportLoaded();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ExceptionStatistics.onException(
                "WPSMAIL_EXCEPTION_08",
                2001, null,
                null, "Cancelled");
    }

    private void bindAd(final View rootView, final AdData adData) {
        this.adData = adData;
        int type = adData.getType();
        // Only types 1 and 8 are shown; any other type dismisses the page before any timer or
        // listener is set up.
        if (type != 1 && type != 8) {
            listener.dismissAndJump();
            return;
        }

        final int clickType = this.adData.getClickType();
        // A display time of 5000 replaces the 3000 default, while zero or a negative value keeps
        // 3000.
        if (this.adData.getDisplayTime() > 0) {
            adDisplayMillis = this.adData.getDisplayTime();
        }
        // The timer starts at bind time, not when the image loads, so the page closes after
        // adDisplayMillis even if the image is still loading or never loads. The
        // destroyed-activity check stops a late jump after the activity has gone.
        adImage.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!ActivityUtils.isDestroyed(getActivity())) {
                    listener.dismissAndJump();
                }
            }
        }, adDisplayMillis);
        // These params supply the picUrl, deepLink and url keys read below and in loadAdImage.
        adParams = AdManager.getAdParams(KingsoftAdFragment.this.adData);
        adImage.setClickable(false);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch page is dismissed first, then the ad target is opened with the deep
                // link and url, and finally the click is reported.
                listener.dismissAndJump();
                AdManager.onAdClick(getActivity(), clickType, adParams.get("deepLink"), adParams.get("url"),
                        AdManager.AdEventType.KING_SOFT_AD_CLICK.name());
                KingsoftAdFragment.this.adData.reportClicked();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dismissAndJump();
                Statistics.onEvent("WPSMAIL_ADS_0A");
            }
        });

        loadAdImage();
    }

    @Override
    public boolean canSkip() {
        return true;
    }

    private void loadAdImage() {
        // The image is shown once the account state is loaded and only to a non-member; a member
        // leaves the page at once.
        ActivityHelper.prepare(getActivity());
        // If the account is not synced yet, nothing is displayed here; when the account state
        // changes, the observer calls this method again.
        boolean isVipMember = AccountManager2.getInstance().isSynced();
        if (isVipMember) {
            if (AccountManager2.getInstance().getAccount().hasMembership()) {
                listener.dismissAndJump();
            } else {
                ImageLoader.getInstance().displayImage(adParams.get("picUrl"), adImage,
                        AdController
                                .getDisplayImageOptions(), this);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // This removes the observer that onCreateView registered on the same application context.
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(adObserver);
        super.onDestroyView();
    }

    /**
     * 账号状态变化时重新加载广告图片
     */
    private ContentObserver adObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(WpsAccount.splashUri)) {
                // An empty map means bindAd has not run or the ad was rejected, so a change in the
                // account state triggers no load.
                if (adParams.size() > 0) {
                    loadAdImage();
                }
            }
        }
    };
}
