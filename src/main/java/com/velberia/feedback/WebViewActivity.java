/*
 * Shows one of several help, feedback, terms or social pages inside a WebView, chosen by an
 * integer type passed through start() and kept across recreation in the saved state bundle.
 * onCreate resolves the page URL from that type, builds a custom action bar whose title also
 * follows the type, then configures the WebView and loads the URL. Pages call back into Java
 * through a script object, either to retitle the action bar or to open a share dialog, first
 * downloading the share image in an AsyncTask when it is not cached. A failed load swaps the
 * WebView for a tap-to-retry layout, and history is cleared once the retried page finishes.
 */
package com.velberia.feedback;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.DialogFragmentFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.promotion.PromotionUtils;
import com.velberia.sharesdk.ShareDialog;

import java.io.File;

public class WebViewActivity extends BaseActivity {
    private static final String WEB_TYPE = "type";
    private RelativeLayout mActionBarView;
    private ImageView mBack;
    private WebView mWebView;
    private String homepageUrl;
    /**
     * Written on the UI thread in onPageStarted but read in FeedbackJSCallback.share, which the
     * WebView runs on its own background thread, so volatile makes the latest URL visible there.
     */
    private volatile String mCurrentPageUrl;
    /**
     * Name under which FeedbackJSCallback is exposed to page scripts, so pages call its methods on
     * a global object of this name.
     */
    private final String JAVA_SCRIPT_OBJECT_NAME = "maile";

    /**
     * -1 means no type was supplied; it keeps the help URL built in onCreate and falls to the
     * default title.
     */
    private int mType = -1;
    private ShareTask mShareTask;
    private TextView mActionBarTitle;
    public static final int CONVERSATION = 0;
    public static final int WEBVIEW_TYPE_GUIDE = 1;
    public static final int WEBVIEW_TYPE_BLOG = 2;
    public static final int WEBVIEW_TYPE_OFFICAL = 3;
    public static final int WEBVIEW_TYPE_TERMS = 4;
    public static final int WEBVIEW_TYPE_FACEBOOK = 5;
    public static final int WEBVIEW_TYPE_SUPPORT = 6;
    public static final int WEBVIEW_TYPE_HELP = 7;
    private RelativeLayout mLoadFailLayout;
    /**
     * One-shot flag set by refreshWebView and consumed by the next onPageFinished; both run on the
     * UI thread.
     */
    private boolean mClearHistoryOnFinish;

