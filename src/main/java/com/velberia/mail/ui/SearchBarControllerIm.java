/*
 * Runs a mail search bar that lives inside the platform action mode, in the container of its close
 * button. onCreate must run first: it builds the bar, the action-mode callback and the view-mode
 * listener. Starting the action mode turns off the drawer, pull-to-refresh and the compose button,
 * then posts work that wires up the filter tabs and shows the keyboard. Finishing the mode turns
 * these back on. Typed text and tab choices share a static query field in
 * AbstractActivityController, and both call onSearchRequired with the filter string and the
 * account's email address.
 */
package com.velberia.mail.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.drawer.Drawer;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;

public class SearchBarControllerIm implements SearchBarController {
    /**
     * Search to filter
     */
    public static final int SEARCH_PARAM_TO = 0;

    /**
     * Search from filter
     */
    public static final int SEARCH_PARAM_FROM = 1;

    /**
     * Search subject filter
     */
    public static final int SEARCH_PARAM_SUBJECT = 2;

    /**
     * Search all filter
     */
    public static final int SEARCH_PARAM_ALL = 3;
    private String TAG = "SearchBarControllerIm";
    private AbstractActivityController mController;
    private ControllableActivity mActivity;
    /**
     * Set only in onCreateActionMode; the collapse, cover, back and view-mode paths use it to
     * finish the mode.
     */
    private ActionMode mActionMode;
    private ActionMode.Callback mCallback;
    /**
     * Holds the close button parent's background from before the app drawable replaced it. It
     * stays null until the first customization, so a reset before then leaves the background
     * alone.
     */
    private Drawable mBackGround;
    /**
     * Tag on the search bar, so customizing can see that the bar is already inside the
     * close-button container.
     */
    private String SEARCH_BAR_TAG = "SEARCH_BAR_TAG";
    private MailSearchBar mMailSearchBar;
    private MailSearchTab mMailSearchTab;
    /**
     * Last tab index, set even when it is outside 0..3, and selected again each time the tab
     * listener is installed.
     */
    private int mCurrentSearchIndex;
    /**
     * Filter used for typed queries; onDestory sets it back to SEARCH_PARAM_ALL.
     */
    private int mSearchParam = SEARCH_PARAM_ALL;
    /**
     * Posted runnables run after the current action-mode callback returns, so their view lookups
     * happen on a later pass of the looper.
     */
    private Handler mHandler = new Handler();

    public int getCurrentSeachParam() {
        return mSearchParam;
    }

    /**
     * Maps a filter constant to the string passed to onSearchRequired: 1 gives "from", 2 gives
     * "subject". SEARCH_PARAM_ALL and unknown values such as 7 give null.
     */
    public static String searchParamToFilterType(int filter) {
        String searchFilter = null;
        switch (filter) {
            case SEARCH_PARAM_ALL:
                searchFilter = null;
                break;
            case SEARCH_PARAM_FROM:
                searchFilter = "from";
                break;
            case SEARCH_PARAM_TO:
                searchFilter = "to";
                break;
            case SEARCH_PARAM_SUBJECT:
                searchFilter = "subject";
                break;
            default:
                break;
        }
        return searchFilter;
    }

