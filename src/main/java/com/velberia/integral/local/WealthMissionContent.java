/*
 * Maps one mission row between its stored form and memory: restore fills the fields from a cursor
 * by column index, toContentValues writes them back under the column names, and toBean hands them
 * on as a MissionBean. Each *_COLUMN index is a position in CONTENT_PROJECTION, so restore reads
 * the right values only from a cursor queried with that projection. initUri must run before
 * MISSION_URI or MISSION_UPDATE is read, since both stay null until then.
 */
package com.velberia.integral.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.integral.bean.MissionBean;

public class WealthMissionContent extends EmailContent{
    private static final String TAG = "WealthMissionContent";
    public static final String TABLE_NAME = "WealthMissions";
    public static final String TABLE_PATH = "wealthmissions";
    public static final String ID_PATH = "wealthmissions/#";

    /**
     * Null until initUri runs, which builds it from the inherited EmailContent.CONTENT_URI with
     * "/wealthmissions" appended.
     */
    public static Uri MISSION_URI;
    public static Uri MISSION_UPDATE;
    public static void initUri(){
        MISSION_URI = Uri.parse(EmailContent.CONTENT_URI + "/wealthmissions");
        MISSION_UPDATE =  Uri.parse("content://com.velberia.email/WealthTaskUpdate");
    }

