/*
 * Drives the two-pane mail screen on top of ActivityControllerImpl, sharing its activity,
 * controller, current conversation, folder controller and host fields. setupLayout must run first:
 * it sets the toolbar content view, finds the TwoPaneLayout and drawer, restores the
 * miscellaneous-view state and attaches the layout to the controller. Later calls read
 * twoPaneLayout without a null check. Most navigation methods put one fragment into the
 * conversation list pane with a replace transaction committed allowing state loss. Those fragments
 * are the chat list, the wait fragment, the home view, the archive list and the list variants. The
 * miscellaneous-view fields travel through saveState and setupLayout, and setPosition consumes
 * them.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.velberia.archive.files.ArchiveFragment;
import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.chat.view.ChatFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.bottombar.HomeMeFragment;
import com.velberia.mail.ui.list.OnePaneListFragment;

/**
 * Controller for the two-pane layout.
 */
public final class TwoPaneController extends ActivityControllerImpl {
    /**
     * Assigned only in setupLayout; the back-navigation, drawer and configuration methods read it.
     */
    private TwoPaneLayout twoPaneLayout;

    private boolean miscellaneousViewShown = false;
    /**
     * A back stack entry id, or -1 when none is recorded; setPosition pops the stack back through
     * this entry.
     */
    private int miscellaneousTransactionId = -1;

    public TwoPaneController(Activity activity, ActivityController2 viewModeHandler) {
        super(activity, viewModeHandler);
    }

    @Override
    protected boolean isBackNavigationAllowed() {
        // Back navigation is allowed only while the two-pane layout reports it is not open.
        return !twoPaneLayout.isOpen();
    }

    @Override
    protected boolean showConversationList(Bundle args) {
        // Without an activity there is no fragment manager, so the call reports failure by
        // returning false.
        if (activity == null) {
            return false;
        }

        ChatFragment convList = ChatFragment.newInstance(args);
        // The controller state is reset before the new ChatFragment replaces whatever the list
        // pane held.
        controller.resetState();
        final FragmentTransaction transaction = activity.getFragmentManager()
                .beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The fragment is registered under the controller's list tag, so lookups by that tag find
        // this ChatFragment.
        transaction.replace(R.id.conversation_list_pane, convList, controller.getListFragmentTag());
        transaction.commitAllowingStateLoss();
        args.getParcelable("conversationUri");

        return true;
    }

    @Override
    public void setListMode() {
        // The flag is set first, then the list transition is delegated to setListModeTransition,
        // which switches to listPane.
        listMode = true;
        setListModeTransition();
    }

    @Override
    public void setConversationMode() {
        // Unlike setListMode, this switches panes directly through switchPane with
        // conversationPane and the value 2.
        conversationMode = true;
        super.switchPane(pane, conversationPane, R.id.two_pane_activity,
                2);

    }

    @Override
    public void setListModeTransition() {
        super.switchPane(pane, listPane, R.id.two_pane_activity,
                1);

    }

    @Override
    public void onAccountFolderChanged(Account account, Folder folderId) {
        super.onAccountFolderChanged(account,folderId);
    }

    @Override
    public boolean setupLayout(final Bundle savedState) {
        BaseActivity activity = (BaseActivity) this.activity;
        // The content view must be set before any findViewById call below, or none of the views
        // would be found.
        activity.setNoToolBarContentView(R.layout.two_pane_activity_toolbar);
        activity.initToolBar();
        activity.setSupportActionBar(activity.getToolBar());

        twoPaneLayout = (TwoPaneLayout) activity.findViewById(R.id.two_pane_activity);
        if (twoPaneLayout == null) {
            LogUtils.wtf("mLayout is null!");
            // Returning early skips attaching the controller and the superclass setup.
            return false;
        }

        drawerListFragment = (DrawerListFragment) activity.getFragmentManager().findFragmentById(R.id.drawer_pullout);
        // The layout is told whether the launching intent is a search action.
        twoPaneLayout.init(this, Intent.ACTION_SEARCH.equals(activity.getIntent().getAction()));
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_container);
        twoPaneLayout.setDrawerLayout(drawerLayout);

