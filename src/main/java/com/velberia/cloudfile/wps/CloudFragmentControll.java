/*
 * Keeps a cloud file list adapter in step with files read from a database cursor and fetched over
 * the network, caching each fetched list per folder. onLoadFinished passes the cursor to
 * getCursorCloudFile. That method hands the callback null when offline, asks CloudFileEngine for
 * the list when nothing is cached for the folder, and otherwise merges the cached list with the
 * cursor rows through getRefreshDatas. The callback runs on the UI thread, caches the list and
 * passes it to updateFileList, which either replaces the adapter contents or edits them in place.
 * setAdapter must be called before any load completes.
 */
package com.velberia.cloudfile.wps;

import android.database.Cursor;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.cloudfile.CloudFileAdapter;
import com.velberia.cloudfile.CloudFileEngine;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudFragmentControll {
    public static long TYPE_ROOT_FOLDER = -1;
    public static long TYPE_UPLOAD_FOLDER = -2;
    private static String TAG = "CloudFragmentControll";
    private CloudFileAdapter mFileAdapter;
    /**
     * Lists keyed by a boxed Long file id when the load id is 2, and by the directory string
     * otherwise; whether a key is present decides between a network fetch and a cache merge.
     */
    private Map<Object, List<CloudFile>> localCacheResluts = new HashMap<Object, List<CloudFile>>();
    /**
     * Key of the list the adapter currently shows; updateFileList compares against it to choose
     * between replacing and merging.
     */
    private String mCurrentKey = null;

    private AbstractCloudActivity mActivity;

    public CloudFragmentControll(AbstractCloudActivity activity) {
        mActivity = activity;
    }

    public void setAdapter(CloudFileAdapter mFileAdapter) {
        this.mFileAdapter = mFileAdapter;
    }

    /**
     * A new key clears and refills the adapter. The same key edits the adapter's own list in
     * place, so views keep their existing CloudFile objects; matching uses CloudFile equals and
     * hashCode. Example: adapter [a, b, dirD] and fileInfo [b2, c], with b2 equal to b: a is
     * removed, b takes b2's status, progress and paths, c is appended, and dirD stays, giving [b,
     * dirD, c]. Directories in fileInfo are never added on this path.
     */
    public void updateFileList(String key, List<CloudFile> fileInfo) {
        if (!TextUtils.equals(key, mCurrentKey)) {
            mFileAdapter.clear();
            mFileAdapter.addAll(fileInfo);
            mCurrentKey = key;
        } else {
            List<CloudFile> adapterCFiles = mFileAdapter.getDatas();

            if (adapterCFiles != null) {
                HashMap<CloudFile, CloudFile> hasMap = new HashMap<CloudFile, CloudFile>();
                Iterator<CloudFile> iterator = adapterCFiles.iterator();
                while (iterator.hasNext()) {
                    CloudFile file = iterator.next();
                    if (!fileInfo.contains(file) && !file.mIsDir) {
                        iterator.remove();
                        continue;
                    }
                    hasMap.put(file, file);
                }
                for (CloudFile cloudFile : fileInfo) {
                    if (!cloudFile.mIsDir) {
                        // hasMap holds every adapter entry that survived the removal pass, so an
                        // equal entry found there is refreshed; otherwise the file is appended.
                        if (!adapterCFiles.contains(cloudFile) || hasMap.get(cloudFile) == null) {
                            adapterCFiles.add(cloudFile);
                        } else {
                            refreshCloudFileData(hasMap.get(cloudFile), cloudFile);
                        }
                    }
                }

                hasMap.clear();
            }
        }
    }

    /**
     * Copies only the fields that change while a transfer runs, onto the instance the adapter
     * already holds; all other fields are left untouched.
     */
    private void refreshCloudFileData(CloudFile fileContent, CloudFile tempFile) {
        fileContent.mStatus = tempFile.mStatus;
        fileContent.mProgress = tempFile.mProgress;
        fileContent.mPath = tempFile.mPath;
        fileContent.mRemotePath = tempFile.mRemotePath;
    }

    public void onLoadFinished(Loader loader, Object data, final String cwd, final int loadid,
            final long fileid) {
        // With null data nothing is loaded and dismissDialog is not called.
        if (data != null) {
            Cursor cursor = (Cursor) data;
            getCursorCloudFile(loadid, fileid, cwd, cursor,
                    new CloudFileEngine.LoadCloudFile() {

                        @Override
                        public void loadCloudFileCallBack(final List<CloudFile> cloudFiles) {
                            // Adapter changes are posted to the UI thread and skipped entirely
                            // when the activity is dead.
                            if (!ActivityHelper.isActivityDead(mActivity)) {
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A null list, as sent when the network is unavailable,
                                        // leaves the shown list unchanged.
                                        if (cloudFiles == null) {
                                            mActivity.dismissDialog();
                                            return;
                                        }
                                        String key;
                                        // Load id 2 caches under the file id and uses its decimal
                                        // string as the adapter key; for example, fileid 42 gives
                                        // key "42". Other load ids use cwd for both.
                                        if (loadid == 2) {
                                            localCacheResluts.put(fileid, cloudFiles);
                                            key = String.valueOf(fileid);
                                        } else {
                                            key = cwd;
                                            localCacheResluts.put(cwd, cloudFiles);
                                        }
                                        if (mFileAdapter == null) {
                                            throw new NullPointerException(
                                                    "CloudFragmentControll,FileAdapter is null");
                                        }
                                        updateFileList(key, cloudFiles);
                                        mFileAdapter.notifyDataSetChanged();
                                        mActivity.dismissDialog();
                                    }
                                });
                            }

                        }
                    });
        }
    }

    public void getCursorCloudFile(int loadid, long fileid, final String cwd, Cursor cursor,
            final CloudFileEngine.LoadCloudFile loadCloudFile) {

        List<CloudFile> mDbFileEntries = new ArrayList<CloudFile>();
        Map<Object, CloudFile> cloudFileMap = new HashMap<Object, CloudFile>();
        if (cursor != null) {
            // Reads from the cursor's current position, so rows already passed are not included.
            while (cursor.moveToNext()) {
                final CloudFile fileContent = new CloudFile();
                fileContent.restore(cursor);
                mDbFileEntries.add(fileContent);
                if (loadid == 2) {
                    cloudFileMap.put(fileContent.mFileId, fileContent);
                } else {
                    cloudFileMap.put(fileContent.mRemotePath, fileContent);
                }
            }
        }

        // When offline, the callback gets null and a toast is shown even if a cached list exists.
        if (!MailUtils.isNetworkAvailable(mActivity)) {
            if (loadCloudFile != null) {
                loadCloudFile.loadCloudFileCallBack(null);
            }
            Utility.showToast(mActivity, R.string.network_unavailable);
        } else {
            // Only load ids 1 and 2 are tested for a missing cache entry; any id that does not
            // take this branch reads the cache.
            if ((loadid == 2 && !localCacheResluts
                    .containsKey(fileid))
                    || (loadid == 1 && !localCacheResluts
                            .containsKey(cwd))) {
                CloudFileEngine.getInstance().getNetfileEntries(loadid, fileid, loadCloudFile, cwd);
            } else {
                if (loadCloudFile != null) {
                    List<CloudFile> listCache;
                    if (loadid == 2) {
                        listCache = localCacheResluts
                                .get(fileid);
                    } else {
                        listCache = localCacheResluts
                                .get(cwd);
                    }
                    // The merged result goes to the callback, which stores it back into the cache
                    // under the same key.
                    List<CloudFile> listResult = getRefreshDatas(loadid, listCache, cloudFileMap);
                    loadCloudFile.loadCloudFileCallBack(listResult);
                }
            }

        }
    }

    /**
     * Walks the cached list in order and substitutes the cursor row with the same key, so status
     * and progress come from the database. Cached directories with no row are kept, cached files
     * with no row are dropped, and rows absent from the cache are ignored. Example: cache [dir1,
     * f1, f2] and rows {f2} give [dir1, f2 row].
     */
    private List<CloudFile> getRefreshDatas(int loadid, List<CloudFile> listCache,
            Map<Object, CloudFile> cloudFileMap) {
        List<CloudFile> listResult = new ArrayList<CloudFile>();
        for (CloudFile cloudFile : listCache) {
            if (loadid == 2) {
                if (cloudFileMap.containsKey(cloudFile.mFileId)) {
                    listResult.add(cloudFileMap.get(cloudFile.mFileId));
                } else if (cloudFile.mIsDir) {
                    listResult.add(cloudFile);
                }
            } else {
                if (cloudFileMap.containsKey(cloudFile.mRemotePath)) {
                    CloudFile temp = cloudFileMap.get(cloudFile.mRemotePath);
                    listResult.add(temp);
                } else if (cloudFile.mIsDir) {
                    listResult.add(cloudFile);
                }

            }
        }
        return listResult;
    }

    /**
     * Empties the cache and drops the map reference, so this is meant to be the last call on the
     * controller.
     */
    public void onDestroy() {
        localCacheResluts.clear();
        localCacheResluts = null;
    }
}
