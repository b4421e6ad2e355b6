/*
 * Builds the VIP membership screen, with a rotating banner pager, a grid of privilege images and a
 * header showing the user's avatar, name and membership status. onCreateView inflates the layout,
 * wires the click and scroll listeners, and registers with the banner manager and the account
 * manager. Those managers push data or account events back in; account callbacks are turned into
 * messages on one Handler, which also drives the banner auto-scroll. Listeners added in
 * onCreateView are removed in onDestroy, which also clears pending scroll messages. The banner
 * list and page views are shared by showBanners, scrollBanner, onBannerClick and the adapter.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.filemanager.CloudFileException;
import com.velberia.integral.BannerManager;
import com.velberia.integral.IntegralListener;
import com.velberia.integral.mission.IntegralController;
import com.velberia.integral.model.Banner;
import com.velberia.integral.model.PrivilegeDescription;
import com.velberia.integral.ui.IntegralScrollChangeListener;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.integral.ui.IntegralScrollView;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.wpsaccount.WpsAccountHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements OnPageChangeListener so the fragment itself tracks the selected banner, keeps the
 * indicator dots in step and pauses auto-scroll while the user drags.
 */
public class VipMemberFragment extends BaseVipFragment implements OnPageChangeListener{


	private ImageView privilegeTitle;

	private LinearLayout privilegeLayout;

	ViewPager bannerPager;


	private IntegralScrollView rootScroll;

	LinearLayout indicatorLayout;

	private IntegralListener integralListener;

	private RelativeLayout bannerLayout;
	private LinearLayout morePrivilege;
	private TextView statusText;

	List<Banner> banners;

	/**
	 * Pixel height read from resources in onCreateView. Minus the action bar height, it is the
	 * scroll distance over which the header alpha is scaled.
	 */
	private int praiseHeight = 0;

	/**
	 * Last alpha computed from the scroll offset. It is reapplied on view creation, resume and
	 * onPageHidden, so the header matches the current scroll position.
	 */
	private int scrollAlpha = 0;

	private RelativeLayout memberOpenLayout;

	private AccountEventListener accountEventListener;
	private AccountErrorListener accountErrorListener;

	/**
	 * Index of the shown banner. onPageSelected sets it, and scrollBanner advances it modulo the
	 * banner count.
	 */
	private int currentBanner = 0;

	/**
	 * True while the user is dragging the pager. scrollBanner skips its automatic advance while
	 * this is set.
	 */
	private boolean userDragging = false;

