/*
 * Builds a points-center screen with a balance header, three featured tasks, a task list, a
 * two-column skin list and a rotating ad banner. Task and banner data arrive from outside through
 * updateTopTasks, updateTaskList and showBanners. The skin list is filled by a SkinDownloadManager
 * listener after onCreateView calls queryThemeList, and SkinListenerRegistry callbacks patch it
 * afterwards. The shared uiHandler carries message 3 to advance the banner and message 7 to
 * refresh the balance. The skin, skin-change and account listeners registered in onCreateView are
 * removed again in onDestroy.
 */
package com.velberia.integral.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velberia.ads.AdImageListener;
import com.velberia.ads.AdsUtils;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.AdData;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.integral.mission.IntegralController;
import com.velberia.integral.model.Mission;
import com.velberia.mail.providers.Account;
import com.velberia.share.ShareDialog;
import com.velberia.skin.SkinActivity;
import com.velberia.skin.SkinUtils;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinListenerRegistry;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the pager listener so the banner pager reports page selection and drag state straight
 * to this fragment, which drives both the indicator dots and the auto-scroll timer.
 */
public class IntegralFragment extends IntegralBaseFragment implements ViewPager.OnPageChangeListener {

	private ListView integralListView;
	private ListView exchangeListView;

	LinearLayout indicatorLayout;
	/**
	 * Shared by every indicator dot; updateIndicator reapplies it to each child on every page
	 * change.
	 */
	LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * The same list object is handed to TaskListAdapter, so updateTaskList must clear and refill
	 * it in place rather than replace it.
	 */
	private List<Mission> taskList;

	private int pendingPosition = -1;
	private TextView riceText;
	private TextView moreSkinText;
	private ImageView taskIcon1;

	private TextView taskValue1;

	private TextView taskDetail1;
	private ImageView taskIcon2;

	private TextView taskValue2;

	private TextView taskDetail2;
	private ImageView taskIcon3;

	private TextView taskValue3;

	private TextView taskDetail3;
	/**
	 * Holds a copy of the latest featured missions; only the first three are ever shown.
	 */
	private List<Mission> topTasks;
	private TextView riceConversionText;
	private AccountListener accountListener;
	private ImageView billIncomeIcon;
	private ImageView stampStoreIcon;
	private ImageView riceStoreIcon;
	private View headerView;
	private TaskListAdapter taskAdapter;

	private TextView riceStoreText;

	private TextView stampStoreText;

	private TextView billIncomeText;

	private View loginTipBar;
	/**
	 * Resolved in onActivityCreated and read by TaskListAdapter when it colors enabled and
	 * disabled action buttons.
	 */
	private int highlightColor;
	private int whiteColor;
	private SkinGridAdapter skinAdapter;
	private RelativeLayout bannerLayout;
	/**
	 * Shared by reference with SkinGridAdapter; the download listener refills it and
	 * updateSkinItem patches entries in place.
	 */
	private List<SkinItem> skinItems;
	SkinDownloadManager.SkinDownloadListener skinListener;
	SkinListenerRegistry.SkinChangeListener skinItemListener;

