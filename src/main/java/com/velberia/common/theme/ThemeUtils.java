/*
 * Applies the app-wide email theme (normal or night) to activities and fragments, and manages
 * window and system screen brightness. In night mode, the activity overloads of setTheme can lay a
 * tinted, non-touchable overlay view over the activity window through changeToNight. The caller
 * must keep the returned view and hand it to releaseView later. The theme of the last
 * MailActivityEmail that was themed is kept in a static field. That cached theme is the fallback
 * getColorFromAttr uses when it has no Activity context, and resetTheme clears it.
 */
package com.velberia.common.theme;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.theme.ThemeEngine;

/**
 * Utility functions for setting and propagating themes.
 */
public class ThemeUtils {

    /**
     * Set only for MailActivityEmail instances; read by getColorFromAttr when no Activity is
     * given, and cleared by resetTheme.
     */
    private static Resources.Theme mTheme;

    /**
     * Returns the night overlay view when one was added, otherwise null.
     */
    public static View setTheme(Activity activity) {
        View view = null;
        if (activity != null) {
            final Application app = activity.getApplication();
            // The cast assumes the application object is an EmailApplication.
            EmailTheme emailTheme = ((EmailApplication) app).getEmailTheme();
            switch (emailTheme) {
                case NORMAL:
                    activity.setTheme(R.style.BaseNormal);
                    break;
                case NIGHT:
                    activity.setTheme(R.style.BaseNight);
                    // Activities that ThemeEngine excludes get the night style but no overlay.
                    if(ThemeEngine.shouldAddBBackGround(activity)){
                        view = changeToNight(activity, false);
                    }
                    break;
                default:
                    activity.setTheme(R.style.BaseNormal);
                    break;
            }
           // Only the main mail activity's theme is cached, so other activities never replace the
           // fallback theme.
           if(activity instanceof MailActivityEmail)
            mTheme = activity.getTheme();
        }
        return view;
    }

    /**
     * 设置WebView的主题 适用于暗黑界面有WebView的情况
     *
     * @param activity
     * @return
     */
    public static View setTheme4WebView(Activity activity) {
        View view = null;
        if (activity != null) {
            EmailTheme emailTheme = EmailApplication.getInstance().getEmailTheme();

            switch (emailTheme) {
                case NORMAL:
                    activity.setTheme(R.style.BaseNormal);
                    break;
                case NIGHT:
                    activity.setTheme(R.style.BaseNight);
                    // Unlike setTheme(Activity), the overlay is always added here and uses the
                    // WebView-specific tint attribute.
                    view = changeToNight(activity, true);
                    break;
                default:
                    activity.setTheme(R.style.BaseNormal);
                    break;
            }
            if(activity instanceof MailActivityEmail)
            mTheme = activity.getTheme();
        }
        return view;
    }