	ImageView headerPic;
	TextView nameText;
	TextView contractText;
	private View bgView;
	/**
	 * Statistics event strings taken from VipActivity. Only the first is logged here; the whole
	 * array is passed on to the pay-member screens.
	 */
	private String[] eventStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MailStatistics.logEvent("WPSMAIL_VIP_22");
		VipActivity activity = (VipActivity)getActivity();
		eventStr = activity.getEventStr();
		// A null array, an empty array or a null first element skips this extra event.
		if (eventStr != null && eventStr.length > 0 && eventStr[0] != null){
			MailStatistics.logEvent(eventStr[0]);
		}
		View view = inflater.inflate(R.layout.vip_member_fragment_non, null);
		privilegeTitle = (ImageView)view.findViewById(R.id.privilege_title);
		privilegeLayout = (LinearLayout)view.findViewById(R.id.ll_privilege);
		view.findViewById(R.id.im_integral_header_pic).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCloudFile();
			}
		});
		
		// Runs on every view creation, so a "link" extra on the launching intent is handled again
		// whenever the view is rebuilt.
		Intent intent = activity.getIntent();
		if (intent.hasExtra("link")) {
			IntegralNavigator.handleWelfareLink(getActivity(), intent);
		}
		
		bgView = view.findViewById(R.id.im_vip_bg);
		memberOpenLayout = (RelativeLayout) view.findViewById(R.id.rl_member_open);
		bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_vip_banner);
		statusText = (TextView) view.findViewById(R.id.tv_vip_status);
		contractText = (TextView) view.findViewById(R.id.tv_contractvip);
		nameText = (TextView) view.findViewById(R.id.tv_integral_name);
		headerPic = (ImageView) view.findViewById(R.id.im_integral_header_pic);
		bannerPager = (ViewPager)view.findViewById(R.id.vip_banner_viewpage);
		bannerPager.setOnPageChangeListener(this);
		indicatorLayout = (LinearLayout)view.findViewById(R.id.ll_viewpage_indicater);
		rootScroll = (IntegralScrollView)view.findViewById(R.id.vip_root_scrollview);
		morePrivilege = (LinearLayout) view.findViewById(R.id.ll_to_more_privilege);
		rootScroll.setIntegralScrollChangeListener(new IntegralScrollChangeListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Maps vertical offset t onto an alpha across the distance praiseHeight minus the
				// action bar height, then applies it at once.
				scrollAlpha = VipLauncher.scaleToAlpha(t, (praiseHeight-getActionBarHeight()));
				setAlpha(scrollAlpha);
			}
		});
		
		morePrivilege.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPrivilegeFragment();
			}
		});

		contractText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VipLauncher.showPayMember(getActivity(), eventStr, false);
			}
		});
		
		// The shared image loader must be initialised before showBanners and showPrivileges call
		// displayImage.
		if (!ImageLoader.getInstance().isInited()) {
			MailCacheHelper.initImageLoader(getActivity());
		}
		
		// onCreateView can run again for the same fragment instance. Removing the old listener
		// first keeps the banner manager from calling a stale listener as well as the new one.
		if (integralListener != null) {
			BannerManager.getInstance().removeListener(integralListener);
		}
		integralListener = new IntegralListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <E> void onDataChanged(Collection<E> models, int mode) {
				// Mode 608 carries privilege descriptions and mode 603 carries banners. The
				// unchecked casts depend on the manager sending those element types. Null or empty
				// collections are ignored, so the previous content stays on screen.
				if (608 == mode && models != null && models.size() > 0) {
					List<PrivilegeDescription> books = (List<PrivilegeDescription>) models;
					showPrivileges(privilegeLayout, books);
				}
				
				if (603 == mode && models != null && models.size() > 0) {
					showBanners((List<Banner>)models);
				}
			}
		};
		
		BannerManager.getInstance().addListener(integralListener);

		// Set after the scroll listener is attached. The stored scrollAlpha is then applied; it is
		// 0 on first creation and kept across view rebuilds.
		praiseHeight = getResources().getDimensionPixelSize(R.dimen.praise_view_height);
		setAlpha(scrollAlpha);
		// The same removal as for the banner listener, so repeated view creation does not leave
		// duplicate account listeners registered.
		if (accountEventListener != null) {
			AccountManager2.getInstance().account.removeListener(accountEventListener);
		}
		if (accountErrorListener != null) {
			AccountManager2.getInstance().removeListener(accountErrorListener);
		}
		accountEventListener = new AccountEventListener();
		accountErrorListener = new AccountErrorListener();
		AccountManager2.getInstance().account.addListener(accountEventListener);
		AccountManager2.getInstance().addListener(accountErrorListener);
		// Privileges are requested even when logged out. Both branches end in updateUserInfo,
		// which requests the banner data (mode 603).
		IntegralController.fetchRecords(608);
		if (AccountManager2.getInstance().isLoggedIn()) {
			onLoggedIn();
		} else {
			updateUserInfo();
		}

		applyThemeColors();
		return view;
	}

	/**
	 * Registers views with theme attributes so theme changes recolour them. The name uses t4 for
	 * members and t3 otherwise, the same choice updateUserInfo makes.
	 */
	private void applyThemeColors() {
		dynamicAddView(bgView, "src", R.drawable.theme_store_bg, true);
		dynamicAddView(statusText, "textColor", R.color.t5, true);
		dynamicAddView(nameText, "textColor", AccountManager2.getInstance().account.hasMembership() ?
				R.color.t4 : R.color.t3, true);
	}
	
	/**
	 * Acts only when logged out. Tapping the avatar while logged in does nothing.
	 */
	private void openCloudFile() {
		if(!AccountManager2.getInstance().isLoggedIn()) {
			CloudFileHelper.startLoginActivity(getActivity());
		}
	}
	
	private void showPrivilegeFragment() {
		MailStatistics.logEvent("WPSMAIL_VIP_12");
		((VipActivity)getActivity()).addVipJSPriFragment();
	}
	
	/**
	 * Refetches privileges, refreshes the header and requests a deferred account sync. It is
	 * called from onCreateView and when request 99 returns OK.
	 */
	private void onLoggedIn() {
		IntegralController.fetchRecords(608);
		updateUserInfo();
		AccountManager2.getInstance().requestDeferredSync();
	}
	
	private void showContractFragment() {
		MailStatistics.logEvent("WPSMAIL_VIP_0C");
		// The statistics event is logged even when the user is logged out, but the contract
		// fragment opens only for a logged-in user.
		if(AccountManager2.getInstance().isLoggedIn()) {
			((VipActivity)getActivity()).addVipJSContractFragment();
		} 
	}
	
	/**
	 * Always requests the remote mode-603 data first, then renders one of three header states:
	 * logged-in member, logged-in non-member, or logged out. The logged-in branch does nothing
	 * while the fragment is not attached, since Fragment.getResources needs a host.
	 */
	private void updateUserInfo() {
		IntegralController.fetchRemoteMissions(context, true, 603);
		if (AccountManager2.getInstance().isLoggedIn()) {
			if (isAdded()) {
				// Both sizes come from vip_person_width, so the avatar bitmap is loaded square.
				int w = getResources().getDimensionPixelSize(R.dimen.vip_person_width);
				int h = getResources().getDimensionPixelSize(R.dimen.vip_person_width);
				String path = AccountManager2.getInstance().account.headLocalUri;
				Bitmap bitmap = WpsAccountHelper.loadHeaderBitmap(getActivity(), path, w, h);
				headerPic.setImageBitmap(bitmap);
				nameText.setText(AccountManager2.getInstance().account.nickname);
				dynamicAddView(nameText, "textColor", AccountManager2.getInstance().account.hasMembership() ?
						R.color.t4 : R.color.t3, true);

				// Members get the renewal label, a hidden open-membership layout and the expiry or
				// auto-renew text from showExpireText. Non-members get the open layout and the
				// not-VIP status.
				if (AccountManager2.getInstance().account.hasMembership()) {
				    VipLauncher.setVipIcon(getActivity(), nameText, true);
				    showExpireText(statusText);
					memberOpenLayout.setVisibility(View.GONE);
					contractText.setText(getResources().getString(R.string.vip_member_renewal));
				} else {
					memberOpenLayout.setVisibility(View.VISIBLE);
					contractText.setText(getResources().getString(R.string.encrypt_email_vip_dialog_positive_text));
					VipLauncher.setVipIcon(getActivity(), nameText, false);
					statusText.setText(R.string.vip_notvip_text);
				}
				statusText.setVisibility(View.VISIBLE);
			}
		} else {
			memberOpenLayout.setVisibility(View.VISIBLE);
			contractText.setText(getResources().getString(R.string.encrypt_email_vip_dialog_positive_text));
			// INVISIBLE rather than GONE, so the status line keeps its space and the header layout
			// does not shift on login or logout.
			statusText.setVisibility(View.INVISIBLE);
			VipLauncher.setVipIcon(getActivity(), nameText, false);
			headerPic.setImageResource(R.drawable.wps_unset_header);
			nameText.setText(R.string.login_wps_account);
			dynamicAddView(nameText, "textColor", R.color.t3, true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the stored alpha so the header matches the current scroll position when the
		// fragment comes back.
		setAlpha(scrollAlpha);
	}
	
	@Override
	public void onPageHidden() {
		super.onPageHidden();
		setAlpha(scrollAlpha);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters everything added in onCreateView. Removing SCROLL_BANNER stops the handler
		// from moving the pager after destruction.
		BannerManager.getInstance().removeListener(integralListener);
		handler.removeMessages(SCROLL_BANNER);
		AccountManager2.getInstance().account.removeListener(accountEventListener);
		AccountManager2.getInstance().removeListener(accountErrorListener);
		super.onDestroy();
	}
	
	/**
	 * Builds one page view and one indicator dot per banner, with the first dot selected, then
	 * installs a new adapter. Auto-scroll starts only with more than one banner. For example,
	 * three banners give three pages, dots selected/gray/gray, and a SCROLL_BANNER message after
	 * 3000 ms. An empty list hides the banner area and leaves the banners field unchanged.
	 */
	public void showBanners(List<Banner> banners){
		bannerViews = new ArrayList<View>();
		int bannerSize = banners.size();
		if (bannerSize > 0) {
			bannerLayout.setVisibility(View.VISIBLE);
			// Stored only when non-empty, so scrollBanner and onBannerClick index the same list
			// the pages were built from.
			this.banners = banners;
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LayoutParams indicaterLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			indicatorLayout.removeAllViews();
			for (int i = 0; i < bannerSize; i++) {
				// Copied to a final local so each click listener captures its own index.
				final int position = i;
				Banner banner = banners.get(i);
				final View pageView = inflater.inflate(R.layout.integral_banner_item, null);//create a page
				pageView.setLayoutParams(layoutParams);
				bannerViews.add(pageView);
				ImageView picView = (ImageView)pageView.findViewById(R.id.im_integral_banner);
				ImageLoader.getInstance().displayImage(banner.imageUrl, picView);
				View textView = pageView.findViewById(R.id.banner_text);
				// Only the image is shown; the page's text view stays invisible.
				textView.setVisibility(View.INVISIBLE);
				picView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBannerClick(position);
					}
				});
				
				ImageView indicator = new ImageView(context);
				indicator.setLayoutParams(indicaterLayout);
				if (i == 0) indicator.setImageResource(R.drawable.integral_shape_indicater_selected);
				else {
					indicator.setImageResource(R.drawable.integral_shape_indicater_gray);
				}
				indicatorLayout.addView(indicator);
			}
			
			bannerPager.setAdapter(new BannerPagerAdapter(bannerViews));
			
			// Clears any pending tick before posting, so repeated calls do not stack timers that
			// advance the pager several times per interval.
			handler.removeMessages(SCROLL_BANNER);
			if (bannerSize > 1) handler.sendEmptyMessageDelayed(SCROLL_BANNER, SCROLL_BANNER_INTERVAL);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	    
	}
	/**
	 * Message id for the auto-scroll tick; it must differ from the account message ids handled by
	 * the same Handler.
	 */
	private static final int SCROLL_BANNER = 3;
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private static final int SCROLL_BANNER_INTERVAL = 3000;

	/**
	 * Advances one page with wrap-around. For example, with three banners at index 2: 3 % 3 = 0,
	 * back to the first. It does not repost itself; the next tick is posted when the pager returns
	 * to idle after the move. It needs a non-empty banners list, which showBanners ensures by
	 * posting only when the size is above 1.
	 */
	private void scrollBanner() {
		if (!userDragging) {
			int bannerSize = banners.size();
			currentBanner += 1;
			currentBanner = currentBanner % bannerSize;
			bannerPager.setCurrentItem(currentBanner);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging cancels the pending tick. Reaching idle schedules the next one. Settling only
		// clears the drag flag.
		if(state == ViewPager.SCROLL_STATE_DRAGGING) {
			userDragging = true;
			handler.removeMessages(SCROLL_BANNER);
		} else {
			if(state == ViewPager.SCROLL_STATE_IDLE) {
				handler.sendEmptyMessageDelayed(SCROLL_BANNER, SCROLL_BANNER_INTERVAL);
			}
			userDragging = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentBanner in step with manual swipes, so auto-scroll continues from the page
		// the user chose.
		currentBanner = position;
		updateIndicator(currentBanner);
	}

	/**
	 * Opens the banner's target when the position is within the stored list, then logs a
	 * position-specific event. Positions 0 to 4 each have their own event; later positions log
	 * nothing.
	 */
	private void onBannerClick(int position) {
		if (null != bannerViews && position < banners.size()) {
			Banner banner = banners.get(position);
			IntegralNavigator.openWebPageWithSource(getActivity(), banner.uri, banner.type, "VipNonMemberFragment");
		}
		
		switch (position) {
		case 0:
			MailStatistics.logEvent("WPSMAIL_VIP_0D");
			break;
		case 1:
			MailStatistics.logEvent("WPSMAIL_VIP_0E");
			break;
		case 2:
			MailStatistics.logEvent("WPSMAIL_VIP_0F");
			break;
		case 3:
			MailStatistics.logEvent("WPSMAIL_VIP_10");
			break;
		case 4:
			MailStatistics.logEvent("WPSMAIL_VIP_11");
			break;
		}
	}

	/**
	 * Error types forwarded by AccountErrorListener; both are routed to the same refresh check in
	 * the handler.
	 */
	private static final int ACCOUNT_RELOH = 1;
	private static final int NET_ERROR = 16;
	/**
	 * Account event that AccountEventListener forwards; it travels in arg1.
	 */
	private static final int ACCOUNT_LOGIN_INFO_CHANGED = 201;

	/**
	 * Message ids on the shared handler, kept distinct from SCROLL_BANNER (3).
	 */
	private  static final int MSG_ACCOUNT_CHANED = 0;
	private  static final int MSG_ACCOUNT_ERROR = 2;
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that constructs the fragment. The listeners post here, so updateUserInfo and
	 * scrollBanner run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ACCOUNT_ERROR) {
				// The exception is read back under the same key AccountErrorListener stores it
				// with. For either error type, only error code 19 triggers a header refresh; other
				// codes are ignored.
				CloudFileException exception = (CloudFileException) msg.getData().getParcelable("cloud_exception");
				switch (msg.arg1) {
				case ACCOUNT_RELOH:
				case NET_ERROR:{
						switch (exception.getErrorCode()) {
						case 19:{
								updateUserInfo();
							}
							break;
						}
					}
				}
			} else {
				switch (msg.what) {
					case SCROLL_BANNER: {
							scrollBanner();
						}
						break;
					case MSG_ACCOUNT_CHANED: {
							// Only the login-info-changed event refreshes the header.
							if (msg.arg1 == ACCOUNT_LOGIN_INFO_CHANGED) updateUserInfo();
						}
						break;
				}
			}
		}
	};

	/**
	 * Gives the selected drawable to index checked and the gray one to every other dot. An
	 * out-of-range index leaves all dots gray.
	 */
	public void updateIndicator(int checked){
		int childNum = indicatorLayout.getChildCount();
		for (int i = 0; i < childNum; i++) {
			ImageView indicator = (ImageView)indicatorLayout.getChildAt(i);
			if (i == checked)
				indicator.setImageResource(R.drawable.integral_shape_indicater_selected);
			else {
				indicator.setImageResource(R.drawable.integral_shape_indicater_gray);
			}
		}
	}
	
	/**
	 * Rebuilds the privilege grid at three images per row. For example, seven items open rows at i
	 * = 0, 3 and 6, giving rows of 3, 3 and 1. All images share one LayoutParams with horizontal
	 * margins of the padding dimension.
	 */
	private void showPrivileges(LinearLayout parentLayout, List<PrivilegeDescription> books){
		privilegeTitle.setVisibility(View.VISIBLE);
		morePrivilege.setVisibility(View.VISIBLE);
		int length = books.size();
		int padding = getResources().getDimensionPixelSize(R.dimen.privilege_image_padding);
		int width = getResources().getDimensionPixelOffset(R.dimen.privilege_image_width);
		int height = getResources().getDimensionPixelOffset(R.dimen.privilege_image_height);
		parentLayout.removeAllViews();
		LinearLayout rowLayout = null;
		LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.setMargins(padding, 0, padding, 0);
		for (int i = 0; i < length; i++){
			// three privileges per row
			if (i%3 == 0) {
				rowLayout = new LinearLayout(context);
				rowLayout.setLayoutParams(rowLayoutParams);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				parentLayout.addView(rowLayout);
			}
			ImageView imageView = new ImageView(getActivity());
			PrivilegeDescription bookInfo = books.get(i);
			// Copied into finals so each image's listener opens its own privilege.
			final String actionType = bookInfo.actionType;
			final String link = bookInfo.link;
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onPrivilegeClick(actionType, link);
				}
			});
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);
			MailCacheHelper.initImageLoader(context);
			ImageLoader.getInstance().displayImage(bookInfo.imageUri, imageView);
			rowLayout.addView(imageView);
		}
	}
	
	/**
	 * H2 and H1 both open the link, with mode 3 and 0 respectively. Any other action type, or an
	 * empty link, does nothing.
	 */
	private void onPrivilegeClick(String actionType, String link) {
		if ("H2".equals(actionType) && 
				!TextUtils.isEmpty(link)) {
			IntegralNavigator.openWebPage(getActivity(), link, 3);
		} else if ("H1".equals(actionType) && 
				!TextUtils.isEmpty(link)) {
			IntegralNavigator.openWebPage(getActivity(), link, 0);
		}
	}

	/**
	 * Changes the text only for members, and does nothing when textView is null. Auto-renewing
	 * members get the status text, and tapping it opens the contract fragment. Other members see
	 * the formatted expiry date inserted into the vip_menber_past format string.
	 */
	public void showExpireText(TextView textView) {
		WpsAccount account = AccountManager2.getInstance().account;
		if (null != textView && AccountManager2.getInstance().account.hasMembership()) {
			if (account.autoRenew) {
				textView.setText(VipLauncher.buildMemberStatusText(true));
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
						showContractFragment();
                    }
                });
			} else {
				long deadLine = account.memberInfo.expireTime;
				String expire = VipLauncher.formatDate(deadLine);

				String text = getResources().getString(R.string.vip_menber_past);
				textView.setText(String.format(text, expire));
			}
		}
	}

    /**
     * Turns the login-info-changed account event into a MSG_ACCOUNT_CHANED message on the handler;
     * other events are dropped.
     */
    class AccountEventListener implements WpsAccount.AccountListener{
        @Override
        public void onAccountChanged(int event) {
            switch (event) {
                case ACCOUNT_LOGIN_INFO_CHANGED:
                    Message msg = new Message();
                    msg.what = MSG_ACCOUNT_CHANED;
                    msg.arg1 = event;
                    handler.sendMessage(msg);
                    break;
            }
        }
    }
	/**
	 * Forwards the two handled error types to the handler. The exception goes in a Bundle under
	 * "cloud_exception" because a Message carries parcelables in its data; other error types are
	 * dropped.
	 */
	class AccountErrorListener implements AccountManager2.ErrorListener{
		@Override
		public void onError(int error, CloudFileException exception) {
			switch (error) {
				case ACCOUNT_RELOH:
				case NET_ERROR:
					Message msg = new Message();
					msg.what = MSG_ACCOUNT_ERROR;
					msg.arg1 = error;
	                Bundle b = new Bundle();
	                b.putParcelable("cloud_exception", exception);
	                msg.setData(b);
					handler.sendMessage(msg);
					break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Request 99 refreshes the logged-in state; request 100 opens
		// the pay screen with the stored event strings.
		if (requestCode == 99 && -1 == resultCode) {
			onLoggedIn();
		}
		if (requestCode == 100 && -1 == resultCode) {
			VipLauncher.startPayMember(getActivity(), eventStr);
		} 
	     
		// Handled only when the host is a VipActivity, so welfare-link handling never runs in
		// another activity.
		if (requestCode == 606 && 703 == resultCode) {
			Activity activity = getActivity();
			if (null != activity && activity instanceof VipActivity) {
				IntegralNavigator.handleWelfareLink(getActivity(), data);
			}
		}
	}
	
	/**
	 * Page views of the current banner set, rebuilt by showBanners. onBannerClick checks it for
	 * null before using banners.
	 */
	private List<View> bannerViews;
	
	/**
	 * Serves pre-built page views. instantiateItem adds the view and returns it as its own key,
	 * isViewFromObject compares by identity, and destroyItem removes it from the container.
	 */
	class BannerPagerAdapter extends PagerAdapter{

		List<View> pages;
		public BannerPagerAdapter(List<View> pages) {
			this.pages = pages;
		}
		
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate every page on a data change
			// instead of keeping cached positions.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}
		
	}
}
