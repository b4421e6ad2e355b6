/*
 * Mission record built from an id and status, a MissionDao cursor row or a server JSON object, and
 * written back to the database through toContentValues. markCompleted and markRewarded change
 * finishStatus and post a MissionCache.updateMission call with type 405 to the ToastUtils handler.
 * markCompleted also persists the status. equals compares every field, and MissionCache uses it to
 * decide whether an entry changed.
 */
package com.velberia.integral.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.MissionCache;
import com.velberia.integral.mission.MissionDao;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class Mission {
    public long   missionId       = -1;
    public long   userId          = -1;
    public String missionName     = "";
    public String description     = "";
    public String imageInit       = "";
    public String imageDone       = "";
    public String buttonTextInit  = "";
    public String buttonTextDone  = "";
    public int    finishStatus    = 0;
    public int    position;
    public int    wealth;
    public int    type;

    /**
     * Other fields keep their defaults: empty strings, userId -1, and zero for position, wealth
     * and type.
     */
    public Mission(long missionId, int finishStatus) {
        this.missionId   = missionId;
        this.finishStatus = finishStatus;
    }

    /**
     * Columns are read by fixed index, so this depends on the column order of the MissionDao
     * query; userId is not read and stays -1.
     */
    public Mission(Cursor cursor) {
        missionId       = cursor.getLong(1);
        this.missionName = cursor.getString(3);
        position        = cursor.getInt(6);
        wealth          = cursor.getInt(7);
        type            = cursor.getInt(5);
        description     = cursor.getString(4);
        imageInit       = cursor.getString(8);
        imageDone       = cursor.getString(9);
        buttonTextInit  = cursor.getString(10);
        buttonTextDone  = cursor.getString(11);
        finishStatus    = cursor.getInt(12);
    }

    /**
     * userId comes from the current account rather than from the JSON, and wealth is read from the
     * missionWealth key. Every key is required, so a missing one raises JSONException.
     */
    public Mission(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("null json object when mission create");
        }
        missionId      = json.getLong("missionId");
        missionName    = json.getString("missionName");
        position       = json.getInt("position");
        wealth         = json.getInt("missionWealth");
        type           = json.getInt("type");
        description    = json.getString("description");
        imageInit      = json.getString("imageInit");
        imageDone      = json.getString("imageDone");
        buttonTextInit = json.getString("buttonTextInit");
        buttonTextDone = json.getString("buttonTextDone");
        finishStatus   = json.getInt("finishStatus");
        userId         = AccountManager2.getInstance().account.userId;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mission_id", missionId);
        values.put("user_id", userId);
        values.put("mission_name", missionName);
        values.put("mission_position", position);
        values.put("mission_stamps", wealth);
        // wealth is stored under the mission_stamps column.
        values.put("mission_type", type);
        values.put("mission_description", description);
        values.put("image_init", imageInit);
        values.put("image_done", imageDone);
        values.put("button_init", buttonTextInit);
        values.put("button_done", buttonTextDone);
        values.put("mission_status", finishStatus);
        return values;
    }

    public void markCompleted(final Context context) {
        // The object itself is posted, not a copy, so the cache stores this same instance with
        // whatever status it has when the handler runs.
        finishStatus = 1;
        final Mission mission = this;
        ToastUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MissionCache.getInstance().updateMission(mission, 405);
            }
        });
        // The database write happens right away on the calling thread, while the cache update
        // waits for the handler.
        MissionDao.updateMissionStatus(context, missionId, 1);
    }

    public void markRewarded(final Context context) {
        // Status 2 is set in memory and in the cache only; unlike markCompleted, no database write
        // is made here.
        finishStatus = 2;
        final Mission mission = this;
        ToastUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MissionCache.getInstance().updateMission(mission, 405);
            }
        });
    }

    /**
     * Statuses 1, 2 and 3 count as active; the default 0 and any other value do not.
     */
    public boolean isActive() {
        return finishStatus == 1 || finishStatus == 2
            || finishStatus == 3;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (this == o) {
            isEqual = true;
        } else if (o != null && getClass() == o.getClass()) {
            Mission mission = (Mission) o;
            // Because userId is part of the comparison, a mission read from a cursor, with userId
            // -1, differs from a JSON-built one whenever the account's userId is not -1.
            isEqual = missionId      == mission.missionId
                   && userId          == mission.userId
                   && position         == mission.position
                   && type             == mission.type
                   && wealth           == mission.wealth
                   && finishStatus        == mission.finishStatus
                   && missionName      .equals(mission.missionName)
                   && description      .equals(mission.description)
                   && imageInit        .equals(mission.imageInit)
                   && imageDone        .equals(mission.imageDone)
                   && buttonTextInit    .equals(mission.buttonTextInit)
                   && buttonTextDone   .equals(mission.buttonTextDone);
        }
        return isEqual;
    }
}
