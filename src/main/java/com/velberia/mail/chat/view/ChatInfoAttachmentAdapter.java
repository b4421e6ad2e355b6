/*
 * Adapts a cursor of attachment rows into list items, up to a settable count, each showing a
 * thumbnail, sender, relative receive time, size, download progress and a save icon whose look and
 * click action depend on the row's uiState and the controller's selection mode. getView moves the
 * cursor to the position, reads the row into an AttachmentInfo, then runs bindThumbnail,
 * bindDownloadIcon and bindInfo on a reused ViewHolder and reports the row's state to an optional
 * listener. A save-icon click may first ask for storage permission, then goes through
 * onAttachmentClick, which posts numeric messages to the controller directly or from a dialog
 * listener once the user chooses. setController must be called before any row is bound, because
 * every bind step reads the controller.
 */
package com.velberia.mail.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AppConfig;
import com.velberia.email.mail.attachment.AttachmentManagerController;
import com.velberia.email.mail.attachment.AttachmentManagerActivity;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.ProgressImageView;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.AttachmentDialogFragment;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.remote.RemoteClientFactory;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 类功能描述：各附件列表
 *
 */
public class ChatInfoAttachmentAdapter extends SimpleCursorAdapter {
    /**
     * Used for resources, toasts, dialogs and starting activities; the dialog paths cast it to
     * Activity and the permission path only runs when it is a MailActivityEmail.
     */
    private final Context context;

    /**
     * 附件列表的item
     */
    private final int viewTypeItem = 0;
    /**
     * 附件列表顶部、底部的item
     */
    @SuppressWarnings("unused")
    private final int viewTypeExtra = 1;

    /**
     * Taken from the context in the constructor and used in getView to inflate new rows.
     */
    private LayoutInflater inflater;

    /**
     * Created together with the executor in the constructor and set to null by release.
     */
    private ThreadFactory threadFactory;
    /**
     * Thread pool handed to ThumbnailUtility.loadBitmap for thumbnail loading; release shuts it
     * down and clears it.
     */
    private ExecutorService executor = null;

    /**
     * 附件管理控制器
     */
    private AttachmentManagerController controller;

    /**
     * Pixel sizes read once from the dimension resources and passed to every thumbnail load.
     */
    private int thumbnailWidth, thumbnailHeight;

    /**
     * Upper bound applied by getCount; the default of Integer.MAX_VALUE leaves the cursor count as
     * is.
     */
    private int maxCount = Integer.MAX_VALUE;

    /**
     * Called from getView on every bind, so it fires each time a row is redrawn, not only when a
     * state really changes.
     */
    private OnStateChangeListener listener;

    /**
     * Created on first need and reused; each use overwrites the attachment and action it holds, so
     * it only acts on the latest request.
     */
    private LoginDialogListener loginDialog;
    /**
     * Created on the first click of a not-yet-downloaded row and reused; setAttachment replaces
     * the row it acts on.
     */
    private DownloadDialogListener downloadDialog;

    /**
     * 类功能描述：附件界面视图集
     *
     */
    class ViewHolder {
        /**
         * Filled in by bindInfo with the id of the row this holder currently shows.
         */
        public int attachmentId;

        /**
         * 列表项视图
         */
        public ProgressImageView saveIcon;
        public ImageView formatImage;
        public TextView nameView;
        public TextView senderView;
        public TextView sizeView;
        public TextView timeView;
        public TextView mimeView;
        public TextView downloadingView;// 下载进度
        public TextView downloadStatusView;// 下载状态
        public TextView statusDivider;

        public View formatIconContainer;
        /**
         * Holds the attachment_container view, whose visibility applyUiState sets from uiState.
         */
        public View containerView;
        public View downloadStatusContainer;
        /**
         * Root-level item container; getView reuses its last measured height as its minimum
         * height.
         */
        public View itemContainer;

        /**
         * 状态
         */
        public int uiState;
    }

