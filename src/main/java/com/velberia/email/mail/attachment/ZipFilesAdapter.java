package com.velberia.email.mail.attachment;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;

import java.io.File;

/**
 * Adpater to show all data related to attachement.
 */
public class ZipFilesAdapter extends ArrayAdapter<AttachmentInfo> {

    private LayoutInflater inflater;
    private Context context;

    public ZipFilesAdapter(Context context) {
        // The layout given to super is not used for rows, because getView below inflates its own.
        super(context, R.layout.att_mgr_layout);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     *
     * @param position The position of the item within the adapter's data set
     *            whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should
     *            check that this view
     *            is non-null and of an appropriate type before using. If it is
     *            not possible
     *            to convert this view to display the correct data, this method
     *            can create a new
     *            view.
     * @param parent The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemLayout;

        // Recycled rows are reused as is, so every row must come from att_mgr_layout with a
        // RelativeLayout root.
        if (convertView == null) {
            // Get new itemLayout
            itemLayout = (RelativeLayout) inflater.inflate(
                    R.layout.att_mgr_layout, parent, false);
        } else {
            itemLayout = (RelativeLayout) convertView;
        }

        AttachmentInfo info = getItem(position);
        // Fill icon
        ImageView img = (ImageView) itemLayout.findViewById(R.id.zip_viewer_format_image);
        // getKey holds a drawable resource id set by the loader from the entry's MIME type.
        img.setImageResource(info.getKey());
        //Fill name
        TextView content = (TextView) itemLayout.findViewById(R.id.zip_viewer_name);
        String name = info.getUri();
        // Shows only the last path segment, e.g. "dir/sub/a.txt" becomes "a.txt". With no
        // separator the index is -1, so the whole name is kept.
        int separatorIndex = name.lastIndexOf(File.separator);
        name = name.substring(separatorIndex + 1);
        content.setText(name);

        // Fill attachement receive time
        content = (TextView) itemLayout.findViewById(R.id.zip_viewer_recv_time);
        // Shown relative to now, such as "5 minutes ago".
        content.setText(DateUtils.getRelativeTimeSpanString(context, info.getDate().getTime()));

        // Fill sizes
        content = (TextView) itemLayout.findViewById(R.id.zip_viewer_size);
        // The size text is preformatted by the loader.
        content.setText(String.valueOf(info.getSizeText()));
        return itemLayout;
    }
}
