/*
 * Supplies the six option cells of the chat bottom bar by pairing a fixed icon list with labels
 * read from resources, and reports a tapped cell's position to the listener given at construction.
 * When Dropbox is available, the last icon and the last label are both swapped for Dropbox
 * versions. The icon is swapped in the constructor and the label on the first label load.
 */
package com.velberia.mail.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;

public class BottomBarAdapter extends BaseAdapter {

    private OnOptionSelectedListener listener;
    private Context context;
    /**
     * The index in this array is the option position passed to the listener. Each adapter builds
     * its own copy, so the constructor's swap of the last entry affects only this instance.
     */
    private int[] optionIcons = {
            R.drawable.chat_bottom_picture_button,
            R.drawable.chat_bottom_att_button,
            R.drawable.chat_bottom_file_button,
            R.drawable.chat_bottom_photo_button,
            R.drawable.chat_bottom_local_button,
            R.drawable.chat_bottom_cloud_button,
    };

    private String[] optionLabels;

    public BottomBarAdapter(Context context, OnOptionSelectedListener listener) {
        this.context = context;
        this.listener = listener;

        boolean isDropboxAccahnged = ToastUtils.isDropboxAvailable(context);
        if (isDropboxAccahnged)
            optionIcons[optionIcons.length - 1] = R.drawable.chat_bottom_dropbox_button;
    }

    @Override
    public int getCount() {
        return optionIcons.length;
    }

    /**
     * No item objects are exposed; callers work from the position alone.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BottomBarItemHolder infoHolder;
        if (convertView == null) {
            infoHolder = new BottomBarItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.bottom_bar_option_item, null);

            infoHolder.icon = (ImageView) convertView
                    .findViewById(R.id.chat_bottom_option_image);
            infoHolder.label = (TextView) convertView
                    .findViewById(R.id.chat_bottom_option_text);
            convertView.setTag(infoHolder);
        } else {
            infoHolder = (BottomBarItemHolder) convertView.getTag();
        }

        // Set on every bind, not only on inflation, because a recycled cell may now stand for a
        // different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.onOptionSelected(position);
            }
        });

        infoHolder.icon.setImageResource(optionIcons[position]);
        infoHolder.label.setText(getLabels()[position]);

        return convertView;
    }

    /**
     * Loads the labels lazily and caches them, reading them again only if the cache is null or
     * empty. The Dropbox check mirrors the constructor, so the label and icon at the last index
     * stay matched.
     */
    private String[] getLabels() {
        if (optionLabels == null || optionLabels.length == 0) {
            optionLabels = context.getResources().getStringArray(R.array.chat_bottom_option_button);
            boolean isDropboxAccahnged = ToastUtils.isDropboxAvailable(context);
            if (isDropboxAccahnged)
                optionLabels[optionLabels.length - 1] = context.getResources().getString(
                        R.string.drawer_dropbox);
        }

        return optionLabels;
    }

    static class BottomBarItemHolder {
        ImageView icon;
        TextView label;
    }

    public interface OnOptionSelectedListener {
        public void onOptionSelected(int position);
    }

}