    /**
     * Any int is accepted. For example, passing -1 loads the help URL with the device ID and shows
     * the guide title, while an unknown value such as 99 loads the default FAQ URL.
     */
    public static void start(Context context,int type) {
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(WEB_TYPE,type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_home_layout);

        // Fallback URL for when no type arrives: the help URL with the device ID appended as an
        // extra query parameter. initData replaces it whenever a type is known.
        homepageUrl = getString(R.string.mail_feedback_help)+"&deviceId="+AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance().getApplicationContext()).getDeviceID();
        // Must run before initView, because the action bar title and the first loadUrl both read
        // mType and homepageUrl.
        initData(savedInstanceState);
        initView();
    }

    private void initData(Bundle savedInstanceState) {
        // After recreation the saved bundle wins over the launching intent; both default to -1
        // when the key is absent.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(WEB_TYPE, -1);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mType = intent.getIntExtra(WEB_TYPE, -1);
            }
        }
        if (mType == -1) {
            LogUtils.w(LogUtils.TAG, "FeedbackActivity WEB_TYPE failed !");
        } else {
            homepageUrl = getUrlByType(mType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedbackModel.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initData restore the same page type after the activity is recreated.
        outState.putInt(WEB_TYPE,mType);
    }

    private void initView() {
        mWebView = (WebView)findViewById(R.id.feedback_webview);
        mLoadFailLayout = (RelativeLayout) findViewById(R.id.webview_load_fail_layout);
        initActionBar();
        initWebView();
        // Clears the new-message-pushed preference every time this screen builds its views.
        UnifiedEmailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext()).setNewMessagePushed(false);
    }

    private void initActionBar() {
        android.app.ActionBar actionBar = this.getActionBar();
        mActionBarView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.help_action_bar_layout,null);
        actionBar.setCustomView(mActionBarView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        mActionBarTitle = (TextView)findViewById(R.id.help_action_bar_title);
        mActionBarTitle.setText(getTitleByType(mType));

        mBack = (ImageView)mActionBarView.findViewById(R.id.help_action_bar_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_F00");
                ActivityHelper.hideSoftInput(WebViewActivity.this);
                // Routed through onBackPressed so the back arrow first walks back through WebView
                // history before closing the activity.
                WebViewActivity.this.onBackPressed();
            }
        });


        dynamicAddActionBarView();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setActionBarTitle(String title) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(title);
        }
    }

    private void dynamicAddActionBarView() {
        dynamicAddView(mActionBarView,"background",R.drawable.action_bar_bg,true);
        dynamicAddView(mActionBarTitle,"textColor",R.color.t2,true);

        dynamicAddView(mBack,"imageColor",R.color.i2,true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // While the WebView has history, the back key steps back a page, and returning true
        // consumes the event so the activity stays open. Otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode,event);
        }
        return ret;
    }

    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Script calls reach FeedbackJSCallback only because JavaScript was enabled on the line
        // above.
        mWebView.addJavascriptInterface(new FeedbackJSCallback(), JAVA_SCRIPT_OBJECT_NAME);
        mWebView.loadUrl(homepageUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded so that share() can check which host the current page belongs to.
                mCurrentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag is reset before clearHistory, so only the first finished load after a
                // retry drops history.
                if (mClearHistoryOnFinish) {
                    mClearHistoryOnFinish = false;
                    view.clearHistory();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler is passed to a helper dialog rather than being answered here, so the
                // load waits on that dialog's outcome.
                MailUtils.showSslErrorDialog(handler, view.getContext());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 隐藏掉WebView
                mWebView.setVisibility(View.GONE);
                // 显示没有网络时的页面
                mLoadFailLayout.setVisibility(View.VISIBLE);
                // A fresh listener is set on each error. Tapping retries homepageUrl, not
                // failingUrl, so a failure deep in the site returns to the start page.
                mLoadFailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refreshWebView(homepageUrl);
                    }
                });
            }

        });
    }

    /**
     * Compares hosts case-insensitively and ignores path and query. A null URL, a null homepage,
     * or a URL without a host such as a data URI gives false.
     */
    private boolean isOnHomepageHost(String url) {
        if (url == null || homepageUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String homeHost = Uri.parse(homepageUrl).getHost();
        return host != null && host.equalsIgnoreCase(homeHost);
    }

    /**
     * Called from the retry layout: restores the WebView and hides the failure view before
     * reloading.
     */
    private void refreshWebView(String url) {
        mWebView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mClearHistoryOnFinish = true;
        mWebView.loadUrl(url);
        // History is dropped once the retried page finishes so that back navigation does not
        // return to pages from before the failure.
    }

    /**
     * Maps a type to a string resource id. Note that FACEBOOK shows the support title and SUPPORT
     * shows the suggest title. Unknown values, including -1, fall back to the guide title.
     */
    private int getTitleByType(int type) {
        int title;
        switch (type) {
            case WEBVIEW_TYPE_GUIDE:
                title = R.string.feedback_guide;
                break;
            case WEBVIEW_TYPE_BLOG:
                title = R.string.feedback_trends;
                break;
            case WEBVIEW_TYPE_OFFICAL:
                title = R.string.official_website_international;
                break;
            case WEBVIEW_TYPE_TERMS:
                title = R.string.the_terms_of_service_international;
                break;
            case WEBVIEW_TYPE_FACEBOOK:
                title = R.string.feedback_support_internal;
                break;
            case WEBVIEW_TYPE_SUPPORT:
                title = R.string.feedback_suggest;
                break;
            case WEBVIEW_TYPE_HELP:
                title = R.string.mail_set_help;
                break;
            default:
                title = R.string.feedback_guide;
        }
        return title;
    }

    /**
     * The HELP branch builds the same device-ID URL as onCreate. The default branch uses
     * feedback_faq_url, which is a different resource from the internal FAQ URL used by GUIDE.
     */
    private String getUrlByType(int type) {
        String url;
        switch (type) {
            case WEBVIEW_TYPE_GUIDE:
                url = getResources().getString(R.string.feedback_faq_url_internal);
                break;
            case WEBVIEW_TYPE_BLOG:
                url = getResources().getString(R.string.feedback_bbs_url);
                break;
            case WEBVIEW_TYPE_OFFICAL:
                url = getResources().getString(R.string.official_site_internal);
                break;
            case WEBVIEW_TYPE_TERMS:
                url = getResources().getString(R.string.privacy_policy);
                break;
            case WEBVIEW_TYPE_FACEBOOK:
                url = getResources().getString(R.string.feedback_facebook_url);
                break;
            case WEBVIEW_TYPE_SUPPORT:
                url = getResources().getString(R.string.feedback_support_url);
                break;
            case WEBVIEW_TYPE_HELP:
                url = getResources().getString(R.string.mail_feedback_help)+"&deviceId="+AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance().getApplicationContext()).getDeviceID();
                break;
            default:
                url = getResources().getString(R.string.feedback_faq_url);
                break;
        }
        return url;
    }

   /**
    * Runs a progress dialog while the share image downloads on a worker thread, then opens the
    * share dialog on the UI thread.
    */
   class ShareTask extends AsyncTask<Void,String,Bitmap> {
           public static final String TAG = "ShareTask";
        private String mUrl;
        private String mImageUrl;
        private String mTitle ;
        private String mDescription ;
        private DialogFragmentFactory.DownloadImageDialogFragment mDialog;

        public ShareTask(String url, String imageUrl, String title,String description) {
            mUrl = url;
            mImageUrl = imageUrl;
            mTitle = title;
            mDescription = description;
        }

        /**
         * 在执行实际的后台操作前，被UI 线程调用。
         * 可以在该方法中做一些准备工作，如在界面上显示一个进度条，或者一些控件的实例化。
         * 这个方法可以不用实现。
         */
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the download starts; it is dismissed in onPostExecute
            // or onCancelled.
            mDialog = DialogFragmentFactory.DownloadImageDialogFragment.newInstance();
            mDialog.show(getFragmentManager(),"CheckVersionDialog");
        }

        /**
         * 在onPreExecute 完成后立即执行，用于执行较为费时的操作，
         * 此方法将接收输入参数和返回计算结果。在执行过程中可以调用
         * publishProgress(Progress…)来更新进度信息。
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            // Downloads to the cache path derived from the image URL, then decodes from that same
            // path. If nothing usable was written, decodeFile returns null and the share dialog
            // receives a null bitmap.
            String path = PromotionUtils.getCacheFilePath(mImageUrl);
            PromotionUtils.downloadFile(mImageUrl,path);
            Bitmap b= BitmapFactory.decodeFile(PromotionUtils.getCacheFilePath(mImageUrl));
            return b;
        }

        /**
         * 当doInBackground 完成后，系统会自动调用此方法，
         * 并将doInBackground方法返回的值传入此方法。它同样由UI 线程调用。
         * 在此方法中可以对结果进行UI 操作,如提示任务执行的结果，关闭进度条对话框等
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Dismisses only a dialog that is actually showing. dismissAllowingStateLoss avoids an
            // exception if the activity has already saved its state.
            if(mDialog != null && mDialog.getDialog() != null
                    && mDialog.getDialog().isShowing()){
                mDialog.dismissAllowingStateLoss();
            }
            showShareDialog(mUrl,result,mTitle,mDescription,mImageUrl);
        }

        @Override
        protected void onCancelled() {
            // A cancel from share() ends here instead of in onPostExecute, so the old progress
            // dialog is removed and no share dialog opens for the superseded request.
            if (mDialog != null) {
                mDialog.dismissAllowingStateLoss();
            }
        }
    }

    public void showShareDialog(String url,Bitmap bitmap,String title,String description,String imageUrl) {
        // Description is passed before title here, the reverse of this method's parameter order.
        ShareDialog.share(this,url,description,title,bitmap,2,imageUrl, null);
    }

    public class FeedbackJSCallback {
        @JavascriptInterface
        public void share(final String url,final String imageUrl,final String title,final String description) {
            // Silently ignores the call if any of the four arguments is null.
            if (url == null || imageUrl == null || title == null || description == null) {
                return;
            }
            // Sharing is only honoured while the page currently loaded shares the homepage's host.
            if (!isOnHomepageHost(mCurrentPageUrl)) {
                return;
            }
            // On a cache hit the bitmap is decoded on the calling script thread, and only the
            // dialog display is posted to the UI thread.
            File file = new File(PromotionUtils.getCacheFilePath(imageUrl));
            if (file.exists()) {
                final Bitmap b= BitmapFactory.decodeFile(PromotionUtils.getCacheFilePath(imageUrl));
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(url,b,title,description,imageUrl);
                    }
                });
            } else {
                // Posted because AsyncTask.execute must be called on the main thread. This also
                // keeps mShareTask accessed only there, and a new request cancels any task still
                // running.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mShareTask != null && !mShareTask.isCancelled()) {
                            mShareTask.cancel(true);
                        }
                        mShareTask = new ShareTask(url,imageUrl,title,description);
                        mShareTask.execute();
                    }
                });
            }

        }

        @JavascriptInterface
        public void setTitle(final String title) {
            // Script calls arrive off the UI thread, so the view update is posted to it.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    setActionBarTitle(title);
                }
            });
        }

    }


}
