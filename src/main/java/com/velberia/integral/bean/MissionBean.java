/*
 * Represents one mission for the signed-in account. A mission is built from server JSON, from a
 * database cursor row, or from explicit values, and toValues turns it into ContentValues for
 * storage. Each status change first sets finishStatus on this bean. It then posts the bean to
 * MissionsCache on the main thread with a tag, and setFinished and setUnfinished also write the
 * new status through MissionLocalHandler. finished() treats every status except NOT_FINISHED as
 * done.
 */
package com.velberia.integral.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.MissionsCache;
import com.velberia.integral.local.MissionLocalHandler;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionBean {

    public long id = -1;
    public long userId = -1;
    public String name = "";
    public int position;
    public int wealth;
    public int type;
    public String description = "";
    public String imageInit = "";
    public String imageDone = "";
    public String buttonTextInit = "";
    public String buttonTextDone = "";
    public int finishStatus = 0;

    /**
     * These status codes are what finishStatus holds and what toValues stores as mission_status.
     */
    public static final int NOT_FINISHED = 0;
    public static final int FINISHED = 1;
    public static final int FINISHED_DUPLICATE = 2;
    public static final int PENDING = 3;

    /**
     * This constructor sets only id and status, so userId stays -1 and the strings stay empty.
     */
    public MissionBean(long missionId, int finishStatus) {
        this.id = missionId;
        this.finishStatus = finishStatus;
    }

    public MissionBean(long missionId, String name, int position, int stampCount, int type,
                       String description, String imageInit, String imageDone, String buttonTextInit, String buttonTextDone, int finishStatus) {
        this.buttonTextDone = buttonTextDone;
        this.buttonTextInit = buttonTextInit;
        this.description = description;
        this.finishStatus = finishStatus;
        this.id = missionId;
        this.imageDone = imageDone;
        this.imageInit = imageInit;
        this.name = name;
        this.position = position;
        this.wealth = stampCount;
        this.type = type;
        // userId is read from the current account when the bean is built, so AccountManager2 must
        // already hold an account.
        this.userId = AccountManager2.getInstance().account.userId;
    }

    /**
     * Reads columns by fixed position: 0 id, 3 name, 4 description, 5 type, 6 position, 7 wealth,
     * 8 to 11 images and button texts, 12 status. The query's column order must match, and userId
     * is left at -1 because no column is read for it.
     */
    public MissionBean(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.name = cursor.getString(3);
        this.position = cursor.getInt(6);
        this.wealth = cursor.getInt(7);
        this.type = cursor.getInt(5);
        this.description = cursor.getString(4);
        this.imageInit = cursor.getString(8);
        this.imageDone = cursor.getString(9);
        this.buttonTextInit = cursor.getString(10);
        this.buttonTextDone = cursor.getString(11);
        this.finishStatus = cursor.getInt(12);
    }

    /**
     * Every key is required, because getLong, getString and getInt throw JSONException when one is
     * missing.
     */
    public MissionBean(JSONObject mission) throws JSONException {
        if (mission != null) {
            this.id = mission.getLong("missionId");
            this.name = mission.getString("missionName");
            this.position = mission.getInt("position");
            this.wealth = mission.getInt("missionWealth");
            this.type = mission.getInt("type");
            this.description = mission.getString("description");
            this.imageInit = mission.getString("imageInit");
            this.imageDone = mission.getString("imageDone");
            this.buttonTextInit = mission.getString("buttonTextInit");
            this.buttonTextDone = mission.getString("buttonTextDone");
            this.finishStatus = mission.getInt("finishStatus");
            this.userId = AccountManager2.getInstance().account.userId;
        } else {
            throw new JSONException("null json object when mission create");
        }
    }

    /**
     * The keys are the storage column names. wealth is stored as mission_stamps and finishStatus
     * as mission_status.
     */
    public ContentValues toValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mission_id", id);
        contentValues.put("user_id", userId);
        contentValues.put("mission_name", name);
        contentValues.put("mission_position", position);
        contentValues.put("mission_stamps", wealth);
        contentValues.put("mission_type", type);
        contentValues.put("mission_description", description);
        contentValues.put("image_init", imageInit);
        contentValues.put("image_done", imageDone);
        contentValues.put("button_init", buttonTextInit);
        contentValues.put("button_done", buttonTextDone);
        contentValues.put("mission_status", finishStatus);
        return contentValues;
    }

    /**
     * The field is set before the post, so the cache receives a bean already marked FINISHED. The
     * database write runs right away on the calling thread, while the cache update with tag 405
     * runs later on the main thread.
     */
    public void setFinished(Context context) {
        this.finishStatus = FINISHED;
        final MissionBean bean = this;
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                MissionsCache.getInstance().setMission(bean, 405);
            }
        });
        MissionLocalHandler.updateMission(context, this.id, FINISHED);
    }

    /**
     * This sends the same cache tag 405 as setFinished, but writes nothing to the database, so the
     * stored row keeps its earlier status.
     */
    public void setFinishDuplicate(Context context) {
        this.finishStatus = FINISHED_DUPLICATE;
        final MissionBean bean = this;
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                MissionsCache.getInstance().setMission(bean, 405);
            }
        });
    }

    /**
     * Sends tag 2 to the cache and writes NOT_FINISHED to the database.
     */
    private void setUnfinished(Context context) {
        this.finishStatus = NOT_FINISHED;
        final MissionBean bean = this;
        Utility.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                MissionsCache.getInstance().setMission(bean, 2);
            }
        });
        MissionLocalHandler.updateMission(context, this.id, NOT_FINISHED);
    }

    /**
     * PENDING counts as done, so only NOT_FINISHED returns false.
     */
    public boolean finished() {
        return finishStatus == FINISHED || finishStatus == FINISHED_DUPLICATE || finishStatus == PENDING;
    }

    public int getStatus() {
        return finishStatus;
    }


    /**
     * Compares every field, including userId and finishStatus, so the same mission at a different
     * status is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MissionBean that = (MissionBean) o;

        if (id != that.id) return false;
        if (userId != that.userId) return false;
        if (position != that.position) return false;
        if (type != that.type) return false;
        if (wealth != that.wealth) return false;
        if (finishStatus != that.finishStatus) return false;
        if (!name.equals(that.name)) return false;
        if (!description.equals(that.description)) return false;
        if (!imageInit.equals(that.imageInit)) return false;
        if (!imageDone.equals(that.imageDone)) return false;
        if (!buttonTextInit.equals(that.buttonTextInit)) return false;
        if (!buttonTextDone.equals(that.buttonTextDone)) return false;

        return true;
    }
}
