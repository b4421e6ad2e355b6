/*
 * Sends per-account details and per-account event totals to the user-data endpoint in one JSON
 * post. postEventsToServer first loads the event report switch; the event readers use its list to
 * skip blocked names, so it must run before them. It then builds one email entry per account and
 * event groups from userdatas and MultipleUserEvents. It adds device fields and any changed
 * general settings, then posts. A non-error reply clears userdatas and the settings-changed flag.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEventsUploader {
    /**
     * Name of the SharedPreferences file whose per-address int becomes each account's loginConfig.
     */
    public static final String SP_STATISTICS = "xieyi";
    private AppDeviceInfo mAppDeviceInfo;
    private Context mContext;
    /**
     * Set at the start of each upload; its events list names the events to leave out.
     */
    private DataPushSwitch.ReportSwitchResult reportSwitch;

    public UserEventsUploader(Context con) {
        mContext = con;
        mAppDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(mContext);
    }

    public void postEventsToServer() throws Exception {
        reportSwitch = DataPushSwitch.getSwitchInfoByType(mContext, DataPushSwitch.PushType.Event);
        // With reporting off, the stored user rows are dropped rather than kept for later.
        if (reportSwitch.on == false) {
            StatisticsDatabaseHelper.deleteUserInfos();
            return;
        }
        JSONObject subbmit = new JSONObject();

        JSONArray emails = new JSONArray();
        JSONArray userevents = new JSONArray();
        boolean nullEmails = false;
        boolean nullEvents = false;
        initEmailsJSONArrayAndEvents(mContext, emails, userevents);
        if (emails != null && emails.length() > 0) {
            subbmit.put("emails", emails);
        } else {
            nullEmails = true;
        }

        if (userevents != null && userevents.length() > 0) {
            subbmit.put("userEvents", userevents);
        } else {
            nullEvents = true;
        }
        
        if (nullEmails) {
            //没有邮箱信息时直接清空用户事件
            StatisticsDatabaseHelper.deleteUserInfos();
            return;
            
        }
        // With accounts but no events, nothing is posted and the stored rows stay.
        if (nullEvents) {
            return;
        }

        subbmit.put("channel", mAppDeviceInfo.getAppChannelName());
        subbmit.put("appVersion", mAppDeviceInfo.getAppVersionName());
        subbmit.put("deviceId", mAppDeviceInfo.getDeviceID());
        subbmit.put("appId", mAppDeviceInfo.getAppID());

        JSONArray settings = getGeneralSettings();
        // Settings are present only when the changed flag was set; see getGeneralSettings.
        if (settings != null && settings.length() > 0) {
            subbmit.put("generalSettings", settings);
        }

        if (KingsoftAgent.DEBUG) {
            LogUtils.d("KingsoftAgent", "subbmit user event json :" + subbmit.toString());
        }
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(mContext);
        String url = URLMap.getUserDataUrl(mContext);
        String res = httpUtils.post(url, new StringEntity(subbmit.toString(), ContentType.APPLICATION_JSON));
        if (KingsoftAgent.DEBUG) {
            LogUtils.d("KingsoftAgent", "subbmit user event res :" + res);
        }

        // Rows are deleted only after a non-error reply, so a failed post leaves them for the next
        // attempt.
        if (!KingsoftHttpUtils.isError(res)) {
            StatisticsDatabaseHelper.deleteUserInfos();
            // A non-null settings array means the flag was set, so clearing it stops the same
            // settings from being sent again.
            if (settings != null) {
                UnifiedEmailPreferences.getInstance(mContext).setGeneralSettingsChanged(false);
            }
            if (KingsoftAgentDebugActivity.TEST) {
                KingsoftAgentDebugActivity.TEST = false;
                // The toast goes through a main-looper handler, so it can be shown whichever
                // thread runs the upload.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        KingsoftAgentDebugActivity.TEST = false;
                        Toast.makeText(mContext, "test report user event successed", Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Fills both arrays in place: one email entry per account, and one event group for each
     * account that has unblocked events. An exception skips the rest of that account, and the loop
     * moves on to the next one.
     */
    private void initEmailsJSONArrayAndEvents(Context con, JSONArray emails, JSONArray events) {
        List<Account> accounts = Account.getAllAccounts(con);
        if (accounts != null && accounts.size() != 0) {
            SharedPreferences settings = con.getSharedPreferences(SP_STATISTICS, 0);
            for (Account acc : accounts) {
                JSONObject c = new JSONObject();
                try {
                    c.put("email", acc.mEmailAddress);
                    if (acc.mHostAuthRecv != null) {                        
                        c.put("protocol", acc.mHostAuthRecv.mProtocol);
                    }
                    c.put("flags", acc.mFlags);
                    c.put("syncInterval", acc.getSyncInterval());
                    c.put("syncLookback", acc.getSyncLookback());
                    // loginConfig defaults to 0 and is sent only when it is positive.
                    int loginConfig = settings.getInt(acc.mEmailAddress, 0);
                    if (loginConfig > 0) {
                        c.put("loginConfig", loginConfig);
                    }
                    emails.put(c);
                    JSONObject useevent = getUserEventsByEmail(acc.mEmailAddress);
                    if (useevent != null) {
                        events.put(useevent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 返回用户对应的用户事件
     * 
     * @param email 邮箱地址
     * @return null或拼装好的json对象
     */
    public JSONObject getUserEventsByEmail(String email) {
        // Rows with the same eventName merge into one object whose event string holds the sum of
        // their values. For example, rows open=2 and open=3 give eventName open, event "5",
        // eventType 2. This reads reportSwitch, so postEventsToServer must have set it first.
        Cursor c = StatisticsDatabaseHelper.findUnpushedUserDatasLastDay(email);
        if (c == null) return null;
        JSONArray events = new JSONArray();
        try {
            HashMap<String, JSONObject> usergroup = new HashMap<String, JSONObject>();
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex(UserTable.DATA_NAME));
                // 开关中屏蔽的事件直接跳过
                if (reportSwitch.events.contains(name)) {
                    continue;
                }
                int value = c.getInt(c.getColumnIndex(UserTable.DATA_VALUE));
                JSONObject ug = usergroup.get(name);
                if (ug == null) {
                    ug = new JSONObject();
                    ug.put("eventName", name);
                    ug.put("event", String.valueOf(value));
                    ug.put("eventType", 2);
                    events.put(ug);
                    usergroup.put(name, ug);
                } else {
                    // optInt parses the stored numeric string back to an int before adding.
                    int old = ug.optInt("event");
                    value = old + value;
                    ug.put("event", String.valueOf(value));
                }
            }
        } catch (Exception e) {

        } finally {
            c.close();
        }

        // Multi-value events for the same address are appended before the emptiness check, so an
        // address with only those still yields an object.
        putUnpushedMultipleEventsByUser(email, events);

        if (events.length() > 0) {
            JSONObject ret = null;
            try {
                ret = new JSONObject();
                ret.put("email", email);
                ret.put("events", events);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        } else {
            return null;
        }
    }
    
    /**
     * 查询用户事件表中email = email的未上传事件集并根据事件名称将事件名称相同的事件集加入events
     * 参数events中存放的是此用户的所有事件
     */
    private void putUnpushedMultipleEventsByUser(String email,JSONArray events) {
        if (!TextUtils.isEmpty(email)) {
            Cursor c = StatisticsDatabaseHelper.findUnpushedMultipleEventsByUser(email);
            // Merging is delegated to AppEventUpload with the same blocked-event list; the cursor
            // is closed here afterwards.
            AppEventUpload.putUnPushedMultipleEvent(c, events,reportSwitch.events);
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns null when the settings-changed flag is clear. Otherwise it builds one entry per
     * setting, sending true as 1 and false as 0.
     */
    private JSONArray getGeneralSettings() {
        JSONArray res = null;
        UnifiedEmailPreferences mp = UnifiedEmailPreferences.getInstance(mContext);
        boolean generalChanged = mp.getGeneralSettingsChangedFlag();
        if (generalChanged) {
            res = new JSONArray();
            Map<String, Boolean> gerenalSettingsMaps = mp.getGerenalSettingsMaps(mContext);
            for (Map.Entry<String, Boolean> et : gerenalSettingsMaps.entrySet()) {
                JSONObject set = new JSONObject();
                try {
                    set.put("name", et.getKey());
                    set.put("value", et.getValue() ? 1 : 0);
                    res.put(set);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
