/*
 * Shows the navigation drawer: an expandable list with one group per mail account, whose children
 * are that account's folders, followed by fixed shortcut and spacer rows, plus a title bar, a
 * feedback badge and an optional account header. The nested adapter holds the accounts and a
 * per-address folder map, and the fragment's click callbacks hand the chosen account, folder or
 * shortcut type to the controller. Account-change events reach the fragment through an observer
 * that posts messages to the fragment's handler, which redraws the header. The controller is built
 * in the constructor, and the adapter needs onActivityCreated to have set the activity first.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.feedback.FeedbackController;
import com.velberia.email.feedback.FeedbackModel;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.maillist.view.BadgeView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderWatcher;
import com.velberia.mail.ui.view.FolderChildItemView;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PraiseUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSAccountActivity;

import java.util.HashMap;
import java.util.List;

public class AccountAndFolderListFragment extends Fragment implements
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, View.OnClickListener {
    /**
     * Shortcut-row type codes passed to the controller's viewOther; the rows after the accounts
     * map onto these from their offset past the last account.
     */
    public static final int VIEW_OTHER_COUNT = 5;
    public static final int VIEW_OTHER_ADD_ACCOUNT = 0;
    public static final int VIEW_OTHER_EMPTY = 1;
    public static final int VIEW_PRAISE_LIST = 2;
    public static final int VIEW_OTHER_CONTACTS = 3;
    public static final int VIEW_OTHER_ATTACHEMENT = 4;
    public static final int VIEW_OTHER_EMPTY_SECOND = 5;
    public static final int VIEW_OTHER_DROPBOX = 6;

    public static final int VIEW_OTHER_SETTING = 10;
    public static final int VIEW_OTHER_MORE = 11;
    private static final String TAG = "AccountAndFolderListFragment";
    private static final String SAVED_LIST_STATE = "flf-list-state";
    /**
     * Badge corner radius handed to the badge background together with the badge colour.
     */
    private final int UnreadBadgeRadius = 9;
    private ExpandableListView mListView;
    AccountAndFolderListController mController;
    private ControllableActivity mActivity;
    private BidiFormatter mBidiFormatter;
    private AccountAndFoldersAdapter mAdapter;

    private BadgeView mFeedbackUnreadView;
    private View mFeedback;

    private RelativeLayout mTitleView;

    private ImageView mWPSHeadPicView;
    private TextView mWPSHeadTitleView;

    private RelativeLayout mWPSLayout;

    /**
     * Registered with the shared account in onCreateView and removed in onDestroyView, so the
     * header stops updating once the view is gone.
     */
    private AccountObserver mAccountObserver;

    /**
     * Built with no looper argument, so it runs on the thread that creates the fragment; the
     * observer sends through it so that header views are only touched here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The header views stay null in the international layout, so this check turns every
            // message into a no-op there.
            if (msg.what == 0 && mWPSHeadTitleView != null) {
                switch (msg.arg1) {
                    // Codes 14 and 20 reload both the picture and the nickname, but only while
                    // logged in; 17 updates the nickname alone, and 1 restores the placeholder
                    // picture and the login prompt.
                    case 14:
                    case 20:

                        if (AccountManager2.getInstance().isLoggedIn()) {
                            int width = (int)getResources().getDimensionPixelSize(R.dimen.wps_account_header_image_width);
                            int height = (int)getResources().getDimensionPixelSize(R.dimen.wps_account_header_image_height);
                            String uri = AccountManager2.getInstance().account.headLocalUri;
                            Bitmap bitmap = WPSUtils.createHeaderPhoto(getActivity(),
                                    uri,
                                    width,
                                    height);
                            mWPSHeadPicView.setImageBitmap(bitmap);
                            mWPSHeadTitleView.setText(AccountManager2.getInstance().account.nickname);
                        }
                        break;

                    case 17:
                        mWPSHeadTitleView.setText(AccountManager2.getInstance().account.nickname);
                        break;

                    case 1:
                        mWPSHeadPicView.setImageResource(R.drawable.wps_unset_header);
                        mWPSHeadTitleView.setText(R.string.login_wps_account);
                        break;

                }

            }

        }
    };

    public AccountAndFolderListFragment() {
        mController = new AccountAndFolderListController(this);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        Activity activity = getActivity();
        if (activity instanceof ControllableActivity) {
            mActivity = (ControllableActivity) activity;
            if (mActivity.isFinishing()) {
                // Activity is finishing, just bail.
                return;
            }
        } else {
            return;
        }
        mBidiFormatter = BidiFormatter.getInstance();
        mController.onActivityCreated(mActivity);

        /*
         * match the drawer title height to the action bar height
         */
        int topheight = mActivity.getActionBar().getHeight();
        // The action bar may report 0 before it is laid out; in that case the title keeps its
        // layout height.
        if (topheight != 0) {
            ViewGroup.LayoutParams lp = mTitleView.getLayoutParams();
            lp.height = topheight;
            mTitleView.setLayoutParams(lp);
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.account_folder_list, null);
        View other = rootView.findViewById(R.id.icon_left);
        other.setOnClickListener(this);
        other = rootView.findViewById(R.id.icon_right);
        other.setOnClickListener(this);

        mFeedback = rootView.findViewById(R.id.right_tv);
        // The badge is configured once here, while onStart decides whether it is attached to the
        // feedback view or detached.
        mFeedbackUnreadView = new BadgeView(getActivity());
        mFeedbackUnreadView.setBackground(
                UnreadBadgeRadius, getResources().getColor(R.color.feedback_unread_badge_color));
        mFeedbackUnreadView.setTextColor(getResources().getColor(R.color.feedback_unread_badge_color));
        final int imgHW = getResources().getDimensionPixelSize(R.dimen.feedback_unread_img_hw);
        mFeedbackUnreadView.setHeight(imgHW);
        mFeedbackUnreadView.setWidth(imgHW);
        mFeedbackUnreadView.setBadgeCount(1);
        // Margins depend on the feedback view's measured position, so they are set after the first
        // layout and the listener then removes itself; e.g. a 50 px tall view at left 200 with a
        // 16 px badge gives a top margin of 10 and a right margin of 184.
        mFeedback.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mFeedbackUnreadView.setBadgeMargin(
                        0, mFeedback.getHeight() / 5, mFeedback.getLeft() - imgHW * 1, 0);
                mFeedback.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mTitleView = (RelativeLayout)rootView.findViewById(R.id.drawer_title_layout);

        mWPSLayout = (RelativeLayout)rootView.findViewById(R.id.account_folder_list_wps_account_layout);

        // International builds hide the account header and show the plain title instead; the other
        // branch wires the header and fills it right away if already logged in.
        if (Utility.isInternational(getActivity())) {
            mWPSLayout.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mWPSHeadPicView = (ImageView)rootView.findViewById(R.id.account_folder_list_wps_header_pic);
            mWPSHeadTitleView = (TextView)rootView.findViewById(R.id.account_folder_list_wps_header_title);

            mWPSLayout.setOnClickListener(this);

            if (AccountManager2.getInstance().isLoggedIn()) {
                int width = 	(int)getResources().getDimensionPixelSize(R.dimen.wps_account_header_image_width);
                int height = (int)getResources().getDimensionPixelSize(R.dimen.wps_account_header_image_height);
                String uri = AccountManager2.getInstance().account.headLocalUri;
                Bitmap bitmap = WPSUtils.createHeaderPhoto(getActivity(),
                        uri,
                        width,
                        height);
                mWPSHeadPicView.setImageBitmap(bitmap);
                mWPSHeadTitleView.setText(AccountManager2.getInstance().account.nickname);
            }
        }

        mListView = (ExpandableListView) rootView.findViewById(R.id.account_folder_list);
        mListView.setEmptyView(null);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
        // Restores the list state written under SAVED_LIST_STATE by onSaveInstanceState.
        if (savedState != null && savedState.containsKey(SAVED_LIST_STATE)) {
            mListView.onRestoreInstanceState(savedState.getParcelable(SAVED_LIST_STATE));
        }
        // Allow controller to restore state
        mController.onCreateView(savedState);

        // Bottom padding keeps the list above an on-screen navigation bar.
        if (Utils.checkDeviceHasNavigationBar(getActivity())) {
            rootView.setPadding(0, 0, 0, getNavigationBarHeight());
        }
        mAccountObserver = new AccountObserver();
        AccountManager2.getInstance().account.addListener(mAccountObserver);

        return rootView;
    }

    private int getNavigationBarHeight() {
        // Reads the framework dimension named navigation_bar_height from the "android" package,
        // looked up by name at runtime.
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The static flag caches the last result, so a known unread state shows the badge
        // immediately; otherwise the badge is hidden and an asynchronous check decides.
        if (FeedbackController.sHasUnreadFeedback) {
            mFeedbackUnreadView.setTargetView(mFeedback);
        } else {
            mFeedbackUnreadView.setTargetView(null);
            FeedbackModel feedbackModel =
                    FeedbackModel.getInstance(getActivity());
            feedbackModel.checkFeedbackMessageAsync(getActivity(),
                    new FeedbackModel.OnCheckMessageListener() {

                        @Override
                        public void onCheckResult(
                                boolean hasUnReadFeedback) {
                            // The result is stored for later onStart calls before the UI update is
                            // posted.
                            FeedbackController.sHasUnreadFeedback = hasUnReadFeedback;
                            // The callback may arrive off the UI thread and after the fragment has
                            // detached, hence the null check and the post to the UI thread.
                            if(getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean hasNewMessage = UnifiedEmailPreferences.get(EmailApplication.getInstance().getApplicationContext()).getNewMessageOfMrMail();//信件中心未读数

                                        // The badge also shows when the stored preference reports
                                        // a new message, even with no unread feedback.
                                        if (FeedbackController.sHasUnreadFeedback || hasNewMessage) {
                                            mFeedbackUnreadView.setTargetView(mFeedback);
                                        } else {
                                            mFeedbackUnreadView.setTargetView(null);
                                        }
                                    }
                                });
                        }
                    });
        }
    }

    /**
     * Assign a {@link com.velberia.mail.ui.AccountAndFolderListFragment.AccountAndFoldersAdapter} object and connect to this view.
     *
     * @param adapter a {@link com.velberia.mail.ui.AccountAndFolderListFragment.AccountAndFoldersAdapter} object
     */
    public void setAdapter(AccountAndFoldersAdapter adapter) {
        if (mAdapter != null) {
        }
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list view exists only after onCreateView; the saved state is read back there.
        if (mListView != null) {
            outState.putParcelable(SAVED_LIST_STATE, mListView.onSaveInstanceState());
        }
        mController.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors onCreateView: the controller is destroyed and the account listener
        // removed.
        mController.destroy();
        AccountManager2.getInstance().account.removeListener(mAccountObserver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                mController.viewOther(VIEW_OTHER_SETTING);
                break;
            case R.id.icon_right:
                mController.viewOther(VIEW_OTHER_MORE);
                break;

            case R.id.account_folder_list_wps_account_layout:
            {
                // Without a network an alert is shown and the account screen is not started.
                if (!Utilities.isNetworkAvailable(getActivity())) {
                    LogUtils.w(TAG, "There is no network");
                    AttachmentUtils.buildNetWorkAlertDialog(getActivity());
                    break;
                }

                Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(), WPSAccountActivity.class);
                startActivity(intent);

                // The event is recorded only when the user opens the account screen while logged
                // out.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_WPS_ACCOUNT00");
                }
                break;
            }

            case R.id.group_indicator:
                // The tag holds the group position, stored by setGroupIndicatorClickListener in
                // getGroupView.
                Integer groupPosition = (Integer) v.getTag();
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroup(groupPosition);
                    KingsoftAgent.onEventHappened("WPSMAIL_H20");
                } else {
                    // Expands without animation; expanding and collapsing each record a distinct
                    // event.
                    mListView.expandGroup(groupPosition, false);
                    KingsoftAgent.onEventHappened("WPSMAIL_H19");
                }
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        final Folder folder = mAdapter.getChild(groupPosition, childPosition);
        final Account acc = mAdapter.getGroup(groupPosition);
        mController.viewFolderOrChangeAccount(acc, folder);
        // Returning false leaves the list's default child-click handling in place.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Positions below the account count are accounts; later rows become a shortcut type from
        // their offset. With 2 accounts and the notification switch off, position 4 gives offset
        // 2, shifted to 3 (VIEW_OTHER_CONTACTS), because the praise row is not shown.
        if (groupPosition < mAdapter.mAccounts.length) {
            mController.viewAccount(mAdapter.mAccounts[groupPosition]);
        } else {
            int type = groupPosition - mAdapter.mAccounts.length;
            if (!PraiseUtils.isShowNotificationSwitchOn(getActivity()) && type > 0) {
                type++;
            }
            mController.viewOther(type);
        }
        return true; // we always handle group clicks
    }

    /**
     * Group positions run from the accounts in mAccounts order to the shortcut and spacer rows;
     * getGroupView, getGroupType and onGroupClick all apply the same offset shift, so they must
     * stay in step.
     */
    public class AccountAndFoldersAdapter extends BaseExpandableListAdapter {

        private static final int GROUP_TYPE_NORMAL = 0;
        private static final int GROUP_TYPE_EMPTY = 1;
        private static final int GROUP_TYPE_COUNT = 2;
        LayoutInflater mInflater;
        Handler mHandler;
        Account[] mAccounts = new Account[0];
        /**
         * Folder lists keyed by account email address; getChildrenCount and getChild look them up
         * by the same key.
         */
        HashMap<String, List<Folder>> mFoldersMap = new HashMap<String, List<Folder>>();
        /**
         * Cached switch state used by getGroupCount; the other methods read the switch directly,
         * so updateShowCircleNotifications must be called after it changes to keep the count in
         * line with the positions.
         */
        private boolean mShowCircleNotifications;
        private FolderWatcher mFolderWatcher = null;
        private boolean mRegistered = false;

        public AccountAndFoldersAdapter(final Context context, final Handler handler) {
            mInflater = LayoutInflater.from(context);
            // Uses mActivity, so the adapter can only be built after onActivityCreated has set it.
            mFolderWatcher = new FolderWatcher(mActivity, this);
            mFolderWatcher.updateAccountList(mController.getAllAccounts());
            mHandler = handler;

            mShowCircleNotifications = PraiseUtils.isShowNotificationSwitchOn(getActivity());
        }

        public void updateShowCircleNotifications() {
            mShowCircleNotifications = PraiseUtils.isShowNotificationSwitchOn(getActivity());
            notifyDataSetChanged();
        }

        public Folder getDefaultInbox(Account account) {
            return mFolderWatcher != null ? mFolderWatcher.getDefaultInbox(account) : null;
        }

        /**
         * The watcher is handed to the account controller once, the first time one exists, and is
         * then given the current account list on every call.
         */
        public void notifyAllAccountsChanged() {
            if (!mRegistered && null != mController.getAccountController()) {
                mController.getAccountController().setFolderWatcher(mFolderWatcher);
                mRegistered = true;
            }
            mFolderWatcher.updateAccountList(mController.getAllAccounts());
        }

        public void setAccounts(Account[] accounts) {
            mAccounts = accounts;
            notifyDataSetChanged();
        }

        public void setAccountFolders(String accountEmail, List<Folder> folders) {
            mFoldersMap.put(accountEmail, folders);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
        	// Base of 5 extra rows, plus 2 in international builds, plus one per account, minus
        	// one when the praise row is hidden; e.g. 3 accounts, not international, switch on
        	// gives 8.
        	int count = 5;
        	if (Utility.isInternational(EmailApplication.getInstance().getApplicationContext())) {
        	    count += 2;
        	}
        	if(mShowCircleNotifications){
        	    return count + mAccounts.length;
        	}else{
        	    return count + mAccounts.length - 1;
        	}
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition < mAccounts.length) {
                final Account acc = mAccounts[groupPosition];
                final List<Folder> folders = mFoldersMap.get(acc.getEmailAddress());
                // An account with no folder list yet shows as having no children rather than
                // failing.
                return folders == null ? 0 : folders.size();
            } else {
                return 0;
            }
        }

        @Override
        public Account getGroup(int groupPosition) {
            if (groupPosition >= mAccounts.length) {
                return null;
            }
            return mAccounts[groupPosition];
        }

        @Override
        public Folder getChild(int groupPosition, int childPosition) {
            final Account acc = mAccounts[groupPosition];
            return mFoldersMap.get(acc.getEmailAddress()).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // Spacer rows consume every touch so they cannot be clicked or expanded.
            if (getGroupType(groupPosition) == GROUP_TYPE_EMPTY) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.account_empty_view, null, false);
                    convertView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            } else {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.account_group_item, null, false);
                }
                final AccountGroupView groupView = (AccountGroupView) convertView;

                if (groupPosition < mAccounts.length) {
                    final Account acc = mAccounts[groupPosition];
                    groupView.bind(acc, getCurrentAccountUri().equals(acc.uri), isExpanded);
                    // The divider under an account row shows only while it is collapsed.
                    int device = isExpanded ? View.GONE : View.VISIBLE;
                    groupView.findViewById(R.id.account_group_item_divider).setVisibility(device);

                    updateGroupUnreadIcon(groupView, groupPosition);
                } else {
                    // Same offset shift as onGroupClick; only the praise row (type 2) gets a
                    // count, the unread praise count from the controller.
                    int type = groupPosition - mAccounts.length;
                    if (!PraiseUtils.isShowNotificationSwitchOn(
                            getActivity()) && type > 0) {
                        type++;
                    }
                    groupView.bind(type,
                            type == 2 ?
                                    mController.getUnreadPraiseCount() : 0);
                }
                groupView.setGroupIndicatorClickListener(AccountAndFolderListFragment.this,
                        groupPosition);
            }

            return convertView;
        }

        /**
         * Shows the unread count of the first folder, in list order, that reports itself as an
         * unread folder, and stops there.
         */
        private void updateGroupUnreadIcon(AccountGroupView groupView, int groupPosition) {
            for (int j = 0; j < getChildrenCount(groupPosition); j++) {
                Folder f = getChild(groupPosition, j);
                if (f.isUnreadFolder()) {
                    groupView.updateUnreadIcon(f.unreadCount);
                    break;
                }
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            final Folder f = getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.folder_child_item, null, false);
            }
            final FolderChildItemView folderChildItemView = (FolderChildItemView) convertView;
            final boolean iscurrent = mController.getSelectedFolderUri().equals(f.folderUri);
            folderChildItemView.bind(f, iscurrent, mBidiFormatter);
            // Only the last child hides its divider, so the group ends without a trailing line.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                folderChildItemView.findViewById(R.id.folder_child_item_divider).setVisibility(
                        View.GONE);
            } else {
                folderChildItemView.findViewById(R.id.folder_child_item_divider).setVisibility(
                        View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Spacers are type 1 and type 5; with the switch off the second spacer moves up to 4
            // because the praise row is gone. Account rows and offset 0 are always normal.
            int type = groupPosition - mAccounts.length;
            int another_empty = VIEW_OTHER_EMPTY_SECOND;
            if (!PraiseUtils.isShowNotificationSwitchOn(
                    getActivity()) && type > 0) {
                another_empty--;
            }

            if (type > 0 && (type == VIEW_OTHER_EMPTY || type == another_empty)) {
                return GROUP_TYPE_EMPTY;
            } else {
                return GROUP_TYPE_NORMAL;
            }
        }

        @Override
        public int getGroupTypeCount() {
            return GROUP_TYPE_COUNT;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private Uri getCurrentAccountUri() {
            return mController.getCurrentAccountUri();
        }
    }

    class AccountObserver implements WpsAccount.AccountListener {

        @Override
        public void onAccountChanged(int what) {

            // Only codes 1, 14, 17 and 20 are forwarded, carried in arg1 with what set to 0, which
            // is the only value the handler accepts; any other code is dropped.
            switch (what) {
                case 1:
                case 14:
                case 17:
                case 20:
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = what;
                    mHandler.sendMessage(msg);
                    break;
            }

        }

    }

}
