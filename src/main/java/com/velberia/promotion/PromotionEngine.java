/*
 * Manages a mail-app promotion campaign and its news-feed ad. fetchPromotionInfo asks a server
 * whether a campaign is on, stores the JSON reply in PromotionPreference, and later reads parse
 * that stored JSON again through getPromotionInfo, so nearly all state lives in preferences. The
 * stored promotion decides the login dialog, per-event first-login email and local switch,
 * share-content requests and webview URLs. The news-feed ad comes from AdsPreference and is turned
 * into a synthetic unread Conversation for the list, with exposure reports sent when the ad's
 * exposure URL changes. initPromotion schedules a broadcast that repeats every half day to drive
 * the periodic refresh.
 */
package com.velberia.promotion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.velberia.ads.AdsPreference;
import com.velberia.ads.AdsUtils;
import com.velberia.common.io.IoUtils;
import com.velberia.datastatistics.DataStatisticsEngine;
import com.velberia.email.AdClient;
import com.velberia.email.EmailApplication;
import com.velberia.email.NewsFeedAd;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderList;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionEngine {
    private static final String TAG = "PromotionEngine";

    /**
     * Lazily created in the synchronized getInstance, so every caller shares one engine and
     * therefore one mReadStateChanged flag.
     */
    private static PromotionEngine promotionEngine;

    private static final String PARAM_EVENT_ID = "eventId";
    private static final String PARAM_APP_ID = "appId";
    private static final String PARAM_APP_VERSION = "appVersion";
    private static final String PARAM_DEVICE_ID = "deviceId";
    private static final String PARAM_USER = "user";
    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_BRAND = "deviceBrand";
    private static final String PARAM_EMAIL = "email";
    /**
     * Exposure URL of the last ad packaged into a conversation. It is static, so it lasts as long
     * as the process, and packagePromotionMessage compares against it to see when a different ad
     * is shown.
     */
    private static String SHOW_URL = "";
    public static final String IS_SYNC = "is_sync";
    /**
     * Set by setPromotionRead only when the stored read value actually flips. Callers poll it with
     * getReadStateChanged and reset it with setReadStateChanged.
     */
    private boolean mReadStateChanged = false;

    public static synchronized PromotionEngine getInstance() {
        if (promotionEngine == null) {
            promotionEngine = new PromotionEngine();
        }
        return promotionEngine;
    }

    /**
     * 判断是否满足登录期间弹对话框的条件
     */
    public boolean ifShowWhenLogin(Context context, boolean isAdded) {
        // True only if an account was just added, a cached promotion parses, no first-login email
        // is recorded for its event id, and its type is 2. Once setFirstLoginAccountEmail has
        // stored an email for the event, this returns false.
        Promotion promotion = getPromotionInfo(context);

        return isAdded
                && promotion != null
                && TextUtils.isEmpty(getFirstLoginAccountEmail(context))
                && promotion.mType == 2;
    }

    public boolean ifShowOnConversationList(Context context, int listBoxType, int folderType, Account currentAcc) {
        // Qualifies only for list box type 1 with folder type 2, and only while main ads are
        // enabled.
        return MailUtils.shouldShowMainAds(context) && listBoxType == 1 && folderType == 2;
    }

    public String getFirstLoginAccountEmail(Context context) {
        Promotion promotion = getPromotionInfo(context);
        if (promotion == null) {
            return null;
        }
        // The key is built from the event id, so each campaign has its own first-login slot. The
        // result is null when no promotion is cached or no email was stored yet.
        return PromotionPreference.getInstance(context).getFirstLoginAccountEmail("" + promotion.mEventId);
    }

    public void setFirstLoginAccountEmail(Context context, String email) {
        Promotion promotion = getPromotionInfo(context);
        if (promotion == null) {
            return;
        }

        // Write-once per event: the first email recorded stays, and later calls for the same event
        // change nothing.
        if (TextUtils.isEmpty(getFirstLoginAccountEmail(context))) {
            PromotionPreference.getInstance(context).setFirstLoginAccountEmail(email, "" + promotion.mEventId);
        }
    }

    /**
     * 组织拼装广告
     */
    public Conversation packagePromotionMessage(Folder mFolder, Context mContext) {
        Conversation conversation = null;
        // Returns null, adding no list row, when no ad is stored or its JSON fails to parse.
        final NewsFeedAd data = getInstance().getNewsFeedAdData(mContext);
        if (data != null) {
            conversation = new Conversation();
            conversation.subject = data.getTitle();
            conversation.senders = data.getSender();
            conversation.snippet = data.getDesc();
            conversation.processTime = -1L;
            conversation.mFromAddress = "promotion@mail.example";
            conversation.seen = false;
            // read copies seen, so the synthetic entry is both unseen and unread.
            conversation.read = conversation.seen;
            conversation.messageType = 4;
            conversation.flagLoaded = 1;
            // With no folder the conversation gets a folder list built from null instead of a
            // one-element list.
            conversation.rawFolders = FolderList.of(mFolder != null ? Lists.newArrayList(mFolder) : null);
            // Exposure is reported only if an earlier URL exists and the new one differs. Example:
            // SHOW_URL empty, ad URL A, so no report and SHOW_URL becomes A. Next ad B triggers a
            // report and SHOW_URL becomes B. Packaging B again reports nothing.
            if (!TextUtils.isEmpty(SHOW_URL) && !TextUtils.isEmpty(data.getTkExposureUrls())) {
                if (!SHOW_URL.equals(data.getTkExposureUrls())) {
                    collectNewsFeedAd(mContext);
                }
            }
            SHOW_URL = data.getTkExposureUrls();
        }
        return conversation;
    }

    /**
     * 计算展现次数
     */
    public static void collectNewsFeedAd(Context mContext) {
        // Re-reads and re-parses the stored ad instead of taking one from the caller. Nothing is
        // reported while main ads are disabled or no ad is stored.
        if (MailUtils.shouldShowMainAds(mContext)) {
            final NewsFeedAd data = getInstance().getNewsFeedAdData(mContext);
            if (data != null) {
                data.reportExposureUrls();
            }
        }
    }

    public void EnterPromotion(Context context, boolean isInConversationList, boolean isSync) {
        // Logs one of two statistic events, chosen by whether the promotion was entered from the
        // conversation list.
        if (isInConversationList) {
            KingsoftAgent.onEventHappened("WPSMAIL_CAMPAIGN_07");
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_CAMPAIGN_06");
        }
    }

    public void EnterPromotion(Context context, boolean isInConversationList) {
        // Convenience overload that passes isSync as false.
        EnterPromotion(context, isInConversationList, false);
    }

    /**
     * Returns null when main ads are off, the URL is empty, the server reply counts as an error,
     * or any exception occurs. Otherwise it returns the parsed reply.
     */
    protected JSONObject fetchShareContent(Context context, String accEmail) {
        JSONObject json = null;
        if (!MailUtils.shouldShowMainAds(context)) {
            return json;
        }
        String url = URLMapController.promotionShareInfoUrl(context);
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("fetchShareContent", "url fetch error");
        } else {

            String result;
            try {
                AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(context);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair(PARAM_APP_ID, deviceInfo.getAppID()));
                params.add(new BasicNameValuePair(PARAM_APP_VERSION, deviceInfo.getAppVersionName()));
                params.add(new BasicNameValuePair(PARAM_DEVICE_ID, deviceInfo.getDeviceID()));
                params.add(new BasicNameValuePair(PARAM_EMAIL, accEmail));
                // With no cached promotion this dereference throws, and the catch below leaves
                // json null.
                params.add(new BasicNameValuePair(PARAM_EVENT_ID, "" + getPromotionInfo(context).mEventId));
                result = IoUtils.sendHttpRequest(url, params);
                boolean errorResult = KingsoftHttpUtils.isErrorResult(result);
                if (!errorResult) {
                    json = new JSONObject(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return json;
    }

    /**
     * Refreshes the cached campaign. A reply that counts as an error, or a missing URL, leaves the
     * stored switch and info untouched.
     */
    public void fetchPromotionInfo(Context context, String accountMail) {
        if (!MailUtils.shouldShowMainAds(context)) {
            return;
        }
        String url = URLMapController.promotionCheckInfoUrl(context);

        if (TextUtils.isEmpty(url)) {
            LogUtils.e("fetchPromotionInfo", "url fetch error");
        } else {

            String result;
            AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(context);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(PARAM_APP_ID, deviceInfo.getAppID()));
            params.add(new BasicNameValuePair(PARAM_APP_VERSION, deviceInfo.getAppVersionName()));
            params.add(new BasicNameValuePair(PARAM_DEVICE_ID, deviceInfo.getDeviceID()));
            params.add(new BasicNameValuePair(PARAM_CHANNEL, deviceInfo.getAppChannelName()));
            params.add(new BasicNameValuePair(PARAM_BRAND, Build.BRAND));
            // The email is optional, so a null accountMail simply omits the parameter.
            if (accountMail != null) {
                params.add(new BasicNameValuePair(PARAM_EMAIL, accountMail));
            }
            result = IoUtils.sendHttpRequest(url, params);
            boolean errorResult = KingsoftHttpUtils.isErrorResult(result);
            if (!errorResult) {
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    // Only status 1 turns the campaign on; any other value is treated as off.
                    boolean isOpen = status == 1 ? true : false;
                    PromotionPreference.getInstance(context).setPromotionSwitch(isOpen);
                    if (isOpen) {
                        KingsoftAgent.onEventHappened("WPSMAIL_CAMPAIGN_0B");
                        // Every fresh fetch stores read as false, which resets any earlier
                        // setPromotionRead on the cached copy.
                        json.put("read", false);
                        PromotionPreference.getInstance(context).setPromotionInfo(json);
                        KingsoftAgent.onEventHappened("WPSMAIL_CAMPAIGN_09");
                    } else {
                        // Null is stored as an empty string, so getPromotionInfo returns null
                        // afterwards. Data download then starts unless the statistics status is
                        // true, which the preference describes as not allowed.
                        PromotionPreference.getInstance(context).setPromotionInfo(null);
                        if (!getInstance().getDataStatisticsStatus()) {
                            DataStatisticsEngine.startDataDownload(context);
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when the reply has no status key; getInt throws before the
                    // switch is written, so earlier state stays.
                    LogUtils.e("fetchPromotionInfo", e.getMessage());
                }
            }
        }
    }

    /**
     * Parses the stored JSON on every call. Returns null if nothing is stored, the campaign was
     * cleared to an empty string, or the JSON is malformed.
     */
    protected Promotion getPromotionInfo(Context context) {
        Promotion promotion = null;
        String info = PromotionPreference.getInstance(context).getPromotionInfo();
        if (!TextUtils.isEmpty(info)) {
            try {
                promotion = new Promotion();
                JSONObject json = new JSONObject(info);
                promotion.restoreFromJson(json);
            } catch (JSONException e) {
                LogUtils.e("fetchPromotionInfo", e.getMessage());
                promotion = null;
            }
        }
        return promotion;
    }

    /**
     * Null when no ad string is stored or it is not valid JSON. The parsed ad from the shared
     * AdClient is cast to NewsFeedAd.
     */
    public NewsFeedAd getNewsFeedAdData(Context context) {
        NewsFeedAd data = null;
        AdsPreference adsPreference = AdsPreference.getInstance(context);
        String adInfo = adsPreference.getNewsFeedAd();
        if (!TextUtils.isEmpty(adInfo)) {
            try {
                AdClient adClient = AdsUtils.getAdClient();
                data = (NewsFeedAd) adClient.parseAd(new JSONObject(adInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getPromotionInfoTitle(Context context) {
        Promotion promotion = getPromotionInfo(context);
        return promotion == null ? null : promotion.mTitle;
    }

    /**
     * promotion must be non-null. The user parameter falls back to an empty string when there is
     * no last-viewed account, and that same value is passed to the URL builder.
     */
    protected String makeWebviewUrl(Context context, Promotion promotion, String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(context);
        Account account = MailAppProvider.getLastViewedAccount();
        String accountMail = "";
        if (account != null) {
            accountMail = account.getEmailAddress();
        }

        params.add(new BasicNameValuePair(PARAM_EVENT_ID, String.valueOf(promotion.mEventId)));
        params.add(new BasicNameValuePair(PARAM_APP_ID, deviceInfo.getAppID()));
        params.add(new BasicNameValuePair(PARAM_APP_VERSION, deviceInfo.getAppVersionName()));
        params.add(new BasicNameValuePair(PARAM_DEVICE_ID, deviceInfo.getDeviceID()));
        params.add(new BasicNameValuePair(PARAM_USER, accountMail));

        return KingsoftHttpUtils.getInstance(context).makeGetUrlForPromotion(params, accountMail, url);
    }

    //初始化获取广告
    public void initPromotion(Context mContext) {
        // Schedules a repeating broadcast every half day (INTERVAL_DAY / 2), with the first
        // trigger chosen from the last sync time. Request code 1 with FLAG_UPDATE_CURRENT yields a
        // matching PendingIntent, so calling again replaces the earlier alarm instead of adding
        // one.
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.velberia.email.PROMOTION_RECEIVER");
        intent.putExtra("type", 1);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long currentTime = System.currentTimeMillis();
        long lastSyncPromotionTime = PromotionPreference.getInstance(mContext).getLastSyncPromotionTime();
        // Three cases. A last sync in the future sets the first alarm at that time. A last sync
        // older than 12 hours, or never (default -1), sends a broadcast now and sets the first
        // alarm 12 hours later. Otherwise the first alarm is 12 hours after the last sync, e.g.
        // last sync at hour 95 and now hour 100 gives hour 107.
        if (lastSyncPromotionTime > currentTime) {
            //定时闹铃
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    lastSyncPromotionTime,
                    (AlarmManager.INTERVAL_DAY / 2),
                    sender);
            //如果超过，则先检查一次，再设置定时器
        } else if (!(lastSyncPromotionTime >= (currentTime - AlarmManager.INTERVAL_DAY / 2))) {
            // trigger a sync right away
            mContext.sendBroadcast(intent);
            //定时闹铃
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    (currentTime + AlarmManager.INTERVAL_DAY / 2),
                    (AlarmManager.INTERVAL_DAY / 2),
                    sender);
        } else {
            //定时闹铃
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    (lastSyncPromotionTime + (AlarmManager.INTERVAL_DAY / 2)),
                    (AlarmManager.INTERVAL_DAY / 2),
                    sender);
        }

    }

    public void onGetView(Context mContext, ConversationPromotionItemView convertView, Folder mFolder, final ActivityHost mActivity) {
        // Leaves the view unbound when no ad is available.
        Conversation conversation = packagePromotionMessage(mFolder, mContext);
        if (conversation != null) {
            convertView.bind(conversation, mActivity, null, null, null, 1, true, true, true, true, true, null, convertView);
            // After binding, the row hides its checkbox and clears its displayed sender text.
            convertView.getSwipeableItemView().setDrawCheckBox(false);
            convertView.getSwipeableItemView().setSender("");
        }
    }

    public String getPromotionInfoSender(Context context) {
        Promotion promotion = getPromotionInfo(context);
        return promotion == null ? null : promotion.mFromName;
    }

    public void closeLoacalSwitch(Context context) {
        // Marks the current event's local switch off. getLocalSwitch defaults to true, so each new
        // event id starts switched on.
        Promotion promotion = getPromotionInfo(context);
        if (promotion == null) {
            return;
        }
        PromotionPreference promotionPreference = PromotionPreference.getInstance(context);
        promotionPreference.setLocalSwitch(false, promotion.mEventId);
    }

    public void setPromotionRead(Context context, boolean isRead) {
        PromotionPreference promotionPreference = PromotionPreference.getInstance(context);
        String promotionInfo = promotionPreference.getPromotionInfo();
        try {
            JSONObject obj = new JSONObject(promotionInfo);
            // The flag becomes true only if the value differs from the stored one, and a missing
            // key reads as false. Example: stored false with isRead true gives true; stored true
            // with isRead true gives false.
            mReadStateChanged = isRead != obj.optBoolean("read") ? true : false;
            obj.put("read", isRead);
            promotionPreference.setPromotionInfo(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean getLocalSwitch(Context context) {
        Promotion promotion = getPromotionInfo(context);
        // False when no promotion is cached; otherwise the per-event switch, true unless
        // closeLoacalSwitch ran for that event.
        return promotion == null ? false
                : PromotionPreference.getInstance(context).getLocalSwitch(promotion.mEventId);
    }

    public boolean getReadStateChanged() {
        return mReadStateChanged;
    }

    public void setReadStateChanged(boolean readStateChanged) {
        this.mReadStateChanged = readStateChanged;
    }

    /**
     * 数据统计状态的存取
     */
    public void setDataStatisticsStatus(boolean isMustNotOn) {
        // Uses the application singleton's context rather than a caller-supplied one, so no
        // Context parameter is needed.
        PromotionPreference prefInstance = PromotionPreference.getInstance(EmailApplication.getInstance());
        prefInstance.setDataStatisticsStatus(isMustNotOn);
    }

    public boolean getDataStatisticsStatus() {
        PromotionPreference prefInstance = PromotionPreference.getInstance(EmailApplication.getInstance());
        return prefInstance.getDataStatisticsStatus();
    }


    /**
     * Builds five flags in a fixed order, so each index has its own meaning: promotion switch,
     * list entry visible and not yet clicked, list entry clicked, message-body join clicked, and
     * quick-button join clicked.
     */
    public List<Boolean> getUploadData(Context context) {
        List<Boolean> uploadList = new ArrayList<Boolean>();
        boolean isEnlightenOn = false;

        UnifiedEmailPreferences mMailPrefs = UnifiedEmailPreferences.getInstance(context);
        PromotionPreference prefInstance = PromotionPreference.getInstance(context);
        isEnlightenOn = prefInstance.getPromotionSwitch();

        //会话列表广告入口可见且尚未被点击
        boolean isReadFirstTabJoinActivity = !mMailPrefs.isClickConversationListPromotionItem()
                && ifShowOnConversationList(context, 1, 2, MailAppProvider.getLastViewedAccount());
        // The promotion switch reflects only the last successful fetch and defaults to false
        // before any fetch.
        uploadList.add(isEnlightenOn);
        uploadList.add(isReadFirstTabJoinActivity);
        uploadList.add(mMailPrefs.isClickConversationListPromotionItem());
        uploadList.add(mMailPrefs.isClickMessageBodyJoinActivity());
        uploadList.add(mMailPrefs.isClickQuickButtonJoinActivity());

        return uploadList;
    }

}
