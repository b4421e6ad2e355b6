/*
 * A WebView that shows a message body as HTML, applies a three-step text zoom read from the
 * conversation font preference, and lets a two-finger pinch change that step. prepare reads the
 * preference and screen metrics at construction. Callers run initSettings before bindData, so
 * JavaScript, both script interfaces and the WebViewClient are in place when populateData loads
 * the body. A pinch changes mDefaultFontSize during moves, while the zoom is applied and the
 * preference saved on finger-up. Very large bodies are first loaded in full and cut to 300000
 * characters only if that load runs out of memory.
 */
package com.velberia.archive.detail.view.body;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.ActionTracker;

public class MailBodyViewer extends WebView implements View.OnTouchListener {
    /**
     * Font step 110, 111 or 112, which initFontSize maps to text zoom 85, 105 or 125 percent.
     */
    private int mDefaultFontSize; // 默认的值


    private String mBody;
    private int BG_COLOR;
    private int mContentWidth;
    private int mPageWidth;
    private int mScale;
    private MailBodyWebViewClient mClient;
    private String mTag;
    private MailBodyCallback mOnWebViewFontChangeCallback;
    private float mInitDis;

    public void bindData(Object o, String s) {
        bindData((String) o, s);
    }

    public MailBodyViewer(Context context) {
        this(context, null);
    }

    public MailBodyViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailBodyViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    private void prepare() {
        // 宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width in density-independent pixels, e.g. 1080 pixels at density 3.0 gives 360.
        int width = (int) (dm.widthPixels / dm.density);
        mScale = 1;
        mContentWidth = width;
        mPageWidth = width;
        // 背景色
        BG_COLOR = getResources().getColor(R.color.main_background_color);



        mDefaultFontSize = UnifiedEmailPreferences.getInstance(getContext()).getConversationFontSize();
        // A stored -1 is treated as the middle step, 111.
        if (mDefaultFontSize == -1) {
            mDefaultFontSize = 111;
        }



        // One client is created per view; each initSettings call installs that same client.
        mClient = new MailBodyWebViewClient(this);

        setOnTouchListener(this);
    }

