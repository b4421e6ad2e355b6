/*
 * Banner entry read from a JSON object in which imageUrl, uri, seq, title and type are all
 * required; a missing key or a null object raises JSONException. Two banners are equal when all
 * five fields match.
 */
package com.velberia.integral.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
    public String imageUrl = "";
    public String uri      = "";
    public int    seq      = -1;
    public String title    = "";
    public int    type     = -1;

    public Banner(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("null json object when banner create");
        }
        imageUrl = json.getString("imageUrl");
        uri      = json.getString("uri");
        seq      = json.getInt("seq");
        title    = json.getString("title");
        type     = json.getInt("type");
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (this == o) {
            isEqual = true;
        } else if (o != null && getClass() == o.getClass()) {
            Banner banner = (Banner) o;
            isEqual = seq   == banner.seq
                   && type  == banner.type
                   && imageUrl.equals(banner.imageUrl)
                   && uri.equals(banner.uri)
                   && title.equals(banner.title);
        }
        return isEqual;
    }
}
