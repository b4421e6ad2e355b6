/*
 * Presents the rows of an attachment cursor in a sorted order without copying the row data. The
 * two-argument constructor reads every row once and builds a key from the chosen column. It sorts
 * those keys with its own compare and records each row's original index. The move methods then
 * translate a logical position into that index on the wrapped cursor. mPos holds the logical
 * position, so every relative move is computed from it rather than from the wrapped cursor.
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

public class SortCursor extends CursorWrapper implements Comparator<SortCursor.SortEntry> {
    private static final String TAG = SortCursor.class.getSimpleName();

    /**
     * Entries in sorted order; a logical position is an index into this list.
     */
    List<SortEntry> mSortList=new ArrayList<SortEntry>();

    private String mColumnName;

    Cursor mCursor;

    /**
     * Logical position in sorted order: -1 before the first row and the list size after the last
     * row.
     */
    int mPos=0;

    /**
     * Leaves the sort list empty and the column name null, so no sort order is built.
     */
    public SortCursor(Cursor cursor) {
        super(cursor);
        mCursor=cursor;
    }

    public SortCursor(Cursor cursor, String columnName) {
        super(cursor);
        mColumnName=columnName;
        mCursor=cursor;
        if(mCursor!=null){
            if(mCursor.getCount()>0){
                // Throws IllegalArgumentException if the column is absent.
                int colIndex= cursor.getColumnIndexOrThrow(columnName);
               int postIndex=-1;
                // A mimeType sort also needs fileName, which supplies the category and extension
                // keys.
                if(columnName.equalsIgnoreCase("mimeType")){
                    postIndex=cursor.getColumnIndexOrThrow("fileName");
                }
                int i=0;
                mCursor.moveToFirst();
                while(mCursor.isAfterLast()==false){
                    SortEntry sortKey=new SortEntry();
                    // The key is the index title of the sender name's pinyin, with previewTime
                    // stored as the tie-breaker.
                    if(columnName.equalsIgnoreCase("senderDisplayName")) {
                        sortKey.strKey = cursor.getString(colIndex);
                        //get pinyin
                        String pyName = TextPinyinUtils.toPinyin(sortKey.strKey);

                        sortKey.strKey=AttachmentUtils.getIndexTitle(pyName);
                        int previewTimeIndex = cursor.getColumnIndexOrThrow("previewTime");
                        if(previewTimeIndex!=-1){
                            sortKey.intKey=cursor.getLong(previewTimeIndex);
                        }

                    }else if(columnName.equalsIgnoreCase("fileName")) {
                        sortKey.strKey=cursor.getString(colIndex);
                        String pyName=TextPinyinUtils.toPinyin(sortKey.strKey);
                        sortKey.strKey=AttachmentUtils.getIndexTitle(pyName);
                    }else if(columnName.equalsIgnoreCase("mimeType")){
                        sortKey.strKey=cursor.getString(colIndex);
                        String fileName=cursor.getString(postIndex);
                        sortKey.intKey=AttachmentUtils.getAttachmentCategory(fileName);
                        sortKey.subKey=PathUtils.getExtension(fileName);
                    }else if(columnName.equalsIgnoreCase("recvTime")){
                        sortKey.intKey=cursor.getLong(colIndex);
                    }
                    // Original row index, which moveToPosition uses to reach this row in the
                    // wrapped cursor.
                    sortKey.order=i;
                    mSortList.add(sortKey);
                    mCursor.moveToNext();
                    i++;
                }
            }
        }
        // When the loop has run, the wrapped cursor is left after its last row while mPos is still
        // 0.
        Collections.sort(mSortList,this);
    }

    @Override
    public int compare(SortEntry o1, SortEntry o2) {
        int result = 1;
        // Newest first: with o1 = 100 and o2 = 200, key = 100 and the result is 1, so o1 sorts
        // after o2.
        if ("recvTime".equals(mColumnName)) {
            long key = o2.intKey - o1.intKey;
            result = key > 0 ? 1 : key == 0 ? 0 : -1;
        } else if ("mimeType".equals(mColumnName)) {
            long key = o1.intKey - o2.intKey;
            if (key == 0) {
                result = o1.subKey.compareTo(o2.subKey);
            } else
                result = key > 0 ? 1 : -1;
        } else if ("senderDisplayName".equals(mColumnName)) {
            // Same index title: the newer previewTime comes first, the same way as recvTime.
            if (o2.strKey.equals(o1.strKey)) {
                long key = o2.intKey - o1.intKey;
                result = key > 0 ? 1 : key == 0 ? 0 : -1;
            } else {
                result = o1.strKey.compareTo(o2.strKey);
            }
        } else {
            // Used for fileName, giving ascending order of index title.
            result = o1.strKey.compareTo(o2.strKey);
        }
        return result;
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean result;
        // In range: logical position p maps to the wrapped row mSortList.get(p).order.
        if(position>=0&&position<mSortList.size()){
            mPos=position;
            int order=mSortList.get(position).order;
            result=mCursor.moveToPosition(order);
        }else{
            if(position<0){
                mPos=-1;
            }
            if(position>=mSortList.size()){
                mPos=mSortList.size();
            }
            result=mCursor.moveToPosition(position);
        }
        return result;
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount()-1);
    }

    @Override
    public boolean moveToNext() {
        // Based on mPos, because the wrapped cursor's own position is the unsorted row index.
        return moveToPosition(mPos+1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(mPos-1);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(mPos+offset);
    }

    @Override
    public int getPosition() {
        return mPos;
    }


    /**
     * Sort key for one row. strKey and intKey are the primary keys, and subKey is the extension
     * used for mimeType ties.
     */
    public static class SortEntry{
        public String strKey;
        public long intKey;
        public int order;
        public String subKey;
    }
}
