/*
 * Keeps the account-and-folder dropdown in step with the activity's current account and folder,
 * and turns the user's picks in it into account or folder switches. onActivityCreated must run
 * first: it wires observers to the activity's folder and account controllers, builds the adapter
 * and starts a per-account folder load whose results come back through onLoadFinished. A pick is
 * staged in mNextAccount and mNextFolder, then onSelectAccounOrFolder chooses a default-inbox
 * switch, a plain folder change or an account-plus-folder change and clears what it used. The
 * selected folder URI is saved to and restored from a Bundle, and destroy unregisters the
 * observers.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.KingsoftAgent;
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
 * 控制账户与文件夹下拉列表及其 AccountAndFolderSpinnerLoader。
 * 提供:观察者初始化、加载回调处理、反注册。
 */
public class AccountAndFolderSpinnerController implements AccountAndFolderSpinnerLoader.LoadCallBack{
    
    AccountAndFolderSpinner mSpinner;
    ControllableActivity mActivity;
    AccountAndFolderSpinner.AccountAndFoldersAdapter mAdapter;
    private FolderObserver mFolderObserver = null;
    private AccountObserver mAccountObserver = null;
    private AllAccountObserver mAllAccountsObserver = null;
    /**
     * Starts as FolderUri.EMPTY and is compared with incoming folders, so picking the folder that
     * is already selected causes no switch.
     */
    private FolderUri mSelectedFolderUri = FolderUri.EMPTY;//标记所选文件夹
    private Account mCurrentAccount;
    AccountAndFolderSpinnerLoader mFoldersLoader;
    /**
     * Staged picks; onSelectAccounOrFolder reads them and resets each one it uses to null.
     */
    private Account mNextAccount = null;
    private Folder mNextFolder = null;
    /**
     * Built on the constructing thread's looper and handed to the adapter.
     */
    private Handler mHandler = new Handler();
    private AccountController mAccountController;
    private FolderSelector mFolderChanger;

    public AccountAndFolderSpinnerController(AccountAndFolderSpinner spinner) {
        mSpinner = spinner;
    }

