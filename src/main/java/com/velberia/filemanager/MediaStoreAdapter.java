/*
 * Binds MediaStore image rows to gallery grid cells with tap-to-select behaviour. Each getView
 * reads the row's DATA column path and records its parent folder. It then starts an asynchronous
 * 100x100 thumbnail load on a cached thread pool and sets a click listener that toggles the path
 * in the selection list. The selection lives in this adapter and is read through contains and
 * getSelectedFile. releasePool shuts the pool down once the adapter is no longer needed.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MediaStoreAdapter extends SimpleCursorAdapter implements IAdapterThreadPool {
    private static final String TAG = "MediaStoreAdapter";

    static class ViewHolder {
        ImageView mSelector;

        ImageView mImage;
    }

    private static final int THUMBNAIL_WIDTH = 100;
    private static final int THUMBNAIL_HEIGHT = 100;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Selected paths in tap order. The click handler checks contains before adding, so each path
     * appears at most once.
     */
    private ArrayList<String> mSelectedFiles = new ArrayList<String>();

    /**
     * Parent folders of every path bound so far. Because this is a set, many rows from one folder
     * add a single entry.
     */
    private Set<String> mFolder = new HashSet<String>();

    private ExecutorService mThreadPool = null;
    private ThreadFactory sThreadFactory;

    public MediaStoreAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sThreadFactory = new CustomThreadPoolFactory(TAG);
        // A cached pool creates threads on demand and reuses idle ones, so several thumbnails can
        // decode at once.
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    public void addPath(String path) {
        mSelectedFiles.add(path);
    }

    public void removePath(String path) {
        mSelectedFiles.remove(path);
    }

    public boolean contains(String path) {
        return mSelectedFiles.contains(path);
    }

    /**
     * Returns the live list, so callers see later taps, and changes made by callers alter the
     * selection itself.
     */
    public ArrayList<String> getSelectedFile() {
        return mSelectedFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rl;
        ViewHolder vh;

        // Recycled views reuse their tagged ViewHolder, so inflation and findViewById run only for
        // new views.
        if (convertView == null) {
            rl = (RelativeLayout)mInflater.inflate(R.layout.gallery_item_view, parent, false);
            vh = new ViewHolder();
            vh.mImage = (ImageView)rl.findViewById(R.id.data);
            vh.mSelector = (ImageView)rl.findViewById(R.id.selected);

            rl.setTag(vh);
        } else {
            rl = (RelativeLayout)convertView;
            vh = (ViewHolder)rl.getTag();
        }

        Cursor c = getCursor();
        c.moveToPosition(position);

        int idxData = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        final String path = c.getString(idxData);
        if (path != null) {
            // The folder is the text before the last separator; for example, /sdcard/DCIM/a.jpg
            // gives /sdcard/DCIM. A path with no separator adds nothing.
            int offset = path.lastIndexOf(File.separator);
            if (offset != -1) {
                mFolder.add(path.substring(0, offset));
                LogUtils.d(TAG, "mFolder.size: " + mFolder.size());
            }
        }
        ThumbnailUtility.loadBitmap(mThreadPool, path, vh.mImage, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, R.mipmap.ic_launcher_mail,
                mContext);
        final ViewHolder holder = vh;
        // The listener is replaced on every bind, so it captures this row's path and holder, not
        // those of the row the recycled view showed before.
        vh.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, path);
                if (!contains(path)) {
                    addPath(path);
                    holder.mSelector.setVisibility(View.VISIBLE);
                } else {
                    removePath(path);
                    holder.mSelector.setVisibility(View.GONE);
                }
            }
        });

        // The indicator is reset on each bind, because a recycled view may still show the previous
        // row's selection state.
        if (contains(path)) {
            vh.mSelector.setVisibility(View.VISIBLE);
        } else {
            vh.mSelector.setVisibility(View.GONE);
        }

        return rl;
    }

    // cancel all thread tasks and release thread pool
    @Override
    public void releasePool() {
        // shutdownNow interrupts running thumbnail tasks. Nulling the pool makes any later call do
        // nothing.
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }
}
