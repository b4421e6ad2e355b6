package com.velberia.cloudfile.login;

import android.content.Context;

import com.velberia.cloudfile.account.CloudAccountUtils;

/**
 * Signs the accounts kept in the cloud in again, from the tip that says some of them failed.
 */
public class CloudLoginHelper {

    /** Forgets the state of the last sign-in run. */
    public static void reset() {
        CloudAccountUtils.resetCloudService();
    }

    /** Fetches the cloud's accounts and signs them in, as at start. */
    public static void login(Context context) {
        CloudAccountUtils.checkCloudAccountStatus(null);
    }
}
