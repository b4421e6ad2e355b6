package com.velberia.emailcommon.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * Keeps bottom sheets clear of the on-screen navigation bar, which some brands show over the
 * window.
 */
public class AndroidNavigationBarUtils {
    /** Brands whose navigation bar covers the bottom of a full-screen window. */
    private static final String[] SPECIAL_BRANDS = { "huawei", "honor", "xiaomi", "meizu", "oppo", "vivo" };

    public static boolean isSpecialModelBrand(String brand) {
        if (brand == null) {
            return false;
        }
        String lower = brand.toLowerCase(Locale.US);
        for (String special : SPECIAL_BRANDS) {
            if (lower.contains(special)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMotoRolaModelBrand(String brand) {
        return brand != null && brand.toLowerCase(Locale.US).contains("motorola");
    }

    /** Gives the placeholder view the height of the navigation bar. */
    public static void fitMotoRolaVirtualKey(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ScreenUtils.getNavigationBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    /** True if the system shows a navigation bar at all. */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /** The height of the navigation bar in pixels. */
    public static int getHeight(Activity activity, Display display) {
        return ScreenUtils.getNavigationBarHeight(activity);
    }

    /** True while the bar takes part of the screen: the real size exceeds the window's. */
    public static boolean isNavigationBarShow(Activity activity, Display display) {
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y || realSize.x != size.x;
    }

    /**
     * Makes the content view follow the visible part of the window, so that it shrinks when the
     * navigation bar shows and grows back when it hides.
     */
    public static void assistActivity(final View content) {
        if (content == null || !(content.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = visible.bottom;
                if (height != mPreviousHeight && height > 0) {
                    params.height = height;
                    content.requestLayout();
                    mPreviousHeight = height;
                }
            }
        });
    }
}
