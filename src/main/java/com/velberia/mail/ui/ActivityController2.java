package com.velberia.mail.ui;

import android.app.Activity;
import android.os.Bundle;

import com.velberia.mail.ui.bottombar.BottomBarController;

import java.util.ArrayList;

/**
 * The view modes of the mail screen: which list, tab or conversation view is shown. A new mode
 * is told to the layout's panes, the listeners (the bottom bar) and the {@link ActivityController};
 * a list mode also has the controller show the list of that mode in the list pane.
 */
public class ActivityController2 extends ControllerConfig {

    /** Hears each change of view mode. */
    public interface ViewModeListener {
        void onViewModeChanged(int newMode);

        void onViewModeChangeFinished(int newMode);
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_MAIL_LIST = CONTROLLER_MAIL_LIST;
    public static final int MODE_SEARCH = 2;
    public static final int MODE_SEARCH_ACCOUNT = 3;
    public static final int MODE_MERGE_SENDER = CONTROLLER_MERGE_SENDER;
    public static final int MODE_CONVERSATION = 5;
    public static final int MODE_SYNCING = 6;
    public static final int MODE_WAITING = 7;
    public static final int MODE_AD_NOTICE = CONTROLLER_AD_NOTICE;
    public static final int MODE_CHAT = 9;
    public static final int MODE_FILTER = CONTROLLER_FILTER;
    public static final int MODE_UNFOCUSED = CONTROLLER_UNFOCUSED;
    public static final int MODE_CLOUD = 12;
    public static final int MODE_ME = 13;
    public static final int MODE_TODO = CONTROLLER_TODO;
    public static final int MODE_LIST_AFTER_SELECTION = 15;
    public static final int MODE_CHAT_DETAIL = 16;
    public static final int MODE_ACCOUNT_LIST = 17;
    public static final int MODE_UNREAD = 18;
    public static final int MODE_FOLDER_LIST = 19;
    public static final int MODE_OVERLAY = 20;

    private static final String KEY_VIEW_MODE = "view-mode";
    private static final String KEY_CONTROLLER = "view-mode-controller";

    private final Activity mActivity;
    private final ArrayList<ViewModeListener> mListeners = new ArrayList<ViewModeListener>();
    private ActivityController mActivityController;
    private TwoPaneLayout mTwoPane;
    private int mViewMode = MODE_NONE;
    private int mPreviousViewMode = MODE_NONE;
    private int mCurrentController = MODE_NONE;
    private int mTargetController = MODE_NONE;
    private boolean mGoingBack;

    public ActivityController2(Activity activity) {
        mActivity = activity;
    }

    public static boolean isSearchMode(int mode) {
        return mode == MODE_SEARCH || mode == MODE_SEARCH_ACCOUNT;
    }

    public static boolean isSyncingMode(int mode) {
        return mode == MODE_SYNCING;
    }

    public static boolean isFolderListMode(int mode) {
        return mode == MODE_FOLDER_LIST;
    }

    public static boolean isUnreadMode(int mode) {
        return mode == MODE_UNREAD;
    }

    public static boolean isOverlayMode(int mode) {
        return mode == MODE_OVERLAY;
    }

    public static boolean isFilterMode(int mode) {
        return mode == MODE_FILTER;
    }

    public static boolean isAccountMode(int mode) {
        return mode == MODE_ACCOUNT_LIST;
    }

    /** A conversation is open: on its own, or a thread as a chat. */
    public static boolean isConversationMode(int mode) {
        return mode == MODE_CONVERSATION || mode == MODE_CHAT;
    }

    public static boolean isChatDetailMode(int mode) {
        return mode == MODE_CHAT_DETAIL;
    }

    public static boolean isInboxMode(int mode) {
        return mode == MODE_MAIL_LIST;
    }

    public static boolean isWaitingMode(int mode) {
        return mode == MODE_WAITING;
    }

    /** While a conversation is open, a list refresh waits until the list is shown again. */
    public static boolean isRefreshDeferredMode(int mode) {
        return isConversationMode(mode);
    }

    /** The fragment tag of the list shown in a mode. */
    public static String getTagForMode(int mode) {
        return "list-mode-" + mode;
    }

    public void setActivityController(ActivityController controller) {
        mActivityController = controller;
    }

    /** The layout of the panes follows the view mode. */
    public void attachTwoPane(TwoPaneLayout layout) {
        mTwoPane = layout;
    }

    /** The list pane now shows the view mode's own screen (a thread's chat), kept under its tag. */
    public void resetState() {
        mCurrentController = mViewMode;
        mTargetController = mViewMode;
    }

    public String getListFragmentTag() {
        return getCurrentTag();
    }

    /** Back to the mail list. */
    public void resetListMode() {
        enterMailListMode();
    }

    /** A list refresh came while no list was shown and waits. */
    public boolean isPendingRefresh() {
        return mActivityController != null && mActivityController.pendingRefreshReady;
    }

    public void setBottomBarController(BottomBarController bottomBar) {
        addListener(bottomBar);
    }

