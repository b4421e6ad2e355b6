/*
 * Copies one cursor row into fields by fixed column position. Column 0 becomes the id, column 1
 * the source type id, and columns 2 through 9 the first eight data strings. Getters expose the id,
 * the source type and the first two data values.
 */
package com.velberia.email.provider;

import android.database.Cursor;

/**
 * Holds one crowd-sourcing row read from a cursor.
 */
public class CrowdSourcingObject {
    private long mId;
    private int mSourceTypeId;
    private String mData1;
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;
    private String mData6;
    private String mData7;
    private String mData8;
    private String mData9;

    /**
     * Projection Order:
     * _ID
     * SOURCE_TYPE_ID
     * DATA1
     * DATA2
     * DATA3
     * DATA4
     * DATA5
     * DATA6
     * DATA7
     * DATA8
     * @param cursor with the projection above.
     */
    public CrowdSourcingObject(Cursor cursor) {
        // Reads whatever row the cursor currently points at, so the caller must move the cursor
        // onto a row before constructing this object.
        mId = cursor.getLong(0);
        mSourceTypeId = cursor.getInt(1);
        mData1 = cursor.getString(2);
        mData2 = cursor.getString(3);
        mData3 = cursor.getString(4);
        mData4 = cursor.getString(5);
        mData5 = cursor.getString(6);
        mData6 = cursor.getString(7);
        mData7 = cursor.getString(8);
        mData8 = cursor.getString(9);
    }

    public long getId() {
        return mId;
    }

    public int getSourceTypeId() {
        return mSourceTypeId;
    }

    public String getData1() {
        return mData1;
    }

    public String getData2() {
        return mData2;
    }

    /**
     * This setter is the only way mData9 gets a value; the constructor leaves it null.
     */
    public void setmData9(String mData9) {
        this.mData9 = mData9;
    }
}
