/*
 * Shows a full-screen, non-cancelable introduction that starts with a splash image for two
 * seconds. It then switches to either a bundled raw video (non-international builds) or a local
 * HTML page in a WebView (international builds). onCreate inflates the layout, sets up both the
 * splash and the intro view, and posts the switch on the shared Handler. The skip button and the
 * page's JavaScript bridge both route to dismiss, which cancels pending Handler posts, tears down
 * the WebView and stops the video. Several methods re-check isShowVideo, so its answer must stay
 * the same for the dialog's lifetime.
 */
package com.velberia.email2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.vip.VipTools;

/**
 * 金山小视频宣传界面
 * */
public class IntroduceDialog extends Dialog {
    private Activity mActivity;
    private View mRootView;
    private ImageView mFrameImage;
    private WebView mWebView;
    private KingSoftVideoView mVideoView;
    /**
     * Created on the thread that builds the dialog; every delayed UI step (the splash switch and
     * hiding the frame image) goes through it, so dismiss can cancel them all with one call.
     */
    private Handler mHandler = new Handler();
    /**
     * Milliseconds to wait after the page finishes loading before the first-frame placeholder
     * image is hidden.
     */
    private static final long WEBVIEW_DURATION = 1000L;
    /**
     * Milliseconds the splash stays up before showIntroduceView runs.
     */
    private static final long GREEN_SPLASH_DURATION = 2000L;
    /**
     * Local asset pages; which one loads depends on the international check and, for other builds,
     * on whether the device runs API 19 or lower.
     */
    private static String OPEN_PRODUCT_INTRODUCTION_INTERNATIONAL = "file:///android_asset/src-international/index.html";
    private static String OPEN_PRODUCT_INTRODUCTION = "file:///android_asset/src/index.html";
    private static String OPEN_PRODUCT_INTRODUCTION_LOWER = "file:///android_asset/src/index.html";

