/*
 * A fragment that declares loader callbacks for lists of CloudFile, plus filter, reload and
 * bottom-bar selection hooks, all of which do nothing here.
 */
package com.velberia.cloudfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.android.emailcommon.provider.CloudFile;

import java.util.List;
import java.util.Set;

public class KSCloudBaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<CloudFile>>{

    @Override
    public Loader<List<CloudFile>> onCreateLoader(int id, Bundle args) {
        // Returns no loader, so a subclass that starts a loader through this fragment must
        // override this to supply one.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<CloudFile>> loader, List<CloudFile> data) {
        
    }

    @Override
    public void onLoaderReset(Loader<List<CloudFile>> loader) {
        
    }

    public void setFilter(String value) {
    }
    
    public void restartLoader(int requestType, Bundle arg) {
    }

    public void bottomViewSelected(Set<CloudFile> data, int type) {
    }

}
