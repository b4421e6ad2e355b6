/*
 * Holds one banner entry, built either from explicit values or from a JSON object that must
 * contain imageUrl, uri, seq, title and type.
 */
package com.velberia.integral.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerBean {

    public String imageUrl = "";
    public String uri = "";
    public int seq = -1;
    public String title = "";
    public int type = -1;
    /**
     * Neither constructor assigns id, and equals leaves it out.
     */
    int id;

    public BannerBean(String uri, int type, String title, int seq, String imageUrl) {
        this.uri = uri;
        this.type = type;
        this.title = title;
        this.seq = seq;
        this.imageUrl = imageUrl;
    }

    /**
     * getString and getInt throw JSONException when a key is missing. A null object also throws,
     * so a bean built this way always has all five fields set.
     */
    public BannerBean(JSONObject banner) throws JSONException {
        if (banner != null) {
            imageUrl = banner.getString("imageUrl");
            uri = banner.getString("uri");
            seq = banner.getInt("seq");
            title = banner.getString("title");
            type = banner.getInt("type");
        } else {
            throw new JSONException("null json object when banner create");
        }
    }

    /**
     * Two banners are equal when seq, type, imageUrl, uri and title all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BannerBean that = (BannerBean) o;

        if (seq != that.seq) return false;
        if (type != that.type) return false;
        if (!imageUrl.equals(that.imageUrl)) return false;
        if (!uri.equals(that.uri)) return false;
        if (!title.equals(that.title)) return false;

        return true;
    }
}
