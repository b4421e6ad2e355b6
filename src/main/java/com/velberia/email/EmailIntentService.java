/*
 * Runs one-time startup work on the IntentService worker thread, chosen by the action that
 * initEmailData puts on the intent. The provider action re-enables services and broadcasts a
 * widget refresh. Every other action sets up logging, starts a debounced contact scan whose
 * results go to updateEmailVipOrBlack, sets access-key URLs, routes push logging and schedules a
 * background task. That task prepares the database, arms daily contact-sync alarms and starts
 * push, classification and PDF plugin setup; only in the main process does it go on to ads,
 * statistics, alarms, recognition and interest domains. mContactBgCacheThread and mSearchVipThread
 * are shared by the content observer and the scan runnable.
 */
package com.velberia.email;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.velberia.KSO.stat.KsoStat;
import com.velberia.ads.AdManager;
import com.velberia.ads.AdsUtils;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.c.MessageBodyDownloader;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.ContactProjections;
import com.velberia.email.provider.EmailDatabaseHelper;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.uploader.ImportantDataUploader;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.EmailUtilities;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.RecognizeSdkHelper;
import com.velberia.hotfix.HotFix;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.classification.ClassificationManager;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.ui.InterestDomainController;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.meeting.util.MeetingUtils;
import com.velberia.pdf.PdfPluginDownloader;
import com.velberia.pdf.update.BackgroundHandlerThread;
import com.velberia.push.PushManager2;
import com.velberia.wakeup.AlarmUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class EmailIntentService extends IntentService{
    private static final String TAG = "EmailIntentService";
    /**
     * Handler thread that runs the contact scan, so the 500 delays posted by the observer and by
     * registerVipObserver queue and cancel on one thread.
     */
    public BackgroundHandlerThread mContactBgCacheThread = new BackgroundHandlerThread("EmRegisterVipObserver");
    /**
     * Replaced on each registerVipObserver call; removeCallbacks matches by instance, so posting
     * and cancelling must use this same reference.
     */
    private static Runnable mSearchVipThread = null;

    public static final String ACTION_INIT_APPLICATION = "action_init_application";
    public static final String ACTION_INIT_PROVIDER = "action_init_provider";
    /**
     * Starts this service explicitly inside the app package; only ACTION_INIT_PROVIDER is told
     * apart, so ACTION_INIT_APPLICATION or any other action takes the full init path.
     */
    public static void initEmailData(Context context,String action){
        Intent intent = new Intent(context, EmailIntentService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        context.startService(intent);
    }
    public EmailIntentService() {
        super("EmailIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        Context context = EmailApplication.getInstance();
        if(ACTION_INIT_PROVIDER.equals(action)){
            // Try to re-enable any components we can.
            MailActivityEmail.setServicesEnabledAsync(context);
            // Call a 'broadcast' variant to force a widget update; the widget can't use
            // the normal loaders because the provider isn't accessible
            Intent updateIntent = new Intent("com.velberia.mail.ACTION_NOTIFY_DATASET_CHANGED");
            updateIntent.putExtra("update-all-widgets", true);
            // With a type set, only receivers whose filter declares this MIME type match the
            // broadcast; any exception from sending is printed and dropped.
            updateIntent.setType(context.getString(R.string.application_mime_type));
            try {
                context.sendBroadcast(updateIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Steps run in order and share one catch, so a failure in an early step skips all
            // later ones; the logger is set up first so the following steps can log.
            try {
                initLogger();
                registerVipObserver();
                KingsoftHttpUtils.setAccessKeyUrl(URLMapController.fetchAccessKeyUrl(this));
                com.velberia.mail.classification.Utils.KingsoftHttpUtils.setFetchAccessKeyUrl(URLMapController.fetchAccessKeyUrl(this));
                doInBackground();
                // Sends the push SDK's log output, with or without a throwable, to LogUtils at
                // debug level.
                com.xiaomi.mipush.sdk.Logger.setLogger(this, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
                    @Override
                    public void log(String s) {
                        LogUtils.d(s);
                    }

                    @Override
                    public void log(String s, Throwable throwable) {
                        LogUtils.d(s, throwable);
                    }
                });

                LogUtils.v("Handling intent %s", intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The result from super is discarded; redeliver means that if the process dies before
        // onHandleIntent returns, the system restarts the service and hands back the last intent.
        return Service.START_REDELIVER_INTENT;
    }
    /**
     * The task is handed to MailUtils.scheduleTask with 1000 and a thread name, so this method
     * returns at once and the work runs outside onHandleIntent.
     */
    public void doInBackground() {
        MailUtils.scheduleTask(new TimerTask(){
            @Override
            public void run() {
                // check db incomplete and rebuild
                checkKingsoftDatabase();
                // delete Circle.db
                File circleDB = getDatabasePath("Circle.db");
                // File.delete just returns false when the file is absent, so this is harmless on
                // later launches.
                circleDB.delete();
                initContactRelativeFeatures();
                initMiPush();
                initClassMailSDK();
                checkIfDownPDFPlugin();
                // Steps above run in every process; everything below only in the main process.
                if(MailUtils.isMainProcess(getApplicationContext())){
                    //HotFix initialize
                    startHotFixDownload();
                    AdManager.getInstance().onLaunchFinished(getApplicationContext());
                    Intent intent = new Intent();
                    intent.setAction("com.velberia.email.action.PROCESS_EMAIL");
                    getApplicationContext().sendBroadcast(intent);
                    AdsUtils.fetchSplashAd(getApplicationContext());
                    AdsUtils.fetchAdUrls(getApplicationContext());
                    //重要数据上报
                    ImportantDataUploader.initUploader(getApplicationContext());
                    initCompetingProductNameList();
                    List<Account> accountList = Account.getAllAccounts(getApplicationContext());
                    // Upload, device-type event and domain logging only happen when at least one
                    // account exists.
                    if (accountList.size() > 0) {
                        MailStatistics.startDataUpload();
                        if (MailUtils.isTablet(getResources())) {
                            MailStatistics.logEvent("WPSMAIL_CT00");
                        } else {
                            MailStatistics.logEvent("WPSMAIL_CT01");
                        }
                        //User Domain Number Track
                        MailStatistics.logDomains(accountList);
                    }

                    // ADs
                    AdManager.getInstance().handleLaunch(EmailApplication.getInstance());

                    // 同步ESI
                    MailStatistics.syncEsiConfig(getApplicationContext());
                    // schedule EAS schedule alarm
                    EmailUtilities.scheduleEasAlarm(getApplicationContext());
                    // initialize the bankbills
                    BankBillUtils.scheduleAllRemindAlarms(getApplicationContext());
                    // 初始化识别SDK的数据
                    RecognizeSdkHelper.initRecognizeData(getApplicationContext());
                    // 初始化识别SDK
                    RecognizeSdkHelper.initSdk(getApplicationContext());
                    //init meeting remind time
                    MeetingUtils.queryMeetingRemindTime(getApplicationContext(), true);
                    MailStatistics.logInstallInfo(EmailApplication.getInstance());

                    // 初始化兴趣领域
                    InterestDomain.reloadSelectedDomains(getApplicationContext());
                    InterestDomainController.registerObserver(getApplicationContext());
                }
            }
        }, 1000, "EmailApplicationDoInBackgroundThread");
    }

    private void checkIfDownPDFPlugin(){
        PdfPluginDownloader.downloadInBackground();
    }
    public void registerVipObserver(){
        // Reads every contact row, keys it by MailUtils2.buildKey of lower-cased columns 2 and 9,
        // and stores columns 3, 14, 15 and 16; rows with an empty key or with column 16 equal to 3
        // are skipped, and a repeated key keeps the last row. The map is passed on even when
        // empty. If contactUri is null nothing runs; errors are printed and the cursor is always
        // closed.
        mSearchVipThread = new Runnable() {
            @Override
            public void run() {
                Cursor c = null;
                try{
                    if(ContactDataProvider.contactUri != null){
                        c = EmailIntentService.this.getApplicationContext().
                                getContentResolver().query(ContactDataProvider.contactUri,
                                ContactProjections.ContactColumns.projection,
                                null, null, null);
                        if(c != null){
                            HashMap<String,Integer[]> map = new HashMap<String,Integer[]>();
                            while (c.moveToNext()){
                                String quickVipAction = c.getString(2);
                                String quickVipActionLowerCase = quickVipAction
                                        .toLowerCase();
                                String quickVipTitle = c.getString(9);
                                String quickVipTitleLowerCase = quickVipTitle
                                        .toLowerCase();
                                String quickVipContact = MailUtils2.buildKey(quickVipActionLowerCase, quickVipTitleLowerCase);
                                if(!TextUtils.isEmpty(quickVipContact)){
                                    if(c.getInt(16) != 3)
                                        map.put(quickVipContact, new Integer[]{c.getInt(3),c.getInt(14), c.getInt(15), c.getInt(16)});
                                }
                            }
                            EmailApplication.getInstance().updateEmailVipOrBlack(map);
                            // Drops any rescan the observer queued while this scan was running.
                            mContactBgCacheThread.removeCallbacks(mSearchVipThread);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(c != null){
                        c.close();
                    }
                }
            }
        };
        // Debounce: each change cancels the pending scan and posts a new one 500 later, so changes
        // at 0, 200 and 400 give one scan at 900.
        ContentObserver observer = new ContentObserver(ToastUtils.getMainHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                mContactBgCacheThread.removeCallbacks(mSearchVipThread);
                mContactBgCacheThread.postDelayed(mSearchVipThread, 500);
                //停止计时器，重新触发
            }
        };
        // With false, only notifications for exactly this URI reach the observer, not its
        // descendants.
        getApplicationContext().getContentResolver().registerContentObserver(ContactDataProvider.contactUri, false, observer);
        // First scan, 500 after registration, so the cache fills without waiting for a change.
        mContactBgCacheThread.postDelayed(mSearchVipThread, 500);
    }
    private void checkKingsoftDatabase() {
        EmailDatabaseHelper dbHelper = EmailDatabaseHelper.getInstance(getApplicationContext());
        try{
            // Only the cannot-open error is caught here; any other exception reaches the scheduled
            // task and stops its remaining steps.
            dbHelper.prepareDatabase();
        }catch (SQLiteCantOpenDatabaseException e) {
           e.printStackTrace();
        }
    }
    private void initMiPush(){
        PushManager2.getInstance().register(MiPushKeyProvider.getMiPushAppID(this), MiPushKeyProvider.getMiPushAppKey(this));
    }

    /**
     * Sync type 3 is armed only when the mail cache is enabled; types 0 and 1 always are.
     */
    private void initContactRelativeFeatures(){
        if(MailCacheHelper.enabled){
            MailCacheHelper.refreshSenderCache();
            // mail cache sync
            setTime4Syncing(3);
        }
        // upload sync
        setTime4Syncing(0);
        // download sync
        setTime4Syncing(1);
        // Registered on the main handler 5000 after the alarms are set.
        ToastUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EmailConnectivityManager.getInstance().addWifiConnectedList(new MessageBodyDownloader());
            }
        }, 5000);

    }
    /**
     * Arms a daily repeating broadcast for one sync type, starting from that type's stored time.
     * With now = T: a stored 0 is more than a day old, so it broadcasts at once and the first
     * alarm is T + day; a stored T − 2h gives T + 22h; a stored time after T is used unchanged.
     */
    private void setTime4Syncing(final int type){
        Intent i = new Intent("com.velberia.email.CONTACT_SYNC_CLOUD_RECEIVER");
        i.putExtra("sync_type", type);
        // The type is the request code, so each type gets its own PendingIntent and alarm;
        // FLAG_UPDATE_CURRENT updates the extras of one that already exists.
        PendingIntent itsdId = PendingIntent.getBroadcast(this, type, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long now = System.currentTimeMillis();
        long goodTime=-1;
        switch (type){
            case 0:
                goodTime = MailPreferences.getInstance(getApplicationContext()).getContactLastPushTime();
                break;
            case 1:
                goodTime = MailPreferences.getInstance(getApplicationContext()).getContactLastFetchTime();
                break;
            case 3:
                // The earlier of the two stored times is used. Until the ad sender cache has been
                // synced once, 0 forces the overdue branch.
                goodTime = Math.min(MailPreferences.getInstance(getApplicationContext()).getLastSyncAdTime(), MailPreferences.getInstance(getApplicationContext()).getAdSyncTime());
                if (!MailPreferences.getInstance(EmailApplication.getInstance()).isHasSyncAdSyncVersion1()){
                    goodTime = 0;
                }
                break;
            default:
                break;
        }
        if(goodTime <= now){
            // Only a time more than a day overdue triggers an immediate sync; a time less than a
            // day old just moves to the same time next day.
            if(goodTime < now -AlarmManager.INTERVAL_DAY){
                getApplicationContext().sendBroadcast(i);
                goodTime = now+ AlarmManager.INTERVAL_DAY;
            }else{
                goodTime = goodTime + AlarmManager.INTERVAL_DAY;
            }
        }
        //以天为单位间隔发送通知
        AlarmUtil.setRepeatingAlarm(AlarmManager.RTC_WAKEUP, goodTime, AlarmManager.INTERVAL_DAY, itsdId, EmailIntentService.class.getSimpleName());
    }
    //initialize the list of competing product name
    private void initCompetingProductNameList(){
        // The three fixed entries are handed to KsoStat as they stand.
        List<String> stringList = new ArrayList<String>();
        stringList.add("com.google.android.gm");
        stringList.add("com.netease.mail");
        stringList.add("com.tencent.androidqqmail");
        KsoStat.setCompetingProductList(stringList);
    }
    private void initClassMailSDK(){
        ClassificationManager.getInstance(EmailApplication.getInstance()).reload();
    }
    private void initLogger() {
        // Debug and forced file logging flags are read from global preferences at each call.
        LogUtils.initAndroidLog(false, MailPreferences.getInstance(this).isEnableDebugLoggingGlobal(), MailPreferences.getInstance(this).isForceFileLoggingGlobal());
    }
    //HotFix framework
    private void startHotFixDownload() {
        // Only the download results log statistics events; both inject callbacks are empty.
        HotFix.getInstance().startDownloadDex(getApplicationContext(), new HotFix.FixEventCallback() {
            @Override
            public void onDownloadPatchSuccess() {
                MailStatistics.logEvent("WPSMAIL_hotfix_00");
            }

            @Override
            public void onDownloadPatchFailed() {
                MailStatistics.logEvent("WPSMAIL_hotfix_01");
            }

            @Override
            public void onInjectPatchSuccess() {

            }

            @Override
            public void onInjectPatchFailed() {

            }
        });
        // Checked right after the download starts, so this reports the inject state at that
        // moment, not the result of this download.
        if (HotFix.getInstance().isInjectedSuccess()) {
            MailStatistics.logEvent("WPSMAIL_hotfix_02");
        } else {
            MailStatistics.logEvent("WPSMAIL_hotfix_03");
        }
    }
}
