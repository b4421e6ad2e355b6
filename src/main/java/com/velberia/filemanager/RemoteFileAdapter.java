/*
 * Binds remote cloud file entries into list rows showing an icon, name, date, size and a selection
 * marker. getView picks a folder icon or a type icon from the remote path, loads thumbnails for
 * pictures on this adapter's own thread pool through the client, and reflects selection by asking
 * the selector. Selection state is not held here: addPath, removePath, contains and clearPaths
 * only forward to the selector given at construction, which may be null. releasePool shuts the
 * pool down and drops it, so it belongs at the end of the adapter's use.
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

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RemoteFileAdapter extends ArrayAdapter<CloudFile> implements
IAdapterThreadPool {
    private final static String TAG = "RemoteFileAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    SimpleDateFormat mDateFormatter;
    private ThreadFactory mThreadFactory;
    private ThreadPoolExecutor mThreadPool = null;
    /**
     * Target thumbnail size in pixels, read from dimension resources and truncated by the int
     * cast.
     */
    private int mFormatIconWidth = 0;
    private int mFormatIconHeight = 0;
    private IRemoteFileSelector mFileSelector;
    private Client mClient;

    public RemoteFileAdapter(Context context, int resource, Client client, IRemoteFileSelector fileSelector) {
        super(context, resource);
        LogUtils.d(TAG, "RemoteFileAdapter");
        this.mContext = context;
        mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFormatIconWidth = (int) mContext
                .getResources().getDimension(R.dimen.thumbnail_width);
        mFormatIconHeight = (int) mContext
                .getResources().getDimension(R.dimen.thumbnail_height);

        mFileSelector = fileSelector;
        mClient = client;
        mThreadFactory = new CustomThreadPoolFactory(TAG);
        // Core and maximum sizes are equal and the queue is unbounded, so the thread count never
        // grows past the default size and extra thumbnail loads wait in the queue.
        mThreadPool = new ThreadPoolExecutor(ThreadPoolUtil.DEFAULT_THREAD_POOL_SIZE,
                ThreadPoolUtil.DEFAULT_THREAD_POOL_SIZE, 5,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                mThreadFactory);
        // Lets idle threads end after the 5 second keep-alive, so an idle adapter holds no
        // threads.
        mThreadPool.allowCoreThreadTimeOut(true);
    }

    public void addPath(CloudFile file) {
        if (mFileSelector != null)
            mFileSelector.onRemoteFileAdd(file);
        else
            LogUtils.w(TAG, "file: " + file.toString());
    }

    public void removePath(CloudFile file) {
        if (mFileSelector != null)
            mFileSelector.onRemoteFileDelete(file);
        else
            LogUtils.w(TAG, "remove file: " + file);
    }

    /**
     * Returns false whenever there is no selector, so rows then show as unselected.
     */
    public boolean contains(CloudFile file) {
        boolean selected = false;
        if (mFileSelector != null)
            selected = mFileSelector.containsRemoteFile(file);
        else
            LogUtils.w(TAG, "file is selected: " + file);
        return selected;
    }

    /**
     * Unlike the other forwarding methods, does nothing and logs nothing without a selector.
     */
    public void clearPaths() {
        if (mFileSelector != null)
            mFileSelector.onClearRemoteFile();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rowView;
        ViewHolder holder;

        if (convertView == null) {
            rowView = (RelativeLayout) mInflater.inflate(
                    R.layout.file_manager_layout, parent, false);
            holder = new ViewHolder();
            holder.mFormatIcon = (ImageView) rowView.findViewById(R.id.fm_format_image);
            holder.mName = (TextView) rowView.findViewById(R.id.fm_name);
            holder.mDate = (TextView) rowView.findViewById(R.id.fm_recv_time);
            holder.mSize = (TextView) rowView.findViewById(R.id.fm_size);
            holder.mSelector = (ImageView) rowView.findViewById(R.id.fm_selector);
            rowView.setTag(holder);
        } else { // recycle existing view
            rowView = (RelativeLayout) convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        CloudFile cloudFile = getItem(position);
        int formatRid;
        if (cloudFile.mIsDir)
            formatRid = R.drawable.file_icon_folder;
        else
            formatRid = AttachmentUtils.getAttachmentIconByName(cloudFile.mRemotePath);

        // Only entries whose name maps to the picture icon start a remote thumbnail load; the type
        // icon is passed along as the fallback image.
        if (formatRid == R.drawable.file_icon_picture) {
            ThumbnailUtility.loadRemoteThumbnail(mThreadPool,
                    cloudFile.mRemotePath, holder.mFormatIcon, mFormatIconWidth,
                    mFormatIconHeight, formatRid, mClient);
        } else {
            // A recycled icon view may still have a thumbnail load pending from an earlier picture
            // row; cancelling it stops that result from replacing this row's icon.
            ThumbnailUtility.cancelPotentialWork(cloudFile.mRemotePath, holder.mFormatIcon);
            holder.mFormatIcon.setImageResource(formatRid);
        }

        String fileName = cloudFile.mRemotePath;
        // Keeps the text after the last separator, e.g. "/docs/a.pdf" gives "a.pdf"; with no
        // separator lastIndexOf returns -1 and the whole path is kept.
        fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        holder.mName.setText(fileName);
        holder.mDate.setText(mDateFormatter.format(cloudFile.mModifyTime));
        holder.mSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext, cloudFile.mSize));
        // Reset on every bind because a recycled row may have had its size hidden for a folder.
        holder.mSize.setVisibility(View.VISIBLE);

        // Selection is checked first, so a selected folder shows the selected mark and keeps its
        // size visible; unselected folders show the arrow and hide the size, and other files use
        // INVISIBLE so the marker keeps its layout space.
        if (contains(cloudFile)) {
            holder.mSelector.setVisibility(View.VISIBLE);
            holder.mSelector.setImageResource(R.drawable.header_icon_selected);
        } else if (cloudFile.mIsDir) {
            holder.mSize.setVisibility(View.GONE);
            holder.mSelector.setImageResource(R.drawable.attachment_downloaded_arrow);
            holder.mSelector.setVisibility(View.VISIBLE);
        } else {
            holder.mSelector.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    /**
     * Caches a row's child views once at inflation and is stored as the row's tag, so recycled
     * rows skip the view lookups.
     */
    static class ViewHolder {
        public ImageView mFormatIcon;
        public TextView mName;
        public TextView mDate;
        public TextView mSize;
        public ImageView mSelector;
    }

    @Override
    public void releasePool() {
        // The guard makes repeat calls do nothing; shutdownNow interrupts running loads and
        // discards queued ones.
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            mThreadFactory = null;
        }
    }
}
