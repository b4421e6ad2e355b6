/*
 * Binds a cursor of attachment rows to list items, capping the row count at mMaxToShow and loading
 * thumbnails on a cached thread pool. getView moves the cursor to the row and copies it into an
 * ItemInfos snapshot. Three handlers then fill the reused ViewHolder, and the controller's mode
 * decides which icons show. A click on the save icon checks storage permission when needed, then
 * clickDownloadBtn either sends a message to the controller or opens a dialog whose callback
 * (DownloadChoose or LoginResult) sends the message later. setController must be called before the
 * first getView, because every handler reads mController's mode, and releasePool ends the
 * thumbnail pool.
 */
package com.velberia.mail.chat.view;

import android.Manifest;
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
import com.velberia.email.mail.attachment.AttachmentDialogFragment;
import com.velberia.email.mail.attachment.AttachmentManagerActivity;
import com.velberia.email.mail.attachment.AttachmentManagerController;
import com.velberia.email.mail.attachment.AttachmentOffOn;
import com.velberia.email.mail.attachment.ProgressImageView;
import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.IAdapterThreadPool;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @purpose This class is the adapter of ATT list view.
 */
public class ChatInfoAttAdapter extends SimpleCursorAdapter implements IAdapterThreadPool {

    public static final String TAG = "ChatInfoAttAdapter";

    private final Context mContext;
    private LayoutInflater mInflater;
    private AttachmentManagerController mController;
    private IAttStatusListener mStatusListener;
    /**
     * Starts at Integer.MAX_VALUE, so getCount reports the full cursor count until setMaxToshow
     * lowers it.
     */
    private int mMaxToShow = Integer.MAX_VALUE;
    /**
     * Thumbnail width and height are read once from dimension resources in pixels and passed to
     * every thumbnail load.
     */
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    /**
     * Cached pool used only for thumbnail loading in handleSelectionIcon; it is set to null by
     * releasePool.
     */
    private ExecutorService mThreadPool = null;
    private ThreadFactory sThreadFactory;

    /**
     * One dialog callback is created lazily and reused; update rebinds it to the row clicked most
     * recently, so it acts on that row when the dialog answers.
     */
    private DownloadChoose mDownloadChoose;
    /**
     * Reused the same way as mDownloadChoose; holds the row and the action type that was waiting
     * when a login dialog opened.
     */
    private LoginResult mLoginResult;


