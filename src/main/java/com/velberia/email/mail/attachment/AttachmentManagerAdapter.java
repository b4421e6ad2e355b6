/*
 * Binds attachment rows from a cursor into list items, placing group header rows by the
 * controller's sort order. getView picks a layout from getItemViewType, creates or reuses an
 * AttachmentItemViewHolder, applies the state code kept in holder.width, reads the current row
 * into a CursorRow and then binds the selection icon, the download control, the text and click
 * handlers, and the header title. Clicks become controller.postMessage calls with codes 257, 258,
 * 771 and 772, or start activities. setController must run before setSortPositions or getView,
 * since both read the controller. A cached thread pool owned by the adapter loads thumbnails until
 * shutdown stops it.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Overrides getView completely and never calls the superclass version, so the from/to column
 * mapping given to the constructor is not what binds the rows here.
 */
public class AttachmentManagerAdapter extends SimpleCursorAdapter {
    /**
     * Supplies selection mode, sort order, search query and the selection set, and receives the
     * posted click messages; it is null until setController runs.
     */
    AttachmentManagerController mController;

    private LayoutInflater mInflater;
    private int mThumbWidth;
    private int mThumbHeight;
    /**
     * Sort order copied from the controller when sort positions are set; 0 turns off headers in
     * getItemViewType, and 1 to 4 each pick a header type.
     */
    private int mSortId;
    private ThreadFactory mThreadFactory;
    /**
     * Passed to ThumbnailUtility.loadBitmap for thumbnail work; created in the constructor, and
     * stopped and cleared by shutdown.
     */
    private ExecutorService mExecutor = null;

    /**
     * Maps each group's sort key to the adapter position of that group's first row. As a TreeMap,
     * it lets getSortKey walk the keys from highest to lowest.
     */
    private TreeMap<Integer, Integer> mSortPositions = new TreeMap<Integer, Integer>();

    final Context mContext;

    /**
     * Reads the thumbnail size from dimension resources once and starts the thumbnail pool. The
     * sort id starts at 0, so no headers appear until setSortPositions runs.
     */
    public AttachmentManagerAdapter(Context context, int layout, Cursor c,
            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        final Resources res = mContext.getResources();
        mThumbWidth = res.getDimensionPixelSize(R.dimen.thumbnail_width);
        mThumbHeight = res.getDimensionPixelSize(R.dimen.thumbnail_height);
        mSortId = 0;

        mThreadFactory = new NamedThreadFactory("AttachmentManagerAdapter");
        mExecutor = Executors.newCachedThreadPool(mThreadFactory);
    }

    /**
     * Replaces the group table as a whole by copying the entries into the adapter's own map, and
     * snapshots the controller's sort order at the same moment, so header types and group starts
     * come from one call.
     */
    public void setSortPositions(Map<Integer, Integer> sortPositions) {
        mSortPositions.clear();
        mSortPositions.putAll(sortPositions);
        mSortId = mController.getSortOrder();
    }

    /**
     * Returns the first position of the group for key, or -1 when that key has no group. Key 35 is
     * looked up as 123, the same value getSortKey falls back to.
     */
    public int getSortPosition(int key) {
        if (key == 35) {
            key = 123;
        }
        return mSortPositions.containsKey(key) ? mSortPositions.get(key) : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Covers type 0 for ordinary rows and types 1 to 4 for headers; view recycling depends on
        // every value getItemViewType returns lying below this count.
        return 4 + 1;
    }

    /**
     * Takes the first key, walking from highest to lowest, whose start position is at or before
     * position. Example with {3:0, 7:4, 12:9}: position 5 checks 12 (9 > 5), then 7 (4 <= 5), and
     * returns 7. Returns 123 when no start qualifies, which includes an empty map.
     */
    public int getSortKey(int position) {
        Iterator<Integer> iter = mSortPositions.descendingKeySet()
                .iterator();
        while (iter.hasNext()) {
            int key = iter.next();
            if (position >= mSortPositions.get(key)) {
                return key;
            }
        }
        return 123;
    }

