/*
 * Shows one discovery article, taken from the CircleMessage passed in the arguments: its URL loads
 * in a WebView, a background query fills up to four other articles of the same type, and an
 * entrance row leads back to the plate list. The WebViewClient drives the visible state through
 * onLoadFinished and onLoadFailed, which share the mWebViewLoadFailed flag; the content is
 * revealed 200 ms after the page finishes, and the flag is checked again at that point. Link taps,
 * from injected page script and from the more-articles rows, look the URL up in the content
 * provider. On a match, they replace mCircleMessage and rerun the same init steps. Both queries
 * run as AsyncTasks on one single-thread executor, which onDestroy shuts down.
 */
package com.velberia.circle.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velberia.circle.BackHandledInterface;
import com.velberia.circle.CircleActivity;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.CircleMessage;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.ui.InlineImageProcessBottomBar;
import com.velberia.mail.utils.CustomThreadPoolFactory;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Extends PermissionFragment and, while started, registers itself with a CircleActivity so that
 * back presses reach onBackPressed.
 */
public class DiscoveryArticleDetailFragment extends PermissionFragment {
    private Context mContext;
    /**
     * The article being shown. onCreate sets it from the arguments, and onReloadArticle replaces
     * it when a tapped link matches a stored article.
     */
    private CircleContent.CircleMessage mCircleMessage;
    public WebView mWebView;
    public RelativeLayout indexEntrance;
    public ImageView indexEntranceIcon;
    public TextView indexEntranceTitle;
    public TextView indexEntranceSubtitle;
    public TextView indexEntranceText;
    public KingSoftProgressBar progressBar;
    /**
     * Four title views and their containers, filled by index from the at most four results of
     * MoreDetailTask.
     */
    public TextView[] moreArticle = new TextView[4];
    public RelativeLayout[] moreArticleContainers = new RelativeLayout[4];
    private View mCircleMsgDetail;
    private NewCommentView mNewComment;
    private InteractionView mInteractionView;
    private String mCurrentUser;
    private static final int MOREARTICLE_COUNT = 4;
    /**
     * Row cap for the same-type query, applied through the sort clause as "sendTime DESC  LIMIT
     * 40".
     */
    private static final int MOREARTICLE_LIMIT = 40;
    public LinearLayout moreArticleLayout;
    public RelativeLayout loadFailLayout;

    private BackHandledInterface mBackHandlerInterface;

    /**
     * Set by onLoadFailed and cleared by refreshWebView and onBackPressed. The delayed reveal in
     * onLoadFinished and refreshMoreDetailView read it before showing content.
     */
    private boolean mWebViewLoadFailed = false;

