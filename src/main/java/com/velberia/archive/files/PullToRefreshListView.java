/*
 * Extends a ListView with a pull-down header that holds a frame-by-frame plane animation and an
 * optional ad banner image. Touch events pass through a small state machine: DONE, then
 * PULL_To_REFRESH, then RELEASE_To_REFRESH, then REFRESHING. While the finger moves, the header is
 * revealed by changing its top padding and its inner container's top margin. Releasing past the
 * threshold starts the plane and calls the registered RefreshListener. The caller must then call
 * onRefreshComplete to collapse the header, and that collapse may wait until a loaded ad has been
 * shown for its duration. The class also hides and shows an external search bar while scrolling,
 * forwards scroll events to child views, and implements the swipe callback with mostly empty
 * methods.
 */
package com.velberia.archive.files;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.datastatistics.DataStatisticsLauncher;
import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.view.ScrollFrameAnimation;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSwipeController;
import com.velberia.mail.ui.LeaveBehindItem;
import com.velberia.mail.ui.SwipeableItem;
import com.velberia.promotion.ConversationPromotionItemView;
import com.velberia.promotion.PromotionManager;
import com.velberia.skin.lib.engine.SkinEngine;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener, ConversationSwipeController.SwipeCallback{
    /**
     * Measured height of the inflated header, used as the negative top padding that hides it.
     * doActionMove can set it to 0 in its branch without a manual touch.
     */
    private int headContentHeight; // 头部文件原始高度
    /**
     * Pull-bar height from resources. It is the threshold mMoveY must pass to reach
     * RELEASE_To_REFRESH, and the padding the header shrinks back to on a smooth reset.
     */
    private int pullRefreshHeight; //刷新条的高度
    /**
     * Passed to animation.setFrameDuration by initAnimation each time the plane starts.
     */
    private final int ANIM_DURATION = 50; // 飞机动画时长
    /**
     * Passed together with INSET_DURATION to animation.insertFrame in initAnimation.
     */
    private final int INSERT_POSITION = -2;
    private final int INSET_DURATION = 800; // 拖拽飞机拉出的其它的飞机动画时长
    private final int GAP_DURATION = 0;
    private final int DURATION = -200;

    /**
     * Set when a gesture starts with the first list position visible, and cleared on ACTION_UP.
     * doActionMove only changes the header while this is set.
     */
    private boolean isRecord;// 是否已记录按下的起始位置

    /**
     * CANCELLING and DONE both collapse the header through resetHeaderView, and
     * updateHeaderViewByStatus stores either of them as DONE. doActionUp and doActionMove leave
     * the header alone while the status is REFRESHING or LOADING.
     */
    public enum RefreshStatus {
        RELEASE_To_REFRESH,
        PULL_To_REFRESH,
        REFRESHING, // 正在刷新
        DONE, // 刷新完成
        CANCELLING,
        LOADING,
    }

    public RefreshStatus currentStatus = RefreshStatus.DONE;

    private static final boolean SCROLL_PAUSE_ENABLE = true;

    /**
     * When true, onTouchEvent skips the pull handling entirely. The header reacts to touches only
     * while this is false.
     */
    private boolean mEnablePullRefresh = false;

    public static final boolean ENABLE_ATTACHMENT_DECODE_AGGREGATOR = true;

    public static final boolean ENABLE_ATTACHMENT_PARALLAX = true;

    /**
     * Upper cap on the scaled pull distance mMoveY, so the header cannot be dragged further than
     * this.
     */
    private int MAX_PULL_HEIGHT = 540;

    /**
     * Raw finger travel in pixels needed to leave DONE for PULL_To_REFRESH.
     */
    private int minPullY = 5;

    /**
     * The raw finger distance is divided by this to get mMoveY, so the header moves at half the
     * finger's speed. With a 150 px bar, the finger must travel more than 300 px to reach
     * RELEASE_To_REFRESH.
     */
    private int RATIO = 2;

    /**
     * Display time read from the parsed pull ad, or -1 when there is none. resetHeaderView uses it
     * to delay the collapse.
     */
    private int mPullAdDuration = -1;

    private View mSearchBarView;

    private static DisplayImageOptions displayImageOptionsForList;

    private ImageLoader mImageLoader;
    /**
     * Set by the image load callbacks in displayBannerImage. resetHeaderView waits for
     * mPullAdDuration only while this is true.
     */
    private boolean showAd = false;

    /**
     * onListTouch runs the pull state machine only when both this flag and mRefreshFlag are true.
     */
    public void setEnableHeaderRefresh(boolean enable) {
        this.mEnableHeaderRefresh = enable;
    }

    private boolean mEnableHeaderRefresh;
    private boolean mScrolling;

    public boolean mRefreshFlag = true;

    private ConversationSelectionSet mConvSelectionSet;

    /**
     * onRefresh2 is called once, when the user releases in RELEASE_To_REFRESH. By then
     * currentStatus is already REFRESHING, and the header stays open until onRefreshComplete is
     * called.
     */
    public interface RefreshListener {
        public void onRefresh2();
    }

    private View container;

    private LayoutInflater inflater;

    private ScrollFrameAnimation animation;

    private RefreshListener refreshListener;

    private Context mContext;

    /**
     * Set only by setOnRefreshListener. listTouch ignores every touch until a listener is
     * registered.
     */
    private boolean isRefreshable;

    private int animateImageFlag = -1;

    // 动画到停止的位置
    private float STOP_X = 1080;

    /**
     * Measured widths of the header and the plane view. doActionMove and startStopAnimation use
     * them to place the plane.
     */
    private long pullWidth;
    private long animationWidth;
    private int loadingViewWidth;

    /**
     * Time at which startFly began, combined with mPullAdDuration in resetHeaderView to compute
     * how long to wait.
     */
    private long mStart = 0;

    // 拉动后是否开始刷新
    private boolean isSyncing = false;

    public View headerView;

    /**
     * Set when the finger drags back below the threshold in RELEASE_To_REFRESH. It is cleared
     * again by updateHeaderViewByStatus(PULL_To_REFRESH), on the next pull past the threshold, and
     * on ACTION_UP.
     */
    private boolean isPullBack = false;

    private boolean isAutoRefreshAnimationRunning = false;

    private int startY; // 刚按到时的位置

    /**
     * mMoveY is the scaled and capped pull distance. mLastY is the last finger Y used for search
     * bar decisions, and 0 means none is recorded yet.
     */
    private int mMoveY = 0;
    private int mLastY = 0;
    /**
     * Extra pixels of finger travel, past mLastY, needed before the search bar is shown or
     * dismissed, so small jitters are ignored.
     */
    private final int obviation = 30;
    /**
     * True while show or dismiss is animating. Both methods refuse to start while it is set, so
     * the two slides never overlap.
     */
    private boolean mShowAnimation = false;
    private final long mDuration = 200;

    /**
     * Copy of the measured header height. It is kept separately because headContentHeight can be
     * set to 0 later.
     */
    private int mHeaderViewDefaultHeight;

    /**
     * Every constructor ends in init, so the header is inflated and added before any adapter is
     * set.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    // 下拉刷新的条
    private ViewGroup headContainer;

    private int mAutoRefreshListPosition = 0;

    /**
     * Frame drawables handed in this order to the ScrollFrameAnimation by initHeaderView.
     */
    private int[] animationRes = {
            R.drawable.plane_05, R.drawable.plane_06,
            R.drawable.plane_07, R.drawable.plane_08,
            R.drawable.plane_09, R.drawable.plane_10,
            R.drawable.plane_11, R.drawable.plane_12,
            R.drawable.plane_13, R.drawable.plane_14,
            R.drawable.plane_15, R.drawable.plane_16,
            R.drawable.plane_17, R.drawable.plane_18,
            R.drawable.plane_19, R.drawable.plane_20,
            R.drawable.plane_21, R.drawable.plane_22,
            R.drawable.plane_23, R.drawable.plane_24
    };

    /**
     * The context must be an Activity, because the cast on the window manager throws otherwise.
     * inflater is assigned before initHeaderView, which depends on it.
     */
    private void init(Context context){
        mContext = context;
        setOverScrollMode(OVER_SCROLL_NEVER);
        mImageLoader = ImageLoader.getInstance();

        inflater = LayoutInflater.from(context);

        initHeaderView();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Registering a listener is the only way to set isRefreshable, so pulls do nothing before this
     * call.
     */
    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        isRefreshable = true;
    }

    /**
     * Reapplies the frame timing before every start. animateImageFlag is clamped to 0 when it is
     * below 1.
     */
    private void initAnimation() {
        animation.insertFrame(INSERT_POSITION, INSET_DURATION);
        animation.setFrameDuration(ANIM_DURATION);
        animation.setmGapDuration(GAP_DURATION);
        if (animateImageFlag < 1) {
            animateImageFlag = 0;
        }
    }

    /**
     * Records mStart before reporting the ad exposure, so the delay in resetHeaderView counts from
     * the moment the plane began.
     */
    private void startFly() {
        initAnimation();
        animation.start();
        mStart = System.currentTimeMillis();
        collectShowPullRefreshAd();
    }

    /**
     * Rewinds the plane to its first frame at STOP_X and hides the header with padding of
     * -headContentHeight. When ads apply, it also starts an asynchronous refresh of the banner for
     * the next pull.
     */
    private void stopAnimation() {
        animation.stop();
        animation.drawFirstView();
        animation.setTranslationX(STOP_X);
        headerView.setPadding(0, -headContentHeight, 0, 0);
        if (MailUtils.shouldShowMainAds(getContext())) {
                initAdBanner();
        }
    }

    /**
     * The header is measured by hand because it is not attached yet, so getWidth and getHeight
     * would still return 0. The sizes read here drive all later padding and plane math.
     */
    private void initHeaderView() {
        headerView = inflater.inflate(R.layout.listview_header, null);
        container = headerView.findViewById(R.id.refresh_header);
        headContainer = (ViewGroup) headerView.findViewById(R.id.head_container);
        animation = (ScrollFrameAnimation) headerView.findViewById(R.id.listview_header_img);
        setBackGround();

        measureView(headerView);
        pullRefreshHeight = (int)getResources().getDimension(R.dimen.pull_bar_height);
        pullWidth = headerView.getMeasuredWidth();
        animationWidth = animation.getMeasuredWidth();
        headContentHeight = headerView.getMeasuredHeight();
        mHeaderViewDefaultHeight = headContentHeight;
        mSlideAnimationDuration = getResources().getInteger(R.integer.slide_animation_duration);
        headerView.invalidate();
        // A negative top padding equal to the full height keeps the header above the first row
        // until a pull reveals it.
        headerView.setPadding(0, -1 * headContentHeight, 0, 0);

        animation.setBitmapResoursID(animationRes);
        animation.drawFirstView();
        addHeaderView(headerView);

        updateHeaderViewByStatus(currentStatus);
    }

    public void setEnablePullRefresh(boolean enable){
        mEnablePullRefresh = enable;
    }

    public void setSearchBarView(View searchBarView) {
        this.mSearchBarView = searchBarView;
    }

    /**
     * The || short-circuits, so displayBannerImage, which starts an image load, runs only when
     * main ads are on. If the stored ad can't be shown, the skin background is used and the bar is
     * not clickable.
     */
    public void setBackGround() {
        if (animation != null && (!MailUtils.shouldShowMainAds(getContext()) || !displayBannerImage())) {
            adBar = (ImageView) headerView.findViewById(R.id.ad_bar);
            adBar.setImageDrawable(SkinEngine.getInstance().getDrawable(R.drawable.refresh_background));
            adBar.setClickable(false);
        }
    }

    /**
     * Fetches the ad URLs off the main thread, then shows the banner in onPostExecute on the main
     * thread, and only if the fetch reported success.
     */
    private void initAdBanner() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return fetchAdUrlsInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                displayIfLoaded(result);
            }

            protected Boolean fetchAdUrlsInBackground(Void... params) {
                return AdsUtils.fetchAdUrls(EmailApplication.getInstance()
                        .getApplicationContext());
            }

            protected void displayIfLoaded(Boolean result) {
                if(result) {
                    displayBannerImage();
                }
            }
        }.execute();
    }

    /**
     * Returns false when no ad is stored or its JSON is malformed. Otherwise it starts loading
     * picUrl into the ad bar and returns true before the image has arrived. The load outcome is
     * recorded later in showAd.
     */
    private boolean displayBannerImage() {
        String result = AdPreferences.getInstance(getContext()).getPullRefreshAd();
        if (!TextUtils.isEmpty(result)) {
            final AdClient adProvider = AdsUtils.getAdClient();
            AdData ad = null;
            try {
                ad = adProvider.parseAd((new JSONObject(result)));
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // When parseAd returns null, the click action id and mPullAdDuration both fall back to
            // -1.
            final int clickActionId = ad == null ? -1 : ad.getActionId();
            mPullAdDuration = ad != null ? ad.getDuration() : -1;
            final HashMap<String, String> adParams = AdsUtils.buildAdParams(ad);
            final AdData loadedAd = ad;
            ImageView imgView = (ImageView) headerView.findViewById(R.id.ad_bar);
            // Initialises the shared image loader on demand if init did not get an instance.
            if(mImageLoader == null) {
                MailCacheHelper.initImageLoader(EmailApplication.getInstance()
                        .getApplicationContext());
                mImageLoader = ImageLoader.getInstance();
            }
            mImageLoader.displayImage(adParams.get("picUrl"), imgView,
                    SwipeableListView.getAdIconDisplayOption(), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            // The load URLs are reported as soon as loading starts, not when it
                            // succeeds.
                            loadedAd.reportLoadUrls();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                            showAd = true;
                            super.onLoadingComplete(imageUri, view, result);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason event) {
                            showAd = false;
                            super.onLoadingFailed(imageUri, view, event);
                        }
                    });
            // Makes the bar clickable again, undoing setBackGround. A click runs the ad action
            // with its deep link and URL, then reports the click.
            imgView.setClickable(true);
            imgView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AdsUtils.handleAdAction(mContext, clickActionId,
                            adParams.get("deepLink"), adParams.get("url"),
                            AdsUtils.AdClickType.PULL_AD_CLICK.name());
                    loadedAd.reportClickUrls();
                }

            });
            return true;
        }

        return false;
    }

    private ImageView adBar;

    /**
     * The smooth path posts the collapse through a handler, and the non-smooth path collapses at
     * once. Both reset isSyncing, mMoveY and startY, so the next gesture starts from a clean
     * state.
     */
    public void resetHeaderView(final RefreshStatus status, boolean smooth, final boolean needInvalidate) {
        isAutoRefreshAnimationRunning = false;
        if (smooth) {
            final long duration = getResources().getInteger(R.integer.shrink_animation_duration);
            // Waits until the ad has been on screen for mPullAdDuration ms since startFly set
            // mStart: an ad lasting 3000 ms with 1200 ms already gone gives an 1800 ms delay. With
            // no ad, or when its image did not load, -1 is used, so the delay is negative and the
            // runnable is posted without waiting.
            final long delay = (showAd ? mPullAdDuration : -1) - System.currentTimeMillis() + mStart;
            ToastUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // dist is the gap between the current padding and -pullRefreshHeight. For
                    // example, padding 0 with a 150 px bar gives dist -150, and the animator then
                    // moves the padding from 0 to -150.
                    int dist = -pullRefreshHeight - headerView.getPaddingTop();
                    startRefreshingViewAnimation(headerView, 0);
                    startResetHeadViewAnimation(headerView, dist, duration);
                    // Only onRefreshComplete can pass true here. Collapses started by
                    // updateHeaderViewByStatus pass false, so the plane does not slide out.
                    if (needInvalidate) {
                        startStopAnimation(duration);
                    }
                    animation.stop();
                    stopAnimation();
                    isSyncing = false;
                    mMoveY = 0;
                    startY = 0;
                }
            }, delay);
        } else {
            // Restores the container to its measured height and removes any over-pull margin
            // before the header is hidden.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headContainer.getLayoutParams();
            lp.height = headContentHeight;
            lp.setMargins(0, 0, 0, 0);
            headContainer.setLayoutParams(lp);
            headerView.setPadding(0, -1 * headContentHeight, 0, 0);
            stopAnimation();
            isSyncing = false;
            mMoveY = 0;
            startY = 0;
        }
    }

    /**
     * Called by the owner when its refresh finishes. It does nothing if the status is already
     * DONE, so repeated calls don't reset the header twice.
     */
    public void onRefreshComplete(boolean smooth) {
        isAutoRefreshAnimationRunning = false;
        if (currentStatus != RefreshStatus.DONE) {
            currentStatus = RefreshStatus.DONE;
            resetHeaderView(currentStatus, smooth, smooth);
        }
    }

    private int mSlideAnimationDuration;
    /**
     * The alpha animator goes from 1 to 1, so it acts only as a timer. Each frame sets the padding
     * to -pullRefreshHeight - (1 - fraction) * dist, which reaches -pullRefreshHeight at the end.
     */
    private void startResetHeadViewAnimation(final View view, final int dist, final long duration) {
        view.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1F, 1F);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator oAnimation) {
                float percent = oAnimation.getAnimatedFraction();
                float factor = 1 - percent;
                headerView.setPadding(0, -pullRefreshHeight - (int) (factor * dist), 0, 0);
            }
        });
        animator.start();
    }

    /**
     * Slides the plane from the centre offset to twice that offset. With a 1080 px header and a
     * 120 px plane it moves from 480 to 960. At the end the header's height is set to 0, and
     * doActionMove restores WRAP_CONTENT on the next pull.
     */
    private void startStopAnimation(long duration) {
        animation.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(animation, "alpha", 1F, 1F);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator oAnimation) {
                float percent = oAnimation.getAnimatedFraction();
                animation.setTranslationX((1 + percent) * (pullWidth / 2 - animationWidth / 2));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
                lp.height = 0;
                headerView.setLayoutParams(lp);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Both arguments are ignored. The method only clears headContainer's margins, undoing the top
     * margin added when the pull went past the header height.
     */
    private void startRefreshingViewAnimation(View view, int dist) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headContainer.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        headContainer.setLayoutParams(lp);
    }

    /**
     * A parent spec of 0 means UNSPECIFIED with no size, so the width and any non-positive height
     * are measured from content. A positive fixed height is measured EXACTLY.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Without a listener the status stays as the caller left it.
     */
    private void onRefresh() {
        if (refreshListener != null) {
            currentStatus = RefreshStatus.REFRESHING;
            refreshListener.onRefresh2();
        }
    }

    private boolean isManualRefresh; // 是否由触摸事件触发

    /**
     * Touches are ignored while a refresh is syncing, before a listener exists, or while the
     * auto-refresh flag is set. Any action other than up, down or move, such as a cancel,
     * collapses the header through DONE.
     */
    private boolean listTouch(MotionEvent ev) {
        boolean isConsume = false;
        if (!isSyncing && isRefreshable && !isAutoRefreshAnimationRunning) {
            isManualRefresh = true;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    isConsume = doActionUp(ev);
                    break;
                case MotionEvent.ACTION_DOWN:
                    isConsume = doActionDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isConsume = doActionMove(ev);
                    break;
                default:
                    updateHeaderViewByStatus(RefreshStatus.DONE);
                    break;
            }
        }
        return isConsume;
    }

    /**
     * A start point is recorded only when position 0, the header, is visible. It returns false so
     * the ListView still handles the press.
     */
    private boolean doActionDown(MotionEvent ev) {
        if (getFirstVisiblePosition() == 0 && !isRecord) {
            startY = (int) ev.getY();
            isRecord = true;
        }
        return false;
    }

    /**
     * A release with zero or upward travel drops the pull back to DONE. A downward release cancels
     * from PULL_To_REFRESH, or starts the refresh from RELEASE_To_REFRESH. The tracking fields are
     * cleared in every case.
     */
    private boolean doActionUp(MotionEvent ev) {
        int moveY = 0;
        if (isManualRefresh && ev != null) {
            moveY = (int) ev.getY() - startY;
        }
        if (currentStatus != RefreshStatus.REFRESHING
                && currentStatus != RefreshStatus.LOADING
                && currentStatus != RefreshStatus.DONE) {
            if (moveY <= 0 && isManualRefresh) {
                if (currentStatus == RefreshStatus.PULL_To_REFRESH
                        || currentStatus == RefreshStatus.RELEASE_To_REFRESH) {
                    updateHeaderViewByStatus(RefreshStatus.DONE);
                }
            } else {
                if (currentStatus == RefreshStatus.PULL_To_REFRESH) {
                    updateHeaderViewByStatus(RefreshStatus.CANCELLING);
                } else if (currentStatus == RefreshStatus.RELEASE_To_REFRESH) {
                    updateHeaderViewByStatus(RefreshStatus.REFRESHING);
                    onRefresh();
                }
            }
        }
        isRecord = false;
        isPullBack = false;
        mLastY = 0;
        return false;
    }

    /**
     * Converts the finger travel into plane position, search bar visibility, status changes and
     * header size, in that order.
     */
    private boolean doActionMove(MotionEvent ev) {
        int moveY = 0;
        if (isManualRefresh && ev != null) {
            int currentMoveY = (int) ev.getY();
            if (!isRecord && getFirstVisiblePosition() == 0) {
                isRecord = true;
                startY = currentMoveY;
            }

            moveY = currentMoveY - startY;
            mMoveY = moveY / RATIO;

            // 飞机随下拉距离横向移动，最远到中间位置
            float mv = (float) ((double) moveY / pullRefreshHeight * pullWidth / 2.0) - animationWidth;
            if(mv >= pullWidth / 2 - animationWidth / 2) {
                mv = pullWidth / 2 - animationWidth / 2;
            }
            animation.setTranslationX(mv);

            // Near the top the bar is hidden. Further down, moving the finger up by more than
            // obviation dismisses it, and moving it down by more than obviation shows it. mLastY
            // moves each time the bar changes.
            if (mSearchBarView != null) {
                if (getFirstVisiblePosition() <= 1) {
                    mSearchBarView.setVisibility(GONE);
                    mLastY = currentMoveY;
                } else if(mLastY != 0 && mLastY > currentMoveY + obviation && getFirstVisiblePosition() > 2) {
                    dismiss(mSearchBarView);
                    mLastY = currentMoveY;
                } else if (mLastY != 0 && mLastY < currentMoveY - obviation && getFirstVisiblePosition() >= 2) {
                    show(mSearchBarView);
                    mLastY = currentMoveY;
                }
                if(mLastY == 0) {
                    mLastY = currentMoveY;
                }
            }
        } else {
            // Without a manual touch, the pull distance comes from mAutoRefreshListPosition
            // instead, and headContentHeight is zeroed so the padding follows that distance
            // directly.
            moveY = -mAutoRefreshListPosition;
            mMoveY = moveY;
            headContentHeight = 0;
        }
        if(mMoveY > MAX_PULL_HEIGHT) {
            mMoveY = MAX_PULL_HEIGHT;
        }
        // Status changes and header sizing happen only while a start point is recorded, or when no
        // manual touch is involved, and never during REFRESHING or LOADING.
        if (currentStatus != RefreshStatus.REFRESHING
                && currentStatus != RefreshStatus.LOADING
                && (isRecord || !isManualRefresh)) {
            if (moveY > 0) {
                if (currentStatus == RefreshStatus.RELEASE_To_REFRESH) {
                    // setSelection(0) keeps the list pinned to the header while the user is
                    // pulling.
                    setSelection(0);
                    if (mMoveY < pullRefreshHeight) {
                        isPullBack = true;
                        updateHeaderViewByStatus(RefreshStatus.PULL_To_REFRESH);
                    }
                } else if (currentStatus == RefreshStatus.PULL_To_REFRESH) {
                    setSelection(0);
                    if (mMoveY > pullRefreshHeight) {
                        isPullBack = false;
                        updateHeaderViewByStatus(RefreshStatus.RELEASE_To_REFRESH);
                    }
                } else if (currentStatus == RefreshStatus.DONE) {
                    if(!isManualRefresh && mMoveY > pullRefreshHeight) {
                        setSelection(0);
                        isPullBack = false;
                        updateHeaderViewByStatus(RefreshStatus.RELEASE_To_REFRESH);
                    } else if(moveY > minPullY) {
                        updateHeaderViewByStatus(RefreshStatus.PULL_To_REFRESH);
                    }
                }
                if (currentStatus == RefreshStatus.PULL_To_REFRESH
                        || currentStatus == RefreshStatus.RELEASE_To_REFRESH) {
                    // With a 200 px header, an mMoveY of 120 gives pt -80, so 120 px of the header
                    // show. An mMoveY of 260 gives pt 60, so the padding becomes 0 and the
                    // container is pushed down by a 60 px margin.
                    int pt = mMoveY - headContentHeight;
                    AbsListView.LayoutParams hlp = (AbsListView.LayoutParams) headerView.getLayoutParams();
                    // A height of 0 is left by startStopAnimation, so the header must get
                    // WRAP_CONTENT back before it can be revealed again.
                    if (hlp != null && hlp.height == 0) {
                        hlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        headerView.setLayoutParams(hlp);
                    }
                    if (loadingViewWidth <= 0) {
                        loadingViewWidth = animation.getWidth();
                    }
                    if (pt <= 0) {
                        headerView.setPadding(0, pt, 0, 0);
                        if (((LinearLayout.LayoutParams) headContainer.getLayoutParams()).topMargin != 0) {
                            startRefreshingViewAnimation(headerView, 0);
                        }
                    } else {
                        if (headerView.getPaddingTop() != 0) {
                            headerView.setPadding(0, 0, 0, 0);
                        }
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headContainer.getLayoutParams();
                        lp.setMargins(0, pt, 0, 0);
                        headContainer.setLayoutParams(lp);
                    }
                }
            } else {
                // An upward or zero move returns true and skips the header sizing.
                return true;
            }
        }

        return false;
    }

    /**
     * Only REFRESHING and CANCELLING/DONE have side effects here. CANCELLING is stored as DONE
     * after the collapse has been started.
     */
    private void updateHeaderViewByStatus(RefreshStatus status) {
        switch (status) {
            case PULL_To_REFRESH:
                if (!isAutoRefreshAnimationRunning) {
                    if (isPullBack) {
                        isPullBack = false;
                    }
                }
                break;
            case RELEASE_To_REFRESH:
                if(isAutoRefreshAnimationRunning) {
                }
                break;
            case REFRESHING:
                // isSyncing blocks every touch until the header is reset. Padding 0 shows the
                // whole header while the plane flies.
                isSyncing = true;
                headerView.setPadding(0, 0, 0, 0);
                startFly();
                startRefreshingViewAnimation(headerView, 0);
                break;
            case CANCELLING:
            case DONE:
                resetHeaderView(status, true, false);
                status = RefreshStatus.DONE;
                break;
            default:
                break;
        }
        currentStatus = status;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // When scrolling stops, the hosting ActivityHost is told. Any other context is only
        // logged. The raw state is then passed on to the conversation item views.
        mScrolling = scrollState != OnScrollListener.SCROLL_STATE_IDLE;
        if (!mScrolling) {
            final Context context = getContext();
            if (context instanceof ActivityHost) {
                ((ActivityHost) context).onAnimationEnd(null);
            } else {
                LogUtils.wtf("unexpected mContext=%s", context);
            }
        }
        // Update attachment item view for scroll state changed
        ConversationItemView.setScrollStateChanged(scrollState);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Need to pass on scroll call to custom header views
        final int childCount = getChildCount();
        // Header and footer views that implement OnScrollListener get the same scroll callback as
        // the list.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof OnScrollListener) {
                ((OnScrollListener) child).onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Logs the layout-request flags before and after the focus change. The second log carries
        // an Error so its stack trace shows the caller.
        LogUtils.d("MailBlankFragment", "START CLF-ListView.onFocusChanged layoutRequested=%s root.layoutRequested=%s",
                isLayoutRequested(), getRootView().isLayoutRequested());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.d("MailBlankFragment", new Error(), "FINISH CLF-ListView.onFocusChanged layoutRequested=%s root.layoutRequested=%s",
                isLayoutRequested(), getRootView().isLayoutRequested());
    }

    @Override
    public void dismissPromotion(ConversationPromotionItemView view) {
        // Hides the promotion item. Statistics start only when no folder sync is running and the
        // promotion manager is not busy, and the deletion time is always saved.
        view.setShouldHiddenInList(true);
        if (!isFolderSyncing() && !PromotionManager.getInstance().getBusy()) {
            DataStatisticsLauncher.startIfDue(getContext());
        }
        AdPreferences.getInstance(getContext()).setNewsFeedAdDeleteTime(System.currentTimeMillis());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pull logic sees each event before super, so normal ListView scrolling still receives
        // every event.
        if (!mEnablePullRefresh) {
            onListTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When either flag is off, the start point is cleared, so a later pull cannot reuse a stale
     * startY.
     */
    private void onListTouch(MotionEvent ev) {
        if (mRefreshFlag && mEnableHeaderRefresh) {
            listTouch(ev);
        } else {
            isRecord = false;
            startY = 0;
        }
    }

    /**
     * The swipe callback methods here report no swiped item and no child under the touch, and they
     * return false for dismissal and right swipes.
     */
    public LeaveBehindItem getLastSwipedItem() {
        return null;
    }

    @Override
    public void cancelDismissCounter() {

    }

    @Override
    public void onScroll() {
    }

    /**
     * Stops the parent from stealing the gesture once a drag starts.
     */
    @Override
    public void onBeginDrag(View v) {
        // Stop the parent from intercepting the touch events.
        requestDisallowInterceptTouchEvent(true);
        cancelDismissCounter();
    }

    public void onDragCancelled(SwipeableItem v) {
    }

    @Override
    public void onChildDismissed(SwipeableItem v, boolean isLesft, boolean wasSwiped) {

    }

    @Override
    public View getChildAtPosition(MotionEvent ev) {
        return null;
    }

    public boolean shouldHideReadImage() {
        return false;
    }

    public ConversationSelectionSet getSelectionSet() {
        return mConvSelectionSet;
    }

    @Override
    public boolean isFolderSyncing() {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Slides the view down from one search-bar height above its place. It becomes visible when the
     * slide starts, and it does nothing if the view is already visible or another slide is
     * running.
     */
    private void show(final View view) {
        if(view.getVisibility()!= View.VISIBLE && !mShowAnimation) {
            float h = getResources().getDimension(R.dimen.search_bar_height);
            ObjectAnimator y = ObjectAnimator.ofFloat(view, "translationY", -h, 0);
            y.setDuration(mDuration);
            y.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                    mShowAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mShowAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            y.start();
        }
    }

    /**
     * The reverse of show: it slides the view up by its height and sets it GONE only when the
     * slide ends, so it stays visible during the slide.
     */
    private void dismiss(final View view) {
        if(view.getVisibility()!= View.GONE && !mShowAnimation) {
            float h = getResources().getDimension(R.dimen.search_bar_height);
            ObjectAnimator y = ObjectAnimator.ofFloat(view, "translationY", 0, -h);
            y.setDuration(mDuration);
            y.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mShowAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    mShowAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            y.start();
        }
    }

    @Override
    public boolean canRightSwipet() {
        return false;
    }

    @Override
    public boolean canChildBeDismissed(SwipeableItem v) {
        return false;
    }

    /**
     * Called each time the plane starts, when ads apply. It reports an exposure for the stored
     * pull ad, and malformed JSON is only logged.
     */
    private void collectShowPullRefreshAd() {
        if (MailUtils.shouldShowMainAds(getContext())) {
            String result = AdPreferences.getInstance(getContext()).getPullRefreshAd();
            if (!TextUtils.isEmpty(result)) {
                final AdClient adProvider = AdsUtils.getAdClient();
                try {
                    final AdData ad = adProvider.parseAd((new JSONObject(result)));
                    ad.reportExposureUrls();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
