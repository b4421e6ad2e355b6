/*
 * Shows a stored splash advertisement as the launch screen and hands control back to the host on
 * timeout, click, skip or unusable data. onCreateView reads the saved ad JSON, parses it through
 * the ad client and passes it to bindAd. bindAd sets the auto-dismiss timer and the click and skip
 * handlers, then starts loadAdImage. The image loader calls back into this fragment, which logs
 * statistics, reports the load result and fires the ad's tracking URLs. A content observer,
 * registered in onCreateView and removed in onDestroyView, retries loadAdImage when the account
 * data at the splash URI changes.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velberia.ads.AdManager;
import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：自有广告
 */

public class AdFragment extends LaunchFragment implements ImageLoadingListener
{
    private String tag = "SplashAdFragment";

    private ImageView adImageView;
    private View skipView;

    // default 3s delay to dismiss the fragment.
    private int dismissDelay = 3000;
    /**
     * Starts empty and is replaced by the parameters bindAd builds from the ad; the account
     * observer treats a non-empty map as the sign that an ad is bound.
     */
    private HashMap<String, String> adParams = new HashMap<>();
    private AdData adData;

    public static AdFragment newInstance()
    {
        return new AdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registered before the early exits below, so every created view has an observer to match
        // the unregister in onDestroyView.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(WpsAccount.splashUri,false,accountObserver);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_kingsoft_ad, null);
        adImageView = view.findViewById(R.id.ad_view);
        skipView = view.findViewById(R.id.skip);
        adImageView.setVisibility(View.VISIBLE);
        String before = AdPreferences.getInstance(getActivity()).getSplashAd();
        // With no saved ad there is nothing to show, so the host moves on at once; the view is
        // still returned so the fragment has a layout.
        if (TextUtils.isEmpty(before)){
            host.dismissAndJump();
            return view;
        }
        AdClient adClient = AdsUtils.getAdClient();
        try {
            // Malformed JSON lands in the catch below and dismisses the same way as a missing ad.
            AdData adData = adClient.parseAd(new JSONObject(before));
            bindAd(view, adData);
        }catch (JSONException exception){
            exception.printStackTrace();
            host.dismissAndJump();
        }
        return view;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Load tracking URLs fire as soon as the request begins, before it is known whether the
        // image arrives.
        MailStatistics.logEvent("WPSMAIL_ADS_06");
        adData.reportLoadUrls();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        MailStatistics.logEvent("WPSMAIL_ADS_07");
        // The cause may be null, in which case the report carries only the failure type name.
        Throwable throwable = failReason.getCause();
        if (throwable != null){
            ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, throwable.getMessage(),
                    Log.getStackTraceString(throwable), failReason.getType().name());
        }else {
            ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, null, null, failReason.getType().name());
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Clicking and the skip button become usable only here, so the user cannot act on the ad
        // until its picture is on screen; exposure URLs likewise fire only on success.
        adImageView.setClickable(true);
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
        MailStatistics.logEvent("WPSMAIL_ADS_08");
        ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, null, null, "Success");
        adData.reportExposureUrls();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ExceptionReporter.reportException("WPSMAIL_EXCEPTION_08", 2001, null, null, "Cancelled");
    }

    @Override
    public boolean handleBackPressed() {
        // Reports every back press as handled, so only the timer, a click or skip ends this
        // screen.
        return true;
    }

    private void bindAd(View rootView, AdData ad){
        adData = ad;
        final int typeId = adData.getTypeId();
        // Only type ids 1 and 8 are displayed; any other type dismisses straight away without
        // loading an image.
        if (typeId == 1 || typeId == 8){
            final int actionId = adData.getActionId();

            // A positive duration overrides the 3000 ms default, e.g. 5000 gives a five-second
            // timer; zero or a negative value keeps 3000.
            if (adData.getDuration() > 0) {
                dismissDelay = adData.getDuration();
            }

            adImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer can fire after the user has already left, so the activity is
                    // checked before the host is asked to move on.
                    if (!ActivityUtils.isActivityDestroyed(getActivity())){
                        host.dismissAndJump();
                    }
                }
            }, dismissDelay);
            adParams = AdsUtils.buildAdParams(adData);

            adImageView.setClickable(false);
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then runs the ad action with the deep link and URL from
                    // adParams and reports the click.
                    host.dismissAndJump();
                    AdsUtils.handleAdAction(getActivity(), actionId, adParams.get(
                            "deepLink"), adParams.get(
                            "url"), AdsUtils.AdClickType.KING_SOFT_AD_CLICK.name());
                    adData.reportClickUrls();
                }
            });
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.dismissAndJump();
                    MailStatistics.logEvent("WPSMAIL_ADS_0A");
                }
            });
            loadAdImage();
        } else {
            host.dismissAndJump();
        }
    }

    private void loadAdImage(){
        // The loader is set up on every call because this method is also reached from the account
        // observer.
        MailCacheHelper.initImageLoader(getActivity());
        // If the account is not synced yet nothing is loaded here; the image waits for a change at
        // the splash URI while the dismiss timer keeps running.
        if (AccountManager2.getInstance().isSynced()){
            // 开会员不显示启动页广告
            if (AccountManager2.getInstance().getAccount().hasMembership()){
                host.dismissAndJump();
            } else {
                // This fragment is passed as the loading listener, so the callbacks above receive
                // the result.
                ImageLoader.getInstance().displayImage(adParams.get("picUrl"), adImageView, AdManager.getImageOptions(), this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(accountObserver);
        super.onDestroyView();
    }

    /**
     * The Handler is created with the fragment, so onChange runs on the looper of the thread that
     * constructed it.
     */
    private ContentObserver accountObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The size check stops a load before bindAd has filled adParams, for example when a
            // change arrives for a missing or rejected ad.
            if (uri.equals(WpsAccount.splashUri) && adParams.size()>0){
                loadAdImage();
            }
        }
    };
}
