/*
 * Shows one discovery plate, picked by the email address in the arguments, as a pull-to-refresh
 * list of messages read through a CursorLoader. The official and headlines plates use the MINE
 * loader id and every other plate uses the OTHERS id; onCreateLoader builds the query from shared
 * flags (loaMore, isPullToRefreshing) and a growing row limit (mOriginLength), and onLoadFinished
 * reads the same flags to swap the cursor, retry with a wider date window, or stop.
 * Pull-to-refresh and some empty load-more results queue a sync whose callbacks restart the
 * loader, and tapping a message opens a detail fragment. Callers must set the flags before
 * restarting a loader, because onLoadFinished clears them once a load reaches its end.
 */
package com.velberia.circle.view;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.circle.CircleActivity;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.HeadPictureShower;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.CustomContactInfo;
import com.velberia.mail.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The fragment is its own refresh, load-more, loader, sync, display-mode and scroll listener, so
 * every list, loader and sync callback comes back to the flags and counters kept here.
 */
public class DiscoveryPlateListFragment extends PermissionFragment implements PullListView.OnRefreshListener,
CircleSyncCallback,
LoaderManager.LoaderCallbacks<Cursor>, NewCommentView.ISwitchVisibListener, PullListView.OnLoadMoreListener,
        CircleController.DisplayModeChangeCallback, AbsListView.OnScrollListener {
    public PullListView mMessageListView;
    public CircleMessageAdapter mMessageAdapter;
    public View mEmptyView;
    private CircleController mControler;
    private ActionBarController mActionBarController;
    private ImageView mPhoto;
    private TextView mName;
    private TextView mUser;
    /**
     * Read only in initUserInfo: while false, the letter-tile bitmap is put into mPhoto.
     */
    private boolean loadedUserHead = false;
    private String mEmailAddress;
    private RotateLayout rotateLayout;
    private View mHeaderView;
    private String mHeadPicUri;
    private NewCommentView mNewComment;
    private static final int PHOTO_LOADER = 3;
    /**
     * True until the first load that reaches the end of onLoadFinished; that load fixes
     * totalCount.
     */
    private boolean isFirst;
    /**
     * Row count of that first load. The MINE query adds no limit when loaMore is false, so for the
     * official and headlines plates this is the full row count.
     */
    private int totalCount;
    /**
     * Date window for the OTHERS loader. onLoadFinished widens it by one day for each empty result
     * and uses its span to decide when to stop retrying or to queue a sync.
     */
    private long todayTimeMillions, downSideTimeMillions;
    private static final int LOADER_ID_NOMAL = 0;
    private static final int LOADER_ID_FILTER_BY_EMAIL_MINE = 5;
    private static final int LOADER_ID_FILTER_BY_EMAIL_OTHERS = 6;
    private static final int COMPLETE_ARTICLE_BY_ID_FINISHED = 0;
    /**
     * Set by refreshView(true) before a restart; makes the MINE query fetch only rows newer than
     * the last one shown.
     */
    private boolean isPullToRefreshing;
    /**
     * Set before a load-more restart; makes onCreateLoader append a limit and onLoadFinished take
     * the load-more branch.
     */
    private boolean loaMore;
    private String ids;
    private static final int DOWNSIDE_INCREASE_COUNT = 10;
    private static final int UPSIDE_INCREASE_COUNT = 5;
    /**
     * Set by onSyncFinish and cleared by onLoadFinished, so after a sync the next empty load-more
     * past the 14-day span ends instead of syncing again.
     */
    private boolean isSyncFinished;

    /**
     * Row cap for the query. It starts at 10, grows by 10 on each load-more and by 5 on each
     * refresh, so one refresh and two load-mores give 10 + 5 + 20 = 35.
     */
    private int mOriginLength = DOWNSIDE_INCREASE_COUNT;
    /**
     * True while a sync for older rows is queued; it decides whether sync callbacks finish the
     * footer.
     */
    private boolean mIsLoadMoreRunning = false;
    /**
     * True while a pull-to-refresh sync runs; sync callbacks use it to close the refresh header.
     */
    private boolean mIsRefreshing = false;

    /**
     * Static, so all instances share it. onActivityCreated resets it to 10 and each refresh adds
     * 5.
     */
    public static int todayCount;

    /**
     * Created on the thread that builds the fragment, so refreshView posts its loader restarts to
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Set when a scroll reaches the bottom and cleared in onLoadFinished. The no-new-rows case
     * leaves it true, so later scrolls do not start another load.
     */
    private boolean mIsLoadingData;
    /**
     * Index of the last visible row, kept by onScroll and read when scrolling stops.
     */
    private int mLastVisibleItem;
    private boolean mStopLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the cursor, the limit and the date window across
        // configuration changes. onCreate is not run again then, so these fields survive.
        this.setRetainInstance(true);
        mControler = new CircleController(this);
        // Assumes the host is a CircleActivity; any other host makes this cast throw.
        mActionBarController = ((CircleActivity) getActivity()).getActionBarController();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEmailAddress = bundle.getString("loader_arg_email_address");
        }
        // A first adapter with no cursor. onCreateView takes its cursor and replaces it with one
        // bound to the current view.
        mMessageAdapter = new CircleMessageAdapter(getActivity(), null, mControler, mEmailAddress, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View RootView = inflater.inflate(R.layout.discovery_plate_listview, container, false);

        mMessageListView = (PullListView)RootView.findViewById(R.id.circle_message_listview);
        mMessageListView.setOnScrollListener(this);

        mEmptyView = RootView.findViewById(R.id.empty_view_group);
        rotateLayout = (RotateLayout) RootView.findViewById(R.id.discovery_plate_list_rotateLayout);


        // The official plate gets dividers in the action-bar colour at the list divider height;
        // other plates keep the default divider at the index divider height.
        if (TextUtils.equals(mEmailAddress, "official@plates.example")) {
            mMessageListView.setDivider(new ColorDrawable(ThemeUtils.getColorFromAttr(getActivity(), R.attr.ActionBarBackgroundColor)));
            mMessageListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.circle_list_divider_height));
        } else {

            mMessageListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.cicle_index_divider_hight));
        }
        mHeaderView = inflater.inflate(R.layout.circle_normal_listview_header_image, mMessageListView, false);

        // The pull header image is set up only for plates found in the plate map; other plates get
        // no pull header.
        if (CircleUtils.getPlateMap(getActivity()).containsKey(mEmailAddress)) {
            ImageLoader.getInstance().displayImage(CircleUtils.getPlateMap(getActivity()).get(mEmailAddress).getImage(), (ImageView) mHeaderView.findViewById(R.id.circle_news_header), CircleCommonUtils.getPictureDisplayOption());
            mMessageListView.setPullHeaderView(mHeaderView);
            mMessageListView.setPullHeaderViewHeight(getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height));
        }

        mMessageListView.setOnRefreshListener(this);
        mMessageListView.setOnLoadMoreListener(this);
        mMessageListView.setRotateLayout(rotateLayout);
        mNewComment = (NewCommentView) RootView.findViewById(R.id.circle_normal_comment_layout);
        mNewComment.setSwitchVisibility(this);
        // Sends one analytics event when the comment box gains focus, and another when it loses
        // focus, chosen by whether its text is empty.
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

        ((CircleActivity) getActivity()).setNewComment(mNewComment.getRoorView());
        // Each view gets an adapter bound to the current activity; the cursor is carried over.
        Cursor retainedCursor = mMessageAdapter.swapCursor(null);
        CircleMessageAdapter adapter = new CircleMessageAdapter(getActivity(), retainedCursor, mControler, mEmailAddress, false);
        // allCount is not passed to the constructor, so it is copied here to keep the load-more
        // state across view rebuilds.
        adapter.allCount = mMessageAdapter.allCount;
        mMessageAdapter = adapter;
        // The adapter gets the list and the comment box so it can scroll to the row being answered
        // and show the input.
        mMessageAdapter.setScrollListview(mMessageListView);
        mMessageAdapter.setCommentLayout(mNewComment);
        mMessageListView.setAdapter(mMessageAdapter);

        ImageView newVoteButton = new ImageView(getActivity());
        newVoteButton.setImageResource(R.drawable.circle_new_vote_on);

        return RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These fields reset each time the activity is created, while the retained cursor and
        // mOriginLength stay as they are.
        isFirst = true;
        todayCount = 10;
        todayTimeMillions = CircleCommonUtils.getCurrentDateMillions();
        downSideTimeMillions = CircleCommonUtils.getYesterdayDateMillions();
        // The loader id decides which onCreateLoader branch builds the query; only the official
        // and headlines plates use the MINE id.
        if(isMyChannel(mEmailAddress)) {
            getLoaderManager().initLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, this);
        } else {
            getLoaderManager().initLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSection maps each known plate address to 1..8. Any other address gives -1, which
        // matches no case and leaves the title unchanged. Section 1 shows the contact name for the
        // plate address.
        if (getActivity() != null && getActivity() instanceof CircleActivity) {
            switch (getSection()) {
                case 1:
                    ((CircleActivity)getActivity()).setActionBarTitle(CircleEngine.getInstance().getContactName(CircleCommonUtils.getCurrentUser(), mEmailAddress, getActivity()));
                    break;
                case 2:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.topline_title);
                    break;
                case 3:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.man_title);
                    break;
                case 4:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.reading_title);
                    break;
                case 5:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.military_title);
                    break;
                case 6:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.joke_title);
                    break;
                case 7:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.bagua_title);
                    break;
                case 8:
                    ((CircleActivity)getActivity()).setActionBarTitle(R.string.youfuli_title);
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getLoaderManager().destroyLoader(PHOTO_LOADER);
    }

    @Override
    public void onDestroyView() {
        // Clears the visibility listener so the comment view no longer calls into this fragment
        // once its views are gone.
        if (mNewComment != null) {
            mNewComment.setSwitchVisibility(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setNewMessageBtnVisibility(boolean visibleFlag) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        /* get current type tops*/
        ArrayList<Long> tops = CircleUtils.getCurrentTypeTops(getActivity(), mEmailAddress);
        StringBuilder groupBuilder = new StringBuilder();

        // For tops [7, 9] this builds " (CASE serverId WHEN 7 THEN 1  WHEN 9 THEN 1  ELSE 100 END)
        // " followed by the ASC constant and ", ", so pinned rows sort as 1 and the rest as 100.
        if (tops.size() > 0) {
            groupBuilder.append(" (CASE ").append("serverId");

            for(long i : tops) {
                groupBuilder.append(" WHEN ").append(String.valueOf(i));
                groupBuilder.append(" THEN ").append("1 ");
            }
            groupBuilder.append(" ELSE 100 END) ").append(CircleContent.ASC).append(", ");
        }

        switch (id) {
            case LOADER_ID_FILTER_BY_EMAIL_MINE:
                // Both branches use display mode 1 when the plate address is the signed-in user
                // and mode 2 otherwise.
                if (TextUtils.equals(CircleCommonUtils.getCurrentUser(), mEmailAddress)) {
                    mControler.setDisplayMode(1);
                } else {
                    mControler.setDisplayMode(2);
                }
                Uri messageUri;
                String selection = "name=?";
                // After any pinned key, rows are ordered by sendTime and then priority.
                groupBuilder.append("sendTime").append(CircleContent.DESC).append(",").append("priority").append(CircleContent.ASC);

                // The limit goes into the sort-order string, so the provider receives the row cap
                // there. Without loaMore the MINE query has no cap.
                if (loaMore) {
                    groupBuilder.append(" limit ").append(mOriginLength);
                }
                String[] selectionArgs = new String[]{mEmailAddress};
                if(isPullToRefreshing) {
                    //加载当天数据
                    selection += " and sendTime>?";
                    messageUri = CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI.buildUpon().appendQueryParameter(
                            CircleContent.MESSAGE_QUERY_TYPE, CircleContent.MINE_QUERY_TODAY
                    ).build();
                    // The section number is passed as a query parameter, so the provider receives
                    // it alongside the query type.
                    messageUri = messageUri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE,"" + getSection()).build();

                    // A pull refresh asks only for rows whose sendTime is greater than the long in
                    // column 10 of the adapter's last row. With no rows shown, 0 is used.
                    Cursor oldCursor =  mMessageAdapter.getCursor();

                    long time = 0;
                    if (oldCursor != null && oldCursor.moveToLast()) {
                        time = oldCursor.getLong(10);
                    }
                    // Both the address and the time bind to the placeholders in "name=? and
                    // sendTime>?".
                    selectionArgs = new String[]{mEmailAddress, String.valueOf(time)};
                } else{
                    messageUri  = CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI.buildUpon().appendQueryParameter(
                            CircleContent.MESSAGE_QUERY_TYPE, CircleContent.MINE_QUERY_PAST
                    ).build();
                    messageUri = messageUri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE,"" + getSection()).build();
                }



                loader = new CursorLoader(getActivity(),
                        messageUri,
                        CircleContent.MessageVoteColumn.CONTENT_PROJECTION, selection, selectionArgs, groupBuilder.toString());
                break;
            case LOADER_ID_FILTER_BY_EMAIL_OTHERS:
                if (TextUtils.equals(CircleCommonUtils.getCurrentUser(), mEmailAddress)) {
                    mControler.setDisplayMode(1);
                } else {
                    mControler.setDisplayMode(2);
                }
                // The OTHERS query ignores isPullToRefreshing, always asks for past rows and
                // always carries the limit.
                messageUri  = CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI.buildUpon().appendQueryParameter(
                        CircleContent.MESSAGE_QUERY_TYPE, CircleContent.OTHER_QUERY_PAST
                ).build();
                messageUri = messageUri.buildUpon().appendQueryParameter(CircleContent.SECTION_TYPE,"" + getSection()).build();

                groupBuilder.append("sendTime").append(CircleContent.DESC).append(",").append("priority").append(CircleContent.ASC);
                groupBuilder.append(" limit ").append(mOriginLength);
                selection = "name =? ";
            String[]slectionArgs = new String[]{mEmailAddress};
            loader = new CursorLoader(getActivity(), messageUri,
                    CircleContent.MessageVoteColumn.CONTENT_PROJECTION, selection, slectionArgs, groupBuilder.toString());
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A scroll-triggered load that returns as many rows as are already shown has nothing new,
        // so the footer switches to "no more data" and onLoadFinished returns before clearing any
        // flag.
        if (mMessageAdapter.getCount() != 0 && data != null && mMessageAdapter.getCount() == data.getCount() && mIsLoadingData) {
            mMessageListView.setNoMoreData();
            mStopLoading = true;
            mMessageAdapter.swapCursor(data);
            return;
        }
        mIsLoadingData = false;
        int id = loader.getId();
        if(id == LOADER_ID_FILTER_BY_EMAIL_MINE) {
            // allCount is set only after a load-more; a plain or refresh load of this plate leaves
            // it as it was.
            if(loaMore) {
               mMessageAdapter. allCount = true;
            }
            mMessageAdapter.swapCursor(data);
            mMessageListView.onCompleteLoadMore(8);
        } else if(id == LOADER_ID_FILTER_BY_EMAIL_OTHERS) {
            mMessageAdapter.allCount = true;
            if(isPullToRefreshing) {
                // An empty refresh result keeps the current cursor, so the list does not go blank.
                if (data != null && data.getCount() != 0) {
                    mMessageAdapter.swapCursor(data);
                }
            } else {
                if(loaMore) {
                    // An empty load-more result widens the window by one day and loads again.
                    // Starting from a one-day gap, 13 empty results bring it to 14 days; the next
                    // empty one queues a sync for older rows, or ends the footer with status 5 if
                    // a sync has already finished.
                    if(data == null || data.getCount() == 0 ) {
                            if(todayTimeMillions - downSideTimeMillions >= (DateUtils.DAY_IN_MILLIS * 14)) {
                                if (!isSyncFinished) {
                                    startLoadMore(true);
                                    // These early returns skip the flag reset at the end, so
                                    // loaMore stays true and the restarted load takes this branch
                                    // again.
                                    return;
                                }
                                isSyncFinished = false;
                                mMessageListView.onCompleteLoadMore(5);
                                return;
                            }


                        downSideTimeMillions -= DateUtils.DAY_IN_MILLIS;

                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, DiscoveryPlateListFragment.this);
                        return;
                    }
                    mMessageAdapter.swapCursor(data);
                    mMessageListView.onCompleteLoadMore(7);
                } else {
                    if(data == null || data.getCount() == 0 ) {
                        // Each empty plain load moves todayTimeMillions back a day and retries.
                        // With the gap starting at 0, 21 retries bring it to 21 days, which is
                        // more than 20, and the next empty result stops the retries with no swap.
                        if(CircleCommonUtils.getCurrentDateMillions() - todayTimeMillions > (DateUtils.DAY_IN_MILLIS * 20)) {
                            return;
                        }
                        todayTimeMillions -= DateUtils.DAY_IN_MILLIS;
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, DiscoveryPlateListFragment.this);

                        return;
                    }
                    mMessageAdapter.swapCursor(data);
                }
            }
        }
        // Joins column 1 of every row with a trailing comma, for example "11,12,13,", but only on
        // the first load or a refresh. With three rows, count reaches 3 on the third row and the
        // loop breaks.
        int count = 1;
        if(data != null && data.moveToFirst() && (isFirst || isPullToRefreshing)) {
            ids = data.getLong(1) + ",";
            while (data.moveToNext()) {
                ids += data.getLong(1)+",";
                count++;
                if (count >= data.getCount()) {
                    break;
                }
            }
        }
        // Runs once: later loads grow the adapter but leave totalCount as it is.
        if (isFirst && data != null) {
            totalCount = data.getCount();
            isFirst = false;
        }

        // Both flags reset here, after the branches above have read them; resetting them earlier
        // would send retry restarts down the wrong path.
        isPullToRefreshing = false;
        loaMore = false;

        // An empty or null result attaches the empty view to the list.
        if(data == null || !data.moveToFirst()) {
            if (mMessageListView != null) {
                mMessageListView.setEmptyView(mEmptyView);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so the adapter holds no cursor that
        // the loader has given up.
        mMessageAdapter.swapCursor(null);
    }

    @Override
    public void onLoadMore(PullListView refreshView) {
        if (!isAdded()) {
            return;
        }
        loaMore = true;
        // For the official and headlines plates, load-more only reloads locally while fewer rows
        // are shown than totalCount; the footer is completed at once. In every other case it
        // reloads the OTHERS query with a larger limit.
        if (isMyChannel(mEmailAddress) && (totalCount - mMessageAdapter.getCount()) > 0) {
            refreshView.onCompleteLoadMore(7);
            mOriginLength += DOWNSIDE_INCREASE_COUNT;
            getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, this);
        } else {
            mOriginLength += DOWNSIDE_INCREASE_COUNT;
            getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, this);
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_17");
        }
    }

    @Override
    public void onRefresh(PullListView refreshView) {
        //下拉刷新
        mOriginLength += UPSIDE_INCREASE_COUNT;
        todayCount += UPSIDE_INCREASE_COUNT;
        mIsRefreshing = true;
        // A true result ends the refresh at once with no sync; otherwise the sync callbacks end
        // it.
        if (MailUtils.checkNetworkToast(refreshView.getContext())) {
            mIsRefreshing = false;
            syncRefreshComplete();
        } else {
            startSync();
            KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_16");
        }
    }

    @Override
    public void changeDisplayMode(int mode, final Bundle bundle) {
        // Only mode 3 needs storage write permission. When it is missing, a request with code 101
        // is made and the detail opens from the activity's callback once permission is granted;
        // every other case opens the detail directly.
        if (mode == 3 && getActivity() instanceof CircleActivity) {

            CircleActivity mainActivity = ((CircleActivity)getActivity());
            if (!PermissionUtil.hasPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                mainActivity.setPermissionCallback(new PermissionCallback() {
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
                return;
            }
        }
        displayModeOne(bundle);
    }

    private void displayModeOne(Bundle bundle) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Types 2 and 4 open the vote/common detail; any other type, or no message in the bundle,
        // opens the article detail.
        CircleContent.CircleMessage circleMessage = bundle.getParcelable("circle_message");
        if (circleMessage != null && (circleMessage.mType == 2
                || circleMessage.mType == 4)) {
            Fragment fragment = new DiscoveryVoteCommonMsgDetailFragment();
            fragment.setArguments(bundle);
            transaction.replace(R.id.circle_fragment_container, fragment);
            transaction.addToBackStack("");
            // Committing while allowing state loss keeps the transaction from throwing when the
            // activity has already saved its state.
            transaction.commitAllowingStateLoss();
        } else {
            Fragment fragment = new DiscoveryArticleDetailFragment();
            fragment.setArguments(bundle);
            transaction.replace(R.id.circle_fragment_container, fragment);
            transaction.addToBackStack("");
            transaction.commitAllowingStateLoss();
        }
    }

    private void startLoadMore(boolean timely) {
        Context context = getActivity();
        CircleDataSync dataSync = CircleDataSync.getInstance(context.getApplicationContext());
        CircleEvent event = new CircleEvent(CircleEvent.TYPE_LOAD_DYNAMIC_OLDER, CircleCommonUtils.getCurrentUser(), null, null, this, -1L);
        // The flag is set before the event is queued, so any sync callback sees that a load-more
        // is running.
        mIsLoadMoreRunning = true;
        if (timely) {
            dataSync.put2TimelyEventQueue(event);
        } else {
            dataSync.put2UntimelyEventQueue(event);
        }
        LogUtils.d(CircleUtils.TAG, "startLoadMore is timely: " + timely);
    }
    @Override
    public void onSyncFinish(CircleEvent event) {

        // The callback does nothing once the fragment has no activity. Otherwise the load-more
        // path restarts the loader in place and completes the footer with 7, and the refresh path
        // restarts it in pull mode and closes the header.
        if (getActivity() != null) {
            isSyncFinished = true;
            if (mIsLoadMoreRunning) {
                mIsLoadMoreRunning = false;
                refreshView(false);
                loadMoreComplete(7);
            }
            if (mIsRefreshing) {
                mIsRefreshing = false;
                refreshView(true);
                syncRefreshComplete();
            }
            String user = CircleCommonUtils.getCurrentUser();

            // Each successful sync also queues a resync event for failed syncs.
            CircleEvent f_event = new CircleEvent(CircleEvent.TYPE_FAILED_SYNC_RESYNC, user, null, null, null, 0L);

            CircleDataSync dataSync = CircleDataSync.getInstance(EmailApplication.getInstance());
            dataSync.put2UntimelyEventQueue(f_event);

        }
    }
    @Override
    public void onSyncFailed(CircleEvent event) {
        if (mIsLoadMoreRunning) {
            mIsLoadMoreRunning = false;
            // Clears loaMore, because no loader restart follows a failure to clear it in
            // onLoadFinished.
            loaMore = false;
            loadMoreComplete(6);
        }
        if (mIsRefreshing) {
            mIsRefreshing = false;
            // Even after a failed sync, the refresh reloads local rows newer than the last one
            // shown.
            refreshView(true);
            syncRefreshComplete();
        }
    }
    @Override
    public void onSyncProgress(CircleEvent event, int progress) {
    }
    @Override
    public void onSyncStatus(CircleEvent event, int status) {
        // Status 0 during a load-more ends the footer with status 5, and the finish callback then
        // skips its load-more path.
        if (mIsLoadMoreRunning && status == 0) {
            mIsLoadMoreRunning = false;
            loadMoreComplete(5);
        }
    }

    private void loadMoreComplete(final int status) {
        final Activity activity = getActivity();
        if (activity != null) {
            // Runs on the UI thread, whatever thread the sync callback came from, because it
            // updates the list.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListView.onCompleteLoadMore(status);
                }
            });
        }
    }
    private void startSync() {
        Context context = getActivity();
        // Syncs circle data for the signed-in user with mode argument 2; results come back to this
        // fragment's CircleSyncCallback methods.
        CircleUtils.syncCircleData(context,
                CircleCommonUtils.getCurrentUser(), 2, this);
    }

    private void syncRefreshComplete() {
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

    private void initUserInfo() {
        if(mHeaderView != null) {
            new Thread("loadContactName") {
                @Override
                public void run() {
                    // Uses the signed-in user when no plate address is set. The contact lookup and
                    // bitmap work run on a worker thread; only the view updates go to the main
                    // thread.
                    final String emailadd = mEmailAddress == null ? CircleCommonUtils.getCurrentUser() : mEmailAddress;

                    final CustomContactInfo ci = ContactHelper.getContactInfo(getActivity(), emailadd, CircleCommonUtils.getCurrentUser());
                    String contactName;
                    int color_id = 0;
                    if (ci != null) {
                        contactName = ci.contactHeaderName;
                        if (TextUtils.isEmpty(ci.contactHeaderName)) {
                            // With an empty header name the tile colour uses id 0; otherwise it
                            // uses the contact's header colour.
                            color_id = 0;
                        } else {
                            color_id = ci.contactHeaderColor;
                        }
                    } else {
                        contactName = CircleEngine.getInstance().getContactName(CircleCommonUtils.getCurrentUser(), emailadd, getActivity());
                    }
                    final Bitmap bitmap = LetterTileProvider.getContactIcon(getActivity(), contactName, emailadd, CircleCommonUtils.getCurrentUser(), false);

                    final int colorId = color_id;
                    Utility.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mHeaderView.findViewById(R.id.photo_container).setBackgroundColor(getResources().getColor(LetterTileProvider.getCircleBgColorId(colorId, contactName)));
                            if (ci != null) {
                                mName.setText(ci.nickName);
                            } else {
                                mName.setText(contactName);
                            }

                            if (!loadedUserHead) {
                                mPhoto.setImageBitmap(bitmap);
                            }

                        }
                    });

                }
            }.start();
        }
    }

    /**
     * 是否需要查询当天数据
     * @param upside
     */
    private void refreshView(final boolean upside) {

        // The flag is set before the restart is posted, so onCreateLoader already sees it when the
        // posted restart runs.
        if (upside) {
            isPullToRefreshing = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The address and activity are checked when the posted runnable runs, because the
                // fragment may have been detached since it was posted.
                if (mEmailAddress != null && getActivity() != null) {
                    if(isMyChannel(mEmailAddress)) {
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, DiscoveryPlateListFragment.this);
                    } else {
                        getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, DiscoveryPlateListFragment.this);
                    }
                }
            }
        });
    }

    private boolean isMyChannel(String mEmailAddress) {
        // Only the official and headlines plate addresses count; empty or null addresses do not.
        if(!TextUtils.isEmpty(mEmailAddress) && ("official@plates.example".equals(mEmailAddress) || "headlines@plates.example".equals(mEmailAddress))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The section number goes to the provider as a query parameter and picks the title in
     * onResume.
     */
    private int getSection() {
        return "official@plates.example".equals(mEmailAddress) ? 1 :
                "headlines@plates.example".equals(mEmailAddress) ? 2 :
                        "men@plates.example".equals(mEmailAddress) ? 3 :
                                "reading@plates.example".equals(mEmailAddress) ? 4 :
                                        "military@plates.example".equals(mEmailAddress) ? 5 :
                                                "jokes@plates.example".equals(mEmailAddress) ? 6 :
                                                        "gossip@plates.example".equals(mEmailAddress) ? 7 : "welfare@plates.example".equals(mEmailAddress) ? 8 : -1;
    }

    View.OnClickListener mPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), HeadPictureShower.class);
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("picture_type", 2);
            intent.putExtra("uri", mHeadPicUri);
            String email = mEmailAddress != null ? mEmailAddress : CircleCommonUtils.getCurrentUser();
            intent.putExtra("email", email);
            // The picture opens read-only unless the address matches the signed-in user, ignoring
            // case.
            intent.putExtra("read_only", !email.equalsIgnoreCase(CircleCommonUtils.getCurrentUser()));
            getActivity().startActivityForResult(intent, 106);
        }
    };


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (getActivity() != null && this.isAdded()) {
            // Fires when scrolling stops with the last visible row at or past the list's final
            // position and no load running. For 20 rows, index 19 passes the check because it is
            // at least 20 - 1.
            if (!mIsLoadingData && mLastVisibleItem >= mMessageListView.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                mIsLoadingData = true;
                loaMore = true;
                if (isMyChannel(mEmailAddress) && (totalCount - mMessageAdapter.getCount()) > 0) {
                    mOriginLength += DOWNSIDE_INCREASE_COUNT;
                    getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_MINE, null, this);
                } else {
                    mOriginLength += DOWNSIDE_INCREASE_COUNT;
                    getLoaderManager().restartLoader(LOADER_ID_FILTER_BY_EMAIL_OTHERS, null, this);
                }
                mMessageListView.setFooterViewStatic();
            }
        }
    }

    /**
     * For firstVisibleItem 12 and visibleItemCount 8 this stores 19.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastVisibleItem = firstVisibleItem + visibleItemCount -1;
    }
}
