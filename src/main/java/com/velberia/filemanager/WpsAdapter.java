/*
 * Shows document files in a list with thumbnail, name, date, size and a selection mark, and
 * filters them by document type. Callers store the full list through setItems. filterByType turns
 * a WpsType into a comma-separated extension list. FileNameFilter matches it against a locked copy
 * of that list and replaces the adapter's displayed items with the matches. Thumbnails load
 * through ThumbnailUtility on a cached thread pool that release shuts down. Selection state is
 * read from and written to the FileSelector.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.filemanager.filesystem.FileChecker;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WpsAdapter  extends ArrayAdapter<FileItem> {
    /**
     * Full unfiltered list, while the ArrayAdapter's own contents are what the list shows.
     * setItems and the filter both lock on this adapter while touching it.
     */
    private List<FileItem> items = new ArrayList<FileItem>();
    private Context context;
    private LayoutInflater inflater;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private FileSelector selector;
    private ThreadFactory threadFactory;
    private ExecutorService executor = null;
    private FileNameFilter filter;

    public WpsAdapter(Context context, int resId, FileSelector selector) {
        super(context, resId);
        LogUtils.d("WpsAdatper", "WpsAdatper");
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailWidth = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        thumbnailHeight = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        this.selector = selector;
        threadFactory = new NamedThreadFactory("WpsAdatper");
        // A cached pool creates threads as needed and reuses idle ones, so each visible row can
        // start a load without waiting for another.
        this.executor = Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * Replaces the contents of the same list object in place, under the lock the filter takes. A
     * filter running on its worker thread therefore copies either the old or the new contents,
     * never a half-written list.
     */
    public void setItems(List<FileItem> items) {
        synchronized (this) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public List<FileItem> getItems() {
        return items;
    }

    public void addSelected(String path) {
        if (selector != null) {
            selector.onAdd(path);
        } else {
            LogUtils.w("WpsAdatper", "path: " + path);
        }
    }

    public void removeSelected(String path) {
        if (selector != null) {
            selector.onDelete(path);
        } else {
            LogUtils.w("WpsAdatper", "remove path: " + path);
        }
    }

    /**
     * Without a selector, every item reads as unselected.
     */
    public boolean isSelected(String path) {
        boolean selected = false;
        if (selector != null) {
            selected = selector.contains(path);
        } else {
            LogUtils.w("WpsAdatper", "path is selected: " + path);
        }
        return selected;
    }

    public int itemCount() {
        return this.items.size();
    }

    @Override
    public void clear() {
        super.clear();
    }

    static class FileViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView receiveTime;
        public TextView size;
        public ImageView selector;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileViewHolder viewHolder;
        RelativeLayout itemLayout;
        if (convertView == null) {
            itemLayout = (RelativeLayout)inflater.inflate(R.layout.file_manager_layout, parent, false);
            viewHolder = new FileViewHolder();
            viewHolder.icon = (ImageView)itemLayout.findViewById(R.id.fm_format_image);
            viewHolder.name = (TextView)itemLayout.findViewById(R.id.fm_name);
            viewHolder.receiveTime = (TextView)itemLayout.findViewById(R.id.fm_recv_time);
            viewHolder.size = (TextView)itemLayout.findViewById(R.id.fm_size);
            viewHolder.selector = (ImageView)itemLayout.findViewById(R.id.fm_selector);
            itemLayout.setTag(viewHolder);
        } else {
            itemLayout = (RelativeLayout)convertView;
            viewHolder = (FileViewHolder)itemLayout.getTag();
        }

        // Folders get the folder icon and files an icon chosen from the name, passed as the
        // placeholder for the thumbnail load.
        FileItem item = getItem(position);
        int defaultId;
        if (item.isDirectory) {
            defaultId = R.drawable.file_icon_folder;
        } else {
            defaultId = AttachmentUtils.getAttachmentIconByName(item.path);
        }
        ThumbnailUtility.loadBitmap(executor, item.path, viewHolder.icon,
                thumbnailWidth, thumbnailHeight, defaultId, context);
        String path = item.path;
        // The name is the text after the last separator; with no separator, lastIndexOf gives -1,
        // so the whole path is shown.
        viewHolder.name.setText(path.substring(path.lastIndexOf(File.separator) + 1));
        viewHolder.receiveTime.setText(DateUtils.getRelativeTimeSpanString(context, item.lastModified));

        // calc directory element number
        if (item.isDirectory) {
            File dir = new File(item.path);
            if (dir != null && dir.exists()) {
                // list() gives null when the folder cannot be read; the size text is then left as
                // it is.
                String[] children = dir.list();
                if (children != null) {
                    viewHolder.size.setText(String.valueOf(children.length));
                }
            }
        } else {
            viewHolder.size.setText(FileSizeFormatter.format(context, item.size));
        }
        // The selector icon is reset on every bind, since rows are recycled.
        if (isSelected(item.path)) {
            viewHolder.selector.setImageResource(R.drawable.header_icon_selected);
        } else {
            viewHolder.selector.setImageResource(R.drawable.header_icon_unselected);
        }

        return itemLayout;
    }

    /**
     * Interrupts running loads and discards queued ones; nulling executor makes later calls do
     * nothing.
     */
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
            threadFactory = null;
        }
    }

	@Override
	public Filter getFilter() {
		// Created once and reused, so successive filter requests go through one Filter.
		if (filter == null) {
			filter = new FileNameFilter();
		}
		return filter;
	}

    public void filterByType(WpsSystem.WpsType type, Filter.FilterListener listener) {
        this.getFilter().filter(getFilterExtensions(type), listener);
    }

    /**
     * Each extension is followed by a comma, so {"doc", "docx"} becomes "doc,docx,". A type with
     * no case gives null, which the filter treats as empty and leaves the displayed list alone.
     */
    private CharSequence getFilterExtensions(WpsSystem.WpsType wpsType) {
        String[] exts = null;
        switch (wpsType) {
            case WPS_TYPE_DOC: exts = WpsSystem.DOC_EXTENSIONS; break;
            case WPS_TYPE_PPT: exts = WpsSystem.PPT_EXTENSIONS; break;
            case WPS_TYPE_XLS: exts = WpsSystem.XLS_EXTENSIONS; break;
            case WPS_TYPE_PDF: exts = WpsSystem.PDF_EXTENSIONS; break;
            case WPS_TYPE_TXT: exts = WpsSystem.TXT_EXTENSIONS; break;
            case WPS_TYPE_OTHER: exts = WpsSystem.OTHER_EXTENSIONS; break;
            default: break;
        }
        String sequence = null;
        if (exts != null) {
            sequence = "";
            for (int i = 0; i < exts.length; i++) {
                sequence += exts[i] + ",";
            }
        }
        return sequence;
    }

    /**
	 * Keeps the items whose path ends with one of the comma-separated
	 * extensions in the constraint.
	 */
	private class FileNameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// When the lowest bit of this option is set, hidden files are left out. A path that
			// FileChecker rejects with IllegalArgumentException is left out too.
			int option = FileOptionChecker.getInstance()
					.matchOption("showFileOption");

			FilterResults result = new FilterResults();
			// An empty or null constraint yields null values, which publishResults ignores, so the
			// current display stays.
			if (TextUtils.isEmpty(constraint)) {
				result.values = null;
				result.count = 0;
			} else {
				// split drops the trailing empty piece that the last comma from
				// getFilterExtensions would leave.
				String[] patterns = constraint.toString().split(",");

				List<FileItem> snapshot;
				// Copy under the adapter lock so that setItems on another thread cannot change the
				// list in the middle of the loop.
				synchronized (WpsAdapter.this) {
					snapshot = new ArrayList<FileItem>(items);
				}
				int count = snapshot.size();
				ArrayList<FileItem> filtered = new ArrayList<FileItem>(count);
				for (int i = 0; i < count; i++) {
					FileItem intent = snapshot.get(i);
					if ((option & 1) != 0) {
						try {
							if (FileChecker.isHiddenFile(intent.path)) {
								continue;
							}
						} catch (IllegalArgumentException e) {
							// invalid argument, skip this file.
							continue;
						}
					}
					// The match is on the end of the path. A pattern longer than the path gives a
					// negative offset, for which regionMatches returns false.
					for (int j = 0; j < patterns.length; j++) {
						// Matching ignores case, so "REPORT.DOC" matches ".doc".
						if (intent.path.regionMatches(true, intent.path.length() - patterns[j].length(), patterns[j], 0, patterns[j].length())) {
							filtered.add(intent);
						}
					}
				}
				result.values = filtered;
				result.count = filtered.size();
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults result) {
			// Runs on the UI thread, replacing the displayed items with the matches and redrawing.
			if (result.values != null) {
				clear();
				addAll((ArrayList<FileItem>) result.values);
				notifyDataSetChanged();
			}
		}
	}
}
