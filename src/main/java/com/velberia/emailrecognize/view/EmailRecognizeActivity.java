/*
 * Hosts ticket and hotel recognition lists as two tabs, plus an event mail list and a settings
 * screen, all swapped inside one fragment container under a custom toolbar. onCreate builds the
 * toolbar, handles a notification launch, recovers fragments by their class-name tags, selects the
 * ticket tab, and then initData prepares the mail list and settings fragments. Tab taps go through
 * refreshIndicator, while toolbar switches and back presses go through switchFragment.
 * mCurrentFragment tracks the visible fragment, mTabLastFragment the last tab, and
 * mSettingBeforeFragment the screen to return to after settings.
 */
package com.velberia.emailrecognize.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.EmailListBaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.actionbar.ActionBarHelper;
import com.velberia.emailrecognize.util.RecognizeUtils;
import com.velberia.mail.contact.MailListController;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.otherevents.list.EventListFragment;

import java.util.List;

/**
 * Registered as the click listener for the two tab icons, icon_left and icon_right, in onCreate.
 */
public class EmailRecognizeActivity extends EmailListBaseActivity implements View.OnClickListener {
    /**
     * Selectors passed to refreshIndicator; any other value leaves the tabs and fragments
     * unchanged.
     */
    private static final int TICKET_BTN = 0;
    private static final int HOTEL_BTN = 1;

    private List mList;

    private TextView mTicketView;
    private TextView mHotelView;
    private View mTabBhotel;
    private View mTabBticket;
    private ImageView mBack;
    private ImageView mSettings;
    private ImageView mSwitch;
    private LinearLayout mLBarSetting;
    private FragmentManager mFragmentManager;

    /**
     * Null until first shown or recovered by tag; the tag is the class simple name, so the lookup
     * in onCreate finds them again after the activity is recreated.
     */
    private Fragment mTicketFragment;
    private Fragment mHotelFragment;
    /**
     * The fragment that the next switchFragment call hides; both refreshIndicator and
     * switchFragment update it.
     */
    private Fragment mCurrentFragment;
    private TextView mActionBarTitle;
    private ActionBarHelper mActionBarController = new ActionBarHelper();

