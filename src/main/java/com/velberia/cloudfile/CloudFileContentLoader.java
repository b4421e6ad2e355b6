/*
 * Loads the cloud file list of one folder on a background thread. It merges rows that the local
 * CloudFile provider holds for the current account with lists fetched from the server through
 * WPSQingManager. Fetched lists are kept in a static map keyed by folder id. Every instance shares
 * that map, and onDestroy empties it, so later loads of the same folder skip the server. A content
 * observer on the CloudFile URI marks the content as changed, and onStartLoading then delivers the
 * last list and forces a reload.
 */
package com.velberia.cloudfile;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteClient;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.qing.WPSQingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudFileContentLoader extends AsyncTaskLoader<List<CloudFile>> {

    /**
     * Negative ids that the loader compares against mfileid. -1 selects the root listing. -2 is
     * the id of the auto-upload folder entry that the loader builds itself.
     */
    public static long TYPE_ROOT_FOLDER = -1;
    public static long TYPE_UPLOAD_FOLDER = -2;
    private final Client mClient;
    public static final String DROPBOX_ROOT_DIR = "/";
    private final Context mContext;
    private static final String TAG = "CloudFileContentLoader";
    private final RemoteFileChangeObserver mObserver;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    private String mCwd;
    /**
     * Read from the bundle's "fileid" entry, or 0 without a bundle. It picks the server filter,
     * the cache key and whether the upload folder is added.
     */
    private long mfileid;

    /**
     * Last list produced by this instance. Once it is non-null, onStartLoading can deliver it at
     * once.
     */
    private List<CloudFile> mFileEntries;
    /** file lists already fetched from the server, keyed by folder id */
    private static Map<Long, List<CloudFile>> mapResluts =
            Collections.synchronizedMap(new HashMap<Long, List<CloudFile>>());
    private RemoteClient mRemoteClient;
    private String mAutoUploadFolderName;

    /**
     * constructor to fetch data from local database
     *
     * @param context
     * @param bundle
     * @param cwd
     * @param client
     * @param projection
     * @param selection
     * @param selectionArgs
     * @param sortOrder
     */
    public CloudFileContentLoader(Context context,
            Bundle bundle, String cwd, Client client, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        mContext = context;
        // With a null handler, change notifications are not posted to any looper.
        mObserver = new RemoteFileChangeObserver(null);
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        mClient = client;

        mAutoUploadFolderName = mContext
                .getString(R.string.auto_upload_cloud_folder);
        if (bundle != null) {
            mfileid = bundle.getLong("fileid", 0);
        } else {
            mfileid = 0;
        }
        if (TextUtils.isEmpty(cwd))
            mCwd = DROPBOX_ROOT_DIR;
        else
            mCwd = cwd;


        // With notifyForDescendants false, only notifications on exactly CONTENT_URI reach the
        // observer. onDestroy unregisters it.
        mContext.getContentResolver().registerContentObserver(CloudFile.CONTENT_URI, false,
                mObserver);
    }

    @Override
    public synchronized List<CloudFile> loadInBackground() {
        List<CloudFile> returnList;

        // Selection arguments are the current account's user id and type 0.
        String[] args = {String.valueOf(AccountManager2.getInstance().account.userId),
                String.valueOf(0)};

        Cursor resultCursor = getContext().getContentResolver().query(
                CloudFile.CONTENT_URI, CloudFile.CONTENT_PROJECTION,
                WPS_CLOUD_GET_ROAM_FILE_LIST_SELECTION, args, null);
        // Indexes local rows by server file id. A later row with the same id replaces an earlier
        // one.
        Map<Long, CloudFile> loaclFileList = new HashMap<Long, CloudFile>();

        if (resultCursor != null) {
            try {
                while (resultCursor.moveToNext()) {
                    CloudFile fileContent = new CloudFile();
                    fileContent.restore(resultCursor);
                    loaclFileList.put((fileContent.mFileId), fileContent);
                }
            } finally {
                resultCursor.close();
            }
        }

        // Offline, the cache is neither read nor written. Only local rows that are not folders are
        // returned, in HashMap iteration order.
        if (!MailUtils.isNetworkAvailable(mContext)) {
            Utility.showToast(mContext, R.string.network_unavailable);
            mFileEntries = new ArrayList<CloudFile>();

            if (loaclFileList != null && loaclFileList.size() > 0) {
                for (long key : loaclFileList.keySet()) {
                    CloudFile file = loaclFileList.get(key);
                    if (!file.mIsDir) {
                        mFileEntries.add(loaclFileList.get(key));
                    }
                }
            }

            returnList = mFileEntries;
        } else {

            try {

                // Example: on the first root load, -1 is uncached and mFileEntries is null, so the
                // server is called. On a later root load the list is cached, so the merge branch
                // runs. For id 0 with entries already present and no cache entry, the merge runs
                // on the current entries.
                if (!mapResluts.containsKey(mfileid)
                        && (mFileEntries == null || mfileid > 0 || mfileid == TYPE_UPLOAD_FOLDER)) {

                    CloudFile uploadFolder = null;
                    if (mfileid == TYPE_ROOT_FOLDER) {
                        uploadFolder = getUploadFolder();
                    }

                    // The filter is "filter=rootall" for -1, an empty string for -2 and
                    // "filter=all" otherwise. If the call throws, mFileEntries keeps its earlier
                    // value, which may be null.
                    mFileEntries = new ArrayList<CloudFile>
                            (WPSQingManager.getInstance().getCloudFiles(
                                    mfileid == TYPE_ROOT_FOLDER?"filter=rootall":
                                            (mfileid == TYPE_UPLOAD_FOLDER?"":"filter=all"), mfileid, 0));
                    // Inserting at index 0 keeps the upload folder first in the root list.
                    if (uploadFolder != null && !mFileEntries.contains(uploadFolder)) {
                        mFileEntries.add(0, uploadFolder);
                    }
                } else {
                    // The cached server list replaces this instance's entries before merging.
                    if (mapResluts.containsKey(mfileid)) {
                        mFileEntries = mapResluts.get(mfileid);
                    }

                    ArrayList<CloudFile> afnewMFileEntries = new ArrayList<CloudFile>();
                    if (mFileEntries != null) {
                        for (CloudFile file : mFileEntries) {
                            // A file with a local row is replaced by that row. A server entry
                            // without one is kept only if it is a folder, so remote-only plain
                            // files are dropped.
                            if (loaclFileList.containsKey(file.mFileId)) {
                                afnewMFileEntries.add(loaclFileList.get(file.mFileId));
                            } else {
                                if(file.mIsDir) {
                                    afnewMFileEntries.add(file);
                                }
                            }
                        }
                    }

                    // The merge may drop nothing of the upload folder, but it is still re-added
                    // here so the root listing always starts with it.
                    if (mfileid == TYPE_ROOT_FOLDER) {
                        CloudFile uploadFolder = getUploadFolder();
                        if (!afnewMFileEntries.contains(uploadFolder)) {
                            afnewMFileEntries.add(0, getUploadFolder());
                        }
                    }

                    mFileEntries = afnewMFileEntries;
                }
            } catch (CloudFileException ex) {
                LogUtils.e(TAG, "get cloud file list error", ex);
                // A type 1 error keeps the current entries, which are then cached if present and returned.
                // Any other type returns an empty list and caches nothing.
                switch (ex.getErrorCode()) {
                    case 1:
                        break;

                    default:
                        return new ArrayList<CloudFile>();
                }
            }

            // The list is stored only when the id is absent. The raw server list cached first is
            // therefore never overwritten by a merged list.
            if (mFileEntries != null && !mapResluts.containsKey(mfileid)) {
                mapResluts.put(mfileid, mFileEntries);
            }

            returnList = mFileEntries;
        }
        return returnList;
    }

    /**
     * Clears the cache shared by all instances, so every folder is fetched again on its next
     * online load.
     */
    public void onDestroy() {
        if (mapResluts != null) {
            mapResluts.clear();
        }
        mContext.getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Builds the synthetic auto-upload folder with id -2 and the name taken from string resources.
     */
    private CloudFile getUploadFolder() {
        CloudFile file = new CloudFile();
        file.mIsDir = true;
        file.mFileId = TYPE_UPLOAD_FOLDER;
        file.mName = mAutoUploadFolderName;
        return file;
    }

    @Override
    public void deliverResult(List<CloudFile> data) {
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        // Delivers the previous list at once while a reload may be running.
        if (mFileEntries != null) {
            deliverResult(mFileEntries);
        }

        // Reloads when the observer marked a change, or when nothing has been loaded yet.
        if (takeContentChanged() || mFileEntries == null) {
            cancelLoad();
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    /**
     * Calls onContentChanged, which reloads a started loader or records the change for the next
     * onStartLoading.
     */
    private class RemoteFileChangeObserver extends ContentObserver {
        public RemoteFileChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private static final String WPS_CLOUD_GET_ROAM_FILE_LIST_SELECTION = "user_id=? and type=?";
}
