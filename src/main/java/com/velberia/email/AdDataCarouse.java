/*
 * Carousel entry that adds a title and an action string to the base ad fields read from the same
 * JSON. Two entries count as equal when their title, deepLink and action match.
 */
package com.velberia.email;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 轮播图数据实体类
 */
public class AdDataCarouse extends AdData {

    private String title;
    private String action;

    @Override
    public void loadFromJson(JSONObject data) {
        // The base fields load first, so the keys read here add to them.
        super.loadFromJson(data);
        action = data.optString("action");
        title = data.optString("title");
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    /**
     * 依靠 title、deepLink、action 三个字段判断数据是否相同。
     * @param obj 对象
     * @return 返回是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof AdDataCarouse)) {
            return false;
        } else {
            // TextUtils.equals treats two nulls as equal, so entries that lack all three values
            // compare equal.
            return TextUtils.equals(title, ((AdDataCarouse)obj).title) &&
                    TextUtils.equals(deepLink, ((AdDataCarouse)obj).deepLink) &&
                    TextUtils.equals(action, ((AdDataCarouse)obj).action);
        }

    }
}