    /**
     * The from/to column mapping goes to SimpleCursorAdapter, but getView below fills rows by
     * hand.
     */
    public ChatInfoAttAdapter(Context context, int layout, Cursor c, String[] from,
            int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mThumbnailWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.thumbnail_width);
        mThumbnailHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.thumbnail_height);
        sThreadFactory = new CustomThreadPoolFactory("ChatInfoAttAdapter");
        // A cached pool creates threads on demand and reuses idle ones, so the number of parallel
        // thumbnail loads is not bounded here.
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    @Override
    public void releasePool() {
        // The null and isShutdown checks make a second call do nothing; shutdownNow interrupts
        // loads that are still running.
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }

    /**
     * A value at or above the cursor size leaves the count unchanged; for example, 3 with 10 rows
     * makes getCount return 3.
     */
    public void setMaxToshow(int value) {
        mMaxToShow = value;
    }

    /**
     * Forcing mode 257 makes handleSelectionIcon load thumbnails and handleSaveIcon show the save
     * icon until the controller's mode changes.
     */
    public void setController(AttachmentManagerController contoller) {
        mController = contoller;
        mController.setMode(257);
    }


    @Override
    public int getCount() {
        int count = super.getCount();
        // The smaller of cursor count and cap wins; with 2 rows and a cap of 5 the result is 2.
        return count >= mMaxToShow ? mMaxToShow : count;
    }

    /**
     * Sets the visibility of the attachment container according to the UI state
     * kept in the view holder. Called from {#getView}.
     */
    void setState(ViewHolder viewHolder) {
        if (viewHolder == null) {
            LogUtils.w(TAG, "view holder is null");
            return;
        }
        LogUtils.d(TAG, "state: " + viewHolder.state);
        // 100 and 102 both show the container. 101 hides it but keeps its space, because it uses
        // INVISIBLE rather than GONE. Any other value only logs and leaves visibility as it was.
        switch (viewHolder.state) {
            case 100:
                viewHolder.attachmentContainer.setVisibility(View.VISIBLE);
                break;
            case 101:
                viewHolder.attachmentContainer.setVisibility(View.INVISIBLE);
                break;
            case 102:
                viewHolder.attachmentContainer.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtils.d(TAG, "invalid ui state: " + viewHolder.state);
                break;
        }
    }

    /**
     * These tell LoginResult which message to send once login succeeds: 778 for TYPE_UPLOAD, 777
     * for TYPE_DOWN_UPLOAD.
     */
    private final int TYPE_UPLOAD = 0;
    private final int TYPE_DOWN_UPLOAD = 1;

    /**
     * Overriding getView bypasses CursorAdapter's newView/bindView, so the views are bound only by
     * the handlers called here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor c = getCursor();

        View itemView = convertView;
        ViewHolder vHolder = null;
        if (itemView == null) {
            // Inflating with a null parent means the root view's layout params are not taken from
            // the list.
            itemView = mInflater.inflate(R.layout.chat_info_attachment_item, null);
            vHolder = initViewHolder(itemView);
            itemView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder)itemView.getTag();
        }

        setState(vHolder);
        // The cursor must sit on the row before ItemInfos reads its columns.
        c.moveToPosition(position);
        // A freshly inflated view has not been laid out yet and reports height 0. A recycled view
        // reports its last height, which is kept as the minimum while the new content is bound.
        int height = vHolder.itemContainer.getHeight();
        vHolder.itemContainer.setMinimumHeight(height);
        // Copying the row into ItemInfos lets the click listeners made below keep this row's
        // values after the cursor moves to other positions.
        final ItemInfos itemInfos = new ItemInfos(c);

        handleSelectionIcon(vHolder, itemInfos);
        handleSaveIcon(vHolder, itemInfos);
        handleTextInfoArea(vHolder, itemInfos);

        // Runs on every bind, including rebinds while scrolling, so the listener can get the same
        // attachment id many times.
        if (mStatusListener != null) {
            mStatusListener.attachmentStatusChange(itemInfos.attId,itemInfos.state);
        }
        return itemView;
    }


    /**
     * Every child except itemContainer is looked up inside attachmentContainer. The state starts
     * at 100, so setState shows the container.
     */
    private ViewHolder initViewHolder(View itemView) {
        ViewHolder vHolder = new ViewHolder();
        View attachmentContainer = itemView.findViewById(R.id.attachment_container);
        vHolder.attName = (TextView) attachmentContainer.findViewById(R.id.attachment_mgr_name);
        vHolder.attSender = (TextView) attachmentContainer.findViewById(R.id.attachment_mgr_sender);
        vHolder.recvTime = (TextView) attachmentContainer.findViewById(R.id.attachment_mgr_recv_time);
        vHolder.attSize = (TextView) attachmentContainer.findViewById(R.id.attachment_mgr_size);
        vHolder.saveIcon = (ProgressImageView)attachmentContainer.findViewById(
                R.id.attachment_mgr_save_icon);
        vHolder.formatIcon = (ImageView)attachmentContainer.findViewById(
                R.id.attachment_mgr_format_image);
        vHolder.percentage = (TextView)attachmentContainer.findViewById(R.id.attachment_mgr_downloading);
        vHolder.mimeType = (TextView)attachmentContainer.findViewById(R.id.attachment_mgr_mimeType);
        vHolder.attachmentContainer = attachmentContainer;
        vHolder.state = 100;
        vHolder.saveIconContainer = attachmentContainer.findViewById(R.id.download_status_container);
        vHolder.formatIconContainer = attachmentContainer.findViewById(R.id.format_icon_container);
        vHolder.downloadStatusDivider = (TextView) attachmentContainer.findViewById(
                R.id.attachment_mgr_download_status_divider);
        vHolder.downloadStatus = (TextView) attachmentContainer.findViewById(R.id.attachment_mgr_download_status);
        vHolder.itemContainer = itemView.findViewById(R.id.item_container);
        return  vHolder;
    }


    /**
     * Caches the child views of one item so recycled views skip findViewById; attId is rewritten
     * on every bind by handleTextInfoArea.
     */
    class ViewHolder {
        public TextView attName;
        public TextView attSender;
        public TextView recvTime;
        public TextView attSize;
        public ProgressImageView saveIcon;
        public ImageView formatIcon;
        public TextView percentage;
        public TextView mimeType;

        public View attachmentContainer;
        public View itemContainer;
        public int state;
        public int attId;
        public View saveIconContainer;
        public View formatIconContainer;
        public TextView downloadStatusDivider;
        public TextView downloadStatus;

    }

    /**
     * Snapshot of one cursor row, taken at the cursor's current position; column indices are
     * looked up by name on each construction.
     */
    public class ItemInfos {

        public String contentUri;
        public String name;
        public final int formatDrawableId;
        public int stateDrawableId;
        public final int attId;
        public int flags;
        public int mailboxKey;
        public int messageKey;
        public int accountKey;
        public int totalSize;
        public int downloadedSize;
        public final int state;
        public String recTimeStr;
        public String attSender;
        public String mimeType;
        public String snapshotPath;
        public String downloadStatus;
        public final String strSenderAddress;

        public ItemInfos (Cursor c) {
            int idIdx = c.getColumnIndex("_id");
            int attNameIdx = c.getColumnIndex("fileName");
            int mimeIdx = c.getColumnIndex("mimeType");
            int sizeIdx = c.getColumnIndex("size");
            int attStateIdx = c.getColumnIndex("uiState");
            int attFlagIdx = c.getColumnIndex("flags");
            int attDownloadedSizeIdx = c.getColumnIndex("uiDownloadedSize");

            int attRecvTimeIdx = c.getColumnIndex("recvTime");
            int attSenderNameIdx = c.getColumnIndex("senderDisplayName");
            int attSenderAddressIdx = c.getColumnIndex("senderAddress");
            int attContentUriIdx = c.getColumnIndex("contentUri");
            int attSnapShotPathIdx = c.getColumnIndex("snapshotPath");

            strSenderAddress = c.getString(attSenderAddressIdx);
            name = c.getString(attNameIdx);
            totalSize = c.getInt(sizeIdx);
            downloadedSize = c.getInt(attDownloadedSizeIdx);
            // The format icon is chosen from both the MIME type and the file name.
            formatDrawableId = AttachmentUtils.getAttachmentFormatIcon(c.getString(mimeIdx), name);
            // Only whether uiState equals 3 picks this drawable; handleSaveIcon replaces the image
            // again for each state it knows.
            stateDrawableId = AttachmentUtils.getAttachmentSaveStatusIcon(c.getInt(attStateIdx) == 3);
            state = c.getInt(attStateIdx);
            attId = c.getInt(idIdx);
            contentUri = c.getString(attContentUriIdx);
            flags = c.getInt(attFlagIdx);
            mailboxKey = c.getInt(c.getColumnIndex("mailboxKey"));
            messageKey = c.getInt(c.getColumnIndex("messageKey"));
            accountKey = c.getInt(c.getColumnIndex("accountKey"));
            recTimeStr = c.getString(attRecvTimeIdx);
            attSender = c.getString(attSenderNameIdx);
            mimeType = c.getString(mimeIdx);
            snapshotPath = c.getString(attSnapShotPathIdx);

            // downloadStatus is non-empty only for state 3, and handleTextInfoArea shows it only
            // in mode 258.
            if (3 ==  state) {
                downloadStatus = mContext.getResources().getString(R.string.att_download_status);
            } else {
                downloadStatus = "";
            }
            // Images behind an internal content URI are loaded from their absolute path.
            if (!TextUtils.isEmpty(contentUri) && contentUri.startsWith("content://")) {
                String mimeType = c.getString(mimeIdx);
                if (mimeType.startsWith("image")) {
                    // For image attachments contentUri is replaced by an absolute path, so
                    // thumbnail loading and the existence check for state 9 get that path instead
                    // of the content URI.
                    contentUri = AttachmentUtils.getAbsolutePathFromInternalUri(mContext, Uri.parse(contentUri));
                }
            }
        }

    }

    /**
     * In any mode other than 257 the icon is hidden and no listener is set. Otherwise the icon
     * gets the default image, a progress value, a click listener and then an image and draw mode
     * for its state.
     */
    private void handleSaveIcon(final ViewHolder viewHolder,
            final ItemInfos itemInfos) {
        if (mController.getMode() != 257) {
            viewHolder.saveIcon.setVisibility(View.GONE);
        } else {
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
            viewHolder.saveIcon.setImageResource(itemInfos.stateDrawableId);
            // Update the progress of downloading.
            int adjustProgress = (int) ((itemInfos.downloadedSize * 10d / itemInfos.totalSize) * 10);
            // clampPercent bounds the progress before it reaches the icon; the percentage text in
            // handleTextInfoArea uses the same formula without this clamp.
            viewHolder.saveIcon.setProgress(AttachmentUtils.clampPercent(adjustProgress));
            // The listener keeps this bind's holder and snapshot, so a click acts on the row
            // values from the time the view was bound.
            viewHolder.saveIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The mode is checked again when the click happens, because it may have
                    // changed to 258 after the view was bound.
                    if (mController.getMode() == 258) {
                        return;
                    }
                    // Permission is checked only when the context is a MailActivityEmail; any
                    // other context goes straight to clickDownloadBtn.
                    if (mContext instanceof MailActivityEmail) {
                        MailActivityEmail activity = (MailActivityEmail)mContext;
                        if (!PermissionUtil.grantedPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(
                                    activity,
                                    new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, 101);
                            // The callback acts only on request code 101. It continues the
                            // download if verifyPermissions accepts the results, and otherwise
                            // shows a toast asking for storage permission.
                            activity.setPermissionCallback(new PermissionCallback() {
                                @Override
                                public void onPermissionCallback(int requestCode,
                                        String[] permissions, int[] grantResults) {
                                    if (requestCode == 101) {
                                        if (PermissionUtil.verifyPermissions(grantResults)) {
                                            clickDownloadBtn(viewHolder, itemInfos);
                                        } else {
                                            Utility.showToast(mContext, R.string.open_write_or_read_external_storage_permission);
                                        }
                                    }
                                }
                            });
                            // Returning here means nothing starts until the permission result
                            // arrives through the callback.
                            return;
                        }
                    }
                    clickDownloadBtn(viewHolder, itemInfos);
                }
            });
            // The same check as in clickDownloadBtn picks which cloud icon state 3 shows.
            boolean internationalLimit = Utility.isInternational(EmailApplication.getInstance());
            if (itemInfos.state == 3) {

                // State 3 shows a full, non-animated indicator; draw mode -1 is also used for the
                // downloaded state 9.
                viewHolder.saveIcon.setDrawMode(-1);
                viewHolder.saveIcon.setDownloadState(3);
                viewHolder.saveIcon.setProgress(100);
                if (internationalLimit)
                    viewHolder.saveIcon.setImageResource(R.drawable.icon_dropbox);
                else
                    viewHolder.saveIcon.setImageResource(R.drawable.wps_cloud);
                viewHolder.saveIcon.setClickable(true);

            } else if (itemInfos.state == 2) {

                // States 2 and 8 both show the cancel image with draw mode 0, and each passes its
                // own value to setDownloadState.
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setDownloadState(2);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setClickable(true);
                viewHolder.saveIcon.setImageResource(R.drawable.ic_download_cancel);

            } else if (itemInfos.state == 0) {
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setDownloadState(0);
                viewHolder.saveIcon.setClickable(true);
                viewHolder.saveIcon.setImageResource(R.drawable.icon_dropbox_more);

            } else if (itemInfos.state == 9) {
                // contentUri may already be an absolute path from ItemInfos; without a URI, or
                // when the file is missing, the icon falls back to the normal download image at 0
                // progress.
                if (itemInfos.contentUri != null
                        && AttachmentUtils.attachmentExists(mContext, Uri.parse(itemInfos.contentUri))) {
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

            } else if (itemInfos.state == 8) {
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setDownloadState(8);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setClickable(true);
                viewHolder.saveIcon.setImageResource(R.drawable.ic_download_cancel);

            } else {

                // Any unlisted state is shown as failed: the icon is not clickable and its
                // download state is forced to 1.
                viewHolder.saveIcon.setDrawMode(0);
                viewHolder.saveIcon.setClickable(false);
                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                viewHolder.saveIcon.setImageResource(R.drawable.ic_download_fail);
                viewHolder.saveIcon.setDownloadState(1);
            }
        }
    }

    private void handleSelectionIcon(final ViewHolder viewHolder,
            final ItemInfos itemInfos) {
        // Only mode 257 shows the format icon and starts a thumbnail load; modes 258, 259 and 260
        // hide it, and other values just log.
        int state = mController.getMode();
        switch (state) {
            case 257:
                viewHolder.formatIcon.setVisibility(View.VISIBLE);
                // The tag is cleared before the load starts, so no value from an earlier bind
                // stays on a recycled view.
                viewHolder.formatIcon.setTag(null);
                ThumbnailUtility.loadBitmap(mThreadPool, itemInfos.contentUri, viewHolder.formatIcon,
                        mThumbnailWidth, mThumbnailHeight, itemInfos.formatDrawableId, mContext);
                break;
            case 258:
                viewHolder.formatIcon.setVisibility(View.GONE);
                break;
            case 259:
                viewHolder.formatIcon.setVisibility(View.GONE);
                break;
            case 260:
                viewHolder.formatIcon.setVisibility(View.GONE);
                break;
            default:
                LogUtils.w(TAG, "unknown state: " + state);
                break;


        }
    }

    /**
     * Fills name, sender, time, size, percentage and MIME type, and highlights the controller's
     * filter text in the name and sender when a filter is set.
     */
    private void handleTextInfoArea(ViewHolder viewHolder, final ItemInfos itemInfos) {
        SpannableStringBuilder sbSpanName = new SpannableStringBuilder(itemInfos.name);
        SpannableStringBuilder sbSpanSender = null;
        if (itemInfos.attSender != null) {
            sbSpanSender = new SpannableStringBuilder(itemInfos.attSender);
        }

        if (!StringUtil.isEmpty(mController.getFilter())) {
            Utility.highlightFilterString(mContext, sbSpanName, itemInfos.name, mController.getFilter());
            if (sbSpanSender != null) {
                Utility.highlightFilterString(mContext, sbSpanSender, itemInfos.attSender, mController.getFilter());
            }
        }

        viewHolder.attName.setText(sbSpanName);
        if (sbSpanSender != null) {
            viewHolder.attSender.setText(sbSpanSender);
        } else {
            // The sender text is cleared so a recycled view does not show the previous row's
            // sender.
            viewHolder.attSender.setText("");
        }

        viewHolder.attId = itemInfos.attId;
        // When recTimeStr is null the time view is left as it was. Otherwise the string is parsed
        // as epoch milliseconds, turned into a relative span, and has its spaces removed; for
        // example "2 hours ago" becomes "2hoursago".
        if (null != itemInfos.recTimeStr) {
            viewHolder.recvTime.setText(strArrayToStr(StringUtil.splitString(DateUtils.getRelativeTimeSpanString(
                    mContext, Long.parseLong(itemInfos.recTimeStr)).toString(), " ")));
        }

        // The fully qualified name is needed because the imported AttachmentUtils belongs to
        // another package.
        viewHolder.attSize.setText(com.velberia.mail.utils.AttachmentUtils.convertToHumanReadableSize(mContext,
                itemInfos.totalSize));

        int adjustProgress = (int) ((itemInfos.downloadedSize * 10d / itemInfos.totalSize) * 10);
        // The text shows the unclamped value; for example, 300 of 1200 bytes gives 3000/1200 =
        // 2.5, times 10 = 25, shown as "25%".
        viewHolder.percentage.setText(String.valueOf(adjustProgress) + "%");
        viewHolder.mimeType.setText(itemInfos.mimeType);
        // The status line with its divider shows only in mode 258, and only for rows whose
        // snapshot set downloadStatus (state 3).
        if (mController.getMode() == 258 && !TextUtils.isEmpty(itemInfos.downloadStatus)) {
            viewHolder.downloadStatusDivider.setVisibility(View.VISIBLE);
            viewHolder.downloadStatus.setVisibility(View.VISIBLE);
            viewHolder.downloadStatus.setText(itemInfos.downloadStatus);
        } else {
            viewHolder.downloadStatusDivider.setVisibility(View.GONE);
            viewHolder.downloadStatus.setVisibility(View.GONE);
        }
        if (!AttachmentOffOn.isSenderAddressOff) {
            // Tapping the sender opens AttachmentManagerActivity with the sender's address as the
            // "senderAddress" extra.
            viewHolder.attSender.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AttachmentManagerActivity.class);
                    intent.putExtra("senderAddress", itemInfos.strSenderAddress);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    /**
     * Joins the pieces with no separator; an empty array yields an empty string.
     */
    private String strArrayToStr(String[] strs) {
        StringBuffer sbString = new StringBuffer();
        for (String str : strs) {
            sbString.append(str);
        }
        return sbString.toString();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks from
     * getView.
     */
    public void setAttStatusListener(IAttStatusListener iAttStatusListener) {
        mStatusListener = iAttStatusListener;
    }

    public interface IAttStatusListener {
        public void attachmentStatusChange(long attId, int status);
    }

    /**
     * Dispatches on the snapshot state. State 2 sends message 258 unless a cancel or decode is
     * already running. State 0 opens the download choice dialog. State 3 sends 778 once login is
     * confirmed. Any other state does nothing.
     */
    private void clickDownloadBtn(ViewHolder viewHolder, final ItemInfos itemInfos) {
        if (itemInfos.state == 2) {
            boolean blnCanceling = AttachmentDownloadService.isCancelingDownload(itemInfos.attId);
            if (blnCanceling) {
                LogUtils.w(TAG,
                        "it is canceling the downloding now, please waiting...");
                return;
            }

            final boolean blnDecoding = AttachmentDownloadService
                    .isDecoding(itemInfos.attId);
            if (blnDecoding) {
                LogUtils.w(TAG,
                        "it is decoding the attachment now, please waiting...");
                Utility.showToast(mContext, R.string.attachment_decoding);
                return;
            }

            // The icon switches to the normal download image at once, before the controller
            // handles message 258.
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
            viewHolder.saveIcon.setImageResource(R.drawable.ic_download_normal);
            mController.sendMessage(258,
                    itemInfos.attId, -1, null);
            KingsoftAgent.onEventHappened("WPSMAIL_C46");
        } else if (itemInfos.state == 0) {
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
            boolean internationalLimit = Utility.isInternational(EmailApplication.getInstance());
            if (internationalLimit)
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX0F");
            else
                KingsoftAgent.onEventHappened("WPSMAIL_CA49");
            // The one callback instance is rebound to this row before the dialog opens, so the
            // selection in DownloadChoose acts on this attachment.
            if (mDownloadChoose == null) {
                mDownloadChoose = new DownloadChoose();
            }
            mDownloadChoose.update(itemInfos);
            // The context is cast to Activity to reach its FragmentManager, so this adapter must
            // be built with an Activity context when state 0 rows are clicked.
            AttachmentDialogFragment.showDropboxDownloadDialog(((Activity)mContext)
                    .getFragmentManager(), mDownloadChoose);
            KingsoftAgent.onEventHappened("WPSMAIL_C45");
        } else if (itemInfos.state == 3) {
            // If login is missing, the dialog's positive answer sends the same 778 message through
            // LoginResult with TYPE_UPLOAD.
            if (isLoginClient(itemInfos, TYPE_UPLOAD)) {
                mController.sendMessage(
                        778,
                        itemInfos.attId, itemInfos.flags, null);
            }
        }
    }


    /**
     * Returns true when the needed account is already signed in. Otherwise it stores the item and
     * type in mLoginResult, shows the login dialog and returns false, which leaves the action to
     * the dialog's callback.
     */
    private boolean isLoginClient(ItemInfos itemInfos, int type) {
        boolean loginResult = true;
        boolean internationalLimit = Utility.isInternational(EmailApplication.getInstance());
        if (internationalLimit) {
            // The remote client for Client.DROPBOX is checked when the international flag is set;
            // otherwise the AccountManager2 login state is checked.
            if (!RemoteClientManager.getRemoteClient(mContext, Client.DROPBOX).isAuthenticated()) {
                if (mLoginResult == null) {
                    mLoginResult = new LoginResult();
                }
                mLoginResult.update(itemInfos, type);
                AttachmentDialogFragment.showLoginDialog(((Activity) mContext).getFragmentManager(),
                        mLoginResult);
                loginResult = false;
            }
        } else {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                if (mLoginResult == null) {
                    mLoginResult = new LoginResult();
                }
                mLoginResult.update(itemInfos, type);
                AttachmentDialogFragment.showLoginDialog(((Activity) mContext).getFragmentManager(),
                        mLoginResult);
                loginResult = false;
            }
        }

        return loginResult;
    }


    /**
     * Runs the action that waited for login: its positive callback sends 778 for TYPE_UPLOAD or
     * 777 for TYPE_DOWN_UPLOAD, with attId and flags as arguments. Its other callbacks do nothing.
     */
    private class LoginResult implements AttachmentDialogFragment.DlgCallback {
        private ItemInfos mitemInfos;
        private int mType;

        public void update(ItemInfos itemInfos, int type) {
            mitemInfos = itemInfos;
            mType = type;
        }

        @Override
        public void onPositiveCallback() {
            // Any type other than the two constants sends nothing.
            if (mType == TYPE_UPLOAD) {
                mController.sendMessage(778,
                        mitemInfos.attId, mitemInfos.flags, null);
                KingsoftAgent.onEventHappened("WPSMAIL_C45");
            } else if (mType == TYPE_DOWN_UPLOAD) {
                mController.sendMessage(777,
                        mitemInfos.attId, mitemInfos.flags, null);
            }
        }

        @Override
        public void onNegativeCallback() {
        }

        @Override
        public void onItemSelected(View view, int position) {
        }

        @Override
        public void onPositiveCallbackOther() {
        }

        @Override
        public void onNegativeCallbackOther() {
        }
    }

    /**
     * Handles the choice made in the dialog from clickDownloadBtn. Position 0 sends message 257
     * with the total size as second argument. Any other position checks login and sends 777 with
     * the flags, or leaves that to LoginResult with TYPE_DOWN_UPLOAD. Its positive and negative
     * callbacks do nothing.
     */
    private class DownloadChoose implements AttachmentDialogFragment.DlgCallback {
        private ItemInfos mitemInfos;

        public void update(ItemInfos itemInfos) {
            mitemInfos = itemInfos;
        }

        @Override
        public void onPositiveCallback() {

        }

        @Override
        public void onNegativeCallback() {

        }

        @Override
        public void onItemSelected(View view, int position) {
            if (position == 0) {
                mController.sendMessage(257,
                        mitemInfos.attId, mitemInfos.totalSize, null);
                KingsoftAgent.onEventHappened("WPSMAIL_C45");
            } else {
                // When login is missing, this returns false and the login dialog's positive answer
                // sends the same 777 message later.
                if (isLoginClient(mitemInfos, TYPE_DOWN_UPLOAD)) {
                    mController.sendMessage(777,
                            mitemInfos.attId, mitemInfos.flags, null);
                }

            }
        }

        @Override
        public void onPositiveCallbackOther() {

        }

        @Override
        public void onNegativeCallbackOther() {

        }
    }
}
