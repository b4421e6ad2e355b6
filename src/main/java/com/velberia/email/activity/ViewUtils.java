package com.velberia.email.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velberia.mail.utils.FileSizeFormatter;

/**
 * Null-safe view helpers: finding a view, setting its visibility or click listener (a missing
 * view is passed over), and sizes for display.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** A byte count as the settings screens show it (e.g. "1.5 MB"). */
    public static String formatSize(Context context, long size) {
        return FileSizeFormatter.formatSize(context, size);
    }
}
