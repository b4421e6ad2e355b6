/*
 * Binds CloudFile rows for the cloud list. getView reuses row views through a ViewHolder and picks
 * the icon, date, size and right-hand selector image from the file's directory flag, its status
 * and the controller's mode. In modes 258 to 260 the selector shows selected or unselected marks,
 * or an arrow for folders; in other modes it reflects download state by status. Depending on
 * selectOnRowClick, clicks are wired to either the whole row or the selector, and they either open
 * through fragment.checkPermissionThenOpen or toggle selection through the controller. getView
 * reads the controller on every row, so setController has to run before the list is drawn; the
 * constructor also builds a thread pool that shutdownExecutor tears down.
 */
package com.velberia.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.CloudController;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.ProgressImageView;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.ExecutorProvider;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for the rows of the cloud file list.
 *
 */
public class CloudFileAdapter extends ArrayAdapter<CloudFile> {
    /**
     * The same list object passed to the ArrayAdapter superclass; getCloudFiles returns it.
     */
    private ArrayList<CloudFile> cloudFiles;
    private Context context;
    private LayoutInflater inflater;
    private CloudFragment fragment;
    private CloudController controller;
    /**
     * Fixed at POOL_SIZE threads with an unbounded queue.
     */
    private ThreadPoolExecutor executor = null;
    private ThreadFactory threadFactory;

    SimpleDateFormat dateFormat;
    /**
     * Chooses whether clicks are wired to the whole row or only to the selector icon.
     */
    private boolean selectOnRowClick;

    static class ViewHolder {
        // picture
        public ImageView icon;
        // name
        public TextView name;
        // receive time
        public TextView recvTime;
        // size
        public TextView size;
        // selector
        public ProgressImageView selector;
        // file_info
        public LinearLayout info;
        public RelativeLayout layout;
    }

    public CloudFileAdapter(Context context, int resource,
            boolean selectOnRowClick, CloudFragment fragment, ArrayList<CloudFile> cloudFiles) {
        super(context, resource, 0, cloudFiles);
        this.cloudFiles = cloudFiles;
        this.selectOnRowClick = selectOnRowClick;
        this.context = context;
        this.fragment = fragment;

        // Dates are shown as year-month-day in the default locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        threadFactory = new NamedThreadFactory("RemoteFileManageAdapter");
        executor = new ThreadPoolExecutor(
                ExecutorProvider.POOL_SIZE, ExecutorProvider.POOL_SIZE,
                5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        // Lets even core threads exit after 5 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void setController(CloudController controller) {
        this.controller = controller;
        // Attaching a controller also resets it to mode 257.
        this.controller.setMode(257);
    }

    @Override
    public void clear() {
        super.clear();
    }

    public void shutdownExecutor() {
        // shutdownNow interrupts running tasks and drops queued ones. Nulling the fields makes a
        // second call a no-op.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
            threadFactory = null;
        }
    }

