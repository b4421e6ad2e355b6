/*
 * Keeps contact photos in step with a server from a started service. onStartCommand turns intent
 * extras into SyncItems in mSyncSet: one upload of a user's own file, or downloads for a
 * semicolon-separated list. startSyncPhoto then runs a worker thread. On an automatic sync it adds
 * every stored contact, waits for connectivity, sends downloads in batches of at most 100 users,
 * then sends uploads one at a time. All HTTP requests run on a single-thread executor, and each
 * event carries mPhotoSyncCallback. That callback updates the contact row, fetches the image file
 * and calls endSync, which removes the finished item, stops the service once nothing is queued and
 * wakes the worker waiting on mLock.
 */
package com.velberia.photo;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.android.mail.common.base.Strings;
import com.google.common.base.MoreObjects;
import com.google.common.base.Splitter;
import com.google.common.collect.Sets;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleHttpParser;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent.CircleContact;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.common.io.IoUtils;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.mail.avatar.ContactPhotoManager;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PhotoSyncService extends Service {

    private static final String TAG = "PhotoSyncService";

    /**
     * Command codes kept in SyncItem.command. They share the values 0 and 1 with the SYNC_ types
     * below, so the two groups must not be swapped.
     */
    public static final int COMMAND_UPLOAD = 0;
    public static final int COMMAND_DOWNLOAD = 1;
    public static final int SYNC_AUTO = 0;
    public static final int SYNC_NOW = 1;

    public static final String KEY_SYNC = "sync";
    public static final String KEY_SYNC_COMMAND = "syncCommand";
    public static final String KEY_SYNC_EMAIL = "syncEmail";
    public static final String KEY_SYNC_LOCAL_URL = "syncLocalUrl";
    /**
     * Semicolon-separated user list; onStartCommand makes each entry a download item.
     */
    public static final String KEY_SYNC_LIST = "syncList";

    public static final String NAME_PHOTO = "photo";
    public static final String NAME_EMAIL = "email";

    /**
     * Created by startSyncPhoto to block the worker until the network is up; onDestroy unregisters
     * it and stops the wait.
     */
    private EmailConnectivityManager mConnectivityManager;
    /**
     * One thread, so uploadPhoto, downloadPhoto and downloadPhotoAll requests run one at a time in
     * submission order. The field is null after shutDownThreadPool, and those methods then throw
     * NullPointerException.
     */
    private ExecutorService mExecutor;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

         // Concurrent sets, because the main thread, the worker thread and the callback all read
         // and change them.
         mSyncSet = Sets.newConcurrentHashSet();
         mInprogressSyncSet = Sets.newConcurrentHashSet();

        // limits the number of requests at a given time
        mExecutor = Executors.newSingleThreadExecutor(new CustomThreadPoolFactory(TAG));
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        // Set before the connectivity wait is stopped, so a worker released from
        // waitForConnectivity sees the flag and returns.
        mStop = true;

        if (mConnectivityManager != null) {
            mConnectivityManager.unregister();
            mConnectivityManager.stopWait();
        }

        shutDownThreadPool();

        super.onDestroy();
    }

    /**
     * shutdown lets queued requests finish but refuses new ones. Clearing the field makes a second
     * call do nothing.
     */
    public void shutDownThreadPool() {
        if ( mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * Equality and hashing use only the user, case-insensitively, and the command; the URLs are
     * ignored. One user can therefore hold one upload and one download item, but a second upload
     * for "Ann@x" is dropped by Set.add even with a different file. endSync relies on this to
     * remove queued items with a fresh SyncItem.
     */
    class SyncItem {
        String user;
        int command;
        String localUrl;
        String remoteUrl;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public int getCommand() {
            return command;
        }

        public void setCommand(int command) {
            this.command = command;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .omitNullValues()
                    .add("user", getUser())
                    .add("command", getCommand())
                    .add("localUrl", getLocalUrl())
                    .add("remoteUrl", getRemoteUrl())
                    .toString();
        }

        @Override
        public int hashCode() {
            // Lower-cases with Locale.ROOT so equal hashes follow equalsIgnoreCase. user must be
            // non-null or this throws.
            int result = user.toLowerCase(Locale.ROOT).hashCode();
            result = 31 * result + command;
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof SyncItem)) {
                return false;
            }

            if (this == o) {
                return true;
            }

            return user.equalsIgnoreCase(((SyncItem)o).getUser()) &&
                    command == ((SyncItem)o).getCommand();
        }
    }

    /**
     * Monitor the upload loop waits on; endSync notifies it.
     */
    private Object mLock = new Object();
    private Set<SyncItem> mSyncSet;
    private Set<SyncItem> mInprogressSyncSet;

    private Thread mQueryWorker;
    /**
     * volatile so the worker thread sees the write made in onDestroy.
     */
    private volatile boolean mStop = false;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms. It bounds each wait, so a missed notify stalls uploads for at
     * most 30 minutes before the condition is checked again.
     */
    private static final int PROCESS_QUEUE_WAIT_TIME = 30 * 60 * 1000;
    private CircleSyncCallback mPhotoSyncCallback = new CircleSyncCallback() {
        @Override
        public void onSyncFinish(CircleEvent event) {
            // Assumes every event reaching this callback carries a CircleContact; any other type
            // throws ClassCastException.
            CircleContact data = (CircleContact) event.data;

            if (data == null || TextUtils.isEmpty(data.user)) {
                LogUtils.w(TAG, "Invalid user: " + data);
                return;
            }

            if (event.type == CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP) {
                SyncItem item = new SyncItem();
                item.user = data.user;
                item.command = COMMAND_DOWNLOAD;

                // The local row is looked up by the event's user_id, not by data.user.
                CircleContact local = CircleContact.restoreContactWithUser(getBaseContext(), event.user_id);
                if (local != null) {
                    // The server has no photo, so there is nothing to fetch; the item is still
                    // ended so the queue moves on.
                    if (TextUtils.isEmpty(data.remoteUrl)) {
                        LogUtils.d(TAG, "remote url from server is empty!");
                        LogUtils.d(TAG, "remote req: " + data.user);
                        endSync(item);
                        return;
                    }

                    // The stored localUrl is read as a file URI; userExists is true when the
                    // cached image file is present.
                    boolean userExists = new File(Uri.parse(local.localUrl).getPath()).exists();
                    // Nothing to update when the local image exists and the remote url is unchanged
                    if (userExists
                            && !TextUtils.isEmpty(local.remoteUrl)
                            && local.remoteUrl.equals(data.remoteUrl)) {
                        LogUtils.d(TAG, "Update nothing");
                        LogUtils.d(TAG, "remote req: " + data.user);
                        endSync(item);
                        return;
                    }

                    // The new remote URL is saved before fetching, so a later response with the
                    // same URL and an existing file ends at the check above. This three-argument
                    // overload downloads synchronously on the callback's thread.
                    ContentValues values = new ContentValues();
                    values.put("remoteUrl", data.remoteUrl);
                    local.saveOrUpdate(getBaseContext(), values);
                    downloadPhoto(getBaseContext(), data.remoteUrl, data.user);
                }

                // Also reached when no local row exists, so the item never stays queued.
                endSync(item);
            } else if (event.type == CircleEvent.TYPE_UPLOAD_PHOTO_RESP) {
                SyncItem item = new SyncItem();
                item.user = data.user;
                item.command = COMMAND_UPLOAD;

                CircleContact local = CircleContact.restoreContactWithUser(getBaseContext(), event.user_id);
                if (local != null && data != null) {
                    ContentValues values = new ContentValues();
                    values.put("remoteUrl", data.remoteUrl);
                    local.saveOrUpdate(getBaseContext(), values);
                    // Drops the cached letter tile keyed by the user's String hash and clears the
                    // photo cache, so the newly uploaded photo is shown.
                    LetterTileProvider.remove(item.user.hashCode());
                    ContactPhotoManager.getInstance().clearCache();
                }

                endSync(item);
            }
        }

        @Override
        public void onSyncStatus(CircleEvent event, int status) {
            // Sync status update
        }

        // A failed request still ends its item, keyed by event.user_id, so the waiting upload loop
        // is woken and the service can stop. That id must match the queued user
        // case-insensitively, or nothing is removed.
        @Override
        public void onSyncFailed(CircleEvent event) {
            if (event.type == CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP) {
                SyncItem item = new SyncItem();
                item.user = event.user_id;
                item.command = COMMAND_DOWNLOAD;

                endSync(item);
            } else if (event.type == CircleEvent.TYPE_UPLOAD_PHOTO_RESP) {
                SyncItem item = new SyncItem();
                item.user = event.user_id;
                item.command = COMMAND_UPLOAD;

                endSync(item);
            } else {
                LogUtils.w(TAG, "Unknown Circle event: " + event);
            }
        }

        @Override
        public void onSyncProgress(CircleEvent event, int progress) {
        }
    };

    /**
     * Removes the item from both sets; a fresh item built from user and command matches the queued
     * one. The empty-set check runs even for an invalid item. notify then wakes the upload loop
     * waiting on mLock so it can start the next upload.
     */
    private void endSync(SyncItem item) {
        if (item != null && !TextUtils.isEmpty(item.user)) {
            LogUtils.d(TAG, "remote item: " + item);
            LogUtils.d(TAG, "in-progress: " + mInprogressSyncSet.remove(item));
            LogUtils.d(TAG, "sync-set: " + mSyncSet.remove(item));
        }

        if (mSyncSet.isEmpty()) {
            stopSelf();
        }

        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Linear, case-insensitive scan over any command; used so the table scan skips users already
     * queued by onStartCommand.
     */
    private boolean isUserQueued(String user) {
        for (SyncItem queued : mSyncSet) {
            if (queued.user.equalsIgnoreCase(user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call starts a new worker thread and creates a new connectivity manager, and it resets
     * mStop.
     */
    @Deprecated
    private void startSyncPhoto(final int syncType) {

         mConnectivityManager = new EmailConnectivityManager(getBaseContext(), TAG);

        mStop = false;

        mQueryWorker = new Thread(new Runnable() {

            @Override
            public void run() {
                // On an automatic sync, queue every stored contact
                if (syncType == SYNC_AUTO) {
                    // Columns 0 to 3 of the projection are read as id, user, localUrl and
                    // remoteUrl, with nulls turned into "".
                    Cursor c = getContentResolver().query(
                            CircleContact.CONTENT_URI,
                            CircleContact.CONTENT_PROJECTION, null, null, null);

                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                long id = c.getLong(0);
                                String user = Strings.nullToEmpty(c.getString(1));
                                String localUrl = Strings.nullToEmpty(c.getString(2));
                                String remoteUrl = Strings.nullToEmpty(c.getString(3));

                                if (isUserQueued(user)) {
                                    LogUtils.d(TAG, "already in sync list: " + user);
                                    continue;
                                }

                                if (TextUtils.isEmpty(user)) {
                                    LogUtils.d(TAG, "User is empty!: " + id);
                                    continue;
                                }

                                SyncItem item = new SyncItem();
                                item.user = user;

                                // Opening the stream only tests whether the local image can be
                                // read; it is closed at once.
                                InputStream is = null;
                                boolean hasLocalCache = false;
                                try {
                                    is = getContentResolver().openInputStream(
                                            Uri.parse(localUrl));
                                    hasLocalCache = true;
                                } catch (FileNotFoundException e1) {
                                    LogUtils.d(TAG, e1.getMessage());
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Upload only when a readable local image exists and the server
                                // holds no URL; anything else is a download. Example: file present
                                // with remoteUrl "" leads to upload; file present with remoteUrl
                                // set leads to download.
                                if (hasLocalCache
                                        && TextUtils.isEmpty(remoteUrl)) {
                                    item.localUrl = localUrl;
                                    item.command = COMMAND_UPLOAD;
                                } else {
                                    item.command = COMMAND_DOWNLOAD;
                                }

                                mSyncSet.add(item);
                            }
                        } finally {
                            c.close();
                        }
                    }
                }

                // Leaves either through stopSelf when nothing is queued, or after one wait for
                // connectivity.
                while (!mStop) {
                    if (mSyncSet.isEmpty()) {
                        LogUtils.d(TAG, "stopSelf: " + PhotoSyncService.this);
                        stopSelf();
                        return;
                    }

                    if (mConnectivityManager != null) {
                        mConnectivityManager.waitForConnectivity();
                        break;
                    }
                }

                // onDestroy may have set the flag during the connectivity wait.
                if (mStop) {
                    return;
                }

                // download
                String ids = "";
                final Object[] array = mSyncSet.toArray();
                final int size = array.length;

                for (int i = 0; i < size; i++) {
                    SyncItem item = (SyncItem) array[i];
                    if (item.command == COMMAND_DOWNLOAD) {
                        ids = ids + item.user + ",";
                    }

                    // Download contact list every 100 items
                    if (!ids.isEmpty() && (i == (size - 1) || (i + 1) % 100 == 0)) {
                        CircleEvent event = new CircleEvent(
                                CircleEvent.TYPE_DOWNLOAD_PHOTO_ALL, ids, null, null,
                                mPhotoSyncCallback, -1);
                        downloadPhotoAll(PhotoSyncService.this, event);

                        ids = "";
                    }
                }

                // upload
                for (SyncItem item : mSyncSet) {
                    // Only one upload may be in flight. endSync removes the in-flight entry when
                    // the callback reports back.
                    // upload is serial here, so wait while one request is inprogress
                    synchronized (mLock) {
                        // The loop checks the condition again after every wake-up or timeout and
                        // keeps waiting while an upload is still in flight. An interrupt ends the
                        // worker without clearing mQueryWorker.
                        while (mInprogressSyncSet.size() >= 1 && !mStop) {
                            try {
                                mLock.wait(PROCESS_QUEUE_WAIT_TIME);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                    if (mStop) {
                        break;
                    }
                    if (item.command == COMMAND_UPLOAD) {
                        LogUtils.d(TAG, "upload: " + item);
                        // Marked in flight before the request, so the next pass waits until
                        // endSync removes it.
                        mInprogressSyncSet.add(item);

                        // localUrl comes from the intent's file path or from the contact table.
                        File img = new File(Uri.parse(item.getLocalUrl()).getPath());
                        if (img.exists()) {
                            // Sub-sample the image before uploading
                            File file = CircleUtils.subSampleImage(getBaseContext(), img);
                            if (file != null) { // Use subsampled image
                                img = file;
                            }
                        }

                        // Sent even when the image file does not exist.
                        CircleEvent event = new CircleEvent(
                                CircleEvent.TYPE_UPLOAD_PHOTO, item.getUser(), img,
                                null, mPhotoSyncCallback, -1);
                        uploadPhoto(PhotoSyncService.this, event);
                    }
                }

                // Cleared only when the worker runs to the end.
                mQueryWorker = null;
            }
        }, "PhStartSyncPhoto");
        mQueryWorker.start();
    }

    /**
     * Drops the user's cached letter tile and clears the photo cache so the new image is loaded.
     * An empty user is only logged, with a stack trace.
     */
    private static void updatePhoto(String user) {
        // Validate and purge local caches
        if (TextUtils.isEmpty(user)) {
            LogUtils.w(TAG, new Throwable(), "Invalid user");
        } else {
            LetterTileProvider.removeHeadKeyCache(user);
            ContactPhotoManager.getInstance().clearCache();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            LogUtils.w(TAG, "it should never be here!");
        } else {
            // With no extra, the request counts as an automatic sync.
            int sync = intent.getIntExtra(KEY_SYNC, SYNC_AUTO);
            intent.getIntExtra(KEY_SYNC_COMMAND, COMMAND_DOWNLOAD);
            String user = intent.getStringExtra(KEY_SYNC_EMAIL);
            String filePath = intent.getStringExtra(KEY_SYNC_LOCAL_URL);

            if (sync == SYNC_AUTO) {
                long lastSyncTime = 0;
                final long now = System.currentTimeMillis();
                if ((now - lastSyncTime) <= DateUtils.DAY_IN_MILLIS) {
                    LogUtils.d(TAG, "No need to sync");
                    return START_NOT_STICKY;
                }
            }

            // A list takes priority over a single user. Splitter keeps empty pieces, so "a;;b"
            // also queues "".
            String syncList = intent.getStringExtra(KEY_SYNC_LIST);
            if (!TextUtils.isEmpty(syncList)) {
                for (String item : Splitter.on(";").split(syncList)) {
                    SyncItem remoteItem = new SyncItem();
                    remoteItem.user = item;
                    remoteItem.command = COMMAND_DOWNLOAD;
                    mSyncSet.add(remoteItem);
                }
            } else if (!TextUtils.isEmpty(user)) {
                // Manual upload: the row's localUrl is set to the new file and remoteUrl is
                // cleared. The row is matched on the lower-cased user, e.g. "Ann@x" becomes
                // "ann@x" with the default locale. The item is queued only when a row was updated.
                SyncItem localItem = new SyncItem();
                localItem.user = user;
                localItem.command = COMMAND_UPLOAD;
                localItem.localUrl = filePath;

                ContentValues values = new ContentValues();
                values.put("localUrl", localItem.localUrl);
                values.put("remoteUrl", "");
                int count = getContentResolver().update(
                        CircleContact.CONTENT_URI, values,
                        "user = ? ",
                        new String[] { localItem.user.toLowerCase() });
                if(count > 0) {
                    updatePhoto(localItem.user);
                    mSyncSet.add(localItem);
                }
            } else {
                LogUtils.d(TAG, "PhotoSyncService is in-progress, ignore this sync request");
            }

            // An automatic sync starts the worker even with an empty set, because the worker fills
            // the set from the table.
            if (!mSyncSet.isEmpty() || sync == SYNC_AUTO) {
                startSyncPhoto(sync);
            }
        }
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    /**
     * GETs url on the caller's thread and streams the body into a file named after the email in
     * the cache directory. It then points the row's localUrl at that file and clears the caches.
     * The row is matched on the email exactly as passed, without lower-casing.
     */
    public static void downloadPhoto(Context context, String url, String email) {
        HttpGet getRequest = new HttpGet(url);
        DefaultHttpClient client = new DefaultHttpClient();
        InputStream in = null;
        OutputStream fos = null;
        File externalCacheDir = CircleUtils.getCachedDirExternalFirst(context);

        try {
            File managedEmailFile = new File(externalCacheDir, email);
            // Because the email becomes a file name, names that resolve outside the cache
            // directory are refused, e.g. "../x". isInsideDir may throw IOException, which is
            // caught below.
            if (!isInsideDir(externalCacheDir, managedEmailFile)) {
                LogUtils.w(TAG, "Invalid photo file name: " + email);
                return;
            }

            HttpResponse response = client.execute(getRequest);
            if (response != null) {
                HttpEntity he = response.getEntity();
                in = new BufferedInputStream(he.getContent(), 23 * 1024);

                fos = new BufferedOutputStream(new FileOutputStream(managedEmailFile));

                byte[] b = new byte[23 * 1024];
                // The first pass has n = 0 and writes nothing; each later pass writes what read
                // returned, until read gives -1 at end of stream.
                for (int n = 0; n != -1; n = in.read(b, 0, b.length)) {
                    fos.write(b, 0, n);
                }

                ContentValues values = new ContentValues();
                values.put("localUrl", Uri.fromFile(managedEmailFile).toString());
                final ContentResolver contentResolver = context.getContentResolver();
                int count = contentResolver.update(CircleContact.CONTENT_URI,
                        values, "user = ? ", new String[]{email});
                if(count > 0) {
                    updatePhoto(email);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (client != null) {
                // Releases the client's connections whether or not the copy succeeded.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Canonicalizes both paths, then walks the target's parents. It is true only when an ancestor
     * equals the base, so the base itself gives false; a null dir uses the working directory.
     * Example: base /c and name "a@b" give /c/a@b, whose parent is /c, so true; "../a" gives /a,
     * so false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        File base = (dir != null ? dir : new File("")).getCanonicalFile();
        File target = file.getCanonicalFile();
        for (File p = target.getParentFile(); p != null; p = p.getParentFile()) {
            if (p.equals(base)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queued on the single-thread executor. It posts the user id and the File in event.data, then
     * hands the response to a parser built from the same event.
     */
    public void uploadPhoto(final Context context, final CircleEvent event) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = URLMapController.getPhotoPushUrl(context);
                Map<String, Object> param = new HashMap<String, Object>();

                param.put("email", event.user_id);
                param.put("photo", event.data);

                String result = IoUtils.sendHttpRequest(url, param);

                CircleHttpParser parser = new CircleHttpParser(event);
                parser.getPhotoPushParse(context, result);
            }
        });
    }

    /**
     * Single-user fetch on the executor, sending the event's user_id as the email parameter.
     */
    public void downloadPhoto(final Context context, final CircleEvent event) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = URLMapController.getPhotoFetchUrl(context);
                List<NameValuePair> pair = new ArrayList<>();
                pair.add(new BasicNameValuePair("email", event.user_id));

                String result = IoUtils.sendHttpRequest(url, pair);

                CircleHttpParser parser = new CircleHttpParser(event);
                parser.getPhotoFetchParse(context, result);
            }
        });
    }

    public void downloadPhotoAll(final Context context, final CircleEvent event) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = URLMapController.getPhotoFetchUrlAll(context);
                List<NameValuePair> pair = new ArrayList<>();
                String userids = event.user_id;
                // Strips the trailing comma the worker adds, e.g. "a,b," becomes "a,b". An empty
                // user_id would throw here, but the worker never sends an empty list.
                userids = userids.substring(0, userids.length() -1);

                pair.add(new BasicNameValuePair("email", userids));

                String result = IoUtils.sendHttpRequest(url, pair);
                CircleHttpParser parser = new CircleHttpParser(event);
                parser.getPhotoAllFetchParse(context, result);
            }
        });
    }
}
