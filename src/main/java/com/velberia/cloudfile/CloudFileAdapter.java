/*
 * Turns a list of CloudFile entries into list rows, each showing an icon, a display name, an
 * optional date, a size and a selector image. The selector shows either a file's download status
 * or whether it is selected, depending on the mode reported by the CloudController. Clicks either
 * go to the CloudFragment with the row position or toggle the file through the controller and
 * redraw the list. getView reads the controller for every row, so setController has to run before
 * the list is drawn. A thread pool is built in the constructor and torn down by releasePool,
 * though nothing here submits work to it.
 */
package com.velberia.cloudfile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.ProgressImageView;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.ThreadPoolUtil;
import com.velberia.filemanager.IAdapterThreadPool;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CloudFileAdapter extends ArrayAdapter<CloudFile> implements IAdapterThreadPool {
    private static final String TAG = "RemoteFileAdapter";
    private Context mContext;
    /**
     * The same list handed to the ArrayAdapter constructor, so adds and clears through the adapter
     * show up here and in getDatas.
     */
    private ArrayList<CloudFile> mDatas;
    private LayoutInflater mInflater;
    private ThreadPoolExecutor mThreadPool = null;
    private ThreadFactory mThreadFactory;
    SimpleDateFormat mDateFormatter;
    private Client mClient;
    private boolean mIsSelectMode;
    /**
     * Selects which CloudFile field supplies the name and icon: DROPBOX_TYPE uses mRemotePath and
     * WPS_CLOUD_TYPE uses mName; any other value leaves the name text unset.
     */
    private int mAdapterType = 0;
    public static final int DROPBOX_TYPE = 1;
    public static final int WPS_CLOUD_TYPE = 2;
    private CloudController mController;
    private CloudFragment mCloudFragment;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row's tag.
     */
    static class ViewHolder {
        public ImageView mFormatIcon;
        public ProgressImageView mSelector;
        public TextView mName;
        public TextView mDate;
        public TextView mSize;
        public LinearLayout mLinerInfo;
        public RelativeLayout mContains;
    }

    public CloudFileAdapter(Context context, int resource,
            Client client, int cloudType, boolean isSelectmode,
            CloudFragment cloudFragment,
            ArrayList<CloudFile> datas) {
        // The text view id is 0 because getView is overridden and binds every field itself, so
        // ArrayAdapter's default single-TextView binding is never used.
        super(context, resource, 0, datas);
        mDatas = datas;
        LogUtils.d(TAG, "RemoteFileAdapter");
        mIsSelectMode = isSelectmode;
        mAdapterType = cloudType;
        mContext = context;
        mCloudFragment = cloudFragment;
        mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClient = client;
        mThreadFactory = new CustomThreadPoolFactory("RemoteFileManageAdapter");
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past the default size; extra tasks wait in the queue.
        mThreadPool = new ThreadPoolExecutor(ThreadPoolUtil.DEFAULT_THREAD_POOL_SIZE,
                ThreadPoolUtil.DEFAULT_THREAD_POOL_SIZE,
                5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), mThreadFactory);
        // Lets even core threads exit after 5 idle seconds, so an idle adapter holds no threads.
        mThreadPool.allowCoreThreadTimeOut(true);
    }

    public void setController(CloudController controller) {
        mController = controller;
        // Mode 257 is the state where a selector click in getView opens the item instead of
        // toggling its selection.
        mController.setMode(257);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void releasePool() {
        // After the first call the pool is null, so later calls do nothing; the pool is never
        // rebuilt, so the adapter cannot run tasks again.
        if (null != mThreadPool && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            mThreadFactory = null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View listItem = convertView;
        // A null convertView means a new row must be inflated; otherwise the holder saved in its
        // tag is reused.
        if (listItem == null) {
            listItem = mInflater.inflate(R.layout.cloud_adapter_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mFormatIcon = (ImageView) listItem.findViewById(R.id.fm_format_image);
            viewHolder.mName = (TextView) listItem.findViewById(R.id.fm_name);
            viewHolder.mDate = (TextView) listItem.findViewById(R.id.fm_recv_time);
            viewHolder.mSize = (TextView) listItem.findViewById(R.id.fm_size);
            viewHolder.mSelector = (ProgressImageView) listItem.findViewById(R.id.fm_selector);
            viewHolder.mLinerInfo = (LinearLayout) listItem.findViewById(R.id.fm_info);
            viewHolder.mContains = (RelativeLayout) listItem.findViewById(R.id.cloud_layout);
            listItem.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) listItem.getTag();
        }
        final CloudFile fileContent = getItem(position);
        // Folders keep the folder icon; files get an icon chosen from the name or path text.
        int icon = R.drawable.file_icon_folder;
        if (!fileContent.mIsDir) {
            if (mAdapterType == DROPBOX_TYPE) {
                icon = AttachmentUtils.getAttachmentIconByName(fileContent.mRemotePath);
            } else {
                icon = AttachmentUtils.getAttachmentIconByName(fileContent.mName);
            }
        }
        viewHolder.mFormatIcon.setImageResource(icon);
        if (mAdapterType == DROPBOX_TYPE) {
            String tempPath = fileContent.mRemotePath;
            if (!TextUtils.isEmpty(tempPath)) {
                // Keeps the last path segment: for "/docs/report.pdf" lastIndexOf gives 5, so the
                // name is "report.pdf"; with no separator the index is -1 and the whole path is
                // kept.
                tempPath = tempPath.substring(tempPath.lastIndexOf(File.separator) + 1);
                viewHolder.mName.setText(tempPath);
            }
        } else if (mAdapterType == WPS_CLOUD_TYPE) {
            viewHolder.mName.setText(fileContent.mName);
        }
        // A modify time of 0 hides the whole info group, including the size, instead of showing a
        // 1970 date.
        if (fileContent.mModifyTime == 0) {
            viewHolder.mLinerInfo.setVisibility(View.GONE);
        } else {
            viewHolder.mLinerInfo.setVisibility(View.VISIBLE);
            // The long is boxed and formatted as epoch milliseconds, giving text such as
            // "2021-03-04" in the default locale.
            viewHolder.mDate.setText(mDateFormatter.format(fileContent.mModifyTime));
        }
        // A recycled row may still have the size hidden from a folder entry
        viewHolder.mSize.setVisibility(View.VISIBLE);
        viewHolder.mSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext,
                fileContent.mSize));
        // Modes 258, 259 and 260 show selection marks; every other mode, including 257, shows
        // download state.
        if(mController.getMode() != 258 &&
                mController.getMode() != 259 &&
                mController.getMode() != 260){
            // Folders get a non-clickable arrow and no size, because the size value is only
            // meaningful for files.
            if (fileContent.mIsDir) {
                viewHolder.mSelector.setClickable(false);
                viewHolder.mSelector.setDrawMode(-1);
                viewHolder.mSelector.setImageResource(R.drawable.attachment_downloaded_arrow);
                viewHolder.mSelector.setVisibility(View.VISIBLE);
                viewHolder.mSize.setVisibility(View.GONE);
            } else if (fileContent.mStatus == 0 ||
                    fileContent.mStatus == 6 ||
                    fileContent.mStatus == 5 ||
                    fileContent.mStatus == 8) {
                viewHolder.mSelector.setDrawMode(0);
                viewHolder.mSelector.setDownloadState(0);
                viewHolder.mSelector.setVisibility(View.VISIBLE);
                viewHolder.mSelector.setClickable(true);
                if (fileContent.mStatus == 5) {
                    viewHolder.mSelector.setImageResource(R.drawable.ic_download_fail);
                } else {
                    viewHolder.mSelector.setImageResource(R.drawable.ic_download_normal);
                }
            } else if (fileContent.mStatus == 2 ||
                    fileContent.mStatus == 7) {
                viewHolder.mSelector.setDrawMode(0);
                viewHolder.mSelector.setDownloadState(2);
                viewHolder.mSelector.setVisibility(View.VISIBLE);
                viewHolder.mSelector.setClickable(true);
                viewHolder.mSelector.setImageResource(R.drawable.ic_download_cancel);
                viewHolder.mSelector.setProgress(fileContent.mProgress);
            } else if (fileContent.mStatus == 4 ||
                    fileContent.mStatus == 1) {
                viewHolder.mSelector.setClickable(false);
                viewHolder.mSelector.setDrawMode(-1);
                if (mAdapterType == WPS_CLOUD_TYPE) {
                    viewHolder.mSelector.setImageResource(R.drawable.attachment_downloaded_arrow);
                    viewHolder.mSelector.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mSelector.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            viewHolder.mSelector.setDrawMode(-1);
            // In selection modes the image comes from the controller's isSelected, so it stays
            // correct after rows are recycled.
            if(!fileContent.mIsDir && mController.isSelected(fileContent)) {
                viewHolder.mSelector.setVisibility(View.VISIBLE);
                viewHolder.mSelector.setImageResource(R.drawable.header_icon_selected);
            }else if(fileContent.mIsDir) {
                viewHolder.mSelector.setVisibility(View.VISIBLE);
                viewHolder.mSelector.setImageResource(R.drawable.attachment_downloaded_arrow);
                viewHolder.mSize.setVisibility(View.GONE);

            }else{
                viewHolder.mSelector.setVisibility(View.VISIBLE);
                viewHolder.mSelector.setImageResource(R.drawable.header_icon_unselected);
            }
        }
        // Listeners are set again on every bind because each one captures the position and file of
        // the row being drawn; a recycled row would otherwise act on its old item.
        if (mIsSelectMode) {
            if (fileContent.mIsDir) {
                // In select mode the whole row is the click target: folders are opened through the
                // fragment and files are toggled.
                viewHolder.mContains.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mCloudFragment.onAdapterItemClick(position);
                    }
                });
            } else {
                viewHolder.mContains.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mController.toggleFileAndNotify(fileContent);
                        // Redraws every visible row so the selection images match the controller's
                        // updated state.
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Outside select mode only the selector reacts; in mode 257 it opens the item, and in
            // any other mode it toggles selection.
            viewHolder.mSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mController.getMode() == 257) {
                        mCloudFragment.onAdapterItemClick(position);
                    } else {
                        mController.toggleFileAndNotify(fileContent);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return listItem;
    }

    /**
     * Returns the live backing list, not a copy, so changes made by the caller change what the
     * adapter shows.
     */
    public List<CloudFile> getDatas() {
        return mDatas;
    }

}
