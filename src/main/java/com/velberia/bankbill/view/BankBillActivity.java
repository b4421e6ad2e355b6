/*
 * Hosts the bank bill screens in one activity. The card list, the bill settings and the event
 * list, plus any detail fragment passed to switchFragment, share a single container and are
 * swapped by hiding and showing them. onCreate builds the toolbar, binds the bottom buttons and
 * then creates the fragments, adding the card list first. Fragments call back into changeMode to
 * set the toolbar title. switchFragment and onBackPressed move between fragments and keep the
 * settings entry visible only on the card list. Multi-select state lives in the shared list
 * controller, and a switch or a back press first leaves that mode.
 */
package com.velberia.bankbill.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bankbill.BankBillPreferences;
import com.velberia.bankbill.stub.BankBillStub;
import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.contact.MailListController;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.otherevents.list.EventListFragment;

public class BankBillActivity extends EmailListBaseActivity {

	private BankBillStub mActionBarController;
	private Fragment mCurrentFragment;
	private EventListFragment mEventsFragment;
	/**
	 * Holds the fragment that was showing when settings was opened, so back can return to it; it
	 * is cleared after that return and is null the rest of the time.
	 */
	private Fragment mSettingBeforeFragment;
	private BankCardListFragment mBankListFragment;
	private BillCenterSettingFragment mBillCenterSettingFragment;
	/**
	 * Mode values that the fragments pass to changeMode to choose the toolbar title.
	 */
	public static final int BANK_CARD_LIST = 1;
	public static final int BANK_DETAIL_LIST = 2;
	public static final int BILL_CENTER_SETTING = 3;
	private ImageView mBack;
	private TextView mActionBarTitle;
	private ImageView mSettings;
	private ImageView mSwitch;
	/**
	 * Container around the settings icon; switchFragment and changeMode make it visible only while
	 * the card list is current.
	 */
	private View mBillSetting;

	public BankBillActivity() {
		mActionBarController = new BankBillStub();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    // The list controller is assigned before super.onCreate, so it already exists when the
	    // base activity's own setup runs; mController is inherited and not declared here.
	    mController = new MailListController(this);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bank_bill_layout);
	    // The toolbar is built before initData creates the fragments; its click listeners read the
	    // fragment fields only when tapped.
	    initActionbar();
	    initView();
	    
