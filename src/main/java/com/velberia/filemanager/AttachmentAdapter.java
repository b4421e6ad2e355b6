/*
 * Binds an attachment cursor to list rows. Each bind turns the current cursor row into an
 * AttachmentInfo and fills a cached ViewHolder with the name, sender, a time/size/state line, an
 * icon and a selection mark. When setGrouping supplies a grouping mode and a map of each group's
 * first position, getItemViewType marks the first row of each group as one of four header types.
 * getView then picks the header layout for that row and fills its group label. Selection state is
 * read back from the AttachmentListener on every bind, and image thumbnails load on a cached
 * thread pool that the adapter owns until shutdownExecutor is called.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.TextPinyinUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AttachmentAdapter extends SimpleCursorAdapter {

    /**
     * Maps a group index to the cursor position of that group's first row. A row is drawn as a
     * header only when its position equals the stored value. setGrouping empties and refills this
     * map.
     */
    private Map<Integer, Integer> groupPositions = new HashMap<Integer, Integer>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds one of the AttachmentInfo.GROUP_BY_* values; GROUP_BY_NONE turns all headers off.
     */
    private int groupMode;
    private AttachmentListener selectionListener;
    private ThreadFactory threadFactory;
    /**
     * Runs thumbnail loads for saved image rows. shutdownExecutor sets it to null, and nothing in
     * the adapter rebuilds it.
     */
    private ExecutorService executor;

    public AttachmentAdapter(Context context,
            int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.groupMode = AttachmentInfo.GROUP_BY_NONE;
        this.threadFactory = new NamedThreadFactory("AttachmentAdapter");
        this.executor = Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * shutdownNow interrupts running thumbnail loads and drops queued ones. The pool is not
     * recreated, so call this only once the list will bind no more image rows. A second call finds
     * the field null and does nothing.
     */
    public void shutdownExecutor() {
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdownNow();
            this.executor = null;
            this.threadFactory = null;
        }
    }

    /**
     * Same as the other constructor but with a listener. Without one, add, remove and the selected
     * check only log, and every row shows as unselected.
     */
    public AttachmentAdapter(Context context,
            int layout, Cursor c, String[] from, int[] to, int flags, AttachmentListener listener) {
        this(context, layout, c, from, to, flags);
        selectionListener = listener;
    }

    /**
     * The entries are copied into the adapter's own map, so later changes to the caller's map have
     * no effect until setGrouping is called again. The first positions must match the cursor's
     * current row order.
     */
    public void setGrouping(int groupBy, Map<Integer, Integer> groupingPosition) {
        groupMode = groupBy;
        groupPositions.clear();
        groupPositions.putAll(groupingPosition);
    }

    /**
     * There are five row types: 0 for a plain attachment row and 1 to 4 for the header of each
     * grouping mode. getItemViewType must stay within 0..4 for the list's view recycling to work.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Selection changes go straight to the listener; the adapter keeps no selection state of its
     * own.
     */
    public void addAttachment(long attachmentId) {
        if (selectionListener != null) {
            selectionListener.onAttachmentAdd(attachmentId);
        } else {
            LogUtils.w("AttachmentMgrAdapter", "attachment Id: " + attachmentId);
        }
    }

    public void removeAttachment(long attachmentId) {
        if (selectionListener != null) {
            selectionListener.onAttachmentDelete(attachmentId);
        } else {
            LogUtils.w("AttachmentMgrAdapter", "attachment Id: " + attachmentId);
        }
    }

    /**
     * Returns false when there is no listener, so rows then always get the unselected icon.
     */
    public boolean isAttachmentSelected(long attachmentId) {
        boolean selected = false;
        if (selectionListener != null) {
            selected = selectionListener.contains(attachmentId);
        } else {
            LogUtils.w("AttachmentMgrAdapter", "attachment is selected: " + attachmentId);
        }
        return selected;
    }

    /**
     * Recycled views come back only for the same view type, so a header view is reused only for
     * headers and a plain row only for plain rows. Both layouts go through the same ViewHolder
     * lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("AttachmentMgrAdapter", "getView: %d", position);
        Cursor c = this.getCursor();
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Types 1 to 4 use the header layout; type 0 uses the plain item layout.
            switch(viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
                convertView = inflater.inflate(R.layout.file_manager_att_header_layout, null);
                break;
            default:
                convertView = inflater.inflate(R.layout.file_managr_attachment_item_view, null);
                break;
            }
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // getItemViewType has already read from the cursor, so the cursor is moved to this row
        // again before AttachmentInfo reads its columns.
        c.moveToPosition(position);
        AttachmentInfo info = new AttachmentInfo(c);
        bindAttachment(holder, info);
        // Header rows get every attachment field plus the group label; for type 0, bindGroupTag
        // leaves the view unchanged.
        bindGroupTag(viewType, holder, info);
        return convertView;
    }

    /**
     * Every field is set on each bind, including the blank sender and the unselected icon, because
     * a recycled holder still shows the values of the row it held before.
     */
    private void bindAttachment(ViewHolder holder, AttachmentInfo info) {
        holder.nameView.setText(info.fileName);

        if (info.senderName != null) {
            holder.senderView.setText(info.senderName);
        } else {
            holder.senderView.setText("");
        }
        String relativeTime = DateUtils.getRelativeTimeSpanString(
                context, info.recvTime).toString();
        // The relative time is split on spaces and rejoined with single spaces before it goes
        // into the time, size and state line.
        String[] splitTime = PathUtils.split(relativeTime, " ");
        relativeTime = TextUtils.join(" ", splitTime);
        String attachSize = FileSizeFormatter.formatSize(context, info.size);
        String downloadedTag = "";
        if (info.uiState == AttachmentInfo.STATE_SAVED) {
            downloadedTag = context.getString(R.string.attachment_downloaded);
        } else {
            downloadedTag = context.getString(R.string.attachment_undownloaded);
        }
        // The result reads " | <relative time> | <formatted size> | <state text>". The state text
        // comes from attachment_downloaded only when uiState is STATE_SAVED (3), otherwise from
        // attachment_undownloaded.
        holder.timeSizeView.setText(" | " + relativeTime + " | " + attachSize + " | " + downloadedTag);

        // The name-based icon serves as the icon for non-image rows and as the fallback handed to
        // the thumbnail loader.
        int defaultDrawable = AttachmentUtils.getAttachmentIconByName(info.fileName);
        // Thumbnails are requested at 100 by 100 only for saved rows whose MIME type starts with
        // "image". For those rows AttachmentInfo has already turned a content URI into a file URI.
        if (info.uiState == AttachmentInfo.STATE_SAVED &&
                info.mimeType != null && info.mimeType.startsWith("image")) {
            ThumbnailUtility.loadBitmap(this.executor, info.contentUri, holder.formatIcon,
                    100, 100, defaultDrawable, context);
        } else {
            holder.formatIcon.setImageResource(defaultDrawable);
        }

        if (isAttachmentSelected(info.id)) {
            holder.selectorIcon.setImageResource(R.drawable.header_icon_selected);
        } else {
            holder.selectorIcon.setImageResource(R.drawable.header_icon_unselected);
        }
    }

    /**
     * View type numbers differ from the GROUP_BY values. Type 1 is GROUP_BY_ENGLISH (file name
     * initial after pinyin conversion), 2 is GROUP_BY_TYPE (file category), 3 is GROUP_BY_DATE
     * (date bucket) and 4 is GROUP_BY_NAME (sender initial after pinyin conversion).
     */
    private void bindGroupTag(int viewType, ViewHolder holder, AttachmentInfo info) {
        switch (viewType) {
        case 1:
            String convert = TextPinyinUtils.toPinyin(info.fileName);
            holder.groupTagView.setText(AttachmentUtils.getSectionLetter(convert));
            break;
        case 2:
            holder.groupTagView.setText(AttachmentUtils.getCategoryName(context, info.fileName));
            break;
        case 3:
            holder.groupTagView.setText(AttachmentUtils.getDateGroupName(context, info.recvTime));
            break;
        case 4:
            String senderPinyin = TextPinyinUtils.toPinyin(info.senderName);
            holder.groupTagView.setText(AttachmentUtils.getSectionLetter(senderPinyin));
            break;
        default:
            break;
        }
    }

    /**
     * Computes the row's group index from the same column and helper that bindGroupTag uses for
     * that mode, then compares the map's first position with the row's position. For example, in
     * GROUP_BY_ENGLISH with the map holding 5 → 12, row 12, whose name falls in letter group 5, is
     * type 1, while row 13 in the same group is type 0. An empty map or GROUP_BY_NONE gives 0 at
     * once.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (groupPositions == null || groupPositions.isEmpty()) {
            return viewType;
        }

        if (groupMode == AttachmentInfo.GROUP_BY_NONE) {
            return viewType;
        }

        // getItem returns the adapter's cursor moved to this row, so c.getPosition() in the
        // branches below equals position.
        Cursor c = (Cursor)getItem(position);
        if (c != null) {
            if (groupMode == AttachmentInfo.GROUP_BY_ENGLISH) {
                int nameIndex = c.getColumnIndex(AttachmentInfo.FIELD_FILE_NAME);
                if (nameIndex != -1) {
                    String name = c.getString(nameIndex);
                    String convert = TextPinyinUtils.toPinyin(name);
                    int groupIndex = AttachmentUtils.getFirstLetterIndex(convert);
                    // A letter group with no entry in the map leaves the row as type 0.
                    if (groupPositions.containsKey(Integer.valueOf(groupIndex))) {
                        if (groupPositions.get(Integer.valueOf(groupIndex)).intValue() == position) {
                            viewType = 1;
                        }
                    }
                }
            } else if (groupMode == AttachmentInfo.GROUP_BY_TYPE) {
                int nameIndex = c.getColumnIndex(AttachmentInfo.FIELD_FILE_NAME);
                if (nameIndex != -1) {
                    String name = c.getString(nameIndex);
                    int groupIndex = AttachmentUtils.getAttachmentCategory(name);
                    if (groupPositions.get(Integer.valueOf(groupIndex)).intValue() == c.getPosition()) {
                        viewType = 2;
                    }
                }
            } else if (groupMode ==  AttachmentInfo.GROUP_BY_DATE) {
                int dateIndex = c.getColumnIndex(AttachmentInfo.FIELD_RECV_TIME);
                if (dateIndex != -1) {
                    long date = c.getLong(dateIndex);
                    int groupIndex = AttachmentUtils.getDateGroup(date);
                    if (groupPositions.get(Integer.valueOf(groupIndex)).intValue() == c.getPosition()) {
                        viewType = 3;
                    }
                }
            } else if (groupMode == AttachmentInfo.GROUP_BY_NAME) {
                int senderIndex = c.getColumnIndex(AttachmentInfo.FIELD_SENDER_NAME);
                if (senderIndex != -1) {
                    String name = c.getString(senderIndex);
                    String convert = TextPinyinUtils.toPinyin(name);
                    int groupIndex = AttachmentUtils.getFirstLetterIndex(convert);
                    if (groupPositions.get(Integer.valueOf(groupIndex)).intValue() == c.getPosition()) {
                        viewType = 4;
                    }
                }
            }

        }
        return viewType;
    }

    /**
     * Holds a snapshot of one cursor row, read at construction. It is an inner class because it
     * uses the adapter's context for the status text and for turning image content URIs into file
     * URIs.
     */
    class AttachmentInfo {
        // group type
        public static final int GROUP_BY_NONE      = 0;
        /**
         * These are the mode values passed to setGrouping, not view types.
         */
        public static final int GROUP_BY_TYPE      = 1;
        public static final int GROUP_BY_ENGLISH   = 2;
        public static final int GROUP_BY_NAME      = 3;
        public static final int GROUP_BY_DATE      = 4;

        // file states
        public static final int STATE_SAVED          = 3;



        // sender columns
        public static final String FIELD_ACCOUNT_KEY         = "accountKey";
        /**
         * The cursor must use these column names, since AttachmentInfo and getItemViewType look
         * them up by getColumnIndex.
         */
        public static final String FIELD_RECV_TIME           = "recvTime";
        public static final String FIELD_SENDER_NAME         = "senderDisplayName";
        public static final String FIELD_SENDER_ADDR         = "senderAddress";

        // attachment columns
        public static final String FIELD_FILE_NAME           = "fileName";
        public static final String FIELD_FILE_MIME_TYPE      = "mimeType";
        public static final String FIELD_FILE_SIZE           = "size";
        public static final String FIELD_FILE_UI_STATE       = "uiState";
        public static final String FIELD_FILE_DOWNLOAD_SIZE  = "uiDownloadedSize";
        public static final String FIELD_CONTENT_URI         = "contentUri";
        public static final String FIELD_SNAPSHOT_PATH       = "snapshotPath";

        public int size;
        public int downloadedFlag;
        public final int fileType;
        public int downloadedSize;
        public final int uiState;
        public final int id;
        public String fileName;
        public final String senderAddress;
        public String contentUri;

        public int mailboxKey;
        public int messageKey;
        public long recvTime;
        public int accountKey;
        public String senderName;
        public String mimeType;
        public String snapshotPath;
        public String statusText;

        /**
         * Reads the cursor's current row, so the caller must position the cursor first. "_id",
         * "mailboxKey" and "messageKey" are read by literal names.
         */
        public AttachmentInfo(Cursor c) {
            int idIndex = c.getColumnIndex("_id");
            int nameIndex = c.getColumnIndex(FIELD_FILE_NAME);
            int mimeTypeIndex = c.getColumnIndex(FIELD_FILE_MIME_TYPE);
            int sizeIndex = c.getColumnIndex(FIELD_FILE_SIZE);
            int uiStateIndex = c.getColumnIndex(FIELD_FILE_UI_STATE);
            int downloadIndex = c.getColumnIndex(FIELD_FILE_DOWNLOAD_SIZE);
            int timeIndex = c.getColumnIndex(FIELD_RECV_TIME);
            int sNameIndex = c.getColumnIndex(FIELD_SENDER_NAME);
            int sAddressIndex = c.getColumnIndex(FIELD_SENDER_ADDR);
            int uriIndex = c.getColumnIndex(FIELD_CONTENT_URI);
            int snapshotPathIndex = c.getColumnIndex(FIELD_SNAPSHOT_PATH);


            this.senderAddress = c.getString(sAddressIndex);
            this.fileName = c.getString(nameIndex);
            this.size = c.getInt(sizeIndex);
            this.downloadedSize = c.getInt(downloadIndex);
            this.fileType = AttachmentUtils.getAttachmentIcon(
                    c.getString(mimeTypeIndex), this.fileName);
            int uiState = c.getInt(uiStateIndex);
            // downloadedFlag and statusText both depend only on whether uiState equals
            // STATE_SAVED.
            this.downloadedFlag = AttachmentUtils.getIconByFlag(
                    uiState == STATE_SAVED);
            this.uiState = uiState;
            this.id = c.getInt(idIndex);
            this.contentUri = c.getString(uriIndex);
            this.mailboxKey = c.getInt(c.getColumnIndex("mailboxKey"));
            this.messageKey = c.getInt(c.getColumnIndex("messageKey"));
            this.accountKey = c.getInt(c.getColumnIndex(FIELD_ACCOUNT_KEY));
            this.recvTime = c.getLong(timeIndex);
            this.senderName = c.getString(sNameIndex);
            this.mimeType = c.getString(mimeTypeIndex);
            this.snapshotPath = c.getString(snapshotPathIndex);

            if (uiState == STATE_SAVED) {
                this.statusText = context.getResources().getString(
                        R.string.att_download_status);
            } else {
                this.statusText = "";
            }
            if (!TextUtils.isEmpty(this.contentUri) &&
                    this.contentUri.startsWith("content://")) {
                if (this.mimeType != null && this.mimeType.startsWith("image")) {
                    this.contentUri = AttachmentUtils.toFileUri(
                            context, Uri.parse(this.contentUri));
                }
            }
        }
    }

    /**
     * Looks up the six child views once per inflated view; getView stores the holder as the view's
     * tag and reuses it when the view is recycled.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();

        holder.nameView = (TextView) v.findViewById(R.id.name);
        holder.senderView = (TextView) v.findViewById(R.id.sender);
        holder.timeSizeView = (TextView) v.findViewById(R.id.time_size_state);
        holder.formatIcon = (ImageView) v.findViewById(R.id.format);
        holder.selectorIcon = (ImageView) v.findViewById(R.id.selector);
        holder.groupTagView = (TextView) v.findViewById(R.id.group_tag);
        return holder;
    }

    /**
     * Holds the child views of one row; groupTagView is written only for header rows.
     */
    static class ViewHolder {
        TextView nameView;
        TextView senderView;
        TextView timeSizeView;
        ImageView  formatIcon;
        ImageView  selectorIcon;
        public TextView groupTagView;
    }
}
