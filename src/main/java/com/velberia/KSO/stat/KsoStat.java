/*
 * Static entry point for the statistics library; it holds the shared context, database helper,
 * identity fields and a single-thread executor that writes events. init(Application) must run
 * first: it stores the application context, installs the crash handler, moves crash files left by
 * earlier runs into the database and registers the activity tracker. The second init validates the
 * identity parameters, starts event sync, queues base device data and starts the periodic upload
 * timer. The record methods store plain, counted and JSON events in the database for later upload,
 * and most of them return quietly when not initialized or given empty input.
 */
package com.velberia.KSO.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.KSO.stat.Utils.CommonUtils;
import com.velberia.KSO.stat.Utils.DeviceInfo;
import com.velberia.KSO.stat.Utils.EncryptUtils;
import com.velberia.KSO.stat.Utils.EventSyncManager;
import com.velberia.KSO.stat.payload.EventData;
import com.velberia.KSO.stat.payload.UploadScheduler;
import com.velberia.KSO.stat.provider.ParamsProvider;
import com.velberia.KSO.stat.provider.StatProvider;
import com.velberia.email.logger.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KsoStat {
    /**
     * Application context; only setup sets it, and the init and recordEvent paths treat null as
     * not initialized.
     */
    private static Context context = null;
    private static StatisticsDatabaseHelper dbHelper = null;

    public static String logTag = "KSO_STAT";
    private static List<String> pages = null;
    private static List<String> packageWhitelist = null;

    /**
     * Single worker thread shared by recordEvent and recordJson, so their writes reach the
     * database in call order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each init stage has its own flag, set only after that stage succeeds, so each stage runs at
     * most once.
     */
    private static boolean appInitialized = false;

    private static boolean statInitialized = false;

    public static int cid;
    public static String subCid;
    public static String uuid;
    public static KsoStat.DeviceIdType idType;

    public static List<StatProvider> providers = null;

    public static ParamsProvider paramsProvider = null;

    public static ActivityTracker activityTracker = null;

    public static synchronized void init(final boolean study,
                                         final int cid,
                                         final String subCid,
                                         final String uuid,
                                         final KsoStat.DeviceIdType deviceIdType,
                                         final String deviceType) {

        // Calls after a successful init are ignored; a call that fails validation leaves the flag
        // false, so it can be retried.
        if (statInitialized) return;

        // init(Application) must have run, since it is what sets context.
        if (context == null) {
            LogUtils.e(logTag, "Not init yet. Throw runtime exception.");
            return;
        }
        if (subCid == null) {
            LogUtils.e(logTag, "Invalidate subCID");
            return;
        }

        // At least one of deviceIdType or a non-empty uuid is required; both may be given.
        if (deviceIdType == null && TextUtils.isEmpty(uuid)) {
            LogUtils.e(logTag, "Please input uuid or uuid type, if you passed in both of them, uuid will be used");
            return;
        }
        final DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        deviceInfo.setDeviceType(deviceType);

        // The identity fields are stored before any sync or upload is started.
        KsoStat.subCid = subCid;
        KsoStat.idType = deviceIdType;
        KsoStat.uuid = uuid;
        KsoStat.cid = cid;

        EventSyncManager.startSync(cid, subCid, deviceInfo.getDeviceId(), context);
        uploadBaseDataAsync(study, deviceInfo);
        startUploader(study);
        statInitialized = true;
    }

    public static synchronized void init(Application application) {
        if (appInitialized) return;
        if(application == null) {
            LogUtils.e(logTag, "The input application is null, init fail");
            return;
        }
        // The tracker is created once here and kept in activityTracker, then registered by setup.
        activityTracker = new ActivityTracker(application.getApplicationContext());
        setup(application, activityTracker);
        appInitialized = true;

    }

    private static void setup(Application application, ActivityTracker activityTracker) {
        context = application.getApplicationContext();
        dbHelper = StatisticsDatabaseHelper.getInstance(context);
        // The crash handler is installed before the lifecycle callbacks are registered, so crashes
        // in those callbacks are also saved.
        installCrashHandler();
        application.registerActivityLifecycleCallbacks(activityTracker);

        LogUtils.i(logTag, "Init kso stat success!");
    }

    /***
     * start schedule job, the first run happens after the stored initial delay, later runs
     * every 2 minutes in debug mode and every 8 hours otherwise
     */
    private static void startUploader(final boolean study) {
        LogUtils.i(logTag, "Start init KSODataUploader");
        // init the interval for upload
        long initDelay = UploadScheduler.getInitialDelay(context);
        long upload_period = CommonUtils.isDebugMode(context) ? 120000L : 28800000L;
        // Each call creates a new Timer thread; the statInitialized guard in init keeps this to
        // one.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                UploadScheduler.getInstance(context).upload(study);
            }
        }, initDelay, upload_period);
        LogUtils.i(logTag, "Init kso data uploader success!");
    }

    /***
     * upload base data event for base user statistics
     */
    private static void uploadBaseDataAsync(final boolean study, final DeviceInfo deviceInfo) {
        // Runs only when the scheduler says base data is due; the work goes to a new thread
        // because it may sleep between attempts.
        if (UploadScheduler.shouldUploadBaseData(context)) {
            new Thread() {
                @Override
                public void run() {
                    UploadScheduler scheduler = UploadScheduler.getInstance(context);
                    // The base data is first queued as an encrypted JSON event and then sent by
                    // the normal upload.
                    recordBaseData(deviceInfo);
                    //we just try 3 times
                    final int BASE_LOG_MAX_TIME = 3;
                    // Up to 3 attempts, with a 10 s wait after each failure, the last one
                    // included; failing twice and then succeeding sleeps about 20 s in total.
                    for (int i = 0; i < BASE_LOG_MAX_TIME; i++) {
                        LogUtils.i(logTag, "Start to upload base data...");
                        boolean result = scheduler.upload(study);
                        if (result) {
                            LogUtils.i(logTag, "Upload base data success, stop try");
                            break;
                        }
                        LogUtils.e(logTag, "Upload base data failed, wait for 10s");
                        try {
                            // An interrupt only cuts the current wait short, and the loop goes on.
                            sleep(10 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /***
     * Entry for record type 1 event
     *
     * @param eventId the key of event
     * @param action the action of the event, just specified by user, can empty
     */
    public static void recordEvent(final String eventId, String action) {
        if (context == null) {
            LogUtils.e(logTag, "Not init yet. Throw runtime exception.");
            return;
        }
        if (eventId == null || eventId.isEmpty()) {
            LogUtils.e(logTag, "Invalidate eventID");
            return;
        }

        // The event object is built on the caller's thread; only the insert runs on the executor.
        final EventData event = new EventData(action, eventId);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // dbHelper is read when the task runs, not when it was queued.
                if (dbHelper == null) {
                    Log.d("KSOStat", "mStatisticsDatabaseHelper is null may be it not init");
                    return;
                }
                dbHelper.insertUserClickEvent(event);
            }
        });
    }

    /**
     * set the list of activities
     *
     * @param pages the list of all activities in the app
     */
    public static void setPages(List<String> pages) {
        KsoStat.pages = pages;
    }

    public static List<String> getPages() {
        return pages;
    }

    /**
     * The packages whose installation the reports tell (the payload's "c"); null sends none.
     */
    public static void setCompetingProductList(List<String> packageNames) {
        packageWhitelist = packageNames;
    }

    public static List<String> getPackageWhitelist() {
        return packageWhitelist;
    }

    /**
     * Install a default exception handler
     */
    private static void installCrashHandler() {

        //bind crash handler
        Thread.UncaughtExceptionHandler defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps the previous default handler, so each crash is saved to a file and then still
        // passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, defaultCrashHandler));

        //put previously stored exceptions into database
        new Thread() {
            @Override
            public void run() {
                sendStoredCrashes();
            }
        }.start();
    }

    /***
     * move all stored crash files into the database for the next upload
     */

    private static void sendStoredCrashes() {
        String[] crash = CrashHandler.getCrashFiles(context);
        if (crash != null) {
            for (String cr : crash) {
                final Properties prop = new Properties();
                // try-with-resources closes each file; a failure on one file is logged, the loop
                // moves to the next file, and the failed file stays in place.
                try (InputStream instream = context.openFileInput(cr)) {
                    prop.load(instream);
                    CrashRecord record = new CrashRecord(prop);
                    String appVersion = DeviceInfo.getInstance(context).getAppVersion();
                    record.setCrashVersion(appVersion);
                    // A missing helper ends the whole pass and leaves this file and any later ones
                    // on disk.
                    if (dbHelper == null) {
                        Log.d("KSOStat", "mStatisticsDatabaseHelper is null may be it not init");
                        return;
                    }
                    dbHelper.insertCrashInfo(record);
                    // The file is deleted only after its row is inserted, so a throwing insert
                    // leaves the file for the next start.
                    File file = new File(context.getFilesDir(), cr);
                    file.delete();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the statistics parameters and triggers a log upload.
     *
     * @return whether the upload succeeded
     */

    public static boolean initAndUpload(int cid,
                                        String subCid,
                                        String uuid,
                                        DeviceIdType deviceIdType,
                                        String deviceType) {
        // Runs the same validation as init but reports failure as false; it does not start the
        // timer or the base-data upload, has no once-only guard, and returns the result of one
        // upload made on the calling thread.
        boolean uploadResult = false;
        if (context == null) {
            LogUtils.e(logTag, "Not init yet. context is null.");
            return uploadResult;
        }

        if (subCid == null) {
            LogUtils.e(logTag, "Invalidate subCID");
            return uploadResult;
        }

        if (deviceIdType == null && TextUtils.isEmpty(uuid)) {
            LogUtils.e(logTag, "Please input uuid or uuid type, if you passed in both of them, uuid will be used");
            return uploadResult;
        }

        final DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        deviceInfo.setDeviceType(deviceType);
        KsoStat.subCid = subCid;
        KsoStat.idType = deviceIdType;
        KsoStat.uuid = uuid;
        KsoStat.cid = cid;

        final UploadScheduler scheduler = UploadScheduler.getInstance(context);
        EventSyncManager.startSync(cid, subCid, deviceInfo.getDeviceId(), context);
        uploadResult = scheduler.uploadNow();
        return uploadResult;
    }

    /***
     * Entry for record type 2 event, this type event can used for count the occurs times of a event
     *
     * @param event the event key
     * @param count the occurs times of this event
     * @param desc  the description of this event
     */
    public static void recordCount(String event, int count, String desc) {
        // Events with an empty key or a count of 0 or less are dropped, and a null description is
        // stored as empty.
        if (TextUtils.isEmpty(event)) return;
        if (count <= 0) return;
        if (desc == null) {
            desc = "";
        }
        if (dbHelper == null) {
            Log.d("KSOStat", "mStatisticsDatabaseHelper is null may be it not init");
            return;
        }
        // Unlike recordEvent and recordJson, this insert runs on the calling thread.
        dbHelper.insertCountEvent(event, count, desc);
    }

    /***
     * Entry for record type 3 event, this type event can used for record high dimension events
     *
     * @param category  the category of events, customized by api caller
     * @param event the event key
     * @param stats     the details of the events
     */

    public static void recordJson(String category, final String event, final JSONObject stats) {
        if (TextUtils.isEmpty(event)) return;
        // stats must be non-null; an empty object is dropped.
        if (stats.length() <= 0) return;
        // The creation time is taken at call time, so time spent in the queue does not shift it.
        final long createTime = System.currentTimeMillis();
        if (category == null) {
            category = "";
        }
        // A final copy is needed because category is reassigned above and the anonymous Runnable
        // can only capture effectively final locals.
        final String forComileCate = category;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dbHelper == null) {
                    Log.d("KSOStat", "mStatisticsDatabaseHelper is null may be it not init");
                    return;
                }
                dbHelper.insertType3Event(event, stats.toString(), forComileCate, createTime);
            }
        });
    }

    /**
     * Synchronized, so one call's key generation, key wrapping and value encryption do not
     * interleave with another call's.
     */
    public static synchronized void recordEncrypted(String category, final String event, Map<String, String> stats) {
        if (TextUtils.isEmpty(event)) return;
        if (stats.size() == 0) return;

        try {
            EncryptUtils.generateKey();
            String key = EncryptUtils.rsaEncryptKey();
            String keyVersion = EncryptUtils.getDataVersion();
            JSONObject encryptedKV = new JSONObject();
            // The output holds the marker, key version and wrapped key beside the entries, so
            // {"k":"v"} becomes is_encrypted, encryption_version, encryption_key and k holding the
            // encrypted form of v.
            encryptedKV.put("is_encrypted", 1);
            encryptedKV.put("encryption_version", keyVersion);
            encryptedKV.put("encryption_key", key);
            for (Map.Entry<String, String> entry : stats.entrySet()) {
                String newValue = entry.getValue();
                // Null and empty values are stored as given, without encryption.
                if (newValue != null && newValue.length() != 0) {
                    newValue = EncryptUtils.aesEncrypt(entry.getValue());
                }
                encryptedKV.put(entry.getKey(), newValue);
            }

            recordJson(category, event, encryptedKV);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void recordMiPushInfo(String category, String registerId, JSONArray topics) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerId", registerId);
            jsonObject.put("allTopic", topics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the event is still recorded with whatever was added, and recordJson
        // drops it when nothing was.
        recordJson(category, "MiPushRegisterInfo", jsonObject);

    }

    public enum DeviceIdType {
        ANDROID_ID, MAC_ADDRESS,
    }

    public static JSONObject fetchCollectFrequency(int cid,
                                                   String subCid,
                                                   String uuid) {
        if (KsoStat.context == null) {
            LogUtils.e(logTag, "Not init yet. context is null.");
            return null;
        }

        try {
            final DeviceInfo deviceInfo = DeviceInfo.getInstance(KsoStat.context);
            String appVersion = deviceInfo.getAppVersion();

            // Up to 3 requests in a row with no wait between them; the first reply whose success
            // is true ends the loop and its data object is returned.
            for (int i = 0; i < 3; i++) {
                JSONObject result = EventSyncManager.postSyncRequest(cid, subCid, uuid, appVersion);
                // A reply without success or data makes these getters throw, which leaves the loop
                // at once, logs the failure and returns null.
                if (result != null && result.getBoolean("success")) {
                    JSONObject data = result.getJSONObject("data");
                    if (data == null)
                        LogUtils.e(logTag, "There is no event on the server.");
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.e(logTag, "Request collect frequency fail.");
        return null;
    }

    private static void recordBaseData(DeviceInfo deviceInfo) {
        Map<String, String> info = new HashMap<>();
        //set carrier info
        info.put("c", deviceInfo.getCarrier());
        //set resolution info
        info.put("e", deviceInfo.getScreenResolution());
        //set screen size info
        info.put("s", deviceInfo.getScreenSize());

        // Stored as the bd_type3 event with an empty category; the carrier, resolution and
        // screen-size values are encrypted.
        recordEncrypted("", "bd_type3", info);

    }

}
