/*
 * Binds a cursor of cloud-file rows to list items and marks the ones that are selected. For each
 * row, getView restores a CloudFile from the cursor and shows its name, its modify time with
 * readable size, an icon chosen from the name, and a selected or unselected mark. The selection
 * state lives in the IRemoteFileSelector, and this adapter only forwards add, remove, contains and
 * clear to it. getItemViewType can turn the first row of a group into a header, using mSortId to
 * pick the grouping key and mGroups to find the header position.
 */
package com.velberia.cloudfile.wps;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.filemanager.IRemoteFileSelector;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.TextPinyinUtils;
import com.velberia.mail.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WPSCloudFileAdapter extends SimpleCursorAdapter {
    private static final String TAG = "WPSCloudFileAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    private IRemoteFileSelector mFileSelector;
    /**
     * View types returned by getItemViewType: 0 is a plain file row and 1 to 4 are group headers;
     * ITEM_TYPE_COUNT equals the number of types.
     */
    private static final int ITEM_TYPE_ATTACHMENT = 0;
    private static final int ITEM_TYPE_NAME_HEADER = 1;
    private static final int ITEM_TYPE_MIME_HEADER = 2;
    private static final int ITEM_TYPE_DATE_HEADER = 3;
    private static final int ITEM_TYPE_SENDER_HEADER = 4;
    private static final int ITEM_TYPE_COUNT = 5;

    /**
     * Grouping key used by getItemViewType; a value outside 1 to 4 leaves every row a plain item.
     */
    private int mSortId;

    /**
     * Maps a group id to the adapter position of the row that carries that group's header; while
     * it is empty, no headers appear.
     */
    private Map<Integer, Integer> mGroups = new HashMap<Integer, Integer>();

    public WPSCloudFileAdapter(Context context, int layout, IRemoteFileSelector fileSelector) {
        // The cursor is null and the from/to arrays are empty, so SimpleCursorAdapter binds
        // nothing itself and all binding happens in getView.
        super(context, layout, null, new String[] {}, new int[] {}, 0);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mFileSelector = fileSelector;
    }

    /**
     * Child views cached in the row's tag, so a recycled row skips the findViewById lookups;
     * header rows and item rows share this holder.
     */
    private class ViewHolder {
        TextView mName;
        TextView mSender;
        TextView mTimeSizeState;
        ImageView mFormatIcon;
        ImageView mSelector;
        public TextView attachmentSection;
    }

    private ViewHolder initViewHolder(View fragmentView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mName = (TextView) fragmentView.findViewById(R.id.name);
        viewHolder.mSender = (TextView) fragmentView.findViewById(R.id.sender);
        viewHolder.mTimeSizeState = (TextView) fragmentView.findViewById(R.id.time_size_state);
        viewHolder.mFormatIcon = (ImageView) fragmentView.findViewById(R.id.format);
        viewHolder.mSelector = (ImageView) fragmentView.findViewById(R.id.selector);
        viewHolder.attachmentSection = (TextView)fragmentView.findViewById(R.id.group_tag);
        return viewHolder;
    }

    /**
     * Fills the name, the time and size line, the icon and the selection mark from a restored
     * CloudFile; header rows get these too, with the group title added by handleGroupView.
     */
    private void handleTextInfoArea(ViewHolder viewHolder, CloudFile cloudFile) {
        viewHolder.mName.setText(cloudFile.mName);

        // modify time
        String recTime = TextUtils.join(" ", PathUtils.split(DateUtils.getRelativeTimeSpanString(
                mContext, cloudFile.mModifyTime).toString(), " "));
        String size = AttachmentUtils.convertToHumanReadableSize(mContext, cloudFile.mSize);
        String separator = " | ";

        // Relative time pieces joined with spaces, then " | ", then the readable size.
        viewHolder.mTimeSizeState.setText(recTime + separator + size);
        int icon = com.velberia.email.mail.attachment.utils.AttachmentUtils.getAttachmentIconByName(cloudFile.mName);
        viewHolder.mFormatIcon.setImageResource(icon);

        // The mark is read from the selector on every bind, so after a toggle a
        // notifyDataSetChanged is enough to redraw it.
        if (contains(cloudFile)) {
            viewHolder.mSelector.setImageResource(R.drawable.header_icon_selected);
        } else {
            viewHolder.mSelector.setImageResource(R.drawable.header_icon_unselected);
        }
    }

    /**
     * With no selector, addPath and removePath do nothing and contains returns false.
     */
    public void addPath(CloudFile cloudFile) {
        if (null != mFileSelector) {
            mFileSelector.onRemoteFileAdd(cloudFile);
        }
    }

    public void removePath(CloudFile cloudFile) {
        if (null != mFileSelector) {
            mFileSelector.onRemoteFileDelete(cloudFile);
        }
    }

    public boolean contains(CloudFile cloudFile) {
        return null != mFileSelector ? mFileSelector.containsRemoteFile(cloudFile) : false;
    }

    /**
     * Drops the cursor and empties the selector's remote-file selection; swapCursor does not close
     * the old cursor.
     */
    public void clear() {
        swapCursor(null);
        if (null != mFileSelector) {
            mFileSelector.onClearRemoteFile();
        }
    }

    /**
     * Only date, name and mime headers get a title here; the other types leave the section text as
     * it is.
     */
    private void handleGroupView(int type, ViewHolder viewHolder, CloudFile item) {
        switch (type) {
            case ITEM_TYPE_DATE_HEADER:
                viewHolder.attachmentSection.setText(com.velberia.email.mail.attachment.utils.AttachmentUtils.getDateGroupName(mContext,
                        item.mModifyTime));
                break;
            case ITEM_TYPE_NAME_HEADER:
                String pyName = TextPinyinUtils.toPinyin(item.mName);
                viewHolder.attachmentSection.setText(com.velberia.email.mail.attachment.utils.AttachmentUtils.getIndexTitle(pyName));
                break;
            case ITEM_TYPE_MIME_HEADER:
                viewHolder.attachmentSection.setText(com.velberia.email.mail.attachment.utils.AttachmentUtils.getCategoryName(mContext,
                        item.mName));
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView: %d", position);
        View view = convertView;
        ViewHolder viewHolder;

        // The type is computed before inflation so that a header position gets the header layout.
        int type = getItemViewType(position);

        if (view == null) {
            switch (type) {
                case ITEM_TYPE_MIME_HEADER:
                case ITEM_TYPE_NAME_HEADER:
                case ITEM_TYPE_DATE_HEADER:
                case ITEM_TYPE_SENDER_HEADER:
                    view = mInflater.inflate(R.layout.file_manager_att_header_layout, null);
                    break;
                default:
                    view = mInflater.inflate(R.layout.file_managr_attachment_item_view, null);
                    break;
            }
            viewHolder = initViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // getItem moves the adapter's cursor to the position and returns it, so restore reads that
        // row.
        Cursor cursor = (Cursor) getItem(position);
        CloudFile cloudFile = new CloudFile();
        cloudFile.restore(cursor);
        handleTextInfoArea(viewHolder, cloudFile);
        handleGroupView(type, viewHolder, cloudFile);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_ATTACHMENT;
        // With no groups, every row is a plain item and the cursor is not read.
        if (mGroups == null || mGroups.isEmpty()) {
            return type;
        }

        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return type;
        }

        // sort ids: 1 = mime type, 2 = name, 3 = sender, 4 = date
        if (mSortId == 2) {
            // Name grouping converts the name to pinyin and takes its first-letter index; this
            // branch checks containsKey before reading the map.
            int nameIndex = cursor.getColumnIndex("fileName");
            if (nameIndex != -1) {
                String name = cursor.getString(nameIndex);
                String pyName = TextPinyinUtils.toPinyin(name);
                int nameGroupId = com.velberia.email.mail.attachment.utils.AttachmentUtils.getFirstLetterIndex(pyName);
                if (mGroups.containsKey(nameGroupId)) {
                    // Example: if mGroups maps a letter group to 5, only the row at position 5 in
                    // that group becomes a header, while rows 6 and 7 in the same group stay plain
                    // items.
                    int groupPosition = mGroups.get(nameGroupId);
                    if (groupPosition == position) {
                        type = ITEM_TYPE_NAME_HEADER;
                    }
                }
            }
        } else if (mSortId == 1) {
            int nameIndex = cursor.getColumnIndex("fileName");
            if (nameIndex != -1) {
                String name = cursor.getString(nameIndex);
                int mimeId = com.velberia.email.mail.attachment.utils.AttachmentUtils.getAttachmentCategory(name);
                // Unlike the name branch, this relies on mGroups holding every mime id that
                // occurs, because get on a missing key returns null and unboxing it into an int
                // throws.
                int groupPosition = mGroups.get(mimeId);
                // cursor.getPosition() equals position here, because getItem has just moved the
                // cursor to it.
                if (groupPosition == cursor.getPosition()) {
                    type = ITEM_TYPE_MIME_HEADER;
                }
            }
        } else if (mSortId == 4) {
            int dateIndex = cursor.getColumnIndex("recvTime");
            if (dateIndex != -1) {
                long date = cursor.getLong(dateIndex);
                int dateId = com.velberia.email.mail.attachment.utils.AttachmentUtils.getDateGroup(date);
                // Date grouping reads recvTime and, like the mime branch, needs an entry for each
                // date group id that occurs.
                int groupPosition = mGroups.get(dateId);
                if (groupPosition == cursor.getPosition()) {
                    type = ITEM_TYPE_DATE_HEADER;
                }
            }
        } else if (mSortId == 3) {
            int senderIndex = cursor.getColumnIndex("senderDisplayName");
            if (senderIndex != -1) {
                String senderAddress = cursor.getString(senderIndex);
                String pyDisplayName = TextPinyinUtils.toPinyin(senderAddress);
                int senderId = com.velberia.email.mail.attachment.utils.AttachmentUtils.getFirstLetterIndex(pyDisplayName);
                // Sender grouping uses the pinyin first letter of senderDisplayName and also needs
                // an entry for each letter that occurs.
                int groupPosition = mGroups.get(senderId);
                if (groupPosition == cursor.getPosition()) {
                    type = ITEM_TYPE_SENDER_HEADER;
                }
            }
        }
        return type;
    }
}
