/*
 * Runs one conversation list pane for a single folder type. It builds the list, footer and search
 * bar inside a host fragment and loads conversations through a loader whose id is the folder type.
 * It sends row taps, bottom-menu buttons and selection-mode actions on to the activity's
 * controllers. The expected order is attachActivity, then initFromArguments, then createListView,
 * then onViewReady. Each step reads fields the one before it set: activity, then arguments and
 * account, then the list controller and list view. A cursor delivered by the loader goes through
 * onCursorLoaded into refreshAll, which checks sync status, updates the footer and restores the
 * saved scroll position. Opening a row runs viewConversation and then openConversation, which
 * either switches the activity controller's view mode or starts the secure conversation screen for
 * the URI that getListUri returns.
 */
package com.velberia.mail.ui.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.collect.ImmutableList;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.browse.ActionModeController;
import com.velberia.mail.browse.SecureConversationViewFragmentCache;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationExtra;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.chat.cache.ChatConversationHelper;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.maillist.controller.ConversationListFooterController;
import com.velberia.mail.maillist.controller.ConversationListMenuController;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.maillist.view.ConversationListView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.ui.AccountUtils;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityController3;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.ConversationActionCallback;
import com.velberia.mail.ui.ConversationContactItemView;
import com.velberia.mail.ui.ConversationCursorLoader;
import com.velberia.mail.ui.ConversationItemListener;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.ConversationListHost;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationStateHelper;
import com.velberia.mail.ui.ToastBarOperation;
import com.velberia.mail.ui.liststate.ConversationModelController;
import com.velberia.mail.ui.model.FolderLoaderHelper;
import com.velberia.mail.ui.model.FolderUriLoader;
import com.velberia.mail.ui.toastbar.ToastBarController;
import com.velberia.mail.ui.view.ConversationSearchView;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.SenderInfo;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.promotion.ConversationPromotionItemView;
import com.velberia.promotion.PromotionManager;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.skin.lib.entity.DynamicAttr;
import com.velberia.wpsaccount.account.AccountManager2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Subclasses supply only getListUri. The host fragment passed in owns the arguments and the loader
 * manager, and this object keeps the views, the cursor handling and the selection for one folder
 * type. Saved state uses keys prefixed with that folder type, so several lists can share one
 * bundle or one activity controller without overwriting each other.
 */
@SuppressLint("ValidFragment")
public abstract class ConversationListFragment extends ActivityController3 implements ConversationListHost {

    /**
     * 封装的ListView
     */
    public SwipeableListView listView;

    /**
     * Taken from the inflated layout in createListView and set to null in cleanupViews. After
     * teardown, the calls below that check it for null do nothing; those that don't check it need
     * it to be set.
     */
    protected ConversationListViewController listViewController;

    /**
     * 底部菜单controller
     */
    private ConversationListMenuController bottomMenuController;

    /**
     * 数据到UI的适配器
     */
    private ConversationListAdapter conversationAdapter;

    /**
     * Created in initFromArguments. onRefresh and onFolderChanged use it to reload the current
     * folder.
     */
    protected FolderUriLoader folderLoader;

    // 是否是平板模式
    private boolean tabletMode;

    /**
     * Set in onViewReady. Every row tap reads and increments the open counters kept here.
     */
    protected MailPreferences prefs;

    private ViewGroup rootView;

    /** 列表的底部View，用户加载更多 */
    private ConversationListFooterView footerView;

    /**
     * Taken from the footer inflated in onViewReady. onDetach asks it whether more messages exist,
     * and that answer decides footer visibility; onLoadMore asks it whether a load is already
     * running.
     */
    protected ConversationListFooterController footerViewController;

    /**
     * The host fragment's arguments. initFromArguments fetches them only if they are still null,
     * onViewReady fetches them again, and they are passed unchanged to the loader.
     */
    protected Bundle arguments;

    protected ConversationListArgs listArgs;

    /**
     * Merge type in effect when the list was last built. refreshOnResume compares it with the
     * stored preference to choose between a full cursor refresh and a plain resume.
     */
    private int listMode;

    private ConversationSearchView searchView;
    /**
     * Created anew in each onSelectionStarted. The bottom-menu handlers from onMarkUnread to
     * onUndo dereference it, so they need a selection to have started first.
     */
    protected ActionModeController cabActions;

    /**
     * Passed to the unread refresh when the cursor becomes hidden, and reset to false right after.
     */
    protected boolean pendingRefresh = false;

    /**
     * On return from the secure conversation screen, a value of 0 or 1 reloads the cursor even for
     * a non-local folder.
     */
    protected int viewState = 0;

    private ToastBarController folderBar;

    /**
     * Hash of the cursor seen by the previous refreshCursorState call. 0 means none, and
     * onCursorLoaded resets it to 0.
     */
    private int lastListHash;

    /**
     * Wall-clock time of the last onPauseFragment, or -1 before any pause. touchLinger measures
     * its animation window from this value.
     */
    private long lastPauseTime = -1;
    /**
     * Set while a sync is still running or the folder can't sync. When a later check finds the
     * sync done, the flag lets one result toast go out and is then cleared.
     */
    private boolean needSyncCheck = false;

    /**
     * Once true, restoreListPosition returns at once, so a saved scroll position is applied at
     * most once.
     */
    protected boolean cursorRestored = false;

    protected boolean headerEnabled = true;

    /**
     * 当前是否在筛选的状态
     */
    protected boolean filterActive = false;

    /**
     * Its attachment and visibility gate loading, cursor delivery and the opening of a
     * conversation.
     */
    protected ControllerListFragment hostFragment;

    protected ActivityHost controllableActivity;

    protected ActivityController activityController;

    /**
     * Key under which we save the list state in the {@link Bundle} passed to
     * {@link #saveListState(Bundle)}
     */
    private final String listStateKey;

    /**
     * Key under which we save the choice mode in the {@link Bundle} passed to
     * {@link #saveListState(Bundle)}
     */
    private final String choiceModeKey;

    /**
     * Bound to the looper of the thread that builds the fragment. Used only to delay clearing
     * touchPending.
     */
    private final Handler handler = new Handler();

    /**
     * 动画时间
     */
    private static long cabAnimDuration = -1;

    /**
     * Cleared as soon as a swipe begins, or one pressed-state duration after ACTION_UP.
     */
    private boolean touchPending;

    /** 文件夹的类型 */
    private int folderType;

    /**
     * The state keys embed the folder type. For type 3 they are "3_list-state" and
     * "3_choice-mode-key", so lists of different types keep separate entries in a shared Bundle.
     */
    public ConversationListFragment(ControllerListFragment hostFragment, int folderType) {
        super();
        this.hostFragment = hostFragment;
        this.folderType = folderType;
        this.listStateKey = folderType + "_list-state";
        this.choiceModeKey = folderType + "_choice-mode-key";
        headerEnabled = true;
    }

    @Override
    public void onBeginSwipe() {
        // A row swipe is no tap: the row stays unpressed.
        touchPending = false;
    }