    public void initSettings() {
        // 设置是否屏蔽边缘阴影
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFocusable(false);
        setBackgroundColor(BG_COLOR);

        WebSettings setting = getSettings();
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //设置单列显示 宽度
        setting.setUseWideViewPort(true);

        //设置不支持缩放
        setting.setSupportZoom(false);
        //设置手动缩放的控件
        setting.setBuiltInZoomControls(true);
        //关闭原生控件
        setting.setDisplayZoomControls(false);
        //设置图片下载可用
        setting.setBlockNetworkImage(false);


        // The zoom follows the current font step, so running initSettings again reapplies it.
        initFontSize();


        // 设置是否支持js
        setting.setJavaScriptEnabled(true);

        // Page scripts reach JsBridge as App and JsImageListener as imagelongclicklistener; on API
        // 17 and later only methods marked @JavascriptInterface can be called.
        addJavascriptInterface(new JsBridge(), "App");
        addJavascriptInterface(new JsImageListener(), "imagelongclicklistener");

        setWebViewClient(mClient);

        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ActionTracker.track(ActionTracker.SCROLL);
            }
        });

        // Remote debugging of page contents is switched on only on KitKat or later and only when
        // the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    private void initFontSize() {
        // Only the exact values 110 and 112 change the zoom from 105, so any other stored step
        // displays like 111.
        if (mDefaultFontSize == 110) {
            getSettings()
                    .setTextZoom(85);
        } else if (mDefaultFontSize == 112) {
            getSettings()
                    .setTextZoom(125);
        } else {
            getSettings()
                    .setTextZoom(105);
        }
    }

    public void bindData(String body, String tag) {
        mBody = body;
        mTag = tag;
        populateData();
    }

    public void populateData() {
        // Always loads as UTF-8 text/html with a null base URL, whatever type the container was
        // given.
        loadDataWithBaseURL(null, mBody, cz.msebera.android.httpclient.entity.ContentType.TEXT_HTML.getMimeType(), "utf-8", null);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // 数据超过 300000 个字符时，若内存不足则截断后再加载
        if (data.length() <= 300000) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            try {
                super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } catch (OutOfMemoryError memoryError) {
                LogUtils.w(memoryError, "WebView load data out of memory");
                // Retries with the first 300000 characters, e.g. a 450000-character body loses its
                // last 150000; an OutOfMemoryError on this retry is not caught.
                super.loadDataWithBaseURL(baseUrl, data.substring(0, 300000), mimeType, encoding, historyUrl);
            }
        }
    }

    private class JsBridge {
        JsBridge() {

        }

        @JavascriptInterface
        public void log(final String message) {
            // WebView calls interface methods off the UI thread, so the logging is posted to this
            // view's thread.
            MailBodyViewer.this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("webview123", message, new Object[0]);
                }
            });
        }

        @JavascriptInterface
        public void changeQuoteButton(final String hidden) {
            // Any value other than the exact string true sends the display-quote title; the chosen
            // localized title is passed to the page's changeQuoteButton function inside single
            // quotes.
            if ("true".equals(hidden)) {
                String hiddenQuote = EmailApplication.getInstance()
                        .getResources()
                        .getString(R.string.conversation_hidden_quote_button_title);
                ToastUtils.evaluateJavascript(MailBodyViewer.this, "javascript:changeQuoteButton('" + hiddenQuote + "');");
            } else {
                String showQuote = EmailApplication.getInstance()
                        .getResources()
                        .getString(R.string.conversation_display_quote_button_title);
                ToastUtils.evaluateJavascript(MailBodyViewer.this, "javascript:changeQuoteButton('" + showQuote + "');");
            }
        }
    }

    private class JsImageListener {
        @JavascriptInterface
        public void onReloadContent(String responseBody) {

        }

        @JavascriptInterface
        public void onLoadedImage(String type, String url) {

        }

        @JavascriptInterface
        public void onClick(int id) {

        }

        public void downloadInlineWithContentId(String contentId) {

        }
    }

    public void setFontChangeListener(MailBodyCallback onWebViewFontChangeCallback) {
        this.mOnWebViewFontChangeCallback = onWebViewFontChangeCallback;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == this) {
            return handleTouch(event);
        } else {
            return false;
        }
    }

    /**
     * 双指缩放调整正文字体大小
     * @param evt 手势事件
     * @return 是否消费事件
     */
    public boolean handleTouch(MotionEvent evt) {
        // Always returns false, so the WebView still gets every touch for its own scrolling.
        switch (evt.getAction()) {
            case MotionEvent.ACTION_UP: {
                // On finger-up the stored preference is compared with the current step; only when
                // a pinch moved the step is the zoom reapplied and the new step saved.
                int fontSize = UnifiedEmailPreferences.getInstance(getContext()).getConversationFontSize();
                if (fontSize != mDefaultFontSize) {
                    initFontSize();
                    // 保存字体至本地
                    UnifiedEmailPreferences.getInstance(getContext()).setConversationFontSize(mDefaultFontSize);
                }
                if (mOnWebViewFontChangeCallback != null) {
                    // onWidthChanged gets the font step on every finger-up, whether it changed or
                    // not.
                    mOnWebViewFontChangeCallback.onWidthChanged(mDefaultFontSize);
                }
                // Lets the parent intercept touches again once the gesture ends.
                requestParentDisallowInterceptTouchEvent(false);
                mInitDis = 0;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float tempDis;
                int tempIndex;
                // Only exactly two pointers count as a pinch; one or three fingers are ignored.
                if (evt.getPointerCount() == 2) {// 多点触摸

                    // Keeps the parent from taking the gesture while two fingers are down.
                    requestParentDisallowInterceptTouchEvent(true);

                    float x = evt.getX(0) - evt.getX(1);
                    float y = evt.getY(0) - evt.getY(1);
                    tempDis = (float) Math.sqrt(x * x + y * y);// 计算出两个手指之间的距离
                    // The first two-finger move records the starting distance, and later moves are
                    // compared with it.
                    if (mInitDis == 0) {
                        mInitDis = tempDis;
                    } else if (Math.abs(tempDis - mInitDis) > 50) {// 当前后距离的差值大于 50 时调整字体大小
                        if (mOnWebViewFontChangeCallback != null) {
                            // Called on every attempt to change the step, even when a limit then
                            // blocks the change.
                            mOnWebViewFontChangeCallback.onContentReady();
                        }
                        // Example: starting distance 200 pixels and current 260 differ by 60, so
                        // step 111 becomes 112, the starting distance resets and
                        // onScaleChanged(112) fires; the zoom itself changes on finger-up.
                        tempIndex = mDefaultFontSize;

                        if (tempDis > mInitDis) {
                            // 字体已是最大值则不再放大，否则放大一级
                            if (mDefaultFontSize >= 112) {
                                // At a limit the break leaves the switch before the starting
                                // distance is reset, so later moves keep measuring against the old
                                // distance.
                                break;
                            }
                            mDefaultFontSize++;
                        } // 两个手指之间的距离大于初始距离, 放大
                        else if (tempDis < mInitDis) {
                            // 字体已是最小值则不再缩小，否则缩小一级
                            if (mDefaultFontSize <= 110) {
                                break;
                            }
                            mDefaultFontSize--;
                        } // 两个手指之间的距离小于初始距离, 缩小
                        mInitDis = 0;
                        // The callback fires only when the step actually moved.
                        if (mDefaultFontSize != tempIndex) {
                            if (mOnWebViewFontChangeCallback != null) {
                                mOnWebViewFontChangeCallback.onScaleChanged(mDefaultFontSize);
                            }
                        }
                    }
                }
            }
            break;

            default:
                break;
        }

        // 返回
        return false;
    }

    private void requestParentDisallowInterceptTouchEvent(boolean flag) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(flag);
        }
    }

    /**
     * Reapplies the zoom for the current step, then calls the page's updateFontSize function.
     */
    public void updateFontSize() {
        initFontSize();
        ToastUtils.evaluateJavascript(MailBodyViewer.this, "javascript:updateFontSize()");
    }
}
