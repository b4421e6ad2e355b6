/*
 * Coordinates a conversation list screen: the host behind ActivityHost, the list widget wrapped by
 * ConversationListView and its ConversationListAdapter, covering swipe, selection, loading,
 * empty-view and saved-state behaviour. A caller builds it with the list view, then calls
 * initialize or bind to supply the host, selection set and action handler, and calls setAdapter
 * and setAccount before most other methods, since many of them dereference controller, adapter or
 * mailboxInfo without checks. Cursor loads come in through onConversationCursorLoaded, which swaps
 * the adapter cursor, picks the empty view and restores the checked row. Swipes arrive at
 * onItemSwiped and end either in the swipe listener or in confirmDelete, which applies the action
 * through the ConversationListActions handler using the stored swipePosition. The loading and
 * enabled flags, the selection set and the current folder together gate isLoadMoreAllowed.
 */
package com.velberia.mail.maillist.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.view.ConversationListView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Settings;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSyncDisabledTipView;
import com.velberia.mail.ui.view.ConversationSearchView;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.MailUtils;
import com.velberia.promotion.ConversationPromotionItemView;
import com.velberia.promotion.PromotionManager;

import java.util.Collection;

/**
 * Holds no list data itself; every row change goes through the adapter or the wrapped
 * ConversationListView, and the host activity is reached through controller.
 */
public class ConversationListViewController {
    /**
     * Set by startSync and cleared by stopSync; while true, isLoadMoreAllowed returns false, and a
     * second startSync does not repeat the sync-off tip.
     */
    private boolean loading = false;
    /**
     * Toggled by setDataReady; it starts true, so load-more is allowed before any data-ready call
     * unless another condition in isLoadMoreAllowed blocks it.
     */
    private boolean enabled = true;

    /**
     * Set by setAccount; showSyncOffTip reads its account field without a null check, so
     * setAccount must run before a sync starts.
     */
    private ConversationListArgs mailboxInfo;
    /**
     * Host screen, cast to Activity in getActivity and in the scroll listener; null until
     * initialize, and most methods call through it without a check.
     */
    private ActivityHost controller;
    private ConversationListAdapter adapter;
    private ConversationListView listView;
    private Context context;
    /**
     * Computed once from resources in the one-argument constructor; the no-argument constructor
     * leaves it false and also leaves listView and context null.
     */
    private boolean useTabletMode = false;
    /**
     * Swipe action code chosen by configureSwipe; destroyItems compares against it to tell swipe
     * removals from other removals, and confirmDelete passes it to the action handler. A value of
     * -1 is never stored here, so after swiping is turned off the field keeps the previous code.
     */
    private int swipePosition;
    private ConversationListListener listener;
    private SwipeableListView.ListItemSwipeListener swipeListener;
    /**
     * Set only by bind; calling initialize alone leaves it null.
     */
    private ConversationItemView.ConversationItemCallbacks itemCallbacks;
    /**
     * Receives the action for swiped conversations in confirmDelete; supplied through initialize
     * or bind.
     */
    private ConversationListActions deleteController;
    private ConversationSelectionSet selectionSet;
    /**
     * Only SCROLL_STATE_TOUCH_SCROLL does anything: a finger-driven scroll hides the soft
     * keyboard. It takes effect only after attachScrollListener installs it on the list.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Casts the host to Activity, so the host must be one by the time the user
                    // scrolls.
                    ActivityUtils.hideSoftInput((Activity) controller);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Per-account preferences looked up by email address in setAccount; showSyncOffTip reads and
     * updates its dismiss count.
     */
    private AccountPreferences accountSync;

    /**
     * Supplied through setFooterView; every visibility method checks it for null, so they do
     * nothing until it is set.
     */
    private View footerView;

    /**
     * Caches the list's context and decides tablet mode from its resources; all other members stay
     * unset until initialize or bind.
     */
    public ConversationListViewController(ConversationListView listView) {
        this.listView = listView;
        context = this.listView.getContext();
        useTabletMode = MailUtils.useTabletUI(context.getResources());
    }

    /**
     * Callbacks raised to the owner: onLoadMore from loadMoreConversations, onRefresh from
     * refreshConversations, and onConversationsRemoved from onConversationsChanged.
     */
    public interface ConversationListListener {

        public void onLoadMore();

        public void onRefresh();

        public void onConversationsRemoved(Collection<Conversation> conversations);
    }

    /**
     * Leaves listView and context null, so methods that touch them, such as initialize, throw
     * NullPointerException.
     */
    public ConversationListViewController() {

    }

