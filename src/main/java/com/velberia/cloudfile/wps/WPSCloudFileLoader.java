/*
 * Loads the cloud-file list in the background by calling WPSQingManager directly. Error code 1
 * yields null and any other error code yields an empty list, so a caller can tell code 1 apart
 * from other failures.
 */
package com.velberia.cloudfile.wps;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.qing.WPSQingManager;

import java.util.ArrayList;
import java.util.List;

public class WPSCloudFileLoader extends AsyncTaskLoader<List<CloudFile>> {

    private static final String LOG_TAG = "WPSCloudFileLoader";

    public WPSCloudFileLoader(Context context) {
        super(context);
    }

    @Override
    public List<CloudFile> loadInBackground() {
        List<CloudFile> roamFiles = null;
        try {
            roamFiles = WPSQingManager.getInstance().getCloudFiles("filter=all", 0, 0);
        } catch (CloudFileException e) {
            LogUtils.e(LOG_TAG, "get cloud file list error", e);
            switch (e.getErrorCode()) {
                case 1:
                    roamFiles = null;
                    break;
                default:
                    roamFiles = new ArrayList<CloudFile>();
            }
        }

        return roamFiles;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // forceLoad runs on every start, so each start fetches again instead of reusing an earlier
        // result.
        forceLoad();
    }
}