    /**
     * Only an ACTION_UP that arrives while a touch is pending schedules the reset. The delay of
     * ViewConfiguration.getPressedStateDuration keeps the tapped row's pressed look briefly; every
     * other event leaves the flag untouched.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        if (touchPending && ev.getAction() == MotionEvent.ACTION_UP) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchPending = false;
                }
            }, ViewConfiguration.getPressedStateDuration());
        }
    }

    // true while still inside the animation window after the last pause
    private final ConversationListAdapter.TouchLingerListener touchLinger = new ConversationListAdapter.TouchLingerListener() {
        // With a 300 ms animation and a pause at time T, this returns true until T + 300. Before
        // any pause lastPauseTime is -1, so the window would end 299 ms after the epoch and the
        // result is false.
        @Override
        public boolean isWithinPauseWindow() {
            return System.currentTimeMillis() < lastPauseTime + cabAnimDuration;
        }
    };

    @Override
    public ControllerListFragment getListHost() {
        return getHostFragment();
    }

    /**
     * The steps depend on each other: the footer must exist before initListAdapter adds it, and
     * the controller must be bound before the adapter asks it for item callbacks. Loading starts
     * last, once views, adapter and folder are ready.
     */
    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // The duration is static, so it is read from resources once per process; -1 marks it as
        // not read yet.
        if (cabAnimDuration < 0) {
            cabAnimDuration = getActivity3().getResources().getInteger(R.integer.conv_item_view_cab_anim_duration);
        }
        // Account and folder come from the activity's controllers here and replace the account
        // read from the list arguments in initFromArguments.
        account = controllableActivity.getAccountController().getAccount();
        folder = controllableActivity.getFolderController().getFolder();
        if (bottomMenuController != null) {
            bottomMenuController.setListener(this);
        }

        final ActivityHost activity = getControllableActivity();
        // Inflated with no parent; the adapter later attaches it as a footer row.
        footerView = (ConversationListFooterView) LayoutInflater.from(getActivity3()).inflate(R.layout.conversation_list_footer_view, null);
        footerViewController = footerView.getFooterViewController();
        boolean exchange = account == null ? false : account.isAccountType(getActivity3().getString(R.string.account_manager_type_exchange));
        bindFooterListeners(folderType, exchange);
        // Binding hands the controller the selection set and this listener. Saved choices are
        // restored under this folder type's keys before the adapter exists.
        if (listViewController != null) {
            listViewController.bind(activity, this.selectionSet, this);
            listViewController.setListener(this);
            listViewController.restoreSavedChoices(savedInstanceState, listStateKey, choiceModeKey);
        }

        listView.setmShouldPin(false);

        prefs = MailPreferences.getInstance(EmailApplication.getInstance());

        arguments = hostFragment.getArguments();

        // A true "account_changed" argument (false when absent) turns off the adapter's
        // keep-position option, so a newly switched account doesn't reuse the old scroll position.
        initListAdapter(arguments.getBoolean("account_changed", false));
        applyFolderType();

        // update the toast bar on the screen if need
        ToastBarOperation undoOp = activity.getPendingToastOperation();
        // The pending undo is cleared on the activity before being handed to the controller, so a
        // later onViewReady won't offer the same undo again.
        if (undoOp != null) {
            activity.setPendingToastOperation(null);
            controllableActivity.onUndoAvailable(undoOp);
        }