    /**
     * Must run before any method that reaches the host: it stores controller and then immediately
     * asks it, through isSwipeAllowed, whether the account allows swiping, so a host without a
     * current account makes this call throw.
     */
    public void initialize(ActivityHost controller, ConversationSelectionSet set, ConversationListActions deleteController) {
        this.controller = controller;
        selectionSet = set;
        listView.getListView().setSelectionSet(selectionSet);
        listView.setListViewEnableSwipe(isSwipeAllowed());
        this.deleteController = deleteController;
    }

    /** Binds the list to its screen, selection and list controller (whose rows call it back). */
    public void bind(ActivityHost controller, ConversationSelectionSet set, ConversationListFragment list) {
        initialize(controller, set, list);
        // Stored after initialize so that getItemCallbacks returns the fragment; the same fragment
        // also serves as the action handler passed to initialize.
        itemCallbacks = list;
    }

    public ConversationItemView.ConversationItemCallbacks getItemCallbacks() {
        return itemCallbacks;
    }

    /** The rows show a loading state while the list is busy. */
    public void setLoading(boolean loading) {
        // Forwards to setAdapterLoading, which ignores the call while no adapter is set.
        setAdapterLoading(loading);
    }

    /**
     * Swiping rows on, when the account allows it; a refresh of the list (false) redraws the rows
     * and leaves swiping as configureSwipe set it.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (enabled) {
            // Without a host the account cannot be asked, so swiping is switched off rather than
            // the call failing.
            listView.setListViewEnableSwipe(controller != null && isSwipeAllowed());
        } else if (adapter != null) {
            // The false case never disables swiping; it only redraws the rows, and does nothing
            // when no adapter is set.
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows or hides the search bar below the list. */
    public void setSearchEnabled(boolean enabled) {
        if (footerView != null) {
            footerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Loading more and refreshing wait until the first rows are in. */
    public void setDataReady(boolean ready) {
        // Stored for isLoadMoreAllowed, which combines it with the other load-more conditions
        // using AND.
        enabled = ready;
    }

    /** Shows the folder's rows: swiping as the account and folder allow. */
    public void setFolder(Account account, Folder folder, boolean searchComplete) {
        if (account != null) {
            // Without an account the swipe setting stays as it was, and only the empty view is
            // updated.
            configureSwipe(account, folder, false);
        }
        // The search-complete flag is passed as force, so a finished search always redraws the
        // empty view; the folder's to-do state is passed as the need-sync flag.
        updateEmptyView(searchComplete, isListEmptyOrSearchOnly(), folder != null && folder.isTodo());
    }

    public void setAccount(ConversationListArgs mailboxInfo) {
        this.mailboxInfo = mailboxInfo;
        // Throws if the args or their account is null, because the email address is read directly.
        accountSync = AccountPreferences.getAccount(context, mailboxInfo.account.getEmailAddress());
    }

    public void setListener(ConversationListListener listener) {
        this.listener = listener;
    }

    public void refreshConversations() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        // When offline, this only ends the list's pull-to-refresh state, passing true, and the
        // listener is not told.
        if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(context)) {
            listView.getListView().onRefreshComplete(true);
        } else {
            // Requires a listener from setListener and, on the next line, a host.
            listener.onRefresh();
            // Logs a statistics event only when the host's current hierarchy folder is a drafts
            // folder.
            if (controller.getHierarchyFolder() != null && controller.getHierarchyFolder().isDraft()) {
                MailStatistics.logEvent("WPSMAIL_mailbox_drafts_03");
            }
        }
    }

