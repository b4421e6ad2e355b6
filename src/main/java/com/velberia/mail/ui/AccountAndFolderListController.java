/*
 * Drives the drawer list of accounts and folders: it wires folder, account, all-accounts and
 * drawer-closed observers to the activity's controllers, feeds accounts and per-account folder
 * lists into the fragment's adapter, and tracks which folder is selected. onActivityCreated must
 * run before the other methods, because it creates the adapter, the load manager and the observers
 * they use, and destroy tears those observers down. A tap on an account or folder does not switch
 * at once. The view methods store the target in mNextAccount or mNextFolder and ask the account
 * controller to close the drawer, and the drawer-closed observer then performs the switch and
 * clears the pending values. Praise callbacks supply the unread praise count and new-praise
 * notices.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.android.emailcommon.provider.Praise;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.drawer.model.AccountAndFolderLoadManager;
import com.velberia.mail.praise.PraiseActivity;
import com.velberia.mail.praise.PraiseNetManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.AllAccountObserver;
import com.velberia.mail.providers.DrawerClosedObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AccountAndFolderListController implements AccountAndFolderLoadManager.LoadCallBack,
        PraiseNetManager.PraiseCallBack {
    /**
     * Stays null unless onActivityCreated received a non-null account controller, so the view
     * methods and the drawer-closed observer depend on that path having run.
     */
    private AccountController mAccountController;
    AccountAndFolderListFragment mFragment;
    ControllableActivity mActivity;
    /** Currently selected folder (Uri) */
    private FolderUri mSelectedFolderUri;
    /** Current account. */
    private Account mCurrentAccount;
    /** Observer to watch for changes to the folder. */
    private FolderObserver mFolderObserver = null;
    private AccountObserver mAccountObserver = null;
    private DrawerClosedObserver mDrawerObserver = null;
    private AllAccountObserver mAllAccountsObserver = null;
    /**
     * Pending account switch, set by viewAccount or viewFolderOrChangeAccount and consumed and
     * cleared by the drawer-closed observer.
     */
    private Account mNextAccount = null;
    /**
     * Pending folder switch, set only when the tapped folder differs from the selected one, and
     * cleared once the drawer-closed observer has applied it.
     */
    private Folder mNextFolder = null;
    /**
     * Created on the thread that builds the controller; it posts the delayed folder selection
     * after an account change and is handed to the adapter.
     */
    private Handler mHandler = new Handler();
    public static final String BUNDLE_SELECTED_FOLDER = "flf-selected-folder";
    AccountAndFolderLoadManager mFoldersLoaderManager;
    // the number of unread praises
    private int mUnreadPraiseCount = 0;
    private PraiseNetManager mPraiseNetManager;

    private FolderSelector mFolderChanger;

    AccountAndFolderListFragment.AccountAndFoldersAdapter mAdapter;

    public AccountAndFolderListController(AccountAndFolderListFragment accountAndFolderListFragment) {
        // Starts as EMPTY rather than null so the equals checks against a folder's URI never meet
        // a null selection before a folder is known.
        mSelectedFolderUri = FolderUri.EMPTY;
        mFragment = accountAndFolderListFragment;
    }

    public void onActivityCreated(ControllableActivity activity) {
        mActivity = activity;
        // Both managers are built here and not in the constructor, because their callbacks touch
        // the adapter, which exists only after this method runs.
        mFoldersLoaderManager = new AccountAndFolderLoadManager(mFragment);
        mPraiseNetManager = new PraiseNetManager();
        mPraiseNetManager.setCallBack(this);
        final FolderController folderController = mActivity.getFolderController();
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                setSelectedFolder(newFolder);
            }
        };
        //new adapter created.
        mAdapter = mFragment.new AccountAndFoldersAdapter(mActivity.getActivityContext(), mHandler);
        mFragment.setAdapter(mAdapter);
        // Register folder controllers.
        Folder initialFolder = null;
        if (folderController != null) {
            initialFolder = mFolderObserver.initialize(folderController);
        }
        // Instantly, show the selected folder
        if (initialFolder != null && !initialFolder.folderUri.equals(mSelectedFolderUri)) {
            setSelectedFolder(initialFolder);
        }
        final AccountController accountController = mActivity.getAccountController();
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                setSelectedAccount(newAccount);
            }
        };
        mFolderChanger = mActivity.getFolderSelector();
        if (accountController != null) {
            // The account observer's initial value becomes the current account at once, so
            // viewFolderOrChangeAccount can compare against it before any change event arrives.
            setSelectedAccount(mAccountObserver.initialize(accountController));
            mAllAccountsObserver = new AllAccountObserver() {
                @Override
                public void onChanged(Account[] allAccounts) {
                    // Any change to the account set reloads the adapter's accounts and restarts
                    // folder loading for all of them.
                    loadFolderList();
                }
            };
            mAllAccountsObserver.initialize(accountController);
            mAccountController = accountController;
            mDrawerObserver = new DrawerClosedObserver() {
                @Override
                public void onDrawerClosed() {
                    // The three branches cover account only, folder only, and both. With both, the
                    // account changes first and the folder is selected 200 ms later on mHandler.
                    // mNextAccount is cleared at once, but mNextFolder is cleared only inside the
                    // posted runnable.
                    if (mNextFolder == null && mNextAccount != null) {
                        mAccountController.switchToDefaultInboxOrChangeAccount(mNextAccount);
                        mNextAccount = null;
                    } else if (mNextFolder != null && mNextAccount == null) {
                        mFolderChanger.onFolderSelected(mNextFolder);
                        mNextFolder = null;
                    } else if (mNextFolder != null && mNextAccount != null) {
                        mAccountController.changeAccount(mNextAccount);
                        mNextAccount = null;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mFolderChanger.onFolderSelected(mNextFolder);
                                mNextFolder = null;
                            }
                        }, 200L);
                    }
                }
            };
            mDrawerObserver.initialize(accountController);
            // Runs only when an account controller exists, because loadFolderList needs the
            // all-accounts observer created above.
            loadFolderList();
        }
    }

    public void onCreateView(Bundle savedInstanceState) {
        // Restores the selection from the string that onSaveInstanceState wrote under the same
        // key. Without that key, the EMPTY value from the constructor stays.
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_SELECTED_FOLDER)) {
            mSelectedFolderUri =
                    new FolderUri(Uri.parse(savedInstanceState.getString(BUNDLE_SELECTED_FOLDER)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Skips saving when the selection is null; the EMPTY value set in the constructor is still
        // saved.
        if (mSelectedFolderUri != null) {
            outState.putString(BUNDLE_SELECTED_FOLDER, mSelectedFolderUri.toString());
        }
    }

    /**
     * Sets the current account.
     *
     * @param account Sets the current account.
     */
    private void setSelectedAccount(Account account) {
        mCurrentAccount = account;
    }

    /**
     * Sets the selected folder. A null folder clears the selection.
     *
     * @param newFolder
     */
    private void setSelectedFolder(Folder newFolder) {
        // Clearing the selection does not refresh the adapter. Only a non-null folder triggers
        // notifyDataSetChanged.
        if (newFolder == null) {
            mSelectedFolderUri = FolderUri.EMPTY;
        } else {
            mSelectedFolderUri = newFolder.folderUri;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the default inbox for the given account.
     *
     * @param account an account for which the default inbox is needed
     * @return the default inbox folder for the account or null if the account or adapter is missing
     */
    private Folder getDefaultInbox(Account account) {
        // Returns null before onActivityCreated has built the adapter, as well as for a null
        // account.
        if (account == null || mAdapter == null) {
            return null;
        }
        return mAdapter.getDefaultInbox(account);

    }

    public void viewAccount(Account acc) {
        // The statistics agent records an event for every account tap, and records a second one
        // when the account is virtual.
        KingsoftAgent.onEventHappened("WPSMAIL_H04");
        if (acc.isVirtualAccount()) {
            KingsoftAgent.onEventHappened("WPSMAIL_H07");
        }
        mNextAccount = acc;
        boolean delayShow = false;
        // delayShow becomes true when the tapped account differs from the current one, or when its
        // default inbox path differs from the selected folder's path. For example, the same
        // account whose inbox is already selected gives false. If the default inbox or the
        // selection is null, it stays false.
        if (mNextAccount != null && acc.settings.defaultInbox != null && mSelectedFolderUri != null) {
            if (!mNextAccount.equals(mCurrentAccount)
                    || !(acc.settings.defaultInbox.getPath().equals(mSelectedFolderUri.fullUri
                            .getPath()))) {
                delayShow = true;
            } else {
                delayShow = false;
            }
        }
        mAccountController.closeDrawer(false, acc, getDefaultInbox(acc), delayShow);
    }

    public void viewFolderOrChangeAccount(Account acc, Folder folder) {
        KingsoftAgent.onEventHappened("WPSMAIL_H05");
        // mNextAccount is set only for an account other than the current one, so tapping a folder
        // of the current account leaves no pending account switch.
        if (acc != null && !acc.equals(getCurrentAccount())) {
            mNextAccount = acc;
        }
        // Tapping the folder that is already selected leaves no pending folder, so the drawer
        // closes without a switch. Otherwise the drawer closes with the switch flag set, and the
        // list's selection mode is turned off first.
        if (folder != null && !folder.folderUri.equals(mSelectedFolderUri)) {
            mNextFolder = folder;
        } else {
            mNextFolder = null;
        }
        if (mNextFolder != null) {
            if (mAccountController != null) {
                mAccountController.closeDrawer(true, acc, folder, true);
            }
            if (mActivity.getListHandler() != null) {
                mActivity.getListHandler().disableCabMode();
            }
        } else {
            mAccountController.closeDrawer(false, acc, folder, false);
        }
        // The first matching folder type, tested in this order, decides which single statistics
        // event is recorded. A folder matching none of them records nothing here.
        if (folder != null) {
            if (folder.isDraft()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0A");
            }else if (folder.isOutbox()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0B");
            }else if (folder.isSent()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0C");
            }else if (folder.isUnreadFolder()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H09");
            }else if (folder.isStarredFolder()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H08");
            }else if (folder.isTrash()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0D");
            }else if (folder.isSpam()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0E");
            }else if (folder.isInbox()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H06");
            } else if (folder.isCombineInbox()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H07");
            } else if (folder.isViewAll()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H10");
            } else if (folder.isInbox_Section()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H11");
            } else if (folder.isDefaultFolder()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H12");
            }
        }

    }

    public void viewOther(int id) {

        // Each menu id opens one screen or action and records a statistics event. Ids without a
        // case, such as 1, 5 and 7 to 9, do nothing.
        switch (id) {
            case 0:
                KingsoftAgent.onEventHappened("WPSMAIL_H16");
                LoginController.actionNewAccount(mFragment.getActivity());
                break;
            case 2:
                Intent intent = new Intent(mActivity.getActivityContext(), PraiseActivity.class);
                mActivity.startActivity(intent);
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_03");
                break;
            case 3:
                KingsoftAgent.onEventHappened("WPSMAIL_H02");
                Intent i = new Intent(mActivity.getActivityContext(),
                        ContactListDisplayActivity.class);
                // The active account is looked up again from the account controller's URI. The
                // extra is added only when that lookup finds an account.
                Account activeAccount =
                        AccountUtils.getUIAccountFromUri(mActivity.getAccountController().getAccount().uri, mActivity.getActivityContext());
                if (activeAccount != null) {
                    i.putExtra("account", activeAccount);
                }
                mActivity.getActivityContext().startActivity(i);

                break;
            case 4:
                KingsoftAgent.onEventHappened("WPSMAIL_H03");
                Utils.showAttachmentMgr(mActivity.getActivityContext(),
                        mActivity.getAccountController().getAccount());
                break;
            case 10:
                KingsoftAgent.onEventHappened("WPSMAIL_H01");
                Utils.showSettings(mActivity.getActivityContext(),
                        mActivity.getAccountController().getAccount());
                break;

            case 11:
                KingsoftAgent.onEventHappened("WPSMAIL_H00");
                // With more than one account the feedback goes out for the second array entry;
                // with one or none it uses the current account.
                Account[] accounts = getAllAccounts();
                Utils.sendFeedbackFromFolderList(mActivity,
                        accounts.length > 1 ? accounts[1] : this.mCurrentAccount,
                        false);
                break;
            case 6:
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX00");
                CloudFileEngine.getInstance().showCloudFileActivity((Activity) mActivity, Client.DROPBOX);
                break;

            default:
                break;
        }
    }

    /**
     * Destroy all the observers and the praise manager held by this controller.
     */
    public void destroy() {
        // Each observer is unregistered and then nulled, so calling destroy a second time skips
        // them.
        if (mFolderObserver != null) {
            mFolderObserver.unregisterAndDestroy();
            mFolderObserver = null;
        }
        if (mAccountObserver != null) {
            mAccountObserver.unregisterAndDestroy();
            mAccountObserver = null;
        }
        if (mAllAccountsObserver != null) {
            mAllAccountsObserver.unregisterAndDestroy();
            mAllAccountsObserver = null;
        }
        if(mDrawerObserver != null){
            mDrawerObserver.unregisterAndDestroy();
            mDrawerObserver = null;
        }
        if(mPraiseNetManager != null){
            mPraiseNetManager.destroy();
            mPraiseNetManager = null;
        }
        mActivity.getFolderController();
    }

    public void loadFolderList(){
        // The adapter receives the account list before loading starts, so it can show accounts
        // while their folders arrive through onLoadFinished.
        mAdapter.setAccounts(getAllAccounts());
        mFoldersLoaderManager.startLoadTask(getAllAccounts(), this);
    }

    @Override
    public void onLoadUnreadPraiseFinished(int unreadCount) {
        // The count is stored before the adapter refresh so that getUnreadPraiseCount already
        // returns the new value when the list redraws.
        this.mUnreadPraiseCount = unreadCount;
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(String accountUri, ObjectCursor<Folder> foldersCursor) {
        // collect the loaded folders, inbox folders first
        if(foldersCursor != null && foldersCursor.moveToFirst()){
            List<Folder> folders = new ArrayList<Folder>();
            do {
                Folder f = foldersCursor.getModel();
                if(f.isInbox()){
                    folders.add(0, f);
                } else {
                    folders.add(f);
                }
            } while (foldersCursor.moveToNext());
            mAdapter.setAccountFolders(accountUri, folders);
        }
    }
    @Override
    public void onLoadReset() {

    }

    /**
     * Returns the currently selected folder (Uri)
     */
    public FolderUri getSelectedFolderUri() {
        return mSelectedFolderUri;
    }

    /**
     * Returns the current account.
     */
    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    /**
     * Returns all the accounts, or an empty array before initialization
     */
    public Account[] getAllAccounts() {
        if (mAllAccountsObserver != null) {
            return mAllAccountsObserver.getAllAccounts();
        }

        return new Account[0];
    }

    /**
     * Returns the URI of the current account. It is {@link Uri#EMPTY} until an account is
     * selected.
     * @return Uri of the current account
     */
    public Uri getCurrentAccountUri() {
        // Uri.EMPTY is returned while no account has been set, so callers never receive null from
        // here.
        return mCurrentAccount == null ? Uri.EMPTY : mCurrentAccount.uri;
    }
    /**
     * The {@link AccountController} associated with this controller. Can be null until after
     * initialization.
     * @return {@link AccountController} associated with this controller
     */
    public AccountController getAccountController() {
        return mAccountController;
    }

    public int getUnreadPraiseCount() {
        return mUnreadPraiseCount;
    }

    @Override
    public void onMakePariseFinish(String messageId, int resultCode, List<String> parisers) {

    }

    @Override
    public void onQueryPariseFinish(String messageId, int resultCode, List<Praise> parises) {

    }

    @Override
    public void onQueryUnreadPariseFinish(int resultCode, List<Praise> parises) {

    }

    @Override
    public void onQueryUnreadCountFinish(int resultCode) {
        // A zero resultCode does nothing. Any other value is passed to the toast-bar broadcast,
        // and the loop records one statistics event for each unit of a positive value: 3 gives
        // three events. A negative value is still broadcast but records none.
        if(resultCode != 0){
            // notify that there are new praises
            ToastBarUtils.sendPraiseNewMessageToastBarCacheBoradcast(resultCode);

            for (int i=0;i<resultCode;i++) {
                KingsoftAgent.onEventHappened("WPSMAIL_PRA_04");
            }
        }
    }
}
