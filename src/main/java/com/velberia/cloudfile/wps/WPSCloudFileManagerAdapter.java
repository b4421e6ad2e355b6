/*
 * Binds each cursor row of cloud files to a list row by restoring it into a CloudFile and filling
 * a recycled view through a cached ViewHolder. The controller's mode decides what each row shows:
 * in browsing mode, a format icon and upload state; in selection mode, a checked or unchecked
 * mark. A non-empty filter highlights the matching text in the name. setController must run before
 * the first getView, because getView reads the mode from the controller without checking it.
 */
package com.velberia.cloudfile.wps;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.ProgressImageView;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WPSCloudFileManagerAdapter extends SimpleCursorAdapter {
    public final static String TAG = "WPSCloudFileManagerAdapter";
    /**
     * Holds the child views found once per inflated row. It is stored as the row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView mName;

        public TextView mDate;

        public ImageView mFormatIcon;

        public TextView mSize;

        public TextView mState;

        public ProgressImageView progress;
    }

    private LayoutInflater mInflater;
    private final Context mContext;
    SimpleDateFormat mDateFormatter;
    private WPSCloudFileManagerController mController;//用于与Activity交互

    /**
     * When null or empty, names are shown as plain text; otherwise the matching part is
     * highlighted in each name.
     */
    private String mFilter = null;//应该从Activity中传入


    public void setFilter(String filter) {
        mFilter = filter;
    }

    public WPSCloudFileManagerAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mContext = context;
        // Formats as four-digit year, month and day joined by hyphens, with no time of day.
        mDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Besides storing the controller, this puts it in browsing mode. The checked items in the
     * controller are not cleared.
     */
    public void setController(WPSCloudFileManagerController controller) {
        mController = controller;
        // 257: normal browsing mode
        mController.setMode(257);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * getItem returns the adapter's cursor moved to that position, and restore copies the current
     * row into a new CloudFile on each call.
     */
    public CloudFile getItemCloudFile(int position) {
        Cursor c = (Cursor) getItem(position);
        CloudFile cfi = new CloudFile();
        cfi.restore(c);
        return cfi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.cloud_file_item_layout, parent, false);
            holder = new ViewHolder();
            holder.mFormatIcon = (ImageView)convertView.findViewById(R.id.fm_format_image);
            holder.mName = (TextView)convertView.findViewById(R.id.fm_name);
            holder.mDate = (TextView)convertView.findViewById(R.id.fm_recv_time);
            holder.mSize = (TextView)convertView.findViewById(R.id.fm_size);
            holder.mState = (TextView)convertView.findViewById(R.id.att_state);
            holder.progress = (ProgressImageView)convertView.findViewById(R.id.uploading_progress);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same cursor is reused for every row, so the CloudFile is restored right away, before
        // anything else moves the cursor.
        Cursor c = (Cursor)getItem(position);
        CloudFile cfi = new CloudFile();
        cfi.restore(c);
        CharSequence sbSpanName = cfi.mName;
        if(!TextUtils.isEmpty(mFilter)) {
            SpannableStringBuilder spanName = new SpannableStringBuilder(cfi.mName);
            com.velberia.emailcommon.utility.Utility.highlightFilterString(mContext, spanName, cfi.mName, mFilter);
            sbSpanName = spanName;
        }
        holder.mName.setText(sbSpanName);
        // The modify time is passed to Date, so it is read as milliseconds since the epoch.
        Date nowTime = new Date(cfi.mModifyTime);
        holder.mDate.setText(mDateFormatter.format(nowTime));
        holder.mSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext, cfi.mSize));


        // The mode is read again on every bind, so a mode change shows only as rows are rebound.
        // In any other mode, none of the icon, progress or state views are updated here.
        int mode = mController.getMode();
        // 257: normal browsing mode, 258: selection mode
        if(mode == 257) {
            int rid = AttachmentUtils.getAttachmentIconByName(cfi.mName);
            holder.mFormatIcon.setVisibility(View.VISIBLE);
            holder.mFormatIcon.setImageResource(rid);
            // status 3: the file is still being uploaded
            if(cfi.mStatus == 3) {
                // The progress view is put in state 8 and given the file's progress value.
                holder.progress.setDownloadState(8);
                holder.progress.setProgress(cfi.mProgress);
                holder.mState.setText(R.string.cloudfile_uploading);
            }
            else {
                holder.progress.setDownloadState(3);
                holder.mState.setText(R.string.cloudfile_cloud_attachment);
            }
        } else if(mode == 258) {
            // In selection mode, the format icon is hidden and the progress view shows the check
            // mark. The mark depends on whether the controller's set contains this freshly
            // restored CloudFile.
            holder.mFormatIcon.setVisibility(View.GONE);
            holder.progress.setDownloadState(3);
            if(mController.containsCheckedItem(cfi)) {
                holder.progress.setImageResource(R.drawable.header_icon_selected);
            } else {
                holder.progress.setImageResource(R.drawable.header_icon_unselected);
            }
        }
        return convertView;
    }
}
