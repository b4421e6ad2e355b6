/*
 * News feed ad that adds sender, title, description and a read flag read from JSON to the fields
 * of AdData.
 */
package com.velberia.email;

import android.text.TextUtils;

import org.json.JSONObject;

public class NewsFeedAd extends AdData {
    String sender;
    String title;
    String desc;
    boolean read;

    @Override
    public void loadFromJson(JSONObject object) {
        super.loadFromJson(object);

        // optString gives an empty string for a missing key, and optBoolean gives false.
        sender = object.optString("sender");
        title = object.optString("title");
        desc = object.optString("desc");
        read = object.optBoolean("read");
    }

    public String getSender() {
        return sender;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o || !(o instanceof NewsFeedAd)) {
            return false;
        }

        // Sender and read are left out, so two ads differing only in those compare equal.
        return TextUtils.equals(title, ((NewsFeedAd) o).title)
                && TextUtils.equals(desc, ((NewsFeedAd) o).desc)
                && TextUtils.equals(url, ((NewsFeedAd) o).url)
                && TextUtils.equals(deepLink, ((NewsFeedAd) o).deepLink);
    }
}