    /**
     * Activity 创建后注册文件夹与账户观察者，创建适配器并开始加载文件夹列表。
     */
    public void onActivityCreated(ControllableActivity activity) {
        mActivity = activity;
        // The loader must exist before loadFolderList, which does nothing while it or the adapter
        // is null.
        mFoldersLoader = new AccountAndFolderSpinnerLoader(mSpinner);
        FolderController controller = mActivity.getFolderController();
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                setSelectedFolder(newFolder);
            }
        };
        Folder currentFolder = null;
        if (controller != null) {
            // The folder returned by initialize is applied at once unless it already matches
            // mSelectedFolderUri.
            currentFolder = mFolderObserver.initialize(controller);
        }
        if (currentFolder != null && !currentFolder.folderUri.equals(mSelectedFolderUri)) {
        	setSelectedFolder(currentFolder);
        }
        AccountController accountController = mActivity.getAccountController();
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                setSelectedAccount(newAccount);
            }
        };
        mFolderChanger = mActivity.getFolderSelector();
        // Without an account controller nothing below runs, so mAdapter and mAccountController
        // stay null and loadFolderList does nothing.
        if (accountController != null) {
            setSelectedAccount(mAccountObserver.initialize(accountController));
            mAllAccountsObserver = new AllAccountObserver() {
                @Override
                public void onChanged(Account[] allAccounts) {
                    // Any change to the account list resets the adapter's accounts and reloads
                    // every account's folders.
                    loadFolderList();
                }
            };
            mAllAccountsObserver.initialize(accountController);
            mAccountController = accountController;
            mAdapter = mSpinner.new AccountAndFoldersAdapter(mHandler);
            mSpinner.setAdapter(mAdapter);
            loadFolderList();
        }
    }

    /**
     * 从保存的状态中恢复所选文件夹。
     */
    public void onCreateView(Bundle savedState) {
        // Only a saved URI replaces the current selection; a missing key keeps FolderUri.EMPTY.
        if (savedState != null && savedState.containsKey(BUNDLE_SELECTED_FOLDER)) {
            String folderUri = savedState.getString(BUNDLE_SELECTED_FOLDER);
            mSelectedFolderUri = new FolderUri(Uri.parse(folderUri));
        }
    }

    /**
     * 保存所选文件夹。
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mSelectedFolderUri != null) {
            outState.putString(BUNDLE_SELECTED_FOLDER, mSelectedFolderUri.toString());
        }
    }

    private void setSelectedAccount(Account account) {
        mCurrentAccount = account;
    }

    /**
     * A null folder resets the URI to EMPTY and clears isTodo; only a non-null folder refreshes
     * the adapter so the highlighted row follows the selection.
     */
    private void setSelectedFolder(Folder folder) {
        if (folder == null)
        {
            mSelectedFolderUri = FolderUri.EMPTY;
            isTodo = false;
        } else {
            if (folder.isTodoFolder()) {
                isTodo = true;
            } else {
                isTodo = false;
            }
            mSelectedFolderUri = folder.folderUri;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private Folder getDefaultInbox(Account account) {
        return (account != null && mAdapter != null) ? mAdapter.getDefaultInbox(account) : null;
    }

    
    public boolean isTodo;

    public void viewAccount(Account account) {
        KingsoftAgent.onEventHappened("WPSMAIL_H04");
        if (account.isVirtualAccount()){
            KingsoftAgent.onEventHappened("WPSMAIL_H07");
        }

        mNextAccount = account;
        
        // 账户或默认收件箱与当前所选不同时才需要切换文件夹
        boolean changeFolder = false;
        // Example: picking the current account while its default inbox path equals the selected
        // folder's path leaves changeFolder false; another account, or another folder selected,
        // sets it true. A null default inbox or URI also leaves it false.
        if(mNextAccount!=null&&account.settings.defaultInbox!=null &&mSelectedFolderUri!=null){
            if(!mNextAccount.equals(mCurrentAccount)
                    ||!account.settings.defaultInbox.getPath().equals(mSelectedFolderUri.fullUri.getPath())){
                changeFolder = true;
            }    
        }        
        
        // The dropdown is closed first, told whether a folder switch follows; mNextFolder is
        // always cleared after use, so onSelectAccounOrFolder takes the default-inbox branch.
        mAccountController.closeAccountAndFolderSpinner(changeFolder);
        onSelectAccounOrFolder();
    }

    public void viewFolderOrChangeAccount(Account acc, Folder folder) {
        KingsoftAgent.onEventHappened("WPSMAIL_H05");
        // An account is staged only when its key differs from the current account's, so a folder
        // in the current account takes the plain folder-change path.
        if (acc != null && acc.getAccountKey() != getCurrentAccount().getAccountKey()) {
            mNextAccount = acc;
        }

        // check for null just in case
        if (folder != null && !folder.folderUri.equals(mSelectedFolderUri)) {
            // Re-picking the selected folder stages nothing, so with no account change no switch
            // happens.
            mNextFolder = folder;
        } else {
            mNextFolder = null;
        }

        if (mNextFolder != null && mActivity.getListHandler() != null) {
            // Any contextual action mode in the list ends before moving to another folder.
            mActivity.getListHandler().disableCabMode();
        }
        onSelectAccounOrFolder();
        // One usage event per folder kind; the first matching check wins, so the order decides the
        // event for a folder that matches more than one check.
        if (folder != null) {
            if (folder.isCombineSentbox()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H23");
            }else if (folder.isDraft()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0A");
                if ((mCurrentAccount != null) && (TextUtils.equals("eas", mCurrentAccount.getProtocol()))) {
                    KingsoftAgent.onEventHappened("WPSMAIL_mailbox_drafts_02");
                }
            } else if (folder.isOutbox()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H0B");
            } else if (folder.isSent()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0C");
            } else if (folder.isUnreadFolder()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H09");
            } else if (folder.isTodoFolder()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H08");
            } else if (folder.isTrash()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0D");
            } else if (folder.isSpam()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H0E");
            } else if (folder.isInbox()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H06");
            }else if (folder.isCombineInbox()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H07");
            }
            
            else if (folder.isViewAll()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H10");
            }else if (folder.isInbox_Section()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H11");
            }else if (folder.isDefaultFolder()) {
                KingsoftAgent.onEventHappened("WPSMAIL_H12");
            }
        }
    }
    
    
    
    private void onSelectAccounOrFolder() {
        // Account only switches to that account's default inbox, folder only changes folder in the
        // current account, both change account and open that folder; nothing staged does nothing.
        if(mNextFolder==null&&mNextAccount!=null){
            mAccountController.switchToDefaultInboxOrChangeAccount(mNextAccount);
            mNextAccount = null;
        }else if(mNextFolder!=null&&mNextAccount==null){
            mFolderChanger.onFolderSelected(mNextFolder);
            mNextFolder = null;
        }else if(mNextFolder!=null&&mNextAccount!=null){
            mAccountController.changeAccount(mNextAccount, mNextFolder);
            mNextAccount = null;
            mNextFolder = null;
        } 
    }

    public void addAccount() {
        KingsoftAgent.onEventHappened("WPSMAIL_H22");
        // The activity context is cast to Activity, so it must be one.
        LoginController.actionNewAccount((Activity)mActivity.getActivityContext());
    }

    /**
     * 反注册所有观察者。
     */
    public void destroy() {
        // Each observer is unregistered and nulled, so a second destroy skips them; getAllAccounts
        // then returns an empty array.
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

        mActivity.getFolderController();
    }

    /**
     * 设置账户列表并开始加载各账户的文件夹。
     */
    public void loadFolderList() {
        if (mAdapter != null && mFoldersLoader != null) {
            // The adapter gets the account list before loading starts, so the account groups exist
            // when per-account folders arrive in onLoadFinished.
            mAdapter.setAccounts(getAllAccounts());
            mFoldersLoader.startLoadTask(getAllAccounts(), this);
        }
    }

    @Override
    public void onLoadFinished(String address, ObjectCursor<Folder> data) {
        // A null or empty cursor leaves that account's folders as they were.
        if (data != null && data.moveToFirst()) {
            List<Folder> accounts = new ArrayList<Folder>();
            Folder todofolder = null;
            // 收件箱放在最前，待办文件夹放在最后
            do {
                Folder f = data.getModel();
                if (f.isInbox()) {
                    accounts.add(0, f);
                } else if (f.isTodoFolder()) {
                    todofolder = f;
                } else {
                    accounts.add(f);
                }
            } while (data.moveToNext());
            accounts.add(todofolder);
            // The address keys this folder list to one account in the adapter.
            mAdapter.setAccountFolders(address, accounts);
        }
    }

    @Override
    public void onLoadReset() {

    }

    public static final String BUNDLE_SELECTED_FOLDER = "flf-selected-folder";

    public FolderUri getSelectedFolderUri() {
        return mSelectedFolderUri;
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    /**
     * Returns an empty array rather than null before onActivityCreated sets up the observer or
     * after destroy.
     */
    public Account[] getAllAccounts() {
        if(mAllAccountsObserver!=null){
            return mAllAccountsObserver.getAllAccounts();
        }else{
            return new Account[0];
        }
        
    }

    public Uri getCurrentAccountUri() {
        // Uri.EMPTY is returned when no account is set, so callers never get null.
        return mCurrentAccount == null ? Uri.EMPTY : mCurrentAccount.uri;
    }

    public AccountController getAccountController() {
        return mAccountController;
    }
    
}
