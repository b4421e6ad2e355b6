/*
 * Coordinates the mail screen's selection state: the current account, folder, conversation and
 * conversation cursor, and the fragments that show them. Data flows in through the loader
 * callbacks of FolderLoaderHelper: account lists reach updateAccounts and changeAccount, which go
 * through restoreAccount and loadInboxOrDefault to applyFolder and setFolder, and each folder load
 * returns in onFolderLoaded. Back and Up presses are passed first to the registered list-state
 * callbacks, then unwound through the chat overlays and navigateBack. Changes are announced
 * through the account, all-accounts, folder and drawer-closed observables. restoreState must run
 * before anything that touches stateManager or the bottom bar, because it creates them.
 */
package com.velberia.mail.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.content.res.Configuration;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.archive.files.ArchiveFragment;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.AccountQueryHelper;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.BaseFolderMoveDialog;
import com.velberia.integral.ui.WPSIntegralActivity;
import com.velberia.launch.LaunchHelper;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.MailLogService;
import com.velberia.mail.avatar.ContactPhotoManager;
import com.velberia.mail.browse.ActionModeController;
import com.velberia.mail.browse.SecureConversationViewFragmentCache;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.chat.attachment.ChatDataHelper;
import com.velberia.mail.chat.view.AttachmentInfoFragment;
import com.velberia.mail.chat.view.ChatFragment;
import com.velberia.mail.chat.view.ChatInfoFragment;
import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderListProvider;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.providers.Settings;
import com.velberia.mail.ui.bottombar.BottomBarBinder;
import com.velberia.mail.ui.bottombar.BottomBarController;
import com.velberia.mail.ui.bottombar.HomeMeFragment;
import com.velberia.mail.ui.liststate.ConversationListStateManager;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.mail.ui.modes.filter.FilterModeFragment;
import com.velberia.mail.ui.model.ConversationModels;
import com.velberia.mail.ui.model.FolderLoaderHelper;
import com.velberia.mail.ui.toastbar.ToastBarController;
import com.velberia.mail.utils.ImageUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedDataSetObservable;
import com.velberia.mail.utils.VeiledAddressFilter;
import com.velberia.vip.OrderH5Activity;
import com.velberia.vip.exchangecoupon.activity.CouponListActivity;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply how a conversation is opened from an argument bundle and whether their layout
 * is ready. Everything else, from account and folder selection to loader results, back handling
 * and drag and drop, is handled here.
 */