    /**
     * 附件信息类：存储附件信息
     *
     */
    public class AttachmentInfo {
        /**
         * ID
         */
        public final int attachmentId;
        /**
         * 发件人地址
         */
        public final String senderAddress;
        /**
         * 发件人名称
         */
        public String senderName;
        /**
         * 邮件ID
         */
        public int messageKey;
        /**
         * 帐号ID
         */
        public int accountKey;
        /**
         * 邮箱ID
         */
        public int mailboxKey;
        /**
         * 附件名称
         */
        public String fileName;
        /**
         * MIME类型
         */
        public String mimeType;
        /**
         * 附件类型
         */
        public final int attachmentType;
        /**
         * 附件UI状态
         */
        public final int uiState;
        /**
         * 附件大小
         */
        public int size;
        /**
         * 附件下载大小
         */
        public int downloadedSize;
        /**
         * 附件内容URI
         */
        public String contentUri;
        /**
         * 附件下载状态文字
         */
        public String statusText;
        /**
         * 接收时间
         */
        public String recvTime;
        /**
         * 快照
         */
        public String snapshotPath;
        /**
         * 标识
         */
        public int flags;
        /**
         * 下载按钮图标
         */
        public int iconRes;

        /**
         * Reads every field from the cursor's current row, so the caller must move the cursor
         * first; columns are looked up by name on each call. Besides copying values it derives
         * attachmentType from mime type and file name, iconRes and statusText from whether uiState
         * is 3, and may rewrite contentUri for images.
         */
        public AttachmentInfo(Cursor cursor) {
            int indexId = cursor.getColumnIndex("");
            int indexFileName = cursor.getColumnIndex("fileName");
            int indexMimeType = cursor.getColumnIndex("mimeType");
            int indexSize = cursor.getColumnIndex("size");
            int indexUiState = cursor.getColumnIndex("uiState");
            int indexFlag = cursor.getColumnIndex("flags");
            int uiDownloadSize = cursor.getColumnIndex("uiDownloadedSize");
            int indexRecvTime = cursor.getColumnIndex("recvTime");
            int indexSenderName = cursor.getColumnIndex("senderDisplayName");
            int indexSenderAddress = cursor.getColumnIndex("senderAddress");
            int indexContentUri = cursor.getColumnIndex("contentUri");
            int indexSnapshotPath = cursor.getColumnIndex("snapshotPath");

            // Kept final because the sender click in bindInfo passes it to
            // AttachmentManagerActivity.
            senderAddress = cursor.getString(indexSenderAddress);
            // 文件名称
            fileName = cursor.getString(indexFileName);
            // 文件大小
            size = cursor.getInt(indexSize);
            // 文件下载大小
            downloadedSize = cursor.getInt(uiDownloadSize);
            // The icon type is passed to ThumbnailUtility.loadBitmap in bindThumbnail together
            // with the content URI.
            attachmentType = AttachmentUtils.getAttachmentIcon(cursor.getString(indexMimeType),
                    fileName);
            // getIconByFlag receives true only for uiState 3; bindDownloadIcon sets this resource
            // first and then may replace it for the specific state.
            iconRes = AttachmentUtils.getIconByFlag(cursor.getInt(indexUiState) == 3);
            uiState = cursor.getInt(indexUiState);

            attachmentId = cursor.getInt(indexId);
            contentUri = cursor.getString(indexContentUri);
            flags = cursor.getInt(indexFlag);
            // These three keys are looked up inline instead of through the index variables above;
            // the result is the same.
            mailboxKey = cursor.getInt(cursor.getColumnIndex("mailboxKey"));
            messageKey = cursor.getInt(cursor.getColumnIndex("messageKey"));
            accountKey = cursor.getInt(cursor.getColumnIndex("accountKey"));
            // Kept as text; bindInfo turns it into a long with Long.parseLong, so a non-null value
            // must be a plain number of milliseconds.
            recvTime = cursor.getString(indexRecvTime);
            senderName = cursor.getString(indexSenderName);
            mimeType = cursor.getString(indexMimeType);
            snapshotPath = cursor.getString(indexSnapshotPath);
            // Only rows in state 3 get a status text; bindInfo shows it only while the selection
            // mode is 258.
            if (uiState == 3) {
                statusText = context.getResources().getString(R.string.att_download_status);
            } else {
                statusText = "";
            }
            if (!TextUtils.isEmpty(contentUri) && contentUri.startsWith("content://")) {
                String format = cursor.getString(indexMimeType);
                if (format.startsWith("image")) {
                    contentUri = AttachmentUtils.toFileUri(context, Uri.parse(contentUri));
                }
            }
        }

    }

