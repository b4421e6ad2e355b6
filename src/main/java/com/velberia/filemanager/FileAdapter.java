/*
 * Binds FileItem entries to rows that show a thumbnail, the last path segment, the modification
 * date and, for files only, a formatted size. Selection state lives in the FileSelector passed in:
 * add, remove and query calls go to it, and without one nothing counts as selected. Thumbnails
 * load on a cached thread pool, which the owner must close with shutdownExecutor.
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
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileAdapter extends ArrayAdapter<FileItem> {

    /**
     * Stored in each row's tag so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        public ImageView thumbnail;
        public TextView name;
        public TextView date;
        public TextView size;
        public ImageView selector;
    }

    private LayoutInflater inflater;
    /**
     * Shows day precision only, in the device's default locale.
     */
    SimpleDateFormat dateFormat;
    private Context context;
    private FileSelector selectionListener;
    private int thumbnailWidth;
    private  int thumbnailHeight;
    private ThreadFactory threadFactory;
    private ExecutorService executor;

    public FileAdapter(Context context, int textViewResourceId, FileSelector selectionListener) {
        super(context, textViewResourceId);
        LogUtils.d("FileAdapter", "FileManagerAdapter");
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Thumbnail width and height are read from dimension resources and converted once here,
        // then reused for every row.
        thumbnailWidth = ToastUtils.convertDimension(
                FileAdapter.this.context,
                FileAdapter.this.context.getResources().getDimension(R.dimen.thumbnail_width));
        thumbnailHeight = ToastUtils.convertDimension(
                FileAdapter.this.context,
                FileAdapter.this.context.getResources().getDimension(R.dimen.thumbnail_height));

        this.selectionListener = selectionListener;
        this.threadFactory = new NamedThreadFactory("FileAdatper");
        // A cached pool creates threads as concurrent thumbnail loads need them and reuses idle
        // ones.
        this.executor = Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * Without a selection listener the path is only logged and nothing is recorded.
     */
    public void addPath(String path) {
        if (selectionListener != null) {
            selectionListener.onAdd(path);
        } else {
            LogUtils.w("FileAdapter", "path: " + path);
        }
    }

    public void removePath(String path) {
        if (selectionListener != null) {
            selectionListener.onDelete(path);
        } else {
            LogUtils.w("FileAdapter", "remove path: " + path);
        }
    }

    /**
     * Returns false whenever no listener is set, so no row shows the selected mark.
     */
    public boolean isPathSelected(String path) {
        if (selectionListener != null) {
            return selectionListener.contains(path);
        }
        LogUtils.w("FileAdapter", "path is selected: " + path);
        return false;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        RelativeLayout itemView = null;

        // A new row is inflated only when there is nothing to recycle; otherwise its holder is
        // taken from the tag.
        if (convertView == null) {
            itemView = (RelativeLayout)inflater.inflate(
                    R.layout.file_manager_layout, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView)itemView.findViewById(R.id.fm_format_image);
            holder.name = (TextView)itemView.findViewById(R.id.fm_name);
            holder.date = (TextView)itemView.findViewById(R.id.fm_recv_time);
            holder.size = (TextView)itemView.findViewById(R.id.fm_size);
            holder.selector = (ImageView)itemView
                    .findViewById(R.id.fm_selector);
            itemView.setTag(holder);
        } else {
            itemView = (RelativeLayout)convertView;
            holder = (ViewHolder)itemView.getTag();
        }
        FileItem item = getItem(position);

        // Directories use the folder icon, and files an icon chosen by name; the choice is passed
        // to loadBitmap with the path.
        int rc = R.drawable.file_icon_folder;
        if (!item.isDirectory) {
            rc = AttachmentUtils.getAttachmentIconByName(item.path);
        }
        ThumbnailUtility.loadBitmap(executor, item.path, holder.thumbnail, thumbnailWidth,
                thumbnailHeight, rc, context);

        String name = item.path;
        // Shows the text after the last separator: "/sdcard/a.txt" becomes "a.txt", and a path
        // with no separator is shown whole because lastIndexOf returns -1.
        holder.name.setText(name.substring(name.lastIndexOf(File.separator) + 1));
        Date date = new Date(item.lastModified);
        holder.date.setText(dateFormat.format(date));

        if (item.isDirectory) {
            holder.size.setVisibility(View.GONE);
        } else {
            holder.size.setVisibility(View.VISIBLE);
            holder.size
                    .setText(FileSizeFormatter.formatSize(context, item.size));
        }

        // Selected rows show the check mark, unselected directories show the arrow, and unselected
        // files hide the selector with INVISIBLE, which keeps its layout space.
        if (isPathSelected(item.path)) {
            holder.selector.setVisibility(View.VISIBLE);
            holder.selector.setImageResource(R.drawable.header_icon_selected);
        } else {
            if (item.isDirectory) {
                holder.selector.setImageResource(R.drawable.attachment_downloaded_arrow);
                holder.selector.setVisibility(View.VISIBLE);
            } else {
                holder.selector.setVisibility(View.INVISIBLE);
            }
        }


        return itemView;
    }

    /**
     * shutdownNow interrupts running loads; nulling the executor makes a second call do nothing.
     */
    public void shutdownExecutor() {
        if (executor != null
                && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
            threadFactory = null;
        }
    }
}
