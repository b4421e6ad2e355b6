package com.android.emailcommon.service;

import android.content.Context;

/**
 * Intent actions of the mail app are qualified by its package name, e.g. CREATE_ACCOUNT becomes
 * "<package>.CREATE_ACCOUNT".
 */
public final class ServiceIntents {
    private ServiceIntents() {
    }

    public static String getActionString(Context context, String action) {
        return context.getPackageName() + "." + action;
    }
}