    /**
     * Passes the cursor and column mapping to SimpleCursorAdapter, then caches the inflater and
     * thumbnail sizes and starts the thread pool used for thumbnails.
     */
    public ChatInfoAttachmentAdapter(Context context, int layout, Cursor c,
                                     String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailWidth = this.context.getResources().getDimensionPixelSize(
                R.dimen.thumbnail_width);
        thumbnailHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.thumbnail_height);
        threadFactory = new NamedThreadFactory("ChatInfoAttAdapter");
        // A cached pool creates threads as loads arrive and reuses idle ones, each named through
        // the NamedThreadFactory.
        executor = Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * shutdownNow interrupts running thumbnail tasks and drops queued ones; clearing the fields
     * makes any later call do nothing.
     */
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
            threadFactory = null;
        }
    }

    /**
     * 设置附件列表绑定附件的最大数。
     *
     * @param maxCount 最大数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 绑定附件管理控制器。
     *
     * @param controller 附件管理控制器。
     */
    public void setController(AttachmentManagerController controller) {
        // The controller is shared, so setting selection mode 257 here changes it for every other
        // user of the controller as well.
        this.controller = controller;
        // Mode 257 is the one in which bindThumbnail loads thumbnails and bindDownloadIcon shows
        // the save icon.
        this.controller.setSelectionMode(257);
    }

    @Override
    public int getCount() {
        int data = super.getCount();
        // Returns the smaller of the cursor count and maxCount: 25 rows with a cap of 10 give 10,
        // 3 rows give 3, so getView is never asked for positions past the cap.
        return (data >= maxCount) ? maxCount : data;
    }

    /**
     * Maps the holder's state to container visibility: 101 makes it invisible while keeping its
     * space, 100 and 102 make it visible, and any other value is logged and leaves the visibility
     * unchanged. In this adapter createHolder is the only place that sets the state, always to
     * 100.
     */
    void applyUiState(ViewHolder holder) {
        if (holder == null) {
            LogUtils.w("ChatInfoAttAdapter", "view holder is null");
            return;
        }
        switch (holder.uiState) {
            case 100:
                holder.containerView.setVisibility(View.VISIBLE);
                break;
            case 101:
                holder.containerView.setVisibility(View.INVISIBLE);
                break;
            case 102:
                holder.containerView.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtils.d("ChatInfoAttAdapter", "invalid ui state: " + holder.uiState);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();

        // 解析视图
        AttachmentInfo info = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.chat_info_attachment_item, null);
            viewHolder = createHolder(convertView);
            // The holder is stored as the tag so that a recycled view skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs before the row is bound, so visibility is settled before content changes.
        applyUiState(viewHolder);

        // 获取当前附件信息
        cursor.moveToPosition(position);

        // A recycled row keeps at least the height of its last layout while new content is bound;
        // a new view has height 0, so this has no effect on it.
        int height = viewHolder.itemContainer.getHeight();
        viewHolder.itemContainer.setMinimumHeight(height);
        // A fresh AttachmentInfo is built on every bind; nothing is cached per position.
        info = new AttachmentInfo(cursor);

        // All three bind steps read the controller's selection mode, which is why setController
        // has to come first.
        bindThumbnail(viewHolder, info);
        bindDownloadIcon(viewHolder, info);
        bindInfo(viewHolder, info);

        if (listener != null) {
            listener.onStateChanged(info.attachmentId, info.uiState);
        }

        return convertView;
    }

    /**
     * Most subviews are looked up inside attachment_container; only itemContainer is looked up
     * from the row root.
     */
    private ViewHolder createHolder(View convertView) {
        // 初始化并设置附件项视图信息
        ViewHolder holder = new ViewHolder();
        View t = convertView.findViewById(R.id.attachment_container);

        holder.nameView = (TextView) t.findViewById(R.id.attachment_mgr_name);
        holder.senderView = (TextView) t.findViewById(R.id.attachment_mgr_sender);
        holder.timeView = (TextView) t.findViewById(R.id.attachment_mgr_recv_time);
        holder.sizeView = (TextView) t.findViewById(R.id.attachment_mgr_size);
        holder.saveIcon = (ProgressImageView) t.findViewById(R.id.attachment_mgr_save_icon);// 下载图标
        holder.formatImage = (ImageView) t.findViewById(R.id.attachment_mgr_format_image);// 附件类型
        holder.downloadingView = (TextView) t.findViewById(R.id.attachment_mgr_downloading);// 下载进度
        holder.mimeView = (TextView) t.findViewById(R.id.attachment_mgr_mimeType);// 附件类型
        holder.containerView = t;
        holder.uiState = 100; // 初始化状态可见
        holder.downloadStatusContainer = t
                .findViewById(R.id.download_status_container);// 下载状态-容器
        holder.formatIconContainer = t
                .findViewById(R.id.format_icon_container);// 附件类型-容器

        holder.statusDivider = (TextView) t.findViewById(R.id.attachment_mgr_download_status_divider);// 下载状态-横线
        holder.downloadStatusView = (TextView) t.findViewById(R.id.attachment_mgr_download_status);// 下载状态
        holder.itemContainer = convertView.findViewById(R.id.item_container);// item-容器
        return holder;
    }

    /**
     * Outside mode 257 the icon is simply hidden. In mode 257 it first gets the base icon, a
     * progress value and a click handler, then state-specific drawing, image and clickability. The
     * progress is a clamped percentage: 512 of 2048 bytes gives 512*10/2048 = 2.5, times 10 = 25.
     */
    private void bindDownloadIcon(final ViewHolder viewHolder, final AttachmentInfo info) {
        if (controller.getSelectionMode() != 257) {
            viewHolder.saveIcon.setVisibility(View.GONE);
        } else {
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
            viewHolder.saveIcon.setImageResource(info.iconRes);
            viewHolder.saveIcon.setProgress(AttachmentUtils.clampPercent((int) ((info.downloadedSize * 10. / info.size) * 10.)));
            viewHolder.saveIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The mode is read again at click time, so a click made while the controller
                    // is in mode 258 does nothing.
                    if (controller.getSelectionMode() != 258) {
                        if (context instanceof MailActivityEmail) {
                            MailActivityEmail activity = (MailActivityEmail) context;
                            // Only a MailActivityEmail context is checked for write permission;
                            // with any other context the click goes straight to onAttachmentClick.
                            if (!PermissionUtil.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                                // The callback replaces any callback set before on the activity;
                                // for request code 101 it repeats the click when every permission
                                // was granted and shows a toast otherwise.
                                activity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(int requestCode,
                                                                   String[] permissions, int[] grantResults) {
                                        if (requestCode == 101) {
                                            if (PermissionUtil.allGranted(grantResults)) {
                                                onAttachmentClick(viewHolder, info);
                                            } else {
                                                ToastUtils.showToast(context, R.string.open_write_or_read_external_storage_permission);
                                            }
                                        }
                                    }
                                });
                                // Returning here defers the click until the permission result
                                // arrives.
                                return;
                            }
                        }
                        onAttachmentClick(viewHolder, info);
                    }
                }

            });
            // The result of isDropboxMode picks which of the two cloud drawables states 3 and 8
            // show.
            final boolean useDropbox = ToastUtils.isDropboxMode(EmailApplication.getInstance());
            // State 3 shows the cloud icon as a full, clickable icon with progress forced to 100.
            if (info.uiState == 3) {
                viewHolder.saveIcon.setDrawMode(-1);
                viewHolder.saveIcon.setDownloadState(3);
                viewHolder.saveIcon.setProgress(100);
                if (useDropbox) {
                    viewHolder.saveIcon.setImageResource(R.drawable.icon_dropbox);
                } else {
                    viewHolder.saveIcon.setImageResource(R.drawable.wps_cloud);
                }
                viewHolder.saveIcon.setClickable(true);
            } else if (info.uiState == 2) {// 下载中
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setDownloadState(2);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setClickable(true);
                viewHolder.saveIcon.setImageResource(R.drawable.ic_download_cancel);
            } else if (info.uiState == 0) {// 附件未下载
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setDownloadState(0);
                viewHolder.saveIcon.setClickable(true);
                viewHolder.saveIcon.setImageResource(R.drawable.icon_dropbox_more);
            } else if (info.uiState == 9) {
                if (info.contentUri != null
                        && AttachmentUtils.attachmentExists(context, Uri.parse(info.contentUri))) {
                    viewHolder.saveIcon.setDrawMode(-1);
                    viewHolder.saveIcon.setImageResource(R.drawable.attachment_downloaded_arrow);
                    viewHolder.saveIcon.setProgress(100);
                } else {
                    viewHolder.saveIcon.setDrawMode(0);
                    viewHolder.saveIcon.setImageResource(R.drawable.ic_download_normal);
                    viewHolder.saveIcon.setProgress(0);
                }
                viewHolder.saveIcon.setDownloadState(9);
                viewHolder.saveIcon.setClickable(true);
            } else if (info.uiState == 8) {
                viewHolder.saveIcon.setDrawMode(-1);
                if (useDropbox) {
                    viewHolder.saveIcon.setImageResource(R.drawable.icon_dropbox);
                } else {
                    viewHolder.saveIcon.setImageResource(R.drawable.wps_cloud);
                }
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setClickable(true);
            } else {
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setClickable(false);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setImageResource(R.drawable.ic_download_fail);
                viewHolder.saveIcon.setDownloadState(1);
            }
        }
    }

    /**
     * Only mode 257 shows and loads a thumbnail; modes 258, 259 and 260 hide the image, and an
     * unknown mode is logged and leaves the image as it was.
     */
    private void bindThumbnail(final ViewHolder viewHolder, final AttachmentInfo info) {
        // 管理模式
        int selectMode = controller.getSelectionMode();
        switch (selectMode) {
            case 257:
                // 加载相应的附件图片
                viewHolder.formatImage.setVisibility(View.VISIBLE);
                viewHolder.formatImage.setTag(null);
                // The load runs on this adapter's executor at the fixed thumbnail size, with the
                // row's icon type passed along.
                ThumbnailUtility.loadBitmap(executor, info.contentUri != null ? info.contentUri : null, viewHolder.formatImage, thumbnailWidth,
                        thumbnailHeight, info.attachmentType, context);
                break;
            case 258:
                viewHolder.formatImage.setVisibility(View.GONE);
                break;
            case 259:
                viewHolder.formatImage.setVisibility(View.GONE);
                break;
            case 260:
                viewHolder.formatImage.setVisibility(View.GONE);
                break;
            default:
                LogUtils.w("ChatInfoAttAdapter", "unknown state: " + selectMode);
                break;
        }
    }

    /**
     * Fills the text views, highlights the search query in name and sender when the controller has
     * a non-blank query, and attaches the sender click.
     */
    private void bindInfo(ViewHolder viewHolder, final AttachmentInfo info) {
        SpannableStringBuilder name = new SpannableStringBuilder(info.fileName);
        SpannableStringBuilder sender = null;
        // A null sender name leaves sender null, which later clears the sender text and skips
        // highlighting.
        if (info.senderName != null) {
            sender = new SpannableStringBuilder(info.senderName);
        }

        if (!PathUtils.isBlank(controller.getSearchQuery())) {
            // 附件管理搜索模式
            ToastUtils.highlightQuery(context, name, info.fileName, controller
                    .getSearchQuery());
            if (sender != null) {
                ToastUtils.highlightQuery(context, sender, info.senderName, controller
                        .getSearchQuery());
            }
        }

        viewHolder.nameView.setText(name);
        if (sender != null) {
            viewHolder.senderView.setText(sender);
        } else {
            viewHolder.senderView.setText("");
        }

        viewHolder.attachmentId = info.attachmentId;
        // The relative time text is cut by PathUtils.split on a space and the parts are joined
        // with nothing between them by joinStrings.
        if (info.recvTime != null) {

            CharSequence timestamp = DateUtils.getRelativeTimeSpanString(context,
                    Long.parseLong(info.recvTime));

            String[] stamp = PathUtils.split(timestamp.toString(), " ");

            String tempStamp = joinStrings(stamp);
            viewHolder.timeView.setText(tempStamp);
        }

        // 附件大小
        viewHolder.sizeView.setText(FileSizeFormatter.formatSize(context, info.size));
        // The same percentage as the icon progress, but not clamped and truncated by the int cast:
        // 1 of 3 bytes gives 3.33 times 10 = 33.3, shown as "33%".
        viewHolder.downloadingView.setText((String.valueOf((int) ((info.downloadedSize * 10. / info.size) * 10.)) + "%"));
        viewHolder.mimeView.setText(info.mimeType);// 附件类型

        // 仅在258模式下且有下载状态文字时显示下载状态
        boolean isOpenMode = (this.controller.getSelectionMode() == 258);
        if (isOpenMode && !TextUtils.isEmpty(info.statusText)) {
            viewHolder.statusDivider.setVisibility(View.VISIBLE);
            viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
            viewHolder.downloadStatusView.setText(info.statusText);
        } else {
            viewHolder.statusDivider.setVisibility(View.GONE);
            viewHolder.downloadStatusView.setVisibility(View.GONE);
        }

        // 监听发件人点击
        if (!AppConfig.senderLinkDisabled) {
            viewHolder.senderView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, AttachmentManagerActivity.class);
                    intent.putExtra("senderAddress", info.senderAddress);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Appends the parts in order with no separator; an empty array gives an empty string.
     */
    private String joinStrings(String[] stamp) {

        StringBuffer temp = new StringBuffer();
        for (String s : stamp) {
            temp.append(s);
        }

        return temp.toString();
    }

    /**
     * 设置附件下载状态监听器。
     *
     * @param listener 监听器。
     */
    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on the row's uiState: state 2 asks the controller to stop the download, state 0 opens
     * the download dialog, state 3 posts message 778 once logged in; any other state does nothing.
     * The dialog paths cast the context to Activity.
     */
    private void onAttachmentClick(ViewHolder viewHolder, final AttachmentInfo info) {
        if (info.uiState == 2) {
            // While the service is cancelling or decoding this attachment the click is only
            // logged, with a toast in the decoding case, so no second request is posted.
            if (AttachmentDownloadService.isCancelingDownload(info.attachmentId)) {
                LogUtils.w("ChatInfoAttAdapter", "it is canceling the downloding now, please waiting...");
            } else if (AttachmentDownloadService.isDecoding(info.attachmentId)) {
                LogUtils.w("ChatInfoAttAdapter", "it is decoding the attachment now, please waiting...");
                ToastUtils.showToast(context, R.string.attachment_decoding);
            } else {
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                // The icon is switched to the normal download image right away, before the
                // controller handles message 258.
                viewHolder.saveIcon.setImageResource(R.drawable.ic_download_normal);
                controller.postMessage(258,
                        info.attachmentId,
                        -1, null);
                MailStatistics.logEvent("WPSMAIL_C46");
            }
        } else if (info.uiState == 0) {// 点击下载按钮
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
            if (ToastUtils.isDropboxMode(EmailApplication.getInstance())) {
                MailStatistics.logEvent("");
            } else {
                MailStatistics.logEvent("WPSMAIL_CA49");
            }
            if (downloadDialog == null) {
                downloadDialog = new DownloadDialogListener();
            }
            // The shared dialog listener now acts on this row; the dialog result decides between
            // message 257 and the cloud path in DownloadDialogListener.
            downloadDialog.setAttachment(info);
            AttachmentDialogFragment.showBlockedDialog(
                    ((Activity) context).getFragmentManager(),
                    downloadDialog);
            MailStatistics.logEvent("WPSMAIL_C45");
        } else if (info.uiState == 3) {
            // When not logged in the login dialog is shown instead, and its onConfirm posts the
            // same message 778 for action 0.
            boolean login = ensureLoggedIn(info, 0);
            if (login) {
                controller.postMessage(778,
                        info.attachmentId, info.flags, null);
            }
        }
    }

    /**
     * 确认当前账号是否登录，未登录时弹出登录对话框。
     *
     * @param attachment 当前下载或转存的附件。
     * @param action 登录后执行的操作（0 或 1）。
     * @return true，已登录；false，未登录。
     */
    private boolean ensureLoggedIn(AttachmentInfo attachment, int action) {
        // isDropboxMode chooses which check decides the login state: the remote client's
        // availability or AccountManager2's login state. On false, the pending request is stored
        // in loginDialog and carried out only from its onConfirm.
        boolean result = true;
        boolean premier = ToastUtils.isDropboxMode(EmailApplication.getInstance());
        if (premier ? !RemoteClientFactory.create().getRemoteClient()
                .isAvailable() : !AccountManager2.getInstance().isLoggedIn()) {// 是否登录
            if (loginDialog == null) {
                loginDialog = new LoginDialogListener();
            }
            loginDialog.prepare(attachment, action);
            AttachmentDialogFragment.showCloudLoginDialog(
                    ((Activity) context).getFragmentManager(),
                    loginDialog);
            result = false;
        }
        return result;
    }

    /**
     * Keeps the attachment and action from the last ensureLoggedIn call; onConfirm posts 778 for
     * action 0 and 777 for action 1, and any other action does nothing. The other callbacks are
     * empty.
     */
    private class LoginDialogListener implements AttachmentDialogFragment.AttachmentChoiceListener {
        private AttachmentInfo attachment;
        private int action;

        public void prepare(AttachmentInfo attachment, int action) {
            this.attachment = attachment;
            this.action = action;
        }

        @Override
        public void onAttachmentChosen(View chooseView, int choiceId) {
        }

        @Override
        public void onConfirm() {
            if (action == 0) {
                controller.postMessage(778,
                        attachment.attachmentId, attachment.flags, null);
                MailStatistics.logEvent("WPSMAIL_C45");
            } else if (action == 1) {
                controller.postMessage(777,
                        attachment.attachmentId, attachment.flags, null);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadCancel() {
        }
    }

    /**
     * Handles the choice in the download dialog: choice 0 posts 257 with the attachment size as
     * the second argument, and any other choice goes through the login check with action 1 and
     * then posts 777.
     */
    private class DownloadDialogListener implements AttachmentDialogFragment.AttachmentChoiceListener {
        private AttachmentInfo attachment;

        public void setAttachment(AttachmentInfo attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onAttachmentChosen(View chooseView, int choiceId) {
            if (choiceId == 0) {
                controller
                        .postMessage(
                                257,
                                attachment.attachmentId, attachment.size, null);
                MailStatistics.logEvent("WPSMAIL_C45");
            } else {
                // If not logged in, the login dialog's onConfirm posts 777 for action 1 later, so
                // the request is not lost.
                boolean login = ensureLoggedIn(attachment, 1);
                if (login) {
                    controller.postMessage(
                            777,
                            attachment.attachmentId, attachment.flags, null);
                }
            }
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadCancel() {
        }
    }

    /**
     * 类功能描述：状态监听器
     *
     */
    public interface OnStateChangeListener {
        /**
         * 状态发生改变。
         *
         * @param attachmentId 附件ID
         * @param uiState 附件UI状态
         */
        public void onStateChanged(long attachmentId, int uiState);
    }
}
