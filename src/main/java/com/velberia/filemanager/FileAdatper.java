/*
 * Builds the list rows for a file browser: each FileEntry becomes a row with an icon or thumbnail,
 * its name, date, size and a selection marker. Which paths are selected is held by the
 * IFileSelector passed in, and addPath, removePath and contains only forward to it. Thumbnails
 * load through ThumbnailUtility on a cached thread pool that each adapter creates for itself.
 * releasePool shuts that pool down and drops it.
 */
package com.velberia.filemanager;

import android.content.Context;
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
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileAdatper extends ArrayAdapter<FileEntry> implements IAdapterThreadPool {
    private static final String TAG = "FileAdapter";

    private Context mContext;

    private LayoutInflater mInflater;

    SimpleDateFormat mDateFormatter;

    private IFileSelector mFileSelector;

    /**
     * Target thumbnail width in pixels, passed to every loadBitmap call together with the height
     * below.
     */
    private int mFormatIconWidth;

    private int mFormatIconHeight;
    private ExecutorService mThreadPool;
    private ThreadFactory sThreadFactory;

    public FileAdatper(Context context, int textViewResourceId, IFileSelector fileSelector) {
        super(context, textViewResourceId);
        LogUtils.d(TAG, "FileManagerAdapter");
        mContext = context;
        mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormatIconWidth = Utility.dip2Px(mContext, (int) mContext.getResources().getDimension(R.dimen.thumbnail_width));
        mFormatIconHeight = Utility.dip2Px(mContext, (int) mContext.getResources().getDimension(R.dimen.thumbnail_height));

        mFileSelector = fileSelector;

        // A cached pool creates threads as loads arrive and reuses idle ones, so many rows that
        // scroll into view at once can load in parallel.
        sThreadFactory = new CustomThreadPoolFactory("FileAdatper");
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }
    
    /**
     * Without a selector the path is only logged and no selection is recorded.
     */
    public void addPath(String path) {
        if (mFileSelector != null) {
            mFileSelector.onAdd(path);
        } else {
            LogUtils.w(TAG, "path: " + path);
        }
	}
	
    public void removePath(String path) {
        if (mFileSelector != null) {
           mFileSelector.onDelete(path);
        } else {
            LogUtils.w(TAG, "remove path: " + path);
        }
    }
    
    /**
     * Returns false when there is no selector, so then no row is ever drawn as selected.
     */
    public boolean contains(String path) {
        boolean isSelected = false;
        if (mFileSelector != null) {
            isSelected = mFileSelector.contains(path);
        } else {
            LogUtils.w(TAG, "path is selected: " + path);
        }
        return isSelected;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rl;
        ViewHolder vh;
        // On first inflation the child views are looked up once and stored in the row's tag.
        // Recycled rows reuse them, so every field and visibility must be set again below, or a
        // row would keep the values of the entry it showed before.
        if (convertView == null) {
            rl = (RelativeLayout)mInflater.inflate(R.layout.file_manager_layout, parent, false);
            vh = new ViewHolder();
            vh.mFormatIcon = (ImageView)rl.findViewById(R.id.fm_format_image);
            vh.mName = (TextView)rl.findViewById(R.id.fm_name);
            vh.mDate = (TextView)rl.findViewById(R.id.fm_recv_time);
            vh.mSize = (TextView)rl.findViewById(R.id.fm_size);
            vh.mSelector= (ImageView)rl.findViewById(R.id.fm_selector);
            rl.setTag(vh);
        } else {
            rl = (RelativeLayout) convertView;
            vh = (ViewHolder)rl.getTag();
        }
        FileEntry fi = getItem(position);

        int fmtIcon;
        // Folders always get the folder icon, while a file's icon is chosen from its path. The
        // chosen icon is handed to loadBitmap along with the path.
        if (fi.mIsDirectory) {
            fmtIcon = R.drawable.file_icon_folder;
        } else {
            fmtIcon = AttachmentUtils.getAttachmentIconByName(fi.mPath);
        }
        ThumbnailUtility.loadBitmap(
                mThreadPool,
                fi.mPath,
                vh.mFormatIcon,
                mFormatIconWidth,
                mFormatIconHeight,
                fmtIcon,
                mContext);
        // display file/folder name
        String path = fi.mPath;
        // Shows the text after the last separator, e.g. "/sdcard/Download/a.pdf" becomes "a.pdf".
        // With no separator, lastIndexOf gives -1, so the whole path is shown.
        vh.mName.setText(path.substring(path.lastIndexOf(File.separator)+1));

        String humanizeFileSize;
        // mDate is read as milliseconds since the epoch and formatted as yyyy-MM-dd.
        Date nowTime = new Date(fi.mDate);
        vh.mDate.setText(mDateFormatter.format(nowTime));

        // Folders show no size, and the field is GONE so it takes no space.
        if (fi.mIsDirectory) {
            vh.mSize.setVisibility(View.GONE);
        } else {
            vh.mSize.setVisibility(View.VISIBLE);
            humanizeFileSize = com.velberia.mail.utils.AttachmentUtils.
                    convertToHumanReadableSize(mContext, fi.mSize);
            vh.mSize.setText(humanizeFileSize);
        }

		// A selected row of either kind shows the selected mark. An unselected folder shows the
		// arrow. An unselected file uses INVISIBLE, which keeps the marker's space so the row
		// layout does not shift.
		if (contains(fi.mPath)) {
            vh.mSelector.setVisibility(View.VISIBLE);
            vh.mSelector.setImageResource(R.drawable.header_icon_selected);
        } else {
            if (fi.mIsDirectory) {
                vh.mSelector.setImageResource(R.drawable.attachment_downloaded_arrow);
                vh.mSelector.setVisibility(View.VISIBLE);
            } else {
                vh.mSelector.setVisibility(View.INVISIBLE);
            }
        }
        return rl;
    }
    @Override
    public void releasePool() {
        // The guard makes repeated calls do nothing. shutdownNow also interrupts loads that are
        // still running.
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }
    /**
     * Caches a row's child views in its tag so getView does not search for them on every call.
     */
    static class ViewHolder {
        public TextView mName;
        public TextView mDate;
        public TextView mSize;
        public ImageView mFormatIcon;
        public ImageView mSelector;
    }
}
