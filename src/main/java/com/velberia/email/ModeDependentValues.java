package com.velberia.email;

import android.content.Context;

import com.velberia.email.d.DebugModeChecker;

class ModeDependentValues {
    public static String getPrimaryValue(Context ctx) {
        return DebugModeChecker.isDebugMode(ctx)? "" : "";
    }

    public static String getSecondaryValue(Context ctx) {
        return DebugModeChecker.isDebugMode(ctx)? "" : "";
    }
}