    /**
     * Last tab fragment shown; back from the mail list returns to it.
     */
    private Fragment mTabLastFragment;
    private Fragment mMailList;
    private Fragment mSettingFragment;
    /**
     * Set only by the settings button; while non-null, back returns to it and then clears it.
     */
    private Fragment mSettingBeforeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the base class's onCreate runs, so it is already set at that point.
        mController = new MailListController(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recognize_activity_layout);
        Toolbar toolBar = getToolBar();
        // The custom bar is inflated, wired and attached only when the base class supplies a
        // toolbar.
        if (toolBar != null) {
            View view = getLayoutInflater().inflate(R.layout.recognize_action_bar_layout, null);
            mSelectAll = (CheckBox) view.findViewById(R.id.actionbar_selectall);
            mSwitch = (ImageView) view.findViewById(R.id.action_bar_switch);
            mBack = (ImageView) view.findViewById(R.id.recognize_actionbar_back_btn);
            mSettings = (ImageView) view.findViewById(R.id.recognize_actionbar_setting);
            mActionBarTitle = (TextView) view.findViewById(R.id.recognize_actionbar_title);
            // The unread badge is anchored to the switch icon, with margins taken from dimension
            // resources.
            mUnreadBadgeView = new BadgeView(this);
            int top = (int) getResources().getDimension(R.dimen.actionbar_unread_top);
            int right = (int) getResources().getDimension(R.dimen.actionbar_unread_right);
            mUnreadBadgeView.setBadgeMargin(0, top, right, 0);
            mUnreadBadgeView.setTargetView(mSwitch);
            mLBarSetting = (LinearLayout) view.findViewById(R.id.action_bar_setting);

            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(mMailList);
                }
            });
            mSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings open only after the protocol has been accepted; otherwise a toast
                    // is shown and nothing switches.
                    if (!EmailRecognizePreference.get(getApplicationContext())
                            .isProtocolChecked()) {
                        ToastUtils.showToast(getApplicationContext(),
                                R.string.protocol_setting_toast);
                    } else {
                        MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_05");
                        hideAllTabs();
                        // The current tab is remembered before switching, so onBackPressed can
                        // bring it back.
                        mSettingBeforeFragment = mCurrentFragment;
                        switchFragment(mSettingFragment);
                    }
                }
            });

            // The helper is bound first, then the bar is attached and registered for theme
            // colouring.
            mActionBarController.bind(this, view);
            toolBar.addView(view);
            dynamicAddActionBarView(view);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // 统计本地邮件普通推送点击的条数
            if (intent.getBooleanExtra("is_from_notification", false)) {
                MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_01");
            }

            // 清除点击的本地通知
            long msgId = intent.getLongExtra("recognize_message_id", 0);
            if (msgId > 0L) {
                RecognizeUtils.cancelNotification(this.getApplicationContext(), msgId);
            }
        }

        mFragmentManager = this.getFragmentManager();
        mHotelView = (TextView) findViewById(R.id.recognize_hotel);
        mTabBhotel = findViewById(R.id.recognize_hotel_bottom);
        mTabBticket = findViewById(R.id.recognize_ticket_bottom);
        mTicketView = (TextView) findViewById(R.id.recognize_ticket);

        mBottomBtnPanel = (LinearLayout) findViewById(R.id.email_btn_panel);
        mAlarmButton = (ImageView) findViewById(R.id.contact_info_star_btn);
        mReadButton = (ImageView) findViewById(R.id.contact_info_read_btn);

        findViewById(R.id.icon_left).setOnClickListener(this);
        findViewById(R.id.icon_right).setOnClickListener(this);
        mTicketFragment = mFragmentManager.findFragmentByTag(
                RecognizeTicketListFragment.class.getSimpleName());
        mHotelFragment = mFragmentManager.findFragmentByTag(HotelListFragment.class.getSimpleName());
        // Always opens on the ticket tab; initData then hides any restored mail list or settings
        // fragment.
        refreshIndicator(TICKET_BTN);
        initData();
    }

    /**
     * Registers each bar view with an attribute name and colour resource for theme updates. With
     * no accounts, the settings icon gets colour i6 and is disabled.
     */
    private void dynamicAddActionBarView(View mActionBar) {
        dynamicAddView(mActionBar, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
        dynamicAddView(mSwitch, "imageColor", R.color.i2, true);
        if (MailAppProvider.getInstance().getAccountCount() > 0) {
            dynamicAddView(mSettings, "imageColor", R.color.i2, true);
            mSettings.setEnabled(true);
        } else {
            dynamicAddView(mSettings, "imageColor", R.color.i6, true);
            mSettings.setEnabled(false);
        }
    }

    /**
     * Recolours the two labels, moves the underline, and in one transaction hides the other tab
     * and shows or lazily adds the chosen one. commitAllowingStateLoss lets this run even after
     * state is saved. For HOTEL_BTN on first use: the ticket fragment is hidden, a
     * HotelListFragment is added with tag "HotelListFragment", and both tracking fields point to
     * it.
     */
    private void refreshIndicator(int id) {
        if (id == TICKET_BTN) {
            mTicketView.setTextColor(getResources().getColor(R.color.sender_color));
            mHotelView.setTextColor(getResources().getColor(R.color.recognize_tab_unselected));
            mTabBhotel.setVisibility(View.INVISIBLE);
            mTabBticket.setVisibility(View.VISIBLE);
            FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
            if (mHotelFragment != null) {
                fTransaction.hide(mHotelFragment);
            }
            if (mTicketFragment == null) {
                mTicketFragment = new RecognizeTicketListFragment();
                fTransaction.add(R.id.recognize_fragment_container, mTicketFragment,
                        RecognizeTicketListFragment.class.getSimpleName());
            } else {
                fTransaction.show(mTicketFragment);
            }
            fTransaction.commitAllowingStateLoss();
            // Setting both fields makes a back from the mail list return to this tab.
            mTabLastFragment = mCurrentFragment = mTicketFragment;
        } else if (id == HOTEL_BTN) {
            mHotelView.setTextColor(getResources().getColor(R.color.sender_color));
            mTicketView.setTextColor(getResources().getColor(R.color.recognize_tab_unselected));
            mTabBhotel.setVisibility(View.VISIBLE);
            mTabBticket.setVisibility(View.INVISIBLE);
            FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
            if (mTicketFragment != null) {
                fTransaction.hide(mTicketFragment);
            }
            if (mHotelFragment == null) {
                mHotelFragment = new HotelListFragment();
                fTransaction.add(R.id.recognize_fragment_container, mHotelFragment,
                        HotelListFragment.class.getSimpleName());
            } else {
                fTransaction.show(mHotelFragment);
            }
            fTransaction.commitAllowingStateLoss();
            mTabLastFragment = mCurrentFragment = mHotelFragment;
        }
    }

    /**
     * Creates the mail list (with its arguments) and the settings fragment only when they are not
     * recovered by tag. Neither is added here; switchFragment adds them on first use. Recovered
     * ones that are already added are hidden, so only the ticket tab is visible.
     */
    private void initData() {
        mMailList = mFragmentManager.findFragmentByTag(EventListFragment.class.getSimpleName());
        if (mMailList == null) {
            mMailList = new EventListFragment();
            Bundle args = new Bundle();
            args.putInt("events_msg_type", 7);
            mMailList.setArguments(args);
        }
        ActivityHelper.setup(this);
        mSettingFragment = mFragmentManager.findFragmentByTag(
                RecognizeSettingFragment.class.getSimpleName());
        if (mSettingFragment == null) {
            mSettingFragment = new RecognizeSettingFragment();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mMailList.isAdded()) {
            transaction.hide(mMailList);
        }
        if (mSettingFragment.isAdded()) {
            transaction.hide(mSettingFragment);
        }
        transaction.commitAllowingStateLoss();
        // The tab strip's initial visibility follows the recognition switch preference.
        refreshTabs();
    }

    /**
     * Called from initData and from switchFragment when returning to a tab fragment.
     */
    public void refreshTabs() {
        if (!EmailRecognizePreference.get(this).isRecognizeSwitchOn()) {
            this.hideAllTabs();
        } else {
            this.showAllTabs();
        }
    }

    public void hideAllTabs() {
        findViewById(R.id.recognize_tabs).setVisibility(View.GONE);
        findViewById(R.id.divider_line).setVisibility(View.GONE);
    }

    public void showAllTabs() {
        findViewById(R.id.recognize_tabs).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                refreshIndicator(TICKET_BTN);
                break;

            case R.id.icon_right:
                refreshIndicator(HOTEL_BTN);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored unread flag on every destroy, before the base teardown.
        EmailRecognizePreference.get(getApplicationContext()).setUnreadFlag(false);
        super.onDestroy();
    }

    /**
     * A null target is logged and ignored. For the mail list or settings, the tab strip and the
     * setting bar are hidden; for a tab fragment, both are restored. Example from the ticket tab
     * to the mail list: tabs hidden, ticket hidden, list added with tag "EventListFragment", then
     * the switch icon is hidden.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment == null) {
            LogUtils.e("EmailRecognizeActivity", "switchFragment is null");
            return;
        }
        if (fragment == mMailList || fragment == mSettingFragment) {
            hideAllTabs();
            mLBarSetting.setVisibility(View.INVISIBLE);
        } else {
            refreshTabs();
            mLBarSetting.setVisibility(View.VISIBLE);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // With a current fragment, it is hidden in the same transaction that shows or adds the
        // target, so only one is visible.
        if (mCurrentFragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment).hide(mCurrentFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(mCurrentFragment)
                        .add(R.id.recognize_fragment_container, fragment,
                                fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            }
        } else {
            // With no current fragment there is nothing to hide; the target is only shown or
            // added.
            if (fragment.isAdded()) {
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.recognize_fragment_container, fragment,
                                fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            }
        }
        // Updated after the commit so the next call hides this fragment.
        mCurrentFragment = fragment;
        if (mCurrentFragment == mMailList || mCurrentFragment == mSettingFragment) {
            mSwitch.setVisibility(View.INVISIBLE);
        } else {
            mSwitch.setVisibility(View.VISIBLE);
        }
        // 257 is the plain list mode; anything else means multi-select is active
        if (mController != null && mController.getMode() != 257) {
            finishMultiSelectMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mController != null) {
            mController.onResume();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe-back helper sees each touch first; when it consumes the event, normal dispatch
        // is skipped.
        return SwipeBackHelper.handleSwipeBack(this, ev) ? true : super.dispatchTouchEvent(ev);
    }

    public ActionBarHelper getActionBarController() {
        return mActionBarController;
    }

    /**
     * Back unwinds in order: first multi-select ends, then the mail list returns to the last tab,
     * then settings return to the screen before them. Otherwise the activity goes back as usual.
     * Example: ticket, then settings, then back switches to ticket and clears the marker; a second
     * back finishes.
     */
    @Override
    public void onBackPressed() {
        if (mController != null && mController.getMode() != 257) {
            finishMultiSelectMode();
        }
        if (mCurrentFragment == mMailList) {
            switchFragment(mTabLastFragment);
        } else if (mSettingBeforeFragment != null) {
            switchFragment(mSettingBeforeFragment);
            mSettingBeforeFragment = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finishMultiSelectMode() {
        // Hides the bottom action panel and the select-all box, resets the mode, and refreshes the
        // adapter so the rows redraw in plain mode.
        mBottomBtnPanel.setVisibility(View.GONE);
        mController.setMode(257);
        mController.getAdapter().notifyDataSetChanged();
        mSelectAll.setVisibility(View.GONE);
    }
}
