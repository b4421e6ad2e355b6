/*
 * Starts one folder-list loader per account through the activity's LoaderManager and hands each
 * finished folder cursor, with that account's email address, to a callback. startLoadTask first
 * destroys the loaders of the previous account array, then stores the new callback and accounts
 * and restarts one loader per account. onCreateLoader builds each cursor loader from the
 * folder-list URI passed in its bundle. onLoadFinished maps the loader id back to an index into
 * mAccounts, so that array must stay in step with the running loaders.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.activity.ActivityHelper;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.content.ObjectCursorLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;

/**
 * Manages loading Folders and Accounts for {@link AccountAndFolderSpinner}'s Adapter.
 *
 */
public class AccountAndFolderSpinnerLoader implements LoaderManager.LoaderCallbacks {
    /**
     * Bundle key under which each loader receives its account's folder-list URI.
     */
    public static final String KEY = "URI";
    LoadCallBack mLoadCallBack;
    /**
     * Index plus 2000 gives each account's loader id; replaced on every accepted startLoadTask
     * call.
     */
    Account[] mAccounts;
    Activity mActivity;

    public AccountAndFolderSpinnerLoader(View view) {
        // This is needed for the LoaderManager
        mActivity = (Activity) view.getContext();
    }

    /**
     * Destroys ids 2000 through 2000 + length - 1 for the stored accounts; does nothing before the
     * first accepted start.
     */
    public void destroyLoadFoldersTask() {
        LoaderManager manager = mActivity.getLoaderManager();
        if (mAccounts != null) {
            for (int i = 0; i < mAccounts.length; i++) {
                // loader ids start at 2000, one per account
                manager.destroyLoader(i + 2000);
            }
        }
    }

    public void startLoadTask(Account[] accounts, LoadCallBack callBack) {
        // Going from 3 accounts to 2 this way leaves no loader 2002 behind.
        destroyLoadFoldersTask();
        // On null, empty input or a dead activity, callback and accounts keep their old values
        // though their loaders are already destroyed.
        if (accounts != null && accounts.length != 0 && !ActivityHelper.isActivityDead(mActivity)) {
            mLoadCallBack = callBack;

            mAccounts = accounts;
            LoaderManager manager = mActivity.getLoaderManager();
            for (int i = 0; i < mAccounts.length; i++) {
                Bundle args = new Bundle();
                args.putParcelable(KEY, accounts[i].folderListUri);
                // Restarting replaces any existing loader with this id, so the new URI is used.
                manager.restartLoader(
                        i + 2000, args, this);
            }
        }

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        ObjectCursorLoader loader = null;
        // Yields null when the activity is dead or the bundle holds no URI.
        if (!ActivityHelper.isActivityDead(mActivity)) {
            Uri uri = args.getParcelable(KEY);
            if (uri != null) {
                loader = new ObjectCursorLoader(mActivity,
                        uri, UIProvider.FOLDERS_PROJECTION, Folder.FACTORY);
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (mLoadCallBack != null) {
            // Loader id 2001 gives pos 1, the second stored account.
            int pos = loader.getId() - 2000;
            Account acc = mAccounts[pos];
            mLoadCallBack.onLoadFinished(acc.getEmailAddress(), (ObjectCursor<Folder>)data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (mLoadCallBack != null) {
            // The callback is not told which account's loader was reset.
            mLoadCallBack.onLoadReset();
        }
    }

    public interface LoadCallBack {
        public void onLoadFinished(String account, ObjectCursor<Folder> data);
        public void onLoadReset();
    }
}
