package com.velberia.mail.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A sender whose mail was deleted: the name and address and how many of the sender's messages
 * went. The list of an account is kept as JSON in UnifiedEmailPreferences ("msgs_delete" + id).
 */
public class SenderSummary {
    private static final String LOG_TAG = LogTag.getLogTag();
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_COUNT = "count";

    private final String mDisplayName;
    private final String mFromAddress;
    private int mCount;
    private Account mAccount;

    public SenderSummary(String displayName, String fromAddress, int count) {
        mDisplayName = displayName;
        mFromAddress = fromAddress;
        mCount = count;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(mDisplayName) ? mFromAddress : mDisplayName;
    }

    public String getFromAddress() {
        return mFromAddress;
    }

    public int getCount() {
        return mCount;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public static SenderSummary fromJson(JSONObject json) {
        return new SenderSummary(json.optString(KEY_NAME, null), json.optString(KEY_ADDRESS, null),
                json.optInt(KEY_COUNT, 1));
    }

    public static JSONObject toJson(SenderSummary summary) {
        final JSONObject json = new JSONObject();
        try {
            json.put(KEY_NAME, summary.mDisplayName);
            json.put(KEY_ADDRESS, summary.mFromAddress);
            json.put(KEY_COUNT, summary.mCount);
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, e, "SenderSummary.toJson");
        }
        return json;
    }

    /**
     * The account's stored list with the message's sender counted once more (added when new),
     * as JSON; null when the message names no sender.
     */
    public static String updateHistoryJson(Context context, EmailContent.MessageBody msg) {
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(msg.fromList);
        if (tokens.length == 0 || TextUtils.isEmpty(tokens[0].getAddress())) {
            return null;
        }
        final String address = tokens[0].getAddress();
        final ArrayList<SenderSummary> senders = UnifiedEmailPreferences.getInstance(context)
                .getPendingDeleteMessages(msg.accountKey);
        SenderSummary found = null;
        for (SenderSummary s : senders) {
            if (address.equalsIgnoreCase(s.mFromAddress)) {
                found = s;
                break;
            }
        }
        if (found != null) {
            found.mCount++;
        } else {
            senders.add(new SenderSummary(tokens[0].getName(), address, 1));
        }
        final JSONArray array = new JSONArray();
        for (SenderSummary s : senders) {
            array.put(toJson(s));
        }
        return array.toString();
    }
}
