/*
 * Shows a list of circle messages read from the message-vote content provider, in one of several
 * modes chosen by the fragment arguments: the home feed, a channel or user page selected by email
 * address, a single message by server id, or a web page by URL. onCreate and onViewStateRestored
 * read the same keys into fields, and onActivityCreated or onViewStateRestored then picks exactly
 * one list loader from those fields. onCreateLoader builds the query, and onLoadFinished swaps
 * cursors into the adapter, widening the day window and retrying when a page comes back empty.
 * Pull-to-refresh and load-more start server syncs whose CircleSyncCallback methods restart the
 * loaders and close the list's progress states. A posted handler message re-queries a detail page
 * once its article content has synced.
 */
package com.velberia.circle.view;

import static com.velberia.circle.db.CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velberia.circle.CircleActivity;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.CirclePreference;
import com.velberia.circle.HeadPictureShower;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.MessageVoteColumn;
import com.velberia.circle.model.Banner;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.maillist.view.RayMenu;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.praise.PraiseNetManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.HeadLoaderCallbacks;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomContactInfo;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the loader callback for every list loader, the sync callback for the syncs it starts,
 * and the pull-list refresh and load-more listener, so most of its fields are flags that carry
 * state from one of these callbacks to the next.
 */
public class CircleNormalMsgFragment extends Fragment implements PullListView.OnRefreshListener, CircleSyncCallback, LoaderManager.LoaderCallbacks<Cursor>,
        CircleController.DisplayModeChangeCallback, NewCommentView.ISwitchVisibListener, PullListView.OnLoadMoreListener {
    private final String TAG = CircleNormalMsgFragment.class.getSimpleName();

    /**
     * Loader ids for the list queries; onCreateLoader switches on them and onLoadFinished uses
     * them to decide how to swap and retry, so each mode must keep a distinct id.
     */
    private static final int LOADER_ID_NOMAL = 0;
    private static final int LOADER_ID_FILTER_BY_EMAIL = 1;
    private static final int LOADER_ID_FILTER_BY_SERVER_ID = 2;
    private static final int PHOTO_LOADER = 3;
    private static final int LOADER_ID_FILTER_BY_WEB_URL = 4;
    private static final int LOADER_ID_FILTER_BY_EMAIL_MINE = 5;
    private static final int LOADER_ID_FILTER_BY_EMAIL_OTHERS = 6;

    /**
     * Server id placed in the one synthetic row that getCustomCursor builds when no stored row
     * matches the web URL.
     */
    public static final int SERVER_NO_ID = -2;
    private static final int HOMEPAGE_LOAD_NOTIFY = 1;
    private static final int HOMEPAGE_LOAD_COMPLETE = 2;
    /**
     * Number of rows added to the query limit mOriginLength on every pull-to-refresh.
     */
    private static final int UPSIDE_INCREASE_COUNT = 5;

    public CircleMessageAdapter mMessageAdapter;
    public PullListView mMessageListView;
    private RotateLayout rotateLayout;
    private RayMenu mNewMessageButton;
    private ImageView mPhoto;
    private TextView mUser;
    private TextView mName;
    private RelativeLayout mToastBar;
    private TextView mToastBarText;
    private ImageView mToastBarClose;

    private CircleController mControler;
    public View mEmptyView;
    /**
     * True when the arguments ask for detail mode, as banner clicks do; this removes list margins,
     * disables load-more and makes onLoadFinished count a page view and fetch the article body.
     */
    private boolean isCicleDetailMode = false;
    private String mEmailAddress; // 用户邮箱地址
    private long mServerId; // 服务器id
    private String mNoticeUser; // 通知用户身份
    private boolean mIsGroupMode = false; // 是否是群组模式
    /**
     * Set from outside through setVoteOfSomeone before the fragment is added; it hides the
     * new-message button and the toast bar and turns on page-view counting in onResume.
     */
    private boolean mIsVoteOfSomeone = false; // 是否是某人的微博页面
    /**
     * True whenever a nonzero server id arrives in the arguments or saved state; in that mode no
     * head photo loader is created, so onDetach must not destroy one.
     */
    private boolean mIsVoteDetail = false; // 是否是微博详情界面
    private String webUrl;
    private String mShareTitle;
    private String mShareSnip;
    private int mBannerType;
    /**
     * Set by refreshView(true) and cleared at the end of each onLoadFinished, so only the next
     * query built by onCreateLoader uses the pull-refresh selection.
     */
    private boolean isPullToRefreshing;
    private boolean loadedUserHead = false;
    private NewCommentView mNewComment;
    private View mHeaderView;
    /**
     * Minimum gap in milliseconds between a finished load and an accepted load-more on a non-owned
     * channel page; onLoadMore answers earlier requests at once with status 7.
     */
    private static int LOAD_FINISH_INTERVAL = 500;
    /**
     * Set only by startLoadMore so the sync callbacks know that they must close the list footer;
     * each of those callbacks clears it before acting, so the footer is closed only once.
     */
    private boolean mIsLoadMoreRunning = false;
    private boolean mIsRefreshing = false;
    /**
     * Set by onSyncFinish; onLoadFinished reads and clears it after the back-scan runs out, to
     * decide between ending load-more and starting a server load of older items.
     */
    private boolean isSyncFinished;
    /**
     * True from onActivityCreated until the first non-null cursor arrives; that first load fixes
     * totalCount and the ids string.
     */
    private boolean isFirst;
    /**
     * Upper bound (exclusive) of the sendTime window for non-owned channel pages, initialised from
     * the current date; onLoadFinished moves it back a day at a time while the newest-messages
     * query returns nothing.
     */
    private long todayTimeMillions;
    private long downSideTimeMillions;
    /**
     * Row count of the first load; onLoadMore compares it with the adapter count to tell whether
     * an owned channel still has rows beyond the current limit.
     */
    private int totalCount;
    /**
     * Load-more flag read by onCreateLoader to pick the past-messages query or apply the row
     * limit; onLoadFinished and onSyncFailed clear it.
     */
    private boolean loaMore;
    /**
     * Comma-terminated list of server ids from the first load or a pull refresh, for example
     * "5,9,".
     */
    private String ids;
    /**
     * Local path of the head picture reported by the photo loader; passed to the picture viewer
     * when the header photo is clicked.
     */
    private String mHeadPicUri;
    private ActionBarController mActionBarController;
    //banner界面用ImageView来填充
    private List<ImageView> mBannerViews = new ArrayList<ImageView>();
    private BannerViewPager mBannerViewPager;
    private List<Banner> mBannerInfos = new ArrayList<Banner>();
    /**
     * Set in onResume for user pages and detail mode when the server id isn't known yet, so
     * onLoadFinished can report the page view once a row supplies the id.
     */
    private boolean mEnablePageViewCount = false;
    /**
     * Home feed mode, entered when the arguments hold no URL, no server id and no email address;
     * it changes how sync results are handled and turns load-more into a no-op.
     */
    private boolean mIsHomePage = false;
    /**
     * Handler bound to the looper of the thread that creates the fragment; loader restarts are
     * posted through it so they run after the current callback returns.
     */
    private Handler mHandler = new RefreshHandler();
    /**
     * Server ids of every row in the last home feed cursor; updateShownState marks exactly these
     * rows as shown after a home refresh.
     */
    private List<Long> mCircleMessageIdList = new LinkedList<Long>();

    // 默认取得消息条数
    private int mOriginLength = 10;
    /**
     * Static counters shared by every instance of this fragment; onActivityCreated resets both to
     * zero when the list page flag is set.
     */
    public static int pastCount, todayCount;
    /**
     * Time of the latest loader creation or load finish for the non-owned channel query, used by
     * onLoadMore to drop a request that arrives too soon after a load.
     */
    private long loadFinishTime;

    //判断handler的标志
    private static final int COMPLETE_ARTICLE_BY_ID_FINISHED = 0;

    /**
     * Re-queries the single-message list after its article content has synced; any exception from
     * the loader manager, for example once the fragment is no longer attached, is printed and
     * ignored.
     */
    public void restartLoader() {
        try {
            getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_SERVER_ID, null, CircleNormalMsgFragment.this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 用于handler，更新消息ui的用处
     *
     *
     */
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case COMPLETE_ARTICLE_BY_ID_FINISHED:
                    // The fragment travels as the message object, so the handler re-queries the
                    // instance that queued the article sync rather than reading fields of its own.
                    CircleNormalMsgFragment fragment = (CircleNormalMsgFragment)msg.obj;
                    if(fragment != null){
                        fragment.restartLoader();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the circle activity with server id -1 and the current user only when the stored
     * send-failure count is above zero, so a stale toast bar does nothing when clicked.
     */
    private OnClickListener mToastBarTextClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int failCount = CirclePreference.getPreferences(getActivity()).getCircleMessageSendFail(1);
            if (failCount > 0) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("notification-server-id", -1);
                intent.putExtra("notification-user", CircleCommonUtils.getCurrentUser());
                startActivity(intent);
            }
        }
    };

    /**
     * Hides the toast bar for now; showOrhideToastBar shows it again on the next resume while
     * failures remain.
     */
    private OnClickListener mToastBarCloseClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mToastBar != null) {
                mToastBar.setVisibility(View.GONE);
            }
        }
    };
    /**
     *
     * 出现弹出框
     *
    **/
    OnClickListener mPhotoClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            // Opens the head picture viewer with the locally loaded picture path; the viewer is
            // read-only unless the page's email matches the current user ignoring case, and the
            // result comes back to the activity with request code 106.
            Intent intent = new Intent(getActivity(), HeadPictureShower.class);
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("picture_type", 2);
            intent.putExtra("uri", mHeadPicUri);
            intent.putExtra("email", mEmailAddress != null ? mEmailAddress : CircleCommonUtils.getCurrentUser());
            intent.putExtra("read_only",  mEmailAddress.equalsIgnoreCase(CircleCommonUtils.getCurrentUser()) ? false : true);
            getActivity().startActivityForResult(intent, 106);
        }
    };

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally tied to {@link Activity#onResume() Activity.onResume} of
     * the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sets the action bar state for the current mode: stack 7 for a message opened by server
        // id, stack 6 with the contact's nickname for a user page or detail page, or stack 0 with
        // the new-message button and the user guide for the home feed.
        if (mIsVoteDetail && !isCicleDetailMode) {
            mActionBarController.pushStack(7);
        } else if (mIsVoteOfSomeone || isCicleDetailMode) {
            mEnablePageViewCount = true;
            // In detail mode with a known positive server id the view is counted here; otherwise
            // the flag stays set and onLoadFinished counts it when the first row supplies the id.
            if(isCicleDetailMode && mServerId > 0) {
                KingsoftAgent.onPageViewHappened(mServerId);
                mEnablePageViewCount = false;
            }
            if (!TextUtils.isEmpty(mEmailAddress)) {
                String nickName = CircleEngine.getInstance().getContactName(CircleCommonUtils.getCurrentUser(), mEmailAddress, getActivity());
                mActionBarController.pushStack(6, nickName);
            }
        } else {
            mActionBarController.setNewMessageButton(mNewMessageButton);
            mActionBarController.pushStack(0);
            Utils.showUserGuideDialog(getActivity(), 5);

        }
        // Tells the activity whether this instance is the group-mode index page; this runs on
        // every resume because several instances can share the activity through the back stack.
        if (mIsGroupMode) {
            ((CircleActivity) getActivity()).setIsIndexFragment(true);
        } else {
            ((CircleActivity) getActivity()).setIsIndexFragment(false);
        }
        // Re-reads the failure count so the toast bar matches any send that failed while the
        // fragment was paused.
        showOrhideToastBar();
    }

    /**
     * 保存实例
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys that onCreate reads from the arguments, so a restored instance
        // rebuilds the same mode from either source.
        super.onSaveInstanceState(outState);
        outState.putString("loader_arg_email_address", mEmailAddress);
        outState.putLong("notification-server-id", mServerId);
        outState.putString("notification-user", mNoticeUser);
        outState.putBoolean("group_mode", mIsGroupMode);
        outState.putBoolean("is_list_page", mIsListPage);
        outState.putBoolean("detail_mode", isCicleDetailMode);
        outState.putString("url", webUrl);
        outState.putString("title", mShareTitle);
        outState.putString("snip", mShareSnip);
        outState.putInt("type", mBannerType);
    }

    /**
     * 恢复实例
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the mode fields and then restarts, rather than initialises, the loaders, so the
        // queries are rebuilt from the restored values instead of reusing a loader created with
        // the old ones.
        if (savedInstanceState != null) {
            mEmailAddress = savedInstanceState.getString("loader_arg_email_address");
            mServerId = savedInstanceState.getLong("notification-server-id");
            mNoticeUser = savedInstanceState.getString("notification-user");
            mIsGroupMode = savedInstanceState.getBoolean("group_mode", false);
            mIsListPage = savedInstanceState.getBoolean("is_list_page", false);
            // Any nonzero saved server id, including -1, puts the page into message detail mode,
            // which hides the new-message button and skips the head photo loader.
            if (mServerId != 0) {
                mIsVoteDetail = true;
            } else {
                mServerId = savedInstanceState.getInt("notification-server-id", 0);
                if (mServerId == -1) {
                    mIsVoteDetail = true;
                }
            }
            isCicleDetailMode = savedInstanceState.getBoolean("detail_mode", false);
            webUrl = savedInstanceState.getString("url");
            mShareTitle = savedInstanceState.getString("title");
            mShareSnip = savedInstanceState.getString("snip");
            mBannerType = savedInstanceState.getInt("type");
            // Loader choice in priority order: a web URL, then a server id, then an email address
            // split into owned and other channels, and only when all are absent the home feed.
            try {
                if (!TextUtils.isEmpty(webUrl)) {
                    getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_WEB_URL, null, CircleNormalMsgFragment.this);
                } else if (mServerId != 0) {
                    getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_SERVER_ID, null, CircleNormalMsgFragment.this);
                } else if(mEmailAddress != null) {
                    if (isMyChannel(mEmailAddress)) {
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, CircleNormalMsgFragment.this);
                    } else {
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, CircleNormalMsgFragment.this);
                    }
                } else {
                    mIsHomePage = true;
                    getLoaderManager().restartLoader(LOADER_ID_NOMAL, null, CircleNormalMsgFragment.this);
                }
                if (!mIsVoteDetail) {
                    // reloader user photo
                    getLoaderManager().restartLoader(PHOTO_LOADER, null, new HeadLoaderCallbacks(getActivity(), mEmailAddress,
                            new HeadLoaderCallbacks.CallBack() {

                                @Override
                                public void onLoadFinish(String localUrl) {
                                    if (!TextUtils.isEmpty(localUrl)) {
                                        mHeadPicUri = localUrl;
                                    }
                                }
                            }));
                }
            } catch(Exception e){

            }
        }
    }

    /**
     * Reads the mode from the arguments, creates the controller and adapter, configures the shared
     * image loader, and marks the home feed when no URL, server id or email was given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; when there is no current account or the isWxBackToMail flag
        // is set it opens the mail activity and finishes this one.
        restartIfNeeded();
        super.onCreate(savedInstanceState);
        mControler = new CircleController(this);
        mActionBarController= ((CircleActivity)getActivity()).getActionBarController();
        // Without arguments every mode field keeps its default, so the fragment becomes the home
        // feed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEmailAddress = bundle.getString("loader_arg_email_address");
            mServerId = bundle.getLong("notification-server-id");
            mNoticeUser = bundle.getString("notification-user");
            mIsGroupMode = bundle.getBoolean("group_mode", false);
            mIsListPage = bundle.getBoolean("is_list_page", false);
            // A nonzero server id from the arguments selects message detail mode; the branch below
            // handles a zero long value.
            if (mServerId != 0) {
                mIsVoteDetail = true;
            } else {
                mServerId = bundle.getInt("notification-server-id", 0);
                if (mServerId == -1) {
                    mIsVoteDetail = true;
                }
            }
            isCicleDetailMode = bundle.getBoolean("detail_mode", false);
            webUrl = bundle.getString("url");
            mShareTitle = bundle.getString("title");
            mShareSnip = bundle.getString("snip");
            mBannerType = bundle.getInt("type");
        }
        // The adapter starts with no cursor; onLoadFinished supplies cursors once the loader
        // chosen in onActivityCreated delivers.
        mMessageAdapter = new CircleMessageAdapter(getActivity(), null, mControler, mEmailAddress, isCicleDetailMode);
        configImageLoader();
        // The home feed is the only mode that stores a photo key for the current user through
        // CircleUtils.
        if (TextUtils.isEmpty(webUrl) && mServerId == 0 && mEmailAddress == null) {
            mIsHomePage = true;
            CircleUtils.insertPhotoKey(getActivity(), CircleCommonUtils.getCurrentUser());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list page flag is consumed once: it clears the shared static counters, marks the
        // next load as the first one and sets the day window for non-owned channel queries to the
        // dates CircleCommonUtils reports for today and yesterday.
        if(mIsListPage) {
            mIsListPage = false;
            todayCount = 0;
            pastCount = 0;
            isFirst = true;
            todayTimeMillions = CircleCommonUtils.getCurrentDateMillions();
            downSideTimeMillions = CircleCommonUtils.getYesterdayDateMillions();
        }
        // initLoader reuses an existing loader with the same id, so a recreated view gets the last
        // cursor back without a new query.
        if (!TextUtils.isEmpty(webUrl)) {
            getLoaderManager().initLoader(LOADER_ID_FILTER_BY_WEB_URL, null, CircleNormalMsgFragment.this);
        } else if (mServerId != 0) {
            getLoaderManager().initLoader(LOADER_ID_FILTER_BY_SERVER_ID, null, CircleNormalMsgFragment.this);
        } else if (mEmailAddress != null) {
            if (isMyChannel(mEmailAddress)) {
                getLoaderManager().initLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, CircleNormalMsgFragment.this);
            } else {
                getLoaderManager().initLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, CircleNormalMsgFragment.this);
            }

        } else {
            getLoaderManager().initLoader(LOADER_ID_NOMAL, null, CircleNormalMsgFragment.this);

        }
        // The head photo loader is created only outside message detail mode; onDetach depends on
        // the same condition to destroy it.
        if (!mIsVoteDetail) {
            // load user photo
            getLoaderManager().initLoader(PHOTO_LOADER, null, new HeadLoaderCallbacks(getActivity(), mEmailAddress,
                    new HeadLoaderCallbacks.CallBack() {

                        @Override
                        public void onLoadFinish(String localUrl) {
                            if (!TextUtils.isEmpty(localUrl)) {
                                mHeadPicUri= localUrl;
                            }
                        }
                    }));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the condition under which the photo loader was created, so only a loader this
        // fragment started is destroyed.
        if (!mIsVoteDetail) {
            getLoaderManager().destroyLoader(PHOTO_LOADER);
        }
    }

    /**
     * Opens a new instance of this fragment as someone's page with the given bundle, replacing the
     * container and adding the transaction to the back stack so back returns here; the mode
     * argument isn't read, the bundle alone selects the page.
     */
    @Override
    public void changeDisplayMode(int mode, Bundle bundle) {
        CircleCommonUtils.isWxBackToMail=false;
        CircleNormalMsgFragment mCircleFragment = new CircleNormalMsgFragment();
        mCircleFragment.setVoteOfSomeone(true);
        mCircleFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.circle_fragment_container, mCircleFragment);
        ft.addToBackStack("");
        ft.commit();
    }

    @Override
    public void setNewMessageBtnVisibility(boolean flag) {
        mNewMessageButton.setVisibility(View.GONE);
    }

    /**
     * 设置imageLoader
     */
    private void configImageLoader() {
        // Shared display options: a placeholder while loading or for an empty URI, a failure image
        // on errors, and caching in memory and on disk.
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.praise_notification_picture)      // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.praise_notification_picture)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.praise_notification_fail)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                        // 设置下载的图片是否缓存在SD卡中
                .build();                                   // 创建配置过得DisplayImageOption对象

        // Loads run just below normal thread priority, the disk cache names files by MD5 of the
        // URI, and LIFO order serves the most recent requests first, such as the rows just
        // scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialises the process-wide ImageLoader singleton that getImageView and the channel
        // header image also use.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds the banner pager once per view: collects usable banners, wraps them in image views
     * padded for endless cycling, and places the pager fragment in the header container.
     */
    private void initializeBanner() {
        if (mBannerInfos.size() == 0) {
            HashMap<Integer, Banner> bannerMap = CircleUtils
                    .getBannerMap(getActivity());
            // Looks banners up by integer keys 0 to size−1, so a banner stored under a larger key
            // is skipped; null entries and banners that aren't usable are dropped.
            for (int i = 0; i < bannerMap.size(); i++) {
                if (bannerMap.get(i) != null && bannerMap.get(i).isUsable()) {
                    mBannerInfos.add(bannerMap.get(i));
                }
            }
        }
        // Views are built only once and reused when the view is recreated. One banner gets a
        // single view. For n banners with n > 1 the list holds n + 2 views: for banners A, B, C it
        // is C, A, B, C, A, so the pager can wrap from either end.
        if (mBannerViews.size() == 0) {
            if (mBannerInfos.size() == 1) {
                mBannerViews.add(getImageView(getActivity(),
                        mBannerInfos.get(0).getImageUrl()));
            } else if (mBannerInfos.size() > 1
                    && mBannerViews.size() != mBannerInfos.size() + 2) {
                mBannerViews.add(getImageView(getActivity(),
                        mBannerInfos.get(mBannerInfos.size() - 1).getImageUrl()));
                for (int i = 0; i < mBannerInfos.size(); i++) {
                    mBannerViews.add(getImageView(getActivity(), mBannerInfos
                            .get(i).getImageUrl()));
                }
                mBannerViews.add(getImageView(getActivity(), mBannerInfos.get(0)
                        .getImageUrl()));
            }
        }
        // Cycling and wheel mode are switched on only when there are two or more views, so a
        // single banner stays still.
        mBannerViewPager = new BannerViewPager();
        mBannerViewPager.initView(getActivity());
        if (mBannerViews.size() > 1) {
            mBannerViewPager.setCycle(true);
            mBannerViewPager.setWheel(true);
        }
        mBannerViewPager.setData(mBannerViews, mBannerInfos, mAdCycleViewListener);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_cycle_viewpager_content, mBannerViewPager);
        ft.commit();
    }


    /**
     * 广告事件监听
     */
    private BannerViewPager.ImageCycleViewListener mAdCycleViewListener = new BannerViewPager.ImageCycleViewListener() {

        // Records a statistics event for the first five positions only, then opens the banner in
        // detail mode: banners of type 1 go to the promotion fragment on the back stack, all
        // others go through the controller as display mode 3 with the same bundle.
        @Override
        public void onImageClick(Banner info, int position, View imageView) {
            switch (position) {
                case 0:
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_29");
                    break;
                case 1:
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_30");
                    break;
                case 2:
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_31");
                    break;
                case 3:
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_32");
                    break;
                case 4:
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_33");
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            // An empty, non-null email address keeps the new page out of home mode; its url
            // argument then selects the web URL loader.
            bundle.putString("loader_arg_email_address", "");
            bundle.putString("url", info.getUrl());
            bundle.putString("share_url", info.getShareUrl());
            bundle.putString("title", info.getTitle());
            bundle.putString("snip", info.getSnip());
            bundle.putInt("type", info.getType());
            bundle.putBoolean("detail_mode", true);
            if (info.getType() == 1) {
                DiscoveryPromotionFragment discoveryPromotionFragment= new DiscoveryPromotionFragment();
                discoveryPromotionFragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.circle_fragment_container, discoveryPromotionFragment);
                ft.addToBackStack("");
                ft.commit();
            } else {
                mControler.TriggerNewMode(3, bundle);
            }
        }
    };

    /**
     * Inflates a banner image view without a parent and starts loading the URL into it through the
     * shared loader; the image arrives asynchronously.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.circle_normal_listview_header_banner_image, null);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    /**
     * Inflates the list and chooses a pull header by mode: a banner header for the home feed, a
     * user header with photo, name and failure toast for the first owned channel, and a picture
     * header for other email pages when the plate map has an image.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.circle_normal_msg_fragment, container, false);
        mMessageListView = (PullListView) rootView.findViewById(R.id.circle_message_listview);
        // Detail mode drops the list's margins and sets the index divider height.
        if (isCicleDetailMode) {
            LayoutParams layoutParams = (LayoutParams)mMessageListView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mMessageListView.setLayoutParams(layoutParams);
            mMessageListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.cicle_index_divider_hight));
        }
        mEmptyView = rootView.findViewById(R.id.empty_view_group);
        rotateLayout = (RotateLayout) rootView.findViewById(R.id.rotateLayout);
        // Only list modes get a pull header and refresh and load-more listeners; detail and
        // message detail pages get load-more turned off.
        if (!mIsVoteDetail && !isCicleDetailMode) {
            if (mEmailAddress == null) {
                mHeaderView = inflater.inflate(R.layout.circle_normal_listview_header_banner, mMessageListView, false);
                mMessageListView.setPullHeaderView(mHeaderView);
                mMessageListView.setPullHeaderViewHeight(getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height));
                initializeBanner();
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_28");
            }
            else {
                // Only the first owned channel gets the user header; the branch below handles
                // every other email address.
                if (TextUtils.equals(mEmailAddress, "channel1@circle.example")) {
                    mHeaderView = inflater.inflate(R.layout.circle_normal_listview_header, mMessageListView, false);
                    mMessageListView.setPullHeaderView(mHeaderView);
                    mMessageListView.setPullHeaderViewHeight(getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height));
                    mPhoto = (ImageView) mMessageListView.findViewById(R.id.photo);
                    if(mEmailAddress == null) {
                        mPhoto.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("loader_arg_email_address", CircleCommonUtils.getCurrentUser());
                                changeDisplayMode(1, bundle);
                                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_1A");
                            }
                        });
                    } else {
                        mPhoto.setOnClickListener(mPhotoClickListener);
                    }
                    mUser = (TextView) mMessageListView.findViewById(R.id.user);
                    mName = (TextView) mMessageListView.findViewById(R.id.name);
                    mMessageListView.findViewById(R.id.contact_tag_as_state).setVisibility(View.GONE);
                    mUser.setText(mEmailAddress != null ? mEmailAddress : CircleCommonUtils.getCurrentUser());
                    initUserInfo();
                    if (!mIsVoteOfSomeone) {
                        initToastBar();
                    }
                } else {
                    // The picture header is attached only when the plate map has an entry for this
                    // address, so an unknown channel shows no pull header.
                    mMessageListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.cicle_index_divider_hight));
                    mHeaderView = inflater.inflate(R.layout.circle_normal_listview_header_image, mMessageListView, false);
                    if (CircleUtils.getPlateMap(getActivity()).containsKey(mEmailAddress)) {
                        ImageLoader.getInstance().displayImage(CircleUtils.getPlateMap(getActivity()).get(mEmailAddress).getImage(),
                                (ImageView) mHeaderView.findViewById(R.id.circle_news_header), CircleCommonUtils.getPictureDisplayOption());
                        mMessageListView.setPullHeaderView(mHeaderView);
                        mMessageListView.setPullHeaderViewHeight(getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height));
                    }
                }
            }
            // Registered for every list mode, including the home feed, where onLoadMore answers
            // immediately with status 9.
            mMessageListView.setOnRefreshListener(this);
            mMessageListView.setOnLoadMoreListener(this);
            mMessageListView.setRotateLayout(rotateLayout);
        } else {
            mMessageListView.setLoadMoreUseless();
        }
        // The comment box reports its focus changes to statistics and its visibility changes back
        // to this fragment, and the activity keeps its root view.
        mNewComment = (NewCommentView) rootView.findViewById(R.id.circle_normal_comment_layout);
        mNewComment.setSwitchVisibility(this);
        mNewComment.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_12");
                } else if (TextUtils.isEmpty(mNewComment.getText())) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_14");
                } else {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_13");
                }
            }
        });
        ((CircleActivity) getActivity()).setNewComment(mNewComment.getRoorView());
        mMessageAdapter.setScrollListview(mMessageListView);
        mMessageAdapter.setCommentLayout(mNewComment);
        mMessageListView.setAdapter(mMessageAdapter);
        // The floating button gets two items, a vote composer (type 2) and a picture composer
        // (type 4); each resets the button background to transparent after opening.
        mNewMessageButton = (RayMenu) rootView.findViewById(R.id.circle_new_msg);
        ImageView itemVote = new ImageView(getActivity());
        itemVote.setImageResource(R.drawable.circle_new_vote_on);
        mNewMessageButton.addItem(itemVote, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionBarController.openNewMessageFragment(2);
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_24");
                mNewMessageButton.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent_color));

            }
        });
        ImageView itemPicture = new ImageView(getActivity());
        itemPicture.setImageResource(R.drawable.circle_new_picture_on);
        mNewMessageButton.addItem(itemPicture, new OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_25");
                mActionBarController.openNewMessageFragment(4);
                mNewMessageButton.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent_color));
            }
        });
        // Someone's page and message detail pages show no new-message button.
        if (mIsVoteOfSomeone || mIsVoteDetail) {
            mNewMessageButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    private boolean mIsListPage;

    /**
     * Looks up the header contact on a background thread, because the contact lookup and letter
     * tile rendering run off the main thread, then posts the background color, name and photo back
     * to the main thread.
     */
    private void initUserInfo() {

        if (mHeaderView != null) {
            // The thread reads mEmailAddress and getActivity() while it runs, so the values used
            // are those at run time, not at start.
            new Thread("loadContactName"){
                public void run() {
                    int color_id=0;
                    String emailadd;
                    if(mEmailAddress == null){
                        emailadd =  CircleCommonUtils.getCurrentUser();
                    }else{
                        emailadd= mEmailAddress;
                    }
                    final CustomContactInfo ci = ContactHelper.getContactInfo(getActivity(), emailadd ,CircleCommonUtils.getCurrentUser());
                    String displayName;
                    // Color id 0 is used when the contact has no header name; the name shown is
                    // the contact's nickname when a contact exists, otherwise the name from the
                    // circle engine.
                    if (ci != null) {
                        displayName = ci.contactHeaderName;
                        if (TextUtils.isEmpty(ci.contactHeaderName)) {
                            color_id = 0;
                        } else {
                            color_id = ci.contactHeaderColor;
                        }
                    } else {
                        displayName = CircleEngine.getInstance().getContactName(CircleCommonUtils.getCurrentUser(), emailadd, getActivity());
                    }
                    Bitmap bitmap = LetterTileProvider.getContactIcon(getActivity(),
                            displayName, emailadd, CircleCommonUtils.getCurrentUser(), false );
                    final  int colorId = color_id;
                    // The tile bitmap is applied only while loadedUserHead is false, so a head
                    // image set first is not replaced by the generated tile.
                    Utility.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mHeaderView.findViewById(R.id.photo_container).setBackgroundColor(getResources().getColor(LetterTileProvider.getCircleBgColorId(colorId,displayName)));
                            if (ci != null) {
                                mName.setText(ci.nickName);
                            } else {
                                mName.setText(displayName);
                            }
                            if(!loadedUserHead){
                                mPhoto.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Wires the failure toast bar inside the user header and sets its visibility at once; later
     * checks go through showOrhideToastBar on each resume.
     */
    private void initToastBar() {
        if (mHeaderView != null) {
            mToastBar = (RelativeLayout) mHeaderView.findViewById(R.id.toast_bar);
            mToastBar.setVisibility(View.VISIBLE);
            mToastBarClose = (ImageView) mHeaderView.findViewById(R.id.toast_bar_close);
            mToastBarClose.setOnClickListener(mToastBarCloseClickListener);
            mToastBarText = (TextView) mHeaderView.findViewById(R.id.description_text);
            mToastBarText.setOnClickListener(mToastBarTextClickListener);
            showOrhideToastBar();

        }
    }

    /**
     * Shows the bar with the send-failure text when the stored failure count is above zero and
     * hides it otherwise; it does nothing until initToastBar has found the bar.
     */
    private void showOrhideToastBar() {
        if (mToastBar != null) {
            int failCount = CirclePreference.getPreferences(getActivity()).getCircleMessageSendFail(1);
            if (failCount > 0) {
                mToastBar.setVisibility(View.VISIBLE);
                mToastBarText.setText(R.string.circle_send_fail_notification);
            } else {
                mToastBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each pull grows the query limit by five rows, for example from 10 to 15, before the network
     * check; when checkNetworkToast returns true the refresh is ended at once and no sync starts.
     */
    @Override
    public void onRefresh(PullListView refreshView) {
        mOriginLength += UPSIDE_INCREASE_COUNT;
        mIsRefreshing = true;
        if (MailUtils.checkNetworkToast(refreshView.getContext())) {
            mIsRefreshing = false;
            syncRefreshComplete();
            return;
        }
        // The sync callbacks later see mIsRefreshing and either mark home rows as shown or
        // re-query the email page.
        startSync(true);
        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_16");
    }

    /**
     * Marks every home feed row from the last load as shown in a single provider update off the
     * main thread; with an empty id list nothing is written.
     */
    private void updateShownState() {
        if (mCircleMessageIdList == null || mCircleMessageIdList.size() == 0) {
            return;
        }
        new Thread() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("flag_shown", 1);
                StringBuilder whereBuilder = new StringBuilder();
                // Builds a where clause such as serverId IN (12,15,31) from the saved ids.
                whereBuilder.append("serverId").append(" IN (").append(TextUtils.join(",", mCircleMessageIdList)).append(")");
                EmailApplication.getInstance().getContentResolver().update(MESSAGE_VOTE_CONTENT_URI, values, whereBuilder.toString(), null);
                // Change notification is skipped when the fragment has lost its activity by the
                // time the update finishes.
                if (getActivity() != null) {
                    CircleUtils.notifyDataChange(getActivity(), MESSAGE_VOTE_CONTENT_URI);
                }
            }
        }.start();

    }

    /**
     * Lets other classes end the list's pull-refresh animation directly.
     */
    public void onRefreshComplete() {
        mMessageListView.onCompleteRefresh();
    }

    @Override
    public void onDestroyView() {
        // Only the home feed header holds the banner pager content, so only that header has its
        // children removed when the view goes away.
        super.onDestroyView();
        if (mEmailAddress == null && mHeaderView != null) {
            ((FrameLayout) mHeaderView).removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter's cursor and unregisters the detail callback from the sync
        // singleton.
        super.onDestroy();
        if (mMessageAdapter != null)
            mMessageAdapter.changeCursor(null);
        CircleDataSync.getInstance(getActivity().getApplicationContext()).unRegisterUnreadDetailCallback();
    }

    /**
     * 开始同步
     */
    private void startSync(boolean timely) {
        // Syncs circle data for the current user with this fragment as callback and queries unread
        // praise for the current account; the timely flag is only written to the log.
        Context ctx = getActivity();
        CircleUtils.syncCircleData(ctx, CircleCommonUtils.getCurrentUser(), 0, this);
        ArrayList<Account> arrayList = new ArrayList<Account>();
        arrayList.add(CircleCommonUtils.getCurrentAccount(ctx));
        PraiseNetManager mPraiseNetManager = new PraiseNetManager();
        mPraiseNetManager.excuteQueryAllUnreadPraise(arrayList);
        LogUtils.d(CircleUtils.TAG, "startSync is timely: " + timely);
    }

    /**
     * @see CircleSyncCallback#onSyncFinish(CircleEvent)
     */
    @Override
    public void onSyncFinish(CircleEvent event) {
        // Marks the sync finished for the back-scan in onLoadFinished, completes any pending
        // load-more or refresh, and then always queues an untimely resync event for failed syncs.
        isSyncFinished=true;
        // After a load-more sync the email page is re-queried without the pull flag and the footer
        // is closed with status 7.
        if(mIsLoadMoreRunning) {
            mIsLoadMoreRunning = false;
            refreshView(false);
            loadMoreComplete(7);
        }
        // After a pull refresh the home feed marks its rows as shown, while email pages re-query
        // with the pull-refresh selection; the header animation ends either way.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            if (mIsHomePage) {
                updateShownState();
            } else {
                refreshView(true);
            }
            syncRefreshComplete();
        }
        String user = CircleCommonUtils.getCurrentUser();
        CircleEvent f_event = new CircleEvent(CircleEvent.TYPE_FAILED_SYNC_RESYNC, user, null, null, null, 0L);
        CircleDataSync data = CircleDataSync.getInstance(EmailApplication.getInstance());
        data.put2UntimelyEventQueue(f_event);
    }

    /**
     * Mirrors onSyncFinish but closes load-more with status 6 and clears the load-more flag, and
     * queues no resync event.
     */
    @Override
    public void onSyncFailed(CircleEvent event) {
        if(mIsLoadMoreRunning) {
            mIsLoadMoreRunning = false;
            loaMore = false;
            loadMoreComplete(6);
        }
        if (mIsRefreshing) {
            mIsRefreshing = false;
            if (mIsHomePage) {
                updateShownState();
            } else {
                refreshView(true);
            }
            syncRefreshComplete();
        }
    }

    /**
     * Builds the cursor loader for a list id; it returns null when the home feed has no usable
     * account, and also for any id not handled below.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor>  loader = null;
        Uri uri;
        ArrayList<Long> currentTopId = CircleUtils.getCurrentTypeTops(getActivity(), mEmailAddress);
        StringBuilder  sortOrder = new StringBuilder();
        // For pinned ids such as 42 and 7 the prefix becomes (CASE serverId WHEN 42 THEN 1 WHEN 7
        // THEN 1 ELSE 100 END) followed by the ascending keyword and a comma, so pinned rows sort
        // first; each case that uses sortOrder must append a further key after it.
        if (currentTopId.size() > 0) {
            // pinned messages come first
            sortOrder.append(" (CASE " ).append("serverId");
            for (long messageId : currentTopId) {
                sortOrder.append(" WHEN " ).append(String.valueOf(messageId));
                sortOrder.append(" THEN " ).append("1 ");
            }
            sortOrder.append(" ELSE 100 END) ").append(CircleContent.ASC).append(", ");
        }
        String reStartSelection = null;
        switch (id) {
            // The home feed passes no sort order, so any pinned-id prefix is unused here.
            case LOADER_ID_NOMAL:
                mControler.setDisplayMode(0);
                Account account = CircleCommonUtils.getCurrentAccount(getActivity());
                // A missing or virtual account yields a null loader, so the list waits without a
                // query.
                if (account == null || account.isVirtualAccount()) {
                    return null;
                }
                String selection;
                uri = MESSAGE_VOTE_CONTENT_URI.buildUpon().appendQueryParameter(CircleContent.MESSAGE_QUERY_TYPE, CircleContent.ALL_QUERY_TODAY).build();
                // Selects all rows; which rows come back depends on the query-type parameter in
                // the URI.
                selection = " 1=1 ";
                loader = new CursorLoader(getActivity(), uri, MessageVoteColumn.CONTENT_PROJECTION, selection, null, null);
                break;

            // Rows of this address sent before the current day window; no code in this class
            // starts this id.
            case LOADER_ID_FILTER_BY_EMAIL: // loadert by email
                if (TextUtils.equals(CircleCommonUtils.getCurrentUser(), mEmailAddress)) {
                    mControler.setDisplayMode(1);
                } else {
                    mControler.setDisplayMode(2);
                }
                selection = "sendTime" + "<?" + " and " + "name" + "=?";
                if (isPullToRefreshing) {
                    selection = selection + " " + reStartSelection;
                }
                loader = new CursorLoader(getActivity(), MESSAGE_VOTE_CONTENT_URI, MessageVoteColumn.CONTENT_PROJECTION, selection,
                        new String[] { String.valueOf(todayTimeMillions), mEmailAddress }, sortOrder.toString());
                break;
            // Owned channel page, sorted newest first after any pinned rows, with the channel's
            // section number passed as a URI parameter.
            case LOADER_ID_FILTER_BY_EMAIL_MINE:
                if (TextUtils.equals(CircleCommonUtils.getCurrentUser(), mEmailAddress)) {
                    mControler.setDisplayMode(1);
                } else {
                    mControler.setDisplayMode(2);
                }
                sortOrder.append("sendTime").append(CircleContent.DESC);
                // The row limit applies only to load-more. A pull refresh instead selects rows
                // newer than the adapter's last row, or all rows when the adapter holds none.
                if (loaMore) {
                    sortOrder.append(" limit " +mOriginLength);
                }
                selection = "name" + "=?";
                String[] selectionargs;
                // On pull refresh only rows newer than the adapter's last row are selected; column
                // 10 of that row supplies the bound, and an empty adapter gives 0 so every row
                // matches.
                if (isPullToRefreshing) {
                    selection = selection + " and " + "sendTime" + ">?";
                    uri = MESSAGE_VOTE_CONTENT_URI.buildUpon().appendQueryParameter(CircleContent.MESSAGE_QUERY_TYPE, CircleContent.MINE_QUERY_TODAY).build();
                    uri = uri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE, "" + getSection()).build();
                    Cursor old = mMessageAdapter.getCursor();
                    long time = old != null && old.moveToLast() ? old.getLong(10) : 0;
                    selectionargs = new String[] { mEmailAddress, String.valueOf(time)};
                } else {
                    selectionargs = new String[] { mEmailAddress};
                    uri = MESSAGE_VOTE_CONTENT_URI.buildUpon()
                            .appendQueryParameter(CircleContent.MESSAGE_QUERY_TYPE, CircleContent.MINE_QUERY_PAST).build();
                    uri = uri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE, "" + getSection()).build();
                }
                loader = new CursorLoader(getActivity(), uri, MessageVoteColumn.CONTENT_PROJECTION, selection,
                        selectionargs, sortOrder.toString());
                break;
            // Non-owned channel page queried by day window: load-more asks for the past range, any
            // other load asks for messages after the window's upper bound.
            case LOADER_ID_FILTER_BY_EMAIL_OTHERS:
                if (TextUtils.equals(CircleCommonUtils.getCurrentUser(), mEmailAddress)) {
                    mControler.setDisplayMode(1);
                } else {
                    mControler.setDisplayMode(2);
                }
                selection = "name" + "=?";
                if (loaMore) {
                    // 老数据
                    uri = MESSAGE_VOTE_CONTENT_URI.buildUpon()
                            .appendQueryParameter(CircleContent.MESSAGE_QUERY_TYPE, CircleContent.OTHER_QUERY_PAST).build();
                    uri = uri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE, "" + getSection()).build().buildUpon().appendQueryParameter(CircleContent.ORIGIN_COUNT, "" + todayTimeMillions).build();
                    sortOrder.append("sendTime").append(CircleContent.DESC);
                    // Both bounds are exclusive: with the window set from yesterday to today, only
                    // rows sent strictly between the two values match, and onLoadFinished widens
                    // the window a day at a time when nothing matches.
                    selection = selection + " and " + "sendTime" + ">?" + " and " +  "sendTime" + "<?";
                    selectionargs = new String[] { mEmailAddress, String.valueOf(downSideTimeMillions), String.valueOf(todayTimeMillions)};
                } else {
                    // 最新消息
                    uri = MESSAGE_VOTE_CONTENT_URI.buildUpon()
                            .appendQueryParameter(CircleContent.MESSAGE_QUERY_TYPE, CircleContent.OTHER_QUERY_TODAY).build();
                    uri = uri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE, "" + getSection()).build();
                    // The origin parameter is derived by getZeroOfSomeDay from column 10 of the
                    // adapter's last row, or -1 when the adapter holds no rows.
                    Cursor old = mMessageAdapter.getCursor();
                    long time = -1;
                    if(old != null && old.moveToFirst()) {
                        old.moveToLast();
                        time = CircleCommonUtils.getZeroOfSomeDay(old.getLong(10));
                    }
                    uri = uri.buildUpon().appendQueryParameter(CircleContent.ORIGIN_COUNT, "" + time).build();
                    // Newest messages are ordered by priority and capped at mOriginLength rows,
                    // which grows by five on each pull.
                    sortOrder.append("priority").append(CircleContent.ASC).append(" limit " +mOriginLength);
                    selection = selection + " and " + "sendTime" + ">?";
                    selectionargs = new String[] { mEmailAddress, String.valueOf(todayTimeMillions)};
                }
                // Creating this loader also stamps loadFinishTime, so onLoadMore ignores a request
                // that comes within the interval after the query was built.
                loadFinishTime =  System.currentTimeMillis();
                loader = new CursorLoader(getActivity(), uri, MessageVoteColumn.CONTENT_PROJECTION, selection,
                        selectionargs, sortOrder.toString());
                break;

            // A single message by server id; in detail mode this is also the query the
            // article-sync handler restarts.
            case LOADER_ID_FILTER_BY_SERVER_ID:
                mControler.setDisplayMode(3);
                selection = "serverId" + "=?" ;
                sortOrder.append("sendTime").append(CircleContent.DESC);
                loader = new CursorLoader(getActivity(), MESSAGE_VOTE_CONTENT_URI, MessageVoteColumn.CONTENT_PROJECTION, selection,
                        new String[] { String.valueOf(mServerId) }, sortOrder.toString());
                break;

            // Looks the page up by its web URL with no ordering; an empty result is replaced by a
            // synthetic row in onLoadFinished.
            case LOADER_ID_FILTER_BY_WEB_URL:
                mControler.setDisplayMode(3);
                selection = "webUrl" + "=?" ;
                loader = new CursorLoader(getActivity(), MESSAGE_VOTE_CONTENT_URI, MessageVoteColumn.CONTENT_PROJECTION, selection,
                        new String[] { webUrl }, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Stamps the finish time for the load-more debounce in onLoadMore.
        loadFinishTime =  System.currentTimeMillis();
        LogUtils.d(TAG, "CircleNormalMsgFragment onLoadFinished: " + (data == null ? "null" : data.getCount()));
        // A web URL with no stored row still gets one synthetic row so the page has something to
        // display.
        if (data != null && !data.moveToFirst() && loader.getId() == LOADER_ID_FILTER_BY_WEB_URL) {
            // no stored row for this web url, show a synthetic one
            MatrixCursor c = getCustomCursor();
            mMessageAdapter.swapCursor(c);
        } else {
            // Owned channel cursors are swapped in as they are; after load-more the adapter's
            // allCount flag is set.
            if(loader.getId() == LOADER_ID_FILTER_BY_EMAIL_MINE) {
                if(loaMore) {
                    mMessageAdapter.allCount =true;
                }
                mMessageAdapter.swapCursor(data);
            } else if(loader.getId() == LOADER_ID_FILTER_BY_EMAIL_OTHERS) {
                mMessageAdapter.allCount =true;
                if(isPullToRefreshing) {
                    if(data != null && data.getCount() != 0) {
                        mMessageAdapter.swapCursor(data);
                    }
                } else if(loaMore) {
                    // Load-more found nothing in the window; the branches below either widen it by
                    // one day and query again, or end the local scan.
                    if(data == null || data.getCount() == 0) {
                        // step one more day back until 14 days are scanned
                        if(todayTimeMillions - downSideTimeMillions < (long)14 * 24 * 60 * 60 * 1000) {
                            // Starting with the window from yesterday to today, each empty result
                            // moves the lower bound back a day, so the restarts stop once the
                            // window reaches 14 days.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downSideTimeMillions = downSideTimeMillions - (long)24 * 60 * 60 * 1000;
                                    getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, CircleNormalMsgFragment.this);
                                }
                            });

                        } else {
                            // Once the local scan is used up, load-more ends with status 5 if a
                            // sync has finished since the last check; otherwise older items are
                            // requested from the server and the sync callbacks close the footer.
                            if(isSyncFinished) {
                                isSyncFinished=false;
                                mMessageListView.onCompleteLoadMore(5);
                            }else{
                                startLoadMore(true);
                            }
                        }
                        return;
                    }
                    mMessageAdapter.swapCursor(data);
                    mMessageListView.onCompleteLoadMore(7);
                } else {
                    // The first load found nothing after the window's upper bound; the bound is
                    // moved back a day and the query restarted until the current date is more than
                    // 14 days past it.
                    if(data == null || data.getCount() == 0) {
                        // Starting from today's value, the restarts run while the gap is 0 to 14
                        // days, so the last query uses a bound 15 days back and an empty result
                        // there stops the retries.
                        if((CircleCommonUtils.getCurrentDateMillions() - todayTimeMillions) > (long)14 * 24 * 60 * 60 * 1000) {
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                todayTimeMillions = todayTimeMillions - (long)24 * 60 * 60 * 1000;
                                getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, CircleNormalMsgFragment.this);
                            }
                        });
                        return;
                    }
                    mMessageAdapter.swapCursor(data);
                }
            } else {
                // Home feed results record the server id in column 1 of every row for
                // updateShownState and fix the list footer.
                if(mIsHomePage && data != null && data.moveToFirst()) {
                    mMessageListView.setFooterViewStatic();
                    mCircleMessageIdList.clear();
                    do {
                        mCircleMessageIdList.add(data.getLong(1));
                    } while (data.moveToNext());
                }
                mMessageAdapter.swapCursor(data);
            }
            // On the first load or a pull refresh the ids string collects the server ids in column
            // 1, each followed by a comma; the loop stops once length reaches the row count.
            int length = 1;
            if (data != null && data.moveToFirst()) {
                if (isFirst || isPullToRefreshing) {
                    ids = data.getLong(1) + ",";
                    while (data.moveToNext() && length < data.getCount()) {
                        ids = ids + data.getLong(1) + ",";
                        length++;
                    }
                }
            }
            // Only the first non-null load fixes totalCount, which onLoadMore later compares with
            // the adapter count.
            if(isFirst && data != null) {
                totalCount = data.getCount();
                isFirst = false;
            }

            // Both one-shot query flags are cleared after every load so the next query is a plain
            // one unless a caller sets them again.
            isPullToRefreshing = false;
            loaMore = false;
            // In detail mode the first row gives the page its server id when none was known, the
            // deferred page view is reported once, and an empty web URL in column 17 triggers an
            // article sync for that id.
            if (isCicleDetailMode && data != null && data.moveToFirst()) {
                if (mServerId <= 0) {
                    mServerId = data.getLong(1);
                }
                if(mServerId > 0 && mEnablePageViewCount) {
                    KingsoftAgent.onPageViewHappened(mServerId);
                    mEnablePageViewCount = false;
                }
                long serverId;
                serverId = data.getLong(1);
                String mWebUrl = data.getString(17);
                if (TextUtils.isEmpty(mWebUrl)) {
                    CircleDataSync dataSync = CircleDataSync.getInstance(getActivity());
                    CircleSyncCallback circleSyncCallback=new CircleSyncCallback() {
                        public void onSyncStatus(CircleEvent event, int status) {
                        }

                        public void onSyncProgress(CircleEvent event , int progress) {
                        }

                        public void onSyncFailed(CircleEvent event){
                        }

                        // Only the finish callback acts: it sends a message carrying this fragment
                        // to the handler, which restarts the server id loader so the synced
                        // article content is shown.
                        public void onSyncFinish(CircleEvent event){
                            Message msg=mHandler.obtainMessage();
                            msg.obj=CircleNormalMsgFragment.this;
                            msg.what=COMPLETE_ARTICLE_BY_ID_FINISHED;
                            mHandler.sendMessage(msg);
                        }
                    };
                    List<Long> articleIdList = new ArrayList<Long>();
                    articleIdList.add(serverId);
                    CircleEvent event = new CircleEvent(CircleEvent.TYPE_COMPLETE_ARTICLE_BY_ID,
                            CircleCommonUtils.getCurrentUser(), articleIdList, null,
                            circleSyncCallback, 0L);
                    dataSync.put2TimelyEventQueue(event);
                }
            } else {
                // Outside detail mode an empty or null result attaches the empty view to the list.
                if(data == null || !data.moveToFirst()) {
                    if(mMessageListView != null) {
                        mMessageListView.setEmptyView(mEmptyView);
                    }
                }
            }
        }
    }

    /**
     * Builds a one-row cursor with the message-vote projection, carrying the server id
     * placeholder, the page email, the share snippet, title and web URL, and zero or empty values
     * elsewhere; the values must match the projection in count and order or addRow throws.
     */
    private MatrixCursor getCustomCursor() {
        MatrixCursor c = new MatrixCursor(MessageVoteColumn.CONTENT_PROJECTION);
        int messageType;
        // The message type comes from comparing the page email with two addresses from string
        // resources: 5 for the first, 6 for the second, 100 for any other.
        if (TextUtils.equals(mEmailAddress, getString(R.string.topline_email))) {
            messageType = 5;
        } else if (TextUtils.equals(mEmailAddress, getString(R.string.man_email))) {
            messageType = 6;
        } else {
            messageType = 100;
        }
        c.addRow(new Object[] { (long) 0, CircleNormalMsgFragment.SERVER_NO_ID,
                mEmailAddress, mShareSnip == null ? "" : mShareSnip, (long)0, "", "", 0, "", 0,0,0, messageType, 0,
                "", "", "", "", 0, webUrl, mShareTitle == null ? "" : mShareTitle ,0, 0});
        return c;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        mMessageAdapter.swapCursor(null);
    }

    @Override
    public void onSyncProgress(CircleEvent event, int progress) {
    }

    /**
     * @see CircleSyncCallback#onSyncStatus(CircleEvent, int)
     */
    @Override
    public void onSyncStatus(CircleEvent event, int status) {
        // Status 0 during load-more ends the footer: status 9 on the home feed, 5 elsewhere; other
        // statuses are ignored.
        if(mIsLoadMoreRunning && status == 0) {
            mIsLoadMoreRunning = false;
            if(mIsHomePage) {
                loadMoreComplete(9);
            } else {
                loadMoreComplete(5);
            }
        }
    }

    /**
     * sync完成后回调的方法
     */
    private void syncRefreshComplete() {
        // Sync callbacks may arrive on another thread, so the list is touched only on the UI
        // thread, and nothing happens once the fragment has no activity.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListView.onCompleteRefresh();
                }
            });
        }
    }


    /**
     * Closes the list's load-more footer with the given status code on the UI thread, doing
     * nothing once the fragment has no activity.
     */
    private void loadMoreComplete(final int status){
        final Activity activity=getActivity();
        if(activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListView.onCompleteLoadMore(status);

                }
            });
        }
    }

    /**
     * Ends any running refresh animation when the fragment becomes visible to the user and its
     * list exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mMessageListView != null) {
            mMessageListView.onCompleteRefresh();
        }
    }

    /**
     * Must be called before the fragment is added, because onCreateView and onResume read the
     * flag.
     */
    public void setVoteOfSomeone(boolean value) {
        mIsVoteOfSomeone = value;
    }

    /**
     * Handles a load-more gesture: the home feed answers with status 9 and loads nothing, an owned
     * channel with more rows than the adapter shows raises its limit, and every other page
     * re-queries the non-owned channel loader in load-more mode.
     */
    @Override
    public void onLoadMore(PullListView refreshView) {
        // Only non-owned channel pages are debounced; a request within the interval after the last
        // load finished is closed at once with status 7.
        if(!mIsHomePage && mEmailAddress != null && !isMyChannel(mEmailAddress)) {
            // ignore a load-more request coming right after a load finished
            if((System.currentTimeMillis() - loadFinishTime) < LOAD_FINISH_INTERVAL) {
                refreshView.onCompleteLoadMore(7);
                return;
            }
        }
        if (mIsHomePage) {
            refreshView.onCompleteLoadMore(9);

        } else {
            loaMore = true;
            // With totalCount 40, 10 rows in the adapter and a limit of 15, the posted step raises
            // the limit to 25 and restarts the owned channel loader; the footer is closed with
            // status 7 before the query runs.
            if(isMyChannel(mEmailAddress) && totalCount - mMessageAdapter.getCount() > 0) {
                refreshView.onCompleteLoadMore(7);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOriginLength = mMessageAdapter.getCount() + mOriginLength;
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, CircleNormalMsgFragment.this);
                    }
                });

                return;
            }

            // Every other case restarts the non-owned channel loader with the load-more flag set,
            // which makes it query the past window.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 非所属分期的要扫描到最远情况才当成没有数据
                    getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, CircleNormalMsgFragment.this);

                }
            });
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_17");
        }
    }


    /**
     * Queues a request for older dynamic items with this fragment as callback; mIsLoadMoreRunning
     * is set first so the sync callbacks know to close the footer.
     */
    private void startLoadMore(boolean timely) {
        Context ctx = getActivity();
        CircleDataSync data = CircleDataSync.getInstance(ctx.getApplicationContext());
        CircleEvent event = new CircleEvent(CircleEvent.TYPE_LOAD_DYNAMIC_OLDER, CircleCommonUtils.getCurrentUser(), null, null, this, -1);
        mIsLoadMoreRunning=true;
        if (timely) {
            data.put2TimelyEventQueue(event);
        } else {
            data.put2UntimelyEventQueue(event);
        }
        LogUtils.d(CircleUtils.TAG, "startLoadMore is timely: " + timely);
    }

    /**
     * Sends the user back to the mail activity and finishes this one when there is no current
     * account or the isWxBackToMail flag is set, clearing that flag.
     */
    private void restartIfNeeded() {
        if(CircleCommonUtils.isWxBackToMail||CircleCommonUtils.getCurrentAccount(getActivity())==null){
            getActivity().startActivity(new Intent(getActivity(),MailActivityEmail.class));
            CircleCommonUtils.isWxBackToMail=false;
            getActivity().finish();
        }
    }

    /**
     * Re-queries an email page on the handler's thread; with isTop the next query uses the
     * pull-refresh selection. Home feed, URL and server id pages are not re-queried, and nothing
     * happens once the fragment is detached.
     */
    private void refreshView(boolean isTop) {
        if (isTop) {
            isPullToRefreshing = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mEmailAddress != null && !isDetached()) {
                    if(isMyChannel(mEmailAddress)) {
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, CircleNormalMsgFragment.this);
                    } else {
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, CircleNormalMsgFragment.this);
                    }
                }
            }
        });

    }

    /**
     * Owned channels are exactly the first two channel addresses; an empty or null address is
     * never one.
     */
    private boolean isMyChannel(String mEmailAddress) {
        if(TextUtils.isEmpty(mEmailAddress)) {
            return false;
        }
        return  "channel1@circle.example".equals(mEmailAddress) || "channel2@circle.example".equals(mEmailAddress);
    }

    /**
     * Maps the six channel addresses to section numbers 1 to 6 for the query URI, and any other
     * address to -1.
     */
    private int getSection() {
        return  "channel1@circle.example".equals(mEmailAddress) ? 1 :
                "channel2@circle.example".equals(mEmailAddress) ? 2 :
                        "channel3@circle.example".equals(mEmailAddress) ? 3 :
                                "channel4@circle.example".equals(mEmailAddress) ? 4 :
                                        "channel5@circle.example".equals(mEmailAddress) ? 5 :
                                                "channel6@circle.example".equals(mEmailAddress) ? 6 : -1;
    }
}
