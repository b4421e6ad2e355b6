/*
 * Shows the home list of circle messages in a pull-to-refresh list. The list header holds a
 * cycling banner pager and a notice bar for unread details or failed sends. A CursorLoader queries
 * messages whose name is not one fixed sender, and its row limit grows by twelve each time
 * scrolling nears the end or load-more fires; every growth restarts the loader. A sync starts from
 * pull-to-refresh, or on first activity creation when the network is up, and its finish restarts
 * the loader and queues a resync event. Display mode changes from the controller may first ask for
 * runtime permissions, then replace the fragment container with a list or detail fragment.
 */
package com.velberia.circle.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.circle.CircleActivity;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CirclePreference;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.model.Banner;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.praise.PraiseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryHomeListFragment extends PermissionFragment implements PullListView.OnRefreshListener, NewCommentView.ISwitchVisibListener, PullListView.OnLoadMoreListener,
        LoaderManager.LoaderCallbacks<Cursor>, CircleSyncCallback, CircleController.DisplayModeChangeCallback, AbsListView.OnScrollListener{
    /**
     * Created in onCreate and handed to the adapter, the banner pager and the action bar button;
     * the controller calls back into changeDisplayMode.
     */
    private CircleController mControler;
    public PullListView mMessageListView;
    public View mEmptyView;
    private NewCommentView mNewComment;
    private BannerViewPager mBannerViewPager;
    /**
     * With more than one banner this holds n+2 views: banners A, B, C give C, A, B, C, A, so the
     * pager can wrap past either end.
     */
    private List<ImageView> mBannerViews = new ArrayList<ImageView>();
    /**
     * Usable banners in map key order, or one local banner when none is usable; the click listener
     * indexes it by pager position.
     */
    private List<Banner> mBannerInfos = new ArrayList<Banner>();
    /**
     * Set when a sync starts from refresh or first creation; onSyncFinish and onSyncFailed end the
     * refresh UI only while it is set.
     */
    private boolean mIsRefreshing = false;
    /**
     * Cleared once the automatic sync in onActivityCreated has run, so that sync runs at most once
     * per fragment instance.
     */
    private boolean mInit = true;
    public CircleMessageAdapter mMessageAdapter;
    private Handler mHandler = new Handler();
    private View mHeaderView;
    private static final int LOADER_ID_NOMAL = 0;
    /**
     * Page size for the query limit: the limit starts at this value and grows by it on every load,
     * giving 12, 24, 36 and so on.
     */
    private static final int INCREASE_COUNT = 12;

    /**
     * Current row limit, appended as LIMIT to the loader's sort clause.
     */
    private int mOriginLength;
    /**
     * Index of the last visible row, written in onScroll and read in onScrollStateChanged.
     */
    private int mLastVisibleItem;
    /**
     * True while a scroll-triggered load is pending; onLoadFinished uses it to tell an unchanged
     * row count (no more data) from a normal reload.
     */
    private boolean mIsLoadingData;

    private RelativeLayout mToastBar;
    private ImageView mToastBarClose;
    private TextView mToastBarText;
    /**
     * Set once showOrhideToastBar has read the counts with at least one account present;
     * onLoadFinished shows the user guide dialog only after that.
     */
    private boolean mToastBarLoaded = false;
    /**
     * Set when the query for the fixed sender returns a row; once true, onResume and onSyncFinish
     * skip that query and only show the right button.
     */
    private boolean shouldShowBagua=false;
    private RotateLayout rotateLayout;
    /**
     * Assigned in onActivityCreated, so it is null before then; onResume and onSyncFinish start
     * queries on it.
     */
    AsyncQueryHandler asyncQueryHandler;

    /**
     * Reads the same counts as showOrhideToastBar, so the screen opened matches the bar text:
     * unread details first, then failed sends.
     */
    private View.OnClickListener mToastBarTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int count = CirclePreference.getPreferences(getActivity()).getAccountUnReadDetailCount(
                    CircleCommonUtils.getCurrentUser(), 1);

            int sendFailCount = CirclePreference.getPreferences(getActivity()).getCircleMessageSendFail(1);
            if (count > 0) {
                Intent intent = new Intent(getActivity(), PraiseActivity.class);
                getActivity().startActivity(intent);
            } else if (sendFailCount > 0) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Passes -1 as the server id together with the current user.
                intent.putExtra("notification-server-id", -1);
                intent.putExtra("notification-user", CircleCommonUtils.getCurrentUser());
                startActivity(intent);
            }

            // Runs after either branch, and also when both counts are zero, so every click clears
            // the unread count.
            CircleUtils.clearCircleUnreadCount(getActivity(), CircleCommonUtils.getCurrentUser());
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_04");
        }
    };

    /**
     * Only hides the bar; the next call to showOrhideToastBar can show it again.
     */
    private View.OnClickListener mToastBarCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mToastBar != null) {
                mToastBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Logs one event for banner numbers 0 to 4 and nothing for any other number, then opens the
     * banner's page or switches mode.
     */
    private BannerViewPager.ImageCycleViewListener mAdCycleViewListener = new BannerViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Banner info, int postion, View imageView) {
            switch (info.getNum()) {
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
            }
            // postion indexes mBannerInfos; a banner with an empty url falls through to the mode
            // switch below.
            if (mBannerInfos != null && mBannerInfos.get(postion) != null && !TextUtils.isEmpty(mBannerInfos.get(postion).getUrl())){
                Intent intent = new Intent(getActivity(), OnlyWebviewActivity.class);
                intent.putExtra("url", mBannerInfos.get(postion).getUrl());
                intent.putExtra("actionbar_title_text", mBannerInfos.get(postion).getTitle());
                getActivity().startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("loader_arg_email_address", "wpsmailvip@velberia.com");
                // Mode 1 goes through changeDisplayMode, which may ask for the phone state
                // permission before showing the plate list.
                mControler.TriggerNewMode(1, bundle);
                KingsoftAgent.onEventHappened(CircleUtils.createCircleEventId
                        (getActivity(), "wpsmailvip@velberia.com", 0));
            }

        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Controller and adapter are built here, before any view exists, so they are kept when the
        // view is recreated.
        mControler = new CircleController(this);
        mMessageAdapter = new CircleMessageAdapter(getActivity(), null, mControler, null, false);
        mMessageAdapter.mIsHomePage = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!shouldShowBagua) {                //  八卦入口未显示时，查询是否有八卦投票
            if ( getActivity() != null && getActivity() instanceof CircleActivity) {
                // Asks for the newest single id with the fixed name; onQueryComplete sets
                // shouldShowBagua when a row comes back.
                asyncQueryHandler.startQuery(0, 0,CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI,
                        new String[]{"_id"}, "name =? " ,
                        new String[]{"bagua@velberia.com"}, "_id DESC LIMIT 1");

            }
        }
        // Puts the right button back on each resume, since onPause removes it.
        if (shouldShowBagua) {
            ((CircleActivity) getActivity()).getActionBarController().setRightButton(mControler);
        }

        ((CircleActivity)getActivity()).setActionBarTitle(R.string.circle_circle_name);
        // Counts may have changed while paused, so the bar is evaluated again.
        showOrhideToastBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the right button while paused; onResume restores it when shouldShowBagua is set.
        if (getActivity()!=null && getActivity() instanceof CircleActivity) {
            ((CircleActivity) getActivity()).getActionBarController().setRightBtnDismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        View v = inflater.inflate(R.layout.discovery_home_listview, container, false);
        mMessageListView = (PullListView) v.findViewById(R.id.circle_message_listview);
        rotateLayout = (RotateLayout) v.findViewById(R.id.discovery_home_list_rotateLayout);
        mEmptyView = v.findViewById(R.id.empty_view_group);

        // Inflated with the list as parent for layout params only, without attaching, then
        // installed as the pull header.
        mHeaderView = inflater.inflate(R.layout.circle_normal_listview_header_banner, mMessageListView, false);
        mMessageListView.setPullHeaderView(mHeaderView);
        mMessageListView.setPullHeaderViewHeight(
                getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height));

        // Builds the banner pager and places it in the header container through a fragment
        // transaction.
        initializeBanner();

        mMessageListView.setOnRefreshListener(this);
        mMessageListView.setOnLoadMoreListener(this);
        mMessageListView.setOnScrollListener(this);
        mMessageListView.setRotateLayout(rotateLayout);
        // 讨论框
        mNewComment = (NewCommentView) v.findViewById(R.id.circle_normal_comment_layout);
        // The fragment listens for visibility switches; onDestroyView clears this listener.
        mNewComment.setSwitchVisibility(this);

        // Logs gaining focus; on losing focus, logs a different event depending on whether text
        // was left in the box.
        mNewComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_12");
                } else {
                    if (TextUtils.isEmpty(mNewComment.getText())) {
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_14");
                    } else {
                        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_13");
                    }
                }

            }
        });

        ((CircleActivity)getActivity()).setNewComment(mNewComment.getRoorView());
        // The adapter gets the list and the comment view before it is attached to the list.
        mMessageAdapter.setScrollListview(mMessageListView);
        mMessageAdapter.setCommentLayout(mNewComment);
        mMessageListView.setAdapter(mMessageAdapter);

        ImageView mImageView = new ImageView(getActivity());
        mImageView.setImageResource(R.drawable.circle_new_vote_on);
        // Has to follow the header inflation, because the bar views are looked up inside
        // mHeaderView.
        initToastBar();

        KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_28");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the limit to one page, so a recreated view starts again at twelve rows.
        mOriginLength = INCREASE_COUNT;
        // initLoader reuses an existing loader with this id and calls onCreateLoader only when
        // none exists.
        getLoaderManager().initLoader(LOADER_ID_NOMAL, null, this);

        // On first creation with network it shows the rotate layout, puts the list in its
        // refreshing state and syncs; mIsRefreshing lets onSyncFinish end that state.
        if (mInit && MailUtils.isNetworkAvailable(getActivity().getBaseContext())) {
            mIsRefreshing = true;
            mInit = false;
            rotateLayout.setVisibility(View.VISIBLE);

            mMessageListView.OnRefreshing();
            startSync();
        }

        /**
         * 查询是否显示「八卦投票」
         */

        asyncQueryHandler = new AsyncQueryHandler(EmailApplication.getInstance()
                .getContentResolver()) {

            // The query uses LIMIT 1, so one row means the fixed sender has messages; the cursor
            // is closed in the finally block whatever happens.
            @Override
            protected void onQueryComplete(int token, Object object,
                                           Cursor cursor) {

                if (cursor != null) {
                    try {
                        if (cursor.getCount() == 1) {
                            shouldShowBagua = true;
                            // The button is set in a posted runnable, and the activity type is
                            // checked again when it runs.
                            Utility.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() instanceof CircleActivity) {
                                        ((CircleActivity)getActivity()).getActionBarController().setRightButton(mControler);
                                    }
                                }
                            });
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initToastBar.
        CircleDataSync.getInstance(getActivity().getApplicationContext()).unRegisterUnreadDetailCallback();
        if (mNewComment != null) {
            mNewComment.setSwitchVisibility(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMessageAdapter != null) {
            // changeCursor closes the adapter's current cursor.
            mMessageAdapter.changeCursor(null);
        }
    }

    /**
     * Does nothing unless the fragment is added. A saved message found by url opens the article
     * detail; otherwise a promotion fragment is built from the banner fields in detail mode with
     * an empty address. Both go on the back stack and are committed allowing state loss.
     */
    private void showBanner(CircleContent.CircleMessage message, Banner banner){
        if (isAdded()) {
            if (message != null && message.isSaved() ) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DiscoveryArticleDetailFragment detailFragment = new DiscoveryArticleDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("circle_message", message);
                detailFragment.setArguments(bundle);
                ft.replace(R.id.circle_fragment_container, detailFragment);
                ft.addToBackStack("");
                ft.commitAllowingStateLoss();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("loader_arg_email_address", "");
                bundle.putString("url", banner.getUrl());
                bundle.putString("share_url", banner.getShareUrl());
                bundle.putString("title", banner.getTitle());
                bundle.putString("snip", banner.getSnip());
                bundle.putInt("type", banner.getType());
                bundle.putBoolean("detail_mode", true);
                DiscoveryPromotionFragment fragment = new DiscoveryPromotionFragment();
                fragment.setArguments(bundle);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.circle_fragment_container, fragment);
                ft.addToBackStack("");
                ft.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Looks up a message by the banner url off the main thread and hands the result, which may be
     * null, to showBanner.
     */
    private class CircleBannerTask extends AsyncTask<Void, Void, CircleContent.CircleMessage> {
        private Banner mBanner;
        public CircleBannerTask(Banner banner){
            mBanner = banner;
        }
        @Override
        protected CircleContent.CircleMessage doInBackground(Void... params) {
            return CircleContent.CircleMessage.restoreMessageWithUrl(EmailApplication.getInstance(), mBanner.getUrl());
        }
        @Override
        protected void onPostExecute(CircleContent.CircleMessage result) {
            showBanner(result,mBanner);
        }
    }

    /**
     * Posts to the main handler and checks isAdded when the runnable runs, because the view may be
     * gone by then.
     */
    public void onNoticeUnreadDetailFinished() {
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {

                if(isAdded()) {
                    showOrhideToastBar();
                }
            }
        });
    }

    /**
     * The bar starts visible and showOrhideToastBar then decides; this fragment registers for
     * unread detail callbacks until onDestroyView.
     */
    private void initToastBar(){

        mToastBar = (RelativeLayout) mHeaderView.findViewById(R.id.toast_bar);
        mToastBar.setVisibility(View.VISIBLE);
        mToastBarClose = (ImageView) mHeaderView.findViewById(R.id.toast_bar_close);
        mToastBarClose.setOnClickListener(mToastBarCloseClickListener);

        mToastBarText = (TextView) mHeaderView.findViewById(R.id.description_text);
        mToastBarText.setOnClickListener(mToastBarTextClickListener);
        CircleDataSync.getInstance(getActivity().getApplicationContext()).registerUnreadDetailCallback(this);

        showOrhideToastBar();

    }

    /**
     * With no accounts the bar is hidden. Otherwise unread details win: 3 unread and 2 failures
     * show the unread text with 3; 0 unread and 2 failures show the failure text; both zero hide
     * it.
     */
    private void showOrhideToastBar() {

		if(mToastBar !=null){
			if (MailAppProvider.getInstance().getAccountCount() == 0){
				mToastBar.setVisibility(View.GONE);
			}else{
				int count = CirclePreference.getPreferences(getActivity())
						.getAccountUnReadDetailCount(CircleCommonUtils.getCurrentUser()
								, 1);
				int sendFailCount = CirclePreference.getPreferences(getActivity())
						.getCircleMessageSendFail(1);

				if (count > 0) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_36");
					mToastBar.setVisibility(View.VISIBLE);
					mToastBarText.setText(getResources().
							getString(R.string.circle_vote_unread_notification, count));
				} else if (sendFailCount > 0) {
					mToastBar.setVisibility(View.VISIBLE);
					mToastBarText.setText(R.string.circle_send_fail_notification);
				} else {
					mToastBar.setVisibility(View.GONE);
				}
				//请求完数据再弹窗.
				mToastBarLoaded = true;
			}
		}
    }

    /**
     * Fills mBannerInfos only when it is empty, reading map keys 0 to size-1 in order and skipping
     * null or unusable entries; keys 0, 1, 2 with 1 unusable give banners 0 and 2.
     */
    private void initializeBanner() {

        if(mBannerInfos.size() == 0) {
            HashMap<Integer, Banner> bannerMap = CircleUtils.getBannerMap(getActivity());
            for (int i =0; i < bannerMap.size(); i++){
                if (bannerMap.get(i) != null && bannerMap.get(i).isUsable()){
                    mBannerInfos.add(bannerMap.get(i));
                }
            }
        }

        // Guarantees at least one banner, so the view list below is never empty.
        if(mBannerInfos.size() == 0) {
            //没有可用的Banner时，使用一个本地的Banner
            Banner banner = Banner.getLocalBanner();
            mBannerInfos.add(banner);
        }

        // Views are built once: one banner gives a single view, more give the wrap-around list
        // described at the field.
        if (mBannerViews.size() == 0) {
            if (mBannerInfos.size() == 1) {
                mBannerViews.add(getImageView(getActivity(), mBannerInfos.get(0)));
            } else if (mBannerInfos.size() > 1 &&
                    mBannerViews.size() != (mBannerInfos.size() + 2)) {
                // 将 最后一个ImageView添加进来
                mBannerViews.add(getImageView(getActivity(), mBannerInfos.get(mBannerInfos.size() - 1)));
                for (int i = 0; i < mBannerInfos.size(); i++) {
                    mBannerViews.add(getImageView(getActivity(), mBannerInfos.get(i)));
                }
                // 将第一个ImageView添加进来
                mBannerViews.add(getImageView(getActivity(), mBannerInfos.get(0)));
            }
        }

        // A new pager is made on each call; cycling and wheel mode are enabled only when there is
        // more than one view.
        mBannerViewPager = new BannerViewPager(mControler);
        mBannerViewPager.initView(getActivity());
        if (mBannerViews.size() >1){
            mBannerViewPager.setCycle(true);
            mBannerViewPager.setWheel(true);
        }
        mBannerViewPager.setData(mBannerViews, mBannerInfos,
                mAdCycleViewListener);

        // 将Banner的ViewPager放入页头容器
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replaces whatever pager sits in the header container, committing even after state is
        // saved.
        ft.replace(R.id.fragment_cycle_viewpager_content, mBannerViewPager);
        ft.commitAllowingStateLoss();
    }

    /**
     * 创建一个ImageView
     */
    public static ImageView getImageView(Context context, Banner info) {
        // Inflated without a parent; the caller decides where the view goes.
        ImageView imageView = (ImageView)LayoutInflater.from(context).inflate(
                R.layout.circle_normal_listview_header_banner_image, null);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 使用ImageLoader对图片进行加载
        if (info.getType() == 3) {
            Drawable drawable =
                    ContextCompat.getDrawable(context, R.drawable.default_banner);
            imageView.setImageDrawable(drawable);
        } else if (!TextUtils.isEmpty(info.getImageUrl())){
            ImageLoader.getInstance().displayImage(
                    info.getImageUrl(),
                    imageView, CircleCommonUtils.getPictureDisplayOption());
        }
        return imageView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Orders by send time newest first, then priority and type ascending; the limit is
        // appended to the sort clause, so after two loads it ends with LIMIT 36.
        String ordOrder = "sendTime DESC , "
                + "priority"
                + " ASC , " + "type"
                + " ASC "+ "  LIMIT " + mOriginLength;
        // Adds the query type parameter that selects today's messages.
        Uri uri = CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI.buildUpon().appendQueryParameter(
                CircleContent.MESSAGE_QUERY_TYPE, CircleContent.ALL_QUERY_TODAY).build();

        // Excludes the fixed sender, which is the one the AsyncQueryHandler checks for separately.
        return new CursorLoader(getActivity(), uri, CircleContent.MessageVoteColumn.CONTENT_PROJECTION,
                "name != ?" , new String[]{"bagua@velberia.com"}, ordOrder);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A scroll load that returns the same count as the list marks no more data but still swaps
        // in the cursor; otherwise the footer ends, the flag clears, and a non-empty cursor is
        // shown or the empty view is set.
        if (mMessageListView.getCount() != 0 && cursor !=null && mMessageListView.getCount() == cursor.getCount()
                && mIsLoadingData) {

            mMessageListView.setNoMoreData();
            mMessageAdapter.swapCursor(cursor);

        } else {

            mMessageListView.onCompleteLoadMore(7);
            mIsLoadingData = false;
            if (cursor != null && cursor.moveToFirst()) {
                mMessageAdapter.allCount = true;
                mMessageAdapter.swapCursor(cursor);
                if (mToastBarLoaded) {
                    // Offsets the guide dialog by the bar height when the bar is visible, else by
                    // 0.
                    int y = mToastBar.getVisibility() == View.VISIBLE ? (int)getResources().
                            getDimension(R.dimen.circle_toast_bar_height) : 0;
                    Utils.showUserGuideDialog(getActivity(), 4, y, 0);
                }
            } else  if( (cursor == null || !cursor.moveToFirst() ) && mMessageListView != null) {
                mMessageListView.setEmptyView(mEmptyView);
            }
        }
    }

    /**
     * 加载更多数据的回调接口
     */
    @Override
    public void onLoadMore(PullListView refreshView) {
        // Grows the limit by one page and restarts the loader; mIsLoadingData stays unchanged
        // here, so onLoadFinished takes its normal path unless a scroll load set it.
        if (isAdded()) {
            // 执行加载更多的代码
            refreshView.onCompleteLoadMore(7);
            mOriginLength += INCREASE_COUNT;
            getLoaderManager().restartLoader(LOADER_ID_NOMAL, null, this);
        }

    }

    /**
     * 刷新头部的回调接口
     */
    @Override
    public void onRefresh(PullListView pullListView) {
        // When checkNetworkToast returns true, the flag is cleared and the refresh ends at once
        // with no sync.
        mIsRefreshing = true;

        if (MailUtils.checkNetworkToast(pullListView.getContext())) {
            mIsRefreshing = false;
            syncRefreshComplete();

        } else {
            // 执行刷新代码
            startSync();
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_16");
        }
    }

    /**
     * 完成刷新
     */
    private void syncRefreshComplete() {
        // Ends the refresh on the UI thread; does nothing while detached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 完成刷新
                    mMessageListView.onCompleteRefresh();

                }
            });
        }
    }

    /**
     * 开始同步
     */
    private void startSync() {
        // Starts the circle sync with this fragment as callback, then requests the unread detail
        // data.
        Context ctx = getActivity();
        CircleUtils.syncCircleData(ctx, CircleCommonUtils.getCurrentUser(),
                               0, this);
        /**
         * 请求未读详情数据
         */
        CircleUtils.startUnreadDetailQuery(ctx, CircleCommonUtils.getCurrentUser());
    }


    /**
     * 请求数据的回调接口
     */
    @Override
    public void onSyncFinish(CircleEvent event) {

        String accountName;
        // Only syncs started by refresh or first creation touch the list; the loader restart is
        // posted and checks isAdded when it runs.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mMessageListView.onCompleteLoadMore(7);

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (isAdded()) {
                        getLoaderManager().restartLoader(LOADER_ID_NOMAL, null,
                                DiscoveryHomeListFragment.this);
                    }
                }
            });
            syncRefreshComplete();
        }

        accountName = CircleCommonUtils.getCurrentUser();
        // Every finished sync queues a resync event for the current account, whether or not a
        // refresh was running.
        CircleEvent f_event = new CircleEvent(CircleEvent.TYPE_FAILED_SYNC_RESYNC,
                accountName, null,null,null,0L);
        CircleDataSync data = CircleDataSync.getInstance(EmailApplication.getInstance());
        data.put2UntimelyEventQueue(f_event);
        // Checks again for the fixed sender, since the sync may have brought in its messages.
        if(!shouldShowBagua) {                //  八卦入口未显示时，查询是否有八卦投票
            if (getActivity() != null && getActivity() instanceof CircleActivity) {
                asyncQueryHandler.startQuery(0, 0, CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI,
                        new String[]{"_id"}, "name =? ",
                        new String[]{"bagua@velberia.com"}, "_id DESC LIMIT 1");
            }
        }
    }

    @Override
    public void onSyncFailed(CircleEvent event) {
        // Only a running refresh is ended; a failure leaves the list as it is.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            syncRefreshComplete();
        }
    }

    @Override
    public void onSyncProgress(CircleEvent event, int size) {
    }

    @Override
    public void onSyncStatus(CircleEvent event, int type) {
    }

    @Override
    public void setNewMessageBtnVisibility(boolean visiable) {

    }

    /**
     * Modes 1 and 2 need the phone state permission, mode 3 needs storage. Granted, or no
     * CircleActivity, goes straight on; otherwise it requests with code 100 or 101, installs a
     * callback that continues only if all are granted or shows a toast, and breaks. Other indexes
     * do nothing.
     */
    @Override
    public void changeDisplayMode(int index, Bundle bundle) {
        switch (index) {
            case 1:
            case 2:
                if (getActivity() instanceof CircleActivity){
                    String[] permissions = {"android.permission.READ_PHONE_STATE"};
                    CircleActivity mCircleActivity = (CircleActivity)getActivity();
                    if (!PermissionUtil.hasPermission(mCircleActivity, "android.permission.READ_PHONE_STATE")) {
                        ActivityCompat.requestPermissions(mCircleActivity, permissions, 100);
                        mCircleActivity.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode==100){
                                    if (PermissionUtil.allGranted(grantResults)) {
                                        displayModeMineOrOther(bundle);
                                    } else {
                                        Utility.showToast(getActivity(), R.string.open_read_phone_state_permission);
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
                displayModeMineOrOther(bundle);
                break;
            case 3:
                if (getActivity() instanceof  CircleActivity) {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    CircleActivity mCircleActivity = (CircleActivity)getActivity();
                    if (!PermissionUtil.hasPermission(mCircleActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(mCircleActivity, permissions, 101);
                        mCircleActivity.setPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    if (PermissionUtil.allGranted(grantResults)) {
                                        displayModeOne(bundle);
                                    } else {
                                        Utility.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
                displayModeOne(bundle);
                break;
        }
    }

    /**
     * Replaces the container with the plate list fragment using the given bundle and adds it to
     * the back stack.
     */
    private void displayModeMineOrOther(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment detailFragment = new DiscoveryPlateListFragment();
        detailFragment.setArguments(bundle);
        ft.replace(R.id.circle_fragment_container, detailFragment);
        ft.addToBackStack("");
        ft.commitAllowingStateLoss();
    }

    /**
     * A message of type 2 or 4 opens the vote detail; any other type, or no message, opens the
     * article detail.
     */
    private void displayModeOne(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        CircleContent.CircleMessage message = bundle.getParcelable("circle_message");
        if ( message != null && (message.mType == 2 || message.mType == 4)) {
            Fragment detailFragment = new DiscoveryVoteCommonMsgDetailFragment();
            detailFragment.setArguments(bundle);
            ft.replace(R.id.circle_fragment_container, detailFragment);
            ft.addToBackStack("");
            ft.commitAllowingStateLoss();
        } else {
            Fragment detailFragment = new DiscoveryArticleDetailFragment();
            detailFragment.setArguments(bundle);
            ft.replace(R.id.circle_fragment_container, detailFragment);
            ft.addToBackStack("");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 30 rows and last visible row 25, 25 >= 24 starts a load once scrolling
        // stops; the flag blocks repeats until onLoadFinished clears it.
        if (!mIsLoadingData && mLastVisibleItem >= mMessageListView.getCount() - 6
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mOriginLength += INCREASE_COUNT;
            mIsLoadingData = true;
            getLoaderManager().restartLoader(LOADER_ID_NOMAL, null, this);
            mMessageListView.setFooterViewStatic();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First visible 10 with 5 visible rows gives last index 14.
        mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }
}
