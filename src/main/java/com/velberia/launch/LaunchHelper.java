/*
 * Gives static entry points for a launch screen, plus a nested LaunchView with a listener
 * interface. Every method here ignores its arguments: the boolean methods return false,
 * getController, getView and getLaunchTag return null, and the rest do nothing. Callers therefore
 * must handle null from the accessors and must treat false as "not enabled, not shown, not
 * handled".
 */
package com.velberia.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velberia.email.ui.launch.LaunchFragment;

public class LaunchHelper {

    public static boolean isEnabled(Context context){ return false;}

    public static boolean isActive(){ return false;}

    public static void initialize(Context context){}

    public static void clearAll(){}

    public static LaunchFragment getController() {
        return null;
    }

    public static boolean handleIntent(Context context, Intent intent) {
        return false;
    }

    public static void notifyReady() {
    }

    public static void refresh() {
    }

    public static void flush() {
    }


    public static class LaunchView {
        public interface LaunchListener {
        }

        public LaunchView(Activity activity, String folder, LaunchListener listener) {
        }

        public void show() {
        }

        public View getView() {
            return null;
        }
    }

    public static boolean canShow(Activity activity) {
        return false;
    }

    public static String getLaunchTag() {
        return null;
    }

}
