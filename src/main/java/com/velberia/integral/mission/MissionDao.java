/*
 * Reads and writes mission rows through the ContentResolver. Queries and deletion by user run on
 * the caller's thread. Status updates and batch inserts or deletes are queued as AsyncTasks on the
 * default serial executor, with errors only logged. Deleting a user's rows also clears the
 * in-memory MissionCache.
 */
package com.velberia.integral.mission;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.integral.MissionCache;
import com.velberia.integral.model.Mission;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MissionDao {

    /**
     * Filters on the current AccountManager2 account's userId; the caller receives the open
     * cursor, or null from the resolver, and must close it.
     */
    public static Cursor queryMissions(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[] {
                String.valueOf(AccountManager2.getInstance().account.userId) };
        return contentResolver.query(MissionContent.missionUri, MissionContent.projection,
                "user_id= ?", selectionArgs, null);
    }

    /**
     * Fire-and-forget: the update matches every row with this mission_id, whatever its user_id,
     * and the affected row count is not checked.
     */
    public static void updateMissionStatus(final Context context, final long missionId,
            final int status) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues cv = new ContentValues();
                cv.put("mission_status", status);
                String[] selectionArgs = new String[] { String.valueOf(missionId) };
                contentResolver.update(MissionContent.missionUri, cv,
                        "mission_id = ? ", selectionArgs);
                return null;
            }

        }.execute();
    }

    public static void insertMissions(final List<Mission> missions) {
        // Null returns at once, while an empty list still queues a task that applies an empty
        // batch.
        if (missions == null) {
            return;
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (Mission mission : missions) {
                    // Each mission becomes one insert built from its own toContentValues.
                    ops.add(ContentProviderOperation
                            .newInsert(MissionContent.missionUri)
                            .withValues(mission.toContentValues())
                            .build());
                }

                // The application context is used because this method receives no Context.
                ContentResolver contentResolver = EmailApplication.getInstance()
                        .getApplicationContext().getContentResolver();

                try {
                    // A failed batch is only logged; the missions are not retried or removed from
                    // memory.
                    contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } finally {
                    ops.clear();
                }
                return null;
            }

        }.execute();
    }

    public static void deleteMissions(final Collection<Mission> missions) {
        // Unlike insertMissions, an empty collection is also skipped.
        if (missions == null || missions.size() == 0) {
            return;
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (Mission mission : missions) {

                    // The numeric mission id is concatenated into the selection, so no selection
                    // arguments are passed.
                    ops.add(ContentProviderOperation
                            .newDelete(MissionContent.missionUri)
                            .withSelection("mission_id=" + mission.missionId, null)
                            .build());
                }

                ContentResolver contentResolver = EmailApplication.getInstance()
                        .getApplicationContext().getContentResolver();

                try {
                    contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } finally {
                    ops.clear();
                }
                return null;
            }

        }.execute();
    }

    public static void deleteUserMissions(Context context, long userId) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[] { String.valueOf(userId) };
        // Runs synchronously on the calling thread, then clears the whole in-memory cache so it no
        // longer holds the removed rows.
        contentResolver.delete(MissionContent.missionUri,
                "user_id = ? ", selectionArgs);
        MissionCache.getInstance().clear();
    }
}
