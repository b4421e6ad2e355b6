/*
 * Hosts the conversation list: it builds an AnimatedAdapter over the activity's conversation
 * cursor, wires controllers for the list view, the footer and the bottom menu, and sends their
 * clicks on to the activity's list callbacks. The lifecycle sets the order of calls. onCreate
 * reads the arguments, onCreateView inflates the views and gets the controllers, and
 * onActivityCreated attaches the observers and the adapter. onResume and onPause add and remove
 * the selection observer and save the scroll position, and onDestroy unregisters everything.
 * Account, folder and cursor observers feed onFolderUpdated and onConversationListStatusUpdated,
 * which set pull-to-refresh, swipe actions, bottom buttons, the sync bar and the footer. The
 * fragment also shows one-time guide popups and dialogs, and reports usage events to the
 * statistics agent.
 */
package com.velberia.mail.maillist.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.common.collect.ImmutableList;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemViewModel;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.browse.SendersView;
import com.velberia.mail.browse.ToggleableItem;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.maillist.controller.ConversationListBottomMenuViewController;
import com.velberia.mail.maillist.controller.ConversationListFooterViewController;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.AccountAndFolderSpinner;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.AnimatedAdapter;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationContactItemView;
import com.velberia.mail.ui.ConversationListCallbacks;
import com.velberia.mail.ui.ConversationListHelper;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSetObserver;
import com.velberia.mail.ui.ConversationSpecialItemView;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.MailActionBarView;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.OnePaneController;
import com.velberia.mail.ui.ToastBar.ToastBarController;
import com.velberia.mail.ui.ToastBarOperation;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.ui.controller.MailActionBarViewController;
import com.velberia.mail.ui.model.ConversationListModel;
import com.velberia.mail.ui.view.ConversationSearchView;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomContactInfo;
import com.velberia.mail.utils.CustomPopWindow;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.promotion.ConversationPromotionItemView;
import com.velberia.promotion.PromotionEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

/**
 * The conversation list UI component.
 */
