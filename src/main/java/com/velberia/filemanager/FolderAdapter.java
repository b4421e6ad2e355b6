/*
 * Feeds a grid of FileItems, one cell per item showing a thumbnail and the last path component as
 * its name. Thumbnails load through ThumbnailUtility on a cached thread pool owned by this
 * adapter, and shutdown stops that pool. Tapping a thumbnail opens a FileManager activity for that
 * item's path with loader id 2.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.mail.utils.NamedThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * the ArrayAdapter for the Folder GridView.
 */
public class FolderAdapter extends ArrayAdapter<FileItem> {
    private Context context;
    private ArrayList<String> folderNames;
    /**
     * Created in the constructor; shutdown stops its threads and sets it to null.
     */
    private ExecutorService executor = null;
    private ThreadFactory threadFactory;
    private LayoutInflater inflater;

    public FolderAdapter(Context context, int resourceId) {
        super(context, resourceId);
        LogUtils.d("FolderAdapter", "FolderAdapter");
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        folderNames = new ArrayList<String>();
        threadFactory = new NamedThreadFactory("FolderAdapter");
        executor = Executors.newCachedThreadPool(threadFactory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled cell and its ViewHolder when available, inflating a new one only when
        // there is none.
        if (convertView == null) {
            RelativeLayout gridViewItem = (RelativeLayout)
                    inflater.inflate(R.layout.folder_item_view, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) gridViewItem.findViewById(R.id.data);
            holder.nameView = (TextView) gridViewItem.findViewById(R.id.name);
            gridViewItem.setTag(holder);
            convertView = gridViewItem;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileItem item = getItem(position);
        // The listener is replaced on each bind, so it always opens the item currently shown in
        // the cell.
        holder.thumbnail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, FileManager.class);
                in.putExtra("loaderId", 2);
                in.putExtra("", item.path);
                context.startActivity(in);
            }
        });
        // Thumbnails are decoded at 200x200 off the main thread, with the loading drawable shown
        // until they are ready.
        ThumbnailUtility.loadBitmap(executor, item.path, holder.thumbnail,
                200, 200, R.drawable.filemanager_gallery_loading, context);
        String name = item.path;
        holder.nameView.setText(name.substring(name.lastIndexOf(File.separator) + 1));
        return convertView;
    }

    /**
     * shutdownNow interrupts running thumbnail loads; the null check and isShutdown check make
     * repeated calls do nothing.
     */
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
            threadFactory = null;
        }
    }

    static class ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;
    }
}
