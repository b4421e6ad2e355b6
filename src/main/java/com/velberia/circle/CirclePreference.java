/*
 * Keeps Circle sync and messaging state in one private SharedPreferences file named "Circle",
 * reached through a single process-wide instance. Most values are stored under a key built from an
 * int action joined to a fixed name with "-", so each action keeps its own counter, timestamp or
 * flag. A few values are keyed by an account mail address instead. The last-sent recipient list is
 * stored as a JSON array string; the delete and update helpers read it, change it in memory and
 * write the whole list back. Every write uses apply(), so later reads see the new value at once
 * while the disk write happens in the background.
 */
package com.velberia.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CirclePreference
 * Shared preference for Circle.
 */
public class CirclePreference {
    /**
     * Created on the first getPreferences call, so the Context of that first call decides which
     * file is opened; contexts passed later are ignored.
     */
    private static CirclePreference sPreferences;
    /**
     * Handle to the "Circle" file; every getter and setter reads and writes through it.
     */
    private final SharedPreferences mSharedPreferences;

    private static final String TAG = "CirclePreference";

    private static final String PREFERENCES_FILE = "Circle";

    /**
     * Base names only: setters and getters combine them with an action or an account address, so
     * most stored keys are longer than these strings.
     */
    private static final String CIRCLE_SEND_FAIL = "circle-send-fail";
    private static final String LAST_MESSAGE_ID = "account-last-message-id";
    private static final String LAST_MESSAGE_TYPE = "account-last-message-type";
    private static final String LAST_SEND_TO = "account-last-send-to";
    private static final String LAST_SYNC_RESULT = "last-sync-result";
    private static final String LATEST_MSG_COUNT = "latest-msg-count";
    private static final String MAX_NOTIFICATION_TIME = "max-notification-time";
    private static final String MAX_SUCCESS_TIMESTAMP = "max-success-timestamp";
    private static final String MAX_UPDATE_TIME = "max-update-time";
    private static final String UNREAD_DETAIL_COUNT = "unread-detail-count";

    /**
     * Field names inside each JSON object of the last-send-to array; the reader and the writer
     * must use the same names, or saved entries stop parsing.
     */
    private static final String PARAM_CONTACT_EMAIL = "email";
    private static final String PARAM_CONTACT_ID = "id";
    private static final String PARAM_CONTACT_NAME = "name";
    private static final String PARAM_CONTACT_TYPE = "type";

    /**
     * account type to store preference
     **/
    public static final int TYPE_ACCOUNT_DYNAMIC = 1;
    public static final int TYPE_ACCOUNT_ANONYMOUS = 2;

    private static final String PREF_DELIMITER = "-";

