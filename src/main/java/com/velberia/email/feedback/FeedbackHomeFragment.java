/*
 * Hosts the feedback home screen: a WebView showing the feedback home page plus buttons for the
 * feedback conversation, rating the app and checking for updates. The home URL is built in the
 * callback constructor and loaded by initView, which onCreateView runs. Page scripts reach the app
 * through FeedbackJSCallback. Back presses, the home-page state and swipe directions are reported
 * to the owning FeedbackHomeActivity, which this fragment casts getActivity() to throughout, so it
 * must be hosted by that activity. Sharing either uses an image already in the cache or first
 * downloads it with ShareTask.
 */
package com.velberia.email.feedback;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.DialogFragmentFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.statistics.KingsoftUpgrade;
import com.velberia.email.view.ShareDialog;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.URLMapController;
import com.velberia.promotion.PromotionUtils;

import java.io.File;

public class FeedbackHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Name under which FeedbackJSCallback is exposed to the page's scripts.
     */
    private final String JAVA_SCRIPT_OBJECT_NAME = "maile";

    private RelativeLayout mFeedback;
    private ImageView mFeedbackRedPoint;
    private TextView mFeedbackText;
    private Button mSupport;
    private Button mUpdate;
    private ViewPagerWebView mWebView;
    private RelativeLayout mLoadFailLayout;
    private LinearLayout mButtonsLayout;
    /**
     * Home page plus the device id query. It is set only by makeHomeUrl and is the reference for
     * the origin check, the home-page state and the reload after a failed load.
     */
    private String homepageUrl;

    /**
     * The share download in progress, if any. A new share cancels it before starting another.
     */
    private ShareTask mShareTask;

    /**
     * Null when the platform rebuilds the fragment through the no-argument constructor, so onClick
     * then falls back to the activity.
     */
    private FeedbackCallback mCallback;

    private static final String PREFIX_OPEN_MARKET = "market://details?id=";
    private static final String PREFIX_OPEN_MARKET_BY_WEB = "http://www.wandoujia.com/apps/";

    public interface FeedbackCallback {
        public void showConversation();
    }

    /**
     * Only this constructor calls makeHomeUrl, so homepageUrl is set only when the fragment is
     * built here.
     */
    @SuppressLint("ValidFragment")
    public FeedbackHomeFragment(FeedbackCallback callback) {
        mCallback = callback;

        makeHomeUrl();
    }

    public FeedbackHomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once per created view. The red point is refreshed only after its ImageView is found,
     * because onRedPointRefresh reads that field.
     */
    private void initView(View view) {

        mButtonsLayout = (LinearLayout) view.findViewById(R.id.button_layout);
        mFeedback = (RelativeLayout) view.findViewById(R.id.feedback_button);
        mFeedbackText = (TextView) view.findViewById(R.id.feedback_btn_text);
        mFeedbackRedPoint = (ImageView) view.findViewById(R.id.feedback_btn_red_point);
        onRedPointRefresh();
        mSupport = (Button) view.findViewById(R.id.praise_button);
        mUpdate = (Button) view.findViewById(R.id.update_button);
        ViewUtils.setClickListener(mFeedback, this);
        ViewUtils.setClickListener(mSupport, this);
        ViewUtils.setClickListener(mUpdate, this);

        mWebView = (ViewPagerWebView) view.findViewById(R.id.feedback_webview);
        mLoadFailLayout = (RelativeLayout) view.findViewById(R.id.webview_load_fail_layout);
        initWebView();

        // 隐藏红点
        UnifiedEmailPreferences.get(EmailApplication.getInstance().getApplicationContext()).setNewMessageOfMrMail(false);

    }

    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new FeedbackJSCallback(), JAVA_SCRIPT_OBJECT_NAME);

        mWebView.loadUrl(homepageUrl);
        // Every navigation is decided here: links to another origin go to an outside app and never
        // load in this view, while same-origin links load in place.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isHomeOrigin(url)) {
                    try {
                        // If no app can open the link, it is dropped; returning true still keeps
                        // it out of the WebView.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有应用能打开该链接
                    }
                    return true;
                }

                // Any same-origin page other than the exact home URL marks the activity as away
                // from home; onBackPressed sets it back.
                if (!homepageUrl.equals(url)) {
                    ((FeedbackHomeActivity) getActivity()).setFeedbackHome(false);
                }

                view.loadUrl(url);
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
                // Cancels the load on any certificate error, so such pages never display and the
                // user is not asked.
                handler.cancel();
            }

            // Swaps the page for the failure layout; tapping that layout reloads the home page
            // through refreshWebView.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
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

        mWebView.setOnCustomScroolChangeListener(new ViewPagerWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

                float webViewContent =
                        mWebView.getContentHeight() * mWebView.getScale();// webview内容的高度
                float webViewCurrent = mWebView.getHeight() + mWebView.getScrollY();// 当前webview的高度
                // Tells the activity which swipe directions the page can still use. Within 5 px of
                // the top counts as the top. The bottom is less than one pixel of content left, e.g.
                // content 1000 at scale 1.5 = 1500, and view height 600 + scrollY 900 = 1500. At the top or
                // bottom only one flag is cleared, and the other keeps its last value.
                if (mWebView.getScrollY() < 5) {
                    // 页面已滚动到顶部的情况
                    ((FeedbackHomeActivity) getActivity()).setObtionUpEvent(false);
                } else if (webViewContent - webViewCurrent < 1) {
                    // 页面已滚动到底部的情况
                    ((FeedbackHomeActivity) getActivity()).setObtionDownEvent(false);
                } else {
                    // 页面既能向上滚动也能向下滚动的情况
                    ((FeedbackHomeActivity) getActivity()).setObtionDownEvent(true);
                    ((FeedbackHomeActivity) getActivity()).setObtionUpEvent(true);
                }
            }
        });
    }

    /**
     * True only when scheme and host match the home URL ignoring case and the ports are equal. For
     * example, an http link against an https home counts as foreign. Uri.getPort gives -1 when no
     * port is written, so an explicit default port differs from none. A null URL or a null home
     * URL is never home.
     */
    private boolean isHomeOrigin(String url) {
        if (url == null || homepageUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri home = Uri.parse(homepageUrl);
        return home.getScheme() != null && home.getScheme().equalsIgnoreCase(target.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(target.getHost())
                && home.getPort() == target.getPort();
    }

    /**
     * Shows the WebView again and clears its back history, so back presses after a reload do not
     * return to pages from before the failure.
     */
    private void refreshWebView(String url) {
        mWebView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mWebView.loadUrl(url);
        mWebView.clearHistory();
    }

    /**
     * The base URL is taken to carry no query of its own, since "?deviceId=" starts one. The
     * device id is appended as given.
     */
    private void makeHomeUrl() {
        homepageUrl =
                URLMapController.getFeedbackHomeUrl()
                        + "?deviceId="
                        + AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance()
                                .getApplicationContext()).getDeviceID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so it gets no layout parameters from a container.
        View view = inflater.inflate(R.layout.feedback_home_layout, null);
        initView(view);
        return view;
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

    @Override
    public void onClick(View v) {
        // Each action records its statistics event before acting. The feedback and praise events
        // match those sent by goFeedback and goPraise.
        switch (v.getId()) {
            case R.id.feedback_button:// 意见反馈(在线客服)
                KingsoftAgent.onEventHappened("WPSMAIL_F01");
                if (mCallback != null) {
                    mCallback.showConversation();
                } else {
                    ((FeedbackHomeActivity) getActivity()).showConversation();
                }
                break;
            case R.id.praise_button:// 赞一个
                KingsoftAgent.onEventHappened("WPSMAIL_F05");
                openMarket();
                break;
            case R.id.update_button:// 检查更新升级
                KingsoftAgent.onEventHappened("WPSMAIL_F02");
                KingsoftUpgrade upgrade = new KingsoftUpgrade(getActivity());
                // Only the upgrade helper decides what false means here.
                upgrade.check(false);
                break;
            default:
                break;
        }

    }

    /**
     * Methods page scripts may call. The bridge calls them off the UI thread, so share and
     * goFeedback post their UI work with runOnUiThread.
     */
    public class FeedbackJSCallback {

        @JavascriptInterface
        public void share(final String url,
                final String imageUrl,
                final String title,
                final String description) {
            // A share needing any missing value is ignored.
            if (url == null || imageUrl == null || title == null || description == null) {
                return;
            }

            File imageFile =
                    new File(PromotionUtils.getCacheFilePath(imageUrl));
            // A cached image is decoded right away and shared with no download dialog.
            if (imageFile.exists()) {
                final Bitmap bitmap =
                        BitmapFactory.decodeFile(PromotionUtils.getCacheFilePath(imageUrl));
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showShareDialog(url, bitmap, title, description, imageUrl);
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Only one share download runs at a time. A cancelled task does not run
                        // onPostExecute, so its dialog is dismissed here.
                        if (mShareTask != null && !mShareTask.isCancelled()) {
                            mShareTask.cancel(true);
                            if (mShareTask.mDialog != null) {
                                mShareTask.mDialog.dismissAllowingStateLoss();
                            }
                        }
                        mShareTask = new ShareTask(url, imageUrl, title, description);
                        mShareTask.execute();
                    }
                });
            }
        }

        // 普通接口--> 必须声明@JavascriptInterface 否则js不能调用
        @JavascriptInterface
        public String getParam() {
            // Gives the same device id query as the home URL, without the leading "?".
            return "deviceId="
                    + AppDeviceInfo.getTheAppDeviceInfo(
                            EmailApplication.getInstance().getApplicationContext())
                            .getDeviceID();
        }

        @JavascriptInterface
        public void setTitle(String title) {
            ((FeedbackHomeActivity) getActivity()).setTitle(title);
        }

        @JavascriptInterface
        public void goFeedback() {
            // 统计使用
            KingsoftAgent.onEventHappened("WPSMAIL_F01");
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ((FeedbackHomeActivity) getActivity()).showConversation();
                }
            });
        }

        @JavascriptInterface
        public void goPraise() {
            // 统计使用
            KingsoftAgent.onEventHappened("WPSMAIL_F05");
            openMarket();
        }
    }

    /**
     * Reads the shared unread flag from FeedbackController. It needs the view from initView, so it
     * may only be called after onCreateView.
     */
    public void onRedPointRefresh() {
        if (FeedbackController.sHasUnreadFeedback) {
            mFeedbackRedPoint.setVisibility(View.VISIBLE);
        } else {
            mFeedbackRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the WebView used the back press to go back a page, and false to let the
     * caller handle it. Once no history is left, the activity is told the home page is showing
     * again.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();

            if (!mWebView.canGoBack()) {
                ((FeedbackHomeActivity) getActivity()).setFeedbackHome(true);
            }

            return true;
        }
        return false;
    }

    /**
     * Tries the market scheme for this package first, then the web store address, and shows a
     * toast only when neither opens.
     */
    private void openMarket() {
        Uri uri =
                Uri.parse(PREFIX_OPEN_MARKET
                        + EmailApplication.getInstance().getApplicationContext().getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);// 方式：market://details?id=packagename
        } catch (ActivityNotFoundException anfe) {
            uri =
                    Uri.parse(PREFIX_OPEN_MARKET_BY_WEB
                            + EmailApplication.getInstance().getApplicationContext()
                                    .getPackageName());
            it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(it);// 方式：http://www.wandoujia.com/apps/packagename
            } catch (ActivityNotFoundException anfes) {
                // 方式：没有应用能响应以上两种方式
                Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                        R.string.support_us_withno_response_app);
            }
        }
    }

    /**
     * Builds the share dialog with the given link, text and bitmap, and shows it docked at the
     * bottom of the screen.
     */
    public void showShareDialog(String mShareUrl,
            Bitmap mShareImgBitmap, String mShareTitle, String mShareDesc, String mShareImgUrl) {
        ShareDialog shareDialog =
                new ShareDialog(getActivity(), mShareUrl, mShareDesc,
                        mShareTitle, mShareImgBitmap, 2, mShareImgUrl, null);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
    }

    /**
     * Shows a download dialog, downloads the image into the cache file the share callback checks,
     * decodes it, then opens the share dialog.
     */
    class ShareTask extends AsyncTask<Void, String, Bitmap> {

        public final static String TAG = "ShareTask";
        private String mUrl;
        private String mImageUrl;
        private String mTitle;
        private String mDescription;
        /**
         * Kept so a newer share can dismiss this task's dialog after cancelling it.
         */
        private DialogFragmentFactory.DownloadImageDialogFragment mDialog;

        public ShareTask(String url, String imageUrl, String title, String description) {
            super();
            mUrl = url;
            mImageUrl = imageUrl;
            mTitle = title;
            mDescription = description;
        }

        @Override
        protected void onPreExecute() {
            mDialog = DialogFragmentFactory.DownloadImageDialogFragment.newInstance();
            mDialog.show(getActivity().getFragmentManager(), "CheckVersionDialog");
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String filePath = PromotionUtils.getCacheFilePath(mImageUrl);
            PromotionUtils.downloadFile(mImageUrl, filePath);
            // decodeFile returns null if the download left no readable image, and the share dialog
            // then gets a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(PromotionUtils.getCacheFilePath(mImageUrl));
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The dialog is dismissed only while showing, and state loss is allowed because the
            // activity may already have saved its state.
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                mDialog.dismissAllowingStateLoss();
            }
            // Skips the share dialog when the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                showShareDialog(mUrl, result, mTitle, mDescription, mImageUrl);
            }
        }

    }

    /**
     * Null-checked because the activity may call this before onCreateView has found the layout.
     */
    public void showButtonsLayout() {
        if (mButtonsLayout != null) {
            mButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideButtonsLayout() {
        if (mButtonsLayout != null) {
            mButtonsLayout.setVisibility(View.GONE);
        }
    }
}
