/*
 * Reads and writes the mission rows of the email content provider for the points feature.
 * queryMission and deleteAllMissions run synchronously on the caller's thread. The other methods
 * start an AsyncTask with execute(), so the write happens later and the caller gets no result or
 * error. The three batch methods turn a collection of MissionBean objects into one
 * ContentProviderOperation each and apply them together under EmailContent.AUTHORITY.
 */
package com.velberia.integral.local;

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
import com.velberia.integral.MissionsCache;
import com.velberia.integral.bean.MissionBean;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MissionLocalHandler {
    /**
     * Returns only the rows for the signed-in account's userId; ContentResolver.query can return
     * null, and the caller owns the cursor and must close it.
     */
    public static Cursor queryMission(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "user_id= ?";
        String[] selectArgs = {String.valueOf(AccountManager2.getInstance().account.userId)};
        Cursor cursor = contentResolver.query(WealthMissionContent.MISSION_URI, WealthMissionContent.CONTENT_PROJECTION, selection, selectArgs, null);
        return cursor;
    }

    public static void deleteMission(final Context context, final long missionId) {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ContentResolver contentResolver = context.getContentResolver();
                // Matches by mission_id alone, with no user_id filter, so rows for that mission
                // are removed whatever user they belong to.
                String selection = "mission_id= ?";
                String[] selectArgs = {String.valueOf(missionId)};
                contentResolver.delete(WealthMissionContent.MISSION_URI, selection, selectArgs);
                return null;
            }
        };
        // execute() queues the task on AsyncTask's default executor rather than the controller's
        // pool.
        task.execute();
    }

    public static void insertMission(final Context context, final ContentValues values) {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.insert(WealthMissionContent.MISSION_URI, values);
                return null;
            }
        };
        task.execute();
    }

    public static void updateMission(final Context context, final long missionId, final int status) {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                // Only the status column changes; the other columns keep their values.
                values.put("mission_status", status);
                // As in deleteMission, the selection has no user_id filter.
                String selection = "mission_id = ? ";
                contentResolver.update(WealthMissionContent.MISSION_URI, values, selection, new String[]{String.valueOf(missionId)});

                return null;
            }
        };
        task.execute();
    }

    public static void updateToDB(final List<MissionBean> beans) {
        // Only null is skipped; an empty list still starts a task that applies an empty batch.
        if (beans != null) {
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    for (MissionBean bean : beans) {
                        // Each bean overwrites the columns from toValues() on rows whose
                        // mission_id equals bean.id, bound as a selection argument.
                        ContentProviderOperation operation = ContentProviderOperation.newUpdate(WealthMissionContent.MISSION_URI).withValues(bean.toValues()).
                                withSelection("mission_id= ?", new String[]{String.valueOf(bean.id)}).build();
                        operations.add(operation);
                    }
                    ContentResolver resolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
                    try {
                        // Either exception is printed and dropped, so callers cannot learn from
                        // this method whether rows changed.
                        resolver.applyBatch(EmailContent.AUTHORITY, operations);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block clears the list after success or after either caught
                        // exception.
                        operations.clear();
                    }
                    return null;
                }
            };
            task.execute();
        }
    }

    public static void insertToDB(final List<MissionBean> beans) {
        if (beans != null) {
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    for (MissionBean bean : beans) {
                        // Insert operations carry no selection, so existing rows with the same
                        // mission_id are not matched or replaced by this code.
                        ContentProviderOperation operation = ContentProviderOperation.newInsert(WealthMissionContent.MISSION_URI).withValues(bean.toValues()).build();
                        operations.add(operation);
                    }
                    ContentResolver resolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
                    try {
                        resolver.applyBatch(EmailContent.AUTHORITY, operations);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    } finally {
                        operations.clear();
                    }
                    return null;
                }
            };
            task.execute();
        }
    }

    public static void removeFromDB(final Collection<MissionBean> beans) {
        // Unlike the other two batch methods, an empty collection is skipped as well as null.
        if (beans != null && beans.size() != 0) {
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    for (MissionBean bean : beans) {
                        ContentProviderOperation operation = ContentProviderOperation.newDelete(WealthMissionContent.MISSION_URI).
                                withSelection("mission_id=" + bean.id, null).build();
                        operations.add(operation);
                    }
                    ContentResolver resolver = EmailApplication.getInstance().getApplicationContext().getContentResolver();
                    try {
                        resolver.applyBatch(EmailContent.AUTHORITY, operations);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    } finally {
                        operations.clear();
                    }
                    return null;
                }
            };
            task.execute();
        }
    }

    public static void deleteAllMissions(Context context, long mUserID) {
        // Runs on the caller's thread, unlike the asynchronous writes above.
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "user_id = ? ";
        contentResolver.delete(WealthMissionContent.MISSION_URI, selection, new String[]{String.valueOf(mUserID)});
        MissionsCache missionsCache = MissionsCache.getInstance();
        // The cache is reset after the provider delete, so the in-memory missions are cleared as
        // well.
        missionsCache.reset();
    }
}
