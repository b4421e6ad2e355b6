/*
 * Runs skin-related network requests on a shared cached thread pool and broadcasts their parsed
 * results to a static set of observers. Each request method builds an AsyncTask whose
 * doInBackground calls a SkinNetUtils fetch and parse pair, and whose onPostExecute hands the
 * result and the caller's int tag to notifyDataObserver on the main thread. Observers get a null
 * or SkinErro result through onErroChange and anything else through onDataChange, using the tag to
 * tell requests apart. An observer must be registered before a request finishes to hear about it,
 * and unregistered to leave the static set.
 */
package com.velberia.skin.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.skin.SkinTools;
import com.velberia.skin.bean.Skin;
import com.velberia.skin.bean.SkinErro;
import com.velberia.skin.lib.engine.SkinEngine;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * 皮肤网络请求结果监控帮助类
 */

public class SkinDateHelper {

    /**
     * Both callbacks run on the main thread from onPostExecute; flag is the int tag the caller
     * passed to the request method, unchanged.
     */
    public interface Observer {
        public void onDataChange(Object object, int flag);

        public void onErroChange(Object object, int flag);
    }

    /**
     * Nothing in this class reads these codes; callers can pass them as the tag argument so an
     * observer can tell which request a result belongs to.
     */
    public static final int SKIN_REQUEST_SKINSET = 710;

    public static final int SKIN_REQUEST_SKINDOWN = 711;

    public static final int SKIN_REQUEST_SKINPAY = 712;

    public static final int SKIN_REQUEST_PAYINFO = 713;

    public static final int SKIN_REQUEST_MYSKIN = 714;

    public static final int SKIN_REQUEST_HOTSKIN = 715;

    public static final int Skin_REQUEST_SKININFO = 716;

    public static final int SKIN_REQUEST_PAYINFO_NOALERT = 717;

    public static final int SKIN_REQUEST_SKINDOWN_NOUSE = 718;

    public static final int SKIN_REQUEST_NUMBERSKINDOWN = 719;

    /**
     * Static and shared by every request. Being a HashSet, registering one observer twice keeps a
     * single entry, and notification order is not defined.
     */
    private static HashSet<Observer> observerList = new HashSet<Observer>();

    private static ThreadFactory sThreadFactory = new CustomThreadPoolFactory("SkinDateThread");
    /**
     * A cached pool creates threads on demand and reuses idle ones, so requests run in parallel
     * instead of on AsyncTask's default serial executor.
     */
    private static ExecutorService sThreadPool = Executors.newCachedThreadPool(sThreadFactory);

    /**
     * 获取热门皮肤
     *
     */
    public static void getHotSkin(final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // The fetch and parse run off the main thread; whatever the parser returns, null
                // included, is passed to onPostExecute as is.
                JSONObject json = SkinNetUtils.getHotSkin();
                return SkinNetUtils.parseSkinList(json);
            }

