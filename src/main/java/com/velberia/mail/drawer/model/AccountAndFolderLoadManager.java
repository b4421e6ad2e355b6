/*
 * Runs several loaders on one fragment's LoaderManager and reports every result through a single
 * LoadCallBack. Each account gets a folder-list loader whose id is its index in the accounts
 * array. A separate loader with id -1 counts rows of the Praise table whose unread column is 0.
 * Both start methods overwrite the shared callback field, so whichever was called last receives
 * the results of all loaders. The stored accounts array is used in two ways: it tells which loader
 * ids to destroy, and it maps a finished loader's id back to its account.
 */
package com.velberia.mail.drawer.model;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.Praise;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.content.ObjectCursorLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;

/**
 *
 * 支持一个Fragment中同时加载多个账户的rootFolder
 */
public class AccountAndFolderLoadManager implements LoaderManager.LoaderCallbacks<Object>{

    /**
     * Receives the folder cursor for one account at a time, keyed by that account's email address,
     * and receives the praise count separately.
     */
    public static interface LoadCallBack{
        public void onLoadFinished(String account, ObjectCursor<Folder> objectCursor);
        public void onLoadUnreadPraiseFinished(int count);
        public void onLoadReset();
    };

    public static final String KEY = "URI";

    /**
     * This id is negative so it can never clash with the account loader ids 0..n-1, and the
     * destroy loops never touch it.
     */
    public static final int LOAD_PRAISE_ID = -1;

    /**
     * Index i is the id of the loader that loads that account's folders; onLoadFinished reads it
     * back as mAccounts[id].
     */
    Account[] mAccounts;
    Fragment mFragment;
    LoadCallBack mLoadCallBack;

    public AccountAndFolderLoadManager(Fragment fragment){
        mFragment = fragment;
    }

    /**
     * 销毁上次加载过程
     */
    public void destroyLoadFoldersTask()
    {
        // Destroys ids 0..length-1 of the previous accounts array, leaving the praise loader (id
        // -1) running.
        LoaderManager loaderManager = mFragment.getLoaderManager();
        if (mAccounts != null)
        {
            for (int i=0; i<mAccounts.length; i++)
            {
                loaderManager.destroyLoader(i);
            }
        }
    }

    public void startLoadUnreadPraises(LoadCallBack callBack)
    {
        // The callback is stored even when the fragment is not added, and no load starts in that
        // case.
        mLoadCallBack = callBack;
        if (mFragment.isAdded()) {
            LoaderManager loaderManager = mFragment.getLoaderManager();
            // restartLoader drops any running praise query and starts a fresh one with the same
            // id.
            loaderManager.restartLoader(LOAD_PRAISE_ID, null, this);
        }
    }

    public void startLoadTask(Account[] accounts, LoadCallBack callBack)
    {
        // Old folder loaders are torn down first, so an empty or null accounts array stops
        // previous loads while keeping the old array and callback.
        destroyLoadFoldersTask();

        if (accounts == null || accounts.length == 0)
        {
            return;
        }

        if (mFragment.isAdded() == false)
        {
            return;
        }

        mLoadCallBack = callBack;

        LoaderManager loaderManager = mFragment.getLoaderManager();
        if (mAccounts != null)
        {
            for (int i=0; i<mAccounts.length; i++)
            {
                loaderManager.destroyLoader(i);
            }
        }

        // Assigned before the loaders start, so the ids of their results index into this new
        // array.
        mAccounts = accounts;

        for (int i=0; i<mAccounts.length; i++)
        {
            Bundle args = new Bundle(1);
            // The loader gets only the folder-list Uri, under KEY; onCreateLoader reads it back
            // from there.
            args.putParcelable(KEY, accounts[i].folderListUri);
            loaderManager.restartLoader(i, args, this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {

        // Returns null when the fragment has no activity, or when an account loader's bundle holds
        // no Uri.
        Loader loader = null;
        Activity activity = mFragment.getActivity();
        if (activity != null)
        {
            if(id == LOAD_PRAISE_ID){
                String selection = "unread=0";
                loader = new CursorLoader(activity,Praise.CONTENT_URI,Praise.CONTENT_PROJECTION,selection,null,null);
            }else {
                Uri uri = args.getParcelable(KEY);
                if (uri != null)
                {
                    // Folder.FACTORY turns each row into a Folder, which gives the
                    // ObjectCursor<Folder> that onLoadFinished casts to.
                    loader = new ObjectCursorLoader<Folder>(mFragment.getActivity(), uri,
                            UIProvider.FOLDERS_PROJECTION, Folder.FACTORY);
                }
            }
        }

        return loader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Object> loader, Object cursor) {
        if (mLoadCallBack != null) {
            int id = loader.getId();
            // The loader id alone selects the branch: -1 means the praise query, and any other id
            // is an account index.
            if(id == LOAD_PRAISE_ID){
                Cursor praiseCursor = (Cursor) cursor;
                int count = 0;
                // The count is the number of matching rows, and it is 0 when the cursor is null or
                // empty because moveToFirst is false for both.
                if(praiseCursor != null && praiseCursor.moveToFirst()){
                    count = praiseCursor.getCount();
                }
                mLoadCallBack.onLoadUnreadPraiseFinished(count);
            }else{
                // The id must lie inside the current mAccounts; for example, loader 2 reports for
                // mAccounts[2] under its email address.
                Account account = mAccounts[id];
                mLoadCallBack.onLoadFinished(account.getEmailAddress(), ((ObjectCursor<Folder>) cursor));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

        if (mLoadCallBack != null)
        {
            // One reset callback covers every loader; the caller is not told which loader was
            // reset.
            mLoadCallBack.onLoadReset();
        }
    }
}
