package com.velberia.datastatistics.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.common.io.IoUtils;
import com.velberia.datastatistics.trie.AhoCorasickMatcher;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.AppInfo;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data collection: fetches from the server which keyword groups and which apps to count, counts
 * the mails whose subject holds a group's keywords and whether each app is installed, and keeps
 * the counts as the statistics event WPSMAIL_DATA_STATISTICS, sent with the next batch. Each part
 * runs again once its collection frequency (ms) has passed.
 */
public class DataStatisticsServices extends IntentService {
    private static final String TAG = "DataStatisticsServices";
    private static final String EVENT = "WPSMAIL_DATA_STATISTICS";

    public DataStatisticsServices() {
        super(TAG);
    }

    public static void startDataDownload(Context context) {
        context.startService(new Intent(context, DataStatisticsServices.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(this);
        AppInfo appInfo = AppInfo.getInstance(this);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", appInfo.getAppId()));
        params.add(new BasicNameValuePair("channel", appInfo.getChannel()));
        params.add(new BasicNameValuePair("keywordVersion", String.valueOf(prefs.getDataStatisticsKeywordCountVersion())));
        params.add(new BasicNameValuePair("appVersion", String.valueOf(prefs.getDataStatisticsAppCountVersion())));
        String result = IoUtils.sendHttpRequest(URLMapController.dataStatisticsUrl(this), params);
        if (KingsoftHttpUtils.isErrorResult(result)) {
            LogUtils.e(TAG, "data statistics config failed: " + result);
            return;
        }
        try {
            JSONObject config = new JSONObject(result);
            long now = System.currentTimeMillis();
            JSONArray counts = new JSONArray();
            JSONObject keywords = config.optJSONObject("keyword");
            if (keywords != null && now - prefs.getDataStatisticsKeywordCountLastTime()
                    > prefs.getDataStatisticsKeywordCountCollectionFrequency()) {
                countKeywords(keywords.optJSONArray("groups"), counts);
                prefs.setDataStatisticsKeywordCountLastTime(now);
                prefs.setDataStatisticsKeywordCountCollectionFrequency(keywords.optLong("frequency"));
                prefs.setDataStatisticsKeywordCountVersion(keywords.optInt("version"));
            }
            JSONObject apps = config.optJSONObject("app");
            if (apps != null && now - prefs.getDataStatisticsAppCountLastTime()
                    > prefs.getDataStatisticsAppCountCollectionFrequency()) {
                countApps(apps.optJSONArray("packages"), counts);
                prefs.setDataStatisticsAppCountLastTime(now);
                prefs.setDataStatisticsAppCountCollectionFrequency(apps.optLong("frequency"));
                prefs.setDataStatisticsAppCountVersion(apps.optInt("version"));
            }
            if (counts.length() > 0) {
                MailStatistics.logEventWithArray(EVENT, counts);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "data statistics failed: " + e);
        }
    }

    /** Per group {"name", "keywords": [...]}: the number of mails whose subject holds one of them. */
    private void countKeywords(JSONArray groups, JSONArray counts) throws Exception {
        List<String> subjects = readSubjects();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray words = group.optJSONArray("keywords");
            if (words == null || words.length() == 0) {
                continue;
            }
            AhoCorasickMatcher matcher = new AhoCorasickMatcher();
            matcher.reset();
            for (int w = 0; w < words.length(); w++) {
                matcher.addChars(words.getString(w).toCharArray());
            }
            matcher.createRoot();
            for (int w = 0; w < words.length(); w++) {
                matcher.insert(words.getString(w).toCharArray(), w, false);
            }
            matcher.buildFailLinks();
            int matched = 0;
            for (String subject : subjects) {
                matched += matcher.matchKeywords(subject.toCharArray());
            }
            matcher.release();
            counts.put(new JSONObject().put("type", "keyword").put("name", group.optString("name"))
                    .put("count", matched));
        }
    }

    private List<String> readSubjects() {
        List<String> subjects = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"subject"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0) != null) {
                        subjects.add(cursor.getString(0));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return subjects;
    }

    /** Per package name: 1 when installed, else 0. */
    private void countApps(JSONArray packages, JSONArray counts) throws Exception {
        PackageManager pm = getPackageManager();
        for (int i = 0; packages != null && i < packages.length(); i++) {
            String name = packages.getString(i);
            int installed;
            try {
                pm.getPackageInfo(name, 0);
                installed = 1;
            } catch (PackageManager.NameNotFoundException e) {
                installed = 0;
            }
            counts.put(new JSONObject().put("type", "app").put("name", name).put("count", installed));
        }
    }
}
