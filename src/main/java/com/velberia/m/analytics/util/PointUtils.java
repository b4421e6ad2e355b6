package com.velberia.m.analytics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position as "latitude,longitude", or "" when none is known or the
 * app may not read it.
 */
public class PointUtils {

    @SuppressLint("MissingPermission")
    public static String getPoint(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return "";
            }
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return "";
    }
}