        if (savedState != null) {
            // State is restored only when a saved bundle exists; otherwise the field defaults stay
            // false and -1.
            miscellaneousViewShown = savedState.getBoolean(
                    "saved-miscellaneous-view", false);
            miscellaneousTransactionId = savedState.getInt(
                    "saved-miscellaneous-view-transaction-id", -1);
        }
        // The controller gets the layout before super.setupLayout runs.
        controller.attachTwoPane(twoPaneLayout);
        return super.setupLayout(savedState);
    }

    @Override
    public void saveState(final Bundle outState) {
        super.saveState(outState);
        // The saved flag comes from the transaction id, not from miscellaneousViewShown. A
        // recorded id of 5 saves true; an id of -1 saves false.
        outState.putBoolean("saved-miscellaneous-view",
                miscellaneousTransactionId >= 0);
        outState.putInt("saved-miscellaneous-view-transaction-id",
                miscellaneousTransactionId);
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // Only enabling acts, and only while the layout is not open; disabling does nothing here.
        if (enabled && !twoPaneLayout.isOpen()) {
            showFolderList(true);
        }
    }

    @Override
    public void onFolderSelected(Folder folder) {
        // List mode is reset unless the view mode equals 1, the same value getDefaultMode returns.
        // The folder is then opened before the superclass handles the selection.
        if (controller.getViewMode() != 1) {
            controller.resetListMode();
        }
        openFolder(folder);
        super.onFolderSelected(folder);
    }

    @Override
    public void setPosition(int position) {
        // The first call after a restore that recorded an id only clears the flag. For example, a
        // restored id of 5 sets the flag true, so the first call skips the pop and sets the flag
        // false. The next call pops back through entry 5 inclusively and resets the id to -1.
        if (!miscellaneousViewShown && miscellaneousTransactionId >= 0) {
            activity.getFragmentManager().popBackStackImmediate(
                    miscellaneousTransactionId,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            miscellaneousTransactionId = -1;
        }
        miscellaneousViewShown = false;

        super.setPosition(position);

        // The wait fragment stays only for position 7; every other position removes it.
        if (position != 7) {
            hideWaitFragment();
        }
        // Status refresh is skipped when the provider reports only a Wps account.
        if (!MailAppProvider.getInstance().isOnlyWpsAccount()) {
            refreshStatus();
        }
    }

    @Override
    public void setAccountListEnabled(boolean enabled) {
        super.setAccountListEnabled(enabled);
    }

    @Override
    public void setFolderListEnabled(boolean enabled) {
        super.setFolderListEnabled(enabled);
    }

    @Override
    public void openConversation(Conversation conversation) {
        // Both ids are read before the super call, so the comparison uses the conversation open
        // before this call. A null conversation maps to -1, so two nulls count as the same.
        final long previousId = (currentConversation != null) ? currentConversation.id : -1;
        final long nextId = (conversation != null) ? conversation.id : -1;
        final boolean sameConversation = previousId == nextId;
        super.openConversation(conversation);

        final ControllerListFragment convListFragment = getListFragment();
        if (convListFragment != null && conversation != null) {
            // The mode is one more than the conversation's position: position 0 passes 1. The
            // second argument is false when the same id is reopened, for example 12 followed by
            // 12.
            convListFragment.setControllerMode(conversation.position + 1,
                   !sameConversation);
        }
    }
    @Override
    public void showWaitFragment() {
        super.showWaitFragment();

        final FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The wait fragment replaces the list pane under the tag "wait-fragment".
        transaction.replace(R.id.conversation_list_pane, getWaitFragment(), "wait-fragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void hideWaitFragment() {
        Fragment fragment = getWaitFragment();
        // With no wait fragment, nothing is removed, the superclass is not told, and no pending
        // refresh runs.
        if (fragment != null) {
            final FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            super.hideWaitFragment();
            // A refresh the controller held back while waiting runs once the wait fragment is
            // gone.
            if(controller.isPendingRefresh()){
                refreshConversations();
            }
        }
    }

    @Override
    public boolean isConversationListVisible() {
        // The list counts as visible only when the activity was launched with a search intent and
        // search is active.
        return Intent.ACTION_SEARCH.equals(activity.getIntent().getAction()) && isSearchActive();
    }

    @Override
    public void onUndoAvailable(ToastBarOperation op) {
    }

    @Override
    public void setConversationListEnabled(boolean enabled) {
    }

    @Override
    public int getDefaultMode() {
        return 1;
    }

    @Override
    public void onConfigChanged(final Configuration config) {
        // Before setupLayout has found the layout, configuration changes are ignored. Afterwards,
        // the stored configuration and the controller's current view mode are reapplied.
        if (twoPaneLayout != null) {
            twoPaneLayout.setConfiguration(lastConfiguration);
            twoPaneLayout.setMode(controller.getViewMode());
        }
    }
    private HomeMeFragment bottomBar;
    @Override
    public void showHomeView() {

        // One HomeMeFragment is created lazily and reused by every later call.
        if(null == bottomBar){
            bottomBar = new HomeMeFragment();
        }
        final FragmentTransaction transaction = activity.getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.conversation_list_pane, bottomBar, "homeView");
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void openDefaultView() {
        // The checks run in order: no account starts setup with request code 1 and no transition
        // animation, and a Wps-only account opens account setup. A syncing or loading folder
        // controller shows the loading view, and a known current folder shows the one-pane list.
        // Otherwise the call does nothing.
        if (MailAppProvider.getInstance().isNoAccount()) {
            AccountSetupController.startSetupForResult(activity, 1);
            activity.overridePendingTransition(0, 0);
        } else if (MailAppProvider.getInstance().isOnlyWpsAccount()) {
            openAccountSetup();
        } else if (folderController != null && (folderController.isSyncing() ||
                folderController.isLoading())) {
            activityHost.showLoadingView();
        } else if (folderController != null && activityHost.getCurrentFolder() != null) {
            OnePaneListFragment.show(getHostActivity(), activityHost.getCurrentFolder(), false,
                    controller, true);
        }
    }

    @Override
    public void openArchiveFiles() {
        if (MailAppProvider.getInstance().isNoAccount()) {
            AccountSetupController.startSetupForResult(activity, 1);
            activity.overridePendingTransition(0, 0);
        } else {
            // While the activity is finishing or a toast is showing, the call returns without changing
            // any fragment.
            if (ActivityUtils.isActivityDead(getHostActivity())
                    || ToastUtils.isToastShowing(getHostActivity())) {
                return;
            }
            // An attached existing fragment is detached and replaced by a new one. A detached one
            // is reused, and a missing one is created.
            if (null == archiveFragment ){
                archiveFragment = new ArchiveFragment();
            } else if (null != archiveFragment && !archiveFragment.isDetached()){
                activity.getFragmentManager().beginTransaction().detach(archiveFragment).commitAllowingStateLoss();
                archiveFragment = new ArchiveFragment();
            }

            final FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.replace(R.id.conversation_list_pane, archiveFragment, "FileListFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void openSearchList() {
        // The list variants differ only in the bundle handed to replaceFragment: the saved bundle
        // here, animation flags set false, an empty bundle, or the merge filter.
        Bundle show = getSavedBundle();
        ControllerListFragment.replaceFragment(getHostActivity(),
                activityHost.getCurrentFolder(), controller, show, true);
    }

    @Override
    public void openAnimatedList() {
        Bundle show = new Bundle();
        show.putBoolean("animation", false);
        show.putBoolean("account_changed", false);
        ControllerListFragment.replaceFragment(getHostActivity(),
                activityHost.getCurrentFolder(), controller, show, true);
    }

    @Override
    public void openList() {
        Bundle show = new Bundle();
        ControllerListFragment.replaceFragment(getHostActivity(),
                activityHost.getCurrentFolder(), controller, show, true);
    }

    @Override
    public void reopenList() {
        ControllerListFragment.replaceFragment(getHostActivity(),
                activityHost.getCurrentFolder(), controller, new Bundle(), true);
    }

    @Override
    public void openMergedList() {
        Bundle show = new Bundle();
        show.putParcelable("filter_merge_conversation",
                activityHost.getMergeFilter());
        ControllerListFragment.replaceFragment(getHostActivity(),
                activityHost.getCurrentFolder(), controller, show, true);
    }
}
