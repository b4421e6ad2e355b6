/*
 * Connects JavaScript running in a WebView to native code: the page calls the @JavascriptInterface
 * methods, and nearly all of them hand their arguments unchanged to one JsCallback installed
 * through setJsCallback. Most void methods re-post the call to the WebView's UI thread through
 * runOnUiThread. Every method that returns a value, plus some void ones, calls the callback
 * directly on the thread that delivered the JavaScript call, so the page gets its answer back at
 * once. With no callback set, void calls do nothing and value calls return a default such as null,
 * false or an empty string. JsCallBackimpl implements JsCallback with bodies that do nothing, so a
 * host can subclass it and override only what it needs.
 */
package com.velberia.vip;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSCustomInvoke {
    public static final String JS_FIND_NAME = "find";
    public static final String JS_READ_NAME = "read";
    public static final String JS_NATIONAL_NAME = "national";
    public static final String JS_PCHOME_NAME = "pchome";
    public static final String JS_NAME = "splash";

    /**
     * Receives the forwarded calls. It is null until setJsCallback runs, and while it is null void
     * calls are dropped and value calls return their defaults. Posted runnables read this field
     * when they execute, not when they are queued.
     */
    private JsCallback mCallback;

    /**
     * The only use of this view in the shown code is in runOnUiThread, as the handle whose post
     * method queues work on the UI thread.
     */
    private WebView mWebView;


    /**
     * Nothing is loaded into or configured on the WebView here; it is only stored for posting.
     */
    public JSCustomInvoke(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * Replaces the callback for all later calls, and passing null turns the bridge off. A call
     * already posted but not yet run goes to whichever callback is set when it runs, so a
     * replacement made in between receives it.
     */
    public void setJsCallback(JsCallback c) {
        mCallback = c;
    }

    /**
     * Still routed to the callback like the other methods, so pages that call it keep working.
     */
    @Deprecated
    @JavascriptInterface
    public void jsCustomType(final String type) {
        // The callback check and the call run later on the UI thread, so this JavaScript call has
        // returned before customType runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mCallback is checked here, inside the runnable. A callback set after the post
                // but before execution still receives the call.
                if (mCallback != null) mCallback.customType(type);
            }
        });
    }

    @Deprecated
    @JavascriptInterface
    public void jsShowExperiece(final String experience) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.showExperience(experience);
            }
        });
    }

    /**
     * The two ints and three strings pass through in the same order. The JavaScript bridge
     * converts page values to the int and String parameter types.
     */
    @JavascriptInterface
    public void jsShowDownloadTemplate(final int repeatPosition, final int buttonType, String buttonName, String icon, String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null)
                    mCallback.showDownloadTemplate(repeatPosition, buttonType, buttonName, icon, title);
            }
        });
    }

    /**
     * Short form for pages that give only title and content: url and desc become empty strings,
     * not null, so showShareDialog gets four non-null strings when title and content are non-null.
     */
    @JavascriptInterface
    public void shareWx(final String title, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.showShareDialog(title, content, "", "");
            }
        });
    }

    /**
     * Full form; all four values go to the same showShareDialog call as the two-argument form.
     */
    @JavascriptInterface
    public void shareWx(final String title, final String content, final String url, final String desc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.showShareDialog(title, content, url, desc);
            }
        });
    }

    /**
     * The config string is passed to setLoginParams unparsed, so any format checks belong to the
     * callback.
     */
    @JavascriptInterface
    public void jsGetPcHome(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setLoginParams(config);
                }
            }
        });
    }

    /**
     * Runs on the bridge thread so the value can return to the page synchronously. The
     * empty-string default applies only when no callback is set. Otherwise the callback's value
     * comes back as-is, and JsCallBackimpl's getUserMail returns null.
     */
    @JavascriptInterface
    public String jsGetUserMail() {
        String userMail = "";
        if (mCallback != null) {
            userMail = mCallback.getUserMail();
        }
        return userMail;
    }

    /**
     * Not posted: emailDilivered runs on the bridge thread, so an implementation that touches
     * views must switch threads itself.
     */
    @JavascriptInterface
    public void jsEmailDilivered(boolean delivered) {
        if (mCallback != null) mCallback.emailDilivered(delivered);
    }

    /**
     * The MAC string is forwarded unchanged on the UI thread.
     */
    @JavascriptInterface
    public void jsSendGetPcHomeEmail(final String MAC) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.sendGetPcHomeEmail(MAC);
                }
            }
        });
    }

    /**
     * Turns the JSON text in extra into a Bundle on the UI thread, then passes file, that Bundle
     * and type to openFile.
     */
    @JavascriptInterface
    public void jsOpenFile(final String file, final String extra, final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing happens inside the runnable, so a malformed string fails on the UI
                    // thread and the catch below stops it there.
                    JSONObject jsonObject = new JSONObject(extra);
                    Iterator<String> keys = jsonObject.keys();
                    Bundle bundle = new Bundle();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject.get(key);
                        // Strings, Booleans and numeric values from org.json are Serializable and
                        // keep their types. JSONObject.NULL is not, so it becomes a null string.
                        // Nested objects and arrays are stored as their JSON text. Example:
                        // {"a":1,"b":null,"c":{"d":2}} gives a=Integer 1, b=null, c="{\"d\":2}".
                        if (value instanceof Serializable) bundle.putSerializable(key, (Serializable) value);
                        else bundle.putString(key, JSONObject.NULL.equals(value) ? null : value.toString());
                    }
                    // The callback is checked only after the whole Bundle is built, so parsing
                    // still runs when no callback is set.
                    if (mCallback != null) mCallback.openFile(file, bundle, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the call, and exceptions thrown by the callback are caught inside the runnable.
     */
    @JavascriptInterface
    public void startNewActivity(final String url, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The catch keeps an exception from the callback from leaving the runnable and
                // reaching the UI thread's message loop; it is printed instead.
                try {
                    if (mCallback != null) mCallback.startNewActivity(url, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null when no callback is set, unlike jsGetUserMail, whose default is an empty
     * string.
     */
    @JavascriptInterface
    public String jsGetDeviceInfo() {
        if (null != mCallback) {
            return mCallback.getDevieInfo();
        } else {
            return null;
        }
    }

    /**
     * The flag from the page passes through unchanged on the UI thread, with callback exceptions
     * caught and printed.
     */
    @JavascriptInterface
    public void onBackPressed(final boolean isBack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCallback != null) mCallback.onBackPressed(isBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Direct call on the bridge thread, with no exception handling, so an exception from
     * trackingInfo propagates back into the bridge call.
     */
    @JavascriptInterface
    public void trackingInfo(String appName) {
        if (mCallback != null) mCallback.trackingInfo(appName);
    }

    /**
     * Direct call on the bridge thread. Exceptions from the callback are caught and printed, so
     * the page's call returns normally. Both strings pass through in the order received.
     */
    @JavascriptInterface
    public void dataStatistics(String appName, String jsonData) {
        try {
            if (mCallback != null) mCallback.dataStatistics(appName, jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as dataStatistics: direct call, exceptions printed, JSON string forwarded
     * unparsed.
     */
    @JavascriptInterface
    public void collectData(String jsonData) {
        try {
            if (mCallback != null) mCallback.collectData(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct call with exception capture; action and jsonData are forwarded unparsed.
     */
    @JavascriptInterface
    public void collectDataV3(String action, String jsonData) {
        try {
            if (mCallback != null) mCallback.collectDataV3(action, jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four strings go to installShortCut in the order received, on the bridge thread, with
     * exceptions caught.
     */
    @JavascriptInterface
    public void installShortCut(String action, String jsonData, String iconUrl, String callBack) {
        try {
            if (mCallback != null)
                mCallback.installShortCut(action, jsonData, iconUrl, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread; title and url are forwarded in that order.
     */
    @JavascriptInterface
    public void loadHyperlink(final String title, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.loadHyperlink(title, url);
                }
            }
        });
    }

    /**
     * Posted, with callback exceptions caught, so a page can switch pull-to-refresh on or off
     * without the bridge thread touching views.
     */
    @JavascriptInterface
    public void JSSetSwipeRefreshEnabled(final boolean isEnabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCallback != null) mCallback.setSwipeRefreshEnabled(isEnabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * url and mimetype are forwarded on the UI thread, and exceptions are caught and printed.
     */
    @JavascriptInterface
    public void JSDownload(final String url, final String mimetype) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCallback != null) mCallback.download(url, mimetype);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All eight values, the int type included, are forwarded unchanged on the UI thread, with
     * exceptions caught.
     */
    @JavascriptInterface
    public void sendFeedbackInfo(final String from, final String recive, final String theme, final String bodyText1, final String filePath, final String fileName, final String bodyText2, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCallback != null)
                        mCallback.sendFeedbackInfo(from, recive, theme, bodyText1, filePath, fileName, bodyText2, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Direct call on the bridge thread with no exception handling.
     */
    @JavascriptInterface
    public void JSIntentSchemeURI(String packageName, int retCode) {
        if (mCallback != null) mCallback.intentSchemeURI(packageName, retCode);
    }

    /**
     * jsondata and methodName are forwarded in the order received, on the UI thread.
     */
    @JavascriptInterface
    public void jsOpenDefinedInterface(final String jsondata, final String methodName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null)
                    mCallback.openDefinedInterface(jsondata, methodName);
            }
        });
    }

    /**
     * No arguments; it only signals the callback on the UI thread.
     */
    @JavascriptInterface
    public void JSLoginCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.loginCallback();
            }
        });
    }

    /**
     * goodsID is forwarded on the UI thread.
     */
    @JavascriptInterface
    public void JSStartPaymentActivity(final String goodsID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startPaymentActivity(goodsID);
            }
        });
    }

    /**
     * Synchronous like jsGetUserMail: "" when no callback is set, otherwise the callback's result,
     * which may be null.
     */
    @JavascriptInterface
    public String JSGetPaymentWay() {
        String py = "";
        if (mCallback != null) {
            py = mCallback.getPaymentWay();
        }
        return py;
    }

    /**
     * The type string goes to refreshWebviewByUrl unchanged on the UI thread.
     */
    @JavascriptInterface
    public void JSRefreshWebviewByUrl(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.refreshWebviewByUrl(type);
                }
            }
        });
    }

    /**
     * Posted signal with no arguments.
     */
    @JavascriptInterface
    public void startMyCunponActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startMyCunponActivity();
            }
        });
    }

    @JavascriptInterface
    public void JSStartPurchasingMembershipActivity() {

    }

    /**
     * goodID is forwarded on the UI thread.
     */
    @JavascriptInterface
    public void JSStartPurchasingMembershipActivity(final String goodID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startPurchasingMembershipActivity(goodID);
            }
        });
    }

    /**
     * Synchronous; returns false when no callback is set.
     */
    @JavascriptInterface
    public boolean JSIsTemplateCardEnable() {
        boolean isTmpletEnable = false;
        if (mCallback != null) {
            isTmpletEnable = mCallback.isTempletCardEnable();
        }
        return isTmpletEnable;
    }

    @JavascriptInterface
    public void JSStartPurchasingTemplateCardActivity(String config) {

    }

    /**
     * Posted with no arguments, so the callback can change views on the UI thread.
     */
    @JavascriptInterface
    public void JSHideTitlebar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.hideTitleBar();
            }
        });
    }

    /**
     * Overload with no arguments; WebView picks it when the page passes no arguments, and it calls
     * the matching overload on the callback.
     */
    @JavascriptInterface
    public void JSStartPurchasingRicesActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startPurchasingRicesActivity();
            }
        });
    }

    /**
     * One-argument overload; config is forwarded unparsed to the callback's one-argument form.
     */
    @JavascriptInterface
    public void JSStartPurchasingRicesActivity(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startPurchasingRicesActivity(config);
            }
        });
    }

    /**
     * config is forwarded unparsed on the UI thread; this class does not inspect any payment data.
     */
    @JavascriptInterface
    public void JSGoToPaymentActivity(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.goToPaymentActivity(config);
            }
        });
    }

    /**
     * Each of the purchase entry points below posts one config string to its own callback method,
     * unchanged.
     */
    @JavascriptInterface
    public void JSStartGooglePay(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startGooglePay(config);
            }
        });
    }

    /**
     * Forwards config to startGooglePayForSub on the UI thread.
     */
    @JavascriptInterface
    public void JSStartGooglePayForSub(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startGooglePayForSub(config);
            }
        });
    }

    /**
     * Forwards config to startGooglePayForRepeateType on the UI thread.
     */
    @JavascriptInterface
    public void JSStartGooglePayForRepeateType(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startGooglePayForRepeateType(config);
            }
        });
    }

    /**
     * Forwards config to startGooglePayForConsume on the UI thread.
     */
    @JavascriptInterface
    public void JSStartGooglePayForConsume(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.startGooglePayForConsume(config);
            }
        });
    }

    /**
     * funckey and params are forwarded in that order on the UI thread.
     */
    @JavascriptInterface
    public void JSShowTemplate(final String funckey, final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.showTemplate(funckey, params);
            }
        });
    }

    /**
     * The three strings are forwarded in the order received, on the UI thread.
     */
    @JavascriptInterface
    public void JSJumpURI(final String action, final String packageName, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.jumpURI(action, packageName, text);
            }
        });
    }

    /**
     * Posted so the callback can work with the clipboard from the UI thread.
     */
    @JavascriptInterface
    public void JSSetClipboardText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.setClipboardText(text);
            }
        });
    }

    /**
     * Posted so the toast is created on the UI thread.
     */
    @JavascriptInterface
    public void JSShowToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.showToast(message);
            }
        });
    }

    /**
     * Signal with no arguments, posted; any result is the callback's to deliver.
     */
    @JavascriptInterface
    public void requestSession() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.requestSession();
            }
        });
    }

    /**
     * Posted signal with no arguments.
     */
    @JavascriptInterface
    public void requestSessionUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.requestSessionUserInfo();
            }
        });
    }

    /**
     * Posted signal with no arguments.
     */
    @JavascriptInterface
    public void goToLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.goToLogin();
            }
        });
    }

    /**
     * Posted signal with no arguments.
     */
    @JavascriptInterface
    public void goToLoginAndCallBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.goToLoginAndCallBack();
            }
        });
    }

    @JavascriptInterface
    public void goToLoginAndCallBackUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.callBuyList();
            }
        });
    }

    /**
     * Synchronous: the JavaScript caller waits on the bridge thread until the callback returns.
     * Returns null when no callback is set.
     */
    @JavascriptInterface
    public String httpGet(String action, String params, int retValue) {
        if (mCallback != null) return mCallback.httpGet(action, params, retValue);
        return null;
    }

    /**
     * Synchronous like httpGet; all four arguments go to the callback in the order received, and
     * null comes back without a callback.
     */
    @JavascriptInterface
    public String httpPost(String action, String methodName, String params, int retValue) {
        if (mCallback != null)
            return mCallback.httpPost(action, methodName, params, retValue);
        return null;
    }

    /**
     * Returns nothing to the page and is not posted; the callback is called on the bridge thread.
     */
    @JavascriptInterface
    public void asynHttpGet(String action, String methodName, String params, int retValue) {
        if (mCallback != null)
            mCallback.asynHttpGet(action, methodName, params, retValue);
    }

    /**
     * Five arguments forwarded in the order received, on the bridge thread.
     */
    @JavascriptInterface
    public void asynHttpPost(String action, String methodName, String params, String extra, int retValue) {
        if (mCallback != null)
            mCallback.asynHttpPost(action, methodName, params, extra, retValue);
    }

    /**
     * Synchronous; returns null when no callback is set.
     */
    @JavascriptInterface
    public String JSGetBuyRicesGift() {
        if (null != mCallback) return mCallback.getBuyRicesGift();
        return null;
    }

    /**
     * Direct call on the bridge thread; the int from the page is forwarded unchecked.
     */
    @JavascriptInterface
    public void setRequestedOrientation(int requestedOrientation) {
        if (mCallback != null) {
            mCallback.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Direct call; both long values arrive after the bridge converts the page's numbers.
     */
    @JavascriptInterface
    public void putReadingToHistory(long documentId, String action, String text, long page, String callback) {
        if (mCallback != null) {
            mCallback.putReadingToHistory(documentId, action, text, page, callback);
        }
    }

    /**
     * Synchronous lookup; false when no callback is set.
     */
    @JavascriptInterface
    public boolean isInReadingHistory(long documentId) {
        if (mCallback != null) {
            return mCallback.isInReadingHistory(documentId);
        }
        return false;
    }

    /**
     * Direct call on the bridge thread, not posted like most start methods.
     */
    @JavascriptInterface
    public void startPremiumActivity(String action) {
        if (mCallback != null) {
            mCallback.startPremiumActivity(action);
        }
    }

    /**
     * Synchronous; without a callback every package reports as not installed.
     */
    @JavascriptInterface
    public boolean isInstalledApp(String pkg) {
        if (mCallback != null) {
            return mCallback.isInstalledApp(pkg);
        }
        return false;
    }

    /**
     * Synchronous; without a callback the page sees false.
     */
    @JavascriptInterface
    public boolean isPremiumMember() {
        if (mCallback != null) {
            return mCallback.isPremiumMember();
        }
        return false;
    }

    /**
     * Direct call; the four strings pass through in order.
     */
    @JavascriptInterface
    public void setShareParams(String highLightText, String title, String content, String action) {
        if (mCallback != null) {
            mCallback.setShareParams(highLightText, title, content, action);
        }
    }

    @JavascriptInterface
    public void JSStartPurchasingMemberPopupWindow(String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.callBuyList();
                }
            }
        });
    }

    /**
     * Posted, with exceptions from the callback caught and printed.
     */
    @JavascriptInterface
    public void JSStartMemberCenterH5Activity(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCallback != null) {
                        mCallback.startMemberCenterH5Activity(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Posts to the WebView's thread; dropped when there is no WebView.
    private void runOnUiThread(Runnable runnable) {
        if (mWebView != null) {
            // The runnable runs later on the UI thread, so nothing it computes can be returned to
            // the JavaScript call; value-returning methods do not use this path for that reason.
            mWebView.post(runnable);
        }
    }


    /**
     * The contract a host implements. Calls arrive either on the UI thread (posted methods) or on
     * the WebView bridge thread (direct methods), so implementations of direct methods must handle
     * threading themselves.
     */
    public interface JsCallback {
        void customType(String type);

        void showExperience(String experience);

        void showDownloadTemplate(int repeatPosition, int buttonType, String buttonName, String icon, String title);

        void showShareDialog(String title, String content, String url, String desc);

        void setLoginParams(String config);

        String getUserMail();

        void emailDilivered(boolean isDelivere);

        void sendGetPcHomeEmail(String MAC);

        /**
         * Receives the Bundle that jsOpenFile builds from the page's JSON, with typed values where
         * the JSON value was Serializable and strings otherwise.
         */
        void openFile(String file, Bundle extra, String type);

        void startNewActivity(String url, String type);

        String getDevieInfo();

        void onBackPressed(boolean isBack);

        void trackingInfo(String appName);

        void dataStatistics(String jsonData, String level);

        void collectData(String jsonData);

        void collectDataV3(String action, String jsonData);

        void installShortCut(String action, String name, String packageName, String jsonString);

        void setSwipeRefreshEnabled(boolean isEnabled);

        void loadHyperlink(String type, String mimetype);

        void download(String url, String mimetype);

        void sendFeedbackInfo(String from, String recive, String theme, String bodyText1, String filePath, String fileName, String bodyText2, int type);

        void intentSchemeURI(String packageName, int retCode);

        void openDefinedInterface(String methodname, String params);

        void loginCallback();

        void startPaymentActivity(String goodsID);

        String getPaymentWay();

        void refreshWebviewByUrl(String url);

        void startMyCunponActivity();

        void startPurchasingMembershipActivity(String goodID);

        boolean isTempletCardEnable();

        void hideTitleBar();

        void startPurchasingRicesActivity();

        void startPurchasingRicesActivity(String config);

        void goToPaymentActivity(String config);

        void startGooglePay(String config);

        void startGooglePayForSub(String config);

        void startGooglePayForRepeateType(String config);

        void startGooglePayForConsume(String config);

        void showTemplate(String funckey, String params);


        void jumpURI(String action, String packageName, String text);

        void setClipboardText(String text);

        void showToast(String message);

        void requestSession();

        void requestSessionUserInfo();

        void goToLogin();

        void goToLoginAndCallBack();

        void goToLoginAndCallBackUserInfo();

        /**
         * Called on the bridge thread while the page waits, so its running time is how long the
         * JavaScript call blocks.
         */
        String httpGet(String action, String params, int retValue);

        String httpPost(String action, String methodName, String params, int retValue);

        void asynHttpGet(String action, String methodName, String params, int retValue);

        void asynHttpPost(String action, String url, String methodName, String params, int retValue);

        String getBuyRicesGift();

        void setRequestedOrientation(int requestedOrientation);

        boolean isInReadingHistory(long documentId);

        void putReadingToHistory(long documentId, String action, String text, long page, String callback);

        void startPremiumActivity(String action);

        boolean isInstalledApp(String pkg);

        boolean isPremiumMember();

        void setShareParams(String highLightText, String title, String content, String action) ;

        void startPurchasingMemberPopupWindow(String config);

        void callBuyList();

        void startMemberCenterH5Activity(String url);
    }

    /**
     * Every method here is empty or returns null or false. Subclassing it lets a host override a
     * few methods while the rest keep bridge calls harmless.
     */
    public static class JsCallBackimpl implements JsCallback {

        @Override
        public void customType(String type) {

        }

        @Override
        public void showExperience(String experience) {

        }

        @Override
        public void showDownloadTemplate(int repeatPosition, int buttonType, String buttonName, String icon, String title) {

        }

        @Override
        public void showShareDialog(String title, String content, String url, String desc) {

        }

        @Override
        public void setLoginParams(String config) {

        }

        /**
         * Because this returns null, jsGetUserMail gives the page null, not the empty-string
         * default, when this class is installed unmodified.
         */
        @Override
        public String getUserMail() {
            return null;
        }

        @Override
        public void emailDilivered(boolean isDelivere) {

        }

        @Override
        public void sendGetPcHomeEmail(String MAC) {

        }

        @Override
        public void openFile(String file, Bundle extra, String type) {

        }

        @Override
        public void startNewActivity(String url, String type) {

        }

        /**
         * A subclass that does not override this makes jsGetDeviceInfo return null, the same as
         * having no callback.
         */
        @Override
        public String getDevieInfo() {
            return null;
        }

        @Override
        public void onBackPressed(boolean isBack) {

        }

        @Override
        public void trackingInfo(String appName) {

        }

        @Override
        public void dataStatistics(String jsonData, String level) {

        }

        @Override
        public void collectData(String jsonData) {

        }

        @Override
        public void collectDataV3(String action, String jsonData) {

        }

        @Override
        public void installShortCut(String action, String name, String packageName, String jsonString) {

        }

        @Override
        public void setSwipeRefreshEnabled(boolean isEnabled) {

        }

        @Override
        public void loadHyperlink(String type, String mimetype) {

        }

        @Override
        public void download(String url, String mimetype) {

        }

        @Override
        public void sendFeedbackInfo(String from, String recive, String theme, String bodyText1, String filePath, String fileName, String bodyText2, int type) {

        }

        @Override
        public void intentSchemeURI(String packageName, int retCode) {

        }

        @Override
        public void openDefinedInterface(String methodname, String params) {

        }

        @Override
        public void loginCallback() {

        }

        @Override
        public void startPaymentActivity(String goodsID) {

        }

        @Override
        public String getPaymentWay() {
            return null;
        }

        @Override
        public void refreshWebviewByUrl(String url) {

        }

        @Override
        public void startMyCunponActivity() {

        }

        @Override
        public void startPurchasingMembershipActivity(String goodID) {

        }

        @Override
        public boolean isTempletCardEnable() {
            // Keeps JSIsTemplateCardEnable reporting false unless overridden.
            return false;
        }

        @Override
        public void hideTitleBar() {

        }

        @Override
        public void startPurchasingRicesActivity() {

        }

        @Override
        public void startPurchasingRicesActivity(String config) {

        }

        @Override
        public void goToPaymentActivity(String config) {

        }

        @Override
        public void startGooglePay(String config) {

        }

        @Override
        public void startGooglePayForSub(String config) {

        }

        @Override
        public void startGooglePayForRepeateType(String config) {

        }

        @Override
        public void startGooglePayForConsume(String config) {

        }

        @Override
        public void showTemplate(String funckey, String params) {

        }

        @Override
        public void jumpURI(String action, String packageName, String text) {

        }

        @Override
        public void setClipboardText(String text) {

        }

        @Override
        public void showToast(String message) {

        }

        @Override
        public void requestSession() {

        }

        @Override
        public void requestSessionUserInfo() {

        }

        @Override
        public void goToLogin() {

        }

        @Override
        public void goToLoginAndCallBack() {

        }

        @Override
        public void goToLoginAndCallBackUserInfo() {

        }

        /**
         * Returning null makes httpGet give the page null, as when no callback is set.
         */
        @Override
        public String httpGet(String action, String params, int retValue) {
            return null;
        }

        @Override
        public String httpPost(String action, String methodName, String params, int retValue) {
            return null;
        }

        @Override
        public void asynHttpGet(String action, String methodName, String params, int retValue) {

        }

        @Override
        public void asynHttpPost(String action, String url, String methodName, String params, int retValue) {

        }

        @Override
        public String getBuyRicesGift() {
            return null;
        }

        @Override
        public void setRequestedOrientation(int requestedOrientation) {

        }

        @Override
        public boolean isInReadingHistory(long documentId) {
            // Default answer for isInReadingHistory: no document is in the history.
            return false;
        }

        @Override
        public void putReadingToHistory(long documentId, String action, String text, long page, String callback) {

        }

        @Override
        public void startPremiumActivity(String action) {

        }

        @Override
        public boolean isInstalledApp(String pkg) {
            return false;
        }

        @Override
        public boolean isPremiumMember() {
            // Default answer for isPremiumMember: false.
            return false;
        }

        @Override
        public void setShareParams(String highLightText, String title, String content, String action) {

        }

        @Override
        public void startPurchasingMemberPopupWindow(String config) {

        }

        @Override
        public void callBuyList() {

        }

        @Override
        public void startMemberCenterH5Activity(String url) {

        }
    }
}
