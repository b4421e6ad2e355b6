/*
 * Builds the folder management screen for one mail account. A cursor loader reads every folder
 * from the intent's folder URI. recalucateFolderList turns the rows into a flat display list, with
 * server folders ordered as a tree and local folders after them, and onBuildFolderHeaders rebuilds
 * the preference screen from that list. Clicking a local folder opens MailboxEditFragment,
 * clicking a server folder opens MailboxSettingsFragment, and the add row creates a local folder
 * on a background thread. Each refresh, from onResume, reload or folder creation, restarts the
 * loader, and the rebuilt list scrolls back to the row saved in mCurrentIndex.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.MailboxHelper;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BasePreferenceActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.view.AddFolderPreference;
import com.velberia.email.view.AddFolderUnTouchAblePreference;
import com.velberia.email.view.MailboxSyncSettingPreference;
import com.velberia.email.view.MailboxSyncTitlePreference;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 邮箱同步设置 Activity
 */
public class MailboxSyncSettings extends BasePreferenceActivity {
    /**
     * Intent and saved-state key for the folder list URI; onCreate reads the account extras only
     * when this key is present.
     */
    private static final String EXTRA_FOLDERS_URI = "FOLDERS_URI";
    private static final String EXTRA_ACCOUNT_ID = "AccountId";
    private static final String EXTRA_ACCOUNT_IS_EXCHANGE = "AccountIsExchange";// 是否是exchange 账号

    private ImageView back;
    private TextView titleTextView;// 标题

    /**
     * Falls back to -1 when the intent has no account id extra; it is passed to the edit fragment,
     * the folder-creation call and the filters screen.
     */
    private long mAccountId;

    /** 自定义邮箱最大数量 */
    private static final int LOCALMAILBOX_LIMIT = 10;

    /**
     * Flat list in display order, rebuilt on every load. The edit and filter screens use this
     * list, and it is cast to ArrayList, which recalucateFolderList returns.
     */
    public  List<Folder> mFolders;
    /**
     * Source URI for the cursor loader; a null value skips loading in onCreate, onResume and
     * reload, and the value is kept across state save and restore.
     */
    public Uri mFoldersUri;
    private static final int FOLDERS_LOADER_ID = 0;


    private boolean mAccountIsExchange = false;//是否是exchange邮箱账号

    private boolean isPop = false;// pop账号不显示服务器文件夹

    private Toolbar mToolBar;

    private boolean isInternational;// 是否是国际版
    private int mCurrentIndex = 0;// 当前点击的index
    private Fragment mFragment;// 保存当前 fragment, 用作 actionbar title 恢复

    /**
     * Get the intent to directly open this activity
     */
    public static Intent getIntent(Context context, Uri folderUri, long accountId,
                                   boolean accountIsExchange) {
        // The three extras use the same keys that onCreate reads back.
        Intent intent = new Intent(context, MailboxSyncSettings.class);
        intent.putExtra(EXTRA_FOLDERS_URI, folderUri);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_ACCOUNT_IS_EXCHANGE, accountIsExchange);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isInternational = ToastUtils.isInternationalVersion(MailboxSyncSettings.this);

        getListView().setDivider(null);
        // Without the folders URI extra no loader starts, so onBuildFolderHeaders never runs and
        // the account id, Exchange flag and POP flag keep their defaults.
        if (getIntent().getExtras().containsKey(EXTRA_FOLDERS_URI)) {
            mFoldersUri =(Uri) getIntent().getParcelableExtra(EXTRA_FOLDERS_URI);
            if (mFoldersUri != null) {
                getLoaderManager().initLoader(FOLDERS_LOADER_ID, null,
                        new FoldersLoaderCallbacks());
            }
            mAccountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
            mAccountIsExchange = getIntent().getBooleanExtra(EXTRA_ACCOUNT_IS_EXCHANGE, false);

            // A protocol string containing pop marks a POP account, whose server folders are
            // hidden; an empty protocol leaves isPop false.
            String protocol = Account.getProtocol(this,mAccountId);
            if (!TextUtils.isEmpty(protocol)){
                isPop = protocol.contains("pop");
            }
        }

        getListView().setPadding(0, 0, 0, 0);

