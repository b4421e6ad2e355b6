/*
 * Maps one row of the mission table between ContentValues for writes and a Cursor for reads, using
 * a fixed column projection, and holds the table URIs that initUris builds at runtime.
 */
package com.velberia.integral.mission;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;

public class MissionContent extends EmailContent {

    long missionId;

    private long userId;

    String missionName;

    int missionType;

    String missionDescription;

    int missionPosition;

    int missionStamps;

    int missionStatus;

    String buttonInit;

    String buttonDone;

    String imageInit;

    String imageDone;

    /** The base URI for mission table **/
    public static Uri missionUri;

    public static Uri missionUpdateUri;

    /**
     * Both URIs stay null until this runs, so it must be called before MissionDao uses missionUri.
     */
    public static void initUris() {
        missionUri = Uri.parse(EmailContent.CONTENT_URI + "/wealthmissions");
        missionUpdateUri = Uri
                .parse("content://com.velberia.email/WealthTaskUpdate");
    }

    /**
     * restore reads columns by position, so this order is binding: index 1 is mission_id, 2 is
     * user_id, 12 is mission_status; reordering it requires changing restore.
     */
    public static final String[] projection = new String[]{
            "_id",
            "mission_id",
            "user_id",
            "mission_name",
            "mission_description",
            "mission_type",
            "mission_position",
            "mission_stamps",
            "image_init",
            "image_done",
            "button_init",
            "button_done",
            "mission_status"
    };

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // mId is written too, so an insert carries the row id held by this object.
        values.put("_id", mId);
        values.put("mission_id", missionId);
        values.put("user_id", userId);
        values.put("mission_name", missionName);
        values.put("mission_type", missionType);
        values.put("mission_description", missionDescription);
        values.put("mission_position", missionPosition);
        values.put("mission_stamps", missionStamps);
        values.put("image_init", imageInit);
        values.put("image_done", imageDone);
        values.put("button_init", buttonInit);
        values.put("button_done", buttonDone);
        values.put("mission_status", missionStatus);
        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // The base URI is set to EmailContent's CONTENT_URI, not missionUri; the cursor must come
        // from a query using the projection above.
        mBaseUri = CONTENT_URI;
        mId = cursor.getLong(0);
        userId = cursor.getLong(2);
        missionId = cursor.getLong(1);
        missionName = cursor.getString(3);
        missionPosition = cursor.getInt(6);
        missionStamps = cursor.getInt(7);
        missionType = cursor.getInt(5);
        missionDescription = cursor.getString(4);
        imageInit = cursor.getString(8);
        imageDone = cursor.getString(9);
        buttonInit = cursor.getString(10);
        buttonDone = cursor.getString(11);
        missionStatus = cursor.getInt(12);
    }

}