    @Override
    public void onViewModeChanged(int newMode) {
        LogUtils.d(TAG, "onViewModeChanged newMode = " + newMode, new Object[0]);
        // Modes 1 and 4 start the search action mode. Any other mode hides the keyboard, restores
        // the close button and finishes the mode if one was started.
        switch (newMode) {
            case 1:
            case 4:
                mActivity.startActionMode(mCallback);
                // Runs after startActionMode so it looks up the close button of the mode just
                // started; if that view isn't found, nothing changes.
                customizeActionModeCloseButton();
                break;
            default:
                mMailSearchBar.hideSoftInput();
                resetActionModeCloseButton();
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(ControllableActivity activity, AbstractActivityController controller) {
        // Must run before the other methods, which use the bar, callback, activity and controller
        // without null checks (expendSearchBar is the exception).
        mCurrentSearchIndex = SEARCH_PARAM_ALL;
        mController = controller;
        mActivity = activity;
        mMailSearchBar = new MailSearchBar(mActivity.getActivityContext());
        mMailSearchBar.setTag(SEARCH_BAR_TAG);
        mMailSearchBar.setActivity(mActivity);
        // The cover view starts out visible; clicking it reaches onCoverClick below.
        mMailSearchBar.getCoverView().setVisibility(View.VISIBLE);
        mMailSearchBar.setCallBack(callBack);

        mCallback = new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                LogUtils.d(TAG, "onPrepareActionMode", new Object[0]);
                // Returning false tells the platform the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode(final ActionMode mode) {
                LogUtils.d(TAG, "onDestroyActionMode", new Object[0]);
                enableMenuDrawer(true);
                enableListPull(true);
                setComposeBtnVisibility(View.VISIBLE);
                mMailSearchBar.hideSoftInput();
                // From here on isExpend reports false and hideSoftInput does nothing.
                isModeActive = false;
                // Hides the results header after the callback returns, if the header exists in the
                // activity.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View v = mActivity.findViewById(R.id.search_header);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
                LogUtils.d(TAG, "onCreateActionMode", new Object[0]);
                mActionMode = mode;
                enableMenuDrawer(false);
                enableListPull(false);
                setComposeBtnVisibility(View.GONE);
                isModeActive = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCallBack4MialSearchTab();
                        mMailSearchBar.showSoftInput();
                        // Shows the results header again only when the bar already holds text,
                        // e.g. when the mode reopens with an earlier query.
                        if (!TextUtils.isEmpty(mMailSearchBar.getEditText().getText())) {
                            View v = mActivity.findViewById(R.id.search_header);
                            if (v != null) {
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Returning true lets the action mode be created; false would cancel it.
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                LogUtils.d(TAG, "onActionItemClicked", new Object[0]);
                // No menu items are handled, so clicks fall through to the platform.
                return false;
            }
        };
        // onDestory removes this listener again.
        mActivity.getViewMode().addListener(this);
    }

    private MailSearchBar.CallBack callBack = new MailSearchBar.CallBack() {
        @Override
        public void afterTextChanged(String query) {
            // Stores every change, empty ones too, in the shared static field that the tab
            // listener reads.
            AbstractActivityController.searchParam = query;
            // An empty query stops any running cursor search and hides the results header.
            if (TextUtils.isEmpty(query)) {
                if (mController.getConversationListCursor() != null) {
                    mController.getConversationListCursor().stopSearchTask();
                }
                ConversationListFragment listFragment = mController
                        .getConversationListFragment();
                if (listFragment != null) {
                    listFragment.invisiableSearchResultHeader();
                }
            } else {
                // A whitespace-only query is stored but starts no search.
                if (query.trim().length() > 0) {
                    Account acc = mController.getAccount();
                    // With no account, an empty string is passed as the account id.
                    String accountId = acc == null ? "" : acc.getEmailAddress();
                    mController.onSearchRequired(query, searchParamToFilterType(getCurrentSeachParam()), accountId);
                }
            }
        }

        @Override
        public void onCoverClick() {
            // Calls onDestory first, which removes the view-mode listener and clears search state;
            // finishing the mode then runs onDestroyActionMode's restore steps.
            onDestory();
            resetActionModeCloseButton();
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }

        @Override
        public void onBackClick() {
            onDestory();
            resetActionModeCloseButton();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // Back also removes the list view's scroll listener, which the cover click path leaves
            // in place.
            if (mController.getConversationListFragment() != null) {
                mController.getConversationListFragment().removeScrollListenerListView();
            }
        }
    };
    /**
     * True from onCreateActionMode to onDestroyActionMode; isExpend and hideSoftInput read it.
     */
    private boolean isModeActive = false;
    /**
     * Finds the tab view in the activity, installs a selection listener, then selects the last
     * index. Does nothing if the tab view is absent.
     */
    private void onCallBack4MialSearchTab() {
        mMailSearchTab = (MailSearchTab) mActivity.findViewById(R.id.mail_search_tab);
        if (mMailSearchTab != null) {
            mMailSearchTab.setTabSelectionListener(new MailSearchTab.OnTabSelectionChanged() {

                @Override
                public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                    mCurrentSearchIndex = tabIndex;
                    // Only indexes 0..3 change the filter.
                    if (tabIndex >= SEARCH_PARAM_TO && tabIndex <= SEARCH_PARAM_ALL) {
                        mSearchParam = tabIndex;
                    }
                    // Tabs re-run the query typed last, read from the shared static field.
                    String query = AbstractActivityController.searchParam;
                    if (!TextUtils.isEmpty(query)) {
                        Account acc = mController.getAccount();
                        String accountId = acc == null ? "" : acc.getEmailAddress();
                        // Each case records a statistics event, sets the filter and searches
                        // again. For example, tab 2 with query "abc" searches with filter
                        // "subject". Other indexes search nothing.
                        switch (tabIndex) {
                            case 0:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL11");
                                mSearchParam = SEARCH_PARAM_TO;
                                mController.onSearchRequired(query,
                                        searchParamToFilterType(mSearchParam), accountId);
                                break;
                            case 1:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL12");
                                mSearchParam = SEARCH_PARAM_FROM;
                                mController.onSearchRequired(query,
                                        searchParamToFilterType(mSearchParam), accountId);
                                break;
                            case 2:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL13");
                                mSearchParam = SEARCH_PARAM_SUBJECT;
                                mController.onSearchRequired(query,
                                        searchParamToFilterType(mSearchParam), accountId);
                                break;
                            case 3:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL14");
                                mSearchParam = SEARCH_PARAM_ALL;
                                mController.onSearchRequired(query,
                                        searchParamToFilterType(mSearchParam), accountId);
                                break;
                            default:
                                break;
                        }
                    }

                }
            });
            mMailSearchTab.setSelect(mCurrentSearchIndex);
        }
    }

    private final int INDEX_SEARCH_TO = 0;

    private final int INDEX_SEARCH_FROM = 1;

    private final int INDEX_SEARCH_SUBJECT = 2;

    private final int INDEX_SEARCH_ALL = 3;

    @Override
    public void expendSearchBar() {
        // Does nothing before onCreate has set the activity.
        if (mActivity != null) {
            mActivity.startActionMode(mCallback);
            customizeActionModeCloseButton();
        }
    }

    @Override
    public void collapseSearchBar() {
        // Finishing the mode triggers onDestroyActionMode, which restores the drawer, pull and
        // compose button.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onDestory() {
        // Each step is null-guarded, so this can be called before onCreate or more than once.
        if (mMailSearchTab != null) {
            mMailSearchTab.onDestory();
        }
        if (mMailSearchBar != null) {
            mMailSearchBar.onDestory();
        }

        if ( mActivity != null ){
            mActivity.getViewMode().removeListener(this);
        }

        if ( mController != null ){
            clearSearchState();
        }
        // Later searches start again with the all-fields filter.
        mSearchParam = SEARCH_PARAM_ALL;
    }

    @Override
    public boolean isExpend() {
        return isModeActive;
    }

    private void enableMenuDrawer(final boolean enable) {
        Drawer menuDrawer = mController.getMenuDrawer();
        // Assumes the controller's drawer is non-null.
        menuDrawer.setDrawerAble(enable);
    }

    /**
     * Clears the shared query, sets the cursor's search state to NO, stops its search task and
     * refreshes it so the list reloads.
     */
    private void clearSearchState() {
        AbstractActivityController.searchParam = null;
        if (mController.getConversationListCursor() != null) {
            mController.getConversationListCursor().mSearchState = ConversationCursor.SearchState.NO;

            mController.getConversationListCursor().stopSearchTask();
            mController.getConversationListCursor().refresh();
        }
    }

    /**
     * Reshapes the platform close button into a host for the search bar. Reset must undo each
     * step.
     */
    private void customizeActionModeCloseButton(){
        //首先遍历资源id,找到 action_Mode_close_button 这个id,并获取该值
        int id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        //检查contentView 中是否存在该id
        View v = mActivity.findViewById(id);
        // The view is cast to LinearLayout, so a close button of another type would throw here.
        if ( v != null ){
            //检查上次转换是否成功
                LinearLayout action_mode_close_button = (LinearLayout)v;
                if (action_mode_close_button != null) {
                    if (action_mode_close_button.getParent() != null) {
                        // Saves the parent background before replacing it so
                        // resetActionModeCloseButton can restore it.
                        mBackGround = ((View)action_mode_close_button.getParent()).getBackground();
                        ((View)action_mode_close_button.getParent()).setBackgroundResource(R.drawable.custom_actionbar_bg);
                    }
                    action_mode_close_button.setBackground(null);
                    if (action_mode_close_button.getChildAt(0) != null) {
                        // Hides the first child and turns off clicks, so a tap no longer closes
                        // the mode through this view.
                        action_mode_close_button.getChildAt(0).setVisibility(View.GONE);
                    }
                    action_mode_close_button.setClickable(false);
                    ((LinearLayout)action_mode_close_button).setOrientation(LinearLayout.HORIZONTAL);
                    // Adds the bar only if the container lacks it and the bar has no parent; a
                    // view cannot be added to a second parent.
                    if (action_mode_close_button.findViewWithTag(SEARCH_BAR_TAG) == null) {
                        if (mMailSearchBar.getParent() == null) {
                            action_mode_close_button.addView(mMailSearchBar);
                        }
                    }
                    action_mode_close_button.setPadding(0, 0, 0, 0);
                }
        }
    }

    @Override
    public void resetActionModeCloseButton(){
        //首先遍历资源id,找到 action_Mode_close_button 这个id,并获取该值
        int id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        //检查contentView 中是否存在该id
        View v = mActivity.findViewById(id);
        // Puts back what customizing changed, restoring the background only if one was saved, and
        // detaches the bar so it can be added again later.
        if ( v != null ){
            LinearLayout action_mode_close_button =  (LinearLayout)v;
            if( action_mode_close_button.getParent() != null && mBackGround != null){
                ((View)action_mode_close_button.getParent()).setBackground(mBackGround);
            }
            if( action_mode_close_button.getChildAt(0) != null ){
                action_mode_close_button.getChildAt(0).setVisibility(View.VISIBLE);
            }
            action_mode_close_button.setClickable(true);
            action_mode_close_button.removeView(mMailSearchBar);
        }
    }

    private void setComposeBtnVisibility(int visibility) {
        ConversationListFragment listFragment = mController.getConversationListFragment();
        // A null list fragment is skipped.
        if (listFragment != null) {
            listFragment.setComposeBtnVisibility(visibility);
        }
    }

    private void enableListPull(boolean enable) {
        // If the list fragment is null, the exception is caught and printed, so the action-mode
        // callbacks keep going.
        try {
            mController.getConversationListFragment()
                    .enableConversationListViewPullToRefresh(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSoftInput() {
         // Runs even while the mode is inactive, unlike hideSoftInput.
         mMailSearchBar.showSoftInput();
    }

    @Override
    public void hideSoftInput() {
        // Only acts while the search action mode is active.
        if(isModeActive){
            mMailSearchBar.hideSoftInput();
        }
    }
}
