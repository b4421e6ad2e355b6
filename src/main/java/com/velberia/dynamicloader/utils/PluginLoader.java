package com.velberia.dynamicloader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads a plugin apk file.
 */
public class PluginLoader {

    /** The package of the apk at path with its activities and services, or null when it is no apk. */
    public static PackageInfo getPackageInfo(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
    }
}
