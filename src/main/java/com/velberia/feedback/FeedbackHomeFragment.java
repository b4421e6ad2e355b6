/*
 * Shows a web page inside a WebView and bridges it to the app: the page URL is the help page or
 * the feedback page, chosen by the host activity's type, with the device ID appended.
 * FeedbackJSCallback lets page script share content, read parameters, set the activity title, open
 * the conversation and start a rating. Links on the same host stay inside the WebView, while other
 * links go to an external app. A failed load swaps in a tap-to-retry layout. The URL is built in
 * onCreate before onCreateView loads it, and both this step and the bridge cast the host activity
 * to FeedbackHomeActivity.
 */
package com.velberia.feedback;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.DialogFragmentFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.URLMapController;
import com.velberia.promotion.PromotionUtils;
import com.velberia.sharesdk.ShareDialog;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;

public class FeedbackHomeFragment extends PermissionFragment {


    /**
     * Implemented by FeedbackHomeActivity to bring the conversation fragment to front.
     */
    public interface FeedbackCallback {
        public void showConversation();
    }


    private FeedbackCallback mCallback;

    private String homepageUrl;
    private WebView mWebView;
    private RelativeLayout mLoadFailLayout;
    public static final String TAG = FeedbackHomeFragment.class.getSimpleName();
    private final static String JAVA_SCRIPT_OBJECT_NAME = "maile";

    /**
     * The no-argument constructor is what the framework uses when it recreates the fragment; that
     * path leaves mCallback null.
     */
    public FeedbackHomeFragment() {

    }


    @SuppressLint("ValidFragment")
    public FeedbackHomeFragment(FeedbackCallback callback) {
        this();
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeHomeUrl();
    }

