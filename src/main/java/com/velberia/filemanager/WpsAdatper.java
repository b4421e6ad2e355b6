/*
 * An ArrayAdapter for a file picker that keeps a full list of file entries and shows a subset
 * chosen by file-extension group. Callers load the full list with setOriginItem, then call
 * doFiltering with a WpsSystem.WpsType. The filter scans mOriginItems on a background thread, and
 * publishResults swaps the result into the adapter's displayed items. Selection state is held by
 * the IFileSelector given to the constructor; rows read it to draw their selection mark.
 * Thumbnails load on a cached thread pool, which releasePool shuts down.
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
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.filemanager.engine.FileUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WpsAdatper extends ArrayAdapter<FileEntry> implements IAdapterThreadPool {
    private static final String TAG = "WpsAdatper";
    private WpsSuffixFilter mFilter;
    /**
     * Unfiltered source list. The adapter's own items are only the currently shown subset, and the
     * filter reads this list from its worker thread.
     */
    private List<FileEntry> mOriginItems = new ArrayList<FileEntry>();
    private LayoutInflater mInflater;
    private Context mContext;
    private int mFormatIconWidth;
    private int mFormatIconHeight;
    private IFileSelector mFileSelector;
    private ExecutorService mThreadPool = null;
    private ThreadFactory sThreadFactory;

    public WpsAdatper(Context context, int textViewResourceId, IFileSelector fileSelector) {
        super(context, textViewResourceId);
        LogUtils.d(TAG, "WpsAdatper");
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormatIconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        mFormatIconHeight = mContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        mFileSelector = fileSelector;
        sThreadFactory = new CustomThreadPoolFactory(TAG);
        // A cached pool starts threads on demand and reuses idle ones, so many rows binding at
        // once can each get a thumbnail task running at the same time.
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    /**
     * Replaces the full list without touching the displayed rows; they change only after a later
     * doFiltering publishes a result.
     */
    public void setOriginItem(List<FileEntry> fileList) {
        mOriginItems.clear();
        mOriginItems.addAll(fileList);
    }

    public List<FileEntry> getOriginItems() {
        return mOriginItems;
    }

    /**
     * Selection changes go to the IFileSelector; with no selector they are only logged and nothing
     * is recorded.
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
     * Returns false whenever no selector is set, so every row then draws as unselected.
     */
    public boolean contains(String path) {
        boolean contains = false;
        if (mFileSelector != null) {
            contains = mFileSelector.contains(path);
        } else {
            LogUtils.w(TAG, "path is selected: " + path);
        }
        return contains;
    }

    public int getOriginCount() {
        return mOriginItems.size();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rl;
        ViewHolder vh;
        if (convertView == null) {
            rl = (RelativeLayout)mInflater.inflate(R.layout.file_manager_layout, parent, false);
            vh = new ViewHolder();
            vh.mFormatIcon = (ImageView)rl.findViewById(R.id.fm_format_image);
            vh.mName = (TextView)rl.findViewById(R.id.fm_name);
            vh.mDate = (TextView)rl.findViewById(R.id.fm_recv_time);
            vh.mSize = (TextView)rl.findViewById(R.id.fm_size);
            vh.mSelector = (ImageView)rl.findViewById(R.id.fm_selector);
            rl.setTag(vh);
        } else {
            rl = (RelativeLayout)convertView;
            vh = (ViewHolder)rl.getTag();
        }

        FileEntry fi = getItem(position);
        int fmtIcon;
        // Folders use a fixed folder icon; files get an icon picked from the path's name, which
        // serves as the fallback while the thumbnail loads.
        if (fi.mIsDirectory) {
            fmtIcon = R.drawable.file_icon_folder;
        } else {
            fmtIcon = AttachmentUtils.getAttachmentIconByName(fi.mPath);
        }
        ThumbnailUtility.loadBitmap(mThreadPool, fi.mPath, vh.mFormatIcon,
                mFormatIconWidth, mFormatIconHeight, fmtIcon, mContext);
        String path = fi.mPath;
        // Shows only the part after the last separator, e.g. "/sdcard/docs/a.pdf" becomes "a.pdf";
        // with no separator lastIndexOf gives -1, so the whole path is shown.
        vh.mName.setText(path.substring(path.lastIndexOf(File.separator) + 1));
        vh.mDate.setText(DateUtils.getRelativeTimeSpanString(mContext, fi.mDate));
        // For folders the size column shows how many entries list() returns; if list() returns
        // null the text is left as it was.
        if (fi.mIsDirectory) {
            File folder = new File(fi.mPath);
            if (folder != null && folder.exists()) {
                String[] children = folder.list();
                if (children != null) {
                    vh.mSize.setText(String.valueOf(children.length));
                }
            }
        } else {
            vh.mSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext, fi.mSize));
        }
        if (contains(fi.mPath)) {
            vh.mSelector.setImageResource(R.drawable.header_icon_selected);
        } else {
            vh.mSelector.setImageResource(R.drawable.header_icon_unselected);
        }
        return rl;
    }

    @Override
    public void releasePool() {
        // shutdownNow interrupts thumbnail tasks still running; clearing the field makes a second
        // call do nothing.
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new WpsSuffixFilter();
        }
        return mFilter;
    }

    public void doFiltering(WpsSystem.WpsType wpsType, Filter.FilterListener listener) {
        getFilter().filter(wpsType2suffixs(wpsType), listener);
    }

    /**
     * Joins the type's extension array with a comma after each item, e.g. {"a","b"} gives "a,b,".
     * A type with no case here leaves the result null, which the filter treats as an empty
     * constraint.
     */
    private CharSequence wpsType2suffixs(WpsSystem.WpsType wpsType) {
        String constraint = null;
        String[] filters = null;
        switch (wpsType) {
        case WPS_TYPE_DOC:
            filters = WpsSystem.DOC_EXTENSIONS;
            break;
        case WPS_TYPE_PPT:
            filters = WpsSystem.PPT_EXTENSIONS;
            break;
        case WPS_TYPE_XLS:
            filters = WpsSystem.XLS_EXTENSIONS;
            break;
        case WPS_TYPE_PDF:
            filters = WpsSystem.PDF_EXTENSIONS;
            break;
        case WPS_TYPE_TXT:
            filters = WpsSystem.TXT_EXTENSIONS;
            break;
        case WPS_TYPE_OTHER:
            filters = WpsSystem.OTHER_EXTENSIONS;
            break;
        }
        if (filters != null) {
            constraint = "";
            for (int i = 0; i < filters.length; i++) {
                constraint += filters[i] + ",";
            }
        }
        return constraint;
    }

    private class WpsSuffixFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The display option is read from settings on each filtering pass, so a change takes
            // effect the next time doFiltering runs.
            int rule = FileManagerSettings.getInstance().read("showFileOption");
            FilterResults results = new FilterResults();
            // Null values make publishResults do nothing, so an empty constraint leaves the shown
            // list unchanged rather than emptying it.
            if (TextUtils.isEmpty(constraint)) {
                results.values = null;
                results.count = 0;
                return results;
            }

            // split drops trailing empty strings, so the trailing comma from wpsType2suffixs adds
            // no empty suffix that would match every path.
            String[] filters = constraint.toString().split(",");

            final int count = mOriginItems.size();
            final ArrayList<FileEntry> nlist = new ArrayList<FileEntry>(count);

            FileEntry filterableFile;
            for (int i = 0; i < count; i++) {
                filterableFile = mOriginItems.get(i);
                // lowest bit set: hidden files are skipped
                if ((rule & 1) != 0) {
                    try {
                        if (FileUtils.isHidden(filterableFile.mPath)) {
                            continue;
                        }
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                }
                // Matching is a plain case-sensitive endsWith on the full path, with no loop exit
                // after a match.
                for (int j = 0; j < filters.length; j++) {
                    if (filterableFile.mPath.endsWith(filters[j])) {
                        nlist.add(filterableFile);
                    }
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clear, addAll and notify run in this order so the shown items are fully replaced by
            // the filtered list before the view redraws.
            if (results.values != null) {
                WpsAdatper.this.clear();
                WpsAdatper.this.addAll((ArrayList<FileEntry>)results.values);
                WpsAdatper.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the row's child views, cached once per inflated row and reused on each bind.
     */
    static class ViewHolder {
        public ImageView mFormatIcon;
        public TextView mName;
        public TextView mDate;
        public TextView mSize;
        public ImageView mSelector;
    }
}
