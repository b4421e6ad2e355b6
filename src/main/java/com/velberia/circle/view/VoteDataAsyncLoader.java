/*
 * Loads the vote attached to one circle message off the main thread and stores it in the message.
 * On the main thread it then waits VOTE_POST_DELAY milliseconds, hands the message to the VoteView
 * and makes the view visible. The message object is shared: doInBackground writes its mVote field
 * from the worker thread, and the posted Runnable reads it later.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.velberia.circle.db.CircleContent;

/**
 * 投票数据的异步加载
 *
 */
public class VoteDataAsyncLoader extends AsyncTask<Integer, Integer, CircleContent.Vote> {
    /**
     * Copied from message.mId at construction and cast to int when the vote is queried.
     */
    public long MmsgId;
    private final int VOTE_POST_DELAY =200;
    private CircleContent.CircleMessage mMessage;
    private CircleContent.Vote mVote;
    private Context mContext;
    private VoteView mView;
    private int mMode;
    private boolean mHasVoted;
    public VoteDataAsyncLoader(CircleContent.CircleMessage message, Context context, VoteView view, int mode, boolean hasvoted) {
        MmsgId = message.mId;
        mContext = context;
        mView = view;
        mMessage = message;
        mHasVoted = hasvoted;
        mMode = mode;
    }

    @Override
    protected CircleContent.Vote doInBackground(Integer... params) {
        // Parameters passed to execute are ignored; the lookup depends only on the message id.
        mVote = CircleContent.Vote.restoreVoteWithMessageId(mContext,
                (int)MmsgId);
        mMessage.mVote = mVote;
        return mVote;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(CircleContent.Vote result) {
        super.onPostExecute(result);
        // The Runnable runs on the view's thread after 200 ms. result is not read directly because
        // mMessage.mVote already holds the same vote.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.initData(mMessage, mMode,mHasVoted, -1);
                mView.setVisibility(View.VISIBLE);
            }
        }, VOTE_POST_DELAY);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(CircleContent.Vote result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