    /**
     * Building the view also clears the "new message pushed" preference flag.
     */
    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.feedback_webview);
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.webview_load_fail_layout);
        initWebView();
        //新消息设置
        final Context context = EmailApplication.getInstance().getApplicationContext();
        UnifiedEmailPreferences.getInstance(context).setNewMessagePushed(false);
    }

    private void initWebView() {
        // 将垂直,水平的滚动条 都设为false
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // 设置可用JS功能;
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before the first load, so the page can reach it under
        // JAVA_SCRIPT_OBJECT_NAME.
        mWebView.addJavascriptInterface(new FeedbackJSCallback(), JAVA_SCRIPT_OBJECT_NAME);
        //跳转到加载网页页面
        mWebView.loadUrl(homepageUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a link whose host matches the homepage host loads here, while a link on
                // another host, or with a non-http scheme, goes to an ACTION_VIEW intent.
                // Returning true means the WebView never handles a link by itself.
                if (isHomepageHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no application can open this link
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL error handler is passed to the dialog, which decides whether the load
                // continues.
                MailUtils.showSslErrorDialog(handler, view.getContext());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //展示加载失败页面，并点击刷新
                mWebView.setVisibility(View.GONE);
                mLoadFailLayout.setVisibility(View.VISIBLE);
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
     * Returns true only for http or https URLs whose host equals the homepage host, ignoring case.
     * A null URL, a null homepage, or a homepage with no host gives false.
     */
    private boolean isHomepageHost(String url) {
        if (url == null || homepageUrl == null) {
            return false;
        }
        final Uri target = Uri.parse(url);
        final String scheme = target.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        final String homeHost = Uri.parse(homepageUrl).getHost();
        return homeHost != null && homeHost.equalsIgnoreCase(target.getHost());
    }

    private void refreshWebView(String homepageUrl) {
        mWebView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mWebView.loadUrl(homepageUrl);
        // Clears the back-navigation list that onBackPressed consults through canGoBack.
        mWebView.clearHistory();
    }

    private void makeHomeUrl() {
        // The help URL gets "&deviceId=" appended, while the feedback URL gets "?deviceId="; for
        // example, base B and device ID D give "B?deviceId=D".
        if(FeedbackHomeActivity.TYPE_HELP.equals(((FeedbackHomeActivity)getActivity()).getType())){
            homepageUrl = getString(R.string.mail_feedback_help);
            homepageUrl += new StringBuilder("&deviceId=" + AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance().getApplicationContext()).getDeviceID()).toString();
        }else{
            // 反馈首页接口
            homepageUrl = URLMapController.feedBackUrl(getActivity());
            homepageUrl += new StringBuilder("?deviceId=" + AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance().getApplicationContext()).getDeviceID()).toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built from scratch on each call, and that reloads the homepage in a new
        // WebView.
        View root = inflater.inflate(R.layout.feedback_home_layout, null);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when the WebView consumed back by navigating to its previous page, so the
     * activity should stop there.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 执行积分任务
     */
    private void integralTaskMethod() {
        //判断用户是否登录
        if (AccountManager2.getInstance().isLoggedIn()) {
            //判断任务是否完成
            final boolean isFinished = IntegralLocalController.checkTaskFinished(this.getActivity(), 7);
            if (!isFinished) {
                //提交积分请求
                IntegralLocalController.missionFinished(this.getActivity(), 7L, 101);
            }
        }
    }

    /**
     * Page script calls these methods off the UI thread, so any view work is posted with
     * runOnUiThread.
     */
    public class FeedbackJSCallback {

        @JavascriptInterface
        public void share(final String url, final String imageUrl, final String title, final String description) {
            // The call is ignored unless all four arguments are non-null.
            if(null != url && null != imageUrl && null != title && null != description) {
                File file = new File(PromotionUtils.getCacheFilePath(imageUrl));
                // A cached image is decoded right away; otherwise ShareTask downloads it to the
                // same cache path, so a later share of that image takes this branch.
                if (file.exists()) {
                    final Bitmap mIconBitmap = BitmapFactory.decodeFile(PromotionUtils.getCacheFilePath(imageUrl));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShareDialog(url, mIconBitmap, title, description, imageUrl);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any earlier unfinished download is cancelled, so only the newest
                            // share request shows a dialog.
                            if (mShareTask != null && !mShareTask.isCancelled()) {
                                mShareTask.cancel(true);
                            }
                            mShareTask = new ShareTask(url, imageUrl, title, description);
                            mShareTask.execute();
                        }
                    });
                }
            }
        }
        @JavascriptInterface
        public String getParam() {
            final Context context = EmailApplication.getInstance().getApplicationContext();
            String deviceId = AppDeviceInfo.getTheAppDeviceInfo(context).getDeviceID();

            final StringBuilder sb = new StringBuilder();

            // Returns "deviceId=<id>", the same ID that makeHomeUrl appends to the page URL.
            sb.append("deviceId=");
            sb.append(deviceId);

            return sb.toString();
        }
        @JavascriptInterface
        public void setTitle(final String title){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FeedbackHomeActivity) getActivity()).setTitle(title);
                }
            });
        }

        @JavascriptInterface
        public void goFeedback() {
            // Records a statistics event, then opens the conversation through the activity on the
            // UI thread.
            KingsoftAgent.onEventHappened("WPSMAIL_F01");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FeedbackHomeActivity) getActivity()).showConversation();
                }
            });

        }

        @JavascriptInterface
        public void goPraise() {
            // Starts the app rating flow, then credits the points task for logged-in users.
            KingsoftAgent.onEventHappened("WPSMAIL_F05");
            FeedbackUtils.evaluateWPSMail(getActivity());
            integralTaskMethod();
        }
    }

    /**
     * Downloads a share image while a progress dialog shows, then opens the share dialog. It is
     * created and executed on the UI thread by FeedbackJSCallback.share.
     */
    class ShareTask extends AsyncTask<Void, String, Bitmap> {
        public static final String TAG = "ShareTask";
        private String mUrl;
        private String mImageUrl;
        private String mTitle;
        private String mDescription;

        private DialogFragmentFactory.DownloadImageDialogFragment mDialog;

        public ShareTask(String url, String imageUrl, String title, String description) {
            this.mUrl = url;
            this.mImageUrl = imageUrl;
            this.mTitle = title;
            this.mDescription = description;
        }

        @Override
        protected void onPreExecute() {
            mDialog = DialogFragmentFactory.DownloadImageDialogFragment.newInstance();
            mDialog.show(getActivity().getFragmentManager(), "CheckVersionDialog");
        }

        @Override
        protected Bitmap doInBackground(Void... user) {
            final String imgFile = PromotionUtils.getCacheFilePath(mImageUrl);
            PromotionUtils.downloadFile(mImageUrl, imgFile);
            // decodeFile returns null if the download failed, and that null bitmap still reaches
            // showShareDialog.
            Bitmap mIconBitmap = BitmapFactory.decodeFile(PromotionUtils.getCacheFilePath(mImageUrl));
            return mIconBitmap;
        }

        @Override
        protected void onCancelled() {
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                mDialog.dismissAllowingStateLoss();
            }
        }

        @Override
        protected void onPostExecute(Bitmap mIconBitmap) {
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                mDialog.dismissAllowingStateLoss();
            }
            // The share dialog opens only while the activity is still attached and not finishing.
            if (null != getActivity() && !getActivity().isFinishing()) {
                showShareDialog(mUrl, mIconBitmap, mTitle, mDescription, mImageUrl);
            }

        }

    }


    /**
     * The most recent download, checked and replaced only inside UI-thread runnables.
     */
    private ShareTask mShareTask;

    public void showShareDialog(String url, Bitmap mIconBitmap, String title, String description, String mImageUrl) {
        // Note the argument order here: description comes before title. The remaining values are
        // passed through as given.
        ShareDialog.share(getActivity(), url, description, title, mIconBitmap, 2, mImageUrl, null);
    }

}
