/*
 * Process-wide Application object that starts the mail app and keeps shared in-memory state.
 * attachBaseContext installs MultiDex, starts the hot-fix loader and publishes the instance that
 * getInstance returns. onCreate applies the theme, runs contact marking and bill parsing, and
 * registers for event-bus messages on every start. It starts the skin, stats, push, ads and other
 * subsystems only when AppUtils.isNeedInit allows it. It also holds a message-body map watched
 * through two observer lists, plus a contact-mark map guarded by the instance lock whose
 * replacement is announced through a DataSetObservable.
 */
package com.velberia.email;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.igexin.sdk.PushManager;
import com.velberia.KSO.stat.KsoStat;
import com.velberia.ads.AdsUtils;
import com.velberia.common.theme.EmailTheme;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.m.event.EventManager;
import com.velberia.m.event.StatConfig;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.ServiceUtils;
import com.velberia.email.eventbus.Transferservice;
import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.AccountReconciler;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.MailActivityLifecycleCallbacks;
import com.velberia.email.upgrade.EmailUpgradeTask;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.hotfix.HotFix;
import com.velberia.info.engine.InfoEngine;
import com.velberia.push.PushManager2;
import com.velberia.launch.LaunchHelper;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.getui.GeTuiIntentService;
import com.velberia.mail.getui.PushService;
import com.velberia.mail.mipush.EmailPushMessageReceiver;
import com.velberia.mail.prefs.RunOnceTask;
import com.velberia.mail.prefs.UpgradeHandlerHolder;
import com.velberia.mail.utils.AppUtils;
import com.velberia.mail.utils.MailBundleFactory;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.mail.utils.NamedDataSetObservable;
import com.velberia.pushmessage.PushAccountManager;
import com.velberia.skin.SkinUtils;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.lib.listener.ILoaderListener;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.velberia.email.process.BankBillEmailProcess;
import com.velberia.email.process.ContactMarkProcess;

public class EmailApplication extends Application {
    private static final String LOG_TAG = "EmailApplication";
    /**
     * onReceive restarts the transfer service at most this many times in a row before it starts
     * dropping messages.
     */
    private static final int MAXIMUM_ATTEMPTS_NUMBER = 3;
    /**
     * Goes back to 0 only when a message arrives while the transfer service is running.
     */
    private int attemptsNumber;
    /**
     * Keyed exactly as passed to putBody, so lookups are case-sensitive.
     */
    private HashMap<String, Object> msgBodyMap = new HashMap<String, Object>();
    private boolean mShowGestureLock = true;
    /**
     * Read and cleared by MailActivityLifecycleCallbacks on the next resume (the news-feed ad
     * collection after the user came back from the home screen).
     */
    public boolean ON_HOME_PRESSED = false;

    static {
        // Runs once when the class loads, before any instance exists, so the upgrade holder can
        // create an EmailUpgradeTask whenever it asks.
        UpgradeHandlerHolder.setUpgradeProvider(new UpgradeHandlerHolder.HandlerProvider() {
            @Override
            public RunOnceTask createHandler() {return new EmailUpgradeTask();}
        });
    }

    /**
     * Serialises the worker threads started by setApplicationIconNumber, so two counts never run
     * at the same time.
     */
    private final Object mIconNumberSyncObject = new Object();
    public long deletedVirtualMailboxId = -1;

    /**
     * mark contact datasetobserver
     * 标记联系人和黑白名单操作保存后的dataObserver
     */
    private final DataSetObservable mConactObservable = new NamedDataSetObservable("contact");

    // 内存中缓存的contact value map，下标3对应dirty字段
    private static Map<String, Integer[]> mEmailLocalMark = new HashMap<String, Integer[]>();
    /**
     * Set during the full init in onCreate and consumed once by isPromptPermissionOppoAd.
     */
    private boolean mPromptPermissionOppoAd;

    /**
     * Null until attachBaseContext has run.
     */
    public static EmailApplication getInstance() {
        return instance;
    }

