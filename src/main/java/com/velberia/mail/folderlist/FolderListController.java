/*
 * Runs a mail drawer's folder list: it tracks the current account and selected folder, loads that
 * account's folders into an adapter, and turns row clicks into folder or account switches.
 * readArguments and restoreState should run before attach, because attach picks the adapter from
 * parentFolder and compares folders against the restored selectedFolderUri. The observers
 * registered in attach call setSelectedFolder and setSelectedAccount, which update the shared
 * account, selectedFolder, selectedFolderUri and selectedType that the adapter reads when redrawn.
 * Clicks store pendingFolder or pendingAccount and ask the account controller to close the drawer;
 * the account-switch callback then applies them. release unregisters the four observers.
 */
package com.velberia.mail.folderlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.mail.analytics.AnalyticsTracker;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.drawer.DrawerItem;
import com.velberia.mail.folderlist.loader.FolderLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.AccountSwitchObserver;
import com.velberia.mail.providers.AccountsObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderCallback;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.FolderController;
import com.velberia.mail.ui.FolderItemView;
import com.velberia.mail.ui.FolderListFragment;
import com.velberia.mail.ui.FolderSelector;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;

/**
 * Click listener for the drawer buttons and receiver of folder load results; the fragment supplies
 * views and adapters while this class holds the selection state.
 */
public class FolderListController implements View.OnClickListener, FolderLoader.FolderLoadCallback {
    /**
     * Set from the fragment arguments; when non-null, attach uses a hierarchical adapter and
     * restoreState falls back to this folder's URI.
     */
    private Folder parentFolder;
    private FolderListFragment.FolderAdapter adapter;
    FolderListFragment fragment;
    ActivityHost host;
    FolderLoader loader;
    private Account account;
    private Folder selectedFolder;
    /**
     * Reset to FolderUri.EMPTY whenever the selection is cleared or the account changes, and
     * written out by saveState.
     */
    private FolderUri selectedFolderUri = FolderUri.EMPTY;
    /**
     * 0 means not yet chosen; setSelectedFolder fills it with 1 for an inbox or 3 otherwise,
     * selectAccount sets 1, and folder clicks copy the drawer item's type.
     */
    private int selectedType = 0;
    private AccountController accountController;
    /**
     * Held while the drawer closes and passed to changeAccount in onAccountSwitched, then cleared.
     */
    private Account pendingAccount = null;
    /**
     * Handed to the folder selector in onAccountSwitched, then cleared.
     */
    private Folder pendingFolder = null;

    private FolderCallback folderObserver = null;
    private AccountObserver accountObserver = null;
    private AccountSwitchObserver accountSwitchObserver = null;
    private AccountsObserver accountsObserver = null;
    private FolderSelector folderSelector;
    /**
     * When set from the arguments, reloadFolders loads this URI instead of the account's own
     * folder list URI.
     */
    private Uri folderListUri;
    /**
     * Folder types listed in the arguments; consulted only by isFolderExcluded.
     */
    private ArrayList<Integer> excludedFolderTypes;

    public FolderListController() {}

