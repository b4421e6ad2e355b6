/*
 * Card entry that adds a picture, title and description, plus two corner links (upper right and
 * lower right). Each corner carries its own text, URL, deep link, action id and click, download
 * and install tracking lists. All of these are read from the same JSON object after the base
 * fields. Equality depends on the picture, deepLink, title and description only. The fields are
 * package-private, so DownloadCardAd reads them directly in its own equals.
 */
package com.velberia.email;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 广告数据实体类
 */

public class BigCardAd extends AdData {
    /**
     * Package-private so that DownloadCardAd can compare them directly.
     */
    String picUrl;
    String title;
    String desc;

    String upperRightText;
    String upperRightUrl;
    String upperRightDeepLink;

    /**
     * Unlike the base actionId, the corner action ids are stored as text.
     */
    String upperRightActionId;
    /**
     * Corner tracking lists are JSON array text, like the base tk fields, but none of the report
     * methods in AdData reads them.
     */
    String upperRightTkClickUrls;
    String upperRightTkDownloadUrls;
    String upperRightTkInstallUrls;

    String lowerRightText;
    String lowerRightUrl;
    String lowerRightDeepLink;

    String lowerRightActionId;
    String lowerRightTkClickUrls;
    String lowerRightTkDownloadUrls;
    String lowerRightTkInstallUrls;


    @Override
    public void loadFromJson(JSONObject data) {
        super.loadFromJson(data);
        picUrl = data.optString("picUrl");
        title = data.optString("title");
        desc = data.optString("desc");

        upperRightText = data.optString("upperRightText");
        upperRightUrl = data.optString("upperRightUrl");
        upperRightDeepLink = data.optString("upperRightDeepLink");

        // optString also turns a numeric JSON value into its text, so a number in this key still
        // loads.
        upperRightActionId = data.optString("upperRightActionId");
        upperRightTkClickUrls = data.optString("upperRightTkClickUrls");
        upperRightTkDownloadUrls = data.optString("upperRightTkDownloadUrls");
        upperRightTkInstallUrls = data.optString("upperRightTkInstallUrls");

        lowerRightText = data.optString("lowerRightText");
        lowerRightUrl = data.optString("lowerRightUrl");
        lowerRightDeepLink = data.optString("lowerRightDeepLink");

        lowerRightActionId = data.optString("lowerRightActionId");
        lowerRightTkClickUrls = data.optString("lowerRightTkClickUrls");
        lowerRightTkDownloadUrls = data.optString("lowerRightTkDownloadUrls");
        lowerRightTkInstallUrls = data.optString("lowerRightTkInstallUrls");
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 依靠新增的三个字段及 deepLink 判断数据是否相同。
     * @param obj 对象
     * @return 返回是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof BigCardAd)) {
            return false;
        } else {
            // The corner fields take no part, so two cards that differ only in their corner links
            // compare equal.
            return TextUtils.equals(picUrl, ((BigCardAd)obj).picUrl) &&
                    TextUtils.equals(deepLink, ((BigCardAd)obj).deepLink) &&
                    TextUtils.equals(title, ((BigCardAd)obj).title) &&
                    TextUtils.equals(desc, ((BigCardAd)obj).desc);
        }

    }
}
