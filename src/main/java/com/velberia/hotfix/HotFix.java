/*
 * Loads stored patch dex files at startup and downloads new ones from a patch server. startHotFix
 * runs once per instance: it compares the version and channel text shipped in assets with the
 * value stored by HotFixPreferences. If they differ, it deletes the stored patches; otherwise it
 * loads them through MultiDexUtil.loadFixedDex. startDownloadDex posts device details on an
 * AsyncTask, filters the returned patches with handleNewDexInfo, then downloads and moves each one
 * and saves the survivors as JSON. Both phases share the stored patch list and report through
 * FixEventCallback.
 */
package com.velberia.hotfix;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.hotfix.model.DexInfo;
import com.velberia.hotfix.model.DexInfoList;
import com.velberia.hotfix.utils.AppDeviceInfoBasic;
import com.velberia.hotfix.utils.DexDownloadUtils;
import com.velberia.hotfix.utils.FileUtils;
import com.velberia.hotfix.utils.MultiDexUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFix {

    public static final String TAG = "HotPatchFix";
    private static final String VERSION_FILE_NAME = "version.txt";

    private static HotFix sHotfix = null;
    /**
     * Set only by loadFixedDex in startHotFix; stays false when the version changed or no patches
     * are stored, since loading is skipped then.
     */
    private boolean mIsInjectedSuccess;
    /**
     * Makes startHotFix one-shot: later calls return at once, even if the first found nothing to
     * load.
     */
    private boolean mHasRun = false;

    /**
     * Download events are raised on the AsyncTask worker thread and inject events on a new thread,
     * so UI work in an implementation needs posting to the main thread.
     */
    public interface FixEventCallback {
        /**
         * 下载热修复补丁成功
         */
        void onDownloadPatchSuccess();

        /**
         * 下载热修复的补丁失败
         */
        void onDownloadPatchFailed();

        void onInjectPatchSuccess();

        void onInjectPatchFailed();
    }

    public static HotFix getInstance() {
        return sHotfix == null ? sHotfix = new HotFix() : sHotfix;
    }

    private HotFix() {
    }

    public void startHotFix(Context context) {
        startHotFix(context, null);
    }

    /**
     * The stored value is read before the assets value overwrites it, so the comparison uses the
     * previous launch's text. Example: stored X and assets Y clears all patches and loads none
     * this launch. A first run (stored empty) or equal values take the loading branch.
     */
    public void startHotFix(Context context, final FixEventCallback callback) {
        if (mHasRun) return;
        mHasRun = true;

        final HotFixPreferences preferences = HotFixPreferences.getInstance(context);
        final String saveAppVersionAndChannel = preferences.getSavedAppVersion();

        final String installAppVersionAndChannel = FileUtils.readAssetsTxt(context, VERSION_FILE_NAME);
        preferences.setSavedAppVersion(installAppVersionAndChannel);
        if (!TextUtils.isEmpty(saveAppVersionAndChannel) && !TextUtils.isEmpty(installAppVersionAndChannel)
                && !saveAppVersionAndChannel.equals(installAppVersionAndChannel)) {
            //之前SP保存的版本号不为空，当前版本不为空，且不相等，那么说明安装的是新的版本，那么应该清空之前版本的热修复补丁
            clearAllDex(context);
        } else {
            // An empty or missing stored entry parses to an empty list, so nothing is loaded and
            // no inject callback fires.
            final DexInfoList dexInfoList = new DexInfoList(preferences.getHotFixSavedInfo());
            if (dexInfoList.getDexInfoList().size() == 0) return;

            // Loading runs on the caller's thread; only the preference write and the callbacks
            // move to the worker thread.
            mIsInjectedSuccess = MultiDexUtil.loadFixedDex(context, dexInfoList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    preferences.setHotFixSavedVersion(dexInfoList.toString());
                    if (callback != null) {
                        if (mIsInjectedSuccess) {
                            callback.onInjectPatchSuccess();
                        } else {
                            callback.onInjectPatchFailed();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Each call executes a fresh HotFixTask; context must be non-null because the task takes its
     * application context.
     */
    public void startDownloadDex(Context context, FixEventCallback callback) {
        new HotFixTask(context, callback).execute();
    }

    /**
     * Removes from list the patches that need no download. For each new patch it scans the saved
     * list. A saved entry whose file is missing is dropped from savedList, a local copy that is
     * never written back. A same-version entry that succeeded or failed at least 3 times removes
     * the new patch. Any other same-version entry has its old file deleted so the patch is fetched
     * again. Example: new [A,B], saved A successful and B with failedCount 1 leaves [B] and
     * deletes B's old file.
     */
    private static void handleNewDexInfo(Context context, DexInfoList list) {
        HotFixPreferences preferences = HotFixPreferences.getInstance(context);
        DexInfoList savedList = new DexInfoList(preferences.getHotFixSavedInfo());
        if (savedList.getDexInfoList().size() == 0) return;

        Iterator<DexInfo> iterator = list.getDexInfoList().iterator();
        while (iterator.hasNext()) {
            DexInfo info = iterator.next();
            Iterator<DexInfo> savedIter = savedList.getDexInfoList().iterator();
            while (savedIter.hasNext()) {
                DexInfo savedDexInfo = savedIter.next();

                boolean isSaveDexFileExist = !TextUtils.isEmpty(savedDexInfo.savedLocation) && FileUtils.isFileExist(savedDexInfo.savedLocation);
                boolean savedDexInfoVersionEqualsNew = savedDexInfo.getVersion().equals(info.getVersion());

                if (!isSaveDexFileExist) { //如果保存的dex补丁文件不存在，直接删除该版本的补丁
                    savedIter.remove();
                    continue;
                }

                //已经生效的补丁移除新补丁
                boolean isFixSuccess = savedDexInfoVersionEqualsNew && savedDexInfo.isFixSuccess;
                //失败次数超过3次的补丁，跳过
                boolean isFailedEnough = savedDexInfoVersionEqualsNew && savedDexInfo.failedCount >= 3;
                if (isFixSuccess || isFailedEnough) {
                    LogUtils.d(TAG, "handleNewDexInfo dex is already exist : " + info.getVersion());
                    iterator.remove();
                    // break ends the inner scan because the new patch is already removed and
                    // iterator.remove may run only once per next.
                    break;
                } else if (savedDexInfoVersionEqualsNew) {
                    FileUtils.deleteFile(savedDexInfo.savedLocation);
                }
            }
        }
    }

    /**
     * Deletes the given list's files on the calling thread, then blanks the stored patch list;
     * info must be non-null.
     */
    public static void clearAllDex(Context context, DexInfoList info) {
        if (context == null) return;

        HotFixPreferences hotDexPreferences = HotFixPreferences.getInstance(context);
        for (DexInfo dexInfo : info.getDexInfoList()) {
            if (!TextUtils.isEmpty(dexInfo.savedLocation)) FileUtils.deleteFile(dexInfo.savedLocation);
        }
        // An empty string reads back as an empty DexInfoList, so later launches load nothing.
        hotDexPreferences.setHotFixSavedVersion("");
    }

    /**
     * Reads the stored list itself and does the same deletion and reset on a new thread, so it
     * returns before the files are gone.
     */
    public void clearAllDex(Context ctx) {
        if (ctx == null) return;

        final Context context = ctx;
        //真正的删除文件逻辑放在子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                HotFixPreferences hotDexPreferences = HotFixPreferences.getInstance(context);
                DexInfoList info = new DexInfoList(hotDexPreferences.getHotFixSavedInfo());
                for (DexInfo dexInfo : info.getDexInfoList()) {
                    if (!TextUtils.isEmpty(dexInfo.savedLocation)) FileUtils.deleteFile(dexInfo.savedLocation);
                }
                hotDexPreferences.setHotFixSavedVersion("");
            }
        }).start();
    }

    public boolean isInjectedSuccess() {
        return mIsInjectedSuccess;
    }

    private class HotFixTask extends AsyncTask<Void, Void, DexInfoList> {

        private Context context;
        private FixEventCallback callback;

        public HotFixTask(Context context, FixEventCallback callback) {
            // The application context keeps the task from holding an Activity beyond its lifetime.
            this.context = context.getApplicationContext();
            this.callback = callback;
        }

        @Override
        protected DexInfoList doInBackground(Void... params) {
            // A JSONException is only logged, and the partly filled body is still sent.
            JSONObject json = new JSONObject();
            final AppDeviceInfoBasic info = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(context);
            try {
                json.put("channel", info.getAppChannelName());
                json.put("appId", info.getAppID());
                json.put("appVersion", info.getAppVersionName());
                json.put("osVersion" , info.getOSSign());
                json.put("androidVersion" , info.getAndroidVersion());
                json.put("commitId",info.getAppCommitId());
                json.put("mobileType",info.getPhoneType());

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "fix get info error : " + e.getMessage());
            }

            String url = isDebug(context) ? "http://test.hotfix-server.example/api/app/hotfixpatch/list" : "https://hotfix-server.example/api/app/hotfixpatch/list";

            String res = KingsoftHttpUtils.getInstance(context).postJson(url,
                    null, json.toString(), "WMS1", null, null);
            if ( null != res) {
                try {
                    JSONObject response = new JSONObject(res);
                    String result = response.getString("msg");
                    // Only a msg of exactly SUCCESS proceeds. A missing msg, data or patchs key
                    // throws JSONException, which is caught below before anything is stored.
                    if ("SUCCESS".equals(result)) {
                        JSONObject data = response.getJSONObject("data");
                        if (null != data) {
                            JSONArray patchs = data.getJSONArray("patchs");
                            DexInfoList dexInfos = new DexInfoList(patchs);
                            handleNewDexInfo(context, dexInfos);
                            Iterator<DexInfo> iterator = dexInfos.getDexInfoList().iterator();
                            while (iterator.hasNext()) {
                                DexInfo dexInfo = iterator.next();
                                boolean downloadPatchSuccess;
                                // Per patch: download, report, then move the file to internal
                                // storage; savedLocation is set only when the move returns a path.
                                String replaceDexLocation = DexDownloadUtils.startDownloadDex(dexInfo);
                                if (TextUtils.isEmpty(replaceDexLocation)) {
                                    if (callback != null) callback.onDownloadPatchFailed();
                                    downloadPatchSuccess = false;
                                } else {
                                    if (callback != null) callback.onDownloadPatchSuccess();
                                    String patchDexLocation = MultiDexUtil.moveFileDexToInternal(context, replaceDexLocation);
                                    downloadPatchSuccess = !TextUtils.isEmpty(patchDexLocation);
                                    if (downloadPatchSuccess) dexInfo.savedLocation = patchDexLocation;
                                }
                                // Patches that failed to download or move leave the list. On
                                // success the downloaded file is deleted, since the internal copy
                                // replaces it.
                                if (!downloadPatchSuccess || TextUtils.isEmpty(dexInfo.savedLocation)) {
                                    LogUtils.d(TAG, "download patch failed!");
                                    iterator.remove();
                                } else {
                                    LogUtils.d(TAG, "HotFixTask download and move success  ");
                                    FileUtils.deleteFile(replaceDexLocation);
                                }
                            }
                            // The stored list is replaced by only this run's successful patches;
                            // if none succeeded, the previous stored list stays.
                            if (dexInfos.getDexInfoList().size() > 0) {
                                HotFixPreferences.getInstance(context).setHotFixSavedVersion(dexInfos.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(DexInfoList dexInfoList) {
            super.onPostExecute(dexInfoList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * An empty channel also counts as debug, so a build whose channel reads empty posts to the
     * test endpoint.
     */
    public boolean isDebug(Context context) {
        AppDeviceInfoBasic theAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(context);
        String appChannelName = theAppDeviceInfoBasic.getAppChannelName();
        return "DEBUG".equals(appChannelName) || TextUtils.isEmpty(appChannelName) ;
    }
}
