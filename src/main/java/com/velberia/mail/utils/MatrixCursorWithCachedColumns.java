package com.velberia.mail.utils;

import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.Map;

/** A thin subclass of {@link MatrixCursor} whose {@link #getColumnIndex} implementation is
 * more efficient. It uses a HashMap to map column names to column indexes as opposed to linear
 * searches on the columnName[] array.
 */

public class MatrixCursorWithCachedColumns extends MatrixCursor {

     /**
      * Maps each column name to its index so lookups do not scan the column array.
      */
     final private Map<String, Integer> mColumnNameMap;

     public MatrixCursorWithCachedColumns(String[] columnNames, int initialCursorSize) {
         super(columnNames, initialCursorSize);
         int colCount = columnNames.length;
         // Presized for exactly colCount entries with load factor 1.0. If a name appears twice,
         // the later index wins.
         mColumnNameMap = new HashMap<String, Integer>(colCount, 1.0f /*load factor*/);
         for (int i = 0; i < colCount; i++) {
             mColumnNameMap.put(columnNames[i], i);
         }
     }

    public MatrixCursorWithCachedColumns(String[] columnNames) {
        this(columnNames, 16);
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Lookup is exact and case-sensitive. Unknown names return -1.
        Integer i = mColumnNameMap.get(columnName);
        return (i != null) ? i.intValue() : -1;
    }
}