        // Recorded so that refreshOnResume can notice a merge-type change made while the list was
        // away.
        listMode = UnifiedEmailPreferences.getInstance(getActivity3()).getEmailListMergeType();
        searchView.bindData(folder, account);
        // The folder type serves as the loader id, giving each list type its own loader in the
        // host's loader manager.
        restartListLoader(folderType, arguments);
    }

    /**
     * Each call builds a new adapter over the current cursor and selection set and gives it the
     * touch-linger check, the controller's item callbacks and any custom items. It then installs
     * the adapter on the controller, so a previous adapter is replaced.
     */
    public void initListAdapter(boolean isSwitchAccount) {
        conversationAdapter = new ConversationListAdapter(getControllableActivity().getApplicationContext(), cursor, getSelectionSet(), getControllableActivity(), touchLinger,
                listViewController.getItemCallbacks(), getCustomItems(), hostFragment, this);
        conversationAdapter.addFooterView(footerView);
        conversationAdapter.setCheckable(false);
        conversationAdapter.setKeepPosition(!isSwitchAccount);
        listViewController.setAdapter(conversationAdapter);

        // Both events fire when there are five or more rows; one to four rows log only the first,
        // and zero rows log nothing.
        if (conversationAdapter.getCount() >= 1) {
            MailStatistics.logEvent("WPSMAIL_IL40");
        }
        if (conversationAdapter.getCount() >= 5) {
            MailStatistics.logEvent("WPSMAIL_IL41");
        }
    }

    /**
     * Registers this object both as the footer's load listener and as its controller.
     */
    private void bindFooterListeners(int folderType, boolean exchange) {
        footerViewController.setBottomMenu((ConversationListFooterController.FooterLoadListener) this);
        footerViewController.setController(this);

    }

    @Override
    public Account getAccount() {
        return account;
    }

    public Folder getFolder() {
        return folder;
    }

    /**
     * The cast to BaseActivity runs before the ActivityHost check. An activity that is not a
     * BaseActivity fails at that cast; one that is a BaseActivity but not an ActivityHost is
     * logged and rejected with the explicit ClassCastException.
     */
    @Override
    public void attachActivity(Activity activity) {
        this.activity = (BaseActivity) activity;
        if (!(this.activity instanceof ActivityHost)) {
            LogUtils.e("ConversationListFragment expects only a ControllableActivity to"
                    + "create it. Cannot proceed.");
            throw new ClassCastException(" ControllableActivity");
        }
        this.controllableActivity = (ActivityHost) this.activity;
    }

    /**
     * Must run before createListView, which reads listArgs and account, and before the list is
     * shown, since model and state helpers, view mode and activity controller are all set here.
     */
    @Override
    public void initFromArguments(Bundle savedInstanceState) {
        if (arguments == null) {
            arguments = hostFragment.getArguments();
        }
        // The list arguments sit in a nested "conversation-list" bundle inside the host's
        // arguments.
        listArgs = ConversationListArgs.forBundle(arguments.getBundle("conversation-list"));
        account = listArgs.account;
        folderLoader = new FolderUriLoader();
        tabletMode = MailUtils.isTablet(getActivity3().getResources());
        modelController = new ConversationModelController(EmailApplication.getInstance().getApplicationContext(), this, controllableActivity.getActivityController());
        stateHelper = new ConversationStateHelper(this);
        viewMode = controllableActivity.getViewMode();
        activityController = controllableActivity.getActivityController();
    }

    /**
     * Returns the root view for the host fragment. Along the way it wires the list controller, the
     * list view, the search bar, the activity's bottom-menu panel and the toast bar, then
     * reapplies any saved list state.
     */
    @Override
    public View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.conversation_list, null);

        listViewController = ((ConversationListView) rootView.findViewById(R.id.conversation_list)).getListViewController();
        listViewController.setAccount(listArgs);
        listView = (SwipeableListView) rootView.findViewById(android.R.id.list);
        listView.setHeaderDividersEnabled(false);
        // Swipe is enabled only when the account reports capability 16384; with no account it
        // stays off.
        if (account != null) {
            listView.enableSwipe(
                    account.supportsCapability(16384));
        } else {
            listView.enableSwipe(false);
        }
        searchView = (ConversationSearchView) rootView.findViewById(R.id.empty_search_bar);

        listViewController.setFooterView(searchView);
        listView.setOnTouchEventDispatchListener(this);

        // The panel is looked up in the activity's view tree, not in rootView, so every list in
        // that activity works through the same bottom-menu controller.
        ConversationListBottomMenuView menuView = (ConversationListBottomMenuView) getActivity3().findViewById(R.id.new_cl_btn_panel);
        menuView.setRootView(menuView);
        bottomMenuController = menuView.getController();
        folderBar = new ToastBarController(getActivity3(), rootView, account);
        // Runs last because restoring needs listViewController, set above.
        restoreListState(savedInstanceState);
        return rootView;
    }

    /**
     * In selection mode the menu is left as it is; the selection-mode menu comes from
     * updateBottomMenuVisibility instead.
     */
    public void updateBottomMenu() {
        if (!selectionSet.isInSelectionMode()) {
            bottomMenuController.showNormalMenu(folderType, folder);
        }
    }

    /**
     * A null bundle does nothing at all, not even clearing the selection. A bundle without the
     * list-state key still restores selection mode and the selected conversations.
     */
    public void restoreListState(Bundle savedInstanceState) {
        // Configure the listview
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(listStateKey)) {
                listViewController.restoreState(savedInstanceState, listStateKey);
            }
            // Selection mode is entered before the saved conversations are put back, so the
            // restored set starts out in selection mode.
            if (savedInstanceState.getBoolean("isInCabMode")) {

                selectionSet.enterSelectionMode();
            }
            // Restore selected conversations
            restoreSelection(savedInstanceState);
        }
    }

    /**
     * A missing or empty saved set clears the live selection instead of merging. Otherwise every
     * saved conversation is added to whatever is already selected.
     */
    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            selectionSet.clear();
        } else {
            final ConversationSelectionSet savedSet = (ConversationSelectionSet) savedInstanceState.getParcelable(
                    "saved-selected-set");
            if (savedSet == null || savedSet.isEmpty()) {
                selectionSet.clear();
            } else {
                selectionSet.putAll(savedSet);
            }
        }
    }

    @Override
    public void refreshList() {
        // viewConversation calls this right before opening a row, which is why it has to put the
        // cursor back on the tapped row afterwards.
        listViewController.updateListView(false);
    }

    /**
     * Tears down in a fixed order. Pending work and the list controller go first, then listeners
     * held by the menu, footer, list view and cursor, then the state, and the activity references
     * last. Cached cursors are released at the very end.
     */
    @Override
    public void cleanupViews() {
        // The database-error toast uses the application context, so it does not depend on the
        // activity references cleared further down.
        if (cursor != null && cursor.hasDbError) {
            ToastUtils.showToast(
                    EmailApplication.getInstance().getApplicationContext(), EmailApplication.getInstance().getString(R.string.failure_db_toast));
        }

        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
        if (listViewController != null) {
            listViewController.release();
            listViewController = null;
        }

        SecureConversationViewFragmentCache.clear();

        if (bottomMenuController != null) {
            bottomMenuController.setListener(null);
        }
        if (footerViewController != null) {
            footerViewController.setBottomMenu((ConversationListFooterController.FooterLoadListener) null);
        }
        if (listView != null) {
            listView.setOnTouchEventDispatchListener(null);
        }

        // The listener is removed before the reference is dropped, so the cursor stops calling
        // back into this object.
        if (cursor != null) {
            cursor.removeListener(this);
            cursor = null;
        }

        clearState();

        activity = null;
        controllableActivity = null;

        ConversationCursor.releaseCachedCursors();
    }

    @Override
    public void onResumeFragment() {
        // Scroll listening starts again here, after onPauseFragment paused the controller.
        listViewController.attachScrollListener();
        updateBottomMenuVisibility(true);
    }

    @Override
    public void onPauseFragment() {
        listViewController.pause();
        // This timestamp opens the touch-linger window that the adapter checks through
        // touchLinger.
        lastPauseTime = System.currentTimeMillis();
        // A list that leaves the pane leaves the bottom menu to what comes next (the next list shows it).
        if (!hostFragment.isRemoving()) {
            updateBottomMenuVisibility(false);
        }
        if (controllableActivity != null) {
            // Selection is marked inactive on the activity controller whenever the list pauses,
            // even if a selection set is still populated.
            controllableActivity.getActivityController().setSelectionActive(false);
        }
    }

    /**
     * Only shows and updates the bottom menu. onSelectionChanged calls it so the menu follows
     * every change to the selection.
     */
    public final void refreshAndSync() {
        updateBottomMenuVisibility(true);
    }

    /**
     * Needs bottomMenuController, so it only works after createListView. The menu state is rebuilt
     * from the selection mode, account, folder, folder type and the selection set itself.
     */
    public void updateBottomMenuVisibility(boolean show) {
        bottomMenuController.setBottomPanel(show);
        bottomMenuController.updateBottomMenu(selectionSet.isInSelectionMode(), account, folder, folderType, selectionSet);
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        // Taps are ignored unless the controller reports that the draft has been dismissed.
        if (listViewController != null && listViewController.isDraftDismissed()) {
            if (view instanceof ConversationItemView) {
                boolean isCabMode = selectionSet.isInSelectionMode();
                // The adapter position is shifted down by one. If the adapter has an inserted item
                // (position not -1) and the row lies past it, the position drops one more. For
                // example, tapping position 5 with an inserted item at 2 gives realPos 3.
                int realPos = position - 1;
                // A tap on a promotion row records the click and runs the promotion's own click
                // handling, but only outside selection mode. In both cases the method returns here
                // and does not change the loading state.
                if (view.getParent() instanceof ConversationPromotionItemView) {
                    if (!isCabMode) {
                        UnifiedEmailPreferences.getInstance(EmailApplication.getInstance())
                                .setClickConversationListPromotionItem(true);
                        PromotionManager.getInstance().logCampaignResult(
                                activity,
                                true,
                                folder != null && folder.isSyncInProgress());

                        ConversationPromotionItemView ConversationPromotionItemView = (ConversationPromotionItemView) view.getParent();
                        ConversationPromotionItemView.onClickEvent();
                    }
                    return;
                }
                if ((listViewController.getAdapter().getInsertedItemPosition() != -1) && (realPos > listViewController.getAdapter().getInsertedItemPosition())) {
                    realPos--;
                }

                final ConversationItemView itemView = (ConversationItemView) view;
                if (isCabMode) {

                    // In selection mode only a row tagged "true" toggles. The tag is reset to null
                    // below, so each toggle needs the tag set again.
                    if (itemView.getTag() != null && itemView.getTag().toString().equals("true")) {
                        itemView.toggleSelectedState();
                    }
                } else {
                    // The open counters keep rising by one per tap until their done flags are set;
                    // the second counter only counts while signed in to the account manager.
                    if (!prefs.isOpenCountDone()) {
                        int index = prefs.getOpenCount();
                        prefs.setOpenCount(index + 1);
                    }

                    if (AccountManager2.getInstance().isLoggedIn() && !prefs.isWpsOpenCountDone()) {
                        int index = prefs.getWpsOpenCount();
                        prefs.setWpsOpenCount(index + 1);
                    }

                    ActionTracker.track(ActionTracker.MAIL_OPEN_CLICK);
                    ActionTracker.track(ActionTracker.MAIL_OPEN_LIST);
                    ActionTracker.track(ActionTracker.MAIL_OPEN_LOAD);
                    ActionTracker.track(ActionTracker.MAIL_OPEN_SHOW);

                    this.viewConversation(realPos);
                }
                itemView.setTag(null);
            } else if (view instanceof ConversationContactItemView) {
                openContactDetail();
            } else {
                return;
            }
            // Reached for conversation rows and contact rows; the loading state is set to whether
            // the device is a tablet.
            boolean tablet = MailUtils.isTablet(
                    EmailApplication.getInstance().getResources());
            setLoading(tablet);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public ConversationListAdapter getListAdapter() {
        return conversationAdapter;
    }

    /**
     * A changed merge type or a raised settings flag forces a full cursor refresh; otherwise the
     * cursor resumes and the saved scroll position is reapplied. In either case the selection
     * observer is added and the folder bar picks up the account.
     */
    @Override
    public void refreshOnResume() {
        if (listViewController != null) {
            listViewController.clearAnimating();
        }

        UnifiedEmailPreferences unifiedInstance = UnifiedEmailPreferences.getInstance(
                getActivity3().getApplicationContext());
        MailPreferences mailInstance = MailPreferences.getInstance(getActivity3().getApplicationContext());

        int curListMode = unifiedInstance.getEmailListMergeType();

        // user changed the list mode when he open the email-app last time.
        if (listMode != curListMode
                || unifiedInstance.isMergeTypeChanged()
                || mailInstance.isListSettingChanged()) {
            // With no cursor the change flags stay raised and listMode keeps its old value, so the
            // next resume tries the refresh again.
            if (cursor != null) {
                cursor.refresh();
                unifiedInstance.setMergeTypeChanged(false);
                mailInstance.setListSettingChanged(false);
                listMode = curListMode;
            }
        } else {
            if (cursor != null) {
                cursor.resume();
                restoreListPosition();
            }
        }
        // Paired with removeObserver in onSuspend, so the list only hears selection changes
        // between resume and suspend.
        selectionSet.addObserver(this);
        boolean flag = folder != null && folder.isOutbox();
        folderBar.refreshAccount(account, flag);
        // onPostResume re-enables swiping, which onRefreshRequested had turned off.
        if (cursor != null && listViewController != null) {
            onPostResume();
        }
    }

    @Override
    public void onHide() {
        // Hiding the list always leaves selection mode before the bottom panel is hidden.
        clearSelection();
        if (bottomMenuController != null) {
            bottomMenuController.setBottomPanel(false);
        }
    }

    /**
     * The scroll position is saved before pending list actions are committed, and the observer is
     * removed so selection changes made while suspended don't reach this list.
     */
    @Override
    public void onSuspend() {
        selectionSet.removeObserver(this);
        saveListPosition();
        if (listViewController != null) {
            listViewController.commitPendingActions(false);
        }
    }

    /**
     * List and choice state go under this folder type's keys. Whether the selection set is written
     * depends on whether it is non-empty at that point.
     */
    @Override
    public void saveListState(Bundle outState) {
        if (listViewController != null) {
            listViewController.saveState(outState, listStateKey, choiceModeKey);
        }
        // On API 24 and later the selection set is cleared here, before the non-empty check
        // decides whether it is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectionSet.clear();
        }
        if (!selectionSet.isEmpty()) {
            outState.putParcelable("saved-selected-set", selectionSet);
        }
        // The selection-mode flag is always written, with false meaning not in selection mode;
        // restoreListState reads it back under "isInCabMode".
        outState.putBoolean("isInCabMode", selectionSet.isInSelectionMode());
    }

    public ActivityHost getControllableActivity(){
        return controllableActivity;
    }

    public Activity getActivity3(){
        return activity;
    }

    @Override
    public ToastBarController getFolderBar() {
        return folderBar;
    }

    @Override
    public boolean isSelectionActive() {
        // Needs listViewController, so this must not be called after cleanupViews.
        return listViewController.isSelectionActive();
    }

    private void applyFolderType() {
        // Rebinds whatever folder the activity's folder controller now holds. A null folder keeps
        // the current one and only resets needSyncCheck.
        bindFolder(controllableActivity.getFolderController().getFolder());
    }

    /**
     * Opens the conversation at adapter position pstn. Negative positions, and items that are not
     * a conversation cursor, are ignored. The folder must be non-null because its type chooses the
     * statistics events.
     */
    private void viewConversation(int pstn) {
        LogUtils.d("ConversationListFragment.viewConversation(%d)", pstn);
        if (pstn < 0) {
            LogUtils.d("the position to show is %d", pstn);
            return;
        }
        final Object item = listViewController.getAdapter().getItem(pstn);
        if (!(item instanceof ConversationCursor)) {
            return;
        }
        final ConversationCursor cursorItem = (ConversationCursor) item;
        // The refresh reads rows through the same cursor (in a list of two it asks row 0), so the
        // tapped row is taken again after it.
        final int tappedRow = cursorItem.getPosition();

        refreshList();
        cursorItem.moveToPosition(tappedRow);

        if (cursorItem == null) {
            LogUtils.e("unable to open conv at cursor pos=%s cursor=%s", pstn, cursorItem);
            return;
        }
        Conversation say = cursorItem.getConversation();
        if (folder.isTodo()) {
            if (say != null && say.remindTime > 0) {
                MailStatistics.logEvent("WPSMAIL_TODO_23");
            } else {
                MailStatistics.logEvent("WPSMAIL_TODO_24");
            }
        }
        if (folder.isDraft()) {
            MailStatistics.logEvent("WPSMAIL_mailbox_drafts_01");
            if (account != null && TextUtils.equals("eas", account.getProtocol())) {
                MailStatistics.logEvent("WPSMAIL_mailbox_drafts_02");
            }
        }
        // Only the exact positions 0, 5, 10, 15 and 20 log an event; for example position 7 logs
        // none.
        if (pstn == 0) {
            MailStatistics.logEvent("WPSMAIL_IL45");
        } else if (pstn == 5) {
            MailStatistics.logEvent("WPSMAIL_IL46");
        } else if (pstn == 10) {
            MailStatistics.logEvent("WPSMAIL_IL47");
        } else if (pstn == 15) {
            MailStatistics.logEvent("WPSMAIL_IL48");
        } else if (pstn == 20) {
            MailStatistics.logEvent("WPSMAIL_IL49");
        }
        // The statistics above are logged even when the row yields no conversation; only opening
        // is skipped.
        if (say == null) {
            LogUtils.d("conversation is a null object offered by cursor");
            return;
        }

        if (say.flagInfo.isAdvertisement()) {
            MailStatistics.logEvent("WPSMAIL_AD_MAIL_04");
        }
        // The conversation records the cursor row, and the list selects the row one before it. For
        // example, row 4 marks list position 3 as selected.
        say.position = cursorItem.getPosition();
        onFolderAction(say.position - 1, true);
        openConversation(say, false);
    }

    /**
     * Picks one action from the folder, the conversation's advertisement, subscription and
     * verified flags, the stored merge type and the current view mode. A draft opens in the
     * editor. A failed outbox mail may get a dialog. Other cases either switch the activity
     * controller to a numbered mode or start the secure conversation screen. A null conversation
     * does nothing.
     */
    @Override
    public void openConversation(Conversation conversation, boolean touchedZoomedUI) {
        if (conversation != null) {
            // Advertisement and subscription mails take the branch below before any merge-type
            // routing applies.
            final boolean showAd = conversation.flagInfo.isAdvertisement() || conversation.flagInfo.isSubscription();

            setLoading(tabletMode);
            currentConversation = conversation;
            controllableActivity.getActivityController().setCurrentConversation(conversation);
            setCurrentConversation(conversation);

            if (folder.isDraft()) {
                ComposeOpenUtils.openDraft(activity, getAccount(), conversation.id);
            } else if (folder.isOutbox()) {
                // An errorReason that is empty or not a number counts as 0. "4" shows the outbox
                // dialog (when a cursor exists), while "2" or "x" open the mail directly.
                int errReason = 0;
                if (!TextUtils.isEmpty(conversation.errorReason)) {
                    try {
                        errReason = Integer.parseInt(conversation.errorReason);
                    } catch (Exception ex) {
                    }
                }
                if (errReason >= 3 && cursor != null) {
                    showOutboxDialog(conversation, getAccount(),
                            conversation.id, conversation.flags);
                } else {
                    logConversationStats();
                    openSecureConversation(conversation);
                }
            } else if (showAd) {
                // With the ad filter on, in an inbox and in view mode 1, an unverified mail
                // switches to mode 11. A verified mail switches to mode 4 (merge type 2) or mode 9
                // when it has more than one message; with a single message it opens directly.
                if (MailPreferences.getInstance(activity).isAdFilterEnabled()
                        && folder.isInbox()
                        && !conversation.flagInfo.isVerified()
                        && controllableActivity.getViewMode().getMode() == 1) {
                    controllableActivity.getActivityController().switchToMode(11);
                } else if (MailPreferences.getInstance(activity).isAdFilterEnabled()
                        && folder.isInbox()
                        && conversation.flagInfo.isVerified()
                        && controllableActivity.getViewMode().getMode() == 1) {
                    if (conversation.numMessages > 1) {
                        if (UnifiedEmailPreferences.getInstance(activity).getEmailListMergeType() == 2) {
                            controllableActivity.getActivityController().switchToMode(4);
                        } else {
                            controllableActivity.getActivityController().switchToMode(9);
                        }
                    } else {
                        openSecureConversation(conversation);
                        logConversationStats();
                    }
                } else if (conversation.flagInfo.isAdvertisement()
                        && !controllableActivity.getViewMode().isThreadMode()
                        && !controllableActivity.getViewMode().isAdMode()
                        && controllableActivity.getViewMode().getMode() != 10
                        && controllableActivity.getViewMode().getMode() != 4) {
                        MailStatistics.logEvent("WPSMAIL_AD_MAIL_00");
                    	controllableActivity.getActivityController().switchToMode(8);
                } else if (controllableActivity.getViewMode().isThreadMode()) {
                    if (conversation.numMessages > 1) {
                        controllableActivity.getActivityController().switchToMode(4);
                    } else {
                        logConversationStats();
                        openSecureConversation(conversation);
                    }
                } else {
                    logConversationStats();
                    openSecureConversation(conversation);
                }
            } else if (UnifiedEmailPreferences.getInstance(activity).getEmailListMergeType() == 3) {
                if (MailPreferences.getInstance(activity).isAdFilterEnabled()
                        && folder.isInbox()
                        && !conversation.flagInfo.isVerified()
                        && controllableActivity.getViewMode().isInboxListMode()) {
                    controllableActivity.getActivityController().switchToMode(11);
                } else {
                    if (conversation.numMessages > 1 && controllableActivity.getViewMode().isMergedListMode()) {
                        controllableActivity.getActivityController().switchToMode(4);
                    } else {
                        logConversationStats();
                        openSecureConversation(conversation);
                    }
                }
            } else if (conversation.numMessages > 1
                    && UnifiedEmailPreferences.getInstance(activity).getEmailListMergeType() == 2) {
                // A multi-message conversation goes to mode 4 under merge type 2, and to mode 9
                // under any other merge type (next branch).
                controllableActivity.getActivityController().switchToMode(4);
            } else if (conversation.numMessages > 1) {
                controllableActivity.getActivityController().switchToMode(9);
            } else if (!folder.isInbox() && !folder.isType(1)
                    || !controllableActivity.getViewMode().isInboxListMode()) {
                // Reached when the folder is neither inbox nor type 1, or when the view mode is
                // not the inbox list mode, since && binds tighter than || in the condition.
                logConversationStats();
                openSecureConversation(conversation);
            } else if (MailPreferences.getInstance(activity).isAdFilterEnabled()
                    && folder.isInbox()
                    && !conversation.flagInfo.isVerified()) {
                controllableActivity.getActivityController().switchToMode(11);
            } else {
                // In chat or thread mode the messages are counted first. A count of 0 or 1 opens
                // the mail, while 2 or more switches to mode 9 and returns without logging.
                ConversationExtra extra = ConversationExtra.of(account.toString(), conversation);
                if (extra.chatMode || extra.threadMode) {
                    boolean singleMail = true;
                    EmailContent.MessageBody msg = new EmailContent.MessageBody();
                    msg.copyFromConversation(conversation);

                    if (msg == null) {
                        return;
                    }

                    int count = ChatConversationHelper.countConversationMessages(activity, conversation,
                            account.getAccountKey(), folder);
                    singleMail = count > 1 ? false : true;

                    if (!singleMail) {
                        controllableActivity.getActivityController().switchToMode(9);
                        return;
                    }
                }
                logConversationStats();
                openSecureConversation(conversation);
            }
        }
    }

    /**
     * Needs the host fragment attached and its controller to be a ConversationListFragment, whose
     * getListUri supplies the list URI. A null URI starts nothing.
     */
    public void openSecureConversation(Conversation conversation) {
        if (AccountUtils.isFragmentAttached(hostFragment)) {
            Uri uri = ((ConversationListFragment) hostFragment.controller).getListUri();
            if (uri != null){
                SecureConversationActivity.startSecureConversationActivity(activity,
                        hostFragment, account, folder, conversation, uri);
            }
        }
    }

    /**
     * Needs currentConversation, which openConversation sets before any path reaches this method.
     */
    public void logConversationStats() {
        MailStatistics.logEvent("WPSMAIL_CON_2F");
        if (controllableActivity.getViewMode().getMode() == 8) {
            MailStatistics.logEvent("WPSMAIL_CON_5E");
        }
        // Compares the whole flags value, cast to int, with 7, 10 and 12. Flags of 7 log an event,
        // but 15 logs nothing even though it contains the bits of 7.
        switch ((int) currentConversation.flags) {
            case 7:
                MailStatistics.logEvent("WPSMAIL_CON_58");
                break;
            case 10:
                MailStatistics.logEvent("WPSMAIL_CON_57");
                break;
            case 12:
                MailStatistics.logEvent("WPSMAIL_CON_5A");
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's cancel button deletes the conversation through the list cursor, and its OK
     * button moves the mail back to drafts and reopens it for editing; each button dismisses the
     * dialog afterwards.
     */
    private void showOutboxDialog(final Conversation conversation, final Account account, final long id, long flags) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.outbox_alert_select_operation)
                .setOkText(R.string.outbox_alert_edit_resend)
                .setCancelText(R.string.delete).create();
        dialog.show();
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cursor != null) {
                    cursor.delete(ImmutableList.of(conversation));
                }
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendOutboxMessage(account, id, flags);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onMarkConversationRead(Conversation conversation, boolean isFlag) {
        // Writes the "read" value as 1 when marking read and 0 otherwise.
        updateConversationFlag(ImmutableList.of(conversation),
                "read", isFlag ? 1 : 0);
    }

    @Override
    public void onMarkConversationAlarm(Conversation conversation, boolean isFlag) {
        conversation.removeOnUpdate = folder.isTodo();
        // Marking (isFlag true) stores -1. Otherwise a positive default adds to now, so a default
        // of 3600000 ms sets the alarm one hour ahead; a default of 0 or less stores 0.
        this.updateConversationAlarm(ImmutableList.of(conversation),
                isFlag ? -1L : UnifiedEmailPreferences.getInstance(activity).getEmailAlarmDefaultTime() > 0 ? System.currentTimeMillis() + UnifiedEmailPreferences.getInstance(activity).getEmailAlarmDefaultTime() : 0L);
        // This disables swiping until the next onPostResume.
        onRefreshRequested();
    }

    @Override
    public boolean isCurrentInFilterFromListMode() {
        return viewMode.isFilterFromListMode();
    }

    /**
     * The completion runs on the main thread. If the activity is still valid, the cursor is
     * refreshed before the draft editor opens on the same message id.
     */
    private void sendOutboxMessage(final Account account, final long id, final long flags) {
    	moveMessageToDraftbox(account, id, flags,
                new FolderLoaderHelper.LoadDoneListener() {
            @Override
            public void onDone() {
                        if (!ActivityUtils.isActivityInvalid(activity)) {
							cursor.refresh();
							ComposeOpenUtils.openDraft(activity,
									getAccount(), id);

						}
            }
        });
    }

    /**
     * The update runs on a new thread named "MaMoveMessageToDraftbox". The listener and the toast
     * run afterwards on the main looper, and only when a mailbox of type 3 exists for the account;
     * if none exists, nothing further happens.
     */
    public void moveMessageToDraftbox(final Account account, final long id, final long flags, final FolderLoaderHelper.LoadDoneListener listener) {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// The account key is the last path segment of the account URI. Long.parseLong
				// throws if that segment is not a number, which ends the background thread.
				long accountKey = Long
						.parseLong(account.uri.getLastPathSegment());
				Mailbox draftBox = Mailbox.restoreMailboxOfType(EmailApplication.getInstance(),
						accountKey, 3);
				if (draftBox != null) {
					ContentValues values = new ContentValues();
					values.put("mailboxKey", draftBox.mId);
					// Clears bits 0, 1, 20 and 21 of the flags and keeps the rest; for example
					// 0x100005 becomes 0x4.
					int op = (int) flags & ~0x300003;
					values.put("flags", op);
					// The server id is set to null along with the new mailbox key.
					values.put("syncServerId", (String) null);
					EmailApplication.getInstance().getContentResolver().update(ContentUris.withAppendedId(EmailContent.MessageBody.MESSAGE_URI, id), values, null, null);
					
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onDone();
							ToastUtils.showToastRes(EmailApplication
									.getInstance(), R.string.save_draft_box);
						}
					});
				}
			}
    	}, "MaMoveMessageToDraftbox").start();
    }

    /**
     * The contact address comes from the activity controller and is lower-cased. Nothing opens if
     * the address is filtered for this account, or if no contact info is found. Combined accounts
     * query without an owner address.
     */
    protected void openContactDetail() {
        String emailAddress = activityController.getContactAddress().toLowerCase();
        SenderInfo info;

        if(!MailUtils2.isFilteredMark(emailAddress, account.getEmailAddress())){
            if(account.isCombinedAccount()){
                info = MailUtils2.queryContactInfo(activity, emailAddress, null);
            }else{
                info = MailUtils2.queryContactInfo(activity, emailAddress, account.getEmailAddress());
            }

            if (info != null) {
                Intent intent = ContactDetailActivity.createContactEditIntentByAddress(activity,
                        emailAddress, account, info.name);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onFolderAction(final int mode, final boolean isOnlyActiveFolder) {
        // The first argument is passed straight on as the list position to select.
        listViewController.setPositionSelected(mode, isOnlyActiveFolder);
    }

    @Override
    public void onRefreshRequested() {
        // Only turns swiping off; onPostResume turns it back on through setSwipeAllowed.
        listViewController.setSwipeEnabled(false);
    }

    public void setSwipeAllowed(boolean allow) {
        if (listViewController != null) {
            listViewController.setSwipeEnabled(allow);
        }
    }

    /**
     * Every affected conversation is marked to leave the list once it updates. The callback runs
     * exactly once: after the swipe-out ends, or at once if the controller doesn't start a
     * removal.
     */
    @Override
    public void onConversationsAction(int action, final Collection<Conversation> conversations, final ConversationActionCallback callback) {
        for (final Conversation c : conversations) {
            c.removeOnUpdate = true;
        }
        final SwipeableListView.DestroyListener finishListener = new SwipeableListView.DestroyListener() {
            @Override
            public void onSwipeDone() {
                executeCallback(callback);
            }
        };
        if (!listViewController.destroyItems(conversations, finishListener, action)) {
            executeCallback(callback);
        }
    }

    /**
     * A null folder keeps the old folder and only resets needSyncCheck. Otherwise pull-to-refresh
     * is worked out, then the list data, bottom menu and sync status are updated, and the folder
     * is published to ConversationExtra.
     */
    public void bindFolder(Folder newFolder) {
        if (newFolder == null) {
            needSyncCheck = false;
        } else {
            folder = newFolder;
            if (searchView != null){
                searchView.bindData(folder, account);
            }
            listView.setEnableHeaderRefresh(!folder.isLocal()
                        && !folder.isTodo() 
                        && !folder.isVirtual() && !folder.isSearch());
            // Drafts keep pull-to-refresh only on an "eas" account.
            if(folder.isDraft() && account != null){
                boolean isEas = TextUtils.equals("eas", account.getProtocol());
                if(!isEas){
                    listView.setEnableHeaderRefresh(false);
                }
            }
            // Folder types 4, 8, 10, 11 and 14 never allow pull-to-refresh.
            if (folderType == 11
                    || folderType == 10
                    || folderType == 8
                    || folderType == 4
                    || folderType == 14) {
                listView.setEnableHeaderRefresh(false);
            }
            bindListData();
            updateBottomMenu();
            checkSync();

            ConversationExtra.setCurrentFolder(folder);
        }
    }

    /**
     * The sync check runs first, so the footer is updated before the cursor state is reapplied.
     */
    public void refreshAll() {
        checkSync();
        refreshCursorState();
    }

    private void checkSync() {
        // The sync-status and footer logic lives in onDetach.
        onDetach();
    }

    protected void bindListData() {
        // The controller is told whether the list arguments describe a search result.
        boolean searchComplete = ConversationListArgs.isSearchResult(listArgs);
        listViewController.setFolder(account, folder, searchComplete);
    }

    private void refreshCursorState() {
        if (listViewController.getAdapter() != null) {
            // With no cursor, the current scroll position is saved before the controller is told
            // the list has no data.
            if (cursor == null) {
        	    saveListPosition();
            }
            // Getting the same cursor instance again gives equal hashes and calls
            // onRefreshRequested, which redraws the rows. A missing cursor hashes to 0 and never
            // counts as a repeat.
            final int hash = cursor == null ? 0 : cursor.hashCode();
            if (lastListHash == hash && lastListHash != 0) {
                onRefreshRequested();
            }
            lastListHash = hash;
            final Conversation c = getCurrentConversation();

            listViewController.onConversationCursorLoaded(cursor, c);
            // The saved position is only restored once there are rows to scroll to.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.onListShown();
                restoreListPosition();
            }
        }
    }

    @Override
    public void setLoading(boolean state) {
        if (listViewController != null) {
            listViewController.setLoading(state);
        }
    }

    @Override
    public void onConversationsRemoved(Collection<Conversation> conversations) {
    }

    /**
     * Does nothing without a folder. The first call ever shows the refresh guide once through the
     * folder bar. The loading indicator then starts and the folder is reloaded.
     */
    @Override
    public void onRefresh() {
        if (folder != null) {
            if (!UnifiedEmailPreferences.getInstance(EmailApplication.getInstance())
                    .isRefreshGuideShown() && folderBar != null) {
                folderBar.forceRefresh(account);
                UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).setRefreshGuideShown(true);
                MailStatistics.logEvent("WPSMAIL_IL3C");
            }

            startLoading();

            folderLoader.loadFolder(
                    activity, folder,
                    false, new FolderUriLoader.FolderLoadListener() {
                @Override
                public void onFolderLoaded(
                        Folder folder) {
                    // If the reloaded folder still reports a sync requested or loading, the
                    // indicator stops one second later. Otherwise this callback leaves it running.
                    if (folder.isSyncRequested()
                            || folder.isLoading()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                            }
                        }, 1000L);
                    }
                }
            });
        }
    }

    /** The footer's "load more": asks the folder for its older mail. */
    @Override
    public void loadFolder(final Folder loadFolder) {
        if (loadFolder != null && loadFolder.loadMoreUri != null) {
            final Uri loadMoreUri = loadFolder.loadMoreUri;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The returned rows are never read. The cursor is closed right away so it is
                    // not left open, and a null result is skipped.
                    final Cursor c = EmailApplication.getInstance()
                            .getContentResolver().query(loadMoreUri, null, null, null, null);
                    if (c != null) {
                        c.close();
                    }
                }
            }, "MaLoadMore").start();
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while the footer already reports a load in progress.
        if (footerViewController != null && !footerViewController.isLoading()) {
            footerViewController.onLoadMoreClicked((View) null);
        }
    }

    /**
     * Decides whether the sync indicator runs. When a sync has finished, it may post one toast
     * broadcast about the result. Finally it shows or hides the footer based on whether more
     * messages exist. Needs account, footerViewController and listViewController to be set.
     */
    @Override
	public void onDetach() {
		if (folder != null && folder.isSyncInProgress()) {
			LogUtils.d("CLF.checkSyncStatus still syncing");
			// A syncStatus of exactly 64 stops the indicator even though a sync is reported in
			// progress. Any other status keeps it running and sets needSyncCheck.
			if (64 == folder.syncStatus){
				listViewController.stopSync();
			} else {
				needSyncCheck = true;
				listViewController.startSync();
			}
		} else {
			LogUtils.d("CLF.checkSyncStatus done syncing");
			listViewController.stopSync();
			if (folder != null && folder.isSyncable()) {
                // The result toast only goes out when an earlier check set needSyncCheck, and
                // clearing the flag here keeps it to one broadcast per sync.
                if (needSyncCheck) {
                	needSyncCheck = false;
            		int networkType = EmailConnectivityManager.getActiveNetworkType(getActivity3().getBaseContext());
            		// A network type of -1 counts as offline.
            		final boolean isOnline = (networkType != -1);

                    // Results 1 and 5 send broadcast 5 or 4, but only when the VIP-intro check
                    // returns false. Result 7 sends 7, and result 8 sends 20. Offline devices and
                    // other results send nothing.
                    if (isOnline
                        && (folder.lastSyncResult == 1 || folder.lastSyncResult == 5)) {
                        if (!ToastBarUtils
                                .updateVipIntroVisibility(account, false)) {
                            if(MailUtils.shouldShowSyncHint(account.getEmailAddress())
                                && !ToastUtils.isOffline(EmailApplication.getInstance()
                                        .getApplicationContext())&& !GmailProxyEngine.getInstance().isGmailProxySwitchEnable()
                                        && TextUtils.isEmpty(
                                                UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()
                                                        .getApplicationContext()).getSyncHintFolder())) {
                                ToastBarUtils
                                        .sendToastBroadcast(false, 5, folder.id);
                                // Broadcast 5 is chosen only while the stored hint folder is
                                // empty; storing this folder's id here keeps later checks on
                                // broadcast 4.
                                UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()
                                        .getApplicationContext()).setSyncHintFolder(
                                        String.valueOf(folder.id));
                            } else {
                                ToastBarUtils
                                        .sendToastBroadcast(false, 4, folder.id);
                            }
                        }
                    } else if (isOnline &&
                            folder.lastSyncResult == 7) {
                        ToastBarUtils.sendToastBroadcast(false, 7, folder.id);
                    } else if (isOnline && folder.lastSyncResult == 8) {
                        ToastBarUtils.sendToastBroadcast(false, 20, folder.id);
                    }
                }
            } else {
                needSyncCheck = true;
            }
        }
        // Footer visibility is recomputed on every call, whatever the sync outcome.
        boolean isExchange = account.isAccountType(getActivity3().getString(R.string.account_manager_type_exchange));
        final boolean hasMoreMessages = footerViewController.updateFooter(cursor, isExchange, folderType, folder);
        listViewController.setFooterViewVisible(hasMoreMessages);
    }

    public void startLoading() {
        listViewController.startSync();
    }

    public void stopLoading() {
        if (listViewController != null) {
            listViewController.stopSync();
        }
    }

    /**
     * Stored in the activity controller under the folder type followed by the folder URI string. A
     * type-2 list therefore gets a key made of "2" and the URI, and lists of different types in
     * the same folder keep separate positions.
     */
    protected void saveListPosition() {
    	Parcelable listState = listViewController.saveListState();
    	if (listState != null && controllableActivity != null) {
    		if (folder != null) {
    			if (folder.uri != null && activityController != null) {
    				activityController.putParcelable(folderType + folder.uri.toString(), listState);
    			}
    		}
    	}

    }

    protected void restoreListPosition() {
        // Reads the same key that saveListPosition writes. The flag is set even when nothing was
        // saved, so a position saved later is not applied by this method.
        if (!cursorRestored && folder != null && activityController != null) {
            final String uriString = folderType + folder.uri.toString();
            final Parcelable listState = activityController.getParcelable(uriString);
            if (listState != null){
                listViewController.restoreListState(listState);
            }
            cursorRestored = true;
        }
    }

    /** The bottom menu's new-mail button: a new mail from the list's account. */
    @Override
    public void onArchive() {
        ComposeOpenUtils.startCompose(getActivity3(), account);
    }

    /** The bottom menu's search button: the list's own search. */
    @Override
    public void onDelete() {
        hostFragment.startSearch();
    }

    @Override
    public void onMarkRead() {
        // Toggles selection mode, but only for folders the controller treats as editable: it
        // enters selection mode when not selecting and clears the selection when already
        // selecting.
        if (listViewController.isEditableFolderCheck()) {
            if (!selectionSet.isInSelectionMode()) {
                MailStatistics.logEvent("WPSMAIL_IL02");
                selectionSet.enterSelectionMode();
            } else {
                clearSelection();
            }
        }
    }

    @Override
    public void onMarkUnread() {
        // Forwards to the action-mode controller's move action; needs cabActions from
        // onSelectionStarted.
        MailStatistics.logEvent("WPSMAIL_IL09");
        cabActions.onMove();
    }

    @Override
    public void onStar() {
        // Forwards to the action-mode controller's delete-selected action, logging the same event
        // as onMarkUnread.
        MailStatistics.logEvent("WPSMAIL_IL09");
        cabActions.onDeleteSelected();
    }

    @Override
    public void onUnstar() {
        // Forwards to the action-mode controller's mark-read action.
        MailStatistics.logEvent("WPSMAIL_IL0B");
        cabActions.onMarkRead();
    }

    @Override
    public void onMove() {
        // Forwards to the action-mode controller's mark-unread action.
        MailStatistics.logEvent("WPSMAIL_IL0A");
        cabActions.onMarkUnread();
    }

    @Override
    public void onReport() {
        // Forwards to the action-mode controller's star action.
        MailStatistics.logEvent("WPSMAIL_IL0C");
        cabActions.onStar();
    }

    @Override
    public void onSpam() {
        // Forwards to the action-mode controller's unstar action.
        MailStatistics.logEvent("WPSMAIL_IL0D");
        cabActions.onUnstar();
    }

    @Override
    public void onUndo() {
        cabActions.onUndo();
    }

    @Override
    public void onFolderChanged(Folder folder) {
        // The single-argument form always asks the loader to check sync.
        onFolderChanged(folder, true);
    }

    @Override
    public void onFolderChanged(final Folder folder, boolean checkSync) {
        folderLoader.loadFolder(
                activity, folder, checkSync, null);
    }

    @Override
    public ConversationListMenuController getListContext() {
        return this.bottomMenuController;
    }

    @Override
    public void clearChildFragmentManager() {
        // Uses reflection to set the platform Fragment's private mChildFragmentManager field on
        // the host to null. Any failure, such as a missing field or refused access, is printed and
        // otherwise ignored.
        try {
            Field mChildFragmentManager;
            mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            if (hostFragment != null) {
                mChildFragmentManager.set(hostFragment, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ControllerListFragment getHostFragment() {
        return hostFragment;
    }

    @Override
    public void startSelectionMode() {
        selectionSet.enterSelectionMode();
    }

    @Override
    public void onLoadFinished(Loader<ConversationCursor> loader, ConversationCursor data) {
        onCursorLoaded(loader, data);
    }

    /**
     * 数据加载完成后更新UI的回调，
     * @param _loader 加载的进程
     * @param data 返回的数据
     */
    public void onCursorLoaded(Loader<ConversationCursor> _loader, ConversationCursor data) {
        // A cursor arriving after the activity or the host fragment is gone is dropped without
        // being adopted.
        if (ActivityUtils.isActivityInvalid(activity) || hostFragment == null || hostFragment.isDetached()) {
            return;
        }
        // Cached cursors are released before the new cursor is adopted.
        ConversationCursor.releaseCachedCursors();

        this.cursor = data;
        this.cursor.addListener(this);
        // The stored hash is reset so refreshCursorState treats a fresh cursor as new, not as a repeat delivery.
        lastListHash = 0;
        mailboxSettings.notifyChanged();

        // The activity controller sees the new cursor before the list controller marks its data
        // ready and the list refreshes.
        controllableActivity.getActivityController().onCursorChanged(data);

        listViewController.setDataReady(true);
        refreshAll();
    }

    @Override
    public void onLoaderReset(Loader<ConversationCursor> _loader) {
        // Stops listening before dropping the cursor; the cursor reference is cleared even when it
        // was already null.
        if (cursor != null) {
            cursor.removeListener(this);
        }
        cursor = null;
    }


    @Override
    public Loader<ConversationCursor> onCreateLoader(int id, Bundle args) {
        // A null list URI yields a null loader. The filter flag is read here, so a change made
        // through setFilterActive only takes effect when the loader is recreated.
        Uri uri =  getListUri();

        if (uri != null) {
            return new ConversationCursorLoader(getActivity3(), account, uri, folder.conversationListUri, null, filterActive);
        }
        return null;
    }

    public void setFilterActive(boolean active) {
        // Takes effect the next time restartListLoader builds a loader.
        filterActive = active;
    }

    public void restartListLoader(final int id, final Bundle args) {
        // Does nothing if the activity is invalid or the host fragment is missing or detached.
        // Destroying before restarting makes the loader manager call onCreateLoader again, which
        // picks up the current URI and filter.
        if (!ActivityUtils.isActivityInvalid(activity) && hostFragment != null && !hostFragment.isDetached()) {
            final android.app.LoaderManager lm = hostFragment.getLoaderManager();
            lm.destroyLoader(id);
            lm.restartLoader(id, args, this);
        }
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onSelectionChanged(ConversationSelectionSet selectionSet) {
        refreshAndSync();
    }

    @Override
    public void onSelectionStarted(ConversationSelectionSet selectionSet) {
        // A new ActionModeController is built on every start, with the folder that is current at
        // that moment.
        if (controllableActivity != null) {
            controllableActivity.getActivityController().setSelectionActive(true);
        }
        cabActions = new ActionModeController(
                controllableActivity, selectionSet, folder, this, this);
        cabActions.enterSelectionMode();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Swiping turned off by onRefreshRequested is turned back on here.
        setSwipeAllowed(true);
    }

    @Override
    public ConversationSelectionSet getSelectionSet() {
        return selectionSet;
    }

    @Override
    public void clearSelection() {
        // Only acts in selection mode. Loading is shown and the action mode is closed before the
        // set is cleared; cabActions may still be null if no selection had started.
        if (selectionSet.isInSelectionMode()) {
            setLoading(true);
            if (cabActions != null) {
                cabActions.exitSelectionMode();
            }
            selectionSet.clear();
        }
    }

    @Override
    public void setCurrentConversation(Conversation conversation) {
        currentConversation = conversation;
    }

    @Override
    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    @Override
    public int getConversationCount() {
        return folderType;
    }

    public void refreshActivity() {
        // Only forwards when both the activity and its controller are still set, so it does
        // nothing after cleanupViews.
        if (controllableActivity != null && activityController != null) {
            activityController.refreshListState();
        }
    }

    public Conversation getActivityConversation() {
        // Needs activityController, which initFromArguments sets.
        return activityController.getCurrentConversation();
    }

    public void applyOneView2(View oneView){
    	// The view's context must be a BaseActivity, or the cast throws ClassCastException.
    	BaseActivity act = (BaseActivity) oneView.getContext();
    	act.applyOneView(oneView);
    }

    public void addSkinViews(View view, List<DynamicAttr> attrs, boolean flag){
    	// Same as applyOneView2: the view's context must be a BaseActivity.
    	BaseActivity act = (BaseActivity) view.getContext();
    	act.dynamicAddView(view, attrs, flag);
    }
    /**
     * Returns a new empty list for the adapter each time; an override can supply extra item
     * listeners.
     */
    public List<ConversationItemListener> getCustomItems() {
    	return new ArrayList<ConversationItemListener>(0);
    }

    /**
     * The list is always refreshed first. When hidden, unread state is refreshed (only while the
     * host is visible), mailbox settings are notified and the selection is checked against the
     * cursor. When shown, the cursor reloads if the activity is still valid.
     */
    @Override
	public final void onCursorVisibilityChanged(final boolean visible) {
		refreshAll();
		if (!visible) {
			if (AccountUtils.isFragmentVisible(hostFragment) && cursor != null) {
				MailUtils.refreshCursorUnread(cursor, true, pendingRefresh);
				pendingRefresh = false;
			}
			mailboxSettings.notifyChanged();
			selectionSet.validateAgainstCursor(cursor);
		} else if (cursor != null && !ActivityUtils.isActivityInvalid(activity)) {
			cursor.reload(true);
		}
	}

    @Override
    public void setCursor(ConversationCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void maybeRefresh() {
        // Needs a cursor; the refresh only happens when the cursor reports one is required.
        if (cursor.isRefreshRequired()) {
            cursor.refresh();
        }
    }

    @Override
    public void pauseCursor() {
        // A missing cursor is ignored.
        if (cursor != null) {
            cursor.pause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 120 always reloads the cursor, result 130 only on RESULT_OK, and the secure
        // conversation screen flushes pending cursor operations before a possible reload. Other
        // codes are ignored.
        switch (requestCode) {
            case 120:
                //更新联系人信息
                if(cursor != null){
                    cursor.reload(true);
                }
                break;

            case 130:
                //新建联系人信息
                if (resultCode == Activity.RESULT_OK){
                    if(cursor != null){
                        cursor.reload(true);
                    }
                }
                break;

            case SecureConversationActivity.START_SECURE_CONVERSATION_ACTIVITY:
                if (cursor != null) {
                    if(!cursor.getPendingOperations().isEmpty()){
                        cursor.flushPendingOperations();
                    }

                    // After the secure conversation screen, the cursor reloads only for a local
                    // folder or when viewState is 0 or 1.
                    if (folder != null
                            && (folder.isLocal()
                            || viewState == 0
                            || viewState == 1)) {
                        cursor.reload(true);
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Supplies the URI that both the loader and the secure conversation screen use. Returning null
     * stops loading and stops conversations from opening.
     */
    public abstract Uri getListUri();
}