        setActionBar();
    }

    /**
     * 处理右滑返回手势
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return SwipeBackHelper.handleSwipeBack(this, event) || super.dispatchTouchEvent(event);
    }

    /**
     * Rebuilds the whole preference screen from mFolders. Server folders go under the server title
     * and local folders under the local title, each indented by depth, followed by an add-folder
     * row whose kind depends on how many local folders exist. It runs after each load finishes.
     */
    public void onBuildFolderHeaders() {
        int localCount = 0;
        // Dropping the old screen first makes each rebuild start from an empty root instead of
        // appending to the previous rows.
        setPreferenceScreen(null);
        if (getPreferenceScreen() == null) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        }

        PreferenceScreen root = getPreferenceScreen();
        // With no folders loaded for a non-POP account, only a plain Inbox row with no click
        // listener is shown, plus the add row below.
        if (!isPop && (mFolders == null || mFolders.isEmpty())){
            Preference inbox = new MailboxSyncSettingPreference(this);
            inbox.setTitle(R.string.mailbox_name_display_inbox);
            root.addPreference(inbox);
        } else {
            // 服务器/本地文件夹标题
            MailboxSyncTitlePreference serverMailBox = new MailboxSyncTitlePreference(this);

            serverMailBox.setTitleStr(getString(R.string.server_mailbox));
            if (!isPop) {
                root.addPreference(serverMailBox);
            }

            MailboxSyncTitlePreference localMailBox = new MailboxSyncTitlePreference(this);
            localMailBox.setTitleStr(getString(R.string.local_mailbox));

            // In the international version the local title is never attached to the root, so the
            // local folder rows added to it later stay off screen.
            if (!isInternational) {
                // 国际版不显示本地文件夹item
                root.addPreference(localMailBox);
            }

            //循环遍历开始
            for (final Folder folder : mFolders) {
                // Local folders are counted here so the add row below can apply
                // LOCALMAILBOX_LIMIT.
                if (folder.isLocal()){
                    localCount++;
                    MailboxSyncSettingPreference mailBoxSyncSettingPreference = new MailboxSyncSettingPreference(this);
                    String indent = "";
                    // Four spaces per depth level; for example, a depth-2 folder gets eight
                    // leading spaces.
                    for (int i = 0; i < folder.depth; i++) {
                        indent += "    ";
                    }
                    mailBoxSyncSettingPreference.setTitle(indent + folder.name);

                    mailBoxSyncSettingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // 记录当前点击的index
                            mCurrentIndex = getListPosition(preference);

                            // 存在本地文件下，编辑fragment
                            MailboxEditFragment editMailBoxFragment = MailboxEditFragment.newInstance(folder.id,
                                    folder.name,(ArrayList<Folder>)mFolders, mFoldersUri,mAccountId);

                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // Replaces the whole content area with the edit fragment and puts it
                            // on the back stack, so the back key returns to this list;
                            // commitAllowingStateLoss lets the commit go through even after state
                            // has been saved.
                            ft.replace(android.R.id.content, editMailBoxFragment,"");
                            ft.addToBackStack("");
                            ft.commitAllowingStateLoss();
                            MailStatistics.logEvent("WPSMAIL_FILTER_RULE02");
                            return false;
                        }
                    });
                    localMailBox.addPreference(mailBoxSyncSettingPreference);

                } else {
                    // POP accounts skip server folders entirely, matching the server title that is
                    // left off the root for them.
                    if (!isPop ){
                        MailboxSyncSettingPreference mailBoxSyncSettingPreference = new MailboxSyncSettingPreference(this);
                        String indent = "";
                        for (int i = 0; i < folder.depth; i++) {
                            indent += "    ";
                        }
                        mailBoxSyncSettingPreference.setTitle(indent + folder.name);

                        mailBoxSyncSettingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // 记录当前点击的index
                                mCurrentIndex = getListPosition(preference);
                                // Opens the per-folder sync settings fragment with the folder id,
                                // the Exchange flag and the folder name.
                                startWithFragment(MailboxSettingsFragment.class.getCanonicalName(),
                                        MailboxSettingsFragment.buildArguments(folder.id,
                                                mAccountIsExchange,folder.name), null, 0);
                                return false;
                            }
                        });
                        serverMailBox.addPreference(mailBoxSyncSettingPreference);
                    }
                }
            }
            //循环遍历结束
        }

        if (!isInternational) {
            // 国际版不显示本地文件夹item
            if (localCount >= LOCALMAILBOX_LIMIT) {
                // With LOCALMAILBOX_LIMIT or more local folders, for example 10 of them, a
                // non-clickable add row replaces the clickable one.
                AddFolderUnTouchAblePreference addFolderPreference = new AddFolderUnTouchAblePreference(this);
                root.addPreference(addFolderPreference);
            } else {
                AddFolderPreference preference = new AddFolderPreference(this);
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        //增加本地文件夹
                        MailStatistics.logEvent("WPSMAIL_FILTER_RULE00");
                        showAddDialog();
                        return false;
                    }
                });
                root.addPreference(preference);
            }
        }

    }

    @Override
    protected void onResume() {
        // Restarting rather than initialising forces a fresh query each time the screen returns to
        // the foreground, for example after editing a folder, because handleFolderCursor destroys
        // the loader after one delivery.
        if (mFoldersUri != null) {
            getLoaderManager().restartLoader(FOLDERS_LOADER_ID, null, new FoldersLoaderCallbacks());
        }
        super.onResume();
    }

    @Override
    protected boolean isValidFragment(String s) {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the URI is saved here; the account fields are read again from the intent in
        // onCreate.
        outState.putParcelable(EXTRA_FOLDERS_URI, mFoldersUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring before super keeps mFoldersUri set for the onResume that follows.
        mFoldersUri = (Uri) savedInstanceState.getParcelable(EXTRA_FOLDERS_URI);
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back key, including the title reset in
            // onBackPressed.
            case android.R.id.home:
                handled = true;
                onBackPressed();
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Loader callbacks for the folders query; a new instance is created each time the loader is
     * started or restarted.
     */
    private class FoldersLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleFolderCursor(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {
        }

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            // Queries the columns in MailProjections.FOLDER_PROJECTION with the selection
            // include_local = true and no sort order; the display order is built later in
            // recalucateFolderList.
            return new CursorLoader(MailboxSyncSettings.this, mFoldersUri,
                    MailProjections.FOLDER_PROJECTION, "include_local = true",
                    null, null);
        }

        public void handleFolderCursor(Loader<Cursor> loader, Cursor data) {
            // A null cursor leaves the current list and screen untouched.
            if (data != null) {
                if (mFolders != null) {
                    mFolders.clear();
                }

                Cursor c = data;

                mFolders = recalucateFolderList(c);

                // mFolders must be replaced before the rebuild, because onBuildFolderHeaders and
                // its click listeners read it.
                onBuildFolderHeaders();

                final ListView listView = MailboxSyncSettings.this.getListView();

                Handler handler = new Handler();

                // Posted so it runs after the rebuilt rows reach the list view; the row at
                // mCurrentIndex, set by the last click or by folder creation, is checked, selected
                // and scrolled to.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.requestFocus();
                        listView.setItemChecked(mCurrentIndex, true);
                        listView.setSelection(mCurrentIndex);

                        // 平滑滑动至选中位置
                        listView.smoothScrollToPosition(mCurrentIndex);
                    }
                });


                // Destroying the loader after one delivery stops later content changes from
                // rebuilding the screen on their own; onResume and reload restart it when a
                // refresh is wanted.
                getLoaderManager().destroyLoader(loader.getId());
            }
        }
    }

    /**
     * Orders the cursor rows for display: inbox, then outbox, then the other accepted root folders
     * each followed by their subfolders depth first, then invisible root folders with their
     * subfolders, then all local folders sorted by id. Subfolders whose parent is not in the
     * cursor are left out, and so are root folders that match none of the branches.
     */
    private List<Folder> recalucateFolderList(Cursor cursor){
        HashMap<Integer, Folder> allFolderMap = new HashMap<Integer, Folder>();
        // Keys are folder ids narrowed to int; a repeated id keeps the last row.
        while (cursor.moveToNext()) {
            Folder folder = new Folder(cursor);
            // 清空子文件夹，避免重复显示同名子文件夹
            folder.children.clear();
            allFolderMap.put((int) folder.id, folder);
        }

        List<Folder> headFolders = new ArrayList<Folder>();
        List<Folder> unvisibleFolders = new ArrayList<Folder>();
        List<Folder> newAddedFolders = new ArrayList<>();
        for (Map.Entry<Integer, Folder> folderEntry : allFolderMap.entrySet()) {
            Folder folder = folderEntry.getValue();
            // Local folders skip tree building and stay flat, whatever their parent.
            if (folder.isLocal()){
                newAddedFolders.add(folder);
                continue;
            }
            // A missing or empty parent URI marks a root folder.
            if (folder.parentUri == null || TextUtils.isEmpty(folder.parentUri.toString())) {
                folder.depth = 0;
                // Inbox ends up first and outbox second whatever the map's iteration order. If
                // outbox arrives first it sits at 0, and a later inbox pushes it to 1. If other
                // folders came first, inserting at 0 still puts both ahead of them.
                if (folder.isInbox()) {
                    headFolders.add(0, folder);
                } else if (folder.isOutbox()) {
                    if (headFolders.size() > 0 && headFolders.get(0).isInbox()) {
                        headFolders.add(1, folder);
                    } else {
                        headFolders.add(0, folder);
                    }
                } else if (!folder.hasFlag(4096)
                        && (((!folder.isRemote() && !folder.isSpecialFolder()) && folder.isVisible())
                        || (folder.isRemote() && mAccountIsExchange))) {
                    // Reached only for roots without flag 4096 that are either non-remote,
                    // non-special and visible, or remote on an Exchange account.
                    headFolders.add(folder);
                } else if (!folder.isVisible()) {
                    // Remaining invisible roots form a later group; visible roots that fail the
                    // test above are dropped.
                    unvisibleFolders.add(folder);
                }
            } else {
                // The parent id is the last path segment of the parent URI, parsed as an integer
                // to match the map keys.
                String parentId = folder.parentUri.getLastPathSegment();
                Folder parent = allFolderMap.get(Integer.valueOf(parentId));
                if (parent != null) {
                    // The parent's depth may not be set yet, since map order is arbitrary;
                    // addSubFolders later overwrites every child's depth from its parent, so the
                    // final values do not depend on that order.
                    folder.depth = parent.depth + 1;
                    if (folder.children.size() > 0) {
                        for (Folder child : folder.children) {
                            child.depth++;
                        }
                    }
                    // The contains check keeps a child from being attached to the same parent
                    // twice.
                    boolean containChild = parent.children.contains(folder);
                    if (!containChild) {
                        parent.children.add(folder);
                    }
                }
            }
        }

        List<Folder> folders = new ArrayList<Folder>();
        for (Folder folder : headFolders) {
            folders.add(folder);
            addSubFolders(folders, folder);
        }

        for (Folder folder : unvisibleFolders) {
            folders.add(folder);
            addSubFolders(folders, folder);
        }

        // Local folders sort by ascending id, so higher ids come later in the list.
        Collections.sort(newAddedFolders, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFolders((Folder) lhs, (Folder) rhs);
            }

            public int compareFolders(Folder f1, Folder f2) {
                return (int)(f1.id - f2.id);
            }
        });
        for (Folder folder : newAddedFolders) {
            folders.add(folder);
        }

        return folders;
    }

    /**
     * Appends each child right after its parent, recursively, and sets its depth to the parent's
     * plus one; for example, a root at depth 0 gives children depth 1 and grandchildren depth 2.
     */
    private void addSubFolders(List<Folder> folders, Folder folder) {
        for (Folder child : folder.children) {
            child.depth = folder.depth + 1;
            folders.add(child);
            addSubFolders(folders, child);
        }
    }

    /**
     * Finds the preference's row by identity in the root adapter, whose rows include the title
     * groups and the add row; returns 0 when it is not found.
     */
    private int getListPosition(Preference preference) {
        ListAdapter adapter = getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 设置 actionbar
     */
    private void setActionBar() {
        // initToolBar must run before getToolBar returns the toolbar that the custom title layout
        // is added to.
        initToolBar();
        mToolBar = getToolBar();
        // 布局
        ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.actionbar_view_for_mailbox, null);
        // 新增布局至actionbar
        if (mToolBar != null && v != null) {
            final Toolbar.LayoutParams lps = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mToolBar.addView(v, lps);
        }

        // 初始化标题
        titleTextView = (TextView) v.findViewById(R.id.legacy_title);
        titleTextView.setText(getString(R.string.menu_manage_folders));

        // 后退按钮
        back = (ImageView) v.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        // Clicking anywhere in the title container acts as back.
        View titleContainer = v.findViewById(R.id.title_container);
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 动态加载需要更改的View
        dynamicAddActionBarView((View) mToolBar.getParent());

    }

    private void dynamicAddActionBarView(View v) {
        // Registers the toolbar's parent, the title and the back icon with dynamicAddView under
        // the background, textColor and imageColor attributes, with the given resources.
        dynamicAddView(v, "background", R.drawable.action_bar_bg, true);// 背景
        dynamicAddView(titleTextView, "textColor", R.color.t2, true); // 标题字体颜色
        dynamicAddView(back, "imageColor", R.color.i2, true);// 后退按钮颜色
    }

    public void setActionbarTitle(String title) {
        // Does nothing until setActionBar has set titleTextView.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    private void showAddDialog() {
        final EditDialog dialog = new EditDialog.EditDialogBuilder(this)
                .setTitle(R.string.add_local_mailbox).create();
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failure and keeps the dialog open: an empty name,
                // more than 40 characters, or an exact, case-sensitive match with an existing
                // local folder name each shows a toast.
                final String name = dialog.getInputText();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(MailboxSyncSettings.this, R.string.empty_foler_name);
                    return;
                }
                if (name.length() > 40) {
                    ToastUtils.showToast(MailboxSyncSettings.this, R.string.folder_name_too_long);
                    return;
                }
                for (Folder folder : mFolders) {
                    if (folder.isLocal() && TextUtils.equals(name, folder.name)) {
                        ToastUtils.showToast(MailboxSyncSettings.this, R.string.folder_exists);
                        return;
                    }
                }
                // Disabling OK before the background work blocks a second submit while the folder
                // is being created.
                dialog.setOkEnabled(false);
                new Thread("addMailbox") {
                    @Override
                    public void run() {
                        // The create call runs off the UI thread; the dismiss and reload are
                        // posted back to the UI thread because they touch views.
                        MailboxHelper.createMailbox(MailboxSyncSettings.this, mAccountId, name);
                        MailStatistics.logEvent("WPSMAIL_FILTER_RULE01");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                                // Targets the current last row, which is the add row; after the
                                // reload, a new folder with the highest local id takes that
                                // position. For example, with 8 rows the add row is at 7, and
                                // after the reload the new folder is at 7 and the add row at 8.
                                mCurrentIndex = getListView().getCount() - 1;
                                reload(mFoldersUri);
                            }
                        });

                    }
                }.start();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Runs hideKeyboard on the input field once the dialog is shown.
                ActivityUtils.hideKeyboard(dialog.getInputField(), getApplication());
            }
        });
        dialog.show();

    }

    /**
     * 重新加载
     */
    public void reload(Uri uri) {
        // A null URI is ignored and the current one kept; otherwise the URI is stored and loader
        // 0, the same id as FOLDERS_LOADER_ID, restarts.
        if(uri != null){
            mFoldersUri = uri;
            getLoaderManager().restartLoader(0, null, new FoldersLoaderCallbacks());
        }
    }

    /**
     * Records the fragment so that onBackPressed can tell whether MailboxEditFragment is being
     * left.
     */
    public void setCurrentFramgnet(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Leaving MailboxEditFragment restores the folder list title before the normal back
        // handling pops the back stack.
        if (mFragment != null && mFragment instanceof MailboxEditFragment) {
            mFragment = null;
            // 重置actionbar title
            setActionbarTitle(getString(R.string.menu_manage_folders));
        }

        super.onBackPressed();
    }


    // 进入邮箱规则界面
    private void enterFiltersActivity() {
        // Sends the account id, the show_filters flag and the current folder list; mFolders is
        // cast to ArrayList, which is what recalucateFolderList produces.
        Intent intent = new Intent(this, MailFilterActivity.class);
        intent.putExtra("account_key", mAccountId);
        intent.putExtra("show_filters", true);
        intent.putExtra("folders", (ArrayList<Folder>) mFolders);
        startActivity(intent);
    }

    /**
     * Same extras as the instance method, for callers that already hold an account id and a folder
     * list.
     */
    public static void enterFiltersActivity(Activity atv, long accountId, ArrayList<Folder> folders) {
        Intent intent = new Intent(atv, MailFilterActivity.class);
        intent.putExtra("account_key", accountId);
        intent.putExtra("show_filters", true);
        intent.putExtra("folders", folders);
        atv.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Opens the filters screen only for result code 700 and only when the current account has
         // membership; super still runs for every result.
         if (resultCode == 700){
             final boolean isFilterEnabled = AccountManager2.getInstance().account.hasMembership();
             if (isFilterEnabled){
                 enterFiltersActivity();
             }
         }
         super.onActivityResult(requestCode, resultCode, data);
    }

}
