package com.velberia.archive.data;

/**
 * A download link of an archived file; expire is its lifetime in milliseconds, -1 for none.
 */
public class FileDownloadUrl {
    private String url;
    private long expire;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