    /**
     * Set once more-article data arrives, so that a page finishing later still shows
     * moreArticleLayout. If the data arrives after the page, refreshMoreDetailView shows the
     * layout itself.
     */
    private boolean mIsMoreDetailDataLoaded = false;

    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory("loadArticleTask");
    /**
     * One worker thread, so queued MoreDetailTask and ReloadArticleTask instances run one at a
     * time, in submission order.
     */
    private ExecutorService sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);

    private static final int MORE_ARTICLE_COUNT = 4;

    private boolean mAdExposed = false;

    private ScrollView mScroller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mContext = getActivity();
        // The arguments must hold a parcelable under "circle_message". If it is missing,
        // mCircleMessage stays null and onCreateView returns no view.
        mCircleMessage = (CircleContent.CircleMessage) bundle.getParcelable("circle_message");
        mCurrentUser = CircleCommonUtils.getCurrentUser();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init methods below all dereference mCircleMessage, so no view is built without it.
        if (mCircleMessage == null)
            return null;
        View view = inflater.inflate(R.layout.discovery_article_detail_layout, container, false);

        mScroller = (ScrollView)view.findViewById(R.id.discovery_article_detail_scroller);
        mCircleMsgDetail = view.findViewById(R.id.circle_msg_detail);
        mWebView = (WebView) view.findViewById(R.id.circle_content);
        indexEntrance = (RelativeLayout) view.findViewById(R.id.index_entrance_rl);
        indexEntranceIcon = (ImageView) view.findViewById(R.id.index_entrance_icon);
        indexEntranceTitle = (TextView) view.findViewById(R.id.index_entrance_title);
        indexEntranceSubtitle = (TextView) view.findViewById(R.id.index_entrance_subtitle);
        indexEntranceText = (TextView) view.findViewById(R.id.index_entrance);
        progressBar = (KingSoftProgressBar) view.findViewById(R.id.loading_process_bar);
        moreArticleLayout = (LinearLayout) view.findViewById(R.id.more_article_layout);
        moreArticle[0] = (TextView) view.findViewById(R.id.more_article0);
        moreArticle[1] = (TextView) view.findViewById(R.id.more_article1);
        moreArticle[2] = (TextView) view.findViewById(R.id.more_article2);
        moreArticle[3] = (TextView) view.findViewById(R.id.more_article3);
        moreArticleContainers[0] = (RelativeLayout) view.findViewById(R.id.more_article0_container);
        moreArticleContainers[1] = (RelativeLayout) view.findViewById(R.id.more_article1_container);
        moreArticleContainers[2] = (RelativeLayout) view.findViewById(R.id.more_article2_container);
        moreArticleContainers[3] = (RelativeLayout) view.findViewById(R.id.more_article3_container);
        loadFailLayout = (RelativeLayout) view.findViewById(R.id.webview_load_fail_layout);
        mNewComment = (NewCommentView) view.findViewById(R.id.discovery_article_new_comment_layout);
        mInteractionView = (InteractionView)view.findViewById(R.id.discovery_article_detail_interaction);
        // Sends one analytics event on focus gain, and on focus loss a different event depending
        // on whether the comment text is empty.
        mNewComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_12");
                }else{
                    if(TextUtils.isEmpty(mNewComment.getText())){
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_14");
                    }else{
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_13");
                    }
                }
            }
        });
        // The interaction bar is bound to the current article here, and again in onReloadArticle
        // whenever the article changes.
        mInteractionView.initData(mCircleMessage,0);
        mInteractionView.setCommentLayout(mNewComment);
        mInteractionView.setScrollListview(null);

        // initWebView must run before the other two: it starts the page load and sets
        // indexEntrance visible, and the results of both depend on the view lookups above.
        initWebView();
        initMoreDetailView();
        initIndexEntrance();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page views are reported only for positive server IDs, while initMoreDetailView also
        // accepts zero.
        if(mCircleMessage != null && mCircleMessage.mServerID > 0){
            KingsoftAgent.onPageViewHappened(mCircleMessage.mServerID);
        }
        if (getActivity() != null && getActivity() instanceof CircleActivity) {
            CircleActivity activity = (CircleActivity) getActivity();
            activity.setActionBarTitle("");
        }
    }

    @Override
    public void onDestroy() {
        // Shutting the executor down first makes initMoreDetailView skip new tasks. Tasks already
        // queued may still finish and post results.
        sThreadPool.shutdown();
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initMoreDetailView(){
        // A reload that finishes after onDestroy finds the executor shut down.
        if (mCircleMessage.mServerID >= 0 && !sThreadPool.isShutdown()) {
            // Passes the current ID so the task can leave the article being shown out of its
            // suggestions.
            MoreDetailTask moreDetailTask = new MoreDetailTask(mCircleMessage.mServerID,mCircleMessage.mType);
            moreDetailTask.executeOnExecutor(sThreadPool);
        }
    }

    private void initWebView() {
        // With an empty URL nothing in the WebView is configured and no load starts, so the page
        // callbacks never fire.
        if (!TextUtils.isEmpty(mCircleMessage.mUrl)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // The name "UrlListener" must match window.UrlListener in the script injected by
            // addUrlClickListner.
            mWebView.addJavascriptInterface(new JavascriptInterface(),"UrlListener");
            // Offers a save action only when the long-pressed target is an image, whose address is
            // read from getExtra.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    WebView.HitTestResult result = mWebView.getHitTestResult();
                    if (null == result)
                        return false;
                    // An unknown hit type ends the handling immediately, and other non-image types
                    // fall through to return false.
                    int type = result.getType();
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                        return false;

                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        String[] items = new String[] { mContext.getResources()
                                .getString(R.string.save_picture) };
                        final WebView.HitTestResult hitTestResult = result;
                        builder.setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The permission check runs only when the host is a
                                // CircleActivity, because it needs setPermissionCallback. Other
                                // hosts go straight to saving.
                                if (getActivity() instanceof CircleActivity) {
                                    CircleActivity circleActivity = (CircleActivity) mContext;
                                    // When permission is missing, the save is deferred to the
                                    // callback, and the return below keeps it from also running
                                    // right away.
                                    if (!PermissionUtil.hasPermission(circleActivity,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat
                                                .requestPermissions(
                                                        circleActivity,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        101);
                                        circleActivity.setPermissionCallback(new PermissionCallback() {
                                            @Override
                                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                                // The request code 101 ties this result to the
                                                // request made just above. Denial shows a toast
                                                // instead of saving.
                                                if (requestCode == 101) {
                                                    if (PermissionUtil.allGranted(grantResults)) {
                                                        InlineImageProcessBottomBar mInlineImageProcessBar = new InlineImageProcessBottomBar(mContext);
                                                        mInlineImageProcessBar.setTargetUri(hitTestResult.getExtra());
                                                        mInlineImageProcessBar.processInlineImageSave();
                                                    } else {
                                                        Utility.showToast(mContext, R.string.open_write_or_read_external_storage_permission);
                                                    }
                                                }
                                            }
                                        });
                                        return;
                                    }
                                }
                                // This is reached when permission is already held or the host is
                                // not a CircleActivity.
                                InlineImageProcessBottomBar mInlineImageProcessBar = new InlineImageProcessBottomBar(mContext);
                                mInlineImageProcessBar.setTargetUri(hitTestResult.getExtra());
                                mInlineImageProcessBar.processInlineImageSave();
                            }
                        });
                        builder.show();
                    }
                    // Returning false even after showing the dialog leaves the long press
                    // unconsumed for the WebView's own handling.
                    return false;
                }
            });

            // Skips the load when the WebView already shows this URL, so a reload that resolves to
            // the same page keeps it and the spinner stays off.
            if (!mCircleMessage.mUrl.equals(mWebView.getUrl())) {
                mWebView.loadUrl(mCircleMessage.mUrl);
                progressBar.setLoadingStatus(true);
                mCircleMsgDetail.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
            }

            // The client is set on every call, including reruns from onReloadArticle, so page
            // callbacks always go to a fresh CircleWebViewClient.
            indexEntrance.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new CircleWebViewClient());
        }
    }

    private void initIndexEntrance() {
        // The icon is a letter tile built from the contact name when one is found; otherwise
        // mUserName is used for both name arguments.
        String contactName = CircleEngine.getInstance().getContactName(mCurrentUser,
                mCircleMessage.mUserName, mContext);
        Bitmap contactPhoto = null;
        if (!TextUtils.isEmpty(contactName)) {
            contactPhoto = LetterTileProvider.getContactIcon(mContext, contactName,
                    mCircleMessage.mUserName, mCurrentUser,false);
        } else {
            contactPhoto = LetterTileProvider.getContactIcon(mContext, mCircleMessage.mUserName,
                    mCircleMessage.mUserName, mCurrentUser,false);
        }
        indexEntranceIcon.setImageBitmap(contactPhoto);
        indexEntranceText.setText(R.string.index_entrance_text);
        indexEntrance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToPlateList();
            }
        });

        // Types 5 through 11 each pick a title and subtitle pair. Any other type keeps whatever
        // the layout holds.
        switch (mCircleMessage.mType) {
            case 5:
                indexEntranceTitle.setText(R.string.topline_title);
                indexEntranceSubtitle.setText(R.string.topline_subtitle);
                break;
            case 6:
                indexEntranceTitle.setText(R.string.man_title);
                indexEntranceSubtitle.setText(R.string.man_subtitle);
                break;
            case 7:
                indexEntranceTitle.setText(R.string.reading_title);
                indexEntranceSubtitle.setText(R.string.reading_subtitle);
                break;
            case 8:
                indexEntranceTitle.setText(R.string.military_title);
                indexEntranceSubtitle.setText(R.string.military_subtitle);
                break;
            case 9:
                indexEntranceTitle.setText(R.string.joke_title);
                indexEntranceSubtitle.setText(R.string.joke_subtitle);
                break;
            case 10:
                indexEntranceTitle.setText(R.string.bagua_title);
                indexEntranceSubtitle.setText(R.string.bagua_sub_title);
                break;
            case 11:
                indexEntranceTitle.setText(R.string.youfuli_title);
                indexEntranceSubtitle.setText(R.string.bagua_sub_title);
                break;
            default:
                break;
        }
    }

    /**
     * Logs an event, then replaces the whole back stack with a plate list for the article's user
     * name.
     */
    private void backToPlateList() {
        KingsoftAgent.onEventHappened(CircleUtils.createCircleEventId(mContext,mCurrentUser,1));

        Bundle bundle = new Bundle();
        // The plate list reads the user name from this key.
        bundle.putString("loader_arg_email_address", mCircleMessage.mUserName);
        Fragment toFragment = new DiscoveryPlateListFragment();
        toFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Empties the back stack before the transaction commits, so the new plate list sits on a
        // stack holding just its own entry.
        clearStack();
        ft.replace(R.id.circle_fragment_container, toFragment);
        ft.addToBackStack("");
        // commitAllowingStateLoss still commits when the activity state has already been saved, at
        // the cost of that change not being restored.
        ft.commitAllowingStateLoss();
    }

    private void clearStack() {
        FragmentManager fm = getFragmentManager();
        int stackSize = fm.getBackStackEntryCount();
        // Runs popBackStackImmediate getBackStackEntryCount() plus one times. A pop with nothing
        // on the stack does nothing, so the loop ends with an empty stack.
        for (int i = 0; i <= stackSize; i++) {
            fm.popBackStackImmediate();
        }
    }

    private void onLoadFinished() {
        // INVISIBLE rather than GONE keeps the detail's space in the layout during the 200 ms
        // wait.
        mCircleMsgDetail.setVisibility(View.INVISIBLE);
        Handler handler = Utility.getMainThreadHandler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // An error reported before this runnable runs has set the flag, so the same
                // delayed step shows the failure screen instead.
                if (!mWebViewLoadFailed) {
                    mCircleMsgDetail.setVisibility(View.VISIBLE);
                    mInteractionView.setVisibility(View.VISIBLE);
                    indexEntrance.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    if (mIsMoreDetailDataLoaded) {
                        moreArticleLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Calling onLoadFailed again here is harmless: it only sets views and the flag
                    // to fixed values.
                    onLoadFailed();
                }
                progressBar.setLoadingStatus(false);
            }
        }, 200);
    }

    /**
     * Hides every content part and shows a tappable retry layout. It also runs from
     * onReceivedError, possibly before onPageFinished.
     */
    private void onLoadFailed() {
        mCircleMsgDetail.setVisibility(View.GONE);
        mWebViewLoadFailed = true;
        indexEntrance.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mInteractionView.setVisibility(View.GONE);
        progressBar.setLoadingStatus(false);
        moreArticleLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        // The retry listener is set on every failure, and each tap goes through refreshWebView.
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebView(mCircleMessage.mUrl);
            }
        });
    }

    /**
     * Clears the failure flag before reloading, so the next onPageFinished reveals content unless
     * a new error arrives. The reload uses the WebView's current page through reload().
     */
    private void refreshWebView(String refreshUrl) {
        mWebViewLoadFailed = false;
        mWebView.stopLoading();
        progressBar.setLoadingStatus(true);
        mCircleMsgDetail.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        mWebView.reload();
    }

    /**
     * Keeps navigation inside this WebView and maps finish and error events to the fragment's show
     * or fail paths.
     */
    private class CircleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested URL in the same WebView, so those pages join its history,
            // which onBackPressed walks back through.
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
            // The anchor handlers are injected again on every finished page, since each new
            // document starts without them.
            addUrlClickListner(view);
            onLoadFinished();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Runs for any error the WebView reports through this callback, and hides the article
            // even when the failing resource is not the main page.
            onLoadFailed();
        }
    }

    /**
     * Methods marked with the annotation are callable from page script as window.UrlListener.
     * openUrl ignores empty URLs.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void openUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                loadNewUrl(url);
            }
        }
    }

    /**
     * Assigns an onclick to each anchor present when the script runs, passing its href to openUrl.
     * The handler does not cancel the default navigation.
     */
    private void addUrlClickListner(WebView webView){
        Utility.evaluateJavascript(webView, "javascript:(function()"
                + "{var objs = document.getElementsByTagName(\"a\"); "
                + "for(var i=0;i<objs.length;i++)  "
                + "{    objs[i].onclick=function()      "
                + "{          window.UrlListener.openUrl(this.href);"
                + "      }  }"
                + "})()");
    }

    /**
     * Logs a link event, then queues a database lookup of the URL on the shared executor.
     */
    private void loadNewUrl(String url){
        KingsoftAgent.onEventHappened(CircleUtils.createCircleEventId(mContext,mCircleMessage.mUserName,2));
        //只从数据库中查找该链接对应的文章。
        ReloadArticleTask reloadArticleTask = new ReloadArticleTask(url);
        reloadArticleTask.executeOnExecutor(sThreadPool);
    }

    /**
     * Uses only the first matching row. With no match, the cursor is closed and the current
     * article, page and suggestions stay as they were.
     */
    private void onReloadArticle(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            CircleContent.CircleMessage message = new CircleContent.CircleMessage();
            // Fills a fresh message from the vote projection; this is the same restore that
            // MoreDetailTask uses.
            message.restoreWithMessageVoteCursor(cursor);
            mCircleMessage = message;

            // Rerunning initWebView loads the new URL, unless the WebView already shows it, and
            // reattaches the long-press listener and client.
            initWebView();
            if(mScroller != null){
                mScroller.scrollTo(0,0);
            }
            // Queues a new suggestion query that leaves out the new article's ID; it is skipped
            // once the executor is shut down.
            initMoreDetailView();
            mInteractionView.initData(mCircleMessage,0);

            if(mCircleMessage.mServerID > 0){
                KingsoftAgent.onPageViewHappened(mCircleMessage.mServerID);
            }
        }
        // This method owns the cursor returned by ReloadArticleTask and closes it on every path.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A null list hides the suggestions. A non-empty list shows the layout only if the page has
     * not failed, and a load failure later hides it again.
     */
    private void refreshMoreDetailView(ArrayList<CircleMessage> mMoreMessages) {

        if (mMoreMessages != null) {
            if (!mWebViewLoadFailed) {
                moreArticleLayout.setVisibility(View.VISIBLE);
            }
            // Index i stays within the four slots because MoreDetailTask never returns more than
            // four messages. An empty list shows the layout with no rows made visible.
            for (int i = 0; i < mMoreMessages.size(); i++) {
                moreArticleContainers[i].setVisibility(View.VISIBLE);
                fillMoreDetailView(moreArticle[i], mMoreMessages.get(i));
            }
            // Set even for an empty list, so onLoadFinished will still make the layout visible.
            mIsMoreDetailDataLoaded = true;
        } else {
            moreArticleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the message's title, or its content when the title is empty, and makes the row load
     * that message's URL on tap.
     */
    private void fillMoreDetailView(TextView moreArticle,
                                    final CircleMessage message) {
        final String url = message.mUrl;
        String origin = message.mTitle;
        String title = message.mContent;
        if (!TextUtils.isEmpty(origin)) {
            moreArticle.setText(origin);
        } else {
            moreArticle.setText(title);
        }

        // url is captured as final, so each row keeps opening its own article until it is filled
        // again.
        moreArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    loadNewUrl(url);
                }
            }
        });
    }

    /**
     * Registration happens before super.onStart and is undone in onStop, so it covers only the
     * started period.
     */
    @Override
    public void onStart() {
        if (null != getActivity() && getActivity() instanceof CircleActivity) {
            mBackHandlerInterface = (CircleActivity) getActivity();
            mBackHandlerInterface.setSelectedFragment(this);
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        if (mBackHandlerInterface != null) {
            mBackHandlerInterface.setSelectedFragment(null);
        }

        super.onStop();
    }

    /**
     * Tries WebView history first, then the fragment back stack, and finishes the activity when
     * both are empty.
     */
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            // Going back in history starts from a clean state, so a page that failed earlier does
            // not block the next reveal.
            mWebViewLoadFailed = false;
        } else {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Queries the newest rows of the current type and returns up to four others, picked at random,
     * for the suggestion rows.
     */
    private class MoreDetailTask extends AsyncTask<Void,Void,ArrayList<CircleContent.CircleMessage>> {
        private long currentArticleId;
        private int articleType;

        public MoreDetailTask(long currentArticleId,int type){
            this.currentArticleId = currentArticleId;
            articleType = type;
        }

        @Override
        protected ArrayList<CircleContent.CircleMessage> doInBackground(Void... params) {
            String selection = "type=? ";
            // Example: for type 7, the provider returns up to 40 rows of type 7, newest first.
            Cursor cursor = mContext.getContentResolver().query(CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI,
                    CircleContent.MessageVoteColumn.CONTENT_PROJECTION,selection,new String[]{String.valueOf(articleType)},
                    "sendTime DESC  LIMIT " + MOREARTICLE_LIMIT);
            ArrayList<CircleMessage> messages = new ArrayList<CircleMessage>();
            if(cursor != null && cursor.moveToFirst()){
                // More than four rows takes the random path. Four or fewer are taken in order,
                // minus the current article, so 3 rows including the current one give 2 results.
                if(cursor.getCount() > MORE_ARTICLE_COUNT){
                    // Pick distinct random rows until enough articles other than the current one are collected.
                    ArrayList<Integer>  indexs = new ArrayList<Integer>();
                    while (true){
                        Random random = new Random();
                        int index = random.nextInt(cursor.getCount());
                        // Every drawn index is recorded, even when its row is the current article,
                        // so no row is drawn twice.
                        if(!indexs.contains(new Integer(index))){
                            indexs.add(index);
                            cursor.moveToPosition(index);

                            CircleMessage message = new CircleMessage();
                            message.restoreWithMessageVoteCursor(cursor);
                            // A row whose server ID equals the current article's is read but not
                            // kept.
                            if (message.mServerID != currentArticleId) {
                                messages.add(message);
                            }

                            // The while loop ends only through this return, once exactly four
                            // messages are collected.
                            if (messages.size() == MORE_ARTICLE_COUNT) {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return messages;
                            }
                        }
                    }
                }else{
                    do{
                        CircleMessage message = new CircleMessage();
                        message.restoreWithMessageVoteCursor(cursor);
                        if (message.mServerID != currentArticleId) {
                            messages.add(message);
                        }
                    }while (cursor.moveToNext());
                }
            }else{
                // A null cursor or an empty result becomes null, which refreshMoreDetailView
                // treats as "hide the suggestions".
                messages = null;
            }

            if (cursor != null) {
                cursor.close();
            }
            return messages;
        }

        @Override
        protected void onPostExecute(ArrayList<CircleMessage> mMoreMessages) {
            refreshMoreDetailView(mMoreMessages);
        }
    }

    /**
     * Looks up stored articles whose webUrl equals the tapped URL and hands the open cursor to the
     * UI thread.
     */
    private class ReloadArticleTask extends AsyncTask<Void,Void,Cursor> {
        private String mUrl;

        public ReloadArticleTask(String url){
            mUrl = url;
        }
        @Override
        protected Cursor doInBackground(Void... params) {
            String selection = "webUrl=? ";
            Cursor cursor = mContext.getContentResolver().query(CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI,
                    CircleContent.MessageVoteColumn.CONTENT_PROJECTION,selection,
                    new String[]{mUrl}, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // onReloadArticle takes ownership of the cursor and closes it.
            onReloadArticle(cursor);
        }
    }

}
