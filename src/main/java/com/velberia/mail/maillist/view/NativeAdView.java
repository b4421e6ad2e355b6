/*
 * A LinearLayout that inflates an ad layout, requests native ads through the NativeAD SDK and
 * shows the first ad returned. loadAndShowAD creates the NativeAD on first use, with this view as
 * its listener, and starts a load. onADLoaded keeps the first item and makes the view visible
 * through show(), while onNoAD hides it. Clicks and calls to exposure() are reported to the stored
 * item, so both do nothing until an ad has loaded.
 */
package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.utils.AdsUtils;
import com.velberia.mail.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class NativeAdView extends LinearLayout implements NativeAD.NativeAdListener {

    ImageView mIcon;
    TextView mTitle;
    TextView mSnip;
    ImageView mImage;

    private NativeADDataRef mAdItem;

    private NativeAdClickCallback mAdClickCallback;

    public NativeAdView(Context context) {
        super(context);
        init(context);
    }

    public NativeAdView(Context context, AttributeSet attr) {
        super(context, attr, android.R.attr.textViewStyle);
        init(context);
    }

    public NativeAdView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.native_ad_layout, this);

        mIcon = (ImageView) findViewById(R.id.ad_icon);
        mTitle = (TextView) findViewById(R.id.ad_title);
        mSnip = (TextView) findViewById(R.id.ad_snip);
        mImage = (ImageView) findViewById(R.id.ad_image);

    }

    public void loadAndShowAD() {
        if (nativeAD == null) {
            // Created on the first call only; later calls reuse it, and each call starts a new
            // load.
            nativeAD = new NativeAD(getContext(), AdsUtils.GDT_APP_ID, AdsUtils.getAdPlaceidGdtNative(), this);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        // Whatever count is requested here, onADLoaded displays only the first item of the list it
        // receives.
        nativeAD.loadAD(3);
    }

    private NativeAD nativeAD;

    private void show() {
        if (mAdItem != null) {
            mTitle.setText(mAdItem.getTitle());
            mSnip.setText(mAdItem.getDesc());
            ImageLoader.getInstance().displayImage(mAdItem.getIconUrl(), mIcon);
            ImageLoader.getInstance().displayImage(mAdItem.getImgUrl(), mImage);
            // The click callback runs before the SDK is told of the click. A null callback just
            // skips that step.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdClickCallback != null) {
                        mAdClickCallback.onNativeAdClick();
                    }
                    mAdItem.onClicked(v);
                }
            });
        }
    }

    /**
     * 外部调用以上报广告曝光
     */
    public void exposure() {
        // Until onADLoaded stores an item, nothing is reported.
        if (mAdItem != null) {
            mAdItem.onExposured(this);
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty list is handled the same way as a failed fill: it goes to onNoAD with code 0,
        // and the view is hidden.
        if (list.size() > 0) {
            mAdItem = list.get(0);
            setVisibility(View.VISIBLE);
            show();
        } else {
            onNoAD(0);
        }
    }

    @Override
    public void onNoAD(int i) {
        LogUtils.e("jdoe", "onNoAD " + i );
        // GONE also frees the space the view held in its parent's layout.
        setVisibility(View.GONE);
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    public void setAdClickCallback(NativeAdClickCallback callback) {
        mAdClickCallback = callback;
    }

    public interface NativeAdClickCallback {
        void onNativeAdClick();
    }
}