    private CirclePreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public synchronized static CirclePreference getPreferences(final Context context) {
        if (sPreferences == null) {
            sPreferences = new CirclePreference(context);
        }
        return sPreferences;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context).mSharedPreferences;
    }

    /**
     * Example: action 1 and "max-update-time" give "1-max-update-time", so the two account types
     * never overwrite each other's value.
     */
    private String makePrefKey(final int action, final String key) {
        return action + PREF_DELIMITER + key;
    }

    /**
     * Returns the key unchanged, for values not split by action; deleteCirclePreference removes
     * those through the same helper.
     */
    private String makePrefKey(final String key) {
        return key;
    }

    /**
     * Save latest successfully synced time stamp by type.
     * @param action
     * @param timeStamp
     */
    public void setMaxSuccessTimestamp(int action, long timeStamp) {
        mSharedPreferences.edit().putLong(makePrefKey(action, MAX_SUCCESS_TIMESTAMP), timeStamp).apply();
    }

    /**
     * Get latest successfully synced time stamp with specified type.
     * @param action
     * @return
     */
    public long getMaxSuccessTimestamp(int action) {
        // Returns 0 when nothing was stored for this action yet, or after deleteCirclePreference
        // removed it.
        return mSharedPreferences.getLong(makePrefKey(action, MAX_SUCCESS_TIMESTAMP), 0);
    }

    /**
     * Save latest time stamp for notification in specified account
     * @param accountMailAddr
     * @param timestamp
     */
    public void setAccountMaxNotificationTime(String accountMailAddr, long timestamp) {
        mSharedPreferences.edit().putLong(makeAccountPrefKey(accountMailAddr, MAX_NOTIFICATION_TIME), timestamp).apply();
    }

    /**
     * Get the latest time stamp for notification in specified account
     * @param accountMailAddr
     * @return
     */
    public long getAccountMaxNotificationTime(String accountMailAddr) {
        return mSharedPreferences.getLong(makeAccountPrefKey(accountMailAddr, MAX_NOTIFICATION_TIME), 0);
    }

    /**
     * Save the latest time stamp for specified type
     * @param action
     * @param time
     */
    public void setMaxUpdateTime(int action, long time) {
        mSharedPreferences.edit().putLong(makePrefKey(action, MAX_UPDATE_TIME), time).apply();
    }

    public long getMaxUpdateTime(int action) {
        return mSharedPreferences.getLong(makePrefKey(action, MAX_UPDATE_TIME), 0);
    }

    public void setLatestMsgCount(int action, long time) {
        mSharedPreferences.edit().putLong(makePrefKey(action, LATEST_MSG_COUNT), time).apply();
    }

    public long getLatestMsgCount(int action) {
        return mSharedPreferences.getLong(makePrefKey(action, LATEST_MSG_COUNT), 0);
    }

    public void setAccountUnReadDetailCount(String accountMailAddr, int action, int count) {
        mSharedPreferences.edit().putInt(makeAccountPrefKey(accountMailAddr, action, UNREAD_DETAIL_COUNT), count).apply();
    }

    public int getAccountUnReadDetailCount(String accountMailAddr, int action) {
        return mSharedPreferences.getInt(makeAccountPrefKey(accountMailAddr, action, UNREAD_DETAIL_COUNT), 0);
    }

    private String makeAccountPrefKey(String accountMailAddr, int action, String key) {
        return !TextUtils.isEmpty(accountMailAddr) ? accountMailAddr + PREF_DELIMITER + action + PREF_DELIMITER + key : key;
    }

    private String makeAccountPrefKey(String accountMailAddr, String key) {
        return !TextUtils.isEmpty(accountMailAddr) ? accountMailAddr + PREF_DELIMITER + key : key;
    }

    /**
     * set the number of send message failure
     * @param action
     * @param count
     */
    public void setCircleMessageSendFail(int action, int count) {
        mSharedPreferences.edit().putInt(makePrefKey(action, CIRCLE_SEND_FAIL), count).apply();
    }

    /**
     * get the number of send message failure
     * @param action
     */
    public int getCircleMessageSendFail(int action) {
        // Defaults to -1 rather than 0, so a caller can tell a count that was never stored from a
        // stored count of zero.
        return mSharedPreferences.getInt(makePrefKey(action, CIRCLE_SEND_FAIL), -1);
    }

    public void setLastMessageId(int action, long id) {
        mSharedPreferences.edit().putLong(makePrefKey(action, LAST_MESSAGE_ID), id).apply();
    }

    public long getLastMessageId(int action) {
        return mSharedPreferences.getLong(makePrefKey(action, LAST_MESSAGE_ID), 0);
    }

    public void setLastMessageType(int action, int type) {
        mSharedPreferences.edit().putInt(makePrefKey(action, LAST_MESSAGE_TYPE), type).apply();
    }

    public int getLastMessageType(int action) {
        // Returns 4 when no type has been stored for this action.
        return mSharedPreferences.getInt(makePrefKey(action, LAST_MESSAGE_TYPE), 4);
    }

    public void setLastSyncResult(int action, boolean isSuccess) {
        mSharedPreferences.edit().putBoolean(makePrefKey(action, LAST_SYNC_RESULT), isSuccess).apply();
    }

    public boolean getLastSyncResult(int action) {
        // Defaults to true, so an action that has never synced reads as having a successful last
        // sync.
        return mSharedPreferences.getBoolean(makePrefKey(action, LAST_SYNC_RESULT), true);
    }

    /**
     * Get circle last sent member for specified acount
     * @param accountMailAddr
     * @return
     */
    public ArrayList<EmailSmallBean> getAccountLastSendTo(String accountMailAddr) {
        ArrayList<EmailSmallBean> lastSendTo = new ArrayList<EmailSmallBean>();
        // The address argument does not enter the key, so every account reads the same list; "[]"
        // is the default, giving an empty result when nothing was saved.
        String jsonString = mSharedPreferences.getString(makePrefKey(LAST_SEND_TO), "[]");
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int index = 0; index < jsonArray.length(); index++) {
                JSONObject object = jsonArray.getJSONObject(index);
                int id = object.optInt(PARAM_CONTACT_ID);
                // getString throws when "email" or "name" is missing, which ends the loop; the
                // catch keeps the entries parsed before that one. A missing id or type reads as 0.
                String mail = object.getString(PARAM_CONTACT_EMAIL);
                String name = object.getString(PARAM_CONTACT_NAME);
                int type = object.optInt(PARAM_CONTACT_TYPE, 0);
                EmailSmallBean emailWrapper = new EmailSmallBean(mail, name, id, null, type);
                lastSendTo.add(emailWrapper);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse json error", e);
        }
        return lastSendTo;
    }

    /**
     * save circle last sent member for specified account
     * @param accountId
     * @param lastSendTo
     */
    public void setAccountLastSendTo(String accountId, List<EmailSmallBean> lastSendTo) {
        // A null list writes nothing and keeps the old value, while an empty list stores "[]". The
        // accountId argument does not enter the key.
        if (lastSendTo != null) {
            JSONArray jsonArray = new JSONArray();
            for (EmailSmallBean emailWrapper : lastSendTo) {
                // The try sits inside the loop, so a bean that cannot be put into JSON is logged
                // and skipped while the others are still saved.
                try {
                    JSONObject object = new JSONObject();
                    object.put(PARAM_CONTACT_ID, emailWrapper.id);
                    object.put(PARAM_CONTACT_EMAIL, emailWrapper.email);
                    object.put(PARAM_CONTACT_NAME, emailWrapper.name);
                    object.put(PARAM_CONTACT_TYPE, emailWrapper.type);
                    jsonArray.put(object);
                } catch (Exception e) {
                    LogUtils.e(TAG, "construct json object error", e);
                }

            }
            mSharedPreferences.edit().putString(makePrefKey(LAST_SEND_TO), jsonArray.toString()).apply();
        }
    }

    /**
     * Clears the per-action timestamps, sync result and message count for both account types. It
     * also removes the unprefixed notification-time key (the one an empty address uses), the
     * shared last-send-to list and only the TYPE_ACCOUNT_DYNAMIC send-fail count. Message id,
     * message type, unread counts and address-keyed notification times are kept. Each removal is a
     * separate apply().
     */
    public void deleteCirclePreference() {
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_DYNAMIC, MAX_SUCCESS_TIMESTAMP)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_ANONYMOUS, MAX_SUCCESS_TIMESTAMP)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_DYNAMIC, LAST_SYNC_RESULT)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_ANONYMOUS, LAST_SYNC_RESULT)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_DYNAMIC, MAX_UPDATE_TIME)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_ANONYMOUS, MAX_UPDATE_TIME)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_DYNAMIC, LATEST_MSG_COUNT)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_ANONYMOUS, LATEST_MSG_COUNT)).apply();
        mSharedPreferences.edit().remove(makePrefKey(MAX_NOTIFICATION_TIME)).apply();
        mSharedPreferences.edit().remove(makePrefKey(LAST_SEND_TO)).apply();
        mSharedPreferences.edit().remove(makePrefKey(TYPE_ACCOUNT_DYNAMIC, CIRCLE_SEND_FAIL)).apply();
    }

    /**
     * if the deleted member exists in last sent list, delete it.
     * @param accountId
     * @param memberId
     */
    public void deleteLastSendToIfPossible(String accountId, long memberId) {
        ArrayList<EmailSmallBean> emailWrapperArrayList = getAccountLastSendTo(accountId);
        // Removes only the first entry with a matching id; the break right after remove stops the
        // for-each from throwing ConcurrentModificationException on its next step.
        for (EmailSmallBean emailWrapper : emailWrapperArrayList) {
            if (emailWrapper.id == memberId) {
                emailWrapperArrayList.remove(emailWrapper);
                break;
            }
        }

        // The list is written back even when no id matched, which rewrites the same content.
        setAccountLastSendTo(accountId, emailWrapperArrayList);
    }

    public void updateLastSendToIfPossible(String accountId, long memberId, String name, String email) {
        ArrayList<EmailSmallBean> emailWrapperArrayList = getAccountLastSendTo(accountId);
        // Edits only the first match, in place; the beans are fresh objects parsed from JSON, so
        // the change persists only through the write below.
        for (EmailSmallBean emailWrapper : emailWrapperArrayList) {
            if (emailWrapper.id == memberId) {
                emailWrapper.name = name;
                emailWrapper.email = email;
                break;
            }
        }

        setAccountLastSendTo(accountId, emailWrapperArrayList);
    }
}
