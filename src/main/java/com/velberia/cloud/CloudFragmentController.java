/*
 * Turns a cursor of stored cloud-file rows plus a folder listing into the rows shown by
 * CloudFileAdapter. loadFolder reads the cursor through queryFolder, which fetches a folder's
 * listing remotely the first time and afterwards merges the cached listing with the stored rows.
 * The result returns through a callback, is cached by folder id, is applied to the adapter on the
 * UI thread, and the UpdateListener is told whether it worked. folderCache keeps listings across
 * folder changes until clearCache, and currentKey remembers which folder the adapter shows so that
 * reloading the same folder updates rows in place.
 */
package com.velberia.cloud;

import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudFragmentController {

    /**
     * Called with true after a failed load (no network, null list or missing adapter) and with
     * false once the adapter holds the new rows.
     */
    public interface UpdateListener {
        void onUpdate(boolean activityDead);
    }

    public static long ROOT_FOLDER_ID = -1;
    public static long SPECIAL_FOLDER_ID = -2;
    private static String TAG = "CloudFragmentControll";

    private CloudFileAdapter adapter;
    /**
     * Last listing per folder id (a boxed long); whether an entry exists decides between a remote
     * fetch and a local merge in queryFolder.
     */
    private Map<Object, List<CloudFile>> folderCache = new HashMap<>();
    /**
     * String form of the folder id the adapter currently shows.
     */
    private String currentKey = null;// 通过关键字过滤
    private UpdateListener updateListener = null;
    private AbstractCloudActivity activity;

    public CloudFragmentController(AbstractCloudActivity activity) {
        this.activity = activity;
    }

    public void setAdapter(CloudFileAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 过滤相应的数据进行管理
     */
    public void updateFolderList(String key, List<CloudFile> data) {
        if (!TextUtils.equals(key, currentKey)) {// 更换了目录
            adapter.clear();
            adapter.addAll(data);
            currentKey = key;
        } else {
            List<CloudFile> cloudFiles = adapter.getCloudFiles();// 内存中的数据
            if (cloudFiles != null) {
                Map<CloudFile, CloudFile> map = new HashMap<>();
                for (Iterator<CloudFile> it = cloudFiles.iterator(); it.hasNext(); ) {// 数据库中删除了文件,则删除内存中的数据
                    CloudFile cloudFile = it.next();
                    if (data.contains(cloudFile) || cloudFile.mIsDir) {// 数据库中有
                        map.put(cloudFile, cloudFile);
                    } else {
                        it.remove();
                    }
                }
                for (CloudFile cloudFile : data) {// 数据库中新增文件,添加到内存中
                    if (!cloudFile.mIsDir){
                        if (cloudFiles.contains(cloudFile) && map.get(cloudFile) != null) {// 内存中有该数据,把新数据的状态值复制到内存中的旧数据
                            copyFileState(map.get(cloudFile), cloudFile);
                        } else {
                            cloudFiles.add(cloudFile);
                        }
                    }
                }
                map.clear();
            }
        }
    }

    /**
     * Copies only download state and paths, so the adapter keeps the object it already displays.
     */
    private void copyFileState(CloudFile oldCloudFile, CloudFile newCloudFile) {
        oldCloudFile.mStatus = newCloudFile.mStatus;
        oldCloudFile.mProgress = newCloudFile.mProgress;
        oldCloudFile.mPath = newCloudFile.mPath;
        oldCloudFile.mRemotePath = newCloudFile.mRemotePath;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private void notifyListener(boolean activityDead) {
        if (updateListener != null) {
            updateListener.onUpdate(activityDead);
        }
    }

    /**
     * A null cursor does nothing here. The callback may arrive off the UI thread, so adapter work
     * hops to it, and it is skipped entirely once the activity is dead. A missing adapter reports
     * failure and then throws.
     */
    public void loadFolder(Object data, final long folderId) {//加载数据
        if (data != null) {
            queryFolder(folderId, (Cursor) data, new CloudFileHelper.FileListCallback() {
                @Override
                public void onFileListReady(final List<CloudFile> files) {
                    if (!ActivityUtils.isActivityDead(activity)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (files == null) {
                                    notifyListener(true);//目录加载异常，通知更新
                                    activity.dismissDialog();
                                } else {
                                    // Cached before the adapter update so the next open of this
                                    // folder merges locally instead of fetching again.
                                    folderCache.put(folderId, files);
                                    String key = String.valueOf(folderId);
                                    if (adapter == null){
                                        notifyListener(true);//目录加载异常，通知更新
                                        throw new NullPointerException("CloudFragmentControll,FileAdapter is null");
                                    }
                                    updateFolderList(key, files);
                                    adapter.notifyDataSetChanged();
                                    activity.dismissDialog();
                                    notifyListener(false);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 将数据库查询的文件列表按照接口查询的信息更新
     *
     * @param folderId
     *            目录id
     * @param cursor
     *            数据库查询结果
     * @param callback
     *            请求cloudFile回调
     */
    public void queryFolder(final long folderId, Cursor cursor, CloudFileHelper.FileListCallback callback) {
        List<CloudFile> cloudFileList = new ArrayList<>();
        Map<Object, CloudFile> cloudFileMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CloudFile file = new CloudFile();
                file.restore(cursor);
                cloudFileList.add(file);
                cloudFileMap.put(file.mFileId, file);
            }
        }
        if (!MailUtils.isNetworkAvailable(activity)) {// 设备无网络
            if (callback!=null) {
                callback.onFileListReady(null);
            }
            ToastUtils.showToast(activity, R.string.network_unavailable);
            return;
        }
        if (!folderCache.containsKey(folderId)) {// 缓存没有,可能是第一次加载该目录或者是拉取过数据
            com.velberia.cloudfile.wps.CloudFileHelper.getInstance().loadFileList(folderId, callback, null);
        } else {
            if (callback != null) {
                callback.onFileListReady(this.mergeWithCache(folderCache.get(folderId), cloudFileMap));
            }
        }
    }

    /**
     * Keeps the cached order, using the stored row for each cached id that has one and otherwise
     * keeping only folders. Example: cache [dir5, f7, f8] with a stored row for 7 gives [dir5,
     * row7]; f8 is dropped.
     */
    private List<CloudFile> mergeWithCache(List<CloudFile> cache, Map<Object, CloudFile> cloudFileMap) {
        List<CloudFile> data = new ArrayList<>();
        for (CloudFile file : cache) {
            if (cloudFileMap.containsKey(file.mFileId)) {// 数据库缓存有文件记录的数据
                data.add(cloudFileMap.get(file.mFileId));
            } else {
                if (file.mIsDir) {// 目录.不管空还是有内容
                    data.add(file);
                }
            }
        }
        return data;
    }

    /**
     * After this, every folder is fetched remotely again on its next open.
     */
    public void clearCache(){
        folderCache.clear();
    }

}
