/*
 * Lists a vote's options as a vertical stack of BarVoteItemView rows inside the inflated bar_list
 * layout. setAdapter stores the vote, a click listener and the vote's largest count.
 * notifyDataSetChanged then rebuilds the rows, reusing existing ones, inflating missing ones and
 * dropping extras, and binds each row to its option. setAdapter must come before
 * notifyDataSetChanged, which reads the vote.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.circle.db.CircleContent;
import com.velberia.email.R;

public class BarVoteListView extends LinearLayout {
    private final String TAG ="BarVoteListView";
    private LinearLayout mListView;
    private CircleContent.Vote mVote;
    public int maxValue = 5;
    private VoteItemOnClickListener mListener;

    public BarVoteListView(Context context) {
        super(context);
    }

    public BarVoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarVoteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.bar_list, this, true);
        initView(); 
    }

    /**
     * Raises the stored maximum to maxValue if that is larger, and reports whether the new value
     * stayed at or under the larger of 10 and the old maximum. Example: stored 5 and new 8 give
     * true and store 8; new 12 then gives false and stores 12.
     */
    public boolean ensureMax(int maxValue) {
        boolean isEstimate = maxValue <= Math.max(BarVoteItemView.MIN_VALUE, this.maxValue);
        this.maxValue = Math.max(maxValue, this.maxValue);
        return isEstimate;
    }

    public int getMaxVotedValue() {
        return maxValue;
    }

    public void setAdapter(CircleContent.Vote vote, VoteItemOnClickListener listener) {
        mListener = listener;
        mVote = vote;
        maxValue = mVote.getMaxVotedCount();
    }

    public void notifyDataSetChanged() {
        rebuildList();
    }

    private void rebuildList() {
        int len = mVote.getItemCount();
        // Rows beyond the current option count are removed from the end, so a shrinking vote
        // leaves no stale rows.
        if (mListView.getChildCount() > mVote.getItemCount()) {
            mListView.removeViews(mVote.getItemCount(), mListView.getChildCount()
                    - mVote.getItemCount());
        }
        for (int i = 0; i < len; i++) {
            BarVoteItemView convertView = null;
            if (i < mListView.getChildCount()) {
                convertView = (BarVoteItemView) mListView.getChildAt(i);
            }
            if (convertView == null) {
                convertView = (BarVoteItemView) LayoutInflater.from(getContext()).inflate(
                        R.layout.bar_item_horizontal, null, false);
            }
            if (convertView instanceof BarVoteItemView) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A fresh listener on each pass ties every row to its current index.
                convertView.setOnClickListener(new ItemOnClickListener(i));
                // Only newly inflated rows lack a parent; reused rows are already in the list.
                if (convertView.getParent() == null) {
                    mListView.addView(convertView, lp);
                }
                // The index doubles as the background type, so colours cycle by row position.
                convertView.bind(i, mVote.getVoteItem(i), maxValue, false);
            }
        }
    }

    private void initView() {
        mListView = (LinearLayout) findViewById(R.id.list);
    }

    private class ItemOnClickListener implements OnClickListener {
        private int mIndex;

        public ItemOnClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            // The index is checked again at click time, since the vote may by then hold fewer
            // options than when the listener was made.
            if (mListener != null && mVote != null && mVote.getItemCount() > mIndex) {
                mListener.onClick((BarVoteItemView) v, mIndex, mVote.getVoteItem(mIndex));
            } else {
                Log.i(TAG, "mListener=" + mListener);
            }
        }

    }
    /**
     * Default listener whose onClick does nothing; subclasses override it and can read mVoted,
     * which is set at construction.
     */
    public static class VoteItemOnClickListener {
        protected boolean mVoted = false;

        public VoteItemOnClickListener(boolean voted) {
            mVoted = voted;
        }

        public void onClick(BarVoteItemView view, int position, CircleContent.VoteOption item) {
        }

    }

}
