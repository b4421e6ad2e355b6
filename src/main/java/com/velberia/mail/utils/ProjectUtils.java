/*
 * Reads the build's project name from a string resource, caches it in a static field, and compares
 * it or the package name against fixed constants.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.R;

public class ProjectUtils {
    public static final String OPPO_PROJECT = "oppo";
    public static final String KINGSOFT_PROJECT = "kingsoft";
    public static final String BUILT_IN_PACKAGE = "com.android.email";
    private static String sProjectType;

    public static String getProjectType(Context context) {
        // The resource is read only while the cache is empty, so after the first call every later
        // call returns the same cached value, whichever context it is given.
        if (TextUtils.isEmpty(sProjectType)) {
            sProjectType = context.getResources().getString(R.string.project_name);
        }
        return sProjectType;
    }

    public static boolean isOppoProject(Context context) {
        return context == null ? false : OPPO_PROJECT.equals(getProjectType(context));
    }

	public static boolean isKingsoftProject(Context context) {
		return KINGSOFT_PROJECT.equals(getProjectType(context));
	}
	
	public static boolean isBuiltInApp(Context context) {
	    return BUILT_IN_PACKAGE.equals(context.getPackageName());
	}
}
