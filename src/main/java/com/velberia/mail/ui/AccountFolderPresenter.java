package com.velberia.mail.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.velberia.drawer.ExpListView;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.AllAccountObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.utils.FolderUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the drawer's account and folder list ({@link AccountAndFolderSpinner}): it follows the
 * screen's accounts, account and folder, loads the folders of every account, and turns a choice
 * in the list into a change of account or folder on the screen.
 */
public class AccountFolderPresenter implements AccountAndFolderSpinnerLoader.LoadCallBack {
    private final AccountAndFolderSpinner spinner;
    private final ActivityHost activity;
    private final Handler handler = new Handler();
    private AccountAndFolderSpinnerLoader loader;
    private AccountAndFolderSpinner.AccountFolderAdapter adapter;
    private ExpListView listView;
    private AccountObserver accountObserver;
    private FolderObserver folderObserver;
    private AllAccountObserver allAccountsObserver;
    private Account account;
    private Folder folder;

    public AccountFolderPresenter(AccountAndFolderSpinner spinner, ActivityHost activity) {
        this.spinner = spinner;
        this.activity = activity;
    }

    /** Shows the list in the view and starts following the screen. */
    public void attach(ExpListView listView) {
        this.listView = listView;
        loader = new AccountAndFolderSpinnerLoader(spinner);
        accountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                account = newAccount;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        folderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                folder = newFolder;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        allAccountsObserver = new AllAccountObserver() {
            @Override
            public void onChanged(Account[] allAccounts) {
                refreshAdapter();
            }
        };
        account = accountObserver.initialize(activity.getAccountController());
        folder = folderObserver.initialize(activity.getFolderController());
        allAccountsObserver.initialize(activity.getAccountController());
        adapter = spinner.new AccountFolderAdapter(handler);
        adapter.setListener2(listView.getAdapterDateChange());
        spinner.setAdapter(adapter);
        refreshAdapter();
    }

    /** Loads the folders of every account again. */
    public void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        final Account[] accounts = getAccounts();
        adapter.setAccounts(accounts);
        adapter.registerLoader();
        loader.startLoadTask(accounts, this);
    }

    @Override
    public void onLoadFinished(String address, ObjectCursor<Folder> data) {
        if (data == null || !data.moveToFirst() || adapter == null) {
            return;
        }
        final List<Folder> folders = new ArrayList<Folder>();
        Folder inbox = null;
        do {
            final Folder f = data.getModel();
            if (f.isInbox() && inbox == null) {
                inbox = f;
            } else {
                folders.add(f);
            }
        } while (data.moveToNext());
        // The list's readers take its last folder as the inbox.
        if (inbox != null) {
            folders.add(inbox);
        }
        for (Account a : getAccounts()) {
            if (address.equals(a.getEmailAddress())) {
                adapter.putFolders(String.valueOf(a.getAccountKey()), folders);
                break;
            }
        }
        if (inbox != null) {
            adapter.getFolderProvider().setInbox(address, inbox);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadReset() {
    }

    /** A folder chosen in the list: the drawer closes and the drawer's fragment applies it. */
    public void onAccountFolderSelected(Account selected, Folder selectedFolder) {
        final ExpListView.DrawerDataListener listener = listView != null
                ? listView.getAdapterDateChange() : null;
        if (listener != null) {
            listener.onAccountFolderChanged(selected, selectedFolder);
        } else {
            switchFolder(selected, selectedFolder);
        }
        activity.getActivityController().closeDrawer();
    }

    /** Shows the account's inbox. */
    public void switchAccount(Account selected) {
        activity.getActivityController().switchToDefaultAccount(selected);
    }

    /** Shows the folder, of the account when it is not the screen's. */
    public void switchFolder(Account selected, Folder selectedFolder) {
        if (selectedFolder == null) {
            return;
        }
        final ActivityController controller = activity.getActivityController();
        if (selected != null && (account == null || !selected.uri.equals(account.uri))) {
            controller.changeAccount(selected, selectedFolder);
        } else {
            controller.onFolderSelected(selectedFolder);
        }
    }

    public void openHelp() {
        FeedbackLauncher.openHelpPage((Activity) activity);
    }

    public Account getAccount() {
        return account;
    }

    public Uri getAccountUri() {
        return account == null ? Uri.EMPTY : account.uri;
    }

    public Account[] getAccounts() {
        return activity.getAccountController() != null
                ? activity.getAccountController().getAllAccounts() : new Account[0];
    }

    /** The folder shown, which the list marks. */
    public FolderUri getCurrentFolderType() {
        return folder != null ? folder.folderUri : FolderUri.EMPTY;
    }

    public ActivityController getAccountController() {
        return activity.getActivityController();
    }

    public void release() {
        if (accountObserver != null) {
            accountObserver.unregisterAndDestroy();
        }
        if (folderObserver != null) {
            folderObserver.unregisterAndDestroy();
        }
        if (allAccountsObserver != null) {
            allAccountsObserver.unregisterAndDestroy();
        }
        if (loader != null) {
            loader.destroyLoadFoldersTask();
        }
    }
}