public abstract class ActivityController implements CloudFileEngine.CloudFileCallback,
    ActivityControllerCallbacks {

    /**
     * Application context taken in the constructor, so it outlives the activity. Because it is not
     * an activity context, the screens started from handleIntent add FLAG_ACTIVITY_NEW_TASK.
     */
    protected final Context context;
    /**
     * The same object as the activity passed to the constructor, seen through ActivityHost.
     * getActivity casts it back, so the activity must implement ActivityHost or the constructor
     * throws ClassCastException.
     */
    protected final ActivityHost host;

    /**
     * Captured once in the constructor and used by getListFragment and getChatFragment. Other
     * methods ask host.getFragmentManager() again each time.
     */
    private final FragmentManager fragmentManager;
    protected final ConversationStateHelper stateHelper;
    /**
     * Null until an account is first restored. checkAccountState, applyFolder and navigateBack
     * read it directly, so they expect an account to be set.
     */
    protected Account currentAccount;
    /**
     * Set by setFolder and onFolderLoaded. getFolder and getSelectedFolder return this field,
     * while getCurrentFolder returns hierarchicalFolder.
     */
    protected Folder currentFolder;
    protected DrawerListFragment drawerFragment;
    protected Conversation currentConversation;
    protected ConversationCursor conversationCursor;
    /**
     * Returned by getCurrentFolder and written to the saved state under
     * "saved-hierarchical-folder". Only setHierarchicalFolder changes it.
     */
    private Folder hierarchicalFolder;
    public HomeMeFragment homeMeFragment;
    public ArchiveFragment archiveFragment;
    public DrawerLayout drawerLayout;
    private BaseFolderMoveDialog moveDialog;

    private NoAccountFragment noAccountFragment;
    private WaitFragment waitFragment;

    public Activity getActivity() {
        return (Activity) host;
    }

    protected AttachmentInfoFragment attachmentFragment;
    protected ChatInfoFragment chatInfoFragment;

    protected ChatFragment chatFragment;
    /**
     * Set by updateFolder when the selection moves to another folder. updateCursor passes it once
     * to MailUtils.refreshCursor and then clears it, so only the first refresh after a folder
     * switch sees it as true.
     */
    private boolean folderChanged = false;
    /**
     * Key-value store behind getParcelable and putParcelable. saveState saves it as a whole and
     * onPostCreate refills it, so whatever callers put here survives a configuration change.
     */
    private final Bundle scrollPositions = new Bundle();
    /**
     * Created on the thread that builds the controller, and handed to MailLogService when the UI
     * is torn down.
     */
    public Handler handler = new Handler();
    /**
     * Created in restoreState. Until then getListArgs, saveState, getViewMode and the other
     * delegating methods would dereference null.
     */
    protected ConversationListStateManager stateManager;
    /**
     * Holds what updateAccounts returned. While it is false, every onAccountsLoaded applies the
     * list again even if nothing changed. onBackPressed resets it so the next load is applied in
     * full.
     */
    protected boolean accountsInitialized = false;
    private boolean dragging;

    /**
     * URIs of the account list last applied by updateAccounts. isAccountListChanged compares each
     * new result against this set.
     */
    private final Set<Uri> accountUris = com.google.common.collect.Sets.newHashSet();
    private FolderListProvider folderListProvider;
    /**
     * Restored in onPostCreate and saved in saveState. openConversation leaves detached mode as
     * soon as a different conversation, or none, is opened.
     */
    private Uri detachedConvUri;
    /**
     * Cached inbox used by loadFolderForAccount to skip the async query. loadInboxOrDefault and
     * onAccountSelected reset it so the next use queries again.
     */
    private Folder inboxFolder;
    /**
     * Starts as an empty array rather than null. updateAccounts treats a zero length as "no
     * accounts before" when an empty result arrives.
     */
    private Account[] accounts = new Account[0];
    private BottomBarController bottomBarController;
    private BottomBarBinder bottomBarBinder;
    /**
     * Holds the mode and view-mode state and the fragment tags. Most decisions here read it
     * through isChatMode, isListMode, getMode and similar calls.
     */
    protected final ActivityController2 controller;

    /**
     * Read only by clearDetachedMode, to log an error when no list fragment is found on a tablet
     * layout.
     */
    private final boolean tabletMode;
    /**
     * Set by onResumeUi. Afterwards onRefreshReady ignores callbacks and isInForeground reports
     * false.
     */
    private boolean destroyed;
    private FolderLoaderHelper folderLoader;

    ActionModeController actionModeController;

    /**
     * Set when a refresh arrives while the list cannot take it in chat mode. onViewModeChanged
     * releases it once the new mode is not refresh-deferred, then clears the flag so it fires
     * once.
     */
    boolean pendingRefreshReady = false;

    /**
     * Observers for changes to the selected account.
     */
    private final DataSetObservable accountObservable = new NamedDataSetObservable("Account");

    /**
     * Observers for changes to the account list.
     */
    private final DataSetObservable allAccountsObservable = new NamedDataSetObservable("AllAccounts");

    /**
     * Observers for changes to the selected folder.
     */
    private final DataSetObservable folderObservable = new NamedDataSetObservable("CurrentFolder");

    /**
     * Observers for the drawer having closed.
     */
    private final DataSetObservable drawerClosedObservable = new NamedDataSetObservable("DrawerClosed");
    /**
     * Created from the activity's resources and bound to this controller in restoreState.
     */
    private final VeiledAddressFilter veiledFilter;

    /**
     * isBackBlocked and isUpBlocked ask these callbacks in iteration order. The first one that
     * handles the event consumes it, and the ones after it are not asked.
     */
    private final Deque<ListStateHandler.ListStateCallback> listStateCallbacks = com.google.common.collect.Lists.newLinkedList();

    /**
     * Written by onSearchResult (true when the search folder has any conversations) and by
     * autoOpenConversation. Cleared when a search intent is handled. isSearchWithAccount reads it.
     */
    private boolean hasSearchAccount = false;
    /**
     * -1 means no pending action. saveState writes the action and its "from selected" flag only
     * when it is set, and restoreState reads them back.
     */
    private int savedAction = -1;
    private boolean savedActionFromSelected;

    /**
     * Query text from a search intent. createConversationArgs passes it to the opened conversation
     * under "filter".
     */
    protected String searchQuery = null;
    /**
     * This flag and attachmentShown record which chat overlay is on top. handleBackNavigation
     * reads them to decide how much to unwind: attachment info first, then chat info.
     */
    protected boolean chatShown = false;
    protected boolean attachmentShown = false;
    /**
     * Makes onAccountsLoaded start account setup only once per run of empty results.
     * getAndSet(true) lets just the first empty result through, and a non-empty result re-arms it.
     */
    private AtomicBoolean emptyHandled = new AtomicBoolean(false);

    /**
     * Set from the "notification" extra of a view intent. While it is set, openConversation keeps
     * only the first thread id. navigateBack clears it.
     */
    protected boolean fromNotification=false;
    /**
     * Run by runPendingCallback at most once, then dropped.
     */
    private Runnable pendingRunnable =  null;
    /**
     * Set when request 21 returns. The next refreshAccounts then skips resetting the filter
     * mailbox ids and clears this flag, so the result chosen there is kept once.
     */
    private boolean resultPending = false;

    /**
     * The activity must implement ActivityHost. The state helper receives this controller before
     * restoreState has created stateManager, so it must not call into the state manager while it
     * is being constructed.
     */
    public ActivityController(Activity activity, ActivityController2 controller) {

        host = (ActivityHost) activity;
        fragmentManager = host.getFragmentManager();
        this.controller=controller;
        context = activity.getApplicationContext();
        stateHelper = new ConversationStateHelper(this);
        veiledFilter = VeiledAddressFilter.create(activity.getResources());
        tabletMode = MailUtils.useTabletUI(context.getResources());
        folderLoader = new FolderLoaderHelper();
    }

    /**
     * This method, getAccount and getSelectedAccount all return the same field.
     */
    @Override
    public Account getCurrentAccount() {
        return currentAccount;
    }

    @Override
    public Account getAccount() {
        return currentAccount;
    }

    @Override
    public Account[] getAllAccounts() {
        return accounts;
    }

    @Override
    public void registerDrawerClosedObserver(DataSetObserver observer) {
        drawerClosedObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDrawerClosedObserver(DataSetObserver observer) {
        drawerClosedObservable.unregisterObserver(observer);
    }

    /** Tells the drawer-closed observers that the drawer has closed. */
    protected void notifyDrawerClosed() {
        drawerClosedObservable.notifyChanged();
    }

    @Override
    public Folder getFolder() {
        return currentFolder;
    }

    /**
     * skipRefresh is inverted into force: skipRefresh false makes setFolder reload even when the
     * folder is already selected.
     */
    @Override
    public void changeFolder(Folder targetFolder, boolean skipRefresh) {
        applyFolder(targetFolder, !skipRefresh);
    }

    public ConversationListArgs getListArgs() {
        return stateManager.getListContext();
    }

    /**
     * The cursor is stored even when no list is shown, so later refreshes can use it.
     * autoOpenConversation may then open the first row for a search intent.
     */
    @Override
    public void onCursorChanged(ConversationCursor cursor) {
        this.conversationCursor = cursor;
        if (AccountUtils.isListShown(getListFragment())) {
            updateCursor(true);
        }
        autoOpenConversation();

    }

    @Override
    public final ConversationCursor getConversationCursor() {
        return conversationCursor;
    }

    /** Sets the reminder (process) time of the conversations, in the list and the store. */
    public void updateConversationProcessTime(java.util.Collection<Conversation> conversations, long time) {
        for (Conversation c : conversations) {
            c.processTime = time;
        }
        // The conversation objects above are updated even without a cursor. The stored rows change
        // only through the cursor, under the "processTime" column.
        if (conversationCursor != null) {
            final android.content.ContentValues values = new android.content.ContentValues();
            values.put("processTime", time);
            conversationCursor.updateValues(conversations, values);
        }
    }

    /**
     * Returns the attached ControllerListFragment under the current tag, or null when that tag
     * holds nothing, a detached fragment or another kind of fragment. Callers check for null.
     */
    public ControllerListFragment getListFragment() {
        String tag=controller.getCurrentTag();

        // in chat mode some view modes keep their list under a mode specific tag
        if (controller.isChatMode()){
            // For example, in chat mode with a chat detail or conversation view mode, the list is
            // looked up under getTagForMode(viewMode) instead of the current tag.
            if (ActivityController2.isChatDetailMode(controller.getViewMode())
                    ||ActivityController2.isConversationMode(controller.getViewMode())){
                tag=ActivityController2.getTagForMode(controller.getViewMode());
            }

        }

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (AccountUtils.isAttached(fragment) && fragment instanceof ControllerListFragment) {
            return (ControllerListFragment) fragment;
        }
        return null;
    }

    /**
     * Unlike getListFragment, it always uses the current tag, so it finds the chat fragment only
     * while that fragment is under the tag.
     */
    protected ChatFragment getChatFragment() {
        String tag=controller.getCurrentTag();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (AccountUtils.isAttached(fragment) && fragment instanceof ChatFragment) {
            return (ChatFragment) fragment;
        }
        return null;
    }

    /**
     * Expects currentAccount to be non-null. An account needing setup goes back to the account
     * list. A syncing account refreshes the wait fragment if the screen is already waiting for it,
     * otherwise it also goes back. Once sync is done, the wait fragment is dismissed if it was
     * waiting for this account or belongs to another account.
     */
    final void checkAccountState() {
        if (currentAccount.needsSetup()) {
            returnToAccountList();
        } else {
            final boolean waitingForSync = isWaitForCurrentAccount();
            if (currentAccount.isSyncing()) {
                if (waitingForSync) {
                    refreshWaitFragment();
                } else {
                    returnToAccountList();
                }
            } else if (waitingForSync ||
                (getWaitFragment() != null &&
                !getWaitFragment().getAccount().uri.equals(currentAccount.uri))) {
                // The current account is different from the one
                // for which we are waiting
                dismissWaitFragment();
            }
        }
    }

    @Override
    public void switchToDefaultAccount(Account account) {
        LogUtils.d("AAC.switchToDefaultAccount(%s)", account);

        // Same account: only the inbox is reloaded. Any other account goes through changeAccount
        // with no folder, which loads that account's inbox.
        if (currentAccount != null && account.uri.equals(currentAccount.uri)) {
            loadInboxOrDefault();
        } else {
            changeAccount(account, null);
        }
    }

    @Override
    public void onAccountSelected(Account account) {
        // No account means the to-do screen: it replaces the content pane and
        // executePendingTransactions installs it before the drawer closes. drawerLayout must
        // already be set here.
        if (account == null) {
            FragmentManager fm = host.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_pane, TodoFragment.newInstance(), "todo");
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
            drawerLayout.closeDrawer(Gravity.START);
        } else if (folderListProvider != null) {
            // The folder is found by the account's email address. If the provider has none,
            // nothing changes. inboxFolder is cleared so loadFolderForAccount queries the new
            // account's inbox.
            Folder f = folderListProvider.getFolderByEmail(account.getEmailAddress());
            if (f != null) {
                changeAccount(account, f);
                inboxFolder = null;
            }
        }
    }

    @Override
    public void changeAccount(Account account, Folder folder) {
        LogUtils.d("AAC.changeAccount(%s)", account);
        // A null account only clears the account used for images. The selection and the observers
        // stay as they are.
        if (account == null) {
            ImageUtils.updateAccount(account);
            return;
        }
        boolean changeAccount = (currentAccount == null) || !currentAccount.uri.equals(account.uri);
        // Same URI and identical settings: only the requested folder, if any, is applied. Same URI
        // with changed settings still goes through restoreAccount, but the folder is kept.
        if (!changeAccount && !account.settingsDiffer(currentAccount)) {
            // The two accounts have identical settings and are the same
            if (folder != null) {
                applyFolder(folder, false);
            }
        } else {
            if (changeAccount) {
                // List updates are switched off while the account changes. enableListFragment at
                // the end switches them back on.
                setListFragmentFlag(false);
            }
            restoreAccount(account);
            if (changeAccount) {
                // With no folder given, the inbox is loaded and the contact photo cache is
                // cleared, since its photos belong to the old account.
                if (folder == null) {
                    loadInboxOrDefault();
                    ContactPhotoManager.getInstance().clearCache();
                } else {
                    applyFolder(folder, false);
                }
            }

            // Any setupIntentUri other than Uri.EMPTY opens that URI with ACTION_EDIT, so
            // first-time sync settings appear right after the account is selected.
            if (currentAccount != null && !Uri.EMPTY.equals(currentAccount.settings.setupIntentUri)) {
                // Launch account settings for first time sync.
                final Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(currentAccount.settings.setupIntentUri);
                host.startActivity(intent);
            }

            ImageUtils.updateAccount(currentAccount);
            enableListFragment();
        }
    }

    @Override
    public void registerAccountObserver(DataSetObserver obs) {
        accountObservable.registerObserver(obs);
    }

    @Override
    public void unregisterAccountObserver(DataSetObserver obs) {
        accountObservable.unregisterObserver(obs);
    }

    @Override
    public void registerAllAccountsObserver(DataSetObserver obs) {
        allAccountsObservable.registerObserver(obs);
    }

    @Override
    public void unregisterAllAccountsObserver(DataSetObserver obs) {
        allAccountsObservable.unregisterObserver(obs);
    }

    @Override
    public void registerCursorObserver(DataSetObserver obs) {
    }

    @Override
    public void unregisterCursorObserver(DataSetObserver obs) {
    }

    @Override
    public Account[] getAccounts() {
        return accounts;
    }

    @Override
    public Account getSelectedAccount() {
        return currentAccount;
    }

    @Override
    public void onAccountFolderChanged(boolean clearSelection, Account account, Folder folder,
            boolean restore) {
    }

    @Override
    public void setLoadingFlag(boolean flag) {
    }


    /**
     * The search runs through the folder loader with the current account and folder. Its folder
     * arrives later in onSearchResult.
     */
    private void handleSearchQuery(Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        folderLoader.searchFolders((Activity) host, query,
                currentAccount, currentFolder, this);
    }

    public void onFolderChanged(Folder folder, boolean force) {
        applyFolder(folder, force);
    }

    /**
     * The account check sits in a try block, so any exception from it is printed and the folder is
     * still applied. A different folder (Objects.equal accepts nulls) first turns off list
     * updates. setFolder runs only for a non-null folder that differs or when force is set, so the
     * same folder with force false changes nothing.
     */
    public void applyFolder(Folder folder, boolean force) {
        try {
            int flags = currentAccount.flags;
            // Exchange accounts flagged with 0x20 (security hold) go back to the account list until the device admin is active
            if (currentAccount.getType().equals(context.getResources().getString(R.string.account_manager_type_exchange))
                    && (flags & 0x20) != 0
                    && !WaitFragment.isDeviceAdminActive(context)) {
                returnToAccountList();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!com.google.common.base.Objects.equal(currentFolder, folder))
            setListFragmentFlag(false);

        if (folder!=null&&(!folder.equals(currentFolder) || force)) {
            setFolder(folder, force);
        }
    }

    /**
     * The account is resolved from the conversation's own account URI, not from currentAccount.
     * When no folder is selected the bundle stays empty.
     */
    private Bundle createConversationArgs(Conversation conversation, int premode) {
        Account account = ChatDataHelper.getAccount(conversation.accountUri, context);
        Bundle args = new Bundle();
        if (currentFolder != null) {
            args.putParcelable("account", account);
            args.putParcelable("folder", currentFolder);
            args.putLong("", conversation.id);
            args.putString("filter", searchQuery);
            args.putParcelable("folderUri", currentFolder.folderUri.fullUri);
            args.putParcelable("conversationUri", conversation);
            args.putInt("premode",premode);
        }

        return args;
    }

    @Override
    public void onFolderSelected(Folder folder) {
        onFolderChanged(folder, false);
    }

    /**
     * Loads the specified account's default inbox. If the inbox is not known yet, it is
     * loaded asynchronously.
     */
    public void loadInboxOrDefault() {
        // The cached inbox is dropped so loadFolderForAccount cannot reuse one from another
        // account.
        inboxFolder = null;
        boolean loaded = false;
        if (folderListProvider != null) {
            // If the provider already knows the inbox it is applied at once. Otherwise the loader
            // fetches it and onInboxLoaded applies it.
            Folder inbox = folderListProvider.getInbox(currentAccount);
            if (inbox != null) {
                onFolderChanged(inbox, false);
                loaded = true;
            }
        }
        if (!loaded) {
            LogUtils.d("Starting a LOADER_ACCOUNT_INBOX for %s", currentAccount);
            folderLoader.loadInbox((Activity) host,
                    currentAccount, currentFolder, this);
        }
        final int mode = controller.getMode();
        // Only in modes 0 and 7, and only for an account with bit 0x20 clear, the state manager
        // enters list mode right away.
        if (mode == 0 || mode == 7) {
            if ((currentAccount != null) && ((currentAccount.flags & 0x20) == 0)) {
                stateManager.enterListMode();
            }
        }
    }

    @Override
    public void onItemAction(int actionId, long param) {
        // Goes through performItemAction, which logs ids 0 to 4 before the state manager acts on
        // them.
        performItemAction(actionId, param);
    }

    @Override
    public void setFolderProvider(FolderListProvider provider) {
        this.folderListProvider = provider;
    }

    /**
     * Sets the selected folder to the given argument. Subclasses of this activity can choose what
     * to do with it.
     * @param folder
     */
    private void updateFolder(Folder folder, boolean force) {
        // Acts only when the folder differs from the current one. With force false (from
        // onFolderLoaded) the field is not set here, and the caller assigns it right after. With
        // force true the folder observers are notified here too.
        if (folder != null && (currentFolder == null || !folder.equals(currentFolder))) {
            folderChanged = true;
            if (force) {
                currentFolder = folder;
                folderObservable.notifyChanged();
            }

            stateManager.showConversationList(currentFolder);
            applyViewModeExtra();
        }
    }

    /**
     * Reads the "extra_goto_view_mode" extra of the launching intent. Only value 14 has an effect:
     * sync mode for the current folder.
     */
    private void applyViewModeExtra() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra("extra_goto_view_mode")) {
            return;
        }

        int additionalViewMode = intent.getIntExtra("extra_goto_view_mode", 0);
        switch (additionalViewMode) {
            case 14:
                stateManager.enterSyncMode(currentFolder);
                break;
            default:break;
        }
        // consume the extra so it is applied only once
        if (additionalViewMode != 0) {
            intent.putExtra("extra_goto_view_mode", 0);
        }
    }

    /**
     * Sets the selected folder to the given argument. Subclasses of this activity can choose what
     * to do with it.
     * @param folder
     */
    private void setFolder(Folder folder, boolean force) {
        // Unselectable folders are logged and ignored.
        if (folder == null || !folder.isSelectable()) {
            // Ignore null and unselectable folders
            LogUtils.e("AAC.setFolder(%s): Bad input", folder);
            return;
        }

        if (!folder.equals(currentFolder) || force) {
            LogUtils.d("AbstractActivityController.setFolder(%s)", folder.name);
            // updateFolder with force true sets and announces the folder. The loader below then
            // fetches fresh folder data, which arrives in onFolderLoaded.
            updateFolder(folder, true);
            currentFolder = folder;
            folderLoader.loadFolder((Activity) host,
                    currentFolder, this);
        } else {
            LogUtils.d("AAC.setFolder(%s): Input matches mFolder", folder);
        }
    }


    @Override
    public Folder getSelectedFolder() {
        return currentFolder;
    }

    @Override
    public Folder getCurrentFolder() {
        return hierarchicalFolder;
    }


    public void setHierarchicalFolder(Folder folder) {
        hierarchicalFolder = folder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the account setup started by showAccountSetup. A successful setup reloads
        // the accounts, and a cancelled one finishes the screen when no account was ever viewed.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    folderLoader.loadAccounts((Activity) host, this);
                } else if (MailAppProvider.getInstance().getLastViewedAccountUri() == null) {
                    host.finish();
                }

                break;
            // A successful result passes the current folder to the list fragment's controller
            // again so it reloads.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (currentFolder != null) {
                        ControllerListFragment fragment = getListFragment();
                        if (fragment != null)
                            fragment.controller.onFolderChanged(currentFolder, false);
                    }
                }
                break;
            case 4:
            case 1001:
                // Both requests refresh the conversation cursor only when the result says contact
                // data changed, because the list shows contact names.
                if (data != null
                        && data.getBooleanExtra("ContactEditChanged", false)) {
                    if (conversationCursor != null) {
                        conversationCursor.refresh();
                    }
                }
                break;
            case 21:
                if (resultCode == Activity.RESULT_OK && controller.isInFilterMode()) {
                    ((FilterModeFragment) getListFragment()).setMailboxIds(
                            data.getBooleanExtra("has_close_current", false),
                            data.getLongExtra("current_mailboxkey", -1L));
                }
                // Set whatever the result code, so the next refreshAccounts keeps the filter
                // mailbox ids chosen here instead of resetting them.
                resultPending = true;
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    OrderH5Activity.startOrderH5Activity(getActivity());
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    CouponListActivity.start2MyCouponPackage(getActivity());
                }
                break;
            // Both codes are handled by the list fragment itself when one is attached, and ignored
            // otherwise.
            case 120:
            case 130:
                ControllerListFragment listFragment = getListFragment();
                if (listFragment != null) {
                    listFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 606:
                // The archive screen leaves editing only when the user is logged in and the
                // archive fragment is showing.
                if (AccountManager2.getInstance().isLoggedIn()
                    && controller.isArchiveMode() && archiveFragment != null && archiveFragment.isVisible()) {
                    archiveFragment.exitEditing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized so two refreshes do not both read folderChanged before it is cleared.
     */
    protected synchronized void updateCursor(boolean ltl) {
        if ( conversationCursor!= null) {
            MailUtils.refreshCursor(conversationCursor, ltl, folderChanged);
            folderChanged = false;
        }
    }

    /**
     * Both cursor callbacks give the pending callback its chance to run. Only an update also
     * refreshes the list.
     */
    @Override
    public void onCursorUpdated(boolean ltl) {
        updateCursor(ltl);
        runPendingCallback();
    }

    @Override
    public void onCursorStable(boolean ltl) {
        runPendingCallback();
    }

    private void runPendingCallback() {
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public boolean restoreState(Bundle savedState) {
        // Order matters: the mode controller is linked, and the state manager and bottom bar
        // exist, before any saved state or intent is applied, because both paths call into them.
        controller.setActivityController(this);
        host.setDefaultKeyMode(Activity.DEFAULT_KEYS_SHORTCUT);
        veiledFilter.bindUi(this);
        stateManager = new ConversationListStateManager(this, controller);
        initBottomBar();

        BaseFolderMoveDialog.onDialogDismissed();

        final Intent intent = host.getIntent();
        // Saved state wins. The launching intent is handled only on a fresh start, so a recreated
        // screen does not replay its launch action.
        if (savedState != null) {
            if (savedState.containsKey("saved-account")) {
                restoreAccount((Account) savedState.getParcelable("saved-account"));
            }
            if (savedState.containsKey("saved-folder")) {
                // Restoring the folder this way also starts a fresh folder load.
                setFolder((Folder) savedState.getParcelable("saved-folder"), false);
            }

            if(savedState.containsKey("saved-action")){
                savedAction = savedState.getInt("saved-action");
            }

            savedActionFromSelected = savedState.getBoolean("saved-action-from-selected", false);

            if (savedState.containsKey("saved-current-conversation")) {
                currentConversation = savedState.getParcelable("saved-current-conversation");
                stateManager.setConversation(currentConversation);
            }

            controller.restoreState(savedState);
        } else if (intent != null) {
            handleIntent(intent);
        }

        // Retrieve most recent list of accounts
        folderLoader.loadAccounts((Activity) host, this);

        // Paired with the unregister call in onResumeUi, which throws if no registration came
        // first.
        registerToastBarReceiver(context);

        return true;
    }

    @Override
    public void onConfigChanged(Configuration config) {
    }

    @Override
    public void showFolderList() {
        // Switch to the last viewed account if it is not the current one.
        if (MailAppProvider.getInstance() != null) {
            String uriString = MailAppProvider.getInstance().getLastViewedAccountUri();
            if (uriString != null) {
                // The last path segment of the last viewed account URI is read as the account id.
                // For a URI ending in "/5", account 5 is queried and selected.
                if (getSelectedAccount() == null || (!uriString.equals(getSelectedAccount().uri.toString()))) {
                    Uri uri = Uri.parse(uriString);
                    String lastAccountId = uri.getLastPathSegment();
                    Account account = AccountQueryHelper.getUiAccount(host.getActivityContext(), Long.valueOf(lastAccountId).longValue());
                    changeAccount(account, null);
                }
            }
        }
    }

    @Override
    public void hideFolderList() {
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        return null;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Consumes the MENU key shortcut so no options menu opens, and passes every other key on.
     */
    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    public void openChat() {
        showChatView();
    }


    public void openChatInfo() {
        // Action 2 creates the attachment info fragment over chat info and hands it the chat info
        // presenter. chatInfoFragment must exist here.
        attachmentShown = true;
        swapChatFragments(chatInfoFragment, attachmentFragment,
                R.id.content_pane, 2);

    }

    /**
     * Shows the chat information fragment over the chat fragment.
     */
    public void showChatView() {
        chatShown = true;
        // The string is fetched and its result is not kept.
        context.getResources().getString(R.string.chat_information);
        // Action 1 creates a new ChatInfoFragment when none is attached, and shows it over the
        // hidden chat fragment.
        swapChatFragments(chatFragment, chatInfoFragment, R.id.content_pane, 1);
    }

    /**
     * The fragment shown is oldInboxFragment if it is attached. A detached one is removed and,
     * like a missing one, replaced by a fragment created for the action: 0 reuses and reloads
     * chatFragment, 1 creates chat info, 2 creates attachment info. newInboxFragment is only
     * checked for null. The chat fragment field is always hidden, and executePendingTransactions
     * finishes the swap before returning.
     */
    public void swapChatFragments(Fragment newInboxFragment, Fragment oldInboxFragment,
            int containerId,int action) {
        FragmentManager fragmentManager = host.getFragmentManager();

        boolean needAdd = true;
        Fragment newFragment = oldInboxFragment;

        // A null first argument means the chat fragment field is refreshed from the fragment under
        // the current tag.
        if (newInboxFragment == null) {
            chatFragment = getChatFragment();
        }

        if (oldInboxFragment != null && oldInboxFragment.getActivity() == null) {
            // The fragment exists but is not attached: remove it and add it again below.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(oldInboxFragment);
            ft.commitAllowingStateLoss();
        } else {
            // An attached fragment is only shown again, so it is not added a second time.
            needAdd = oldInboxFragment == null;
        }

        if (needAdd) {
            switch (action){
                case 0:
                    newFragment=chatFragment;
                    chatFragment.reload();
                    break;
                case 1:
                    chatInfoFragment=new ChatInfoFragment();
                    newFragment=chatInfoFragment;
                    break;
                case 2:
                    chatInfoFragment.getChatInfoManager().getPresenter().clearStates();
                    attachmentFragment=new AttachmentInfoFragment();
                    attachmentFragment.setCallback(chatInfoFragment.getChatInfoManager().getPresenter());
                    newFragment=attachmentFragment;
                    break;
                default:
                    break;
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the entering fragment slides in from the right. The hidden one has no exit
        // animation.
        transaction.setCustomAnimations(R.animator.fragment_slide_right_enter, 0);

        if (chatFragment!=null)transaction.hide(chatFragment);

        if (needAdd) {
            transaction.add(containerId, newFragment);
        }
        transaction.show(newFragment);
        transaction.commitAllowingStateLoss();

        fragmentManager.executePendingTransactions();
    }

    /**
     * Hook for subclasses. handleFolderBack calls it when Back must not leave the folder.
     */
    public void onBackStackEmpty() {
    }

    /** The open chat has no mail left: it closes as on Back. */
    public void onChatListEmpty() {
        handleBackNavigation();
    }


    /**
     * If true, consumes the {@code back} event.
     */
    @Override
    public final boolean isBackBlocked() {
        // Returns true when the event is consumed. In practice handleFolderBack and
        // handleBackNavigation nearly always return true.
        for (ListStateHandler.ListStateCallback stateCallback : listStateCallbacks) {
            if (stateCallback.handleBack()) {
                return true;
            }
        }
        return handleFolderBack();
    }

    /**
     * If true, consumes the {@code up} event.
     */
    @Override
    public final boolean isUpBlocked() {
        for (ListStateHandler.ListStateCallback stateCallback : listStateCallbacks) {
            if (stateCallback.handleUp()) {
                return true;
            }
        }

        // In the archive screen Up is consumed only while editing, and nothing else is tried. The
        // home-me screen consumes it when moving to the background succeeds. Otherwise
        // handleBackNavigation runs.
        if (controller.isArchiveMode() && archiveFragment != null && archiveFragment.isVisible()) {
            return archiveFragment.isEditing();
        } else if (controller.isHomeMeMode() && homeMeFragment != null && homeMeFragment.isVisible()) {
            if (homeMeFragment.moveToBackground()) {
                return true;
            }
        }

        return  handleBackNavigation();

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }



    /**
     * Unwinds one layer per press in chat view: attachment info back to chat info, chat info back
     * to the chat (which reloads), then the chat itself. Outside chat view, list and chat modes
     * navigate back, mode 0 with a visible to-do screen opens account setup, mode 11 navigates
     * back, and anything else finishes the activity. Always returns true.
     */
    protected boolean handleBackNavigation() {
        Fragment itemFragment=null;
        if (controller.isChatView()){

            itemFragment=host.getFragmentManager().findFragmentByTag(controller.getCurrentTag());

            // The attachment fragment slides out and chat info is shown again with its own action
            // bar. chatShown stays true, so the next Back closes chat info.
            if (attachmentShown){
                FragmentTransaction transaction=host.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(0, R.animator.fragment_slide_right_exit);
                transaction.remove(attachmentFragment);
                transaction.show(chatInfoFragment);
                chatInfoFragment.setupActionBar();
                attachmentShown=false;
                transaction.commitAllowingStateLoss();
                chatShown=true;
                attachmentFragment=null;

            }else if (chatShown &&  itemFragment instanceof ChatFragment){
                   FragmentTransaction  transaction=host.getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(0, R.animator.fragment_slide_right_exit);
                    chatFragment=(ChatFragment)itemFragment;
                transaction.remove(chatInfoFragment);
                transaction.show(chatFragment);
                chatFragment.reload();
                transaction.commitAllowingStateLoss();
                chatShown=false;
                chatInfoFragment=null;

            }else if (itemFragment instanceof ChatFragment){
                // Nothing overlay-wise is marked shown, but leftover info or attachment fragments
                // are removed and all three fields cleared before the chat fragment gets its own
                // back handling.
                ChatFragment chatFragmentFound=(ChatFragment)itemFragment;
                if (chatInfoFragment !=null){
                    FragmentTransaction transaction=host.getFragmentManager().beginTransaction();
                    transaction.remove(chatInfoFragment);
                    transaction.commitAllowingStateLoss();
                }
                if (attachmentFragment!=null) {
                    FragmentTransaction transaction=host.getFragmentManager().beginTransaction();
                    transaction.remove(attachmentFragment);
                    transaction.commitAllowingStateLoss();
                }
                chatFragment=null;
                chatInfoFragment=null;
                attachmentFragment=null;
               // The chat fragment consumes Back if it has its own state to undo. Only otherwise
               // does the screen navigate back.
               if (chatFragmentFound.handleBack())return true;

                navigateBack();

           }else navigateBack();
        }else if (controller.isListMode()||controller.isChatMode()){
                navigateBack();
        }else  {
                itemFragment = host.getFragmentManager().findFragmentByTag("todo");
            if ((controller.getMode()==0)&&(itemFragment!=null) && itemFragment.isVisible()) {
                showAccountSetup();
            } else if(controller.getMode() == 11){
                navigateBack();
            } else {
                host.finish();
            }

        }

        return true;
    }

    /**
     * Expects currentAccount when the folder is an inbox or null. For example, mode 1 in a
     * non-inbox folder calls onBackStackEmpty and consumes the event. Mode 1 in the inbox of a
     * sync-ready account goes to handleBackNavigation instead. Mode 7 always goes to
     * onBackStackEmpty.
     */
    protected boolean handleFolderBack() {
        final int mode  = controller.getMode();
        if ((mode == 1 && ((currentFolder != null && !currentFolder.isInbox()) || !currentAccount.isSyncReady()))||
                mode == 7) {
            onBackStackEmpty();
        } else {
            return handleBackNavigation();
        }
        return true;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (controller.isMailboxList()){
            MailStatistics.logEvent("WPSMAIL_IL16");
        }
        else if (controller.isChatMode()){
            MailStatistics.logEvent("WPSMAIL_CON_01");
        }
        // The next account load is applied in full even if the list did not change.
        accountsInitialized = false;
    }

    /**
     * Refresh the current screen.
     */
    @Override
    public void refreshAccounts() {
        if (drawerFragment != null) {
            drawerFragment.refreshFolderList();
        }
        // A deleted virtual mailbox is handled here only once: its id is reset to -1 afterwards.
        // If it was the current folder the screen navigates back, otherwise the mailbox list
        // reloads its folder.
        if (stateManager != null && stateManager.getListContext() != null && EmailApplication.getInstance().deletedVirtualMailboxId != -1){
            if(currentFolder.id == EmailApplication.getInstance().deletedVirtualMailboxId){
                navigateBack();
            }else if(controller.isMailboxList()){
                reloadFolder(true);
            }
            EmailApplication.getInstance().deletedVirtualMailboxId = -1;
        }

        if (controller.isMailboxList() || controller.getMode()==0){
                MailStatistics.logEvent("WPSMAIL_IL15");
        }else if (controller.isChatMode()){
            MailStatistics.logEvent("WPSMAIL_CON_00");
        }

        // A visible list fragment's controller is detached as part of the refresh.
        ControllerListFragment listFragment = getListFragment();
        if (listFragment != null && listFragment.isVisible()) {
            listFragment.controller.onDetach();
        }

        if(actionModeController != null && actionModeController.isActive()) {
        }

        // The filter mailbox ids are reset unless a request 21 result arrived since the last
        // refresh.
        if(!resultPending && controller.isInFilterMode()){
            ((FilterModeFragment) getListFragment()).setMailboxIds(false, -1L);
        }
        resultPending = false;
    }


    /**
     * Saves the state of the controller.
     */
    @Override
    public void saveState(Bundle outState) {
        // Keys written here are read back in two places: account, folder, action and current
        // conversation in restoreState; detached URI, cached inbox and scroll positions in
        // onPostCreate. The folder is saved only together with an account.
        controller.saveState(outState);
        if (currentAccount != null) {
            outState.putParcelable("saved-account", currentAccount);
            if (currentFolder != null) {
                outState.putParcelable("saved-folder", currentFolder);
            }
        }
        final ConversationListArgs listCtx = stateManager.getListContext();
        if (ConversationListArgs.isSearchResult(listCtx)) {
            outState.putString("saved-query", listCtx.searchQuery);
        }
        if (savedAction != -1) {
            outState.putInt("saved-action", savedAction);
            outState.putBoolean("saved-action-from-selected", savedActionFromSelected);
        }
        if (detachedConvUri != null) {
            outState.putParcelable("saved-detached-conv-uri", detachedConvUri);
        }

        outState.putParcelable("saved-hierarchical-folder", hierarchicalFolder);
        outState.putParcelable("m-inbox", inboxFolder);
        if (currentConversation != null) {
            outState.putParcelable("saved-current-conversation", currentConversation);
        }
        outState.putBundle("saved-conversation-list-scroll-positions", scrollPositions);
    }

    @Override
    public void refreshFolders() {

    }

    /**
     * Tears the controller down: the log service stops with the shared handler, destroyed is set,
     * the toast receiver registered in restoreState is removed, and the dialog and bottom bar
     * binder are released. openConversation(null) also leaves any detached mode before the cursor
     * is dropped.
     */
    @Override
    public void onResumeUi() {
        MailLogService.destoryDevLoggingService(handler);
        destroyed = true;
        unregisterToastBarReceiver(context);

        if (moveDialog != null) {
            moveDialog.dismissDialog();
            moveDialog = null;
        }
        if (bottomBarBinder != null) {
            bottomBarBinder.release();
            bottomBarBinder = null;
        }

        openConversation((Conversation) null);
        conversationCursor = null;
    }

    @Override
    public void onViewModeChanged(int newMode) {
        // View mode 5 lets the pending callback run.
        if (controller.getViewMode() == 5) {
            runPendingCallback();
        }
        // A refresh held back by onRefreshReady is delivered as soon as the new mode no longer
        // defers it.
        if (!ActivityController2.isRefreshDeferredMode(newMode) && pendingRefreshReady) {
            pendingRefreshReady = false;
            stateHelper.notifyRefreshReady();
        }
        // The checks form an if-else chain, so a mode matching several predicates reaches only the
        // first matching hook. Conversation mode opens the current conversation filtered by topic,
        // and waiting mode prepares a wait fragment.
        if (ActivityController2.isSyncingMode(newMode)) {
            onSyncingMode();
        } else if (ActivityController2.isSearchMode(newMode)) {
            onSearchMode();
        } else if (ActivityController2.isFolderListMode(newMode)) {
            onFolderListMode();
        } else if (ActivityController2.isUnreadMode(newMode)) {
            onUnreadMode();
        } else if (ActivityController2.isOverlayMode(newMode)) {
            onOverlayMode();
        } else if (ActivityController2.isFilterMode(newMode)) {
            onFilterMode();
        } else if (ActivityController2.isAccountMode(newMode)) {
            onAccountMode();
        } else if (ActivityController2.isConversationMode(newMode) ) {
            filterByTopic(currentConversation);
        } else if (ActivityController2.isInboxMode(newMode)) {
            onInboxMode();
        } else if (ActivityController2.isWaitingMode(newMode)) {
            initWaitFragment();
        }
    }

    @Override
    public void onViewModeChangedCallback() {

    }

    @Override
    public void onModeEntered(int mode) {
        // Mode 10 reaches the same hook as an overlay view mode. Mode 1 prepares the no-account
        // fragment when only that kind of account exists.
        if (mode == 10) {
            onOverlayMode();
        } else if (mode == 1 && MailAppProvider.getInstance().isOnlyWpsAccount()) {
            initNoAccountFragment();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setListFragmentFlag(boolean flag){
        ControllerListFragment listFragment = getListFragment();
        // With no list fragment attached the flag is not stored anywhere. enableListFragment and
        // changeAccount rely on a fragment being present.
        if(listFragment != null){
            listFragment.setControllerFlag(flag);
        }
    }

    @Override
    public void setDrawerEnabled(boolean enable) {
        ControllerListFragment listFragment = getListFragment();
        // Enabling refreshes a visible list right away. Disabling changes nothing here.
        if(enable&&listFragment != null && listFragment.isVisible()){
            updateCursor(true);
        }
    }

    /**
     * Order: the account is set and announced, a fresh copy is requested (delivered to
     * onAccountUpdated), and it becomes the last viewed account unless a search intent launched
     * the screen. An account without settings stops before checkAccountState, which needs them.
     */
    private void restoreAccount(Account account) {
        if (account == null) {
            LogUtils.w(new Error(), "AAC ignoring null (presumably invalid) account restoration");
            return;
        }

        LogUtils.d("AbstractActivityController.setAccount(): account = %s", account.uri);
        currentAccount = account;
        accountObservable.notifyChanged();

        folderLoader.loadAccountUpdate((Activity) host,
                currentAccount, this);

        final MailAppProvider mailAppProvider = MailAppProvider.getInstance();
        if (mailAppProvider != null) {
            final Intent intent = host.getIntent();
            // search intents do not change the last viewed account
            if (intent != null && !intent.getBooleanExtra("searchFlag", false)) {
                mailAppProvider.setLastViewedAccount(currentAccount.uri.toString());
            }
        }

        if (account.settings == null) {
            LogUtils.w(new Error(), "AAC ignoring account with null settings.");
            return;
        }
        checkAccountState();

        // In filter mode the mailbox ids are reset for the newly restored account.
        if (controller.isInFilterMode()) {
            ((FilterModeFragment) getListFragment()).setMailboxIds(false, -1L);
        }
    }

    @Override
    public void onPostCreate(Bundle savedState) {
        // savedState must be non-null here. The scroll positions are cleared first so entries from
        // before the restore do not mix with the saved ones.
        detachedConvUri = savedState.getParcelable("saved-detached-conv-uri");
        inboxFolder = savedState.getParcelable("m-inbox");

        scrollPositions.clear();
        scrollPositions.putAll(savedState.getBundle("saved-conversation-list-scroll-positions"));
    }

    private void handleIntent(Intent intent) {
        // A MAIN intent can carry a push to open a subscription page: type 1 only logs, type 2
        // opens the integral screen with "type" 1, and type 3 opens the member payment page. The
        // launching intent itself is retargeted, so all its extras go along.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            //start from push notification which indicate that open vip sub page
            boolean isVip = intent.getBooleanExtra("is_vip", false);
            if (isVip) {
                int type = intent.getIntExtra("push_type", 0);
                if (1 == type) {
                    MailStatistics.logEvent("WPSMAIL_VIP_29");
                }
                if (2 == type) {
                    MailStatistics.logEvent("WPSMAIL_VIP_2A");
                    intent.setClass(context, WPSIntegralActivity.class);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (3 == type) {
                    MailStatistics.logEvent("WPSMAIL_VIP_2B");
                    intent.setClass(context, PayMemberWithH5Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            } else if (intent.getBooleanExtra("open_url_in_app", false)) {
                intent.setClass(context, OnlyWebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }


        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // A view intent's account extra is a string form parsed by Account.newInstance.
            // Without an account nothing more is done.
            if (intent.hasExtra("account")) {
                restoreAccount(Account.newInstance(intent.getStringExtra("account")));
            }
            if (currentAccount == null) {
                return;
            }

            final Uri folderUri;
            // The folder URI comes from "folderUri", then from a serialized "folder", then from
            // the account's default inbox. The first folder loader reports back in
            // onFirstFolderLoaded.
            if (intent.hasExtra("folderUri")) {
                folderUri = intent.getParcelableExtra("folderUri");
            } else if (intent.hasExtra("folder")) {
                final Folder f = Folder.fromString(intent.getStringExtra("folder"));
                folderUri = f.folderUri.fullUri;
            } else {
                final Bundle extras = intent.getExtras();
                LogUtils.d("Couldn't find a folder URI in the extras: %s",
                        (extras == null) ? "null" : extras.toString());
                folderUri = currentAccount.settings.defaultInbox;
            }
            fromNotification = intent.getBooleanExtra("notification", false);
            if(fromNotification){
                MailStatistics.logEvent("WPSMAIL_CON_30");
            }
            folderLoader.loadFirstFolder((Activity) host, folderUri, this);

        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // A search intent needs an account extra, or the screen finishes. The query is saved
            // as a recent suggestion before the account is restored and the search starts, and the
            // search mode is chosen right away.
            if (intent.hasExtra("account")) {
                hasSearchAccount = false;
                searchQuery = intent.getStringExtra(SearchManager.QUERY);
                final String authority = context.getString(R.string.suggestions_authority);
                final SearchRecentSuggestions recentSuggestions =
                        new SearchRecentSuggestions(context, authority,
                        SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                recentSuggestions.saveRecentQuery(searchQuery, null);
                restoreAccount((Account) intent.getParcelableExtra("account"));
                handleSearchQuery(intent);
                if (isSearchWithAccount()) {
                    controller.enterSearchAccountMode();
                } else {
                    controller.enterSearchMode();
                }
            } else {
                LogUtils.e("EMail", "Missing account extra from search intent.  Finishing", new Object[0]);
                host.finish();
            }
        }

        // Every intent that leaves an account selected requests a fresh copy of it.
        if (currentAccount != null) {
            folderLoader.loadAccountUpdate((Activity) host, currentAccount, this);
        }
    }

    protected final boolean isSearchWithAccount() {
        // True only after a search found conversations and the device shows two-pane search
        // results.
        return hasSearchAccount && MailUtils.showTwoPaneSearchResults(host.getActivityContext());
    }

    public void initWaitFragment() {
        // A new wait fragment each time, for the account current at that moment.
        // initNoAccountFragment instead creates its fragment only once.
        waitFragment = WaitFragment.newInstance(currentAccount);
    }

    public void initNoAccountFragment() {
        if (noAccountFragment == null) {
            noAccountFragment = NoAccountFragment.newInstance();
        }
    }

    private void refreshWaitFragment() {
        final FragmentManager fm = host.getFragmentManager();
        // Only an attached fragment tagged "wait-fragment" is updated. The field is left as it is.
        final WaitFragment waitFragment = (WaitFragment)
                fm.findFragmentByTag("wait-fragment");
        if (waitFragment != null) {
            waitFragment.updateAccount(currentAccount);
        }
    }

    protected void dismissWaitFragment() {
        // The conversation list comes back only for a sync-ready account. Either way the reference
        // to the wait fragment is dropped.
        if (currentAccount.isSyncReady()) {
            stateManager.showConversationList(currentFolder);
        }
        waitFragment = null;
    }

    protected void clearNoAccountFragment() {
        noAccountFragment = null;
    }

    /**
     * Gets the WaitFragment, preferring the one currently attached.
     */
    protected final WaitFragment getWaitFragment() {
        // An attached fragment replaces the cached field. Otherwise the one made by
        // initWaitFragment, or null, is returned.
        WaitFragment waiitFragment = (WaitFragment)this.host.getFragmentManager()
            .findFragmentByTag("wait-fragment");
        if (waiitFragment != null) {
            this.waitFragment = waiitFragment;
        }
        return this.waitFragment;
    }

    /**
     * Gets the NoAccountFragment, preferring the one currently attached.
     */
    protected final NoAccountFragment getNoAccountFragment() {
        NoAccountFragment fragment = (NoAccountFragment) this.host.getFragmentManager()
                .findFragmentByTag("noacount-fragment");
        if (fragment != null) {
            noAccountFragment = fragment;
        }
        return noAccountFragment;
    }
    /*
     * Checks to see if wait fragment is currently active and it is for a given
     * account
     */
    private boolean isWaitForCurrentAccount() {
        // True only when a wait fragment exists, belongs to the current account's URI, and the
        // mode is 7. checkAccountState uses this to decide between refreshing and dismissing it.
        final WaitFragment fragment = getWaitFragment();
        if (fragment != null) {
            final Account accountForFragment = fragment.getAccount();
            if (accountForFragment != null
                && accountForFragment.uri.equals(currentAccount.uri)
                && controller.getMode() == 7) {
                return true;
            }
        }
        return false;
    }

    private void performItemAction(int actionId,long param) {
        switch (actionId) {
            case 0:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_06");
                break;
            case 1:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_07");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_08");
                break;
            case 3:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_09");
                break;
            case 4:
                MailStatistics.logEvent("WPSMAIL_FILTER_EMAIL_0A");
                break;
            default:
                break;
        }
        // Ids 0 to 4 are logged first. The state manager performs the action for any id.
        stateManager.performItemAction(actionId, param);
    }

    /**
     * The conversation is copied into a message body, and the current view mode is then passed as
     * premode when the conversation opens.
     */
    private void filterByTopic(Conversation conversation) {
        final EmailContent.MessageBody message = new EmailContent.MessageBody();
        message.copyFromConversation(conversation);
        if (message != null) {
            applyTopicFilter(conversation, message);
        }
    }

    private void applyTopicFilter(Conversation conversation, EmailContent.MessageBody msg) {
        LogUtils.pStart("conversation_list_filt_topic", "conversation_list_filt_topic");
        int currentMode = controller.getViewMode();
        // Opening a filtered conversation starts without the chat info overlay.
        chatShown = false;
        openFilteredConversation(conversation, currentMode);
        LogUtils.pEnd("conversation_list_filt_topic", "conversation_list_filt_topic");
    }

    protected void returnToAccountList() {
        controller.showAccountList();
    }

    protected void navigateBack(){
        // Before restoreState has run this does nothing.
        if (stateManager == null) return;

        // Without a cursor the folder's list is shown again, or the activity finishes when no
        // folder is selected.
        if (conversationCursor == null) {
            if (currentFolder != null) {
                stateManager.showConversationList(currentFolder);
            } else {
                host.finish();
            }
        } else {
            fromNotification=false;
            // Only list mode and chat view react. In the mailbox list or an inbox, a folder other
            // than the account's default inbox goes back to that inbox, and the default inbox
            // finishes the screen. Any other folder returns to the folder list and forces a
            // reload.
            if (controller.isListMode()||controller.isChatView()){
                    if (controller.isMailboxList() || currentFolder.isInbox()) {
                        if (currentFolder != null && currentFolder.folderUri != null
                                && currentAccount != null && currentAccount.settings != null
                                && !currentFolder.folderUri.equals(currentAccount.settings.defaultInbox)) {
                            // Not on the account's default inbox: go back to it.
                            loadFolderForAccount();
                        } else {
                            host.finish();
                        }
                    } else {
                        stateManager.enterFolderListMode();
                        reloadFolder(true);
                    }
                }
        }
    }

    private void reloadFolder(boolean force) {
        applyFolder(currentFolder, force);
    }


    protected boolean openFilteredConversation(Conversation conversation, int premode) {
        // Forcing the current folder again reloads its list before the subclass opens the
        // conversation.
        applyFolder(currentFolder, true);
        return openConversationWithBundle(createConversationArgs(conversation,premode));
    }



    @Override
    public void openConversation(Conversation conversation) {
        // Leaving the detached conversation for another one, or for none, ends detached mode.
        if (detachedConvUri != null) {
            if (conversation == null || !detachedConvUri.equals(conversation.uri)) {
                clearDetachedMode();
            }
        }

        stateHelper.setCurrentConversation( conversation);
        this.currentConversation= conversation;

        // keep only the first thread id
        if (fromNotification) {
            if ((this.currentConversation != null) && (this.currentConversation.threadIds != null)) {
                this.currentConversation.threadIds = conversation.threadIds.split(",")[0];
            }
        }
    }


    @Override
    public void registerFolderObserver(DataSetObserver observer) {
        folderObservable.registerObserver(observer);
    }

    @Override
    public void unregisterFolderObserver(DataSetObserver observer) {
        // DataSetObservable throws IllegalStateException for an observer that was never
        // registered. Here it is only logged. The other unregister methods do not catch it.
        try {
            folderObservable.unregisterObserver(observer);
        } catch (IllegalStateException e) {
            LogUtils.e(e, "unregisterFolderObserver called for an observer that hasn't been registered");
        }
    }

    /**
     * Determine if the account deltas represent more than metadata.
     * @param result the result of the account query
     * @return whether the new result set differs on real data
     */
    private boolean isAccountListChanged(LoaderResult<Account> result) {
        if (currentAccount == null || !result.moveToFirst() || accountUris.size() != result.getCount()) {
            return true;
        }
        boolean foundCurrentAccount = false;
        do {
            final Account resultAccount = result.getItem();
            if (!foundCurrentAccount && currentAccount.uri.equals(resultAccount.uri)) {
                if (currentAccount.settingsDiffer(resultAccount)) {
                    return true;
                }
                foundCurrentAccount = true;
            }
            if (!accountUris.contains(resultAccount.uri)) {
                return true;
            }
        } while (result.moveToNext());

        return !foundCurrentAccount;
    }

    /**
     * Update the accounts based on the cursor changes that occurred.
     * @param result the result of the account query
     */
    private boolean updateAccounts(LoaderResult<Account> result) {
        final Account[] oldAccounts = accounts;
        Account newAccount = null;
        if (result != null && result.moveToFirst()) {
            final Account[] allAccounts = Account.getAllAccounts(result);
            if (oldAccounts.length == 0 && allAccounts.length > 0) {
            }
            // The previous URIs are copied before the set is rebuilt, so accounts added since the
            // last load can be recognized.
            final Set<Uri> notifyUri = com.google.common.collect.Sets.newHashSet();
            notifyUri.addAll(accountUris);
            accountUris.clear();
            for (final Account account : allAccounts) {
                LogUtils.d("updateAccounts(%s)", account);

                accountUris.add(account.uri);
                // a newly added account becomes the selection
                if (notifyUri.size() > 0 && !notifyUri.contains(account.uri)) {
                    newAccount = account;
                }
                // restore the same account selection as before, if current account
                // is still the same
                if (currentAccount != null && newAccount == null
                    && (account.uri.equals(currentAccount.uri)
                    || account.getEmailAddress().equalsIgnoreCase(currentAccount.getEmailAddress()))) {
                    newAccount = account;
                }
            }
            notifyUri.clear();
            accounts = allAccounts;
            boolean changeAccount = false;
            // No match means the current account is gone or there was none. The last account in
            // the list is chosen, or the last viewed one when nothing was selected yet.
            if (newAccount == null) {
                newAccount = allAccounts[allAccounts.length - 1];
                changeAccount = true;
                if (currentAccount == null && MailAppProvider.getInstance() != null) {
                    final String lastUri = MailAppProvider.getInstance().getLastViewedAccountUri();
                    if (lastUri != null) {
                        for (final Account account : allAccounts) {
                            if (lastUri.equals(account.uri.toString())) {
                                newAccount = account;
                                break;
                            }
                        }
                    }
                }
            } else if (!newAccount.equals(currentAccount)) {
                changeAccount = true;
            }
            // The shared account list is updated before the switch, so code run by changeAccount
            // sees the new list.
            AccountUtils.setAccounts(accounts);
            if (changeAccount) {
                changeAccount(newAccount, null);
            }
        } else if (oldAccounts.length == 0) {
            return false;
        } else {
            // All accounts were removed: the selection is cleared and changeAccount with null
            // clears the image account.
            accounts = new Account[0];
            accountUris.clear();
            currentAccount = null;
            changeAccount((Account) null, (Folder) null);
        }

        allAccountsObservable.notifyChanged();

        return true;
    }

    @Override
    public void onDragStarted() {
        dragging = true;
    }

    /**
     * Refresh work held back during the drag runs now: a ready refresh is applied and a required
     * one is started. Unlike onAnimationEnd, it expects a non-null cursor.
     */
    @Override
    public void onDragStopped() {
        dragging = false;
        if (conversationCursor.isRefreshReady()) {
            LogUtils.i("Stopped dragging: try sync");
            onRefreshReady();
        }
        if (conversationCursor.isRefreshRequired()) {
            LogUtils.i("Stopped dragging: refresh");
            conversationCursor.refresh();
        }
    }



    public boolean isListReady() {
        final ControllerListFragment listFragment = getListFragment();
        // False when no list fragment is attached.
        return listFragment != null ? listFragment.isReady() : false;
    }


    public final void onRefreshReady() {
        LogUtils.d("Received refresh ready callback for folder %s",
            currentFolder != null ? Long.valueOf(currentFolder.id) : "-1");
        if(destroyed){
            LogUtils.i("ignoring onRefreshReady on destroyed AAC");
            return;
        }

        // If the list is not ready, the cursor syncs here. In chat view mode within chat mode the
        // refresh waits for onViewModeChanged instead.
        if (!isListReady()) {
            // delay the refresh until the mode changes
            if(controller.getViewMode() == ActivityController2.MODE_CHAT && controller.isChatMode()){
                pendingRefreshReady = true;
                return;
            }
            conversationCursor.sync();
        }
        // The state helper is told in every case that got this far. autoOpenConversation may then
        // open a search result.
        stateHelper.notifyRefreshReady();
        autoOpenConversation();
    }

    @Override
    public void onAnimationEnd(ConversationListAdapter wrapper) {
        // Animation end runs the same deferred refresh work as onDragStopped, and also accepts a
        // missing cursor.
        if (conversationCursor == null) {
            LogUtils.e("null ConversationCursor in onAnimationEnd");
            return;
        }
        if (conversationCursor.isRefreshReady()) {
            LogUtils.i("Stopped animating: try sync");
            onRefreshReady();
        }
        if (conversationCursor.isRefreshRequired()) {
            LogUtils.i("Stopped animating: refresh");
            conversationCursor.refresh();
        }
    }


    public void enableListFragment() {
        setListFragmentFlag(true);
    }

    @Override
    public void onQuit() {

    }

    @Override
    public boolean onDragToFolder(DragEvent event, Folder targetFolder) {
        // A drop is accepted only onto a different folder with capability 8. currentFolder must be
        // set.
        return targetFolder != null && event != null
                && event.getClipDescription() != null
                && targetFolder.supportsCapability(8) && !currentFolder.equals(targetFolder);
    }

    @Override
    public void onDropToFolder(DragEvent event, Folder targetFolder) {
        if (onDragToFolder(event, targetFolder)) {
            // Folders of type 128 use separate paths: as the target the move is confirmed through
            // requestMoveToFolder, and as the source it is applied directly by applyMoveToFolder.
            if(targetFolder.isType(128)){
                requestMoveToFolder(targetFolder);
            }else if(currentFolder.isType(128)){
                applyMoveToFolder(targetFolder);
            }else{
                ArrayList<FolderOperation> ids = new ArrayList<FolderOperation>();
                ControllerListFragment fragment = getListFragment();
                if (fragment != null) {
                    Collection<Conversation> conversations = fragment.controller.getSelectionSet().values();
                    ids.add(new FolderOperation(targetFolder, true));
                    // Conversations leave the current folder only if it is not a provider folder
                    // and has capability 8. Otherwise the drop just adds the target folder.
                    boolean removeFromCurrentFolder = !currentFolder.isProviderFolder()
                            && currentFolder.supportsCapability(8);
                    if (removeFromCurrentFolder) {
                        ids.add(new FolderOperation(currentFolder, false));
                    }

                    // The list fragment's controller must be a ConversationListFragment. Its model
                    // controller builds the folder change for the selected conversations.
                    if (((ConversationListFragment) fragment.controller).modelController != null) {
                        ConversationActionCallback conversationAction = ((ConversationListFragment) fragment.controller)
                            .modelController.createAndApplyModel(conversations, ids, removeFromCurrentFolder, true, true, true, targetFolder);

                        // Only a drop that removes conversations goes through action 0, which
                        // offers undo. A pure add runs the action directly.
                        if (removeFromCurrentFolder) {
                            // show undo bar only when do remove action
                            fragment.controller.onConversationsAction(0, conversations, conversationAction);
                        } else {
                            fragment.controller.runConversationAction(conversationAction);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each selected conversation gets one operation adding the target folder, and its folder set
     * becomes its existing folders plus the target, keyed by URI so a folder is not repeated. The
     * list is refreshed and the selection cleared without waiting for the store.
     */
    private void applyMoveToFolder(Folder folder) {
        ControllerListFragment fragment = getListFragment();
        if (fragment != null) {
            Collection<Conversation> conversations = fragment.controller.getSelectionSet().values();
            if (fragment != null) {
                LogUtils.d("AAC.requestDelete: ListFragment is handling delete.");
                ArrayList<ConversationCursor.ConversationOperation> operations = new ArrayList<ConversationCursor.ConversationOperation>();
                for (Conversation conv : conversations) {
                    ArrayList<Uri> resetFolderUri = new ArrayList<Uri>();
                    ArrayList<Boolean> add = new ArrayList<Boolean>();
                    resetFolderUri.add(folder.folderUri.fullUri);
                    add.add(true);
                    HashMap<Uri, Folder> fo = Folder.hashMapForFolders(conv.getRawFolders());
                    fo.put(folder.folderUri.fullUri, folder);
                    ConversationCursor.ConversationOperation p = conversationCursor.newFolderOperation(conv, resetFolderUri,add, fo.values());
                    operations.add(p);
                }
                if (conversationCursor != null) {
                    conversationCursor.applyOperations(operations);
                }
                // Update the state of the world optimistically
                refreshListState();
                // And unselect them for good measure.
                fragment.controller.getSelectionSet().clear();
            }
        }
    }

    private void requestMoveToFolder(Folder folder) {
        ControllerListFragment fragment = getListFragment();
        // The selection is read before the null check, so a list fragment must be attached. Action
        // 12 is offered with a MoveCallback from the current folder to the target.
        Collection<Conversation> conversations = fragment.controller.getSelectionSet().values();
        if (fragment != null) {
            LogUtils.d("AAC.requestDelete: ListFragment is handling delete.");
            fragment.controller.onConversationsAction(12,
                conversations, new ConversationModels.MoveCallback(conversations,
                    currentFolder, folder, conversationCursor,this));
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onAccountsLoaded(LoaderResult<Account> result){
        // A null result is ignored.
        if (result != null) {
            if (result.getCount() == 0) {
                // An empty result starts account setup once, until a non-empty result arrives.
                if (!emptyHandled.getAndSet(true)) {
                    showAccountSetup();
                }
            } else {
                emptyHandled.set(false);
                // With accounts present, storage permission is requested when the application asks
                // for that prompt.
                if (EmailApplication.getInstance().isPromptPermissionOppoAd()) {
                    requestStoragePermission((Activity) host);
                }
            }

            final boolean changed = isAccountListChanged(result);
            // The list is applied when it is the first load since a reset or its content changed.
            // Its return value decides whether later identical loads are skipped.
            if (!accountsInitialized || changed) {
                accountsInitialized = updateAccounts(result);
            }
        }
    }

    private void requestStoragePermission(final Activity activity) {
        // Nothing is asked when the permission is already granted. Request code 101 ties the
        // system answer to the callback below.
        if (PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        // The callback is installed only on BaseActivity hosts. LaunchHelper is flushed only when
        // every requested permission is granted.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == 101) {
                        if (PermissionUtil.allGranted(grantResults)) {
                            LaunchHelper.flush();
                        }
                     }
                }
            });
        }
    }

    @Override
    public void onAccountUpdated(LoaderResult<Account> result) {
        if (result != null && result.moveToFirst()) {
            final Account updatedAccount = result.getItem();
            // A result for another account is stale, left over from an earlier selection. In that
            // case the current account is requested again.
            if (updatedAccount.uri.equals(currentAccount.uri)) {
                final Settings oldSettings = currentAccount.settings;

                // Current account is the same, but the account object has
                // changed.
                currentAccount = updatedAccount;
                LogUtils.d("AbstractActivityController.onLoadFinished(): mAccount = %s",
                        currentAccount.uri);

                // Only set the account "dirty" if the settings have changed
                if (!com.google.common.base.Objects.equal(currentAccount.settings, oldSettings)) {
                    accountObservable.notifyChanged();
                }

                checkAccountState();
            } else {
                LogUtils.e(
                        "Got update for account: %s with current account: %s",
                        updatedAccount.uri, currentAccount.uri);
                folderLoader.loadAccountUpdate((Activity) host,
                        currentAccount, this);
            }
        }
    }

    @Override
    public void onFolderLoaded(Folder folder) {
        // updateFolder runs before the field is replaced, so it can still tell whether the folder
        // changed.
        if (folder != null) {
            LogUtils.d("onCurrentFolderUpdated" + " and folder.name = " + folder.name);
            updateFolder(folder, false);
            currentFolder = folder;
        } else {
            LogUtils.d("Unable to get the folder %s",
                    (currentFolder != null) ? currentAccount.name : "");
            // A folder that cannot be loaded falls back to the inbox. The folder observers are
            // notified in both cases.
            loadInboxOrDefault();
        }
        folderObservable.notifyChanged();
    }

    @Override
    public void onInboxLoaded(Folder folder) {
        if (folder != null) {
            onFolderChanged(folder, false);
            // The inbox loader is destroyed after use so it does not deliver again. A null result
            // keeps it.
            folderLoader.destroyInboxLoader((Activity)host);
        }
    }

    @Override
    public void onSearchResult(Folder folder) {
        if (folder != null) {
            // The search result folder is selected and its list shown, and the menu is rebuilt for
            // it. Any conversations found mark the search as having results.
            setFolder(folder, false);
            stateManager.showConversationList(currentFolder);
            host.invalidateOptionsMenu();
            hasSearchAccount = folder.totalCount > 0;
            folderLoader.destroySearchLoader((Activity) host);
        } else {
            LogUtils.e("Null/empty cursor returned by LOADER_SEARCH loader");
        }
    }

    @Override
    public void onFirstFolderLoaded(Folder folder) {
        boolean loaded = false;
        if (folder != null) {
            onFolderChanged(folder, false);
            loaded = true;
        }

        if (!loaded) {
            loadInboxOrDefault();
        }
        // The first-folder loader is destroyed whether or not a folder came back. A missing folder
        // falls back to the inbox.
        folderLoader.destroyFirstFolderLoader((Activity) host);
    }

    /**
     * Show the account setup activity if we have no account.
     */
    private void showAccountSetup() {
        // When only that kind of account exists, an empty list is shown and the account cleared
        // instead of opening setup.
        if (MailAppProvider.getInstance().isOnlyWpsAccount()) {
            MailStatistics.logEvent("WPSMAIL_login_without_mail_00");
            stateManager.showConversationList(currentFolder);
            currentAccount = null;
        } else {
            // Request 1 brings the result back to onActivityResult. No transition animation is
            // played.
            AccountSetupController.startSetupForResultMode8((Activity) host, 1);
            ((Activity) host).overridePendingTransition(0, 0);
        }
    }

    private void autoOpenConversation() {
        if (currentConversation == null) {
           // Runs only with no current conversation. hasSearchAccount is overwritten on every
           // call: true when a search intent has rows. The first row is then opened through the
           // list fragment. The host intent and the cursor must be non-null here.
           hasSearchAccount = Intent.ACTION_SEARCH.equals(host.getIntent().getAction())
                    && conversationCursor.getCount() > 0;
            if (hasSearchAccount) {
                conversationCursor.moveToPosition(0);
                final Conversation conv = new Conversation(conversationCursor);
                conv.position = 0;
                ControllerListFragment fragment = getListFragment();
                if (fragment != null) {
                    fragment.controller.openConversation(conv, controller.isChatView());
                }
            }
        }
    }

    public final void refreshListState() {
        // In chat view the chat fragment's list refreshes. Otherwise the list fragment's
        // controller is asked to.
        if (controller.isChatView()) {
            final ChatFragment chatFragment = getChatFragment();
            if (chatFragment != null)
                chatFragment.getController().refreshList();
        } else {
            ControllerListFragment fragment = getListFragment();
            if (fragment != null) {
                fragment.controller.onRefreshRequested();
            }
        }
    }

    @Override
    public void onSearchRequested() {
        // The cached conversation views are cleared before a new search starts.
        SecureConversationViewFragmentCache.clear();
        ControllerListFragment fragment = getListFragment();
      if (fragment != null) {
            fragment.startSearch();
        }
    }

    private void clearDetachedMode() {
        // The list fragment leaves detached mode when attached. The URI is cleared either way.
        ControllerListFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.clearDetachedMode();
        } else if (tabletMode) {
            // Log an error if we're on a tablet and don't have a list fragment
            LogUtils.e("AAC.clearDetachedMode(): CLF = null on tablet!");
        }
        detachedConvUri = null;
    }

    /**
     * Opens the account's default inbox, querying it first when it is not cached.
     */
    protected void loadFolderForAccount() {
        // Without a cached inbox, the default inbox URI is queried asynchronously. If the folder
        // cannot be found the screen finishes.
        if (inboxFolder == null) {
            folderLoader.queryFolderAsync(context, currentAccount.settings.defaultInbox,
                    MailProjections.FOLDER_PROJECTION, new FolderLoaderHelper.FolderQueryListener() {
                @Override
                public void onFolderReady(Folder folder) {
                    if (folder != null) {
                            onFolderSelected(folder);
                    } else {
                        host.finish();
                    }
                }
            });
        } else {
            onFolderSelected(inboxFolder);
        }
    }

    private void registerToastBarReceiver(Context context){
        final IntentFilter filter = new IntentFilter();
        filter.addAction("toast_bar_broadcast_name");
        filter.addAction("toast_bar_broadcast_delete_cache");
        filter.addAction("toast_bar_broadcast_clear_contacts");
        filter.addAction("toast_bar_broadcast_action_introduce_vip");
        filter.addAction("toast_bar_broadcast_action_check_vip_expire");

        // Handled by toastBarReceiver for these five actions.
        context.registerReceiver(toastBarReceiver, filter);
    }

    private void unregisterToastBarReceiver(Context context){
        final IntentFilter filter = new IntentFilter();
        filter.addAction("toast_bar_broadcast_name");
        filter.addAction("toast_bar_broadcast_delete_cache");
        filter.addAction("toast_bar_broadcast_clear_contacts");
        filter.addAction("toast_bar_broadcast_action_introduce_vip");
        filter.addAction("toast_bar_broadcast_action_check_vip_expire");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call must follow one registerToastBarReceiver call.
        context.unregisterReceiver(toastBarReceiver);
    }

    private BroadcastReceiver toastBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcasts are dropped unless a list fragment with a toast bar is attached.
            ControllerListFragment fragment = getListFragment();
            if (fragment != null) {
                final ToastBarController toastBarController = fragment.controller.getFolderBar();
                if(toastBarController != null) {
                    if (action.equals("toast_bar_broadcast_name")
                            || action.equals("toast_bar_broadcast_clear_contacts")) {
                        // The broadcast's extras must be non-null. They are passed on with the
                        // current account's id added, so currentAccount must be set.
                        Bundle bundle = intent.getExtras();
                        bundle.putLong("currentAccountId", currentAccount.getAccountId());
                        toastBarController.onBroadcast(bundle);
                    } else if (action.equals("toast_bar_broadcast_delete_cache")) {
                        long accountId = intent.getLongExtra("toast_bar_broadcast_account_id", -2L);
                        int actionType = intent.getIntExtra("toast_bar_broadcast_action_code", 0);
                        // An id of -1 dismisses just the item of that action type. Any other id
                        // clears that account's items, including -2 when the extra is missing.
                        if (accountId == -1L) {
                            toastBarController.dismissItemOf(accountId, actionType);
                        } else {
                            toastBarController.clearAccountItems(accountId);
                        }
                    } else if (action.equals("toast_bar_broadcast_action_introduce_vip")) {
                        long accountId = intent.getLongExtra("toast_bar_broadcast_account_id", -2L);
                        boolean isShow = intent.getBooleanExtra("toast_bar_broadcast_action_show_or_hide_introduce", false);
                        // The intro tip is changed only for a positive account id.
                        if (accountId > 0) {
                            toastBarController.updateGmailIntroTip(accountId, isShow);
                        }
                    } else if (action.equals("toast_bar_broadcast_action_check_vip_expire")) {
                        toastBarController.checkVipExpiry();
                    }
                }
            }
        }
    };

    public Conversation getConversationFromState() {
        // The state manager's conversation, which may differ from the field returned by
        // getCurrentConversation.
        return stateManager.getConversation();
    }


    @Override
    public void onCloudResult(int type, long messageId, CloudFile file, int status, String message) {
        // Results are only logged: status -1 logs the file's path, state and id, and 3 to 5 log an
        // upload error. Other statuses are ignored.
        switch (status) {
            case -1:
                LogUtils.d("update to DB path = " + file.mPath
                    + "||percent = " + type
                    + "||mStatus = " + file.mStatus
                    + "||fileId = " + file.mFileId
                    + "||exception = " + status);
                break;
            case 3:
            case 4:
            case 5:
                LogUtils.d("error when upload this cloud file : " + status);
                break;
            default:
                break;
        }
    }

    /** The screen offers the undo in its toast bar. */
    @Override
    public void onUndoAvailable(ToastBarOperation op) {
        host.onUndoAvailable(op);
    }

    public ActivityHost getHost() {
        return host;
    }

    public void openDrawer() {
        // Both drawer methods do nothing before drawerLayout is set.
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /** Shows the list of that mode (merged sender, advertisements, unfocused, to-do ...). */
    public void switchToMode(int mode) {
        controller.setViewMode(mode);
    }

    /** While conversations are selected, the drawer stays closed. */
    public void setSelectionActive(boolean active) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(active ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                    : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void setCurrentConversation(Conversation conversation) {
        currentConversation = conversation;
        stateHelper.setCurrentConversation(conversation);
    }

    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    /** The address of the sender whose mails the list shows. */
    public String getContactAddress() {
        // Returns the sender address from the current conversation's from list, or an empty string
        // when no conversation or address is found.
        if (currentConversation == null) {
            return "";
        }
        final Address address = Address.getEmailAddress(currentConversation.fromList);
        return address != null && address.getAddress() != null ? address.getAddress() : "";
    }

    /** The list's filter mode (unread, starred, to me ...) changed. */
    public void onFilterModeChanged(int mode) {
        stateManager.setMode(mode);
    }

    /** The screen is shown and has the focus. */
    public boolean isInForeground() {
        final Activity activity = getActivity();
        // The activity must exist. The screen counts as in the foreground only when it is not torn
        // down, not finishing and has window focus.
        return !destroyed && !activity.isFinishing() && activity.hasWindowFocus();
    }

    /** The user touches the list: fresh rows waiting are shown now. */
    public void onListShown() {
        // A refresh waiting on the cursor goes through onRefreshReady when the list is shown.
        if (conversationCursor != null && conversationCursor.isRefreshReady()) {
            onRefreshReady();
        }
    }

    /** A mode shows its own list; the drawer opens for the folder and account lists. */
    protected void onSyncingMode() {
    }

    protected void onSearchMode() {
    }

    /**
     * onViewModeChanged calls this hook and the account hook to open the drawer, and the inbox
     * hook to close it.
     */
    protected void onFolderListMode() {
        openDrawer();
    }

    protected void onUnreadMode() {
    }

    protected void onOverlayMode() {
    }

    protected void onFilterMode() {
    }

    protected void onAccountMode() {
        openDrawer();
    }

    protected void onInboxMode() {
        closeDrawer();
    }

    public ActivityController2 getActivityController2(){
        return controller;
    }

    @Override
    public boolean isDrawerOpen() {
        // Unlike openDrawer and closeDrawer, this needs drawerLayout to be set.
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public int getViewMode(){
        // The state manager's view mode, not the mode controller's.
        return stateManager.getViewMode();
    }
    public void setListMode(int mode) {
        stateManager.setListMode(mode);
    }

    public void onStateCleared(){

    }

    private void initBottomBar(){
        // The bottom bar controller is shared with the binder and the mode controller. The binder
        // is released again in onResumeUi.
        bottomBarController = new BottomBarController(host, this);
        bottomBarBinder = new BottomBarBinder(host, bottomBarController);
        controller.setBottomBarController(bottomBarController);
    }

    public BottomBarController getBottomBarController() {
        return bottomBarController;
    }

    @Override
    public BottomBarBinder getBottomBar() {
        return bottomBarBinder;
    }

    @Override
    public void setPosition(int position) {
        // The position is recorded for the current conversation.
        stateManager.setPosition(currentConversation, position);
    }

    @Override
    public void onNewIntent(Bundle savedInstanceState) {

    }

    public Parcelable getParcelable(String key) {
        // This getter and putParcelable use the scroll-position bundle, so their entries survive
        // saveState and onPostCreate.
        return  scrollPositions.getParcelable(key);
    }

    public void putParcelable(String key,Parcelable parcelable) {
        scrollPositions.putParcelable(key,parcelable);
    }

    public String getSearchQuery() {
        return stateManager.getSearchQuery();
    }

    protected Bundle createAdBundle() {
        final int adType;
        // In important-email mode the type is 1 when the current conversation has valid ad info
        // and 2 otherwise. Outside that mode it is 0. The current conversation must be set in that
        // mode.
        if (MailPreferences.getInstance(context).isImportantEmailMode()) {
            adType = (currentConversation.adInfo != null && currentConversation.adInfo.isValid()) ? 1 : 2;
        } else {
            adType = 0;
        }

        final Bundle bundle = new Bundle();
        bundle.putInt("adType", adType);
        return bundle;
    }

    /**
     * Gets the bundle built by createConversationArgs, which is empty when no folder is selected.
     */
    protected abstract boolean openConversationWithBundle(Bundle args);

    protected abstract boolean isLayoutReady();

}
