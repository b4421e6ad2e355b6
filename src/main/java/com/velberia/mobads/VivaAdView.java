/*
 * A feed ad view that loads its content through the circle data sync and reacts to the ad it
 * receives. loadDataAndShow queues a load event for an email address and registers this view as
 * that event's callback. When the sync finishes with a CircleFeedAd payload, onSyncFinish posts to
 * the main thread to fill the inherited icon and title and to install a click handler. A click
 * logs a statistics event for certain addresses. Links ending in "apk" open a save dialog; any
 * other link opens in a DiscoveryPromotionFragment pushed onto the back stack. Failure, progress
 * and status callbacks do nothing.
 */
package com.velberia.mobads;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.ads.AdsEngine;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.circle.view.DiscoveryPromotionFragment;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VivaAdView extends FeedAdView implements CircleSyncCallback{

	/**
	 * Kept so the click handler, which runs later, knows which address the ad was loaded for.
	 */
	private String mEmailAddress;

	public VivaAdView(Context context) {
		super(context);
	}

	public VivaAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VivaAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void loadDataAndShow(String emailString) {
		this.mEmailAddress = emailString;
		// The event carries the address, its section and this view as callback, with no data
		// attached.
		CircleEvent load_feedAd = new CircleEvent(801, emailString, CircleUtils.getSection(emailString), null, this, 0L);
		CircleDataSync data = CircleDataSync.getInstance(getContext());
		data.put2TimelyEventQueue(load_feedAd);
	}

	@Override
	public void onSyncFinish(final CircleEvent event) {
		// Any other outcome, including a null event or a different payload type, leaves the view
		// unchanged.
		if (event!=null&&event.data!=null&&event.data instanceof CircleContent.CircleFeedAd) {
			final CircleContent.CircleFeedAd ad = (CircleContent.CircleFeedAd) event.data;
			// The sync callback may arrive off the main thread, so all view changes are posted to
			// the main handler.
			Utility.getMainThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(ad.imgUrl, mIcon);
					mTitle.setText(ad.title + "");
					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handleAdClick(ad.cUrl, mEmailAddress);
						}
					});
				}
			});
		}
	}

	@Override
	public void onSyncFailed(CircleEvent event) {

	}

	@Override
	public void onSyncProgress(CircleEvent event, int progress) {
	}

	@Override
	public void onSyncStatus(CircleEvent event, int status) {
	}

	private void handleAdClick(String mWebUrl, String emailAddress) {
		// An address not listed here logs nothing; the navigation below runs regardless.
		switch (emailAddress) {
			case "feed-one@mail.example":
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_11");
				break;
			case "feed-two@mail.example":
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_12");
				break;
			case "feed-three@mail.example":
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_13");
				break;
			case "feed-four@mail.example":
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_14");
				break;
		}
		// Matches any URL whose text ends in "apk", for example a link ending in app.apk.
		if(mWebUrl.endsWith("apk")){
			AdsEngine.showSaveAlertDialog(getContext(), mWebUrl, null);
		}else {
			DiscoveryPromotionFragment fragment = new DiscoveryPromotionFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", mWebUrl);
			fragment.setArguments(bundle);
			// Assumes the view was inflated with an Activity as its context.
			Activity activity = (Activity) getContext();
			FragmentTransaction mFragmentTransaction = activity.getFragmentManager().beginTransaction();
			// The host activity's layout must contain circle_fragment_container for the
			// replacement to have a target.
			mFragmentTransaction.replace(R.id.circle_fragment_container, fragment);
			mFragmentTransaction.addToBackStack("");
			// Allows the commit even after the activity has saved its state, at the cost of the
			// transaction possibly being lost on restore.
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}
}
