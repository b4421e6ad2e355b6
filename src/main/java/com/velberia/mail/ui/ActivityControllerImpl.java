package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.velberia.drawer.DrawerListFragment;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.SecureConversationActivity;

/**
 * The controller of the mail screen's panes (the layout is its subclass's, {@link TwoPaneController}): the accounts
 * and folders slide in from the left in a drawer, the list pane shows what the view mode asks for (a list, a thread
 * as a chat, the Cloud and Me tabs), and a conversation opens in its own activity.
 */
public abstract class ActivityControllerImpl extends ActivityController {

    protected final Activity activity;
    protected DrawerListFragment drawerListFragment;
    /** The screen, as the pane hooks ask it for the list and the merge filter. */
    protected final MailActivity activityHost;
    protected final FolderController folderController = this;
    /** The configuration the screen is laid out for (the resources' own, kept up to date). */
    protected final Configuration lastConfiguration;
    /** The fragments of a layout's list and conversation panes, the one shown, and which of them is. */
    protected Fragment pane, listPane, conversationPane;
    protected boolean listMode, conversationMode;

    public ActivityControllerImpl(Activity activity, ActivityController2 controller) {
        super(activity, controller);
        this.activity = activity;
        activityHost = (MailActivity) activity;
        lastConfiguration = activity.getResources().getConfiguration();
    }

    /**
     * After the subclass has set the content view and found its drawer layout: the drawer gets the
     * {@link DrawerListFragment}, then the state is restored.
     */
    public boolean setupLayout(Bundle savedState) {
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(android.view.View drawerView) {
                notifyDrawerClosed();
            }
        });
        if (savedState == null) {
            drawerListFragment = new DrawerListFragment();
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.drawer_pullout, drawerListFragment)
                    .commitAllowingStateLoss();
        } else {
            Fragment f = activity.getFragmentManager().findFragmentById(R.id.drawer_pullout);
            if (f instanceof DrawerListFragment) {
                drawerListFragment = (DrawerListFragment) f;
            }
        }
        if (drawerListFragment != null) {
            // The drawer's list applies the account or folder chosen once the drawer has closed.
            drawerLayout.addDrawerListener(drawerListFragment);
            drawerFragment = drawerListFragment;
        }
        return restoreState(savedState);
    }

    /**
     * Back from a thread's chat shows the list that the chat was opened from; other screens go back as the tree has
     * them. The chat (with a bottom menu of its own) goes first, so that the list finds the screen's bottom menu.
     */
    @Override
    protected void navigateBack() {
        if (controller.isChatView() && getChatFragment() != null) {
            activity.getFragmentManager().beginTransaction().remove(getChatFragment()).commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
            final int list = controller.getPreviousMode();
            controller.setViewMode(ControllerConfig.isListMode(list) ? list : ActivityController2.MODE_MAIL_LIST);
        } else {
            super.navigateBack();
        }
    }

    /** A thread opens as a chat in the list pane, any other conversation in the conversation activity. */
    @Override
    protected boolean openConversationWithBundle(Bundle args) {
        final Conversation conversation = args.getParcelable("conversationUri");
        if (conversation == null) {
            return false;
        }
        if (controller.isChatView()) {
            return showConversationList(args);
        }
        final Account account = args.getParcelable("account");
        final Folder folder = args.getParcelable("folder");
        final Uri folderUri = args.getParcelable("folderUri");
        SecureConversationActivity.startSecureConversationActivity(activity, getListFragment(),
                account, folder, conversation, folderUri);
        return true;
    }

    @Override
    protected boolean isLayoutReady() {
        return drawerLayout != null;
    }

    /** The bottom bar's Cloud and Me tabs show their pages. */
    @Override
    public void onViewModeChanged(int newMode) {
        super.onViewModeChanged(newMode);
        if (controller.isMainCloudMode()) {
            openArchiveFiles();
        } else if (controller.isMainMyMode()) {
            showHomeView();
        }
    }

    /** The account's first sync is still to come. */
    @Override
    public boolean isSyncing() {
        return currentAccount != null && currentAccount.isSyncing();
    }

    /** The current folder's mail is being fetched. */
    @Override
    public boolean isLoading() {
        return currentFolder != null && currentFolder.isLoading();
    }

    /** The wait screen shown while the folder loaded ({@link #openDefaultView}) gives way to its list once its sync has ended. */
    @Override
    public void onFolderLoaded(Folder folder) {
        super.onFolderLoaded(folder);
        final Fragment wait = getWaitFragment();
        if (wait != null && wait.isAdded() && !isSyncing() && !isLoading()) {
            hideWaitFragment();
        }
    }

    protected Activity getHostActivity() {
        return getActivity();
    }

    /** The state {@link #saveState} keeps, as the arguments of a list shown again. */
    protected Bundle getSavedBundle() {
        final Bundle state = new Bundle();
        saveState(state);
        return state;
    }

    protected boolean isSearchActive() {
        return ActivityController2.isSearchMode(controller.getViewMode());
    }

    protected void openAccountSetup() {
        AccountSetupController.startNewAccountSetup(activity);
    }

    /** The folder list is the drawer's. */
    protected void showFolderList(boolean show) {
        if (show) {
            openDrawer();
        } else {
            closeDrawer();
        }
    }

    /** Opening a folder makes it the one whose child folders are shown. */
    protected void openFolder(Folder folder) {
        setHierarchicalFolder(folder);
    }

    public void onAccountFolderChanged(Account account, Folder folder) {
        onAccountFolderChanged(false, account, folder, false);
    }

    /** The account and folder lists are the drawer's: while disabled, it stays closed. */
    public void setAccountListEnabled(boolean enabled) {
        setSelectionActive(!enabled);
    }

    public void setFolderListEnabled(boolean enabled) {
        setSelectionActive(!enabled);
    }

    public void showWaitFragment() {
        initWaitFragment();
    }

    protected void hideWaitFragment() {
        dismissWaitFragment();
    }

    /** The list refresh held back while the list was not shown runs now. */
    protected void refreshConversations() {
        pendingRefreshReady = false;
        stateHelper.notifyRefreshReady();
    }

    /** The drawer's folders and their counts are read again. */
    protected void refreshStatus() {
        if (drawerListFragment != null) {
            drawerListFragment.refreshFolderList();
        }
    }

    /** Shows {@code to} in the container in place of {@code from}; {@code which} is 1 for the list pane, 2 for the conversation pane. */
    protected void switchPane(Fragment from, Fragment to, int containerId, int which) {
        if (to != null && to != from) {
            activity.getFragmentManager().beginTransaction().replace(containerId, to).commitAllowingStateLoss();
            pane = to;
        }
    }

    /** The thread that the arguments name (as createConversationArgs builds them) as a chat in the list pane. */
    protected abstract boolean showConversationList(Bundle args);

    protected abstract boolean isBackNavigationAllowed();

    public abstract void setListMode();

    public abstract void setConversationMode();

    public abstract void setListModeTransition();

    public abstract boolean isConversationListVisible();

    public abstract void setConversationListEnabled(boolean enabled);

    public abstract int getDefaultMode();

    /** The Me tab's page. */
    public abstract void showHomeView();

    /** The Cloud tab's page: the archive files. */
    public abstract void openArchiveFiles();

    /** The mail list of the current folder. */
    public abstract void openDefaultView();

    public abstract void openSearchList();

    public abstract void openAnimatedList();

    /** The list of the target controller (ads, unfocused, to-do, filter). */
    public abstract void openList();

    public abstract void reopenList();

    /** The mails merged with the current conversation. */
    public abstract void openMergedList();
}
