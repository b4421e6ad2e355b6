/*
 * Runs a single Android loader that reads folder rows from a caller-given URI and passes the
 * resulting cursor of Folder objects to a caller-given callback. startLoadFoldersTask stores the
 * URI and callback in fields, then destroys and restarts the loader on the fragment's
 * LoaderManager. onCreateLoader reads those fields, so they must be set before the restart.
 * Results and resets reach only the most recently registered callback, and only for loader id 0.
 */
package com.velberia.mail.drawer.model;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.content.ObjectCursorLoader;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;

public class FoldersLoaderManager implements LoaderManager.LoaderCallbacks<ObjectCursor<Folder>> {
    
    private static final int FOLDER_LIST_LOADER_ID = 0;
    
    Fragment mFragment;
    
    LoadCallBack mLoadCallBack;
    
    Uri folderListUri;
    
    public FoldersLoaderManager(Fragment containerFragment) {
        mFragment = containerFragment;
    }
    
    public void startLoadFoldersTask(Uri uri, LoadCallBack loadCallBack) {
        // Both fields are set before the restart because onCreateLoader and the result callbacks
        // read them.
        this.folderListUri = uri;
        this.mLoadCallBack = loadCallBack;
        
        LoaderManager loaderManager = mFragment.getLoaderManager();
        // Destroying first drops any loader still holding the previous URI, so the restart builds
        // a fresh one from the new fields.
        loaderManager.destroyLoader(FOLDER_LIST_LOADER_ID);
        loaderManager.restartLoader(FOLDER_LIST_LOADER_ID, Bundle.EMPTY, this);
    }
    
    public void destroyLoadFoldersTask() {
    	mFragment.getLoaderManager().destroyLoader(FOLDER_LIST_LOADER_ID);
    }

    @Override
    public Loader<ObjectCursor<Folder>> onCreateLoader(int id, Bundle args) {
        switch(id) {
            case FOLDER_LIST_LOADER_ID:
                return new ObjectCursorLoader<Folder>(mFragment.getActivity(),
                        folderListUri, UIProvider.FOLDERS_PROJECTION,
                        Folder.FACTORY);
        }
        // Other ids get no loader; this class only ever starts id 0.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<Folder>> loader,
            ObjectCursor<Folder> data) {
        // A null callback drops the result.
        if (loader.getId() == FOLDER_LIST_LOADER_ID && mLoadCallBack != null) {
            mLoadCallBack.onLoadFinished(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<Folder>> loader) {
        if (loader.getId() == FOLDER_LIST_LOADER_ID && mLoadCallBack != null) {
            mLoadCallBack.onLoadReset();
        }
    }

    public interface LoadCallBack {
        void onLoadFinished(ObjectCursor<Folder> data);
        
        void onLoadReset();
    }
}
