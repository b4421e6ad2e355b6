/*
 * Carries one plugin update reply from the server: version, download address, MD5 checksum and a
 * consistency flag. PluginUpdater.parseVersion fills it, and saveLocalVersion stores the first
 * three in preferences.
 */
package com.velberia.pdf.model;

public class PluginInfo {
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setConsistent(boolean consistent) {
        this.consistent = consistent;
    }

    private String version;
    private String address;
    private String md5;
    private boolean consistent;
}
