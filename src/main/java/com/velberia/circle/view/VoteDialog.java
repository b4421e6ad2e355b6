/*
 * Shows a dialog where the user picks options of a circle vote and submits them. Each
 * setContentView or addContentView override runs initView again, so the views and button listeners
 * are bound after any layout change. initData stores the message, and the vote if the constructor
 * did not set one. The Yes handler reads both. Pressing Yes queues an upload-vote-reply event on
 * the CircleDataSync timely queue and closes the dialog. Pressing No only closes it.
 */
package com.velberia.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.R;

import java.util.ArrayList;

public class VoteDialog extends Dialog {
    private VoteView mVoteView;
    private Button mYesBtn;
    private Button mNoBtn;
    private Context mContext;
    private CircleSyncCallback mVoteCallback;
    private CircleContent.Vote mVote;
    private TextView mTitleBar;
    private CircleContent.CircleMessage mMessage;
    private CircleContent.CircleMessage mVoteMessage;

    /**
     * Calling setContentView inside the constructor already runs initView. That works because
     * initView only looks up views, so it does not need mVote or the callback assigned below.
     */
    public VoteDialog(Context c, CircleContent.Vote vote, CircleSyncCallback callback) {
        super(c);
        setContentView(R.layout.circle_vote_action_dialog);
        mContext = c;
        mVote = vote;
        mVoteCallback = callback;
    }

    public VoteDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.circle_vote_action_dialog);
        mContext = context;
    }

    protected VoteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.circle_vote_action_dialog);
        mContext = context;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }

    @Override
    public void setContentView(int view) {
        // requestWindowFeature has to be called before content is added, so it comes before
        // super.setContentView. It removes the window title, since the layout has its own title
        // TextView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        initView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initView();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        initView();
    }

    /**
     * The Yes and No buttons must exist in whatever layout was set, because their listeners are
     * attached without null checks.
     */
    private void initView() {
        mVoteView = (VoteView) findViewById(R.id.circle_vote_action_voteview);
        mYesBtn = (Button) findViewById(R.id.circle_vote_action_yes);
        mNoBtn = (Button) findViewById(R.id.circle_vote_action_no);
        mTitleBar = (TextView) findViewById(R.id.circle_vote_action_title);
        mNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseArray<CircleContent.VoteOption> choosed = mVoteView.getChoosedItem();
                // The event payload is an untyped list holding the chosen options first and the
                // current message second.
                ArrayList<Object> objectList = new ArrayList<Object>();
                objectList.add(choosed);
                objectList.add(mMessage);
                int type = CircleEvent.TYPE_UPLOAD_VOTE_REPLY;
                String user = CircleCommonUtils.getCurrentUser();
                CircleEvent event = new CircleEvent(type, user, objectList, null,
                        mVoteCallback, 0L);
                // The event id is set to the vote's server id, which ties the reply to that vote.
                event.id = mVote.mServerID;
                // The application context is passed so the CircleDataSync instance does not keep a
                // reference to the dialog's context.
                CircleDataSync data = CircleDataSync.getInstance(mContext.getApplicationContext());
                data.put2TimelyEventQueue(event);
                dismiss();
            }
        });
    }

    public void initData(CircleContent.CircleMessage message, int visibility) {
        mMessage = message;
        if (mVote == null) {
            mVote = message.mVote;
        }
        mVoteView.initData(message, 1, false, -1);
        // The title is filled from a format string with the vote limit count of the message's own
        // vote.
        mTitleBar.setText(String.format(mContext.getResources().getString(
                R.string.circle_vote_max_votes), message.mVote.getVoteLimitCount()));
    }
}
