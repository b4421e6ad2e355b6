/*
 * Runs the mail drawer's folder list: it loads the current account's folders into the fragment's
 * cursor adapter, tracks the selected folder, folder type and account, and turns drawer clicks
 * into navigation. setInstanceFromBundle fills the parent folder, list URI and excluded types, and
 * onCreateView restores a saved selection. onActivityCreated then builds the adapter and registers
 * folder, account, all-accounts and drawer-closed observers, which destroy later unregisters.
 * Clicks mostly store a pending folder or account in mNextFolder or mNextAccount and close the
 * drawer. The drawer-closed observer then applies them, while loader callbacks pass the folder
 * cursor into the adapter.
 */
package com.velberia.mail.drawer.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.feedback.FeedbackUtils;
import com.velberia.mail.adapter.DrawerItem;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.drawer.model.FoldersLoaderManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.AllAccountObserver;
import com.velberia.mail.providers.DrawerClosedObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.FolderController;
import com.velberia.mail.ui.FolderItemView;
import com.velberia.mail.ui.FolderListFragment;
import com.velberia.mail.ui.FolderSelector;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderListController implements View.OnClickListener,
        FoldersLoaderManager.LoadCallBack {
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreateView; the selected folder
     * URI is stored as a string.
     */
    public static final String BUNDLE_SELECTED_FOLDER = "flf-selected-folder";
    public static final String BUNDLE_LIST_STATE = "flf-list-state";
    public static final String BUNDLE_SELECTED_TYPE = "flf-selected-type";
    private static final String LOG_TAG = "FolderListController";
    /**
     * Starts as FolderUri.EMPTY rather than null, and is reset to EMPTY when a null folder is
     * selected or the account changes.
     */
    private FolderUri mSelectedFolderUri = FolderUri.EMPTY;
    private int mSelectedFolderType = 0;
    private Account mCurrentAccount;
    /**
     * The folder most recently passed to setSelectedFolder. A same-account click reopens it, and
     * the drawer-closed observer re-selects the pending folder only while this is non-null.
     */
    private Folder mCurrentFolderForUnreadCheck;
    ControllableActivity mActivity;
    private Uri mFolderListUri;
    private ArrayList<Integer> mExcludedFolderTypes;
    private AccountController mAccountController;
    private FolderListFragment.FolderListFragmentCursorAdapter mCursorAdapter;
    private static final String ARG_PARENT_FOLDER = "arg-parent-folder";
    private static final String ARG_FOLDER_LIST_URI = "arg-folder-list-uri";
    private static final String ARG_EXCLUDED_FOLDER_TYPES = "arg-excluded-folder-types";

    private Folder mParentFolder;
    private FolderSelector mFolderChanger;
    /**
     * Pending targets that the drawer-closed observer applies once the drawer has finished
     * closing, then clears.
     */
    private Account mNextAccount = null;
    private Folder mNextFolder = null;
    private FolderObserver mFolderObserver = null;
    private AccountObserver mAccountObserver = null;
    private DrawerClosedObserver mDrawerObserver = null;
    private AllAccountObserver mAllAccountsObserver = null;
    FolderListFragment mFragment;
    FoldersLoaderManager mFoldersLoaderManager;

    public FolderListController() {
    }

    public FolderListController(FolderListFragment fragment) {
        mFragment = fragment;

    }

    /**
     * mFragment must already be set, and setInstanceFromBundle must already have run, because
     * mParentFolder decides which adapter type is built.
     */
    public void onActivityCreated(ControllableActivity activity) {
        mActivity =  activity;
        mFoldersLoaderManager = new FoldersLoaderManager(mFragment);

        FolderController controller = mActivity.getFolderController();
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                setSelectedFolder(newFolder);
            }
        };
        Folder newFolder = null;
        if (controller != null) {
            // initialize registers with the folder controller and returns its current folder,
            // which may be null.
            newFolder = mFolderObserver.initialize(controller);
            mCurrentFolderForUnreadCheck = newFolder;
        }

        Folder defaultFolder = null;
        if (mParentFolder != null) {
            // With a parent folder the list is hierarchical, and the default selection comes from
            // the activity rather than from the folder controller.
            mCursorAdapter = mFragment.new HierarchicalFolderListAdapter(null, mParentFolder);
            defaultFolder = mActivity.getHierarchyFolder();
        } else {
            mCursorAdapter = mFragment.new FolderListAdapter(mFragment.IsDivided());
            defaultFolder = newFolder;
        }

        // The adapter is created before the account observer is initialized below, because
        // setSelectedAccount calls setCursor on it.
        mFragment.setCursorAdapter(mCursorAdapter);
        // Re-selects only when the default folder differs from the URI restored in onCreateView;
        // an equal URI keeps the restored folder type unchanged.
        if (defaultFolder != null && !defaultFolder.folderUri.equals(mSelectedFolderUri)) {
            setSelectedFolder(defaultFolder);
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
            // Register the observers for changes.
            setSelectedAccount(mAccountObserver.initialize(accountController));
            mAllAccountsObserver = new AllAccountObserver() {
                @Override
                public void onChanged(Account[] allAccounts) {
                    mCursorAdapter.notifyAllAccountsChanged();
                }
            };
            mAllAccountsObserver.initialize(accountController);
            // mAccountController is only set when the activity supplies an account controller, so
            // changeAccount and the account branch of onDrawerClosed depend on that.
            mAccountController = accountController;
            mDrawerObserver = new DrawerClosedObserver() {

                @Override
                public void onDrawerClosed() {
                    // The pending folder is applied before the pending account. Each is nulled
                    // after use so a later drawer close does not repeat the navigation.
                    if (mNextFolder != null) {
                        mFolderChanger.onFolderSelected(mNextFolder);
                        // setSelectedFolder runs here only when the pending folder already matches
                        // the selected URI, which happens when a same-account click reopens the
                        // current folder; this refreshes the adapter.
                        if (mCurrentFolderForUnreadCheck != null
                                && mNextFolder.folderUri.equals(mSelectedFolderUri)) {
                                setSelectedFolder(mNextFolder);
                        }
                        mNextFolder = null;
                    }
                    if (mNextAccount != null) {
                        mAccountController.switchToDefaultInboxOrChangeAccount(mNextAccount);
                        mNextAccount = null;
                    }
                }
            };
            mDrawerObserver.initialize(accountController);
        }
    }

    /**
     * Restores both the selected URI and its type from a saved bundle. Without a saved bundle, a
     * hierarchical list selects its parent folder.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_SELECTED_FOLDER)) {
            mSelectedFolderUri = new FolderUri(Uri.parse(
                    savedInstanceState.getString(BUNDLE_SELECTED_FOLDER)));
            mSelectedFolderType = savedInstanceState.getInt(BUNDLE_SELECTED_TYPE);
        } else if (mParentFolder != null) {
            mSelectedFolderUri = mParentFolder.folderUri;
        }
    }

    /**
     * Save the instance state that we care about.
     */
    public void onSaveInstanceState(Bundle outState) {
        // The folder type is saved even when no URI is saved, and it is read back only when the
        // URI key is present.
        if (mSelectedFolderUri != null) {
            outState.putString(BUNDLE_SELECTED_FOLDER, mSelectedFolderUri.toString());
        }
        outState.putInt(BUNDLE_SELECTED_TYPE, mSelectedFolderType);
     }

    /**
     * Unregister any observers and other clean up tasks.
     */
    public void destroy() {
        // Each observer is nulled after unregistering. Together with the null checks, this lets
        // destroy run before onActivityCreated or run twice without effect.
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

        if (mDrawerObserver != null) {
            mDrawerObserver.unregisterAndDestroy();
            mDrawerObserver = null;
        }
    }

    /**
     * Sets the selected folder and refreshes the folder list adapter.
     */
    private void setSelectedFolder(Folder folder) {
        // A null folder clears the selection and logs an error; the stored folder type is left as
        // it was.
        if (folder == null) {
            mSelectedFolderUri = FolderUri.EMPTY;
            mCurrentFolderForUnreadCheck = null;
            LogUtils.e(LOG_TAG, "FolderListFragment.setSelectedFolder(null) called!");
        } else {
            boolean update = (!FolderItemView.areSameViews(folder, mCurrentFolderForUnreadCheck));
            // Type 0 means no type chosen yet; 1 is inbox, 3 any other folder
            if (mSelectedFolderType == 0
                    || (mCurrentAccount != null
                    && folder.folderUri.equals(mCurrentAccount.settings.defaultInbox))) {
                mSelectedFolderType = folder.isInbox() ? 1
                        : 3;
            }
            mCurrentFolderForUnreadCheck = folder;
            mSelectedFolderUri = folder.folderUri;

            // The adapter can be null if a folder change arrives before onActivityCreated has
            // built it.
            if (mCursorAdapter != null) {
                mCursorAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setSelectedAccount(Account account) {
        // If this is a new account, we reset all the members to null and refresh the list of
        // folders.
        final boolean accountChanged = account != null
                && (mCurrentAccount == null || !mCurrentAccount.uri.equals(account.uri));
        mCurrentAccount = account;
        if (accountChanged) {
            // We pass in a null cursor first.
            mCursorAdapter.setCursor(null);

            // Start a new loader with the new account's URI.
            loadFolderList();
            mSelectedFolderUri = FolderUri.EMPTY;
            mCurrentFolderForUnreadCheck = null;
        } else if (account == null) {
            LogUtils.e(LOG_TAG, "FLF.setSelectedAccount(null) called! Destroying existing loader.");
            // A null account is stored and the running folder load is cancelled.
            mFoldersLoaderManager.destroyLoadFoldersTask();
        }
    }

    /**
     * When no explicit list URI was given, mCurrentAccount must be non-null. This object is passed
     * as the load callback, so results arrive in onLoadFinished or onLoadReset.
     */
    public void loadFolderList() {
        mFragment.setEmptyView();
        Uri uri;
        if (mFolderListUri != null) {
            // A folder list Uri has been explicitly set, don't bother with the
            // cursor logic
            uri = mFolderListUri;
        } else {
            uri = mCurrentAccount.folderListUri;
        }
        mFoldersLoaderManager.startLoadFoldersTask(uri, this);
    }

    @Override
    public void onLoadFinished(ObjectCursor<Folder> folders) {
       if (mCursorAdapter != null) {
           mCursorAdapter.setCursor(folders);
       }
    }

    @Override
    public void onLoadReset() {
        if (mCursorAdapter != null) {
            mCursorAdapter.setCursor(null);
        }
    }

    public void setSelectedFolderType(int type) {
        mSelectedFolderType = type;
    }

    /**
     * Returns null when there is no account or no adapter; otherwise the adapter looks up the
     * inbox among the folders it holds.
     */
    private Folder getDefaultInbox(Account account) {
        Folder folder = null;
        if (account != null && mCursorAdapter != null) {
            folder = mCursorAdapter.getDefaultInbox(account);
        }
        return folder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_new_message:
                mActivity.getConversationListCallbacks().onBottomComposeMenuSelected();
                break;
            case R.id.icon_left:
                KingsoftAgent.onEventHappened("WPSMAIL_H00");
                Account[] accounts = getAllAccounts();
                if (mActivity instanceof MailActivityEmail) {
                    // With more than one account the second entry of the list is passed; otherwise
                    // the current account is passed. Nothing opens unless the activity is a
                    // MailActivityEmail.
                    FeedbackUtils.goToMrMail((MailActivityEmail) mActivity,
                            accounts.length > 1 ? accounts[1] : mCurrentAccount);
                }
                break;
            case R.id.icon_right:// setting
                KingsoftAgent.onEventHappened("WPSMAIL_H01");
                Utils.showSettings(mActivity.getActivityContext(), mActivity.getAccountController().getAccount());
                break;
            case R.id.btn_contacts:
                KingsoftAgent.onEventHappened("WPSMAIL_H02");
                Intent i = new Intent(mActivity.getActivityContext(),
                        ContactListDisplayActivity.class);
                // The contacts screen receives the account extra only when the UI account can be
                // resolved from the current account's URI.
                Account temp = AccountUtils.getUIAccountFromUri(mActivity
                        .getAccountController().getAccount().uri, mActivity
                        .getActivityContext());
                if (null != temp) {
                    i.putExtra("account", temp);
                }
                mActivity.getActivityContext().startActivity(i);
                break;
            case R.id.btn_attachment:
                KingsoftAgent.onEventHappened("WPSMAIL_H03");
                Utils.showAttachmentMgr(mActivity.getActivityContext(),mActivity.getAccountController().getAccount());
                break;
        }
    }

    /**
     * Returns true on the first excluded type the folder matches. With no exclusion list set,
     * nothing is excluded.
     */
    public boolean isFolderTypeExcluded(Folder folder) {
        if (mExcludedFolderTypes != null) {
            for (int excludedType : mExcludedFolderTypes) {
                if (folder.isType(excludedType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasExcludedFolderTypes() {
        return (mExcludedFolderTypes != null && mExcludedFolderTypes.size() > 0);
    }

    /**
     * Before the all-accounts observer exists, which happens when there is no account controller,
     * an empty array is returned instead of null.
     */
    public Account[] getAllAccounts() {
        return (mAllAccountsObserver != null) ? mAllAccountsObserver.getAllAccounts() :
            new Account[0];
    }

    /**
     * Type 1 is set ahead of the switch, since closeDrawer is given the new account's default
     * inbox. The switch itself happens in onDrawerClosed through mNextAccount.
     */
    public void changeAccount(Account account) {
        // reset folder type
        mSelectedFolderType = 1;
        mNextAccount = account;
        mAccountController.closeDrawer(true, mNextAccount,
                getDefaultInbox(mNextAccount), false);
        if (account!=null) {
            KingsoftAgent.onEventHappened("WPSMAIL_H13");
        }
    }

    /**
     *  Handles a click on a drawer item: switches to the clicked account, opens the
     *  clicked folder or toggles the visibility of remote folders.
     */
    public void viewFolderOrChangeAccount(Object item, int itemPostion) {
        // folderType stays 0 except for folder items; the analytics label at the end treats only
        // type 2 as recent.
        int folderType = 0;
        Folder folder = null;
        if (item instanceof DrawerItem) {
            final DrawerItem clicked = (DrawerItem) item;
            // The adapter classifies the clicked row: 2 account, 0 folder, 3 menu, 1 header; any
            // other value logs and returns.
            final int itemType = mCursorAdapter.getItemType(clicked);

            // 2: account item
            if (itemType == 2) {
                KingsoftAgent.onEventHappened("WPSMAIL_H04");
                Account nextAccount = clicked.mAccount;
                // An account row without an account starts the new-account flow and returns
                // without closing the drawer.
                if (nextAccount == null) {
                    LoginController.actionNewAccount(mFragment.getActivity());
                    mCursorAdapter.notifyDataSetChanged();
                    return;
                }
                PerformanceLogUtils.pStart("change_account", "change_account");

                if (nextAccount != null) {
                    // clicking the current account needs to open the default inbox
                    if (mCurrentAccount != null && nextAccount.uri.equals(mCurrentAccount.uri)) {
                        // Re-clicking the current account reopens the last selected folder when
                        // there is one, otherwise the default inbox. No account is passed to
                        // closeDrawer, so no switch is queued.
                        if (mCurrentFolderForUnreadCheck != null) {
                            // Clicking the same account, switch to the current folder.
                            mNextFolder = mCurrentFolderForUnreadCheck;
                        } else {
                            // Clicking the same account, default to the inbox.
                            mNextFolder = getDefaultInbox(nextAccount);
                        }
                        mAccountController.closeDrawer(false, null, mNextFolder, false);
                    } else if (mSelectedFolderUri != null
                            && mSelectedFolderUri.equals(nextAccount.settings.defaultInbox)) {
                        mNextAccount = nextAccount;
                        // Assumes the row right after an account item is that account's default
                        // inbox. The row is checked only when it is on screen.
                        int defaultInboxPosition = itemPostion + 1;
                        ListView lv = mFragment.getFolderListView();
                        // getChildAt takes an index relative to the first visible row. Example:
                        // account row at 5 makes the inbox row 6; with first visible position 4,
                        // child index 2 is checked.
                        if (lv.getChildAt(defaultInboxPosition - lv.getFirstVisiblePosition()) != null) {
                            lv.setItemChecked(defaultInboxPosition, true);
                        }
                        mAccountController.closeDrawer(false, nextAccount,
                                getDefaultInbox(nextAccount), false);
                    } else {
                        // In every other case the drawer closes with the new account's default
                        // inbox and the folder type reset to 1.
                        changeAccount(nextAccount);
                    }
                }
            // 0: folder item
            } else if (itemType == 0) {
                PerformanceLogUtils.pStart("change_folder", "change_folder");
                folder = clicked.mFolder;
                KingsoftAgent.onEventHappened("WPSMAIL_H05");
                // The folder's type checks run in order and the first match picks the analytics
                // event, so a folder matching several checks is counted once.
                if (folder.isDraft()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H0A");
                    if (mCurrentAccount!=null&&TextUtils.equals("eas", mCurrentAccount.getProtocol())) {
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
                } else if (folder.isCombineInbox()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H07");
                } else if (folder.isCombineInbox()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H0F");
                } else if (folder.isViewAll()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H10");
                } else if (folder.isInbox_Section()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H11");
                } else if (folder.isDefaultFolder()) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H12");
                }
                folderType = clicked.mFolderType;
                // The type carried by the drawer row overrides the stored type. setSelectedFolder
                // keeps it unless it reselects the default inbox.
                mSelectedFolderType = folderType;
                LogUtils.d(LOG_TAG, "FLF.viewFolderOrChangeAccount folder=%s, type=%d",
                        folder, mSelectedFolderType);
            // 3: menu item
            } else if (itemType == 3) {
                // noop
                LogUtils.d(LOG_TAG, "FLF.viewFolderOrChangeAccount itemTpye=VIEW_MENU");
            // 1: header item
            } else if (itemType == 1) {
                // A header click only toggles remote-folder visibility; folder stays null, so the
                // block below does nothing.
                mCursorAdapter.notifyRemoteFoldersVisibilityChanged();
            } else {
                LogUtils.d(LOG_TAG, "FolderListFragment: viewFolderOrChangeAccount(): " +
                        "Clicked on unset item in drawer. Offending item is " + item);
                return;
            }
        } else if (item instanceof Folder) {
            // A Folder passed directly skips the drawer-row handling and keeps folderType 0, so it
            // is reported as normal.
            folder = (Folder) item;
        } else {
            folder = null;
            LogUtils.wtf(LOG_TAG, "viewFolderOrChangeAccount(): invalid item");
        }

        if (folder != null) {
            // A different folder becomes the pending folder, is opened after the drawer closes,
            // and ends any contextual action mode on the list. Clicking the already selected
            // folder only closes the drawer.
            if (!folder.folderUri.equals(mSelectedFolderUri)) {
                mNextFolder = folder;
                if (mAccountController != null) {
                    mAccountController.closeDrawer(true, null, folder, false);
                    // Folder type 2 marks a recently used folder
                    String fromFrequent = folderType == 2 ? "recent" : "normal";
                    Analytics.getInstance().sendEvent("switch_folder", folder.getTypeDescription(), fromFrequent, 0L);
                }
                // Disable CAB mode (if it's enabled) when switching to a different folder
                if (mActivity.getListHandler() != null) {
                    mActivity.getListHandler().disableCabMode();
                }
            } else if (mAccountController != null) {
                // Clicking on the same folder that's there _and_ the
                // drawer is visible should make the drawer go away.
                mAccountController.closeDrawer(false, null, folder, false);
            }
        }
    }

    /**
     * Call this from the activity that creates and manages folder list fragments, in order to
     * get important arguments into the fragment's bundle. Retrieve arguments using
     * {@link #setInstanceFromBundle(Bundle)}.
     *
     * @param parentFolder the parent folder of the displayed list.
     * @param folderListUri contains the list of folders to display.
     * @param excludedFolderTypes is a list of folder types that should not be displayed.
     * @return a bundle of the above params
     */
    public static Bundle getFolderListFragmentBundleFromArgs(Folder parentFolder, Uri folderListUri,
            ArrayList<Integer> excludedFolderTypes) {
        // Null arguments are left out of the bundle, so setInstanceFromBundle leaves the matching
        // fields null; 3 is only a capacity hint for the three keys.
        final Bundle args = new Bundle(3);
        if (parentFolder != null) {
            args.putParcelable(ARG_PARENT_FOLDER, parentFolder);
        }
        if (folderListUri != null) {
            args.putString(ARG_FOLDER_LIST_URI, folderListUri.toString());
        }
        if (excludedFolderTypes != null) {
            args.putIntegerArrayList(ARG_EXCLUDED_FOLDER_TYPES, excludedFolderTypes);
        }
        return args;
    }

    /**
     * Helper to unpack arguments bundle into instance members.
     */
    public void setInstanceFromBundle(Bundle args) {
        if (args != null) {
            // mParentFolder and mExcludedFolderTypes are overwritten even when absent, while
            // mFolderListUri changes only when a URI string is present.
            mParentFolder = args.getParcelable(ARG_PARENT_FOLDER);
            final String uri = args.getString(ARG_FOLDER_LIST_URI);
            if (uri != null) {
                mFolderListUri = Uri.parse(uri);
            }
            mExcludedFolderTypes = args.getIntegerArrayList(ARG_EXCLUDED_FOLDER_TYPES);
        }
    }

    public FolderUri getSelectedFolderUri() {
        return mSelectedFolderUri;
    }

    public int getSelectedFolderType() {
        return mSelectedFolderType;
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    public Folder getCurrentFolderForUnreadCheck() {
        return mCurrentFolderForUnreadCheck;
    }

    /**
     * Returns Uri.EMPTY rather than null when no account has been set.
     */
    public Uri getCurrentAccountUri() {
        return (mCurrentAccount == null ? Uri.EMPTY : mCurrentAccount.uri);
    }

    public AccountController getAccountController() {
        return mAccountController;
    }
}
