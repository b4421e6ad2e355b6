/*
 * Runs cloud sync jobs for contacts and ad data on one background HandlerThread, as a started
 * Android service. onStartCommand turns intents into SyncHandler messages: uploads are debounced
 * to 3 s after the last request, per-account downloads wait 30 s and are de-duplicated through
 * mMsgObjList, and ad-map fetches are posted at once. Uploads read dirty contact rows, post them
 * in per-account groups of up to ten, then clear or delete the rows each accepted group covered.
 * Downloads fetch changes since a per-account stored time and apply them as provider batches.
 * Crowd-rule pages are merged against the in-memory mCrowdList, and each task ends in
 * stopIfNecessary, which stops the service once no message of any sync code is queued.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velberia.email.ContactSyncCloud;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.ContactProjections;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.emailcommon.mail.Contact;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AccountUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.URLMapController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncCloudService extends Service {
    public static final String EXTRAS_SYNC_TYPE = "sync_type";
    public static final String EXTRAS_ACCOUNT_EMAIL = "extras_account_email";
    /**
     * These codes are both handler message types and sync_type extra values. onStartCommand acts
     * only on 0, 1 and 3; the handler also handles 2, 4 and 6, and stopIfNecessary checks every
     * code from 0 to 6.
     */
    public static final int MSG_UP_TO_CLOUD = 0;
    public static final int MSG_DOWN_FROM_CLOUD = 1;
    public static final int MSG_UPLOAD_USER_EVENT = 2;
    public static final int MSG_GET_AD_MAP = 3;
    public static final int MSG_GET_CROWD_DATA = 4;
    public static final int MSG_GET_ADD_APP_DATA = 5;
    public static final int MSG_GET_AD_DISPLAY = 6;

    /**
     * Threshold for one applyBatch call in the contact download and the crowd-rule writes. See
     * those loops for how many operations a batch actually holds, since they compare against it
     * differently.
     */
    private static int MAX_NUM_PER_APPLY = 400;

    /**
     * Account addresses with a queued or running download. Access is synchronized on the list
     * itself because the main thread adds entries and the handler thread removes them.
     */
    private ArrayList<String> mMsgObjList = new ArrayList<String>();

    private static final String SYNC_CONTACT_CLOUD = "sync_contact_cloud";

    private static final String LAST_SYNC_TIME = "lastSyncTime";

    private static final String SORT_WEIGHT_ASC = "weightAsc";
    private static final String SORT_WEIGHT_DESC = "weightDesc";
    private static final String SORT_EMAIL_ASC = "emailAsc";
    private static final String SORT_EMAIL_DESC = "emailDesc";
    private static final String TOTAL = "total";


    /**
     * Every message, and so every network call and provider write in this service, runs on this
     * one thread, one at a time.
     */
    private HandlerThread mHandlerThread;
    private SyncHandler mSyncHandler;
    /* 广告源的列表 */
    private ArrayList<CrowdRule> mCrowdList = new ArrayList<CrowdRule>();


    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only, and binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread(SYNC_CONTACT_CLOUD);
        mHandlerThread.start();
        // The handler is built after start() because getLooper waits until the thread has prepared
        // its looper.
        mSyncHandler = new SyncHandler(mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish before the looper stops, while quit
        // drops every pending message. The reflection lookup chooses quitSafely when the running
        // platform declares it.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            boolean hasQuitSafely = false;
            Class<?> clasz = mHandlerThread.getClass();
            try {
                Method decleMethod = clasz.getDeclaredMethod("quitSafely");
                if (decleMethod != null) {
                    hasQuitSafely = true;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (!hasQuitSafely) {
                mHandlerThread.quit();
            } else {
                mHandlerThread.quitSafely();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A value of -1 means no type was given. It matches no branch, so the intent has no
            // effect beyond the START_STICKY return.
            int syncType = intent.getIntExtra(EXTRAS_SYNC_TYPE, -1);
            /* 同步到服务器 */
            if (syncType == MSG_UP_TO_CLOUD) {
                // Dropping any queued upload before posting a new one collapses a burst of
                // requests into a single push, 3 s after the last request.
                mSyncHandler.removeMessages(MSG_UP_TO_CLOUD);
                Message message = new Message();
                message.what = MSG_UP_TO_CLOUD;
                mSyncHandler.sendMessageDelayed(message, 3000);
            } else if (syncType == MSG_DOWN_FROM_CLOUD) {
                /* 同步某个账户 */
                String account = intent.getStringExtra(EXTRAS_ACCOUNT_EMAIL);
                // With no address, each non-anonymous account is queued on its own. Every message
                // gets the same intent extras, so its bundle carries no non-empty address, and the
                // handler takes its all-accounts branch for it.
                if (TextUtils.isEmpty(account)) {
                    /* 检查该account是否需要同步 */
                    Account[] accounts = AccountUtils.getAllAccounts();
                    if (accounts != null && accounts.length > 0) {
                        int length = accounts.length;
                        for (int i = 0; i < length; i++) {
                            Account acc = accounts[i];
                            if (acc.isAnonymous()) continue;
                            account = acc.getEmailAddress();
                            sendDownFromCloudMsg(intent, account);
                        }
                    }
                } else {
                    sendDownFromCloudMsg(intent, account);
                }
            } else if (syncType == MSG_GET_AD_MAP) {
              /* 同步广告列表信息 */
                mSyncHandler.sendEmptyMessage(MSG_GET_AD_MAP);
            }
        }
        // After a restart the system may redeliver a null intent, and the null check above turns
        // that into a no-op.
        return START_STICKY;
    }

    /**
     * mMsgObjList holds each account with a queued or running download, so a second request for
     * the same account is dropped. The entry is added here on the main thread and removed on the
     * handler thread once its message has been handled.
     */
    private void sendDownFromCloudMsg(Intent intent, String account) {
        if (TextUtils.isEmpty(account)) return;

        synchronized (mMsgObjList) {
        /* 此联系人信息正在同步中 */
        if (mMsgObjList.contains(account)) {
            LogUtils.d("ContactSyncCloudService", "account " + account + " 's contact is syncing now!!!");
        } else {
            mMsgObjList.add(account);
            Message delayMsg = new Message();
            delayMsg.what = MSG_DOWN_FROM_CLOUD;
            // obj is the very string just added, so the handler can remove exactly this entry when
            // the message is done.
            delayMsg.obj = mMsgObjList.get(mMsgObjList.indexOf(account));
            delayMsg.setData(intent.getExtras());
            // The download starts 30 s later. Until then, further requests for the same account
            // are dropped by the contains check.
            mSyncHandler.sendMessageDelayed(delayMsg, 30000);
        }
        }
    }

    /**
     * Runs on mHandlerThread. Each case finishes its network and provider work synchronously, so
     * one message is fully handled before the next begins.
     */
    public class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UP_TO_CLOUD:
                    // The last push time is recorded only when doPost reports success. An empty
                    // dirty set counts as no push, so the time stays unchanged when nothing was
                    // pending.
                    boolean pusheds = syncToCloud();
                    if (pusheds) {
                        MailPreferences mailPrefs = MailPreferences.getInstance(getApplicationContext());
                        mailPrefs.setContactLastPushTime(System.currentTimeMillis());
                    }
                    break;
                case MSG_DOWN_FROM_CLOUD:
                    boolean downloadeds = false;
                    boolean downloadHasSent = false;
                    Bundle b = msg.getData();
                    String targetAddress = b.getString(EXTRAS_ACCOUNT_EMAIL);
                    // In the bulk path, accounts whose downloaded flag is already set are skipped,
                    // and once one sync returns false the later accounts are not tried in this
                    // pass. Example: accounts A (flag set), B and C. If B fails, its flag is
                    // stored false and C waits for a later request.
                    if (TextUtils.isEmpty(targetAddress)) {
                        // 获取所有账户
                        Account[] allAccounts = AccountUtils.getAllAccounts();
                        downloadeds = true;
                        for (Account account : allAccounts) {
                            if (downloadeds && !account.isAnonymous()) {
                                AccountPreferences accountPrefs = AccountPreferences.getAccount(getApplicationContext(), account.getEmailAddress());
                                if (!accountPrefs.isContactsDownloadedFromCloud()) {
                                    downloadeds = syncAccountFromCloud(account.getEmailAddress());
                                    //记录是否拉取到服务器的联系人
                                    accountPrefs.setContactsDownloadedFromCloud(downloadeds);
                                    downloadHasSent = true;
                                }
                            }
                        }
                        // Removes the entry that sendDownFromCloudMsg queued for this message.
                        // syncAccountFromCloud has already removed each account it synced.
                        synchronized (mMsgObjList) {
                            mMsgObjList.remove(msg.obj);
                        }
                    } else {
                        // An explicit address is synced whatever its stored flag says, and the
                        // flag is then overwritten with the outcome.
                        downloadeds = syncAccountFromCloud(targetAddress);
                        AccountPreferences accountPrefs = AccountPreferences.getAccount(getApplicationContext(), targetAddress);
                        //记录是否拉取到服务器的联系人
                        accountPrefs.setContactsDownloadedFromCloud(downloadeds);
                        downloadHasSent = true;
                    }

                    // The global fetch time moves only when at least one sync ran and the last one
                    // succeeded. A pass in which every account was already flagged leaves it
                    // untouched.
                    if (downloadeds && downloadHasSent) {
                        MailPreferences mailPrefs = MailPreferences.getInstance(getApplicationContext());
                        mailPrefs.setContactLastFetchTime(System.currentTimeMillis());
                    }
                    break;
                case MSG_UPLOAD_USER_EVENT:
                    break;
                case MSG_GET_AD_MAP:
                    syncAdMapFromCloud();
                    break;
                case MSG_GET_CROWD_DATA:
                    syncCrowdDataFromCloud();
                    break;
                case MSG_GET_AD_DISPLAY:
                    stopIfNecessary();
                    break;
                default:
                    break;
            }
        }

        /**
         * The finally block frees the account in mMsgObjList even when syncFromCloud throws an
         * unchecked exception, so later requests for that account are not dropped for good.
         */
        private boolean syncAccountFromCloud(String account) {
            try {
                return syncFromCloud(account);
            } finally {
                synchronized (mMsgObjList) {
                    mMsgObjList.remove(account);
                }
            }
        }
    }

    /**
     * 同步广告地图到本地
     */
    private synchronized void syncAdMapFromCloud() {
        // Posting MSG_GET_AD_DISPLAY first keeps a message queued, so the stopIfNecessary calls
        // inside this method cannot stop the service. That message is handled afterwards and runs
        // the final stop check.
        mSyncHandler.sendEmptyMessage(MSG_GET_AD_DISPLAY);
        long lastAdTime = getLatestAdTime();
        MailPreferences mailPrefs = MailPreferences.getInstance(EmailApplication.getInstance());
        // Without the version-1 flag, lastAdTime is forced to 0 and a full download runs. The flag
        // is stored from the result below, so a failed incremental sync also falls back to a full
        // one next time.
        if(!mailPrefs.isHasSyncAdSyncVersion1()){
            lastAdTime = 0;
        }
        String url = "";
        // A stored time below 0 leaves url empty, and nothing is fetched.
        if(lastAdTime == 0){
            url = URLMapController.categoryFullUrl();
        }else if(lastAdTime > 0){
            url = URLMapController.categoryIncrementalUrl() + lastAdTime;
        }
        if (TextUtils.isEmpty(url)) {
            LogUtils.d("ContactSyncCloudService", "url fetch error");
        } else {
            JSONObject jObject = ContactSyncCloud.fetchChanges(url, lastAdTime);
            boolean result = false;
            if (null != jObject) {
                try {
                    int code = jObject.getInt("code");
                    // Only code 0 is processed. Any other code, or an exception thrown before the
                    // preferences are written, leaves the stored time and flag unchanged.
                    switch (code) {
                        case 0:
                            // Incremental responses carry the category data inline. The full-sync
                            // response carries a file link, whose content parseFirstADContact
                            // reads and parses instead.
                            if (lastAdTime != 0) { //待定version 2
                                result = parseADContact(jObject.getJSONObject("data"), false);
                            } else { //第一次同步：version 1
                                result = parseFirstADContact(jObject.getJSONObject("data"));
                            }
                            if (result) {
                                MailPreferences.getInstance(getApplicationContext()).setLastSyncAdTime(System.currentTimeMillis());
                            }
                            MailPreferences.getInstance(EmailApplication.getInstance()).setHasSyncAdSyncVersion1(result);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch(Exception exception){
                    exception.printStackTrace();
                } finally {
                    stopIfNecessary();
                }
            }else{
                stopIfNecessary();
            }
        }
    }
    /**
     * One crowd-sourcing rule, as exchanged with the server and as stored in the provider.
     * sourceType and data together identify it.
     */
    private class CrowdRule {
        private int sourceType;
        private String data;
        private int ruleType;
        private String rule;
        private String timestamp;

        public void readFromJson(JSONObject jsonObj) {
            // Missing numeric fields become -1. Missing strings come back from optString as empty,
            // which toContentValues treats as absent.
            sourceType = jsonObj.optInt("type", -1);
            data = jsonObj.optString("data");
            ruleType = jsonObj.optInt("ruleType", -1);
            rule = jsonObj.optString("rule");
            timestamp = jsonObj.optString("timestamp");
        }

        public void readFromCursor(Cursor cursor) {
            // Column positions follow the projection used in getLastCrowdTime. Index 0 is not
            // read.
            sourceType = cursor.getInt(1);
            data = cursor.getString(2);
            Integer ruleTypeValue = cursor.getInt(3);
            if (ruleTypeValue != null) {
                ruleType = ruleTypeValue.intValue();
            } else {
                ruleType = -1;
            }
            rule = cursor.getString(4);
            timestamp = cursor.getString(5);
        }

        /**
         * Returns null when the source type is negative or data is empty, and callers write
         * nothing for such rules. Example: type 1, data "x", ruleType -1 and empty strings yield
         * only source_type_id and data1.
         */
        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            if (sourceType >= 0) {
                cv.put("source_type_id", sourceType);
                if (TextUtils.isEmpty(data)) {
                    cv = null;
                } else {
                    cv.put("data1", data);
                    if (ruleType > -1) {
                        cv.put("data2", ruleType);
                    }
                    if (!TextUtils.isEmpty(rule)) {
                        cv.put("data4", rule);
                    }
                    if (!TextUtils.isEmpty(timestamp)) {
                        cv.put("data4", timestamp);
                    }
                }
            } else {
                cv = null;
            }

            return cv;
        }

        /**
         * Rules are equal when source type and data match.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CrowdRule) {
                CrowdRule cr = (CrowdRule) o;
                // This matching is what lets ArrayList.remove in parseCrowdDataJsonResult find a
                // stored rule from a freshly parsed one.
                if (this.sourceType == cr.sourceType && this.data.equals(cr.data)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Rules are requested in pages of 100 starting at page 1. The total in the first response
     * decides how many more pages follow.
     */
    private synchronized void syncCrowdDataFromCloud() {
        long time = getLastCrowdTime();
        String url = URLMapController.crowdDataUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            LogUtils.d("ContactSyncCloudService", "url fetch error");
        } else {
            String result = httpFetch(url, 1, 100, time);
            try {
                // If the first page still fails after httpFetch's attempts, no further pages are
                // requested.
                if (!KingsoftHttpUtils.isError(result)) {
                    JSONObject x = new JSONObject(result);
                    int total = x.getInt("total");
                    JSONArray array = x.getJSONArray("aliasRules");
                    if (null != array) {
                        parseCrowdDataJsonResult(array);
                    }

                    // j counts the rules not yet covered. Example: total 250 gives j = 150, so
                    // page 2 is fetched (j = 50), then page 3 (j = -50), and the loop ends. A page
                    // that still fails is skipped, not retried.
                    for(int i = 2, j = total - 100; j > 0; i++) {
                        result = httpFetch(url, i, 100, time);
                        if (!KingsoftHttpUtils.isError(result)) {
                            x = new JSONObject(result);
                            array = x.getJSONArray("aliasRules");
                            if (null != array) {
                                parseCrowdDataJsonResult(array);
                            }
                        }
                        j -= 100;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                stopIfNecessary();
            }
        }
    }

    /**
     * The newest stored time is column 5 of the first row when rows of source type 0 or 1 are
     * ordered by data4 descending. It is 0 when no such row exists.
     */
    private long getLastCrowdTime() {
        long timestamp = 0;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactDataProvider.crowdsourcingUri, ContactProjections.ContactDetailColumns.detailProjection, "source_type_id=0 or source_type_id=1", null, "data4 desc");
            if (cursor != null && cursor.moveToNext()) {
                timestamp = cursor.getLong(5);
                //直接取一遍数据
                if (mCrowdList.size() == 0) {
                    do {
                        CrowdRule cr = new CrowdRule();
                        cr.readFromCursor(cursor);
                        mCrowdList.add(cr);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return timestamp;
    }

    /**
     * Returns data4 of the first row, ordered descending, among rows whose data6 is one of
     * MailUtils2.joinMarkValues() or 108. With no cursor or no rows it returns 0, which
     * syncAdMapFromCloud treats as a call for a full download.
     */
    private long getLatestAdTime(){
        long timestamp = 0;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactDataProvider.crowdsourcingUri, new String[]{
                "data4"
            }, "data6 in (" + MailUtils2.joinMarkValues() + " , 108)", null, "data4 desc");


            if(cursor == null){
                return 0;
            }

            if(!cursor.moveToNext()){
                return 0;
            }

            timestamp =  cursor.getLong(0);
            return timestamp;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

    }

    private void sendUpdateUserEventMsg() {
        // 通知服务期开启上传线程
        Message msg = Message.obtain();
        // The value 2 is MSG_UPLOAD_USER_EVENT. The message is posted for immediate handling, and
        // the handler's case for it does no work.
        msg.what = 2;
        mSyncHandler.sendMessage(msg);
    }

    /**
     * Returns true only when the fetch succeeded and parseContactJsonResult stored the contacts.
     * On any failure the stored fetch time is kept, so the next attempt asks for the same changes
     * again.
     */
    private boolean syncFromCloud(String account) {
        boolean hasSynced = true;
        AccountPreferences targetAccountPrefs = AccountPreferences.getAccount(getApplicationContext(), account);
        long time = targetAccountPrefs.getContactLastFetchTime();
        try {
            String result = httpFetch(account, time);
            if (!KingsoftHttpUtils.isError(result)) {
                JSONObject x = new JSONObject(result);
                if (parseContactJsonResult(x.getJSONArray("contactsList"), account)) {
                // The stored fetch cursor becomes the server's modifyTime once the response
                // parses and its contacts are stored. A missing modifyTime stores 0, and the next
                // fetch for this account starts from 0.
                long modifyTime = x.optLong("modifyTime");
                targetAccountPrefs.setContactLastFetchTime(modifyTime);
                } else {
                    hasSynced = false;
                }
            } else {
                hasSynced = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hasSynced = false;
        } finally {
            // This runs inside the handler, so the service stops here if no other message is
            // queued. A download still waiting out its 30 s delay keeps the service alive.
            stopIfNecessary();
        }

        return hasSynced;
    }

    /**
     * go to fetch the senders' list of ad function
     * @param baseUrl cloudServer's URL
     * @param page which page you want to get
     * @param pageSize the max count within per page
     */
    private String httpFetch(String baseUrl, int page, int pageSize, long timestamp) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(getApplicationContext());
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairList.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        String result = null;
        // Makes up to six signed POST attempts (i from 0 to 5) and returns the last result, which
        // may still be an error.
        for (int i = 0; i <= 5; i++) {
            result = httpUtils.postSigned(baseUrl, pairList);
            if (!KingsoftHttpUtils.isError(result)) break;
        }

        if (KingsoftHttpUtils.isError(result)) {
            LogUtils.d("ContactSyncCloudService", "fetch ad map from cloud failed for 5 times");
        }

        return result;
    }

    private String httpFetch(String account, long time) {
        String url = URLMapController.contactFetchUrl(getApplicationContext());
        // With no contact URL configured, the method returns an empty string without sending any
        // request.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("ContactSyncCloudService", "url fetch error");
            return "";
        }
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(getApplicationContext());

        List<NameValuePair> pairList = new ArrayList();
        pairList.add(new BasicNameValuePair("user", account));
        pairList.add(new BasicNameValuePair("timeFlag", String.valueOf(1)));
        pairList.add(new BasicNameValuePair("modifyTime", String.valueOf(time)));
        String result = null;
        // Makes up to six attempts, each signed with the account's access key. timeFlag is always
        // 1, and modifyTime is the last stored fetch time for this account.
        for (int i = 0; i <= 5; i++) {
            result = httpUtils.postWithAccessKey(url, pairList, account);
            if (!KingsoftHttpUtils.isError(result)) break;
        }

        if (KingsoftHttpUtils.isError(result)) {
            LogUtils.d("ContactSyncCloudService", "fetch contacts from cloud failed for 5 times");
        }

        return result;
    }

    /**
     * Splits the server list into inserts and updates, writes them in provider batches, then
     * notifies observers and starts EmailProcessService for the account. It returns false on a
     * JSON, remote or batch failure, and batches applied before the failure stay in place.
     */
    private boolean parseContactJsonResult(JSONArray array, String account) {
        if(TextUtils.isEmpty(account)) return false;
        try {
            Contact c = null;
            ArrayList<Contact> addCs = new ArrayList<Contact>();
            ArrayList<Contact> updateCs = new ArrayList<Contact>();
            ArrayList<Contact> cacheCs = new ArrayList<Contact>();
            ArrayList<String> unread2Top = new ArrayList<String>();
            ArrayList<String> selectedList = new ArrayList<String>();
            // Keys of MailUtils2.getVipOrBlackMap() mark contacts already present. A null map is
            // treated as empty, so every valid contact then becomes an insert.
            Set keySetTmp = MailUtils2.getVipOrBlackMap() == null ? new HashSet<String>() : MailUtils2.getVipOrBlackMap().keySet();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject jObject = array.getJSONObject(i);
                c = new Contact();
                c.loadFromJson(jObject);
                /* 该联系人有效 */
                if (!TextUtils.isEmpty(c.email) && (c.state != 3L)) {
                    c.myEmail = account;
                    // A contact whose address equals the account's own address, compared
                    // case-insensitively, gets stranger 0.
                    if (c.email.toLowerCase().equals(c.myEmail.toLowerCase())) {
                        c.stranger = 0;
                    }
                    cacheCs.add(c);
                    // A contact that is already known is updated only when
                    // MailUtils2.isDirtyPending says so. Otherwise no provider write is made for
                    // it.
                    if(keySetTmp.contains(MailUtils2.buildKey(c.email.toLowerCase(), c.myEmail.toLowerCase()))){
            
                            if(MailUtils2.isDirtyPending(c.email, c.myEmail)){
                                updateCs.add(c);
                            }
                        
                    }else{
                        addCs.add(c);
                    }
               
                    
                    // The same check sorts pending contacts into the selected list (selected "1")
                    // or the unread-to-top list. Both lists are passed to updateEmail2Top below.
                    if(MailUtils2.isDirtyPending(c.email, c.myEmail)){
                        if("1".equals(c.selected)){
                            selectedList.add(c.email);
                        }else{
                            unread2Top.add(c.email);
                        }
                       
                    }
                }
            }

            ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = null;
            Uri contentUri = null;
            int applyCount = 0;
            for (Contact cc : updateCs) {
                contentUri = ContactDataProvider.contactUri.buildUpon().appendQueryParameter("caller_is_from_cloud", "true").build();
                builder = ContentProviderOperation.newUpdate(contentUri);
                // The selection skips rows whose dirty is 2 or 3, so a pending local change of
                // those kinds is not overwritten. dirty is set to 0 on the rows it does update.
                builder.withSelection("myemail=? and email=? and dirty not in (?, ?) ", new String[]{cc.myEmail, cc.email, String.valueOf(2), String.valueOf(3)});
                builder.withValues(cc.toContentValues());
                builder.withValue("dirty", 0);
                cpoList.add(builder.build());
                // applyCount is checked before it is incremented, and the insert loop below shares
                // it. So each full batch holds 401 operations: the 401st is added while applyCount
                // is already 400.
                if (applyCount >= MAX_NUM_PER_APPLY) {
                    getContentResolver().applyBatch(ContactDataProvider.authority, cpoList);
                    cpoList.clear();
                    applyCount = 0;
                } else {
                    applyCount++;
                }
                //更新单条联系人的cache name
                MailUtils2.cacheContactName(cc.email.toLowerCase() + cc.myEmail.toLowerCase(), cc.name);
            }
            Contact cc = null;
            for (int i = 0; i < addCs.size(); i++) {
                cc = addCs.get(i);
                contentUri = ContactDataProvider.contactUri.buildUpon().appendQueryParameter("caller_is_from_cloud", "true").build();
                builder = ContentProviderOperation.newInsert(contentUri);
                builder.withValues(cc.toContentValues());
                builder.withValue("dirty", 0);
                cpoList.add(builder.build());
                if (applyCount >= MAX_NUM_PER_APPLY) {
                    getContentResolver().applyBatch(ContactDataProvider.authority, cpoList);
                    cpoList.clear();
                    applyCount = 0;
                } else {
                    applyCount++;
                }

                //更新单条联系人的cache name
                MailUtils2.cacheContactName(cc.email.toLowerCase() + cc.myEmail.toLowerCase(), cc.name);
            }

            // Flushes the remainder, which may mix updates and inserts.
            if (cpoList.size() > 0) {
                getContentResolver().applyBatch(ContactDataProvider.authority, cpoList);
            }
            //服务器返回的修改项置顶
            Uri chatUri;
            final long accountId = MailUtils2.getAccountIdByEmail(this, account);
            chatUri = EmailProvider.uiUri("chat", accountId);
            if(!unread2Top.isEmpty()){
                updateEmail2Top(unread2Top, 0, chatUri);
            }
            if(!selectedList.isEmpty()){
                updateEmail2Top(selectedList, 1, chatUri);
            }

            //立即通知更新
            EmailApplication.getInstance().getApplicationContext().getContentResolver().update(ContactDataProvider.contactDomainUri, null, null, null);
            processMsgTypeByContact(account);
            EmailApplication.getInstance().getApplicationContext().getContentResolver().notifyChange(ContactDataProvider.contactUri, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 通知邮件根据收信人重新匹配到top
     */
    private void processMsgTypeByContact(String myEmail){
        Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(), EmailProcessService.class);
        intent.setAction("com.velberia.email.EMAIL_PROCESS");
        intent.putExtra("mark_type", 3);
        Bundle b = new Bundle();
        // The bundle carries the account's contact list as MailUtils2.getContacts returns it. It
        // is read after the batches above were applied, and mark_type 3 is sent with it.
        b.putParcelableArrayList("contacts", MailUtils2.getContacts(this, myEmail));
        b.putString("account_address", myEmail);
        intent.putExtra("high_prioirty", false);
        intent.putExtra("extra_parameter", b);
        EmailApplication.getInstance().getApplicationContext().startService(intent);
    }

    private void updateEmail2Top(ArrayList<String> contacts, int selected, Uri chatUri){
    }

    private void parseCrowdDataJsonResult(JSONArray array) {
        try {
            CrowdRule cr = null;
            ContentProviderOperation.Builder builder = null;
            ContentValues cv = null;
            ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
            Uri uri = ContactDataProvider.adBannerUri;
            for (int i = 0, s = array.length(); i < s; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                cr = new CrowdRule();
                cr.readFromJson(jsonObject);
                cv = cr.toContentValues();
                if (null != cv) {
                    // A rule found in mCrowdList, matched by source type and data, becomes an
                    // update selected on source_type_id and data1. Any other rule becomes an
                    // insert.
                    if (mCrowdList.remove(cr)) {
                        builder = ContentProviderOperation.newUpdate(uri);
                        builder.withSelection("source_type_id=? AND " + "data1=?", new String[]{String.valueOf(cr.sourceType), cr.data});
                        builder.withValues(cv);
                        cpoList.add(builder.build());
                    } else {
                        builder = ContentProviderOperation.newInsert(uri);
                        builder.withValues(cv);
                        cpoList.add(builder.build());
                    }
                }
                // Every parsed rule is added back, so a rule repeated later in the same or a
                // following page is written as an update.
                mCrowdList.add(cr);

                // Here the list size itself is compared, so each full batch holds exactly 400
                // operations.
                if (cpoList.size() >= MAX_NUM_PER_APPLY) {
                    //批量执行
                    getContentResolver().applyBatch(ContactDataProvider.authority, cpoList);
                    cpoList.clear();
                }
            }

            if (cpoList.size() > 0) {
                //批量执行
                getContentResolver().applyBatch(ContactDataProvider.authority, cpoList);
            }
        } catch (JSONException e) {
            // Errors are only printed. Batches already applied stay, and the caller cannot tell
            // that parsing stopped early.
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * 同步联系人到服务器
     */
    private synchronized boolean syncToCloud() {
        boolean pushed = false;
        Cursor cursor = null;
        try {
            //仅仅上传当前账户的当前设备的联系人
            cursor = getContentResolver().query(ContactDataProvider.contactUri, ContactProjections.ContactColumns.projection, "dirty>0 and type=0 ", null, "myemail");
            pushed = doPost(cursor);
            if (!pushed) {
                LogUtils.e("ContctSyncCloudService", "failed to push contacts to cloud");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            // Runs even after a failure, so the service can stop once no other message is queued.
            stopIfNecessary();
        }

        return pushed;
    }

    private void stopIfNecessary() {
    /* 若没有需要执行的同步任务, 则需要stop */
        if (!mSyncHandler.hasMessages(MSG_UP_TO_CLOUD)
                && !mSyncHandler.hasMessages(MSG_DOWN_FROM_CLOUD)
                && !mSyncHandler.hasMessages(MSG_UPLOAD_USER_EVENT)
                && !mSyncHandler.hasMessages(MSG_GET_AD_MAP)
                && !mSyncHandler.hasMessages(MSG_GET_CROWD_DATA)
                && !mSyncHandler.hasMessages(MSG_GET_ADD_APP_DATA)
                && !mSyncHandler.hasMessages(MSG_GET_AD_DISPLAY)) {
            stopSelf();
        }
    }


    /**
     * Pushes the dirty contacts of the cursor to the cloud, grouped by account.
     */
    private boolean doPost(Cursor cursor) throws OperationApplicationException, RemoteException {
        String url = URLMapController.contactPushUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("ContactSyncCloudService", "getContactPushUrl error");
            return false;
        }

        boolean succ = true;

        // A null or empty cursor returns false, so a push with nothing dirty is reported as not
        // pushed.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                JSONObject jContact = null;
                //分组并排序发送的数据:按账号和指定条数分为N组
                ArrayList<JSONArray> groups = new ArrayList<JSONArray>();
                ArrayList<String> myAccounts = new ArrayList<String>();
                String myemail = "";
                int groupCount = 0;
                boolean needNewGroup = false;
                while (cursor.moveToNext() && succ) {
                    // Rows with a blank email are skipped and do not count toward a group.
                    if (!TextUtils.isEmpty(cursor.getString(2).trim())) {
                        jContact = new JSONObject();
                        // Column indices follow ContactProjections.ContactColumns.projection, and
                        // the owning account is read from index 9 below.
                        jContact.put("name", cursor.getString(1));
                        jContact.put("email", cursor.getString(2));
                        jContact.put("blacklist", cursor.getInt(3));
                        jContact.put("writelist", cursor.getInt(4));
                        jContact.put("weight", cursor.getLong(5));
                        jContact.put("pinyin", cursor.getString(6));
                        jContact.put("fristpinyin", cursor.getString(7));
                        jContact.put("isenable", cursor.getInt(8));
                        jContact.put("selected", cursor.getString(12));
                        jContact.put("color", cursor.getString(13));
                        jContact.put("unread2top", cursor.getString(14));
                        jContact.put("pop", cursor.getString(15));
                        jContact.put("lastTimestamp", cursor.getLong(17));
                        jContact.put("timeStamp", cursor.getLong(11));
                        jContact.put("stranger", cursor.getLong(21));
                        jContact.put("dirty", cursor.getLong(16));

                        // groupCount is the contact's position in the current group. A new account
                        // starts a new group at 1, and the eleventh contact of the same account
                        // starts another. Example: 23 rows for one account give groups of 10, 10
                        // and 3, each paired in myAccounts with that account.
                        groupCount++;
                        needNewGroup = false;
                        String account = cursor.getString(9);
                        if (account.equalsIgnoreCase(myemail)) {
                            if (groupCount > 10) {
                                groupCount = 1;
                                needNewGroup = true;
                            }
                        } else {
                            groupCount = 1;
                            needNewGroup = true;
                        }
                        myemail = account;
                        if (needNewGroup) {
                            JSONArray jArray = new JSONArray();
                            jArray.put(jContact);
                            groups.add(jArray);
                            myAccounts.add(myemail);
                        } else {
                            groups.get(groups.size() - 1).put(jContact);
                        }
                    }
                }
                if (myAccounts.size() != 0) {
                    // Groups are posted in order, one request each. If a group still fails after
                    // five attempts, the method returns false at once: later groups stay unsent,
                    // their rows stay dirty, and no change notification is sent.
                    for (int i = 0; i < myAccounts.size();) {
                        String account = myAccounts.get(i);
                        JSONArray array = groups.get(i);
                        int count = 0;
                        String result;
                        while (true) {
                            if (count >= 5) {
                                LogUtils.e("ContactSyncCloudService", "push contacts to cloud failed for 5 times");
                                return false;
                            }
                            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                            pairList.add(new BasicNameValuePair("user", account));
                            pairList.add(new BasicNameValuePair("contacts", array.toString()));
                            result = KingsoftHttpUtils.getInstance(getApplicationContext()).postWithAccessKey(url, pairList, account);
                            count++;
                            if (!KingsoftHttpUtils.isError(result)) {
                                break;
                            }
                        }

                        //请求失败
                        if (KingsoftHttpUtils.isError(result)) {
                            succ = false;
                        } else {
                            // A group's rows are cleaned up only after the server accepts it,
                            // using the dirty values that were sent.
                            clearDirtyContacts(account, array);
                        }
                        //重置,准备变为下一次请求
                        i++;
                    }
                    EmailApplication.getInstance().getApplicationContext().getContentResolver().notifyChange(ContactDataProvider.contactUri, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                succ = false;
            }
        } else {
            succ = false;
        }

        return succ;
    }

    /**
     * Rows sent with dirty 3 are deleted, rows sent with dirty 1 get dirty 0, and any other dirty
     * value is left for a later push. Each row is matched by account and email in one batch.
     */
    private void clearDirtyContacts(String account, JSONArray array) throws OperationApplicationException, RemoteException, JSONException {
        JSONObject jObject = null;
        Uri contentUri = null;
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0, s = array.length(); i < s; i++) {
            jObject = array.getJSONObject(i);
            contentUri = ContactDataProvider.contactUri.buildUpon().appendQueryParameter("caller_is_from_cloud", "true").build();
            ContentProviderOperation.Builder builder = null;
            if (jObject.getLong("dirty") == 3L) {
                builder = ContentProviderOperation.newDelete(contentUri);
            } else if (jObject.getLong("dirty") == 1L) {
                builder = ContentProviderOperation.newUpdate(contentUri);
                builder.withValue("dirty", 0);
            } else {
                continue;
            }

            builder.withSelection("myemail=? and email=?", new String[]{account, jObject.getString("email")});
            operations.add(builder.build());
        }
        if (operations.size() > 0) {
            getContentResolver().applyBatch(ContactDataProvider.authority, operations);
        }
    }


    /**
     * The full-sync payload is a file link. resolveFileUrl yields a local path, and the file name
     * is the part after the last '/' (for example "maps/ad.json" gives "ad.json"). That file's
     * content is then parsed as JSON. JSONException reaches syncAdMapFromCloud; other exceptions,
     * or an empty path or content, give false.
     */
    public boolean parseFirstADContact(JSONObject contactObj) throws JSONException {
        boolean result = false;

        try {
            String s3Url = contactObj.getString("s3link");
            String localPath = ToastUtils.resolveFileUrl(EmailApplication.getInstance().getApplicationContext(), s3Url);
            if (!TextUtils.isEmpty(localPath)) {
                String fileName = s3Url.substring(s3Url.lastIndexOf("/") + 1, s3Url.length());
                String retValue = ToastUtils.readFileContent(EmailApplication.getInstance().getApplicationContext(), fileName);
                if (!TextUtils.isEmpty(retValue)) {
                    JSONObject obj = new JSONObject(retValue);
                    result = parseADContact(obj, true);
                }
            }

        } catch (JSONException e) {
            throw e;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;

    }

    /**
     *  解析获取的地图数据到数据库
     * @param isFirst true - version 1; false - version 2
     */
    public boolean parseADContact(JSONObject contactObj, boolean isFirst) throws JSONException {
        boolean syncResult = false;
        JSONArray jsonArray = contactObj.getJSONArray("category");
        JSONArray iconsArray = contactObj.getJSONArray("images");
        long time = contactObj.optLong("time");
        if (null != jsonArray) {
            syncResult = MailCacheHelper.syncSenders(jsonArray, iconsArray, time, isFirst);
        }
        return syncResult;
    }

    /**
     * Holds one ad banner row, filled by reading columns at the index constants of
     * ContactContent.AdBanner.
     */
    public static class AdBanner {
        public String package_name;
        public String title;
        public String size;
        public String summary;
        public String imageUrl;
        public String downloadUrl;

        public void restoreFromCursor(Cursor cursor) {
            package_name = cursor.getString(ContactContent.AdBanner.INDEX_PACKAGE_NAME);
            title = cursor.getString(ContactContent.AdBanner.INDEX_TITLE);
            size = cursor.getString(ContactContent.AdBanner.INDEX_SIZE);
            summary = cursor.getString(ContactContent.AdBanner.INDEX_SUMMARY);
            imageUrl = cursor.getString(ContactContent.AdBanner.INDEX_IMAGE_URL);
            downloadUrl = cursor.getString(ContactContent.AdBanner.INDEX_DOWNLOAD_URL);
        }
    }
}