    /**
     * Works on the separately supplied footer view; setFooterViewVisible instead asks the adapter
     * to show or hide its own footer row.
     */
    public void setFooterVisible(final boolean isVisible) {
        if (footerView != null) {
            if (isVisible) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Three guards, each of which logs and returns: no adapter, an adapter that cannot show its
     * footer, and no network. Only when all three pass does the listener get onLoadMore; this
     * method does not consult isLoadMoreAllowed itself.
     */
    public void loadMoreConversations() {
        if (adapter == null) {
            LogUtils.e("ConversationListViewController: triggerLoadMore, adapter is null.");
            return;
        }
        if (!adapter.canShowFooter()) {
            LogUtils.e("ConversationListViewController: triggerLoadMore, FooterViewVisibility can not visable.");
            return;
        }
        if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(context)) {
            LogUtils.e("ConversationListViewController: triggerLoadMore, Network not Available.");
            return;
        }
        listener.onLoadMore();
    }

    public boolean isLoadMoreAllowed() {
        // True only when no sync is running, the list is not a search result, data is marked
        // ready, nothing is selected, and the current folder is syncable. For example, one
        // selected conversation blocks loading more even in a syncable folder.
        return !loading && !ConversationListArgs.isSearchResult(mailboxInfo) && enabled && isSelectionEmpty() && isFolderSyncable();
    }

    public boolean isSelectionEmpty() {
        // A missing set counts as empty, so before initialize this reports no selection.
        return selectionSet == null || selectionSet.size() == 0;
    }

    public boolean isFolderSyncable() {
        // Needs a host; a null folder counts as not syncable.
        final Folder folder = controller.getFolderController().getFolder();
        return folder != null && folder.isSyncable();
    }

    public Activity getActivity() {
        // The cast fails if the host is not an Activity.
        return (Activity) controller;
    }

    public boolean isListMode() {
        return controller.getViewMode().isListMode();
    }

    public boolean isSwipeAllowed() {
        // Throws if the host has no current account; configureSwipe checks the same capability bit
        // again.
        return controller.getAccountController().getAccount().supportsCapability(16384);
    }

    public void startSync() {
        // Only the first call after stopSync sets loading and shows the sync-off tip; repeated
        // calls while a sync runs do nothing.
        if (!loading) {
            loading = true;
            showSyncOffTip();
        }
    }

    public void stopSync() {
        // Hides the sync status bar only if a sync was marked as running, so repeated calls do
        // nothing.
        if (loading) {
            loading = false;
            listView.hideSyncStatusBar();
        }
    }

    public void setFooterViewVisible(boolean isVisible) {
        if (adapter == null) {
            LogUtils.e("ConversationListViewController: Cannot showConversationListFooterView, adapter is null.");
            return;
        }
        adapter.setFooterVisible(isVisible);
    }

    public void showSyncOffTip() {
        UnifiedEmailPreferences p = UnifiedEmailPreferences.getInstance(context);
        // Asks the tip view for a reason code and shows a two-second toast for code 1 or 2; any
        // other code shows nothing.
        switch (ConversationSyncDisabledTipView.calculateReasonSyncOff(p, mailboxInfo.account, accountSync)) {
            case 1:
                int autoSyncDisabledDismisses = p.getNumOfDismissesAutoSyncOff();
                // The toast appears only while the stored dismiss count is between 1 and 5, and
                // each shown toast increments it. A count of 1 therefore yields at most five
                // toasts (1 through 5, stopping at 6), and a count of 0 never shows one because
                // nothing here raises it from 0.
                if (autoSyncDisabledDismisses > 0 && autoSyncDisabledDismisses <= 5) {
                    ToastUtils.showToast(context, R.string.auto_sync_off, 2000);
                    p.incrementNumOfDismissesAutoSyncOff();
                }
                break;
            case 2:
                // Same rule as above, but the count lives in the per-account preferences, so
                // accountSync must have been set by setAccount.
                int accountSyncDisabledDismisses = accountSync.getNumOfDismissesForAccountSyncOff();
                if (accountSyncDisabledDismisses > 0 && accountSyncDisabledDismisses <= 5) {
                    ToastUtils.showToast(context, R.string.account_sync_off, 2000);
                    accountSync.incrementSyncOffDismissCount();
                }
                break;
        }
    }

    public void onSelectionClick(View view) {
        if (selectionSet == null) {
            return;
        }
        // Once selection mode is on, further calls return here and do not toggle the row.
        if (selectionSet.isInSelectionMode()) return;
        selectionSet.enterSelectionMode();
        MailStatistics.logEvent("WPSMAIL_IL04");
        // Needs a current folder; a to-do folder adds a second statistics event.
        if (controller.getFolderController().getFolder().isTodo()) {
            MailStatistics.logEvent("WPSMAIL_TODO_1E");
        }
        // The clicked view must be a ConversationItemView, and it becomes the first selected row.
        ConversationItemView convView = (ConversationItemView) view;
        convView.toggleSelectedState();
    }

    public boolean isSelectionActive() {
        // Unlike isSelectionEmpty, this has no null check, so it throws before initialize.
        return selectionSet.isInSelectionMode();
    }

    public void onConversationsChanged(Collection<Conversation> conversations) {
        // Ignored when no listener is set, for example after release.
        if (listener != null) {
            listener.onConversationsRemoved(conversations);
        }
    }

    public void commitPendingActions(boolean animated) {
        listView.commitDestructiveActions(animated);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        // Stores the adapter before handing it to the list view; most other methods return early
        // or throw while it is null.
        this.adapter = adapter;
        listView.setListViewAdapter(adapter);
    }

    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    public SwipeableListView getListView() {
        return listView.getListView();
    }

    public void updateListView(boolean force) {
        if (adapter == null) {
            return;
        }
        // Resets the adapter items unless the view is in chat mode for a merged conversation, or
        // has just moved from that mode to the filtered merged list. For example, going from chat
        // back to the filtered list keeps the items and only redraws them.
        if (controller.getViewMode().getMode() != ViewMode.CHAT_FOR_MERGED_CONVERSATION && (controller.getViewMode().getPreviousMode() != ViewMode.CHAT_FOR_MERGED_CONVERSATION || controller.getViewMode().getMode() != ViewMode.FILTED_MERGED_CONVERSATION_LIST)) {
            adapter.resetItems();
        }
        // Rows are redrawn in every case where an adapter exists.
        adapter.notifyDataSetChanged();
        // Without a folder controller or a current folder, the empty view is left unchanged.
        if (controller.getFolderController() == null || controller.getFolderController().getFolder() == null) {
            return;
        }
        // force is passed through, so a forced update always refreshes the empty view.
        updateEmptyView(force, isListEmptyOrSearchOnly(), controller.getFolderController().getFolder().isTodo());
    }

    /**
     * Counts the list as empty when it has no rows, when its only row is the search bar or the
     * footer, or when it has exactly those two rows with the search bar first. Any other layout,
     * such as three rows, is not empty. No adapter at all counts as empty.
     */
    private boolean isListEmptyOrSearchOnly() {
        boolean isEmpty = false;
        if (adapter == null) {
            return true;
        }
        if (adapter.getCount() == 0) {
            isEmpty = true;
        } else if (!((adapter.getCount() == 2
                && adapter.getItem(0) instanceof ConversationSearchView && adapter.getItem(1) instanceof ConversationListFooterView)
                ||
                (adapter.getCount() == 1
                        && (adapter.getItem(0) instanceof ConversationSearchView || adapter.getItem(0) instanceof ConversationListFooterView)))) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        return isEmpty;
    }

    public boolean isEditableFolderCheck() {
        // Defaults to editable; it returns false only in CONVERSATION_LIST mode with an account
        // and a current folder of type INBOX.
        boolean isEditable = true;
        if (controller == null) {
            return isEditable;
        }
        if (controller.getViewMode().getMode() == ViewMode.CONVERSATION_LIST) {
            if (controller.getAccountController().getAccount() == null) {
                return isEditable;
            }
            Folder curFolder = controller.getFolderController().getFolder();
            // Folders of type 2 are not editable.
            if (curFolder == null || (curFolder.type != UIProvider.FolderType.INBOX)) {
                isEditable = true;
            } else {
                isEditable = false;
            }
        }
        return isEditable;
    }

    public void onConversationCursorLoaded(ConversationCursor cursor, Conversation currentConversation) {
        // Requires an adapter. The cursor is swapped in before any empty-view decision so that
        // isListEmptyOrSearchOnly sees the new rows.
        adapter.swapCursor(cursor);
        // Show the empty view or the list depending on the cursor content
        if (cursor != null) {
            // An empty cursor shows the empty view only when the account controller is an
            // ActivityController; a null cursor leaves the view as it was.
            if (cursor.getCount() == 0) {
                if (controller.getAccountController() instanceof ActivityController) {
                    // empty list
                    boolean needSyncServiceListFlag = false;
                    // An empty cursor in a to-do folder asks for the sync variant of the empty
                    // view; this needs a current folder whenever a folder controller exists.
                    if ((controller.getFolderController() != null) && controller.getFolderController().getFolder().isTodo()) {
                        needSyncServiceListFlag = true;
                    }
                    listView.showEmptyListView(isListEmptyOrSearchOnly(), needSyncServiceListFlag);
                }
            } else {
                // if list is not empty we just show list
                listView.showEmptyListView(false, false);
            }
        }
        // Selection is restored after the swap so that positions match the new data.
        restoreSelection(currentConversation);
        // The merge-list flag is cleared on every load and set again only when a merged list was
        // entered from the plain conversation list, or when the account is virtual.
        listView.getListView().setMergelistLoaded(SwipeableListView.MERGE_LIST_UNLOAD);
        Account acc = controller.getAccountController().getAccount();
        if ((controller.getViewMode().getMode() == ViewMode.MERGED_CONVERSATION_LIST && controller.getViewMode().getPreviousMode() == ViewMode.CONVERSATION_LIST) ||
                (acc != null && acc.isVirtualAccount())) {
            listView.getListView().setMergelistLoaded(SwipeableListView.MERGE_LIST_LOADED);
        }
    }

    public void updateEmptyView(boolean force, boolean isInitialized, boolean isNeedSyncServer) {
        // In search result lists the empty view keeps its state unless forced
        // or the list is not empty.
        if (force || !isInitialized
                || !(controller.getViewMode().isSearchResultListMode()
                || (controller.getViewMode().isConversationMode() && controller.getViewMode().getPreviousMode() == ViewMode.WAITING_FOR_ACCOUNT_INITIALIZATION))) {
            // isInitialized is passed on as the empty flag. Conversation mode entered straight
            // from waiting for account initialization is held back the same way as search results,
            // so an empty, unforced update is skipped there, while a non-empty list always passes.
            listView.showEmptyListView(isInitialized, isNeedSyncServer);
        }
    }

    public void clearAnimating() {
        listView.clearListViewAnimating();
    }

    public void enterCabMode() {
        if (adapter == null) {
            return;
        }
        // Switches the adapter into contextual action mode before the list view clears itself for
        // it; exitCabMode mirrors this with false. Both do nothing without an adapter.
        View barView = (View) listView.getParent();
        adapter.enterCabMode();
        listView.clearListViewWhenCabMode(true);
    }

    public void exitCabMode() {
        if (adapter == null) {
            return;
        }
        View barView = (View) listView.getParent();
        adapter.exitCabMode();
        listView.clearListViewWhenCabMode(false);
    }

    public void clearChoices() {
        listView.clearListViewChoices();
    }

    public void release() {
        // Resets the merge-list flag, drops the listener and detaches the adapter from the list
        // before destroying and clearing it. The adapter must be set, and the field still refers
        // to it afterwards.
        if (listView.getListView().isMergelistLoaded() == SwipeableListView.MERGE_LIST_LOADED) {
            listView.getListView().setMergelistLoaded(SwipeableListView.MERGE_LIST_UNLOAD);
        }
        if (listener != null) {
            // After this, onConversationsChanged does nothing, and refreshConversations or
            // loadMoreConversations need a new listener from setListener.
            listener = null;
        }
        listView.clearListViewAdapter();
        adapter.destroy();
        adapter.clearData();
    }

    public void pause() {
        // Stops animations, ends any sync marker and hides its status bar, then pauses the
        // adapter, which must be set.
        clearAnimating();
        stopSync();
        adapter.pause();
    }

    public void saveState(Bundle outstate, String listKey, String choiceKey) {
        // Stores the list's saved state and choice mode under the caller's keys, then lets the
        // adapter add its selection and other state to the same bundle; restoreState and
        // restoreSavedChoices read them back with the same keys.
        SwipeableListView listView = this.listView.getListView();
        if (listView != null) {
            outstate.putParcelable(listKey, listView.onSaveInstanceState());
            outstate.putInt(choiceKey, listView.getChoiceMode());
        }
        this.listView.getListView().onSaveInstanceState();
        if (adapter != null) {
            adapter.saveSelectionState(outstate);
            adapter.saveState(outstate);
        }
    }

    public Parcelable saveListState() {
        // Returns null until an adapter with a cursor exists, so no list state is captured before
        // data has loaded.
        if (adapter == null || adapter.getCursor() == null) {
            return null;
        }
        return listView.getListView().onSaveInstanceState();
    }

    public void restoreState(Bundle outstate, String listKey) {
        // The list position is restored before the adapter state; a missing key passes null on to
        // restoreListState.
        restoreListState(outstate.getParcelable(listKey));
        if (adapter != null) {
            adapter.restoreState(outstate);
        }
    }

    public void restoreListState(Parcelable state) {
        listView.getListView().onRestoreInstanceState(state);
    }

    public boolean isDraftDismissed() {
        // Reports true when the list's draft-open flag is off, and then also clears animations
        // unless the list reports a repeated open click.
        if (!listView.getListView().isDraftOpen()) {
            if (!listView.getListView().isDraftOpenClickAgain()) {
                clearAnimating();
            }
            return true;
        }
        return false;
    }

    public void setChoiceMode(int mode) {
        listView.getListView().setChoiceMode(mode);
    }

    public void applyTabletChoiceMode() {
        // On phones this leaves the current choice mode untouched; on tablets it forces single
        // choice.
        if (useTabletMode) {
            setChoiceMode(toChoiceMode(useTabletMode));
        }
    }

    private static final int toChoiceMode(boolean isTablet) {
        // Tablets get single choice, which lets the list keep one checked row; phones get none.
        return isTablet ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE;
    }

    public void restoreSavedChoices(final Bundle savedState, final String listKey, final String choiceKey) {
        // A saved choice mode overrides the device default; for example, a phone restoring a
        // bundle that stored single choice gets single choice back. Choices are cleared when a
        // list state was saved under listKey.
        int mode = toChoiceMode(useTabletMode);
        // Restore the choice mode saved with the list state.
        if (savedState != null) {
            mode = savedState.getInt(choiceKey, mode);
            if (savedState.containsKey(listKey)) {
                clearChoices();
            }
        }
        setChoiceMode(mode);
    }

    public void restoreSelection(Conversation currentConversation) {
        // Restore the old selection
        SwipeableListView listView = this.listView.getListView();
        // Only fills in a check when the list allows choices and nothing is checked yet, so an
        // existing check is never moved.
        if (currentConversation != null && listView.getChoiceMode() != SwipeableListView.CHOICE_MODE_NONE) {
            if (listView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                // Select the previously selected item
                setPositionSelected(currentConversation.position, true);
            }
        }
    }

    public void setPositionSelected(int listPosition, boolean init) {
        if (listView.getListView().getChoiceMode() == SwipeableListView.CHOICE_MODE_NONE) {
            // Single select is not enabled. Return.
            return;
        }
        // Converts a cursor position to a raw list position by adding the adapter's offset for it;
        // for example, position 3 with an offset of 1 checks raw row 4. Requires an adapter.
        listPosition += adapter.getPositionOffset(listPosition);
        setRawSelected(listPosition, init);
    }

    public void setRawSelected(final int rawPosition, boolean init) {
        listView.setRawSelected(rawPosition, init);
    }

    // Swiped delete support code.
    public void setSwipePosition(int swipePosition) {
        // -1 switches swiping off and keeps the stored code; any other value switches swiping on
        // and records the code for destroyItems and confirmDelete.
        if (swipePosition == -1) {
            listView.getListView().enableSwipe(false);
        } else {
            listView.getListView().enableSwipe(true);
            this.swipePosition = swipePosition;
        }
    }

    public void configureSwipe(Account account, Folder currentFolder, boolean festive) {
        int swipeSetting = Settings.getSwipeSetting(account.settings);
        int swipeAction;
        // Picks a code in priority order: swipe setting 2, or an account without capability 16384,
        // gives -1; a festive call or a folder with capability 64 gives 0; no folder gives 10;
        // otherwise the setting decides.
        if (swipeSetting == 2 || !account.supportsCapability(16384)) {
            swipeAction = -1;
        } else if (festive || (currentFolder != null && currentFolder.hasCapability(64))) {
            swipeAction = 0;
        } else if (currentFolder == null) {
            swipeAction = 10;
        } else {
            // Setting 0 depends on account capabilities 8 and 16 and on whether the folder is of
            // type 8; setting 1 always uses R.id.delete_image; any other setting gives 0. For
            // example, setting 0 with capability 8 but not 16, in a folder of type 8, gives 10.
            switch (swipeSetting) {
                case 0:
                    if (account.supportsCapability(8)) {
                        if (account.supportsCapability(16)) {
                            swipeAction = 1;
                        } else {
                            swipeAction = currentFolder.isType(8) ? 10 : R.id.delete_image;
                        }
                    } else {
                        swipeAction = R.id.delete_image;
                    }
                    break;
                case 1:
                    swipeAction = R.id.delete_image;
                    break;
                default:
                    swipeAction = 0;
                    break;
            }
        }

        setSwipePosition(swipeAction);
        // The adapter learns the folder even when swiping is off.
        if (adapter != null) {
            adapter.setFolder(currentFolder);
        }
    }

    public boolean isBusy() {
        // Busy while the adapter animates or the list scrolls; a missing adapter or list counts as
        // idle for its part.
        return ((adapter != null) && adapter.isAnimating()) || (listView.getListView() != null && listView.getListView().isScrolling());
    }

    public boolean destroyItems(Collection<Conversation> conversations,
                                SwipeableListView.DestroyListener undoCallback, int swipePosition) {
        // Compares the caller's code with the one stored by configureSwipe. An equal code goes
        // through destroyConversations and returns its result; any other code deletes through the
        // adapter, which must be set, and returns true.
        if (this.swipePosition == swipePosition) {
            // Removed by a swipe.
            return destroyConversations(conversations, undoCallback);
        } else {
            // Removed in another way, e.g. through a menu item.
            adapter.delete(conversations, undoCallback);
            return true;
        }
    }

    private boolean destroyConversations(Collection<Conversation> conversations,
                                         SwipeableListView.DestroyListener undoCallback) {
        // Returns whether removal was handed to the adapter's swipe delete: false, with a log, for
        // null conversations or a missing adapter, and true otherwise.
        boolean delay = false;
        if (conversations == null) {
            LogUtils.e("SwipeableListView.destroyItems: null conversations.");
            return delay;
        }
        if (adapter == null) {
            LogUtils.e("SwipeableListView.destroyItems: Cannot destroy: adapter is null.");
            return delay;
        }
        adapter.swipeDelete(conversations, undoCallback);
        delay = true;

        return delay;
    }

    public boolean shouldUseSlideToMark() {
        final Resources resources = context.getResources();
        // Both a resource flag and the current folder must allow slide-to-mark; when the flag is
        // on, a current folder must exist.
        if (!resources.getBoolean(R.bool.use_slide_to_mark_alarm)) {
            return false;
        }
        Folder curFolder = controller.getFolderController().getFolder();
        if (!curFolder.supportsSlideToMark()) {
            return false;
        }
        return true;
    }

    public boolean isEditableFolder() {
        // Returns true only for sent or outbox folders, separately from isEditableFolderCheck; it
        // needs a current folder.
        Folder curFolder = controller.getFolderController().getFolder();
        return curFolder.isSent() || curFolder.isOutbox();
    }

    public boolean isFolderWritable() {
        // Needs a current folder, and returns true unless that folder reports read-only.
        return !controller.getFolderController().getFolder().isReadOnly();
    }

    public void setSwipeListener(SwipeableListView.ListItemSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void onItemSwiped(ConversationItemView view) {
        // Does nothing without an adapter.
        if (adapter != null) {
            Conversation item = view.getConversation();
            Collection<Conversation> c = Conversation.listOf(item);
            // Uses the swiped conversation's own folder, not the host's current folder. A to-do
            // swipe never deletes here: the swipe listener gets the single conversation, and the
            // rows redraw.
            if (item.folder.isTodo()) {
                // let the swipe listener handle the conversation
                if (swipeListener != null) {
                    swipeListener.onListItemSwiped(c);
                }
                adapter.notifyDataSetChanged();
            } else {
                // delete, asking for confirmation the first time
                MailStatistics.logEvent("WPSMAIL_IL35");
                // The conversation's position is overwritten with the first visible list position
                // before the delete flow starts.
                item.position = listView.getListView()
                        .getFirstVisiblePosition();
                confirmDelete(controller.getActivityContext(), c);
            }
        }
    }

    /**
     * Deletes the swiped conversations, asking for confirmation on the first
     * swipe delete. Afterwards a one-time tip tells whether the conversations
     * were deleted from the trash folder or can be restored from it.
     *
     * @param context
     * @param target
     */
    private void confirmDelete(Context context, final Collection<Conversation> target) {
        // The first-swipe flag is read fresh from preferences, so every call shows the dialog
        // until the flag is cleared.
        boolean isFirstSwipeDelete = UnifiedEmailPreferences.getInstance(context).isFirstSwipeDelete();
        // The folder is captured now, so the post-delete tip uses the folder shown at swipe time
        // even if the dialog is answered later.
        final Folder folder = controller.getFolderController().getFolder();
        if (isFirstSwipeDelete) {
            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context)
                    .setTitle(R.string.prompt_title)
                    .setMessage(context.getString(R.string.first_swipe_delete_content))
                    .setCanceledOnTouchOutside(false)
                    .setOkText(R.string.confirm)
                    .setCancelText(R.string.cancel)
                    .create();
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MailStatistics.logEvent("WPSMAIL_IL37");
                    // Applies the action with the stored swipe code, then clears the first-swipe
                    // flag so that later swipes skip the dialog.
                    deleteController.applyConversationAction(swipePosition, target, true);
                    UnifiedEmailPreferences.getInstance(context).setFirstSwipeDelete(false);
                    // Drafts, outbox and a missing folder get no tip.
                    if (folder == null || folder.isDraft() || folder.isOutbox()) {
                        return;
                    }
                    if (folder.isTrash()) {
                        // Each of the two tips shows at most once, because its flag is cleared
                        // right after the toast.
                        if (UnifiedEmailPreferences.getInstance(context).isFirstDeleteTrashboxToastTips()) {
                            ToastUtils.showToast(context, R.string.deleted_from_deletefolder);
                            UnifiedEmailPreferences.getInstance(context).setFirstDeleteTrashboxToastTips(false);
                        }
                    } else {
                        if (UnifiedEmailPreferences.getInstance(context).isFirstDeleteOtherboxToastTips()) {
                            ToastUtils.showToast(context, R.string.deleted_but_can_restore_from_deletefolder);
                            UnifiedEmailPreferences.getInstance(context).setFirstDeleteOtherboxToastTips(false);
                        }
                    }

                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MailStatistics.logEvent("WPSMAIL_IL38");
                    // Cancelling hands the conversations back to the swipe listener, closes the
                    // open row and redraws. It still clears the first-swipe flag, so the dialog
                    // does not show again whichever button is pressed.
                    if (swipeListener != null) {
                        swipeListener.onListItemSwiped(target);
                    }
                    adapter.getListView().setDraftOpen(false);
                    adapter.notifyDataSetChanged();
                    UnifiedEmailPreferences.getInstance(context).setFirstSwipeDelete(false);
                }
            });
            MailStatistics.logEvent("WPSMAIL_IL36");
            dialog.show();
        } else {
            // Without the dialog, the same action and one-time tips run straight away.
            deleteController.applyConversationAction(swipePosition, target, true);
            if (folder == null || folder.isOutbox() || folder.isDraft()) {
                return;
            }
            if (folder.isTrash()) {
                if (UnifiedEmailPreferences.getInstance(context).isFirstDeleteTrashboxToastTips()) {
                    ToastUtils.showToast(context, R.string.deleted_from_deletefolder);
                    UnifiedEmailPreferences.getInstance(context).setFirstDeleteTrashboxToastTips(false);
                }
            } else {
                if (UnifiedEmailPreferences.getInstance(context).isFirstDeleteOtherboxToastTips()) {
                    ToastUtils.showToast(context, R.string.deleted_but_can_restore_from_deletefolder);
                    UnifiedEmailPreferences.getInstance(context).setFirstDeleteOtherboxToastTips(false);
                }
            }
        }

    }

    public int getConversationPosition(ConversationItemView view, Conversation conversation) {
        SwipeableListView listView = this.listView.getListView();

        int pos = -1;
        final long conversationId = conversation.id;

        try {
            // Tries the list's own position lookup first; any exception, or INVALID_POSITION,
            // falls through to scanning the visible children.
            pos = listView.getPositionForView(view);
        } catch (Exception e) {
            // Fail softly rather than crash the UI.
            LogUtils.w(e, "Exception finding position; using alternate strategy");
            pos = -1;
        }
        if (pos != ListView.INVALID_POSITION) {
            return pos;
        }

        // Fall back to matching the conversation id of the visible children.
        View possiblyRecycledViewForConversation;
        // Matches a SwipeableConversationItemView child by conversation id; a match at child index
        // i returns the first visible position plus i, so first visible 20 and child 3 give 23.
        // With no match, -1 is returned.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (!(child instanceof SwipeableConversationItemView)) {
                continue;
            }

            possiblyRecycledViewForConversation = child;
            if (possiblyRecycledViewForConversation instanceof SwipeableConversationItemView) {
                Conversation realConversationForView = ((SwipeableConversationItemView) possiblyRecycledViewForConversation)
                        .getSwipeableItemView().getConversation();
                if (realConversationForView.id == conversationId) {
                    return listView.getFirstVisiblePosition() + i;
                }
            }
        }

        return pos;
    }

    public boolean snapDraftIfOpen() {
        // Returns false only when there is no adapter; with one, it snaps the current row back if
        // the list's draft-open flag is set, and returns true.
        boolean result = true;
        if (adapter != null) {
            if (getListView().isDraftOpen())
                getListView().snapCurrentView();
        } else {
            result = false;
        }
        return result;
    }

    public void notifyDataInvalid() {
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    public void attachScrollListener() {
        // Must be called for touch-scroll keyboard hiding to work; it replaces any scroll listener
        // already set on the list.
        listView.getListView().setOnScrollListener(scrollListener);
    }

    public void notifyActivityReady() {
        // Tells the host's activity controller that the list is shown; skipped before initialize.
        if (controller != null) {
            controller.getActivityController().onListShown();
        }
    }

    public void setAdapterLoading(boolean loading) {
        if (adapter != null) {
            adapter.setLoading(loading);
        }
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public View getFooterView() {
        return footerView;
    }

    public void updatePromotion() {
        // Always resets the list background. Then, only when the promotion manager reports busy,
        // it hides the header promotion on the adapter's promotion row, redraws, and clears the
        // busy flag. If the row or its item view is missing, busy stays set for a later call.
        listView.setBackGround();
        PromotionManager instance = PromotionManager.getInstance();
        if (adapter != null && instance.getBusy()) {
            ConversationPromotionItemView conversationPromotionItemView =
                    adapter.getPromotionItemView();
            if (conversationPromotionItemView != null) {
                ConversationItemView conversationItemView =
                        conversationPromotionItemView.getSwipeableItemView();
                if (conversationItemView != null) {
                    conversationItemView.mHeader.promotionVisible = false;
                    adapter.notifyDataSetChanged();
                    instance.setBusy(false);
                }
            }
        }
    }

}