    public void addListener(ViewModeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ViewModeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public int getViewMode() {
        return mViewMode;
    }

    /** The list controller shown now (one of the CONTROLLER_ numbers), or 0. */
    public int getMode() {
        return mCurrentController;
    }

    public String getCurrentTag() {
        return getTagForMode(mCurrentController);
    }

    @Override
    public String getFragmentTag() {
        return getTagForMode(mTargetController);
    }

    @Override
    public int getCurrentController() {
        return mCurrentController;
    }

    @Override
    public int getTargetController() {
        return mTargetController;
    }

    @Override
    public boolean isGoingBack() {
        return mGoingBack;
    }

    public boolean isListMode() {
        return isListMode(mViewMode);
    }

    public boolean isConversationListMode() {
        return mViewMode == MODE_MAIL_LIST || mViewMode == MODE_LIST_AFTER_SELECTION;
    }

    public boolean isMailboxList() {
        return mViewMode == MODE_MAIL_LIST;
    }

    public boolean isImportantMode() {
        return mViewMode == MODE_MAIL_LIST;
    }

    public boolean isOtherMode() {
        return mViewMode == MODE_UNFOCUSED;
    }

    public boolean isChatMode() {
        return mViewMode == MODE_CHAT || mViewMode == MODE_CHAT_DETAIL;
    }

    public boolean isChatView() {
        return mViewMode == MODE_CHAT;
    }

    public boolean isInFilterMode() {
        return mViewMode == MODE_FILTER;
    }

    public boolean isArchiveMode() {
        return mViewMode == MODE_CLOUD;
    }

    public boolean isMainCloudMode() {
        return mViewMode == MODE_CLOUD;
    }

    public boolean isHomeMeMode() {
        return mViewMode == MODE_ME;
    }

    public boolean isMainMyMode() {
        return mViewMode == MODE_ME;
    }

    /** The view mode before the current one. */
    public int getPreviousMode() {
        return mPreviousViewMode;
    }

    /** A conversation of several mails is shown as a thread. */
    public boolean isThreadMode() {
        return mViewMode == MODE_CHAT;
    }

    public boolean isAdMode() {
        return mViewMode == MODE_AD_NOTICE;
    }

    public boolean isInboxListMode() {
        return mViewMode == MODE_MAIL_LIST;
    }

    public boolean isMergedListMode() {
        return mViewMode == MODE_MERGE_SENDER;
    }

    /** The filter list opened from the mail list. */
    public boolean isFilterFromListMode() {
        return mViewMode == MODE_FILTER && mPreviousViewMode == MODE_MAIL_LIST;
    }

    public boolean isSearchResultListMode() {
        return isSearchMode(mViewMode);
    }

    public boolean isConversationMode() {
        return isConversationMode(mViewMode);
    }

    public void enterMailListMode() {
        setViewMode(MODE_MAIL_LIST);
    }

    public void enterCloudMode() {
        setViewMode(MODE_CLOUD);
    }

    public void enterMyMode() {
        setViewMode(MODE_ME);
    }

    public void enterSearchMode() {
        setViewMode(MODE_SEARCH);
    }

    public void enterSearchAccountMode() {
        setViewMode(MODE_SEARCH_ACCOUNT);
    }

    public void showAccountList() {
        setViewMode(MODE_ACCOUNT_LIST);
    }

    /**
     * Enters the mode: a list mode shows its list fragment first, then the listeners and the
     * activity controller hear of the change.
     */
    @Override
    public void setViewMode(int mode) {
        final int oldMode = mViewMode;
        if (oldMode != mode) {
            mPreviousViewMode = oldMode;
        }
        mViewMode = mode;
        if (mTwoPane != null) {
            mTwoPane.setMode(mode);
        }
        if (isListMode(mode)) {
            showList(mode == MODE_LIST_AFTER_SELECTION ? CONTROLLER_MAIL_LIST : mode);
        }
        for (ViewModeListener listener : new ArrayList<ViewModeListener>(mListeners)) {
            listener.onViewModeChanged(mode);
        }
        if (mActivityController != null) {
            if (oldMode != mode) {
                mActivityController.onModeEntered(mode);
            }
            mActivityController.onViewModeChanged(mode);
        }
        for (ViewModeListener listener : new ArrayList<ViewModeListener>(mListeners)) {
            listener.onViewModeChangeFinished(mode);
        }
    }

    private void showList(int controller) {
        if (!(mActivityController instanceof ActivityControllerImpl) || mActivityController.getListArgs() == null) {
            return;
        }
        final ActivityControllerImpl panes = (ActivityControllerImpl) mActivityController;
        mGoingBack = controller == mCurrentController;
        mTargetController = controller;
        if (controller == CONTROLLER_MAIL_LIST) {
            panes.openDefaultView();
        } else if (controller == CONTROLLER_MERGE_SENDER) {
            panes.openMergedList();
        } else {
            panes.openList();
        }
        mCurrentController = controller;
        mGoingBack = false;
    }

    @Override
    public void showConversation() {
        setViewMode(MODE_CONVERSATION);
    }

    @Override
    public void reply() {
        setViewMode(MODE_CONVERSATION);
    }

    @Override
    public void replyAll() {
        setViewMode(MODE_CONVERSATION);
    }

    @Override
    public void forward() {
        setViewMode(MODE_CONVERSATION);
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_VIEW_MODE, mViewMode);
        outState.putInt(KEY_CONTROLLER, mCurrentController);
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            mCurrentController = savedState.getInt(KEY_CONTROLLER, MODE_NONE);
            setViewMode(savedState.getInt(KEY_VIEW_MODE, MODE_NONE));
        }
    }
}
