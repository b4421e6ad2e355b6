/*
 * Hosts the meeting schedule screen. onCreate builds a custom action bar and creates the meeting
 * list, events and settings fragments, but adds only the list to the container; switchFragment
 * adds the other two the first time it shows them. switchFragment and onBackPressed share
 * mCurrentFragment and mSetbeforeFragment to track which page is visible and where Back leads. The
 * select-all checkbox goes through the list controller, the switch and settings buttons go through
 * switchFragment, and the meeting action bar controller follows the activity's create and destroy
 * calls.
 */
package com.velberia.meeting.view;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bankbill.utils.DrawerCalendarSettingController;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.contact.MailListController;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.meeting.controller.MeetingActionBarController;
import com.velberia.otherevents.list.EventListFragment;

import java.util.List;

/**
 * emai日程
 */
public class MeetingActivity extends EmailListBaseActivity implements
		DrawerCalendarSettingController.ControllerGetter {
	/**
	 * Built in the constructor with the activity passed twice. It receives its custom view in
	 * onCreate, then runs its own onCreate, and is torn down in onDestroy; both getters below
	 * return this same instance.
	 */
	private MeetingActionBarController mActionBarController;
	private LinearLayout mLLright;
	private ImageView mBack, mSwitch, mSettings;
	private TextView mActionBarTitle;
	private MeetingListFragment mMeetingListFragment;
	private Fragment mMeetingSettingFragment;
	private EventListFragment mEventsFragment;
	private Fragment mCurrentFragment;
	/**
	 * Cleared once Back returns to it, so a non-null value means the settings page was opened and
	 * not yet left by Back.
	 */
	private Fragment mSetbeforeFragment; // 当设置界面进入时，记录进入之前界面

	public MeetingActivity() {
		mActionBarController = new MeetingActionBarController(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the controller already exists while the base class's
		// onCreate runs.
		mController = new MailListController(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_layout);
		initView();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View customView = getLayoutInflater().inflate(
					R.layout.meeting_action_bar, null);

			mLLright = (LinearLayout) customView.findViewById(R.id.ll_right);

			mBack = (ImageView) customView
					.findViewById(R.id.meeting_actionbar_back_btn);

			mSelectAll = (CheckBox) customView
					.findViewById(R.id.actionbar_selectall);

			mBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();

				}
			});
			mSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Toggles the selection in the controller and refreshes its adapter so the
					// rows redraw, then brings the checkbox and the bottom buttons in line with
					// the new selection.
					mController.toggleSelectAll();
					mController.getAdapter().notifyDataSetChanged();
					updateActionBarCheckBox();
					updateBottomBtnMode();
				}
			});
			mActionBarTitle = (TextView) customView
					.findViewById(R.id.meeting_actionbar_title);
			mSwitch = (ImageView) customView.findViewById(R.id.action_bar_switch);
			mSettings = (ImageView) customView.findViewById(R.id.meeting_actionbar_setting);

			mSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Always targets the events fragment; Back from that page returns to the
					// meeting list.
					switchFragment(mEventsFragment);
				}
			});
			mUnreadBadgeView = new BadgeView(this);
			mUnreadBadgeView.setBackground(9,
					getResources().getColor(R.color.special_color_red));
			// getDimension returns pixels as a float, and the int cast truncates them for the
			// badge margins on the switch button.
			int top = (int) getResources().getDimension(
					R.dimen.actionbar_unread_top);
			int right = (int) getResources().getDimension(
					R.dimen.actionbar_unread_right);
			mUnreadBadgeView.setBadgeMargin(0, top, right, 0);
			mUnreadBadgeView.setTargetView(mSwitch);

			// 日程设置点击按钮
			mSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KingsoftAgent.onEventHappened("WPSMAIL_MEETING_00");
					// Remembers the visible page before switching so onBackPressed can return to
					// it; for example list, then settings, then Back shows the list again and
					// clears this record.
					mSetbeforeFragment = mCurrentFragment;
					switchFragment(mMeetingSettingFragment);
				}
			});
			actionBar.setCustomView(customView);
			mActionBarController.initCustomView(this,
					actionBar.getCustomView());

			// Called only after the custom view is set and the title, back, switch and settings
			// views are found, because it passes each of them to dynamicAddView.
			dynamicAddActionBarView(customView);
		}

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// All three fragments are created on every onCreate, but only the list is added here; the
		// events and settings fragments are added by switchFragment on first use.
		mMeetingListFragment = new MeetingListFragment();
		mEventsFragment = new EventListFragment();
		mMeetingSettingFragment = new MeetingSettingFragment();

		Bundle argBundle = new Bundle();

		argBundle.putInt("events_msg_type", 11);
		mEventsFragment.setArguments(argBundle);

		transaction.add(R.id.meeting_fragment_container, mMeetingListFragment);
		mCurrentFragment = mMeetingListFragment;

		// commitAllowingStateLoss does not throw if the activity state was already saved, at the
		// cost that the transaction may not be restored.
		transaction.commitAllowingStateLoss();
		ActivityHelper.setup(this);

		mActionBarController.onCreate();
	}

	private void dynamicAddActionBarView(View customView) {
		dynamicAddView(customView, "background", R.drawable.action_bar_bg, true);
		dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
		dynamicAddView(mBack, "imageColor", R.color.i2, true);
		dynamicAddView(mSwitch, "imageColor", R.color.i2, true);
		// Settings is enabled only with at least one account, so with zero accounts its click
		// listener, which opens the settings page, cannot fire.
		if (MailAppProvider.getInstance().getAccountCount() > 0) { // 无帐号时置灰日程设置按钮
			dynamicAddView(mSettings, "imageColor", R.color.i2, true);
			mSettings.setEnabled(true);
		} else {
			dynamicAddView(mSettings, "imageColor", R.color.i6, true);
			mSettings.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActionBarController.onDestroy();
	}

	private void initView() {

		mBottomBtnPanel = (LinearLayout) findViewById(R.id.email_btn_panel);
		mAlarmButton = (ImageView) findViewById(R.id.contact_info_star_btn);
		mReadButton = (ImageView) findViewById(R.id.contact_info_read_btn);
		// The panel may be absent from the layout; when it is present, its delete button is
		// hidden.
		if (mBottomBtnPanel != null) {
			mBottomBtnPanel.findViewById(R.id.contact_info_delete)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The slide-back helper sees every touch first, and when it consumes one, normal view
		// dispatch is skipped.
		if (SlideBackHelper.dispatchTouchEvent(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// 257: 列表模式（非多选）
		if ((mController != null)
				&& (mController.getMode() != 257)) {
			// Back is handled in priority order: leave multi-select first, then go from events to
			// the list, then from settings to the remembered page, and only otherwise use the
			// default. For example: events, then settings, then Back shows events, Back again
			// shows the list, and a third Back goes to super.
			finishMultiSelectMode();
		} else if (mCurrentFragment == mEventsFragment) {
			switchFragment(mMeetingListFragment);
		} else if (mSetbeforeFragment != null) { // 进入设置界面，再重置设置fragment
			switchFragment(mSetbeforeFragment);
			mSetbeforeFragment = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mController != null) {
			mController.onResume();
		}

	}

	public MeetingActionBarController getActionBarController() {
		return mActionBarController;
	}

	@Override
	public DrawerCalendarSettingController getAbstractActionBarController() {
		return mActionBarController;
	}

	// 切换fragment
	private void switchFragment(Fragment to) {
		// A null target is logged and ignored, leaving the current page and the action bar
		// unchanged.
		if (to == null) {
			LogUtils.e("MeetingActivity", "switchFragment is null");
			return;
		}

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (mCurrentFragment != null) {
			// A fragment added earlier is only shown while the current one is hidden, so hidden
			// fragments keep their views instead of being re-added.
			if (to.isAdded()) {
				transaction.show(to).hide(mCurrentFragment).commitAllowingStateLoss();
			} else {
				transaction.hide(mCurrentFragment)
						.add(R.id.meeting_fragment_container, to)
						.commitAllowingStateLoss();
			}
		} else {
			transaction.add(R.id.meeting_fragment_container, to).commitAllowingStateLoss();
		}
		mCurrentFragment = to;

		// The right-hand action bar group is visible only on the meeting list page.
		if (mCurrentFragment == mMeetingListFragment) {
			mLLright.setVisibility(View.VISIBLE);
		} else {
			mLLright.setVisibility(View.INVISIBLE);
		}

		// Any multi-select mode is ended on each switch, so a selection never carries over to
		// another page.
		if ((mController != null)
				&& (mController.getMode() != 257)) {
			finishMultiSelectMode();
		}

	}

	@Override
	public void onUIListChanged(List list, String controllerTag) {
		super.onUIListChanged(list, controllerTag);
		// Every list update from a controller also triggers MeetingSettingFragment.checkOnceScan,
		// after the base handling.
		MeetingSettingFragment.checkOnceScan(this);

	}
}
