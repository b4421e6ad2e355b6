/*
 * Renders a circle message's vote as a grid of options and turns a tap into either a one-time vote
 * or, once the deadline has passed, a fetch of the result page. initData must run before any tap.
 * It binds the message and vote, builds the GridVoteAdapter with this view as the click listener,
 * and picks what the date area shows. A tap on an open vote updates the counts locally, then
 * queues an upload event on the CircleDataSync singleton. That event's callback is this view, so
 * onSyncFinish reports success with a toast.
 */
package com.velberia.circle.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.data.CircleSyncHandler;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.R;
import com.velberia.email.feedback.WebviewFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;

public class VoteView extends LinearLayout implements CircleSyncCallback,
        GridVoteAdapter.GridItemClickListener {
    /**
     * Mode values for initData: VIEW_MODE shows the remaining time, VOTE_ACTION_MODE hides it, and
     * NO_VOTE_MODE hides the whole vote area.
     */
    public static final int NO_VOTE_MODE = 2;

    private static final String TAG = "VoteView";
    public static final int VIEW_MODE = 0;
    public static final int VOTE_ACTION_MODE = 1;
    private GridVoteAdapter gridVoteAdapter;
    /**
     * Set from initData and set true after a local vote; while true, further taps only show the
     * already-voted toast.
     */
    private boolean hasVoted;
    private CircleSyncCallback mCallback;
    private Context mContext;
    private TextView mEndDate;
    private LayoutInflater mInflator;
    private CircleContent.CircleMessage mMessage;
    private FrameLayout mOverDueMarkBg;
    private ImageView mOverdueMarkPicture;
    private CircleContent.Vote mVote;
    private View mVoteBottom;
    private GridView mVoteGridView;
    private int totalCount = 0;

    private int mTotalWidth = -1;
    /**
     * Result-URL fetch in flight; while non-null it blocks a second fetch, and it is cleared when
     * the fetch callback runs.
     */
    private Thread mThread = null;
    private boolean mExpend = false;
    private int maxVotes = 1;
    private int mCurrentMode = VIEW_MODE;
    private SparseArray<CircleContent.VoteOption> mChoosed = new SparseArray<CircleContent.VoteOption>();

    /**
     * Starts at construction time, so the already-voted toast stays suppressed for the first 1.5
     * seconds after the view is built.
     */
    private long mLastClickTime = System.currentTimeMillis();

    /**
     * Minimum gap in milliseconds between two already-voted toasts.
     */
    private final long CLICK_INTERVAL_TIME = 1500;
    private final String SHARE_URL =  "http://share.example/mail/index.html";

    public VoteView(Context context) {
        super(context);
        initView(context);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    public void setTotalWidth(int width) {
        mTotalWidth = width;
    }
    
    public SparseArray<CircleContent.VoteOption>getChoosedItem() {
        return mChoosed;
    }
    
    /**
     * Inflates the layout without a parent and adds it as the single full-width child, so all
     * later work goes through the child views found here. It also registers this view as the sync
     * callback that executeVote passes on.
     */
    private void initView(Context context) {
        mContext = context;
        mCallback = this;
        mInflator = LayoutInflater.from(context);
        View root = mInflator.inflate(R.layout.circle_vote_layout, null);
        mVoteGridView = (GridView) root.findViewById(R.id.circle_vote_items_gridview);
        mEndDate = (TextView) root.findViewById(R.id.circle_vote_end_date);
        mOverDueMarkBg = (FrameLayout) root.findViewById(R.id.circle_vote_overdue_mark_bg);
        mOverdueMarkPicture = (ImageView) root.findViewById(R.id.circle_vote_overdue_mark_picture);
        mVoteBottom = root.findViewById(R.id.circle_vote_bottom);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(root, params);
    }

    /**
     * myVote is stored on the vote as given, while onClick stores grid position plus one, so
     * position 0 is item 1. In NO_VOTE_MODE the message and vote fields keep their previous
     * values.
     */
    public void initData(CircleContent.CircleMessage msg, int mode, boolean hasVoted, int myVote) {
        if(mode == NO_VOTE_MODE) {
            mEndDate.setVisibility(View.GONE);
            mVoteGridView.setVisibility(View.GONE);
            mOverdueMarkPicture.setVisibility(View.GONE);
            mVoteBottom.setVisibility(View.GONE);
        } else {
            mVoteBottom.setVisibility(View.VISIBLE);
            mEndDate.setVisibility(View.VISIBLE);
            mVoteGridView.setVisibility(View.VISIBLE);
            mMessage = msg;
            mVote = msg.mVote;
            mVote.setMyVoteItem(myVote);
            mCurrentMode = mode;
            maxVotes = mVote.getVoteLimitCount();
            totalCount = mVote.getItemCount();
            gridVoteAdapter = new GridVoteAdapter(mContext, mVote, this);
            mVoteGridView.setAdapter(gridVoteAdapter);
            this.hasVoted = hasVoted;
            gridVoteAdapter.notifyDataSetChanged();
            
            // A deadline already in the past marks the vote expired and shows the overdue mark
            // instead of the date, whatever the mode.
            if(mVote.mDeadLine < System.currentTimeMillis()) {
                mVote.setVoteExpired(true);
                mEndDate.setVisibility(View.GONE);
                mOverdueMarkPicture.setVisibility(View.VISIBLE);
            } else {
                if (mCurrentMode == VIEW_MODE) {
                    mEndDate.setVisibility(View.VISIBLE);
                    CharSequence dateStr = CircleUtils.getVoteRetainedTime(mContext,
                            mVote.mDeadLine);
                    mEndDate.setText(dateStr);
                } else {
                    mEndDate.setVisibility(View.GONE);
                }
                mOverdueMarkPicture.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onSyncFinish(CircleEvent event) {
        // The toast is only shown while the view is still attached to a parent, and post queues it
        // on the view's UI thread.
        if (getParent() != null) {
            LogUtils.i(TAG, "onSyncVoteFinish");
            post(new Runnable() {
                
                @Override
                public void run() {
                    Toast toast =  Toast.makeText(mContext, 
                            mContext.getResources().getString(R.string.circle_vote_success), 
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            
        }
    }

    @Override
    public void onSyncFailed(CircleEvent event) {
        LogUtils.i(TAG, "onSyncFailed");
    }

    @Override
    public void onSyncProgress(CircleEvent event, int value) {
        LogUtils.i(TAG, "onSyncProgress value:" + value);
    }

    @Override
    public void onSyncStatus(CircleEvent event, int status) {
    }

    @Override
    public void onClick(View view, int position) {
        
        // An expired vote shows its result page instead of accepting a vote
        if(System.currentTimeMillis() > mVote.mDeadLine || mOverdueMarkPicture.getVisibility() == View.VISIBLE) {
            // Only one fetch runs at a time: taps while mThread is set are ignored, and the
            // callback clears it after either outcome.
            if(mThread == null) {
                mThread = new CircleSyncHandler.UrlGetThread(mContext, mMessage.mServerID, mMessage.mUserName, new CircleSyncHandler.ShareThreadCallBack() {
                    
                    @Override
                    public void onFetchUrl(final String url) {
                        if(TextUtils.isEmpty(url)) {
                            Utility.showToast(mContext, R.string.vote_result_url_load_failed);
                        } else {
                            // The fragment work is posted to the main thread handler. The page is
                            // added over circle_fragment_container and put on the back stack, and
                            // executePendingTransactions applies it at once.
                            Utility.getMainThreadHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    WebviewFragment f = new WebviewFragment();
                                    f.setWebLocation(url);
                                    FragmentManager fm = ((Activity)mContext).getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.add(R.id.circle_fragment_container, f);
                                    ft.addToBackStack(f.getTag());
                                    ft.commitAllowingStateLoss();
                                    fm.executePendingTransactions(); 
                                 }
                            });
                        }
                        mThread = null;
                    }
                }, 1);
                mThread.start();
            }
            return;
        }
        // A user matching the fixed welcome account is asked to log in rather than allowed to
        // vote.
        if(TextUtils.equals(CircleCommonUtils.getCurrentUser(), "welcome@mail.example")) {
            Utility.showToast(mContext, mContext.getString(R.string.vote_after_login), Toast.LENGTH_SHORT);
        } else if(hasVoted) {
            // Throttles the toast and its statistics event: with taps at 0, 1000 and 1600 ms, only
            // the first and third show it.
            if((System.currentTimeMillis() - mLastClickTime) > CLICK_INTERVAL_TIME) {
                mLastClickTime = System.currentTimeMillis();
                Utility.showToast(mContext, mContext.getString(R.string.circle_has_voted), Toast.LENGTH_SHORT);
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_0C");
            }
        } else {
            // A null option leaves everything unchanged. Otherwise the count, the chosen item and
            // hasVoted change locally first, so the grid redraws at once, before the upload is
            // queued.
            CircleContent.VoteOption option = mVote.getVoteItem(position);
            if(option != null){
                option.setCount(option.getCount() + 1);
                mVote.setMyVoteItem(position + 1);
                hasVoted = true;
                gridVoteAdapter.notifyDataSetChanged();
                executeVote(position, option);
                KingsoftAgent.onEventHappened("WPSMAIL_CIRCLE_0A");
            }
        }
    }
    
    /**
     * Wraps the single choice, keyed by grid position, together with the message into an
     * upload-vote event addressed by the vote's server id, with this view as callback. The event
     * then goes to the timely queue of the CircleDataSync instance obtained with the application
     * context.
     */
    private void executeVote(int position, CircleContent.VoteOption option) {
        SparseArray<CircleContent.VoteOption> choose = new SparseArray<CircleContent.VoteOption>();
        choose.put(position, option);
        ArrayList<Object> objList = new ArrayList<Object>();
        objList.add(choose);
        objList.add(mMessage);
        int type = CircleEvent.TYPE_UPLOAD_VOTE_REPLY;
        String accountEmail = CircleCommonUtils.getCurrentUser();
        CircleEvent selectEvent = new CircleEvent(type, accountEmail, objList, null, mCallback, 0);
        selectEvent.id = mVote.mServerID;
        CircleDataSync mDataSyncHolder = CircleDataSync.getInstance(mContext.getApplicationContext());
        mDataSyncHolder.put2TimelyEventQueue(selectEvent);
    }
}
