/*
 * Menu text ad that adds a text field read from JSON to the fields of AdData.
 */
package com.velberia.email;

import android.text.TextUtils;

import org.json.JSONObject;

public class MenuTextAD extends AdData {
    String text;

    @Override
    public void loadFromJson(JSONObject object) {
        super.loadFromJson(object);

        text = object.optString("text");
    }

    @Override
    public boolean equals(Object o) {
        if (null == o || !(o instanceof MenuTextAD)) {
            return false;
        }

        // Only text, deep link and URL decide equality; any other inherited field is ignored.
        return TextUtils.equals(text, ((MenuTextAD) o).text)
                && TextUtils.equals(deepLink, ((MenuTextAD) o).deepLink)
                && TextUtils.equals(url, ((MenuTextAD) o).url);
    }
}
