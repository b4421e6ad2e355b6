package com.velberia.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Shows a number (the unread count) on the app's launcher icon. The launcher's component that
 * takes it is asked through a {@link ComponentRegistry}; launchers that take the common badge
 * broadcast get it that way.
 */
public class ConfigInitializer {
    private static final String TAG = "ConfigInitializer";

    private static final ComponentRegistry BROADCAST_REGISTRY = new ComponentRegistry() {
        @Override
        public List<String> getComponentNames() {
            return Collections.emptyList();
        }

        @Override
        public void bindComponent(Context context, ComponentName name, int flags) throws ComponentException {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", flags);
            intent.putExtra("badge_count_package_name", name.getPackageName());
            intent.putExtra("badge_count_class_name", name.getClassName());
            try {
                context.sendBroadcast(intent);
            } catch (RuntimeException e) {
                throw new ComponentException("badge broadcast failed", e);
            }
        }
    };

    /** Puts count on the launcher icon (0 clears it); false when no launcher took it. */
    public static boolean initialize(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return false;
        }
        try {
            BROADCAST_REGISTRY.bindComponent(context, component, Math.max(count, 0));
            return true;
        } catch (ComponentException e) {
            Log.w(TAG, "cannot set the icon number: " + e.getMessage());
            return false;
        }
    }
}
