/*
 * Manages a server-driven promotion campaign and a stored news-feed ad that is shown as an extra
 * row in the conversation list. fetchPromotionInfo requests campaign data, then stores the on/off
 * switch and the JSON in PromotionPreferences. loadPromotionInfo parses that JSON back into a
 * PromotionInfo, which the prompt, title, account and share methods read. The ad side reads ad
 * JSON from AdPreferences and parses it through the ad client into a NewsFeedAd. buildConversation
 * turns that ad into a synthetic Conversation, and bindPromotionView binds it. State shared across
 * calls is the singleton, its busy flag and the static cachedAd.
 */
package com.velberia.promotion;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.common.http.HttpUtils;
import com.velberia.datastatistics.DataStatisticsLauncher;
import com.velberia.email.AdClient;
import com.velberia.email.EmailApplication;
import com.velberia.email.NewsFeedAd;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderList;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one manager.
     */
    private static PromotionManager instance;
    /**
     * Read and written only through getBusy and setBusy, with no synchronization of its own.
     */
    private boolean busy = false;
    /**
     * Static last ad seen by buildConversation; it is kept so the next build can tell whether the
     * stored ad has changed.
     */
    private static NewsFeedAd cachedAd = null;

    public static synchronized PromotionManager getInstance() {
        if (null == instance) instance = new PromotionManager();
        return instance;
    }

    /**
     * True only when the caller's switch is on, campaign info is stored, no first-login email is
     * recorded for its event, and eType is 2. Each call parses the stored JSON twice: once here
     * and once in getAccountEmail.
     */
    public boolean isPromptNeeded(Context window, boolean promotionSwitchOn) {
        PromotionInfo info = loadPromotionInfo(window);
        boolean result = promotionSwitchOn
                && info != null
                && TextUtils.isEmpty(getAccountEmail(window))
                && (info.eType == 2);
        return result;
    }

    /**
     * The result depends only on the main-ads check plus model 1 and eType 2. getPromotionFlags
     * passes exactly 1 and 2, so there it reduces to the ads check.
     */
    public boolean canShowCampaign(Context context, int model, int eType, Account account) {
        return MailUtils.shouldShowMainAds(context)
                && model == 1 && eType == 2;
    }

    public String getAccountEmail(Context context) {
        PromotionInfo info = loadPromotionInfo(context);
        // The event id is turned into a key suffix, so eventId 42 looks up the email saved for
        // event "42". Returns null when no campaign info is stored.
        return (null != info) ? PromotionPreferences.getInstance(context).getFirstLoginAccountEmail(info.eventId + "") : null;
    }

    /**
     * Returns null when no ad is stored or it fails to parse. Otherwise it builds a placeholder
     * row with id -1 and a single message, filed under the given folder or none.
     */
    public Conversation buildConversation(Folder folder, Context context) {
        NewsFeedAd ad = PromotionManager.getInstance().getNewsFeedAd(context);
        Conversation conv = null;
        if (null != ad) {
            conv = new Conversation();
            conv.subject = ad.getTitle();
            conv.sender = ad.getSender();
            conv.snippet = ad.getDesc();
            conv.id = -1;
            conv.fromAddress = "newsfeed@promo.example";
            conv.hasAttachments = false;
            conv.read = ad.isRead();
            conv.flagInfo.setMode(4);
            conv.messageCount = 1;
            conv.rawFolders = FolderList.of(null == folder ? null : Lists.newArrayList(new Folder[]{folder}));

            // the stored ad changed since the last build
            if (cachedAd != null && !ad.equals(cachedAd)) {
                dismissAd(context);
            }
            cachedAd = ad;

        }
        return conv;
    }

    /**
     * Does nothing unless main ads are enabled. It re-reads the stored ad instead of taking one as
     * an argument.
     */
    public static void dismissAd(Context context) {
        if (MailUtils.shouldShowMainAds(context)) {
            NewsFeedAd ad = PromotionManager.getInstance().getNewsFeedAd(context);
            if (null != ad) {
                ad.reportExposureUrls();
            }
        }
    }

    /**
     * Only ownerAccount affects the result, choosing which of two statistics events is logged.
     */
    public void logCampaignResult(Context context, boolean ownerAccount, boolean logOut) {
        if (ownerAccount) {
            MailStatistics.logEvent("WPSMAIL_CAMPAIGN_07");
        } else {
            MailStatistics.logEvent("WPSMAIL_CAMPAIGN_06");
        }
    }

    public void recordCampaign(Context context, boolean ownerAccount) {
        logCampaignResult(context, ownerAccount, false);
    }

    /**
     * Returns the parsed response only when ads are enabled, the URL is non-empty and the response
     * is not flagged as an error. Any exception while building the request or parsing the reply is
     * printed and yields null.
     */
    protected JSONObject fetchShareContent(Context window, String userEmail) {
        if (MailUtils.shouldShowMainAds(window)) {
            String url = URLMapController.promotionShareInfoUrl(window);
            if (TextUtils.isEmpty(url)) {
                LogUtils.e("fetchShareContent", "url fetch error");
            } else {
                try {
                    DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(window);
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("appId", deviceIdInfo.getAppId()));
                    params.add(new BasicNameValuePair("appVersion", deviceIdInfo.getVersionName()));
                    params.add(new BasicNameValuePair("deviceId", deviceIdInfo.getDeviceId()));
                    params.add(new BasicNameValuePair("email", userEmail));
                    // Takes the event id from the campaign info currently stored, so a campaign
                    // must have been fetched earlier.
                    params.add(new BasicNameValuePair("eventId", loadPromotionInfo(window).eventId + ""));
                    String json = HttpUtils.requestWithParams(url, params);
                    if (!KingsoftHttpUtils.isError(json)) {
                        return new JSONObject(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs a blocking HTTP request. Nothing happens when ads are disabled or the URL is empty, and
     * an error response leaves the stored state unchanged.
     */
    public void fetchPromotionInfo(Context context, String email) {
        if (MailUtils.shouldShowMainAds(context)) {
            String url = URLMapController.promotionCheckInfoUrl(context);
            if (TextUtils.isEmpty(url)) {
                LogUtils.e("fetchPromotionInfo", "url fetch error");
                return;
            }
            DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(context);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("appId", deviceIdInfo.getAppId()));
            params.add(new BasicNameValuePair("appVersion", deviceIdInfo.getVersionName()));
            params.add(new BasicNameValuePair("deviceId", deviceIdInfo.getDeviceId()));
            params.add(new BasicNameValuePair("channel", deviceIdInfo.getChannel()));
            params.add(new BasicNameValuePair("deviceBrand", Build.BRAND));
            // A null email is left out of the request instead of being sent as an empty value.
            if (email != null) {
                params.add(new BasicNameValuePair("email", email));
            }
            String result = HttpUtils.requestWithParams(url, params);
            if (!KingsoftHttpUtils.isError(result)) {
                try {
                    JSONObject res = new JSONObject(result);
                    // getInt throws when status is missing; the catch below then logs it, and
                    // neither the switch nor the info is updated. Any status other than 1 turns
                    // the switch off.
                    boolean switchOn = res.getInt("status") == 1;
                    PromotionPreferences.getInstance(context).setSwitchOnOff(switchOn);
                    if (switchOn) {
                        MailStatistics.logEvent("WPSMAIL_CAMPAIGN_0B");
                        // A freshly fetched campaign is always stored as unread.
                        res.put("read", false);
                        PromotionPreferences.getInstance(context).savePromotionInfo(res);
                        MailStatistics.logEvent("WPSMAIL_CAMPAIGN_09");
                    } else {
                        // Stores an empty string, which loadPromotionInfo treats as no campaign.
                        PromotionPreferences.getInstance(context).savePromotionInfo((JSONObject) null);
                        // The statistics launcher is started only on this switch-off path, and
                        // only while the data statistics flag is off.
                        if (!PromotionManager.getInstance().isDataStatisticsEnabled()) {
                            DataStatisticsLauncher.startIfDue(context);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e("fetchPromotionInfo", e.getMessage());
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored, when the stored value is the empty string written on
     * switch-off, or when the JSON is malformed. A new PromotionInfo is built on every call.
     */
    protected PromotionInfo loadPromotionInfo(Context context) {
        String promotionJson = PromotionPreferences.getInstance(context).getPromotionInfo();
        if (!TextUtils.isEmpty(promotionJson)) {
            try {
                PromotionInfo info = new PromotionInfo();
                JSONObject obj = new JSONObject(promotionJson);
                info.parseJson(obj);
                return info;
            } catch (JSONException e) {
                LogUtils.e("fetchPromotionInfo", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns null when no ad is stored or the JSON cannot be parsed. The cast assumes the ad
     * client turns this JSON into a NewsFeedAd.
     */
    public NewsFeedAd getNewsFeedAd(Context context) {
        String newsFeedAd = AdPreferences.getInstance(context).getNewsFeedAd();
        if (TextUtils.isEmpty(newsFeedAd)) {
            return null;
        }
        NewsFeedAd ad = null;
        try {
            JSONObject obj = new JSONObject(newsFeedAd);
            AdClient client = AdsUtils.getAdClient();
            ad = (NewsFeedAd) client.parseAd(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;

    }

    /**
     * False when either string is empty or either fails to parse. Otherwise both strings go
     * through the same ad client, and the parsed ads are compared with equals.
     */
    public boolean isSameAd(Context context, String curAd) {
        boolean isSame = false;
        String oldAd = AdPreferences.getInstance(context).getNewsFeedAd();
        boolean needCompare = !TextUtils.isEmpty(oldAd) && !TextUtils.isEmpty(curAd);
        if (needCompare) {
            try {
                AdClient client = AdsUtils.getAdClient();
                NewsFeedAd newOb = (NewsFeedAd) client.parseAd(new JSONObject(oldAd));
                NewsFeedAd oldOb = (NewsFeedAd) client.parseAd(new JSONObject(curAd));
                isSame = newOb.equals(oldOb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSame;
    }

    public String getPromotionTitle(Context context) {
        PromotionInfo promotionInfo = loadPromotionInfo(context);
        return (null != promotionInfo) ? promotionInfo.title : null;
    }

    /**
     * Callers read this list by position: 0 is the stored switch, 1 is whether the campaign can
     * show and the list item has not been clicked, 2 is the list-item click, 3 is the message-body
     * join click, and 4 is the quick-button join click.
     */
    public List<Boolean> getPromotionFlags(Context window) {
        List<Boolean> result = new ArrayList<Boolean>();
        UnifiedEmailPreferences unifiedEmailPreferences = UnifiedEmailPreferences.getInstance(window);
        result.add(Boolean.valueOf(PromotionPreferences.getInstance(window).isSwitchOn()));
        // Uses the last viewed account as the account argument to canShowCampaign.
        result.add(!unifiedEmailPreferences.isClickConversationListPromotionItem() && canShowCampaign(window, 1, 2, MailAppProvider.getLastViewedAccount()));
        result.add(unifiedEmailPreferences.isClickConversationListPromotionItem());
        result.add(unifiedEmailPreferences.isClickMessageBodyJoinActivity());
        result.add(unifiedEmailPreferences.isClickQuickButtonJoinActivity());
        return result;
    }

    /**
     * Rewrites the stored ad JSON with its read field set, so later parses of the stored ad start
     * from that value. It is a no-op when no ad is stored.
     */
    public void markAdRead(Context context, boolean isRead) {
        AdPreferences temp = AdPreferences.getInstance(context);
        String newsFeedAd = temp.getNewsFeedAd();
        if (!TextUtils.isEmpty(newsFeedAd)) {
            try {
                JSONObject obj = new JSONObject(newsFeedAd);
                obj.put("read", isRead);
                temp.setNewsFeedAd(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Uses the application instance, not a caller's context, to reach the preferences.
     */
    public void setDataStatisticsStatus(boolean isOn) {
        PromotionPreferences.getInstance(EmailApplication.getInstance()).setDataStatisticsOn(isOn);
    }

    public boolean isDataStatisticsEnabled() {
        return PromotionPreferences.getInstance(EmailApplication.getInstance()).isDataStatisticsOn();
    }

    /**
     * Binds nothing when buildConversation returns null. After binding, it hides the row's
     * checkbox and blanks the sender text on the swipeable view.
     */
    public void bindPromotionView(Context window, ConversationPromotionItemView view, Folder folder, ActivityHost activityHost, ConversationListFragment hostListener) {

        Conversation conv = buildConversation(folder, window);
        if (null != conv) {
            view.bind(conv, activityHost, null,
                    hostListener.getSelectionSet(), null, 1, true, true, true, true,
                    true, null, view);
            view.getSwipeableItemView().setDrawCheckBox(false);
            view.getSwipeableItemView().setSender("");
        }
    }

    /**
     * Collects the event, device and user parameters and returns whatever buildSignedUrl produces;
     * this method sends no request itself. The user is the last viewed account's email, or an
     * empty string when there is none.
     */
    protected String postEventRequest(Context context, PromotionInfo info, final String userEmail) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(context);
        Account ownerAccount = MailAppProvider.getLastViewedAccount();
        String accountAddress = ownerAccount == null ? "" : ownerAccount.getEmail();
        params.add(new BasicNameValuePair("eventId", String.valueOf(info.eventId)));
        params.add(new BasicNameValuePair("appId", deviceIdInfo.getAppId()));
        params.add(new BasicNameValuePair("appVersion", deviceIdInfo.getVersionName()));
        params.add(new BasicNameValuePair("deviceId", deviceIdInfo.getDeviceId()));
        params.add(new BasicNameValuePair("user", accountAddress));
        String result = KingsoftHttpUtils.getInstance(context).buildSignedUrl(params, accountAddress, userEmail);
        return result;
    }
}