    /**
     * Each index is the position of its column name in CONTENT_PROJECTION, with _id at 0; adding
     * or reordering a column means changing the projection and the index together, or restore
     * reads the wrong cell.
     */
    public static final int CONTENT_ID_COLUMN = 0;
    public static final String CONTENT_MISSION_ID_DESCRIBE = "mission_id";
    public static final int CONTENT_MISSION_ID_COLUMN = 1;
    public static final String CONTENT_UID_DESCRIBE = "user_id";
    public static final int CONTENT_UID_COLUMN = 2;
    public static final String CONTENT_MISSION_NAME_DESCRIBE = "mission_name";
    public static final int CONTENT_MISSION_NAME_COLUMN = 3;
    public static final String CONTENT_MISSION_DESCRIPTION_DESCRIBE = "mission_description";
    public static final int CONTENT_MISSION_DESCRIPTION_COLUMN = 4;
    public static final String CONTENT_MISSION_TYPE_DESCRIBE = "mission_type";
    public static final int CONTENT_MISSION_TYPE_COLUMN = 5;
    public static final String CONTENT_MISSION_POSITION_DESCRIBE = "mission_position";
    public static final int CONTENT_MISSION_POSITION_COLUMN = 6;
    public static final String CONTENT_MISSION_STAMPS_DESCRIBE = "mission_stamps";
    public static final int CONTENT_MISSION_STAMPS_COLUMN = 7;
    public static final String CONTENT_IMAGE_INIT_DESCRIBE = "image_init";
    public static final int CONTENT_IMAGE_INIT_COLUMN = 8;
    public static final String CONTENT_IMAGE_DONE_DESCRIBE = "image_done";
    public static final int CONTENT_IMAGE_DONE_COLUMN = 9;
    public static final String CONTENT_BUTTON_INIT_DESCRIBE = "button_init";
    public static final int CONTENT_BUTTON_INIT_COLUMN = 10;
    public static final String CONTENT_BUTTON_DONE_DESCRIBE = "button_done";
    public static final int CONTENT_BUTTON_DONE_COLUMN = 11;
    public static final String CONTENT_MISSION_STATUS_DESCRIBE = "mission_status";
    public static final int CONTENT_MISSION_STATUS_COLUMN = 12;

    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", CONTENT_MISSION_ID_DESCRIBE, CONTENT_UID_DESCRIBE, CONTENT_MISSION_NAME_DESCRIBE,
            CONTENT_MISSION_DESCRIPTION_DESCRIBE,CONTENT_MISSION_TYPE_DESCRIBE,CONTENT_MISSION_POSITION_DESCRIBE,
            CONTENT_MISSION_STAMPS_DESCRIBE,CONTENT_IMAGE_INIT_DESCRIBE,CONTENT_IMAGE_DONE_DESCRIBE,
            CONTENT_BUTTON_INIT_DESCRIBE,CONTENT_BUTTON_DONE_DESCRIBE,CONTENT_MISSION_STATUS_DESCRIBE,
    };

    /**
     * Stays -1 until restore fills it from the mission_id column or a caller sets it.
     */
    long mTaskId = -1;
    String mName;
    String mDescription;
    int mType;
    int mPosition;
    int mStampCount;
    String mImageInit;
    String mImageDone;
    String mButtonTextInit;
    String mButtonTextDone;
    int mFinishStatus;

    /**
     * Round-trips through restore and toContentValues under user_id, but toBean does not pass it
     * on.
     */
    private long mUId;

    /**
     * Uses the inherited CONTENT_URI as base; restore sets it again, so an instance rebuilt from a
     * cursor ends up with the same base.
     */
    public WealthMissionContent() {
        mBaseUri = CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Includes the row id held in mId, which restore reads from column 0.
        values.put("_id",mId);
        values.put(CONTENT_MISSION_ID_DESCRIBE,mTaskId);
        values.put(CONTENT_UID_DESCRIBE,mUId);
        values.put(CONTENT_MISSION_NAME_DESCRIBE,mName);
        values.put(CONTENT_MISSION_TYPE_DESCRIBE,mType);
        values.put(CONTENT_MISSION_DESCRIPTION_DESCRIBE,mDescription);
        values.put(CONTENT_MISSION_POSITION_DESCRIBE,mPosition);
        values.put(CONTENT_MISSION_STAMPS_DESCRIBE,mStampCount);
        values.put(CONTENT_IMAGE_INIT_DESCRIBE,mImageInit);
        values.put(CONTENT_IMAGE_DONE_DESCRIBE,mImageDone);
        values.put(CONTENT_BUTTON_INIT_DESCRIBE,mButtonTextInit);
        values.put(CONTENT_BUTTON_DONE_DESCRIBE,mButtonTextDone);
        values.put(CONTENT_MISSION_STATUS_DESCRIBE,mFinishStatus);
        return values;
   }

    @Override
    public void restore(Cursor cursor) {
        // Reads by fixed position, not by column name, so a cursor whose columns are in another
        // order silently fills the wrong fields.
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(CONTENT_ID_COLUMN);
        mUId = cursor.getLong(CONTENT_UID_COLUMN);
        mTaskId = cursor.getLong(CONTENT_MISSION_ID_COLUMN);
        mName = cursor.getString(CONTENT_MISSION_NAME_COLUMN);
        mPosition = cursor.getInt(CONTENT_MISSION_POSITION_COLUMN);
        mStampCount = cursor.getInt(CONTENT_MISSION_STAMPS_COLUMN);
        mType = cursor.getInt(CONTENT_MISSION_TYPE_COLUMN);
        mDescription = cursor.getString(CONTENT_MISSION_DESCRIPTION_COLUMN);
        mImageInit = cursor.getString(CONTENT_IMAGE_INIT_COLUMN);
        mImageDone = cursor.getString(CONTENT_IMAGE_DONE_COLUMN);
        mButtonTextInit = cursor.getString(CONTENT_BUTTON_INIT_COLUMN);
        mButtonTextDone = cursor.getString(CONTENT_BUTTON_DONE_COLUMN);
        mFinishStatus = cursor.getInt(CONTENT_MISSION_STATUS_COLUMN);
    }

    public MissionBean toBean(){
        // Arguments follow MissionBean's constructor order (id, name, position, stamps, type,
        // description, two images, two button texts, status), which differs from the column order.
        return new MissionBean(mTaskId,mName,mPosition,mStampCount,mType,
                mDescription,mImageInit, mImageDone,mButtonTextInit,
                mButtonTextDone,mFinishStatus);
    }

}
