/*
 * Keeps one process-wide controller that fetches batches of native feed ads and hands them out one
 * at a time to list rows. setMessageAdapter must run first: initFeedAds does nothing without an
 * email address or in detail mode, and onADLoaded refreshes the adapter stored there. showFeedAds
 * pops the next cached ad into a FeedAdView and records view and click events by mailbox section,
 * or starts a fetch when the cache is empty and none is pending. Network work runs on a small
 * shared pool that shutDownThreadPool stops and ensureThreadPool rebuilds on next use.
 */
package com.velberia.mobads;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.circle.utils.CircleUtils;
import com.velberia.circle.view.CircleMessageAdapter;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AdsController implements NativeAD.NativeAdListener {
	private static AdsController sInstance;

	private final Context mContext;
	private ThreadFactory sThreadFactory = new CustomThreadPoolFactory("AdsControllerPool");
	private ExecutorService mThreadPool = null;
	private NativeAD nativeAD;
	private ArrayList<NativeADDataRef> mNativeAds = new ArrayList<NativeADDataRef>();
	private CircleMessageAdapter mMessageAdapter;
	private boolean mIsDetailMode;
	private String mEmailAddress;
	private boolean mIsGettingData = false;

	/**
	 * Creates the instance lazily from the application context, so the static field holds no
	 * activity; only the first caller's context is used, and later arguments are ignored.
	 */
	public static AdsController getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new AdsController(context.getApplicationContext());
		}
		return sInstance;
	}

	private AdsController(Context context) {
		mContext = context;
	}

	/**
	 * Every submit path calls this first, so the pool is rebuilt after shutDownThreadPool has
	 * cleared or shut it; the pool always has three threads.
	 */
	private void ensureThreadPool() {
		if (sThreadFactory == null) {
			sThreadFactory = new CustomThreadPoolFactory("AdsControllerPool");
		}
		if (mThreadPool == null || mThreadPool.isShutdown()) {
			mThreadPool = Executors.newFixedThreadPool(3, sThreadFactory);
		}
	}

	/**
	 * Sends the tracking URL as a GET request on the pool; a null or empty URL is dropped before
	 * the pool is even created.
	 */
	public void feedbackAdViewEvent(final String url) {
		if (!TextUtils.isEmpty(url)) {
			ensureThreadPool();
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext);
					httpUtils.sentHttpGetRequest(url, false);
				}
			});
		}
	}

	public void setMessageAdapter(CircleMessageAdapter messageAdapter, String email, boolean isDetailMode) {
		mMessageAdapter = messageAdapter;
		mEmailAddress = email;
		mIsDetailMode = isDetailMode;
	}

	/**
	 * The ad loader is built on the first run and reused afterwards; each run requests 30 ads, and
	 * the answer comes back through onADLoaded or onNoAD.
	 */
	public void initFeedAds() {
		if (mEmailAddress == null || mIsDetailMode) {
			return;
		}
		Thread addFeedAds = new Thread("AdInitFeedAds") {
			@Override
			public void run() {
				if (nativeAD == null) {
					nativeAD = new NativeAD(mContext, AdsUtils.GDT_APP_ID, AdsUtils.getAdPlacedidGdtFeed(),
							AdsController.this);
					nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
				}
				int n = 30;
				nativeAD.loadAD(n);
			}
		};

		// Marks a request in flight before it is queued, so showFeedAds starts no second fetch
		// until onADLoaded or onNoAD clears the flag.
		mIsGettingData = true;
		ensureThreadPool();
		mThreadPool.execute(addFeedAds);
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> list) {
		if (list.size() > 0) {
			mNativeAds.addAll(list);
			mMessageAdapter.notifyDataSetChanged();
			mIsGettingData = false;
		} else {
			this.onNoAD(0);
		}
	}

	@Override
	public void onNoAD(int arg0) {
		mIsGettingData = false;
	}

	@Override
	public void onADStatusChanged(NativeADDataRef arg0) {
		return;
	}

	/**
	 * Consumes at most one ad per call. With an empty cache it starts a fetch unless one is
	 * pending and leaves adView untouched; otherwise it takes the oldest cached ad at index 0.
	 */
	public void showFeedAds(FeedAdView adView) {
		if (mNativeAds.size() == 0) {
			if (!mIsGettingData) {
				initFeedAds();
			}
		} else {
			NativeADDataRef mAdItem = mNativeAds.remove(0);

			// section of the current mailbox, used to pick the statistics event
			int type = CircleUtils.getSection(mEmailAddress);
			// Click events exist only for sections 2 to 6; any other section records nothing on
			// click.
			adView.setAdClickCallback(new FeedAdView.NativeAdClickCallback() {
				
				@Override
				public void onNativeAdClick() {
					switch (type) {
					case 2:
						KingsoftAgent.onEventHappened("WPSMAIL_ADS_24");
						break;
					case 3:
						KingsoftAgent.onEventHappened("WPSMAIL_ADS_25");
						break;
					case 4:
						KingsoftAgent.onEventHappened("WPSMAIL_ADS_26");
						break;
					case 5:
						KingsoftAgent.onEventHappened("WPSMAIL_ADS_27");
						break;
					case 6:
						KingsoftAgent.onEventHappened("WPSMAIL_ADS_28");
						break;
					default:
						break;
					}
				}
			});
			// Records the display event for the same section as the click mapping; other sections
			// record nothing.
			switch (type) {
			case 2:
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_1F");
				break;
			case 3:
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_20");
				break;
			case 4:
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_21");
				break;
			case 5:
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_22");
				break;
			case 6:
				KingsoftAgent.onEventHappened("WPSMAIL_ADS_23");
				break;
			}	

			adView.show(mAdItem);
			adView.exposure(mAdItem);
		}
	}

	/**
	 * shutdown lets queued tasks finish; the reference is cleared so the next submit builds a
	 * fresh pool through ensureThreadPool.
	 */
	public void shutDownThreadPool() {
		if (mThreadPool != null && !mThreadPool.isShutdown()) {
			mThreadPool.shutdown();
			mThreadPool = null;
		}
	}

}
