/*
 * Static entry point for the skin server calls: each query method starts an AsyncTask on one
 * shared cached thread pool, runs a SkinApi request plus its parser there, then hands the parsed
 * object to dispatchResult on the UI thread with the caller's requestCode. dispatchResult sends it
 * to every registered listener, as an error when it is null or a SkinError and as a result
 * otherwise. deleteTheme and checkSkinUpdate dispatch nothing; checkSkinUpdate reloads skins
 * itself. getSkinDirectory and updateDownloadState give the per-user storage path and the stored
 * skin state.
 */
package com.velberia.skin.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.skin.SkinUtils;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.model.SkinError;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinItem.SkinVersion;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class SkinDownloadManager {

    /**
     * Shared by every caller; a listener stays registered until removeListener, and adding an
     * equal one twice keeps one entry.
     */
    private static HashSet<SkinDownloadListener> listeners = new HashSet<>();
    private static ThreadFactory threadFactory = new NamedThreadFactory("SkinDateThread");
    /**
     * Threads are created on demand and idle ones reused, so tasks here run in parallel rather
     * than on AsyncTask's default serial executor.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

    /**
     * 查询皮肤列表
     */
    public static void queryThemeList(final int requestCode) {
        // executeOnExecutor passes no params, so doInBackground ignores its argument; whatever
        // parseSkinList returns decides onResult or onError in dispatchResult.
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                return SkinApi.parseSkinList(SkinApi.getRecommendSkins());
            }

            @Override
            protected void onPostExecute(Object o) {
                dispatchResult(o, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Fire-and-forget: posts a stat for themeId and reports nothing to listeners, so callers get
     * no success or failure signal.
     */
    public static void deleteTheme(final int themeId) {
        new AsyncTask<Object, Void, Object>() {


            @Override
            protected Object doInBackground(Object[] objects) {
                SkinApi.postSkinStat(themeId);
                return null;
            }

        }.executeOnExecutor(executor);


    }

    /**
     * 检查所有皮肤的状态
     */
    public static void queryThemeDetails(int requestCode) {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return SkinApi.parseSkinItems(SkinApi.syncSkinState());
            }

            @Override
            protected void onPostExecute(Object o) {
                dispatchResult(o, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Fetches the skin URL for themeId and dispatches the parsed download link; it does not
     * download the file itself.
     */
    public static void applyThemeByIndex(final int themeId, final int requestCode) {


        new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object[] strings) {
                return SkinApi.parseDownloadLink(SkinApi.getSkinUrl(themeId));
            }

            @Override
            protected void onPostExecute(Object list) {
                dispatchResult(list, requestCode);
            }
        }.executeOnExecutor(executor);

    }

    /**
     * Pages the skin list: startIndex and count go straight to getSkinList, and requestCode lets a
     * listener tell pages apart.
     */
    public static void updateTheme(final int requestCode, final int startIndex, final int count) {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                JSONObject skinList = SkinApi.getSkinList(startIndex, count);
                Object skinItems = SkinApi.parseSkinDetails(skinList);
                return skinItems;
            }

            @Override
            protected void onPostExecute(Object o) {
                dispatchResult(o, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * 获取皮肤详情
     */
    public static void queryThemeItem(final int requestCode, final int themeId) {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                JSONObject json = SkinApi.getSkinInfo(themeId);
                return SkinApi.parseSkinPeripherals(json);
            }

            @Override
            protected void onPostExecute(Object o) {
                dispatchResult(o, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * version is the caller's current value; the server's number is read from the "obj" field.
     */
    public static void checkSkinUpdate(final long version) {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                JSONObject json = SkinApi.getTopSkins();
                // -1 stands for no reply or no usable "obj" field; any version of -1 or above then
                // triggers no reload. Example: version 5 with obj 7 reloads, with obj 5 it
                // doesn't.
                long l = -1;
                if (json != null) {
                    l = json.optLong("obj", -1L);
                }
                return l;
            }

            @Override
            protected void onPostExecute(Object o) {
                long ver = (long) o;
                // Reload the skins when the server reports a larger value
                if (version < ver) {
                    SkinEngine.getInstance().reloadSkins();
                }

            }
        }.executeOnExecutor(executor);
    }

    /**
     * Fetches the skin for skinPack and, in the background, removes the local archive when it's
     * out of date, before any listener hears about it.
     */
    public static void loadSkin(final String skinPack, final int requestCode) {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                JSONObject json = SkinApi.getSkinByPackage(skinPack);
                Object o = SkinApi.parseFirstSkin(json);
                // Null or a SkinError skips the version check and goes to listeners' onError.
                if (o instanceof SkinItem) {
                    // 检测服务端返回的数据和本地是否一致，不一致说明有更新
                    final SkinVersion localSkinVersion = SkinUtils.getSkinArchiveVersion(skinPack);
                    SkinItem newVerSkinItem = (SkinItem) o;
                    final SkinVersion newSkinVersion = newVerSkinItem.getVersion();
                    // The outdated archive is deleted only when both versions are known and they
                    // differ or the local one is below DEFAULT_VERSION.
                    if (localSkinVersion != null && newSkinVersion != null
                            && (!localSkinVersion.equals(newSkinVersion) || !localSkinVersion.isAtLeast(SkinItem.DEFAULT_VERSION))) {
                        SkinUtils.deleteSkinFile(newVerSkinItem);
                    }
                }
                return o;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o instanceof SkinItem) {
                    SkinItem skin = (SkinItem) o;
                    // A negative requestCode plus a deleted skin reloads the engine before
                    // listeners are called.
                    if (requestCode < 0 && skin.isDeleted) {
                        SkinEngine.getInstance().reloadSkins();
                    }
                }
                dispatchResult(o, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    public static void querySkinStatus(final int skinIndex, final int requestCode) {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                JSONObject json = SkinApi.postSkinAction(skinIndex);

                return SkinApi.parseWealth(json);
            }

            @Override
            protected void onPostExecute(Object skinWealth) {
                dispatchResult(skinWealth, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    public static void addListener(SkinDownloadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(SkinDownloadListener listener) {
        listeners.remove(listener);
    }

    private static void dispatchResult(Object result, int requestCode) {
        // With no listeners the result is dropped; nothing queues it for a listener added later.
        if (listeners == null || listeners.size() < 1) {
            return;
        }
        for (SkinDownloadListener listener : listeners) {
            // Each listener gets the same object and requestCode; example: a null parse result
            // from queryThemeItem(3, 42) reaches every listener as onError(null, 3).
            if (result == null || result instanceof SkinError) {
                listener.onError(result, requestCode);
            } else {
                listener.onResult(result, requestCode);
            }
        }
    }

    /**
     * Keeps the state of a skin file, keyed by its file name, where SkinUtils.refreshSkinEndTime
     * reads it; -1 means no end time to check.
     */
    public static void updateDownloadState(String skinFileName, long state) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SkinUtils.getSkinEndTimePrefs().edit().putLong(skinFileName, state).apply();
    }

    public static String getSkinDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; the method then
        // returns "" instead of a path.
        File skinDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String skinDirectory = "";
        if (skinDir != null) {
            // One subdirectory per signed-in user id under the app's external Downloads folder, so
            // skins of different accounts are kept apart.
            skinDirectory = skinDir.getAbsolutePath() + File.separator + AccountManager2.getInstance().account.userId;
        }
        return skinDirectory;
    }

    /**
     * 获取单个皮肤详情
     */
    public static void fetchTheme(final int themeId, final int requestCode) {
        new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object[] loads) {
                JSONObject json = SkinApi.getSkinPeripherals(themeId);
                return SkinApi.parseBooleanResult(json);
            }

            @Override
            protected void onPostExecute(Object data) {
                dispatchResult(data, requestCode);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Callbacks arrive on the UI thread from dispatchResult; requestCode echoes the value passed
     * to the call that started the request.
     */
    public interface SkinDownloadListener {
        /**
         * @param requestCode 请求的code
         */
        public void onResult(Object data, int requestCode);

        /**
         * @param requestCode 请求的code
         */
        public void onError(Object data, int requestCode);
    }


}