            @Override
            protected void onPostExecute(Object beans) {
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    public static void uploadSkinScantimes(final int skinID) {
        // No onPostExecute is overridden, so no observer hears about this request and the server's
        // response is discarded.
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                SkinNetUtils.upLoadSkinInfo(skinID);
                return null;
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取我的皮肤
     *
     */
    public static void getMySkin(final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                JSONObject josn = SkinNetUtils.getMySkin();
                return SkinNetUtils.parseSkinOwnListNull(josn);
            }

            @Override
            protected void onPostExecute(Object beans) {
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取皮肤下载地址
     *
     */
    public static void getSkinDownLoadUrl(final int skinId, final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                JSONObject json = SkinNetUtils.getSkinDownLoad(skinId);
                return SkinNetUtils.parseSkinDownUrl(json);
            }

            @Override
            protected void onPostExecute(Object beans) {
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取皮肤商城列表
     *
     */
    public static void getSkinList(final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                JSONObject josn = SkinNetUtils.getSkinList();
                return SkinNetUtils.parseSkinSetListNull(josn);
            }

            @Override
            protected void onPostExecute(Object beans) {
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 获取皮肤信息，本地皮肤包版本与服务器不一致时删除本地包
     *
     */
    public static void getSkinInfo(final String packageName, final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                JSONObject json = SkinNetUtils.getSkinInfo(packageName);
                Object result = SkinNetUtils.parseSkinInfo(json);
                // Only a Skin result is version-checked; a SkinErro or null passes straight
                // through. The local file is deleted only when both versions are non-empty and
                // differ: local 1.2 against server 1.3 deletes it, while an empty local version or
                // equal versions leave it in place.
                if (result instanceof Skin) {
                    String cPackageVersion = SkinTools.getPackageVersion(packageName);
                    Skin beans = (Skin) result;
                    if (!TextUtils.isEmpty(cPackageVersion)
                            && beans != null && !TextUtils.isEmpty(beans.packageVersion)
                            && !cPackageVersion.equals(beans.packageVersion)) {
                        String cPackagePath = SkinTools.getPackageFullPath(packageName);
                        File file = new File(cPackagePath);
                        if (file != null && file.exists()) {
                            // The boolean returned by delete is not checked, so needUpdate is set
                            // once deletion is attempted on an existing file.
                            file.delete();
                            beans.needUpdate = true;//仅当本地皮肤包已过期并被删除时置为true
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object beans) {
                if (beans instanceof Skin) {
                    Skin clientSkin = (Skin) beans;
                    // restoreDefaultTheme runs before notifying, so observers of this result
                    // already have the default theme in place; a non-negative tag only notifies.
                    if (tag < 0 && clientSkin.needUpdate) {
                        //tag为负且皮肤包需更新时，恢复默认主题
                        SkinEngine.getInstance().restoreDefaultTheme();
                    }
                }
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 执行皮肤支付
     *
     */
    public static void skinPay(final int skinId, final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                JSONObject json = SkinNetUtils.skinPay(skinId);
                Object result = SkinNetUtils.parseSkinPay(json);
                return result;
            }

            @Override
            protected void onPostExecute(Object beans) {
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }

    /**
     * 注册
     * 必须与【unRigisterDataObserver】配对使用
     *
     */
    public static void registerObserver(Observer observer) {
        // Adding an observer that is already present changes nothing.
        observerList.add(observer);
    }

    /**
     * 取消注册
     * 必須与【registerObserver】配对使用
     *
     */
    public static void unRigisterDataObserver(Observer observer) {
        // Removing an observer that is not registered does nothing; without this call the static
        // set keeps the observer reachable.
        observerList.remove(observer);
    }

    /**
     * 通知观察者
     *
     */
    private static void notifyDataObserver(Object object, int flag) {
        if (observerList == null || observerList.size() < 1)
            return;
        // Observers must not register or unregister from inside a callback: that changes the set
        // during this iteration, and it.next() can then throw ConcurrentModificationException.
        Iterator<Observer> it = observerList.iterator();
        while (it.hasNext()) {
            Observer observer = it.next();
            // Failure is signalled by returning null or a SkinErro, both routed to onErroChange;
            // any other non-null object goes to onDataChange.
            if (object == null || (object instanceof SkinErro)) {
                observer.onErroChange(object, flag);
            } else {
                observer.onDataChange(object, flag);
            }
        }
    }

    public static String getSkinRootPath(final Context context) {
        String path = "";
        // getExternalFilesDir returns null when shared storage is unavailable; path then keeps its
        // initial value, so callers must handle an unresolved directory.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * 判斷皮肤是否已經下载  以服务器判断为准
     *
     */
    public static void getSkinIsOwned(final int skinId, final int tag) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // The parsed ownership answer reaches observers with the tag; nothing is stored on
                // the device.
                JSONObject josn = SkinNetUtils.getSkinIsOwned(skinId);
                Object result = SkinNetUtils.parseSkinIsDown(josn);
                return result;
            }

            @Override
            protected void onPostExecute(Object beans) {
                notifyDataObserver(beans, tag);
            }
        };
        task.executeOnExecutor(sThreadPool);
    }
}
