/*
 * Bridges the push-server registration flow to the Xiaomi push client. It forwards registration,
 * alias and topic calls to MiPushClient and derives topics from the device's mail accounts and app
 * info. Account topics are each address plus its domain. Public topics are the app channel,
 * version name, app id and a region marker. A single shared instance holds the context, the last
 * registration id passed to setRegId and a cached account list; dispose clears all three, and the
 * next getInstance call builds a fresh instance.
 */
package com.velberia.pushmessage;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.pushserver.beans.RegContext;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MiPushRegContext implements RegContext {
    public static final String TOPIC_INTERNAL = "internal";
    public static final String TOPIC_INTERNATIONAL = "international";
    /**
     * Shared instance; replaced whenever it is null or its context was cleared by dispose.
     */
    private static MiPushRegContext mMiPushRegContext = null;
    private Context mContext = null;
    /**
     * Only getAppInfo reads this value; getRegId asks MiPushClient directly instead.
     */
    private String mRegId = null;
    /**
     * Account cache filled by getAllUserId and, when null or empty, by getAllAccountTopic.
     */
    private List<Account> mAllAccounts = null;

    /**
     * The context passed here is kept only when a new instance is built; later calls with another
     * context get the existing instance unchanged.
     */
    public static MiPushRegContext getInstance(Context context) {
        if (null == mMiPushRegContext || null == mMiPushRegContext.mContext) {
            mMiPushRegContext = new MiPushRegContext(context);
        }
        return mMiPushRegContext;
    }

    private MiPushRegContext(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void dispose() {
        mAllAccounts = null;
        mContext = null;
        mRegId = null;
    }

    @Override
    public String getRegId() {
        return MiPushClient.getRegId(mContext);
    }

    @Override
    public void setRegId(String regId) {
        mRegId = regId;
    }

    @Override
    public void setAlias(String alias) {
        MiPushClient.setAlias(mContext, alias, null);
    }

    @Override
    public void unSetAlias(String alias) {
        MiPushClient.unsetAlias(mContext, alias, null);
    }

    @Override
    public void unsubscribe(String topic) {
        MiPushClient.unsubscribe(mContext, topic, null);
    }

    @Override
    public void subscribe(String topic) {
        MiPushClient.subscribe(mContext, topic, null);
    }

    @Override
    public boolean isPushToServerError(String resultString) {
        KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
        boolean errorResult = KingsoftHttpUtils.isErrorResult(resultString);

        KingsoftHttpUtils.getInstance(mContext.getApplicationContext());
        return errorResult | KingsoftHttpUtils.isNetErrorResult(resultString);
    }

    @Override
    public List<NameValuePair> getDeleteUserInfo(String email) {
        List<NameValuePair> rtList = null;
        return rtList;
    }

    @Override
    public Set<String> getDeleteAccountTopic(Set<String> deleteEmails) {
        List<Account> lstAllAccount = Account.getAllAccounts(mContext);
        Set<String> allEmails = new HashSet<String>();
        for (int i = 0; i < lstAllAccount.size(); i++) {
            allEmails.add(lstAllAccount.get(i).getEmailAddress());
        }
        // Leaves only the addresses that survive the deletion, so their domains are protected
        // below.
        allEmails.removeAll(deleteEmails);
        Set<String> delTopics = new HashSet<String>();
        Set<String> allTopics = new HashSet<String>();
        if (allEmails.size() > 0) {
            for (String email : allEmails) {
                allTopics.add(getAccountTopic(email));
            }
        }
        for (String email : deleteEmails) {
            String delTopic = getAccountTopic(email);
            if (!allTopics.contains(delTopic)) {
                delTopics.add(delTopic);
            }
        }
        return delTopics;
    }
    
    @Override
    public Set<String> getPublicTopic() {
        return getPublicTopic(AppDeviceInfo.getTheAppDeviceInfo(mContext));
    }

    public String getAccountTopic(Account account) {
        return getAccountTopic(account.getEmailAddress());
    }

    @Override
    public String getAccountTopic(String email) {
        return email.substring(email.indexOf('@') + 1);
    }

    /**
     * Also refreshes the account cache, so a later getAllAccountTopic call uses this fresh list.
     */
    public List<Long> getAllUserId() {
        List<Long> allIds = new ArrayList<Long>();
        mAllAccounts = Account.getAllAccounts(mContext);
        if (null != mAllAccounts) {
            for (Account ac : mAllAccounts) {
                allIds.add(ac.getId());
            }
        }
        return allIds;
    }

    @Override
    public Set<String> getAllAccountTopic() {
        Set<String> topics = new HashSet<String>();
        // The cache is reloaded only when it is null or empty. A non-empty cache is reused even if
        // accounts have changed since it was filled.
        if (null == mAllAccounts || 0 == mAllAccounts.size()) {
            mAllAccounts = Account.getAllAccounts(mContext);
        }
        // Each account adds two topics, its full address and its domain. The set keeps one domain
        // topic for all accounts sharing it.
        for (int i = 0; i < mAllAccounts.size(); i++) {
            topics.add(getAccountTopic(mAllAccounts.get(i)));
            topics.add(mAllAccounts.get(i).getEmailAddress());
        }
        return topics;
    }

    /**
     * Equal values, such as a channel name matching the version name, collapse into one set entry.
     */
    private Set<String> getPublicTopic(AppDeviceInfo deviceInfo) {
        Set<String> topics = new HashSet<String>();
        topics.add(deviceInfo.getAppChannelName());
        topics.add(deviceInfo.getAppVersionName());
        topics.add(deviceInfo.getAppID());
        topics.add(Utility.isInternational(mContext) ? TOPIC_INTERNATIONAL : TOPIC_INTERNAL);
        return topics;
    }

    @Override
    public List<NameValuePair> getAppInfo() {
        List<NameValuePair> userInfo = null;
        AppDeviceInfo deviceInfo = AppDeviceInfo
                .getTheAppDeviceInfo(mContext);
        if (null != deviceInfo) {
            userInfo = new ArrayList<NameValuePair>();
            userInfo.add(new BasicNameValuePair("channel",
                    deviceInfo.getAppChannelName()));
            userInfo.add(new BasicNameValuePair("versionCode",
                    "" + deviceInfo.getAppVersionCode()));
            userInfo.add(new BasicNameValuePair("versionName",
                    deviceInfo.getAppVersionName()));
            userInfo.add(new BasicNameValuePair("deviceId",
                    deviceInfo.getDeviceID()));
            userInfo.add(new BasicNameValuePair("deviceName",
                    deviceInfo.getDeviceName()));
            userInfo.add(new BasicNameValuePair("sysVersion",
                    deviceInfo.getSystemApi()));
            userInfo.add(new BasicNameValuePair("language",
                    deviceInfo.getSystemLanguage()));
            userInfo.add(new BasicNameValuePair("resolution",
                    deviceInfo.getDevicePixel()));
            userInfo.add(new BasicNameValuePair("carriers",
                    deviceInfo.getCarriers()));
            userInfo.add(new BasicNameValuePair("network",
                    AppDeviceInfo.getNetWorkType(mContext)));
            userInfo.add(new BasicNameValuePair("packageName",
                    deviceInfo.getAppPackageName()));
            // Holds whatever setRegId last stored, so setRegId must run first for a value to be
            // sent.
            userInfo.add(new BasicNameValuePair("pushRegId",
                    mRegId));
            userInfo.add(new BasicNameValuePair("pushAlias",
                    ""));
            // Milliseconds since the epoch at the time of the call.
            userInfo.add(new BasicNameValuePair("timestamp",
                    "" + System.currentTimeMillis()));
        }
        return userInfo;
    }

    @Override
    public List<String> getAllTopic() {
        return MiPushClient.getAllTopic(mContext);
    }

    @Override
    public void saveAllTopicToDb() {
    }

    @Override
    public void registerPush(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);

    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Joins the topics with commas. Each topic is prefixed with a comma, and substring(1) drops
     * the leading one. The set is never empty, because getArrayTopic always adds the account's
     * domain.
     */
    private String getTopics(AppDeviceInfo deviceInfo, Account account) {
        Set<String> topics = getArrayTopic(deviceInfo, account);
        String rtValue = "";
        for (String topic : topics) {
            rtValue += "," + topic;
        }
        return rtValue.substring(1);
    }

    private Set<String> getArrayTopic(AppDeviceInfo deviceInfo, Account account) {
        Set<String> topics = new HashSet<String>();
        topics.add(getAccountTopic(account));
        topics.addAll(getPublicTopic(deviceInfo));
        return topics;        
    }
    
    /**
     * Combines account topics from the cached list with the current public topics. Overlapping
     * values appear once.
     */
    public Set<String> getAllTopicToSubscribe() {
        Set<String> topics = new HashSet<String>();
        topics.addAll(getAllAccountTopic());
        topics.addAll(getPublicTopic(AppDeviceInfo.getTheAppDeviceInfo(mContext)));
        return topics;
    }
}
