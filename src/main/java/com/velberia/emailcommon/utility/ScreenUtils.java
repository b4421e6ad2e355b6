package com.velberia.emailcommon.utility;

import android.content.Context;

/**
 * Sizes of the system bars.
 */
public class ScreenUtils {

    /** The height of the navigation bar in pixels; 0 if the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
