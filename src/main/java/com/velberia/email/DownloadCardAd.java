/*
 * Download card that adds a package name and an icon URL to the card fields. Its equals repeats
 * the card comparison and adds packageName; iconUrl does not take part.
 */
package com.velberia.email;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 广告数据实体类
 */
public class DownloadCardAd extends BigCardAd {

    String packageName;
    String iconUrl;

    @Override
    public void loadFromJson(JSONObject data) {
        // The card and base fields load first.
        super.loadFromJson(data);
        packageName = data.optString("packageName");
        iconUrl = data.optString("iconUrl");
    }

    /**
     * 依靠从{@code BigCardAd}继承的字段及新增的 packageName 判断数据是否相同。
     * @param obj 对象
     * @return 返回是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof DownloadCardAd)) {
            return false;
        } else {
            // Requires the other object to be a DownloadCardAd as well, so a plain card never
            // equals a download card from this side.
            return TextUtils.equals(picUrl, ((DownloadCardAd)obj).picUrl) &&
                    TextUtils.equals(deepLink, ((DownloadCardAd)obj).deepLink) &&
                    TextUtils.equals(title, ((DownloadCardAd)obj).title) &&
                    TextUtils.equals(desc, ((DownloadCardAd)obj).desc) &&
                    TextUtils.equals(packageName, ((DownloadCardAd)obj).packageName);
        }

    }
}
