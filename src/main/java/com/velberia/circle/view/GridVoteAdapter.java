/*
 * Adapts the items of one CircleContent.Vote to grid cells, each a GridVoteItemView inflated from
 * grid_vote_item. newView builds a cell, tags it with a ViewHolder and installs its click listener
 * once. getView reuses cells, refreshes the holder's position and rebinds the item with the vote's
 * chosen item and expiry. Clicks go to the GridItemClickListener with the position read from the
 * tag, so a recycled cell reports the item it currently shows.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.circle.db.CircleContent;
import com.velberia.email.R;

public class GridVoteAdapter extends BaseAdapter {
    private Context context;
    private CircleContent.Vote mVote;
    private GridItemClickListener listener;
    private boolean hasVoted;
    /**
     * Passed unchanged as 6 to every cell's bind call.
     */
    private int maxVaule = 6;

    public GridVoteAdapter(Context context, CircleContent.Vote vote, GridItemClickListener listener) {
        this.context = context;
        this.mVote = vote;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One cell per vote item; getItemId simply returns the position.
        return mVote.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return  mVote.getVoteItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (convertView == null) {
            v = newView(context, parent, position);
        } else {
            v = convertView;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        // A recycled cell keeps its old holder, so without this update its click would report the
        // item it showed before.
        holder.position = position;
        // The cast requires the root view of grid_vote_item to be a GridVoteItemView.
        GridVoteItemView gridVoteItemView = (GridVoteItemView) v;
        gridVoteItemView.bind(position,  mVote.getVoteItem(position), maxVaule, false,
                mVote.getMyVoteItem(), mVote.isVoteExpired());
        return v;
    }

    public class ViewHolder {
        TextView mNameView;
        TextView mCountView;
        VoteItemGridView mVoteItemGridView;
        LinearLayout mVoteChooseBackground;
        ImageView mVoteChooseIcon;
        int position;
    }

    public View newView(Context context, ViewGroup parent, int position) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHolder holder = new ViewHolder();
        View convertView = mInflater.inflate(R.layout.grid_vote_item, null);
        holder.mNameView = (TextView) convertView.findViewById(R.id.item_name);
        holder.mCountView = (TextView) convertView.findViewById(R.id.item_count);
        holder.mVoteItemGridView = (VoteItemGridView) convertView.findViewById(R.id.vote_item_grid__view);
        holder.mVoteChooseBackground = (LinearLayout) convertView.findViewById(R.id.vote_choose_bg);
        holder.mVoteChooseIcon = (ImageView) convertView.findViewById(R.id.vote_choose_image);
        holder.position = position;
        convertView.setTag(holder);
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The position is read from the tag at click time, not captured here, because the
                // view is later reused for other positions.
                listener.onClick(v, ((ViewHolder) v.getTag()).position);
            }
        });
        return convertView;
    }

    public interface GridItemClickListener {
        public void onClick(View v, int position);
    }

}