	/**
	 * Listener callbacks post here so view updates run on the handler's thread: message 7 re-reads
	 * the account wealth into the balance text, message 3 advances the banner one page.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 7:
				riceText.setText("" + AccountManager2.getInstance().account.getWealth());
				break;
			case 3:
				autoScrollBanner();
				break;
			default:
				break;
			}

		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Colors are looked up here rather than per row; the adapters only read them later, when rows
	 * are drawn.
	 */
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		highlightColor = getResources().getColor(R.color.special_highlight);
		whiteColor = getResources().getColor(R.color.special_color_white);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle bundle) {
		// Not attached to root, because the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.wps_integral_center_fragment,
				root, false);
		
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_17");

		loginTipBar = view.findViewById(R.id.login_tost_bar);
		loginTipBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloudFileHelper.startLoginActivity(getActivity());
			}
		});
		headerView = view.findViewById(R.id.rice_store_header);
		bannerLayout  = (RelativeLayout) view.findViewById(R.id.integral_banner);
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.ll_viewpage_indicater);


		riceText = (TextView) view.findViewById(R.id.tv_rice);
		riceConversionText = (TextView) view
				.findViewById(R.id.tv_rice_conversion);
		// Dropping any earlier listener before creating a new one keeps a single account listener
		// registered if the view is created again.
		if (accountListener != null) {
			AccountManager2.getInstance().account.removeListener(accountListener);
		}
		accountListener = new AccountListener();
		AccountManager2.getInstance().account.addListener(accountListener);
		
		taskIcon1 = (ImageView) view.findViewById(R.id.im_evryday_task_one);
		taskIcon2 = (ImageView) view.findViewById(R.id.im_evryday_task_two);
		taskIcon3 = (ImageView) view.findViewById(R.id.im_evryday_task_three);
		taskValue1 = (TextView) view.findViewById(R.id.tv_task_one_value);
		taskValue2 = (TextView) view.findViewById(R.id.tv_task_two_value);
		taskValue3 = (TextView) view.findViewById(R.id.tv_task_three_value);
		taskDetail1 = (TextView) view.findViewById(R.id.tv_task_one_detail);
		taskDetail2 = (TextView) view.findViewById(R.id.tv_task_two_detail);
		taskDetail3 = (TextView) view.findViewById(R.id.tv_task_three_detail);
		taskList = new ArrayList<Mission>();
		topTasks = new ArrayList<Mission>();

		billIncomeLayout = (LinearLayout) view
				.findViewById(R.id.rl_integral_bill_income);
		stampStoreLayout = (LinearLayout) view
				.findViewById(R.id.rl_integral_stamp_store);
		riceStoreLayout = (LinearLayout) view
				.findViewById(R.id.rl_integral_rice_store);
		billIncomeText = (TextView) view.findViewById(R.id.bill_income);
		riceStoreText = (TextView) view.findViewById(R.id.rice_store);
		stampStoreText = (TextView) view.findViewById(R.id.stamp_store);
		billIncomeIcon = (ImageView) view.findViewById(R.id.im_bill_income);
		riceStoreIcon = (ImageView) view.findViewById(R.id.im_rice_store);
		stampStoreIcon = (ImageView) view.findViewById(R.id.im_stamp_store);
		bannerPager = (ViewPager) view
				.findViewById(R.id.integral_banner_viewpage);
		bannerPager.setOnPageChangeListener(this);
		billIncomeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBillIncome();
			}
		});
		stampStoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStampStore();
			}
		});
		riceStoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openRiceStoreTab();
			}
		});

		integralListView = (ListView) view.findViewById(R.id.integral_listview);
		exchangeListView = (ListView) view.findViewById(R.id.exchange_listview);
		moreSkinText = (TextView) view.findViewById(R.id.tv_more_skin);
		moreSkinText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MailStatistics.logEvent("WPSMAIL_SKIN_01");
				
				SkinActivity.openSkin(getActivity());
			}
		});
		exchangeListView.setFocusable(false);
		skinItems = new ArrayList<SkinItem>();
		skinAdapter = new SkinGridAdapter(skinItems);
		exchangeListView.setAdapter(skinAdapter);

		integralListView.setFocusable(false);
		taskAdapter = new TaskListAdapter(taskList);
		integralListView.setAdapter(taskAdapter);
		
	    // Sends code 6 to the host through the inherited callback; onActivityResult sends the same
	    // code after request 99 returns RESULT_OK.
	    callback.callFragment(6);

		// 显示账号信息
		if(AccountManager2.getInstance().isLoggedIn()) {
			// Logged-out users see "0" instead of a stored wealth value.
			riceText.setText(""+AccountManager2.getInstance().account.getWealth());
			
		} else {
			riceText.setText("0");
		}

		applySkin();
		// Same replace-then-register pattern as the account listener, so a recreated view never
		// leaves two skin listeners attached.
		if (skinListener != null) {
			SkinDownloadManager.removeListener(skinListener);
		}
		skinListener = new SkinDownloadManager.SkinDownloadListener() {
			@Override
			public void onResult(Object result, int skinType) {
				// Only a non-null result for theme type 715 replaces the list; the payload is cast
				// unchecked to a list of SkinItem. Clearing and refilling keeps the adapter's
				// reference valid.
				if (skinType == 715 && result != null) {
					@SuppressWarnings("unchecked")
					List<SkinItem> items = (List<SkinItem>) result;
					skinItems.clear();
					skinItems.addAll(items);
					skinAdapter.notifyDataSetChanged();
				}
			}
			
			// Errors are ignored, so the skin list keeps whatever it last showed.
			@Override
			public void onError(Object errorMsg, int skinType) {
				
			}
		};
		SkinDownloadManager.addListener(skinListener);

		if (skinItemListener != null) {
			SkinListenerRegistry.unregisterListener(skinItemListener);
		}
		skinItemListener = new SkinListenerRegistry.SkinChangeListener() {
			@Override
			public void onSkinChanged(SkinItem item) {
				updateSkinItem(item);
			};
		};

		SkinListenerRegistry.addListener(skinItemListener);
		// Issued after both listeners are registered, so a result delivered through the download
		// listener finds it in place.
		SkinDownloadManager.queryThemeList(715);
		return view;
	}

	/**
	 * Matches entries by package name and copies the download state and current flag. When the
	 * incoming item is current, every other entry is marked not current, so one skin stays
	 * selected. Example: A current, B not, incoming B current gives B current and A cleared. Does
	 * nothing for an empty list or null item; entries with empty package names are skipped.
	 */
	private void updateSkinItem(SkinItem item) {
		int count = skinItems.size();
		if (count < 1|| item == null) {
			return;
		}
		boolean markAll = item.isCurrent;
		for (int i = 0; i < count; i++) {
			SkinItem skinItem = skinItems.get(i);
			if (skinItem == null || item == null || TextUtils.isEmpty(skinItem.packageName)) {
				continue;
			}
			if(skinItem.packageName.equals(item.packageName)) {
				skinItem.downloadState = item.downloadState;
				skinItem.isCurrent = item.isCurrent;
			} else if (markAll){
				skinItem.isCurrent = false;
			}
		}
		
		skinAdapter.notifyDataSetChanged();
	}

	/**
	 * Registers the header background, text colors and icon tints with the base class's dynamic
	 * skinning, each keyed by attribute name and resource.
	 */
	private void applySkin() {
		dynamicAddView(headerView, "background", R.drawable.theme_store_bg,true);
		dynamicAddView(riceText, "textColor", R.color.t5,true);
		dynamicAddView(riceConversionText, "textColor", R.color.t5,true);
		dynamicAddView(billIncomeText, "textColor", R.color.t5,true);
		dynamicAddView(riceStoreText, "textColor", R.color.t5,true);
		dynamicAddView(stampStoreText, "textColor", R.color.t5,true);
		dynamicAddView(billIncomeIcon, "imageColor", R.color.i5,true);
		dynamicAddView(riceStoreIcon, "imageColor", R.color.i5,true);
		dynamicAddView(stampStoreIcon, "imageColor", R.color.i5,true);
	}

	private void showLoginTip() {
		// Checking the current visibility avoids a redundant setVisibility call on every resume.
		if(loginTipBar.getVisibility() != View.VISIBLE) {
			loginTipBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoginTip() {
		if(loginTipBar.getVisibility() != View.GONE) {
			loginTipBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The copy is always taken, but the three slots are bound only when at least three missions
	 * arrive; with fewer, they keep their previous contents.
	 */
	public void updateTopTasks(List<Mission> topList) {
		topTasks.clear();
		topTasks.addAll(topList);
		
		if(topTasks.size() >= 3) {
			Mission topTask1 = topTasks.get(0);
		    Mission topTask2 = topTasks.get(1);
		    Mission topTask3 = topTasks.get(2);
		    
		    bindTask(topTask1, taskIcon1, taskValue1, taskDetail1);
		    bindTask(topTask2, taskIcon2, taskValue2, taskDetail2);
		    bindTask(topTask3, taskIcon3, taskValue3, taskDetail3);
		}
	}
	
	/**
	 * A null task leaves the slot untouched. The icon is imageInit while finishStatus is 0 and
	 * imageDone otherwise, and the value text is the wealth formatted into the plus-value string
	 * resource.
	 */
	private void bindTask(Mission task, 
			ImageView imageView, 
			TextView valueView,
			TextView detailView) {
		if(task == null) {
			return;
		}
		String icon;
		if(task.finishStatus == 0) {
			icon = task.imageInit;
		} else {
			icon = task.imageDone;
		}
	    ImageLoader.getInstance().displayImage(icon, imageView);
	    String values = String.format(context.getResources().getString(R.string.integral_stamp_value_plus), "" + task.wealth);
        valueView.setText(values);
        detailView.setText(task.missionName);
	}

	/**
	 * Assumes every child of indicatorLayout is an ImageView, which showBanners guarantees; an
	 * index outside the range leaves every dot in the normal state.
	 */
	public void updateIndicator(int index) {
		final int childCount = indicatorLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final ImageView image = (ImageView) indicatorLayout.getChildAt(i);
			image.setLayoutParams(indicatorParams);
			if (i == index) {
				image.setImageResource(R.drawable.integral_shape_indicater_selected);
			} else {
				image.setImageResource(R.drawable.integral_shape_indicater_normal);
			}
		}
	}

	/**
	 * Navigation and the mission-8 credit both require a non-null callback; the credit also
	 * requires login and is sent only once, while isMissionDone reports it unfinished.
	 */
	private void openStampStore() {
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_16");
		if (callback != null) {
			callback.callFragment(2);
			if(AccountManager2.getInstance().isLoggedIn()) {
				if(!IntegralController.isMissionDone(context, 8)){
					IntegralController.completeMission(getActivity(), 8L, 
							101);
				}
			}
		}
	}

	private void openRiceStoreTab() {
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_1A");
		if (callback != null) {
			callback.callFragment(7);
		}
	}

	ViewPager bannerPager;
	private List<View> bannerViews;
	LinearLayout billIncomeLayout;
	LinearLayout riceStoreLayout;
	LinearLayout stampStoreLayout;

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Recording the selected page lets autoScrollBanner continue from wherever the user left the
	 * banner.
	 */
	@Override
	public void onPageSelected(int index) {
		currentBanner = index;
		updateIndicator(currentBanner);
	}

	// 用于跟踪用户手势动作
	private boolean userScrolling = false;
	/**
	 * Dragging cancels any pending auto-advance; reaching idle schedules the next one 3000 ms
	 * later. A programmatic page change that scrolls also ends in idle, so each advance schedules
	 * the next, giving a three-second loop.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if(state == ViewPager.SCROLL_STATE_DRAGGING) {
			userScrolling = true;
			uiHandler.removeMessages(3);
		} else {
			if(state == ViewPager.SCROLL_STATE_IDLE) {
				uiHandler.sendEmptyMessageDelayed(3, 3000);
			}
			userScrolling = false;
		}
	}

	/**
	 * Reads the fragment's taskList by reference; getItem returns the position itself rather than
	 * the mission.
	 */
	class TaskListAdapter extends BaseAdapter {

		private List<Mission> missions;

		public TaskListAdapter(List<Mission> tasks) {
			missions = tasks;
		}

		@Override
		public int getCount() {
			return missions.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through its tagged holder. A null mission yields an empty icon URL,
		 * empty action text, hidden description and action code -1.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			TaskViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.wps_integral_taskitem, null);
				holder = new TaskViewHolder();
				holder.icon = (ImageView) view
						.findViewById(R.id.im_task_item_icon);
				holder.action = (TextView) view
						.findViewById(R.id.tv_integral_item_action);
				holder.value = (TextView) view
						.findViewById(R.id.tv_task_item_value);
				holder.name = (TextView) view
						.findViewById(R.id.tv_task_item_name);
				holder.des = (TextView) view
						.findViewById(R.id.tv_task_item_des);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (TaskViewHolder) view.getTag();
			}
			Mission task = missions.get(position);
			String iconUrl = "";
			if(task != null) {
				iconUrl = task.imageInit;
			}
			String action = "";
			if(task != null && task.finishStatus == 0) {
				action = task.buttonTextInit;
			} else if(task != null){
				action = task.buttonTextDone;
			}
			ImageLoader.getInstance().displayImage(iconUrl, holder.icon);
			holder.action.setText(action);
			if(task != null) {
				String values = String.format(context.getResources().getString(R.string.integral_stamp_value_plus), "" + task.wealth);
				holder.value.setText(values);
				holder.name.setText(task.missionName);
				if(TextUtils.isEmpty(task.description)) {
					holder.des.setVisibility(View.GONE);
				} else {
					holder.des.setVisibility(View.VISIBLE);
				}
				holder.des.setText(task.description);
			} else {
				holder.des.setVisibility(View.GONE);
			}
			int act = -1;
			if(task != null) {
				// The mission id becomes the action code that handleTaskAction dispatches when the
				// button is tapped.
				act = (int) task.missionId;
			}
			final int taskAction = act;
			holder.action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleTaskAction(taskAction);
				}
			});
			// Unfinished missions and missions 6, 7 and 8 keep an enabled, highlighted button; 6,
			// 7 and 8 stay tappable even after they finish. Example: finished mission 5 is
			// disabled and white, finished mission 7 stays enabled.
			if((task != null && task.finishStatus == 0)
					|| 6 == taskAction
					|| 7 == taskAction
					|| 8 == taskAction) {
				holder.action.setEnabled(true);
				holder.action.setTextColor(highlightColor);
			} else {
				holder.action.setEnabled(false);
				holder.action.setTextColor(whiteColor);
			}
			return view;
		}

	}

	/**
	 * Caches a task row's child views so getView skips findViewById on recycled rows.
	 */
	public static class TaskViewHolder {
		public ImageView icon;
		public TextView value;
		public TextView name;
		public TextView des;
		public TextView action;
	}

	/**
	 * Serves pre-inflated banner views: instantiateItem adds the view and returns it as the page
	 * key, so isViewFromObject is an identity check. POSITION_NONE makes the pager rebuild every
	 * page whenever notifyDataSetChanged is called.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		List<View> views;

		public BannerPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));

		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(views.get(position));
			return views.get(position);
		}

	}

	/**
	 * Each list row shows two skins side by side. getCount rounds half up: 5 items give 2.5 + 0.5
	 * = 3 rows, 4 items give 2.0 + 0.5 = 2.5, truncated to 2, and 0 items give 0.
	 */
	class SkinGridAdapter extends BaseAdapter {
		private List<SkinItem> skinItems;
		public SkinGridAdapter(List<SkinItem> items) {
			skinItems = items;
		}

		@Override
		public int getCount() {
			return (int) (skinItems.size() / 2f + 0.5);
		}

		@Override
		public Object getItem(int position) {
			return skinItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			SkinViewHolder holder = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.skin_item_group, null);

				holder = new SkinViewHolder();
				holder.rlGroup = view.findViewById(R.id.rl_group);
				holder.rlGroup2 = view.findViewById(R.id.rl_group2);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.image2 = (ImageView) view.findViewById(R.id.image2);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.title2 = (TextView) view.findViewById(R.id.title2);
				holder.des = (TextView) view.findViewById(R.id.des);
				holder.des2 = (TextView) view.findViewById(R.id.des2);
				holder.subdes = (TextView) view.findViewById(R.id.subdes);
				holder.subdes2 = (TextView) view.findViewById(R.id.subdes2);
				holder.usedIcon = (ImageView) view.findViewById(R.id.im_used);
				holder.usedIcon2 = (ImageView) view.findViewById(R.id.im_used02);
				holder.downedTag = (TextView) view.findViewById(R.id.downed_tag);
				holder.downedTag2 = (TextView) view.findViewById(R.id.downed_tag02);
				holder.usedBadge = (ImageView) view.findViewById(R.id.im_used);
				holder.usedBadge2 = (ImageView) view.findViewById(R.id.im_used02);
				holder.subdesEndTime = (TextView) view.findViewById(R.id.subdes_endtime);
				holder.subdesEndTime2 = (TextView) view.findViewById(R.id.subdes_endtime2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (SkinViewHolder) view.getTag();
			}
			// Row p shows items 2p and 2p + 1; row 2, for example, shows items 4 and 5. Any row
			// below getCount has a first item, so the left cell needs no else branch.
			int pPos = position * 2;
			if (pPos < skinItems.size()) {
				SkinItem skinItem = skinItems.get(pPos);
				final int itemId = pPos;
				holder.rlGroup.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openSkinDetail(itemId);
					}
				});
				// Free skins, those with price 0, hide the secondary price line.
				holder.des.setText(SkinUtils.getSkinPriceText(getActivity(), skinItem.price));
				holder.des.setTextColor(getResources().getColor(R.color.rice_price_highlight));
				if(skinItem.price == 0) {
					holder.subdes.setVisibility(View.GONE);
				} else {
					holder.subdes.setVisibility(View.VISIBLE);
				}
				
				// An end time above -1 shows the formatted expiry; otherwise the line is
				// INVISIBLE, which keeps its space so rows stay the same height.
				if (skinItem.endTime > -1L) {
					String endTime = SkinUtils.formatDate(skinItem.endTime);
					holder.subdesEndTime.setText(String.format(getResources().getString(R.string.skin_end_time),endTime));
					holder.subdesEndTime.setVisibility(View.VISIBLE);
				} else {
					holder.subdesEndTime.setVisibility(View.INVISIBLE);
				}
				
				
				holder.title.setText(skinItem.title);
				ImageLoader.getInstance().displayImage(skinItem.icon, holder.image, SkinUtils.createDisplayOptions());

			}
			// The last row of an odd-length list has no right item, so the right cell goes
			// INVISIBLE to keep the left cell's width; it is made VISIBLE again when the row is
			// recycled for a full pair.
			if (pPos + 1 < skinItems.size()) {
				SkinItem skinItem = skinItems.get(pPos + 1);
				final int itemId = pPos + 1;
				holder.rlGroup2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openSkinDetail(itemId);
					}
				});
				holder.title2.setText(skinItem.title);
				holder.des2.setTextColor(getResources().getColor(R.color.rice_price_highlight));
				holder.des2.setText(SkinUtils.getSkinPriceText(getActivity(), skinItem.price));
				if(skinItem.price == 0) {
					holder.subdes2.setVisibility(View.GONE);
				} else {
					holder.subdes2.setVisibility(View.VISIBLE);
				}
				if (skinItem.endTime > -1L) {
					String endTime = SkinUtils.formatDate(skinItem.endTime);
					holder.subdesEndTime2.setText(String.format(getResources().getString(R.string.skin_end_time),endTime));
					holder.subdesEndTime2.setVisibility(View.VISIBLE);
				} else {
					holder.subdesEndTime2.setVisibility(View.INVISIBLE);
				}
				holder.rlGroup2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(skinItem.icon ,holder.image2, SkinUtils.createDisplayOptions());

			} else {
				holder.rlGroup2.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		/**
		 * Caches both cells' child views so a recycled row skips findViewById.
		 */
		public class SkinViewHolder {
			public View rlGroup;
			public View rlGroup2;
			public ImageView image;
			public ImageView image2;
            public TextView title;
			public TextView title2;
			public TextView des;
			public TextView des2;
			public TextView subdes;
			public TextView subdes2;
			public ImageView usedIcon;
			public ImageView usedIcon2;
			public TextView downedTag;
			public TextView downedTag2;
			public ImageView usedBadge;
			public ImageView usedBadge2;
			public TextView subdesEndTime;
			public TextView subdesEndTime2;
			
		}
	}

	/**
	 * Re-evaluated on every resume, so coming back from the login screen hides the login bar.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(AccountManager2.getInstance().isLoggedIn()) {
			hideLoginTip();
		} else {
			showLoginTip();
		}
	};

	/**
	 * Refills in place so the adapter's reference stays valid; the null check covers calls made
	 * before onCreateView has created the adapter.
	 */
	public void updateTaskList(List<Mission> tasks) {
		taskList.clear();
		taskList.addAll(tasks);
		if (taskAdapter != null) {
			taskAdapter.notifyDataSetChanged();
		}

	}

	// 启动账单收入中心
	public void openBillIncome() {
		// 统计事件
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_03");
		// 检查登录
		if (!AccountManager2.getInstance().isLoggedIn()) {
			// Logged-out users are sent to the login screen instead of being navigated.
			CloudFileHelper.startLoginActivity(getActivity());
		} else {
			if (callback != null) {
				callback.callFragment(1);
			}
		}
	}

	// 打开反馈
	public void openFeedback(Context context) {
		// 统计事件
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_04");
		// 检查登录
		if (!AccountManager2.getInstance().isLoggedIn()) {
			CloudFileHelper.startLoginActivity(getActivity());
		} else {
			FeedbackLauncher.openStoreRating(context);
			// The feedback mission is credited only after the rating screen is opened, and only
			// while it is still unfinished.
			if (!IntegralController.isMissionDone(this.context, 7)) {
				IntegralController.completeMission(getActivity(),
						7L,
						101);
			}
		}
	}

	// 启动米币中心
	public void openRiceStore() {
		// 统计事件
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_0A");
		// 检查登录
		if (!AccountManager2.getInstance().isLoggedIn()) {
			CloudFileHelper.startLoginActivity(getActivity());
		} else {
			if (callback != null) {
				callback.callFragment(5);
			}
		}
	}

	// 启动账户设置
	public void openAccountSettings() {
		// 统计事件
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_0B");
		// 检查登录
		if (!AccountManager2.getInstance().isLoggedIn()) {
			CloudFileHelper.startLoginActivity(getActivity());
		} else {
			// The null is cast to Account so the overload taking an Account is the one chosen.
			com.velberia.mail.utils.MailUtils.openAccountSettings(context, (Account) null);
		}
	}

	/**
	 * Navigates with the same code as openStampStore but logs a different event, and checks the
	 * mission-8 credit even when the callback is null.
	 */
	public void openIntegralStore() {
		if (callback != null) {
			callback.callFragment(2);
		}
		MailStatistics.logEvent("WPSMAIL_INTEGRAL_0E");
		if(AccountManager2.getInstance().isLoggedIn()) {
			if(!IntegralController.isMissionDone(context, 8)){
				IntegralController.completeMission(getActivity(), 8L, 
						101);
			}
		}
		
	}

	public void shareApp() {
		if (!AccountManager2.getInstance().isLoggedIn()) {
			CloudFileHelper.startLoginActivity(getActivity());
		} else {
			// The share mission is credited before the dialog opens, so the credit does not depend
			// on the share being completed.
			if (!IntegralController.isMissionDone(context, 6)) {
				IntegralController.completeMission(getActivity(), 6L, 
						101);
			}
			String content = getString(R.string.about_share_description);
			String title = getString(R.string.about_share_title);
			String url = "http://app.qq.com/#id=detail&appid=APP_ID_PLACEHOLDER";
			 ShareDialog.shareContent(getActivity(),
			 url, content,title, null, 0 , null, null);
			MailStatistics.logEvent("WPSMAIL_INTEGRAL_0C");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 99 with RESULT_OK re-notifies the host; other results are ignored.
		if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
			this.callback.callFragment(6);
			AccountManager2.getInstance().account.getWealth();
		}

	}

	/**
	 * Index of the visible banner page, written by onPageSelected and autoScrollBanner.
	 */
	private int currentBanner = 0;
	/**
	 * Kept so autoScrollBanner can wrap the page index by the ad count.
	 */
	List<AdData> adList;

	/**
	 * Rebuilds all pages and indicator dots from scratch. The banner area is made visible only for
	 * a non-empty list, and auto-scroll starts only when there is more than one ad. Each ad's
	 * fields are read from the map AdsUtils.buildAdParams returns, under the keys picUrl, title,
	 * deepLink and url.
	 */
	public void showBanners(List<AdData> ads) {
		bannerViews = new ArrayList<View>();
		int size = ads.size();
		adList = ads;
		ViewGroup.LayoutParams itemViewParams = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams indicatorItemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Old dots are removed so the dot count matches the new ad count.
		indicatorLayout.removeAllViews();

		if(size > 0) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < size; i++) {
			final AdData adData = ads.get(i);
			final HashMap adHashMap = AdsUtils.buildAdParams(adData);
			View itemView = inflater.inflate(R.layout.integral_banner_item,
					null);
			itemView.setLayoutParams(itemViewParams);
			bannerViews.add(itemView);
			ImageView bImage = (ImageView) itemView
					.findViewById(R.id.im_integral_banner);
			// The listener receives the ad data so image loading can be reported per ad.
			ImageLoader.getInstance().displayImage((String) adHashMap.get("picUrl"), bImage, null ,new AdImageListener(adData));
			TextView bText = (TextView) itemView.findViewById(R.id.banner_text);
			bText.setText((CharSequence) adHashMap.get("title"));
			
			bImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click passes the ad's action id, deep link and URL to AdsUtils, tagged
					// with the mailbox-mall click type.
					AdsUtils.handleAdAction(context, adData.getActionId(),
							(String) adHashMap.get("deepLink"),
							(String) adHashMap.get("url"),
							AdsUtils.AdClickType.MAILBOX_MALL.name());
				}
			});

			// 添加indicator
			ImageView indicator = new ImageView(context);
			indicator.setLayoutParams(indicatorItemParams);
			// The first dot starts selected, matching the new adapter, which opens on page 0.
			if (i == 0) {
				indicator
						.setImageResource(R.drawable.integral_shape_indicater_selected);
			} else {
				indicator
						.setImageResource(R.drawable.integral_shape_indicater_normal);
			}

			indicatorLayout.addView(indicator);
		}

		BannerPagerAdapter adapter = new BannerPagerAdapter(bannerViews);
		// A fresh adapter on each call, together with POSITION_NONE, discards pages from any
		// earlier banner list.
		bannerPager.setAdapter(adapter);
		bannerPager.getAdapter().notifyDataSetChanged();
		if(size > 1) {
			uiHandler.sendEmptyMessageDelayed(3, 3000);
		}
	}

	/**
	 * Skipped while the user is dragging; otherwise wraps by the ad count, so with 3 ads page 2
	 * advances to (2 + 1) % 3 = 0.
	 */
	private void autoScrollBanner() {
		if(userScrolling == false) {
			int size = adList.size();
			currentBanner = (currentBanner + 1) % size;
			bannerPager.setCurrentItem(currentBanner);
		}
	}

	/**
	 * Removes pending auto-scroll messages and unregisters the three listeners added in
	 * onCreateView, so the static registries and the account stop calling into this fragment.
	 */
	@Override
	public void onDestroy() {
		uiHandler.removeMessages(3);
		SkinDownloadManager.removeListener(skinListener);
		SkinListenerRegistry.unregisterListener(skinItemListener);
		AccountManager2.getInstance().account.removeListener(accountListener);
		super.onDestroy();
	}

	/**
	 * Shows a toast and stops when no network is available. Codes 4 to 8 each map to an action;
	 * any other code, including -1 from a null mission, does nothing.
	 */
	private void handleTaskAction(int action) {
		if(!MailUtils.isNetworkAvailable(context)){
            ToastUtils.showToast(context, R.string.network_unconnect);
            return;
        }
		
		switch (action) {
		case 6:{
			shareApp();
		} break;
		case 7: {
			openFeedback(getActivity());
		} break;
		case 5:
			openAccountSettings();
			break;
		case 8:
			openIntegralStore();
			break;
		case 4:
			openRiceStore();
			break;
		default:
			break;
		}
	}
	
	/**
	 * pos indexes skinItems directly, as 2p or 2p + 1 from the grid row, not the row number.
	 */
	private void openSkinDetail(int pos) {
		MailStatistics.logEvent("WPSMAIL_SKIN_02");
		SkinActivity.openSkinDetail(getActivity(), skinItems.get(pos));
	}
	
	/**
	 * Account fields 7 and 201 both post message 7, so the balance text is refreshed on the
	 * handler's thread rather than inside the account's own notification call.
	 */
	class AccountListener implements WpsAccount.AccountListener {
		@Override
		public void onAccountChanged(int field) {
			switch (field) {
			case 7:
			case 201:
				android.os.Message message = new android.os.Message();
				message.what = 7;
				uiHandler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	}
	
}
