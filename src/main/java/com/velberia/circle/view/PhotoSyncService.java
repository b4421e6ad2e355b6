/*
 * Keeps contact photos in the circle contact table in step with the server, as a started service
 * with one worker thread per start. onStartCommand fills a concurrent set of sync items from the
 * intent and starts the worker. In auto mode the worker also scans every contact. It then waits
 * for connectivity, sends download requests in batches, and sends uploads one at a time. Results
 * come back through mPhotoSyncCallback, which updates the table, fetches files and calls endSync.
 * endSync removes the finished item, stops the service once the set is empty, and wakes the worker
 * waiting on mLock.
 */
package com.velberia.circle.view;

import android.app.Service;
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
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.CircleContact;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.mail.photomanager.ContactPhotoManager;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhotoSyncService extends Service  {
    private static final String TAG = "PhotoSyncService";
    public static final String KEY_SYNC_COMMAND = "syncCommand";
    public static final String KEY_SYNC_LOCAL_URL = "syncLocalUrl";
    public static final String KEY_SYNC = "sync";
    public static final String KEY_SYNC_EMAIL = "syncEmail";
    public static final String KEY_SYNC_LIST = "syncList";
    public static final int COMMAND_UPLOAD = 0;
    public static final int COMMAND_DOWNLOAD = 1;
    public static final int SYNC_AUTO = 0;
    public static final int SYNC_NOW = 1;
    /**
     * 1,800,000 ms is 30 minutes, the longest the worker waits before re-checking whether an
     * upload is still in flight.
     */
    private static final int PROCESS_QUEUE_WAIT_TIME = 1800000;
    /**
     * Monitor shared by the worker, which waits for an in-flight upload to clear, and endSync,
     * which notifies it.
     */
    private Object mLock = new Object();
    /**
     * Written by onDestroy and startSyncPhoto on the main thread and read by the worker, hence
     * volatile.
     */
    private volatile boolean mStop = false;
    /**
     * Identity is the user (case-insensitive) plus the command, so one upload and one download for
     * the same user can sit in a set together; the URLs play no part in equality.
     */
    class SyncItem{
        int command;// 0:upload,1:download
        String user;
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
            return MoreObjects.toStringHelper(this).omitNullValues().add("user", getUser())
                    .add("command", getCommand())
                    .add("localUrl", getLocalUrl())
                    .add("remoteUrl", getRemoteUrl())
                    .toString();
        }
        @Override
        public int hashCode() {
            // equals() ignores case of the user, so the hash must too
            int result = user.toLowerCase(Locale.ROOT).hashCode();
            // Mixing in the command keeps an upload and a download for the same user distinct,
            // while "Bob@x" and "bob@x" with the same command hash and compare equal.
            result = result * 31 + command;
            return result;
        }
        @Override
        public boolean equals(Object other) {
            if (other == null || !(other instanceof SyncItem)) {
                return false;
            }
            if (this == other) {
                return true;
            }
            return user.equalsIgnoreCase(((SyncItem)other).getUser()) && command == ((SyncItem)other).getCommand();
        }
    }
    /**
     * mSyncSet holds every pending item and mInprogressSyncSet holds uploads sent and awaiting a
     * callback; both are touched by the main thread, the worker and the callbacks.
     */
    private Set<SyncItem> mSyncSet,mInprogressSyncSet;
    private EmailConnectivityManager mConnectivityManager;
    private Thread mQueryWorker;
    private CircleSyncCallback mPhotoSyncCallback = new CircleSyncCallback() {
        
        @Override
        public void onSyncStatus(CircleEvent event, int statusCode) {
        }
        
        @Override
        public void onSyncProgress(CircleEvent event, int progress) {
        }
        
        @Override
        public void onSyncFinish(CircleEvent event) {
            CircleContact data = (CircleContact)event.data;
            if (null == data || TextUtils.isEmpty(data.user)) {
                LogUtils.w(TAG, "Invalid user: " + data);
                return;
            }
            // 2003: photo download event
            if (event.type == CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP){
                final SyncItem curItem = new SyncItem();
                curItem.user = data.user;
                curItem.command = 1;
                // The contact is looked up by the event's user_id, while the item to clear is
                // keyed by data.user.
                CircleContact circleContact = CircleContact.restoreContactWithUser(getBaseContext(), event.user_id);
                if (null != circleContact) {
                    // With no server URL there is nothing to fetch, so the item is just cleared.
                    if(TextUtils.isEmpty(data.remoteUrl)){
                        LogUtils.d(TAG,"remote url from server is empty!");
                        LogUtils.d(TAG, "remote req: " + data.user);
                        endSync(curItem);
                        return;
                    }
                    java.io.File local = new java.io.File(Uri.parse(circleContact.localUrl).getPath());
                    boolean bLocalExist = local.exists();
                    // Skips the download when the local file still exists and the server URL is
                    // unchanged.
                    if (bLocalExist && !TextUtils.isEmpty(circleContact.remoteUrl) && circleContact.remoteUrl.equals(data.remoteUrl)) {
                        LogUtils.d(TAG, "Update nothing");
                        LogUtils.d(TAG, "remote req: " + data.user);
                        endSync(curItem);
                        return;
                    } else {
                        ContentValues vals = new ContentValues();
                        vals.put("remoteUrl", data.remoteUrl);
                        // The new remote URL is stored first; downloadPhoto then writes the file
                        // and sets localUrl, blocking this callback until the transfer ends.
                        circleContact.saveOrUpdate(getBaseContext(), vals);
                        downloadPhoto(getBaseContext(), data.remoteUrl, data.user);
                    }
                }
                // Also reached when no contact row matches, so the queued item is always cleared.
                endSync(curItem);
            // 2004: photo upload event
            }else if(event.type == CircleEvent.TYPE_UPLOAD_PHOTO_RESP){
                final SyncItem curItem = new  SyncItem();
                curItem.user = data.user;
                curItem.command = 0;
                CircleContact circleContact = CircleContact.restoreContactWithUser(getBaseContext(), event.user_id);
                if (null != circleContact) {
                    if (null != data) {
                        ContentValues vals = new ContentValues();
                        vals.put("remoteUrl", data.remoteUrl);
                        circleContact.saveOrUpdate(getBaseContext(), vals);
                        // Drops the cached tile and bitmaps so the newly uploaded photo is what
                        // gets drawn next.
                        LetterTileProvider.remove(curItem.user.hashCode());
                        ContactPhotoManager.clearBitmapCache();
                    }
                }
                // Removing the in-flight upload here is what lets the worker's wait loop move on
                // to the next upload.
                endSync(curItem);
            }
        }
        
        @Override
        public void onSyncFailed(CircleEvent event) {
            // Failures carry only the event's user_id, which keys the item to clear so the worker
            // is not left waiting on it.
            if (event.type == CircleEvent.TYPE_DOWNLOAD_PHOTO_RESP){
                final SyncItem curItem = new  SyncItem();
                curItem.user = event.user_id;
                curItem.command = COMMAND_DOWNLOAD;
                endSync(curItem);
            }else if(event.type == CircleEvent.TYPE_UPLOAD_PHOTO_RESP){
                final SyncItem curItem = new SyncItem();
                curItem.user = event.user_id;
                curItem.command = COMMAND_UPLOAD;
                endSync(curItem);
            }else{
                LogUtils.w(TAG, "Unknown Circle event: " + event);
            }
        }
    };
    /**
     * Removal only hits an item whose user (ignoring case) and command both match. Even for a null
     * or empty user, the empty-set check and the notify still run, so a waiting worker always
     * wakes.
     */
    private void endSync(final SyncItem curItem) {
        if (curItem != null && !TextUtils.isEmpty(curItem.user)) {
            LogUtils.d(TAG, "remote item: " + curItem);
            boolean bRet = mInprogressSyncSet.remove(curItem);
            LogUtils.d(TAG, "in-progress: " + bRet);
            LogUtils.d(TAG, "sync-set: " + mSyncSet.remove(curItem));
        }
        if (mSyncSet.isEmpty()) {
            // stopSelf leads to onDestroy, which sets mStop and makes the worker's loops exit.
            stopSelf();
        }
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Matches by user alone, whatever the command, so any queued item for a user blocks the auto
     * scan from adding another.
     */
    private boolean isQueued(final String user) {
        for (SyncItem queued : mSyncSet) {
            if (queued.user.equalsIgnoreCase(user)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onCreate runs before the first onStartCommand; concurrent sets
        // allow the worker to iterate while callbacks remove items.
        mSyncSet = Sets.newConcurrentHashSet();
        mInprogressSyncSet = Sets.newConcurrentHashSet();
    }
    
    @Override
    public void onDestroy() {
        LogUtils.d(TAG,"onDestroy");
      mStop =true;
      if(mConnectivityManager!= null){
          mConnectivityManager.unregister();
          // stopWait releases a worker blocked in waitForConnectivity, so it can observe mStop.
          mConnectivityManager.stopWait();
      }
      super.onDestroy();
    }
    
    /**
     * Each call replaces the connectivity manager and starts a new worker over the same shared
     * sets.
     */
    private void startSyncPhoto(final int syncType) {
        mConnectivityManager = new EmailConnectivityManager(this.getBaseContext(),TAG);
        mStop = false;
        mQueryWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                CircleEvent event = null;
                if (syncType == SYNC_AUTO) {
                // Columns are read by position: 0 id, 1 user, 2 localUrl, 3 remoteUrl.
                Cursor c = getContentResolver().query(CircleContent.CircleContact.CONTENT_URI, 
                            CircleContact.CONTENT_PROJECTION, 
                            null, null, null);
                if (null != c) {
                        try {
                            while (c.moveToNext()) {
                                long id = c.getLong(0);
                                String user = Strings.nullToEmpty(c.getString(1));
                                String localUrl = Strings.nullToEmpty(c.getString(2));
                                String remoteUrl = Strings.nullToEmpty(c.getString(3));
                                    // Users already queued, for example by the intent that started
                                    // this sync, keep their queued item.
                                    if (isQueued(user)) {
                                        LogUtils.d(TAG, "already in sync list: " + user);
                                        continue;
                                    } else {
                                        if (TextUtils.isEmpty(user)) {
                                            LogUtils.d(TAG, "User is empty!: " + id);
                                            continue;
                                        }
                                    }
                                SyncItem item = new SyncItem();
                                item.user = user;
                                InputStream stream = null;
                                boolean isLocalExist = false;
                                try {
                                    // A local photo counts as present only if its URI opens; a
                                    // FileNotFoundException marks it absent, and the stream is
                                    // closed at once.
                                    stream = getContentResolver().openInputStream(Uri.parse(localUrl));
                                    isLocalExist = true;
                                } catch (FileNotFoundException e) {
                                    LogUtils.d(TAG, e.getMessage());
                                } finally {
                                    if (null != stream) {
                                        try {
                                            stream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        stream = null;
                                    }
                                }
                                // Upload only when a local photo exists and the server has no URL
                                // for it; otherwise download. For example, a readable local file
                                // with remoteUrl "" is uploaded, while a non-empty remoteUrl
                                // always means a download.
                                if ((isLocalExist && TextUtils.isEmpty(remoteUrl))) {
                                    item.localUrl = localUrl;
                                    item.command = COMMAND_UPLOAD;
                                } else {
                                    item.command = COMMAND_DOWNLOAD;
                                }

                                mSyncSet.add(item);
                            }
                        } finally {
                        c.close();
                            c = null;
                        }
                    }
                }
                // Ends the thread and the service when there is nothing to sync; otherwise it
                // blocks once until connectivity is available and continues.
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

                CircleDataSync data = CircleDataSync.getInstance(getApplicationContext());

                String rsp = "";
                // A snapshot array gives stable indices for batching while callbacks remove items
                // from the live set.
                Object[] objs = mSyncSet.toArray();
                int len = objs.length;
                // Download the photo, requesting users in batches of 100
                for (int i = 0; i < len; i++) {
                    SyncItem item = (SyncItem) objs[i];
                    if (item.command == COMMAND_DOWNLOAD) {
                        rsp += (item.user + ",");
                    }
                    // A batch is flushed at every hundredth index and at the last one. With 250
                    // downloads that gives 100, 100 and 50 users at i = 99, 199 and 249. Upload
                    // items use up indices without adding names, so a batch can hold fewer, and
                    // each name keeps a trailing comma.
                    if (!rsp.isEmpty() && (i == len - 1 || (i + 1) % 100 == 0)) {
                        event = new CircleEvent(CircleEvent.TYPE_DOWNLOAD_PHOTO_ALL,
                                rsp, null, null, mPhotoSyncCallback, -1L);
                        data.put2UntimelyEventQueue(event);
                        rsp = "";
                    }
                }
                // Upload the photo
                java.io.File uploadFile = null;
                // Iterates the live concurrent set, so items that endSync removes meanwhile may or
                // may not be visited.
                Iterator<SyncItem> iter = mSyncSet.iterator();
                // Uploads are queued one at a time: each waits until endSync has cleared the one
                // in flight.
                while (iter.hasNext()) {
                    synchronized (mLock) {
                        // Waits while any upload is in flight, re-checking after each notify or
                        // after the 30-minute timeout; an interrupt ends the thread.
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
                    SyncItem item = iter.next();
                    if (item.command == COMMAND_UPLOAD) {
                        LogUtils.d(TAG,"upload: "+item);
                        // Marked in flight before the event is queued, so the next pass blocks
                        // until the callback for this upload arrives.
                        mInprogressSyncSet.add(item);
                        uploadFile = new java.io.File(Uri.parse(item.getLocalUrl()).getPath());
                        if (uploadFile.exists()) {
                            // candidate upload file is not null, we need to
                            // check its size
                            java.io.File sampledFile = CircleUtils.subSampleImage(getBaseContext(), uploadFile);
                            if (sampledFile != null) {
                                uploadFile = sampledFile;
                            }
                        }
                        event = new CircleEvent(CircleEvent.TYPE_UPLOAD_PHOTO,
                                item.getUser(), uploadFile , null, mPhotoSyncCallback, -1L);
                        data.put2UntimelyEventQueue(event);
                    }
                }
                mQueryWorker = null;
            }
        }, "PhStartSyncPhoto");
        mQueryWorker.start();
    }
    
    /**
     * Clears the letter tile and bitmap caches for the user so the next display reloads the photo.
     */
    private static void updatePhoto(final String user) {
        if (TextUtils.isEmpty(user)) {
            LogUtils.w(TAG, new Throwable(), "Invalid user");
            return;
        } else {
            LetterTileProvider.removeHeadKeyCache(user);
            ContactPhotoManager.removeCachedBitmap(user);
        }
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        long lastSyncTime = 0;
        if (intent == null) {
            LogUtils.w(TAG, "it should never be here!");
        } else {
            // Defaults to SYNC_AUTO when the extra is absent.
            final int updateType = intent.getIntExtra(KEY_SYNC, SYNC_AUTO);
            intent.getIntExtra(KEY_SYNC_COMMAND, COMMAND_DOWNLOAD);
            final String syncEmail = intent.getStringExtra(KEY_SYNC_EMAIL);
            final String syncLocalUrl = intent.getStringExtra(KEY_SYNC_LOCAL_URL);
            switch (updateType) {
                case SYNC_AUTO:
                    // It is required to update contact photo once every day by
                    // default
                    final long current = System.currentTimeMillis();
                    if (current - lastSyncTime <= DateUtils.DAY_IN_MILLIS) {
                        LogUtils.d(TAG, "No need to sync");
                        return START_NOT_STICKY;
                    }
                    break;
                default:
                    break;
            }

            // A semicolon-separated list takes precedence and queues a download per user.
            // Otherwise a single email queues an upload. With neither, nothing is added.
            final String syncList = intent.getStringExtra(KEY_SYNC_LIST);
            if (!TextUtils.isEmpty(syncList)) {
                // Splitter keeps empty pieces, so "a;;b" also queues an item with an empty user.
                for (String user : Splitter.on(";").split(syncList)) {
                    SyncItem item = new SyncItem();
                    item.user = user;
                    item.command = COMMAND_DOWNLOAD;
                    mSyncSet.add(item);
                }
            } else if (!TextUtils.isEmpty(syncEmail)) {
                SyncItem item = new SyncItem();
                item.user = syncEmail;
                item.command = COMMAND_UPLOAD;
                item.localUrl = syncLocalUrl;
                ContentValues values=new ContentValues();
                values.put("localUrl", item.localUrl);
                values.put("remoteUrl", "");
                // Points the row at the new local file and clears remoteUrl, matching the user in
                // lower case; the upload is queued only if some row was updated.
                int nCount = getContentResolver().update(CircleContact.CONTENT_URI, values,
                        "user = ? ", new String[] { item.user.toLowerCase() });
                if ((nCount) > 0) {
                    updatePhoto(item.user);
                    mSyncSet.add(item);
                }
            } else {
                LogUtils.d(TAG, "PhotoSyncService is in-progress, ignore this sync request");
            }
            // Auto mode starts the worker even with an empty set, because the worker fills the set
            // from the contact table itself.
            if (!mSyncSet.isEmpty() || updateType == SYNC_AUTO) {
                startSyncPhoto(updateType);
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * A blocking HTTP GET that saves the photo in the cache directory under a file named after the
     * user. On success it stores that file's URI as localUrl for the exactly matching user.
     */
    public static void downloadPhoto(final Context context, final String realURL, final String user) {
        java.io.File photo = null;
        HttpGet getRequest = null;
        DefaultHttpClient client = null;
        InputStream in = null;
        OutputStream out = null;
        final java.io.File dir = CircleUtils.getCachedDirExternalFirst(context);
        try {
            getRequest = new HttpGet(realURL);
            client = new DefaultHttpClient();/*
                                              * making HTTP connection
                                              */
            HttpResponse rep = client.execute(getRequest);
            // A non-200 response returns without touching the table; the finally block still
            // releases the client.
            if (rep == null || rep.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return;
            }
            HttpEntity entity = rep.getEntity();
            in = new BufferedInputStream(entity.getContent(), 23 * 1024);
            photo = new java.io.File(dir, user);
            // Rejects a user value that resolves outside the cache directory, such as one
            // containing "../".
            if (!isInsideDir(dir, photo)) {
                LogUtils.w(TAG, "Invalid photo file name: " + user);
                return;
            }
            out = new BufferedOutputStream(new FileOutputStream(photo));
            byte[] buffer = new byte[23 * 1024];
            int actual = 0;
            // actual starts at 0, so the first write is empty; each later chunk is written before
            // the next read, until read returns -1.
            while (actual != -1) {
                out.write(buffer, 0, actual);
                actual = in.read(buffer, 0, buffer.length);
            }
            if (null != photo) {
                ContentValues vals = new ContentValues();
                vals.put("localUrl", android.net.Uri.fromFile(photo).toString());
                int nCount = context.getContentResolver().update(CircleContact.CONTENT_URI, vals, "user = ? ", new String[] {user});
                if (nCount > 0) {
                    updatePhoto(user);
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
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    private static boolean isInsideDir(final java.io.File dir, final java.io.File file) throws IOException {
        // Comparing canonical paths with a trailing separator keeps "/cache/abc" from counting as
        // inside "/cache/ab"; a null dir falls back to the current working directory.
        String base = (dir == null ? new java.io.File("") : dir).getCanonicalPath();
        if (!base.endsWith(java.io.File.separator)) {
            base = base + java.io.File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Starts the service in auto mode, which rescans every contact.
     */
    public static void updatePhotoPeriodic(Context context) {
        final Intent in = new Intent(context, PhotoSyncService.class);
        in.putExtra(KEY_SYNC, SYNC_AUTO);
        context.startService(in);
    }
}
