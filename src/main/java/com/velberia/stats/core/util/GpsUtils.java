package com.velberia.stats.core.util;

import android.content.Context;

public class GpsUtils {

    /** The last known position as "latitude,longitude", or "". */
    public static String getGpsInfo(Context context) {
        return com.velberia.m.analytics.util.PointUtils.getPoint(context);
    }
}
