package com.velberia.pdf.model;

/**
 * The newest PDF plugin the server offers: its version, download address, MD5 of the file, and
 * whether the file is consistent with the version (the server's "consistent" flag).
 */
public class PDFPluginUpdateInfo {
    private String pluginVersion;
    private String url;
    private String md5;
    private boolean consistence;

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isConsistence() {
        return consistence;
    }

    public void setConsistence(boolean consistence) {
        this.consistence = consistence;
    }
}
