/*
 * A self-contained layout that requests native ads itself and fills an icon, title, description
 * and image from the first result. loadAndShowAD starts the request; onADLoaded stores the first
 * ad, shows the view and binds its content and click handler, while onNoAD or an empty result
 * hides the view. exposure reports the stored ad as seen and does nothing until an ad has loaded.
 */
package com.velberia.mobads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class NativeAdView extends LinearLayout implements NativeAD.NativeAdListener {
	ImageView mIcon,mImage;
	TextView mTitle;
	TextView mSnip;
	private NativeADDataRef mAdItem;
	private NativeAD nativeAD;
	private NativeAdClickCallback mAdClickCallback;

	public interface NativeAdClickCallback {
		void onNativeAdClick();
	}

	public NativeAdView(Context context) {
		super(context);
		init(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		// Uses the platform text view style attribute as this layout's default style.
		super(context, attrs, android.R.attr.textViewStyle);
		init(context);
	}

	public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.native_ad_layout, this);
		mIcon = (ImageView) findViewById(R.id.ad_icon);
		mTitle = (TextView) findViewById(R.id.ad_title);
		mSnip = (TextView) findViewById(R.id.ad_snip);
		mImage = (ImageView) findViewById(R.id.ad_image);
	}

	/**
	 * Builds the ad loader on the first call and reuses it; each call requests three ads, though
	 * only the first is shown.
	 */
	public void loadAndShowAD() {
		if (nativeAD == null) {

			nativeAD = new NativeAD(getContext(), AdsUtils.GDT_APP_ID,
					AdsUtils.getAdPlaceidGdtNative(), this);
			nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
		}
		int n = 3;
		nativeAD.loadAD(n);
	}

	/**
	 * Images load by URL into the two image views; the whole view becomes clickable, running the
	 * host callback first and then letting the ad item record the click.
	 */
	private void show() {
		if (mAdItem != null) {
			mTitle.setText(mAdItem.getTitle());
			mSnip.setText(mAdItem.getDesc());
			ImageLoader.getInstance().displayImage(mAdItem.getIconUrl(), mIcon);
			ImageLoader.getInstance().displayImage(mAdItem.getImgUrl(), mImage);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NativeAdView.this.mAdClickCallback != null) {
						NativeAdView.this.mAdClickCallback.onNativeAdClick();
					}
					mAdItem.onClicked(v);
				}
			});
		}
	}

	public void exposure() {
		if (mAdItem != null)
			mAdItem.onExposured(this);
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> list) {
		if (list.size() > 0) {
			// Keeps only the first ad of the batch, replacing any earlier one.
			mAdItem = list.get(0);
			this.setVisibility(VISIBLE);
			show();
		} else {
			this.onNoAD(0);
		}
	}

	@Override
	public void onNoAD(int arg0) {
		LogUtils.e("jdoe", "onNoAD " + arg0);
		this.setVisibility(GONE);
	}

	@Override
	public void onADStatusChanged(NativeADDataRef arg0) {

	}

	public void setAdClickCallback(NativeAdClickCallback callback) {
		mAdClickCallback = callback;
	}
}