    @Override
    public int getItemViewType(int position) {
        if (mSortPositions != null && !mSortPositions.isEmpty()) {
            // Sort id 0 means the list is ungrouped, so every row is ordinary even when positions
            // are present.
            if (mSortId == 0) {
                return 0;
            }
            int sortKey = getSortKey(position);
            // Only the row at a group's recorded start gets a header type, and the rest of the
            // group returns 0. When getSortKey fell back to 123 and the map has no such key, the
            // row is ordinary.
            if (mSortPositions.containsKey(sortKey)) {
                // the first item of a group carries the group header
                if (mSortPositions.get(sortKey) == position) {
                    // Header type per sort id: 1 gives 2, 2 gives 1, 3 gives 4 and 4 gives 3, and
                    // bindGroupHeader then picks the title text by that type. An unknown id is
                    // logged and the row ends up as type 0.
                    switch (mSortId) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 3:
                        return 4;
                    case 4:
                        return 3;
                    default:
                        LogUtils.w("AttachmentMgrAdapter", "Unknown sort Id: " + mSortId);
                        break;
                    }
                }
            }
        }
        return 0;
    }

    public void setController(AttachmentManagerController controller) {
        mController = controller;
        // Forces selection mode 257, the mode in which bindDownloadButton shows the download
        // control and bindSelectState loads format icons.
        mController.setSelectionMode(257);
    }

    /**
     * Sets sub-view visibility from the state code kept in holder.width. 100 is the state every
     * new holder starts in and the one both action handlers in bindDetails return to. 101 shows
     * the time view and the mail container, and 102 shows the delete, open-in-mail and cancel
     * views. Any other value only logs.
     */
    void applyViewState(AttachmentItemViewHolder holder) {
        if (holder == null) {
            LogUtils.w("AttachmentMgrAdapter", "view holder is null");
            return;
        }

        LogUtils.d("AttachmentMgrAdapter", "state: " + holder.width);
        switch (holder.width) {
        case 100:
            holder.divider.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.buttonView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.cancelView.setVisibility(View.GONE);
            break;
        case 101:
            holder.divider.setVisibility(View.INVISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.buttonView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);
            holder.cancelView.setVisibility(View.GONE);
            // Draws into the container with the keys bindDetails stored in the holder, passed as
            // mailbox key, account key and message key, in that order.
            AttachmentManagerUtilities.drawMail(mContext, holder.container, holder.progressValue,
                    holder.stateValue, holder.typeValue);
            break;
        case 102:
            holder.divider.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.buttonView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.cancelView.setVisibility(View.VISIBLE);
            break;
        default:
            LogUtils.d("AttachmentMgrAdapter", "invalid ui state: " + holder.width);
            break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        final Cursor cursor = getCursor();
        final int type = getItemViewType(position);
        AttachmentItemViewHolder holder = null;
        // Header rows and ordinary rows inflate different layouts. A reused convertView is cast to
        // the same holder type because the list hands back only views of the same item view type.
        if (convertView == null) {
            switch (type) {
            case 1: // fall through
            case 2: // fall through
            case 3: // fall through
            case 4:
                view = mInflater.inflate(R.layout.att_mgr_header_layout, null);
                break;
            default:
                view = mInflater.inflate(R.layout.att_mgr_group_layout, null);
                break;
            }
            // The holder is built once per inflated view and kept in the view's tag, so later
            // reuse skips the findViewById lookups.
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AttachmentItemViewHolder) view.getTag();
        }
        // Reapplies the state code already in the holder before the row's data is bound; on a
        // reused view that code is whatever the view last held.
        applyViewState(holder);
        // CursorRow reads the cursor's current row, so the cursor has to be moved first.
        cursor.moveToPosition(position);
        // Pins the item container's minimum height to its current height; a view that has not been
        // laid out yet reports 0 here.
        int minHeight = holder.footerView.getHeight();
        holder.footerView.setMinimumHeight(minHeight);

        // Read some fields from the attachment row
        final CursorRow row = new CursorRow(cursor);
        // Later binders can override visibility set by earlier ones, so the order matters:
        // selection icon first, then the download control, then the text and handlers, and the
        // header title last.
        bindSelectState(holder, row);
        bindDownloadButton(holder, row);
        bindDetails(holder, row);
        bindGroupHeader(position, type, holder);
        return view;
    }

    /**
     * Sets the header title from the group's sort key: types 1 and 4 show a section letter, 2 a
     * category name and 3 a date group name. For type 0 the title view is left as it was.
     */
    private void bindGroupHeader(int position, int type, AttachmentItemViewHolder holder) {
        final int sortKey = getSortKey(position);
        switch (type) {
        case 1:
            holder.titleView.setText(AttachmentUtils.getSectionLetter(sortKey));
            break;
        case 2:
            holder.titleView.setText(AttachmentUtils.getCategoryName(mContext, sortKey));
            break;
        case 3:
            holder.titleView.setText(AttachmentUtils.getDateGroupName(mContext, sortKey));
            break;
        case 4:
            holder.titleView.setText(AttachmentUtils.getSectionLetter(sortKey));
            break;
        default:
            break;
        }
    }

    /**
     * Most sub-views are found under attachment_container, which also serves as holder.divider,
     * while the thumbnail is looked up from the root view. Several fields hold views whose ids
     * differ from the field name, for example sizeView holds the receive-time text and typeView
     * the size text, so go by the ids when changing bindings. Every new holder starts in state
     * 100.
     */
    private AttachmentItemViewHolder createViewHolder(View view) {
        AttachmentItemViewHolder holder = new AttachmentItemViewHolder();
        View footerView = view.findViewById(R.id.attachment_container);
        holder.nameView = (TextView) footerView.findViewById(R.id.attachment_mgr_name);
        holder.statusView = (TextView) footerView.findViewById(R.id.attachment_mgr_sender);
        holder.sizeView = (TextView) footerView.findViewById(R.id.attachment_mgr_recv_time);
        holder.typeView = (TextView) footerView.findViewById(R.id.attachment_mgr_size);
        holder.progressView = (ProgressImageView) footerView.findViewById(R.id.attachment_mgr_save_icon);
        holder.iconView = (ImageView) footerView.findViewById(R.id.attachment_mgr_format_image);
        holder.percentView = (TextView) footerView.findViewById(R.id.attachment_mgr_downloading);
        holder.errorView = (TextView) footerView.findViewById(R.id.attachment_mgr_mimeType);
        holder.timeView = (TextView) view.findViewById(R.id.mail_entry);
        holder.cancelView = view.findViewById(R.id.delete_placeholder);
        holder.container = ((ViewGroup) view.findViewById(R.id.mail_content));
        holder.contentView = view.findViewById(R.id.attachment_delete);
        holder.buttonView = view.findViewById(R.id.attachment_to_mail);
        holder.divider = footerView;
        holder.width = 100;
        holder.openView = footerView.findViewById(R.id.download_status_container);
        holder.downloadView = footerView.findViewById(R.id.format_icon_container);
        holder.thumbnailView = (ImageView) footerView.getRootView()
                .findViewById(R.id.attachment_mgr_select_image);
        holder.sizeLabelView = (TextView) footerView.findViewById(R.id.attachment_mgr_download_status_divider);
        holder.extraView = (TextView) footerView.findViewById(R.id.attachment_mgr_download_status);
        holder.footerView = view.findViewById(R.id.item_container);
        holder.headerView = view.findViewById(R.id.attachment_header_container);
        holder.titleView = (TextView) view.findViewById(R.id.group_tag);

        return holder;
    }

    /**
     * The progress control appears only in selection mode 257; in other modes the thumbnail slot
     * replaces it. Progress is 100 * downloaded / size: 250 of 1000 bytes gives 2500.0 / 1000 *
     * 10.0 = 25, which then passes through AttachmentUtils.clampPercent.
     */
    private void bindDownloadButton(final AttachmentItemViewHolder holder, final CursorRow row) {
        if (mController.getSelectionMode() == 257) {
            holder.thumbnailView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setImageResource(row.isImageFlag);
            holder.progressView.setProgress(AttachmentUtils.clampPercent(
                    (int) (row.downloadedSize * 10.0 / row.size * 10.0)));
            // The listener captures the row from this bind, so a click acts on the state the row
            // had when it was bound.
            holder.progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored once the controller is in mode 258, even though the
                    // listener was attached in mode 257.
                    if (mController.getSelectionMode() == 258) {
                        return;
                    }
                    // A row in state 2 is cancelled through message 258 with -1 as its size
                    // argument, unless the download service reports that it is already cancelling
                    // or decoding that attachment. In those cases the click only logs, and shows a
                    // toast for decoding.
                    if (row.uiState == 2) {
                        if (AttachmentDownloadService.isCancelingDownload(row.attachmentId)) {
                            LogUtils.w("AttachmentMgrAdapter",
                                    "it is canceling the downloding now, please waiting...");
                            return;
                        } else if (AttachmentDownloadService.isDecoding(row.attachmentId)) {
                            LogUtils.w("AttachmentMgrAdapter",
                                    "it is decoding the attachment now, please waiting...");
                            ToastUtils.showToast(mContext, R.string.attachment_decoding);
                            return;
                        }
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setImageResource(R.drawable.ic_download_normal);
                        mController.postMessage(258, row.attachmentId, -1, null);
                    } else if (row.uiState == 0) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        mController.postMessage(257, row.attachmentId, row.size, null);
                    } else if (row.uiState == 9) {
                        if (row.contentUri == null
                                || !AttachmentUtils.attachmentExists(mContext,
                                        Uri.parse(row.contentUri))) {
                            mController.postMessage(257, row.attachmentId, row.size, null);
                        }
                    }
                }
            });
            // Drawing per uiState: 3 and 8 show the finished arrow at 100 and cannot be clicked, 2
            // shows the cancel icon, 0 the download icon, and 9 depends on whether the content
            // still exists. Any other state is shown as failed, with download state 1 and clicks
            // turned off.
            if (row.uiState == 3) {
                holder.progressView.setDrawMode(-1);
                holder.progressView.setDownloadState(3);
                holder.progressView.setProgress(100);
                holder.progressView.setImageResource(R.drawable.attachment_downloaded_arrow);
                holder.progressView.setClickable(false);
            } else if (row.uiState == 2) {
                holder.progressView.setDrawMode(0);
                holder.progressView.setDownloadState(2);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setClickable(true);
                holder.progressView.setImageResource(R.drawable.ic_download_cancel);
            } else if (row.uiState == 0) {
                holder.progressView.setDrawMode(0);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setDownloadState(0);
                holder.progressView.setClickable(true);
                holder.progressView.setImageResource(R.drawable.ic_download_normal);
            } else if (row.uiState == 9) {
                // Uses the same existence check as the click handler, so a state-9 row whose
                // content is gone looks like, and acts like, a fresh download.
                if (row.contentUri == null
                        || !AttachmentUtils.attachmentExists(mContext,
                                Uri.parse(row.contentUri))) {
                    holder.progressView.setDrawMode(0);
                    holder.progressView.setImageResource(R.drawable.ic_download_normal);
                    holder.progressView.setProgress(0);
                    holder.progressView.setClickable(true);
                } else {
                    holder.progressView.setDrawMode(-1);
                    holder.progressView.setImageResource(R.drawable.attachment_downloaded_arrow);
                    holder.progressView.setProgress(100);
                    holder.progressView.setClickable(false);
                }
                holder.progressView.setDownloadState(9);
            } else if (row.uiState == 8) {
                holder.progressView.setDrawMode(-1);
                holder.progressView.setDownloadState(8);
                holder.progressView.setProgress(100);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setClickable(false);
                holder.progressView.setImageResource(R.drawable.attachment_downloaded_arrow);
            } else {
                holder.progressView.setDrawMode(0);
                holder.progressView.setClickable(false);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setImageResource(R.drawable.ic_download_fail);
                holder.progressView.setDownloadState(1);
            }
        } else {
            // Outside mode 257 the thumbnail view takes the place of the progress control.
            holder.progressView.setVisibility(View.GONE);
            holder.thumbnailView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Chooses between the format icon and the selection mark by selection mode. 257 loads the
     * format thumbnail on the executor, 258 shows each row's own state from the controller, and
     * 259 and 260 show every row as selected or unselected whatever the controller's set holds.
     * Unknown modes only log and leave visibility as the reused view had it.
     */
    private void bindSelectState(AttachmentItemViewHolder holder, final CursorRow row) {
        int mode = mController.getSelectionMode();
        switch (mode) {
        case 257:
            // normal mode: show the format thumbnail
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setVisibility(View.GONE);
            // contentUri may already have been rewritten by CursorRow for image attachments.
            // attachmentType selects the format icon, and the size comes from the dimensions read
            // in the constructor.
            ThumbnailUtility.loadBitmap(mExecutor, row.contentUri == null? null : row.contentUri, holder.iconView, mThumbWidth,
                    mThumbHeight, row.attachmentType, mContext);
            break;
        case 258:
            holder.iconView.setVisibility(View.GONE);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            if (mController.isSelected(row.attachmentId)) {
                // the item has been selected.
                holder.thumbnailView.setImageResource(R.drawable.header_icon_selected);
            } else {
                // the item has not been selected.
                holder.thumbnailView.setImageResource(R.drawable.header_icon_unselected);
            }
            break;
        case 259:
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.thumbnailView.setImageResource(R.drawable.header_icon_selected);
            break;
        case 260:
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.thumbnailView.setImageResource(R.drawable.header_icon_unselected);
            break;
        default:
            LogUtils.w("AttachmentMgrAdapter", "unknown state: " + mode);
            break;
        }
    }

    private void bindDetails(final AttachmentItemViewHolder holder, final CursorRow row) {
        // The keys are copied into the holder because applyViewState and the open handler read
        // them from there later, after the row object is gone.
        holder.progressValue = row.mailboxKey;
        holder.typeValue = row.messageKey;
        holder.stateValue = row.accountKey;
        
        SpannableStringBuilder nameText = new SpannableStringBuilder(row.fileName);
        SpannableStringBuilder senderText = null;
        if (row.senderName != null) {
            senderText = new SpannableStringBuilder(row.senderName);
        }
        // Highlight matched search strings
        if (!PathUtils.isBlank(mController.getSearchQuery())) {
            ToastUtils.highlightMatches(mContext, nameText, row.fileName, mController.getSearchQuery());
            if (senderText != null) {
                ToastUtils.highlightMatches(mContext, senderText, row.senderName, mController.getSearchQuery());
            }
        }
        holder.nameView.setText(nameText);
        if (senderText != null) {
            holder.statusView.setText(senderText);
        } else {
            holder.statusView.setText("");
        }
        // holder.height carries the attachment id; the delete handler sends it as the second
        // argument of message 771, together with the id from the content view's tag.
        holder.height = row.attachmentId;
        holder.contentView.setTag(row.attachmentId);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_A08");
                int attachmentId = (Integer)holder.contentView.getTag();
                // Deleting returns the item to state 100 and resets the divider's horizontal
                // offset before the state is applied again.
                holder.width = 100;
                holder.divider.setTranslationX(0);
                mController.postMessage(771, attachmentId, holder.height , null);
                applyViewState(holder);
            }
        });
        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_A07");
                // The open task builds its intent from the mailbox, account and message keys. Only
                // when its finished flag is still false after the base handling does the adapter
                // start the activity, post message 772 and return the item to state 100.
                AttachmentOpenTask attachmentOpenTask = new AttachmentOpenTask(mContext,
                        holder.progressValue, holder.stateValue, holder.typeValue) {
                    @Override
                    protected void onPostExecute(Object intent) {
                        handleResult((Intent) intent);
                    }

                    @Override
                    protected void handleResult(Intent intent) {
                        super.handleResult(intent);
                        if (!finished) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            holder.width = 100;
                            holder.divider.setTranslationX(0);
                            AttachmentManagerAdapter.this.mContext.startActivity(intent);
                            AttachmentManagerAdapter.this.mController.postMessage(772,
                                    row.attachmentId, row.size, null);
                            applyViewState(holder);
                        }
                    }

                };
                attachmentOpenTask.execute();
            }
        });
        // The receive time is turned into a relative span string, then split by PathUtils and
        // joined again with single spaces.
        holder.sizeView.setText(TextUtils.join(" ", PathUtils.split(DateUtils
                .getRelativeTimeSpanString(mContext, row.receiveTime).toString(), " ")));
        holder.typeView.setText(FileSizeFormatter.formatSize(mContext, row.size));
        // Uses the same percentage formula as the progress control, but without clamping.
        holder.percentView.setText(String.valueOf(
                (int) (row.downloadedSize * 10.0 / row.size * 10.0) + "%"));
        holder.errorView.setText(row.mimeType);
        // The extra status line appears only in mode 258 and only when statusText is non-empty,
        // which CursorRow sets for state 3 alone.
        if (mController.getSelectionMode() == 258
                && !TextUtils.isEmpty(row.statusText)) {
            holder.sizeLabelView.setVisibility(View.VISIBLE);
            holder.extraView.setVisibility(View.VISIBLE);
            holder.extraView.setText(row.statusText);
        } else {
            holder.sizeLabelView.setVisibility(View.GONE);
            holder.extraView.setVisibility(View.GONE);
        }
        // Unless AppConfig disables sender links, tapping the sender opens
        // AttachmentManagerActivity with the sender address as an extra.
        if (!AppConfig.senderLinkDisabled) {
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent sIntent = new Intent(mContext, AttachmentManagerActivity.class);
                    sIntent.putExtra("senderAddress", row.senderAddress);
                    mContext.startActivity(sIntent);
                }
            });
        }
    }

    /**
     * Snapshot of the cursor's current row. Columns are read by name, so the cursor must carry
     * every name used here; ATTACHMENT_PROJECTION and the alias arguments in
     * MESSAGE_JOIN_PROJECTIONS provide them.
     */
    class CursorRow {
        public final int attachmentId;
        public final String senderAddress;
        public final int uiState;
        public final int attachmentType;
        public String fileName;
        public int size;
        public int downloadedSize;
        public int isImageFlag;
        public String contentUri;
        public int mailboxKey;
        public int messageKey;
        public int accountKey;
        public long receiveTime;
        public String senderName;
        public String mimeType;
        public String statusText;
        public String snapshotPath;

        public CursorRow(Cursor cursor) {
            final int attachmentIdColumnIndex = cursor.getColumnIndex("_id");
            final int fileNameColumnIndex = cursor
                    .getColumnIndex("fileName");
            final int mimeTypeColumnIndex = cursor
                    .getColumnIndex("mimeType");
            final int sizeColumnIndex = cursor
                    .getColumnIndex("size");
            final int uiStateColumnIndex = cursor
                    .getColumnIndex("uiState");
            final int downloadedSizeColumnIndex = cursor
                    .getColumnIndex("uiDownloadedSize");
            final int receiveTimeIndex = cursor
                    .getColumnIndex("recvTime");
            final int senderNameIndex = cursor
                    .getColumnIndex("senderDisplayName");
            final int senderAddressIndex = cursor
                    .getColumnIndex("senderAddress");
            final int contentUriColumnIndex = cursor
                    .getColumnIndex("contentUri");
            final int snapshotPathIndex = cursor
                    .getColumnIndex("snapshotPath");

            senderAddress = cursor.getString(senderAddressIndex);
            fileName = cursor.getString(fileNameColumnIndex);
            size = cursor.getInt(sizeColumnIndex);
            downloadedSize = cursor.getInt(downloadedSizeColumnIndex);
            attachmentType = AttachmentUtils.getAttachmentIcon(
                    cursor.getString(mimeTypeColumnIndex), fileName);
            // Icon resource from AttachmentUtils.getIconByFlag, chosen by whether uiState is 3.
            isImageFlag = AttachmentUtils.getIconByFlag(cursor.getInt(uiStateColumnIndex) == 3);
            uiState = cursor.getInt(uiStateColumnIndex);
            attachmentId = cursor.getInt(attachmentIdColumnIndex);
            contentUri = cursor.getString(contentUriColumnIndex);
            mailboxKey = cursor.getInt(cursor
                    .getColumnIndex("mailboxKey"));
            messageKey = cursor.getInt(cursor
                    .getColumnIndex("messageKey"));
            accountKey = cursor.getInt(cursor
                    .getColumnIndex("accountKey"));
            receiveTime = cursor.getLong(receiveTimeIndex);
            senderName = cursor.getString(senderNameIndex);
            mimeType = cursor.getString(mimeTypeColumnIndex);
            snapshotPath = cursor.getString(snapshotPathIndex);
            // statusText holds the download status string only for state 3; for every other state
            // it is empty.
            if (uiState == 3) {
                statusText = mContext.getResources().getString(
                        R.string.att_download_status);
            } else {
                statusText = "";
            }

            if (!TextUtils.isEmpty(contentUri)
                    && contentUri.startsWith("content://")
                    && mimeType != null && mimeType.startsWith(
                            "image")) {
                contentUri = AttachmentUtils.toFileUri(mContext,
                        Uri.parse(contentUri));
            }
        }
    }

    /**
     * Stops the thumbnail pool with shutdownNow, which interrupts running tasks, and drops both
     * references; a second call finds mExecutor null and does nothing.
     */
    public void shutdown() {
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdownNow();
            mExecutor = null;
            mThreadFactory = null;
        }
    }
}
