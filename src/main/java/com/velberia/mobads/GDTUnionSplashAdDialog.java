/*
 * Shows a full-screen splash ad inside a dialog and closes it when the ad ends, fails to load, or
 * the user taps skip. onCreate inflates the layout, wires the skip button and starts the splash
 * request into the container with the dialog as listener; the callbacks then dismiss through jump
 * and report results to statistics and the exception uploader. dispatchTouchEvent watches each
 * finger lift over the ad area to count ad taps apart from skip taps. The context must be an
 * Activity, because onCreate casts it for the request.
 */
package com.velberia.mobads;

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
import com.velberia.email.statistics.ExceptionUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class GDTUnionSplashAdDialog extends Dialog implements
		SplashADListener {
	private String TAG = "GDTUnionSplashAd";
	private View rootView;

	private View mContainer;
	/**
	 * Kept from the constructor because the splash request needs it as an Activity.
	 */
	Context mContext;
	private View mSkip;


	public GDTUnionSplashAdDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public GDTUnionSplashAdDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public GDTUnionSplashAdDialog(Context context) {
		super(context);
		this.mContext = context;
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
		// The request starts as soon as the dialog is created; results arrive through onADPresent,
		// onNoAD and onADDismissed.
		new SplashAD((Activity)mContext, (ViewGroup) mContainer, AdsUtils.GDT_APP_ID, AdsUtils.getUnionAdPlaceId4Splash(), this);
		
		KingsoftAgent.onEventHappened("WPSMAIL_ADS_00");
		
		// Consumes back and home key presses, so the splash can only be left through skip or an ad
		// callback; other keys pass through.
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Dismisses only while showing, so a callback arriving after skip has closed the dialog does
	 * nothing.
	 */
	private void jump() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * 广告被关闭
	 */
	@Override
	public void onADDismissed() {
		jump();
	}

	/**
	 * 加载广告错误信息
	 * 
	 * @param errorCode
	 *            错误码
	 */
	@Override
	public void onNoAD(int errorCode) {
		jump();
		KingsoftAgent.onEventHappened("WPSMAIL_ADS_01");
		ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_08", 2002, null, null, String.valueOf(errorCode));
		LogUtils.i(TAG, "LoadSplashADFail, ecode = " + errorCode);
	}

	@Override
	public void onADPresent() {
		KingsoftAgent.onEventHappened("WPSMAIL_ADS_02");
		ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_08", 2002, null, null, "Success");
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float x = ev.getRawX();
			float y = ev.getRawY();
			if (y < mContainer.getBottom()) {
				if(!clickInSkip(x, y)) {
					KingsoftAgent.onEventHappened("WPSMAIL_ADS_03");
				}
			} 
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Tests the raw point against three dimension resources: right of the skip left margin and
	 * between the top and bottom margins. A hit records the skip event here and returns true.
	 */
	private boolean clickInSkip(float x, float y) {
		Resources res = getContext().getResources();
		if (x > res.getDimensionPixelSize(R.dimen.gdt_splash_skip_left_margin) && y < res.getDimensionPixelSize(R.dimen.gdt_splash_skip_bottom_margin)
				&& y > res.getDimensionPixelSize(R.dimen.gdt_splash_skip_top_margin)) {
			KingsoftAgent.onEventHappened("WPSMAIL_ADS_04");
			return true;
		}
		return false;
	}
}