    /**
     * The fragment must be set before attach, since the loader and both adapter kinds are built
     * from it.
     */
    public FolderListController(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    public void attach(ActivityHost host) {
        this.host = host;

        loader = new FolderLoader(fragment);

        final FolderController folderController = host.getFolderController();
        folderObserver = new FolderCallback() {
            @Override
            public void onFolderChanged(Folder folder) {

                setSelectedFolder(folder);
            }
        };

        Folder f = null;
        if (folderController != null) {
            // initialize registers the observer and returns the controller's current folder, which
            // becomes the first selection.
            f = folderObserver.initialize(folderController);
            selectedFolder = f;
        }

        // In hierarchical mode the host's hierarchy folder replaces the controller's folder as the
        // one to select.
        if (this.parentFolder != null) {
            adapter = fragment.new HierarchicalAdapter(null, this.parentFolder);
            f = host.getHierarchyFolder();
        } else {
            adapter = fragment.new DrawerAdapter(fragment.getDrawerMode());
        }
        fragment.setFolderAdapter(adapter);
        // Skipped when the folder already matches the restored URI, so a restored selection and
        // type are left as they were.
        if (f != null && !f.folderUri.equals(selectedFolderUri)) {
            setSelectedFolder(f);
        }

        final AccountController accountController = host.getAccountController();
        accountObserver = new AccountObserver() {
            @Override
            public void onAccountChanged(Account account) {

                setSelectedAccount(account);
            }
        };
        folderSelector = host.getFolderSelector();
        if (accountController != null) {
            // Must follow adapter creation: a changed account calls adapter.setFolderResult and
            // reloadFolders straight away.
            setSelectedAccount(accountObserver.initialize(accountController));

            accountsObserver = new AccountsObserver() {
                @Override
                public void onAccountsChanged(Account[] accounts) {

                    adapter.rebuildAccountList();
                }
            };
            accountsObserver.initialize(accountController);

            // Stored only here, so selectAccount and the drawer click handling need a host that
            // had an account controller at attach time.
            this.accountController = accountController;

            accountSwitchObserver = new AccountSwitchObserver() {
                @Override
                public void onAccountSwitched() {

                    // The pending folder goes to the folder selector first; the local selection is
                    // updated only when a folder is already selected and the pending folder's URI
                    // equals the selected URI.
                    if (pendingFolder != null) {
                        folderSelector.onFolderSelected(pendingFolder);
                        if (
                                selectedFolder != null &&
                                        pendingFolder.folderUri.equals(selectedFolderUri)
                        ) {
                            setSelectedFolder(pendingFolder);
                        }
                        pendingFolder = null;
                    }
                    if (
                            pendingAccount != null
                    ) {
                        // Goes through the field rather than the local, which is no longer in
                        // scope for later calls; the pending account is dropped after use so a
                        // later switch does not repeat it.
                        FolderListController.this.accountController.changeAccount(pendingAccount);
                        pendingAccount = null;
                    }
                }
            };
            accountSwitchObserver.initialize(accountController);
        }
    }

    /**
     * A saved URI wins; getInt returns 0 when the type key is missing, which leaves the type
     * unchosen. Without saved state a hierarchical list selects its parent folder.
     */
    public void restoreState(Bundle savedState) {

        if (savedState != null && savedState.containsKey("flf-selected-folder")) {
            selectedFolderUri = new FolderUri(Uri.parse(savedState.getString("flf-selected-folder")));
            selectedType = savedState.getInt("flf-selected-type");
        } else if (this.parentFolder != null) {
            selectedFolderUri = this.parentFolder.folderUri;
        }
    }

    /**
     * Writes the same two keys that restoreState reads back.
     */
    public void saveState(Bundle outState) {

        if (selectedFolderUri != null) {
            outState.putString("flf-selected-folder", selectedFolderUri.toString());
        }
        outState.putInt("flf-selected-type", selectedType);
    }

    /**
     * Each observer is nulled after unregistering, so a second call does nothing.
     */
    public void release() {
        if (folderObserver != null) {
            folderObserver.unregister();
            folderObserver = null;
        }

        if (accountObserver != null) {
            accountObserver.unregister();
            accountObserver = null;
        }

        if (accountsObserver != null) {
            accountsObserver.unregister();
            accountsObserver = null;
        }

        if (accountSwitchObserver != null) {
            accountSwitchObserver.unregister();
            accountSwitchObserver = null;
        }
    }

    
    /**
     * A null folder clears both the URI and the folder. The type is recomputed only when unset or
     * when the folder is the account's default inbox: with type 0, an inbox gives 1 and a sent
     * folder gives 3, while a type of 5 on a non-default folder stays 5.
     */
    private void setSelectedFolder(Folder folder) {
        if (folder == null) {
            selectedFolderUri = FolderUri.EMPTY;
            selectedFolder = null;
            LogUtils.e("FolderListController", "FolderListFragment.setSelectedFolder(null) called!", new Object[0]);
        } else {
            if (!FolderItemView.areSameViews(folder, selectedFolder)) {
            }

            if (
                    selectedType == 0 ||
                            (account != null && folder.folderUri.equals(account.settings.defaultInbox))
            ) {
                selectedType = folder.isInbox() ? 1 : 3;
            }

            selectedFolder = folder;
            selectedFolderUri = folder.folderUri;

            // The adapter is redrawn so the checked row follows the new selection; it is null
            // until attach creates it.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A change means a non-null account whose URI differs from the current one. Switching A to B
     * clears the adapter's result, reloads and clears the selection; A to A does nothing more;
     * null stores null and destroys the loader.
     */
    private void setSelectedAccount(Account account) {
        final boolean changed = account != null &&
                (this.account == null || !this.account.uri.equals(account.uri));

        this.account = account;

        if (changed) {
            adapter.setFolderResult(null);
            reloadFolders();

            selectedFolderUri = FolderUri.EMPTY;
            selectedFolder = null;
        } else if (account == null) {
            LogUtils.e("FolderListController", "FLF.setSelectedAccount(null) called! Destroying existing loader.",
                    new Object[0]);


            loader.destroyLoader();
        }
    }

    /**
     * Needs either a folderListUri argument or a non-null account, because account.folderListUri
     * is read otherwise.
     */
    public void reloadFolders() {

        fragment.prepareForReload();

        final Uri loaderUri = (folderListUri != null) ? folderListUri : account.folderListUri;

        loader.loadFolders(loaderUri, this);
    }

    /**
     * Each load result replaces the adapter's whole folder result; results arriving before the
     * adapter exists are dropped.
     */
    @Override
    public void onFoldersLoaded(LoaderResult<Folder> result) {
        if (adapter != null) {
            adapter.setFolderResult(result);
        }
    }

    /**
     * Clearing the result stops the adapter from showing folders from a reset loader.
     */
    @Override
    public void onLoaderReset() {
        if (adapter != null) {
            adapter.setFolderResult(null);
        }
    }

    /**
     * Returns null when there is no account or no adapter yet, and callers pass that null on to
     * closeDrawer.
     */
    private Folder findDefaultFolder(final Account account) {
        if (account == null || adapter == null) {
            return null;
        }

        return adapter.getDefaultInbox(account);
    }

    /**
     * Each button logs its own statistics event, then opens its target for the account
     * controller's current account.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.icon_left:
            {
                MailStatistics.logEvent("WPSMAIL_H00");
                Account[] accounts = getAccounts();
                
                // With more than one account the entry at index 1 is used; with one or none it
                // falls back to the current account.
                Account selectedAccount = accounts.length > 1?accounts[1]:account;
                if (host instanceof MailActivityEmail) {
                    FeedbackLauncher.openFeedback((MailActivityEmail) host, selectedAccount);
                }
                break;
            }
            case R.id.icon_right:
                MailStatistics.logEvent("WPSMAIL_H01");
                MailUtils.showRightPanel(host.getActivityContext(), host.getAccountController().getAccount());
                break;
            case R.id.btn_contacts:
            {
                MailStatistics.logEvent("WPSMAIL_H02");
                Intent intent = new Intent(host.getActivityContext(), ContactListDisplayActivity.class);
                // The account is looked up again by URI, and the extra is added only when the
                // lookup finds it.
                Account account = AccountUtils.findAccount(host.getAccountController().getAccount().uri, host.getActivityContext());
                if (account != null) {
                    intent.putExtra("account", account);
                }
                host.getActivityContext().startActivity(intent);
                break;
            }
            case R.id.btn_attachment:
                MailStatistics.logEvent("WPSMAIL_H03");
                MailUtils.showAttachments(host.getActivityContext(), host.getAccountController().getAccount());
                break;
        }
    }

    
    /**
     * Returns true when the folder matches any excluded type; a null list excludes nothing.
     */
    public boolean isFolderExcluded(Folder folder) {
        if (excludedFolderTypes != null) {
            for (int excludedFolderType : excludedFolderTypes) {
                if (folder.isType(excludedFolderType)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Empty when attach had no account controller, so callers never get null.
     */
    public Account[] getAccounts() {
        return accountsObserver != null ? accountsObserver.getAllAccounts() : new Account[0];
    }

    
    /**
     * Type 1 marks the inbox as selected for the new account; the drawer closes toward that
     * account's default inbox and onAccountSwitched then performs the switch.
     */
    public void selectAccount(Account account) {
        selectedType = 1;

        
        pendingAccount = account;

        accountController.closeDrawer(true, pendingAccount, findDefaultFolder(pendingAccount), false);
        if (account != null) {
            MailStatistics.logEvent("WPSMAIL_H13");
        }
    }

    /**
     * Dispatches on the clicked row: account rows switch or reselect accounts, folder rows select
     * a folder, header rows go to the adapter, and menu or unknown rows do nothing.
     */
    public void viewFolderOrChangeAccount2(Object item, int position) {
        Folder folder = null;
        int type = 0;

        if (item instanceof DrawerItem) {


            final DrawerItem drawerItem = (DrawerItem) item;

            final int itemType = adapter.getItemType(drawerItem);
            // 2: account row
            if (itemType == 2) {

                
                MailStatistics.logEvent("WPSMAIL_H04");

                Account account = drawerItem.account;

                // a row without an account starts the setup of a new one
                if (account == null) {

                    

                    AccountSetupController.startNewAccountSetup(fragment.getActivity());
                    adapter.notifyDataSetChanged();
                    return;
                }
                LogUtils.pStart("change_account", "change_account");

                
                if (account != null) {
                    // Clicking the current account only closes the drawer, keeping the selected
                    // folder or falling back to the account's default inbox.
                    if (this.account != null && account.uri.equals(this.account.uri)) {
                        
                        
                        if (selectedFolder != null) {
                            pendingFolder = selectedFolder;
                        } else {
                            pendingFolder = findDefaultFolder(account);
                        }

                        accountController.closeDrawer(false, null, pendingFolder, false);
                    } else {
                        // When the current selection is already the clicked account's default
                        // inbox, the switch is queued directly instead of going through
                        // selectAccount, so selectedType is left unchanged.
                        if (
                                (selectedFolderUri != null &&
                                        selectedFolderUri.equals(account.settings.defaultInbox))
                        ) {
                            pendingAccount = account;

                            
                            
                            // The row after the clicked one is checked, and only when it is on
                            // screen. For example, clicking position 4 checks position 5.
                            int offsetPosition = position + 1;
                            // getChildAt takes a position relative to the first visible row: with
                            // position 4 and first visible row 2, child 3 is checked.
                            final ListView listView = fragment.getFolderListView();
                            if (listView.getChildAt(offsetPosition - listView.getFirstVisiblePosition()) != null) {
                                listView.setItemChecked(offsetPosition, true);
                            }

                            accountController.closeDrawer(false, account, findDefaultFolder(pendingAccount), false);
                        } else {
                            selectAccount(account);
                        }
                    }
                }
            // 0: folder row
            } else if (itemType == 0) {
                LogUtils.pStart("change_folder", "change_folder");
                folder = drawerItem.folder;
                

                MailStatistics.logEvent("WPSMAIL_H05");
                
                // Only the first matching type check logs an event, so a folder matching several
                // types is counted once.
                if (folder.isDraft()) {
                    
                    MailStatistics.logEvent("WPSMAIL_H0A");
                    if (account != null && TextUtils.equals("eas", account.getProtocol())) {
                        
                        MailStatistics.logEvent("WPSMAIL_mailbox_drafts_02");
                    }
                }else if (folder.isOutbox()){
                    
                    MailStatistics.logEvent("WPSMAIL_H0B");
                }else if (folder.isSent()){
                    
                    MailStatistics.logEvent("WPSMAIL_H0C");
                }else if (folder.isTrash()){
                    
                    MailStatistics.logEvent("WPSMAIL_H09");
                }else if (folder.isSpam()){
                    
                    MailStatistics.logEvent("WPSMAIL_H08");
                }else if (folder.isStarred()){
                    
                    MailStatistics.logEvent("WPSMAIL_H0D");
                }else if (folder.isImportant()){
                    
                    MailStatistics.logEvent("WPSMAIL_H0E");
                }else if (folder.isInbox()) {
                    
                    MailStatistics.logEvent("WPSMAIL_H06");
                }else if (folder.isUnread()){
                    
                    MailStatistics.logEvent("WPSMAIL_H07");
                }else if (folder.isUnread()){
                    
                    MailStatistics.logEvent("WPSMAIL_H0F");
                } else if (folder.isAllMail()){
                    MailStatistics.logEvent("WPSMAIL_H10");
                } else if (folder.isArchive()){
                    MailStatistics.logEvent("WPSMAIL_H11");
                } else if (folder.isUserFolder()){
                    MailStatistics.logEvent("WPSMAIL_H12");
                }
                // Kept in the local as well, since the analytics label below tells type 2 apart.
                type = drawerItem.type;
                selectedType = type;
                LogUtils.d("FolderListController", "FLF.viewFolderOrChangeAccount folder=%s, type=%d", new Object[]{folder, selectedType});
            // 3: menu row
            } else if (itemType == 3) {
                LogUtils.d("FolderListController", "FLF.viewFolderOrChangeAccount itemTpye=VIEW_MENU", new Object[0]);
                return;
            // 1: header row
            } else if (itemType == 1) {

                
                adapter.onHeaderClicked();
                return;
            } else {

                
                LogUtils.d("FolderListController", "FolderListFragment: viewFolderOrChangeAccount(): Clicked on unset item in drawer. Offending item is " + item, new Object[0]);
                return;
            }
        } else if (item instanceof Folder) {
            folder = (Folder) item;
            
        } else {
            LogUtils.wtf("FolderListController", "viewFolderOrChangeAccount(): invalid item", new Object[0]);
            return;
        }

        // Account rows leave the folder null and end here.
        if (folder == null) {
            return;
        }

        // A different folder becomes pending and is announced as a switch; the folder already
        // selected only closes the drawer.
        if (!folder.folderUri.equals(this.selectedFolderUri)) {
            pendingFolder = folder;

            if (this.accountController != null) {
                this.accountController.closeDrawer(true, null, folder, false);

                // Type 2 is labelled recent; every other type, including the 0 left by plain
                // Folder items, is labelled normal.
                if (type == 2){
                    AnalyticsTracker.getInstance().sendEvent("switch_folder", folder.getTypeDescription(), "recent", 0);
                } else {
                    AnalyticsTracker.getInstance().sendEvent("switch_folder", folder.getTypeDescription(), "normal", 0);
                }

            }

        } else {
            if (this.accountController != null) {
                this.accountController.closeDrawer(false, null, folder, false);
            }
        }
    }

    
    /**
     * Only non-null values are stored, under the same keys readArguments reads.
     */
    public static Bundle createArguments(final Folder parentFolder,
            final Uri folderListUri, final ArrayList<Integer> excludedTypes) {
        final Bundle args = new Bundle(3);
        if (parentFolder != null) {
            args.putParcelable("arg-parent-folder", parentFolder);
        }
        if (folderListUri != null) {
            args.putString("arg-folder-list-uri", folderListUri.toString());
        }
        if (excludedTypes != null) {
            args.putIntegerArrayList("arg-excluded-folder-types", excludedTypes);
        }
        return args;
    }

    /**
     * parentFolder is overwritten even when the key is absent, while folderListUri keeps its
     * earlier value if no URI string was passed.
     */
    public void readArguments(final Bundle args) {
        if (args != null) {
            parentFolder = (Folder) args.getParcelable("arg-parent-folder");
            String folderListUri = args.getString("arg-folder-list-uri");
            if (folderListUri != null) {
                this.folderListUri = Uri.parse(folderListUri);
            }
            excludedFolderTypes = args.getIntegerArrayList("arg-excluded-folder-types");
        }
    }

    
    public FolderUri getSelectedFolderUri() {
        return selectedFolderUri;
    }

    
    public int getSelectedType() {
        return selectedType;
    }

    public Account getAccount() {
        return account;
    }

    public Folder getSelectedFolder() {
        return selectedFolder;
    }

    /**
     * Uri.EMPTY stands for no account, so callers need not check for null.
     */
    public Uri getAccountUri() {
        return account == null ? Uri.EMPTY : account.uri;
    }

    public AccountController getAccountController() {
        return accountController;
    }
}
