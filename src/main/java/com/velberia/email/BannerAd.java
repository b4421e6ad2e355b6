/*
 * Banner entry that adds a picture URL and a title to the base ad fields. Its equals compares only
 * picUrl, deepLink and title, so the tracking lists and the other base fields do not affect it.
 */
package com.velberia.email;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 邮件中广告数据实体类
 */
public class BannerAd extends AdData {

    protected String picUrl;
    protected String title;

    @Override
    public void loadFromJson(JSONObject data) {
        // Base fields load first, then the two keys added here.
        super.loadFromJson(data);
        picUrl = data.optString("picUrl");
        title = data.optString("title");
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 依靠新增的两个字段及 deepLink 判断数据是否相同。
     * @param obj 对象
     * @return 返回是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof BannerAd)) {
            return false;
        } else {
            // Null-tolerant comparison; a null value matches only another null.
            return TextUtils.equals(picUrl, ((BannerAd)obj).picUrl) &&
                    TextUtils.equals(deepLink, ((BannerAd)obj).deepLink) &&
                    TextUtils.equals(title, ((BannerAd)obj).title);
        }

    }
}