    /**
     * Applies the current email theme to the activity hosting the fragment.
     *
     * @param fragment
     */
    public static void setTheme(Fragment fragment) {
        // Only sets the style on the host activity; it adds no overlay and does not update the
        // cached theme.
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                EmailTheme emailTheme = EmailApplication.getInstance().getEmailTheme();

                switch (emailTheme) {
                case NORMAL:
                    activity.setTheme(R.style.BaseNormal);
                    break;
                case NIGHT:
                    activity.setTheme(R.style.BaseNight);
                    break;
                default:
                    activity.setTheme(R.style.BaseNormal);
                    break;
                }
            }
        }
    }

    /**
     * Set the window brightness of the activity, clamped to the range [0, 1].
     *
     * @param activity
     * @param brightness
     */
    public static void setBrightness(Activity activity, float brightness) {
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Values above 1 become 1, and zero or negative values become 0: 1.5 gives 1.0, -0.2 gives
        // 0, and 0.4 stays 0.4.
        if (brightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        }else if (brightness <= 0f) {
            lp.screenBrightness = 0f;
        }else {
            lp.screenBrightness = brightness;
        }
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Writes the global brightness setting, then notifies observers of that setting's URI so
     * listeners see the change.
     */
    public static void setSystemBrightness(ContentResolver resolver, int newBrightness) {
        final Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, newBrightness);

        resolver.notifyChange(uri, null /* observer */);
    }

    public static int getSystemBrightness(Context context) {
        // -1 is returned when the setting cannot be read, because the exception is only logged.
        int systemBrightness = -1;
        try {
            systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemBrightness;
    }


    /**
     * Determine whether auto brightness is enabled or not.
     *
     * @param resolver ContentResolver used to read the system setting
     * @return true if brightness mode is auto, false otherwise.
     */
    public static boolean isAutoBrightness(ContentResolver resolver) {
        // Stays false if reading the mode throws, so a failed read reports manual mode.
        boolean autoBrightness = false;
        try {
            autoBrightness = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoBrightness;
    }

    /**
     * Enables the auto-brightness.
     *
     * @param activity The activity whose content resolver is used.
     */
    public static void openAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Close the auto-brightness.
     *
     * @param activity The activity whose content resolver is used.
     */
    public static void closeAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getResIdFromAttr(Context context, int attr) {
        // Contexts that are not an Activity are replaced by the application context, so the
        // attribute resolves against the application theme.
        Context mContext = (context == null || !(context instanceof Activity)) ? EmailApplication.getInstance().getApplicationContext() : context;

        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Resolution order is the Activity's own theme, then the cached main-activity theme, then the
     * application theme. The returned data field holds the resolved value, such as the color for a
     * color attribute.
     */
    public static int getColorFromAttr(Context context, int attr) {
        Resources.Theme theme;
        if(context != null && context instanceof Activity)
            theme = context.getTheme();
        else
            theme = mTheme;
        final Resources.Theme themee;
        if (theme == null) {
            themee = EmailApplication.getInstance().getTheme();
        } else {
           themee = theme;
        }


        TypedValue typedValue = new TypedValue();
        themee.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Only NIGHT maps to BaseNight; every other value falls through to BaseNormal.
     */
    public static int getContextThemeFromEmailTheme(EmailTheme emailTheme) {
        int theme = R.style.BaseNormal;
        switch (emailTheme) {
            case NIGHT:
                theme = R.style.BaseNight;
                break;
        }
        return theme;
    }

    public static View changeToNight(Activity activity, boolean isWebView) {
        // The overlay takes neither focus nor touches, so input passes through to the activity
        // beneath it, and the transparent pixel format lets the tint color's alpha show the
        // content.
        WindowManager.LayoutParams mNightViewParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT);
        WindowManager mWindowManager = activity.getWindowManager();

        View mNightView = new View(activity);
        int source = R.attr.BackgroundColorTransParent;
        if (isWebView) {
            source = R.attr.BackgroundColorTransParentWebView;
        }

        // The tint comes from the activity's current theme, so setTheme must have applied the
        // night style before this runs.
        mNightView.setBackgroundColor(getColorFromAttr(activity, source));
        // The view stays attached to the window manager until releaseView removes it.
        mWindowManager.addView(mNightView, mNightViewParam);
        return mNightView;
    }

    public static void releaseView(Activity activity, View nightView) {
        if (nightView != null) {
            WindowManager mWindowManager = activity.getWindowManager();
            // Removed immediately rather than deferred; a null view is ignored, so it is fine to
            // pass the result of a setTheme call that added no overlay.
            mWindowManager.removeViewImmediate(nightView);
        }
    }

    /**
     * After this, getColorFromAttr without an Activity falls back to the application theme until
     * another MailActivityEmail is themed.
     */
    public static void resetTheme() {
        mTheme = null;
    }

    public static boolean isNightTheme() {
        return EmailApplication.getInstance().getEmailTheme().equals(EmailTheme.NIGHT);
    }

}
