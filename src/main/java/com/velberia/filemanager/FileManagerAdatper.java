/*
 * Backs a file picker list of FileEntry items, each row showing a type icon or thumbnail, the file
 * name taken from the path, a relative date, a readable size and a selection marker. Callers
 * change the selection through addPath and removePath, and getView reads it each time a row is
 * bound, so rows already drawn only change when they are bound again.
 */
package com.velberia.filemanager;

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
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class FileManagerAdatper extends ArrayAdapter<FileEntry> {
    private final static String TAG = "FileManagerAdapter";
    private LayoutInflater mInflater;
    /**
     * Selected paths in insertion order; being an ArrayList, it allows duplicates and each lookup
     * scans every entry.
     */
    private final ArrayList<String> mSelectedFiles;
    private Context mContext;
    private int mFormatIconWidth;
    private int mFormatIconHeight;

    public FileManagerAdatper(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        LogUtils.d(TAG, "FileManagerAdapter");
        mContext = context;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedFiles = new ArrayList<String>();
        // Thumbnail size in pixels, read once from dimension resources; the cast truncates the
        // float that getDimension returns.
        mFormatIconWidth = (int) mContext.getResources().getDimension(
                            R.dimen.thumbnail_width);
        mFormatIconHeight = (int) mContext.getResources().getDimension(
                            R.dimen.thumbnail_height);
    }

    public void addPath(String path) {
        // No duplicate check: adding a path twice stores it twice, and a single removePath then
        // leaves it selected.
        mSelectedFiles.add(path);
    }

    public void removePath(String path) {
        mSelectedFiles.remove(path);
    }

    public boolean contains(String path) {
        return mSelectedFiles.contains(path);
    }

    public ArrayList<String> getSelectedFiles() {
        // Returns the live list, not a copy, so a caller's changes decide which rows show as
        // selected.
        return mSelectedFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout row = null;
        ViewHolder holder = null;
        // With no row to reuse, a new one is inflated, and its child views are looked up once and
        // cached in the tag.
        if (convertView == null) {
            row = (RelativeLayout) mInflater.inflate(R.layout.file_manager_layout, parent, false);
            holder = new ViewHolder();
            holder.mFormatIcon = (ImageView) row.findViewById(R.id.fm_format_image);
            holder.mName = (TextView) row.findViewById(R.id.fm_name);
            holder.mDate = (TextView) row.findViewById(R.id.fm_recv_time);
            holder.mSize = (TextView) row.findViewById(R.id.fm_size);
            holder.mSelector = (ImageView) row.findViewById(R.id.fm_selector);
            row.setTag(holder);
        } else {
            row = (RelativeLayout) convertView;
            holder = (ViewHolder) row.getTag();
        }
        FileEntry fe = getItem(position);
        int formatIcon = AttachmentUtils.getAttachmentIconByName(fe.mPath);
        ThumbnailUtility.loadBitmap(fe.mPath, holder.mFormatIcon, mFormatIconWidth,
                mFormatIconHeight, formatIcon, mContext);
        String name = fe.mPath;
        // Keeps what follows the last separator, so "/sdcard/Download/a.pdf" gives "a.pdf"; with
        // no separator lastIndexOf is -1 and the whole path stays.
        name = name.substring(name.lastIndexOf(File.separator) + 1);
        holder.mName.setText(name);
        holder.mDate.setText(DateUtils.getRelativeTimeSpanString(mContext, fe.mDate));
        holder.mSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableFloorSize(
                mContext, fe.mSize));
        // highlighted state
        if (mSelectedFiles.contains(fe.mPath)) {
            holder.mSelector.setVisibility(View.VISIBLE);
            holder.mSelector.setImageResource(R.drawable.header_icon_selected);
        } else {
            // Needed because a recycled row may still show the marker from the file it displayed
            // before.
            holder.mSelector.setVisibility(View.GONE);
        }
        return row;
    }

    static class ViewHolder {
        public ImageView mFormatIcon;
        public TextView mName;
        public TextView mDate;
        public TextView mSize;
        public ImageView mSelector;
    }
}
