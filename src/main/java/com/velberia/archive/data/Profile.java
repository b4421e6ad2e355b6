package com.velberia.archive.data;

/**
 * The user's profile on the archive server; autoCloud is 1 (on), another value (off) or -1 (not set yet).
 */
public class Profile {
    private int autoCloud;

    public int getAutoCloud() {
        return autoCloud;
    }

    public void setAutoCloud(int autoCloud) {
        this.autoCloud = autoCloud;
    }
}