@SuppressLint("ValidFragment")
public class ConversationListFragment extends ListFragment implements
        ConversationListViewController.ConversationListViewListener,
        ViewMode.ModeChangeListener,
        ConversationListBottomMenuViewController.ConversationListBottomMenuClickListener,
        ConversationListFooterViewController.FooterViewClickListener,
        SwipeableListView.OnTouchEventDispatchListener {


    private final String LOG_TAG = LogTag.getLogTag();

    /**
     * Key of the list context bundle in the fragment arguments.
     */
    private static final String CONVERSATION_LIST_KEY = "conversation-list";
    /**
     * Argument key for the force flag passed to newInstance. onActivityCreated reads it and hands
     * it to initListViewAdapter, where true starts the adapter as not load-finished until the
     * cursor observer reports data.
     */
    private static final String ACCOUNT_CHANGED = "account_changed";
    public static final String SYNC_COMPLETE = "SYNC_COMPLETE";

    /**
     * The mode prefixes both state keys so that fragments in different view modes can save into
     * one bundle without clashing. For example, a mode of 3 gives "3_list-state" and
     * "3_choice-mode-key". userFolderList is true only for the plain and filtered-merged list
     * modes, and only then does onActivityCreated build special item views.
     */
    public ConversationListFragment(int mode) {
        mMode = mode;
        LIST_STATE_KEY = mMode + "_list-state";
        CHOICE_MODE_KEY = mMode + "_choice-mode-key";
        userFolderList = mMode == ViewMode.CONVERSATION_LIST || mMode == ViewMode.FILTED_MERGED_CONVERSATION_LIST;
    }

    /**
     * The framework re-creates fragments through this constructor, so a restored fragment always
     * falls back to the plain conversation-list mode. Its arguments come back, but its mode does
     * not, because mMode is never put in the arguments.
     */
    public ConversationListFragment() {
        mMode = ViewMode.CONVERSATION_LIST;
        LIST_STATE_KEY = mMode + "_list-state";
        CHOICE_MODE_KEY = mMode + "_choice-mode-key";
        userFolderList = mMode == ViewMode.CONVERSATION_LIST || mMode == ViewMode.FILTED_MERGED_CONVERSATION_LIST;
    }

    /**
     * Account currently being viewed.
     */
    private Account mAccount;
    /**
     * Whether this is for a user folder
     */
    protected boolean userFolderList = true;
    /**
     * The folder currently being viewed.
     */
    protected Folder mFolder;

    /**
     * Selection set owned by the activity, fetched in onActivityCreated. It is observed only
     * between onResume and onPause and is read for CAB mode on item clicks and when bottom buttons
     * are chosen.
     */
    private ConversationSelectionSet mSelectedSet;

    // whether the tracked list positions are visible
    private boolean[] mVisible = new boolean[5];

    // whether the cursor was already refreshed when the user reached the 50th email
    private boolean mIsRefresh = false;

    /**
     * Keeps mAccount, the toast bar's account and the swipe actions in step when the activity
     * switches accounts. initialize in onActivityCreated returns the current account, and
     * unregisterAndDestroy in onDestroy detaches the observer.
     */
    private final AccountObserver mAccountObserver = new AccountObserver() {
        @Override
        public void onChanged(Account newAccount) {
            mAccount = newAccount;
            mToastBarController.changeAccount(newAccount);
            setSwipeAction();
        }
    };

    /**
     * Created in onActivityCreated and forwards each folder change to onFolderUpdated. onDestroy
     * unregisters it and sets it to null.
     */
    private FolderObserver mFolderObserver;
    /**
     * Registered with the activity's list callbacks in onActivityCreated and unregistered in
     * onDestroy. Its changes are deferred while a fragment animation runs.
     */
    private DataSetObserver mConversationCursorObserver;
    /**
     * Created in onCreateView over the root view with whatever account is known then. The account
     * observer later moves it to the new account.
     */
    private ToastBarController mToastBarController;

    /**
     * The parent Activity
     */
    protected ControllableActivity mActivity;
    /**
     * Set to true the first time restoreLastScrolledPosition runs with a folder. Within this class
     * it is only ever set to true, so a saved scroll position is applied at most once per fragment
     * instance.
     */
    protected boolean mScrollPositionRestored = false;

    // Delay for the mSelectionModeExitedTimestamp to be reset.
    private static long sSelectionModeAnimationDuration = -1;
    // The timestamp that the selection mode was exited
    private long mSelectionModeExitedTimestamp = -1;

    /**
     * Supplied by the activity. Swiped items are handed to it so it can move on to the next
     * conversation.
     */
    private ConversationUpdater mUpdater;

    /**
     * The activity's list handler. Most click and menu paths forward to it, and
     * getConversationListCursor returns null until onActivityCreated sets it.
     */
    private ConversationListCallbacks mCallbacks;

    /**
     * Model object used only to request folder syncs, both pull-to-refresh and load-more.
     */
    private ConversationListModel mConversationListMode;
    private ConversationListViewController mConversationListViewController;
    private ConversationListFooterViewController mFooterViewController;
    private ConversationListBottomMenuViewController mBottomMenuViewController;
    // View/fragment context for this conversation cursor list.
    private ConversationListArgs mViewContext;

    /**
     * Gate that lets a failed sync raise at most one error broadcast. checkSyncStatus sets it
     * while a visible sync runs and clears it when it reports a failure. A null folder also clears
     * it.
     */
    private boolean isCanShowErrorToastBar = false;
    // whether the animation is playing
    private boolean mIsAnimation = false;
    /**
     * Records that the cursor changed while a fragment animation was running. onAnimationEnd
     * replays the update and clears it.
     */
    private boolean mCursorChanged = false;

    /**
     * Mode-prefixed keys, built in the constructors and used for the list state and the choice
     * mode in the saved-instance bundle.
     */
    private final String LIST_STATE_KEY;
    private final String CHOICE_MODE_KEY;

    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only to clear
     * needShieldNextClick after a delay.
     */
    private final Handler mHandler = new Handler();

    /**
     * Cleared by onTouchEventDispatch a short time after a touch is released. Nothing in this
     * class sets it.
     */
    private boolean needShieldNextClick;

    // merge type the list was last shown with
    private int mMergeType;

    /**
     * App-wide preferences holding the click counters and the flags that record whether the
     * dialogs have been shown. It is loaded in onActivityCreated, so it is null before then.
     */
    private Preferences mPreferences;
    private ImageView mActiveBtn;
    /**
     * Search bar shown when the list is empty. The list view controller also gets it, and
     * onActivityCreated binds it to the current folder and account.
     */
    private ConversationSearchView emptySearchBar;

    /**
     * Called for every touch the list view dispatches. While the shield flag is up, a release
     * posts a job that drops the flag after the system pressed-state duration, so a click
     * delivered within that window still sees it set.
     */
    @Override
    public void onTouchEventDispatch(MotionEvent event) {
        if (needShieldNextClick) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        needShieldNextClick = false;
                    }
                }, ViewConfiguration.getPressedStateDuration());
            }
        }
    }

    /**
     * Root of the inflated layout. The toast bar controller and the bottom menu view are attached
     * to it.
     */
    private ViewGroup rootView;
    public SwipeableListView mListView;

    /**
     * Lets the list view reapply its background after a configuration change such as a rotation.
     * It is skipped if the view has not been created yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mListView != null) {
            mListView.setBackGround();
        }
    }

    // guide
    private CustomPopWindow mGuideToLeft;
    /**
     * Each guide field holds the popup shown right now for one guide kind, or null. The null
     * checks stop a second popup of the same kind from being stacked, and the dismiss paths set
     * the field back to null.
     */
    private CustomPopWindow mGuideToRight;
    private CustomPopWindow mGuideImportant;
    private CustomPopWindow mGuideGmail;
    private CustomPopWindow mGuideSpinner;
    private CustomPopWindow mGuideDomain;
    /**
     * Registered in a static registry in onCreateView and removed in onDestroy.
     * CustomPopWindow.notifyCustomDissmissListener uses it to close a guide by its flag.
     */
    private CustomPopWindow.OnCustDismissListener mCustomDismissListener;
    /**
     * Last state reported by the scroll listener. Zero is AbsListView's idle state, and the scroll
     * tracking below runs only when the state is non-zero.
     */
    private int mScrollState;

    /**
     * Creates a new instance of {@link ConversationListFragment}, initialized to display
     * conversation in the specified context.
     *
     * @param viewContext {@link ConversationListArgs} for this list.
     * @return a new {@link ConversationListFragment} ready to show conversations.
     */
    public static ConversationListFragment newInstance(final ConversationListArgs viewContext,
                                                       int mode, boolean force) {
        final ConversationListFragment f = new ConversationListFragment(mode);
        // Two entries go into the bundle: the serialized list context and the force flag. The
        // capacity passed here is only an initial size.
        final Bundle args = new Bundle(1);
        args.putBundle(CONVERSATION_LIST_KEY, viewContext.toBundle());
        args.putBoolean(ACCOUNT_CHANGED, force);
        f.setArguments(args);
        return f;
    }

    /**
     * The arguments are read here, before onCreateView, so that mViewContext and mAccount are
     * ready when the view enables swipe and builds the toast bar. Without arguments both stay null
     * and swipe starts disabled.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        final Bundle args = getArguments();
        if (args != null) {
            mViewContext = ConversationListArgs.forBundle(args.getBundle(CONVERSATION_LIST_KEY));
            mAccount = mViewContext.account;
        }
        mConversationListMode = new ConversationListModel();
        // The fragment is not kept across activity re-creation, so each new activity builds a new
        // instance, its observers and a new adapter.
        setRetainInstance(false);
    }

    @Override
    public String toString() {
        // Inserts the folder before the closing brace of the base string. For example,
        // "ConversationListFragment{42 id=0x1}" becomes "ConversationListFragment{42 id=0x1
        // folder=F}". Without a list context the base string is returned unchanged.
        final String s = super.toString();
        if (mViewContext == null) {
            return s;
        }
        final StringBuilder sb = new StringBuilder(s);
        sb.setLength(sb.length() - 1);
        sb.append(" folder=");
        sb.append(mViewContext.folder);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Loaded once per process into a static field and shared by every instance. It sets the
        // length of the window in which isExitingSelectionMode reports true after CAB mode ends.
        if (sSelectionModeAnimationDuration < 0) {
            sSelectionModeAnimationDuration = getResources().getInteger(
                    R.integer.conv_item_view_cab_anim_duration);
        }

        final Activity activity = getActivity();
        if (!(activity instanceof ControllableActivity)) {
            LogUtils.e(LOG_TAG,
                    "ConversationListFragment expects only a ControllableActivity to" + "create it. Cannot proceed.");
        }
        // Everything that follows uses the activity's controllers, folder and account sources
        // through this reference, so the activity is expected to implement ControllableActivity.
        mActivity = (ControllableActivity) activity;
        Context mContext = mActivity.getActivityContext();

        final Bundle args = getArguments();
        // This assumes the arguments exist, which holds when the fragment was made by newInstance.
        // The flag defaults to false.
        boolean isAccountChanged = args.getBoolean(ACCOUNT_CHANGED, false);

        // initialize registers the observer and returns the current account, which replaces the
        // one read from the arguments in onCreate.
        mAccount = mAccountObserver.initialize(mActivity.getAccountController());
        mCallbacks = mActivity.getListHandler();

        // onCreateView runs before this method, so the bottom menu controller is normally set
        // here. Clicks on the bottom menu come back through the onBottom... methods.
        if (mBottomMenuViewController != null) {
            mBottomMenuViewController.registBottomMenuClickListener(this);
        }

        // The footer is inflated without a parent because the adapter adds it as a footer row. Its
        // controller decides later whether it is shown.
        ConversationListFooterView conversationListFooterView = (ConversationListFooterView) LayoutInflater
                .from(mContext).inflate(R.layout.conversation_list_footer_view, null);
        mFooterViewController = conversationListFooterView.getFooterViewController();

        // The account type is compared with the Exchange manager type string from the resources.
        boolean isExchangeAccount = mAccount.isEqualType(getString(R.string.account_manager_type_exchange));
        initConversationListFooterViewController(mMode, isExchangeAccount);

        if (mConversationListViewController != null) {
            mConversationListViewController.setActivity(mActivity);
            mConversationListViewController.registerListViewListener(this);
            mConversationListViewController.initListViewChoiceMode(savedState, LIST_STATE_KEY, CHOICE_MODE_KEY);
        }
        // The cursor comes from the activity's list callbacks and may still be null. The adapter
        // accepts that, and later cursor changes arrive through the cursor observer.
        final ConversationCursor conversationListCursor = getConversationListCursor();

        final LoaderManager lm = getLoaderManager();
        final Activity activityT = getActivity();

        // Special item views, such as the search row, are built only in the user folder modes.
        // Other modes get a null list.
        final ConversationListHelper helper = !userFolderList ? null : mActivity
                .getConversationListHelper();
        final String senderFilter = mCallbacks.getFilterSender();
        final String senderNameFilter = mCallbacks.getFilterSenderName();
        final String accountFilter = mCallbacks.getFilterAccountEmail();

        List<ConversationSpecialItemView> conversationSpecialItemViews = null;

        if (helper != null) {
            // The helper's views are copied into an immutable list so the adapter's special rows
            // cannot change size afterwards.
            conversationSpecialItemViews = ImmutableList.copyOf(helper.makeConversationListSpecialViews(
                    activityT, mActivity, mAccount,
                    mMode, senderFilter, senderNameFilter, accountFilter,
                    mActivity.getFolderController().getFolder()));
        }

        boolean isSearchVisible = false;
        // Each special view is bound to the loader manager and the saved state. A search view
        // among them makes the list pin it while the list scrolls.
        if (conversationSpecialItemViews != null) {
            for (ConversationSpecialItemView itemView : conversationSpecialItemViews) {
                if (itemView instanceof ConversationSearchView) {
                    isSearchVisible = true;
                }
                itemView.bindFragment(lm, savedState);
            }
        }
        if (isSearchVisible) {
            mListView.setmShouldPin(true);
        } else {
            mListView.setmShouldPin(false);
        }

        // The adapter must exist before the folder and cursor updates below, because
        // onCursorUpdated and showListGuideDialog return early when there is no adapter.
        initListViewAdapter(conversationListCursor, conversationSpecialItemViews,
                conversationListFooterView, isAccountChanged);

        // Tracked positions 2 and 7 usually sit on the first screen. Starting them as visible
        // stops their events firing on the first scroll, because events fire only when a flag goes
        // from false to true.
        mVisible[0] = true;
        mVisible[1] = true;

        mSelectedSet = mActivity.getSelectedSet();

        // Registering the folder observer here makes later folder changes call onFolderUpdated.
        // showList below handles the folder that is current right now.
        mFolderObserver = new FolderObserver() {

            @Override
            public void onChanged(Folder newFolder) {
                onFolderUpdated(newFolder);
            }
        };
        // Register the instance as a list observer for any changes
        mFolderObserver.initialize(mActivity.getFolderController());

        mConversationCursorObserver = new ConversationCursorObserver();
        mPreferences = Preferences.getPreferences(EmailApplication.getInstance());

        mUpdater = mActivity.getConversationUpdater();

        // Cursor changes from the activity reach the list from here on. They go through
        // ConversationCursorObserver, which may defer them during an animation.
        mActivity.getConversationListCallbacks().registerConversationListObserver(
                mConversationCursorObserver);

        // The current mode is applied once before this fragment registers for later changes, so
        // the controllers never start in a stale mode.
        onViewModeChanged(mActivity.getViewMode().getMode());
        mActivity.getViewMode().addListener(this);

        if (!mActivity.isFinishing()) {
            // The hash of the cursor already bound is stored, so the first onCursorUpdated with
            // the same cursor refreshes in place. A null cursor is stored as 0.
            mConversationCursorHash = (conversationListCursor == null) ? 0
                    : conversationListCursor.hashCode();
            if (conversationListCursor != null && conversationListCursor.isRefreshReady()) {
                // Calling this here lets the Cursor refresh, which it needs to
                // do as the
                // underlying data may have changed before the fragment was
                // created
                conversationListCursor.sync();
            }
            // showList runs onFolderUpdated and onConversationListStatusUpdated, which set mFolder
            // before the empty search bar is bound below.
            showList();
            // An undo operation left pending while no list was shown is taken once, cleared, and
            // shown again on this list.
            ToastBarOperation undoOp = mActivity.getPendingToastOperation();
            if (undoOp != null) {
                mActivity.setPendingToastOperation(null);
                mActivity.onUndoAvailable(undoOp);
            }
            // Snapshot of the merge type. onResume compares it with the current preference to
            // decide whether the cursor needs a refresh.
            mMergeType = UnifiedEmailPreferences.get(mContext).getEmailListMergeType();
            emptySearchBar.bindData(mFolder, mAccount);

            // The domain guide is shown only in the unfocused-list mode, and only if it was never
            // shown before. It is anchored to the unfocus button in the action bar of a one-pane
            // controller.
            if (ViewMode.UNFOCUS_CONVERSATION_LIST == mActivity.getViewMode().getMode()) {
                if (!Utils.isShowedGuide(getActivity(),
                        CustomPopWindow.DOMAIN_GUIDE)) {

                    final Activity activityLast = getActivity();

                    if (activityLast instanceof MailActivity) {
                        com.velberia.mail.ui.ActivityController controller = ((MailActivity) activityLast).getActivityController();
                        if (controller instanceof com.velberia.mail.ui.OnePaneController) {
                            com.velberia.mail.ui.OnePaneController onePaneController = (com.velberia.mail.ui.OnePaneController) controller;
                            com.velberia.mail.ui.controller.MailActionBarViewController actionController =
                                    onePaneController.getmActionBarViewController();
                            com.velberia.mail.ui.MailActionBarView actionBarview = actionController.getActionBarView();
                            View gmailInfo = actionBarview.getmActionBar().getCustomView()
                                    .findViewById(R.id.conv_actionbar_right_btn_unfocus);
                            mGuideDomain = Utils.showUserGuide(activity, gmailInfo, CustomPopWindow.DOMAIN_GUIDE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedState) {
        // Inflated without a parent and returned as the fragment view. The list view, the empty
        // search bar and the bottom menu are all looked up inside it.
        rootView = (ViewGroup) inflater.inflate(R.layout.conversation_list, null);
        ConversationListView v = (ConversationListView) rootView.findViewById(R.id.conversation_list);
        // The list view controller comes from the custom list view and is the main target of list
        // operations across this class.
        mConversationListViewController = v.getListViewController();
        mConversationListViewController.setConversationContext(mViewContext);
        mListView = (SwipeableListView) rootView.findViewById(android.R.id.list);
        mListView.setHeaderDividersEnabled(false);

        if (mAccount != null) {
            // Swipe is enabled here only when the account reports capability flag 16384. With no
            // account yet, swipe starts disabled.
            mListView.enableSwipe(mAccount.supportsCapability(16384));
        } else {
            mListView.enableSwipe(false);
        }

        emptySearchBar = (ConversationSearchView) rootView.findViewById(R.id.empty_search_bar);
        mConversationListViewController.setEmptySearchBar(emptySearchBar);
        mListView.setOnTouchEventDispatchListener(this);

        ConversationListBottomMenuView conversationListBottomMenuview = (ConversationListBottomMenuView) rootView
                .findViewById(R.id.new_cl_btn_panel);
        conversationListBottomMenuview.setRootView(rootView);
        mBottomMenuViewController = conversationListBottomMenuview.getController();

        mToastBarController = new ToastBarController(getActivity(), rootView, mAccount);

        // Restores the list view state saved under this mode's key, if the bundle has it.
        onResotreInstanceState(savedState);

        // Tracks the scroll state and, on every scroll, closes guides that have scrolled away,
        // triggers a one-time cursor refresh, and records events for the tracked positions.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The swipe guides point at the second visible row. Once row 2 or later is first
                // on screen, that anchor is gone, so both guides are closed.
                if (firstVisibleItem >= 2) {
                    if (mGuideToLeft != null) {
                        mGuideToLeft.dissmiss();
                        mGuideToLeft = null;
                    }

                    if (mGuideToRight != null) {
                        mGuideToRight.dissmiss();
                        mGuideToRight = null;
                    }
                }

                // The test is the same as firstVisibleItem >= 2, so the important-mail guide
                // closes at the same point as the swipe guides.
                if (firstVisibleItem > 1) {
                    if (mGuideImportant != null) {
                        mGuideImportant.dissmiss();
                        mGuideImportant = null;
                    }
                }

                // The rest runs only while the list is moving, not in the idle state.
                if (mScrollState != 0) {
                    // When the cursor holds exactly 50 items, it is refreshed once during a
                    // scroll. mIsRefresh stops it from happening again for this fragment.
                    if (!mIsRefresh
                            && mActivity.getConversationListCallbacks().getConversationListCursor() != null
                            && mActivity.getConversationListCallbacks().getConversationListCursor()
                            .getCount() == Integer.parseInt("50")) {
                        mActivity.getConversationListCallbacks().getConversationListCursor()
                                .refresh();
                        mIsRefresh = true;
                    }

                    // statistics for the tracked list positions coming into view
                    if (mMode == ViewMode.CONVERSATION_LIST) {
                        int firstIndex = mListView.getFirstVisiblePosition();
                        int lastIndex = mListView.getLastVisiblePosition();

                        if (2 >= firstIndex
                                && 2 <= lastIndex) {
                            if (!mVisible[0]) {
                                KingsoftAgent.onEventHappened("WPSMAIL_IL45");
                            }
                            mVisible[0] = true;
                        } else {
                            mVisible[0] = false;
                        }

                        if (7 >= firstIndex
                                && 7 <= lastIndex) {
                            if (!mVisible[1]) {
                                KingsoftAgent.onEventHappened("WPSMAIL_IL46");
                            }
                            mVisible[1] = true;
                        } else {
                            mVisible[1] = false;
                        }

                        if (12 >= firstIndex
                                && 12 <= lastIndex) {
                            if (!mVisible[2]) {
                                KingsoftAgent.onEventHappened("WPSMAIL_IL47");
                            }
                            mVisible[2] = true;
                        } else {
                            mVisible[2] = false;
                        }

                        if (17 >= firstIndex
                                && 17 <= lastIndex) {
                            if (!mVisible[3]) {
                                KingsoftAgent.onEventHappened("WPSMAIL_IL48");
                            }
                            mVisible[3] = true;
                        } else {
                            mVisible[3] = false;
                        }

                        if (22 >= firstIndex
                                && 22 <= lastIndex) {
                            if (!mVisible[4]) {
                                KingsoftAgent.onEventHappened("WPSMAIL_IL49");
                            }
                            mVisible[4] = true;
                        } else {
                            mVisible[4] = false;
                        }
                    }
                }
            }
        });

        // Called through the static registry with the flag of the guide to close. It dismisses
        // only the matching popup and sets its field to null. Unknown flags are ignored.
        mCustomDismissListener = new CustomPopWindow.OnCustDismissListener() {

            @Override
            public void onDismiss(String guideFlag) {

                if (CustomPopWindow.EMAIL_TOLEFT.equals(guideFlag)) {
                    if (mGuideToLeft != null) {
                        mGuideToLeft.dissmiss();
                        mGuideToLeft = null;
                    }
                } else if (CustomPopWindow.EMAIL_TORIGHT.equals(guideFlag)) {
                    if (mGuideToRight != null) {
                        mGuideToRight.dissmiss();
                        mGuideToRight = null;
                    }
                } else if (CustomPopWindow.EMAIL_TITLE.equals(guideFlag)) {
                    if (mGuideSpinner != null) {
                        mGuideSpinner.dissmiss();
                        mGuideSpinner = null;
                    }
                } else if (CustomPopWindow.GMAIL_GUIDE.equals(guideFlag)) {
                    if (mGuideGmail != null) {
                        mGuideGmail.dissmiss();
                        mGuideGmail = null;
                    }
                } else if (CustomPopWindow.IMPORTANT_EMAIL.equals(guideFlag)) {
                    if (mGuideImportant != null) {
                        mGuideImportant.dissmiss();
                        mGuideImportant = null;
                    }
                } else if (CustomPopWindow.DOMAIN_GUIDE.equals(guideFlag)) {
                    if (mGuideDomain != null) {
                        mGuideDomain.dissmiss();
                        mGuideDomain = null;
                    }
                }
            }

        };

        // The registry is static, so onDestroy must remove this listener, or the registry would
        // keep this fragment alive.
        CustomPopWindow.addCustomDismissListener(mCustomDismissListener);

        return rootView;
    }

    /**
     * Normal-mode buttons are set only outside CAB mode. Inside CAB mode, setBottomButtonByCabMode
     * sets the buttons.
     */
    public void setBottomButton() {
        if (!mSelectedSet.getInCabMode()) {
            mBottomMenuViewController.setBottomButtonForNormal(mMode, mFolder);
        }
    }

    /**
     * Restores the controller state only when the bundle has this mode's list-state key. A null
     * bundle is ignored.
     */
    public void onResotreInstanceState(Bundle savedState) {
        if (null != savedState && savedState.containsKey(LIST_STATE_KEY)) {
            mConversationListViewController.onRestoreInstanceState(savedState, LIST_STATE_KEY);
        }
    }

    /**
     * Turns off the list's choice mode. revertChoiceMode turns it back on.
     */
    public void setChoiceNone() {
        mConversationListViewController.setChoiceNone();
    }

    public void revertChoiceMode() {
        mConversationListViewController.revertChoiceMode();
    }

    @Override
    public void onDestroy() {
        // Removal comes first so that no guide notification reaches a fragment being torn down.
        CustomPopWindow.removeCustomDissmissListener(mCustomDismissListener);

        if (null != mConversationListViewController) {
            // The controller is set to null after its teardown, so later calls that check for
            // null, such as commitDestructiveActions or onViewModeChanged, skip it.
            mConversationListViewController.onDestory();
            mConversationListViewController = null;
        }

        // Unregisters the receiver that SendersView keeps, using the application context.
        SendersView.unRegisterReceiver(EmailApplication.getInstance().getApplicationContext());

        if ((null != mActivity) && (null != mActivity.getViewMode())) {
            mActivity.getViewMode().removeListener(this);
        }
        if (mFolderObserver != null) {
            mFolderObserver.unregisterAndDestroy();
            mFolderObserver = null;
        }
        // The cursor observer is unregistered only if the activity and its callbacks still exist.
        // The field is set to null in any case.
        if (mConversationCursorObserver != null && mActivity != null
                && mActivity.getConversationListCallbacks() != null) {
            mActivity.getConversationListCallbacks()
                    .unregisterConversationListObserver(mConversationCursorObserver);
        }
        mConversationCursorObserver = null;
        mAccountObserver.unregisterAndDestroy();
        if (mBottomMenuViewController != null) {
            // Click listeners are detached so the menu, the footer and the list view stop calling
            // back into this fragment.
            mBottomMenuViewController.registBottomMenuClickListener(null);
        }

        if (mFooterViewController != null) {
            mFooterViewController.setClickListener(null);
        }

        if (mListView != null) {
            mListView.setOnTouchEventDispatchListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onCabModeEntered() {
        // Moves the list into selection mode, then switches the bottom buttons to their CAB
        // layout.
        mConversationListViewController.onCabModeEntered();
        setBottomButtonByCabMode(true);
    }

    public void onCabModeExited() {
        mConversationListViewController.onCabModeExited();
        // The exit time opens the short window in which the adapter's isExitingSelectionMode
        // returns true. That window is sSelectionModeAnimationDuration long.
        mSelectionModeExitedTimestamp = System.currentTimeMillis();
        setBottomButtonByCabMode(false);
    }

    public final void onSelectedSetChanged() {
        // Any change in the selection refreshes the CAB buttons so they match the number and kind
        // of selected conversations.
        setBottomButtonByCabMode(true);
    }

    public void setBottomButtonByCabMode(boolean incabMode) {
        // The controller gets the account, folder, mode and selection set so it can choose which
        // actions to show.
        mBottomMenuViewController.setBottomButtonForCabMode(incabMode, mAccount, mFolder, mMode,
                mSelectedSet);
    }

    @Override
    public void onListItemClick(ListView l, View view, int pos, long id) {
        // The controller may refuse the click, for example while the list is busy, in which case
        // nothing happens.
        if (mConversationListViewController.onListItemClicked()) {
            if (view instanceof ToggleableItem) {
                // Handle list item taps if it's a ToggleableItem.
                boolean incabMode = mSelectedSet.getInCabMode();
                // Adapter positions are offset by one from list positions, so one is subtracted
                // before lookup. A result below zero is ignored in viewConversation.
                int clickPos = pos - 1;
                // A promotion row opens the promotion outside CAB mode and records that it was
                // clicked. In CAB mode it does nothing, and either way no conversation opens.
                if (view.getParent() instanceof ConversationPromotionItemView) {
                    if (!incabMode) {
                        UnifiedEmailPreferences.get(EmailApplication.getInstance()).setClickConversationListPromotionItem(true);
                        PromotionEngine.getInstance().EnterPromotion(
                                mActivity.getActivityContext(),
                                true,
                                mFolder != null && mFolder.isSyncInProgress());
                        ((ConversationPromotionItemView) view.getParent()).onClickEvent();
                    }
                    return;
                }

                // Rows after the important-mail divider are shifted down by one. For example, with
                // the divider at 1, a click at pos 4 gives clickPos 3, which is above 1, so the
                // position used becomes 2.
                if ((mConversationListViewController.getListViewAdapter().getShowImportantDividerPosition() != -1)
                        && (clickPos > mConversationListViewController.getListViewAdapter()
                                .getShowImportantDividerPosition())
                        ) {
                    clickPos--;
                }

                if (incabMode) {
                    // In CAB mode an item toggles only if its tag is "true". The tag is cleared
                    // after every toggleable click.
                    if (view.getTag() != null && view.getTag().toString().equals("true")) {
                        ((ToggleableItem) view).toggleSelectedState();
                    }
                } else {
                    // Outside CAB mode each click counts toward the praise dialog until it has
                    // been shown, and toward the auto-login guide while the user is logged in and
                    // the guide has not been shown.
                    if (!mPreferences.getShowPraiseGuide())
                        mPreferences.setUserClickCounts(mPreferences.getUserClickCounts() + 1);

                    if (AccountManager2.getInstance().isLoggedIn() && !mPreferences.getShowWPSAutoLoginGuidePage()) {
                        mPreferences.setClickCountsForAutoLogin(mPreferences.getClickCountsForAutoLogin() + 1);
                    }

                    // Opening a conversation closes every list guide except the domain guide.
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.EMAIL_TITLE);
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.EMAIL_TOLEFT);
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.EMAIL_TORIGHT);
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.IMPORTANT_EMAIL);
                    CustomPopWindow.notifyCustomDissmissListener(CustomPopWindow.GMAIL_GUIDE);

                    viewConversation(clickPos);
                }
                view.setTag(null);
            } else if (view instanceof ConversationContactItemView) {
                viewContact();
            } else {
                return;
            }
            // Pending destructive actions are committed after any item or contact click, with
            // animation only when the tablet layout is in use.
            commitDestructiveActions(
                    Utils.useTabletUI(mActivity.getActivityContext().getResources()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConversationListViewController != null) {
            mConversationListViewController.onResume();
        }
        UnifiedEmailPreferences mPref = UnifiedEmailPreferences.get(getActivity().getApplicationContext());
        Preferences prefs = Preferences.getPreferences(getActivity().getApplicationContext());

        int mergeTypeNow = mPref.getEmailListMergeType();
        // The cursor is refreshed if the merge type changed, or if a contact status or line-size
        // change was flagged. For example, a change in merge type from 0 to 1 refreshes the cursor
        // and stores 1.
        if (mMergeType != mergeTypeNow || mPref.isNeedRefresh4ContactStatus() || prefs.isEmailItemTxtLineSizeUpdated()) {
            ConversationCursor cursor_tmp = mActivity.getConversationListCallbacks()
                    .getConversationListCursor();
            // Flags are cleared, and the new merge type stored, only when a cursor exists. Without
            // a cursor the check runs again on the next resume.
            if (cursor_tmp != null) {
                cursor_tmp.refresh();
                mPref.setNeedRefresh4ContactStatus(false);
                prefs.setEmailItemTxtLineSizeUpdated(false);
                mMergeType = mergeTypeNow;
            }
        } else {
            // With nothing to refresh, pending notification actions run against the current cursor
            // and the saved scroll position is applied once.
            final ConversationCursor cursor = getConversationListCursor();
            if (cursor != null) {
                cursor.handleNotificationActions();
                restoreLastScrolledPosition();
            }
        }

        // The selection observer is added here and removed in onPause, so selection changes update
        // the bottom buttons only while the fragment is resumed.
        mSelectedSet.addObserver(mConversationSetObserver);

        mToastBarController.handleForListFragmentDisplay(mAccount);

        // Runs after each resume. At most one of the two dialogs is shown, and each one only once.
        checkNeedShowPraiseDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every open guide popup is closed and its field set to null, so no popup stays on screen
        // after the list leaves the foreground.
        if (mGuideGmail != null) {
            mGuideGmail.dissmiss();
            mGuideGmail = null;
        }

        if (mGuideToLeft != null) {
            mGuideToLeft.dissmiss();
            mGuideToLeft = null;
        }

        if (mGuideToRight != null) {
            mGuideToRight.dissmiss();
            mGuideToRight = null;
        }

        if (mGuideSpinner != null) {
            mGuideSpinner.dissmiss();
            mGuideSpinner = null;
        }

        if (mGuideImportant != null) {
            mGuideImportant.dissmiss();
            mGuideImportant = null;
        }

        if (mGuideDomain != null) {
            mGuideDomain.dissmiss();
            mGuideDomain = null;
        }

        mSelectedSet.removeObserver(mConversationSetObserver);

        // Stores the scroll position under the mode and folder URI key so the list can return to
        // it later.
        saveLastScrolledPosition();

        if (null != mConversationListViewController) {
            mConversationListViewController.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mConversationListViewController) {
            // The controller writes the list and choice-mode state under this mode's keys, and
            // onResotreInstanceState reads them back.
            mConversationListViewController.onSaveInstanceState(outState, LIST_STATE_KEY,
                    CHOICE_MODE_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewModeChanged(int newMode) {
        // Either controller may be null here, because onActivityCreated calls this before the
        // fragment is fully set up and onDestroy sets the list controller to null.
        if (null != mConversationListViewController) {
            mConversationListViewController.onViewModeChanged(newMode);
        }
        if (null != mFooterViewController) {
            mFooterViewController.onViewModeChanged(newMode);
        }
    }

    public boolean isAnimating() {
        return mConversationListViewController.isListViewAnimating();
    }

    /**
     * Hash of the cursor last bound to the list. Zero means no cursor, and a match with the new
     * cursor means an in-place refresh instead of a rebind.
     */
    private int mConversationCursorHash;

    /**
     * Fixed at construction. It picks the state keys, whether special views are built, whether
     * pull-to-refresh applies, and the scroll-position keys.
     */
    private final int mMode;

    private void showList() {
        // The current folder is applied first, and then the sync status and the cursor, so both
        // use the new mFolder.
        onFolderUpdated(mActivity.getFolderController().getFolder());
        onConversationListStatusUpdated();
    }

    /**
     * Handle a conversation item being clicked.
     *
     * @param position touched conversation list item position.
     */
    private void viewConversation(int position) {
        LogUtils.d(LOG_TAG, "ConversationListFragment.viewConversation(%d)", position);
        // Negative positions come from the header offset in onListItemClick, and no conversation
        // opens for them.
        if (position < 0) {
            LogUtils.d(LOG_TAG, "the position to show is %d", position);
            return;
        }

        ConversationCursor cursor;
        // Only rows whose item is the conversation cursor open a conversation. Special, footer and
        // promotion rows fall through.
        final Object task = mConversationListViewController.getListViewAdapter().getItem(position);
        if (!(task instanceof ConversationCursor)) {
            return;
        }
        cursor = (ConversationCursor) task;

        // Choice mode is turned back on before the conversation opens.
        revertChoiceMode();

        if (cursor == null) {
            LogUtils.e(LOG_TAG, "unable to open conv at cursor pos=%s cursor=%s", position, cursor);
            return;
        }

        final Conversation conv = cursor.getConversation();
        // Events are recorded by folder type, by whether the conversation has a process time, and
        // by protocol for drafts.
        if (mFolder.isTodoFolder()) {
            if (conv.processTime > 0) {
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_23");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_24");
            }
        }
        if (mFolder.isDraft()) {
            KingsoftAgent.onEventHappened("WPSMAIL_mailbox_drafts_01");
            if (mAccount != null && TextUtils.equals("eas", mAccount.getProtocol())) {
                KingsoftAgent.onEventHappened("WPSMAIL_mailbox_drafts_02");
            }
        }
        // Clicks at positions 0, 5, 10, 15 and 20 report the same event codes that the scroll
        // tracker uses for rows 2, 7, 12, 17 and 22.
        if (position == 0) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL45");
        } else if (position == 5) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL46");
        } else if (position == 10) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL47");
        } else if (position == 15) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL48");
        } else if (position == 20) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL49");
        }
        if (conv.messageType == 1) {
            KingsoftAgent.onEventHappened("WPSMAIL_AD_MAIL_04");
        }
        // in oder to lineUp with swipeableListView
        conv.position = cursor.getPosition();
        setSelected(conv.position - 1, true);
        // The activity's callbacks open the conversation and decide how it is displayed.
        mCallbacks.onConversationSelected(conv, false);
    }

    private void viewContact() {

        // The contact is the sender this list is filtered by, lowercased before lookup. No contact
        // screen opens for ad senders.
        String clickEmail = mCallbacks.getFilterSender().toLowerCase();
        if (!ContactHelper.isEmailRealAD(clickEmail, mAccount.getEmailAddress())) { // 非广告邮件，联系人详情
            CustomContactInfo customContactInfo;
            // Virtual accounts look up the contact without an owner address. Other accounts pass
            // their own address.
            if (mAccount.isVirtualAccount()) {
                customContactInfo = ContactHelper.getContactInfo(mActivity.getActivityContext(), clickEmail, null);
            } else {
                customContactInfo = ContactHelper.getContactInfo(mActivity.getActivityContext(), clickEmail, mAccount.getEmailAddress());
            }
            // The detail screen opens only when a contact record is found. Otherwise the click is
            // ignored.
            if (customContactInfo != null) {
                Intent intent = ContactDetailActivity.createContactEditIntentByAddress(
                        mActivity.getActivityContext(), clickEmail, mAccount, customContactInfo.contactID,
                        null);
                startActivity(intent);
            }
        }

    }

    /**
     * Activate the conversation at a particular cursor position.
     *
     * @param cursorPos
     * @param different specifies if we have tapped on the same conversation again
     */
    public void setSelected(final int cursorPos, boolean different) {
        // The list view controller does the marking.
        mConversationListViewController.setSelectedItem(cursorPos, different);
    }

    public void setRawSelected(final int cursorPos, boolean different) {
        // The list view controller does the marking.
        mConversationListViewController.setRawSelected(cursorPos, different);
    }

    public ConversationCursor getConversationListCursor() {
        // Returns null until onActivityCreated sets the callbacks. After that, the callbacks own
        // the cursor.
        return mCallbacks != null ? mCallbacks.getConversationListCursor() : null;
    }

    public void requestListRefresh() {
        // Asks the controller to redraw the list.
        mConversationListViewController.RefreshListView();
    }

    /**
     * Each target is flagged for local deletion before the removal animation, and the action runs
     * from the removed-items listener once the rows are gone. If deleteItems returns false, the
     * action runs at once instead. For example, when no animation is possible, the action is
     * performed directly.
     */
    public void requestDelete(int inAnimation, Collection<Conversation> target,
                              final DestructiveAction action) {

        // Mark the conversation as up for deletion.
        for (Conversation conversation : target) {
            conversation.localDeleteOnUpdate = true;
        }

        final SwipeableListView.ListItemsRemovedListener listener = new SwipeableListView.ListItemsRemovedListener() {

            @Override
            public void onListItemsRemoved() {
                mCallbacks.performAction(action);
            }
        };

        if (!mConversationListViewController
                .deleteItems(target, listener,inAnimation)) {
            // perform immediately
            mCallbacks.performAction(action);
        }

    }

    /**
     * Updater for onload and any time the backing UI model changes.
     * also should set swipe action according to folder
     *
     * @param folder
     */
    public void onFolderUpdated(Folder folder) {
        // A null folder leaves mFolder as it was and only closes the error gate. Nothing else is
        // updated.
        if (folder == null) {
            isCanShowErrorToastBar = false;
            return;
        }
        mFolder = folder;
        // Pull-to-refresh is allowed only in the plain list mode, and not for unread, to-do,
        // combined-sent or local virtual folders.
        if (mMode != ViewMode.CONVERSATION_LIST
                || mFolder.isUnreadFolder()
                || mFolder.isTodoFolder()
                || mFolder.isCombineSentbox()
                || mFolder.isLocalVirtualFoder()) {
            mListView.setEnableHeaderRefresh(false);
        } else {
            mListView.setEnableHeaderRefresh(true);
        }

        // drafts of non-Exchange accounts have no pull-to-refresh
        if (mFolder.isDraft() && mAccount != null && !TextUtils.equals("eas", mAccount.getProtocol())) {
            mListView.setEnableHeaderRefresh(false);
        }
        // Order matters: the swipe actions and buttons use the new mFolder, the status update
        // reads its sync state, and the guide check runs last against the fully updated list.
        setSwipeAction();
        setBottomButton();
        onFolderStatusUpdated();
        ConversationItemViewModel.onFolderUpdated(mFolder);
        showListGuideDialog();
    }

    private void showListGuideDialog() {

        // quickly toggle accounts should not show
        if (null == mCallbacks || mConversationListViewController.getListViewAdapter() == null) {
            return;
        }

        // Guides need a non-empty cursor, because they anchor to list rows.
        final ConversationCursor convCursor = mCallbacks.getConversationListCursor();

        if (null == convCursor)
            return;

        if (convCursor.getCount() == 0)
            return;

        // Guides appear only in the default folder or inbox, and only while the activity shows the
        // list itself.
        if (mFolder.isDefaultFolder() || mFolder.isInbox()) {
            if (!mActivity.getViewMode().isConversationListMode())
                return;

            // Row guides need unread mail, a closed drawer and no open CAB menu.
            if (mFolder.unreadCount > 0
                    && mActivity.getActivityController() != null
                    && mActivity.getActivityController().isDrawerClosed()
                    && !mActivity.getActivityController().isCabActionMenuActivated()) {
                // The proxy guide is for real accounts whose address the proxy engine says uses
                // the normal proxy. It waits until the three earlier guides have been seen and the
                // spinner popup is closed.
                if (null != mAccount && !mAccount.isVirtualAccount() && GmailProxyEngine.getInstance().isUsingNormalProxy(mAccount.getEmailAddress())) {
                    if (!Utils.isShowedGuide(getActivity(), CustomPopWindow.GMAIL_GUIDE)) {
                        // 需要保证 activity 存在并且 标题不在显示没有 result 弹出
                        if (isImportantGuideShow() && !isSpinnerShowing()) {

                            final Activity activityLast = getActivity();

                            if (activityLast instanceof MailActivity) {
                                com.velberia.mail.ui.ActivityController controller = ((MailActivity) activityLast).getActivityController();
                                if (controller instanceof com.velberia.mail.ui.OnePaneController) {
                                    com.velberia.mail.ui.OnePaneController onePaneController = (com.velberia.mail.ui.OnePaneController) controller;
                                    com.velberia.mail.ui.controller.MailActionBarViewController actionController =
                                            onePaneController.getmActionBarViewController();
                                    View topleftIcon = actionController.getActionBarView().findViewById(R.id.gmail_image);
                                    mGuideGmail = Utils.showUserGuide(activityLast, topleftIcon, CustomPopWindow.GMAIL_GUIDE);
                                }
                            }
                        }
                    }
                }

                int totalCount = convCursor.getCount();
                // The second visible child is the anchor for all three row guides. It is picked
                // before the count check, which requires more than two conversations.
                View secondItem = getListView().getChildAt(1);

                if (totalCount > 2) {
                    if (!Utils.isShowedGuide(
                            getActivity(), CustomPopWindow.EMAIL_TORIGHT)) {
                        if (!isSpinnerShowing()) {
                            // Each guide is created only if none is open. Its popup's own dismiss
                            // callback sets the field back to null.
                            if (mGuideToRight == null) {
                                mGuideToRight = Utils.showUserGuide(
                                        getActivity(),
                                        secondItem,
                                        CustomPopWindow.EMAIL_TORIGHT,
                                        new PopupWindow.OnDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                mGuideToRight = null;
                                            }
                                        });
                            }
                        }
                    }

                    if (!Utils.isShowedGuide(getActivity(),
                            CustomPopWindow.EMAIL_TOLEFT)) {
                        if (!isSpinnerShowing()) {
                            if (mGuideToLeft == null) {
                                mGuideToLeft = Utils.showUserGuide(getActivity(),
                                        secondItem,
                                        CustomPopWindow.EMAIL_TOLEFT,
                                        new PopupWindow.OnDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                mGuideToLeft = null;
                                            }
                                        });
                            }
                        }
                    }

                    if (!Utils.isShowedGuide(getActivity(),
                            CustomPopWindow.IMPORTANT_EMAIL)) {
                        // The important-mail guide waits until the title and swipe guides have
                        // been seen and none of them is open.
                        if (isImportantGuideShow()) {
                            if (!isSpinnerShowing()) {
                                if (mGuideImportant == null) {
                                    mGuideImportant = Utils.showUserGuide(
                                            getActivity(),
                                            secondItem,
                                            CustomPopWindow.IMPORTANT_EMAIL,
                                            new PopupWindow.OnDismissListener() {

                                                @Override
                                                public void onDismiss() {
                                                    mGuideImportant = null;
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            }

            // The title guide points at the account and folder spinner. It is shown only with the
            // drawer closed, no spinner popup open, and a one-pane controller.
            if (!Utils.isShowedGuide(
                    getActivity(), CustomPopWindow.EMAIL_TITLE)) {
                if (mActivity.getActivityController().isDrawerClosed()) {
                    if (!isSpinnerShowing()) {
                        MailActivity mailActivty = (MailActivity) getActivity();
                        if (mailActivty != null) {
                            ActivityController mController = mailActivty.getActivityController();
                            if (mController instanceof OnePaneController) {
                                OnePaneController mOnePaneContoller = (OnePaneController) mController;
                                MailActionBarViewController mailActionBarViewController = mOnePaneContoller.getmActionBarViewController();
                                MailActionBarView mailActionBarView = mailActionBarViewController.getActionBarView();
                                AccountAndFolderSpinner accountAndFolderSpinner = mailActionBarView.getmAccountAndFolderSpinner();
                                mGuideSpinner = Utils.showUserGuide(getActivity(),
                                        accountAndFolderSpinner,
                                        CustomPopWindow.EMAIL_TITLE);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isSpinnerShowing() {
        // Only the one-pane controller has the action bar checked. Any other controller, or none,
        // counts as no popup showing.
        final com.velberia.mail.ui.ActivityController controller = mActivity.getActivityController();
        if (null != controller && controller instanceof com.velberia.mail.ui.OnePaneController) {
            final com.velberia.mail.ui.OnePaneController onePaneController = (com.velberia.mail.ui.OnePaneController) controller;
            com.velberia.mail.ui.controller.MailActionBarViewController actionController =
                    onePaneController.getmActionBarViewController();
            MailActionBarView actionBarview = actionController.getActionBarView();
            return actionBarview.isPopShowing();
        } else {
            return false;
        }
    }

    private boolean isImportantGuideShow() {
        // Returns true only when the title, left and right guides have all been shown before and
        // none of their popups is showing now. For example, if all three were seen but the left
        // popup is still open, the result is false.
        boolean titleGuideShow = Utils.isShowedGuide(getActivity(),
                CustomPopWindow.EMAIL_TITLE);

        boolean toLeftShow = Utils.isShowedGuide(getActivity(),
                CustomPopWindow.EMAIL_TOLEFT);

        boolean toRightShow = Utils.isShowedGuide(getActivity(),
                CustomPopWindow.EMAIL_TORIGHT);

        boolean isTitleGuide = true;
        if (null != mGuideSpinner && null != mGuideSpinner.getPopupWindow()) {
            if (mGuideSpinner.getPopupWindow().isShowing()) {
                isTitleGuide = false;
            }
        }

        boolean isLeftGuide = true;
        if (null != mGuideToLeft && null != mGuideToLeft.getPopupWindow()) {
            if (mGuideToLeft.getPopupWindow().isShowing()) {
                isLeftGuide = false;
            }
        }

        boolean isRightGuide = true;
        if (null != mGuideToRight && null != mGuideToRight.getPopupWindow()) {
            if (mGuideToRight.getPopupWindow().isShowing()) {
                isRightGuide = false;
            }
        }

        if (!titleGuideShow || !toLeftShow || !toRightShow
                || !isTitleGuide || !isLeftGuide || !isRightGuide
                ) {
            return false;
        } else {
            return true;
        }
    }

    public void onConversationListStatusUpdated() {
        // Sync status is updated before the cursor, so the footer and status bar settle before the
        // list rebinds.
        onFolderStatusUpdated();
        onCursorUpdated();
    }

    private void onFolderStatusUpdated() {
        checkSyncStatus();
    }

    /**
     * set swipe action
     */
    private void setSwipeAction() {
        // Search results are flagged so the controller can choose swipe actions apart from the
        // account and folder.
        final boolean isSearchResult = ConversationListArgs.isSearchResult(mViewContext);
        mConversationListViewController.setListViewSwipeAction(mAccount, mFolder, isSearchResult);
    }

    /**
     * Update whatever ListView we are currently using to bind it to the current
     * ConversationCursor (it might have changed)
     */
    private void onCursorUpdated() {
        // Nothing is done before the callbacks are set or while no adapter is attached.
        if (mCallbacks == null || mConversationListViewController.getListViewAdapter() == null) {
            return;
        }

        final ConversationCursor cursor = mCallbacks.getConversationListCursor();

        // When the cursor disappears, the scroll position is saved first so it can be restored
        // when data returns.
        if (cursor == null) {
            // store the currentscroll position
            saveLastScrolledPosition();
        }

        final int newCursorHash = (cursor == null) ? 0 : cursor.hashCode();

        /**
         * cursor hash is zero when cursor is removed, and we don't
         * want to refresh the list in that case.
         */
        if (mConversationCursorHash == newCursorHash && 0 != mConversationCursorHash) {
            // A cursor with the same non-zero hash is refreshed in place. A new cursor skips this
            // and is rebound by the controller below. For example, hashes 0 to 0 do nothing here,
            // and H to H refreshes.
            requestListRefresh();
        }
        mConversationCursorHash = newCursorHash;
        final Conversation currentConversation = mCallbacks.getCurrentConversation();

        mConversationListViewController.onCursorUpdated(cursor, currentConversation);

        // Only a non-empty cursor is marked as seen and has its saved scroll position applied.
        if (null != cursor && 0 < cursor.getCount()) {
            cursor.markContentsSeen();
            restoreLastScrolledPosition();
        }
    }

    public void commitDestructiveActions(boolean animate) {
        // Skipped after onDestroy has set the controller to null.
        if (null != mConversationListViewController) {
            mConversationListViewController.commitDestructiveActions(animate);
        }
    }

    @Override
    public void onConversationListItemSwiped(Collection<Conversation> target) {
        // Swiped conversations are handed to the updater so the view can move past them.
        mUpdater.showNextConversation(target);
    }

    @Override
    public void onTriggerFolderSync() {

        if (mFolder != null) {
            // The first pull-to-refresh ever shows the toast bar's refresh notice, records that it
            // was shown, and reports an event.
            if (UnifiedEmailPreferences.get(EmailApplication.getInstance()).getAutoStartDialogShowed() == false && mToastBarController != null) {
                mToastBarController.handleRefreshForListFragmentDisplay(mAccount);
                UnifiedEmailPreferences.get(EmailApplication.getInstance()).setAutoStartDialogShowed(true);
                KingsoftAgent.onEventHappened("WPSMAIL_IL3C");
            }

            // The status bar appears at once. checkSyncStatus or the delayed hide below takes it
            // down.
            showSyncStatusBar();

            mConversationListMode.requestFolderSync(mActivity
                            .getActivityContext(), mFolder, false,
                    new ConversationListModel.FolderRefreshListener() {

                        @Override
                        public void onRefreshComplete(final Folder folder) {
                            // hide the sync status of combined and virtual folders after a delay
                            if (folder.isCombineInbox() || folder
                                    .isVirtualFolder()) {
                                // The listener may run on any thread, so the hide is posted to the
                                // main looper. Combined and virtual folders get it after one
                                // second.
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                hideSyncStatus();
                                            }
                                        }, 1000L);
                            }
                        }
                    });
        }
    }

    /**
     * Updates the sync status bar, the sync error toast bar and the footer view.
     */
    private void checkSyncStatus() {
        // A sync in progress opens the error gate, except in status 64. When the sync ends
        // unsuccessfully with the gate open, one broadcast is sent and the gate closes. For
        // example: running, then gate true; failed with result 4 and online, then broadcast code 7
        // and gate false.
        if (mFolder != null && mFolder.isSyncInProgress()) {
            // refreshing..,
            LogUtils.d(LOG_TAG, "CLF.checkSyncStatus still syncing");
            if (64 == mFolder.syncStatus) {
                // loading more emails, the sync status bar is not shown
                mConversationListViewController.hideSyncStatusBar();
            } else {
                isCanShowErrorToastBar = true;
                mConversationListViewController.showSyncStatusBar();
            }
        } else {
            LogUtils.d(LOG_TAG, "CLF.checkSyncStatus done syncing");
            mConversationListViewController.hideSyncStatusBar();

            if (mFolder != null
                    && !mFolder.wasSyncSuccessful()) {
                if (isCanShowErrorToastBar) {
                    isCanShowErrorToastBar = false;
                    // A network type of -1 from the connectivity manager means there is no active
                    // connection, and then no error broadcast is sent.
                    boolean hasConnection = (EmailConnectivityManager.getActiveNetworkType(getActivity().getBaseContext()) != -1);

                    if (hasConnection
                            && (mFolder.lastSyncResult == 1 || mFolder.lastSyncResult == 5)) {

                        // if Gmail Introduce cannot show the alert correctly
                        // use alternative way
                        if (!ToastBarUtils.sendGmailIntroduceBroadcast(mAccount, false)) {
                            // For results 1 and 5, the generic status broadcast (code 4) is sent
                            // only if the introduce broadcast was not handled.
                            ToastBarUtils.sendToastBarStatusBroadcast(false, 4, mFolder.accountKey);
                        }

                    } else if (hasConnection && mFolder.lastSyncResult == 4) {
                        ToastBarUtils.sendToastBarStatusBroadcast(false, 7, mFolder.accountKey);
                    }
                }
            } else {
                isCanShowErrorToastBar = true;
            }
        }
        ConversationCursor cursor = getConversationListCursor();
        boolean isExchangeAccount = mAccount.isEqualType(getActivity().getString(R.string.account_manager_type_exchange));
        // The footer controller decides from the cursor, account type, mode and folder whether the
        // footer shows, and the list view follows.
        final boolean shown = mFooterViewController.displayFooterView(cursor, isExchangeAccount, mMode, mFolder);
        mConversationListViewController.showConversationListFooterView(shown);
    }

    public void showSyncStatusBar() {
        // Shown unconditionally. The caller or a later checkSyncStatus is expected to hide it.
        mConversationListViewController.showSyncStatusBar();
    }

    public void tryHideSyncStatus() {
        // Recomputes the status, which hides the bar if the folder is no longer syncing.
        checkSyncStatus();
    }

    public void hideSyncStatus() {
        if (null != mConversationListViewController) {
            mConversationListViewController.hideSyncStatusBar();
        }
    }

    public void enableConversationListViewPullToRefresh(boolean isPullToRefresh) {
        mConversationListViewController.enablePullToRefresh(isPullToRefresh);
    }

    /**
     * Forwards cursor changes to the list, and marks the list as loaded the first time data
     * arrives after an account change.
     */
    private class ConversationCursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // 动画过程中 修改此标记 等到动画结束之后 根据该标记做相应的处理
            if (!mIsAnimation) {
                mConversationListViewController.setLoadFinished(true);
                onConversationListStatusUpdated();
            } else {
                mCursorChanged = true;
            }
        }
    }

    public void clear() {
        // Detaching the adapter empties the list view.
        mConversationListViewController.setListViewAdapter(null);
    }

    protected void saveLastScrolledPosition() {
        // The key joins the mode and the folder URI, so each mode keeps its own position per
        // folder. For example, mode 1 with URI U gives "1U". Nothing is stored without a position,
        // handler, folder or URI.
        final Parcelable scrollPosition = mConversationListViewController
                .getLastScrolledPosition();
        if (null != scrollPosition && mActivity != null && mActivity.getListHandler() != null) {
            if (null != mFolder && null != mFolder.conversationListUri) {
                mActivity.getListHandler().setConversationListScrollPosition(
                        mMode + mFolder.conversationListUri.toString(), scrollPosition);
            }
        }
    }

    protected void restoreLastScrolledPosition() {
        // Runs only once per fragment instance and only after a folder is known. A missing saved
        // position still counts as restored.
        if (mScrollPositionRestored) {
            // Already restored scroll position for this folder.
            return;
        }
        if (mFolder != null) {
            final String folderKey = mMode + mFolder.conversationListUri.toString();
            Parcelable position = mActivity.getListHandler().getConversationListScrollPosition(
                    folderKey);
            if (null != position) {
                mConversationListViewController.onRestoreInstanceState(position);
            }
            mScrollPositionRestored = true;
        }
    }

    @Override
    public void onFooterViewLoadMoreClick(Folder folder) {
        // The footer's load-more button starts a load-more sync of that folder.
        requestSyncFolder(folder, true);
    }

    public void requestSyncFolder(Folder folder, boolean isLoadMore) {
        // No completion listener is passed, so the status bar is left to the folder observer and
        // checkSyncStatus.
        mConversationListMode.requestFolderSync(mActivity
                .getActivityContext(), folder, isLoadMore, null);
    }

    @Override
    public void onBottomComposeMenuSelected() {
        mCallbacks.onBottomComposeMenuSelected();
    }

    @Override
    public void onBottomSearchMenuSelected() {
        mCallbacks.onBottomSearchMenuSelected();
        // The controller's scroll listener is put back on the list after search is chosen.
        mConversationListViewController.setScrollListenerOnListView();
    }

    @Override
    public void onBottomMutiMenuSelected() {
        // Multi-select starts only if the controller accepts it, for example when there are items
        // to select.
        boolean canMutiSelected = mConversationListViewController.handleBottomMutiMenuSelected();
        if (canMutiSelected) {
            mCallbacks.onBottomMutiMenuSelected();
        }
    }

    @Override
    public void onBottomMovetoMenuSelected() {
        // Move and delete report the same event code.
        KingsoftAgent.onEventHappened("WPSMAIL_IL09");

        mCallbacks.onBottomMovetoMenuSelected();
    }

    @Override
    public void onBottomDeleteMenuSelected() {
        KingsoftAgent.onEventHappened("WPSMAIL_IL09");

        mCallbacks.onBottomDeleteMenuSelected();
    }

    @Override
    public void onBottomReadMenuSelected() {
        KingsoftAgent.onEventHappened("WPSMAIL_IL0B");

        mCallbacks.onBottomReadMenuSelected();
    }

    @Override
    public void onBottomUnreadMenuSelected() {
        KingsoftAgent.onEventHappened("WPSMAIL_IL0A");

        mCallbacks.onBottomUnreadMenuSelected();
    }

    @Override
    public void onBottomAlarmMenuSelected() {
        KingsoftAgent.onEventHappened("WPSMAIL_IL0C");

        mCallbacks.onBottomAlarmMenuSelected();
    }

    @Override
    public void onBottomUnAlarmMenuSelected() {
        KingsoftAgent.onEventHappened("WPSMAIL_IL0D");

        mCallbacks.onBottomUnAlarmMenuSelected();
    }

    @Override
    public void onBottomDiscardDraftMenuSelected() {
        mCallbacks.onBottomDiscardDraftMenuSelected();
    }

    public void removeScrollListenerListView() {
        // Removes the scroll listener that onBottomSearchMenuSelected put back.
        mConversationListViewController.removeScrollListenerOnListView();
    }

    public ConversationListBottomMenuViewController getBottomMenuViewController() {
        // Null until onCreateView has run.
        return mBottomMenuViewController;
    }

    public void onAccessibilityStateChanged() {
        // The list view controller adapts the list to the new accessibility state.
        mConversationListViewController.onAccessibilityStateChanged();
    }

    /**
     * 初始化底层menu菜单和footerView
     */
    private void initConversationListFooterViewController(int mode, boolean isExchangeAccount) {
        // The fragment receives footer clicks and serves as the footer's list controller.
        // onDestroy clears the click listener.
        mFooterViewController.setClickListener(this);
        mFooterViewController.setConversationListController(this);
    }

    public void initListViewAdapter(
            ConversationCursor cursor,
            List<ConversationSpecialItemView> conversationSpecialItemViews,
            ConversationListFooterView footerView,
            boolean isAccountChanged) {
        // The adapter shares the activity's selection set and holds the special views. It uses
        // mConversationListListener to know when selection mode is closing.
        final AnimatedAdapter listAdapter =
                new AnimatedAdapter(
                        mActivity.getApplicationContext(),
                        cursor,
                        mActivity.getSelectedSet(),
                        mActivity,
                        mConversationListListener,
                        mConversationListViewController.getListView(),
                        conversationSpecialItemViews);
        listAdapter.addFooter(footerView);
        // The footer starts hidden. checkSyncStatus decides later whether to show it.
        listAdapter.setFooterVisibility(false);
        // After a forced account change the adapter starts unloaded, until the cursor observer or
        // the end of an animation calls setLoadFinished(true).
        listAdapter.setLoadFinished(!isAccountChanged);
        mConversationListViewController.setListViewAdapter(listAdapter);
        // Events record whether the new adapter has at least one and at least five rows.
        if (listAdapter.getCount() >= 1) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL40");
        }
        if (listAdapter.getCount() >= 5) {
            KingsoftAgent.onEventHappened("WPSMAIL_IL41");
        }
    }

    private final AnimatedAdapter.ConversationListListener mConversationListListener =
            new AnimatedAdapter.ConversationListListener() {
                @Override
                public boolean isExitingSelectionMode() {
                    // True until the animation length has passed since CAB mode was left. For
                    // example, leaving at time T with a duration of 300 gives true until T+300.
                    // The starting value of -1 puts the window in the past.
                    return System.currentTimeMillis() <
                            (mSelectionModeExitedTimestamp + sSelectionModeAnimationDuration);
                }
            };

    public Account getAccount() {
        return mAccount;
    }

    /**
     * Only onSetChanged acts, refreshing the CAB bottom buttons. Filling or emptying the set needs
     * nothing extra.
     */
    private final ConversationSetObserver mConversationSetObserver = new ConversationSetObserver() {

        @Override
        public void onSetPopulated(ConversationSelectionSet set) {
        }

        @Override
        public void onSetEmpty() {
        }

        @Override
        public void onSetChanged(final ConversationSelectionSet set) {
            onSelectedSetChanged();
        }
    };

    /**
     * Shows the praise dialog, or else the WPS auto login guide page.
     */
    private void checkNeedShowPraiseDialog() {

        // The praise dialog takes precedence. Any outcome (positive, negative or cancel) sets its
        // shown flag, so it appears at most once.
        if (needShowWpsPraiseGuide()) {

            KingsoftAgent.onEventHappened("WPSMAIL_GO_PRAISE_00");

            ConversationListFragmentDialogFragment.showPraiseDialog(
                    ConversationListFragment.this.getChildFragmentManager(),
                    mAccount,
                    new ConversationListFragmentDialogFragment.DlgCallBack() {

                        @Override
                        public void onPositiveCallback() {
                            KingsoftAgent.onEventHappened("WPSMAIL_GO_PRAISE_01");
                            mPreferences.setShowPraiseGuide(true);
                        }

                        @Override
                        public void onNegativeCallback() {
                            KingsoftAgent.onEventHappened("WPSMAIL_GO_PRAISE_02");
                            mPreferences.setShowPraiseGuide(true);
                        }

                        @Override
                        public void onCancel() {
                            KingsoftAgent.onEventHappened("WPSMAIL_GO_PRAISE_03");
                            mPreferences.setShowPraiseGuide(true);
                        }
                    });
        } else if (needShowWpsAutoLoginGuidePage()) {

            // The flag is set before the guide page is shown, so the page appears only once even
            // if it is dismissed at once.
            mPreferences.setShowWPSAutoLoginGuidePage(true);

            KingsoftAgent.onEventHappened("WPSMAIL_CA51");

            ConversationListFragmentDialogFragment.showWPSGuidePageDialog(
                    ConversationListFragment.this.getChildFragmentManager());
        }
    }

    private boolean needShowWpsPraiseGuide() {
        // Requires API 17 or later, the dialog not shown yet, at least 4 app starts in the current
        // cycle, and at least one conversation opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mPreferences.getShowPraiseGuide() && mPreferences.getAppStartCountsOfCycle() >= 4
                && mPreferences.getUserClickCounts() >= 1) {
            return true;
        }

        return false;
    }

    private boolean needShowWpsAutoLoginGuidePage() {

        // Never shown in the international build.
        if (Utility.isInternational(EmailApplication.getInstance())) {
            return false;
        }

        // All of these must hold: logged in, page not shown, drawer closed, no account import, at
        // least 3 qualifying clicks, and a cloud status other than 1.
        if (AccountManager2.getInstance().isLoggedIn() && !mPreferences.getShowWPSAutoLoginGuidePage() && mActivity.getActivityController().isDrawerClosed()
                && !mPreferences.getIsImportAccounts() && mPreferences.getClickCountsForAutoLogin() >= 3
                && CloudAccountUtils.getCloudStatus().intValue() != 1) {
            return true;
        }

        return false;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator result;
        // No custom animation means the default behavior with no deferral. Otherwise cursor
        // updates are held back while the animation runs.
        if (nextAnim == 0) {
            result = super.onCreateAnimator(transit, enter, nextAnim);
        } else {
            mIsAnimation = true;
            result = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    mIsAnimation = false;
                    // A deferred cursor change is replayed only if the controller still exists and
                    // the fragment is still attached, not being removed and not hidden. Otherwise
                    // it stays pending.
                    if (null != mConversationListViewController && mCursorChanged
                            && !isDetached() && !isRemoving() && !isHidden()) {
                        mConversationListViewController.setLoadFinished(true);
                        onConversationListStatusUpdated();
                        mCursorChanged = false;
                    }
                }
            };
            result.addListener(listener);
        }
        return result;
    }

    @Override
    public void onDetach() {
        // clear the child fragment manager through reflection
        try {
            // Uses reflection to set the platform Fragment's private child fragment manager field
            // to null before detaching. Any failure, such as a missing field, is printed and
            // ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDetach();
    }

    public ToastBarController getmToastBarController() {
        // Null until onCreateView has run.
        return mToastBarController;
    }
}