    private boolean mIsShowOppoSplash = true;

    private static EmailApplication instance;

    /**
     * MultiDex must be installed before classes from the secondary dex files load. instance is
     * assigned only after startHotFix returns, so code running inside that call sees getInstance()
     * as null.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        HotFix.getInstance().startHotFix(base);
        instance = this;
    }

    /**
     * Each call starts a new thread. It sums the unseen counts of every mailbox of type 0 or 1 and
     * passes the total to AppInitializer.init; for example, two mailboxes with 3 and 5 unseen give
     * 8. If the query returns no cursor, nothing is passed on.
     */
    public void setApplicationIconNumber(final boolean ifCheckSum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int unreadCount = 0;
                synchronized (mIconNumberSyncObject) {
                    ArrayList<Integer> arrayList = new ArrayList<Integer>();
                    arrayList.add(0);
                    arrayList.add(1);
                    Cursor boxCursor = Mailbox.queryMailboxIdsByTypes(getApplicationContext().getContentResolver(),
                            arrayList);
                    if (null != boxCursor) {
                        try {
                            while (boxCursor.moveToNext()) {
                                long boxId = boxCursor.getLong(0);
                                unreadCount += EmailContent.getUnseenCount(
                                        getApplicationContext(),
                                        boxId);
                                // When asked, each counted mailbox also has its unread count
                                // checked.
                                if (ifCheckSum) {
                                    EmailContent.checkUnreadCount(getApplicationContext(), boxId);
                                }
                            }
                            // Runs after the loop but still inside try, so the cursor is closed
                            // even if init throws.
                            AppInitializer.init(getApplicationContext(), unreadCount);
                        } finally {
                            boxCursor.close();
                        }
                    }
                }
            }
        }, "EmSetApplicationIconNumber").start();

    }

    /**
     * Runs on an event-bus background thread. If the transfer service is up, the counter resets
     * and nothing else happens here. Otherwise the service is started and the thread waits 3 s
     * before reposting the same message, which comes back to this method. After three restarts in
     * a row without seeing the service running, messages are dropped until one finds it running.
     * For example, with attempts at 2 the service is restarted and attempts becomes 3; the next
     * message fails the check and is discarded.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReceive(EventBase message) {
        if (ServiceUtils.isServiceRunning(this, "com.velberia.email.eventbus.Transferservice")) {
            attemptsNumber = 0;
        } else if (attemptsNumber < MAXIMUM_ATTEMPTS_NUMBER) {
            attemptsNumber++;
            startService(new Intent(this, Transferservice.class));
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            EventBusHelper.post(message);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Colours read through the application context (ThemeUtils, LetterTileProvider) take the app's theme.
        setTheme(ThemeUtils.getContextThemeFromEmailTheme(getEmailTheme()));
        // Contact marking and bill parsing run on every process start, before the isNeedInit gate.
        ContactMarkProcess contactMarkProcess = new ContactMarkProcess();
        contactMarkProcess.markContacts(MailBundleFactory.createBundle(this));
        BankBillEmailProcess billEmailProcess = BankBillEmailProcess.init(this, contactMarkProcess);
        billEmailProcess.parseBillMails();
        EventBusHelper.register(this);
        if (AppUtils.isNeedInit(getApplicationContext())) {
            mPromptPermissionOppoAd = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
            MailUtils.setStrictMode(false);
            initSkinLoader();
            rxInit();
            AdsUtils.fetchSwitchesDefault(getApplicationContext());
            LaunchHelper.initialize(this);
            KsoStat.init(this);
            initStatAgentSDK();
            // needGrabCaughtExceptionHandler also updates the start counters, so it must run
            // exactly once per start whether or not a handler is installed.
            if (needGrabCaughtExceptionHandler()) {
                new CrashHandler(this);
            }
            needRecordUserClickCounts();
            this.registerActivityLifecycleCallbacks(new MailActivityLifecycleCallbacks());
            EmailIntentService.initEmailData(this, "action_init_application");
            InitMiStat();
            EmailContent.init(this);

            InfoEngine.init(this);
            PushManager2.init(PushAccountManager.getInstance(this));
            AccountManager2.getInstance().refresh();
            // getInstance() is this object here, because attachBaseContext has already run.
            MailCacheHelper.initImageLoader(getInstance().getApplicationContext());
            initGeTui();
            MailPreferences.getInstance(EmailApplication.getInstance().getApplicationContext())
                    .setCollectUserIdSwitch(false);
        }

    }

    /**
     * Replaces RxJava's global error handler with one that does nothing, so errors with no
     * subscriber to receive them are dropped instead of reaching the thread's uncaught-exception
     * handler.
     */
    private void rxInit() {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    /**
     * Sends the build channel from AppInfo and the device extras from ToastUtils with every stats
     * event.
     */
    private void initStatAgentSDK() {
        EventManager.init(
                StatConfig.builder()
                        .context(this)
                        .appKey("YOUR_STAT_APP_KEY")
                        .channel(AppInfo.getInstance(this).getChannel())
                        .extras(ToastUtils.getDeviceExtras(this))
                        .build());
    }

    /**
     * No push service is registered unless MailUtils.isOffline is true.
     */
    private void initGeTui() {
        Context context = getApplicationContext();
        // 判断是否为离线版
        if (MailUtils.isOffline(context)) {
            // 注册 SDK 服务
            PushManager.getInstance().initialize(this, PushService.class);
            // 注册 GeTuiIntentService
            PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        }
    }

    /**
     * Returns null both for a missing key and for a stored null; containsBody tells the two apart.
     */
    public Object getBody(String key) {
        return msgBodyMap.get(key);
    }

    public boolean containsBody(String key) {
        return msgBodyMap.containsKey(key);
    }

    /**
     * 1440 minutes is 24 hours; 9600 minutes is 6 days and 16 hours.
     */
    private final static int timeOfRecordCycle = 1440;//1440分钟一个周期,单位为分钟
    private final static int timeOfshowPraise = 9600;//安装满9600分钟后开始统计点评数据 单位为分钟

    /**
     * Runs on each full start: it sets anonymous login to 0, and it zeroes the login click count
     * unless the cloud-account page is still to be shown.
     */
    private void needRecordUserClickCounts() {
        MailPreferences mailPreferences = MailPreferences.getInstance(EmailApplication.this);
        mailPreferences.setUseAnonymousLogin(0);
        if (!mailPreferences.isShowWpsCloudAccountPage()) {
            mailPreferences.setRecordUserClickCountsForLogin(0);
        }
    }

    /**
     * Returns true on the first start after the stored version code changes, and also when the
     * version is the same, no praise guide was shown, no crash was flagged and the install is at
     * least 9600 minutes old. In that second case it also counts starts per 24-hour cycle and
     * clears the user click count. In every other case it returns false.
     */
    private boolean needGrabCaughtExceptionHandler() {
        boolean needRecord = true;
        MailPreferences mMailPreferences = MailPreferences
                .getInstance(EmailApplication.this);
        int versionCode = DeviceIdInfo.getDeviceIdInstance(EmailApplication.this).getVersionCode();

        if (mMailPreferences.getWpsVersionCode() == versionCode) {
            if (!mMailPreferences.isShowPraiseGuide() && !mMailPreferences.isWpsAppCrash()) {

                long apkInstallTime = mMailPreferences.getWpsApkInstallTime();
                long nowTime = System.currentTimeMillis();

                // This value is minutes since install, not cycles; for example, an install 7 days
                // old gives 10080, which passes the 9600 check.
                int totalCycles = (int) ((nowTime - apkInstallTime) / (60 * 1000));
                //未点评且未Crash时，安装时长不足timeOfshowPraise分钟则不记录启动次数和时间
                if (totalCycles >= timeOfshowPraise) {
                    //判断距离记录点评的时间是否大于24h
                    int delta = (int) ((nowTime - mMailPreferences.getAppStartLastTime()) / (60 * 1000));
                    // Starts a new cycle when more than 1440 minutes have passed since the last
                    // cycle began; otherwise the count grows. For example, 1500 minutes resets the
                    // count to 1, while 1000 minutes adds one.
                    if (delta > timeOfRecordCycle) {
                        mMailPreferences.setAppStartLastTime(nowTime);
                        mMailPreferences.setAppStartCountsOfCycle(1);
                    } else {
                        mMailPreferences.setAppStartCountsOfCycle(mMailPreferences.getAppStartCountsOfCycle() + 1);
                    }

                    //每次使用点击客户端时，清空用户的点击次数
                    mMailPreferences.setUserClickCounts(0);
                    return needRecord;
                }
            }
            // Reached when the praise guide was shown, a crash was flagged, or the install is
            // younger than 9600 minutes.
            needRecord = false;

        } else {
            // Only when the previously stored version code is 600570 is the current account count
            // from AccountReconciler saved, before the stored code is overwritten below.
            if (mMailPreferences.getWpsVersionCode() == 600570) {
                mMailPreferences.setSystemAccountCounts(AccountReconciler.getAllAccounts(EmailApplication.this).size());
            }

            mMailPreferences.setShowPraiseGuide(false);
            mMailPreferences.setWpsAppCrash(false);
            mMailPreferences.setAppStartCountsOfCycle(1);
            mMailPreferences.setAppStartLastTime(System.currentTimeMillis());
            // The install time is reset on every version change, so the 9600-minute wait starts
            // again after each upgrade.
            mMailPreferences.setWpsApkInstallTime(System.currentTimeMillis());
            mMailPreferences.setWpsVersionCode(versionCode);
        }

        // needRecord is still true here, so a version change always installs the crash handler.
        return needRecord;
    }

    /**
     * Passes the device id to the statistics SDK, with upload policy (0, 0L) and logging turned
     * on.
     */
    private void InitMiStat() {
        String imei = DeviceIdInfo.getDeviceIdInstance(getApplicationContext()).getDeviceId();
        com.xiaomi.mistatistic.sdk.MiStatInterface.initialize(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY",
                imei, false);
        com.xiaomi.mistatistic.sdk.MiStatInterface.setUploadPolicy(0, 0L);
        com.xiaomi.mistatistic.sdk.MiStatInterface.enableLog();
    }

    /**
     * The body is stored only if a registered observer's key matches, ignoring case, or a chat
     * observer is registered. Otherwise it is discarded. Only the first matching observer is
     * notified; every chat observer is. The map keeps the key as passed, so getBody lookups are
     * case-sensitive.
     */
    public void putBody(String key, Object body) {
        for (BodyObserver bo : mBodyObserverList) {
            String objKey = bo.getKey();
            if (objKey != null && objKey.equalsIgnoreCase(key)) {
                // The body is stored before the observer is told, so a getBody call inside
                // onBodyChanged sees the new value.
                msgBodyMap.put(key, body);
                bo.onBodyChanged();
                break;
            }
        }
        if (!mBodyObserverForChatList.isEmpty()) {
            msgBodyMap.put(key, body);
            // Iterates over a copy, so an observer can unregister itself inside notifyChange
            // without a ConcurrentModificationException.
            for (BodyObserverForChat observer : new ArrayList<BodyObserverForChat>(mBodyObserverForChatList)) {
                observer.notifyChange();
            }
        }
    }

    public void clearBody(String key) {
        msgBodyMap.remove(key);
    }

    public void clearBody() {
        msgBodyMap.clear();
    }

    /**
     * putBody compares getKey against the stored key ignoring case; an observer whose key is null
     * never matches.
     */
    public interface BodyObserver {
        void onBodyChanged();

        String getKey();
    }

    private ArrayList<BodyObserver> mBodyObserverList = new ArrayList<BodyObserver>();

    /**
     * Duplicates are detected with equals, so registering the same observer twice keeps one entry.
     */
    public void registerBodyObserver(BodyObserver bo) {
        if (!mBodyObserverList.contains(bo)) {
            mBodyObserverList.add(bo);
        }
    }

    public void unRegisterBodyObserver(BodyObserver bo) {
        if (mBodyObserverList.contains(bo)) {
            mBodyObserverList.remove(bo);
        }
    }

    public interface BodyObserverForChat {
        void notifyChange();
    }

    private ArrayList<BodyObserverForChat> mBodyObserverForChatList = new ArrayList<BodyObserverForChat>();

    /**
     * Registering twice keeps one entry; unregistering removes it.
     */
    public void registerBodyObserverForChat(BodyObserverForChat observer) {
        if (!mBodyObserverForChatList.contains(observer)) {
            mBodyObserverForChatList.add(observer);
        }
    }

    public void unRegisterBodyObserverForChat(BodyObserverForChat observer) {
        mBodyObserverForChatList.remove(observer);
    }

    /**
     * No night-mode choice is stored, so the theme is NORMAL.
     */
    public EmailTheme getEmailTheme() {
        return EmailTheme.NORMAL;
    }

    /**
     * True until setShowGestureLock changes it.
     */
    public boolean isShowGestureLock() {
        return mShowGestureLock;
    }

    public void setShowGestureLock(boolean showGestureLock) {
        this.mShowGestureLock = showGestureLock;
    }

    /**
     * The platform calls onTerminate only in emulated processes, so this cleanup does not run on
     * real devices. The release and the push unregistration run before super, and onAppTerminate
     * runs after it.
     */
    @Override
    public void onTerminate() {
        AppUtils.release();
        EmailPushMessageReceiver.unregistMiPush(this);
        super.onTerminate();
        AppUtils.onAppTerminate(getApplicationContext());
    }

    /**
     * Returns the shared map itself, not a copy, so later updates are visible through it. The lock
     * covers only the read of the reference.
     */
    public Map<String, Integer[]> getEmailVipOrBlack() {
        Map<String, Integer[]> mailMark = null;
        synchronized (this) {
            mailMark = mEmailLocalMark;
        }
        return mailMark;
    }

    /**
     * Clears and refills the same map, then notifies the contact observers while the instance lock
     * is still held, on the caller's thread. An empty argument empties the cache. A null argument
     * throws at putAll after the map has already been cleared.
     */
    public void updateEmailVipOrBlack(Map<String, Integer[]> localMark) {
        synchronized (this) {
            mEmailLocalMark.clear();
            mEmailLocalMark.putAll(localMark);
            mConactObservable.notifyChanged();
        }
        LogUtils.v(EmailApplication.class.getSimpleName(), "updateEmailVipOrBlack  Contact size:  " + localMark.size());

    }

    /**
     * 获取该地址的标记类型，无标记时返回-1
     *
     * @param mailAddressId 地址id
     * @return 标记类型
     */
    public int getLocalMark(String fromAddressort, String mailAddressId) {
        synchronized (this) {
            if (mEmailLocalMark == null || mEmailLocalMark.isEmpty()) {
                return -1;
            }
            String key = MailUtils2.buildKey(fromAddressort, mailAddressId);
            if (TextUtils.isEmpty(key)) {
                return -1;
            }
            Integer[] result = mEmailLocalMark.get(key);
            if (result == null || result.length == 0) {
                return -1;
            }
            if (result[3] == 2) {
                return result[0];
            } else {
                return -1;
            }
        }
    }

    /**
     * Same lookup as getLocalMark, but returns element 0 whatever the dirty field holds, or -1
     * when there is no entry.
     */
    public int getLocalMark4Con(String fromAddressort, String mailAddressId) {
        synchronized (this) {
            if (mEmailLocalMark == null || mEmailLocalMark.isEmpty()) {
                return -1;
            }
            String key = MailUtils2.buildKey(fromAddressort, mailAddressId);
            if (TextUtils.isEmpty(key)) {
                return -1;
            }
            Integer[] result = mEmailLocalMark.get(key);
            if (result == null || result.length == 0) {
                return -1;
            }
            return result[0];
        }
    }

    /**
     * 获取地址contact的dirty字段，无记录时返回-1
     */
    public int getContactDirty(String fromAddressort, String mailAddressId) {
        synchronized (this) {
            if (mEmailLocalMark == null || mEmailLocalMark.isEmpty()) {
                return -1;
            }
            String key = MailUtils2.buildKey(fromAddressort, mailAddressId);
            if (TextUtils.isEmpty(key)) {
                return -1;
            }
            Integer[] result = mEmailLocalMark.get(key);
            if (result == null || result.length == 0) {
                return -1;
            }
            return result[3];
        }
    }

    /**
     * The engine is set up on the calling thread. The archive check then runs on a new
     * single-thread executor, and its result is applied back on the main thread in onPostExecute.
     */
    private void initSkinLoader() {
        SkinEngine.getInstance().init(this);

        ExecutorService skinExecutorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("ApplicationSkinLoaderTask"));
        new AsyncTask<Object, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                return checkSkinArchive(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                applySkinResult(result);
            }

            protected Boolean checkSkinArchive(Object... params) {
                return SkinUtils.hasSkinArchive(EmailApplication.getInstance().getApplicationContext());
            }

            protected void applySkinResult(Boolean result) {
                boolean hasSkinArchive = result;
                // With an archive present, the skin is applied and marked as applied. Otherwise
                // the skin is loaded, and on success the download state of the file named after
                // the last '/' is set to -1. For example, "/skins/blue.skin" gives "blue.skin".
                if (hasSkinArchive) {
                    SkinEngine.getInstance().applySkin();
                    SkinUtils.setSkinApplied(EmailApplication.getInstance().getApplicationContext(), true);
                } else {
                    SkinEngine.getInstance().loadSkin(new ILoaderListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            SkinUtils.resetSkin();
                            String skinPath = SkinEngine.getInstance().getSkinPath();
                            if (skinPath != null) {
                                SkinDownloadManager.updateDownloadState(skinPath.substring(skinPath.lastIndexOf("/") + 1), -1);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }

                    });
                }
            }
        }.executeOnExecutor(skinExecutorService);
    }

    /**
     * 注册contact的dataSetObserver
     */
    public void registerContactChangeObserver(DataSetObserver conactChangeObserver) {
        // The observable throws when the observer is already registered or is null; the throw is
        // caught and logged, so a second registration is harmless.
        try {
            mConactObservable.registerObserver(conactChangeObserver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LOG_TAG, e, "ContactObserver is already registered.");
        }
    }

    /**
     * 反注册contact的dataSetObserver
     */
    public void unRegisterContactChangeObserver(DataSetObserver conactChangeObserver) {
        // Unregistering an observer that was never registered throws inside the observable; the
        // throw is caught and logged here.
        try {
            mConactObservable.unregisterObserver(conactChangeObserver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LOG_TAG, e, "unregisterContactObserver called for an observer that hasn't been registered");
        }
    }

    /**
     * Returns true at most once per process, after onCreate has run the full init, and false on
     * every later call.
     */
    public boolean isPromptPermissionOppoAd() {
        if (mPromptPermissionOppoAd) {
            mPromptPermissionOppoAd = false;
            return true;
        }
        return false;
    }

    /**
     * True until setmIsShowOppoSplash changes it.
     */
    public boolean ismIsShowOppoSplash() {
        return mIsShowOppoSplash;
    }

    public void setmIsShowOppoSplash(boolean mIsShowOppoSplash) {
        this.mIsShowOppoSplash = mIsShowOppoSplash;
    }
}
