/*
 * Presents a cursor's rows in a custom order. It builds a list of SortEntry records, each holding
 * a row's original index and the key values for the chosen column, and sorts that list once in the
 * constructor with compareEntries, whose rule depends on sortColumn. Every move on the wrapper
 * then becomes a move to the matching original index on the wrapped cursor. Row data is still read
 * from the wrapped cursor, so that cursor must stay open and unchanged while this wrapper is in
 * use.
 */
package com.velberia.email.mail.attachment;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.TextPinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Cursor wrapper that reorders the rows of a cursor by the given column; text columns
 * are compared by the index title of their pinyin, which differs from SQL ordering.
 */
public class SortedCursor extends CursorWrapper implements Comparator {
    List<SortEntry> rows = new ArrayList<SortedCursor.SortEntry>();//根据选择条件创建一个SortEntry列表
    Cursor cursor;
    /**
     * Position in sorted order as callers see it, kept apart from the wrapped cursor's own
     * position.
     */
    int position = 0;
    private String sortColumn;//cursor的列名
    private static final String TAG = SortedCursor.class.getSimpleName();
    // sort entry contain the column data, and original index in cursor
    public static class SortEntry {
        /**
         * Row number in the wrapped cursor before sorting.
         */
        public int index;
        public String text;
        /**
         * Holds the receive time, the previewTime, or for mimeType sorts the category number.
         */
        public long time;
        public String mimeType;
    }

    /**
     * constructor
     * @param c cursor
     * @param column column name
     */
    public SortedCursor(Cursor c, String column) {
        super(c);
        sortColumn = column;
        cursor = c;
        if (cursor != null && cursor.getCount() > 0) {
            int columnIndex = cursor.getColumnIndexOrThrow(column);
            // For mimeType sorts, the fileName column supplies the category and extension, so the
            // cursor must have that column or this throws IllegalArgumentException.
            int fileIndex = column.equalsIgnoreCase("mimeType") ?
                    cursor.getColumnIndexOrThrow("fileName") : -1;
            int index = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), index++) {
                SortEntry entry = new SortEntry();
                if (column.equalsIgnoreCase("senderDisplayName")) {
                    entry.text = cursor.getString(columnIndex);
                    // The text is converted to pinyin before its index title is taken, so Chinese
                    // names group by pinyin.
                    entry.text = AttachmentUtils.getIndexTitle(TextPinyinUtils.toPinyin(entry.text));
                    // A senderDisplayName sort also needs a previewTime column, which breaks ties
                    // between equal titles.
                    int timeIndex = c.getColumnIndexOrThrow("previewTime");
                    if (timeIndex != -1) {
                        entry.time = c.getLong(timeIndex);
                    }
                } else if (column.equalsIgnoreCase("fileName")) {
                    entry.text = cursor.getString(columnIndex);
                    entry.text = AttachmentUtils.getIndexTitle(TextPinyinUtils.toPinyin(entry.text));
                } else if (column.equalsIgnoreCase("mimeType")) {
                    entry.text = cursor.getString(columnIndex);
                    String fileName = cursor.getString(fileIndex);
                    entry.time = AttachmentUtils.getAttachmentCategory(fileName);
                    entry.mimeType = PathUtils.getExtension(fileName);
                } else if (column.equalsIgnoreCase("recvTime")) {
                    entry.time = cursor.getLong(columnIndex);
                }
                entry.index = index;
                rows.add(entry);
            }
        }
        // Runs even for a null or empty cursor, where it sorts an empty list.
        Collections.sort(rows, this);
    }


    @Override
    public int compare(Object object, Object another) {

        return compareEntries((SortEntry) object, (SortEntry) another);
    }

    public int compareEntries(SortEntry entry, SortEntry another) {
        int ret = 1;
        if ("recvTime".equals(sortColumn)) {
            // Newest first: entry.time 100 against another.time 200 gives 100 > 0, so entry sorts
            // after. Using the sign of the long difference avoids narrowing it to int.
            long bb = another.time - entry.time;
            ret = bb > 0 ? 1 : (bb == 0 ? 0 : -1);
        } else if ("mimeType".equals(sortColumn)) {
            long bb = entry.time - another.time;
            if (bb == 0) {
                // Equal categories fall back to the extension text in ascending order, e.g. "doc"
                // before "pdf".
                ret = entry.mimeType.compareTo(another.mimeType);
            } else {
                ret = bb > 0 ? 1 : -1;
            }
        } else if ("senderDisplayName".equals(sortColumn)) {
            // Equal titles are ordered by previewTime, newest first; otherwise titles sort in
            // ascending order.
            if (another.text.equals(entry.text)) {
                long bb = another.time - entry.time;
                ret = bb > 0 ? 1 : (bb == 0 ? 0 : -1);
            } else {
                ret = entry.text.compareTo(another.text);
            }
        } else {
            ret = entry.text.compareTo(another.text);
        }
        return ret;
    }

    @Override
    public boolean moveToPosition(int to) {
        boolean bool = true;
        if (to >= 0 && to < rows.size()) {
            position = to;
            SortedCursor.SortEntry entry = rows.get(position);
            // Maps a sorted position to its original row, e.g. if rows[0].index is 3, moving to 0
            // puts the wrapped cursor on row 3.
            int pos = entry.index;
            bool = cursor.moveToPosition(pos);
        } else {
            // Out of range, position is clamped to -1 or to the row count, and the wrapped cursor
            // receives the raw value so its own bounds handling decides the result.
            if (to < 0) {
                position = -1;
            }
            if (to >= rows.size()) {
                position =rows.size();
            }
            bool = cursor.moveToPosition(to);
        }
        return bool;
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        // getCount comes from the wrapped cursor, which matches rows.size() once the rows are
        // built.
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        // Steps through sorted order by way of position, not through the wrapped cursor's row
        // numbers.
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public int getPosition() {
        return position;
    }

}
