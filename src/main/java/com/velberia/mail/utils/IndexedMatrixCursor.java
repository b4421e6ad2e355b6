package com.velberia.mail.utils;

import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link MatrixCursor} subclass that provides fast {@link #getColumnIndex} lookup
 * by keeping a hash map from column name to column index.
 */
public class IndexedMatrixCursor extends MatrixCursor {
    /** Map of column to index for lookup */
    private final Map<String, Integer> columnIndexMap;

    /**
     * Creates a new {@link MatrixCursor} with the given columns and initial capacity.
     * @param columnNames column names to use for the cursor
     * @param initialCapacity initial capacity to avoid reallocations if the final number of rows
     *        is roughly known
     */
    public IndexedMatrixCursor(String[] columnNames, int initialCapacity) {
        super(columnNames, initialCapacity);

        int numColumns = columnNames.length;
        // With capacity numColumns and load factor 1.0, the rounded-up power-of-two table never
        // resizes while these entries are added.
        columnIndexMap = new HashMap<String, Integer>(numColumns, 1.0f /* load factor */);
        for (int i = 0; i < numColumns; i++) {
            // For duplicate column names, put overwrites, so the last index wins.
            columnIndexMap.put(columnNames[i], i);
        }
    }

    /**
     * Creates a new {@link MatrixCursor} with the given columns.
     * @param columnNames column names to use for the cursor
     */
    public IndexedMatrixCursor(String[] columnNames) {
        this(columnNames, 16); // default initial capacity
    }

    @Override
    public int getColumnIndex(String columnName) {
        Integer index = columnIndexMap.get(columnName);
        // Unknown names give -1.
        return (index == null) ? -1 : index.intValue();
    }
}