    public IntroduceDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }

    public IntroduceDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context,cancelable, cancelListener);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the XML root's layout params are not applied; the root
        // must be a ViewGroup because dismiss casts it to remove the WebView.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.what_webview,null);
        setContentView(mRootView);
        // The back key cannot close the dialog; it ends only through dismiss.
        setCancelable(false);

        // Both views are set up at once, so the video prepares or the page loads while the splash
        // is still showing.
        initSplashView();
        initIntroduceView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIntroduceView();
            }
        }, GREEN_SPLASH_DURATION);
    }

    /**
     * Runs once from the delayed post; starting playback here means the video begins exactly when
     * it becomes visible, and the splash is taken out of layout with GONE.
     */
    private void showIntroduceView(){
        if(mVideoView != null){
            mVideoView.start();
        }
        mRootView.findViewById(R.id.whats_new).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.green_splash).setVisibility(View.GONE);
    }

    private void initSplashView(){
        ImageView channelView = (ImageView)mRootView.findViewById(R.id.splash_channel);
        // If neither channel check matches, the image keeps whatever the layout sets.
        if(Utility.isBaiDu(mActivity)){
            channelView.setImageResource(R.drawable.channel_baidu);
        }else if(Utility.isYingyongbao(mActivity)){
            channelView.setImageResource(R.drawable.channel_yingyongbao);
        }
    }

    private void initIntroduceView(){
        if(isShowVideo()){
            String pkName = mActivity.getPackageName();
            String uriPath = "android.resource://" + pkName + "/" + R.raw.am;
            mVideoView = ((KingSoftVideoView)findViewById(R.id.video));
            mVideoView.setVideoURI(Uri.parse(uriPath ));
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            // On API 16 exactly, the white comes from a color resource; every other level uses
            // Color.WHITE.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                mVideoView.setBackgroundColor(getContext().getApplicationContext().getResources().getColor(R.color.special_color_white));
            } else {
                mVideoView.setBackgroundColor(Color.WHITE);
            }
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The info listener is attached once the MediaPlayer exists; the white
                    // background covers the view until the first frame renders.
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            // 视频开始渲染后去掉背景色
                            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });
        }
        else{
            // In the web path, mFrameImage and mWebView are assigned only here; the video path
            // leaves both null, which is why dismiss and dismissChild test them.
            findViewById(R.id.video).setVisibility(View.GONE);
            mFrameImage = (ImageView)findViewById(R.id.first_frame);
            mWebView = (WebView)findViewById(R.id.product);
            mWebView.setBackgroundColor(mActivity.getResources().getColor(R.color.main_background_color));
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // Page scripts can call finish and dismissChild through the name guideObject.
            mWebView.addJavascriptInterface(new ProductIntroductionCallback(), "guideObject");
            // International builds hide the first-frame image at once. Other builds above API 19
            // keep it visible until the page loads or the page calls dismissChild.
            if(Utility.isInternational(mActivity)) {
                mFrameImage.setVisibility(View.GONE);
                mWebView.loadUrl(OPEN_PRODUCT_INTRODUCTION_INTERNATIONAL);
            }else{
                if(!isLowerAPi()){
                    mFrameImage.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(OPEN_PRODUCT_INTRODUCTION);
                }else{
                    mFrameImage.setVisibility(View.GONE);
                    mWebView.loadUrl(OPEN_PRODUCT_INTRODUCTION_LOWER);
                }
            }
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // After loading, a script calls play() on every video element in the page,
                    // then the placeholder is hidden WEBVIEW_DURATION later; INVISIBLE keeps its
                    // space in the layout.
                    Utility.evaluateJavascript(mWebView, "javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFrameImage.setVisibility(View.INVISIBLE);
                        }
                    },WEBVIEW_DURATION);
                    super.onPageFinished(view,url);
                }
            });
        }

        mRootView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each skip tap logs this event before anything else.
                KingsoftAgent.onEventHappened("WPSMAIL_L01");
                if(isShowVideo()) {
                    // The position is read before branching, so both outcomes report how far
                    // playback got; the boolean passed alongside it tells which branch ran.
                    int currentPosition = mVideoView.getCurrentPosition();
                    // When isNoAccount is false, the tap opens the VIP purchase page for a result
                    // with three product IDs and leaves the dialog open; only the no-account
                    // branch dismisses.
                    if (!MailAppProvider.getInstance().isNoAccount()) {
                        String[] products = new String[]{"WPSMAIL_ADS_2B", "WPSMAIL_ADS_2C", "WPSMAIL_ADS_2D"};
                        VipTools.startToBuyVipWithH5ForResult(mActivity, products);
                        KingsoftAgent.onEventHappened("WPSMAIL_ADS_29");
                        KingsoftAgent.collectIntroduceVideoPlayTime(currentPosition, true);
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_ADS_2A");
                        KingsoftAgent.collectIntroduceVideoPlayTime(currentPosition, false);
                        dismiss();
                    }
                }else{
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        KingsoftAgent.onEventHappened("WPSMAIL_L81");
        // Drops any pending splash switch or frame-hiding post, so none runs against views after
        // dismissal.
        mHandler.removeCallbacksAndMessages(null);
        if(mWebView != null){
            // Removal and destroy are posted to the UI thread because dismiss can be reached from
            // the JavaScript bridge, whose calls arrive off the UI thread. The view is detached
            // before destroy, and any exception from destroy is swallowed.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)mRootView).removeView(mWebView);
                    try {
                        mWebView.destroy();
                    } catch (Exception e) {
                    }
                }
            });
        }

        if(mVideoView != null){
            mVideoView.stopPlayback();
        }
        super.dismiss();
    }

    class ProductIntroductionCallback {
        public ProductIntroductionCallback(){

        }
        @JavascriptInterface
        public void finish(){
            dismiss();
        }

        @JavascriptInterface
        public void dismissChild(){
            if(mFrameImage != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFrameImage.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    private boolean isLowerAPi(){
        // True for API 19 (KitKat) and every lower level.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    private boolean isShowVideo(){
        // Video is used for non-international builds and the web page otherwise; this is checked
        // both at setup and on every skip tap.
        return !Utility.isInternational(mActivity);
    }
}
