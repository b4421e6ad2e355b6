/*
 * Shows a fixed array of strings, one per row of the quick_reply_list_item layout, and reuses
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.velberia.mail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.email.R;

public class QuickReplyListAdapter extends BaseAdapter {

    private String[] source;

    private Context mContext;

    public QuickReplyListAdapter(Context context, String[] arrays) {
        super();
        this.mContext = context;
        this.source = arrays;
    }

    @Override
    public int getCount() {
        // source must be non-null, or this call throws a NullPointerException.
        return source.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // getItem returns null, so the string for a clicked row is found by indexing source with
        // this position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.quick_reply_list_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.quick_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(source[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }

}