	    initData();
    }

	private void initView() {
	    // These fields are inherited from the base activity; this layout supplies the views for
	    // them.
	    mBottomBtnPanel = (LinearLayout) findViewById(R.id.email_btn_panel);
	    mAlarmButton = (ImageView) findViewById(R.id.contact_info_star_btn);
	    mReadButton = (ImageView) findViewById(R.id.contact_info_read_btn);
    }

	private void initActionbar() {
	    Toolbar bar = getToolBar();
        if (bar != null) {
        	// Inflated with no parent and attached to the toolbar by the addView call at the end
        	// of this block.
        	View actionView = getLayoutInflater().inflate(R.layout.bank_bills_action_bar, null);
        	mSwitch = (ImageView) actionView.findViewById(R.id.action_bar_switch);
        	mSwitch.setOnClickListener(new OnClickListener() {
        		
        		@Override
        		public void onClick(View view) {
        			// If this runs before initData has set the field, switchFragment receives null
        			// and only logs.
        			switchFragment(mEventsFragment);
        			
        		}
        	});
        	
        	// Unread badge drawn on the switch icon, with its margins taken from dimension
        	// resources.
        	mUnreadBadgeView = new BadgeView(this);
        	mUnreadBadgeView.setBackground(9, getResources().getColor(R.color.special_color_red));
        	int topMargin = (int) getResources().getDimension(R.dimen.actionbar_unread_top);
            int rightMargin = (int) getResources().getDimension(R.dimen.actionbar_unread_right);
        	mUnreadBadgeView.setBadgeMargin(0, topMargin, rightMargin, 0);
        	mUnreadBadgeView.setTargetView(mSwitch);
        	
        	mSelectAll = (CheckBox) actionView.findViewById(R.id.actionbar_selectall);
        	mActionBarTitle = (TextView) actionView.findViewById(R.id.bill_actionbar_title);
        	mBack = (ImageView) actionView.findViewById(R.id.bill_actionbar_back_btn);
        	mBillSetting = actionView.findViewById(R.id.ll_actionbar_setting);
        	mSettings = (ImageView) actionView.findViewById(R.id.bill_actionbar_setting);
        	
        	mBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
        	
        	mSelectAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles every row, redraws the list, then brings the checkbox and the bottom
					// buttons in line with the new selection.
					mController.toggleSelectAll();
					mController.getAdapter().notifyDataSetChanged();
					updateActionBarCheckBox();
					updateBottomBtnMode();
				}
			});
        	
        	mSettings.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Settings are only reachable once the protocol has been accepted
					if (!BankBillPreferences.getInstance(getApplicationContext()).isCheckProtocol())
					{
						ToastUtils.showToast(getApplicationContext(), R.string.protocol_setting_toast);
						return;
					}
					
					// Must be stored before switchFragment replaces mCurrentFragment, or the
					// fragment to return to would be lost.
					mSettingBeforeFragment = mCurrentFragment;
					MailStatistics.logEvent("WPSMAIL_BANK_BILL_07");
					switchFragment(mBillCenterSettingFragment);
				}
			});
            bar.addView(actionView);
            
            // The toolbar's parent is registered for the background attribute, while the inflated
            // children are registered for text and image colours.
            dynamicAddActionBarView((View) bar.getParent());
        }
    }
	
	private void dynamicAddActionBarView(View actionBar) {
        dynamicAddView(actionBar, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
        dynamicAddView(mSwitch, "imageColor", R.color.i2, true);
        // With no mail account the settings icon is greyed and disabled, so it cannot be tapped.
        if (MailAppProvider.getInstance().getAccountCount() > 0) {
        	dynamicAddView(mSettings, "imageColor", R.color.i2, true);
        	mSettings.setEnabled(true);
        } else {
        	dynamicAddView(mSettings, "imageColor", R.color.i6, true);
        	mSettings.setEnabled(false);
        }
    }

	private void initData() {
		Intent data = getIntent();
		boolean fromNotif = false;
		if (data != null) {
			// The extra defaults to false, so a launch without it logs nothing.
			fromNotif = data.getBooleanExtra("is_from_notification", false);
			if (fromNotif)
				MailStatistics.logEvent("WPSMAIL_BANK_BILL_10");
		}

	    FragmentManager manager = getFragmentManager();
	    // Fragments restored from saved state are removed so that the container starts empty.
	    Fragment restored;
	    // executePendingTransactions makes each removal take effect at once; without it
	    // findFragmentById would keep returning the same fragment and the loop would not end.
	    while ((restored = manager.findFragmentById(R.id.bank_fragment_container)) != null) {
	    	manager.beginTransaction().remove(restored).commitAllowingStateLoss();
	    	manager.executePendingTransactions();
	    }
	    // Only the card list is added now; the settings and event fragments are created here but
	    // added by switchFragment the first time they are shown.
	    FragmentTransaction transaction = manager.beginTransaction();
	    mBankListFragment = new BankCardListFragment();
	    transaction.add(R.id.bank_fragment_container, mBankListFragment);
	    mCurrentFragment = mBankListFragment;
	    mBillCenterSettingFragment = new BillCenterSettingFragment();
	    mEventsFragment = new EventListFragment();
	    Bundle args = new Bundle();
	    // The event list receives its type through arguments, which must be set before the
	    // fragment is attached.
	    args.putInt("events_msg_type", 3);
	    mEventsFragment.setArguments(args);
	    // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
	    // been saved.
	    transaction.commitAllowingStateLoss();
	    ActivityHelper.setupActivity(this);
    }

	/**
	 * Hides the current fragment instead of replacing it, so each fragment keeps its views; a
	 * fragment not yet added is added on first use. For example, the first tap on the switch icon
	 * hides the card list and adds the event list, and a later switch back only shows one and
	 * hides the other. Passing the current fragment again just shows it.
	 */
	public void switchFragment(Fragment fragment) {
		if (fragment == null) {
			LogUtils.e("BankBillActivity", "switchFragment is null");
			return;
		}
		
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (mCurrentFragment != null && mCurrentFragment != fragment) {
			if (fragment.isAdded())
				transaction.show(fragment).hide(mCurrentFragment).commitAllowingStateLoss();
			else
				transaction.hide(mCurrentFragment).add(R.id.bank_fragment_container, fragment).commitAllowingStateLoss();
		} else {
			if (fragment.isAdded())
				transaction.show(fragment).commitAllowingStateLoss();
			else
				transaction.add(R.id.bank_fragment_container, fragment).commitAllowingStateLoss();
		}
		
		// Updated as soon as the transaction is queued, before it runs, so later checks already
		// see the new fragment.
		mCurrentFragment = fragment;
		
		if (mCurrentFragment == mBankListFragment) {
			mBillSetting.setVisibility(View.VISIBLE);
		} else {
			mBillSetting.setVisibility(View.INVISIBLE);
		}
		
		// 257 is the normal mode; anything else means multi-select is active
		if (mController != null && (mController.getMode() != 257)) {
			// Leaves multi-select so the newly shown fragment never starts in that mode.
			finishMultiSelectMode();
		}
    }
	
	@Override
    protected void onResume() {
	    super.onResume();
	    // Forwards resume to the list controller when it exists.
	    if (mController != null) {
	    	mController.onResume();
	    }
    }
		
	@Override
	protected void onDestroy()  {
        // The unread-bill flag is cleared as the screen is destroyed, before the base teardown
        // runs.
        BankBillPreferences.getInstance(getApplicationContext()).setUnreadBill(false);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A swipe handled by the helper consumes the event and is not passed on to the views.
		if (SwipeBackHelper.handleSwipeBack(this, ev))
			return true;
		else
			return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		// Back is handled in this order: leave multi-select; go from events to the card list; go
		// from settings to the fragment it was opened from; go from a detail fragment to the card
		// list; otherwise close the activity. Example: card list, then settings, then back shows
		// the card list again and clears mSettingBeforeFragment.
		if (mController != null && (mController.getMode() != 257)) {
			finishMultiSelectMode();
		} else {
			if (mCurrentFragment == mEventsFragment)
				switchFragment(mBankListFragment);
			else if (mSettingBeforeFragment != null && mCurrentFragment == mBillCenterSettingFragment) {
				switchFragment(mSettingBeforeFragment);
				mSettingBeforeFragment = null;
			}
			else if (mCurrentFragment instanceof BankBillDetailFragment) {
				switchFragment(mBankListFragment);
			} else
				super.onBackPressed();
		}
	}
	
	/**
	 * Sets the toolbar title for BANK_CARD_LIST, BANK_DETAIL_LIST or BILL_CENTER_SETTING; any
	 * other value keeps the current title. The settings icon follows the current fragment, except
	 * that detail mode always hides it.
	 */
	public void changeMode(int mode) {
		if (mCurrentFragment != null && mCurrentFragment == mBankListFragment) {
			mBillSetting.setVisibility(View.VISIBLE);
		} else {
			mBillSetting.setVisibility(View.INVISIBLE);
		}
		
		switch (mode) {
		case BANK_CARD_LIST:
			mActionBarTitle.setText(getString(R.string.bank_bills));
			break;
			
		case BANK_DETAIL_LIST:
			mBillSetting.setVisibility(View.INVISIBLE);
			mActionBarTitle.setText(getString(R.string.bank_card_detail));
			break;
			
		case BILL_CENTER_SETTING:
			mActionBarTitle.setText(getString(R.string.bill_center_setting));
			break;
		}
	}
}
