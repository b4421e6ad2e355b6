/*
 * Binds image file items to grid cells, each showing a thumbnail, a selection mark and a mask.
 * Thumbnails come from a bitmap cache when present, otherwise from ThumbnailUtility on a
 * two-thread pool. As a scroll listener, the adapter starts no loads during a fling and rebinds
 * the visible cells once scrolling settles. Selection state lives in the FileSelector, which every
 * bind and click consults, so cells recycled by the grid show the current state. release shuts the
 * pool down.
 */
package com.velberia.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GalleryAdapter extends ArrayAdapter<FileItem> implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private FileSelector selector;
    private ThreadFactory threadFactory;
    private ExecutorService executor = null;
    private Context context;
    /**
     * True while the list is flinging; set by onScrollStateChanged and read by loadThumbnail.
     */
    private boolean scrollingFast = false;

    /**
     * Holds thumbnails keyed by file path, with each entry sized in bytes.
     */
    private LruCache<String, Bitmap> bitmapCache;

    GalleryAdapter(Context context, int resId, FileSelector selector) {
        super(context, resId);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selector = selector;
        threadFactory = new NamedThreadFactory("GalleryAdapter");
        // At most two worker threads with an unbounded queue, so a task offered while both are
        // busy waits its turn. Idle threads end after 60 seconds.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;

        //initialize image cache
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        // The budget is one eighth of the heap limit, counted in bytes to match sizeOf: a 256 MB
        // heap gives a 32 MB cache.
        bitmapCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return byteSize(key, value);
            }

            protected int byteSize(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Selection goes through the selector; without one, the change is only logged and not kept.
     */
    public void addSelected(String path) {
        if (selector != null) {
            selector.onAdd(path);
        } else {
            LogUtils.w("GalleryAdapter", "Invalid file selector!");
        }
    }

    public void removeSelected(String path) {
        if (selector != null) {
            selector.onDelete(path);
        }
    }

    public boolean isSelected(String path) {
        return selector != null && selector.contains(path);
    }

    @Override
    public void clear() {
        super.clear();
    }

    private Bitmap getBitmap(String path) {
        return bitmapCache.get(path);
    }

	/**
	 * There are three cases. A cached bitmap is shown at once. When not flinging, ThumbnailUtility
	 * loads a 200 by 200 thumbnail on the pool, with the loading drawable as placeholder. During a
	 * fling only the placeholder is set, and the idle rebind in onScrollStateChanged starts the
	 * load later. Any error from starting the load is ignored.
	 */
	private void loadThumbnail(final String path, final ImageView icon) {
		Bitmap bitmap = getBitmap(path);

		if (bitmap != null) {
			icon.setImageBitmap(bitmap);

		} else if (!scrollingFast) {
			try {
				ThumbnailUtility.loadBitmap(executor,
						path, 
						icon,
						200, 200,
						R.drawable.filemanager_gallery_loading,
						context);
			} catch (Throwable e) {
			}

       } else {
			icon.setImageResource(R.drawable.filemanager_gallery_loading);
       }

   }

    static class GalleryViewHolder {
        ImageView thumbnail;
        ImageView mask;
        ImageView selectedIcon;
        ImageView unselectedIcon;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryViewHolder viewHolder;
        RelativeLayout itemLayout;
        if (convertView == null) {
            // A new cell is inflated only when no recycled view is offered; its child views are
            // cached in a holder stored as the tag.
            itemLayout = (RelativeLayout)this.inflater.inflate(R.layout.gallery_item_view, null);
            viewHolder = new GalleryViewHolder();
            viewHolder.thumbnail = (ImageView) itemLayout.findViewById(R.id.data);
            viewHolder.mask = (ImageView) itemLayout.findViewById(R.id.data_mask);
            viewHolder.selectedIcon = (ImageView) itemLayout.findViewById(R.id.selected);
            viewHolder.unselectedIcon = (ImageView) itemLayout.findViewById(R.id.unselected);
            itemLayout.setTag(viewHolder);
        } else {
            itemLayout = (RelativeLayout)convertView;
            viewHolder = (GalleryViewHolder)itemLayout.getTag();
        }

        // bind view data
        final FileItem item = this.getItem(position);
        loadThumbnail(item.path, viewHolder.thumbnail);

        // Tapping the thumbnail opens ImagePreview for this item's path.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent src = new Intent(context, ImagePreview.class);
                src.putExtra("picture_type", 3);
                src.putExtra("path", item.path);
                context.startActivity(src);
            }
        });

        final GalleryViewHolder viewHolder2 = viewHolder;
        // for checkbox selected event
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the selector at click time rather than the state from bind, and
                // updates the icons in place without a full rebind.
                if (!isSelected(item.path)) {
                    addSelected(item.path);
                    viewHolder2.unselectedIcon.setVisibility(View.GONE);
                    viewHolder2.selectedIcon.setVisibility(View.VISIBLE);
                    viewHolder2.mask.setVisibility(View.VISIBLE);
                } else {
                    removeSelected(item.path);
                    viewHolder2.unselectedIcon.setVisibility(View.VISIBLE);
                    viewHolder2.selectedIcon.setVisibility(View.GONE);
                    viewHolder2.mask.setVisibility(View.GONE);
                }
            }
        };

        viewHolder.unselectedIcon.setOnClickListener(l);
        viewHolder.selectedIcon.setOnClickListener(l);
        // Every bind resets all three views, because a recycled cell still carries the previous
        // item's visibility.
        if (isSelected(item.path)) {
            viewHolder.unselectedIcon.setVisibility(View.GONE);
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unselectedIcon.setVisibility(View.VISIBLE);
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.mask.setVisibility(View.GONE);
        }

        return itemLayout;
    }

    /**
     * shutdownNow interrupts running thumbnail loads and drops queued ones; clearing executor
     * makes a second call do nothing.
     */
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
            threadFactory = null;
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling, the default branch, stops thumbnail loads; dragging with a finger keeps
		// them running. Returning to idle after a fling calls notifyDataSetChanged, so the visible
		// cells rebind and load what they skipped.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (scrollingFast) {
				scrollingFast = false;
				notifyDataSetChanged();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrollingFast = false;
			break;
		default:
			scrollingFast = true;
			break;
		}

	}

}
