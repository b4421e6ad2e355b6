/*
 * Turns push-message JSON entities into actions on the device. parseEntity stores the entity's
 * JSON text in a Bundle under BUNDLE_KEY, puts the type code in Message.what and posts it to
 * MainEngine.mInfoHandler. InfoHandler.handleMessage parses that text again and switches on the
 * code: it shows toasts, dialogs or a toast bar through the callback, opens URLs or launches apps,
 * or forwards the entity to this app's own service. Code 1 goes to handleNotifyMessage, which
 * builds the notification's click intent and passes it, with a fresh notify id, to the callback's
 * showNotify. The static mInfoCallback is set only by the constructor, so getInstance must run
 * before any message is handled.
 */
package com.velberia.pushserver.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.pushserver.beans.RegBean;
import com.velberia.pushserver.constant.MIPushConstant;
import com.velberia.pushserver.serverinter.InfoInterface;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoEngine {
    private static final String TAG = "InfoEngine";
    private Context mContext;
    /**
     * Static so that the static InfoHandler and handleNotifyMessage can reach it. It stays null
     * until the first getInstance call.
     */
    private static InfoInterface mInfoCallback;
    private static InfoEngine mInfoEngine;
    /**
     * Package names used by handleNotifyMessage to route a URL scheme to an installed app. Other
     * schemes get no package.
     */
    private final static String PKG_TAOBAO = "com.taobao.taobao";
    private final static String PKG_TMALL = "com.tmall.wireless";
    private final static String PKG_DANGDANG = "com.dangdang.buy2";
    private final static String PKG_JINGDONG = "com.jingdong.app.mall";

    /**
     * Private, so an instance can only be made through getInstance.
     */
    private InfoEngine(Context mContext, InfoInterface mInfoCallback) {
        super();
        this.mContext = mContext;
        InfoEngine.mInfoCallback = mInfoCallback;
    }

    /**
     * Only the first call creates the instance. Later calls return that instance and ignore their
     * own context and callback, so the callback cannot be replaced through this method.
     */
    public static InfoEngine getInstance(Context mContext, InfoInterface mInfoCallback) {
        if (mInfoEngine == null) {
            mInfoEngine = new InfoEngine(mContext, mInfoCallback);
        }
        return mInfoEngine;
    }

    /**
     * Posts the entity instead of handling it here, so the work runs later on the handler's looper
     * thread, not before this returns. For example, a dialog entity is sent with what = 7. The
     * object is returned unchanged.
     */
    public JSONObject parseEntity(JSONObject infoObject, int infoType) {
        Message message = new Message();
        message.what = infoType;
        Bundle data = new Bundle();
        // The Bundle carries the JSON as a string. handleMessage reads the same key to rebuild the
        // object.
        data.putString(MIPushConstant.BUNDLE_KEY, infoObject.toString());
        message.setData(data);
        MainEngine.mInfoHandler.sendMessage(message);
        return infoObject;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it. The
     * handler uses the context passed here, not the engine's mContext.
     */
    public static class InfoHandler extends Handler {
        private Context mContext;

        public InfoHandler(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            int mType = msg.what;
            String entityStr = msg.getData().getString(MIPushConstant.BUNDLE_KEY);
            try {
                // Malformed JSON, or a missing required key read by a getX call below, throws
                // JSONException. It is caught at the end and the message is dropped.
                JSONObject entityBean = new JSONObject(entityStr);
                switch (mType) {
                    case MIPushConstant.NotifyClass.THIS:// 1
                        handleNotifyMessage(mContext, entityBean);
                        break;
                    case MIPushConstant.ToastClass.THIS:// 6
                        // Throws, and so drops the toast, if the entity has no "msg" key.
                        mInfoCallback.showToast(mContext, entityBean.getString(MIPushConstant.ToastClass.MESSAGE_CONTENT));
                        break;
                    case MIPushConstant.DialogClass.THIS:// 7
                        // Only "tp" is required. "ia" defaults to true when absent, and every
                        // other field becomes null when absent. The callback therefore gets nulls
                        // for fields the dialog type does not use; for example, an alert carrying
                        // only ti and ct gets a null url.
                        mInfoCallback.showDialog(mContext,
                                entityBean.getInt(MIPushConstant.DialogClass.DIALOG_TYPE),
                                entityBean.has(MIPushConstant.DialogClass.DIALOG_IS_ACTIVITY) ? entityBean.getBoolean(MIPushConstant.DialogClass.DIALOG_IS_ACTIVITY) : true,
                                getJSONString(entityBean, MIPushConstant.DialogClass.DIALOG_TITLE, null),
                                getJSONString(entityBean, MIPushConstant.DialogClass.DIALOG_CONTENT, null),
                                getJSONString(entityBean, MIPushConstant.DialogClass.DIALOG_CONTENT_URL, null),
                                getJSONString(entityBean, MIPushConstant.DialogClass.DIALOG_BUTTON_OK_ONCLICK, null),
                                getJSONString(entityBean, MIPushConstant.DialogClass.DIALOG_BUTTON_CANCEL_ONCLICK, null)
                        );
                        break;
                    case MIPushConstant.WebClass.THIS:// 8
                        Uri uri = Uri.parse(entityBean.getString(MIPushConstant.WebClass.WEB_URL));
                        Intent wintent = new Intent(Intent.ACTION_VIEW,uri);
                        // NEW_TASK is needed because mContext may not be an Activity context.
                        wintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(wintent);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "no activity to view url: " + uri);
                        }
                        break;
                    case MIPushConstant.ApplicationClass.THIS:// 9
                        // getLaunchIntentForPackage gives null when the package is missing or has
                        // no launcher entry. In that case nothing is started.
                        Intent appIntent = mContext.getPackageManager().getLaunchIntentForPackage(
                                entityBean.getString(MIPushConstant.ApplicationClass.PACKAGE_NAME));
                        if (appIntent != null) {
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            mContext.startActivity(appIntent);
                        }
                        break;
                    case MIPushConstant.ComponentClass.THIS:// 10
                        Intent componentIntent = new Intent();
                        // The entity is forwarded to this app's service. The action comes from the
                        // callback, "c1" carries the type code and "c2" the raw JSON text.
                        // setPackage limits resolution to this app's own package.
                        componentIntent.setAction(mInfoCallback.getServiceClassName());
                        componentIntent.putExtra(MIPushConstant.COMMAND, mType);
                        componentIntent.putExtra(MIPushConstant.BEAN_CLASS, entityStr);
                        componentIntent.setPackage(mContext.getPackageName());
                        mContext.startService(componentIntent);
                        break;
                    case MIPushConstant.DownloadClass.THIS:// 11
                        Intent downloaIntent = new Intent();
                        // Same forwarding as the component case, with code 11 in "c1".
                        downloaIntent.setAction(mInfoCallback.getServiceClassName());
                        downloaIntent.putExtra(MIPushConstant.COMMAND, mType);
                        downloaIntent.putExtra(MIPushConstant.BEAN_CLASS, entityStr);
                        downloaIntent.setPackage(mContext.getPackageName());
                        mContext.startService(downloaIntent);
                        break;
                    case MIPushConstant.CustomIntentClass.THIS:// 14
                        // getString throws when "data" is missing. An empty value is logged and
                        // the method returns without calling super.handleMessage.
                        final String custom = entityBean.getString(MIPushConstant.BEAN_DATA);
                        if (TextUtils.isEmpty(custom)) {
                            Log.w(TAG, "custom intent cmd needs param:" + MIPushConstant.BEAN_DATA);
                            return;
                        }
                        Intent customIntent = null;
                        try {
                            // A URISyntaxException leaves customIntent null, which leads to the
                            // early return below.
                            customIntent = Intent.parseUri(custom, 0);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        if (customIntent == null) {
                            return;
                        }
                        break;
                    case MIPushConstant.ToastBarClass.THIS:
                        // Reads no entity fields, but the entity text must still parse as JSON to
                        // reach this point.
                        mInfoCallback.showToastBar(mContext);
                        break;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Returns false when the package manager throws NameNotFoundException for pkg, and true when
     * it finds the package.
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The notify id is taken before any parsing, so it is used up even if the entity turns out to
     * be invalid. The click action comes from the nested "ck" object when present, otherwise from
     * the entity itself. Its "c1" value picks the branch and defaults to -1.
     */
    private static void handleNotifyMessage(Context context, JSONObject entityBean) {
        Intent intent = null;
        // isActivity tells showNotify whether the intent targets an activity or a service.
        // saveIntent marks service intents that are stored in RegBean under the notify id.
        boolean isActivity = true;
        boolean saveIntent = false;
        int notifyId = mInfoCallback.getNextNotifyId();
        try {
            JSONObject mJo = entityBean;
            // For example, {"ti":"Hi","ck":{"c1":9,"c2":{"pkg":"p"}}} makes mJo the "ck" object,
            // so innerClass is 9 and the launch intent for package p is used.
            if (entityBean.has(MIPushConstant.NotifyClass.MESSAGE_CLICK)) {
                mJo = entityBean.getJSONObject(MIPushConstant.NotifyClass.MESSAGE_CLICK);
            }
            int innerClass = getJSONInteger(mJo, MIPushConstant.COMMAND, MIPushConstant.NoneClass.THIS);
            switch (innerClass) {
                case MIPushConstant.NoneClass.THIS:
                    // With no command, the click only reaches this app's service. The intent has
                    // no extras and is not saved.
                    intent = new Intent();
                    intent.setAction(mInfoCallback.getServiceClassName());
                    intent.setPackage(context.getPackageName());
                    isActivity = false;
                    break;
                case MIPushConstant.ToastClass.THIS:
                case MIPushConstant.ComponentClass.THIS:
                case MIPushConstant.DownloadClass.THIS:
                case MIPushConstant.DialogClass.THIS:
                    if (mJo != null) {
                        // Service intent carrying the command, the "c2" value read as a string,
                        // and the notify id. getString throws if "c2" is missing.
                        intent = new Intent();
                        intent.setAction(mInfoCallback.getServiceClassName());
                        intent.putExtra(MIPushConstant.COMMAND, innerClass);
                        intent.putExtra(MIPushConstant.BEAN_CLASS, mJo.getString(MIPushConstant.BEAN_CLASS));
                        intent.putExtra(MIPushConstant.NotifyClass.NOTIFY_ID, notifyId);
                        intent.setPackage(context.getPackageName());
                        // intent 保存到本地
                        saveIntent = true;
                        isActivity = false;
                    }
                    break;
                case MIPushConstant.WebClass.THIS:
                    // "c2" must be an object holding "url". Otherwise getJSONObject throws and no
                    // notification is shown.
                    JSONObject webJO = mJo.getJSONObject(MIPushConstant.BEAN_CLASS);
                    if (webJO != null) {
                        Uri uri = Uri.parse(webJO.getString(MIPushConstant.WebClass.WEB_URL));
                        intent = new Intent(Intent.ACTION_VIEW,uri);
                        String pkg = null;
                        if("taobao".equalsIgnoreCase(uri.getScheme())){
                            pkg = PKG_TAOBAO;
                        }else if("tmall".equalsIgnoreCase(uri.getScheme())){
                            pkg = PKG_TMALL;
                        }else if("dangdang".equalsIgnoreCase(uri.getScheme())){
                            pkg = PKG_DANGDANG;
                        }else if("openjd".equalsIgnoreCase(uri.getScheme())
                                || "openApp.jdMobile".equalsIgnoreCase(uri.getScheme())){
                            pkg = PKG_JINGDONG;
                        }
                        // If the mapped app is installed, the intent is pinned to it. Otherwise a
                        // "reserve" URL, if given, replaces the intent. If not, the original URL
                        // is left to the system resolver.
                        boolean isInstalled = !TextUtils.isEmpty(pkg) && isPkgInstalled(context,
                                pkg);
                        if (isInstalled) {
                            intent.setPackage(pkg);
                        } else if(webJO.has(MIPushConstant.WebClass.RESERVE_WEB_URL)){
                            Uri reserveUrl = Uri.parse(webJO.getString(MIPushConstant.WebClass.RESERVE_WEB_URL));
                            intent = new Intent(Intent.ACTION_VIEW,reserveUrl);
                        }
                        // The package extra is added whenever the scheme was mapped, even when the
                        // app is absent and the reserve URL replaced the intent.
                        if(!TextUtils.isEmpty(pkg)){
                            intent.putExtra(MIPushConstant.ApplicationClass.PACKAGE_NAME, pkg);
                        }
                        // intent 弹出activity
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    break;
                case MIPushConstant.ApplicationClass.THIS:
                    // A missing or non-launchable "pkg" leaves intent null. The intent then falls
                    // back to this app's launcher below.
                    JSONObject appJO = mJo.getJSONObject(MIPushConstant.BEAN_CLASS);
                    if (appJO != null) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(
                                appJO.getString(MIPushConstant.ApplicationClass.PACKAGE_NAME));
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }
                    }
                    break;
                case MIPushConstant.CircleClass.THIS:
                    // Unlike the other branches, this passes the whole entity, not mJo, to the
                    // callback. A null result ends the method with no notification.
                    JSONObject finalEntityBean = entityBean;
                    intent = mInfoCallback.getCircleIntent(context,finalEntityBean);
                    if(intent != null){
                        // intent 弹出activity
                        isActivity = true;
                    }else{
                        return;
                    }

                    break;
                case MIPushConstant.CustomIntentClass.THIS:
                    // A missing or empty "data" value, or one that fails to parse as an intent
                    // URI, ends the method with no notification.
                    final String custom = getJSONString(mJo, MIPushConstant.BEAN_DATA, null);
                    if (TextUtils.isEmpty(custom)) {
                        Log.w(TAG, "custom intent cmd needs param:" + MIPushConstant.BEAN_DATA);
                        return;
                    }
                    try {
                        intent = Intent.parseUri(custom, 0);
                    } catch (Exception e) {
                        Log.w(TAG, "custom intent cmd needs param:" + MIPushConstant.BEAN_DATA);
                    }
                    if (intent == null) {
                        return;
                    }
                    break;
            }
            // Any branch that leaves intent null, such as an unknown command code or an app that
            // is not installed, opens this app's own launcher activity instead.
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            // Sound, vibrate and light are true only when their value is exactly 1. A missing key
            // gives 0 and so false. Title, content and icon default to "".
            mInfoCallback.showNotify(
                    context,
                    getJSONString(entityBean, MIPushConstant.NotifyClass.MESSAGE_TITLE, ""),
                    getJSONString(entityBean, MIPushConstant.NotifyClass.MESSAGE_CONTENT, ""),
                    getJSONInteger(entityBean, MIPushConstant.NotifyClass.MESSAGE_SOUND,
                            MIPushConstant.NotifyClass.BOOLEAN_FALSE) == MIPushConstant.NotifyClass.BOOLEAN_TRUE,
                    getJSONInteger(entityBean, MIPushConstant.NotifyClass.MESSAGE_VIBRATE,
                            MIPushConstant.NotifyClass.BOOLEAN_FALSE) == MIPushConstant.NotifyClass.BOOLEAN_TRUE,
                    getJSONInteger(entityBean, MIPushConstant.NotifyClass.MESSAGE_LIGHT,
                            MIPushConstant.NotifyClass.BOOLEAN_FALSE) == MIPushConstant.NotifyClass.BOOLEAN_TRUE,
                    getJSONString(entityBean, MIPushConstant.NotifyClass.MESSAGE_ICON, ""),
                    intent,
                    isActivity,
                    notifyId);
            // 保存intent
            if (saveIntent && !isActivity) {
                // Only the service branch sets saveIntent, and it also clears isActivity. The
                // stored intent can therefore be looked up later by notifyId.
                RegBean.getInstance().addNotifyIntent(notifyId, intent);
            }
        } catch (JSONException e) {
            // A missing required key, or one with the wrong type, aborts the notification after
            // the notify id has already been used.
            e.printStackTrace();
        }
    }

    /**
     * Returns the default only when the key is absent. A present value that cannot be read as an
     * int throws instead.
     */
    private static Integer getJSONInteger(JSONObject jObject, String key, int defaultValue) throws JSONException {
        return jObject.has(key) ? jObject.getInt(key) : defaultValue;
    }

    /**
     * Returns the default only when the key is absent. Otherwise the value is read as a string.
     */
    private static String getJSONString(JSONObject jObject, String key, String defaultValue) throws JSONException {
        return jObject.has(key) ? jObject.getString(key) : defaultValue;
    }
}
