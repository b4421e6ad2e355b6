/*
 * Shows archived mails, stored as cloud files, as list rows built from cursor rows. getView
 * restores a CloudFile from the row and derives date, subject, sender and attachment flag from its
 * name through CloudFileUtils.ArchiveInfo. It highlights the filter text in subject and sender and
 * shows the readable size. The CloudController's mode decides whether the selection icon is hidden
 * (257) or shows selected or unselected state (258 to 260). setController resets the mode to 257
 * and must be called before rows are drawn.
 */
package com.velberia.cloudfile.wps;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.CloudController;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.AttachmentUtils;

public class WPSArchiveListAdapter extends SimpleCursorAdapter {
    public static final String TAG = "WPSCloudFileManagerAdapter";
    private final Context mContext;
    /**
     * Text to highlight in subject and sender; null or empty turns highlighting off.
     */
    private String mFilter;
    private LayoutInflater mInflater;
    private CloudController mController;

    public void setFilter(String string) {
        mFilter = string;
    }

    public WPSArchiveListAdapter(Context context, int layout, Cursor c,
            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setController(CloudController controller) {
        // Rows drawn after this call start with the selection icon hidden.
        mController = controller;
        mController.setMode(257);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Builds a new CloudFile from the row at position; getItem leaves the shared cursor moved to
     * that row.
     */
    public CloudFile getItemCloudFile(int position) {
        Cursor cursor = (Cursor) getItem(position);
        final CloudFile cloudFile = new CloudFile();
        cloudFile.restore(cursor);
        return cloudFile;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        View view = null;
        // Only newly inflated rows look up their child views; recycled rows reuse the holder
        // stored in the view tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.archive_file_item_layout,
                    parent,
                    false);
            mViewHolder = new ViewHolder();
            mViewHolder.mSender = (TextView) view.findViewById(R.id.archive_sender);
            mViewHolder.mHasAtts = (ImageView) view.findViewById(R.id.archive_has_atts);
            mViewHolder.mDate = (TextView) view.findViewById(R.id.archive_date);
            mViewHolder.mSize = (TextView) view.findViewById(R.id.archive_size);
            mViewHolder.mSubject = (TextView) view.findViewById(R.id.archive_subject);
            mViewHolder.progress = (ImageView) view.findViewById(R.id.archive_progress);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // getItem moves the cursor to position before restore reads the row's columns.
        Cursor cursor = (Cursor) getItem(position);
        final CloudFile cloudFile = new CloudFile();
        cloudFile.restore(cursor);
        CloudFileUtils.ArchiveInfo archiveInfo = new CloudFileUtils.ArchiveInfo(mContext,
                cloudFile.mName);
        mViewHolder.mDate.setText(archiveInfo.mShowDate);
        mViewHolder.mHasAtts
                .setVisibility(archiveInfo.hasAttachments ? View.VISIBLE : View.INVISIBLE);

        // The subject and sender are each wrapped in a span builder so the matches can be styled,
        // and the builders replace the plain text.
        if (!TextUtils.isEmpty(mFilter)) {
            SpannableStringBuilder sbSpanName = new SpannableStringBuilder(archiveInfo.mSubject);
            Utility.highlightFilterString(mContext, sbSpanName, archiveInfo.mSubject.toString(),
                    mFilter);
            archiveInfo.mSubject = sbSpanName;
            SpannableStringBuilder sbSpanSender = new SpannableStringBuilder(archiveInfo.mSender);
            Utility.highlightFilterString(mContext, sbSpanSender, archiveInfo.mSender.toString(),
                    mFilter);
            archiveInfo.mSender = sbSpanSender;
        }

        // Checked after highlighting, so an empty sender shows the unknown-sender string without
        // highlighting.
        if (TextUtils.isEmpty(archiveInfo.mSender)) {
            archiveInfo.mSender = mContext.getResources().getString(R.string.unknow);
        }
        mViewHolder.mSubject.setText(archiveInfo.mSubject);
        // Sender and size may each take at most half the default display width, which is read
        // again on every call.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        mViewHolder.mSender.setMaxWidth(width / 2);
        mViewHolder.mSender.setText(archiveInfo.mSender);
        mViewHolder.mSize.setMaxWidth(width / 2);
        mViewHolder.mSize.setText(" | "
                + AttachmentUtils.convertToHumanReadableSize(mContext, cloudFile.mSize));
        // For any mode other than 257 to 260, the icon keeps whatever visibility and image the
        // recycled view already had.
        if (mController.getMode() == 257) {
            mViewHolder.progress.setVisibility(View.GONE);
        } else if (mController.getMode() == 258 ||
                mController.getMode() == 259 ||
                mController.getMode() == 260) {
            mViewHolder.progress.setVisibility(View.VISIBLE);
            // The icon reflects whether the controller counts this freshly restored CloudFile as
            // selected.
            if (mController.isSelected(cloudFile)) {
                mViewHolder.progress.setImageResource(R.drawable.header_icon_selected);
            } else {
                mViewHolder.progress.setImageResource(R.drawable.header_icon_unselected);
            }
        }
        return view;
    }

    /**
     * Holds a row's child views in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView mSender;
        public ImageView mHasAtts;
        public TextView mDate;
        public TextView mSubject;
        public TextView mSize;
        public ImageView progress;
    }
}
