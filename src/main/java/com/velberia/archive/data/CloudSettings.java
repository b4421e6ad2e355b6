package com.velberia.archive.data;

/**
 * The user's archive settings on the archive server; autoCloud 1 means automatic archiving is on.
 */
public class CloudSettings {
    private int autoCloud;

    public int getAutoCloud() {
        return autoCloud;
    }

    public void setAutoCloud(int autoCloud) {
        this.autoCloud = autoCloud;
    }
}