    @Override
    public View getView(final int position,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows cache their child views in the tag; recycled rows reuse them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_adapter_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.fm_format_image);
            holder.name = (TextView) convertView.findViewById(R.id.fm_name);
            holder.recvTime = (TextView) convertView
                    .findViewById(R.id.fm_recv_time);
            holder.size = (TextView)convertView.findViewById(R.id.fm_size);
            holder.selector = (ProgressImageView)convertView.findViewById(R.id.fm_selector);
            holder.info = (LinearLayout)convertView.findViewById(R.id.fm_info);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.cloud_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CloudFile file = getItem(position);
        // Folders get the folder icon; files get an icon chosen from their name by
        // AttachmentUtils.
        int resID = file.mIsDir ? R.drawable.file_icon_folder : AttachmentUtils.getAttachmentIconByName(file.mName);
        holder.icon.setImageResource(resID);
        String name = file.mName;
        holder.name.setText(name);
        // A zero modify time hides the info block instead of formatting the epoch.
        if (file.mModifyTime == 0){
            holder.info.setVisibility(View.GONE);
        }
        else {
            holder.info.setVisibility(View.VISIBLE);
            holder.recvTime.setText(dateFormat.format(file.mModifyTime));
        }
        holder.size.setText(FileSizeFormatter.formatSize(context,file.mSize));
        // Visibility is reset on every bind, because folder branches hide the size and rows are
        // recycled.
        holder.size.setVisibility(View.VISIBLE);
        // modes 258 to 260 are selection modes
        if(controller.getMode() == 258
                || controller.getMode() == 259
                || controller.getMode() == 260){
            // In selection modes, a selected file shows the selected mark, a folder shows the
            // arrow with its size hidden, and any other file shows the unselected mark.
            holder.selector.setDrawMode(-1);
            if (file.mIsDir == false
                    && controller.isSelected(file)) {
                holder.selector.setVisibility(View.VISIBLE);
                holder.selector.setImageResource(R.drawable.header_icon_selected);
            }
            else if(file.mIsDir){
                holder.selector.setVisibility(View.VISIBLE);
                holder.selector.setImageResource(R.drawable.attachment_downloaded_arrow);
                holder.size.setVisibility(View.GONE);
            }
            else {
                holder.selector.setVisibility(View.VISIBLE);
                holder.selector.setImageResource(R.drawable.header_icon_unselected);
            }
        }
        else{
                if(file.mIsDir){
                    // Folders in normal mode get a non-clickable arrow.
                    holder.selector.setClickable(false);
                    holder.selector.setDrawMode(-1);
                    holder.selector.setImageResource(R.drawable.attachment_downloaded_arrow);
                    holder.selector.setVisibility(View.VISIBLE);
                    holder.size.setVisibility(View.GONE);
                }
                else{
                    // Statuses 0, 6, 5 and 8 show a clickable download button in state 0.
                    if(file.mStatus == 0 ||
                            file.mStatus == 6 ||
                            file.mStatus == 5 ||
                            file.mStatus == 8){

                        holder.selector.setDrawMode(0);
                        holder.selector.setDownloadState(0);
                        holder.selector.setVisibility(View.VISIBLE);
                        holder.selector.setClickable(true);
                        // status 5 marks a failed download
                        if(file.mStatus == 5)
                            holder.selector.setImageResource(R.drawable.ic_download_fail);
                        else
                            holder.selector.setImageResource(R.drawable.ic_download_normal);
                    }
                    else if(file.mStatus == 2 ||
                            file.mStatus == 7){

                        // Statuses 2 and 7 show a cancel icon, download state 2 and the file's
                        // current progress.
                        holder.selector.setDrawMode(0);
                        holder.selector.setDownloadState(2);
                        holder.selector.setVisibility(View.VISIBLE);
                        holder.selector.setClickable(true);
                        holder.selector.setImageResource(R.drawable.ic_download_cancel);
                        holder.selector.setProgress(file.mProgress);

                    }
                    else if(file.mStatus == 4 ||
                            file.mStatus == 1){
                        // Statuses 4 and 1 show a non-clickable arrow. Any other status leaves the
                        // selector exactly as the recycled row last set it.
                        holder.selector.setClickable(false);
                        holder.selector.setDrawMode(-1);
                        holder.selector.setImageResource(R.drawable.attachment_downloaded_arrow);
                        holder.selector.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Listeners are set again on every bind because recycled rows change position. In
            // row-click mode, folders open and files toggle; the selector's own listener is not
            // set in this mode.
            if(selectOnRowClick) {
                if(file.mIsDir){
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.checkPermissionThenOpen(position);
                        }
                    });
                }else {
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list is redrawn so the toggled row's mark updates at once.
                            controller.toggleFileAndNotify(file);
                            notifyDataSetChanged();
                        }
                    });
                }
            } else {
                holder.selector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 257 opens the row; any other mode toggles the file, refreshes the
                        // action-mode titles and redraws.
                        if(controller.getMode() == 257){
                            fragment.checkPermissionThenOpen(position);
                        } else {
                            controller.toggleFileAndNotify(file);
                            controller.refreshTitles();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        return convertView;
    }

    /**
     * Returns the backing list itself, so changes to it affect what the adapter shows.
     */
    public List<CloudFile> getCloudFiles() {
        return cloudFiles;
    }

}
